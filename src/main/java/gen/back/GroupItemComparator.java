/*
 * Orders GroupItem objects by descending sortKey, and holds both items and their keys in static
 * BackCall fields that every call overwrites.
 */
package gen.back;

import gen.app.GroupItem;

import java.util.Comparator;

public final class GroupItemComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        BackCall.groupItemA = (GroupItem) first;
        BackCall.groupItemB = (GroupItem) second;
        BackCall.spareRateA = BackCall.groupItemA.sortKey;
        BackCall.spareRateB = BackCall.groupItemB.sortKey;
        // Keys 2 and 5 return 1, so the item with the larger key sorts first.
        if (BackCall.spareRateA < BackCall.spareRateB)
            return 1;
        else if (BackCall.spareRateB < BackCall.spareRateA)
            return -1;
        else
            return 0;
    }
}
