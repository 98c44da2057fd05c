/*
 * Shows a settings panel of five combo boxes (trace, EUR conversion, memory optimisation, market
 * type, lot size) and two right-aligned text fields (analysis count, edition version) on a beige
 * background. The constructor runs initComponents to build and lay out the widgets, then
 * loadSettings to copy the stored values from AppState and BackCall into them, and only then
 * decides whether the lot-size row is shown. Each combo's selected index is the stored setting
 * itself, so item order must match the stored numbers. Label hover colours come from paired
 * highlight and reset methods, and a market-type change reruns the lot-size visibility check.
 */
package gen.jpanel.parametres.avance;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.utl.IntegerDocument;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

/**
 * Every component is created in initComponents, so each field is null until that call returns, and
 * loadSettings would fail if it ran first.
 */
public final class AdvancedSettingsPanel extends JPanel {
    private JComboBox convEurCombo;
    private JComboBox optMemCombo;
    /**
     * Unlike the private combos, this one and marketTypeCombo are package-private, as are all the
     * labels, so other classes in this package can reach them directly.
     */
    JComboBox lotSizeCombo;
    private JComboBox traceCombo;
    JComboBox marketTypeCombo;
    JLabel convEurLabel;
    JLabel nbAnalyseLabel;
    JLabel optMemLabel;
    JLabel lotSizeLabel;
    JLabel traceLabel;
    JLabel marketTypeLabel;
    JLabel versionLabel;
    private JPanel contentPanel;
    private JTextField nbAnalyseField;
    private JTextField versionField;

    /**
     * The three steps must stay in this order: widgets exist only after initComponents, and the
     * visibility test reads the market-type index that loadSettings has just set.
     */
    public AdvancedSettingsPanel() {
        super();
        initComponents();
        loadSettings();
        // The lot size only applies to the currency market (index 1)
        if (marketTypeCombo.getSelectedIndex() != 0) {
            lotSizeLabel.setVisible(true);
            lotSizeCombo.setVisible(true);
        } else {
            lotSizeLabel.setVisible(false);
            lotSizeCombo.setVisible(false);
        }
    }

