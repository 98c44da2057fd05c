package gen.back;

import java.io.File;
import java.util.Comparator;

public final class FileModifiedComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        BackCall.file1 = (File) first;
        BackCall.file2 = (File) second;
        BackCall.time1 = BackCall.file1.lastModified();
        BackCall.time2 = BackCall.file2.lastModified();
        // Older files sort first, and equal times return 0, so a stable sort keeps their incoming
        // order.
        if (BackCall.time1 > BackCall.time2)
            return 1;
        else if (BackCall.time2 > BackCall.time1)
            return -1;
        else
            return 0;
    }
}
