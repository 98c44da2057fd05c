/*
 * Builds the backtest report from a run's list of TradeResult rows by reading and writing jxl
 * worksheet cells. It first fills the cash and value columns of two sheets and stores those
 * amounts on each TradeResult. It then derives per-row statistics (change, drawdown, rise,
 * mark-to-market and its future minimum and maximum) and writes them as formatted cells. Next it
 * walks the rows in period order, filling each PeriodSummary and the run-wide IsoResult with
 * drawdowns, rises, liquidity shares and concentration ratios. buildOutputReport fixes the order
 * of these steps, because each step reads cells or TradeResult fields that an earlier one wrote.
 * The working state is kept in static fields shared by every method, and calendar helpers count
 * and shift working days.
 */
package gen.back;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import gen.app.AppState;
import gen.app.Holding;
import gen.app.IsoResult;
import gen.app.PeriodSummary;
import gen.app.TradeRecord;
import gen.app.TradeResult;
import gen.report.CompositionTable;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.utl.LiquidEntry;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Only the three comparator fields are instance state, and they are built with this so they can be
 * handed to Collections.sort. Every other field is static, so values carry over between calls and
 * between reports until a method or reset() sets them again.
 */
public class BackIsoReport {

    /**
     * Cursor on the result being handled. The CalcRslt passes, writeResultRows and the ranking
     * walk set it, and the init, update and calc helpers read it instead of taking a parameter, so
     * they work only after it points at the intended row. nexti1TradeResult is the look-ahead in
     * the ranking walk and a scan variable in writeResultRows.
     */
    private static TradeResult curriTradeResult = null;
    private static TradeResult nexti1TradeResult = null;

    /**
     * Mark-to-market spreads of the current row and their running maxima. A is mtm minus its
     * future minimum and C is the future maximum minus mtm, both kept over the whole run. B and D
     * are the same spreads on income, and their maxima restart at each new period.
     */
    private static double spreadA = 0.0;
    private static double spreadB = 0.0;
    private static double spreadMaxA = 0.0;
    private static double spreadMaxB = 0.0;
    private static double spreadC = 0.0;
    private static double spreadD = 0.0;
    private static double spreadMaxC = 0.0;
    private static double spreadMaxD = 0.0;

    /**
     * Portfolio-value counterparts: A is the run drawdown, B the period drawdown, C the run rise
     * and D the period rise of the current row. Each Max field is the largest value seen so far in
     * its scope.
     */
    private static double ISOA = 0.0;
    private static double ISOB = 0.0;
    private static double ISOMaxA = 0.0;
    private static double ISOMaxB = 0.0;
    private static double ISOC = 0.0;
    private static double ISOD = 0.0;
    private static double ISOMaxC = 0.0;
    private static double ISOMaxD = 0.0;

    /**
     * Quote-series counterparts of the ISO fields, with the same A to D meaning. They are filled
     * only when quotes are enabled and a quote code is set.
     */
    private static double rangeA = 0.0;
    private static double rangeB = 0.0;
    private static double rangeMaxA = 0.0;
    private static double rangeMaxB = 0.0;
    private static double rangeC = 0.0;
    private static double rangeD = 0.0;
    private static double rangeMaxC = 0.0;
    private static double rangeMaxD = 0.0;

    /**
     * Start and end dates that go with each maximum. For value drawdowns the start is highDateMaxA
     * or highDateMaxB and the end is HighDateA or HighDateB. For value rises the start is
     * lowDateMaxA or lowDateMaxB and the end is LowDateC or LowDateD. For quotes the pairs are
     * spreadDateMaxA with rangeMaxDateC, spreadDateMaxB with rangeMaxDateD, rangeMaxDateA with
     * ISODateC, and rangeMaxDateB with ISODateD. Fields without Max in their names hold the
     * candidates taken from the current row.
     */
    private static Date highDateA = null;
    private static Date highDateB = null;
    private static Date highDateMaxA = null;
    private static Date highDateMaxB = null;
    private static Date lowDateA = null;
    private static Date lowDateB = null;
    private static Date lowDateMaxA = null;
    private static Date lowDateMaxB = null;
    private static Date spreadDateA = null;
    private static Date spreadDateB = null;
    private static Date spreadDateMaxA = null;
    private static Date spreadDateMaxB = null;
    private static Date rangeDateA = null;
    private static Date rangeDateB = null;
    private static Date rangeMaxDateA = null;
    private static Date rangeMaxDateB = null;
    private static Date firstDateA = null;
    private static Date firstDateB = null;
    private static Date HighDateA = null;
    private static Date HighDateB = null;
    private static Date lowDateC = null;
    private static Date lowDateD = null;
    private static Date LowDateC = null;
    private static Date LowDateD = null;
    private static Date rangeDateC = null;
    private static Date rangeDateD = null;
    private static Date rangeMaxDateC = null;
    private static Date rangeMaxDateD = null;
    private static Date HighDateC = null;
    private static Date HighDateD = null;
    private static Date ISODateC = null;
    private static Date ISODateD = null;

    /**
     * Concentration accumulators. countSet1 and countSet2 sum trade durations for the period and
     * for the run. sumSet1 and sumSet2 sum positive gains, and sumCount1 and sumCount2 sum losses.
     * countCount1 and countCount2 count winning and losing trades over the whole run and are never
     * reset per period.
     */
    private static int countSet1 = 0;
    private static int countSet2 = 0;
    private static double sumSet1 = 0.0;
    private static double sumSet2 = 0.0;
    private static int countCount1 = 0;
    private static double sumCount1 = 0.0;
    private static double sumCount2 = 0.0;
    private static int countCount2 = 0;
    /**
     * sum1 and sum2 add up the liquid capital and flow shares of the current period, and sum3 and
     * sum4 add them up over the run. periodLiquidCount and globalLiquidCount are their divisors,
     * and periodFlowAmount and globalFlowAmount add up the weighted flow amounts.
     */
    private static double sum1 = 0.0;
    private static double sum2 = 0.0;
    private static double sum3 = 0.0;
    private static double sum4 = 0.0;
    /**
     * Weight and quantities found by calcLiquidShares: avgT1 and avgT2 are the integers read from
     * sheet cells, with -1 when a cell shows "-", and countT1 is their total weight for the
     * current result.
     */
    private static int countT1 = 0;
    private static int avgT1 = 0;
    private static int avgT2 = 0;
    private static int periodLiquidCount = 0;
    private static int globalLiquidCount = 0;
    private static double liquidCapitalShare = 0.0;
    private static double liquidFlowShare = 0.0;
    private static double liquidFlowAmount = 0.0;
    private static double periodFlowAmount = 0.0;
    private static double globalFlowAmount = 0.0;
    private static TradeRecord curRecord = null;
    private static double cashValue = 0.0;
    private static double totalValue = 0.0;
    private static double addValue = 0.0;
    private static double subValue = 0.0;
    private static LiquidEntry liquidEntry = null;
    private static int liquidIndex = 0;
    private static String exitQtyText = "";
    private static String entryQtyText = "";
    private static int resultIndex = 0;
    private static int periodNumber = 0;
    private static double mtmValue = 0.0;
    private static jxl.write.Number numberCell = null;
    /**
     * Loop counter shared by most methods. None of the loops that step row calls another method
     * that also sets row, but after any call row holds whatever that call left there.
     */
    private static int row = 0;
    private static int skippedRows = 0;
    private static int resultCount = 0;
    private static WritableCell cell = null;
    private static Label label = null;

    /**
     * Comparators used to rank a period's TradeRecord lists in the count, gain and loss
     * concentration steps. The order they give is set in their own classes.
     */
    private RankByRiskEntryComparator isoSort = new RankByRiskEntryComparator(this);
    private RankByScoreEntryComparator IsoCountSort = new RankByScoreEntryComparator(this);
    private ResultRowKeyDescComparator returnSort = new ResultRowKeyDescComparator(this);

    static TradeRecord firstRecord = null;
    static TradeRecord secondRecord = null;
    static double dcountT1 = 0.0;
    static double dcountT2 = 0.0;
    static TradeResult dfirTradeResult = null;
    static TradeResult dsecTradeResult = null;
    static double divVal1 = 0.0;
    static double divVal2 = 0.0;
    static double divVal3 = 0.0;
    static double divVal4 = 0.0;
    static int gdcountT1 = 0;
    static int gdcountT2 = 0;

    private static double minSetA;
    private static double minSetB;
    private static double maxSetA;
    private static double maxSetB;
    private static double minSetTemp;
    private static double previousValue = 0.0;
    private static double spareValue;
    private static TradeResult spareResult;
    private static int spareCount;

    /**
     * Running high and low trackers for the forward statistics passes, kept overall and within the
     * current period together with the entry dates at which they were set.
     */
    private static Date highDate = null;
    private static Date lowDate = null;
    private static Date periodHighDate = null;
    private static Date periodLowDate = null;
    private static double lowValue = 0.0;
    private static double periodLowValue = 0.0;
    private static double highValue = 0.0;
    private static double periodHighValue = 0.0;

    /**
     * Scratch for the calendar helpers. curriCalendar also holds the calendar returned by
     * shiftWorkingDays and shiftDays, and the next helper call replaces that reference.
     */
    private static int nbDaysOpen = 0;
    private static GregorianCalendar curriCalendar = null;
    private static Date parcurrPeriodxcurriDate = null;
    private static int curriMth = 0;
    private static int curriYr = 0;

    /**
     * Composition-table layout that outlives a single call. A non-summary writeResultRows computes
     * compositionRow, liquidRow and openHoldingCount, and a later summary-mode call places its
     * capital rows and holdings with them.
     */
    private static int compositionRow = 0;
    private static int liquidRow = 0;
    private static int openHoldingCount = 0;
    private static double minSetE;
    private static double minSetF;

    /**
     * arlistGroup holds one Holding per code traded on the last result date, and boolGroup counts
     * them. checkDate is that last date and curPeriodFormatDate is the date put in the composition
     * title.
     */
    private static ArrayList arlistGroup = null;
    private static int boolGroup = 0;
    private static Date checkDate = null;
    private static Date curPeriodFormatDate = null;

    /**
     * Forward pass over the portfolio value of each result. Each row gets its change from the
     * previous value, its drawdown from the running high and its rise from the running low, both
     * overall and within its period, together with the dates of those highs and lows. Example with
     * initial capital 100 and values 120 then 90: row 0 has change 0.2 and drawdown 0; row 1 has
     * change -0.25 and drawdown 1 - 90/120 = 0.25. Needs a non-empty list and resultCount set by
     * the caller.
     */
    private static void CalcRsltB4SeekStatics(ArrayList resultList) {
        // Seeding periodNumber from the first row makes that row fall in the same-period branch,
        // so the period trackers keep their initial-capital seed instead of restarting at the
        // first value.
        periodNumber = ((TradeResult) resultList.get(0)).period;
        lowValue = 0.0;
        periodLowValue = 0.0;
        highValue = 0.0;
        periodHighValue = 0.0;
        previousValue = 0.0;
        highDate = null;
        lowDate = null;
        periodHighDate = null;
        periodLowDate = null;
        // Highs and lows start at the initial capital on the start date. A first value below the
        // capital therefore already shows a drawdown, for example 1 - 95/100 = 0.05.
        lowValue = totalValue = AppState.initialCapital;
        highValue = totalValue;
        periodLowValue = totalValue;
        periodHighValue = totalValue;
        highDate = AppState.startDate;
        periodHighDate = AppState.startDate;
        lowDate = AppState.startDate;
        periodLowDate = AppState.startDate;
        row = 0;
        // Bounded by resultCount and not by the list size, so the caller must set resultCount
        // first.
        while (row < resultCount) {
            totalValue = (curriTradeResult = (TradeResult) resultList.get(row)).value;
            if (row > 0) {
                previousValue = ((TradeResult) resultList.get(row - 1)).value;
            } else {
                previousValue = AppState.initialCapital;
            }
            // A previous value of zero cannot be divided by, so Double.MAX_VALUE marks the change
            // of such a row.
            if (previousValue != 0.0) {
                curriTradeResult.change = (totalValue - previousValue) / previousValue;
            } else {
                curriTradeResult.change = Double.MAX_VALUE;
            }
            // When a later period starts, its high and low restart at the current value and date,
            // so the first row of each period has a period drawdown of 0 and a period rise of 0. A
            // smaller period number matches neither branch, and the period trackers stay as they
            // are.
            if (curriTradeResult.period > periodNumber) {
                periodNumber = curriTradeResult.period;
                periodLowValue = totalValue;
                periodHighValue = totalValue;
                periodHighDate = curriTradeResult.record.entryDate;
                periodLowDate = curriTradeResult.record.entryDate;
            } else if (curriTradeResult.period == periodNumber) {
                if (periodLowValue > totalValue) {
                    periodLowValue = totalValue;
                    periodLowDate = curriTradeResult.record.entryDate;
                }
                if (periodHighValue < totalValue) {
                    periodHighValue = totalValue;
                    periodHighDate = curriTradeResult.record.entryDate;
                }
            }
            if (lowValue > totalValue) {
                lowValue = totalValue;
                lowDate = curriTradeResult.record.entryDate;
            }
            if (highValue < totalValue) {
                highValue = totalValue;
                highDate = curriTradeResult.record.entryDate;
            }
            // The high has already been raised to include this row, so for a positive high the
            // drawdown stays between 0 and 1; it is 0 on a new high.
            curriTradeResult.drawdown = 1.0 - totalValue / highValue;
            curriTradeResult.periodDrawdown = 1.0 - totalValue / periodHighValue;
            curriTradeResult.highDate = highDate;
            curriTradeResult.periodHighDate = periodHighDate;
            // When the low is at least 1.0 the rise is a ratio, for example low 80 and value 100
            // give 0.25. Below 1.0 it is the plain difference, which avoids dividing by a tiny or
            // zero low.
            curriTradeResult.rise = lowValue >= 1.0 ? totalValue / lowValue - 1.0 : totalValue - lowValue;
            curriTradeResult.periodRise = periodLowValue >= 1.0 ? totalValue / periodLowValue - 1.0
                    : totalValue - periodLowValue;
            curriTradeResult.lowDate = lowDate;
            curriTradeResult.periodLowDate = periodLowDate;
            row++;
        }
    }

