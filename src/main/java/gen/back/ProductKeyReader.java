/*
 * Reads the exit parameters of an analysis file into public fields, one BacktestResults per
 * summary row, each holding the formatted text and the colour of column 4 of that row. The
 * constructor does all the work: for each row it points the loader's static currentCell at the
 * cell, then formats it and takes its colour from that same cell. Rows 22 to 31 are always
 * attempted; rows 50, 51 to 53 and 57 to 58 are read only when the file's version passes the
 * checks, so their fields otherwise stay null. Any exception while reading marks the analysis file
 * as invalid, shows a dialog and resets the result grid cursor.
 */
package gen.back;

import gen.back.model.BacktestResults;
import gen.jihm.JIhmResulGrid;
import gen.report.BacktestParamFile;

/**
 * Lecture des paramètres de sortie du fichier d'analyse (colonne 4 de la synthèse).
 */
public final class ProductKeyReader {

    private BacktestAnalysisLoader state;

    /**
     * Column 4 of summary rows 22 to 31, read for every file version; the number in each name is
     * the row read.
     */
    public BacktestResults valueRow22, valueRow23, valueRow24, valueRow25, valueRow26, valueRow27, valueRow28, valueRow29, valueRow30, valueRow31;
    /**
     * Version-dependent rows: each stays null when the file is too old to carry it, or when
     * reading fails before it is reached, so callers need a null check.
     */
    public BacktestResults valueRow50, valueRow51, valueRow52, valueRow53, valueRow57, valueRow58;

    /**
     * Constructeur : charge les données.
     */
    public ProductKeyReader(BacktestAnalysisLoader obj) {

        this.state = obj;

        // Same failure handling as the other loaders: fileValid becomes false, the user is told
        // and the cursor is reset.
        try {
            // Exit parameters: column 4 of the summary row in each field name, as for
            // BacktestSheetWriter. Rows 26, 29, 30, 50 and 58 are percentages.
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 22);
            // currentCell is static on the loader and is overwritten for each row, so the
            // assignment must come right before the constructor that reads it; the text and the
            // colour both come from that same cell.
            this.valueRow22 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 23);
            this.valueRow23 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 24);
            this.valueRow24 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 25);
            this.valueRow25 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 26);
            this.valueRow26 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 27);
            this.valueRow27 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 28);
            this.valueRow28 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 29);
            this.valueRow29 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 30);
            this.valueRow30 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 31);
            this.valueRow31 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            // Only present in files newer than v1.0.7
            if (BacktestParamFile.parseVersion(BacktestAnalysisLoader.fileVersion) > BacktestParamFile.parseVersion("v1.0.7")) {
                // The check is strict: for a file at exactly v1.0.7, as parseVersion orders it,
                // row 50 is not read and valueRow50 stays null.
                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 50);
                this.valueRow50 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            }
            // Exit thresholds, present in files newer than v1.0.8
            if (BacktestParamFile.parseVersion(BacktestAnalysisLoader.fileVersion) > BacktestParamFile.parseVersion("v1.0.8")) {
                // Again strict: a v1.0.8 file gets row 50 but not rows 51 to 53; these three are
                // read together, so barring a failure between them they are either all set or all
                // null.
                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 51);
                this.valueRow51 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 52);
                this.valueRow52 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 53);
                this.valueRow53 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            }
            // Present from v1.1.2
            if (BacktestParamFile.parseVersion(BacktestAnalysisLoader.fileVersion) >= BacktestParamFile.parseVersion("v1.1.2")) {
                // Unlike the two checks above, this one is inclusive, so a v1.1.2 file already
                // gets rows 57 and 58.
                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 57);
                this.valueRow57 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, ""), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
                BacktestAnalysisLoader.currentCell = BacktestAnalysisLoader.summarySheet.getCell(4, 58);
                this.valueRow58 = new BacktestResults(BacktestAnalysisLoader.formatAmount(BacktestAnalysisLoader.currentCell, "%"), BacktestAnalysisLoader.cellColor(BacktestAnalysisLoader.currentCell));
            }

        } catch (Exception exception) {
            // Fields assigned before the failing cell keep their values and later ones stay null,
            // so a partly filled reader remains after this handler runs.
            exception.printStackTrace();
            // The flag is static on the loader rather than held by this reader, so the failure of
            // this one reader marks the whole analysis file as invalid.
            BacktestAnalysisLoader.fileValid = false;
            BacktestExporter.createMessageDialog(BackCall.getResultGrid(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", 0);
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
        }
    }
}
