package gen.jihm;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.back.BacktestExporter;
import gen.jihm.dialog.SignalSelectionFrame;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.utl.StyledButton;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Analysis window of the open project: the signal files of the strategies S1 to S3 (entries and
 * exits), chosen through SignalSelectionFrame, and the launch of the backtest. Only one exists,
 * in BackCall.analysisGrid. While a run or a project dialog is under way its controls are locked.
 */
public class JIhmAnalyseGrid extends JInternalFrame {

    /**
     * True while the controls are locked, that is while a run or a project dialog is under way.
     */
    private static boolean controlsLocked = false;

    private String inSignal1Path = "";
    private String inSignal2Path = "";
    private String inSignal3Path = "";
    private String outSignal1Path = "";
    private String outSignal2Path = "";
    private String outSignal3Path = "";

    private JTextField analysisField;
    private JTextField[] signalFields = new JTextField[6];
    private JButton[] signalButtons = new JButton[6];
    private JButton analyseButton;
    private JButton stopButton;
    private JButton closeButton;

    /** Slot names understood by SignalSelectionFrame, in the order of the fields. */
    private static final String[] MODES = {"InS1", "OutS1", "InS2", "OutS2", "InS3", "OutS3"};

    public JIhmAnalyseGrid() {
        // A grid being replaced hands its files and geometry over first.
        saveLayoutAndClose();
        BackCall.desktopPane.add(this);
        BackCall.analysisGrid = this;

        inSignal1Path = BackCall.inFileS1;
        inSignal2Path = BackCall.inFileS2;
        inSignal3Path = BackCall.inFileS3;
        outSignal1Path = BackCall.outFileS1;
        outSignal2Path = BackCall.outFileS2;
        outSignal3Path = BackCall.outFileS3;

        initComponents();
        refresh();

        // The saved size and position are used when there are some, as for the result window.
        if (BackCall.getAnalysisWidth() > 0 && BackCall.getAnalysisHeight() > 0) {
            setSize(BackCall.getAnalysisWidth(), BackCall.getAnalysisHeight());
        }
        if (BackCall.getAnalysisX() >= 0 && BackCall.getAnalysisY() >= 0) {
            setLocation(BackCall.getAnalysisX(), BackCall.getAnalysisY());
        } else {
            BacktestParamFile.placeInternalFrameRelativeTo(this, BackCall.mainFrame);
        }
        // While the grid is open the analysis and parameter controls of the main frame are greyed.
        if (BackCall.mainFrame != null) {
            BackCall.mainFrame.disableButtons(false);
        }
    }

