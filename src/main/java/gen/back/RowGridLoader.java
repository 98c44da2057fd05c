/*
 * Builds a table of row labels and 24-slot BacktestResults rows from the summary sheet, with as
 * many rows as the larger of the current sheetRowCount and any earlier maxIndexCount. For each
 * sheet row it reads a trimmed label at colN - 2 and ten formatted cells at offsets from
 * AppState.colN, then fills slots 10 to 23 with empty text in
 * BacktestAnalysisLoader.colorMintPale. Rows from sheetRowCount up to maxIndexCount get an empty
 * label and 24 blank cells, so after a successful load no entry is null. The constructor shares
 * statics with the other loaders: it raises maxIndexCount, uses sheetColumnCount as its loop
 * counter and overwrites currentCell, so loaders run one after another see each other's effects.
 */
package gen.back;

import gen.back.model.BacktestResults;
import gen.app.AppState;
import gen.jihm.JIhmResulGrid;

/**
 * Chargement des lignes de tableau.
 */
public final class RowGridLoader {

    /**
     * Reads the static BacktestAnalysisLoader.summarySheet and also updates the statics maxIndexCount and
     * sheetColumnCount, so loaders built one after another affect each other.
     */
    private BacktestAnalysisLoader state;

    /**
     * rowLabels[i] is the label of table row i. After a successful load its length is
     * maxIndexCount, and rows from sheetRowCount on hold an empty string.
     */
    public String[] rowLabels;
    /**
     * cells[i][s] is slot s of table row i. Every row has 24 slots; only slots 0 to 9 come from
     * the sheet and the rest are blank placeholders.
     */
    public BacktestResults[][] cells;

    /**
     * Constructeur : charge les données.
     */
    public RowGridLoader(BacktestAnalysisLoader obj) {

        this.state = obj;

        try {

            // maxIndexCount only grows. With an earlier value of 12 and a sheetRowCount of 8 it
            // stays 12, so the arrays get 12 rows and rows 8 to 11 are blank. With a sheetRowCount
            // of 15 it becomes 15, and loaders built later also allocate 15 rows.
            BacktestAnalysisLoader.maxIndexCount = Math.max(BacktestAnalysisLoader.maxIndexCount, BacktestAnalysisLoader.sheetRowCount);

            // The arrays are sized from maxIndexCount, not sheetRowCount. Tables built one after
            // another therefore have the same row count as long as sheetRowCount does not rise
            // between them.
            this.rowLabels = new String[BacktestAnalysisLoader.maxIndexCount];
            // 24 is the fixed slot count per row. Both loops write up to slot 23 by hand, so with
            // a wider row any slot past 23 would stay null unless the loops are extended too.
            this.cells = new BacktestResults[BacktestAnalysisLoader.maxIndexCount][24];

            // The loop counter is the static BacktestAnalysisLoader.sheetColumnCount, and after both loops
            // it equals maxIndexCount. Row i is read at first getCell argument 4 + i, so row 0 is
            // at 4 and row 7 at 11.
            for (BacktestAnalysisLoader.sheetColumnCount = 0; BacktestAnalysisLoader.sheetColumnCount < BacktestAnalysisLoader.sheetRowCount; BacktestAnalysisLoader.sheetColumnCount++) {

                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN - 2);
                // The label is read with getContents() and trimmed rather than passed through
                // formatAmount, so it carries no color. A cell holding only spaces gives an empty
                // label.
                this.rowLabels[BacktestAnalysisLoader.sheetColumnCount] = BacktestAnalysisLoader.currentCell.getContents().trim();

                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN + 21);
                // Slot order differs from column order. Slots 0 to 9 read offsets +21, +22, +24,
                // +25, +34, +35, +27, +41, +37 and +39 from colN. Slots 2 to 6 and 9 pass
                // "%", the others pass an empty string.
                this.cells[BacktestAnalysisLoader.sheetColumnCount][0] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN + 22);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][1] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN + 24);
                // From this slot on the offsets skip +23. Offsets +26, +28 to +33, +36, +38 and
                // +40 are also not read by this loader.
                this.cells[BacktestAnalysisLoader.sheetColumnCount][2] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN + 25);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][3] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN + 34);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][4] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN + 35);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][5] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

                // Slot 6 jumps back to +27 after slots 4 and 5 at +34 and +35. The slot index, not
                // the column offset, decides where a value lands in cells.
                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN + 27);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][6] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN + 41);
                // Slots 7 to 9 also run against column order: +41, then +37, then +39.
                this.cells[BacktestAnalysisLoader.sheetColumnCount][7] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN + 37);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][8] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN + 39);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][9] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

                // Every loaded row gets fourteen new BacktestResults with empty text and
                // colorMintPale in slots 10 to 23, so a row that loaded fully has no null slot.
                // With a sheetRowCount of 8 this loop creates 8 × 14 = 112 blank cells.
                this.cells[BacktestAnalysisLoader.sheetColumnCount][10] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][11] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][12] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][13] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][14] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][15] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][16] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][17] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][18] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][19] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][20] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][21] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][22] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][23] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
            }

            // The counter continues from sheetRowCount up to maxIndexCount. When the two are
            // equal, for example 8 and 8, this loop does not run; with 8 and 12 it blanks rows 8,
            // 9, 10 and 11.
            for (BacktestAnalysisLoader.sheetColumnCount = BacktestAnalysisLoader.sheetRowCount; BacktestAnalysisLoader.sheetColumnCount < BacktestAnalysisLoader.maxIndexCount; BacktestAnalysisLoader.sheetColumnCount++) {
                // Padding rows get an empty label rather than null, matching their blank slots.
                this.rowLabels[BacktestAnalysisLoader.sheetColumnCount] = "";
                // All 24 slots are blank here, including slots 0 to 9, because these row positions
                // have no sheet row behind them.
                this.cells[BacktestAnalysisLoader.sheetColumnCount][0] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][1] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][2] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][3] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][4] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][5] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][6] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][7] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][8] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][9] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][10] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][11] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][12] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][13] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][14] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][15] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][16] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][17] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][18] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][19] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][20] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][21] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][22] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][23] = new BacktestResults("", BacktestAnalysisLoader.colorMintPale);
            }

        } catch (Exception exception) {
            // On failure the arrays may be null or only partly filled, and entries after the
            // failing read stay null. Callers must check BacktestAnalysisLoader.fileValid first.
            exception.printStackTrace();
            // If a read throws, sheetColumnCount is left at the index of the failing row.
            // fileValid is cleared here and this class never sets it back to true.
            BacktestAnalysisLoader.fileValid = false;
            // The message and title are the same as in the other loaders, so the dialog does not
            // say which table failed; the exception detail goes only to the printed stack trace.
            BacktestExporter.createMessageDialog(BackCall.getResultGrid(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", 0);
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
        }

    }
}
