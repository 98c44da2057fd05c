package gen.report;

import gen.back.BackCall;
import gen.back.CotationUpdater;

import javax.swing.SwingWorker;

/**
 * Converts the updated quote file (BackCall.cotationsFolderName) with the exchange rates into the .eur file,
 * off the event thread. Its progress goes to the ProgressTracker listening to it.
 */
public class TrackerWorker extends SwingWorker<Boolean, Void> {
    private final ProgressTracker tracker;

    public TrackerWorker(ProgressTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    protected Boolean doInBackground() {
        return CotationUpdater.prepareFiles(BackCall.cotationsFolderName);
    }

    /**
     * percent from 0 to 100; the listeners get it on the event thread.
     */
    void showProgress(int percent) {
        setProgress(percent);
    }
}
