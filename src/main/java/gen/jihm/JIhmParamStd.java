/*
 * Edits the standard backtest parameters held in AppState (capital, line weights, entry and exit
 * dates and types, commissions, duplicates mode and reference market) inside an internal frame.
 * The public constructor replaces the frame registered in BackCall.paramStd, snapshots AppState
 * into the static saved* fields and builds the widgets. The close box and the close button both
 * reach applyAndClose, which in an editable frame restores that snapshot, recomputes derived
 * values and ends the parameter edit. The validate button instead checks the values through
 * BacktestParamFile and can write them with BackFileOps. A private constructor builds a read-only
 * copy for one analysis, which is hidden rather than disposed while its parent stays open.
 */
package gen.jihm;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BackFileOps;
import gen.back.BacktestAnalysisLoader;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.utl.StyledButton;
import gen.utl.DateDocument;
import gen.utl.DecimalDocument;
import gen.utl.NumericDocument;
import gen.utl.SymbolDocument;
import gen.utl.date.JCalendar;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * cette classe gère les paramètres standard d'une analyse
 *
 */
public final class JIhmParamStd extends JInternalFrame {

    /**
     * One icon per entry of AppState.countryShortNames, at the same index, loaded by
     * loadChartIcons from /gen/images/<short name>.gif. A slot stays null when that image is not
     * on the classpath. The array is static, so every frame shares it, and each initComponents
     * call rebuilds it before the referent combo is created.
     */
    static ImageIcon[] chartIcons = null;
    /**
     * Holds the integers 0 to n-1, where n is the number of country short names. initComponents
     * passes it as the item list of referentCombo, so the combo's items are positions in
     * countryShortNames and chartIcons, not names. It stays null until loadChartIcons has run at
     * least once.
     */
    private static Integer[] indices = null;
    private static String[] countryNames;
    private static double[] amounts;

    /**
     * The memo frame is created by the private constructor, or by showMemo in an editable frame.
     */
    MemoFrame memoFrame = null;
    private JIhmParamAvcGrid advancedParamGrid = null;
    /**
     * Extended-parameters frame. Only the private constructor creates it here, passing this frame
     * as its parent. applyAndClose, saveAndClose and saveAndCloseFrame call closeFrame on it only
     * when it is not null, so a frame whose field is still null just skips that step.
     */
    JIhmParamExp paramExpFrame = null;
    /**
     * Frame that owns a read-only copy, set only by the private constructor. applyAndClose reads
     * parentFrame.isClosed() on the read-only path to choose between hiding this frame for reuse
     * and disposing it with its memo. The editable path never reads it, so it can stay null there.
     */
    private JInternalFrame parentFrame = null;

    // copie des paramètres standard, restaurée à l'annulation
    private static String savedMemo = "";
    /**
     * The snapshot fields are static, so all instances share one copy. copyFromSettings and
     * loadParamsIntoFields overwrite them from AppState, and applyAndClose and copyToSettings
     * write them back. The saved names do not follow the AppState numbering: savedStdRate15 holds
     * advancedRate12, savedStdRate12 to 14 hold advancedRate13 to 15, and savedStdOption3 holds
     * advancedOption1. Every reader and writer uses the same pairing in both directions, so a
     * round trip returns each AppState field its own value.
     */
    private static double savedCapital = 0.0;
    private static double savedLigneMinPct = 0.0;
    private static double savedLigneMaxPct = 0.0;
    private static double savedRiskMaxPct = 0.0;
    private static double savedStdRate1 = 0.0;
    private static double savedStdRate2 = 0.0;
    private static double savedStdRate3 = 0.0;
    private static double savedStdRate4 = 0.0;
    private static double savedStdRate5 = 0.0;
    private static double savedStdRate6 = 0.0;
    private static double savedStdRate7 = 0.0;
    private static double savedStdRate8 = 0.0;
    private static double savedStdRate9 = 0.0;
    private static double savedStdRate10 = 0.0;
    private static double savedStdRate11 = 0.0;
    private static double savedStdRate12 = 0.0;
    private static double savedStdRate13 = 0.0;
    private static double savedStdRate14 = 0.0;
    private static double savedStdRate15 = 0.0;
    private static double savedStdRate16 = 0.0;
    private static double savedStdRate17 = 0.0;
    private static int savedStdOption1 = 0;
    private static double savedStdRate18 = 0.0;
    private static int savedStdOption2 = 0;
    private static double savedStdRate19 = 0.0;
    private static int savedStdOption3 = 0;
    private static double savedStdRate20 = 0.0;
    private static double savedStdRate21 = 0.0;
    /**
     * Holds the commission rate as AppState keeps it, as a fraction. loadParamsIntoFields
     * multiplies by 100 only for display, so a stored 0.005 reaches EntryMerger.formatAmount as
     * 0.5 for the %ComTrade field.
     */
    private static double savedComTradePct = 0.0;
    private static double savedComTrade = 0.0;
    private static int savedStdOption4 = 0;
    private static int savedStdOption5 = 0;
    private static int savedStdOption6 = 0;
    private static int savedStdOption7 = 0;
    /**
     * Copy of AppState.typeMarche. In loadParamsIntoFields a value of 0 hides the euro sign beside
     * the capital field, and any other value shows it.
     */
    private static int savedEuroMode = 0;
    private static int savedStdOption8 = 0;
    private static int savedStdOption9 = 0;
    private static int savedStdOption10 = 0;
    private static String savedStdText1 = "";
    private static String savedStdText2 = "";
    private static String savedStdText3 = "";
    private static String savedStdText4 = "";
    /**
     * Full AppState.referenceCode, spaces included. Only the text shown in marketRefField is cut
     * at the first space; the snapshot and the restore keep the whole string.
     */
    private static String savedReferentCode = "";
    /**
     * Holds AppState.advancedDateText3, while savedThirdDateText holds advancedDateText1. The
     * reversed pairing is the same in every copy in both directions. Only the texts are saved:
     * after a restore, applyAndClose and copyToSettings parse each text back into its Date field.
     */
    private static String savedFirstDateText = "";
    private static String savedMinEntryDateText = "";
    private static String savedSecondDateText = "";
    private static String savedMaxExitDateText = "";
    private static String savedThirdDateText = "";
    private static int savedStdOption11 = 0;
    /**
     * Stored as AppState.duplicatesMode and used as the selected index of doublonsCombo.
     * loadParamsIntoFields passes it straight to setSelectedIndex, so it must lie between -1 and 2
     * (the three items of the combo model, with -1 clearing the selection). Otherwise JComboBox
     * throws IllegalArgumentException.
     */
    private static int savedDoublons = 0;
    private static int savedStdOption12 = 0;
    private static int savedStdOption13 = 0;
    private static int savedStdOption14 = 0;
    /**
     * Copy of AppState.statusText. After a restore, AppState.modeCode is derived from it through
     * BacktestParamFile.codeOf, so the code and the text stay in step without modeCode being
     * saved.
     */
    private static String savedModeName = "";
    private static int savedStdOption15 = 0;
    /**
     * Copy of AppState.trace. After a restore, AppState.optionEnabled becomes true only when this
     * value is exactly 1, so 0, 2 or -1 all give false.
     */
    private static int savedOptionFlag = 0;
    /**
     * Index into the two items of entryTypeCombo (0 for close of day J, 1 for open of J+1). The
     * exit type that follows uses exitTypeCombo the same way. Both go straight to
     * setSelectedIndex, so the same range rule as the duplicates mode applies.
     */
    private static int savedEntryType = 0;
    private static int savedExitType = 0;
    private static int savedStdOption16 = 0;
    /**
     * This is a byte, like AppState.referenceMarket, so the copies need no conversion.
     */
    private static byte savedReferentMarket = 0;
    /**
     * Position of the first space in AppState.referenceCode, or -1 when there is none. It is set
     * by the last loadParamsIntoFields call and read only just after, inside that same method,
     * even though it is static.
     */
    private static int spaceIndex = 0;

    private static final long serialVersionUID = 42L;

    /**
     * True for the frame built by the public constructor, false for the per-analysis copy. It must
     * be set before initComponents runs, because that method installs the filtering Documents on
     * the text fields only when it is true. Every date pick and clear action also returns early
     * when it is false.
     */
    boolean editable = true;

    private static MemoFrame sharedMemo;

    /**
     * Points at BackCall.calendar once a public constructor has run, and is null before that.
     * pickEntryDateAction and pickExitDateAction dereference it only inside their editable check.
     * Only the public constructor, which sets it, leaves editable true.
     */
    private static JCalendar sharedCalendar;

    static {
        String[] thresholdLabels = {"", "<=7%", "<=9%", "<=13%", "<=15%", "<=20%", ">7%", ">9%", ">13%", ">15%", ">20%"};
        sharedMemo = null;
        sharedCalendar = null;
    }

    private static MemoFrame getMemoFrame() {
        return null;
    }

    /**
     * Opens the editable parameters frame, and the order of its steps matters. The previously
     * registered frame is disposed first, then this one is added to the desktop and registered.
     * The AppState snapshot is taken before any widget exists, and initComponents then runs with
     * editable already true, so the input filters are installed. Cancelling restores exactly what
     * copyFromSettings reads here, so any change made to AppState after this point is undone.
     */
    public JIhmParamStd() {
        this.editable = true;
        // At most one editable parameters frame is registered in BackCall.paramStd. An
        // earlier one is disposed before this one takes its place.
        if (BackCall.paramStd != null) {
            BackCall.paramStd.dispose();
            BackCall.paramStd = null;
        }
        BackCall.desktopPane.add(this);
        BackCall.paramStd = this;
        copyFromSettings();
        initComponents();
        // The calendar dialog lives in BackCall.calendar and outlives this frame. It is created
        // only when no editable frame has made one yet, and it is owned by the main frame. The
        // clear actions reach it through BackCall.calendar and the pick actions through
        // sharedCalendar, so both act on the same dialog.
        if (BackCall.calendar == null) {
            BackCall.calendar = new JCalendar(BackCall.mainFrame, "", true);
        }
        sharedCalendar = BackCall.calendar;
        setVisible(true);
    }

