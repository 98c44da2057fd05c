/*
 * Lets the user pick a projects root directory, a project directly under it and a parameter (.ini)
 * file in a settings subfolder of that project, then opens the project. Opening copies the chosen
 * .ini over the application's current ini file and reloads settings through BackCall. Every action
 * first re-reads the widgets into static fields, then builds paths as root + "\" + project +
 * suffix + "\" + file + extension. Listener inner classes forward events to static on... entry
 * points, which call the instance methods. Only one dialog is kept: the constructor disposes the
 * one held in BackCall.openDialog and registers itself, and closeDialog clears that registration.
 */
package gen.jihm.dialog;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.back.BacktestExporter;
import gen.report.BacktestParamFile;
import gen.jihm.JIhmAnalyseGrid;
import gen.jihm.JIhmMain;
import gen.utl.StyledButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.PopupMenuEvent;

/**
 * Dialogue d'ouverture de projet
 */
public class JIhmOuvrir extends JInternalFrame {

    /**
     * Project selected in projectCombo. Static, so every instance shares it, and each action
     * overwrites it from the combo before use.
     */
    static String projectName = "";
    /**
     * Full projects root path. Most actions rebuild it as BackCall.installDir plus the trimmed
     * text of projectField.
     */
    static String projectRoot = "";

    /**
     * Snapshot of the project and root taken before the projects folder chooser opens.
     * chooseProjectsDirectory restores both when that chooser is not approved.
     */
    static String previousProjectName = "";
    static String previousProjectRoot = "";

    /**
     * Result of the last folder chooser. Only JFileChooser.APPROVE_OPTION leads to a new directory
     * being used.
     */
    static int chooserResult = JFileChooser.CANCEL_OPTION;

    /**
     * Last file handled: the chooser's selected folder, the .ini about to be opened, or the .ini
     * or .xls being deleted.
     */
    static File selectedFile = null;

    /**
     * Scratch path. It holds the settings directory passed to the chooser, or the full .ini or
     * .xls path when opening or deleting.
     */
    static String iniPath = "";
    /**
     * Settings subfolder relative to the project directory, with a leading backslash, e.g. "\ini".
     * It is read from settingsField.
     */
    static String settingsSuffix = "";
    /**
     * Base name of the parameter file without its ".ini" extension, as selected in settingsCombo.
     * It can be null when the combo has no selection.
     */
    static String paramFileName = "";
    /**
     * While true, refreshSettingsIfIdle returns at once. Item events fired while the project combo
     * is being refilled therefore do not rebuild the settings list.
     */
    static boolean loadingProjects = false;
    private static int pendingCount;


    private JButton deleteButton;
    private JButton cancelButton;
    private JButton openButton;
    private JButton settingsBrowseButton;
    private JButton projectBrowseButton;
    /**
     * Both combos are reassigned from the return value of BackCall.populateProjectCombo or
     * populateFileCombo. Code after those calls must read these fields again rather than keep
     * older references.
     */
    JComboBox settingsCombo;
    JComboBox projectCombo;
    private JLabel logoLabel;
    private JLabel settingsLabel;
    private JLabel projectLabel;
    /**
     * Disabled, so the user cannot type in it. It shows the projects root without the install
     * directory part and changes only through the projects folder chooser.
     */
    JTextField projectField;
    /**
     * Disabled. It holds the settings subfolder suffix and changes only through the settings
     * chooser or the "\ini" fallback in refreshSettingsList.
     */
    JTextField settingsField;

    /** Initialisation et rendu visuel unique du dialogue */
    public JIhmOuvrir() {
        try {
            // Only one open dialog exists at a time. An earlier instance registered in
            // BackCall.openDialog is disposed before this one replaces it.
            if (BackCall.openDialog != null) {
                BackCall.openDialog.dispose();
                BackCall.openDialog = null;
            }

            // Starting values come from BackCall's current state: the analysis base name, the
            // backtesting root and the project parent name.
            paramFileName = BackCall.analysisBaseName;
            projectRoot = BackCall.backtestingRoot;
            projectName = BackCall.projectParentName;

            // The dialog joins the shared desktop pane and is registered before anything can fail.
            // closeDialog, which may run further down in this constructor, then clears the correct
            // registration.
            BackCall.desktopPane.add(this);
            BackCall.openDialog = this;

            // initComponents must run first, because the text fields and combos used below are
            // created there.
            initComponents();

            // The suffix is the part of BackCall.analysisDir after BackCall.rootRepertory. For
            // example, rootRepertory "C:\P\Alpha" and analysisDir "C:\P\Alpha\ini\v2" give
            // "\ini\v2". The field falls back to "\ini" if either value is empty or analysisDir
            // does not contain rootRepertory.
            settingsField.setText(BackCall.analysisDir.isEmpty()
                || BackCall.rootRepertory.isEmpty()
                || !BackCall.analysisDir.contains(BackCall.rootRepertory)
                    ? "\\ini"
                    : BackCall.analysisDir.substring(BackCall.rootRepertory.length()));

            // Raised before the refill so that item events from the project combo are ignored. It
            // is lowered again once the combo has been returned.
            loadingProjects = true;
            projectCombo = BackCall.populateProjectCombo(projectRoot, projectCombo, false, projectName);
            // A null combo from BackCall ends the dialog. The return inside the try also skips the
            // setVisible(true) at the end of the constructor.
            if (projectCombo == null) {
                closeDialog();
                return;
            }

            loadingProjects = false;
            // The project now selected after the refill, which may be the requested projectName,
            // decides which settings directory is scanned next.
            projectName = (String) projectCombo.getSelectedItem();
            settingsSuffix = settingsField.getText();
            // Lists the ".ini" files in root\project\suffix and passes paramFileName as the wanted
            // entry. For example, root "C:\B", project "Alpha" and suffix "\ini" scan
            // "C:\B\Alpha\ini".
            settingsCombo = BackCall.populateFileCombo(
                projectRoot + "\\" + projectName + settingsSuffix,
                ".ini", settingsCombo, paramFileName, false, true);
            // paramFileName follows whatever the combo ended up selecting. That is null if no
            // selection was made.
            paramFileName = (String) settingsCombo.getSelectedItem();

            // projectField holds the root stripped by BackCall.stripRoot. Later actions rebuild
            // the full root as BackCall.installDir plus this text.
            projectField.setText(BackCall.stripRoot(projectRoot, "\\Backtesting"));

            BacktestParamFile.placeInternalFrameRelativeTo(this, BackCall.mainFrame);
            repaint();
            // setSelected can throw a PropertyVetoException, which the catch below logs.
            setSelected(true);
            // Editor colours are set last, on the combo objects the populate calls returned, so
            // they apply to the instances that are actually displayed.
            projectCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
            settingsCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
        } catch (Exception e) {
            // Any exception is only logged. Execution continues to setVisible(true), so the dialog
            // may show with only some fields filled.
            Logger.getLogger(JIhmOuvrir.class.getName()).log(Level.SEVERE, null, e);
        }
        setVisible(true);
    }

