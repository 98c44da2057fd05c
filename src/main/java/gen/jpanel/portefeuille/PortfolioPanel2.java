/*
 * Builds a Swing panel that shows backtest trade counters above two tables, and keeps one marked
 * trade row in step across both tables. The constructor creates three titled boxes of label and
 * field pairs, stacks them, and places a fixed-width detail table beside a horizontally scrolling
 * trades table below them. The static entry points at the end take a panel and forward to private
 * methods. Some colour a counter label orange or black, and others run one of two toggle methods.
 * Both toggles write the static selectedRow and selectionChanged, then fire row updates on the
 * trades model so the rows involved are redrawn.
 */
package gen.jpanel.portefeuille;

import static gen.app.AppState.columnIndex;
import static gen.app.AppState.scaleWithB;
import static gen.back.BacktestAnalysisLoader.colorBeige;
import static gen.back.BacktestAnalysisLoader.colorBlack;
import static gen.back.BacktestAnalysisLoader.colorGrey70;
import static gen.back.BacktestAnalysisLoader.colorMintPale;
import static gen.back.BacktestAnalysisLoader.colorOrange;
import static gen.back.BacktestAnalysisLoader.colorSkyBlue;
import static gen.back.BacktestAnalysisLoader.maxRows;
import static gen.back.BacktestAnalysisLoader.baseYearOffset;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;

import gen.jpanel.table.renderer.DetailCellRenderer;
import gen.jpanel.table.renderer.FirstHeaderRenderer;
import gen.jpanel.table.renderer.SecondHeaderRenderer;
import gen.jpanel.table.portfolio.trades.DetailTableModel;
import gen.jpanel.table.portfolio.trades.TradeCellRenderer;
import gen.jpanel.table.portfolio.trades.TradeTableModel;

/**
 * The class is final. The tables, tradesModel and the counter labels are package-private, so
 * classes in this package can reach them. The counter fields and detailModel stay private to this
 * class.
 */
public final class PortfolioPanel2 extends JPanel {
	
	// La MVC
    private 		DetailTableModel	detailModel 			= null;
    /* package */   TradeTableModel   		tradesModel 			= null;
    
    // Les renderers
    private 		SecondHeaderRenderer	detailHeaderRenderer 	= null;
    /**
     * The header renderers are kept in fields because setHorizontalAlignment is called on them
     * after they are installed on the table headers. Those calls change the same instance the
     * header already uses.
     */
    private 		FirstHeaderRenderer		tradesHeaderRenderer 	= null;
    /**
     * Both cell renderers are typed as the TableCellRenderer interface. initComponents fills them
     * with concrete renderers and installs each one as its table's default for String columns.
     */
    private 		TableCellRenderer		detailCellRenderer 		= null;
    private 		TableCellRenderer		tradesCellRenderer 		= null;
    
    // Les événements de la liste des trades
    /* package */ static 	int 	selectedRow 	 	= -1;
    /* package */ static 	Boolean	selectionChanged 	= Boolean.FALSE;
    
    /**
     * These are the three titled counter boxes. initComponents stacks them top to bottom in the
     * order trades box, exits box, entries box.
     */
    private JPanel entreesPanel;
    private JPanel sortiesPanel;
    private JPanel tradesPanel;

    private JScrollPane detailScrollPane;
    private JScrollPane tradesScrollPane;

    /* package */ JTable detailTable;
    /* package */ JTable tradesTable;

    /**
     * These are static readers of the shared selection state. Because selectedRow and
     * selectionChanged are static, they hold one value for every PortfolioPanel2 instance, not one
     * per panel.
     */
    private static int 		getSelectedRowIndex() 	{ return selectedRow;}
    private static Boolean	getSelectionChanged()	{ return selectionChanged;}
    
    /**
     * Création du panneau
     */
    public PortfolioPanel2() {

        // All construction happens in initComponents, which ends by setting the delays of the
        // shared ToolTipManager. Those dismiss, initial and reshow delays apply to every tooltip
        // in the running program, not only to this panel's labels.
        this.initComponents();
        
    }// FIn Portfolio

