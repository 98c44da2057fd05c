/*
 * Builds a Swing panel of trade-duration figures: two titled sub-panels of label and text-field
 * pairs, one for exits and one for backtesting, stacked above two tables side by side. The left
 * table is backed by SecondTableModel and the right one by FirstTableModel. The constructor
 * creates and styles every component, then places it through one shared GridBagConstraints object:
 * setConstraints rewrites that object and addToLayout applies it, so the order of calls decides
 * the grid. Nested static listeners hold the panel and turn each label orange while the pointer is
 * over it. A press in either table updates the static selectedRow and selectionChanged and fires
 * row-update events on firstModel. The panel never writes into its fields; getters hand the fields
 * and tables out, and main shows the panel alone with font scaling off.
 */
package gen.jpanel.portefeuille;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

/**
 * Panneau principal affichant les informations de durée des trades.
 * Structure en deux sections principales : gestion des sorties et backtesting.
 * Contient deux tableaux (gauche et droite).
 */
public class JPanelPortifOngletDureeGrid extends javax.swing.JPanel {
 

    // Modèles des tableaux
    private gen.jpanel.table.portif.duree.SecondTableModel secondModel = null;
    /**
     * Package-private, unlike secondModel, so code in the same package can reach the right-hand
     * table's model directly. Selection changes repaint rows through this model with
     * fireTableRowsUpdated.
     */
    gen.jpanel.table.portif.duree.FirstTableModel firstModel = null;
    
    // Gestionnaires d'affichage pour les tableaux
    private gen.jpanel.table.render.SecondHeaderRenderer secondHeaderRenderer = null;
    /**
     * Kept as fields so their horizontal alignment can be set to CENTER after they are installed
     * on the table headers.
     */
    private gen.jpanel.table.render.FirstHeaderRenderer firstHeaderRenderer = null;
    
    /**
     * Installed as each table's default renderer for String, so they draw only the columns whose
     * class, as the model reports it, is String.
     */
    private TableCellRenderer secondCellRenderer = null;
    private TableCellRenderer firstCellRenderer = null;
    
    // Variables statiques pour la gestion de la sélection
    static int selectedRow = -1;
    /**
     * Static, so one selection index and one flag are shared by every instance of this panel.
     * selectedRow is a row index of firstModel, with -1 meaning none. selectionChanged is set TRUE
     * when selectedRow takes a new row and FALSE just before the row held so far is refreshed.
     * Both change only in selectFirstTable and selectSecondTable.
     */
    static Boolean selectionChanged = Boolean.FALSE;
    
    // Méthodes d'accès aux variables de sélection
    public static int getSelectedRow() {
        // Static, so callers can read the shared selection without a reference to a panel
        // instance.
        return selectedRow;
    }

    /**
     * Never null as the code stands: every assignment uses Boolean.TRUE or Boolean.FALSE.
     */
    public static Boolean getSelectionChanged() {
        return selectionChanged;
    }
    
    // Composants de l'interface graphique
    JLabel lblDateEntree;
    JLabel lblDateSortie;
    JLabel lblDureeSortie;
    JLabel lblDureeTotale;
    JLabel lblDureeTrade;
    JLabel lbl20LongestDuration;
    JLabel lblSortieDebut;
    JLabel lblSortieFin;
    /**
     * Titled sub-panels. A new JPanel starts with FlowLayout, and addToLayout switches each one to
     * GridBagLayout on its first add.
     */
    private JPanel pnlBacktest;
    private JPanel pnlSortie;
    /**
     * jScrollPane1 wraps jTable1 and jScrollPane2 wraps jTable2; both are fixed at 170x250 as
     * preferred and minimum size.
     */
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane1;
    /**
     * jTable2 shows secondModel in the left column of the main grid, and jTable1 shows firstModel
     * to its right. Both are package-private and are also returned by getSecondTable and
     * getFirstTable.
     */
    JTable jTable2;
    JTable jTable1;
    /**
     * The panel styles these fields (mint background, right-aligned text, one-pixel empty border,
     * 60x20 preferred size) but puts no text in them. Values reach them through the getters.
     */
    private JTextField txtDateEntree;
    private JTextField txtDateSortie;
    private JTextField txtDureeSortie;
    private JTextField txtDureeTotale;
    private JTextField txtDureeTrade;
    private JTextField txt20LongestDuration;
    private JTextField txtSortieDebut;
    private JTextField txtSortieFin;
    /**
     * Assigned only by StartupRunnable when the panel runs on its own.
     */
    private static JFrame frame;
    // Désactive la mise à l'échelle des tailles
    static boolean scalingDisabled = false;
    
    /**
     * Constructeur principal qui initialise l'interface graphique et les écouteurs d'événements.
     * Configure l'apparence des composants et définit les layouts.
     */
    public JPanelPortifOngletDureeGrid() {
        
        // Every component is created before any styling or layout, so the steps below can refer to
        // any of them in any order.
        jTable1    = new JTable();
        jTable2 = new JTable();
        this.pnlBacktest = new JPanel();
        lblDateEntree = new JLabel();
        txtDateEntree = new JTextField();
        lblDateSortie = new JLabel();
        txtDateSortie = new JTextField();
        lblDureeTotale = new JLabel();
        txtDureeTotale = new JTextField();
        lbl20LongestDuration = new JLabel();
        txt20LongestDuration = new JTextField();
        this.pnlSortie = new JPanel();
        txtSortieDebut = new JTextField();
        lblSortieDebut = new JLabel();
        lblSortieFin = new JLabel();
        txtSortieFin = new JTextField();
        lblDureeSortie = new JLabel();
        txtDureeSortie = new JTextField();
        lblDureeTrade = new JLabel();
        txtDureeTrade = new JTextField();

        // The model is attached to jTable1 only at setModel below; until then the table shows its
        // own empty default model.
        this.firstModel = new gen.jpanel.table.portif.duree.FirstTableModel();
        // Rows below the 250-pixel height are cut off because the vertical bar never shows. A
        // horizontal bar appears only when the columns are wider than the viewport, which
        // AUTO_RESIZE_OFF below makes possible.
        this.jScrollPane1 = new javax.swing.JScrollPane(
                jTable1,
                javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
        );
        
        // Minimum equal to preferred: when the window is too narrow for preferred sizes,
        // GridBagLayout falls back to minimum sizes, and this keeps the table area at 170x250.
        jScrollPane1.setPreferredSize(new Dimension(170,250));
        jScrollPane1.setMinimumSize(new Dimension(170,250));
        
        jTable1.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        
        jTable1.setModel(firstModel);
        
        // Focus is refused, and with row and column selection both off JTable draws no cell as
        // selected. Clicks still reach FirstTableMouseListener, which records the chosen row in
        // selectedRow.
        jTable1.setFocusable(false);
        jTable1.setRequestFocusEnabled(false);
        jTable1.setRowSelectionAllowed(false);
        jTable1.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        jTable1.setAlignmentX(javax.swing.JTable.LEFT_ALIGNMENT);
        // The listener gets the panel so it can call the private selectFirstTable; a nested class
        // may call private members of its enclosing class.
        jTable1.addMouseListener(new FirstTableMouseListener(this));
        jScrollPane1.setViewportView(jTable1);
        // With AUTO_RESIZE_OFF the table's width is the sum of its column widths, not the
        // viewport's width.
        jTable1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);

        this.firstCellRenderer = new gen.jpanel.table.portif.duree.StringCellRenderer();
        
