/*
 * Builds a Swing panel for capital and risk parameters. It holds four security codes, each paired
 * with a %RisqueMax percentage, a four-mode TypeLigne selector, and %SeuilInvest and %RisqueMax
 * percentages for S1, S2 and S3. The constructor creates and styles each component, attaches hover
 * listeners that recolor labels, and places everything in a GridBagLayout through setConstraints
 * and addToGrid, which share one constraints object and the gridRow and gridCol cursors.
 * loadFromParams copies static AppState values into the fields, showing fractions as percentages
 * and, in top-level mode, installing input documents first. The static previewMode and
 * advancedMode must be settled before construction, because sizing and layout read them.
 */
package gen.jpanel.parametres.avance;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.report.EntryMerger;
import gen.utl.NumericDocument;
import gen.utl.SymbolDocument;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

/**
 * The panel is its own content area. contentPanel is assigned this, so every style call and every
 * add in the layout code acts on this JPanel. Per-instance state is the component fields plus the
 * layout cursors, while the two static flags are shared by every instance in the JVM.
 */
public class JPanelParamOngletCapitalGrid extends JPanel {

    /**
     * Its selected index is set from AppState.typeLigne in loadFromParams, and getPortfolioCombo
     * exposes it. The four items are plain strings, so the index, not the text, carries the mode.
     */
    private JComboBox modeCombo;
    /**
     * Each of these unit labels shows "%" to the right of a field, and hidePercentSigns hides all
     * ten at once. The constructor adds seuilInvestS3Unit and riskMaxS3Unit to the panel only when
     * advancedMode is true; otherwise they exist but are never displayed.
     */
    private JLabel maxRisk2Unit;
    private JLabel maxRisk1Unit;
    private JLabel maxRisk3Unit;
    private JLabel maxRisk4Unit;
    private JLabel riskMaxS1Unit;
    private JLabel riskMaxS2Unit;
    private JLabel riskMaxS3Unit;
    private JLabel seuilInvestS1Unit;
    private JLabel seuilInvestS2Unit;
    private JLabel seuilInvestS3Unit;
    /**
     * These labels are package-private while the fields are private. The hover listeners reach
     * them through the highlight and unhighlight methods, which change only the foreground color.
     */
    JLabel code1Label;
    JLabel code2Label;
    JLabel code3Label;
    JLabel code4Label;
    JLabel maxRisk1Label;
    JLabel maxRisk2Label;
    JLabel maxRisk3Label;
    JLabel maxRisk4Label;
    JLabel riskMaxS1Label;
    JLabel riskMaxS2Label;
    JLabel riskMaxS3Label;
    JLabel seuilInvestS2Label;
    JLabel seuilInvestS3Label;
    JLabel seuilInvestS1Label;
    JLabel typeLigneLabel;
    /**
     * Holds this panel from the first line of the constructor onward; addToGrid and the border and
     * background calls all go through this reference.
     */
    private JPanel contentPanel;
    /**
     * Right-aligned code fields. loadFromParams fills them from AppState.code1 to code4 and, in
     * top-level mode, first gives each one a new SymbolDocument.
     */
    private JTextField code1Field;
    private JTextField code2Field;
    private JTextField code3Field;
    private JTextField code4Field;
    /**
     * Per-code %RisqueMax fields. loadFromParams shows AppState.pcRisqueMax1 to 4 multiplied by
     * 100, or leaves a field blank when its stored value is exactly zero.
     */
    private JTextField maxRisk1Field;
    private JTextField maxRisk2Field;
    private JTextField maxRisk3Field;
    private JTextField maxRisk4Field;
    /**
     * %RisqueMax fields for S1 to S3, filled from AppState.pcRisqueMaxS1 to S3 with the same
     * zero-is-blank rule.
     */
    private JTextField riskMaxS1Field;
    private JTextField riskMaxS2Field;
    private JTextField riskMaxS3Field;
    /**
     * %SeuilInvest fields for S1 to S3, filled from AppState.pcSeuilInvestS1 to S3 with the same
     * zero-is-blank rule.
     */
    private JTextField seuilInvestS1Field;
    private JTextField seuilInvestS2Field;
    private JTextField seuilInvestS3Field;
    /**
     * One constraints object is mutated and reused for every add. This works because GridBagLayout
     * stores its own copy of the constraints when a component is added, so later changes never
     * move components that are already placed.
     */
    private GridBagConstraints constraints;
    /**
     * An empty label placed last, on its own grid line below all the rows, with weighty 1.0. It
     * absorbs the spare vertical space so the parameter rows stay grouped at the top.
     */
    private JLabel fillerLabel;
    /**
     * Layout cursors. gridRow is passed to setConstraints as gridx and gridCol as gridy, so
     * incrementing gridRow moves one cell to the right and incrementing gridCol moves down one
     * grid line. Both are reset to 0 before the first add, so these initial values never reach a
     * component.
     */
    private int gridRow = -1;
    private int gridCol = 0;
    private final int gapLarge = 15;
    private final int gapMedium = 10;
    private final int gapSmall = 5;
    private Object placeholderValue = null;

    /**
     * StartupRunnable sets this to true for the stand-alone window. While it is true, fonts and
     * height use their base values and the constructor does not consult BackCall.
     */
    static boolean previewMode = false;
    /**
     * Decides, at layout time, whether the S3 unit labels get cells of their own. It is reassigned
     * only outside preview mode and only when BackCall.getAdvancedParamGridRef() is non-null.
     * Because it is static, otherwise it keeps whatever value an earlier instance left.
     */
    static boolean advancedMode = false;

    /**
     * The argument is not read. Every call site passes 11, and the result is 11 in preview mode or
     * AppState.scaleWithB(11) otherwise, so passing another size would still yield the 11-based
     * value.
     */
    private static int scaleFontSize(int size) {
        if (previewMode) {
            return 11;
        } else {
            return AppState.scaleWithB(11);
        }
    }

    /**
     * Like scaleFontSize, this ignores its argument. It returns 252 in preview mode, and
     * AppState.scaleWithC(252) otherwise.
     */
    private static int scaleHeight(int height) {
        if (previewMode) {
            return 252;
        } else {
            return AppState.scaleWithC(252);
        }
    }

    /**
     * Stand-alone entry point. The panel is built inside StartupRunnable through invokeLater, so
     * all its Swing components are created on the event dispatch thread.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new StartupRunnable());
    }

    /**
     * Builds, styles and places every component in one pass. The order matters: the advancedMode
     * check comes first because the layout branches on it. Then all components are created before
     * any is styled, listeners and the renderer are attached, the grid is filled line by line, and
     * the filler is added last.
     */
    public JPanelParamOngletCapitalGrid() {
        contentPanel = this;

        // BackCall is skipped in preview mode. A null grid reference leaves advancedMode unchanged
        // rather than resetting it to false.
        if (!previewMode) {
            if (BackCall.getAdvancedParamGridRef() != null) {
                advancedMode = BackCall.getAdvancedParamGridRef().isTopLevel();
            }
        }

        // Every component is created before any styling or placement, so each field is non-null
        // when the listener and layout code below refers to it.
        code1Label = new JLabel();
        code2Label = new JLabel();
        code3Label = new JLabel();
        code4Label = new JLabel();
        code1Field = new JTextField();
        code2Field = new JTextField();
        code3Field = new JTextField();
        code4Field = new JTextField();
        maxRisk1Label = new JLabel();
        maxRisk2Label = new JLabel();
        maxRisk3Label = new JLabel();
        maxRisk4Label = new JLabel();
        maxRisk1Field = new JTextField();
        maxRisk2Field = new JTextField();
        maxRisk3Field = new JTextField();
        maxRisk4Field = new JTextField();
        maxRisk2Unit = new JLabel();
        maxRisk1Unit = new JLabel();
        maxRisk3Unit = new JLabel();
        maxRisk4Unit = new JLabel();
        typeLigneLabel = new JLabel();
        modeCombo = new JComboBox();
        seuilInvestS1Field = new JTextField();
        seuilInvestS2Label = new JLabel();
        seuilInvestS2Field = new JTextField();
        seuilInvestS2Unit = new JLabel();
        seuilInvestS3Label = new JLabel();
        seuilInvestS3Field = new JTextField();
        seuilInvestS3Unit = new JLabel();
        riskMaxS3Unit = new JLabel();
        riskMaxS3Field = new JTextField();
        riskMaxS3Label = new JLabel();
        riskMaxS2Unit = new JLabel();
        riskMaxS2Field = new JTextField();
        riskMaxS2Label = new JLabel();
        riskMaxS1Unit = new JLabel();
        riskMaxS1Field = new JTextField();
        riskMaxS1Label = new JLabel();
        seuilInvestS1Label = new JLabel();
        seuilInvestS1Unit = new JLabel();

        // Width is fixed at 545 pixels and only the height is scaled. It is 252 in preview mode
        // and AppState.scaleWithC(252) otherwise.
        setBackground(BacktestAnalysisLoader.colorBeige);
        setPreferredSize(new Dimension(545, scaleHeight(252)));

        // contentPanel is this panel, so this repeats the background set just above. The titled
        // border has an empty title text and a bold 11-point Tahoma font that is not passed
        // through scaleFontSize.
        contentPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        contentPanel.setBorder(
                BorderFactory.createTitledBorder(new SoftBevelBorder(SoftBevelBorder.RAISED), "", TitledBorder.DEFAULT_JUSTIFICATION,
                        TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), BacktestAnalysisLoader.colorGrey70));
        // The panel-level listener overrides only mouseEntered, so exits and clicks on the panel
        // background reach the default no-op MouseAdapter methods.
        contentPanel.addMouseListener(new PanelHoverListener(this));

