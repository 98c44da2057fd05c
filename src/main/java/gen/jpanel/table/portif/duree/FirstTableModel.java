package gen.jpanel.table.portif.duree;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import gen.back.BacktestAnalysisLoader;

/**
 * Tableau des valeurs de l'onglet Durée, lu dans BacktestAnalysisLoader.performanceModel : une
 * colonne par période de la feuille de synthèse (titrée par son libellé) et une ligne par
 * grandeur, dans l'ordre des emplacements de la grille (SortieDeb, SortieFin, DuréeSortie,
 * DateEntrée, DateSortie, DuréeTotale, %20Durée, DuréeTrade). Vide tant qu'aucun fichier
 * d'analyse n'est chargé.
 */
public class FirstTableModel extends AbstractTableModel {

    private static final int ROW_COUNT = 8;

    @Override
    public int getRowCount() {
        return BacktestAnalysisLoader.performanceModel == null ? 0 : ROW_COUNT;
    }

    @Override
    public int getColumnCount() {
        return BacktestAnalysisLoader.performanceModel == null ? 0 : BacktestAnalysisLoader.performanceModel.labels.length;
    }

    @Override
    public String getColumnName(int column) {
        return BacktestAnalysisLoader.performanceModel.labels[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return BacktestAnalysisLoader.performanceModel.cells[column][row].text;
    }

    /**
     * Couleur de la cellule dans le fichier d'analyse (rouge ou bleu-vert).
     */
    public Color getColorAt(int row, int column) {
        return BacktestAnalysisLoader.performanceModel.cells[column][row].color;
    }
}
