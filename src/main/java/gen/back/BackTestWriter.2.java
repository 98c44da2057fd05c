package gen.back;

import gen.app.AppState;
import gen.app.OrderRecord;
import gen.app.PeriodSummary;
import gen.app.TradeRecord;
import gen.report.BacktestParamFile;
import gen.report.IhmCotation;
import gen.report.QuoteInfo;
import gen.report.SheetFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import jxl.Cell;
import jxl.CellView;
import jxl.format.CellFormat;
import jxl.format.PageOrientation;
import jxl.write.WritableSheet;

public class BackTestWriter {

  static TradeRecord firstRecord = null;
  static TradeRecord secondRecord = null;
  static Date currentDate = null;
  private static CellFormat cellFormat = null;
  private static Cell cell = null;
  private static TradeRecord current = null;
  private TreeMap keyedTrades = null;
  private static TreeMap entriesByKey = null;
  private static TreeMap exitsByKey = null;
  private Set seenKeys = null;
  private static Set keys = null;
  private static PositionEntry cacheEntry = null;
  private static double availableFunds = 0.0;
  private static double cumulativeValue = 0.0;
  private static Set openTradeKeys = new HashSet<>();
  private static double lastValue = 0.0;
  private static Double existingTotal = null;
  private static double significantCount = 0.0;

  private void writeReport() {
    ArrayList list = new ArrayList<>();
    WritableSheet tradesSheet;
    WritableSheet entriesSheet;
    WritableSheet exitsSheet;
    WritableSheet summarySheet;
    // Equivalent to a secondary run with a non-zero index; only those runs write to the "Q"
    // sheets.
    if (AppState.secondaryRun && (!AppState.secondaryRun || AppState.secondaryRunIndex != 0)) {
      tradesSheet = AppState.outputWorkbook.getSheet("Trades Q");
      entriesSheet = AppState.outputWorkbook.getSheet("Entrées Q");
      exitsSheet = AppState.outputWorkbook.getSheet("Sorties Q");
      summarySheet = AppState.outputWorkbook.getSheet("Synthèse Q");
    } else {
      tradesSheet = AppState.outputWorkbook.getSheet("Trades");
      entriesSheet = AppState.outputWorkbook.getSheet("Entrées");
      exitsSheet = AppState.outputWorkbook.getSheet("Sorties");
      summarySheet = AppState.outputWorkbook.getSheet("Synthèse");
    }

    if (BackCall.seriesCount > 1) {
      summarySheet.getSettings().setDefaultColumnWidth(27);
    } else {
      summarySheet.getSettings().setDefaultColumnWidth(17);
    }

    summarySheet.getSettings().setOrientation(PageOrientation.LANDSCAPE);
    summarySheet.getSettings().setShowGridLines(false);
    // Narrow the first, second and fourth columns to a third of their width
    CellView firstColumn;
    (firstColumn = summarySheet.getColumnView(0)).setSize(firstColumn.getSize() / 3);
    summarySheet.setColumnView(0, firstColumn);
    CellView secondColumn;
    (secondColumn = summarySheet.getColumnView(1)).setSize(secondColumn.getSize() / 3);
    summarySheet.setColumnView(1, secondColumn);
    CellView fourthColumn;
    (fourthColumn = summarySheet.getColumnView(3)).setSize(fourthColumn.getSize() / 3);
    summarySheet.setColumnView(3, fourthColumn);

    SheetFormatter.prepareSheet(summarySheet, false);
    // Secondary runs start from zero counters and no fees, and get the initial capital back if it
    // was changed. This reset happens even when the status is KO.
    if (AppState.secondaryRun) {
      AppState.runTradeCount = 0;
      AppState.runEntryCount = 0;
      AppState.runExitCount = 0;
      AppState.minFee = 0.0D;
      AppState.feeRate = 0.0D;
      AppState.fixedFee = 0.0D;
      if (AppState.capitalChanges != 0) {
        AppState.capitalChanges = 0;
        AppState.capital = AppState.initialCapital;
      }
    }

    if (AppState.hasStatusKo()) {
      return;
    }

    writeSheets(tradesSheet, entriesSheet, summarySheet, exitsSheet, list);
  }

