package gen.report;

import gen.app.AppState;
import gen.back.BackCall;
import gen.jihm.JIhmWaitEvol;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

/**
 * Progress window of the conversion of the updated quote file (CotationUpdater.prepareFiles), run
 * off the event thread by TrackerWorker. The worker's progress is shown in the evolution frame;
 * "Annuler" clears running, which stops the conversion at its next progress report.
 */
public class ProgressTracker implements PropertyChangeListener {

    public static TrackerWorker worker = null;
    public static boolean running = false;

    /**
     * Opens the evolution frame and returns the tracker, or null while a conversion is already
     * running.
     */
    public static ProgressTracker create() {
        if (running) {
            return null;
        }
        running = true;
        new JIhmWaitEvol("Conversion des cotations en cours...", "Mise à jour des cotations", "Progression en cours",
                BackCall.desktopPane, true);
        return new ProgressTracker();
    }

    /**
     * Called by the conversion as it walks the file: done bytes out of total. Once the user has
     * cancelled, the status goes KO, which the conversion loops test.
     */
    public void setProgress(long done, long total) {
        if (!running) {
            AppState.setStatusKo();
            return;
        }
        if (total > 0 && worker != null) {
            worker.showProgress((int) Math.min(100L, 100L * done / total));
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if ("progress".equals(event.getPropertyName())) {
            if (BackCall.evolConvertWait != null) {
                BackCall.evolConvertWait.setProgress((Integer) event.getNewValue());
            }
        } else if ("state".equals(event.getPropertyName()) && event.getNewValue() == SwingWorker.StateValue.DONE) {
            running = false;
            JIhmWaitEvol.closePrevious();
        }
    }
}
