package gen.back;

import gen.back.model.BacktestResults;
import gen.app.AppState;
import gen.jihm.JIhmResulGrid;

/**
 * Tableau par période de l'onglet Synthèse des résultats : Profit, %Profit, FacteurProfit, %Rendement, %Invest, %LiquideInvest, NbGain.
 */
public final class TradeRecapModel {

    private BacktestAnalysisLoader state;

    /** Label of each period, one column of the table per period. */
    public String[] labels;
    /** Cells [period][row], rows in the order of the panel. */
    public BacktestResults[][] cells;

    /**
     * Constructeur : charge les données.
     */
    public TradeRecapModel(BacktestAnalysisLoader obj) {

        this.state = obj;

        // Same failure handling as the other loaders: fileValid becomes false, the user is told
        // and the cursor is reset.
        try {
            this.labels = BacktestAnalysisLoader.readPeriodLabels();
            this.cells = BacktestAnalysisLoader.readPeriodRows(new String[] { "Profit", "%Profit", "FacteurProfit", "%Rendement", "%Invest", "%LiquideInvest", "NbGain" },
                    new String[] { "", "%", "", "%", "%", "%", "" });
        } catch (Exception exception) {
            exception.printStackTrace();
            BacktestAnalysisLoader.fileValid = false;
            BacktestExporter.createMessageDialog(BackCall.getResultGrid(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", 0);
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
        }
    }
}
