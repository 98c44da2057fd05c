/*
 * Reads a second block of per-entry values from the summary sheet, in the same shape as
 * DetailGridReader but from other offsets past colN. Each of sheetRowCount entries gets a label
 * and seven formatted values carrying the source cell's color, followed by 17 blank mint fields.
 * The arrays are sized to the shared maxIndexCount, and entries past sheetRowCount are padded
 * blank. The loop index and currentCell are static fields of BacktestAnalysisLoader. Any exception
 * clears fileValid and shows an error dialog.
 */
package gen.back;

import gen.back.model.BacktestResults;
import gen.jihm.JIhmResulGrid;

import javax.swing.JOptionPane;

import static gen.app.AppState.colN;
import static gen.back.BackCall.getResultGrid;
import static gen.back.BacktestExporter.createMessageDialog;
import static gen.back.BacktestAnalysisLoader.cellColor;
import static gen.back.BacktestAnalysisLoader.colorMintPale;
import static gen.back.BacktestAnalysisLoader.currentCell;
import static gen.back.BacktestAnalysisLoader.fileValid;
import static gen.back.BacktestAnalysisLoader.formatAmount;
import static gen.back.BacktestAnalysisLoader.maxIndexCount;
import static gen.back.BacktestAnalysisLoader.sheetColumnCount;
import static gen.back.BacktestAnalysisLoader.sheetRowCount;
import static gen.back.BacktestAnalysisLoader.summarySheet;

public final class PositionGridReader {

    private BacktestAnalysisLoader sheet;
    /**
     * Entry labels as plain trimmed text, with empty strings for padding entries.
     */
    public String[] labels;
    /**
     * cells[e][f] puts the entry first, then one of 24 fields, the same layout as
     * DetailGridReader.
     */
    public BacktestResults[][] cells;

    public PositionGridReader(BacktestAnalysisLoader shared) {
        sheet = shared;
        try {
            // This reader and DetailGridReader both raise maxIndexCount to at least sheetRowCount
            // before allocating, so with an unchanged sheetRowCount both grids get the same number
            // of entries. An earlier 15 and a current 9 give 15 entries, with entries 9 to 14
            // blank.
            maxIndexCount = Math.max(maxIndexCount, sheetRowCount);
            labels = new String[maxIndexCount];
            // Only fields 0 to 6 take sheet values here, and the rest are blank.
            cells = new BacktestResults[maxIndexCount][24];
            // Lecture des lignes utiles.
            for (sheetColumnCount = 0; sheetColumnCount < sheetRowCount; sheetColumnCount++) {
                // The loop index is the shared sheetColumnCount, so no other reader using it may
                // run at the same time, and it equals maxIndexCount afterwards. Entries start at
                // first index 4, so entry 0 reads index 4, and the label sits two below
                // colN.
                currentCell = summarySheet.getCell(4 + sheetColumnCount, colN - 2);
                // The label keeps the cell's trimmed contents instead of going through
                // formatAmount.
                labels[sheetColumnCount] = currentCell.getContents().trim();

                currentCell = summarySheet.getCell(4 + sheetColumnCount, colN + 20);
                // Field 0 is the value at offset 20, with no suffix.
                cells[sheetColumnCount][0] = new BacktestResults(formatAmount(currentCell, ""),
                                                                    cellColor(currentCell));

                currentCell = summarySheet.getCell(4 + sheetColumnCount, colN + 23);
                // Fields 1 to 3 come from offsets 23, 26 and 33, each with a "%" suffix.
                cells[sheetColumnCount][1] = new BacktestResults(formatAmount(currentCell, "%"),
                                                                    cellColor(currentCell));

                currentCell = summarySheet.getCell(4 + sheetColumnCount, colN + 26);
                cells[sheetColumnCount][2] = new BacktestResults(formatAmount(currentCell, "%"),
                                                                    cellColor(currentCell));

                currentCell = summarySheet.getCell(4 + sheetColumnCount, colN + 33);
                cells[sheetColumnCount][3] = new BacktestResults(formatAmount(currentCell, "%"),
                                                                    cellColor(currentCell));

                currentCell = summarySheet.getCell(4 + sheetColumnCount, colN + 40);
                // Field 4 reads offset 40 and field 5 the lower offset 36, so field order does not
                // follow sheet order here. Neither takes a suffix.
                cells[sheetColumnCount][4] = new BacktestResults(formatAmount(currentCell, ""),
                                                                    cellColor(currentCell));

                currentCell = summarySheet.getCell(4 + sheetColumnCount, colN + 36);
                cells[sheetColumnCount][5] = new BacktestResults(formatAmount(currentCell, ""),
                                                                    cellColor(currentCell));

                currentCell = summarySheet.getCell(4 + sheetColumnCount, colN + 38);
                // Field 6, at offset 38, takes a "%" suffix, which makes four percentage fields in
                // all.
                cells[sheetColumnCount][6] = new BacktestResults(formatAmount(currentCell, "%"),
                                                                    cellColor(currentCell));

                // Fields 7 to 23 are filled with blank mint cells so that no slot of a real entry
                // is null.
                cells[sheetColumnCount][7] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][8] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][9] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][10] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][11] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][12] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][13] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][14] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][15] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][16] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][17] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][18] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][19] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][20] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][21] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][22] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][23] = new BacktestResults("", colorMintPale);
            }
            // Lignes supplémentaires vides.
            for (sheetColumnCount = sheetRowCount; sheetColumnCount < maxIndexCount; sheetColumnCount++) {
                labels[sheetColumnCount] = "";
                cells[sheetColumnCount][0] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][1] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][2] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][3] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][4] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][5] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][6] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][7] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][8] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][9] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][10] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][11] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][12] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][13] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][14] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][15] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][16] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][17] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][18] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][19] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][20] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][21] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][22] = new BacktestResults("", colorMintPale);
                cells[sheetColumnCount][23] = new BacktestResults("", colorMintPale);
            }
        } catch (Exception error) {
            // Failures leave labels and cells partly filled and null beyond the point of failure.
            // Callers see the problem only through fileValid and the dialog.
            error.printStackTrace();
            fileValid = false;
            createMessageDialog(getResultGrid(),
                                "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.",
                                "Lecture du fichier d'analyse",
                                JOptionPane.YES_NO_OPTION);
            getResultGrid();
            JIhmResulGrid.resetCursor();
        }
    }
}
