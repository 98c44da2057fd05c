package gen.jpanel.table.portfolio.gain;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import gen.back.BacktestAnalysisLoader;
import gen.jpanel.portefeuille.JPanelPortifOngletGainGrid;

/**
 * Cellules du tableau des valeurs de l'onglet Gain : texte à droite dans la couleur lue dans le
 * fichier d'analyse. La ligne choisie par un clic sur l'un des deux tableaux
 * (JPanelPortifOngletGainGrid.getSelectedRow), tant que
 * JPanelPortifOngletGainGrid.getSelectionFlag est vrai, est surlignée.
 */
public class MainCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setFont(table.getFont());
        setHorizontalAlignment(SwingConstants.RIGHT);
        setForeground(((MainTableModel) table.getModel()).getColorAt(row, column));
        if (row == JPanelPortifOngletGainGrid.getSelectedRow() && JPanelPortifOngletGainGrid.getSelectionFlag()) {
            setBackground(BacktestAnalysisLoader.colorSkyBlue);
        } else {
            setBackground(BacktestAnalysisLoader.colorMintPale);
        }
        return this;
    }
}