    /**
     * Builds a read-only copy titled with the analysis id. editable is set to false before
     * initComponents, so the text fields keep their default Documents and the date buttons do
     * nothing. Unlike the public constructor, it neither registers itself in BackCall.paramStd nor
     * disposes the registered frame, and it takes no AppState snapshot, so closing it cannot
     * disturb the editable frame's restore point.
     */
    private JIhmParamStd(String analysisId, JInternalFrame parent) {
        this.editable = false;
        this.parentFrame = parent;
        BackCall.desktopPane.add(this);
        initComponents();
        // Each read-only copy owns its memo frame. The memo's text area is disabled so the memo
        // can only be read, and it starts hidden. showMemo later finds memoFrame already set and
        // reuses this instance instead of building an empty one.
        memoFrame = new MemoFrame();
        setTitle("Paramètres - " + analysisId);
        memoFrame.setTitle("Mémo - " + analysisId);
        memoFrame.setVisible(false);
        memoFrame.getTextArea().setEnabled(false);
        BackCall.desktopPane.add(memoFrame);
        JIhmParamStd param = this;
        JIhmParamStd param1 = this;
        // Same placement steps as refreshBackTestState: beige background, then a position next to
        // the analysis grid when one exists, otherwise next to the main frame.
        param1.getContentPane().setBackground(BacktestAnalysisLoader.colorBeige);
        if (BackCall.analysisGrid != null) {
            BacktestParamFile.placeInternalFrameRelativeTo(param1, BackCall.analysisGrid);
        } else {
            BacktestParamFile.placeInternalFrameRelativeTo(param1, BackCall.mainFrame);
        }

        if (param.editable) {
            if (BackCall.analysisGrid != null) {
                BackCall.analysisGrid.beginParamEdit();
            } else if (BackCall.mainFrame != null) {
                BackCall.mainFrame.beginParamEdit(false);
            }
        }

        // These changes must come after initComponents, which gave the close button the text
        // Annuler and set up the validate button. Here the validate button is disabled and hidden
        // and the close button is relabelled Fermer. The close button's action is unchanged, so it
        // still runs applyChangesAgain and reaches the read-only branch of applyAndClose.
        validateButton.setEnabled(false);
        validateButton.setVisible(false);
        closeButton.setEnabled(true);
        closeButton.setText("Fermer");
        closeButton.setToolTipText("Fermeture de Paramètres");
        riskMaxUnitLabel.setVisible(false);
        pctComTradeUnitLabel.setVisible(false);
        euroLabel.setVisible(false);

        // Création de la frame de paramètres étendus.
        this.paramExpFrame = new JIhmParamExp(analysisId, this);
        // initComponents ends by making the frame visible, so the copy is hidden again here and
        // stays hidden until something calls setVisible(true) on it.
        setVisible(false);
    }

