/*
 * Saves the open project's settings as a new .ini parameters file, chosen by folder and name,
 * inside the project directory, then copies the current .xls analysis file next to it and reopens
 * the project from that copy. The form state is kept in static fields that each handler reloads
 * from the text fields before building a path of the form rootDir\project\subFolder\name.ini. The
 * constructor registers the frame as the only BackCall.saveProjectFrame and disables the main
 * frame's buttons unless JIhmMain.busy was set. closeWindow clears that registration and
 * re-enables the buttons. Saving, deleting and browsing all rebuild the combo of .ini files
 * through BackCall.populateFileCombo.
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
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/*
 * Save project frame - save the project settings under a parameters file
 **/
public class SaveProjectFrame extends javax.swing.JInternalFrame {

    /**
     * Static form state shared by the constructor and the handlers; it outlives this frame and is
     * seen by the next instance, so each handler re-reads the text fields into it before use.
     */
    static String projectName = "";
    static String rootDir = "";
    /**
     * selectParamFolder acts only when the folder chooser returns 0, its approve result; any other
     * value leaves the fields as they were.
     */
    static int dialogResult = 1; // 1:Cancel Directory Selection
    /**
     * Holds the .ini being saved or deleted, or the folder picked in the chooser, depending on
     * which handler ran last.
     */
    static File selectedFile = null; // Selected file name
    static String filePath = "";
    static String subFolder = "";
    static String paramName = "";
    /**
     * Holds the typed combo text while the folder chooser repopulates the combo, so the name can
     * be put back afterwards.
     */
    static Object pendingItem = null;
    /**
     * Name of the target .ini without its extension; the copied .xls analysis file is given the
     * same base name.
     */
    static String fileBaseName = "";
    private static int searchIndex = 0;
    /**
     * Copied from JIhmMain.busy at construction; when true, the constructor does not disable the
     * main frame's buttons, and saveProject's success and failure paths do not re-enable them.
     */
    static boolean launchedFromMain = false;
    /**
     * Result of the last name check in saveProject; true stops the save.
     */
    static boolean invalidName = false;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton saveAsButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton browseButton;
    /**
     * Package visible because ParamRenderer reads it; it is also replaced by whatever
     * BackCall.populateFileCombo returns.
     */
    javax.swing.JComboBox paramCombo;
    private javax.swing.JLabel logoLabel;
    private javax.swing.JLabel paramsLabel;
    private javax.swing.JLabel projectLabel;
    javax.swing.JTextField projectField;
    javax.swing.JTextField rootField;
    javax.swing.JTextField subFolderField;

