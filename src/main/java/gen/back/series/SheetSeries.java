/*
 * Builds the daily time series behind the backtest charts from two spreadsheets that
 * BacktestAnalysisLoader provides. load() walks the market sheet from row index 4 downward,
 * grouping consecutive rows with the same exit day into one point per series. For each new group
 * it also repeats the previous value on the day before, so the curves draw as steps. It then
 * averages the "Ligne" column per entry day of the stats sheet into one more series. All series
 * live in static fields that each load() replaces, and the dataset builders set a series' key and
 * wrap it in a TimeSeriesCollection for charting.
 */
package gen.back.series;

import gen.back.BacktestAnalysisLoader;
import gen.report.EntryMerger;

import java.util.logging.Level;
import java.util.logging.Logger;

import jxl.Sheet;

import org.jfree.data.time.Day;
import org.jfree.data.time.MovingAverage;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

/**
 * Holds all series as static state, so only one loaded backtest is visible at a time, and callers
 * must run load() before any getter returns a non-null series.
 */
public class SheetSeries {

    /**
     * Step curve of the "%Profit" column, sampled at the last row of each exit-day group; it is
     * also the source of movingAverage and averageProfit.
     */
    private static TimeSeries profitPct = null;
    /**
     * Average of "%PerfCours" per exit-day group, drawn as a flat segment from the day after the
     * previous exit to the current exit day.
     */
    private static TimeSeries perfCours = null;
    /**
     * Not reset at the start of load(); it is reassigned only after the market loop finishes, so
     * an early false return leaves the previous value in place.
     */
    private static TimeSeries movingAverage = null;
    private static TimeSeries capitalEstimated= null;
    private static TimeSeries liquidCapital = null;
    private static TimeSeries drawdownRd = null;
    private static TimeSeries liquidTradePct = null;
    private static TimeSeries liquidPct = null;
    private static TimeSeries gain = null;
    private static TimeSeries loss = null;
    private static TimeSeries profit = null;
    private static TimeSeries fees = null;
    private static TimeSeries drawupRd = null;
    private static TimeSeries portfolio = null;
    /**
     * Running totals over every row read so far, never reset between groups; lossCount works the
     * same way.
     */
    private static TimeSeries winCount = null;
    private static TimeSeries lossCount = null;
    private static TimeSeries size = null;
    
    /**
     * Gain divided by Perte at each group boundary; no point is added where Perte is zero.
     */
    private static TimeSeries ratio = null;
    /**
     * %Profit divided by the running count of trades (wins plus losses).
     */
    private static TimeSeries averageProfit = null;
    
    /**
     * Filled from the stats sheet, not the market sheet: the average "Ligne" value per entry day.
     */
    private static TimeSeries entry = null;
    /**
     * Average per exit-day group of Ligne + GainTrade - PerteTrade - FraisTrade.
     */
    private static TimeSeries netFlow = null;
    