  private void writeSummary(WritableSheet sheet, ArrayList list) {
    if (AppState.secondaryRun) {
      SheetFormatter.reset();
    }

    for (int index = 0; index < list.size(); ++index) {
      if (AppState.secondaryRun) {
        // Appends a record when the list reaches the row index, so each row has its own order
        // record.
        if (AppState.closedOrders.size() == index) {
          AppState.closedOrders.add(new OrderRecord());
        }

        AppState.currentTrade = (OrderRecord) AppState.closedOrders.get(index);
      } else {
        if (AppState.pendingOrders.size() == index) {
          AppState.pendingOrders.add(new OrderRecord());
        }

        AppState.currentOrder = (OrderRecord) AppState.pendingOrders.get(index);
      }

      AppState.chartData = (PeriodSummary) list.get(index);
      SheetFormatter.computeStatistics();
      // Gross loss is held as a positive value. Example: profit 1200, loss 400, fees 50 give a net
      // profit of 750.
      AppState.netProfit = AppState.grossProfit;
      AppState.netProfit -= AppState.grossLoss;
      AppState.netProfit -= AppState.totalFees;
      if (AppState.tradeCount > 0.0D) {
        AppState.averageHolding = AppState.totalHolding / AppState.tradeCount;
      } else {
        // Ratios with a zero or negative divisor are set to NaN instead of dividing.
        AppState.averageHolding = Double.NaN;
      }

      if (AppState.capitalBase > 0.0D) {
        AppState.netReturn = AppState.netProfit / AppState.capitalBase;
        AppState.grossProfitReturn = AppState.grossProfit / AppState.capitalBase;
        AppState.grossLossReturn = AppState.grossLoss / AppState.capitalBase;
        AppState.feesReturn = AppState.totalFees / AppState.capitalBase;
        AppState.averageHoldingRatio = AppState.averageHolding / AppState.capitalBase;
        AppState.averageHoldingRatio = AppState.averageHolding / AppState.capitalBase;
      } else {
        AppState.netReturn = Double.NaN;
        AppState.grossProfitReturn = Double.NaN;
        AppState.grossLossReturn = Double.NaN;
        AppState.feesReturn = Double.NaN;
        AppState.averageHoldingRatio = Double.NaN;
      }

      if (AppState.maxDrawdown > 0.0D) {
        AppState.netToDrawdown = AppState.netProfit / AppState.maxDrawdown;
      } else {
        AppState.netToDrawdown = Double.NaN;
      }

      if (!AppState.hasBenchmark) {
        AppState.benchmarkReturn = Double.NaN;
        AppState.benchmarkVolatility = Double.NaN;
        AppState.benchmarkRatio = Double.NaN;
      }

      if (AppState.grossProfit > 0.0D) {
        AppState.bestTradeShare = AppState.bestTrade / AppState.grossProfit;
      } else {
        AppState.bestTradeShare = Double.NaN;
      }

      if (AppState.grossLoss > 0.0D) {
        AppState.worstTradeShare = AppState.worstTrade / AppState.grossLoss;
      } else {
        AppState.worstTradeShare = Double.NaN;
      }

      double profit = AppState.grossProfit;
      double loss;
      if ((loss = AppState.grossLoss) > 0.0D) {
        // Example: profit 1200 and loss 400 give a profit factor of 3.
        AppState.profitFactor = profit / loss;
      } else {
        AppState.profitFactor = Double.NaN;
      }

      if (AppState.closedTradeCount > 0) {
        // The float cast forces floating-point division of the counts.
        AppState.winRate = (float) AppState.winningCount / AppState.closedTradeCount;
        AppState.neutralRate = (float) AppState.neutralCount / AppState.closedTradeCount;
        AppState.lossRate = (float) AppState.losingCount / AppState.closedTradeCount;
        AppState.averageBars = AppState.totalBars / AppState.closedTradeCount;
      } else {
        AppState.winRate = Double.NaN;
        AppState.neutralRate = Double.NaN;
        AppState.lossRate = Double.NaN;
      }

      if (AppState.tradeCount > 0) {
        AppState.averageGrossProfitReturn = AppState.grossProfitReturn / AppState.tradeCount;
      } else {
        AppState.averageGrossProfitReturn = Double.NaN;
      }

      if (AppState.tradeCount > 0) {
        AppState.averageGrossLossReturn = AppState.grossLossReturn / AppState.tradeCount;
      } else {
        AppState.averageGrossLossReturn = Double.NaN;
      }

      if (AppState.tradeCount > 0) {
        AppState.averageFeesReturn = AppState.feesReturn / AppState.tradeCount;
      } else {
        AppState.averageFeesReturn = Double.NaN;
      }

      if (AppState.tradeCount > 0.0D) {
        AppState.averageNetReturn = AppState.netReturn / AppState.tradeCount;
      } else {
        AppState.averageNetReturn = Double.NaN;
      }

      if (AppState.openPositionCount > 0) {
        if (AppState.openValue != 0.0D) {
          AppState.netToOpenValue = AppState.netProfit / AppState.openValue;
          if (AppState.capitalBase > 0.0D) {
            AppState.openResultReturn = AppState.openResult / AppState.capitalBase;
          } else {
            AppState.openResultReturn = Double.NaN;
          }
        } else {
          AppState.netToOpenValue = Double.NaN;
        }
      } else {
        // With no open position, the open result itself is also set to NaN.
        AppState.openResult = Double.NaN;
        AppState.netToOpenValue = Double.NaN;
        AppState.openResultReturn = Double.NaN;
      }

      AppState.lastDateText = BacktestParamFile.format(AppState.lastDate);
      AppState.reportedPeak = AppState.peakValue;
      AppState.reportedPositionCount = AppState.openPositionCount;
      // lastIndex is zero-based, so one is added to get the count.
      AppState.reportedCount = AppState.lastIndex + 1;
      SheetFormatter.writeRow(sheet, AppState.chartData.label);
    }
  }

