package gen.back;

import gen.app.GroupItem;

import java.util.Comparator;

public final class GroupItemComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        BackCall.group1 = (GroupItem) first;
        BackCall.group2 = (GroupItem) second;
        BackCall.sortKey1 = BackCall.group1.sortKey;
        BackCall.sortKey2 = BackCall.group2.sortKey;
        // The larger sortKey sorts first, and equal keys compare as 0.
        if (BackCall.sortKey1 < BackCall.sortKey2)
            return 1;
        else if (BackCall.sortKey2 < BackCall.sortKey1)
            return -1;
        else
            return 0;
    }
}
