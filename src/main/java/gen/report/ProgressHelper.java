package gen.report;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.CotationUpdater;
import gen.jihm.JIhmWaitEvol;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

/**
 * Progress window of the synchronisation with the quote application, run off the event thread by
 * HelperWorker: the window (BackCall.evolConvertWait) waits with an indeterminate bar, and when the
 * wait is over the synchronisation is finished on the event thread.
 */
public class ProgressHelper implements PropertyChangeListener {

    public static HelperWorker worker = null;

    /**
     * Opens the synchronisation window and returns the helper, or null while a synchronisation
     * is already running.
     */
    public static ProgressHelper create() {
        if (worker != null && !worker.isDone()) {
            return null;
        }
        BackCall.evolConvertWait = new JIhmWaitEvol("Synchronisation en cours...",
                "Synchronisation avec les cotations IsoBourse", "Attente des cotations", BackCall.desktopPane, true);
        return new ProgressHelper();
    }

    /**
     * When the wait is over, the status set KO by CotationUpdater.launchSync for the time of the
     * synchronisation goes back to OK, then the files are put in place.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if ("state".equals(event.getPropertyName()) && event.getNewValue() == SwingWorker.StateValue.DONE) {
            AppState.setStatusOk();
            CotationUpdater.finishSync();
        }
    }
}
