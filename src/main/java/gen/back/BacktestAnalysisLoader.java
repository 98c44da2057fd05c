/*
 * Loads a backtest analysis workbook with the jxl library and copies its results into the Swing
 * result and parameter screens. The constructor clears every shared static field, opens the file
 * named by BackCall.analysisFile, and checks its sheet count and version. It then builds the
 * reader models in a fixed order, each build gated on fileValid. applyGraphTexts and
 * validateSheets feed the result grid, and populateParamGrids fills the three parameter grids, all
 * from those static models. The lookup and formatting helpers share static scratch fields
 * (currentText, cursorIndex, currentCell), and the formatting helpers need digitPattern, which
 * only a successful open compiles.
 */
package gen.back;

import gen.back.sheet.ResultDetailSheet;
import gen.jihm.JIhmParamAvcGrid;
import gen.jihm.JIhmParamExp;
import gen.jihm.JIhmParamStdGrid;
import gen.jihm.JIhmResulGrid;

import java.awt.Color;
import java.io.File;
import java.text.ParseException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

/**
 * All state and methods are static apart from the constructor, so creating an instance replaces
 * the previous load's state instead of holding its own. The instance itself is only handed to the
 * model constructors as their source.
 */
public final class BacktestAnalysisLoader {

    
    /**
     * Each model field below is null until the constructor builds it; if fileValid turns false
     * during the build, that model and every later one in the constructor's order stay null. This
     * one feeds the trade count panel in applyGraphTexts.
     */
    private static HeaderCellLoader tradesModel = null;
    
    /**
     * Feeds the profit panel in applyGraphTexts.
     */
    private static SummaryCellLoader ratiosModel = null;
    
    public static SideRowGridLoader parametersModel = null;
    
    public static DetailGridReader indicatorsModel = null;
    
    public static AnalysisSheetParser extraModel = null;
    
    public static ChartModel chartModel = null;
    
    public static PositionGridReader volumeModel = null;
    
    /**
     * Source of the entry fields in fillParamGrids; the parameter of parseNumber has the same name
     * and hides this field inside that method.
     */
    private static BacktestSheetWriter gridParamsModel = null;
    
    public static RowGridLoader frequencyModel = null;
    
    /**
     * Feeds the capital panel in applyGraphTexts.
     */
    private static SummaryReader returnsModel = null;
    
    /**
     * Feeds the duration panel in applyGraphTexts.
     */
    private static MarketModel marketModel = null;
    
    /**
     * Built from the summary sheet directly rather than from the loader; fillSummaryGrids reads
     * its capital, duration, gain, loss, index, tracker, exit, unit and period values.
     */
    public static ResultDetailSheet summaryModel = null;
    
    /**
     * Built from both the summary and the parameters sheet; supplies the summary panel texts and
     * colours in applyGraphTexts, plus the plain-text page reference shown in the note label.
     */
    public static gen.back.sheet.ResultSummarySheet summaryTable = null;
    
    public static TradeRecapModel tradeRecap = null;
    
    /**
     * Feeds the gain panel in applyGraphTexts.
     */
    private static SummaryCellReader drawdownModel = null;
    
    /**
     * Source of fillExtraGrids, including the memo text, which is a plain string rather than a
     * text-and-colour pair.
     */
    private static MemoReader gridExtraModel = null;
    
    /**
     * Read by fillRiskGrids for the exit and commission fields and by fillSummaryGrids for the
     * three exit thresholds.
     */
    private static ProductKeyReader exposureModel = null;
    
    public static PerformanceModel performanceModel = null;
    
    public static ParameterTableReader riskModel = null;
    
    /**
     * Feeds the loss panel in applyGraphTexts.
     */
    private static VersionedCellLoader profitModel = null;
    
	private static CapitalSummaryBuilder reservedModel;

    private static int returnsGridRows = 24;
    private static int ratiosGridRows = 24;
    private static int drawdownGridRows = 24;
    private static int profitGridRows = 24;
    private static int marketGridRows = 24;
    private static int tradesGridRows = 24;
    private static int chartGridRows = 24;
    private static int extraGridRows = 10;

    /**
     * The sheet getters return null until openAnalysisFile has succeeded, and again as soon as a
     * new instance starts the next load.
     */
    public static Sheet getTradesSheet() {
        return tradesSheet;
    }

    /**
     * Normalise les libellés qui seront comparés dans cette classe
     *
     * @param origText libellé original
     * @return libellé normalisé
     */
    private static String normalizeLabel(String origText) {
        if (origText == null) {
            return null;
        }
        // Each rule needs the text strictly longer than its prefix, so an exact "Dur" (length 3)
        // skips the rule and becomes "DUR". Rules are tried in order and the prefix test is
        // case-sensitive: "Durée moyenne" gives DUREETRADE, "Entrées" gives ENTREE, and
        // "CoursEntrée" misses the first three prefixes and gives COURSENTREEREF.
        if (origText.length() > 3 && origText.substring(0, 3).compareTo("Dur") == 0) {
            return("DUREETRADE");
        }
        if (origText.length() > 4 && origText.substring(0, 4).compareTo("Entr") == 0) {
            return("ENTREE");
        }
        if (origText.length() > 3 && origText.substring(0, 3).compareTo("Lib") == 0) {
            return("LIBELLE");
        }
        if (origText.length() > 9 && origText.substring(0, 9).compareTo("CoursEntr") == 0) {
            return("COURSENTREEREF");
        }
        if (origText.length() > 11 && origText.substring(0, 11).compareTo("Capital est") == 0) {
            return("CAPITAL ESTIME");
        }
        // Labels matching no prefix are only upper-cased, so "capital" and "Capital" compare
        // equal, but "Capital estimé" becomes CAPITAL ESTIME while "capital estimé" becomes
        // CAPITAL ESTIMÉ, and the two no longer match.
        return origText.toUpperCase();
    }

    /**
     * Replaces any text that starts with one of three prefixes and is longer than that prefix by a
     * fixed word, dropping everything after the prefix. For example, "Haussière [12]" becomes
     * "Haussière", so formatAmount, which calls this first, never sees that bracket. Other text,
     * including null, is returned unchanged.
     */
    private static String normalizeTrend(String origText) {
        if (origText == null) {
            return null;
        }
        if (origText.length() > 6 && origText.substring(0, 6).compareTo("Baissi") == 0) {
            return("Baissière");
        }
        if (origText.length() > 6 && origText.substring(0, 6).compareTo("Haussi") == 0) {
            return("Haussière");
        }
        if (origText.length() > 4 && origText.substring(0, 4).compareTo("Entr") == 0) {
            return("Entrée");
        }
        return origText;
    }

    public static Sheet getPricesSheet() {
        return pricesSheet;
    }

    public static Sheet getMarketSheet() {
        return marketSheet;
    }

    public static Sheet getEquitySheet() {
        return equitySheet;
    }

