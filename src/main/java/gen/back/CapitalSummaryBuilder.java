/*
 * Builds a three-entry grid of the Capital liquide, Portefeuille and TOTAL lines from the market
 * sheet, starting at the second index held in the shared extraCount. The private constructor fills
 * headers and rows in the same field-first layout as AnalysisSheetParser, then sets extraCount to
 * the number of entries read. The public constructor only resets the scalar fields and leaves the
 * grid arrays null. As with the other readers, any exception clears fileValid and shows an error
 * dialog.
 */
package gen.back;

import gen.back.model.BacktestResults;
import gen.jihm.JIhmResulGrid;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import static gen.back.BackCall.getResultGrid;
import static gen.back.BacktestExporter.createMessageDialog;
import static gen.back.BacktestAnalysisLoader.colorBlack;
import static gen.back.BacktestAnalysisLoader.colorMintPale;
import static gen.back.BacktestAnalysisLoader.colorTeal;
import static gen.back.BacktestAnalysisLoader.currentCell;
import static gen.back.BacktestAnalysisLoader.extraColumn;
import static gen.back.BacktestAnalysisLoader.extraCount;
import static gen.back.BacktestAnalysisLoader.extraRowLimit;
import static gen.back.BacktestAnalysisLoader.fileValid;
import static gen.back.BacktestAnalysisLoader.formatAmount;
import static gen.back.BacktestAnalysisLoader.getMarketSheet;
import static gen.back.BacktestAnalysisLoader.sheetCellCount;

public class CapitalSummaryBuilder {

    private BacktestAnalysisLoader sheet;
    private String firstText;
    private int value01;
    private int value02;
    private String secondText;
    private int value03;
    private int value04;
    private int value05;
    private int value06;
    private int value07;
    private int value08;
    private int value09;
    private int value10;
    private int value11;
    private int value12;
    private int value13;
    private int value14;
    private int value15;
    private int value16;
    private int value17;
    private int value18;
    private int value19;
    private int value20;
    private int value21;
    private int value22;
    private int value23;
    private int value24;
    private int value25;
    private int value26;
    private int value27;
    private int value28;
    private int value29;
    private int value30;
    private int value31;
    private ArrayList entries;
    private String[] headers;            // Ligne d'entete de la grille d'analyse.
    private BacktestResults[][] rows;                // Grille d'analyse.

    private CapitalSummaryBuilder(BacktestAnalysisLoader shared) {
        sheet = shared;
        try {
            headers = new String[extraRowLimit];
            // Fixed at three entries, one for each summary line, while the first index runs over
            // extraRowLimit fields.
            rows = new BacktestResults[extraRowLimit][3];

            // Ligne d'entete de la grille d'analyse.
            headers[0] = "Code";
            headers[1] = "Libellé";
            headers[2] = "Cours";
            headers[3] = "NbTitre";
            headers[4] = "Ligne";
            headers[5] = "%Expo";
            // Headers 0 to 5 are always written first, so an extraRowLimit below 6 sends this
            // constructor to the error path. The shared sheetCellCount ends equal to
            // extraRowLimit.
            for (sheetCellCount = extraColumn; sheetCellCount < extraRowLimit; sheetCellCount++) {
                headers[sheetCellCount] = "";
            }
            // Colonnes du capital liquide et du portefeuille.
            int rowCount = extraCount;
            int columnCount;
            for (columnCount = 0; columnCount < 3; columnCount++) {
                // Ligne symboles des titres.
                rows[0][columnCount] = new BacktestResults("", colorMintPale);
                rows[2][columnCount] = new BacktestResults("", colorMintPale);
                rows[3][columnCount] = new BacktestResults("", colorMintPale);
                // Ligne Capital liquide et portefeuille et TOTAL.
                String label = formatAmount(currentCell = getMarketSheet().
                                                        getCell(1, rowCount + columnCount), "");
                // Only the three known names fill fields 1, 4 and 5. For any other text at first
                // index 1 those fields stay null, and unlike AnalysisSheetParser the loop carries
                // on to the next entry.
                if (label.equals("Capital liquide")) {
                    rows[1][columnCount] = new BacktestResults(label, colorBlack);
                    currentCell = getMarketSheet().getCell(4, rowCount + columnCount);
                    // The amount at first index 4 has no suffix and the share at first index 5
                    // gets "%", both teal.
                    rows[4][columnCount] = new BacktestResults(formatAmount(currentCell, ""), colorTeal);
                    currentCell = getMarketSheet().getCell(5, rowCount + columnCount);
                    rows[5][columnCount] = new BacktestResults(formatAmount(currentCell, "%"), colorTeal);
                } else if (label.equals("Portefeuille")) {
                    rows[1][columnCount] = new BacktestResults(label, colorBlack);
                    currentCell = getMarketSheet().getCell(4, rowCount + columnCount);
                    rows[4][columnCount] = new BacktestResults(formatAmount(currentCell, ""), colorTeal);
                    currentCell = getMarketSheet().getCell(5, rowCount + columnCount);
                    rows[5][columnCount] = new BacktestResults(formatAmount(currentCell, "%"), colorTeal);
                } else if (label.equals("TOTAL")) {
                    rows[1][columnCount] = new BacktestResults(label, colorBlack);
                    currentCell = getMarketSheet().getCell(4, rowCount + columnCount);
                    rows[4][columnCount] = new BacktestResults(formatAmount(currentCell, ""), colorTeal);
                    currentCell = getMarketSheet().getCell(5, rowCount + columnCount);
                    rows[5][columnCount] = new BacktestResults(formatAmount(currentCell, "%"), colorTeal);
                }
                // This runs for every entry, matched or not, so the fields from extraColumn up are
                // always blank mint cells.
                for (sheetCellCount = extraColumn; sheetCellCount < extraRowLimit; sheetCellCount++) {
                    rows[sheetCellCount][columnCount] = new BacktestResults("", colorMintPale);
                }
            }
            // The loop has no break, so on success this is always 3, overwriting the start index
            // read at the top.
            extraCount = columnCount;
        } catch (Exception error) {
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

    /**
     * Sets the text fields to empty strings, the int fields to zero and entries to null. sheet,
     * headers and rows are not assigned and stay null.
     */
    public CapitalSummaryBuilder() {
        firstText = "";
        value01 = 0;
        value02 = 0;
        secondText = "";
        value03 = 0;
        value04 = 0;
        value05 = 0;
        value06 = 0;
        value07 = 0;
        value08 = 0;
        value09 = 0;
        value10 = 0;
        value11 = 0;
        value12 = 0;
        value13 = 0;
        value14 = 0;
        value15 = 0;
        value16 = 0;
        value17 = 0;
        value18 = 0;
        value19 = 0;
        value20 = 0;
        value21 = 0;
        value22 = 0;
        value23 = 0;
        value24 = 0;
        value25 = 0;
        value26 = 0;
        value27 = 0;
        value28 = 0;
        value29 = 0;
        value30 = 0;
        value31 = 0;
        entries = null;
    }
}
