/*
 * Builds a Swing settings panel that lays out label and value pairs for market type, lot size,
 * trace, EUR conversion, memory optimisation, analysis count and version on a GridBagLayout grid,
 * and fills them from application state. The constructor runs initComponents, which creates and
 * styles the controls and then calls initializeLayout. initializeLayout places them through the
 * shared gridConstraints, gridColumn and gridRow fields, which setConstraints and addToPanel read
 * and write in turn. loadSettings must be called after construction to copy the AppState and
 * BackCall values into the controls. Label mouse listeners recolour their own label on hover, and
 * the market type item listener shows the lot size pair only when an index other than 0 is chosen.
 */
package gen.jpanel.parametres.avance;

import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.utl.IntegerDocument;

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

public class JPanelParamOngletSuiviGrid extends JPanel {

    /**
     * Static, so a change applies to every panel built after it. When true, fonts and the panel
     * height skip AppState scaling; for example scaleFont(11) returns 11. The standalone launcher
     * sets it before it builds the panel.
     */
    static boolean useFixedSize = false;

    private JComboBox eurConversionCombo;
    private JComboBox memOptimCombo;
    JComboBox lotSizeCombo;
    private JComboBox traceCombo;
    JComboBox marketTypeCombo;

    JLabel convEurLabel;
    JLabel analysisCountLabel;
    JLabel memOptimLabel;
    JLabel lotSizeLabel;
    JLabel traceLabel;
    JLabel marketTypeLabel;
    JLabel versionLabel;

    private JPanel paramPanel;
    private JTextField analysisCountField;
    private JTextField versionField;
    /**
     * One constraints object is reused for every add. GridBagLayout copies the constraints when a
     * component is added, so changing this object afterwards does not move components that are
     * already placed.
     */
    private GridBagConstraints gridConstraints;
    private JLabel spacerLabel;
    /**
     * These starting values are replaced in initializeLayout, which sets both to 0 before placing
     * anything.
     */
    private int gridColumn = -1;
    private int gridRow = 0;
    private final int labelInset = 15;
    private final int fieldInset = 10;
    private final int smallInset = 5;
    private Object placeholder = null;

    /**
     * A DefaultComboBoxModel built from an array selects its first entry. Right after
     * initComponents the market type index is therefore 0, and the lot size pair starts hidden.
     * Later changes are handled by MarketTypeComboItemListener.
     */
    public JPanelParamOngletSuiviGrid() {
        initComponents();

        if (marketTypeCombo.getSelectedIndex() != 0) {
            lotSizeLabel.setVisible(true);
            lotSizeCombo.setVisible(true);
        } else {
            lotSizeLabel.setVisible(false);
            lotSizeCombo.setVisible(false);
        }
    }