    /**
     * Returns false when a required column is missing, when the stats sheet lacks its two columns,
     * or when any exception occurs, and true otherwise. The series are replaced before any check,
     * so after a false return they can be empty or partly filled.
     */
    public static boolean load() {
        // Fresh objects each call, so datasets built before a reload keep pointing at the old
        // series.
        profitPct = new TimeSeries("");
        perfCours = new TimeSeries("");
        capitalEstimated = new TimeSeries("");
        liquidCapital = new TimeSeries("");
        drawdownRd = new TimeSeries("");
        liquidTradePct = new TimeSeries("");
        liquidPct = new TimeSeries("");
        gain = new TimeSeries("");
        loss = new TimeSeries("");
        profit = new TimeSeries("");
        fees = new TimeSeries("");
        drawupRd = new TimeSeries("");
        portfolio = new TimeSeries("");
        winCount = new TimeSeries("");
        lossCount = new TimeSeries("");
        size = new TimeSeries("");
        ratio = new TimeSeries("");
        averageProfit = new TimeSeries("");
        entry = new TimeSeries("");
        netFlow = new TimeSeries("");
        
        // These hold the value last plotted for each series, which is re-plotted on the day before
        // the next exit day to form the step.
        double valProfit = 0.0;
        double valCapitalEstimated = 0.0;
        double valLiquidCapital = 0.0;
        double valDrawdown = 0.0;
        double valLiquidTradePct = 0.0;
        double valLiquidPct = 0.0;
        double valGain = 0.0;
        double valLoss = 0.0;
        double valProfit2 = 0.0;
        double valFees = 0.0;
        double valDrawup = 0.0;
        double valPortfolio = 0.0;
        double valWin = 0.0;
        double valLoss2 = 0.0;
        double valSize = 0.0;
        double averageProfitVal = 0.0;
        
        // jxl sheets are addressed as getCell(column, row) with zero-based indexes.
        Sheet spm = BacktestAnalysisLoader.getMarketSheet();
        Sheet spf = BacktestAnalysisLoader.getStatsSheet();
        
        // Each lookup returns -1 when the header is absent; every column except "%PerfCours" (c2)
        // is required.
        int c1 = BacktestAnalysisLoader.findColumn(spm, "%Profit");
        int c2 = BacktestAnalysisLoader.findColumn(spm, "%PerfCours");
        int c3 = BacktestAnalysisLoader.findColumn(spm, "Sortie");
        int c4 = BacktestAnalysisLoader.findColumn(spm, "Capital estim\u00e9");
        int c5 = BacktestAnalysisLoader.findColumn(spm, "Capital liquide");
        int c6 = BacktestAnalysisLoader.findColumn(spm, "DrawdownRd");
        int c7 = BacktestAnalysisLoader.findColumn(spm, "%LiquideTrade");
        int c8 = BacktestAnalysisLoader.findColumn(spm, "%Liquide");
        int c9 = BacktestAnalysisLoader.findColumn(spm, "Gain");
        int c10 = BacktestAnalysisLoader.findColumn(spm, "Perte");
        int c11 = BacktestAnalysisLoader.findColumn(spm, "Profit");
        int c12 = BacktestAnalysisLoader.findColumn(spm, "Frais");
        int c13 = BacktestAnalysisLoader.findColumn(spm, "DrawupRd");
        int c14 = BacktestAnalysisLoader.findColumn(spm, "Portefeuille");
        int c15 = BacktestAnalysisLoader.findColumn(spm, "GainTrade");
        int c16 = BacktestAnalysisLoader.findColumn(spm, "PerteTrade");
        int c17 = BacktestAnalysisLoader.findColumn(spm, "Taille");
        int c18 = BacktestAnalysisLoader.findColumn(spm, "Ligne");
        int c19 = BacktestAnalysisLoader.findColumn(spm, "FraisTrade");
        
        // Index of the current data row; rows before index 4 are not read as data.
        int i = 4;
        if (c1 == -1 || c3 == -1 || c4 == -1 || c5 == -1 ||
            c6 == -1 || c7 == -1 || c8 == -1 || c9 == -1 ||
            c10 == -1 || c11 == -1 || c12 == -1 || c13 == -1 ||
            c14 == -1 || c15 == -1 || c16 == -1 || c18 == -1 ||
            c19 == -1 || c17 == -1) {
            return false;
        }
        
        try {
            // Exit cell of row index 3; when non-empty it gives the starting day of the first
            // perfCours segment.
            String firstDay = BacktestAnalysisLoader.formatAmount(spm.getCell(c3, 3), "");
            String exitDay = BacktestAnalysisLoader.formatAmount(spm.getCell(c3, 4), "");
            // A next exit of "" marks the last row, either because the sheet ends or because the
            // cell is empty.
            String nextExitDay = 5 >= spm.getRows() ? "" : BacktestAnalysisLoader.formatAmount(spm.getCell(c3, 5), "");
            
            String val = BacktestAnalysisLoader.formatAmount(spm.getCell(c1, 4), "");
            // Null means the optional column is absent; later code tests for null or for c2 == -1
            // to skip perfCours.
            String val2 = c2 == -1 ? null : BacktestAnalysisLoader.formatAmount(spm.getCell(c2, 4), "");
            String val3 = BacktestAnalysisLoader.formatAmount(spm.getCell(c5, 4), "");
            String val4 = BacktestAnalysisLoader.formatAmount(spm.getCell(c4, 4), "");
            String val5 = BacktestAnalysisLoader.formatAmount(spm.getCell(c6, 4), "");
            String val6 = BacktestAnalysisLoader.formatAmount(spm.getCell(c7, 4), "");
            String val7 = BacktestAnalysisLoader.formatAmount(spm.getCell(c8, 4), "");
            String val8 = BacktestAnalysisLoader.formatAmount(spm.getCell(c9, 4), "");
            String val9 = BacktestAnalysisLoader.formatAmount(spm.getCell(c10, 4), "");
            String val10 = BacktestAnalysisLoader.formatAmount(spm.getCell(c11, 4), "");
            String val11 = BacktestAnalysisLoader.formatAmount(spm.getCell(c12, 4), "");
            String val12 = BacktestAnalysisLoader.formatAmount(spm.getCell(c13, 4), "");
            String val13 = BacktestAnalysisLoader.formatAmount(spm.getCell(c14, 4), "");
            String valGainTrade = BacktestAnalysisLoader.formatAmount(spm.getCell(c15, 4), "");
            String valLossTrade = BacktestAnalysisLoader.formatAmount(spm.getCell(c16, 4), "");
            String valTaille = BacktestAnalysisLoader.formatAmount(spm.getCell(c17, 4), "");
            String valLine = BacktestAnalysisLoader.formatAmount(spm.getCell(c18, 4), "");
            String valTransactFees = BacktestAnalysisLoader.formatAmount(spm.getCell(c19, 4), "");
            
            Day perfDay = null;
            if (!firstDay.isEmpty()) {
                perfDay = new Day(
                    EntryMerger.parseDateTime(firstDay)
                );
            }
            // Exit day of the previous group; stays null until the first group is plotted, so the
            // first group has no step point.
            Day triggerTime = null;
            
            // Kept as doubles because they are added straight into the win and loss count series.
            double win = 0.0;
            double lost = 0.0;
            // Last computed ratio, carried forward so a group with zero Perte still gets a step
            // point from the earlier ratio.
            Double oldRatio = null;
            double perfSum = 0.0;
            double netFlowSum = 0.0;
            // Rows in the current exit-day group; it divides both the perfCours sum and the
            // net-flow sum.
            int rowCount = 0;
            
            // Ends at the first empty exit cell, so an empty cell at row index 4 yields no market
            // points at all.
            while (!exitDay.isEmpty()) {
                double gainTrade = EntryMerger.parseNumber(valGainTrade);
                double lossTrade = EntryMerger.parseNumber(valLossTrade);
                double transactFees = EntryMerger.parseNumber(valTransactFees);
                double lineFlow = EntryMerger.parseNumber(valLine);
                // A row whose GainTrade equals PerteTrade counts as a win.
                if (gainTrade >= lossTrade)
                    win++;
                else
                    lost++;
                
                if (val2 != null)
                    perfSum += EntryMerger.parseNumber(val2);
                // For example, rows (Ligne 100, gain 10, loss 0, fees 1) and (Ligne 50, gain 0,
                // loss 5, fees 1) in one group sum to 109 + 44 = 153 and plot as 76.5.
                netFlowSum += lineFlow + gainTrade - lossTrade - transactFees;
                rowCount++;
                
                // Rows sharing the same exit day are merged into a single point
                if (exitDay.compareTo(nextExitDay) != 0 || nextExitDay.isEmpty()) {
                    // Reached on the last row of a group, so cumulative columns take that row's
                    // values. Rows must be grouped by exit day: a day that comes back later would
                    // be added to a series a second time, and TimeSeries.add throws on a duplicate
                    // period, which ends in the catch block.
                    Day triggerTime2 = new Day(
                        EntryMerger.parseDateTime(exitDay)
                    );
                    // Repeat the previous value on the day before, giving step-shaped curves
                    if (triggerTime != null) {
                        // With a previous exit on day 3 and a new exit on day 4, d0 is day 3,
                        // already plotted, so no step point is added; with a new exit on day 7, d0
                        // is day 6 and gets the old value, holding the curve flat until day 7.
                        Day d0;
                        if ((d0 = new Day(triggerTime2.previous().getStart())).compareTo(triggerTime) == 0)
                            triggerTime = null;
                        else
                            triggerTime = d0;
                    }
                    // Every series below follows the same order: old value at the step day, then
                    // parse the new value and add it at the exit day. Reversing the parse and the
                    // first add would plot the new value twice.
                    if (triggerTime != null)
                        SheetSeries.getProfitPct().add(triggerTime, valProfit);

                    valProfit = EntryMerger.parseNumber(val);
                    SheetSeries.getProfitPct().add(triggerTime2, valProfit);
                    
                    if (c2 != -1) {
                        // rowCount is at least 1 here because every pass increments it before a
                        // boundary; both sums are averages over the group's rows.
                        double avgPerf = rowCount > 0 ?
                                perfSum / rowCount :
                                0.0;
                        // Skipped when the segment start equals the exit day, which happens when
                        // two exits are on consecutive days; adding it would duplicate a period.
                        if (perfDay != null && perfDay.compareTo(triggerTime2) != 0)
                            perfCours.add(perfDay, avgPerf);
                        perfCours.add(triggerTime2, avgPerf);
                        // The next segment starts the day after this exit.
                        perfDay = new Day(triggerTime2.next().getStart());
                        perfSum = 0.0;
                    }
                    if (triggerTime != null)
                        SheetSeries.getCapitalEstimated().add(triggerTime, valCapitalEstimated);

                    valCapitalEstimated = EntryMerger.parseNumber(val4);
                    SheetSeries.getCapitalEstimated().add(triggerTime2, valCapitalEstimated);
                    
                    if (triggerTime != null)
                        SheetSeries.getLiquidCapital().add(triggerTime, valLiquidCapital);

                    valLiquidCapital = EntryMerger.parseNumber(val3);
                    SheetSeries.getLiquidCapital().add(triggerTime2, valLiquidCapital);

                    if (triggerTime != null)
                        SheetSeries.getDrawdownRd().add(triggerTime, valDrawdown);

                    valDrawdown = EntryMerger.parseNumber(val5);
                    SheetSeries.getDrawdownRd().add(triggerTime2, valDrawdown);

                    if (triggerTime != null) {
                        SheetSeries.getLiquidTradePct().add(triggerTime, valLiquidTradePct);
                    }
                    valLiquidTradePct = EntryMerger.parseNumber(val6);
                    SheetSeries.getLiquidTradePct().add(triggerTime2, valLiquidTradePct);

                    if (triggerTime != null) {
                        SheetSeries.getLiquidPct().add(triggerTime, valLiquidPct);
                    }
                    valLiquidPct = EntryMerger.parseNumber(val7);
                    SheetSeries.getLiquidPct().add(triggerTime2, valLiquidPct);

                    if (triggerTime != null)
                        SheetSeries.getGain().add(triggerTime, valGain);

                    valGain = EntryMerger.parseNumber(val8);
                    SheetSeries.getGain().add(triggerTime2, valGain);

                    if (triggerTime != null)
                        SheetSeries.getLoss().add(triggerTime, valLoss);

                    valLoss = EntryMerger.parseNumber(val9);
                    SheetSeries.getLoss().add(triggerTime2, valLoss);

                    if (triggerTime != null)
                        SheetSeries.getProfit().add(triggerTime, valProfit2);

                    valProfit2 = EntryMerger.parseNumber(val10);
                    SheetSeries.getProfit().add(triggerTime2, valProfit2);
                    if (triggerTime != null)
                        SheetSeries.getFees().add(triggerTime, valFees);
                    
                    valFees = EntryMerger.parseNumber(val11);
                    SheetSeries.getFees().add(triggerTime2, valFees);

                    if (triggerTime != null)
                        SheetSeries.getDrawupRd().add(triggerTime, valDrawup);

                    valDrawup = EntryMerger.parseNumber(val12);
                    SheetSeries.getDrawupRd().add(triggerTime2, valDrawup);

                    if (triggerTime != null)
                        SheetSeries.getPortfolio().add(triggerTime, valPortfolio);

                    valPortfolio = EntryMerger.parseNumber(val13);
                    SheetSeries.getPortfolio().add(triggerTime2, valPortfolio);
                    
                    // Both counts step together, using the previous totals kept in valWin and
                    // valLoss2.
                    if (triggerTime != null) {
                        SheetSeries.getWinCount().add(triggerTime, valWin);
                        SheetSeries.getLossCount().add(triggerTime, valLoss2);
                    }
                    SheetSeries.getWinCount().add(triggerTime2, win);
                    SheetSeries.getLossCount().add(triggerTime2, lost);
                    valWin = win;
                    valLoss2 = lost;

                    if (triggerTime != null)
                        SheetSeries.getSize().add(triggerTime, valSize);

                    valSize = EntryMerger.parseNumber(valTaille);
                    SheetSeries.getSize().add(triggerTime2, valSize);
                    // Needs oldRatio because no ratio exists until a group with non-zero Perte has
                    // been seen.
                    if (triggerTime != null && oldRatio != null)
                        SheetSeries.getRatio().add(triggerTime, oldRatio);

                    // valGain and valLoss were just parsed from Gain and Perte for this boundary.
                    if (valLoss != 0.0) {
                        oldRatio = valGain / valLoss;
                        SheetSeries.getRatio().add(triggerTime2, oldRatio);
                    }
                    if (triggerTime != null)
                        SheetSeries.getAverageProfit().add(triggerTime, averageProfitVal);
                    
                    // For example, %Profit 12 after 3 wins and 1 loss plots 12 / 4 = 3.
                    if ((win + lost) != 0.0) {
                        averageProfitVal = valProfit / (win + lost);
                        SheetSeries.getAverageProfit().add(triggerTime2, averageProfitVal);
                    } else {
                        averageProfitVal = 0.0;
                    }
                    
                    // Unlike the other series, net flow gets no step point on the day before; it
                    // only plots at exit days.
                    double avgNetFlow = rowCount > 0 ?
                            netFlowSum / rowCount :
                            0.0;
                    netFlow.add(triggerTime2, avgNetFlow);
                    // Both accumulators restart for the next group; perfSum was reset above when
                    // the column exists.
                    netFlowSum = 0.0;
                    rowCount = 0;
                    
                    // Becomes the reference for the next group's step day.
                    triggerTime = triggerTime2;
                }
                // Leaves after the last row has been closed as a group.
                if (nextExitDay.isEmpty())
                    break;
                
                i++;
                exitDay = nextExitDay;
                // Read one row ahead so the boundary test can see whether the group continues.
                nextExitDay = i + 1 >= spm.getRows() ? "" : BacktestAnalysisLoader.formatAmount(spm.getCell(c3, i + 1), "");
                // All values come from row i, the row whose exit day is now in exitDay.
                val = BacktestAnalysisLoader.formatAmount(spm.getCell(c1, i), "");
                if (c2 == -1)
                    val2 = null;
                else
                    val2 = BacktestAnalysisLoader.formatAmount(spm.getCell(c2, i), "");
                val3 = BacktestAnalysisLoader.formatAmount(spm.getCell(c5, i), "");
                val4 = BacktestAnalysisLoader.formatAmount(spm.getCell(c4, i), "");
                val5 = BacktestAnalysisLoader.formatAmount(spm.getCell(c6, i), "");
                val6 = BacktestAnalysisLoader.formatAmount(spm.getCell(c7, i), "");
                val7 = BacktestAnalysisLoader.formatAmount(spm.getCell(c8, i), "");
                val8 = BacktestAnalysisLoader.formatAmount(spm.getCell(c9, i), "");
                val9 = BacktestAnalysisLoader.formatAmount(spm.getCell(c10, i), "");
                val10 = BacktestAnalysisLoader.formatAmount(spm.getCell(c11, i), "");
                val11 = BacktestAnalysisLoader.formatAmount(spm.getCell(c12, i), "");
                val12 = BacktestAnalysisLoader.formatAmount(spm.getCell(c13, i), "");
                val13 = BacktestAnalysisLoader.formatAmount(spm.getCell(c14, i), "");
                valGainTrade = BacktestAnalysisLoader.formatAmount(spm.getCell(c15, i), "");
                valLossTrade = BacktestAnalysisLoader.formatAmount(spm.getCell(c16, i), "");
                valTaille = BacktestAnalysisLoader.formatAmount(spm.getCell(c17, i), "");
                valLine = BacktestAnalysisLoader.formatAmount(spm.getCell(c18, i), "");
                valTransactFees = BacktestAnalysisLoader.formatAmount(spm.getCell(c19, i), "");
            }
            
            // 100-period moving average over the daily %Profit curve, with no initial periods
            // skipped.
            movingAverage = MovingAverage.createMovingAverage(profitPct, "", 100, 0);
            
            // The stats sheet has its own header lookup; both columns are needed for the entry
            // series.
            int c11F = BacktestAnalysisLoader.findColumn(spf, "Entr\u00e9e");
            int c2F = BacktestAnalysisLoader.findColumn(spf, "Ligne");
            i = 4;
            // A false return here comes after every market series has been built.
            if (c11F != -1 && c2F != -1) {
                BacktestAnalysisLoader.formatAmount(spf.getCell(c11F, 3), "");
                // Same layout as the market sheet: data starts at row index 4 and a row index 5
                // past the end gives "".
                String entryDay = BacktestAnalysisLoader.formatAmount(spf.getCell(c11F, 4), "");
                String nextEntryDay = 5 >= spf.getRows() ? "" : BacktestAnalysisLoader.formatAmount(spf.getCell(c11F, 5), "");
                String val3F = BacktestAnalysisLoader.formatAmount(spf.getCell(c2F, 4), "");
                // Running sum and row count of "Ligne" for the current entry day.
                double ddd = 0.0;
                int nn2 = 0;

                // Average of the "Ligne" column per entry day
                while (!entryDay.isEmpty()) {
                    if (val3F != null) {
                        ddd += EntryMerger.parseNumber(val3F);
                        nn2++;
                    } else {
                        ddd = 0.0;
                        nn2 = 0;
                    }

                    // Closes the group on its last row; as in the market loop, an entry day
                    // repeated later would be a duplicate period.
                    if (entryDay.compareTo(nextEntryDay) != 0 || nextEntryDay.isEmpty()) {
                        Day d = new Day(
                            EntryMerger.parseDateTime(entryDay)
                        );
                        // For example, three rows on one entry day with Ligne 10, 20 and 60 plot
                        // as 30.
                        double aa = nn2 > 0 ? ddd / nn2 : 0.0;
                        SheetSeries.entry.add(d, aa);

                        ddd = 0.0;
                        nn2 = 0;
                    }
                    // Normal exit once the last stats row has been plotted.
                    if (nextEntryDay.isEmpty())
                        return true;

                    i++;
                    nextEntryDay = i + 1 >= spf.getRows() ? "" : BacktestAnalysisLoader.formatAmount(spf.getCell(c11F, i + 1), "");
                    // The entry day is read after the look-ahead cell, but both refer to the new
                    // row i.
                    entryDay = BacktestAnalysisLoader.formatAmount(spf.getCell(c11F, i), "");
                    val3F = BacktestAnalysisLoader.formatAmount(spf.getCell(c2F, i), "");
                }
            } else
            {
                return false;
            }
            
        } catch (Exception ex) {
            // Logs and prints the exception, then reports failure; series already filled stay as
            // they are.
            Logger.getLogger(SheetSeries.class.getName()).log(Level.SEVERE, null, ex);
            ex.printStackTrace();
            return false;
        }
 
        return true;
    }
    
