/*
 * Builds the standard parameters window for backtesting. It is an internal frame whose Capital,
 * Entrées, Sorties and Suivi panels show settings held in AppState. Three constructors give three
 * modes: a design preview started by main, an editable launcher registered as
 * BackCall.paramStdGrid, and a hidden read-only view for one phase of a parent frame. The launcher
 * fills its fields from AppState and snapshots them with cacheSettings. Cancelling runs
 * closeWindow, which restores that snapshot, while Valider runs validateAndSave, which checks and
 * saves through BacktestParamFile. One shared GridBagConstraints, moved by addGridElement and
 * applied by addToGrid, lays out every panel.
 */
package gen.jihm;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BackFileOps;
import gen.back.BacktestAnalysisLoader;
import gen.back.BacktestExporter;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.utl.date.JCalendar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseWheelEvent;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import jxl.write.WriteException;

/**
 * Widgets are instance fields, but gsDesignMode, the saved* snapshot, the country arrays,
 * sharedMemo and glCalendar are static. Building any instance or calling cacheSettings therefore
 * changes what every other instance sees.
 */
public final class JIhmParamStdGrid extends JInternalFrame {

    private static final long serialVersionUID = 42L;
    /**
     * Static snapshot of settings: cacheSettings fills each saved* field from one source value and
     * restoreSettings copies it back to the same place. A single snapshot serves all instances and
     * the latest cacheSettings call wins. A setting added to AppState needs a line in both methods
     * to be covered by cancel.
     */
    private static String savedMemoText = "";
    private static double savedCapital;
    private static double savedLineMinPct;
    private static double savedLineMaxPct;
    private static double savedRiskMaxPct;
    private static double savedAdvancedRate1;
    private static double savedAdvancedRate2;
    private static double savedAdvancedRate3;
    private static double savedAdvancedRate4;
    private static double savedAdvancedRate5;
    private static double savedAdvancedRate6;
    private static double savedAdvancedRate7;
    private static double savedAdvancedRate8;
    private static double savedAdvancedRate9;
    private static double savedAdvancedRate10;
    private static double savedAdvancedRate11;
    private static double savedAdvancedRate12;
    private static double savedAdvancedRate13;
    private static double savedAdvancedRate14;
    private static double savedAdvancedRate15;
    private static double savedAdvancedRate16;
    private static int savedAdvancedOption1;
    private static double savedAdvancedRate17;
    private static double savedAdvancedRate18;
    private static double savedCommissionPct;
    private static double savedCommissionMin;
    private static int savedAdvancedOption2;
    private static int savedAdvancedOption3;
    private static String savedAdvancedText1 = "";
    private static String savedAdvancedText2 = "";
    private static String savedAdvancedText3 = "";
    private static String savedAdvancedText4 = "";
    private static String savedReferenceCode = "";
    private static String savedAdvancedDateText3 = "";
    private static String savedMinEntryDate = "";
    private static String savedAdvancedDateText2 = "";
    private static String savedMaxExitDate = "";
    private static String savedAdvancedDateText1 = "";
    private static int savedAdvancedOption4;
    private static int savedDuplicatesMode;
    private static int savedAdvancedOption5;
    private static int savedAdvancedOption6;
    private static int savedAdvancedOption7;
    private static String savedStatusText = "";
    private static int savedAdvancedOption8;
    private static int savedOptionFlag;
    private static int savedEntryType;
    private static int savedExitType;
    private static int savedAdvancedOption9;
    private static byte savedReferenceMarket;
    private static int savedAdvancedOption10;
    private static int savedAdvancedOption11;
    private static int savedEuroDisplay;
    private static int savedAdvancedOption12;
    private static int savedAdvancedOption13;
    private static int savedAdvancedOption14;
    private static double savedAdvancedRate19;
    private static double savedAdvancedRate20;
    private static int savedAdvancedOption15;
    private static double savedAdvancedRate21;
    /**
     * Holds BackCall.analysisCount rather than an AppState value, so restoreSettings also rolls
     * that counter back.
     */
    private static int savedAdvancedOption16;
    /**
     * Scratch result of the last search for a space in AppState.referenceCode, written by the
     * launcher constructor and refreshFields; -1 means the code contains no space.
     */
    private static int gsSpaceIndex = 0;

    /**
     * Flag icons indexed like AppState.countryShortNames, rebuilt by loadCountryIcons on every
     * initComponents call. An entry is null when its gif resource is missing, and
     * CountryComboRenderer then shows the name without an icon.
     */
    static ImageIcon[] countryIcons = null;
    /**
     * Boxed values 0..n-1 used as the reference combo's items, so an item equals its own position
     * and the renderer can index countryIcons and AppState.countryLabels with it directly.
     */
    private static Integer[] countryIndexes = null;

    /**
     * Parallel to percentValues: entry i of one matches entry i of the other. Index 0 pairs an
     * empty label with 0.0. The "<=" labels carry positive thresholds and the ">" labels the same
     * magnitudes negated; for example ">13%" at index 8 pairs with -0.13.
     */
    public static final String[] percentLabels = {"",
        "<=7%", "<=9%", "<=13%", "<=15%", "<=20%",
        ">7%", ">9%", ">13%", ">15%", ">20%"};
    public static final double[] percentValues = {0.0,
        0.07, 0.09, 0.13, 0.15, 0.20,
        -0.07, -0.09, -0.13, -0.15, -0.20};

    /**
     * Memo window of the latest launcher instance; only the no-argument constructor assigns it.
     * refreshFields writes into it, so a launcher must have been built before refreshFields runs.
     */
    private static MemoFrame sharedMemo = null;
    /**
     * Returns null until a launcher instance has been constructed.
     */
    public static MemoFrame getSharedMemo() { return sharedMemo; }
    /**
     * Same dialog object as BackCall.calendar, assigned only by the launcher constructor. The pick
     * and clear methods reach it only in launcher mode, so the phase view never depends on it.
     */
    static JCalendar glCalendar = null;
    private JButton gsCloseButton;
    private JButton gsExitDateButton;
    private JButton gsExitDeleteButton;
    private JButton gsMemoButton;
    private JButton gsEntryDateButton;
    private JButton gsEntryDeleteButton;
    private JButton gsAdvancedButton;
    private JButton gsValidateButton;
    private JComboBox gsDuplicatesCombo;
    private JComboBox gsReferenceCombo;
    private JComboBox gsEntryGapCombo;
    private JComboBox gsExitGapCombo;
    private JLabel gsPercentageRiskLabel;
    private JLabel gsPercentageLineLabel;
    private JLabel gsPercentageLine2Label;
    private JLabel gsPercentageCommissionLabel;
    /**
     * Package-private labels and date fields can be reached from other classes in gen.jihm without
     * going through the getters.
     */
    JLabel gsInitialBalanceLabel;
    JLabel gsInitialCommissionLabel;
    private JLabel gsEuroLabel;
    JLabel gsDuplicatesLabel;
    JLabel gsMarketLabel;
    JLabel gsEntryDateLabel;
    JLabel gsCommissionPctLabel;
    JLabel gsPosMaxLabel;
    JLabel gsPosMinLabel;
    JLabel gsRiskMaxLabel;
    JLabel gsReferenceLabel;
    JLabel gsEntryGapLabel;
    JLabel gsExitGapLabel;
    JLabel gsExitDateLabel;
    private JPanel gsInitialBalancePanel;
    private JPanel gsEntriesPanel;
    private JPanel gsContentPanel;
    private JPanel gsExitsPanel;
    private JPanel gsButtonPanel;
    private JPanel gsTrackingPanel;
    private JTextField gsInitialBalanceField;
    private JTextField gsInitialCommissionField;
    JTextField gsExitDateField;
    JTextField gsEntryDateField;
    private JTextField gsPercentageCommissionField;
    private JTextField gsPosMaxField;
    private JTextField gsPosMinField;
    private JTextField gsPercentageRiskField;
    private JTextField gsReferenceField;
    private JTextField gsSpareTextField;
    private static JFrame gsTestFrame = null;
    private static boolean gsDesignMode = false;
    /**
     * One constraints object is reused for every add. GridBagLayout copies the constraints when a
     * component is added, so later edits affect only components added afterwards.
     */
    private GridBagConstraints gsFormConstraints;
    private JLabel gsFillerLabel;
    /**
     * Grid cursor shared by the arrange* methods. Each method resets it before placing its own
     * panel, and most steps pre-increment it, so the first occupied column is 0 or 1 depending on
     * the method.
     */
    private int gsColumnIndex = -1;
    private int gsRowIndex = 0;
    private final int gsElementSpacingTop = 15;
    private final int gsElementSpacingSides = 7;
    private final int gsElementSpacingLeft = 10;
    private final int gsElementSpacingRight = 5;
    private Object gsInternalFrameListener = null;
    /**
     * True for the design and launcher modes, false for the read-only phase view. The initializer
     * runs before each constructor body, so the phase constructor must set false before
     * initComponents reads it.
     */
    boolean gbLauncherMode = true;
    /**
     * Memo of this instance; it stays null in design mode, which is why showMemo checks it.
     */
    MemoFrame gsMemoFrame = null;
    /**
     * Companion frames built by the launcher and phase constructors; closeWindow and
     * validateAndSave close them when they are not null.
     */
    JIhmParamAvcGrid gsAvc_Frame = null;
    public  JIhmParamExp gsParamExp = null;
    /**
     * Parent frame of a phase view; closeWindow asks whether it is closed to choose between
     * disposing and merely hiding.
     */
    private JInternalFrame gsRunningFrame = null;

    /**
     * Design-preview constructor used by main. Setting the static gsDesignMode makes placeWindow
     * skip positioning and fontSize return an unscaled 11. The arrange methods also place "D" and
     * "A" labels instead of the date buttons. It still replaces any registered instance, but
     * builds no memo, calendar or companion frames and is not added to the desktop pane.
     */
    private JIhmParamStdGrid(boolean paramBoolean){
        JIhmParamStdGrid.gsDesignMode = true;
        this.gbLauncherMode = true;
        if (BackCall.paramStdGrid != null) {
            BackCall.paramStdGrid.dispose();
            BackCall.paramStdGrid = null;
        }
        BackCall.paramStdGrid = this;
        initComponents();
        placeWindow();
        setVisible(true);
    }

