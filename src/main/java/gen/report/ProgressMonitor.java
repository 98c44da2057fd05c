package gen.report;

import gen.app.AppState;
import gen.back.BackCall;
import gen.jihm.JIhmWait;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Shows the progress of a backtest in the wait frame (BackCall.analysisWaitFrame): the current step and
 * its bar, the global bar over all the steps of the run, a status text and the memory in use. The
 * monitor is shared: its methods are static, and current() gives the monitor of the run in
 * progress, or null before the first step.
 */
public class ProgressMonitor {

    /** Samples the memory in use every second while a run is shown. */
    public static Timer task = null;
    public static int maxMemoryPercent = 0;
    public static int averageMemoryPercent = 0;

    private static ProgressMonitor monitor = null;
    private static int stepCount = 0;
    private static long memoryTotal = 0;
    private static int memorySamples = 0;

    public static ProgressMonitor current() {
        return monitor;
    }

    /**
     * Starts a step of the run: the wait frame is opened if it is not shown, the title goes in its
     * progress label and the step bar restarts from zero. Returns false, and starts nothing, once
     * the processing has been aborted.
     */
    public static boolean beginStep(String title) {
        if (AppState.hasStatusKo()) {
            return false;
        }
        if (monitor == null) {
            monitor = new ProgressMonitor();
            BackCall.progressMonitor = monitor;
        }
        if (BackCall.analysisWaitFrame == null) {
            new JIhmWait();
            BackCall.desktopPane.add(BackCall.analysisWaitFrame);
            stepCount = 0;
        }
        BackCall.analysisWaitFrame.setVisible(true);
        stepCount++;
        BackCall.analysisWaitFrame.getProgressLabel().setText(title.trim() + " :");
        BackCall.analysisWaitFrame.getProgressBar().setValue(0);
        startMemoryTask();
        return true;
    }

    /**
     * Shows the text of the current step in the status label.
     */
    public static void setStepText(String text) {
        if (BackCall.analysisWaitFrame != null) {
            BackCall.analysisWaitFrame.getStatusLabel().setText(text);
        }
    }

    /**
     * Shows a message and its detail in the status label.
     */
    public static void update(String text, String detail) {
        setStepText(detail == null || detail.isEmpty() ? text : text + " : " + detail);
    }

    /**
     * done out of total for the current step. The global bar (0 to 1100) counts 100 per step
     * started, so the third step half done shows 250.
     */
    public static void setProgress(int done, int total) {
        if (BackCall.analysisWaitFrame == null || total <= 0) {
            return;
        }
        int percent = (int) Math.round(100.0 * Math.min(done, total) / total);
        BackCall.analysisWaitFrame.getProgressBar().setValue(percent);
        BackCall.analysisWaitFrame.getGlobalProgressBar().setValue((stepCount - 1) * 100 + percent);
        BackCall.analysisWaitFrame.getGlobalLabel().setText(String.format("Progression globale (%d%%) :",
                ((stepCount - 1) * 100 + percent) / 11));
    }

    /**
     * Paints the status label at once, so a text set while the event thread is busy (the
     * cancellation message of AppState.abortProcessing) is seen before the work stops.
     */
    public static void flush() {
        if (BackCall.analysisWaitFrame != null) {
            JLabel label = BackCall.analysisWaitFrame.getStatusLabel();
            label.paintImmediately(label.getVisibleRect());
        }
    }

    public static void hide() {
        if (BackCall.analysisWaitFrame != null) {
            BackCall.analysisWaitFrame.setVisible(false);
        }
    }

    /**
     * The maximum and the average are kept over the whole run, for the log of the report.
     */
    private static void startMemoryTask() {
        if (task == null) {
            task = new Timer(1000, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    Runtime runtime = Runtime.getRuntime();
                    int percent = (int) Math.round(100.0 * (runtime.totalMemory() - runtime.freeMemory()) / runtime.maxMemory());
                    maxMemoryPercent = Math.max(maxMemoryPercent, percent);
                    memoryTotal += percent;
                    memorySamples++;
                    averageMemoryPercent = (int) (memoryTotal / memorySamples);
                    if (BackCall.analysisWaitFrame != null) {
                        BackCall.analysisWaitFrame.getMemoryLabel().setText("Occupation mémoire : " + percent + "%");
                    }
                }
            });
        }
        if (!task.isRunning()) {
            task.start();
        }
    }
}