        // Class.forName on a JDK class resolves to String.class. The checked
        // ClassNotFoundException has to be caught; if it were ever thrown, the empty handler would
        // leave the built-in renderer in place.
        try {
            jTable1.setDefaultRenderer(Class.forName("java.lang.String"), firstCellRenderer);
        } catch (ClassNotFoundException classNotFoundException) {
        }
        
        jTable1.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        jScrollPane1.getViewport().setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        // Vertical lines only, in sky blue. The 1x1 intercell spacing is the gap in which JTable
        // paints grid lines.
        jTable1.setShowHorizontalLines(false);
        jTable1.setShowVerticalLines(true);
        jTable1.setGridColor(gen.back.BacktestAnalysisLoader.colorSkyBlue);
        jTable1.setIntercellSpacing(new Dimension(1, 1));

        // A header's default renderer is used for every column that has no header renderer of its
        // own.
        this.firstHeaderRenderer = new gen.jpanel.table.render.FirstHeaderRenderer();
        jTable1.getTableHeader().setDefaultRenderer(firstHeaderRenderer);

        // This call replaces the LEFT_ALIGNMENT set earlier, and the same value, 1.0, is used for
        // both axes.
        jTable1.setAlignmentX(javax.swing.JTable.RIGHT_ALIGNMENT);
        jTable1.setAlignmentY(javax.swing.JTable.RIGHT_ALIGNMENT);
        // Columns can't be dragged, so view column indexes stay equal to model indexes.
        // selectFirstTable walks getColumnModel().getColumn(i) by index.
        jTable1.getTableHeader().setReorderingAllowed(false);
        this.firstHeaderRenderer.setHorizontalAlignment(javax.swing.SwingConstants.CENTER );
        
        this.secondModel = new gen.jpanel.table.portif.duree.SecondTableModel();
        jTable2.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        // Both scroll bars are off, so jTable2 shows only what fits in 170x250.
        this.jScrollPane2 = new javax.swing.JScrollPane(
                jTable2,
                javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
        );
        jScrollPane2.setPreferredSize(new Dimension(170,250));
        jScrollPane2.setMinimumSize(new Dimension(170,250));
        jTable2.setModel(secondModel);
        // Unlike jTable1, jTable2 keeps the default focusability and row selection. Its
        // getSelectedRow therefore follows clicks, and selectSecondTable reads it.
        jTable2.setRequestFocusEnabled(false);
        jTable2.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        // Dragging past the table's edge does not scroll it.
        jTable2.setAutoscrolls(false);
        jTable2.addMouseListener(new SecondTableMouseListener(this));
        jScrollPane2.setViewportView(jTable2);
        this.secondCellRenderer = new gen.jpanel.table.render.DetailCellRenderer();
        
        try {
            jTable2.setDefaultRenderer(Class.forName("java.lang.String"), secondCellRenderer);
        } catch (ClassNotFoundException classNotFoundException) {
        }
        
        jTable2.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        jScrollPane2.getViewport().setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        jTable2.setShowHorizontalLines(false);
        // No grid lines here, unlike jTable1's vertical ones; the grid colour takes effect only if
        // lines are turned on.
        jTable2.setShowVerticalLines(false);
        jTable2.setGridColor(gen.back.BacktestAnalysisLoader.colorSkyBlue);
        jTable2.setIntercellSpacing(new Dimension(1, 1));
        this.secondHeaderRenderer = new gen.jpanel.table.render.SecondHeaderRenderer();
        jTable2.getTableHeader().setDefaultRenderer(secondHeaderRenderer);
        this.secondHeaderRenderer.setHorizontalAlignment(javax.swing.SwingConstants.CENTER );

