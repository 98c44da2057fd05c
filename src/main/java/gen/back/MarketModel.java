package gen.back;

import gen.back.model.BacktestResults;
import gen.config.Constant;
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
            this.openValue = BacktestAnalysisLoader.readLabelledCell("SortieDeb", "", Constant.colOffsetPt);
            this.closeValue = BacktestAnalysisLoader.readLabelledCell("SortieFin", "", Constant.colOffsetPt);
            this.highValue = BacktestAnalysisLoader.readLabelledCell("DuréeSortie", "", Constant.colOffsetPt);
            this.lowValue = BacktestAnalysisLoader.readLabelledCell("DateEntrée", "", Constant.colOffsetPt);
            this.volumeValue = BacktestAnalysisLoader.readLabelledCell("DateSortie", "", Constant.colOffsetPt);
            this.spreadValue = BacktestAnalysisLoader.readLabelledCell("DuréeTotale", "", Constant.colOffsetPt);
            this.rangeValue = BacktestAnalysisLoader.readLabelledCell("%20Durée", "%", Constant.colOffsetPt);
            this.averageValue = BacktestAnalysisLoader.readLabelledCell("DuréeTrade", "", Constant.colOffsetPt);
        } catch (Exception exception) {
            exception.printStackTrace();
            BacktestAnalysisLoader.fileValid = false;
            BacktestExporter.createMessageDialog(BackCall.getResultGrid(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", 0);
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
        }
    }
}