    private void initComponents() {
        setBackground(BacktestAnalysisLoader.colorBeige);
        getContentPane().setBackground(BacktestAnalysisLoader.colorBeige);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setClosable(true);
        setResizable(true);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(BackCall.analysisBaseName.isEmpty() ? "Analyse" : "Analyse - " + BackCall.analysisBaseName);
        setFrameIcon(AppState.defaultIcon);
        addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent e) {
                if (!controlsLocked) {
                    // Closed by the user, the grid is gone.
                    saveLayoutAndClose();
                    BackCall.analysisGrid = null;
                }
            }
        });

        Font plain = new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11));
        Font bold = new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11));
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 10, 5, 10);
        c.fill = GridBagConstraints.HORIZONTAL;

        JLabel logoLabel = new JLabel(JIhmMain.logoIcon);
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        getContentPane().add(logoLabel, c);

        analysisField = new JTextField();
        analysisField.setEnabled(false);
        analysisField.setFont(plain);
        analysisField.setPreferredSize(new java.awt.Dimension(AppState.scaleWithC(400), AppState.scaleWithC(20)));
        JPanel analysisPanel = new JPanel(new GridBagLayout());
        analysisPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        analysisPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED), " Analyse ",
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, bold, BacktestAnalysisLoader.colorGrey70));
        GridBagConstraints a = new GridBagConstraints();
        a.insets = new Insets(2, 5, 2, 5);
        a.fill = GridBagConstraints.HORIZONTAL;
        a.weightx = 1;
        analysisPanel.add(analysisField, a);
        c.gridy = 1;
        c.weightx = 1;
        getContentPane().add(analysisPanel, c);

        for (int s = 0; s < 3; s++) {
            JPanel strategyPanel = new JPanel(new GridBagLayout());
            strategyPanel.setBackground(BacktestAnalysisLoader.colorBeige);
            strategyPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED), " Stratégie S" + (s + 1) + " ",
                    TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, bold, BacktestAnalysisLoader.colorGrey70));
            for (int k = 0; k < 2; k++) {
                final int slot = 2 * s + k;
                GridBagConstraints g = new GridBagConstraints();
                g.insets = new Insets(2, 5, 2, 5);
                g.gridy = k;
                g.gridx = 0;
                JLabel label = new JLabel(k == 0 ? "Entrées :" : "Sorties :");
                label.setFont(plain);
                strategyPanel.add(label, g);
                signalFields[slot] = new JTextField();
                signalFields[slot].setEnabled(false);
                signalFields[slot].setFont(plain);
                g.gridx = 1;
                g.weightx = 1;
                g.fill = GridBagConstraints.HORIZONTAL;
                strategyPanel.add(signalFields[slot], g);
                signalButtons[slot] = new JButton(JIhmMain.searchIcon);
                signalButtons[slot].setToolTipText("Sélection du fichier des signaux " + (k == 0 ? "d'entrée" : "de sortie") + " S" + (s + 1));
                signalButtons[slot].setBorder(null);
                signalButtons[slot].setContentAreaFilled(false);
                signalButtons[slot].setFocusPainted(false);
                signalButtons[slot].addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        new SignalSelectionFrame(MODES[slot]);
                    }
                });
                g.gridx = 2;
                g.weightx = 0;
                g.fill = GridBagConstraints.NONE;
                strategyPanel.add(signalButtons[slot], g);
            }
            c.gridy = 2 + s;
            getContentPane().add(strategyPanel, c);
        }

        analyseButton = styledButton("Analyser", JIhmMain.analyseIcon, "Lancement de l'analyse du projet", bold);
        analyseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startAnalyse();
            }
        });
        stopButton = styledButton("Arrêter", JIhmMain.closeIcon, "Arrêt du traitement en cours", bold);
        stopButton.setEnabled(false);
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopAnalyse();
            }
        });
        closeButton = styledButton("Fermer", JIhmMain.closeIcon, "Fermeture de l'analyse", bold);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveLayoutAndClose();
                BackCall.analysisGrid = null;
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        buttonPanel.add(analyseButton);
        buttonPanel.add(stopButton);
        buttonPanel.add(closeButton);
        c.gridy = 5;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        getContentPane().add(buttonPanel, c);
        pack();
    }

    private static JButton styledButton(String text, javax.swing.Icon icon, String tip, Font font) {
        JButton button = new StyledButton(text);
        button.setFont(font);
        button.setForeground(BacktestAnalysisLoader.colorGrey70);
        button.setIcon(icon);
        button.setToolTipText(tip);
        button.setBorder(null);
        button.setContentAreaFilled(false);
        return button;
    }

    /**
     * Shows the current analysis file and signal files again.
     */
    public final void refresh() {
        analysisField.setText(BackCall.shortenPath(BackCall.analysisFile));
        String[] paths = {inSignal1Path, outSignal1Path, inSignal2Path, outSignal2Path, inSignal3Path, outSignal3Path};
        for (int i = 0; i < 6; i++) {
            signalFields[i].setText(BackCall.shortenPath(paths[i]));
            signalFields[i].setToolTipText(paths[i].isEmpty() ? null : paths[i]);
        }
        repaint();
    }

    /**
     * Locks every control of the grid, except the stop button while a run is going on.
     */
    public final void disableControls() {
        controlsLocked = true;
        setControlsEnabled(false);
    }

    public final void enableControls() {
        controlsLocked = false;
        setControlsEnabled(true);
        stopButton.setEnabled(false);
        setCursor(Cursor.getDefaultCursor());
    }

    private void setControlsEnabled(boolean enabled) {
        for (int i = 0; i < 6; i++) {
            signalButtons[i].setEnabled(enabled);
        }
        analyseButton.setEnabled(enabled);
        closeButton.setEnabled(enabled);
    }

    public static boolean isControlsLocked() {
        return controlsLocked;
    }

    private void storeSignalPaths() {
        BackCall.inFileS1 = inSignal1Path;
        BackCall.inFileS2 = inSignal2Path;
        BackCall.inFileS3 = inSignal3Path;
        BackCall.outFileS1 = outSignal1Path;
        BackCall.outFileS2 = outSignal2Path;
        BackCall.outFileS3 = outSignal3Path;
    }

    /**
     * Keeps the files and the geometry of the grid in BackCall (they are saved with the
     * settings), then closes it. BackCall.analysisGrid still names it: the end of a run
     * (BackCall.finishRun) repaints it after a cancel has closed it, and the callers that drop it
     * (the user's close, the main window's) set the reference to null themselves.
     */
    public static void saveLayoutAndClose() {
        JIhmAnalyseGrid grid = BackCall.analysisGrid;
        if (grid == null) {
            return;
        }
        grid.storeSignalPaths();
        BackCall.setAnalysisWidth(grid.getSize().width, false);
        BackCall.setAnalysisHeight(grid.getSize().height, false);
        BackCall.setAnalysisX(grid.getLocation().x);
        BackCall.setAnalysisY(grid.getLocation().y);
        grid.setVisible(false);
        grid.dispose();
        controlsLocked = false;
        if (BackCall.mainFrame != null) {
            BackCall.mainFrame.enableButtons(false);
        }
    }

    /**
     * Runs the backtest of the project with the signal files of the grid: the licence is checked,
     * the controls are locked and the run goes on in the background under the wait window. At the
     * end the results are shown, then BackCall.finishRun restores the analysis state (and goes on
     * with the next file of a multi-analysis).
     */
    public final void startAnalyse() {
        if (inSignal1Path.isEmpty() && inSignal2Path.isEmpty() && inSignal3Path.isEmpty()) {
            BacktestExporter.createMessageDialog(this, "Veuillez sélectionner un fichier de signaux d'entrée.", "Analyse backtesting", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!BackCall.canRunAnalysis()) {
            return;
        }
        runAnalyse();
    }

    /**
     * The run behind the licence check: the project's parameters are read and checked, then the
     * backtest runs in the background under the wait window.
     */
    public final void runAnalyse() {
        // The files of the grid are written to the project before the run reads them.
        storeSignalPaths();
        BackCall.openProject(BackCall.analysisFile);
        BacktestParamFile.validateParams(true, false, false);
        if (!BacktestParamFile.validateParams()) {
            return;
        }
        BackCall.inFileS1 = inSignal1Path;
        BackCall.outFileS1 = outSignal1Path;
        BackCall.inFileS2 = inSignal2Path;
        BackCall.outFileS2 = outSignal2Path;
        BackCall.inFileS3 = inSignal3Path;
        BackCall.outFileS3 = outSignal3Path;
        BackCall.flagY = !inSignal1Path.isEmpty();
        BackCall.flagB = !outSignal1Path.isEmpty();
        BackCall.flagZ = !inSignal2Path.isEmpty();
        BackCall.flagC = !outSignal2Path.isEmpty();
        BackCall.flagA = !inSignal3Path.isEmpty();
        BackCall.flagD = !outSignal3Path.isEmpty();
        AppState.exitStrategyCount = (BackCall.flagB ? 1 : 0) + (BackCall.flagC ? 1 : 0) + (BackCall.flagD ? 1 : 0);
        BackCall.setCancelFlag(Boolean.TRUE);
        AppState.backtest = true;
        AppState.backtestMode = true;
        // The backtest runs from MinEntrée to MaxSortie.
        AppState.startDate = AppState.minEntryDate;
        AppState.startDateText = AppState.minEntryDateText;
        AppState.endDate = AppState.maxExitDate;
        AppState.endDateText = AppState.maxExitDateText;
        // Entry and exit prices are taken from the quotes, whose last day bounds the entries.
        AppState.withQuotes = true;
        AppState.lastQuoteDate = BackCall.currentCotationDate;
        AppState.lastQuoteDateText = BacktestParamFile.formatDate(BackCall.currentCotationDate);
        // The daily backtest ("Backtest quotidien") writes its per-stock and TITRES files into a folder of its own
        // under temp\suivis; its TITRES lines then run again as the daily pass (dailyIndex 1) into the Q sheets and
        // the memo of the same analysis file (titresMode 1), the Suivi sheet dropped (portfolioMode 1).
        AppState.workDir = EntryMerger.createBackupFolder(BackCall.followDir, true);
        AppState.dailyBacktestPath = AppState.workDir;
        AppState.dailyBacktestCount = 1;
        AppState.portfolioMode = 1;
        AppState.titresMode = 1;
        AppState.dailyMode = false;
        AppState.periodicMode = false;
        AppState.indexName = AppState.quoteCode = "";
        AppState.firstQuote = 0.0;
        AppState.dailyIndex = 0;
        AppState.dailyBacktestResult = null;
        // The run's duration, written at its end, is counted from here.
        BackCall.lastRunTime = System.currentTimeMillis();
        disableControls();
        stopButton.setEnabled(true);
        AppState.analysisRunning = true;
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        BacktestExporter.showWait("Traitement en cours...");
        // The entries of S1 to S3 are merged into one file, each line tagged with its strategy; so are their exits.
        BackCall.outputFile = BackCall.tempDir + "\\" + BackCall.analysisBaseName + "_entrees.ibt";
        BackCall.fichierFusion = BackCall.tempDir + "\\" + BackCall.analysisBaseName + "_sorties.ibt";
        new AnalyseWorker(BackCall.outputFile, BackCall.analysisFile).execute();
    }

    /**
     * Stops the run under way, as the wait window's cancel button does.
     */
    private void stopAnalyse() {
        AppState.abortProcessing(1, "Clic sur Annuler", false);
        stopButton.setEnabled(false);
    }

    /**
     * Background run of BackCall.mainWindow; the end is handled on the event thread.
     */
    private static final class AnalyseWorker extends SwingWorker<Void, Void> {
        private final String strategyPath;
        private final String analysisPath;

        AnalyseWorker(String strategyPath, String analysisPath) {
            this.strategyPath = strategyPath;
            this.analysisPath = analysisPath;
        }

        @Override
        protected Void doInBackground() throws Exception {
            EntryMerger.mergeEntries2();
            BackCall.mainWindow.writeBacktestReport(strategyPath, analysisPath);
            // The daily pass: one line a day of the portfolio (TITRES), each opened and closed at once (periodic
            // mode): one unit of the portfolio at its capital, sold with that day's change at the close. The funds
            // are not revalued from quotes, which TITRES has none of (typePortif 1). Its lines carry the order fees
            // (ComTrade, %ComTrade) that the daily backtest charged on the days they were paid: it charges none.
            if (AppState.dailyBacktestResult != null && !AppState.hasStatusKo()) {
                int typePortif = AppState.typePortif;
                double commissionMin = AppState.commissionMin;
                double commissionPct = AppState.commissionPct;
                AppState.dailyMode = true;
                AppState.dailyIndex = 1;
                AppState.backtest = false;
                AppState.backtestMode = false;
                AppState.periodicMode = true;
                AppState.typePortif = 1;
                AppState.commissionMin = AppState.commissionPct = 0.0;
                // The daily pass runs along the referent's closes, which it takes as its index (quote series).
                AppState.indexName = AppState.quoteCode = AppState.referenceCode;
                BackCall.mainWindow.writeBacktestReport(AppState.workDir + "\\Backtest\\TITRES" + AppState.defaultExtension, AppState.workDir + "\\IsoBacktest\\TITRES.xls");
                AppState.typePortif = typePortif;
                AppState.commissionMin = commissionMin;
                AppState.commissionPct = commissionPct;
            }
            return null;
        }

        @Override
        protected void done() {
            try {
                get();
            } catch (Exception ex) {
                ex.printStackTrace();
                BackCall.handleError();
            }
            AppState.analysisRunning = false;
            if (!AppState.hasStatusKo()) {
                BackCall.createResultGrid();
            }
            BackCall.finishRun(false);
        }
    }

    public final String getAnalysisFile() {
        return BackCall.analysisFile;
    }

    public final String getInSignal1Path() {
        return inSignal1Path;
    }

    public final String getInSignal2Path() {
        return inSignal2Path;
    }

    public final String getInSignal3Path() {
        return inSignal3Path;
    }

    public final String getOutSignal1Path() {
        return outSignal1Path;
    }

    public final String getOutSignal2Path() {
        return outSignal2Path;
    }

    public final String getOutSignal3Path() {
        return outSignal3Path;
    }

    public final void setInSignal1Path(String path) {
        inSignal1Path = path;
        refresh();
    }

    public final void setInSignal2Path(String path) {
        inSignal2Path = path;
        refresh();
    }

    public final void setInSignal3Path(String path) {
        inSignal3Path = path;
        refresh();
    }

    public final void setOutSignal1Path(String path) {
        outSignal1Path = path;
        refresh();
    }

    public final void setOutSignal2Path(String path) {
        outSignal2Path = path;
        refresh();
    }

    public final void setOutSignal3Path(String path) {
        outSignal3Path = path;
        refresh();
    }
}