    /**
     * Editable launcher constructor, and the order of its steps matters. The frame joins the
     * desktop pane and registers itself, then initComponents installs the input Documents, and
     * only after that are values written. setDocument drops text set earlier, so writing first
     * would lose it. The constructor ends with a cacheSettings snapshot that closeWindow restores
     * on cancel.
     */
    public JIhmParamStdGrid(){
        JIhmParamStdGrid.gsDesignMode = false;
        this.gbLauncherMode = true;
        // Disposes the previous launcher, if any, so BackCall.paramStdGrid names a single live
        // instance at a time.
        if (BackCall.paramStdGrid != null) {
            BackCall.paramStdGrid.dispose();
            BackCall.paramStdGrid = null;
        }
        BackCall.desktopPane.add(this);
        BackCall.paramStdGrid = this;
        initComponents();

        // The calendar dialog is built once and kept in BackCall.calendar; later launcher
        // instances reuse that same dialog.
        if (BackCall.calendar == null) {
            BackCall.calendar = new JCalendar(BackCall.mainFrame, "", true);
        }
        glCalendar = BackCall.calendar;

        // The launcher's memo is editable and starts hidden until showMemo. It is also published
        // as sharedMemo so static callers can reach it.
        this.gsMemoFrame = new MemoFrame();
        this.gsMemoFrame.setTitle("Mémo");
        this.gsMemoFrame.setVisible(false);
        this.gsMemoFrame.getMemoTextArea().setEnabled(true);
        BackCall.desktopPane.add(this.gsMemoFrame);
        sharedMemo = this.gsMemoFrame;

        // The JIhmParamAvcGrid receives this window; closeWindow and validateAndSave close both
        // companion frames again.
        this.gsAvc_Frame = new JIhmParamAvcGrid(this);
        this.gsParamExp = new JIhmParamExp();

        // From here on each widget is filled from AppState; refreshFields repeats the same steps
        // for a window that is already open.
        sharedMemo.getMemoTextArea().setText(AppState.memoText);
        // A pattern made only of '#' digits has no grouping and drops trailing zeros, keeping at
        // most two decimals. For example, 10000.0 shows as "10000" and 1234.567 as "1234.57".
        gsInitialBalanceField.setText(String.valueOf(new DecimalFormat("#####################.##").format(AppState.capital)).trim());
        // A zero fraction is shown as an empty field rather than 0. Any other fraction is
        // multiplied by 100 before formatting, so 0.25 reaches formatAmount as 25.0.
        if (AppState.lineMinPct == 0.0) {
            gsPosMinField.setText("");
        } else {
            gsPosMinField.setText(EntryMerger.formatAmount(AppState.lineMinPct * 100.0));
        }
        if (AppState.lineMaxPct == 0.0) {
            gsPosMaxField.setText("");
        } else {
            gsPosMaxField.setText(EntryMerger.formatAmount(AppState.lineMaxPct * 100.0));
        }
        if (AppState.riskMaxPct == 0.0) {
            gsPercentageRiskField.setText("");
        } else {
            gsPercentageRiskField.setText(EntryMerger.formatAmount(AppState.riskMaxPct * 100.0));
        }
        // Unlike the three fields above, the commission percentage is written even when it is
        // zero. commissionMin goes through String.valueOf, so 5.0 shows as "5.0".
        gsPercentageCommissionField.setText(EntryMerger.formatAmount(AppState.commissionPct * 100.0));
        gsInitialCommissionField.setText(String.valueOf(AppState.commissionMin));
        // 32 is the space character. With no space the whole trimmed code is shown. Otherwise only
        // the text before the first space is trimmed and passed to BacktestParamFile.lastColumn;
        // "ABC XYZ" gives index 3 and lastColumn("ABC").
        gsSpaceIndex = AppState.referenceCode.indexOf(32);
        if (gsSpaceIndex == -1) {
            gsReferenceField.setText(AppState.referenceCode.trim());
        } else {
            gsReferenceField.setText(BacktestParamFile.lastColumn(AppState.referenceCode.substring(0, gsSpaceIndex).trim()));
        }
        // The MaxSortie field is filled from BacktestExporter.maxSellingString2, while MinEntrée
        // comes from AppState.minEntryDateText.
        gsExitDateField.setText(BacktestExporter.maxSellingString2);
        gsEntryDateField.setText(AppState.minEntryDateText);
        // setSelectedIndex throws IllegalArgumentException for an index outside the model.
        // duplicatesMode must therefore be 0-2, and entryType and exitType 0-1, matching the item
        // lists built in initComponents.
        gsDuplicatesCombo.setSelectedIndex(AppState.duplicatesMode);
        gsEntryGapCombo.setSelectedIndex(AppState.entryType);
        gsExitGapCombo.setSelectedIndex(AppState.exitType);

        // Market codes 0-30 are mapped to a combo position through AppState.countryIndexByCode.
        // Any other code is first reset to 0 in AppState itself and the first row is selected, so
        // the stored state and the display agree.
        if ((AppState.referenceMarket >= 0) && (AppState.referenceMarket <= 30)) {
            gsReferenceCombo.setSelectedIndex(AppState.countryIndexByCode[AppState.referenceMarket]);
        } else {
            AppState.referenceMarket = 0;
            gsReferenceCombo.setSelectedIndex(0);
        }
        // The euro sign beside the capital shows only when AppState.typeMarche is non-zero.
        if (AppState.typeMarche == 0) {
            gsEuroLabel.setVisible(false);
        } else {
            gsEuroLabel.setVisible(true);
        }
        // The snapshot is taken after the fields are filled, so a later cancel returns to exactly
        // the values this window opened with.
        cacheSettings();

        // Besides positioning, placeWindow disables the analysis grid or main frame controls while
        // this editor is open.
        placeWindow();
        setVisible(true);
    }

    /**
     * Read-only view for one phase inside a parent frame. It leaves BackCall.paramStdGrid alone,
     * so it can sit beside the launcher. Because gbLauncherMode is false before initComponents,
     * the input Documents are skipped, and the constructor writes no values into the fields. The
     * companion frames are built with the phase name, and the frame ends hidden.
     */
    public JIhmParamStdGrid(String phase, JInternalFrame parent) {
        this.gbLauncherMode = false;
        JIhmParamStdGrid.gsDesignMode = false;
        this.gsRunningFrame = parent;
        BackCall.desktopPane.add(this);
        initComponents();

        this.gsMemoFrame = new MemoFrame();
        // placeWindow resets the title to "Paramètres", which is why the phase title is set again
        // after it.
        setTitle("Paramètres - " + phase);
        this.gsMemoFrame.setTitle("Mémo - " + phase);
        this.gsMemoFrame.setVisible(false);
        // Phase memos cannot be edited.
        this.gsMemoFrame.getMemoTextArea().setEnabled(false);
        BackCall.desktopPane.add(this.gsMemoFrame);
        placeWindow();
        setTitle("Paramètres - " + phase);

        // Nothing can be saved from a phase view, so Valider is hidden. The close button, labelled
        // "Annuler" by initComponents, becomes "Fermer".
        gsValidateButton.setEnabled(false);
        gsValidateButton.setVisible(false);

        gsCloseButton.setEnabled(true);
        gsCloseButton.setText("Fermer");
        gsCloseButton.setToolTipText("Fermeture de Paramètres");

        // The percent and euro signs are hidden in this mode; arrangeExitsPanel has already left
        // the commission percent sign out of the layout.
        gsPercentageRiskLabel.setVisible(false);
        gsPercentageCommissionLabel.setVisible(false);
        gsEuroLabel.setVisible(false);

        this.gsAvc_Frame = new JIhmParamAvcGrid(phase, this);
        this.gsParamExp = new JIhmParamExp(phase, this);

        // The frame is left hidden. While the parent stays open, closeWindow only hides it again,
        // keeping its widgets.
        setVisible(false);
    }

