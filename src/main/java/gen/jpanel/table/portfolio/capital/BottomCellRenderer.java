package gen.jpanel.table.portfolio.capital;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import gen.back.BacktestAnalysisLoader;
import gen.jpanel.portefeuille.JPanelPortifOngletCapitalGrid;

/**
 * Cellules du tableau des valeurs de l'onglet Capital : texte à droite dans la couleur lue dans
 * le fichier d'analyse. La ligne choisie par un clic sur l'un des deux tableaux
 * (JPanelPortifOngletCapitalGrid.getSelectedRow), tant que
 * JPanelPortifOngletCapitalGrid.isSelectionChanged est vrai, est surlignée.
 */
public class BottomCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setFont(table.getFont());
        setHorizontalAlignment(SwingConstants.RIGHT);
        setForeground(((BottomTableModel) table.getModel()).getColorAt(row, column));
        if (row == JPanelPortifOngletCapitalGrid.getSelectedRow() && JPanelPortifOngletCapitalGrid.isSelectionChanged()) {
            setBackground(BacktestAnalysisLoader.colorSkyBlue);
        } else {
            setBackground(BacktestAnalysisLoader.colorMintPale);
        }
        return this;
    }
}