        // Each parameter label follows the same recipe: beige background, plain Tahoma at the
        // scaled size, text, tooltip and a hover listener. No foreground is set here, so a label
        // keeps the look-and-feel color until its first hover. After one full enter and exit it
        // stays black rather than returning to its initial color.
        code1Label.setBackground(BacktestAnalysisLoader.colorBeige);
        code1Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        code1Label.setText("Code1 :");
        code1Label.setToolTipText("Code d'un titre spécifique");
        code1Label.addMouseListener(new Code1HoverListener(this));

        code2Label.setBackground(BacktestAnalysisLoader.colorBeige);
        code2Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        code2Label.setText("Code2 :");
        code2Label.setToolTipText("Code ISIN d'un titre spécifique");
        code2Label.addMouseListener(new Code2HoverListener(this));

        code3Label.setBackground(BacktestAnalysisLoader.colorBeige);
        code3Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        code3Label.setText("Code3 :");
        code3Label.setToolTipText("Code ISIN d'un titre spécifique");
        code3Label.addMouseListener(new Code3HoverListener(this));

        code4Label.setBackground(BacktestAnalysisLoader.colorBeige);
        code4Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        code4Label.setText("Code4 :");
        code4Label.setToolTipText("Code ISIN d'un titre spécifique");
        code4Label.addMouseListener(new Code4HoverListener(this));

        // Each entry field gets the mint background and green text. Horizontal alignment 4 is
        // SwingConstants.RIGHT, so values line up at the right edge. A 1-pixel empty border
        // replaces the look-and-feel border, and the preferred size of 60 by 20 is the starting
        // width before weightx spreads extra space.
        code1Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        code1Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        code1Field.setForeground(BacktestAnalysisLoader.colorGreen);
        code1Field.setHorizontalAlignment(4);
        code1Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        code1Field.setPreferredSize(new Dimension(60, 20));
        // An ActionListener on a JTextField fires when Enter is pressed in that field, not on each
        // keystroke or on focus loss.
        code1Field.addActionListener(new Code1ActionListener(this));

        code2Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        code2Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        code2Field.setForeground(BacktestAnalysisLoader.colorGreen);
        code2Field.setHorizontalAlignment(4);
        code2Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        code2Field.setPreferredSize(new Dimension(60, 20));
        code2Field.addActionListener(new Code2ActionListener(this));

        code3Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        code3Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        code3Field.setForeground(BacktestAnalysisLoader.colorGreen);
        code3Field.setHorizontalAlignment(4);
        code3Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        code3Field.setPreferredSize(new Dimension(60, 20));
        code3Field.addActionListener(new Code3ActionListener(this));

        code4Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        code4Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        code4Field.setForeground(BacktestAnalysisLoader.colorGreen);
        code4Field.setHorizontalAlignment(4);
        code4Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        code4Field.setPreferredSize(new Dimension(60, 20));
        code4Field.addActionListener(new Code4ActionListener(this));

        maxRisk1Label.setBackground(BacktestAnalysisLoader.colorBeige);
        maxRisk1Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk1Label.setText("%RisqueMax1 :");
        maxRisk1Label.setToolTipText("%RisqueMax pour le titre Code1");
        maxRisk1Label.addMouseListener(new MaxRisk1HoverListener(this));

        maxRisk2Label.setBackground(BacktestAnalysisLoader.colorBeige);
        maxRisk2Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk2Label.setText("%RisqueMax2 :");
        maxRisk2Label.setToolTipText("%RisqueMax pour le titre Code2");
        maxRisk2Label.addMouseListener(new MaxRisk2HoverListener(this));

        maxRisk3Label.setBackground(BacktestAnalysisLoader.colorBeige);
        maxRisk3Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk3Label.setText("%RisqueMax3 :");
        maxRisk3Label.setToolTipText("%RisqueMax pour le titre Code3");
        maxRisk3Label.addMouseListener(new MaxRisk3HoverListener(this));

        maxRisk4Label.setBackground(BacktestAnalysisLoader.colorBeige);
        maxRisk4Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk4Label.setText("%RisqueMax4 :");
        maxRisk4Label.setToolTipText("%RisqueMax pour le titre Code4");
        maxRisk4Label.addMouseListener(new MaxRisk4HoverListener(this));

        // Of the %RisqueMax fields, only this first one receives an ActionListener; the fields for
        // codes 2 to 4 get none.
        maxRisk1Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        maxRisk1Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk1Field.setForeground(BacktestAnalysisLoader.colorGreen);
        maxRisk1Field.setHorizontalAlignment(4);
        maxRisk1Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        maxRisk1Field.setPreferredSize(new Dimension(60, 20));
        maxRisk1Field.addActionListener(new MaxRisk1ActionListener(this));

        maxRisk2Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        maxRisk2Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk2Field.setForeground(BacktestAnalysisLoader.colorGreen);
        maxRisk2Field.setHorizontalAlignment(4);
        maxRisk2Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        maxRisk2Field.setPreferredSize(new Dimension(60, 20));

        maxRisk3Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        maxRisk3Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk3Field.setForeground(BacktestAnalysisLoader.colorGreen);
        maxRisk3Field.setHorizontalAlignment(4);
        maxRisk3Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        maxRisk3Field.setPreferredSize(new Dimension(60, 20));

        maxRisk4Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        maxRisk4Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk4Field.setForeground(BacktestAnalysisLoader.colorGreen);
        maxRisk4Field.setHorizontalAlignment(4);
        maxRisk4Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        maxRisk4Field.setPreferredSize(new Dimension(60, 20));

        // Unit labels get no background, listener or tooltip; they only carry the "%" text in the
        // same green as the field values.
        maxRisk2Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk2Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        maxRisk2Unit.setText("%");

        maxRisk1Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk1Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        maxRisk1Unit.setText("%");

        maxRisk3Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk3Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        maxRisk3Unit.setText("%");

        maxRisk4Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk4Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        maxRisk4Unit.setText("%");

        // Unlike the other labels, typeLigneLabel gets no beige background, and its text ends with
        // a space after the colon.
        typeLigneLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        typeLigneLabel.setText("TypeLigne : ");
        typeLigneLabel.setToolTipText(
                "Ligne fixe si sortie sur stratégie (%Risque = 100% = 1). Ligne variable si sortie sur stop (%Risque < 100%). Ligne = Capital * %RisqueMax / %Risque");
        typeLigneLabel.addMouseListener(new TypeLigneHoverListener(this));

        // These colors style the closed combo box only. Items in the popup list are painted by
        // ModeComboRenderer, installed further down, which takes its colors from the list and the
        // shared beige.
        modeCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        modeCombo.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        modeCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        // Four visible rows match the four model entries, so the popup shows every mode without a
        // scrollbar.
        modeCombo.setMaximumRowCount(4);
        // The list index is the leading digit of each entry, 0 to 3. AppState.typeLigne is applied
        // by index in loadFromParams, so reordering these strings changes the meaning of stored
        // modes.
        modeCombo.setModel(new DefaultComboBoxModel(
                new String[]{"0 : %Taille capital estimé (ligne fixe)", "1 : %Perte capital estimé (ligne variable)",
                             "2 : %Taille capital initial (ligne fixe)", "3 : %Perte capital initial (ligne variable)"}));
        modeCombo.setToolTipText("");
        modeCombo.setAutoscrolls(true);
        modeCombo.setBorder(null);
        // The preferred width of 120 is narrower than the item strings. The combo's cell has
        // weightx 1.0, so it widens with whatever horizontal space its grid line leaves.
        modeCombo.setPreferredSize(new Dimension(120, 20));
        modeCombo.addActionListener(new ModeComboActionListener(this));