    /**
     * Restyles combo boxes by putting ivory background keys and the given foreground into
     * UIManager. It briefly switches to the cross-platform look and feel so updateComponentTreeUI
     * picks the keys up, then switches back. The colour is compared by reference: colorTeal
     * refreshes the entry-type, duplicates and reference combos, and colorRed the exit-type combo.
     * Any other colour refreshes the calendar panel, in launcher mode only.
     */
    private void applyComboColors(Color paramColor) {
        UIManager.put("ComboBox.background", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonDarkShadow", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonBackground", BacktestAnalysisLoader.colorIvory);
        // Selection background is sky blue only in the editable launcher; the read-only view uses
        // ivory, the same as the plain background.
        if (this.gbLauncherMode) {
            UIManager.put("ComboBox.selectionBackground", BacktestAnalysisLoader.colorSkyBlue);
        } else {
            UIManager.put("ComboBox.selectionBackground", BacktestAnalysisLoader.colorIvory);
        }
        UIManager.put("ComboBox.buttonHighlight", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.disabledBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonShadow", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.foreground", paramColor);
        UIManager.put("ComboBox.disabledForeground", paramColor);
        UIManager.put("ComboBox.selectionForeground", paramColor);
        // A look-and-feel failure is printed and logged, and the method carries on with the keys
        // it already put.
        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception localException) {
            localException.printStackTrace();
            Logger.getLogger(JIhmParamStdGrid.class.getName()).log(Level.SEVERE, null, localException);
        }
        if (paramColor == BacktestAnalysisLoader.colorTeal) {
            SwingUtilities.updateComponentTreeUI(this.gsEntryGapCombo);
            SwingUtilities.updateComponentTreeUI(this.gsDuplicatesCombo);
            SwingUtilities.updateComponentTreeUI(this.gsReferenceCombo);
        } else if (paramColor == BacktestAnalysisLoader.colorRed) {
            SwingUtilities.updateComponentTreeUI(this.gsExitGapCombo);
        } else if (this.gbLauncherMode) {
            // This branch needs BackCall.calendar, which the launcher constructor creates when
            // missing.
            SwingUtilities.updateComponentTreeUI(BackCall.calendar.getCalendarPanel());
        }
        // Switching back to the system look and feel keeps components built later from inheriting
        // the cross-platform one. The UIManager keys put above remain set as developer defaults.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception localException2) {
            localException2.printStackTrace();
            Logger.getLogger(JIhmParamStdGrid.class.getName()).log(Level.SEVERE, null, localException2);
        }
    }

    /**
     * Paints the content pane beige and resets the title. Outside design mode it positions this
     * frame relative to the analysis grid when one is open, else the main frame. In launcher mode
     * it also disables that same owner's controls; closeWindow and validateAndSave make the
     * matching enable call.
     */
    private void placeWindow() {
        JIhmParamStdGrid.this.getContentPane().setBackground(BacktestAnalysisLoader.colorBeige);
        this.setTitle("Paramètres");

        if (!gsDesignMode) {
            if (BackCall.analysisGrid != null) {
                BacktestParamFile.placeInternalFrameRelativeTo(this, BackCall.analysisGrid);
            } else {
                BacktestParamFile.placeInternalFrameRelativeTo(this, BackCall.mainFrame);
            }
            if (this.gbLauncherMode) {
                if (BackCall.analysisGrid != null) {
                    BackCall.analysisGrid.disableControls();
                } else if (BackCall.mainFrame != null) {
                    BackCall.mainFrame.disableButtons(false);
                }
            }
        }
    }

    /**
     * Repeats the launcher constructor's field filling for a window that is already open, then
     * retakes the snapshot, so a later cancel returns to these refreshed values. It writes into
     * sharedMemo, which must already exist.
     */
    private void refreshFields() {
        sharedMemo.getMemoTextArea().setText(AppState.memoText);
        gsInitialBalanceField.setText(String.valueOf(new DecimalFormat("#####################.##").format(AppState.capital)).trim());
        if (AppState.lineMinPct == 0.0) {
            gsPosMinField.setText("");
        } else {
            gsPosMinField.setText(EntryMerger.formatAmount(AppState.lineMinPct * 100.0));
        }
        if (AppState.lineMaxPct == 0.0) {
            gsPosMaxField.setText("");
        } else {
            gsPosMaxField.setText(EntryMerger.formatAmount(AppState.lineMaxPct * 100.0));
        }
        if (AppState.riskMaxPct == 0.0) {
            gsPercentageRiskField.setText("");
        } else {
            gsPercentageRiskField.setText(EntryMerger.formatAmount(AppState.riskMaxPct * 100.0));
        }
        gsPercentageCommissionField.setText(EntryMerger.formatAmount(AppState.commissionPct * 100.0));
        gsInitialCommissionField.setText(String.valueOf(AppState.commissionMin));
        gsSpaceIndex = AppState.referenceCode.indexOf(32);
        if (gsSpaceIndex == -1) {
            gsReferenceField.setText(AppState.referenceCode.trim());
        } else {
            gsReferenceField.setText(BacktestParamFile.lastColumn(AppState.referenceCode.substring(0, gsSpaceIndex).trim()));
        }
        gsExitDateField.setText(BacktestExporter.maxSellingString2);
        gsEntryDateField.setText(AppState.minEntryDateText);
        gsDuplicatesCombo.setSelectedIndex(AppState.duplicatesMode);
        gsEntryGapCombo.setSelectedIndex(AppState.entryType);
        gsExitGapCombo.setSelectedIndex(AppState.exitType);

        if ((AppState.referenceMarket >= 0) && (AppState.referenceMarket <= 30)) {
            gsReferenceCombo.setSelectedIndex(AppState.countryIndexByCode[AppState.referenceMarket]);
        } else {
            AppState.referenceMarket = 0;
            gsReferenceCombo.setSelectedIndex(0);
        }
        if (AppState.typeMarche == 0) {
            gsEuroLabel.setVisible(false);
        } else {
            gsEuroLabel.setVisible(true);
        }
        cacheSettings();
    }

    /**
     * Builds both static arrays with one slot per AppState.countryShortNames entry, loading
     * /gen/images/<shortName>.gif for each. A found icon gets the short name as its description.
     * This must run before the reference combo is built from countryIndexes.
     */
    private static void loadCountryIcons() {
        JIhmParamStdGrid.countryIcons = new ImageIcon[AppState.countryShortNames.length];
        JIhmParamStdGrid.countryIndexes = new Integer[AppState.countryShortNames.length];

        for (int i = 0; i < AppState.countryShortNames.length; i++) {
            JIhmParamStdGrid.countryIndexes[i] = i;
            JIhmParamStdGrid.countryIcons[i] = loadIcon("/gen/images/" + AppState.countryShortNames[i] + ".gif");
            if (JIhmParamStdGrid.countryIcons[i] != null) {
                JIhmParamStdGrid.countryIcons[i].setDescription(AppState.countryShortNames[i]);
            }
        }
    }

    /**
     * Copies a fixed list of AppState settings, plus BacktestExporter.maxSellingString2 and
     * BackCall.analysisCount, into the static saved* fields. It is public and static, so any
     * caller can move the restore point that cancelling returns to.
     */
    public static void cacheSettings() {
        savedMemoText = AppState.memoText;
        savedCapital = AppState.capital;
        savedLineMinPct = AppState.lineMinPct;
        savedLineMaxPct = AppState.lineMaxPct;
        savedRiskMaxPct = AppState.riskMaxPct;
        savedAdvancedRate1 = AppState.pcRisqueMax1;
        savedAdvancedRate2 = AppState.pcRisqueMax2;
        savedAdvancedRate3 = AppState.pcRisqueMax3;
        savedAdvancedRate4 = AppState.pcRisqueMax4;
        savedAdvancedRate5 = AppState.pcRisqueMaxInvest;
        savedAdvancedRate6 = AppState.pcSeuilInvestS1;
        savedAdvancedRate7 = AppState.pcSeuilInvestS2;
        savedAdvancedRate8 = AppState.pcSeuilInvestS3;
        savedAdvancedRate9 = AppState.pcRisqueMaxS1;
        savedAdvancedRate10 = AppState.pcRisqueMaxS2;
        savedAdvancedRate11 = AppState.pcRisqueMaxS3;
        savedAdvancedRate12 = AppState.pcSeuilEntree;
        savedAdvancedRate13 = AppState.pcPerfMin;
        savedAdvancedRate14 = AppState.pcValStop;
        savedAdvancedRate15 = AppState.pcObjGain;
        savedAdvancedRate16 = AppState.pcSeuilInvest;
        savedAdvancedOption1 = AppState.typeLigne;
        savedAdvancedRate17 = AppState.pcSeuilInvestTracker;
        savedAdvancedRate18 = AppState.pcFraisGestion;
        savedCommissionPct = AppState.commissionPct;
        savedCommissionMin = AppState.commissionMin;
        savedAdvancedOption2 = AppState.ecartMin;
        savedAdvancedOption3 = AppState.nbSuivi;
        savedAdvancedText1 = AppState.code1;
        savedAdvancedText2 = AppState.code2;
        savedAdvancedText3 = AppState.code3;
        savedAdvancedText4 = AppState.code4;
        savedReferenceCode = AppState.referenceCode;
        savedAdvancedDateText3 = BacktestExporter.maxSellingString2;
        savedMinEntryDate = AppState.minEntryDateText;
        savedAdvancedDateText2 = AppState.minSortie;
        savedMaxExitDate = AppState.maxExitDateText;
        savedAdvancedDateText1 = AppState.maxEntryDateText;
        savedAdvancedOption4 = AppState.filtreTrade;
        savedDuplicatesMode = AppState.duplicatesMode;
        savedAdvancedOption14 = AppState.typePortif;
        savedAdvancedOption5 = AppState.pcRisque;
        savedAdvancedOption6 = AppState.statutSortie;
        savedAdvancedOption7 = AppState.typeStop;
        savedStatusText = AppState.statusText;
        savedAdvancedOption8 = AppState.fusionSortie;
        savedOptionFlag = AppState.trace;
        savedEntryType = AppState.entryType;
        savedExitType = AppState.exitType;
        savedAdvancedOption9 = AppState.suivi;
        savedReferenceMarket = AppState.referenceMarket;
        savedAdvancedOption10 = AppState.affichSuivi;
        savedAdvancedOption11 = AppState.convEur;
        savedEuroDisplay = AppState.typeMarche;
        savedAdvancedOption12 = AppState.optMem;
        savedAdvancedOption13 = AppState.tailleLot;
        savedAdvancedRate19 = AppState.pcSeuilSortieS1;
        savedAdvancedRate20 = AppState.pcSeuilSortieS2;
        savedAdvancedOption15 = AppState.periodeTracker;
        savedAdvancedRate21 = AppState.pcSeuilSortieS3;
        savedAdvancedOption16 = BackCall.analysisCount;
    }

    /**
     * Writes every saved* value back to the field it came from. It then recomputes derived state
     * from the restored values: the capital flags, reset counters, mode code, option flag and
     * parsed dates. Cancelling the launcher goes through this method.
     */
    public static void restoreSettings() {
        AppState.memoText = savedMemoText;
        AppState.capital = savedCapital;
        AppState.lineMinPct = savedLineMinPct;
        AppState.lineMaxPct = savedLineMaxPct;
        AppState.riskMaxPct = savedRiskMaxPct;
        AppState.pcRisqueMax1 = savedAdvancedRate1;
        AppState.pcRisqueMax2 = savedAdvancedRate2;
        AppState.pcRisqueMax3 = savedAdvancedRate3;
        AppState.pcRisqueMax4 = savedAdvancedRate4;
        AppState.pcRisqueMaxInvest = savedAdvancedRate5;
        AppState.pcSeuilInvestS1 = savedAdvancedRate6;
        AppState.pcSeuilInvestS2 = savedAdvancedRate7;
        AppState.pcSeuilInvestS3 = savedAdvancedRate8;
        AppState.pcRisqueMaxS1 = savedAdvancedRate9;
        AppState.pcRisqueMaxS2 = savedAdvancedRate10;
        AppState.pcRisqueMaxS3 = savedAdvancedRate11;
        AppState.pcSeuilEntree = savedAdvancedRate12;
        AppState.pcPerfMin = savedAdvancedRate13;
        AppState.pcValStop = savedAdvancedRate14;
        AppState.pcObjGain = savedAdvancedRate15;
        AppState.pcSeuilInvest = savedAdvancedRate16;
        AppState.typeLigne = savedAdvancedOption1;
        AppState.pcFraisGestion = savedAdvancedRate18;
        AppState.pcSeuilInvestTracker = savedAdvancedRate17;
        AppState.commissionPct = savedCommissionPct;
        AppState.commissionMin = savedCommissionMin;
        AppState.ecartMin = savedAdvancedOption2;
        AppState.nbSuivi = savedAdvancedOption3;
        AppState.code1 = savedAdvancedText1;
        AppState.code2 = savedAdvancedText2;
        AppState.code3 = savedAdvancedText3;
        AppState.code4 = savedAdvancedText4;
        AppState.referenceCode = savedReferenceCode;
        BacktestExporter.maxSellingString2 = savedAdvancedDateText3;
        AppState.minEntryDateText = savedMinEntryDate;
        AppState.minSortie = savedAdvancedDateText2;
        AppState.maxExitDateText = savedMaxExitDate;
        AppState.maxEntryDateText = savedAdvancedDateText1;
        AppState.filtreTrade = savedAdvancedOption4;
        AppState.duplicatesMode = savedDuplicatesMode;
        AppState.pcRisque = savedAdvancedOption5;
        AppState.statutSortie = savedAdvancedOption6;
        AppState.typeStop = savedAdvancedOption7;
        AppState.statusText = savedStatusText;
        AppState.fusionSortie = savedAdvancedOption8;
        AppState.trace = savedOptionFlag;
        AppState.entryType = savedEntryType;
        AppState.exitType = savedExitType;
        AppState.suivi = savedAdvancedOption9;
        AppState.referenceMarket = savedReferenceMarket;
        AppState.affichSuivi = savedAdvancedOption10;
        AppState.convEur = savedAdvancedOption11;
        AppState.typeMarche = savedEuroDisplay;
        AppState.optMem = savedAdvancedOption12;
        AppState.tailleLot = savedAdvancedOption13;
        AppState.typePortif = savedAdvancedOption14;
        AppState.pcSeuilSortieS1 = savedAdvancedRate19;
        AppState.pcSeuilSortieS2 = savedAdvancedRate20;
        AppState.periodeTracker = savedAdvancedOption15;
        AppState.pcSeuilSortieS3 = savedAdvancedRate21;
        BackCall.analysisCount = savedAdvancedOption16;

        // Order matters: capitalFirstSet is derived from initialCapital before initialCapital is
        // overwritten with the restored capital. With initialCapital at 0.0 the flag becomes 1,
        // and with any other value it becomes 0.
        AppState.capitalFirstSet = (AppState.initialCapital == 0.0) ? 1 : 0;
        AppState.initialCapital = AppState.capital;
        // The three reset counters are always zeroed, whatever they held before the restore.
        AppState.resetCounter1 = 0;
        AppState.resetCounter2 = 0;
        AppState.resetCounter3 = 0;
        // Derived values are rebuilt from the restored text. modeCode comes from statusText, and
        // optionEnabled is true only when trace is exactly 1. Each date is parsed again from its
        // text form, so a date and its text stay in step.
        AppState.modeCode = BacktestParamFile.parseStatus(AppState.statusText);
        AppState.optionEnabled = (AppState.trace == 1);
        AppState.minEntryDate = EntryMerger.parseDateTime(AppState.minEntryDateText);
        BacktestExporter.maxSellingDate2 = EntryMerger.parseDateTime(BacktestExporter.maxSellingString2);
        AppState.maxEntryDate = EntryMerger.parseDateTime(AppState.maxEntryDateText);
        BacktestExporter.composedMinDate = EntryMerger.parseDateTime(AppState.minSortie);
        AppState.maxExitDate = EntryMerger.parseDateTime(AppState.maxExitDateText);
        // nbSuivi ends as 50 whatever was saved, because this line runs after savedAdvancedOption3
        // is written back.
        AppState.nbSuivi = 50;
    }

    /**
     * Opens a launcher instance; the constructor registers and shows itself, so no reference needs
     * keeping here.
     */
    private static void openStandard() {
        new JIhmParamStdGrid();
    }

    /**
     * Preview entry point: builds the design-mode instance and puts it straight into a plain
     * 650x550 JFrame at (600, 400). The JFrame is disposed when closed.
     */
    public static void main(String[] paramArrayOfString){
        gsTestFrame = new JFrame("frame");
        JIhmParamStdGrid paramExpManual = new JIhmParamStdGrid(true);
        gsTestFrame.add(paramExpManual);
        gsTestFrame.setSize(650, 550);
        gsTestFrame.setLocation(600, 400);
        gsTestFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        gsTestFrame.setVisible(true);
    }


    /**
     * Handles Annuler, Fermer and the close box, and does nothing in design mode. The launcher
     * restores the snapshot, re-enables the owner controls that placeWindow disabled, closes the
     * companions and memo, unregisters itself and disposes. A phase view disposes itself and its
     * companions once its parent is closed. Otherwise it only hides them so they can be shown
     * again.
     */
    public final void closeWindow() {
        if (gsDesignMode) {
            return;
        }
        if (this.gbLauncherMode) {
            try {
                // The main frame's end-of-edit call once threw WriteException; enableButtons does
                // not, so the catch below is kept the same way as the IOException one in validateAndSave.
                if (false) {
                    throw new jxl.write.biff.RowsExceededException();
                }
                // Restoring first undoes every setting changed since the last cacheSettings before
                // the owner controls come back.
                restoreSettings();

                if (BackCall.analysisGrid != null) {
                    BackCall.analysisGrid.enableControls();
                } else if (BackCall.mainFrame != null) {
                    BackCall.mainFrame.enableButtons(true);
                }
                if (this.gsAvc_Frame != null) {
                    this.gsAvc_Frame.closeWindow();
                }
                if (this.gsParamExp != null) {
                    this.gsParamExp.closeFrame();
                }
                if (this.gsMemoFrame != null) {
                    this.gsMemoFrame.dispose();
                }
                // Clearing the registration lets the next launcher constructor skip its dispose
                // step.
                BackCall.paramStdGrid = null;
                setVisible(false);
                dispose();
            } catch (WriteException ex) {
                Logger.getLogger(JIhmParamStdGrid.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else if (this.gsRunningFrame.isClosed()) {
            dispose();
            this.gsMemoFrame.dispose();
            if (this.gsAvc_Frame != null) {
                this.gsAvc_Frame.closeWindow();
            }
            if (this.gsParamExp != null) {
                this.gsParamExp.closeFrame();
            }
        } else {
            // The parent is still open, so the frames are hidden rather than disposed, keeping
            // their widgets and values for the next show.
            setVisible(false);
            this.gsMemoFrame.setVisible(false);
            if (this.gsParamExp != null) {
                this.gsParamExp.setVisible(false);
            }
            if (this.gsAvc_Frame != null) {
                this.gsAvc_Frame.setVisible(false);
            }
        }
    }

    /**
     * Public getters hand the widgets to other classes. getMinEntryField and getEntryDateField
     * return the same field, as do getMaxExitField and getExitDateField.
     */
    public final JComboBox getDoublonsCombo() {
        return gsDuplicatesCombo;
    }

    public final JComboBox getEntryTypeCombo() {
        return gsEntryGapCombo;
    }

    public final JComboBox getExitTypeCombo() {
        return gsExitGapCombo;
    }

    public final JTextField getCapitalTextField() {
        return gsInitialBalanceField;
    }

    public final JTextField getCommissionField() {
        return gsInitialCommissionField;
    }

    public final JTextField getLineMaxField() {
        return gsPosMaxField;
    }

    public final JTextField getLineMinField() {
        return gsPosMinField;
    }

    public final JTextField getCommissionPctField() {
        return gsPercentageCommissionField;
    }

    public final JTextField getRiskMaxField() {
        return gsPercentageRiskField;
    }

    public final JTextField getReferenceTextField() {
        return gsReferenceField;
    }

    public final JTextField getMaxExitField(){ 
        return gsExitDateField; 
    }

    public final JTextField getMinEntryField(){
        return gsEntryDateField;
    }

    public final JComboBox getReferenceCombo() {
        return gsReferenceCombo;
    }

    /**
     * Changes only the reference held in the field; the combo already added to the tracking panel
     * stays in the layout.
     */
    private void setReferenceCombo(JComboBox jComboBox) {
        this.gsReferenceCombo = jComboBox;
    }

    public final JTextField getEntryDateField(){
        return gsEntryDateField;
    }

    public final JTextField getExitDateField(){
        return gsExitDateField;
    }

    public final MemoFrame getMemoFrame(){
        return this.gsMemoFrame;
    }

    public final JLabel getEuroLabel(){
        return gsEuroLabel;
    }

    /**
     * Sets green date and delete icons on the two static buttons held by BacktestAnalysisLoader,
     * not on this frame's own buttons. applyGreyIcons sets grey ones on the same two.
     */
    private void applyColoredIcons() {
        BacktestAnalysisLoader.firstButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/dateVert.gif")));
        BacktestAnalysisLoader.secondButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/deleteVert.gif")));
    }

    private void applyGreyIcons() {
        BacktestAnalysisLoader.firstButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/dateGris.gif")));
        BacktestAnalysisLoader.secondButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/deleteGris.gif")));
    }

    /**
     * Empties the MinEntrée field and clears the calendar's selected date; it does nothing outside
     * launcher mode.
     */
    private void clearMinEntryDate() {
        if (!this.gbLauncherMode) {
            return;
        }
        gsEntryDateField.setText(null);
        glCalendar.setSelectedDate((Date) null);
    }

    private void clearMaxExitDate() {
        if (!this.gbLauncherMode) {
            return;
        }
        gsExitDateField.setText(null);
        glCalendar.setSelectedDate((Date) null);
    }

    /**
     * Opens the shared calendar on the date typed in MinEntrée, or on the current date when the
     * field is empty or unparsable. The chosen date is written back only if the dialog was
     * validated.
     */
    private void pickMinEntryDate() {
        if (!this.gbLauncherMode) {
            return;
        }
        // Starts from the calendar's own Calendar, or a new one for the current time when it has
        // none.
        java.util.Calendar localCalendar = glCalendar.getCalendar();
        if (localCalendar == null) {
            localCalendar = java.util.Calendar.getInstance();
        }
        try {
            // A non-empty field is parsed and set on that Calendar. Any exception from parsing or
            // setTime is printed and replaced by the current time, so a half-typed date still
            // opens the picker.
            if ((gsEntryDateField != null) && (gsEntryDateField.getText() != null) && !gsEntryDateField.getText().isEmpty()) {
                localCalendar.setTime(EntryMerger.parseDateTime(gsEntryDateField.getText()));
            } else {
                localCalendar = java.util.Calendar.getInstance();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            localCalendar = java.util.Calendar.getInstance();
        }
        glCalendar.setCalendar(localCalendar);
        // The result is read as soon as setVisible(true) returns; formatDate turns the selected
        // Date back into the field's text form.
        glCalendar.setVisible(true);
        if (glCalendar.isValidated()) {
            gsEntryDateField.setText(BacktestParamFile.formatDate(glCalendar.getSelectedDate()));
        }
        // Hidden again in every case, whether validated or not.
        glCalendar.setVisible(false);
    }

    /**
     * Same flow as pickMinEntryDate, applied to the MaxSortie field and its text.
     */
    private void pickMaxExitDate() {
        if (!this.gbLauncherMode) {
            return;
        }
        java.util.Calendar localCalendar = glCalendar.getCalendar();
        if (localCalendar == null) {
            localCalendar = java.util.Calendar.getInstance();
        }
        try {
            if ((gsExitDateField != null) && (gsExitDateField.getText() != null) && !gsExitDateField.getText().isEmpty()) {
                localCalendar.setTime(EntryMerger.parseDateTime(gsExitDateField.getText()));
            } else {
                localCalendar = java.util.Calendar.getInstance();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            localCalendar = java.util.Calendar.getInstance();
        }
        glCalendar.setCalendar(localCalendar);
        glCalendar.setVisible(true);
        if (glCalendar.isValidated()) {
            gsExitDateField.setText(BacktestParamFile.formatDate(glCalendar.getSelectedDate()));
        }
        glCalendar.setVisible(false);
    }

    public final JButton getEntryDateButton() {
        return gsEntryDateButton;
    }

    public final JButton getEntryDeleteButton() {
        return gsEntryDeleteButton;
    }

    public final JButton getExitDateButton() {
        return gsExitDateButton;
    }

    public final JButton getExitDeleteButton() {
        return gsExitDeleteButton;
    }

    public final JIhmParamAvcGrid getAvcGrid() {
        return this.gsAvc_Frame;
    }

    public final JIhmParamExp getExpParams(){
        return this.gsParamExp;
    }

    /**
     * Resolves the path on the class path relative to this class. A missing resource is reported
     * on standard error and yields null, so callers must accept a null icon.
     */
    private static ImageIcon loadIcon(String paramString) {
        URL localURL = JIhmParamStdGrid.class.getResource(paramString);
        if (localURL != null) {
            return new ImageIcon(localURL);
        }
        System.err.println("Impossible de trouver : " + paramString);
        return null;
    }

    /**
     * Builds every widget, configures the frame and each component, attaches the forwarding
     * listeners, then lays everything out and packs. Mode-dependent parts read gbLauncherMode and
     * gsDesignMode, so both must be set before this runs; input Documents are installed only in
     * launcher mode.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // The content pane becomes gsContentPanel, the container that arrangeContentPanel fills.
        this.gsContentPanel = ((JPanel) getContentPane());
        this.gsInitialBalancePanel = new javax.swing.JPanel();
        this.gsInitialBalanceLabel = new javax.swing.JLabel();
        this.gsInitialBalanceField = new javax.swing.JTextField();
        this.gsPosMinLabel = new javax.swing.JLabel();
        this.gsPosMaxLabel = new javax.swing.JLabel();
        this.gsRiskMaxLabel = new javax.swing.JLabel();
        this.gsPercentageRiskField = new javax.swing.JTextField();
        this.gsPosMinField = new javax.swing.JTextField();
        this.gsPosMaxField = new javax.swing.JTextField();
        this.gsPercentageRiskLabel = new javax.swing.JLabel();
        this.gsEuroLabel = new javax.swing.JLabel();
        this.gsPercentageLineLabel = new javax.swing.JLabel();
        this.gsPercentageLine2Label = new javax.swing.JLabel();
        this.gsEntriesPanel = new javax.swing.JPanel();
        this.gsEntryDateLabel = new javax.swing.JLabel();
        this.gsEntryDateField = new javax.swing.JTextField();
        this.gsEntryGapLabel = new javax.swing.JLabel();
        this.gsEntryGapCombo = new javax.swing.JComboBox<>();
        this.gsDuplicatesLabel = new javax.swing.JLabel();
        this.gsDuplicatesCombo = new javax.swing.JComboBox<>();
        this.gsEntryDateButton = new gen.utl.StyledButton("");
        this.gsEntryDeleteButton = new gen.utl.StyledButton("");
        this.gsExitsPanel = new javax.swing.JPanel();
        this.gsButtonPanel = new javax.swing.JPanel();
        this.gsExitDateLabel = new javax.swing.JLabel();
        this.gsExitDateField = new javax.swing.JTextField();
        this.gsExitGapLabel = new javax.swing.JLabel();
        this.gsExitGapCombo = new javax.swing.JComboBox<>();
        this.gsInitialCommissionLabel = new javax.swing.JLabel();
        this.gsInitialCommissionField = new javax.swing.JTextField();
        this.gsCommissionPctLabel = new javax.swing.JLabel();
        this.gsPercentageCommissionField = new javax.swing.JTextField();
        this.gsPercentageCommissionLabel = new javax.swing.JLabel();
        this.gsExitDateButton = new gen.utl.StyledButton("");
        this.gsExitDeleteButton = new gen.utl.StyledButton("");
        this.gsTrackingPanel = new javax.swing.JPanel();
        this.gsReferenceField = new javax.swing.JTextField();
        this.gsMarketLabel = new javax.swing.JLabel();
        this.gsReferenceCombo = new javax.swing.JComboBox<>();
        // countryIndexes is built here so the next line can use it as the combo's items.
        loadCountryIcons();
        this.gsReferenceCombo = new JComboBox<>(countryIndexes);
        this.gsReferenceLabel = new javax.swing.JLabel();
        this.gsValidateButton = new gen.utl.StyledButton("Valider");
        this.gsCloseButton = new gen.utl.StyledButton("Fermer");
        this.gsMemoButton = new gen.utl.StyledButton("Mémo");
        this.gsAdvancedButton = new javax.swing.JButton();
        this.gsAdvancedButton = new gen.utl.StyledButton("Paramètres");

        setBackground(BacktestAnalysisLoader.colorBeige);
        setBorder(javax.swing.BorderFactory.createBevelBorder(0));
        // Closable but DO_NOTHING_ON_CLOSE: the close box only fires internalFrameClosing.
        // ParamStdFrameListener routes that to closeWindow, so each mode decides whether to hide
        // or dispose.
        setClosable(true);
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(true);
        setTitle(" Paramètres ");
        setFont(new java.awt.Font("Tahoma", 0, 10));
        setFrameIcon(AppState.defaultIcon);
        // Only the maximum width is scaled with AppState.scaleWithC; the maximum height and the
        // minimum size use the BackCall values unchanged.
        setMaximumSize(new java.awt.Dimension(AppState.scaleWithC(BackCall.paramWidthMax), BackCall.paramHeightMax));
        setMinimumSize(new java.awt.Dimension(BackCall.paramWidthBase, BackCall.paramHeightBase));
        // Visible from construction; the phase constructor hides it again at its end.
        setVisible(true);
        // Each wheel notch moves the frame 10 pixels vertically through handleMouseWheel.
        addMouseWheelListener(new ParamStdWheelListener(this));
        addInternalFrameListener(new ParamStdFrameListener(this));

        this.gsInitialBalancePanel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsInitialBalancePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.SoftBevelBorder(0), " Capital", 0, 0, new java.awt.Font("Tahoma", 1, fontSize(11)), BacktestAnalysisLoader.colorGrey70));
        // Panels and labels carry mouse listeners: a click on a panel goes to its on...Clicked
        // handler, and hovering a label recolours it.
        this.gsInitialBalancePanel.addMouseListener(new CapitalPanelMouseListener(this));

        this.gsInitialBalanceLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsInitialBalanceLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsInitialBalanceLabel.setText("Capital :  ");
        this.gsInitialBalanceLabel.setToolTipText("Capital initial du backtesting");
        this.gsInitialBalanceLabel.addMouseListener(new CapitalLabelMouseListener(this));

        this.gsInitialBalanceField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.gsInitialBalanceField.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsInitialBalanceField.setForeground(BacktestAnalysisLoader.colorGreen);
        this.gsInitialBalanceField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        this.gsInitialBalanceField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.gsInitialBalanceField.setPreferredSize(new java.awt.Dimension(60, 20));
        // Pressing Enter in a text field fires its ActionListener, which forwards to a handler in
        // this class.
        this.gsInitialBalanceField.addActionListener(new CapitalFieldListener(this));

        this.gsPosMinLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsPosMinLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsPosMinLabel.setText("%LigneMin :  ");
        this.gsPosMinLabel.setToolTipText("Poids minimal d'une ligne");
        this.gsPosMinLabel.addMouseListener(new LineMinLabelMouseListener(this));

        this.gsPosMaxLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsPosMaxLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsPosMaxLabel.setText("%LigneMax :  ");
        this.gsPosMaxLabel.setToolTipText("Poids maximal d'une ligne");
        this.gsPosMaxLabel.addMouseListener(new LineMaxLabelMouseListener(this));

        this.gsRiskMaxLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsRiskMaxLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsRiskMaxLabel.setText("%RisqueMax :  ");
        this.gsRiskMaxLabel.setToolTipText("Taille de prise de position (ou perte maximale) : ligne = Capital * %RisqueMax / %Risque");
        this.gsRiskMaxLabel.addMouseListener(new RiskMaxLabelMouseListener(this));

        this.gsPercentageRiskField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.gsPercentageRiskField.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsPercentageRiskField.setForeground(BacktestAnalysisLoader.colorGreen);
        this.gsPercentageRiskField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        this.gsPercentageRiskField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.gsPercentageRiskField.setPreferredSize(new java.awt.Dimension(60, 20));
        this.gsPercentageRiskField.addActionListener(new RiskMaxFieldListener(this));

        this.gsPosMinField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.gsPosMinField.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsPosMinField.setForeground(BacktestAnalysisLoader.colorGreen);
        this.gsPosMinField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        this.gsPosMinField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.gsPosMinField.setPreferredSize(new java.awt.Dimension(60, 20));
        this.gsPosMinField.addActionListener(new LineMinFieldListener(this));

        this.gsPosMaxField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.gsPosMaxField.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsPosMaxField.setForeground(BacktestAnalysisLoader.colorGreen);
        this.gsPosMaxField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        this.gsPosMaxField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.gsPosMaxField.setPreferredSize(new java.awt.Dimension(60, 20));
        this.gsPosMaxField.addActionListener(new LineMaxFieldListener(this));

        this.gsPercentageRiskLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsPercentageRiskLabel.setForeground(BacktestAnalysisLoader.colorGreen);
        this.gsPercentageRiskLabel.setText("%");

        this.gsEuroLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsEuroLabel.setForeground(BacktestAnalysisLoader.colorGreen);
        this.gsEuroLabel.setText("€");

        this.gsPercentageLineLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsPercentageLineLabel.setForeground(BacktestAnalysisLoader.colorGreen);
        this.gsPercentageLineLabel.setText("%");

        this.gsPercentageLine2Label.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsPercentageLine2Label.setForeground(BacktestAnalysisLoader.colorGreen);
        this.gsPercentageLine2Label.setText("%");

        // In launcher mode only, these four fields get gen.utl.NumericDocument. setDocument
        // replaces the field's content model, which is why the constructors write values only
        // after initComponents. The phase view keeps the default Document.
        if (this.gbLauncherMode) {
            this.gsInitialBalanceField.setDocument(new gen.utl.NumericDocument());
            this.gsPercentageRiskField.setDocument(new gen.utl.NumericDocument());
            this.gsPosMinField.setDocument(new gen.utl.NumericDocument());
            this.gsPosMaxField.setDocument(new gen.utl.NumericDocument());
        }

        this.gsEntriesPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsEntriesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.SoftBevelBorder(0), " Entrées ", 0, 0,
                new java.awt.Font("Tahoma", 1, fontSize(11)), BacktestAnalysisLoader.colorGrey70));
        this.gsEntriesPanel.addMouseListener(new EntriesPanelMouseListener(this));

        this.gsEntryDateLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsEntryDateLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsEntryDateLabel.setText("MinEntrée :");
        this.gsEntryDateLabel.setToolTipText("JJ/MM/AAAA : date minimale d'entrée d'un trade (vide sinon)");
        this.gsEntryDateLabel.addMouseListener(new MinEntryLabelMouseListener(this));

        this.gsEntryDateField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.gsEntryDateField.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsEntryDateField.setForeground(BacktestAnalysisLoader.colorGreen);
        this.gsEntryDateField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        this.gsEntryDateField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.gsEntryDateField.setPreferredSize(new java.awt.Dimension(60, 20));
        this.gsEntryDateField.addActionListener(new MinEntryFieldListener(this));

        this.gsEntryGapLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsEntryGapLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsEntryGapLabel.setText("TypeEntrée :");
        this.gsEntryGapLabel.setToolTipText("0 : entrée sur clôture à J, 1 : entrée sur ouverture à J+1");
        this.gsEntryGapLabel.addMouseListener(new EntryTypeLabelMouseListener(this));

        this.gsEntryGapCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.gsEntryGapCombo.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsEntryGapCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        // Item order defines the stored value: the selected index is AppState.entryType, 0 or 1.
        this.gsEntryGapCombo.setModel(new javax.swing.DefaultComboBoxModel<>(
                new String[]{"0 : clôture à J", "1 : ouverture à J+1"}));
        this.gsEntryGapCombo.setBorder(null);
        this.gsEntryGapCombo.setMinimumSize(new java.awt.Dimension(60, 20));
        this.gsEntryGapCombo.setPreferredSize(new java.awt.Dimension(120, 20));
        this.gsEntryGapCombo.addItemListener(new EntryTypeItemListener(this));
        this.gsEntryGapCombo.addActionListener(new EntryTypeActionListener(this));

        this.gsDuplicatesLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsDuplicatesLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsDuplicatesLabel.setText("Doublons :");
        this.gsDuplicatesLabel.setToolTipText("1-9 : possibilité de renforcement de position, 0 sinon");
        this.gsDuplicatesLabel.addMouseListener(new DuplicatesLabelMouseListener(this));

        this.gsDuplicatesCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.gsDuplicatesCombo.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsDuplicatesCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        // The selected index 0-2 is AppState.duplicatesMode.
        this.gsDuplicatesCombo.setModel(new javax.swing.DefaultComboBoxModel<>(
                new String[]{"0 : Interdire les renforcements", "1 : Autoriser les renforcements", "2 : Privilégier les renforcements"}));
        this.gsDuplicatesCombo.setBorder(null);
        this.gsDuplicatesCombo.setPreferredSize(new java.awt.Dimension(120, 20));
        this.gsDuplicatesCombo.addItemListener(new DuplicatesItemListener(this));
        this.gsDuplicatesCombo.addActionListener(new DuplicatesActionListener(this));

        // The date and delete buttons show only their icon: the border is removed and the content
        // area is not filled.
        this.gsEntryDateButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        this.gsEntryDateButton.setFont(new java.awt.Font("Tahoma", 1, 11));
        this.gsEntryDateButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        this.gsEntryDateButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/dateVert.gif")));
        this.gsEntryDateButton.setIcon(JIhmMain.dateGreenIcon);
        this.gsEntryDateButton.setToolTipText("Sélection d'une date");
        this.gsEntryDateButton.setBorder(null);
        this.gsEntryDateButton.setContentAreaFilled(false);
        this.gsEntryDateButton.addActionListener(new MinEntryDateButtonListener(this));

        this.gsEntryDeleteButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        this.gsEntryDeleteButton.setFont(new java.awt.Font("Tahoma", 1, 11));
        this.gsEntryDeleteButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        this.gsEntryDeleteButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/deleteVert.gif")));
        this.gsEntryDeleteButton.setIcon(JIhmMain.deleteGreenIcon);
        this.gsEntryDeleteButton.setToolTipText("Effacement d'une date");
        this.gsEntryDeleteButton.setBorder(null);
        this.gsEntryDeleteButton.setContentAreaFilled(false);
        this.gsEntryDeleteButton.addActionListener(new MinEntryDeleteButtonListener(this));

        // The MinEntrée field gets gen.utl.DateDocument in launcher mode only.
        if (this.gbLauncherMode) {
            this.gsEntryDateField.setDocument(new gen.utl.DateDocument());
        }

        // Each combo gets its own ParamComboRenderer instance.
        this.gsEntryGapCombo.setRenderer(new ParamComboRenderer(this));
        this.gsDuplicatesCombo.setRenderer(new ParamComboRenderer(this));

        // Both date buttons use bold 11-point Tahoma, not a size scaled through fontSize.
        this.gsEntryDateButton.setFont(new java.awt.Font("Tahoma", 1, 11));
        this.gsEntryDeleteButton.setFont(new java.awt.Font("Tahoma", 1, 11));

        this.gsExitsPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsExitsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.SoftBevelBorder(0), " Sorties ", 0, 0,
                new java.awt.Font("Tahoma", 1, fontSize(11)), BacktestAnalysisLoader.colorGrey70));
        this.gsExitsPanel.addMouseListener(new ExitsPanelMouseListener(this));

        this.gsExitDateLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsExitDateLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsExitDateLabel.setText("MaxSortie :");
        this.gsExitDateLabel.setToolTipText("JJ/MM/AAAA : date maximale de sortie d'un trade (vide sinon)");
        this.gsExitDateLabel.addMouseListener(new MaxExitLabelMouseListener(this));

        this.gsExitDateField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.gsExitDateField.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        // Exit-side widgets use red text where the entry side uses green, matching the colours
        // applyComboColors tests for.
        this.gsExitDateField.setForeground(BacktestAnalysisLoader.colorRed);
        this.gsExitDateField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        this.gsExitDateField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.gsExitDateField.setPreferredSize(new java.awt.Dimension(60, 20));
        this.gsExitDateField.addActionListener(new MaxExitFieldListener(this));

        this.gsExitGapLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsExitGapLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsExitGapLabel.setText("TypeSortie :");
        this.gsExitGapLabel.setToolTipText("0 : sortie sur clôture à J, 1 : sortie sur ouverture à J+1");
        this.gsExitGapLabel.addMouseListener(new ExitTypeLabelMouseListener(this));

        this.gsExitGapCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.gsExitGapCombo.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsExitGapCombo.setForeground(BacktestAnalysisLoader.colorRed);
        this.gsExitGapCombo.setModel(new javax.swing.DefaultComboBoxModel<>(
                new String[]{"0 : clôture à J", "1 : ouverture à J+1"}));
        this.gsExitGapCombo.setBorder(null);
        this.gsExitGapCombo.setMinimumSize(new java.awt.Dimension(60, 20));
        this.gsExitGapCombo.setPreferredSize(new java.awt.Dimension(120, 20));

        this.gsInitialCommissionLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsInitialCommissionLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsInitialCommissionLabel.setText("ComTrade :");
        this.gsInitialCommissionLabel.setToolTipText("Frais minimaux de commission par transaction (achat ou vente)");
        this.gsInitialCommissionLabel.addMouseListener(new CommissionLabelMouseListener(this));

        this.gsInitialCommissionField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.gsInitialCommissionField.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsInitialCommissionField.setForeground(BacktestAnalysisLoader.colorRed);
        this.gsInitialCommissionField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        this.gsInitialCommissionField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.gsInitialCommissionField.setPreferredSize(new java.awt.Dimension(60, 20));

        this.gsCommissionPctLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsCommissionPctLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsCommissionPctLabel.setText("%ComTrade :");
        this.gsCommissionPctLabel.setToolTipText("Frais variables de commission (pourcentage de la transaction)");
        this.gsCommissionPctLabel.addMouseListener(new CommissionPctLabelMouseListener(this));

        this.gsPercentageCommissionField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.gsPercentageCommissionField.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsPercentageCommissionField.setForeground(BacktestAnalysisLoader.colorRed);
        this.gsPercentageCommissionField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        this.gsPercentageCommissionField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.gsPercentageCommissionField.setPreferredSize(new java.awt.Dimension(60, 20));

        this.gsPercentageCommissionLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsPercentageCommissionLabel.setForeground(BacktestAnalysisLoader.colorRed);
        this.gsPercentageCommissionLabel.setText("%");

        this.gsExitDateButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        this.gsExitDateButton.setFont(new java.awt.Font("Tahoma", 1, 11));
        this.gsExitDateButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        this.gsExitDateButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/dateRouge.gif")));
        this.gsExitDateButton.setIcon(JIhmMain.dateRedIcon);
        this.gsExitDateButton.setToolTipText("Sélection d'une date");
        this.gsExitDateButton.setBorder(null);
        this.gsExitDateButton.setContentAreaFilled(false);
        this.gsExitDateButton.addActionListener(new MaxExitDateButtonListener(this));

        this.gsExitDeleteButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        this.gsExitDeleteButton.setFont(new java.awt.Font("Tahoma", 1, 11));
        this.gsExitDeleteButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        this.gsExitDeleteButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/deleteRouge.gif")));
        this.gsExitDeleteButton.setIcon(JIhmMain.deleteRedIcon);
        this.gsExitDeleteButton.setToolTipText("Effacement d'une date");
        this.gsExitDeleteButton.setBorder(null);
        this.gsExitDeleteButton.setContentAreaFilled(false);
        this.gsExitDeleteButton.addActionListener(new MaxExitDeleteButtonListener(this));

        // Launcher mode only: a date Document for the exit date, a decimal one for the commission
        // minimum and a numeric one for the commission percentage.
        if (this.gbLauncherMode) {
            this.gsExitDateField.setDocument(new gen.utl.DateDocument());
            this.gsInitialCommissionField.setDocument(new gen.utl.DecimalDocument());
            this.gsPercentageCommissionField.setDocument(new gen.utl.NumericDocument());
        }

        this.gsExitGapCombo.setRenderer(new ParamComboRenderer(this));

        this.gsExitDateButton.setFont(new java.awt.Font("Tahoma", 1, 11));
        this.gsExitDeleteButton.setFont(new java.awt.Font("Tahoma", 1, 11));

        this.gsTrackingPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsTrackingPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.SoftBevelBorder(0), " Suivi ", 0, 0,
                new java.awt.Font("Tahoma", 1, fontSize(11)), BacktestAnalysisLoader.colorGrey70));
        this.gsTrackingPanel.addMouseListener(new TrackingPanelMouseListener(this));

        this.gsReferenceField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.gsReferenceField.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsReferenceField.setForeground(BacktestAnalysisLoader.colorGreen);
        this.gsReferenceField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        this.gsReferenceField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.gsReferenceField.setPreferredSize(new java.awt.Dimension(60, 20));
        this.gsReferenceField.addActionListener(new ReferenceFieldListener(this));

        this.gsMarketLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsMarketLabel.setText("MarchéRef :");
        this.gsMarketLabel.setToolTipText("Marché du référent : Allemagne (9), Belgique (3), Brésil (22), Canada(20), Chine (21), Espagne (6), USA/Nasdaq (17), USA/Nyse (18), "
                + "Forex/Devises (19), France (1), Italie (7), Pays bas (4), Royaume uni (8), Suisse (5)");
        this.gsMarketLabel.addMouseListener(new MarketLabelMouseListener(this));

        this.gsReferenceCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.gsReferenceCombo.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsReferenceCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        this.gsReferenceCombo.setToolTipText("");
        this.gsReferenceCombo.setBorder(null);
        this.gsReferenceCombo.setPreferredSize(new java.awt.Dimension(70, 20));
        this.gsReferenceCombo.addActionListener(new MarketComboListener(this));

        this.gsReferenceLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsReferenceLabel.setFont(new java.awt.Font("Tahoma", 0, fontSize(11)));
        this.gsReferenceLabel.setText("Référent :");
        this.gsReferenceLabel.setToolTipText("Code de l'indice de référence pour le calcul de la force relative");
        this.gsReferenceLabel.addMouseListener(new ReferenceLabelMouseListener(this));

        // The reference code field gets gen.utl.SymbolDocument in launcher mode only.
        if (this.gbLauncherMode) {
            this.gsReferenceField.setDocument(new gen.utl.SymbolDocument());
        }
        // Each Integer item is drawn as flag plus country name by CountryComboRenderer.
        this.gsReferenceCombo.setRenderer(new CountryComboRenderer(this));

        // Up to 16 markets show in the drop-down before it scrolls.
        this.gsReferenceCombo.setMaximumRowCount(16);

        this.gsButtonPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsButtonPanel.setBorder(null);

        this.gsValidateButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        this.gsValidateButton.setFont(new java.awt.Font("Tahoma", 1, fontSize(11)));
        this.gsValidateButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        this.gsValidateButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/Valider.gif")));
        this.gsValidateButton.setIcon(JIhmMain.validateIcon);
        this.gsValidateButton.setText("Valider");
        this.gsValidateButton.setToolTipText("Validation des modifications");
        this.gsValidateButton.setBorder(null);
        this.gsValidateButton.setContentAreaFilled(false);
        this.gsValidateButton.setMinimumSize(new java.awt.Dimension(60, 20));
        this.gsValidateButton.addActionListener(new ValidateButtonListener(this));

        this.gsCloseButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        this.gsCloseButton.setFont(new java.awt.Font("Tahoma", 1, fontSize(11)));
        this.gsCloseButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        this.gsCloseButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/fermer.gif")));
        this.gsCloseButton.setIcon(JIhmMain.closeIcon);
        // "Annuler" here; the phase constructor renames it "Fermer".
        this.gsCloseButton.setText("Annuler");
        this.gsCloseButton.setToolTipText("Annulation des modifications");
        this.gsCloseButton.setMinimumSize(new java.awt.Dimension(60, 20));
        this.gsCloseButton.setBorder(null);
        this.gsCloseButton.setContentAreaFilled(false);
        this.gsCloseButton.addActionListener(new CloseButtonListener(this));

        this.gsMemoButton.setBackground(BacktestAnalysisLoader.colorMintLight);
        this.gsMemoButton.setFont(new java.awt.Font("Tahoma", 1, fontSize(11)));
        this.gsMemoButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        this.gsMemoButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/memo.gif")));
        this.gsMemoButton.setIcon(JIhmMain.memoIcon);
        this.gsMemoButton.setText("Mémo");
        this.gsMemoButton.setToolTipText("Mémo des paramètres");
        this.gsMemoButton.setBorder(null);
        this.gsMemoButton.setMinimumSize(new java.awt.Dimension(60, 20));
        this.gsMemoButton.setContentAreaFilled(false);
        this.gsMemoButton.addActionListener(new MemoButtonListener(this));

        this.gsAdvancedButton.setBackground(BacktestAnalysisLoader.colorBeige);
        this.gsAdvancedButton.setFont(new java.awt.Font("Tahoma", 1, fontSize(11)));
        this.gsAdvancedButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        this.gsAdvancedButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/param.gif")));
        this.gsAdvancedButton.setIcon(JIhmMain.paramIcon);
        // The text set here replaces the "Paramètres" given to the StyledButton constructor.
        this.gsAdvancedButton.setText("Paramètres avancés");
        this.gsAdvancedButton.setToolTipText("Paramètres avancés du backtesting");
        this.gsAdvancedButton.setBorder(null);
        this.gsAdvancedButton.setContentAreaFilled(false);
        this.gsAdvancedButton.addActionListener(new AdvancedButtonListener(this));

        // ToolTipManager is one shared instance, so these delays apply to every tooltip in the
        // application: 8 s to dismiss, 60 ms to show, 40 ms to reshow. Repeating them for each
        // panel leaves the same values.
        ToolTipManager.sharedInstance().registerComponent(this.gsInitialBalancePanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        ToolTipManager.sharedInstance().registerComponent(this.gsEntriesPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        ToolTipManager.sharedInstance().registerComponent(this.gsExitsPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        ToolTipManager.sharedInstance().registerComponent(this.gsTrackingPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        // Layout runs last, once every component exists, and pack then sizes the frame to the
        // result.
        calculateLayout();
        pack();
    }

    /**
     * Hover feedback: each label turns orange on mouse entry and back to black on exit through its
     * listener pair.
     */
    private void highlightCapitalLabel() {
        gsInitialBalanceLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightCapitalLabel() {
        gsInitialBalanceLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private static void onCapitalFieldAction() {}

    private void highlightLineMinLabel() {
        gsPosMinLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightLineMinLabel() {
        gsPosMinLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightLineMaxLabel() {
        gsPosMaxLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightLineMaxLabel() {
        gsPosMaxLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightRiskMaxLabel() {
        gsRiskMaxLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightRiskMaxLabel() {
        gsRiskMaxLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private static void onRiskMaxFieldAction() {}

    private static void onLineMinFieldAction() {}

    private static void onLineMaxFieldAction() {}

    private static void onEntriesPanelClicked() {}

    private void highlightEntryDateLabel() {
        gsEntryDateLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightEntryDateLabel() {
        gsEntryDateLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private static void onMinEntryFieldAction() {}

    private void highlightEntryGapLabel() {
        gsEntryGapLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightEntryGapLabel() {
        gsEntryGapLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private static void onEntryTypeItemChanged() {}

    private static void onEntryTypeAction() {}

    private void highlightDuplicatesLabel() {
        gsDuplicatesLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightDuplicatesLabel() {
        gsDuplicatesLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private static void onDuplicatesItemChanged() {}

    private static void onDuplicatesAction() {}

    private static void onExitsPanelClicked() {}

    private static void onCapitalPanelClicked() {}

    /**
     * This pair recolours gsMarketLabel (MarchéRef); the pair below recolours gsReferenceLabel
     * (Référent).
     */
    private void highlightReferenceLabel() {
        gsMarketLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightReferenceLabel() {
        gsMarketLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightReferenceLabel2() {
        gsReferenceLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightReferenceLabel2() {
        gsReferenceLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private static void onTrackingPanelClicked() {}

    /**
     * Runs Valider. validateParams is checked first and saveParameters runs only if it passes; if
     * either returns false, nothing else happens and the window stays open. On success it
     * refreshes the open analysis grid, closes the companion frames, re-enables the owner controls
     * and disposes. restoreSettings is not called, so the new values stay in AppState.
     */
    public final void validateAndSave() {
        String savedExt = BackCall.firstMessage;
        String savedToolbar = BackCall.secondMessage;
        String savedListFile = BackCall.thirdMessage;
        if (BacktestParamFile.validateParams(false, true, true) && BacktestParamFile.saveParameters()) {
            BackCall.mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                if (false) {
                    throw new IOException();
                }
                if (BackCall.analysisGrid != null) {
                    // The refresh runs only while an analysis grid is open.
                    BackFileOps.update(Boolean.TRUE);
                }
                if (this.gsAvc_Frame != null) {
                    this.gsAvc_Frame.closeWindow();
                }
                if (this.gsParamExp != null) {
                    this.gsParamExp.closeFrame();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                Logger.getLogger(JIhmParamStdGrid.class.getName()).log(Level.SEVERE, null, ex);
            } catch (WriteException ex) {
                ex.printStackTrace();
                Logger.getLogger(JIhmParamStdGrid.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (BackCall.analysisGrid != null) {
                BackCall.analysisGrid.enableControls();
            } else if (BackCall.mainFrame != null) {
                BackCall.mainFrame.enableButtons(true);
            }
            // The default cursor comes back whether or not an exception was caught.
            BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
            setVisible(false);
            dispose();
        }
    }

    /**
     * onValidate, onCancel and onClose are the listener targets. Cancel and close share
     * closeWindow, so the close box behaves like Annuler or Fermer.
     */
    private void onValidate() {
        validateAndSave();
    }

    private void onCancel() {
        closeWindow();
    }

    private void onClose() {
        closeWindow();
    }

    /**
     * Positions the memo relative to the registered launcher in BackCall.paramStdGrid, then shows
     * it.
     */
    private void showMemo() {
        // The demo frame (built by main) has no memo window.
        if (this.gsMemoFrame == null) {
            return;
        }
        BacktestParamFile.placeInternalFrameRelativeTo(this.gsMemoFrame, BackCall.paramStdGrid);
        this.gsMemoFrame.setVisible(true);
    }

    /**
     * Target of the MinEntrée calendar button. It seeds the shared calendar from the field or the
     * current date, shows it, and copies back only a validated date; it does nothing outside
     * launcher mode.
     */
    private void openMinEntryPicker() {
        if (this.gbLauncherMode) {
            Calendar localCalendar = glCalendar.getCalendar();
            if (localCalendar == null) {
                localCalendar = Calendar.getInstance();
            }
            try {
                if ((gsEntryDateField != null) && (gsEntryDateField.getText() != null) && !gsEntryDateField.getText().isEmpty()) {
                    localCalendar.setTime(EntryMerger.parseDateTime(gsEntryDateField.getText()));
                } else {
                    localCalendar = Calendar.getInstance();
                }
            } catch (Exception localException) {
                localException.printStackTrace();
                localCalendar = Calendar.getInstance();
            }
            glCalendar.setCalendar(localCalendar);
            glCalendar.setVisible(true);
            if (glCalendar.isValidated()) {
                gsEntryDateField.setText(BacktestParamFile.formatDate(glCalendar.getSelectedDate()));
            }
            glCalendar.setVisible(false);
        }
    }

    /**
     * Target of the MinEntrée delete button: empties the field and the calendar selection, in
     * launcher mode only.
     */
    private void resetMinEntryDate() {
        if (this.gbLauncherMode) {
            gsEntryDateField.setText(null);
            glCalendar.setSelectedDate((Date) null);
        }
    }

    private static void onMaxExitFieldAction() {}

    /**
     * Target of the MaxSortie delete button, with the same launcher-only rule.
     */
    private void resetMaxExitDate() {
        if (this.gbLauncherMode) {
            gsExitDateField.setText(null);
            glCalendar.setSelectedDate((Date) null);
        }
    }

    /**
     * Target of the MaxSortie calendar button; the same seeding, fallback and validated write-back
     * as the MinEntrée picker.
     */
    private void openMaxExitPicker() {
        if (this.gbLauncherMode) {
            Calendar localCalendar = glCalendar.getCalendar();
            if (localCalendar == null) {
                localCalendar = Calendar.getInstance();
            }
            try {
                if ((gsExitDateField != null) && (gsExitDateField.getText() != null) && !gsExitDateField.getText().isEmpty()) {
                    localCalendar.setTime(EntryMerger.parseDateTime(gsExitDateField.getText()));
                } else {
                    localCalendar = Calendar.getInstance();
                }
            } catch (Exception localException) {
                localException.printStackTrace();
                localCalendar = Calendar.getInstance();
            }
            glCalendar.setCalendar(localCalendar);
            glCalendar.setVisible(true);
            if (glCalendar.isValidated()) {
                gsExitDateField.setText(BacktestParamFile.formatDate(glCalendar.getSelectedDate()));
            }
            glCalendar.setVisible(false);
        }
    }

    private void highlightCommissionPctLabel() {
        gsCommissionPctLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightCommissionPctLabel() {
        gsCommissionPctLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void unhighlightCommissionLabel() {
        gsInitialCommissionLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightCommissionLabel() {
        gsInitialCommissionLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightExitTypeLabel() {
        gsExitGapLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightExitTypeLabel() {
        gsExitGapLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private static void onReferenceFieldAction() {}

    private void unhighlightMaxExitLabel() {
        gsExitDateLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightMaxExitLabel() {
        gsExitDateLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private static void onMarketComboAction() {}

    /**
     * Runs for the Paramètres avancés button. It positions gsAvc_Frame beside this frame and
     * refreshes it through BacktestParamFile, and does nothing when that frame was never created,
     * as in design mode.
     */
    private void placeAvcGrid() {
        if (this.gsAvc_Frame != null) {
            BacktestParamFile.placeInternalFrameRelativeTo(this.gsAvc_Frame, this);
            BacktestParamFile.refreshInternalFrame(this.gsAvc_Frame);
        }
    }

    /**
     * Passes ten times the wheel rotation, so a rotation of -3 gives an offset of -30.
     */
    private void handleMouseWheel(MouseWheelEvent me) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * me.getWheelRotation());
    }

    /**
     * Lays the four action buttons into gsButtonPanel on one row. Paramètres avancés sits at
     * column 0, then Valider after a 270-pixel left inset, then Mémo and the close button after 20
     * pixels each; the close button ends the row.
     */
    private void layoutButtonPanel() {
        gsColumnIndex = 0;
        gsRowIndex = 0;
        addGridElement(gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 0, 0, 0, 0);
        addToGrid(gsButtonPanel, gsAdvancedButton);
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 0, 270, 0, 0);
        addToGrid(gsButtonPanel, gsValidateButton);
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 0, 20, 0, 0);
        addToGrid(gsButtonPanel, gsMemoButton);
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 0, 20, 0, 0);
        gsFormConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(gsButtonPanel, gsCloseButton);
    }

    /**
     * Every call in this class passes 11; the result is 11 unscaled in design mode and
     * AppState.scaleWithB(11) otherwise.
     */
    private static int fontSize(int s){
        return gsDesignMode ? 11 : AppState.scaleWithB(11);
    }

    /**
     * Returns s unchanged in design mode and AppState.scaleWithC(s) otherwise.
     */
    private static int scaledSize(int s) {
        return gsDesignMode ? s : AppState.scaleWithC(s);
    }

    /**
     * Fresh constraints: fill 2 is GridBagConstraints.HORIZONTAL, so cells stretch sideways only.
     * There is no internal padding and each cell is one column wide.
     */
    private void initGridConstraints(){
        this.gsFormConstraints = new GridBagConstraints();
        this.gsFormConstraints.fill = 2;
        this.gsFormConstraints.ipadx = 0;
        this.gsFormConstraints.ipady = 0;
        this.gsFormConstraints.gridwidth = 1;
    }

    /**
     * Installs a GridBagLayout on first use, so panels need no explicit setLayout. The current
     * shared constraints are applied to the component being added.
     */
    private void addToGrid(Container paramContainer, Component paramComponent){
        if (!(paramContainer.getLayout() instanceof GridBagLayout)) {
            paramContainer.setLayout(new GridBagLayout());
        }
        paramContainer.add(paramComponent, this.gsFormConstraints);
    }

    /**
     * Moves the shared constraints to cell (x, y) with the given horizontal weight and insets in
     * top, left, bottom, right order. It also resets gridwidth to 1 and weighty to 0, and leaves
     * anchor and fill as they were. A REMAINDER width must therefore be set after this call, never
     * before.
     */
    @SuppressWarnings("unused")
    private void addGridElement(int paramInt1, int paramInt2, double paramDouble1, double paramDouble2, int paramInt3, int paramInt4, int paramInt5, int paramInt6) {
        this.gsFormConstraints.gridx = paramInt1;
        this.gsFormConstraints.gridy = paramInt2;
        this.gsFormConstraints.weightx = paramDouble1;
        this.gsFormConstraints.weighty = 0.0D;
        this.gsFormConstraints.insets = new Insets(paramInt3, paramInt4, paramInt5, paramInt6);
        this.gsFormConstraints.gridwidth = 1;
    }

    /**
     * setLayout on a JInternalFrame goes to its content pane. Each section's inner grid is
     * arranged first, then the sections and the button row are stacked in the content pane.
     */
    private void calculateLayout() {
        setLayout(new GridBagLayout());
        initGridConstraints();
        arrangeCapitalPanel();
        arrangeEntriesPanel();
        arrangeExitsPanel();
        arrangeTrackingPanel();
        arrangeContentPanel();
        gsContentPanel.setVisible(true);
    }

    /**
     * Alternative arrangement that uses a FlowLayout and adds only the capital panel to the frame.
     */
    private void calculateLayoutFlow() {
        setLayout(new FlowLayout());
        initGridConstraints();
        arrangeCapitalPanel();
        arrangeEntriesPanel();
        arrangeExitsPanel();
        arrangeTrackingPanel();
        add(gsInitialBalancePanel);
        gsContentPanel.setVisible(true);
    }

    /**
     * Adds the capital panel to the frame under whatever layout the frame already has.
     */
    private void calculateLayoutBorderFlow() {
        add(gsInitialBalancePanel);
    }

    /**
     * Row 0 holds the MarchéRef label, the country combo with weight 1, the Référent label, and
     * the code field ending the row with a 20-pixel right inset. Row 1 is an empty filler anchored
     * PAGE_END; that anchor stays on the shared constraints for every later add.
     */
    private void arrangeTrackingPanel() {
        gsColumnIndex = 0;
        gsRowIndex = 0;
        addGridElement(gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 7, 20, 0, 0);
        addToGrid(gsTrackingPanel, gsMarketLabel);
        addGridElement(++gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 7, 10, 0, 0);
        addToGrid(gsTrackingPanel, gsReferenceCombo);
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 7, 20, 0, 0);
        addToGrid(gsTrackingPanel, gsReferenceLabel);
        addGridElement(++gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 7, 10, 0, 20);
        gsFormConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(gsTrackingPanel, gsReferenceField);
        gsColumnIndex = 0;
        addGridElement(gsColumnIndex, ++gsRowIndex, 0.0D, 0.0D, 15, 0, 0, 0);
        gsFormConstraints.anchor = GridBagConstraints.PAGE_END;
        gsFillerLabel = new JLabel();
        addToGrid(gsTrackingPanel, gsFillerLabel);
    }

    /**
     * Columns start at 1 because each step pre-increments. Row 0: Capital label 1, field 2, column
     * 3 skipped by the bare increment, %RisqueMax label 4, field 5, % sign 6. Row 1: %LigneMin
     * label 1, field 2, % 3, %LigneMax label 4, field 5, % 6. The skipped cell lines %RisqueMax up
     * with %LigneMax in column 4. Row 2 is a filler with a 15-pixel top inset.
     */
    private void arrangeCapitalPanel(){
        gsColumnIndex = 0;
        gsRowIndex = 0;
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 7, 20, 0, 0);
        addToGrid(gsInitialBalancePanel, gsInitialBalanceLabel);
        addGridElement(++gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 7, 10, 0, 0);
        addToGrid(gsInitialBalancePanel, gsInitialBalanceField);
        gsColumnIndex++;
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 7, 20, 0, 0);
        addToGrid(gsInitialBalancePanel, gsRiskMaxLabel);
        addGridElement(++gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 7, 10, 0, 0);
        addToGrid(gsInitialBalancePanel, gsPercentageRiskField);
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 7, 5, 0, 20);
        gsFormConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(gsInitialBalancePanel, gsPercentageRiskLabel);
        gsColumnIndex = 0;
        gsRowIndex++;
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(gsInitialBalancePanel, gsPosMinLabel);
        addGridElement(++gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(gsInitialBalancePanel, gsPosMinField);
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 15, 5, 0, 20);
        addToGrid(gsInitialBalancePanel, gsPercentageLineLabel);
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(gsInitialBalancePanel, gsPosMaxLabel);
        addGridElement(++gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(gsInitialBalancePanel, gsPosMaxField);
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 15, 5, 0, 20);
        gsFormConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(gsInitialBalancePanel, gsPercentageLine2Label);
        gsColumnIndex = 0;
        addGridElement(gsColumnIndex, ++gsRowIndex, 0.0D, 0.0D, 15, 0, 0, 0);
        gsFormConstraints.anchor = GridBagConstraints.PAGE_END;
        gsFillerLabel = new JLabel();
        addToGrid(gsInitialBalancePanel, gsFillerLabel);
    }

    /**
     * Row 0: MinEntrée label 0, field 1, date button 2 and delete button 3 (plain "D" and "A"
     * labels in design mode). Then the TypeEntrée label at 4 and its combo at 5, ending the row
     * with a 36-pixel right inset. Row 1 holds the Doublons label at 0 and its combo from column 1
     * to the end with a 300-pixel right inset; row 2 is the filler.
     */
    private void arrangeEntriesPanel() {
        gsColumnIndex = 0;
        gsRowIndex = 0;
        addGridElement(gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 7, 20, 0, 0);
        addToGrid(gsEntriesPanel, gsEntryDateLabel);
        addGridElement(++gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 7, 10, 0, 0);
        addToGrid(gsEntriesPanel, gsEntryDateField);
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 7, 5, 0, 0);
        if (gsDesignMode) {
            gsFillerLabel = new JLabel("D");
            addToGrid(gsEntriesPanel, gsFillerLabel);
        } else {
            addToGrid(gsEntriesPanel, gsEntryDateButton);
        }
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 7, 5, 0, 0);
        if (gsDesignMode) {
            gsFillerLabel = new JLabel("A");
            addToGrid(gsEntriesPanel, gsFillerLabel);
        } else {
            addToGrid(gsEntriesPanel, gsEntryDeleteButton);
        }
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 7, 20, 0, 0);
        addToGrid(gsEntriesPanel, gsEntryGapLabel);
        addGridElement(++gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 7, 10, 0, 36);
        gsFormConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(gsEntriesPanel, gsEntryGapCombo);
        gsColumnIndex = 0;
        gsRowIndex++;
        addGridElement(gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(gsEntriesPanel, gsDuplicatesLabel);
        addGridElement(++gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 15, 10, 0, 300);
        gsFormConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(gsEntriesPanel, gsDuplicatesCombo);
        gsColumnIndex = 0;
        addGridElement(gsColumnIndex, ++gsRowIndex, 0.0D, 0.0D, 15, 0, 0, 0);
        gsFormConstraints.anchor = GridBagConstraints.PAGE_END;
        gsFillerLabel = new JLabel();
        addToGrid(gsEntriesPanel, gsFillerLabel);
    }

    /**
     * Row 0 mirrors the entries panel. Row 1 puts the ComTrade label at 0 and its field at 1, then
     * three bare increments move to column 4 so %ComTrade sits under TypeSortie. In launcher mode
     * the percent field takes column 5 and the % sign ends the row. In the phase view the field
     * itself ends the row with the 36-pixel right inset used above, and no % sign is added.
     */
    private void arrangeExitsPanel() {
        gsColumnIndex = 0;
        gsRowIndex = 0;
        addGridElement(gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 7, 20, 0, 0);
        addToGrid(gsExitsPanel, gsExitDateLabel);
        addGridElement(++gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 7, 10, 0, 0);
        addToGrid(gsExitsPanel, gsExitDateField);
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 7, 5, 0, 0);
        if (gsDesignMode) {
            gsFillerLabel = new JLabel("D");
            addToGrid(gsExitsPanel, gsFillerLabel);
        } else {
            addToGrid(gsExitsPanel, gsExitDateButton);
        }
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 7, 5, 0, 0);
        if (gsDesignMode) {
            gsFillerLabel = new JLabel("A");
            addToGrid(gsExitsPanel, gsFillerLabel);
        } else {
            addToGrid(gsExitsPanel, gsExitDeleteButton);
        }
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 7, 20, 0, 0);
        addToGrid(gsExitsPanel, gsExitGapLabel);
        addGridElement(++gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 7, 10, 0, 36);
        gsFormConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(gsExitsPanel, gsExitGapCombo);
        gsColumnIndex = 0;
        gsRowIndex++;
        addGridElement(gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 7, 20, 0, 0);
        addToGrid(gsExitsPanel, gsInitialCommissionLabel);
        addGridElement(++gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 7, 10, 0, 0);
        addToGrid(gsExitsPanel, gsInitialCommissionField);
        gsColumnIndex++;
        gsColumnIndex++;
        gsColumnIndex++;
        addGridElement(gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 7, 20, 0, 0);
        addToGrid(gsExitsPanel, gsCommissionPctLabel);
        if (this.gbLauncherMode) {
            addGridElement(++gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 7, 10, 0, 0);
            addToGrid(gsExitsPanel, gsPercentageCommissionField);
            addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 7, 5, 0, 20);
            gsFormConstraints.gridwidth = GridBagConstraints.REMAINDER;
            addToGrid(gsExitsPanel, gsPercentageCommissionLabel);
        } else {
            addGridElement(++gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 7, 10, 0, 36);
            gsFormConstraints.gridwidth = GridBagConstraints.REMAINDER;
            addToGrid(gsExitsPanel, gsPercentageCommissionField);
        }
        gsColumnIndex = 0;
        addGridElement(gsColumnIndex, ++gsRowIndex, 0.0D, 0.0D, 15, 0, 0, 0);
        gsFormConstraints.anchor = GridBagConstraints.PAGE_END;
        gsFillerLabel = new JLabel();
        addToGrid(gsExitsPanel, gsFillerLabel);
    }

    /**
     * Stacks the capital, entries, exits and tracking panels as rows 0-3, each full width with
     * weight 1 and 10-pixel side insets. Row 4 holds the buttons with a 60-pixel top inset:
     * Paramètres avancés at column 0, then gsButtonPanel with weight 1 at column 1 taking the
     * spare width. Valider sits at column 2 in launcher mode only, followed by Mémo and the close
     * button. In the phase view Mémo therefore lands in column 2 and the close button in column 3.
     */
    private void arrangeContentPanel() {
        gsColumnIndex = 0;
        gsRowIndex = 0;
        addGridElement(gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 7, 10, 0, 10);
        gsFormConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(gsContentPanel, gsInitialBalancePanel);
        gsColumnIndex = 0;
        gsRowIndex++;
        addGridElement(gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 7, 10, 0, 10);
        gsFormConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(gsContentPanel, gsEntriesPanel);
        gsColumnIndex = 0;
        gsRowIndex++;
        addGridElement(gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 7, 10, 0, 10);
        gsFormConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(gsContentPanel, gsExitsPanel);
        gsColumnIndex = 0;
        gsRowIndex++;
        addGridElement(gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 7, 10, 0, 10);
        gsFormConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(gsContentPanel, gsTrackingPanel);
        gsColumnIndex = 0;
        gsRowIndex++;
        // The anchor is set before addGridElement because that method leaves the anchor untouched.
        gsFormConstraints.anchor = GridBagConstraints.PAGE_END;
        addGridElement(gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 60, 20, 7, 0);
        addToGrid(gsContentPanel, gsAdvancedButton);
        addGridElement(++gsColumnIndex, gsRowIndex, 1.0D, 0.0D, 60, 10, 7, 0);
        addToGrid(gsContentPanel, gsButtonPanel);
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 60, 10, 7, 0);
        if (this.gbLauncherMode) {
            addToGrid(gsContentPanel, gsValidateButton);
            addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 60, 10, 7, 0);
        }
        addToGrid(gsContentPanel, gsMemoButton);
        addGridElement(++gsColumnIndex, gsRowIndex, 0.0D, 0.0D, 60, 10, 7, 20);
        gsFormConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(gsContentPanel, gsCloseButton);
    }

    /**
     * Editing is allowed only in launcher mode.
     */
    private boolean isEditable() {
        return this.gbLauncherMode;
    }

    /**
     * Each listener class below keeps the window it was built with and forwards one Swing event to
     * a method of this class; the mouse adapters override only the events they need.
     */
    private class ParamStdWheelListener implements java.awt.event.MouseWheelListener {
        JIhmParamStdGrid adaptee;

        ParamStdWheelListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            adaptee.handleMouseWheel(e);
        }
    }

    /**
     * The only path from the close box to closeWindow.
     */
    private class ParamStdFrameListener extends javax.swing.event.InternalFrameAdapter {
        JIhmParamStdGrid adaptee;

        ParamStdFrameListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void internalFrameClosing(javax.swing.event.InternalFrameEvent e) {
            adaptee.onClose();
        }
    }

    private class CapitalPanelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        CapitalPanelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseClicked(java.awt.event.MouseEvent e) {
            onCapitalPanelClicked();
        }
    }

    private class CapitalLabelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        CapitalLabelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightCapitalLabel();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhighlightCapitalLabel();
        }
    }

    private class CapitalFieldListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        CapitalFieldListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onCapitalFieldAction();
        }
    }

    private class LineMinLabelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        LineMinLabelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightLineMinLabel();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhighlightLineMinLabel();
        }
    }

    private class LineMaxLabelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        LineMaxLabelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightLineMaxLabel();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhighlightLineMaxLabel();
        }
    }

    private class RiskMaxLabelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        RiskMaxLabelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightRiskMaxLabel();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhighlightRiskMaxLabel();
        }
    }

    private class RiskMaxFieldListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        RiskMaxFieldListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onRiskMaxFieldAction();
        }
    }

    private class LineMinFieldListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        LineMinFieldListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onLineMinFieldAction();
        }
    }

    private class LineMaxFieldListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        LineMaxFieldListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onLineMaxFieldAction();
        }
    }

    private class EntriesPanelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        EntriesPanelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseClicked(java.awt.event.MouseEvent e) {
            onEntriesPanelClicked();
        }
    }

    private class MinEntryLabelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        MinEntryLabelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightEntryDateLabel();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhighlightEntryDateLabel();
        }
    }

    private class MinEntryFieldListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        MinEntryFieldListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onMinEntryFieldAction();
        }
    }

    private class EntryTypeLabelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        EntryTypeLabelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightEntryGapLabel();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhighlightEntryGapLabel();
        }
    }

    private class EntryTypeItemListener implements java.awt.event.ItemListener {
        JIhmParamStdGrid adaptee;

        EntryTypeItemListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void itemStateChanged(java.awt.event.ItemEvent e) {
            onEntryTypeItemChanged();
        }
    }

    private class EntryTypeActionListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        EntryTypeActionListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onEntryTypeAction();
        }
    }

    private class DuplicatesLabelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        DuplicatesLabelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightDuplicatesLabel();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhighlightDuplicatesLabel();
        }
    }

    private class DuplicatesItemListener implements java.awt.event.ItemListener {
        JIhmParamStdGrid adaptee;

        DuplicatesItemListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void itemStateChanged(java.awt.event.ItemEvent e) {
            onDuplicatesItemChanged();
        }
    }

    private class DuplicatesActionListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        DuplicatesActionListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onDuplicatesAction();
        }
    }

    /**
     * The MinEntrée calendar button opens the shared picker through openMinEntryPicker.
     */
    private class MinEntryDateButtonListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        MinEntryDateButtonListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.openMinEntryPicker();
        }
    }

    /**
     * The MinEntrée delete button clears the field through resetMinEntryDate.
     */
    private class MinEntryDeleteButtonListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        MinEntryDeleteButtonListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.resetMinEntryDate();
        }
    }

    private class ExitsPanelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        ExitsPanelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseClicked(java.awt.event.MouseEvent e) {
            onExitsPanelClicked();
        }
    }

    private class MaxExitLabelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        MaxExitLabelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightMaxExitLabel();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhighlightMaxExitLabel();
        }
    }

    private class MaxExitFieldListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        MaxExitFieldListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onMaxExitFieldAction();
        }
    }

    private class ExitTypeLabelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        ExitTypeLabelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightExitTypeLabel();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhighlightExitTypeLabel();
        }
    }

    private class CommissionLabelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        CommissionLabelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightCommissionLabel();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhighlightCommissionLabel();
        }
    }

    private class CommissionPctLabelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        CommissionPctLabelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightCommissionPctLabel();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhighlightCommissionPctLabel();
        }
    }

    /**
     * The MaxSortie calendar button opens the shared picker through openMaxExitPicker.
     */
    private class MaxExitDateButtonListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        MaxExitDateButtonListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.openMaxExitPicker();
        }
    }

    /**
     * The MaxSortie delete button clears the field through resetMaxExitDate.
     */
    private class MaxExitDeleteButtonListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        MaxExitDeleteButtonListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.resetMaxExitDate();
        }
    }

    private class TrackingPanelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        TrackingPanelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseClicked(java.awt.event.MouseEvent e) {
            onTrackingPanelClicked();
        }
    }

    private class ReferenceFieldListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        ReferenceFieldListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onReferenceFieldAction();
        }
    }

    private class MarketLabelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        MarketLabelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightReferenceLabel();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhighlightReferenceLabel();
        }
    }

    private class MarketComboListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        MarketComboListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onMarketComboAction();
        }
    }

    private class ReferenceLabelMouseListener extends java.awt.event.MouseAdapter {
        JIhmParamStdGrid adaptee;

        ReferenceLabelMouseListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightReferenceLabel2();
        }

        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhighlightReferenceLabel2();
        }
    }

    /**
     * Only this listener leads to validateAndSave.
     */
    private class ValidateButtonListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        ValidateButtonListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.onValidate();
        }
    }

    /**
     * Annuler or Fermer takes the same path as the close box.
     */
    private class CloseButtonListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        CloseButtonListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.onCancel();
        }
    }

    private class MemoButtonListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        MemoButtonListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.showMemo();
        }
    }

    /**
     * Paramètres avancés positions and refreshes the advanced frame through placeAvcGrid.
     */
    private class AdvancedButtonListener implements java.awt.event.ActionListener {
        JIhmParamStdGrid adaptee;

        AdvancedButtonListener(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            adaptee.placeAvcGrid();
        }
    }

    /**
     * Teal text on ivory, red on beige for the selected row.
     */
    private class ParamComboRenderer implements javax.swing.ListCellRenderer {
        JIhmParamStdGrid adaptee;

        ParamComboRenderer(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
        }

        /**
         * Builds a fresh opaque JLabel on every call, so nothing carries over between rows. A null
         * value gives an empty label, and the list and focus arguments do not affect the result.
         */
        public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            javax.swing.JLabel label = new javax.swing.JLabel(value == null ? null : value.toString());
            label.setOpaque(true);
            label.setForeground(isSelected ? BacktestAnalysisLoader.colorRed : BacktestAnalysisLoader.colorTeal);
            label.setBackground(isSelected ? BacktestAnalysisLoader.colorBeige : BacktestAnalysisLoader.colorIvory);
            return label;
        }
    }

    /**
     * Flag and name of the market whose index the combo holds.
     */
    private class CountryComboRenderer extends javax.swing.JLabel implements javax.swing.ListCellRenderer {
        JIhmParamStdGrid adaptee;

        CountryComboRenderer(JIhmParamStdGrid adaptee) {
            this.adaptee = adaptee;
            // Opaque so the background colour set for each cell is painted.
            setOpaque(true);
        }

        public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // A null value, which JComboBox passes for a closed box with no selection, falls back
            // to index 0. The index must be valid for both countryIcons and
            // AppState.countryLabels, and a null icon shows the name alone. The renderer returns
            // itself, so one JLabel is restyled for every row.
            int i = value == null ? 0 : ((Integer) value).intValue();
            setIcon(countryIcons[i]);
            setText(AppState.countryLabels[i]);
            setFont(list.getFont());
            setForeground(isSelected ? BacktestAnalysisLoader.colorRed : BacktestAnalysisLoader.colorGreen);
            setBackground(isSelected ? BacktestAnalysisLoader.colorBeige : BacktestAnalysisLoader.colorMintPale);
            return this;
        }
    }
}