    /**
     * The same pass as CalcRsltB4SeekStatics, run over the quote series and seeded with
     * AppState.firstQuote. Its seed dates come from the first result rather than from
     * AppState.startDate. It runs only when quotes are enabled and a quote code is set.
     */
    private static void CalcRsltQuotSeeks(ArrayList resultList) {
        periodNumber = ((TradeResult) resultList.get(0)).period;
        lowValue = 0.0;
        periodLowValue = 0.0;
        highValue = 0.0;
        periodHighValue = 0.0;
        previousValue = 0.0;
        highDate = null;
        lowDate = null;
        periodHighDate = null;
        periodLowDate = null;
        // The quote series starts from AppState.firstQuote, and each row then reads its own quote
        // field instead of value.
        lowValue = totalValue = AppState.firstQuote;
        highValue = totalValue;
        periodLowValue = totalValue;
        periodHighValue = totalValue;
        highDate = ((TradeResult) resultList.get(0)).record.entryDate;
        periodHighDate = ((TradeResult) resultList.get(0)).record.entryDate;
        lowDate = ((TradeResult) resultList.get(0)).record.entryDate;
        periodLowDate = ((TradeResult) resultList.get(0)).record.entryDate;
        row = 0;
        while (row < resultCount) {
            totalValue = (curriTradeResult = (TradeResult) resultList.get(row)).quote;
            if (row > 0) {
                previousValue = ((TradeResult) resultList.get(row - 1)).quote;
            } else {
                previousValue = AppState.firstQuote;
            }
            if (previousValue != 0.0) {
                curriTradeResult.change = (totalValue - previousValue) / previousValue;
            } else {
                curriTradeResult.change = Double.MAX_VALUE;
            }
            if (curriTradeResult.period > periodNumber) {
                periodNumber = curriTradeResult.period;
                periodLowValue = totalValue;
                periodHighValue = totalValue;
                periodHighDate = curriTradeResult.record.entryDate;
                periodLowDate = curriTradeResult.record.entryDate;
            } else if (curriTradeResult.period == periodNumber) {
                if (periodLowValue > totalValue) {
                    periodLowValue = totalValue;
                    periodLowDate = curriTradeResult.record.entryDate;
                }
                if (periodHighValue < totalValue) {
                    periodHighValue = totalValue;
                    periodHighDate = curriTradeResult.record.entryDate;
                }
            }
            if (lowValue > totalValue) {
                lowValue = totalValue;
                lowDate = curriTradeResult.record.entryDate;
            }
            if (highValue < totalValue) {
                highValue = totalValue;
                highDate = curriTradeResult.record.entryDate;
            }
            curriTradeResult.quoteDrawdown = 1.0 - totalValue / highValue;
            curriTradeResult.quotePeriodDrawdown = 1.0 - totalValue / periodHighValue;
            curriTradeResult.quoteHighDate = highDate;
            curriTradeResult.quotePeriodHighDate = periodHighDate;
            // The overall quote rise divides only when the low is strictly above 1.0, so a low of
            // exactly 1.0 gives the difference. The period rise uses at least 1.0, as the value
            // pass does.
            curriTradeResult.quoteRise = lowValue > 1.0 ? totalValue / lowValue - 1.0 : totalValue - lowValue;
            curriTradeResult.quotePeriodRise = periodLowValue >= 1.0 ? totalValue / periodLowValue - 1.0
                    : totalValue - periodLowValue;
            curriTradeResult.quoteLowDate = lowDate;
            curriTradeResult.quotePeriodLowDate = periodLowDate;
            row++;
        }
    }

    /**
     * Forward pass that reads column 19 (mark-to-market) and column 25 of each result row of the
     * given sheet and divides both by the initial capital. Column 25 is summed within each period,
     * so income is cumulative for that period. Example with capital 1000 and column 25 values 10
     * and 20 in one period, then 5 in the next: income 0.01, 0.03, 0.005. A backward pass then
     * stores the minimum and maximum still to come for each row.
     */
    private static void CalcRsltSeekFirs(ArrayList resultList, WritableSheet readSecrableWorkbook) {
        double periodIncome = 0.0;
        // Result rows start at the row AppState.getFourConstant() returns, so the list index is
        // always the sheet row minus that offset.
        row = AppState.getFourConstant();
        while (row < resultCount + AppState.getFourConstant()) {
            if ((curriTradeResult = (TradeResult) resultList.get(row - AppState.getFourConstant())).period > periodNumber) {
                periodNumber = curriTradeResult.period;
                periodIncome = 0.0;
            }
            mtmValue = EntryMerger.parseNumber((cell = readSecrableWorkbook.getWritableCell(19, row)).getContents().trim());
            curriTradeResult.mtm = mtmValue / AppState.initialCapital;
            cell = readSecrableWorkbook.getWritableCell(25, row);
            periodIncome += EntryMerger.parseNumber(cell.getContents().trim());
            curriTradeResult.income = periodIncome / AppState.initialCapital;
            row++;
        }
        // walk backwards to keep the lowest and highest values still to come
        periodNumber = (curriTradeResult = (TradeResult) resultList.get(resultCount - 1)).period;
        // Seeding from the last row gives that row a future minimum and maximum equal to its own
        // values. Every earlier row then has mtmFutureMin no greater than its mtm, so the fall
        // ahead written later is never negative. Example: mtm 0.1, -0.05, 0.2 gives future
        // minimums -0.05, -0.05, 0.2 and future maximums 0.2 for every row.
        double mtmMin = curriTradeResult.mtm;
        double incomeMin = curriTradeResult.income;
        double mtmMax = curriTradeResult.mtm;
        double incomeMax = curriTradeResult.income;
        row = resultCount - 1;
        while (row >= 0) {
            // Walking backward, a smaller period number begins an earlier period, so only the
            // income bounds restart. The mtm bounds run over the whole series.
            if ((curriTradeResult = (TradeResult) resultList.get(row)).period < periodNumber) {
                periodNumber = curriTradeResult.period;
                incomeMin = curriTradeResult.income;
                incomeMax = curriTradeResult.income;
            }
            if (mtmMin > curriTradeResult.mtm) {
                mtmMin = curriTradeResult.mtm;
            }
            if (incomeMin > curriTradeResult.income) {
                incomeMin = curriTradeResult.income;
            }
            curriTradeResult.mtmFutureMin = mtmMin;
            curriTradeResult.incomeFutureMin = incomeMin;
            if (mtmMax < curriTradeResult.mtm) {
                mtmMax = curriTradeResult.mtm;
            }
            if (incomeMax < curriTradeResult.income) {
                incomeMax = curriTradeResult.income;
            }
            curriTradeResult.mtmFutureMax = mtmMax;
            curriTradeResult.incomeFutureMax = incomeMax;
            row--;
        }
    }

    /**
     * Recomputes every derived field of the results. resultCount must be set before the passes
     * run, and periodNumber is set to 0 so the income pass starts its first period cleanly.
     * CalcRsltB4SeekStatics reads the value field that writeLiquidSeries stored just before.
     */
    private void reSeekFirstSecurity(ArrayList resultList, WritableSheet readSecrableWorkbook) {
        resultCount = resultList.size();
        curriTradeResult = null;
        periodNumber = 0;
        CalcRsltSeekFirs(resultList, readSecrableWorkbook);
        CalcRsltB4SeekStatics(resultList);
        // The quote series, like the other quote steps, needs quotes on and a quote code set.
        if (!AppState.withQuotes || AppState.quoteCode.compareTo("") == 0) {
            return;
        }
        CalcRsltQuotSeeks(resultList);
    }

    /**
     * Runs the report steps in a fixed order. writeLiquidSeries fills columns 14 and 15 of
     * listLiquideSheet and stores cash and value on each result. reSeekFirstSecurity derives the
     * statistics from those, and writeResultRows writes them. writeLiquidFondToisplay updates the
     * period summaries and the final line of readSecrableWorkbook, which writePortfolioSeries then
     * reads. writeRankingSheet computes the period and run figures last.
     */
    public final void buildOutputReport(IsoResult isoResult, WritableSheet readSecrableWorkbook,
            WritableSheet listLiquideSheet, ArrayList liqLists, ArrayList periodResults, int searchMethod,
            double cashamount, String strDateToInitial, double intialAmount, double secuInitial, int periodCount,
            int nbLine, ArrayList liquidEntries) throws WriteException {
        // The date text in column 3 of the first result row of readSecrableWorkbook becomes the
        // header date of listLiquideSheet.
        writeLiquidSeries(listLiquideSheet, liqLists, cashamount, searchMethod, intialAmount, nbLine,
                readSecrableWorkbook.getWritableCell(3, AppState.getFourConstant()).getContents());
        reSeekFirstSecurity(liqLists, listLiquideSheet);
        writeResultRows(listLiquideSheet, liqLists);
        writeLiquidFondToisplay(readSecrableWorkbook, periodResults, cashamount, strDateToInitial, intialAmount,
                secuInitial, periodCount, nbLine);
        // writePortfolioSeries pairs each sheet row with the result at the same list index, so
        // this sort decides whose cashIn and cashOut go on each row.
        Collections.sort(liqLists, new RankByRateComparator(this));
        writePortfolioSeries(readSecrableWorkbook, cashamount, searchMethod, intialAmount, nbLine, liqLists);
        // The ranking walk and the concentration steps see the results in this order, and the
        // concentration steps sort the same list again in place.
        Collections.sort(liqLists, new ResultValueDescComparator(this));
        writeRankingSheet(readSecrableWorkbook, listLiquideSheet, liqLists, periodResults, isoResult, liquidEntries);
    }