        // seuilInvestS1Field is styled here, ahead of its label. The styling order does not
        // matter, because nothing is placed until the layout section below.
        seuilInvestS1Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        seuilInvestS1Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS1Field.setForeground(BacktestAnalysisLoader.colorGreen);
        seuilInvestS1Field.setHorizontalAlignment(4);
        seuilInvestS1Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        seuilInvestS1Field.setPreferredSize(new Dimension(60, 20));

        seuilInvestS2Label.setBackground(BacktestAnalysisLoader.colorBeige);
        seuilInvestS2Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS2Label.setText("%SeuilInvestS2 :");
        seuilInvestS2Label.setToolTipText("Niveau d'investissement maximal pour S2");
        seuilInvestS2Label.addMouseListener(new SeuilInvestS2HoverListener(this));

        seuilInvestS2Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        seuilInvestS2Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS2Field.setForeground(BacktestAnalysisLoader.colorGreen);
        seuilInvestS2Field.setHorizontalAlignment(4);
        seuilInvestS2Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        seuilInvestS2Field.setPreferredSize(new Dimension(60, 20));

        seuilInvestS2Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS2Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        seuilInvestS2Unit.setText("%");

        seuilInvestS3Label.setBackground(BacktestAnalysisLoader.colorBeige);
        seuilInvestS3Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS3Label.setText("%SeuilInvestS3 :");
        seuilInvestS3Label.setToolTipText("Niveau d'investissement maximal pour S3");
        seuilInvestS3Label.addMouseListener(new SeuilInvestS3HoverListener(this));

        seuilInvestS3Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        seuilInvestS3Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS3Field.setForeground(BacktestAnalysisLoader.colorGreen);
        seuilInvestS3Field.setHorizontalAlignment(4);
        seuilInvestS3Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        seuilInvestS3Field.setPreferredSize(new Dimension(60, 20));

        seuilInvestS3Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS3Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        seuilInvestS3Unit.setText("%");

        riskMaxS3Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS3Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        riskMaxS3Unit.setText("%");

        riskMaxS3Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        riskMaxS3Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS3Field.setForeground(BacktestAnalysisLoader.colorGreen);
        riskMaxS3Field.setHorizontalAlignment(4);
        riskMaxS3Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        riskMaxS3Field.setPreferredSize(new Dimension(60, 20));

        riskMaxS3Label.setBackground(BacktestAnalysisLoader.colorBeige);
        riskMaxS3Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS3Label.setText("%RisqueMaxS3 :");
        riskMaxS3Label.setToolTipText("%RisqueMax pour S3");
        riskMaxS3Label.addMouseListener(new RiskMaxS3HoverListener(this));

        riskMaxS2Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS2Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        riskMaxS2Unit.setText("%");

        riskMaxS2Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        riskMaxS2Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS2Field.setForeground(BacktestAnalysisLoader.colorGreen);
        riskMaxS2Field.setHorizontalAlignment(4);
        riskMaxS2Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        riskMaxS2Field.setPreferredSize(new Dimension(60, 20));

        riskMaxS2Label.setBackground(BacktestAnalysisLoader.colorBeige);
        riskMaxS2Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS2Label.setText("%RisqueMaxS2 :");
        riskMaxS2Label.setToolTipText("%RisqueMax pour S2");
        riskMaxS2Label.addMouseListener(new RiskMaxS2HoverListener(this));

        riskMaxS1Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS1Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        riskMaxS1Unit.setText("%");

        riskMaxS1Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        riskMaxS1Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS1Field.setForeground(BacktestAnalysisLoader.colorGreen);
        riskMaxS1Field.setHorizontalAlignment(4);
        riskMaxS1Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        riskMaxS1Field.setPreferredSize(new Dimension(60, 20));

        riskMaxS1Label.setBackground(BacktestAnalysisLoader.colorBeige);
        riskMaxS1Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS1Label.setText("%RisqueMaxS1 :");
        riskMaxS1Label.setToolTipText("%RisqueMax pour S1");
        riskMaxS1Label.addMouseListener(new RiskMaxS1HoverListener(this));

        seuilInvestS1Label.setBackground(BacktestAnalysisLoader.colorBeige);
        seuilInvestS1Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS1Label.setText("%SeuilInvestS1 :");
        seuilInvestS1Label.setToolTipText("Niveau d'investissement maximal pour S1");
        seuilInvestS1Label.addMouseListener(new SeuilInvestS1HoverListener(this));

        seuilInvestS1Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS1Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        seuilInvestS1Unit.setText("%");

