/*
 * Lists the project shortcuts saved as .ini files in BackCall.historyDir and lets the user reopen
 * one of them. Opening a shortcut copies the chosen file over the current ini through two file
 * channels kept in AppState, then reloads the ini and the settings, closes the dialog, opens the
 * project in BackCall.analysisFile and starts the analysis. The static field current keeps one
 * dialog on screen: each new instance disposes the previous one, and closeDialog clears it.
 * closeDialog also gives the main frame its buttons back and, if an analysis grid is still open,
 * its controls.
 */
package gen.jihm.dialog;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.back.BacktestExporter;
import gen.jihm.JIhmAnalyseGrid;
import gen.jihm.JIhmMain;
import gen.report.BacktestParamFile;
import gen.utl.StyledButton;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.border.BevelBorder;

/**
 * "Historique des raccourcis de projet": BackCall.openProject keeps a copy of IsoBacktest.ini
 * per project in the history folder (temp\Historique\<projet>.ini). Opening a shortcut puts that
 * copy back as the current ini and reopens its project, as JIhmOuvrir does with a parameter file.
 */
public class HistoryDialog extends JInternalFrame {

    /**
     * The open dialog, if any: the constructor disposes it before registering itself, and
     * closeDialog sets it back to null.
     */
    private static HistoryDialog current = null;
    private JComboBox shortcutCombo;
    private JButton openButton;
    private JButton cancelButton;

    public HistoryDialog() {
        if (current != null) {
            current.dispose();
        }
        current = this;
        BackCall.desktopPane.add(this);
        // initComponents creates the empty combo first; the next line fills it and keeps the combo
        // that populateFileCombo returns, so these two calls must stay in this order.
        initComponents();
        // Shortcuts named like no project could be (ibt, ini, forbidden characters) are removed.
        shortcutCombo = BackCall.populateFileCombo(BackCall.historyDir, ".ini", shortcutCombo, BackCall.analysisBaseName, true, true);
        BacktestParamFile.placeInternalFrameRelativeTo(this, BackCall.mainFrame);
        // A vetoed selection is only logged; the dialog is still shown.
        try {
            setSelected(true);
        } catch (PropertyVetoException ex) {
            Logger.getLogger(HistoryDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        setVisible(true);
    }

    /**
     * Builds the label, the shortcut combo and the Ouvrir and Annuler buttons on a GroupLayout,
     * then packs the frame to their preferred sizes.
     */
    private void initComponents() {
        JLabel logoLabel = new JLabel(JIhmMain.logoIcon);
        JLabel shortcutLabel = new JLabel("Projet : ");
        shortcutLabel.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        shortcutCombo = new JComboBox();
        shortcutCombo.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        shortcutCombo.setForeground(BacktestAnalysisLoader.colorTeal);
        shortcutCombo.setBackground(BacktestAnalysisLoader.colorIvory);

        openButton = new StyledButton("Ouvrir");
        openButton.setFont(new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11)));
        openButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        openButton.setIcon(JIhmMain.validateIcon);
        openButton.setToolTipText("Ouverture du projet");
        openButton.setBorder(null);
        openButton.setContentAreaFilled(false);
        openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openShortcut();
            }
        });

        cancelButton = new StyledButton("Annuler");
        cancelButton.setFont(new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11)));
        cancelButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        cancelButton.setIcon(JIhmMain.closeIcon);
        cancelButton.setBorder(null);
        cancelButton.setContentAreaFilled(false);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });

        setBackground(BacktestAnalysisLoader.colorBeige);
        getContentPane().setBackground(BacktestAnalysisLoader.colorBeige);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setResizable(true);
        setTitle("Historique des raccourcis de projet");
        setFrameIcon(AppState.defaultIcon);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The combo has a minimum width of 0, a preferred width of 307 and no maximum, so it takes
        // up any extra width; the two buttons stay aligned on the right edge.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(logoLabel)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(shortcutLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(shortcutCombo, 0, 307, Short.MAX_VALUE))
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(openButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(cancelButton)))
                        .addContainerGap()));
        // Top to bottom: logo, an 18-pixel gap, the label and the combo (fixed at 20 pixels high)
        // on one baseline, a 30-pixel gap, then the two buttons on one baseline.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addComponent(logoLabel)
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(shortcutLabel)
                                .addComponent(shortcutCombo, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(30, 30, 30)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(openButton)
                                .addComponent(cancelButton))
                        .addContainerGap()));
        pack();
    }

    /**
     * Runs from the Ouvrir button. The steps are: check the selection, close any analysis grid,
     * copy the shortcut over the ini, reload, close this dialog, then open the project and start
     * the analysis.
     */
    private void openShortcut() {
        String name = (String) shortcutCombo.getSelectedItem();
        // The selection is null when the history folder gave the combo no entries.
        if (name == null || name.isEmpty()) {
            BacktestExporter.createMessageDialog(this, "Veuillez sélectionner un projet.", "Historique des projets", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The combo holds names without the extension; for example, "Alpha" gives
        // historyDir\Alpha.ini.
        File shortcut = new File(BackCall.historyDir + "\\" + name + ".ini");
        try {
            // The grid reference is cleared here so that closeDialog, called later in this method,
            // does not enable the controls of a grid that has just been closed.
            if (BackCall.analysisGrid != null) {
                JIhmAnalyseGrid.saveLayoutAndClose();
                BackCall.analysisGrid = null;
            }
            // The shortcut becomes the current ini, then the settings it holds are loaded.
            AppState.setReadChannel(new FileInputStream(shortcut).getChannel());
            // Opening a FileOutputStream empties the current ini before the copy writes the
            // shortcut's bytes into it.
            AppState.setWriteChannel(new FileOutputStream(BackCall.iniFileHandle).getChannel());
            AppState.getReadChannel().transferTo(0, AppState.getReadChannel().size(), AppState.getWriteChannel());
            // Both channels are closed and their AppState slots reset to null once the copy is
            // done, so no channel stays set for the loads that follow.
            AppState.getReadChannel().close();
            AppState.setReadChannel(null);
            AppState.getWriteChannel().close();
            AppState.setWriteChannel(null);
            BackCall.loadIniFile();
            BackCall.loadSettings();
            closeDialog();
            // BackCall.analysisFile is read only after the ini and the settings have been reloaded
            // from the copied file.
            BackCall.openProject(BackCall.analysisFile);
            BackCall.mainFrame.startAnalysis(true);
        } catch (Exception e) {
            AppState.releaseChannels();
            if (!AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Ouverture de projet annulée", "Historique des projets", JOptionPane.ERROR_MESSAGE);
            }
            e.printStackTrace();
            closeDialog();
        }
    }

    /**
     * Gives control back to the main frame and to the analysis grid, as the other project
     * dialogs do.
     */
    final void closeDialog() {
        setVisible(false);
        dispose();
        current = null;
        BackCall.mainFrame.enableButtons(true);
        // With a grid still open, its controls are enabled again and disableButtons(false) follows
        // enableButtons(true) for the main frame.
        if (BackCall.analysisGrid != null) {
            BackCall.analysisGrid.enableControls();
            BackCall.mainFrame.disableButtons(false);
        }
    }
}
