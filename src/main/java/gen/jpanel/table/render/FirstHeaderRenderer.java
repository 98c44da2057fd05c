package gen.jpanel.table.render;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import gen.back.BacktestAnalysisLoader;

/**
 * En-tête du tableau des valeurs d'un onglet de résultats : une colonne par période, titrée par le
 * libellé de la période lu dans le fichier d'analyse.
 */
public class FirstHeaderRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setFont(table.getFont().deriveFont(Font.BOLD));
        setForeground(BacktestAnalysisLoader.colorGrey70);
        setBackground(BacktestAnalysisLoader.colorSkyBlue);
        setBorder(BorderFactory.createRaisedBevelBorder());
        return this;
    }
}
