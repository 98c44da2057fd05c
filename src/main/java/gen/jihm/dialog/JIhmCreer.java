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
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Internal frame that creates a new project folder under a projects root directory. Only one
 * instance is registered at a time, in BackCall.createDialog. The static fields below are shared
 * by all instances, so each new dialog starts from whatever the previous one left in them.
 */
public class JIhmCreer extends javax.swing.JInternalFrame {

    static String projectName = "";
    static String rootDir = "";
    private static String savedProjectName = "";
    private static String savedRootDir = "";
    /**
     * Starts as CANCEL_OPTION. createProject sets it to APPROVE_OPTION and then to ERROR_OPTION
     * when the project folder already exists; the chooser methods overwrite it with the chooser's
     * answer.
     */
    static int dialogResult = JFileChooser.CANCEL_OPTION;
    static boolean invalidName = false;
    static File projectDir = null;
    static String projectPath = "";
    private static File rootFile;

// Variables declaration - do not modify
    private javax.swing.JButton createButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton browseButton;
    javax.swing.JComboBox projectCombo;
    private javax.swing.JLabel logoLabel;
    private javax.swing.JLabel projectLabel;
    javax.swing.JTextField rootField;
    // End of variables declaration

    public JIhmCreer() {
        // Close any previously opened instance of the dialog
        if (BackCall.createDialog != null) {
            // Dispose the earlier dialog before this one registers itself, so the desktop never
            // shows two creation dialogs.
            BackCall.createDialog.dispose();
            BackCall.createDialog = null;
        }

        // The frame is added to the desktop and registered before its components exist; nothing
        // shown here reads its components in between.
        BackCall.desktopPane.add(this);
        BackCall.createDialog = this;

        initComponents();

        initHook();

        BackCall.updateProjectPaths();
        projectName = BackCall.projectParentName;
        rootDir = BackCall.backtestingRoot;

        // The current parent project name is passed as the entry to preselect. A null result means
        // the combo could not be filled, and the dialog closes before it is ever made visible.
        projectCombo = BackCall.populateProjectCombo(rootDir, projectCombo, false, projectName);

        if (projectCombo == null) {
            close();
            return;
        }

        // The selection may differ from BackCall.projectParentName when that name is not found
        // under rootDir.
        projectName = (String) projectCombo.getSelectedItem();

        // The field shows a shortened form, while the other methods rebuild rootDir as
        // BackCall.installDir plus this text. The text therefore has to stay relative to
        // BackCall.installDir.
        rootField.setText(BackCall.shortenPath(rootDir));

        // Place the dialog frame relative to the main frame
        BacktestParamFile.placeInternalFrameRelativeTo(this, BackCall.mainFrame);

        repaint();

        // Select the dialog frame
        try {
            setSelected(true);
        } catch (PropertyVetoException ex) {
            Logger.getLogger(JIhmCreer.class.getName()).log(Level.SEVERE, null, ex);
        }

// Sets the color for the editor of editable JComboBox
        projectCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);

