/*
 * Orders File objects by last-modified time, oldest first, and holds both files and their times in
 * static BackCall fields that every call overwrites.
 */
package gen.back;

import java.io.File;
import java.util.Comparator;

public final class FileModifiedComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        BackCall.spareFileC = (File) first;
        BackCall.spareFileD = (File) second;
        BackCall.spareTimeA = BackCall.spareFileC.lastModified();
        BackCall.spareTimeB = BackCall.spareFileD.lastModified();
        // Times 2000 and 1000 return 1, so the first file sorts after the second.
        if (BackCall.spareTimeA > BackCall.spareTimeB)
            return 1;
        else if (BackCall.spareTimeB > BackCall.spareTimeA)
            return -1;
        else
            return 0;
    }
}
