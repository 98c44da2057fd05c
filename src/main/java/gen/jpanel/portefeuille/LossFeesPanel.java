/*
 * Builds a panel of loss and fees figures: a titled "Frais" box with one row of four labelled text
 * fields, a titled "Perte" box with a two-by-four grid of them, and below both a fixed 170-pixel
 * loss table next to a summary table that scrolls sideways. Each label can be turned orange and
 * back to black through static relays that take the panel as an argument. Clicks on either table
 * drive one row selection held in static fields shared by all instances: loss row r selects
 * summary row r-1, a summary row selects itself, and a repeat click clears it.
 */
package gen.jpanel.portefeuille;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.table.TableCellRenderer;

import gen.back.BacktestAnalysisLoader;
import gen.jpanel.table.detail.lossfees.LossTableModel;
import gen.jpanel.table.detail.lossfees.SummaryCellRenderer;
import gen.jpanel.table.detail.lossfees.SummaryTableModel;
import gen.jpanel.table.render.DetailCellRenderer;
import gen.jpanel.table.render.FirstHeaderRenderer;
import gen.jpanel.table.render.SecondHeaderRenderer;

/** Panneau regroupant les Detail de Perte et Frais
 */
public final class LossFeesPanel extends javax.swing.JPanel
{
    /**
     * Model behind lossTable. It is built and installed once in the constructor and is never
     * replaced anywhere in this class.
     */
    private LossTableModel                  lossModel           = null;
    /**
     * Model behind summaryTable, with package access. Both toggle methods call
     * fireTableRowsUpdated on it for the old row and the new row, so the summary table redraws
     * exactly those rows.
     */
    SummaryTableModel                       summaryModel        = null;
    /**
     * Kept as fields because centering is set on them after they are installed on the table
     * headers. The header holds this same object, so the later call still takes effect.
     */
    private SecondHeaderRenderer            lossHeaderRenderer  = null;
    private FirstHeaderRenderer             summaryHeaderRenderer = null;
    /**
     * Both cell renderers are registered for the String column class only, so they draw just the
     * columns whose model reports String; other columns keep JTable's default renderers.
     */
    private TableCellRenderer               lossCellRenderer    = null;
    private TableCellRenderer               summaryCellRenderer = null;
    
    /**
     * Index of the selected summary row, or -1 when nothing is selected. It is static, so every
     * LossFeesPanel shares one value, and both toggle methods read and write it. A loss-table
     * click on row 4 stores 3 here.
     */
    static int                              selectedRow         = -1;
    /**
     * Set to false just before the previously stored row is redrawn, and to true just before a
     * newly stored row is redrawn, so each redraw request happens with the flag matching that
     * row's new state. This class never sets it to null.
     */
    static Boolean                          selectionActive     = false;
    