        this.pnlBacktest.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        // Font style 1 is Font.BOLD and style 0, used for the labels and fields, is Font.PLAIN.
        // Sizes go through scaleFont, which yields 11 or AppState.scaleWithB(11).
        this.pnlBacktest.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED, null, null, gen.back.BacktestAnalysisLoader.colorSkyBlue, gen.back.BacktestAnalysisLoader.colorSkyBlue), " Backtesting ", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, scaleFont(11)), gen.back.BacktestAnalysisLoader.colorGrey70));
        lblDateEntree.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        lblDateEntree.setText("DateEntr\u00e9e :");
        lblDateEntree.setToolTipText("Date d'entr\u00e9e du premier trade");
        // A separate listener instance per label. It only recolours the label; the tooltip comes
        // from setToolTipText.
        lblDateEntree.addMouseListener(new DateEntryMouseListener(this));
        txtDateEntree.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        // A mouse click on the field does not request focus for it; keyboard focus traversal can
        // still reach it.
        txtDateEntree.setRequestFocusEnabled(false);
        txtDateEntree.setPreferredSize(new java.awt.Dimension(60, 20));
        lblDateSortie.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        lblDateSortie.setText("DateSortie :");
        lblDateSortie.setToolTipText("Date de sortie du dernier trade");
        lblDateSortie.addMouseListener(new DateExitMouseListener(this));
        txtDateSortie.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        txtDateSortie.setRequestFocusEnabled(false);
        txtDateSortie.setPreferredSize(new java.awt.Dimension(60, 20));
        lblDureeTotale.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        lblDureeTotale.setText("Dur\u00e9eTotale :");
        lblDureeTotale.setToolTipText("Nombre de jours ouvr\u00e9s du premier au dernier trade");
        lblDureeTotale.addMouseListener(new TotalDurationMouseListener(this));
        txtDureeTotale.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        txtDureeTotale.setRequestFocusEnabled(false);
        txtDureeTotale.setPreferredSize(new java.awt.Dimension(60, 20));
        lbl20LongestDuration.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        lbl20LongestDuration.setText("%20Dur\u00e9e :");
        lbl20LongestDuration.setToolTipText("Part des 20% plus longs trades sur la totalit\u00e9 des dur\u00e9es de trade");
        lbl20LongestDuration.addMouseListener(new Longest20MouseListener(this));
        txt20LongestDuration.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        txt20LongestDuration.setRequestFocusEnabled(false);
        txt20LongestDuration.setPreferredSize(new java.awt.Dimension(60, 20));
        // Same styling for all four backtest fields. The empty border replaces the text field's
        // usual border with a one-pixel blank margin.
        txtDateEntree.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        txtDateEntree.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtDateEntree.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txtDateEntree.setPreferredSize(new java.awt.Dimension(60, 20));
        txtDateSortie.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        txtDateSortie.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtDateSortie.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txtDateSortie.setPreferredSize(new java.awt.Dimension(60, 20));
        txtDureeTotale.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        txtDureeTotale.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtDureeTotale.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txtDureeTotale.setPreferredSize(new java.awt.Dimension(60, 20));
        txt20LongestDuration.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        txt20LongestDuration.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txt20LongestDuration.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txt20LongestDuration.setPreferredSize(new java.awt.Dimension(60, 20));

        
        // Sorties sub-panel: same raised sky-blue bevel, bold title font and grey title colour as
        // the backtest panel.
        this.pnlSortie.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        this.pnlSortie.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED, null, null, gen.back.BacktestAnalysisLoader.colorSkyBlue, gen.back.BacktestAnalysisLoader.colorSkyBlue), " Sorties ", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, scaleFont(11)), gen.back.BacktestAnalysisLoader.colorGrey70));
        txtSortieDebut.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        txtSortieDebut.setRequestFocusEnabled(false);
        txtSortieDebut.setPreferredSize(new java.awt.Dimension(60, 20));
        lblSortieDebut.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        lblSortieDebut.setText("SortieDeb :");
        lblSortieDebut.setToolTipText("Date de premi\u00e8re sortie");
        // Hover listeners for the four exit labels, built the same way as the backtest ones.
        lblSortieDebut.addMouseListener(new ExitStartMouseListener(this));
        lblSortieFin.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        lblSortieFin.setText("SortieFin :");
        lblSortieFin.setToolTipText("Date de derni\u00e8re sortie");
        lblSortieFin.addMouseListener(new ExitEndMouseListener(this));
        txtSortieFin.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        txtSortieFin.setRequestFocusEnabled(false);
        txtSortieFin.setPreferredSize(new java.awt.Dimension(60, 20));
        lblDureeSortie.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        lblDureeSortie.setText("Dur\u00e9eSortie :");
        lblDureeSortie.setToolTipText("Nombre de jours ouvr\u00e9s de la premi\u00e8re \u00e0 la derni\u00e8re sortie");
        lblDureeSortie.addMouseListener(new ExitDurationMouseListener(this));
        txtDureeSortie.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        txtDureeSortie.setRequestFocusEnabled(false);
        txtDureeSortie.setPreferredSize(new java.awt.Dimension(60, 20));
        lblDureeTrade.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        lblDureeTrade.setText("Dur\u00e9eTrade :");
        lblDureeTrade.setToolTipText("Dur\u00e9e moyenne d'un trade apr\u00e8s (et avant) entr\u00e9e en portefeuille");
        lblDureeTrade.addMouseListener(new TradeDurationMouseListener(this));
        txtDureeTrade.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        txtDureeTrade.setRequestFocusEnabled(false);
        txtDureeTrade.setPreferredSize(new java.awt.Dimension(60, 20));
        // Styling of the four exit fields, matching the backtest fields.
        txtSortieDebut.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        txtSortieDebut.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtSortieDebut.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txtSortieDebut.setPreferredSize(new java.awt.Dimension(60, 20));
        txtSortieFin.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        txtSortieFin.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtSortieFin.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txtSortieFin.setPreferredSize(new java.awt.Dimension(60, 20));
        txtDureeSortie.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        txtDureeSortie.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtDureeSortie.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txtDureeSortie.setPreferredSize(new java.awt.Dimension(60, 20));
        txtDureeTrade.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        txtDureeTrade.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtDureeTrade.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txtDureeTrade.setPreferredSize(new java.awt.Dimension(60, 20));
        
        // The labels register themselves with ToolTipManager when setToolTipText is given text;
        // the sub-panels are registered here as well.
        javax.swing.ToolTipManager.sharedInstance().registerComponent(this.pnlBacktest);
        // ToolTipManager is one shared instance, so these delays apply to every tooltip in the
        // application: 8000 ms before hiding, 60 ms before showing, 40 ms to show again when
        // moving between components.
        javax.swing.ToolTipManager.sharedInstance().setDismissDelay(8000);
        javax.swing.ToolTipManager.sharedInstance().setInitialDelay(60);
        javax.swing.ToolTipManager.sharedInstance().setReshowDelay(40);

        javax.swing.ToolTipManager.sharedInstance().registerComponent(this.pnlSortie);
        javax.swing.ToolTipManager.sharedInstance().setDismissDelay(8000);
        javax.swing.ToolTipManager.sharedInstance().setInitialDelay(60);
        javax.swing.ToolTipManager.sharedInstance().setReshowDelay(40);
 
        // The panel lays itself out; jPanel1 is only another name for this, which the layout code
        // below adds to.
        jPanel1 = this;
        jPanel1.setLayout(new java.awt.GridBagLayout());

        // One constraints object is reused for every add. GridBagLayout stores a copy on each add,
        // so later changes to this object don't move components already placed.
        this.gridbagConstraints = new java.awt.GridBagConstraints();
        this.gridbagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        this.gridbagConstraints.ipadx = 0;
        this.gridbagConstraints.ipady = 0;
        this.gridbagConstraints.gridwidth = 1;
        
        this.gridX = 0;
        this.gridY = 0;
        // Integer arithmetic: 15 / 2 gives a top inset of 7 and 10 + 10 a left inset of 20. Labels
        // get weight 0 and fields weight 1, so any extra width goes to the fields.
        this.setConstraints(this.gridX, this.gridY, 0.0, 0.0,  15 /2, 10 +10, 0, 0);
        this.addToLayout(this.pnlSortie, this.lblSortieDebut);
        // ++gridX moves one column to the right before each call, so the eight components of this
        // row land in columns 0 to 7.
        this.setConstraints(++this.gridX, this.gridY, 1.0, 0.0, 15 /2,  10, 0, 0);
        this.addToLayout(this.pnlSortie, this.txtSortieDebut);
        this.setConstraints(++this.gridX, this.gridY, 0.0, 0.0, 15 /2,  10 +10, 0, 0);
        this.addToLayout(this.pnlSortie, this.lblSortieFin);
        this.setConstraints(++this.gridX, this.gridY, 1.0, 0.0, 15 /2,  10, 0, 0);
        this.addToLayout(this.pnlSortie, this.txtSortieFin);
        this.setConstraints(++this.gridX, this.gridY, 0.0, 0.0, 15 /2,  10 +10, 0, 0);
        this.addToLayout(this.pnlSortie, this.lblDureeSortie);
        this.setConstraints(++this.gridX, this.gridY, 1.0, 0.0, 15 /2,  10, 0, 0);
        this.addToLayout(this.pnlSortie, this.txtDureeSortie);
        this.setConstraints(++this.gridX, this.gridY, 0.0, 0.0, 15 /2,  10 +10, 0, 0);
        this.addToLayout(this.pnlSortie, this.lblDureeTrade);
        // The last field also gets a right inset of 20, closing the row.
        this.setConstraints(++this.gridX, this.gridY, 1.0, 0.0, 15 /2,  10, 0, 20 );
        
        // setConstraints has just reset gridwidth to 1, so the 0 (GridBagConstraints.REMAINDER)
        // has to come after it for this field to end the row.
        this.gridbagConstraints.gridwidth = 0;
        this.addToLayout(this.pnlSortie, this.txtDureeTrade);
        
        // Row 1 holds only an empty label, with a top inset of 7 and no side insets, which adds
        // space under the fields.
        this.gridX = 0;
        this.setConstraints(this.gridX, ++this.gridY, 0.0, 0.0, 15 /2, 0, 0, 0);
        
        // setConstraints never resets anchor, so PAGE_END stays on the shared constraints for
        // every later add in the constructor. With fill HORIZONTAL it only affects vertical
        // placement within a cell.
        this.gridbagConstraints.anchor = java.awt.GridBagConstraints.PAGE_END;
        
        // lblSortie is replaced three times, each time by a new empty JLabel; at the end the field
        // holds the one added to the main panel.
        this.lblSortie = new JLabel();
        this.addToLayout(this.pnlSortie, this.lblSortie);
        
        // Restarts at column 0, row 0, because pnlBacktest has its own GridBagLayout with its own
        // grid.
        this.gridX = 0;
        this.gridY = 0;
        this.setConstraints(this.gridX, this.gridY, 0.0, 0.0, 15 /2,  10 + 10, 0, 0);
        this.addToLayout(this.pnlBacktest, this.lblDateEntree);
        this.setConstraints(++this.gridX, this.gridY, 1.0, 0.0, 15 /2,  10, 0, 0);
        this.addToLayout(this.pnlBacktest, this.txtDateEntree);
        this.setConstraints(++this.gridX, this.gridY, 0.0, 0.0, 15 /2,  10 + 10, 0, 0);
        this.addToLayout(this.pnlBacktest, this.lblDateSortie);
        this.setConstraints(++this.gridX, this.gridY, 1.0, 0.0, 15 /2,  10, 0, 0);
        this.addToLayout(this.pnlBacktest, this.txtDateSortie);
        this.setConstraints(++this.gridX, this.gridY, 0.0, 0.0, 15 /2, 10 + 10 , 0, 0);
        this.addToLayout(this.pnlBacktest, this.lblDureeTotale);
        this.setConstraints(++this.gridX, this.gridY, 1.0, 0.0, 15 /2, 10, 0, 0);
        this.addToLayout(this.pnlBacktest, this.txtDureeTotale);
        this.setConstraints(++this.gridX, this.gridY, 0.0, 0.0, 15 /2,  10 + 10, 0, 0);
        this.addToLayout(this.pnlBacktest, this.lbl20LongestDuration);
        this.setConstraints(++this.gridX, this.gridY, 1.0, 0.0, 15 /2,  10, 0, 20 );
        
        this.gridbagConstraints.gridwidth = 0;
        this.addToLayout(this.pnlBacktest, this.txt20LongestDuration);
        
        this.gridX = 0;
        this.setConstraints(this.gridX, ++this.gridY, 0.0, 0.0, 15 /2, 0, 0, 0);
        
        this.gridbagConstraints.anchor = java.awt.GridBagConstraints.PAGE_END;
        
        this.lblSortie = new JLabel();
        this.addToLayout(this.pnlBacktest, this.lblSortie);
        
        // 15 * 2 / 3 evaluates to a right inset of 10. pnlSortie takes row 0 across the whole
        // width with horizontal weight 1.
        this.gridX = 0;
        this.gridY = 0;
        this.setConstraints(this.gridX, this.gridY, 1.0, 0.0, 15 /2,  10, 0, 15 * 2 / 3);
        this.gridbagConstraints.gridwidth = 0;
        this.addToLayout(jPanel1, this.pnlSortie);
        
        // pnlBacktest goes on row 1, again across the whole width.
        this.gridX = 0; ++this.gridY;
        this.setConstraints(this.gridX, this.gridY, 1.0, 0.0, 15 /2,  10, 0, 15 * 2 / 3);
        this.gridbagConstraints.gridwidth = 0;
        this.addToLayout(jPanel1, this.pnlBacktest);
        
        // Row 2: jScrollPane2 (jTable2) in column 0 with weight 0 and left inset 10, then
        // jScrollPane1 (jTable1) in column 1 with weight 1, which therefore takes any extra width.
        this.gridX = 0; ++this.gridY;
        this.setConstraints(this.gridX, this.gridY, 0.0, 0.0, 15 /2,  15 * 2 / 3, 0, 0);
        this.addToLayout(jPanel1, jScrollPane2);
        
        this.setConstraints(++this.gridX, this.gridY, 1.0, 0.0, 15 /2, 0, 0, 15 * 2 / 3);
        this.gridbagConstraints.gridwidth = 0;
        this.addToLayout(jPanel1, jScrollPane1);
        
        this.gridX = 0;
        // 15 * 2 is 30: a last row holding an empty label with a 30-pixel top inset.
        this.setConstraints(this.gridX, ++this.gridY, 0.0, 0.0, 15 *2, 0, 0, 0);
        
        this.gridbagConstraints.anchor = java.awt.GridBagConstraints.PAGE_END;
        
        this.lblSortie = new JLabel();
        this.addToLayout(jPanel1, this.lblSortie);
        
        // A JPanel is visible by default; it is actually shown once its container is.
        jPanel1.setVisible(true);
    }
    
    // Déclaration du panneau de contenu
    private JPanel jPanel1;
    
    /**
     * Initialise tous les composants de l'interface graphique.
     */
    private void initComponents() {

        // Builds the same components with the same settings as the constructor. It then places
        // them through initLayout and its helpers, whose literal insets (7, 10, 20, 30) equal the
        // constructor's computed ones.
        jTable1    = new JTable();
        jTable2 = new JTable();
        this.pnlBacktest = new JPanel();
        lblDateEntree = new JLabel();
        txtDateEntree = new JTextField();
        lblDateSortie = new JLabel();
        txtDateSortie = new JTextField();
        lblDureeTotale = new JLabel();
        txtDureeTotale = new JTextField();
        lbl20LongestDuration = new JLabel();
        txt20LongestDuration = new JTextField();
        this.pnlSortie = new JPanel();
        txtSortieDebut = new JTextField();
        lblSortieDebut = new JLabel();
        lblSortieFin = new JLabel();
        txtSortieFin = new JTextField();
        lblDureeSortie = new JLabel();
        txtDureeSortie = new JTextField();
        lblDureeTrade = new JLabel();
        txtDureeTrade = new JTextField();
 
        // As in the constructor, the model is attached to jTable1 only after the scroll pane is
        // built.
        this.firstModel = new gen.jpanel.table.portif.duree.FirstTableModel();
        this.jScrollPane1 = new javax.swing.JScrollPane(
                jTable1,
                javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
        );
        jScrollPane1.setPreferredSize(new Dimension(170,250));
        jScrollPane1.setMinimumSize(new Dimension(170,250));
        jTable1.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        jTable1.setModel(firstModel);
        jTable1.setFocusable(false);
        jTable1.setRequestFocusEnabled(false);
        jTable1.setRowSelectionAllowed(false);
        jTable1.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        jTable1.setAlignmentX(javax.swing.JTable.LEFT_ALIGNMENT);
        // Same press listener as in the constructor, so selection handling matches whichever path
        // built the panel.
        jTable1.addMouseListener(new FirstTableMouseListener(this));
        jScrollPane1.setViewportView(jTable1);
        jTable1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        this.firstCellRenderer = new gen.jpanel.table.portif.duree.StringCellRenderer();
        try {
            jTable1.setDefaultRenderer(Class.forName("java.lang.String"), firstCellRenderer);
        } catch (ClassNotFoundException classNotFoundException) {
        }
        jTable1.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        jScrollPane1.getViewport().setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        jTable1.setShowHorizontalLines(false);
        jTable1.setShowVerticalLines(true);
        jTable1.setGridColor(gen.back.BacktestAnalysisLoader.colorSkyBlue);
        jTable1.setIntercellSpacing(new Dimension(1, 1));

        this.firstHeaderRenderer = new gen.jpanel.table.render.FirstHeaderRenderer();
        jTable1.getTableHeader().setDefaultRenderer(firstHeaderRenderer);

        jTable1.setAlignmentX(javax.swing.JTable.RIGHT_ALIGNMENT);
        jTable1.setAlignmentY(javax.swing.JTable.RIGHT_ALIGNMENT);
        jTable1.getTableHeader().setReorderingAllowed(false);
        this.firstHeaderRenderer.setHorizontalAlignment(javax.swing.SwingConstants.CENTER );
        this.secondModel = new gen.jpanel.table.portif.duree.SecondTableModel();

        jTable2.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        this.jScrollPane2 = new javax.swing.JScrollPane(
                jTable2,
                javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
        );
        jScrollPane2.setPreferredSize(new Dimension(170,250));
        jScrollPane2.setMinimumSize(new Dimension(170,250));
        jTable2.setModel(secondModel);
        jTable2.setRequestFocusEnabled(false);
        jTable2.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        jTable2.setAutoscrolls(false);
        jTable2.addMouseListener(new SecondTableMouseListener(this));
        // Same String renderers, borders and tooltip delays as in the constructor follow.
        this.jScrollPane2.setViewportView(jTable2);
        this.secondCellRenderer = new gen.jpanel.table.render.DetailCellRenderer();
        try {
            jTable2.setDefaultRenderer(Class.forName("java.lang.String"), secondCellRenderer);
        } catch (ClassNotFoundException classNotFoundException) {
        }
        jTable2.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        jScrollPane2.getViewport().setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        jTable2.setShowHorizontalLines(false);
        jTable2.setShowVerticalLines(false);
        jTable2.setGridColor(gen.back.BacktestAnalysisLoader.colorSkyBlue);
        jTable2.setIntercellSpacing(new Dimension(1, 1));
        this.secondHeaderRenderer = new gen.jpanel.table.render.SecondHeaderRenderer();
        jTable2.getTableHeader().setDefaultRenderer(secondHeaderRenderer);
        this.secondHeaderRenderer.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        this.pnlBacktest.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        this.pnlBacktest.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED, null, null, gen.back.BacktestAnalysisLoader.colorSkyBlue, gen.back.BacktestAnalysisLoader.colorSkyBlue), " Backtesting ", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, scaleFont(11)), gen.back.BacktestAnalysisLoader.colorGrey70));
        lblDateEntree.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        lblDateEntree.setText("DateEntr\u00e9e :");
        lblDateEntree.setToolTipText("Date d'entr\u00e9e du premier trade");
        lblDateEntree.addMouseListener(new DateEntryMouseListener(this));
        txtDateEntree.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        txtDateEntree.setRequestFocusEnabled(false);
        txtDateEntree.setPreferredSize(new java.awt.Dimension(60, 20));
        lblDateSortie.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        lblDateSortie.setText("DateSortie :");
        lblDateSortie.setToolTipText("Date de sortie du dernier trade");
        lblDateSortie.addMouseListener(new DateExitMouseListener(this));
        txtDateSortie.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        txtDateSortie.setRequestFocusEnabled(false);
        txtDateSortie.setPreferredSize(new java.awt.Dimension(60, 20));
        lblDureeTotale.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        lblDureeTotale.setText("Dur\u00e9eTotale :");
        lblDureeTotale.setToolTipText("Nombre de jours ouvr\u00e9s du premier au dernier trade");
        lblDureeTotale.addMouseListener(new TotalDurationMouseListener(this));
        txtDureeTotale.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        txtDureeTotale.setRequestFocusEnabled(false);
        txtDureeTotale.setPreferredSize(new java.awt.Dimension(60, 20));
        lbl20LongestDuration.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        lbl20LongestDuration.setText("%20Dur\u00e9e :");
        lbl20LongestDuration.setToolTipText("Part des 20% plus longs trades sur la totalit\u00e9 des dur\u00e9es de trade");
        lbl20LongestDuration.addMouseListener(new Longest20MouseListener(this));
        txt20LongestDuration.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        txt20LongestDuration.setRequestFocusEnabled(false);
        txt20LongestDuration.setPreferredSize(new java.awt.Dimension(60, 20));
        txtDateEntree.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        txtDateEntree.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtDateEntree.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txtDateEntree.setPreferredSize(new java.awt.Dimension(60, 20));
        txtDateSortie.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        txtDateSortie.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtDateSortie.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txtDateSortie.setPreferredSize(new java.awt.Dimension(60, 20));
        txtDureeTotale.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        txtDureeTotale.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtDureeTotale.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txtDureeTotale.setPreferredSize(new java.awt.Dimension(60, 20));
        txt20LongestDuration.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        txt20LongestDuration.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txt20LongestDuration.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txt20LongestDuration.setPreferredSize(new java.awt.Dimension(60, 20));

        
        this.pnlSortie.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        this.pnlSortie.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED, null, null, gen.back.BacktestAnalysisLoader.colorSkyBlue, gen.back.BacktestAnalysisLoader.colorSkyBlue), " Sorties ", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, scaleFont(11)), gen.back.BacktestAnalysisLoader.colorGrey70));
        txtSortieDebut.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        txtSortieDebut.setRequestFocusEnabled(false);
        txtSortieDebut.setPreferredSize(new java.awt.Dimension(60, 20));
        lblSortieDebut.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        lblSortieDebut.setText("SortieDeb :");
        lblSortieDebut.setToolTipText("Date de premi\u00e8re sortie");
        lblSortieDebut.addMouseListener(new ExitStartMouseListener(this));
        lblSortieFin.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        lblSortieFin.setText("SortieFin :");
        lblSortieFin.setToolTipText("Date de derni\u00e8re sortie");
        lblSortieFin.addMouseListener(new ExitEndMouseListener(this));
        txtSortieFin.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        txtSortieFin.setRequestFocusEnabled(false);
        txtSortieFin.setPreferredSize(new java.awt.Dimension(60, 20));
        lblDureeSortie.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        lblDureeSortie.setText("Dur\u00e9eSortie :");
        lblDureeSortie.setToolTipText("Nombre de jours ouvr\u00e9s de la premi\u00e8re \u00e0 la derni\u00e8re sortie");
        lblDureeSortie.addMouseListener(new ExitDurationMouseListener(this));
        txtDureeSortie.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        txtDureeSortie.setRequestFocusEnabled(false);
        txtDureeSortie.setPreferredSize(new java.awt.Dimension(60, 20));
        lblDureeTrade.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        lblDureeTrade.setText("Dur\u00e9eTrade :");
        lblDureeTrade.setToolTipText("Dur\u00e9e moyenne d'un trade apr\u00e8s (et avant) entr\u00e9e en portefeuille");
        lblDureeTrade.addMouseListener(new TradeDurationMouseListener(this));
        txtDureeTrade.setFont(new java.awt.Font("Tahoma", 0, scaleFont(11)));
        txtDureeTrade.setRequestFocusEnabled(false);
        txtDureeTrade.setPreferredSize(new java.awt.Dimension(60, 20));
        txtSortieDebut.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        txtSortieDebut.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtSortieDebut.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txtSortieDebut.setPreferredSize(new java.awt.Dimension(60, 20));
        txtSortieFin.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        txtSortieFin.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtSortieFin.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txtSortieFin.setPreferredSize(new java.awt.Dimension(60, 20));
        txtDureeSortie.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        txtDureeSortie.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtDureeSortie.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txtDureeSortie.setPreferredSize(new java.awt.Dimension(60, 20));
        txtDureeTrade.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        txtDureeTrade.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        txtDureeTrade.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        txtDureeTrade.setPreferredSize(new java.awt.Dimension(60, 20));
        
        javax.swing.ToolTipManager.sharedInstance().registerComponent(this.pnlBacktest);
        javax.swing.ToolTipManager.sharedInstance().setDismissDelay(8000);
        javax.swing.ToolTipManager.sharedInstance().setInitialDelay(60);
        javax.swing.ToolTipManager.sharedInstance().setReshowDelay(40);

        javax.swing.ToolTipManager.sharedInstance().registerComponent(this.pnlSortie);
        javax.swing.ToolTipManager.sharedInstance().setDismissDelay(8000);
        javax.swing.ToolTipManager.sharedInstance().setInitialDelay(60);
        javax.swing.ToolTipManager.sharedInstance().setReshowDelay(40);
 
        // Must run last: it adds the components built above to the sub-panels and to this panel.
        this.initLayout();

    }

    /**
     * Met en surbrillance le label "SortieDeb" en orange.
     */
    private void enterExitStart() {
        // Called from ExitStartMouseListener.mouseEntered; the matching exit method restores
        // black, so the label is orange only while the pointer is over it.
        lblSortieDebut.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
    }

    /**
     * Réinitialise la couleur du label "SortieDeb" en noir.
     */
    private void exitExitStart() {
        // Called from ExitStartMouseListener.mouseExited.
        lblSortieDebut.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
    }

    /**
     * Met en surbrillance le label "SortieFin" en orange.
     */
    private void enterExitEnd() {
        // Hover colour for the SortieFin label, driven by ExitEndMouseListener.
        lblSortieFin.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
    }

    /**
     * Réinitialise la couleur du label "SortieFin" en noir.
     */
    private void exitExitEnd() {
        lblSortieFin.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
    }

    /**
     * Met en surbrillance le label "DuréeSortie" en orange.
     */
    private void enterDurationExit() {
        // Hover colour for the DuréeSortie label, driven by ExitDurationMouseListener.
        lblDureeSortie.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
    }

    /**
     * Réinitialise la couleur du label "DuréeSortie" en noir.
     */
    private void exitDurationExit() {
        lblDureeSortie.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
    }

    /**
     * Met en surbrillance le label "DuréeTrade" en orange.
     */
    private void enterDurationTrade() {
        // Hover colour for the DuréeTrade label, driven by TradeDurationMouseListener.
        lblDureeTrade.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
    }

    /**
     * Réinitialise la couleur du label "DuréeTrade" en noir.
     */
    private void exitDurationTrade() {
        lblDureeTrade.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
    }

    /**
     * Met en surbrillance le label "DateEntrée" en orange.
     */
    private void enterDateEntry() {
        // Hover colour for the DateEntrée label, driven by DateEntryMouseListener.
        lblDateEntree.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
    }

    /**
     * Réinitialise la couleur du label "DateEntrée" en noir.
     */
    private void exitDateEntry() {
        lblDateEntree.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
    }

    /**
     * Met en surbrillance le label "DateSortie" en orange.
     */
    private void enterDateExit() {
        // Hover colour for the DateSortie label, driven by DateExitMouseListener.
        lblDateSortie.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
    }

    /**
     * Réinitialise la couleur du label "DateSortie" en noir.
     */
    private void exitDateExit() {
        lblDateSortie.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
    }

    /**
     * Met en surbrillance le label "DuréeTotale" en orange.
     */
    private void enterTotalDuration() {
        // Hover colour for the DuréeTotale label, driven by TotalDurationMouseListener.
        lblDureeTotale.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
    }

    /**
     * Réinitialise la couleur du label "DuréeTotale" en noir.
     */
    private void exitTotalDuration() {
        lblDureeTotale.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
    }

    /**
     * Met en surbrillance le label "%20Durée" en orange.
     */
    private void enter20LongestDuration() {
        // Hover colour for the %20Durée label, driven by Longest20MouseListener.
        lbl20LongestDuration.setForeground(gen.back.BacktestAnalysisLoader.colorOrange);
    }

    /**
     * Réinitialise la couleur du label "%20Durée" en noir.
     */
    private void exit20LongestDuration() {
        lbl20LongestDuration.setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
    }

    /**
     * Synchronise la sélection du seconde tableau avec le premier.
     * Gère l'état de sélection et la mise à jour des modèles.
     */
    private void selectSecondTable() {
        // Any row held so far gets an update event first, fired after selectionChanged is set to
        // FALSE, before a new row is considered.
        if (JPanelPortifOngletDureeGrid.selectedRow != -1) {
            JPanelPortifOngletDureeGrid.selectionChanged = Boolean.FALSE;
            firstModel.fireTableRowsUpdated(JPanelPortifOngletDureeGrid.selectedRow,
                    JPanelPortifOngletDureeGrid.selectedRow);
        }
        
        // Row n of jTable2 stands for row n - 1 of firstModel, so jTable2 row 3 gives selectedRow
        // 2. Picking the row already held sets selectedRow back to -1, which turns the selection
        // off, as jTable2 row 0 does. No second update event is fired in that case.
        if (this.jTable2.getSelectedRow() > 0 && JPanelPortifOngletDureeGrid.selectedRow != this.jTable2.getSelectedRow() - 1) {
            JPanelPortifOngletDureeGrid.selectionChanged = Boolean.TRUE;
            JPanelPortifOngletDureeGrid.selectedRow = this.jTable2.getSelectedRow() - 1;
            firstModel.fireTableRowsUpdated(JPanelPortifOngletDureeGrid.selectedRow,
                    JPanelPortifOngletDureeGrid.selectedRow);
        } else {
            JPanelPortifOngletDureeGrid.selectedRow = -1;
        }
    }

    /**
     * Synchronise la sélection du premier tableau avec le seconde.
     * Ajuste la largeur minimale des colonnes et gère l'état de sélection.
     */
    private void selectFirstTable() {
        // jTable1 is assigned in the constructor, so this guard matters only if a call arrives
        // before construction has finished.
        if (jTable1 == null) {
            return;
        }
        // Uses the shared static AppState.loopIndex as its counter, leaving it equal to
        // baseYearOffset afterwards. Columns 0 to baseYearOffset - 1 must exist in jTable1's
        // column model, and each gets a minimum width of maxRows.
        for (gen.app.AppState.loopIndex = 0; gen.app.AppState.loopIndex < gen.back.BacktestAnalysisLoader.baseYearOffset; gen.app.AppState.loopIndex++) {
            jTable1.getColumnModel().getColumn(gen.app.AppState.loopIndex)
                    .setMinWidth(gen.back.BacktestAnalysisLoader.maxRows);
        }
        // Refreshes the row held so far with selectionChanged FALSE before the clicked row is
        // compared.
        if (JPanelPortifOngletDureeGrid.selectedRow != -1) {
            JPanelPortifOngletDureeGrid.selectionChanged = Boolean.FALSE;
            firstModel.fireTableRowsUpdated(JPanelPortifOngletDureeGrid.selectedRow,
                    JPanelPortifOngletDureeGrid.selectedRow);
        }
        // Example: selectedRow 2, press on row 5: row 2 is refreshed, selectedRow becomes 5 with
        // selectionChanged TRUE, and row 5 is refreshed. A second press on row 5 refreshes row 5
        // and then clears the selection.
        if (JPanelPortifOngletDureeGrid.selectedRow != this.jTable1.getSelectedRow()) {
            JPanelPortifOngletDureeGrid.selectionChanged = Boolean.TRUE;
            JPanelPortifOngletDureeGrid.selectedRow = this.jTable1.getSelectedRow();
            firstModel.fireTableRowsUpdated(JPanelPortifOngletDureeGrid.selectedRow,
                    JPanelPortifOngletDureeGrid.selectedRow);
        } else {
            // Pressing the row already held toggles the selection off; only the refresh at the top
            // was fired.
            JPanelPortifOngletDureeGrid.selectedRow = -1;
        }
    }

    /**
     * Getters pour les différents composants de l'interface
     */
    public final JTextField getLowValue() {
        // Each getter hands out one field: getLowValue the DateEntrée field, getVolumeValue
        // DateSortie, getHighValue DuréeSortie, getSpreadValue DuréeTotale, getAverageValue
        // DuréeTrade, getRangeValue %20Durée, getOpenValue SortieDeb and getCloseValue SortieFin.
        return txtDateEntree;
    }

    public final JTextField getVolumeValue() {
        return txtDateSortie;
    }

    public final JTextField getHighValue() {
        return txtDureeSortie;
    }

    public final JTextField getSpreadValue() {
        return txtDureeTotale;
    }

    public final JTextField getAverageValue() {
        return txtDureeTrade;
    }

    public final JTextField getRangeValue() {
        return txt20LongestDuration;
    }

    public final JTextField getOpenValue() {
        return txtSortieDebut;
    }

    public final JTextField getCloseValue() {
        return txtSortieFin;
    }

    public final JTable getFirstTable() {
        // The right-hand table, backed by firstModel.
        return jTable1;
    }

    public final JTable getSecondTable() {
        // The left-hand table, backed by secondModel.
        return jTable2;
    }
    
    public static void main(String[] args) {
        // invokeLater runs StartupRunnable on the event dispatch thread, where Swing components
        // are meant to be built.
        javax.swing.SwingUtilities.invokeLater(new StartupRunnable());
    }

    // Variables de gestion du layout
    private GridBagConstraints gridbagConstraints;
    /**
     * Empty spacer label; each layout section puts a new one in this field.
     */
    private JLabel lblSortie;
    /**
     * Layout cursor: each layout section sets gridX and gridY to 0 at its start and advances them
     * with ++ as it places components, so the sections must not interleave.
     */
    private int gridX = -1;
    private int gridY = 0;
    private final int baseMargin = 15;         
    private final int margin30px = 7;
    private final int margin10px = 10;
    private final int margin5px = 5;            
    private Object jPanel;

    /**
     * Ajoute un composant au layout avec contraintes GridBag.
     */
    private void addToLayout(Container container, Component component) {
        // A container still on another layout is switched to GridBagLayout on its first add; one
        // already on GridBagLayout keeps it, so later adds accumulate in the same grid.
        if (!(container.getLayout() instanceof java.awt.GridBagLayout)) {
            container.setLayout(new java.awt.GridBagLayout());
        }
        // The current constraints are copied in at this moment, so every change meant for this
        // component must come before this call.
        container.add(component, this.gridbagConstraints);
    }

    /**
     * Configure les contraintes pour un composant dans la grille.
     */
    private void setConstraints(int x, int y, double weightX, double weightY,
            int marginTop, int marginLeft,
            int marginBottom, int marginRight) {
        // Overwrites position, weights and insets and resets gridwidth to 1, while fill and anchor
        // stay as they were. weighty and the bottom inset come out as 0.0 and 0 for every call.
        // Example: setConstraints(3, 0, 1.0, 0.0, 7, 10, 0, 0) puts the next component at column
        // 3, row 0, with insets (7, 10, 0, 0) and horizontal weight 1.
        this.gridbagConstraints.gridx = x;
        this.gridbagConstraints.gridy = y;
        this.gridbagConstraints.weightx = weightX;
        this.gridbagConstraints.weighty = 0.0;
        this.gridbagConstraints.insets = new Insets(marginTop, marginLeft, 0, marginRight);
        this.gridbagConstraints.gridwidth = 1;
    }

    /**
     * Applique la mise à l'échelle de la police si nécessaire.
     */
    private static int scaleFont(int fontSize) {
        // Yields 11 when scalingDisabled is set, otherwise AppState.scaleWithB(11). The flag is
        // read at each call, so it has to be set before the components are built to take effect,
        // as StartupRunnable does.
        return scalingDisabled ? 11 : gen.app.AppState.scaleWithB(11);
    }

    /**
     * Applique la mise à l'échelle des valeurs numériques.
     */
    private static int scaleValue(int value) {
        // Returns value unchanged when scalingDisabled is set, otherwise
        // AppState.scaleWithC(value).
        return scalingDisabled ? value : gen.app.AppState.scaleWithC(value);
    }

    /**
     * Initialise les contraintes GridBag de base.
     */
    private void initConstraints() {
        // A fresh constraints object: horizontal fill, no internal padding, one column wide, and
        // the default CENTER anchor until a layout section sets PAGE_END.
        this.gridbagConstraints = new java.awt.GridBagConstraints();
        this.gridbagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        this.gridbagConstraints.ipadx = 0;
        this.gridbagConstraints.ipady = 0;
        this.gridbagConstraints.gridwidth = 1;
    }

    /**
     * Initialise le layout principal du panneau.
     */
    private void initLayout() {
        // The panel is its own layout target, as in the constructor.
        jPanel1 = this;
        jPanel1.setLayout(new java.awt.GridBagLayout());

        // Order matters: the sub-panels are filled before initMainLayout adds them. Each section
        // resets gridX and gridY itself, but the anchor carries over: once initSortieLayout sets
        // PAGE_END, it holds for every later add.
        this.initConstraints();
        
        this.initSortieLayout();
        this.initBacktestLayout();
        this.initMainLayout();

        jPanel1.setVisible(true);

    }

    /**
     * Initialise le layout principal des tableaux et panneaux secondaires.
     */
    private void initMainLayout() {

        /* Titre SORTIE */
        gridX = 0;
        // pnlSortie spans row 0 with weight 1, top inset 7 and side insets of 10.
        gridY = 0;
        setConstraints(gridX, gridY, 1.0, 0.0, 7, 10, 0, 10);
        // Set after setConstraints, which would otherwise put gridwidth back to 1.
        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToLayout(jPanel1, this.pnlSortie);

        /* Titre BACKTESTING */
        gridX = 0;
        // pnlBacktest takes the next row, spanning the full width like pnlSortie.
        gridY++;
        setConstraints(gridX, gridY, 1.0, 0.0, 7, 10, 0, 10);
        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToLayout(jPanel1, this.pnlBacktest);

        /* TABLEAUX */
        /* ======== */
        /* Tableau gauche */
        gridX = 0;
        // Row 2 begins with the left table, jTable2's pane, with weight 0 so it keeps its
        // 170-pixel width.
        gridY++;
        setConstraints(gridX, gridY, 0.0, 0.0, 7, 10, 0, 0);
        addToLayout(jPanel1, this.jScrollPane2);

        /* Tableau droit */
        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 0, 0, 10);
        // The right table's pane takes weight 1 and ends the row, so it absorbs extra width.
        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToLayout(jPanel1, this.jScrollPane1);
        /* ======== */

        /* Bottom */
        gridX = 0;
        // Bottom spacer row with a 30-pixel top inset, anchored PAGE_END.
        setConstraints(gridX, ++gridY, 0.0, 0.0, 30, 0, 0, 0);
        gridbagConstraints.anchor = java.awt.GridBagConstraints.PAGE_END;
        lblSortie = new JLabel();
        addToLayout(jPanel1, lblSortie);

    }

    /**
     * Initialise le layout du panneau Sorties.
     */
    private void initSortieLayout() {
        // Row 0 of pnlSortie: four label and field pairs in columns 0 to 7.
        gridX = 0;
        gridY = 0;

        /* 1st line */
        setConstraints(gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        // Labels get a left inset of 20 and weight 0; the fields that follow get a left inset of
        // 10 and weight 1.
        addToLayout(pnlSortie, this.lblSortieDebut);

        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 0);
        addToLayout(pnlSortie, this.txtSortieDebut);

        setConstraints(++gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(pnlSortie, this.lblSortieFin);

        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 0);
        addToLayout(pnlSortie, this.txtSortieFin);

        setConstraints(++gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(pnlSortie, this.lblDureeSortie);

        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 0);
        addToLayout(pnlSortie, this.txtDureeSortie);

        setConstraints(++gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(pnlSortie, this.lblDureeTrade);

        // The last field adds a right inset of 20 and ends the row with REMAINDER.
        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 20);
        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToLayout(pnlSortie, this.txtDureeTrade);

        /* 2nd line */
        gridX = 0;
        // Row 1: empty spacer label with top inset 7.
        setConstraints(gridX, ++gridY, 0.0, 0.0, 7, 0, 0, 0);
        gridbagConstraints.anchor = java.awt.GridBagConstraints.PAGE_END;

        lblSortie = new JLabel();

        addToLayout(this.pnlSortie, lblSortie);

    }

    /**
     * Initialise le layout du panneau Backtesting.
     */
    private void initBacktestLayout() {

        // The same pattern as initSortieLayout, in pnlBacktest's own grid, starting from column 0,
        // row 0.
        gridX = 0;
        gridY = 0;

        /* 1st line */
        setConstraints(gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(pnlBacktest, this.lblDateEntree);

        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 0);
        addToLayout(pnlBacktest, this.txtDateEntree);

        setConstraints(++gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(pnlBacktest, this.lblDateSortie);

        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 0);
        addToLayout(pnlBacktest, this.txtDateSortie);

        setConstraints(++gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(pnlBacktest, this.lblDureeTotale);

        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 0);
        addToLayout(pnlBacktest, this.txtDureeTotale);

        setConstraints(++gridX, gridY, 0.0, 0.0, 7, 20, 0, 0);
        addToLayout(pnlBacktest, this.lbl20LongestDuration);

        // The %20Durée field closes the row with a right inset of 20 and REMAINDER.
        setConstraints(++gridX, gridY, 1.0, 0.0, 7, 10, 0, 20);
        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        addToLayout(pnlBacktest, this.txt20LongestDuration);

        /* 2nd line */
        gridX = 0;
        // Spacer row under the backtest fields; the anchor is already PAGE_END from
        // initSortieLayout.
        setConstraints(gridX, ++gridY, 0.0, 0.0, 7, 0, 0, 0);
        gridbagConstraints.anchor = java.awt.GridBagConstraints.PAGE_END;

        lblSortie = new JLabel();

        // This spacer replaces the one held in lblSortie; the Sorties panel keeps its own.
        addToLayout(this.pnlBacktest, this.lblSortie);
        
    }

    /**
     * Listeners des libellés : orange au survol, noir à la sortie.
     */
    private static class DateEntryMouseListener extends java.awt.event.MouseAdapter {

        /**
         * The panel whose label this listener recolours. As a static nested class it holds no
         * other reference to the panel.
         */
        private final JPanelPortifOngletDureeGrid adaptee;

        DateEntryMouseListener(JPanelPortifOngletDureeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Pointer enters the DateEntrée label: orange.
            adaptee.enterDateEntry();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            // Pointer leaves: back to black.
            adaptee.exitDateEntry();
        }
    }

    private static class DateExitMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletDureeGrid adaptee;

        DateExitMouseListener(JPanelPortifOngletDureeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Pointer enters the DateSortie label: orange.
            adaptee.enterDateExit();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            // Pointer leaves the DateSortie label: back to black.
            adaptee.exitDateExit();
        }
    }

    private static class TotalDurationMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletDureeGrid adaptee;

        TotalDurationMouseListener(JPanelPortifOngletDureeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Pointer enters the DuréeTotale label: orange.
            adaptee.enterTotalDuration();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            // Pointer leaves the DuréeTotale label: back to black.
            adaptee.exitTotalDuration();
        }
    }

    private static class Longest20MouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletDureeGrid adaptee;

        Longest20MouseListener(JPanelPortifOngletDureeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Pointer enters the %20Durée label: orange.
            adaptee.enter20LongestDuration();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            // Pointer leaves the %20Durée label: back to black.
            adaptee.exit20LongestDuration();
        }
    }

    private static class ExitStartMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletDureeGrid adaptee;

        ExitStartMouseListener(JPanelPortifOngletDureeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Pointer enters the SortieDeb label: orange.
            adaptee.enterExitStart();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            // Pointer leaves the SortieDeb label: back to black.
            adaptee.exitExitStart();
        }
    }

    private static class ExitEndMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletDureeGrid adaptee;

        ExitEndMouseListener(JPanelPortifOngletDureeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Pointer enters the SortieFin label: orange.
            adaptee.enterExitEnd();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            // Pointer leaves the SortieFin label: back to black.
            adaptee.exitExitEnd();
        }
    }

    private static class ExitDurationMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletDureeGrid adaptee;

        ExitDurationMouseListener(JPanelPortifOngletDureeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Pointer enters the DuréeSortie label: orange.
            adaptee.enterDurationExit();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            // Pointer leaves the DuréeSortie label: back to black.
            adaptee.exitDurationExit();
        }
    }

    private static class TradeDurationMouseListener extends java.awt.event.MouseAdapter {

        private final JPanelPortifOngletDureeGrid adaptee;

        TradeDurationMouseListener(JPanelPortifOngletDureeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
            // Pointer enters the DuréeTrade label: orange.
            adaptee.enterDurationTrade();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
            // Pointer leaves the DuréeTrade label: back to black.
            adaptee.exitDurationTrade();
        }
    }

    /**
     * Listener du tableau des valeurs : met à jour la ligne sélectionnée.
     */
    private static class FirstTableMouseListener extends java.awt.event.MouseAdapter {

        /**
         * Gives the listener access to the panel's private selectFirstTable.
         */
        private final JPanelPortifOngletDureeGrid adaptee;

        FirstTableMouseListener(JPanelPortifOngletDureeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mousePressed(java.awt.event.MouseEvent e) {
            // Runs on the press, not on the click; selectFirstTable reads jTable1.getSelectedRow()
            // as it stands at that moment.
            adaptee.selectFirstTable();
        }
    }

    /**
     * Listener du tableau des libellés : sélectionne la ligne correspondante du tableau des valeurs.
     */
    private static class SecondTableMouseListener extends java.awt.event.MouseAdapter {

        /**
         * Gives the listener access to the panel's private selectSecondTable.
         */
        private final JPanelPortifOngletDureeGrid adaptee;

        SecondTableMouseListener(JPanelPortifOngletDureeGrid adaptee) {
            this.adaptee = adaptee;
        }

        @Override
        public void mousePressed(java.awt.event.MouseEvent e) {
            // Runs on the press; selectSecondTable maps the pressed row of jTable2 to a row of
            // firstModel.
            adaptee.selectSecondTable();
        }
    }

    /**
     * Lancement autonome : le panneau Durée seul dans une fenêtre, avec des tailles fixes. Cette
     * classe imbriquée masque la classe StartupRunnable du paquetage (celle de l'onglet Capital),
     * que main aurait sinon lancée.
     */
    private static class StartupRunnable implements Runnable {

        @Override
        public void run() {
            // scalingDisabled is read by the constructor, so it is set before the panel is built.
            scalingDisabled = true;
            // A new frame each run, kept in the static frame field.
            frame = new JFrame("Durée");
            // The content pane's default BorderLayout puts the panel in the center, so it fills
            // the frame.
            frame.getContentPane().add(new JPanelPortifOngletDureeGrid());
            // Closing disposes this frame only; the JVM can end once no other windows or
            // non-daemon threads remain.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            // pack sizes the frame from preferred sizes: 170x250 for each table pane and 60x20 for
            // each field, plus the insets.
            frame.pack();
            frame.setVisible(true);
        }
    }
}
