/*
 * Builds a Swing panel of portfolio gain figures: two titled rows of label and value fields, and
 * below them a narrow detail table beside a wider summary table. The constructor creates and lays
 * out every widget once with GroupLayout. Values reach the screen through the text fields and the
 * two table models. A press on either table toggles one highlighted summary row, held in the
 * static pair selectedRow and rowSelected and pushed to the summary model with
 * fireTableRowsUpdated so that row repaints. Hovering a statistic label turns it orange and back
 * to black on exit, except the "Gain :" label, whose handlers do nothing.
 */
package gen.jpanel.portefeuille;

import static gen.app.AppState.columnIndex;
import static gen.app.AppState.scaleWithBCopy;
import static gen.back.BacktestAnalysisLoader.baseYearOffset;
import static gen.back.BacktestAnalysisLoader.colorBeige;
import static gen.back.BacktestAnalysisLoader.colorBlack;
import static gen.back.BacktestAnalysisLoader.colorGrey70;
import static gen.back.BacktestAnalysisLoader.colorMintPale;
import static gen.back.BacktestAnalysisLoader.colorOrange;
import static gen.back.BacktestAnalysisLoader.colorSkyBlue;
import static gen.back.BacktestAnalysisLoader.maxRows;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;

import gen.jpanel.table.model.portfolio.DetailTableModel;
import gen.jpanel.table.model.portfolio.MainCellRenderer;
import gen.jpanel.table.model.portfolio.MainTableModel;
import gen.jpanel.table.renderer.DetailCellRenderer;
import gen.jpanel.table.renderer.FirstHeaderRenderer;
import gen.jpanel.table.renderer.SecondHeaderRenderer;

/**
 * Final Swing panel; all wiring happens in the constructor, so callers only add it to a container
 * and fill its fields and models.
 */
public final class PortfolioStatsPanel extends JPanel {

    /**
     * Model behind detailTable, assigned in initComponents and never replaced afterwards.
     */
    private DetailTableModel gainsTableModel = null;
    /**
     * Package-private so code in the same package can reach the summary model; its
     * fireTableRowsUpdated calls drive the row highlight.
     */
    MainTableModel          summaryTableModel   = null;
    private SecondHeaderRenderer   detailHeaderRenderer = null;
    private FirstHeaderRenderer    summaryHeaderRenderer = null;
    private TableCellRenderer      detailCellRenderer  = null;
    private TableCellRenderer      summaryCellRenderer = null;

    /**
     * Index of the highlighted summary row, or -1 for none; static, so every instance of this
     * panel shares one selection.
     */
    static int     selectedRow = -1;
    /**
     * Set TRUE when a row is chosen and FALSE just before the previous row is refreshed, so
     * whatever reads it during that refresh sees the row as no longer selected.
     */
    static Boolean rowSelected = FALSE;
    private static JFrame frame;
    private static boolean visible;
    private GridBagConstraints constraints;
    private JLabel label;
    private int selectedIndex = -1;


    /**
     * Static readers of the shared selection state above.
     */
    private static int     getSelectedRowValue()               { return selectedRow; }
    private static Boolean getRowSelected()                    { return rowSelected; }


    private int counter = 0;

    private final int gapLarge  = 15;
    private final int gapSmall  = 7;
    private final int gapMedium = 10;
    private final int gapTiny   = 5;

    private Object lock = null;


    private JPanel panel;
    private JLabel totalGainLabel;

    JLabel annualGainLabel;
    JLabel maxWinGainLabel;
    JLabel gainTradeLabel;
    JLabel top20GainLabel;
    JLabel percentGainLabel;
    JLabel maxGainPctLabel;
    JLabel streakLabel;

    private JPanel percentGainPanel;
    private JPanel gainPanel;
    private JScrollPane detailScrollPane;
    private JScrollPane summaryScrollPane;
    JTable detailTable;
    JTable summaryTable;
    private JTextField totalGainField;
    private JTextField annualGainField;
    private JTextField maxWinField;
    private JTextField gainTradeField;
    private JTextField top20GainField;
    private JTextField percentGainField;
    private JTextField maxGainPctField;
    private JTextField streakField;





