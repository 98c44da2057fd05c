/*
 * Builds a Swing panel of trade counts for a backtest portfolio: three titled groups of label and
 * number-field pairs ("NbTrade", "Sorties", "Entrées") sit above two tables, a narrow summary
 * table on the left and a horizontally scrollable trade table on the right. The constructor
 * creates and styles the labels, fields, tables and group panels, then buildLayout places them
 * with one shared GridBagConstraints object and a gridX/gridY cursor that each layout method
 * resets. The fields are handed out through getters so that outside code can fill them; nothing in
 * this class sets their text. A mouse press on either table updates the static
 * selectedRow/selectionActive pair and asks the trade table model to repaint the rows involved.
 * Hover listeners turn each label orange and back to black, and main shows the panel alone in a
 * frame with unscaled font sizes.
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
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;

import gen.app.AppState;
import gen.back.BacktestAnalysisLoader;
import gen.jpanel.table.render.DetailCellRenderer;
import gen.jpanel.table.render.FirstHeaderRenderer;
import gen.jpanel.table.render.SecondHeaderRenderer;
import gen.jpanel.table.trade.nbtrade.DetailTableModel;
import gen.jpanel.table.trade.nbtrade.TradeCellRenderer;
import gen.jpanel.table.trade.nbtrade.TradeTableModel;

/**
 * Panel holding the counters and the two tables; apart from the getters and the two static
 * selection accessors, its behaviour is driven by the listeners registered in createComponents.
 */
public class JPanelPortifOngletNbTradeGrid extends JPanel {
	/**
	 * Model of the left-hand summary table; updateSummarySelection treats its selected row index
	 * minus one as a row of the trade table.
	 */
	private DetailTableModel summaryTableModel = null;
	/**
	 * Model of the trade table; both selection handlers call fireTableRowsUpdated on it so the
	 * JTable repaints the row that gains or loses the mark.
	 */
	TradeTableModel tradeTableModel = null;
	/**
	 * Header renderers differ per table, SecondHeaderRenderer for the summary table and
	 * FirstHeaderRenderer for the trade table; both are set to centred text after installation.
	 */
	private SecondHeaderRenderer summaryHeaderRenderer = null;
	private FirstHeaderRenderer tradeHeaderRenderer = null;
	/**
	 * Cell renderers are registered as the default for String-class columns, so they draw the
	 * columns whose model reports String from getColumnClass.
	 */
	private TableCellRenderer summaryCellRenderer = null;
	private TableCellRenderer tradeCellRenderer = null;
	/**
	 * Trade table row currently marked, or -1 for none. It is static, so every instance of this
	 * panel shares it, and other code can read it without an instance through getSelectedRowIndex.
	 */
	static int selectedRow = -1;
	/**
	 * True once a new row has been marked; the handlers set it false just before repainting the
	 * previously marked row, so that repaint sees the row as no longer active.
	 */
	static Boolean selectionActive = false;
	/**
	 * Labels are package-private; each one gets its own hover listener class below that calls a
	 * matching highlight and reset method.
	 */
	JLabel anoLabel;
	JLabel cotLabel;
	JLabel coursLabel;
	JLabel dateLabel;
	JLabel doublonsLabel;
	JLabel ecartMinLabel;
	JLabel gainLabel;
	JLabel initLabel;
	JLabel perfMinLabel;
	JLabel perteLabel;
	JLabel profitRefLabel;
	JLabel risqueLabel;
	JLabel statutLabel;
	JLabel stopLabel;
	JLabel stratLabel;
	JLabel strategieLabel;
	JLabel tailleLabel;
	JLabel tradeLabel;
	JLabel tradeAnLabel;
	/**
	 * The three titled groups; each gets a GridBagLayout from addToPanel the first time a
	 * component is added to it.
	 */
	private JPanel entreesPanel;
	private JPanel sortiesPanel;
	private JPanel blankPanel1;
	/**
	 * separatorPanel fills the end of the first row of the exits group so that this three-pair row
	 * spans the same columns as the four-pair row beneath it.
	 */
	private JPanel separatorPanel;
	private JPanel blankPanel2;
	private JPanel tradePanel;
	/**
	 * Both scroll panes are 170x150 by preferred and minimum size; GridBagLayout uses the minimum
	 * when space is short, so the tables keep at least that size.
	 */
	private JScrollPane summaryScrollPane;
	private JScrollPane tradeScrollPane;
	JTable summaryTable;
	JTable tradeTable;
	/**
	 * Value fields, reached from outside through the getters below; the getter names are paired
	 * with the fields as coded, for example getRateC returns anoField.
	 */
	private JTextField anoField;
	private JTextField cotField;
	private JTextField coursField;
	private JTextField dateField;
	private JTextField doublonsField;
	private JTextField ecartMinField;
	private JTextField gainField;
	private JTextField initField;
	private JTextField perfMinField;
	private JTextField perteField;
	private JTextField profitRefField;
	private JTextField risqueField;
	private JTextField statutField;
	private JTextField stopField;
	private JTextField stratField;
	private JTextField strategieField;
	private JTextField tailleField;
	private JTextField tradeField;
	private JTextField tradeAnField;

	/**
	 * Set only by StartupRunnable2 when the panel is shown on its own.
	 */
	private static JFrame frame;
	
	/**
	 * When true, scaleFontSize and scaleSize return their argument unchanged; it has to be set
	 * before the constructor runs because every font size is computed while the components are
	 * built.
	 */
	static boolean debugMode = false;
	/**
	 * One constraints object reused for every placement; GridBagLayout keeps a copy of the
	 * constraints when a component is added, so later edits do not move components already placed.
	 */
	private GridBagConstraints gridBagConstraints;
	/**
	 * Reassigned to a fresh empty label for each container, since a Swing component can sit in one
	 * parent at a time.
	 */
	private JLabel spacerLabel;
	/**
	 * Column and row cursor for the next placement; each layout method starts by resetting both to
	 * 0, and the calls advance them with ++gridX and ++gridY.
	 */
	private int gridX = -1;
	private int gridY = 0;

	/**
	 * Inset sizes in pixels used by the layout methods: 15, 7, 10 and 5.
	 */
	private final int largeInset = 15;
	private final int smallInset = 7;
	private final int mediumInset = 10;
	private final int tinyInset = 5;
	private Object monitor = null;
	/**
	 * Alias of this panel, assigned in buildLayout and used as the container for the top-level
	 * grid.
	 */
	private JPanel contentPanel;

	/**
	 * Returns the shared marker; -1 means no trade row is marked.
	 */
	public static int getSelectedRowIndex() {
		return selectedRow;
	}

	/**
	 * Reports whether the marker names a newly marked row; read together with getSelectedRowIndex.
	 */
	public static Boolean getSelectionActive() {
		return selectionActive;
	}

	/**
	 * All creation, styling and layout run from here, so the getters return ready components as
	 * soon as the constructor returns; main runs it on the event dispatch thread through
	 * invokeLater.
	 */
	public JPanelPortifOngletNbTradeGrid() {
		createComponents();
	}