  // Share of exit keys whose total exceeds 5 % of the cumulative value
  private double significantExitRatio() {
    significantCount = 0.0D;
    this.seenKeys = exitsByKey.keySet();
    for (String key : (Set<String>) this.seenKeys) {
      // A key with no stored total counts as zero. Example: four keys with cumulative value 1000
      // and one total above 50 give 0.25.
      if ((existingTotal = exitsByKey.get(key) == null ? Double.valueOf(0.0D) : (Double) exitsByKey.get(key))
          > 0.05D * cumulativeValue) {
        significantCount += 1.0D;
      }
    }

    // An empty map yields 0 rather than a division by zero.
    if (exitsByKey.size() == 0) {
      return 0.0D;
    } else {
      return significantCount / exitsByKey.size();
    }
  }

  // Keeps the symbol's total within the configured minimum and maximum share of the funds
  private static void applyPositionLimits() {
    // TRACKER runs with a positive target ratio are sized by getRiskRatio and skip these limits.
    if (!AppState.strategyType.equals("TRACKER") || !(AppState.trackerTargetRatio > 0.0D)) {
      existingTotal = exitsByKey.get(AppState.currentSymbol) == null
          ? Double.valueOf(0.0D) : (Double) exitsByKey.get(AppState.currentSymbol);
      // Raises the amount so the symbol reaches the minimum share. Example: funds 10000, minimum
      // 0.1, existing 300, amount 500 gives 800 < 1000, so the amount becomes 700.
      if (AppState.minPositionRatio != 0.0D && existingTotal + AppState.positionAmount < AppState.minPositionRatio * availableFunds) {
        AppState.positionAmount = AppState.minPositionRatio * availableFunds + -existingTotal;
      }

      // Lowers the amount to the room left under the maximum share, and to zero when the symbol
      // already exceeds it. Example: maximum 0.05 on 10000 with 300 held leaves 200.
      if (AppState.maxPositionRatio != 0.0D && existingTotal + AppState.positionAmount > AppState.maxPositionRatio * availableFunds && (AppState.positionAmount = AppState.maxPositionRatio * availableFunds + -existingTotal) < 0.0D) {
        AppState.positionAmount = 0.0D;
      }
    }
  }

  private static void computeLotCount(long amount, long lotSize) {
    // For positive amounts this equals floor(amount / lotSize). Example: 1050 with lots of 100
    // gives 10.
    long rounded = amount - amount % lotSize;
    AppState.lotCount = rounded / lotSize;
  }

  private static double getTickSize(String symbol) {
    // Also leaves the looked-up quote in AppState.cache; without a cached quote the tick size
    // falls back to 0.0001.
    if ((AppState.cache = (QuoteInfo) IhmCotation.cache.get(symbol)) != null) {
      return AppState.cache.tickSize;
    } else {
      return 0.0001D;
    }
  }

