package gen.back;

import gen.back.model.BacktestResults;
import gen.app.AppState;
import gen.jihm.JIhmResulGrid;

/**
 * Lecture des durées de la synthèse (onglet Durée des résultats).
 */
public final class MarketModel {

    private BacktestAnalysisLoader state;

    public BacktestResults openValue, closeValue, highValue, lowValue, volumeValue, spreadValue, rangeValue, averageValue;

    /**
     * Constructeur : charge les données.
     */
    public MarketModel(BacktestAnalysisLoader obj) {

        this.state = obj;

        // Same failure handling as the other loaders: fileValid becomes false, the user is told
        // and the cursor is reset.
        try {
            // Each field is the value of the Backtesting row with the label written by
            // BacktestSheetWriter.writeStatsHeaders, in the order of the duration panel.
            this.openValue = BacktestAnalysisLoader.readLabelledCell("SortieDeb", "", AppState.colK);
            this.closeValue = BacktestAnalysisLoader.readLabelledCell("SortieFin", "", AppState.colK);
            this.highValue = BacktestAnalysisLoader.readLabelledCell("DuréeSortie", "", AppState.colK);
            this.lowValue = BacktestAnalysisLoader.readLabelledCell("DateEntrée", "", AppState.colK);
            this.volumeValue = BacktestAnalysisLoader.readLabelledCell("DateSortie", "", AppState.colK);
            this.spreadValue = BacktestAnalysisLoader.readLabelledCell("DuréeTotale", "", AppState.colK);
            this.rangeValue = BacktestAnalysisLoader.readLabelledCell("%20Durée", "%", AppState.colK);
            this.averageValue = BacktestAnalysisLoader.readLabelledCell("DuréeTrade", "", AppState.colK);
        } catch (Exception exception) {
            exception.printStackTrace();
            BacktestAnalysisLoader.fileValid = false;
            BacktestExporter.createMessageDialog(BackCall.getResultGrid(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", 0);
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
        }
    }
}
