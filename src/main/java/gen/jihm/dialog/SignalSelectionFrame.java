/*
 * Lets the user pick the .ibt signal file for one of six signal slots on the analysis grid, three
 * input and three output, or delete a signal file from the chosen folder. The constructor closes
 * any frame already registered in BackCall.signalSelectionFrame and reads the slot's current path
 * to get a folder relative to the project. It fills the file combo from that folder and registers
 * itself. The buttons route to confirmSelection, cancel, browseSignalDirectory and
 * deleteSignalFile. Each of these rebuilds the full path as projectsDir + "\" + projectName +
 * signalsDir + "\" + fileName + ".ibt" from static fields that every instance shares. closeWindow
 * clears the registration and refreshes the grid.
 */
package gen.jihm.dialog;

import gen.back.BackCall;
import gen.back.BackFileOps;
import gen.back.BacktestAnalysisLoader;
import gen.back.BacktestExporter;
import gen.app.AppState;
import gen.report.BacktestParamFile;
import gen.jihm.JIhmMain;
import gen.utl.StyledButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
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
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Internal frame that is hosted on BackCall.desktopPane and kept at most once in
 * BackCall.signalSelectionFrame.
 */
public class SignalSelectionFrame extends JInternalFrame {

    /**
     * The mode must be one of "InS1", "InS2", "InS3", "OutS1", "OutS2" or "OutS3". Any other value
     * leaves initialPath and isInputMode at whatever the last frame left in these static fields.
     * Every exception in the setup is logged, and the frame is still made visible afterwards.
     */
    public SignalSelectionFrame(String mode) {
        try {
            // Opening a new frame disposes the one already shown, so the static fields below
            // belong only to the newest frame.
            if (BackCall.signalSelectionFrame != null) {
                BackCall.signalSelectionFrame.dispose();
                BackCall.signalSelectionFrame = null;
            }
            signalMode = mode;

            // Refreshes the shared project paths before backtestingRoot and projectParentName are
            // copied into the static fields.
            BackCall.updateProjectPaths();
            projectsDir = BackCall.backtestingRoot;
            projectName = BackCall.projectParentName;
            // Registration comes before initComponents, so closeWindow can clear it even if
            // building the widgets fails later on.
            BackCall.desktopPane.add(this);
            BackCall.signalSelectionFrame = this;

            // Must run before any setText call, because initComponents is what creates the text
            // fields and the combo.
            initComponents();
            projectNameField.setText(projectName);

            // Lecture des fichiers de signaux existants
            if (signalMode.equals("InS1")) {
                // Input slots set isInputMode to true and output slots set it to false;
                // populateFileCombo later receives this flag.
                initialPath = BackCall.analysisGrid.getInSignal1Path();
                isInputMode = true;
            } else if (signalMode.equals("InS2")) {
                initialPath = BackCall.analysisGrid.getInSignal2Path();
                isInputMode = true;
            } else if (signalMode.equals("InS3")) {
                initialPath = BackCall.analysisGrid.getInSignal3Path();
                isInputMode = true;
            } else if (signalMode.equals("OutS1")) {
                initialPath = BackCall.analysisGrid.getOutSignal1Path();
                isInputMode = false;
            } else if (signalMode.equals("OutS2")) {
                initialPath = BackCall.analysisGrid.getOutSignal2Path();
                isInputMode = false;
            } else if (signalMode.equals("OutS3")) {
                initialPath = BackCall.analysisGrid.getOutSignal3Path();
                isInputMode = false;
            }
            // A stored path that names a file is reduced to its parent folder. For example,
            // "R\P\ibt\run.ibt" becomes "R\P\ibt", so the combo lists the files next to the
            // current choice.
            if (initialPath != null) {
                initialFile = new File(initialPath);
                if (initialFile.isFile()) {
                    initialPath = initialFile.getParent();
                    initialFile = new File(initialPath);
                }
            }
            // With no stored path, or one that no longer exists on disk, the folder falls back to
            // "\ibt" under the project.
            if (initialPath == null || !new File(initialPath).exists()) {
                // le fichier initial n'existe pas => bloquer le chemin initial sur projet\ibt
                signalsDir = "\\ibt";
            } else {
                // Keeps only the part after the project folder. With projectsDir "R" and
                // projectName "P", the prefix "R\P" has length 3, so "R\P\ibt\x" gives "\ibt\x". A
                // path shorter than the prefix throws here, and the catch below then skips the
                // rest of the setup.
                prefixLength = (projectsDir + "\\" + projectName).length();
                signalsDir = initialPath.substring(prefixLength);
            }
            signalsDirField.setText(signalsDir);

            // Lists the ".ibt" files of project folder + signalsDir. The returned combo replaces
            // the field, and its selected item becomes the default fileName.
            fileCombo = BackCall.populateFileCombo(projectsDir + "\\" + projectName + signalsDir, ".ibt", fileCombo, "", false, isInputMode);
            fileName = (String) fileCombo.getSelectedItem();

            // on supprime la partie haute du répertoire des projets
            projectsDirField.setText(BackCall.stripRoot(projectsDir, "\\Backtesting"));
            // Places the frame next to the analysis grid frame.
            BacktestParamFile.placeInternalFrameRelativeTo(this, BackCall.analysisGrid);

            // Propagation de la couleur dans la combobox
            Color theBlueColor = BacktestAnalysisLoader.colorTeal;
            SignalSelectionFrame thisSignalSelectionFrame = this;

            // UIManager.put changes the global defaults, so every combo box that later gets a new
            // UI picks up these colours, not only this one.
            UIManager.put("ComboBox.background", BacktestAnalysisLoader.colorIvory);
            UIManager.put("ComboBox.buttonDarkShadow", BacktestAnalysisLoader.colorIvory);
            UIManager.put("ComboBox.buttonBackground", BacktestAnalysisLoader.colorIvory);
            UIManager.put("ComboBox.selectionBackground", BacktestAnalysisLoader.colorSkyBlue);
            UIManager.put("ComboBox.buttonHighlight", BacktestAnalysisLoader.colorIvory);
            UIManager.put("ComboBox.disabledBackground", BacktestAnalysisLoader.colorIvory);
            UIManager.put("ComboBox.buttonShadow", BacktestAnalysisLoader.colorIvory);
            UIManager.put("ComboBox.foreground", theBlueColor);
            UIManager.put("ComboBox.disabledForeground", theBlueColor);
            UIManager.put("ComboBox.selectionForeground", theBlueColor);

            // Propagation de la couleur dans l'éditeur de texte
            try {
                // Setting the system look and feel is also global. A failure is only logged, and
                // the colour steps below still run.
                String laf = UIManager.getSystemLookAndFeelClassName();
                UIManager.setLookAndFeel(laf);
            } catch (Exception ex) {
                Logger.getLogger(SignalSelectionFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Only this combo gets its UI rebuilt, so it takes the defaults set above at once.
            SwingUtilities.updateComponentTreeUI(thisSignalSelectionFrame.fileCombo);
            // The editable text part starts teal. FileComboRenderer then switches it between red
            // and teal as popup rows are selected.
            Component comp = thisSignalSelectionFrame.fileCombo.getEditor().getEditorComponent();
            comp.setForeground(BacktestAnalysisLoader.colorTeal);

            this.repaint();
            // setSelected can throw PropertyVetoException, which the outer catch logs.
            this.setSelected(true);

        } catch (Exception ex) {
            Logger.getLogger(SignalSelectionFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Outside the try, so the frame is shown even when some setup step threw.
        this.setVisible(true);
    }
    /**
     * Project folder name. It is read at construction and is not changed afterwards by any of the
     * handlers.
     */
    static String projectName = "";
    /**
     * Absolute projects root. The handlers reset it to installDir + the projects field text before
     * they build a path.
     */
    static String projectsDir = "";
    /**
     * Result of the last folder chooser dialog, compared with JFileChooser.APPROVE_OPTION.
     */
    static int dialogResult = JFileChooser.CANCEL_OPTION;
    /**
     * Holds either the signal file last checked or the folder last chosen, depending on which
     * handler ran last.
     */
    static File selectedFile = null;
    /**
     * Last full path built by a handler, for a file or for a folder.
     */
    static String signalFilePath = "";
    private static String initialPath = "";
    static boolean isInputMode = true;
    private static File initialFile = null;
    /**
     * Signals folder relative to the project folder, starting with a backslash, such as "\ibt".
     */
    static String signalsDir = "";
    /**
     * File name without its ".ibt" extension, as listed in the combo.
     */
    static String fileName = "";
    static String signalMode = "";
    private static int prefixLength = 0;
    private JButton deleteButton;
    private JButton cancelButton;
    private JButton selectButton;
    private JButton browseButton;
    /**
     * Package-visible; each populateFileCombo call may replace it with the combo it returns.
     */
    JComboBox fileCombo;
    private JLabel fileLabel;
    private JLabel logoLabel;
    private JLabel projectLabel;
    private JTextField projectNameField;
    /**
     * Disabled display field; its text is the projects root without the part stripped in the
     * constructor.
     */
    JTextField projectsDirField;
    /**
     * Disabled display field holding signalsDir. Only the browse dialog changes it after
     * construction.
     */
    JTextField signalsDirField;

    private void setComboBoxColors(Color theBlueColor) {
        UIManager.put("ComboBox.background", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonDarkShadow", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.selectionBackground", BacktestAnalysisLoader.colorSkyBlue);
        UIManager.put("ComboBox.buttonHighlight", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.disabledBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonShadow", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.foreground", theBlueColor);
        UIManager.put("ComboBox.disabledForeground", theBlueColor);
        UIManager.put("ComboBox.selectionForeground", theBlueColor);

        try {
            String laf = UIManager.getSystemLookAndFeelClassName();
            UIManager.setLookAndFeel(laf);
        } catch (Exception ex) {
            Logger.getLogger(SignalSelectionFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        SwingUtilities.updateComponentTreeUI(this.fileCombo);

        Component comp = this.fileCombo.getEditor().getEditorComponent();
        comp.setForeground(BacktestAnalysisLoader.colorTeal);
    }

    /**
     * Creates and styles the widgets, wires their listeners and lays them out with a GroupLayout.
     * The constructor must call it before it sets any field text.
     */
    private void initComponents() {
        projectLabel = new JLabel();
        projectsDirField = new JTextField();
        // The "Créer" label passed here is replaced by "Sélectionner" further down; likewise
        // "Fermer" becomes "Annuler".
        selectButton = new StyledButton("Créer");
        cancelButton = new StyledButton("Fermer");
        fileLabel = new JLabel();
        signalsDirField = new JTextField();
        browseButton = new JButton();
        fileCombo = new JComboBox();
        logoLabel = new JLabel();
        projectNameField = new JTextField();
        deleteButton = new JButton();
        setBackground(BacktestAnalysisLoader.colorBeige);
        setBorder(BorderFactory.createBevelBorder(0));
        setResizable(true);
        setTitle("Sélectionner des signaux");
        setFrameIcon(AppState.defaultIcon);

        // The maximum size is scaled by AppState.scaleWithC, while the minimum of 400 by 235 is a
        // fixed pixel size.
        setMaximumSize(new Dimension(AppState.scaleWithC(10000), AppState.scaleWithC(10000)));
        setMinimumSize(new Dimension(400, 235));

        projectLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        projectLabel.setText("Projet : ");

        projectsDirField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        projectsDirField.setHorizontalAlignment(SwingConstants.LEFT);
        // The path fields are read-only, so the user can change the folder only through the browse
        // button, which keeps it inside a real folder.
        projectsDirField.setEnabled(false);
        projectsDirField.setPreferredSize(new Dimension(400, 20));

        selectButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        selectButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11)));
        selectButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        selectButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/Valider.gif")));
        selectButton.setIcon(JIhmMain.validateIcon);
        selectButton.setText("Sélectionner");
        selectButton.setToolTipText("Sélection des signaux");
        selectButton.setBorder(null);
        selectButton.setContentAreaFilled(false);
        // Each listener keeps a reference to this frame and calls the matching private handler.
        selectButton.addActionListener(new SelectAction(this));

        cancelButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        cancelButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11)));
        cancelButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        cancelButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/fermer.gif")));
        cancelButton.setIcon(JIhmMain.closeIcon);
        cancelButton.setText("Annuler");
        cancelButton.setToolTipText("Annulation de la sélection");
        cancelButton.setBorder(null);
        cancelButton.setContentAreaFilled(false);
        cancelButton.addActionListener(new CancelAction(this));

        fileLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        fileLabel.setText("Fichier :");

        signalsDirField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        signalsDirField.setHorizontalAlignment(SwingConstants.LEFT);
        signalsDirField.setEnabled(false);
        signalsDirField.setPreferredSize(new Dimension(400, 20));

        browseButton.setBackground(BacktestAnalysisLoader.colorBeige);
        browseButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/loupe.gif")));
        browseButton.setIcon(JIhmMain.searchIcon);
        browseButton.setToolTipText("Sélection du répertoire racine des fichiers de signaux");
        browseButton.setBorder(null);
        browseButton.setContentAreaFilled(false);
        browseButton.setFocusPainted(false);
        browseButton.addMouseListener(new BrowseMouseListener(this));
        browseButton.addActionListener(new BrowseAction(this));

        fileCombo.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        // The renderer set below draws the list cells in its own colours.
        fileCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        fileCombo.setBorder(null);
        fileCombo.setPreferredSize(new Dimension(400, 20));
        // Colours the popup rows and the editor text; see FileComboRenderer.
        fileCombo.setRenderer(new FileComboRenderer(this));

        logoLabel.setIcon(new ImageIcon(getClass().getResource("/gen/images/logoIBT.gif")));
        logoLabel.setIcon(JIhmMain.logoIcon);

        projectNameField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        projectNameField.setHorizontalAlignment(SwingConstants.LEFT);
        projectNameField.setEnabled(false);
        projectNameField.setPreferredSize(new Dimension(400, 20));

        deleteButton.setBackground(BacktestAnalysisLoader.colorBeige);
        deleteButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/suppr.gif")));
        deleteButton.setIcon(JIhmMain.deleteIcon);
        deleteButton.setToolTipText("Suppression d'un fichier de signaux");
        deleteButton.setBorder(null);
        deleteButton.setContentAreaFilled(false);
        deleteButton.setFocusPainted(false);
        deleteButton.addMouseListener(new DeleteMouseListener(this));
        deleteButton.addActionListener(new DeleteAction(this));

        // Horizontally there are three columns: labels, stretching fields, and the delete and
        // browse icons, with the logo on its own row and the two action buttons pushed to the
        // trailing edge. Vertically the delete button lines up with the file row and the browse
        // button with the signals folder row.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(12, 12, 12)
                                                .addComponent(logoLabel))
                                        .addGroup(layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(projectLabel)
                                                        .addComponent(fileLabel))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(projectNameField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                                        .addComponent(projectsDirField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                                        .addComponent(fileCombo, 0, 0, Short.MAX_VALUE)
                                                        .addComponent(signalsDirField, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(deleteButton)
                                                        .addComponent(browseButton)))
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(selectButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cancelButton)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(logoLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                                .addGap(6, 6, 6)
                                                                .addComponent(projectLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                        .addComponent(projectNameField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(projectsDirField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGap(18, 18, 18)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                                .addGap(6, 6, 6)
                                                                .addComponent(fileLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                        .addComponent(fileCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                        .addComponent(deleteButton))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(signalsDirField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(browseButton))
                                .addGap(48, 48, 48)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(selectButton)
                                        .addComponent(cancelButton))
                                .addContainerGap())
        );
        // Sizes the frame to the preferred sizes of the layout.
        pack();
    }

    /**
     * Reads the three fields and the combo, checks them in order and stops at the first failure
     * with an error dialog. When the path points to an existing file, it stores that path in the
     * slot for signalMode, marks the work as modified and closes the frame; otherwise it reports
     * that the file is missing and leaves the frame open.
     */
    private void confirmSelection() {

        try {
            signalsDir = signalsDirField.getText();
            fileName = (String) fileCombo.getSelectedItem();
            // Because BackCall.installDir is put in front, the empty check below fails only when
            // both installDir and the trimmed field text are empty.
            projectsDir = BackCall.installDir + projectsDirField.getText().trim();

            if (projectName == null || projectName.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le nom du projet.", "Champ Projet vide", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (fileName == null || fileName.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le champ Fichier.", "Champ Fichier vide", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (projectsDir == null || projectsDir.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le répertoire racine des projets.", "Répertoire des projets vide", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // A folder ending in "\bak" is refused, so the slot cannot be set to a file in such a
            // folder.
            if (signalsDir == null || signalsDir.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le répertoire racine des signaux.", "Répertoire des signaux vide", JOptionPane.ERROR_MESSAGE);
                return;
            } else {
                if (signalsDir.endsWith("\\bak")) {
                    BacktestExporter.createMessageDialog(this, "Veuillez renseigner un répertoire racine des signaux différent de bak.", "Répertoire des signaux invalide", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            // Example: installDir "I", field "\B", projectName "P", signalsDir "\ibt" and file
            // "run" give "I\B\P\ibt\run.ibt".
            signalFilePath = projectsDir + "\\" + projectName + signalsDir + "\\" + fileName + ".ibt";

            selectedFile = new File(signalFilePath);
            if (selectedFile.exists()) {
                // Only the slot named by signalMode is written. A mode outside the six known
                // values still marks the work as modified and closes the frame without setting any
                // slot.
                if (signalMode.equals("InS1")) {
                    BackCall.analysisGrid.setInSignal1Path(signalFilePath);
                } else if (signalMode.equals("InS2")) {
                    BackCall.analysisGrid.setInSignal2Path(signalFilePath);
                } else if (signalMode.equals("InS3")) {
                    BackCall.analysisGrid.setInSignal3Path(signalFilePath);
                } else if (signalMode.equals("OutS1")) {
                    BackCall.analysisGrid.setOutSignal1Path(signalFilePath);
                } else if (signalMode.equals("OutS2")) {
                    BackCall.analysisGrid.setOutSignal2Path(signalFilePath);
                } else if (signalMode.equals("OutS3")) {
                    BackCall.analysisGrid.setOutSignal3Path(signalFilePath);
                }
                // Set after the slot, so the modified flag follows a real change of path.
                BackFileOps.setModified(Boolean.TRUE);
                closeWindow();
            } else {
                BacktestExporter.createMessageDialog(this, "Le fichier sélectionné n'existe pas.\n Veuillez saisir un nom de fichier existant.", "Sélection des signaux", JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception ex) {
            // When AppState.hasStatusKo() is true, the failure is only printed and no dialog is shown.
            if (!AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Sélection des signaux annulée", "Sélection des signaux", JOptionPane.ERROR_MESSAGE);
            }
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the ".ibt" file selected in the combo after a yes/no confirmation, then refills the
     * combo from the same folder. The frame stays open, except when the project name is empty and
     * AppState.hasStatusKo() is false; then it shows a message and closes.
     */
    private void deleteSignalFile() {

        try {
            signalsDir = signalsDirField.getText();
            fileName = (String) fileCombo.getSelectedItem();
            projectsDir = BackCall.installDir + projectsDirField.getText().trim();

            // When AppState.hasStatusKo() is true, an empty project name does not stop anything
            // here, and the method goes on to the file name check.
            if ((projectName == null || projectName.isEmpty()) && !AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Veuillez d'abord sélectionner un projet.", "Champ Projet vide", JOptionPane.INFORMATION_MESSAGE);
                closeWindow();
                return;
            }
            if (fileName == null || fileName.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le nom du fichier des signaux.", "Champ Fichier vide", JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (signalsDir == null || signalsDir.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le répertoire racine des signaux.", "Répertoire des signaux vide", JOptionPane.ERROR_MESSAGE);
                return;
            } else {
                // Files in a folder ending with "\bak" are refused, as in confirmSelection.
                if (signalsDir.endsWith("\\bak")) {
                    BacktestExporter.createMessageDialog(this, "Veuillez renseigner un répertoire racine des signaux différent de bak.", "Répertoire des signaux invalide", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            signalFilePath = projectsDir + "\\" + projectName + signalsDir + "\\" + fileName + ".ibt";

            selectedFile = new File(signalFilePath);
            if (selectedFile.exists()) {
                AppState.confirmChoice = BacktestExporter.confirm(this, "Fichier des signaux " + selectedFile.getName() + " existant.\nSouhaitez-vous vraiment suppprimer ce fichier ?", "Suppression des signaux", JOptionPane.YES_NO_OPTION);
                // Only NO_OPTION stops the deletion; any other value returned by the confirm
                // dialog goes on to delete the file.
                if (AppState.confirmChoice == JOptionPane.NO_OPTION) {
                    return;
                }
                // File.delete returns false instead of throwing, so a failed deletion is reported
                // here and the combo is still refilled.
                if (!selectedFile.delete()) {
                    BacktestExporter.createMessageDialog(this, "Echec lors de la suppression du fichier des signaux " + selectedFile.getName(), "Suppression des signaux", JOptionPane.ERROR_MESSAGE);
                }
            } else {
                BacktestExporter.createMessageDialog(this, "Fichier des signaux " + selectedFile.getName() + " inexistant.\nVeuillez choisir un autre nom de fichier des signaux.\n", "Suppression des signaux", JOptionPane.ERROR_MESSAGE);
            }
            // Refilled in every case that reaches this point, so a deleted file drops out of the
            // list and fileName moves to the new selection. Here projectName is passed where the
            // constructor passes an empty string.
            fileCombo = BackCall.populateFileCombo(projectsDir + "\\" + projectName + signalsDir, ".ibt", fileCombo, projectName, false, isInputMode);
            fileName = (String) fileCombo.getSelectedItem();

        } catch (Exception ex) {
            if (!AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Echec lors de la suppression du fichier des signaux", "Suppression des signaux", JOptionPane.ERROR_MESSAGE);
            }
            ex.printStackTrace();
        }
    }

    /**
     * Hides the frame, then disposes it, clears its registration and refreshes the grid through
     * closeWindow.
     */
    private void cancel() {
        // Fermeture de la fenêtre
        this.setVisible(false);
        closeWindow();
    }

    private static void browseButtonMouseEntered() {
    }

    private static void browseButtonMouseExited() {
    }

    private static void browseButtonMouseClicked() {
    }

    private void chooseSignalDirectory() {
        SignalSelectionFrame thisSignalSelectionFrame = this;
        projectsDir = BackCall.installDir + thisSignalSelectionFrame.projectsDirField.getText().trim();
        signalsDir = thisSignalSelectionFrame.signalsDirField.getText();

        signalFilePath = projectsDir + "\\" + projectName + signalsDir;
        String defaultFilePath = projectsDir + "\\" + projectName + "\\ibt";
        JIhmMain.createFolderChooserWithDefault(signalFilePath, defaultFilePath);

        dialogResult = JIhmMain.folderChooser.showDialog(thisSignalSelectionFrame, "Sélection du répertoire des signaux");
        if (dialogResult == JFileChooser.APPROVE_OPTION) {
            selectedFile = JIhmMain.folderChooser.getSelectedFile();
            try {
                signalsDir = selectedFile.getCanonicalPath();
                thisSignalSelectionFrame.signalsDirField.setText(BackCall.stripPrefix(signalsDir, projectsDir, projectName, "\\ibt"));
                signalsDir = thisSignalSelectionFrame.signalsDirField.getText();
                thisSignalSelectionFrame.fileCombo = BackCall.populateFileCombo(projectsDir + "\\" + projectName + signalsDir, ".ibt", thisSignalSelectionFrame.fileCombo, projectName, false, isInputMode);
                fileName = (String) thisSignalSelectionFrame.fileCombo.getSelectedItem();
            } catch (Exception ex) {
                if (!AppState.hasStatusKo()) {
                    BacktestExporter.createMessageDialog(thisSignalSelectionFrame, "Echec lors de la sélection du répertoire", "Sélection d'un répertoire", JOptionPane.ERROR_MESSAGE);
                }
                ex.printStackTrace();
            }
        }
    }

    private static void deleteButtonMouseEntered() {
    }

    private static void deleteButtonMouseExited() {
    }

    private static void deleteButtonMouseClicked() {
    }

    private void confirmDelete() {
        SignalSelectionFrame thisSignalSelectionFrame = this;
        try {
            signalsDir = thisSignalSelectionFrame.signalsDirField.getText();
            fileName = (String) thisSignalSelectionFrame.fileCombo.getSelectedItem();
            projectsDir = BackCall.installDir + thisSignalSelectionFrame.projectsDirField.getText().trim();

            if ((projectName == null || projectName.isEmpty()) && !AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(thisSignalSelectionFrame, "Veuillez d'abord sélectionner un projet.", "Champ Projet vide", JOptionPane.INFORMATION_MESSAGE);
                thisSignalSelectionFrame.closeWindow();
                return;
            }
            if (fileName == null || fileName.isEmpty()) {
                BacktestExporter.createMessageDialog(thisSignalSelectionFrame, "Veuillez renseigner le nom du fichier des signaux.", "Champ Fichier vide", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (signalsDir == null || signalsDir.isEmpty()) {
                BacktestExporter.createMessageDialog(thisSignalSelectionFrame, "Veuillez renseigner le répertoire racine des signaux.", "Répertoire des signaux vide", JOptionPane.ERROR_MESSAGE);
                return;
            } else {
                if (signalsDir.equals("bak")) {
                    BacktestExporter.createMessageDialog(thisSignalSelectionFrame, "Veuillez renseigner un répertoire racine des signaux différent de bak.", "Répertoire des signaux invalide", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            signalFilePath = projectsDir + "\\" + projectName + signalsDir + "\\" + fileName + ".ibt";
            selectedFile = new File(signalFilePath);
            if (selectedFile.exists()) {
                AppState.confirmChoice = BacktestExporter.confirm(thisSignalSelectionFrame, "Fichier des signaux " + selectedFile.getName() + " existant.\nSouhaitez-vous vraiment suppprimer ce fichier ?", "Suppression des signaux", JOptionPane.YES_NO_OPTION);
                if (AppState.confirmChoice == JOptionPane.NO_OPTION) {
                    return;
                }
                selectedFile.delete();
            } else {
                BacktestExporter.createMessageDialog(thisSignalSelectionFrame, "Fichier des signaux " + selectedFile.getName() + " inexistant.\nVeuillez choisir un autre nom de fichier des signaux.\n", "Suppression des signaux", JOptionPane.ERROR_MESSAGE);
            }
            thisSignalSelectionFrame.fileCombo = BackCall.populateFileCombo(projectsDir + "\\" + projectName + signalsDir, ".ibt", thisSignalSelectionFrame.fileCombo, projectName, false, isInputMode);
            fileName = (String) thisSignalSelectionFrame.fileCombo.getSelectedItem();

        } catch (Exception ex) {
            if (!AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(thisSignalSelectionFrame, "Echec lors de la suppression du fichier des signaux", "Suppression des signaux", JOptionPane.ERROR_MESSAGE);
            }
            ex.printStackTrace();
        }
    }

    /**
     * Opens the shared folder chooser on the current signals folder, with
     * projectsDir\projectName\ibt as its default. If the user approves a folder, its canonical
     * path is made project-relative through stripPrefix and shown, and the combo is refilled from
     * it. After a cancel the file list stays as it was, although projectsDir, signalsDir,
     * signalFilePath and dialogResult have already been refreshed.
     */
    private void browseSignalDirectory() {
        projectsDir = BackCall.installDir + projectsDirField.getText().trim();
        signalsDir = signalsDirField.getText();

        signalFilePath = projectsDir + "\\" + projectName + signalsDir;
        String defaultFilePath = projectsDir + "\\" + projectName + "\\ibt";
        JIhmMain.createFolderChooserWithDefault(signalFilePath, defaultFilePath);

        dialogResult = JIhmMain.folderChooser.showDialog(this, "Sélection du répertoire des signaux");
        if (dialogResult == JFileChooser.APPROVE_OPTION) {
            selectedFile = JIhmMain.folderChooser.getSelectedFile();
            try {
                // The canonical path removes "." and ".." parts and gives a single absolute form,
                // so stripPrefix gets a consistent prefix to remove.
                signalsDir = selectedFile.getCanonicalPath();
                signalsDirField.setText(BackCall.stripPrefix(signalsDir, projectsDir, projectName, "\\ibt"));
                // Read back from the field so that signalsDir holds the relative form, which the
                // path rebuilding code depends on.
                signalsDir = signalsDirField.getText();
                // The combo comes from the newly chosen folder, and its selected item becomes the
                // new fileName.
                fileCombo = BackCall.populateFileCombo(projectsDir + "\\" + projectName + signalsDir, ".ibt", fileCombo, projectName, false, isInputMode);
                fileName = (String) fileCombo.getSelectedItem();
            } catch (Exception ex) {
                if (!AppState.hasStatusKo()) {
                    BacktestExporter.createMessageDialog(this, "Echec lors de la sélection du répertoire", "Sélection d'un répertoire", JOptionPane.ERROR_MESSAGE);
                }
                ex.printStackTrace();
            }
        }
    }

    private static String getProjectName() {
        return projectName;
    }

    private static String getProjectsDir() {
        return projectsDir;
    }

    /**
     * Hides and disposes the frame, then clears BackCall.signalSelectionFrame so the next
     * constructor has nothing to dispose. The grid is refreshed only when it exists, so it shows
     * any path set by confirmSelection.
     */
    public final void closeWindow() {
        this.setVisible(false);
        this.dispose();
        BackCall.signalSelectionFrame = null;
        if (BackCall.analysisGrid != null) {
            BackCall.analysisGrid.refresh();
        }
    }

    /**
     * Select button listener that runs confirmSelection on the frame it was given.
     */
    private class SelectAction implements ActionListener {
        SignalSelectionFrame adaptee;

        SelectAction(SignalSelectionFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.confirmSelection();
        }
    }

    /**
     * Cancel button listener that closes the frame without changing any slot.
     */
    private class CancelAction implements ActionListener {
        SignalSelectionFrame adaptee;

        CancelAction(SignalSelectionFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.cancel();
        }
    }

    private class BrowseMouseListener extends MouseAdapter {
        SignalSelectionFrame adaptee;

        BrowseMouseListener(SignalSelectionFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(MouseEvent e) {
            browseButtonMouseEntered();
        }

        public void mouseExited(MouseEvent e) {
            browseButtonMouseExited();
        }

        public void mouseClicked(MouseEvent e) {
            browseButtonMouseClicked();
        }
    }

    /**
     * Browse button listener that opens the signals folder chooser.
     */
    private class BrowseAction implements ActionListener {
        SignalSelectionFrame adaptee;

        BrowseAction(SignalSelectionFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.browseSignalDirectory();
        }
    }

    private class DeleteMouseListener extends MouseAdapter {
        SignalSelectionFrame adaptee;

        DeleteMouseListener(SignalSelectionFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(MouseEvent e) {
            deleteButtonMouseEntered();
        }

        public void mouseExited(MouseEvent e) {
            deleteButtonMouseExited();
        }

        public void mouseClicked(MouseEvent e) {
            deleteButtonMouseClicked();
        }
    }

    /**
     * Delete button listener that runs deleteSignalFile.
     */
    private class DeleteAction implements ActionListener {
        SignalSelectionFrame adaptee;

        DeleteAction(SignalSelectionFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.deleteSignalFile();
        }
    }

    /**
     * Teal text on ivory, red on beige for the selected row; the editor text follows the
     * selection of the popup rows.
     */
    private class FileComboRenderer implements ListCellRenderer {
        SignalSelectionFrame adaptee;

        FileComboRenderer(SignalSelectionFrame adaptee) {
            this.adaptee = adaptee;
        }

        /**
         * Returns a new label for each call. The value is cast to String, so the combo items must
         * be strings or null.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The combo's UI builds its popup before its editor.
            if (adaptee.fileCombo.getEditor() != null) {
                // An index of -1 is the combo's own closed display cell. The editor text therefore
                // turns red only while a popup row is selected, and stays teal otherwise.
                adaptee.fileCombo.getEditor().getEditorComponent().setForeground(isSelected && index != -1 ? BacktestAnalysisLoader.colorRed : BacktestAnalysisLoader.colorTeal);
            }
            JLabel label = new JLabel((String) value);
            // Without setOpaque the label would paint no background, and the ivory or beige colour
            // would not show.
            label.setOpaque(true);
            label.setForeground(isSelected ? BacktestAnalysisLoader.colorRed : BacktestAnalysisLoader.colorTeal);
            label.setBackground(isSelected ? BacktestAnalysisLoader.colorBeige : BacktestAnalysisLoader.colorIvory);
            return label;
        }
    }
}