  // Rounds the position to whole lots and grows it until the order fee is at most half of it
  private static void roundPositionSize() {
    AppState.lotCount = 0L;
    AppState.requestedAmount = AppState.positionAmount;
    AppState.targetAmount *= AppState.currencyRate;
    AppState.positionAmount *= AppState.currencyRate;
    if (AppState.instrumentType == 0) {
      // Amounts are converted to integer thousandths so the modulo works exactly; a double modulo
      // would leave tiny residues. Example: 1234.5678 against a lot of 100 gives 1234568 and
      // 100000, rounded down to 1200000, so 12 lots.
      long amountThousandths = Math.round(AppState.positionAmount * 1000.0D);
      long lotThousandths = Math.round(AppState.lotValue * 1000.0D);
      long rounded;
      AppState.lotCount = (rounded = amountThousandths - amountThousandths % lotThousandths) / lotThousandths;
      if (AppState.strategyType.equals("TRACKER") && AppState.trackerTargetRatio > 0.0D) {
        // The cash share after buying is compared with the target; one lot is added when it falls
        // short and removed when it would exceed 0.99.
        if ((availableFunds + AppState.lotCount * AppState.lotValue - AppState.investedAmount) / availableFunds < AppState.trackerTargetRatio) {
          AppState.lotCount += 1L;
        }

        if ((availableFunds + AppState.lotCount * AppState.lotValue - AppState.investedAmount) / availableFunds > 0.99D) {
          AppState.lotCount -= 1L;
        }
      }

      // An order is never sized to zero lots; at least one lot is always bought, even when the
      // amount is below one lot.
      if (AppState.lotCount == 0L) {
        AppState.lotCount = 1L;
      }

      AppState.positionAmount = AppState.lotCount * AppState.lotValue;
    } else if (AppState.currentSymbol.length() == 11) {
      if ((AppState.lotCount = (int) Math.floor(AppState.positionAmount / (AppState.contractMultiplier * AppState.contractPrice))) == 0L) {
        AppState.lotCount = 1L;
      }

      AppState.positionAmount = AppState.lotCount * AppState.contractMultiplier * AppState.contractPrice;
    } else {
      // The amount is first cut to whole multiples of the contract multiplier, then converted to
      // lots of lotValue at the contract price; the inner assignment is overwritten by the outer
      // one.
      if ((AppState.lotCount = (int) Math.floor((AppState.lotCount = (int) Math.floor(AppState.positionAmount / AppState.contractMultiplier))
          * AppState.contractMultiplier / AppState.contractPrice / AppState.lotValue)) == 0L) {
        AppState.lotCount = 1L;
      }

      AppState.positionAmount = AppState.lotCount * AppState.lotValue * AppState.contractPrice;
    }

    // The fee is the larger of the proportional fee and the minimum fee converted by
    // feeCurrencyRate.
    if ((AppState.orderFee = AppState.positionAmount * AppState.feeRate) < AppState.minFee / AppState.feeCurrencyRate) {
      AppState.orderFee = AppState.minFee / AppState.feeCurrencyRate;
    }

    // Adds one lot at a time until the amount is at least twice the fee. Example: lot 100, fee
    // rate 0.001, minimum fee 150 at rate 1 needs an amount of 300, so one lot grows to three.
    while (AppState.positionAmount - 2.0D * AppState.orderFee < 0.0D) {
      if (AppState.instrumentType == 0) {
        AppState.positionAmount += AppState.lotValue;
        AppState.lotCount += 1L;
      } else {
        AppState.positionAmount += AppState.contractMultiplier * AppState.contractPrice;
        AppState.lotCount += 1L;
      }

      if ((AppState.orderFee = AppState.positionAmount * AppState.feeRate) < AppState.minFee / AppState.feeCurrencyRate) {
        AppState.orderFee = AppState.minFee / AppState.feeCurrencyRate;
      }
    }

    if (AppState.strategyType.equals("TRACKER")) {
      AppState.orderFee = Math.abs(AppState.orderFee - lastValue) - lastValue;
    }

    // The extra fee is added before the total is rounded to three decimals.
    AppState.orderFee = (int) Math.round((AppState.orderFee += AppState.extraFee) * 1000.0D) / 1000.0D;
  }