    /**
     * Recolours combo boxes by changing global UIManager defaults and then reapplying the look and
     * feel to selected combos only. The ComboBox.* keys go into the shared UIManager table, so
     * they also affect any combo created or updated later in the application. The branch is chosen
     * by reference comparison with the BacktestAnalysisLoader colour constants, so an equal Color
     * held in a different object falls into the last branch.
     */
    private void applyComboColors(Color foregroundColor) {

        UIManager.put("ComboBox.background", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonDarkShadow", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonBackground", BacktestAnalysisLoader.colorIvory);

        // Editable frames get a sky-blue selection band. Read-only frames use ivory, the same as
        // the combo background, so a selected row does not stand out.
        if (this.editable) {
            UIManager.put("ComboBox.selectionBackground", BacktestAnalysisLoader.colorSkyBlue);
        } else {
            UIManager.put("ComboBox.selectionBackground", BacktestAnalysisLoader.colorIvory);
        }
        UIManager.put("ComboBox.buttonHighlight", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.disabledBackground", BacktestAnalysisLoader.colorIvory);
        UIManager.put("ComboBox.buttonShadow", BacktestAnalysisLoader.colorIvory);

        UIManager.put("ComboBox.foreground", foregroundColor);
        UIManager.put("ComboBox.disabledForeground", foregroundColor);
        UIManager.put("ComboBox.selectionForeground", foregroundColor);

        // The cross-platform look and feel is set before updateComponentTreeUI, so the updated
        // combos take their UI delegates and the colours above from it. The system look and feel
        // is put back afterwards, so components updated later get the system look again. A failure
        // in either switch is printed and logged, and the method carries on.
        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(JIhmParamStd.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Teal refreshes the entry type, duplicates and referent combos, and red refreshes the
        // exit type combo. Any other colour refreshes the combo of BackCall.comboFrame, and only
        // in an editable frame.
        if (foregroundColor == BacktestAnalysisLoader.colorTeal) {
            JIhmParamStd param = this;
            SwingUtilities.updateComponentTreeUI(param.entryTypeCombo);
            JIhmParamStd param1 = this;
            SwingUtilities.updateComponentTreeUI(param1.doublonsCombo);
            JIhmParamStd param2 = this;
            SwingUtilities.updateComponentTreeUI(param2.referentCombo);
        } else if (foregroundColor == BacktestAnalysisLoader.colorRed) {
            JIhmParamStd param = this;
            SwingUtilities.updateComponentTreeUI(param.exitTypeCombo);
        } else {
            if (this.editable) {
                SwingUtilities.updateComponentTreeUI(BackCall.comboFrame.getComboBox());
            }
        }

        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(JIhmParamStd.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Repeats the placement done at the end of the private constructor: beige background, then a
     * position relative to the analysis grid or, when there is none, to the main frame. For an
     * editable frame it also starts the parameter edit on the same owner. The grid takes
     * precedence in both steps, so the main frame is used only when no grid exists.
     */
    private void refreshBackTestState() {

        JIhmParamStd param = this;
        param.getContentPane().setBackground(BacktestAnalysisLoader.colorBeige);
        if (BackCall.analysisGrid != null) {
            BacktestParamFile.placeInternalFrameRelativeTo(param, BackCall.analysisGrid);
        } else {
            BacktestParamFile.placeInternalFrameRelativeTo(param, BackCall.mainFrame);
        }

        if (param.editable) {
            if (BackCall.analysisGrid != null) {
                BackCall.analysisGrid.beginParamEdit();
            } else if (BackCall.mainFrame != null) {
                BackCall.mainFrame.beginParamEdit(false);
            }
        }
    }

    /**
     * Fills the widgets from AppState, then retakes the same static snapshot as copyFromSettings,
     * so a later cancel restores the values shown at this point. Percentages are kept as fractions
     * in AppState and multiplied by 100 for display, and a zero line or risk percentage is shown
     * as an empty field rather than 0.
     */
    private void loadParamsIntoFields() {
        ((MemoFrame) null).getTextArea().setText(AppState.memoText);
        JIhmParamStd param = this;
        // The pattern keeps at most two decimals and drops trailing zeros, so 10000.0 becomes
        // 10000 and 12345.678 becomes 12345.68, using DecimalFormat's default half-even rounding.
        // The many leading # signs add no padding, so the result has no extra spaces to trim.
        param.capitalField.setText(String.valueOf(new DecimalFormat("#####################.##").format(AppState.capital)).trim());
        // Example: lineMinPct 0.05 reaches formatAmount as 5.0, while 0 leaves the field empty.
        // The commission rate further down has no such zero case: its field always gets
        // formatAmount's output.
        if (AppState.lineMinPct == 0) {
            JIhmParamStd param1 = this;
            param1.ligneMinField.setText("");
        } else {
            JIhmParamStd param1 = this;
            param1.ligneMinField.setText(EntryMerger.formatAmount(AppState.lineMinPct * 100));
        }
        if (AppState.lineMaxPct == 0) {
            JIhmParamStd param1 = this;
            param1.ligneMaxField.setText("");
        } else {
            JIhmParamStd param1 = this;
            param1.ligneMaxField.setText(EntryMerger.formatAmount(AppState.lineMaxPct * 100));
        }
        if (AppState.riskMaxPct == 0) {
            JIhmParamStd param1 = this;
            param1.riskMaxField.setText("");
        } else {
            JIhmParamStd param1 = this;
            param1.riskMaxField.setText(EntryMerger.formatAmount(AppState.riskMaxPct * 100));
        }
        JIhmParamStd param1 = this;
        param1.pctComTradeField.setText(EntryMerger.formatAmount(AppState.commissionPct * 100));
        JIhmParamStd param2 = this;
        // The minimum commission is shown with String.valueOf rather than formatAmount, so it is
        // neither rounded nor formatted the way the percentages are.
        param2.comTradeField.setText(String.valueOf(AppState.commissionMin));
        // 32 is the space character. With a reference code such as "ABC XYZ", the field shows
        // formatSymbol("ABC"). A code with no space is only trimmed and shown without going
        // through formatSymbol.
        spaceIndex = AppState.referenceCode.indexOf(32);
        if (spaceIndex == -1) {
            JIhmParamStd param3 = this;
            param3.marketRefField.setText(AppState.referenceCode.trim());
        } else {
            JIhmParamStd param3 = this;
            param3.marketRefField.setText(BacktestParamFile.formatSymbol(AppState.referenceCode.substring(0, spaceIndex).trim()));
        }
        JIhmParamStd param3 = this;
        param3.sortieDateField.setText(AppState.maxExitDateText);
        JIhmParamStd param4 = this;
        param4.entryDateField.setText(AppState.minEntryDateText);
        JIhmParamStd param5 = this;
        // The selections come straight from the stored indices. duplicatesMode must fall within
        // the three items of doublonsCombo, and entryType and exitType within the two items of
        // their combos. JComboBox.setSelectedIndex rejects other values with
        // IllegalArgumentException.
        param5.doublonsCombo.setSelectedIndex(AppState.duplicatesMode);
        JIhmParamStd param6 = this;
        param6.entryTypeCombo.setSelectedIndex(AppState.entryType);
        JIhmParamStd param7 = this;
        param7.exitTypeCombo.setSelectedIndex(AppState.exitType);
        // A market code outside 0..30 is reset to 0 in AppState itself, not only on screen, and
        // the first combo item is selected. Inside the range, the code is looked up in
        // AppState.countryIndexByCode to get the combo index, so the combo order need not match
        // the code values.
        if (AppState.referenceMarket < 0 || AppState.referenceMarket > 30) {
            AppState.referenceMarket = 0;
            JIhmParamStd param8 = this;
            param8.referentCombo.setSelectedIndex(0);
        } else {
            JIhmParamStd param8 = this;
            param8.referentCombo.setSelectedIndex(AppState.countryIndexByCode[AppState.referenceMarket]);
        }
        if (AppState.typeMarche == 0) {
            JIhmParamStd param8 = this;
            param8.euroLabel.setVisible(false);
        } else {
            JIhmParamStd param8 = this;
            param8.euroLabel.setVisible(true);
        }

        // From here the snapshot is retaken from AppState, not from the widgets, so text typed
        // into the fields later plays no part in what a cancel restores.
        savedMemo = AppState.memoText;
        savedCapital = AppState.capital;
        savedLigneMinPct = AppState.lineMinPct;
        savedLigneMaxPct = AppState.lineMaxPct;
        savedRiskMaxPct = AppState.riskMaxPct;
        savedStdRate1 = AppState.advancedRate1;
        savedStdRate2 = AppState.advancedRate2;
        savedStdRate3 = AppState.advancedRate3;
        savedStdRate4 = AppState.advancedRate4;
        savedStdRate5 = AppState.advancedRate5;
        savedStdRate6 = AppState.advancedRate6;
        savedStdRate7 = AppState.advancedRate7;
        savedStdRate8 = AppState.advancedRate8;
        savedStdRate9 = AppState.advancedRate9;
        savedStdRate10 = AppState.advancedRate10;
        savedStdRate11 = AppState.advancedRate11;
        savedStdRate15 = AppState.advancedRate12;
        savedStdRate12 = AppState.advancedRate13;
        savedStdRate13 = AppState.advancedRate14;
        savedStdRate14 = AppState.advancedRate15;

        savedStdRate19 = AppState.advancedRate16;
        savedStdOption3 = AppState.advancedOption1;
        savedStdRate21 = AppState.advancedRate17;
        savedStdRate20 = AppState.advancedRate18;
        savedComTradePct = AppState.commissionPct;
        savedComTrade = AppState.commissionMin;
        savedStdOption4 = AppState.advancedOption2;
        savedStdOption10 = AppState.nbSuivi;

        savedStdText1 = AppState.advancedText1;
        savedStdText2 = AppState.advancedText2;
        savedStdText3 = AppState.advancedText3;
        savedStdText4 = AppState.advancedText4;
        savedReferentCode = AppState.referenceCode;
        savedFirstDateText = AppState.advancedDateText3;
        savedMinEntryDateText = AppState.minEntryDateText;
        savedSecondDateText = AppState.advancedDateText2;
        savedMaxExitDateText = AppState.maxExitDateText;
        savedThirdDateText = AppState.advancedDateText1;

        savedStdOption11 = AppState.advancedOption4;
        savedDoublons = AppState.duplicatesMode;
        savedStdOption6 = AppState.advancedOption14;
        savedStdOption12 = AppState.advancedOption5;
        savedStdOption13 = AppState.advancedOption6;
        savedStdOption14 = AppState.advancedOption7;
        savedModeName = AppState.statusText;
        savedStdOption15 = AppState.advancedOption8;
        savedOptionFlag = AppState.trace;
        savedEntryType = AppState.entryType;
        savedExitType = AppState.exitType;
        savedStdOption16 = AppState.advancedOption9;
        savedReferentMarket = AppState.referenceMarket;
        savedStdOption7 = AppState.advancedOption10;
        savedStdOption9 = AppState.advancedOption11;
        savedEuroMode = AppState.typeMarche;
        savedStdOption8 = AppState.advancedOption12;
        savedStdOption5 = AppState.advancedOption13;
        savedStdRate16 = AppState.advancedRate19;
        savedStdRate17 = AppState.advancedRate20;
        savedStdOption1 = AppState.advancedOption15;
        savedStdRate18 = AppState.advancedRate21;
        savedStdOption2 = AppState.advancedOption16;

    }

    /**
     * Rebuilds the two static arrays with one slot per country short name: indices[i] = i, and
     * chartIcons[i] is loaded from /gen/images/<short name>.gif. With three short names, indices
     * becomes {0, 1, 2}. A missing image leaves its slot null with no description set, loadIcon
     * reports it on standard error, and the loop goes on with the next name.
     */
    private static void loadChartIcons() {
        chartIcons = new ImageIcon[AppState.countryShortNames.length];
        indices = new Integer[AppState.countryShortNames.length];
        for (int i = 0; i < AppState.countryShortNames.length; i++) {
            indices[i] = i;
            chartIcons[i] = loadIcon("/gen/images/" + AppState.countryShortNames[i] + ".gif");
            if (chartIcons[i] != null) {
                chartIcons[i].setDescription(AppState.countryShortNames[i]);
            }
        }

    }

    /**
     * Looks the path up through Class.getResource, where a leading slash means the root of the
     * classpath rather than this class's package. When the resource is absent it prints the path
     * to standard error and returns null instead of throwing, so callers must accept a null icon.
     */
    private static ImageIcon loadIcon(String path) {
        URL imgURL = JIhmParamStd.class.getResource(path);
        ImageIcon icon = null;
        if (imgURL != null) {
            icon = new ImageIcon(imgURL);
        } else {
            System.err.println("Impossible de trouver : " + path);
        }
        return icon;
    }

    /**
     * Takes the restore point by copying each AppState parameter that has a saved* field into its
     * static copy, without touching any widget. Because the copies are static, a later call from
     * another frame, or from loadParamsIntoFields, replaces this snapshot for every instance.
     */
    private static void copyFromSettings() {
        savedMemo = AppState.memoText;
        savedCapital = AppState.capital;
        savedLigneMinPct = AppState.lineMinPct;
        savedLigneMaxPct = AppState.lineMaxPct;
        savedRiskMaxPct = AppState.riskMaxPct;
        savedStdRate1 = AppState.advancedRate1;
        savedStdRate2 = AppState.advancedRate2;
        savedStdRate3 = AppState.advancedRate3;
        savedStdRate4 = AppState.advancedRate4;
        savedStdRate5 = AppState.advancedRate5;
        savedStdRate6 = AppState.advancedRate6;
        savedStdRate7 = AppState.advancedRate7;
        savedStdRate8 = AppState.advancedRate8;
        savedStdRate9 = AppState.advancedRate9;
        savedStdRate10 = AppState.advancedRate10;
        savedStdRate11 = AppState.advancedRate11;
        savedStdRate15 = AppState.advancedRate12;
        savedStdRate12 = AppState.advancedRate13;
        savedStdRate13 = AppState.advancedRate14;
        savedStdRate14 = AppState.advancedRate15;
        savedStdRate19 = AppState.advancedRate16;
        savedStdOption3 = AppState.advancedOption1;
        savedStdRate21 = AppState.advancedRate17;
        savedStdRate20 = AppState.advancedRate18;
        savedComTradePct = AppState.commissionPct;
        savedComTrade = AppState.commissionMin;
        savedStdOption4 = AppState.advancedOption2;
        savedStdOption10 = AppState.nbSuivi;
        savedStdText1 = AppState.advancedText1;
        savedStdText2 = AppState.advancedText2;
        savedStdText3 = AppState.advancedText3;
        savedStdText4 = AppState.advancedText4;
        savedReferentCode = AppState.referenceCode;
        savedFirstDateText = AppState.advancedDateText3;
        savedMinEntryDateText = AppState.minEntryDateText;
        savedSecondDateText = AppState.advancedDateText2;
        savedMaxExitDateText = AppState.maxExitDateText;
        savedThirdDateText = AppState.advancedDateText1;
        savedStdOption11 = AppState.advancedOption4;
        savedDoublons = AppState.duplicatesMode;
        savedStdOption6 = AppState.advancedOption14;
        savedStdOption12 = AppState.advancedOption5;
        savedStdOption13 = AppState.advancedOption6;
        savedStdOption14 = AppState.advancedOption7;
        savedModeName = AppState.statusText;
        savedStdOption15 = AppState.advancedOption8;
        savedOptionFlag = AppState.trace;
        savedEntryType = AppState.entryType;
        savedExitType = AppState.exitType;
        savedStdOption16 = AppState.advancedOption9;
        savedReferentMarket = AppState.referenceMarket;
        savedStdOption7 = AppState.advancedOption10;
        savedStdOption9 = AppState.advancedOption11;
        savedEuroMode = AppState.typeMarche;
        savedStdOption8 = AppState.advancedOption12;
        savedStdOption5 = AppState.advancedOption13;
        savedStdRate16 = AppState.advancedRate19;
        savedStdRate17 = AppState.advancedRate20;
        savedStdOption1 = AppState.advancedOption15;
        savedStdRate18 = AppState.advancedRate21;
        savedStdOption2 = AppState.advancedOption16;
    }

    /**
     * Writes the snapshot back into AppState and then recomputes the values that depend on it.
     * These are the same steps applyAndClose runs in its editable branch, but no frame is closed
     * and no parameter edit is ended.
     */
    private static void copyToSettings() {
        AppState.memoText = savedMemo;
        AppState.capital = savedCapital;
        AppState.lineMinPct = savedLigneMinPct;
        AppState.lineMaxPct = savedLigneMaxPct;
        AppState.riskMaxPct = savedRiskMaxPct;
        AppState.advancedRate1 = savedStdRate1;
        AppState.advancedRate2 = savedStdRate2;
        AppState.advancedRate3 = savedStdRate3;
        AppState.advancedRate4 = savedStdRate4;
        AppState.advancedRate5 = savedStdRate5;
        AppState.advancedRate6 = savedStdRate6;
        AppState.advancedRate7 = savedStdRate7;
        AppState.advancedRate8 = savedStdRate8;
        AppState.advancedRate9 = savedStdRate9;
        AppState.advancedRate10 = savedStdRate10;
        AppState.advancedRate11 = savedStdRate11;
        AppState.advancedRate12 = savedStdRate15;
        AppState.advancedRate13 = savedStdRate12;
        AppState.advancedRate14 = savedStdRate13;
        AppState.advancedRate15 = savedStdRate14;
        AppState.advancedRate16 = savedStdRate19;
        AppState.advancedOption1 = savedStdOption3;
        AppState.advancedRate18 = savedStdRate20;
        AppState.advancedRate17 = savedStdRate21;
        AppState.commissionPct = savedComTradePct;
        AppState.commissionMin = savedComTrade;
        AppState.advancedOption2 = savedStdOption4;
        AppState.nbSuivi = savedStdOption10;
        AppState.advancedText1 = savedStdText1;
        AppState.advancedText2 = savedStdText2;
        AppState.advancedText3 = savedStdText3;
        AppState.advancedText4 = savedStdText4;
        AppState.referenceCode = savedReferentCode;
        AppState.advancedDateText3 = savedFirstDateText;
        AppState.minEntryDateText = savedMinEntryDateText;
        AppState.advancedDateText2 = savedSecondDateText;
        AppState.maxExitDateText = savedMaxExitDateText;
        AppState.advancedDateText1 = savedThirdDateText;
        AppState.advancedOption4 = savedStdOption11;
        AppState.duplicatesMode = savedDoublons;
        AppState.advancedOption5 = savedStdOption12;
        AppState.advancedOption6 = savedStdOption13;
        AppState.advancedOption7 = savedStdOption14;
        AppState.statusText = savedModeName;
        AppState.advancedOption8 = savedStdOption15;
        AppState.trace = savedOptionFlag;
        AppState.entryType = savedEntryType;
        AppState.exitType = savedExitType;
        AppState.advancedOption9 = savedStdOption16;
        AppState.referenceMarket = savedReferentMarket;
        AppState.advancedOption10 = savedStdOption7;
        AppState.advancedOption11 = savedStdOption9;
        AppState.typeMarche = savedEuroMode;
        AppState.advancedOption12 = savedStdOption8;
        AppState.advancedOption13 = savedStdOption5;
        AppState.advancedOption14 = savedStdOption6;
        AppState.advancedRate19 = savedStdRate16;
        AppState.advancedRate20 = savedStdRate17;
        AppState.advancedOption15 = savedStdOption1;
        AppState.advancedRate21 = savedStdRate18;
        AppState.advancedOption16 = savedStdOption2;

        // The test must run before initialCapital is overwritten on the next line. With
        // initialCapital 0 and a restored capital of 10000, capitalFirstSet becomes 1 and
        // initialCapital 10000. A second call then finds 10000 and sets capitalFirstSet to 0. The
        // three reset counters are zeroed on every call.
        AppState.capitalFirstSet = (AppState.initialCapital == 0) ? 1 : 0;
        AppState.initialCapital = AppState.capital;
        AppState.resetCounter1 = 0;
        AppState.resetCounter2 = 0;
        AppState.resetCounter3 = 0;

        // valeurs dérivées
        AppState.modeCode = BacktestParamFile.codeOf(AppState.statusText);
        // optionEnabled is true only when trace is exactly 1. Each Date field is parsed again from
        // its restored text by EntryMerger.parseDateTime, so the dates are never taken from a
        // stale copy.
        AppState.optionEnabled = (AppState.trace == 1) ? true : false;
        AppState.minEntryDate = EntryMerger.parseDateTime(AppState.minEntryDateText);
        AppState.advancedDate3 = EntryMerger.parseDateTime(AppState.advancedDateText3);
        AppState.advancedDate1 = EntryMerger.parseDateTime(AppState.advancedDateText1);
        AppState.advancedDate2 = EntryMerger.parseDateTime(AppState.advancedDateText2);
        AppState.maxExitDate = EntryMerger.parseDateTime(AppState.maxExitDateText);

        // nbSuivi was copied back from the snapshot a few lines above and is overwritten here, so
        // after this method it is 50 whatever the snapshot held.
        AppState.nbSuivi = 50;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new ParamStdLauncher());
    }

    /**
     * restaure les paramètres standard sauvegardés puis ferme la fenêtre
     */
    final void applyAndClose() throws RowsExceededException, WriteException {

        // Both the close box and the "Annuler" button end here. In editable mode AppState is reset
        // to the snapshot taken by the constructor (copyFromSettings), so any change made to it since then
        // is undone. This is the restoring path even though the name says apply.
        if (this.editable) {

            AppState.memoText = savedMemo;
            AppState.capital = savedCapital;
            AppState.lineMinPct = savedLigneMinPct;
            AppState.lineMaxPct = savedLigneMaxPct;
            AppState.riskMaxPct = savedRiskMaxPct;
            AppState.advancedRate1 = savedStdRate1;
            AppState.advancedRate2 = savedStdRate2;
            AppState.advancedRate3 = savedStdRate3;
            AppState.advancedRate4 = savedStdRate4;
            AppState.advancedRate5 = savedStdRate5;
            AppState.advancedRate6 = savedStdRate6;
            AppState.advancedRate7 = savedStdRate7;
            AppState.advancedRate8 = savedStdRate8;
            AppState.advancedRate9 = savedStdRate9;
            AppState.advancedRate10 = savedStdRate10;
            AppState.advancedRate11 = savedStdRate11;
            AppState.advancedRate12 = savedStdRate15;
            AppState.advancedRate13 = savedStdRate12;
            AppState.advancedRate14 = savedStdRate13;
            AppState.advancedRate15 = savedStdRate14;
            AppState.advancedRate16 = savedStdRate19;
            AppState.advancedOption1 = savedStdOption3;
            AppState.advancedRate18 = savedStdRate20;
            AppState.advancedRate17 = savedStdRate21;
            AppState.commissionPct = savedComTradePct;
            AppState.commissionMin = savedComTrade;
            AppState.advancedOption2 = savedStdOption4;
            AppState.nbSuivi = savedStdOption10;
            AppState.advancedText1 = savedStdText1;
            AppState.advancedText2 = savedStdText2;
            AppState.advancedText3 = savedStdText3;
            AppState.advancedText4 = savedStdText4;
            AppState.referenceCode = savedReferentCode;
            AppState.advancedDateText3 = savedFirstDateText;
            AppState.minEntryDateText = savedMinEntryDateText;
            AppState.advancedDateText2 = savedSecondDateText;
            AppState.maxExitDateText = savedMaxExitDateText;
            AppState.advancedDateText1 = savedThirdDateText;
            AppState.advancedOption4 = savedStdOption11;
            AppState.duplicatesMode = savedDoublons;
            AppState.advancedOption5 = savedStdOption12;
            AppState.advancedOption6 = savedStdOption13;
            AppState.advancedOption7 = savedStdOption14;
            AppState.statusText = savedModeName;
            AppState.advancedOption8 = savedStdOption15;
            AppState.trace = savedOptionFlag;
            AppState.entryType = savedEntryType;
            AppState.exitType = savedExitType;
            AppState.advancedOption9 = savedStdOption16;
            AppState.referenceMarket = savedReferentMarket;
            AppState.advancedOption10 = savedStdOption7;
            AppState.advancedOption11 = savedStdOption9;
            AppState.typeMarche = savedEuroMode;
            AppState.advancedOption12 = savedStdOption8;
            AppState.advancedOption13 = savedStdOption5;
            AppState.advancedOption14 = savedStdOption6;
            AppState.advancedRate19 = savedStdRate16;
            AppState.advancedRate20 = savedStdRate17;
            AppState.advancedOption15 = savedStdOption1;
            AppState.advancedRate21 = savedStdRate18;
            AppState.advancedOption16 = savedStdOption2;

            // Same bookkeeping as copyToSettings. capitalFirstSet records whether initialCapital
            // was still 0 before it takes the restored capital, and the counters are zeroed, so
            // cancelling also starts these counters over.
            AppState.capitalFirstSet = (AppState.initialCapital == 0.0) ? 1 : 0;
            AppState.initialCapital = AppState.capital;
            AppState.resetCounter1 = 0;
            AppState.resetCounter2 = 0;
            AppState.resetCounter3 = 0;

            // valeurs dérivées
            AppState.modeCode = BacktestParamFile.codeOf(AppState.statusText);
            AppState.optionEnabled = (AppState.trace == 1) ? true : false;
            AppState.minEntryDate = EntryMerger.parseDateTime(AppState.minEntryDateText);
            AppState.advancedDate3 = EntryMerger.parseDateTime(AppState.advancedDateText3);
            AppState.advancedDate1 = EntryMerger.parseDateTime(AppState.advancedDateText1);
            AppState.advancedDate2 = EntryMerger.parseDateTime(AppState.advancedDateText2);
            AppState.maxExitDate = EntryMerger.parseDateTime(AppState.maxExitDateText);

            // As in copyToSettings, the restored nbSuivi is replaced by 50, so a cancel always
            // leaves it at 50.
            AppState.nbSuivi = 50;

            // The analysis grid takes precedence. The main frame's endParamEdit, with true, runs
            // only when no grid exists, and nothing is called when neither exists.
            if (BackCall.analysisGrid != null) {
                BackCall.analysisGrid.endParamEdit();
            } else if (BackCall.mainFrame != null) {
                BackCall.mainFrame.endParamEdit(true);
            }

            // Clearing the registration means the next public constructor finds BackCall.paramStd
            // null and has nothing to dispose. The memo, this frame and the extended-parameters
            // frame are then closed in that order, with this frame's dispose last.
            BackCall.paramStd = null;

            if (this.memoFrame != null) {
                this.memoFrame.dispose();
            }
            this.setVisible(false);

            // Fermer les paramètres étendus
            if (this.paramExpFrame != null) {
                this.paramExpFrame.closeFrame();
            }
            this.dispose();

        } else {

            // fenêtre liée à une analyse
            if (!this.parentFrame.isClosed()) {
                this.setVisible(false);
                this.memoFrame.setVisible(false);
            } else {
                this.dispose();
                this.memoFrame.dispose();
            }
        }
    }

    /**
     * renvoie la liste des doublons
     */
    private JComboBox getDoublonsBox() {
        return doublonsCombo;
    }

    private JComboBox getTypeEntreeBox() {
        return entryTypeCombo;
    }

    private JComboBox getTypeSortieBox() {
        return exitTypeCombo;
    }

    /**
     * Renvoie la zone de capital
     */
    private JTextField getCapitalField() {
        return capitalField;
    }

    /**
     * Renvoie la zone de com trade
     */
    private JTextField getComTradeField() {
        return comTradeField;
    }

    /**
     * Renvoie la zone de %ligne max
     */
    private JTextField getLigneMaxField() {
        return ligneMaxField;
    }

    /**
     * Renvoie la zone de %ligne min
     */
    private JTextField getLigneMinField() {
        return ligneMinField;
    }

    /**
     * Renvoie la zone de % com trade
     */
    private JTextField getPctComTradeField() {
        return pctComTradeField;
    }

    /**
     * Renvoie la zone de %RisqueMax
     */
    private JTextField getRisqueMaxField() {
        return riskMaxField;
    }

    /**
     * Renvoie la zone du référent
     */
    private JTextField getMarketRefField() {
        return marketRefField;
    }

    /**
     * Renvoie la date maximale de sortie
     */
    private JTextField getSortieDateField() {
        return sortieDateField;
    }

    /**
     * Renvoie la date minimale d'entrée
     */
    private JTextField getEntryDateField() {
        return entryDateField;
    }

    private JComboBox getReferentCombo() {
        return referentCombo;
    }

    /**
     * Only the field is replaced. The combo already placed in trackingPanel's GroupLayout stays on
     * screen, while getReferentCombo, loadParamsIntoFields and applyComboColors act on the new
     * object from then on.
     */
    private void setReferentCombo(JComboBox newCombo) {
        referentCombo = newCombo;
    }

    /**
     * Returns the same object as getSortieDateField; getEntryDate below likewise returns the same
     * field as getEntryDateField.
     */
    private JTextField getSortieDate() {
        return sortieDateField;
    }

    private JTextField getEntryDate() {
        return entryDateField;
    }

    /**
     * Renvoie le Mémo des paramètres standard
     */
    private MemoFrame getMemoRef() {
        return memoFrame;
    }

    private JLabel getEuroLabel() {
        return euroLabel;
    }

    /**
     * Sets the icons of the two static date buttons held by BacktestAnalysisLoader, not those of
     * this frame: the green pair here and the grey pair in showDisabledDateIcons. Each call loads
     * the two images again from the classpath.
     */
    private void showDateIcons() {
        BacktestAnalysisLoader.firstButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/dateVert.gif")));
        BacktestAnalysisLoader.secondButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/deleteVert.gif")));
    }

    private void showDisabledDateIcons() {
        BacktestAnalysisLoader.firstButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/dateGris.gif")));
        BacktestAnalysisLoader.secondButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/deleteGris.gif")));
    }

    /**
     * Read-only copies return before anything is cleared, so their dates stay as loaded. Setting
     * the text to null leaves the field empty.
     */
    private void clearEntryDate() {
        if (!editable) {
            return;
        }
        entryDateField.setText(null);
        ((JCalendar) null).setDate((Date) null);
    }

    /**
     * efface la date de sortie du formulaire
     */
    private void clearExitDate() {
        if (!editable) {
            return;
        }
        sortieDateField.setText(null);
        ((JCalendar) null).setDate((Date) null);

    }

    /**
     * Sélection d'une date d'entrée
     */
    private void pickEntryDate() {
        if (!editable) {
            return;
        }

        Calendar date = ((JCalendar) null).getCalendar();
        if (date == null) {
            date = Calendar.getInstance();
        }

        // The field text, when present, decides where the calendar opens. Text that parseDateTime
        // cannot read falls back to the current date after printing the stack trace, and an empty
        // or missing field also opens on today.
        if (entryDateField != null && entryDateField.getText() != null && !entryDateField.getText().isEmpty()) {
            try {
                date.setTime(EntryMerger.parseDateTime(entryDateField.getText()));
            } catch (Exception ex) {
                ex.printStackTrace();
                date = Calendar.getInstance();
            }
        } else {
            date = Calendar.getInstance();
        }
        ((JCalendar) null).setCalendar(date);

        ((JCalendar) null).setVisible(true);
        // Only a validated choice is written back, formatted by BacktestParamFile.formatDate.
        // Dismissing the calendar leaves the field as it was, and the dialog is hidden afterwards
        // either way.
        if (((JCalendar) null).isValidated()) {
            entryDateField.setText(BacktestParamFile.formatDate(((JCalendar) null).getDate()));
        }
        ((JCalendar) null).setVisible(false);
    }

    /**
     * Sélection d'une date de sortie
     */
    private void pickExitDate() {
        if (!editable) {
            return;
        }
        Calendar date = ((JCalendar) null).getCalendar();
        if (date == null) {
            date = Calendar.getInstance();
        }

        // Same flow as the entry date: parsed field text first, today when the field is empty or
        // unreadable, and the field is rewritten only on a validated choice.
        if (sortieDateField != null && sortieDateField.getText() != null && !sortieDateField.getText().isEmpty()) {
            try {
                date.setTime(EntryMerger.parseDateTime(sortieDateField.getText()));
            } catch (Exception ex) {
                ex.printStackTrace();
                date = Calendar.getInstance();
            }
        } else {
            date = Calendar.getInstance();
        }

        ((JCalendar) null).setCalendar(date);

        ((JCalendar) null).setVisible(true);
        if (((JCalendar) null).isValidated()) {
            sortieDateField.setText(BacktestParamFile.formatDate(((JCalendar) null).getDate()));
        }
        ((JCalendar) null).setVisible(false);

    }

    /**
     * Renvoie le bouton de sélection de date d'entrée
     */
    private JButton getEntryDateButton() {
        return entryDateButton;
    }

    /**
     * Renvoie le bouton d'effacement de date d'entrée
     */
    private JButton getEntryClearButton() {
        return entryClearButton;
    }

    /**
     * Renvoie le bouton de sélection de date de sortie
     */
    private JButton getExitDateButton() {
        return exitDateButton;
    }

    /**
     * Renvoie le bouton d'effacement de date de sortie
     */
    private JButton getExitClearButton() {
        return exitClearButton;
    }

    private JIhmParamAvcGrid getAdvancedParamGrid() {
        return null;
    }

    /**
     * Renvoie la frame des paramètres étendus.
     */
    private JIhmParamExp getParamExpFrame() {
        return paramExpFrame;
    }

    // Variables declaration - do not modify
    private JButton closeButton;
    private JButton exitDateButton;
    private JButton exitClearButton;
    private JButton memoButton;
    private JButton entryDateButton;
    private JButton entryClearButton;
    private JButton paramButton;
    private JButton validateButton;
    private JComboBox doublonsCombo;
    private JComboBox referentCombo;
    private JComboBox entryTypeCombo;
    private JComboBox exitTypeCombo;
    private JLabel riskMaxUnitLabel;
    private JLabel ligneMinUnitLabel;
    private JLabel ligneMaxUnitLabel;
    private JLabel pctComTradeUnitLabel;
    JLabel capitalLabel;
    JLabel comTradeLabel;
    private JLabel euroLabel;
    JLabel doublonsLabel;
    JLabel refMarketLabel;
    JLabel entryDateLabel;
    JLabel pctComTradeLabel;
    JLabel ligneMaxLabel;
    JLabel ligneMinLabel;
    JLabel risqueMaxLabel;
    JLabel referentLabel;
    JLabel typeEntreeLabel;
    JLabel typeSortieLabel;
    JLabel maxSortieLabel;
    private JPanel capitalPanel;
    private JPanel entriesPanel;
    private JPanel exitsPanel;
    private JPanel trackingPanel;
    private JTextField capitalField;
    private JTextField comTradeField;
    /**
     * The two date fields are package-private, unlike the other inputs, so other classes in
     * gen.jihm can read or set them directly, bypassing the pick and clear actions and their
     * editable check.
     */
    JTextField sortieDateField;
    JTextField entryDateField;
    private JTextField pctComTradeField;
    private JTextField ligneMaxField;
    private JTextField ligneMinField;
    private JTextField riskMaxField;
    private JTextField marketRefField;
    // End of variables declaration

    /**
     * highlight du capital
     */
    private void highlightCapitalLabel() {
        // Hover feedback for labels: each labelled input has a pair of methods that turn its label
        // orange on mouse enter and black on mouse exit. They are wired in initComponents through
        // MouseAdapter listeners on the label only, so the input itself keeps its colour.
        capitalLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    /**
     * unhighlight du capital
     */
    private void unhighlightCapitalLabel() {
        capitalLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private static void capitalPanelMouseClicked() {
    }

    private void highlightLigneMinLabel() {
        ligneMinLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightLigneMinLabel() {
        ligneMinLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightLigneMaxLabel() {
        ligneMaxLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightLigneMaxLabel() {
        ligneMaxLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightRisqueMaxLabel() {
        risqueMaxLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightRisqueMaxLabel() {
        risqueMaxLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private static void capitalFieldAction() {
    }

    private static void riskMaxFieldAction() {
    }

    private static void ligneMinFieldAction() {
    }

    private static void ligneMaxFieldAction() {
    }

    private void highlightEntryLabel() {
        entryDateLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightEntryLabel() {
        entryDateLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private static void entryDateFieldAction() {
    }

    private void highlightTypeEntreeLabel() {
        typeEntreeLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightTypeEntreeLabel() {
        typeEntreeLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private static void entryTypeComboItemChanged() {
    }

    private static void entryTypeComboAction() {
    }

    private void highlightDoublonsLabel() {
        doublonsLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightDoublonsLabel() {
        doublonsLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private static void doublonsComboItemChanged() {
    }

    private static void doublonsComboAction() {
    }

    private static void entriesPanelMouseClicked() {
    }

    private static void exitsPanelMouseClicked() {
    }

    private void highlightRefMarketLabel() {
        refMarketLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightRefMarketLabel() {
        refMarketLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightReferentLabel() {
        referentLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightReferentLabel() {
        referentLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private static void referentComboAction() {
    }

    /**
     * Validate button handler. BacktestParamFile.validateParams runs first with the flags false,
     * true, true, and then again with no arguments as the gate. Only when the second call returns
     * true does the method show a wait cursor, write through BackFileOps.update (only if an
     * analysis grid exists), close the extended frame, end the edit session and dispose this
     * frame. When it returns false the method does nothing more and the frame stays open with
     * AppState as it is.
     */
    private void saveAndClose() {
        String firstMessage = BackCall.firstMessage;
        String secondMessage = BackCall.secondMessage;
        String thirdMessage = BackCall.thirdMessage;
        BacktestParamFile.validateParams(false, true, true);
        if (BacktestParamFile.validateParams()) {

            // The cursor calls use BackCall.mainFrame directly, so this path needs a main frame.
            // The default cursor comes back only after the edit session has ended.
            BackCall.mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // An IOException or WriteException is printed and logged, and the method still ends
            // the edit session and disposes the frame, so the frame closes even after a failed
            // write. If BackFileOps.update throws, closeFrame is skipped, because it comes after
            // the update inside the same try.
            try {
                if (BackCall.analysisGrid != null) {
                    BackFileOps.update(Boolean.TRUE);
                }
                if (this.paramExpFrame != null) {
                    this.paramExpFrame.closeFrame();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                Logger.getLogger(JIhmParamStd.class.getName()).log(Level.SEVERE, null, ex);
            } catch (WriteException ex) {
                ex.printStackTrace();
                Logger.getLogger(JIhmParamStd.class.getName()).log(Level.SEVERE, null, ex);
            }

            if (BackCall.analysisGrid != null) {
                BackCall.analysisGrid.endParamEdit();
            } else if (BackCall.mainFrame != null) {
                BackCall.mainFrame.endParamEdit(true);
            }

            // Unlike applyAndClose, this path leaves BackCall.paramStd and memoFrame as they are.
            // The registered reference keeps pointing at this disposed frame until the next public
            // constructor replaces it.
            BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());

            this.setVisible(false);
            this.dispose();
        }
    }

    /**
     * Runs the same validation, write and close sequence as saveAndClose, step for step, including
     * the wait cursor and the way exceptions are logged.
     */
    private void saveAndCloseFrame() {

        String firstMessage = BackCall.firstMessage;
        String secondMessage = BackCall.secondMessage;
        String thirdMessage = BackCall.thirdMessage;
        BacktestParamFile.validateParams(false, true, true);
        if (BacktestParamFile.validateParams()) {

            BackCall.mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            try {
                if (BackCall.analysisGrid != null) {
                    BackFileOps.update(Boolean.TRUE);
                }
                if (this.paramExpFrame != null) {
                    this.paramExpFrame.closeFrame();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                Logger.getLogger(JIhmParamStd.class.getName()).log(Level.SEVERE, null, ex);
            } catch (WriteException ex) {
                ex.printStackTrace();
                Logger.getLogger(JIhmParamStd.class.getName()).log(Level.SEVERE, null, ex);
            }

            if (BackCall.analysisGrid != null) {
                BackCall.analysisGrid.endParamEdit();
            } else if (BackCall.mainFrame != null) {
                BackCall.mainFrame.endParamEdit(true);
            }

            BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());

            this.setVisible(false);
            this.dispose();
        }
    }

    /**
     * Called by the frame-closing listener. Because the frame uses DO_NOTHING_ON_CLOSE, this call
     * is what actually hides or disposes it. The checked jxl exceptions declared by applyAndClose
     * are printed and logged here and not passed on, so after a failure the frame stays in
     * whatever state applyAndClose had reached.
     */
    private void applyChanges() {
        try {
            applyAndClose();
        } catch (RowsExceededException ex) {
            ex.printStackTrace();
            Logger.getLogger(JIhmParamStd.class.getName()).log(Level.SEVERE, null, ex);
        } catch (WriteException ex) {
            ex.printStackTrace();
            Logger.getLogger(JIhmParamStd.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Handler of the close button, labelled Annuler in an editable frame and Fermer in a read-only
     * copy. It does exactly what applyChanges does, so the button and the close box behave the
     * same.
     */
    private void applyChangesAgain() {
        try {
            applyAndClose();
        } catch (RowsExceededException ex) {
            ex.printStackTrace();
            Logger.getLogger(JIhmParamStd.class.getName()).log(Level.SEVERE, null, ex);
        } catch (WriteException ex) {
            ex.printStackTrace();
            Logger.getLogger(JIhmParamStd.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Affichage du mémo actuel des paramètres standard
     */
    private void showMemo() {
        // The memo is placed relative to BackCall.paramStd, the registered editable frame,
        // not necessarily this one.
        if (memoFrame == null) {
            // The memo is built once per frame and reused on later clicks. Its text is read from
            // AppState.memoText only when it is created, so later changes to AppState.memoText do
            // not reach an existing memo. A read-only copy already has a memo from its
            // constructor, so this block is skipped there.
            memoFrame = new MemoFrame();
            memoFrame.setTitle("Mémo");
            memoFrame.getMemoTextArea().setText(AppState.memoText);
            BackCall.desktopPane.add(memoFrame);
        }
        BacktestParamFile.placeInternalFrameRelativeTo(memoFrame, BackCall.paramStd);
        memoFrame.setVisible(true);
    }

    /**
     * cette méthode permet de sélectionner une date d'achat
     */
    private void pickEntryDateAction() {
        // Entry date button handler; it does nothing in a read-only copy. Otherwise it opens the
        // shared calendar at the date typed in the field, or at today when the field is empty or
        // unreadable. The picked date is written back in BacktestParamFile's format only when the
        // user validates.
        JIhmParamStd param = this;
        if (param.editable) {
            // The calendar's current value only supplies a Calendar object. Below, it is either
            // set to the parsed field date or replaced by today, so the previous selection never
            // decides where the dialog opens.
            Calendar date = sharedCalendar.getCalendar();
            if (date == null) {
                date = Calendar.getInstance();
            }

            JIhmParamStd param1 = this;
            if (param.entryDateField != null && param1.entryDateField.getText() != null && !param1.entryDateField.getText().isEmpty()) {
                try {
                    date.setTime(EntryMerger.parseDateTime(param1.entryDateField.getText()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    date = Calendar.getInstance();
                }
            } else {
                date = Calendar.getInstance();
            }
            sharedCalendar.setCalendar(date);

            // isValidated is read as soon as setVisible(true) returns, so the method relies on the
            // calendar blocking until the user closes it, as a modal dialog does. The dialog is
            // then hidden whatever the choice.
            sharedCalendar.setVisible(true);
            if (sharedCalendar.isValidated()) {
                param1.entryDateField.setText(BacktestParamFile.formatDate(sharedCalendar.getSelectedDate()));
            }
            sharedCalendar.setVisible(false);
        }
    }

    /**
     * évènement effaçant le champ de la date d'achat
     */
    private void clearEntryDateAction() {
        // Entry clear button handler. It empties the field and also clears the selected date of
        // the shared calendar, when one exists. Read-only copies ignore the click.
        JIhmParamStd param = this;
        if (param.editable) {
            param.entryDateField.setText(null);
            if (BackCall.calendar != null) {
                BackCall.calendar.setSelectedDate((Date) null);
            }
        }
    }

    private static void sortieDateFieldAction() {
    }

    /**
     * évènement effaçant le champ de la date de vente
     */
    private void clearExitDateAction() {
        // Same as clearEntryDateAction, but for the exit date field. Both clear the one shared
        // calendar, so clearing either date also clears the selection left by picking the other.
        JIhmParamStd param = this;
        if (param.editable) {
            param.sortieDateField.setText(null);
            if (BackCall.calendar != null) {
                BackCall.calendar.setSelectedDate((Date) null);
            }
        }
    }

    /**
     * cette méthode permet de sélectionner une date de vente
     */
    private void pickExitDateAction() {

        // Exit date counterpart of pickEntryDateAction, using the same shared calendar on
        // sortieDateField. The same fallback to today applies when the field is empty or its text
        // cannot be parsed.
        JIhmParamStd param = this;
        if (param.editable) {
            Calendar date = sharedCalendar.getCalendar();
            if (date == null) {
                date = Calendar.getInstance();
            }

            JIhmParamStd param1 = this;
            if (param1.sortieDateField != null && param1.sortieDateField.getText() != null && !param1.sortieDateField.getText().isEmpty()) {
                try {
                    date.setTime(EntryMerger.parseDateTime(param1.sortieDateField.getText()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    date = Calendar.getInstance();
                }
            } else {
                date = Calendar.getInstance();
            }

            sharedCalendar.setCalendar(date);

            sharedCalendar.setVisible(true);
            if (sharedCalendar.isValidated()) {
                param1.sortieDateField.setText(BacktestParamFile.formatDate(sharedCalendar.getSelectedDate()));
            }
            sharedCalendar.setVisible(false);
        }
    }

    private void unhighlightComTradePctLabel() {
        pctComTradeLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightComTradePctLabel() {
        pctComTradeLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightComTradeLabel() {
        comTradeLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightComTradeLabel() {
        comTradeLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void unhighlightTypeSortieLabel() {
        typeSortieLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightTypeSortieLabel() {
        typeSortieLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private static void marketRefFieldAction() {
    }

    private void unhighlightMaxSortieLabel() {
        maxSortieLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightMaxSortieLabel() {
        maxSortieLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private static void trackingPanelMouseClicked() {
    }

    private void paramButtonAction() {
    }

    /**
     * Déroulement grâce à la roulette de la souris
     */
    private void onMouseWheel(MouseWheelEvent evt) {
        // Moves the whole internal frame vertically by 10 pixels per wheel notch instead of
        // scrolling its content: a rotation of 3 gives an offset of 30, and -3 gives -30. Partial
        // movements on fine-grained wheels report a rotation of 0 and so do not move the frame.
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    /**
     * cette méthode initialise les composants graphiques
     */
    private void initComponents() {

        this.capitalPanel = new JPanel();
        this.capitalLabel = new JLabel();
        this.capitalField = new JTextField();
        this.ligneMinLabel = new JLabel();
        this.ligneMaxLabel = new JLabel();
        this.risqueMaxLabel = new JLabel();
        this.riskMaxField = new JTextField();
        this.ligneMinField = new JTextField();
        this.ligneMaxField = new JTextField();
        this.riskMaxUnitLabel = new JLabel();
        this.euroLabel = new JLabel();
        this.ligneMinUnitLabel = new JLabel();
        this.ligneMaxUnitLabel = new JLabel();
        this.entriesPanel = new JPanel();
        this.entryDateLabel = new JLabel();
        this.entryDateField = new JTextField();
        this.typeEntreeLabel = new JLabel();
        this.entryTypeCombo = new JComboBox();
        this.doublonsLabel = new JLabel();
        this.doublonsCombo = new JComboBox();
        this.entryDateButton = new StyledButton("");
        this.entryClearButton = new StyledButton("");
        this.exitsPanel = new JPanel();
        this.maxSortieLabel = new JLabel();
        this.sortieDateField = new JTextField();
        this.typeSortieLabel = new JLabel();
        this.exitTypeCombo = new JComboBox();
        this.comTradeLabel = new JLabel();
        this.comTradeField = new JTextField();
        this.pctComTradeLabel = new JLabel();
        this.pctComTradeField = new JTextField();
        this.pctComTradeUnitLabel = new JLabel();
        this.exitDateButton = new StyledButton("");
        this.exitClearButton = new StyledButton("");
        this.trackingPanel = new JPanel();
        this.marketRefField = new JTextField();
        this.refMarketLabel = new JLabel();
        this.referentCombo = new JComboBox();
        // loadChartIcons must run before the next line, because indices is null until it has run
        // and the combo is built from it. The combo created just above is replaced at once, so
        // only the one built from indices is laid out.
        loadChartIcons();
        this.referentCombo = new JComboBox(indices);
        this.referentLabel = new JLabel();
        this.validateButton = new StyledButton("Valider");
        this.closeButton = new StyledButton("Fermer");
        this.memoButton = new StyledButton("Mémo");
        // Likewise, this plain JButton is replaced by the StyledButton on the next line before
        // anything uses it.
        this.paramButton = new JButton();
        this.paramButton = new StyledButton("Paramètres");

        setBackground(BacktestAnalysisLoader.colorBeige);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setClosable(true);
        // With DO_NOTHING_ON_CLOSE the close box does not hide or dispose the frame by itself. The
        // internalFrameClosing listener below calls applyChanges, which restores and disposes an
        // editable frame, or hides or disposes a read-only copy.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(true);
        setTitle(" Paramètres ");
        setFont(new Font("Tahoma", 0, 10));
        setFrameIcon(AppState.defaultIcon);
        setMaximumSize(new Dimension(AppState.scaleWithC(BackCall.paramWidthMax), BackCall.paramHeightMax));
        setMinimumSize(new Dimension(BackCall.graphWidthBase, BackCall.graphHeightBase));
        // The frame becomes visible before its content exists. The private constructor hides it
        // again at its end.
        setVisible(true);
        addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent evt) {
                onMouseWheel(evt);
            }
        });

        // la fermeture restaure les paramètres sauvegardés
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosing(InternalFrameEvent evt) {
                applyChanges();
            }
        });

        this.capitalPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.capitalPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(0), " Capital", 0, 0, new Font("Tahoma", 1, AppState.scaleWithB(11)), BacktestAnalysisLoader.colorGrey70));
        this.capitalPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                capitalPanelMouseClicked();
            }
        });

        this.capitalLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.capitalLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.capitalLabel.setText("Capital :  ");
        this.capitalLabel.setToolTipText("Capital initial du backtesting");
        this.capitalLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                highlightCapitalLabel();
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                unhighlightCapitalLabel();
            }
        });

        this.capitalField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.capitalField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.capitalField.setForeground(BacktestAnalysisLoader.colorGreen);
        this.capitalField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.capitalField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.capitalField.setPreferredSize(new Dimension(92, 16));
        this.capitalField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                capitalFieldAction();
            }
        });

        this.ligneMinLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.ligneMinLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.ligneMinLabel.setText("%LigneMin :  ");
        this.ligneMinLabel.setToolTipText("Poids minimal d'une ligne");
        this.ligneMinLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                highlightLigneMinLabel();
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                unhighlightLigneMinLabel();
            }
        });

        this.ligneMaxLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.ligneMaxLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.ligneMaxLabel.setText("%LigneMax :  ");
        this.ligneMaxLabel.setToolTipText("Poids maximal d'une ligne");
        this.ligneMaxLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                highlightLigneMaxLabel();
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                unhighlightLigneMaxLabel();
            }
        });

        this.risqueMaxLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.risqueMaxLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.risqueMaxLabel.setText("%RisqueMax :  ");
        // The tooltip gives the sizing rule line = Capital * %RisqueMax / %Risque. With capital
        // 10000, %RisqueMax 1 and %Risque 5, it gives 10000 * 1 / 5 = 2000.
        this.risqueMaxLabel.setToolTipText("Taille de prise de position (ou perte maximale) : ligne = Capital * %RisqueMax / %Risque");
        this.risqueMaxLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                highlightRisqueMaxLabel();
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                unhighlightRisqueMaxLabel();
            }
        });

        this.riskMaxField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.riskMaxField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.riskMaxField.setForeground(BacktestAnalysisLoader.colorGreen);
        this.riskMaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.riskMaxField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.riskMaxField.setPreferredSize(new Dimension(92, 16));
        this.riskMaxField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                riskMaxFieldAction();
            }
        });

        this.ligneMinField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.ligneMinField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.ligneMinField.setForeground(BacktestAnalysisLoader.colorGreen);
        this.ligneMinField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.ligneMinField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.ligneMinField.setPreferredSize(new Dimension(120, 16));
        this.ligneMinField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ligneMinFieldAction();
            }
        });

        this.ligneMaxField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.ligneMaxField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.ligneMaxField.setForeground(BacktestAnalysisLoader.colorGreen);
        this.ligneMaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.ligneMaxField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.ligneMaxField.setPreferredSize(new Dimension(120, 16));
        this.ligneMaxField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ligneMaxFieldAction();
            }
        });

        this.riskMaxUnitLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.riskMaxUnitLabel.setForeground(BacktestAnalysisLoader.colorGreen);
        this.riskMaxUnitLabel.setText("%");

        this.euroLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.euroLabel.setForeground(BacktestAnalysisLoader.colorGreen);
        this.euroLabel.setText("€");

        this.ligneMinUnitLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.ligneMinUnitLabel.setForeground(BacktestAnalysisLoader.colorGreen);
        this.ligneMinUnitLabel.setText("%");

        this.ligneMaxUnitLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.ligneMaxUnitLabel.setForeground(BacktestAnalysisLoader.colorGreen);
        this.ligneMaxUnitLabel.setText("%");

        GroupLayout capitalPanelLayout = new GroupLayout(capitalPanel);
        capitalPanel.setLayout(capitalPanelLayout);
        capitalPanelLayout.setHorizontalGroup(
                capitalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(capitalPanelLayout.createSequentialGroup().addContainerGap().addGroup(capitalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(capitalLabel).addComponent(ligneMinLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(capitalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(capitalField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(ligneMinField, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(capitalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(euroLabel).addComponent(ligneMinUnitLabel)).addGap(18, 18, 18).addGroup(capitalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(risqueMaxLabel).addComponent(ligneMaxLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(capitalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(riskMaxField, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE).addComponent(ligneMaxField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(capitalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(riskMaxUnitLabel).addComponent(ligneMaxUnitLabel)).addGap(90, 90, 90)));
        capitalPanelLayout.setVerticalGroup(
                capitalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, capitalPanelLayout.createSequentialGroup().addContainerGap().addGroup(capitalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(capitalLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(capitalField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(euroLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(risqueMaxLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(riskMaxField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(riskMaxUnitLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(capitalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(ligneMinLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, capitalPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(ligneMinField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(ligneMinUnitLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addComponent(ligneMaxLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, capitalPanelLayout.createSequentialGroup().addGap(0, 0, Short.MAX_VALUE).addComponent(ligneMaxUnitLabel)).addComponent(ligneMaxField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        // setDocument swaps the whole text model, so text must be written into these fields after
        // this point, not before. In read-only copies the fields keep their default Document and
        // accept any text.
        if (editable) {
            this.capitalField.setDocument(new NumericDocument());
        }
        if (editable) {
            this.riskMaxField.setDocument(new NumericDocument());
        }
        if (editable) {
            this.ligneMinField.setDocument(new NumericDocument());
        }
        if (editable) {
            this.ligneMaxField.setDocument(new NumericDocument());
        }
        this.entriesPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.entriesPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(0), " Entrées ", 0, 0, new Font("Tahoma", 1, AppState.scaleWithB(11)), BacktestAnalysisLoader.colorGrey70));
        this.entriesPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                entriesPanelMouseClicked();
            }
        });

        this.entryDateLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.entryDateLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.entryDateLabel.setText("MinEntrée :");
        this.entryDateLabel.setToolTipText("JJ/MM/AAAA : date minimale d'entrée d'un trade (vide sinon)");
        this.entryDateLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                highlightEntryLabel();
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                unhighlightEntryLabel();
            }
        });

        this.entryDateField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.entryDateField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.entryDateField.setForeground(BacktestAnalysisLoader.colorGreen);
        this.entryDateField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.entryDateField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.entryDateField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                entryDateFieldAction();
            }
        });

        this.typeEntreeLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.typeEntreeLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.typeEntreeLabel.setText("TypeEntrée :");
        this.typeEntreeLabel.setToolTipText("0 : entrée sur clôture à J, 1 : entrée sur ouverture à J+1");
        this.typeEntreeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                highlightTypeEntreeLabel();
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                unhighlightTypeEntreeLabel();
            }
        });

        this.entryTypeCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.entryTypeCombo.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.entryTypeCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        // Item 0 means close of day J and item 1 open of day J+1. The selected index is the value
        // kept in AppState.entryType, so the item order cannot change without changing the meaning
        // of stored values.
        this.entryTypeCombo.setModel(new DefaultComboBoxModel(new String[]{"0 : clôture à J", "1 : ouverture à J+1"}));
        this.entryTypeCombo.setBorder(null);
        this.entryTypeCombo.setMinimumSize(new Dimension(130, 20));
        this.entryTypeCombo.setPreferredSize(new Dimension(120, 20));
        this.entryTypeCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                entryTypeComboItemChanged();
            }
        });
        this.entryTypeCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                entryTypeComboAction();
            }
        });
        this.doublonsLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.doublonsLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.doublonsLabel.setText("Doublons :");
        this.doublonsLabel.setToolTipText("1-9 : possibilité de renforcement de position, 0 sinon");
        this.doublonsLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                highlightDoublonsLabel();
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                unhighlightDoublonsLabel();
            }
        });

        this.doublonsCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.doublonsCombo.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.doublonsCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        // Three items with indices 0 to 2. The index is what AppState.duplicatesMode holds, so
        // reordering these strings would change the meaning of saved values.
        this.doublonsCombo.setModel(new DefaultComboBoxModel(new String[]{"0 : Interdire les renforcements", "1 : Autoriser les renforcements", "2 : Privilégier les renforcements"}));
        this.doublonsCombo.setBorder(null);
        this.doublonsCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                doublonsComboItemChanged();
            }
        });
        this.doublonsCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                doublonsComboAction();
            }
        });
        this.entryDateButton.setBackground(BacktestAnalysisLoader.colorSilver);
        this.entryDateButton.setFont(new Font("Tahoma", 1, 11));
        this.entryDateButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        // The resource icon is replaced at once by JIhmMain.dateGreenIcon, so only the shared
        // JIhmMain icon is shown, though the getResource lookup still runs. The other date, clear,
        // validate, close, memo and parameter buttons follow the same pattern.
        this.entryDateButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/dateVert.gif")));
        this.entryDateButton.setIcon(JIhmMain.dateGreenIcon);

