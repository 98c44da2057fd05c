/*
 * Builds a Swing panel that shows backtest profit figures in two titled rows of labelled text
 * fields, with a trade table beside a summary table below them. The constructor creates and styles
 * every component first. It then places them with one shared GridBagConstraints through
 * setGridConstraints and addComponent, resetting the gridX/gridY cursor for each container.
 * Hovering a label turns it orange through small static listener classes. Pressing a row in either
 * table moves the static selectedRow/selectionChanged pair and notifies the summary model, with
 * trade rows offset by one. The getters expose the fields and tables so other code can fill them,
 * and main shows the panel alone in a frame with font scaling turned off.
 */
package gen.jpanel.portefeuille;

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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;

import gen.app.AppState;
import gen.back.BacktestAnalysisLoader;
import gen.jpanel.table.render.DetailCellRenderer;
import gen.jpanel.table.render.FirstHeaderRenderer;
import gen.jpanel.table.render.SecondHeaderRenderer;
import gen.jpanel.table.view.profit.FirstTableModel;
import gen.jpanel.table.view.profit.SecondTableModel;
import gen.jpanel.table.view.profit.StringCellRenderer;

/**
 * Keeps every component in a field so the getters, the hover helpers and the two selection
 * handlers can reach them after construction.
 */
public class JPanelPortifOngletProfitGrid extends JPanel {
	/**
	 * Model of the trade table; its row r corresponds to summary row r-1 in
	 * onTradeSelectionChanged.
	 */
	private SecondTableModel tradeModel = null;
	/**
	 * Package-private summary model; both selection handlers call fireTableRowsUpdated on it for
	 * the rows they mark or unmark.
	 */
	FirstTableModel summaryModel = null;
	private SecondHeaderRenderer tradeHeaderRenderer = null;
	private FirstHeaderRenderer summaryHeaderRenderer = null;
	private TableCellRenderer tradeCellRenderer = null;
	private TableCellRenderer summaryCellRenderer = null;
	/**
	 * Summary-model row currently marked, or -1 for none. Being static, it is shared by every
	 * instance of the panel and read through getSelectedRow. Each handler either moves it to the
	 * pressed row or, when the same row is pressed again, clears it to -1.
	 */
	static int selectedRow = -1;
	/**
	 * Static flag set to FALSE just before the previously marked row is refreshed and to TRUE
	 * before the newly marked row is refreshed; getSelectionChanged exposes it.
	 */
	static Boolean selectionChanged = Boolean.FALSE;
	JLabel profitFactorLabel;
	JLabel percentProfitLabel;
	JLabel percentInvestProfitLabel;
	JLabel yieldLabel;
	JLabel profitLabel;
	JLabel annualPercentProfitLabel;
	JLabel annualPercentInvestLabel;
	JLabel tradePercentLabel;
	private JPanel percentPanel;
	private JPanel profitPanel;
	private JScrollPane tradeScroll;
	private JScrollPane summaryScroll;
	JTable tradeTable;
	JTable summaryTable;
	private JTextField profitFactorField;
	private JTextField percentProfitField;
	private JTextField percentInvestProfitField;
	private JTextField yieldField;
	private JTextField profitField;
	private JTextField annualPercentProfitField;
	private JTextField annualPercentInvestField;
	private JTextField tradePercentField;
	/**
	 * Only AppLauncher assigns this, when the panel runs on its own.
	 */
	private static JFrame frame;
	/**
	 * When true, getScaledFontSize returns a fixed 11 and scaleSize returns its argument
	 * unchanged. It must be set before a panel is built, because the constructor reads it for
	 * every font.
	 */
	static boolean scalingOverridden = false;


	/**
	 * One constraints object is reused for every add. GridBagLayout copies the constraints when a
	 * component is added, so later edits do not move components already placed. Fields that
	 * setGridConstraints does not touch, such as anchor and fill, carry over into every later add
	 * until something overwrites them.
	 */
	private GridBagConstraints constraints;
	/**
	 * Replaced by a new empty label for each container, so each grid gets its own bottom filler
	 * row.
	 */
	private JLabel spacerLabel;
	
	/**
	 * Column cursor shared by every layout pass; each pass sets it back to 0 before placing its
	 * first component.
	 */
	private int gridX = -1;
	private int gridY = 0;
	private final int heightA = 15;
	
	/**
	 * Passed as the top argument of setGridConstraints in nearly every call, so most gridded
	 * components get a 7-pixel top inset.
	 */
	private final int fillAnchor = 7;
	private final int padTop = 10;
	private final int padGap  = 5;
	private Object lock = null;

