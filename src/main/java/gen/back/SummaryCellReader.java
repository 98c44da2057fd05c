/*
 * Fills eight public result fields from single cells of the summary sheet, each holding the cell's
 * formatted text and the color cellColor derives from that cell. The reads are independent of one
 * another, so their order only decides which cell currentCell holds at the end, the last one on
 * success. Any exception clears fileValid, shows an error dialog and leaves the fields not yet
 * read null.
 */
package gen.back;

import gen.back.model.BacktestResults;
import gen.jihm.JIhmResulGrid;

import javax.swing.JOptionPane;

import static gen.app.AppState.colJ;
import static gen.back.BackCall.getResultGrid;
import static gen.back.BacktestExporter.createMessageDialog;
import static gen.back.BacktestAnalysisLoader.cellColor;
import static gen.back.BacktestAnalysisLoader.currentCell;
import static gen.back.BacktestAnalysisLoader.fileValid;
import static gen.back.BacktestAnalysisLoader.formatAmount;
import static gen.back.BacktestAnalysisLoader.summarySheet;

/**
 * Reads eight single values, all at first index 4, at fixed offsets from colJ. Five
 * are formatted with a "%" suffix and three with none.
 */
public final class SummaryCellReader {

    private BacktestAnalysisLoader sheet;
    public BacktestResults capitalCell, capitalPercentCell;
    public BacktestResults bondPercentCell, stockPercentCell, cashPercentCell;
    public BacktestResults totalCell, countCell, ratioCell;

    public SummaryCellReader(BacktestAnalysisLoader shared) {
        sheet = shared;
        try {
            // Informations de synthèse.
            currentCell = summarySheet.getCell(4, colJ + 29);
            // The offsets from colJ are not ascending: the fields read offsets 29, 32, 19, 35, 42,
            // 49, 45 and 47 in turn. Match a field to its offset here rather than by its position.
            capitalCell = new BacktestResults(formatAmount(currentCell, ""), cellColor(currentCell));
            currentCell = summarySheet.getCell(4, colJ + 32);
            capitalPercentCell = new BacktestResults(formatAmount(currentCell, "%"),
                                                        cellColor(currentCell));
            currentCell = summarySheet.getCell(4, colJ + 19);
            bondPercentCell = new BacktestResults(formatAmount(currentCell, "%"),
                                                     cellColor(currentCell));
            currentCell = summarySheet.getCell(4, colJ + 35);
            stockPercentCell = new BacktestResults(formatAmount(currentCell, "%"),
                                                      cellColor(currentCell));
            currentCell = summarySheet.getCell(4, colJ + 42);
            cashPercentCell = new BacktestResults(formatAmount(currentCell, "%"),
                                                      cellColor(currentCell));
            // totalCell at offset 49 is read before countCell and ratioCell at offsets 45 and 47.
            // totalCell and countCell take no suffix, and ratioCell takes "%".
            currentCell = summarySheet.getCell(4, colJ + 49);
            totalCell = new BacktestResults(formatAmount(currentCell, ""), cellColor(currentCell));
            currentCell = summarySheet.getCell(4, colJ + 45);
            countCell = new BacktestResults(formatAmount(currentCell, ""), cellColor(currentCell));
            currentCell = summarySheet.getCell(4, colJ + 47);
            ratioCell = new BacktestResults(formatAmount(currentCell, "%"), cellColor(currentCell));
        } catch (Exception error) {
            // Nothing is rethrown, so the constructor returns normally, and a caller has to check
            // fileValid to know whether the fields are usable.
            error.printStackTrace();
            fileValid = false;
            createMessageDialog(getResultGrid(),
                                "Fichier invalide. Fichier invalide. Impossible de lire le fichier d'analyse.",
                                "Lecture du fichier d'analyse",
                                JOptionPane.YES_NO_OPTION);
            getResultGrid();
            JIhmResulGrid.resetCursor();
        }
    }
}
