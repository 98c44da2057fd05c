/*
 * Builds a second row table in the same shape as RowGridLoader: one trimmed label and 24
 * BacktestResults slots per row. The row count is the static maxIndexCount after it has been
 * raised to at least sheetRowCount. For each of the sheetRowCount sheet rows it formats six cells
 * from a lower range of offsets from AppState.colN and fills slots 6 to 23 with empty text in
 * colorMintPale. The remaining rows up to maxIndexCount are blanked completely. It changes the
 * same statics as RowGridLoader (maxIndexCount, sheetColumnCount and currentCell), and on a failed
 * read it clears fileValid and shows the same dialog.
 */
package gen.back;

import gen.back.model.BacktestResults;
import gen.app.AppState;
import gen.jihm.JIhmResulGrid;

/**
 * Chargement des lignes de tableau.
 */
public final class SideRowGridLoader {

    /**
     * Stored only. The reads use static members, so summarySheet, sheetRowCount and AppState.colN
     * must be set before construction.
     */
    private BacktestAnalysisLoader state;

    /**
     * Labels come from the same column and rows as in RowGridLoader. With the same sheet, colN and
     * counts, both label arrays hold the same strings.
     */
    public String[] rowLabels;
    /**
     * Only slots 0 to 5 carry sheet values. The 24-slot width matches RowGridLoader, so both
     * tables have the same shape.
     */
    public BacktestResults[][] cells;

    /**
     * Constructeur : charge les données.
     */
    public SideRowGridLoader(BacktestAnalysisLoader obj) {

        this.state = obj;

        try {

            // If an earlier loader already raised maxIndexCount to 12 and sheetRowCount is now 8,
            // this table also gets 12 rows, with rows 8 to 11 blank. The raise is never undone
            // here.
            BacktestAnalysisLoader.maxIndexCount = Math.max(BacktestAnalysisLoader.maxIndexCount, BacktestAnalysisLoader.sheetRowCount);

            // Both arrays are allocated before the first read. If that read throws, they remain
            // with every entry null.
            this.rowLabels = new String[BacktestAnalysisLoader.maxIndexCount];
            this.cells = new BacktestResults[BacktestAnalysisLoader.maxIndexCount][24];

            // sheetColumnCount is reset to 0 here, discarding the value the previous loader left
            // in it.
            for (BacktestAnalysisLoader.sheetColumnCount = 0; BacktestAnalysisLoader.sheetColumnCount < BacktestAnalysisLoader.sheetRowCount; BacktestAnalysisLoader.sheetColumnCount++) {

                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN - 2);
                // The label column is colN - 2, the same one RowGridLoader reads. Labels
                // are trimmed and are not formatted.
                this.rowLabels[BacktestAnalysisLoader.sheetColumnCount] = BacktestAnalysisLoader.currentCell.getContents().trim();

                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN + 9);
                // Slots 0 to 5 read offsets +9, +10, +11, +12, +13 and +32 from colN. Slots
                // 1, 2, 3 and 5 pass "%", slots 0 and 4 pass an empty string.
                this.cells[BacktestAnalysisLoader.sheetColumnCount][0] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

                // Offsets +9 to +13 are contiguous and lie below the +21 to +41 range read by
                // RowGridLoader. Slot 5 reaches +32, an offset RowGridLoader does not read.
                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN + 10);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][1] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN + 11);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][2] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN + 12);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][3] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN + 13);
                // Changing a suffix changes only the text. The color comes from cellColor on the
                // same cell whatever the suffix is.
                this.cells[BacktestAnalysisLoader.sheetColumnCount][4] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4 + BacktestAnalysisLoader.sheetColumnCount, AppState.colN + 32);
                this.cells[BacktestAnalysisLoader.sheetColumnCount][5] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));

                // Slots 6 to 23 are eighteen blank cells per loaded row. With a sheetRowCount of 8
                // that makes 144 new objects with empty text and colorMintPale.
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

            // Padding runs from sheetRowCount to maxIndexCount. For 8 and 12 it blanks rows 8 to
            // 11, and afterwards sheetColumnCount equals maxIndexCount.
            for (BacktestAnalysisLoader.sheetColumnCount = BacktestAnalysisLoader.sheetRowCount; BacktestAnalysisLoader.sheetColumnCount < BacktestAnalysisLoader.maxIndexCount; BacktestAnalysisLoader.sheetColumnCount++) {
                // Padding rows get an empty label, so a reader of rowLabels finds no null after a
                // successful load.
                this.rowLabels[BacktestAnalysisLoader.sheetColumnCount] = "";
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
            // If a read throws, sheetColumnCount stays at the failing row index. The rows after it
            // stay null, and so do the slots of that row not yet written.
            exception.printStackTrace();
            // fileValid is only cleared here; this class never sets it to true.
            BacktestAnalysisLoader.fileValid = false;
            // The message and title are the same across the loaders, so the dialog does not show
            // which table failed.
            BacktestExporter.createMessageDialog(BackCall.getResultGrid(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", 0);
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
        }

    }
}