    private void initComponents() {
        // paramPanel is this panel, so every paramPanel call below styles the component itself.
        // The later setPreferredSize calls replace the 545 by 200 size, which leaves the panel 585
        // wide and 143 high, with the height scaled unless useFixedSize is set.
        paramPanel = this;

        traceLabel = new JLabel();
        traceCombo = new JComboBox();
        convEurLabel = new JLabel();
        memOptimLabel = new JLabel();
        memOptimCombo = new JComboBox();
        marketTypeLabel = new JLabel();
        marketTypeCombo = new JComboBox();
        lotSizeLabel = new JLabel();
        lotSizeCombo = new JComboBox();
        analysisCountField = new JTextField();
        analysisCountLabel = new JLabel();
        versionLabel = new JLabel();
        versionField = new JTextField();
        eurConversionCombo = new JComboBox();

        setBackground(BacktestAnalysisLoader.colorBeige);
        setPreferredSize(new Dimension(545, 200));

        paramPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        paramPanel.setPreferredSize(new Dimension(585, 143));
        paramPanel.setPreferredSize(new Dimension(585, useFixedSize ? 143 : gen.app.AppState.scaleWithC(143)));
        paramPanel.setRequestFocusEnabled(false);
        // Font style 1 is Font.BOLD, and the 0 used for the controls below is Font.PLAIN. The
        // border title is empty, so only the raised bevel is drawn.
        paramPanel.setBorder(
                BorderFactory.createTitledBorder(
                        new SoftBevelBorder(SoftBevelBorder.RAISED),
                        "",
                        TitledBorder.DEFAULT_JUSTIFICATION,
                        TitledBorder.DEFAULT_POSITION,
                        new Font("Tahoma", 1, 11),
                        BacktestAnalysisLoader.colorGrey70)
        );
        paramPanel.addMouseListener(new ParamPanelMouseListener(this));

        traceLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        // Every font size goes through scaleFont, so the 11 point base follows AppState scaling
        // unless useFixedSize is set.
        traceLabel.setFont(new Font("Tahoma", 0, scaleFont(11)));
        traceLabel.setText("Trace :");
        traceLabel.setToolTipText("0 : sans trace, 1 : avec trace");
        traceLabel.addMouseListener(new TraceLabelMouseListener(this));

        traceCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        traceCombo.setFont(new Font("Tahoma", 0, scaleFont(11)));
        traceCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        // In each two-entry list, index i matches the value i written before the colon.
        // loadSettings relies on this to pass an AppState integer straight to setSelectedIndex.
        traceCombo.setModel(new DefaultComboBoxModel(new String[]{"0 : sans trace", "1 : avec trace"}));
        traceCombo.setAutoscrolls(true);
        traceCombo.setBorder(null);
        // Not focusable, so Tab does not reach this list and it is changed with the mouse.
        traceCombo.setFocusable(false);
        traceCombo.setPreferredSize(new Dimension(120, 20));
        traceCombo.addItemListener(new TraceComboItemListener(this));

        convEurLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        convEurLabel.setFont(new Font("Tahoma", 0, scaleFont(11)));
        convEurLabel.setText("ConvEur :");
        convEurLabel.setToolTipText("1 : avec conversion des transactions en euros, 0 : sans conversion");
        convEurLabel.addMouseListener(new ConvEurLabelMouseListener(this));

        memOptimLabel.setFont(new Font("Tahoma", 0, scaleFont(11)));
        memOptimLabel.setText("OptMem :");
        memOptimLabel.setToolTipText("1 : avec optimisation mémoire, 0 sans ");
        memOptimLabel.addMouseListener(new MemOptimLabelMouseListener(this));

        memOptimCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        memOptimCombo.setFont(new Font("Tahoma", 0, scaleFont(11)));
        memOptimCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        memOptimCombo.setModel(new DefaultComboBoxModel(new String[]{"0 : sans optimisation mémoire", "1 : avec optimisation mémoire"}));
        memOptimCombo.setToolTipText("");
        memOptimCombo.setBorder(null);
        memOptimCombo.setPreferredSize(new Dimension(120, 20));

        marketTypeLabel.setFont(new Font("Tahoma", 0, scaleFont(11)));
        marketTypeLabel.setText("TypeMarché : ");
        marketTypeLabel.setToolTipText("0 : marché des actions, 1 : marché des devises");
        marketTypeLabel.addMouseListener(new MarketTypeLabelMouseListener(this));

        marketTypeCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        marketTypeCombo.setFont(new Font("Tahoma", 0, scaleFont(11)));
        marketTypeCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        marketTypeCombo.setModel(new DefaultComboBoxModel(new String[]{"0 : actions", "1 : devises"}));
        marketTypeCombo.setToolTipText("");
        marketTypeCombo.setAutoscrolls(true);
        marketTypeCombo.setBorder(null);
        marketTypeCombo.setFocusable(false);
        marketTypeCombo.setPreferredSize(new Dimension(120, 20));
        marketTypeCombo.addItemListener(new MarketTypeComboItemListener(this));
        marketTypeCombo.addActionListener(new MarketTypeComboActionListener(this));

        lotSizeLabel.setFont(new Font("Tahoma", 0, scaleFont(11)));
        lotSizeLabel.setText("TailleLot : ");
        lotSizeLabel.setToolTipText("Taille de lot dans la devise de base XXX d'une paire XXXYYY (Forex)");
        lotSizeLabel.addMouseListener(new LotSizeLabelMouseListener(this));

        lotSizeCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        lotSizeCombo.setFont(new Font("Tahoma", 0, scaleFont(11)));
        lotSizeCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        // This list holds a single entry, so setSelectedIndex accepts only 0, or -1 to clear the
        // selection. loadSettings passes AppState.tailleLot straight in, and any other value makes
        // JComboBox throw IllegalArgumentException.
        lotSizeCombo.setModel(new DefaultComboBoxModel(new String[]{"0 : 1"}));
        lotSizeCombo.setToolTipText("");
        lotSizeCombo.setAutoscrolls(true);
        lotSizeCombo.setBorder(null);
        lotSizeCombo.setPreferredSize(new Dimension(120, 20));

        analysisCountField.setBackground(BacktestAnalysisLoader.colorMintPale);
        analysisCountField.setFont(new Font("Tahoma", 0, scaleFont(11)));
        analysisCountField.setForeground(BacktestAnalysisLoader.colorGreen);
        // Alignment 4 is SwingConstants.RIGHT, so the count is right-aligned. The 1-pixel empty
        // border takes the place of the default text field border.
        analysisCountField.setHorizontalAlignment(4);
        analysisCountField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        analysisCountField.setPreferredSize(new Dimension(60, 20));
        analysisCountField.addActionListener(new AnalysisCountFieldActionListener(this));

        analysisCountLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        analysisCountLabel.setFont(new Font("Tahoma", 0, scaleFont(11)));
        analysisCountLabel.setText("NbAnalyse :");
        analysisCountLabel.setToolTipText("Nombre d'analyses de backtesting lancées");
        analysisCountLabel.addMouseListener(new AnalysisCountLabelMouseListener(this));

        versionLabel.setBackground(BacktestAnalysisLoader.colorBeige);
        versionLabel.setFont(new Font("Tahoma", 0, scaleFont(11)));
        versionLabel.setText("VersionEdition :");
        versionLabel.setToolTipText("Version d'IsoBacktest");
        versionLabel.addMouseListener(new VersionLabelMouseListener(this));

        versionField.setBackground(BacktestAnalysisLoader.colorMintPale);
        versionField.setFont(new Font("Tahoma", 0, scaleFont(11)));
        versionField.setForeground(BacktestAnalysisLoader.colorGreen);
        versionField.setHorizontalAlignment(4);
        versionField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        versionField.setPreferredSize(new Dimension(60, 20));
        versionField.setRequestFocusEnabled(false);
        versionField.addActionListener(new VersionFieldActionListener(this));

        eurConversionCombo.setBackground(BacktestAnalysisLoader.colorMintPale);
        eurConversionCombo.setFont(new Font("Tahoma", 0, scaleFont(11)));
        eurConversionCombo.setForeground(BacktestAnalysisLoader.colorGreen);
        eurConversionCombo.setModel(new DefaultComboBoxModel(new String[]{"0 : sans conversion EUR", "1 : avec conversion EUR"}));
        eurConversionCombo.setAutoscrolls(true);
        eurConversionCombo.setBorder(null);
        eurConversionCombo.setFocusable(false);
        // When the panel is narrower than the preferred sizes need, GridBagLayout falls back to
        // minimum sizes. This keeps the EUR list at least 99 pixels wide in that case.
        eurConversionCombo.setMinimumSize(new Dimension(99, 20));
        eurConversionCombo.setPreferredSize(new Dimension(120, 20));
        eurConversionCombo.addItemListener(new EurConversionComboItemListener(this));

        // Each list gets its own renderer instance. The two text fields have no renderer.
        traceCombo.setRenderer(new ComboCellRenderer(this));
        // The memory optimisation pair is hidden from the start. GridBagLayout skips invisible
        // components, so its cells take no space, while loadSettings still sets its selected
        // index.
        memOptimLabel.setVisible(false);
        memOptimCombo.setRenderer(new ComboCellRenderer(this));
        memOptimCombo.setVisible(false);
        marketTypeCombo.setRenderer(new ComboCellRenderer(this));
        lotSizeCombo.setRenderer(new ComboCellRenderer(this));
        eurConversionCombo.setRenderer(new ComboCellRenderer(this));

        // ToolTipManager.sharedInstance is one manager for the whole application. The delays set
        // here apply to every tooltip, not only this panel's: 8000 ms before a tip hides, 60 ms
        // before the first one shows, and 40 ms between tips. Labels given setToolTipText are
        // registered already.
        ToolTipManager.sharedInstance().registerComponent(paramPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        // The layout step must run after every component above exists, because Container.add
        // rejects a null component.
        this.initializeLayout();
        paramPanel.setVisible(true);
    }

    /**
     * Places the components in visual rows of label and value pairs, using columns 0-1 and 2-3.
     * Each setConstraints call resets the shared constraints, and addToPanel then hands them over.
     * A 20-pixel left inset before each label and a 20-pixel right inset after the last value
     * frame each row.
     */
    private void initializeLayout() {
        gridConstraints = new GridBagConstraints();
        // fill HORIZONTAL, together with weightx 1.0 on the value columns, lets lists and fields
        // stretch across extra width. Labels have weightx 0 and keep their natural width.
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.ipadx = 0;
        gridConstraints.ipady = 0;
        gridConstraints.gridwidth = 1;

        gridColumn = 0;
        gridRow = 0;
        setConstraints(gridColumn, gridRow, 0.0, 0.0, 15, 20, 0, 0);
        addToPanel(paramPanel, marketTypeLabel);

        setConstraints(++gridColumn, gridRow, 1.0, 0.0, 15, 10, 0, 0);
        addToPanel(paramPanel, marketTypeCombo);

        setConstraints(++gridColumn, gridRow, 0.0, 0.0, 15, 20, 0, 0);
        // This pair is hidden for market type 0, and GridBagLayout then skips it, so in that case
        // row 0 shows only the market type pair.
        addToPanel(paramPanel, lotSizeLabel);

        setConstraints(++gridColumn, gridRow, 1.0, 0.0, 15, 10, 0, 20);
        // gridwidth must be set after setConstraints, because setConstraints resets it to 1. The
        // value 0 is GridBagConstraints.REMAINDER, which makes this the last cell of its row.
        gridConstraints.gridwidth = 0;
        addToPanel(paramPanel, lotSizeCombo);

        gridColumn = 0;
        ++gridRow;

        gridColumn = 0;
        setConstraints(gridColumn, gridRow, 0.0, 0.0, 15, 20, 0, 0);
        addToPanel(paramPanel, traceLabel);

        setConstraints(++gridColumn, gridRow, 1.0, 0.0, 15, 10, 0, 0);
        addToPanel(paramPanel, traceCombo);

        setConstraints(++gridColumn, gridRow, 0.0, 0.0, 15, 20, 0, 0);
        addToPanel(paramPanel, memOptimLabel);

        setConstraints(++gridColumn, gridRow, 1.0, 0.0, 15, 10, 0, 20);
        gridConstraints.gridwidth = 0;
        addToPanel(paramPanel, memOptimCombo);

        gridColumn = 0;
        ++gridRow;

        gridColumn = 0;
        // The pre-increment here follows the ++gridRow above, so gridRow goes from 1 to 3. This
        // pair sits in row 3 and row 2 holds no component. GridBagLayout gives an empty row no
        // height, so only the 15-pixel top inset separates this row from the trace row.
        setConstraints(gridColumn, ++gridRow, 0.0, 0.0, 15, 20, 0, 0);
        addToPanel(paramPanel, convEurLabel);

        setConstraints(++gridColumn, gridRow, 1.0, 0.0, 15, 10, 0, 0);
        addToPanel(paramPanel, eurConversionCombo);

        setConstraints(++gridColumn, gridRow, 0.0, 0.0, 15, 20, 0, 0);
        addToPanel(paramPanel, analysisCountLabel);

        setConstraints(++gridColumn, gridRow, 1.0, 0.0, 15, 10, 0, 20);
        gridConstraints.gridwidth = 0;
        addToPanel(paramPanel, analysisCountField);

        gridColumn = 0;
        ++gridRow;

        gridColumn = 0;
        // The same double step moves gridRow from 3 through 4 to 5, so the version pair sits in
        // row 5 and the spacer in row 6.
        setConstraints(gridColumn, ++gridRow, 0.0, 0.0, 15, 20, 0, 0);
        addToPanel(paramPanel, versionLabel);

        // With REMAINDER width and weightx 1.0, this field would stretch across all remaining
        // columns. The 390-pixel right inset keeps it to the left part of the row.
        setConstraints(++gridColumn, gridRow, 1.0, 0.0, 15, 10, 0, 390);
        gridConstraints.gridwidth = 0;
        addToPanel(paramPanel, versionField);

        // Empty label that takes the remaining vertical space
        gridColumn = 0;
        // The spacer is the only component with weighty 1.0, so it takes all spare vertical height
        // and the rows above stay packed at the top. The 110 top inset adds a fixed gap below the
        // version row.
        setConstraints(gridColumn, ++gridRow, 0.0, 1.0, 110, 0, 0, 0);
        // setConstraints does not reset anchor, so it is set here after that call. The spacer is
        // the last add, so no other component takes on PAGE_END.
        gridConstraints.anchor = GridBagConstraints.PAGE_END;
        spacerLabel = new JLabel();
        addToPanel(paramPanel, spacerLabel);
    }

    /**
     * A JPanel starts with FlowLayout, which ignores constraints. The first call swaps in a
     * GridBagLayout and later calls reuse it. The current gridConstraints are copied at add time.
     */
    private void addToPanel(Container container, Component component) {
        if (!(container.getLayout() instanceof GridBagLayout)) {
            container.setLayout(new GridBagLayout());
        }
        container.add(component, gridConstraints);
    }

    // The bottom inset is always 0; bottomInset is not used
    private void setConstraints(int gridx, int gridy, double weightx, double weighty, 
                                int topInset, int leftInset, int bottomInset, int rightInset) {
        gridConstraints.gridx = gridx;
        gridConstraints.gridy = gridy;
        gridConstraints.weightx = weightx;
        gridConstraints.weighty = weighty;
        gridConstraints.insets = new Insets(topInset, leftInset, 0, rightInset);
        // Every call resets gridwidth to 1, so a REMAINDER width has to be applied after this call
        // and just before the add.
        gridConstraints.gridwidth = 1;
    }

    /**
     * Hover colouring: each highlight method sets its label black and each restore method sets it
     * orange. Until its first mouse event, a label keeps the default foreground.
     */
    private void highlightTraceLabel() {
        traceLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void restoreTraceLabel() {
        traceLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightConvEurLabel() {
        convEurLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void restoreConvEurLabel() {
        convEurLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightMemOptimLabel() {
        memOptimLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void restoreMemOptimLabel() {
        memOptimLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightMarketTypeLabel() {
        marketTypeLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void restoreMarketTypeLabel() {
        marketTypeLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    /**
     * Index 0 hides the lot size list and label, and any other index shows them; with two entries,
     * index 1 shows them. Invisible components are skipped by GridBagLayout, so row 0 then holds
     * only the market type pair.
     */
    private void updateLotSizeVisibility() {
        marketTypeCombo.getSelectedIndex();
        if (marketTypeCombo.getSelectedIndex() != 0) {
            lotSizeCombo.setVisible(true);
            lotSizeLabel.setVisible(true);
        } else {
            lotSizeCombo.setVisible(false);
            lotSizeLabel.setVisible(false);
        }
    }

    private void highlightLotSizeLabel() {
        lotSizeLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void restoreLotSizeLabel() {
        lotSizeLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightAnalysisLabel() {
        analysisCountLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void restoreAnalysisLabel() {
        analysisCountLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    private void highlightVersionLabel() {
        versionLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void restoreVersionLabel() {
        versionLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    public final void loadSettings() {
        // The integer document is installed before setText below, because setDocument replaces the
        // whole document and text set earlier would not carry over. Every call in the editable
        // top-level window installs a new document.
        if (BackCall.getAdvancedParamGridRef().isTopLevel()) {
            analysisCountField.setDocument(new IntegerDocument());
        }
        // Each AppState value is used directly as a list index, so it must be valid for its list:
        // 0 or 1 for the two-entry lists and 0 for lot size. JComboBox.setSelectedIndex throws
        // IllegalArgumentException for values below -1 or at or above the list size.
        eurConversionCombo.setSelectedIndex(gen.app.AppState.convEur);
        traceCombo.setSelectedIndex(gen.app.AppState.trace);
        memOptimCombo.setSelectedIndex(gen.app.AppState.optMem);
        lotSizeCombo.setSelectedIndex(gen.app.AppState.tailleLot);
        // MarketTypeComboItemListener fires here only if the index actually changes, and it then
        // shows or hides the lot size pair. If the value stays at 0, no event fires and the pair
        // stays hidden, as the constructor left it.
        marketTypeCombo.setSelectedIndex(gen.app.AppState.typeMarche);
        // The version text is a fixed literal and is not read from state.
        versionField.setText("v3.5.7.34");
        // The count is written as decimal text; for example 12 becomes "12".
        analysisCountField.setText(String.valueOf(gen.back.BackCall.analysisCount));
        memOptimCombo.setSelectedIndex(gen.app.AppState.optMem);
    }

    public final JComboBox getTraceCombo() {
        return traceCombo;
    }

    /**
     * Despite its name, returns the memory optimisation list.
     */
    public final JComboBox getTrackingFlagCombo() {
        return memOptimCombo;
    }

    /**
     * Only the field is replaced. The list already added to the panel stays in the layout with its
     * renderer, and the new list is not added to the panel.
     */
    private void setMemOptimCombo(JComboBox comboBox) {
        memOptimCombo = comboBox;
    }

    public final JComboBox getLotSizeCombo() {
        return lotSizeCombo;
    }

    public final JComboBox getMarketTypeCombo() {
        return marketTypeCombo;
    }

    public final JTextField getAnalysisCountField() {
        return analysisCountField;
    }

    /**
     * Despite its name, returns the version field.
     */
    public final JTextField getTrackingNoteField() {
        return versionField;
    }

    private JLabel getLotSizeLabel() {
        return lotSizeLabel;
    }

    /**
     * Despite its name, returns the EUR conversion list.
     */
    public final JComboBox getTrackingTypeCombo() {
        return eurConversionCombo;
    }

    /**
     * The window is built on the Swing event dispatch thread, where Swing components are meant to
     * be created and changed.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new PanelLauncher());
    }

    /**
     * Returns value unchanged when useFixedSize is set, and AppState.scaleWithB(value) otherwise;
     * in the standalone launcher scaleFont(11) is 11.
     */
    private static int scaleFont(int value) {
        return useFixedSize ? value : gen.app.AppState.scaleWithB(value);
    }

    /**
     * Works like scaleFont but goes through AppState.scaleWithC, the same function used for the
     * panel height in initComponents.
     */
    private static int scaleHeight(int value) {
        return useFixedSize ? value : gen.app.AppState.scaleWithC(value);
    }

    /**
     * These hooks have empty bodies, so the listeners that call them leave the panel unchanged.
     */
    private static void placeholderHookZ() {
    }

    private static void placeholderHookA() {
    }

    private static void placeholderHookB() {
    }

    private static void placeholderHookC() {
    }

    private static void placeholderHookD() {
    }

    private static void placeholderHookU() {
    }

    /**
     * Listeners des libellés. Dans ce panneau highlight met le libellé en noir et restore en
     * orange : l'entrée de la souris appelle donc restore (orange) et la sortie highlight (noir),
     * comme le survol des autres onglets.
     */
    private static class TraceLabelMouseListener extends java.awt.event.MouseAdapter {

        /**
         * Keeps the panel so that this static nested listener can call its private recolouring
         * methods.
         */
        private final JPanelParamOngletSuiviGrid adaptee;

        TraceLabelMouseListener(JPanelParamOngletSuiviGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.restoreTraceLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightTraceLabel();
        }
    }

    private static class ConvEurLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletSuiviGrid adaptee;

        ConvEurLabelMouseListener(JPanelParamOngletSuiviGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.restoreConvEurLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightConvEurLabel();
        }
    }

    private static class MemOptimLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletSuiviGrid adaptee;

        MemOptimLabelMouseListener(JPanelParamOngletSuiviGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.restoreMemOptimLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightMemOptimLabel();
        }
    }

    private static class MarketTypeLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletSuiviGrid adaptee;

        MarketTypeLabelMouseListener(JPanelParamOngletSuiviGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.restoreMarketTypeLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightMarketTypeLabel();
        }
    }

    private static class LotSizeLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletSuiviGrid adaptee;

        LotSizeLabelMouseListener(JPanelParamOngletSuiviGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.restoreLotSizeLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightLotSizeLabel();
        }
    }

    private static class AnalysisCountLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletSuiviGrid adaptee;

        AnalysisCountLabelMouseListener(JPanelParamOngletSuiviGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.restoreAnalysisLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightAnalysisLabel();
        }
    }

    private static class VersionLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelParamOngletSuiviGrid adaptee;

        VersionLabelMouseListener(JPanelParamOngletSuiviGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.restoreVersionLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.highlightVersionLabel();
        }
    }

    /**
     * Listeners sans effet : le panneau, les listes Trace, ConvEur et TypeMarché (action), la
     * validation des champs NbAnalyse et VersionEdition.
     */
    private static class ParamPanelMouseListener extends java.awt.event.MouseAdapter {

        /**
         * The panel argument is not stored.
         */
        ParamPanelMouseListener(JPanelParamOngletSuiviGrid adaptee) {
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            placeholderHookZ();
        }
    }

    private static class TraceComboItemListener implements java.awt.event.ItemListener {

        TraceComboItemListener(JPanelParamOngletSuiviGrid adaptee) {
        }

        @Override
        public void itemStateChanged(java.awt.event.ItemEvent e) {
            placeholderHookA();
        }
    }

    private static class EurConversionComboItemListener implements java.awt.event.ItemListener {

        EurConversionComboItemListener(JPanelParamOngletSuiviGrid adaptee) {
        }

        @Override
        public void itemStateChanged(java.awt.event.ItemEvent e) {
            placeholderHookB();
        }
    }

    private static class MarketTypeComboActionListener implements java.awt.event.ActionListener {

        MarketTypeComboActionListener(JPanelParamOngletSuiviGrid adaptee) {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            placeholderHookC();
        }
    }

    private static class AnalysisCountFieldActionListener implements java.awt.event.ActionListener {

        AnalysisCountFieldActionListener(JPanelParamOngletSuiviGrid adaptee) {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            placeholderHookD();
        }
    }

    private static class VersionFieldActionListener implements java.awt.event.ActionListener {

        VersionFieldActionListener(JPanelParamOngletSuiviGrid adaptee) {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            placeholderHookU();
        }
    }

    /**
     * Choix du TypeMarché : affiche la TailleLot pour le marché des devises.
     */
    private static class MarketTypeComboItemListener implements java.awt.event.ItemListener {

        private final JPanelParamOngletSuiviGrid adaptee;

        MarketTypeComboItemListener(JPanelParamOngletSuiviGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void itemStateChanged(java.awt.event.ItemEvent e) {
            // Runs on every ItemEvent. A change of selection sends DESELECTED and then SELECTED,
            // so this runs twice, with the same visibility as the result.
            adaptee.updateLotSizeVisibility();
        }
    }

    /**
     * Listes du suivi : texte dans la couleur de la liste déroulante, l'élément choisi sur fond
     * beige.
     */
    private static class ComboCellRenderer extends javax.swing.DefaultListCellRenderer {

        /**
         * The panel argument is not kept. Each list builds its own instance of this renderer.
         */
        ComboCellRenderer(JPanelParamOngletSuiviGrid adaptee) {
        }

        @Override
        public Component getListCellRendererComponent(javax.swing.JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // The super call sets the text, font and default colours, and the two setters after it
            // override only the colours. This single instance is returned for every row, so both
            // colours are set on each call and no row keeps the previous row's colours. For
            // example, the highlighted popup row is beige and every other row uses the list's own
            // background.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setForeground(list.getForeground());
            setBackground(isSelected ? BacktestAnalysisLoader.colorBeige : list.getBackground());
            return this;
        }
    }

    /**
     * Lancement autonome : le panneau seul dans une fenêtre, avec des tailles fixes.
     */
    private static class PanelLauncher implements Runnable {

        @Override
        public void run() {
            // useFixedSize is read by the constructor, so it is set before the panel is built.
            useFixedSize = true;
            // pack sizes the frame from the panel's preferred size, 585 by 143 with fixed sizing.
            // DISPOSE_ON_CLOSE frees only this window when it is closed.
            javax.swing.JFrame frame = new javax.swing.JFrame("Suivi");
            frame.getContentPane().add(new JPanelParamOngletSuiviGrid());
            frame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
            frame.pack();
            frame.setVisible(true);
        }
    }
}
