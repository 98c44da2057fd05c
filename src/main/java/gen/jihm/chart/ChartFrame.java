/*
 * Builds an internal window of backtest charts. The constructor joins BackCall.desktopPane,
 * publishes itself in BackCall.chartFrame, and nests one ChartPanels panel per tab under two
 * top-level tabs: one is fed from ZoomDates and the other mostly from SheetSeries. Size and
 * position are read from BackCall on construction and written back by saveStateAndClose, which
 * both the title-bar close and the Fermer button reach. Wheel listeners on the frame and on most
 * tabs and panels shift the frame by ten times the wheel rotation, and a resize listener rewrites
 * sizeField.
 */
package gen.jihm.chart;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.back.series.ChartPanels;
import gen.back.series.PortfolioLineSeries;
import gen.back.series.SheetSeries;
import gen.back.series.ZoomDates;
import gen.report.BacktestParamFile;
import gen.utl.StyledButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameEvent;

public final class ChartFrame extends JInternalFrame {
    /**
     * Last frame width read from getSize(), set by onFrameResized, onInfoButton and updateSize. It
     * stays 0 until one of them runs, and it is the numerator of the percentage shown in
     * sizeField.
     */
    int width = 0;
    /**
     * Last frame height, set together with width. It is the denominator of the sizeField
     * percentage; the division is done in double, so a zero height yields Infinity or NaN instead
     * of throwing ArithmeticException.
     */
    int height = 0;
    /**
     * In saveStateAndClose, the isClosed() result of this frame decides whether the chart window
     * is disposed or only hidden. Closing a ChartFrame built with a null owner therefore throws
     * NullPointerException at that check.
     */
    private JInternalFrame owner = null;

    /**
     * First created as a plain JButton and then replaced by a StyledButton during construction.
     * Only the replacement carries the close listener and sits in the layout, so any setting meant
     * to be visible must be applied to the second instance.
     */
    private JButton closeButton;
    /**
     * Plain JButton labelled Info, made invisible once the content pane has been packed. Its
     * listener only refreshes width and height and does not touch sizeField.
     */
    private JButton infoButton;
    /**
     * Like closeButton, created first as a JButton and then replaced by a StyledButton. Only the
     * replacement opens a ZoomIndexFrame when pressed.
     */
    private JButton zoomButton;
    /**
     * Line chart of SheetSeries estimated capital, at index 0 of costTabs. Every panel whose name
     * contains Cost sits in costTabs and draws from SheetSeries, except that indexCostPanel's
     * second series comes from ZoomDates.
     */
    private JPanel capitalCostPanel;
    /**
     * Line chart of ZoomDates.getCapitalEstimated(), at index 0 of closeValueTabs. Its explicit
     * 500x270 preferred size outranks the 622x295 its GroupLayout would report.
     */
    private JPanel capitalClosePanel;
    /**
     * Dual-axis chart in costTabs that pairs SheetSeries.getDrawdownRd() with estimated capital.
     * It reads getDrawdownRd, whereas the ZoomDates drawdown charts read getDrawdown.
     */
    private JPanel drawdownCostPanel;
    /**
     * Dual-axis chart in closeValueTabs: ZoomDates drawdown is passed first and estimated capital
     * second, and each label goes with the series in the same position.
     */
    private JPanel drawdownPanel;
    /**
     * Dual-axis chart of profit factor against profit per trade, both from ZoomDates. It is shown
     * as the FacteurProfit tab, index 9 of closeValueTabs.
     */
    private JPanel factorProfitPanel;
    /**
     * Comparison chart of SheetSeries profit against fees, in the Profit/Frais tab at index 5 of
     * costTabs.
     */
    private JPanel profitFeesCostPanel;
    /**
     * ZoomDates counterpart of profitFeesCostPanel, at the same index 5 but in closeValueTabs.
     */
    private JPanel profitFeesPanel;
    /**
     * SheetSeries gain against loss. Its labels Gain and Perte lack the (Q) suffix: (Q) appears on
     * most ZoomDates labels and on no SheetSeries label in this class.
     */
    private JPanel gainLossCostPanel;
    /**
     * ZoomDates gain against loss, at index 4 of closeValueTabs.
     */
    private JPanel gainLossPanel;
    /**
     * Compares SheetSeries %Profit with ZoomDates.getIndex(). It is the only chart in costTabs
     * that reads a ZoomDates series.
     */
    private JPanel indexCostPanel;
    /**
     * Index-drawdown comparison at index 1 of indexTabs. The index series is passed first and the
     * portfolio drawdown second, with the title taken from ZoomDates.drawdownIndexTitle.
     */
    private JPanel drawdownIndexPanel;
    /**
     * Index 0 of indexTabs. None of the six index panels is given a wheel listener by this class,
     * unlike every other chart panel.
     */
    private JPanel profitIndexPanel;
    /**
     * Return-to-risk comparison at index 4 of indexTabs, titled by ZoomDates.returnRiskIndexTitle.
     */
    private JPanel returnRiskIndexPanel;
    /**
     * Return comparison at index 2 of indexTabs: portfolio return first, index return second.
     */
    private JPanel returnIndexPanel;
    /**
     * Risk comparison at index 3 of indexTabs: index risk first, portfolio risk second.
     */
    private JPanel riskIndexPanel;
    /**
     * Volatility comparison at index 5, the last tab of indexTabs: index volatility first,
     * portfolio volatility second.
     */
    private JPanel volatilityIndexPanel;
    /**
     * SheetSeries estimated capital against liquid capital, at index 3 of costTabs.
     */
    private JPanel liquidityCostPanel;
    /**
     * ZoomDates estimated capital against liquid capital. The second label, Capital liquide,
     * carries no (Q), although its series also comes from ZoomDates.
     */
    private JPanel liquidityPanel;
    /**
     * Winning against losing trade counts from SheetSeries, in the NbTrade tab, which is the last
     * tab (index 10) of costTabs.
     */
    private JPanel tradeCountPanel;
    /**
     * SheetSeries %Profit line chart. perfTradeCostPanel plots the same getPerfCours() series
     * under a different label.
     */
    private JPanel profitCostPanel;
    /**
     * ZoomDates %Profit line chart at index 1 of closeValueTabs. It has the same explicit 500x270
     * preferred size as capitalClosePanel.
     */
    private JPanel profitClosePanel;
    /**
     * Line chart of SheetSeries.getPerfCours(), labelled as trade performance, at index 8 of
     * costTabs.
     */
    private JPanel perfTradeCostPanel;
    /**
     * Daily variation of ZoomDates estimated capital, under the PerfTrade tab at index 8 of
     * closeValueTabs. The cost-side PerfTrade tab plots a different series.
     */
    private JPanel perfTradePanel;
    /**
     * SheetSeries portfolio against size, at index 7 of costTabs.
     */
    private JPanel portfolioCostPanel;
    /**
     * Investment level in percent, passed first, against estimated capital, passed second, both
     * from ZoomDates. The tab is named Portefeuille, the same as in costTabs.
     */
    private JPanel portfolioPanel;
    /**
     * Taille tab, the last tab (index 10) of closeValueTabs. The pair of series it plots is chosen
     * once by the file-version test when the panel is built.
     */
    private JPanel sizePanel;
    /**
     * The only pair chart in this class. Exits from SheetSeries.getNetFlow() are labelled Sorties
     * and entries from getEntry() are labelled Entrées.
     */
    private JPanel tradesPanel;
    /**
     * Top-level tab pane. It receives closeValueTabs as tab 0 and costTabs as tab 1, and it is the
     * only tab pane placed directly in the content pane.
     */
    private JTabbedPane closeTabs;
    /**
     * Second-level pane, nested as the Indice tab at index 2 of closeValueTabs. It holds the six
     * index comparison panels.
     */
    private JTabbedPane indexTabs;
    /**
     * Cost-price view, tab 1 of closeTabs, with eleven chart tabs fed mostly from SheetSeries.
     */
    private JTabbedPane costTabs;
    /**
     * Closing-price view, tab 0 of closeTabs, with eleven tabs, one of which is indexTabs itself.
     */
    private JTabbedPane closeValueTabs;
    /**
     * Package-visible status field at the bottom left. It reads Taille until the first resize
     * replaces the text with the width-to-height percentage and the pixel size.
     */
    JTextField sizeField;

