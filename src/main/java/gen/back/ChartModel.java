package gen.back;

import gen.back.model.BacktestResults;
import gen.jihm.JIhmResulGrid;

import jxl.Sheet;

/**
 * Tableau des trades du fichier d'analyse (feuille "Trades") : en-têtes de la ligne 1, une ligne
 * par trade à partir de la ligne 4.
 */
public final class ChartModel {

    private BacktestAnalysisLoader state;

    /** Column headers, read in row 1 up to the first blank one. */
    public String[] headers;
    /** Cells [column][trade]. */
    public BacktestResults[][] rows;

    /**
     * Constructeur : charge les données.
     */
    public ChartModel(BacktestAnalysisLoader obj) {

        this.state = obj;

        try {
            Sheet sheet = BacktestAnalysisLoader.getEquitySheet();
            // The header row is row 1 and the trades start at row 4, as in the other sheets of the
            // workbook (BacktestAnalysisLoader.findColumn, SheetSeries.load). The trades end at the
            // first row whose first cell is blank.
            int columnCount = 0;
            while (columnCount < sheet.getColumns() && !sheet.getCell(columnCount, 1).getContents().trim().isEmpty()) {
                columnCount++;
            }
            int tradeCount = 0;
            while (4 + tradeCount < sheet.getRows() && !sheet.getCell(0, 4 + tradeCount).getContents().trim().isEmpty()) {
                tradeCount++;
            }
            this.headers = new String[columnCount];
            // At least one column, so the table model can ask rows[0] for the trade count.
            this.rows = new BacktestResults[Math.max(columnCount, 1)][tradeCount];
            for (int column = 0; column < columnCount; column++) {
                this.headers[column] = sheet.getCell(column, 1).getContents().trim();
                for (int trade = 0; trade < tradeCount; trade++) {
                    BacktestAnalysisLoader.currentCell = sheet.getCell(column, 4 + trade);
                    this.rows[column][trade] = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            BacktestAnalysisLoader.fileValid = false;
            BacktestExporter.createMessageDialog(BackCall.getResultGrid(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", 0);
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
        }
    }
}
