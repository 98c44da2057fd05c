package gen.jihm;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.back.BacktestExporter;
import gen.report.BacktestParamFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import jxl.write.WriteException;

/**
 * Small status window with a progress bar, built hidden with the main frame (BackCall.progressBar)
 * and shown while the software update is fetched. It also starts the outside programs: IsoBourse
 * and the update program.
 */
public class JIhmBar extends JDialog {

    private JLabel statusLabel;
    private JProgressBar bar;

    /**
     * indeterminate sets the bar to run without a known end, as a download of unknown size.
     */
    public JIhmBar(boolean indeterminate) {
        super((java.awt.Frame) null, "IsoBacktest ©", false);
        statusLabel = new JLabel(" ");
        statusLabel.setFont(new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11)));
        statusLabel.setForeground(BacktestAnalysisLoader.colorGrey70);
        statusLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        bar = new JProgressBar(0, 100);
        bar.setIndeterminate(indeterminate);
        bar.setForeground(BacktestAnalysisLoader.colorSkyBlue);
        bar.setPreferredSize(new Dimension(AppState.scaleWithC(300), AppState.scaleWithC(12)));
        getContentPane().setBackground(BacktestAnalysisLoader.colorBeige);
        getContentPane().setLayout(new BorderLayout(10, 10));
        getContentPane().add(statusLabel, BorderLayout.NORTH);
        getContentPane().add(bar, BorderLayout.CENTER);
        if (AppState.logoImage != null) {
            setIconImage(AppState.logoImage);
        }
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
    }

    /**
     * Text shown over the bar of BackCall.progressBar.
     */
    public static void setStatusText(String text) {
        if (BackCall.progressBar != null) {
            BackCall.progressBar.statusLabel.setText(text.isEmpty() ? " " : text);
        }
    }

    /**
     * Starts IsoBourse from its installation folder dir (dir\Programme\IsoBourse.exe) with the
     * given arguments, without waiting for it.
     */
    public static void execute(String arguments, String dir) {
        try {
            File program = new File(dir + "\\Programme\\IsoBourse.exe");
            if (arguments.isEmpty()) {
                new ProcessBuilder(program.getPath()).directory(program.getParentFile()).start();
            } else {
                new ProcessBuilder(program.getPath(), arguments).directory(program.getParentFile()).start();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            BacktestExporter.createMessageDialog(BackCall.mainFrame, "Impossible de lancer IsoBourse :\n" + dir + "\\Programme\\IsoBourse.exe",
                    "Lancement d'IsoBourse", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Fetches the update program of this installation type into the temp folder, starts it and
     * closes IsoBacktest so that it can be replaced.
     */
    public static void startUpdate(String version) {
        String url = AppState.isAdmin ? AppState.updateAdminUrl : AppState.isPro ? AppState.updateProUrl
                : AppState.isBeta ? AppState.updateBetaUrl : AppState.updateUrl;
        String fileName = BackCall.tempDir + "\\" + url.substring(url.lastIndexOf('/') + 1);
        if (BackCall.progressBar != null) {
            setStatusText("Téléchargement de la mise à jour " + version + "...");
            BacktestParamFile.placeDialogRelativeTo(BackCall.progressBar, null);
            BackCall.progressBar.setVisible(true);
            BackCall.progressBar.statusLabel.paintImmediately(BackCall.progressBar.statusLabel.getVisibleRect());
        }
        boolean downloaded = BacktestExporter.downloadFile(fileName, BackCall.quotesSiteUrl + url);
        if (BackCall.progressBar != null) {
            BackCall.progressBar.setVisible(false);
        }
        if (!downloaded) {
            BacktestExporter.createMessageDialog(BackCall.mainFrame, "Echec lors du téléchargement de la mise à jour " + version + " d'IsoBacktest.",
                    "Mise à jour d'IsoBacktest", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            new ProcessBuilder(fileName).directory(new File(BackCall.tempDir)).start();
        } catch (IOException ex) {
            ex.printStackTrace();
            BacktestExporter.createMessageDialog(BackCall.mainFrame, "Impossible de lancer la mise à jour :\n" + fileName,
                    "Mise à jour d'IsoBacktest", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (BackCall.mainFrame != null) {
            try {
                BackCall.mainFrame.closeWindow();
            } catch (WriteException ex) {
                ex.printStackTrace();
            }
        }
    }
}