    /**
     * Writes one formatted row per result, from column 0 to column 12 and from column 35 to column
     * 38, plus benchmark and quote columns in summary mode. Outside summary mode it also collects
     * the holdings on the last date. It then writes fixed totals on the header row and the last
     * row and lays out the portfolio composition on the "Sorties" sheet. A non-summary call writes
     * only the title and table header of the composition. A summary-mode call writes the capital
     * rows and holdings, using the layout and holdings left by the earlier non-summary call.
     */
    private static void writeResultRows(WritableSheet sheet, ArrayList list) throws WriteException {
        int outRow = AppState.getFourConstant();
        double benchmarkDiff = 0.0;
        double lastCash = 0.0;
        double lastPortfolio = 0.0;
        double lastTotal = 0.0;
        // The composition and capital rows go to this sheet of AppState.outputWorkbook, not to the
        // sheet the result rows go to.
        WritableSheet outputSheet = AppState.outputWorkbook.getSheet("Sorties");
        resultCount = list.size();
        AppState.getFourConstant();
        // Holdings and layout are cleared only outside summary mode, so a summary-mode call keeps
        // what the last non-summary call collected.
        if (!AppState.summaryMode) {
            compositionRow = 0;
            liquidRow = 0;
            openHoldingCount = 0;
            boolGroup = 0;
            arlistGroup = new ArrayList<>();
            checkDate = null;
        }
        if (!AppState.summaryMode) {
            // With no results checkDate stays null, which turns off the collection of holdings.
            checkDate = resultCount > 0 ? ((TradeResult) list.get(resultCount - 1)).record.entryDate : null;
        }
        row = 0;
        while (row < resultCount) {
            curRecord = (curriTradeResult = (TradeResult) list.get(row)).record;
            label = new Label(0, outRow, curRecord.code);
            sheet.addCell(label);
            (cell = sheet.getWritableCell(0, outRow)).setCellFormat(AppState.textFormat);
            label = new Label(1, outRow, curRecord.name);
            sheet.addCell(label);
            (cell = sheet.getWritableCell(1, outRow)).setCellFormat(AppState.textFormat);
            label = new Label(2, outRow, BacktestParamFile.formatDate(curRecord.entryDate));
            sheet.addCell(label);
            (cell = sheet.getWritableCell(2, outRow)).setCellFormat(AppState.lastDateFormat);
            numberCell = new jxl.write.Number(3, outRow, curRecord.entryPrice);
            sheet.addCell(numberCell);
            (cell = sheet.getWritableCell(3, outRow)).setCellFormat(AppState.priceFormat);
            label = new Label(4, outRow, BacktestParamFile.formatDate(curRecord.exitDate));
            sheet.addCell(label);
            (cell = sheet.getWritableCell(4, outRow)).setCellFormat(AppState.centeredFormat);
            // Quantity is written only outside summary mode, so column 5 is left as it was in
            // summary mode.
            if (!AppState.summaryMode) {
                numberCell = new jxl.write.Number(5, outRow, curRecord.quantity);
                sheet.addCell(numberCell);
                (cell = sheet.getWritableCell(5, outRow)).setCellFormat(AppState.quantityFormat);
            }
            // change comes from CalcRsltB4SeekStatics, and its sign chooses the positive or
            // negative percent format.
            numberCell = new jxl.write.Number(6, outRow, curriTradeResult.change);
            sheet.addCell(numberCell);
            cell = sheet.getWritableCell(6, outRow);
            if (curriTradeResult.change >= 0.0) {
                cell.setCellFormat(AppState.positivePercentFormat);
            } else {
                cell.setCellFormat(AppState.negativePercentFormat);
            }
            numberCell = new jxl.write.Number(7, outRow, curRecord.duration);
            sheet.addCell(numberCell);
            numberCell = new jxl.write.Number(8, outRow, curriTradeResult.mtm);
            sheet.addCell(numberCell);
            cell = sheet.getWritableCell(8, outRow);
            if (curriTradeResult.mtm >= 0.0) {
                cell.setCellFormat(AppState.positivePercentFormat);
            } else {
                cell.setCellFormat(AppState.negativePercentFormat);
            }
            numberCell = new jxl.write.Number(9, outRow, curriTradeResult.mtmFutureMin);
            sheet.addCell(numberCell);
            (cell = sheet.getWritableCell(9, outRow)).setCellFormat(AppState.negativePercentFormat);
            // Fall still to come: mtm 0.10 with a future minimum of 0.04 gives 0.06. Zero means
            // nothing lower follows, and only that case takes the positive format.
            double fallAhead = curriTradeResult.mtm - curriTradeResult.mtmFutureMin;
            numberCell = new jxl.write.Number(10, outRow, fallAhead);
            sheet.addCell(numberCell);
            cell = sheet.getWritableCell(10, outRow);
            if (fallAhead == 0.0) {
                cell.setCellFormat(AppState.positivePercentFormat);
            } else {
                cell.setCellFormat(AppState.negativePercentFormat);
            }
            numberCell = new jxl.write.Number(11, outRow, curriTradeResult.mtmFutureMax);
            sheet.addCell(numberCell);
            (cell = sheet.getWritableCell(11, outRow)).setCellFormat(AppState.positivePercentFormat);
            // Rise still to come, never negative because mtmFutureMax includes the row's own mtm.
            double riseAhead = curriTradeResult.mtmFutureMax - curriTradeResult.mtm;
            numberCell = new jxl.write.Number(12, outRow, riseAhead);
            sheet.addCell(numberCell);
            (cell = sheet.getWritableCell(12, outRow)).setCellFormat(AppState.positivePercentFormat);
            numberCell = new jxl.write.Number(35, outRow, curRecord.gain);
            sheet.addCell(numberCell);
            if (curRecord.gain >= 0.0) {
                (cell = sheet.getWritableCell(35, outRow)).setCellFormat(AppState.positivePercentFormat);
            } else {
                (cell = sheet.getWritableCell(35, outRow)).setCellFormat(AppState.negativePercentFormat);
            }
            // Column 36 gets the net gain outside summary mode and the plain gain in summary mode.
            if (!AppState.summaryMode) {
                numberCell = new jxl.write.Number(36, outRow, curRecord.netGain);
                sheet.addCell(numberCell);
                if (curRecord.netGain >= 0.0) {
                    (cell = sheet.getWritableCell(36, outRow)).setCellFormat(AppState.positivePercentFormat);
                } else {
                    (cell = sheet.getWritableCell(36, outRow)).setCellFormat(AppState.negativePercentFormat);
                }
            } else {
                numberCell = new jxl.write.Number(36, outRow, curRecord.gain);
                sheet.addCell(numberCell);
                if (curRecord.gain >= 0.0) {
                    (cell = sheet.getWritableCell(36, outRow)).setCellFormat(AppState.positivePercentFormat);
                } else {
                    (cell = sheet.getWritableCell(36, outRow)).setCellFormat(AppState.negativePercentFormat);
                }
            }
            double drawdown = curriTradeResult.drawdown;
            numberCell = new jxl.write.Number(37, outRow, drawdown);
            sheet.addCell(numberCell);
            cell = sheet.getWritableCell(37, outRow);
            if (drawdown == 0.0) {
                cell.setCellFormat(AppState.positivePercentFormat);
            } else {
                cell.setCellFormat(AppState.negativePercentFormat);
            }
            double rise = curriTradeResult.rise;
            numberCell = new jxl.write.Number(38, outRow, rise);
            sheet.addCell(numberCell);
            (cell = sheet.getWritableCell(38, outRow)).setCellFormat(AppState.positivePercentFormat);
            // The benchmark value is read from column baseColumnCount + 2 of the same row, so that
            // cell must already hold a jxl Number unless it shows "-". The difference goes in the
            // next column, then the quote drawdown and the quote rise. For example, with the
            // benchmark in column c the other three are c+1, c+2 and c+3.
            int column = AppState.baseColumnCount + 2;
            if (AppState.summaryMode && AppState.indexName.compareTo("") != 0) {
                if (sheet.getWritableCell(column, outRow).getContents().trim().compareTo("-") != 0) {
                    numberCell = (jxl.write.Number) sheet.getWritableCell(column, outRow);
                    // Difference between the row's mtm and the benchmark value. It is added to
                    // AppState.benchmarkDiffMean as a sum here and divided after the loop, while
                    // the min and max are tracked as it goes.
                    benchmarkDiff = curriTradeResult.mtm - numberCell.getValue();
                    column++;
                    numberCell = new jxl.write.Number(column, outRow, benchmarkDiff);
                    sheet.addCell(numberCell);
                    cell = sheet.getWritableCell(column, outRow);
                    if (benchmarkDiff >= 0.0) {
                        cell.setCellFormat(AppState.positivePercentFormat);
                    } else {
                        cell.setCellFormat(AppState.negativePercentFormat);
                    }
                    column++;
                    AppState.benchmarkDiffMean += benchmarkDiff;
                    if (AppState.benchmarkDiffMin > benchmarkDiff) {
                        AppState.benchmarkDiffMin = benchmarkDiff;
                    }
                    if (AppState.benchmarkDiffMax < benchmarkDiff) {
                        AppState.benchmarkDiffMax = benchmarkDiff;
                    }
                } else {
                    // A "-" benchmark skips the difference column and adds nothing to the
                    // statistics, so the quote columns stay in the same place.
                    column += 2;
                }
                double quoteDrawdown = curriTradeResult.quoteDrawdown;
                numberCell = new jxl.write.Number(column, outRow, quoteDrawdown);
                sheet.addCell(numberCell);
                cell = sheet.getWritableCell(column, outRow);
                if (quoteDrawdown == 0.0) {
                    cell.setCellFormat(AppState.positivePercentFormat);
                } else {
                    cell.setCellFormat(AppState.negativePercentFormat);
                }
                column++;
                double quoteRise = curriTradeResult.quoteRise;
                numberCell = new jxl.write.Number(column, outRow, quoteRise);
                sheet.addCell(numberCell);
                (cell = sheet.getWritableCell(column, outRow)).setCellFormat(AppState.positivePercentFormat);
            }
            // collect the positions held on the last date
            if (!AppState.summaryMode && checkDate != null && checkDate.equals(curRecord.entryDate)) {
                // Linear search by code over the holdings collected so far. A second record of the
                // same code adds its quantity and entry price times quantity to that holding.
                // Example: 10 at 5 then 5 at 6 gives quantity 15 and amount 80. A new code creates
                // a Holding, and openHoldingCount counts it when the first record's status is
                // neither "C" nor "<".
                int found = 0;
                int index = 0;
                while (index < boolGroup) {
                    Holding holding;
                    if (!(holding = (Holding) arlistGroup.get(index)).code.equals(curRecord.code)) {
                        index++;
                        continue;
                    }
                    holding.quantity += curRecord.quantity;
                    double amount = curRecord.entryPrice * curRecord.quantity;
                    holding.amount += amount;
                    found = 1;
                    if (!curRecord.status.trim().equals("C") && !curRecord.status.trim().equals("<")) {
                    }
                    break;
                }
                if (found == 0) {
                    double amount = curRecord.entryPrice * curRecord.quantity;
                    arlistGroup.add(new Holding(curRecord.code, curRecord.name, curRecord.entryPrice,
                            curRecord.quantity, amount, 0.0, curRecord.status));
                    boolGroup++;
                    if (!curRecord.status.trim().equals("C") && !curRecord.status.trim().equals("<")) {
                        openHoldingCount++;
                    }
                }
            }
            outRow++;
            row++;
        }
        // The mean divides the summed differences by every result, including rows whose benchmark
        // showed "-". benchmarkDiffLast keeps the difference of the last row that had a value, or
        // 0.0 if none had.
        if (AppState.summaryMode && AppState.indexName.compareTo("") != 0) {
            AppState.benchmarkDiffMean /= (double) resultCount;
            AppState.benchmarkDiffLast = benchmarkDiff;
        }
        (cell = sheet.getWritableCell(2, resultCount - 1 + AppState.getFourConstant()))
                .setCellFormat(AppState.lastDateFormat);
        AppState.getFourConstant();
        // Fixed seed values on the header row in columns 31 to 34 (0, 0, 1, 1), and 0 in column 31
        // of the last result row.
        numberCell = new jxl.write.Number(31, 3, 0.0);
        sheet.addCell(numberCell);
        AppState.getFourConstant();
        (cell = sheet.getWritableCell(31, 3)).setCellFormat(AppState.boldAmountFormat);
        AppState.getFourConstant();
        numberCell = new jxl.write.Number(32, 3, 0.0);
        sheet.addCell(numberCell);
        AppState.getFourConstant();
        (cell = sheet.getWritableCell(32, 3)).setCellFormat(AppState.ratioTotalFormat);
        AppState.getFourConstant();
        numberCell = new jxl.write.Number(33, 3, 1.0);
        sheet.addCell(numberCell);
        AppState.getFourConstant();
        (cell = sheet.getWritableCell(33, 3)).setCellFormat(AppState.ratioTotalFormat);
        AppState.getFourConstant();
        numberCell = new jxl.write.Number(34, 3, 1.0);
        sheet.addCell(numberCell);
        AppState.getFourConstant();
        (cell = sheet.getWritableCell(34, 3)).setCellFormat(AppState.ratioTotalFormat);
        numberCell = new jxl.write.Number(31, resultCount + AppState.getFourConstant() - 1, 0.0);
        sheet.addCell(numberCell);
        (cell = sheet.getWritableCell(31, resultCount + AppState.getFourConstant() - 1))
                .setCellFormat(AppState.boldAmountFormat);
        if (boolGroup > 0) {
            if (!AppState.summaryMode) {
                // The composition title goes two rows above compositionRow, which is four rows
                // below the last result row. Only holdings with status "C" or "<" are listed
                // later, so liquidRow falls just under them. Example: six holdings with two others
                // counted in openHoldingCount give four listed rows and liquidRow = compositionRow
                // + 5.
                liquidRow = (compositionRow = resultCount + AppState.getFourConstant() + 4) + boolGroup
                        - openHoldingCount + 1;
                // The title date is the liquidation time (the last quote date, which bounds the
                // run's exits) when a positive liquidation time precedes the last result date, or
                // when the end date lies after it, and in each case its text differs. Otherwise
                // the title date is the last result date.
                if (checkDate.getTime() > AppState.exitDateThreshold && AppState.exitDateThreshold > 0L
                        && !AppState.exitDateReference.equals(BacktestParamFile.formatDate(checkDate))
                        || AppState.endDate.getTime() > AppState.exitDateThreshold
                                && !AppState.exitDateReference.equals(AppState.endDateText)) {
                    curPeriodFormatDate = new Date(AppState.exitDateThreshold);
                    label = new Label(0, compositionRow - 2,
                            new StringBuilder("COMPOSITION DU PORTEFEUILLE AVANT LIQUIDATION AU ")
                                    .append(BacktestParamFile.formatDate(curPeriodFormatDate)).toString());
                } else if (AppState.liquidationMode != 0 && AppState.liquidationMode != 2) {
                    curPeriodFormatDate = checkDate;
                    label = new Label(0, compositionRow - 2,
                            new StringBuilder("COMPOSITION DU PORTEFEUILLE AVANT LIQUIDATION AU ")
                                    .append(BacktestParamFile.formatDate(curPeriodFormatDate)).toString());
                } else {
                    curPeriodFormatDate = checkDate;
                    label = new Label(0, compositionRow - 2,
                            new StringBuilder("COMPOSITION DU PORTEFEUILLE AVANT LIQUIDATION AU ")
                                    .append(BacktestParamFile.formatDate(curPeriodFormatDate)).toString());
                }
                // A non-summary call stops after the title and table header. The capital rows and
                // the holding lines are left to a later summary-mode call.
                outputSheet.addCell(label);
                (cell = outputSheet.getWritableCell(0, compositionRow - 2)).setCellFormat(AppState.textFormat);
                CompositionTable.writeHeader(outputSheet, compositionRow);
                return;
            }
            // The three capital rows start at liquidRow, as an earlier non-summary call computed
            // it, and boolGroup is re-read from the holdings list that call filled.
            int capitalRow = liquidRow;
            boolGroup = arlistGroup.size();
            label = new Label(1, capitalRow, "Capital liquide");
            outputSheet.addCell(label);
            (cell = outputSheet.getWritableCell(1, capitalRow)).setCellFormat(AppState.textFormat);
            // Scans backward for the latest result dated strictly before checkDate and takes its
            // cash, its value and their difference. For example, if the last two rows share
            // checkDate, the third-to-last row is used. If no row is earlier, all three stay 0.0.
            for (int index = resultCount - 1; index >= 0; index--) {
                Date resultDate = (nexti1TradeResult = (TradeResult) list.get(index)).record.entryDate;
                if (checkDate.after(resultDate)) {
                    lastCash = nexti1TradeResult.cash;
                    lastTotal = nexti1TradeResult.value;
                    lastPortfolio = nexti1TradeResult.value - nexti1TradeResult.cash;
                    break;
                }
            }
            // Rounded to cents: 1234.567 becomes 1234.57. The rounded total is also the divisor
            // for every weight below.
            double roundedCash = Math.round(lastCash * 100.0) / 100.0;
            AppState.sharedNumber = new jxl.write.Number(4, capitalRow, roundedCash);
            outputSheet.addCell(AppState.sharedNumber);
            (AppState.sharedCell = outputSheet.getWritableCell(4, capitalRow)).setCellFormat(AppState.gainAmountFormat);
            capitalRow++;
            double roundedPortfolio = Math.round(lastPortfolio * 100.0) / 100.0;
            label = new Label(1, capitalRow, "Portefeuille");
            outputSheet.addCell(label);
            (cell = outputSheet.getWritableCell(1, capitalRow)).setCellFormat(AppState.textFormat);
            AppState.sharedNumber = new jxl.write.Number(4, capitalRow, roundedPortfolio);
            outputSheet.addCell(AppState.sharedNumber);
            (AppState.sharedCell = outputSheet.getWritableCell(4, capitalRow)).setCellFormat(AppState.gainAmountFormat);
            capitalRow++;
            double roundedTotal = Math.round(lastTotal * 100.0) / 100.0;
            label = new Label(1, capitalRow, "TOTAL");
            outputSheet.addCell(label);
            (cell = outputSheet.getWritableCell(1, capitalRow)).setCellFormat(AppState.textFormat);
            AppState.sharedNumber = new jxl.write.Number(4, capitalRow, roundedTotal);
            outputSheet.addCell(AppState.sharedNumber);
            (AppState.sharedCell = outputSheet.getWritableCell(4, capitalRow)).setCellFormat(AppState.gainAmountFormat);
            // Weight of each holding in the rounded total, for example 2500 / 10000 = 0.25. A zero
            // total gives an infinite or NaN weight under double division.
            for (int index = 0; index < boolGroup; index++) {
                row = index + compositionRow + 1;
                Holding holding = (Holding) arlistGroup.get(index);
                holding.weight = holding.amount / roundedTotal;
            }
            if (arlistGroup != null) {
                arlistGroup.sort(new HoldingWeightComparator());
            }
            skippedRows = 0;
            // The first boolGroup passes write holdings with status "C" or "<" and move each later
            // line up by one for every other holding skipped. The last three passes are the
            // capital rows, whose share is the column 4 amount divided by the total, so the TOTAL
            // row gets 1.0. Those rows line up with the capital rows only when skippedRows equals
            // openHoldingCount.
            for (int index = 0; index < boolGroup + 3; index++) {
                row = index + compositionRow + 1;
                if (index < boolGroup) {
                    Holding holding;
                    if (!(holding = (Holding) arlistGroup.get(index)).status.trim().equals("C")
                            && !holding.status.trim().equals("<")) {
                        skippedRows++;
                    } else {
                        label = new Label(0, row - skippedRows, holding.code);
                        outputSheet.addCell(label);
                        label = new Label(1, row - skippedRows, holding.name);
                        outputSheet.addCell(label);
                        numberCell = new jxl.write.Number(2, row - skippedRows, holding.price);
                        outputSheet.addCell(numberCell);
                        (cell = outputSheet.getWritableCell(2, row - skippedRows)).setCellFormat(AppState.priceFormat);
                        AppState.sharedNumber = new jxl.write.Number(3, row - skippedRows, holding.quantity);
                        outputSheet.addCell(AppState.sharedNumber);
                        (AppState.sharedCell = outputSheet.getWritableCell(3, row - skippedRows))
                                .setCellFormat(AppState.holdingQuantityFormat);
                        numberCell = new jxl.write.Number(4, row - skippedRows, holding.amount);
                        outputSheet.addCell(numberCell);
                        (cell = outputSheet.getWritableCell(4, row - skippedRows)).setCellFormat(AppState.priceFormat);
                        AppState.sharedNumber = new jxl.write.Number(5, row - skippedRows, holding.weight);
                        outputSheet.addCell(AppState.sharedNumber);
                        (AppState.sharedCell = outputSheet.getWritableCell(5, row - skippedRows))
                                .setCellFormat(AppState.positivePercentFormat);
                    }
                } else {
                    double share = EntryMerger.parseNumber(outputSheet.getWritableCell(4, row - skippedRows).getContents())
                            / roundedTotal;
                    AppState.sharedNumber = new jxl.write.Number(5, row - skippedRows, share);
                    outputSheet.addCell(AppState.sharedNumber);
                    (AppState.sharedCell = outputSheet.getWritableCell(5, row - skippedRows))
                            .setCellFormat(AppState.positivePercentFormat);
                }
            }
        }
    }

