/*
 * Builds a Swing tab that shows fee ("Frais") and loss ("Perte") figures as label and field pairs
 * in two titled sub-panels, placed above two side-by-side tables backed by LossTableModel and
 * SummaryTableModel. The constructor creates and styles every component. It then places them with
 * one shared GridBagConstraints object through setConstraints and addToGrid, where gridRow serves
 * as the column index and cursorY as the grid row. Nested mouse listeners tint each label orange
 * while the pointer is over it. Presses in either table move a marked summary row, kept in the
 * static selectedRow and selectionFlag, and repaint it through summaryModel. Nothing here writes
 * the value fields, which are exposed through public getters; main shows the panel alone in a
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
import gen.report.BacktestParamFile;
import gen.jpanel.table.model.perte.LossTableModel;
import gen.jpanel.table.model.perte.SummaryCellRenderer;
import gen.jpanel.table.model.perte.SummaryTableModel;
import gen.jpanel.table.render.DetailCellRenderer;
import gen.jpanel.table.render.FirstHeaderRenderer;
import gen.jpanel.table.render.SecondHeaderRenderer;

public class JPanelPortifOngletPerteGrid extends JPanel {
    
    /**
     * Model behind topTable, created in the constructor; selection handling never touches it, only
     * the summary model.
     */
    private LossTableModel lossModel = null;
    
    /**
     * Package-private model behind bottomTable; both selection handlers fire row updates on it so
     * the affected summary row repaints with the current selectionFlag.
     */
    SummaryTableModel summaryModel = null;

    /**
     * Holds topTable with both scrollbars switched off, so rows or columns beyond its 170 by 250
     * pixel size are cut off rather than scrolled.
     */
    private JScrollPane topScrollPane = null;

    private JScrollPane bottomScrollPane = null;

    /**
     * Kept as a field so its horizontal alignment can be set after it is installed as the top
     * table's header renderer.
     */
    private SecondHeaderRenderer topHeaderRenderer = null;

    private FirstHeaderRenderer bottomHeaderRenderer = null;
    JLabel lblPctPerte;
    private TableCellRenderer topCellRenderer = null;

    private TableCellRenderer bottomCellRenderer = null;

    /**
     * Static, so every instance of this panel shares one marked row; it is always a summary-table
     * row index, even when the press came from the top table.
     */
    static int selectedRow = -1; //row highlighted in the summary table, -1 if none
    /**
     * Static Boolean that is true just after a row is marked and false once a mark is cleared,
     * read through getSelectionFlag.
     */
    static Boolean selectionFlag = false;//steuert, ob Zelle "ausgewählt" angezeigt wird
    JLabel lblFrais;
    JLabel lblFraisAn;
    JLabel lblFraisGestion;
   
    JLabel lblFraisTrade;
    JLabel lblPct20Perte;
    JLabel lblPctPerteMax;
    
    JLabel lblPerte;
    JLabel lblPerteAn;
    JLabel lblPerteMax;
    JLabel lblPerteTrade;
    JLabel lblSuivPerte;
    private JPanel pertePanel;
    private JPanel fraisPanel;
    JTable topTable;
    JTable bottomTable;
     private JTextField fraisField;
    private JTextField fraisAnField;
    private JTextField fraisTradeField;
    private JTextField pct20PerteField;
    private JTextField fraisGestionField;
    private JTextField pctPerteField;
    private JTextField pctPerteMaxField;
    private JTextField perteField;
    private JTextField perteAnField;
    private JTextField perteMaxField;
    private JTextField perteTradeField;
    private JTextField suivPerteField;
    private JTextField spareField;

    /**
     * Set only by the standalone launcher in main, where it holds the window that shows this
     * panel.
     */
    private static JFrame hostFrame;
    /**
     * When true, scaledFontSize and scaledSize return their argument unchanged; the launcher sets
     * it before building the panel because fonts are sized in the constructor.
     */
    static boolean useRawSizes = false;
    /**
     * One mutable constraints object reused for every add; setConstraints rewrites it before each
     * component is placed.
     */
    private GridBagConstraints gridConstraints;
    private JLabel lblFiller;
    /**
     * Passed as gridx, so despite its name it counts columns across a grid row, from 0 for the
     * first label to 7 for the last field.
     */
    private int gridRow = -1;
    /**
     * Passed as gridy, so it is the grid row; each sub-panel and the root panel restart it at 0.
     */
    private int cursorY = 0;
    /**
     * Top inset of fraisPanel in the root panel.
     */
    private final int GAP_LARGE = 15;
    /**
     * Top inset used by most cells.
     */
    private final int GAP_MEDIUM = 7;
    /**
     * Left inset of each value field and right inset of the bottom scroll pane.
     */
    private final int GAP_SMALL = 10;
    private final int GAP_TINY = 5;
    private Object placeholder = null;
    /**
     * Alias for this panel, used as the container for the two sub-panels, the two scroll panes and
     * the last filler label.
     */
    private JPanel rootPanel;

    /**
     * Builds the whole tab inline in a fixed order: allocate every component, style the Perte
     * group, style the Frais group, set up both tables, set tooltip timing, then place everything
     * on the grid. Allocation comes first because listeners, renderers and layout calls all
     * reference the fields. Fonts go through scaledFontSize, so useRawSizes must already hold its
     * final value when this runs.
     */
    public JPanelPortifOngletPerteGrid() {
        pertePanel = new JPanel();
        lblPerte = new JLabel();
        perteField = new JTextField();
        lblPerteAn = new JLabel();
        perteAnField = new JTextField();
        lblPerteMax = new JLabel();
        perteMaxField = new JTextField();
        lblSuivPerte = new JLabel();
        suivPerteField = new JTextField();
        lblPctPerte = new JLabel();
        
        pctPerteField = new JTextField();
        lblPct20Perte = new JLabel();
        
        pct20PerteField = new JTextField();
        lblPctPerteMax = new JLabel();
        pctPerteMaxField = new JTextField();
        lblPerteTrade = new JLabel();
       
        perteTradeField = new JTextField();

        fraisPanel = new JPanel();
        lblFrais = new JLabel();
        fraisField = new JTextField();
        lblFraisGestion = new JLabel();
        fraisGestionField = new JTextField();
        lblFraisAn = new JLabel();
        fraisAnField = new JTextField();
        lblFraisTrade = new JLabel();
        fraisTradeField = new JTextField();
        topTable = new JTable();
        bottomTable = new JTable();
         // Colours are read from static fields of BacktestAnalysisLoader at construction time;
         // reassigning those fields later doesn't recolour a panel that is already built.
         this.setBackground(BacktestAnalysisLoader.colorBeige);
        
        pertePanel.setBackground(BacktestAnalysisLoader.colorBeige);
        // Raised soft bevel drawn in sky blue, with a bold Tahoma title at the scaled size of 11,
        // in colorGrey70; the spaces around " Perte " keep the title text off the border line.
        pertePanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED, null, null, BacktestAnalysisLoader.colorSkyBlue, BacktestAnalysisLoader.colorSkyBlue),
                " Perte ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                new Font("Tahoma", Font.BOLD, scaledFontSize(11)), BacktestAnalysisLoader.colorGrey70));

        lblPerte.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        lblPerte.setText("Perte :");
        lblPerte.setToolTipText("Total des pertes");
        // Each label has its own listener class, which calls the matching highlight method on
        // mouse entry and the reset method on exit.
        lblPerte.addMouseListener(new PerteLabelListener(this));
        // Font style 0 is Font.PLAIN, the same style the labels use.
        perteField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        // 60 by 20 pixels is only the starting size; the field's weightx of 1.0 in the grid lets
        // it take extra width.
        perteField.setPreferredSize(new Dimension(60, 20));
        // A mouse click on the field doesn't pull keyboard focus to it.
        perteField.setRequestFocusEnabled(false);

        lblPerteAn.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
      
        lblPerteAn.setText("Perte/An :");
        lblPerteAn.setToolTipText("Perte annualisée par rapport au capital de départ");
        lblPerteAn.addMouseListener(new PerteAnLabelListener(this));
        perteAnField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        perteAnField.setPreferredSize(new Dimension(60, 20));
        perteAnField.setRequestFocusEnabled(false);

        lblPerteMax.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        
        lblPerteMax.setText("PerteMax :");
        lblPerteMax.setToolTipText("Perte maximale sur un trade perdant");
        lblPerteMax.addMouseListener(new PerteMaxLabelListener(this));
        perteMaxField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        perteMaxField.setPreferredSize(new Dimension(60, 20));
        perteMaxField.setRequestFocusEnabled(false);

        lblSuivPerte.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
       
        lblSuivPerte.setText("SuivPerte :");
        lblSuivPerte.setToolTipText("Nombre maximal de trades perdants consécutifs");
        lblSuivPerte.addMouseListener(new SuivPerteLabelListener(this));
        suivPerteField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        suivPerteField.setPreferredSize(new Dimension(60, 20));
        suivPerteField.setRequestFocusEnabled(false);

        lblPctPerte.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        
        lblPctPerte.setText("%Perte :");
        lblPctPerte.setToolTipText("Pertes par rapport au capital de départ");
        lblPctPerte.addMouseListener(new PctPerteLabelListener(this));
        pctPerteField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        pctPerteField.setPreferredSize(new Dimension(60, 20));
        pctPerteField.setRequestFocusEnabled(false);

        lblPct20Perte.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        lblPct20Perte.setText("%20Perte :");
        lblPct20Perte.setToolTipText("Part des 20% plus grosses pertes sur la totalité des pertes");
        lblPct20Perte.addMouseListener(new Pct20PerteLabelListener(this));
        pct20PerteField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        pct20PerteField.setPreferredSize(new Dimension(60, 20));
        pct20PerteField.setRequestFocusEnabled(false);

        lblPctPerteMax.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        lblPctPerteMax.setText("%PerteMax :");
        lblPctPerteMax.setToolTipText("Perte maximale par rapport au total des pertes");
        lblPctPerteMax.addMouseListener(new PctPerteMaxLabelListener(this));
        pctPerteMaxField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        pctPerteMaxField.setPreferredSize(new Dimension(60, 20));
        pctPerteMaxField.setRequestFocusEnabled(false);

        lblPerteTrade.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        
        lblPerteTrade.setText("PerteTrade :");
        lblPerteTrade.setToolTipText("%Perte par trade");
        lblPerteTrade.addMouseListener(new PerteTradeLabelListener(this));
        perteTradeField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        perteTradeField.setPreferredSize(new Dimension(60, 20));
        perteTradeField.setRequestFocusEnabled(false);

        // Value fields share one look: pale mint background, right-aligned text so figures line up
        // on the right edge, and a one-pixel empty border in place of the default text field
        // border.
        perteField.setBackground(BacktestAnalysisLoader.colorMintPale);
        perteField.setHorizontalAlignment(SwingConstants.RIGHT);
        perteField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        perteAnField.setBackground(BacktestAnalysisLoader.colorMintPale);
        perteAnField.setHorizontalAlignment(SwingConstants.RIGHT);
        perteAnField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        perteMaxField.setBackground(BacktestAnalysisLoader.colorMintPale);
        perteMaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        perteMaxField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        suivPerteField.setBackground(BacktestAnalysisLoader.colorMintPale);
        suivPerteField.setHorizontalAlignment(SwingConstants.RIGHT);
        suivPerteField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        perteTradeField.setBackground(BacktestAnalysisLoader.colorMintPale);
        perteTradeField.setHorizontalAlignment(SwingConstants.RIGHT);
        perteTradeField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        pctPerteField.setBackground(BacktestAnalysisLoader.colorMintPale);
        pctPerteField.setHorizontalAlignment(SwingConstants.RIGHT);
        pctPerteField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        pct20PerteField.setBackground(BacktestAnalysisLoader.colorMintPale);
        pct20PerteField.setHorizontalAlignment(SwingConstants.RIGHT);
        pct20PerteField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        pctPerteMaxField.setBackground(BacktestAnalysisLoader.colorMintPale);
        pctPerteMaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        pctPerteMaxField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        

     // The Frais group gets the same bevel, title font and colours as the Perte group, with the
     // title " Frais ".
     fraisPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        fraisPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED, null, null, BacktestAnalysisLoader.colorSkyBlue, BacktestAnalysisLoader.colorSkyBlue),
                " Frais ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                new Font("Tahoma", Font.BOLD, scaledFontSize(11)), BacktestAnalysisLoader.colorGrey70));

        lblFrais.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
      
        lblFrais.setText("Frais :");
        lblFrais.setToolTipText("Frais par rapport au capital de départ");
        // Hover colouring for the Frais label goes through FraisLabelListener, which calls
        // highlightFrais and resetFrais.
        lblFrais.addMouseListener(new FraisLabelListener(this));
        fraisField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        fraisField.setPreferredSize(new Dimension(60, 20));
        fraisField.setRequestFocusEnabled(false);

        lblFraisGestion.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
      
        // Default wording for this row; the version test below may replace it, so it must be set
        // before that test runs.
        lblFraisGestion.setText("FraisGestion :");
        lblFraisGestion.setToolTipText("Frais de gestion par rapport au capital de départ");
        lblFraisGestion.addMouseListener(new FraisGestionLabelListener(this));
        fraisGestionField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        fraisGestionField.setPreferredSize(new Dimension(60, 20));
        fraisGestionField.setRequestFocusEnabled(false);

        lblFraisAn.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        
        lblFraisAn.setText("Frais/An :");
        lblFraisAn.setToolTipText("Frais annualisés par rapport au capital de départ");
        lblFraisAn.addMouseListener(new FraisAnLabelListener(this));
        fraisAnField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        fraisAnField.setPreferredSize(new Dimension(60, 20));
        fraisAnField.setRequestFocusEnabled(false);

        lblFraisTrade.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
     
        lblFraisTrade.setText("FraisTrade :");
        lblFraisTrade.setToolTipText("%Frais par trade");
        lblFraisTrade.addMouseListener(new FraisTradeLabelListener(this));
        fraisTradeField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        fraisTradeField.setPreferredSize(new Dimension(60, 20));
        fraisTradeField.setRequestFocusEnabled(false);

        fraisField.setBackground(BacktestAnalysisLoader.colorMintPale);
        fraisField.setHorizontalAlignment(SwingConstants.RIGHT);
        fraisField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        // Both version strings go through parseVersion and are compared numerically. When the
        // loaded file sorts below "v1.1.0", this row is shown as "%Frais :" with the same tooltip
        // as the Frais row, which overrides the wording set above. The field itself and its
        // listener are unchanged either way.
        if (BacktestParamFile.parseVersion(BacktestAnalysisLoader.fileVersion) < BacktestParamFile.parseVersion("v1.1.0")) {
            lblFraisGestion.setText("%Frais :");
            lblFraisGestion.setToolTipText("Frais par rapport au capital de départ");
        }

        fraisGestionField.setBackground(BacktestAnalysisLoader.colorMintPale);
        fraisGestionField.setHorizontalAlignment(SwingConstants.RIGHT);
        fraisGestionField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        fraisAnField.setBackground(BacktestAnalysisLoader.colorMintPale);
        fraisAnField.setHorizontalAlignment(SwingConstants.RIGHT);
        fraisAnField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        fraisTradeField.setBackground(BacktestAnalysisLoader.colorMintPale);
        fraisTradeField.setHorizontalAlignment(SwingConstants.RIGHT);
        fraisTradeField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

     // fill up the first table pane of the transaction list
        lossModel = new LossTableModel();
        // The model is set before the table is wrapped in its scroll pane, so the header and
        // columns exist when the pane is built.
        topTable.setModel(lossModel);

        // No scrollbars in either direction; minimum size equals preferred size so GridBagLayout
        // can't squeeze the pane below 170 by 250 pixels when space runs short.
        topScrollPane = new JScrollPane(topTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        topScrollPane.setPreferredSize(new Dimension(170, 250));
        topScrollPane.setMinimumSize(new Dimension(170, 250));

        // Clicks select rows without moving keyboard focus to the table, and autoscrolling during
        // drags is off.
        topTable.setRequestFocusEnabled(false);
        topTable.setBackground(BacktestAnalysisLoader.colorBeige);
        topTable.setAutoscrolls(false);
        // A press anywhere in this table runs updateTopSelection, which marks a row of the summary
        // table.
        topTable.addMouseListener(new TopTableMouseAdapter(this));
        topScrollPane.setViewportView(topTable);
        // Installed as the default renderer for the String class, so it applies only to columns
        // whose model reports String as their column class.
        topCellRenderer = new DetailCellRenderer();
        // Class.forName("java.lang.String") yields String.class; a core class is always present,
        // so the empty catch only satisfies the checked exception.
        try {
            topTable.setDefaultRenderer(Class.forName("java.lang.String"), topCellRenderer);
        } catch (ClassNotFoundException e) {
        }
        
        // Both the table and its viewport get the beige background, so the area below the last row
        // matches the rows.
        topTable.setBackground(BacktestAnalysisLoader.colorBeige);
        topScrollPane.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
        // Grid lines are hidden here, yet the colour and the one-pixel spacing still leave a
        // one-pixel gap between cells.
        topTable.setShowHorizontalLines(false);
        topTable.setShowVerticalLines(false);
        topTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
        topTable.setIntercellSpacing(new java.awt.Dimension(1, 1));
        topHeaderRenderer = new SecondHeaderRenderer();
        // The header gets its own renderer; centring is set on the same renderer object
        // afterwards, which still takes effect because the header keeps a reference to it.
        topTable.getTableHeader().setDefaultRenderer(topHeaderRenderer);
        topHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        // fill up the bottom table pane of the transaction list
        summaryModel = new SummaryTableModel();

         // Unlike the top pane, this one shows a horizontal scrollbar when the columns are wider
         // than the pane; there is never a vertical scrollbar.
         bottomScrollPane = new JScrollPane(bottomTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        bottomScrollPane.setPreferredSize(new Dimension(170, 250));
        bottomScrollPane.setMinimumSize(new Dimension(170, 250));
        bottomTable.setModel(summaryModel);
        // The summary table never takes keyboard focus; its marked row is driven only by mouse
        // presses through BottomTableMouseAdapter.
        bottomTable.setFocusable(false);
        bottomTable.setRequestFocusEnabled(false);
        bottomTable.setBackground(BacktestAnalysisLoader.colorBeige);
        // This alignment is overwritten further down by RIGHT_ALIGNMENT, and the later value is
        // the one that stays.
        bottomTable.setAlignmentX(0.0F);
        bottomTable.addMouseListener(new BottomTableMouseAdapter(this));

        bottomScrollPane.setViewportView(bottomTable);
        // With auto-resize off, columns keep their own widths, including the minimum widths
        // applied in updateBottomSelection, instead of being squeezed into 170 pixels; the
        // horizontal scrollbar covers the overflow.
        bottomTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        bottomCellRenderer = new SummaryCellRenderer();
        try {
            bottomTable.setDefaultRenderer(Class.forName("java.lang.String"), bottomCellRenderer);
        } catch (ClassNotFoundException e) {
        }
        bottomTable.setBackground(BacktestAnalysisLoader.colorBeige);
        bottomScrollPane.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
        bottomTable.setShowHorizontalLines(false);
        // The summary table shows sky-blue vertical lines only, while the top table shows none.
        bottomTable.setShowVerticalLines(true);
        bottomTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
        bottomTable.setIntercellSpacing(new java.awt.Dimension(1, 1));
        bottomHeaderRenderer = new FirstHeaderRenderer();

        bottomTable.getTableHeader().setDefaultRenderer(bottomHeaderRenderer);
        bottomTable.setAlignmentX(Component.RIGHT_ALIGNMENT);
        bottomTable.setAlignmentY(Component.BOTTOM_ALIGNMENT);

        // Columns can't be dragged into a new order, so the view index used by
        // updateBottomSelection's getColumn calls always names the same model column.
        bottomTable.getTableHeader().setReorderingAllowed(false);
        bottomHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);

         // ToolTipManager is one shared instance for the whole application, so these delays (8000
         // ms before a tip hides, 60 ms before it first shows, 40 ms to reshow) apply to every
         // tooltip, not just this panel's. The labels already register themselves when their
         // tooltip text is set.
         ToolTipManager.sharedInstance().registerComponent(pertePanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        // Registers the Frais panel; the delay values repeat the ones set just above, so the
        // shared settings end the same.
        ToolTipManager.sharedInstance().registerComponent(fraisPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        // Layout starts here; this panel gets a GridBagLayout, while the sub-panels receive theirs
        // from addToGrid on their first add.
        this.rootPanel = this;
        rootPanel.setLayout(new GridBagLayout());
        // Horizontal fill stretches each component to the width of its cell but keeps its
        // preferred height; no internal padding is added.
        gridConstraints = new GridBagConstraints();
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.ipadx = 0;
        gridConstraints.ipady = 0;
        gridConstraints.gridwidth = 1;

        // Frais group, one grid row: label and field pairs take columns 0 to 7, for example
        // lblFrais at (0,0), fraisField at (1,0), and fraisTradeField at (7,0).
        gridRow = 0;
        cursorY = 0;
        // Labels get weightx 0 and a left inset of 20, so they keep their text width and leave a
        // gap after the previous field.
        setConstraints(gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(fraisPanel, lblFrais);
        // Fields get weightx 1.0, so extra width is split among the fields, with a left inset of
        // 10 from their label.
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(fraisPanel, fraisField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(fraisPanel, lblFraisGestion);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(fraisPanel, fraisGestionField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(fraisPanel, lblFraisAn);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(fraisPanel, fraisAnField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(fraisPanel, lblFraisTrade);
        // The last field gets a right inset of 20. Its gridwidth is set to REMAINDER after
        // setConstraints because setConstraints resets gridwidth to 1.
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 20);
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(fraisPanel, fraisTradeField);

        // An empty label in column 0 of the next grid row adds a 7-pixel top inset below the
        // fields. The PAGE_END anchor set here is not reset by setConstraints, so it stays in
        // effect for every later add in this constructor.
        gridRow = 0;
        setConstraints(gridRow, ++cursorY, 0.0, 0.0, GAP_MEDIUM, 0, 0, 0);
        gridConstraints.anchor = GridBagConstraints.PAGE_END;
        lblFiller = new JLabel();
        addToGrid(fraisPanel, lblFiller);
        
        // Perte group, two grid rows of four pairs each: Perte, Perte/An, PerteMax and PerteTrade
        // on row 0.
        gridRow = 0;
        cursorY = 0;
        setConstraints(gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(pertePanel, lblPerte);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(pertePanel, perteField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(pertePanel, lblPerteAn);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(pertePanel, perteAnField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(pertePanel, lblPerteMax);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(pertePanel, perteMaxField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(pertePanel, lblPerteTrade);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 20);
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(pertePanel, perteTradeField);

        // The column count goes back to 0 and the grid row advances to 1 for %Perte, %20Perte,
        // %PerteMax and SuivPerte.
        gridRow = 0;
        cursorY++;
        setConstraints(gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(pertePanel, lblPctPerte);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(pertePanel, pctPerteField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(pertePanel, lblPct20Perte);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(pertePanel, pct20PerteField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(pertePanel, lblPctPerteMax);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(pertePanel, pctPerteMaxField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(pertePanel, lblSuivPerte);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 20);
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(pertePanel, suivPerteField);

        // The filler sits on grid row 2, below both rows of fields.
        gridRow = 0;
        setConstraints(gridRow, ++cursorY, 0.0, 0.0, GAP_MEDIUM, 0, 0, 0);
        gridConstraints.anchor = GridBagConstraints.PAGE_END;
        lblFiller = new JLabel();
        addToGrid(pertePanel, lblFiller);
        
        
        
        
        
        // Root grid: fraisPanel on row 0, pertePanel on row 1, the two scroll panes side by side
        // on row 2, and a filler on row 3.
        gridRow = 0;
        cursorY = 0;
        // Spanning every column with weightx 1.0, the Frais group stretches across the panel, 15
        // pixels from the top, 10 from the left and right edges.
        setConstraints(gridRow, cursorY, 1.0, 0.0, GAP_LARGE, GAP_SMALL, 0, 10);
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(rootPanel, fraisPanel);

        gridRow = 0;
        cursorY++;
        setConstraints(gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 10);
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(rootPanel, pertePanel);

        gridRow = 0;
        cursorY++;
        setConstraints(gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        // The top pane sits at column 0 with weightx 0, so it keeps its 170-pixel width.
        addToGrid(rootPanel, topScrollPane);
        // The bottom pane at column 1 takes weightx 1.0, so it absorbs any extra width; its left
        // inset is 0 and its right inset is 10.
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, 0, 0, GAP_SMALL);
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(rootPanel, bottomScrollPane);

        gridRow = 0;
        // The last filler on row 3 adds 30 pixels of space below the tables.
        setConstraints(gridRow, ++cursorY, 0.0, 0.0, 30, 0, 0, 0);
        gridConstraints.anchor = GridBagConstraints.PAGE_END;
        lblFiller = new JLabel();
        addToGrid(rootPanel, lblFiller);
         rootPanel.setVisible(true);
    }

    /**
     * Returns the shared marked summary row, or -1 when none is marked; static, so it can be read
     * without a reference to a panel.
     */
    public static int getSelectedRow() {
        return selectedRow;
    }

    /**
     * Returns the shared flag that is true right after a row is marked and false after a mark is
     * cleared.
     */
    public static Boolean getSelectionFlag() {
        return selectionFlag;
    }

    /**
     * Builds the same components with the same styling as the constructor, but hands placement to
     * buildLayout, which splits the grid work into layoutFraisPanel, layoutPertePanel and
     * layoutRootPanel. It assigns a new object to every component field.
     */
    private void initComponents() {
        pertePanel = new JPanel();
        lblPerte = new JLabel();
        perteField = new JTextField();
        lblPerteAn = new JLabel();
        perteAnField = new JTextField();
        lblPerteMax = new JLabel();
        perteMaxField = new JTextField();
        lblSuivPerte = new JLabel();
        suivPerteField = new JTextField();
        lblPctPerte = new JLabel();
        pctPerteField = new JTextField();
        lblPct20Perte = new JLabel();
        pct20PerteField = new JTextField();
        lblPctPerteMax = new JLabel();
        pctPerteMaxField = new JTextField();
        lblPerteTrade = new JLabel();
        perteTradeField = new JTextField();

        fraisPanel = new JPanel();
        lblFrais = new JLabel();
        fraisField = new JTextField();
        lblFraisGestion = new JLabel();
        fraisGestionField = new JTextField();
        lblFraisAn = new JLabel();
        fraisAnField = new JTextField();
        lblFraisTrade = new JLabel();
        fraisTradeField = new JTextField();
        topTable = new JTable();
        bottomTable = new JTable();
        setBackground(BacktestAnalysisLoader.colorBeige);

        pertePanel.setBackground(BacktestAnalysisLoader.colorBeige);
        pertePanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED, null, null, BacktestAnalysisLoader.colorSkyBlue, BacktestAnalysisLoader.colorSkyBlue),
                " Perte ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                new Font("Tahoma", Font.BOLD, scaledFontSize(11)), BacktestAnalysisLoader.colorGrey70));

        lblPerte.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        lblPerte.setText("Perte :");
        lblPerte.setToolTipText("Total des pertes");
        lblPerte.addMouseListener(new PerteLabelListener(this));
        perteField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        perteField.setPreferredSize(new Dimension(60, 20));
        perteField.setRequestFocusEnabled(false);

        lblPerteAn.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        lblPerteAn.setText("Perte/An :");
        lblPerteAn.setToolTipText("Perte annualisée par rapport au capital de départ");
        lblPerteAn.addMouseListener(new PerteAnLabelListener(this));
        perteAnField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        perteAnField.setPreferredSize(new Dimension(60, 20));
        perteAnField.setRequestFocusEnabled(false);

        lblPerteMax.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        lblPerteMax.setText("PerteMax :");
        lblPerteMax.setToolTipText("Perte maximale sur un trade perdant");
        lblPerteMax.addMouseListener(new PerteMaxLabelListener(this));
        perteMaxField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        perteMaxField.setPreferredSize(new Dimension(60, 20));
        perteMaxField.setRequestFocusEnabled(false);

        lblSuivPerte.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        lblSuivPerte.setText("SuivPerte :");
        lblSuivPerte.setToolTipText("Nombre maximal de trades perdants consécutifs");
        lblSuivPerte.addMouseListener(new SuivPerteLabelListener(this));
        suivPerteField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        suivPerteField.setPreferredSize(new Dimension(60, 20));
        suivPerteField.setRequestFocusEnabled(false);

        lblPctPerte.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        lblPctPerte.setText("%Perte :");
        lblPctPerte.setToolTipText("Pertes par rapport au capital de départ");
        lblPctPerte.addMouseListener(new PctPerteLabelListener(this));
        pctPerteField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        pctPerteField.setPreferredSize(new Dimension(60, 20));
        pctPerteField.setRequestFocusEnabled(false);

        lblPct20Perte.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        lblPct20Perte.setText("%20Perte :");
        lblPct20Perte.setToolTipText("Part des 20% plus grosses pertes sur la totalité des pertes");
        lblPct20Perte.addMouseListener(new Pct20PerteLabelListener(this));
        pct20PerteField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        pct20PerteField.setPreferredSize(new Dimension(60, 20));
        pct20PerteField.setRequestFocusEnabled(false);

        lblPctPerteMax.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        lblPctPerteMax.setText("%PerteMax :");
        lblPctPerteMax.setToolTipText("Perte maximale par rapport au total des pertes");
        lblPctPerteMax.addMouseListener(new PctPerteMaxLabelListener(this));
        pctPerteMaxField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        pctPerteMaxField.setPreferredSize(new Dimension(60, 20));
        pctPerteMaxField.setRequestFocusEnabled(false);

        lblPerteTrade.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        lblPerteTrade.setText("PerteTrade :");
        lblPerteTrade.setToolTipText("%Perte par trade");
        lblPerteTrade.addMouseListener(new PerteTradeLabelListener(this));
        perteTradeField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        perteTradeField.setPreferredSize(new Dimension(60, 20));
        perteTradeField.setRequestFocusEnabled(false);

        perteField.setBackground(BacktestAnalysisLoader.colorMintPale);
        perteField.setHorizontalAlignment(SwingConstants.RIGHT);
        perteField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        perteAnField.setBackground(BacktestAnalysisLoader.colorMintPale);
        perteAnField.setHorizontalAlignment(SwingConstants.RIGHT);
        perteAnField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        perteMaxField.setBackground(BacktestAnalysisLoader.colorMintPale);
        perteMaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        perteMaxField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        suivPerteField.setBackground(BacktestAnalysisLoader.colorMintPale);
        suivPerteField.setHorizontalAlignment(SwingConstants.RIGHT);
        suivPerteField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        pctPerteField.setBackground(BacktestAnalysisLoader.colorMintPale);
        pctPerteField.setHorizontalAlignment(SwingConstants.RIGHT);
        pctPerteField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        pct20PerteField.setBackground(BacktestAnalysisLoader.colorMintPale);
        pct20PerteField.setHorizontalAlignment(SwingConstants.RIGHT);
        pct20PerteField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        pctPerteMaxField.setBackground(BacktestAnalysisLoader.colorMintPale);
        pctPerteMaxField.setHorizontalAlignment(SwingConstants.RIGHT);
        pctPerteMaxField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        perteTradeField.setBackground(BacktestAnalysisLoader.colorMintPale);
        perteTradeField.setHorizontalAlignment(SwingConstants.RIGHT);
        perteTradeField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        fraisPanel.setBackground(BacktestAnalysisLoader.colorBeige);
        fraisPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED, null, null, BacktestAnalysisLoader.colorSkyBlue, BacktestAnalysisLoader.colorSkyBlue),
                " Frais ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                new Font("Tahoma", Font.BOLD, scaledFontSize(11)), BacktestAnalysisLoader.colorGrey70));

        lblFrais.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        lblFrais.setText("Frais :");
        lblFrais.setToolTipText("Frais par rapport au capital de départ");
        lblFrais.addMouseListener(new FraisLabelListener(this));
        fraisField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        fraisField.setPreferredSize(new Dimension(60, 20));
        fraisField.setRequestFocusEnabled(false);

        lblFraisGestion.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        lblFraisGestion.setText("FraisGestion :");
        lblFraisGestion.setToolTipText("Frais de gestion par rapport au capital de départ");
        lblFraisGestion.addMouseListener(new FraisGestionLabelListener(this));
        fraisGestionField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        fraisGestionField.setPreferredSize(new Dimension(60, 20));
        fraisGestionField.setRequestFocusEnabled(false);

        lblFraisAn.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        lblFraisAn.setText("Frais/An :");
        lblFraisAn.setToolTipText("Frais annualisés par rapport au capital de départ");
        lblFraisAn.addMouseListener(new FraisAnLabelListener(this));
        fraisAnField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        fraisAnField.setPreferredSize(new Dimension(60, 20));
        fraisAnField.setRequestFocusEnabled(false);

        lblFraisTrade.setFont(new Font("Tahoma", Font.PLAIN, scaledFontSize(11)));
        lblFraisTrade.setText("FraisTrade :");
        lblFraisTrade.setToolTipText("%Frais par trade");
        lblFraisTrade.addMouseListener(new FraisTradeLabelListener(this));
        fraisTradeField.setFont(new Font("Tahoma", 0, scaledFontSize(11)));
        fraisTradeField.setPreferredSize(new Dimension(60, 20));
        fraisTradeField.setRequestFocusEnabled(false);

        fraisField.setBackground(BacktestAnalysisLoader.colorMintPale);
        fraisField.setHorizontalAlignment(SwingConstants.RIGHT);
        fraisField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        // Same version-dependent relabelling as in the constructor; it must come after the default
        // FraisGestion wording so that the default doesn't overwrite it.
        if (BacktestParamFile.parseVersion(BacktestAnalysisLoader.fileVersion) < BacktestParamFile.parseVersion("v1.1.0")) {
            lblFraisGestion.setText("%Frais :");
            lblFraisGestion.setToolTipText("Frais par rapport au capital de départ");
        }

        fraisGestionField.setBackground(BacktestAnalysisLoader.colorMintPale);
        fraisGestionField.setHorizontalAlignment(SwingConstants.RIGHT);
        fraisGestionField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        fraisAnField.setBackground(BacktestAnalysisLoader.colorMintPale);
        fraisAnField.setHorizontalAlignment(SwingConstants.RIGHT);
        fraisAnField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        fraisTradeField.setBackground(BacktestAnalysisLoader.colorMintPale);
        fraisTradeField.setHorizontalAlignment(SwingConstants.RIGHT);
        fraisTradeField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        // A new LossTableModel and SummaryTableModel are created here, so the tables start with
        // fresh models.
        lossModel = new LossTableModel();
        topTable.setModel(lossModel);

        topScrollPane = new JScrollPane(topTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        topScrollPane.setPreferredSize(new Dimension(170, 250));
        topScrollPane.setMinimumSize(new Dimension(170, 250));

        topTable.setRequestFocusEnabled(false);
        topTable.setBackground(BacktestAnalysisLoader.colorBeige);
        topTable.setAutoscrolls(false);
        topTable.addMouseListener(new TopTableMouseAdapter(this));
        topScrollPane.setViewportView(topTable);
        topCellRenderer = new DetailCellRenderer();
        try {
            topTable.setDefaultRenderer(Class.forName("java.lang.String"), topCellRenderer);
        } catch (ClassNotFoundException e) {
        }

        topTable.setBackground(BacktestAnalysisLoader.colorBeige);
        topScrollPane.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
        topTable.setShowHorizontalLines(false);
        topTable.setShowVerticalLines(false);
        topTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
        topTable.setIntercellSpacing(new java.awt.Dimension(1, 1));
        topHeaderRenderer = new SecondHeaderRenderer();
        topTable.getTableHeader().setDefaultRenderer(topHeaderRenderer);
        topHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        summaryModel = new SummaryTableModel();

        bottomScrollPane = new JScrollPane(bottomTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        bottomScrollPane.setPreferredSize(new Dimension(170, 250));
        bottomScrollPane.setMinimumSize(new Dimension(170, 250));
        bottomTable.setModel(summaryModel);
        bottomTable.setFocusable(false);
        bottomTable.setRequestFocusEnabled(false);
        bottomTable.setBackground(BacktestAnalysisLoader.colorBeige);
        bottomTable.setAlignmentX(0.0F);
        bottomTable.addMouseListener(new BottomTableMouseAdapter(this));

        bottomScrollPane.setViewportView(bottomTable);
        bottomTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        bottomCellRenderer = new SummaryCellRenderer();
        try {
            bottomTable.setDefaultRenderer(Class.forName("java.lang.String"), bottomCellRenderer);
        } catch (ClassNotFoundException e) {
        }
        bottomTable.setBackground(BacktestAnalysisLoader.colorBeige);
        bottomScrollPane.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
        bottomTable.setShowHorizontalLines(false);
        bottomTable.setShowVerticalLines(true);
        bottomTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
        bottomTable.setIntercellSpacing(new java.awt.Dimension(1, 1));
        bottomHeaderRenderer = new FirstHeaderRenderer();

        bottomTable.getTableHeader().setDefaultRenderer(bottomHeaderRenderer);
        bottomTable.setAlignmentX(Component.RIGHT_ALIGNMENT);
        bottomTable.setAlignmentY(Component.BOTTOM_ALIGNMENT);

        bottomTable.getTableHeader().setReorderingAllowed(false);
        bottomHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        // Tooltip delays go to the shared ToolTipManager here too, with the same values as in the
        // constructor.
        ToolTipManager.sharedInstance().registerComponent(pertePanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        ToolTipManager.sharedInstance().registerComponent(fraisPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        // Placement must come last, after every component and scroll pane above exists, because
        // the layout methods add those fields to containers.
        buildLayout();
    }

    
    /**
     * Tints the Frais label orange while the mouse is over it; FraisLabelListener calls this on
     * entry and resetFrais on exit.
     */
    private void highlightFrais() {
        lblFrais.setForeground(BacktestAnalysisLoader.colorOrange);
    }

    /**
     * Restores black when the mouse leaves; the label stays black until the next entry.
     */
    private void resetFrais() {
        lblFrais.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    /**
     * Colours the label whatever its text, so the "%Frais :" wording used for files older than
     * v1.1.0 is highlighted the same way.
     */
    private void highlightFraisGestion() {

        lblFraisGestion.setForeground(BacktestAnalysisLoader.colorOrange);

    }

    private void resetFraisGestion() {
        lblFraisGestion.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightFraisAn() {

        lblFraisAn.setForeground(BacktestAnalysisLoader.colorOrange);

    }

    private void resetFraisAn() {
        lblFraisAn.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightFraisTrade() {

        lblFraisTrade.setForeground(BacktestAnalysisLoader.colorOrange);

    }

    private void resetFraisTrade() {
        lblFraisTrade.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    /**
     * The Perte-group methods follow the same pairing: each highlight sets colorOrange and each
     * reset sets colorBlack, on one label only.
     */
    private void highlightPerte() {

        lblPerte.setForeground(BacktestAnalysisLoader.colorOrange);

    }

    private void resetPerte() {
        lblPerte.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightPerteAn() {

        lblPerteAn.setForeground(BacktestAnalysisLoader.colorOrange);

    }

    private void resetPerteAn() {
        lblPerteAn.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightPerteMax() {

        lblPerteMax.setForeground(BacktestAnalysisLoader.colorOrange);

    }

    private void resetPerteMax() {
        lblPerteMax.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightSuivPerte() {

        lblSuivPerte.setForeground(BacktestAnalysisLoader.colorOrange);

    }

    private void resetSuivPerte() {
        lblSuivPerte.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    /**
     * The percentage labels on the second Perte row use the same orange and black pair as the
     * first row.
     */
    private void highlightPctPerte() {

        lblPctPerte.setForeground(BacktestAnalysisLoader.colorOrange);

    }

    private void resetPctPerte() {
        lblPctPerte.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightPct20Perte() {

        lblPct20Perte.setForeground(BacktestAnalysisLoader.colorOrange);

    }

    private void resetPct20Perte() {
        lblPct20Perte.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightPctPerteMax() {

        lblPctPerteMax.setForeground(BacktestAnalysisLoader.colorOrange);

    }

    private void resetPctPerteMax() {
        lblPctPerteMax.setForeground(BacktestAnalysisLoader.colorBlack);
    }

    private void highlightPerteTrade() {

        lblPerteTrade.setForeground(BacktestAnalysisLoader.colorOrange);

    }

    private void resetPerteTrade() {
        lblPerteTrade.setForeground(BacktestAnalysisLoader.colorBlack);
    }

   
   

    /**
     * Maps a press in the loss table onto the summary table: top row n marks summary row n-1,
     * while top row 0 or no selection clears the mark. Example: with nothing marked, pressing top
     * row 3 sets selectedRow to 2 and repaints it marked. Pressing row 3 again finds selectedRow
     * already 2, so the else branch clears it to -1, making a second press a toggle.
     */
    private void updateTopSelection() {
        //korrekte Zellenmarkierung sicherstellen:
        if (selectedRow != -1) {//vorherige Zeile demarkieren 
            // The flag is cleared before the repaint event so the old row redraws unmarked,
            // whether or not a different row is marked next.
            selectionFlag = false;
            summaryModel.fireTableRowsUpdated(selectedRow, selectedRow);
        }
        // getSelectedRow returns -1 when nothing is selected, which fails the greater-than-zero
        // test just as row 0 does, so both cases clear the mark.
        if (topTable.getSelectedRow() > 0 && selectedRow != topTable.getSelectedRow() - 1) {
            //aktuelle Zellen markieren:
            selectionFlag = true;
            // The offset of one lines top row 1 up with summary row 0.
            selectedRow = topTable.getSelectedRow() - 1;
            summaryModel.fireTableRowsUpdated(selectedRow, selectedRow);

        } else {
            // No repaint is fired here; any previously marked row was already repainted without
            // its mark above.
            selectedRow = -1;
        }
    }

    /**
     * Runs on each press in the summary table: first it applies minimum column widths, then it
     * moves the mark to the pressed row, or clears it when the marked row is pressed again. There
     * is no offset here, so summary row n is marked as row n.
     */
    private void updateBottomSelection() {
        // Guards the column model and selection calls below against a null table.
        if (bottomTable == null) {
            return;
        }

        //Spaltenbreiten setzen
        AppState.loopIndex = 0;
        // The loop counter is the static AppState.loopIndex rather than a local, so its value is
        // shared with any other code using it and is left equal to baseYearOffset afterwards. Each
        // of the first baseYearOffset columns gets a minimum width of maxRows pixels, reapplied on
        // every press; with baseYearOffset 3, columns 0, 1 and 2 are set. If baseYearOffset
        // exceeds the column count, getColumn throws ArrayIndexOutOfBoundsException.
        while (AppState.loopIndex < BacktestAnalysisLoader.baseYearOffset) {
            bottomTable.getColumnModel().getColumn(AppState.loopIndex).setMinWidth(BacktestAnalysisLoader.maxRows);
            AppState.loopIndex++;
        }
        //korrekte Zellenmarkierung sicherstellen:
        if (selectedRow != -1) {//vorherige Zeile demarkieren 
            // As in the top-table handler, the old row is repainted with the flag already cleared.
            selectionFlag = false;
            summaryModel.fireTableRowsUpdated
            		(
            				selectedRow,
            				selectedRow
            		);
        }
        // With nothing selected, getSelectedRow is -1. If a row is marked, that differs from
        // selectedRow and takes this branch with -1; if none is marked, both are -1 and the else
        // branch keeps -1.
        if (selectedRow != bottomTable.getSelectedRow()) {
            //aktuelle Zellen markieren:
            selectionFlag = true;
            selectedRow = bottomTable.getSelectedRow();
            summaryModel.fireTableRowsUpdated(
            		selectedRow, 
            		selectedRow
            		);
        } else {
            // Pressing the already marked row clears the mark, so repeated presses alternate
            // between marked and unmarked.
            selectedRow = -1;
        }
    }

    

   

   

 

    /**
     * Returns the field beside "Frais :". No code in this class writes any value field, so their
     * text is filled from outside through these getters.
     */
    public final JTextField getLabel() {
        return fraisField;
    }
    
     /**
      * Returns the field beside "Frais/An :".
      */
     public final JTextField getPercentF() {
        return fraisAnField;
    }
     
     /**
      * Returns the field beside "FraisTrade :".
      */
     public final JTextField getPercentH() {
        return fraisTradeField;
    }
     
     /**
      * Returns the field beside "%20Perte :".
      */
     public final JTextField getPercentI() {
        return pct20PerteField;
    }
     
     /**
      * Returns the field beside the FraisGestion label, which reads "%Frais :" when the loaded
      * file is older than v1.1.0.
      */
     public final JTextField getVersionedValue() {
        return fraisGestionField;
    }
     
     /**
      * Returns the field beside "%Perte :".
      */
     public final JTextField getPercentC() {
        return pctPerteField;
    }
     
     /**
      * Returns the field beside "%PerteMax :".
      */
     public final JTextField getPercentL() {
        return pctPerteMaxField;
    }

   
     
      /**
       * Returns the field beside "Perte :".
       */
      public final JTextField getCode() {
        return perteField;
    }
      
       /**
        * Returns the field beside "Perte/An :".
        */
       public final JTextField getPercentE() {
        return perteAnField;
    }
       
        /**
         * Returns the field beside "PerteMax :".
         */
        public final JTextField getAmountK() {
        return perteMaxField;
    }
        
         /**
          * Returns the field beside "PerteTrade :".
          */
         public final JTextField getPercentG() {
        return perteTradeField;
    }
         
          /**
           * Returns the field beside "SuivPerte :".
           */
          public final JTextField getAmountJ() {
        return suivPerteField;
    }

    

    /**
     * Summary table, backed by summaryModel; the static selectedRow refers to its rows.
     */
    public final JTable getBottomTable() {
        return bottomTable;
    }

    /**
     * Loss table, backed by lossModel; its row n is tied to summary row n-1 when a row is pressed.
     */
    public final JTable getTopTable() {
        return topTable;
    }

    /**
     * Schedules construction on the event dispatch thread, where Swing components are meant to be
     * created.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new AppStartupRunnable());
    }

    /**
     * Installs a GridBagLayout when the container has another layout, such as a fresh JPanel's
     * FlowLayout, then adds the component with the shared constraints. GridBagLayout keeps its own
     * copy of the constraints passed to add, so rewriting gridConstraints afterwards doesn't move
     * components already placed.
     */
    private void addToGrid(Container container, Component component) {
        if (!(container.getLayout() instanceof GridBagLayout)) {
            container.setLayout(new GridBagLayout());
        }
        container.add(component, gridConstraints);
    }

    // the bottom inset and weighty are always 0
    private void setConstraints(int gridx, int gridy, double weightx, double weighty, int top, int left, int bottom, int right) {
        // Overwrites position, horizontal weight and insets on the shared object, and resets
        // gridwidth to 1, so callers that need REMAINDER must set it after this call. Anchor, fill
        // and padding are left as they were, so a PAGE_END anchor set for a filler stays for later
        // adds. Example: (3, 0, 1.0, 0.0, 7, 10, 0, 0) puts a field in column 3 of grid row 0 with
        // top inset 7 and left inset 10.
        gridConstraints.gridx = gridx;
        gridConstraints.gridy = gridy;
        gridConstraints.weightx = weightx;
        gridConstraints.weighty = 0.0;
        gridConstraints.insets = new Insets(top, left, 0, right);
        gridConstraints.gridwidth = 1;
    }

    /**
     * Returns l unchanged when useRawSizes is set, so scaledFontSize(11) gives 11 in the
     * standalone launch; otherwise the size comes from AppState.scaleWithB. The flag is read at
     * each call, so its value when a font is created is what counts.
     */
    private static int scaledFontSize(int l) {
        return useRawSizes ? l : AppState.scaleWithB(l);
    }

    /**
     * Same switch as scaledFontSize, delegating to AppState.scaleWithC when useRawSizes is false.
     */
    private static int scaledSize(int l) {
        return useRawSizes ? l : AppState.scaleWithC(l);
    }

    /**
     * A fresh object puts anchor back to CENTER and clears any weights and insets before a layout
     * pass; every component is then stretched to its cell width and none gets internal padding.
     */
    private void initGridConstraints() {
        gridConstraints = new GridBagConstraints();
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.ipadx = 0;
        gridConstraints.ipady = 0;
        gridConstraints.gridwidth = 1;
    }

    /**
     * The root panel gets its GridBagLayout first, and the two sub-panels are filled before they
     * are added to the root; every layout method relies on gridConstraints being initialised here
     * first.
     */
    private void buildLayout() {
        rootPanel = this;
        rootPanel.setLayout(new GridBagLayout());
        initGridConstraints();
        layoutFraisPanel();
        layoutPertePanel();
        layoutRootPanel();
        rootPanel.setVisible(true);
    }

    /**
     * Places fraisPanel on grid row 0, pertePanel on row 1, topScrollPane at column 0 and
     * bottomScrollPane at column 1 of row 2, and a filler on row 3, with the same insets and
     * weights as the constructor.
     */
    private void layoutRootPanel() {
        gridRow = 0;
        cursorY = 0;
        setConstraints(gridRow, cursorY, 1.0, 0.0, GAP_LARGE, GAP_SMALL, 0, 10);
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(rootPanel, fraisPanel);

        gridRow = 0;
        cursorY++;
        setConstraints(gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 10);
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(rootPanel, pertePanel);

        gridRow = 0;
        cursorY++;
        setConstraints(gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(rootPanel, topScrollPane);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, 0, 0, GAP_SMALL);
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(rootPanel, bottomScrollPane);

        gridRow = 0;
        setConstraints(gridRow, ++cursorY, 0.0, 0.0, 30, 0, 0, 0);
        // The PAGE_END anchor is set after setConstraints and stays on the shared object, since no
        // later call resets it.
        gridConstraints.anchor = GridBagConstraints.PAGE_END;
        lblFiller = new JLabel();
        addToGrid(rootPanel, lblFiller);
    }

    /**
     * One grid row of four label and field pairs in columns 0 to 7, with fraisTradeField closing
     * the row, then a filler label on row 1.
     */
    private void layoutFraisPanel() {
        gridRow = 0;
        cursorY = 0;
        setConstraints(gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(fraisPanel, lblFrais);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(fraisPanel, fraisField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(fraisPanel, lblFraisGestion);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(fraisPanel, fraisGestionField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(fraisPanel, lblFraisAn);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(fraisPanel, fraisAnField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(fraisPanel, lblFraisTrade);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 20);
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(fraisPanel, fraisTradeField);

        gridRow = 0;
        setConstraints(gridRow, ++cursorY, 0.0, 0.0, GAP_MEDIUM, 0, 0, 0);
        // This anchor is still in effect when layoutPertePanel runs next, because setConstraints
        // leaves anchor alone.
        gridConstraints.anchor = GridBagConstraints.PAGE_END;
        lblFiller = new JLabel();
        addToGrid(fraisPanel, lblFiller);
    }

    /**
     * Two grid rows of four pairs each, with perteTradeField closing row 0 and suivPerteField
     * closing row 1, then a filler label on row 2.
     */
    private void layoutPertePanel() {
        gridRow = 0;
        cursorY = 0;
        setConstraints(gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(pertePanel, lblPerte);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(pertePanel, perteField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(pertePanel, lblPerteAn);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(pertePanel, perteAnField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(pertePanel, lblPerteMax);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(pertePanel, perteMaxField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(pertePanel, lblPerteTrade);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 20);
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(pertePanel, perteTradeField);

        gridRow = 0;
        cursorY++;
        setConstraints(gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(pertePanel, lblPctPerte);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(pertePanel, pctPerteField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(pertePanel, lblPct20Perte);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(pertePanel, pct20PerteField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(pertePanel, lblPctPerteMax);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 0);
        addToGrid(pertePanel, pctPerteMaxField);

        setConstraints(++gridRow, cursorY, 0.0, 0.0, GAP_MEDIUM, 20, 0, 0);
        addToGrid(pertePanel, lblSuivPerte);
        setConstraints(++gridRow, cursorY, 1.0, 0.0, GAP_MEDIUM, GAP_SMALL, 0, 20);
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToGrid(pertePanel, suivPerteField);

        gridRow = 0;
        setConstraints(gridRow, ++cursorY, 0.0, 0.0, GAP_MEDIUM, 0, 0, 0);
        gridConstraints.anchor = GridBagConstraints.PAGE_END;
        lblFiller = new JLabel();
        addToGrid(pertePanel, lblFiller);
    }
    

    /**
     * Listeners des libellés : orange au survol, noir à la sortie.
     */
    private static class PerteLabelListener extends java.awt.event.MouseAdapter {

        /**
         * The listener is a static nested class with an explicit panel reference; being nested, it
         * can still call the panel's private highlight and reset methods.
         */
        private final JPanelPortifOngletPerteGrid adaptee;

        PerteLabelListener(JPanelPortifOngletPerteGrid adaptee) {
            this.adaptee = adaptee;
        }

        /**
         * Pointer entry colours the Perte label orange; exit sets it back to black.
         */
        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightPerte();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetPerte();
        }
    }

    /**
     * Same pattern for the Perte/An label, calling highlightPerteAn and resetPerteAn.
     */
    private static class PerteAnLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletPerteGrid adaptee;

        PerteAnLabelListener(JPanelPortifOngletPerteGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightPerteAn();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetPerteAn();
        }
    }

    /**
     * Same pattern for the PerteMax label.
     */
    private static class PerteMaxLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletPerteGrid adaptee;

        PerteMaxLabelListener(JPanelPortifOngletPerteGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightPerteMax();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetPerteMax();
        }
    }

    /**
     * Same pattern for the SuivPerte label on the second Perte row.
     */
    private static class SuivPerteLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletPerteGrid adaptee;

        SuivPerteLabelListener(JPanelPortifOngletPerteGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightSuivPerte();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetSuivPerte();
        }
    }

    /**
     * Same pattern for the %Perte label.
     */
    private static class PctPerteLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletPerteGrid adaptee;

        PctPerteLabelListener(JPanelPortifOngletPerteGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightPctPerte();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetPctPerte();
        }
    }

    /**
     * Same pattern for the %20Perte label.
     */
    private static class Pct20PerteLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletPerteGrid adaptee;

        Pct20PerteLabelListener(JPanelPortifOngletPerteGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightPct20Perte();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetPct20Perte();
        }
    }

    /**
     * Same pattern for the %PerteMax label.
     */
    private static class PctPerteMaxLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletPerteGrid adaptee;

        PctPerteMaxLabelListener(JPanelPortifOngletPerteGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightPctPerteMax();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetPctPerteMax();
        }
    }

    /**
     * Same pattern for the PerteTrade label.
     */
    private static class PerteTradeLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletPerteGrid adaptee;

        PerteTradeLabelListener(JPanelPortifOngletPerteGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightPerteTrade();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetPerteTrade();
        }
    }

    /**
     * Same pattern for the Frais label.
     */
    private static class FraisLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletPerteGrid adaptee;

        FraisLabelListener(JPanelPortifOngletPerteGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightFrais();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetFrais();
        }
    }

    /**
     * Same pattern for the FraisGestion label, whatever wording the version test gave it.
     */
    private static class FraisGestionLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletPerteGrid adaptee;

        FraisGestionLabelListener(JPanelPortifOngletPerteGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightFraisGestion();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetFraisGestion();
        }
    }

    /**
     * Same pattern for the Frais/An label.
     */
    private static class FraisAnLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletPerteGrid adaptee;

        FraisAnLabelListener(JPanelPortifOngletPerteGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightFraisAn();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetFraisAn();
        }
    }

    /**
     * Same pattern for the FraisTrade label.
     */
    private static class FraisTradeLabelListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletPerteGrid adaptee;

        FraisTradeLabelListener(JPanelPortifOngletPerteGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            adaptee.highlightFraisTrade();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            adaptee.resetFraisTrade();
        }
    }

    /**
     * Listener du tableau des pertes : marque la ligne correspondante du tableau résumé.
     */
    private static class TopTableMouseAdapter extends java.awt.event.MouseAdapter {

        /**
         * Panel whose shared selection state the handler updates.
         */
        private final JPanelPortifOngletPerteGrid adaptee;

        TopTableMouseAdapter(JPanelPortifOngletPerteGrid adaptee) {
            this.adaptee = adaptee;
        }

        /**
         * Runs on press rather than click, so updateTopSelection reads whatever row topTable
         * reports as selected at that moment.
         */
        @Override
        public void mousePressed(java.awt.event.MouseEvent e) {
            adaptee.updateTopSelection();
        }
    }

    /**
     * Listener du tableau résumé : met à jour la ligne marquée.
     */
    private static class BottomTableMouseAdapter extends java.awt.event.MouseAdapter {

        /**
         * Panel whose column widths and shared selection state are updated on each press.
         */
        private final JPanelPortifOngletPerteGrid adaptee;

        BottomTableMouseAdapter(JPanelPortifOngletPerteGrid adaptee) {
            this.adaptee = adaptee;
        }

        /**
         * Every press, including one on the row that is already marked, goes to
         * updateBottomSelection, which is what lets a repeated press clear the mark.
         */
        @Override
        public void mousePressed(java.awt.event.MouseEvent e) {
            adaptee.updateBottomSelection();
        }
    }

    /**
     * Lancement autonome : le panneau seul dans une fenêtre, avec des tailles de caractères fixes.
     */
    private static class AppStartupRunnable implements Runnable {

        /**
         * Builds the window for the standalone launch; the panel is the frame's only content.
         */
        @Override
        public void run() {
            // useRawSizes is read by the constructor, so it is set before the panel is built.
            useRawSizes = true;
            // The frame is kept in the static hostFrame; its title names the two groups the panel
            // shows.
            hostFrame = new JFrame("Perte et frais");
            hostFrame.getContentPane().add(new JPanelPortifOngletPerteGrid());
            // Closing the window disposes only this frame.
            hostFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            // pack sizes the frame from the preferred sizes, including the two 170 by 250 pixel
            // scroll panes, before it is shown.
            hostFrame.pack();
            hostFrame.setVisible(true);
        }
    }
}
