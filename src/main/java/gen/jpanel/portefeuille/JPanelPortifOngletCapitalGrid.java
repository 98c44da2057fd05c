/*
 * Builds a Swing panel that shows capital and portfolio figures in two titled boxes of label and
 * text-field pairs, with a capital table and a portfolio table side by side underneath. The
 * constructor creates every component, styles it, and places it with one shared GridBagConstraints
 * object, so the order of the constraint calls matters. Hover listeners on the labels switch their
 * colour between orange and black. Mouse presses on either table update a static selected-row
 * index and fire row updates on the portfolio model so that the old and new rows repaint. A small
 * main method shows the panel alone in a frame, with fixed font sizes.
 */
package gen.jpanel.portefeuille;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.SoftBevelBorder;
import javax.swing.table.TableCellRenderer;

import gen.app.AppState;
import gen.jpanel.table.render.DetailCellRenderer;
import gen.jpanel.table.render.FirstHeaderRenderer;
import gen.jpanel.table.render.SecondHeaderRenderer;
import gen.jpanel.table.portfolio.capital.BottomCellRenderer;
import gen.jpanel.table.portfolio.capital.BottomTableModel;
import gen.jpanel.table.portfolio.capital.TopTableModel;

/**
 * Panel that is its own GridBagLayout container: the capital box goes on row 0, the portfolio box
 * on row 1, the two tables on row 2, and a filler label on row 3.
 */
public class JPanelPortifOngletCapitalGrid extends JPanel {
	/*****************************************************************************
	*
	* Panneau de l'onglet du portefeuille affichant le capital, le portefeuille
	* et leurs deux tableaux.
	*
	******************************************************************************/
	private TopTableModel capitalModel = null;
	/**
	 * Package-private so that code elsewhere in the package can reach the portfolio model; both
	 * selection methods fire row updates on it.
	 */
	BottomTableModel portefeuilleModel = null;
	/**
	 * The capital table header uses SecondHeaderRenderer and the portfolio header uses
	 * FirstHeaderRenderer; both are centred after they are installed.
	 */
	private SecondHeaderRenderer capitalHeaderRenderer = null;
	private FirstHeaderRenderer portefeuilleHeaderRenderer = null;
	/**
	 * Declared as the TableCellRenderer interface and installed as each table's default renderer
	 * for String cells.
	 */
	private TableCellRenderer capitalCellRenderer = null;
	private TableCellRenderer portefeuilleCellRenderer = null;
	/**
	 * Index of the selected portfolio row, where -1 means none. Because it is static, every
	 * instance of this panel shares one value, and the static getters expose it without a
	 * reference to a panel.
	 */
	static int selectedRow = -1;
	/**
	 * Set to false just before the old selected row is refreshed and to true just before the new
	 * one is refreshed, so code that reads it during those repaints can tell the two apart.
	 */
	static Boolean selectionChanged = false;
	/**
	 * Each label carries its own hover listener. A label sits to the left of the field it names in
	 * the capital or portfolio box.
	 */
	JLabel capitalLabel, capitalDebLabel, capitalFinLabel, moyTradeLabel,
			liquideInvestLabel, moyTradePctLabel, investLabel,
			portefeuilleLabel, tailleMaxLabel;
	private JPanel portefeuillePanel, capitalPanel, emptyPanel, spacerPanel;
	private JScrollPane capitalScrollPane, portefeuilleScrollPane;
	/**
	 * Package-private tables; the capital table also has a public getter.
	 */
	JTable capitalTable, portefeuilleTable;
	/**
	 * Value fields, returned by the getValueRow getters under numeric names. The numbers do not
	 * follow the on-screen order.
	 */
	private JTextField capitalField, capitalDebField, capitalFinField,
			moyTradeField, liquideInvestField, moyTradePctField, investField,
			portefeuilleField, tailleMaxField;
	private static JFrame frame;
	/*
	*  debugMode = true : tailles de caractères fixes
	*  debugMode = false : tailles de caractères ajustées par AppState
	*/
	static boolean debugMode = false;
	/**
	 * The single constraints object reused for every add. setConstraints overwrites position,
	 * weights, insets and gridwidth, but anchor and fill carry over from one add to the next.
	 */
	private GridBagConstraints constraints;
	/**
	 * Replaced by a new empty JLabel for the last row of each grid, so no JLabel instance is added
	 * to two containers.
	 */
	private JLabel fillerLabel;
	/**
	 * Grid cursor for the layout code. It is reset to column 0 and row 0 before each container is
	 * filled, and moved forward with ++column and ++row between adds.
	 */
	private int column = -1, row = 0;
	/**
	 * Gaps in pixels used as insets. Labels use a left inset of 20 and fields use smallGap (10),
	 * so each label sits 20 px after the field before it and 10 px before its own field.
	 */
	private final int largeGap = 15, midGap = 7, smallGap = 10, minGap = 5;
	private Object placeholder = null;
	private JPanel mainPanel;

	/**
	 * Static read of the shared selection index; -1 when nothing is selected.
	 */
	public static int getSelectedRow() {
		return selectedRow;
	}

	/**
	 * Reports whether the most recent row refresh was for the newly selected row (true) or for the
	 * row being deselected (false).
	 */
	public static Boolean isSelectionChanged() {
		return selectionChanged;
	}

	/*************************** Getters **************************/
	public final JTextField getValueRow40() {
		// Gives callers the capital field so they can write its value; the panel itself never sets
		// text in any field.
		return capitalField;
	}

	public final JTextField getValueRow41() {
		// The field shown next to the CapitalDeb label, second in the capital box.
		return capitalDebField;
	}

	public final JTextField getValueRow42() {
		return capitalFinField;
	}

	public final JTextField getValueRow43() {
		// The getter number 43 returns the fourth capital field, the one for %LiquideInvest.
		return liquideInvestField;
	}

	public final JTextField getValueRow45() {
		// Number 45 returns the %Invest field, which is the second field in the first portfolio
		// row.
		return investField;
	}

	public final JTextField getValueRow62() {
		// The suffixes 62 and 63 return the two MoyTrade fields in the second portfolio row.
		return moyTradeField;
	}

	public final JTextField getValueRow63() {
		return moyTradePctField;
	}

	public final JTextField getValueRow44() {
		// Number 44 returns the first portfolio field, even though it sits between 43 and 45
		// numerically.
		return portefeuilleField;
	}

	public final JTextField getValueRow46() {
		// Number 46 returns the last field in the second portfolio row.
		return tailleMaxField;
	}

