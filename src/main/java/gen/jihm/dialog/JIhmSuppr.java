/*
 * Shows a Swing internal frame where the user picks a projects root folder and a project in it,
 * then deletes that project's folder after a chain of checks and a Yes/No confirmation. The
 * constructor loads settings, registers the frame in BackCall.deleteDialog and fills the combo
 * through BackCall.populateProjectCombo. The browse button leads to chooseRootDirectory, the
 * delete button to deleteProject, and the cancel button to closeWindow; each path ends in
 * closeAndRelease or leaves the frame open. State is kept in static fields, so every instance
 * shares it, and the updating flag keeps syncSelectedProject from reacting while the combo is
 * refilled.
 */
package gen.jihm.dialog;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.back.BacktestExporter;
import gen.report.BacktestParamFile;
import gen.jihm.JIhmMain;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Feuille de suppression d'un projet
 */

public class JIhmSuppr extends javax.swing.JInternalFrame {
   /**
    * Name of the project currently chosen in the combo; seeded from BackCall.projectParentName and
    * read back from the combo after each refill.
    */
   static String selectedProject = "";
   /**
    * Absolute root path; most methods rebuild it as BackCall.installDir plus the trimmed rootField
    * text before using it, so the text field is the lasting source.
    */
   static String rootDir = "";
   /**
    * Snapshot taken by chooseRootDirectory before the chooser opens, so a cancelled chooser can
    * restore the earlier project and root.
    */
   private static String previousProject = "";
   private static String previousRootDir = "";
   /**
    * Reused for two results: the folder chooser's return code and the Yes/No answer in
    * deleteProject.
    */
   static int dialogResult = javax.swing.JFileChooser.CANCEL_OPTION;
   /**
    * Holds the folder picked in the chooser, and later the project directory that deleteProject
    * checks and deletes.
    */
   static File selectedFile = null;
   /**
    * First set to rootDir, a backslash and the project name, then replaced by its canonical form
    * before the checks.
    */
   static String projectPath = "";
   // Ignore les changements de selection pendant le remplissage du combo
   static boolean updating = false;
   /**
    * Nom du projet supprime, repris dans le message de fin de suppression.
    */
   static String projectName = "";
   private javax.swing.JButton cancelButton;
   private javax.swing.JButton browseButton;
   private javax.swing.JButton confirmButton; // supprimer
   /**
    * Replaced by whatever BackCall.populateProjectCombo returns; a null return makes the caller
    * close the frame.
    */
   javax.swing.JComboBox projectCombo;
   private javax.swing.JLabel logoLabel;
   private javax.swing.JLabel projectLabel;
   /**
    * Disabled, so it only displays the root; its trimmed text is appended to BackCall.installDir
    * to rebuild rootDir, e.g. text " \Data " gives installDir + "\Data".
    */
   javax.swing.JTextField rootField;

   /**
    * Creates new form JIhmSuppr
    */
   public JIhmSuppr() {
      // Any exception in this setup is logged; the editor colour and setVisible below still run
      // afterwards.
      try {
         // Only one dialog is registered in BackCall.deleteDialog at a time, so any earlier one is
         // disposed before this frame takes its place.
         if (BackCall.deleteDialog != null) {
            BackCall.deleteDialog.dispose();
            BackCall.deleteDialog = null;
         }
         // Settings must be loaded first because backtestingRoot and projectParentName are read on
         // the next two lines.
         BackCall.loadSettings();
         rootDir = BackCall.backtestingRoot;
         selectedProject = BackCall.projectParentName;
         // Added to the desktop and registered before initComponents builds the child components.
         BackCall.desktopPane.add(this);
         BackCall.deleteDialog = this;
         initComponents();
         // While true, item events fired by the refill are ignored by syncSelectedProject, so
         // selectedProject keeps the requested name.
         updating = true;
         // The current combo and the preferred project are passed in; the returned combo replaces
         // the field.
         projectCombo = BackCall.populateProjectCombo(rootDir, projectCombo, false,
            selectedProject);
         if (projectCombo == null) {
            // closeAndRelease hides, disposes and unregisters the frame; the return skips the rest
            // of the setup in this block.
            this.closeAndRelease();
            return;
         }
         updating = false;
         // Read back because the refill may select a different item than the one requested.
         selectedProject = (String) projectCombo.getSelectedItem();
         rootField.setText(BackCall.stripRoot(rootDir, "\\Backtesting"));

         BacktestParamFile.placeInternalFrameRelativeTo((JIhmSuppr) this,
            BackCall.mainFrame);
         repaint();
         // setSelected can throw PropertyVetoException, which the catch below logs.
         this.setSelected(true);
      } catch (Exception ex) {
         Logger.getLogger(JIhmSuppr.class.getName()).log(Level.SEVERE, null, ex);
      }
      // Teal matches the colour the renderer uses for unselected rows.
      projectCombo.getEditor().getEditorComponent()
         .setForeground(BacktestAnalysisLoader.colorTeal);
      this.setVisible(true);
   }