    /**
     * All widgets and models are non-null once initComponents returns, and nothing is rebuilt
     * later.
     */
    public PortfolioStatsPanel() {
        initComponents();
    }




    /**
     * Creates every widget first, then configures the two tables, the two statistic rows and
     * finally the outer layout; the layouts refer to the widgets, so they must already exist when
     * the groups are built.
     */
    @SuppressWarnings("all")
    private void initComponents() {

        // Every component is created here before any is configured, so the layout groups further
        // down can refer to all of them.
        summaryScrollPane  = new JScrollPane();
        summaryTable   = new JTable();
        detailScrollPane   = new JScrollPane();
        detailTable    = new JTable();
        percentGainPanel  = new JPanel();
        percentGainLabel  = new JLabel();
        percentGainField = new JTextField();
        top20GainLabel    = new JLabel();
        top20GainField   = new JTextField();
        gainTradeLabel    = new JLabel();
        gainTradeField   = new JTextField();
        maxGainPctLabel  = new JLabel();
        maxGainPctField  = new JTextField();
        gainPanel= new JPanel();
        totalGainField   = new JTextField();
        annualGainLabel   = new JLabel();
        annualGainField  = new JTextField();
        streakLabel = new JLabel();
        streakField = new JTextField();
        maxWinGainLabel   = new JLabel();
        maxWinField  = new JTextField();
        totalGainLabel   = new JLabel();



        setBackground(colorBeige);

        // The summary model must be installed before the renderers and header are set up, because
        // the table builds its columns from the model.
        summaryTableModel   = new MainTableModel();
        // Local scroll pane that the outer layout actually holds; vertical scrolling is never
        // offered, and a horizontal bar appears only when the columns are wider than the view.
        JScrollPane summaryTablePanel = new JScrollPane(summaryTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        summaryTable   .setBackground(colorBeige);
        summaryTable   .setModel(summaryTableModel);
        // The table cannot take keyboard focus, so it reacts only to the mouse listener added
        // below.
        summaryTable   .setFocusable(FALSE);
        summaryTable   .setRequestFocusEnabled(FALSE);
        summaryTable   .setBackground(colorBeige);
        summaryTable   .setAlignmentX(Component.LEFT_ALIGNMENT);
        // Each press on the summary table runs toggleSummaryRow.
        summaryTable   .addMouseListener(new SummaryTableMouseListener());

        summaryTablePanel.setViewportView(summaryTable);                                            // Table is inside the Scrollpane which is inside the container panel

        // Auto resize is off so columns keep their own widths; when they are too wide, the
        // horizontal scrollbar appears instead of the columns being squeezed.
        summaryTable          .setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        summaryCellRenderer    = new MainCellRenderer();
        // Class.forName on a core class always resolves, so the empty catch is not reached in
        // practice; the renderer applies to columns whose model reports String as their class.
        try {
            summaryTable  .setDefaultRenderer(Class.forName("java.lang.String"), summaryCellRenderer);
        }
        catch (ClassNotFoundException ex) {
        }
        summaryTable          .setBackground(colorBeige);
        summaryTablePanel     .getViewport().setBackground(colorBeige);

        // Only vertical sky-blue lines separate columns, with a one-pixel gap between cells.
        summaryTable          .setShowHorizontalLines(FALSE);
        summaryTable          .setShowVerticalLines(TRUE);
        summaryTable          .setGridColor(colorSkyBlue);
        summaryTable          .setIntercellSpacing(new Dimension(1, 1));
        summaryHeaderRenderer  = new FirstHeaderRenderer();
        // Custom renderer for every header cell; its centring is set a few lines below.
        summaryTable     .getTableHeader().setDefaultRenderer(summaryHeaderRenderer);
        summaryTable          .setAlignmentX(Component.RIGHT_ALIGNMENT);
        summaryTable          .setAlignmentY(Component.BOTTOM_ALIGNMENT);
        // Column dragging is off, so view column indices match model indices, which the column
        // loop in toggleSummaryRow relies on.
        summaryTable          .getTableHeader().setReorderingAllowed(FALSE);
        summaryHeaderRenderer  .setHorizontalAlignment(SwingConstants.CENTER);

        detailScrollPane.setPreferredSize(new Dimension(100, 168));


        gainsTableModel     = new DetailTableModel();
        detailTable       .setBackground(colorBeige);
        // Neither scrollbar is shown; the outer layout fixes this pane at 160 pixels wide, so
        // detail content must fit that width.
        JScrollPane detailTablePanel = new JScrollPane(detailTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        detailTable       .setModel(gainsTableModel);
        detailTable       .setRequestFocusEnabled(FALSE);
        detailTable       .setBackground(colorBeige);
        // Autoscroll is off, so dragging past the table's edge does not scroll it.
        detailTable       .setAutoscrolls(FALSE);
        // Each press on the detail table runs toggleDetailRow.
        detailTable       .addMouseListener(new DetailTableMouseListener());
        detailTablePanel  .setViewportView(detailTable);
        detailCellRenderer = new DetailCellRenderer();
        try {
            detailTable  .setDefaultRenderer(Class.forName("java.lang.String"), detailCellRenderer);
        }
        catch (ClassNotFoundException ex) {
        }
        detailTable       .setBackground(colorBeige);
        detailTablePanel  .getViewport().setBackground(colorBeige);
        // The detail table shows no grid lines at all; the grid colour only matters if they are
        // later turned on.
        detailTable       .setShowHorizontalLines(FALSE);
        detailTable       .setShowVerticalLines(FALSE);
        detailTable       .setGridColor(colorSkyBlue);
        detailTable       .setIntercellSpacing(new Dimension(1, 1));
        detailHeaderRenderer = new SecondHeaderRenderer();
        detailTable .getTableHeader().setDefaultRenderer(detailHeaderRenderer);
        detailHeaderRenderer .setHorizontalAlignment(SwingConstants.CENTER);


        percentGainPanel.setBackground(colorBeige);
        // Titled border for the percentage row: a raised soft bevel in sky blue, with a bold grey
        // title.
        percentGainPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED, null, null, colorSkyBlue, colorSkyBlue), " %Gain ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                    new Font("Tahoma", Font.BOLD, scaleWithBCopy(11)), colorGrey70));

        // Every font in this panel passes the base size 11 through scaleWithBCopy, so all text
        // scales by the same rule.
        percentGainLabel .setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11)));
        percentGainLabel .setText("%Gain :");
        // The tooltip text is in French and explains the statistic shown in the field beside the
        // label.
        percentGainLabel .setToolTipText("Gains par rapport au capital de départ");
        // The hover listener swaps the label colour between orange and black.
        percentGainLabel .addMouseListener(new PercentGainHoverListener());
        percentGainField .setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11)));
        // Each value field asks for 46 by 16 pixels but may stretch, since the layout gives it
        // Short.MAX_VALUE as its maximum width.
        percentGainField .setPreferredSize(new Dimension(46, 16));
        percentGainField .setRequestFocusEnabled(FALSE);

        top20GainLabel   .setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11)));
        top20GainLabel   .setText("%20Gain :");
        top20GainLabel   .setToolTipText("Part des 20% plus gros gains sur la totalité des gains");
        top20GainLabel   .addMouseListener(new Top20GainHoverListener());
        top20GainField   .setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11)));
        top20GainField   .setPreferredSize(new Dimension(46, 16));
        top20GainField   .setRequestFocusEnabled(FALSE);

        gainTradeLabel   .setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11)));
        gainTradeLabel   .setText("GainTrade :");
        gainTradeLabel   .setToolTipText("%Gain par trade");
        gainTradeLabel   .addMouseListener(new GainTradeHoverListener());
        gainTradeField   .setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11)));
        gainTradeField   .setPreferredSize(new Dimension(46, 16));
        gainTradeField   .setRequestFocusEnabled(FALSE);

        maxGainPctLabel  .setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11)));
        maxGainPctLabel  .setText("%GainMax :");
        maxGainPctLabel  .setToolTipText("Gain maximal par rapport au total des gains");
        maxGainPctLabel  .addMouseListener(new MaxGainPctHoverListener());
        maxGainPctField  .setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11)));
        maxGainPctField  .setPreferredSize(new Dimension(46, 16));
        maxGainPctField  .setRequestFocusEnabled(FALSE);


        // Horizontal order in this row is %Gain, %20Gain, %GainMax, GainTrade; each label sits a
        // related gap from its field, pairs are 18 pixels apart, and a fixed 170-pixel gap closes
        // the row.
        GroupLayout jPanel1Layout = new GroupLayout(percentGainPanel);
        percentGainPanel  .setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(percentGainLabel)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(percentGainField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGap(18, 18, 18)
                    .addComponent(top20GainLabel)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(top20GainField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGap(18, 18, 18)
                    .addComponent(maxGainPctLabel)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(maxGainPctField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGap(18, 18, 18)
                    .addComponent(gainTradeLabel)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(gainTradeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGap(170, 170, 170))
        );

        // Vertically all eight widgets share one trailing-aligned band. Only percentGainLabel gets
        // a 2-pixel top gap and a preferred height of 19. A 16-pixel gap ends the row.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addComponent(percentGainLabel, GroupLayout.DEFAULT_SIZE, 19, Short.MAX_VALUE))
                    .addComponent(percentGainField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(top20GainLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(top20GainField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(maxGainPctLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(maxGainPctField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(gainTradeLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(gainTradeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                )
                .addGap(16, 16, 16))
        );

        // The value fields get a pale mint background, right-aligned text and a plain one-pixel
        // empty border in place of the default one.
        percentGainField.setBackground(colorMintPale);
        percentGainField.setHorizontalAlignment(SwingConstants.RIGHT);
        percentGainField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        top20GainField.setBackground(colorMintPale);
        top20GainField.setHorizontalAlignment(SwingConstants.RIGHT);
        top20GainField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        gainTradeField.setBackground(colorMintPale);
        gainTradeField.setHorizontalAlignment(SwingConstants.RIGHT);
        gainTradeField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        maxGainPctField.setBackground(colorMintPale);
        maxGainPctField.setHorizontalAlignment(SwingConstants.RIGHT);
        maxGainPctField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));


        // Same border style as the percentage row, titled " Gain ".
        gainPanel.setBackground(colorBeige);
        gainPanel.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(BevelBorder.RAISED, null, null, colorSkyBlue, colorSkyBlue), " Gain ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                    new Font("Tahoma", Font.BOLD, scaleWithBCopy(11)), colorGrey70));

        // totalGainField is the field paired with totalGainLabel, which is configured further
        // down.
        totalGainField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11)));
        totalGainField.setPreferredSize(new Dimension(46, 16));
        totalGainField.setRequestFocusEnabled(FALSE);

        annualGainLabel  .setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11)));
        annualGainLabel  .setText("Gain/An :");
        annualGainLabel  .setToolTipText("Gain annualisé par rapport au capital de départ");
        annualGainLabel  .addMouseListener(new AnnualGainHoverListener());
        annualGainField  .setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11)));
        annualGainField  .setPreferredSize(new Dimension(46, 16));
        annualGainField  .setRequestFocusEnabled(FALSE);


        streakLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11)));
        streakLabel.setText("SuivGain :");
        streakLabel.setToolTipText("Nombre maximal de trades gagnants consécutifs");
        streakLabel.addMouseListener(new StreakHoverListener());
        streakField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11)));
        streakField.setPreferredSize(new Dimension(46, 16));
        streakField.setRequestFocusEnabled(FALSE);


        maxWinGainLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11)));
        maxWinGainLabel.setText("GainMax :");
        maxWinGainLabel.setToolTipText("Gain maximal sur un trade gagnant");
        maxWinGainLabel.addMouseListener(new MaxWinHoverListener());
        maxWinField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11)));
        maxWinField.setPreferredSize(new Dimension(46, 16));
        maxWinField.setRequestFocusEnabled(FALSE);

        // The listener on this label calls the empty static handlers, so hovering it leaves its
        // colour unchanged.
        totalGainLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11)));
        totalGainLabel.setText("Gain :");
        totalGainLabel.setToolTipText("Total des gains");
        totalGainLabel.addMouseListener(new TotalGainHoverListener());


        // Horizontal order is Gain, Gain/An, GainMax, SuivGain. Related gaps separate the first
        // three pairs, an 18-pixel gap comes before SuivGain, and a fixed 124-pixel gap ends the
        // row.
        GroupLayout jPanel2Layout = new GroupLayout(gainPanel);
        gainPanel  .setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(totalGainLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(totalGainField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(annualGainLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(annualGainField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(maxWinGainLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(maxWinField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(streakLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(streakField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(124, 124, 124))
        );

        // The vertical band is trailing-aligned like the other row. totalGainField prefers 20
        // pixels of height, and container gaps sit above and below.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(totalGainLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(totalGainField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
                    .addComponent(annualGainLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(annualGainField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(maxWinGainLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(maxWinField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(streakLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(streakField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))

                .addContainerGap())
        );

        // Same mint, right-aligned, empty-border styling as the percentage fields.
        totalGainField.setBackground(colorMintPale);
        totalGainField.setHorizontalAlignment(SwingConstants.RIGHT);
        totalGainField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        annualGainField.setBackground(colorMintPale);
        annualGainField.setHorizontalAlignment(SwingConstants.RIGHT);
        annualGainField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        streakField.setBackground(colorMintPale);
        streakField.setHorizontalAlignment(SwingConstants.RIGHT);
        streakField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        maxWinField.setBackground(colorMintPale);
        maxWinField.setHorizontalAlignment(SwingConstants.RIGHT);
        maxWinField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));


        // Outer layout: both statistic panels span the full width, and below them the detail pane,
        // fixed at 160 pixels, sits flush against the summary pane with a zero gap.
        GroupLayout panelLayout = new GroupLayout(this);
        setLayout(panelLayout);
        panelLayout.setHorizontalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(percentGainPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(gainPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(detailTablePanel, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(summaryTablePanel)))
                .addContainerGap())
        );

        // From top to bottom: the Gain row, then the %Gain row, each kept at its preferred height,
        // then the two tables, which take all remaining height.
        panelLayout.setVerticalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(gainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(percentGainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(summaryTablePanel, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(detailTablePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()));


        // ToolTipManager is a single shared instance, so these timings (8000 ms dismiss, 60 ms
        // initial, 40 ms reshow) apply to every tooltip in the application; the second block sets
        // the same values again.
        ToolTipManager.sharedInstance().registerComponent(percentGainPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        ToolTipManager.sharedInstance().registerComponent(gainPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
    }





    /**
     * Each label has a pair of hover helpers: orange while the pointer is over it, black once it
     * leaves.
     */
    private void highlightPercentGain()               { percentGainLabel.setForeground(colorOrange); }
    private void unhighlightPercentGain()             { percentGainLabel.setForeground(colorBlack)     ; }
    private void highlightTop20Gain()                 { top20GainLabel.setForeground(colorOrange); }
    private void unhighlightTop20Gain()               { top20GainLabel.setForeground(colorBlack)     ; }
    private void highlightGainTrade()                 { gainTradeLabel.setForeground(colorOrange); }
    private void unhighlightGainTrade()               { gainTradeLabel.setForeground(colorBlack)     ; }
    private void highlightMaxGainPct()                { maxGainPctLabel.setForeground(colorOrange); }
    private void unhighlightMaxGainPct()              { maxGainPctLabel.setForeground(colorBlack)     ; }
    private void highlightAnnualGain()                { annualGainLabel.setForeground(colorOrange); }
    private void unhighlightAnnualGain()              { annualGainLabel.setForeground(colorBlack)     ; }
    private void highlightStreak()                    { streakLabel.setForeground(colorOrange); }
    private void unhighlightStreak()                  { streakLabel.setForeground(colorBlack); }
    private void highlightMaxWinGain()                { maxWinGainLabel.setForeground(colorOrange); }
    private void unhighlightMaxWinGain()              { maxWinGainLabel.setForeground(colorBlack); }

    // Selects the summary row matching the clicked detail row (offset by one), or clears it when clicked again
    private void toggleDetailRow() {
      // The old row is cleared first, with rowSelected FALSE before the update, so it repaints as
      // unselected before any new row is marked.
      if (selectedRow != -1) {
        rowSelected = FALSE;
        summaryTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
      }

      // Detail row n maps to summary row n-1, so detail row 0 maps to -1. Example: a press on
      // detail row 3 selects summary row 2, and a second press on detail row 3 compares 2 with 2
      // and clears the selection.
      if (selectedRow == detailTable.getSelectedRow() - 1) {
         selectedRow = -1;
      }
      else {
         rowSelected = TRUE;
         selectedRow = detailTable.getSelectedRow() - 1;
         // When the mapped index is -1 (detail row 0), nothing is refreshed, and selectedRow stays
         // -1 with rowSelected TRUE.
         if (selectedRow != -1) {
            summaryTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
         }
      }
    }

    // Restores the minimum column widths, then selects the clicked summary row or clears it when clicked again
    private void toggleSummaryRow() {
      // Guards against a call before the table exists; otherwise the method needs initComponents
      // to have run.
      if (summaryTable == null) {
         return;
      }

      // The shared static columnIndex from AppState is the loop counter, so it ends equal to
      // baseYearOffset. Example: with an offset of 3, columns 0, 1 and 2 get a minimum width of
      // maxRows, which is reapplied on every press.
      columnIndex = 0;
      while (columnIndex < baseYearOffset) {
        summaryTable.getColumnModel().getColumn(columnIndex).setMinWidth(maxRows);
        columnIndex++;
      }


      // As in toggleDetailRow, the previous row is refreshed as unselected before the new choice
      // is handled.
      if (selectedRow != -1) {
         rowSelected = FALSE;
         summaryTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
      }

      // Pressing the row that is already highlighted clears the highlight. Any other row becomes
      // selectedRow and is refreshed with rowSelected TRUE, with no offset because both indices
      // refer to the same table.
      if (selectedRow == summaryTable.getSelectedRow()) {
         selectedRow = -1;
      }
      else {
         rowSelected = TRUE;
         selectedRow = summaryTable.getSelectedRow();
         summaryTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
      }
    }

    /**
     * Empty on purpose, so the Gain label keeps its colour on hover, unlike the other labels.
     */
    private static void highlightTotalGain()          {}
    private static void unhighlightTotalGain()        {}





// appel des  methodes donnant les valeurs
    private JTextField getTotalGainField()  { return totalGainField; }
    /**
     * Private accessors that return the widgets created in initComponents.
     */
    private JTextField getAnnualGainField()  { return annualGainField; }
    private JTextField getMaxWinField()  { return maxWinField; }
    private JTextField getGainTradeField()  { return gainTradeField; }
    private JTextField getTop20GainField()  { return top20GainField; }
    private JTextField getPercentGainField()  { return percentGainField; }
    private JTextField getMaxGainPctField()  { return maxGainPctField; }
    private JTextField getStreakField()  { return streakField; }
    private JTable getSummaryTable()       { return summaryTable; }
    private JTable getDetailTable()        { return detailTable; }

// ------------------ Ecouteurs -------------------------


    private class SummaryTableMouseListener extends MouseAdapter {

        /**
         * Toggles on every press, so a second press on the same row clears the highlight.
         */
        @Override
        public void mousePressed(MouseEvent e) {
           toggleSummaryRow();
        }
     }

    private class DetailTableMouseListener extends MouseAdapter {

        /**
         * Same toggle, driven by the detail table through its row-minus-one mapping.
         */
        @Override
        public void mousePressed(MouseEvent e) {
           toggleDetailRow();
        }
    }
// ----------------------------------------------------
    private class PercentGainHoverListener implements MouseListener {

        /**
         * The listener implements MouseListener directly, so every event method must exist; only
         * enter and exit do anything.
         */
        public void mouseClicked(MouseEvent e)  {}
        /**
         * Entering the %Gain label turns it orange.
         */
        public void mouseEntered(MouseEvent e)  {
           highlightPercentGain();
        }
        /**
         * Leaving restores black, so the label is orange only while the pointer is over it.
         */
        public void mouseExited (MouseEvent e)  {
           unhighlightPercentGain();
        }
        public void mousePressed (MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
    }

    /**
     * Hover highlight for the %20Gain label, built the same way as the %Gain listener.
     */
    private class Top20GainHoverListener    implements MouseListener {

        public void mouseClicked(MouseEvent e)  {}
        public void mouseEntered(MouseEvent e)  {
           highlightTop20Gain();
        }
        public void mouseExited (MouseEvent e)  {
           unhighlightTop20Gain();
        }
        public void mousePressed (MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
    }

    /**
     * Hover highlight for the GainTrade label.
     */
    private class GainTradeHoverListener implements MouseListener {

        public void mouseClicked(MouseEvent e)  {}
        public void mouseEntered(MouseEvent e)  {
           highlightGainTrade();
        }
        public void mouseExited (MouseEvent e)  {
           unhighlightGainTrade();
        }
        public void mousePressed (MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
    }

    /**
     * Hover highlight for the %GainMax label.
     */
    private class MaxGainPctHoverListener implements MouseListener {

        public void mouseClicked(MouseEvent e)  {}
        public void mouseEntered(MouseEvent e)  {
           highlightMaxGainPct();
        }
        public void mouseExited (MouseEvent e)  {
           unhighlightMaxGainPct();
        }
        public void mousePressed (MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
    }

    /**
     * Hover highlight for the Gain/An label in the Gain row.
     */
    private class AnnualGainHoverListener implements MouseListener {

        public void mouseClicked(MouseEvent e)  {}
        public void mouseEntered(MouseEvent e)  {
           highlightAnnualGain();
        }
        public void mouseExited (MouseEvent e)  {
           unhighlightAnnualGain();
        }
        public void mousePressed (MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
    }

    /**
     * Hover highlight for the SuivGain label.
     */
    private class StreakHoverListener implements MouseListener {

        public void mouseClicked(MouseEvent e)  {}
        public void mouseEntered(MouseEvent e)  {
           highlightStreak();
        }
        public void mouseExited (MouseEvent e)  {
           unhighlightStreak();
        }
        public void mousePressed (MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
    }

    /**
     * Attached to totalGainLabel; both handlers call empty methods, so hovering has no visible
     * effect.
     */
    private class TotalGainHoverListener implements MouseListener {

        public void mouseClicked(MouseEvent e)  {}
        public void mouseEntered(MouseEvent e)  {
           highlightTotalGain();
        }
        public void mouseExited (MouseEvent e)  {
           unhighlightTotalGain();
        }
        public void mousePressed (MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
    }

// --------------------------------------------------------------------------


    private class MaxWinHoverListener implements MouseListener {

        /**
         * Hover highlight for the GainMax label; enter turns it orange and exit turns it black,
         * like the others.
         */
        public void mouseClicked(MouseEvent e)  {}
        public void mouseEntered(MouseEvent e)  {
           highlightMaxWinGain();
        }
        public void mouseExited (MouseEvent e)  {
           unhighlightMaxWinGain();
        }
        public void mousePressed (MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
    }

}