    /**
     * Recherche sur la deuxième ligne de la feuille la colonne portant le libellé donné
     *
     * @param aSheet feuille où effectuer la recherche
     * @param label libellé de la colonne recherchée
     * @return indice de la colonne, -1 si non trouvé
     */
    public static int findColumn(Sheet aSheet, String label) {
        // Works through the shared scratch fields cursorIndex, currentText, currentCell and
        // columnCount, so after the call they describe the last header cell examined.
        cursorIndex = 0;
        currentText = "";
        // Both the target and each header go through normalizeLabel, so a search for "Entrée" also
        // matches a header "Entrées" or any other header starting with "Entr".
        String target = normalizeLabel(label);
        // The scan is bounded by the number of cells jxl returns for the second row (index 1),
        // which is the header row this method relies on.
        columnCount = aSheet.getRow(1).length;
        while (cursorIndex < columnCount) {
            currentCell = aSheet.getCell(cursorIndex, 1);
            // A null cell counts as an empty header.
            if (currentCell != null) {
                currentText = normalizeLabel(currentCell.getContents().trim());
            } else {
                currentText = "";
            }
            // The match test comes before the empty test, so an empty target matches the first
            // empty header cell instead of ending the search with -1.
            if (currentText.compareTo(target) == 0) {
                return cursorIndex;
            }
            ++cursorIndex;
            // The first empty header ends the search even if matching headers lie further right:
            // with headers Date, Entrée, (empty), Durée in columns 0 to 3, a search for "Durée"
            // stops at column 2 and returns -1.
            if (currentText.compareTo("") == 0) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Recherche dans la colonne des libellés (colonne 2) la ligne portant le libellé donné, à partir
     * de la ligne fromRow : les écritures de la synthèse mettent le libellé en colonne 2 et les
     * valeurs des périodes à partir de la colonne 4 sur la même ligne.
     *
     * @param aSheet feuille où effectuer la recherche
     * @param label libellé de la ligne recherchée
     * @param fromRow première ligne examinée
     * @return indice de la ligne, -1 si non trouvé
     */
    public static int findRow(Sheet aSheet, String label, int fromRow) {
        // A negative fromRow is clamped to 0. The scan covers every remaining row down to
        // getRows() - 1 and does not stop at blank rows.
        for (int row = Math.max(fromRow, 0); row < aSheet.getRows(); row++) {
            // The test is exact and case-sensitive on the trimmed column-2 text, with no
            // normalizeLabel step. On a sheet with at most two columns nothing ever matches, so
            // every row is visited and -1 is returned.
            if (aSheet.getColumns() > 2 && aSheet.getCell(2, row).getContents().trim().compareTo(label) == 0) {
                return row;
            }
        }
        return -1;
    }

    /**
     * Valeur (colonne 4) de la ligne de la synthèse portant le libellé donné, cherchée à partir de
     * la ligne fromRow. Un libellé absent du fichier donne un texte vide.
     */
    static gen.back.model.BacktestResults readLabelledCell(String label, String suffix, int fromRow) {
        // Reads the shared summarySheet, so it needs a successful open. It also leaves the value
        // cell in the shared currentCell field.
        int row = findRow(summarySheet, label, fromRow);
        if (row < 0) {
            // A missing label yields empty text in teal, the colour cellColor gives any formatted
            // non-red cell, so the result looks like an ordinary blank value.
            return new gen.back.model.BacktestResults("", colorTeal);
        }
        currentCell = summarySheet.getCell(4, row);
        return new gen.back.model.BacktestResults(formatAmount(currentCell, suffix), cellColor(currentCell));
    }

    /**
     * Libellés des périodes de la synthèse (ligne colN - 2, colonnes 4 et suivantes), comme
     * RowGridLoader : maxIndexCount colonnes, vides après la dernière période (les tableaux des
     * onglets en demandent au moins baseYearOffset).
     */
    static String[] readPeriodLabels() {
        // maxIndexCount is max(baseYearOffset, sheetRowCount), so at least 43. With sheetRowCount
        // 5, the array has 43 entries: entries 0 to 4 are read from columns 4 to 8 and the other
        // 38 are blank. With sheetRowCount 50, all 50 are read.
        String[] labels = new String[maxIndexCount];
        for (int period = 0; period < maxIndexCount; period++) {
            // The label row is AppState.colN - 2, two rows above the row where readPeriodRows
            // starts its label search.
            labels[period] = period < sheetRowCount ? summarySheet.getCell(4 + period, gen.app.AppState.colN - 2).getContents().trim() : "";
        }
        return labels;
    }

    /**
     * Valeurs des lignes de la synthèse portant les libellés donnés, une colonne par période
     * (colonne 4 + période), cherchées à partir de la ligne colN. Un libellé absent du
     * fichier donne des textes vides.
     *
     * @return cellules [période][ligne]
     */
    static gen.back.model.BacktestResults[][] readPeriodRows(String[] rowLabels, String[] suffixes) {
        // Indexed [period][line], periods first, so each period gives one array of values in the
        // order of rowLabels.
        gen.back.model.BacktestResults[][] cells = new gen.back.model.BacktestResults[maxIndexCount][rowLabels.length];
        for (int line = 0; line < rowLabels.length; line++) {
            // Each label is looked up once, from row colN onward, and the row found is reused for
            // every period. suffixes is indexed in parallel with rowLabels and needs at least as
            // many entries.
            int row = findRow(summarySheet, rowLabels[line], gen.app.AppState.colN);
            for (int period = 0; period < maxIndexCount; period++) {
                // Padding periods past the sheet's own count get empty text in colorMintPale
                // rather than teal, which tells them apart from a label absent from the file.
                if (period >= sheetRowCount) {
                    cells[period][line] = new gen.back.model.BacktestResults("", colorMintPale);
                    continue;
                }
                // A label missing from the sheet gives empty teal text for every real period.
                if (row < 0) {
                    cells[period][line] = new gen.back.model.BacktestResults("", colorTeal);
                    continue;
                }
                // Period p comes from column 4 + p of the found row, so period 2 is read from
                // column 6.
                currentCell = summarySheet.getCell(4 + period, row);
                cells[period][line] = new gen.back.model.BacktestResults(formatAmount(currentCell, suffixes[line]), cellColor(currentCell));
            }
        }
        return cells;
    }

    public static Sheet getStatsSheet() {
        return statsSheet;
    }

    /**
     *
     * @param cell cellule du tableau
     * @return couleur de la cellule (rouge si le fond ou la police est rouge)
     */
    public static Color cellColor(Cell cell) {
        if (cell == null || cell.getCellFormat() == null) {
            return null;
        }
        // A red background or a red font both count. The jxl colour description is trimmed and
        // lower-cased before the comparison. Every other non-null cell yields teal; a null cell, or
        // a blank one with no format (an entry of the Trades journal not sold yet), yields null.
        if (cell.getCellFormat().getBackgroundColour().getDescription().trim().toLowerCase().compareTo("red") == 0 || cell.getCellFormat().getFont().getColour().getDescription().trim().toLowerCase().compareTo("red") == 0) {
            // colorRed is the shared constant (255, 100, 100), not the cell's own red, and the
            // other case returns the colorTeal object, so callers can compare the result with
            // these two fields.
            return colorRed;
        }
        return colorTeal;
    }

    /**
     * Formate le contenu d'une cellule en séparant les milliers par des espaces
     *
     * @param cell cellule du tableau
     * @param suffix suffixe à ajouter à la chaîne
     * @return chaîne de caractères formatées
     */
    public static String formatAmount(Cell cell, String suffix) {
        // Uses and overwrites the shared scratch fields currentText, cursorIndex, currentFlag and
        // digitBuffer. It also needs digitPattern, which is null until openAnalysisFile succeeds.
        currentText = normalizeTrend(cell.getContents());
        // For text with a bracket, only what follows the first "[" is kept and every "]" is
        // removed, so "Total [15000]" becomes "15000" before grouping.
        cursorIndex = currentText.indexOf("[");
        if (cursorIndex >= 0) {
            currentText = currentText.substring(cursorIndex + 1).replace("]", "");
        }
        // Trailing spaces and percent signs are stripped in any mix, so "12,5 %" becomes "12,5";
        // the caller's suffix then puts back whatever unit it wants.
        while (currentText.endsWith(" ") || currentText.endsWith("%")) {
            currentText = currentText.substring(0, currentText.length() - 1);
        }
        currentText = currentText.trim();
        // A lone dash is returned as is, without the suffix.
        if (currentText.compareTo("-") == 0) {
            return currentText;
        }
        // The suffix is appended before grouping, so it ends up behind the digits and any decimal
        // part.
        currentText += suffix;

		String maChaine = "";
        cursorIndex = 0;
        currentFlag = Boolean.FALSE;
        // maChaine is the one-character window being tested. When the text is empty (empty
        // contents and an empty suffix), it stays empty, matches no digit, and an empty string is
        // returned.
        if (currentText.length() > 0) {
            maChaine = currentText.substring(0, 1);
        }
        // A leading minus is remembered and skipped so that grouping starts on the first digit; it
        // is put back at the end.
        currentFlag = maChaine.compareTo("-") == 0;
        if (currentFlag && currentText.length() > 1) {
            maChaine = currentText.substring(1, 2);
            cursorIndex = 1;
        }
        digitBuffer = "";
        // Only text that starts with a digit, after an optional minus, is regrouped. Text such as
        // "n/a" or "Haussière" comes back untouched apart from the appended suffix.
        if (digitPattern.matcher(maChaine).matches()) {
            // Collects the leading run of digits into digitBuffer. The run stops at the first
            // non-digit, such as a decimal comma, or at the end of the text, where cursorIndex
            // equals the length and the remainder taken below is empty.
            while (digitPattern.matcher(maChaine).matches()) {
                digitBuffer += maChaine;
                cursorIndex++;
                if (cursorIndex >= currentText.length()) {
                    break;
                }
                maChaine = currentText.substring(cursorIndex, cursorIndex + 1);
            }
            // currentText now holds only what followed the digits, for example ",5%" when the text
            // was "1234,5%".
            currentText = currentText.substring(cursorIndex, currentText.length());
            // A run of four or more digits is rebuilt from the right, one digit per pass, with a
            // space inserted before every third digit counted from the right. So "1234,5" with
            // suffix "%" gives "1 234,5%", and "12345" gives "12 345". Shorter runs are put back
            // unchanged.
            if (digitBuffer.length() > 3) {
                for (cursorIndex = 0; cursorIndex < digitBuffer.length(); cursorIndex++) {
                    String notation = digitBuffer.substring(digitBuffer.length() - cursorIndex - 1, digitBuffer.length() - cursorIndex);
                    if (cursorIndex % 3 == 0) {
                        if (cursorIndex > 0) {
                            currentText = " " + currentText;
                        }
                    }
                    currentText = notation + currentText;
                }
            } else {
                currentText = digitBuffer + currentText;
            }
            // Negative example: "-1234" with an empty suffix gives "-1 234".
            if (currentFlag) {
                currentText = "-" + currentText;
            }
        }
        return currentText;
    }

    /**
     * @param cell cellule de la feuille
     * @param suffix suffixe à ajouter à la chaîne
     * @return chaîne de caractères formatée
     */
    public static String formatValue(Cell cell, String suffix) {
        // Same steps as formatAmount but without the bracket extraction. Bracketed text therefore
        // keeps its bracket and is regrouped only when it starts with a digit: "1500 [x]" gives "1
        // 500 [x]", while "Total [1500]" is returned as is plus the suffix.
        currentText = normalizeTrend(cell.getContents());
        while (currentText.endsWith(" ") || currentText.endsWith("%")) {
            currentText = currentText.substring(0, currentText.length() - 1);
        }
        currentText = currentText.trim();
        if (currentText.compareTo("-") == 0) {
            return currentText;
        }
        currentText += suffix;

		String maChaine = "";
        cursorIndex = 0;
        currentFlag = Boolean.FALSE;
        if (currentText.length() > 0) {
            maChaine = currentText.substring(0, 1);
        }
        currentFlag = maChaine.compareTo("-") == 0;
        if (currentFlag && currentText.length() > 1) {
            maChaine = currentText.substring(1, 2);
            cursorIndex = 1;
        }
        digitBuffer = "";
        if (digitPattern.matcher(maChaine).matches()) {
            while (digitPattern.matcher(maChaine).matches()) {
                digitBuffer += maChaine;
                cursorIndex++;
                if (cursorIndex >= currentText.length()) {
                    break;
                }
                maChaine = currentText.substring(cursorIndex, cursorIndex + 1);
            }
            currentText = currentText.substring(cursorIndex, currentText.length());
            if (digitBuffer.length() > 3) {
                for (cursorIndex = 0; cursorIndex < digitBuffer.length(); cursorIndex++) {
                    String notation = digitBuffer.substring(digitBuffer.length() - cursorIndex - 1, digitBuffer.length() - cursorIndex);
                    if (cursorIndex % 3 == 0) {
                        if (cursorIndex > 0) {
                            currentText = " " + currentText;
                        }
                    }
                    currentText = notation + currentText;
                }
            } else {
                currentText = digitBuffer + currentText;
            }
            if (currentFlag) {
                currentText = "-" + currentText;
            }
        }
        return currentText;
    }

    /**
     * Applique les libellés collectés sur les zones graphiques
     *
     * @return true si les libellés ont été appliqués, false sinon
     */
    public static boolean applyGraphTexts() {
        // Panels are filled in a fixed pairing: summaryTable to the summary panel, returnsModel to
        // capital, ratiosModel to profit, drawdownModel to gain, profitModel to loss, marketModel
        // to duration and tradesModel to trade count. Each value sets both text and foreground. A
        // null colour, such as cellColor returns for an unformatted cell, makes the label inherit
        // its parent's foreground under the AWT rule.
        try {
            BackCall.getResultGrid().getSummaryPanel().getCapitalValue().setText(summaryTable.summaryCapitalAmount.text);
            BackCall.getResultGrid().getSummaryPanel().getCapitalValue().setForeground(summaryTable.summaryCapitalAmount.color);
            BackCall.getResultGrid().getSummaryPanel().getCapitalPercent().setText(summaryTable.summaryCapitalPercent.text);
            BackCall.getResultGrid().getSummaryPanel().getCapitalPercent().setForeground(summaryTable.summaryCapitalPercent.color);
            BackCall.getResultGrid().getSummaryPanel().getBondPercent().setText(summaryTable.summaryBondPercent.text);
            BackCall.getResultGrid().getSummaryPanel().getBondPercent().setForeground(summaryTable.summaryBondPercent.color);
            BackCall.getResultGrid().getSummaryPanel().getStockPercent().setText(summaryTable.summaryStockPercent.text);
            BackCall.getResultGrid().getSummaryPanel().getStockPercent().setForeground(summaryTable.summaryStockPercent.color);
            BackCall.getResultGrid().getSummaryPanel().getCashValue().setText(summaryTable.summaryCashAmount.text);
            BackCall.getResultGrid().getSummaryPanel().getCashValue().setForeground(summaryTable.summaryCashAmount.color);
            BackCall.getResultGrid().getSummaryPanel().getCountValue().setText(summaryTable.summaryTradeCount.text);
            BackCall.getResultGrid().getSummaryPanel().getCountValue().setForeground(summaryTable.summaryTradeCount.color);
            BackCall.getResultGrid().getSummaryPanel().getRatioValue().setText(summaryTable.summaryWinRatio.text);
            BackCall.getResultGrid().getSummaryPanel().getRatioValue().setForeground(summaryTable.summaryWinRatio.color);
            BackCall.getResultGrid().getSummaryPanel().getAverageValue().setText(summaryTable.summaryAverageProfit.text);
            BackCall.getResultGrid().getSummaryPanel().getAverageValue().setForeground(summaryTable.summaryAverageProfit.color);
            BackCall.getResultGrid().getSummaryPanel().getProfitValue().setText(summaryTable.summaryMaxProfit.text);
            BackCall.getResultGrid().getSummaryPanel().getProfitValue().setForeground(summaryTable.summaryMaxProfit.color);
            // The note label takes summaryPageReference, a plain string, and borrows the colour of
            // summaryStockPercent.
            BackCall.getResultGrid().getSummaryPanel().getNote().setText(summaryTable.summaryPageReference);
            BackCall.getResultGrid().getSummaryPanel().getNote().setForeground(summaryTable.summaryStockPercent.color);
            BackCall.getResultGrid().getSummaryPanel().getLossValue().setText(summaryTable.summaryMaxLoss.text);
            BackCall.getResultGrid().getSummaryPanel().getLossValue().setForeground(summaryTable.summaryMaxLoss.color);
            // The cash percentage is shown only from file version v1.1.6 and the total profit only
            // from v1.1.7; for older files those two labels keep whatever they showed before.
            if (gen.report.BacktestParamFile.parseVersion(fileVersion) >= gen.report.BacktestParamFile.parseVersion("v1.1.6")) {
                BackCall.getResultGrid().getSummaryPanel().getCashPercent().setText(summaryTable.summaryCashPercent.text);
                BackCall.getResultGrid().getSummaryPanel().getCashPercent().setForeground(summaryTable.summaryCashPercent.color);
            }
            if (gen.report.BacktestParamFile.parseVersion(fileVersion) >= gen.report.BacktestParamFile.parseVersion("v1.1.7")) {
                BackCall.getResultGrid().getSummaryPanel().getTotalValue().setText(summaryTable.summaryTotalProfit.text);
                BackCall.getResultGrid().getSummaryPanel().getTotalValue().setForeground(summaryTable.summaryTotalProfit.color);
            }

            BackCall.getResultGrid().getCapitalPanel().getValueRow40().setText(returnsModel.valueRow40.text);
            BackCall.getResultGrid().getCapitalPanel().getValueRow40().setForeground(returnsModel.valueRow40.color);
            BackCall.getResultGrid().getCapitalPanel().getValueRow41().setText(returnsModel.valueRow41.text);
            BackCall.getResultGrid().getCapitalPanel().getValueRow41().setForeground(returnsModel.valueRow41.color);
            BackCall.getResultGrid().getCapitalPanel().getValueRow42().setText(returnsModel.valueRow42.text);
            BackCall.getResultGrid().getCapitalPanel().getValueRow42().setForeground(returnsModel.valueRow42.color);
            BackCall.getResultGrid().getCapitalPanel().getValueRow44().setText(returnsModel.valueRow44.text);
            BackCall.getResultGrid().getCapitalPanel().getValueRow44().setForeground(returnsModel.valueRow44.color);
            BackCall.getResultGrid().getCapitalPanel().getValueRow45().setText(returnsModel.valueRow45.text);
            BackCall.getResultGrid().getCapitalPanel().getValueRow45().setForeground(returnsModel.valueRow45.color);
            BackCall.getResultGrid().getCapitalPanel().getValueRow46().setText(returnsModel.valueRow46.text);
            BackCall.getResultGrid().getCapitalPanel().getValueRow46().setForeground(returnsModel.valueRow46.color);
            BackCall.getResultGrid().getCapitalPanel().getValueRow62().setText(returnsModel.valueRow62.text);
            BackCall.getResultGrid().getCapitalPanel().getValueRow62().setForeground(returnsModel.valueRow62.color);
            BackCall.getResultGrid().getCapitalPanel().getValueRow63().setText(returnsModel.valueRow63.text);
            BackCall.getResultGrid().getCapitalPanel().getValueRow63().setForeground(returnsModel.valueRow63.color);
            BackCall.getResultGrid().getCapitalPanel().getValueRow43().setText(returnsModel.valueRow43.text);
            BackCall.getResultGrid().getCapitalPanel().getValueRow43().setForeground(returnsModel.valueRow43.color);

            BackCall.getResultGrid().getProfitPanel().getCode().setText(ratiosModel.code.text);
            BackCall.getResultGrid().getProfitPanel().getCode().setForeground(ratiosModel.code.color);
            BackCall.getResultGrid().getProfitPanel().getPercentB().setText(ratiosModel.percentB.text);
            BackCall.getResultGrid().getProfitPanel().getPercentB().setForeground(ratiosModel.percentB.color);
            BackCall.getResultGrid().getProfitPanel().getPercentC().setText(ratiosModel.percentC.text);
            BackCall.getResultGrid().getProfitPanel().getPercentC().setForeground(ratiosModel.percentC.color);
            BackCall.getResultGrid().getProfitPanel().getPercentD().setText(ratiosModel.percentD.text);
            BackCall.getResultGrid().getProfitPanel().getPercentD().setForeground(ratiosModel.percentD.color);
            BackCall.getResultGrid().getProfitPanel().getPercentE().setText(ratiosModel.percentE.text);
            BackCall.getResultGrid().getProfitPanel().getPercentE().setForeground(ratiosModel.percentE.color);
            BackCall.getResultGrid().getProfitPanel().getPercentF().setText(ratiosModel.percentF.text);
            BackCall.getResultGrid().getProfitPanel().getPercentF().setForeground(ratiosModel.percentF.color);
            BackCall.getResultGrid().getProfitPanel().getAmountG().setText(ratiosModel.amountG.text);
            BackCall.getResultGrid().getProfitPanel().getAmountG().setForeground(ratiosModel.amountG.color);
            BackCall.getResultGrid().getProfitPanel().getPercentH().setText(ratiosModel.percentH.text);
            BackCall.getResultGrid().getProfitPanel().getPercentH().setForeground(ratiosModel.percentH.color);

            BackCall.getResultGrid().getGainPanel().getCapitalCell().setText(drawdownModel.capitalCell.text);
            BackCall.getResultGrid().getGainPanel().getCapitalCell().setForeground(drawdownModel.capitalCell.color);
            BackCall.getResultGrid().getGainPanel().getCapitalPercentCell().setText(drawdownModel.capitalPercentCell.text);
            BackCall.getResultGrid().getGainPanel().getCapitalPercentCell().setForeground(drawdownModel.capitalPercentCell.color);
            BackCall.getResultGrid().getGainPanel().getBondPercentCell().setText(drawdownModel.bondPercentCell.text);
            BackCall.getResultGrid().getGainPanel().getBondPercentCell().setForeground(drawdownModel.bondPercentCell.color);
            BackCall.getResultGrid().getGainPanel().getStockPercentCell().setText(drawdownModel.stockPercentCell.text);
            BackCall.getResultGrid().getGainPanel().getStockPercentCell().setForeground(drawdownModel.stockPercentCell.color);
            BackCall.getResultGrid().getGainPanel().getCashPercentCell().setText(drawdownModel.cashPercentCell.text);
            BackCall.getResultGrid().getGainPanel().getCashPercentCell().setForeground(drawdownModel.cashPercentCell.color);
            BackCall.getResultGrid().getGainPanel().getTotalCell().setText(drawdownModel.totalCell.text);
            BackCall.getResultGrid().getGainPanel().getTotalCell().setForeground(drawdownModel.totalCell.color);
            BackCall.getResultGrid().getGainPanel().getCountCell().setText(drawdownModel.countCell.text);
            BackCall.getResultGrid().getGainPanel().getCountCell().setForeground(drawdownModel.countCell.color);
            BackCall.getResultGrid().getGainPanel().getRatioCell().setText(drawdownModel.ratioCell.text);
            BackCall.getResultGrid().getGainPanel().getRatioCell().setForeground(drawdownModel.ratioCell.color);

            BackCall.getResultGrid().getLossPanel().getCode().setText(profitModel.code.text);
            BackCall.getResultGrid().getLossPanel().getCode().setForeground(profitModel.code.color);
            BackCall.getResultGrid().getLossPanel().getLabel().setText(profitModel.label.text);
            BackCall.getResultGrid().getLossPanel().getLabel().setForeground(profitModel.label.color);
            BackCall.getResultGrid().getLossPanel().getPercentC().setText(profitModel.percentC.text);
            BackCall.getResultGrid().getLossPanel().getPercentC().setForeground(profitModel.percentC.color);
            BackCall.getResultGrid().getLossPanel().getVersionedValue().setText(profitModel.versionedValue.text);
            BackCall.getResultGrid().getLossPanel().getVersionedValue().setForeground(profitModel.versionedValue.color);
            BackCall.getResultGrid().getLossPanel().getPercentE().setText(profitModel.percentE.text);
            BackCall.getResultGrid().getLossPanel().getPercentE().setForeground(profitModel.percentE.color);
            BackCall.getResultGrid().getLossPanel().getPercentF().setText(profitModel.percentF.text);
            BackCall.getResultGrid().getLossPanel().getPercentF().setForeground(profitModel.percentF.color);
            BackCall.getResultGrid().getLossPanel().getPercentG().setText(profitModel.percentG.text);
            BackCall.getResultGrid().getLossPanel().getPercentG().setForeground(profitModel.percentG.color);
            BackCall.getResultGrid().getLossPanel().getPercentH().setText(profitModel.percentH.text);
            BackCall.getResultGrid().getLossPanel().getPercentH().setForeground(profitModel.percentH.color);
            BackCall.getResultGrid().getLossPanel().getPercentI().setText(profitModel.percentI.text);
            BackCall.getResultGrid().getLossPanel().getPercentI().setForeground(profitModel.percentI.color);
            BackCall.getResultGrid().getLossPanel().getAmountJ().setText(profitModel.amountJ.text);
            BackCall.getResultGrid().getLossPanel().getAmountJ().setForeground(profitModel.amountJ.color);
            BackCall.getResultGrid().getLossPanel().getAmountK().setText(profitModel.amountK.text);
            BackCall.getResultGrid().getLossPanel().getAmountK().setForeground(profitModel.amountK.color);
            BackCall.getResultGrid().getLossPanel().getPercentL().setText(profitModel.percentL.text);
            BackCall.getResultGrid().getLossPanel().getPercentL().setForeground(profitModel.percentL.color);

            BackCall.getResultGrid().getDurationPanel().getOpenValue().setText(marketModel.openValue.text);
            BackCall.getResultGrid().getDurationPanel().getOpenValue().setForeground(marketModel.openValue.color);
            BackCall.getResultGrid().getDurationPanel().getCloseValue().setText(marketModel.closeValue.text);
            BackCall.getResultGrid().getDurationPanel().getCloseValue().setForeground(marketModel.closeValue.color);
            BackCall.getResultGrid().getDurationPanel().getHighValue().setText(marketModel.highValue.text);
            BackCall.getResultGrid().getDurationPanel().getHighValue().setForeground(marketModel.highValue.color);
            BackCall.getResultGrid().getDurationPanel().getLowValue().setText(marketModel.lowValue.text);
            BackCall.getResultGrid().getDurationPanel().getLowValue().setForeground(marketModel.lowValue.color);
            BackCall.getResultGrid().getDurationPanel().getVolumeValue().setText(marketModel.volumeValue.text);
            BackCall.getResultGrid().getDurationPanel().getVolumeValue().setForeground(marketModel.volumeValue.color);
            BackCall.getResultGrid().getDurationPanel().getSpreadValue().setText(marketModel.spreadValue.text);
            BackCall.getResultGrid().getDurationPanel().getSpreadValue().setForeground(marketModel.spreadValue.color);
            BackCall.getResultGrid().getDurationPanel().getRangeValue().setText(marketModel.rangeValue.text);
            BackCall.getResultGrid().getDurationPanel().getRangeValue().setForeground(marketModel.rangeValue.color);
            BackCall.getResultGrid().getDurationPanel().getAverageValue().setText(marketModel.averageValue.text);
            BackCall.getResultGrid().getDurationPanel().getAverageValue().setForeground(marketModel.averageValue.color);

            BackCall.getResultGrid().getTradeCountPanel().getItemLabel().setText(tradesModel.itemLabel.text);
            BackCall.getResultGrid().getTradeCountPanel().getItemLabel().setForeground(tradesModel.itemLabel.color);
            BackCall.getResultGrid().getTradeCountPanel().getItemUnit().setText(tradesModel.itemUnit.text);
            BackCall.getResultGrid().getTradeCountPanel().getItemUnit().setForeground(tradesModel.itemUnit.color);
            BackCall.getResultGrid().getTradeCountPanel().getAltLabel().setText(tradesModel.altLabel.text);
            BackCall.getResultGrid().getTradeCountPanel().getAltLabel().setForeground(tradesModel.altLabel.color);
            BackCall.getResultGrid().getTradeCountPanel().getAltUnit().setText(tradesModel.altUnit.text);
            BackCall.getResultGrid().getTradeCountPanel().getAltUnit().setForeground(tradesModel.altUnit.color);
            BackCall.getResultGrid().getTradeCountPanel().getPairLabel().setText(tradesModel.pairLabel.text);
            BackCall.getResultGrid().getTradeCountPanel().getPairLabel().setForeground(tradesModel.pairLabel.color);
            BackCall.getResultGrid().getTradeCountPanel().getPairValue().setText(tradesModel.pairValue.text);
            BackCall.getResultGrid().getTradeCountPanel().getPairValue().setForeground(tradesModel.pairValue.color);
            BackCall.getResultGrid().getTradeCountPanel().getRateA().setText(tradesModel.rateA.text);
            BackCall.getResultGrid().getTradeCountPanel().getRateA().setForeground(tradesModel.rateA.color);
            BackCall.getResultGrid().getTradeCountPanel().getRateB().setText(tradesModel.rateB.text);
            BackCall.getResultGrid().getTradeCountPanel().getRateB().setForeground(tradesModel.rateB.color);
            BackCall.getResultGrid().getTradeCountPanel().getRateC().setText(tradesModel.rateC.text);
            BackCall.getResultGrid().getTradeCountPanel().getRateC().setForeground(tradesModel.rateC.color);
            BackCall.getResultGrid().getTradeCountPanel().getRateD().setText(tradesModel.rateD.text);
            BackCall.getResultGrid().getTradeCountPanel().getRateD().setForeground(tradesModel.rateD.color);
            BackCall.getResultGrid().getTradeCountPanel().getRateE().setText(tradesModel.rateE.text);
            BackCall.getResultGrid().getTradeCountPanel().getRateE().setForeground(tradesModel.rateE.color);
            BackCall.getResultGrid().getTradeCountPanel().getRateF().setText(tradesModel.rateF.text);
            BackCall.getResultGrid().getTradeCountPanel().getRateF().setForeground(tradesModel.rateF.color);
            BackCall.getResultGrid().getTradeCountPanel().getRateG().setText(tradesModel.rateG.text);
            BackCall.getResultGrid().getTradeCountPanel().getRateG().setForeground(tradesModel.rateG.color);
            BackCall.getResultGrid().getTradeCountPanel().getRateH().setText(tradesModel.rateH.text);
            BackCall.getResultGrid().getTradeCountPanel().getRateH().setForeground(tradesModel.rateH.color);
            BackCall.getResultGrid().getTradeCountPanel().getRateI().setText(tradesModel.rateI.text);
            BackCall.getResultGrid().getTradeCountPanel().getRateI().setForeground(tradesModel.rateI.color);
            BackCall.getResultGrid().getTradeCountPanel().getRateJ().setText(tradesModel.rateJ.text);
            BackCall.getResultGrid().getTradeCountPanel().getRateJ().setForeground(tradesModel.rateJ.color);
            BackCall.getResultGrid().getTradeCountPanel().getRateK().setText(tradesModel.rateK.text);
            BackCall.getResultGrid().getTradeCountPanel().getRateK().setForeground(tradesModel.rateK.color);
            BackCall.getResultGrid().getTradeCountPanel().getRateL().setText(tradesModel.rateL.text);
            BackCall.getResultGrid().getTradeCountPanel().getRateL().setForeground(tradesModel.rateL.color);
            BackCall.getResultGrid().getTradeCountPanel().getRateM().setText(tradesModel.rateM.text);
            BackCall.getResultGrid().getTradeCountPanel().getRateM().setForeground(tradesModel.rateM.color);
            
            return true;
        } catch (Exception exc) {
            // Any failure, such as a model left null by an aborted load or a missing panel, lands
            // here. Labels already set keep their new text, fileValid is cleared, and an error
            // dialog reports an incomplete analysis file before the cursor is reset.
            exc.printStackTrace();
            fileValid = false;
            BacktestExporter.createMessageDialog(BackCall.getResultGrid(), "Fichier d'analyse incomplet.\nImpossible d'afficher les graphiques.", "Lecture du fichier d'analyse", JOptionPane.ERROR_MESSAGE);
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
            return false;
        }
    }

    private static void applyBasicLabels() {
        BackCall.getResultGrid().getSummaryPanel().getCapitalValue().setText(summaryTable.summaryCapitalAmount.text);
        BackCall.getResultGrid().getSummaryPanel().getCapitalValue().setForeground(summaryTable.summaryCapitalAmount.color);
        BackCall.getResultGrid().getSummaryPanel().getCapitalPercent().setText(summaryTable.summaryCapitalPercent.text);
        BackCall.getResultGrid().getSummaryPanel().getCapitalPercent().setForeground(summaryTable.summaryCapitalPercent.color);
        BackCall.getResultGrid().getSummaryPanel().getBondPercent().setText(summaryTable.summaryBondPercent.text);
        BackCall.getResultGrid().getSummaryPanel().getBondPercent().setForeground(summaryTable.summaryBondPercent.color);
        BackCall.getResultGrid().getSummaryPanel().getStockPercent().setText(summaryTable.summaryStockPercent.text);
        BackCall.getResultGrid().getSummaryPanel().getStockPercent().setForeground(summaryTable.summaryStockPercent.color);
        BackCall.getResultGrid().getSummaryPanel().getCashValue().setText(summaryTable.summaryCashAmount.text);
        BackCall.getResultGrid().getSummaryPanel().getCashValue().setForeground(summaryTable.summaryCashAmount.color);
        BackCall.getResultGrid().getSummaryPanel().getCountValue().setText(summaryTable.summaryTradeCount.text);
        BackCall.getResultGrid().getSummaryPanel().getCountValue().setForeground(summaryTable.summaryTradeCount.color);
        BackCall.getResultGrid().getSummaryPanel().getRatioValue().setText(summaryTable.summaryWinRatio.text);
        BackCall.getResultGrid().getSummaryPanel().getRatioValue().setForeground(summaryTable.summaryWinRatio.color);
        BackCall.getResultGrid().getSummaryPanel().getAverageValue().setText(summaryTable.summaryAverageProfit.text);
        BackCall.getResultGrid().getSummaryPanel().getAverageValue().setForeground(summaryTable.summaryAverageProfit.color);
        BackCall.getResultGrid().getSummaryPanel().getProfitValue().setText(summaryTable.summaryMaxProfit.text);
        BackCall.getResultGrid().getSummaryPanel().getProfitValue().setForeground(summaryTable.summaryMaxProfit.color);
        BackCall.getResultGrid().getSummaryPanel().getNote().setText(summaryTable.summaryPageReference);
        BackCall.getResultGrid().getSummaryPanel().getNote().setForeground(summaryTable.summaryStockPercent.color);
        BackCall.getResultGrid().getSummaryPanel().getLossValue().setText(summaryTable.summaryMaxLoss.text);
        BackCall.getResultGrid().getSummaryPanel().getLossValue().setForeground(summaryTable.summaryMaxLoss.color);
        if (gen.report.BacktestParamFile.parseVersion(fileVersion) >= gen.report.BacktestParamFile.parseVersion("v1.1.6")) {
            BackCall.getResultGrid().getSummaryPanel().getCashPercent().setText(summaryTable.summaryCashPercent.text);
            BackCall.getResultGrid().getSummaryPanel().getCashPercent().setForeground(summaryTable.summaryCashPercent.color);
        }
        if (gen.report.BacktestParamFile.parseVersion(fileVersion) >= gen.report.BacktestParamFile.parseVersion("v1.1.7")) {
            BackCall.getResultGrid().getSummaryPanel().getTotalValue().setText(summaryTable.summaryTotalProfit.text);
            BackCall.getResultGrid().getSummaryPanel().getTotalValue().setForeground(summaryTable.summaryTotalProfit.color);
        }
    }

    /**
     * Lecture des feuilles de données complémentaires
     */
    public static boolean validateSheets() {
        try {
            // The checks run in order and the first failure skips the rest: zoom dates, then the
            // sheet series load, then, for file version v1.1.4 or later only, the extra series.
            if ( ! gen.back.series.ZoomDates.isValid() )
                throw new Exception();
            if ( ! gen.back.series.SheetSeries.load() )
                throw new Exception();
            if (gen.report.BacktestParamFile.parseVersion(fileVersion) >= gen.report.BacktestParamFile.parseVersion("v1.1.4")) {
                if ( ! gen.back.series.ExtraSeries.isValid() )
                    throw new Exception();
            }
            return true;
        } catch (Exception exc) {
            // The failure path matches applyGraphTexts: stack trace, fileValid cleared, the
            // incomplete-file dialog, then a cursor reset and false.
            exc.printStackTrace();
            fileValid = false;
            BacktestExporter.createMessageDialog(BackCall.getResultGrid(), "Fichier d'analyse incomplet.\nImpossible d'afficher les graphiques.", "Lecture du fichier d'analyse", JOptionPane.ERROR_MESSAGE);
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
            return false;
        }
    }

    /**
     * Remplit les champs des grilles de paramètres à partir des données lues dans le fichier d'analyse
     *
     * @return true si les données ont été lues correctement, false sinon.
     */
    public static boolean populateParamGrids(JIhmParamStdGrid stdGrid, JIhmParamAvcGrid avcGrid, JIhmParamExp expGrid) {
        // A missing grid returns false at once, with no dialog, no cursor reset and fileValid left
        // unchanged.
        if (stdGrid == null) {
            return false;
        }
        if (avcGrid == null) {
            return false;
        }
        if (expGrid == null) {
            return false;
        }
        try {
            // The four fill steps run in this order and each catches its own exceptions and
            // returns false. The first false is turned into an exception so the remaining steps
            // are skipped, and fields filled by earlier steps keep their new values.
            if (!fillSummaryGrids(stdGrid, avcGrid, expGrid)) {
                throw new Exception();
            }
            if (!fillParamGrids(stdGrid, avcGrid, expGrid)) {
                throw new Exception();
            }
            if (!fillRiskGrids(stdGrid, avcGrid)) {
                throw new Exception();
            }
            if (!fillExtraGrids(stdGrid, avcGrid)) {
                throw new Exception();
            }
            return true;
        } catch (Exception exc) {
            // Unlike applyGraphTexts and validateSheets, no dialog is shown and fileValid is not
            // cleared; the caller learns of the failure only from the false result.
            exc.printStackTrace();
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
            return false;
        }
    }

    /**
     * Trims the text, drops every percent sign and turns commas into dots before handing it to
     * BackCall.parseLocaleDouble, so "12,5%" becomes "12.5". A ParseException is printed, logged
     * at SEVERE and turned into NaN. The parameter hides the static gridParamsModel field, which
     * is not read here.
     */
    public static Double parseNumber(gen.back.model.BacktestResults gridParamsModel) {
        Double value = null;
        try {
            value = BackCall.parseLocaleDouble(gridParamsModel.text.trim().replace("%", "").replace(",", "."));
        } catch (ParseException ex) {
            ex.printStackTrace();
            Logger.getLogger(BacktestAnalysisLoader.class.getName()).log(Level.SEVERE, null, ex);
            return Double.NaN;
        }
        return value;
    }
    
    /**
     * Keeps the trimmed text before the first "[", so "Haussière [12]" gives "Haussière"; text
     * without a bracket is only trimmed. As a side effect, it stores the bracket position, or -1,
     * in AppState.bracketIndex, replacing whatever was there.
     */
    public static String textBeforeBracket(String origText) {
        if ((gen.app.AppState.bracketIndex = origText.indexOf("[")) >= 0) {
            origText = origText.substring(0, gen.app.AppState.bracketIndex);
        }
        return origText.trim();
    }
    
    /**
     * Keeps the trimmed text after the first "[" with every "]" removed: "Haussière [12]" gives
     * "12", and "a [b] c" gives "b c". Text without a bracket comes back whole, trimmed. It also
     * writes AppState.bracketIndex.
     */
    public static String textInBracket(String origText) {
        if ((gen.app.AppState.bracketIndex = origText.indexOf("[")) >= 0) {
            origText = origText.substring(gen.app.AppState.bracketIndex + 1).replace("]", "");
        }
        return origText.trim();
    }
    
    private static void applyReturnsLabels() {
        BackCall.getResultGrid().getCapitalPanel().getValueRow40().setText(returnsModel.valueRow40.text);
        BackCall.getResultGrid().getCapitalPanel().getValueRow40().setForeground(returnsModel.valueRow40.color);
        BackCall.getResultGrid().getCapitalPanel().getValueRow41().setText(returnsModel.valueRow41.text);
        BackCall.getResultGrid().getCapitalPanel().getValueRow41().setForeground(returnsModel.valueRow41.color);
        BackCall.getResultGrid().getCapitalPanel().getValueRow42().setText(returnsModel.valueRow42.text);
        BackCall.getResultGrid().getCapitalPanel().getValueRow42().setForeground(returnsModel.valueRow42.color);
        BackCall.getResultGrid().getCapitalPanel().getValueRow44().setText(returnsModel.valueRow44.text);
        BackCall.getResultGrid().getCapitalPanel().getValueRow44().setForeground(returnsModel.valueRow44.color);
        BackCall.getResultGrid().getCapitalPanel().getValueRow45().setText(returnsModel.valueRow45.text);
        BackCall.getResultGrid().getCapitalPanel().getValueRow45().setForeground(returnsModel.valueRow45.color);
        BackCall.getResultGrid().getCapitalPanel().getValueRow46().setText(returnsModel.valueRow46.text);
        BackCall.getResultGrid().getCapitalPanel().getValueRow46().setForeground(returnsModel.valueRow46.color);
        BackCall.getResultGrid().getCapitalPanel().getValueRow62().setText(returnsModel.valueRow62.text);
        BackCall.getResultGrid().getCapitalPanel().getValueRow62().setForeground(returnsModel.valueRow62.color);
        BackCall.getResultGrid().getCapitalPanel().getValueRow63().setText(returnsModel.valueRow63.text);
        BackCall.getResultGrid().getCapitalPanel().getValueRow63().setForeground(returnsModel.valueRow63.color);
        BackCall.getResultGrid().getCapitalPanel().getValueRow43().setText(returnsModel.valueRow43.text);
        BackCall.getResultGrid().getCapitalPanel().getValueRow43().setForeground(returnsModel.valueRow43.color);
    }

    private static void applyRatiosLabels() {
        BackCall.getResultGrid().getProfitPanel().getCode().setText(ratiosModel.code.text);
        BackCall.getResultGrid().getProfitPanel().getCode().setForeground(ratiosModel.code.color);
        BackCall.getResultGrid().getProfitPanel().getPercentB().setText(ratiosModel.percentB.text);
        BackCall.getResultGrid().getProfitPanel().getPercentB().setForeground(ratiosModel.percentB.color);
        BackCall.getResultGrid().getProfitPanel().getPercentC().setText(ratiosModel.percentC.text);
        BackCall.getResultGrid().getProfitPanel().getPercentC().setForeground(ratiosModel.percentC.color);
        BackCall.getResultGrid().getProfitPanel().getPercentD().setText(ratiosModel.percentD.text);
        BackCall.getResultGrid().getProfitPanel().getPercentD().setForeground(ratiosModel.percentD.color);
        BackCall.getResultGrid().getProfitPanel().getPercentE().setText(ratiosModel.percentE.text);
        BackCall.getResultGrid().getProfitPanel().getPercentE().setForeground(ratiosModel.percentE.color);
        BackCall.getResultGrid().getProfitPanel().getPercentF().setText(ratiosModel.percentF.text);
        BackCall.getResultGrid().getProfitPanel().getPercentF().setForeground(ratiosModel.percentF.color);
        BackCall.getResultGrid().getProfitPanel().getAmountG().setText(ratiosModel.amountG.text);
        BackCall.getResultGrid().getProfitPanel().getAmountG().setForeground(ratiosModel.amountG.color);
        BackCall.getResultGrid().getProfitPanel().getPercentH().setText(ratiosModel.percentH.text);
        BackCall.getResultGrid().getProfitPanel().getPercentH().setForeground(ratiosModel.percentH.color);
    }

    private static void applyRiskLabels() {
        BackCall.getResultGrid().getGainPanel().getCapitalCell().setText(drawdownModel.capitalCell.text);
        BackCall.getResultGrid().getGainPanel().getCapitalCell().setForeground(drawdownModel.capitalCell.color);
        BackCall.getResultGrid().getGainPanel().getCapitalPercentCell().setText(drawdownModel.capitalPercentCell.text);
        BackCall.getResultGrid().getGainPanel().getCapitalPercentCell().setForeground(drawdownModel.capitalPercentCell.color);
        BackCall.getResultGrid().getGainPanel().getBondPercentCell().setText(drawdownModel.bondPercentCell.text);
        BackCall.getResultGrid().getGainPanel().getBondPercentCell().setForeground(drawdownModel.bondPercentCell.color);
        BackCall.getResultGrid().getGainPanel().getStockPercentCell().setText(drawdownModel.stockPercentCell.text);
        BackCall.getResultGrid().getGainPanel().getStockPercentCell().setForeground(drawdownModel.stockPercentCell.color);
        BackCall.getResultGrid().getGainPanel().getCashPercentCell().setText(drawdownModel.cashPercentCell.text);
        BackCall.getResultGrid().getGainPanel().getCashPercentCell().setForeground(drawdownModel.cashPercentCell.color);
        BackCall.getResultGrid().getGainPanel().getTotalCell().setText(drawdownModel.totalCell.text);
        BackCall.getResultGrid().getGainPanel().getTotalCell().setForeground(drawdownModel.totalCell.color);
        BackCall.getResultGrid().getGainPanel().getCountCell().setText(drawdownModel.countCell.text);
        BackCall.getResultGrid().getGainPanel().getCountCell().setForeground(drawdownModel.countCell.color);
        BackCall.getResultGrid().getGainPanel().getRatioCell().setText(drawdownModel.ratioCell.text);
        BackCall.getResultGrid().getGainPanel().getRatioCell().setForeground(drawdownModel.ratioCell.color);
    }

    private static void applyDrawdownLabels() {
        BackCall.getResultGrid().getLossPanel().getCode().setText(profitModel.code.text);
        BackCall.getResultGrid().getLossPanel().getCode().setForeground(profitModel.code.color);
        BackCall.getResultGrid().getLossPanel().getLabel().setText(profitModel.label.text);
        BackCall.getResultGrid().getLossPanel().getLabel().setForeground(profitModel.label.color);
        BackCall.getResultGrid().getLossPanel().getPercentC().setText(profitModel.percentC.text);
        BackCall.getResultGrid().getLossPanel().getPercentC().setForeground(profitModel.percentC.color);
        BackCall.getResultGrid().getLossPanel().getVersionedValue().setText(profitModel.versionedValue.text);
        BackCall.getResultGrid().getLossPanel().getVersionedValue().setForeground(profitModel.versionedValue.color);
        BackCall.getResultGrid().getLossPanel().getPercentE().setText(profitModel.percentE.text);
        BackCall.getResultGrid().getLossPanel().getPercentE().setForeground(profitModel.percentE.color);
        BackCall.getResultGrid().getLossPanel().getPercentF().setText(profitModel.percentF.text);
        BackCall.getResultGrid().getLossPanel().getPercentF().setForeground(profitModel.percentF.color);
        BackCall.getResultGrid().getLossPanel().getPercentG().setText(profitModel.percentG.text);
        BackCall.getResultGrid().getLossPanel().getPercentG().setForeground(profitModel.percentG.color);
        BackCall.getResultGrid().getLossPanel().getPercentH().setText(profitModel.percentH.text);
        BackCall.getResultGrid().getLossPanel().getPercentH().setForeground(profitModel.percentH.color);
        BackCall.getResultGrid().getLossPanel().getPercentI().setText(profitModel.percentI.text);
        BackCall.getResultGrid().getLossPanel().getPercentI().setForeground(profitModel.percentI.color);
        BackCall.getResultGrid().getLossPanel().getAmountJ().setText(profitModel.amountJ.text);
        BackCall.getResultGrid().getLossPanel().getAmountJ().setForeground(profitModel.amountJ.color);
        BackCall.getResultGrid().getLossPanel().getAmountK().setText(profitModel.amountK.text);
        BackCall.getResultGrid().getLossPanel().getAmountK().setForeground(profitModel.amountK.color);
        BackCall.getResultGrid().getLossPanel().getPercentL().setText(profitModel.percentL.text);
        BackCall.getResultGrid().getLossPanel().getPercentL().setForeground(profitModel.percentL.color);
    }

    private static void applyProfitLabels() {
        BackCall.getResultGrid().getDurationPanel().getOpenValue().setText(marketModel.openValue.text);
        BackCall.getResultGrid().getDurationPanel().getOpenValue().setForeground(marketModel.openValue.color);
        BackCall.getResultGrid().getDurationPanel().getCloseValue().setText(marketModel.closeValue.text);
        BackCall.getResultGrid().getDurationPanel().getCloseValue().setForeground(marketModel.closeValue.color);
        BackCall.getResultGrid().getDurationPanel().getHighValue().setText(marketModel.highValue.text);
        BackCall.getResultGrid().getDurationPanel().getHighValue().setForeground(marketModel.highValue.color);
        BackCall.getResultGrid().getDurationPanel().getLowValue().setText(marketModel.lowValue.text);
        BackCall.getResultGrid().getDurationPanel().getLowValue().setForeground(marketModel.lowValue.color);
        BackCall.getResultGrid().getDurationPanel().getVolumeValue().setText(marketModel.volumeValue.text);
        BackCall.getResultGrid().getDurationPanel().getVolumeValue().setForeground(marketModel.volumeValue.color);
        BackCall.getResultGrid().getDurationPanel().getSpreadValue().setText(marketModel.spreadValue.text);
        BackCall.getResultGrid().getDurationPanel().getSpreadValue().setForeground(marketModel.spreadValue.color);
        BackCall.getResultGrid().getDurationPanel().getRangeValue().setText(marketModel.rangeValue.text);
        BackCall.getResultGrid().getDurationPanel().getRangeValue().setForeground(marketModel.rangeValue.color);
        BackCall.getResultGrid().getDurationPanel().getAverageValue().setText(marketModel.averageValue.text);
        BackCall.getResultGrid().getDurationPanel().getAverageValue().setForeground(marketModel.averageValue.color);
    }

    private static void applyTradeLabels() {
        BackCall.getResultGrid().getTradeCountPanel().getItemLabel().setText(tradesModel.itemLabel.text);
        BackCall.getResultGrid().getTradeCountPanel().getItemLabel().setForeground(tradesModel.itemLabel.color);
        BackCall.getResultGrid().getTradeCountPanel().getItemUnit().setText(tradesModel.itemUnit.text);
        BackCall.getResultGrid().getTradeCountPanel().getItemUnit().setForeground(tradesModel.itemUnit.color);
        BackCall.getResultGrid().getTradeCountPanel().getAltLabel().setText(tradesModel.altLabel.text);
        BackCall.getResultGrid().getTradeCountPanel().getAltLabel().setForeground(tradesModel.altLabel.color);
        BackCall.getResultGrid().getTradeCountPanel().getAltUnit().setText(tradesModel.altUnit.text);
        BackCall.getResultGrid().getTradeCountPanel().getAltUnit().setForeground(tradesModel.altUnit.color);
        BackCall.getResultGrid().getTradeCountPanel().getPairLabel().setText(tradesModel.pairLabel.text);
        BackCall.getResultGrid().getTradeCountPanel().getPairLabel().setForeground(tradesModel.pairLabel.color);
        BackCall.getResultGrid().getTradeCountPanel().getPairValue().setText(tradesModel.pairValue.text);
        BackCall.getResultGrid().getTradeCountPanel().getPairValue().setForeground(tradesModel.pairValue.color);
        BackCall.getResultGrid().getTradeCountPanel().getRateA().setText(tradesModel.rateA.text);
        BackCall.getResultGrid().getTradeCountPanel().getRateA().setForeground(tradesModel.rateA.color);
        BackCall.getResultGrid().getTradeCountPanel().getRateB().setText(tradesModel.rateB.text);
        BackCall.getResultGrid().getTradeCountPanel().getRateB().setForeground(tradesModel.rateB.color);
        BackCall.getResultGrid().getTradeCountPanel().getRateC().setText(tradesModel.rateC.text);
        BackCall.getResultGrid().getTradeCountPanel().getRateC().setForeground(tradesModel.rateC.color);
        BackCall.getResultGrid().getTradeCountPanel().getRateD().setText(tradesModel.rateD.text);
        BackCall.getResultGrid().getTradeCountPanel().getRateD().setForeground(tradesModel.rateD.color);
        BackCall.getResultGrid().getTradeCountPanel().getRateE().setText(tradesModel.rateE.text);
        BackCall.getResultGrid().getTradeCountPanel().getRateE().setForeground(tradesModel.rateE.color);
        BackCall.getResultGrid().getTradeCountPanel().getRateF().setText(tradesModel.rateF.text);
        BackCall.getResultGrid().getTradeCountPanel().getRateF().setForeground(tradesModel.rateF.color);
        BackCall.getResultGrid().getTradeCountPanel().getRateG().setText(tradesModel.rateG.text);
        BackCall.getResultGrid().getTradeCountPanel().getRateG().setForeground(tradesModel.rateG.color);
        BackCall.getResultGrid().getTradeCountPanel().getRateH().setText(tradesModel.rateH.text);
        BackCall.getResultGrid().getTradeCountPanel().getRateH().setForeground(tradesModel.rateH.color);
        BackCall.getResultGrid().getTradeCountPanel().getRateI().setText(tradesModel.rateI.text);
        BackCall.getResultGrid().getTradeCountPanel().getRateI().setForeground(tradesModel.rateI.color);
        BackCall.getResultGrid().getTradeCountPanel().getRateJ().setText(tradesModel.rateJ.text);
        BackCall.getResultGrid().getTradeCountPanel().getRateJ().setForeground(tradesModel.rateJ.color);
        BackCall.getResultGrid().getTradeCountPanel().getRateK().setText(tradesModel.rateK.text);
        BackCall.getResultGrid().getTradeCountPanel().getRateK().setForeground(tradesModel.rateK.color);
        BackCall.getResultGrid().getTradeCountPanel().getRateL().setText(tradesModel.rateL.text);
        BackCall.getResultGrid().getTradeCountPanel().getRateL().setForeground(tradesModel.rateL.color);
        BackCall.getResultGrid().getTradeCountPanel().getRateM().setText(tradesModel.rateM.text);
        BackCall.getResultGrid().getTradeCountPanel().getRateM().setForeground(tradesModel.rateM.color);
    }

    private static void applyGridParamsLabels() {}

    private static void applyExposureLabels() {}

    private static void applyGridExtraLabels() {}

    public static final Color colorBlack = new Color(0, 0, 0);
    /**
     * The default value colour: cellColor returns it for any formatted non-red cell, and
     * readLabelledCell and readPeriodRows use it for labels absent from the file.
     */
    public static final Color colorTeal = new Color(51, 153, 151);
    public static final Color colorMint = new Color(134, 215, 174);
    /**
     * Returned by cellColor for a cell whose background or font is described as red.
     */
    public static final Color colorRed = new Color(255, 100, 100);
    public static final Color colorPink = new Color(255, 175, 175);
    public static final Color colorOrange = new Color(255, 153, 0);
    /**
     * Marks padding periods in readPeriodRows. It has the same RGB as colorIvory but is a separate
     * object, so equals treats the two alike while == does not.
     */
    public static final Color colorMintPale = new Color(250, 255, 250);
    public static final Color colorSkyBlue = new Color(200, 221, 242);
    public static final Color colorBlue = new Color(99, 130, 191);
    public static final Color colorBeige = new Color(230, 235, 230);
    public static final Color colorIvory = new Color(250, 255, 250);
    public static final Color colorGrey100 = new Color(100, 100, 100);
    public static final Color colorGrey70 = new Color(70, 70, 70);
    public static final Color colorGrey140 = new Color(140, 140, 140);
    private static Color colorBand = new Color(200, 200, 200);
    
    /**
     * This alias and the two that follow refer to the same Color objects as the fields they copy.
     */
    public static final Color colorSky = colorSkyBlue;
    
    public static final Color colorBeigeAlt = colorBeige;
    public static final Color colorGreen = new Color(51, 153, 102);
    public static final Color colorMintLight = new Color(245, 250, 245);
    public static final Color colorSilver = new Color(225, 225, 225);
    private static Color colorTint = new Color(240, 240, 240);
    private static Color colorShade = new Color(240, 245, 240);
    
    public static final Color colorIvoryAlt = colorIvory;
    public static final Color colorLightGrey = Color.lightGray;
    private static Color colorSpare = null;
    /**
     * Evaluates to 43. Through maxIndexCount, readPeriodLabels and readPeriodRows always produce
     * at least this many periods.
     */
    public static final int baseYearOffset = Integer.valueOf("2023") - 1980;
    public static final int maxRows = gen.app.AppState.scaleWithC(110);
    /**
     * Period count read by the constructor from cell (5, 1) of the summary sheet; period indexes
     * at or past it are padding in the period readers.
     */
    public static int sheetRowCount = 0;
    public static int sheetColumnCount = 0;
    public static int sheetCellCount = 0;
    public static int sheetLineCount = 0;
    /**
     * Read by the constructor from cell (5, 1) of the parameters sheet.
     */
    public static int sheetIndexCount = 0;
    
    /**
     * max(baseYearOffset, sheetRowCount), set by the constructor; it sizes the arrays built by
     * readPeriodLabels and readPeriodRows.
     */
    public static int maxIndexCount = 0;
    
    public static String bracketIndex = "";
    /**
     * Trimmed text of summary cell (4, 1), one of the accepted version strings once
     * openAnalysisFile succeeds. It is compared through BacktestParamFile.parseVersion to gate
     * fields that exist only in later files.
     */
    public static String fileVersion = "";
    public static int zeroCount = 0;
    public static int dateRow = 13;
    public static int dateRowLimit = 30;
    public static int tradeCount = 0;
    
    public static int headerColumn = 6;
    public static int headerRowLimit = 30;
    public static int extraCount = 0;
    public static int extraColumn = 6;
    public static int extraRowLimit = 30;
    /**
     * Cleared by a failed open and by a failed applyGraphTexts or validateSheets, checked before
     * each model is built, and set back to true at the start of every load.
     */
    public static boolean fileValid = true;
    /**
     * Overwritten by fillParamGrids and then fillRiskGrids; after a complete populateParamGrids,
     * the pair holds the standard grid's exit date and exit delete buttons.
     */
    public static JButton firstButton = null;
    public static JButton secondButton = null;
    private static String dateIconVertPath = "/gen/images/dateVert.gif";
    private static String deleteIconVertPath = "/gen/images/deleteVert.gif";
    private static String dateIconGreyPath = "/gen/images/dateGris.gif";
    private static String deleteIconGreyPath = "/gen/images/deleteGris.gif";
    /**
     * Closed and dropped at the start of each load, then replaced by openAnalysisFile.
     */
    private static Workbook workbook = null;
    private static WorkbookSettings workbookSettings = null;
    private static File analysisFile = null;
    /**
     * Sheet 0 of the workbook: holds the version in (4, 1), the period count in (5, 1), and the
     * labelled rows that findRow searches in column 2.
     */
    static Sheet summarySheet = null;
    static Sheet lastSheet = null;
    /**
     * Sheet 5; its (5, 1) cell gives sheetIndexCount.
     */
    static Sheet paramsSheet = null;
    private static Sheet statsSheet = null;
    private static Sheet tradesSheet = null;
    private static Sheet pricesSheet = null;
    private static Sheet marketSheet = null;
    private static Sheet equitySheet = null;
    /**
     * Scratch text shared by findColumn, formatAmount and formatValue; each call overwrites it.
     */
    private static String currentText = "";
    private static Boolean currentFlag = Boolean.FALSE;
    private static String digitBuffer = "";
    public static String lastText = "";
    public static int cursorIndex = 0;
    static int columnCount = 0;
    /**
     * Single-digit pattern compiled by openAnalysisFile on success and set to null at the start of
     * each load; formatAmount and formatValue need it non-null.
     */
    public static Pattern digitPattern = null;
    /**
     * Last cell examined by findColumn, readLabelledCell or readPeriodRows.
     */
    public static Cell currentCell = null;

    /**
     * Starts a fresh load. It closes any open workbook, clears every shared field, opens and
     * checks the file, then builds the models. On a failed open it returns early with fileValid
     * false and all models null. The two counts are parsed with Integer.valueOf, so a non-numeric
     * (5, 1) cell in the summary or parameters sheet throws NumberFormatException out of the
     * constructor.
     */
    public BacktestAnalysisLoader() {
        // The previous workbook is closed before its reference is cleared a few lines below, so
        // its file is released before the new one is opened.
        if (workbook != null) {
            workbook.close();
        }
        summaryTable = null;
        tradeRecap = null;
        returnsModel = null;
        riskModel = null;
        ratiosModel = null;
        parametersModel = null;
        drawdownModel = null;
        volumeModel = null;
        profitModel = null;
        frequencyModel = null;
        marketModel = null;
        performanceModel = null;
        tradesModel = null;
        indicatorsModel = null;
        chartModel = null;
        extraModel = null;
        summaryModel = null;
        gridParamsModel = null;
        exposureModel = null;
        gridExtraModel = null;
        sheetRowCount = 0;
        sheetColumnCount = 0;
        sheetCellCount = 0;
        sheetIndexCount = 0;
        maxIndexCount = 0;
        workbook = null;
        analysisFile = null;
        summarySheet = null;
        paramsSheet = null;
        statsSheet = null;
        tradesSheet = null;
        pricesSheet = null;
        marketSheet = null;
        equitySheet = null;
        currentText = "";
        currentFlag = Boolean.FALSE;
        digitBuffer = "";
        cursorIndex = 0;
        columnCount = 0;
        digitPattern = null;
        currentCell = null;
        fileVersion = "";
        zeroCount = 0;
        dateRowLimit = 30;
        tradeCount = 0;
        headerRowLimit = 30;
        extraCount = 0;
        extraRowLimit = 30;
        fileValid = true;
        // openAnalysisFile shows its own error dialog on failure, so nothing more is reported
        // here.
        if ( ! openAnalysisFile() ) {
            // Ne lit pas le fichier d'analyse
            fileValid = false;
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
            return;
        }
        BacktestAnalysisLoader loader = this;
        // Example: a summary (5, 1) cell of "12" gives sheetRowCount 12 and maxIndexCount max(43,
        // 12) = 43.
        sheetRowCount = Integer.valueOf(summarySheet.getCell(5, 1).getContents());
        sheetIndexCount = Integer.valueOf(paramsSheet.getCell(5, 1).getContents());
        maxIndexCount = Math.max(baseYearOffset, sheetRowCount);
        // Each model is built only while fileValid is true, so if the flag turns false during the
        // chain, the remaining models stay null. The two sheet models take the sheets directly;
        // the others receive this loader.
        if (fileValid) summaryModel = new ResultDetailSheet(summarySheet, BackCall.getResultGrid(), true);
        if (fileValid) gridParamsModel = new BacktestSheetWriter(loader);
        if (fileValid) exposureModel = new ProductKeyReader(loader);
        if (fileValid) gridExtraModel = new MemoReader(loader);
        if (fileValid) summaryTable = new gen.back.sheet.ResultSummarySheet(summarySheet, paramsSheet, BackCall.getResultGrid(), true);
        if (fileValid) tradeRecap = new TradeRecapModel(loader);
        if (fileValid) returnsModel = new SummaryReader(loader);
        if (fileValid) riskModel = new ParameterTableReader(loader);
        if (fileValid) ratiosModel = new SummaryCellLoader(loader);
        if (fileValid) parametersModel = new SideRowGridLoader(loader);
        if (fileValid) drawdownModel = new SummaryCellReader(loader);
        if (fileValid) volumeModel = new PositionGridReader(loader);
        if (fileValid) profitModel = new VersionedCellLoader(loader);
        if (fileValid) frequencyModel = new RowGridLoader(loader);
        if (fileValid) marketModel = new MarketModel(loader);
        if (fileValid) performanceModel = new PerformanceModel(loader);
        if (fileValid) tradesModel = new HeaderCellLoader(loader);
        if (fileValid) indicatorsModel = new DetailGridReader(loader);
        if (fileValid) chartModel = new ChartModel(loader);
        if (fileValid) extraModel = new AnalysisSheetParser(loader);
        // A load that stopped part way only resets the cursor here; no dialog is shown at this
        // point.
        if ( ! fileValid ) {
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
        }

    }

    /**
     * Préparation des modèles de collecte des données
     */
    private void initModels() {
        sheetRowCount = Integer.valueOf(summarySheet.getCell(5, 1).getContents());
        sheetIndexCount = Integer.valueOf(paramsSheet.getCell(5, 1).getContents());
        maxIndexCount = Math.max(baseYearOffset, sheetRowCount);
        if (fileValid) summaryModel = new ResultDetailSheet(summarySheet, BackCall.getResultGrid(), true);
        if (fileValid) gridParamsModel = new BacktestSheetWriter(this);
        if (fileValid) exposureModel = new ProductKeyReader(this);
        if (fileValid) gridExtraModel = new MemoReader(this);
        if (fileValid) summaryTable = new gen.back.sheet.ResultSummarySheet(summarySheet, paramsSheet, BackCall.getResultGrid(), true);
        if (fileValid) tradeRecap = new TradeRecapModel(this);

        if (fileValid) returnsModel = new SummaryReader(this);
        if (fileValid) riskModel = new ParameterTableReader(this);
        if (fileValid) ratiosModel = new SummaryCellLoader(this);
        if (fileValid) parametersModel = new SideRowGridLoader(this);
        if (fileValid) drawdownModel = new SummaryCellReader(this);
        if (fileValid) volumeModel = new PositionGridReader(this);
        if (fileValid) profitModel = new VersionedCellLoader(this);
        if (fileValid) frequencyModel = new RowGridLoader(this);
        if (fileValid) marketModel = new MarketModel(this);
        if (fileValid) performanceModel = new PerformanceModel(this);
        if (fileValid) tradesModel = new HeaderCellLoader(this);
        if (fileValid) indicatorsModel = new DetailGridReader(this);
        if (fileValid) chartModel = new ChartModel(this);
        if (fileValid) extraModel = new AnalysisSheetParser(this);
        if (!fileValid) {
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
        }
    }

    /**
     * Efface les données de la lecture du fichier d'origine
     */
    private static void resetState() {
        summaryTable = null;
        tradeRecap = null;
        returnsModel = null;
        riskModel = null;
        ratiosModel = null;
        parametersModel = null;
        drawdownModel = null;
        volumeModel = null;
        profitModel = null;
        frequencyModel = null;
        marketModel = null;
        performanceModel = null;
        tradesModel = null;
        indicatorsModel = null;
        chartModel = null;
        extraModel = null;
        summaryModel = null;
        gridParamsModel = null;
        exposureModel = null;
        gridExtraModel = null;
        sheetRowCount = 0;
        sheetColumnCount = 0;
        sheetCellCount = 0;
        sheetIndexCount = 0;
        maxIndexCount = 0;
        workbook = null;
        analysisFile = null;
        summarySheet = null;
        paramsSheet = null;
        statsSheet = null;
        tradesSheet = null;
        pricesSheet = null;
        marketSheet = null;
        equitySheet = null;
        currentText = "";
        currentFlag = Boolean.FALSE;
        digitBuffer = "";
        cursorIndex = 0;
        columnCount = 0;
        digitPattern = null;
        currentCell = null;
        fileVersion = "";
        zeroCount = 0;
        dateRowLimit = 30;
        tradeCount = 0;
        headerRowLimit = 30;
        extraCount = 0;
        extraRowLimit = 30;
        fileValid = true;
    }

    /**
     * Détermine si un fichier d'analyse avec une version connue existe et l'ouvre
     *
     * @return true si le fichier a été trouvé et ouvert, false sinon
     */
    private static boolean openAnalysisFile() {
        try {
            gen.app.AppState.Avancement = 0;
            // ferme le classeur s'il est déjà ouvert
            if (workbook != null) {
                workbook.close();
                workbook = null;
            }
            // The path comes from BackCall.analysisFile; a file that does not exist jumps to the
            // catch.
            analysisFile = new File(BackCall.analysisFile);
            if (analysisFile == null) {
                throw new Exception();
            }
            // vérifie que le fichier existe
            if (!analysisFile.exists()) {
                throw new Exception();
            }
            // Cell contents are decoded as ISO-8859-1 with the French locale. Workbook.getWorkbook
            // throws on an unreadable file, which also ends in the catch.
            WorkbookSettings settings = new WorkbookSettings();
            settings.setEncoding("ISO-8859-1");
            settings.setLocale(Locale.FRANCE);
            workbook = Workbook.getWorkbook(analysisFile, settings);
            if (workbook == null) {
                throw new Exception();
            }
            // The name is recorded before the sheet count is checked, so a file rejected below
            // still has its name stored in BackCall.
            BackCall.analysisFileName = analysisFile.getName();
            // Exactly eleven sheets are required; the fixed sheet indexes below assume that
            // layout.
            if (workbook.getNumberOfSheets() != 11) {
                throw new Exception();
            }
            // Fixed mapping: 0 summary, 1 equity, 2 stats, 3 market, 5 params, 7 trades, 8 prices,
            // 10 last. Sheets 4, 6 and 9 are not kept, and only summary, params and stats are
            // null-checked.
            summarySheet = workbook.getSheet(0);
            paramsSheet = workbook.getSheet(5);
            statsSheet = workbook.getSheet(2);
            tradesSheet = workbook.getSheet(7);
            pricesSheet = workbook.getSheet(8);
            marketSheet = workbook.getSheet(3);
            equitySheet = workbook.getSheet(1);
            lastSheet = workbook.getSheet(10);
            if (summarySheet == null) {
                throw new Exception();
            }
            if (paramsSheet == null) {
                throw new Exception();
            }
            if (statsSheet == null) {
                throw new Exception();
            }
            // Détecte la version du fichier dans la première feuille du classeur
            fileVersion = summarySheet.getCell(4, 1).getContents().trim();
            // Only these 18 exact strings are accepted; anything else, including v1.0.3 or the
            // same text in a different case, fails the open.
            if (fileVersion.compareTo("v1.0.0") != 0
                && fileVersion.compareTo("v1.0.1") != 0
                && fileVersion.compareTo("v1.0.2") != 0
                && fileVersion.compareTo("v1.0.4") != 0
                && fileVersion.compareTo("v1.0.5") != 0
                && fileVersion.compareTo("v1.0.6") != 0
                && fileVersion.compareTo("v1.0.7") != 0
                && fileVersion.compareTo("v1.0.8") != 0
                && fileVersion.compareTo("v1.0.9") != 0
                && fileVersion.compareTo("v1.0.10") != 0
                && fileVersion.compareTo("v1.1.0") != 0
                && fileVersion.compareTo("v1.1.1") != 0
                && fileVersion.compareTo("v1.1.2") != 0
                && fileVersion.compareTo("v1.1.3") != 0
                && fileVersion.compareTo("v1.1.4") != 0
                && fileVersion.compareTo("v1.1.5") != 0
                && fileVersion.compareTo("v1.1.6") != 0
                && fileVersion.compareTo("v1.1.7") != 0)
                        {
                throw (new Exception());
            }
            gen.app.AppState.checkVersionColumns(fileVersion);
			// A v1.0.0 file is still loaded, but the user is first told, in an information dialog,
			// that the file is incomplete and the analysis should be run again.
			if (fileVersion.compareTo("v1.0.0") == 0) {
                BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Fichier d'analyse incomplet (version antérieure à v1.1.0).\nRelance de l'analyse du backtesting recommandée.", "Affichage des résultats d'analyse", JOptionPane.INFORMATION_MESSAGE);
                gen.app.AppState.Avancement = 0;
                if (0 == 1) {
                    BackCall.getResultGrid();
                    JIhmResulGrid.resetCursor();
                    return false;
                }
            }
        } catch (Exception exc) {
            // Any failure above shows the missing-or-invalid file dialog, clears fileValid, resets
            // the cursor and drops the result grid held by BackCall, then returns false.
            exc.printStackTrace();
            BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Fichier d'analyse inexistant ou non valide.\nVeuillez d'abord lancer l'analyse du backtesting.", "Affichage des résultats d'analyse", JOptionPane.ERROR_MESSAGE);
            fileValid = false;
            BackCall.getResultGrid();
            JIhmResulGrid.resetCursor();
            BackCall.setResultGrid((JIhmResulGrid) null);
            return false;
        }
        // Compiled only after a successful open; formatAmount and formatValue depend on it.
        digitPattern = Pattern.compile("\\d");
        return true;
    }

    /**
     * Copies summaryModel values into the standard grid, the advanced grid's capital tab and the
     * extra grid, and takes the exit thresholds from exposureModel. Any exception returns false
     * and keeps the fields set so far. This includes a non-integer combo index from
     * Integer.valueOf and an index JComboBox.setSelectedIndex rejects as out of range.
     */
    private static boolean fillSummaryGrids(JIhmParamStdGrid stdGrid, JIhmParamAvcGrid avcGrid, JIhmParamExp expGrid) {
        try {
            stdGrid.getCapitalTextField().setText(summaryModel.capitalCell.text);
            // setRequestFocusEnabled(false) is a Swing hint that the field should not take focus
            // from mouse clicks; it follows every filled field in these fill methods.
            stdGrid.getCapitalTextField().setRequestFocusEnabled(false);
            stdGrid.getLineMinField().setText(summaryModel.durationCell.text);
            stdGrid.getLineMinField().setRequestFocusEnabled(false);
            stdGrid.getLineMaxField().setText(summaryModel.gainCell.text);
            stdGrid.getLineMaxField().setRequestFocusEnabled(false);
            // A stored value of exactly "0,0%" after trimming stands for no value and leaves the
            // field blank; "0%" or "0,00%" would be shown as is.
            if (summaryModel.lossCell.text.trim().compareTo("0,0%") != 0) {
                stdGrid.getRiskMaxField().setText(summaryModel.lossCell.text);
            } else {
                stdGrid.getRiskMaxField().setText("");
            }
            stdGrid.getRiskMaxField().setRequestFocusEnabled(false);
            // The stored text is the combo index itself, so "2" selects the third entry.
            avcGrid.getCapitalTab().getPortfolioCombo().setSelectedIndex(Integer.valueOf(summaryModel.indexCell.text.trim()));
            gen.report.EntryMerger.keepSelectedItem(avcGrid.getCapitalTab().getPortfolioCombo());
            avcGrid.getCapitalTab().getCode1Field().setText(summaryModel.moneyCell.text);
            avcGrid.getCapitalTab().getCode1Field().setRequestFocusEnabled(false);
            avcGrid.getCapitalTab().getCode2Field().setText(summaryModel.limitCell.text);
            avcGrid.getCapitalTab().getCode2Field().setRequestFocusEnabled(false);
            avcGrid.getCapitalTab().getCode3Field().setText(summaryModel.unavailableCell.text);
            avcGrid.getCapitalTab().getCode3Field().setRequestFocusEnabled(false);
            avcGrid.getCapitalTab().getCode4Field().setText(summaryModel.availableCell.text);
            avcGrid.getCapitalTab().getCode4Field().setRequestFocusEnabled(false);
            if (summaryModel.profitCell.text.trim().compareTo("0,0%") != 0) {
                avcGrid.getCapitalTab().getRateField().setText(summaryModel.profitCell.text);
            } else {
                avcGrid.getCapitalTab().getRateField().setText("");
            }
            avcGrid.getCapitalTab().getRateField().setRequestFocusEnabled(false);
            if (summaryModel.lossPercentCell.text.trim().compareTo("0,0%") != 0) {
                avcGrid.getCapitalTab().getFeeField().setText(summaryModel.lossPercentCell.text);
            } else {
                avcGrid.getCapitalTab().getFeeField().setText("");
            }
            avcGrid.getCapitalTab().getFeeField().setRequestFocusEnabled(false);
            if (summaryModel.rateCell0.text.trim().compareTo("0,0%") != 0) {
                avcGrid.getCapitalTab().getCapitalRiskField().setText(summaryModel.rateCell0.text);
            } else {
                avcGrid.getCapitalTab().getCapitalRiskField().setText("");
            }
            avcGrid.getCapitalTab().getCapitalRiskField().setRequestFocusEnabled(false);
            if (summaryModel.distanceCell0.text.trim().compareTo("0,0%") != 0) {
                avcGrid.getCapitalTab().getExitField().setText(summaryModel.distanceCell0.text);
            } else {
                avcGrid.getCapitalTab().getExitField().setText("");
            }
            avcGrid.getCapitalTab().getExitField().setRequestFocusEnabled(false);
            // The version gates use strict comparison: these two extra-grid fields are filled only
            // for files after v1.0.5, so a v1.0.5 file leaves them untouched.
            if (gen.report.BacktestParamFile.parseVersion(fileVersion) > gen.report.BacktestParamFile.parseVersion("v1.0.5")) {
                if (summaryModel.investThresholdText.text.trim().compareTo("0,0%") != 0) {
                    expGrid.getInvestThresholdField().setText(summaryModel.investThresholdText.text);
                } else {
                    expGrid.getInvestThresholdField().setText("");
                }
                expGrid.getInvestThresholdField().setRequestFocusEnabled(false);
                if (summaryModel.riskMaxText.text.trim().compareTo("0,0%") != 0) {
                    expGrid.getRiskMaxField().setText(summaryModel.riskMaxText.text);
                } else {
                    expGrid.getRiskMaxField().setText("");
                }
                expGrid.getRiskMaxField().setRequestFocusEnabled(false);
            }
            // Tracker, the three exits, unit and period are filled only for files after v1.0.6;
            // each shows blank for a stored "0,0%".
            if (gen.report.BacktestParamFile.parseVersion(fileVersion) > gen.report.BacktestParamFile.parseVersion("v1.0.6")) {
                if (summaryModel.trackerText.text.trim().compareTo("0,0%") != 0) {
                    avcGrid.getCapitalTab().getTrackerField().setText(summaryModel.trackerText.text);
                } else {
                    avcGrid.getCapitalTab().getTrackerField().setText("");
                }
                avcGrid.getCapitalTab().getTrackerField().setRequestFocusEnabled(false);
                if (summaryModel.exit1Text.text.trim().compareTo("0,0%") != 0) {
                    avcGrid.getCapitalTab().getExit1Field().setText(summaryModel.exit1Text.text);
                } else {
                    avcGrid.getCapitalTab().getExit1Field().setText("");
                }
                avcGrid.getCapitalTab().getExit1Field().setRequestFocusEnabled(false);
                if (summaryModel.exit2Text.text.trim().compareTo("0,0%") != 0) {
                    avcGrid.getCapitalTab().getExit2Field().setText(summaryModel.exit2Text.text);
                } else {
                    avcGrid.getCapitalTab().getExit2Field().setText("");
                }
                avcGrid.getCapitalTab().getExit2Field().setRequestFocusEnabled(false);
                if (summaryModel.exit3Text.text.trim().compareTo("0,0%") != 0) {
                    avcGrid.getCapitalTab().getExit3Field().setText(summaryModel.exit3Text.text);
                } else {
                    avcGrid.getCapitalTab().getExit3Field().setText("");
                }
                avcGrid.getCapitalTab().getExit3Field().setRequestFocusEnabled(false);
                if (summaryModel.unitText.text.trim().compareTo("0,0%") != 0) {
                    avcGrid.getCapitalTab().getUnitField().setText(summaryModel.unitText.text);
                } else {
                    avcGrid.getCapitalTab().getUnitField().setText("");
                }
                avcGrid.getCapitalTab().getUnitField().setRequestFocusEnabled(false);
				if (summaryModel.periodText.text.trim().compareTo("0,0%") != 0) {
                    avcGrid.getCapitalTab().getPeriodField().setText(summaryModel.periodText.text);
                } else {
                    avcGrid.getCapitalTab().getPeriodField().setText("");
                }
                avcGrid.getCapitalTab().getPeriodField().setRequestFocusEnabled(false);
            }
            // Only for files after v1.0.8 are the three exit thresholds taken from exposureModel
            // rows 51 to 53. A blank one shows "  100%", and older files get "  100%" for all
            // three.
            if (gen.report.BacktestParamFile.parseVersion(fileVersion) > gen.report.BacktestParamFile.parseVersion("v1.0.8")) {
                if (!exposureModel.valueRow51.text.trim().isEmpty()) {
                    expGrid.getExit1ThresholdField().setText(exposureModel.valueRow51.text);
                } else {
                    expGrid.getExit1ThresholdField().setText("  100%");
                }
                expGrid.getExit1ThresholdField().setRequestFocusEnabled(false);
                if (!exposureModel.valueRow52.text.trim().isEmpty()) {
                    expGrid.getExit2ThresholdField().setText(exposureModel.valueRow52.text);
                } else {
                    expGrid.getExit2ThresholdField().setText("  100%");
                }
                expGrid.getExit2ThresholdField().setRequestFocusEnabled(false);
                if (!exposureModel.valueRow53.text.trim().isEmpty()) {
                    expGrid.getExit3ThresholdField().setText(exposureModel.valueRow53.text);
                } else {
                    expGrid.getExit3ThresholdField().setText("  100%");
                }
                expGrid.getExit3ThresholdField().setRequestFocusEnabled(false);
            } else {
                expGrid.getExit1ThresholdField().setText("  100%");
                expGrid.getExit2ThresholdField().setText("  100%");
                expGrid.getExit3ThresholdField().setText("  100%");
            }
            // Repeated after the if/else so that the focus hint also covers the older-file branch,
            // which sets none itself.
            expGrid.getExit1ThresholdField().setRequestFocusEnabled(false);
            expGrid.getExit2ThresholdField().setRequestFocusEnabled(false);
            expGrid.getExit3ThresholdField().setRequestFocusEnabled(false);
            return true;
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }
    }
    
    /**
     * Fills the entry fields of the standard grid, the advanced grid's entry tab and the extra
     * grid from gridParamsModel. Like the other fill steps, it catches everything and returns
     * false, keeping the fields already filled.
     */
    private static boolean fillParamGrids(JIhmParamStdGrid stdGrid, JIhmParamAvcGrid avcGrid, JIhmParamExp expGrid) {
        try {
            stdGrid.getMinEntryField().setText(gridParamsModel.cell15.text);
            stdGrid.getMinEntryField().setRequestFocusEnabled(false);
            // The shared button pair is replaced again a few lines below and once more in
            // fillRiskGrids.
            firstButton = stdGrid.getEntryDateButton();
            secondButton = stdGrid.getEntryDeleteButton();

            avcGrid.getEntreesTab().getEntryPriceField().setText(gridParamsModel.cell16.text);
            avcGrid.getEntreesTab().getEntryPriceField().setRequestFocusEnabled(false);
            firstButton = avcGrid.getEntreesTab().getSelectDateButton();
            secondButton = avcGrid.getEntreesTab().getDeleteDateButton();

            avcGrid.getEntreesTab().getMinGapField().setText(gridParamsModel.cell19.text);
            avcGrid.getEntreesTab().getMinGapField().setRequestFocusEnabled(false);
            // The entry rate is filled only for files after v1.0.4, and "0,0%" leaves it blank.
            if (gen.report.BacktestParamFile.parseVersion(fileVersion) > gen.report.BacktestParamFile.parseVersion("v1.0.4")) {
                if (gridParamsModel.cell41Percent.text.trim().compareTo("0,0%") != 0) {
                    avcGrid.getEntreesTab().getEntryRateField().setText(gridParamsModel.cell41Percent.text);
                } else {
                    avcGrid.getEntreesTab().getEntryRateField().setText("");
                }
                avcGrid.getEntreesTab().getEntryRateField().setRequestFocusEnabled(false);
            }

            // A blank range code selects entry 0; otherwise parseRangeCode turns the trimmed text
            // into the index.
            if ( ! gridParamsModel.cell21.text.trim().isEmpty())
                avcGrid.getEntreesTab().getEntryRangeCombo().setSelectedIndex(gen.report.BacktestParamFile.parseRangeCode(gridParamsModel.cell21.text.trim()));
            else
                avcGrid.getEntreesTab().getEntryRangeCombo().setSelectedIndex(0);
            gen.report.EntryMerger.keepSelectedItem(avcGrid.getEntreesTab().getEntryRangeCombo());

            // Entry type, duplicates and trade filter are stored as plain combo indexes, so
            // non-numeric text fails the whole step.
            stdGrid.getEntryTypeCombo().setSelectedIndex(Integer.valueOf(gridParamsModel.cell17.text.trim()));
            gen.report.EntryMerger.keepSelectedItem(stdGrid.getEntryTypeCombo());
            stdGrid.getDoublonsCombo().setSelectedIndex(Integer.valueOf(gridParamsModel.cell18.text.trim()));
            gen.report.EntryMerger.keepSelectedItem(stdGrid.getDoublonsCombo());
            avcGrid.getEntreesTab().getTradeFilterCombo().setSelectedIndex(Integer.valueOf(gridParamsModel.backtestData.text.trim()));
            gen.report.EntryMerger.keepSelectedItem(avcGrid.getEntreesTab().getTradeFilterCombo());

            // Portfolio type, tracker threshold and tracker period are filled only for files after
            // v1.0.9.
            if (gen.report.BacktestParamFile.parseVersion(fileVersion) > gen.report.BacktestParamFile.parseVersion("v1.0.9")) {
                expGrid.getPortfolioTypeCombo().setSelectedIndex(Integer.valueOf(gridParamsModel.cell54.text.trim()));
                gen.report.EntryMerger.keepSelectedItem(expGrid.getPortfolioTypeCombo());
                if (gridParamsModel.cell55Percent.text.trim().compareTo("0,0%") != 0) {
                    expGrid.getTrackerThresholdField().setText(gridParamsModel.cell55Percent.text);
                } else {
                    expGrid.getTrackerThresholdField().setText("");
                }
                expGrid.getTrackerThresholdField().setRequestFocusEnabled(false);
                expGrid.getTrackerPeriodCombo().setSelectedIndex(Integer.valueOf(gridParamsModel.cell56.text.trim()));
                gen.report.EntryMerger.keepSelectedItem(expGrid.getTrackerPeriodCombo());
            }
            return true;
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }
    }

    /**
     * Fills the exit and commission fields from exposureModel rows 22 to 31 and, depending on the
     * file version, rows 50, 57 and 58.
     */
    private static boolean fillRiskGrids(JIhmParamStdGrid stdGrid, JIhmParamAvcGrid avcGrid) {
        try {
            avcGrid.getSortiesTab().getExitPriceField().setText(exposureModel.valueRow22.text);
            avcGrid.getSortiesTab().getExitPriceField().setRequestFocusEnabled(false);
            firstButton = avcGrid.getSortiesTab().getCalendarButton();
            secondButton = avcGrid.getSortiesTab().getClearDateButton();

            stdGrid.getMaxExitField().setText(exposureModel.valueRow23.text);
            stdGrid.getMaxExitField().setRequestFocusEnabled(false);
            firstButton = stdGrid.getExitDateButton();
            secondButton = stdGrid.getExitDeleteButton();

            stdGrid.getCommissionField().setText(exposureModel.valueRow25.text);
            stdGrid.getCommissionField().setRequestFocusEnabled(false);
            // Here a stored "0,0%" is shown as "0%" rather than blank, for the commission rate and
            // both exit amounts, unlike the percentage fields in the other steps.
            if (exposureModel.valueRow26.text.trim().compareTo("0,0%") != 0) {
                stdGrid.getCommissionPctField().setText(exposureModel.valueRow26.text);
            } else {
                stdGrid.getCommissionPctField().setText("0%");
            }
            stdGrid.getCommissionPctField().setRequestFocusEnabled(false);
            if (exposureModel.valueRow29.text.trim().compareTo("0,0%") != 0) {
                avcGrid.getSortiesTab().getExitAmountField().setText(exposureModel.valueRow29.text);
            } else {
                avcGrid.getSortiesTab().getExitAmountField().setText("0%");
            }
            avcGrid.getSortiesTab().getExitAmountField().setRequestFocusEnabled(false);
            if (exposureModel.valueRow30.text.trim().compareTo("0,0%") != 0) {
                avcGrid.getSortiesTab().getExitPercentField().setText(exposureModel.valueRow30.text);
            } else {
                avcGrid.getSortiesTab().getExitPercentField().setText("0%");
            }
            avcGrid.getSortiesTab().getExitPercentField().setRequestFocusEnabled(false);
            avcGrid.getSortiesTab().getExitTypeCombo().setSelectedIndex(Integer.valueOf(exposureModel.valueRow31.text.trim()));
            gen.report.EntryMerger.keepSelectedItem(avcGrid.getSortiesTab().getExitTypeCombo());

            stdGrid.getExitTypeCombo().setSelectedIndex(Integer.valueOf(exposureModel.valueRow24.text.trim()));
            gen.report.EntryMerger.keepSelectedItem(stdGrid.getExitTypeCombo());
            // The parsed status is shifted down by one and clamped at 0: a status of 3 selects
            // entry 2, while 1, 0 or a negative value selects entry 0.
            avcGrid.getSortiesTab().getExitStatusCombo().setSelectedIndex(Math.max(gen.report.BacktestParamFile.parseStatus(exposureModel.valueRow27.text.trim()) - 1, 0));
            gen.report.EntryMerger.keepSelectedItem(avcGrid.getSortiesTab().getExitStatusCombo());
            // Exit order and exit rate are filled from file version v1.1.2 on, an inclusive
            // comparison unlike most gates here.
            if (gen.report.BacktestParamFile.parseVersion(fileVersion) >= gen.report.BacktestParamFile.parseVersion("v1.1.2")) {
                avcGrid.getSortiesTab().getExitOrderCombo().setSelectedIndex(Integer.valueOf(exposureModel.valueRow57.text.trim()));
                gen.report.EntryMerger.keepSelectedItem(avcGrid.getSortiesTab().getExitOrderCombo());
                if (exposureModel.valueRow58.text.trim().compareTo("0,0%") != 0) {
                    avcGrid.getSortiesTab().getExitRateField().setText(exposureModel.valueRow58.text);
                } else {
                    avcGrid.getSortiesTab().getExitRateField().setText("");
                }
                avcGrid.getSortiesTab().getExitRateField().setRequestFocusEnabled(false);
            }
            avcGrid.getSortiesTab().getExitLimitCombo().setSelectedIndex(Integer.valueOf(exposureModel.valueRow28.text.trim()));
            gen.report.EntryMerger.keepSelectedItem(avcGrid.getSortiesTab().getExitLimitCombo());
            // The exit comment is filled only for files after v1.0.7, and "0,0%" leaves it blank.
            if (gen.report.BacktestParamFile.parseVersion(fileVersion) > gen.report.BacktestParamFile.parseVersion("v1.0.7")) {
                if (exposureModel.valueRow50.text.trim().compareTo("0,0%") != 0) {
                    avcGrid.getSortiesTab().getExitCommentField().setText(exposureModel.valueRow50.text);
                } else {
                    avcGrid.getSortiesTab().getExitCommentField().setText("");
                }
                avcGrid.getSortiesTab().getExitCommentField().setRequestFocusEnabled(false);
            }
            return true;
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }
    }

    /**
     * Fills the reference, tracking, lot size and memo fields from gridExtraModel; any exception
     * returns false with the fields set so far kept.
     */
    private static boolean fillExtraGrids(JIhmParamStdGrid stdGrid, JIhmParamAvcGrid avcGrid) {
        try {
            stdGrid.getReferenceTextField().setText(gridExtraModel.valueRow36.text);
            stdGrid.getReferenceTextField().setRequestFocusEnabled(false);
            // Only the exact text "1" selects entry 1; any other value, blank or not, selects
            // entry 0 without a parse error.
            avcGrid.getSuiviTab().getTrackingFlagCombo().setSelectedIndex(Integer.valueOf(gridExtraModel.valueRow37.text.trim().equals("1") ? "1" : "0"));
            gen.report.EntryMerger.keepSelectedItem(avcGrid.getSuiviTab().getTrackingFlagCombo());
            avcGrid.getSuiviTab().getMarketTypeCombo().setSelectedIndex(Integer.valueOf(gridExtraModel.valueRow32.text.trim()));
            gen.report.EntryMerger.keepSelectedItem(avcGrid.getSuiviTab().getMarketTypeCombo());
            // The euro label is shown only when the market type value is 1. The same text is
            // parsed again here after it was already accepted as a combo index.
            if (Integer.valueOf(gridExtraModel.valueRow32.text.trim()) == 1) {
                stdGrid.getEuroLabel().setVisible(true);
            } else {
                stdGrid.getEuroLabel().setVisible(false);
            }
            // A blank period selects the first entry. Otherwise the value indexes
            // AppState.countryIndexByCode, and an index outside that table throws into the catch.
            if ( ! gridExtraModel.valueRow35.text.trim().isEmpty())
                stdGrid.getReferenceCombo().setSelectedIndex(gen.app.AppState.countryIndexByCode[Integer.valueOf(gridExtraModel.valueRow35.text.trim())]);
            else
                stdGrid.getReferenceCombo().setSelectedIndex(0);
            gen.report.EntryMerger.keepSelectedItem(stdGrid.getReferenceCombo());
            avcGrid.getSuiviTab().getTrackingTypeCombo().setSelectedIndex(Integer.valueOf(gridExtraModel.valueRow34.text.trim()));
            gen.report.EntryMerger.keepSelectedItem(avcGrid.getSuiviTab().getTrackingTypeCombo());
            avcGrid.getSuiviTab().getTraceCombo().setSelectedIndex(Integer.valueOf(gridExtraModel.valueRow33.text.trim()));
            gen.report.EntryMerger.keepSelectedItem(avcGrid.getSuiviTab().getTraceCombo());
            avcGrid.getSuiviTab().getLotSizeCombo().setSelectedIndex(Integer.valueOf(gridExtraModel.valueRow38.text.trim()));
            gen.report.EntryMerger.keepSelectedItem(avcGrid.getSuiviTab().getLotSizeCombo());
            // The memo is a plain string set straight into the text area, with no focus hint.
            stdGrid.getMemoFrame().getMemoTextArea().setText(gridExtraModel.memo);
            // Analysis count and tracking note are filled from file version v1.0.2 on.
            if (gen.report.BacktestParamFile.parseVersion(fileVersion) >= gen.report.BacktestParamFile.parseVersion("v1.0.2")) {
                avcGrid.getSuiviTab().getAnalysisCountField().setText(gridExtraModel.valueRow39.text);
                avcGrid.getSuiviTab().getAnalysisCountField().setRequestFocusEnabled(false);
                avcGrid.getSuiviTab().getTrackingNoteField().setText(gridExtraModel.valueRow40.text);
                avcGrid.getSuiviTab().getTrackingNoteField().setRequestFocusEnabled(false);
            }
            return true;
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }
    }
}