    /**
     * Writes ivory backgrounds and the given foreground into the global UIManager ComboBox
     * defaults, so later combos anywhere in the application inherit them. It then switches to the
     * cross-platform look and feel and re-installs the UI of both combos. Teal is set on the
     * editors again afterwards because reinstalling the UI delegates can reset the editor's
     * colours.
     */
    private void applyComboTheme(Color foreground) {
        UIManager.put("ComboBox.background", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonDarkShadow", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.selectionBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonHighlight", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.disabledBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonShadow", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.foreground", foreground);
        UIManager.put("ComboBox.disabledForeground", foreground);
        UIManager.put("ComboBox.selectionForeground", foreground);

        try {
            // A look-and-feel failure is only logged. The combos are still refreshed with whatever
            // look and feel is active.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception e) {
            Logger.getLogger(JIhmOuvrir.class.getName()).log(Level.SEVERE, null, e);
        }

        SwingUtilities.updateComponentTreeUI(settingsCombo);
        SwingUtilities.updateComponentTreeUI(projectCombo);
        projectCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
        settingsCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
    }

    /**
     * Writes the same UIManager ComboBox defaults as applyComboTheme. It switches to the
     * cross-platform look and feel and then to the system look and feel, so the second switch
     * decides the final look. Both combos are then refreshed and their editors set back to teal.
     */
    private void applySystemComboTheme(Color foreground) {
        UIManager.put("ComboBox.background", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonDarkShadow", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.selectionBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonHighlight", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.disabledBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonShadow", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.foreground", foreground);
        UIManager.put("ComboBox.disabledForeground", foreground);
        UIManager.put("ComboBox.selectionForeground", foreground);

        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception e) {
            Logger.getLogger(JIhmOuvrir.class.getName()).log(Level.SEVERE, null, e);
        }

        try {
            // Each switch has its own try, so a failure of the first does not prevent the system
            // look and feel from being applied.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            Logger.getLogger(JIhmOuvrir.class.getName()).log(Level.SEVERE, null, e);
        }

