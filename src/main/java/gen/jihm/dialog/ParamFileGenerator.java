/*
 * Builds a Swing internal frame that turns one template INI file into a series of parameter files,
 * each a copy with one chosen property set to a value that rises by a fixed step. Five editable
 * combo boxes supply the start value, step, file count, nbAnalyse and parameter name, while the
 * criterion and the project folders are read from BackCall.multiDialog. Pressing validate runs
 * generateParamFiles, which renames any existing output folder, writes the files and then
 * dismisses the frame; cancel only dismisses. The constructor disposes any frame already in
 * BackCall.paramFileGenerator and registers itself there, and dismiss clears that slot and
 * refreshes the parameter file list of multiDialog. The working values live in static fields, so
 * all instances share them and they keep the last run's values.
 */
package gen.jihm.dialog;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BackFileOps;
import gen.back.BacktestExporter;
import gen.back.BacktestAnalysisLoader;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.jihm.JIhmMain;
import gen.utl.StyledButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * Internal frame asking for the parameters used to generate a series of parameter INI files,
 * varying one parameter from an initial value by a fixed step.
 */
public class ParamFileGenerator extends JInternalFrame {

    private JLabel criterionLabel;
    private JTextField criterionField;
    private JButton validateButton;
    private JButton cancelButton;
    private JLabel logoLabel;
    /**
     * These combos are package-private and are reassigned from the populate methods' return values
     * in the constructor; a null result there closes the frame.
     */
    JComboBox paramNameCombo;
    JComboBox initCombo;
    JComboBox nbAnalyseCombo;
    JComboBox stepCountCombo;
    JComboBox stepCombo;
    private JLabel nbAnalyseLabel;
    private JLabel stepCountLabel;
    private JLabel paramsLabel;
    private JLabel stepLabel;
    private JLabel initLabel;
    
    /**
     * Working state of generateParamFiles, filled from the combos at the start of each run; being
     * static, each of these keeps its value after the frame is disposed until the next run
     * overwrites it.
     */
    static double initValue = 0;
    static double stepValue = 0;
    /**
     * Value written into the current file; it starts at initValue and grows by stepValue after
     * each file.
     */
    static double currentValue = 0;
    static int stepCount = 0;
    /**
     * Counts down from stepCount by one per written file and ends the write loop at zero; it is a
     * double although only whole numbers are stored in it.
     */
    static double remainingSteps = 0;
    /**
     * Numeric suffix of each output file name; it rises by one per file and by one more for each
     * name already taken, so it does not restart when the value changes.
     */
    static int fileIndex = 0;  
    static String paramName = "";
    /**
     * Criterion taken from the parameter combo of multiDialog when the frame is built; it names
     * both the template file and the output subfolder.
     */
    static String selectedCriterion = "";
    static String sourceIniPath = ""; 
    static File sourceFile = null;
    static String outputPath = "";
    static File targetDir = null;
    /**
     * Last folder name tried by the rename loop; once the loop ends it is the name the old output
     * folder was moved to.
     */
    static File renamedDir = null;
    static File outputFile = null;
    static int nbAnalyse = 0;  
    /**
     * Read from the template's param.filtreTrade key, with 3 when the key is absent, and used to
     * choose the value written when nbAnalyse is above 1.
     */
    int filtreTrade = 0;
    static String projectPrefix = "";
    static String projectRoot = "";
    static String projectName = "";
    static String projectDir = "";
    /**
     * baseProps holds the template loaded once per run; currentProps is a fresh clone of it for
     * each file, so one file's changes never reach the next.
     */
    static Properties currentProps = new Properties();
    static Properties baseProps = new Properties();
    /**
     * Kept in fields so that the catch block of generateParamFiles can close whichever stream is
     * still set when an exception escapes.
     */
    static FileInputStream inStream = null;

    static FileOutputStream outStream = null;

     /** 
      * Instantiates the parameter file generation frame.
     */
    public ParamFileGenerator() {
                
        // Secure uniqueness of parameters dialog
        if (BackCall.paramFileGenerator != null) {
            // Disposing the frame already registered keeps one generator on the desktop; dispose
            // alone is used, so the earlier frame does not trigger a refresh of multiDialog.
            BackCall.paramFileGenerator.dispose();
            BackCall.paramFileGenerator = null;
        }
        // Registration happens before the combos are filled, so a dismiss after a failed fill also
        // clears BackCall.paramFileGenerator.
        BackCall.desktopPane.add(this);
        BackCall.paramFileGenerator = this;

        // initComponents must run before the populate calls, since it creates the combos they fill
        // and attaches their renderers and listeners.
        initComponents();
        
        // Each populate method returns the same combo after filling it, or null when filling
        // threw; on null the frame is dismissed and the constructor stops, so the frame is never
        // shown.
        initCombo = populateInitCombo(initCombo);
        if (initCombo == null) {
            this.dismiss();
            return;
        }
        // Sets the text color of the editable combo's editor field, which the list renderer does
        // not paint.
        initCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
        
        stepCombo = populateStepCombo(stepCombo);
        if (stepCombo == null) {
            this.dismiss();
            return;
        }
        stepCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
        
        paramNameCombo = populateParamNameCombo(paramNameCombo);
        if (paramNameCombo == null) {
            this.dismiss();
            return;
        }
        paramNameCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
        
        nbAnalyseCombo = populateNbAnalyseCombo(nbAnalyseCombo);
        if (nbAnalyseCombo == null) {
            this.dismiss();
            return;
        }
        nbAnalyseCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
        
        stepCountCombo = populateStepCountCombo(stepCountCombo);
        if (stepCountCombo == null) {
            this.dismiss();
            return;
        }
        stepCountCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);