    // Fenêtre des graphiques
    public ChartFrame(JInternalFrame owner) {
        // Construction order: store owner, join the desktop pane, publish to BackCall.chartFrame,
        // build every chart from the current series, style and nest the tabs, lay out the content
        // pane, pack, then size, place and restyle the tabs. The later steps depend on the earlier
        // ones; for example, the content-pane layout needs every button, tab pane and sizeField to
        // be non-null.
        this.owner = owner;
        // Création de la fenêtre :
        if (BackCall.desktopPane != null) {
            // The frame is added while still empty, and the components built below appear inside
            // it. Nothing in this constructor calls setVisible, so showing the frame is up to the
            // caller.
            BackCall.desktopPane.add(this);
        } else {
            // Without a desktop pane construction stops here. Only owner has been set: every
            // panel, tab pane, button and sizeField stays null, BackCall.chartFrame is not pointed
            // at this frame, and none of the listeners are attached.
            return;
        }

        // Set before any chart is built and cleared again only by saveStateAndClose. A ChartFrame
        // constructed later overwrites this reference.
        BackCall.chartFrame = this;
        // mainForm is only an alias of this, so every mainForm.x assignment below fills this
        // frame's own fields.
        ChartFrame mainForm = this;

        // This JButton is replaced by a StyledButton before any styling, listener or layout is
        // applied, so only the replacement ends up in the window.
        mainForm.closeButton = new JButton();
        // closeTabs is filled last: closeValueTabs is added once its eleven tabs exist, and
        // costTabs after its own.
        mainForm.closeTabs = new JTabbedPane();
        mainForm.closeValueTabs = new JTabbedPane();
        // Each chart receives what ZoomDates returns at this moment. No code in this class
        // rebuilds the panels later, so their content is fixed by the series state at
        // construction.
        mainForm.capitalClosePanel = ChartPanels.createLineChart("", "Capital estim\u00e9 (Q)", ZoomDates.getCapitalEstimated());
        mainForm.profitClosePanel = ChartPanels.createLineChart("", "%Profit (Q)", ZoomDates.getPerfCours());
        mainForm.indexTabs = new JTabbedPane();
        // A comparison chart takes a title, an empty second string, two legend labels and two
        // series, paired by position. Here %Profit goes with getPerfCours() and the index label
        // with getIndex().
        mainForm.profitIndexPanel = ChartPanels.createComparisonChart(ZoomDates.profitIndexTitle, "", "%Profit (Q)", "Indice de référence (Q)",
                ZoomDates.getPerfCours(), ZoomDates.getIndex());
        // The order is reversed compared with the profit chart: the index label comes first, so
        // getIndexDrawdown() must also stay first. Swapping only the labels would put each label
        // on the wrong line.
        mainForm.drawdownIndexPanel = ChartPanels.createComparisonChart(ZoomDates.drawdownIndexTitle, "", "Indice de référence (Q)", "Drawdown (Q)",
                ZoomDates.getIndexDrawdown(), ZoomDates.getDrawdown());
        // Return first, index return second, matching the label order.
        mainForm.returnIndexPanel = ChartPanels.createComparisonChart(ZoomDates.returnIndexTitle, "", "Rendement (Q)", "Indice de référence (Q)",
                ZoomDates.getReturn(), ZoomDates.getIndexReturn());
        // Index first here as well, so getIndexRisk() precedes getRisk().
        mainForm.riskIndexPanel = ChartPanels.createComparisonChart(ZoomDates.riskIndexTitle, "", "Indice de référence (Q)", "Risque (Q)",
                ZoomDates.getIndexRisk(), ZoomDates.getRisk());
        // The title comes from ZoomDates.returnRiskIndexTitle. Portfolio ratio first, index ratio
        // second.
        mainForm.returnRiskIndexPanel = ChartPanels.createComparisonChart(ZoomDates.returnRiskIndexTitle, "", "Rendement/Risque (Q)", "Indice de référence (Q)",
                ZoomDates.getReturnRisk(), ZoomDates.getIndexReturnRisk());
        // Index first again: getIndexVolatility() goes with the Indice de référence label.
        mainForm.volatilityIndexPanel = ChartPanels.createComparisonChart(ZoomDates.volatilityIndexTitle, "", "Indice de référence (Q)", "Volatilité (Q)",
                ZoomDates.getIndexVolatility(), ZoomDates.getVolatility());
        // Both series come from ZoomDates, but only the first label carries (Q).
        mainForm.liquidityPanel = ChartPanels.createComparisonChart("", "", "Capital estimé (Q)", "Capital liquide",
                ZoomDates.getCapitalEstimated(), ZoomDates.getLiquidCapital());
        // Gain (Q) is paired with getGain() and Perte (Q) with getLoss().
        mainForm.gainLossPanel = ChartPanels.createComparisonChart("", "", "Gain (Q)", "Perte (Q)",
                ZoomDates.getGain(), ZoomDates.getLoss());
        // Profit (Q) is paired with getProfit() and Frais with getFees().
        mainForm.profitFeesPanel = ChartPanels.createComparisonChart("", "", "Profit (Q)", "Frais",
                ZoomDates.getProfit(), ZoomDates.getFees());
        // A dual-axis chart takes an empty title, the first and second labels, and the two series
        // in the same order: drawdown percent first, estimated capital second.
        mainForm.drawdownPanel = ChartPanels.createDualAxisChart("", "%Drawdown (Q)", "Capital estimé (Q)",
                ZoomDates.getDrawdown(), ZoomDates.getCapitalEstimated());
        // Investment level first, estimated capital second. The same capital series is reused from
        // the charts above.
        mainForm.portfolioPanel = ChartPanels.createDualAxisChart("", "Niveau d'investissement en % (Q)", "Capital estimé (Q)",
                ZoomDates.getInvestmentLevel(), ZoomDates.getCapitalEstimated());
        // A single-series line chart takes a title, one label and one series.
        mainForm.perfTradePanel = ChartPanels.createLineChart("", "%Variation quotidienne du capital estimé (Q)", ZoomDates.getDailyVariation());
        // Profit factor first, profit per trade second, both from ZoomDates.
        mainForm.factorProfitPanel = ChartPanels.createDualAxisChart("", "Facteur de profit (Q)", "%Profit par trade (Q)", ZoomDates.getProfitFactor(), ZoomDates.getProfitPerTrade());
        // The series are chosen by comparing BacktestAnalysisLoader.fileVersion with "v1.1.4" through parseVersion. At
        // or above that value the panel plots the PortfolioLineSeries line count against the
        // percentage of lines weighing over 5%. Below it, it plots the ZoomDates portfolio against
        // the size series. The choice is made once, when the panel is built.
        mainForm.sizePanel = BacktestParamFile.parseVersion(BacktestAnalysisLoader.fileVersion) >= BacktestParamFile.parseVersion("v1.1.4") ?
                ChartPanels.createDualAxisChart("",
                        "Taille du portefeuille (nombre de lignes)",
                        "Pourcentage des lignes de poids > 5%",
                        PortfolioLineSeries.getLineCount(), PortfolioLineSeries.getHeavyLinePercent()):
                ChartPanels.createDualAxisChart("",
                        "Portefeuille (Q)",
                        "Taille du portefeuille",
                        ZoomDates.getPortfolio(), ZoomDates.getSize());
        // Second top-level view. Its charts read SheetSeries, apart from the index series in
        // indexCostPanel.
        mainForm.costTabs = new JTabbedPane();
        // The cost-side labels drop the (Q) suffix that most closing-price labels carry.
        mainForm.capitalCostPanel = ChartPanels.createLineChart("", "Capital estimé", SheetSeries.getCapitalEstimated());
        mainForm.profitCostPanel = ChartPanels.createLineChart("", "%Profit", SheetSeries.getPerfCours());
        // Mixes sources: SheetSeries %Profit against the ZoomDates index. It is the one cost-side
        // chart that reads ZoomDates.
        mainForm.indexCostPanel = ChartPanels.createComparisonChart("", "", "%Profit", "Indice de référence (Q)",
                SheetSeries.getPerfCours(), ZoomDates.getIndex());
        // SheetSeries capital first, liquid capital second.
        mainForm.liquidityCostPanel = ChartPanels.createComparisonChart("", "", "Capital estimé", "Capital liquide",
                SheetSeries.getCapitalEstimated(), SheetSeries.getLiquidCapital());
        // Gain with getGain() and Perte with getLoss(), both from SheetSeries.
        mainForm.gainLossCostPanel = ChartPanels.createComparisonChart("", "", "Gain", "Perte", SheetSeries.getGain(), SheetSeries.getLoss());
        mainForm.profitFeesCostPanel = ChartPanels.createComparisonChart("", "", "Profit", "Frais",
                SheetSeries.getProfit(), SheetSeries.getFees());
        // Uses getDrawdownRd(); the closing-price drawdown chart uses ZoomDates.getDrawdown()
        // instead.
        mainForm.drawdownCostPanel = ChartPanels.createDualAxisChart("", "%Drawdown", "Capital estimé",
                SheetSeries.getDrawdownRd(), SheetSeries.getCapitalEstimated());
        // Portfolio first, size second, both from SheetSeries. The constructor applies no
        // file-version test here, unlike sizePanel.
        mainForm.portfolioCostPanel = ChartPanels.createDualAxisChart("", "Portefeuille", "Taille du portefeuille",
                SheetSeries.getPortfolio(), SheetSeries.getSize());
        // Same getPerfCours() series as profitCostPanel, shown under a trade-performance label.
        mainForm.perfTradeCostPanel = ChartPanels.createLineChart("", "%Performance des trades (%PerfCours)",
                SheetSeries.getPerfCours());
        // createPairChart is used only here. Sorties goes with getNetFlow() and Entrées with
        // getEntry().
        mainForm.tradesPanel = ChartPanels.createPairChart("", "", "Sorties", "Entrées", SheetSeries.getNetFlow(), SheetSeries.getEntry());
        // Winning count first, losing count second.
        mainForm.tradeCountPanel = ChartPanels.createComparisonChart("", "", "Nombre de trades gagnants", "Nombre de trades perdants",
                SheetSeries.getWinCount(), SheetSeries.getLossCount());
        // Replaced by a StyledButton once the cost tabs are built.
        mainForm.zoomButton = new JButton();
        // Stays a plain JButton and is hidden after pack.
        mainForm.infoButton = new JButton();
        // Created before the resize listener is attached below, so any resize event finds
        // sizeField already non-null.
        mainForm.sizeField = new JTextField();

        // Light green-grey background, repeated on every chart panel below. The tab panes use a
        // light blue instead.
        mainForm.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        mainForm.setClosable(true);
        // The title-bar close does nothing by itself. FrameCloseListener sends
        // internalFrameClosing to saveStateAndClose, which hides or disposes the frame. With the
        // JInternalFrame default, DISPOSE_ON_CLOSE, the frame would be disposed even while the
        // owner is still open.
        mainForm.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        mainForm.setMaximizable(true);
        mainForm.setResizable(true);
        mainForm.setTitle(" Graphiques ");
        mainForm.setFrameIcon(AppState.defaultIcon);
        // A 10000x10000 maximum leaves maximizing and resizing practically unbounded.
        mainForm.setMaximumSize(new java.awt.Dimension(10000, 10000));
        // The minimum size comes from BackCall's base graph dimensions, not passed through
        // scaleWithC.
        mainForm.setMinimumSize(new java.awt.Dimension(gen.back.BackCall.graphWidthBase, gen.back.BackCall.graphHeightBase));
        mainForm.setOpaque(true);
        // Frame-level wheel listener. AWT delivers a wheel event to the deepest component under
        // the pointer that has a wheel listener, so components with their own listener below take
        // their events before this one.
        mainForm.addMouseWheelListener(new FrameWheelListener(mainForm));
        // Sends internalFrameClosing to saveStateAndClose. Because of DO_NOTHING_ON_CLOSE above,
        // hiding or disposing is left entirely to that method.
        mainForm.addInternalFrameListener(new FrameCloseListener(mainForm));
        // Each componentResized rewrites sizeField through onFrameResized.
        mainForm.addComponentListener(new FrameResizeListener(mainForm));
        // The StyledButton replaces the JButton created at the top. The listener added below goes
        // to this instance.
        mainForm.closeButton = new StyledButton("Fermer");
        // Font style 1 is Font.BOLD. The point size is whatever AppState.scaleWithB returns for
        // 11.
        mainForm.closeButton.setFont(new java.awt.Font("Tahoma", 1, gen.app.AppState.scaleWithB(11)));
        mainForm.closeButton.setForeground(new Color(70, 70, 70));
        // getResource must find /gen/images/fermer.gif: a null URL makes the ImageIcon constructor
        // throw NullPointerException. This holds even though the next line sets JIhmMain.closeIcon
        // as the icon.
        mainForm.closeButton.setIcon(new javax.swing.ImageIcon(mainForm.getClass().getResource("/gen/images/fermer.gif")));
        mainForm.closeButton.setIcon(gen.jihm.JIhmMain.closeIcon);
        mainForm.closeButton.setText("Fermer");
        mainForm.closeButton.setToolTipText("Fermeture Graphiques");
        // With no border and no filled content area, only the icon and the text show.
        mainForm.closeButton.setBorder(null);
        mainForm.closeButton.setContentAreaFilled(false);
        // Fermer runs BackCall.closeButtonHook first and then saveStateAndClose, which in turn
        // runs graphCloseHook.
        mainForm.closeButton.addActionListener(new CloseButtonListener(mainForm));
        // closeTabs gets no preferred size of its own. The content-pane layout gives it 636 wide
        // and 355 high as preferred and lets it stretch.
        mainForm.closeTabs.setBackground(new java.awt.Color(200, 221, 242));
        mainForm.closeTabs.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        // Wheel turns over the tab strip of closeTabs shift the frame like any other wheel
        // listener here.
        mainForm.closeTabs.addMouseWheelListener(new CloseTabsWheelListener(mainForm));
        mainForm.closeValueTabs.setBackground(new java.awt.Color(200, 221, 242));
        // Raised bevel border, shared with indexTabs and costTabs. closeTabs has none.
        mainForm.closeValueTabs.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        mainForm.closeValueTabs.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        // The same 575x335 preferred size is set on costTabs, the other page of closeTabs.
        mainForm.closeValueTabs.setPreferredSize(new java.awt.Dimension(575, 335));
        mainForm.closeValueTabs.addMouseWheelListener(new CloseValueTabsWheelListener(mainForm));
        mainForm.capitalClosePanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.capitalClosePanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.capitalClosePanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        // This explicit 500x270 wins over the 622x295 the GroupLayout below would report, because
        // Swing returns a preferred size that has been set instead of asking the layout.
        mainForm.capitalClosePanel.setPreferredSize(new java.awt.Dimension(500, 270));
        // Each chart panel in closeValueTabs has its own wheel listener, which takes the event
        // before closeValueTabs' listener does.
        mainForm.capitalClosePanel.addMouseWheelListener(new CapitalClosePanelWheelListener(mainForm));

        // The GroupLayout holds only a gap (minimum 0, preferred 622 by 295, maximum
        // Short.MAX_VALUE) and replaces any layout ChartPanels had set on the panel.
        javax.swing.GroupLayout mainFormLayout = new javax.swing.GroupLayout(mainForm.capitalClosePanel);
        mainForm.capitalClosePanel.setLayout(mainFormLayout);

        // Horizontal gap: 0 minimum, 622 preferred, Short.MAX_VALUE maximum, so the panel can
        // shrink to nothing or fill the tab.
        mainFormLayout.setHorizontalGroup(mainFormLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        // Vertical gap with the same pattern: 0, 295, Short.MAX_VALUE.
        mainFormLayout.setVerticalGroup(mainFormLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // addTab order fixes the tab indices: Capital is index 0 of closeValueTabs.
        mainForm.closeValueTabs.addTab("Capital", mainForm.capitalClosePanel);

        // profitClosePanel gets the same colours, font and 500x270 preferred size as
        // capitalClosePanel.
        mainForm.profitClosePanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.profitClosePanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.profitClosePanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.profitClosePanel.setPreferredSize(new java.awt.Dimension(500, 270));
        mainForm.profitClosePanel.addMouseWheelListener(new ProfitClosePanelWheelListener(mainForm));

        // Each panel needs its own GroupLayout instance, because a GroupLayout is bound to the
        // container passed to its constructor.
        javax.swing.GroupLayout mainFormLayout1 = new javax.swing.GroupLayout(mainForm.profitClosePanel);
        mainForm.profitClosePanel.setLayout(mainFormLayout1);

        mainFormLayout1.setHorizontalGroup(mainFormLayout1.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout1.setVerticalGroup(mainFormLayout1.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // %Profit becomes index 1 of closeValueTabs.
        mainForm.closeValueTabs.addTab("%Profit", mainForm.profitClosePanel);

        // indexTabs becomes a tab of closeValueTabs, so the index charts sit two tab levels below
        // closeTabs.
        mainForm.indexTabs.setBackground(new java.awt.Color(200, 221, 242));
        mainForm.indexTabs.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        mainForm.indexTabs.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.indexTabs.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        // 500x270 preferred, like the first two closing-price charts.
        mainForm.indexTabs.setPreferredSize(new java.awt.Dimension(500, 270));
        // Because the six index panels get no wheel listener here, wheel events over them reach
        // this listener, unless ChartPanels attached one to the panel itself.
        mainForm.indexTabs.addMouseWheelListener(new IndexTabsWheelListener(mainForm));

        // No wheel listener and no preferred size here, unlike the closeValueTabs charts.
        mainForm.profitIndexPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.profitIndexPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.profitIndexPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));

        javax.swing.GroupLayout mainFormLayout2 = new javax.swing.GroupLayout(mainForm.profitIndexPanel);
        mainForm.profitIndexPanel.setLayout(mainFormLayout2);

        // The gap is 613 by 263, smaller than the 622 by 295 used elsewhere. With no explicit
        // preferred size, this is the size the panel reports.
        mainFormLayout2.setHorizontalGroup(mainFormLayout2.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 613, Short.MAX_VALUE));
        mainFormLayout2.setVerticalGroup(mainFormLayout2.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 263, Short.MAX_VALUE));

        // Tab order in indexTabs: 0 %Profit, 1 Drawdown, 2 Rendement, 3 Risque, 4
        // Rendement/Risque, 5 Volatilité.
        mainForm.indexTabs.addTab("%Profit", mainForm.profitIndexPanel);

        // Same styling as profitIndexPanel, and again no wheel listener.
        mainForm.drawdownIndexPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.drawdownIndexPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.drawdownIndexPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));

        javax.swing.GroupLayout mainFormLayout3 = new javax.swing.GroupLayout(mainForm.drawdownIndexPanel);
        mainForm.drawdownIndexPanel.setLayout(mainFormLayout3);

        mainFormLayout3.setHorizontalGroup(mainFormLayout3.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 613, Short.MAX_VALUE));
        mainFormLayout3.setVerticalGroup(mainFormLayout3.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 263, Short.MAX_VALUE));

        // Drawdown is index 1 of indexTabs.
        mainForm.indexTabs.addTab("Drawdown", mainForm.drawdownIndexPanel);

        // Same styling as the other index panels.
        mainForm.returnIndexPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.returnIndexPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.returnIndexPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));

        javax.swing.GroupLayout mainFormLayout4 = new javax.swing.GroupLayout(mainForm.returnIndexPanel);
        mainForm.returnIndexPanel.setLayout(mainFormLayout4);

        mainFormLayout4.setHorizontalGroup(mainFormLayout4.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 613, Short.MAX_VALUE));
        mainFormLayout4.setVerticalGroup(mainFormLayout4.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 263, Short.MAX_VALUE));

        // Rendement is index 2 of indexTabs.
        mainForm.indexTabs.addTab("Rendement", mainForm.returnIndexPanel);

        // Same styling as the other index panels.
        mainForm.riskIndexPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.riskIndexPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.riskIndexPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));

        javax.swing.GroupLayout mainFormLayout5 = new javax.swing.GroupLayout(mainForm.riskIndexPanel);
        mainForm.riskIndexPanel.setLayout(mainFormLayout5);

        mainFormLayout5.setHorizontalGroup(mainFormLayout5.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 613, Short.MAX_VALUE));
        mainFormLayout5.setVerticalGroup(mainFormLayout5.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 263, Short.MAX_VALUE));

        // Risque is index 3 of indexTabs.
        mainForm.indexTabs.addTab("Risque", mainForm.riskIndexPanel);

        // Same styling as the other index panels.
        mainForm.returnRiskIndexPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.returnRiskIndexPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.returnRiskIndexPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));

        javax.swing.GroupLayout mainFormLayout6 = new javax.swing.GroupLayout(mainForm.returnRiskIndexPanel);
        mainForm.returnRiskIndexPanel.setLayout(mainFormLayout6);

        mainFormLayout6.setHorizontalGroup(mainFormLayout6.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 613, Short.MAX_VALUE));
        mainFormLayout6.setVerticalGroup(mainFormLayout6.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 263, Short.MAX_VALUE));

        // Rendement/Risque is index 4 of indexTabs.
        mainForm.indexTabs.addTab("Rendement/Risque", mainForm.returnRiskIndexPanel);

        // Last index panel, styled like the others.
        mainForm.volatilityIndexPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.volatilityIndexPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.volatilityIndexPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));

        javax.swing.GroupLayout mainFormLayout7 = new javax.swing.GroupLayout(mainForm.volatilityIndexPanel);
        mainForm.volatilityIndexPanel.setLayout(mainFormLayout7);

        mainFormLayout7.setHorizontalGroup(mainFormLayout7.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 613, Short.MAX_VALUE));
        mainFormLayout7.setVerticalGroup(mainFormLayout7.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 263, Short.MAX_VALUE));

        // Volatilité is index 5, the last tab of indexTabs.
        mainForm.indexTabs.addTab("Volatilité", mainForm.volatilityIndexPanel);

        // Indice is index 2 of closeValueTabs, after Capital and %Profit.
        mainForm.closeValueTabs.addTab("Indice", mainForm.indexTabs);

        // From here on, closeValueTabs panels get a wheel listener but no explicit preferred size,
        // so they report the 622x295 of their layout.
        mainForm.liquidityPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.liquidityPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.liquidityPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.liquidityPanel.addMouseWheelListener(new LiquidityPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout8 = new javax.swing.GroupLayout(mainForm.liquidityPanel);
        mainForm.liquidityPanel.setLayout(mainFormLayout8);

        mainFormLayout8.setHorizontalGroup(mainFormLayout8.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout8.setVerticalGroup(mainFormLayout8.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // Liquidité is index 3 of closeValueTabs.
        mainForm.closeValueTabs.addTab("Liquidité", mainForm.liquidityPanel);

        // Same styling, wheel listener and gap as liquidityPanel.
        mainForm.gainLossPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.gainLossPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.gainLossPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.gainLossPanel.addMouseWheelListener(new GainLossPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout9 = new javax.swing.GroupLayout(mainForm.gainLossPanel);
        mainForm.gainLossPanel.setLayout(mainFormLayout9);

        mainFormLayout9.setHorizontalGroup(mainFormLayout9.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout9.setVerticalGroup(mainFormLayout9.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // Gain/Perte is index 4 of closeValueTabs.
        mainForm.closeValueTabs.addTab("Gain/Perte", mainForm.gainLossPanel);

        // Same styling as the panels around it.
        mainForm.profitFeesPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.profitFeesPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.profitFeesPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.profitFeesPanel.addMouseWheelListener(new ProfitFeesPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout10 = new javax.swing.GroupLayout(mainForm.profitFeesPanel);
        mainForm.profitFeesPanel.setLayout(mainFormLayout10);

        mainFormLayout10.setHorizontalGroup(mainFormLayout10.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout10.setVerticalGroup(mainFormLayout10.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // Profit/Frais is index 5 of closeValueTabs.
        mainForm.closeValueTabs.addTab("Profit/Frais", mainForm.profitFeesPanel);

        // Same styling as the panels around it.
        mainForm.drawdownPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.drawdownPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.drawdownPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.drawdownPanel.addMouseWheelListener(new DrawdownPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout11 = new javax.swing.GroupLayout(mainForm.drawdownPanel);
        mainForm.drawdownPanel.setLayout(mainFormLayout11);

        mainFormLayout11.setHorizontalGroup(mainFormLayout11.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout11.setVerticalGroup(mainFormLayout11.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // Drawdown is index 6 of closeValueTabs.
        mainForm.closeValueTabs.addTab("Drawdown", mainForm.drawdownPanel);

        // Same styling as the panels around it.
        mainForm.portfolioPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.portfolioPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.portfolioPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.portfolioPanel.addMouseWheelListener(new PortfolioPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout12 = new javax.swing.GroupLayout(mainForm.portfolioPanel);
        mainForm.portfolioPanel.setLayout(mainFormLayout12);

        mainFormLayout12.setHorizontalGroup(mainFormLayout12.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout12.setVerticalGroup(mainFormLayout12.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // Portefeuille is index 7 of closeValueTabs.
        mainForm.closeValueTabs.addTab("Portefeuille", mainForm.portfolioPanel);

        // Same styling as the panels around it.
        mainForm.perfTradePanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.perfTradePanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.perfTradePanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.perfTradePanel.addMouseWheelListener(new PerfTradePanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout13 = new javax.swing.GroupLayout(mainForm.perfTradePanel);
        mainForm.perfTradePanel.setLayout(mainFormLayout13);

        mainFormLayout13.setHorizontalGroup(mainFormLayout13.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout13.setVerticalGroup(mainFormLayout13.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // PerfTrade is index 8 of closeValueTabs.
        mainForm.closeValueTabs.addTab("PerfTrade", mainForm.perfTradePanel);

        // Same styling as the panels around it.
        mainForm.factorProfitPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.factorProfitPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.factorProfitPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.factorProfitPanel.addMouseWheelListener(new FactorProfitPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout14 = new javax.swing.GroupLayout(mainForm.factorProfitPanel);
        mainForm.factorProfitPanel.setLayout(mainFormLayout14);

        mainFormLayout14.setHorizontalGroup(mainFormLayout14.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout14.setVerticalGroup(mainFormLayout14.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // FacteurProfit is index 9 of closeValueTabs.
        mainForm.closeValueTabs.addTab("FacteurProfit", mainForm.factorProfitPanel);

        // sizePanel is styled the same whichever pair of series the version test selected.
        mainForm.sizePanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.sizePanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.sizePanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.sizePanel.addMouseWheelListener(new SizePanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout15 = new javax.swing.GroupLayout(mainForm.sizePanel);
        mainForm.sizePanel.setLayout(mainFormLayout15);

        mainFormLayout15.setHorizontalGroup(mainFormLayout15.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout15.setVerticalGroup(mainFormLayout15.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // Taille is index 10, the last tab of closeValueTabs.
        mainForm.closeValueTabs.addTab("Taille", mainForm.sizePanel);

        // closeValueTabs becomes tab 0 of closeTabs. costTabs is added as tab 1 further down.
        mainForm.closeTabs.addTab("Capital estimé au cours de clôture (Q)", mainForm.closeValueTabs);

        // costTabs copies the closeValueTabs styling, including the 575x335 preferred size.
        mainForm.costTabs.setBackground(new java.awt.Color(200, 221, 242));
        mainForm.costTabs.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        mainForm.costTabs.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.costTabs.setPreferredSize(new java.awt.Dimension(575, 335));
        mainForm.costTabs.addMouseWheelListener(new CostTabsWheelListener(mainForm));

        // capitalCostPanel gets no explicit preferred size, so it reports 622 by 295 from its
        // layout, unlike capitalClosePanel.
        mainForm.capitalCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.capitalCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.capitalCostPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.capitalCostPanel.addMouseWheelListener(new CapitalCostPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout16 = new javax.swing.GroupLayout(mainForm.capitalCostPanel);
        mainForm.capitalCostPanel.setLayout(mainFormLayout16);

        mainFormLayout16.setHorizontalGroup(mainFormLayout16.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout16.setVerticalGroup(mainFormLayout16.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // Capital is index 0 of costTabs.
        mainForm.costTabs.addTab("Capital", mainForm.capitalCostPanel);

        mainForm.profitCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.profitCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.profitCostPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        // profitCostPanel and indexCostPanel are the only cost panels with an explicit 500x270, so
        // they report a smaller preferred size than the other cost panels.
        mainForm.profitCostPanel.setPreferredSize(new java.awt.Dimension(500, 270));
        mainForm.profitCostPanel.addMouseWheelListener(new ProfitCostPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout17 = new javax.swing.GroupLayout(mainForm.profitCostPanel);
        mainForm.profitCostPanel.setLayout(mainFormLayout17);

        mainFormLayout17.setHorizontalGroup(mainFormLayout17.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout17.setVerticalGroup(mainFormLayout17.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // %Profit is index 1 of costTabs.
        mainForm.costTabs.addTab("%Profit", mainForm.profitCostPanel);

        // Same explicit 500x270 preferred size as profitCostPanel.
        mainForm.indexCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.indexCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.indexCostPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.indexCostPanel.setPreferredSize(new java.awt.Dimension(500, 270));
        mainForm.indexCostPanel.addMouseWheelListener(new IndexCostPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout18 = new javax.swing.GroupLayout(mainForm.indexCostPanel);
        mainForm.indexCostPanel.setLayout(mainFormLayout18);

        mainFormLayout18.setHorizontalGroup(mainFormLayout18.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout18.setVerticalGroup(mainFormLayout18.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // Indice is index 2 of costTabs; on this side it is a single chart, not a nested pane.
        mainForm.costTabs.addTab("Indice", mainForm.indexCostPanel);

        // Back to panels without an explicit preferred size.
        mainForm.liquidityCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.liquidityCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.liquidityCostPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.liquidityCostPanel.addMouseWheelListener(new LiquidityCostPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout19 = new javax.swing.GroupLayout(mainForm.liquidityCostPanel);
        mainForm.liquidityCostPanel.setLayout(mainFormLayout19);

        mainFormLayout19.setHorizontalGroup(mainFormLayout19.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout19.setVerticalGroup(mainFormLayout19.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // Liquidité is index 3 of costTabs.
        mainForm.costTabs.addTab("Liquidité", mainForm.liquidityCostPanel);

        mainForm.gainLossCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.gainLossCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.gainLossCostPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.gainLossCostPanel.addMouseWheelListener(new GainLossCostPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout20 = new javax.swing.GroupLayout(mainForm.gainLossCostPanel);
        mainForm.gainLossCostPanel.setLayout(mainFormLayout20);

        mainFormLayout20.setHorizontalGroup(mainFormLayout20.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout20.setVerticalGroup(mainFormLayout20.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // Gain/Perte is index 4 of costTabs.
        mainForm.costTabs.addTab("Gain/Perte", mainForm.gainLossCostPanel);

        mainForm.profitFeesCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.profitFeesCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.profitFeesCostPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.profitFeesCostPanel.addMouseWheelListener(new ProfitFeesCostPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout21 = new javax.swing.GroupLayout(mainForm.profitFeesCostPanel);
        mainForm.profitFeesCostPanel.setLayout(mainFormLayout21);

        mainFormLayout21.setHorizontalGroup(mainFormLayout21.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout21.setVerticalGroup(mainFormLayout21.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // Profit/Frais is index 5 of costTabs.
        mainForm.costTabs.addTab("Profit/Frais", mainForm.profitFeesCostPanel);

        mainForm.drawdownCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.drawdownCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.drawdownCostPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.drawdownCostPanel.addMouseWheelListener(new DrawdownCostPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout22 = new javax.swing.GroupLayout(mainForm.drawdownCostPanel);
        mainForm.drawdownCostPanel.setLayout(mainFormLayout22);

        mainFormLayout22.setHorizontalGroup(mainFormLayout22.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout22.setVerticalGroup(mainFormLayout22.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // Drawdown is index 6 of costTabs.
        mainForm.costTabs.addTab("Drawdown", mainForm.drawdownCostPanel);

        mainForm.portfolioCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.portfolioCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.portfolioCostPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.portfolioCostPanel.addMouseWheelListener(new PortfolioCostPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout23 = new javax.swing.GroupLayout(mainForm.portfolioCostPanel);
        mainForm.portfolioCostPanel.setLayout(mainFormLayout23);

        mainFormLayout23.setHorizontalGroup(mainFormLayout23.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout23.setVerticalGroup(mainFormLayout23.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // Portefeuille is index 7 of costTabs.
        mainForm.costTabs.addTab("Portefeuille", mainForm.portfolioCostPanel);

        mainForm.perfTradeCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.perfTradeCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.perfTradeCostPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.perfTradeCostPanel.addMouseWheelListener(new PerfTradeCostPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout24 = new javax.swing.GroupLayout(mainForm.perfTradeCostPanel);
        mainForm.perfTradeCostPanel.setLayout(mainFormLayout24);

        mainFormLayout24.setHorizontalGroup(mainFormLayout24.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout24.setVerticalGroup(mainFormLayout24.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // PerfTrade is index 8 of costTabs.
        mainForm.costTabs.addTab("PerfTrade", mainForm.perfTradeCostPanel);

        // tradesPanel is the pair chart built by createPairChart, styled like the comparison
        // charts.
        mainForm.tradesPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.tradesPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.tradesPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.tradesPanel.addMouseWheelListener(new TradesPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout25 = new javax.swing.GroupLayout(mainForm.tradesPanel);
        mainForm.tradesPanel.setLayout(mainFormLayout25);

        mainFormLayout25.setHorizontalGroup(mainFormLayout25.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout25.setVerticalGroup(mainFormLayout25.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // Trades is index 9 of costTabs.
        mainForm.costTabs.addTab("Trades", mainForm.tradesPanel);

        mainForm.tradeCountPanel.setBackground(new java.awt.Color(240, 245, 240));
        mainForm.tradeCountPanel.setForeground(new java.awt.Color(70, 70, 70));
        mainForm.tradeCountPanel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(11)));
        mainForm.tradeCountPanel.addMouseWheelListener(new TradeCountPanelWheelListener(mainForm));

        javax.swing.GroupLayout mainFormLayout26 = new javax.swing.GroupLayout(mainForm.tradeCountPanel);
        mainForm.tradeCountPanel.setLayout(mainFormLayout26);

        mainFormLayout26.setHorizontalGroup(mainFormLayout26.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 622, Short.MAX_VALUE));
        mainFormLayout26.setVerticalGroup(mainFormLayout26.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 295, Short.MAX_VALUE));

        // NbTrade is index 10, the last tab of costTabs.
        mainForm.costTabs.addTab("NbTrade", mainForm.tradeCountPanel);

        // costTabs becomes tab 1 of closeTabs, completing the two-page top level.
        mainForm.closeTabs.addTab("Capital estimé au prix de revient", mainForm.costTabs);

        // The StyledButton replaces the JButton created earlier. The listener below goes to this
        // instance.
        mainForm.zoomButton = new StyledButton("Zoom");
        mainForm.zoomButton.setFont(new java.awt.Font("Tahoma", 1, gen.app.AppState.scaleWithB(11)));
        mainForm.zoomButton.setForeground(new java.awt.Color(70, 70, 70));
        // As with fermer.gif, /gen/images/loupe.gif must be found, or the ImageIcon constructor
        // throws NullPointerException before JIhmMain.searchIcon is set.
        mainForm.zoomButton.setIcon(new javax.swing.ImageIcon(mainForm.getClass().getResource("/gen/images/loupe.gif")));
        mainForm.zoomButton.setIcon(gen.jihm.JIhmMain.searchIcon);
        mainForm.zoomButton.setText("Zoom");
        mainForm.zoomButton.setToolTipText("Zoom sur indice");
        mainForm.zoomButton.setBorder(null);
        mainForm.zoomButton.setContentAreaFilled(false);

        // Each press opens a further ZoomIndexFrame; none of them is stored by this class.
        mainForm.zoomButton.addActionListener(new ZoomButtonListener(mainForm));

        // Info is bold like the other buttons but keeps the plain JButton look.
        mainForm.infoButton.setFont(new java.awt.Font("Tahoma", 1, gen.app.AppState.scaleWithB(11)));
        mainForm.infoButton.setText("Info");
        // Its listener only refreshes width and height; sizeField is not rewritten.
        mainForm.infoButton.addActionListener(new InfoButtonListener(mainForm));


        // Beige background, the same as the content pane set after pack, so the field blends into
        // the bottom row.
        mainForm.sizeField.setBackground(BacktestAnalysisLoader.colorBeige);
        // Font size 9 before scaleWithB, smaller than the 11 used by the buttons.
        mainForm.sizeField.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithB(9)));
        mainForm.sizeField.setForeground(new java.awt.Color(70, 70, 70));
        // Shows Taille until the first resize event overwrites it.
        mainForm.sizeField.setText("Taille");
        // Clicking the field does not request focus for it.
        mainForm.sizeField.setRequestFocusEnabled(false);

        // The content-pane layout places closeTabs above one row of sizeField and the three
        // buttons.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(mainForm.getContentPane());
        mainForm.getContentPane().setLayout(layout);

        // Horizontally, closeTabs spans the width (default minimum, 636 preferred, growing without
        // limit). Below it, sizeField sits at the left, a stretchable gap pushes Info, Zoom and
        // Fermer to the right edge, and unrelated-component gaps separate the buttons.
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addComponent(mainForm.closeTabs,
                javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 636,
                Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(mainForm.sizeField, javax.swing.GroupLayout.PREFERRED_SIZE,
                javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
                javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(mainForm.infoButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(mainForm.zoomButton).addPreferredGap(
                javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(mainForm.closeButton))).addContainerGap()));

        // Vertically, closeTabs takes 355 preferred and absorbs extra height. The bottom row is
        // baseline-aligned, so the buttons and the text field share a text baseline.
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup().addContainerGap().addComponent(mainForm.closeTabs, javax.swing.GroupLayout.DEFAULT_SIZE, 355,
                Short.MAX_VALUE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(mainForm.closeButton).addComponent(mainForm.zoomButton).addComponent(mainForm.infoButton).addComponent(mainForm.sizeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        // pack lays everything out at preferred sizes. The setSize calls further down then replace
        // the packed size.
        mainForm.pack();

        // GroupLayout honours visibility by default, so the hidden Info button takes no room in
        // the bottom row.
        mainForm.infoButton.setVisible(false);

        // The beige content pane matches sizeField's background.
        mainForm.getContentPane().setBackground(BacktestAnalysisLoader.colorBeige);

        // positionnement du graphique
        mainForm.setSize(gen.app.AppState.scaleWithC(gen.back.BackCall.getGraphWidth()), gen.app.AppState.scaleWithC(gen.back.BackCall.getGraphHeight()));

        // Positionnement de la fenêtre :
        if ((gen.back.BackCall.getGraphX() >= 0) && (gen.back.BackCall.getGraphY() >= 0)) {
            // The saved location is used only when both coordinates are zero or more. For example,
            // a saved x of 120 with y of -1 sends placement to analysisGrid instead.
            mainForm.setLocation(gen.back.BackCall.getGraphX(), gen.back.BackCall.getGraphY());
        } else {
            // Placement is delegated to BacktestParamFile, relative to BackCall.analysisGrid.
            BacktestParamFile.placeInternalFrameRelativeTo(mainForm, BackCall.analysisGrid);
        }

        // os.name is upper-cased and compared for exact equality: Windows XP matches, Windows 10
        // does not.
        if (System.getProperty("os.name").toUpperCase().compareTo("WINDOWS XP") == 0) {
            mainForm.setIconifiable(false);
        }
        // Same exact-match test for Windows 2000.
        if (System.getProperty("os.name").toUpperCase().compareTo("WINDOWS 2000") == 0) {
            mainForm.setIconifiable(false);
        }

        // updateComponentTreeUI reinstalls the look-and-feel's tab UI, so setUI must come after
        // it. In the reverse order the custom ContentTabbedPaneUI would be overwritten.
        javax.swing.SwingUtilities.updateComponentTreeUI(mainForm.closeTabs);
        mainForm.closeTabs.setUI(new ContentTabbedPaneUI());
        javax.swing.SwingUtilities.updateComponentTreeUI(mainForm.closeValueTabs);
        mainForm.closeValueTabs.setUI(new ContentTabbedPaneUI());
        javax.swing.SwingUtilities.updateComponentTreeUI(mainForm.costTabs);
        // Same order for costTabs.
        mainForm.costTabs.setUI(new ContentTabbedPaneUI());
        javax.swing.SwingUtilities.updateComponentTreeUI(mainForm.indexTabs);
        // Same order for indexTabs, the nested pane inside closeValueTabs.
        mainForm.indexTabs.setUI(new ContentTabbedPaneUI());
        // Final sizing step: graphWidthValue by graphHeightValue replaces the scaled size set
        // after pack. The same pair becomes the preferred size, so a later pack keeps it.
        mainForm.setPreferredSize(new Dimension(gen.back.BackCall.graphWidthValue, gen.back.BackCall.graphHeightValue));
        mainForm.setSize(new Dimension(gen.back.BackCall.graphWidthValue, gen.back.BackCall.graphHeightValue));
    }

    // Réglages de la fenêtre après la construction des composants
    private void initWindow() {
        // Repeats the constructor's post-pack steps on an already built frame. infoButton, the
        // four tab panes and the content pane must be set, as after initComponents, or the first
        // dereference throws NullPointerException.
        infoButton.setVisible(false);
        getContentPane().setBackground(BacktestAnalysisLoader.colorBeige);
        // Scaled saved size, replaced at the end of this method by graphWidthValue by
        // graphHeightValue, as in the constructor.
        setSize(gen.app.AppState.scaleWithC(gen.back.BackCall.getGraphWidth()), gen.app.AppState.scaleWithC(gen.back.BackCall.getGraphHeight()));
        // Same placement rule as the constructor: the saved point is used only if both coordinates
        // are zero or more.
        if ((gen.back.BackCall.getGraphX() >= 0) && (gen.back.BackCall.getGraphY() >= 0)) {
            setLocation(gen.back.BackCall.getGraphX(), gen.back.BackCall.getGraphY());
        } else {
            BacktestParamFile.placeInternalFrameRelativeTo(this, BackCall.analysisGrid);
        }
        // Same exact os.name test as the constructor.
        if (System.getProperty("os.name").toUpperCase().compareTo("WINDOWS XP") == 0) {
            setIconifiable(false);
        }
        if (System.getProperty("os.name").toUpperCase().compareTo("WINDOWS 2000") == 0) {
            setIconifiable(false);
        }
        // updateComponentTreeUI is called before setUI on each tab pane, so the custom UI is the
        // one left in place.
        javax.swing.SwingUtilities.updateComponentTreeUI(closeTabs);
        closeTabs.setUI(new ContentTabbedPaneUI());
        javax.swing.SwingUtilities.updateComponentTreeUI(closeValueTabs);
        closeValueTabs.setUI(new ContentTabbedPaneUI());
        javax.swing.SwingUtilities.updateComponentTreeUI(costTabs);
        costTabs.setUI(new ContentTabbedPaneUI());
        javax.swing.SwingUtilities.updateComponentTreeUI(indexTabs);
        indexTabs.setUI(new ContentTabbedPaneUI());
        // The preferred size and the final size come from BackCall.graphWidthValue and
        // graphHeightValue.
        setPreferredSize(new Dimension(gen.back.BackCall.graphWidthValue, gen.back.BackCall.graphHeightValue));
        setSize(new Dimension(gen.back.BackCall.graphWidthValue, gen.back.BackCall.graphHeightValue));
    }

    /**
     * Creates a ZoomIndexFrame without keeping it, the same action as the Zoom button.
     */
    private static void openZoom() {
        new ZoomIndexFrame();
    }

    /**
     * Saves size and location first, while the frame is still showing, then notifies
     * graphCloseHook, then hides or disposes the frame, and finally clears BackCall.chartFrame.
     * Both the title-bar close and the Fermer button end here.
     */
    public final void saveStateAndClose() {
        // Mémorise la position de la fenêtre
        gen.back.BackCall.setGraphWidth(getSize().width, false);
        // Height is saved with the same false flag as width. A later ChartFrame reads both back
        // through getGraphWidth and getGraphHeight.
        gen.back.BackCall.setGraphHeight(getSize().height, false);
        // The saved point is what the next constructor tests. A frame dragged partly above or left
        // of the desktop saves a negative coordinate, and its successor is then placed relative to
        // analysisGrid.
        gen.back.BackCall.setGraphX(getLocation().x);
        gen.back.BackCall.setGraphY(getLocation().y);


        // Called before the frame disappears, so the hook still sees it visible and
        // BackCall.chartFrame still set.
        if (BackCall.graphCloseHook != null) {
            BackCall.graphCloseHook.onGraphClosed();
        }

        // Quitte s'il n'y a plus de grille
        if (this.owner.isClosed()) {
            // dispose fires internalFrameClosed, not internalFrameClosing, so FrameCloseListener
            // does not call this method again.
            this.dispose();
        } else {
            // The hidden frame keeps its components and listeners; nothing in this class shows it
            // again.
            this.setVisible(false);
        }
        // Cleared in both branches, so a hidden frame is no longer reachable through
        // BackCall.chartFrame.
        BackCall.chartFrame = null;
    }

    /**
     * Builds the same components, layouts and listeners as the constructor but does not add the
     * frame to the desktop pane or set BackCall.chartFrame. Labels, series and tab order must
     * match the constructor's or the two paths will show different charts.
     */
    private void initComponents() {
        // As in the constructor, this JButton is replaced by a StyledButton further down.
        closeButton = new javax.swing.JButton();
        closeTabs = new javax.swing.JTabbedPane();
        closeValueTabs = new javax.swing.JTabbedPane();
        // Same series and labels as the constructor, read from ZoomDates at call time.
        capitalClosePanel = ChartPanels.createLineChart("", "Capital estimé (Q)", ZoomDates.getCapitalEstimated());
        profitClosePanel = ChartPanels.createLineChart("", "%Profit (Q)", ZoomDates.getPerfCours());
        indexTabs = new javax.swing.JTabbedPane();
        // The title, label and series order must match the constructor for each comparison chart.
        profitIndexPanel = ChartPanels.createComparisonChart(ZoomDates.profitIndexTitle, "", "%Profit (Q)", "Indice de référence (Q)",
                ZoomDates.getPerfCours(), ZoomDates.getIndex());
        drawdownIndexPanel = ChartPanels.createComparisonChart(ZoomDates.drawdownIndexTitle, "", "Indice de référence (Q)", "Drawdown (Q)",
                ZoomDates.getIndexDrawdown(), ZoomDates.getDrawdown());
        returnIndexPanel = ChartPanels.createComparisonChart(ZoomDates.returnIndexTitle, "", "Rendement (Q)", "Indice de référence (Q)",
                ZoomDates.getReturn(), ZoomDates.getIndexReturn());
        riskIndexPanel = ChartPanels.createComparisonChart(ZoomDates.riskIndexTitle, "", "Indice de référence (Q)", "Risque (Q)",
                ZoomDates.getIndexRisk(), ZoomDates.getRisk());
        returnRiskIndexPanel = ChartPanels.createComparisonChart(ZoomDates.returnRiskIndexTitle, "", "Rendement/Risque (Q)", "Indice de référence (Q)",
                ZoomDates.getReturnRisk(), ZoomDates.getIndexReturnRisk());
        volatilityIndexPanel = ChartPanels.createComparisonChart(ZoomDates.volatilityIndexTitle, "", "Indice de référence (Q)", "Volatilité (Q)",
                ZoomDates.getIndexVolatility(), ZoomDates.getVolatility());
        liquidityPanel = ChartPanels.createComparisonChart("", "", "Capital estimé (Q)", "Capital liquide",
                ZoomDates.getCapitalEstimated(), ZoomDates.getLiquidCapital());
        gainLossPanel = ChartPanels.createComparisonChart("", "", "Gain (Q)", "Perte (Q)",
                ZoomDates.getGain(), ZoomDates.getLoss());
        profitFeesPanel = ChartPanels.createComparisonChart("", "", "Profit (Q)", "Frais",
                ZoomDates.getProfit(), ZoomDates.getFees());
        drawdownPanel = ChartPanels.createDualAxisChart("", "%Drawdown (Q)", "Capital estimé (Q)",
                ZoomDates.getDrawdown(), ZoomDates.getCapitalEstimated());
        portfolioPanel = ChartPanels.createDualAxisChart("", "Niveau d'investissement en % (Q)", "Capital estimé (Q)",
                ZoomDates.getInvestmentLevel(), ZoomDates.getCapitalEstimated());
        perfTradePanel = ChartPanels.createLineChart("", "%Variation quotidienne du capital estimé (Q)", ZoomDates.getDailyVariation());
        factorProfitPanel = ChartPanels.createDualAxisChart("", "Facteur de profit (Q)", "%Profit par trade (Q)", ZoomDates.getProfitFactor(), ZoomDates.getProfitPerTrade());
        // Same file-version choice as the constructor: PortfolioLineSeries at or above v1.1.4,
        // ZoomDates below it.
        sizePanel = BacktestParamFile.parseVersion(BacktestAnalysisLoader.fileVersion) >= BacktestParamFile.parseVersion("v1.1.4") ?
                ChartPanels.createDualAxisChart("",
                        "Taille du portefeuille (nombre de lignes)",
                        "Pourcentage des lignes de poids > 5%",
                        PortfolioLineSeries.getLineCount(), PortfolioLineSeries.getHeavyLinePercent()):
                ChartPanels.createDualAxisChart("",
                        "Portefeuille (Q)",
                        "Taille du portefeuille",
                        ZoomDates.getPortfolio(), ZoomDates.getSize());
        // Cost-side charts follow, with the same SheetSeries sources as the constructor.
        costTabs = new javax.swing.JTabbedPane();
        capitalCostPanel = ChartPanels.createLineChart("", "Capital estimé", SheetSeries.getCapitalEstimated());
        profitCostPanel = ChartPanels.createLineChart("", "%Profit", SheetSeries.getPerfCours());
        // Here too, the cost-side index chart mixes SheetSeries %Profit with the ZoomDates index.
        indexCostPanel = ChartPanels.createComparisonChart("", "", "%Profit", "Indice de référence (Q)",
                SheetSeries.getPerfCours(), ZoomDates.getIndex());
        liquidityCostPanel = ChartPanels.createComparisonChart("", "", "Capital estimé", "Capital liquide",
                SheetSeries.getCapitalEstimated(), SheetSeries.getLiquidCapital());
        gainLossCostPanel = ChartPanels.createComparisonChart("", "", "Gain", "Perte", SheetSeries.getGain(), SheetSeries.getLoss());
        profitFeesCostPanel = ChartPanels.createComparisonChart("", "", "Profit", "Frais",
                SheetSeries.getProfit(), SheetSeries.getFees());
        drawdownCostPanel = ChartPanels.createDualAxisChart("", "%Drawdown", "Capital estimé",
                SheetSeries.getDrawdownRd(), SheetSeries.getCapitalEstimated());
        portfolioCostPanel = ChartPanels.createDualAxisChart("", "Portefeuille", "Taille du portefeuille",
                SheetSeries.getPortfolio(), SheetSeries.getSize());
        perfTradeCostPanel = ChartPanels.createLineChart("", "%Performance des trades (%PerfCours)",
                SheetSeries.getPerfCours());
        tradesPanel = ChartPanels.createPairChart("", "", "Sorties", "Entrées", SheetSeries.getNetFlow(), SheetSeries.getEntry());
        tradeCountPanel = ChartPanels.createComparisonChart("", "", "Nombre de trades gagnants", "Nombre de trades perdants",
                SheetSeries.getWinCount(), SheetSeries.getLossCount());
        // zoomButton is replaced by a StyledButton further down, as in the constructor.
        zoomButton = new javax.swing.JButton();
        infoButton = new javax.swing.JButton();
        sizeField = new javax.swing.JTextField();

        // Frame settings identical to the constructor's, applied to this rather than through the
        // mainForm alias.
        setBackground(new java.awt.Color(240, 245, 240));
        setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        setClosable(true);
        // DO_NOTHING_ON_CLOSE leaves the close to FrameCloseListener and saveStateAndClose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMaximizable(true);
        setResizable(true);
        setTitle(" Graphiques ");
        setFrameIcon(AppState.defaultIcon);
        setMaximumSize(new java.awt.Dimension(10000, 10000));
        setMinimumSize(new java.awt.Dimension(gen.back.BackCall.graphWidthBase, gen.back.BackCall.graphHeightBase));
        setOpaque(true);
        // The frame-level listeners are added on every call. Running this method on a frame the
        // constructor already built would double them, so a title-bar close would run
        // saveStateAndClose twice.
        addMouseWheelListener(new FrameWheelListener(this));
        addInternalFrameListener(new FrameCloseListener(this));
        addComponentListener(new FrameResizeListener(this));

        // The StyledButton replaces the JButton created at the top of this method.
        closeButton = new StyledButton("Fermer");
        closeButton.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11)));
        closeButton.setForeground(new java.awt.Color(70, 70, 70));
        // The resource lookup must succeed before closeIcon replaces the icon.
        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/fermer.gif")));
        closeButton.setIcon(gen.jihm.JIhmMain.closeIcon);
        closeButton.setText("Fermer");
        closeButton.setToolTipText("Fermeture Graphiques");
        closeButton.setBorder(null);
        closeButton.setContentAreaFilled(false);
        closeButton.addActionListener(new CloseButtonListener(this));

        // Same styling and wheel listener as the constructor's closeTabs.
        closeTabs.setBackground(new java.awt.Color(200, 221, 242));
        closeTabs.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        closeTabs.addMouseWheelListener(new CloseTabsWheelListener(this));

        // Same 575x335 preferred size as in the constructor.
        closeValueTabs.setBackground(new java.awt.Color(200, 221, 242));
        closeValueTabs.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        closeValueTabs.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        closeValueTabs.setPreferredSize(new java.awt.Dimension(575, 335));
        closeValueTabs.addMouseWheelListener(new CloseValueTabsWheelListener(this));

        capitalClosePanel.setBackground(new java.awt.Color(240, 245, 240));
        capitalClosePanel.setForeground(new java.awt.Color(70, 70, 70));
        capitalClosePanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        // Explicit 500x270, outranking the 622x295 of the layout below.
        capitalClosePanel.setPreferredSize(new java.awt.Dimension(500, 270));
        capitalClosePanel.addMouseWheelListener(new CapitalClosePanelWheelListener(this));

        // The layouts here are named after their panels; the constructor numbers them
        // mainFormLayout to mainFormLayout26. The gap values are the same.
        javax.swing.GroupLayout capitalClosePanelLayout = new javax.swing.GroupLayout(capitalClosePanel);
        capitalClosePanel.setLayout(capitalClosePanelLayout);
        capitalClosePanelLayout.setHorizontalGroup(
                capitalClosePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        capitalClosePanelLayout.setVerticalGroup(
                capitalClosePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        // Capital is index 0 of closeValueTabs here too.
        closeValueTabs.addTab("Capital", capitalClosePanel);

        profitClosePanel.setBackground(new java.awt.Color(240, 245, 240));
        profitClosePanel.setForeground(new java.awt.Color(70, 70, 70));
        profitClosePanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        profitClosePanel.setPreferredSize(new java.awt.Dimension(500, 270));
        profitClosePanel.addMouseWheelListener(new ProfitClosePanelWheelListener(this));

        javax.swing.GroupLayout profitClosePanelLayout = new javax.swing.GroupLayout(profitClosePanel);
        profitClosePanel.setLayout(profitClosePanelLayout);
        profitClosePanelLayout.setHorizontalGroup(
                profitClosePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        profitClosePanelLayout.setVerticalGroup(
                profitClosePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        closeValueTabs.addTab("%Profit", profitClosePanel);

        // indexTabs is built before its six panels are added, the same as in the constructor.
        indexTabs.setBackground(new java.awt.Color(200, 221, 242));
        indexTabs.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        indexTabs.setForeground(new java.awt.Color(70, 70, 70));
        indexTabs.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        indexTabs.setPreferredSize(new java.awt.Dimension(500, 270));
        indexTabs.addMouseWheelListener(new IndexTabsWheelListener(this));

        // No wheel listener and no preferred size, matching the constructor's index panels.
        profitIndexPanel.setBackground(new java.awt.Color(240, 245, 240));
        profitIndexPanel.setForeground(new java.awt.Color(70, 70, 70));
        profitIndexPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));

        javax.swing.GroupLayout profitIndexPanelLayout = new javax.swing.GroupLayout(profitIndexPanel);
        profitIndexPanel.setLayout(profitIndexPanelLayout);
        // Same 613x263 gap as the constructor gives the index panels.
        profitIndexPanelLayout.setHorizontalGroup(
                profitIndexPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 613, Short.MAX_VALUE)
        );
        profitIndexPanelLayout.setVerticalGroup(
                profitIndexPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 263, Short.MAX_VALUE)
        );

        // indexTabs order matches the constructor, starting with %Profit at index 0.
        indexTabs.addTab("%Profit", profitIndexPanel);

        drawdownIndexPanel.setBackground(new java.awt.Color(240, 245, 240));
        drawdownIndexPanel.setForeground(new java.awt.Color(70, 70, 70));
        drawdownIndexPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));

        javax.swing.GroupLayout drawdownIndexPanelLayout = new javax.swing.GroupLayout(drawdownIndexPanel);
        drawdownIndexPanel.setLayout(drawdownIndexPanelLayout);
        drawdownIndexPanelLayout.setHorizontalGroup(
                drawdownIndexPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 613, Short.MAX_VALUE)
        );
        drawdownIndexPanelLayout.setVerticalGroup(
                drawdownIndexPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 263, Short.MAX_VALUE)
        );

        indexTabs.addTab("Drawdown", drawdownIndexPanel);

        returnIndexPanel.setBackground(new java.awt.Color(240, 245, 240));
        returnIndexPanel.setForeground(new java.awt.Color(70, 70, 70));
        returnIndexPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));

        javax.swing.GroupLayout returnIndexPanelLayout = new javax.swing.GroupLayout(returnIndexPanel);
        returnIndexPanel.setLayout(returnIndexPanelLayout);
        returnIndexPanelLayout.setHorizontalGroup(
                returnIndexPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 613, Short.MAX_VALUE)
        );
        returnIndexPanelLayout.setVerticalGroup(
                returnIndexPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 263, Short.MAX_VALUE)
        );

        indexTabs.addTab("Rendement", returnIndexPanel);

        riskIndexPanel.setBackground(new java.awt.Color(240, 245, 240));
        riskIndexPanel.setForeground(new java.awt.Color(70, 70, 70));
        riskIndexPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));

        javax.swing.GroupLayout riskIndexPanelLayout = new javax.swing.GroupLayout(riskIndexPanel);
        riskIndexPanel.setLayout(riskIndexPanelLayout);
        riskIndexPanelLayout.setHorizontalGroup(
                riskIndexPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 613, Short.MAX_VALUE)
        );
        riskIndexPanelLayout.setVerticalGroup(
                riskIndexPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 263, Short.MAX_VALUE)
        );

        indexTabs.addTab("Risque", riskIndexPanel);

        returnRiskIndexPanel.setBackground(new java.awt.Color(240, 245, 240));
        returnRiskIndexPanel.setForeground(new java.awt.Color(70, 70, 70));
        returnRiskIndexPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));

        javax.swing.GroupLayout returnRiskIndexPanelLayout = new javax.swing.GroupLayout(returnRiskIndexPanel);
        returnRiskIndexPanel.setLayout(returnRiskIndexPanelLayout);
        returnRiskIndexPanelLayout.setHorizontalGroup(
                returnRiskIndexPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 613, Short.MAX_VALUE)
        );
        returnRiskIndexPanelLayout.setVerticalGroup(
                returnRiskIndexPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 263, Short.MAX_VALUE)
        );

        indexTabs.addTab("Rendement/Risque", returnRiskIndexPanel);

        volatilityIndexPanel.setBackground(new java.awt.Color(240, 245, 240));
        volatilityIndexPanel.setForeground(new java.awt.Color(70, 70, 70));
        volatilityIndexPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));

        javax.swing.GroupLayout volatilityIndexPanelLayout = new javax.swing.GroupLayout(volatilityIndexPanel);
        volatilityIndexPanel.setLayout(volatilityIndexPanelLayout);
        volatilityIndexPanelLayout.setHorizontalGroup(
                volatilityIndexPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 613, Short.MAX_VALUE)
        );
        volatilityIndexPanelLayout.setVerticalGroup(
                volatilityIndexPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 263, Short.MAX_VALUE)
        );

        indexTabs.addTab("Volatilité", volatilityIndexPanel);

        // indexTabs is added as Indice at index 2 of closeValueTabs.
        closeValueTabs.addTab("Indice", indexTabs);

        // liquidityPanel and the closeValueTabs charts after it get a wheel listener but no
        // preferred size.
        liquidityPanel.setBackground(new java.awt.Color(240, 245, 240));
        liquidityPanel.setForeground(new java.awt.Color(70, 70, 70));
        liquidityPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        liquidityPanel.addMouseWheelListener(new LiquidityPanelWheelListener(this));

        javax.swing.GroupLayout liquidityPanelLayout = new javax.swing.GroupLayout(liquidityPanel);
        liquidityPanel.setLayout(liquidityPanelLayout);
        liquidityPanelLayout.setHorizontalGroup(
                liquidityPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        liquidityPanelLayout.setVerticalGroup(
                liquidityPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        closeValueTabs.addTab("Liquidité", liquidityPanel);

        gainLossPanel.setBackground(new java.awt.Color(240, 245, 240));
        gainLossPanel.setForeground(new java.awt.Color(70, 70, 70));
        gainLossPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        gainLossPanel.addMouseWheelListener(new GainLossPanelWheelListener(this));

        javax.swing.GroupLayout gainLossPanelLayout = new javax.swing.GroupLayout(gainLossPanel);
        gainLossPanel.setLayout(gainLossPanelLayout);
        gainLossPanelLayout.setHorizontalGroup(
                gainLossPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        gainLossPanelLayout.setVerticalGroup(
                gainLossPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        closeValueTabs.addTab("Gain/Perte", gainLossPanel);

        profitFeesPanel.setBackground(new java.awt.Color(240, 245, 240));
        profitFeesPanel.setForeground(new java.awt.Color(70, 70, 70));
        profitFeesPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        profitFeesPanel.addMouseWheelListener(new ProfitFeesPanelWheelListener(this));

        javax.swing.GroupLayout profitFeesPanelLayout = new javax.swing.GroupLayout(profitFeesPanel);
        profitFeesPanel.setLayout(profitFeesPanelLayout);
        profitFeesPanelLayout.setHorizontalGroup(
                profitFeesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        profitFeesPanelLayout.setVerticalGroup(
                profitFeesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        closeValueTabs.addTab("Profit/Frais", profitFeesPanel);

        drawdownPanel.setBackground(new java.awt.Color(240, 245, 240));
        drawdownPanel.setForeground(new java.awt.Color(70, 70, 70));
        drawdownPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        drawdownPanel.addMouseWheelListener(new DrawdownPanelWheelListener(this));

        javax.swing.GroupLayout drawdownPanelLayout = new javax.swing.GroupLayout(drawdownPanel);
        drawdownPanel.setLayout(drawdownPanelLayout);
        drawdownPanelLayout.setHorizontalGroup(
                drawdownPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        drawdownPanelLayout.setVerticalGroup(
                drawdownPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        closeValueTabs.addTab("Drawdown", drawdownPanel);

        portfolioPanel.setBackground(new java.awt.Color(240, 245, 240));
        portfolioPanel.setForeground(new java.awt.Color(70, 70, 70));
        portfolioPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        portfolioPanel.addMouseWheelListener(new PortfolioPanelWheelListener(this));

        javax.swing.GroupLayout portfolioPanelLayout = new javax.swing.GroupLayout(portfolioPanel);
        portfolioPanel.setLayout(portfolioPanelLayout);
        portfolioPanelLayout.setHorizontalGroup(
                portfolioPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        portfolioPanelLayout.setVerticalGroup(
                portfolioPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        closeValueTabs.addTab("Portefeuille", portfolioPanel);

        perfTradePanel.setBackground(new java.awt.Color(240, 245, 240));
        perfTradePanel.setForeground(new java.awt.Color(70, 70, 70));
        perfTradePanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        perfTradePanel.addMouseWheelListener(new PerfTradePanelWheelListener(this));

        javax.swing.GroupLayout perfTradePanelLayout = new javax.swing.GroupLayout(perfTradePanel);
        perfTradePanel.setLayout(perfTradePanelLayout);
        perfTradePanelLayout.setHorizontalGroup(
                perfTradePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        perfTradePanelLayout.setVerticalGroup(
                perfTradePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        closeValueTabs.addTab("PerfTrade", perfTradePanel);

        factorProfitPanel.setBackground(new java.awt.Color(240, 245, 240));
        factorProfitPanel.setForeground(new java.awt.Color(70, 70, 70));
        factorProfitPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        factorProfitPanel.addMouseWheelListener(new FactorProfitPanelWheelListener(this));

        javax.swing.GroupLayout factorProfitPanelLayout = new javax.swing.GroupLayout(factorProfitPanel);
        factorProfitPanel.setLayout(factorProfitPanelLayout);
        factorProfitPanelLayout.setHorizontalGroup(
                factorProfitPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        factorProfitPanelLayout.setVerticalGroup(
                factorProfitPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        closeValueTabs.addTab("FacteurProfit", factorProfitPanel);

        // sizePanel is styled the same whichever series pair the version test chose.
        sizePanel.setBackground(new java.awt.Color(240, 245, 240));
        sizePanel.setForeground(new java.awt.Color(70, 70, 70));
        sizePanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        sizePanel.addMouseWheelListener(new SizePanelWheelListener(this));

        // portfolioSize1Layout is sizePanel's layout, the counterpart of mainFormLayout15 in the
        // constructor.
        javax.swing.GroupLayout portfolioSize1Layout = new javax.swing.GroupLayout(sizePanel);
        sizePanel.setLayout(portfolioSize1Layout);
        portfolioSize1Layout.setHorizontalGroup(
                portfolioSize1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        portfolioSize1Layout.setVerticalGroup(
                portfolioSize1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        // Taille is the last tab of closeValueTabs.
        closeValueTabs.addTab("Taille", sizePanel);

        // closeValueTabs is tab 0 of closeTabs.
        closeTabs.addTab("Capital estimé au cours de clôture (Q)", closeValueTabs);

        // costTabs styling matches closeValueTabs and the constructor.
        costTabs.setBackground(new java.awt.Color(200, 221, 242));
        costTabs.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        costTabs.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        costTabs.setPreferredSize(new java.awt.Dimension(575, 335));
        costTabs.addMouseWheelListener(new CostTabsWheelListener(this));

        // No explicit preferred size on capitalCostPanel, as in the constructor.
        capitalCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        capitalCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        capitalCostPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        capitalCostPanel.addMouseWheelListener(new CapitalCostPanelWheelListener(this));

        javax.swing.GroupLayout capitalCostPanelLayout = new javax.swing.GroupLayout(capitalCostPanel);
        capitalCostPanel.setLayout(capitalCostPanelLayout);
        capitalCostPanelLayout.setHorizontalGroup(
                capitalCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        capitalCostPanelLayout.setVerticalGroup(
                capitalCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        costTabs.addTab("Capital", capitalCostPanel);

        profitCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        profitCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        profitCostPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        // profitCostPanel keeps its explicit 500x270 here as well.
        profitCostPanel.setPreferredSize(new java.awt.Dimension(500, 270));
        profitCostPanel.addMouseWheelListener(new ProfitCostPanelWheelListener(this));

        javax.swing.GroupLayout profitCostPanelLayout = new javax.swing.GroupLayout(profitCostPanel);
        profitCostPanel.setLayout(profitCostPanelLayout);
        profitCostPanelLayout.setHorizontalGroup(
                profitCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        profitCostPanelLayout.setVerticalGroup(
                profitCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        costTabs.addTab("%Profit", profitCostPanel);

        indexCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        indexCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        indexCostPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        // indexCostPanel likewise keeps 500x270.
        indexCostPanel.setPreferredSize(new java.awt.Dimension(500, 270));
        indexCostPanel.addMouseWheelListener(new IndexCostPanelWheelListener(this));

        javax.swing.GroupLayout indexCostPanelLayout = new javax.swing.GroupLayout(indexCostPanel);
        indexCostPanel.setLayout(indexCostPanelLayout);
        indexCostPanelLayout.setHorizontalGroup(
                indexCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        indexCostPanelLayout.setVerticalGroup(
                indexCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        costTabs.addTab("Indice", indexCostPanel);

        liquidityCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        liquidityCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        liquidityCostPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        liquidityCostPanel.addMouseWheelListener(new LiquidityCostPanelWheelListener(this));

        javax.swing.GroupLayout liquidityCostPanelLayout = new javax.swing.GroupLayout(liquidityCostPanel);
        liquidityCostPanel.setLayout(liquidityCostPanelLayout);
        liquidityCostPanelLayout.setHorizontalGroup(
                liquidityCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        liquidityCostPanelLayout.setVerticalGroup(
                liquidityCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        costTabs.addTab("Liquidité", liquidityCostPanel);

        gainLossCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        gainLossCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        gainLossCostPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        gainLossCostPanel.addMouseWheelListener(new GainLossCostPanelWheelListener(this));

        javax.swing.GroupLayout gainLossCostPanelLayout = new javax.swing.GroupLayout(gainLossCostPanel);
        gainLossCostPanel.setLayout(gainLossCostPanelLayout);
        gainLossCostPanelLayout.setHorizontalGroup(
                gainLossCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        gainLossCostPanelLayout.setVerticalGroup(
                gainLossCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        costTabs.addTab("Gain/Perte", gainLossCostPanel);

        profitFeesCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        profitFeesCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        profitFeesCostPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        profitFeesCostPanel.addMouseWheelListener(new ProfitFeesCostPanelWheelListener(this));

        javax.swing.GroupLayout profitFeesCostPanelLayout = new javax.swing.GroupLayout(profitFeesCostPanel);
        profitFeesCostPanel.setLayout(profitFeesCostPanelLayout);
        profitFeesCostPanelLayout.setHorizontalGroup(
                profitFeesCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        profitFeesCostPanelLayout.setVerticalGroup(
                profitFeesCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        costTabs.addTab("Profit/Frais", profitFeesCostPanel);

        drawdownCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        drawdownCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        drawdownCostPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        drawdownCostPanel.addMouseWheelListener(new DrawdownCostPanelWheelListener(this));

        javax.swing.GroupLayout drawdownCostPanelLayout = new javax.swing.GroupLayout(drawdownCostPanel);
        drawdownCostPanel.setLayout(drawdownCostPanelLayout);
        drawdownCostPanelLayout.setHorizontalGroup(
                drawdownCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        drawdownCostPanelLayout.setVerticalGroup(
                drawdownCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        costTabs.addTab("Drawdown", drawdownCostPanel);

        portfolioCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        portfolioCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        portfolioCostPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        portfolioCostPanel.addMouseWheelListener(new PortfolioCostPanelWheelListener(this));

        javax.swing.GroupLayout portfolioCostPanelLayout = new javax.swing.GroupLayout(portfolioCostPanel);
        portfolioCostPanel.setLayout(portfolioCostPanelLayout);
        portfolioCostPanelLayout.setHorizontalGroup(
                portfolioCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        portfolioCostPanelLayout.setVerticalGroup(
                portfolioCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        costTabs.addTab("Portefeuille", portfolioCostPanel);

        perfTradeCostPanel.setBackground(new java.awt.Color(240, 245, 240));
        perfTradeCostPanel.setForeground(new java.awt.Color(70, 70, 70));
        perfTradeCostPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        perfTradeCostPanel.addMouseWheelListener(new PerfTradeCostPanelWheelListener(this));

        javax.swing.GroupLayout perfTradeCostPanelLayout = new javax.swing.GroupLayout(perfTradeCostPanel);
        perfTradeCostPanel.setLayout(perfTradeCostPanelLayout);
        perfTradeCostPanelLayout.setHorizontalGroup(
                perfTradeCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        perfTradeCostPanelLayout.setVerticalGroup(
                perfTradeCostPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        costTabs.addTab("PerfTrade", perfTradeCostPanel);

        tradesPanel.setBackground(new java.awt.Color(240, 245, 240));
        tradesPanel.setForeground(new java.awt.Color(70, 70, 70));
        tradesPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        tradesPanel.addMouseWheelListener(new TradesPanelWheelListener(this));

        javax.swing.GroupLayout tradesPanelLayout = new javax.swing.GroupLayout(tradesPanel);
        tradesPanel.setLayout(tradesPanelLayout);
        tradesPanelLayout.setHorizontalGroup(
                tradesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        tradesPanelLayout.setVerticalGroup(
                tradesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        // Trades is index 9 of costTabs.
        costTabs.addTab("Trades", tradesPanel);

        tradeCountPanel.setBackground(new java.awt.Color(240, 245, 240));
        tradeCountPanel.setForeground(new java.awt.Color(70, 70, 70));
        tradeCountPanel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
        tradeCountPanel.addMouseWheelListener(new TradeCountPanelWheelListener(this));

        javax.swing.GroupLayout tradeCountPanelLayout = new javax.swing.GroupLayout(tradeCountPanel);
        tradeCountPanel.setLayout(tradeCountPanelLayout);
        tradeCountPanelLayout.setHorizontalGroup(
                tradeCountPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 622, Short.MAX_VALUE)
        );
        tradeCountPanelLayout.setVerticalGroup(
                tradeCountPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 295, Short.MAX_VALUE)
        );

        costTabs.addTab("NbTrade", tradeCountPanel);

        // costTabs is tab 1 of closeTabs.
        closeTabs.addTab("Capital estimé au prix de revient", costTabs);

        // The StyledButton replaces the earlier zoomButton; the listener below goes to this
        // instance.
        zoomButton = new StyledButton("Zoom");
        zoomButton.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11)));
        zoomButton.setForeground(new java.awt.Color(70, 70, 70));
        // Same resource rule as for the close icon: loupe.gif must resolve.
        zoomButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/gen/images/loupe.gif")));
        zoomButton.setIcon(gen.jihm.JIhmMain.searchIcon);
        zoomButton.setText("Zoom");
        zoomButton.setToolTipText("Zoom sur indice");
        zoomButton.setBorder(null);
        zoomButton.setContentAreaFilled(false);
        zoomButton.addActionListener(new ZoomButtonListener(this));

        // Info is not hidden here; initWindow hides it.
        infoButton.setFont(new java.awt.Font("Tahoma", 1, AppState.scaleWithB(11)));
        infoButton.setText("Info");
        infoButton.addActionListener(new InfoButtonListener(this));

        // sizeField gets the same beige background, size 9 font and Taille text as in the
        // constructor.
        sizeField.setBackground(BacktestAnalysisLoader.colorBeige);
        sizeField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(9)));
        sizeField.setForeground(new java.awt.Color(70, 70, 70));
        sizeField.setText("Taille");
        sizeField.setRequestFocusEnabled(false);

        // The content-pane layout is the same as the constructor's, written over several lines.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // closeTabs is on top at full width; below it sizeField is on the left and Info, Zoom and
        // Fermer are on the right, separated by unrelated gaps.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addComponent(closeTabs, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 636, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(sizeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(infoButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(zoomButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(closeButton)))
                                .addContainerGap())
        );
        // closeTabs takes 355 preferred height and absorbs growth; the bottom row is
        // baseline-aligned.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(closeTabs, javax.swing.GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(closeButton)
                                        .addComponent(zoomButton)
                                        .addComponent(infoButton)
                                        .addComponent(sizeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );

        // pack ends the method. Hiding Info, sizing, placement and the tab UIs are left to
        // initWindow.
        pack();
    }

    /**
     * Closes without BackCall.closeButtonHook, which makes it the same path as the title-bar
     * close. Fermer runs that hook first.
     */
    private void closeFrame() {
        saveStateAndClose();
    }

    /**
     * Same steps as onCloseButton: closeButtonHook first, then saveStateAndClose with
     * graphCloseHook. If both hooks hold the same object, its onGraphClosed runs twice.
     */
    private void closeButtonActionPerformed() {
        if (BackCall.closeButtonHook != null) {
            BackCall.closeButtonHook.onGraphClosed();
        }
        saveStateAndClose();
    }

    /**
     * Opens another ZoomIndexFrame, as openZoom and onZoomButton do.
     */
    private void zoomButtonActionPerformed() {
        // Lancement du Zoom
        new ZoomIndexFrame();
    }

    /**
     * Copies the current size into width and height without changing sizeField; updateSizeLabel
     * adds the text.
     */
    private void updateSize() {
        width = getSize().width;
        height = getSize().height;
    }

    // Déplace la fenêtre verticalement selon la molette
    private void wheelZoom1(MouseWheelEvent evt) {
        // Ten per wheel notch, keeping the sign: a rotation of -2 passes -20 and a rotation of 3
        // passes 30.
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void updateSizeLabel() {
        // updateSize runs first, so the text is built from the current size rather than the last
        // recorded one.
        updateSize();
        // Worked example: at 800 by 600, 800/600 times 100 is 133.33, which rounds to 133, giving
        // " 133% - 800x600 ".
        sizeField.setText(" " + Math.round((double) width / height * 100.0) + "% - " + width + "x" + height + " ");
    }

    private void wheelZoom2(MouseWheelEvent evt) {
        // wheelZoom2 to wheelZoom26 compute the same offset as wheelZoom1. Changing the step of
        // ten means changing each of them and each static on...Wheel handler below.
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom3(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom4(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom5(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom6(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom7(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom8(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom9(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom10(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom11(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom12(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom13(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom14(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom15(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom16(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom17(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom18(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom19(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom20(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom21(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom22(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom23(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom24(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom25(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private void wheelZoom26(MouseWheelEvent evt) {
        BacktestParamFile.offsetInternalFrameY(this, 10 * evt.getWheelRotation());
    }

    private JTextField getSizeField() {
        // Returns the field itself, so a caller's setText changes what the frame shows.
        return sizeField;
    }

    // Points d'entrée appelés par les écouteurs du paquet
    static void onFrameWheel(ChartFrame frame, MouseWheelEvent event) {
        // Only the wheel rotation is read from the event, so a wheel turn over the frame's own
        // area moves it the same way as one over a panel.
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onInternalFrameClosing(ChartFrame frame, InternalFrameEvent event) {
        // The frame passed in by FrameCloseListener is the one saved and closed.
        frame.saveStateAndClose();
    }

    static void onFrameResized(ChartFrame frame, ComponentEvent event) {
        // Size is read afresh from the frame on each event, not taken from the ComponentEvent.
        frame.width = frame.getSize().width;
        frame.height = frame.getSize().height;
        // Worked example: at 1200 by 800 the ratio is 1.5, giving " 150% - 1200x800 ". A zero
        // height with a positive width gives Infinity, which Math.round turns into Long.MAX_VALUE;
        // a zero width and zero height give NaN, which rounds to 0.
        frame.sizeField.setText(" " + Math.round((double) frame.width / frame.height * 100.0) + "% - " + frame.width + "x" + frame.height + " ");
    }

    static void onCloseButton(ChartFrame frame, ActionEvent event) {
        // The hook runs before saveStateAndClose, while the frame is still visible and
        // BackCall.chartFrame still points at it.
        if (BackCall.closeButtonHook != null) {
            BackCall.closeButtonHook.onGraphClosed();
        }
        frame.saveStateAndClose();
    }

    static void onCloseTabsWheel(ChartFrame frame, MouseWheelEvent event) {
        // Each on...Wheel handler below passes ten times the rotation for the frame it receives.
        // Only the component that fired the event differs between them.
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onCloseValueTabsWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    /**
     * Chart-panel handlers take the event first, so wheel turns over a chart do not also reach the
     * tab pane behind it.
     */
    static void onCapitalClosePanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onProfitClosePanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onIndexTabsWheel(ChartFrame frame, MouseWheelEvent event) {
        // Also receives wheel turns over the six index panels when those panels have no listener
        // of their own.
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onLiquidityPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onGainLossPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onProfitFeesPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onDrawdownPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onPortfolioPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onPerfTradePanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onFactorProfitPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onSizePanelWheel(ChartFrame frame, MouseWheelEvent event) {
        // sizePanel's handler is independent of which series pair the panel shows.
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onCostTabsWheel(ChartFrame frame, MouseWheelEvent event) {
        // Handles wheel turns over costTabs itself, mostly its tab strip and border.
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onCapitalCostPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onProfitCostPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onIndexCostPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onLiquidityCostPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onGainLossCostPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onProfitFeesCostPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onDrawdownCostPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onPortfolioCostPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onPerfTradeCostPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onTradesPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        // tradesPanel, the pair chart, moves the frame like the comparison charts do.
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onTradeCountPanelWheel(ChartFrame frame, MouseWheelEvent event) {
        BacktestParamFile.offsetInternalFrameY(frame, 10 * event.getWheelRotation());
    }

    static void onZoomButton(ChartFrame frame, ActionEvent event) {
        // Each press opens a further ZoomIndexFrame; none of them is stored here.
        new ZoomIndexFrame();
    }

    static void onInfoButton(ChartFrame frame, ActionEvent event) {
        // Refreshes width and height the same way onFrameResized does, but leaves sizeField
        // unchanged.
        frame.width = frame.getSize().width;
        frame.height = frame.getSize().height;
    }

    /**
     * The listener classes are inner classes, so each one holds the frame twice: as its enclosing
     * instance and as adaptee. The handlers use adaptee, which construction sets to that same
     * frame.
     */
    private class FrameWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        FrameWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            // Forwards to onFrameWheel with the frame stored at construction.
            onFrameWheel(adaptee, e);
        }
    }

    /**
     * Only internalFrameClosing is overridden; the other internal-frame events fall through to
     * InternalFrameAdapter's empty methods.
     */
    private class FrameCloseListener extends javax.swing.event.InternalFrameAdapter {
        ChartFrame adaptee;

        FrameCloseListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void internalFrameClosing(javax.swing.event.InternalFrameEvent e) {
            // The title-bar close arrives here and goes straight to saveStateAndClose, without
            // closeButtonHook.
            onInternalFrameClosing(adaptee, e);
        }
    }

    /**
     * Only componentResized is handled, so moving, showing or hiding the frame leaves sizeField
     * unchanged.
     */
    private class FrameResizeListener extends java.awt.event.ComponentAdapter {
        ChartFrame adaptee;

        FrameResizeListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void componentResized(java.awt.event.ComponentEvent e) {
            // Fires for the setSize calls during construction as well as for user resizes.
            onFrameResized(adaptee, e);
        }
    }

    /**
     * Attached to the StyledButton closeButton; it runs closeButtonHook and then
     * saveStateAndClose.
     */
    private class CloseButtonListener implements java.awt.event.ActionListener {
        ChartFrame adaptee;

        CloseButtonListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onCloseButton(adaptee, e);
        }
    }

    /**
     * Attached to the StyledButton zoomButton.
     */
    private class ZoomButtonListener implements java.awt.event.ActionListener {
        ChartFrame adaptee;

        ZoomButtonListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onZoomButton(adaptee, e);
        }
    }

    /**
     * Attached to the hidden Info button.
     */
    private class InfoButtonListener implements java.awt.event.ActionListener {
        ChartFrame adaptee;

        InfoButtonListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            onInfoButton(adaptee, e);
        }
    }

    /**
     * Attached to closeTabs, the top-level tab pane.
     */
    private class CloseTabsWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        CloseTabsWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onCloseTabsWheel(adaptee, e);
        }
    }

    /**
     * Attached to closeValueTabs, the closing-price tab pane.
     */
    private class CloseValueTabsWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        CloseValueTabsWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onCloseValueTabsWheel(adaptee, e);
        }
    }

    /**
     * Attached to capitalClosePanel, the Capital chart of closeValueTabs.
     */
    private class CapitalClosePanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        CapitalClosePanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onCapitalClosePanelWheel(adaptee, e);
        }
    }

    private class ProfitClosePanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        ProfitClosePanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onProfitClosePanelWheel(adaptee, e);
        }
    }

    /**
     * Attached to indexTabs, which has no listener on any of its six panels.
     */
    private class IndexTabsWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        IndexTabsWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onIndexTabsWheel(adaptee, e);
        }
    }

    private class LiquidityPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        LiquidityPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onLiquidityPanelWheel(adaptee, e);
        }
    }

    private class GainLossPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        GainLossPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onGainLossPanelWheel(adaptee, e);
        }
    }

    private class ProfitFeesPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        ProfitFeesPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onProfitFeesPanelWheel(adaptee, e);
        }
    }

    private class DrawdownPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        DrawdownPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onDrawdownPanelWheel(adaptee, e);
        }
    }

    private class PortfolioPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        PortfolioPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onPortfolioPanelWheel(adaptee, e);
        }
    }

    private class PerfTradePanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        PerfTradePanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onPerfTradePanelWheel(adaptee, e);
        }
    }

    private class FactorProfitPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        FactorProfitPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onFactorProfitPanelWheel(adaptee, e);
        }
    }

    /**
     * Attached to sizePanel, the Taille chart.
     */
    private class SizePanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        SizePanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onSizePanelWheel(adaptee, e);
        }
    }

    /**
     * Attached to costTabs, the cost-price tab pane.
     */
    private class CostTabsWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        CostTabsWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onCostTabsWheel(adaptee, e);
        }
    }

    private class CapitalCostPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        CapitalCostPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onCapitalCostPanelWheel(adaptee, e);
        }
    }

    private class ProfitCostPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        ProfitCostPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onProfitCostPanelWheel(adaptee, e);
        }
    }

    private class IndexCostPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        IndexCostPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onIndexCostPanelWheel(adaptee, e);
        }
    }

    private class LiquidityCostPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        LiquidityCostPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onLiquidityCostPanelWheel(adaptee, e);
        }
    }

    private class GainLossCostPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        GainLossCostPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onGainLossCostPanelWheel(adaptee, e);
        }
    }

    private class ProfitFeesCostPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        ProfitFeesCostPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onProfitFeesCostPanelWheel(adaptee, e);
        }
    }

    private class DrawdownCostPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        DrawdownCostPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onDrawdownCostPanelWheel(adaptee, e);
        }
    }

    private class PortfolioCostPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        PortfolioCostPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onPortfolioCostPanelWheel(adaptee, e);
        }
    }

    private class PerfTradeCostPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        PerfTradeCostPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onPerfTradeCostPanelWheel(adaptee, e);
        }
    }

    /**
     * Attached to tradesPanel, the pair chart in costTabs.
     */
    private class TradesPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        TradesPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onTradesPanelWheel(adaptee, e);
        }
    }

    /**
     * Attached to tradeCountPanel, the last chart in costTabs.
     */
    private class TradeCountPanelWheelListener implements java.awt.event.MouseWheelListener {
        ChartFrame adaptee;

        TradeCountPanelWheelListener(ChartFrame adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
            onTradeCountPanelWheel(adaptee, e);
        }
    }

    /**
     * Tab look without the border around the content, as in the result window.
     */
    private static final class ContentTabbedPaneUI extends javax.swing.plaf.metal.MetalTabbedPaneUI {
        /**
         * The empty body draws nothing where MetalTabbedPaneUI would draw the content border; the
         * tabs and their content are still painted by the Metal UI.
         */
        @Override
        protected void paintContentBorder(java.awt.Graphics graphics, int tabPlacement, int selectedIndex) {
        }
    }

    /**
     * What BackCall.graphCloseHook and BackCall.closeButtonHook hold: told when the chart closes.
     */
    public interface CloseHook {
        /**
         * Called with no arguments: graphCloseHook from saveStateAndClose, and closeButtonHook
         * from onCloseButton and closeButtonActionPerformed. In both cases the call comes before
         * the frame is hidden or disposed.
         */
        void onGraphClosed();
    }
}
