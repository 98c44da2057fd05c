package gen.back;

import gen.back.model.BacktestResults;
import gen.config.Constant;
import gen.report.BacktestParamFile;
import gen.jihm.JIhmResulGrid;

/**
 * Chargement des cellules selon la version du fichier.
 */
public final class VersionedCellLoader {

    /**
     * Reads single cells with 4 as the first getCell argument. One of them is formatted according
     * to ResultsState.fileVersion.
     */
    private ResultsState state;

    public BacktestResults code;
    public BacktestResults label;
    public BacktestResults percentC;
    public BacktestResults versionedValue;
    public BacktestResults percentE;
    public BacktestResults percentF;
    public BacktestResults percentG;
    public BacktestResults percentH;
    public BacktestResults percentI;
    public BacktestResults amountJ;
    public BacktestResults amountK;
    public BacktestResults percentL;

    /**
     * Constructeur : charge les données.
     */
    public VersionedCellLoader(ResultsState obj) {

        this.state = obj;

        try {

            ResultsState.currentCell = ResultsState.summarySheet.getCell(4, Constant.colOffsetPt + 30);
            this.code = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, ""), ResultsState.cellColor(ResultsState.currentCell));

            ResultsState.currentCell = ResultsState.summarySheet.getCell(4, Constant.colOffsetPt + 31);
            this.label = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, ""), ResultsState.cellColor(ResultsState.currentCell));

            ResultsState.currentCell = ResultsState.summarySheet.getCell(4, Constant.colOffsetPt + 33);
            this.percentC = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, "%"), ResultsState.cellColor(ResultsState.currentCell));

            // The cell is fetched once before the version test, so both branches format the same
            // cell at offset +34.
            ResultsState.currentCell = ResultsState.summarySheet.getCell(4, Constant.colOffsetPt + 34);

            // Files whose parsed version is below v1.1.0 format this cell with "%". Files at
            // v1.1.0 or later pass an empty string; an equal version takes the else branch.
            // ResultsState.fileVersion must be set before construction.
            if (BacktestParamFile.parseVersion(ResultsState.fileVersion) < BacktestParamFile.parseVersion("v1.1.0")) {
                this.versionedValue = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, "%"), ResultsState.cellColor(ResultsState.currentCell));
            } else {
                this.versionedValue = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, ""), ResultsState.cellColor(ResultsState.currentCell));
            }

            // From here the offsets are not in field order. For example, percentE is +20, percentI
            // +36 and amountK +46.
            ResultsState.currentCell = ResultsState.summarySheet.getCell(4, Constant.colOffsetPt + 20);
            this.percentE = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, "%"), ResultsState.cellColor(ResultsState.currentCell));

            ResultsState.currentCell = ResultsState.summarySheet.getCell(4, Constant.colOffsetPt + 21);
            this.percentF = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, "%"), ResultsState.cellColor(ResultsState.currentCell));

            ResultsState.currentCell = ResultsState.summarySheet.getCell(4, Constant.colOffsetPt + 43);
            this.percentG = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, "%"), ResultsState.cellColor(ResultsState.currentCell));

            ResultsState.currentCell = ResultsState.summarySheet.getCell(4, Constant.colOffsetPt + 44);
            this.percentH = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, "%"), ResultsState.cellColor(ResultsState.currentCell));

            ResultsState.currentCell = ResultsState.summarySheet.getCell(4, Constant.colOffsetPt + 36);
            this.percentI = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, "%"), ResultsState.cellColor(ResultsState.currentCell));

            ResultsState.currentCell = ResultsState.summarySheet.getCell(4, Constant.colOffsetPt + 50);
            this.amountJ = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, ""), ResultsState.cellColor(ResultsState.currentCell));

            ResultsState.currentCell = ResultsState.summarySheet.getCell(4, Constant.colOffsetPt + 46);
            this.amountK = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, ""), ResultsState.cellColor(ResultsState.currentCell));

            ResultsState.currentCell = ResultsState.summarySheet.getCell(4, Constant.colOffsetPt + 48);
            this.percentL = new BacktestResults(ResultsState.formatAmount(ResultsState.currentCell, "%"), ResultsState.cellColor(ResultsState.currentCell));

        } catch (Exception exception) {
            // Fields after the failing read stay null and fileValid becomes false, as in the other
            // loaders.
            exception.printStackTrace();
            ResultsState.fileValid = false;
            DialogHelper.createMessageDialog(BackCall.getResultGrid(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", 0);
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
        }

    }
}
