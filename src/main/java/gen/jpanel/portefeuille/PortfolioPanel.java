/*
 * Builds a Swing panel of backtest portfolio figures: a titled "Capital" group of four label and
 * text-field pairs, a titled "Portefeuille" group of five pairs, and below them two tables side by
 * side, a fixed-width top table and a wider bottom table that can scroll sideways. Each table gets
 * its own model, cell renderer, header renderer and mouse listener, and every caption label gets a
 * listener built with this panel. A marked bottom row is tracked in two static fields shared by
 * every instance: selectedIndex, a bottom-model row or -1, and selectionActive. The two toggle
 * methods rewrite these fields and fire row-updated events on the bottom model so the old and new
 * rows repaint. The top table's row r stands for bottom row r-1. The constructor builds
 * everything; initComponents repeats that build on new component instances.
 */
package gen.jpanel.portefeuille;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;

import gen.app.AppState;
import gen.back.BacktestAnalysisLoader;
import gen.jpanel.tables.renderers.DetailCellRenderer;
import gen.jpanel.tables.renderers.FirstHeaderRenderer;
import gen.jpanel.tables.renderers.SecondHeaderRenderer;
import gen.jpanel.tables.portfolio.view.BottomCellRenderer;
import gen.jpanel.tables.portfolio.view.BottomTableModel;
import gen.jpanel.tables.portfolio.view.TopTableModel;

/**
 * Declared final, so it cannot be subclassed; it is a JPanel that installs its own GroupLayout on
 * itself during construction.
 */
public final class PortfolioPanel extends JPanel
{
   /**
    * Model behind the top table, created once in the constructor and set with setModel; the
    * selection logic reads the top table's selected row, not this model.
    */
   private TopTableModel topTableModel = null;
   /**
    * Package-private, unlike the top model, so other classes in this package can reach it; both
    * toggle methods fire fireTableRowsUpdated on it to repaint one bottom row.
    */
   BottomTableModel bottomTableModel = null;
   /**
    * Header renderer of the top table, kept in a field so its text can be centred after it is
    * installed on the header.
    */
   private SecondHeaderRenderer topHeaderRenderer = null;
   /**
    * Header renderer of the bottom table, also centred after installation; it is a different class
    * from the top table's header renderer.
    */
   private FirstHeaderRenderer bottomHeaderRenderer = null;
   /**
    * Installed as the top table's default renderer for String columns; typed as the general
    * TableCellRenderer interface.
    */
   private TableCellRenderer topCellRenderer = null;
   /**
    * Default renderer for String columns of the bottom table.
    */
   private TableCellRenderer bottomCellRenderer = null;
   /**
    * Bottom-model row that is currently marked, or -1 for none. Being static, one value is shared
    * by every PortfolioPanel; each toggle method reads it to find the row to unmark and then
    * overwrites it.
    */
   static int selectedIndex = -1;
   /**
    * Boxed Boolean that starts false. The toggle methods set it to false just before firing the
    * update for the old row and to true just before firing the update for the new row, so the two
    * events go out with different values of this flag.
    */
   static Boolean selectionActive = false;
   /**
    * Captions of the Capital group (labelCapital, labelCapitalDeb, labelCapitalFin, and
    * labelLiquidInvest further down); package-private, each with a tooltip and its own mouse
    * listener that receives this panel.
    */
   JLabel labelCapital;
   JLabel labelCapitalDeb;
   JLabel labelCapitalFin;
   /**
    * labelMoyTrade, labelPctMoyTrade, labelPctInvest, labelPortefeuille and labelTailleMax are the
    * captions of the Portefeuille group.
    */
   JLabel labelMoyTrade;
   JLabel labelLiquidInvest;
   JLabel labelPctMoyTrade;
   JLabel labelPctInvest;
   JLabel labelPortefeuille;
   JLabel labelTailleMax;
   /**
    * Inner titled panel " Portefeuille " holding five label and field pairs in two rows; not to be
    * confused with the enclosing PortfolioPanel class.
    */
   private JPanel portfolioPanel;
   /**
    * Inner titled panel " Capital " holding four label and field pairs in a single row.
    */
   private JPanel capitalPanel;
   private JScrollPane topScrollPane;
   private JScrollPane bottomScrollPane;
   /**
    * Both tables are package-private so same-package classes such as the mouse listeners can reach
    * them; the top one uses the local, scrollbar-free pane built in the constructor.
    */
   JTable topTable;
   JTable bottomTable;
   /**
    * Value fields, each placed beside the label with the same suffix; all of them get a mint
    * background, right-aligned text and a 1-pixel empty border.
    */
   private JTextField fieldCapital;
   private JTextField fieldCapitalDeb;
   private JTextField fieldCapitalFin;
   private JTextField fieldMoyTrade;
   private JTextField fieldLiquidInvest;
   private JTextField fieldPctMoyTrade;
   /**
    * Sits beside labelPctInvest; the field name lacks the Pct prefix that its label carries.
    */
   private JTextField fieldInvest;
   private JTextField fieldPortefeuille;
   private JTextField fieldTailleMax;

   /**
    * Reads the shared static mark; -1 means no bottom row is marked.
    */
   private static int getSelectedIndex() 
   {
      return selectedIndex;
   }

   /**
    * Returns the shared flag as the boxed Boolean, so a caller unboxing it gets false when nothing
    * has been marked yet.
    */
   private static Boolean getSelectionActive() 
   {
      return selectionActive;
   }

   /**
    * Returns the very component placed in the Capital layout, so setting its text through this
    * getter changes what is shown.
    */
   private JTextField getCapitalField()
   {
      return fieldCapital;
   }

   private JTextField getCapitalDebField()
   {
      return fieldCapitalDeb;
   }

   /**
    * Same pattern as the other field getters: a direct reference to a laid-out field, not a copy.
    */
   private JTextField getCapitalFinField()
   {
      return fieldCapitalFin;
   }

   private JTextField getLiquidInvestField()
   {
      return fieldLiquidInvest;
   }

   private JTextField getInvestField()
   {
      return fieldInvest;
   }

   private JTextField getMoyTradeField()
   {
      return fieldMoyTrade;
   }

   private JTextField getPctMoyTradeField()
   {
      return fieldPctMoyTrade;
   }

   /**
    * Field in the first row of the Portefeuille group, beside labelPortefeuille.
    */
   private JTextField getPortefeuilleField()
   {
      return fieldPortefeuille;
   }

