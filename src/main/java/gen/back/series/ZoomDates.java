package gen.back.series;

import gen.back.BackIsoReport;
import gen.back.BacktestAnalysisLoader;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;

import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import jxl.Sheet;

import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;

/**
 * Courbes (Q) de la fenêtre Graphiques, lues dans la feuille "Sorties Q" (une valeur par jour de
 * sortie, la dernière ligne du jour pour les colonnes cumulées), et les comparaisons avec l'indice
 * de référence, calculées sur toute la période ou, après ZoomIndexFrame, sur la période choisie
 * (checkRange).
 */
public class ZoomDates {

    /** First and last exit day of the sheet, dd/MM/yyyy; a zoom may not start before maxStartDate. */
    public static String startDate = "";
    public static String endDate = "";
    public static String maxStartDate = "";

    /** Titles of the index comparisons: the period compared. */
    public static String profitIndexTitle = "";
    public static String drawdownIndexTitle = "";
    public static String returnIndexTitle = "";
    public static String riskIndexTitle = "";
    public static String returnRiskIndexTitle = "";
    public static String volatilityIndexTitle = "";

    private static TimeSeries capitalEstimated, liquidCapital, gain, loss, profit, fees, portfolio, size, investmentLevel,
            dailyVariation, profitFactor, profitPerTrade;
    private static TimeSeries perfCours, index, drawdown, indexDrawdown, returnSeries, indexReturn, risk, indexRisk,
            returnRisk, indexReturnRisk, volatility, indexVolatility;

    /** One entry per exit day, kept for the index comparisons. */
    private static ArrayList<Date> days = new ArrayList<>();
    private static ArrayList<Double> capitals = new ArrayList<>();
    private static ArrayList<Double> profits = new ArrayList<>();
    private static ArrayList<Double> indexes = new ArrayList<>();

