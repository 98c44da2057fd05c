/*
 * Builds a Swing panel with two titled boxes of labelled text fields ("Profit" above "%Profit"),
 * stacked over two side-by-side tables, all coloured with constants imported statically from
 * BacktestAnalysisLoader. The constructor gives every label and both tables a listener object
 * built with this panel. The package-level static methods at the end forward to private methods
 * here. Hovering a label turns it orange and leaving turns it black. Clicking either table toggles
 * one marked row of the first table, kept in the static selectedRow and rowSelected fields, which
 * every instance shares. A row of the second table maps to the first table's row one index lower,
 * and each toggle fires a row update on firstTableModel so the touched rows repaint.
 */
package gen.jpanel.portefeuille;

import static gen.back.BacktestAnalysisLoader.baseYearOffset;
import static gen.back.BacktestAnalysisLoader.colorBeige;
import static gen.back.BacktestAnalysisLoader.colorBlack;
import static gen.back.BacktestAnalysisLoader.colorGrey70;
import static gen.back.BacktestAnalysisLoader.colorMintPale;
import static gen.back.BacktestAnalysisLoader.colorOrange;
import static gen.back.BacktestAnalysisLoader.colorSkyBlue;
import static gen.back.BacktestAnalysisLoader.maxRows;

import gen.app.AppState;
import gen.jpanel.tables.content.portfolio.FirstTableModel;
import gen.jpanel.tables.content.portfolio.SecondTableModel;
import gen.jpanel.tables.content.portfolio.StringCellRenderer;
import gen.jpanel.tables.renderers.DetailCellRenderer;
import gen.jpanel.tables.renderers.FirstHeaderRenderer;
import gen.jpanel.tables.renderers.SecondHeaderRenderer;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.table.TableCellRenderer;

/**
 * Final, and the panel is itself the GroupLayout container that holds both boxes and both table
 * scroll panes.
 */
public final class PortfolioPanel3 extends JPanel {

    /**
     * Model of secondTable; null until the constructor runs, then set before the table is
     * configured.
     */
    private SecondTableModel secondTableModel = null;
    /**
     * Package-private, so other classes of this package can reach the model. Both toggle methods
     * fire row updates on it to repaint the marked row.
     */
    FirstTableModel firstTableModel = null;
    private SecondHeaderRenderer secondHeaderRenderer = null;
    private FirstHeaderRenderer firstHeaderRenderer = null;
    /**
     * Held as the TableCellRenderer interface; the constructor stores a DetailCellRenderer here
     * and installs it for String columns of secondTable.
     */
    private TableCellRenderer secondCellRenderer = null;
    /**
     * Holds the StringCellRenderer installed for String columns of firstTable.
     */
    private TableCellRenderer firstCellRenderer = null;
    /**
     * Index of the marked row in firstTable, or -1 when no row is marked. Being static, the value
     * is shared by every PortfolioPanel3 instance, not kept per panel.
     */
    static int selectedRow = -1;
    /**
     * Boxed flag that is true only while a mark is being set. Both toggles set it false and
     * refresh the old row before they set it true for a new one.
     */
    static Boolean rowSelected = false;
    /**
     * The eight labels are package-private; each gets a hover listener built with this panel, and
     * its colour is switched by the highlight and reset methods.
     */
    JLabel factorLabel;
    JLabel profitPctLabel;
    JLabel profitInvestLabel;
    JLabel yieldLabel;
    JLabel profitLabel;
    JLabel annualProfitLabel;
    JLabel annualInvestLabel;
    JLabel tradeProfitLabel;
    private JPanel firstPanel;
    private JPanel secondPanel;
    private JScrollPane secondScrollPane;
    private JScrollPane firstScrollPane;
    /**
     * Package-private tables. Each sits in a local scroll pane built in the constructor, and the
     * layout places those scroll panes.
     */
    JTable secondTable;
    JTable firstTable;
    /**
     * The value fields are private and reachable only through the private getters further down.
     */
    private JTextField factorField;
    private JTextField profitPctField;
    private JTextField profitInvestField;
    private JTextField yieldField;
    private JTextField profitField;
    private JTextField annualProfitField;
    private JTextField annualInvestField;
    private JTextField tradeProfitField;

