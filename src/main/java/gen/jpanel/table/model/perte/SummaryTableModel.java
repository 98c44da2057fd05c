package gen.jpanel.table.model.perte;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import gen.back.BacktestAnalysisLoader;

/**
 * Tableau des valeurs de l'onglet Perte, lu dans BacktestAnalysisLoader.frequencyModel
 * (RowGridLoader) : une colonne par période de la feuille de synthèse (titrée par son libellé) et
 * une ligne par grandeur, dans l'ordre des emplacements de la grille (Perte, Frais, %Perte,
 * %Frais, PerteTrade, FraisTrade, %20Perte, SuivPerte, PerteMax, %PerteMax). Vide tant qu'aucun
 * fichier d'analyse n'est chargé.
 */
public class SummaryTableModel extends AbstractTableModel {

    private static final int ROW_COUNT = 10;

    @Override
    public int getRowCount() {
        return BacktestAnalysisLoader.frequencyModel == null ? 0 : ROW_COUNT;
    }

    @Override
    public int getColumnCount() {
        return BacktestAnalysisLoader.frequencyModel == null ? 0 : BacktestAnalysisLoader.frequencyModel.rowLabels.length;
    }

    @Override
    public String getColumnName(int column) {
        return BacktestAnalysisLoader.frequencyModel.rowLabels[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return BacktestAnalysisLoader.frequencyModel.cells[column][row].text;
    }

    /**
     * Couleur de la cellule dans le fichier d'analyse (rouge ou bleu-vert).
     */
    public Color getColorAt(int row, int column) {
        return BacktestAnalysisLoader.frequencyModel.cells[column][row].color;
    }
}
