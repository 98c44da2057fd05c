package gen.jpanel.table.view.profit;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import gen.back.BacktestAnalysisLoader;
import gen.jpanel.portefeuille.JPanelPortifOngletProfitGrid;

/**
 * Cellules du tableau des valeurs de l'onglet Profit : texte à droite dans la couleur lue dans le
 * fichier d'analyse. La ligne choisie par un clic sur l'un des deux tableaux
 * (JPanelPortifOngletProfitGrid.getSelectedRow), tant que
 * JPanelPortifOngletProfitGrid.getSelectionChanged est vrai, est surlignée.
 */
public class StringCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setFont(table.getFont());
        setHorizontalAlignment(SwingConstants.RIGHT);
        setForeground(((FirstTableModel) table.getModel()).getColorAt(row, column));
        if (row == JPanelPortifOngletProfitGrid.getSelectedRow() && JPanelPortifOngletProfitGrid.getSelectionChanged()) {
            setBackground(BacktestAnalysisLoader.colorSkyBlue);
        } else {
            setBackground(BacktestAnalysisLoader.colorMintPale);
        }
        return this;
    }
}
