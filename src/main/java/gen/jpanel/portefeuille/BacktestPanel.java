/*
 * Builds the backtest results panel from two titled strips of value fields ("Sorties" and
 * "Backtesting"), stacked above a 180-pixel summary table placed beside a trades table that
 * scrolls sideways. The constructor creates every component and attaches the table models,
 * renderers and mouse listeners, each listener receiving this panel. It then nests three
 * GroupLayouts: one inside each titled strip and one for the panel as a whole. The chosen trades
 * row is held in the static selectedRow and selectionChanged, which every instance shares. The two
 * handle methods toggle that row and ask FirstTableModel to refresh the previous row and the new
 * one.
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

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;

import gen.jpanel.table.data.model.FirstTableModel;
import gen.jpanel.table.data.model.SecondTableModel;
import gen.jpanel.table.data.model.StringCellRenderer;
import gen.jpanel.table.render.DetailCellRenderer;
import gen.jpanel.table.render.FirstHeaderRenderer;
import gen.jpanel.table.render.SecondHeaderRenderer;

/*******************************************************************************
 * Panneau de backtesting
 ********************************************************************************/
public final class BacktestPanel extends JPanel {

    /**
     * Model of the summary table; it is created in the constructor and set on summaryTable, so it
     * is non-null once construction returns.
     */
    private SecondTableModel secondTableModel = null;

    /**
     * Package-private model of the trades table. Both handle methods call fireTableRowsUpdated on
     * it, so they rely on the constructor having assigned it first.
     */
    FirstTableModel firstTableModel = null;

    /**
     * Header renderer of the summary table; kept as a field so its alignment can be set after it
     * is installed on the header.
     */
    private SecondHeaderRenderer secondHeaderRenderer = null;

    /**
     * Header renderer of the trades table, installed as the header's default renderer, so it draws
     * every column title.
     */
    private FirstHeaderRenderer firstHeaderRenderer = null;

    /**
     * Renderer the summary table uses for cells whose column class is String.
     */
    private TableCellRenderer detailCellRenderer = null;

    /**
     * Renderer the trades table uses for cells whose column class is String.
     */
    private TableCellRenderer stringCellRenderer = null;

    /**
     * Static, so one value is shared by every BacktestPanel instance. It holds a row index of the
     * trades table, and -1 means no row is marked; the handle methods toggle it between a row and
     * -1.
     */
    static int selectedRow = -1;

    /**
     * Boxed static flag shared by all instances. After a handle method runs it is true if a new
     * row was just chosen, and false if the same row was clicked again and the mark cleared.
     */
    static Boolean selectionChanged = false;

    /**
     * Caption labels are package-private, so other classes in this package can reach them; their
     * foreground is switched between orange and black by the highlight and reset methods below.
     */
    JLabel entryDateLabel;

    JLabel exitDateLabel;

    JLabel exitDurationLabel;

    JLabel totalDurationLabel;

    JLabel tradeDurationLabel;

    JLabel longTradesLabel;

    JLabel firstExitLabel;

    JLabel lastExitLabel;

    /**
     * Titled strip holding entry date, exit date, total duration and the long-trades share; it
     * sits second from the top of this panel.
     */
    private JPanel backtestPanel;

    /**
     * Titled strip holding first exit, last exit, exit duration and trade duration; it sits at the
     * very top of this panel.
     */
    private JPanel exitsPanel;

    private JScrollPane placeholderScrollPane;

    private JScrollPane tradesScrollPane;

    /**
     * Summary table, held at a fixed 180-pixel width to the left of the trades table.
     */
    JTable summaryTable;

    /**
     * Trades table; handleTradesSelection reads its selected row and widens its leading columns.
     */
    JTable tradesTable;

    /**
     * The value fields are private and can be reached only through the getters at the end of the
     * class.
     */
    private JTextField entryDateField;

    private JTextField exitDateField;

    private JTextField exitDurationField;

    private JTextField totalDurationField;

    private JTextField tradeDurationField;

    private JTextField longTradesField;

    private JTextField firstExitField;

    private JTextField lastExitField;

    /**
     * Private static accessor for the shared row index; the handle methods use it and the field
     * itself interchangeably.
     */
    private static int getSelectedRow() {
        return selectedRow;
    }

    /**
     * Returns the boxed flag as is, so a caller that unboxes it would fail only if the field were
     * ever set to null.
     */
    private static Boolean getSelectionChanged() {
        return selectionChanged;
    }