    /**
     * Creates new form Save project
     */
    public SaveProjectFrame() {

        // Any exception in this setup is logged below, and construction still goes on to show the
        // frame.
        try {

            // Only one internal frame is tracked in BackCall.saveProjectFrame. The previous one is
            // disposed before this frame takes its place.
            if (BackCall.saveProjectFrame != null) {
                BackCall.saveProjectFrame.dispose();
                BackCall.saveProjectFrame = null;
            }

            // Must be captured before BackCall.mainFrame.disableButtons runs, so later handlers
            // know whether to re-enable the buttons themselves.
            launchedFromMain = JIhmMain.busy;
            BackCall.ensureProjectDirs();

            if (!launchedFromMain) {
                BackCall.mainFrame.disableButtons(true);
            }

            // Refreshes the BackCall path fields that are read just below.
            BackCall.updateProjectPaths();
            paramName = BackCall.analysisBaseName;
            rootDir = BackCall.backtestingRoot;
            projectName = BackCall.projectParentName;

            // The frame is added to the desktop and registered before its components exist;
            // initComponents runs right after.
            BackCall.desktopPane.add(this);
            BackCall.saveProjectFrame = this;

            initComponents();
            // The shown subfolder is the part of analysisDir after rootRepertory, e.g.
            // rootRepertory "C:\\P\\proj" and analysisDir "C:\\P\\proj\\ini\\a" give "\\ini\\a";
            // if either is empty or analysisDir does not contain rootRepertory, "\\ini" is shown.
            if ((BackCall.analysisDir.isEmpty()) || (BackCall.rootRepertory.isEmpty()) || (!BackCall.analysisDir.contains(BackCall.rootRepertory))) {
                subFolderField.setText("\\ini");
            } else {
                subFolderField.setText(BackCall.analysisDir.substring(BackCall.rootRepertory.length()));
            }
            projectField.setText(projectName);
            subFolder = subFolderField.getText();
            // Lists the .ini files of rootDir\project\subfolder and preselects the current
            // analysis base name; the returned combo replaces the field.
            paramCombo = BackCall.populateFileCombo(rootDir + "\\" + projectName + subFolder, ".ini", paramCombo, paramName, false, true);
            // paramName becomes whatever populateFileCombo left selected, which may differ from
            // the name asked for.
            paramName = (String) paramCombo.getSelectedItem();
            // saveProject and selectParamFolder rebuild rootDir as BackCall.installDir plus this text,
            // so what is shown here must be the part of rootDir after appDir.
            rootField.setText(BackCall.stripRoot(rootDir, "\\Backtesting"));
            BacktestParamFile.placeInternalFrameRelativeTo(this, BackCall.mainFrame); // Position dialog window 
            repaint();
            // setSelected may throw a veto exception, which the catch below only logs.
            setSelected(true); // Bring the frame to the front 

        } catch (Exception ex) {
            Logger.getLogger(SaveProjectFrame.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The editor text starts teal; ParamRenderer then switches it between teal and red as
        // popup rows are selected.
        paramCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal); // Set the selected item colour in the text combo box
        setVisible(true);

        // The project check runs after the frame is shown, so the message appears over it before
        // it closes. It is skipped when AppState.hasStatusKo() is true.
        projectName = projectField.getText();
        if (((projectName == null) || (projectName.isEmpty())) && (!AppState.hasStatusKo())) {
            BacktestExporter.createMessageDialog(this, "Veuillez d'abord ouvrir ou créer un projet.", "Enregistrer un projet", JOptionPane.INFORMATION_MESSAGE);
            // closeWindow disposes this frame and re-enables the main frame's buttons, so the
            // dialog never stays open without a project.
            closeWindow();
        }

    } // constructor

    // Design the param combo box - not used
    private void applyComboStyle(Color fg) {
        UIManager.put("ComboBox.background", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonDarkShadow", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.selectionBackground", BacktestAnalysisLoader.colorSkyBlue);
        UIManager.put("ComboBox.buttonHighlight", BacktestAnalysisLoader.colorIvory); // arrow bg highlight
        UIManager.put("ComboBox.disabledBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonShadow", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.foreground", fg); // main text colour
        UIManager.put("ComboBox.disabledForeground", fg);
        UIManager.put("ComboBox.selectionForeground", fg);
        UIManager.put("ComboBox.foreground", fg);
        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName()); // Set buttons back to original appearance
        } catch (Exception ex) {
            Logger.getLogger(JIhmOuvrir.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); // Set the application's appearance consistent with the system
        } catch (Exception ex) {
            Logger.getLogger(JIhmOuvrir.class.getName()).log(Level.SEVERE, null, ex);
        }
        SwingUtilities.updateComponentTreeUI(paramCombo); // Apply the new look to the combo box
        paramCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
    }

