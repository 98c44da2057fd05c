/*
 * Reads the trade list of a backtest analysis workbook into a grid indexed field first, entry
 * second, for display. The constructor takes the trade count from a summary cell and finds the
 * "Code" header on the market sheet. It then copies one entry per index until it reaches a line
 * that is neither a trade nor one of the "Capital liquide", "Portefeuille" or "TOTAL" lines. It
 * reads and writes static fields of BacktestAnalysisLoader (loop counters, currentCell,
 * tradeCount, extraCount) and leaves extraCount pointing just past the entries it read. Any
 * exception clears fileValid and shows an error dialog instead of propagating.
 */
package gen.back;

import gen.back.model.BacktestResults;
import gen.jihm.JIhmResulGrid;

import javax.swing.JOptionPane;

import static gen.app.AppState.colI;
import static gen.back.BackCall.getResultGrid;
import static gen.back.BacktestExporter.createMessageDialog;
import static gen.back.BacktestAnalysisLoader.colorBlack;
import static gen.back.BacktestAnalysisLoader.colorMintPale;
import static gen.back.BacktestAnalysisLoader.colorRed;
import static gen.back.BacktestAnalysisLoader.colorTeal;
import static gen.back.BacktestAnalysisLoader.currentCell;
import static gen.back.BacktestAnalysisLoader.extraCount;
import static gen.back.BacktestAnalysisLoader.fileValid;
import static gen.back.BacktestAnalysisLoader.formatAmount;
import static gen.back.BacktestAnalysisLoader.getMarketSheet;
import static gen.back.BacktestAnalysisLoader.headerColumn;
import static gen.back.BacktestAnalysisLoader.headerRowLimit;
import static gen.back.BacktestAnalysisLoader.sheetCellCount;
import static gen.back.BacktestAnalysisLoader.summarySheet;
import static gen.back.BacktestAnalysisLoader.tradeCount;

public final class AnalysisSheetParser {

    private BacktestAnalysisLoader sheet;
    /**
     * Column titles: six named ones, then empty strings from headerColumn up.
     */
    public String[] headers;
    /**
     * rows[f][e] is field f of entry e, sized for tradeCount trades plus three summary lines.
     */
    public BacktestResults[][] rows;