	/**
	 * Set to this panel before layout, so the outer grid is the panel's own layout.
	 */
	private JPanel contentPanel;



/**
 * Creates all components before styling any of them, because the renderers, listeners and layout
 * calls below take these fields. It then styles the two tables and the two titled panels and lays
 * everything out inline. This is the same sequence that initLayout runs as separate helper
 * methods.
 */
public JPanelPortifOngletProfitGrid() {
		summaryTable = new JTable();
        tradeTable = new JTable();
        percentPanel = new JPanel();
        percentProfitLabel = new JLabel();
        percentProfitField = new JTextField();
        yieldLabel = new JLabel();
        yieldField = new JTextField();
        percentInvestProfitLabel = new JLabel();
        percentInvestProfitField = new JTextField();
        profitFactorLabel = new JLabel();
        profitFactorField = new JTextField();
        profitPanel = new JPanel();
        profitLabel = new JLabel();
        profitField = new JTextField();
        annualPercentProfitLabel = new JLabel();
        annualPercentProfitField = new JTextField();
        annualPercentInvestLabel = new JLabel();
        annualPercentInvestField = new JTextField();
        tradePercentLabel = new JLabel();
        tradePercentField = new JTextField();

        // Beige is reused for the panel, both tables and both viewports, so empty areas around
        // short tables match the panel.
        setBackground(BacktestAnalysisLoader.colorBeige);

        /*************tableau résumé*******************************************/
        summaryModel = new FirstTableModel();
        // The summary pane never shows a vertical bar and shows a horizontal one only when the
        // fixed-width columns overflow. The 170x250 minimum stops GridBagLayout from shrinking it
        // below that size.
        summaryScroll = new JScrollPane(summaryTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        summaryScroll.setPreferredSize(new Dimension(170, 250));
        summaryScroll.setMinimumSize(new Dimension(170, 250));
        summaryTable.setBackground(BacktestAnalysisLoader.colorBeige);
        summaryTable.setModel(summaryModel);
        // Neither focusable nor requesting focus on click, so pressing a row does not take
        // keyboard focus away from other components.
        summaryTable.setFocusable(false);
        summaryTable.setRequestFocusEnabled(false);
        summaryTable.setBackground(BacktestAnalysisLoader.colorBeige);
        summaryTable.setAlignmentX(0.0f);
        // Every press on the summary table runs onSummarySelectionChanged on this panel.
        summaryTable.addMouseListener(new SummaryTableMouseListener4(this));
        summaryScroll.setViewportView(summaryTable);
        // With auto-resize off, columns keep their own widths instead of being squeezed into the
        // viewport. This is why the horizontal bar can appear and why the minimum widths set in
        // onSummarySelectionChanged take effect.
        summaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        summaryCellRenderer = new StringCellRenderer();
        try {
            // Class.forName on java.lang.String resolves to String.class, a core class that is
            // always present, so the empty catch is never entered. The renderer applies to columns
            // whose model reports String as their class.
            summaryTable.setDefaultRenderer(Class.forName("java.lang.String"), summaryCellRenderer);
        } catch (ClassNotFoundException ex) {
        }
        summaryTable.setBackground(BacktestAnalysisLoader.colorBeige);
        summaryScroll.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
        // Only vertical sky-blue lines are drawn, with a 1-pixel gap between cells.
        summaryTable.setShowHorizontalLines(false);
        summaryTable.setShowVerticalLines(true);
        summaryTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
        summaryTable.setIntercellSpacing(new Dimension(1, 1));
        summaryHeaderRenderer = new FirstHeaderRenderer();
        summaryTable.getTableHeader().setDefaultRenderer(summaryHeaderRenderer);
        // Overrides the 0.0f set a few lines above. RIGHT_ALIGNMENT is 1.0f, so both the X and Y
        // alignment end up at 1.0f.
        summaryTable.setAlignmentX(Component.RIGHT_ALIGNMENT);
        summaryTable.setAlignmentY(Component.RIGHT_ALIGNMENT);
        // Header drag-reordering is off, so view column i stays model column i, which the
        // index-based loop in onSummarySelectionChanged relies on.
        summaryTable.getTableHeader().setReorderingAllowed(false);
        summaryHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        /*************tableau détail*******************************************/
        tradeModel = new SecondTableModel();
		tradeTable.setBackground(BacktestAnalysisLoader.colorBeige);
        // Both bars are disabled, so rows or columns beyond the 170x250 viewport have no scroll
        // bar to reach them.
        tradeScroll = new JScrollPane(tradeTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        tradeScroll.setPreferredSize(new Dimension(170, 250));
        tradeScroll.setMinimumSize(new Dimension(170, 250));
		tradeTable.setModel(tradeModel);
		tradeTable.setRequestFocusEnabled(false);
		tradeTable.setBackground(BacktestAnalysisLoader.colorBeige);
        // Turning autoscroll off stops a drag past the table edge from scrolling the viewport.
        tradeTable.setAutoscrolls(false);
        // Every press on the trade table runs onTradeSelectionChanged, which maps the pressed row
        // onto the summary table.
        tradeTable.addMouseListener(new TradeTableMouseListener2(this));
        tradeScroll.setViewportView(tradeTable);
        tradeCellRenderer = new DetailCellRenderer();
        try {
            tradeTable.setDefaultRenderer(Class.forName("java.lang.String"), tradeCellRenderer);
        } catch (ClassNotFoundException ex) {
        }
        tradeTable.setBackground(BacktestAnalysisLoader.colorBeige);
        tradeScroll.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
        tradeTable.setShowHorizontalLines(false);
        // Neither horizontal nor vertical lines are drawn here, so the grid colour set next is not
        // visible on this table.
        tradeTable.setShowVerticalLines(false);
        tradeTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
        tradeTable.setIntercellSpacing(new Dimension(1, 1));
        tradeHeaderRenderer = new SecondHeaderRenderer();
        tradeTable.getTableHeader().setDefaultRenderer(tradeHeaderRenderer);
        tradeHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        /************panel %profit*********************************************/
        percentPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        // A raised bevel in sky blue, titled in bold grey, frames the percentage row. The title
        // font goes through getScaledFontSize, so it follows the same scaling switch as the
        // labels.
        percentPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(SoftBevelBorder.RAISED, null, null, BacktestAnalysisLoader.colorSkyBlue,
						BacktestAnalysisLoader.colorSkyBlue), " %Profit ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, 
                new Font("Tahoma", Font.BOLD, getScaledFontSize(11)), BacktestAnalysisLoader.colorGrey70));
        percentProfitLabel.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
        percentProfitLabel.setText("%Profit :");
        // Tooltip text is in French, like the labels; setToolTipText also registers the label with
        // the shared ToolTipManager.
        percentProfitLabel.setToolTipText("Profit par rapport au capital de départ");
        // Each label gets its own listener instance that turns it orange on entry and black on
        // exit.
        percentProfitLabel.addMouseListener(new PercentProfitLabelListener(this));
        percentProfitField.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
		// Clicking the field does not request focus, although keyboard traversal can still reach
		// it.
		percentProfitField.setRequestFocusEnabled(false);
		percentProfitField.setPreferredSize(new Dimension(60, 20));
        yieldLabel.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
        yieldLabel.setText("%Rendement :");
        yieldLabel.setToolTipText("Taux de rentabilité annuel moyen");
        yieldLabel.addMouseListener(new YieldLabelListener(this));
        yieldField.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
		yieldField.setRequestFocusEnabled(false);
		yieldField.setPreferredSize(new Dimension(60, 20));
        percentInvestProfitLabel.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
        percentInvestProfitLabel.setText("%ProfitInvest :");
        percentInvestProfitLabel.setToolTipText("%Profit par rapport au capital investi à 100%");
        percentInvestProfitLabel.addMouseListener(new PercentInvestProfitLabelListener(this));
        percentInvestProfitField.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
		percentInvestProfitField.setRequestFocusEnabled(false);
		percentInvestProfitField.setPreferredSize(new Dimension(60, 20));
        profitFactorLabel.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
        profitFactorLabel.setText("FacteurProfit :");
        profitFactorLabel.setToolTipText("Rapport du total des gains sur le total des pertes sans les frais");
        profitFactorLabel.addMouseListener(new ProfitFactorLabelListener(this));
        profitFactorField.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
		profitFactorField.setRequestFocusEnabled(false);
		profitFactorField.setPreferredSize(new Dimension(60, 20));

		// A pale mint background with right-aligned text sets the value fields apart from their
		// labels. The 1-pixel empty border replaces the default text-field border.
		percentProfitField.setBackground(BacktestAnalysisLoader.colorMintPale);
        percentProfitField.setHorizontalAlignment(SwingConstants.RIGHT);
		percentProfitField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		percentProfitField.setPreferredSize(new Dimension(60, 20));
		yieldField.setBackground(BacktestAnalysisLoader.colorMintPale);
        yieldField.setHorizontalAlignment(SwingConstants.RIGHT);
		yieldField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		percentProfitField.setPreferredSize(new Dimension(60, 20));

		percentInvestProfitField.setBackground(BacktestAnalysisLoader.colorMintPale);
        percentInvestProfitField.setHorizontalAlignment(SwingConstants.RIGHT);
		percentInvestProfitField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		percentProfitField.setPreferredSize(new Dimension(60, 20));

		profitFactorField.setBackground(BacktestAnalysisLoader.colorMintPale);
        profitFactorField.setHorizontalAlignment(SwingConstants.RIGHT);
		profitFactorField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		percentProfitField.setPreferredSize(new Dimension(60, 20));

        

        /************panel profit*********************************************/
        profitPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        profitPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(SoftBevelBorder.RAISED, null, null, BacktestAnalysisLoader.colorSkyBlue,
						BacktestAnalysisLoader.colorSkyBlue), " Profit ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, 
                new Font("Tahoma", Font.BOLD, getScaledFontSize(11)), BacktestAnalysisLoader.colorGrey70));
        profitLabel.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
        profitLabel.setText("Profit :");
        profitLabel.setToolTipText("Total des gains moins total des pertes et des frais");
        profitLabel.addMouseListener(new ProfitLabelListener(this));
        profitField.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
		profitField.setRequestFocusEnabled(false);
		profitField.setPreferredSize(new Dimension(60, 20));
        annualPercentProfitLabel.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
        annualPercentProfitLabel.setText("%Profit/An :");
        annualPercentProfitLabel.setToolTipText("Profit annualisé par rapport au capital de départ");
        annualPercentProfitLabel.addMouseListener(new AnnualPercentProfitLabelListener(this));
        annualPercentProfitField.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
		annualPercentProfitField.setRequestFocusEnabled(false);
		profitField.setPreferredSize(new Dimension(60, 20));
        annualPercentInvestLabel.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
        annualPercentInvestLabel.setText("%ProfitInvest/An :");
        annualPercentInvestLabel.setToolTipText("%Profit annualisé par rapport au capital investi à 100%");
        annualPercentInvestLabel.addMouseListener(new AnnualPercentInvestLabelListener(this));
        annualPercentInvestField.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
		annualPercentInvestField.setRequestFocusEnabled(false);
		annualPercentInvestField.setPreferredSize(new Dimension(60, 20));
        tradePercentLabel.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
        tradePercentLabel.setText("%ProfitTrade :");
        tradePercentLabel.setToolTipText("%Profit par trade");
        tradePercentLabel.addMouseListener(new TradePercentLabelListener(this));
        tradePercentField.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
		tradePercentField.setRequestFocusEnabled(false);
		tradePercentField.setPreferredSize(new Dimension(60, 20));

		profitField.setBackground(BacktestAnalysisLoader.colorMintPale);
        profitField.setHorizontalAlignment(SwingConstants.RIGHT);
		profitField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		profitField.setPreferredSize(new Dimension(60, 20));
		annualPercentProfitField.setBackground(BacktestAnalysisLoader.colorMintPale);
        annualPercentProfitField.setHorizontalAlignment(SwingConstants.RIGHT);
		annualPercentProfitField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		annualPercentProfitField.setPreferredSize(new Dimension(60, 20));

		annualPercentInvestField.setBackground(BacktestAnalysisLoader.colorMintPale);
        annualPercentInvestField.setHorizontalAlignment(SwingConstants.RIGHT);
		annualPercentInvestField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		annualPercentInvestField.setPreferredSize(new Dimension(60, 20));

		tradePercentField.setBackground(BacktestAnalysisLoader.colorMintPale);
        tradePercentField.setHorizontalAlignment(SwingConstants.RIGHT);
		tradePercentField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		tradePercentField.setPreferredSize(new Dimension(60, 20));

        

        // ToolTipManager is a single shared instance, so these delays (8000 ms before dismissal,
        // 60 ms before first display, 40 ms between tooltips) apply to every tooltip in the
        // application, not only this panel. Repeating them after the second registration sets the
        // same values again.
        ToolTipManager.sharedInstance().registerComponent(percentPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        ToolTipManager.sharedInstance().registerComponent(profitPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

		// Layout is applied to the panel itself through this alias.
		contentPanel = this;

		// Disposition des composants avec GridBagLayout
		contentPanel.setLayout(new GridBagLayout());
		// A fresh constraints object whose fill is HORIZONTAL: each component stretches across the
		// width of its cell but keeps its preferred height.
		constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.ipadx = 0;  // Padding interne (non utilisé)
		constraints.ipady = 0;
		constraints.gridwidth = 1;

		/*******panel profit*********************/
		gridX = 0;
		gridY = 0;
		// Label cell (0,0): weight 0 keeps it at its preferred width, and the insets come out as
		// top 7, left 20, bottom 0, right 0.
		setGridConstraints(gridX, gridY, 0, 0, fillAnchor, 20, 0, 0);
		addComponent(profitPanel, profitLabel);
		
		gridX = gridX + 1;
		// Fields get weightx 1, so spare width in the row is shared among the four field columns
		// while labels stay at their text width.
		setGridConstraints(gridX, gridY, 1, 0, fillAnchor, 20, 0, 0);
		addComponent(profitPanel, profitField);
		
		gridX = gridX + 1;
		setGridConstraints(gridX, gridY, 0, 0, fillAnchor, 20, 0, 0);		
		addComponent(profitPanel, annualPercentProfitLabel);
				
		gridX = gridX + 1;
		setGridConstraints(gridX, gridY, 1, 0, fillAnchor, 10, 0, 0);
		addComponent(profitPanel, annualPercentProfitField);
		
		gridX = gridX + 1;
		setGridConstraints(gridX, gridY, 0, 0, fillAnchor, 20, 0, 0);
		addComponent(profitPanel, annualPercentInvestLabel);
				
		gridX = gridX + 1;
		setGridConstraints(gridX, gridY, 1, 0, fillAnchor, 10, 0, 0); 
		addComponent(profitPanel, annualPercentInvestField);
		
		gridX = gridX + 1;
		setGridConstraints(gridX, gridY, 0, 0, fillAnchor, 20, 0, 0);
		addComponent(profitPanel, tradePercentLabel);

		gridX = gridX + 1;
		// The last field adds a 20-pixel right margin.
		setGridConstraints(gridX, gridY, 1, 0, fillAnchor, 10, 0, 20);
		// Must follow setGridConstraints, which resets gridwidth to 1; REMAINDER makes this field
		// the last cell of its row.
		constraints.gridwidth = GridBagConstraints.REMAINDER;  // Les composants majeurs occupent tout l'espace ligne
		addComponent(profitPanel, tradePercentField);

		gridX = 0;
		// The assignment inside the call moves the cursor to row 1, where an empty label takes
		// column 0 with only the 7-pixel top inset.
		setGridConstraints(gridX, gridY = gridY+1, 0, 0, fillAnchor, 0, 0, 0);
		// setGridConstraints never resets anchor, so PAGE_END stays in force for every component
		// added after this one, including the whole percentage panel and the outer grid.
		constraints.anchor = GridBagConstraints.PAGE_END;
		spacerLabel = new JLabel();
		addComponent(profitPanel, spacerLabel);
		
		/*****panel %profit****************/
		gridX = 0;
		// The percentage panel is a separate grid, so both cursors start again from (0,0).
		gridY = 0;
		setGridConstraints(gridX, gridY, 0, 0, fillAnchor, 20, 0, 0);
		addComponent(percentPanel, percentProfitLabel);

		gridX = gridX + 1;
		setGridConstraints(gridX, gridY, 1, 0, fillAnchor, 10, 0, 0);
		addComponent(percentPanel, percentProfitField);

		gridX = gridX + 1;
		setGridConstraints(gridX, gridY, 0, 0, fillAnchor, 20, 0, 0);
		addComponent(percentPanel, yieldLabel);

		gridX = gridX + 1;
		setGridConstraints(gridX, gridY, 1, 0, fillAnchor, 10, 0, 0);
		addComponent(percentPanel, yieldField);

		gridX = gridX + 1;
		setGridConstraints(gridX, gridY, 0, 0, fillAnchor, 20, 0, 0);
		addComponent(percentPanel, percentInvestProfitLabel);

		gridX = gridX + 1;
		setGridConstraints(gridX, gridY, 1, 0, fillAnchor, 10, 0, 0);
		addComponent(percentPanel, percentInvestProfitField);

		gridX = gridX + 1;
		setGridConstraints(gridX, gridY, 0, 0, fillAnchor, 20, 0, 0);
		addComponent(percentPanel, profitFactorLabel);

		gridX = gridX + 1;
		setGridConstraints(gridX, gridY, 1, 0, fillAnchor, 10, 0, 20);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		addComponent(percentPanel, profitFactorField);

		gridX = 0;
		setGridConstraints(gridX, gridY = gridY+1, 0, 0, fillAnchor, 0, 0, 0);
		constraints.anchor = GridBagConstraints.PAGE_END;
		spacerLabel = new JLabel();
		addComponent(percentPanel, spacerLabel);

		/***layout content panel*************************************/
		gridX = 0;
		gridY = 0;
		// Row 0 of the outer grid: the profit panel spans the full width with weight 1 and insets
		// 7/10/0/10.
		setGridConstraints(gridX, gridY, 1, 0, fillAnchor, 10, 0, 10);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		addComponent(contentPanel, profitPanel);
	
		gridX = 0;
		setGridConstraints(gridX, gridY = gridY + 1, 1, 0, fillAnchor, 10, 0, 10);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		addComponent(contentPanel, percentPanel);

		gridX = 0;
		// Row 2 column 0: the trade pane has weight 0, so it keeps its 170-pixel width.
		setGridConstraints(gridX, gridY = gridY + 1, 0, 0, fillAnchor, 10, 0, 0);
		addComponent(contentPanel, tradeScroll);

		gridX = gridX + 1;
		// Column 1 with weight 1 gives the summary pane all remaining width. Its left inset is 0,
		// so it sits directly against the trade pane.
		setGridConstraints(gridX, gridY, 1, 0, fillAnchor, 0, 0, 10);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		addComponent(contentPanel, summaryScroll);

		gridX = 0;
		// Here 30 fills the top slot, so the bottom spacer leaves a 30-pixel gap under the tables.
		setGridConstraints(gridX, gridY = gridY + 1, 0, 0, 30, 0, 0, 0);
		constraints.anchor = GridBagConstraints.PAGE_END;
		spacerLabel = new JLabel();
		addComponent(contentPanel, spacerLabel);

		contentPanel.setVisible(true);
		}
		
		/**
		 * Static, so it reports the row shared by all instances; -1 means no row is marked.
		 */
		public static int getSelectedRow(){
		return selectedRow;
		}
		
		/**
		 * Returns the same Boolean object last stored by either selection handler.
		 */
		public static Boolean getSelectionChanged(){
		return selectionChanged;
		}

    /**
     * Creates and styles the same components as the constructor, in the same order, then calls
     * initLayout for placement instead of laying them out inline.
     */
    private void initComponents() {

        summaryTable = new JTable();
        tradeTable = new JTable();
        percentPanel = new JPanel();
        percentProfitLabel = new JLabel();
        percentProfitField = new JTextField();
        yieldLabel = new JLabel();
        yieldField = new JTextField();
        percentInvestProfitLabel = new JLabel();
        percentInvestProfitField = new JTextField();
        profitFactorLabel = new JLabel();
        profitFactorField = new JTextField();
        profitPanel = new JPanel();
        profitLabel = new JLabel();
        profitField = new JTextField();
        annualPercentProfitLabel = new JLabel();
        annualPercentProfitField = new JTextField();
        annualPercentInvestLabel = new JLabel();
        annualPercentInvestField = new JTextField();
        tradePercentLabel = new JLabel();
        tradePercentField = new JTextField();

        setBackground(BacktestAnalysisLoader.colorBeige);

        /*************tableau résumé*******************************************/
        summaryModel = new FirstTableModel();
        summaryScroll = new JScrollPane(summaryTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        summaryScroll.setPreferredSize(new Dimension(170, 250));
        summaryScroll.setMinimumSize(new Dimension(170, 250));
        summaryTable.setBackground(BacktestAnalysisLoader.colorBeige);
        summaryTable.setModel(summaryModel);
        summaryTable.setFocusable(false);
        summaryTable.setRequestFocusEnabled(false);
        summaryTable.setBackground(BacktestAnalysisLoader.colorBeige);
        summaryTable.setAlignmentX(0.0f);
        summaryTable.addMouseListener(new SummaryTableMouseListener4(this));
        summaryScroll.setViewportView(summaryTable);
        summaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        summaryCellRenderer = new StringCellRenderer();
        try {
            summaryTable.setDefaultRenderer(Class.forName("java.lang.String"), summaryCellRenderer);
        } catch (ClassNotFoundException ex) {
        }
        summaryTable.setBackground(BacktestAnalysisLoader.colorBeige);
        summaryScroll.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
        summaryTable.setShowHorizontalLines(false);
        summaryTable.setShowVerticalLines(true);
        summaryTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
        summaryTable.setIntercellSpacing(new Dimension(1, 1));
        summaryHeaderRenderer = new FirstHeaderRenderer();
        summaryTable.getTableHeader().setDefaultRenderer(summaryHeaderRenderer);
        summaryTable.setAlignmentX(Component.RIGHT_ALIGNMENT);
        summaryTable.setAlignmentY(Component.RIGHT_ALIGNMENT);
        summaryTable.getTableHeader().setReorderingAllowed(false);
        summaryHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        /*************tableau détail*******************************************/
        tradeModel = new SecondTableModel();
		tradeTable.setBackground(BacktestAnalysisLoader.colorBeige);
        tradeScroll = new JScrollPane(tradeTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        tradeScroll.setPreferredSize(new Dimension(170, 250));
        tradeScroll.setMinimumSize(new Dimension(170, 250));
		tradeTable.setModel(tradeModel);
		tradeTable.setRequestFocusEnabled(false);
		tradeTable.setBackground(BacktestAnalysisLoader.colorBeige);
        tradeTable.setAutoscrolls(false);
        tradeTable.addMouseListener(new TradeTableMouseListener2(this));
        tradeScroll.setViewportView(tradeTable);
        tradeCellRenderer = new DetailCellRenderer();
        try {
            tradeTable.setDefaultRenderer(Class.forName("java.lang.String"), tradeCellRenderer);
        } catch (ClassNotFoundException ex) {
        }
        tradeTable.setBackground(BacktestAnalysisLoader.colorBeige);
        tradeScroll.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
        tradeTable.setShowHorizontalLines(false);
        tradeTable.setShowVerticalLines(false);
        tradeTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
        tradeTable.setIntercellSpacing(new Dimension(1, 1));
        tradeHeaderRenderer = new SecondHeaderRenderer();
        tradeTable.getTableHeader().setDefaultRenderer(tradeHeaderRenderer);
        tradeHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        /************panel %profit*********************************************/
        percentPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        percentPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(SoftBevelBorder.RAISED, null, null, BacktestAnalysisLoader.colorSkyBlue,
						BacktestAnalysisLoader.colorSkyBlue), " %Profit ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, 
                new Font("Tahoma", Font.BOLD, getScaledFontSize(11)), BacktestAnalysisLoader.colorGrey70));
        percentProfitLabel.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
        percentProfitLabel.setText("%Profit :");
        percentProfitLabel.setToolTipText("Profit par rapport au capital de départ");
        percentProfitLabel.addMouseListener(new PercentProfitLabelListener(this));
        percentProfitField.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
		percentProfitField.setRequestFocusEnabled(false);
		percentProfitField.setPreferredSize(new Dimension(60, 20));
        yieldLabel.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
        yieldLabel.setText("%Rendement :");
        yieldLabel.setToolTipText("Taux de rentabilité annuel moyen");
        yieldLabel.addMouseListener(new YieldLabelListener(this));
        yieldField.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
		yieldField.setRequestFocusEnabled(false);
		yieldField.setPreferredSize(new Dimension(60, 20));
        percentInvestProfitLabel.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
        percentInvestProfitLabel.setText("%ProfitInvest :");
        percentInvestProfitLabel.setToolTipText("%Profit par rapport au capital investi à 100%");
        percentInvestProfitLabel.addMouseListener(new PercentInvestProfitLabelListener(this));
        percentInvestProfitField.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
		percentInvestProfitField.setRequestFocusEnabled(false);
		percentInvestProfitField.setPreferredSize(new Dimension(60, 20));
        profitFactorLabel.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
        profitFactorLabel.setText("FacteurProfit :");
        profitFactorLabel.setToolTipText("Rapport du total des gains sur le total des pertes sans les frais");
        profitFactorLabel.addMouseListener(new ProfitFactorLabelListener(this));
        profitFactorField.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
		profitFactorField.setRequestFocusEnabled(false);
		profitFactorField.setPreferredSize(new Dimension(60, 20));

		percentProfitField.setBackground(BacktestAnalysisLoader.colorMintPale);
        percentProfitField.setHorizontalAlignment(SwingConstants.RIGHT);
		percentProfitField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		percentProfitField.setPreferredSize(new Dimension(60, 20));
		yieldField.setBackground(BacktestAnalysisLoader.colorMintPale);
        yieldField.setHorizontalAlignment(SwingConstants.RIGHT);
		yieldField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		percentProfitField.setPreferredSize(new Dimension(60, 20));

		percentInvestProfitField.setBackground(BacktestAnalysisLoader.colorMintPale);
        percentInvestProfitField.setHorizontalAlignment(SwingConstants.RIGHT);
		percentInvestProfitField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		percentProfitField.setPreferredSize(new Dimension(60, 20));

		profitFactorField.setBackground(BacktestAnalysisLoader.colorMintPale);
        profitFactorField.setHorizontalAlignment(SwingConstants.RIGHT);
		profitFactorField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		percentProfitField.setPreferredSize(new Dimension(60, 20));

        

        /************panel profit*********************************************/
        profitPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        profitPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(SoftBevelBorder.RAISED, null, null, BacktestAnalysisLoader.colorSkyBlue,
						BacktestAnalysisLoader.colorSkyBlue), " Profit ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_JUSTIFICATION, 
                new Font("Tahoma", Font.BOLD, getScaledFontSize(11)), BacktestAnalysisLoader.colorGrey70));
        profitLabel.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
        profitLabel.setText("Profit :");
        profitLabel.setToolTipText("Total des gains moins total des pertes et des frais");
        profitLabel.addMouseListener(new ProfitLabelListener(this));
        profitField.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
		profitField.setRequestFocusEnabled(false);
		profitField.setPreferredSize(new Dimension(60, 20));
        annualPercentProfitLabel.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
        annualPercentProfitLabel.setText("%Profit/An :");
        annualPercentProfitLabel.setToolTipText("Profit annualisé par rapport au capital de départ");
        annualPercentProfitLabel.addMouseListener(new AnnualPercentProfitLabelListener(this));
        annualPercentProfitField.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
		annualPercentProfitField.setRequestFocusEnabled(false);
		profitField.setPreferredSize(new Dimension(60, 20));
        annualPercentInvestLabel.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
        annualPercentInvestLabel.setText("%ProfitInvest/An :");
        annualPercentInvestLabel.setToolTipText("%Profit annualisé par rapport au capital investi à 100%");
        annualPercentInvestLabel.addMouseListener(new AnnualPercentInvestLabelListener(this));
        annualPercentInvestField.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
		annualPercentInvestField.setRequestFocusEnabled(false);
		annualPercentInvestField.setPreferredSize(new Dimension(60, 20));
        tradePercentLabel.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
        tradePercentLabel.setText("%ProfitTrade :");
        tradePercentLabel.setToolTipText("%Profit par trade");
        tradePercentLabel.addMouseListener(new TradePercentLabelListener(this));
        tradePercentField.setFont(new Font("Tahoma", Font.PLAIN, getScaledFontSize(11)));
		tradePercentField.setRequestFocusEnabled(false);
		tradePercentField.setPreferredSize(new Dimension(60, 20));

		profitField.setBackground(BacktestAnalysisLoader.colorMintPale);
        profitField.setHorizontalAlignment(SwingConstants.RIGHT);
		profitField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		profitField.setPreferredSize(new Dimension(60, 20));
		annualPercentProfitField.setBackground(BacktestAnalysisLoader.colorMintPale);
        annualPercentProfitField.setHorizontalAlignment(SwingConstants.RIGHT);
		annualPercentProfitField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		annualPercentProfitField.setPreferredSize(new Dimension(60, 20));

		annualPercentInvestField.setBackground(BacktestAnalysisLoader.colorMintPale);
        annualPercentInvestField.setHorizontalAlignment(SwingConstants.RIGHT);
		annualPercentInvestField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		annualPercentInvestField.setPreferredSize(new Dimension(60, 20));

		tradePercentField.setBackground(BacktestAnalysisLoader.colorMintPale);
        tradePercentField.setHorizontalAlignment(SwingConstants.RIGHT);
		tradePercentField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		tradePercentField.setPreferredSize(new Dimension(60, 20));

        

        // The same application-wide tooltip delays as in the constructor.
        ToolTipManager.sharedInstance().registerComponent(percentPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        ToolTipManager.sharedInstance().registerComponent(profitPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

		// Initialisation du layout via méthode dédiée
		initLayout();
	}
		
		/**
		 * Each highlight/reset pair switches one label between orange and black; only the label
		 * hover listeners call them.
		 */
		private void highlightProfitLabel(){
		profitLabel.setForeground(BacktestAnalysisLoader.colorOrange);
		}

		private void resetProfitLabel(){
		profitLabel.setForeground(BacktestAnalysisLoader.colorBlack);
		}

		private void highlightAnnualPercentProfitLabel(){
		annualPercentProfitLabel.setForeground(BacktestAnalysisLoader.colorOrange);
		}

		private void resetAnnualPercentProfitLabel(){
		annualPercentProfitLabel.setForeground(BacktestAnalysisLoader.colorBlack);
		}

		private void highlightAnnualPercentInvestLabel(){
		annualPercentInvestLabel.setForeground(BacktestAnalysisLoader.colorOrange);
		}

		private void resetAnnualPercentInvestLabel(){
		annualPercentInvestLabel.setForeground(BacktestAnalysisLoader.colorBlack);
		}

		private void highlightTradePercentLabel(){
		tradePercentLabel.setForeground(BacktestAnalysisLoader.colorOrange);
		}

		private void resetTradePercentLabel(){
		tradePercentLabel.setForeground(BacktestAnalysisLoader.colorBlack);
		}

		private void highlightPercentProfitLabel(){
		percentProfitLabel.setForeground(BacktestAnalysisLoader.colorOrange);
		}

		private void resetPercentProfitLabel(){
		percentProfitLabel.setForeground(BacktestAnalysisLoader.colorBlack);
		}

		private void highlightYieldLabel(){
		yieldLabel.setForeground(BacktestAnalysisLoader.colorOrange);
		}

		private void resetYieldLabel(){
		yieldLabel.setForeground(BacktestAnalysisLoader.colorBlack);
		}

		private void highlightPercentInvestProfitLabel(){
		percentInvestProfitLabel.setForeground(BacktestAnalysisLoader.colorOrange);
		}

		private void resetPercentInvestProfitLabel(){
		percentInvestProfitLabel.setForeground(BacktestAnalysisLoader.colorBlack);
		}

		private void highlightProfitFactorLabel(){
		profitFactorLabel.setForeground(BacktestAnalysisLoader.colorOrange);
		}

		private void resetProfitFactorLabel(){
		profitFactorLabel.setForeground(BacktestAnalysisLoader.colorBlack);
		}
		
	/* la ligne sélectionnée c'est (-1)
    * la première correspond donc au 0 du modèle
    * il faut donc rafraîchir la table du summary
    */
	private void onTradeSelectionChanged(){
		// désactive l'ancien highlight
		if(selectedRow != -1) {
			selectionChanged = Boolean.FALSE;
			summaryModel.fireTableRowsUpdated(selectedRow, selectedRow);
		}
		// mémorise la nouvelle sélection
		if(selectedRow != tradeTable.getSelectedRow()-1) {
			selectionChanged = Boolean.TRUE;
			selectedRow = tradeTable.getSelectedRow() - 1;
			// Trade row 0 maps to -1, so no summary row is refreshed, even though the flag has
			// just been set to TRUE.
			if(selectedRow != -1) summaryModel.fireTableRowsUpdated(selectedRow, selectedRow);
		} else {
			// Pressing the already marked row clears the mark rather than re-marking it.
			selectedRow = -1;
		}
	}

	private void onSummarySelectionChanged() {
		// Returns early when the table field is null; nothing is refreshed in that case.
		if(summaryTable == null) return;
		// impose la largeur minimale des colonnes
		for(AppState.columnIndex = 0; AppState.columnIndex < BacktestAnalysisLoader.baseYearOffset; AppState.columnIndex++) {
			summaryTable.getColumnModel().getColumn(AppState.columnIndex).setMinWidth(BacktestAnalysisLoader.maxRows);
		}
		// Same un-marking step as the trade handler: the flag goes FALSE and the old row is
		// refreshed.
		if(selectedRow != -1) {
			selectionChanged = Boolean.FALSE;
			summaryModel.fireTableRowsUpdated(selectedRow, selectedRow);
		}
		// No offset here: the summary row pressed is the row marked. Example: with row 4 marked,
		// pressing row 6 refreshes 4 with FALSE, then sets selectedRow to 6 and refreshes it with
		// TRUE. Pressing 4 instead refreshes 4 and clears selectedRow to -1.
		if(selectedRow != summaryTable.getSelectedRow()) {
			selectionChanged = Boolean.TRUE;
			selectedRow = summaryTable.getSelectedRow();
			summaryModel.fireTableRowsUpdated(selectedRow, selectedRow);
		} else {
			selectedRow = -1;
		}
	}

		// Accesseurs publics (getters)
	   public final JTextField getAmountG() { return profitFactorField; }
	   /**
	    * Each getter returns the live component held by this panel, so text written through it
	    * appears on screen immediately.
	    */
	   public final JTextField getPercentB() { return percentProfitField; }
	   public final JTextField getPercentF() { return percentInvestProfitField; }
	   public final JTextField getPercentC() { return yieldField; }
	   public final JTextField getCode() { return profitField; }
	   public final JTextField getPercentD() { return annualPercentProfitField; }
	   public final JTextField getPercentE() { return annualPercentInvestField; }
	   public final JTextField getPercentH() { return tradePercentField; }
	   /**
	    * Returns the table itself, so callers share its model, renderers and the mouse listener
	    * installed here.
	    */
	   public final JTable getSummaryTable() { return summaryTable; }
	   public final JTable getTradeTable() { return tradeTable; }

	    /**
	     * Hands construction to the event dispatch thread, where Swing components are meant to be
	     * created and shown.
	     */
	    public static void main(String[] args) {
    		SwingUtilities.invokeLater(new AppLauncher());
		}

	/**
	 * Switches any container that is not already on a GridBagLayout, such as a new JPanel with its
	 * default FlowLayout, to a fresh GridBagLayout before adding. A container that already has one
	 * is left as it is, so repeated adds go into the same grid with a copy of the current
	 * constraints.
	 */
	private void addComponent(Container container, Component component) {
        if (!(container.getLayout() instanceof GridBagLayout)) {
            container.setLayout(new GridBagLayout());
        }
        container.add(component, constraints);
    }

    /**
     * Loads the cell position, horizontal weight and insets into the shared constraints and resets
     * gridwidth to 1, so a REMAINDER span must be set after this call. The weighty and bottom
     * arguments are not read: vertical weight and bottom inset are always 0. Example: (1, 0, 1, 0,
     * fillAnchor, 10, 0, 0) gives cell (1,0), weightx 1 and insets top 7, left 10, bottom 0, right
     * 0. Anchor and fill are not touched.
     */
    private void setGridConstraints(int gridx, int gridy,
                                    double weightx, double weighty,
                                    int top, int left,
                                    int bottom, int right) {

        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.weightx = weightx;
        constraints.weighty = 0;               // définir à non-zéro pour répartir le poids verticalement
        constraints.insets = new Insets(top, left, 0, right);
        constraints.gridwidth = 1;
    }

	/**
	 * The size argument is not read. The result is 11 when scaling is overridden, otherwise
	 * AppState.scaleWithB(11), whatever value the caller passes.
	 */
	private static int getScaledFontSize(int size) {
		if (scalingOverridden) {
			return 11;
		}
		return AppState.scaleWithB(11);
	}

	/**
	 * Returns size unchanged when scaling is overridden, and AppState.scaleWithC(size) otherwise;
	 * unlike getScaledFontSize, it does read its argument.
	 */
	private static int scaleSize(int size) {
		if (scalingOverridden) {
			return size;
		}
		return AppState.scaleWithC(size);
	}

		// ========== INIT GRIDBAG LAYOUT ==========

		private void initConstraints() {
			// A new object, so an anchor left by an earlier pass does not carry into this one;
			// HORIZONTAL fill stretches each component across its cell.
			constraints = new GridBagConstraints();
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.ipadx = 0;  // Padding interne (non utilisé)
			constraints.ipady = 0;
			constraints.gridwidth = 1;
		}

		/**
		 * The two sub-panels are filled before they are added to this panel, and each layout
		 * method resets gridX and gridY itself. The PAGE_END anchor set at the end of
		 * layoutProfitPanel is never reset, so it applies to every component placed after it.
		 */
		private void initLayout() {
			contentPanel = this;
			contentPanel.setLayout(new GridBagLayout());
			initConstraints();
			layoutProfitPanel();
			layoutPercentPanel();
			layoutContentPanel();
			contentPanel.setVisible(true);
		}

		/**
		 * Builds a four-row outer grid: the profit panel, the percentage panel, the two table
		 * panes side by side, and a bottom spacer.
		 */
		private void layoutContentPanel() {
			gridX = 0;
			gridY = 0;
			setGridConstraints(gridX, gridY, 1, 0, fillAnchor, 10, 0, 10);
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			addComponent(contentPanel, profitPanel);

			gridX = 0;
			// ++gridY advances the shared cursor before the call, so the percentage panel lands on
			// row 1.
			setGridConstraints(gridX, ++gridY, 1, 0, fillAnchor, 10, 0, 10);
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			addComponent(contentPanel, percentPanel);

			/*********tableaux*******************************/
			gridX = 0;
			// Row 2, column 0, weight 0: the trade pane keeps its preferred width.
			setGridConstraints(gridX, ++gridY, 0, 0, fillAnchor, 10, 0, 0);
			addComponent(contentPanel, tradeScroll);

			// ++gridX moves to column 1 of the same row; weight 1 lets the summary pane take the
			// width that the trade pane leaves.
			setGridConstraints(++gridX, gridY, 1, 0, fillAnchor, 0, 0, 10);
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			addComponent(contentPanel, summaryScroll);

			gridX = 0;
			// The value 30 goes into the top slot, which leaves a 30-pixel gap above the empty
			// spacer in row 3.
			setGridConstraints(gridX, ++gridY, 0, 0, 30, 0, 0, 0);
			constraints.anchor = GridBagConstraints.PAGE_END;
			spacerLabel = new JLabel();
			addComponent(contentPanel, spacerLabel);
		}

		/**
		 * Fills row 0 with four label/field pairs, labels at weight 0 and fields at weight 1, then
		 * adds a spacer on row 1. Example: if the panel gets 80 pixels more than the preferred
		 * width, each of the four field columns grows by 20.
		 */
		private void layoutProfitPanel() {
			gridX = 0;
			gridY = 0;
			setGridConstraints(gridX, gridY, 0, 0, fillAnchor, 20, 0, 0);
			addComponent(profitPanel, profitLabel);

			// ++gridX advances the column before the call, so the field lands in column 1 next to
			// its label.
			setGridConstraints(++gridX, gridY, 1, 0, fillAnchor, 20, 0, 0);
			addComponent(profitPanel, profitField);

			setGridConstraints(++gridX, gridY, 0, 0, fillAnchor, 20, 0, 0);
			addComponent(profitPanel, annualPercentProfitLabel);

			// From this field on, fields use a 10-pixel left inset and labels 20, which keeps each
			// label further from the field before it than from its own field.
			setGridConstraints(++gridX, gridY, 1, 0, fillAnchor, 10, 0, 0);
			addComponent(profitPanel, annualPercentProfitField);

			setGridConstraints(++gridX, gridY, 0, 0, fillAnchor, 20, 0, 0);
			addComponent(profitPanel, annualPercentInvestLabel);

			setGridConstraints(++gridX, gridY, 1, 0, fillAnchor, 10, 0, 0);
			addComponent(profitPanel, annualPercentInvestField);

			setGridConstraints(++gridX, gridY, 0, 0, fillAnchor, 20, 0, 0);
			addComponent(profitPanel, tradePercentLabel);

			// The last field gets a 20-pixel right margin, then REMAINDER closes the row.
			setGridConstraints(++gridX, gridY, 1, 0, fillAnchor, 10, 0, 20);
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			addComponent(profitPanel, tradePercentField);

			gridX = 0;
			// The spacer goes on row 1, column 0, anchored PAGE_END with only the 7-pixel top
			// inset.
			setGridConstraints(gridX, ++gridY, 0, 0, fillAnchor, 0, 0, 0);
			constraints.anchor = GridBagConstraints.PAGE_END;
			spacerLabel = new JLabel();
			addComponent(profitPanel, spacerLabel);
		}

		/**
		 * Same pattern as layoutProfitPanel for the four percentage pairs. Its first field uses a
		 * 10-pixel left inset, where the profit row's first field uses 20.
		 */
		private void layoutPercentPanel() {
			gridX = 0;
			gridY = 0;
			setGridConstraints(gridX, gridY, 0, 0, fillAnchor, 20, 0, 0);
			addComponent(percentPanel, percentProfitLabel);

			setGridConstraints(++gridX, gridY, 1, 0, fillAnchor, 10, 0, 0);
			addComponent(percentPanel, percentProfitField);

			setGridConstraints(++gridX, gridY, 0, 0, fillAnchor, 20, 0, 0);
			addComponent(percentPanel, yieldLabel);

			setGridConstraints(++gridX, gridY, 1, 0, fillAnchor, 10, 0, 0);
			addComponent(percentPanel, yieldField);

			setGridConstraints(++gridX, gridY, 0, 0, fillAnchor, 20, 0, 0);
			addComponent(percentPanel, percentInvestProfitLabel);

			setGridConstraints(++gridX, gridY, 1, 0, fillAnchor, 10, 0, 0);
			addComponent(percentPanel, percentInvestProfitField);

			setGridConstraints(++gridX, gridY, 0, 0, fillAnchor, 20, 0, 0);
			addComponent(percentPanel, profitFactorLabel);

			// The profit-factor field closes row 0 with a 20-pixel right margin.
			setGridConstraints(++gridX, gridY, 1, 0, fillAnchor, 10, 0, 20);
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			addComponent(percentPanel, profitFactorField);

			gridX = 0;
			// Bottom spacer row for the percentage panel.
			setGridConstraints(gridX, ++gridY, 0, 0, fillAnchor, 0, 0, 0);
			constraints.anchor = GridBagConstraints.PAGE_END;
			spacerLabel = new JLabel();
			addComponent(percentPanel, spacerLabel);
		}
    

    /**
     * Listeners des libellés : orange au survol, noir à la sortie.
     */
    private static class PercentProfitLabelListener extends java.awt.event.MouseAdapter {

        /**
         * The class is static nested, so it has no implicit outer instance; this reference is its
         * only route to the panel's private highlight methods.
         */
        private final JPanelPortifOngletProfitGrid adaptee;

        PercentProfitLabelListener(JPanelPortifOngletProfitGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Runs when the pointer enters the label's bounds.
            adaptee.highlightPercentProfitLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            // Runs when the pointer leaves; without it the label would stay orange.
            adaptee.resetPercentProfitLabel();
        }
    }

    private static class YieldLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletProfitGrid adaptee;

        YieldLabelListener(JPanelPortifOngletProfitGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Same hover pattern, applied to the yield label.
            adaptee.highlightYieldLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetYieldLabel();
        }
    }

    private static class PercentInvestProfitLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletProfitGrid adaptee;

        PercentInvestProfitLabelListener(JPanelPortifOngletProfitGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Same hover pattern, applied to the invested-capital percentage label.
            adaptee.highlightPercentInvestProfitLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetPercentInvestProfitLabel();
        }
    }

    private static class ProfitFactorLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletProfitGrid adaptee;

        ProfitFactorLabelListener(JPanelPortifOngletProfitGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Same hover pattern, applied to the profit-factor label.
            adaptee.highlightProfitFactorLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetProfitFactorLabel();
        }
    }

    private static class ProfitLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletProfitGrid adaptee;

        ProfitLabelListener(JPanelPortifOngletProfitGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Same hover pattern, applied to the profit label.
            adaptee.highlightProfitLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetProfitLabel();
        }
    }

    private static class AnnualPercentProfitLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletProfitGrid adaptee;

        AnnualPercentProfitLabelListener(JPanelPortifOngletProfitGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Same hover pattern, applied to the annual percentage label.
            adaptee.highlightAnnualPercentProfitLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetAnnualPercentProfitLabel();
        }
    }

    private static class AnnualPercentInvestLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletProfitGrid adaptee;

        AnnualPercentInvestLabelListener(JPanelPortifOngletProfitGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Same hover pattern, applied to the annual invested percentage label.
            adaptee.highlightAnnualPercentInvestLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetAnnualPercentInvestLabel();
        }
    }

    private static class TradePercentLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletProfitGrid adaptee;

        TradePercentLabelListener(JPanelPortifOngletProfitGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Same hover pattern, applied to the per-trade percentage label.
            adaptee.highlightTradePercentLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetTradePercentLabel();
        }
    }

    /**
     * Listener du tableau résumé : met à jour la ligne marquée.
     */
    private static class SummaryTableMouseListener4 extends java.awt.event.MouseAdapter {

        /**
         * The panel whose summary-selection handler this listener drives.
         */
        private final JPanelPortifOngletProfitGrid adaptee;

        SummaryTableMouseListener4(JPanelPortifOngletProfitGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mousePressed(java.awt.event.MouseEvent e) {
            // Runs on every press, including presses that leave the table's selection unchanged,
            // so pressing the marked row again clears the mark.
            adaptee.onSummarySelectionChanged();
        }
    }

    /**
     * Listener du tableau détail : marque la ligne correspondante du tableau résumé.
     */
    private static class TradeTableMouseListener2 extends java.awt.event.MouseAdapter {

        /**
         * The panel whose trade-selection handler this listener drives.
         */
        private final JPanelPortifOngletProfitGrid adaptee;

        TradeTableMouseListener2(JPanelPortifOngletProfitGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mousePressed(java.awt.event.MouseEvent e) {
            // Maps the pressed trade row onto the summary table with the one-row offset described
            // in onTradeSelectionChanged.
            adaptee.onTradeSelectionChanged();
        }
    }

    /**
     * Lancement autonome : le panneau seul dans une fenêtre, avec des tailles de caractères fixes.
     */
    private static class AppLauncher implements Runnable {

        @Override
        public void run() {
            // scalingOverridden is read by the constructor, so it is set before the panel is built.
            scalingOverridden = true;
            // Stored in the static frame field; the window title is fixed.
            frame = new JFrame("Profit");
            // The panel is the frame's only content, built after font scaling is switched off.
            frame.getContentPane().add(new JPanelPortifOngletProfitGrid());
            // Closing disposes the window rather than calling System.exit.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            // pack sizes the window from preferred sizes, including the 170x250 table panes and
            // the 60x20 fields.
            frame.pack();
            // The frame is shown only after packing, so it first appears at its packed size.
            frame.setVisible(true);
        }
    }
}