    /**
     * Sets the keys on the shared series objects themselves, so a later call with other names
     * renames them in every dataset that holds them. A null series is skipped, which leaves a
     * collection of zero or one series.
     */
    private static XYDataset createKeyedDataset(String s, String s0, TimeSeries series1, TimeSeries series2) {
        TimeSeriesCollection localTimeSeriesCollection = new TimeSeriesCollection();

        if (series1 != null) {
            series1.setKey(s);
            localTimeSeriesCollection.addSeries(series1);
        }

        if (series2 != null) {
            series2.setKey(s0);
            localTimeSeriesCollection.addSeries(series2);
        }

        return localTimeSeriesCollection;
    }
    
    /**
     * Public form of the same builder: each non-null series gets its key set and is added to a new
     * collection in argument order.
     */
    public static XYDataset createDataset(String s, String s0, TimeSeries series1, TimeSeries series2)
    {
        TimeSeriesCollection localTimeSeriesCollection = new TimeSeriesCollection();

        if (series1 != null) {
            series1.setKey(s);
            localTimeSeriesCollection.addSeries(series1);
        }

        if (series2 != null) {
            series2.setKey(s0);
            localTimeSeriesCollection.addSeries(series2);
        }

        return localTimeSeriesCollection;
    }
    
    /**
     * Same behaviour as createDataset; the keys passed here become the series' keys everywhere.
     */
    private static XYDataset createLabeledDataset(String s, String s0, TimeSeries series1, TimeSeries series2) {
        TimeSeriesCollection localTimeSeriesCollection = new TimeSeriesCollection();

        if (series1 != null) {
            series1.setKey(s);
            localTimeSeriesCollection.addSeries(series1);
        }

        if (series2 != null) {
            series2.setKey(s0);
            localTimeSeriesCollection.addSeries(series2);
        }

        return localTimeSeriesCollection;
    }