    /**
     * Création des composants
     */
    @SuppressWarnings({ })
    private void initComponents() {

        // Every component is created before any of them is configured or laid out. GroupLayout
        // rejects null components, so moving a creation below the layout block that uses it would
        // make construction fail.
        tradesPanel 		= new JPanel		();
        initLabel 			= new JLabel		();
        initField 			= new JTextField	();
        tradeLabel 			= new JLabel		();
        tradeField 			= new JTextField	();
        tradeAnLabel 		= new JLabel		();
        tradeAnField 		= new JTextField	();
        sortiesPanel 		= new JPanel		();
        gainLabel 			= new JLabel		();
        gainField 			= new JTextField	();
        perteLabel 			= new JLabel		();
        perteField 			= new JTextField	();
        profitRefLabel 		= new JLabel		();
        profitRefField 		= new JTextField	();
        stopLabel 			= new JLabel		();
        stopField 			= new JTextField	();
        coursLabel 			= new JLabel		();
        coursField 			= new JTextField	();
        perfMinLabel 		= new JLabel		();
        perfMinField 		= new JTextField	();
        strategieLabel 		= new JLabel		();
        strategieField 		= new JTextField	();
        tradesScrollPane 	= new JScrollPane	();
        tradesTable 		= new JTable		();
        detailScrollPane 	= new JScrollPane	();
        detailTable 		= new JTable		();
        entreesPanel 		= new JPanel		();
        anoLabel 			= new JLabel		();
        ecartMinLabel 		= new JLabel		();
        anoField 			= new JTextField	();
        ecartMinField 		= new JTextField	();
        dateLabel 			= new JLabel		();
        dateField 			= new JTextField	();
        tailleField 		= new JTextField	();
        cotLabel 			= new JLabel		();
        statutLabel 		= new JLabel		();
        cotField 			= new JTextField	();
        statutField 		= new JTextField	();
        doublonsLabel 		= new JLabel		();
        doublonsField 		= new JTextField	();
        risqueLabel 		= new JLabel		();
        stratField 			= new JTextField	();
        tailleLabel 		= new JLabel		();
        stratLabel 			= new JLabel		();
        risqueField 		= new JTextField	();

        // The same colorBeige is used for the three boxes, both tables and both viewports below,
        // so no default background shows between them.
        this.setBackground	(colorBeige);
        tradesPanel		   	.setBackground	(colorBeige);

        // The titled box has a raised soft bevel drawn in colorSkyBlue and a bold Tahoma title in
        // colorGrey70. Font style 1 is Font.BOLD, and the size comes from scaleWithB(11), the same
        // scaling used for every label and field font in this panel.
        tradesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
            		new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED, null, null, colorSkyBlue, colorSkyBlue),
        		    " NbTrade ", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, scaleWithB(11)), colorGrey70));
        // Each counter label gets plain Tahoma (style 0 is Font.PLAIN), its text, a tooltip and a
        // hover listener built with this panel. setToolTipText also registers the label with the
        // shared ToolTipManager, so the delays set at the end of initComponents apply to it.
        initLabel		.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        initLabel		.setText("NbInit :");
        initLabel		.setToolTipText("Nombre initial de trades dans les fichiers de backtest");
        initLabel		.addMouseListener(new InitHoverListener(this));

        initField		.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        // With request-focus disabled, a mouse click on the field does not move keyboard focus to
        // it. The same setting is repeated for every counter field in all three boxes.
        initField.setRequestFocusEnabled(false);

        tradeLabel		.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        tradeLabel		.setText("NbTrade :");
        tradeLabel		.setToolTipText("Total des trades ((NbEntree + NbSortie)/2)");
        tradeLabel		.addMouseListener(new TradeHoverListener(this));

        tradeField		.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        tradeField.setRequestFocusEnabled(false);

        tradeAnLabel	.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        tradeAnLabel	.setText("NbTradeAn :");
        tradeAnLabel	.setToolTipText("Nombre moyen de trades par an sur la durée totale du backtest");
        tradeAnLabel	.addMouseListener(new TradeAnHoverListener(this));

        tradeAnField	.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        tradeAnField.setRequestFocusEnabled(false);

        // The NbTrade box is a single row of three label and field pairs. Related gaps sit inside
        // a pair and unrelated gaps between pairs, and a fixed 276 pixel gap closes the row on the
        // right.
        GroupLayout tradesPanelLayout = new GroupLayout(tradesPanel);
        // A GroupLayout only works for the container it was built with, so each box gets its own
        // layout instance passed to its own setLayout.
        tradesPanel.setLayout(tradesPanelLayout);
        tradesPanelLayout.setHorizontalGroup(
        	tradesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(tradesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(initLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(initField)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(tradeLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tradeField)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(tradeAnLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tradeAnField)
                .addGap(276, 276, 276))
        );
        // Vertically, the fields sit on the trailing edge of one parallel group. The labels sit
        // under a 6 pixel top gap and may stretch to the group height, so labels and fields end on
        // the same bottom edge. A fixed 17 pixel gap closes the box.
        tradesPanelLayout.setVerticalGroup(
        	tradesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(tradesPanelLayout.createSequentialGroup()
                .addGroup(tradesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(initField, GroupLayout.Alignment.TRAILING)
                    .addComponent(tradeField, GroupLayout.Alignment.TRAILING)
                    .addComponent(tradeAnField, GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.TRAILING, tradesPanelLayout.createSequentialGroup()
                    	.addGap(6, 6, 6)
                    	.addGroup(tradesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    		.addComponent(initLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    		.addComponent(tradeLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    		.addComponent(tradeAnLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addGap(17, 17, 17))
        );

        // Every counter field gets the same look: a colorMintPale background, right-aligned text,
        // and a 1 pixel empty border in place of the default text field border.
        initField.setBackground(colorMintPale);
        initField.setHorizontalAlignment(JTextField.RIGHT);
        initField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	        
        tradeField.setBackground(colorMintPale);
        tradeField.setHorizontalAlignment(JTextField.RIGHT);
        tradeField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	        
        tradeAnField.setBackground(colorMintPale);
        tradeAnField.setHorizontalAlignment(JTextField.RIGHT);
        tradeAnField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	        
	        
        // The Sorties box uses the same title style as the NbTrade box; only the title text
        // differs.
        sortiesPanel	.setBackground(colorBeige);
        sortiesPanel	.setBorder(javax.swing.BorderFactory.createTitledBorder(
        		new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED, null, null, colorSkyBlue, colorSkyBlue),
    		    " Sorties ", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, scaleWithB(11)), colorGrey70));
        gainLabel		.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        gainLabel		.setText("NbGain :");
        gainLabel		.setToolTipText("Nombre total de trades gagnants");
        gainLabel		.addMouseListener(new GainHoverListener(this));

        gainField		.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        gainField.setRequestFocusEnabled(false);

        perteLabel		.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        perteLabel		.setText("NbPerte :");
        perteLabel		.setToolTipText("Nombre total de trades perdants");
        perteLabel		.addMouseListener(new PerteHoverListener(this));

        perteField		.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        perteField.setRequestFocusEnabled(false);

        profitRefLabel	.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        profitRefLabel	.setText("NbProfitRef :");
        profitRefLabel	.setToolTipText("Nombre de trades ayant un %profit supérieur à %ProfitRef");
        profitRefLabel	.addMouseListener(new ProfitRefHoverListener(this));

        profitRefField	.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        profitRefField.setRequestFocusEnabled(false);

        stopLabel		.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        stopLabel		.setText("NbStop :");
        stopLabel		.setToolTipText("Nombre de sorties sur stop");
        stopLabel		.addMouseListener(new StopHoverListener(this));

        stopField		.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        stopField.setRequestFocusEnabled(false);

        coursLabel		.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        coursLabel		.setText("NbCours :");
        coursLabel		.setToolTipText("Nombre de sorties sur dernier cours");
        coursLabel		.addMouseListener(new CoursHoverListener(this));

        coursField		.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        coursField.setRequestFocusEnabled(false);

        perfMinLabel	.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        perfMinLabel	.setText("NbPerfMin :");
        perfMinLabel	.setToolTipText("Nombre de trades ayant une performance inférieure à %PerfMin");
        perfMinLabel	.addMouseListener(new PerfMinHoverListener(this));

        perfMinField	.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        perfMinField.setRequestFocusEnabled(false);

        strategieLabel	.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        strategieLabel	.setText("NbStratégie :");
        strategieLabel	.setToolTipText("Nombre de sorties sur stratégie");
        strategieLabel	.addMouseListener(new StrategieHoverListener(this));

        strategieField	.setFont(new java.awt.Font("Tahoma", 0, scaleWithB(11))); // NOI18N
        strategieField.setRequestFocusEnabled(false);

        GroupLayout sortiesPanelLayout = new GroupLayout(sortiesPanel);
        sortiesPanel.setLayout(sortiesPanelLayout);
        // The box is laid out as a grid. Gain and stop share the first column, perte and cours the
        // second, profitRef and perfMin the third, and strategie stands alone in a fourth. The
        // first column's group is built with resizable false, and its two labels have an unbounded
        // maximum width, so both labels take the width of the wider one.
        sortiesPanelLayout.setHorizontalGroup(
        		sortiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(sortiesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(sortiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(gainLabel,		GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(stopLabel,		GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(sortiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(gainField)
                    .addComponent(stopField))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(sortiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(coursLabel)
                    .addComponent(perteLabel))
                .addGap(18, 18, 18)
                .addGroup(sortiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(perteField)
                    .addComponent(coursField))
                .addGap(26, 26, 26)
                .addGroup(sortiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(profitRefLabel)
                    .addComponent(perfMinLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(sortiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(profitRefField)
                    .addComponent(perfMinField))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(strategieLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(strategieField)
                .addGap(96, 96, 96))
        );
        // There are two rows. The top row holds gain, perte and profitRef, and the bottom row
        // holds stop, cours, perfMin and strategie, so the strategie column has no top cell. The
        // top-row fields start 1 pixel below the row's top edge, with 8 pixels above the row and 7
        // pixels between the rows.
        sortiesPanelLayout.setVerticalGroup(
        	sortiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(sortiesPanelLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(sortiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(gainLabel,		GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(perteLabel,		GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(profitRefLabel,	GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, sortiesPanelLayout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addGroup(sortiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(gainField,		GroupLayout.Alignment.TRAILING)
                            .addComponent(perteField,		GroupLayout.Alignment.TRAILING)
                            .addComponent(profitRefField,	GroupLayout.Alignment.TRAILING))))
                .addGap(7, 7, 7)
                .addGroup(sortiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(stopLabel,		GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(stopField,		GroupLayout.Alignment.TRAILING)
                    .addComponent(coursLabel,		GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(coursField,		GroupLayout.Alignment.TRAILING)
                    .addComponent(perfMinLabel,		GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(perfMinField,		GroupLayout.Alignment.TRAILING)
                    .addComponent(strategieLabel,	GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(strategieField,	GroupLayout.Alignment.TRAILING)))
        );

        // These seven Sorties fields get the same mint background, right alignment and 1 pixel
        // empty border as the NbTrade fields.
        gainField.setBackground(colorMintPale);
        gainField.setHorizontalAlignment(JTextField.RIGHT);
        gainField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	        
        perteField.setBackground(colorMintPale);
        perteField.setHorizontalAlignment(JTextField.RIGHT);
        perteField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	        
        profitRefField.setBackground(colorMintPale);
        profitRefField.setHorizontalAlignment(JTextField.RIGHT);
        profitRefField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	        
        stopField.setBackground(colorMintPale);
        stopField.setHorizontalAlignment(JTextField.RIGHT);
        stopField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	        
        coursField.setBackground(colorMintPale);
        coursField.setHorizontalAlignment(JTextField.RIGHT);
        coursField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	        
        perfMinField.setBackground(colorMintPale);
        perfMinField.setHorizontalAlignment(JTextField.RIGHT);
        perfMinField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	        
        strategieField.setBackground(colorMintPale);
        strategieField.setHorizontalAlignment(JTextField.RIGHT);
        strategieField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	        
        // The trades model is created once and set on tradesTable. Both toggle methods later fire
        // row updates on this same instance, so replacing the table's model must also replace this
        // field, or the updates would go to a model the table no longer shows.
        this.tradesModel = new TradeTableModel();
                
        // The trades table never shows a vertical scrollbar. The horizontal scrollbar appears only
        // when the total column width exceeds the pane width.
        JScrollPane tab2Pane = new JScrollPane(this.tradesTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    		
        tradesTable.setBackground(colorBeige);
        tradesTable.setModel(tradesModel);
        // setFocusable(false) keeps the trades table out of keyboard focus traversal, and the
        // setRequestFocusEnabled(false) call below keeps mouse clicks from requesting focus.
        tradesTable.setFocusable(false);
        tradesTable.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        tradesTable.setRequestFocusEnabled(false);
        // Row selection is switched off here and switched back on further down, after the detail
        // table is set up. The later call is the one in effect once the constructor returns.
        tradesTable.setRowSelectionAllowed(false);
        tradesTable.setBackground(colorBeige);
        tradesTable.setAlignmentX(0.0F);
        
        tradesTable.addFocusListener(new TradesTableFocusListener(this));

        this.tradesTable.addMouseListener(new TradesTableMouseListener(this));       

        tab2Pane.setViewportView(tradesTable);
        
        // With auto-resize off, columns keep their own widths instead of being squeezed to fit the
        // viewport. This is what lets the horizontal scrollbar appear, and it lets the minimum
        // widths set in toggleTradesRowSelection take effect.
        tradesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        // JTable looks up a default renderer by the column class the model reports. This renderer
        // therefore draws only the columns whose class is String, and other column classes keep
        // the JTable defaults.
        tradesCellRenderer = new TradeCellRenderer();
        
        // Renderer par défaut des cellules de type String
        try {tradesTable.setDefaultRenderer(Class.forName("java.lang.String"), tradesCellRenderer);}
        catch (ClassNotFoundException e) {;}         

        tradesTable.setBackground(colorBeige);
        // The viewport paints the area below the last row and to the right of the last column, so
        // it gets the table background too.
        tab2Pane.getViewport().setBackground(colorBeige);
        
        tradesTable.setShowHorizontalLines(false); // Supprimer les lignes horizontales 
        tradesTable.setShowVerticalLines(true);    // Afficher les lignes verticales
        tradesTable.setGridColor(colorSkyBlue);    // Couleur pour les lignes de la grille
        tradesTable.setIntercellSpacing(new Dimension(1, 1)); // Espace horizontal ET Espace vertical entre les cellules
        
        // This replaces the default header renderer for every trades column that has no header
        // renderer of its own.
        this.tradesHeaderRenderer = new FirstHeaderRenderer();
        tradesTable.getTableHeader().setDefaultRenderer(tradesHeaderRenderer);
        
        tradesTable.setAlignmentX(JTable.RIGHT_ALIGNMENT);
        tradesTable.setAlignmentY(JTable.RIGHT_ALIGNMENT);

        tradesTable.getTableHeader().setReorderingAllowed(false);   // Désactiver le réordonnancement des colonnes

        tradesHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER); // Centrer le texte du header
       
        detailScrollPane.setPreferredSize(new Dimension(100, 80));
        
       //
       // Panneau d'affichage tableau D E S C R I P T I F (Detail)
       //
                      
        this.detailModel = new DetailTableModel();

        // The detail section follows the same steps as the trades section: model, scroll pane,
        // cell renderer, grid and header renderer. It differs in having no scrollbars at all,
        // allowing cell selection, and hiding every grid line.
        detailTable.setBackground(colorBeige);
       
        // Aucun scrollbar
        JScrollPane tab1Pane = new JScrollPane(detailTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        // The detail table has its own model. toggleDetailRowSelection reads only the selected row
        // index from this table and never changes detailModel.
        detailTable.setModel(this.detailModel);
        // Cell selection lets a click select a single cell. getSelectedRow still returns that
        // cell's row, which is the only value toggleDetailRowSelection reads.
        detailTable.setCellSelectionEnabled(true);
        // An unbounded maximum size lets the table grow to fill its scroll pane when the layout
        // stretches the panes.
        detailTable.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        detailTable.setRequestFocusEnabled(false);
        detailTable.setBackground(colorBeige);
        detailTable.setAutoscrolls(false);
        
        // The static detailTableClicked entry point below forwards to toggleDetailRowSelection.
        // That method changes the mark shown in the trades table, not in this one.
        detailTable.addMouseListener(new DetailTableMouseListener(this));       

        tab1Pane.setViewportView(detailTable);
        
        // The same default-renderer rule applies as for the trades table: DetailCellRenderer draws
        // the String columns of the detail table.
        detailCellRenderer = new DetailCellRenderer();
        
        // Renderer par défaut des cellules de type String
        try {detailTable.setDefaultRenderer(Class.forName("java.lang.String"), detailCellRenderer);}
        catch (ClassNotFoundException e) {;}     
        
        detailTable.setBackground(colorBeige);
        // The detail viewport gets the table background for the same reason as the trades
        // viewport.
        tab1Pane.getViewport().setBackground(colorBeige);
        
        detailTable.setShowHorizontalLines(false); // Supprimer les lignes horizontales 
        detailTable.setShowVerticalLines(false);    // Supprimer les lignes verticales
        detailTable.setGridColor(colorSkyBlue);    // Couleur pour les lignes de la grille
        detailTable.setIntercellSpacing(new Dimension(1, 1)); // Espace horizontal ET Espace vertical entre les cellules
               
        // The detail table gets the second header renderer type, separate from the one on the
        // trades header.
        detailHeaderRenderer = new SecondHeaderRenderer();
               
        detailTable.getTableHeader().setDefaultRenderer(detailHeaderRenderer);
 
        detailHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER); // Centrer le texte du header
       
        // R A Z - événements 'liste des trades'     
        detailTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        // Single selection keeps the detail table's getSelectedRow to a single row for its toggle.
        // Switching the trades table's row selection back on here means a click selects a row, so
        // getSelectedRow on that table returns it.
        tradesTable.setRowSelectionAllowed (true);
        
	        // Panel - E N T R E E S
	        entreesPanel.setBackground(colorBeige);
	        // The Entrées box uses the same title style as the other two boxes, written with
	        // imported class names and Font.BOLD instead of the style value 1.
	        entreesPanel.setBorder(BorderFactory.createTitledBorder(
	            		new SoftBevelBorder(BevelBorder.RAISED, null, null, colorSkyBlue, colorSkyBlue),
	        		    " Entrées ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, scaleWithB(11)), colorGrey70));
	        // The entry labels follow the same pattern as the other boxes: plain Tahoma at the
	        // scaled size, text, tooltip, and a hover listener built with this panel.
	        anoLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        anoLabel.setText("NbAno : ");
	        anoLabel.setToolTipText("Trades supprimés du fichier de backtest pour cause de format incorrect");
	        anoLabel.addMouseListener(new AnoHoverListener(this));

	        ecartMinLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        ecartMinLabel.setText("NbEcartMin :");
	        ecartMinLabel.setToolTipText("Trades supprimés pour cause de renforcement");
	        ecartMinLabel.addMouseListener(new EcartMinHoverListener(this));

	        anoField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        anoField.setRequestFocusEnabled(false);

	        ecartMinField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        ecartMinField.setRequestFocusEnabled(false);

	        dateLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        dateLabel.setText("NbDate :");
	        dateLabel.setToolTipText("Trades supprimés pour cause de date d'entrée en dehors du backtest");
	        dateLabel.addMouseListener(new DateHoverListener(this));

	        dateField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        dateField.setRequestFocusEnabled(false);

	        tailleField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        tailleField.setRequestFocusEnabled(false);

	        cotLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        cotLabel.setText("NbCot :");
	        cotLabel.setToolTipText("Trades supprimés pour cause de cotations inexistantes");
	        cotLabel.addMouseListener(new CotHoverListener(this));

	        statutLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        statutLabel.setText("NbStatut :");
	        statutLabel.setToolTipText("Trades supprimés en raison du statut du stop (par ex. stop non executé)");
	        statutLabel.addMouseListener(new StatutHoverListener(this));

	        cotField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        cotField.setRequestFocusEnabled(false);

	        statutField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        statutField.setRequestFocusEnabled(false);

	        doublonsLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        doublonsLabel.setText("NbDoublons :");
	        doublonsLabel.setToolTipText("Nombre de renforcements (doublons) présents en portefeuille");
	        doublonsLabel.addMouseListener(new DoublonsHoverListener(this));

	        doublonsField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        doublonsField.setRequestFocusEnabled(false);

	        risqueLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        risqueLabel.setText("NbRisque :");
	        risqueLabel.setToolTipText("Trades supprimés par application du filtre des entrées sur le risque");
	        risqueLabel.addMouseListener(new RisqueHoverListener(this));

	        stratField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        stratField.setRequestFocusEnabled(false);

	        tailleLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        tailleLabel.setText("NbTaille :");
	        tailleLabel.setToolTipText("Trades supprimés par manque de disponibilités");
	        tailleLabel.addMouseListener(new TailleHoverListener(this));

	        stratLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        stratLabel.setText("NbStrat :");
	        stratLabel.setToolTipText("Trades supprimés en l'absence de stratégie de sortie (sortie sur stratégie)");
	        stratLabel.addMouseListener(new StratHoverListener(this));

	        risqueField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithB(11))); // NOI18N
	        risqueField.setRequestFocusEnabled(false);

	        // The box has five columns of label and field pairs: ano over ecartMin, date over
	        // taille, cot over statut, doublons over strat, and risque alone in the bottom row.
	        GroupLayout entreesPanelLayout = new GroupLayout(entreesPanel);
	        entreesPanel.setLayout(entreesPanelLayout);
	        // Field preferred widths are set per column to 39, 74, 39, 36 and 38 pixels. The date
	        // and taille column is built with resizable false, so it keeps its preferred width
	        // when the box widens, while the other columns can grow through their unbounded field
	        // maximums.
	        entreesPanelLayout.setHorizontalGroup(
	            entreesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGroup(entreesPanelLayout.createSequentialGroup()
	                .addContainerGap()
	                .addGroup(entreesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                    .addComponent(anoLabel)
	                    .addComponent(ecartMinLabel))
	                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                .addGroup(entreesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                    .addComponent(ecartMinField, GroupLayout.DEFAULT_SIZE, 39, Short.MAX_VALUE)
	                    .addComponent(anoField))
	                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
	                .addGroup(entreesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                    .addComponent(tailleLabel)
	                    .addComponent(dateLabel))
	                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                .addGroup(entreesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
	                    .addComponent(dateField, GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE)
	                    .addComponent(tailleField))
	                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
	                .addGroup(entreesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                    .addComponent(cotLabel)
	                    .addComponent(statutLabel))
	                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                .addGroup(entreesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                    .addComponent(statutField, GroupLayout.DEFAULT_SIZE, 39, Short.MAX_VALUE)
	                    .addComponent(cotField))
	                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
	                .addGroup(entreesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                    .addComponent(doublonsLabel)
	                    .addComponent(stratLabel))
	                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                .addGroup(entreesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                    .addComponent(stratField, GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE)
	                    .addComponent(doublonsField))
	                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
	                .addComponent(risqueLabel)
	                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                .addComponent(risqueField, GroupLayout.DEFAULT_SIZE, 38, Short.MAX_VALUE))
	        );
	        // There are two rows with a 7 pixel top gap. The first row holds ano, date, cot and
	        // doublons, and the second holds ecartMin, taille, statut, strat and risque. Labels
	        // and fields in a row share the trailing edge, and a container gap closes the box.
	        entreesPanelLayout.setVerticalGroup(
	        	entreesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGroup(entreesPanelLayout.createSequentialGroup()
	                .addGap(7, 7, 7)
	                .addGroup(entreesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                    .addComponent(anoLabel,		GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                    .addComponent(anoField,		GroupLayout.Alignment.TRAILING)
	                    .addComponent(dateLabel,	GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                    .addComponent(dateField,	GroupLayout.Alignment.TRAILING)
	                    .addComponent(cotLabel,		GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                    .addComponent(cotField,		GroupLayout.Alignment.TRAILING)
	                    .addComponent(doublonsLabel,GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                    .addComponent(doublonsField,GroupLayout.Alignment.TRAILING))
	                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                .addGroup(entreesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                    .addComponent(ecartMinLabel,GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                    .addComponent(ecartMinField,GroupLayout.Alignment.TRAILING)
	                    .addComponent(tailleLabel,	GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                    .addComponent(tailleField,	GroupLayout.Alignment.TRAILING)
	                    .addComponent(statutLabel,	GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                    .addComponent(statutField,	GroupLayout.Alignment.TRAILING)
	                    .addComponent(stratLabel,	GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                    .addComponent(stratField,	GroupLayout.Alignment.TRAILING)
	                    .addComponent(risqueLabel,	GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                    .addComponent(risqueField,	GroupLayout.Alignment.TRAILING))
	                .addContainerGap())
	        );

	        // These nine Entrées fields get the same mint background, right alignment and 1 pixel
	        // empty border as the other counter fields.
	        anoField.setBackground(colorMintPale);
	        anoField.setHorizontalAlignment(JTextField.RIGHT);
	        anoField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		        
	        ecartMinField.setBackground(colorMintPale);
	        ecartMinField.setHorizontalAlignment(JTextField.RIGHT);
	        ecartMinField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		        
	        dateField.setBackground(colorMintPale);
	        dateField.setHorizontalAlignment(JTextField.RIGHT);
	        dateField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		        
	        tailleField.setBackground(colorMintPale);
	        tailleField.setHorizontalAlignment(JTextField.RIGHT);
	        tailleField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		        
	        cotField.setBackground(colorMintPale);
	        cotField.setHorizontalAlignment(JTextField.RIGHT);
	        cotField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		        
	        statutField.setBackground(colorMintPale);
	        statutField.setHorizontalAlignment(JTextField.RIGHT);
	        statutField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		        
	        doublonsField.setBackground(colorMintPale);
	        doublonsField.setHorizontalAlignment(JTextField.RIGHT);
	        doublonsField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		        
	        stratField.setBackground(colorMintPale);
	        stratField.setHorizontalAlignment(JTextField.RIGHT);
	        stratField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		        
	        risqueField.setBackground(colorMintPale);
	        risqueField.setHorizontalAlignment(JTextField.RIGHT);
	        risqueField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		  
        // This is the top-level layout of the panel itself. The three boxes and the pair of table
        // panes stretch across the full width between container gaps.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The detail pane is fixed at 170 pixels wide, because its minimum, preferred and maximum
        // are all its preferred size. The trades pane follows with no gap and takes the remaining
        // width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tradesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(tab1Pane, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(tab2Pane))
                    .addComponent(sortiesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(entreesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The three boxes keep their preferred heights, and the table row gets the rest of the
        // height. The trades pane's preferred height of 0 means the table row asks for no height
        // of its own, so both panes fill whatever height is left and stretch when the window
        // grows.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tradesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sortiesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(entreesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tab1Pane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(tab2Pane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Gestion de l'affichage
        ToolTipManager.sharedInstance().registerComponent(this.tradesPanel);
 
        // 8 s
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        // 60 ms
        ToolTipManager.sharedInstance().setInitialDelay(60);
        // 40 ms
        ToolTipManager.sharedInstance().setReshowDelay(40);

	}// FIn fonction

    /**
     * Intercepte les déplacements sur le label
     */
    private void highlightInitLabel			() { initLabel			.setForeground(colorOrange);}
    /**
     * Each highlight method sets colorOrange and each reset method sets colorBlack, whatever
     * colour the label had before. Together with the hover entry points at the bottom, they give
     * hover feedback on all 19 counter labels.
     */
    private void resetInitLabel				() { initLabel			.setForeground(colorBlack);}
    private void highlightTradeLabel		() { tradeLabel			.setForeground(colorOrange);}
    private void resetTradeLabel			() { tradeLabel			.setForeground(colorBlack);}
    private void highlightTradeAnLabel		() { tradeAnLabel		.setForeground(colorOrange);}
    private void resetTradeAnLabel			() { tradeAnLabel		.setForeground(colorBlack);}

    /**
     * The Sorties labels use the same orange-on-highlight, black-on-reset pair.
     */
    private void highlightGainLabel			() { gainLabel			.setForeground(colorOrange);}
    private void resetGainLabel				() { gainLabel			.setForeground(colorBlack);}
    private void highlightPerteLabel		() { perteLabel			.setForeground(colorOrange);}
    private void resetPerteLabel			() { perteLabel			.setForeground(colorBlack);}
    private void highlightProfitRefLabel	() { profitRefLabel		.setForeground(colorOrange);}
    private void resetProfitRefLabel		() { profitRefLabel		.setForeground(colorBlack);}
    private void highlightStopLabel			() { stopLabel			.setForeground(colorOrange);}
    private void resetStopLabel				() { stopLabel			.setForeground(colorBlack);}
    private void highlightCoursLabel		() { coursLabel			.setForeground(colorOrange);}
    private void resetCoursLabel			() { coursLabel			.setForeground(colorBlack);}
    private void highlightPerfMinLabel		() { perfMinLabel		.setForeground(colorOrange);}
    private void resetPerfMinLabel			() { perfMinLabel		.setForeground(colorBlack);}
    private void highlightStrategieLabel	() { strategieLabel		.setForeground(colorOrange);}
    private void resetStrategieLabel		() { strategieLabel		.setForeground(colorBlack);}
    
    private static void noOpFirst			() {;}
    
    /**
     * The Entrées labels use the same pair; taille and strat follow further down.
     */
    private void highlightAnoLabel			() { anoLabel			.setForeground(colorOrange);}
    private void resetAnoLabel				() { anoLabel			.setForeground(colorBlack);}
    private void highlightDateLabel			() { dateLabel			.setForeground(colorOrange);}
    private void resetDateLabel				() { dateLabel			.setForeground(colorBlack);}
    private void highlightCotLabel			() { cotLabel			.setForeground(colorOrange);}
    private void resetCotLabel				() { cotLabel			.setForeground(colorBlack);}
    private void highlightDoublonsLabel		() { doublonsLabel		.setForeground(colorOrange);}
    private void resetDoublonsLabel			() { doublonsLabel		.setForeground(colorBlack);}
    private void highlightEcartMinLabel		() { ecartMinLabel		.setForeground(colorOrange);}
    private void resetEcartMinLabel			() { ecartMinLabel		.setForeground(colorBlack);}
    private void highlightStatutLabel		() { statutLabel		.setForeground(colorOrange);}
    private void resetStatutLabel			() { statutLabel		.setForeground(colorBlack);}
    private void highlightRisqueLabel		() { risqueLabel		.setForeground(colorOrange);}
    private void resetRisqueLabel			() { risqueLabel		.setForeground(colorBlack);}
    
    private static void noOpSecond			() {;}
    
    private void highlightTailleLabel		() { tailleLabel		.setForeground(colorOrange);}
    private void resetTailleLabel			() { tailleLabel		.setForeground(colorBlack);}
    private void highlightStratLabel		() { stratLabel			.setForeground(colorOrange);}
    private void resetStratLabel			() { stratLabel			.setForeground(colorBlack);}
    
	// Les champs des compteurs
	JLabel anoLabel;
    /**
     * These labels are package-private, unlike the fields below, so classes in this package can
     * reach them. initComponents assigns every one of them before any listener is attached.
     */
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
     * The counter fields are private. Within this class they are reached either directly or
     * through the private getters further down.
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
     * Intercepte les événements sur le détail
     */
    private void toggleDetailRowSelection() {
    	
    		// Before any new mark is set, a previously marked trade row is unmarked. The flag
    		// drops to FALSE and only that row gets an update event, so the old mark is cleared
    		// even when the click ends with no row marked.
    		if (this.selectedRow != -1) { // On vire la sélection
    	
    			// R A Z Ligne des trades précédemment sélectionnée
    	    	this.selectionChanged = Boolean.FALSE;
    	    	// Passing the same first and last index to fireTableRowsUpdated tells the trades
    	    	// table about that one row only, so only that row is redrawn from the model and
    	    	// renderer.
    	    	this.tradesModel.fireTableRowsUpdated(this.selectedRow, this.selectedRow);
    		}
    		
    		// The detail table runs one row ahead of the trades table: detail row r stands for
    		// trade row r - 1. Selecting detail row 4 marks trade row 3, and detail row 0 maps to
    		// -1 and only clears the mark. Selecting the detail row that maps to the stored index
    		// stores -1 instead, so a second click on the same row clears it.
    		if (this.detailTable.getSelectedRow() > 0 && this.selectedRow != (this.detailTable.getSelectedRow() - 1)) {
    			// Actualise Ligne des trades qui vient d'être sélectionnée
    	    	this.selectionChanged = Boolean.TRUE;
    	    	// The stored index is always a trades row index, whichever table was clicked: this
    	    	// path subtracts one, and toggleTradesRowSelection stores the trades row as is.
    	    	this.selectedRow = this.detailTable.getSelectedRow() - 1;
    	    	// The event fires after both static values have changed, so anything reading them
    	    	// while handling the update sees TRUE and the new row.
    	    	this.tradesModel.fireTableRowsUpdated(this.selectedRow, this.selectedRow);
    		}
    		else
    			this.selectedRow = -1;
		}

    private static void noOpThird() {};
    
    
	/**
     * Intercepte les événements sur les trades
     */
    
    private void toggleTradesRowSelection() {
    	
    		// This guards against a call before initComponents has created the table. In this
    		// class, tradesTable is assigned only there.
    		if (this.tradesTable == null)
    			return;
    	
    		// The first baseYearOffset columns get a minimum width of maxRows pixels, which, with
    		// auto-resize off, stops them from being narrowed below that width. The counter is the
    		// shared static AppState.columnIndex, so after the loop that field holds
    		// baseYearOffset. The table must have at least baseYearOffset columns, or getColumn
    		// throws.
    		for (columnIndex = 0 ; columnIndex < baseYearOffset ; columnIndex++)
    			// Max de noLig
    			this.tradesTable.getColumnModel().getColumn(columnIndex).setMinWidth(maxRows);
    	
    		// This is the same unmark step as in the detail path: the old row is redrawn with the
    		// flag at FALSE before the new selection is compared.
    		if (this.selectedRow != -1) {
    			// R A Z Ligne des trades précédemment sélectionnée
    			this.selectionChanged = Boolean.FALSE;
    			this.tradesModel.fireTableRowsUpdated(this.selectedRow, this.selectedRow);
    		}
    		
    		// Trace: with nothing marked, a click on row 2 stores 2 and redraws it. A second click
    		// on row 2 first redraws it unmarked, then finds 2 equal to the selection and stores
    		// -1. A click on row 5 while row 2 is marked redraws row 2, then stores and redraws
    		// row 5.
    		if (this.selectedRow != this.tradesTable.getSelectedRow()) {
    			// Actualise Ligne des trades qui vient d'être sélectionnée
    			this.selectionChanged = Boolean.TRUE;
    			// getSelectedRow returns a view index. No row sorter is installed on tradesTable
    			// here, so the view index equals the model row used for the update event.
    			this.selectedRow = this.tradesTable.getSelectedRow();
    			this.tradesModel.fireTableRowsUpdated(this.selectedRow, this.selectedRow);
    		}
    		else
    			this.selectedRow = -1;
		}
    
    private static void 	noOpFourth()		{};

    /**
     * These private accessors return the same component instances the fields hold.
     */
    private JTextField getAnoField		() { return anoField;}
    private JTextField getCotField		() { return cotField;}
    private JTextField getCoursField		() { return coursField;}
    private JTextField getDateField		() { return dateField;}
    private JTextField getDoublonsField	() { return doublonsField;}
    private JTextField getGainField		() { return gainField;}
    private JTextField getInitField		() { return initField;}
    private JTextField getEcartMinField	() { return ecartMinField;}
    private JTextField getPerfMinField	() { return perfMinField;}
    private JTextField getPerteField		() { return perteField;}
    private JTextField getProfitRefField	() { return profitRefField;}
    private JTextField getRisqueField	() { return risqueField;}
    private JTextField getStatutField	() { return statutField;}
    private JTextField getStopField		() { return stopField;}
    private JTextField getStratField		() { return stratField;}
    private JTextField getStrategieField	() { return strategieField;}
    private JTextField getTailleField	() { return tailleField;}
    private JTextField getTradeField		() { return tradeField;}
    private JTextField getTradeAnField	() { return tradeAnField;}

    /**
     * The table accessors work the same way, returning the fields set in initComponents.
     */
    private JTable getTradesTable		() { return tradesTable;}
    private JTable getDetailTable		() { return detailTable;}

    // Points d'entrée appelés par les listeners du panneau
    static void hoverInitLabel			(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightInitLabel();}
    /**
     * These static entry points take the panel as a parameter and call its private highlight or
     * reset method. The MouseEvent is not read.
     */
    static void unhoverInitLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.resetInitLabel();}
    static void hoverTradeLabel			(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightTradeLabel();}
    static void unhoverTradeLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.resetTradeLabel();}
    static void hoverTradeAnLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightTradeAnLabel();}
    static void unhoverTradeAnLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.resetTradeAnLabel();}
    static void hoverGainLabel			(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightGainLabel();}
    static void unhoverGainLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.resetGainLabel();}
    static void hoverPerteLabel			(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightPerteLabel();}
    static void unhoverPerteLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.resetPerteLabel();}
    static void hoverProfitRefLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightProfitRefLabel();}
    static void unhoverProfitRefLabel	(PortfolioPanel2 panel, MouseEvent evt) { panel.resetProfitRefLabel();}
    static void hoverStopLabel			(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightStopLabel();}
    static void unhoverStopLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.resetStopLabel();}
    static void hoverCoursLabel			(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightCoursLabel();}
    static void unhoverCoursLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.resetCoursLabel();}
    static void hoverPerfMinLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightPerfMinLabel();}
    static void unhoverPerfMinLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.resetPerfMinLabel();}
    static void hoverStrategieLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightStrategieLabel();}
    static void unhoverStrategieLabel	(PortfolioPanel2 panel, MouseEvent evt) { panel.resetStrategieLabel();}

    /**
     * These entry points do nothing with their event, so the matching events leave the panel and
     * the selection state unchanged.
     */
    static void ignoreTradesTableFocusEvent	(PortfolioPanel2 panel, FocusEvent evt) {}
    static void ignoreTradesTableMouseEvent	(PortfolioPanel2 panel, MouseEvent evt) {}
    /**
     * This toggles the mark on the selected trades row through toggleTradesRowSelection. The event
     * itself is not read; the row comes from the table's selection.
     */
    static void tradesTableClicked			(PortfolioPanel2 panel, MouseEvent evt) { panel.toggleTradesRowSelection();}
    static void ignoreMouseEvent			(PortfolioPanel2 panel, MouseEvent evt) {}
    /**
     * This moves the mark in the trades table through toggleDetailRowSelection, which applies the
     * one-row offset between the two tables.
     */
    static void detailTableClicked			(PortfolioPanel2 panel, MouseEvent evt) { panel.toggleDetailRowSelection();}
    static void ignoreDetailTableMouseEvent	(PortfolioPanel2 panel, MouseEvent evt) {}

    /**
     * The Entrées label entry points forward to the highlight and reset methods in the same way as
     * those above.
     */
    static void hoverAnoLabel			(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightAnoLabel();}
    static void unhoverAnoLabel			(PortfolioPanel2 panel, MouseEvent evt) { panel.resetAnoLabel();}
    static void hoverEcartMinLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightEcartMinLabel();}
    static void unhoverEcartMinLabel	(PortfolioPanel2 panel, MouseEvent evt) { panel.resetEcartMinLabel();}
    static void hoverDateLabel			(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightDateLabel();}
    static void unhoverDateLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.resetDateLabel();}
    static void hoverCotLabel			(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightCotLabel();}
    static void unhoverCotLabel			(PortfolioPanel2 panel, MouseEvent evt) { panel.resetCotLabel();}
    static void hoverStatutLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightStatutLabel();}
    static void unhoverStatutLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.resetStatutLabel();}
    static void hoverDoublonsLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightDoublonsLabel();}
    static void unhoverDoublonsLabel	(PortfolioPanel2 panel, MouseEvent evt) { panel.resetDoublonsLabel();}
    static void hoverRisqueLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightRisqueLabel();}
    static void unhoverRisqueLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.resetRisqueLabel();}
    static void hoverTailleLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightTailleLabel();}
    static void unhoverTailleLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.resetTailleLabel();}
    static void hoverStratLabel			(PortfolioPanel2 panel, MouseEvent evt) { panel.highlightStratLabel();}
    static void unhoverStratLabel		(PortfolioPanel2 panel, MouseEvent evt) { panel.resetStratLabel();}
    
}// FIn classe
