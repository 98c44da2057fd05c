package gen.back;

import gen.report.EntryMerger;

import java.io.File;
import java.util.Comparator;

public final class FileNameStampComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // The file name must have at least 29 characters, or substring throws
        // StringIndexOutOfBoundsException.
        BackCall.spareFileC = (File) first;
        BackCall.spareFileD = (File) second;
        // The time stamp sits in characters 13 to 29 of the file name
        BackCall.spareTextW = BackCall.spareFileC.getName().substring(13, 29);
        BackCall.spareTextX = BackCall.spareFileD.getName().substring(13, 29);
        // Equal name stamps are ordered by modification time
        if (BackCall.spareFileC.lastModified() < BackCall.spareFileD.lastModified()) {
            BackCall.spareTextW += "_00";
            BackCall.spareTextX += "_01";
        } else if (BackCall.spareFileC.lastModified() > BackCall.spareFileD.lastModified()) {
            // A later modification time gives the first file the later suffix.
            BackCall.spareTextX += "_00";
            BackCall.spareTextW += "_01";
        } else {
            // Equal modification times give both files the same suffix.
            BackCall.spareTextW += "_00";
            BackCall.spareTextX += "_00";
        }
        BackCall.spareTimeA = EntryMerger.parseDateTime(BackCall.spareTextW).getTime();
        BackCall.spareTimeB = EntryMerger.parseDateTime(BackCall.spareTextX).getTime();
        // A later stamp sorts first, giving newest-first order.
        if (BackCall.spareTimeA < BackCall.spareTimeB)
            return 1;
        else if (BackCall.spareTimeB < BackCall.spareTimeA)
            return -1;
        else
            return 0;
    }
}