	/**
	 * Builds, styles and lays out the whole panel in one pass. Font sizes are computed here
	 * through getFontSize, so debugMode must be set before the panel is constructed for it to have
	 * any effect.
	 */
	public JPanelPortifOngletCapitalGrid() {
		super();
		this.capitalTable = new JTable();
		// The capital table never shows scroll bars, so its rows and columns must fit within the
		// 170 by 230 pixel area set below.
		this.capitalScrollPane = new JScrollPane(capitalTable,
				JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.portefeuilleTable = new JTable();
		// The portfolio table can scroll horizontally because its columns are not resized to fit
		// (AUTO_RESIZE_OFF below); vertical scrolling is off.
		this.portefeuilleScrollPane = new JScrollPane(portefeuilleTable,
				JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.spacerPanel = new javax.swing.JPanel();
		this.emptyPanel = new javax.swing.JPanel();
		this.capitalPanel = new javax.swing.JPanel();
		this.capitalLabel = new javax.swing.JLabel();
		this.capitalField = new javax.swing.JTextField();
		this.capitalDebLabel = new javax.swing.JLabel();
		this.capitalDebField = new javax.swing.JTextField();
		this.capitalFinLabel = new javax.swing.JLabel();
		this.capitalFinField = new javax.swing.JTextField();
		this.liquideInvestLabel = new javax.swing.JLabel();
		this.liquideInvestField = new javax.swing.JTextField();
		this.portefeuillePanel = new javax.swing.JPanel();
		this.portefeuilleLabel = new javax.swing.JLabel();
		this.portefeuilleField = new javax.swing.JTextField();
		this.investLabel = new javax.swing.JLabel();
		this.investField = new javax.swing.JTextField();
		this.moyTradeLabel = new javax.swing.JLabel();
		this.moyTradeField = new javax.swing.JTextField();
		this.moyTradePctLabel = new javax.swing.JLabel();
		this.moyTradePctField = new javax.swing.JTextField();
		this.tailleMaxLabel = new javax.swing.JLabel();
		this.tailleMaxField = new javax.swing.JTextField();

		// Same background as the tables, viewports and boxes, so the panel reads as one surface.
		setBackground(gen.back.BacktestAnalysisLoader.colorBeige);

		// Panel des résultats du capital
		
		capitalScrollPane.setPreferredSize(new Dimension(170, 230));
		// Setting the minimum to the preferred size keeps GridBagLayout from shrinking the table
		// below 170 by 230 when the window is narrow.
		capitalScrollPane.setMinimumSize(new Dimension(170, 230));

		capitalModel = new TopTableModel();
		capitalTable.setModel(capitalModel);
		// A click still reaches the mouse listener, but the table does not ask for keyboard focus.
		capitalTable.setRequestFocusEnabled(false);
		capitalTable.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		capitalTable.setAutoscrolls(false);
		// Each mouse press on the capital table runs updateCapitalSelection, which maps the
		// clicked row onto the portfolio table.
		capitalTable.addMouseListener(new TopTableMouseListener(this));
		capitalScrollPane.setViewportView(capitalTable);

		capitalCellRenderer = new DetailCellRenderer();
		try {
			// Class.forName on java.lang.String resolves to String.class. The renderer therefore
			// applies to any column whose model reports String as its column class.
			capitalTable.setDefaultRenderer(Class.forName("java.lang.String"),
					capitalCellRenderer);
		} catch (ClassNotFoundException ex) {
		}
		// The viewport behind the table is coloured too, so any area below the last row matches
		// the table.
		capitalTable.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		capitalScrollPane.getViewport().setBackground(
				gen.back.BacktestAnalysisLoader.colorBeige);
		// Both grid line flags are off for the capital table. The sky-blue grid colour and the
		// 1-pixel spacing only show as gaps between cells.
		capitalTable.setShowHorizontalLines(false);
		capitalTable.setShowVerticalLines(false);
		capitalTable.setGridColor(gen.back.BacktestAnalysisLoader.colorSkyBlue);
		capitalTable.setIntercellSpacing(new Dimension(1, 1));

		capitalHeaderRenderer = new SecondHeaderRenderer();
		capitalTable.getTableHeader().setDefaultRenderer(capitalHeaderRenderer);
		// Alignment is set on the renderer instance after it is installed. Because the header
		// holds this same object, the change affects what it draws.
		capitalHeaderRenderer.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

		// Kept in a field because both selection methods fire row updates on it.
		this.portefeuilleModel = new BottomTableModel();
		portefeuilleTable.setModel(portefeuilleModel);
		// Unlike the capital table, this table is also not focusable at all.
		portefeuilleTable.setFocusable(false);
		portefeuilleTable.setRequestFocusEnabled(false);
		portefeuilleTable.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		portefeuilleTable.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Each mouse press on the portfolio table runs updatePortefeuilleSelection directly on its
		// own row index.
		portefeuilleTable.addMouseListener(new BottomTableMouseListener(this));
		portefeuilleScrollPane.setViewportView(portefeuilleTable);
		// With auto-resize off, columns keep their own widths. When their total exceeds the
		// viewport, the horizontal scroll bar that is allowed above appears.
		portefeuilleTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		portefeuilleCellRenderer = new BottomCellRenderer();
		portefeuilleScrollPane.setPreferredSize(new Dimension(170, 230));
		portefeuilleScrollPane.setMinimumSize(new Dimension(170, 230));
		try {
			// Same String-class lookup as for the capital table, but with the BottomCellRenderer.
			portefeuilleTable.setDefaultRenderer(Class
					.forName("java.lang.String"), portefeuilleCellRenderer);
		} catch (ClassNotFoundException ex) {}
		portefeuilleTable.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		portefeuilleScrollPane.getViewport().setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		portefeuilleTable.setShowHorizontalLines(false);
		// Only this table draws vertical lines, in sky blue, with the 1-pixel spacing below.
		portefeuilleTable.setShowVerticalLines(true);
		portefeuilleTable.setGridColor(gen.back.BacktestAnalysisLoader.colorSkyBlue);
		portefeuilleTable.setIntercellSpacing(new Dimension(1, 1));
		portefeuilleHeaderRenderer = new FirstHeaderRenderer();
		portefeuilleTable.getTableHeader().setDefaultRenderer(portefeuilleHeaderRenderer);
		// This replaces the LEFT_ALIGNMENT set a few lines above; the last call wins, so the table
		// ends with right and bottom alignment values.
		portefeuilleTable.setAlignmentX(RIGHT_ALIGNMENT);
		portefeuilleTable.setAlignmentY(BOTTOM_ALIGNMENT);
		// Columns cannot be dragged, so view and model column indexes stay the same.
		portefeuilleTable.getTableHeader().setReorderingAllowed(false);
		portefeuilleHeaderRenderer.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

		// Panels du capital
		
		capitalPanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		// SoftBevelBorder type 0 is BevelBorder.RAISED. TitledBorder justification and position 0
		// are the defaults. Font style 1 is Font.BOLD, at size getFontSize(11).
		capitalPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
						new SoftBevelBorder(0, null, null, gen.back.BacktestAnalysisLoader.colorSkyBlue, gen.back.BacktestAnalysisLoader.colorSkyBlue),
						" Capital ", 0, 0,
						new java.awt.Font("Tahoma", 1, getFontSize(11)),
						gen.back.BacktestAnalysisLoader.colorGrey70));

		// The 139 by 20 minimum keeps the spacer that ends the first portfolio row from
		// collapsing, which pushes that row's fields into line with the longer second row.
		spacerPanel.setMinimumSize(new Dimension(139, 20));
		spacerPanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		spacerPanel.setBorder(null);

		emptyPanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		emptyPanel.setBorder(null);

		// Every label and field uses Tahoma plain at getFontSize(11), so a single debugMode switch
		// changes all text sizes together.
		capitalLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		capitalLabel.setText("Capital :");
		// Setting tooltip text on a JComponent registers it with the shared ToolTipManager, so
		// each label shows its tooltip without further calls.
		capitalLabel.setToolTipText("Capital de départ");
		// Listener pair: entering the label turns it orange and leaving turns it black.
		capitalLabel.addMouseListener(new CapitalLabelListener(this));

		capitalField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		// A preferred size of 60 by 20 is the starting width; since fields get weightx 1.0 in the
		// grid, extra width is shared among them.
		capitalField.setPreferredSize(new Dimension(60, 20));
		// Fields do not take focus on a click but remain ordinary JTextFields.
		capitalField.setRequestFocusEnabled(false);

		capitalDebLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		capitalDebLabel.setText("CapitalDeb :");
		capitalDebLabel.setToolTipText("Capital estimé avant la première sortie");
		capitalDebLabel.addMouseListener(new CapitalDebLabelListener(this));

		capitalDebField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		capitalDebField.setPreferredSize(new Dimension(60, 20));
		capitalDebField.setRequestFocusEnabled(false);

		capitalFinLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		capitalFinLabel.setText("CapitalFin :");
		capitalFinLabel.setToolTipText("Capital estimé après la dernière sortie");
		capitalFinLabel.addMouseListener(new CapitalFinLabelListener(this));

		capitalFinField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		capitalFinField.setPreferredSize(new Dimension(60, 20));
		capitalFinField.setRequestFocusEnabled(false);

		liquideInvestLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		liquideInvestLabel.setText("%LiquideInvest :");
		liquideInvestLabel.setToolTipText("Pourcentage de liquidité du capital (rapport du capital liquide et du capital estimé sur le prix d'achat du portefeuille)");
		liquideInvestLabel.addMouseListener(new LiquidInvestLabelListener(this));

		liquideInvestField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		liquideInvestField.setPreferredSize(new Dimension(60, 20));
		liquideInvestField.setRequestFocusEnabled(false);

		// Mint background, right-aligned text, and a 1-pixel empty border replace the default
		// text-field border, so the value sits flush in a coloured box.
		capitalField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		capitalField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		capitalField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		capitalDebField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		capitalDebField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		capitalDebField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		capitalFinField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		capitalFinField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		capitalFinField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		liquideInvestField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		liquideInvestField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		liquideInvestField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		// Panels du portefeuille
		
		portefeuillePanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		portefeuillePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
		new SoftBevelBorder(0, null, null, gen.back.BacktestAnalysisLoader.colorSkyBlue, gen.back.BacktestAnalysisLoader.colorSkyBlue),
						" Portefeuille ", 0, 0, new java.awt.Font(
								"Tahoma", 1, getFontSize(11)),
						gen.back.BacktestAnalysisLoader.colorGrey70));

		portefeuilleLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		portefeuilleLabel.setText("Portefeuille :");
		portefeuilleLabel.setToolTipText("Portefeuille moyen (part de capital investi par rapport au capital estimé au prix d'achat du portefeuille)");
		portefeuilleLabel.addMouseListener(new PortefeuilleLabelListener(this));

		portefeuilleField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		portefeuilleField.setPreferredSize(new Dimension(60, 20));
		portefeuilleField.setRequestFocusEnabled(false);

		investLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		investLabel.setText("%Invest :");
		investLabel.setToolTipText("Pourcentage moyen de capital investi (rapport du portefeuille et du capital estimé sur le prix d'achat du portefeuille)");
		investLabel.addMouseListener(new InvestLabelListener(this));

		investField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		investField.setPreferredSize(new Dimension(60, 20));
		investField.setRequestFocusEnabled(false);

		moyTradeLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		moyTradeLabel.setText("MoyTrade :");
		moyTradeLabel.setToolTipText("Prise de position moyenne");
		moyTradeLabel.addMouseListener(new MoyTradeLabelListener(this));

		moyTradeField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		moyTradeField.setPreferredSize(new Dimension(60, 20));
		moyTradeField.setRequestFocusEnabled(false);

		moyTradePctLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		moyTradePctLabel.setText("%MoyTrade :");
		moyTradePctLabel.setToolTipText("Prise de position moyenne par rapport au capital de départ");
		moyTradePctLabel.addMouseListener(new PctMoyTradeLabelListener(this));

		moyTradePctField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		moyTradePctField.setPreferredSize(new Dimension(60, 20));
		moyTradePctField.setRequestFocusEnabled(false);

		tailleMaxLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		tailleMaxLabel.setText("TailleMax :");
		tailleMaxLabel.setToolTipText("Taille maximale du portefeuille en nombre de titres");
		tailleMaxLabel.addMouseListener(new TailleMaxLabelListener(this));

		tailleMaxField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		tailleMaxField.setPreferredSize(new Dimension(60, 20));
		tailleMaxField.setRequestFocusEnabled(false);

		portefeuilleField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		portefeuilleField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		portefeuilleField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		investField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		investField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		investField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		moyTradeField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		moyTradeField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		moyTradeField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1,1, 1, 1));

		moyTradePctField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		moyTradePctField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		moyTradePctField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		tailleMaxField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		tailleMaxField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		tailleMaxField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		// Initialisation des tooltips
		ToolTipManager.sharedInstance().registerComponent(capitalPanel);
		// ToolTipManager is a single shared instance, so these delays apply to every tooltip in
		// the application: 8000 ms before hiding, 60 ms before showing, 40 ms before reshowing.
		ToolTipManager.sharedInstance().setDismissDelay(8000);
		ToolTipManager.sharedInstance().setInitialDelay(60);
		ToolTipManager.sharedInstance().setReshowDelay(40);

		// Registers the second box. The three delay calls that follow set the same values again
		// and change nothing.
		ToolTipManager.sharedInstance().registerComponent(portefeuillePanel);
		ToolTipManager.sharedInstance().setDismissDelay(8000);
		ToolTipManager.sharedInstance().setInitialDelay(60);
		ToolTipManager.sharedInstance().setReshowDelay(40);
		
		// Création du panneau principal
		
		mainPanel = this;
	    // The panel itself is the top-level grid; mainPanel is only another name for this.
	    mainPanel.setLayout(new java.awt.GridBagLayout());
	    
	    constraints = new java.awt.GridBagConstraints();
	    // Horizontal fill stretches each component across its cell width. It is never changed
	    // later, so all adds in all three grids use it.
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.ipadx = 0;
	    constraints.ipady = 0;
	    constraints.gridwidth = 1;
	    
	    column = 0;
	    row = 0;
	    // Label cell at column 0, row 0: weight 0, insets (7, 20, 0, 0). minGap - 5 is 5 - 5 = 0.
	    setConstraints(column, row, 0.0, 0.0, midGap, 20,
		    minGap - 5, 0);
	    // The capital box starts with JPanel's default FlowLayout; addToLayout switches it to a
	    // GridBagLayout on this first add.
	    addToLayout(capitalPanel, capitalLabel);
	    // Fields get weightx 1.0 while labels get 0, so any width beyond the preferred sizes goes
	    // to the four fields and not to the labels.
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 0);
	    addToLayout(capitalPanel, capitalField);
	    setConstraints(++column, row, 0.0, 0.0, midGap,
		    20, minGap - 5, 0);
	    addToLayout(capitalPanel, capitalDebLabel);
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 0);
	    addToLayout(capitalPanel, capitalDebField);
	    setConstraints(++column, row, 0.0, 0.0, midGap,
		    20, minGap - 5, 0);
	    addToLayout(capitalPanel, capitalFinLabel);
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 0);
	    addToLayout(capitalPanel, capitalFinField);
	    setConstraints(++column, row, 0.0, 0.0, midGap,
		    20, minGap - 5, 0);
	    addToLayout(capitalPanel, liquideInvestLabel);
	    // The last field of the row gets a 20-pixel right inset so it does not touch the border.
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 20);
	    // This must come after setConstraints, which sets gridwidth back to 1. REMAINDER makes
	    // this field the last cell of the row.
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    addToLayout(capitalPanel, liquideInvestField);
	    column = 0;
	    // Row 1 holds only an empty filler label with a 7-pixel top inset, which adds a little
	    // height below the fields.
	    setConstraints(column, ++row, 0.0, 0.0,
		    midGap, 0, 0, 0);
	    // The filler is anchored to PAGE_END. Nothing resets anchor afterwards, so every later add
	    // in this constructor also uses PAGE_END.
	    constraints.anchor = GridBagConstraints.PAGE_END;
	    fillerLabel = new JLabel();
	    addToLayout(capitalPanel, fillerLabel);

	    column = 0;
	    row = 0;
	    // Row and column restart at 0 because the portfolio box is a separate grid with its own
	    // coordinates.
	    setConstraints(column, row, 0.0, 0.0, midGap, 20,
		    minGap - 5, 0);
	    addToLayout(portefeuillePanel, portefeuilleLabel);
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 0);
	    addToLayout(portefeuillePanel, portefeuilleField);
	    setConstraints(++column, row, 0.0, 0.0, midGap,
		    20, minGap - 5, 0);
	    addToLayout(portefeuillePanel, investLabel);
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 0);
	    addToLayout(portefeuillePanel, investField);
	    // panneau d'espacement en fin de première ligne
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    20, minGap - 5, 20);
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    addToLayout(portefeuillePanel, spacerPanel);
	    column = 0;
	    // Second row of the box: MoyTrade, %MoyTrade and TailleMax pairs, in columns 0 to 5.
	    ++row;
	    setConstraints(column, row, 0.0, 0.0, midGap, 20,
		    minGap - 5, 0);
	    addToLayout(portefeuillePanel, moyTradeLabel);
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 0);
	    addToLayout(portefeuillePanel, moyTradeField);
	    setConstraints(++column, row, 0.0, 0.0, midGap,
		    20, minGap - 5, 0);
	    addToLayout(portefeuillePanel, moyTradePctLabel);
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 0);
	    addToLayout(portefeuillePanel, moyTradePctField);
	    setConstraints(++column, row, 0.0, 0.0, midGap,
		    20, minGap - 5, 0);
	    addToLayout(portefeuillePanel, tailleMaxLabel);
	    // A 100-pixel right inset on the last field leaves empty space at the right end of the
	    // second row.
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 100);
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    addToLayout(portefeuillePanel, tailleMaxField);
	    column = 0;
	    setConstraints(column, ++row, 0.0, 0.0,
		    midGap, 0, 0, 0);
	    constraints.anchor = GridBagConstraints.PAGE_END;
	    fillerLabel = new JLabel();
	    addToLayout(portefeuillePanel, fillerLabel);

	    column = 0;
	    row = 0;
	    
	    // The capital box fills row 0 of the main grid with weight 1.0 and 10-pixel left and right
	    // insets, so it stretches across the full width.
	    setConstraints(column, row, 1.0, 0.0,
		    midGap, smallGap, 0, smallGap);
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    addToLayout(mainPanel, capitalPanel);
	    
	    column = 0;
	    ++row;
	    // The portfolio box fills row 1 with the same insets, so both boxes have the same width.
	    setConstraints(column, row, 1.0, 0.0,
		    midGap, smallGap, 0, smallGap);
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    addToLayout(mainPanel, portefeuillePanel);
	    
	    column = 0;
	    ++row;
	    // The capital table goes in column 0 with weight 0, so it stays at its 170-pixel size
	    // while the window widens.
	    setConstraints(column, row, 0.0, 0.0,
		    midGap, smallGap, 0, 0);
	    addToLayout(mainPanel, capitalScrollPane);
	    
	    // The portfolio table takes column 1 with weight 1.0, so it absorbs all extra width. Its
	    // left inset is 0 because the capital table is directly to its left.
	    setConstraints(++column, row, 1.0, 0.0,
		    midGap, 0, 0, smallGap);
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    addToLayout(mainPanel, portefeuilleScrollPane);
	    column = 0;
	    // The final filler row has a 15-pixel top inset, which leaves a gap below the two tables.
	    setConstraints(column, ++row, 0.0, 0.0,
		    largeGap, 0, 0, 0);
	    constraints.anchor = GridBagConstraints.PAGE_END;
	    fillerLabel = new JLabel();
	    addToLayout(mainPanel, fillerLabel);
	    // The panel shows as soon as it is added to a visible container.
	    mainPanel.setVisible(true);
		
	}

	/**
	 * Creates new instances of every component and model and styles them exactly as the
	 * constructor does, then lays them out through initLayout rather than inline. Because it
	 * replaces the fields, tables that were added earlier would no longer be the ones the fields
	 * point to.
	 */
	private void n() {

		this.capitalTable = new JTable();
		this.capitalScrollPane = new JScrollPane(capitalTable,
				JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.portefeuilleTable = new JTable();
		this.portefeuilleScrollPane = new JScrollPane(portefeuilleTable,
				JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.spacerPanel = new javax.swing.JPanel();
		this.emptyPanel = new javax.swing.JPanel();
		this.capitalPanel = new javax.swing.JPanel();
		this.capitalLabel = new javax.swing.JLabel();
		this.capitalField = new javax.swing.JTextField();
		this.capitalDebLabel = new javax.swing.JLabel();
		this.capitalDebField = new javax.swing.JTextField();
		this.capitalFinLabel = new javax.swing.JLabel();
		this.capitalFinField = new javax.swing.JTextField();
		this.liquideInvestLabel = new javax.swing.JLabel();
		this.liquideInvestField = new javax.swing.JTextField();
		this.portefeuillePanel = new javax.swing.JPanel();
		this.portefeuilleLabel = new javax.swing.JLabel();
		this.portefeuilleField = new javax.swing.JTextField();
		this.investLabel = new javax.swing.JLabel();
		this.investField = new javax.swing.JTextField();
		this.moyTradeLabel = new javax.swing.JLabel();
		this.moyTradeField = new javax.swing.JTextField();
		this.moyTradePctLabel = new javax.swing.JLabel();
		this.moyTradePctField = new javax.swing.JTextField();
		this.tailleMaxLabel = new javax.swing.JLabel();
		this.tailleMaxField = new javax.swing.JTextField();

		setBackground(gen.back.BacktestAnalysisLoader.colorBeige);

		/******************************* Table: Panel des résultats du capital *****************************/
		
		capitalScrollPane.setPreferredSize(new Dimension(170, 230));
		capitalScrollPane.setMinimumSize(new Dimension(170, 230));

		// A new model replaces the table's model, so any data in the previous model is no longer
		// shown.
		capitalModel = new TopTableModel();
		capitalTable.setModel(capitalModel);
		capitalTable.setRequestFocusEnabled(false);
		capitalTable.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		capitalTable.setAutoscrolls(false);
		capitalTable.addMouseListener(new TopTableMouseListener(this));
		capitalScrollPane.setViewportView(capitalTable);

		capitalCellRenderer = new DetailCellRenderer();
		try {
			capitalTable.setDefaultRenderer(Class.forName("java.lang.String"),
					capitalCellRenderer);
		} catch (ClassNotFoundException ex) {
		}
		capitalTable.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		capitalScrollPane.getViewport().setBackground(
				gen.back.BacktestAnalysisLoader.colorBeige);
		capitalTable.setShowHorizontalLines(false);
		capitalTable.setShowVerticalLines(false);
		capitalTable.setGridColor(gen.back.BacktestAnalysisLoader.colorSkyBlue);
		capitalTable.setIntercellSpacing(new Dimension(1, 1));

		capitalHeaderRenderer = new SecondHeaderRenderer();
		capitalTable.getTableHeader().setDefaultRenderer(capitalHeaderRenderer);
		// JLabel.CENTER and SwingConstants.CENTER are the same constant.
		capitalHeaderRenderer.setHorizontalAlignment(JLabel.CENTER);

		/******************************* Table: Panel des résultats du portefeuille *****************************/
		
		this.portefeuilleModel = new BottomTableModel();
		portefeuilleTable.setModel(portefeuilleModel);
		portefeuilleTable.setFocusable(false);
		portefeuilleTable.setRequestFocusEnabled(false);
		portefeuilleTable.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		portefeuilleTable.setAlignmentX(Component.LEFT_ALIGNMENT);
		portefeuilleTable.addMouseListener(new BottomTableMouseListener(this));
		portefeuilleScrollPane.setViewportView(portefeuilleTable);
		portefeuilleTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		portefeuilleCellRenderer = new BottomCellRenderer();
		portefeuilleScrollPane.setPreferredSize(new Dimension(170, 230));
		portefeuilleScrollPane.setMinimumSize(new Dimension(170, 230));
		try {
			portefeuilleTable.setDefaultRenderer(Class
					.forName("java.lang.String"), portefeuilleCellRenderer);
		} catch (ClassNotFoundException ex) {
		}
		portefeuilleTable.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		portefeuilleScrollPane.getViewport().setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		portefeuilleTable.setShowHorizontalLines(false);
		portefeuilleTable.setShowVerticalLines(true);
		portefeuilleTable.setGridColor(gen.back.BacktestAnalysisLoader.colorSkyBlue);
		portefeuilleTable.setIntercellSpacing(new Dimension(1, 1));
		portefeuilleHeaderRenderer = new FirstHeaderRenderer();
		portefeuilleTable.getTableHeader().setDefaultRenderer(portefeuilleHeaderRenderer);
		portefeuilleTable.setAlignmentX(RIGHT_ALIGNMENT);
		portefeuilleTable.setAlignmentY(BOTTOM_ALIGNMENT);
		portefeuilleTable.getTableHeader().setReorderingAllowed(false);
		portefeuilleHeaderRenderer.setHorizontalAlignment(JLabel.CENTER);

		// Panels du capital
		
		capitalPanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		capitalPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
						new SoftBevelBorder(0, null, null, gen.back.BacktestAnalysisLoader.colorSkyBlue, gen.back.BacktestAnalysisLoader.colorSkyBlue),
						" Capital ", 0, 0,
						new java.awt.Font("Tahoma", 1, getFontSize(11)),
						gen.back.BacktestAnalysisLoader.colorGrey70));

		spacerPanel.setMinimumSize(new Dimension(139, 20));
		spacerPanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		spacerPanel.setBorder(null);

		emptyPanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		emptyPanel.setBorder(null);

		capitalLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		capitalLabel.setText("Capital :");
		capitalLabel.setToolTipText("Capital de départ");
		capitalLabel.addMouseListener(new CapitalLabelListener(this));

		capitalField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		capitalField.setPreferredSize(new Dimension(60, 20));
		capitalField.setRequestFocusEnabled(false);

		capitalDebLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		capitalDebLabel.setText("CapitalDeb :");
		capitalDebLabel.setToolTipText("Capital estimé avant la première sortie");
		capitalDebLabel.addMouseListener(new CapitalDebLabelListener(this));

		capitalDebField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		capitalDebField.setPreferredSize(new Dimension(60, 20));
		capitalDebField.setRequestFocusEnabled(false);

		capitalFinLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		capitalFinLabel.setText("CapitalFin :");
		capitalFinLabel.setToolTipText("Capital estimé après la dernière sortie");
		capitalFinLabel.addMouseListener(new CapitalFinLabelListener(this));

		capitalFinField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		capitalFinField.setPreferredSize(new Dimension(60, 20));
		capitalFinField.setRequestFocusEnabled(false);

		liquideInvestLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		liquideInvestLabel.setText("%LiquideInvest :");
		liquideInvestLabel.setToolTipText("Pourcentage de liquidité du capital (rapport du capital liquide et du capital estimé sur le prix d'achat du portefeuille)");
		liquideInvestLabel.addMouseListener(new LiquidInvestLabelListener(this));

		liquideInvestField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		liquideInvestField.setPreferredSize(new Dimension(60, 20));
		liquideInvestField.setRequestFocusEnabled(false);

		capitalField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		capitalField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		capitalField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		capitalDebField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		capitalDebField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		capitalDebField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		capitalFinField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		capitalFinField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		capitalFinField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		liquideInvestField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		liquideInvestField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		liquideInvestField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		/********************************** Panels du portefeuille **********************************/
		
		portefeuillePanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
		portefeuillePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
		new SoftBevelBorder(0, null, null, gen.back.BacktestAnalysisLoader.colorSkyBlue, gen.back.BacktestAnalysisLoader.colorSkyBlue),
						" Portefeuille ", 0, 0, new java.awt.Font(
								"Tahoma", 1, getFontSize(11)),
						gen.back.BacktestAnalysisLoader.colorGrey70));

		portefeuilleLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		portefeuilleLabel.setText("Portefeuille :");
		portefeuilleLabel.setToolTipText("Portefeuille moyen (part de capital investi par rapport au capital estimé au prix d'achat du portefeuille)");
		portefeuilleLabel.addMouseListener(new PortefeuilleLabelListener(this));

		portefeuilleField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		portefeuilleField.setPreferredSize(new Dimension(60, 20));
		portefeuilleField.setRequestFocusEnabled(false);

		investLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		investLabel.setText("%Invest :");
		investLabel.setToolTipText("Pourcentage moyen de capital investi (rapport du portefeuille et du capital estimé sur le prix d'achat du portefeuille)");
		investLabel.addMouseListener(new InvestLabelListener(this));

		investField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		investField.setPreferredSize(new Dimension(60, 20));
		investField.setRequestFocusEnabled(false);

		moyTradeLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		moyTradeLabel.setText("MoyTrade :");
		moyTradeLabel.setToolTipText("Prise de position moyenne");
		moyTradeLabel.addMouseListener(new MoyTradeLabelListener(this));

		moyTradeField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		moyTradeField.setPreferredSize(new Dimension(60, 20));
		moyTradeField.setRequestFocusEnabled(false);

		moyTradePctLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		moyTradePctLabel.setText("%MoyTrade :");
		moyTradePctLabel.setToolTipText("Prise de position moyenne par rapport au capital de départ");
		moyTradePctLabel.addMouseListener(new PctMoyTradeLabelListener(this));

		moyTradePctField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		moyTradePctField.setPreferredSize(new Dimension(60, 20));
		moyTradePctField.setRequestFocusEnabled(false);

		tailleMaxLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		tailleMaxLabel.setText("TailleMax :");
		tailleMaxLabel.setToolTipText("Taille maximale du portefeuille en nombre de titres");
		tailleMaxLabel.addMouseListener(new TailleMaxLabelListener(this));

		tailleMaxField.setFont(new java.awt.Font("Tahoma", Font.PLAIN, getFontSize(11)));
		tailleMaxField.setPreferredSize(new Dimension(60, 20));
		tailleMaxField.setRequestFocusEnabled(false);

		portefeuilleField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		portefeuilleField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		portefeuilleField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		investField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		investField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		investField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		moyTradeField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		moyTradeField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		moyTradeField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1,1, 1, 1));

		moyTradePctField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		moyTradePctField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		moyTradePctField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		tailleMaxField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
		tailleMaxField.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		tailleMaxField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

		// Initialisation des tooltips
		ToolTipManager.sharedInstance().registerComponent(capitalPanel);
		ToolTipManager.sharedInstance().setDismissDelay(8000);
		ToolTipManager.sharedInstance().setInitialDelay(60);
		ToolTipManager.sharedInstance().setReshowDelay(40);

		ToolTipManager.sharedInstance().registerComponent(portefeuillePanel);
		ToolTipManager.sharedInstance().setDismissDelay(8000);
		ToolTipManager.sharedInstance().setInitialDelay(60);
		ToolTipManager.sharedInstance().setReshowDelay(40);

		// initLayout creates a new constraints object, so anchor starts again from its default
		// before the three grids are filled.
		initLayout();
	}

	/***************************************** Highlighting du capital *************************************/

	private void highlightCapitalLabel() {
		// Orange marks the label under the mouse; the matching reset method sets it back to black
		// when the mouse leaves.
		capitalLabel.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
	}

	/**
	 * Sets an explicit black rather than restoring the previous foreground, so after the first
	 * hover the label is black whatever the look-and-feel default is.
	 */
	private void resetCapitalLabel() {
		capitalLabel.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
	}

	private void highlightCapitalDebLabel() {
		capitalDebLabel.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
	}

	private void resetCapitalDebLabel() {
		capitalDebLabel.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
	}

	private void highlightCapitalFinLabel() {
		capitalFinLabel.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
	}

	private void resetCapitalFinLabel() {
		capitalFinLabel.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
	}

	private void highlightLiquideInvestLabel() {
		liquideInvestLabel.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
	}

	private void resetLiquideInvestLabel() {
		liquideInvestLabel.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
	}

	/**************************************** Highlighting du portefeuille **********************************/
	
	private void highlightPortefeuilleLabel() {
		portefeuilleLabel.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
	}

	private void resetPortefeuilleLabel() {
		portefeuilleLabel.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
	}

	private void highlightInvestLabel() {
		investLabel.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
	}

	private void resetInvestLabel() {
		investLabel.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
	}

	private void highlightMoyTradeLabel() {
		moyTradeLabel.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
	}

	private void resetMoyTradeLabel() {
		moyTradeLabel.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
	}

	private void highlightMoyTradePctLabel() {
		moyTradePctLabel.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
	}

	private void resetMoyTradePctLabel() {
		moyTradePctLabel.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
	}

	private void highlightTailleMaxLabel() {
		tailleMaxLabel.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
	}

	private void resetTailleMaxLabel() {
		tailleMaxLabel.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
	}

	/***********************************************************************************************/
	
	/*
	* Rafraîchit l'ancienne ligne sélectionnée du modèle du portefeuille, puis
	* sélectionne la ligne correspondant à la ligne cliquée du tableau du capital
	* (décalée d'une ligne). Un nouveau clic sur la même ligne annule la sélection.
	*/
	private void updateCapitalSelection() {
		// The old row is refreshed first, while selectedRow still holds it and selectionChanged is
		// false, so it repaints as unselected before the index is overwritten.
		if (selectedRow != -1) {
			selectionChanged = false;
			portefeuilleModel.fireTableRowsUpdated(selectedRow, selectedRow);
		}
		// Capital rows sit one above the portefeuille rows. A click on capital row 3 selects
		// portefeuille row 2, and capital row 0 gives -1, the same value as no selection: it only
		// clears the selection.
		if (capitalTable.getSelectedRow() > 0 && selectedRow != capitalTable.getSelectedRow() - 1) {
			// The flag is set to true before the update fires, so the repaint of the new row sees
			// the new state. Example: click capital row 3 with nothing selected, selectedRow
			// becomes 2, and row 2 is refreshed.
			selectionChanged = true;
			selectedRow = capitalTable.getSelectedRow() - 1;
			portefeuilleModel.fireTableRowsUpdated(selectedRow, selectedRow);
		} else {
			// Reached on a second click on the same mapped row or a click on capital row 0.
			// Example: selectedRow is 2 and capital row 3 is clicked again, so row 2 was already
			// refreshed above and the selection clears to -1.
			selectedRow = -1;
		}
	}

	/*
	* Rafraîchit l'ancienne ligne sélectionnée du modèle du portefeuille, puis
	* sélectionne la ligne cliquée du tableau du portefeuille.
	* Un nouveau clic sur la même ligne annule la sélection.
	*/
	private void updatePortefeuilleSelection() {
		// As with the capital table, the previously selected row repaints first with
		// selectionChanged false.
		if (selectedRow != -1) {
			selectionChanged = false;
			portefeuilleModel.fireTableRowsUpdated(selectedRow, selectedRow);
		}
		// Toggle rule: clicking the already selected row falls through to the else branch and
		// clears the selection. Example: selectedRow 4 with a click on row 4 gives -1, while a
		// click on row 5 gives 5.
		if (selectedRow != portefeuilleTable.getSelectedRow()) {
			selectionChanged = true;
			selectedRow = portefeuilleTable.getSelectedRow();
			portefeuilleModel.fireTableRowsUpdated(selectedRow, selectedRow);
		} else {
			// Also the result when the table has no selection and getSelectedRow returns -1 while
			// selectedRow is already -1.
			selectedRow = -1;
		}
	}

    /**
     * The portfolio table is reachable only through this getter, because the field is
     * package-private.
     */
    public final JTable getPortefeuilleTable() {
		return portefeuilleTable;
	}

	/**
	 * Adds a component to any container using the current state of the shared constraints.
	 * GridBagLayout keeps a copy of the constraints, so later changes to the object do not move
	 * components that are already placed.
	 */
	private void addToLayout(Container container, Component component) {
		// A container that does not yet use a GridBagLayout gets a new one before its first add.
		// Containers that already have one, like the main panel, keep it.
		if (! (container.getLayout() instanceof GridBagLayout)) {
			container.setLayout(new GridBagLayout());
		}
		container.add(component, constraints);
	}

	/**
	 * Moves the shared constraints to cell (x, y) with a weight and insets. weighty is always 0.0
	 * and the bottom inset is always 0, so the weightY and bottom arguments do not reach the
	 * layout.
	 */
	private void setConstraints(int x, int y, double weightX, double weightY, int top,
		int left, int bottom, int right) {
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.weightx = weightX;
		constraints.weighty = 0.0;
		// Example: setConstraints(1, 0, 1.0, 0.0, 7, 10, 0, 0) gives insets top 7, left 10, bottom
		// 0, right 0.
		constraints.insets = new Insets(top, left, 0, right);
		// Resetting gridwidth to 1 means any REMAINDER width must be set after this call, just
		// before the add it applies to.
		constraints.gridwidth = 1;
	}

	/**
	 * Returns the size unchanged in debugMode. Otherwise it delegates to AppState.scaleWithB, so
	 * the base size of 11 used throughout is passed in as a plain number.
	 */
	private static int getFontSize(int size) {
		if (debugMode) {
			return size;
		} else {
			return AppState.scaleWithB(size);
		}
	}

	/**
	 * Same debugMode choice as getFontSize, but delegating to AppState.scaleWithC.
	 */
	@SuppressWarnings("unused")
	private static int getScaledSize(int size) {
		if (debugMode) {
			return size;
		} else {
			return AppState.scaleWithC(size);
		}
	}
    /**
     * The capital table is returned as the live component, not a copy, so callers can set its data
     * or read its selection.
     */
    public final JTable getCapitalTable() {
        return capitalTable;
    }
    /**
     * Runs the startup code on the Swing event dispatch thread through invokeLater, so the
     * components are created on that thread.
     */
    public static void main(String args[]) {
	    SwingUtilities.invokeLater(new StartupRunnable());
	}
	
	/**
	 * Starts a fresh constraints object with horizontal fill, no internal padding and width 1.
	 * Anchor stays at its default until a filler row changes it.
	 */
	private void initConstraints() {
	    constraints = new java.awt.GridBagConstraints();
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.ipadx = 0;
	    constraints.ipady = 0;
	    constraints.gridwidth = 1;
	}

	/**
	 * Same order as the constructor's inline layout: the two boxes are filled before the main
	 * grid, and the shared row and column cursor is reset at the start of each step.
	 */
	private void initLayout() {
	    mainPanel = this;
	    mainPanel.setLayout(new java.awt.GridBagLayout());
	    initConstraints();
	    layoutCapitalPanel();
	    layoutPortefeuillePanel();
	    layoutMainPanel();
	    mainPanel.setVisible(true);
	}

	/**
	 * Grid of the panel itself: two full-width boxes, then the fixed-width capital table beside
	 * the stretching portfolio table, then a filler row.
	 */
	private void layoutMainPanel() {
	    column = 0;
	    row = 0;
	    setConstraints(column, row, 1.0, 0.0,
		    midGap, smallGap, 0, smallGap);
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    addToLayout(mainPanel, capitalPanel);
	    column = 0;
	    ++row;
	    setConstraints(column, row, 1.0, 0.0,
		    midGap, smallGap, 0, smallGap);
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    addToLayout(mainPanel, portefeuillePanel);
	    column = 0;
	    ++row;
	    setConstraints(column, row, 0.0, 0.0,
		    midGap, smallGap, 0, 0);
	    addToLayout(mainPanel, capitalScrollPane);
	    setConstraints(++column, row, 1.0, 0.0,
		    midGap, 0, 0, smallGap);
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    addToLayout(mainPanel, portefeuilleScrollPane);
	    column = 0;
	    setConstraints(column, ++row, 0.0, 0.0,
		    largeGap, 0, 0, 0);
	    constraints.anchor = GridBagConstraints.PAGE_END;
	    fillerLabel = new JLabel();
	    addToLayout(mainPanel, fillerLabel);
	}

	/**
	 * One row of four label and field pairs in columns 0 to 7, followed by a filler row; the
	 * cursor fields are left pointing at row 1 afterwards.
	 */
	private void layoutCapitalPanel() {
	    column = 0;
	    row = 0;
	    setConstraints(column, row, 0.0, 0.0, midGap, 20,
		    minGap - 5, 0);
	    addToLayout(capitalPanel, capitalLabel);
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 0);
	    addToLayout(capitalPanel, capitalField);
	    setConstraints(++column, row, 0.0, 0.0, midGap,
		    20, minGap - 5, 0);
	    addToLayout(capitalPanel, capitalDebLabel);
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 0);
	    addToLayout(capitalPanel, capitalDebField);
	    setConstraints(++column, row, 0.0, 0.0, midGap,
		    20, minGap - 5, 0);
	    addToLayout(capitalPanel, capitalFinLabel);
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 0);
	    addToLayout(capitalPanel, capitalFinField);
	    setConstraints(++column, row, 0.0, 0.0, midGap,
		    20, minGap - 5, 0);
	    addToLayout(capitalPanel, liquideInvestLabel);
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 20);
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    addToLayout(capitalPanel, liquideInvestField);
	    column = 0;
	    setConstraints(column, ++row, 0.0, 0.0,
		    midGap, 0, 0, 0);
	    constraints.anchor = GridBagConstraints.PAGE_END;
	    fillerLabel = new JLabel();
	    addToLayout(capitalPanel, fillerLabel);
	}

	/**
	 * Two rows: row 0 has two pairs and a spacer covering columns 4 and 5, row 1 has three pairs;
	 * a filler row follows.
	 */
	private void layoutPortefeuillePanel() {
	    column = 0;
	    row = 0;
	    setConstraints(column, row, 0.0, 0.0, midGap, 20,
		    minGap - 5, 0);
	    addToLayout(portefeuillePanel, portefeuilleLabel);
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 0);
	    addToLayout(portefeuillePanel, portefeuilleField);
	    setConstraints(++column, row, 0.0, 0.0, midGap,
		    20, minGap - 5, 0);
	    addToLayout(portefeuillePanel, investLabel);
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 0);
	    addToLayout(portefeuillePanel, investField);
	    // panneau d'espacement en fin de première ligne
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    20, minGap - 5, 20);
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    addToLayout(portefeuillePanel, spacerPanel);
	    column = 0;
	    ++row;
	    setConstraints(column, row, 0.0, 0.0, midGap, 20,
		    minGap - 5, 0);
	    addToLayout(portefeuillePanel, moyTradeLabel);
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 0);
	    addToLayout(portefeuillePanel, moyTradeField);
	    setConstraints(++column, row, 0.0, 0.0, midGap,
		    20, minGap - 5, 0);
	    addToLayout(portefeuillePanel, moyTradePctLabel);
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 0);
	    addToLayout(portefeuillePanel, moyTradePctField);
	    setConstraints(++column, row, 0.0, 0.0, midGap,
		    20, minGap - 5, 0);
	    addToLayout(portefeuillePanel, tailleMaxLabel);
	    setConstraints(++column, row, 1.0, 0.0, midGap,
		    smallGap, minGap - 5, 100);
	    constraints.gridwidth = GridBagConstraints.REMAINDER;
	    addToLayout(portefeuillePanel, tailleMaxField);
	    column = 0;
	    setConstraints(column, ++row, 0.0, 0.0,
		    midGap, 0, 0, 0);
	    constraints.anchor = GridBagConstraints.PAGE_END;
	    fillerLabel = new JLabel();
	    addToLayout(portefeuillePanel, fillerLabel);
	}

	
	/////////////////////////////////////////////////////////////////////////////////////
	// Listeners des spécifications du portefeuille et du capital 
	/////////////////////////////////////////////////////////////////////////////////////
	
    /** 
     * Listener du label du capital.
     */
	private class CapitalLabelListener extends MouseAdapter {

		/**
		 * Set to the panel that creates the listener. As an inner class, the handlers act on the
		 * enclosing panel directly through its private methods.
		 */
		JPanelPortifOngletCapitalGrid adaptee;

		CapitalLabelListener(JPanelPortifOngletCapitalGrid adaptee) {
			this.adaptee = adaptee;
		}

		/**
		 * Only enter and exit are handled, so clicks on the label do nothing beyond the default
		 * MouseAdapter behaviour.
		 */
		public void mouseEntered(MouseEvent me) {
			highlightCapitalLabel();
		}

		public void mouseExited(MouseEvent ev) {
			resetCapitalLabel();
		}
	}

    /** 
     * Listener du label du capital de début.
     */
	private class CapitalDebLabelListener extends MouseAdapter {

		JPanelPortifOngletCapitalGrid adaptee;

		CapitalDebLabelListener(JPanelPortifOngletCapitalGrid adaptee) {
			this.adaptee = adaptee;
		}

		public void mouseEntered(MouseEvent me) {
			highlightCapitalDebLabel();
		}

		public void mouseExited(MouseEvent me) {
			resetCapitalDebLabel();
		}
	}

    /** 
     * Listener du label du capital de fin.
     */
	private class CapitalFinLabelListener extends MouseAdapter {

		JPanelPortifOngletCapitalGrid adaptee;

		CapitalFinLabelListener(JPanelPortifOngletCapitalGrid adaptee) {
			this.adaptee = adaptee;
		}

		public void mouseEntered(MouseEvent me) {
			highlightCapitalFinLabel();
		}

		public void mouseExited(MouseEvent me) {
			resetCapitalFinLabel();
		}
	}

    /** 
     * Listener du label de liquidité.
     */
	private class LiquidInvestLabelListener extends MouseAdapter {

		JPanelPortifOngletCapitalGrid adaptee;

		LiquidInvestLabelListener(JPanelPortifOngletCapitalGrid adaptee) {
			this.adaptee = adaptee;
		}

		public void mouseEntered(MouseEvent me) {
			highlightLiquideInvestLabel();
		}

		public void mouseExited(MouseEvent me) {
			resetLiquideInvestLabel();
		}
	}

    /** 
     * Listener du label du portefeuille.
     */
	private class PortefeuilleLabelListener extends MouseAdapter {

		JPanelPortifOngletCapitalGrid adaptee;

		PortefeuilleLabelListener(JPanelPortifOngletCapitalGrid adaptee) {
			this.adaptee = adaptee;
		}

		public void mouseEntered(MouseEvent me) {
			highlightPortefeuilleLabel();
		}

		public void mouseExited(MouseEvent me) {
			resetPortefeuilleLabel();
		}
	}

    /** 
     * Listener du label d'investissement.
     */
	private class InvestLabelListener extends MouseAdapter {

		JPanelPortifOngletCapitalGrid adaptee;

		InvestLabelListener(JPanelPortifOngletCapitalGrid adaptee) {
			this.adaptee = adaptee;
		}

		public void mouseEntered(MouseEvent me) {
			highlightInvestLabel();
		}

		public void mouseExited(MouseEvent me) {
			resetInvestLabel();
		}
	}

    /** 
     * Listener du label de la prise de position moyenne.
     */
	private class MoyTradeLabelListener extends MouseAdapter {

		JPanelPortifOngletCapitalGrid adaptee;

		MoyTradeLabelListener(JPanelPortifOngletCapitalGrid adaptee) {
			this.adaptee = adaptee;
		}

		public void mouseEntered(MouseEvent me) {
			highlightMoyTradeLabel();
		}

		public void mouseExited(MouseEvent me) {
			resetMoyTradeLabel();
		}
	}

    /** 
     * Listener du label de la prise de position moyenne relative.
     */
	private class PctMoyTradeLabelListener extends MouseAdapter {

		JPanelPortifOngletCapitalGrid adaptee;

		PctMoyTradeLabelListener(JPanelPortifOngletCapitalGrid adaptee) {
			this.adaptee = adaptee;
		}

		public void mouseEntered(MouseEvent me) {
			highlightMoyTradePctLabel();
		}

		public void mouseExited(MouseEvent me) {
			resetMoyTradePctLabel();
		}
	}

    /** 
     * Listener du label de la taille maximale du portefeuille.
     */
	private class TailleMaxLabelListener extends MouseAdapter {

		JPanelPortifOngletCapitalGrid adaptee;

		TailleMaxLabelListener(JPanelPortifOngletCapitalGrid adaptee) {
			this.adaptee = adaptee;
		}

		public void mouseEntered(MouseEvent me) {
			highlightTailleMaxLabel();
		}

		public void mouseExited(MouseEvent me) {
			resetTailleMaxLabel();
		}
	}
	
    /**
     * Listener du tableau du capital : met à jour la ligne sélectionnée.
     */
	private class TopTableMouseListener extends MouseAdapter {

		JPanelPortifOngletCapitalGrid adaptee;

		TopTableMouseListener(JPanelPortifOngletCapitalGrid adaptee) {
			this.adaptee = adaptee;
		}

		/**
		 * Acts on press rather than click, so the selection logic runs on the first half of the
		 * mouse action, before the button is released.
		 */
		public void mousePressed(MouseEvent me) {
			updateCapitalSelection();
		}

	}

    /**
     * Listener du tableau du portefeuille : met à jour la ligne sélectionnée.
     */
    private class BottomTableMouseListener extends MouseAdapter {

		JPanelPortifOngletCapitalGrid adaptee;

		BottomTableMouseListener(JPanelPortifOngletCapitalGrid adaptee) {
			this.adaptee = adaptee;
		}

		/**
		 * Runs the toggle logic on the portfolio table's current selected row each time the mouse
		 * is pressed on it.
		 */
		public void mousePressed(MouseEvent me) {
			updatePortefeuilleSelection();
		}

    }

}

/**
 * Startup task for the standalone launch. It must run before the panel is constructed, because
 * debugMode is read while the fonts are created.
 */
class StartupRunnable implements Runnable {
    /**
     * Main program: build an application frame and populate it 
     */
    public void run() {
        // tailles de caractères fixes en lancement autonome
        JPanelPortifOngletCapitalGrid.debugMode = true;
        // The frame is local to this method; the static frame field of the panel class is not
        // assigned here.
        JFrame frame = new JFrame("Capital et portefeuille");
        Container contentPanel = frame.getContentPane();
        //construct the GUI components and add them
        contentPanel.add(new JPanelPortifOngletCapitalGrid());
        //display it
        frame.addWindowListener(new WindowCloser());
        // pack sizes the frame to the panel's preferred size, which comes from the scroll panes'
        // 170 by 230 sizes, the fields' 60 by 20 sizes, and the insets.
        frame.pack();
        frame.setVisible(true);
    }
}

/**
 * Closing listener for the standalone frame.
 */
class WindowCloser extends WindowAdapter {
    public void windowClosing(WindowEvent e) {
        // Ends the whole JVM when the window closes, not just the frame.
        System.exit(0);
    }
}
