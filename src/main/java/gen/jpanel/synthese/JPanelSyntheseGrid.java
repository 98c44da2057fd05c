/*
 * Builds a Swing panel of backtest summary figures: a "Profit" box and a "Rendement" box of label
 * and text-field pairs sit above two tables side by side, a detail table on the left and a summary
 * table on the right. The constructor creates and styles every widget, then places each one by
 * setting the single shared GridBagConstraints through setConstraints and adding with addToLayout;
 * initComponents does the same work through initLayout and its three layout methods. Which
 * optional pairs the "Rendement" box shows depends on the version string held in
 * BacktestAnalysisLoader.fileVersion. Mouse presses on either table go to the two selection
 * methods, which keep the chosen summary row in the static selectedIndex and selectionFlag and
 * repaint it. Nothing here writes text into the fields; callers fill them through the getters.
 */
package gen.jpanel.synthese;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.SoftBevelBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import gen.app.AppState;
import gen.back.BacktestAnalysisLoader;
import gen.report.BacktestParamFile;
import gen.jpanel.table.render.DetailCellRenderer;
import gen.jpanel.table.render.FirstHeaderRenderer;
import gen.jpanel.table.render.SecondHeaderRenderer;
import gen.jpanel.table.model.DetailTableModel;
import gen.jpanel.table.model.SummaryCellRenderer;
import gen.jpanel.table.model.SummaryTableModel;

import static gen.back.BacktestAnalysisLoader.baseYearOffset;
import static gen.back.BacktestAnalysisLoader.bracketIndex;
import static gen.back.BacktestAnalysisLoader.colorBeige;
import static gen.back.BacktestAnalysisLoader.colorBlack;
import static gen.back.BacktestAnalysisLoader.colorGrey70;
import static gen.back.BacktestAnalysisLoader.colorMintPale;
import static gen.back.BacktestAnalysisLoader.colorOrange;
import static gen.back.BacktestAnalysisLoader.colorSkyBlue;
import static gen.back.BacktestAnalysisLoader.maxRows;

/**
 * The panel lays itself out with GridBagLayout. Two row counters, gridX and gridY, and one
 * GridBagConstraints object are reused for every component, so each placement depends on the step
 * before it. Selection state is held in static fields, so every instance of the panel shares one
 * selected row.
 */
public class JPanelSyntheseGrid extends JPanel {

    /**
     * Gives callers the scroll pane around the detail (left) table, for example to add it to
     * another container or resize it.
     */
    public final JScrollPane getDetailScroll() {
        return this.detailScroll;
    }

    /**
     * Private accessor for the scroll pane that wraps the summary (right) table.
     */
    private JScrollPane getSummaryScroll() {
        return this.summaryScroll;
    }

    /**
     * Returns the summary-table row index chosen by the last table click, or -1 when nothing is
     * chosen. It is static, so the value is shared across all panels.
     */
    public static int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Writes the shared selectedIndex directly. It does not fire a table update, so the summary
     * table is not repainted by this call.
     */
    private static void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    /**
     * Returns true while a summary row is chosen, and false after the selection methods clear or
     * move it. The value is boxed and shared across all panels.
     */
    public static Boolean getSelectionFlag() {
        return selectionFlag;
    }

    /**
     * Writes the shared flag directly. Like setSelectedIndex, it does no repaint.
     */
    private static void setSelectionFlag(Boolean bl) {
        selectionFlag = bl;
    }

    /**
     * Returns the drawdown field, the one beside the "DrawdownRd (Q) :" label in the "Rendement"
     * box.
     */
    public final JTextField getLossValue() {
        return this.drawdownField;
    }

    /**
     * Returns the field beside "FacteurProfit :", the last pair in the "Profit" box.
     */
    public final JTextField getRatioValue() {
        return this.profitFactorField;
    }

    /**
     * Returns the field beside the "NbGain :" label, at the end of the third row of the
     * "Rendement" box.
     */
    public final JTextField getProfitValue() {
        return this.nbGainField;
    }

    /**
     * Returns the field beside "NbTrade :", the first pair in the "Profit" box.
     */
    public final JTextField getCountValue() {
        return this.nbTradeField;
    }

    /**
     * Returns the field placed after liquidLabel, whose text depends on liquidLabelEnabled.
     */
    public final JTextField getCashValue() {
        return this.liquidField;
    }

    /**
     * Returns the field beside "%SurPerfMoy (Q) :". It is only placed in the layout when the file
     * version is at least v1.1.6, but it always exists, so writing to it is harmless when it is
     * hidden.
     */
    public final JTextField getCashPercent() {
        return this.surPerfAvgField;
    }

    /**
     * Returns the field beside "%SurPerfFin (Q) :". It is only laid out when the file version is
     * at least v1.1.7.
     */
    public final JTextField getTotalValue() {
        return this.surPerfEndField;
    }

    /**
     * Returns the field beside "%Profit (Q) :" in the "Profit" box.
     */
    public final JTextField getCapitalPercent() {
        return this.profitPercentField;
    }

    /**
     * Returns the field beside "%Rendement (Q) :", the first pair in the "Rendement" box.
     */
    public final JTextField getStockPercent() {
        return this.returnField;
    }

    /**
     * Returns the field beside "Profit (Q) :" in the "Profit" box.
     */
    public final JTextField getCapitalValue() {
        return this.profitField;
    }

