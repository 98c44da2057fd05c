package gen.jpanel.table.trade.nbtrade;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import gen.back.BacktestAnalysisLoader;

/**
 * Tableau des valeurs de l'onglet NbTrade, lu dans BacktestAnalysisLoader.indicatorsModel
 * (DetailGridReader) : une colonne par période de la feuille de synthèse (titrée par son libellé)
 * et une ligne par grandeur, dans l'ordre des emplacements de la grille (NbEntrée, NbSortie,
 * NbGain, NbPerte, NbProfitRef). Vide tant qu'aucun fichier d'analyse n'est chargé.
 */
public class TradeTableModel extends AbstractTableModel {

    private static final int ROW_COUNT = 5;

    @Override
    public int getRowCount() {
        return BacktestAnalysisLoader.indicatorsModel == null ? 0 : ROW_COUNT;
    }

    @Override
    public int getColumnCount() {
        return BacktestAnalysisLoader.indicatorsModel == null ? 0 : BacktestAnalysisLoader.indicatorsModel.labels.length;
    }

    @Override
    public String getColumnName(int column) {
        return BacktestAnalysisLoader.indicatorsModel.labels[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return BacktestAnalysisLoader.indicatorsModel.cells[column][row].text;
    }

    /**
     * Couleur de la cellule dans le fichier d'analyse (rouge ou bleu-vert).
     */
    public Color getColorAt(int row, int column) {
        return BacktestAnalysisLoader.indicatorsModel.cells[column][row].color;
    }
}
