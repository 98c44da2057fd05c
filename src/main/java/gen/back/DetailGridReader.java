/*
 * Reads a block of per-entry values from the summary sheet into a label array and a 24-field grid
 * indexed entry first. For each of sheetRowCount entries it takes a label and five formatted
 * values with their cell colors, and leaves the remaining 19 fields as blank mint cells. The
 * arrays are sized to the shared maxIndexCount, which only grows, and entries past sheetRowCount
 * are padded blank. It shares static state with BacktestAnalysisLoader (currentCell,
 * sheetColumnCount, maxIndexCount). On any exception it clears fileValid and shows an error
 * dialog.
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

public final class DetailGridReader {

    private BacktestAnalysisLoader sheet;
    /**
     * Entry labels, stored as trimmed cell text, and empty for padding entries.
     */
    public String[] labels;
    /**
     * cells[e][f] puts the entry first and the field second, the reverse of the rows layout in
     * AnalysisSheetParser.
     */
    public BacktestResults[][] cells;

    public DetailGridReader(BacktestAnalysisLoader shared) {
        sheet = shared;
        try {
            // Taking the maximum keeps the grid at the largest entry count seen so far. For
            // example, 12 from an earlier read and 8 now give 12 entries, of which entries 8 to 11
            // are padded blank.
            maxIndexCount = Math.max(maxIndexCount, sheetRowCount);
            labels = new String[maxIndexCount];
            // 24 fields per entry, of which only the first five hold sheet values in this reader.
            cells = new BacktestResults[maxIndexCount][24];
            // The index is the shared sheetColumnCount, so this must not run at the same time as
            // another reader using it, and it equals maxIndexCount afterwards. Data starts at
            // first index 4, and the label is two below colN.
            for (sheetColumnCount = 0; sheetColumnCount < sheetRowCount; sheetColumnCount++) {
                currentCell = summarySheet.getCell(4 + sheetColumnCount, colN - 2);
                // The label is taken as plain trimmed contents, not passed through formatAmount
                // like the values below.
                labels[sheetColumnCount] = currentCell.getContents().trim();

                currentCell = summarySheet.getCell(4 + sheetColumnCount, colN + 1);
                // Field 0 takes the value one past colN and field 1 the value at colN itself, so
                // these two are stored in reverse of their sheet order.
                cells[sheetColumnCount][0] = new BacktestResults(formatAmount(currentCell, ""),
                                                                    cellColor(currentCell));

                currentCell = summarySheet.getCell(4 + sheetColumnCount, colN);
                cells[sheetColumnCount][1] = new BacktestResults(formatAmount(currentCell, ""),
                                                                    cellColor(currentCell));

                currentCell = summarySheet.getCell(4 + sheetColumnCount, colN + 42);
                // Fields 2 to 4 come from offsets 42, 43 and 44 past colN, all without a suffix
                // and coloured by cellColor from their own source cell.
                cells[sheetColumnCount][2] = new BacktestResults(formatAmount(currentCell, ""),
                                                                    cellColor(currentCell));

                currentCell = summarySheet.getCell(4 + sheetColumnCount, colN + 43);
                cells[sheetColumnCount][3] = new BacktestResults(formatAmount(currentCell, ""),
                                                                    cellColor(currentCell));

                currentCell = summarySheet.getCell(4 + sheetColumnCount, colN + 44);
                cells[sheetColumnCount][4] = new BacktestResults(formatAmount(currentCell, ""),
                                                                    cellColor(currentCell));

                // Fields 5 to 23 have no source in this reader and are filled so that no slot of a
                // real entry is null.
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
            // On failure the arrays keep whatever was written before the exception and hold null
            // beyond it. Callers see the failure only through fileValid and the dialog.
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
