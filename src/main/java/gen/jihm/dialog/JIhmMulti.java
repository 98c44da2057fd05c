/*
 * Builds every path from the absolute project root, the project name and a parameter directory
 * that starts with a backslash, and lets BackCall fill the project and parameter combos from them.
 * Analyser queues the .ini files found for the combo's names in BackCall.spareListA, hides the
 * frame and starts a static chain: runSelectedAnalysis copies the head over
 * BackCall.iniFileHandle, reloads settings and opens the matching .xls, and analyseNextFile drops
 * the head and moves on. reportMultiResult ends the chain, summarises BackCall.spareListB and
 * disposes the frame through BackCall.multiDialog. The evolution chart parses names of the form
 * base=value_index into ordered .xls paths.
 */
package gen.jihm.dialog;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.back.BacktestExporter;
import gen.back.BacktestResultLoader;
import gen.report.EntryMerger;
import gen.report.BacktestParamFile;
import gen.report.IhmFile;
import gen.jihm.JIhmAnalyseGrid;
import gen.jihm.JIhmMain;
import gen.utl.StyledButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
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
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * Internal frame for the multi-analysis: choosing the project root, the project and the parameter
 * directory, running every .ini of that directory in turn, deleting a parameter file and drawing
 * an evolution chart. Most state is static and shared with the static analysis chain, and
 * BackCall.multiDialog refers to at most one instance.
 */
public class JIhmMulti extends JInternalFrame {