    /**
     * Rolls each period's balance forward as balance + cashamount - spent + inflow - outflow.
     * Example: 500 + 100 - 50 + 30 - 10 = 570. The quote balance is rolled the same way, using
     * deposit in place of spent and quoteFlow in both flow terms. The last period is seeded first
     * with cashamount as deposit and secuInitial as quote balance. The method then writes the
     * final line of the sheet, below the last result row, with the initial date text, 0,
     * secuInitial and cashamount.
     */
    private static void writeLiquidFondToisplay(WritableSheet readSecrableWorkbook, ArrayList periodList,
            double cashamount, String strDateToInitial, double intialAmount, double secuInitial, int periodCount,
            int nbLine) throws WriteException {
        cashValue = 0.0;
        totalValue = 0.0;
        if (periodCount > 0) {
            PeriodSummary lastPeriod;
            (lastPeriod = (PeriodSummary) periodList.get(periodCount - 1)).deposit = cashamount;
            lastPeriod.quoteEntries = 0;
            lastPeriod.quoteBalance = secuInitial;
            row = 0;
            while (row < periodCount) {
                PeriodSummary period = (PeriodSummary) periodList.get(row);
                cashValue = period.balance + cashamount - period.spent;
                addValue = period.inflow;
                subValue = period.outflow;
                totalValue = cashValue + addValue - subValue;
                period.balance = totalValue;
                cashValue = period.quoteBalance + cashamount - period.deposit;
                addValue = period.quoteFlow;
                subValue = period.quoteFlow;
                totalValue = cashValue + addValue - subValue;
                period.quoteBalance = totalValue;
                row++;
            }
        } else {
            // With no periods, the first PeriodSummary is reset to the initial amounts and added
            // again, so the list then holds the same object at index 0 and at its end. The list
            // must not be empty here.
            PeriodSummary firstPeriod;
            (firstPeriod = (PeriodSummary) periodList.get(0)).spent = 0.0;
            firstPeriod.entries = 0;
            firstPeriod.balance = intialAmount;
            firstPeriod.deposit = cashamount;
            firstPeriod.quoteEntries = 0;
            firstPeriod.quoteBalance = secuInitial;
            periodList.add(firstPeriod);
        }
        label = new Label(3, nbLine + AppState.getFourConstant(), strDateToInitial);
        readSecrableWorkbook.addCell(label);
        (cell = readSecrableWorkbook.getWritableCell(3, nbLine + AppState.getFourConstant()))
                .setCellFormat(AppState.lastDateFormat);
        numberCell = new jxl.write.Number(11, nbLine + AppState.getFourConstant(), 0.0);
        readSecrableWorkbook.addCell(numberCell);
        (cell = readSecrableWorkbook.getWritableCell(11, nbLine + AppState.getFourConstant()))
                .setCellFormat(AppState.zeroFormat);
        numberCell = new jxl.write.Number(12, nbLine + AppState.getFourConstant(), secuInitial);
        readSecrableWorkbook.addCell(numberCell);
        numberCell = new jxl.write.Number(13, nbLine + AppState.getFourConstant(), cashamount);
        readSecrableWorkbook.addCell(numberCell);
        AppState.getFourConstant();
        numberCell = new jxl.write.Number(23, 3, 0.0);
        readSecrableWorkbook.addCell(numberCell);
        AppState.getFourConstant();
        (cell = readSecrableWorkbook.getWritableCell(23, 3)).setCellFormat(AppState.boldAmountFormat);
        numberCell = new jxl.write.Number(23, nbLine + AppState.getFourConstant(), 0.0);
        readSecrableWorkbook.addCell(numberCell);
        (cell = readSecrableWorkbook.getWritableCell(23, nbLine + AppState.getFourConstant()))
                .setCellFormat(AppState.boldAmountFormat);
        (AppState.sharedCell = readSecrableWorkbook.getWritableCell(3, 4)).setCellFormat(AppState.headerDateFormat);
    }

    /**
     * Rewrites the cash in column 12 and the total in column 13 for each result row and for the
     * final line. The total is cash + cashIn - cashOut of the result at the same list index; for
     * example, 1000 + 300 - 100 = 1200 is formatted as a gain when it is at least the initial
     * amount. The final line's total equals its cash. For each result row it also writes the
     * positive and negative counts for that row's date and their ratio, and the final line gets
     * the gain, loss, fee and net totals.
     */
    private static void writePortfolioSeries(WritableSheet readSecrableWorkbook, double cashamount, int searchMethod,
            double intialAmount, int nbLine, ArrayList liqLists) throws WriteException {
        resultCount = 0;
        AppState.getFourConstant();
        cashValue = 0.0;
        totalValue = 0.0;
        numberCell = new jxl.write.Number(12, 3, intialAmount);
        readSecrableWorkbook.addCell(numberCell);
        (cell = readSecrableWorkbook.getWritableCell(12, 3)).setCellFormat(AppState.boldAmountFormat);
        numberCell = new jxl.write.Number(13, 3, intialAmount);
        readSecrableWorkbook.addCell(numberCell);
        (cell = readSecrableWorkbook.getWritableCell(13, 3)).setCellFormat(AppState.gainTotalFormat);
        row = AppState.getFourConstant();
        // Inclusive bound: unlike writeLiquidSeries, this loop also visits the final line that
        // writeLiquidFondToisplay added.
        while (row <= nbLine + AppState.getFourConstant()) {
            cashValue = EntryMerger.parseNumber((cell = readSecrableWorkbook.getWritableCell(12, row)).getContents().trim());
            // With searchMethod 1 the cash is shifted by cashamount minus the total column as it
            // stood before this pass. On the final line that is secuInitial + cashamount -
            // cashamount = secuInitial.
            if (searchMethod == 1) {
                double portfolio = EntryMerger
                        .parseNumber((cell = readSecrableWorkbook.getWritableCell(13, row)).getContents().trim());
                cashValue += cashamount - portfolio;
            }
            numberCell = new jxl.write.Number(12, row, cashValue);
            readSecrableWorkbook.addCell(numberCell);
            cell = readSecrableWorkbook.getWritableCell(12, row);
            if (row < nbLine + AppState.getFourConstant()) {
                cell.setCellFormat(AppState.amountFormat);
            } else {
                cell.setCellFormat(AppState.boldAmountFormat);
            }
            // Integer.parseInt throws on any text in column 11 that is not a plain integer, which
            // ends the report step.
            resultCount = Integer.parseInt((cell = readSecrableWorkbook.getWritableCell(11, row)).getContents().trim());
            if (row - AppState.getFourConstant() == nbLine) {
                totalValue = cashValue;
            } else {
                addValue = ((TradeResult) liqLists.get(row - AppState.getFourConstant())).record.cashIn;
                subValue = ((TradeResult) liqLists.get(row - AppState.getFourConstant())).record.cashOut;
                totalValue = cashValue + addValue - subValue;
            }
            numberCell = new jxl.write.Number(13, row, totalValue);
            readSecrableWorkbook.addCell(numberCell);
            cell = readSecrableWorkbook.getWritableCell(13, row);
            if (totalValue >= intialAmount) {
                if (row < nbLine + AppState.getFourConstant()) {
                    cell.setCellFormat(AppState.gainAmountFormat);
                } else {
                    cell.setCellFormat(AppState.gainTotalFormat);
                }
            } else if (row < nbLine + AppState.getFourConstant()) {
                cell.setCellFormat(AppState.lossAmountFormat);
            } else {
                cell.setCellFormat(AppState.lossTotalFormat);
            }
            if (row < nbLine + AppState.getFourConstant()) {
                AppState.rowDate = EntryMerger.parseDateTime(readSecrableWorkbook.getWritableCell(3, row).getContents());
                AppState.positiveCount = AppState.positiveCountByDate.get(Long.valueOf(AppState.rowDate.getTime())) == null
                        ? 0
                        : ((Integer) AppState.positiveCountByDate.get(Long.valueOf(AppState.rowDate.getTime()))).intValue();
                AppState.sharedNumber = new jxl.write.Number(36, row, AppState.positiveCount);
                readSecrableWorkbook.addCell(AppState.sharedNumber);
                (AppState.sharedCell = readSecrableWorkbook.getWritableCell(36, row)).setCellFormat(AppState.centeredFormat);
                AppState.negativeCount = AppState.negativeCountByDate.get(Long.valueOf(AppState.rowDate.getTime())) == null
                        ? 0
                        : ((Integer) AppState.negativeCountByDate.get(Long.valueOf(AppState.rowDate.getTime()))).intValue();
                AppState.sharedNumber = new jxl.write.Number(37, row, AppState.negativeCount);
                readSecrableWorkbook.addCell(AppState.sharedNumber);
                (AppState.sharedCell = readSecrableWorkbook.getWritableCell(37, row)).setCellFormat(AppState.countFormat);
                // Share of positive results on the row's date, for example 3 positive and 1
                // negative give 0.75. Rows with no negative count get 1.0, even when both counts
                // are 0.
                AppState.positiveRatio = AppState.negativeCount == 0 ? 1.0
                        : (double) AppState.positiveCount / (AppState.positiveCount + AppState.negativeCount);
                AppState.sharedNumber = new jxl.write.Number(38, row, AppState.positiveRatio);
                readSecrableWorkbook.addCell(AppState.sharedNumber);
                (AppState.sharedCell = readSecrableWorkbook.getWritableCell(38, row))
                        .setCellFormat(AppState.positivePercentFormat);
            }
            row++;
        }
        int lastRow = nbLine + AppState.getFourConstant();
        numberCell = new jxl.write.Number(14, lastRow, AppState.gainTotal);
        readSecrableWorkbook.addCell(numberCell);
        (cell = readSecrableWorkbook.getWritableCell(14, lastRow)).setCellFormat(AppState.gainTotalFormat);
        numberCell = new jxl.write.Number(15, lastRow, AppState.lossTotal);
        readSecrableWorkbook.addCell(numberCell);
        (cell = readSecrableWorkbook.getWritableCell(15, lastRow)).setCellFormat(AppState.lossTotalFormat);
        numberCell = new jxl.write.Number(16, lastRow, AppState.totalFees);
        readSecrableWorkbook.addCell(numberCell);
        (cell = readSecrableWorkbook.getWritableCell(16, lastRow)).setCellFormat(AppState.lossTotalFormat);
        double net = AppState.gainTotal - AppState.lossTotal - AppState.totalFees;
        numberCell = new jxl.write.Number(17, lastRow, net);
        readSecrableWorkbook.addCell(numberCell);
        cell = readSecrableWorkbook.getWritableCell(17, lastRow);
        if (net >= 0.0) {
            cell.setCellFormat(AppState.gainTotalFormat);
            return;
        }
        cell.setCellFormat(AppState.lossTotalFormat);
    }