        SwingUtilities.updateComponentTreeUI(settingsCombo);
        SwingUtilities.updateComponentTreeUI(projectCombo);
        projectCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
        settingsCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
    }

    /**
     * Builds every widget, sets fonts, colours, icons and tooltips, attaches the listener adapters
     * and lays everything out with a GroupLayout. The constructor relies on all fields being
     * non-null after this returns.
     */
    private void initComponents() {

        projectLabel = new JLabel();
        projectField = new JTextField();
        projectBrowseButton = new JButton();
        // The labels given here are replaced further down by setText ("Ouvrir" and "Annuler"),
        // which are the texts actually shown.
        openButton = new StyledButton("Créer");
        cancelButton = new StyledButton("Fermer");
        settingsLabel = new JLabel();
        settingsField = new JTextField();
        settingsBrowseButton = new JButton();
        projectCombo = new JComboBox();
        settingsCombo = new JComboBox();
        logoLabel = new JLabel();
        deleteButton = new JButton();

        setBackground(BacktestAnalysisLoader.colorBeige);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setResizable(true);
        setTitle("Ouvrir un projet");
        setFrameIcon(AppState.defaultIcon);
        // The maximum size is scaled through AppState.scaleWithC. The minimum of 400 by 250 pixels
        // is not scaled.
        setMaximumSize(new Dimension(AppState.scaleWithC(10000), AppState.scaleWithC(10000)));
        setMinimumSize(new Dimension(400, 250));
        
        // Font sizes go through AppState.scaleWithB, so a base size of 11 is scaled the same way
        // on every label, field, button and combo.
        projectLabel.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11))); // NOI18N
        projectLabel.setText("Projet : ");
        
        projectField.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11))); // NOI18N
        projectField.setHorizontalAlignment(SwingConstants.LEFT);
        projectField.setEnabled(false);
        projectField.setPreferredSize(new Dimension(400, 20));
        
        projectBrowseButton.setBackground(BacktestAnalysisLoader.colorBeige);
        // The resource icon is replaced at once by the shared JIhmMain.searchIcon. The same
        // load-then-replace pattern applies to the other buttons and to the logo.
        projectBrowseButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/loupe.gif"))); // NOI18N
        projectBrowseButton.setIcon(JIhmMain.searchIcon);
        projectBrowseButton.setToolTipText("Sélection du répertoire racine des projets");
        projectBrowseButton.setBorder(null);
        projectBrowseButton.setContentAreaFilled(false);
        projectBrowseButton.setFocusPainted(false);
        // The mouse adapter routes to handlers with empty bodies. The action listener is the one
        // that opens the projects root chooser, through browseProjectsRoot.
        projectBrowseButton.addMouseListener(new ProjectBrowseMouseListener(this));
        projectBrowseButton.addActionListener(new ProjectBrowseActionListener(this));

        openButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        openButton.setFont(new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11))); // NOI18N
        openButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        openButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/Valider.gif"))); // NOI18N
        openButton.setIcon(JIhmMain.validateIcon);
        openButton.setText("Ouvrir");
        openButton.setToolTipText("Ouverture du projet");
        openButton.setBorder(null);
        openButton.setContentAreaFilled(false);
        // Clicking "Ouvrir" runs openProject through OpenActionListener and onOpenAction.
        openButton.addActionListener(new OpenActionListener(this));
        
        cancelButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        cancelButton.setFont(new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11))); // NOI18N
        cancelButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        cancelButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/fermer.gif"))); // NOI18N
        cancelButton.setIcon(JIhmMain.closeIcon);
        cancelButton.setText("Annuler");
        cancelButton.setToolTipText("Annulation de l'ouverture");
        cancelButton.setBorder(null);
        cancelButton.setContentAreaFilled(false);
        // Clicking "Annuler" runs hideAndClose, which ends in closeDialog.
        cancelButton.addActionListener(new CancelActionListener(this));
        
        settingsLabel.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11))); // NOI18N
        settingsLabel.setText("Paramètres :");
        
        settingsField.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11))); // NOI18N
        settingsField.setHorizontalAlignment(SwingConstants.LEFT);
        settingsField.setEnabled(false);
        settingsField.setPreferredSize(new Dimension(400, 20));
        
        settingsBrowseButton.setBackground(BacktestAnalysisLoader.colorBeige);
        settingsBrowseButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/loupe.gif"))); // NOI18N
        settingsBrowseButton.setIcon(JIhmMain.searchIcon);
        settingsBrowseButton.setToolTipText("Sélection du répertoire racine des paramètres");
        settingsBrowseButton.setBorder(null);
        settingsBrowseButton.setContentAreaFilled(false);
        settingsBrowseButton.setFocusPainted(false);
        settingsBrowseButton.addMouseListener(new SettingsBrowseMouseListener(this));
        // The settings browse button reaches chooseSettingsDirectoryFor through
        // onSettingsBrowseAction.
        settingsBrowseButton.addActionListener(new SettingsBrowseActionListener(this));
        
        projectCombo.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11))); // NOI18N
        projectCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        projectCombo.setBorder(null);
        projectCombo.setFocusable(false);
        projectCombo.setMinimumSize(new Dimension(24, 20));
        projectCombo.setPreferredSize(new Dimension(400, 20));
        // Both combos share the ComboRenderer colours, so the selected row appears red on beige
        // and the others teal on ivory.
        projectCombo.setRenderer(new ComboRenderer(this));
        // Of the six listeners on projectCombo, only the item listener has an effect. It calls
        // refreshSettingsIfIdle so the settings list follows the chosen project. The focus, popup,
        // mouse, action and key routes end in empty handlers.
        projectCombo.addItemListener(new ProjectItemListener(this));
        projectCombo.addFocusListener(new ProjectFocusListener(this));
        projectCombo.addPopupMenuListener(new ProjectPopupMenuListener(this));
        projectCombo.addMouseListener(new ProjectComboMouseListener(this));
        projectCombo.addActionListener(new ProjectComboActionListener(this));
        projectCombo.addKeyListener(new ProjectComboKeyListener(this));
        
        settingsCombo.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11))); // NOI18N
        settingsCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        settingsCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        settingsCombo.setBorder(null);
        settingsCombo.setFocusable(false);
        settingsCombo.setMinimumSize(new Dimension(24, 20));
        settingsCombo.setPreferredSize(new Dimension(400, 20));
        // settingsCombo has no listeners. Its selection is read only when opening, deleting or
        // refreshing.
        settingsCombo.setRenderer(new ComboRenderer(this));
        
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/gen/images/logoIBT.gif"))); // NOI18N
        logoLabel.setIcon(JIhmMain.logoIcon);
        
        deleteButton.setBackground(BacktestAnalysisLoader.colorBeige);
        deleteButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/suppr.gif"))); // NOI18N
        deleteButton.setIcon(JIhmMain.deleteIcon);
        deleteButton.setToolTipText("Suppression d'un fichier de paramètres");
        deleteButton.setBorder(null);
        deleteButton.setContentAreaFilled(false);
        deleteButton.setFocusPainted(false);
        deleteButton.setMinimumSize(new Dimension(18, 18));
        deleteButton.addMouseListener(new DeleteMouseListener(this));
        // The delete button runs deleteBacktestingFor, which removes the selected .ini and its
        // .xls after confirmation.
        deleteButton.addActionListener(new DeleteActionListener(this));
      
        // Horizontally, the layout has three columns: labels, stretchable fields and combos, then
        // the icon buttons. "Ouvrir" and "Annuler" are pushed right by a flexible gap, and the
        // logo is pushed left.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(projectLabel)
                            .addComponent(settingsLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(settingsField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(settingsCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(projectCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(projectField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(projectBrowseButton)
                            .addComponent(settingsBrowseButton)
                            .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(openButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cancelButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(logoLabel)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically, the order is the logo, then the project combo row, then the projects root
        // row, then the settings combo row with the delete button, then the suffix row, then the
        // two buttons on a shared baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(logoLabel)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(projectLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(projectCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(projectField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(projectBrowseButton, GroupLayout.Alignment.TRAILING))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(settingsLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(settingsCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(deleteButton, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(settingsField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(settingsBrowseButton, GroupLayout.Alignment.TRAILING))
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(openButton))
                .addContainerGap())
        );
        
        // pack sizes the frame from preferred sizes. The 400-pixel preferred widths of the fields
        // and combos set the starting width.
        pack();
    }

    private static void projectBrowseMouseEntered() {}

    private static void projectBrowseMouseExited() {}

    private static void projectBrowseMouseClicked() {}

    private void browseProjectsRoot() {
        // The root is rebuilt as BackCall.installDir plus the field text, so projectField must hold
        // the root without the appDir part. The current project and root are saved first so a
        // cancelled chooser can restore them.
        projectRoot = BackCall.installDir + projectField.getText().trim();
        previousProjectName = projectName;
        previousProjectRoot = projectRoot;
        // The chooser starts in the current root. The values saved just above are what a cancelled
        // chooser restores.
        chooseProjectsDirectory(projectRoot);
    }

    /**
     * Performs the same steps as browseProjectsRoot: it rebuilds the root from the field, saves
     * project and root, then opens the projects chooser.
     */
    private void browseProjectsRootDirect() {
        projectRoot = BackCall.installDir + projectField.getText().trim();
        previousProjectName = projectName;
        previousProjectRoot = projectRoot;
        chooseProjectsDirectory(projectRoot);
    }

    /**
     * Opens the projects folder chooser at selectedDirectory. If the user does not approve, the
     * saved project and root are restored and the project combo is refilled. If the user approves,
     * the combo is refilled from the chosen folder. The root is accepted only if
     * BackCall.projectListBusy is set and a project is selected; otherwise the chooser opens again
     * through a recursive call. Each retry adds a stack frame, and the loop ends only on a valid
     * root or a cancel.
     */
    private void chooseProjectsDirectory(String selectedDirectory) {
        projectRoot = selectedDirectory;
        // The chooser is rebuilt in the static JIhmMain.folderChooser. It must be created before
        // showDialog, which reads that field.
        JIhmMain.createFolderChooser(projectRoot);
        // JFileChooser.showDialog is modal. It blocks until the user closes the chooser and
        // returns APPROVE_OPTION, CANCEL_OPTION or ERROR_OPTION.
        chooserResult = JIhmMain.folderChooser.showDialog(this, "Sélection du répertoire des projets");
        if (chooserResult != JFileChooser.APPROVE_OPTION) {
            // Annulation : retour au projet et au répertoire précédents
            projectName = previousProjectName;
            // The previous values are the ones saved before the first chooser call. A cancel after
            // several retries therefore still returns to the root the user started from.
            projectRoot = previousProjectRoot;
            loadingProjects = true;
            // The restored root is reloaded into the combo with the restored project as its wanted
            // selection, under the same loadingProjects guard as the constructor.
            projectCombo = BackCall.populateProjectCombo(projectRoot, projectCombo, false, projectName);
            if (projectCombo == null) {
                closeDialog();
                return;
            }
            loadingProjects = false;
            return;
        }

        selectedFile = JIhmMain.folderChooser.getSelectedFile();
        try {
            // getCanonicalPath resolves "." and ".." parts. It can throw an IOException, which
            // ends in the catch below.
            projectRoot = selectedFile.getCanonicalPath();
            loadingProjects = true;
            projectCombo = BackCall.populateProjectCombo(projectRoot, projectCombo, false, projectName);
            if (projectCombo == null) {
                closeDialog();
                return;
            }
            // When BackCall.projectListBusy is set after the refill, the chosen root is accepted.
            // Otherwise control falls through to the retry at the end of the try.
            if (BackCall.projectListBusy) {
                loadingProjects = false;
                projectName = (String) projectCombo.getSelectedItem();
                // A null selection means the new root offered no project to select. The user is
                // told and the chooser reopens on that same root.
                if (projectName == null) {
                    BacktestExporter.createMessageDialog(this,
                        "Un répertoire racine des projets doit contenir au moins un projet situé directement à sa racine.\n"
                            + "Veuillez sélectionner un répertoire racine non inclus dans un projet et contenant au moins un projet.",
                        "Ouverture de projet", JOptionPane.ERROR_MESSAGE);
                    chooseProjectsDirectory(projectRoot);
                    return;
                }

                // projectField must be updated before refreshSettingsList, because that method
                // rebuilds projectRoot from BackCall.installDir plus this field's text.
                projectField.setText(BackCall.stripRoot(projectRoot, "\\Backtesting"));
                // The settings combo is rebuilt for the newly selected project. If that project
                // has no .ini in the current suffix, the list falls back to "\ini".
                refreshSettingsList();
                return;
            }
            
            // Root not accepted: the chooser opens again, starting from the folder just chosen.
            chooseProjectsDirectory(projectRoot);
        } catch (Exception e) {
            // AppState.hasStatusKo() suppresses the error dialog. The main frame buttons are
            // re-enabled in either case.
            if (!AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Echec lors de la sélection du répertoire",
                        "Sélection d\'un répertoire", JOptionPane.ERROR_MESSAGE);
            }
            e.printStackTrace();
            BackCall.mainFrame.enableButtons(true);
        }
    }

    /**
     * Standalone start: LauncherTask is queued on the Swing event thread, where all Swing
     * components must be created.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new LauncherTask());
    }

    /**
     * Reads the project, suffix, parameter file and root from the widgets and checks them in that
     * order. Only the first empty one is reported, and the dialog stays open. If the .ini exists,
     * the current ini file is overwritten with it. The ini and settings are then reloaded, the new
     * analysis paths recorded and saved, and the dialog closed before the project's .xls is opened
     * and the analysis started.
     */
    private void openProject() {
        try {
            projectName = (String) projectCombo.getSelectedItem();
            settingsSuffix = settingsField.getText();
            paramFileName = (String) settingsCombo.getSelectedItem();
            projectRoot = BackCall.installDir + projectField.getText().trim();

            if (projectName == null || projectName.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le nom du projet.",
                        "Champ Projet vide", JOptionPane.ERROR_MESSAGE);
            } else if (paramFileName == null || paramFileName.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner les paramètres du projet.",
                        "Champ Paramètres vide", JOptionPane.ERROR_MESSAGE);
            } else if (projectRoot == null || projectRoot.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le répertoire racine des projets.",
                        "Répertoire des projets vide", JOptionPane.ERROR_MESSAGE);
            } else if (settingsSuffix == null || settingsSuffix.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le répertoire racine des pamamètres.",
                        "Répertoire des paramètres vide", JOptionPane.ERROR_MESSAGE);
            } else {
                // For example, root "C:\B", project "Alpha", suffix "\ini" and parameter "run1"
                // give "C:\B\Alpha\ini\run1.ini".
                iniPath = projectRoot + "\\" + projectName + settingsSuffix + "\\" + paramFileName + ".ini";
                selectedFile = new File(iniPath);
                if (selectedFile.exists()) {
                    // An open analysis grid has its layout saved and is closed before the ini is
                    // overwritten. Its reference is cleared so closeDialog later does not touch
                    // it.
                    if (BackCall.analysisGrid != null) {
                        JIhmAnalyseGrid.saveLayoutAndClose();
                        BackCall.analysisGrid = null;
                    }
                    // Copie du fichier de paramètres choisi vers le fichier ini courant
                    AppState.setReadChannel(new FileInputStream(selectedFile).getChannel());
                    AppState.setWriteChannel(new FileOutputStream(BackCall.iniFileHandle).getChannel());
                    AppState.getReadChannel().transferTo(0, AppState.getReadChannel().size(), AppState.getWriteChannel());
                    AppState.getReadChannel().close();
                    AppState.setReadChannel(null);
                    AppState.getWriteChannel().close();
                    AppState.setWriteChannel(null);
                    // The ini is reloaded from the copied content before the settings that depend
                    // on it.
                    BackCall.loadIniFile();
                    BackCall.loadSettings();
                    // analysisDir becomes the .ini's folder, e.g. "C:\B\Alpha\ini". With
                    // rootRepertory "C:\B\Alpha", the next constructor derives the suffix "\ini"
                    // from these two.
                    BackCall.analysisDir = selectedFile.getParent();
                    // The analysis file uses the same path as the .ini with the ".xls" extension,
                    // e.g. "C:\B\Alpha\ini\run1.xls".
                    BackCall.analysisFile = projectRoot + "\\" + projectName + settingsSuffix + "\\" + paramFileName + ".xls";
                    BackCall.rootRepertory = projectRoot + "\\" + projectName;
                    // The settings are saved and then loaded again, so the in-memory state matches
                    // what was just written.
                    BackCall.saveAllSettings();
                    BackCall.loadSettings();

                    // The dialog is closed through BackCall.openDialog, which the constructor set
                    // to this instance, before the project is opened and the analysis started.
                    BackCall.openDialog.closeDialog();
                    BackCall.openProject(BackCall.analysisFile);
                    BackCall.mainFrame.startAnalysis(true);
                } else {
                    // The .ini file is missing: only a message is shown and the dialog stays open
                    // for another choice.
                    BacktestExporter.createMessageDialog(this,
                            "Le projet sélectionné n'existe pas.\n Veuillez saisir un autre nom de projet ou de paramètres.",
                            "Ouverture de projet", JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (Exception e) {
            // On any failure the open channels are released and a message is shown unless
            // AppState.hasStatusKo() is true. The dialog is then closed, so the user must open it
            // again.
            AppState.releaseChannels();
            if (!AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Ouverture de projet annulée",
                        "Ouverture de projet", JOptionPane.ERROR_MESSAGE);
            }
            e.printStackTrace();
            closeDialog();
        }
    }

    /**
     * setVisible(false) is repeated inside closeDialog, which also disposes the frame and
     * re-enables the main frame.
     */
    private void hideAndClose() {
        setVisible(false);
        closeDialog();
    }

    private static void settingsBrowseMouseEntered() {}

    private static void settingsBrowseMouseExited() {}

    private static void settingsBrowseMouseClicked() {}

    /**
     * Opens a folder chooser for the settings subfolder of the selected project. A project must be
     * selected; if none is, an error is shown and nothing changes. The chooser starts at
     * root\project\suffix and also receives root\project\ini. On approval the new suffix is shown
     * and the settings list rebuilt; on cancel the field and combo keep their values.
     */
    private void chooseSettingsDirectoryFor() {
        projectRoot = BackCall.installDir + projectField.getText().trim();
        settingsSuffix = settingsField.getText();
        projectName = (String) projectCombo.getSelectedItem();
        if (projectName == null) {
            BacktestExporter.createMessageDialog(this, "Veuillez choisir un autre répertoire racine des projets.",
                "Ouverture de projet", JOptionPane.ERROR_MESSAGE);
            return;
        }

        iniPath = projectRoot + "\\" + projectName + settingsSuffix;
        JIhmMain.createFolderChooserWithDefault(iniPath, projectRoot + "\\" + projectName + "\\ini");
        chooserResult = JIhmMain.folderChooser.showDialog(this, "Sélection du répertoire des paramètres");
        if (chooserResult == JFileChooser.APPROVE_OPTION) {
            selectedFile = JIhmMain.folderChooser.getSelectedFile();
            try {
                // The field keeps what BackCall.stripPrefix returns for the canonical chosen path.
                // settingsSuffix is re-read from the field so the scan below uses exactly the
                // displayed suffix.
                settingsField.setText(BackCall.stripPrefix(selectedFile.getCanonicalPath(), projectRoot, projectName, "\\ini"));
                settingsSuffix = settingsField.getText();
                // The settings combo is refilled from the new folder, and paramFileName follows
                // its new selection, which may be null.
                settingsCombo = BackCall.populateFileCombo(
                    projectRoot + "\\" + projectName + settingsSuffix,
                    ".ini", settingsCombo, projectName, false, true);
                paramFileName = (String) settingsCombo.getSelectedItem();
            } catch (Exception e) {
                // A failed selection leaves the earlier suffix in the field unless setText already
                // ran. The message is skipped when AppState.hasStatusKo() is true.
                if (!AppState.hasStatusKo()) {
                    BacktestExporter.createMessageDialog(this, "Echec lors de la sélection du répertoire",
                        "Sélection d\'un répertoire", JOptionPane.ERROR_MESSAGE);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs the same steps as chooseSettingsDirectoryFor: check the project, choose a folder,
     * then show the stripped suffix and refill the settings combo.
     */
    private void chooseSettingsDirectory() {
        projectRoot = BackCall.installDir + projectField.getText().trim();
        settingsSuffix = settingsField.getText();
        projectName = (String) projectCombo.getSelectedItem();
        if (projectName == null) {
            BacktestExporter.createMessageDialog(this, "Veuillez choisir un autre répertoire racine des projets.",
                "Ouverture de projet", JOptionPane.ERROR_MESSAGE);
            return;
        }

        iniPath = projectRoot + "\\" + projectName + settingsSuffix;
        JIhmMain.createFolderChooserWithDefault(iniPath, projectRoot + "\\" + projectName + "\\ini");
        chooserResult = JIhmMain.folderChooser.showDialog(this, "Sélection du répertoire des paramètres");
        if (chooserResult == JFileChooser.APPROVE_OPTION) {
            selectedFile = JIhmMain.folderChooser.getSelectedFile();
            try {
                settingsField.setText(BackCall.stripPrefix(selectedFile.getCanonicalPath(), projectRoot, projectName, "\\ini"));
                settingsSuffix = settingsField.getText();
                settingsCombo = BackCall.populateFileCombo(
                    projectRoot + "\\" + projectName + settingsSuffix,
                    ".ini", settingsCombo, projectName, false, true);
                paramFileName = (String) settingsCombo.getSelectedItem();
            } catch (Exception e) {
                if (!AppState.hasStatusKo()) {
                    BacktestExporter.createMessageDialog(this, "Echec lors de la sélection du répertoire",
                        "Sélection d\'un répertoire", JOptionPane.ERROR_MESSAGE);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the selected parameter file and the .xls of the same base name, then rebuilds the
     * settings list. If no project is selected, an information message is shown and the dialog
     * closes. That happens only when AppState.hasStatusKo() is false. If no parameter file is
     * selected, an error is shown and the dialog stays open.
     */
    private void deleteBacktesting() {
        try {
            projectRoot = BackCall.installDir + projectField.getText().trim();
            projectName = (String) projectCombo.getSelectedItem();
            if ((projectName == null || projectName.isEmpty()) && !AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Veuillez d'abord sélectionner un projet.",
                        "Champ Projet vide", JOptionPane.INFORMATION_MESSAGE);
                closeDialog();
                return;
            }

            settingsSuffix = settingsField.getText();
            paramFileName = (String) settingsCombo.getSelectedItem();
            if (paramFileName == null || paramFileName.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le nom du fichier des paramètres.",
                        "Champ Paramètres vide", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // For example, root "C:\B", project "Alpha", suffix "\ini" and parameter "run1" target
            // "C:\B\Alpha\ini\run1.ini" and then "C:\B\Alpha\ini\run1.xls".
            iniPath = projectRoot + "\\" + projectName + settingsSuffix + "\\" + paramFileName + ".ini";
            selectedFile = new File(iniPath);
            if (selectedFile.exists()) {
                // The answer is kept in AppState.confirmResult. A result of 1 returns without
                // deleting anything. Any other value, e.g. 0, deletes both files.
                AppState.confirmResult = BacktestExporter.confirm(this,
                        "Fichier des paramètres " + selectedFile.getName() + " existant.\nSouhaitez-vous vraiment suppprimer ce fichier et le backtesting correspondant ?",
                        "Suppression d'un backtesting", JOptionPane.YES_NO_OPTION);
                if (AppState.confirmResult != 1) {
                    selectedFile.delete();
                    iniPath = projectRoot + "\\" + projectName + settingsSuffix + "\\" + paramFileName + ".xls";
                    selectedFile = new File(iniPath);
                    selectedFile.delete();
                } else {
                    return;
                }
            } else {
                // When the .ini is missing, an error is shown but the matching .xls is still
                // deleted before the list is refreshed.
                BacktestExporter.createMessageDialog(this,
                        "Fichier de paramètres " + selectedFile.getName() + " inexistant.\n"
                            + "Veuillez choisir un autre fichier de paramètres.\n",
                        "Suppression d'un backtesting", JOptionPane.ERROR_MESSAGE);
                iniPath = projectRoot + "\\" + projectName + settingsSuffix + "\\" + paramFileName + ".xls";
                selectedFile = new File(iniPath);
                selectedFile.delete();
            }

            // The list is rebuilt from the same folder, so a deleted .ini no longer appears, and
            // paramFileName follows the new selection.
            settingsCombo = BackCall.populateFileCombo(
                projectRoot + "\\" + projectName + settingsSuffix,
                ".ini", settingsCombo, projectName, false, true);
            paramFileName = (String) settingsCombo.getSelectedItem();
        } catch (Exception e) {
            if (!AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Echec lors de la suppression du backtesting",
                        "Suppression du backtesting", JOptionPane.ERROR_MESSAGE);
            }
            e.printStackTrace();
        }
    }

    /**
     * Item listener target. It is skipped while loadingProjects is set, so refills of the project
     * combo do not trigger a settings rescan.
     */
    private void refreshSettingsIfIdle() {
        if (loadingProjects) {
            return;
        }
        refreshSettingsList();
    }

    /**
     * Rebuilds the settings combo for the project selected now. It reads the root from
     * BackCall.installDir plus projectField and the suffix from settingsField. If no .ini ends up
     * selected, the suffix is reset to "\ini" and the folder scanned again. For example, project
     * "Beta" with suffix "\ini\v2" becomes "\ini", and root\Beta\ini is scanned. If that scan also
     * yields nothing, paramFileName stays null and openProject later reports the empty parameter
     * field.
     */
    final void refreshSettingsList() {
        projectRoot = BackCall.installDir + projectField.getText().trim();
        projectName = (String) projectCombo.getSelectedItem();
        settingsSuffix = settingsField.getText();
        settingsCombo = BackCall.populateFileCombo(
            projectRoot + "\\" + projectName + settingsSuffix,
            ".ini", settingsCombo, projectName, false, true);
        paramFileName = (String) settingsCombo.getSelectedItem();
        // A null selection is taken to mean that the current suffix gave no usable parameter file
        // for this project.
        if (paramFileName == null) {
            // Aucun fichier de paramètres : retour au répertoire par défaut
            settingsSuffix = "\\ini";
            settingsField.setText("\\ini");
            settingsCombo = BackCall.populateFileCombo(
                projectRoot + "\\" + projectName + settingsSuffix,
                ".ini", settingsCombo, projectName, false, true);
            paramFileName = (String) settingsCombo.getSelectedItem();
        }
    }

    private static void projectFocusGained() {}

    private static void projectFocusLost() {}

    private static void projectPopupMenu() {}

    private static void projectComboMouseEntered() {}

    /**
     * Performs the same steps as deleteBacktesting and is the one the delete button calls. It
     * confirms, deletes the .ini and .xls, and rebuilds the settings list. When the .ini is
     * missing, the .xls is still deleted after the error message.
     */
    private void deleteBacktestingFor() {
        try {
            projectRoot = BackCall.installDir + projectField.getText().trim();
            projectName = (String) projectCombo.getSelectedItem();
            if ((projectName == null || projectName.isEmpty()) && !AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Veuillez d'abord sélectionner un projet.",
                        "Champ Projet vide", JOptionPane.INFORMATION_MESSAGE);
                closeDialog();
                return;
            }

            settingsSuffix = settingsField.getText();
            paramFileName = (String) settingsCombo.getSelectedItem();
            if (paramFileName == null || paramFileName.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le nom du fichier des paramètres.",
                        "Champ Paramètres vide", JOptionPane.ERROR_MESSAGE);
                return;
            }

            iniPath = projectRoot + "\\" + projectName + settingsSuffix + "\\" + paramFileName + ".ini";
            selectedFile = new File(iniPath);
            if (selectedFile.exists()) {
                AppState.confirmResult = BacktestExporter.confirm(this,
                        "Fichier des paramètres " + selectedFile.getName() + " existant.\nSouhaitez-vous vraiment suppprimer ce fichier et le backtesting correspondant ?",
                        "Suppression d'un backtesting", JOptionPane.YES_NO_OPTION);
                // The confirmation rule is the same as above: 1 keeps both files, and any other
                // result deletes them.
                if (AppState.confirmResult != 1) {
                    selectedFile.delete();
                    iniPath = projectRoot + "\\" + projectName + settingsSuffix + "\\" + paramFileName + ".xls";
                    selectedFile = new File(iniPath);
                    selectedFile.delete();
                } else {
                    return;
                }
            } else {
                BacktestExporter.createMessageDialog(this,
                        "Fichier de paramètres " + selectedFile.getName() + " inexistant.\n"
                            + "Veuillez choisir un autre fichier de paramètres.\n",
                        "Suppression d'un backtesting", JOptionPane.ERROR_MESSAGE);
                iniPath = projectRoot + "\\" + projectName + settingsSuffix + "\\" + paramFileName + ".xls";
                selectedFile = new File(iniPath);
                selectedFile.delete();
            }

            // The settings list is refreshed after either branch, so the combo reflects the files
            // now on disk.
            settingsCombo = BackCall.populateFileCombo(
                projectRoot + "\\" + projectName + settingsSuffix,
                ".ini", settingsCombo, projectName, false, true);
            paramFileName = (String) settingsCombo.getSelectedItem();
        } catch (Exception e) {
            if (!AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Echec lors de la suppression du backtesting",
                        "Suppression du backtesting", JOptionPane.ERROR_MESSAGE);
            }
            e.printStackTrace();
        }
    }

    private static void projectComboMouseExited() {}

    private static void projectComboAction() {}

    private static void projectComboKey() {}

    private static void deleteMouseEntered() {}

    private static void deleteMouseExited() {}

    private static void deleteMouseClicked() {}

    private static String getProjectName() {
        return projectName;
    }

    private static String getProjectRoot() {
        return projectRoot;
    }

    /**
     * Ends the dialog. It hides and disposes the frame, clears BackCall.openDialog so the next
     * constructor finds nothing to dispose, and re-enables the main frame's buttons. If an
     * analysis grid is open, its controls are enabled and the main frame's disableButtons(false)
     * is called. It can run from the constructor, the choosers, opening, deleting and cancelling.
     */
    final void closeDialog() {
        setVisible(false);
        dispose();
        BackCall.openDialog = null;
        BackCall.mainFrame.enableButtons(true);
        if (BackCall.analysisGrid != null) {
            BackCall.analysisGrid.enableControls();
            BackCall.mainFrame.disableButtons(false);
        }
    }

    // Points d'entrée des écouteurs du dialogue

    static void onProjectBrowseMouseEntered(JIhmOuvrir dialog, MouseEvent event) {}

    static void onProjectBrowseMouseExited(JIhmOuvrir dialog, MouseEvent event) {}

    static void onProjectBrowseMouseClicked(JIhmOuvrir dialog, MouseEvent event) {}

    /**
     * Projects browse button action. It goes to browseProjectsRoot, which saves the current
     * project and root and then opens the chooser.
     */
    static void onProjectBrowseAction(JIhmOuvrir dialog, ActionEvent event) {
        dialog.browseProjectsRoot();
    }

    static void onOpenAction(JIhmOuvrir dialog, ActionEvent event) {
        dialog.openProject();
    }

    static void onCancelAction(JIhmOuvrir dialog, ActionEvent event) {
        dialog.hideAndClose();
    }

    static void onSettingsBrowseMouseEntered(JIhmOuvrir dialog, MouseEvent event) {}

    static void onSettingsBrowseMouseExited(JIhmOuvrir dialog, MouseEvent event) {}

    static void onSettingsBrowseMouseClicked(JIhmOuvrir dialog, MouseEvent event) {}

    /**
     * Settings browse button action. It goes to chooseSettingsDirectoryFor.
     */
    static void onSettingsBrowseAction(JIhmOuvrir dialog, ActionEvent event) {
        dialog.chooseSettingsDirectoryFor();
    }

    /**
     * A JComboBox sends one item event for the deselected entry and another for the selected one.
     * Both pass through here, so the settings list can be rebuilt twice per project change.
     */
    static void onProjectItemStateChanged(JIhmOuvrir dialog, ItemEvent event) {
        dialog.refreshSettingsIfIdle();
    }

    static void onProjectFocusGained(JIhmOuvrir dialog, FocusEvent event) {}

    static void onProjectFocusLost(JIhmOuvrir dialog, FocusEvent event) {}

    static void onProjectPopupMenu(JIhmOuvrir dialog, PopupMenuEvent event) {}

    static void onProjectComboMouseEntered(JIhmOuvrir dialog, MouseEvent event) {}

    static void onProjectComboMouseExited(JIhmOuvrir dialog, MouseEvent event) {}

    static void onProjectComboAction(JIhmOuvrir dialog, ActionEvent event) {}

    static void onProjectComboKey(JIhmOuvrir dialog, KeyEvent event) {}

    static void onDeleteMouseEntered(JIhmOuvrir dialog, MouseEvent event) {}

    static void onDeleteMouseExited(JIhmOuvrir dialog, MouseEvent event) {}

    static void onDeleteMouseClicked(JIhmOuvrir dialog, MouseEvent event) {}

    /**
     * Delete button action. It goes to deleteBacktestingFor.
     */
    static void onDeleteAction(JIhmOuvrir dialog, ActionEvent event) {
        dialog.deleteBacktestingFor();
    }

    /**
     * Each listener class stores the dialog it is given and forwards every event to the matching
     * static on... method. initComponents creates all of them with this dialog, so adaptee and the
     * enclosing instance are the same object.
     */
    private class ProjectBrowseMouseListener extends java.awt.event.MouseAdapter {
        JIhmOuvrir adaptee;

        ProjectBrowseMouseListener(JIhmOuvrir adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            onProjectBrowseMouseEntered(adaptee, e);
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            onProjectBrowseMouseExited(adaptee, e);
        }

        public void mouseClicked(java.awt.event.MouseEvent e) {
            onProjectBrowseMouseClicked(adaptee, e);
        }
    }

    /**
     * Forwards projects browse button clicks to onProjectBrowseAction.
     */
    private class ProjectBrowseActionListener implements java.awt.event.ActionListener {
        JIhmOuvrir adaptee;

        ProjectBrowseActionListener(JIhmOuvrir adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onProjectBrowseAction(adaptee, e);
        }
    }

    /**
     * Forwards "Ouvrir" clicks to onOpenAction.
     */
    private class OpenActionListener implements java.awt.event.ActionListener {
        JIhmOuvrir adaptee;

        OpenActionListener(JIhmOuvrir adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onOpenAction(adaptee, e);
        }
    }

    /**
     * Forwards "Annuler" clicks to onCancelAction.
     */
    private class CancelActionListener implements java.awt.event.ActionListener {
        JIhmOuvrir adaptee;

        CancelActionListener(JIhmOuvrir adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onCancelAction(adaptee, e);
        }
    }

    private class SettingsBrowseMouseListener extends java.awt.event.MouseAdapter {
        JIhmOuvrir adaptee;

        SettingsBrowseMouseListener(JIhmOuvrir adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            onSettingsBrowseMouseEntered(adaptee, e);
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            onSettingsBrowseMouseExited(adaptee, e);
        }

        public void mouseClicked(java.awt.event.MouseEvent e) {
            onSettingsBrowseMouseClicked(adaptee, e);
        }
    }

    /**
     * Forwards settings browse button clicks to onSettingsBrowseAction.
     */
    private class SettingsBrowseActionListener implements java.awt.event.ActionListener {
        JIhmOuvrir adaptee;

        SettingsBrowseActionListener(JIhmOuvrir adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onSettingsBrowseAction(adaptee, e);
        }
    }

    /**
     * Forwards project combo selection changes. This is the link that keeps the settings list in
     * step with the chosen project.
     */
    private class ProjectItemListener implements java.awt.event.ItemListener {
        JIhmOuvrir adaptee;

        ProjectItemListener(JIhmOuvrir adaptee) {
            this.adaptee = adaptee;
        }

        public void itemStateChanged(java.awt.event.ItemEvent e) {
            onProjectItemStateChanged(adaptee, e);
        }
    }

    private class ProjectFocusListener extends java.awt.event.FocusAdapter {
        JIhmOuvrir adaptee;

        ProjectFocusListener(JIhmOuvrir adaptee) {
            this.adaptee = adaptee;
        }

        public void focusGained(java.awt.event.FocusEvent e) {
            onProjectFocusGained(adaptee, e);
        }

        public void focusLost(java.awt.event.FocusEvent e) {
            onProjectFocusLost(adaptee, e);
        }
    }

    /**
     * Only popupMenuWillBecomeVisible is forwarded. Closing or cancelling the popup has no
     * handler.
     */
    private class ProjectPopupMenuListener implements javax.swing.event.PopupMenuListener {
        JIhmOuvrir adaptee;

        ProjectPopupMenuListener(JIhmOuvrir adaptee) {
            this.adaptee = adaptee;
        }

        public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {
            onProjectPopupMenu(adaptee, e);
        }

        public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
        }

        public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
        }
    }

    private class ProjectComboMouseListener extends java.awt.event.MouseAdapter {
        JIhmOuvrir adaptee;

        ProjectComboMouseListener(JIhmOuvrir adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            onProjectComboMouseEntered(adaptee, e);
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            onProjectComboMouseExited(adaptee, e);
        }
    }

    private class ProjectComboActionListener implements java.awt.event.ActionListener {
        JIhmOuvrir adaptee;

        ProjectComboActionListener(JIhmOuvrir adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onProjectComboAction(adaptee, e);
        }
    }

    /**
     * Only keyPressed is forwarded. KeyAdapter gives empty keyTyped and keyReleased methods.
     */
    private class ProjectComboKeyListener extends java.awt.event.KeyAdapter {
        JIhmOuvrir adaptee;

        ProjectComboKeyListener(JIhmOuvrir adaptee) {
            this.adaptee = adaptee;
        }

        public void keyPressed(java.awt.event.KeyEvent e) {
            onProjectComboKey(adaptee, e);
        }
    }

    private class DeleteMouseListener extends java.awt.event.MouseAdapter {
        JIhmOuvrir adaptee;

        DeleteMouseListener(JIhmOuvrir adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            onDeleteMouseEntered(adaptee, e);
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            onDeleteMouseExited(adaptee, e);
        }

        public void mouseClicked(java.awt.event.MouseEvent e) {
            onDeleteMouseClicked(adaptee, e);
        }
    }

    /**
     * Forwards delete button clicks to onDeleteAction.
     */
    private class DeleteActionListener implements java.awt.event.ActionListener {
        JIhmOuvrir adaptee;

        DeleteActionListener(JIhmOuvrir adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onDeleteAction(adaptee, e);
        }
    }

    /**
     * Teal text on ivory, red on beige for the selected row.
     */
    private class ComboRenderer implements javax.swing.ListCellRenderer {
        JIhmOuvrir adaptee;

        ComboRenderer(JIhmOuvrir adaptee) {
            this.adaptee = adaptee;
        }

        public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // A new label is created for each row painted. A null value gives a blank row. The
            // label does not take the combo's font, so rows use the default label font.
            javax.swing.JLabel label = new javax.swing.JLabel(value == null ? null : value.toString());
            // Opaque so the ivory or beige background is actually painted. A JLabel is transparent
            // by default.
            label.setOpaque(true);
            label.setForeground(isSelected ? BacktestAnalysisLoader.colorRed : BacktestAnalysisLoader.colorTeal);
            label.setBackground(isSelected ? BacktestAnalysisLoader.colorBeige : BacktestAnalysisLoader.colorIvory);
            return label;
        }
    }

    /**
     * Test launch, after the start's own set-up (BackCall.initApp): the window is shown on a
     * screen-wide desktop of its own, placed on it as on the main window's.
     */
    private static final class LauncherTask implements Runnable {
        public void run() {
            gen.back.BackCall.initApp();
            javax.swing.JFrame frame = new javax.swing.JFrame("frame");
            // The desktop pane must exist before the dialog is built, because the constructor adds
            // itself to BackCall.desktopPane.
            gen.back.BackCall.desktopPane = new javax.swing.JDesktopPane();
            frame.setContentPane(gen.back.BackCall.desktopPane);
            // The test frame is sized to the whole screen, so the placement against
            // BackCall.mainFrame happens inside a screen-sized desktop.
            frame.setSize(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
            frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            frame.setVisible(true);
            // The constructor shows itself and registers in BackCall.openDialog, so no reference
            // is kept here.
            new JIhmOuvrir();
        }
    }
}