	/**
	 * Creates the components first, then styles them group by group (trade group, exits group, the
	 * two tables, entries group), sets tooltip timing and calls buildLayout last, because layout
	 * needs every component to exist.
	 */
	private void createComponents() {
		tradePanel = new javax.swing.JPanel();
		initLabel = new javax.swing.JLabel();
		initField = new javax.swing.JTextField();
		tradeLabel = new javax.swing.JLabel();
		tradeField = new javax.swing.JTextField();
		tradeAnLabel = new javax.swing.JLabel();
		tradeAnField = new javax.swing.JTextField();
		sortiesPanel = new javax.swing.JPanel();
		blankPanel1 = new javax.swing.JPanel();
		separatorPanel = new javax.swing.JPanel();
		blankPanel2 = new javax.swing.JPanel();
		gainLabel = new javax.swing.JLabel();
		gainField = new javax.swing.JTextField();
		perteLabel = new javax.swing.JLabel();
		perteField = new javax.swing.JTextField();
		profitRefLabel = new javax.swing.JLabel();
		profitRefField = new javax.swing.JTextField();
		stopLabel = new javax.swing.JLabel();
		stopField = new javax.swing.JTextField();
		coursLabel = new javax.swing.JLabel();
		coursField = new javax.swing.JTextField();
		perfMinLabel = new javax.swing.JLabel();
		perfMinField = new javax.swing.JTextField();
		strategieLabel = new javax.swing.JLabel();
		strategieField = new javax.swing.JTextField();
		tradeTable = new javax.swing.JTable();
		summaryTable = new javax.swing.JTable();
		entreesPanel = new javax.swing.JPanel();
		anoLabel = new javax.swing.JLabel();
		ecartMinLabel = new javax.swing.JLabel();
		anoField = new javax.swing.JTextField();
		ecartMinField = new javax.swing.JTextField();
		dateLabel = new javax.swing.JLabel();
		dateField = new javax.swing.JTextField();
		tailleField = new javax.swing.JTextField();
		cotLabel = new javax.swing.JLabel();
		statutLabel = new javax.swing.JLabel();
		cotField = new javax.swing.JTextField();
		statutField = new javax.swing.JTextField();
		doublonsLabel = new javax.swing.JLabel();
		doublonsField = new javax.swing.JTextField();
		risqueLabel = new javax.swing.JLabel();
		stratField = new javax.swing.JTextField();
		tailleLabel = new javax.swing.JLabel();
		stratLabel = new javax.swing.JLabel();
		risqueField = new javax.swing.JTextField();

		// Panel, spacer panels and group panels share the beige background so the grid gaps blend
		// with the groups.
		setBackground(BacktestAnalysisLoader.colorBeige);

		blankPanel1.setBackground(BacktestAnalysisLoader.colorBeige);

		separatorPanel.setBackground(BacktestAnalysisLoader.colorBeige);

		blankPanel2.setBackground(BacktestAnalysisLoader.colorBeige);

		tradePanel.setBackground(BacktestAnalysisLoader.colorBeige);
		// Titled border with a raised soft bevel in colorSkyBlue and a bold Tahoma title at
		// scaleFontSize(11) in colorGrey70; the exits and entries groups reuse this exact recipe
		// with their own titles.
		tradePanel
				.setBorder(BorderFactory
						.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED, null,
								null, BacktestAnalysisLoader.colorSkyBlue, BacktestAnalysisLoader.colorSkyBlue),
								" NbTrade ",
								TitledBorder.DEFAULT_JUSTIFICATION,
								TitledBorder.DEFAULT_POSITION,
								new java.awt.Font("Tahoma", Font.BOLD, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)),
								BacktestAnalysisLoader.colorGrey70));
		// Labels use Tahoma plain at scaleFontSize(11): with debugMode true that is 11 points,
		// otherwise whatever AppState.scaleWithB(11) returns.
		initLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		initLabel.setText("NbInit :");
		// Setting tooltip text also registers the label with the shared ToolTipManager, so it uses
		// the delays set at the end of this method.
		initLabel
				.setToolTipText("Nombre initial de trades dans les fichiers de backtest");
		// The listener keeps a reference to this panel and calls highlightInitLabel on entry and
		// resetInitLabel on exit.
		initLabel.addMouseListener(new InitLabelMouseListener(this));

		initField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		// setRequestFocusEnabled(false) is a hint that a mouse click should not move focus to this
		// field; keyboard traversal can still reach it.
		initField.setRequestFocusEnabled(false);
		// First 60x20 preferred size; the styling block further down sets the same size again, so
		// changing one without the other has no visible effect.
		initField.setPreferredSize(new java.awt.Dimension(60, 20));
		tradeLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		tradeLabel.setText("NbTrade :");
		tradeLabel
				.setToolTipText("Total des trades ((NbEntree + NbSortie)/2)");
		// Same hover pattern as the init label, through TradeLabelMouseListener.
		tradeLabel.addMouseListener(new TradeLabelMouseListener(this));

		tradeField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		tradeField.setRequestFocusEnabled(false);
		tradeField.setPreferredSize(new java.awt.Dimension(60, 20));
		tradeAnLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		tradeAnLabel.setText("NbTradeAn :");
		tradeAnLabel
				.setToolTipText("Nombre moyen de trades par an sur la durée totale du backtest");
		tradeAnLabel.addMouseListener(new TradeAnLabelMouseListener(this));

		tradeAnField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		tradeAnField.setRequestFocusEnabled(false);
		tradeAnField.setPreferredSize(new java.awt.Dimension(60, 20));
		// Field style for the trade group: colorMintPale background, right-aligned text and a
		// 1-pixel empty border in place of the default text field border.
		initField.setBackground(BacktestAnalysisLoader.colorMintPale);
		initField.setHorizontalAlignment(SwingConstants.RIGHT);
		initField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		initField.setPreferredSize(new Dimension(60, 20));
		tradeField.setBackground(BacktestAnalysisLoader.colorMintPale);
		tradeField.setHorizontalAlignment(SwingConstants.RIGHT);
		tradeField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		tradeField.setPreferredSize(new Dimension(60, 20));
		tradeAnField.setBackground(BacktestAnalysisLoader.colorMintPale);
		tradeAnField.setHorizontalAlignment(SwingConstants.RIGHT);
		tradeAnField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		tradeAnField.setPreferredSize(new Dimension(60, 20));
		sortiesPanel.setBackground(BacktestAnalysisLoader.colorBeige);
		// Border of the exits group, same recipe as the trade group with the title " Sorties ".
		sortiesPanel
				.setBorder(BorderFactory
						.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED, null,
								null, BacktestAnalysisLoader.colorSkyBlue, BacktestAnalysisLoader.colorSkyBlue),
								" Sorties ",
								TitledBorder.DEFAULT_JUSTIFICATION,
								TitledBorder.DEFAULT_POSITION,
								new java.awt.Font("Tahoma", Font.BOLD, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)),
								BacktestAnalysisLoader.colorGrey70));
		// Exits group labels follow the same font, tooltip and hover listener pattern as the trade
		// group.
		gainLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		gainLabel.setText("NbGain :");
		gainLabel
				.setToolTipText("Nombre total de trades gagnants");
		gainLabel.addMouseListener(new GainLabelMouseListener(this));

		gainField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		gainField.setRequestFocusEnabled(false);
		gainField.setPreferredSize(new java.awt.Dimension(60, 20));
		perteLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		perteLabel.setText("NbPerte :");
		perteLabel
				.setToolTipText("Nombre total de trades perdants");
		perteLabel.addMouseListener(new PerteLabelMouseListener(this));

		perteField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		perteField.setRequestFocusEnabled(false);
		perteField.setPreferredSize(new java.awt.Dimension(60, 20));
		profitRefLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		profitRefLabel.setText("NbProfitRef :");
		profitRefLabel
				.setToolTipText("Nombre de trades ayant un %profit supérieur à %ProfitRef");
		// Hover listener for the profitRef label, wired like the others.
		profitRefLabel.addMouseListener(new ProfitRefLabelMouseListener(this));

		profitRefField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		profitRefField.setRequestFocusEnabled(false);
		profitRefField.setPreferredSize(new java.awt.Dimension(60, 20));
		stopLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		stopLabel.setText("NbStop :");
		stopLabel.setToolTipText("Nombre de sorties sur stop");
		stopLabel.addMouseListener(new StopLabelMouseListener(this));

		stopField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		stopField.setRequestFocusEnabled(false);
		stopField.setPreferredSize(new java.awt.Dimension(60, 20));
		coursLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		coursLabel.setText("NbCours :");
		coursLabel
				.setToolTipText("Nombre de sorties sur dernier cours");
		coursLabel.addMouseListener(new CoursLabelMouseListener(this));

		coursField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		coursField.setRequestFocusEnabled(false);
		coursField.setPreferredSize(new java.awt.Dimension(60, 20));
		perfMinLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		perfMinLabel.setText("NbPerfMin :");
		perfMinLabel
				.setToolTipText("Nombre de trades ayant une performance inférieure à %PerfMin");
		perfMinLabel.addMouseListener(new PerfMinLabelMouseListener(this));

		perfMinField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		perfMinField.setRequestFocusEnabled(false);
		perfMinField.setPreferredSize(new java.awt.Dimension(60, 20));
		strategieLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		strategieLabel.setText("NbStratégie :");
		strategieLabel
				.setToolTipText("Nombre de sorties sur stratégie");
		strategieLabel.addMouseListener(new StrategieLabelMouseListener(this));

		strategieField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		strategieField.setRequestFocusEnabled(false);
		strategieField.setPreferredSize(new java.awt.Dimension(60, 20));
		// Field style for the exits group, identical to the trade group fields.
		gainField.setBackground(BacktestAnalysisLoader.colorMintPale);
		gainField.setHorizontalAlignment(SwingConstants.RIGHT);
		gainField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		gainField.setPreferredSize(new Dimension(60, 20));
		perteField.setBackground(BacktestAnalysisLoader.colorMintPale);
		perteField.setHorizontalAlignment(SwingConstants.RIGHT);
		perteField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		perteField.setPreferredSize(new Dimension(60, 20));
		profitRefField.setBackground(BacktestAnalysisLoader.colorMintPale);
		profitRefField.setHorizontalAlignment(SwingConstants.RIGHT);
		profitRefField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		profitRefField.setPreferredSize(new Dimension(60, 20));
		stopField.setBackground(BacktestAnalysisLoader.colorMintPale);
		stopField.setHorizontalAlignment(SwingConstants.RIGHT);
		stopField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		stopField.setPreferredSize(new Dimension(60, 20));
		coursField.setBackground(BacktestAnalysisLoader.colorMintPale);
		coursField.setHorizontalAlignment(SwingConstants.RIGHT);
		coursField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		coursField.setPreferredSize(new Dimension(60, 20));
		perfMinField.setBackground(BacktestAnalysisLoader.colorMintPale);
		perfMinField.setHorizontalAlignment(SwingConstants.RIGHT);
		perfMinField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		perfMinField.setPreferredSize(new Dimension(60, 20));
		strategieField.setBackground(BacktestAnalysisLoader.colorMintPale);
		strategieField.setHorizontalAlignment(SwingConstants.RIGHT);
		strategieField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		strategieField.setPreferredSize(new Dimension(60, 20));
		// The trade model is created here and installed on the table a few statements later, after
		// the scroll pane is built.
		tradeTableModel = new TradeTableModel();
		// The trade table scrolls horizontally only: VERTICAL_SCROLLBAR_NEVER hides the vertical
		// bar while HORIZONTAL_SCROLLBAR_AS_NEEDED shows the horizontal one when columns are wider
		// than the viewport.
		tradeScrollPane = new JScrollPane(tradeTable,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tradeScrollPane.setPreferredSize(new Dimension(170, 150));
		tradeScrollPane.setMinimumSize(new Dimension(170, 150));
		tradeTable.setBackground(BacktestAnalysisLoader.colorBeige);
		tradeTable.setModel(tradeTableModel);
		// Not focusable and no focus request on click, so pressing a row does not take keyboard
		// focus from other components.
		tradeTable.setFocusable(false);
		tradeTable.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		tradeTable.setRequestFocusEnabled(false);
		// Row selection starts disabled here but is switched back on after the summary table is
		// configured; the later call is the one in force.
		tradeTable.setRowSelectionAllowed(false);
		tradeTable.setBackground(BacktestAnalysisLoader.colorBeige);
		tradeTable.setAlignmentX(0.0F);
		// The focus listener does nothing observable; the mouse listener's mousePressed drives
		// updateTradeSelection.
		tradeTable.addFocusListener(new TradeTableFocusListener(this));
		tradeTable.addMouseListener(new TradeTableMouseListener(this));
		tradeScrollPane.setViewportView(tradeTable);
		// 0 is JTable.AUTO_RESIZE_OFF, so columns keep their own widths instead of being squeezed
		// into the viewport, which is what lets the horizontal scrollbar appear.
		tradeTable.setAutoResizeMode(0);
		tradeCellRenderer = new TradeCellRenderer();
		// Class.forName declares the checked ClassNotFoundException, hence the try; the renderer
		// becomes the default for String-class columns of the trade table.
		try {
			tradeTable.setDefaultRenderer(Class.forName("java.lang.String"),
					tradeCellRenderer);
		} catch (ClassNotFoundException classnotfoundexception) {
		}
		tradeTable.setBackground(BacktestAnalysisLoader.colorBeige);
		// The viewport background is set as well, so the area below the last row matches the beige
		// table instead of the default viewport colour.
		tradeScrollPane.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
		// Only vertical grid lines are drawn, in colorSkyBlue; the 1x1 intercell spacing leaves
		// the one pixel they occupy.
		tradeTable.setShowHorizontalLines(false);
		tradeTable.setShowVerticalLines(true);
		tradeTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
		tradeTable.setIntercellSpacing(new java.awt.Dimension(1, 1));
		tradeHeaderRenderer = new FirstHeaderRenderer();
		tradeTable.getTableHeader().setDefaultRenderer(tradeHeaderRenderer);
		// These alignment values replace the 0.0F set earlier on the same table.
		tradeTable.setAlignmentX(1.0F);
		tradeTable.setAlignmentY(1.0F);
		// With reordering off, view column indices stay equal to model column indices, so the
		// column loop in updateTradeSelection addresses model columns in order.
		tradeTable.getTableHeader().setReorderingAllowed(false);
		// 0 is SwingConstants.CENTER, so header text is centred.
		tradeHeaderRenderer.setHorizontalAlignment(0);
		summaryTableModel = new DetailTableModel();
		summaryTable.setBackground(BacktestAnalysisLoader.colorBeige);
		// The summary table shows no scrollbars at all; its content has to fit the 170x150 pane.
		summaryScrollPane = new JScrollPane(summaryTable,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		summaryScrollPane.setPreferredSize(new Dimension(170, 150));
		summaryScrollPane.setMinimumSize(new Dimension(170, 150));
		summaryTable.setModel(summaryTableModel);
		// Cell selection is on, and with the single-selection mode set below, getSelectedRow
		// yields the one row that updateSummarySelection reads.
		summaryTable.setCellSelectionEnabled(true);
		summaryTable.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		summaryTable.setRequestFocusEnabled(false);
		summaryTable.setBackground(BacktestAnalysisLoader.colorBeige);
		summaryTable.setAutoscrolls(false);
		// A press on the summary table calls updateSummarySelection, which marks a row of the
		// trade table, not of the summary table.
		summaryTable.addMouseListener(new SummaryTableMouseListener2(this));
		summaryScrollPane.setViewportView(summaryTable);
		// Same String-class default renderer registration as the trade table, with
		// DetailCellRenderer.
		summaryCellRenderer = new DetailCellRenderer();
		try {
			summaryTable.setDefaultRenderer(Class.forName("java.lang.String"),
					summaryCellRenderer);
		} catch (ClassNotFoundException classnotfoundexception1) {
		}
		summaryTable.setBackground(BacktestAnalysisLoader.colorBeige);
		summaryScrollPane.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
		summaryTable.setShowHorizontalLines(false);
		// No grid lines on the summary table, so the grid colour and spacing set next only affect
		// the one-pixel gap between cells.
		summaryTable.setShowVerticalLines(false);
		summaryTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
		summaryTable.setIntercellSpacing(new java.awt.Dimension(1, 1));
		summaryHeaderRenderer = new SecondHeaderRenderer();
		summaryTable.getTableHeader().setDefaultRenderer(summaryHeaderRenderer);
		summaryHeaderRenderer.setHorizontalAlignment(0);
		// SINGLE_SELECTION keeps at most one selected row, matching the single marker held in
		// selectedRow.
		summaryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Re-enables row selection on the trade table, overriding the earlier false;
		// updateTradeSelection depends on tradeTable.getSelectedRow reporting the pressed row.
		tradeTable.setRowSelectionAllowed(true);
		entreesPanel.setBackground(BacktestAnalysisLoader.colorBeige);
		// Border of the entries group, same recipe as the other two groups with the title "
		// Entrées ".
		entreesPanel
				.setBorder(BorderFactory
						.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED, null,
								null, BacktestAnalysisLoader.colorSkyBlue, BacktestAnalysisLoader.colorSkyBlue),
								" Entrées ",
								TitledBorder.DEFAULT_JUSTIFICATION,
								TitledBorder.DEFAULT_POSITION,
								new java.awt.Font("Tahoma", Font.BOLD, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)),
								BacktestAnalysisLoader.colorGrey70));
		// Entries group labels follow the same font, tooltip and hover listener pattern; this
		// one's text has a trailing space unlike the others.
		anoLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		anoLabel.setText("NbAno : ");
		anoLabel
				.setToolTipText("Trades supprimés du fichier de backtest pour cause de format incorrect");
		anoLabel.addMouseListener(new AnoLabelMouseListener(this));

		ecartMinLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		ecartMinLabel.setText("NbEcartMin :");
		ecartMinLabel
				.setToolTipText("Trades supprimés pour cause de renforcement");
		// Hover listener for the ecartMin label, wired like the rest.
		ecartMinLabel
				.addMouseListener(new EcartMinLabelMouseListener(this));

		anoField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		anoField.setRequestFocusEnabled(false);
		anoField.setPreferredSize(new java.awt.Dimension(60, 20));
		ecartMinField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		ecartMinField.setRequestFocusEnabled(false);
		ecartMinField.setPreferredSize(new java.awt.Dimension(60, 20));
		dateLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		dateLabel.setText("NbDate :");
		dateLabel
				.setToolTipText("Trades supprimés pour cause de date d'entrée en dehors du backtest");
		dateLabel.addMouseListener(new DateLabelMouseListener(this));

		dateField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		dateField.setRequestFocusEnabled(false);
		dateField.setPreferredSize(new java.awt.Dimension(60, 20));
		tailleField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		tailleField.setRequestFocusEnabled(false);
		tailleField.setPreferredSize(new java.awt.Dimension(60, 20));
		cotLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		cotLabel.setText("NbCot :");
		cotLabel
				.setToolTipText("Trades supprimés pour cause de cotations inexistantes");
		// Hover listener for the cot label.
		cotLabel.addMouseListener(new CotLabelMouseListener(this));

		statutLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		statutLabel.setText("NbStatut :");
		statutLabel
				.setToolTipText("Trades supprimés en raison du statut du stop (par ex. stop non executé)");
		statutLabel.addMouseListener(new StatutLabelMouseListener(this));

		cotField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		cotField.setRequestFocusEnabled(false);
		cotField.setPreferredSize(new java.awt.Dimension(60, 20));
		statutField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		statutField.setRequestFocusEnabled(false);
		statutField.setPreferredSize(new java.awt.Dimension(60, 20));
		doublonsLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		doublonsLabel.setText("NbDoublons :");
		doublonsLabel
				.setToolTipText("Nombre de renforcements (doublons) présents en portefeuille");
		// doublonsLabel is created with the entries group components but is placed in the trade
		// group by layoutTradePanel.
		doublonsLabel.addMouseListener(new DoublonsLabelMouseListener(this));

		doublonsField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		doublonsField.setRequestFocusEnabled(false);
		doublonsField.setPreferredSize(new java.awt.Dimension(60, 20));
		risqueLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		risqueLabel.setText("NbRisque :");
		risqueLabel
				.setToolTipText("Trades supprimés par application du filtre des entrées sur le risque");
		risqueLabel.addMouseListener(new RisqueLabelMouseListener(this));

		risqueField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		risqueField.setRequestFocusEnabled(false);
		risqueField.setPreferredSize(new java.awt.Dimension(60, 20));
		tailleLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		tailleLabel.setText("NbTaille :");
		tailleLabel
				.setToolTipText("Trades supprimés par manque de disponibilités");
		// Hover listener for the taille label.
		tailleLabel.addMouseListener(new TailleLabelMouseListener(this));

		stratLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		stratLabel.setText("NbStrat :");
		stratLabel
				.setToolTipText("Trades supprimés en l'absence de stratégie de sortie (sortie sur stratégie)");
		stratLabel.addMouseListener(new StratLabelMouseListener(this));

		stratField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, JPanelPortifOngletNbTradeGrid.scaleFontSize(11)));
		stratField.setRequestFocusEnabled(false);
		stratField.setPreferredSize(new java.awt.Dimension(60, 20));
		// Field style for the entries group and doublonsField, identical to the other fields.
		anoField.setBackground(BacktestAnalysisLoader.colorMintPale);
		anoField.setHorizontalAlignment(SwingConstants.RIGHT);
		anoField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		anoField.setPreferredSize(new Dimension(60, 20));
		ecartMinField.setBackground(BacktestAnalysisLoader.colorMintPale);
		ecartMinField.setHorizontalAlignment(SwingConstants.RIGHT);
		ecartMinField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		ecartMinField.setPreferredSize(new Dimension(60, 20));
		dateField.setBackground(BacktestAnalysisLoader.colorMintPale);
		dateField.setHorizontalAlignment(SwingConstants.RIGHT);
		dateField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		dateField.setPreferredSize(new Dimension(60, 20));
		tailleField.setBackground(BacktestAnalysisLoader.colorMintPale);
		tailleField.setHorizontalAlignment(SwingConstants.RIGHT);
		tailleField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		tailleField.setPreferredSize(new Dimension(60, 20));
		cotField.setBackground(BacktestAnalysisLoader.colorMintPale);
		cotField.setHorizontalAlignment(SwingConstants.RIGHT);
		cotField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		cotField.setPreferredSize(new Dimension(60, 20));
		statutField.setBackground(BacktestAnalysisLoader.colorMintPale);
		statutField.setHorizontalAlignment(SwingConstants.RIGHT);
		statutField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		statutField.setPreferredSize(new Dimension(60, 20));
		doublonsField.setBackground(BacktestAnalysisLoader.colorMintPale);
		doublonsField
				.setHorizontalAlignment(SwingConstants.RIGHT);
		doublonsField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		doublonsField.setPreferredSize(new Dimension(60, 20));
		stratField.setBackground(BacktestAnalysisLoader.colorMintPale);
		stratField.setHorizontalAlignment(SwingConstants.RIGHT);
		stratField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		stratField.setPreferredSize(new Dimension(60, 20));
		risqueField.setBackground(BacktestAnalysisLoader.colorMintPale);
		risqueField.setHorizontalAlignment(SwingConstants.RIGHT);
		risqueField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		risqueField.setPreferredSize(new Dimension(60, 20));

		// ToolTipManager.sharedInstance is application-wide, so the 8000 ms dismiss, 60 ms initial
		// and 40 ms reshow delays apply to every tooltip in the program, not only this panel's.
		ToolTipManager.sharedInstance().registerComponent(tradePanel);
		ToolTipManager.sharedInstance().setDismissDelay(8000);
		ToolTipManager.sharedInstance().setInitialDelay(60);
		ToolTipManager.sharedInstance().setReshowDelay(40);

		// Layout runs last, once every component it places exists and is styled.
		buildLayout();
	}

	/**
	 * Hover colour for a label; each highlight method has a matching reset method further down
	 * that restores colorBlack, and one listener class per label calls the pair.
	 */
	private void highlightInitLabel() {
		initLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightGainLabel() {
		gainLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightCoursLabel() {
		coursLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightPerfMinLabel() {
		perfMinLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private static void ignoreMouseEnter() {
	}

	private void highlightPerteLabel() {
		perteLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightProfitRefLabel() {
		profitRefLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightStopLabel() {
		stopLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightStrategieLabel() {
		strategieLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightTradeLabel() {
		tradeLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightTradeAnLabel() {
		tradeAnLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightAnoLabel() {
		anoLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightCotLabel() {
		cotLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightDateLabel() {
		dateLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightDoublonsLabel() {
		doublonsLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightEcartMinLabel() {
		ecartMinLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightRisqueLabel() {
		risqueLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightStatutLabel() {
		statutLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightStratLabel() {
		stratLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	private void highlightTailleLabel() {
		tailleLabel.setForeground(BacktestAnalysisLoader.colorOrange);
	}

	/**
	 * Reset methods put the label back to colorBlack when the mouse leaves; the pair is symmetric,
	 * so a label stays orange only while the pointer is over it.
	 */
	private void resetGainLabel() {
		gainLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetCoursLabel() {
		coursLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetPerfMinLabel() {
		perfMinLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetPerteLabel() {
		perteLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetProfitRefLabel() {
		profitRefLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetStopLabel() {
		stopLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetStrategieLabel() {
		strategieLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetTradeLabel() {
		tradeLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetTradeAnLabel() {
		tradeAnLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetInitLabel() {
		initLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetAnoLabel() {
		anoLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetCotLabel() {
		cotLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetDateLabel() {
		dateLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetDoublonsLabel() {
		doublonsLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetEcartMinLabel() {
		ecartMinLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetRisqueLabel() {
		risqueLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetStatutLabel() {
		statutLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetStratLabel() {
		stratLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private void resetTailleLabel() {
		tailleLabel.setForeground(BacktestAnalysisLoader.colorBlack);
	}

	private static void ignoreFocusGained() {
	}

	/**
	 * Marks the trade row that corresponds to the pressed summary row, or clears the mark when the
	 * same row is pressed again. Example: nothing marked, press summary row 3, selectedRow becomes
	 * 2 and trade row 2 repaints as active; press row 3 again, row 2 repaints with selectionActive
	 * false and selectedRow returns to -1.
	 */
	private void updateSummarySelection() {
		// The previously marked row is repainted first with selectionActive false, so it loses its
		// active look before the marker moves.
		if (selectedRow != -1) {
			selectionActive = false;
			tradeTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
		}
		// Summary rows are offset by one against trade rows: summary row r marks trade row r-1,
		// and summary row 0 gives -1, which leaves nothing marked.
		if (selectedRow != summaryTable.getSelectedRow() - 1) {
			selectionActive = true;
			selectedRow = summaryTable.getSelectedRow() - 1;
			// The guard keeps fireTableRowsUpdated from being called with -1 when summary row 0 is
			// pressed.
			if (selectedRow != -1)
				tradeTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
		} else {
			// Reached when the pressed row is the one already marked; selectionActive was already
			// set false above, so the row stays unmarked.
			selectedRow = -1;
		}
	}

	private static void ignoreMouseExited() {
	}

	/**
	 * Marks the pressed trade row or clears the mark when the same row is pressed again; it also
	 * reapplies minimum column widths on each press, before the marker changes.
	 */
	private void updateTradeSelection() {
		if (tradeTable == null)
			return;
		// The first baseYearOffset columns get a minimum width of maxRows pixels, both read from
		// BacktestAnalysisLoader. The counter is the static AppState.loopIndex, so this loop
		// overwrites that shared value and leaves it equal to baseYearOffset. getColumn fails on
		// an index past the last column, so baseYearOffset must not exceed the trade table's
		// column count.
		for (AppState.loopIndex = 0; AppState.loopIndex < BacktestAnalysisLoader.baseYearOffset; AppState.loopIndex++)
			tradeTable.getColumnModel().getColumn(AppState.loopIndex).setMinWidth(BacktestAnalysisLoader.maxRows);

		// As in the summary handler, the old row is repainted inactive before the marker moves.
		if (selectedRow != -1) {
			selectionActive = false;
			tradeTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
		}
		// No offset here: the trade table's own selected row becomes the marker.
		// JTable.getSelectedRow returns -1 when nothing is selected, so with a row marked and no
		// selection the marker becomes -1 through this branch.
		if (selectedRow != tradeTable.getSelectedRow()) {
			selectionActive = true;
			selectedRow = tradeTable.getSelectedRow();
			tradeTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
		} else {
			// Pressing the row that is already marked clears the marker, leaving selectionActive
			// false from the step above.
			selectedRow = -1;
		}
	}

	private static void ignoreMouseClicked() {
	}

	/**
	 * Value fields are handed out for outside code to fill; the names pair as coded, for example
	 * getAltUnit returns coursField and getPairValue returns strategieField.
	 */
	public final JTextField getRateC() {
		return anoField;
	}

	public final JTextField getRateE() {
		return cotField;
	}

	public final JTextField getAltUnit() {
		return coursField;
	}

	public final JTextField getRateD() {
		return dateField;
	}

	public final JTextField getRateF() {
		return doublonsField;
	}

	public final JTextField getRateA() {
		return gainField;
	}

	public final JTextField getRateB() {
		return initField;
	}

	public final JTextField getRateH() {
		return ecartMinField;
	}

	public final JTextField getPairLabel() {
		return perfMinField;
	}

	public final JTextField getRateG() {
		return perteField;
	}

	public final JTextField getRateM() {
		return profitRefField;
	}

	public final JTextField getRateL() {
		return risqueField;
	}

	public final JTextField getRateJ() {
		return statutField;
	}

	public final JTextField getAltLabel() {
		return stopField;
	}

	public final JTextField getRateK() {
		return stratField;
	}

	public final JTextField getPairValue() {
		return strategieField;
	}

	public final JTextField getRateI() {
		return tailleField;
	}

	public final JTextField getItemLabel() {
		return tradeField;
	}

	public final JTextField getItemUnit() {
		return tradeAnField;
	}

	/**
	 * Both tables are exposed so outside code can reach their models and selection directly.
	 */
	public final JTable getTradeTable() {
		return tradeTable;
	}

	public final JTable getSummaryTable() {
		return summaryTable;
	}

	/**
	 * Standalone entry point; creation is deferred to the event dispatch thread through
	 * invokeLater, as Swing components are built on that thread.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new StartupRunnable2());
	}

	/**
	 * Installs a GridBagLayout the first time a container is used (a JPanel starts with
	 * FlowLayout), then adds the component with the current shared constraints.
	 */
	private void addToPanel(Container container, Component component) {
		if (!(container.getLayout() instanceof GridBagLayout)) {
			container.setLayout(new GridBagLayout());
		}
		container.add(component, gridBagConstraints);
	}

	/**
	 * Sets position, horizontal weight and insets and resets gridwidth to 1, but leaves fill and
	 * anchor untouched, so an anchor a caller sets after this call carries over to every later
	 * placement. A caller that ends a row sets gridwidth to REMAINDER after calling this.
	 */
	private void setGridConstraints(int gridx, int gridy, double weightx,
			double weighty, int top, int left, int bottom, int right) {

		gridBagConstraints.gridx = gridx;
		gridBagConstraints.gridy = gridy;

		// share of extra horizontal space
		gridBagConstraints.weightx = weightx;

		// no extra vertical space
		gridBagConstraints.weighty = 0;

		// set the vertical and horizontal margins around each component
		gridBagConstraints.insets = new Insets(top, left, bottom, right);

		// reset gridwidth to its default
		gridBagConstraints.gridwidth = 1;
	}

	/**
	 * Adjust the font size for display.
	 */
	private static int scaleFontSize(int fontSize) {
		// Example: scaleFontSize(11) returns 11 when debugMode is true, otherwise whatever
		// AppState.scaleWithB(11) gives.
		return debugMode
				? fontSize
				: AppState
				.scaleWithB(fontSize);
	}

	/**
	 * Adjust the size for display.
	 */
	private static int scaleSize(int size) {
		// Same rule as scaleFontSize, delegating to AppState.scaleWithC when debugMode is false.
		return debugMode ? size : AppState.scaleWithC(size);
	}

	/**
	 * Must run before the first setGridConstraints call, which writes into gridBagConstraints and
	 * would fail on null.
	 */
	private void initGridConstraints() {
		gridBagConstraints = new GridBagConstraints();

		// default behavior
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// No internal padding, so a component's grid size is its preferred size plus its insets;
		// fill HORIZONTAL is not changed elsewhere, so every placement here stretches to its cell
		// width.
		gridBagConstraints.ipadx = 0;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.gridwidth = 1;
	}

	/**
	 * Fills the three groups, then places them in this panel. Each layout method resets the
	 * cursors, so the order mainly matters for the anchor: the trade group is laid out with the
	 * default CENTER, and later placements inherit the PAGE_END its spacer sets.
	 */
	private void buildLayout() {
		// This panel is its own content container, so the groups and tables are added directly to
		// it.
		contentPanel = this;
		// Set here rather than left to addToPanel, so the top-level grid exists before any
		// placement.
		contentPanel.setLayout(new GridBagLayout());

		initGridConstraints();
		layoutTradePanel();
		layoutSortiesPanel();
		layoutEntreesPanel();
		layoutMainPanel();

		contentPanel.setVisible(true);
	}

	private void layoutMainPanel() {
		// Rows of the top-level grid: 0 trade group, 1 exits group, 2 entries group, 3 the two
		// tables, 4 a spacer.
		gridX = 0;
		// BEGIN INITIALIZE TRADE PANEL
		gridY = 0;
		setGridConstraints(gridX, gridY, 1, 0, smallInset, mediumInset, 0,
				mediumInset);
		// REMAINDER makes each group span both table columns of row 3, so the groups are as wide
		// as the two tables together.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		addToPanel(contentPanel, tradePanel);
		// END INITIALIZE TRADE PANEL

		// BEGIN INITIALIZE SORTIES PANEL
		gridX = 0;
		gridY++;
		setGridConstraints(gridX, gridY, 1, 0, smallInset, mediumInset, 0,
				mediumInset);
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		addToPanel(contentPanel, sortiesPanel);
		// END INITIALIZE SORTIES PANEL

		// BEGIN INITIALIZE ENTREES PANEL
		gridX = 0;
		gridY++;
		setGridConstraints(gridX, gridY, 1, 0, smallInset, mediumInset, 0,
				mediumInset);
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		addToPanel(contentPanel, entreesPanel);
		// END INITIALIZE ENTREES PANEL

		// BEGIN INITIALIZE SUMMARY TABLE AND TRADE TABLE
		gridX = 0;
		gridY++;
		// Summary pane has weight 0 and keeps its 170-pixel width; the trade pane below has weight
		// 1 and takes all extra horizontal space.
		setGridConstraints(gridX, gridY, 0, 0, smallInset, mediumInset, 0, 0);
		addToPanel(contentPanel, summaryScrollPane);

		// The trade pane starts at column 1 with no left inset, so it sits directly against the
		// summary pane.
		setGridConstraints(++gridX, gridY, 1, 0, smallInset, 0, 0, mediumInset);
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		addToPanel(contentPanel, tradeScrollPane);
		// END INITIALIZE SUMMARY TABLE AND TRADE TABLE

		// add extra vertical space in row below tables
		gridX = 0;
		// + largeInset to fill the vertical gap
		setGridConstraints(gridX, ++gridY, 0, 0, largeInset, 0, 0, 0);
		// Spacer row with a 15-pixel top inset and PAGE_END anchor adds space beneath the tables;
		// the anchor carries over since nothing resets it.
		gridBagConstraints.anchor = GridBagConstraints.PAGE_END;
		spacerLabel = new JLabel();
		addToPanel(contentPanel, spacerLabel);
	}

	/**
	 * One row of four label/field pairs in columns 0 to 7 (init, trade, tradeAn, doublons), then a
	 * spacer row. Labels have weight 0 and a 20-pixel left inset, fields weight 1 and a 10-pixel
	 * left inset, so extra width is split evenly among the four fields.
	 */
	private void layoutTradePanel() {
		gridX = 0;
		gridY = 0;
		// The first label alone gets a right inset of smallInset; the other labels have none.
		setGridConstraints(gridX, gridY, 0, 0, smallInset, 20, 0,
				smallInset);
		addToPanel(tradePanel, initLabel);

		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0, 0);
		addToPanel(tradePanel, initField);

		setGridConstraints(++gridX, gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(tradePanel, tradeLabel);

		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0, 0);
		addToPanel(tradePanel, tradeField);

		setGridConstraints(++gridX, gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(tradePanel, tradeAnLabel);

		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0, 0);
		addToPanel(tradePanel, tradeAnField);

		setGridConstraints(++gridX, gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(tradePanel, doublonsLabel);

		// The last field gets a 20-pixel right inset to mirror the 20-pixel left inset of the
		// first label, and REMAINDER closes the row.
		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0,
				20);
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		addToPanel(tradePanel, doublonsField);

		gridX = 0;
		// Empty spacer row whose 7-pixel top inset gives the group some bottom padding inside its
		// border.
		setGridConstraints(gridX, ++gridY, 0, 0, smallInset, 0, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.PAGE_END;
		spacerLabel = new JLabel();
		addToPanel(tradePanel, spacerLabel);
	}

	/**
	 * Two rows: three pairs (gain, perte, profitRef) plus separatorPanel, then four pairs (stop,
	 * cours, perfMin, strategie). In row 0 the pairs take columns 0 to 5 and separatorPanel starts
	 * at column 6 with REMAINDER, so it covers the columns that row 1's strategie pair uses.
	 */
	private void layoutSortiesPanel() {
		gridX = 0;
		gridY = 0;
		setGridConstraints(gridX, gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(sortiesPanel, gainLabel);

		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0, 0);
		addToPanel(sortiesPanel, gainField);

		setGridConstraints(++gridX, gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(sortiesPanel, perteLabel);

		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0, 0);
		addToPanel(sortiesPanel, perteField);

		setGridConstraints(++gridX, gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(sortiesPanel, profitRefLabel);

		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0, 0);
		addToPanel(sortiesPanel, profitRefField);

		// separatorPanel has weight 1 like a field, so it takes the share of extra width that a
		// fourth field would have had and keeps the columns of both rows aligned.
		setGridConstraints(++gridX, gridY, 1, 0, smallInset, 0, 0, 0);
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		addToPanel(sortiesPanel, separatorPanel);

		gridX = 0;
		// Second row restarts at column 0 so its pairs line up under those of the first row.
		setGridConstraints(gridX, ++gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(sortiesPanel, stopLabel);

		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0, 0);
		addToPanel(sortiesPanel, stopField);

		setGridConstraints(++gridX, gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(sortiesPanel, coursLabel);

		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0, 0);
		addToPanel(sortiesPanel, coursField);

		setGridConstraints(++gridX, gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(sortiesPanel, perfMinLabel);

		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0, 0);
		addToPanel(sortiesPanel, perfMinField);

		setGridConstraints(++gridX, gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(sortiesPanel, strategieLabel);

		// Row ends with a 20-pixel right inset and REMAINDER, as in the trade group.
		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0,
				20);
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		addToPanel(sortiesPanel, strategieField);

		gridX = 0;
		// Spacer row, same bottom padding as the trade group.
		setGridConstraints(gridX, ++gridY, 0, 0, smallInset, 0, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.PAGE_END;
		spacerLabel = new JLabel();
		addToPanel(sortiesPanel, spacerLabel);
	}

	/**
	 * Two rows of four pairs: ano, date, cot, risque in row 0 and ecartMin, taille, statut, strat
	 * in row 1, an order that differs from the order in which the components were created.
	 */
	private void layoutEntreesPanel() {
		gridX = 0;
		gridY = 0;
		setGridConstraints(gridX, gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(entreesPanel, anoLabel);

		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0, 0);
		addToPanel(entreesPanel, anoField);

		setGridConstraints(++gridX, gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(entreesPanel, dateLabel);

		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0, 0);
		addToPanel(entreesPanel, dateField);

		setGridConstraints(++gridX, gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(entreesPanel, cotLabel);

		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0, 0);
		addToPanel(entreesPanel, cotField);

		setGridConstraints(++gridX, gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(entreesPanel, risqueLabel);

		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0,
				20);
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		addToPanel(entreesPanel, risqueField);

		gridX = 0;
		// Second row starts back at column 0, so its columns align with the first row's.
		setGridConstraints(gridX, ++gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(entreesPanel, ecartMinLabel);

		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0, 0);
		addToPanel(entreesPanel, ecartMinField);

		setGridConstraints(++gridX, gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(entreesPanel, tailleLabel);

		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0, 0);
		addToPanel(entreesPanel, tailleField);

		setGridConstraints(++gridX, gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(entreesPanel, statutLabel);

		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0, 0);
		addToPanel(entreesPanel, statutField);

		setGridConstraints(++gridX, gridY, 0, 0, smallInset, 20, 0, 0);
		addToPanel(entreesPanel, stratLabel);

		// Last field of the second row closes it with REMAINDER and a 20-pixel right inset.
		setGridConstraints(++gridX, gridY, 1, 0, smallInset, mediumInset, 0,
				20);
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		addToPanel(entreesPanel, stratField);

		gridX = 0;
		// Spacer row giving the entries group the same bottom padding as the other two groups.
		setGridConstraints(gridX, ++gridY, 0, 0, smallInset, 0, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.PAGE_END;
		spacerLabel = new JLabel();
		addToPanel(entreesPanel, spacerLabel);
	}

    /**
     * Listeners des libellés : orange au survol, noir à la sortie.
     */
    private static class InitLabelMouseListener extends java.awt.event.MouseAdapter {

        /**
         * Static nested classes have no enclosing instance, so the panel is passed in and kept
         * here to reach its private highlight and reset methods.
         */
        private final JPanelPortifOngletNbTradeGrid adaptee;

        InitLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightInitLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetInitLabel();
        }
    }

    /**
     * Hover listener for tradeLabel; like the others it overrides only mouseEntered and
     * mouseExited, so clicks on the label have no effect.
     */
    private static class TradeLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        TradeLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightTradeLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetTradeLabel();
        }
    }

    /**
     * Hover listener for tradeAnLabel.
     */
    private static class TradeAnLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        TradeAnLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightTradeAnLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetTradeAnLabel();
        }
    }

    /**
     * Hover listener for gainLabel in the exits group.
     */
    private static class GainLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        GainLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightGainLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetGainLabel();
        }
    }

    /**
     * Hover listener for perteLabel.
     */
    private static class PerteLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        PerteLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightPerteLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetPerteLabel();
        }
    }

    /**
     * Hover listener for profitRefLabel.
     */
    private static class ProfitRefLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        ProfitRefLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightProfitRefLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetProfitRefLabel();
        }
    }

    /**
     * Hover listener for stopLabel.
     */
    private static class StopLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        StopLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightStopLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetStopLabel();
        }
    }

    /**
     * Hover listener for coursLabel.
     */
    private static class CoursLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        CoursLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightCoursLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetCoursLabel();
        }
    }

    /**
     * Hover listener for perfMinLabel.
     */
    private static class PerfMinLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        PerfMinLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightPerfMinLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetPerfMinLabel();
        }
    }

    /**
     * Hover listener for strategieLabel.
     */
    private static class StrategieLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        StrategieLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightStrategieLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetStrategieLabel();
        }
    }

    /**
     * Hover listener for anoLabel in the entries group.
     */
    private static class AnoLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        AnoLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightAnoLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetAnoLabel();
        }
    }

    /**
     * Hover listener for ecartMinLabel.
     */
    private static class EcartMinLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        EcartMinLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightEcartMinLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetEcartMinLabel();
        }
    }

    /**
     * Hover listener for dateLabel.
     */
    private static class DateLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        DateLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightDateLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetDateLabel();
        }
    }

    /**
     * Hover listener for cotLabel.
     */
    private static class CotLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        CotLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightCotLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetCotLabel();
        }
    }

    /**
     * Hover listener for statutLabel.
     */
    private static class StatutLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        StatutLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightStatutLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetStatutLabel();
        }
    }

    /**
     * Hover listener for doublonsLabel, which is displayed in the trade group.
     */
    private static class DoublonsLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        DoublonsLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightDoublonsLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetDoublonsLabel();
        }
    }

    /**
     * Hover listener for risqueLabel.
     */
    private static class RisqueLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        RisqueLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightRisqueLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetRisqueLabel();
        }
    }

    /**
     * Hover listener for tailleLabel.
     */
    private static class TailleLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        TailleLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightTailleLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetTailleLabel();
        }
    }

    /**
     * Hover listener for stratLabel.
     */
    private static class StratLabelMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        StratLabelMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightStratLabel();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetStratLabel();
        }
    }

    /**
     * Listener du tableau des trades : un appui met à jour la ligne sélectionnée, les autres
     * événements sont sans effet.
     */
    private static class TradeTableMouseListener extends java.awt.event.MouseAdapter {

        /**
         * Kept to call the panel's private updateTradeSelection.
         */
        private final JPanelPortifOngletNbTradeGrid adaptee;

        TradeTableMouseListener(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        /**
         * The marker changes on button press, not on click, so it updates even if the button is
         * released outside the row.
         */
        @Override
        public void mousePressed(java.awt.event.MouseEvent e) {
            adaptee.updateTradeSelection();
        }

        @Override
        public void mouseClicked(java.awt.event.MouseEvent e) {
            ignoreMouseClicked();
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            ignoreMouseEnter();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            ignoreMouseExited();
        }
    }

    /**
     * Focus du tableau des trades : sans effet.
     */
    private static class TradeTableFocusListener extends java.awt.event.FocusAdapter {

        TradeTableFocusListener(JPanelPortifOngletNbTradeGrid adaptee) {
        }

        @Override
        public void focusGained(java.awt.event.FocusEvent e) {
            ignoreFocusGained();
        }
    }

    /**
     * Listener du tableau résumé : sélectionne la ligne correspondante du tableau des trades.
     */
    private static class SummaryTableMouseListener2 extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletNbTradeGrid adaptee;

        SummaryTableMouseListener2(JPanelPortifOngletNbTradeGrid adaptee) {
            this.adaptee = adaptee;
        }

        /**
         * Press on the summary table moves or clears the marker on the trade table through the
         * row-minus-one mapping.
         */
        @Override
        public void mousePressed(java.awt.event.MouseEvent e) {
            adaptee.updateSummarySelection();
        }
    }

    /**
     * Lancement autonome : le panneau seul dans une fenêtre, avec des tailles de caractères fixes.
     */
    private static class StartupRunnable2 implements Runnable {

        @Override
        public void run() {
            // debugMode is read by the constructor, so it is set before the panel is built.
            debugMode = true;
            // The panel is the frame's only content, so the window shows the three groups and both
            // tables at their preferred sizes.
            frame = new JFrame("Nombre de trades");
            frame.getContentPane().add(new JPanelPortifOngletNbTradeGrid());
            // Closing disposes this window; the JVM exits once no displayable window or non-daemon
            // thread remains.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            // pack sizes the frame to the panel's preferred size, which includes the 170x150
            // minimum of each table pane.
            frame.pack();
            frame.setVisible(true);
        }
    }
}