    /** Creates new form LossFeesPanel */
    public LossFeesPanel()
    {
        // Must run first: it creates both tables, both boxes and every label and field that the
        // rest of the constructor configures, and each of those references is null until it runs.
        initComponents();
        
        // The tables get their models here and not in initComponents, which leaves them with
        // JTable's default empty model.
        lossModel = new LossTableModel();
        lossTable.setModel(lossModel);
        // This local pane, not the lossScrollPane created in initComponents, is the one the layout
        // below places. Both of its scrollbars are disabled; the layout pins its width to 170
        // pixels.
        final javax.swing.JScrollPane lossPane = new javax.swing.JScrollPane(lossTable, 
                                                       javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER, 
                                                       javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER); 
        // A mouse click does not pull keyboard focus into the loss table, but the click still
        // reaches the table's mouse listeners.
        lossTable.setRequestFocusEnabled(false);
        lossTable.setBackground(BacktestAnalysisLoader.colorBeige);

        // Keeps the table from scrolling its viewport while the mouse is dragged past its edge.
        // This pane shows no scrollbar that could move the rows back.
        lossTable.setAutoscrolls(false);
        // The listener is built with this panel. toggleLossRow is private and is reached only
        // through the static relay onLossTableSelect, which takes the panel as its first argument.
        lossTable.addMouseListener(new LossTableMouseListener(this));
  
        lossPane.setViewportView(lossTable);

        lossCellRenderer =  new DetailCellRenderer();
         
        try
        {
            // Class.forName on a core class always finds it, so the empty catch does not run; the
            // effect is the same as passing String.class.
            lossTable.setDefaultRenderer(Class.forName("java.lang.String"), lossCellRenderer);
            
        } catch (ClassNotFoundException e) {}   
 
        lossTable.setBackground(BacktestAnalysisLoader.colorBeige);
        // The viewport is painted beige as well, so any space below the last row matches the
        // table.
        lossPane.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
        
        // With both kinds of grid line off, the 1-pixel intercell spacing leaves thin gaps painted
        // in the table's beige background. The sky-blue grid color shows only if grid lines are
        // turned back on.
        lossTable.setShowHorizontalLines(false);
        lossTable.setShowVerticalLines(false);
        lossTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
        lossTable.setIntercellSpacing(new java.awt.Dimension(1, 1));
        
        lossHeaderRenderer = new SecondHeaderRenderer();
        // Draws every column header of the loss table; the next line centers text on this same
        // instance.
        lossTable.getTableHeader().setDefaultRenderer(lossHeaderRenderer);
        lossHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        
        // This pane shows a horizontal scrollbar when needed. That only happens because
        // auto-resize is turned off below: column widths then add up freely and can exceed the
        // viewport.
        summaryModel = new SummaryTableModel();
        final javax.swing.JScrollPane summaryPane = 
              new javax.swing.JScrollPane(summaryTable, 
                                          javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER, 
                                          javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        summaryTable.setModel(summaryModel);
        // The summary table cannot take focus at all, from a click or from the Tab key. Mouse
        // selection does not depend on focus, so clicks still select rows and reach the listener
        // below.
        summaryTable.setFocusable(false);
        summaryTable.setRequestFocusEnabled(false);
        summaryTable.setBackground(BacktestAnalysisLoader.colorBeige);
        // The setAlignmentX call further down replaces this 0 with 1.0, so only the later value
        // remains.
        summaryTable.setAlignmentX(0F);
        
        // As with the loss table, the listener is built with this panel, and toggleSummaryRow is
        // reached only through the relay onSummaryTableSelect.
        summaryTable.addMouseListener(new LossTableMouseListenerSummary(this));
  
        summaryPane.setViewportView(summaryTable);
        
        // turn off auto-resizing
        summaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        summaryCellRenderer = new SummaryCellRenderer();
        
        try
        {    
            // Same String-class registration as for the loss table, with the summary renderer
            // instead.
            summaryTable.setDefaultRenderer(Class.forName("java.lang.String"), summaryCellRenderer);
        } catch (ClassNotFoundException e) {}        
        
        summaryTable.setBackground(BacktestAnalysisLoader.colorBeige);
        summaryPane.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
        
        summaryTable.setShowHorizontalLines(false);
        // Unlike the loss table, vertical lines are on here, so sky-blue lines separate the
        // summary columns while rows have no lines between them.
        summaryTable.setShowVerticalLines(true);
        summaryTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
        summaryTable.setIntercellSpacing(new java.awt.Dimension(1, 1));
        
        summaryHeaderRenderer = new FirstHeaderRenderer();       
        // A different header renderer class from the loss table's; both are centered.
        summaryTable.getTableHeader().setDefaultRenderer(summaryHeaderRenderer);
        
        // Final alignment values: 1.0 (right) on X and 1.0 (bottom) on Y.
        summaryTable.setAlignmentX(JTable.RIGHT_ALIGNMENT);
        summaryTable.setAlignmentY(JTable.BOTTOM_ALIGNMENT);
        // Column dragging is disabled, so users cannot reorder columns and view column i stays
        // model column i. The width loop in toggleSummaryRow addresses columns by index.
        summaryTable.getTableHeader().setReorderingAllowed(false);
        
        summaryHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);       
        
        // GroupLayout adds each component named in its groups to this panel, so lossPanel,
        // feesPanel and the two panes need no separate add call.
        final javax.swing.GroupLayout panelLayout = new javax.swing.GroupLayout(this);
        this.setLayout(panelLayout);
        // Horizontal axis: lossPanel and feesPanel each stretch to the full inner width. In the
        // bottom row lossPane is fixed at 170 pixels, because its minimum and maximum are both
        // tied to its preferred size. summaryPane follows with a zero gap and takes the remaining
        // width; with 800 pixels between the container gaps, the summary pane gets 630.
        panelLayout.setHorizontalGroup(
            panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lossPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 
                                  javax.swing.GroupLayout.DEFAULT_SIZE, 
                                  Short.MAX_VALUE)
                    .addComponent(feesPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 
                                  javax.swing.GroupLayout.DEFAULT_SIZE, 
                                  Short.MAX_VALUE)
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(lossPane,
                                      javax.swing.GroupLayout.PREFERRED_SIZE, 
                                      170, 
                                      javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(summaryPane)))
                .addContainerGap())
        );
        
        // Vertical axis, top to bottom: a 5-pixel gap, feesPanel, lossPanel, then the two panes
        // side by side. feesPanel sits above lossPanel even though the horizontal group lists it
        // second. Both boxes keep their preferred heights. The panes share one parallel group and
        // both grow into the leftover height, so their tops line up.
        panelLayout.setVerticalGroup(
            panelLayout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(feesPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 
                              javax.swing.GroupLayout.DEFAULT_SIZE, 
                              javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lossPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 
                              javax.swing.GroupLayout.DEFAULT_SIZE, 
                              javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(
                    javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(summaryPane,
                                  javax.swing.GroupLayout.DEFAULT_SIZE, 
                                  182, 
                                  Short.MAX_VALUE)
                    .addComponent(lossPane,
                                  javax.swing.GroupLayout.DEFAULT_SIZE, 
                                  javax.swing.GroupLayout.DEFAULT_SIZE, 
                                  Short.MAX_VALUE)
                )
                .addContainerGap())
        );
        
        // ToolTipManager is one shared instance for the whole application, so these delays apply
        // to every tooltip in the program, not only to this panel's: 8000 ms before a tooltip is
        // dismissed, 60 ms before the first one shows, and 40 ms before a reshow. The labels
        // inside the boxes are already registered by their own setToolTipText calls.
        ToolTipManager.sharedInstance().registerComponent(lossPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        
        // These three delay calls repeat the same values; only the registration of feesPanel adds
        // anything new.
        ToolTipManager.sharedInstance().registerComponent(feesPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        
    }   // Fin constructeur
    
    /**
     * Returns the shared static selection, so it gives the same answer whichever panel it is
     * called for.
     */
    private static int selectedRowIndex()
    {
        return(selectedRow);
    }   // Fin selectedRowIndex()
    
    /**
     * Returns the boxed flag as stored. It starts false and this class only ever assigns true or
     * false to it, so it is not null here.
     */
    private static Boolean getSelectionActive()
    {
        return(selectionActive);
    }   // Fin getSelectionActive()
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Creates every child component and sets its font, text, tooltip and colors, along with
        // the two inner GroupLayouts. The outer layout and both table models are left to the
        // constructor.
        lossPanel = new javax.swing.JPanel();
        lossLabel = new javax.swing.JLabel();
        lossField = new javax.swing.JTextField();
        annualLossLabel = new javax.swing.JLabel();
        annualLossField = new javax.swing.JTextField();
        maxLossLabel = new javax.swing.JLabel();
        maxLossField = new javax.swing.JTextField();
        streakLossLabel = new javax.swing.JLabel();
        streakLossField = new javax.swing.JTextField();
        pctLossLabel = new javax.swing.JLabel();
        pctLossField = new javax.swing.JTextField();
        pct20LossLabel = new javax.swing.JLabel();
        pct20LossField = new javax.swing.JTextField();
        pctMaxLossLabel = new javax.swing.JLabel();
        pctMaxLossField = new javax.swing.JTextField();
        tradeLossLabel = new javax.swing.JLabel();
        tradeLossField = new javax.swing.JTextField();
        feesPanel = new javax.swing.JPanel();
        feesLabel = new javax.swing.JLabel();
        feesField = new javax.swing.JTextField();
        managementFeesLabel = new javax.swing.JLabel();
        managementFeesField = new javax.swing.JTextField();
        annualFeesLabel = new javax.swing.JLabel();
        annualFeesField = new javax.swing.JTextField();
        tradeFeesLabel = new javax.swing.JLabel();
        tradeFeesField = new javax.swing.JTextField();
        lossScrollPane = new javax.swing.JScrollPane();
        lossTable = new javax.swing.JTable();
        summaryScrollPane = new javax.swing.JScrollPane();
        summaryTable = new javax.swing.JTable();

        // This panel and both boxes use the same beige, so the boxes stand out only by their
        // bevelled borders.
        setBackground(gen.back.BacktestAnalysisLoader.colorBeige);

        // The soft bevel passes null highlight colors, so the bevel derives them from the
        // component's background, and sky blue for both shadow colors. The spaces around " Perte "
        // pad the title where it breaks the border line.
        lossPanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        // Style 1 is Font.BOLD and is used for the titled borders. The labels below use style 0,
        // Font.PLAIN. Every size goes through AppState.scaleWithBCopy(11).
        lossPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED, null, null, gen.back.BacktestAnalysisLoader.colorSkyBlue, gen.back.BacktestAnalysisLoader.colorSkyBlue), " Perte ", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, gen.app.AppState.scaleWithBCopy(11)), gen.back.BacktestAnalysisLoader.colorGrey70));

        // Each label gets a mouse listener built with this panel. setToolTipText also registers
        // the label with the shared ToolTipManager, whose delays the constructor sets.
        lossLabel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        lossLabel.setText("Perte :");
        lossLabel.setToolTipText("Total des pertes");
        lossLabel.addMouseListener(new LossLabelHoverListener(this));

        lossField.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        // The 6 by 16 preferred size is overridden by the layout: lossField is given 54 pixels,
        // and pctLossField, in the same column group, stretches to that width. Likewise both
        // fields in the first row stretch to its 22-pixel height.
        lossField.setPreferredSize(new java.awt.Dimension(6, 16));
        // Clicking the field does not move keyboard focus into it.
        lossField.setRequestFocusEnabled(false);

        annualLossLabel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        annualLossLabel.setText("Perte/An :");
        annualLossLabel.setToolTipText("Perte annualisée par rapport au capital de départ");
        annualLossLabel.addMouseListener(new LossYearLabelHoverListener(this));

        annualLossField.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        annualLossField.setPreferredSize(new java.awt.Dimension(6, 16));
        annualLossField.setRequestFocusEnabled(false);

        maxLossLabel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        maxLossLabel.setText("PerteMax :");
        maxLossLabel.setToolTipText("Perte maximale sur un trade perdant");
        maxLossLabel.addMouseListener(new MaxLossLabelHoverListener(this));

        maxLossField.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        maxLossField.setPreferredSize(new java.awt.Dimension(6, 16));
        maxLossField.setRequestFocusEnabled(false);

        streakLossLabel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        streakLossLabel.setText("SuivPerte :");
        streakLossLabel.setToolTipText("Nombre maximal de trades perdants consécutifs");
        streakLossLabel.addMouseListener(new LossStreakLabelHoverListener(this));

        streakLossField.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        streakLossField.setPreferredSize(new java.awt.Dimension(6, 16));
        streakLossField.setRequestFocusEnabled(false);

        pctLossLabel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        pctLossLabel.setText("%Perte :");
        pctLossLabel.setToolTipText("Pertes par rapport au capital de départ");
        pctLossLabel.addMouseListener(new LossPercentLabelHoverListener(this));

        pctLossField.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        pctLossField.setPreferredSize(new java.awt.Dimension(6, 16));
        pctLossField.setRequestFocusEnabled(false);

        pct20LossLabel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        pct20LossLabel.setText("%20Perte :");
        pct20LossLabel.setToolTipText("Part des 20% plus grosses pertes sur la totalité des pertes");
        pct20LossLabel.addMouseListener(new TopTwentyLossLabelHoverListener(this));

        pct20LossField.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        pct20LossField.setPreferredSize(new java.awt.Dimension(6, 16));
        pct20LossField.setRequestFocusEnabled(false);

        pctMaxLossLabel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        pctMaxLossLabel.setText("%PerteMax :");
        pctMaxLossLabel.setToolTipText("Perte maximale par rapport au total des pertes");
        pctMaxLossLabel.addMouseListener(new MaxLossPercentLabelHoverListener(this));

        pctMaxLossField.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        pctMaxLossField.setPreferredSize(new java.awt.Dimension(6, 16));
        pctMaxLossField.setRequestFocusEnabled(false);

        tradeLossLabel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        tradeLossLabel.setText("PerteTrade :");
        tradeLossLabel.setToolTipText("%Perte par trade");
        tradeLossLabel.addMouseListener(new TradeLossLabelHoverListener(this));

        tradeLossField.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        tradeLossField.setPreferredSize(new java.awt.Dimension(6, 16));
        tradeLossField.setRequestFocusEnabled(false);

        // The loss box is a grid of two rows by four label/field columns. The horizontal groups
        // list it column by column and the vertical groups list it row by row.
        javax.swing.GroupLayout lossPanelLayout = new javax.swing.GroupLayout(lossPanel);
        lossPanel.setLayout(lossPanelLayout);
        // Columns 1 to 3 each put two labels in one parallel group and their two fields in the
        // next, so the labels share a width and the fields share a width. The top field asks for
        // 54 pixels and the lower one stretches to match. Columns are 18 pixels apart. Column 4
        // instead holds two independent sequences, tradeLoss above streakLoss, closed by trailing
        // gaps of 118 and 126 pixels, so its label and field widths are not shared.
        lossPanelLayout.setHorizontalGroup(
            lossPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(lossPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(lossPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lossLabel)
                    .addComponent(pctLossLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(lossPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lossField, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                    .addComponent(pctLossField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(lossPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(annualLossLabel)
                    .addComponent(pct20LossLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(lossPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(annualLossField, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                    .addComponent(pct20LossField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(lossPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(maxLossLabel)
                    .addComponent(pctMaxLossLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(lossPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(maxLossField, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                    .addComponent(pctMaxLossField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(lossPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(lossPanelLayout.createSequentialGroup()
                        .addComponent(tradeLossLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tradeLossField, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                        .addGap(118, 118, 118))
                    .addGroup(lossPanelLayout.createSequentialGroup()
                        .addComponent(streakLossLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(streakLossField, javax.swing.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
                        .addGap(126, 126, 126))))
        );
        // Row 1 holds the loss, annualLoss, maxLoss and tradeLoss pairs; row 2 holds the pctLoss,
        // pct20Loss, pctMaxLoss and streakLoss pairs. In each row the fields stretch to the row
        // height, which is 22 pixels preferred for row 1 and 23 for row 2. The labels sit in a
        // nested sequence that starts 2 pixels below the top of the row.
        lossPanelLayout.setVerticalGroup(
            lossPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(lossPanelLayout.createSequentialGroup()
                .addGroup(lossPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lossField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE)
                    .addComponent(annualLossField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(maxLossField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(tradeLossField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, lossPanelLayout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addGroup(lossPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lossLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(annualLossLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(maxLossLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(tradeLossLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(lossPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pctLossField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
                    .addComponent(pct20LossField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pctMaxLossField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(streakLossField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, lossPanelLayout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addGroup(lossPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(pctLossLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(pct20LossLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(pctMaxLossLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(streakLossLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );

        // This styling comes after the layout is defined. GroupLayout reads sizes only when it
        // lays out, so the order has no effect. The 1-pixel empty border replaces the default text
        // field border, giving flat mint boxes with right-aligned text.
        lossField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        lossField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        lossField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        annualLossField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        annualLossField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        annualLossField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        maxLossField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        maxLossField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        maxLossField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        tradeLossField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        tradeLossField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tradeLossField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        streakLossField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        streakLossField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        streakLossField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        pctLossField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        pctLossField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        pctLossField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        pct20LossField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        pct20LossField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        pct20LossField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        pctMaxLossField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        pctMaxLossField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        pctMaxLossField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        feesPanel.setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        // Same bevelled titled border as the loss box, with the title " Frais ".
        feesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED, null, null, gen.back.BacktestAnalysisLoader.colorSkyBlue, gen.back.BacktestAnalysisLoader.colorSkyBlue), " Frais ", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, gen.app.AppState.scaleWithBCopy(11)), gen.back.BacktestAnalysisLoader.colorGrey70));

        // Same font and listener setup as the loss labels. On older files, feesLabel's tooltip
        // text is reused for managementFeesLabel further down.
        feesLabel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        feesLabel.setText("Frais :");
        feesLabel.setToolTipText("Frais par rapport au capital de départ");
        feesLabel.addMouseListener(new FeesLabelHoverListener(this));

        feesField.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        feesField.setPreferredSize(new java.awt.Dimension(6, 16));
        feesField.setRequestFocusEnabled(false);

        managementFeesLabel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        managementFeesLabel.setText("FraisGestion :");
        managementFeesLabel.setToolTipText("Frais de gestion par rapport au capital de départ");
        managementFeesLabel.addMouseListener(new ManagementFeesLabelHoverListener(this));

        managementFeesField.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        managementFeesField.setPreferredSize(new java.awt.Dimension(6, 16));
        managementFeesField.setRequestFocusEnabled(false);

        annualFeesLabel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        annualFeesLabel.setText("Frais/An :");
        annualFeesLabel.setToolTipText("Frais annualisés par rapport au capital de départ");
        annualFeesLabel.addMouseListener(new AnnualFeesLabelHoverListener(this));

        annualFeesField.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        annualFeesField.setPreferredSize(new java.awt.Dimension(6, 16));
        annualFeesField.setRequestFocusEnabled(false);

        tradeFeesLabel.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        tradeFeesLabel.setText("FraisTrade :");
        tradeFeesLabel.setToolTipText("%Frais par trade");
        tradeFeesLabel.addMouseListener(new TradeFeesLabelHoverListener(this));

        tradeFeesField.setFont(new java.awt.Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11))); // NOI18N
        tradeFeesField.setPreferredSize(new java.awt.Dimension(6, 16));
        tradeFeesField.setRequestFocusEnabled(false);

        // The fees box is one sequential row of four label/field pairs. Pairs are 18 pixels apart,
        // except between the second field and the third label, where the smaller related gap is
        // used. The fields ask for 94, 92, 93 and 93 pixels and can all grow.
        javax.swing.GroupLayout feesPanelLayout = new javax.swing.GroupLayout(feesPanel);
        feesPanel.setLayout(feesPanelLayout);
        feesPanelLayout.setHorizontalGroup(
            feesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(feesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(feesLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(feesField, javax.swing.GroupLayout.DEFAULT_SIZE, 94, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(managementFeesLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(managementFeesField, javax.swing.GroupLayout.DEFAULT_SIZE, 92, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(annualFeesLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(annualFeesField, javax.swing.GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(tradeFeesLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tradeFeesField, javax.swing.GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE))
        );
        // Every label and field sits in one parallel group with trailing alignment, so all of them
        // share a single row. Its height is the largest preferred height, 20 for feesField unless
        // a label needs more, and the others stretch to it.
        feesPanelLayout.setVerticalGroup(
            feesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(feesLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(feesField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
            .addComponent(managementFeesLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(managementFeesField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(annualFeesLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(annualFeesField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(tradeFeesLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(tradeFeesField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        feesField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        feesField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        feesField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        // parseVersion is applied to both sides and the results are compared with <, so the
        // versions are compared as numbers, not as text. This runs once, while the panel is built,
        // and uses whatever fileVersion holds at that moment; nothing in this class relabels the
        // field later.
        if ( gen.report.BacktestParamFile.parseVersion(gen.back.BacktestAnalysisLoader.fileVersion) < 
             gen.report.BacktestParamFile.parseVersion("v1.1.0") )
        {
            // For files older than v1.1.0, the second fees label reads "%Frais :" and gets the
            // same tooltip text as feesLabel.
            managementFeesLabel.setText("%Frais :");
            managementFeesLabel.setToolTipText("Frais par rapport au capital de départ");
        }

        managementFeesField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        managementFeesField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        managementFeesField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        annualFeesField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        annualFeesField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        annualFeesField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        tradeFeesField.setBackground(gen.back.BacktestAnalysisLoader.colorMintPale);
        tradeFeesField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tradeFeesField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        // This preferred size is for the lossScrollPane created above, not for the lossPane that
        // the constructor lays out.
        lossScrollPane.setPreferredSize(new java.awt.Dimension(100, 82));
    }

    private void highlightFees()
    {
        // Orange marks the label as highlighted; each highlight method has an unhighlight partner
        // for the same label.
        feesLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }   // Fin highlightFees()
    
    private void unhighlightFees()
    {
        // Black is set outright instead of restoring the look-and-feel default, so after any
        // unhighlight the label is black whatever color it had at first.
        feesLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }   // Fin unhighlightFees()
    
    private void highlightManagementFees()
    {
        managementFeesLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }   // Fin highlightManagementFees()
    
    private void unhighlightManagementFees()
    {
        managementFeesLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }   // Fin unhighlightManagementFees()
    
    private void highlightAnnualFees()
    {
        annualFeesLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }   // Fin highlightAnnualFees()
    
    private void unhighlightAnnualFees()
    {
        annualFeesLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }   // Fin unhighlightAnnualFees()
    
    private void highlightTradeFees()
    {
        tradeFeesLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }   // Fin highlightTradeFees()
    
    private void unhighlightTradeFees()
    {
        tradeFeesLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }   // Fin unhighlightTradeFees()
    
    private void highlightLoss()
    {
        // Like every pair here, this changes only the label's foreground; field contents and
        // tooltips are left alone.
        lossLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }   // Fin highlightLoss()
    
    private void unhighlightLoss()
    {
        lossLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }   // Fin unhighlightLoss()
    
    private void highlightAnnualLoss()
    {
        annualLossLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }   // Fin highlightAnnualLoss()
    
    private void unhighlightAnnualLoss()
    {
        annualLossLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }   // Fin unhighlightAnnualLoss()
    
    private void highlightMaxLoss()
    {
        maxLossLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }   // Fin highlightMaxLoss()
    
    private void unhighlightMaxLoss()
    {
        maxLossLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }   // Fin unhighlightMaxLoss()
    
    private void highlightStreakLoss()
    {
        streakLossLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }   // Fin highlightStreakLoss()
    
    private void unhighlightStreakLoss()
    {
        streakLossLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }   // Fin unhighlightStreakLoss()
    
    private void highlightPctLoss()
    {
        pctLossLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }   // Fin highlightPctLoss()
    
    private void unhighlightPctLoss()
    {
        pctLossLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }   // Fin unhighlightPctLoss()
    
    private void highlightPct20Loss()
    {
        pct20LossLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }   // Fin highlightPct20Loss()
    
    private void unhighlightPct20Loss()
    {
        pct20LossLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }   // Fin unhighlightPct20Loss()
    
    private void highlightPctMaxLoss()
    {
        pctMaxLossLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }   // Fin highlightPctMaxLoss()

    private void unhighlightPctMaxLoss()
    {
        pctMaxLossLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }   // Fin unhighlightPctMaxLoss()
    
    private void highlightTradeLoss()
    {
        tradeLossLabel.setForeground(BacktestAnalysisLoader.colorOrange);
    }   // Fin highlightTradeLoss()
    
    private void unhighlightTradeLoss()
    {
        tradeLossLabel.setForeground(BacktestAnalysisLoader.colorBlack);
    }   // Fin unhighlightTradeLoss()
    
    private void toggleLossRow()
    {
        
        // Clear step: the stored row, if there is one, is marked inactive and redrawn before a new
        // row is chosen. For example, with selectedRow 2, a click on loss row 6 first redraws
        // summary row 2 as inactive, and the branch below then stores 5.
        if (selectedRow != -1)
        {

            selectionActive = false;
            summaryModel.fireTableRowsUpdated(selectedRow, selectedRow);

        }   // endif (selectedRow != -1)
                
        // A loss table row r selects summary row r-1, so the two tables are one row apart. Loss
        // row 0 maps to -1, which is the same value as "no selection". Clicking loss row 0, or the
        // loss row that already maps to selectedRow, falls to the else branch and clears the selection.
        if (selectedRow != lossTable.getSelectedRow()-1 && lossTable.getSelectedRow() > 0)
        {
   
            // Loss row 6 gives summary row 5: the flag becomes true and row 5 is redrawn. When the
            // loss table has no selection, getSelectedRow() returns -1, which fails the > 0 test
            // and goes to the else branch.
            selectionActive = true;
            selectedRow = lossTable.getSelectedRow()-1;            
            summaryModel.fireTableRowsUpdated(selectedRow, selectedRow);
            
        }
        else
        {
   
            // Same row clicked twice, or loss row 0, so the selection is cleared. When selectedRow was not
            // already -1, the block above has already set selectionActive to false.
            selectedRow = -1;
            
        }   // Fin (selectedRow != lossTable.getSelectedRow()-1?)
           
    }   // Fin toggleLossRow()
    
    private void toggleSummaryRow()
    {
 
        // If summaryTable is null the method returns at once, before the width setup and before
        // any change to the selection.
        if (summaryTable == null) return;
      
        // Largeur minimale de chaque colonne du tableau recapitulatif
        for (gen.app.AppState.columnIndex=0; 
             gen.app.AppState.columnIndex<BacktestAnalysisLoader.baseYearOffset; 
             gen.app.AppState.columnIndex++)
        {
            // The loop counter is the static field AppState.columnIndex, so after the loop it
            // holds baseYearOffset for any other code that reads it. Each of the first
            // baseYearOffset columns gets BacktestAnalysisLoader.maxRows as its minimum width in
            // pixels. getColumn throws if the column model has fewer columns than that. These
            // minimums are applied again on every summary click, not at construction.
            summaryTable.getColumnModel().getColumn(gen.app.AppState.columnIndex).setMinWidth(BacktestAnalysisLoader.maxRows);    
        }   // Fin for(columnIndex)
        
        // Same clear step as in toggleLossRow: the stored row is redrawn as inactive first.
        if (selectedRow != -1)
        {
            
            selectionActive = false;
            summaryModel.fireTableRowsUpdated(selectedRow, selectedRow);
            
        }   // endif (selectedRow != -1)
            
        // The summary row index is used as it is, with no offset and no > 0 test. With selectedRow
        // 3, a click on summary row 3 redraws row 3 as inactive and then clears the selection,
        // while a click on row 4 stores 4 and redraws it as active. Because the selection is
        // shared, a loss click on row 4 followed by a summary click on row 3 also clears it.
        if (selectedRow != summaryTable.getSelectedRow())
        {
     
            // If the table reports no selection (-1) while a row is stored, this branch still
            // runs: selectedRow becomes -1 with the flag true, and the update is fired for row -1.
            selectionActive = true;
            selectedRow = summaryTable.getSelectedRow();
            summaryModel.fireTableRowsUpdated(selectedRow, selectedRow);
                
        }
        else
        {
            
            // Second click on the stored row: it was already redrawn as inactive above, so only
            // the index is reset.
            selectedRow = -1;
            
        }   // endif (selectedRow != summaryTable.getSelectedRow())
           
    }   // Fin toggleSummaryRow()
    
    /**
     * The private getters return the live components, not copies, so text set on a returned field
     * appears in the panel at once.
     */
    private JTextField getFeesField()
    {
        return(feesField);
    }   // Fin getFeesField()
    
    private JTextField getAnnualFeesField()
    {
        return(annualFeesField);
    }   // Fin getAnnualFeesField()
    
    private JTextField getTradeFeesField()
    {
        return(tradeFeesField);
    }   // Fin getTradeFeesField()
    
    private JTextField getPct20LossField()
    {
        return(pct20LossField);
    }   // Fin getPct20LossField()
    
    private JTextField getManagementFeesField()
    {    
      return(managementFeesField);
    }   // Fin getManagementFeesField()
    
    private JTextField getPctLossField()
    {
        return(pctLossField);
    }   // Fin getPctLossField()
    
    private JTextField getPctMaxLossField()
    {
        return(pctMaxLossField);
    }   // Fin getPctMaxLossField()
    
    private JTextField getLossField()
    {
        return(lossField);
    }   // Fin getLossField()
    
    private JTextField getAnnualLossField()
    {
        return(annualLossField);
    }   // Fin getAnnualLossField()
    
    private JTextField getMaxLossField()
    {
        return(maxLossField);
    }   // Fin getMaxLossField()
    
    private JTextField getTradeLossField()
    {
        return(tradeLossField);
    }   // Fin getTradeLossField()
    
    private JTextField getStreakLossField()
    {
        return(streakLossField);
    }   // Fin getStreakLossField()
    
    /**
     * Returns the same table instance that toggleSummaryRow reads its selected row from.
     */
    private JTable getSummaryTable()
    {
        return(summaryTable);
    }   // Fin getSummaryTable()
    
    private javax.swing.JTable getLossTable()
    {
        return(lossTable);
    }   // Fin getLossTable()
    
    // Relais appeles par les ecouteurs de souris du panneau
    
    static void onLossHighlight(LossFeesPanel panel, MouseEvent event)
    {
        // Each relay ignores its MouseEvent and calls one private method on the panel it is given.
        // The relays are static, so that panel must be passed in, and a null panel throws
        // NullPointerException.
        panel.highlightLoss();
    }
    
    static void onLossUnhighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.unhighlightLoss();
    }
    
    static void onAnnualLossHighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.highlightAnnualLoss();
    }
    
    static void onAnnualLossUnhighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.unhighlightAnnualLoss();
    }
    
    static void onMaxLossHighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.highlightMaxLoss();
    }
    
    static void onMaxLossUnhighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.unhighlightMaxLoss();
    }
    
    static void onStreakLossHighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.highlightStreakLoss();
    }
    
    static void onStreakLossUnhighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.unhighlightStreakLoss();
    }
    
    static void onPctLossHighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.highlightPctLoss();
    }
    
    static void onPctLossUnhighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.unhighlightPctLoss();
    }
    
    static void onPct20LossHighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.highlightPct20Loss();
    }
    
    static void onPct20LossUnhighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.unhighlightPct20Loss();
    }
    
    static void onPctMaxLossHighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.highlightPctMaxLoss();
    }
    
    static void onPctMaxLossUnhighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.unhighlightPctMaxLoss();
    }
    
    static void onTradeLossHighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.highlightTradeLoss();
    }
    
    static void onTradeLossUnhighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.unhighlightTradeLoss();
    }
    
    static void onFeesHighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.highlightFees();
    }
    
    static void onFeesUnhighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.unhighlightFees();
    }
    
    static void onManagementFeesHighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.highlightManagementFees();
    }
    
    static void onManagementFeesUnhighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.unhighlightManagementFees();
    }
    
    static void onAnnualFeesHighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.highlightAnnualFees();
    }
    
    static void onAnnualFeesUnhighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.unhighlightAnnualFees();
    }
    
    static void onTradeFeesHighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.highlightTradeFees();
    }
    
    static void onTradeFeesUnhighlight(LossFeesPanel panel, MouseEvent event)
    {
        panel.unhighlightTradeFees();
    }
    
    /**
     * Passes a loss-table click to toggleLossRow. The selection it changes is the static one it
     * shares with onSummaryTableSelect.
     */
    static void onLossTableSelect(LossFeesPanel panel, MouseEvent event)
    {
        panel.toggleLossRow();
    }
    
    static void onSummaryTableSelect(LossFeesPanel panel, MouseEvent event)
    {
        // Passes a summary-table click to toggleSummaryRow, which also reapplies the summary
        // column minimum widths on each call.
        panel.toggleSummaryRow();
    }
    
    /**
     * Text fields, boxes and scroll panes are private, while labels and tables have package
     * access, so other classes in gen.jpanel.portefeuille can reach those directly.
     */
    private javax.swing.JTextField annualFeesField;
    javax.swing.JLabel annualFeesLabel;
    private javax.swing.JTextField annualLossField;
    javax.swing.JLabel annualLossLabel;
    private javax.swing.JTextField feesField;
    javax.swing.JLabel feesLabel;
    private javax.swing.JPanel feesPanel;
    private javax.swing.JTextField lossField;
    javax.swing.JLabel lossLabel;
    private javax.swing.JPanel lossPanel;
    private javax.swing.JScrollPane lossScrollPane;
    /**
     * Package access lets code in the same package use lossTable directly; toggleLossRow reads its
     * selected row from this same table.
     */
    javax.swing.JTable lossTable;
    private javax.swing.JTextField managementFeesField;
    javax.swing.JLabel managementFeesLabel;
    private javax.swing.JTextField maxLossField;
    javax.swing.JLabel maxLossLabel;
    private javax.swing.JTextField pct20LossField;
    javax.swing.JLabel pct20LossLabel;
    private javax.swing.JTextField pctLossField;
    javax.swing.JLabel pctLossLabel;
    private javax.swing.JTextField pctMaxLossField;
    javax.swing.JLabel pctMaxLossLabel;
    private javax.swing.JTextField streakLossField;
    javax.swing.JLabel streakLossLabel;
    private javax.swing.JScrollPane summaryScrollPane;
    javax.swing.JTable summaryTable;
    private javax.swing.JTextField tradeFeesField;
    javax.swing.JLabel tradeFeesLabel;
    private javax.swing.JTextField tradeLossField;
    javax.swing.JLabel tradeLossLabel;
    
}   // Fin classe LossFeesPanel
