/*
 * Reads from the analysis workbook held by BacktestAnalysisLoader the follow-up values in column 4
 * of the summary sheet and the memo text of lastSheet. Each value cell is put in the shared
 * BacktestAnalysisLoader.currentCell, then formatAmount and cellColor turn it into a
 * BacktestResults. Rows 39 and 40 are read only for files of version v1.0.2 or later. Any
 * exception marks the file invalid, shows a message and resets the cursor, and the fields read
 * before the failure keep their values.
 */
package gen.back;

import gen.back.model.BacktestResults;
import gen.jihm.JIhmResulGrid;
import gen.report.BacktestParamFile;

/**
 * Lecture des paramètres de suivi et du mémo du fichier d'analyse.
 */
public final class MemoReader {

    private BacktestAnalysisLoader state;

    /**
     * valueRow39 and valueRow40 stay null for files older than v1.0.2, so readers of these fields
     * must allow for null.
     */
    public BacktestResults valueRow32, valueRow33, valueRow34, valueRow35, valueRow36, valueRow37, valueRow38, valueRow39, valueRow40;
    /**
     * Starts empty, so the memo is "" when reading fails before the memo loop or when no title row
     * is found.
     */
    public String memo = "";

    /**
     * Constructeur : charge les données.
     */
    public MemoReader(BacktestAnalysisLoader obj) {

        this.state = obj;

        // Same failure handling as the other loaders: fileValid becomes false, the user is told
        // and the cursor is reset.
        try {
            // Follow-up parameters: column 4 of the summary row in each field name.
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 32);
            // After the constructor, currentCell holds the last cell read, since every read goes
            // through it.
            this.valueRow32 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 33);
            this.valueRow33 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 34);
            this.valueRow34 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 35);
            this.valueRow35 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 36);
            this.valueRow36 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 37);
            this.valueRow37 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 38);
            this.valueRow38 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            // Only present from v1.0.2
            if (BacktestParamFile.parseVersion(BacktestAnalysisLoader.fileVersion) >= BacktestParamFile.parseVersion("v1.0.2")) {
                // Both versions go through parseVersion, so the comparison is made on the parsed
                // values.
                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 39);
                this.valueRow39 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 40);
                this.valueRow40 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            }
            // The memo of the parameters is the text of column 1 of the "Mémo" sheet, one line
            // per row, below its title "Mémo des paramètres".
            this.memo = "";
            // Rows up to and including the title row are skipped: the title row sets titleFound,
            // then continue passes over it.
            boolean titleFound = false;
            for (int row = 0; row < BacktestAnalysisLoader.lastSheet.getRows(); row++) {
                // With fewer than two columns there is no column 1 to read, so the loop stops and
                // the memo stays empty.
                if (BacktestAnalysisLoader.lastSheet.getColumns() < 2) {
                    break;
                }
                String line = BacktestAnalysisLoader.lastSheet.getCell(1, row).getContents();
                if (!titleFound) {
                    // startsWith on the trimmed text also matches a title that goes on after these
                    // words.
                    titleFound = line.trim().startsWith("M\u00e9mo des param");
                    continue;
                }
                // A newline comes before each line except while the memo is still empty, so
                // leading blank rows are dropped: rows "", "a", "", "b" give "a\n\nb".
                this.memo += this.memo.isEmpty() ? line : "\n" + line;
            }
            // Trimming removes the newlines left by blank rows at the end of the sheet.
            this.memo = this.memo.trim();

        } catch (Exception exception) {
            exception.printStackTrace();
            // Set false here so the caller can see that the file could not be read.
            BacktestAnalysisLoader.fileValid = false;
            BacktestExporter.createMessageDialog(BackCall.getResultGrid(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", 0);
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
        }
    }
}