        setVisible(true);

    }

    /**
     * UIManager.put changes global defaults, so these colours also apply to combo boxes created
     * elsewhere afterwards. The look and feel is switched away and back, then the combo's UI is
     * updated so it picks up the new defaults.
     */
    private void applyComboColors(Color color) {
        /* Sets colors for the current and dropdown part of the combobox */
        UIManager.put("ComboBox.background", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonDarkShadow", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.selectionBackground", BacktestAnalysisLoader.colorSkyBlue);
        UIManager.put("ComboBox.buttonHighlight", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.disabledBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonShadow", BacktestAnalysisLoader.colorIvory);

        UIManager.put("ComboBox.foreground", color);
        UIManager.put("ComboBox.disabledForeground", color);
        UIManager.put("ComboBox.selectionForeground", color);
        UIManager.put("ComboBox.foreground", color);

        // Switch to the cross-platform LookAndFeel
        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception ex) {
            Logger.getLogger(JIhmOuvrir.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Switch back to the system LookAndFeel
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            Logger.getLogger(JIhmOuvrir.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Refresh the combobox UI
        SwingUtilities.updateComponentTreeUI(projectCombo);

// Sets the color for the editor of editable JComboBox
        projectCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        projectLabel = new javax.swing.JLabel();
        rootField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        createButton = new StyledButton("Créer");
        cancelButton = new StyledButton("Fermer");
        logoLabel = new javax.swing.JLabel();
        projectCombo = new javax.swing.JComboBox();

        setBackground(BacktestAnalysisLoader.colorBeige);
        setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        setResizable(true);
        setTitle("Créer un projet");
        setFrameIcon(AppState.defaultIcon);
        setMaximumSize(new java.awt.Dimension(AppState.scaleWithC(10000), AppState.scaleWithC(10000)));
        setMinimumSize(new java.awt.Dimension(400, 20));

        projectLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        projectLabel.setText("Projet : ");

        rootField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        rootField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        // The field is disabled, so the root directory can only change through the browse button.
        rootField.setEnabled(false);
        rootField.setPreferredSize(new java.awt.Dimension(307, 20));

        browseButton.setBackground(BacktestAnalysisLoader.colorBeige);
        browseButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/loupe.gif"))); // NOI18N
        // This replaces the icon loaded from the resource on the line above, so
        // JIhmMain.searchIcon is the one shown. The same pattern applies to the other buttons and
        // the logo.
        browseButton.setIcon(JIhmMain.searchIcon);
        browseButton.setToolTipText("Sélection du répertoire racine des projets");
        browseButton.setBorder(null);
        browseButton.setContentAreaFilled(false);
        browseButton.setFocusPainted(false);
        browseButton.addMouseListener(new LoupeMouseListener(this));
        browseButton.addActionListener(new LoupeActionListener(this));

        createButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        createButton.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11))); // NOI18N
        createButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        createButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/Valider.gif"))); // NOI18N
        createButton.setIcon(JIhmMain.validateIcon);
        createButton.setText("Créer");
        createButton.setToolTipText("Création du projet");
        createButton.setBorder(null);
        createButton.setContentAreaFilled(false);
        createButton.addActionListener(new CreateActionListener(this));

        cancelButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11))); // NOI18N
        cancelButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/fermer.gif"))); // NOI18N
        cancelButton.setIcon(JIhmMain.closeIcon);
        // This overrides the "Fermer" text given to the constructor.
        cancelButton.setText("Annuler");
        cancelButton.setToolTipText("Annulation de la création");
        cancelButton.setBorder(null);
        cancelButton.setContentAreaFilled(false);
        cancelButton.addActionListener(new CancelActionListener2(this));

        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/logoIBT.gif"))); // NOI18N
        logoLabel.setIcon(JIhmMain.logoIcon);

        // Editable so that a new project name can be typed. createProject reads the typed name
        // through getSelectedItem.
        projectCombo.setEditable(true);
        projectCombo.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        projectCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        projectCombo.setBorder(null);
        projectCombo.setPreferredSize(new java.awt.Dimension(307, 20));
        projectCombo.setRenderer(new ProjectRenderer(this));
        projectCombo.addItemListener(new ProjectItemListener3(this));
        projectCombo.addActionListener(new ProjectActionListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(logoLabel)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(projectLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(projectCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(rootField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(browseButton))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(createButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(logoLabel)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(projectLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(projectCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(rootField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(browseButton, GroupLayout.Alignment.TRAILING))
                .addGap(40, 40, 40)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(createButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        pack();
    } // </editor-fold>//GEN-END:initComponents

    private static void initHook() {
    }

    private static void closeHook() {
    }

    private static void refreshHook() {
    }

    private void onBrowseRequested() {
        browseRootDirectory();
    }

    /**
     * Unlike browseRootDirectory, this only updates rootDir and the field. It does not refill the
     * combo. rootDir is assigned before the chooser opens, so on cancel it holds BackCall.installDir
     * plus the field text.
     */
    private void chooseRootFolder() {
        // Open a folder selection dialog for choosing projects root directory
        JIhmMain.createFolderChooser(rootDir = BackCall.installDir + rootField.getText().trim());

        // Show the folder selection dialog box
        dialogResult = JIhmMain.folderChooser.showDialog(this, "Sélection du répertoire des projets");

        if (dialogResult == JFileChooser.APPROVE_OPTION) {
            projectDir = JIhmMain.folderChooser.getSelectedFile();
            try {
                // Get canonical path so that a drive letter will precede the directories path
                rootDir = projectDir.getCanonicalPath();

                // First compute the full canonical path (rootDir), then the path shown in the field
                rootField.setText(BackCall.shortenPath(rootDir));
            } catch (Exception ex) {
                if (!AppState.hasStatusKo()) {
                    BacktestExporter.createMessageDialog(this, "Echec lors de la sélection du répertoire racine des projets",
                            "Sélection d'un répertoire", JOptionPane.ERROR_MESSAGE);
                }
                ex.printStackTrace();
            }
        }
    }

    /**
     * Lets the user choose a new root and refills the combo from it. On cancel, the name and root
     * saved here are restored and the combo is refilled from the old root. If filling fails either
     * way, the dialog closes.
     */
    final void browseRootDirectory() {
        // Open a folder selection dialog for choosing projects root directory
        rootDir = BackCall.installDir + rootField.getText().trim();

        // What is currently selected in the combo is to be restored if we abort project selection
        savedProjectName = projectName;
        savedRootDir = rootDir;

        JIhmMain.createFolderChooser(rootDir);

        // Show the folder selection dialog box
        dialogResult = JIhmMain.folderChooser.showDialog(this, "Sélection du répertoire des projets");

        if (dialogResult == JFileChooser.APPROVE_OPTION) {
            projectDir = JIhmMain.folderChooser.getSelectedFile();
            try {
                // Get canonical path so that a drive letter will precede the directories path
                rootDir = projectDir.getCanonicalPath();

                // The previous project name is passed so it stays selected if the new root holds a
                // project with that name.
                projectCombo = BackCall.populateProjectCombo(rootDir, projectCombo, false, projectName);

                if (projectCombo == null) {
                    close();
                    return;
                }

                // Initialize the project name and the shown path on the new root directory
                projectName = (String) projectCombo.getSelectedItem();
                // Here the field gets the path with the "\\Backtesting" part stripped, whereas the
                // constructor uses shortenPath.
                rootField.setText(BackCall.stripRoot(rootDir, "\\Backtesting"));
            } catch (Exception ex) {
                if (!AppState.hasStatusKo()) {
                    BacktestExporter.createMessageDialog(this, "Echec lors de la sélection du répertoire",
                            "Sélection d'un répertoire", JOptionPane.ERROR_MESSAGE);
                }
                ex.printStackTrace();
                // Raise the main frame flag even though the selection failed.
                BackCall.mainFrame.enableButtons(true);
            }
        } else {
            // Restore the selections not approved by the user
            projectName = savedProjectName;
            rootDir = savedRootDir;

            projectCombo = BackCall.populateProjectCombo(rootDir, projectCombo, false, projectName);

            if (projectCombo == null) {
                close();
                return;
            }
        }
    }

    /**
     * Chooses a root, refills the combo from it and requires at least one project directly under
     * that root.
     */
    private void chooseAndOpenRoot() {
        // Open a folder selection dialog for choosing projects root directory
        JIhmMain.createFolderChooser(rootDir = BackCall.installDir + rootField.getText().trim());

        // Show the folder selection dialog box
        dialogResult = JIhmMain.folderChooser.showDialog(this, "Sélection du répertoire des projets");

        if (dialogResult == JFileChooser.APPROVE_OPTION) {
            projectDir = JIhmMain.folderChooser.getSelectedFile();
            try {
                // Get canonical path so that a drive letter will precede the directories path
                rootDir = projectDir.getCanonicalPath();

                // First compute the full canonical path (rootDir), then the path shown in the field
                rootField.setText(BackCall.stripRoot(rootDir, "\\Backtesting"));
                // Rebuild rootDir from the field, so the combo is filled from the same path that
                // createProject will later compute.
                rootDir = BackCall.installDir + rootField.getText().trim();

                projectCombo = BackCall.populateProjectCombo(rootDir, projectCombo, false, projectName);

                if (projectCombo == null) {
                    close();
                    return;
                }
                projectName = (String) projectCombo.getSelectedItem();

                // A null selection means the root holds no project. The user is then sent to
                // browseRootDirectory, which does not call back into this method.
                if (projectName == null) {
                    BacktestExporter.createMessageDialog(this,
                            "Un répertoire racine des projets doit contenir au moins un projet situé directement à sa racine.\n"
                            + "Veuillez sélectionner un répertoire racine non inclus dans un projet et contenant au moins un projet.",
                            "Ouverture de projet", JOptionPane.ERROR_MESSAGE);
                    browseRootDirectory();
                }
            } catch (Exception ex) {
                if (!AppState.hasStatusKo()) {
                    BacktestExporter.createMessageDialog(this, "Echec lors de la sélection du répertoire",
                            "Sélection d'un répertoire", JOptionPane.ERROR_MESSAGE);
                }
                ex.printStackTrace();
                BackCall.mainFrame.enableButtons(true);
            }
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the internal frame */
        java.awt.EventQueue.invokeLater(new DialogStarter());
    }

    /**
     * Checks run in order: name present, root present, name characters, root outside ibt/ini, root
     * not itself a project. Only after that is the folder created. Every failed check shows a
     * message and returns with the dialog still open.
     */
    private void createProject() {
        // Get the project name from the combo
        try {
            projectName = (String) projectCombo.getSelectedItem();

            // Root directory is taken from the text field, relative to the application directory
            rootDir = BackCall.installDir + rootField.getText().trim();

            dialogResult = JFileChooser.APPROVE_OPTION;
            // The selection is null when the combo is empty and nothing has been typed.
            if ((projectName == null) || projectName.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le nom du projet.",
                        "Champ Projet vide", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // String concatenation never yields null, so only the empty test can fire.
            if ((rootDir == null) || rootDir.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le répertoire racine des projets.",
                        "Répertoire des projets vide", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The exact names ibt and ini are refused because they are the project's own subfolder
            // names. The comparison is case-sensitive, so "IBT" passes. The characters listed are
            // those Windows forbids in file names.
            invalidName = (projectName.contains("\\") || projectName.contains("/") || projectName.equals("ibt")
                    || projectName.equals("ini") || projectName.contains(":") || projectName.contains("*")
                    || projectName.contains("?") || projectName.contains("<") || projectName.contains(">")
                    || projectName.contains("|") || projectName.contains("\""));

            // Check validity of the project name
            if (invalidName) {
                BacktestExporter.createMessageDialog(this,
                        "Un projet ne peut s'appeler ni ibt ni ini ni contenir les caratères suivants : \\ / : * ? < > \" |",
                        "Erreur sur le nom du projet", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Check the validity of the selected root directory
            if (rootDir.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner un répertoire racine de projets.",
                        "Erreur sur le nom du projet", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // This tests the folder names of the whole path, including BackCall.installDir. Any root
            // with a folder named exactly "ibt" or "ini" in its path is refused; a folder such as
            // "Finitions" is accepted.
            invalidName = ((rootDir.replace('/', '\\') + "\\").contains("\\ibt\\")
                    || (rootDir.replace('/', '\\') + "\\").contains("\\ini\\"));

            if (invalidName) {
                BacktestExporter.createMessageDialog(this,
                        "Un répertoire racine des projets ne peut être un répertoire ibt ou ini ni un sous-répertoire de ibt ou ini.",
                        "Erreur sur le nom du projet", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // A folder holding both ibt and ini subfolders is taken to be a project, the same pair
            // created below. A folder with only one of them is accepted as a root.
            invalidName = new File(rootDir + "\\ibt").exists() && new File(rootDir + "\\ini").exists();

            if (invalidName) {
                BacktestExporter.createMessageDialog(this, "Un répertoire racine ne peut être inclus dans un projet existant.",
                        "Erreur sur le nom du projet", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Paths are joined with backslashes throughout, as Windows separators.
            projectPath = rootDir + "\\" + projectName;

            projectDir = new File(projectPath);

            projectDir = new File(projectPath);

            // An existing folder is not an error here. It sets ERROR_OPTION, and the message is
            // shown after the else branch.
            if (projectDir.exists()) {
                dialogResult = JFileChooser.ERROR_OPTION;
            } else {
                // If the parent directory does not exist then the creation stops early
                if (!projectDir.getParentFile().exists()) {
                    BacktestExporter.createMessageDialog(this, "Sélection d'un répertoire invalide",
                            "Sélection d'un répertoire", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The project must be located under the backtesting directory
                if (!projectPath.contains(BackCall.backtestingDir)) {
                    BacktestExporter.createMessageDialog(this,
                            "Veuillez sélectionner un sous-répertoire de :\n"
                            + BackCall.backtestingDir, "Sélection d'un répertoire invalide", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The project cannot be located inside an ibt directory
                if (projectPath.contains("\\ibt\\")) {
                    BacktestExporter.createMessageDialog(this,
                            "Création impossible dans un sous-répertoire de ibt :\n" + projectPath,
                            "Sélection d'un répertoire invalide", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The project cannot be located inside an ini directory
                if (projectPath.contains("\\ini\\")) {
                    BacktestExporter.createMessageDialog(this,
                            "Création impossible dans un sous-répertoire de ini :\n" + projectPath,
                            "Sélection d'un répertoire invalide", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // The open analysis grid saves its layout and closes before the BackCall paths are
                // switched to the new project; the grid of the previous project is dropped.
                if (BackCall.analysisGrid != null) {
                    JIhmAnalyseGrid.saveLayoutAndClose();
                    BackCall.analysisGrid = null;
                }

                // Create the project folder, then the ibt and ini pair that marks it as a project.
                projectDir.mkdir();

                new File(projectPath + "\\ibt").mkdir();
                new File(projectPath + "\\ini").mkdir();

                // Up to now, the project is empty, but let's register it with the new settings for an empty project
                // (no signal files, and no ini of the previous project to write to)
                BackCall.resetProjectSettings();
                BackCall.analysisFile = projectPath + "\\ini\\" + projectName + ".xls";
                BackCall.ibtPath = projectPath + "\\ibt\\";
                BackCall.ibtPathBackup = projectPath + "\\ibt\\";
                BackCall.stockFileName = "";
                BackCall.stockFileNameBackup = "";
                BackCall.cotationFileName = "";
                BackCall.cotationFileNameBackup = "";
                BackCall.projectCanonicalPath = BackCall.projectCanonicalPathBackup = projectDir.getCanonicalPath();

                // Clear every setting of the previously loaded project; only the two parameters
                // below are carried over.
                BackCall.iniProperties.clear();

                // We only use the "Referent" and "Market Reference" parameters from the last loaded project, if any
                if ((AppState.referenceMarket != 0) && !AppState.referenceCode.isEmpty()) {
                    BackCall.iniProperties.setProperty("param.marcheRef", String.valueOf(AppState.referenceMarket));

                    // The referent keeps only the text before its first space, so "ABC123 Name" is
                    // stored as "ABC123". AppState.referentEnd is updated as a side effect.
                    if ((AppState.referentEnd = AppState.referenceCode.indexOf(" ")) != -1) {
                        BackCall.iniProperties.setProperty("param.referent", AppState.referenceCode.substring(0, AppState.referentEnd));
                    } else {
                        BackCall.iniProperties.setProperty("param.referent", AppState.referenceCode);
                    }
                } else {
                    BackCall.iniProperties.setProperty("param.marcheRef", "1");
                    BackCall.iniProperties.setProperty("param.referent", "FR0003500008");
                }

                // Save all the settings now and reload them
                BackCall.saveAllSettings();
                BackCall.loadSettings();

                setVisible(false);
            }

            // A project with the same name already exists
            if (dialogResult == JFileChooser.ERROR_OPTION) {
                BacktestExporter.createMessageDialog(this,
                        "Un projet portant ce nom existe déjà dans ce répertoire.\n Veuillez saisir un autre nom de projet.",
                        "Création de projet", JOptionPane.ERROR_MESSAGE);
                return;
            } else {
                // BackCall.createDialog is this instance, registered in the constructor. close()
                // clears that registration before the new project is opened.
                BackCall.createDialog.close();
                BackCall.openProject(BackCall.analysisFile);
                BacktestExporter.createMessageDialog(this, "Projet " + projectName + " créé dans :\n" + rootDir,
                        "Création de projet", JOptionPane.INFORMATION_MESSAGE);
                BackCall.mainFrame.startAnalysis(true);
            }
        } catch (Exception ex) {
            // Any failure during the checks or the folder creation lands here. The message is
            // suppressed when AppState.hasStatusKo() is true.
            if (!AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Création de projet annulée.", "Création de projet", JOptionPane.ERROR_MESSAGE);
            }
            ex.printStackTrace();
        }
    }

    private void cancelDialog() {
        // Just cancel
        setVisible(false);
        dialogResult = JFileChooser.CANCEL_OPTION;
        close();
    }

    private static void clearHook() {
    }

    private static void resetHook() {
    }

    private static String getProjectName() {
        return projectName;
    }

    private static String getRootDir() {
        return rootDir;
    }

    private static int getDialogResult() {
        return dialogResult;
    }

    /**
     * Clearing BackCall.createDialog keeps the next constructor from disposing this frame again.
     * Grid controls are re-enabled only when an analysis grid exists.
     */
    final void close() {
        // Close the dialog
        setVisible(false);
        dispose();
        BackCall.createDialog = null;
        BackCall.mainFrame.enableButtons(true);
        // Restore grid controls
        if (BackCall.analysisGrid != null) {
            BackCall.analysisGrid.enableControls();
            BackCall.mainFrame.disableButtons(false);
        }
    }

    private class LoupeMouseListener extends java.awt.event.MouseAdapter {
        JIhmCreer adaptee;

        LoupeMouseListener(JIhmCreer adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            refreshHook();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            clearHook();
        }
    }

    private class LoupeActionListener implements java.awt.event.ActionListener {
        JIhmCreer adaptee;

        LoupeActionListener(JIhmCreer adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.onBrowseRequested();
        }
    }

    private class CreateActionListener implements java.awt.event.ActionListener {
        JIhmCreer adaptee;

        CreateActionListener(JIhmCreer adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.createProject();
        }
    }

    private class CancelActionListener2 implements java.awt.event.ActionListener {
        JIhmCreer adaptee;

        CancelActionListener2(JIhmCreer adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.cancelDialog();
        }
    }

    private class ProjectItemListener3 implements java.awt.event.ItemListener {
        JIhmCreer adaptee;

        ProjectItemListener3(JIhmCreer adaptee) {
            this.adaptee = adaptee;
        }

        public void itemStateChanged(java.awt.event.ItemEvent e) {
            resetHook();
        }
    }

    private class ProjectActionListener implements java.awt.event.ActionListener {
        JIhmCreer adaptee;

        ProjectActionListener(JIhmCreer adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            closeHook();
        }
    }

    /**
     * Teal text on ivory, red on beige for the selected row; the editor text follows the
     * selection of the popup rows.
     */
    private class ProjectRenderer implements javax.swing.ListCellRenderer {
        JIhmCreer adaptee;

        ProjectRenderer(JIhmCreer adaptee) {
            this.adaptee = adaptee;
        }

        public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (adaptee.projectCombo.isEditable()) {
                adaptee.projectCombo.getEditor().getEditorComponent().setForeground(isSelected && index != -1 ? BacktestAnalysisLoader.colorRed : BacktestAnalysisLoader.colorTeal);
            }
            javax.swing.JLabel label = new javax.swing.JLabel(value == null ? null : value.toString());
            label.setOpaque(true);
            label.setForeground(isSelected ? BacktestAnalysisLoader.colorRed : BacktestAnalysisLoader.colorTeal);
            label.setBackground(isSelected ? BacktestAnalysisLoader.colorBeige : BacktestAnalysisLoader.colorIvory);
            return label;
        }
    }

    /**
     * Test launch, after the start's own set-up (BackCall.initApp): the dialog is shown on a
     * screen-wide desktop of its own, placed on it as on the main window's.
     */
    private static final class DialogStarter implements Runnable {
        public void run() {
            BackCall.initApp();
            javax.swing.JFrame frame = new javax.swing.JFrame("frame");
            BackCall.desktopPane = new javax.swing.JDesktopPane();
            frame.setContentPane(BackCall.desktopPane);
            frame.setSize(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
            frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            frame.setVisible(true);
            new JIhmCreer();
        }
    }
}
