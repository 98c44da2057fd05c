/*
 * Reads eight single summary cells, each at first getCell argument 4 and an offset from
 * AppState.colJ, into public BacktestResults fields of formatted text and color. Six are formatted
 * with a "%" suffix, and two, code and amountG, with an empty one. Like the other loaders it works
 * only through BacktestAnalysisLoader statics. On a failed read it clears fileValid, shows an
 * error dialog and resets the grid cursor.
 */
package gen.back;

import gen.back.model.BacktestResults;
import gen.app.AppState;
import gen.jihm.JIhmResulGrid;

/**
 * Chargement des cellules récapitulatives.
 */
public final class SummaryCellLoader {

    /**
     * Reads single cells with 4 as the first getCell argument, at offsets from
     * AppState.colJ.
     */
    private BacktestAnalysisLoader state;

    /**
     * Offsets +13 to +18 continue from the header cells, which end at +12; +22 and +41 follow.
     */
    public BacktestResults code;
    public BacktestResults percentB;
    public BacktestResults percentC;
    public BacktestResults percentD;
    public BacktestResults percentE;
    public BacktestResults percentF;
    public BacktestResults amountG;
    public BacktestResults percentH;

    /**
     * Constructeur : charge les données.
     */
    public SummaryCellLoader(BacktestAnalysisLoader obj) {

        this.state = obj;

        try {

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 13);
            this.code = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 14);
            this.percentB = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 15);
            this.percentC = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 17);
            this.percentD = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 18);
            this.percentE = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            // percentF is read at +16, between percentC at +15 and percentD at +17, so the letters
            // do not follow column order.
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 16);
            this.percentF = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 22);
            // Offsets +19 to +21 are skipped before this read at +22; VersionedCellLoader reads
            // +20 and +21.
            this.amountG = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 41);
            this.percentH = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

        } catch (Exception exception) {
            // Fields assigned before the failing read keep their values and the rest stay null, so
            // fileValid must be checked before these fields are used.
            exception.printStackTrace();
            BacktestAnalysisLoader.fileValid = false;
            BacktestExporter.createMessageDialog(BackCall.getResultGrid(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", 0);
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
        }

    }
}