    /**
     * For each of the nbLine result rows, recomputes cash in column 14 and the total in column 15
     * as cash + valueIn - valueOut. It stores both on the matching TradeResult, where the
     * statistics passes read them later. Column 26 gets column 25 divided by the initial amount;
     * for example, 50 over 10000 gives 0.005. liqLists must hold at least nbLine results in
     * sheet-row order.
     */
    private static void writeLiquidSeries(WritableSheet listLiquideSheet, ArrayList liqLists, double cashamount,
            int searchMethod, double intialAmount, int nbLine, String curDate) throws WriteException {
        resultCount = 0;
        AppState.getFourConstant();
        cashValue = 0.0;
        totalValue = 0.0;
        label = new Label(2, 3, curDate);
        listLiquideSheet.addCell(label);
        (cell = listLiquideSheet.getWritableCell(2, 3)).setCellFormat(AppState.headerDateFormat);
        numberCell = new jxl.write.Number(14, 3, intialAmount);
        listLiquideSheet.addCell(numberCell);
        (cell = listLiquideSheet.getWritableCell(14, 3)).setCellFormat(AppState.boldAmountFormat);
        numberCell = new jxl.write.Number(15, 3, intialAmount);
        listLiquideSheet.addCell(numberCell);
        (cell = listLiquideSheet.getWritableCell(15, 3)).setCellFormat(AppState.gainTotalFormat);
        row = AppState.getFourConstant();
        while (row < nbLine + AppState.getFourConstant()) {
            curriTradeResult = (TradeResult) liqLists.get(row - AppState.getFourConstant());
            cashValue = EntryMerger.parseNumber((cell = listLiquideSheet.getWritableCell(14, row)).getContents().trim());
            if (searchMethod == 1) {
                double portfolio = EntryMerger
                        .parseNumber((cell = listLiquideSheet.getWritableCell(15, row)).getContents().trim());
                cashValue += cashamount - portfolio;
            }
            numberCell = new jxl.write.Number(14, row, cashValue);
            listLiquideSheet.addCell(numberCell);
            cell = listLiquideSheet.getWritableCell(14, row);
            // The last result row gets the bold total format and has its date cell in column 2
            // reformatted.
            if (row < nbLine + AppState.getFourConstant() - 1) {
                cell.setCellFormat(AppState.amountFormat);
            } else {
                cell.setCellFormat(AppState.boldAmountFormat);
                (cell = listLiquideSheet.getWritableCell(2, row)).setCellFormat(AppState.lastDateFormat);
            }
            curriTradeResult.cash = cashValue;
            resultCount = Integer.parseInt((cell = listLiquideSheet.getWritableCell(13, row)).getContents().trim());
            addValue = ((TradeResult) liqLists.get(row - AppState.getFourConstant())).record.valueIn;
            subValue = ((TradeResult) liqLists.get(row - AppState.getFourConstant())).record.valueOut;
            totalValue = cashValue + addValue - subValue;
            numberCell = new jxl.write.Number(15, row, totalValue);
            listLiquideSheet.addCell(numberCell);
            cell = listLiquideSheet.getWritableCell(15, row);
            if (totalValue >= intialAmount) {
                if (row < nbLine + AppState.getFourConstant() - 1) {
                    cell.setCellFormat(AppState.gainAmountFormat);
                } else {
                    cell.setCellFormat(AppState.gainTotalFormat);
                }
            } else if (row < nbLine + AppState.getFourConstant() - 1) {
                cell.setCellFormat(AppState.lossAmountFormat);
            } else {
                cell.setCellFormat(AppState.lossTotalFormat);
            }
            curriTradeResult.value = totalValue;
            double dividend;
            double dividendRatio = (dividend = EntryMerger
                    .parseNumber((cell = listLiquideSheet.getWritableCell(25, row)).getContents().trim())) / intialAmount;
            numberCell = new jxl.write.Number(26, row, dividendRatio);
            listLiquideSheet.addCell(numberCell);
            cell = listLiquideSheet.getWritableCell(26, row);
            if (dividend >= 0.0) {
                cell.setCellFormat(AppState.positivePercentFormat);
            } else {
                cell.setCellFormat(AppState.negativePercentFormat);
            }
            row++;
        }
        // The gain, loss, fee and net totals go on the last result row in columns 16 to 19, one
        // column right of where writePortfolioSeries puts them on its sheet.
        int lastRow = nbLine + AppState.getFourConstant() - 1;
        numberCell = new jxl.write.Number(16, lastRow, AppState.gainTotal);
        listLiquideSheet.addCell(numberCell);
        (cell = listLiquideSheet.getWritableCell(16, lastRow)).setCellFormat(AppState.gainTotalFormat);
        numberCell = new jxl.write.Number(17, lastRow, AppState.lossTotal);
        listLiquideSheet.addCell(numberCell);
        (cell = listLiquideSheet.getWritableCell(17, lastRow)).setCellFormat(AppState.lossTotalFormat);
        numberCell = new jxl.write.Number(18, lastRow, AppState.totalFees);
        listLiquideSheet.addCell(numberCell);
        (cell = listLiquideSheet.getWritableCell(18, lastRow)).setCellFormat(AppState.lossTotalFormat);
        double net = AppState.gainTotal - AppState.lossTotal - AppState.totalFees;
        numberCell = new jxl.write.Number(19, lastRow, net);
        listLiquideSheet.addCell(numberCell);
        cell = listLiquideSheet.getWritableCell(19, lastRow);
        if (net >= 0.0) {
            cell.setCellFormat(AppState.gainTotalFormat);
            return;
        }
        cell.setCellFormat(AppState.lossTotalFormat);
    }

    /**
     * Walks the results once, in list order, to fill per-period and run-wide figures. The first
     * result seeds every tracker and counts toward the first period. Each later result with a
     * larger period number flushes the finished period into the next PeriodSummary. After the
     * loop, the close methods fill the PeriodSummary at periodIndex and the IsoResult, and the run
     * maxima are written on the row after the last result. Example: periods 1, 1, 2, 3 fill
     * summary 0 with period 1, summary 1 with period 2 and summary 2 with period 3.
     */
    private void writeRankingSheet(WritableSheet sheet, WritableSheet resultSheet, ArrayList list,
            ArrayList periodResults, IsoResult isoResult, ArrayList liquidEntries) throws WriteException {
        int periodIndex = 0;
        sumSet1 = 0.0;
        sumSet2 = 0.0;
        countCount1 = 0;
        sumCount1 = 0.0;
        sumCount2 = 0.0;
        countCount2 = 0;
        countSet1 = 0;
        countSet2 = 0;
        periodLiquidCount = 0;
        sum1 = 0.0;
        sum2 = 0.0;
        globalLiquidCount = 0;
        sum3 = 0.0;
        sum4 = 0.0;
        periodFlowAmount = 0.0;
        globalFlowAmount = 0.0;
        resultCount = list.size();
        PeriodSummary period = (PeriodSummary) periodResults.get(0);
        ArrayList countRecords = new ArrayList<>();
        ArrayList gainRecords = new ArrayList<>();
        ArrayList lossRecords = new ArrayList<>();
        // list.get(0) requires at least one result, and the look-ahead is null when there is only
        // one.
        curriTradeResult = (TradeResult) list.get(0);
        if (resultCount > 1) {
            nexti1TradeResult = (TradeResult) list.get(1);
        } else {
            nexti1TradeResult = null;
        }
        periodNumber = curriTradeResult.period;
        initMtmDrawdowns();
        initValueDrawdowns();
        if (AppState.withQuotes && AppState.quoteCode.compareTo("") != 0) {
            initQuoteDrawdowns();
        }
        writeLiquidShares(sheet, resultSheet, liquidEntries);
        // The first record is added outside the loop; each later record is added inside the update
        // steps, after any flush, so it counts toward the period it opens.
        addTradeCount(curriTradeResult.record, countRecords);
        addGain(curriTradeResult.record, gainRecords, curriTradeResult.record.gain);
        addLoss(curriTradeResult.record, lossRecords, -curriTradeResult.record.gain);
        resultIndex = 1;
        while (resultIndex < resultCount) {
            curriTradeResult = nexti1TradeResult;
            if (resultIndex < resultCount - 1) {
                nexti1TradeResult = (TradeResult) list.get(resultIndex + 1);
            } else {
                nexti1TradeResult = null;
            }
            int newPeriod;
            // Only a larger period number closes a period. The finished period goes into the next
            // PeriodSummary in turn, and periodIndex then points at the next one to fill.
            if (curriTradeResult.period > periodNumber) {
                periodNumber = curriTradeResult.period;
                newPeriod = 1;
                period = (PeriodSummary) periodResults.get(periodIndex);
                periodIndex++;
            } else {
                newPeriod = 0;
            }
            updateMtmDrawdowns(newPeriod, period);
            updateValueDrawdowns(newPeriod, period);
            if (AppState.withQuotes && AppState.quoteCode.compareTo("") != 0) {
                updateQuoteDrawdowns(newPeriod, period);
            }
            updatePeriodLiquid(newPeriod, period, sheet, resultSheet, liquidEntries);
            updateCountConcentration(newPeriod, countRecords, period);
            updateGainConcentration(newPeriod, gainRecords, period);
            updateLossConcentration(newPeriod, lossRecords, period);
            resultIndex++;
        }
        // periodResults must hold one summary per period in the run, since this index is one past
        // the last flushed period.
        PeriodSummary lastPeriod = (PeriodSummary) periodResults.get(periodIndex);
        closeMtmDrawdowns(lastPeriod, isoResult);
        closeValueDrawdowns(lastPeriod, isoResult);
        if (AppState.withQuotes && AppState.quoteCode.compareTo("") != 0) {
            closeQuoteDrawdowns(lastPeriod, isoResult);
        }
        closeLiquid(lastPeriod, isoResult);
        closeCountConcentration(countRecords, lastPeriod, list, isoResult);
        closeGainConcentration(gainRecords, lastPeriod, list, isoResult);
        closeLossConcentration(lossRecords, lastPeriod, list, isoResult);
        // The run-wide extremes go one row below the last result row, in the columns of the
        // matching per-row figures.
        numberCell = new jxl.write.Number(10, resultCount + AppState.getFourConstant(), isoResult.maxMtmDrawdown);
        resultSheet.addCell(numberCell);
        (cell = resultSheet.getWritableCell(10, resultCount + AppState.getFourConstant()))
                .setCellFormat(AppState.drawdownTotalFormat);
        numberCell = new jxl.write.Number(12, resultCount + AppState.getFourConstant(), isoResult.maxMtmRise);
        resultSheet.addCell(numberCell);
        (cell = resultSheet.getWritableCell(12, resultCount + AppState.getFourConstant()))
                .setCellFormat(AppState.riseTotalFormat);
        numberCell = new jxl.write.Number(37, resultCount + AppState.getFourConstant(), isoResult.maxDrawdown);
        resultSheet.addCell(numberCell);
        (cell = resultSheet.getWritableCell(37, resultCount + AppState.getFourConstant()))
                .setCellFormat(AppState.drawdownTotalFormat);
        numberCell = new jxl.write.Number(38, resultCount + AppState.getFourConstant(), isoResult.maxRise);
        resultSheet.addCell(numberCell);
        (cell = resultSheet.getWritableCell(38, resultCount + AppState.getFourConstant()))
                .setCellFormat(AppState.riseTotalFormat);
        if (AppState.withQuotes && AppState.quoteCode.compareTo("") != 0) {
            numberCell = new jxl.write.Number(44, resultCount + AppState.getFourConstant(), isoResult.maxQuoteDrawdown);
            resultSheet.addCell(numberCell);
            (cell = resultSheet.getWritableCell(44, resultCount + AppState.getFourConstant()))
                    .setCellFormat(AppState.drawdownTotalFormat);
            numberCell = new jxl.write.Number(45, resultCount + AppState.getFourConstant(), isoResult.maxQuoteRise);
            resultSheet.addCell(numberCell);
            (cell = resultSheet.getWritableCell(45, resultCount + AppState.getFourConstant()))
                    .setCellFormat(AppState.riseTotalFormat);
        }
    }

    /**
     * Adds the duration to both the period and the run sums and keeps the record for ranking
     * within the period.
     */
    private static void addTradeCount(TradeRecord record, ArrayList records) {
        countSet1 += record.duration;
        countSet2 += record.duration;
        records.add(record);
    }

    /**
     * Writes a warning line to the output sheet when a closing entry has a larger column 27
     * quantity than a non-negative column 28 one, or when an opening entry shows the reverse. A
     * "-" cell reads as -1, so the compared quantity must be 0 or more for a warning.
     */
    private static void checkLiquidAlert() throws WriteException {
        if (!liquidEntry.opening && avgT2 > avgT1 && avgT1 >= 0) {
            label = new Label(0, AppState.nextCountFn(), "Warning.BackIso.alertLiquide");
            AppState.getOutputSheet().addCell(label);
            (cell = AppState.getOutputSheet().getWritableCell(0, AppState.getCountFn() - 1))
                    .setCellFormat(AppState.warningFormat);
        }
        if (liquidEntry.opening && avgT1 > avgT2 && avgT2 >= 0) {
            label = new Label(0, AppState.nextCountFn(), "Warning.BackIso.alertLiquide");
            AppState.getOutputSheet().addCell(label);
            (cell = AppState.getOutputSheet().getWritableCell(0, AppState.getCountFn() - 1))
                    .setCellFormat(AppState.warningFormat);
        }
    }

    /**
     * Finds the weight and liquidity shares of the current result. If its linked entry is closing
     * with a positive quantity, it uses that entry's cash, total and flow from resultSheet.
     * Otherwise it walks back through opening entries, adding each one's shares from sheet, until
     * it reaches index 0 or a closing entry. Example: weight 3, cash 200, total 1000 and flow 50
     * give a capital share of 0.6, a flow share of 0.15, a flow amount of 150 and countT1 = 3.
     */
    private void calcLiquidShares(WritableSheet sheet, WritableSheet resultSheet, ArrayList liquidEntries)
            throws WriteException {
        countT1 = 0;
        liquidCapitalShare = 0.0;
        liquidFlowShare = 0.0;
        curRecord = curriTradeResult.record;
        addValue = 0.0;
        liquidFlowAmount = 0.0;
        cashValue = 0.0;
        totalValue = 0.0;
        avgT1 = (exitQtyText = resultSheet.getWritableCell(28, curRecord.exitRow).getContents().trim())
                .compareTo("-") == 0 ? -1 : Integer.parseInt(exitQtyText);
        avgT2 = (entryQtyText = resultSheet.getWritableCell(27, curRecord.exitRow).getContents().trim())
                .compareTo("-") == 0 ? -1 : Integer.parseInt(entryQtyText);
        // liquidIndex on a result counts from 1, so the list index is one less; a value of 0 would
        // fail here.
        liquidIndex = curriTradeResult.liquidIndex - 1;
        curRecord = (liquidEntry = (LiquidEntry) liquidEntries.get(liquidIndex)).record;
        checkLiquidAlert();
        // A closing entry with a positive weight gives the whole answer from its exit row, so the
        // walk back is skipped.
        if (!liquidEntry.opening && avgT2 > 0) {
            cashValue = EntryMerger.parseNumber(resultSheet.getWritableCell(14, curRecord.exitRow).getContents().trim());
            totalValue = EntryMerger.parseNumber(resultSheet.getWritableCell(15, curRecord.exitRow).getContents().trim());
            addValue = EntryMerger.parseNumber(resultSheet.getWritableCell(31, curRecord.exitRow).getContents().trim());
            countT1 = avgT2;
            liquidCapitalShare = Math.max(avgT2 * cashValue / totalValue, 0.0);
            liquidFlowShare = Math.max(avgT2 * addValue / totalValue, 0.0);
            liquidFlowAmount = avgT2 * addValue;
            return;
        }
        // walk back through the opening entries
        while (liquidEntry.opening && liquidIndex > 0 && avgT1 >= 0) {
            cashValue = EntryMerger.parseNumber(sheet.getWritableCell(12, curRecord.entryRow).getContents().trim());
            totalValue = EntryMerger.parseNumber(sheet.getWritableCell(13, curRecord.entryRow).getContents().trim());
            addValue = EntryMerger.parseNumber(sheet.getWritableCell(23, curRecord.entryRow).getContents().trim());
            countT1 += avgT1;
            liquidCapitalShare += Math.max(avgT1 * cashValue / totalValue, 0.0);
            liquidFlowShare += Math.max(avgT1 * addValue / totalValue, 0.0);
            liquidFlowAmount += avgT1 * addValue;
            // The next step's quantities come from columns 18 and 19 of this entry's row on sheet,
            // and the walk stops as soon as avgT1 reads as -1.
            avgT1 = (exitQtyText = sheet.getWritableCell(18, curRecord.entryRow).getContents().trim())
                    .compareTo("-") == 0 ? -1 : Integer.parseInt(exitQtyText);
            avgT2 = (entryQtyText = sheet.getWritableCell(19, curRecord.entryRow).getContents().trim())
                    .compareTo("-") == 0 ? -1 : Integer.parseInt(entryQtyText);
            liquidIndex--;
            curRecord = (liquidEntry = (LiquidEntry) liquidEntries.get(liquidIndex)).record;
            checkLiquidAlert();
        }
        // At the first entry the walk stops, and its shares are added only for a positive weight.
        if (liquidIndex == 0 && avgT1 > 0) {
            cashValue = EntryMerger.parseNumber(sheet.getWritableCell(12, curRecord.entryRow).getContents().trim());
            totalValue = EntryMerger.parseNumber(sheet.getWritableCell(13, curRecord.entryRow).getContents().trim());
            addValue = EntryMerger.parseNumber(sheet.getWritableCell(23, curRecord.entryRow).getContents().trim());
            countT1 += avgT1;
            liquidCapitalShare += Math.max(avgT1 * cashValue / totalValue, 0.0);
            liquidFlowShare += Math.max(avgT1 * addValue / totalValue, 0.0);
            liquidFlowAmount += avgT1 * addValue;
            return;
        }
        // Reached when the walk ends on a closing entry, which then adds its shares weighted by
        // the column 27 quantity of its exit row.
        if (!liquidEntry.opening && avgT2 > 0) {
            cashValue = EntryMerger.parseNumber(resultSheet.getWritableCell(14, curRecord.exitRow).getContents().trim());
            totalValue = EntryMerger.parseNumber(resultSheet.getWritableCell(15, curRecord.exitRow).getContents().trim());
            addValue = EntryMerger.parseNumber(resultSheet.getWritableCell(31, curRecord.exitRow).getContents().trim());
            countT1 += avgT2;
            liquidCapitalShare += Math.max(avgT2 * cashValue / totalValue, 0.0);
            liquidFlowShare += Math.max(avgT2 * addValue / totalValue, 0.0);
            liquidFlowAmount += avgT2 * addValue;
        }
    }

