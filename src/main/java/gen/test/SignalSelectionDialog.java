/*
 * Shows an internal frame where the user picks an existing signal file (.ibt) inside a project's
 * signals folder, browses to another folder, or deletes a file. The constructor builds the
 * widgets, works out the starting signals folder from the stored root path, fills the file combo
 * through BackCall.populateFileCombo and then shows the frame. Each button handler copies the two
 * disabled text fields and the combo selection into the static fields. It then rebuilds the path
 * as projectRoot\projectName plus the signals folder plus \name.ibt and checks that path on disk.
 * Because the state fields are static, all instances and all handlers share one projectName,
 * projectRoot, signalsDirectory and selectedFile.
 */
package gen.test;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BackFileOps;
import gen.back.BacktestExporter;
import gen.back.BacktestAnalysisLoader;
import gen.report.BacktestParamFile;
import gen.jihm.JIhmMain;
import gen.utl.StyledButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A JInternalFrame that is placed relative to BackCall.mainFrame. Every path that ends the dialog
 * goes through close(), which hides and then disposes it.
 */
public class SignalSelectionDialog extends javax.swing.JInternalFrame {
    
    /**
     * Project folder name that sits between projectRoot and the signals folder in every path built
     * here. Each handler and the renderer test it for emptiness before doing anything else.
     */
    static String projectName = "";
    /**
     * Static, so the reset at the start of the constructor also changes the value seen by any
     * other instance of this frame.
     */
    static String projectRoot = "";
    /**
     * Starts as CANCEL_OPTION. Only the browse handler overwrites it, with the folder chooser's
     * result.
     */
    static int dialogResult = JFileChooser.CANCEL_OPTION;
    /**
     * Holds the folder chosen in the browse handler, then the .ibt file built by select or delete.
     * After a successful select it is left pointing at the existing file.
     */
    static File selectedFile = null;
    /**
     * Last path assembled by a handler: a folder path in browse, and a full .ibt file path in
     * select and delete.
     */
    static String signalFilePath = "";
    /**
     * Stored starting location. If it names a file, the constructor swaps in its parent folder
     * before deriving signalsDirectory from it.
     */
    private static String rootPath = "";
    private static java.io.File rootFile = null;
    static String signalsDirectory = "";
    static String selectedFileName = "";
    private static String lastSignalPath;
    /**
     * Length of projectRoot + "\" + projectName, used to cut that prefix off rootPath and keep
     * only the project-relative part.
     */
    private static int prefixLength = 0;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton selectButton;
    private javax.swing.JButton browseButton;
    /**
     * Package-private, and reassigned with whatever BackCall.populateFileCombo returns. Read it
     * through this field rather than through a saved reference.
     */
    JComboBox fileCombo;
    private javax.swing.JLabel fileLabel;
    private javax.swing.JLabel projectLabel;
    /**
     * Disabled, so the user cannot type in it. The constructor fills it with BackCall.stripRoot
     * applied to projectRoot.
     */
    JTextField projectRootField;
    /**
     * Disabled as well. Holds the signals folder relative to the project, always starting with a
     * backslash, for example \ibt.
     */
    JTextField signalsDirectoryField;