    /**
     * One-series form: sets the key and returns a collection that is empty when the series is
     * null.
     */
    private static XYDataset createSingleDataset(String s, TimeSeries series1) {
        TimeSeriesCollection localTimeSeriesCollection = new TimeSeriesCollection();

        if (series1 != null) {
            series1.setKey(s);
            localTimeSeriesCollection.addSeries(series1);
        }

        return localTimeSeriesCollection;
    }

    /**
     * Same behaviour as createSingleDataset.
     */
    private static XYDataset createLabeledSingleDataset(String s, TimeSeries series1) {
        TimeSeriesCollection localTimeSeriesCollection = new TimeSeriesCollection();

        if (series1 != null) {
            series1.setKey(s);
            localTimeSeriesCollection.addSeries(series1);
        }

        return localTimeSeriesCollection;
    }
    
    /**
     * Returns the object from the latest load(), or null before the first one.
     */
    public static TimeSeries getProfitPct() {
        return profitPct;
    }
    
    /**
     * Null until a load() gets past the market loop; it is not rebuilt on a failed load.
     */
    private static TimeSeries getMovingAverage() {
        return movingAverage;
    }
    
    public static TimeSeries getCapitalEstimated() {
        return capitalEstimated;
    }
    
    public static TimeSeries getLiquidCapital() {
        return liquidCapital;
    }
    