    /**
     * Lit la feuille "Sorties Q" et construit les courbes.
     *
     * @return false si une colonne manque ou si la lecture échoue
     */
    public static boolean isValid() {
        capitalEstimated = new TimeSeries("");
        liquidCapital = new TimeSeries("");
        gain = new TimeSeries("");
        loss = new TimeSeries("");
        profit = new TimeSeries("");
        fees = new TimeSeries("");
        portfolio = new TimeSeries("");
        size = new TimeSeries("");
        investmentLevel = new TimeSeries("");
        dailyVariation = new TimeSeries("");
        profitFactor = new TimeSeries("");
        profitPerTrade = new TimeSeries("");
        days = new ArrayList<>();
        capitals = new ArrayList<>();
        profits = new ArrayList<>();
        indexes = new ArrayList<>();
        startDate = "";
        endDate = "";
        maxStartDate = "";
        try {
            Sheet sheet = BacktestAnalysisLoader.getPricesSheet();
            int cDay = BacktestAnalysisLoader.findColumn(sheet, "Sortie");
            int cProfitPct = BacktestAnalysisLoader.findColumn(sheet, "%Profit");
            int cCapital = BacktestAnalysisLoader.findColumn(sheet, "Capital estim\u00e9");
            int cLiquid = BacktestAnalysisLoader.findColumn(sheet, "Capital liquide");
            int cLiquidPct = BacktestAnalysisLoader.findColumn(sheet, "%Liquide");
            int cGain = BacktestAnalysisLoader.findColumn(sheet, "Gain");
            int cLoss = BacktestAnalysisLoader.findColumn(sheet, "Perte");
            int cProfit = BacktestAnalysisLoader.findColumn(sheet, "Profit");
            int cFees = BacktestAnalysisLoader.findColumn(sheet, "Frais");
            int cPortfolio = BacktestAnalysisLoader.findColumn(sheet, "Portefeuille");
            int cSize = BacktestAnalysisLoader.findColumn(sheet, "Taille");
            // The reference index is optional: without it the comparisons show the strategy alone. The
            // size is too: the periodic layout of the sheet drops it (its chart reads NbLignes from v1.1.4).
            int cIndex = BacktestAnalysisLoader.findColumn(sheet, "Indice");
            if (cDay == -1 || cProfitPct == -1 || cCapital == -1 || cLiquid == -1 || cLiquidPct == -1 || cGain == -1 || cLoss == -1
                    || cProfit == -1 || cFees == -1 || cPortfolio == -1) {
                return false;
            }

            // Data rows start at row 4 and end at the first empty exit day. Rows of one exit day
            // are adjacent; the last one of the day gives the point.
            int tradeCount = 0;
            int row = 4;
            while (row < sheet.getRows()) {
                String day = BacktestAnalysisLoader.formatAmount(sheet.getCell(cDay, row), "");
                if (day.isEmpty()) {
                    break;
                }
                tradeCount++;
                String nextDay = row + 1 >= sheet.getRows() ? "" : BacktestAnalysisLoader.formatAmount(sheet.getCell(cDay, row + 1), "");
                if (day.compareTo(nextDay) != 0) {
                    Date date = EntryMerger.parseDateTime(day);
                    Day point = new Day(date);
                    double capital = value(sheet, cCapital, row);
                    double profitPct = value(sheet, cProfitPct, row);
                    double gainValue = value(sheet, cGain, row);
                    double lossValue = value(sheet, cLoss, row);
                    capitalEstimated.add(point, capital);
                    liquidCapital.add(point, value(sheet, cLiquid, row));
                    gain.add(point, gainValue);
                    loss.add(point, lossValue);
                    profit.add(point, value(sheet, cProfit, row));
                    fees.add(point, value(sheet, cFees, row));
                    portfolio.add(point, value(sheet, cPortfolio, row));
                    if (cSize != -1) {
                        size.add(point, value(sheet, cSize, row));
                    }
                    investmentLevel.add(point, 100.0 - value(sheet, cLiquidPct, row));
                    if (!capitals.isEmpty() && capitals.get(capitals.size() - 1) != 0.0) {
                        dailyVariation.add(point, 100.0 * (capital / capitals.get(capitals.size() - 1) - 1.0));
                    }
                    if (lossValue != 0.0) {
                        profitFactor.add(point, gainValue / lossValue);
                    }
                    profitPerTrade.add(point, profitPct / tradeCount);
                    days.add(date);
                    capitals.add(capital);
                    profits.add(profitPct);
                    indexes.add(cIndex == -1 ? Double.NaN : value(sheet, cIndex, row));
                }
                row++;
            }
            if (days.isEmpty()) {
                return false;
            }
            startDate = BacktestParamFile.formatDate(days.get(0));
            endDate = BacktestParamFile.formatDate(days.get(days.size() - 1));
            maxStartDate = startDate;
            buildIndexSeries(0, days.size() - 1);
            return true;
        } catch (Exception ex) {
            Logger.getLogger(ZoomDates.class.getName()).log(Level.SEVERE, null, ex);
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Vérifie la période du zoom et, si elle convient, recalcule les comparaisons avec l'indice
     * sur cette période.
     *
     * @return 0 si le zoom est prêt, 1 si le début précède la première sortie, 2 si la fin suit
     *         la dernière, 4 si la fin ne suit pas le début, 3 si la période compte moins de deux
     *         jours de sortie
     */
    public static int checkRange(Date start, Date end) {
        if (days.isEmpty() || start.before(days.get(0)) && BacktestParamFile.formatDate(start).compareTo(startDate) != 0) {
            return 1;
        }
        if (end.after(days.get(days.size() - 1)) && BacktestParamFile.formatDate(end).compareTo(endDate) != 0) {
            return 2;
        }
        if (!end.after(start)) {
            return 4;
        }
        // The first exit day on or after start and the last on or before end.
        int first = 0;
        while (first < days.size() && days.get(first).before(start) && BacktestParamFile.formatDate(days.get(first)).compareTo(BacktestParamFile.formatDate(start)) != 0) {
            first++;
        }
        int last = days.size() - 1;
        while (last >= 0 && days.get(last).after(end) && BacktestParamFile.formatDate(days.get(last)).compareTo(BacktestParamFile.formatDate(end)) != 0) {
            last--;
        }
        if (last - first < 1) {
            return 3;
        }
        buildIndexSeries(first, last);
        return 0;
    }

    /**
     * Comparisons with the reference index over the exit days first to last, both rebased on
     * day first: %Profit and the index as percentages, the drawdown from the running peak, the
     * annualised return, the risk (largest drawdown so far), the return over the risk as for
     * %RdtRisque (100 x %Rendement / DrawdownRd) and the annualised volatility of the daily
     * variations.
     */
    private static void buildIndexSeries(int first, int last) {
        perfCours = new TimeSeries("");
        index = new TimeSeries("");
        drawdown = new TimeSeries("");
        indexDrawdown = new TimeSeries("");
        returnSeries = new TimeSeries("");
        indexReturn = new TimeSeries("");
        risk = new TimeSeries("");
        indexRisk = new TimeSeries("");
        returnRisk = new TimeSeries("");
        indexReturnRisk = new TimeSeries("");
        volatility = new TimeSeries("");
        indexVolatility = new TimeSeries("");
        String period = "Du " + BacktestParamFile.formatDate(days.get(first)) + " au " + BacktestParamFile.formatDate(days.get(last));
        profitIndexTitle = period;
        drawdownIndexTitle = period;
        returnIndexTitle = period;
        riskIndexTitle = period;
        returnRiskIndexTitle = period;
        volatilityIndexTitle = period;

        // Levels: capital for the strategy, 1 + index / 100 for the reference.
        double[] strategy = new double[last - first + 1];
        double[] reference = new double[last - first + 1];
        double profitBase = 1.0 + profits.get(first) / 100.0;
        for (int i = first; i <= last; i++) {
            strategy[i - first] = capitals.get(i);
            reference[i - first] = 1.0 + indexes.get(i) / 100.0;
            Day point = new Day(days.get(i));
            if (profitBase != 0.0) {
                perfCours.add(point, 100.0 * ((1.0 + profits.get(i) / 100.0) / profitBase - 1.0));
            }
            if (!Double.isNaN(reference[i - first]) && !Double.isNaN(reference[0]) && reference[0] != 0.0) {
                index.add(point, 100.0 * (reference[i - first] / reference[0] - 1.0));
            }
        }
        addComparisons(strategy, first, drawdown, returnSeries, risk, returnRisk, volatility);
        if (!Double.isNaN(reference[0])) {
            addComparisons(reference, first, indexDrawdown, indexReturn, indexRisk, indexReturnRisk, indexVolatility);
        }
    }

    private static void addComparisons(double[] levels, int first, TimeSeries drawdownSeries, TimeSeries returns, TimeSeries risks,
            TimeSeries returnRisks, TimeSeries volatilities) {
        double peak = levels[0];
        double maxDrawdown = 0.0;
        double sum = 0.0;
        double sumSquares = 0.0;
        int count = 0;
        for (int i = 0; i < levels.length; i++) {
            if (Double.isNaN(levels[i]) || levels[0] == 0.0) {
                continue;
            }
            Day point = new Day(days.get(first + i));
            peak = Math.max(peak, levels[i]);
            double currentDrawdown = peak != 0.0 ? 100.0 * (peak - levels[i]) / peak : 0.0;
            maxDrawdown = Math.max(maxDrawdown, currentDrawdown);
            drawdownSeries.add(point, currentDrawdown);
            risks.add(point, maxDrawdown);
            if (i > 0) {
                long elapsed = Math.max(1, BackIsoReport.daysBetween(days.get(first), days.get(first + i)));
                double annualReturn = 100.0 * (Math.pow(levels[i] / levels[0], 365.0 / elapsed) - 1.0);
                returns.add(point, annualReturn);
                if (maxDrawdown > 0.0) {
                    returnRisks.add(point, 100.0 * annualReturn / maxDrawdown);
                }
                if (levels[i - 1] != 0.0 && !Double.isNaN(levels[i - 1])) {
                    double variation = levels[i] / levels[i - 1] - 1.0;
                    sum += variation;
                    sumSquares += variation * variation;
                    count++;
                    if (count > 1) {
                        double variance = (sumSquares - sum * sum / count) / (count - 1);
                        volatilities.add(point, 100.0 * Math.sqrt(Math.max(variance, 0.0) * 252.0));
                    }
                }
            }
        }
    }

    private static double value(Sheet sheet, int column, int row) {
        return EntryMerger.parseNumber(BacktestAnalysisLoader.formatAmount(sheet.getCell(column, row), ""));
    }

    public static TimeSeries getCapitalEstimated() {
        return capitalEstimated;
    }

    public static TimeSeries getLiquidCapital() {
        return liquidCapital;
    }

    public static TimeSeries getGain() {
        return gain;
    }

    public static TimeSeries getLoss() {
        return loss;
    }

    public static TimeSeries getProfit() {
        return profit;
    }

    public static TimeSeries getFees() {
        return fees;
    }

    public static TimeSeries getPortfolio() {
        return portfolio;
    }

    public static TimeSeries getSize() {
        return size;
    }

    public static TimeSeries getInvestmentLevel() {
        return investmentLevel;
    }

    public static TimeSeries getDailyVariation() {
        return dailyVariation;
    }

    public static TimeSeries getProfitFactor() {
        return profitFactor;
    }

    public static TimeSeries getProfitPerTrade() {
        return profitPerTrade;
    }

    public static TimeSeries getPerfCours() {
        return perfCours;
    }

    public static TimeSeries getIndex() {
        return index;
    }

    public static TimeSeries getDrawdown() {
        return drawdown;
    }

    public static TimeSeries getIndexDrawdown() {
        return indexDrawdown;
    }

    public static TimeSeries getReturn() {
        return returnSeries;
    }

    public static TimeSeries getIndexReturn() {
        return indexReturn;
    }

    public static TimeSeries getRisk() {
        return risk;
    }

    public static TimeSeries getIndexRisk() {
        return indexRisk;
    }

    public static TimeSeries getReturnRisk() {
        return returnRisk;
    }

    public static TimeSeries getIndexReturnRisk() {
        return indexReturnRisk;
    }

    public static TimeSeries getVolatility() {
        return volatility;
    }

    public static TimeSeries getIndexVolatility() {
        return indexVolatility;
    }
}