    /**
     * Builds every widget, gives each its colours, scaled font, tooltip and listeners, arranges
     * them in contentPanel with a GroupLayout, then places contentPanel in this panel and sets the
     * shared tooltip timings.
     */
    private void initComponents() {
        contentPanel = new JPanel();
        traceLabel = new JLabel();
        traceCombo = new JComboBox();
        convEurLabel = new JLabel();
        optMemLabel = new JLabel();
        optMemCombo = new JComboBox();
        marketTypeLabel = new JLabel();
        marketTypeCombo = new JComboBox();
        lotSizeLabel = new JLabel();
        lotSizeCombo = new JComboBox();
        nbAnalyseField = new JTextField();
        nbAnalyseLabel = new JLabel();
        versionLabel = new JLabel();
        versionField = new JTextField();
        convEurCombo = new JComboBox();
        //======== this ========
        setBackground(BacktestAnalysisLoader.colorBeige);
        // The width 545 matches the preferred width that the outer layout gives contentPanel
        // further down.
        setPreferredSize(new Dimension(545, 200));
        //======== contentPanel ========
        contentPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        contentPanel.setPreferredSize(new Dimension(585, 143));
        // This call replaces the size set just above, so only the height scaled by
        // AppState.scaleWithC takes effect; the width stays a fixed 585.
        contentPanel.setPreferredSize(new Dimension(585, AppState.scaleWithC(143)));
        contentPanel.setRequestFocusEnabled(false);
        // Each listener here and below is built with this panel as its argument; the labels get
        // mouse listeners and the combos and fields get item or action listeners.
        contentPanel.addMouseListener(new MainPanelMouseListener(this));
        //---- traceLabel ----
        traceLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        // All fonts use AppState.scaleWithB on a base size of 11, so text size follows the same
        // scaling as the panel height.
        traceLabel.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        traceLabel.setText("Trace :");
        traceLabel.setToolTipText("0 : sans trace, 1 : avec trace");
        traceLabel.addMouseListener(new TraceLabelMouseListener(this));
        //---- traceCombo ----
        traceCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        traceCombo.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        traceCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        // The selected index is the stored setting, read from AppState.trace in loadSettings.
        // The "0 :" and "1 :" prefixes must follow the item order.
        traceCombo.setModel(new DefaultComboBoxModel<>(new String[] {
                "0 : sans trace",
                "1 : avec trace"
        }));
        traceCombo.setAutoscrolls(true);
        traceCombo.setBorder(null);
        // With focus turned off the combo can't be reached by keyboard, so it is changed only with
        // the mouse; optMemCombo and lotSizeCombo don't set this and stay focusable.
        traceCombo.setFocusable(false);
        traceCombo.setMinimumSize(new Dimension(99, 20));
        traceCombo.setPreferredSize(new Dimension(112, 20));
        // A JComboBox sends two item events per change, one DESELECTED and one SELECTED, so
        // whatever this listener does runs twice for each new choice.
        traceCombo.addItemListener(new TraceItemListener(this));
        //---- convEurLabel ----
        convEurLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        convEurLabel.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        convEurLabel.setText("ConvEur :");
        convEurLabel.setToolTipText("1 : avec conversion des transactions en euros, 0 : sans conversion");
        convEurLabel.addMouseListener(new ConvEurLabelMouseListener(this));
        //---- optMemLabel ----
        optMemLabel.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        optMemLabel.setText("OptMem :");
        optMemLabel.setToolTipText("1 : avec optimisation m\u00e9moire, 0 sans ");
        optMemLabel.addMouseListener(new OptMemLabelMouseListener(this));
        //---- optMemCombo ----
        optMemCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        optMemCombo.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        optMemCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        optMemCombo.setModel(new DefaultComboBoxModel<>(new String[] {
                "0 : sans optimisation m\u00e9moire",
                "1 : avec optimisation m\u00e9moire"
        }));
        optMemCombo.setToolTipText("");
        optMemCombo.setBorder(null);
        optMemCombo.setMinimumSize(new Dimension(182, 20));
        optMemCombo.setPreferredSize(new Dimension(182, 20));
        //---- marketTypeLabel ----
        marketTypeLabel.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        marketTypeLabel.setText("TypeMarch\u00e9 : ");
        marketTypeLabel.setToolTipText("0 : march\u00e9 des actions, 1 : march\u00e9 des devises");
        marketTypeLabel.addMouseListener(new MarketTypeLabelMouseListener(this));
        //---- marketTypeCombo ----
        marketTypeCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        marketTypeCombo.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        marketTypeCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        marketTypeCombo.setModel(new DefaultComboBoxModel<>(new String[] {
                "0 : actions",
                "1 : devises"
        }));
        marketTypeCombo.setToolTipText("");
        marketTypeCombo.setAutoscrolls(true);
        marketTypeCombo.setBorder(null);
        // Read back as 0 for stocks and 1 for currencies; loadSettings takes the index from
        // AppState.typeMarche and the lot-size visibility test compares it with 0.
        marketTypeCombo.setFocusable(false);
        marketTypeCombo.setMinimumSize(new Dimension(82, 20));
        marketTypeCombo.setPreferredSize(new Dimension(112, 20));
        // The item listener is the hook for changes in market type; marketTypeItemMarketType,
        // further down, recomputes lot-size visibility from the current index.
        marketTypeCombo.addItemListener(new MarketTypeItemListener(this));
        marketTypeCombo.addActionListener(new MarketTypeActionListener(this));
        //---- lotSizeLabel ----
        lotSizeLabel.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        lotSizeLabel.setText("TailleLot : ");
        lotSizeLabel.setToolTipText("Taille de lot dans la devise de base XXX d'une paire XXXYYY (Forex)");
        lotSizeLabel.addMouseListener(new LotSizeLabelMouseListener(this));
        //---- lotSizeCombo ----
        lotSizeCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        lotSizeCombo.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        lotSizeCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        // The index stored in AppState.tailleLot picks the lot amount: 0 gives 1 000 and 4 gives
        // 100 000, so a stored value of 2 shows "2 : 10 000". Only indices 0 to 4 are valid.
        lotSizeCombo.setModel(new DefaultComboBoxModel<>(new String[] {
                "0 : 1 000",
                "1 : 5 000",
                "2 : 10 000",
                "3 : 50 000",
                "4 : 100 000"
        }));
        lotSizeCombo.setToolTipText("");
        lotSizeCombo.setAutoscrolls(true);
        lotSizeCombo.setBorder(null);
        lotSizeCombo.setPreferredSize(new Dimension(112, 20));
        //---- nbAnalyseField ----
        nbAnalyseField.setBackground(BacktestAnalysisLoader.colorMintPale);
        nbAnalyseField.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        nbAnalyseField.setForeground(BacktestAnalysisLoader.colorGreen);
        nbAnalyseField.setHorizontalAlignment(SwingConstants.RIGHT);
        // An empty one-pixel border drops the usual text-field frame and keeps a one-pixel inset
        // around the number.
        nbAnalyseField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        nbAnalyseField.setPreferredSize(new Dimension(46, 16));
        // A JTextField fires its action listener when Enter is pressed in it, not on each
        // keystroke.
        nbAnalyseField.addActionListener(new NbAnalyseFieldActionListener(this));
        //---- nbAnalyseLabel ----
        nbAnalyseLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        nbAnalyseLabel.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        nbAnalyseLabel.setText("NbAnalyse :");
        nbAnalyseLabel.setToolTipText("Nombre d'analyses de backtesting lanc\u00e9es");
        nbAnalyseLabel.addMouseListener(new NbAnalyseLabelMouseListener(this));
        //---- versionLabel ----
        versionLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        versionLabel.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        versionLabel.setText("VersionEdition :");
        versionLabel.setToolTipText("Version d'IsoBacktest");
        versionLabel.addMouseListener(new VersionLabelMouseListener(this));
        //---- versionField ----
        versionField.setBackground(BacktestAnalysisLoader.colorMintPale);
        versionField.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        versionField.setForeground(BacktestAnalysisLoader.colorGreen);
        versionField.setHorizontalAlignment(SwingConstants.RIGHT);
        versionField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        versionField.setPreferredSize(new Dimension(58, 16));
        // Clicking the field no longer asks for focus, but keyboard traversal can still give it
        // focus.
        versionField.setRequestFocusEnabled(false);
        versionField.addActionListener(new VersionFieldActionListener(this));
        //---- convEurCombo ----
        convEurCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        convEurCombo.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        convEurCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        // The index, 0 without and 1 with EUR conversion, is what AppState.convEur holds.
        convEurCombo.setModel(new DefaultComboBoxModel<>(new String[] {
                "0 : sans conversion EUR",
                "1 : avec conversion EUR"
        }));
        convEurCombo.setAutoscrolls(true);
        convEurCombo.setBorder(null);
        convEurCombo.setFocusable(false);
        convEurCombo.setMinimumSize(new Dimension(99, 20));
        convEurCombo.setPreferredSize(new Dimension(112, 20));
        convEurCombo.addItemListener(new ConvEurItemListener(this));

        // The grid has four rows: market type with lot size, trace with memory optimisation, EUR
        // conversion with analysis count, and the version alone.
        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        // Horizontally there are two branches from the left margin: the wide one holds two label
        // columns and two widget columns, and the other holds the convEur and version labels with
        // versionField, kept narrow by the fixed 382-pixel gap after it.
        contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup()
                        .addGroup(contentPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(contentPanelLayout.createParallelGroup()
                                        .addGroup(contentPanelLayout.createSequentialGroup()
                                                .addGroup(contentPanelLayout.createParallelGroup()
                                                        .addComponent(marketTypeLabel)
                                                        .addComponent(traceLabel))
                                                .addGap(9, 9, 9)
                                                .addGroup(contentPanelLayout.createParallelGroup()
                                                        .addComponent(marketTypeCombo, 0, 180, Short.MAX_VALUE)
                                                        .addComponent(traceCombo, 0, 180, Short.MAX_VALUE)
                                                        .addComponent(convEurCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                .addGap(18, 18, 18)
                                                .addGroup(contentPanelLayout.createParallelGroup()
                                                        .addComponent(lotSizeLabel)
                                                        .addComponent(optMemLabel)
                                                        .addComponent(nbAnalyseLabel))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(contentPanelLayout.createParallelGroup()
                                                        .addGroup(contentPanelLayout.createSequentialGroup()
                                                                .addGroup(contentPanelLayout.createParallelGroup()
                                                                        .addComponent(lotSizeCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .addGroup(contentPanelLayout.createSequentialGroup()
                                                                                .addComponent(nbAnalyseField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                .addGap(67, 67, 67)))
                                                                .addGap(50, 50, 50))
                                                        .addGroup(contentPanelLayout.createSequentialGroup()
                                                                .addComponent(optMemCombo, 0, 176, Short.MAX_VALUE)
                                                                .addGap(21, 21, 21))))
                                        .addGroup(contentPanelLayout.createSequentialGroup()
                                                .addGroup(contentPanelLayout.createParallelGroup()
                                                        .addComponent(versionLabel)
                                                        .addComponent(convEurLabel))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(versionField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGap(382, 382, 382)))));
        // Vertically the rows are stacked with 18-pixel gaps; nbAnalyseField sits 4 pixels lower
        // than its row top, while convEurCombo and nbAnalyseLabel share a baseline. GroupLayout by
        // default gives hidden components no space, so hiding lot size or optMem leaves blanks
        // without moving the other rows.
        contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup()
                        .addGroup(contentPanelLayout.createSequentialGroup()
                                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(marketTypeLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(marketTypeCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(lotSizeLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(lotSizeCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(18, 18, 18)
                                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(traceLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(traceCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(optMemLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(optMemCombo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(18, 18, 18)
                                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(convEurLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(contentPanelLayout.createSequentialGroup()
                                                .addGap(4, 4, 4)
                                                .addComponent(nbAnalyseField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(convEurCombo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(nbAnalyseLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addGap(18, 18, 18)
                                .addGroup(contentPanelLayout.createParallelGroup()
                                        .addComponent(versionLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 18, Short.MAX_VALUE)
                                        .addComponent(versionField, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE))
                                .addContainerGap()));
        // Every combo, including the hidden optMemCombo, gets a fresh renderer built with this
        // panel, so all five lists are drawn the same way.
        traceCombo.setRenderer(new ComboBoxRenderer(this));
        // The optMem label and combo stay in the layout but start hidden; no method here makes
        // them visible again, yet loadSettings still sets the combo's index from AppState.optMem.
        optMemLabel.setVisible(false);
        optMemCombo.setRenderer(new ComboBoxRenderer(this));
        optMemCombo.setVisible(false);
        marketTypeCombo.setRenderer(new ComboBoxRenderer(this));
        lotSizeCombo.setRenderer(new ComboBoxRenderer(this));
        convEurCombo.setRenderer(new ComboBoxRenderer(this));

        // The outer layout lets contentPanel stretch sideways from a preferred width of 545, keeps
        // it at its preferred height, and puts a flexible gap of at least 46 pixels below it.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup()
                        .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 545, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup()
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(46, Short.MAX_VALUE))
        );
        // The ToolTipManager is shared by the whole application, so the delays set here apply to
        // every tooltip in it, not just this panel's. Labels with tooltip text are registered
        // automatically by setToolTipText, and this call adds contentPanel.
        ToolTipManager tt = ToolTipManager.sharedInstance();
        tt.registerComponent(contentPanel);
        // Tooltips show 60 ms after the pointer rests, stay for 8 seconds, and reappear after 40
        // ms when moving from one tooltip component to the next.
        tt.setDismissDelay(8000);
        tt.setInitialDelay(60);
        tt.setReshowDelay(40);
    }

    /**
     * Each highlight method sets its label to orange and the matching reset method sets it back to
     * black; the mouse-entered and mouse-exited handlers at the end call them in pairs.
     */
    private void highlightTraceLabel() {
        traceLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void resetTraceLabel() {
        traceLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightConvEurLabel() {
        convEurLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void resetConvEurLabel() {
        convEurLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightOptMemLabel() {
        optMemLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void resetOptMemLabel() {
        optMemLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightMarketTypeLabel() {
        marketTypeLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void resetMarketTypeLabel() {
        marketTypeLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    /**
     * Applies the same rule as the constructor: any market-type index other than 0 shows the
     * lot-size label and combo, and 0 hides both.
     */
    private void updateLotSizeVisibility() {
        marketTypeCombo.getSelectedIndex();
        // Because the test reads the current index, not the event, the two item events sent per
        // change both give the same result. For example, going from 0 to 1 shows the row on both
        // events.
        if (marketTypeCombo.getSelectedIndex() != 0) {
            lotSizeCombo.setVisible(true);
            lotSizeLabel.setVisible(true);
        } else {
            lotSizeCombo.setVisible(false);
            lotSizeLabel.setVisible(false);
        }
    }

    private void highlightLotSizeLabel() {
        lotSizeLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void resetLotSizeLabel() {
        lotSizeLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private static void onNbAnalyseFieldAction() {
    }

    private void highlightNbAnalyseLabel() {
        nbAnalyseLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void resetNbAnalyseLabel() {
        nbAnalyseLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightVersionLabel() {
        versionLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void resetVersionLabel() {
        versionLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private static void onContentPanelMouse() {
    }

    private static void onTraceComboItemChanged() {
    }

    private static void onMarketTypeAction() {
    }

    private static void onVersionFieldAction() {
    }

    private static void onConvEurComboItemChanged() {
    }

    /**
     * Copies the stored values into the widgets. AppState supplies the combo indices and BackCall
     * supplies the analysis count and whether the count field accepts only integers.
     */
    private void loadSettings() {
        // The new document must be installed before setText below, because setDocument replaces
        // the field's content model and text entered earlier would not carry over.
        if (BackCall.getInstance().isNumericInputRequired()) {
            nbAnalyseField.setDocument(new IntegerDocument());
        }
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or at
        // or above the item count, so convEur, trace and optMem must be 0 or 1, tailleLot 0 to 4
        // and typeMarche 0 or 1. An index of -1 clears the selection.
        convEurCombo.setSelectedIndex(AppState.convEur);
        traceCombo.setSelectedIndex(AppState.trace);
        optMemCombo.setSelectedIndex(AppState.optMem);
        lotSizeCombo.setSelectedIndex(AppState.tailleLot);
        // A DefaultComboBoxModel built from an array starts on item 0, so when typeMarche is 0
        // this changes nothing and fires no item event. For that reason the constructor sets
        // lot-size visibility itself instead of counting on the listener.
        marketTypeCombo.setSelectedIndex(AppState.typeMarche);
        // The version text is fixed here and doesn't come from AppState.
        versionField.setText("v3.5.7.34");
        // String.valueOf turns the count into plain digits, for example 12 becomes "12". When the
        // IntegerDocument is installed, this text goes through it.
        nbAnalyseField.setText(String.valueOf(BackCall.analysisCount));
        // This repeats the optMem selection made earlier with the same value, so the combo ends on
        // AppState.optMem either way.
        optMemCombo.setSelectedIndex(AppState.optMem);
    }

    private JComboBox getTraceCombo() {
        return traceCombo;
    }

    private JComboBox getOptMemCombo() {
        return optMemCombo;
    }

    /**
     * Only the field is reassigned; the combo placed in contentPanel's layout stays there, so
     * after this call the field and the displayed component can be different objects.
     */
    private void setOptMemCombo(JComboBox optMemCombo) {
        this.optMemCombo = optMemCombo;
    }

    private JComboBox getLotSizeCombo() {
        return lotSizeCombo;
    }

    private JComboBox getMarketTypeCombo() {
        return marketTypeCombo;
    }

    private JTextField getNbAnalyseField() {
        return nbAnalyseField;
    }

    private JTextField getVersionField() {
        return versionField;
    }

    private JLabel getLotSizeLabel() {
        return lotSizeLabel;
    }

    private JComboBox getConvEurCombo() {
        return convEurCombo;
    }

    /**
     * Each handler from here to the end forwards its event to one helper and ignores the event
     * object. The hover pairs recolour labels, and the item and action handlers call the matching
     * on... methods.
     */
    private void contentPanelMouseAction(MouseEvent e) {
        onContentPanelMouse();
    }

    /**
     * Mouse-exited resets and mouse-entered highlights, so a label is orange only while the
     * pointer is over it.
     */
    private void traceLabelMouseExited(MouseEvent e) {
        resetTraceLabel();
    }

    private void traceLabelMouseEntered(MouseEvent e) {
        highlightTraceLabel();
    }

    private void traceComboItemStateChanged(ItemEvent e) {
        onTraceComboItemChanged();
    }

    private void convEurLabelMouseExited(MouseEvent e) {
        resetConvEurLabel();
    }

    private void convEurLabelMouseEntered(MouseEvent e) {
        highlightConvEurLabel();
    }

    private void optMemLabelMouseExited(MouseEvent e) {
        resetOptMemLabel();
    }

    private void optMemLabelMouseEntered(MouseEvent e) {
        highlightOptMemLabel();
    }

    private void mouseExitedMarketType(MouseEvent e) {
        resetMarketTypeLabel();
    }

    private void mouseEnteredMarketType(MouseEvent e) {
        highlightMarketTypeLabel();
    }

    /**
     * The only handler whose helper changes the layout: it re-reads the market-type index and
     * shows or hides the lot-size row, so switching to "1 : devises" shows it and back to "0 :
     * actions" hides it.
     */
    private void marketTypeItemMarketType(ItemEvent e) {
        updateLotSizeVisibility();
    }

    private void marketTypeActionMarketType(ActionEvent e) {
        onMarketTypeAction();
    }

    private void mouseExitedLotSize(MouseEvent e) {
        resetLotSizeLabel();
    }

    private void mouseEnteredLotSize(MouseEvent e) {
        highlightLotSizeLabel();
    }

    /**
     * Runs on Enter in the analysis-count field; the field's text isn't read here, so
     * BackCall.analysisCount keeps whatever value it had.
     */
    private void nbAnalyseFieldActionPerformed(ActionEvent e) {
        onNbAnalyseFieldAction();
    }

    private void nbAnalyseLabelMouseExited(MouseEvent e) {
        resetNbAnalyseLabel();
    }

    private void nbAnalyseLabelMouseEntered(MouseEvent e) {
        highlightNbAnalyseLabel();
    }

    private void versionLabelMouseExited(MouseEvent e) {
        resetVersionLabel();
    }

    private void versionLabelMouseEntered(MouseEvent e) {
        highlightVersionLabel();
    }

    /**
     * Handles Enter in the version field the same way, without reading the field's text.
     */
    private void versionFieldActionPerformed(ActionEvent e) {
        onVersionFieldAction();
    }

    /**
     * Reached once for DESELECTED and once for SELECTED on each EUR-conversion change; the new
     * index isn't written back to AppState.convEur here.
     */
    private void convEurComboItemStateChanged(ItemEvent e) {
        onConvEurComboItemChanged();
    }
}