        this.entryDateButton.setToolTipText("Sélection d'une date");
        this.entryDateButton.setBorder(null);
        this.entryDateButton.setContentAreaFilled(false);
        this.entryDateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pickEntryDateAction();
            }
        });
        this.entryClearButton.setBackground(BacktestAnalysisLoader.colorSilver);
        this.entryClearButton.setFont(new Font("Tahoma", 1, 11));
        this.entryClearButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        this.entryClearButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/deleteVert.gif")));
        this.entryClearButton.setIcon(JIhmMain.deleteGreenIcon);

        this.entryClearButton.setToolTipText("Effacement d'une date");
        this.entryClearButton.setBorder(null);
        this.entryClearButton.setContentAreaFilled(false);
        this.entryClearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                clearEntryDateAction();
            }
        });
        GroupLayout entriesPanelLayout = new GroupLayout(entriesPanel);
        entriesPanel.setLayout(entriesPanelLayout);
        entriesPanelLayout.setHorizontalGroup(
                entriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(entriesPanelLayout.createSequentialGroup().addContainerGap().addGroup(entriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(entryDateLabel).addComponent(doublonsLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(entriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(entryDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(doublonsCombo, 0, 1, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(entryDateButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(entryClearButton).addGap(18, 18, 18).addComponent(typeEntreeLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(entryTypeCombo, 0, 0, Short.MAX_VALUE).addGap(13, 13, 13)));
        entriesPanelLayout.setVerticalGroup(
                entriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(entriesPanelLayout.createSequentialGroup().addGap(15, 15, 15).addGroup(entriesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, entriesPanelLayout.createSequentialGroup().addGap(6, 6, 6).addComponent(entryDateLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(GroupLayout.Alignment.TRAILING, entriesPanelLayout.createSequentialGroup().addGap(4, 4, 4).addComponent(entryDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(GroupLayout.Alignment.TRAILING, entriesPanelLayout.createSequentialGroup().addGap(5, 5, 5).addComponent(entryDateButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(GroupLayout.Alignment.TRAILING, entriesPanelLayout.createSequentialGroup().addGap(5, 5, 5).addComponent(entryClearButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(GroupLayout.Alignment.TRAILING, entriesPanelLayout.createSequentialGroup().addGap(6, 6, 6).addComponent(typeEntreeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addComponent(entryTypeCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(entriesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(doublonsCombo).addComponent(doublonsLabel)).addGap(16, 16, 16)));
        if (editable) {
            this.entryDateField.setDocument(new DateDocument());
        }
        // The entry type, duplicates and exit type combos draw their items through
        // ColorComboBoxRenderer, which receives this frame; the referent combo uses
        // ComboBoxRenderer instead.
        this.entryTypeCombo.setRenderer(new ColorComboBoxRenderer(this));
        this.doublonsCombo.setRenderer(new ColorComboBoxRenderer(this));
        this.entryDateButton.setFont(new Font("Tahoma", 1, 11));
        this.entryClearButton.setFont(new Font("Tahoma", 1, 11));

        this.exitsPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.exitsPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(0), " Sorties ", 0, 0, new Font("Tahoma", 1, AppState.scaleWithB(11)), BacktestAnalysisLoader.colorGrey70));
        this.exitsPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                exitsPanelMouseClicked();
            }
        });

        this.maxSortieLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.maxSortieLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.maxSortieLabel.setText("MaxSortie :");
        this.maxSortieLabel.setToolTipText("JJ/MM/AAAA : date maximale de sortie d'un trade (vide sinon)");
        this.maxSortieLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                highlightMaxSortieLabel();
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                unhighlightMaxSortieLabel();
            }
        });

        this.sortieDateField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.sortieDateField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        // Exit-side widgets are drawn in red, while entry-side and capital widgets use green.
        this.sortieDateField.setForeground(BacktestAnalysisLoader.colorRed);
        this.sortieDateField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.sortieDateField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.sortieDateField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                sortieDateFieldAction();
            }
        });

        this.typeSortieLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.typeSortieLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.typeSortieLabel.setText("TypeSortie :");
        this.typeSortieLabel.setToolTipText("0 : sortie sur clôture à J, 1 : sortie sur ouverture à J+1");
        this.typeSortieLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                highlightTypeSortieLabel();
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                unhighlightTypeSortieLabel();
            }
        });

        this.exitTypeCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.exitTypeCombo.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.exitTypeCombo.setForeground(BacktestAnalysisLoader.colorRed);
        // Same two items as the entry type. The index is stored as AppState.exitType, under the
        // same ordering rule.
        this.exitTypeCombo.setModel(new DefaultComboBoxModel(new String[]{"0 : clôture à J", "1 : ouverture à J+1"}));
        this.exitTypeCombo.setBorder(null);
        this.exitTypeCombo.setMinimumSize(new Dimension(130, 20));
        this.exitTypeCombo.setPreferredSize(new Dimension(120, 20));
        this.comTradeLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.comTradeLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.comTradeLabel.setText("ComTrade :");
        this.comTradeLabel.setToolTipText("Frais minimaux de commission par transaction (achat ou vente)");
        this.comTradeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                highlightComTradeLabel();
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                unhighlightComTradeLabel();
            }
        });

        this.comTradeField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.comTradeField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.comTradeField.setForeground(BacktestAnalysisLoader.colorRed);
        this.comTradeField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.comTradeField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.comTradeField.setPreferredSize(new Dimension(92, 16));
        this.pctComTradeLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.pctComTradeLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.pctComTradeLabel.setText("%ComTrade :");
        this.pctComTradeLabel.setToolTipText("Frais variables de commission (pourcentage de la transaction)");
        this.pctComTradeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                highlightComTradePctLabel();
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                unhighlightComTradePctLabel();
            }
        });

        this.pctComTradeField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.pctComTradeField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.pctComTradeField.setForeground(BacktestAnalysisLoader.colorRed);
        this.pctComTradeField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.pctComTradeField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.pctComTradeField.setPreferredSize(new Dimension(120, 16));
        this.pctComTradeUnitLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.pctComTradeUnitLabel.setForeground(BacktestAnalysisLoader.colorRed);
        this.pctComTradeUnitLabel.setText("%");

        this.exitDateButton.setBackground(BacktestAnalysisLoader.colorSilver);
        this.exitDateButton.setFont(new Font("Tahoma", 1, 11));
        this.exitDateButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        this.exitDateButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/dateRouge.gif")));
        this.exitDateButton.setIcon(JIhmMain.dateRedIcon);

        this.exitDateButton.setToolTipText("Sélection d'une date");
        this.exitDateButton.setBorder(null);
        this.exitDateButton.setContentAreaFilled(false);
        this.exitDateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pickExitDateAction();
            }
        });

        this.exitClearButton.setBackground(BacktestAnalysisLoader.colorSilver);
        this.exitClearButton.setFont(new Font("Tahoma", 1, 11));
        this.exitClearButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        this.exitClearButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/deleteRouge.gif")));
        this.exitClearButton.setIcon(JIhmMain.deleteRedIcon);

        this.exitClearButton.setToolTipText("Effacement d'une date");
        this.exitClearButton.setBorder(null);
        this.exitClearButton.setContentAreaFilled(false);
        this.exitClearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                clearExitDateAction();
            }
        });
        GroupLayout exitsPanelLayout = new GroupLayout(exitsPanel);
        exitsPanel.setLayout(exitsPanelLayout);
        exitsPanelLayout.setHorizontalGroup(
                exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(exitsPanelLayout.createSequentialGroup().addContainerGap().addGroup(exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(maxSortieLabel).addComponent(comTradeLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(sortieDateField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE).addComponent(comTradeField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(exitDateButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(exitClearButton).addGap(18, 18, 18).addGroup(exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(typeSortieLabel).addComponent(pctComTradeLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(exitTypeCombo, 0, 0, Short.MAX_VALUE).addComponent(pctComTradeField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(pctComTradeUnitLabel).addContainerGap()));
        exitsPanelLayout.setVerticalGroup(
                exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(exitsPanelLayout.createSequentialGroup().addContainerGap().addGroup(exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, exitsPanelLayout.createSequentialGroup().addGap(6, 6, 6).addComponent(maxSortieLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(GroupLayout.Alignment.TRAILING, exitsPanelLayout.createSequentialGroup().addGap(4, 4, 4).addComponent(sortieDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(GroupLayout.Alignment.TRAILING, exitsPanelLayout.createSequentialGroup().addGap(5, 5, 5).addComponent(exitDateButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(GroupLayout.Alignment.TRAILING, exitsPanelLayout.createSequentialGroup().addGap(5, 5, 5).addComponent(exitClearButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(GroupLayout.Alignment.TRAILING, exitsPanelLayout.createSequentialGroup().addGap(6, 6, 6).addComponent(typeSortieLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addComponent(exitTypeCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(comTradeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(pctComTradeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, exitsPanelLayout.createSequentialGroup().addGap(2, 2, 2).addGroup(exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(comTradeLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(pctComTradeLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(pctComTradeUnitLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))).addContainerGap()));
        if (editable) {
            this.sortieDateField.setDocument(new DateDocument());
        }
        this.exitTypeCombo.setRenderer(new ColorComboBoxRenderer(this));
        // The minimum commission gets a DecimalDocument, the only field here that uses it, and the
        // commission rate gets a NumericDocument. As elsewhere, both are installed only in an
        // editable frame.
        if (editable) {
            this.comTradeField.setDocument(new DecimalDocument());
        }
        if (editable) {
            this.pctComTradeField.setDocument(new NumericDocument());
        }
        this.exitDateButton.setFont(new Font("Tahoma", 1, 11));
        this.exitClearButton.setFont(new Font("Tahoma", 1, 11));

        this.trackingPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.trackingPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(0), " Suivi ", 0, 0, new Font("Tahoma", 1, AppState.scaleWithB(11)), BacktestAnalysisLoader.colorGrey70));
        this.trackingPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                trackingPanelMouseClicked();
            }
        });

        this.marketRefField.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.marketRefField.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.marketRefField.setForeground(BacktestAnalysisLoader.colorGreen);
        this.marketRefField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.marketRefField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.marketRefField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                marketRefFieldAction();
            }
        });

        this.refMarketLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.refMarketLabel.setText("MarchéRef :");
        // The numbers listed here are values of AppState.referenceMarket. The combo shows them
        // through monthTable, not by position.
        this.refMarketLabel.setToolTipText("Marché du référent : Allemagne (9), Belgique (3), Brésil (22), Canada(20), Chine (21), Espagne (6), USA/Nasdaq (17), USA/Nyse (18), Forex/Devises (19), France (1), Italie (7), Pays bas (4), Royaume uni (8), Suisse (5)");
        this.refMarketLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                highlightRefMarketLabel();
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                unhighlightRefMarketLabel();
            }
        });

        this.referentCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        this.referentCombo.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.referentCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        this.referentCombo.setToolTipText("");
        this.referentCombo.setBorder(null);
        this.referentCombo.setPreferredSize(new Dimension(120, 20));

        this.referentCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                referentComboAction();
            }
        });

        this.referentLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        this.referentLabel.setFont(new Font("Tahoma", 0, AppState.scaleWithB(11)));
        this.referentLabel.setText("Référent :");
        this.referentLabel.setToolTipText("Code de l'indice de référence pour le calcul de la force relative");
        this.referentLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                highlightReferentLabel();
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                unhighlightReferentLabel();
            }
        });

        GroupLayout trackingPanelLayout = new GroupLayout(trackingPanel);
        trackingPanel.setLayout(trackingPanelLayout);
        trackingPanelLayout.setHorizontalGroup(
                trackingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(trackingPanelLayout.createSequentialGroup().addContainerGap().addComponent(refMarketLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(referentCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(18, 18, 18).addComponent(referentLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(marketRefField).addContainerGap()));
        trackingPanelLayout.setVerticalGroup(
                trackingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, trackingPanelLayout.createSequentialGroup().addContainerGap().addGroup(trackingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, trackingPanelLayout.createSequentialGroup().addGap(6, 6, 6).addComponent(refMarketLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addComponent(referentCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, trackingPanelLayout.createSequentialGroup().addGap(6, 6, 6).addComponent(referentLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(GroupLayout.Alignment.TRAILING, trackingPanelLayout.createSequentialGroup().addGap(4, 4, 4).addComponent(marketRefField))).addContainerGap()));
        if (editable) {
            this.marketRefField.setDocument(new SymbolDocument());
        }
        // The renderer receives this frame, and the items it draws are the Integer positions from
        // indices, not country names. Up to 16 rows are shown before the list scrolls.
        this.referentCombo.setRenderer(new ComboBoxRenderer(this));
        this.referentCombo.setMaximumRowCount(16);

        this.validateButton.setBackground(BacktestAnalysisLoader.colorSilver);
        this.validateButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11)));
        this.validateButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        this.validateButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/Valider.gif")));
        this.validateButton.setIcon(JIhmMain.validateIcon);

        this.validateButton.setText("Valider");
        this.validateButton.setToolTipText("Validation des modifications");
        this.validateButton.setBorder(null);
        this.validateButton.setContentAreaFilled(false);
        // Valider runs saveAndClose, the only action on this frame that validates and writes the
        // parameters. Read-only copies hide and disable this button.
        this.validateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveAndClose();
            }
        });

        this.closeButton.setBackground(BacktestAnalysisLoader.colorSilver);
        this.closeButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11)));
        this.closeButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        this.closeButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/fermer.gif")));

        this.closeButton.setIcon(JIhmMain.closeIcon);
        // The private constructor later overwrites this text with Fermer. The action stays
        // applyChangesAgain in both modes, so the button always reaches applyAndClose.
        this.closeButton.setText("Annuler");
        this.closeButton.setToolTipText("Annulation des modifications");
        this.closeButton.setBorder(null);
        this.closeButton.setContentAreaFilled(false);
        this.closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                applyChangesAgain();
            }
        });

        this.memoButton.setBackground(BacktestAnalysisLoader.colorSilver);
        this.memoButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11)));
        this.memoButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        this.memoButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/memo.gif")));
        this.memoButton.setIcon(JIhmMain.memoIcon);

        this.memoButton.setText("Mémo");
        this.memoButton.setToolTipText("Mémo des paramètres");
        this.memoButton.setBorder(null);
        this.memoButton.setContentAreaFilled(false);
        this.memoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                showMemo();
            }
        });

        this.paramButton.setBackground(BacktestAnalysisLoader.colorBeige);
        this.paramButton.setFont(new Font("Tahoma", 1, AppState.scaleWithB(11)));
        this.paramButton.setForeground(BacktestAnalysisLoader.colorGrey70);
        this.paramButton.setIcon(new ImageIcon(getClass().getResource("/gen/images/param.gif")));
        this.paramButton.setIcon(JIhmMain.paramIcon);
        this.paramButton.setText("Paramètres avancés");
        this.paramButton.setToolTipText("Paramètres avancés du backtesting");
        this.paramButton.setBorder(null);
        this.paramButton.setContentAreaFilled(false);
        this.paramButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                paramButtonAction();
            }
        });
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // A flexible gap keeps the advanced-parameters button on the left and the other three
        // buttons on the right. The four panels span the full width, with 460 pixels as their
        // preferred width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(paramButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(validateButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(memoButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(closeButton)).addComponent(capitalPanel, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE).addComponent(entriesPanel, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE).addComponent(exitsPanel, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE).addComponent(trackingPanel, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)).addGap(12, 12, 12)));
        // Vertically, the capital, entries and exits panels can grow from preferred heights of
        // 102, 103 and 104 pixels. The tracking panel is fixed at 65 pixels, and a 37-pixel gap
        // separates it from the button row, whose buttons align on their bottom edges.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(capitalPanel, GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(entriesPanel, GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(exitsPanel, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(trackingPanel, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE).addGap(37, 37, 37).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(paramButton, GroupLayout.Alignment.TRAILING).addComponent(validateButton, GroupLayout.Alignment.TRAILING).addComponent(memoButton, GroupLayout.Alignment.TRAILING).addComponent(closeButton, GroupLayout.Alignment.TRAILING)).addContainerGap()));
        // ToolTipManager is one shared instance, so these delays apply to every component in the
        // application: 8000 ms before a tooltip disappears, 60 ms before it appears and 40 ms to
        // reshow. Repeating them for each panel leaves the same values, and registering each panel
        // lets the manager show tooltips for it.
        ToolTipManager.sharedInstance().registerComponent(this.capitalPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        ToolTipManager.sharedInstance().registerComponent(this.entriesPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        ToolTipManager.sharedInstance().registerComponent(this.exitsPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        ToolTipManager.sharedInstance().registerComponent(this.trackingPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        // pack sizes the frame to the preferred size worked out by the layouts above, so it must
        // come after every component and layout setting.
        pack();
    }
}
