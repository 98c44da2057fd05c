package gen.jpanel.table.view.profit;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import gen.back.BacktestAnalysisLoader;

/**
 * Tableau des valeurs de l'onglet Profit, lu dans BacktestAnalysisLoader.parametersModel
 * (SideRowGridLoader) : une colonne par période de la feuille de synthèse (titrée par son
 * libellé) et une ligne par grandeur, dans l'ordre des emplacements de la grille (Profit,
 * %Profit, %Rendement, %ProfitInvest, FacteurProfit, %ProfitTrade). Vide tant qu'aucun fichier
 * d'analyse n'est chargé.
 */
public class FirstTableModel extends AbstractTableModel {

    private static final int ROW_COUNT = 6;

    @Override
    public int getRowCount() {
        return BacktestAnalysisLoader.parametersModel == null ? 0 : ROW_COUNT;
    }

    @Override
    public int getColumnCount() {
        return BacktestAnalysisLoader.parametersModel == null ? 0 : BacktestAnalysisLoader.parametersModel.rowLabels.length;
    }

    @Override
    public String getColumnName(int column) {
        return BacktestAnalysisLoader.parametersModel.rowLabels[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return BacktestAnalysisLoader.parametersModel.cells[column][row].text;
    }

    /**
     * Couleur de la cellule dans le fichier d'analyse (rouge ou bleu-vert).
     */
    public Color getColorAt(int row, int column) {
        return BacktestAnalysisLoader.parametersModel.cells[column][row].color;
    }
}
