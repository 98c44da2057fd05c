package gen.jpanel.table.render;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * En-tête du tableau des libellés d'un onglet de résultats, sur le fond beige du panneau.
 */
public class SecondHeaderRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setFont(table.getFont());
        setForeground(gen.back.BacktestAnalysisLoader.colorGrey70);
        setBackground(gen.back.BacktestAnalysisLoader.colorBeige);
        setBorder(null);
        return this;
    }
}
