/*
 * Shows the trades of the loaded analysis in a table whose model reads
 * BacktestAnalysisLoader.chartModel on every call, column by column, without copying it. The cell
 * renderer reads each cell's color from the same column-major array, so the table's view column
 * index must stay equal to its model column index. With no chartModel loaded, the table has no
 * rows and no columns.
 */
package gen.jpanel.portefeuille;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import gen.back.BacktestAnalysisLoader;
import gen.jpanel.table.render.FirstHeaderRenderer;

/**
 * Onglet Trades de la fenêtre des résultats : le tableau des trades lu dans le fichier d'analyse
 * (BacktestAnalysisLoader.chartModel).
 */
public class JPanelPortifOngletTradesGrid extends JPanel {

    private JTable tradesTable;

    public JPanelPortifOngletTradesGrid() {
        tradesTable = new JTable(new TradesTableModel());
        tradesTable.setBackground(BacktestAnalysisLoader.colorBeige);
        // Columns keep their own widths and the scroll pane scrolls sideways instead of squeezing
        // them.
        tradesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Applies to every column, because the model reports String.class for all of them.
        tradesTable.setDefaultRenderer(String.class, new TradesCellRenderer());
        tradesTable.setShowHorizontalLines(false);
        tradesTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
        tradesTable.getTableHeader().setDefaultRenderer(new FirstHeaderRenderer());
        // Kept off because the renderer uses the view column to look up colors in chartModel.rows;
        // moved columns would take another column's colors.
        tradesTable.getTableHeader().setReorderingAllowed(false);
        JScrollPane tradesScrollPane = new JScrollPane(tradesTable);
        tradesScrollPane.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
        setLayout(new BorderLayout());
        add(tradesScrollPane, BorderLayout.CENTER);
    }

    public final JTable getTradesTable() {
        return tradesTable;
    }

    /**
     * Une colonne par en-tête de la grille et une ligne par trade lu.
     */
    private static class TradesTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            // The data is stored as rows[column][row], so the number of trades is the length of
            // the first column; for example, rows[0].length of 40 gives 40 rows.
            return BacktestAnalysisLoader.chartModel == null ? 0 : BacktestAnalysisLoader.chartModel.rows[0].length;
        }

        @Override
        public int getColumnCount() {
            return BacktestAnalysisLoader.chartModel == null ? 0 : BacktestAnalysisLoader.chartModel.headers.length;
        }

        @Override
        public String getColumnName(int column) {
            return BacktestAnalysisLoader.chartModel.headers[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return String.class;
        }

        @Override
        public Object getValueAt(int row, int column) {
            // Column first, then row, matching how chartModel stores its cells.
            return BacktestAnalysisLoader.chartModel.rows[column][row].text;
        }
    }

    /**
     * Texte dans la couleur lue dans le fichier d'analyse, sur fond menthe ; les valeurs sont
     * alignées à droite à partir de la troisième colonne.
     */
    private static class TradesCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            setText(value == null ? "" : value.toString());
            setFont(table.getFont());
            // Columns 0 and 1 are left-aligned; every column from index 2 on is right-aligned.
            setHorizontalAlignment(column < 2 ? SwingConstants.LEFT : SwingConstants.RIGHT);
            setForeground(BacktestAnalysisLoader.chartModel.rows[column][row].color);
            // The background is always mint, whether or not the row is selected.
            setBackground(BacktestAnalysisLoader.colorMintPale);
            return this;
        }
    }
}
