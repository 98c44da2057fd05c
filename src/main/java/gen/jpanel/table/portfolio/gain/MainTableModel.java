package gen.jpanel.table.portfolio.gain;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import gen.back.BacktestAnalysisLoader;

/**
 * Tableau des valeurs de l'onglet Gain, lu dans BacktestAnalysisLoader.volumeModel
 * (PositionGridReader) : une colonne par période de la feuille de synthèse (titrée par son
 * libellé) et une ligne par grandeur, dans l'ordre des emplacements de la grille (Gain, %Gain,
 * %20Gain, GainTrade, SuivGain, GainMax, %GainMax). Vide tant qu'aucun fichier d'analyse n'est
 * chargé.
 */
public class MainTableModel extends AbstractTableModel {

    private static final int ROW_COUNT = 7;

    @Override
    public int getRowCount() {
        return BacktestAnalysisLoader.volumeModel == null ? 0 : ROW_COUNT;
    }

    @Override
    public int getColumnCount() {
        return BacktestAnalysisLoader.volumeModel == null ? 0 : BacktestAnalysisLoader.volumeModel.labels.length;
    }

    @Override
    public String getColumnName(int column) {
        return BacktestAnalysisLoader.volumeModel.labels[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return BacktestAnalysisLoader.volumeModel.cells[column][row].text;
    }

    /**
     * Couleur de la cellule dans le fichier d'analyse (rouge ou bleu-vert).
     */
    public Color getColorAt(int row, int column) {
        return BacktestAnalysisLoader.volumeModel.cells[column][row].color;
    }
}