   /**
    * Sets ComboBox colours in the global UIManager defaults, so they apply to any combo whose UI
    * is built afterwards. The cross-platform look and feel is set and then the system one, each
    * failure only logged, and only projectCombo's component tree is refreshed here.
    */
   private void applyComboBoxColors(java.awt.Color textColor) {
      javax.swing.UIManager.put("ComboBox.background", BacktestAnalysisLoader.colorIvory);
      javax.swing.UIManager.put("ComboBox.buttonDarkShadow", BacktestAnalysisLoader.colorIvory);
      javax.swing.UIManager.put("ComboBox.buttonBackground", BacktestAnalysisLoader.colorIvory);
      javax.swing.UIManager.put("ComboBox.selectionBackground", BacktestAnalysisLoader.colorSkyBlue);
      javax.swing.UIManager.put("ComboBox.buttonHighlight", BacktestAnalysisLoader.colorIvory);
      javax.swing.UIManager.put("ComboBox.disabledBackground", BacktestAnalysisLoader.colorIvory);
      javax.swing.UIManager.put("ComboBox.buttonShadow", BacktestAnalysisLoader.colorIvory);
      javax.swing.UIManager.put("ComboBox.foreground", textColor);
      javax.swing.UIManager.put("ComboBox.disabledForeground", textColor);
      javax.swing.UIManager.put("ComboBox.selectionForeground", textColor);
      // ComboBox.foreground is written a second time with the same value.
      javax.swing.UIManager.put("ComboBox.foreground", textColor);
      try {
         javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getCrossPlatformLookAndFeelClassName());
      } catch (Exception ex) {
          Logger.getLogger(JIhmOuvrir.class.getName()).log(Level.SEVERE, null, ex);
      }
      try {
         javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
      } catch (Exception ex) {
          Logger.getLogger(JIhmOuvrir.class.getName()).log(Level.SEVERE, null, ex);
      }
      // Rebuilds the combo's UI delegates so the new defaults show on it; other components keep
      // their current UI until refreshed.
      javax.swing.SwingUtilities.updateComponentTreeUI(projectCombo);
      // Set again after the tree update, since the rebuilt editor takes the default foreground.
      projectCombo.getEditor().getEditorComponent()
         .setForeground(BacktestAnalysisLoader.colorTeal);
   }
   /**
    * This method is called from within the constructor to initialize the form.
    * WARNING: Do NOT modify this code. The content of this method is always
    * regenerated by the Form Editor.
    */

   private void initComponents() {
      this.projectLabel = new javax.swing.JLabel();
      this.rootField = new javax.swing.JTextField();
      this.browseButton = new javax.swing.JButton();
      // The caption given here is replaced by setText further down.
      this.confirmButton = new gen.utl.StyledButton("Cr\u00e9er");
      this.cancelButton = new gen.utl.StyledButton("Fermer");
      this.projectCombo = new javax.swing.JComboBox<>();
      this.logoLabel = new javax.swing.JLabel();
      this.setBackground(BacktestAnalysisLoader.colorBeige);
      this.setBorder(javax.swing.BorderFactory
         .createBevelBorder(javax.swing.border.BevelBorder.RAISED));
      this.setResizable(true);
      this.setTitle("Supprimer un projet");
      this.setFrameIcon(AppState.defaultIcon);
      this.setMaximumSize(new java.awt.Dimension(AppState.scaleWithC(10000), AppState.scaleWithC(10000)));
      this.setMinimumSize(new java.awt.Dimension(400, 180));
      this.projectLabel.setFont(new java.awt.Font("Tahoma", 0, AppState
         .scaleWithB(11)));
      this.projectLabel.setText("Projet : ");
      this.rootField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
      this.rootField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
      this.rootField.setEnabled(false);
      this.rootField.setPreferredSize(new java.awt.Dimension(400, 20));
      this.browseButton.setBackground(BacktestAnalysisLoader.colorBeige);
      // The icon loaded from the resource is replaced on the next line by the shared JIhmMain
      // icon.
      this.browseButton.setIcon(new javax.swing.ImageIcon(getClass()
         .getResource("/gen/images/loupe.gif")));
      this.browseButton.setIcon(JIhmMain.searchIcon);
      this.browseButton
         .setToolTipText("S\u00e9lection du r\u00e9pertoire racine des projets");
      this.browseButton.setBorder(null);
      this.browseButton.setContentAreaFilled(false);
      this.browseButton.setFocusPainted(false);
      // The mouse listener only calls empty handlers; the action listener opens the folder
      // chooser.
      this.browseButton.addMouseListener(new BrowseMouseListener2(this));
      this.browseButton.addActionListener(new BrowseClickListener(this));
      this.confirmButton.setBackground(BacktestAnalysisLoader.colorMintLight);
      this.confirmButton.setFont(new java.awt.Font("Tahoma", 1, AppState
         .scaleWithB(11)));
      this.confirmButton.setForeground(BacktestAnalysisLoader.colorGrey70);
      this.confirmButton
         .setIcon(new javax.swing.ImageIcon(getClass().getResource(
            "/gen/images/Valider.gif")));
      this.confirmButton.setIcon(JIhmMain.validateIcon);
      this.confirmButton.setText("Supprimer");
      this.confirmButton.setToolTipText("Suppression du projet");
      this.confirmButton.setBorder(null);
      this.confirmButton.setContentAreaFilled(false);
      // A click runs deleteProject, which does all validation and the confirmation itself.
      this.confirmButton.addActionListener(new DeleteClickListener(this));

      this.cancelButton.setBackground(BacktestAnalysisLoader.colorMintLight);
      this.cancelButton.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11)));
      this.cancelButton.setForeground(BacktestAnalysisLoader.colorGrey70);
      this.cancelButton.setIcon(new javax.swing.ImageIcon(getClass()
         .getResource("/gen/images/fermer.gif")));
      this.cancelButton.setIcon(JIhmMain.closeIcon);
      this.cancelButton.setText("Annuler");
      this.cancelButton.setToolTipText("Annulation de la suppression");
      this.cancelButton.setBorder(null);
      this.cancelButton.setContentAreaFilled(false);
      this.cancelButton.addActionListener(new CancelClickListener(this));
      this.projectCombo.setFont(new java.awt.Font("Tahoma", 0, AppState
         .scaleWithB(11)));
      this.projectCombo.setForeground(BacktestAnalysisLoader.colorGreen);
      this.projectCombo.setBorder(null);
      this.projectCombo.setPreferredSize(new java.awt.Dimension(400, 20));
      // The renderer creates a new label for each cell and also recolours the editor text.
      this.projectCombo.setRenderer(new ProjectListRenderer(this));
      // The item listener keeps selectedProject in step with the combo; the action listener does
      // nothing.
      this.projectCombo.addItemListener(new ProjectItemListener(this));
      this.projectCombo.addActionListener(new ProjectSelectionListener(this));
      this.logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource(
         "/gen/images/logoIBT.gif")));
      this.logoLabel.setIcon(JIhmMain.logoIcon);
      // Logo on top; below it the label beside the combo and the root field stacked, with the
      // browse button to the right; the two action buttons sit right-aligned at the bottom.
      javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
      this.getContentPane().setLayout(layout);
      layout.setHorizontalGroup(layout
         .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(layout
            .createSequentialGroup()
            .addContainerGap()
            .addGroup(layout
               .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(layout
                  .createSequentialGroup()
                  .addGroup(layout
                     .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                     .addComponent(this.logoLabel)
                     .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout
                        .createSequentialGroup()
                        .addComponent(this.projectLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout
                           .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                           .addComponent(this.projectCombo,
                              javax.swing.GroupLayout.Alignment.TRAILING, 0, 309,
                              Short.MAX_VALUE)
                           .addComponent(this.rootField,
                              javax.swing.GroupLayout.Alignment.TRAILING, -1, 309,
                              Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.browseButton)
                        .addGap(5, 5, 5)))
                  .addGap(3, 3, 3))
               .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout
                  .createSequentialGroup()
                  .addComponent(this.confirmButton)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                  .addComponent(this.cancelButton)
                  .addContainerGap()))));
      layout.setVerticalGroup(layout
         .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(layout
            .createSequentialGroup()
            .addContainerGap()
            .addGroup(layout
               .createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
               .addGroup(layout
                  .createSequentialGroup()
                  .addComponent(this.logoLabel)
                  .addGap(18, 18, 18)
                  .addGroup(layout
                     .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                     .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout
                        .createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(this.projectLabel, -1, -1, Short.MAX_VALUE))
                     .addComponent(this.projectCombo,
                        javax.swing.GroupLayout.Alignment.TRAILING,
                        -1, -1, Short.MAX_VALUE))
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(this.rootField, -1, -1, Short.MAX_VALUE))
               .addComponent(this.browseButton))
            .addGap(20, 20, 20)
            .addGroup(layout
               .createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(this.cancelButton)
               .addComponent(this.confirmButton))
            .addContainerGap()));
      // Sizes the frame to the preferred layout; the 400 by 180 minimum set above limits
      // shrinking.
      pack();
   }

   // Gestionnaires d'evenements souris du bouton de parcours, sans traitement
   private static void onBrowseMouseEntered() {
   }

   private static void onBrowseMouseExited() {
   }

   private static void onBrowseMouseClicked() {
   }

   /**
    * Called by the browse button's action listener.
    */
   private void onBrowseRequested() {
      this.chooseRootDirectory();
   }

   /**
    * Snapshots the current project and root, shows the folder chooser and refills the combo from
    * the chosen folder. If that folder gives no project, it shows an error and calls itself again
    * until a usable root is chosen or the chooser is cancelled; cancelling restores the snapshot
    * and refills the combo. updating is not set here, so refill events reach syncSelectedProject.
    */
   final void chooseRootDirectory() {
      // Rebuilt from the field so the chooser opens at the root currently shown.
      rootDir = BackCall.installDir + rootField.getText().trim();
      previousProject = selectedProject;
      previousRootDir = rootDir;
      JIhmMain.createFolderChooser(rootDir);
      dialogResult = JIhmMain.folderChooser.showDialog(this,
         "S\u00e9lection du r\u00e9pertoire des projets");
      if (dialogResult == javax.swing.JFileChooser.APPROVE_OPTION) {
         selectedFile = JIhmMain.folderChooser.getSelectedFile();
         try {
            // getCanonicalPath resolves the chosen path and can throw IOException, handled by the
            // catch below.
            rootDir = selectedFile.getCanonicalPath();
            projectCombo = BackCall.populateProjectCombo(rootDir, projectCombo, false,
               selectedProject);
            if (projectCombo == null) {
               this.closeAndRelease();
               return;
            }
            selectedProject = (String) projectCombo.getSelectedItem();
            // A null selection means the combo is empty, i.e. the chosen folder holds no project
            // at its top level.
            if (selectedProject == null) {
               BacktestExporter
                       .createMessageDialog(
                          this,
                          "Un r\u00e9pertoire racine des projets doit contenir au moins un projet situ\u00e9 directement \u00e0 sa racine.\n"
                          + "Veuillez s\u00e9lectionner un r\u00e9pertoire racine non inclus dans un projet et contenant au moins un projet.",
                          "Ouverture de projet", javax.swing.JOptionPane.ERROR_MESSAGE);
               // Re-selection d'un repertoire racine
               this.chooseRootDirectory();
            }
            // rootDir is static, so after a nested call this shows the root that the nested call
            // settled on.
            rootField.setText(BackCall.stripRoot(rootDir, "\\Backtesting"));
         } catch (Exception e) {
            // The error box is skipped when AppState.hasStatusKo() is true; the trace is printed
            // and the main buttons re-enabled either way.
            if (!AppState.hasStatusKo()) {
               BacktestExporter.createMessageDialog(this,
                       "Echec lors de la s\u00e9lection du r\u00e9pertoire",
                       "S\u00e9lection d'un r\u00e9pertoire",
                       javax.swing.JOptionPane.ERROR_MESSAGE);
            }
            e.printStackTrace();
            BackCall.mainFrame.enableButtons(true);
         }
      } else {
         // Cancelled chooser: the snapshot from before the chooser is restored and the combo
         // refilled with it.
         selectedProject = previousProject;
         rootDir = previousRootDir;
         projectCombo = BackCall.populateProjectCombo(rootDir, projectCombo, false,
            selectedProject);
         if (projectCombo == null) {
            this.closeAndRelease();
            return;
         }
      }
   }

   /**
    * Like chooseRootDirectory, but it writes the root field first and rebuilds rootDir from
    * installDir plus that text, guards the refill with updating, and on cancel changes nothing. An
    * empty root falls back to chooseRootDirectory, after which the selection is read again.
    */
   private void chooseRootAndRefresh() {
      rootDir = BackCall.installDir + rootField.getText().trim();
      JIhmMain.createFolderChooser(rootDir);
      dialogResult = JIhmMain.folderChooser.showDialog(this,
         "S\u00e9lection du r\u00e9pertoire des projets");
      if (dialogResult == javax.swing.JFileChooser.APPROVE_OPTION) {
         selectedFile = JIhmMain.folderChooser.getSelectedFile();
         try {
            rootDir = selectedFile.getCanonicalPath();
            rootField.setText(BackCall.stripRoot(rootDir, "\\Backtesting"));
            // Rebuilt so rootDir has the same installDir-plus-field form used by deleteProject.
            rootDir = BackCall.installDir + rootField.getText().trim();
            updating = true;
            projectCombo = BackCall.populateProjectCombo(rootDir, projectCombo, false,
               selectedProject);
            if (projectCombo == null) {
               this.closeAndRelease();
               return;
            }
            updating = false;
            selectedProject = (String) projectCombo.getSelectedItem();
            if (selectedProject == null) {
               BacktestExporter
                       .createMessageDialog(
                          this,
                          "Un r\u00e9pertoire racine des projets doit contenir au moins un projet situ\u00e9 directement \u00e0 sa racine.\n"
                          + "Veuillez s\u00e9lectionner un r\u00e9pertoire racine non inclus dans un projet et contenant au moins un projet.",
                          "Suppression de projet", javax.swing.JOptionPane.ERROR_MESSAGE);
               // Re-selection d'un repertoire racine
               this.chooseRootDirectory();
            }
            // Read again because a nested chooseRootDirectory may have refilled the combo.
            selectedProject = (String) projectCombo.getSelectedItem();
         } catch (Exception e) {
            if (!AppState.hasStatusKo()) {
               BacktestExporter.createMessageDialog(this,
                       "Echec lors de la s\u00e9lection du r\u00e9pertoire",
                       "S\u00e9lection d'un r\u00e9pertoire",
                       javax.swing.JOptionPane.ERROR_MESSAGE);
            }
            e.printStackTrace();
            BackCall.mainFrame.enableButtons(true);
         }
      }
   }

   /**
    * Runs the test launcher on the Swing event thread.
    */
   public static void main(String args[]) {
      java.awt.EventQueue.invokeLater(new DialogLauncher());
   }

   /**
    * Deletes the selected project after a chain of checks, each of which aborts with a message.
    * The project directory must exist. Past baseDir no folder of it may be named "ibt". It must hold both
    * an ibt and an ini subdirectory. It must lie under baseDir. Then the user must answer Yes.
    */
   private void deleteProject() {
      selectedProject = (String) projectCombo.getSelectedItem();
      // Example: installDir "C:\App", field "\Backtesting\Projets" and item "P1" give
      // "C:\App\Backtesting\Projets\P1" before canonicalization.
      rootDir = BackCall.installDir + rootField.getText().trim();
      projectPath = rootDir + "\\" + selectedProject;
      selectedFile = new File(projectPath);
      try {
         // The canonical path is computed even for a folder that does not exist; the existence
         // test comes next.
         projectPath = selectedFile.getCanonicalPath();
         if (!selectedFile.exists()) {
            BacktestExporter.createMessageDialog(this,
               "Suppression impossible car projet inexistant :\n"
               + projectPath, "Suppression d'un projet",
               javax.swing.JOptionPane.ERROR_MESSAGE);
            BackCall.mainFrame.enableButtons(true);
            return;
         } else if ((projectPath.substring(BackCall.backtestingDir.length()) + "\\")
            .contains("\\ibt\\")) {
            BacktestExporter.createMessageDialog(this,
               "Suppression impossible car projet invalide :\n" + projectPath,
               "Suppression d'un projet", javax.swing.JOptionPane.ERROR_MESSAGE);
            BackCall.mainFrame.enableButtons(true);
            return;
         } else if (!new File(projectPath + "\\ibt").exists()) {
            BacktestExporter
               .createMessageDialog(this,
                   "Suppression impossible car projet invalide (ne contient pas de sous-r\u00e9pertoire ibt) :\n"
                   + projectPath, "Suppression d'un projet",
                   javax.swing.JOptionPane.ERROR_MESSAGE);
            BackCall.mainFrame.enableButtons(true);
            return;
         } else if (!new File(projectPath + "\\ini").exists()) {
            BacktestExporter
               .createMessageDialog(this,
                   "Suppression impossible car projet invalide (ne contient pas de sous-r\u00e9pertoire ini) :\n"
                   + projectPath, "Suppression d'un projet",
                   javax.swing.JOptionPane.ERROR_MESSAGE);
            BackCall.mainFrame.enableButtons(true);
            return;
         } else if (!projectPath.contains(BackCall.backtestingDir)) {
            BacktestExporter
               .createMessageDialog(this,
                   "Veuillez s\u00e9lectionner un sous-r\u00e9pertoire de :\n"
                   + BackCall.backtestingDir,
                   "Suppression d'un projet invalide",
                   javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
         }
         // Taken before deletion so the final message can still name the project.
         projectName = selectedFile.getName();
         dialogResult = BacktestExporter.confirm(this,
            "Etes-vous s\u00fbr de vouloir supprimer d\u00e9finitivement le projet :\n"
            + projectPath + " ?", "Suppression d'un projet",
            javax.swing.JOptionPane.YES_NO_OPTION);
         // Any answer other than Yes, including closing the box, leaves everything untouched.
         if (dialogResult != javax.swing.JOptionPane.YES_OPTION) {
            return;
         }
         // Contents are removed by BackCall.deleteFiles; File.delete removes only an empty
         // directory, so it comes after, and its boolean result is not used.
         BackCall.deleteFiles(selectedFile.getCanonicalPath(), true, false);
         // The parent is recorded while the File object still points at the project.
         BackCall.lastPath = selectedFile.getParent();
         selectedFile.delete();
         // Continued existence is the only failure signal. In that case an error message is
         // shown.
         if (!selectedFile.exists()) {
            // Verification que la config a bien ete positionnee.
            if (BackCall.iniFileHandle != null
                   && BackCall.iniFileHandle.getParentFile() != null) {
               if (!BackCall.iniFileHandle.getParentFile().exists()) {
                  BackCall.resetProjectSettings();
                  BackCall.saveAllSettings();
               }
            }
            // The frame is closed before the analysis grid is closed and an empty project is
            // opened.
            this.closeAndRelease();
            if (BackCall.analysisGrid != null) {
               BackCall.analysisGrid.saveLayoutAndClose();
            }
            BackCall.openProject("");
            BacktestExporter.createMessageDialog(this, "Projet "
                   + projectName + " supprim\u00e9.", "Suppression d'un projet",
                   javax.swing.JOptionPane.INFORMATION_MESSAGE);
            BackCall.mainFrame.enableButtons(true);
         } else {
            BacktestExporter.createMessageDialog(this,
                   "Suppression incompl\u00e8te du projet :\n" + projectPath,
                   "Suppression d'un projet", javax.swing.JOptionPane.ERROR_MESSAGE);
            BackCall.mainFrame.enableButtons(true);
         }
      } catch (Exception e) {
         // The error box is shown only when AppState.hasStatusKo() is false. The stack trace is
         // printed either way.
         if (!AppState.hasStatusKo()) {
            BacktestExporter.createMessageDialog(this,
                   "Suppression de projet annul\u00e9e.", "Suppression d'un projet",
                   javax.swing.JOptionPane.ERROR_MESSAGE);
         }
         e.printStackTrace();
         BackCall.mainFrame.enableButtons(true);
      }
   }

   /**
    * Hides the frame, then runs the common release steps.
    */
   private void closeWindow() {
      this.setVisible(false);
      this.closeAndRelease();
   }

   /**
    * Called by the item listener for every selection change; while updating is true the change is
    * ignored.
    */
   private void syncSelectedProject() {
      if (updating) {
         return;
      }

      selectedProject = (String) projectCombo.getSelectedItem();
   }

   // Action du combo des projets, sans traitement
   private static void onProjectComboAction() {
   }

   private static String getSelectedProject() {
      return selectedProject;
   }

   private static String getRootDir() {
      return rootDir;
   }

   /**
    * Hides and disposes the frame, then clears BackCall.deleteDialog so the next constructor finds
    * nothing to dispose. The main buttons are re-enabled; when an analysis grid exists its
    * controls are enabled and disableButtons(false) is called on the main frame.
    */
   final void closeAndRelease() {
      this.setVisible(false);
      this.dispose();
      BackCall.deleteDialog = null;

      BackCall.mainFrame.enableButtons(true);
      if (BackCall.analysisGrid != null) {
         BackCall.analysisGrid.enableControls();
         BackCall.mainFrame.disableButtons(false);
      }
   }

   /**
    * Each listener class stores the frame in adaptee; this one forwards mouse events to the empty
    * static handlers.
    */
   private class BrowseMouseListener2 extends java.awt.event.MouseAdapter {
      JIhmSuppr adaptee;

      BrowseMouseListener2(JIhmSuppr adaptee) {
         this.adaptee = adaptee;
      }

      public void mouseEntered(java.awt.event.MouseEvent e) {
         onBrowseMouseEntered();
      }

      public void mouseExited(java.awt.event.MouseEvent e) {
         onBrowseMouseExited();
      }

      public void mouseClicked(java.awt.event.MouseEvent e) {
         onBrowseMouseClicked();
      }
   }

   /**
    * Forwards a browse button click to onBrowseRequested.
    */
   private class BrowseClickListener implements java.awt.event.ActionListener {
      JIhmSuppr adaptee;

      BrowseClickListener(JIhmSuppr adaptee) {
         this.adaptee = adaptee;
      }

      public void actionPerformed(java.awt.event.ActionEvent e) {
         adaptee.onBrowseRequested();
      }
   }

   /**
    * Forwards a delete button click to deleteProject.
    */
   private class DeleteClickListener implements java.awt.event.ActionListener {
      JIhmSuppr adaptee;

      DeleteClickListener(JIhmSuppr adaptee) {
         this.adaptee = adaptee;
      }

      public void actionPerformed(java.awt.event.ActionEvent e) {
         adaptee.deleteProject();
      }
   }

   /**
    * Forwards a cancel button click to closeWindow.
    */
   private class CancelClickListener implements java.awt.event.ActionListener {
      JIhmSuppr adaptee;

      CancelClickListener(JIhmSuppr adaptee) {
         this.adaptee = adaptee;
      }

      public void actionPerformed(java.awt.event.ActionEvent e) {
         adaptee.closeWindow();
      }
   }

   /**
    * Forwards each item selection or deselection to syncSelectedProject.
    */
   private class ProjectItemListener implements java.awt.event.ItemListener {
      JIhmSuppr adaptee;

      ProjectItemListener(JIhmSuppr adaptee) {
         this.adaptee = adaptee;
      }

      public void itemStateChanged(java.awt.event.ItemEvent e) {
         adaptee.syncSelectedProject();
      }
   }

   /**
    * Forwards combo actions to the empty static handler.
    */
   private class ProjectSelectionListener implements java.awt.event.ActionListener {
      JIhmSuppr adaptee;

      ProjectSelectionListener(JIhmSuppr adaptee) {
         this.adaptee = adaptee;
      }

      public void actionPerformed(java.awt.event.ActionEvent e) {
         onProjectComboAction();
      }
   }

   /**
    * Teal text on ivory, red on beige for the selected row; the editable combo's text follows
    * the selection of the popup rows.
    */
   private class ProjectListRenderer implements javax.swing.ListCellRenderer {
      JIhmSuppr adaptee;

      ProjectListRenderer(JIhmSuppr adaptee) {
         this.adaptee = adaptee;
      }

      /**
       * Index -1 is the closed combo's display cell, so the editor turns red only for a selected
       * popup row. A null value gives an empty label; opacity is needed for the background colour
       * to paint.
       */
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
    * Test launch, after the start's own set-up (BackCall.initApp): the window is shown on a
    * screen-wide desktop of its own, placed on it as on the main window's.
    */
   private static final class DialogLauncher implements Runnable {
      public void run() {
         // The start's own set-up runs before anything reads BackCall fields.
         gen.back.BackCall.initApp();
         javax.swing.JFrame frame = new javax.swing.JFrame("frame");
         // The desktop pane is replaced before the constructor adds the frame to it.
         gen.back.BackCall.desktopPane = new javax.swing.JDesktopPane();
         frame.setContentPane(gen.back.BackCall.desktopPane);
         frame.setSize(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
         frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
         frame.setVisible(true);
         // The constructor adds, registers and shows the frame itself, so no reference is kept
         // here.
         new JIhmSuppr();
      }
   }
}
