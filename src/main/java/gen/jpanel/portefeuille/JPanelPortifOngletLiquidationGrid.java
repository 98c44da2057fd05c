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
 * Onglet Liquidation de la fenêtre des résultats : le tableau des lignes du portefeuille lu dans
 * la feuille de marché (BacktestAnalysisLoader.extraModel), suivies des lignes "Capital liquide",
 * "Portefeuille" et "TOTAL".
 */
public class JPanelPortifOngletLiquidationGrid extends JPanel {

    private JTable liquidationTable;

    public JPanelPortifOngletLiquidationGrid() {
        liquidationTable = new JTable(new LiquidationTableModel());
        liquidationTable.setBackground(BacktestAnalysisLoader.colorBeige);
        liquidationTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        liquidationTable.setDefaultRenderer(String.class, new LiquidationCellRenderer());
        liquidationTable.setShowHorizontalLines(false);
        liquidationTable.setGridColor(BacktestAnalysisLoader.colorSkyBlue);
        liquidationTable.getTableHeader().setDefaultRenderer(new FirstHeaderRenderer());
        liquidationTable.getTableHeader().setReorderingAllowed(false);
        JScrollPane liquidationScrollPane = new JScrollPane(liquidationTable);
        liquidationScrollPane.getViewport().setBackground(BacktestAnalysisLoader.colorBeige);
        setLayout(new BorderLayout());
        add(liquidationScrollPane, BorderLayout.CENTER);
    }

    public final JTable getLiquidationTable() {
        return liquidationTable;
    }

    /**
     * Une colonne par en-tête de la grille (Code, Libellé, Cours, NbTitre, Ligne, %Expo, puis des
     * colonnes vides) et une ligne par ligne lue, soit BacktestAnalysisLoader.tradeCount lignes.
     */
    private static class LiquidationTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return BacktestAnalysisLoader.extraModel == null ? 0 : BacktestAnalysisLoader.tradeCount;
        }

        @Override
        public int getColumnCount() {
            return BacktestAnalysisLoader.extraModel == null ? 0 : BacktestAnalysisLoader.extraModel.headers.length;
        }

        @Override
        public String getColumnName(int column) {
            return BacktestAnalysisLoader.extraModel.headers[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return String.class;
        }

        @Override
        public Object getValueAt(int row, int column) {
            return BacktestAnalysisLoader.extraModel.rows[column][row].text;
        }
    }

    /**
     * Texte dans la couleur lue dans le fichier d'analyse, sur fond menthe ; les valeurs sont
     * alignées à droite à partir de la colonne Cours.
     */
    private static class LiquidationCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            setText(value == null ? "" : value.toString());
            setFont(table.getFont());
            setHorizontalAlignment(column < 2 ? SwingConstants.LEFT : SwingConstants.RIGHT);
            setForeground(BacktestAnalysisLoader.extraModel.rows[column][row].color);
            setBackground(BacktestAnalysisLoader.colorMintPale);
            return this;
        }
    }
}
