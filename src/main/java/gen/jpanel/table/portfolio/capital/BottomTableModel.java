package gen.jpanel.table.portfolio.capital;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

import gen.back.BacktestAnalysisLoader;

/**
 * Tableau des valeurs de l'onglet Capital, lu dans BacktestAnalysisLoader.riskModel : une colonne
 * par période de la feuille de synthèse (titrée par son libellé) et une ligne par grandeur, dans
 * l'ordre des emplacements de la grille (CapitalDeb, CapitalFin, %LiquideInvest, Portefeuille,
 * %Invest, TailleDeb, TailleFin, MoyTrade, %MoyTrade). Vide tant qu'aucun fichier d'analyse n'est
 * chargé.
 */
public class BottomTableModel extends AbstractTableModel {

    private static final int ROW_COUNT = 9;

    @Override
    public int getRowCount() {
        return BacktestAnalysisLoader.riskModel == null ? 0 : ROW_COUNT;
    }

    @Override
    public int getColumnCount() {
        return BacktestAnalysisLoader.riskModel == null ? 0 : BacktestAnalysisLoader.riskModel.labels.length;
    }

    @Override
    public String getColumnName(int column) {
        return BacktestAnalysisLoader.riskModel.labels[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return BacktestAnalysisLoader.riskModel.cells[column][row].text;
    }

    /**
     * Couleur de la cellule dans le fichier d'analyse (rouge ou bleu-vert).
     */
    public Color getColorAt(int row, int column) {
        return BacktestAnalysisLoader.riskModel.cells[column][row].color;
    }
}