    /**
     * Builds the widgets and their GroupLayout. The root, subfolder and project fields are
     * disabled, so the user changes the folder only through the browse button and the name only
     * through the editable combo.
     */
    private void initComponents() {

        projectLabel = new javax.swing.JLabel();
        rootField = new javax.swing.JTextField();
        saveAsButton = new StyledButton("Créer");
        cancelButton = new StyledButton("Fermer");
        paramsLabel = new javax.swing.JLabel();
        subFolderField = new javax.swing.JTextField();
        deleteButton = new javax.swing.JButton();
        projectField = new javax.swing.JTextField();
        logoLabel = new javax.swing.JLabel();
        paramCombo = new javax.swing.JComboBox<>();
        browseButton = new javax.swing.JButton();

        setBackground(BacktestAnalysisLoader.colorBeige);
        setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        setResizable(true);
        setTitle("Enregistrer un projet");
        setFrameIcon(AppState.defaultIcon);
        setMaximumSize(new java.awt.Dimension(AppState.scaleWithC(10000), AppState.scaleWithC(10000)));
        setMinimumSize(new java.awt.Dimension(400, 250));

        projectLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        projectLabel.setText("Projet : ");

        rootField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        rootField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        // rootField holds only the part of rootDir after BackCall.installDir; saveProject and
        // selectParamFolder add installDir back.
        rootField.setEnabled(false);
        rootField.setPreferredSize(new java.awt.Dimension(400, 20));

        saveAsButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        saveAsButton.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11)));
        saveAsButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        saveAsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/Valider.gif")));
        saveAsButton.setIcon(JIhmMain.validateIcon);
        saveAsButton.setText("Enregistrer sous...");
        saveAsButton.setToolTipText("Enregistrement du projet");
        saveAsButton.setBorder(null);
        saveAsButton.setContentAreaFilled(false);
        // The save button runs the whole save flow in saveProject.
        saveAsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveProject(evt);
            }
        });

        cancelButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11)));
        cancelButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/fermer.gif")));
        cancelButton.setIcon(JIhmMain.closeIcon);
        cancelButton.setText("Annuler");
        cancelButton.setToolTipText("Annulation de l'enregistrement");
        cancelButton.setBorder(null);
        cancelButton.setContentAreaFilled(false);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel(evt);
            }
        });

        paramsLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        paramsLabel.setText("Paramètres :");

        subFolderField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        subFolderField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        subFolderField.setEnabled(false);
        subFolderField.setPreferredSize(new java.awt.Dimension(400, 20));

        deleteButton.setBackground(BacktestAnalysisLoader.colorBeige);
        deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/suppr.gif")));
        deleteButton.setIcon(JIhmMain.deleteIcon);
        deleteButton.setToolTipText("Suppression d'un fichier de paramètres");
        deleteButton.setBorder(null);
        deleteButton.setContentAreaFilled(false);
        deleteButton.setFocusPainted(false);
        deleteButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                deleteButtonMouseEntered();
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                deleteButtonMouseExited();
            }

            public void mousePressed(java.awt.event.MouseEvent evt) {
                deleteButtonMousePressed();
            }
        });
        // The delete button removes the selected .ini and its same-named .xls through
        // deleteSelectedBacktest.
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        projectField.setEditable(false);
        projectField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        projectField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        projectField.setEnabled(false);
        projectField.setPreferredSize(new java.awt.Dimension(274, 20));

        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/logoIBT.gif")));
        logoLabel.setIcon(JIhmMain.logoIcon);

        // Editable so a new parameters name can be typed; saveProject and deleteSelectedBacktest
        // read it through getSelectedItem.
        paramCombo.setEditable(true);
        paramCombo.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        paramCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        paramCombo.setBorder(null);
        paramCombo.setPreferredSize(new java.awt.Dimension(400, 20));

        // The renderer needs this frame to reach paramCombo's editor while it paints popup rows.
        paramCombo.setRenderer(new ParamRenderer(this));

        browseButton.setBackground(BacktestAnalysisLoader.colorBeige);
        browseButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/loupe.gif")));
        browseButton.setIcon(JIhmMain.searchIcon);
        browseButton.setToolTipText("Sélection du répertoire racine des paramètres");
        browseButton.setBorder(null);
        browseButton.setContentAreaFilled(false);
        browseButton.setFocusPainted(false);
        browseButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                browseButtonMouseEntered();
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                browseButtonMouseExited();
            }

            public void mousePressed(java.awt.event.MouseEvent evt) {
                browseButtonMousePressed();
            }
        });

        // Browsing re-targets the subfolder and repopulates the combo while keeping the typed
        // name.
        browseButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        // Horizontally, the logo sits alone on top, with a label column, a column of fields that
        // grow from 276 pixels, an icon column (delete beside the combo, browse beside the
        // subfolder), and the two buttons aligned right.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(logoLabel)
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addComponent(saveAsButton)
                                                .addGap(18, 18, 18)
                                                .addComponent(cancelButton))
                                        .addGroup(layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(projectLabel)
                                                        .addComponent(paramsLabel))
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(paramCombo, 0, 276, Short.MAX_VALUE)
                                                        .addComponent(rootField, javax.swing.GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
                                                        .addComponent(subFolderField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
                                                        .addComponent(projectField, javax.swing.GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE))
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(deleteButton)
                                                        .addComponent(browseButton))))
                                .addGap(14, 14, 14))
        );
        // Vertically, the logo, project row, root field, parameters row, subfolder row and button
        // row follow each other with 18-pixel gaps between groups.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(logoLabel)
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(projectLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(projectField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addComponent(rootField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGap(18, 18, 18)
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(paramsLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(paramCombo, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                        .addComponent(deleteButton, javax.swing.GroupLayout.Alignment.TRAILING))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(subFolderField, javax.swing.GroupLayout.DEFAULT_SIZE, 21, Short.MAX_VALUE)
                                        .addComponent(browseButton))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(cancelButton)
                                        .addComponent(saveAsButton))
                                .addContainerGap())
        );

        pack();

    }

    // Write the project to a file
    private void saveProject(java.awt.event.ActionEvent evt) {

        // The save runs in a fixed order: check inputs, build the path, confirm overwrite, check
        // it lies in the project, write the .ini, copy the .xls, then close and reopen the project
        // on the copy.
        try {

            projectName = projectField.getText();
            if (((projectName == null) || (projectName.isEmpty())) && (!AppState.hasStatusKo())) {
                BacktestExporter.createMessageDialog(this, "Veuillez d'abord ouvrir ou créer un projet.", "Enregistrer un projet", JOptionPane.INFORMATION_MESSAGE);
                closeWindow();
                return;
            }
            subFolder = subFolderField.getText();
            // The selection may be a String or a ParamItem put there by the browse handler, so it
            // is read through toString.
            paramName = paramCombo.getSelectedItem() == null ? null : paramCombo.getSelectedItem().toString();

            if ((paramName == null) || (paramName.isEmpty())) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le nom du fichier des paramètres.", "Champ Paramètres vide", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Check validity of file name 
            invalidName = paramName.contains("\\") || paramName.contains("/") || paramName.toLowerCase().equals("ibt") || paramName.contains(":")
                    || paramName.contains("*") || paramName.contains("?") || paramName.toLowerCase().equals("ini")
                    || paramName.contains("<") || paramName.contains(">") || paramName.contains("|") || paramName.toLowerCase().equals("backtesting")
                    || paramName.contains("\"");

            if (invalidName) {
                BacktestExporter.createMessageDialog(
                        this,
                        "Un fichier de paramètres ne peut s'appeler ni \"ibt\" ni \"ini\" ni \"Backtesting\" ni contenir les caratères suivants : \\ / : * ? < > \" |",
                        "Erreur sur le nom du fichier des paramètres",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Rebuilds the absolute root from the install directory and the displayed relative
            // part, the reverse of the stripRoot call in the constructor.
            rootDir = BackCall.installDir + rootField.getText().trim();
            if ((rootDir == null) || (rootDir.isEmpty())) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le répertoire racine des paramètres.", "Répertoire des paramètres vide", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // E.g. rootDir "C:\\App\\Backtesting", project "P", subFolder "\\ini" and name "run1"
            // give "C:\\App\\Backtesting\\P\\ini\\run1.ini".
            filePath = rootDir + "\\" + projectName + subFolder + "\\" + paramName + ".ini";
            selectedFile = new File(filePath);

            // Check whether file already exists
            selectedFile = new File(filePath);
            // Only a NO_OPTION answer stops the save; any other answer overwrites the existing
            // file.
            if (selectedFile.exists()) {
                AppState.lastConfirmAnswer = BacktestExporter.confirm(this, "Fichier de paramètres " + selectedFile.getName() + " existant.\n" + "Veuillez fermer ce ficher si il est ouvert.\nSouhaitez-vous remplacer ce fichier ?", "Enregistrer sous...", JOptionPane.ERROR_MESSAGE);
                if (AppState.lastConfirmAnswer == JOptionPane.NO_OPTION) {
                    return;
                }
            }

            // Saving is only allowed inside the project directory
            if (!filePath.contains(BackCall.backupPath)) {
                // filePath must contain BackCall.backupPath anywhere in it; otherwise the user is
                // told and nothing is written.
                BacktestExporter.createMessageDialog(this, "L'enregistrement doit s'effectuer à l'intérieur du répertoire projet :\n " + BackCall.backupPath, "Enregistrer sous...", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // E.g. "run1.ini" gives fileBaseName "run1"; the ".ini" is added first when missing so
            // the last four characters cut are always the extension.
            fileBaseName = selectedFile.getName(); // Capture selected file base name
            if (!fileBaseName.endsWith(".ini")) {
                fileBaseName += ".ini";
            }
            fileBaseName = fileBaseName.substring(0, fileBaseName.length() - 4);

            if (filePath.length() < 5) { // Add extension if none is provided
                filePath += ".ini";
                selectedFile = new File(filePath);
            } else if (!(filePath.endsWith(".ini"))) {
                filePath += ".ini";
                selectedFile = new File(filePath);
            }

            // inputsFile briefly keeps the current analysis path while analysisFile is pointed at
            // the new .xls, so the settings written by saveAllSettings, which the copy below reads
            // from BackCall.iniFileHandle, name the new analysis file.
            BackCall.inputsFile = BackCall.analysisFile;
            BackCall.analysisFile = selectedFile.getParent() + "\\" + fileBaseName + ".xls";
            BackCall.saveAllSettings(); // Update all settings

            // Copies the freshly written settings file whole into the new .ini; the channels are
            // stored in AppState so releaseChannels can close them if the copy throws.
            AppState.setReadChannel(new FileInputStream(BackCall.iniFileHandle).getChannel());
            AppState.setWriteChannel(new FileOutputStream(selectedFile).getChannel());
            AppState.getReadChannel().transferTo(0, AppState.getReadChannel().size(), AppState.getWriteChannel());
            AppState.getReadChannel().close();
            AppState.setReadChannel((FileChannel) null);
            AppState.getWriteChannel().close();
            AppState.setWriteChannel((FileChannel) null);

            // Restores the original analysis path and rewrites the settings with it; then
            // inputsFile becomes the destination .xls beside the new .ini, e.g.
            // "...\\ini\\run1.xls".
            BackCall.analysisFile = BackCall.inputsFile;
            BackCall.saveAllSettings(); // Update all settings
            BackCall.inputsFile = selectedFile.getParent() + "\\" + fileBaseName + ".xls"; // Analysis file next to the new parameters file
            BackCall.analysisParent = new File(BackCall.inputsFile).getParent();

            // Save analysis file
            if (new File(BackCall.analysisFile).exists()) {
                try {
                    if (BackCall.analysisGrid != null) {
                        // The open analysis grid saves its layout and closes before the .xls is
                        // read, so the copy gets the latest layout.
                        JIhmAnalyseGrid.saveLayoutAndClose();
                    }
                    AppState.setReadChannel(new FileInputStream(new File(BackCall.analysisFile)).getChannel());
                    AppState.setWriteChannel(new FileOutputStream(new File(BackCall.inputsFile)).getChannel());
                    AppState.getReadChannel().transferTo(0, AppState.getReadChannel().size(), AppState.getWriteChannel());
                    AppState.getReadChannel().close();
                    AppState.setReadChannel((FileChannel) null);
                    AppState.getWriteChannel().close();
                    AppState.setWriteChannel((FileChannel) null);
                } catch (Exception e) {
                    // Closes whichever channel was left open before reporting the failure.
                    AppState.releaseChannels();
                    // When AppState.hasStatusKo() is true, a failed copy is not reported and the save
                    // goes on to open the new project.
                    if (!AppState.hasStatusKo()) {
                        try {
                            BacktestExporter.createMessageDialog(this, "Echec lors de la sauvegarde du fichier d'analyse.\nVeuillez fermer le fichier suivant si il est ouvert :\n" + BackCall.analysisFile, "Enregistrer sous...", JOptionPane.ERROR_MESSAGE);
                            return;
                        } catch (Exception ex1) {
                            Logger.getLogger(JIhmMain.class.getName()).log(Level.SEVERE, null, ex1);
                            return;
                        }
                    }
                }
            }
            // The copy becomes the current analysis file, and this frame is closed before
            // openProject loads it so the registration in BackCall.saveProjectFrame is already
            // cleared.
            BackCall.analysisFile = BackCall.inputsFile; // The copied analysis file becomes the current one
            BackCall.saveProjectFrame.closeWindow();
            BackCall.openProject(BackCall.analysisFile);
            BacktestExporter.createMessageDialog(this, "Projet " + paramName + " enregistré dans :\n" + BackCall.analysisDir, "Enregistrement de projet", JOptionPane.INFORMATION_MESSAGE);
            if (!launchedFromMain) {
                BackCall.mainFrame.enableButtons(true);
            }
            // Starts the analysis on the newly opened project, whether or not the buttons were
            // re-enabled.
            BackCall.mainFrame.startAnalysis(true);

        } catch (Exception ex) {
            // Any failure in the save closes open channels; the report names the target .ini,
            // whose canonical path may itself throw and is then only logged.
            AppState.releaseChannels();
            if (!AppState.hasStatusKo()) {
                try {
                    BacktestExporter.createMessageDialog(this, "Echec lors de la sauvegarde du projet.\n Veuillez fermer le fichier suivant si il est ouvert : \n" + selectedFile.getCanonicalPath() + ".", "Enregistrer sous...", JOptionPane.ERROR_MESSAGE);
                } catch (IOException ex1) {
                    Logger.getLogger(JIhmMain.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            if (!launchedFromMain) {
                BackCall.mainFrame.enableButtons(true);
            }
            ex.printStackTrace();
            return;
        }

    }

    /**
     * Hides the frame and closes it without saving; closeWindow re-enables the main frame's
     * buttons.
     */
    private void cancel(java.awt.event.ActionEvent evt) {
        setVisible(false);
        closeWindow();
    }

    private static void deleteButtonMouseEntered() {
    }

    private static void deleteButtonMouseExited() {
    }

    private static void deleteButtonMousePressed() {
    }

    // Delete the selected parameters file
    private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {
        deleteSelectedBacktest();
    }

    private static void browseButtonMouseEntered() {
    }

    private static void browseButtonMouseExited() {
    }

    private static void browseButtonMousePressed() {
    }

    // Select the parameters folder, keeping the text typed in the combo box
    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The typed text is wrapped in a ParamItem before selectParamFolder repopulates the combo,
        // because repopulating replaces the selection.
        String text = paramCombo.getSelectedItem().toString();
        pendingItem = createItem(text);
        selectParamFolder();
        paramCombo.setSelectedItem(pendingItem);
        // If the new folder already lists a file with the typed name, that entry is selected
        // instead; otherwise the typed item is appended, e.g. typed "run1" with run1.ini present
        // selects the listed entry.
        if (!selectItemByText(paramCombo, pendingItem.toString())) {
            paramCombo.addItem(pendingItem);
        }
    }

    // Wrap a text in a new combo item
    private Object createItem(String text) {
        // A ParamItem shows and matches by the given text, so selectItemByText can find an equal
        // name among the listed files.
        return new ParamItem(this, text);
    }

    // Select item in combo box
    static boolean selectItemByText(JComboBox combo, String text) {
        for (searchIndex = 0; searchIndex < combo.getItemCount(); searchIndex++) {
            if (combo.getItemAt(searchIndex).toString().equals(text)) {
                combo.setSelectedIndex(searchIndex);
                return true;
            }
        }
        return false;
    }

    // Open a folder selection dialog box and split the input file path into relative subfolder
    private void selectParamFolder() {

        rootDir = BackCall.installDir + rootField.getText().trim();
        subFolder = subFolderField.getText();
        projectName = projectField.getText();

        if (projectName == null) {
            BacktestExporter.createMessageDialog(this, "Veuillez choisir un autre répertoire racine des projets.", "Sélection d'un répertoire des paramètres", JOptionPane.ERROR_MESSAGE);
            return;
        }

        filePath = rootDir + "\\" + projectName + subFolder;
        String defaultDir = rootDir + "\\" + projectName + "\\ini";

        JIhmMain.createFolderChooserWithDefault(filePath, defaultDir);

        dialogResult = JIhmMain.folderChooser.showDialog(this, "Sélection du répertoire des paramètres");
        if (dialogResult == 0) {
            selectedFile = JIhmMain.folderChooser.getSelectedFile();

            try {
                // stripPrefix turns the canonical path of the chosen folder into the text kept in
                // the subfolder field, given rootDir, the project name and "\\ini".
                subFolderField.setText(BackCall.stripPrefix(selectedFile.getCanonicalPath(), rootDir, projectName, "\\ini"));
                subFolder = subFolderField.getText();
                // Refilled from the new folder with the project name passed as the entry to
                // preselect.
                paramCombo = BackCall.populateFileCombo(rootDir + "\\" + projectName + subFolder, ".ini", paramCombo, projectName, false, true); // Populate the parameter combo box
                paramName = (String) paramCombo.getSelectedItem(); // Store the parameters name
            } catch (Exception e) {
                if (!AppState.hasStatusKo()) {
                    BacktestExporter.createMessageDialog(this, "Echec lors de la sélection du répertoire", "Sélection d'un répertoire des paramètres", JOptionPane.ERROR_MESSAGE);
                }
                e.printStackTrace();
                return;
            }
        }
    } // method selectParamFolder

    // Open a folder selection dialog box and split the selected path into a relative project subfolder
    private void selectProjectFolder() {

        rootDir = BackCall.installDir + rootField.getText().trim();
        subFolder = subFolderField.getText();
        projectName = projectField.getText();

        if (projectName == null) {
            BacktestExporter.createMessageDialog(this, "Veuillez choisir un autre répertoire racine des projets.", "Ouverture de projet", JOptionPane.ERROR_MESSAGE);
            return;
        }

        filePath = rootDir + "\\" + projectName + subFolder;
        String defaultDir = rootDir + "\\" + projectName + "\\ini";

        JIhmMain.createFolderChooserWithDefault(filePath, defaultDir);

        dialogResult = JIhmMain.folderChooser.showDialog(this, "Sélection du répertoire des projets");
        if (dialogResult == 0) {
            selectedFile = JIhmMain.folderChooser.getSelectedFile();

            try {
                subFolderField.setText(BackCall.stripPrefix(selectedFile.getCanonicalPath(), rootDir, projectName, "\\ini"));
                subFolder = subFolderField.getText();
                return;
            } catch (Exception e) {
                if (!AppState.hasStatusKo()) {
                    BacktestExporter.createMessageDialog(this, "Echec lors de la sélection du répertoire", "Sélection d'un répertoire", JOptionPane.ERROR_MESSAGE);
                }
                e.printStackTrace();
                BackCall.mainFrame.enableButtons(true);
                return;
            }
        }
    } // method selectProjectFolder

    // Delete the selected parameters file and its analysis file
    private void deleteSelectedBacktest() {
        try {
            projectName = projectField.getText();
            if (((projectName == null) || (projectName.isEmpty())) && (!AppState.hasStatusKo())) {
                BacktestExporter.createMessageDialog(this, "Veuillez d'abord ouvrir ou créer un projet.", "Champ Projet vide", JOptionPane.INFORMATION_MESSAGE);
                closeWindow();
                return;
            }
            subFolder = subFolderField.getText();
            paramName = paramCombo.getSelectedItem() == null ? null : paramCombo.getSelectedItem().toString();

            if ((paramName == null) || (paramName.isEmpty())) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le nom du fichier des paramètres.", "Champ Paramètres vide", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Same path form as in saveProject, e.g. "...\\P\\ini\\run1.ini"; only the extension
            // changes for the .xls.
            filePath = rootDir + "\\" + projectName + subFolder + "\\" + paramName + ".ini";
            selectedFile = new File(filePath);

            // Check whether file exists
            if (selectedFile.exists()) {
                // Only a NO_OPTION answer cancels; any other answer deletes both files, and the
                // results of delete are not checked.
                AppState.lastConfirmAnswer = BacktestExporter.confirm(this, "Fichier des paramètres " + selectedFile.getName() + " existant.\n" + "Souhaitez-vous vraiment suppprimer ce fichier et le backtesting correspondant ?", "Suppression d'un backtesting", JOptionPane.ERROR_MESSAGE);
                if (AppState.lastConfirmAnswer == JOptionPane.NO_OPTION) {
                    return;
                }
                selectedFile.delete();
                filePath = rootDir + "\\" + projectName + subFolder + "\\" + paramName + ".xls";
                selectedFile = new File(filePath); // Delete associated analysis file
                selectedFile.delete();
            } else {
                // When the .ini is missing, the user is told, and a same-named .xls is still
                // deleted without asking.
                BacktestExporter.createMessageDialog(this, "Fichier de paramètres " + selectedFile.getName() + " inexistant.\n" + "Veuillez choisir un autre fichier de paramètres.\n", "Suppression d'un backtesting", JOptionPane.ERROR_MESSAGE);
                filePath = rootDir + "\\" + projectName + subFolder + "\\" + paramName + ".xls";
                selectedFile = new File(filePath);
                selectedFile.delete();
            }
            // Refilled with projectName as the entry to preselect, so the deleted name disappears
            // from the list.
            paramCombo = BackCall.populateFileCombo(rootDir + "\\" + projectName + subFolder, ".ini", paramCombo, projectName, false, true); // Populate the parameter combo box
            paramName = (String) paramCombo.getSelectedItem();
        } catch (Exception ex) {
            if (!AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Echec lors de la suppression du backtesting", "Suppression du backtesting", JOptionPane.ERROR_MESSAGE);
            }
            ex.printStackTrace();
            return;
        }
    }

    // Get the selected project name
    private static String getProjectName() {
        return projectName;
    }

    // Get the selected root directory
    private static String getRootDir() {
        return rootDir;
    }

    // Get the last dialog result
    private static int getDialogResult() {
        return dialogResult;
    }

    /**
     * Disposes the frame, clears BackCall.saveProjectFrame so a later instance starts fresh, and
     * re-enables the main frame's buttons. When an analysis grid exists, its controls are
     * re-enabled and disableButtons(false) is called on the main frame.
     */
    final void closeWindow() {
        setVisible(false);
        dispose();
        BackCall.saveProjectFrame = null;
        BackCall.mainFrame.enableButtons(true);
        if (BackCall.analysisGrid != null) {
            BackCall.analysisGrid.enableControls();
            BackCall.mainFrame.disableButtons(false);
        }
    } // Method closeWindow

    /**
     * Teal text on ivory, red on beige for the selected row; the editable combo's text follows
     * the selection of the popup rows.
     */
    private class ParamRenderer implements javax.swing.ListCellRenderer {
        SaveProjectFrame adaptee;

        ParamRenderer(SaveProjectFrame adaptee) {
            this.adaptee = adaptee;
        }

        /**
         * Swing paints the combo's closed display cell with index -1, so the editor text turns red
         * only while a popup row is selected and stays teal otherwise. A new opaque label is built
         * for every call.
         */
        public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (adaptee.paramCombo.isEditable()) {
                adaptee.paramCombo.getEditor().getEditorComponent().setForeground(isSelected && index != -1 ? BacktestAnalysisLoader.colorRed : BacktestAnalysisLoader.colorTeal);
            }
            javax.swing.JLabel label = new javax.swing.JLabel(value == null ? null : value.toString());
            label.setOpaque(true);
            label.setForeground(isSelected ? BacktestAnalysisLoader.colorRed : BacktestAnalysisLoader.colorTeal);
            label.setBackground(isSelected ? BacktestAnalysisLoader.colorBeige : BacktestAnalysisLoader.colorIvory);
            return label;
        }
    }

    /**
     * Combo item built from a typed text; it shows, and compares through, that text.
     */
    private class ParamItem {
        SaveProjectFrame adaptee;
        String text;

        ParamItem(SaveProjectFrame adaptee, String text) {
            this.adaptee = adaptee;
            this.text = text;
        }

        /**
         * The text shown in the combo editor and the value selectItemByText compares against.
         */
        public String toString() {
            return text;
        }
    }
}
