package gen.back;

import gen.report.EntryMerger;

import java.io.File;
import java.util.Comparator;

public final class FileNameStampComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // The file name must have at least 29 characters, or substring throws
        // StringIndexOutOfBoundsException.
        BackCall.file1 = (File) first;
        BackCall.file2 = (File) second;
        // The time stamp sits in characters 13 to 29 of the file name
        BackCall.stampName1 = BackCall.file1.getName().substring(13, 29);
        BackCall.stampName2 = BackCall.file2.getName().substring(13, 29);
        // Equal name stamps are ordered by modification time
        if (BackCall.file1.lastModified() < BackCall.file2.lastModified()) {
            BackCall.stampName1 += "_00";
            BackCall.stampName2 += "_01";
        } else {
            // Equal modification times also take this branch, so the first file gets the later
            // suffix.
            BackCall.stampName2 += "_00";
            BackCall.stampName1 += "_01";
        }
        BackCall.time1 = EntryMerger.parseDate(BackCall.stampName1).getTime();
        BackCall.time2 = EntryMerger.parseDate(BackCall.stampName2).getTime();
        // A later stamp sorts first, giving newest-first order.
        if (BackCall.time1 < BackCall.time2)
            return 1;
        else if (BackCall.time2 < BackCall.time1)
            return -1;
        else
            return 0;
    }
}