    /**
     * Builds the full panel in one pass. It creates the widgets, styles each label and field, sets
     * up both tables, registers tooltips, and then lays everything out with literal insets. These
     * literals match the GAP constants used by the layout methods: 7 is GAP_SMALL, 10 is
     * GAP_MEDIUM and 15 is GAP_LARGE. The static liquidLabelEnabled and
     * BacktestAnalysisLoader.fileVersion must already hold their final values, because both are
     * read here.
     */
    public JPanelSyntheseGrid() {

        // Every widget must exist before the styling below. Several early steps touch widgets that
        // are created further down this list, for example spacerPanel and unusedPanel are coloured
        // right after profitPanel.
        placeholderScroll = new JScrollPane();
        placeholderTable = new JTable();
        profitPanel = new JPanel();
        nbTradeLabel = new JLabel();
        nbTradeField = new JTextField();
        profitLabel = new JLabel();
        profitField = new JTextField();
        profitPercentLabel = new JLabel();
        profitPercentField = new JTextField();
        profitFactorLabel = new JLabel();
        profitFactorField = new JTextField();
        returnPanel = new JPanel();
        returnLabel = new JLabel();
        returnField = new JTextField();
        drawdownLabel = new JLabel();
        drawdownField = new JTextField();
        riskRatioLabel = new JLabel();
        investLabel = new JLabel();
        investField = new JTextField();
        riskRatioField = new JTextField();
        rdtCoursLabel = new JLabel();
        rdtCoursField = new JTextField();
        liquidLabel = new JLabel();
        liquidField = new JTextField();
        surPerfAvgField = new JTextField();
        surPerfEndField = new JTextField();
        nbGainLabel = new JLabel();
        surPerfAvgLabel = new JLabel();
        surPerfEndLabel = new JLabel();
        nbGainField = new JTextField();
        detailTable = new JTable();
        summaryTable = new JTable();
        spacerPanel = new JPanel();
        unusedPanel = new JPanel();
        // Fills placeholderTable with a 4-by-4 grid of nulls under four generic titles and shows
        // it through placeholderScroll.
        placeholderTable.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null}, {null, null, null, null}, {null, null, null, null}, {null, null, null, null}}, new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        placeholderScroll.setViewportView(placeholderTable);
        profitPanel.setBackground(colorBeige);
        // A raised soft bevel in colorSkyBlue with the title " Profit " drawn in bold Tahoma and
        // colorGrey70. The two zeros select the default title justification and position.
        profitPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(0, null, null, colorSkyBlue, colorSkyBlue), " Profit ", 0, 0, new Font("Tahoma", 1, fontSize(11)), colorGrey70));
        spacerPanel.setBackground(colorBeige);
        unusedPanel.setBackground(colorBeige);
        nbTradeLabel.setBackground(colorBeige);
        // Style 0 is Font.PLAIN. The size comes from fontSize, which ignores its argument.
        nbTradeLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        nbTradeLabel.setText("NbTrade :");
        // Setting tooltip text also registers the label with the shared ToolTipManager, so the
        // delays set further down apply to it.
        nbTradeLabel.setToolTipText("Total des trades ((NbEntree + NbSortie)/2)");
        // Colours the label orange while the pointer is over it and back to black when it leaves.
        nbTradeLabel.addMouseListener(new NbTradeHoverListener(this));
        nbTradeField.setBackground(colorMintPale);
        nbTradeField.setFont(new Font("Tahoma", 0, fontSize(11)));
        // The value 4 is SwingConstants.RIGHT, so numbers line up on their right edge.
        nbTradeField.setHorizontalAlignment(4);
        // A one-pixel empty border takes the place of the field's normal border, so the field
        // shows as a flat mint-coloured box.
        nbTradeField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // Clicking the field with the mouse does not give it focus. It can still get focus by
        // keyboard traversal.
        nbTradeField.setRequestFocusEnabled(false);
        // A 60 by 20 preferred size gives each field the same starting width. Because fields get
        // weightx 1.0 in the layout, any extra row width is shared among them.
        nbTradeField.setPreferredSize(new Dimension(60, 20));
        profitLabel.setBackground(colorBeige);
        profitLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        profitLabel.setText("Profit (Q) :");
        profitLabel.setToolTipText("Total des gains moins total des pertes et des frais");
        profitLabel.addMouseListener(new ProfitHoverListener(this));
        profitField.setBackground(colorMintPale);
        profitField.setFont(new Font("Tahoma", 0, fontSize(11)));
        profitField.setHorizontalAlignment(4);
        profitField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        profitField.setRequestFocusEnabled(false);
        profitField.setPreferredSize(new Dimension(60, 20));
        profitPercentLabel.setBackground(colorBeige);
        profitPercentLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        profitPercentLabel.setText("%Profit (Q) :");
        profitPercentLabel.setToolTipText("Profit par rapport au capital de départ");
        profitPercentLabel.addMouseListener(new ProfitPercentHoverListener(this));
        profitPercentField.setBackground(colorMintPale);
        profitPercentField.setFont(new Font("Tahoma", 0, fontSize(11)));
        profitPercentField.setHorizontalAlignment(4);
        profitPercentField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        profitPercentField.setRequestFocusEnabled(false);
        profitPercentField.setPreferredSize(new Dimension(60, 20));
        profitFactorLabel.setBackground(colorBeige);
        profitFactorLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        profitFactorLabel.setText("FacteurProfit :");
        profitFactorLabel.setToolTipText("Rapport du total des gains sur le total des pertes sans les frais");
        profitFactorLabel.addMouseListener(new ProfitFactorHoverListener(this));
        profitFactorField.setBackground(colorMintPale);
        profitFactorField.setFont(new Font("Tahoma", 0, fontSize(11)));
        profitFactorField.setHorizontalAlignment(4);
        profitFactorField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        profitFactorField.setRequestFocusEnabled(false);
        profitFactorField.setPreferredSize(new Dimension(60, 20));
        returnPanel.setBackground(colorBeige);
        // Same border style as the "Profit" box, titled " Rendement ".
        returnPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(0, null, null, colorSkyBlue, colorSkyBlue), " Rendement ", 0, 0, new Font("Tahoma", 1, fontSize(11)), colorGrey70));
        returnLabel.setBackground(colorBeige);
        returnLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        returnLabel.setText("%Rendement (Q) :");
        returnLabel.setToolTipText("Rentabilité moyenne annuelle du capital estimé");
        returnLabel.addMouseListener(new ReturnHoverListener(this));
        returnField.setBackground(colorMintPale);
        returnField.setFont(new Font("Tahoma", 0, fontSize(11)));
        returnField.setHorizontalAlignment(4);
        returnField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        returnField.setRequestFocusEnabled(false);
        returnField.setPreferredSize(new Dimension(60, 20));
        // The two surperformance fields get field styling but no label wiring here; their labels
        // are set up further down.
        surPerfAvgField.setBackground(colorMintPale);
        surPerfAvgField.setFont(new Font("Tahoma", 0, fontSize(11)));
        surPerfAvgField.setHorizontalAlignment(4);
        surPerfAvgField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        surPerfAvgField.setRequestFocusEnabled(false);
        surPerfAvgField.setPreferredSize(new Dimension(60, 20));
        surPerfEndField.setBackground(colorMintPale);
        surPerfEndField.setFont(new Font("Tahoma", 0, fontSize(11)));
        surPerfEndField.setHorizontalAlignment(4);
        surPerfEndField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        surPerfEndField.setRequestFocusEnabled(false);
        surPerfEndField.setPreferredSize(new Dimension(60, 20));
        drawdownLabel.setBackground(colorBeige);
        drawdownLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        drawdownLabel.setText("DrawdownRd (Q) :");
        drawdownLabel.setToolTipText("Baisse maximale du capital estimé (Q : estimation au cours du jour)");
        drawdownLabel.addMouseListener(new DrawdownHoverListener(this));
        drawdownField.setBackground(colorMintPale);
        drawdownField.setFont(new Font("Tahoma", 0, fontSize(11)));
        drawdownField.setHorizontalAlignment(4);
        drawdownField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        drawdownField.setRequestFocusEnabled(false);
        drawdownField.setPreferredSize(new Dimension(60, 20));
        riskRatioLabel.setBackground(colorBeige);
        riskRatioLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        riskRatioLabel.setText("%RdtRisque (Q) :");
        riskRatioLabel.setToolTipText("Rapport Rendement/Drawdown");
        riskRatioLabel.addMouseListener(new RiskRatioHoverListener(this));
        investLabel.setBackground(colorBeige);
        investLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        investLabel.setText("%Invest (Q)  :");
        investLabel.setToolTipText("Pourcentage investi du capital estimé (Q : estimation au cours du jour)");
        investLabel.addMouseListener(new InvestHoverListener(this));
        investField.setBackground(colorMintPale);
        investField.setFont(new Font("Tahoma", 0, fontSize(11)));
        investField.setHorizontalAlignment(4);
        investField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        investField.setRequestFocusEnabled(false);
        investField.setPreferredSize(new Dimension(60, 20));
        riskRatioField.setBackground(colorMintPale);
        riskRatioField.setFont(new Font("Tahoma", 0, fontSize(11)));
        riskRatioField.setHorizontalAlignment(4);
        riskRatioField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        riskRatioField.setRequestFocusEnabled(false);
        riskRatioField.setPreferredSize(new Dimension(60, 20));
        // This is the only field with an action listener. Pressing Enter in it reaches
        // RiskRatioActionListener.
        riskRatioField.addActionListener(new RiskRatioActionListener(this));
        rdtCoursLabel.setBackground(colorBeige);
        rdtCoursLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        rdtCoursLabel.setText("%RdtCours :");
        rdtCoursLabel.setToolTipText("Rentabilité moyenne annuelle des trades (trades entrés en portefeuille, trades candidats à l'entrée)");
        rdtCoursLabel.addMouseListener(new RdtCoursHoverListener(this));
        rdtCoursField.setBackground(colorMintPale);
        rdtCoursField.setFont(new Font("Tahoma", 0, fontSize(11)));
        rdtCoursField.setHorizontalAlignment(4);
        rdtCoursField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        rdtCoursField.setRequestFocusEnabled(false);
        rdtCoursField.setPreferredSize(new Dimension(60, 20));
        liquidLabel.setBackground(colorBeige);
        liquidLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        // With liquidLabelEnabled true (the standalone main) the label reads "%LiguideInvest (Q)
        // :". Otherwise it shows the static bracketIndex followed by " :", so whatever
        // bracketIndex holds when the panel is built is fixed into the label.
        liquidLabel.setText(liquidLabelEnabled ? "%LiguideInvest (Q) :" : bracketIndex + " :");
        liquidLabel.setToolTipText("Pourcentage liquide du capital estimé (Q : estimation au cours du jour)");
        liquidLabel.addMouseListener(new LiquidHoverListener(this));
        liquidField.setBackground(colorMintPale);
        liquidField.setFont(new Font("Tahoma", 0, fontSize(11)));
        liquidField.setHorizontalAlignment(4);
        liquidField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        liquidField.setRequestFocusEnabled(false);
        liquidField.setPreferredSize(new Dimension(60, 20));
        nbGainLabel.setBackground(colorBeige);
        nbGainLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        nbGainLabel.setText("NbGain :");
        nbGainLabel.setToolTipText("Nombre total de trades gagnants");
        nbGainLabel.addMouseListener(new NbGainHoverListener(this));
        surPerfAvgLabel.setBackground(colorBeige);
        surPerfAvgLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        surPerfAvgLabel.setText("%SurPerfMoy (Q) :");
        surPerfAvgLabel.setToolTipText("Surperformance moyenne par rapport à l'indice");
        surPerfAvgLabel.addMouseListener(new SurPerfAvgHoverListener(this));
        surPerfEndLabel.setBackground(colorBeige);
        surPerfEndLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        surPerfEndLabel.setText("%SurPerfFin (Q) :");
        surPerfEndLabel.setToolTipText("Surperformance finale par rapport à l'indice");
        surPerfEndLabel.addMouseListener(new SurPerfEndHoverListener(this));
        nbGainField.setBackground(colorMintPale);
        nbGainField.setFont(new Font("Tahoma", 0, fontSize(11)));
        nbGainField.setHorizontalAlignment(4);
        nbGainField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        nbGainField.setRequestFocusEnabled(false);
        nbGainField.setPreferredSize(new Dimension(60, 20));
        // The detail model is created before the scroll pane and table are set up, and it is
        // installed on detailTable a few steps below.
        detailModel = new DetailTableModel();
        detailTable.setBackground(colorBeige);
        // The value 21 is VERTICAL_SCROLLBAR_NEVER and 31 is HORIZONTAL_SCROLLBAR_NEVER, so the
        // detail table gets no scroll bars, and anything beyond the viewport size cannot be
        // scrolled to.
        detailScroll = new JScrollPane(detailTable, 21, 31);
        // Minimum and preferred are both 170 by 230, so GridBagLayout keeps the left table at that
        // size. The 300 by 300 maximum is not used by GridBagLayout.
        detailScroll.setMaximumSize(new Dimension(300, 300));
        detailScroll.setMinimumSize(new Dimension(170, 230));
        detailScroll.setPreferredSize(new Dimension(170, 230));
        detailTable.setFont(new Font("Tahoma", 0, fontSize(11)));
        detailTable.setModel(detailModel);
        detailTable.setAutoscrolls(false);
        // Allows single cells to be selected rather than whole rows only. The selection methods
        // read getSelectedRow regardless.
        detailTable.setCellSelectionEnabled(true);
        detailTable.setRequestFocusEnabled(false);
        // The value 1 is ListSelectionModel.SINGLE_INTERVAL_SELECTION.
        detailTable.setSelectionMode(1);
        // Each mouse press on the detail table calls updateDetailSelection, which maps the pressed
        // row onto a summary-table row.
        detailTable.addMouseListener(new DetailTableMouseListener(this));
        detailScroll.setViewportView(detailTable);
        detailRenderer = new DetailCellRenderer();
        // JTable picks a default renderer by the class that the model reports for each column, so
        // DetailCellRenderer applies only to columns reported as String. The lookup is for a core
        // class, so the empty catch is not reached in practice.
        try {
            detailTable.setDefaultRenderer(Class.forName("java.lang.String"), detailRenderer);
        } catch (ClassNotFoundException ignored) {
        }
        detailTable.setBackground(colorBeige);
        // The viewport is coloured too, so the area below the last row matches the table instead
        // of showing the default grey.
        detailScroll.getViewport().setBackground(colorBeige);
        // Both grid line kinds are off for the detail table. The one-pixel intercell spacing still
        // leaves gaps between cells, and the gaps show the background.
        detailTable.setShowHorizontalLines(false);
        detailTable.setShowVerticalLines(false);
        detailTable.setGridColor(colorSkyBlue);
        detailTable.setIntercellSpacing(new Dimension(1, 1));
        // The header renderer is shared by all header cells. The later setHorizontalAlignment(0),
        // which is SwingConstants.CENTER, centres every column title.
        detailHeaderRenderer = new SecondHeaderRenderer();
        detailTable.getTableHeader().setDefaultRenderer(detailHeaderRenderer);
        detailHeaderRenderer.setHorizontalAlignment(0);
        summaryModel = new SummaryTableModel();
        summaryTable.setModel(summaryModel);
        // The value 21 again turns off the vertical bar, and 30 is HORIZONTAL_SCROLLBAR_AS_NEEDED.
        // Together with auto-resize off, wide summary content scrolls sideways instead of being
        // squeezed into 170 pixels.
        summaryScroll = new JScrollPane(summaryTable, 21, 30);
        summaryScroll.setMinimumSize(new Dimension(170, 230));
        summaryScroll.setPreferredSize(new Dimension(170, 230));
        summaryTable.setBackground(colorBeige);
        summaryTable.setFont(new Font("Tahoma", 0, fontSize(11)));
        // The value 0 is JTable.AUTO_RESIZE_OFF, so columns keep their set widths.
        // updateSummarySelection relies on this when it sets minimum widths.
        summaryTable.setAutoResizeMode(0);
        // The summary table never takes keyboard focus, so it cannot be driven by the keyboard.
        // Selection changes come only from mouse presses.
        summaryTable.setFocusable(false);
        summaryTable.setRequestFocusEnabled(false);
        summaryTable.setSelectionMode(1);
        // Each mouse press on the summary table calls updateSummarySelection.
        summaryTable.addMouseListener(new SummaryTableMouseListener(this));
        summaryScroll.setViewportView(summaryTable);
        summaryTable.setAutoResizeMode(0);
        summaryRenderer = new SummaryCellRenderer();
        try {
            summaryTable.setDefaultRenderer(Class.forName("java.lang.String"), summaryRenderer);
        } catch (ClassNotFoundException ignored) {
        }
        summaryTable.setBackground(colorBeige);
        summaryScroll.getViewport().setBackground(colorBeige);
        summaryTable.setShowHorizontalLines(false);
        // Unlike the detail table, the summary table draws vertical lines in colorSkyBlue, which
        // separates its columns.
        summaryTable.setShowVerticalLines(true);
        summaryTable.setGridColor(colorSkyBlue);
        summaryTable.setIntercellSpacing(new Dimension(1, 1));
        summaryHeaderRenderer = new FirstHeaderRenderer();
        summaryTable.getTableHeader().setDefaultRenderer(summaryHeaderRenderer);
        summaryTable.setAlignmentX(1.0F);
        summaryTable.setAlignmentY(1.0F);
        // Column reordering is turned off, so column indexes stay fixed. This keeps the first
        // baseYearOffset columns the ones that updateSummarySelection widens.
        summaryTable.getTableHeader().setReorderingAllowed(false);
        summaryHeaderRenderer.setHorizontalAlignment(0);
        // ToolTipManager.sharedInstance() is one object for the whole application. The delays set
        // here are 8000 ms before a tip hides, 60 ms before it first shows, and 40 ms before a new
        // tip shows, and they affect every tooltip in the program, not only this panel's.
        ToolTipManager.sharedInstance().registerComponent(profitPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        // The "Rendement" panel is registered the same way as the "Profit" panel.
        ToolTipManager.sharedInstance().registerComponent(returnPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        // Layout starts only after all styling is done. The statements below depend on constraints
        // and on the gridX and gridY counters.
        mainPanel = this;
        mainPanel.setLayout(new GridBagLayout());
        constraints = new GridBagConstraints();
        // The value 2 is GridBagConstraints.HORIZONTAL. setConstraints never changes fill, so
        // every component placed afterwards stretches to its cell width.
        constraints.fill = 2;
        constraints.ipadx = 0;
        constraints.ipady = 0;
        constraints.gridwidth = 1;

        gridX = 0;
        gridY = 0;
        // Arguments after the grid position are weightx, an ignored weighty, and then the top,
        // left, bottom and right insets. Labels get weightx 0 and a 20-pixel left inset; fields
        // get weightx 1 and a 10-pixel left inset.
        setConstraints(gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(profitPanel, nbTradeLabel);
        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 0);
        addToLayout(profitPanel, nbTradeField);
        setConstraints(++gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(profitPanel, profitLabel);
        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 0);
        addToLayout(profitPanel, profitField);
        setConstraints(++gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(profitPanel, profitPercentLabel);
        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 0);
        addToLayout(profitPanel, profitPercentField);
        setConstraints(++gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(profitPanel, profitFactorLabel);
        // The last field in the row takes a 20-pixel right inset, so the box keeps a margin at its
        // right edge.
        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 20);
        // The width has to be set after setConstraints, because setConstraints resets gridwidth to
        // 1. The value 0 is GridBagConstraints.REMAINDER, which makes this the last cell in its
        // row.
        constraints.gridwidth = 0;
        addToLayout(profitPanel, profitFactorField);
        gridX = 0;
        // Starts a new row holding only an empty label. Incrementing gridY inside the call moves
        // it from 0 to 1.
        setConstraints(gridX, ++gridY, 0.0, 0.0, 7, 0, 0, 0);
        // The value 20 is PAGE_END. setConstraints never resets anchor, so every component added
        // after this one keeps the PAGE_END anchor too.
        constraints.anchor = 20;
        spacerLabel = new JLabel();
        addToLayout(profitPanel, spacerLabel);

        // The counters are reset before the second box, which has its own grid starting at cell
        // (0, 0).
        gridX = 0;
        gridY = 0;
        setConstraints(gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(returnPanel, returnLabel);
        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 0);
        addToLayout(returnPanel, returnField);
        setConstraints(++gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(returnPanel, riskRatioLabel);
        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 0);
        addToLayout(returnPanel, riskRatioField);
        // Both sides go through BacktestParamFile.parseVersion, so this compares the loaded file
        // version with v1.1.6. The answer decides whether the surperformance-average pair takes
        // columns 4 and 5 of the first row.
        if (BacktestParamFile.parseVersion(BacktestAnalysisLoader.fileVersion) >= BacktestParamFile.parseVersion("v1.1.6")) {
            setConstraints(++gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
            addToLayout(returnPanel, surPerfAvgLabel);
            setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 20);
            constraints.gridwidth = 0;
            addToLayout(returnPanel, surPerfAvgField);
        } else {
            // For older files an empty beige panel fills the rest of the row instead. With weightx
            // 1 and REMAINDER it takes the space the missing pair would have used.
            setConstraints(++gridX, gridY, 1.0, 0.0, 7, 0, 0, 0);
            constraints.gridwidth = 0;
            addToLayout(returnPanel, spacerPanel);
        }
        gridX = 0;
        // Here gridY goes from 0 to 1 for the second row of the box. It uses += rather than the
        // pre-increment inside the call used elsewhere.
        gridY += 1;
        setConstraints(gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(returnPanel, drawdownLabel);
        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 0);
        addToLayout(returnPanel, drawdownField);
        setConstraints(++gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(returnPanel, rdtCoursLabel);
        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 0);
        addToLayout(returnPanel, rdtCoursField);
        // The same kind of check against v1.1.7 controls the surperformance-end pair in the second
        // row. A file between the two versions shows the average pair but not the end pair.
        if (BacktestParamFile.parseVersion(BacktestAnalysisLoader.fileVersion) >= BacktestParamFile.parseVersion("v1.1.7")) {
            setConstraints(++gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
            addToLayout(returnPanel, surPerfEndLabel);
            setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 20);
            constraints.gridwidth = 0;
            addToLayout(returnPanel, surPerfEndField);
        } else {
            // For older files unusedPanel fills the rest of the second row, in the same way
            // spacerPanel fills the first.
            setConstraints(++gridX, gridY, 1.0, 0.0, 7, 0, 0, 0);
            constraints.gridwidth = 0;
            addToLayout(returnPanel, unusedPanel);
        }
        gridX = 0;
        gridY += 1;
        // The third row always has three pairs: invest, liquid (or the bracketIndex label) and
        // NbGain.
        setConstraints(gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(returnPanel, investLabel);
        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 0);
        addToLayout(returnPanel, investField);
        setConstraints(++gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(returnPanel, liquidLabel);
        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 0);
        addToLayout(returnPanel, liquidField);
        setConstraints(++gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(returnPanel, nbGainLabel);
        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 20);
        constraints.gridwidth = 0;
        addToLayout(returnPanel, nbGainField);
        gridX = 0;
        // The empty label goes in row 3, below the three data rows.
        setConstraints(gridX, ++gridY, 0.0, 0.0, 7, 0, 0, 0);
        constraints.anchor = 20;
        spacerLabel = new JLabel();
        addToLayout(returnPanel, spacerLabel);

        gridX = 0;
        gridY = 0;
        // In the outer grid the "Profit" box spans the whole first row. The value 15 is
        // GridBagConstraints.BOTH, but this is set through setConstraints' top-inset parameter, so
        // the actual top inset is 15 pixels; fill stays HORIZONTAL.
        setConstraints(gridX, gridY, 1.0, 0.0, 15, 10, 0, 10);
        constraints.gridwidth = 0;
        addToLayout(mainPanel, profitPanel);
        gridX = 0;
        gridY += 1;
        // The "Rendement" box goes in row 1 with a 7-pixel top inset and 10-pixel side insets,
        // spanning every column.
        setConstraints(gridX, gridY, 1.0, 0.0, 7, 10, 0, 10);
        constraints.gridwidth = 0;
        addToLayout(mainPanel, returnPanel);
        gridX = 0;
        gridY += 1;
        // The detail scroll pane sits in column 0 of row 2 with weightx 0, so it stays at its
        // preferred 170-pixel width.
        setConstraints(gridX, gridY, 0.0, 0.0, 15, 10, 0, 0);
        addToLayout(mainPanel, detailScroll);
        // The summary pane in column 1 has weightx 1.0, so it takes all spare horizontal space,
        // and REMAINDER ends the row.
        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 0, 0, 10);
        constraints.gridwidth = 0;
        addToLayout(mainPanel, summaryScroll);
        gridX = 0;
        // A final empty label in row 3 ends the outer grid.
        setConstraints(gridX, ++gridY, 0.0, 0.0, 15, 0, 0, 0);
        constraints.anchor = 20;
        spacerLabel = new JLabel();
        addToLayout(mainPanel, spacerLabel);
        // The panel is already visible by default as a JPanel; this call has no effect on sizing.
        mainPanel.setVisible(true);
    }

    /**
     * Creates and styles the same widgets as the constructor, statement for statement, and then
     * calls initLayout instead of laying out inline. Every widget field is assigned a new
     * instance. The statics liquidLabelEnabled and fileVersion are read again, so calling this
     * after they change picks up the new values.
     */
    private void initComponents() {

        placeholderScroll = new JScrollPane();
        placeholderTable = new JTable();
        profitPanel = new JPanel();
        nbTradeLabel = new JLabel();
        nbTradeField = new JTextField();
        profitLabel = new JLabel();
        profitField = new JTextField();
        profitPercentLabel = new JLabel();
        profitPercentField = new JTextField();
        profitFactorLabel = new JLabel();
        profitFactorField = new JTextField();
        returnPanel = new JPanel();
        returnLabel = new JLabel();
        returnField = new JTextField();
        drawdownLabel = new JLabel();
        drawdownField = new JTextField();
        riskRatioLabel = new JLabel();
        investLabel = new JLabel();
        investField = new JTextField();
        riskRatioField = new JTextField();
        rdtCoursLabel = new JLabel();
        rdtCoursField = new JTextField();
        liquidLabel = new JLabel();
        liquidField = new JTextField();
        surPerfAvgField = new JTextField();
        surPerfEndField = new JTextField();
        nbGainLabel = new JLabel();
        surPerfAvgLabel = new JLabel();
        surPerfEndLabel = new JLabel();
        nbGainField = new JTextField();
        detailTable = new JTable();
        summaryTable = new JTable();
        spacerPanel = new JPanel();
        unusedPanel = new JPanel();
        // Same null-filled 4-by-4 model as in the constructor.
        placeholderTable.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null}, {null, null, null, null}, {null, null, null, null}, {null, null, null, null}}, new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        placeholderScroll.setViewportView(placeholderTable);
        profitPanel.setBackground(colorBeige);
        profitPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(0, null, null, colorSkyBlue, colorSkyBlue), " Profit ", 0, 0, new Font("Tahoma", 1, fontSize(11)), colorGrey70));
        spacerPanel.setBackground(colorBeige);
        unusedPanel.setBackground(colorBeige);
        nbTradeLabel.setBackground(colorBeige);
        nbTradeLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        nbTradeLabel.setText("NbTrade :");
        nbTradeLabel.setToolTipText("Total des trades ((NbEntree + NbSortie)/2)");
        nbTradeLabel.addMouseListener(new NbTradeHoverListener(this));
        nbTradeField.setBackground(colorMintPale);
        nbTradeField.setFont(new Font("Tahoma", 0, fontSize(11)));
        nbTradeField.setHorizontalAlignment(4);
        nbTradeField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        nbTradeField.setRequestFocusEnabled(false);
        nbTradeField.setPreferredSize(new Dimension(60, 20));
        profitLabel.setBackground(colorBeige);
        profitLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        profitLabel.setText("Profit (Q) :");
        profitLabel.setToolTipText("Total des gains moins total des pertes et des frais");
        profitLabel.addMouseListener(new ProfitHoverListener(this));
        profitField.setBackground(colorMintPale);
        profitField.setFont(new Font("Tahoma", 0, fontSize(11)));
        profitField.setHorizontalAlignment(4);
        profitField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        profitField.setRequestFocusEnabled(false);
        profitField.setPreferredSize(new Dimension(60, 20));
        profitPercentLabel.setBackground(colorBeige);
        profitPercentLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        profitPercentLabel.setText("%Profit (Q) :");
        profitPercentLabel.setToolTipText("Profit par rapport au capital de départ");
        profitPercentLabel.addMouseListener(new ProfitPercentHoverListener(this));
        profitPercentField.setBackground(colorMintPale);
        profitPercentField.setFont(new Font("Tahoma", 0, fontSize(11)));
        profitPercentField.setHorizontalAlignment(4);
        profitPercentField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        profitPercentField.setRequestFocusEnabled(false);
        profitPercentField.setPreferredSize(new Dimension(60, 20));
        profitFactorLabel.setBackground(colorBeige);
        profitFactorLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        profitFactorLabel.setText("FacteurProfit :");
        profitFactorLabel.setToolTipText("Rapport du total des gains sur le total des pertes sans les frais");
        profitFactorLabel.addMouseListener(new ProfitFactorHoverListener(this));
        profitFactorField.setBackground(colorMintPale);
        profitFactorField.setFont(new Font("Tahoma", 0, fontSize(11)));
        profitFactorField.setHorizontalAlignment(4);
        profitFactorField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        profitFactorField.setRequestFocusEnabled(false);
        profitFactorField.setPreferredSize(new Dimension(60, 20));
        returnPanel.setBackground(colorBeige);
        returnPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(0, null, null, colorSkyBlue, colorSkyBlue), " Rendement ", 0, 0, new Font("Tahoma", 1, fontSize(11)), colorGrey70));
        returnLabel.setBackground(colorBeige);
        returnLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        returnLabel.setText("%Rendement (Q) :");
        returnLabel.setToolTipText("Rentabilité moyenne annuelle du capital estimé");
        returnLabel.addMouseListener(new ReturnHoverListener(this));
        returnField.setBackground(colorMintPale);
        returnField.setFont(new Font("Tahoma", 0, fontSize(11)));
        returnField.setHorizontalAlignment(4);
        returnField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        returnField.setRequestFocusEnabled(false);
        returnField.setPreferredSize(new Dimension(60, 20));
        surPerfAvgField.setBackground(colorMintPale);
        surPerfAvgField.setFont(new Font("Tahoma", 0, fontSize(11)));
        surPerfAvgField.setHorizontalAlignment(4);
        surPerfAvgField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        surPerfAvgField.setRequestFocusEnabled(false);
        surPerfAvgField.setPreferredSize(new Dimension(60, 20));
        surPerfEndField.setBackground(colorMintPale);
        surPerfEndField.setFont(new Font("Tahoma", 0, fontSize(11)));
        surPerfEndField.setHorizontalAlignment(4);
        surPerfEndField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        surPerfEndField.setRequestFocusEnabled(false);
        surPerfEndField.setPreferredSize(new Dimension(60, 20));
        drawdownLabel.setBackground(colorBeige);
        drawdownLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        drawdownLabel.setText("DrawdownRd (Q) :");
        drawdownLabel.setToolTipText("Baisse maximale du capital estimé (Q : estimation au cours du jour)");
        drawdownLabel.addMouseListener(new DrawdownHoverListener(this));
        drawdownField.setBackground(colorMintPale);
        drawdownField.setFont(new Font("Tahoma", 0, fontSize(11)));
        drawdownField.setHorizontalAlignment(4);
        drawdownField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        drawdownField.setRequestFocusEnabled(false);
        drawdownField.setPreferredSize(new Dimension(60, 20));
        riskRatioLabel.setBackground(colorBeige);
        riskRatioLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        riskRatioLabel.setText("%RdtRisque (Q) :");
        riskRatioLabel.setToolTipText("Rapport Rendement/Drawdown");
        riskRatioLabel.addMouseListener(new RiskRatioHoverListener(this));
        investLabel.setBackground(colorBeige);
        investLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        investLabel.setText("%Invest (Q)  :");
        investLabel.setToolTipText("Pourcentage investi du capital estimé (Q : estimation au cours du jour)");
        investLabel.addMouseListener(new InvestHoverListener(this));
        investField.setBackground(colorMintPale);
        investField.setFont(new Font("Tahoma", 0, fontSize(11)));
        investField.setHorizontalAlignment(4);
        investField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        investField.setRequestFocusEnabled(false);
        investField.setPreferredSize(new Dimension(60, 20));
        riskRatioField.setBackground(colorMintPale);
        riskRatioField.setFont(new Font("Tahoma", 0, fontSize(11)));
        riskRatioField.setHorizontalAlignment(4);
        riskRatioField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        riskRatioField.setRequestFocusEnabled(false);
        riskRatioField.setPreferredSize(new Dimension(60, 20));
        riskRatioField.addActionListener(new RiskRatioActionListener(this));
        rdtCoursLabel.setBackground(colorBeige);
        rdtCoursLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        rdtCoursLabel.setText("%RdtCours :");
        rdtCoursLabel.setToolTipText("Rentabilité moyenne annuelle des trades (trades entrés en portefeuille, trades candidats à l'entrée)");
        rdtCoursLabel.addMouseListener(new RdtCoursHoverListener(this));
        rdtCoursField.setBackground(colorMintPale);
        rdtCoursField.setFont(new Font("Tahoma", 0, fontSize(11)));
        rdtCoursField.setHorizontalAlignment(4);
        rdtCoursField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        rdtCoursField.setRequestFocusEnabled(false);
        rdtCoursField.setPreferredSize(new Dimension(60, 20));
        liquidLabel.setBackground(colorBeige);
        liquidLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        // As in the constructor, the label text is chosen from liquidLabelEnabled and bracketIndex
        // at the moment of the call.
        liquidLabel.setText(liquidLabelEnabled ? "%LiguideInvest (Q) :" : bracketIndex + " :");
        liquidLabel.setToolTipText("Pourcentage liquide du capital estimé (Q : estimation au cours du jour)");
        liquidLabel.addMouseListener(new LiquidHoverListener(this));
        liquidField.setBackground(colorMintPale);
        liquidField.setFont(new Font("Tahoma", 0, fontSize(11)));
        liquidField.setHorizontalAlignment(4);
        liquidField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        liquidField.setRequestFocusEnabled(false);
        liquidField.setPreferredSize(new Dimension(60, 20));
        nbGainLabel.setBackground(colorBeige);
        nbGainLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        nbGainLabel.setText("NbGain :");
        nbGainLabel.setToolTipText("Nombre total de trades gagnants");
        nbGainLabel.addMouseListener(new NbGainHoverListener(this));
        surPerfAvgLabel.setBackground(colorBeige);
        surPerfAvgLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        surPerfAvgLabel.setText("%SurPerfMoy (Q) :");
        surPerfAvgLabel.setToolTipText("Surperformance moyenne par rapport à l'indice");
        surPerfAvgLabel.addMouseListener(new SurPerfAvgHoverListener(this));
        surPerfEndLabel.setBackground(colorBeige);
        surPerfEndLabel.setFont(new Font("Tahoma", 0, fontSize(11)));
        surPerfEndLabel.setText("%SurPerfFin (Q) :");
        surPerfEndLabel.setToolTipText("Surperformance finale par rapport à l'indice");
        surPerfEndLabel.addMouseListener(new SurPerfEndHoverListener(this));
        nbGainField.setBackground(colorMintPale);
        nbGainField.setFont(new Font("Tahoma", 0, fontSize(11)));
        nbGainField.setHorizontalAlignment(4);
        nbGainField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        nbGainField.setRequestFocusEnabled(false);
        nbGainField.setPreferredSize(new Dimension(60, 20));
        detailModel = new DetailTableModel();
        detailTable.setBackground(colorBeige);
        // The same no-scroll-bar policy as in the constructor: 21 and 31 turn off both bars.
        detailScroll = new JScrollPane(detailTable, 21, 31);
        detailScroll.setMaximumSize(new Dimension(300, 300));
        detailScroll.setMinimumSize(new Dimension(170, 230));
        detailScroll.setPreferredSize(new Dimension(170, 230));
        detailTable.setFont(new Font("Tahoma", 0, fontSize(11)));
        detailTable.setModel(detailModel);
        detailTable.setAutoscrolls(false);
        detailTable.setCellSelectionEnabled(true);
        detailTable.setRequestFocusEnabled(false);
        detailTable.setSelectionMode(1);
        detailTable.addMouseListener(new DetailTableMouseListener(this));
        detailScroll.setViewportView(detailTable);
        detailRenderer = new DetailCellRenderer();
        try {
            detailTable.setDefaultRenderer(Class.forName("java.lang.String"), detailRenderer);
        } catch (ClassNotFoundException ignored) {
        }
        detailTable.setBackground(colorBeige);
        detailScroll.getViewport().setBackground(colorBeige);
        detailTable.setShowHorizontalLines(false);
        detailTable.setShowVerticalLines(false);
        detailTable.setGridColor(colorSkyBlue);
        detailTable.setIntercellSpacing(new Dimension(1, 1));
        detailHeaderRenderer = new SecondHeaderRenderer();
        detailTable.getTableHeader().setDefaultRenderer(detailHeaderRenderer);
        detailHeaderRenderer.setHorizontalAlignment(0);
        summaryModel = new SummaryTableModel();
        summaryTable.setModel(summaryModel);
        // Vertical bar off and horizontal bar as needed, the same as in the constructor.
        summaryScroll = new JScrollPane(summaryTable, 21, 30);
        summaryScroll.setMinimumSize(new Dimension(170, 230));
        summaryScroll.setPreferredSize(new Dimension(170, 230));
        summaryTable.setBackground(colorBeige);
        summaryTable.setFont(new Font("Tahoma", 0, fontSize(11)));
        summaryTable.setAutoResizeMode(0);
        summaryTable.setFocusable(false);
        summaryTable.setRequestFocusEnabled(false);
        summaryTable.setSelectionMode(1);
        summaryTable.addMouseListener(new SummaryTableMouseListener(this));
        summaryScroll.setViewportView(summaryTable);
        summaryTable.setAutoResizeMode(0);
        summaryRenderer = new SummaryCellRenderer();
        try {
            summaryTable.setDefaultRenderer(Class.forName("java.lang.String"), summaryRenderer);
        } catch (ClassNotFoundException ignored) {
        }
        summaryTable.setBackground(colorBeige);
        summaryScroll.getViewport().setBackground(colorBeige);
        summaryTable.setShowHorizontalLines(false);
        summaryTable.setShowVerticalLines(true);
        summaryTable.setGridColor(colorSkyBlue);
        summaryTable.setIntercellSpacing(new Dimension(1, 1));
        summaryHeaderRenderer = new FirstHeaderRenderer();
        summaryTable.getTableHeader().setDefaultRenderer(summaryHeaderRenderer);
        summaryTable.setAlignmentX(1.0F);
        summaryTable.setAlignmentY(1.0F);
        summaryTable.getTableHeader().setReorderingAllowed(false);
        summaryHeaderRenderer.setHorizontalAlignment(0);
        // The same application-wide tooltip delays as in the constructor are set again.
        ToolTipManager.sharedInstance().registerComponent(profitPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        ToolTipManager.sharedInstance().registerComponent(returnPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        // Layout must come last, because initLayout adds the widget fields that were just assigned
        // above.
        initLayout();
    }

    /**
     * Hover feedback for the NbTrade label. Orange while the pointer is over it, and
     * unhoverNbTrade puts it back to colorBlack. The label's starting colour comes from the look
     * and feel, not from this code.
     */
    private void hoverNbTrade() {

        nbTradeLabel.setForeground(colorOrange);
    }

    /**
     * Restores the NbTrade label to colorBlack when the pointer leaves.
     */
    private void unhoverNbTrade() {

        nbTradeLabel.setForeground(colorBlack);
    }

    /**
     * Same hover rule for the "Profit (Q) :" label.
     */
    private void hoverProfit() {

        profitLabel.setForeground(colorOrange);
    }

    private void unhoverProfit() {

        profitLabel.setForeground(colorBlack);
    }

    /**
     * Same hover rule for the "%Profit (Q) :" label.
     */
    private void hoverProfitPercent() {

        profitPercentLabel.setForeground(colorOrange);
    }

    private void unhoverProfitPercent() {

        profitPercentLabel.setForeground(colorBlack);
    }

    /**
     * Same hover rule for the "%Rendement (Q) :" label.
     */
    private void hoverReturn() {

        returnLabel.setForeground(colorOrange);
    }

    private void unhoverReturn() {

        returnLabel.setForeground(colorBlack);
    }

    /**
     * Same hover rule for liquidLabel, whatever text it shows.
     */
    private void hoverLiquid() {

        liquidLabel.setForeground(colorOrange);
    }

    private void unhoverLiquid() {

        liquidLabel.setForeground(colorBlack);
    }

    /**
     * Same hover rule for the "FacteurProfit :" label.
     */
    private void hoverProfitFactor() {

        profitFactorLabel.setForeground(colorOrange);
    }

    private void unhoverProfitFactor() {

        profitFactorLabel.setForeground(colorBlack);
    }

    /**
     * Same hover rule for the "DrawdownRd (Q) :" label.
     */
    private void hoverDrawdown() {

        drawdownLabel.setForeground(colorOrange);
    }

    private void unhoverDrawdown() {

        drawdownLabel.setForeground(colorBlack);
    }

    /**
     * Same hover rule for the "NbGain :" label.
     */
    private void hoverNbGain() {

        nbGainLabel.setForeground(colorOrange);
    }

    private void unhoverNbGain() {

        nbGainLabel.setForeground(colorBlack);
    }

    /**
     * Same hover rule for the "%SurPerfMoy (Q) :" label. The colour changes even when the label is
     * not laid out, but nothing is seen then.
     */
    private void hoverSurPerfAvg() {

        surPerfAvgLabel.setForeground(colorOrange);
    }

    private void unhoverSurPerfAvg() {

        surPerfAvgLabel.setForeground(colorBlack);
    }

    /**
     * Same hover rule for the "%SurPerfFin (Q) :" label.
     */
    private void hoverSurPerfEnd() {

        surPerfEndLabel.setForeground(colorOrange);
    }

    private void unhoverSurPerfEnd() {

        surPerfEndLabel.setForeground(colorBlack);
    }

    /**
     * Toggles the summary row that matches the pressed detail row. Detail row r maps to summary
     * row r - 1, so detail row 0 has no partner. Example: with nothing chosen, pressing detail row
     * 3 sets the flag to true and the index to 2, and repaints row 2. Pressing row 3 again first
     * repaints row 2 with the flag false, then sees that 2 equals 3 - 1 and resets the index to
     * -1.
     */
    private void updateDetailSelection() {

        // Before any change the old row is repainted with the flag false, so its highlight state
        // is cleared whether the selection moves or toggles off.
        if (selectedIndex != -1) {
            selectionFlag = false;
            summaryModel.fireTableRowsUpdated(selectedIndex, selectedIndex);
        }

        // Two exit cases: the same row pressed again (toggle off), or a row below 1. The second
        // covers row 0 and getSelectedRow's -1 when no row is selected. Both leave the index at
        // -1.
        if (selectedIndex == detailTable.getSelectedRow() - 1 || detailTable.getSelectedRow() < 1) {
            selectedIndex = -1;
            return;
        }

        // The flag is set before fireTableRowsUpdated, so the repaint of the new row already sees
        // it as true.
        selectionFlag = true;
        selectedIndex = detailTable.getSelectedRow() - 1;
        summaryModel.fireTableRowsUpdated(selectedIndex, selectedIndex);
    }

    /**
     * Does the same toggle as updateDetailSelection, but summary rows map one to one with no
     * offset. It also re-applies column minimum widths on every press. Example: with row 4 chosen,
     * pressing row 4 repaints it with the flag false and resets the index to -1. Pressing row 6
     * instead repaints row 4, then sets the index to 6 with the flag true.
     */
    private void updateSummarySelection() {

        // The early return covers presses that arrive before summaryTable is assigned.
        if (summaryTable == null) {
            return;
        }
        // The loop counter is the static AppState.columnIndex, so this loop changes shared state,
        // and that field ends equal to baseYearOffset. The model must have at least baseYearOffset
        // columns, because getColumn throws for an index past the last column.
        for(AppState.columnIndex = 0; AppState.columnIndex < baseYearOffset; ++AppState.columnIndex) {
            // With auto-resize off, this minimum width is what the first baseYearOffset columns
            // will not shrink below. The value used is maxRows.
            summaryTable.getColumnModel().getColumn(AppState.columnIndex).setMinWidth(maxRows);
        }

        // The previously chosen row, possibly one chosen from the detail table, is repainted
        // unhighlighted first. The two tables share one selection.
        if (selectedIndex != -1) {
            selectionFlag = false;
            summaryModel.fireTableRowsUpdated(selectedIndex, selectedIndex);
        }

        // Pressing the row that is already chosen clears the selection. There is no detail-style
        // offset here.
        if (selectedIndex == summaryTable.getSelectedRow()) {
            selectedIndex = -1;
            return;
        }

        selectionFlag = true;
        selectedIndex = summaryTable.getSelectedRow();
        summaryModel.fireTableRowsUpdated(selectedIndex, selectedIndex);
    }

    /**
     * Same hover rule for the "%Invest (Q)  :" label.
     */
    private void hoverInvest() {

        investLabel.setForeground(colorOrange);
    }

    private void unhoverInvest() {

        investLabel.setForeground(colorBlack);
    }

    /**
     * Same hover rule for the "%RdtRisque (Q) :" label.
     */
    private void hoverRiskRatio() {

        riskRatioLabel.setForeground(colorOrange);
    }

    private void unhoverRiskRatio() {

        riskRatioLabel.setForeground(colorBlack);
    }

    /**
     * Same hover rule for the "%RdtCours :" label.
     */
    private void hoverRdtCours() {

        rdtCoursLabel.setForeground(colorOrange);
    }

    private void unhoverRdtCours() {

        rdtCoursLabel.setForeground(colorBlack);
    }

    /**
     * Body of the Enter action on the risk-ratio field; it returns at once.
     */
    private static void emptyHook() {
    }

    /**
     * Returns the summary table, the one placed in column 1 of the outer grid.
     */
    public final JTable getRightTable() {
        return this.summaryTable;
    }

    /**
     * En-tête du tableau de synthèse (libellés des périodes).
     */
    public final javax.swing.table.JTableHeader getHeaderTable() {
        return this.summaryTable.getTableHeader();
    }

    /**
     * Returns the field beside "%Invest (Q)  :", the first pair of the third row.
     */
    public final JTextField getBondPercent() {
        return this.investField;
    }

    /**
     * Returns the field beside "%RdtCours :", in the second row of the "Rendement" box.
     */
    public final JTextField getAverageValue() {
        return this.rdtCoursField;
    }

    /**
     * Returns the risk-ratio field beside "%RdtRisque (Q) :", the only field with an action
     * listener.
     */
    public final JTextField getNote() {
        return this.riskRatioField;
    }

    /**
     * Returns the detail table, the one placed in column 0 of the outer grid. Its row r matches
     * summary row r - 1 for selection.
     */
    public final JTable getLeftTable() {
        return this.detailTable;
    }

    /**
     * Model of the detail table. It is kept in a field but not used again after being installed.
     */
    private DetailTableModel detailModel = null;
    private TableCellRenderer detailRenderer = null;
    private TableCellRenderer summaryRenderer = null;
    private FirstHeaderRenderer summaryHeaderRenderer = null;
    /**
     * Package-private so other code in the package can reach the summary model. Both selection
     * methods fire row updates on it.
     */
    SummaryTableModel summaryModel = null;
    private SecondHeaderRenderer detailHeaderRenderer = null;
    /**
     * The chosen summary row, or -1 for none. Static and package-private, so it is shared by every
     * panel and can be changed elsewhere in the package.
     */
    static int selectedIndex = -1;
    /**
     * The selection flag, paired with selectedIndex. It is false while the old row repaints and
     * true while the new one does.
     */
    static Boolean selectionFlag = false;
    /**
     * The labels are package-private and are recoloured by the hover methods.
     */
    JLabel drawdownLabel;
    JLabel profitFactorLabel;
    JLabel nbGainLabel;
    JLabel surPerfAvgLabel;
    JLabel surPerfEndLabel;
    JLabel nbTradeLabel;
    JLabel liquidLabel;
    JLabel investLabel;
    JLabel profitPercentLabel;
    JLabel rdtCoursLabel;
    JLabel riskRatioLabel;
    JLabel returnLabel;
    JLabel profitLabel;
    /**
     * Titled sub-panels. Each one gets a GridBagLayout the first time addToLayout puts a component
     * into it.
     */
    private JPanel returnPanel;
    private JPanel profitPanel;
    private JScrollPane placeholderScroll;
    private JScrollPane detailScroll;
    private JScrollPane summaryScroll;
    private JTable placeholderTable;
    /**
     * The two tables are package-private, while their scroll panes are reached through getters.
     */
    JTable detailTable;
    JTable summaryTable;
    /**
     * The value fields are private; outside code reaches them only through the getters, whose
     * names differ from the field names.
     */
    private JTextField drawdownField;
    private JTextField profitFactorField;
    private JTextField nbGainField;
    private JTextField nbTradeField;
    private JTextField liquidField;
    private JTextField surPerfAvgField;
    private JTextField surPerfEndField;
    private JTextField investField;
    private JTextField profitPercentField;
    private JTextField rdtCoursField;
    private JTextField riskRatioField;
    private JTextField returnField;
    private JTextField profitField;
    /**
     * Filler panels for the "Rendement" rows when the file version is too old to show the
     * surperformance pairs.
     */
    private JPanel spacerPanel;
    private JPanel unusedPanel;
    /**
     * Window opened by the standalone main. It stays null unless main runs.
     */
    private static JFrame frame;
    /**
     * Read by fontSize, scaledSize and the liquid label's text. MainRunnable sets it to true;
     * otherwise it keeps its default of false.
     */
    static boolean liquidLabelEnabled = false;

    /**
     * Standalone entry point. It hands window creation to the event dispatch thread, because Swing
     * components should be built there.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new MainRunnable());
    }

    /**
     * Puts a component into a container with the current shared constraints. GridBagLayout stores
     * its own copy when a component is added, so changing constraints afterwards does not move
     * components that are already placed. A container with any other layout, such as a JPanel's
     * default FlowLayout, is switched to GridBagLayout first.
     */
    private void addToLayout(Container container, Component component) {
        if (!(container.getLayout() instanceof GridBagLayout)) {
            container.setLayout(new GridBagLayout());
        }
        container.add(component, constraints);
    }

    // weighty and the bottom inset are always 0, whatever is passed
    private void setConstraints(int gridx, int gridy, double weightx, double lastParam,
                                int top, int left, int bottom, int right) {

        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.weightx = weightx;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(top, left, 0, right);
        // Resetting to 1 is why callers set REMAINDER only after calling this method. Setting it
        // before would be overwritten.
        constraints.gridwidth = 1;
    }

    /**
     * The single constraints object shared by every placement. initConstraints or the constructor
     * must create it before setConstraints runs, because setConstraints writes into it directly.
     */
    private GridBagConstraints constraints;
    private  JLabel spacerLabel;
    /**
     * The column counter. Each layout routine sets it to 0 before using it, so the starting -1 is
     * never used as a grid position.
     */
    private int gridX = -1;
    private int gridY = 0;
    private JPanel mainPanel;

    /**
     * Inset sizes used by the layout methods: 15, 7 and 10 pixels for large, small and medium
     * gaps.
     */
    private final int GAP_LARGE = 15;
    private final int GAP_SMALL = 7;
    private final int GAP_MEDIUM = 10;
    private final int GAP_TINY = 5;

    private Object pendingValue = null;

    private static int fontSize(int size)
    {
        // The argument is ignored. Every call yields 11 when liquidLabelEnabled is set, and
        // AppState.scaleWithB(11) otherwise, so fontSize(14) gives the same result as fontSize(11).
        if (liquidLabelEnabled)
            return 11;
        return AppState.scaleWithB(11);
    }

    /**
     * Returns size unchanged in standalone mode (liquidLabelEnabled). Otherwise it passes size
     * through AppState.scaleWithC. Unlike fontSize, it uses its argument.
     */
    private static int scaledSize(int size)
    {
        if (liquidLabelEnabled)
            return size;
        return AppState.scaleWithC(size);
    }

    /**
     * Resets the shared constraints to a fresh object with horizontal fill, no internal padding
     * and single-column width. Anchor returns to its default, CENTER, until a spacer step sets
     * PAGE_END.
     */
    private void initConstraints()
    {
        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.ipadx = 0;
        constraints.ipady = 0;
        constraints.gridwidth = 1;
    }

    /**
     * Lays out the two boxes before the outer grid. The order matters because the three routines
     * share gridX, gridY and constraints, and each resets the counters but not the anchor.
     */
    private void initLayout() {

        mainPanel = this;
        mainPanel.setLayout(new GridBagLayout());

        // This must run first: the layout routines call setConstraints, which writes into
        // constraints and would fail on null.
        initConstraints();
        layoutProfitPanel();
        layoutReturnPanel();
        layoutMainPanel();

        mainPanel.setVisible(true);
    }

    /**
     * Puts the two boxes in rows 0 and 1, each spanning the full width, then the two table panes
     * in row 2, then an empty label in row 3. Only the boxes and the summary pane have weightx 1,
     * so extra width goes to them and the detail pane keeps 170 pixels.
     */
    private void layoutMainPanel()
    {
        gridX = 0;
        gridY = 0;

        // Top inset GAP_LARGE (15) and 10-pixel side margins for the first box.
        setConstraints(gridX, gridY, 1.0, 0.0, GAP_LARGE, GAP_MEDIUM, 0, GAP_MEDIUM);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        addToLayout(mainPanel, profitPanel);

        gridX = 0;
        gridY += 1;
        setConstraints(gridX, gridY, 1.0, 0.0, GAP_SMALL, GAP_MEDIUM, 0, GAP_MEDIUM);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        addToLayout(mainPanel, returnPanel);

        gridX = 0;
        gridY += 1;
        // The detail pane gets no right inset, so it sits right next to the summary pane. The
        // summary pane's zero left inset keeps them flush.
        setConstraints(gridX, gridY, 0.0, 0.0, GAP_LARGE, GAP_MEDIUM, 0, 0);
        addToLayout(mainPanel, detailScroll);
        setConstraints(++gridX, gridY, 1.0, 0.0, GAP_SMALL, 0, 0, GAP_MEDIUM);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        addToLayout(mainPanel, summaryScroll);

        gridX = 0;
        setConstraints(gridX, ++gridY, 0.0, 0.0, GAP_LARGE, 0, 0, 0);
        // From here on the shared anchor is PAGE_END, because setConstraints does not reset it.
        constraints.anchor = GridBagConstraints.PAGE_END;
        spacerLabel = new JLabel();
        addToLayout(mainPanel, spacerLabel);
    }

    /**
     * Places four label and field pairs in row 0 of the "Profit" box, in columns 0 to 7, then an
     * empty label in row 1. A label's left inset of 20 separates each pair from the one before it.
     */
    private void layoutProfitPanel()
    {
        gridX = 0;
        gridY = 0;

        setConstraints(gridX, gridY, 0.0, 0.0, GAP_SMALL, 20, 0, 0);
        addToLayout(profitPanel, nbTradeLabel);

        setConstraints(++gridX, gridY, 1.0, 0.0, GAP_SMALL, GAP_MEDIUM, 0, 0);
        addToLayout(profitPanel, nbTradeField);

        setConstraints(++gridX, gridY, 0.0, 0.0, GAP_SMALL, 20, 0, 0);
        addToLayout(profitPanel, profitLabel);

        setConstraints(++gridX, gridY, 1.0, 0.0, GAP_SMALL, GAP_MEDIUM, 0, 0);
        addToLayout(profitPanel, profitField);

        setConstraints(++gridX, gridY, 0.0, 0.0, GAP_SMALL, 20, 0, 0);
        addToLayout(profitPanel, profitPercentLabel);

        setConstraints(++gridX, gridY, 1.0, 0.0, GAP_SMALL, GAP_MEDIUM, 0, 0);
        addToLayout(profitPanel, profitPercentField);

        setConstraints(++gridX, gridY, 0.0, 0.0, GAP_SMALL, 20, 0, 0);
        addToLayout(profitPanel, profitFactorLabel);

        // The right inset of 20 on the last field mirrors the labels' left inset, and REMAINDER
        // closes the row.
        setConstraints(++gridX, gridY, 1.0, 0.0, GAP_SMALL, GAP_MEDIUM, 0, 20);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        addToLayout(profitPanel, profitFactorField);

        gridX = 0;
        setConstraints(gridX, ++gridY, 0.0, 0.0, GAP_SMALL, 0, 0, 0);
        // The anchor set here carries over into layoutReturnPanel and layoutMainPanel, which run
        // next in initLayout.
        constraints.anchor = GridBagConstraints.PAGE_END;
        spacerLabel = new JLabel();
        addToLayout(profitPanel, spacerLabel);
    }

    /**
     * Builds three rows in the "Rendement" box. The first two rows each have a last pair that
     * depends on the file version; the third row always has three pairs. An empty label goes in
     * row 3. Example: a v1.1.6 file shows the average surperformance pair in row 0, and row 1 ends
     * with a filler panel.
     */
    private void layoutReturnPanel()
    {
        gridX = 0;
        gridY = 0;

        setConstraints(gridX, gridY, 0.0, 0.0, GAP_SMALL, 20, 0, 0);
        addToLayout(returnPanel, returnLabel);

        setConstraints(++gridX, gridY, 1.0, 0.0, GAP_SMALL, GAP_MEDIUM, 0, 0);
        addToLayout(returnPanel, returnField);

        setConstraints(++gridX, gridY, 0.0, 0.0, GAP_SMALL, 20, 0, 0);
        addToLayout(returnPanel, riskRatioLabel);

        setConstraints(++gridX, gridY, 1.0, 0.0, GAP_SMALL, GAP_MEDIUM, 0, 0);
        addToLayout(returnPanel, riskRatioField);

        // parseVersion turns both strings into comparable numbers. Files at or above v1.1.6 get
        // the surperformance-average pair in columns 4 and 5.
        if (BacktestParamFile.parseVersion(BacktestAnalysisLoader.fileVersion) >= BacktestParamFile.parseVersion("v1.1.6"))
        {
            setConstraints(++gridX, gridY, 0.0, 0.0, GAP_SMALL, 20, 0, 0);
            addToLayout(returnPanel, surPerfAvgLabel);

            setConstraints(++gridX, gridY, 1.0, 0.0, GAP_SMALL, GAP_MEDIUM, 0, 20);
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            addToLayout(returnPanel, surPerfAvgField);
        }
        else
        {
            // Older files get spacerPanel in column 4, with weightx 1 and REMAINDER, so the row
            // still spans the full width.
            setConstraints(++gridX, gridY, 1.0, 0.0, GAP_SMALL, 0, 0, 0);
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            addToLayout(returnPanel, spacerPanel);
        }

        gridX = 0;
        gridY += 1;
        setConstraints(gridX, gridY, 0.0, 0.0, GAP_SMALL, 20, 0, 0);
        addToLayout(returnPanel, drawdownLabel);

        setConstraints(++gridX, gridY, 1.0, 0.0, GAP_SMALL, GAP_MEDIUM, 0, 0);
        addToLayout(returnPanel, drawdownField);

        setConstraints(++gridX, gridY, 0.0, 0.0, GAP_SMALL, 20, 0, 0);
        addToLayout(returnPanel, rdtCoursLabel);

        setConstraints(++gridX, gridY, 1.0, 0.0, GAP_SMALL, GAP_MEDIUM, 0, 0);
        addToLayout(returnPanel, rdtCoursField);

        // Files at or above v1.1.7 also get the surperformance-end pair in row 1.
        if (BacktestParamFile.parseVersion(BacktestAnalysisLoader.fileVersion) >= BacktestParamFile.parseVersion("v1.1.7")) {
            setConstraints(++gridX, gridY, 0.0, 0.0, GAP_SMALL, 20, 0, 0);
            addToLayout(returnPanel, surPerfEndLabel);

            setConstraints(++gridX, gridY, 1.0, 0.0, GAP_SMALL, GAP_MEDIUM, 0, 20);
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            addToLayout(returnPanel, surPerfEndField);
        } else {
            // The else branch here reuses spacerPanel as the filler, while the constructor uses
            // unusedPanel for the same slot.
            setConstraints(++gridX, gridY, 1.0, 0.0, GAP_SMALL, 0, 0, 0);
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            addToLayout(returnPanel, spacerPanel);
        }

        gridX = 0;
        gridY += 1;
        setConstraints(gridX, gridY, 0.0, 0.0, GAP_SMALL, 20, 0, 0);
        addToLayout(returnPanel, investLabel);

        setConstraints(++gridX, gridY, 1.0, 0.0, GAP_SMALL, GAP_MEDIUM, 0, 0);
        addToLayout(returnPanel, investField);

        setConstraints(++gridX, gridY, 0.0, 0.0, GAP_SMALL, 20, 0, 0);
        addToLayout(returnPanel, liquidLabel);

        setConstraints(++gridX, gridY, 1.0, 0.0, GAP_SMALL, GAP_MEDIUM, 0, 0);
        addToLayout(returnPanel, liquidField);

        setConstraints(++gridX, gridY, 0.0, 0.0, GAP_SMALL, 20, 0, 0);
        addToLayout(returnPanel, nbGainLabel);

        // The NbGain field ends row 2 with a 20-pixel right inset and REMAINDER.
        setConstraints(++gridX, gridY, 1.0, 0.0, GAP_SMALL, GAP_MEDIUM, 0, 20);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        addToLayout(returnPanel, nbGainField);

        gridX = 0;
        setConstraints(gridX, ++gridY, 0.0, 0.0, GAP_SMALL, 0, 0, 0);
        constraints.anchor = GridBagConstraints.PAGE_END;
        spacerLabel = new JLabel();
        addToLayout(returnPanel, spacerLabel);
    }

    /**
     * Listeners des libellés : le survol passe le libellé en orange, la sortie le remet en noir.
     */
    private static class NbTradeHoverListener extends java.awt.event.MouseAdapter {

        /**
         * The panel whose private hover methods this listener calls. A static nested class may
         * call them because it is inside the same top-level class.
         */
        private final JPanelSyntheseGrid adaptee;

        NbTradeHoverListener(JPanelSyntheseGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Entering the label turns it orange, and exiting turns it black. Other mouse events
            // do nothing, because MouseAdapter's other methods are empty.
            adaptee.hoverNbTrade();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhoverNbTrade();
        }
    }

    /**
     * Same pattern as NbTradeHoverListener, wired to the profit label.
     */
    private static class ProfitHoverListener extends java.awt.event.MouseAdapter {

        private final JPanelSyntheseGrid adaptee;

        ProfitHoverListener(JPanelSyntheseGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.hoverProfit();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhoverProfit();
        }
    }

    /**
     * Same pattern, wired to the percent-profit label.
     */
    private static class ProfitPercentHoverListener extends java.awt.event.MouseAdapter {

        private final JPanelSyntheseGrid adaptee;

        ProfitPercentHoverListener(JPanelSyntheseGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.hoverProfitPercent();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhoverProfitPercent();
        }
    }

    /**
     * Same pattern, wired to the profit-factor label.
     */
    private static class ProfitFactorHoverListener extends java.awt.event.MouseAdapter {

        private final JPanelSyntheseGrid adaptee;

        ProfitFactorHoverListener(JPanelSyntheseGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.hoverProfitFactor();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhoverProfitFactor();
        }
    }

    /**
     * Same pattern, wired to the return label.
     */
    private static class ReturnHoverListener extends java.awt.event.MouseAdapter {

        private final JPanelSyntheseGrid adaptee;

        ReturnHoverListener(JPanelSyntheseGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.hoverReturn();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhoverReturn();
        }
    }

    /**
     * Same pattern, wired to the drawdown label.
     */
    private static class DrawdownHoverListener extends java.awt.event.MouseAdapter {

        private final JPanelSyntheseGrid adaptee;

        DrawdownHoverListener(JPanelSyntheseGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.hoverDrawdown();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhoverDrawdown();
        }
    }

    /**
     * Same pattern, wired to the risk-ratio label.
     */
    private static class RiskRatioHoverListener extends java.awt.event.MouseAdapter {

        private final JPanelSyntheseGrid adaptee;

        RiskRatioHoverListener(JPanelSyntheseGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.hoverRiskRatio();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhoverRiskRatio();
        }
    }

    /**
     * Same pattern, wired to the invest label.
     */
    private static class InvestHoverListener extends java.awt.event.MouseAdapter {

        private final JPanelSyntheseGrid adaptee;

        InvestHoverListener(JPanelSyntheseGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.hoverInvest();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhoverInvest();
        }
    }

    /**
     * Same pattern, wired to the RdtCours label.
     */
    private static class RdtCoursHoverListener extends java.awt.event.MouseAdapter {

        private final JPanelSyntheseGrid adaptee;

        RdtCoursHoverListener(JPanelSyntheseGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.hoverRdtCours();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhoverRdtCours();
        }
    }

    /**
     * Same pattern, wired to liquidLabel.
     */
    private static class LiquidHoverListener extends java.awt.event.MouseAdapter {

        private final JPanelSyntheseGrid adaptee;

        LiquidHoverListener(JPanelSyntheseGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.hoverLiquid();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhoverLiquid();
        }
    }

    /**
     * Same pattern, wired to the NbGain label.
     */
    private static class NbGainHoverListener extends java.awt.event.MouseAdapter {

        private final JPanelSyntheseGrid adaptee;

        NbGainHoverListener(JPanelSyntheseGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.hoverNbGain();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhoverNbGain();
        }
    }

    /**
     * Same pattern, wired to the surperformance-average label.
     */
    private static class SurPerfAvgHoverListener extends java.awt.event.MouseAdapter {

        private final JPanelSyntheseGrid adaptee;

        SurPerfAvgHoverListener(JPanelSyntheseGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.hoverSurPerfAvg();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhoverSurPerfAvg();
        }
    }

    /**
     * Same pattern, wired to the surperformance-end label.
     */
    private static class SurPerfEndHoverListener extends java.awt.event.MouseAdapter {

        private final JPanelSyntheseGrid adaptee;

        SurPerfEndHoverListener(JPanelSyntheseGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.hoverSurPerfEnd();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.unhoverSurPerfEnd();
        }
    }

    /**
     * Validation (Entrée) dans le champ %RdtRisque : sans effet.
     */
    private static class RiskRatioActionListener implements java.awt.event.ActionListener {

        /**
         * The panel argument is accepted to match the other listeners' constructors, but it is not
         * stored.
         */
        RiskRatioActionListener(JPanelSyntheseGrid adaptee) {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            emptyHook();
        }
    }

    /**
     * Listener du tableau des libellés : met à jour la ligne sélectionnée du tableau de synthèse.
     */
    private static class DetailTableMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelSyntheseGrid adaptee;

        DetailTableMouseListener(JPanelSyntheseGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mousePressed(java.awt.event.MouseEvent e) {
            // Reacts on press rather than click, so the selection updates as soon as the button
            // goes down.
            adaptee.updateDetailSelection();
        }
    }

    /**
     * Listener du tableau de synthèse : met à jour la ligne sélectionnée.
     */
    private static class SummaryTableMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelSyntheseGrid adaptee;

        SummaryTableMouseListener(JPanelSyntheseGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mousePressed(java.awt.event.MouseEvent e) {
            // Also reacts on press. Each press re-applies the column minimum widths before the
            // selection toggles.
            adaptee.updateSummarySelection();
        }
    }

    /**
     * Lancement autonome : le panneau seul dans une fenêtre, avec des tailles de caractères fixes.
     */
    private static class MainRunnable implements Runnable {

        @Override
        public void run() {
            // liquidLabelEnabled is read by the constructor, so it is set before the panel is built.
            liquidLabelEnabled = true;
            // The frame has only this panel in its content pane, and its title is "Synthèse".
            frame = new JFrame("Synthèse");
            frame.getContentPane().add(new JPanelSyntheseGrid());
            // Closing the window disposes of it instead of exiting the JVM.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            // pack sizes the window to the panel's preferred size, which comes from the
            // GridBagLayout and the 60 by 20 and 170 by 230 preferred sizes set above.
            frame.pack();
            frame.setVisible(true);
        }
    }
}