        // The renderer decides how each item is painted in the popup list. It receives the model's
        // strings as values, so the leading digit stays visible in every row.
        modeCombo.setRenderer(new ModeComboRenderer(this));
        // ToolTipManager.sharedInstance() is one application-wide object, so these delays apply to
        // every component in the program, not only this panel. They are 8000 ms before a tooltip
        // hides, 60 ms before it first shows, and 40 ms before it re-shows between components.
        // They are set again each time an instance is constructed.
        ToolTipManager.sharedInstance().registerComponent(contentPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        // fill 2 is GridBagConstraints.HORIZONTAL, so a component stretches across its cell's
        // width but keeps its preferred height. No internal padding is added to any component.
        constraints = new GridBagConstraints();
        constraints.fill = 2;
        constraints.ipadx = 0;
        constraints.ipady = 0;
        constraints.gridwidth = 1;
        gridRow = 0;
        gridCol = 0;
        // Labels get weightx 0 so they keep their preferred width, plus a top inset of 15 and a
        // left inset of 20 that separate them from the previous field.
        setConstraints(gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, code1Label);
        // The field gets weightx 1.0, so it shares extra width with the other weighted cells of
        // the line, and 10 pixels of inset on each side.
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 10);
        addToGrid(contentPanel, code1Field);
        // Advancing gridRow without adding anything leaves gridx 2 empty, which separates the code
        // pair from the risk pair on the same line.
        ++gridRow;
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, maxRisk1Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(contentPanel, maxRisk1Field);

        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 10);
        // gridwidth 0 is GridBagConstraints.REMAINDER, which makes the unit the last cell of its
        // line. It must come after setConstraints, which resets gridwidth to 1; swapping the two
        // lines would leave the unit one cell wide and not end the line.
        constraints.gridwidth = 0;
        addToGrid(contentPanel, maxRisk1Unit);
        gridRow = 0;
        ++gridCol;
        setConstraints(gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, code2Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 10);
        addToGrid(contentPanel, code2Field);
        ++gridRow;
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, maxRisk2Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(contentPanel, maxRisk2Field);

        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 10);
        constraints.gridwidth = 0;
        addToGrid(contentPanel, maxRisk2Unit);
        gridRow = 0;
        ++gridCol;
        setConstraints(gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, code3Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 10);
        addToGrid(contentPanel, code3Field);
        ++gridRow;
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, maxRisk3Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(contentPanel, maxRisk3Field);

        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 10);
        constraints.gridwidth = 0;
        addToGrid(contentPanel, maxRisk3Unit);
        gridRow = 0;
        ++gridCol;
        setConstraints(gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, code4Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 10);
        addToGrid(contentPanel, code4Field);
        ++gridRow;
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, maxRisk4Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(contentPanel, maxRisk4Field);

        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 10);
        constraints.gridwidth = 0;
        addToGrid(contentPanel, maxRisk4Unit);
        gridRow = 0;
        ++gridCol;
        setConstraints(gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, typeLigneLabel);
        // The 330-pixel right inset keeps the combo from spreading across the full width that the
        // six-cell lines above occupy.
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 330);
        constraints.gridwidth = 0;
        addToGrid(contentPanel, modeCombo);
        gridRow = 0;
        ++gridCol;
        setConstraints(gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, seuilInvestS1Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(contentPanel, seuilInvestS1Field);

        // Units on this line have a left inset of 5 and no right inset, except the last cell of
        // the line, which gets a 20-pixel right inset.
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 0);
        addToGrid(contentPanel, seuilInvestS1Unit);
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, seuilInvestS2Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(contentPanel, seuilInvestS2Field);

        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 0);
        addToGrid(contentPanel, seuilInvestS2Unit);
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, seuilInvestS3Label);
        // the "%" unit label is only shown in advanced mode
        if (advancedMode) {
            setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
            addToGrid(contentPanel, seuilInvestS3Field);
            setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 20);
            constraints.gridwidth = 0;
            addToGrid(contentPanel, seuilInvestS3Unit);
        } else {
            // Outside advanced mode, the S3 field itself ends the line and takes the 20-pixel
            // right inset, so this grid line has eight cells instead of nine.
            setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 20);
            constraints.gridwidth = 0;
            addToGrid(contentPanel, seuilInvestS3Field);
        }

        gridRow = 0;
        ++gridCol;
        setConstraints(gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, riskMaxS1Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(contentPanel, riskMaxS1Field);

        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 0);
        addToGrid(contentPanel, riskMaxS1Unit);
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, riskMaxS2Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(contentPanel, riskMaxS2Field);

        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 0);
        addToGrid(contentPanel, riskMaxS2Unit);
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, riskMaxS3Label);
        if (advancedMode) {
            setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
            addToGrid(contentPanel, riskMaxS3Field);

            setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 20);
            constraints.gridwidth = 0;
            addToGrid(contentPanel, riskMaxS3Unit);
        } else {
            setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 20);
            constraints.gridwidth = 0;
            addToGrid(contentPanel, riskMaxS3Field);
        }

        gridRow = 0;
        setConstraints(gridRow, ++gridCol, 0.0D, 1.0D, 80, 0, 0, 0);
        // Anchor 20 is GridBagConstraints.PAGE_END. It is set after setConstraints, which never
        // touches anchor, and only the filler is added after it.
        constraints.anchor = 20;
        fillerLabel = new JLabel();
        addToGrid(contentPanel, fillerLabel);
        // JPanel is visible by default, so this call keeps that state explicit once all components
        // are in place.
        contentPanel.setVisible(true);
    }

    /**
     * Builds the same components, with the same styling, as the constructor, but hands placement
     * to layoutComponents. A change to one component's setup has to be made in both places to keep
     * the two paths alike.
     */
    private void initComponents() {
        contentPanel = this;

        // The same order holds here as in the constructor: advancedMode must be settled before
        // layoutComponents reads it.
        if (!previewMode) {
            if (BackCall.getAdvancedParamGridRef() != null) {
                advancedMode = BackCall.getAdvancedParamGridRef().isTopLevel();
            }
        }

        code1Label = new JLabel();
        code2Label = new JLabel();
        code3Label = new JLabel();
        code4Label = new JLabel();
        code1Field = new JTextField();
        code2Field = new JTextField();
        code3Field = new JTextField();
        code4Field = new JTextField();
        maxRisk1Label = new JLabel();
        maxRisk2Label = new JLabel();
        maxRisk3Label = new JLabel();
        maxRisk4Label = new JLabel();
        maxRisk1Field = new JTextField();
        maxRisk2Field = new JTextField();
        maxRisk3Field = new JTextField();
        maxRisk4Field = new JTextField();
        maxRisk2Unit = new JLabel();
        maxRisk1Unit = new JLabel();
        maxRisk3Unit = new JLabel();
        maxRisk4Unit = new JLabel();
        typeLigneLabel = new JLabel();
        modeCombo = new JComboBox();
        seuilInvestS1Field = new JTextField();
        seuilInvestS2Label = new JLabel();
        seuilInvestS2Field = new JTextField();
        seuilInvestS2Unit = new JLabel();
        seuilInvestS3Label = new JLabel();
        seuilInvestS3Field = new JTextField();
        seuilInvestS3Unit = new JLabel();
        riskMaxS3Unit = new JLabel();
        riskMaxS3Field = new JTextField();
        riskMaxS3Label = new JLabel();
        riskMaxS2Unit = new JLabel();
        riskMaxS2Field = new JTextField();
        riskMaxS2Label = new JLabel();
        riskMaxS1Unit = new JLabel();
        riskMaxS1Field = new JTextField();
        riskMaxS1Label = new JLabel();
        seuilInvestS1Label = new JLabel();
        seuilInvestS1Unit = new JLabel();

        setBackground(BacktestAnalysisLoader.colorBeige);
        setPreferredSize(new Dimension(545, scaleHeight(252)));

        contentPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        contentPanel.setBorder(
                BorderFactory.createTitledBorder(new SoftBevelBorder(SoftBevelBorder.RAISED), "", TitledBorder.DEFAULT_JUSTIFICATION,
                        TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), BacktestAnalysisLoader.colorGrey70));
        contentPanel.addMouseListener(new PanelHoverListener(this));

        code1Label.setBackground(BacktestAnalysisLoader.colorBeige);
        code1Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        code1Label.setText("Code1 :");
        code1Label.setToolTipText("Code d'un titre spécifique");
        code1Label.addMouseListener(new Code1HoverListener(this));

        code2Label.setBackground(BacktestAnalysisLoader.colorBeige);
        code2Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        code2Label.setText("Code2 :");
        code2Label.setToolTipText("Code ISIN d'un titre spécifique");
        code2Label.addMouseListener(new Code2HoverListener(this));

        code3Label.setBackground(BacktestAnalysisLoader.colorBeige);
        code3Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        code3Label.setText("Code3 :");
        code3Label.setToolTipText("Code ISIN d'un titre spécifique");
        code3Label.addMouseListener(new Code3HoverListener(this));

        code4Label.setBackground(BacktestAnalysisLoader.colorBeige);
        code4Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        code4Label.setText("Code4 :");
        code4Label.setToolTipText("Code ISIN d'un titre spécifique");
        code4Label.addMouseListener(new Code4HoverListener(this));

        code1Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        code1Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        code1Field.setForeground(BacktestAnalysisLoader.colorGreen);
        code1Field.setHorizontalAlignment(4);
        code1Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        code1Field.setPreferredSize(new Dimension(60, 20));
        code1Field.addActionListener(new Code1ActionListener(this));

        code2Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        code2Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        code2Field.setForeground(BacktestAnalysisLoader.colorGreen);
        code2Field.setHorizontalAlignment(4);
        code2Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        code2Field.setPreferredSize(new Dimension(60, 20));
        code2Field.addActionListener(new Code2ActionListener(this));

        code3Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        code3Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        code3Field.setForeground(BacktestAnalysisLoader.colorGreen);
        code3Field.setHorizontalAlignment(4);
        code3Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        code3Field.setPreferredSize(new Dimension(60, 20));
        code3Field.addActionListener(new Code3ActionListener(this));

        code4Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        code4Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        code4Field.setForeground(BacktestAnalysisLoader.colorGreen);
        code4Field.setHorizontalAlignment(4);
        code4Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        code4Field.setPreferredSize(new Dimension(60, 20));
        code4Field.addActionListener(new Code4ActionListener(this));

        maxRisk1Label.setBackground(BacktestAnalysisLoader.colorBeige);
        maxRisk1Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk1Label.setText("%RisqueMax1 :");
        maxRisk1Label.setToolTipText("%RisqueMax pour le titre Code1");
        maxRisk1Label.addMouseListener(new MaxRisk1HoverListener(this));

        maxRisk2Label.setBackground(BacktestAnalysisLoader.colorBeige);
        maxRisk2Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk2Label.setText("%RisqueMax2 :");
        maxRisk2Label.setToolTipText("%RisqueMax pour le titre Code2");
        maxRisk2Label.addMouseListener(new MaxRisk2HoverListener(this));

        maxRisk3Label.setBackground(BacktestAnalysisLoader.colorBeige);
        maxRisk3Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk3Label.setText("%RisqueMax3 :");
        maxRisk3Label.setToolTipText("%RisqueMax pour le titre Code3");
        maxRisk3Label.addMouseListener(new MaxRisk3HoverListener(this));

        maxRisk4Label.setBackground(BacktestAnalysisLoader.colorBeige);
        maxRisk4Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk4Label.setText("%RisqueMax4 :");
        maxRisk4Label.setToolTipText("%RisqueMax pour le titre Code4");
        maxRisk4Label.addMouseListener(new MaxRisk4HoverListener(this));

        maxRisk1Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        maxRisk1Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk1Field.setForeground(BacktestAnalysisLoader.colorGreen);
        maxRisk1Field.setHorizontalAlignment(4);
        maxRisk1Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        maxRisk1Field.setPreferredSize(new Dimension(60, 20));
        maxRisk1Field.addActionListener(new MaxRisk1ActionListener(this));

        maxRisk2Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        maxRisk2Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk2Field.setForeground(BacktestAnalysisLoader.colorGreen);
        maxRisk2Field.setHorizontalAlignment(4);
        maxRisk2Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        maxRisk2Field.setPreferredSize(new Dimension(60, 20));

        maxRisk3Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        maxRisk3Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk3Field.setForeground(BacktestAnalysisLoader.colorGreen);
        maxRisk3Field.setHorizontalAlignment(4);
        maxRisk3Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        maxRisk3Field.setPreferredSize(new Dimension(60, 20));

        maxRisk4Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        maxRisk4Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk4Field.setForeground(BacktestAnalysisLoader.colorGreen);
        maxRisk4Field.setHorizontalAlignment(4);
        maxRisk4Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        maxRisk4Field.setPreferredSize(new Dimension(60, 20));

        maxRisk2Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk2Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        maxRisk2Unit.setText("%");

        maxRisk1Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk1Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        maxRisk1Unit.setText("%");

        maxRisk3Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk3Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        maxRisk3Unit.setText("%");

        maxRisk4Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        maxRisk4Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        maxRisk4Unit.setText("%");

        typeLigneLabel.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        typeLigneLabel.setText("TypeLigne : ");
        typeLigneLabel.setToolTipText(
                "Ligne fixe si sortie sur stratégie (%Risque = 100% = 1). Ligne variable si sortie sur stop (%Risque < 100%). Ligne = Capital * %RisqueMax / %Risque");
        typeLigneLabel.addMouseListener(new TypeLigneHoverListener(this));

        modeCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        modeCombo.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        modeCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        modeCombo.setMaximumRowCount(4);
        modeCombo.setModel(new DefaultComboBoxModel(
                new String[]{ "0 : %Taille capital estimé (ligne fixe)", "1 : %Perte capital estimé (ligne variable)",
                              "2 : %Taille capital initial (ligne fixe)", "3 : %Perte capital initial (ligne variable)"}));
        modeCombo.setToolTipText("");
        modeCombo.setAutoscrolls(true);
        modeCombo.setBorder(null);
        modeCombo.setPreferredSize(new Dimension(120, 20));
        modeCombo.addActionListener(new ModeComboActionListener(this));

        seuilInvestS1Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        seuilInvestS1Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS1Field.setForeground(BacktestAnalysisLoader.colorGreen);
        seuilInvestS1Field.setHorizontalAlignment(4);
        seuilInvestS1Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        seuilInvestS1Field.setPreferredSize(new Dimension(60, 20));

        seuilInvestS2Label.setBackground(BacktestAnalysisLoader.colorBeige);
        seuilInvestS2Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS2Label.setText("%SeuilInvestS2 :");
        seuilInvestS2Label.setToolTipText("Niveau d'investissement maximal pour S2");
        seuilInvestS2Label.addMouseListener(new SeuilInvestS2HoverListener(this));

        seuilInvestS2Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        seuilInvestS2Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS2Field.setForeground(BacktestAnalysisLoader.colorGreen);
        seuilInvestS2Field.setHorizontalAlignment(4);
        seuilInvestS2Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        seuilInvestS2Field.setPreferredSize(new Dimension(60, 20));

        seuilInvestS2Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS2Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        seuilInvestS2Unit.setText("%");

        seuilInvestS3Label.setBackground(BacktestAnalysisLoader.colorBeige);
        seuilInvestS3Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS3Label.setText("%SeuilInvestS3 :");
        seuilInvestS3Label.setToolTipText("Niveau d'investissement maximal pour S3");
        seuilInvestS3Label.addMouseListener(new SeuilInvestS3HoverListener(this));

        seuilInvestS3Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        seuilInvestS3Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS3Field.setForeground(BacktestAnalysisLoader.colorGreen);
        seuilInvestS3Field.setHorizontalAlignment(4);
        seuilInvestS3Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        seuilInvestS3Field.setPreferredSize(new Dimension(60, 20));

        seuilInvestS3Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS3Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        seuilInvestS3Unit.setText("%");

        riskMaxS3Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS3Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        riskMaxS3Unit.setText("%");

        riskMaxS3Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        riskMaxS3Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS3Field.setForeground(BacktestAnalysisLoader.colorGreen);
        riskMaxS3Field.setHorizontalAlignment(4);
        riskMaxS3Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        riskMaxS3Field.setPreferredSize(new Dimension(60, 20));

        riskMaxS3Label.setBackground(BacktestAnalysisLoader.colorBeige);
        riskMaxS3Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS3Label.setText("%RisqueMaxS3 :");
        riskMaxS3Label.setToolTipText("%RisqueMax pour S3");
        riskMaxS3Label.addMouseListener(new RiskMaxS3HoverListener(this));

        riskMaxS2Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS2Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        riskMaxS2Unit.setText("%");

        riskMaxS2Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        riskMaxS2Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS2Field.setForeground(BacktestAnalysisLoader.colorGreen);
        riskMaxS2Field.setHorizontalAlignment(4);
        riskMaxS2Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        riskMaxS2Field.setPreferredSize(new Dimension(60, 20));

        riskMaxS2Label.setBackground(BacktestAnalysisLoader.colorBeige);
        riskMaxS2Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS2Label.setText("%RisqueMaxS2 :");
        riskMaxS2Label.setToolTipText("%RisqueMax pour S2");
        riskMaxS2Label.addMouseListener(new RiskMaxS2HoverListener(this));

        riskMaxS1Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS1Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        riskMaxS1Unit.setText("%");

        riskMaxS1Field.setBackground(BacktestAnalysisLoader.colorMintPale);
        riskMaxS1Field.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS1Field.setForeground(BacktestAnalysisLoader.colorGreen);
        riskMaxS1Field.setHorizontalAlignment(4);
        riskMaxS1Field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        riskMaxS1Field.setPreferredSize(new Dimension(60, 20));

        riskMaxS1Label.setBackground(BacktestAnalysisLoader.colorBeige);
        riskMaxS1Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        riskMaxS1Label.setText("%RisqueMaxS1 :");
        riskMaxS1Label.setToolTipText("%RisqueMax pour S1");
        riskMaxS1Label.addMouseListener(new RiskMaxS1HoverListener(this));

        seuilInvestS1Label.setBackground(BacktestAnalysisLoader.colorBeige);
        seuilInvestS1Label.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS1Label.setText("%SeuilInvestS1 :");
        seuilInvestS1Label.setToolTipText("Niveau d'investissement maximal pour S1");
        seuilInvestS1Label.addMouseListener(new SeuilInvestS1HoverListener(this));

        seuilInvestS1Unit.setFont(new Font("Tahoma", 0, scaleFontSize(11)));
        seuilInvestS1Unit.setForeground(BacktestAnalysisLoader.colorGreen);
        seuilInvestS1Unit.setText("%");

        modeCombo.setRenderer(new ModeComboRenderer(this));

        ToolTipManager.sharedInstance().registerComponent(contentPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        // layoutComponents recreates the constraints object and resets both cursors, so it does
        // not depend on any earlier layout state.
        layoutComponents();
        contentPanel.setVisible(true);
    }

    private static void placeholderOne() {
    }

    /**
     * Each highlight method sets its label's foreground to black and each unhighlight method sets
     * it to orange. They change color only, never text or tooltip, and are invoked by the hover
     * listeners on the event dispatch thread.
     */
    private void highlightSeuilInvestS1() {
        this.seuilInvestS1Label.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void unhighlightSeuilInvestS1() {
        this.seuilInvestS1Label.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightRiskMaxS1() {
        this.riskMaxS1Label.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void unhighlightRiskMaxS1() {
        this.riskMaxS1Label.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightRiskMaxS2() {
        this.riskMaxS2Label.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void unhighlightRiskMaxS2() {
        this.riskMaxS2Label.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightRiskMaxS3() {
        this.riskMaxS3Label.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void unhighlightRiskMaxS3() {
        this.riskMaxS3Label.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightSeuilInvestS3() {
        this.seuilInvestS3Label.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void unhighlightSeuilInvestS3() {
        this.seuilInvestS3Label.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightSeuilInvestS2() {
        this.seuilInvestS2Label.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void unhighlightSeuilInvestS2() {
        this.seuilInvestS2Label.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private static void placeholderTwo() {
    }

    private void highlightTypeLigne() {
        this.typeLigneLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void unhighlightTypeLigne() {
        this.typeLigneLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private static void placeholderThree() {
    }

    private void highlightMaxRisk4() {
        this.maxRisk4Label.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void unhighlightMaxRisk4() {
        this.maxRisk4Label.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightMaxRisk3() {
        this.maxRisk3Label.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void unhighlightMaxRisk3() {
        this.maxRisk3Label.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightMaxRisk2() {
        this.maxRisk2Label.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void unhighlightMaxRisk2() {
        this.maxRisk2Label.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightMaxRisk1() {
        this.maxRisk1Label.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void unhighlightMaxRisk1() {
        this.maxRisk1Label.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private static void placeholderFour() {
    }

    private static void placeholderFive() {
    }

    private static void placeholderSix() {
    }

    private static void placeholderSeven() {
    }

    private void highlightCode4() {
        this.code4Label.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void unhighlightCode4() {
        this.code4Label.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightCode3() {
        this.code3Label.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void unhighlightCode3() {
        this.code3Label.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightCode2() {
        this.code2Label.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void unhighlightCode2() {
        this.code2Label.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightCode1() {
        this.code1Label.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void unhighlightCode1() {
        this.code1Label.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    /**
     * Hides all ten "%" unit labels, and nothing in this class shows them again. GridBagLayout
     * leaves out invisible components when it computes cell sizes, so the unit columns collapse on
     * the next layout pass.
     */
    public final void hidePercentSigns() {
        this.maxRisk2Unit.setVisible(false);
        this.maxRisk1Unit.setVisible(false);
        this.maxRisk3Unit.setVisible(false);
        this.maxRisk4Unit.setVisible(false);
        this.riskMaxS1Unit.setVisible(false);
        this.riskMaxS2Unit.setVisible(false);
        this.riskMaxS3Unit.setVisible(false);
        this.seuilInvestS1Unit.setVisible(false);
        this.seuilInvestS2Unit.setVisible(false);
        this.seuilInvestS3Unit.setVisible(false);
    }

    /**
     * Fills every field from the static AppState values. Documents are swapped before the matching
     * setText calls, code strings lose their parenthesized suffix, fractions are shown as
     * percentages, and zero values appear as blank fields. In top-level mode each call installs
     * new documents again, so the contents always come from AppState, not from earlier typing.
     */
    public final void loadFromParams() {
        // getAdvancedParamGridRef() must return non-null whenever this method runs, because it is
        // called on each check here. The checks read isTopLevel() live, not the static
        // advancedMode that decided the layout, so the two can disagree.
        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            // setDocument installs an empty document, so any text the field held is dropped. This
            // field's setText call comes later in the method.
            this.code1Field.setDocument(new SymbolDocument());
        }

        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            this.code2Field.setDocument(new SymbolDocument());
        }

        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            this.code3Field.setDocument(new SymbolDocument());
        }

        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            this.code4Field.setDocument(new SymbolDocument());
        }

        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            this.maxRisk1Field.setDocument(new NumericDocument());
        }

        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            this.maxRisk2Field.setDocument(new NumericDocument());
        }

        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            this.maxRisk3Field.setDocument(new NumericDocument());
        }

        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            this.maxRisk4Field.setDocument(new NumericDocument());
        }

        // a security code other than S1/S2/S3 is shown without its "(...)" suffix
        if (AppState.code1.length() > 0 && !AppState.code1.equals("S1") && !AppState.code1.equals("S2") && !AppState.code1
                .equals("S3")) {
            // The text before the first "(" is kept and trimmed. For a stored code "XYZ (abc)",
            // indexOf returns 4, substring gives "XYZ " and trim gives "XYZ". A stored code that
            // is non-empty, not S1 to S3 and contains no "(" makes indexOf return -1, and
            // substring(0, -1) then throws StringIndexOutOfBoundsException. A null AppState.code1
            // throws NullPointerException at length().
            this.code1Field.setText(AppState.code1.substring(0, AppState.code1.indexOf("(")).trim());
        } else {
            // An empty code, or exactly "S1", "S2" or "S3", is shown unchanged. The comparisons
            // are case-sensitive, so "s1" goes to the substring branch above.
            this.code1Field.setText(AppState.code1);
        }

        if (AppState.code2.length() > 0 && !AppState.code2.equals("S1") && !AppState.code2.equals("S2") && !AppState.code2
                .equals("S3")) {
            this.code2Field.setText(AppState.code2.substring(0, AppState.code2.indexOf("(")).trim());
        } else {
            this.code2Field.setText(AppState.code2);
        }

        if (AppState.code3.length() > 0 && !AppState.code3.equals("S1") && !AppState.code3.equals("S2") && !AppState.code3
                .equals("S3")) {
            this.code3Field.setText(AppState.code3.substring(0, AppState.code3.indexOf("(")).trim());
        } else {
            this.code3Field.setText(AppState.code3);
        }

        if (AppState.code4.length() > 0 && !AppState.code4.equals("S1") && !AppState.code4.equals("S2") && !AppState.code4
                .equals("S3")) {
            this.code4Field.setText(AppState.code4.substring(0, AppState.code4.indexOf("(")).trim());
        } else {
            this.code4Field.setText(AppState.code4);
        }

        // Only a value equal to 0.0 is shown blank, and negative zero compares equal too. Any
        // other value, including a negative one, goes through formatPercent, so a blank field and
        // a stored zero look the same.
        if (AppState.pcRisqueMax1 == 0.0D) {
            this.maxRisk1Field.setText("");
        } else {
            // Stored values are fractions: 0.025 becomes 2.5 before EntryMerger.formatPercent
            // turns it into the field's text.
            this.maxRisk1Field.setText(EntryMerger.formatPercent(AppState.pcRisqueMax1 * 100.0D));
        }

        if (AppState.pcRisqueMax2 == 0.0D) {
            this.maxRisk2Field.setText("");
        } else {
            this.maxRisk2Field.setText(EntryMerger.formatPercent(AppState.pcRisqueMax2 * 100.0D));
        }

        if (AppState.pcRisqueMax3 == 0.0D) {
            this.maxRisk3Field.setText("");
        } else {
            this.maxRisk3Field.setText(EntryMerger.formatPercent(AppState.pcRisqueMax3 * 100.0D));
        }

        if (AppState.pcRisqueMax4 == 0.0D) {
            this.maxRisk4Field.setText("");
        } else {
            this.maxRisk4Field.setText(EntryMerger.formatPercent(AppState.pcRisqueMax4 * 100.0D));
        }

        // AppState.typeLigne must be between -1 and 3, since the model holds four entries. Any
        // other value makes JComboBox throw IllegalArgumentException. Selecting an item notifies
        // the ModeComboActionListener added in the constructor, so it runs while the values are
        // being loaded.
        this.modeCombo.setSelectedIndex(AppState.typeLigne);
        // The risk-max and %SeuilInvest fields get their NumericDocument here, before their setText
        // calls further down. Moving these below the setText calls would discard the loaded text.
        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            this.riskMaxS1Field.setDocument(new NumericDocument());
        }

        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            this.riskMaxS2Field.setDocument(new NumericDocument());
        }

        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            this.riskMaxS3Field.setDocument(new NumericDocument());
        }

        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            this.seuilInvestS1Field.setDocument(new NumericDocument());
        }

        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            this.seuilInvestS2Field.setDocument(new NumericDocument());
        }

        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            this.seuilInvestS3Field.setDocument(new NumericDocument());
        }

        // The %SeuilInvest fields follow the same rule as the %RisqueMax ones. An exact zero shows
        // blank; otherwise the fraction times 100 is formatted, so a stored 0.5 is passed as 50.0.
        if (AppState.pcSeuilInvestS1 == 0.0D) {
            this.seuilInvestS1Field.setText("");
        } else {
            this.seuilInvestS1Field.setText(EntryMerger.formatPercent(AppState.pcSeuilInvestS1 * 100.0D));
        }

        if (AppState.pcSeuilInvestS2 == 0.0D) {
            this.seuilInvestS2Field.setText("");
        } else {
            this.seuilInvestS2Field.setText(EntryMerger.formatPercent(AppState.pcSeuilInvestS2 * 100.0D));
        }

        if (AppState.pcSeuilInvestS3 == 0.0D) {
            this.seuilInvestS3Field.setText("");
        } else {
            this.seuilInvestS3Field.setText(EntryMerger.formatPercent(AppState.pcSeuilInvestS3 * 100.0D));
        }

        // These setText calls run after the NumericDocument swaps above, so the formatted text
        // ends up in the new documents and is not discarded.
        if (AppState.pcRisqueMaxS1 == 0.0D) {
            this.riskMaxS1Field.setText("");
        } else {
            this.riskMaxS1Field.setText(EntryMerger.formatPercent(AppState.pcRisqueMaxS1 * 100.0D));
        }

        if (AppState.pcRisqueMaxS2 == 0.0D) {
            this.riskMaxS2Field.setText("");
        } else {
            this.riskMaxS2Field.setText(EntryMerger.formatPercent(AppState.pcRisqueMaxS2 * 100.0D));
        }

        if (AppState.pcRisqueMaxS3 == 0.0D) {
            this.riskMaxS3Field.setText("");
        } else {
            this.riskMaxS3Field.setText(EntryMerger.formatPercent(AppState.pcRisqueMaxS3 * 100.0D));
        }

    }

    /**
     * Returns the live field, not a copy of its text. A caller that reads or changes it acts on
     * the component shown on the panel.
     */
    public final JTextField getCode1Field() {
        return this.code1Field;
    }

    public final JTextField getCode2Field() {
        return this.code2Field;
    }

    public final JTextField getCode3Field() {
        return this.code3Field;
    }

    public final JTextField getCode4Field() {
        return this.code4Field;
    }

    /**
     * Returns maxRisk1Field, the field beside "%RisqueMax1 :" that loadFromParams fills from
     * AppState.pcRisqueMax1.
     */
    public final JTextField getRateField() {
        return this.maxRisk1Field;
    }

    /**
     * Returns maxRisk2Field, the %RisqueMax2 field filled from AppState.pcRisqueMax2.
     */
    public final JTextField getFeeField() {
        return this.maxRisk2Field;
    }

    /**
     * Returns maxRisk3Field, the %RisqueMax3 field filled from AppState.pcRisqueMax3.
     */
    public final JTextField getCapitalRiskField() {
        return this.maxRisk3Field;
    }

    /**
     * Returns maxRisk4Field, the %RisqueMax4 field filled from AppState.pcRisqueMax4.
     */
    public final JTextField getExitField() {
        return this.maxRisk4Field;
    }

    /**
     * Returns modeCombo, the TypeLigne selector whose index loadFromParams sets from
     * AppState.typeLigne.
     */
    public final JComboBox getPortfolioCombo() {
        return this.modeCombo;
    }

    /**
     * This only replaces the stored reference. The combo already added to the panel, with its
     * renderer and listener, stays on screen, and getPortfolioCombo then returns a component that is
     * not displayed.
     */
    private void setModeCombo(JComboBox modeCombo) {
        this.modeCombo = modeCombo;
    }

    /**
     * Returns riskMaxS1Field, the "%RisqueMaxS1 :" field filled from AppState.pcRisqueMaxS1.
     */
    public final JTextField getExit3Field() {
        return this.riskMaxS1Field;
    }

    /**
     * Returns riskMaxS2Field, the "%RisqueMaxS2 :" field filled from AppState.pcRisqueMaxS2.
     */
    public final JTextField getUnitField() {
        return this.riskMaxS2Field;
    }

    /**
     * Returns riskMaxS3Field, the "%RisqueMaxS3 :" field filled from AppState.pcRisqueMaxS3.
     */
    public final JTextField getPeriodField() {
        return this.riskMaxS3Field;
    }

    /**
     * Returns seuilInvestS1Field, the "%SeuilInvestS1 :" field filled from
     * AppState.pcSeuilInvestS1.
     */
    public final JTextField getTrackerField() {
        return this.seuilInvestS1Field;
    }

    /**
     * Returns seuilInvestS2Field, the "%SeuilInvestS2 :" field filled from
     * AppState.pcSeuilInvestS2.
     */
    public final JTextField getExit1Field() {
        return this.seuilInvestS2Field;
    }

    /**
     * Returns seuilInvestS3Field, the "%SeuilInvestS3 :" field filled from
     * AppState.pcSeuilInvestS3.
     */
    public final JTextField getExit2Field() {
        return this.seuilInvestS3Field;
    }

    /**
     * Adds the component with the current state of the shared constraints. A JPanel starts with a
     * FlowLayout, so the first call switches the container to GridBagLayout before anything is
     * added. Later calls find GridBagLayout already installed and only add.
     */
    private void addToGrid(Container container, Component component) {
        if (!(container.getLayout() instanceof GridBagLayout)) {
            container.setLayout(new GridBagLayout());
        }

        container.add(component, constraints);
    }

    // the bottom inset is always 0 and gridwidth is reset to 1
    private void setConstraints(int gridx, int gridy, double weightx, double weighty,
                                int insetTop, int insetLeft, int insetBottom, int insetRight) {
        // Overwrites only position, weights, insets and gridwidth; fill, ipadx, ipady and anchor
        // keep whatever the shared object already holds. For example, setConstraints(1, 0, 1.0,
        // 0.0, 15, 10, 0, 10) puts the next component at gridx 1, gridy 0, with insets of 15 on
        // top and 10 on each side.
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.weightx = weightx;
        constraints.weighty = weighty;
        constraints.insets = new Insets(insetTop, insetLeft, 0, insetRight);
        constraints.gridwidth = 1;
    }

    /**
     * Runs the same placement sequence as the end of the constructor. It starts from a fresh
     * constraints object, so anchor stays at its default for every component except the filler
     * added last.
     */
    private void layoutComponents() {
        constraints = new GridBagConstraints();
        constraints.fill = 2;
        constraints.ipadx = 0;
        constraints.ipady = 0;
        constraints.gridwidth = 1;
        gridRow = 0;
        gridCol = 0;
        setConstraints(gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, code1Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 10);
        addToGrid(contentPanel, code1Field);
        ++gridRow;
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, maxRisk1Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(contentPanel, maxRisk1Field);

        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 10);
        constraints.gridwidth = 0;
        addToGrid(contentPanel, maxRisk1Unit);
        gridRow = 0;
        ++gridCol;
        setConstraints(gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, code2Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 10);
        addToGrid(contentPanel, code2Field);
        ++gridRow;
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, maxRisk2Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(contentPanel, maxRisk2Field);

        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 10);
        constraints.gridwidth = 0;
        addToGrid(contentPanel, maxRisk2Unit);
        gridRow = 0;
        ++gridCol;
        setConstraints(gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, code3Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 10);
        addToGrid(contentPanel, code3Field);
        ++gridRow;
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, maxRisk3Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(contentPanel, maxRisk3Field);

        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 10);
        constraints.gridwidth = 0;
        addToGrid(contentPanel, maxRisk3Unit);
        gridRow = 0;
        ++gridCol;
        setConstraints(gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, code4Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 10);
        addToGrid(contentPanel, code4Field);
        ++gridRow;
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, maxRisk4Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(contentPanel, maxRisk4Field);

        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 10);
        constraints.gridwidth = 0;
        addToGrid(contentPanel, maxRisk4Unit);
        gridRow = 0;
        ++gridCol;
        setConstraints(gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, typeLigneLabel);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 330);
        constraints.gridwidth = 0;
        addToGrid(contentPanel, modeCombo);
        gridRow = 0;
        ++gridCol;
        setConstraints(gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, seuilInvestS1Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(contentPanel, seuilInvestS1Field);

        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 0);
        addToGrid(contentPanel, seuilInvestS1Unit);
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, seuilInvestS2Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(contentPanel, seuilInvestS2Field);

        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 0);
        addToGrid(contentPanel, seuilInvestS2Unit);
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, seuilInvestS3Label);
        if (advancedMode) {
            setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
            addToGrid(contentPanel, seuilInvestS3Field);
            setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 20);
            constraints.gridwidth = 0;
            addToGrid(contentPanel, seuilInvestS3Unit);
        } else {
            setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 20);
            constraints.gridwidth = 0;
            addToGrid(contentPanel, seuilInvestS3Field);
        }

        gridRow = 0;
        ++gridCol;
        setConstraints(gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, riskMaxS1Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(contentPanel, riskMaxS1Field);

        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 0);
        addToGrid(contentPanel, riskMaxS1Unit);
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, riskMaxS2Label);
        setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
        addToGrid(contentPanel, riskMaxS2Field);

        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 0);
        addToGrid(contentPanel, riskMaxS2Unit);
        setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 20, 0, 0);
        addToGrid(contentPanel, riskMaxS3Label);
        if (advancedMode) {
            setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 0);
            addToGrid(contentPanel, riskMaxS3Field);

            setConstraints(++gridRow, gridCol, 0.0D, 0.0D, 15, 5, 0, 20);
            constraints.gridwidth = 0;
            addToGrid(contentPanel, riskMaxS3Unit);
        } else {
            setConstraints(++gridRow, gridCol, 1.0D, 0.0D, 15, 10, 0, 20);
            constraints.gridwidth = 0;
            addToGrid(contentPanel, riskMaxS3Field);
        }

        gridRow = 0;
        // As in the constructor, the filler goes on its own line below the S1 to S3 risk fields,
        // at gridx 0.
        setConstraints(gridRow, ++gridCol, 0.0D, 1.0D, 80, 0, 0, 0);
        constraints.anchor = 20;
        fillerLabel = new JLabel();
        addToGrid(contentPanel, fillerLabel);
    }

    /**
     * Listeners des libellés. Dans ce panneau les méthodes highlight mettent le libellé en noir et
     * unhighlight en orange : l'entrée de la souris appelle donc unhighlight (orange) et la sortie
     * highlight (noir), comme le survol des autres onglets.
     */
    private static class Code1HoverListener extends java.awt.event.MouseAdapter {

        /**
         * The panel whose label this listener recolors. One listener instance is created per
         * label, and it never changes after construction.
         */
        private final JPanelParamOngletCapitalGrid adaptee;

        Code1HoverListener(JPanelParamOngletCapitalGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhighlightCode1();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightCode1();
        }
    }

    private static class Code2HoverListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletCapitalGrid adaptee;

        Code2HoverListener(JPanelParamOngletCapitalGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhighlightCode2();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightCode2();
        }
    }

    private static class Code3HoverListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletCapitalGrid adaptee;

        Code3HoverListener(JPanelParamOngletCapitalGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhighlightCode3();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightCode3();
        }
    }

    private static class Code4HoverListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletCapitalGrid adaptee;

        Code4HoverListener(JPanelParamOngletCapitalGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhighlightCode4();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightCode4();
        }
    }

    private static class MaxRisk1HoverListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletCapitalGrid adaptee;

        MaxRisk1HoverListener(JPanelParamOngletCapitalGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhighlightMaxRisk1();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightMaxRisk1();
        }
    }

    private static class MaxRisk2HoverListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletCapitalGrid adaptee;

        MaxRisk2HoverListener(JPanelParamOngletCapitalGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhighlightMaxRisk2();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightMaxRisk2();
        }
    }

    private static class MaxRisk3HoverListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletCapitalGrid adaptee;

        MaxRisk3HoverListener(JPanelParamOngletCapitalGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhighlightMaxRisk3();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightMaxRisk3();
        }
    }

    private static class MaxRisk4HoverListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletCapitalGrid adaptee;

        MaxRisk4HoverListener(JPanelParamOngletCapitalGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhighlightMaxRisk4();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightMaxRisk4();
        }
    }

    /**
     * This listener is attached to the TypeLigne label only, not to the combo, so hovering the
     * combo leaves the label's color unchanged.
     */
    private static class TypeLigneHoverListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletCapitalGrid adaptee;

        TypeLigneHoverListener(JPanelParamOngletCapitalGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhighlightTypeLigne();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightTypeLigne();
        }
    }

    private static class SeuilInvestS1HoverListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletCapitalGrid adaptee;

        SeuilInvestS1HoverListener(JPanelParamOngletCapitalGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhighlightSeuilInvestS1();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightSeuilInvestS1();
        }
    }

    private static class SeuilInvestS2HoverListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletCapitalGrid adaptee;

        SeuilInvestS2HoverListener(JPanelParamOngletCapitalGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhighlightSeuilInvestS2();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightSeuilInvestS2();
        }
    }

    private static class SeuilInvestS3HoverListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletCapitalGrid adaptee;

        SeuilInvestS3HoverListener(JPanelParamOngletCapitalGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhighlightSeuilInvestS3();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightSeuilInvestS3();
        }
    }

    private static class RiskMaxS1HoverListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletCapitalGrid adaptee;

        RiskMaxS1HoverListener(JPanelParamOngletCapitalGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhighlightRiskMaxS1();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightRiskMaxS1();
        }
    }

    private static class RiskMaxS2HoverListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletCapitalGrid adaptee;

        RiskMaxS2HoverListener(JPanelParamOngletCapitalGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhighlightRiskMaxS2();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightRiskMaxS2();
        }
    }

    private static class RiskMaxS3HoverListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletCapitalGrid adaptee;

        RiskMaxS3HoverListener(JPanelParamOngletCapitalGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.unhighlightRiskMaxS3();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightRiskMaxS3();
        }
    }

    /**
     * Listeners sans effet : le panneau, la validation des champs Code et %RisqueMax1, le choix du
     * TypeLigne.
     */
    private static class PanelHoverListener extends java.awt.event.MouseAdapter {

        PanelHoverListener(JPanelParamOngletCapitalGrid adaptee) {
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            placeholderOne();
        }
    }

    private static class Code1ActionListener implements java.awt.event.ActionListener {

        Code1ActionListener(JPanelParamOngletCapitalGrid adaptee) {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            placeholderTwo();
        }
    }

    private static class Code2ActionListener implements java.awt.event.ActionListener {

        Code2ActionListener(JPanelParamOngletCapitalGrid adaptee) {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            placeholderThree();
        }
    }

    private static class Code3ActionListener implements java.awt.event.ActionListener {

        Code3ActionListener(JPanelParamOngletCapitalGrid adaptee) {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            placeholderFour();
        }
    }

    private static class Code4ActionListener implements java.awt.event.ActionListener {

        Code4ActionListener(JPanelParamOngletCapitalGrid adaptee) {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            placeholderFive();
        }
    }

    private static class MaxRisk1ActionListener implements java.awt.event.ActionListener {

        MaxRisk1ActionListener(JPanelParamOngletCapitalGrid adaptee) {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            placeholderSix();
        }
    }

    private static class ModeComboActionListener implements java.awt.event.ActionListener {

        ModeComboActionListener(JPanelParamOngletCapitalGrid adaptee) {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            placeholderSeven();
        }
    }

    /**
     * Liste du TypeLigne : texte dans la couleur de la liste déroulante, l'élément choisi sur fond
     * beige.
     */
    private static class ModeComboRenderer extends javax.swing.DefaultListCellRenderer {

        /**
         * The panel argument is accepted but not stored. Painting depends only on the list's
         * colors and the shared beige.
         */
        ModeComboRenderer(JPanelParamOngletCapitalGrid adaptee) {
        }

        @Override
        public Component getListCellRendererComponent(javax.swing.JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // The superclass call sets the cell text from value, one of the four mode strings, and
            // applies the default selection colors. The two calls that follow then replace those
            // colors.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Text always uses the list's foreground, so selected and unselected items share one
            // text color.
            setForeground(list.getForeground());
            // The selected item is painted beige instead of the look-and-feel selection color; the
            // other items take the list background.
            setBackground(isSelected ? BacktestAnalysisLoader.colorBeige : list.getBackground());
            // DefaultListCellRenderer is itself a JLabel, and this same instance is returned for
            // every cell. Each call therefore sets both colors, so nothing carries over from the
            // previous cell.
            return this;
        }
    }

    /**
     * Lancement autonome : le panneau seul dans une fenêtre, en mode aperçu (tailles fixes, sans
     * BackCall).
     */
    private static class StartupRunnable implements Runnable {

        @Override
        public void run() {
            // previewMode is read by the constructor, so it is set before the panel is built.
            previewMode = true;
            // The frame is titled "Capital" and holds only this panel.
            javax.swing.JFrame frame = new javax.swing.JFrame("Capital");
            frame.getContentPane().add(new JPanelParamOngletCapitalGrid());
            // Closing the window disposes this frame only; it does not exit the JVM.
            frame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
            // pack sizes the frame so its content fits the panel's preferred size, 545 by 252 in
            // preview mode, plus the frame's decorations.
            frame.pack();
            frame.setVisible(true);
        }
    }
}