    /**
     * Adds the current result's shares to the period and run sums, then writes three ratios on the
     * result row at resultIndex. Column 32 is the run-average flow share sum4 / globalLiquidCount,
     * and column 34 is the run-average capital share sum3 / globalLiquidCount; for example, 1.8
     * over 6 gives 0.3. Column 33 is this result's own capital share per unit of weight. When a
     * count is 0, the row's own flow or cash over its total is written instead.
     */
    private void writeLiquidShares(WritableSheet sheet, WritableSheet resultSheet, ArrayList liquidEntries)
            throws WriteException {
        calcLiquidShares(sheet, resultSheet, liquidEntries);
        periodLiquidCount += countT1;
        sum1 += liquidCapitalShare;
        sum2 += liquidFlowShare;
        globalLiquidCount += countT1;
        sum3 += liquidCapitalShare;
        sum4 += liquidFlowShare;
        periodFlowAmount += liquidFlowAmount;
        globalFlowAmount += liquidFlowAmount;
        cashValue = EntryMerger.parseNumber(resultSheet.getWritableCell(14, curriTradeResult.record.exitRow).getContents().trim());
        totalValue = EntryMerger.parseNumber(resultSheet.getWritableCell(15, curriTradeResult.record.exitRow).getContents().trim());
        addValue = EntryMerger.parseNumber(resultSheet.getWritableCell(31, curriTradeResult.record.exitRow).getContents().trim());
        if (globalLiquidCount == 0) {
            numberCell = new jxl.write.Number(32, AppState.getFourConstant() + resultIndex,
                    Math.max(addValue, 0.0) / totalValue);
        } else {
            numberCell = new jxl.write.Number(32, AppState.getFourConstant() + resultIndex, sum4 / globalLiquidCount);
        }
        resultSheet.addCell(numberCell);
        cell = resultSheet.getWritableCell(32, AppState.getFourConstant() + resultIndex);
        // Only the last result row gets the total format.
        if (resultIndex < resultCount - 1) {
            cell.setCellFormat(AppState.ratioFormat);
        } else {
            cell.setCellFormat(AppState.ratioTotalFormat);
        }
        if (countT1 == 0) {
            numberCell = new jxl.write.Number(33, AppState.getFourConstant() + resultIndex,
                    Math.max(cashValue, 0.0) / totalValue);
        } else {
            numberCell = new jxl.write.Number(33, AppState.getFourConstant() + resultIndex,
                    liquidCapitalShare / countT1);
        }
        resultSheet.addCell(numberCell);
        cell = resultSheet.getWritableCell(33, AppState.getFourConstant() + resultIndex);
        if (resultIndex < resultCount - 1) {
            cell.setCellFormat(AppState.ratioFormat);
        } else {
            cell.setCellFormat(AppState.ratioTotalFormat);
        }
        if (globalLiquidCount == 0) {
            numberCell = new jxl.write.Number(34, AppState.getFourConstant() + resultIndex,
                    Math.max(cashValue, 0.0) / totalValue);
        } else {
            numberCell = new jxl.write.Number(34, AppState.getFourConstant() + resultIndex, sum3 / globalLiquidCount);
        }
        resultSheet.addCell(numberCell);
        cell = resultSheet.getWritableCell(34, AppState.getFourConstant() + resultIndex);
        if (resultIndex < resultCount - 1) {
            cell.setCellFormat(AppState.ratioFormat);
            return;
        }
        cell.setCellFormat(AppState.ratioTotalFormat);
    }

    /**
     * Only strictly positive amounts are kept, so a gain of 0 is counted as neither a gain nor a
     * loss.
     */
    private static void addGain(TradeRecord record, ArrayList records, double gain) {
        if (gain > 0.0) {
            sumSet1 += gain;
            sumSet2 += gain;
            countCount1++;
            records.add(record);
        }
    }

    /**
     * Callers pass the negated gain, so a gain of -40 is counted as a loss of 40.
     */
    private static void addLoss(TradeRecord record, ArrayList records, double loss) {
        if (loss > 0.0) {
            sumCount1 += loss;
            sumCount2 += loss;
            countCount2++;
            records.add(record);
        }
    }

    /**
     * At a period change, stores the period's average capital share, flow share and flow amount,
     * then clears the period sums. A period with no weight gets a warning line and NaN as its
     * capital ratio, and its flow fields are left as they were. The current result's shares are
     * added after the flush, so they count toward the new period.
     */
    private void updatePeriodLiquid(int newPeriod, PeriodSummary period, WritableSheet sheet, WritableSheet resultSheet,
            ArrayList liquidEntries) throws WriteException {
        if (newPeriod == 1) {
            if (periodLiquidCount > 0) {
                period.liquidCapitalRatio = sum1 / periodLiquidCount;
                period.liquidFlowRatio = sum2 / periodLiquidCount;
                period.liquidFlowAverage = periodFlowAmount / periodLiquidCount;
                periodLiquidCount = 0;
                sum1 = 0.0;
                sum2 = 0.0;
                periodFlowAmount = 0.0;
            } else {
                label = new Label(0, AppState.nextCountFn(), "Warning.BackIso.clcLiquide");
                AppState.getOutputSheet().addCell(label);
                (cell = AppState.getOutputSheet().getWritableCell(0, AppState.getCountFn() - 1))
                        .setCellFormat(AppState.warningFormat);
                period.liquidCapitalRatio = Double.NaN;
            }
        }
        writeLiquidShares(sheet, resultSheet, liquidEntries);
    }

    /**
     * At a period change, stores the duration concentration of the finished period. The largest
     * fifth of its records, at least one, is ranked by IsoCountSort. Its share of the period's
     * durations is scaled by 0.2 over the fraction of records taken. Example: 10 records, the top
     * 2 last 30 of 60 days, so 0.5 * (0.2 / 0.2) = 0.5. With 3 records and the top 1 lasting 10 of
     * 20 days, 0.5 * (0.2 / (1/3)) = 0.3.
     */
    private void updateCountConcentration(int newPeriod, ArrayList records, PeriodSummary period) {
        if (newPeriod == 1) {
            if (records.size() > 0) {
                int topCount = 0;
                int topSize;
                // the top fifth of the period's trades, at least one
                if ((topSize = records.size() / 5) == 0) {
                    topSize = 1;
                }
                Collections.sort(records, IsoCountSort);
                row = 0;
                while (row < topSize) {
                    topCount += ((TradeRecord) records.get(row)).duration;
                    row++;
                }
                period.countConcentration = (float) topCount / countSet1 * (0.2 / ((float) topSize / records.size()));
            } else {
                period.countConcentration = Double.NaN;
            }
            // The list and period sum restart before the current record is added, so it opens the
            // new period.
            records.clear();
            countSet1 = 0;
        }
        addTradeCount(curriTradeResult.record, records);
    }

    /**
     * Same measure on gains. The list holds only winning trades, so the top fifth and the divisor
     * sumSet1 both cover winners only.
     */
    private void updateGainConcentration(int newPeriod, ArrayList records, PeriodSummary period) {
        if (newPeriod == 1) {
            if (records.size() > 0) {
                double topGain = 0.0;
                int topSize;
                if ((topSize = records.size() / 5) == 0) {
                    topSize = 1;
                }
                Collections.sort(records, isoSort);
                row = 0;
                while (row < topSize) {
                    topGain += ((TradeRecord) records.get(row)).gain;
                    row++;
                }
                period.gainConcentration = (float) topGain / (float) sumSet1
                        * (0.2 / ((float) topSize / records.size()));
            } else {
                period.gainConcentration = Double.NaN;
            }
            records.clear();
            sumSet1 = 0.0;
        }
        addGain(curriTradeResult.record, records, curriTradeResult.record.gain);
    }

    private void updateLossConcentration(int newPeriod, ArrayList records, PeriodSummary period) {
        if (newPeriod == 1) {
            if (records.size() > 0) {
                double topLoss = 0.0;
                int topSize;
                if ((topSize = records.size() / 5) == 0) {
                    topSize = 1;
                }
                Collections.sort(records, returnSort);
                row = 0;
                while (row < topSize) {
                    // Gains in the loss list are negative, so subtracting them adds up positive
                    // losses; for example, gains of -30 and -20 give 50.
                    topLoss -= ((TradeRecord) records.get(row)).gain;
                    row++;
                }
                period.lossConcentration = (float) topLoss / (float) sumCount1
                        * (0.2 / ((float) topSize / records.size()));
            } else {
                period.lossConcentration = Double.NaN;
            }
            records.clear();
            sumCount1 = 0.0;
        }
        addLoss(curriTradeResult.record, records, -curriTradeResult.record.gain);
    }

    /**
     * Stores the final period's liquidity averages and the run-wide ones, each capped at 1.0 here,
     * and the flow averages uncapped. A zero count writes a warning line and NaN instead, and at
     * run level all three fields become NaN.
     */
    private static void closeLiquid(PeriodSummary period, IsoResult isoResult) throws WriteException {
        if (periodLiquidCount > 0) {
            period.liquidCapitalRatio = sum1 / periodLiquidCount;
            if (period.liquidCapitalRatio > 1.0) {
                period.liquidCapitalRatio = 1.0;
            }
            period.liquidFlowRatio = sum2 / periodLiquidCount;
            if (period.liquidFlowRatio > 1.0) {
                period.liquidFlowRatio = 1.0;
            }
            period.liquidFlowAverage = periodFlowAmount / periodLiquidCount;
        } else {
            label = new Label(0, AppState.nextCountFn(), "Warning.BackIso.endLiquide.isoPer");
            AppState.getOutputSheet().addCell(label);
            (cell = AppState.getOutputSheet().getWritableCell(0, AppState.getCountFn() - 1))
                    .setCellFormat(AppState.warningFormat);
            period.liquidCapitalRatio = Double.NaN;
        }
        if (globalLiquidCount > 0) {
            isoResult.liquidCapitalRatio = sum3 / globalLiquidCount;
            if (isoResult.liquidCapitalRatio > 1.0) {
                isoResult.liquidCapitalRatio = 1.0;
            }
            isoResult.liquidFlowRatio = sum4 / globalLiquidCount;
            if (isoResult.liquidFlowRatio > 1.0) {
                isoResult.liquidFlowRatio = 1.0;
            }
            isoResult.liquidFlowAverage = globalFlowAmount / globalLiquidCount;
            return;
        }
        label = new Label(0, AppState.nextCountFn(), "Warning.BackIso.endLiquide.isoGlobal");
        AppState.getOutputSheet().addCell(label);
        (cell = AppState.getOutputSheet().getWritableCell(0, AppState.getCountFn() - 1))
                .setCellFormat(AppState.warningFormat);
        isoResult.liquidCapitalRatio = Double.NaN;
        isoResult.liquidFlowRatio = Double.NaN;
        isoResult.liquidFlowAverage = Double.NaN;
    }

    /**
     * Stores the final period's duration concentration as updateCountConcentration does. It then
     * ranks every result by ResultCountComparator and measures the top fifth of all results
     * against countSet2. The run-wide figure is computed only when the final period's list is not
     * empty; otherwise it is NaN. Sorting reorders the caller's result list in place.
     */
    private void closeCountConcentration(ArrayList records, PeriodSummary period, ArrayList results,
            IsoResult isoResult) {
        if (records.size() > 0) {
            int topCount = 0;
            int topSize;
            if ((topSize = records.size() / 5) == 0) {
                topSize = 1;
            }
            Collections.sort(records, IsoCountSort);
            row = 0;
            while (row < topSize) {
                topCount += ((TradeRecord) records.get(row)).duration;
                row++;
            }
            period.countConcentration = (float) topCount / countSet1 * (0.2 / ((float) topSize / records.size()));
        } else {
            period.countConcentration = Double.NaN;
        }
        if (records.size() > 0) {
            int topCount = 0;
            int topSize;
            if ((topSize = results.size() / 5) == 0 && results.size() > 0) {
                topSize = 1;
            }
            Collections.sort(results, new ResultCountComparator(this));
            row = 0;
            while (row < topSize) {
                topCount += ((TradeResult) results.get(row)).record.duration;
                row++;
            }
            isoResult.countConcentration = (float) topCount / countSet2 * (0.2 / ((float) topSize / results.size()));
            return;
        }
        isoResult.countConcentration = Double.NaN;
    }