    public AnalysisSheetParser(BacktestAnalysisLoader shared) {
        sheet = shared;
        int count = 0;
        // Everything below shares one try block, so a non-numeric count and an out-of-range index
        // both take the same invalid-file path.
        try {
            // Nombre de transactions.
            String label = summarySheet.getCell(4, colI).getContents().trim();
            // Takes the text up to one place before the first '(' as the count, so "10 (x)" gives
            // indexOf 3, substring(0, 2) and 10. A label with no '(' makes the end index negative,
            // and the resulting exception is handled as an invalid file.
            tradeCount = Integer.parseInt(label.substring(0, label.indexOf('(') - 1));
            headers = new String[headerRowLimit];
            // The three extra entry slots leave room for the Capital liquide, Portefeuille and
            // TOTAL lines read after the trades.
            rows = new BacktestResults[headerRowLimit][tradeCount + 3];
            // Ligne d'entete de la grille d'analyse.
            headers[0] = "Code";
            headers[1] = "Libellé";
            headers[2] = "Cours";
            headers[3] = "NbTitre";
            headers[4] = "Ligne";
            headers[5] = "%Expo";
            // sheetCellCount is a shared static counter and ends equal to headerRowLimit. Headers
            // 0 to 5 are written above, so a headerRowLimit below 6 fails there and is caught as
            // an invalid file.
            for (sheetCellCount = headerColumn; sheetCellCount < headerRowLimit; sheetCellCount++) {
                headers[sheetCellCount] = "";
            }
            // Cherche la ligne de debut des transactions.
            int row = 0;
            // Looks for the "Code" header at first index 0, from second index tradeCount + 4 to
            // the end of the sheet. With tradeCount 10 a header at 18 gives row 19. If none is
            // found, row and count stay 0 and reading starts at index 0.
            for (int columnCount = 4; tradeCount + columnCount < getMarketSheet().getRows(); columnCount++) {
                // formatAmount with an empty suffix turns the cell into text for the prefix test,
                // and the shared currentCell is left holding the last cell examined.
                label = formatAmount(currentCell = getMarketSheet().
                                                            getCell(0, tradeCount + columnCount), "");
                if (label.startsWith("Code")) {
                    // count keeps the start index so that extraCount can be derived from it after
                    // the reading loop.
                    count = row = tradeCount + columnCount + 1;
                    break;
                }
            }
            // Lecture des transactions.
            int columnCount;
            // A trade line has text at first index 0. A blank there marks a summary line, whose
            // name is then read from first index 1.
            for (columnCount = 0; columnCount < tradeCount + 3; columnCount++) {
                label = formatAmount(currentCell = getMarketSheet().getCell(0, row + columnCount), "");
                if (label.isEmpty()) {
                    // Summary lines have no code, price or share count, so those three fields get
                    // blank mint cells. This happens before the name is checked, so even the line
                    // that stops the loop gets them.
                    rows[0][columnCount] = new BacktestResults("", colorMintPale);
                    rows[2][columnCount] = new BacktestResults("", colorMintPale);
                    rows[3][columnCount] = new BacktestResults("", colorMintPale);

                    label = formatAmount(currentCell = getMarketSheet().getCell(1, row + columnCount), "");
                    // Capital liquide and Portefeuille lines are stored exactly like TOTAL but let
                    // the loop continue.
                    if (label.equals("Capital liquide")) {
                        rows[1][columnCount] = new BacktestResults(label, colorBlack);

                        currentCell = getMarketSheet().getCell(4, row + columnCount);
                        // The amount comes from first index 4 and the share from first index 5
                        // with a "%" suffix, both teal.
                        rows[4][columnCount] = new BacktestResults(formatAmount(currentCell, ""), colorTeal);

                        currentCell = getMarketSheet().getCell(5, row + columnCount);
                        rows[5][columnCount] = new BacktestResults(formatAmount(currentCell, "%"), colorTeal);

                        // The fields from headerColumn up have no source in the sheet and are
                        // filled with blank mint cells so they are not null.
                        for (sheetCellCount = headerColumn; sheetCellCount < headerRowLimit; sheetCellCount++) {
                            rows[sheetCellCount][columnCount] = new BacktestResults("", colorMintPale);
                        }
                    } else if (label.equals("Portefeuille")) {
                        rows[1][columnCount] = new BacktestResults(label, colorBlack);

                        currentCell = getMarketSheet().getCell(4, row + columnCount);
                        rows[4][columnCount] = new BacktestResults(formatAmount(currentCell, ""), colorTeal);

                        currentCell = getMarketSheet().getCell(5, row + columnCount);
                        rows[5][columnCount] = new BacktestResults(formatAmount(currentCell, "%"), colorTeal);

                        for (sheetCellCount = headerColumn; sheetCellCount < headerRowLimit; sheetCellCount++) {
                            rows[sheetCellCount][columnCount] = new BacktestResults("", colorMintPale);
                        }
                    } else if (label.equals("TOTAL")) {
                        rows[1][columnCount] = new BacktestResults(label, colorBlack);

                        currentCell = getMarketSheet().getCell(4, row + columnCount);
                        rows[4][columnCount] = new BacktestResults(formatAmount(currentCell, ""), colorTeal);

                        currentCell = getMarketSheet().getCell(5, row + columnCount);
                        rows[5][columnCount] = new BacktestResults(formatAmount(currentCell, "%"), colorTeal);

                        for (sheetCellCount = headerColumn; sheetCellCount < headerRowLimit; sheetCellCount++) {
                            rows[sheetCellCount][columnCount] = new BacktestResults("", colorMintPale);
                        }
                        // Counting TOTAL before leaving makes the final count include it. With 10
                        // trades at entries 0 to 9, Capital liquide at 10, Portefeuille at 11 and
                        // TOTAL at 12, the increment gives 13, which equals tradeCount + 3.
                        columnCount++;
                        break;
                    } else {
                        // Any other name, including an empty one, ends the list without counting
                        // this line, though its fields 0, 2 and 3 were already filled above.
                        break;
                    }
                } else {
                    // Trade line: fields 0 to 5 come from first indices 0 to 5 under the matching
                    // headers, coloured black, black, red, teal, red, teal. Only field 5 gets a
                    // "%" suffix.
                    rows[0][columnCount] = new BacktestResults(label, colorBlack);

                    currentCell = getMarketSheet().getCell(1, row + columnCount);
                    rows[1][columnCount] = new BacktestResults(formatAmount(currentCell, ""), colorBlack);

                    currentCell = getMarketSheet().getCell(2, row + columnCount);
                    rows[2][columnCount] = new BacktestResults(formatAmount(currentCell, ""), colorRed);

                    currentCell = getMarketSheet().getCell(3, row + columnCount);
                    rows[3][columnCount] = new BacktestResults(formatAmount(currentCell, ""), colorTeal);

                    currentCell = getMarketSheet().getCell(4, row + columnCount);
                    rows[4][columnCount] = new BacktestResults(formatAmount(currentCell, ""), colorRed);

                    currentCell = getMarketSheet().getCell(5, row + columnCount);
                    rows[5][columnCount] = new BacktestResults(formatAmount(currentCell, "%"), colorTeal);

                    for (sheetCellCount = headerColumn; sheetCellCount < headerRowLimit; sheetCellCount++) {
                        rows[sheetCellCount][columnCount] = new BacktestResults("", colorMintPale);
                    }
                }
            }
            // tradeCount now holds the number of entries filled, summary lines included, replacing
            // the count parsed from the summary cell. If no line stopped the loop, it equals the
            // old count plus 3.
            tradeCount = columnCount;
            // The second index just past the last counted entry: a start of 19 with 13 entries
            // gives 32. This is the index CapitalSummaryBuilder's reading constructor starts from.
            extraCount = count + tradeCount;
        } catch (Exception error) {
            // Errors are not rethrown. The object is left partly filled, with rows still null if
            // parsing the count failed, and callers learn of the failure through fileValid.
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
