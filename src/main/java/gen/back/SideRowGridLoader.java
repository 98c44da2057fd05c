package gen.back;

import gen.back.model.BacktestResults;
import gen.config.Constant;
import gen.jihm.JIhmResulGrid;

/**
 * Chargement des lignes de tableau.
 */
public final class SideRowGridLoader {

    /**
     * Same layout as RowGridLoader but with different source columns. It shares the statics
     * maxIndexCount and sheetColumnCount with it.
     */
    private ResultsState state;

    public String[] rowLabels;
    public BacktestResults[][] cells;

    /**
     * Constructeur : charge les données.
     */
    public SideRowGridLoader(ResultsState obj) {

        this.state = obj;

        try {

            // maxIndexCount never shrinks here. Both grid loaders size their arrays from it, so
            // their row counts match whichever ran last.
            ResultsState.maxIndexCount = Math.max(ResultsState.maxIndexCount, ResultsState.sheetRowCount);

            this.rowLabels = new String[ResultsState.maxIndexCount];
            this.cells = new BacktestResults[ResultsState.maxIndexCount][24];

            // Row i is read at first getCell argument 4 + i. The static counter sheetColumnCount
            // ends equal to maxIndexCount.
            for (ResultsState.sheetColumnCount = 0; ResultsState.sheetColumnCount < ResultsState.sheetRowCount; ResultsState.sheetColumnCount++) {

                ResultsState.currentCell = ResultsState.summarySheet.getCell(4 + ResultsState.sheetColumnCount, Constant.colOffsetPx - 2);
                // The label column is colOffsetPx - 2, the same one RowGridLoader reads. Labels
                // are trimmed and are not formatted.
                this.rowLabels[ResultsState.sheetColumnCount] = ResultsState.currentCell.getContents().trim();

                ResultsState.currentCell = ResultsState.summarySheet.getCell(4 + ResultsState.sheetColumnCount, Constant.colOffsetPx + 9);
                // Slots 0 to 5 read offsets +9, +10, +11, +12, +13 and +32 from colOffsetPx. Slots
                // 1, 2, 3 and 5 pass "%", slots 0 and 4 pass an empty string.
                this.cells[ResultsState.sheetColumnCount][0] = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, ""), ResultsState.cellColor(ResultsState.currentCell));

                ResultsState.currentCell = ResultsState.summarySheet.getCell(4 + ResultsState.sheetColumnCount, Constant.colOffsetPx + 10);
                this.cells[ResultsState.sheetColumnCount][1] = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, "%"), ResultsState.cellColor(ResultsState.currentCell));

                ResultsState.currentCell = ResultsState.summarySheet.getCell(4 + ResultsState.sheetColumnCount, Constant.colOffsetPx + 11);
                this.cells[ResultsState.sheetColumnCount][2] = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, "%"), ResultsState.cellColor(ResultsState.currentCell));

                ResultsState.currentCell = ResultsState.summarySheet.getCell(4 + ResultsState.sheetColumnCount, Constant.colOffsetPx + 12);
                this.cells[ResultsState.sheetColumnCount][3] = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, "%"), ResultsState.cellColor(ResultsState.currentCell));

                ResultsState.currentCell = ResultsState.summarySheet.getCell(4 + ResultsState.sheetColumnCount, Constant.colOffsetPx + 13);
                this.cells[ResultsState.sheetColumnCount][4] = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, ""), ResultsState.cellColor(ResultsState.currentCell));

                ResultsState.currentCell = ResultsState.summarySheet.getCell(4 + ResultsState.sheetColumnCount, Constant.colOffsetPx + 32);
                this.cells[ResultsState.sheetColumnCount][5] = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, "%"), ResultsState.cellColor(ResultsState.currentCell));

                // Slots 6 to 23 have no source column and are blank in colorMintPale. This keeps
                // the row width at 24, like RowGridLoader.
                this.cells[ResultsState.sheetColumnCount][6] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][7] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][8] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][9] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][10] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][11] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][12] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][13] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][14] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][15] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][16] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][17] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][18] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][19] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][20] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][21] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][22] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][23] = new BacktestResults("", ResultsState.colorMintPale);
            }

            // Rows beyond the current sheet, up to maxIndexCount, get empty labels and blank cells
            // so no entry is null. When sheetRowCount equals maxIndexCount the loop does nothing.
            for (ResultsState.sheetColumnCount = ResultsState.sheetRowCount; ResultsState.sheetColumnCount < ResultsState.maxIndexCount; ResultsState.sheetColumnCount++) {
                this.rowLabels[ResultsState.sheetColumnCount] = "";
                this.cells[ResultsState.sheetColumnCount][0] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][1] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][2] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][3] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][4] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][5] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][6] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][7] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][8] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][9] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][10] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][11] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][12] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][13] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][14] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][15] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][16] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][17] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][18] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][19] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][20] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][21] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][22] = new BacktestResults("", ResultsState.colorMintPale);
                this.cells[ResultsState.sheetColumnCount][23] = new BacktestResults("", ResultsState.colorMintPale);
            }

        } catch (Exception exception) {
            // On failure the arrays may be null or partly filled, with null entries after the
            // failing read. fileValid becomes false.
            exception.printStackTrace();
            ResultsState.fileValid = false;
            DialogHelper.createMessageDialog(BackCall.getResultGrid(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", 0);
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
        }

    }
}