   /**
    * Field at the end of the second row of the Portefeuille group; the first row has nothing in
    * that column.
    */
   private JTextField getTailleMaxField()
   {
      return fieldTailleMax;
   }

   /**
    * Builds the whole panel in one pass. It creates every component, sets up the two tables,
    * styles the two titled groups and their fields, lays everything out with three GroupLayouts
    * (one per group panel plus one for this panel), and finally sets the shared tooltip timings.
    * Like any Swing component construction, it belongs on the event dispatch thread.
    */
   public PortfolioPanel() 
   {
      // Every component is created before any is configured, because the GroupLayout calls further
      // down refer to all of them and cannot take null.
      topScrollPane = new javax.swing.JScrollPane();
      topTable = new javax.swing.JTable();
      bottomScrollPane = new javax.swing.JScrollPane();
      bottomTable = new javax.swing.JTable();
      capitalPanel = new javax.swing.JPanel();
      labelCapital = new javax.swing.JLabel();
      fieldCapital = new javax.swing.JTextField();
      labelCapitalDeb = new javax.swing.JLabel();
      fieldCapitalDeb = new javax.swing.JTextField();
      labelCapitalFin = new javax.swing.JLabel();
      fieldCapitalFin = new javax.swing.JTextField();
      labelLiquidInvest = new javax.swing.JLabel();
      fieldLiquidInvest = new javax.swing.JTextField();
      portfolioPanel = new javax.swing.JPanel();
      labelPortefeuille = new javax.swing.JLabel();
      fieldPortefeuille = new javax.swing.JTextField();
      labelPctInvest = new javax.swing.JLabel();
      fieldInvest = new javax.swing.JTextField();
      labelMoyTrade = new javax.swing.JLabel();
      fieldMoyTrade = new javax.swing.JTextField();
      labelPctMoyTrade = new javax.swing.JLabel();
      fieldPctMoyTrade = new javax.swing.JTextField();
      labelTailleMax = new javax.swing.JLabel();
      fieldTailleMax = new javax.swing.JTextField();

      // Beige background taken from a static colour on BacktestAnalysisLoader; the same colour is
      // reused for the tables, viewports and group panels so the panel reads as one surface.
      setBackground(BacktestAnalysisLoader.colorBeige);
      topScrollPane.setPreferredSize(new Dimension(100, 188));
      
      // zone supérieure
      topTableModel = new TopTableModel();
      topTable.setBackground(BacktestAnalysisLoader.colorBeige);
      // The pane actually placed in the layout is this local one. With both scrollbar policies set
      // to NEVER, any rows or columns beyond its bounds are clipped rather than scrolled.
      JScrollPane topPane = new JScrollPane(topTable,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      // Setting the model replaces the table's default empty model; by default JTable then
      // rebuilds its columns from the model's column count and names.
      topTable.setModel(topTableModel);
      // Clicking the top table does not request keyboard focus for it.
      topTable.setRequestFocusEnabled(false);
      topTable.setBackground(BacktestAnalysisLoader.colorBeige);
      // Dragging past the table's edge does not try to scroll it, which fits a pane that has no
      // scrollbars.
      topTable.setAutoscrolls(false);
      // The listener is built with this panel, which gives it access to the package-private tables
      // and models.
      topTable.addMouseListener(new TopTableMouseListener(this));
      topPane.setViewportView(topTable);
      topCellRenderer = new DetailCellRenderer();
      try
      {
         // Class.forName on a core class resolves to String.class; the renderer then serves cells
         // in columns whose model-reported class is String, and every other column keeps JTable's
         // stock renderer.
         topTable.setDefaultRenderer(Class.forName("java.lang.String"), topCellRenderer);
      }
      catch (ClassNotFoundException ex) {}
      topTable.setBackground(BacktestAnalysisLoader.colorBeige);
      // The viewport is painted beige as well, because the table does not fill the viewport by
      // default and the area below the last row would otherwise show the viewport's own colour.
      topPane.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
      // Both sets of grid lines are off. With the 1x1 intercell spacing set just below, adjacent
      // cells are still split by a one-pixel gap in the table's background colour; the sky-blue
      // grid colour only shows if lines are turned back on.
      topTable.setShowHorizontalLines(false);
      topTable.setShowVerticalLines(false);
      topTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
      topTable.setIntercellSpacing(new Dimension(1,1));
      topHeaderRenderer = new SecondHeaderRenderer();
      // The header asks this renderer for a component every time it paints, so the centring
      // applied on the next line to the same instance still takes effect.
      topTable.getTableHeader().setDefaultRenderer(topHeaderRenderer);
      topHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);
      
      // zone inférieure
      bottomTableModel = new BottomTableModel();
      // Only horizontal scrolling is allowed here. Together with AUTO_RESIZE_OFF below, columns
      // keep their own widths. Example: 10 columns at JTable's default 75 px make 750 px, more
      // than the 409 px preferred pane width, so the horizontal bar appears.
      JScrollPane bottomPane = new JScrollPane(bottomTable,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      bottomTable.setBackground(BacktestAnalysisLoader.colorBeige);
      bottomTable.setModel(bottomTableModel);
      // The bottom table cannot take keyboard focus, so the keyboard does not move its selection;
      // its selection changes by mouse, which is what the bottom mouse listener reacts to.
      bottomTable.setFocusable(false);
      bottomTable.setRequestFocusEnabled(false);
      bottomTable.setBackground(BacktestAnalysisLoader.colorBeige);
      bottomTable.setAlignmentX(JTable.LEFT_ALIGNMENT);
      // Receives this panel, just as the top table's listener does.
      bottomTable.addMouseListener(new BottomTableMouseListener(this));
      bottomPane.setViewportView(bottomTable);
      // With auto-resize off, widening the pane leaves empty space to the right of the columns
      // instead of stretching them, and narrowing it brings in the horizontal scrollbar.
      bottomTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      bottomCellRenderer = new BottomCellRenderer();
      try
      {
         // Same String-class lookup as for the top table, this time with BottomCellRenderer.
         bottomTable.setDefaultRenderer(Class.forName("java.lang.String"), bottomCellRenderer);
      }
      catch (ClassNotFoundException ex) {}
      bottomTable.setBackground(BacktestAnalysisLoader.colorBeige);
      bottomPane.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
      bottomTable.setShowHorizontalLines(false);
      // Only vertical lines are drawn, in sky blue, so columns are separated while rows run
      // together.
      bottomTable.setShowVerticalLines(true);
      bottomTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
      bottomTable.setIntercellSpacing(new Dimension(1,1));
      bottomHeaderRenderer = new FirstHeaderRenderer();
      bottomTable.getTableHeader().setDefaultRenderer(bottomHeaderRenderer);
      bottomTable.setAlignmentX(JTable.RIGHT_ALIGNMENT);
      bottomTable.setAlignmentY(JTable.BOTTOM_ALIGNMENT); 
      // Columns cannot be dragged, so a view column index always equals its model column index and
      // position-based code stays valid.
      bottomTable.getTableHeader().setReorderingAllowed(false);
      bottomHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);

      // capitalPanel
      capitalPanel.setBackground(BacktestAnalysisLoader.colorBeige);
      // Raised soft bevel whose highlight colours are null, so the border derives them from the
      // panel's background when it paints, with sky-blue shadows. The title " Capital " is drawn
      // in bold (style 1) Tahoma at size 11 passed through AppState.scaleWithB, in grey, and the
      // spaces pad the title away from the border line.
      capitalPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED, null,
            null, BacktestAnalysisLoader.colorSkyBlue, BacktestAnalysisLoader.colorSkyBlue), " Capital ",
            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
            new Font("Tahoma", 1, AppState.scaleWithB(11)), BacktestAnalysisLoader.colorGrey70));
      // Style 0 is plain; every caption and field uses the same scaled size 11 as the bold title.
      labelCapital.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      labelCapital.setText("Capital :");
      // Setting tooltip text also registers the label with the shared ToolTipManager, so hovering
      // shows this description.
      labelCapital.setToolTipText("Capital de départ");
      // The listener gets this panel as its argument, as every caption listener in this
      // constructor does.
      labelCapital.addMouseListener(new CapitalLabelListener(this));
      fieldCapital.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      // The 6 px preferred width keeps the text from sizing the field; the GroupLayout instead
      // stretches the field up to Short.MAX_VALUE to share spare width. The 16 px height is raised
      // to the group's height by the vertical layout.
      fieldCapital.setPreferredSize(new Dimension(6, 16));
      // Clicking the field does not pull keyboard focus into it.
      fieldCapital.setRequestFocusEnabled(false);
      labelCapitalDeb.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
      labelCapitalDeb.setText("CapitalDeb :");
      // Tooltip: capital estimated before the first exit.
      labelCapitalDeb.setToolTipText("Capital estimé avant la première sortie");
      labelCapitalDeb.addMouseListener(new CapitalDebLabelListener(this));
      fieldCapitalDeb.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      fieldCapitalDeb.setPreferredSize(new Dimension(6, 16));
      fieldCapitalDeb.setRequestFocusEnabled(false);
      labelCapitalFin.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      labelCapitalFin.setText("CapitalFin :");
      // Tooltip: capital estimated after the last exit.
      labelCapitalFin.setToolTipText("Capital estimé après la dernière sortie");
      labelCapitalFin.addMouseListener(new CapitalFinLabelListener(this));
      fieldCapitalFin.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      fieldCapitalFin.setPreferredSize(new Dimension(6, 16));
      fieldCapitalFin.setRequestFocusEnabled(false);
      labelLiquidInvest.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      labelLiquidInvest.setText("%LiquideInvest :");
      // Tooltip: the share of capital that is liquid, relative to the capital estimated at the
      // portfolio's purchase price.
      labelLiquidInvest.setToolTipText("Pourcentage de liquidité du capital (rapport du capital liquide et du capital estimé sur le prix d'achat du portefeuille)");
      labelLiquidInvest.addMouseListener(new LiquidInvestLabelListener(this));
      fieldLiquidInvest.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      fieldLiquidInvest.setPreferredSize(new Dimension(6, 16));
      fieldLiquidInvest.setRequestFocusEnabled(false);

      // capitalLayout

      GroupLayout capitalLayout = new GroupLayout(capitalPanel);
      // GroupLayout needs its host both in its constructor and as the host's installed layout, and
      // it rejects any other container.
      capitalPanel.setLayout(capitalLayout);
      // A single sequential row: container gap, then four pairs, each a label at its preferred
      // width, a related gap and a stretchable field. A fixed 18 px gap separates the pairs and a
      // fixed 93 px gap closes the row, so any extra width goes only to the four fields.
      capitalLayout.setHorizontalGroup(
            capitalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(capitalLayout.createSequentialGroup()
                  .addContainerGap()
                  .addComponent(labelCapital)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(fieldCapital, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(labelCapitalDeb)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fieldCapitalDeb, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                              Short.MAX_VALUE)
                              .addGap(18, 18, 18)
                              .addComponent(labelCapitalFin)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(fieldCapitalFin, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                    Short.MAX_VALUE)
                                    .addGap(18, 18, 18)
                                    .addComponent(labelLiquidInvest)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(fieldLiquidInvest, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                          Short.MAX_VALUE)
                                          .addGap(93, 93, 93))
                  );
      // All eight components share one parallel group aligned on their bottom edges and may
      // stretch to its height. fieldCapital's preferred height of 22 is the largest preferred
      // height given, so the row is normally 22 px tall and the others stretch to match.
      capitalLayout.setVerticalGroup(
            capitalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(labelCapital, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                  GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addComponent(fieldCapital, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                        22, Short.MAX_VALUE)
                        .addComponent(labelCapitalDeb, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                              GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                              .addComponent(fieldCapitalDeb, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(labelCapitalFin, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                          GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                          .addComponent(fieldCapitalFin, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(labelLiquidInvest, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                      .addComponent(fieldLiquidInvest, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                                            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  );

      // Styling after the layout calls is fine, because GroupLayout reads sizes only when it lays
      // out. The 1-pixel empty border replaces the text field's default border, leaving only a
      // thin margin around the text.
      fieldCapital.setBackground(BacktestAnalysisLoader.colorMintPale);
      // RIGHT comes from SwingConstants, which JTextField accepts for setHorizontalAlignment, so
      // numbers line up on their right edge.
      fieldCapital.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldCapital.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      fieldCapitalDeb.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldCapitalDeb.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldCapitalDeb.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      fieldCapitalFin.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldCapitalFin.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldCapitalFin.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      fieldLiquidInvest.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldLiquidInvest.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldLiquidInvest.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

      // portfolioPanel
      portfolioPanel.setBackground(BacktestAnalysisLoader.colorBeige);
      // Same bevel, font and colours as the Capital border, with the title " Portefeuille ".
      portfolioPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED, null,
            null, BacktestAnalysisLoader.colorSkyBlue, BacktestAnalysisLoader.colorSkyBlue), " Portefeuille ",
            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
            new Font("Tahoma", 1, AppState.scaleWithB(11)), BacktestAnalysisLoader.colorGrey70));
      labelPortefeuille.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      labelPortefeuille.setText("Portefeuille :");
      // Tooltip: the average portfolio, the part of capital invested relative to the capital
      // estimated at the portfolio's purchase price.
      labelPortefeuille.setToolTipText("Portefeuille moyen (part de capital investi par rapport au capital estimé au prix d'achat du portefeuille)");
      labelPortefeuille.addMouseListener(new PortefeuilleLabelListener(this));
      fieldPortefeuille.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
      fieldPortefeuille.setPreferredSize(new Dimension(6, 16));
      fieldPortefeuille.setRequestFocusEnabled(false);
      labelPctInvest.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      labelPctInvest.setText("%Invest :");
      // Tooltip: the average percentage of capital invested; this caption pairs with fieldInvest.
      labelPctInvest.setToolTipText("Pourcentage moyen de capital investi (rapport du portefeuille et du capital estimé sur le prix d'achat du portefeuille)");
      labelPctInvest.addMouseListener(new InvestLabelListener(this));
      fieldInvest.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      fieldInvest.setPreferredSize(new Dimension(6, 16));
      fieldInvest.setRequestFocusEnabled(false);
      labelMoyTrade.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
      labelMoyTrade.setText("MoyTrade :");
      // Tooltip: the average position taken.
      labelMoyTrade.setToolTipText("Prise de position moyenne");
      labelMoyTrade.addMouseListener(new MoyTradeLabelListener(this));
      fieldMoyTrade.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
      fieldMoyTrade.setPreferredSize(new Dimension(6, 16));
      fieldMoyTrade.setRequestFocusEnabled(false);
      labelPctMoyTrade.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      labelPctMoyTrade.setText("%MoyTrade :");
      // Tooltip: the average position relative to the starting capital.
      labelPctMoyTrade.setToolTipText("Prise de position moyenne par rapport au capital de départ");
      labelPctMoyTrade.addMouseListener(new PctMoyTradeLabelListener(this));
      fieldPctMoyTrade.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      fieldPctMoyTrade.setPreferredSize(new Dimension(6, 16));
      fieldPctMoyTrade.setRequestFocusEnabled(false);
      labelTailleMax.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
      labelTailleMax.setText("TailleMax :");
      // Tooltip: the maximum portfolio size as a number of holdings.
      labelTailleMax.setToolTipText("Taille maximale du portefeuille en nombre de titres");
      labelTailleMax.addMouseListener(new TailleMaxLabelListener(this));
      fieldTailleMax.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      fieldTailleMax.setPreferredSize(new Dimension(6, 16));
      fieldTailleMax.setRequestFocusEnabled(false);

      // portfolioLayout

      GroupLayout portfolioLayout = new GroupLayout(portfolioPanel);
      // Host and installed layout are set together, as for the Capital panel.
      portfolioPanel.setLayout(portfolioLayout);
      // Five columns in sequence: the MoyTrade and Portefeuille captions (as wide as the wider of
      // the two), their two stretchable fields, an 18 px gap, the %Invest and %MoyTrade captions,
      // their two fields, another 18 px gap, then the TailleMax caption and field, closed by a
      // fixed 223 px gap.
      portfolioLayout.setHorizontalGroup(
            portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(portfolioLayout.createSequentialGroup()
                  .addContainerGap()
                  .addGroup(portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(labelMoyTrade)
                        .addComponent(labelPortefeuille))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addComponent(fieldPortefeuille, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                    Short.MAX_VALUE)
                                    .addComponent(fieldMoyTrade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                          Short.MAX_VALUE))
                                          .addGap(18, 18, 18)
                                          .addGroup(portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(labelPctInvest)
                                                .addComponent(labelPctMoyTrade))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                      .addComponent(fieldInvest, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                            Short.MAX_VALUE)
                                                            .addComponent(fieldPctMoyTrade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                  Short.MAX_VALUE))
                                                                  .addGap(18, 18, 18)
                                                                  .addComponent(labelTailleMax)
                                                                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                  .addComponent(fieldTailleMax, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                        .addGap(223, 223, 223))
                  );
      // Two rows with no top gap. Row one holds fieldPortefeuille (at least 20 px), fieldInvest,
      // and the two captions pushed down by 2 px; for example, its height is at least 2 + 20 = 22
      // px from labelPortefeuille. After an unrelated gap, row two does the same for the MoyTrade
      // pair, the %MoyTrade pair and the TailleMax pair, followed by an 11 px bottom gap.
      portfolioLayout.setVerticalGroup(
            portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(portfolioLayout.createSequentialGroup()
                  .addGroup(portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(fieldPortefeuille, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE,
                              20, Short.MAX_VALUE)
                              .addComponent(fieldInvest, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addGroup(GroupLayout.Alignment.TRAILING, portfolioLayout.createSequentialGroup()
                                          .addGap(2, 2, 2)
                                          .addGroup(portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(labelPortefeuille, GroupLayout.Alignment.TRAILING,
                                                      GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
                                                      .addComponent(labelPctInvest, GroupLayout.Alignment.TRAILING,
                                                            GroupLayout.DEFAULT_SIZE,
                                                            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                                            )
                              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                              .addGroup(portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(fieldMoyTrade, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE,
                                          20, Short.MAX_VALUE)
                                          .addComponent(fieldPctMoyTrade, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(fieldTailleMax, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                      .addGroup(GroupLayout.Alignment.TRAILING, portfolioLayout.createSequentialGroup()
                                                            .addGap(2, 2, 2)
                                                            .addGroup(portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                  .addComponent(labelMoyTrade, GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
                                                                        .addComponent(labelPctMoyTrade, GroupLayout.Alignment.TRAILING,
                                                                              GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                              .addComponent(labelTailleMax, GroupLayout.Alignment.TRAILING,
                                                                                    GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                                                                                    .addGap(11, 11, 11))
                  );

      // The same field styling as in the Capital group.
      fieldPortefeuille.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldPortefeuille.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldPortefeuille.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      fieldInvest.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldInvest.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldInvest.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      fieldMoyTrade.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldMoyTrade.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldMoyTrade.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      fieldPctMoyTrade.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldPctMoyTrade.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldPctMoyTrade.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      fieldTailleMax.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldTailleMax.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldTailleMax.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

      // layout

      GroupLayout layout = new GroupLayout(this);
      // Top-level layout on this panel itself.
      this.setLayout(layout);
      // Two stacked lines share one column. The tables line is topPane fixed at 220 px (minimum,
      // preferred and maximum all at its preferred size), no gap, bottomPane preferring 409 px but
      // free to grow, then 10 px. The two group panels stretch across the full width. Preferred
      // table-line width: 220 + 0 + 409 + 10 = 639 px plus the leading container gap.
      layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                  .addContainerGap()
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                              .addComponent(topPane, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                              .addGap(0, 0, 0)
                              .addComponent(bottomPane, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)
                              .addGap(10, 10, 10))
                              .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                          .addComponent(capitalPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(portfolioPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                      Short.MAX_VALUE))
                                                      .addContainerGap()))
                  ));
      // From the top: container gap, Capital group and Portefeuille group, each held at its
      // preferred height, then the tables. topPane prefers 170 px and bottomPane 0, and both may
      // grow, so the table line wants 170 px and takes any extra height.
      layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                  .addContainerGap()

                  .addComponent(capitalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)

                        .addComponent(portfolioPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                              GroupLayout.PREFERRED_SIZE) 
                              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)

                              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(topPane, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE)
                                    .addComponent(bottomPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                                    .addContainerGap()));

      // ToolTipManager is a single shared instance, so these delays apply to every tooltip in the
      // application: shown 60 ms after the pointer rests, kept for 8000 ms, and shown again within
      // 40 ms when moving to another component. The second block sets the same three values again.
      ToolTipManager.sharedInstance().registerComponent(capitalPanel);
      ToolTipManager.sharedInstance().setDismissDelay(8000);
      ToolTipManager.sharedInstance().setInitialDelay(60);
      ToolTipManager.sharedInstance().setReshowDelay(40);
      ToolTipManager.sharedInstance().registerComponent(portfolioPanel);
      ToolTipManager.sharedInstance().setDismissDelay(8000);
      ToolTipManager.sharedInstance().setInitialDelay(60);
      ToolTipManager.sharedInstance().setReshowDelay(40);
   }

   /**
    * Repeats the constructor's build step by step: it creates new instances of every component and
    * reassigns each component, model and renderer field. It leaves the static selectedIndex and
    * selectionActive untouched.
    */
   private void initComponents() 
   {
      // Creates a fresh instance for each component field before any configuration, in the same
      // order as the constructor.
      topScrollPane = new javax.swing.JScrollPane();
      topTable = new javax.swing.JTable();
      bottomScrollPane = new javax.swing.JScrollPane();
      bottomTable = new javax.swing.JTable();
      capitalPanel = new javax.swing.JPanel();
      labelCapital = new javax.swing.JLabel();
      fieldCapital = new javax.swing.JTextField();
      labelCapitalDeb = new javax.swing.JLabel();
      fieldCapitalDeb = new javax.swing.JTextField();
      labelCapitalFin = new javax.swing.JLabel();
      fieldCapitalFin = new javax.swing.JTextField();
      labelLiquidInvest = new javax.swing.JLabel();
      fieldLiquidInvest = new javax.swing.JTextField();
      portfolioPanel = new javax.swing.JPanel();
      labelPortefeuille = new javax.swing.JLabel();
      fieldPortefeuille = new javax.swing.JTextField();
      labelPctInvest = new javax.swing.JLabel();
      fieldInvest = new javax.swing.JTextField();
      labelMoyTrade = new javax.swing.JLabel();
      fieldMoyTrade = new javax.swing.JTextField();
      labelPctMoyTrade = new javax.swing.JLabel();
      fieldPctMoyTrade = new javax.swing.JTextField();
      labelTailleMax = new javax.swing.JLabel();
      fieldTailleMax = new javax.swing.JTextField();

      setBackground(BacktestAnalysisLoader.colorBeige);
      topScrollPane.setPreferredSize(new Dimension(100, 188));
      
      // topTable
      topTableModel = new TopTableModel();
      topTable.setBackground(BacktestAnalysisLoader.colorBeige);
      JScrollPane topPane = new JScrollPane(topTable,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      topTable.setModel(topTableModel);
      topTable.setRequestFocusEnabled(false);
      topTable.setBackground(BacktestAnalysisLoader.colorBeige);
      topTable.setAutoscrolls(false);
      topTable.addMouseListener(new TopTableMouseListener(this));
      topPane.setViewportView(topTable);
      topCellRenderer = new DetailCellRenderer();
      try
      {
         topTable.setDefaultRenderer(Class.forName("java.lang.String"), topCellRenderer);
      }
      catch (ClassNotFoundException ex) {}
      topTable.setBackground(BacktestAnalysisLoader.colorBeige);
      topPane.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
      topTable.setShowHorizontalLines(false);
      topTable.setShowVerticalLines(false);
      topTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
      topTable.setIntercellSpacing(new Dimension(1,1));
      topHeaderRenderer = new SecondHeaderRenderer();
      topTable.getTableHeader().setDefaultRenderer(topHeaderRenderer);
      topHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);
      
      // bottomTable
      bottomTableModel = new BottomTableModel();
      JScrollPane bottomPane = new JScrollPane(bottomTable,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      bottomTable.setBackground(BacktestAnalysisLoader.colorBeige);
      bottomTable.setModel(bottomTableModel);
      bottomTable.setFocusable(false);
      bottomTable.setRequestFocusEnabled(false);
      bottomTable.setBackground(BacktestAnalysisLoader.colorBeige);
      bottomTable.setAlignmentX(JTable.LEFT_ALIGNMENT);
      bottomTable.addMouseListener(new BottomTableMouseListener(this));
      bottomPane.setViewportView(bottomTable);
      // As in the constructor, fixed column widths plus an as-needed horizontal scrollbar.
      bottomTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      bottomCellRenderer = new BottomCellRenderer();
      try
      {
         bottomTable.setDefaultRenderer(Class.forName("java.lang.String"), bottomCellRenderer);
      }
      catch (ClassNotFoundException ex) {}
      bottomTable.setBackground(BacktestAnalysisLoader.colorBeige);
      bottomPane.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
      bottomTable.setShowHorizontalLines(false);
      bottomTable.setShowVerticalLines(true);
      bottomTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
      bottomTable.setIntercellSpacing(new Dimension(1,1));
      bottomHeaderRenderer = new FirstHeaderRenderer();
      bottomTable.getTableHeader().setDefaultRenderer(bottomHeaderRenderer);
      bottomTable.setAlignmentX(JTable.RIGHT_ALIGNMENT);
      bottomTable.setAlignmentY(JTable.BOTTOM_ALIGNMENT); 
      // Column order stays fixed here as well, matching model order.
      bottomTable.getTableHeader().setReorderingAllowed(false);
      bottomHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);

      // capitalPanel
      capitalPanel.setBackground(BacktestAnalysisLoader.colorBeige);
      // The same titled bevel border as built in the constructor.
      capitalPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED, null,
            null, BacktestAnalysisLoader.colorSkyBlue, BacktestAnalysisLoader.colorSkyBlue), " Capital ",
            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
            new Font("Tahoma", 1, AppState.scaleWithB(11)), BacktestAnalysisLoader.colorGrey70));
      labelCapital.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      labelCapital.setText("Capital :");
      labelCapital.setToolTipText("Capital de départ");
      labelCapital.addMouseListener(new CapitalLabelListener(this));
      fieldCapital.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      // The narrow 6 px preferred width again leaves sizing to the group layout.
      fieldCapital.setPreferredSize(new Dimension(6, 16));
      fieldCapital.setRequestFocusEnabled(false);
      labelCapitalDeb.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
      labelCapitalDeb.setText("CapitalDeb :");
      labelCapitalDeb.setToolTipText("Capital estimé avant la première sortie");
      labelCapitalDeb.addMouseListener(new CapitalDebLabelListener(this));
      fieldCapitalDeb.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      fieldCapitalDeb.setPreferredSize(new Dimension(6, 16));
      fieldCapitalDeb.setRequestFocusEnabled(false);
      labelCapitalFin.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      labelCapitalFin.setText("CapitalFin :");
      labelCapitalFin.setToolTipText("Capital estimé après la dernière sortie");
      labelCapitalFin.addMouseListener(new CapitalFinLabelListener(this));
      fieldCapitalFin.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      fieldCapitalFin.setPreferredSize(new Dimension(6, 16));
      fieldCapitalFin.setRequestFocusEnabled(false);
      labelLiquidInvest.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      labelLiquidInvest.setText("%LiquideInvest :");
      labelLiquidInvest.setToolTipText("Pourcentage de liquidité du capital (rapport du capital liquide et du capital estimé sur le prix d'achat du portefeuille)");
      labelLiquidInvest.addMouseListener(new LiquidInvestLabelListener(this));
      fieldLiquidInvest.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      fieldLiquidInvest.setPreferredSize(new Dimension(6, 16));
      fieldLiquidInvest.setRequestFocusEnabled(false);

      // capitalLayout

      GroupLayout capitalLayout = new GroupLayout(capitalPanel);
      // The new GroupLayout is bound to the new capitalPanel instance.
      capitalPanel.setLayout(capitalLayout);
      // Horizontal spacing identical to the constructor: 18 px between pairs and 93 px at the end.
      capitalLayout.setHorizontalGroup(
            capitalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(capitalLayout.createSequentialGroup()
                  .addContainerGap()
                  .addComponent(labelCapital)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(fieldCapital, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(labelCapitalDeb)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fieldCapitalDeb, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                              Short.MAX_VALUE)
                              .addGap(18, 18, 18)
                              .addComponent(labelCapitalFin)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(fieldCapitalFin, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                    Short.MAX_VALUE)
                                    .addGap(18, 18, 18)
                                    .addComponent(labelLiquidInvest)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(fieldLiquidInvest, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                          Short.MAX_VALUE)
                                          .addGap(93, 93, 93))
                  );
      // Bottom-aligned single row; fieldCapital's 22 px preference sets the height.
      capitalLayout.setVerticalGroup(
            capitalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(labelCapital, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                  GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addComponent(fieldCapital, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                        22, Short.MAX_VALUE)
                        .addComponent(labelCapitalDeb, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                              GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                              .addComponent(fieldCapitalDeb, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(labelCapitalFin, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                          GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                          .addComponent(fieldCapitalFin, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(labelLiquidInvest, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                      .addComponent(fieldLiquidInvest, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                                            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  );

      fieldCapital.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldCapital.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldCapital.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      fieldCapitalDeb.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldCapitalDeb.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldCapitalDeb.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      fieldCapitalFin.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldCapitalFin.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldCapitalFin.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      fieldLiquidInvest.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldLiquidInvest.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldLiquidInvest.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

      // portfolioPanel
      portfolioPanel.setBackground(BacktestAnalysisLoader.colorBeige);
      portfolioPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED, null,
            null, BacktestAnalysisLoader.colorSkyBlue, BacktestAnalysisLoader.colorSkyBlue), " Portefeuille ",
            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
            new Font("Tahoma", 1, AppState.scaleWithB(11)), BacktestAnalysisLoader.colorGrey70));
      labelPortefeuille.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      labelPortefeuille.setText("Portefeuille :");
      labelPortefeuille.setToolTipText("Portefeuille moyen (part de capital investi par rapport au capital estimé au prix d'achat du portefeuille)");
      labelPortefeuille.addMouseListener(new PortefeuilleLabelListener(this));
      fieldPortefeuille.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
      fieldPortefeuille.setPreferredSize(new Dimension(6, 16));
      fieldPortefeuille.setRequestFocusEnabled(false);
      labelPctInvest.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      labelPctInvest.setText("%Invest :");
      labelPctInvest.setToolTipText("Pourcentage moyen de capital investi (rapport du portefeuille et du capital estimé sur le prix d'achat du portefeuille)");
      labelPctInvest.addMouseListener(new InvestLabelListener(this));
      fieldInvest.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      fieldInvest.setPreferredSize(new Dimension(6, 16));
      fieldInvest.setRequestFocusEnabled(false);
      labelMoyTrade.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
      labelMoyTrade.setText("MoyTrade :");
      labelMoyTrade.setToolTipText("Prise de position moyenne");
      labelMoyTrade.addMouseListener(new MoyTradeLabelListener(this));
      fieldMoyTrade.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
      fieldMoyTrade.setPreferredSize(new Dimension(6, 16));
      fieldMoyTrade.setRequestFocusEnabled(false);
      labelPctMoyTrade.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      labelPctMoyTrade.setText("%MoyTrade :");
      labelPctMoyTrade.setToolTipText("Prise de position moyenne par rapport au capital de départ");
      labelPctMoyTrade.addMouseListener(new PctMoyTradeLabelListener(this));
      fieldPctMoyTrade.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      fieldPctMoyTrade.setPreferredSize(new Dimension(6, 16));
      fieldPctMoyTrade.setRequestFocusEnabled(false);
      labelTailleMax.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11)));
      labelTailleMax.setText("TailleMax :");
      labelTailleMax.setToolTipText("Taille maximale du portefeuille en nombre de titres");
      labelTailleMax.addMouseListener(new TailleMaxLabelListener(this));
      fieldTailleMax.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithB(11))); 
      fieldTailleMax.setPreferredSize(new Dimension(6, 16));
      fieldTailleMax.setRequestFocusEnabled(false);

      // portfolioLayout

      GroupLayout portfolioLayout = new GroupLayout(portfolioPanel);
      // Layout for the freshly created Portefeuille panel.
      portfolioPanel.setLayout(portfolioLayout);
      // Same five-column arrangement with the fixed 223 px trailing gap.
      portfolioLayout.setHorizontalGroup(
            portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(portfolioLayout.createSequentialGroup()
                  .addContainerGap()
                  .addGroup(portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(labelMoyTrade)
                        .addComponent(labelPortefeuille))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addComponent(fieldPortefeuille, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                    Short.MAX_VALUE)
                                    .addComponent(fieldMoyTrade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                          Short.MAX_VALUE))
                                          .addGap(18, 18, 18)
                                          .addGroup(portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(labelPctInvest)
                                                .addComponent(labelPctMoyTrade))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                      .addComponent(fieldInvest, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                            Short.MAX_VALUE)
                                                            .addComponent(fieldPctMoyTrade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                  Short.MAX_VALUE))
                                                                  .addGap(18, 18, 18)
                                                                  .addComponent(labelTailleMax)
                                                                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                  .addComponent(fieldTailleMax, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                        .addGap(223, 223, 223))
                  );
      // Same two rows: 2 px caption offset, an unrelated gap between the rows, and 11 px at the
      // bottom.
      portfolioLayout.setVerticalGroup(
            portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(portfolioLayout.createSequentialGroup()
                  .addGroup(portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(fieldPortefeuille, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE,
                              20, Short.MAX_VALUE)
                              .addComponent(fieldInvest, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addGroup(GroupLayout.Alignment.TRAILING, portfolioLayout.createSequentialGroup()
                                          .addGap(2, 2, 2)
                                          .addGroup(portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(labelPortefeuille, GroupLayout.Alignment.TRAILING,
                                                      GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
                                                      .addComponent(labelPctInvest, GroupLayout.Alignment.TRAILING,
                                                            GroupLayout.DEFAULT_SIZE,
                                                            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                                            )
                              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                              .addGroup(portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(fieldMoyTrade, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE,
                                          20, Short.MAX_VALUE)
                                          .addComponent(fieldPctMoyTrade, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(fieldTailleMax, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                      .addGroup(GroupLayout.Alignment.TRAILING, portfolioLayout.createSequentialGroup()
                                                            .addGap(2, 2, 2)
                                                            .addGroup(portfolioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                  .addComponent(labelMoyTrade, GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
                                                                        .addComponent(labelPctMoyTrade, GroupLayout.Alignment.TRAILING,
                                                                              GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                              .addComponent(labelTailleMax, GroupLayout.Alignment.TRAILING,
                                                                                    GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                                                                                    .addGap(11, 11, 11))
                  );

      fieldPortefeuille.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldPortefeuille.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldPortefeuille.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      fieldInvest.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldInvest.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldInvest.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      fieldMoyTrade.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldMoyTrade.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldMoyTrade.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      fieldPctMoyTrade.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldPctMoyTrade.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldPctMoyTrade.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      fieldTailleMax.setBackground(BacktestAnalysisLoader.colorMintPale);
      fieldTailleMax.setHorizontalAlignment(JFormattedTextField.RIGHT);
      fieldTailleMax.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

      // layout

      GroupLayout layout = new GroupLayout(this);
      // Installs a new GroupLayout on this panel, replacing the one installed before.
      this.setLayout(layout);
      // The same 220 px fixed top pane beside a growing bottom pane preferring 409 px.
      layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                  .addContainerGap()
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                              .addComponent(topPane, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                              .addGap(0, 0, 0)
                              .addComponent(bottomPane, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)
                              .addGap(10, 10, 10))
                              .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                          .addComponent(capitalPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(portfolioPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                      Short.MAX_VALUE))
                                                      .addContainerGap()))
                  ));
      // The group panels again stay at their preferred heights while the tables take the rest.
      layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                  .addContainerGap()

                  .addComponent(capitalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)

                        .addComponent(portfolioPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                              GroupLayout.PREFERRED_SIZE) 
                              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)

                              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(topPane, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE)
                                    .addComponent(bottomPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                                    .addContainerGap()));

      // Sets the same application-wide tooltip delays once more.
      ToolTipManager.sharedInstance().registerComponent(capitalPanel);
      ToolTipManager.sharedInstance().setDismissDelay(8000);
      ToolTipManager.sharedInstance().setInitialDelay(60);
      ToolTipManager.sharedInstance().setReshowDelay(40);
      ToolTipManager.sharedInstance().registerComponent(portfolioPanel);
      ToolTipManager.sharedInstance().setDismissDelay(8000);
      ToolTipManager.sharedInstance().setInitialDelay(60);
      ToolTipManager.sharedInstance().setReshowDelay(40);
   }

   /**
    * Turns the Capital caption orange; the method below restores black. Only the foreground colour
    * changes, and the text and tooltip are left as set during construction.
    */
   private void highlightCapitalLabel()
   {
      labelCapital.setForeground(BacktestAnalysisLoader.colorOrange);
   }

   /**
    * Restores the black caption colour for Capital.
    */
   private void unhighlightCapitalLabel()
   {
      labelCapital.setForeground(BacktestAnalysisLoader.colorBlack);
   }

   /**
    * Orange and black pair for the CapitalDeb caption.
    */
   private void highlightCapitalDebLabel()
   {
      labelCapitalDeb.setForeground(BacktestAnalysisLoader.colorOrange);
   }

   private void unhighlightCapitalDebLabel()
   {
      labelCapitalDeb.setForeground(BacktestAnalysisLoader.colorBlack);
   }

   /**
    * Orange and black pair for the CapitalFin caption.
    */
   private void highlightCapitalFinLabel()
   {
      labelCapitalFin.setForeground(BacktestAnalysisLoader.colorOrange);
   }

   private void unhighlightCapitalFinLabel()
   {
      labelCapitalFin.setForeground(BacktestAnalysisLoader.colorBlack);
   }

   /**
    * Orange and black pair for the %LiquideInvest caption.
    */
   private void highlightLiquidInvestLabel()
   {
      labelLiquidInvest.setForeground(BacktestAnalysisLoader.colorOrange);
   }

   private void unhighlightLiquidInvestLabel()
   {
      labelLiquidInvest.setForeground(BacktestAnalysisLoader.colorBlack);
   }

   /**
    * Orange and black pair for the Portefeuille caption.
    */
   private void highlightPortefeuilleLabel()
   {
      labelPortefeuille.setForeground(BacktestAnalysisLoader.colorOrange);
   }

   private void unhighlightPortefeuilleLabel()
   {
      labelPortefeuille.setForeground(BacktestAnalysisLoader.colorBlack);
   }

   /**
    * Colours labelPctInvest, the %Invest caption, even though the method name drops the Pct.
    */
   private void highlightInvestLabel()
   {
      labelPctInvest.setForeground(BacktestAnalysisLoader.colorOrange);
   }

   private void unhighlightInvestLabel()
   {
      labelPctInvest.setForeground(BacktestAnalysisLoader.colorBlack);
   }

   /**
    * Orange and black pair for the MoyTrade caption.
    */
   private void highlightMoyTradeLabel()
   {
      labelMoyTrade.setForeground(BacktestAnalysisLoader.colorOrange);
   }

   private void unhighlightMoyTradeLabel()
   {
      labelMoyTrade.setForeground(BacktestAnalysisLoader.colorBlack);
   }

   /**
    * Orange and black pair for the %MoyTrade caption.
    */
   private void highlightPctMoyTradeLabel()
   {
      labelPctMoyTrade.setForeground(BacktestAnalysisLoader.colorOrange);
   }

   private void unhighlightPctMoyTradeLabel()
   {
      labelPctMoyTrade.setForeground(BacktestAnalysisLoader.colorBlack);
   }

   /**
    * Orange and black pair for the TailleMax caption.
    */
   private void highlightTailleMaxLabel()
   {
      labelTailleMax.setForeground(BacktestAnalysisLoader.colorOrange);
   }

   private void unhighlightTailleMaxLabel()
   {
      labelTailleMax.setForeground(BacktestAnalysisLoader.colorBlack);
   }

   /**
    * Maps the top table's selection onto the shared bottom-row mark and toggles it. First it
    * unmarks and repaints any marked row, then it marks the bottom row one above the selected top
    * row unless that row was already marked, in which case the mark is cleared.
    */
   private void toggleTopRowSelection()
   {
      BottomTableModel bottomModel;
      // Unmark first: clear the flag and fire an update for the old row so the bottom table
      // repaints it before the index changes.
      if (selectedIndex != -1)
      {
         PortfolioPanel.selectionActive = false;
         bottomModel = bottomTableModel;
         // A rows-updated event for a single index makes the JTable repaint just that row; the row
         // count and the selection stay as they are.
         bottomModel.fireTableRowsUpdated(selectedIndex, selectedIndex);
      }
      // Top row r stands for bottom row r-1, and top row 0 has no counterpart. Example: with
      // selectedIndex -1, selecting top row 3 marks bottom row 2. Selecting top row 3 again
      // repaints row 2 unmarked above, then 2 == 3-1 fails this test and the index drops to -1, so
      // a second click turns the mark off.
      if (topTable.getSelectedRow() > 0 && selectedIndex != (topTable.getSelectedRow() - 1))
      {
         PortfolioPanel.selectionActive = true;
         PortfolioPanel.selectedIndex = topTable.getSelectedRow() - 1;
         bottomModel = bottomTableModel;
         // Fired after selectedIndex already holds the new row and selectionActive is true.
         bottomModel.fireTableRowsUpdated(selectedIndex, selectedIndex);
      }
      else
         PortfolioPanel.selectedIndex = -1;
   }

   /**
    * Same toggle as the top-table version, but the bottom table's selected row is used directly as
    * the model index, with no offset.
    */
   private void toggleBottomRowSelection()
   {
      BottomTableModel bottomModel;
      if (selectedIndex != -1)
      {
         PortfolioPanel.selectionActive = false;
         bottomModel = bottomTableModel;
         bottomModel.fireTableRowsUpdated(selectedIndex, selectedIndex);
      }
      // Example: selectedIndex 4 and bottom row 5 selected: row 4 is repainted unmarked, then row
      // 5 is marked and repainted. Selecting row 4 again instead: row 4 is repainted unmarked and
      // the test fails, so the index resets to -1.
      if (selectedIndex != bottomTable.getSelectedRow())
      {
         PortfolioPanel.selectionActive = true;
         // The view row is used as the model row, which holds while the bottom table is neither
         // sorted nor filtered.
         PortfolioPanel.selectedIndex = bottomTable.getSelectedRow();
         bottomModel = bottomTableModel;
         bottomModel.fireTableRowsUpdated(selectedIndex, selectedIndex);
      }
      else
         PortfolioPanel.selectedIndex = -1;
   }

   /**
    * Returns the bottom table that the selection logic reads its selected row from.
    */
   private JTable getBottomTable()
   {
      return bottomTable;
   }

   /**
    * Returns the top table whose row r the selection logic maps to bottom row r-1.
    */
   private JTable getTopTable()
   {
      return this.topTable;
   }
}
