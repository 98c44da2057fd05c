/*
 * Reads twelve single summary cells, each at first getCell argument 4 and an offset from
 * AppState.colJ, into public BacktestResults fields of formatted text and color. The cell at colJ
 * + 34 gets its suffix by comparing the parsed BacktestAnalysisLoader.fileVersion with v1.1.0; all
 * the others use fixed suffixes. It shares the static currentCell and summarySheet with the other
 * loaders. A failed read is reported by clearing fileValid, showing an error dialog and resetting
 * the grid cursor.
 */
package gen.back;

import gen.back.model.BacktestResults;
import gen.app.AppState;
import gen.report.BacktestParamFile;
import gen.jihm.JIhmResulGrid;

/**
 * Chargement des cellules selon la version du fichier.
 */
public final class VersionedCellLoader {

    /**
     * Reads single cells with 4 as the first getCell argument. One of them is formatted according
     * to BacktestAnalysisLoader.fileVersion.
     */
    private BacktestAnalysisLoader state;

    /**
     * Fields are assigned in declaration order, but their offsets jump: +30, +31, +33 and +34,
     * back to +20 and +21, then +43, +44, +36, +50, +46 and +48.
     */
    public BacktestResults code;
    public BacktestResults label;
    public BacktestResults percentC;
    public BacktestResults versionedValue;
    public BacktestResults percentE;
    public BacktestResults percentF;
    public BacktestResults percentG;
    public BacktestResults percentH;
    public BacktestResults percentI;
    public BacktestResults amountJ;
    public BacktestResults amountK;
    public BacktestResults percentL;

    /**
     * Constructeur : charge les données.
     */
    public VersionedCellLoader(BacktestAnalysisLoader obj) {

        this.state = obj;

        try {

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 30);
            this.code = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 31);
            this.label = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 33);
            this.percentC = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            // The cell is fetched before the version test, so both branches format the same
            // currentCell. Only the suffix differs; the color is the same either way.
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 34);

            // Files whose parsed version is below v1.1.0 format this cell with "%". Files at
            // v1.1.0 or later pass an empty string; an equal version takes the else branch.
            // BacktestAnalysisLoader.fileVersion must be set before construction.
            if (BacktestParamFile.parseVersion(BacktestAnalysisLoader.fileVersion) < BacktestParamFile.parseVersion("v1.1.0")) {
                // If parseVersion throws, control goes to the catch below, and versionedValue and
                // every field after it stay null.
                this.versionedValue = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            } else {
                this.versionedValue = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            }

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 20);
            // percentE and percentF read +20 and +21, the offsets SummaryCellLoader skips between
            // +18 and +22.
            this.percentE = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 21);
            this.percentF = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 43);
            this.percentG = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 44);
            this.percentH = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 36);
            this.percentI = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 50);
            // amountJ at +50 and amountK at +46 pass an empty suffix, while the fields read around
            // them at +43, +44, +36 and +48 pass "%".
            this.amountJ = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 46);
            this.amountK = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 48);
            this.percentL = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

        } catch (Exception exception) {
            // Fields set before the failure keep their values. A failure at the +34 read or in the
            // version test leaves only code, label and percentC set.
            exception.printStackTrace();
            BacktestAnalysisLoader.fileValid = false;
            // The same fixed message as in the other loaders; the exception detail goes only to
            // the printed stack trace.
            BacktestExporter.createMessageDialog(BackCall.getResultGrid(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", 0);
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
        }

    }
}
