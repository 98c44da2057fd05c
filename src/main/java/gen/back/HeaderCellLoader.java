/*
 * Copies nineteen single cells of the summary sheet into public BacktestResults fields. Each field
 * holds the text from BacktestAnalysisLoader.formatAmount and the color from
 * BacktestAnalysisLoader.cellColor. All the reading happens in the constructor, so the sheet is
 * re-read only by building a new instance. Reads go through the static summarySheet and the shared
 * static currentCell, so BacktestAnalysisLoader and AppState.colJ must be set up before
 * construction. A failed read inside the try is reported by clearing the static fileValid flag,
 * showing a dialog and resetting the grid cursor, not by throwing to the caller.
 */
package gen.back;

import gen.back.model.BacktestResults;
import gen.app.AppState;
import gen.jihm.JIhmResulGrid;

/**
 * Chargement des cellules d'en-tête.
 */
public final class HeaderCellLoader {

    /**
     * All values come from the static BacktestAnalysisLoader.summarySheet, which has to be open before this
     * constructor runs. Results are published through the public fields.
     */
    private BacktestAnalysisLoader state;

    /**
     * Each field holds the formatted text and the color of one cell. Every cell is read with 4 as
     * the first getCell argument, at an offset from AppState.colJ.
     */
    public BacktestResults itemLabel;
    /**
     * Read at colJ + 1, straight after itemLabel. The next field jumps to colJ + 9, so no field in
     * this class reads offsets +2 to +8.
     */
    public BacktestResults itemUnit;
    public BacktestResults altLabel;
    public BacktestResults altUnit;
    /**
     * pairLabel and pairValue at +11 and +12 end the low group of offsets. SummaryCellLoader goes
     * on from colJ + 13 with the same first argument 4.
     */
    public BacktestResults pairLabel;
    public BacktestResults pairValue;
    /**
     * The thirteen rate fields cover offsets +51 to +63 with no gap, but not in letter order:
     * rateA is +51, rateG +52 and rateM +53, then rateB to rateF run +54 to +58 and rateH to rateL
     * run +59 to +63. Use the getCell line, not the letter, to match a field to its column.
     */
    public BacktestResults rateA;
    public BacktestResults rateB;
    public BacktestResults rateC;
    public BacktestResults rateD;
    public BacktestResults rateE;
    public BacktestResults rateF;
    public BacktestResults rateG;
    public BacktestResults rateH;
    public BacktestResults rateI;
    public BacktestResults rateJ;
    public BacktestResults rateK;
    public BacktestResults rateL;
    public BacktestResults rateM;

    /**
     * Constructeur : charge les données.
     */
    public HeaderCellLoader(BacktestAnalysisLoader obj) {

        // The reference is stored, but every read below uses only static members of
        // BacktestAnalysisLoader, so the instance passed in does not choose which sheet is read.
        this.state = obj;

        // Any exception thrown by a read stops the sequence there. Fields read before it keep
        // their values, the rest stay null, and BacktestAnalysisLoader.fileValid becomes false. Callers must
        // check that flag before using the fields.
        try {

            // BacktestAnalysisLoader.currentCell is a shared static that every read overwrites, so each
            // formatAmount and cellColor pair must come straight after its own getCell.
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ);
            // formatAmount gets an empty suffix here and for every other field in this class; no
            // header cell is given "%".
            this.itemLabel = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 1);
            this.itemUnit = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 9);
            this.altLabel = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 10);
            this.altUnit = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 11);
            this.pairLabel = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 12);
            this.pairValue = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 51);
            this.rateA = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 54);
            this.rateB = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 55);
            this.rateC = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 56);
            this.rateD = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 57);
            this.rateE = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 58);
            this.rateF = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            // rateG is read at +52, outside the +54 to +58 run before it. The order of these pairs
            // matters only for a partial failure, where it decides which fields are already set
            // when a later read throws.
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 52);
            this.rateG = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 59);
            this.rateH = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 60);
            this.rateI = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 61);
            this.rateJ = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 62);
            this.rateK = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 63);
            this.rateL = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, AppState.colJ + 53);
            // rateM, at +53, is the last read, so it is the only field left null when the final
            // getCell alone fails.
            this.rateM = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

        } catch (Exception exception) {
            // Only the first failing read reaches this handler, so one dialog appears per
            // construction. fileValid is cleared below and this class never sets it back to true.
            exception.printStackTrace();
            BacktestAnalysisLoader.fileValid = false;
            // The message text is fixed and does not include the exception, whose detail goes only
            // to the stack trace printed above.
            BacktestExporter.createMessageDialog(BackCall.getResultGrid(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", 0);
            BackCall.getResultGrid();
            // The cursor reset is the last step of the handler and runs whichever read the failure
            // stopped at.
            JIhmResulGrid.resetCursor();
        }

    }
}
