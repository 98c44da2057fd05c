package gen.back.sheet;

import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.back.BacktestExporter;
import gen.back.model.BacktestResults;
import gen.jihm.JIhmResulGrid;

import java.awt.Component;
import java.util.Locale;

import javax.swing.JOptionPane;

import jxl.Cell;
import jxl.Sheet;

/**
 * Lecture des résultats de synthèse du fichier d'analyse. Chaque valeur est celle de la première
 * période (colonne 4) de la ligne portant son libellé en colonne 2 ; les valeurs (Q) viennent de
 * la feuille "Synthèse Q", les autres de la feuille "Synthèse". Les textes ont la forme
 * "valeur (moyenne)", par exemple "12,34 % (5,67 %)".
 */
public class ResultSummarySheet {

    /** Fields shown by the Synthèse panel of the result window. */
    public BacktestResults summaryCapitalAmount, summaryCapitalPercent, summaryBondPercent, summaryStockPercent,
            summaryCashAmount, summaryCashPercent, summaryTradeCount, summaryWinRatio, summaryAverageProfit,
            summaryMaxProfit, summaryMaxLoss, summaryTotalProfit;
    /** %RdtRisque (Q), which has no row of its own. */
    public String summaryPageReference = "";

    /** Fields compared across the analyses of a multi-analysis. */
    public BacktestResults returnStat, drawdownStat, investStat, rateStat, profitPctStat, tradeCountStat, gainCountStat,
            profitFactorStat;
    public String riskReturnText = "";

    /**
     * @param summarySheet feuille "Synthèse"
     * @param quarterSheet feuille "Synthèse Q"
     * @param owner fenêtre des messages d'erreur
     * @param resultWindow true pour la fenêtre des résultats (voir ResultDetailSheet)
     */
    public ResultSummarySheet(Sheet summarySheet, Sheet quarterSheet, Component owner, boolean resultWindow) {
        try {
            summaryTradeCount = read(summarySheet, "NbTrade");
            summaryWinRatio = read(summarySheet, "FacteurProfit");
            summaryAverageProfit = read(summarySheet, "%RdtCours");
            summaryMaxProfit = read(summarySheet, "NbGain");
            summaryCapitalAmount = read(quarterSheet, "Profit");
            summaryCapitalPercent = read(quarterSheet, "%Profit");
            summaryStockPercent = read(quarterSheet, "%Rendement");
            summaryBondPercent = read(quarterSheet, "%Invest");
            summaryCashAmount = read(quarterSheet, "%LiquideInvest");
            summaryMaxLoss = read(quarterSheet, "DrawdownRd");
            summaryCashPercent = read(quarterSheet, "%SurPerfMoy");
            summaryTotalProfit = read(quarterSheet, "%SurPerfFin");
            summaryPageReference = riskReturn(summaryStockPercent.text, summaryMaxLoss.text);

            returnStat = averaged(summaryStockPercent);
            drawdownStat = averaged(summaryMaxLoss);
            investStat = summaryBondPercent;
            rateStat = summaryAverageProfit;
            profitPctStat = summaryCapitalPercent;
            tradeCountStat = summaryTradeCount;
            gainCountStat = summaryMaxProfit;
            profitFactorStat = summaryWinRatio;
            riskReturnText = averaged(new BacktestResults(summaryPageReference, null)).text;
        } catch (Exception exception) {
            exception.printStackTrace();
            if (resultWindow) {
                BacktestAnalysisLoader.fileValid = false;
                BacktestExporter.createMessageDialog(owner, "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", JOptionPane.ERROR_MESSAGE);
                BackCall.getResultGrid();
                JIhmResulGrid.resetCursor();
            }
        }
    }

    /**
     * First period value of the row labelled so; a label missing from the file gives an empty
     * text.
     */
    private static BacktestResults read(Sheet sheet, String label) {
        int row = BacktestAnalysisLoader.findRow(sheet, label, 0);
        if (row < 0) {
            return new BacktestResults("", BacktestAnalysisLoader.colorTeal);
        }
        Cell cell = sheet.getCell(4, row);
        // A percent keeps its sign, which the multi-analysis reads the figure up to.
        return new BacktestResults(BacktestAnalysisLoader.formatAmount(cell, cell.getContents().trim().endsWith("%") ? "%" : ""),
                BacktestAnalysisLoader.cellColor(cell));
    }

    /**
     * The figure with the average of the analyses in brackets, as the multi-analysis reads it: a
     * figure that has none is the average of its single analysis.
     */
    private static BacktestResults averaged(BacktestResults figure) {
        return figure.text.contains("(") ? figure : new BacktestResults(figure.text + " (" + figure.text + ")", figure.color);
    }

    /**
     * %RdtRisque = 100 x %Rendement / DrawdownRd, as the run's trace writes it, with the same for
     * the averages in brackets when both texts have them.
     * Texts without both numbers, or a zero drawdown, give an empty text.
     */
    private static String riskReturn(String returnText, String drawdownText) {
        double[] rendement = numbers(returnText);
        double[] drawdown = numbers(drawdownText);
        if (rendement == null || drawdown == null || drawdown[0] == 0.0) {
            return "";
        }
        String text = String.format(Locale.FRANCE, "%.2f %%", 100.0 * rendement[0] / drawdown[0]);
        if (rendement.length < 2 || drawdown.length < 2 || drawdown[1] == 0.0) {
            return text;
        }
        return text + String.format(Locale.FRANCE, " (%.2f %%)", 100.0 * rendement[1] / drawdown[1]);
    }

    /** The number before the first "%" and, if there is one, the one in brackets, of "12,34 % (5,67 %)". */
    private static double[] numbers(String text) {
        try {
            int percent = text.indexOf("%");
            int open = text.indexOf("(");
            int close = text.indexOf(")");
            if (percent < 0) {
                return null;
            }
            double first = Double.parseDouble(text.substring(0, percent).replace(" ", "").replace(",", "."));
            if (open < 0 || close < open) {
                return new double[] { first };
            }
            return new double[] { first, Double.parseDouble(text.substring(open + 1, close).replace("%", "").replace(" ", "").replace(",", ".")) };
        } catch (NumberFormatException exception) {
            return null;
        }
    }
}