    /**
     * Final period gain concentration, then the run-wide one. topSize is a fifth of countCount1,
     * the number of winning trades, and it is taken from all results ranked by
     * ResultGainComparator. Example: 25 winners give a top 5 with 500 of the 1000 total gain, so
     * 0.5 * (0.2 / 0.2) = 0.5.
     */
    private void closeGainConcentration(ArrayList records, PeriodSummary period, ArrayList results,
            IsoResult isoResult) {
        if (records.size() > 0) {
            double topGain = 0.0;
            int topSize;
            if ((topSize = records.size() / 5) == 0) {
                topSize = 1;
            }
            Collections.sort(records, isoSort);
            row = 0;
            while (row < topSize) {
                topGain += ((TradeRecord) records.get(row)).gain;
                row++;
            }
            period.gainConcentration = (float) topGain / (float) sumSet1 * (0.2 / ((float) topSize / records.size()));
        } else {
            period.gainConcentration = Double.NaN;
        }
        if (countCount1 > 0) {
            double topGain = 0.0;
            int topSize;
            if ((topSize = countCount1 / 5) == 0) {
                topSize = 1;
            }
            Collections.sort(results, new ResultGainComparator(this));
            row = 0;
            while (row < topSize) {
                topGain += ((TradeResult) results.get(row)).record.gain;
                row++;
            }
            isoResult.gainConcentration = (float) topGain / (float) sumSet2 * (0.2 / ((float) topSize / countCount1));
            return;
        }
        isoResult.gainConcentration = Double.NaN;
    }

    /**
     * Loss version of closeGainConcentration, using countCount2, sumCount2 and
     * ResultLossComparator; the list is again sorted in place.
     */
    private void closeLossConcentration(ArrayList records, PeriodSummary period, ArrayList results,
            IsoResult isoResult) {
        if (records.size() > 0) {
            double topLoss = 0.0;
            int topSize;
            if ((topSize = records.size() / 5) == 0) {
                topSize = 1;
            }
            Collections.sort(records, returnSort);
            row = 0;
            while (row < topSize) {
                topLoss -= ((TradeRecord) records.get(row)).gain;
                row++;
            }
            period.lossConcentration = (float) topLoss / (float) sumCount1
                    * (0.2 / ((float) topSize / records.size()));
        } else {
            period.lossConcentration = Double.NaN;
        }
        if (countCount2 > 0) {
            double topLoss = 0.0;
            int topSize;
            if ((topSize = countCount2 / 5) == 0) {
                topSize = 1;
            }
            Collections.sort(results, new ResultLossComparator(this));
            row = 0;
            while (row < topSize) {
                topLoss -= ((TradeResult) results.get(row)).record.gain;
                row++;
            }
            isoResult.lossConcentration = (float) topLoss / (float) sumCount2
                    * (0.2 / ((float) topSize / countCount2));
            return;
        }
        isoResult.lossConcentration = Double.NaN;
    }

    /**
     * Seeds current and maximum spreads from the first result, so the maxima start at that row's
     * values, never below them.
     */
    private static void initMtmDrawdowns() {
        spreadMaxA = spreadA = curriTradeResult.mtm - curriTradeResult.mtmFutureMin;
        spreadMaxB = spreadB = curriTradeResult.income - curriTradeResult.incomeFutureMin;
        spreadMaxC = spreadC = curriTradeResult.mtmFutureMax - curriTradeResult.mtm;
        spreadMaxD = spreadD = curriTradeResult.incomeFutureMax - curriTradeResult.income;
    }

    /**
     * Run-wide mtm fall and rise maxima never restart. The income maxima are stored in the period
     * summary at a period change and then restart at the current row, so its spread counts toward
     * the new period.
     */
    private static void updateMtmDrawdowns(int newPeriod, PeriodSummary period) {
        spreadA = curriTradeResult.mtm - curriTradeResult.mtmFutureMin;
        spreadC = curriTradeResult.mtmFutureMax - curriTradeResult.mtm;
        spreadB = curriTradeResult.income - curriTradeResult.incomeFutureMin;
        spreadD = curriTradeResult.incomeFutureMax - curriTradeResult.income;
        if (newPeriod == 1) {
            period.maxIncomeDrawdown = spreadMaxB;
            period.maxIncomeRise = spreadMaxD;
            spreadMaxB = spreadB;
            spreadMaxD = spreadD;
        }
        if (spreadA > spreadMaxA) {
            spreadMaxA = spreadA;
        }
        if (spreadB > spreadMaxB) {
            spreadMaxB = spreadB;
        }
        if (spreadC > spreadMaxC) {
            spreadMaxC = spreadC;
        }
        if (spreadD > spreadMaxD) {
            spreadMaxD = spreadD;
        }
    }

    /**
     * Drawdowns are capped at 1.0 while rises are stored uncapped.
     */
    private static void closeMtmDrawdowns(PeriodSummary period, IsoResult isoResult) {
        period.maxIncomeDrawdown = spreadMaxB;
        if (period.maxIncomeDrawdown > 1.0) {
            period.maxIncomeDrawdown = 1.0;
        }
        period.maxIncomeRise = spreadMaxD;
        isoResult.maxMtmDrawdown = spreadMaxA;
        if (isoResult.maxMtmDrawdown > 1.0) {
            isoResult.maxMtmDrawdown = 1.0;
        }
        isoResult.maxMtmRise = spreadMaxC;
    }

    /**
     * Seeds every value maximum and its dates from the first result. Each end date starts as that
     * row's entry date.
     */
    private static void initValueDrawdowns() {
        ISOMaxA = ISOA = curriTradeResult.drawdown;
        ISOMaxB = ISOB = curriTradeResult.periodDrawdown;
        ISOMaxC = ISOC = curriTradeResult.rise;
        ISOMaxD = ISOD = curriTradeResult.periodRise;
        highDateMaxA = highDateA = curriTradeResult.highDate;
        highDateMaxB = highDateB = curriTradeResult.periodHighDate;
        lowDateMaxA = lowDateA = curriTradeResult.lowDate;
        lowDateMaxB = lowDateB = curriTradeResult.periodLowDate;
        HighDateA = firstDateA = curriTradeResult.record.entryDate;
        HighDateB = firstDateB = curriTradeResult.record.entryDate;
        LowDateC = lowDateC = curriTradeResult.record.entryDate;
        LowDateD = lowDateD = curriTradeResult.record.entryDate;
    }

    private static void initQuoteDrawdowns() {
        rangeMaxA = rangeA = curriTradeResult.quoteDrawdown;
        rangeMaxB = rangeB = curriTradeResult.quotePeriodDrawdown;
        rangeMaxC = rangeC = curriTradeResult.quoteRise;
        rangeMaxD = rangeD = curriTradeResult.quotePeriodRise;
        spreadDateMaxA = spreadDateA = curriTradeResult.quoteHighDate;
        spreadDateMaxB = spreadDateB = curriTradeResult.quotePeriodHighDate;
        rangeMaxDateA = rangeDateA = curriTradeResult.quoteLowDate;
        rangeMaxDateB = rangeDateB = curriTradeResult.quotePeriodLowDate;
        rangeMaxDateC = rangeDateC = curriTradeResult.record.entryDate;
        rangeMaxDateD = rangeDateD = curriTradeResult.record.entryDate;
        ISODateC = HighDateC = curriTradeResult.record.entryDate;
        ISODateD = HighDateD = curriTradeResult.record.entryDate;
    }

    /**
     * For each of the four value measures, keeps the largest figure together with its start date
     * (the row's high date for drawdowns, low date for rises) and end date (the row's entry date).
     * Example: a period drawdown peak of 0.25 on a row dated D2, whose period high was on D1,
     * yields start D1, end D2 and the working days after D1 up to D2.
     */
    private static void updateValueDrawdowns(int newPeriod, PeriodSummary period) {
        ISOA = curriTradeResult.drawdown;
        ISOC = curriTradeResult.rise;
        ISOB = curriTradeResult.periodDrawdown;
        ISOD = curriTradeResult.periodRise;
        highDateA = curriTradeResult.highDate;
        lowDateA = curriTradeResult.lowDate;
        highDateB = curriTradeResult.periodHighDate;
        lowDateB = curriTradeResult.periodLowDate;
        firstDateA = curriTradeResult.record.entryDate;
        lowDateC = curriTradeResult.record.entryDate;
        firstDateB = curriTradeResult.record.entryDate;
        lowDateD = curriTradeResult.record.entryDate;
        // At a period change the finished period's maxima and dates go to its summary before the
        // period trackers restart at the current row. Comparisons come after this, so the row is
        // already measured against the new period.
        if (newPeriod == 1) {
            period.maxDrawdown = ISOMaxB;
            period.maxRise = ISOMaxD;
            period.drawdownStartDate = highDateMaxB;
            period.riseStartDate = lowDateMaxB;
            period.drawdownEndDate = HighDateB;
            period.riseEndDate = LowDateD;
            // If counting days throws, the exception is logged, the day fields keep their previous
            // values, and the trackers still restart.
            try {
                period.drawdownDays = countWorkingDaysAfter(EntryMerger.toGregorian(period.drawdownStartDate),
                        EntryMerger.toGregorian(period.drawdownEndDate));
                period.riseDays = countWorkingDaysAfter(EntryMerger.toGregorian(period.riseStartDate),
                        EntryMerger.toGregorian(period.riseEndDate));
            } catch (RowsExceededException ex) {
                ex.printStackTrace();
                Logger.getLogger(BackIsoReport.class.getName()).log(Level.SEVERE, null, ex);
            } catch (WriteException ex) {
                ex.printStackTrace();
                Logger.getLogger(BackIsoReport.class.getName()).log(Level.SEVERE, null, ex);
            }
            ISOMaxB = ISOB;
            ISOMaxD = ISOD;
            highDateMaxB = highDateB;
            lowDateMaxB = lowDateB;
            HighDateB = firstDateB;
            LowDateD = lowDateD;
        }
        if (ISOA > ISOMaxA) {
            ISOMaxA = ISOA;
            highDateMaxA = highDateA;
            HighDateA = firstDateA;
        }
        if (ISOB > ISOMaxB) {
            ISOMaxB = ISOB;
            highDateMaxB = highDateB;
            HighDateB = firstDateB;
        }
        if (ISOC > ISOMaxC) {
            ISOMaxC = ISOC;
            lowDateMaxA = lowDateA;
            LowDateC = lowDateC;
        }
        if (ISOD > ISOMaxD) {
            ISOMaxD = ISOD;
            lowDateMaxB = lowDateB;
            LowDateD = lowDateD;
        }
    }

    /**
     * Quote version of updateValueDrawdowns. The end dates are rangeMaxDateD and ISODateD for the
     * period and rangeMaxDateC and ISODateC for the run.
     */
    private static void updateQuoteDrawdowns(int newPeriod, PeriodSummary period) {
        rangeA = curriTradeResult.quoteDrawdown;
        rangeC = curriTradeResult.quoteRise;
        rangeB = curriTradeResult.quotePeriodDrawdown;
        rangeD = curriTradeResult.quotePeriodRise;
        spreadDateA = curriTradeResult.quoteHighDate;
        rangeDateA = curriTradeResult.quoteLowDate;
        spreadDateB = curriTradeResult.quotePeriodHighDate;
        rangeDateB = curriTradeResult.quotePeriodLowDate;
        rangeDateC = curriTradeResult.record.entryDate;
        HighDateC = curriTradeResult.record.entryDate;
        rangeDateD = curriTradeResult.record.entryDate;
        HighDateD = curriTradeResult.record.entryDate;
        if (newPeriod == 1) {
            period.maxQuoteDrawdown = rangeMaxB;
            period.maxQuoteRise = rangeMaxD;
            period.quoteDrawdownStartDate = spreadDateMaxB;
            period.quoteRiseStartDate = rangeMaxDateB;
            period.quoteDrawdownEndDate = rangeMaxDateD;
            period.quoteRiseEndDate = ISODateD;
            try {
                period.quoteDrawdownDays = countWorkingDaysAfter(EntryMerger.toGregorian(period.quoteDrawdownStartDate),
                        EntryMerger.toGregorian(period.quoteDrawdownEndDate));
                period.quoteRiseDays = countWorkingDaysAfter(EntryMerger.toGregorian(period.quoteRiseStartDate),
                        EntryMerger.toGregorian(period.quoteRiseEndDate));
            } catch (RowsExceededException ex) {
                ex.printStackTrace();
                Logger.getLogger(BackIsoReport.class.getName()).log(Level.SEVERE, null, ex);
            } catch (WriteException ex) {
                ex.printStackTrace();
                Logger.getLogger(BackIsoReport.class.getName()).log(Level.SEVERE, null, ex);
            }
            rangeMaxB = rangeB;
            rangeMaxD = rangeD;
            spreadDateMaxB = spreadDateB;
            rangeMaxDateB = rangeDateB;
            rangeMaxDateD = rangeDateD;
            ISODateD = HighDateD;
        }
        if (rangeA > rangeMaxA) {
            rangeMaxA = rangeA;
            spreadDateMaxA = spreadDateA;
            rangeMaxDateC = rangeDateC;
        }
        if (rangeB > rangeMaxB) {
            rangeMaxB = rangeB;
            spreadDateMaxB = spreadDateB;
            rangeMaxDateD = rangeDateD;
        }
        if (rangeC > rangeMaxC) {
            rangeMaxC = rangeC;
            rangeMaxDateA = rangeDateA;
            ISODateC = HighDateC;
        }
        if (rangeD > rangeMaxD) {
            rangeMaxD = rangeD;
            rangeMaxDateB = rangeDateB;
            ISODateD = HighDateD;
        }
    }

