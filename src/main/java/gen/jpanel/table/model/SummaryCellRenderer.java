package gen.jpanel.table.model;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import gen.back.BacktestAnalysisLoader;
import gen.jpanel.synthese.JPanelSyntheseGrid;

/**
 * Cellules du tableau des valeurs de l'onglet Synthèse : texte à droite dans la couleur lue dans
 * le fichier d'analyse. La ligne choisie par un clic sur l'un des deux tableaux
 * (JPanelSyntheseGrid.getSelectedIndex), tant que JPanelSyntheseGrid.getSelectionFlag est vrai,
 * est surlignée.
 */
public class SummaryCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setFont(table.getFont());
        setHorizontalAlignment(SwingConstants.RIGHT);
        setForeground(((SummaryTableModel) table.getModel()).getColorAt(row, column));
        if (row == JPanelSyntheseGrid.getSelectedIndex() && JPanelSyntheseGrid.getSelectionFlag()) {
            setBackground(BacktestAnalysisLoader.colorSkyBlue);
        } else {
            setBackground(BacktestAnalysisLoader.colorMintPale);
        }
        return this;
    }
}