  private static void applySymbolRatioOnCapital(String symbol) {
    // Each slot applies only when its symbol matches and its ratio is non-zero; if a symbol
    // appears in several slots, the last match wins.
    if (((AppState.firstRatioSymbol.compareTo(symbol) == 0 ? 1 : 0) & (AppState.firstSymbolRatio != 0.0D ? 1 : 0)) != 0) {
      AppState.positionAmount = AppState.capital * AppState.firstSymbolRatio;
    }

    if (((AppState.secondRatioSymbol.compareTo(symbol) == 0 ? 1 : 0) & (AppState.secondSymbolRatio != 0.0D ? 1 : 0)) != 0) {
      AppState.positionAmount = AppState.capital * AppState.secondSymbolRatio;
    }

    if (((AppState.thirdRatioSymbol.compareTo(symbol) == 0 ? 1 : 0) & (AppState.thirdSymbolRatio != 0.0D ? 1 : 0)) != 0) {
      AppState.positionAmount = AppState.capital * AppState.thirdSymbolRatio;
    }

    if (((AppState.fourthRatioSymbol.compareTo(symbol) == 0 ? 1 : 0) & (AppState.fourthSymbolRatio != 0.0D ? 1 : 0)) != 0) {
      AppState.positionAmount = AppState.capital * AppState.fourthSymbolRatio;
    }
  }

  private static void applySymbolRatioOnFunds(String symbol) {
    if (((AppState.firstRatioSymbol.compareTo(symbol) == 0 ? 1 : 0) & (AppState.firstSymbolRatio != 0.0D ? 1 : 0)) != 0) {
      AppState.positionAmount = availableFunds * AppState.firstSymbolRatio;
    }

    if (((AppState.secondRatioSymbol.compareTo(symbol) == 0 ? 1 : 0) & (AppState.secondSymbolRatio != 0.0D ? 1 : 0)) != 0) {
      AppState.positionAmount = availableFunds * AppState.secondSymbolRatio;
    }

    if (((AppState.thirdRatioSymbol.compareTo(symbol) == 0 ? 1 : 0) & (AppState.thirdSymbolRatio != 0.0D ? 1 : 0)) != 0) {
      AppState.positionAmount = availableFunds * AppState.thirdSymbolRatio;
    }

    if (((AppState.fourthRatioSymbol.compareTo(symbol) == 0 ? 1 : 0) & (AppState.fourthSymbolRatio != 0.0D ? 1 : 0)) != 0) {
      AppState.positionAmount = availableFunds * AppState.fourthSymbolRatio;
    }
  }

  // Share of the funds to commit to the next position
  private static double getRiskRatio() {
    if (AppState.strategyType.equals("TRACKER") && AppState.trackerTargetRatio > 0.0D) {
      // Returns the shortfall of the cash share below the target. Example: funds 10000, invested
      // 9500 gives cash 0.05; a target of 0.2 returns 0.15.
      return 1.0D - AppState.investedAmount / availableFunds < AppState.trackerTargetRatio ? AppState.trackerTargetRatio - (1.0D - AppState.investedAmount / availableFunds) : 0.0D;
    } else {
      // Precedence: low-cash ratio, then the ratio of signal S1, S2 or S3 when non-zero, then the
      // default ratio.
      return AppState.lowCashThreshold != 0.0D && AppState.lowCashRatio != 0.0D && 1.0D - AppState.investedAmount / availableFunds <= AppState.lowCashThreshold ? AppState.lowCashRatio : (AppState.signalType.equals("S1") && AppState.firstSignalRatio != 0.0D ? AppState.firstSignalRatio : (AppState.signalType.equals("S2") && AppState.secondSignalRatio != 0.0D ? AppState.secondSignalRatio : (AppState.signalType.equals("S3") && AppState.thirdSignalRatio != 0.0D ? AppState.thirdSignalRatio : AppState.defaultRatio)));
    }
  }

  // Drops the entries that are no longer active
  private static void removeInactiveEntries() {
    // Keys are collected first and removed afterwards, since removing from the map while iterating
    // its key set would throw ConcurrentModificationException. The shared set is cleared so keys
    // from an earlier call are not removed again.
    openTradeKeys.clear();

    keys = entriesByKey.keySet();
    for (String key : (Set<String>) keys) {
      if (!(cacheEntry = (PositionEntry) entriesByKey.get(key)).active) {
        openTradeKeys.add(key);
      }
    }

    for (String key : (Set<String>) openTradeKeys) {
      entriesByKey.remove(key);
    }
  }

}