    /**
     * Creates every child component first, then styles the two tables, then the two boxes, and
     * finally builds the layouts. GroupLayout receives the component references directly, so the
     * components must exist before the layout code runs, or it would be handed nulls.
     */
    public PortfolioPanel3() {
        firstScrollPane = new JScrollPane();
        firstTable = new JTable();
        secondScrollPane = new JScrollPane();
        secondTable = new JTable();
        firstPanel = new JPanel();
        profitPctLabel = new JLabel();
        profitPctField = new JTextField();
        yieldLabel = new JLabel();
        yieldField = new JTextField();
        profitInvestLabel = new JLabel();
        profitInvestField = new JTextField();
        factorLabel = new JLabel();
        factorField = new JTextField();
        secondPanel = new JPanel();
        profitLabel = new JLabel();
        profitField = new JTextField();
        annualProfitLabel = new JLabel();
        annualProfitField = new JTextField();
        annualInvestLabel = new JLabel();
        annualInvestField = new JTextField();
        tradeProfitLabel = new JLabel();
        tradeProfitField = new JTextField();

        // The panel, tables, viewports and boxes all use colorBeige, so the gaps between them show
        // one colour.
        setBackground(colorBeige);
        
        // The model must exist before setModel below. It is also the object both toggle methods
        // fire updates on.
        firstTableModel = new FirstTableModel();
        // The local scroll pane jTable, not firstScrollPane, is the one the main layout places. It
        // never shows a vertical bar, so rows past the visible height are cut off; a horizontal
        // bar appears when the columns are wider than the view.
        JScrollPane jTable = new JScrollPane(firstTable,
                JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        firstTable.setBackground(colorBeige);
        firstTable.setModel(firstTableModel);
        // Not focusable, so clicking a row selects it without moving keyboard focus to the table.
        firstTable.setFocusable(false);
        firstTable.setRequestFocusEnabled(false);
        firstTable.setBackground(colorBeige);
        firstTable.setAlignmentX((float) 0);
        // The listener is built with this panel; firstTableMouseClicked at the end of the class is
        // the entry that toggles the mark for this table.
        firstTable.addMouseListener(new FirstTableMouseListener2(this));
        jTable.setViewportView(firstTable);
        // With auto-resize off, each column keeps its own width instead of being squeezed to fit.
        // Together with the horizontal scroll policy above, this lets a wide table scroll
        // sideways.
        firstTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        firstCellRenderer = new StringCellRenderer();
        try {
            // Class.forName on this core class name always resolves to String.class, so the empty
            // catch is never entered. The renderer is used only for columns whose model reports
            // String as their class.
            firstTable.setDefaultRenderer(Class.forName("java.lang.String"), firstCellRenderer);
        } catch (ClassNotFoundException ex) {
        }
        firstTable.setBackground(colorBeige);
        jTable.getViewport().setBackground(colorBeige);
        // Only vertical sky-blue lines are drawn. The 1x1 intercell spacing leaves the one-pixel
        // gap the grid is painted in.
        firstTable.setShowHorizontalLines(false);
        firstTable.setShowVerticalLines(true);
        firstTable.setGridColor(colorSkyBlue);
        firstTable.setIntercellSpacing(new java.awt.Dimension(1, 1));
        firstHeaderRenderer = new FirstHeaderRenderer();
        // Replaces the header's default renderer, so every column header of this table is drawn by
        // FirstHeaderRenderer.
        firstTable.getTableHeader().setDefaultRenderer(firstHeaderRenderer);
        // These values replace the 0 set a few lines above; only the last call counts.
        firstTable.setAlignmentX((float) 1);
        firstTable.setAlignmentY((float) 1);
        // With dragging off, column index n in the column model stays the nth model column.
        // toggleFirstSelection uses those indexes when it sets minimum widths.
        firstTable.getTableHeader().setReorderingAllowed(false);
        // The renderer instance is shared by all headers of the table, so this alignment holds for
        // every column.
        firstHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        secondScrollPane.setPreferredSize(new Dimension(100, 174));
        secondTableModel = new SecondTableModel();
        secondTable.setBackground(colorBeige);
        // jTable1 shows no scroll bars at all. The main layout fixes its width at 200, so cells
        // past that width are clipped rather than scrolled.
        JScrollPane jTable1 = new JScrollPane(secondTable,
                JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        secondTable.setModel(secondTableModel);
        // Clicks do not request focus for this table, but unlike firstTable it stays focusable.
        secondTable.setRequestFocusEnabled(false);
        secondTable.setBackground(colorBeige);
        // Dragging past the table edge does not scroll it, which matches the scroll pane having no
        // bars.
        secondTable.setAutoscrolls(false);
        // secondTableMouseClicked at the end of the class is the entry that toggles the mark from
        // this table.
        secondTable.addMouseListener(new SecondTableMouseListener2(this));
        jTable1.setViewportView(secondTable);
        // String columns of the second table are drawn by DetailCellRenderer.
        secondCellRenderer = new DetailCellRenderer();
        try {
            secondTable.setDefaultRenderer(Class.forName("java.lang.String"), secondCellRenderer);
        } catch (ClassNotFoundException ex) {
        }
        secondTable.setBackground(colorBeige);
        jTable1.getViewport().setBackground(colorBeige);
        // No grid lines at all here; the 1x1 spacing still parts the cells by one pixel of
        // background.
        secondTable.setShowHorizontalLines(false);
        secondTable.setShowVerticalLines(false);
        secondTable.setGridColor(colorSkyBlue);
        secondTable.setIntercellSpacing(new java.awt.Dimension(1, 1));
        secondHeaderRenderer = new SecondHeaderRenderer();
        // SecondHeaderRenderer draws every header of the second table and is centred right after
        // it is installed.
        secondTable.getTableHeader().setDefaultRenderer(secondHeaderRenderer);
        secondHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        firstPanel.setBackground(colorBeige);
        // The title font style 1 is bold and its size comes from AppState.scaleWithC(11). The
        // title is drawn in colorGrey70 over a raised sky-blue soft bevel.
        firstPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED, null, null, colorSkyBlue, colorSkyBlue), " %Profit ", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, AppState.scaleWithC(11)), colorGrey70));
        // Style 0 is plain. Every label and field uses the same scaled size, so the row lines up.
        profitPctLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        profitPctLabel.setText("%Profit :");
        // The tooltip gives the figure's definition: profit relative to the starting capital. The
        // shared ToolTipManager settings at the end of the constructor control how fast it
        // appears.
        profitPctLabel.setToolTipText("Profit par rapport au capital de départ");
        // profitPctMouseEntered and profitPctMouseExited drive the orange and black colours of
        // this label.
        profitPctLabel.addMouseListener(new ProfitPctHoverListener(this));
        profitPctField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        // The field does not take focus when clicked. Its text is not set anywhere in this class.
        profitPctField.setRequestFocusEnabled(false);
        yieldLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        yieldLabel.setText("%Rendement :");
        // Tooltip: the average annual rate of return.
        yieldLabel.setToolTipText("Taux de rentabilité annuel moyen");
        yieldLabel.addMouseListener(new YieldHoverListener(this));
        yieldField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        yieldField.setRequestFocusEnabled(false);
        profitInvestLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        profitInvestLabel.setText("%ProfitInvest :");
        // Tooltip: profit percentage relative to capital invested at 100%.
        profitInvestLabel.setToolTipText("%Profit par rapport au capital investi à 100%");
        profitInvestLabel.addMouseListener(new ProfitInvestHoverListener(this));
        profitInvestField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        profitInvestField.setRequestFocusEnabled(false);
        factorLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        factorLabel.setText("FacteurProfit :");
        // Tooltip: total gains divided by total losses, fees excluded.
        factorLabel.setToolTipText("Rapport du total des gains sur le total des pertes sans les frais");
        factorLabel.addMouseListener(new FactorHoverListener(this));
        factorField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        factorField.setRequestFocusEnabled(false);

        // A GroupLayout is bound to the one container it is created for, so it is made for
        // firstPanel and then installed on it.
        GroupLayout firstPanelLayout = new GroupLayout(firstPanel);
        firstPanel.setLayout(firstPanelLayout);
        // One row: label, related gap, field, then 18 px before the next label, ending with 39 px.
        // Labels keep their preferred width. The fields have no text or column count here, so they
        // start narrow and can stretch to share the row's extra width.
        firstPanelLayout.setHorizontalGroup(
                firstPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(firstPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(profitPctLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(profitPctField)
                .addGap(18, 18, 18)
                .addComponent(yieldLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(yieldField)
                .addGap(18, 18, 18)
                .addComponent(profitInvestLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(profitInvestField)
                .addGap(18, 18, 18)
                .addComponent(factorLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(factorField)
                .addGap(39, 39, 39))
        );
        // All eight components sit in one parallel group. Labels get an unbounded maximum so they
        // stretch to the row height, and fields are trailing-aligned so their bottoms line up with
        // the labels.
        firstPanelLayout.setVerticalGroup(
                firstPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(firstPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(firstPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(profitPctLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(profitPctField, GroupLayout.Alignment.TRAILING)
                .addComponent(yieldLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(yieldField, GroupLayout.Alignment.TRAILING)
                .addComponent(profitInvestLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(profitInvestField, GroupLayout.Alignment.TRAILING)
                .addComponent(factorLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(factorField, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        // Mint background, right-aligned text as for numbers, and a flat 1-pixel empty border in
        // place of the default text field border; the same three settings follow for each field.
        profitPctField.setBackground(colorMintPale);
        profitPctField.setHorizontalAlignment(JTextField.RIGHT);
        profitPctField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        yieldField.setBackground(colorMintPale);
        yieldField.setHorizontalAlignment(JTextField.RIGHT);
        yieldField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        profitInvestField.setBackground(colorMintPale);
        profitInvestField.setHorizontalAlignment(JTextField.RIGHT);
        profitInvestField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        factorField.setBackground(colorMintPale);
        factorField.setHorizontalAlignment(JTextField.RIGHT);
        factorField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        secondPanel.setBackground(colorBeige);
        // The upper box is titled " Profit " with the same bold scaled font and bevel as the
        // %Profit box.
        secondPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED, null, null, colorSkyBlue, colorSkyBlue), " Profit ", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, AppState.scaleWithC(11)), colorGrey70));
        profitLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        profitLabel.setText("Profit :");
        // Tooltip: total gains minus total losses and fees.
        profitLabel.setToolTipText("Total des gains moins total des pertes et des frais");
        profitLabel.addMouseListener(new ProfitHoverListener(this));
        profitField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        profitField.setRequestFocusEnabled(false);
        annualProfitLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        annualProfitLabel.setText("%Profit/An");
        // Tooltip: annualised profit relative to the starting capital.
        annualProfitLabel.setToolTipText("Profit annualisé par rapport au capital de départ");
        annualProfitLabel.addMouseListener(new AnnualProfitHoverListener(this));
        annualProfitField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        annualProfitField.setRequestFocusEnabled(false);
        annualInvestLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        annualInvestLabel.setText("%ProfitInvest/An :");
        // Tooltip: annualised profit percentage relative to capital invested at 100%.
        annualInvestLabel.setToolTipText("%Profit annualisé par rapport au capital investi à 100%");
        annualInvestLabel.addMouseListener(new AnnualInvestHoverListener(this));
        annualInvestField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        annualInvestField.setRequestFocusEnabled(false);
        tradeProfitLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        tradeProfitLabel.setText("%ProfitTrade :");
        // Tooltip: profit percentage per trade.
        tradeProfitLabel.setToolTipText("%Profit par trade");
        tradeProfitLabel.addMouseListener(new TradeProfitHoverListener(this));
        tradeProfitField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        tradeProfitField.setRequestFocusEnabled(false);

        GroupLayout secondPanelLayout = new GroupLayout(secondPanel);
        secondPanel.setLayout(secondPanelLayout);
        // Same row pattern as the %Profit box, but with a 76 px trailing gap instead of 39.
        secondPanelLayout.setHorizontalGroup(
                secondPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(secondPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(profitLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(profitField)
                .addGap(18, 18, 18)
                .addComponent(annualProfitLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(annualProfitField)
                .addGap(18, 18, 18)
                .addComponent(annualInvestLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(annualInvestField)
                .addGap(18, 18, 18)
                .addComponent(tradeProfitLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tradeProfitField)
                .addGap(76, 76, 76))
        );
        // The inner row is trailing-aligned in the outer group, and the labels stretch vertically
        // while the fields keep their height, as in the box above.
        secondPanelLayout.setVerticalGroup(
                secondPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, secondPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(secondPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(profitLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(profitField, GroupLayout.Alignment.TRAILING)
                .addComponent(annualProfitLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(annualProfitField, GroupLayout.Alignment.TRAILING)
                .addComponent(annualInvestLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(annualInvestField, GroupLayout.Alignment.TRAILING)
                .addComponent(tradeProfitLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(tradeProfitField, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        profitField.setBackground(colorMintPale);
        profitField.setHorizontalAlignment(JTextField.RIGHT);
        profitField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        annualProfitField.setBackground(colorMintPale);
        annualProfitField.setHorizontalAlignment(JTextField.RIGHT);
        annualProfitField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        annualInvestField.setBackground(colorMintPale);
        annualInvestField.setHorizontalAlignment(JTextField.RIGHT);
        annualInvestField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        tradeProfitField.setBackground(colorMintPale);
        tradeProfitField.setHorizontalAlignment(JTextField.RIGHT);
        tradeProfitField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Both boxes span the full width. Below them, jTable1 is fixed at 200 px (minimum,
        // preferred and maximum all equal) and jTable follows with no gap, taking the remaining
        // width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(firstPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(secondPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addComponent(jTable1, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jTable)))
                .addContainerGap())
        );
        // The Profit box sits on top and the %Profit box under it, both fixed at their preferred
        // height. The two tables share the rest. jTable has a minimum and preferred height of 0,
        // so it can shrink fully; both can grow to Short.MAX_VALUE.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(secondPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(firstPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jTable, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addComponent(jTable1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // ToolTipManager.sharedInstance is one object for the whole application, so these delays
        // (8000 ms shown, 60 ms before showing, 40 ms to reshow) apply to every tooltip, not just
        // this panel's. The second block sets the same values again after registering secondPanel.
        ToolTipManager.sharedInstance().registerComponent(firstPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        ToolTipManager.sharedInstance().registerComponent(secondPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

    }

    /**
     * Static accessors for the shared mark; they return the same values for every instance.
     */
    private static int getSelectedRow() {
        return selectedRow;
    }

    private static Boolean isRowSelected() {
        return rowSelected;
    }

    /**
     * Repeats the constructor's whole build on this panel. A call replaces every component field,
     * both models, the renderers and the layouts with new instances. Earlier references to
     * firstTable, firstTableModel or the labels then point at objects this method no longer
     * configures.
     */
    private void initComponents() {

        firstScrollPane = new JScrollPane();
        firstTable = new JTable();
        secondScrollPane = new JScrollPane();
        secondTable = new JTable();
        firstPanel = new JPanel();
        profitPctLabel = new JLabel();
        profitPctField = new JTextField();
        yieldLabel = new JLabel();
        yieldField = new JTextField();
        profitInvestLabel = new JLabel();
        profitInvestField = new JTextField();
        factorLabel = new JLabel();
        factorField = new JTextField();
        secondPanel = new JPanel();
        profitLabel = new JLabel();
        profitField = new JTextField();
        annualProfitLabel = new JLabel();
        annualProfitField = new JTextField();
        annualInvestLabel = new JLabel();
        annualInvestField = new JTextField();
        tradeProfitLabel = new JLabel();
        tradeProfitField = new JTextField();

        setBackground(colorBeige);
        
        // A new model instance replaces the previous one. The static selectedRow is not reset, so
        // it still holds an index chosen on the earlier table.
        firstTableModel = new FirstTableModel();
        JScrollPane jTable = new JScrollPane(firstTable,
                JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        firstTable.setBackground(colorBeige);
        firstTable.setModel(firstTableModel);
        firstTable.setFocusable(false);
        firstTable.setRequestFocusEnabled(false);
        firstTable.setBackground(colorBeige);
        firstTable.setAlignmentX((float) 0);
        // The new table gets its own listener; the previous table keeps the listener it was given.
        firstTable.addMouseListener(new FirstTableMouseListener2(this));
        jTable.setViewportView(firstTable);
        firstTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        firstCellRenderer = new StringCellRenderer();
        try {
            firstTable.setDefaultRenderer(Class.forName("java.lang.String"), firstCellRenderer);
        } catch (ClassNotFoundException ex) {
        }
        firstTable.setBackground(colorBeige);
        jTable.getViewport().setBackground(colorBeige);
        firstTable.setShowHorizontalLines(false);
        firstTable.setShowVerticalLines(true);
        firstTable.setGridColor(colorSkyBlue);
        firstTable.setIntercellSpacing(new java.awt.Dimension(1, 1));
        firstHeaderRenderer = new FirstHeaderRenderer();
        firstTable.getTableHeader().setDefaultRenderer(firstHeaderRenderer);
        firstTable.setAlignmentX((float) 1);
        firstTable.setAlignmentY((float) 1);
        firstTable.getTableHeader().setReorderingAllowed(false);
        firstHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        secondScrollPane.setPreferredSize(new Dimension(100, 174));
        secondTableModel = new SecondTableModel();
        secondTable.setBackground(colorBeige);
        JScrollPane jTable1 = new JScrollPane(secondTable,
                JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        secondTable.setModel(secondTableModel);
        secondTable.setRequestFocusEnabled(false);
        secondTable.setBackground(colorBeige);
        secondTable.setAutoscrolls(false);
        secondTable.addMouseListener(new SecondTableMouseListener2(this));
        jTable1.setViewportView(secondTable);
        secondCellRenderer = new DetailCellRenderer();
        try {
            secondTable.setDefaultRenderer(Class.forName("java.lang.String"), secondCellRenderer);
        } catch (ClassNotFoundException ex) {
        }
        secondTable.setBackground(colorBeige);
        jTable1.getViewport().setBackground(colorBeige);
        secondTable.setShowHorizontalLines(false);
        secondTable.setShowVerticalLines(false);
        secondTable.setGridColor(colorSkyBlue);
        secondTable.setIntercellSpacing(new java.awt.Dimension(1, 1));
        secondHeaderRenderer = new SecondHeaderRenderer();
        secondTable.getTableHeader().setDefaultRenderer(secondHeaderRenderer);
        secondHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        firstPanel.setBackground(colorBeige);
        // Each call creates new border and font objects; nothing is shared with the previous box.
        firstPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED, null, null, colorSkyBlue, colorSkyBlue), " %Profit ", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, AppState.scaleWithC(11)), colorGrey70));
        profitPctLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        profitPctLabel.setText("%Profit :");
        profitPctLabel.setToolTipText("Profit par rapport au capital de départ");
        profitPctLabel.addMouseListener(new ProfitPctHoverListener(this));
        profitPctField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        profitPctField.setRequestFocusEnabled(false);
        yieldLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        yieldLabel.setText("%Rendement :");
        yieldLabel.setToolTipText("Taux de rentabilité annuel moyen");
        yieldLabel.addMouseListener(new YieldHoverListener(this));
        yieldField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        yieldField.setRequestFocusEnabled(false);
        profitInvestLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        profitInvestLabel.setText("%ProfitInvest :");
        profitInvestLabel.setToolTipText("%Profit par rapport au capital investi à 100%");
        profitInvestLabel.addMouseListener(new ProfitInvestHoverListener(this));
        profitInvestField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        profitInvestField.setRequestFocusEnabled(false);
        factorLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        factorLabel.setText("FacteurProfit :");
        factorLabel.setToolTipText("Rapport du total des gains sur le total des pertes sans les frais");
        factorLabel.addMouseListener(new FactorHoverListener(this));
        factorField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        factorField.setRequestFocusEnabled(false);

        GroupLayout firstPanelLayout = new GroupLayout(firstPanel);
        firstPanel.setLayout(firstPanelLayout);
        firstPanelLayout.setHorizontalGroup(
                firstPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(firstPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(profitPctLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(profitPctField)
                .addGap(18, 18, 18)
                .addComponent(yieldLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(yieldField)
                .addGap(18, 18, 18)
                .addComponent(profitInvestLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(profitInvestField)
                .addGap(18, 18, 18)
                .addComponent(factorLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(factorField)
                .addGap(39, 39, 39))
        );
        firstPanelLayout.setVerticalGroup(
                firstPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(firstPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(firstPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(profitPctLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(profitPctField, GroupLayout.Alignment.TRAILING)
                .addComponent(yieldLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(yieldField, GroupLayout.Alignment.TRAILING)
                .addComponent(profitInvestLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(profitInvestField, GroupLayout.Alignment.TRAILING)
                .addComponent(factorLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(factorField, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        profitPctField.setBackground(colorMintPale);
        profitPctField.setHorizontalAlignment(JTextField.RIGHT);
        profitPctField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        yieldField.setBackground(colorMintPale);
        yieldField.setHorizontalAlignment(JTextField.RIGHT);
        yieldField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        profitInvestField.setBackground(colorMintPale);
        profitInvestField.setHorizontalAlignment(JTextField.RIGHT);
        profitInvestField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        factorField.setBackground(colorMintPale);
        factorField.setHorizontalAlignment(JTextField.RIGHT);
        factorField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        secondPanel.setBackground(colorBeige);
        secondPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED, null, null, colorSkyBlue, colorSkyBlue), " Profit ", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, AppState.scaleWithC(11)), colorGrey70));
        profitLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        profitLabel.setText("Profit :");
        profitLabel.setToolTipText("Total des gains moins total des pertes et des frais");
        profitLabel.addMouseListener(new ProfitHoverListener(this));
        profitField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        profitField.setRequestFocusEnabled(false);
        annualProfitLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        annualProfitLabel.setText("%Profit/An");
        annualProfitLabel.setToolTipText("Profit annualisé par rapport au capital de départ");
        annualProfitLabel.addMouseListener(new AnnualProfitHoverListener(this));
        annualProfitField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        annualProfitField.setRequestFocusEnabled(false);
        annualInvestLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        annualInvestLabel.setText("%ProfitInvest/An :");
        annualInvestLabel.setToolTipText("%Profit annualisé par rapport au capital investi à 100%");
        annualInvestLabel.addMouseListener(new AnnualInvestHoverListener(this));
        annualInvestField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        annualInvestField.setRequestFocusEnabled(false);
        tradeProfitLabel.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        tradeProfitLabel.setText("%ProfitTrade :");
        tradeProfitLabel.setToolTipText("%Profit par trade");
        tradeProfitLabel.addMouseListener(new TradeProfitHoverListener(this));
        tradeProfitField.setFont(new java.awt.Font("Tahoma", 0, AppState.scaleWithC(11)));
        tradeProfitField.setRequestFocusEnabled(false);

        GroupLayout secondPanelLayout = new GroupLayout(secondPanel);
        secondPanel.setLayout(secondPanelLayout);
        secondPanelLayout.setHorizontalGroup(
                secondPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(secondPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(profitLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(profitField)
                .addGap(18, 18, 18)
                .addComponent(annualProfitLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(annualProfitField)
                .addGap(18, 18, 18)
                .addComponent(annualInvestLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(annualInvestField)
                .addGap(18, 18, 18)
                .addComponent(tradeProfitLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tradeProfitField)
                .addGap(76, 76, 76))
        );
        secondPanelLayout.setVerticalGroup(
                secondPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, secondPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(secondPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(profitLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(profitField, GroupLayout.Alignment.TRAILING)
                .addComponent(annualProfitLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(annualProfitField, GroupLayout.Alignment.TRAILING)
                .addComponent(annualInvestLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(annualInvestField, GroupLayout.Alignment.TRAILING)
                .addComponent(tradeProfitLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(tradeProfitField, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        profitField.setBackground(colorMintPale);
        profitField.setHorizontalAlignment(JTextField.RIGHT);
        profitField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        annualProfitField.setBackground(colorMintPale);
        annualProfitField.setHorizontalAlignment(JTextField.RIGHT);
        annualProfitField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        annualInvestField.setBackground(colorMintPale);
        annualInvestField.setHorizontalAlignment(JTextField.RIGHT);
        annualInvestField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        tradeProfitField.setBackground(colorMintPale);
        tradeProfitField.setHorizontalAlignment(JTextField.RIGHT);
        tradeProfitField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        // A fresh GroupLayout is installed on this panel, built only from the components created
        // in this method.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(firstPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(secondPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addComponent(jTable1, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jTable)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(secondPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(firstPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jTable, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addComponent(jTable1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Registering again and resetting the delays has the same global effect as in the
        // constructor.
        ToolTipManager.sharedInstance().registerComponent(firstPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);
        ToolTipManager.sharedInstance().registerComponent(secondPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

    }

    /**
     * Hover feedback: each highlight and reset pair switches one label between colorOrange and
     * colorBlack. The exit colour is always colorBlack, not the label's earlier foreground.
     */
    private void highlightProfit() {
        profitLabel.setForeground(colorOrange);
    }

    private void resetProfit() {
        profitLabel.setForeground(colorBlack);
    }

    private void highlightAnnualProfit() {
        annualProfitLabel.setForeground(colorOrange);
    }

    private void resetAnnualProfit() {
        annualProfitLabel.setForeground(colorBlack);
    }

    private void highlightAnnualInvest() {
        annualInvestLabel.setForeground(colorOrange);
    }

    private void resetAnnualInvest() {
        annualInvestLabel.setForeground(colorBlack);
    }

    private void highlightTradeProfit() {
        tradeProfitLabel.setForeground(colorOrange);
    }

    private void resetTradeProfit() {
        tradeProfitLabel.setForeground(colorBlack);
    }

    /**
     * The four %Profit box labels follow the same pattern as the Profit box labels above.
     */
    private void highlightProfitPct() {
        profitPctLabel.setForeground(colorOrange);
    }

    private void resetProfitPct() {
        profitPctLabel.setForeground(colorBlack);
    }

    private void highlightYield() {
        yieldLabel.setForeground(colorOrange);
    }

    private void resetYield() {
        yieldLabel.setForeground(colorBlack);
    }

    private void highlightProfitInvest() {
        profitInvestLabel.setForeground(colorOrange);
    }

    private void resetProfitInvest() {
        profitInvestLabel.setForeground(colorBlack);
    }

    private void highlightFactor() {
        factorLabel.setForeground(colorOrange);
    }

    private void resetFactor() {
        factorLabel.setForeground(colorBlack);
    }

    // Marks the first table's row one above the second table's selection;
    // selecting the marked row again clears the mark.
    private void toggleSecondSelection() {
        // Clears any current mark first. The flag goes false and the old row is refreshed, so it
        // repaints unmarked whether the click then moves the mark or drops it.
        if (selectedRow != -1) {
            rowSelected = false;
            firstTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        }
        // Second-table row r maps to first-table row r-1, so row 0 and no selection (-1) map to
        // nothing. Example: with nothing marked, picking second row 4 marks first row 3. Picking
        // it again finds selectedRow 3 equal to 4-1 and drops the mark.
        if (selectedRow != secondTable.getSelectedRow() - 1 && secondTable.getSelectedRow() > 0) {
            rowSelected = true;
            selectedRow = secondTable.getSelectedRow() - 1;
            firstTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        } else {
            // Reached when the click maps to the row that is already marked, or to no row of the
            // first table. Any old mark was refreshed above, so only the index is reset here.
            selectedRow = -1;
        }
    }

    // Restores the minimum column widths, then marks the selected row of the
    // first table; selecting the marked row again clears the mark.
    private void toggleFirstSelection() {
        // Returns without touching the mark when there is no first table.
        if (firstTable == null) {
            return;
        }
        // AppState.columnIndex serves as the loop counter, so after the loop that shared field
        // holds baseYearOffset. Columns 0 to baseYearOffset-1 get maxRows as their minimum width.
        // getColumn fails if the column model has fewer columns than baseYearOffset.
        for (AppState.columnIndex = 0; AppState.columnIndex < baseYearOffset; AppState.columnIndex++) {
            firstTable.getColumnModel().getColumn(AppState.columnIndex).setMinWidth(maxRows);
        }
        // Unmarks the old row before deciding, so it repaints whichever way the next branch goes.
        if (selectedRow != -1) {
            rowSelected = false;
            firstTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        }
        // Example: with row 3 marked, a click on row 5 refreshes row 3 unmarked, then 5 differs
        // from 3, so row 5 becomes the mark. A second click on row 5 refreshes it unmarked and
        // resets selectedRow to -1.
        if (selectedRow != firstTable.getSelectedRow()) {
            rowSelected = true;
            selectedRow = firstTable.getSelectedRow();
            firstTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        } else {
            // The same row was clicked twice. rowSelected is already false from the step above, so
            // only the index is cleared.
            selectedRow = -1;
        }
    }

    /**
     * Private accessors return the current component instances; after initComponents these are the
     * newly built ones.
     */
    private JTextField getFactorField() {
        return factorField;
    }

    private JTextField getProfitPctField() {
        return profitPctField;
    }

    private JTextField getProfitInvestField() {
        return profitInvestField;
    }

    private JTextField getYieldField() {
        return yieldField;
    }

    private JTextField getProfitField() {
        return profitField;
    }

    private JTextField getAnnualProfitField() {
        return annualProfitField;
    }

    private JTextField getAnnualInvestField() {
        return annualInvestField;
    }

    private JTextField getTradeProfitField() {
        return tradeProfitField;
    }

    private JTable getFirstTable() {
        return firstTable;
    }

    private JTable getSecondTable() {
        return secondTable;
    }

    // Entry points for the mouse listeners of this package.

    static void firstTableMouseClicked(PortfolioPanel3 panel, MouseEvent event) {
        panel.toggleFirstSelection();
    }

    /**
     * Forwards to the second-table toggle, which shifts the clicked row down by one before
     * marking.
     */
    static void secondTableMouseClicked(PortfolioPanel3 panel, MouseEvent event) {
        panel.toggleSecondSelection();
    }

    /**
     * Each enter and exit pair from here on switches one label's colour on the given panel. The
     * event is ignored, as in the click entries.
     */
    static void profitPctMouseEntered(PortfolioPanel3 panel, MouseEvent event) {
        panel.highlightProfitPct();
    }

    static void profitPctMouseExited(PortfolioPanel3 panel, MouseEvent event) {
        panel.resetProfitPct();
    }

    static void yieldMouseEntered(PortfolioPanel3 panel, MouseEvent event) {
        panel.highlightYield();
    }

    static void yieldMouseExited(PortfolioPanel3 panel, MouseEvent event) {
        panel.resetYield();
    }

    static void profitInvestMouseEntered(PortfolioPanel3 panel, MouseEvent event) {
        panel.highlightProfitInvest();
    }

    static void profitInvestMouseExited(PortfolioPanel3 panel, MouseEvent event) {
        panel.resetProfitInvest();
    }

    static void factorMouseEntered(PortfolioPanel3 panel, MouseEvent event) {
        panel.highlightFactor();
    }

    static void factorMouseExited(PortfolioPanel3 panel, MouseEvent event) {
        panel.resetFactor();
    }

    /**
     * The Profit box labels use the same enter and exit pattern as the %Profit box labels above.
     */
    static void profitMouseEntered(PortfolioPanel3 panel, MouseEvent event) {
        panel.highlightProfit();
    }

    static void profitMouseExited(PortfolioPanel3 panel, MouseEvent event) {
        panel.resetProfit();
    }

    static void annualProfitMouseEntered(PortfolioPanel3 panel, MouseEvent event) {
        panel.highlightAnnualProfit();
    }

    static void annualProfitMouseExited(PortfolioPanel3 panel, MouseEvent event) {
        panel.resetAnnualProfit();
    }

    static void annualInvestMouseEntered(PortfolioPanel3 panel, MouseEvent event) {
        panel.highlightAnnualInvest();
    }

    static void annualInvestMouseExited(PortfolioPanel3 panel, MouseEvent event) {
        panel.resetAnnualInvest();
    }

    /**
     * Last pair; tradeProfitLabel is the right-most label of the Profit box.
     */
    static void tradeProfitMouseEntered(PortfolioPanel3 panel, MouseEvent event) {
        panel.highlightTradeProfit();
    }

    static void tradeProfitMouseExited(PortfolioPanel3 panel, MouseEvent event) {
        panel.resetTradeProfit();
    }
}