    /**
     * Reads the last-used base name, root and parent project from BackCall, replaces any earlier
     * multi-analysis frame, then builds and lays out the widgets. After that it fills the project
     * combo and then the parameter combo, in that order, because the parameter folder path needs
     * the selected project. Exceptions from any step are only logged, including the
     * PropertyVetoException that setSelected can throw.
     */
    public JIhmMulti() {
        try {
            // The previous frame is disposed before this one registers, so BackCall.multiDialog
            // never holds two frames.
            if (BackCall.multiDialog != null) {
                BackCall.multiDialog.dispose();
                BackCall.multiDialog = null;
            }
            // These copies seed the shared static fields; projectName and paramFileName are
            // replaced below by whatever the two combos end up selecting.
            paramFileName = BackCall.analysisBaseName;
            projectRoot = BackCall.backtestingRoot;
            projectName = BackCall.projectParentName;

            // Registered before the combos are filled, because the static methods reach the frame
            // only through BackCall.multiDialog.
            BackCall.desktopPane.add(this);
            BackCall.multiDialog = this; // positionnement du membre multiFrame de BackCall sur l'instance de JIhmMulti

            projectLabel = new JLabel();
            projectField = new JTextField();
            projectSearchButton = new JButton();
            analyseButton = new StyledButton("Créer");
            closeButton = new StyledButton("Fermer");
            paramLabel = new JLabel();
            paramDirField = new JTextField();
            paramSearchButton = new JButton();
            projectCombo = new JComboBox<>();
            paramCombo = new JComboBox<>();
            logoLabel = new JLabel();
            deleteButton = new JButton();
            generateButton = new StyledButton("Créer");
            evolutionButton = new StyledButton("Créer");

            setBackground(BacktestAnalysisLoader.colorBeige);
            setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            setResizable(true);
            setTitle("Multi-analyse");
            setFrameIcon(AppState.defaultIcon);
            // Both axes are capped at the scaled value of 10000, so the frame can grow almost
            // freely, while 400 by 250 is the smallest it can be resized to.
            setMaximumSize(new Dimension(AppState.scaleWithBCopy(10000), AppState.scaleWithBCopy(10000)));
            setMinimumSize(new Dimension(400, 250));

            // Style 0 is Font.PLAIN, and the size 11 goes through AppState.scaleWithB, so label
            // and field text scale together; the buttons below use style 1, Font.BOLD.
            projectLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
            projectLabel.setText("Projet : ");

            projectField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
            projectField.setHorizontalAlignment(JTextField.LEFT);
            // The field is disabled, so the user cannot type a root into it; it changes only
            // through the search button and the code that sets its text.
            projectField.setEnabled(false);
            projectField.setPreferredSize(new Dimension(400, 20));

            projectSearchButton.setBackground(BacktestAnalysisLoader.colorBeige);
            projectSearchButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/loupe.gif")));
            projectSearchButton.setIcon(JIhmMain.searchIcon);
            projectSearchButton.setToolTipText("Sélection du répertoire racine des projets");
            projectSearchButton.setBorder(null);
            projectSearchButton.setContentAreaFilled(false);
            projectSearchButton.setFocusPainted(false);
            projectSearchButton.addMouseListener(new ProjectSearchMouseHandler(this));
            // The click runs chooseProjectRoot, which opens the folder chooser and refills both
            // combos on approval.
            projectSearchButton.addActionListener(new ProjectSearchListener(this));

            analyseButton.setBackground(BacktestAnalysisLoader.colorMintLight);
            analyseButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11)));
            analyseButton.setForeground(BacktestAnalysisLoader.colorGrey70);
            analyseButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/Valider.gif")));
            analyseButton.setIcon(JIhmMain.validateIcon);
            analyseButton.setText("Analyser");
            analyseButton.setToolTipText("Multi-analyse des fichiers de paramètres");
            analyseButton.setBorder(null);
            analyseButton.setContentAreaFilled(false);
            // Runs startMultiAnalysis, which checks the project, root and parameter folder before
            // queuing any file.
            analyseButton.addActionListener(new AnalyseListener(this));

            closeButton.setBackground(BacktestAnalysisLoader.colorMintLight);
            closeButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11)));
            closeButton.setForeground(BacktestAnalysisLoader.colorGrey70);
            closeButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/fermer.gif")));
            closeButton.setIcon(JIhmMain.closeIcon);
            closeButton.setText("Fermer");
            closeButton.setToolTipText("Annulation de la multi-analyse");
            closeButton.setBorder(null);
            closeButton.setContentAreaFilled(false);
            // Closing goes through closeWindow and therefore through resetAndDispose, which also
            // clears BackCall.multiDialog and re-enables the main frame buttons.
            closeButton.addActionListener(new CloseListener(this));

            paramLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
            paramLabel.setText("Paramètres :");

            paramDirField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
            paramDirField.setHorizontalAlignment(JTextField.LEFT);
            paramDirField.setEnabled(false);
            paramDirField.setPreferredSize(new Dimension(400, 20));

            paramSearchButton.setBackground(BacktestAnalysisLoader.colorBeige);
            paramSearchButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/loupe.gif")));
            paramSearchButton.setIcon(JIhmMain.searchIcon);
            paramSearchButton.setToolTipText("Sélection du répertoire racine des paramètres");
            paramSearchButton.setBorder(null);
            paramSearchButton.setContentAreaFilled(false);
            paramSearchButton.setFocusPainted(false);
            paramSearchButton.addMouseListener(new ParamSearchMouseHandler(this));
            // Runs selectParamDirectory, which lets the user pick another parameter folder and
            // rebuilds the list of .ini names from it.
            paramSearchButton.addActionListener(new ParamSearchListener(this));

            projectCombo.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
            projectCombo.setForeground(BacktestAnalysisLoader.colorGreen);
            projectCombo.setBorder(null);
            projectCombo.setFocusable(false);
            projectCombo.setMinimumSize(new java.awt.Dimension(24, 20));
            projectCombo.setPreferredSize(new Dimension(400, 20));
            // Both combos use this renderer, which builds its own coloured label for each row, so
            // the foreground set above affects only the edit area.
            projectCombo.setRenderer(new ComboItemRenderer(this));
            // Item events on the project combo reach refreshParamFiles through
            // onParamComboChanged, unless updatingParamList is set during a fill done by code.
            projectCombo.addItemListener(new ProjectItemListener2(this));
            projectCombo.addFocusListener(new ProjectFocusListener(this));
            projectCombo.addPopupMenuListener(new ProjectPopupListener(this));
            projectCombo.addMouseListener(new ProjectComboMouseHandler(this));
            projectCombo.addActionListener(new ProjectComboActionListener(this));
            projectCombo.addKeyListener(new ProjectComboKeyListener(this));

            paramCombo.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
            paramCombo.setForeground(BacktestAnalysisLoader.colorGreen);
            paramCombo.setForeground(BacktestAnalysisLoader.colorGreen);
            paramCombo.setBorder(null);
            paramCombo.setFocusable(false);
            paramCombo.setMinimumSize(new java.awt.Dimension(24, 20));
            paramCombo.setPreferredSize(new Dimension(400, 20));
            // This combo gets no listeners; the action methods read its items and selection
            // directly when they run.
            paramCombo.setRenderer(new ComboItemRenderer(this));

            logoLabel.setIcon(new ImageIcon(getClass().getResource("/gen/images/logoIBT.gif")));
            logoLabel.setIcon(JIhmMain.logoIcon);

            deleteButton.setBackground(BacktestAnalysisLoader.colorBeige);
            deleteButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/suppr.gif")));
            deleteButton.setIcon(JIhmMain.deleteIcon);
            deleteButton.setToolTipText("Suppression d'un fichier de paramètres");
            deleteButton.setBorder(null);
            deleteButton.setContentAreaFilled(false);
            deleteButton.setFocusPainted(false);
            deleteButton.addMouseListener(new DeleteMouseHandler(this));
            // Deletion runs deleteSelectedBacktest, which asks for confirmation only when the .ini
            // file exists.
            deleteButton.addActionListener(new DeleteListener(this));

            generateButton.setBackground(BacktestAnalysisLoader.colorMintLight);
            generateButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11)));
            generateButton.setForeground(BacktestAnalysisLoader.colorGrey70);
            generateButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/multi.gif")));
            generateButton.setIcon(JIhmMain.multiIcon);
            generateButton.setText("Générer");
            generateButton.setToolTipText("Génération des fichiers de paramètres");
            generateButton.setBorder(null);
            generateButton.setContentAreaFilled(false);
            // Opens a ParamFileGenerator window; the state of this frame is not touched.
            generateButton.addActionListener(new GenerateListener(this));

            evolutionButton.setBackground(BacktestAnalysisLoader.colorMintLight);
            evolutionButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11)));
            evolutionButton.setForeground(BacktestAnalysisLoader.colorGrey70);
            evolutionButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/graphiques.gif")));
            evolutionButton.setIcon(JIhmMain.chartIcon);
            evolutionButton.setText("Evolution");
            evolutionButton.setToolTipText("Evolution d'un indicateur en fonction d'un critère");
            evolutionButton.setBorder(null);
            evolutionButton.setContentAreaFilled(false);
            evolutionButton.setPreferredSize(new Dimension(79, 17));
            // Runs showEvolutionChart, which disables every control while it scans the parameter
            // names.
            evolutionButton.addActionListener(new EvolutionListener(this));

            GroupLayout layout = new GroupLayout(getContentPane());
            getContentPane().setLayout(layout);
            // Horizontally, the labels form one column, the fields and combos a second one that
            // can stretch to Short.MAX_VALUE, and the delete and search icon buttons a third;
            // below them Générer and Evolution sit at the left of a flexible gap that pushes
            // Analyser and Fermer to the right edge, and the logo shares the left edge.
            layout.setHorizontalGroup(
                    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(projectLabel)
                    .addComponent(paramLabel))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(paramDirField, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
                    .addComponent(paramCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(projectCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(projectField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(deleteButton)
                    .addComponent(projectSearchButton)
                    .addComponent(paramSearchButton)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addComponent(generateButton)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(evolutionButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(analyseButton)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(closeButton)))
                    .addContainerGap())
                    .addComponent(logoLabel)))
            );
            // Vertically, the logo comes first, then 18 pixels, the project combo with its label
            // lowered by 6 pixels, the root field with its search button, 18 more pixels, the
            // parameter rows in the same pattern, 51 pixels, then the two button pairs aligned on
            // their baseline; the delete button sits in a separate column, 118 pixels down with
            // 105 pixels below it.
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
                    .addComponent(projectField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(projectSearchButton))
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addGap(6, 6, 6)
                    .addComponent(paramLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(paramCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(paramSearchButton)
                    .addComponent(paramDirField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGap(51, 51, 51)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(analyseButton)
                    .addComponent(closeButton))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(generateButton)
                    .addComponent(evolutionButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                    .addGap(118, 118, 118)
                    .addComponent(deleteButton)
                    .addGap(105, 105, 105))
            );
            // Sizes the frame from the preferred sizes of the layout; the fields and combos are
            // filled afterwards, and their content does not trigger another pack.
            pack();

            // Si un sous-répertoire param a été défini dans les settings du projet parent et s'il y est bien inclus, on le récupère,
            // sinon on pointe sur le répertoire par défaut (\ini) 
            if (!BackCall.analysisDir.isEmpty() && !BackCall.rootRepertory.isEmpty() && BackCall.analysisDir.contains(BackCall.rootRepertory)) {
                // Only the part after BackCall.rootRepertory is kept: with rootRepertory C:\R\P1
                // and analysisDir C:\R\P1\ini\set2 the field shows \ini\set2.
                paramDirField.setText(BackCall.analysisDir.substring(BackCall.rootRepertory.length()));
            } else {
                paramDirField.setText("\\ini");
            }

            // The flag is raised before the fill, so item events fired while the project combo is
            // repopulated do not call refreshParamFiles.
            updatingParamList = true;
            projectCombo = BackCall.populateProjectCombo(projectRoot, projectCombo, false, projectName);
            if (projectCombo == null) {
                // When BackCall returns null instead of a combo, the frame is disposed and the
                // return leaves the constructor, which also skips the visibility lines after the
                // catch, so the frame is never shown.
                resetAndDispose();
                return;
            }
            updatingParamList = false;

            // The selection is read back instead of keeping the value passed in, so the parameter
            // path below uses whichever project the combo settled on.
            projectName = (String) projectCombo.getSelectedItem();
            paramDir = paramDirField.getText();
            // With projectRoot C:\App\Backtesting, project P1 and paramDir \ini, the folder listed
            // is C:\App\Backtesting\P1\ini; paramDir carries its own leading backslash, so none is
            // added before it.
            paramCombo = BackCall.populateFileCombo(projectRoot + "\\" + projectName + paramDir, ".ini", paramCombo, paramFileName, false, true);
            // Le member paramFileName a pu changer au cours de l'appel à populateFileCombo
            paramFileName = (String) paramCombo.getSelectedItem();

            // Only the root without the prefix is shown; every reader rebuilds the absolute root
            // as BackCall.installDir plus this text, so the two must stay consistent.
            projectField.setText(BackCall.stripRoot(projectRoot, "\\Backtesting"));

            // The frame is placed after pack, when it already has its packed size.
            BacktestParamFile.placeInternalFrameRelativeTo(this, BackCall.mainFrame);
            repaint();
            // Si la JInternalFrame "this" n'est pas positionnée en sélection,
            //  le premier composant Swing qui obtient le focus devient sélectionné
            setSelected(true);

            // Affichage du nom de projet et du nom du fichier de paramètres en turquoise
            projectCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
            paramCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);

        } catch (Exception ex) {
            // A failure is only logged; the lines after the catch still show the frame, possibly
            // with combos left partly filled.
            Logger.getLogger(JIhmMulti.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Générer and Evolution are shown only when AppState.multiToolsVisible is set.
        generateButton.setVisible(AppState.multiToolsVisible);
        evolutionButton.setVisible(AppState.multiToolsVisible);
        setVisible(true);
    }

    private void applyCrossPlatformStyle(Color bgColor) {

        // Fond ivoire pour la JCombobox des projets, sur tous OS
        UIManager.put("ComboBox.background", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonDarkShadow", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.selectionBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonHighlight", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.disabledBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonShadow", BacktestAnalysisLoader.colorIvory);

        // Force la couleur de texte assignée
        UIManager.put("ComboBox.foreground", bgColor);
        UIManager.put("ComboBox.disabledForeground", bgColor);
        UIManager.put("ComboBox.selectionForeground", bgColor);

        try {
            // Defined default java Look and Feel : "CrossPlatform Look adn Feel"
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception ex) {
            Logger.getLogger(JIhmMulti.class.getName()).log(Level.SEVERE, null, ex);
        }
        SwingUtilities.updateComponentTreeUI(paramCombo);
        SwingUtilities.updateComponentTreeUI(projectCombo);

        // Nom de projet en turquoise
        projectCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
        // Nom de fichier de paramètres en turquoise
        paramCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
    }

    /**
     * The field is reassigned from each populate call, so this returns the combo from the most
     * recent fill.
     */
    public final JComboBox getParamCombo() {
        return paramCombo;
    } // getParamCombo ()

    public final JTextField getProjectField() {
        return projectField;
    } // getProjectField ()

    /**
     * Its text is relative to the project folder and starts with a backslash, for example \ini.
     */
    public final JTextField getParamDirField() {
        return paramDirField;
    } // getParamDirField ()

    /**
     * Reassigned by every populateProjectCombo call, so callers get the combo from the latest
     * fill.
     */
    public final JComboBox getProjectCombo() {
        return projectCombo;
    } // getProjectCombo ()

    private void applySystemStyle(Color bgColor) {

        // Fond ivoire pour la JCombobox des projets
        UIManager.put("ComboBox.background", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonDarkShadow", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.selectionBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonHighlight", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.disabledBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonShadow", BacktestAnalysisLoader.colorIvory);

        // Force la couleur de texte assignée
        UIManager.put("ComboBox.foreground", bgColor);
        UIManager.put("ComboBox.disabledForeground", bgColor);
        UIManager.put("ComboBox.selectionForeground", bgColor);

        try {
            // Defined default java Look and Feel : "CrossPlatform Look adn Feel"
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception ex) {
            Logger.getLogger(JIhmMulti.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            Logger.getLogger(JIhmMulti.class.getName()).log(Level.SEVERE, null, ex);
        }

        SwingUtilities.updateComponentTreeUI(paramCombo);
        SwingUtilities.updateComponentTreeUI(projectCombo);
        // Project name in turquoise
        projectCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
        // Parameter file name in turquoise
        paramCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
    }

    private void initComponents() {
        projectLabel = new JLabel();
        projectField = new JTextField();
        projectSearchButton = new JButton();
        analyseButton = new StyledButton("Créer");
        closeButton = new StyledButton("Fermer");
        paramLabel = new JLabel();
        paramDirField = new JTextField();
        paramSearchButton = new JButton();
        projectCombo = new JComboBox<>();
        paramCombo = new JComboBox<>();
        logoLabel = new JLabel();
        deleteButton = new JButton();
        generateButton = new StyledButton("Créer");
        evolutionButton = new StyledButton("Créer");

        setBackground(BacktestAnalysisLoader.colorBeige);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setResizable(true);
        setTitle("Multi-analyse");
        setFrameIcon(AppState.defaultIcon);
        setMaximumSize(new Dimension(AppState.scaleWithBCopy(10000), AppState.scaleWithBCopy(10000)));
        setMinimumSize(new Dimension(400, 250));

        projectLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        projectLabel.setText("Projet : ");

        projectField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        projectField.setHorizontalAlignment(JTextField.LEFT);
        projectField.setEnabled(false);
        projectField.setPreferredSize(new Dimension(400, 20));

        projectSearchButton.setBackground(BacktestAnalysisLoader.colorBeige);
        projectSearchButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/loupe.gif")));
        projectSearchButton.setIcon(JIhmMain.searchIcon);
        projectSearchButton.setToolTipText("Sélection du répertoire racine des projets");
        projectSearchButton.setBorder(null);
        projectSearchButton.setContentAreaFilled(false);
        projectSearchButton.setFocusPainted(false);
        projectSearchButton.addMouseListener(new ProjectSearchMouseHandler(this));
        projectSearchButton.addActionListener(new ProjectSearchListener(this));

        analyseButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        analyseButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11)));
        analyseButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        analyseButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/Valider.gif")));
        analyseButton.setIcon(JIhmMain.validateIcon);
        analyseButton.setText("Analyser");
        analyseButton.setToolTipText("Multi-analyse des fichiers de paramètres");
        analyseButton.setBorder(null);
        analyseButton.setContentAreaFilled(false);
        analyseButton.addActionListener(new AnalyseListener(this));

        closeButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        closeButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11)));
        closeButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        closeButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/fermer.gif")));
        closeButton.setIcon(JIhmMain.closeIcon);
        closeButton.setText("Fermer");
        closeButton.setToolTipText("Annulation de la multi-analyse");
        closeButton.setBorder(null);
        closeButton.setContentAreaFilled(false);
        closeButton.addActionListener(new CloseListener(this));

        paramLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        paramLabel.setText("Paramètres :");

        paramDirField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        paramDirField.setHorizontalAlignment(JTextField.LEFT);
        paramDirField.setEnabled(false);
        paramDirField.setPreferredSize(new Dimension(400, 20));

        paramSearchButton.setBackground(BacktestAnalysisLoader.colorBeige);
        paramSearchButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/loupe.gif")));
        paramSearchButton.setIcon(JIhmMain.searchIcon);
        paramSearchButton.setToolTipText("Sélection du répertoire racine des paramètres");
        paramSearchButton.setBorder(null);
        paramSearchButton.setContentAreaFilled(false);
        paramSearchButton.setFocusPainted(false);
        paramSearchButton.addMouseListener(new ParamSearchMouseHandler(this));
        paramSearchButton.addActionListener(new ParamSearchListener(this));

        projectCombo.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        projectCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        projectCombo.setBorder(null);
        projectCombo.setFocusable(false);
        projectCombo.setMinimumSize(new java.awt.Dimension(24, 20));
        projectCombo.setPreferredSize(new Dimension(400, 20));
        projectCombo.setRenderer(new ComboItemRenderer(this));
        projectCombo.addItemListener(new ProjectItemListener2(this));
        projectCombo.addFocusListener(new ProjectFocusListener(this));
        projectCombo.addPopupMenuListener(new ProjectPopupListener(this));
        projectCombo.addMouseListener(new ProjectComboMouseHandler(this));
        projectCombo.addActionListener(new ProjectComboActionListener(this));
        projectCombo.addKeyListener(new ProjectComboKeyListener(this));

        paramCombo.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        paramCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        paramCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        paramCombo.setBorder(null);
        paramCombo.setFocusable(false);
        paramCombo.setMinimumSize(new java.awt.Dimension(24, 20));
        paramCombo.setPreferredSize(new Dimension(400, 20));
        paramCombo.setRenderer(new ComboItemRenderer(this));

        logoLabel.setIcon(new ImageIcon(getClass().getResource("/gen/images/logoIBT.gif")));
        logoLabel.setIcon(JIhmMain.logoIcon);

        deleteButton.setBackground(BacktestAnalysisLoader.colorBeige);
        deleteButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/suppr.gif")));
        deleteButton.setIcon(JIhmMain.deleteIcon);
        deleteButton.setToolTipText("Suppression d'un fichier de paramètres");
        deleteButton.setBorder(null);
        deleteButton.setContentAreaFilled(false);
        deleteButton.setFocusPainted(false);
        deleteButton.addMouseListener(new DeleteMouseHandler(this));
        deleteButton.addActionListener(new DeleteListener(this));

        generateButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        generateButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11)));
        generateButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        generateButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/multi.gif")));
        generateButton.setIcon(JIhmMain.multiIcon);
        generateButton.setText("Générer");
        generateButton.setToolTipText("Génération des fichiers de paramètres");
        generateButton.setBorder(null);
        generateButton.setContentAreaFilled(false);
        generateButton.addActionListener(new GenerateListener(this));

        evolutionButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        evolutionButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11)));
        evolutionButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        evolutionButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/graphiques.gif")));
        evolutionButton.setIcon(JIhmMain.chartIcon);
        evolutionButton.setText("Evolution");
        evolutionButton.setToolTipText("Evolution d'un indicateur en fonction d'un critère");
        evolutionButton.setBorder(null);
        evolutionButton.setContentAreaFilled(false);
        evolutionButton.setPreferredSize(new Dimension(79, 17));
        evolutionButton.addActionListener(new EvolutionListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(projectLabel)
                .addComponent(paramLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(paramDirField, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
                .addComponent(paramCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(projectCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(projectField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(deleteButton)
                .addComponent(projectSearchButton)
                .addComponent(paramSearchButton)))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(generateButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(evolutionButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(analyseButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(closeButton)))
                .addContainerGap())
                .addComponent(logoLabel)))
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
                .addComponent(projectField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(projectSearchButton))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(paramLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addComponent(paramCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(paramSearchButton)
                .addComponent(paramDirField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(51, 51, 51)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(analyseButton)
                .addComponent(closeButton))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(generateButton)
                .addComponent(evolutionButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
                .addGroup(layout.createSequentialGroup()
                .addGap(118, 118, 118)
                .addComponent(deleteButton)
                .addGap(105, 105, 105))
        );
        pack();
    }

    /**
     * Static, so it returns the name left by whichever fill, deletion or run step set it last, not
     * a value tied to one frame.
     */
    public static String getParamFileName() {
        return paramFileName;
    } // getParamFileName ()

    /**
     * Delegates to showProjectRootDialog, which can call itself again when the chosen folder holds
     * no project.
     */
    private void chooseProjectRoot() {

        showProjectRootDialog();

    }// chooseProjectRoot ()

    /**
     * Rebuilds the absolute root from projectField, keeps a copy of the current project and root,
     * and opens the folder chooser on that root. On approval the project combo is refilled for the
     * chosen folder and the parameter list refreshed; on cancel the saved values are put back and
     * the combo refilled with them, so the combo again matches the static fields.
     */
    final void showProjectRootDialog() {

        projectRoot = BackCall.installDir + projectField.getText().trim();

        // Save project name
        savedProjectName = projectName;
        savedProjectRoot = projectRoot;

        // Générique "JFileChooser"
        // Create a file chooser with a default value
        JIhmMain.createFolderChooser(projectRoot);

        // The chooser is the one JIhmMain.createFolderChooser has just prepared, held in a static
        // field of JIhmMain and shared with selectParamDirectory.
        dialogResult = JIhmMain.folderChooser.showDialog(this, "Sélection du répertoire des projets");
        if (dialogResult == JFileChooser.APPROVE_OPTION) {
            selectedFile = JIhmMain.folderChooser.getSelectedFile();
            try {
                // Récupération du nom du répertoire du projet
                projectRoot = selectedFile.getCanonicalPath();
                // Raised again so the refill does not run refreshParamFiles while projectField
                // still holds the old root, which that method reads.
                updatingParamList = true;
                projectCombo = BackCall.populateProjectCombo(projectRoot, projectCombo, false, projectName);
                if (projectCombo == null) {
                    resetAndDispose();
                    return;
                }
                updatingParamList = false;
                // Le membre projectName a pu changer au cours de l'appel à populateProjectCombo
                projectName = (String) projectCombo.getSelectedItem();
                // A null selection means the chosen folder gave no project; the user is told and
                // the chooser reopens by a recursive call, and when that call returns the lines
                // below still run with the static state it left.
                if (projectName == null) {
                    BacktestExporter.createMessageDialog(this, "Un répertoire racine des projets doit contenir au moins un projet situé directement à sa racine.\nVeuillez sélectionner un répertoire racine non inclus dans un projet et contenant au moins un projet.", "Multi-analyse", JOptionPane.ERROR_MESSAGE);
                    showProjectRootDialog();
                }
                // projectField is updated before refreshParamFiles because that method rebuilds
                // the absolute root from this text.
                projectField.setText(BackCall.stripRoot(projectRoot, "\\Backtesting"));

                refreshParamFiles();
            } catch (Exception ie) {
                // When AppState.hasStatusKo() is true the message dialog is suppressed; the stack
                // trace is still printed and the main frame buttons are re-enabled.
                if (!AppState.hasStatusKo()) {
                    BacktestExporter.createMessageDialog(this, "Echec lors de la sélection du répertoire", "Sélection d'un répertoire", JOptionPane.ERROR_MESSAGE);
                }
                ie.printStackTrace();
                // The main frame buttons are re-enabled even though this frame stays open.
                BackCall.mainFrame.enableButtons(true);
            }
        } else {
            // Restore project name
            projectName = savedProjectName;
            projectRoot = savedProjectRoot;
            updatingParamList = true;
            // The combo is refilled with the restored values, so its items and selection match the
            // root in use before the chooser opened.
            projectCombo = BackCall.populateProjectCombo(projectRoot, projectCombo, false, projectName);
            if (projectCombo == null) {
                resetAndDispose();
                return;
            }
            updatingParamList = false;
        }

    }// showProjectRootDialog ()

    /**
     * Runs the analysis of selectedFile, the head of BackCall.spareListA. A missing file or any
     * exception while loading hands control to analyseNextFile, so one bad file is skipped instead
     * of ending the run; the recursion stays bounded because analyseNextFile removes the head
     * before calling back here, unless AppState.keepCurrentFile is set, a flag it then clears.
     */
    static void runSelectedAnalysis() {
        try {
            // Cleared first, so every early return and failure path leaves the flag false.
            AppState.analysisLoaded = false;   // Reset result flag

            if (selectedFile.exists()) {    // Si un fichier de paramètres sélectionné existe,

                // Any open analysis grid is closed through JIhmAnalyseGrid.saveLayoutAndClose and
                // its reference cleared before the active parameter file is overwritten.
                if (BackCall.analysisGrid != null) {
                    JIhmAnalyseGrid.saveLayoutAndClose();
                    BackCall.analysisGrid = null;
                }

                // Copie (sauvegarde) du fichier de paramètres sélectionné "selectedFile" dans le fichier de paramètres actifs de BackCall
                try {
                    // The selected file is copied over BackCall.iniFileHandle with
                    // FileChannel.transferTo; the nested finally blocks close the read channel,
                    // then the write channel, and null both AppState references even if the
                    // transfer throws.
                    AppState.setReadChannel((new java.io.FileInputStream(selectedFile)).getChannel());
                    AppState.setWriteChannel((new java.io.FileOutputStream(BackCall.iniFileHandle)).getChannel());
                    AppState.getReadChannel().transferTo(0, AppState.getReadChannel().size(), AppState.getWriteChannel());
                } finally {
                    try {
                        if (AppState.getReadChannel() != null) {
                            AppState.getReadChannel().close();
                        }
                    } finally {
                        AppState.setReadChannel(null);
                        if (AppState.getWriteChannel() != null) {
                            AppState.getWriteChannel().close();
                        }
                        AppState.setWriteChannel(null);
                    }
                }

                // The three BackCall paths are assigned between the two loadSettings calls, so the
                // second load comes after saveAllSettings has run with the new paths in place.
                BackCall.loadIniFile();
                BackCall.loadSettings();

                BackCall.analysisDir = selectedFile.getParent();
                // For root C:\App\Backtesting, project P1, paramDir \ini and file stop=2_3, this
                // is C:\App\Backtesting\P1\ini\stop=2_3.xls, the workbook opened below.
                BackCall.analysisFile = projectRoot + "\\" + projectName + paramDir + "\\" + paramFileName + ".xls";
                BackCall.rootRepertory = projectRoot + "\\" + projectName;

                BackCall.saveAllSettings();
                BackCall.loadSettings();

                BackCall.openProject(BackCall.analysisFile);
                AppState.analysisLoaded = true;
            } else {
                analyseNextFile(); // Appel récursif à la liquidation du fichier inexistant
                return;
            }
        // Enregistrement de l'exception
        } catch (Exception e) {
            e.printStackTrace();
            analyseNextFile();// Appel récursif à la liquidation du fichier en exception
            return;
        }
        // After startAnalysis(true) the flag is read a second time; if that call has cleared it,
        // the run ends with code 3 and the grid is not started.
        if (AppState.analysisLoaded) {
            BackCall.mainFrame.startAnalysis(true);
            if (AppState.analysisLoaded) {
                // Relies on BackCall.mainFrame.startAnalysis(true) having set
                // BackCall.analysisGrid again, since it was cleared above; on this path the next
                // file is not started from here.
                BackCall.analysisGrid.startAnalyse();
            } else {
                reportMultiResult(3);
            }
        } else {
            reportMultiResult(4);
        }
    }// runSelectedAnalysis ()

    /**
     * Moves the run to the next queued file. The head of BackCall.spareListA is always the file
     * just processed. The run ends through reportMultiResult(0) when the flag is off, the list is
     * null, or one entry or fewer remains. For example, with [a, b, c] after a, a is removed and b
     * is analysed.
     */
    public static void analyseNextFile() {
        try {
            if (!AppState.multiAnalysis || BackCall.spareListA == null || BackCall.spareListA.size() <= 1) {
                // Si la multi-analyse n'est pas en cours,
                // ou si tous les fichiers sélectionnés ont été traités,
                reportMultiResult(0);
                return;
            }
            // With AppState.keepCurrentFile set, the head stays in the queue and is analysed
            // again, and the flag is cleared so the repeat happens once per setting.
            if (!AppState.keepCurrentFile) {
                BackCall.spareListA.remove(0); // liquidation du dernier fichier traité
            } else {
                // Reset du throwback du dernier traitement effectué
                AppState.keepCurrentFile = false;
            }
            // Sélection du fichier de paramètres suivant dans le tableau BackCall.spareListA
            selectedFile = (File) BackCall.spareListA.get(0);
            // Strips the four-character extension, so stop=2,5_3.ini becomes stop=2,5_3, the name
            // later reused for the .xls path.
            paramFileName = selectedFile.getName().substring(0, selectedFile.getName().length() - 4);
            runSelectedAnalysis();

        // Enregistrement de l'exception
        } catch (Exception e) {
            e.printStackTrace();
            // Code 2 ends the run when choosing the next file throws.
            reportMultiResult(2);
        }
    }// analyseNextFile ()

    /**
     * Ends a run: clears the multi-analysis flag and the queue, writes an end line to the export,
     * shows a message listing the names in BackCall.spareListB, then drops that list and disposes
     * the frame. Callers in this class pass 0 for a normal end and 2, 3, 4 or 5 from the failure
     * points of the chain and of startMultiAnalysis.
     */
    public static void reportMultiResult(int exception) {
        //******************************************************
        // Compte-rendu de la mutli-analyse
        //******************************************************

        AppState.multiAnalysis = false;
        if (BackCall.spareListA != null) {
            BackCall.spareListA.clear();
            BackCall.spareListA = null;
        }

        summaryText = "";
        currentIndex = 0;
        // With paramDir \ini and code 3 the line ends with sur \ini (3); code 0 adds nothing after
        // the folder.
        IhmFile.writeLineToExport("Fin de l'analyse multiple lancée sur " + paramDir + (exception == 0 ? "" : " (" + exception + ")"));
        // The branch follows the number of names: none, one, two to four on one comma-separated
        // line, or five and more over five lines. BackCall.spareListB must not be null here, and
        // summaryText is still empty in the first branch, so nothing follows the sentence.
        if (BackCall.spareListB.size() == 0) {
            BacktestExporter.createMessageDialog(BackCall.multiDialog, "Analyse multiple terminée. Aucune analyse effectuée avec succès." + summaryText, "Multi-analyse", JOptionPane.INFORMATION_MESSAGE);
        } else if (BackCall.spareListB.size() == 1) {
            BacktestExporter.createMessageDialog(BackCall.multiDialog, "Analyse multiple terminée. Une analyse effectuée avec succès :\n" + (String) BackCall.spareListB.get(0) + ".", "Multi-analyse" + (exception == 0 ? "" : " (" + exception + ")"), JOptionPane.INFORMATION_MESSAGE);
        } else if (BackCall.spareListB.size() < 5) {
            summaryText = "";
            currentIndex = 0;
            // Joins all names but the last with a comma, so [a, b, c] gives a, b, c, with
            // currentIndex left on the last name.
            while (currentIndex < BackCall.spareListB.size() - 1) {
                summaryText += (String) BackCall.spareListB.get(currentIndex) + ", ";
                currentIndex++;
            }
            summaryText += (String) BackCall.spareListB.get(currentIndex);
            BacktestExporter.createMessageDialog(BackCall.multiDialog, "Analyse multiple terminée. " + BackCall.spareListB.size() + " analyses effectuées avec succès :\n" + summaryText + ".", "Multi-analyse", JOptionPane.INFORMATION_MESSAGE);
        } else {
            // Répartition des noms sur cinq lignes
            paramCount = BackCall.spareListB.size() / 5;
            if (BackCall.spareListB.size() - 4 * paramCount > 5) {
                paramCount++;
            }

            summaryText = "";
            outerIndex = 0;
            // Each of the four passes writes paramCount names after a dash, ends the line with a
            // newline and moves currentIndex on by paramCount.
            while (outerIndex < 4) {
                summaryText += "- ";
                innerIndex = 0;
                while (innerIndex < paramCount - 1) {
                    summaryText += (String) BackCall.spareListB.get(currentIndex) + ", ";
                    currentIndex++;
                    innerIndex++;
                }
                summaryText = summaryText + (String) BackCall.spareListB.get(currentIndex) + "\n";
                currentIndex++;
                outerIndex++;
            }
            // The fifth line takes whatever remains, which the sizing above keeps at one name or
            // more.
            paramCount = BackCall.spareListB.size() - currentIndex;
            summaryText += "- ";
            innerIndex = 0;
            while (innerIndex < paramCount - 1) {
                summaryText += (String) BackCall.spareListB.get(currentIndex) + ", ";
                currentIndex++;
                innerIndex++;
            }
            summaryText += (String) BackCall.spareListB.get(currentIndex);

            // Five names or more go through showMulti17Dialog instead of createMessageDialog, with
            // the code added to the title unless it is 0.
            BacktestExporter.showMulti17Dialog(BackCall.multiDialog, "Analyse multiple terminée. " + BackCall.spareListB.size() + " analyses effectuées avec succès :\n" + summaryText + ".", "Multi-analyse" + (exception == 0 ? "" : " (" + exception + ")"), JOptionPane.INFORMATION_MESSAGE);
        }
        if (BackCall.spareListB != null) {
            BackCall.spareListB.clear();
            BackCall.spareListB = null;
        }
        // BackCall.multiDialog must still point at the frame hidden during the run; resetAndDispose
        // disposes it and clears that reference.
        BackCall.multiDialog.resetAndDispose();
    }// reportMultiResult ()

    private static void analyseSelectedFileQuietly() {

        try {
            AppState.analysisLoaded = false;   // Reset result flag

            if (selectedFile.exists()) {
                if (BackCall.analysisGrid != null) {
                    JIhmAnalyseGrid.saveLayoutAndClose();
                    BackCall.analysisGrid = null;
                }
                AppState.setReadChannel((new java.io.FileInputStream(selectedFile)).getChannel());
                AppState.setWriteChannel((new java.io.FileOutputStream(BackCall.iniFileHandle)).getChannel());
                AppState.getReadChannel().transferTo(0, AppState.getReadChannel().size(), AppState.getWriteChannel());
                AppState.getReadChannel().close();
                AppState.setReadChannel(null);
                AppState.getWriteChannel().close();
                AppState.setWriteChannel(null);

                BackCall.loadIniFile();
                BackCall.loadSettings();

                BackCall.analysisDir = selectedFile.getParent();
                BackCall.analysisFile = projectRoot + "\\" + projectName + paramDir + "\\" + paramFileName + ".xls";
                BackCall.rootRepertory = projectRoot + "\\" + projectName;

                BackCall.saveAllSettings();
                BackCall.loadSettings();

                BackCall.openProject(BackCall.analysisFile);
                AppState.analysisLoaded = true;
            } else {
                analyseNextFile();  // Appel récursif à la liquidation du fichier inexistant
            }
        } catch (Exception exc) {       // Enregistrement de l'exception
            exc.printStackTrace();
            analyseNextFile();  // Appel récursif à la liquidation du fichier en exception
        }
    }// analyseSelectedFileQuietly ()

    /**
     * Stand-alone entry point: queues AppLauncher on the event dispatch thread, where Swing
     * components are to be created.
     */
    public static void main(String args[]) {
        // Create and display the form
        EventQueue.invokeLater(new AppLauncher());
    }// main ( args)

    /**
     * Checks the three path pieces, builds the queue of .ini files that exist for the names in the
     * parameter combo, asks for confirmation with the counts, then hides this frame and starts the
     * chain with the first file. The frame is hidden here, not disposed.
     */
    private void startMultiAnalysis() {
        //******************************************************
        // Lancement de la multi-analyse
        //******************************************************

        try {
            AppState.keepCurrentFile = false;       // RaZ du throwback
            paramDir = paramDirField.getText();
            projectName = (String) projectCombo.getSelectedItem();

            // Transformation de la racine relative en racine absolue
            projectRoot = BackCall.installDir + projectField.getText().trim();

            // Vérifications idoines
            if (projectName == null || projectName.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le nom du projet.", "Champ Projet vide", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (projectRoot == null || projectRoot.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le répertoire racine des projets.", "Répertoire des projets vide", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (paramDir == null || paramDir.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le répertoire racine des pamamètres.", "Répertoire des paramètres vide", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Récupération des fichiers de paramètres dans la combo
            BackCall.spareListA = new ArrayList<>();
            BackCall.spareListB = new ArrayList<>();
            totalBacktests = 0;
            backtestCount = 0;
            currentIndex = 0;
            // Names without a matching .ini on disk are left out without a message; for each file
            // kept, BackCall.readAnalysisCount adds to totalBacktests and backtestCount counts the
            // file, so three files with 4, 2 and 1 analyses give 3 credits for 7 backtests in the
            // prompt.
            while (currentIndex < paramCombo.getItemCount()) {
                // Récupération d'un nom de fichier de paramètres dans la combo
                paramFileName = (String) paramCombo.getItemAt(currentIndex);
                if (paramFileName != null && !paramFileName.isEmpty()) {
                    // Cadrage du chemin complet du fichier de paramètres dans selectedFile
                    iniPath = projectRoot + "\\" + projectName + paramDir + "\\" + paramFileName + ".ini";
                    selectedFile = new File(iniPath);
                    if (selectedFile.exists()) {
                        BackCall.spareListA.add(selectedFile);
                        totalBacktests += BackCall.readAnalysisCount(selectedFile);
                        backtestCount++;
                    }
                }
                currentIndex++;
            }

            // An empty queue stops before the prompt and clears AppState.multiAnalysis.
            if (BackCall.spareListA == null || BackCall.spareListA.size() <= 0) {
                BacktestExporter.createMessageDialog(this, "Aucun projet à analyser.", "Multi-analyse", JOptionPane.ERROR_MESSAGE);
                AppState.multiAnalysis = false;
                return;
            }

            // Demande de confirmation
            AppState.dialogAnswer = BacktestExporter.confirm(BackCall.analysisGrid, "Veuillez vous assurer qu'aucun fichier d'analyse (.xls) n'est ouvert dans Excel, \nni qu'aucun fichier de signaux (.ibt) n'est déjà en cours de traitement dans IsoBacktest.\nCette multi-analyse consommera " + backtestCount + " crédit(s) pour " + totalBacktests + " backtest(s). Voulez-vous lancer ce traitement ?", "Multi-analyse", 0);
            if (AppState.dialogAnswer == JOptionPane.NO_OPTION) {
                return;
            }
            // Set only after confirmation; analyseNextFile ends the run as soon as it finds the
            // flag off.
            AppState.multiAnalysis = true;
            // The first file is read from the queue head without removing it; analyseNextFile
            // removes it later, in line with its rule that the head is the file just processed.
            selectedFile = (File) BackCall.spareListA.get(0);
            paramFileName = selectedFile.getName().substring(0, selectedFile.getName().length() - 4);
            // The frame is only hidden during the run; reportMultiResult disposes it at the end
            // through BackCall.multiDialog.
            BackCall.multiDialog.setVisible(false);
            // Pairs with the end line that reportMultiResult writes to the same export.
            IhmFile.writeLineToExport("Début de l'analyse multiple lancée sur " + paramDir);
            runSelectedAnalysis();

        } catch (Exception exc) {
            if (!AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Multi-analyse annulée", "Multi-analyse", JOptionPane.ERROR_MESSAGE);
            }
            exc.printStackTrace();
            // Code 5 reports an exception anywhere in the set-up; reportMultiResult then disposes
            // the frame through BackCall.multiDialog.
            reportMultiResult(5);                // Compte-rendu de la multi-analyse
            return;
        }
    }// startMultiAnalysis ()

    private void closeWindow() {
        setVisible(false);
        resetAndDispose();
    }

    JButton analyseButton;
    JButton deleteButton;
    JButton evolutionButton;
    JButton closeButton;
    JButton generateButton;
    JButton paramSearchButton;
    JButton projectSearchButton;
    /**
     * Both combos are reassigned from the populate calls, so a reference taken before a refill may
     * differ from the field afterwards.
     */
    JComboBox paramCombo;
    JComboBox projectCombo;
    private JLabel logoLabel;
    private JLabel paramLabel;
    private JLabel projectLabel;
    JTextField projectField;
    JTextField paramDirField;

    static int dialogResult = 1;
    /**
     * Used for several jobs in turn: the folder picked in a chooser, the .ini the run chain is
     * analysing, the file about to be deleted and the .xls checked by the evolution scan; each use
     * overwrites the last.
     */
    static File selectedFile = null;
    /**
     * Holds .ini paths, the .xls path during deletion, and a folder path in selectParamDirectory.
     */
    static String iniPath = "";
    /**
     * Relative to the project folder with a leading backslash, for example \ini, so paths are
     * built as root, backslash, project, then paramDir.
     */
    static String paramDir = "";
    /**
     * Parameter file name without extension, shared by the dialog and the run chain.
     */
    static String paramFileName = "";

    /**
     * Filled by loadEqualsIndexedParams at index minus one; a slot holding 0.0 counts as not yet
     * filled.
     */
    static double[] paramValues = null;
    /**
     * Full .xls paths in the same slot order as paramValues, handed to
     * BacktestResultLoader.startAnalysis.
     */
    static String[] paramFilePaths = null;

    /**
     * Shared loop counter for startMultiAnalysis, reportMultiResult and the evolution scan;
     * showEvolutionChart reads its last value in its error message.
     */
    static int currentIndex = 0;
    private static void projectSearchMouseClicked() {
    }
    private static void projectSearchMouseEntered() {
    }
    private static void projectSearchMouseExited() {
    }
    // Tracé du graphique d'évolution
    static String baseName = "";
    /**
     * Has two meanings: names per line in reportMultiResult, and the number of combo items in the
     * evolution scan.
     */
    static int paramCount = 0;
    private static int innerIndex = 0;
    private static int outerIndex = 0;
    /**
     * Loop state and message text for reportMultiResult, reset at the start of each call.
     */
    private static String summaryText = "";

    /**
     * Sum of BackCall.readAnalysisCount over the queued files, shown in the confirmation as
     * backtests.
     */
    static int totalBacktests = 0;
    /**
     * Number of queued files, shown in the confirmation as credits.
     */
    static int backtestCount = 0;
    private static void paramSearchMouseClicked() {
    }
    private static void paramSearchMouseEntered() {
    }
    private static void paramSearchMouseExited() {
    }
    private static void projectComboFocusGained() {
    }

    private static void projectComboFocusLost() {
    }

    /**
     * Opens the folder chooser on the current parameter folder, with the project's \ini folder as
     * the default, and on approval stores the chosen folder relative to the project and refills
     * the parameter combo from it. A missing project stops with a message before the chooser
     * opens; cancelling changes nothing.
     */
    private void selectParamDirectory() {

        // Récupération du nom du répertoire du projet
        projectRoot = BackCall.installDir + projectField.getText().trim();
        // Récupération du nom du répertoire des paramètres
        paramDir = paramDirField.getText();

        // Récupération du projet courant
        projectName = (String) projectCombo.getSelectedItem();
        // Vérifications idoines
        if (projectName == null) {
            BacktestExporter.createMessageDialog(this, "Veuillez choisir un autre répertoire racine des projets.", "Multi-analyse", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // For root C:\App\Backtesting, project P1 and paramDir \ini\set2, the chooser starts in
        // C:\App\Backtesting\P1\ini\set2.
        iniPath = projectRoot + "\\" + projectName + paramDir;

        // Générique "JFileChooser"
        // Create a file chooser with a default directory
        JIhmMain.createFolderChooserWithDefault(iniPath, projectRoot + "\\" + projectName + "\\ini");

        dialogResult = JIhmMain.folderChooser.showDialog(this, "Sélection du répertoire des paramètres");
        if (dialogResult == JFileChooser.APPROVE_OPTION) {
            selectedFile = JIhmMain.folderChooser.getSelectedFile();
            try {
                // The field keeps the folder relative to the project, as BackCall.stripPrefix
                // computes it from the canonical path, and paramDir is read back from the field so
                // the two agree.
                paramDirField.setText(BackCall.stripPrefix(selectedFile.getCanonicalPath(), projectRoot, projectName, "\\ini"));
                paramDir = paramDirField.getText();
                String paramPath = projectRoot + "\\" + projectName + paramDir;
                // The combo is replaced by the one returned, and paramFileName takes its new
                // selection.
                paramCombo = BackCall.populateFileCombo(paramPath, ".ini", paramCombo, projectName, false, true);
                // Le member paramFileName a pu changer au cours de l'appel à populateFileCombo
                paramFileName = (String) paramCombo.getSelectedItem();
            } catch (Exception e) {
                if (!AppState.hasStatusKo()) {
                    BacktestExporter.createMessageDialog(this, "Echec lors de la sélection du répertoire", "Sélection d'un répertoire", JOptionPane.ERROR_MESSAGE);
                }
                e.printStackTrace();
                return;
            }
        }
    }

    private void selectParamDirectoryForProject() {

        // Récupération du nom du répertoire du projet
        projectRoot = BackCall.installDir + projectField.getText().trim();
        // Récupération du nom du répertoire des paramètres
        paramDir = paramDirField.getText();
        projectName = (String) projectCombo.getSelectedItem();
        if (projectName == null) {
            BacktestExporter.createMessageDialog(this, "Veuillez choisir un autre répertoire racine des projets.", "Multi-analyse", JOptionPane.ERROR_MESSAGE);
            return;
        }
        iniPath = projectRoot + "\\" + projectName + paramDir;

        // Générique "JFileChooser"
        // Create a file chooser with a default directory
        JIhmMain.createFolderChooserWithDefault(iniPath, projectRoot + "\\" + projectName + "\\ini");

        dialogResult = JIhmMain.folderChooser.showDialog(this, "Sélection du répertoire des paramètres");
        if (dialogResult == JFileChooser.APPROVE_OPTION) {
            selectedFile = JIhmMain.folderChooser.getSelectedFile();
            try {
                paramDirField.setText(BackCall.stripPrefix(selectedFile.getCanonicalPath(), projectRoot, projectName, "\\ini"));
                paramDir = paramDirField.getText();
                String paramPath = projectRoot + "\\" + projectName + paramDir;
                paramCombo = BackCall.populateFileCombo(paramPath, ".ini", paramCombo, projectName, false, true);
                paramFileName = (String) paramCombo.getSelectedItem();
            } catch (Exception e) {
                if (!AppState.hasStatusKo()) {
                    BacktestExporter.createMessageDialog(this, "Echec lors de la sélection du répertoire", "Sélection d'un répertoire", JOptionPane.ERROR_MESSAGE);
                }
                e.printStackTrace();
                return;
            }
        }
    }// selectParamDirectoryForProject ()

    /**
     * Deletes the selected parameter file and the .xls of the same name, after a confirmation when
     * the .ini exists, then refills the parameter combo from the same folder. When the .ini is
     * missing the user is told and the .xls is deleted anyway. Failures show a message unless
     * AppState.hasStatusKo() is true; the stack trace is printed in every case.
     */
    private void deleteSelectedBacktest() {
        try {

            // Récupération de projectName
            projectRoot = BackCall.installDir + projectField.getText().trim();
            projectName = (String) projectCombo.getSelectedItem();
            // Because of the &&, an empty project shows the message and disposes the frame only
            // when AppState.hasStatusKo() is false; otherwise execution goes on with the empty
            // name.
            if ((projectName == null || projectName.isEmpty()) && !AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Veuillez d'abord sélectionner un projet.", "Champ Projet vide", JOptionPane.INFORMATION_MESSAGE);
                resetAndDispose();
                return;
            }

            // Récupération de paramFileName
            paramDir = paramDirField.getText();
            paramFileName = (String) paramCombo.getSelectedItem();
            if (paramFileName == null || paramFileName.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le nom du fichier des paramètres.", "Champ Paramètres vide", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Deletion du fichier de paramètres paramFileName.ini
            iniPath = projectRoot + "\\" + projectName + paramDir + "\\" + paramFileName + ".ini";
            selectedFile = new File(iniPath);
            if (selectedFile.exists()) {
                AppState.dialogAnswer = BacktestExporter.confirm(this, "Fichier des paramètres " + selectedFile.getName() + " existant.\nSouhaitez-vous vraiment suppprimer ce fichier et le backtesting correspondant ?", "Suppression d'un backtesting", 0);
                // Only NO_OPTION cancels; the .xls is deleted straight after the .ini without a
                // second prompt.
                if (AppState.dialogAnswer == JOptionPane.NO_OPTION) {
                    return;
                }
                selectedFile.delete();
                // Liquidation du fichier Excel correspondant
                iniPath = projectRoot + "\\" + projectName + paramDir + "\\" + paramFileName + ".xls";
                selectedFile = new File(iniPath);
                selectedFile.delete();
            } else {
                BacktestExporter.createMessageDialog(this, "Fichier de paramètres " + selectedFile.getName() + " inexistant.\nVeuillez choisir un autre fichier de paramètres.\n", "Suppression d'un backtesting", JOptionPane.ERROR_MESSAGE);
                iniPath = projectRoot + "\\" + projectName + paramDir + "\\" + paramFileName + ".xls";
                selectedFile = new File(iniPath);
                // Liquidation du fichier Excel correspondant
                selectedFile.delete();
            }
            // The refill reflects the deletion, and the combo's new selection becomes
            // paramFileName.
            String paramPath = projectRoot + "\\" + projectName + paramDir;
            paramCombo = BackCall.populateFileCombo(paramPath, ".ini", paramCombo, projectName, false, true);
            paramFileName = (String) paramCombo.getSelectedItem();
        } catch (Exception e) {
            if (!AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Echec lors de la suppression du backtesting", "Suppression du backtesting", JOptionPane.ERROR_MESSAGE);
            }
            e.printStackTrace();
            return;
        }
    }// deleteSelectedBacktest ()

    /**
     * Reached from the project combo's item listener. Swing sends one ItemEvent for the deselected
     * item and one for the selected item, so a change made by the user refreshes the parameter
     * list twice; during fills done by code the flag skips both.
     */
    private void onParamComboChanged() {
        if (updatingParamList) {
            return;
        }
        refreshParamFiles();
    }

    /**
     * Rebuilds the absolute root from projectField, takes the selected project and the current
     * paramDir, and refills the parameter combo. If nothing ends up selected, paramDir and the
     * field fall back to \ini and the combo is filled again from the project's \ini folder; if
     * that also gives no selection, paramFileName stays null.
     */
    public final void refreshParamFiles() {
        projectRoot = BackCall.installDir + projectField.getText().trim();
        projectName = (String) projectCombo.getSelectedItem();
        // Récupération de paramFileName
        paramDir = paramDirField.getText();
        // With root C:\App\Backtesting, project P1 and paramDir \ini\set2 this is
        // C:\App\Backtesting\P1\ini\set2.
        String paramPath = projectRoot + "\\" + projectName + paramDir;
        paramCombo = BackCall.populateFileCombo(paramPath, ".ini", paramCombo, projectName, false, true);
        paramFileName = (String) paramCombo.getSelectedItem();
        // A null selection is the only test, so any folder that yields no selected item triggers
        // the fallback.
        if (paramFileName == null) {
            // Répertoire indisponible
            paramDir = "\\ini";
            paramDirField.setText("\\ini");
            // Use default folder
            String defaultPath = projectRoot + "\\" + projectName + paramDir;
            paramCombo = BackCall.populateFileCombo(defaultPath, ".ini", paramCombo, projectName, false, true);
            paramFileName = (String) paramCombo.getSelectedItem();
        }
    }// refreshParamFiles () 

    private void disableControls() {
        generateButton.setEnabled(false);
        evolutionButton.setEnabled(false);
        analyseButton.setEnabled(false);
        closeButton.setEnabled(false);
        projectSearchButton.setEnabled(false);
        deleteButton.setEnabled(false);
        paramSearchButton.setEnabled(false);
        projectCombo.setEnabled(false);
        paramCombo.setEnabled(false);
    }

    /**
     * Undoes the disabling done at the start of showEvolutionChart, which calls it on every
     * failure path; resetAndDispose also calls the grid's method of the same name.
     */
    public final void enableControls() {
        generateButton.setEnabled(true);
        evolutionButton.setEnabled(true);
        analyseButton.setEnabled(true);
        closeButton.setEnabled(true);
        projectSearchButton.setEnabled(true);
        deleteButton.setEnabled(true);
        paramSearchButton.setEnabled(true);
        projectCombo.setEnabled(true);
        paramCombo.setEnabled(true);
    }

    /**
     * Disables every control, scans the parameter combo with loadEqualsIndexedParams, requires at
     * least three entries, and passes the count, the ordered .xls paths and the base name to
     * BacktestResultLoader.startAnalysis. Each failure shows a message, drops both arrays and
     * re-enables the controls; on success the controls stay disabled when this method returns.
     */
    private void showEvolutionChart() {
        // Tracé du graphique d'évolution
        try {
            generateButton.setEnabled(false);
            evolutionButton.setEnabled(false);
            analyseButton.setEnabled(false);
            closeButton.setEnabled(false);
            projectSearchButton.setEnabled(false);
            deleteButton.setEnabled(false);
            paramSearchButton.setEnabled(false);
            projectCombo.setEnabled(false);
            paramCombo.setEnabled(false);

            // Récupération des fichiers et des paramètres du répertoire d'analyse
            if (!loadEqualsIndexedParams()) {
                // Once the scan has started, paramCount holds the combo's item count, so with four
                // files the message asks for _1 to _4.
                BacktestExporter.createMessageDialog(this, "Pour un graphique d'évolution, le répertoire des paramètres doit contenir des fichiers EXCEL de même nom indexés de _1 à _" + paramCount + " (bouton Générer).", "Répertoire des paramètres invalide", JOptionPane.ERROR_MESSAGE);
                paramValues = null;
                paramFilePaths = null;
                enableControls();
                return;
            }

            // Au moins 3 courbes sont nécessaires
            if (paramCount < 3) {
                BacktestExporter.createMessageDialog(this, "Pour un graphique d'évolution, le répertoire des paramètres doit contenir au minimum 3 fichiers (bouton Générer).", "Répertoire des paramètres invalide", JOptionPane.ERROR_MESSAGE);
                paramValues = null;
                paramFilePaths = null;
                enableControls();
                return;
            }
            BacktestResultLoader.startAnalysis(paramCount, paramFilePaths, baseName);
        } catch (Exception e) {
            // The guard keeps the message from throwing when the arrays were dropped or the
            // counter is past their end; the path shown is the slot at the last value of
            // currentIndex and can be null.
            BacktestExporter.createMessageDialog(this, "Fichier de paramètres au format incorrect :\n" + (paramFilePaths != null && currentIndex < paramFilePaths.length ? paramFilePaths [currentIndex] : "") ,"Fichier de paramètres invalide", JOptionPane.ERROR_MESSAGE);
            paramValues = null;
            paramFilePaths = null;
            enableControls();
        }
    }// showEvolutionChart ()

    /**
     * Parses every combo item as base=value_index and fills paramValues and paramFilePaths at
     * index minus one. It returns false when the selected name has no = after its first character,
     * when an item does not start with the base, when an index slot already holds a non-zero
     * value, when the .xls is missing, or on any exception, such as a non-numeric index or one
     * outside 1 to the item count.
     */
    final boolean loadEqualsIndexedParams() {
    // Récupération des paramètres et des fichiers d'évolution indexés d'un même critère du répertoire d'analyse,
    // et présence conditionnelle des fichiers au format Excel (.xls)
        try {
            // Récupération des fichiers et des paramètres du répertoire d'analyse
            paramValues = new double[paramCombo.getItemCount()];
            paramFilePaths = new String[paramCombo.getItemCount()];
            paramCount = paramCombo.getItemCount();
            AppState.tempName = (String) paramCombo.getSelectedItem();

            // lastIndexOf gives -1 when there is no = and 0 when = is the first character; both
            // leave no usable base name.
            AppState.tempIndex = AppState.tempName.lastIndexOf("=");
            if (AppState.tempIndex <= 0) {
                return false;
            }
            
            // For stop=1,5_2 the last = is at 4, so baseName is stop, and every other item must
            // start with it.
            baseName = AppState.tempName.substring(0, AppState.tempIndex);
            currentIndex = 0;

            while (currentIndex < paramCount) {
                // Récupération d'un nom de fichier de paramètres dans la combo
                AppState.tempName = (String) paramCombo.getModel().getElementAt(currentIndex);

                // Si ce nom de fichier de paramètres diffère de baseName, retourner false
                if (!AppState.tempName.startsWith(baseName)) {
                    return false;
                }
                AppState.equalsIndex = AppState.tempName.lastIndexOf("=");

                // For stop=2,0_3 the = is at 4 and the _ at 8; the suffix 3 gives slot 2, and the
                // text between them, 2,0, becomes 2.0 once the comma is replaced, before
                // EntryMerger.parseNumber and Double.valueOf.
                AppState.underscoreIndex = AppState.tempName.lastIndexOf("_");
                // Si la valeur du critère suffixée apr _ n'est pas numérique
                AppState.tempValue = AppState.tempName.substring(AppState.underscoreIndex + 1);
                // Integer.parseInt throws on a non-numeric suffix and an index past the array
                // throws on the next array access; both reach the catch and give false.
                AppState.tempIndex = Integer.parseInt(AppState.tempValue) - 1;

                // Récupération de la valeur du critère du fichier de paramètres dans la combo
                AppState.tempValue = AppState.tempName.substring(AppState.equalsIndex + 1, AppState.underscoreIndex).replace(",", ".");
                // A non-zero value already in the slot means two items carry the same index, and
                // the scan fails.
                if (paramValues [AppState.tempIndex] != 0.0) 
                    return false;
                paramValues[AppState.tempIndex] = Double.valueOf(EntryMerger.parseNumber(AppState.tempValue));
                // Si un nom de fichier Excel correspondant est absent, retourner false
                AppState.tempName = projectRoot + "\\" + projectName + paramDir + "\\" + AppState.tempName + ".xls";
                selectedFile = new File(AppState.tempName);
                if (!selectedFile.exists()) {
                    return false;
                }
                // Récupération du nom du fichier Excel correspondant dans la combo
                paramFilePaths[AppState.tempIndex] = AppState.tempName;
                currentIndex++;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    private boolean loadUnderscoreIndexedParams() {
    // Récupération des paramètres et des fichiers d'évolution indexés d'un même critère du répertoire d'analyse,
    // et présence conditionnelle des fichiers au format Excel (.xls)
        try {
            // Récupération des fichiers et des paramètres du répertoire d'analyse
            paramValues = new double[paramCombo.getItemCount()];
            paramFilePaths = new String[paramCombo.getItemCount()];
            paramCount = paramCombo.getItemCount();
            AppState.tempName = (String) paramCombo.getSelectedItem();

            AppState.tempIndex = AppState.tempName.lastIndexOf("_");
            baseName = AppState.tempName.substring(0, AppState.tempIndex);
            currentIndex = 0;

            while (currentIndex < paramCount) {
                // Récupération d'un nom de fichier de paramètres dans la combo
                AppState.tempName = (String) paramCombo.getModel().getElementAt(currentIndex);

                // Si ce nom de fichier de paramètres diffère de baseName, retourner false
                if (!AppState.tempName.startsWith(baseName)) {
                    return false;
                }

                AppState.tempIndex = AppState.tempName.lastIndexOf("_");

                // Si la valeur du critère suffixée apr _ n'est pas numérique
                AppState.tempValue = AppState.tempName.substring(AppState.tempIndex + 1);
                AppState.tempIndex = Integer.parseInt(AppState.tempValue) - 1;

                // Si un nom de fichier Excel correspondant est absent, retourner false
                AppState.tempName = projectRoot + "\\" + projectName + paramDir + "\\" + AppState.tempName + ".xls";
                selectedFile = new File(AppState.tempName);
                if (!selectedFile.exists()) {
                    return false;
                }
                if (paramValues[AppState.tempIndex] != 0.0) {
                    return false;
                }
                // Récupération de la valeur du critère du fichier de paramètres dans la combo
                paramValues[AppState.tempIndex] = AppState.tempIndex;
                // Récupération du nom du fichier Excel correspondant dans la combo
                paramFilePaths[AppState.tempIndex] = AppState.tempName;
                currentIndex++;
            }

            for (currentIndex = 0; currentIndex < paramCount; currentIndex++) {
                // Si un indice du critère n'a pas été balayé, retourner false
                if (paramValues[currentIndex] != currentIndex) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void deleteBacktestFiles() {
        try {
            projectRoot = BackCall.installDir + projectField.getText().trim();
            projectName = (String) projectCombo.getSelectedItem();
            if ((projectName == null || projectName.isEmpty()) && !AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Veuillez d'abord sélectionner un projet.", "Champ Projet vide", JOptionPane.INFORMATION_MESSAGE);
                resetAndDispose();
                return;
            }

            paramDir = paramDirField.getText();
            paramFileName = (String) paramCombo.getSelectedItem();
            if (paramFileName == null || paramFileName.isEmpty()) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le nom du fichier des paramètres.", "Champ Paramètres vide", JOptionPane.ERROR_MESSAGE);
                return;
            }

            iniPath = projectRoot + "\\" + projectName + paramDir + "\\" + paramFileName + ".ini";
            selectedFile = new File(iniPath);
            if (selectedFile.exists()) {
                AppState.dialogAnswer = BacktestExporter.confirm(this, "Fichier des paramètres " + selectedFile.getName() + " existant.\nSouhaitez-vous vraiment suppprimer ce fichier et le backtesting correspondant ?", "Suppression d'un backtesting", 0);
                if (AppState.dialogAnswer == JOptionPane.NO_OPTION) {
                    return;
                }
                selectedFile.delete();
                iniPath = projectRoot + "\\" + projectName + paramDir + "\\" + paramFileName + ".xls";
                selectedFile = new File(iniPath);
                selectedFile.delete();
            } else {
                BacktestExporter.createMessageDialog(this, "Fichier de paramètres " + selectedFile.getName() + " inexistant.\nVeuillez choisir un autre fichier de paramètres.\n", "Suppression d'un backtesting", JOptionPane.ERROR_MESSAGE);
                iniPath = projectRoot + "\\" + projectName + paramDir + "\\" + paramFileName + ".xls";
                selectedFile = new File(iniPath);
                selectedFile.delete();
            }
            String paramPath = projectRoot + "\\" + projectName + paramDir;
            paramCombo = BackCall.populateFileCombo(paramPath, ".ini", paramCombo, projectName, false, true);
            paramFileName = (String) paramCombo.getSelectedItem();
        } catch (Exception e) {
            if (!AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Echec lors de la suppression du backtesting", "Suppression du backtesting", JOptionPane.ERROR_MESSAGE);
            }
            e.printStackTrace();
            return;
        }
    }// deleteBacktestFiles ()

    private static void projectComboMousePressed() {
    }

    private static void projectComboActionPerformed() {
    }

    private static void projectComboKeyPressed() {
    }

    private static void deleteMouseClicked() {
    }

    private static void deleteMouseEntered() {
    }

    private static void deleteMouseExited() {
    }

    /**
     * Creates a ParamFileGenerator; no reference to it is kept here.
     */
    private static void openAuxiliaryWindow() {
        new ParamFileGenerator();
    }

    private void validateEvolutionInputs() {
        // Tracé du graphique d'évolution
        try {
            generateButton.setEnabled(false);
            evolutionButton.setEnabled(false);
            analyseButton.setEnabled(false);
            closeButton.setEnabled(false);
            projectSearchButton.setEnabled(false);
            deleteButton.setEnabled(false);
            paramSearchButton.setEnabled(false);
            projectCombo.setEnabled(false);
            paramCombo.setEnabled(false);

            // Récupération des fichiers et des paramètres du répertoire d'analyse
            if (!loadEqualsIndexedParams()) {
                BacktestExporter.createMessageDialog(this, "Pour un graphique d'évolution, le répertoire des paramètres doit contenir des fichiers EXCEL de même nom indexés de _1 à _" + paramCount + " (bouton Générer).", "Répertoire des paramètres invalide", JOptionPane.ERROR_MESSAGE);
                paramValues = null;
                paramFilePaths = null;
                enableControls();
                return;
            }

            // Au moins 3 courbes sont nécessaires
            if (paramCount < 3) {
                BacktestExporter.createMessageDialog(this, "Pour un graphique d'évolution, le répertoire des paramètres doit contenir au minimum 3 fichiers (bouton Générer).", "Répertoire des paramètres invalide", JOptionPane.ERROR_MESSAGE);
                paramValues = null;
                paramFilePaths = null;
                enableControls();
                return;
            }
            BacktestResultLoader.startAnalysis(paramCount, paramFilePaths, baseName);
        } catch (Exception e) {
            BacktestExporter.createMessageDialog(this, "Fichier de paramètres au format incorrect :\n" + paramFilePaths [currentIndex] ,"Fichier de paramètres invalide", JOptionPane.ERROR_MESSAGE);
            paramValues = null;
            paramFilePaths = null;
            enableControls();
        }
    }// validateEvolutionInputs ()

    private static String getProjectName() {
        return projectName;
    } // getProjectName ()

    private static String getProjectRoot() {
        return projectRoot;
    } // getProjectRoot ()

    /**
     * Hides and disposes the frame, drops the chart arrays and clears the BackCall.multiDialog
     * reference. The main frame buttons are re-enabled before the grid check, so when an analysis
     * grid is open, its disableButtons(false) call comes last.
     */
    final void resetAndDispose() {
        setVisible(false);
        paramValues = null;
        paramFilePaths = null;
        dispose();
        // Cleared after dispose, so the next constructor finds no frame left to dispose.
        BackCall.multiDialog = null;
        if (BackCall.dependentFrame != null) {
            BackCall.dependentFrame.release();
        }
        BackCall.mainFrame.enableButtons(true);
        if (BackCall.analysisGrid != null) {
            BackCall.analysisGrid.enableControls();
            BackCall.mainFrame.disableButtons(false);
        }
    }

    private static void projectComboPopupWillBecomeVisible() {
    }

    private static void projectComboMouseClicked() {
    }

    /**
     * Shared with the static run chain, which builds its paths from them; projectRoot is absolute,
     * while projectField shows it without the BackCall.installDir prefix.
     */
    static String projectName = "";
    static String projectRoot = "";
    /**
     * Copies kept by showProjectRootDialog so a cancelled chooser can restore the project and
     * root.
     */
    private static String savedProjectName = "";
    private static String savedProjectRoot = "";

    /**
     * True while the project combo is refilled by code, which makes onParamComboChanged return at
     * once; the constructor and showProjectRootDialog raise and lower it around their fills.
     */
    static boolean updatingParamList = false;

    private class ProjectSearchMouseHandler extends java.awt.event.MouseAdapter {
        JIhmMulti adaptee;

        ProjectSearchMouseHandler(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            projectSearchMouseEntered();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            projectSearchMouseExited();
        }

        public void mouseClicked(java.awt.event.MouseEvent e) {
            projectSearchMouseClicked();
        }
    }

    /**
     * Forwards the search button click to chooseProjectRoot on the frame it was built with.
     */
    private class ProjectSearchListener implements java.awt.event.ActionListener {
        JIhmMulti adaptee;

        ProjectSearchListener(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.chooseProjectRoot();
        }
    }

    /**
     * Forwards the Analyser click to startMultiAnalysis.
     */
    private class AnalyseListener implements java.awt.event.ActionListener {
        JIhmMulti adaptee;

        AnalyseListener(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.startMultiAnalysis();
        }
    }

    /**
     * Forwards the Fermer click to closeWindow.
     */
    private class CloseListener implements java.awt.event.ActionListener {
        JIhmMulti adaptee;

        CloseListener(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.closeWindow();
        }
    }

    private class ParamSearchMouseHandler extends java.awt.event.MouseAdapter {
        JIhmMulti adaptee;

        ParamSearchMouseHandler(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            paramSearchMouseEntered();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            paramSearchMouseExited();
        }

        public void mouseClicked(java.awt.event.MouseEvent e) {
            paramSearchMouseClicked();
        }
    }

    /**
     * Forwards the parameter search click to selectParamDirectory.
     */
    private class ParamSearchListener implements java.awt.event.ActionListener {
        JIhmMulti adaptee;

        ParamSearchListener(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.selectParamDirectory();
        }
    }

    /**
     * Attached to the project combo, so a project change refreshes the parameter list through
     * onParamComboChanged.
     */
    private class ProjectItemListener2 implements java.awt.event.ItemListener {
        JIhmMulti adaptee;

        ProjectItemListener2(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public void itemStateChanged(java.awt.event.ItemEvent e) {
            adaptee.onParamComboChanged();
        }
    }

    private class ProjectFocusListener extends java.awt.event.FocusAdapter {
        JIhmMulti adaptee;

        ProjectFocusListener(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public void focusGained(java.awt.event.FocusEvent e) {
            projectComboFocusGained();
        }

        public void focusLost(java.awt.event.FocusEvent e) {
            projectComboFocusLost();
        }
    }

    private class ProjectPopupListener implements javax.swing.event.PopupMenuListener {
        JIhmMulti adaptee;

        ProjectPopupListener(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {
            projectComboPopupWillBecomeVisible();
        }

        public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
        }

        public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
        }
    }

    private class ProjectComboMouseHandler extends java.awt.event.MouseAdapter {
        JIhmMulti adaptee;

        ProjectComboMouseHandler(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseClicked(java.awt.event.MouseEvent e) {
            projectComboMouseClicked();
        }

        public void mousePressed(java.awt.event.MouseEvent e) {
            projectComboMousePressed();
        }
    }

    private class ProjectComboActionListener implements java.awt.event.ActionListener {
        JIhmMulti adaptee;

        ProjectComboActionListener(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            projectComboActionPerformed();
        }
    }

    private class ProjectComboKeyListener extends java.awt.event.KeyAdapter {
        JIhmMulti adaptee;

        ProjectComboKeyListener(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public void keyPressed(java.awt.event.KeyEvent e) {
            projectComboKeyPressed();
        }
    }

    private class DeleteMouseHandler extends java.awt.event.MouseAdapter {
        JIhmMulti adaptee;

        DeleteMouseHandler(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            deleteMouseEntered();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            deleteMouseExited();
        }

        public void mouseClicked(java.awt.event.MouseEvent e) {
            deleteMouseClicked();
        }
    }

    /**
     * Forwards the delete click to deleteSelectedBacktest.
     */
    private class DeleteListener implements java.awt.event.ActionListener {
        JIhmMulti adaptee;

        DeleteListener(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.deleteSelectedBacktest();
        }
    }

    /**
     * Calls the static openAuxiliaryWindow; the adaptee is not needed for it.
     */
    private class GenerateListener implements java.awt.event.ActionListener {
        JIhmMulti adaptee;

        GenerateListener(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            openAuxiliaryWindow();
        }
    }

    /**
     * Forwards the Evolution click to showEvolutionChart.
     */
    private class EvolutionListener implements java.awt.event.ActionListener {
        JIhmMulti adaptee;

        EvolutionListener(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.showEvolutionChart();
        }
    }

    /**
     * Teal text on ivory, red on beige for the selected row.
     */
    private class ComboItemRenderer implements javax.swing.ListCellRenderer {
        JIhmMulti adaptee;

        ComboItemRenderer(JIhmMulti adaptee) {
            this.adaptee = adaptee;
        }

        public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // A new label is built for every row; a null value gives a label with no text.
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
    private static final class AppLauncher implements Runnable {
        public void run() {
            gen.back.BackCall.initApp();
            javax.swing.JFrame frame = new javax.swing.JFrame("frame");
            // The desktop pane is assigned before the frame is created because the constructor
            // adds itself to BackCall.desktopPane.
            gen.back.BackCall.desktopPane = new javax.swing.JDesktopPane();
            frame.setContentPane(gen.back.BackCall.desktopPane);
            frame.setSize(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
            frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            frame.setVisible(true);
            new JIhmMulti();
        }
    }
}
// JIhmMulti
