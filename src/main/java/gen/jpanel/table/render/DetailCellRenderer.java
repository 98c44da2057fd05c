package gen.jpanel.table.render;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cellules du tableau des libellés d'un onglet de résultats : le nom de chaque ligne du tableau
 * des valeurs, en noir sur le fond beige du panneau.
 */
public class DetailCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setFont(table.getFont());
        setForeground(gen.back.BacktestAnalysisLoader.colorBlack);
        setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        return this;
    }
}
