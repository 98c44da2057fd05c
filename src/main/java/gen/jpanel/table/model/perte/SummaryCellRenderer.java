package gen.jpanel.table.model.perte;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import gen.back.BacktestAnalysisLoader;
import gen.jpanel.portefeuille.JPanelPortifOngletPerteGrid;

/**
 * Cellules du tableau des valeurs de l'onglet Perte : texte à droite dans la couleur lue dans le
 * fichier d'analyse. La ligne choisie par un clic sur l'un des deux tableaux
 * (JPanelPortifOngletPerteGrid.getSelectedRow), tant que
 * JPanelPortifOngletPerteGrid.getSelectionFlag est vrai, est surlignée.
 */
public class SummaryCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setFont(table.getFont());
        setHorizontalAlignment(SwingConstants.RIGHT);
        setForeground(((SummaryTableModel) table.getModel()).getColorAt(row, column));
        if (row == JPanelPortifOngletPerteGrid.getSelectedRow() && JPanelPortifOngletPerteGrid.getSelectionFlag()) {
            setBackground(BacktestAnalysisLoader.colorSkyBlue);
        } else {
            setBackground(BacktestAnalysisLoader.colorMintPale);
        }
        return this;
    }
}