        // The criterion is fixed when the frame is built; the disabled text field only displays
        // it, and generateParamFiles uses the stored value instead of reading the combo again.
        selectedCriterion = (String)BackCall.multiDialog.getParamCombo().getSelectedItem();
        criterionField.setText(selectedCriterion);
        
        // Place the frame relative to the main window
        BacktestParamFile.placeInternalFrameRelativeTo(this, BackCall.mainFrame);

        repaint();
        
        // Bring this window foreground and show it
        try {
            // A vetoed selection is only logged; the frame is still made visible afterwards.
            this.setSelected(true);
        } catch (PropertyVetoException ex) {
            Logger.getLogger(ParamFileGenerator.class.getName()).log(Level.SEVERE, null, ex);
        }
        setVisible(true);

    }
    
    /**
     * Values use a comma as decimal separator; generateParamFiles swaps it for a dot before
     * parsing, so "1,5" becomes 1.5. Any exception while adding makes the method return null,
     * which the constructor treats as a failure.
     */
    private static JComboBox populateInitCombo(JComboBox initCombo) {
        
        try {
            initCombo.addItem("0");
            initCombo.addItem("0,1");
            initCombo.addItem("0,2");
            initCombo.addItem("0,3");
            initCombo.addItem("0,4");
            initCombo.addItem("0,5");
            initCombo.addItem("0,6");
            initCombo.addItem("0,7");
            initCombo.addItem("0,8");
            initCombo.addItem("0,9");
            initCombo.addItem("1");
            initCombo.addItem("1,5");
            initCombo.addItem("2");
            initCombo.addItem("2,5");
            initCombo.addItem("3");
            initCombo.addItem("3,5");
            initCombo.addItem("4");
            initCombo.addItem("4,5");
            initCombo.addItem("5");
            initCombo.addItem("6");
            initCombo.addItem("7");
            initCombo.addItem("8");
            initCombo.addItem("9");
            initCombo.addItem("10");
            initCombo.addItem("20");
            initCombo.addItem("30");
            initCombo.addItem("40");
            initCombo.addItem("50");
            return initCombo;
        } catch (Exception ex) {
            Logger.getLogger(BackCall.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    
    /**
     * Whole numbers only, because generateParamFiles parses the selection with Integer.valueOf;
     * the combo is editable, so a typed "2,5" throws there and the run is reported as cancelled.
     */
    private static JComboBox populateNbAnalyseCombo(JComboBox nbAnalyseCombo) {
        
        try {
            nbAnalyseCombo.addItem("1");
            nbAnalyseCombo.addItem("2");
            nbAnalyseCombo.addItem("3");
            nbAnalyseCombo.addItem("4");
            nbAnalyseCombo.addItem("5");
            nbAnalyseCombo.addItem("6");
            nbAnalyseCombo.addItem("7");
            nbAnalyseCombo.addItem("8");
            nbAnalyseCombo.addItem("9");
            nbAnalyseCombo.addItem("10");
            nbAnalyseCombo.addItem("20");
            nbAnalyseCombo.addItem("30");
            nbAnalyseCombo.addItem("40");
            nbAnalyseCombo.addItem("50");
            nbAnalyseCombo.addItem("60");
            nbAnalyseCombo.addItem("70");
            nbAnalyseCombo.addItem("80");
            nbAnalyseCombo.addItem("90");
            nbAnalyseCombo.addItem("100");
            return nbAnalyseCombo;
        } catch (Exception ex) {
            Logger.getLogger(BackCall.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    
    /**
     * The chosen count is the number of files written, one per value; with init 0 and step 1, a
     * count of 11 covers the values 0 through 10.
     */
    private static JComboBox populateStepCountCombo(JComboBox stepCountCombo) {
        
        try {
            stepCountCombo.addItem("1");
            stepCountCombo.addItem("2");
            stepCountCombo.addItem("3");
            stepCountCombo.addItem("4");
            stepCountCombo.addItem("5");
            stepCountCombo.addItem("6");
            stepCountCombo.addItem("7");
            stepCountCombo.addItem("8");
            stepCountCombo.addItem("9");
            stepCountCombo.addItem("10");
            stepCountCombo.addItem("11");
            stepCountCombo.addItem("20");
            stepCountCombo.addItem("21");
            stepCountCombo.addItem("30");
            stepCountCombo.addItem("31");
            stepCountCombo.addItem("40");
            stepCountCombo.addItem("41");
            stepCountCombo.addItem("50");
            stepCountCombo.addItem("51");
            stepCountCombo.addItem("60");
            stepCountCombo.addItem("61");
            stepCountCombo.addItem("70");
            stepCountCombo.addItem("71");
            stepCountCombo.addItem("80");
            stepCountCombo.addItem("81");
            stepCountCombo.addItem("90");
            stepCountCombo.addItem("91");
            stepCountCombo.addItem("100");
            stepCountCombo.addItem("101");
            return stepCountCombo;
        } catch (Exception ex) {
            Logger.getLogger(BackCall.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    
    /**
     * generateParamFiles maps each of these four names to its own property key; a name typed in
     * the editable field that matches none still gets a folder and files, in which only nbAnalyse
     * and possibly param.filtreTrade are changed.
     */
    private static JComboBox populateParamNameCombo(JComboBox paramNameCombo) {
        
        try {
            paramNameCombo.addItem("%RisqueMax");
            paramNameCombo.addItem("%SeuilEntree");
            paramNameCombo.addItem("ComTrade");
            paramNameCombo.addItem("%ComTrade");
            
            return paramNameCombo;
        } catch (Exception ex) {
            Logger.getLogger(BackCall.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    
    /**
     * Step added to the value after each file; like the start values, entries use a comma and are
     * parsed after replacing it with a dot, so "0,01" becomes 0.01.
     */
    private static JComboBox populateStepCombo(JComboBox stepCombo) {
        
        try {
            stepCombo.addItem("0,01");
            stepCombo.addItem("0,1");
            stepCombo.addItem("0,2");
            stepCombo.addItem("0,3");
            stepCombo.addItem("0,4");
            stepCombo.addItem("0,5");
            stepCombo.addItem("0,6");
            stepCombo.addItem("0,7");
            stepCombo.addItem("0,8");
            stepCombo.addItem("0,9");
            stepCombo.addItem("1");
            stepCombo.addItem("2");
            stepCombo.addItem("3");
            stepCombo.addItem("4");
            stepCombo.addItem("5");
            stepCombo.addItem("6");
            stepCombo.addItem("7");
            stepCombo.addItem("8");
            stepCombo.addItem("9");
            stepCombo.addItem("10");
            return stepCombo;
        } catch (Exception ex) {
            Logger.getLogger(BackCall.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    
    /**
     * Stores combo colors in the UIManager defaults, installs the cross-platform look and feel and
     * then the system one, and updates the UI of paramNameCombo so it picks up the new defaults.
     */
    private void refreshComboStyle(Color comboForeground) {
// Refresh the combo look with the given foreground color
            UIManager.put("ComboBox.background", BacktestAnalysisLoader.colorIvory);
            UIManager.put("ComboBox.buttonDarkShadow", BacktestAnalysisLoader.colorIvory);
            UIManager.put("ComboBox.buttonBackground", BacktestAnalysisLoader.colorIvory);
            UIManager.put("ComboBox.selectionBackground", BacktestAnalysisLoader.colorSkyBlue);
            UIManager.put("ComboBox.buttonHighlight", BacktestAnalysisLoader.colorIvory);
            UIManager.put("ComboBox.disabledBackground", BacktestAnalysisLoader.colorIvory);
            UIManager.put("ComboBox.buttonShadow", BacktestAnalysisLoader.colorIvory);
            UIManager.put("ComboBox.foreground", comboForeground);
            UIManager.put("ComboBox.disabledForeground", comboForeground);
            UIManager.put("ComboBox.selectionForeground", comboForeground);
            UIManager.put("ComboBox.foreground", comboForeground);

    try {
        // Each look-and-feel change is attempted separately and a failure is only logged, so the
        // method always goes on to update the combo.
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    } catch (Exception ex) {
        Logger.getLogger(JIhmOuvrir.class.getName()).log(Level.SEVERE, null, ex);
    }
    try {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception ex) {
        Logger.getLogger(JIhmOuvrir.class.getName()).log(Level.SEVERE, null, ex);                    }
    
        SwingUtilities.updateComponentTreeUI(paramNameCombo);
        // The teal editor text is set again after the UI update, which installs a fresh UI on the
        // combo.
        paramNameCombo.getEditor().getEditorComponent().setForeground(BacktestAnalysisLoader.colorTeal);
    }

    /**
     * Creates and styles each component, wires the listeners and lays everything out; it runs
     * before the populate methods, so the combos are still empty here.
     */
    private void initComponents() {

        criterionLabel = new JLabel();
        criterionField = new JTextField();

        // The text given here is replaced by setText further down, so "Valider" and "Annuler" are
        // what the two buttons show.
        validateButton = new StyledButton("Créer");

        cancelButton = new StyledButton("Fermer");

        logoLabel = new JLabel();
        paramNameCombo = new JComboBox<>();
        stepCombo = new JComboBox<>();

        stepLabel = new JLabel();
        paramsLabel = new JLabel();
        nbAnalyseLabel = new JLabel();
        nbAnalyseCombo = new JComboBox<>();
        initLabel = new JLabel();
        initCombo = new JComboBox<>();
        stepCountLabel = new JLabel();
        stepCountCombo = new JComboBox<>();

        setBackground(BacktestAnalysisLoader.colorBeige);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setTitle("Générer");
        setFrameIcon(AppState.defaultIcon);
        setMaximumSize(new Dimension(AppState.scaleWithC(10000), AppState.scaleWithC(10000)));
        setMinimumSize(new Dimension(400, 20));
        criterionLabel.setFont(new Font("Tahoma",0, AppState.scaleWithB(11))); // NOI18N
        criterionLabel.setText("Critère :");

        criterionField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11))); // NOI18N
        criterionField.setHorizontalAlignment(JTextField.LEFT);
        // Disabled because the criterion comes from multiDialog; the field only displays it.
        criterionField.setEnabled(false);
        criterionField.setPreferredSize(new Dimension(146, 20));

        validateButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        validateButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11))); // NOI18N
        validateButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        // The resource icon is set and then at once replaced by JIhmMain.validateIcon, which is
        // the one shown; the cancel button and the logo follow the same pattern.
        validateButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/Valider.gif"))); // NOI18N
        validateButton.setIcon(JIhmMain.validateIcon);
        validateButton.setText("Valider");
        validateButton.setToolTipText("Création du projet");
        validateButton.setBorder(null);
        validateButton.setContentAreaFilled(false);
        // The listener forwards to validateButtonPressed, which runs generateParamFiles on this
        // frame.
        validateButton.addActionListener(new CreateActionListener (this));
        cancelButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        cancelButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11))); // NOI18N
        cancelButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        cancelButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/fermer.gif"))); // NOI18N
        cancelButton.setIcon(JIhmMain.closeIcon);
        cancelButton.setText("Annuler");
        cancelButton.setToolTipText("Annulation de la création");
        cancelButton.setBorder(null);
        cancelButton.setContentAreaFilled(false);
        // Cancel forwards to cancelButtonPressed, which calls dismiss, so closing this way also
        // refreshes the file list of multiDialog.
        cancelButton.addActionListener(new CancelAction2(this));

        logoLabel.setIcon(new ImageIcon(getClass().getResource("/gen/images/logoIBT.gif"))); // NOI18N
        logoLabel.setIcon(JIhmMain.logoIcon);


        paramNameCombo.setEditable(true);
        paramNameCombo.setFont(new Font("Tahoma",0, AppState.scaleWithB(11))); // NOI18N
        paramNameCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        paramNameCombo.setBorder(null);
        // Unlike the other combos, this one is set not focusable.
        paramNameCombo.setFocusable(false);
        paramNameCombo.setPreferredSize(new Dimension(115, 20));
        // Each combo gets its own ParamRenderer for the drop-down rows; the item and action
        // listeners added next lead to entry points with empty bodies, so a selection only matters
        // when validate reads it.
        paramNameCombo.setRenderer(new ParamRenderer(this));
        paramNameCombo.addItemListener(new ParamNameItemListener(this));
        paramNameCombo.addActionListener(new ParamNameActionListener(this));
        
        stepCombo.setEditable(true);
        stepCombo.setFont(new Font("Tahoma",0, AppState.scaleWithB(11))); // NOI18N
        stepCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        stepCombo.setBorder(null);
        stepCombo.setPreferredSize(new Dimension(50, 20));
        stepCombo.setRenderer(new ParamRenderer(this));
        stepCombo.addItemListener(new StepItemListener(this));
        stepCombo.addActionListener(new StepActionListener(this));
        
        stepLabel.setFont(new Font("Tahoma",0, AppState.scaleWithB(11))); // NOI18N
        stepLabel.setText("Pas :");
        
        paramsLabel.setFont(new Font("Tahoma",0, AppState.scaleWithB(11))); // NOI18N
        paramsLabel.setText("Paramètres :");

        nbAnalyseLabel.setFont(new Font("Tahoma",0, AppState.scaleWithB(11))); // NOI18N
        nbAnalyseLabel.setText("NbAnalyse :");
        
        nbAnalyseCombo.setEditable(true);
        nbAnalyseCombo.setFont(new Font("Tahoma",0, AppState.scaleWithB(11))); // NOI18N
        nbAnalyseCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        nbAnalyseCombo.setBorder(null);
        nbAnalyseCombo.setPreferredSize(new Dimension(50, 20));
        nbAnalyseCombo.setRenderer(new ParamRenderer(this));
        nbAnalyseCombo.addItemListener(new NbAnalyseItemListener(this));
        nbAnalyseCombo.addActionListener(new NbAnalyseActionListener(this));
        
        initLabel.setFont(new Font("Tahoma",0, AppState.scaleWithB(11))); // NOI18N
        initLabel.setText("Init :");

        initCombo.setEditable(true);
        initCombo.setFont(new Font("Tahoma",0, AppState.scaleWithB(11))); // NOI18N
        initCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        initCombo.setBorder(null);
        initCombo.setPreferredSize(new Dimension(50, 20));
        initCombo.setRenderer(new ParamRenderer(this));
        initCombo.addItemListener(new InitItemListener(this));
        initCombo.addActionListener(new InitActionListener(this));

        stepCountLabel.setFont(new Font("Tahoma",0, AppState.scaleWithB(11))); // NOI18N
        stepCountLabel.setText("NbPas :");

        stepCountCombo.setEditable(true);
        stepCountCombo.setFont(new Font("Tahoma",0, AppState.scaleWithB(11))); // NOI18N
        stepCountCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        stepCountCombo.setBorder(null);
        stepCountCombo.setPreferredSize(new Dimension(50, 20));
        stepCountCombo.setRenderer(new ParamRenderer(this));
        stepCountCombo.addItemListener(new StepCountItemListener(this));
        stepCountCombo.addActionListener(new StepCountActionListener(this));
        // Horizontally the labels form one column and the combos a second, with fixed trailing
        // gaps of 65, 205 and 174 pixels that keep the fields narrower than the frame; the logo
        // sits alone on its row and the two buttons are pushed to the right edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(initLabel)
                    .addComponent(stepLabel)
                    .addComponent(stepCountLabel)
                    .addComponent(criterionLabel)
                    .addComponent(nbAnalyseLabel)
                    .addComponent(paramsLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(paramNameCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(nbAnalyseCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(stepCountCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(initCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(stepCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(65, 65, 65)))
                .addGap(205, 205, 205))
                    .addGroup(layout.createSequentialGroup()
                .addComponent(criterionField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(174, 174, 174))))
            .addGroup(layout.createSequentialGroup()
            .addGap(12, 12, 12)
                .addComponent(logoLabel)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(validateButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cancelButton)
            .addContainerGap())
        );
        // Vertically the rows run logo, init, step, step count, nbAnalyse, then criterionLabel
        // beside paramNameCombo and paramsLabel beside criterionField, with a 30-pixel gap above
        // the buttons, which share a baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(logoLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addGap(6, 6, 6)
                    .addComponent(initLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addComponent(initCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(stepLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addComponent(stepCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(stepCountLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addComponent(stepCountCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(nbAnalyseLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(nbAnalyseCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(criterionLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(paramNameCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addGap(6, 6, 6)
                    .addComponent(paramsLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(criterionField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGap(30, 30, 30)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(validateButton)
                    .addComponent(cancelButton))
                    .addContainerGap())
        );

        // Sizes the frame to the layout's preferred size before the constructor places and shows
        // it.
        pack();
    }

    private static void stepCountComboItemStateChanged() {
    }

    private static void stepCountComboActionPerformed() {
    }

    /**
     * Reads the five combos and the project fields of multiDialog, checks them, prepares the
     * output folder and writes one INI file per step; any exception inside ends in the single
     * catch at the bottom, which leaves the frame open.
     */
    private void generateParamFiles() {
        try {
            // getSelectedItem of an editable combo returns the typed text, so a non-number here
            // throws NumberFormatException and the run ends in the catch.
            initValue = Double.valueOf(((String)(initCombo.getSelectedItem())).replace(',', '.'));
            stepValue = Double.valueOf(((String)(stepCombo.getSelectedItem())).replace(',', '.'));
            stepCount = Integer.valueOf((String)(stepCountCombo.getSelectedItem()));
            nbAnalyse = Integer.valueOf((String)(nbAnalyseCombo.getSelectedItem()));
            paramName = (String)(paramNameCombo.getSelectedItem());
            // projectName comes from the parameter directory field and projectPrefix from the
            // project combo; the two are joined without a separator when the paths are built.
            projectName = BackCall.multiDialog.getParamDirField().getText();
            projectPrefix = (String)(BackCall.multiDialog.getProjectCombo().getSelectedItem());                    
            projectRoot = BackCall.installDir + BackCall.multiDialog.getProjectField().getText().trim();

            // Check the required project fields
            if ((projectPrefix == null) || (projectPrefix.isEmpty())) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le nom du projet."
                            , "Champ Projet vide", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // projectRoot always starts with BackCall.installDir, so it is never null.
            if ((projectRoot == null) || (projectRoot.isEmpty())) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le répertoire racine des projets."
                            , "Répertoire des projets vide", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if ((projectName == null) || (projectName.isEmpty())) {
                BacktestExporter.createMessageDialog(this, "Veuillez renseigner le répertoire racine des pamamètres."
                            , "Répertoire des paramètres vide", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // With root R, prefix P, name N and parameter %RisqueMax this gives R\PN\%RisqueMax,
            // built with Windows-style backslash separators.
            projectDir = projectRoot + "\\" + projectPrefix + projectName + "\\" + paramName;
            targetDir = new File(projectDir);

            if ((!targetDir.exists()) || (!targetDir.isDirectory())) {
                // mkdir creates only this last folder, so R\PN must already exist; its boolean
                // result is not checked.
                targetDir.mkdir();
            }
            
            // The actual target is one level deeper, R\PN\%RisqueMax\Crit for criterion Crit.
            projectDir = projectDir + "\\" + selectedCriterion;
            targetDir = new File(projectDir);

            // Load source template INI file.
            sourceIniPath = 
                    projectRoot + "\\" + projectPrefix + projectName + "\\" + selectedCriterion + ".ini";
            sourceFile = new File(sourceIniPath);
            // The folder made above stays in place when the template is missing.
            if (!sourceFile.exists()) {
                BacktestExporter.createMessageDialog(this, "Veuillez sélectionner un fichier des pamamètres existant."
                            , "Fichier des paramètres inexistant", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Reset so the suffix count starts at 1 for this run and can be shown in the
            // confirmation below.
            AppState.renameCount = 0;

            // Each pass tries the next suffix. If the rename succeeds, the original path is gone
            // and the loop ends. If the target name is taken, the rename fails and the counter
            // moves on. Example: with X, X_1 and X_2 present, the tries go to X_1, then X_2, then
            // X_3, and renameCount ends at 3. Any other failed rename stops the run.
            if (targetDir.exists() && targetDir.isDirectory()) {
                while (targetDir.exists() && targetDir.isDirectory()) {
                    AppState.renameCount++;
                    renamedDir = new File(projectDir + "_" + AppState.renameCount);
                    if (!targetDir.renameTo(renamedDir) && !renamedDir.exists()) {
                        throw new IOException("Renommage impossible : " + projectDir);
                    }
                }

                // The message shows the suffix the old folder received; only NO_OPTION stops the
                // run, and by then the rename has already happened and is not undone.
                AppState.confirmChoice = BacktestExporter.confirm(BackCall.analysisGrid,
                    "Répertoire " + selectedCriterion + " renommé en :\n" 
                    + "\\" + projectPrefix + projectName + "\\"+ paramName + "\\" + selectedCriterion 
                    + "_" + AppState.renameCount + "\n"
                    + "Confirmez vous la création des fichiers de paramètres dans le répertoire " +
                    selectedCriterion + " ?\n",
                    "Génération de fichiers de paramètres",
                        JOptionPane.YES_NO_OPTION);
                if (AppState.confirmChoice == JOptionPane.NO_OPTION) {
                    return;
                }
            }

            // After the rename loop the criterion folder no longer exists, so this creates it
            // empty for the new files.
            targetDir.mkdir();
            
            currentValue = initValue;
            remainingSteps = stepCount;
            fileIndex = 0;   
            
            // Cleared before loading because baseProps is static and would otherwise keep keys
            // from a previous run's template.
            inStream = new FileInputStream(sourceIniPath);
            baseProps.clear();
            baseProps.load(inStream);
            // A missing key counts as 3; a value that is not an integer throws and ends the run in
            // the catch.
            filtreTrade = Integer.valueOf(baseProps.getProperty("param.filtreTrade", "3"));

            // Create INI files based on the template
           while (remainingSteps > 0) {
                fileIndex++;
                outputPath = 
                        projectDir + "\\" + selectedCriterion + "_" + paramName + "="
                + String.valueOf(currentValue).replace(".", ",") + "_" + fileIndex + ".ini";
                outputFile = new File(outputPath);
                // Skips forward to the first unused index; the suffix keeps counting across
                // values, so a taken name shifts each later index too.
                while (outputFile.exists()) {
                    fileIndex++;
                    outputPath = 
                            projectDir + "\\" + selectedCriterion + "_" + paramName + "="
                    + String.valueOf(currentValue).replace(".", ",") + "_" + fileIndex + ".ini";
                    outputFile = new File(outputPath);
                }
                // The template is first copied byte for byte; on failure the error is shown, the
                // template stream closed, and the method returns with the files already written
                // left in place.
                if (!BackFileOps.copyFile(sourceFile, outputFile)) {
                    BacktestExporter.createMessageDialog(this,
                    "Erreur système lors de la copie du fichier des paramètres :\n"
                    + sourceIniPath + "\nvers :\n" + outputPath, "Copie du fichier des paramètres",
                            JOptionPane.ERROR_MESSAGE);
                    inStream.close();
                    return;
                }
                // Properties.clone copies the template's table, so setting keys below leaves
                // baseProps unchanged for the next file.
                currentProps = (Properties) baseProps.clone();
                // The property value uses String.valueOf and so keeps a dot, e.g. 0.5, while the
                // file name shows 0,5.
                if (paramName.equals("%RisqueMax")) {
                    currentProps.setProperty("param.pcRisqueMax" , String.valueOf(currentValue));
                } else if (paramName.equals("%SeuilEntree")) {
                    currentProps.setProperty("param.pcSeuilEntree" , String.valueOf(currentValue));
                } else if (paramName.equals("ComTrade")) {
                    currentProps.setProperty("param.comTrade" , String.valueOf(currentValue));
                } else if (paramName.equals("%ComTrade")) {
                    currentProps.setProperty("param.pcComTrade" , String.valueOf(currentValue));
                }
                currentProps.setProperty("param.nbAnalyse" , String.valueOf(nbAnalyse));

                // With nbAnalyse above 1, a template filtreTrade of 2 is written as 1 and any
                // other value as 3; with nbAnalyse 1 or less the template's value is kept.
                if (nbAnalyse > 1) {
                    if (filtreTrade == 2) {
                        currentProps.setProperty("param.filtreTrade" , "1");
                    } else {
                        currentProps.setProperty("param.filtreTrade" , "3");
                    }
                }
                // Properties.store rewrites the copied file completely, with the given header
                // line, a timestamp line and the entries in table order, so the template's
                // comments and layout are not kept.
                outStream = new FileOutputStream(outputPath);
                currentProps.store(outStream, "Fichier système IsoBacktest © - v3.5.7.34");
                outStream.flush();
                outStream.close();

                // Calculate next value for variable parameter.
                remainingSteps--;
                // The sum passes through EntryMerger.roundTo with 10 and then EntryMerger.round2
                // before it names the next file and fills its property.
                currentValue = EntryMerger.roundTo(currentValue + stepValue, 10);
                currentValue = EntryMerger.round2(currentValue);
            }
            // The reported count is stepCount, which equals the number of files written once the
            // loop completes.
            inStream.close();
            BacktestExporter.createMessageDialog(this, stepCount + " fichier(s) des paramètres généré(s).",
                    "Générer paramètres", JOptionPane.INFORMATION_MESSAGE);
            if (stepCount > 1) {
                // With more than one file, the parameter directory of multiDialog is extended by
                // \%RisqueMax\Crit so its list shows the new folder; a single-file run leaves the
                // field as it was.
                BackCall.multiDialog.getParamDirField().setText(BackCall.multiDialog.getParamDirField().getText() + "\\" + paramName + "\\"
                    + selectedCriterion);
                BackCall.multiDialog.refreshParamFiles();
            }
            
         // Success closes the frame, and dismiss refreshes multiDialog once more.
         dismiss();
            
        } catch (Exception ex) {
            // The message is skipped when AppState.hasStatusKo() is true; either way the trace is
            // printed, each stream that is set gets closed, and the frame stays open.
            if (!AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(this, "Génération de paramètres annulée.",
                        "Générer", JOptionPane.ERROR_MESSAGE);
            }
            ex.printStackTrace();
            if (inStream!= null) {
                try {
                    inStream.close();
                } catch (IOException ex1) {
                    Logger.getLogger(ParamFileGenerator.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            if (outStream!= null) {
                try {
                    outStream.close();
                } catch (IOException ex1) {
                    Logger.getLogger(ParamFileGenerator.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
            // Refreshes even after a failure, so files written before the exception show up in
            // multiDialog.
            BackCall.multiDialog.refreshParamFiles();
        }

    }

    private void onCancel() {
        dismiss();
    }

    private static void nbAnalyseComboItemStateChanged() {
    }

    private static void nbAnalyseComboActionPerformed() {
    }

    private static void initComboItemStateChanged() {
    }

    private static void initComboActionPerformed() {
    }

    private static void paramNameComboItemStateChanged() {
    }

    private static void paramNameComboActionPerformed() {
    }

    /**
     * Hides the frame, refreshes the file list of multiDialog, disposes the frame and clears the
     * registry slot so a later constructor finds it empty; the constructor also calls it when a
     * combo fails to fill, so BackCall.multiDialog is used there too.
     */
    public final void dismiss() {
        setVisible(false);
        BackCall.multiDialog.refreshParamFiles();
        dispose();
        BackCall.paramFileGenerator = null;
    }
    
    private static void stepComboItemStateChanged() {
    }

    private static void stepComboActionPerformed() {
    }

    // Entry points used by the listener classes of this frame
    static void validateButtonPressed(ParamFileGenerator frame, ActionEvent event) {
        frame.generateParamFiles();
    }

    static void cancelButtonPressed(ParamFileGenerator frame, ActionEvent event) {
        frame.dismiss();
    }

    static void paramNameItemChanged(ParamFileGenerator frame, ItemEvent event) {
    }

    static void paramNameActionPerformed(ParamFileGenerator frame, ActionEvent event) {
    }

    static void stepItemChanged(ParamFileGenerator frame, ItemEvent event) {
    }

    static void stepActionPerformed(ParamFileGenerator frame, ActionEvent event) {
    }

    static void nbAnalyseItemChanged(ParamFileGenerator frame, ItemEvent event) {
    }

    static void nbAnalyseActionPerformed(ParamFileGenerator frame, ActionEvent event) {
    }

    static void initItemChanged(ParamFileGenerator frame, ItemEvent event) {
    }

    static void initActionPerformed(ParamFileGenerator frame, ActionEvent event) {
    }

    static void stepCountItemChanged(ParamFileGenerator frame, ItemEvent event) {
    }

    static void stepCountActionPerformed(ParamFileGenerator frame, ActionEvent event) {
    }

    /**
     * Each listener class stores the frame it was built with and forwards its event to the
     * matching static entry point above, passing that frame along.
     */
    private class CreateActionListener implements java.awt.event.ActionListener {
        ParamFileGenerator adaptee;

        CreateActionListener(ParamFileGenerator adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            validateButtonPressed(adaptee, e);
        }
    }

    /**
     * Forwards to cancelButtonPressed, which closes the frame through dismiss.
     */
    private class CancelAction2 implements java.awt.event.ActionListener {
        ParamFileGenerator adaptee;

        CancelAction2(ParamFileGenerator adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            cancelButtonPressed(adaptee, e);
        }
    }

    /**
     * Forwards item events of paramNameCombo; like the other combo listeners below, it reaches an
     * entry point with an empty body.
     */
    private class ParamNameItemListener implements java.awt.event.ItemListener {
        ParamFileGenerator adaptee;

        ParamNameItemListener(ParamFileGenerator adaptee) {
            this.adaptee = adaptee;
        }

        public void itemStateChanged(java.awt.event.ItemEvent e) {
            paramNameItemChanged(adaptee, e);
        }
    }

    private class ParamNameActionListener implements java.awt.event.ActionListener {
        ParamFileGenerator adaptee;

        ParamNameActionListener(ParamFileGenerator adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            paramNameActionPerformed(adaptee, e);
        }
    }

    private class StepItemListener implements java.awt.event.ItemListener {
        ParamFileGenerator adaptee;

        StepItemListener(ParamFileGenerator adaptee) {
            this.adaptee = adaptee;
        }

        public void itemStateChanged(java.awt.event.ItemEvent e) {
            stepItemChanged(adaptee, e);
        }
    }

    private class StepActionListener implements java.awt.event.ActionListener {
        ParamFileGenerator adaptee;

        StepActionListener(ParamFileGenerator adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            stepActionPerformed(adaptee, e);
        }
    }

    private class NbAnalyseItemListener implements java.awt.event.ItemListener {
        ParamFileGenerator adaptee;

        NbAnalyseItemListener(ParamFileGenerator adaptee) {
            this.adaptee = adaptee;
        }

        public void itemStateChanged(java.awt.event.ItemEvent e) {
            nbAnalyseItemChanged(adaptee, e);
        }
    }

    private class NbAnalyseActionListener implements java.awt.event.ActionListener {
        ParamFileGenerator adaptee;

        NbAnalyseActionListener(ParamFileGenerator adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            nbAnalyseActionPerformed(adaptee, e);
        }
    }

    private class InitItemListener implements java.awt.event.ItemListener {
        ParamFileGenerator adaptee;

        InitItemListener(ParamFileGenerator adaptee) {
            this.adaptee = adaptee;
        }

        public void itemStateChanged(java.awt.event.ItemEvent e) {
            initItemChanged(adaptee, e);
        }
    }

    private class InitActionListener implements java.awt.event.ActionListener {
        ParamFileGenerator adaptee;

        InitActionListener(ParamFileGenerator adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            initActionPerformed(adaptee, e);
        }
    }

    private class StepCountItemListener implements java.awt.event.ItemListener {
        ParamFileGenerator adaptee;

        StepCountItemListener(ParamFileGenerator adaptee) {
            this.adaptee = adaptee;
        }

        public void itemStateChanged(java.awt.event.ItemEvent e) {
            stepCountItemChanged(adaptee, e);
        }
    }

    private class StepCountActionListener implements java.awt.event.ActionListener {
        ParamFileGenerator adaptee;

        StepCountActionListener(ParamFileGenerator adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            stepCountActionPerformed(adaptee, e);
        }
    }

    /**
     * Teal text on ivory, red on beige for the selected row.
     */
    private class ParamRenderer implements javax.swing.ListCellRenderer {
        ParamFileGenerator adaptee;

        ParamRenderer(ParamFileGenerator adaptee) {
            this.adaptee = adaptee;
        }

        /**
         * Builds a new opaque JLabel for each row so its background color shows; a null value
         * gives a label with no text, and index and cellHasFocus do not affect the look.
         */
        public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            javax.swing.JLabel label = new javax.swing.JLabel(value == null ? null : value.toString());
            label.setOpaque(true);
            label.setForeground(isSelected ? BacktestAnalysisLoader.colorRed : BacktestAnalysisLoader.colorTeal);
            label.setBackground(isSelected ? BacktestAnalysisLoader.colorBeige : BacktestAnalysisLoader.colorIvory);
            return label;
        }
    }
}