    /**
     * Stores the final period's and the run's value maxima, their dates and their working-day
     * lengths. Drawdowns are not capped here, unlike the mtm drawdowns.
     */
    private static void closeValueDrawdowns(PeriodSummary period, IsoResult isoResult) {
        period.maxDrawdown = ISOMaxB;
        period.maxRise = ISOMaxD;
        isoResult.maxDrawdown = ISOMaxA;
        isoResult.maxRise = ISOMaxC;
        period.drawdownStartDate = highDateMaxB;
        period.riseStartDate = lowDateMaxB;
        isoResult.drawdownStartDate = highDateMaxA;
        isoResult.riseStartDate = lowDateMaxA;
        period.drawdownEndDate = HighDateB;
        period.riseEndDate = LowDateD;
        isoResult.drawdownEndDate = HighDateA;
        isoResult.riseEndDate = LowDateC;
        // A null date in any pair makes countWorkingDaysAfter write a warning line and return 0
        // for that measure.
        try {
            period.drawdownDays = countWorkingDaysAfter(EntryMerger.toGregorian(period.drawdownStartDate),
                    EntryMerger.toGregorian(period.drawdownEndDate));
            period.riseDays = countWorkingDaysAfter(EntryMerger.toGregorian(period.riseStartDate),
                    EntryMerger.toGregorian(period.riseEndDate));
            isoResult.drawdownDays = countWorkingDaysAfter(EntryMerger.toGregorian(isoResult.drawdownStartDate),
                    EntryMerger.toGregorian(isoResult.drawdownEndDate));
            isoResult.riseDays = countWorkingDaysAfter(EntryMerger.toGregorian(isoResult.riseStartDate),
                    EntryMerger.toGregorian(isoResult.riseEndDate));
        } catch (RowsExceededException ex) {
            ex.printStackTrace();
            Logger.getLogger(BackIsoReport.class.getName()).log(Level.SEVERE, null, ex);
        } catch (WriteException ex) {
            ex.printStackTrace();
            Logger.getLogger(BackIsoReport.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Quote counterpart of closeValueDrawdowns, run only when quotes are enabled and a quote code
     * is set.
     */
    private static void closeQuoteDrawdowns(PeriodSummary period, IsoResult isoResult) {
        period.maxQuoteDrawdown = rangeMaxB;
        period.maxQuoteRise = rangeMaxD;
        isoResult.maxQuoteDrawdown = rangeMaxA;
        isoResult.maxQuoteRise = rangeMaxC;
        period.quoteDrawdownStartDate = spreadDateMaxB;
        period.quoteRiseStartDate = rangeMaxDateB;
        isoResult.quoteDrawdownStartDate = spreadDateMaxA;
        isoResult.quoteRiseStartDate = rangeMaxDateA;
        period.quoteDrawdownEndDate = rangeMaxDateD;
        period.quoteRiseEndDate = ISODateD;
        isoResult.quoteDrawdownEndDate = rangeMaxDateC;
        isoResult.quoteRiseEndDate = ISODateC;
        try {
            period.quoteDrawdownDays = countWorkingDaysAfter(EntryMerger.toGregorian(period.quoteDrawdownStartDate),
                    EntryMerger.toGregorian(period.quoteDrawdownEndDate));
            period.quoteRiseDays = countWorkingDaysAfter(EntryMerger.toGregorian(period.quoteRiseStartDate),
                    EntryMerger.toGregorian(period.quoteRiseEndDate));
            isoResult.quoteDrawdownDays = countWorkingDaysAfter(EntryMerger.toGregorian(isoResult.quoteDrawdownStartDate),
                    EntryMerger.toGregorian(isoResult.quoteDrawdownEndDate));
            isoResult.quoteRiseDays = countWorkingDaysAfter(EntryMerger.toGregorian(isoResult.quoteRiseStartDate),
                    EntryMerger.toGregorian(isoResult.quoteRiseEndDate));
        } catch (RowsExceededException ex) {
            ex.printStackTrace();
            Logger.getLogger(BackIsoReport.class.getName()).log(Level.SEVERE, null, ex);
        } catch (WriteException ex) {
            ex.printStackTrace();
            Logger.getLogger(BackIsoReport.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * A null calendar stops processing through AppState.abortProcessing with code 9 and returns
     * null. Otherwise the result skips Saturdays and Sundays, as shiftWorkingDays does.
     */
    public static Date addWorkingDays(GregorianCalendar calendar, int days) {
        if (calendar == null) {
            AppState.abortProcessing(9, "Erreur addjourOuvres", false);
            return null;
        }
        return shiftWorkingDays(calendar, days).getTime();
    }

    /**
     * Shifts by calendar days, weekends included; null is handled as in addWorkingDays.
     */
    public static Date addDays(GregorianCalendar calendar, int days) {
        if (calendar == null) {
            AppState.abortProcessing(9, "Erreur addjour", false);
            return null;
        }
        return shiftDays(calendar, days).getTime();
    }

    /**
     * day counts days since the epoch and becomes a Date by multiplying by 86,400,000 ms. If that
     * day is a Friday (Calendar.DAY_OF_WEEK 6) it is returned. Otherwise the search moves to the
     * next lower key in days, taking at most depth steps. No lower key makes the unboxing throw,
     * which is logged and turns into null, as is running out of depth.
     */
    public static Date findPreviousFriday(int day, TreeMap days, int depth) {
        if (depth == 0) {
            return null;
        }
        try {
            if ((curriCalendar = EntryMerger.toGregorian(parcurrPeriodxcurriDate = new Date(day * 86400000L)))
                    .get(7) == 6) {
                return parcurrPeriodxcurriDate;
            }
            return findPreviousFriday(((Integer) days.lowerKey(Integer.valueOf(day))).intValue(), days, depth - 1);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(BackIsoReport.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Expects text laid out as day/month/year, with the month at positions 3 to 4 and the
     * four-digit year at positions 6 to 9. It returns the first day of the following month; month
     * 12 becomes month 1 of the next year. Text that is too short or not numeric throws.
     */
    public static Date firstOfNextMonth(String dateText) {
        curriMth = Integer.parseInt(dateText.substring(3, 5));
        curriYr = Integer.parseInt(dateText.substring(6, 10));
        if (curriMth == 12) {
            curriMth = 1;
            curriYr++;
        } else {
            curriMth++;
        }
        return EntryMerger.parseDateTime(new StringBuilder("01/").append(curriMth < 10 ? "0" : "").append(curriMth)
                .append("/").append(curriYr).toString());
    }

    public static Date firstOfMonthAfterNext(String dateText) {
        curriMth = Integer.parseInt(dateText.substring(3, 5));
        curriYr = Integer.parseInt(dateText.substring(6, 10));
        // Two months ahead: months 11 and 12 become 1 and 2 of the next year, and month 3 becomes
        // 5.
        if (curriMth > 10) {
            curriMth -= 10;
            curriYr++;
        } else {
            curriMth += 2;
        }
        return EntryMerger.parseDateTime(new StringBuilder("01/").append(curriMth < 10 ? "0" : "").append(curriMth)
                .append("/").append(curriYr).toString());
    }

    /**
     * Walks back through lower keys of days until the Calendar.MONTH of a day differs from the
     * reference month, and returns that day. A month below 0 takes the month of the starting day,
     * so the result is the latest key of an earlier month. Running out of depth or keys gives
     * null.
     */
    public static Date findMonthChange(int day, TreeMap days, int depth, int month) {
        if (depth == 0) {
            return null;
        }
        try {
            curriCalendar = EntryMerger.toGregorian(parcurrPeriodxcurriDate = new Date(day * 86400000L));
            if (month < 0) {
                month = curriCalendar.get(2);
            }
            if (curriCalendar.get(2) != month) {
                return parcurrPeriodxcurriDate;
            }
            return findMonthChange(((Integer) days.lowerKey(Integer.valueOf(day))).intValue(), days, depth - 1, month);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(BackIsoReport.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    public static int daysBetween(Date start, Date end) {
        if (start != null && end != null) {
            // Millisecond difference divided by 86,400,000 as a float and rounded, so 1.5 days
            // gives 2, and a day shortened to 23 hours (0.96 days) still gives 1. Either date
            // being null writes a warning line and returns 0.
            return Math.round((end.getTime() - start.getTime()) / 8.64E07F);
        }
        label = new Label(0, AppState.nextCountFn(), "Warning.BackIso.deltaJour");
        try {
            AppState.getOutputSheet().addCell(label);
        } catch (WriteException ex) {
            ex.printStackTrace();
            Logger.getLogger(BackIsoReport.class.getName()).log(Level.SEVERE, null, ex);
        }
        (cell = AppState.getOutputSheet().getWritableCell(0, AppState.getCountFn() - 1))
                .setCellFormat(AppState.warningFormat);
        return 0;
    }

    /**
     * Same count for two calendar dates (EntryMerger.toGregorian drops the time of day).
     */
    public static int daysBetween(GregorianCalendar start, GregorianCalendar end) {
        return daysBetween(start != null ? start.getTime() : null, end != null ? end.getTime() : null);
    }

    /**
     * Counts the days from start to end, both included, skipping Saturdays and Sundays
     * (Calendar.DAY_OF_WEEK 7 and 1). Monday to Friday of one week gives 5. The comparison uses
     * full instants, so an end time earlier in the day than the start's time leaves out the last
     * day. An end before the start, or a null date, writes a warning line and returns 0.
     */
    public static int countWorkingDays(GregorianCalendar start, GregorianCalendar end) {
        nbDaysOpen = 0;
        curriCalendar = null;
        if (start != null && end != null) {
            if (end.before(start)) {
                label = new Label(0, AppState.nextCountFn(), "Warning.BackIso.nbJourOuvres");
                try {
                    AppState.getOutputSheet().addCell(label);
                } catch (WriteException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(BackIsoReport.class.getName()).log(Level.SEVERE, null, ex);
                }
                (cell = AppState.getOutputSheet().getWritableCell(0, AppState.getCountFn() - 1))
                        .setCellFormat(AppState.warningFormat);
                return 0;
            }
            // Stepping a clone leaves the caller's calendar untouched.
            curriCalendar = (GregorianCalendar) start.clone();
            while (!end.before(curriCalendar)) {
                if (!end.before(curriCalendar) && curriCalendar.get(7) != 7 && curriCalendar.get(7) != 1) {
                    nbDaysOpen++;
                }
                curriCalendar.add(5, 1);
            }
            return nbDaysOpen;
        }
        label = new Label(0, AppState.nextCountFn(), "Warning.BackIso.nbJourOuvres");
        try {
            AppState.getOutputSheet().addCell(label);
        } catch (WriteException ex) {
            ex.printStackTrace();
            Logger.getLogger(BackIsoReport.class.getName()).log(Level.SEVERE, null, ex);
        }
        (cell = AppState.getOutputSheet().getWritableCell(0, AppState.getCountFn() - 1))
                .setCellFormat(AppState.warningFormat);
        return 0;
    }

    /**
     * Like countWorkingDays, but the start day is left out: Monday to Friday gives 4, Friday to
     * the next Monday gives 1, and the same day gives 0. This is the length stored for drawdowns
     * and rises.
     */
    public static int countWorkingDaysAfter(GregorianCalendar start, GregorianCalendar end) throws WriteException {
        nbDaysOpen = 0;
        curriCalendar = null;
        if (start != null && end != null) {
            if (end.before(start)) {
                label = new Label(0, AppState.nextCountFn(), "Warning.BackIso.nbJourOuvres");
                try {
                    AppState.getOutputSheet().addCell(label);
                } catch (WriteException ex) {
                    ex.printStackTrace();
                    Logger.getLogger(BackIsoReport.class.getName()).log(Level.SEVERE, null, ex);
                }
                (cell = AppState.getOutputSheet().getWritableCell(0, AppState.getCountFn() - 1))
                        .setCellFormat(AppState.warningFormat);
                return 0;
            }
            curriCalendar = (GregorianCalendar) start.clone();
            while (!end.before(curriCalendar)) {
                curriCalendar.add(5, 1);
                if (!end.before(curriCalendar) && curriCalendar.get(7) != 7 && curriCalendar.get(7) != 1) {
                    nbDaysOpen++;
                }
            }
            return nbDaysOpen;
        }
        label = new Label(0, AppState.nextCountFn(), "Warning.BackIso.nbJourOuvres");
        try {
            AppState.getOutputSheet().addCell(label);
        } catch (WriteException ex) {
            ex.printStackTrace();
            Logger.getLogger(BackIsoReport.class.getName()).log(Level.SEVERE, null, ex);
        }
        (cell = AppState.getOutputSheet().getWritableCell(0, AppState.getCountFn() - 1))
                .setCellFormat(AppState.warningFormat);
        return 0;
    }

    /**
     * Moves one calendar day at a time and counts only weekdays until the count is reached. Friday
     * + 1 gives Monday and Monday - 1 gives the previous Friday. A non-zero shift therefore ends
     * on a weekday, while 0 returns an unchanged copy. A null calendar returns null.
     */
    private static GregorianCalendar shiftWorkingDays(GregorianCalendar calendar, int days) {
        nbDaysOpen = 0;
        curriCalendar = null;
        if (calendar == null) {
            return null;
        }
        curriCalendar = (GregorianCalendar) calendar.clone();
        if (days >= 0) {
            while (nbDaysOpen < days) {
                curriCalendar.add(5, 1);
                if (curriCalendar.get(7) != 7 && curriCalendar.get(7) != 1) {
                    nbDaysOpen++;
                }
            }
        } else {
            while (nbDaysOpen < -days) {
                curriCalendar.add(5, -1);
                if (curriCalendar.get(7) != 7 && curriCalendar.get(7) != 1) {
                    nbDaysOpen++;
                }
            }
        }
        return curriCalendar;
    }

    /**
     * Clone plus a plain DAY_OF_MONTH add, which GregorianCalendar rolls across month and year
     * ends.
     */
    private static GregorianCalendar shiftDays(GregorianCalendar calendar, int days) {
        if (calendar == null) {
            return null;
        }
        (curriCalendar = (GregorianCalendar) calendar.clone()).add(5, days);
        return curriCalendar;
    }

    /**
     * Clears the row cursors, the mtm and value trackers and the liquidity and concentration
     * accumulators. The quote range fields, the date fields, the high and low trackers and the
     * composition state are not cleared here.
     */
    public static void reset() {
        curriTradeResult = null;
        nexti1TradeResult = null;
        spreadA = 0.0;
        spreadB = 0.0;
        spreadMaxA = 0.0;
        spreadMaxB = 0.0;
        spreadC = 0.0;
        spreadD = 0.0;
        spreadMaxC = 0.0;
        spreadMaxD = 0.0;
        ISOA = 0.0;
        ISOB = 0.0;
        ISOMaxA = 0.0;
        ISOMaxB = 0.0;
        ISOC = 0.0;
        ISOD = 0.0;
        ISOMaxC = 0.0;
        ISOMaxD = 0.0;
        countSet1 = 0;
        countSet2 = 0;
        sumSet1 = 0.0;
        sumSet2 = 0.0;
        countCount1 = 0;
        sumCount1 = 0.0;
        sumCount2 = 0.0;
        countCount2 = 0;
        sum1 = 0.0;
        sum2 = 0.0;
        sum3 = 0.0;
        sum4 = 0.0;
        countT1 = 0;
        avgT1 = 0;
        avgT2 = 0;
        periodLiquidCount = 0;
        globalLiquidCount = 0;
        liquidCapitalShare = 0.0;
        liquidFlowShare = 0.0;
        curRecord = null;
        cashValue = 0.0;
        totalValue = 0.0;
        liquidEntry = null;
        liquidIndex = 0;
        exitQtyText = "";
        entryQtyText = "";
        resultIndex = 0;
        periodNumber = 0;
        numberCell = null;
        row = 0;
        resultCount = 0;
        cell = null;
        label = null;
    }
}