    public static TimeSeries getDrawdownRd() {
        return drawdownRd;
    }
    
    private static TimeSeries getLiquidTradePct() {
        return liquidTradePct;
    }
    
    private static TimeSeries getLiquidPct() {
        return liquidPct;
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
    
    private static TimeSeries getDrawupRd() {
        return drawupRd;
    }
    
    /**
     * The next load() replaces whatever series is set here.
     */
    private static void setDrawupRd(TimeSeries aTimeSeries) {
        drawupRd = aTimeSeries;
    }
    
    public static TimeSeries getPortfolio() {
        return portfolio;
    }
    
    public static TimeSeries getWinCount() {
        return winCount;
    }
    
    public static TimeSeries getLossCount() {
        return lossCount;
    }
    
    public static TimeSeries getSize() {
        return size;
    }
    
    private static TimeSeries getRatio() {
        return ratio;
    }
    
    private static TimeSeries getAverageProfit() {
        return averageProfit;
    }
    
    /**
     * Stays empty after a load when the "%PerfCours" column is absent.
     */
    public static TimeSeries getPerfCours() {
        return perfCours;
    }
    
    /**
     * Filled only when the stats sheet has both "Entrée" and "Ligne" columns.
     */
    public static TimeSeries getEntry() {
        return entry;
    }
    
    /**
     * One point per exit-day group, with no step points.
     */
    public static TimeSeries getNetFlow() {
        return netFlow;
    }
    
}
