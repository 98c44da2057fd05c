package gen.report;

import gen.back.CotationUpdater;

import javax.swing.SwingWorker;

/**
 * Waits, off the event thread, for the quote application to deliver the updated quote files
 * (CotationUpdater.startSync). The ProgressHelper listening to it finishes the synchronisation.
 */
public class HelperWorker extends SwingWorker<Boolean, Void> {
    private final ProgressHelper helper;

    public HelperWorker(ProgressHelper helper) {
        this.helper = helper;
    }

    @Override
    protected Boolean doInBackground() {
        return CotationUpdater.startSync();
    }
}