    /**
     * Creates all components, styles them, installs the three layouts and the tooltip timing.
     * Nothing can be shown until this runs, because every field starts unassigned.
     */
    public BacktestPanel() {

        // All components are instantiated before any layout is built, because each GroupLayout
        // below refers to them and adds them to its host container.
        tradesScrollPane = new JScrollPane();
        tradesTable = new JTable();
        placeholderScrollPane = new JScrollPane();
        summaryTable = new JTable();
        backtestPanel = new JPanel();
        entryDateLabel = new JLabel();
        entryDateField = new JTextField();
        exitDateLabel = new JLabel();
        exitDateField = new JTextField();
        totalDurationLabel = new JLabel();
        totalDurationField = new JTextField();
        longTradesLabel = new JLabel();
        longTradesField = new JTextField();
        exitsPanel = new JPanel();
        firstExitField = new JTextField();
        firstExitLabel = new JLabel();
        lastExitLabel = new JLabel();
        lastExitField = new JTextField();
        exitDurationLabel = new JLabel();
        exitDurationField = new JTextField();
        tradeDurationLabel = new JLabel();
        tradeDurationField = new JTextField();

        // The model must exist before the table is configured, because the table takes it just
        // below and the handle methods refresh rows through it.
        firstTableModel = new FirstTableModel();

        // Vertical scrolling is off and horizontal scrolling appears only when needed. Together
        // with AUTO_RESIZE_OFF below, a table wider than its pane gets a horizontal bar instead of
        // squeezed columns.
        JScrollPane tradesPane = new JScrollPane(tradesTable,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        tradesTable.setBackground(colorBeige);
        // Replaces JTable's default empty model, so row and column counts come from
        // FirstTableModel from here on.
        tradesTable.setModel(firstTableModel);
        // The table takes no focus, and row selection is off. With column selection also off by
        // default, JTable paints no cell as selected. Clicks still update its selection model,
        // which handleTradesSelection reads.
        tradesTable.setFocusable(false);
        tradesTable.setRequestFocusEnabled(false);
        tradesTable.setRowSelectionAllowed(false);

        tradesTable.setBackground(colorBeige);
        tradesTable.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The listener receives this panel so that its handlers can reach the panel's tables and
        // state.
        tradesTable.addMouseListener(new TradesTableMouseListener(this));
        // Sets the same table as the pane's view again; the pane already shows it from the
        // constructor call above.
        tradesPane.setViewportView(tradesTable);
        // With auto-resize off, columns keep their own widths instead of being stretched to the
        // pane. This is what makes the minimum widths set in handleTradesSelection take effect and
        // lets the pane scroll sideways.
        tradesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // The renderer is registered under the String class, so it applies to every column whose
        // model reports String as its column class.
        stringCellRenderer = new StringCellRenderer();
        try {
            // Class.forName on a core class always resolves, so the empty catch is only there to
            // satisfy the checked exception.
            tradesTable.setDefaultRenderer((Class.forName("java.lang.String")),
                    stringCellRenderer);
        } catch (ClassNotFoundException e) {
        }

        tradesTable.setBackground(colorBeige);
        // The viewport is coloured as well, so the area below the last row shows beige rather than
        // the default pane colour.
        tradesPane.getViewport().setBackground(colorBeige);

        // Only vertical grid lines are drawn, 1 pixel wide in sky blue, because the intercell
        // spacing is 1 by 1.
        tradesTable.setShowHorizontalLines(false);
        tradesTable.setShowVerticalLines(true);
        tradesTable.setGridColor(colorSkyBlue);
        tradesTable.setIntercellSpacing(new Dimension(1, 1));

        firstHeaderRenderer = new FirstHeaderRenderer();
        // Installing the renderer as the header default applies it to every column, whatever the
        // column model holds.
        tradesTable.getTableHeader().setDefaultRenderer(firstHeaderRenderer);
        // These alignment values replace the left alignment set earlier and matter only to a
        // parent layout that reads component alignment.
        tradesTable.setAlignmentX(Component.RIGHT_ALIGNMENT);
        tradesTable.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        // Columns cannot be dragged to a new position, so view column i stays model column i.
        // handleTradesSelection depends on this when it indexes columns through the column model.
        tradesTable.getTableHeader().setReorderingAllowed(false);

        // Centering is asked of the renderer after it is installed; the same object draws every
        // header cell, so all titles follow it.
        firstHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        placeholderScrollPane.setPreferredSize(new Dimension(100, 174));

        // Second model, backing the summary table on the left.
        secondTableModel = new SecondTableModel();

        summaryTable.setBackground(colorBeige);
        // The summary pane never shows scrollbars, so rows or columns beyond its 180-pixel width
        // and its height are clipped rather than scrolled.
        JScrollPane summaryPane = new JScrollPane(summaryTable,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // The summary table keeps its default row selection, unlike the trades table, so a click
        // there both selects and is visible as a selection.
        summaryTable.setModel(secondTableModel);
        summaryTable.setRequestFocusEnabled(false);

        summaryTable.setBackground(colorBeige);
        // Autoscrolls is off, so dragging the mouse past the edge does not scroll the table.
        summaryTable.setAutoscrolls(false);
        // Clicks on the summary table reach a listener that also holds this panel.
        summaryTable.addMouseListener(new SummaryTableMouseListener(this));

        summaryPane.setViewportView(summaryTable);
        // The detail renderer is registered for String columns of the summary table only; the
        // trades table uses StringCellRenderer.
        detailCellRenderer = new DetailCellRenderer();
        try {
            summaryTable.setDefaultRenderer((Class.forName("java.lang.String")),
                    detailCellRenderer);
        } catch (ClassNotFoundException e) {
        }

        summaryTable.setBackground(colorBeige);
        summaryPane.getViewport().setBackground(colorBeige);

        // Both grid directions are off here, so the grid colour and 1-pixel spacing only show as
        // gaps between cells.
        summaryTable.setShowHorizontalLines(false);
        summaryTable.setShowVerticalLines(false);
        summaryTable.setGridColor(colorSkyBlue);
        summaryTable.setIntercellSpacing(new Dimension(1, 1));

        secondHeaderRenderer = new SecondHeaderRenderer();
        // The summary header gets its own renderer type; column reordering is left at JTable's
        // default for this table.
        summaryTable.getTableHeader().setDefaultRenderer(secondHeaderRenderer);

        secondHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        // The strip gets a raised soft bevel whose shadow sides are sky blue, titled " Backtesting
        // " in a bold grey font. The highlight colours are null, so the border derives them from
        // the component.
        backtestPanel.setBackground(colorBeige);
        backtestPanel.setBorder(BorderFactory.createTitledBorder(
                new SoftBevelBorder(SoftBevelBorder.RAISED, null, null,
                        colorSkyBlue, colorSkyBlue), " Backtesting ",
                TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, scaleWithBCopy(11)),
                colorGrey70));

        // The font size goes through scaleWithBCopy instead of a fixed 11 points, and every label
        // and field in both strips uses the same call.
        entryDateLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        entryDateLabel.setText("DateEntr\u00e9e :");
        entryDateLabel.setToolTipText("Date d'entrée du premier trade");
        // Each caption label gets its own hover listener constructed with this panel; the matching
        // highlight and reset methods below change only that label's colour.
        entryDateLabel.addMouseListener(new EntryDateHoverListener(this));

        entryDateField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        // With request-focus off, a mouse click on the field does not move keyboard focus to it.
        entryDateField.setRequestFocusEnabled(false);

        exitDateLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        exitDateLabel.setText("DateSortie :");
        exitDateLabel.setToolTipText("Date de sortie du dernier trade");
        exitDateLabel.addMouseListener(new ExitDateHoverListener(this));

        exitDateField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        exitDateField.setRequestFocusEnabled(false);

        totalDurationLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        // The tooltip text is set directly on the label, and setting tooltip text is enough for
        // Swing to register the label with the shared ToolTipManager.
        totalDurationLabel.setText("Dur\u00e9eTotale :");
        totalDurationLabel.setToolTipText(
                "Nombre de jours ouvrés du premier au dernier trade");
        totalDurationLabel.addMouseListener(new TotalDurationHoverListener(this));

        totalDurationField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        totalDurationField.setRequestFocusEnabled(false);

        longTradesLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        // The leading "%20" is literal caption text; JLabel shows it as typed.
        longTradesLabel.setText("%20Dur\u00e9e :");
        longTradesLabel.setToolTipText(
                "Part des 20% plus longs trades sur la totalité des durées de trade");
        longTradesLabel.addMouseListener(new LongTradesHoverListener(this));

        longTradesField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        longTradesField.setRequestFocusEnabled(false);

        GroupLayout backtestPanelLayout;
        // The layout is built around backtestPanel as its host, and it is installed in the same
        // statement that assigns it.
        backtestPanel.setLayout(
                backtestPanelLayout = new GroupLayout(backtestPanel));

        // A single row across the strip: container gap, then four label-field pairs. Each label is
        // followed by a related-size gap before its field, the pairs are separated by fixed
        // 18-pixel gaps, and a 77-pixel gap closes the row. The fixed gaps add 3 × 18 + 77 = 131
        // pixels.
        backtestPanelLayout.setHorizontalGroup(backtestPanelLayout
                .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        backtestPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(entryDateLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(entryDateField).addGap(18, 18, 18)
                                .addComponent(exitDateLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(exitDateField).addGap(18, 18, 18)
                                .addComponent(totalDurationLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(totalDurationField)
                                .addGap(18, 18, 18).addComponent(longTradesLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(longTradesField).addGap(77, 77, 77)));
        // Fields are aligned on their bottom edge alongside a nested sequence that starts the
        // labels 6 pixels down. The labels may stretch to any height, so label and field baselines
        // line up on the trailing side. Container gaps sit above and below the row.
        backtestPanelLayout.setVerticalGroup(backtestPanelLayout
                .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        backtestPanelLayout.createSequentialGroup().addContainerGap()
                                .addGroup(backtestPanelLayout.createParallelGroup(
                                        GroupLayout.Alignment.LEADING)
                                        .addComponent(entryDateField,
                                                GroupLayout.Alignment.TRAILING)
                                        .addComponent(exitDateField,
                                                GroupLayout.Alignment.TRAILING)
                                        .addComponent(totalDurationField,
                                                GroupLayout.Alignment.TRAILING)
                                        .addComponent(longTradesField,
                                                GroupLayout.Alignment.TRAILING)
                                        .addGroup(GroupLayout.Alignment.TRAILING,
                                                backtestPanelLayout
                                                        .createSequentialGroup()
                                                        .addGap(6, 6, 6)
                                                        .addGroup(backtestPanelLayout
                                                                .createParallelGroup(
                                                                        GroupLayout.Alignment.LEADING)
                                                                .addComponent(
                                                                        entryDateLabel,
                                                                        GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addComponent(
                                                                        exitDateLabel,
                                                                        GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addComponent(
                                                                        totalDurationLabel,
                                                                        GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addComponent(
                                                                        longTradesLabel,
                                                                        GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE))))
                                .addContainerGap()));
        // Field styling after the layout is fine, because GroupLayout reads sizes only when the
        // panel is laid out. The 1-pixel empty border replaces the default text field border, so
        // the fields look flat against the mint background.
        entryDateField.setBackground(colorMintPale);
        entryDateField.setHorizontalAlignment(SwingConstants.RIGHT);
        entryDateField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        exitDateField.setBackground(colorMintPale);
        exitDateField.setHorizontalAlignment(SwingConstants.RIGHT);
        exitDateField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        totalDurationField.setBackground(colorMintPale);
        totalDurationField.setHorizontalAlignment(SwingConstants.RIGHT);
        totalDurationField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        longTradesField.setBackground(colorMintPale);
        longTradesField.setHorizontalAlignment(SwingConstants.RIGHT);
        longTradesField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        exitsPanel.setBackground(colorBeige);
        // Same bevel, colours and bold font as the backtesting strip, titled " Sorties ".
        exitsPanel.setBorder(BorderFactory.createTitledBorder(
                new SoftBevelBorder(SoftBevelBorder.RAISED, null, null,
                        colorSkyBlue, colorSkyBlue), " Sorties ",
                TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, scaleWithBCopy(11)),
                colorGrey70));

        firstExitField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        firstExitField.setRequestFocusEnabled(false);

        firstExitLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        firstExitLabel.setText("SortieDeb :");
        firstExitLabel.setToolTipText("Date de première sortie");
        // The hover listener for this label is built the same way as the ones in the backtesting
        // strip.
        firstExitLabel.addMouseListener(new FirstExitHoverListener(this));

        lastExitLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        lastExitLabel.setText("SortieFin :");
        lastExitLabel.setToolTipText("Date de dernière sortie");
        lastExitLabel.addMouseListener(new LastExitHoverListener(this));

        lastExitField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        lastExitField.setRequestFocusEnabled(false);

        exitDurationLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        exitDurationLabel.setText("Dur\u00e9eSortie :");
        exitDurationLabel.setToolTipText(
                "Nombre de jours ouvrés de la première à la dernière sortie");
        exitDurationLabel.addMouseListener(new ExitDurationHoverListener(this));

        exitDurationField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        exitDurationField.setRequestFocusEnabled(false);

        tradeDurationLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        tradeDurationLabel.setText("Dur\u00e9eTrade :");
        tradeDurationLabel.setToolTipText(
                "Durée moyenne d'un trade après (et avant) entrée en portefeuille");
        tradeDurationLabel.addMouseListener(new TradeDurationHoverListener(this));

        tradeDurationField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        tradeDurationField.setRequestFocusEnabled(false);

        GroupLayout exitsPanelLayout;
        // The exits strip gets its own GroupLayout, separate from the panel's layout, so its sizes
        // are settled independently.
        exitsPanel.setLayout(exitsPanelLayout = new GroupLayout(exitsPanel));
        // Each field has a 58-pixel preferred width and an unbounded maximum, so extra strip width
        // is shared among the fields while labels and gaps keep their size. At preferred size the
        // fixed parts are 3 × 18 + 96 = 150 pixels of gaps plus the four label widths and the
        // container gap.
        exitsPanelLayout
                .setHorizontalGroup(exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(exitsPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(firstExitLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(firstExitField, GroupLayout.DEFAULT_SIZE, 58,
                                        Short.MAX_VALUE)
                                .addGap(18, 18, 18).addComponent(lastExitLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lastExitField, GroupLayout.DEFAULT_SIZE, 58,
                                        Short.MAX_VALUE)
                                .addGap(18, 18, 18).addComponent(exitDurationLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(exitDurationField, GroupLayout.DEFAULT_SIZE, 58,
                                        Short.MAX_VALUE)
                                .addGap(18, 18, 18).addComponent(tradeDurationLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(tradeDurationField, GroupLayout.DEFAULT_SIZE,
                                        58, Short.MAX_VALUE)
                                .addGap(96, 96, 96)));
        // Unlike the backtesting strip, there is no container gap on top, and a fixed 22-pixel gap
        // sits under the row. Labels again start 6 pixels below the top edge of the fields.
        exitsPanelLayout
                .setVerticalGroup(exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(exitsPanelLayout.createSequentialGroup().addGroup(
                                exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(firstExitField,
                                                GroupLayout.Alignment.TRAILING)
                                        .addComponent(lastExitField, GroupLayout.Alignment.TRAILING)
                                        .addComponent(exitDurationField,
                                                GroupLayout.Alignment.TRAILING)
                                        .addComponent(tradeDurationField,
                                                GroupLayout.Alignment.TRAILING)
                                        .addGroup(GroupLayout.Alignment.TRAILING,
                                                exitsPanelLayout.createSequentialGroup()
                                                        .addGap(6, 6, 6)
                                                        .addGroup(exitsPanelLayout.createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                                .addComponent(firstExitLabel,
                                                                        GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addComponent(lastExitLabel,
                                                                        GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addComponent(exitDurationLabel,
                                                                        GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addComponent(tradeDurationLabel,
                                                                        GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE))))
                                .addGap(22, 22, 22)));

        // Same flat, right-aligned mint styling as the backtesting fields, so numbers in both
        // strips align on their right edge.
        firstExitField.setBackground(colorMintPale);
        firstExitField.setHorizontalAlignment(SwingConstants.RIGHT);
        firstExitField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        lastExitField.setBackground(colorMintPale);
        lastExitField.setHorizontalAlignment(SwingConstants.RIGHT);
        lastExitField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        exitDurationField.setBackground(colorMintPale);
        exitDurationField.setHorizontalAlignment(SwingConstants.RIGHT);
        exitDurationField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        tradeDurationField.setBackground(colorMintPale);
        tradeDurationField.setHorizontalAlignment(SwingConstants.RIGHT);
        tradeDurationField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        GroupLayout backTestLayout;
        // This panel's own layout places the two strips and the pair of tables; it must come after
        // the strips' inner layouts only because it refers to the strip panels as finished
        // components.
        setLayout(backTestLayout = new GroupLayout(this));
        // The strips and the table row share one parallel group, so they span the same width. The
        // summary pane is fixed at 180 pixels, and a zero gap puts the trades pane directly
        // against it, taking the remaining width.
        backTestLayout
                .setHorizontalGroup(backTestLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(backTestLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(backTestLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(exitsPanel, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(backTestLayout.createSequentialGroup()
                                                .addComponent(summaryPane,
                                                        GroupLayout.PREFERRED_SIZE, 180,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addGap(0, 0, 0).addComponent(tradesPane))
                                        .addComponent(backtestPanel, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap()));
        // From top to bottom: the exits strip and the backtesting strip at their preferred heights
        // with related gaps between them, then the two tables side by side. The tables can grow
        // without limit and so take all remaining height.
        backTestLayout
                .setVerticalGroup(backTestLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(backTestLayout.createSequentialGroup().addContainerGap()
                                .addComponent(exitsPanel, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(backtestPanel, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(backTestLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(tradesPane, GroupLayout.PREFERRED_SIZE, 0,
                                                Short.MAX_VALUE)
                                        .addComponent(summaryPane,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE))
                                .addContainerGap()));

        // The strip panels are registered with the shared tooltip manager; the labels inside them
        // were already registered when their tooltip text was set.
        ToolTipManager.sharedInstance().registerComponent(backtestPanel);
        // These delays belong to the single shared ToolTipManager, so they change tooltip timing
        // for the whole application: 60 ms before showing, 8 seconds before hiding, and 40 ms to
        // reshow.
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        // The timing repeats the same three values, so the shared manager ends in the same state
        // as after the first block.
        ToolTipManager.sharedInstance().registerComponent(exitsPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

    }

    /**
     * Builds the same component tree, models, renderers, listeners and three layouts as the
     * constructor, with identical settings. It assigns fresh instances to every field and installs
     * a new GroupLayout on this panel.
     */
    private void initComponents() {

        // Fresh components replace the ones held in the fields, so references obtained earlier
        // through the package-private fields point to the previous instances.
        tradesScrollPane = new JScrollPane();
        tradesTable = new JTable();
        placeholderScrollPane = new JScrollPane();
        summaryTable = new JTable();
        backtestPanel = new JPanel();
        entryDateLabel = new JLabel();
        entryDateField = new JTextField();
        exitDateLabel = new JLabel();
        exitDateField = new JTextField();
        totalDurationLabel = new JLabel();
        totalDurationField = new JTextField();
        longTradesLabel = new JLabel();
        longTradesField = new JTextField();
        exitsPanel = new JPanel();
        firstExitField = new JTextField();
        firstExitLabel = new JLabel();
        lastExitLabel = new JLabel();
        lastExitField = new JTextField();
        exitDurationLabel = new JLabel();
        exitDurationField = new JTextField();
        tradeDurationLabel = new JLabel();
        tradeDurationField = new JTextField();

        // A new model instance means any rows refreshed earlier through firstTableModel belonged
        // to the previous trades table.
        firstTableModel = new FirstTableModel();

        // As in the constructor, the pane is a local variable and is reachable only through the
        // layout that adds it.
        JScrollPane tradesPane = new JScrollPane(tradesTable,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        tradesTable.setBackground(colorBeige);
        tradesTable.setModel(firstTableModel);
        tradesTable.setFocusable(false);
        tradesTable.setRequestFocusEnabled(false);
        tradesTable.setRowSelectionAllowed(false);

        tradesTable.setBackground(colorBeige);
        tradesTable.setAlignmentX(Component.LEFT_ALIGNMENT);
        // A new listener is attached to the new table; each call creates its own listener objects.
        tradesTable.addMouseListener(new TradesTableMouseListener(this));
        tradesPane.setViewportView(tradesTable);
        tradesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // The renderer registration works exactly as in the constructor, including the catch that
        // cannot trigger for java.lang.String.
        stringCellRenderer = new StringCellRenderer();
        try {
            tradesTable.setDefaultRenderer((Class.forName("java.lang.String")),
                    stringCellRenderer);
        } catch (ClassNotFoundException e) {
        }

        tradesTable.setBackground(colorBeige);
        tradesPane.getViewport().setBackground(colorBeige);

        tradesTable.setShowHorizontalLines(false);
        tradesTable.setShowVerticalLines(true);
        tradesTable.setGridColor(colorSkyBlue);
        tradesTable.setIntercellSpacing(new Dimension(1, 1));

        firstHeaderRenderer = new FirstHeaderRenderer();
        tradesTable.getTableHeader().setDefaultRenderer(firstHeaderRenderer);
        tradesTable.setAlignmentX(Component.RIGHT_ALIGNMENT);
        tradesTable.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        tradesTable.getTableHeader().setReorderingAllowed(false);

        firstHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        placeholderScrollPane.setPreferredSize(new Dimension(100, 174));

        // The summary model is replaced as well, so both tables start from new models after this
        // method runs.
        secondTableModel = new SecondTableModel();

        summaryTable.setBackground(colorBeige);
        JScrollPane summaryPane = new JScrollPane(summaryTable,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        summaryTable.setModel(secondTableModel);
        summaryTable.setRequestFocusEnabled(false);

        summaryTable.setBackground(colorBeige);
        summaryTable.setAutoscrolls(false);
        summaryTable.addMouseListener(new SummaryTableMouseListener(this));

        summaryPane.setViewportView(summaryTable);
        detailCellRenderer = new DetailCellRenderer();
        try {
            summaryTable.setDefaultRenderer((Class.forName("java.lang.String")),
                    detailCellRenderer);
        } catch (ClassNotFoundException e) {
        }

        summaryTable.setBackground(colorBeige);
        summaryPane.getViewport().setBackground(colorBeige);

        summaryTable.setShowHorizontalLines(false);
        summaryTable.setShowVerticalLines(false);
        summaryTable.setGridColor(colorSkyBlue);
        summaryTable.setIntercellSpacing(new Dimension(1, 1));

        secondHeaderRenderer = new SecondHeaderRenderer();
        summaryTable.getTableHeader().setDefaultRenderer(secondHeaderRenderer);

        secondHeaderRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        // The border and title settings are the same as in the constructor, so a rebuilt panel
        // looks identical.
        backtestPanel.setBackground(colorBeige);
        backtestPanel.setBorder(BorderFactory.createTitledBorder(
                new SoftBevelBorder(SoftBevelBorder.RAISED, null, null,
                        colorSkyBlue, colorSkyBlue), " Backtesting ",
                TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, scaleWithBCopy(11)),
                colorGrey70));

        entryDateLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        entryDateLabel.setText("DateEntr\u00e9e :");
        entryDateLabel.setToolTipText("Date d'entrée du premier trade");
        entryDateLabel.addMouseListener(new EntryDateHoverListener(this));

        entryDateField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        entryDateField.setRequestFocusEnabled(false);

        exitDateLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        exitDateLabel.setText("DateSortie :");
        exitDateLabel.setToolTipText("Date de sortie du dernier trade");
        exitDateLabel.addMouseListener(new ExitDateHoverListener(this));

        exitDateField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        exitDateField.setRequestFocusEnabled(false);

        totalDurationLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        totalDurationLabel.setText("Dur\u00e9eTotale :");
        totalDurationLabel.setToolTipText(
                "Nombre de jours ouvrés du premier au dernier trade");
        totalDurationLabel.addMouseListener(new TotalDurationHoverListener(this));

        totalDurationField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        totalDurationField.setRequestFocusEnabled(false);

        longTradesLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        longTradesLabel.setText("%20Dur\u00e9e :");
        longTradesLabel.setToolTipText(
                "Part des 20% plus longs trades sur la totalité des durées de trade");
        longTradesLabel.addMouseListener(new LongTradesHoverListener(this));

        longTradesField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        longTradesField.setRequestFocusEnabled(false);

        // The inner layout is rebuilt on the new backtesting strip with the same gaps: 18 pixels
        // between pairs and 77 at the end.
        GroupLayout backtestPanelLayout;
        backtestPanel.setLayout(
                backtestPanelLayout = new GroupLayout(backtestPanel));

        backtestPanelLayout.setHorizontalGroup(backtestPanelLayout
                .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        backtestPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(entryDateLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(entryDateField).addGap(18, 18, 18)
                                .addComponent(exitDateLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(exitDateField).addGap(18, 18, 18)
                                .addComponent(totalDurationLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(totalDurationField)
                                .addGap(18, 18, 18).addComponent(longTradesLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(longTradesField).addGap(77, 77, 77)));
        backtestPanelLayout.setVerticalGroup(backtestPanelLayout
                .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        backtestPanelLayout.createSequentialGroup().addContainerGap()
                                .addGroup(backtestPanelLayout.createParallelGroup(
                                        GroupLayout.Alignment.LEADING)
                                        .addComponent(entryDateField,
                                                GroupLayout.Alignment.TRAILING)
                                        .addComponent(exitDateField,
                                                GroupLayout.Alignment.TRAILING)
                                        .addComponent(totalDurationField,
                                                GroupLayout.Alignment.TRAILING)
                                        .addComponent(longTradesField,
                                                GroupLayout.Alignment.TRAILING)
                                        .addGroup(GroupLayout.Alignment.TRAILING,
                                                backtestPanelLayout
                                                        .createSequentialGroup()
                                                        .addGap(6, 6, 6)
                                                        .addGroup(backtestPanelLayout
                                                                .createParallelGroup(
                                                                        GroupLayout.Alignment.LEADING)
                                                                .addComponent(
                                                                        entryDateLabel,
                                                                        GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addComponent(
                                                                        exitDateLabel,
                                                                        GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addComponent(
                                                                        totalDurationLabel,
                                                                        GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addComponent(
                                                                        longTradesLabel,
                                                                        GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE))))
                                .addContainerGap()));
        entryDateField.setBackground(colorMintPale);
        entryDateField.setHorizontalAlignment(SwingConstants.RIGHT);
        entryDateField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        exitDateField.setBackground(colorMintPale);
        exitDateField.setHorizontalAlignment(SwingConstants.RIGHT);
        exitDateField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        totalDurationField.setBackground(colorMintPale);
        totalDurationField.setHorizontalAlignment(SwingConstants.RIGHT);
        totalDurationField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        longTradesField.setBackground(colorMintPale);
        longTradesField.setHorizontalAlignment(SwingConstants.RIGHT);
        longTradesField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        exitsPanel.setBackground(colorBeige);
        exitsPanel.setBorder(BorderFactory.createTitledBorder(
                new SoftBevelBorder(SoftBevelBorder.RAISED, null, null,
                        colorSkyBlue, colorSkyBlue), " Sorties ",
                TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, scaleWithBCopy(11)),
                colorGrey70));

        firstExitField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        firstExitField.setRequestFocusEnabled(false);

        firstExitLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        firstExitLabel.setText("SortieDeb :");
        firstExitLabel.setToolTipText("Date de première sortie");
        firstExitLabel.addMouseListener(new FirstExitHoverListener(this));

        lastExitLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        lastExitLabel.setText("SortieFin :");
        lastExitLabel.setToolTipText("Date de dernière sortie");
        lastExitLabel.addMouseListener(new LastExitHoverListener(this));

        lastExitField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        lastExitField.setRequestFocusEnabled(false);

        exitDurationLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        exitDurationLabel.setText("Dur\u00e9eSortie :");
        exitDurationLabel.setToolTipText(
                "Nombre de jours ouvrés de la première à la dernière sortie");
        exitDurationLabel.addMouseListener(new ExitDurationHoverListener(this));

        exitDurationField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        exitDurationField.setRequestFocusEnabled(false);

        tradeDurationLabel.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        tradeDurationLabel.setText("Dur\u00e9eTrade :");
        tradeDurationLabel.setToolTipText(
                "Durée moyenne d'un trade après (et avant) entrée en portefeuille");
        tradeDurationLabel.addMouseListener(new TradeDurationHoverListener(this));

        tradeDurationField.setFont(new Font("Tahoma", Font.PLAIN, scaleWithBCopy(11))); // NOI18N
        tradeDurationField.setRequestFocusEnabled(false);

        // The exits layout is rebuilt with the same 58-pixel preferred field widths and the
        // 96-pixel trailing gap.
        GroupLayout exitsPanelLayout;
        exitsPanel.setLayout(exitsPanelLayout = new GroupLayout(exitsPanel));
        exitsPanelLayout
                .setHorizontalGroup(exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(exitsPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(firstExitLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(firstExitField, GroupLayout.DEFAULT_SIZE, 58,
                                        Short.MAX_VALUE)
                                .addGap(18, 18, 18).addComponent(lastExitLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lastExitField, GroupLayout.DEFAULT_SIZE, 58,
                                        Short.MAX_VALUE)
                                .addGap(18, 18, 18).addComponent(exitDurationLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(exitDurationField, GroupLayout.DEFAULT_SIZE, 58,
                                        Short.MAX_VALUE)
                                .addGap(18, 18, 18).addComponent(tradeDurationLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(tradeDurationField, GroupLayout.DEFAULT_SIZE,
                                        58, Short.MAX_VALUE)
                                .addGap(96, 96, 96)));
        exitsPanelLayout
                .setVerticalGroup(exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(exitsPanelLayout.createSequentialGroup().addGroup(
                                exitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(firstExitField,
                                                GroupLayout.Alignment.TRAILING)
                                        .addComponent(lastExitField, GroupLayout.Alignment.TRAILING)
                                        .addComponent(exitDurationField,
                                                GroupLayout.Alignment.TRAILING)
                                        .addComponent(tradeDurationField,
                                                GroupLayout.Alignment.TRAILING)
                                        .addGroup(GroupLayout.Alignment.TRAILING,
                                                exitsPanelLayout.createSequentialGroup()
                                                        .addGap(6, 6, 6)
                                                        .addGroup(exitsPanelLayout.createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                                .addComponent(firstExitLabel,
                                                                        GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addComponent(lastExitLabel,
                                                                        GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addComponent(exitDurationLabel,
                                                                        GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addComponent(tradeDurationLabel,
                                                                        GroupLayout.Alignment.TRAILING,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE))))
                                .addGap(22, 22, 22)));

        firstExitField.setBackground(colorMintPale);
        firstExitField.setHorizontalAlignment(SwingConstants.RIGHT);
        firstExitField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        lastExitField.setBackground(colorMintPale);
        lastExitField.setHorizontalAlignment(SwingConstants.RIGHT);
        lastExitField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        exitDurationField.setBackground(colorMintPale);
        exitDurationField.setHorizontalAlignment(SwingConstants.RIGHT);
        exitDurationField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        tradeDurationField.setBackground(colorMintPale);
        tradeDurationField.setHorizontalAlignment(SwingConstants.RIGHT);
        tradeDurationField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        // Installing a new layout on this panel adds the new strips and panes through it.
        GroupLayout backTestLayout;
        setLayout(backTestLayout = new GroupLayout(this));
        backTestLayout
                .setHorizontalGroup(backTestLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(backTestLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(backTestLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(exitsPanel, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(backTestLayout.createSequentialGroup()
                                                .addComponent(summaryPane,
                                                        GroupLayout.PREFERRED_SIZE, 180,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addGap(0, 0, 0).addComponent(tradesPane))
                                        .addComponent(backtestPanel, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap()));
        backTestLayout
                .setVerticalGroup(backTestLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(backTestLayout.createSequentialGroup().addContainerGap()
                                .addComponent(exitsPanel, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(backtestPanel, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(backTestLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(tradesPane, GroupLayout.PREFERRED_SIZE, 0,
                                                Short.MAX_VALUE)
                                        .addComponent(summaryPane,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE))
                                .addContainerGap()));

        // The shared tooltip delays are set to the same values again, so calling this method does
        // not change global tooltip timing.
        ToolTipManager.sharedInstance().registerComponent(backtestPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

        ToolTipManager.sharedInstance().registerComponent(exitsPanel);
        ToolTipManager.sharedInstance().setDismissDelay(8000);
        ToolTipManager.sharedInstance().setInitialDelay(60);
        ToolTipManager.sharedInstance().setReshowDelay(40);

    }

    /**
     * Turns the caption orange; the matching reset method below sets it back to black.
     */
    private void highlightFirstExitLabel() {
        firstExitLabel.setForeground(colorOrange);
    }

    /**
     * Resets to an explicit black, not to the look-and-feel default foreground. After one hover
     * cycle the label stays black even if the theme colour differs.
     */
    private void resetFirstExitLabel() {
        firstExitLabel.setForeground(colorBlack);
    }

    /**
     * Same orange highlight, applied to the last-exit caption.
     */
    private void highlightLastExitLabel() {
        lastExitLabel.setForeground(colorOrange);
    }

    private void resetLastExitLabel() {
        lastExitLabel.setForeground(colorBlack);
    }

    /**
     * Highlights the exit-duration caption in orange.
     */
    private void highlightExitDurationLabel() {
        exitDurationLabel.setForeground(colorOrange);
    }

    private void resetExitDurationLabel() {
        exitDurationLabel.setForeground(colorBlack);
    }

    /**
     * Highlights the trade-duration caption in orange.
     */
    private void highlightTradeDurationLabel() {
        tradeDurationLabel.setForeground(colorOrange);
    }

    private void resetTradeDurationLabel() {
        tradeDurationLabel.setForeground(colorBlack);
    }

    /**
     * Highlights the entry-date caption, which sits in the backtesting strip rather than the exits
     * strip.
     */
    private void highlightEntryDateLabel() {
        entryDateLabel.setForeground(colorOrange);
    }

    private void resetEntryDateLabel() {
        entryDateLabel.setForeground(colorBlack);
    }

    /**
     * Highlights the exit-date caption in orange.
     */
    private void highlightExitDateLabel() {
        exitDateLabel.setForeground(colorOrange);
    }

    private void resetExitDateLabel() {
        exitDateLabel.setForeground(colorBlack);
    }

    /**
     * Highlights the total-duration caption in orange.
     */
    private void highlightTotalDurationLabel() {
        totalDurationLabel.setForeground(colorOrange);
    }

    private void resetTotalDurationLabel() {
        totalDurationLabel.setForeground(colorBlack);
    }

    /**
     * Highlights the long-trades caption in orange.
     */
    private void highlightLongTradesLabel() {
        longTradesLabel.setForeground(colorOrange);
    }

    /**
     * Like every reset method here, it writes black directly, so highlight and reset only pair
     * correctly if they are called in that order.
     */
    private void resetLongTradesLabel() {
        longTradesLabel.setForeground(colorBlack);
    }

    // Bascule la mise en évidence de la ligne des trades correspondant à la
    // ligne cliquée (décalée d'une ligne) ; un second clic l'annule.
    private void handleSummarySelection() {
        // A row is already marked: the flag is lowered before that row is refreshed, so it reads
        // false while the old row's update is announced.
        if (BacktestPanel.getSelectedRow() != -1) {
            selectionChanged = false;
            firstTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        }
        // Summary row r maps to trades row r - 1. For example, with nothing marked, clicking
        // summary row 3 sets selectedRow to 2 and refreshes trades row 2. Clicking row 3 again
        // first refreshes row 2 with the flag false, then finds 2 equal to 2 and clears the mark.
        if (selectedRow != (summaryTable.getSelectedRow() - 1)) {
            selectionChanged = true;
            BacktestPanel.selectedRow = (summaryTable.getSelectedRow() - 1);
            // Summary row 0 maps to -1, which means no trades row, so no refresh is fired in that
            // case.
            if (selectedRow != -1) {
                firstTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
            }
        } else {
            // The same row was clicked twice, so the mark is cleared; the old row was already
            // refreshed above.
            selectedRow = -1;
        }
    }

    private void handleTradesSelection() {
        // Guards against use before the table exists; the constructor always assigns it, so this
        // only matters if the method runs earlier.
        if (tradesTable == null) {
            return;
        }
        // The loop counter is AppState.columnIndex, an imported static field, so the loop
        // overwrites that shared value and leaves it equal to baseYearOffset. Every column from 0
        // to baseYearOffset - 1 gets a minimum width of maxRows, so the column model must hold at
        // least baseYearOffset columns.
        for (columnIndex = 0; columnIndex < baseYearOffset; ++columnIndex) {
            tradesTable.getColumnModel().getColumn(columnIndex)
                    .setMinWidth(maxRows);
        }

        // Same first step as the summary handler: the previously marked row is refreshed with the
        // flag lowered.
        if (getSelectedRow() != -1) {
            selectionChanged = false;
            firstTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        }
        // No offset here: the trades table's own selected row index is used. For example, with row
        // 4 marked, a click that leaves row 4 selected clears the mark, while a click on row 6
        // moves the mark to 6 and refreshes it. Unlike the summary handler, the refresh of the new
        // row is not skipped for -1.
        if (selectedRow != tradesTable.getSelectedRow()) {
            selectionChanged = true;
            BacktestPanel.selectedRow = tradesTable.getSelectedRow();
            firstTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        } else {
            // The second click on the same row leaves no row marked, and the flag stays false from
            // the step above.
            selectedRow = -1;
        }
    }

    /**
     * Private getters for the value fields; they are the only accessors, since the fields
     * themselves are private.
     */
    private JTextField getEntryDateField() {
        return entryDateField;
    }

    private JTextField getExitDateField() {
        return exitDateField;
    }

    private JTextField getExitDurationField() {
        return exitDurationField;
    }

    private JTextField getTotalDurationField() {
        return totalDurationField;
    }

    private JTextField getTradeDurationField() {
        return tradeDurationField;
    }

    private JTextField getLongTradesField() {
        return longTradesField;
    }

    private JTextField getFirstExitField() {
        return firstExitField;
    }

    private JTextField getLastExitField() {
        return lastExitField;
    }

    /**
     * Returns the current trades table, which initComponents would replace with a new instance.
     */
    private JTable getTradesTable() {
        return tradesTable;
    }

    /**
     * Returns the current summary table; like the trades table, the package-private field can also
     * be read directly.
     */
    private JTable getSummaryTable() {
        return summaryTable;
    }

}