    /**
     * Builds the widgets, wires the four handlers, lays them out, derives the start folder, fills
     * the combo and shows the frame. Any exception during setup is logged by the catch at the end,
     * and setVisible(true) still runs after it.
     */
    private SignalSelectionDialog(String location) {
        try {
            this.projectRoot = "";
            this.projectLabel = new javax.swing.JLabel();
            this.projectRootField = new javax.swing.JTextField();
            this.selectButton = new StyledButton("Créer");
            this.cancelButton = new StyledButton("Fermer");
            this.fileLabel = new javax.swing.JLabel();
            this.signalsDirectoryField = new javax.swing.JTextField();
            this.browseButton = new javax.swing.JButton();
            this.fileCombo = new JComboBox<>();
            this.deleteButton = new javax.swing.JButton();

            // Final alias so the lambdas and anonymous classes below can refer to this frame.
            // Inside the anonymous renderer, a plain this would mean the renderer itself.
            final SignalSelectionDialog dialog = this;

            dialog.setBackground(BacktestAnalysisLoader.colorBeige);
            dialog.setBorder(javax.swing.BorderFactory
                    .createBevelBorder(javax.swing.border.BevelBorder.RAISED));
            dialog.setResizable(true);
            dialog.setTitle("Sélectionner des signaux");
            dialog.setFrameIcon(AppState.defaultIcon);
            dialog.setMaximumSize(new java.awt.Dimension(1000, 235));
            dialog.setMinimumSize(new java.awt.Dimension(400, 235));

            projectLabel.setText("Projet : ");

            projectRootField.setHorizontalAlignment(SwingConstants.LEFT);
            projectRootField.setEnabled(false);
            projectRootField.setPreferredSize(new java.awt.Dimension(400, 20));

            selectButton.setBackground(BacktestAnalysisLoader.colorMintLight);
            selectButton
                    .setFont(
                            new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
            selectButton.setForeground(BacktestAnalysisLoader.colorGrey70);
            selectButton.setIcon(
                    new ImageIcon(getClass().getResource("/gen/images/Valider.gif")));
            selectButton.setText("Sélectionner");
            selectButton.setToolTipText("Sélection des signaux");
            selectButton.setBorder(null);
            selectButton.setContentAreaFilled(false);
            // Select handler: copies the widgets into the static fields and validates in a fixed
            // order (project name, file, root, signals folder, not bak). It stops at the first
            // failure with an error dialog, and only then requires the file to exist.
            selectButton.addActionListener((ActionEvent evt) -> {
                try {
                    // getSelectedItem() returns null when the combo is empty, so an empty folder
                    // fails the file-name check below instead of building a path.
                    dialog.signalsDirectory = dialog.signalsDirectoryField.getText();
                    dialog.selectedFileName = (String) dialog.fileCombo.getSelectedItem();
                    // Each handler rebuilds projectRoot as BackCall.installDir plus the trimmed field
                    // text. The field is filled at the end of the constructor with stripRoot
                    // applied.
                    dialog.projectRoot = BackCall.installDir + dialog.projectRootField.getText().trim();

                    if (dialog.projectName == null || dialog.projectName.isEmpty()) {
                        BacktestExporter.createMessageDialog(dialog,
                                "Veuillez renseigner le nom du projet.", "Champ Projet vide",
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    if (dialog.selectedFileName == null || dialog.selectedFileName.isEmpty()) {
                        BacktestExporter.createMessageDialog(dialog,
                                "Veuillez renseigner le champ Fichier.", "Champ Fichier vide",
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    if (dialog.projectRoot == null || dialog.projectRoot.isEmpty()) {
                        BacktestExporter.createMessageDialog(dialog,
                                "Veuillez renseigner le répertoire racine des projets.",
                                "Répertoire des projets vide", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    if (dialog.signalsDirectory == null || dialog.signalsDirectory.isEmpty()) {
                        BacktestExporter.createMessageDialog(dialog,
                                "Veuillez renseigner le répertoire racine des signaux.",
                                "Répertoire des signaux vide", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // The field holds the folder below the project, with its leading backslash (\ibt\bak).
                    if (dialog.signalsDirectory.equals("bak") || dialog.signalsDirectory.endsWith("\\bak")) {
                        BacktestExporter.createMessageDialog(dialog,
                                "Veuillez renseigner un répertoire racine des signaux différent de bak.",
                                "Répertoire des signaux invalide", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    // Worked example: installDir C:\App, field text \Proj, project demo, folder
                    // \ibt and file run1 give C:\App\Proj\demo\ibt\run1.ibt. signalsDirectory must
                    // keep its leading backslash, or the project and folder names run together.
                    signalFilePath = dialog.projectRoot + "\\" + dialog.projectName
                            + dialog.signalsDirectory + "\\" + dialog.selectedFileName + ".ibt";
                    dialog.selectedFile = new java.io.File(signalFilePath);

                    if (dialog.selectedFile.exists()) {
                        // The modified flag is raised only for an existing file and before
                        // close(). A missing file leaves the frame open with the flag untouched.
                        BackFileOps.setModified(Boolean.TRUE);
                        dialog.close();
                    } else {
                        BacktestExporter.createMessageDialog(dialog,
                                "Le fichier sélectionné n'existe pas.\n Veuillez saisir un nom de fichier existant.",
                                "Sélection des signaux", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                } catch (Exception e) {
                    // Error dialogs in the catch blocks are suppressed while AppState.hasStatusKo() is
                    // true. The stack trace is printed either way.
                    if (!AppState.hasStatusKo()) {
                        BacktestExporter.createMessageDialog(dialog,
                                "Sélection des signaux annulée", "Sélection des signaux",
                                JOptionPane.ERROR_MESSAGE);
                    }
                    e.printStackTrace();
                }
            });

            cancelButton.setBackground(BacktestAnalysisLoader.colorMintLight);
            cancelButton.setFont(
                    new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
            cancelButton.setForeground(BacktestAnalysisLoader.colorGrey70);
            cancelButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/fermer.gif")));
            cancelButton.setText("Annuler");
            cancelButton.setToolTipText("Annulation de la sélection");
            cancelButton.setBorder(null);
            cancelButton.setContentAreaFilled(false);
            // Cancel closes the frame without touching selectedFile or the modified flag, so
            // values stored by an earlier handler stay in the static fields.
            cancelButton.addActionListener((ActionEvent evt) -> {
                dialog.setVisible(false);
                dialog.close();
            });

            fileLabel.setText("Fichier :");

            signalsDirectoryField.setHorizontalAlignment(SwingConstants.LEFT);
            signalsDirectoryField.setEnabled(false);
            signalsDirectoryField.setPreferredSize(new java.awt.Dimension(400, 20));

            browseButton.setBackground(BacktestAnalysisLoader.colorBeige);
            browseButton.setToolTipText("Sélection du répertoire racine des fichiers de signaux");
            browseButton.setBorder(null);
            browseButton.setContentAreaFilled(false);
            browseButton.setFocusPainted(false);
            browseButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                }

                @Override
                public void mouseExited(MouseEvent e) {
                }

                @Override
                public void mousePressed(MouseEvent e) {
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                }
            });
            // Browse handler: opens the shared JIhmMain folder chooser for the current signals
            // folder. On approval it makes the chosen folder project-relative again and reloads
            // the combo from it.
            browseButton.addActionListener((ActionEvent evt) -> {
                // The root is rebuilt first, so the chooser paths and the reload below both use
                // the current field text.
                dialog.projectRoot = BackCall.installDir + dialog.projectRootField.getText().trim();

                dialog.signalsDirectory = dialog.signalsDirectoryField.getText();
                // This path has no file part, only the current signals folder, for example
                // C:\App\Proj\demo\ibt.
                dialog.signalFilePath = dialog.projectRoot + "\\" + dialog.projectName
                        + dialog.signalsDirectory;
                // Receives the current signals folder and the project's \ibt folder. The chooser
                // itself is the static JIhmMain.folderChooser, shown just after.
                JIhmMain.createFolderChooserWithDefault(dialog.signalFilePath,
                        dialog.projectRoot + "\\" + dialog.projectName + "\\ibt");
                dialog.dialogResult = JIhmMain.folderChooser.showDialog(dialog,
                        "Sélection du répertoire des signaux");

                // A cancelled chooser leaves the fields, the combo and signalsDirectory as they
                // were before the click.
                if (dialog.dialogResult == JFileChooser.APPROVE_OPTION) {
                    dialog.selectedFile = JIhmMain.folderChooser.getSelectedFile();
                    try {
                        // The canonical path is absolute. stripPrefix turns it back into the
                        // project-relative form, and reading it back from the field keeps
                        // signalsDirectory and the field text identical.
                        dialog.signalsDirectory = dialog.selectedFile.getCanonicalPath();
                        dialog.signalsDirectoryField.setText(
                                BackCall.stripPrefix(dialog.signalsDirectory, dialog.projectRoot,
                                        dialog.projectName, "\\ibt"));
                        dialog.signalsDirectory = dialog.signalsDirectoryField.getText();
                        // Reloads the .ibt names from the new folder. selectedFileName then takes
                        // whichever item the returned combo has selected.
                        dialog.fileCombo = BackCall.populateFileCombo(
                                dialog.projectRoot + "\\" + dialog.projectName
                                        + dialog.signalsDirectory,
                                ".ibt", dialog.fileCombo, dialog.projectName, false, true);
                        dialog.selectedFileName = (String) dialog.fileCombo.getSelectedItem();
                    } catch (Exception e) {
                        if (!AppState.hasStatusKo()) {
                            BacktestExporter.createMessageDialog(dialog,
                                    "Echec lors de la sélection du répertoire",
                                    "Sélection d'un répertoire", JOptionPane.ERROR_MESSAGE);
                        }
                        e.printStackTrace();
                    }
                }
            });

            fileCombo.setForeground(BacktestAnalysisLoader.colorGreen);
            fileCombo.setBorder(null);
            fileCombo.setPreferredSize(new java.awt.Dimension(400, 20));
            // Custom renderer: on each call it builds the label and also recolours the combo
            // editor and the popup list.
            fileCombo.setRenderer(new ListCellRenderer() {

                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index,
                        boolean isSelected, boolean cellHasFocus) {
                    // The renderer runs on every cell paint. With an empty project name, this
                    // warning and close() are therefore triggered from painting, not from a user
                    // action. Hiding the frame first keeps the warning from firing again.
                    if (dialog.projectName.isEmpty() && !AppState.hasStatusKo() && dialog.isVisible()) {
                        dialog.setVisible(false);
                        BacktestExporter.createMessageDialog(dialog,
                                "Veuillez d'abord sélectionner un projet.", "Champ Projet vide",
                                JOptionPane.WARNING_MESSAGE);
                        dialog.close();
                    }
                    // Index -1 is the combo's closed display cell, so the shown value stays teal
                    // and only a highlighted row in the popup turns red.
                    fileCombo.getEditor().getEditorComponent().setForeground(
                            isSelected && !(index == -1) ? BacktestAnalysisLoader.colorRed
                                    : BacktestAnalysisLoader.colorTeal);
                    list.setSelectionForeground(isSelected ? BacktestAnalysisLoader.colorRed
                            : BacktestAnalysisLoader.colorTeal);
                    list.setForeground(isSelected ? BacktestAnalysisLoader.colorRed
                            : BacktestAnalysisLoader.colorTeal);
                    list.setBackground(isSelected ? BacktestAnalysisLoader.colorBeige
                            : BacktestAnalysisLoader.colorIvory);
                    list.setSelectionBackground(isSelected ? BacktestAnalysisLoader.colorBeige
                            : BacktestAnalysisLoader.colorIvory);
                    // A new JLabel is made on each call. The value is cast to String, so the combo
                    // must hold strings.
                    JLabel mySelf = new JLabel((String) value);
                    return mySelf;
                }

            });

            deleteButton.setBackground(BacktestAnalysisLoader.colorBeige);
            deleteButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/suppr.gif")));
            deleteButton.setToolTipText("Suppression d'un fichier de signaux");
            deleteButton.setBorder(null);
            deleteButton.setContentAreaFilled(false);
            deleteButton.setFocusPainted(false);
            deleteButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                }

                @Override
                public void mouseExited(MouseEvent e) {
                }

                @Override
                public void mousePressed(MouseEvent e) {
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                }
            });
            // Delete handler: reads the widgets and builds the path the same way as select, asks
            // for confirmation before removing an existing file, then reloads the combo.
            deleteButton.addActionListener((ActionEvent evt) -> {
                try {
                    // Unlike select, this handler has no check that projectRoot is non-empty.
                    dialog.signalsDirectory = dialog.signalsDirectoryField.getText();
                    dialog.selectedFileName = (String) dialog.fileCombo.getSelectedItem();
                    dialog.projectRoot = BackCall.installDir + dialog.projectRootField.getText().trim();

                    // Unlike the select handler, this project check is skipped when
                    // AppState.hasStatusKo() is true.
                    if ((dialog.projectName == null || dialog.projectName.isEmpty())
                            && !AppState.hasStatusKo()) {
                        BacktestExporter.createMessageDialog(dialog,
                                "Veuillez d'abord sélectionner un projet.", "Champ Projet vide",
                                JOptionPane.INFORMATION_MESSAGE);
                        dialog.close();
                        return;
                    }
                    if (dialog.selectedFileName == null || dialog.selectedFileName.isEmpty()) {
                        BacktestExporter.createMessageDialog(dialog,
                                "Veuillez renseigner le nom du fichier des signaux.",
                                "Champ Fichier vide", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    if (dialog.signalsDirectory == null || dialog.signalsDirectory.isEmpty()) {
                        BacktestExporter.createMessageDialog(dialog,
                                "Veuillez renseigner le répertoire racine des signaux.",
                                "Répertoire des signaux vide", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    if (dialog.signalsDirectory.equals("bak") || dialog.signalsDirectory.endsWith("\\bak")) {
                        BacktestExporter.createMessageDialog(dialog,
                                "Veuillez renseigner un répertoire racine des signaux différent de bak.",
                                "Répertoire des signaux invalide", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    signalFilePath = dialog.projectRoot + "\\" + dialog.projectName
                            + dialog.signalsDirectory + "\\" + dialog.selectedFileName + ".ibt";
                    dialog.selectedFile = new java.io.File(signalFilePath);

                    if (dialog.selectedFile.exists()) {
                        // The answer is stored in AppState.lastConfirmResult. Only NO_OPTION stops
                        // here; any other result goes on to delete the file.
                        AppState.lastConfirmResult = BacktestExporter.confirm(dialog,
                                "Fichier des signaux " + dialog.selectedFile.getName()
                                        + " existant.\nSouhaitez-vous vraiment suppprimer ce fichier ?",
                                "Suppression des signaux", JOptionPane.YES_NO_OPTION);
                        if (AppState.lastConfirmResult == JOptionPane.NO_OPTION) {
                            return;
                        } else {
                            // The boolean returned by delete() is not checked. The reload below
                            // rebuilds the list from disk, so it shows whatever files remain.
                            dialog.selectedFile.delete();
                        }
                    } else {
                        // A missing file only shows this message. Execution then falls through to
                        // the reload below.
                        BacktestExporter.createMessageDialog(dialog,
                                "Fichier des signaux " + dialog.selectedFile.getName()
                                        + " inexistant.\nVeuillez choisir un autre nom de fichier des signaux.\n",
                                "Suppression des signaux", JOptionPane.ERROR_MESSAGE);
                    }
                    // Rebuilds the list from the same folder so a deleted name disappears. The
                    // returned combo replaces the field.
                    dialog.fileCombo = BackCall.populateFileCombo(
                            dialog.projectRoot + "\\" + dialog.projectName + dialog.signalsDirectory,
                            ".ibt", dialog.fileCombo, dialog.projectName, false, true);
                    dialog.selectedFileName = (String) dialog.fileCombo.getSelectedItem();
                } catch (Exception e) {
                    if (!AppState.hasStatusKo()) {
                        BacktestExporter.createMessageDialog(dialog,
                                "Echec lors de la suppression du fichier des signaux",
                                "Suppression des signaux", JOptionPane.ERROR_MESSAGE);
                    }
                    e.printStackTrace();
                }
            });

            // Horizontally: the two labels in one column, then the project field, file combo and
            // signals field stretching from 313 pixels, then the two 20-pixel icon buttons. Select
            // and cancel are pushed to the right underneath.
            GroupLayout layout = new GroupLayout(dialog.getContentPane());
            dialog.getContentPane().setLayout(layout);
            layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(
                            layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addGroup(layout.createSequentialGroup().addContainerGap()
                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                            .addComponent(projectLabel).addComponent(fileLabel))
                                                    .addPreferredGap(
                                                            javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                            .addComponent(projectRootField, GroupLayout.DEFAULT_SIZE, 313,
                                                                    Short.MAX_VALUE)
                                                            .addComponent(fileCombo, 0,
                                                                    313, Short.MAX_VALUE)
                                                            .addComponent(signalsDirectoryField,
                                                                    GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE))
                                                    .addPreferredGap(
                                                            javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                            .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, 20,
                                                                    GroupLayout.PREFERRED_SIZE)
                                                            .addComponent(browseButton, GroupLayout.PREFERRED_SIZE, 20,
                                                                    GroupLayout.PREFERRED_SIZE)))
                                            .addGroup(GroupLayout.Alignment.TRAILING,
                                                    layout.createSequentialGroup().addContainerGap(248, Short.MAX_VALUE)
                                                    .addComponent(selectButton)
                                                    .addPreferredGap(
                                                            javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                    .addComponent(cancelButton)))
                                    .addContainerGap()));
            // Vertically: the project row, the file combo with delete, the signals folder with
            // browse, a fixed 37-pixel gap, then the two buttons on a shared baseline.
            layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                    layout.createSequentialGroup().addContainerGap()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(projectLabel)
                                    .addComponent(projectRootField, GroupLayout.PREFERRED_SIZE, 20,
                                            GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(fileLabel)
                                    .addComponent(fileCombo, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, 20,
                                            GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(signalsDirectoryField, GroupLayout.PREFERRED_SIZE, 20,
                                            GroupLayout.PREFERRED_SIZE)
                                    .addComponent(browseButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                            .addGap(37, 37, 37)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(selectButton)
                                    .addComponent(cancelButton))
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

            selectButton
                    .setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
            cancelButton
                    .setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));

            // pack() runs once here, before the signals field and the combo receive their
            // contents.
            dialog.pack();

            // When the stored path points to a file, use its parent directory
            if (this.rootPath != null) {
                this.rootFile = new java.io.File(this.rootPath);
                if (rootFile.isFile()) {
                    this.rootPath = rootFile.getParent();
                    this.rootFile = new java.io.File(this.rootPath);
                }
            }

            // If the root folder exists, the part of rootPath after projectRoot\projectName
            // becomes the signals folder with its leading backslash. Otherwise the default \ibt is
            // used.
            if (this.rootPath != null && new java.io.File(this.rootPath).exists()) {
                // substring throws if rootPath is shorter than this prefix. The catch below logs
                // that, and the frame is still shown with the fields built so far.
                this.prefixLength = (this.projectRoot + "\\" + this.projectName).length();
                this.signalsDirectory = this.rootPath.substring(this.prefixLength);
            } else {
                this.signalsDirectory = "\\ibt";
            }

            signalsDirectoryField.setText(this.signalsDirectory);

            // Builds the same path shape as the handlers: installDir, the stripped root, \project,
            // then the signals folder. It passes no project name, where the handlers pass
            // projectName.
            fileCombo = BackCall.populateFileCombo(
                    BackCall.installDir + BackCall.stripRoot(this.projectRoot, "\\Backtesting").trim()
                            + "\\" + this.projectName + this.signalsDirectory, ".ibt",
                    fileCombo, "", false, true);

            this.selectedFileName = (String) fileCombo.getSelectedItem();
            // Handlers later prefix this text with BackCall.installDir to rebuild projectRoot.
            projectRootField.setText(BackCall.stripRoot(this.projectRoot, "\\Backtesting"));
            // Positions this internal frame relative to BackCall.mainFrame.
            BacktestParamFile.placeInternalFrameRelativeTo(this, BackCall.mainFrame);

            Color textColor = BacktestAnalysisLoader.colorTeal;
            // Runs after the combo is filled. See applyComboColors for its effects outside this
            // frame.
            applyComboColors(textColor);
            this.repaint();
            // setSelected can throw PropertyVetoException, which the surrounding catch also
            // handles.
            this.setSelected(true);
            
        } catch (Exception e) {
            Logger.getLogger(SignalSelectionDialog.class.getName()).log(Level.SEVERE, null, e);
        }
        
	// Placed outside the try, so the frame becomes visible even when setup failed part way
	// through.
	this.setVisible(true);

    }

	/**
	 * Writes combo colour keys into the global UIManager defaults, switches to the system look and
	 * feel, then refreshes only fileCombo. Both UIManager changes are process-wide and also reach
	 * components created later.
	 */
	private void applyComboColors(Color textColor) {
		UIManager.put("ComboBox.background",           BacktestAnalysisLoader.colorIvory);
		UIManager.put("ComboBox.buttonDarkShadow",     BacktestAnalysisLoader.colorIvory);
		UIManager.put("ComboBox.buttonBackground",     BacktestAnalysisLoader.colorIvory);
		UIManager.put("ComboBox.selectionBackground",  BacktestAnalysisLoader.colorSkyBlue);
		UIManager.put("ComboBox.buttonHighlight",      BacktestAnalysisLoader.colorIvory);
		UIManager.put("ComboBox.disabledBackground",   BacktestAnalysisLoader.colorIvory);
		UIManager.put("ComboBox.buttonShadow",         BacktestAnalysisLoader.colorIvory);
		// textColor feeds only the three foreground keys. The background keys use fixed colours.
		UIManager.put("ComboBox.foreground",           textColor);
		UIManager.put("ComboBox.disabledForeground",   textColor);
		UIManager.put("ComboBox.selectionForeground",  textColor);

		// Values set with UIManager.put sit above the look-and-feel defaults, so the colours above
		// stay in effect after the switch. A failed switch is only logged.
		try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); } 
		catch(Exception exc) { Logger.getLogger(SignalSelectionDialog.class.getName()).log(Level.SEVERE, null, exc); }

		SwingUtilities.updateComponentTreeUI(fileCombo);
		// Set after the UI refresh, which can reinstall the editor, so the teal colour lands on
		// the current editor component.
		fileCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
 	}
    
	/**
	 * Builds the same widgets, handlers and layout as the constructor and ends with pack(). It
	 * does not compute the start folder, fill the combo, place the frame or show it.
	 */
	private void initComponents() {

		projectLabel = new javax.swing.JLabel();
		projectRootField = new javax.swing.JTextField();
		selectButton = new StyledButton("Créer");
		cancelButton = new StyledButton("Fermer");
		fileLabel = new javax.swing.JLabel();
		signalsDirectoryField = new javax.swing.JTextField();
		browseButton = new javax.swing.JButton();
		fileCombo = new JComboBox<>();
		deleteButton = new javax.swing.JButton();

		final SignalSelectionDialog dialog = this;

		dialog.setBackground(BacktestAnalysisLoader.colorBeige);
		dialog.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
		dialog.setResizable(true);
		dialog.setTitle("Sélectionner des signaux");
		
		dialog.setFrameIcon (AppState.defaultIcon);
		dialog.setMaximumSize(new java.awt.Dimension(1000, 235));
		dialog.setMinimumSize(new java.awt.Dimension(400, 235));

		projectLabel.setText("Projet : ");

		projectRootField.setHorizontalAlignment(SwingConstants.LEFT);
		projectRootField.setEnabled(false);
		projectRootField.setPreferredSize(new java.awt.Dimension(400, 20));

		selectButton.setBackground(BacktestAnalysisLoader.colorMintLight);
		selectButton
				.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		selectButton.setForeground(BacktestAnalysisLoader.colorGrey70);
		selectButton.setIcon(
				new ImageIcon(getClass().getResource("/gen/images/Valider.gif"))); // NOI18N
		selectButton.setText("Sélectionner");
		selectButton.setToolTipText("Sélection des signaux");
		selectButton.setBorder(null);
		selectButton.setContentAreaFilled(false);
		selectButton.addActionListener((ActionEvent evt) -> {
			try {
				signalsDirectory = signalsDirectoryField.getText();
				selectedFileName = (String) fileCombo.getSelectedItem();
				projectRoot = BackCall.installDir + projectRootField.getText().trim();
				
				if (projectName == null || projectName.isEmpty()) {
					BacktestExporter.createMessageDialog(this,
							"Veuillez renseigner le nom du projet.",
							"Champ Projet vide", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (selectedFileName == null || selectedFileName.isEmpty()) {
					BacktestExporter.createMessageDialog(this,
							"Veuillez renseigner le champ Fichier.",
							"Champ Fichier vide", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (projectRoot == null || projectRoot.isEmpty()) {
					BacktestExporter.createMessageDialog(this,
							"Veuillez renseigner le répertoire racine des projets.",
							"Répertoire des projets vide", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (signalsDirectory == null || signalsDirectory.isEmpty()) {
					BacktestExporter.createMessageDialog(this,
							"Veuillez renseigner le répertoire racine des signaux.",
							"Répertoire des signaux vide", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Here only the exact text bak is rejected. A folder such as \ibt\bak passes this
				// check.
				if (signalsDirectory.equals("bak")) {
					BacktestExporter.createMessageDialog(this,
							"Veuillez renseigner un répertoire racine des signaux différent de bak.",
							"Répertoire des signaux invalide", JOptionPane.ERROR_MESSAGE);
					return;
				}

				signalFilePath = projectRoot + "\\" + projectName + signalsDirectory
						+ "\\" + selectedFileName + ".ibt";
				selectedFile = new java.io.File(signalFilePath);
				
				if (selectedFile.exists()) {
		            BackFileOps.setModified(Boolean.TRUE);
					this.close();
				}
				else {
					BacktestExporter.createMessageDialog(this,
							"Le fichier sélectionné n'existe pas.\n Veuillez saisir un nom de fichier existant.",
							"Sélection des signaux", JOptionPane.ERROR_MESSAGE);
					return;
				}

			} catch (Exception e) {
				if (!AppState.hasStatusKo()) {
					BacktestExporter.createMessageDialog(this,
							"Sélection des signaux annulée",
							"Sélection des signaux", JOptionPane.ERROR_MESSAGE);
				}
				e.printStackTrace();
			}
		});
		
		cancelButton.setBackground(BacktestAnalysisLoader.colorMintLight);
		cancelButton.setFont(
				new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		cancelButton.setForeground(BacktestAnalysisLoader.colorGrey70);
		cancelButton.setIcon(
				new ImageIcon(getClass().getResource("/gen/images/fermer.gif"))); // NOI18N
		cancelButton.setText("Annuler");
		cancelButton.setToolTipText("Annulation de la sélection");
		cancelButton.setBorder(null);
		cancelButton.setContentAreaFilled(false);
		cancelButton.addActionListener((ActionEvent evt) -> {
			this.setVisible(false);
			this.close();
		});

		fileLabel.setText("Fichier :");

		signalsDirectoryField.setHorizontalAlignment(SwingConstants.LEFT);
		signalsDirectoryField.setEnabled(false);
		signalsDirectoryField.setPreferredSize(new java.awt.Dimension(400, 20));

		browseButton.setBackground(BacktestAnalysisLoader.colorBeige);
		browseButton.setToolTipText("Sélection du répertoire racine des fichiers de signaux");
		browseButton.setBorder(null);
		browseButton.setContentAreaFilled(false);
		browseButton.setFocusPainted(false);
		browseButton.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseMoved(java.awt.event.MouseEvent evt) {
			}

			@Override
			public void mouseEntered(java.awt.event.MouseEvent evt) {
			}

			@Override
			public void mouseExited(java.awt.event.MouseEvent evt) {
			}

			@Override
			public void mousePressed(java.awt.event.MouseEvent evt) {
			}

			@Override
			public void mouseReleased(java.awt.event.MouseEvent evt) {
			}
		});
		browseButton.addActionListener((ActionEvent evt) -> {
			projectRoot = BackCall.installDir + projectRootField.getText().trim();

			signalsDirectory = signalsDirectoryField.getText();
			signalFilePath = projectRoot + "\\" + projectName + signalsDirectory;
			JIhmMain.createFolderChooserWithDefault (signalFilePath, projectRoot + "\\" + projectName + "\\ibt");
			dialogResult = JIhmMain.folderChooser
					.showDialog(dialog, "Sélection du répertoire des signaux");

			if (dialogResult == JFileChooser.APPROVE_OPTION) {
				selectedFile = JIhmMain.folderChooser.getSelectedFile();
				try {
					signalsDirectory = selectedFile.getCanonicalPath();
					signalsDirectoryField
							.setText(BackCall.stripPrefix(signalsDirectory, projectRoot, projectName, "\\ibt"));
					signalsDirectory = signalsDirectoryField.getText();
					fileCombo = BackCall.populateFileCombo(
							projectRoot + "\\" + projectName + signalsDirectory,
							".ibt", fileCombo, projectName, false, true);
					selectedFileName = (String) fileCombo.getSelectedItem();
				} catch (Exception e) {
					if (!AppState.hasStatusKo()) {
						BacktestExporter.createMessageDialog(this,
								"Echec lors de la sélection du répertoire",
								"Sélection d'un répertoire", JOptionPane.ERROR_MESSAGE);
					}
					e.printStackTrace();
				}
			}
		});

		fileCombo.setForeground(BacktestAnalysisLoader.colorGreen);
		fileCombo.setBorder(null);
		fileCombo.setPreferredSize(new java.awt.Dimension(400, 20));
		fileCombo.setRenderer(new ListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				// This renderer has no visibility test: the warning and close() run on every
				// render while projectName is empty and the status is not KO.
				if (projectName.isEmpty() && !AppState.hasStatusKo()) {
					BacktestExporter.createMessageDialog(dialog,
							"Veuillez d'abord sélectionner un projet.",
							"Champ Projet vide", JOptionPane.WARNING_MESSAGE);
					dialog.close();
				}
				fileCombo.getEditor().getEditorComponent().setForeground(isSelected && !(index == -1) ? BacktestAnalysisLoader.colorRed : BacktestAnalysisLoader.colorTeal);
				list.setSelectionForeground(isSelected ? BacktestAnalysisLoader.colorRed : BacktestAnalysisLoader.colorTeal);
				list.setForeground(isSelected ? BacktestAnalysisLoader.colorRed : BacktestAnalysisLoader.colorTeal);
				list.setBackground(isSelected ? BacktestAnalysisLoader.colorBeige : BacktestAnalysisLoader.colorIvory);
				list.setSelectionBackground(isSelected ? BacktestAnalysisLoader.colorBeige : BacktestAnalysisLoader.colorIvory);
				JLabel mySelf = new JLabel((String) value);
				return mySelf;
			}

		});

		deleteButton.setBackground(BacktestAnalysisLoader.colorBeige);
		deleteButton.setIcon(
				new ImageIcon(getClass().getResource("/gen/images/suppr.gif"))); // NOI18N
		deleteButton.setToolTipText("Suppression d'un fichier de signaux");
		deleteButton.setBorder(null);
		deleteButton.setContentAreaFilled(false);
		deleteButton.setFocusPainted(false);
		deleteButton.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseMoved(java.awt.event.MouseEvent evt) {
			}

			@Override
			public void mouseEntered(java.awt.event.MouseEvent evt) {
			}

			@Override
			public void mouseExited(java.awt.event.MouseEvent evt) {
			}

			@Override
			public void mousePressed(java.awt.event.MouseEvent evt) {
			}

			@Override
			public void mouseReleased(java.awt.event.MouseEvent evt) {
			}
		});
		deleteButton.addActionListener((ActionEvent evt) -> {
			try {
				signalsDirectory = signalsDirectoryField.getText();
				selectedFileName = (String) fileCombo.getSelectedItem();
				projectRoot = BackCall.installDir + projectRootField.getText().trim();
				
				// No return follows this close(), so the file and folder checks below still run
				// after the frame has closed.
				if ((projectName == null || projectName.isEmpty()) && !AppState.hasStatusKo()) {
					BacktestExporter.createMessageDialog(dialog,
							"Veuillez d'abord sélectionner un projet.",
							"Champ Projet vide", JOptionPane.INFORMATION_MESSAGE);
					this.close();
				}
				if (selectedFileName == null || selectedFileName.isEmpty()) {
					BacktestExporter.createMessageDialog(dialog,
							"Veuillez renseigner le nom du fichier des signaux.",
							"Champ Fichier vide", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (signalsDirectory == null || signalsDirectory.isEmpty()) {
					BacktestExporter.createMessageDialog(dialog,
							"Veuillez renseigner le répertoire racine des signaux.",
							"Répertoire des signaux vide", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (signalsDirectory.equals("bak")) {
					BacktestExporter.createMessageDialog(dialog,
							"Veuillez renseigner un répertoire racine des signaux différent de bak.",
							"Répertoire des signaux invalide", JOptionPane.ERROR_MESSAGE);
					return;
				}

				signalFilePath = projectRoot + "\\" + projectName + signalsDirectory
						+ "\\" + selectedFileName + ".ibt";
				selectedFile = new java.io.File(signalFilePath);
				
				if (selectedFile.exists()) {
					AppState.lastConfirmResult = BacktestExporter.confirm(dialog,
							"Fichier des signaux "
							+ selectedFile.getName()
							+ " existant.\nSouhaitez-vous vraiment suppprimer ce fichier ?",
							"Suppression des signaux", JOptionPane.YES_NO_OPTION);
					if (AppState.lastConfirmResult == JOptionPane.NO_OPTION) {
						return;
					} else {
						selectedFile.delete();
					}
				} else {
					BacktestExporter.createMessageDialog(dialog,
							"Fichier des signaux " + selectedFile.getName()
							+ " inexistant.\nVeuillez choisir un autre nom de fichier des signaux.\n",
							"Suppression des signaux", JOptionPane.ERROR_MESSAGE);
				}
				fileCombo = BackCall.populateFileCombo(
						projectRoot + "\\" + projectName + signalsDirectory,
						".ibt", fileCombo, projectName, false, true);
				selectedFileName = (String) fileCombo.getSelectedItem();

			} catch (Exception e) {
				if (!AppState.hasStatusKo()) {
					BacktestExporter.createMessageDialog(this,
							"Echec lors de la suppression du fichier des signaux",
							"Suppression des signaux", JOptionPane.ERROR_MESSAGE);
				}
				e.printStackTrace();
			}
		});

		GroupLayout layout = new javax.swing.GroupLayout(dialog.getContentPane());
		dialog.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								layout.createSequentialGroup()
									.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(layout.createSequentialGroup()
											.addContainerGap()
											.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(projectLabel)
												.addComponent(fileLabel))
											.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
											.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(projectRootField, javax.swing.GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE)
												.addComponent(fileCombo, 0, 313, Short.MAX_VALUE)
												.addComponent(signalsDirectoryField, javax.swing.GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE))
											.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
											.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(deleteButton, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(browseButton, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)))
										.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
											.addContainerGap(248, Short.MAX_VALUE)
											.addComponent(selectButton)
											.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
											.addComponent(cancelButton)))
									.addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addContainerGap()
							.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(projectLabel)
								.addComponent(projectRootField, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
							.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
								.addComponent(fileLabel)
								.addComponent(fileCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(deleteButton, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
								.addComponent(signalsDirectoryField, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(browseButton, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
							.addGap(37, 37, 37)
							.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(selectButton)
								.addComponent(cancelButton))
							.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		selectButton
				.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		cancelButton
				.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));

		this.pack();

	}

    /**
     * Private static getters that return the shared fields as they stand.
     */
    private static String getProjectName() {
        return projectName;
    }

    private static String getProjectRoot() {
        return projectRoot;
    }

    /**
     * Hides the frame, then disposes it. Select, cancel, delete and the renderer all end the
     * dialog through here.
     */
    final void close() {
        this.setVisible(false);
        this.dispose();
    }
}
