package gen.back;

import gen.back.model.BacktestResults;
import gen.app.AppState;
import gen.jihm.JIhmResulGrid;

/**
 * Lecture des valeurs de capital de la synthèse (onglet Capital des résultats).
 */
public final class SummaryReader {

    private BacktestAnalysisLoader state;

    public BacktestResults valueRow40, valueRow41, valueRow42, valueRow43, valueRow44, valueRow45, valueRow46, valueRow62, valueRow63;

    /**
     * Constructeur : charge les données.
     */
    public SummaryReader(BacktestAnalysisLoader obj) {

        this.state = obj;

        // Same failure handling as the other loaders: fileValid becomes false, the user is told
        // and the cursor is reset.
        try {
            // Each field is the value of the Backtesting row with the label written by
            // BacktestSheetWriter.writeStatsHeaders, in the order of the capital panel.
            this.valueRow40 = BacktestAnalysisLoader.readLabelledCell("Capital", "", AppState.colK);
            this.valueRow41 = BacktestAnalysisLoader.readLabelledCell("CapitalDeb", "", AppState.colK);
            this.valueRow42 = BacktestAnalysisLoader.readLabelledCell("CapitalFin", "", AppState.colK);
            this.valueRow43 = BacktestAnalysisLoader.readLabelledCell("%LiquideInvest", "%", AppState.colK);
            this.valueRow44 = BacktestAnalysisLoader.readLabelledCell("Portefeuille", "", AppState.colK);
            this.valueRow45 = BacktestAnalysisLoader.readLabelledCell("%Invest", "%", AppState.colK);
            this.valueRow46 = BacktestAnalysisLoader.readLabelledCell("TailleMax", "", AppState.colK);
            this.valueRow62 = BacktestAnalysisLoader.readLabelledCell("MoyTrade", "", AppState.colK);
            this.valueRow63 = BacktestAnalysisLoader.readLabelledCell("%MoyTrade", "%", AppState.colK);
        } catch (Exception exception) {
            exception.printStackTrace();
            BacktestAnalysisLoader.fileValid = false;
            BacktestExporter.createMessageDialog(BackCall.getResultGrid(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", 0);
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
        }
    }
}
