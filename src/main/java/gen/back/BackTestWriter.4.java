package gen.back;

import gen.app.AppState;
import gen.app.PeriodRow;
import gen.app.TradeRecord;
import gen.app.TradeResult;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.report.IhmCotation;
import gen.utl.RowEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TreeMap;

import jxl.Cell;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;

/**
 * Working state lives in AppState and in static fields shared across calls. Several of those
 * static fields serve as loop and scratch variables.
 */
public class BackTestWriter 
{
  static TradeRecord trade = null;
  
    /**
     * entryTime and entryCount are scratch values for updating sheetMapC.
     */
    private static long entryTime = 0;
    private static int entryCount = 0; 
  
  private static Cell cell = null;
  private static TradeRecord currentTrade = null;
  private static TradeRecord auxTable = null;
  private static String dateText = "";
  private static int matchCount = 0;
  private TreeMap keyedTrades = null;
  private static TreeMap exitsByKey = null;
  private static Date periodStart = null;
  private static Date currentDate = null;
  private static double availableFunds = 0;
  private static double cumulativeValue = 0;
  private static double baseCapital = 0;
  private static double lastValue = 0;
  private static double ratio = 0;
  private static boolean licenseValid = false;
  private static int exportCount = 0;
 
 /**
  * Each call records the entry described by AppState on the sheets and lists, or rejects it. In
  * switch mode the funds, threshold, lock and reinforcement checks are skipped.
  */
 private void recordTrade(ArrayList openTrades, WritableSheet journalSheet, WritableSheet tradeSheet, WritableSheet exitSheet, ArrayList rowEntries, ArrayList exitResults, ArrayList lockedTrades)
 {
   // A value of -1 means no previous entry or exit is known. Later steps test for -1 before
   // writing day counts.
   AppState.daysSinceEntry = -1;
   AppState.daysSinceExit = -1;
   AppState.entryGap = 0;
   AppState.entryAmount = 0.0D;
   AppState.investedAbs = Math.abs(AppState.invested);
   AppState.cashAbs = Math.abs(AppState.cash);
   AppState.entryAmount = Math.abs(AppState.entryAmount);
   // The first call fixes referenceDate to that entry's date. Preset quantities from resultMap
   // apply only to entries on that same date.
   if (AppState.referenceDate == null) {
     AppState.referenceDate = AppState.entryDate;
   }
   if ((AppState.referenceDate.equals(AppState.entryDate)) && (AppState.resultMap != null)) {
     AppState.hasPresetQuantity = (AppState.resultMap.get(AppState.ticker) != null);
   } else {
     AppState.hasPresetQuantity = false;
   }
   
   // Both flags start false. Switch-mode entries skip every check below and therefore always reach
   // the accepted path.
   AppState.rejectLong = false;
   AppState.rejectShort = false;
   if (AppState.switchMode) {
     AppState.entryFees = (AppState.switchFee + AppState.switchTax);
   } else {
     refreshAvailableFunds(openTrades, AppState.entryDate, true);
     // Only an exact zero rejects. The value is the static availableFunds as refreshed by the call
     // just above.
     if (availableFunds == 0.0D)
     {
       AppState.tradeRejected = true;
       
       if (AppState.logDetails) {
         AppState.label = new Label(0, AppState.logRow++, new StringBuilder().append("Suppression de trade dans la stratégie d'entrée (disponibilités insuffisantes) : ").append(AppState.tickerName).append(" entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
         AppState.outputSheet.addCell(AppState.label);
       }
       BackCall.logger.log(new StringBuilder().append("Suppression de trade dans la stratégie d'entrée (disponibilités insuffisantes) : ").append(AppState.tickerName).append(" entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
       // A rejected entry's row was already written. Removing it and stepping tradeCount and
       // tradeRow back lets the next trade reuse that row. Nothing else in AppState is changed on
       // this path.
       tradeSheet.removeRow(AppState.tradeRow);
       AppState.tradeCount -= 1;
       // Funds rejections are counted unless the trade's portfolio equals ignoredPortfolio. An
       // empty ignoredPortfolio counts every rejection.
       if (!(AppState.ignoredPortfolio.isEmpty()))
       {
         if (!(AppState.portfolio.equals(AppState.ignoredPortfolio)))
         {
           AppState.rejectedForFunds += 1;
         }
       } else {
         AppState.rejectedForFunds += 1;
       }
       AppState.tradeRow -= 1;
       return;
     }
     // The quantity comes from resultMap by ticker, and its values must be Integer. Example:
     // entryValue 25 and quantity 40 give investAmount 1000. With availableFunds 5000, investShare
     // is then 0.2.
     if (AppState.hasPresetQuantity)
     {
       AppState.investAmount = (AppState.entryValue * ((Integer)AppState.resultMap.get(AppState.ticker)).intValue());
       AppState.investShare = (AppState.investAmount / availableFunds);
       updateLimits();
       AppState.overLimit = checkThreshold();
     }
     else
     {
       // A share of exactly zero rejects the trade, and it is counted with the funds rejections.
       AppState.investShare = computeRate();
       
       if (AppState.investShare == 0.0D)
       {
         AppState.tradeRejected = true;
         
         if (AppState.logDetails) {
           AppState.label = new Label(0, AppState.logRow++, new StringBuilder().append("Suppression de tracker dans la stratégie d'entrée (%SeuilInvestTracker dépassé) : ").append(AppState.tickerName).append(" entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
           AppState.outputSheet.addCell(AppState.label);
         }
         BackCall.logger.log(new StringBuilder().append("Suppression de tracker dans la stratégie d'entrée (%SeuilInvestTracker dépassé) : ").append(AppState.tickerName).append(" entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
         tradeSheet.removeRow(AppState.tradeRow);
         AppState.tradeCount -= 1;
         if (!(AppState.ignoredPortfolio.isEmpty()))
         {
           if (!(AppState.portfolio.equals(AppState.ignoredPortfolio)))
           {
             AppState.rejectedForFunds += 1;
           }
         } else {
           AppState.rejectedForFunds += 1;
         }
         AppState.tradeRow -= 1;
         return;
       }
       
       
       // This check applies only on the lock date, comparing the formatted entry date as text. A
       // locked record with the same name and ticker and trimmed signal "C" rejects the entry, and
       // the loop stops at that first match. This rejection is not counted in rejectedForFunds.
       if ((lockedTrades != null) && (BacktestParamFile.formatDate(AppState.entryDate).equals(AppState.lockDate)))
       {
         for (exportCount = 0; exportCount < lockedTrades.size(); exportCount += 1) {
           auxTable = (TradeRecord)lockedTrades.get(exportCount);
           licenseValid = ((AppState.tickerName.equals(auxTable.name)) && (AppState.ticker.equals(auxTable.ticker)) && (auxTable.signal.trim().equals("C")));
           if (licenseValid)
           {
             
             if (AppState.logDetails) {
               AppState.label = new Label(0, AppState.logRow++, new StringBuilder().append("Suppression de trade (renforcement interdit pour ").append(AppState.tickerName).append(" (entrée le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sortie le ").append(BacktestParamFile.formatDate(AppState.exitDate)).append(").").toString());
               AppState.outputSheet.addCell(AppState.label);
             }
             BackCall.logger.log(new StringBuilder().append("Suppression de trade (renforcement interdit pour ").append(AppState.tickerName).append(" (entrée le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sortie le ").append(BacktestParamFile.formatDate(AppState.exitDate)).append(").").toString());
             tradeSheet.removeRow(AppState.tradeRow);
             AppState.tradeCount -= 1;
             AppState.tradeRow -= 1;
             return;
           }
         }
       }
       
       // This runs when reinforceMode is 0, meaning no adding to an open trade of the same ticker
       // and direction, or when minReinforceGap is positive. An open trade with the same entry
       // date never causes rejection. Example: minReinforceGap 5 with 3 open days between entries
       // rejects the trade. The count goes to rejectedReinforcements, not rejectedForFunds.
       if ((AppState.reinforceMode == 0) || (AppState.minReinforceGap > 0))
       {
         for (AppState.tradeIndex = 0; AppState.tradeIndex < openTrades.size(); AppState.tradeIndex += 1) {
           currentTrade = (TradeRecord)openTrades.get(AppState.tradeIndex);
           if ((AppState.ticker == currentTrade.ticker) && (AppState.direction.equals(currentTrade.direction)))
           {
             if (!(AppState.entryDate.equals(currentTrade.entryDate)))
             {
               if ((AppState.reinforceMode == 0) || ((AppState.reinforceMode > 0) && (BackIsoReport.openDaysBetween(EntryMerger.normalize(currentTrade.entryDate), EntryMerger.normalize(AppState.entryDate)) < AppState.minReinforceGap)))
               {
                 AppState.rejectedReinforcements += 1;
                 if (AppState.logDetails) {
                   AppState.label = new Label(0, AppState.logRow++, new StringBuilder().append("Suppression de trade (renforcement interdit ou trop rapproché du ").append(BacktestParamFile.formatDate(currentTrade.entryDate)).append(") pour ").append(AppState.tickerName).append(" (entrée le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sortie le ").append(BacktestParamFile.formatDate(AppState.exitDate)).append(").").toString());
                   AppState.outputSheet.addCell(AppState.label);
                 }
                 BackCall.logger.log(new StringBuilder().append("Suppression de trade (renforcement interdit ou trop rapproché) : ").append(AppState.tickerName).append(" entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
                 tradeSheet.removeRow(AppState.tradeRow);
                 AppState.tradeCount -= 1;
                 AppState.tradeRow -= 1;
                 return;
               }
             }
           }
         }
       }
       
       // Only the computed-share path calls this. The preset-quantity path calls updateLimits and
       // checkThreshold instead.
       recalculateLimit();
     }
     
     // overLimit survives only when leverage is exactly 1. With leverage above 1 it takes the
     // value of tradeRejected instead. rejectLong is then set only for "Haussière" entries.
     AppState.overLimit = (AppState.overLimit && (AppState.leverage == 1.0D)) || ((AppState.leverage > 1.0D) && (AppState.tradeRejected));AppState.rejectLong = (AppState.overLimit ? AppState.direction.compareTo("Haussière") == 0 : false);
     
     // rejectShort is overLimit for any direction other than "Haussière", so at most one of the
     // two reject flags is true.
     AppState.rejectShort = AppState.overLimit;AppState.rejectShort = (AppState.rejectShort ? AppState.direction.compareTo("Haussière") != 0 : false);
   }
   
   if (AppState.rejectLong)
   {
     AppState.tradeRejected = true;
     
     if (AppState.logDetails) {
       AppState.label = new Label(0, AppState.logRow++, new StringBuilder().append("Suppression de trade dans la stratégie d'entrée haussière (disponibilités insuffisantes) : ").append(AppState.tickerName).append(" entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
       AppState.outputSheet.addCell(AppState.label);
     }
     BackCall.logger.log(new StringBuilder().append("Suppression de trade dans la stratégie d'entrée haussière (disponibilités insuffisantes) : ").append(AppState.tickerName).append(" entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
     tradeSheet.removeRow(AppState.tradeRow);
     AppState.tradeCount -= 1;
     if (!(AppState.ignoredPortfolio.isEmpty()))
     {
       if (!(AppState.portfolio.equals(AppState.ignoredPortfolio)))
       {
         AppState.rejectedForFunds += 1;
       }
     } else {
       AppState.rejectedForFunds += 1;
     }
     AppState.tradeRow -= 1;
     return;
   }if (AppState.rejectShort)
   {
     AppState.tradeRejected = true;
     
     // This sheet message is gated by logTrades rather than logDetails, and it includes the ticker
     // code.
     if (AppState.logTrades) {
       AppState.label = new Label(0, AppState.logRow++, new StringBuilder().append("Suppression de trade dans la stratégie d'entrée baissière (disponibilités insuffisantes) : ").append(AppState.ticker).append(" (").append(AppState.tickerName).append(") entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
       
       AppState.outputSheet.addCell(AppState.label);
     }
     BackCall.logger.log(new StringBuilder().append("Suppression de trade dans la stratégie d'entrée baissière (disponibilités insuffisantes) : ").append(AppState.tickerName).append(" entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
     tradeSheet.removeRow(AppState.tradeRow);
     AppState.tradeCount -= 1;
     if (!(AppState.ignoredPortfolio.isEmpty()))
     {
       if (!(AppState.portfolio.equals(AppState.ignoredPortfolio)))
       {
         AppState.rejectedForFunds += 1;
       }
     } else {
       AppState.rejectedForFunds += 1;
     }
     AppState.tradeRow -= 1;
     return;
   }
   
   
   // Nothing past this point rejects, so all remaining updates apply to an accepted entry.
   AppState.lastInvestAmount = AppState.investAmount;
   
   // Entry fees are added at three scopes: total, period and year.
   AppState.totalFees += AppState.entryFees;
   AppState.periodFees += AppState.entryFees;
   AppState.yearFees += AppState.entryFees;
   
   AppState.netBalance = AppState.totalGains;
   AppState.netBalance -= AppState.totalLosses;
   AppState.netBalance -= AppState.totalFees;
   
   if (AppState.firstEntryDate == null)
   {
     AppState.firstEntryText = BacktestParamFile.formatDate(AppState.entryDate);
     AppState.firstEntryDate = AppState.entryDate;
   }
   
   if (AppState.lastEntryDate != null) {
     AppState.daysSinceEntry = BackIsoReport.daysBetween(EntryMerger.normalize(AppState.lastEntryDate), EntryMerger.normalize(AppState.entryDate));
   }
   
   if (AppState.lastExitDate != null) {
     AppState.daysSinceExit = BackIsoReport.daysBetween(EntryMerger.normalize(AppState.lastExitDate), EntryMerger.normalize(AppState.entryDate));
   }
   
   // retient le plus petit écart connu depuis la dernière entrée ou sortie
   if (((AppState.daysSinceEntry < AppState.daysSinceExit) || (AppState.daysSinceExit == -1)) && 
     (AppState.daysSinceEntry != -1)) {
     AppState.entryGap = AppState.daysSinceEntry;
   } else if (AppState.daysSinceExit != -1) {
     AppState.entryGap = AppState.daysSinceExit;
   }
   // When neither date is known, entryGap stays 0 and gapSum is unchanged. Example: 3 days since
   // the last entry and 7 since the last exit give entryGap 3.
   AppState.gapSum += AppState.entryGap;
   
   // The first accepted entry only records firstTradeDate. From the second entry on, gaps go into
   // laterGapSum, and firstGap keeps the first nonzero gap.
   if (AppState.firstTradeDate != null)
   {
     if (AppState.secondTradeDate == null) {
       AppState.secondTradeDate = AppState.entryDate;
     }
     AppState.laterGapSum += AppState.entryGap;
     if (AppState.firstGap == 0) {
       AppState.firstGap = AppState.entryGap;
     }
   } else {
     AppState.firstTradeDate = AppState.entryDate;
   }
   
   
   AppState.periodVolume += AppState.entryVolume;
   AppState.yearVolume += AppState.entryVolume;
   AppState.totalVolume += AppState.entryVolume;
   
   // This must come after daysSinceEntry is computed above, because that count uses the previous
   // lastEntryDate.
   AppState.lastEntryDate = AppState.entryDate;
   
   AppState.periodInvested += AppState.investAmount;
   AppState.yearInvested += AppState.investAmount;
   AppState.cumulativeInvested += AppState.investAmount;
   
   AppState.totalEntries += 1;
   // entryNumber is incremented before use, so entry n lands on journal row n+3. The first entry
   // goes on row 4 and is labelled "T1".
   AppState.entryNumber += 1;
   
   if (!(AppState.switchMode))
   {
     // Signals are counted only for non-switch entries: trimmed "S", then "=" or "<=", then
     // everything else.
     if (AppState.entrySignal.trim().compareTo("S") == 0) {
       AppState.signalEntries += 1;
     }
     else
     {
       if ((AppState.entrySignal.trim().equals("=")) || (AppState.entrySignal.trim().equals("<=")))
       {
         AppState.equalEntries += 1;
       }
       else
       {
         AppState.otherEntries += 1;
       }
     }
   }
   
   if (!(AppState.switchMode))
   {
     // Only "Haussière" entries take investAmount out of cash. Other directions add it to
     // shortPosition further down. Fees leave cash for every entry, including switches.
     if (AppState.direction.compareTo("Haussière") == 0) {
       AppState.cash -= AppState.investAmount;
     }
   }
   else
   {
     AppState.cash += AppState.switchOutValue;
     AppState.cash -= AppState.switchInValue;
     AppState.cash += AppState.switchProfit;
   }AppState.cash -= AppState.entryFees;
   
   if (!(AppState.switchMode))
   {
     AppState.invested += AppState.investAmount;
     
     // The portfolio text must be one character followed by an integer. A suffix outside 0..3
     // updates no bucket, so the sum check below logs a warning. A non-numeric suffix throws
     // NumberFormatException.
     switch (Integer.valueOf(AppState.portfolio.substring(1)).intValue()) {
     case 0: 
       AppState.investedS0 += AppState.investAmount;
       break;
     case 1: 
       AppState.investedS1 += AppState.investAmount;
       break;
     case 2: 
       AppState.investedS2 += AppState.investAmount;
       break;
     case 3: 
       AppState.investedS3 += AppState.investAmount;
     }
     
     // Each share divides by cash plus invested after this entry. Example: investedS1 2000, cash
     // 6000 and invested 4000 give shareS1 0.2. A zero total yields Infinity or NaN.
     AppState.shareS0 = (AppState.investedS0 / (AppState.cash + AppState.invested));
     AppState.shareS1 = (AppState.investedS1 / (AppState.cash + AppState.invested));
     AppState.shareS2 = (AppState.investedS2 / (AppState.cash + AppState.invested));
     AppState.shareS3 = (AppState.investedS3 / (AppState.cash + AppState.invested));
     // The tolerance is 1e-6 between the bucket sum and invested. A mismatch writes two warning
     // lines to outputSheet but the entry is still recorded.
     if (Math.abs(AppState.investedS0 + AppState.investedS1 + AppState.investedS2 + AppState.investedS3 - AppState.invested) > 1.0E-06D)
     {
       AppState.label = new Label(0, AppState.logRow++, "Warning.BackTest.BackEntree");
       AppState.outputSheet.addCell(AppState.label);
       AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.logRow - 1);
       AppState.cell.setCellFormat(AppState.warningFormat);
       AppState.label = new Label(0, AppState.logRow++, "Somme des portefeuilles S<i> incorrecte");
       AppState.outputSheet.addCell(AppState.label);
       AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.logRow - 1);
       AppState.cell.setCellFormat(AppState.warningFormat);
     }
   }
   else
   {
     // A switch removes the outgoing amount and its profit from invested and adds the incoming
     // amount. Cost basis moves by the amounts only, without the profit.
     AppState.invested -= AppState.switchOutAmount;
     AppState.invested -= AppState.switchProfit;
     AppState.invested += AppState.switchInAmount;
     
     AppState.investedCost -= AppState.switchOutAmount;
     AppState.investedCost += AppState.switchInAmount;
     
     AppState.heldValue -= AppState.switchOutValue;
     AppState.heldValue -= AppState.switchProfitValue;
     AppState.heldValue += AppState.switchInValue;
     
     // shortPosition and shortTotal move by the amount-minus-value difference of each switch leg.
     AppState.shortPosition -= AppState.switchOutAmount - AppState.switchOutValue;
     AppState.shortPosition -= AppState.switchProfit - AppState.switchProfitValue;
     AppState.shortPosition += AppState.switchInAmount - AppState.switchInValue;
     AppState.shortTotal -= AppState.switchOutAmount - AppState.switchOutValue;
     AppState.shortTotal += AppState.switchInAmount - AppState.switchInValue;
     AppState.valueAdjustment -= AppState.switchOutValue;
     AppState.valueAdjustment += AppState.switchInValue;
     AppState.switchNet += AppState.switchProfit - AppState.switchFee - AppState.switchTax;
     AppState.switchCosts -= AppState.switchFee + AppState.switchTax;
   }
   
   // shortTotal is reset to equal shortPosition here, replacing its running value.
   if ((!(AppState.switchMode)) && (AppState.direction.compareTo("Haussière") != 0))
   {
     AppState.shortPosition += AppState.investAmount;
     AppState.shortTotal = AppState.shortPosition;
   }
   
   // keyedTrades is an instance field and is dereferenced without a null check. It must be set
   // before this method runs.
   if (keyedTrades.containsKey(AppState.ticker)) {
     AppState.repeatedTickers += 1;
   }
   
   // The record stores invested and shortTotal as of this entry, together with the summaryRow it
   // was written on.
   openTrades.add(new TradeRecord(AppState.ticker, AppState.tickerName, AppState.direction, AppState.exitDate, AppState.exitPrice, AppState.entryDate, AppState.entryValue, AppState.entrySignal, AppState.lowBound, AppState.highBound, AppState.score, AppState.performance, AppState.entryVolume, AppState.quoteType, AppState.invested, AppState.shortTotal, 0.0D, 0.0D, AppState.investAmount, AppState.summaryRow, 0, AppState.entryNumber, AppState.portfolio, AppState.secondaryValue, AppState.secondaryPrice, 1.0D, 1.0D, 1.0D, AppState.rankValue, null, null, AppState.extraInfo, AppState.exitInfo));
   
   
   
   // The RowEntry takes the record just appended as the last element. It must be built before the
   // sort below, which can move that record.
   rowEntries.add(new RowEntry((TradeRecord)openTrades.get(openTrades.size() - 1), true));
   
   if (openTrades.size() > AppState.maxOpenTrades) {
     AppState.maxOpenTrades = openTrades.size();
   }
   if (openTrades.size() > AppState.maxOpenTradesPeriod) {
     AppState.maxOpenTradesPeriod = openTrades.size();
   }
   
   // openTrades is re-sorted with TradeComparator after every insertion.
   Collections.sort(openTrades, new TradeComparator());
   
   // The quote type and open-trade count are written only for non-switch entries. Columns 12
   // onward are written for both.
   if (!(AppState.switchMode))
   {
     AppState.label = new Label(10, AppState.summaryRow, new StringBuilder().append("   ").append(IhmCotation.getLabel((int)AppState.quoteType)).toString());
     
     tradeSheet.addCell(AppState.label);
     AppState.cell = tradeSheet.getWritableCell(10, AppState.summaryRow);
     AppState.cell.setCellFormat(AppState.centerFormat);
     AppState.number = new Number(11, AppState.summaryRow, openTrades.size());
     tradeSheet.addCell(AppState.number);
   }
   
   
   AppState.number = new Number(12, AppState.summaryRow, AppState.cash);
   tradeSheet.addCell(AppState.number);
   AppState.number = new Number(13, AppState.summaryRow, AppState.portfolioValue);
   tradeSheet.addCell(AppState.number);
   AppState.number = new Number(14, AppState.summaryRow, AppState.totalGains);
   tradeSheet.addCell(AppState.number);
   AppState.cell = tradeSheet.getWritableCell(14, AppState.summaryRow);
   AppState.cell.setCellFormat(AppState.positiveFormat);
   AppState.number = new Number(15, AppState.summaryRow, AppState.totalLosses);
   tradeSheet.addCell(AppState.number);
   AppState.cell = tradeSheet.getWritableCell(15, AppState.summaryRow);
   AppState.cell.setCellFormat(AppState.negativeFormat);
   AppState.number = new Number(16, AppState.summaryRow, AppState.totalFees);
   tradeSheet.addCell(AppState.number);
   AppState.cell = tradeSheet.getWritableCell(16, AppState.summaryRow);
   AppState.cell.setCellFormat(AppState.negativeFormat);
   
   AppState.balance = AppState.totalGains;AppState.balance -= AppState.totalLosses;AppState.balance -= AppState.totalFees;
   AppState.number = new Number(17, AppState.summaryRow, AppState.balance);
   tradeSheet.addCell(AppState.number);
   AppState.cell = tradeSheet.getWritableCell(17, AppState.summaryRow);
   if (AppState.balance >= 0.0D) {
     AppState.cell.setCellFormat(AppState.positiveFormat);
   } else {
     AppState.cell.setCellFormat(AppState.negativeFormat);
   }
   
   // A gap of -1 is written as "-" with dashFormat instead of a number.
   if (AppState.daysSinceEntry >= 0)
   {
     AppState.number = new Number(18, AppState.summaryRow, AppState.daysSinceEntry);
     tradeSheet.addCell(AppState.number);
   }
   else
   {
     AppState.label = new Label(18, AppState.summaryRow, "-");
     tradeSheet.addCell(AppState.label);
     AppState.cell = tradeSheet.getWritableCell(18, AppState.summaryRow);
     AppState.cell.setCellFormat(AppState.dashFormat);
   }
   
   
   if (AppState.daysSinceExit >= 0)
   {
     AppState.number = new Number(19, AppState.summaryRow, AppState.daysSinceExit);
     tradeSheet.addCell(AppState.number);
   }
   else
   {
     AppState.label = new Label(19, AppState.summaryRow, "-");
     tradeSheet.addCell(AppState.label);
     AppState.cell = tradeSheet.getWritableCell(19, AppState.summaryRow);
     AppState.cell.setCellFormat(AppState.dashFormat);
   }
   
   
   // Rows 0 to 3 are headers, so data starts at row 4. Column 21 receives this gap on the previous
   // summary row. Without a previous data row, a known gap only logs a warning.
   if (AppState.summaryRow > 4)
   {
     if (AppState.daysSinceEntry >= 0)
     {
       AppState.number = new Number(21, AppState.summaryRow - 1, AppState.daysSinceEntry);
       tradeSheet.addCell(AppState.number);
     }
     else
     {
       AppState.label = new Label(21, AppState.summaryRow, "-");
       tradeSheet.addCell(AppState.label);
       AppState.cell = tradeSheet.getWritableCell(21, AppState.summaryRow - 1);
       AppState.cell.setCellFormat(AppState.dashFormat);
     }
   }
   else if (AppState.daysSinceEntry >= 0)
   {
     AppState.label = new Label(0, AppState.logRow++, "Warning.BackTest.achat");
     AppState.outputSheet.addCell(AppState.label);
     AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.logRow - 1);
     AppState.cell.setCellFormat(AppState.warningFormat);
   }
   
   
   // Starting one row above exitRow, this walks up column 29 of the exit sheet while cells are
   // empty and stops at row 4. Each empty row r gets the days from exitResults entry r-4's exit
   // date to this entry. The walk overwrites daysSinceExit, and nothing below reads it. If the
   // first cell is already filled, nothing is written.
   if (AppState.exitRow > 4)
   {
     if (AppState.daysSinceExit >= 0)
     {
       AppState.column = (AppState.exitRow - 1);
       AppState.cell = exitSheet.getWritableCell(29, AppState.column);
       AppState.cellText = AppState.cell.getContents().trim();
       if (AppState.cellText.compareTo("") == 0)
       {
         AppState.number = new Number(29, AppState.column, AppState.daysSinceExit);
         exitSheet.addCell(AppState.number);
         // remonte la colonne 29 pour compléter les cellules encore vides
         do
         {
           AppState.column -= 1;
           // The field named column holds a row index here. Stopping below 4 keeps the exitResults
           // index r-4 from going negative.
           if (AppState.column < 4)
             break;
           AppState.cell = exitSheet.getWritableCell(29, AppState.column);
           AppState.cellText = AppState.cell.getContents().trim();
           if (AppState.cellText.compareTo("") == 0)
           {
             AppState.daysSinceExit = BackIsoReport.daysBetween(EntryMerger.normalize(((TradeResult)exitResults.get(AppState.column - 4)).trade.exitDate), EntryMerger.normalize(AppState.entryDate));
             
             AppState.number = new Number(29, AppState.column, AppState.daysSinceExit);
             exitSheet.addCell(AppState.number);
           } 
         }
         while (AppState.cellText.compareTo("") == 0);
       }
     }
     else
     {
       AppState.label = new Label(29, AppState.exitRow, "-");
       exitSheet.addCell(AppState.label);
       AppState.cell = exitSheet.getWritableCell(29, AppState.exitRow);
       AppState.cell.setCellFormat(AppState.dashFormat);
     }
   }
   else if (AppState.daysSinceExit >= 0)
   {
     AppState.label = new Label(0, AppState.logRow++, "Warning.BackTest.achat");
     AppState.outputSheet.addCell(AppState.label);
     AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.logRow - 1);
     AppState.cell.setCellFormat(AppState.warningFormat);
   }
   
   
   AppState.number = new Number(22, AppState.summaryRow, AppState.investAmount);
   tradeSheet.addCell(AppState.number);
   AppState.cell = tradeSheet.getWritableCell(22, AppState.summaryRow);
   AppState.cell.setCellFormat(AppState.amountFormat);
   AppState.number = new Number(23, AppState.summaryRow, AppState.invested);
   tradeSheet.addCell(AppState.number);
   AppState.cell = tradeSheet.getWritableCell(23, AppState.summaryRow);
   AppState.cell.setCellFormat(AppState.amountFormat);
   AppState.number = new Number(24, AppState.summaryRow, AppState.shortPosition);
   tradeSheet.addCell(AppState.number);
   AppState.cell = tradeSheet.getWritableCell(24, AppState.summaryRow);
   AppState.cell.setCellFormat(AppState.negativeFormat);
   AppState.number = new Number(25, AppState.summaryRow, AppState.entryFees);
   tradeSheet.addCell(AppState.number);
   AppState.cell = tradeSheet.getWritableCell(25, AppState.summaryRow);
   AppState.cell.setCellFormat(AppState.negativeFormat);
   
  
    // sheetMapC counts entries per entry date in milliseconds. Example: the third entry on one
    // date stores 3.
    if (AppState.detailColumns)
    {
      entryTime = AppState.entryDate.getTime();
      entryCount = (AppState.sheetMapC.get(entryTime) == null ? 1 : (Integer)AppState.sheetMapC.get(entryTime) + 1);
      AppState.sheetMapC.put(entryTime, entryCount);
      
      AppState.number = new Number(AppState.detailColumn, AppState.summaryRow, AppState.rankValue);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn,AppState.summaryRow);
      AppState.cell.setCellFormat(AppState.intFormat);
      AppState.number = new Number(AppState.detailColumn + 1, AppState.summaryRow, AppState.secondaryValue);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 1,AppState.summaryRow);
      AppState.cell.setCellFormat(AppState.quantityFormat);
      AppState.label = new Label(AppState.detailColumn + 2, AppState.summaryRow, new StringBuilder().append("            ").append(AppState.portfolio).toString());
   
      tradeSheet.addCell(AppState.label);	    	        
      AppState.number = new Number(AppState.detailColumn + 3, AppState.summaryRow, AppState.performance);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 3, AppState.summaryRow);
      if (AppState.performance >= 0.0D) {
        AppState.cell.setCellFormat(AppState.percentFormat);
      } else {
        AppState.cell.setCellFormat(AppState.negativePercentFormat);
      }
      
      AppState.label = new Label(AppState.detailColumn + 4, AppState.summaryRow, BacktestParamFile.formatDate(AppState.signalDate));
      tradeSheet.addCell(AppState.label);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 4,AppState.summaryRow);
      AppState.cell.setCellFormat(AppState.intFormat);
      AppState.number = new Number(AppState.detailColumn + 5, AppState.summaryRow, AppState.referenceValue);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 5,AppState.summaryRow);
      AppState.cell.setCellFormat(AppState.quantityFormat);
      // A signal date missing from the map reads as 0.
      AppState.dayWins = (AppState.sheetMapA.get(AppState.signalDate.getTime()) == null ? 0 : (Integer)AppState.sheetMapA.get(AppState.signalDate.getTime()));
      AppState.number = new Number(AppState.detailColumn + 6, AppState.summaryRow, AppState.dayWins);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 6,AppState.summaryRow);
      AppState.cell.setCellFormat(AppState.intFormat);
      AppState.dayLosses = (AppState.sheetMapB.get(AppState.signalDate.getTime()) == null ? 0 : (Integer)AppState.sheetMapB.get(AppState.signalDate.getTime()));
      AppState.number = new Number(AppState.detailColumn + 7, AppState.summaryRow, AppState.dayLosses);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 7,AppState.summaryRow);
      AppState.cell.setCellFormat(AppState.alertIntFormat);
      
      // The rate is 1.0 whenever there are no losses, even with zero wins. Example: 3 wins and 1
      // loss give 0.75.
      AppState.dayWinRate = ((AppState.dayLosses == 0) ? 1.0D : (double) AppState.dayWins / (AppState.dayWins + AppState.dayLosses)); 
      AppState.number = new Number(AppState.detailColumn + 8, AppState.summaryRow, AppState.dayWinRate);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 8,AppState.summaryRow);
      AppState.cell.setCellFormat(AppState.percentFormat);
      
      
      AppState.number = new Number(AppState.detailColumn + 12, AppState.summaryRow, AppState.shareS1);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 12,AppState.summaryRow);
      AppState.cell.setCellFormat(AppState.percentFormat);
      AppState.number = new Number(AppState.detailColumn + 13, AppState.summaryRow, AppState.shareS2);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 13,AppState.summaryRow);
      AppState.cell.setCellFormat(AppState.percentFormat);
      AppState.number = new Number(AppState.detailColumn + 14, AppState.summaryRow, AppState.shareS3);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 14,AppState.summaryRow);
      AppState.cell.setCellFormat(AppState.percentFormat);

      AppState.number = new Number(AppState.detailColumn + 15, AppState.summaryRow, AppState.investShare);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 15,AppState.summaryRow);
      AppState.cell.setCellFormat(AppState.percentFormat);
      
      AppState.label = new Label(AppState.detailColumn + 16, AppState.summaryRow, new StringBuilder().append("             ").append(AppState.strategyName).toString());
   
      
      tradeSheet.addCell(AppState.label);
      // bonusAmount is written only when bonusRate is positive.
      if (AppState.bonusRate > 0.0D)
      {
    	  
        AppState.number = new Number(AppState.detailColumn + 17, AppState.summaryRow, AppState.bonusAmount);
        tradeSheet.addCell(AppState.number);
        AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 17,AppState.summaryRow);
        AppState.cell.setCellFormat(AppState.negativeFormat);     
      }
      
    }
   
   
   // startDateText is set once, from the first accepted entry. Journal day labels count from it,
   // so the first day is "J1". An entry 9 days later gets "J10".
   if (AppState.startDateText.compareTo("") == 0) {
     AppState.startDateText = BacktestParamFile.formatDate(AppState.entryDate);
   }
   
   if (!(AppState.switchMode))
   {
     AppState.column = 0;
     
     AppState.label = new Label(AppState.column,AppState.entryNumber + 4 - 1," J" + String.valueOf(BackIsoReport.daysBetween(EntryMerger.normalize(EntryMerger.parseDate(AppState.startDateText)), EntryMerger.normalize(AppState.entryDate)) + 1));
     
     journalSheet.addCell(AppState.label);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.journalFormat);
     AppState.label = new Label(AppState.column, AppState.entryNumber + 4 - 1, AppState.ticker);
     journalSheet.addCell(AppState.label);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.journalFormat);
     AppState.label = new Label(AppState.column, AppState.entryNumber + 4 - 1, AppState.tickerName);
     journalSheet.addCell(AppState.label);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.journalFormat);
     AppState.label = new Label(AppState.column, AppState.entryNumber + 4 - 1, "Entrée");
     journalSheet.addCell(AppState.label);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.centerFormat);
     AppState.label = new Label(AppState.column, AppState.entryNumber + 4 - 1, AppState.direction);
     journalSheet.addCell(AppState.label);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     if (AppState.direction.compareTo("Haussière") == 0) {
       AppState.cell.setCellFormat(AppState.centerFormat);
     } else {
       AppState.cell.setCellFormat(AppState.shortFormat);
     }
     AppState.label = new Label(AppState.column, AppState.entryNumber + 4 - 1, "    T" + String.valueOf(AppState.entryNumber));
     
     journalSheet.addCell(AppState.label);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.centerFormat);
     AppState.label = new Label(AppState.column, AppState.entryNumber + 4 - 1, BacktestParamFile.formatDate(AppState.entryDate));
     
     journalSheet.addCell(AppState.label);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.intFormat);
     AppState.number = new Number(AppState.column, AppState.entryNumber + 4 - 1, AppState.entryValue);
     journalSheet.addCell(AppState.number);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.quantityFormat);
     

     
     // The pre-increment skips one column, leaving it unwritten on this row.
     AppState.label = new Label(AppState.column += 1, AppState.entryNumber + 4 - 1, BacktestParamFile.formatDate(AppState.exitDate));
     journalSheet.addCell(AppState.label);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.alertIntFormat);
     AppState.number = new Number(AppState.column, AppState.entryNumber + 4 - 1, AppState.exitPrice);
     journalSheet.addCell(AppState.number);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.priceFormat);
     // Only showSecondary equal to 1 adds these two columns, which shifts every later column by
     // two.
     if (AppState.showSecondary == 1)
     {
       AppState.number = new Number(AppState.column, AppState.entryNumber + 4 - 1, AppState.secondaryValue);
       journalSheet.addCell(AppState.number);
       AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
       AppState.cell.setCellFormat(AppState.quantityFormat);
       
       AppState.number = new Number(AppState.column, AppState.entryNumber + 4 - 1, AppState.secondaryPrice);
       journalSheet.addCell(AppState.number);
       AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
       AppState.cell.setCellFormat(AppState.priceFormat);
     }

     
      
      
   
	  	// This block runs when bonusRate is positive or bonusMode is 0. It takes periodStart and
	  	// baseCapital from the static currentDate and cumulativeValue and adds bonusAmount to
	  	// totalBonus.
	  	if ((AppState.bonusRate > 0.0D) || (AppState.bonusMode == 0))
	  	{
	  		periodStart = currentDate;
	  		baseCapital = cumulativeValue;
	  		AppState.totalBonus += AppState.bonusAmount;
	  		AppState.number = new Number(AppState.column, AppState.entryNumber + 4 - 1, cumulativeValue);
	  		journalSheet.addCell(AppState.number);
	  		AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
	  		AppState.cell.setCellFormat(AppState.positiveFormat);
	  		AppState.number = new Number(AppState.column, AppState.entryNumber + 4 - 1, AppState.rankValue);
	  		journalSheet.addCell(AppState.number);
	  		AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
	  		AppState.cell.setCellFormat(AppState.intFormat);
 			  		
	  		ratio = computeShare();
	  		AppState.number = new Number(AppState.column, AppState.entryNumber + 4 - 1, ratio);
	  		journalSheet.addCell(AppState.number);
	  		AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
	  		// A ratio above 0.4 is shown with negativePercentFormat.
	  		if (ratio <= 0.4D) {
	  			AppState.cell.setCellFormat(AppState.percentFormat);
	  		} else {
	  			AppState.cell.setCellFormat(AppState.negativePercentFormat);
	  		}
	  		AppState.number = new Number(AppState.column, AppState.entryNumber + 4 - 1, exitsByKey.size());
	  		journalSheet.addCell(AppState.number);
	  		AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
	  		// A count above 1/maxShare is flagged. Example: with maxShare 0.2, more than 5 is
	  		// flagged, and a maxShare of 0 never flags. exitsByKey must be non-null here.
	  		if (exitsByKey.size() <= 1.0D / AppState.maxShare) {
	  			AppState.cell.setCellFormat(AppState.intFormat);
	  		} else {
	  			AppState.cell.setCellFormat(AppState.alertIntFormat);
	  		}    
	  	}
     
     // A positive yearIndex selects the row directly. Otherwise the year is read from the last
     // four characters of the formatted entry date, positioned by datePattern's length. Either way
     // the row index is offset by firstYear.
     if (AppState.yearIndex > 0)
     {
       ((PeriodRow)AppState.secondaryResultList.get(AppState.yearIndex - AppState.firstYear)).entries += 1;
     }
     else
     {
       ((PeriodRow)AppState.secondaryResultList.get(Integer.valueOf(BacktestParamFile.formatDate(AppState.entryDate).substring(AppState.datePattern.length() - 4)).intValue() - AppState.firstYear)).entries += 1;
     }
   }
   
   
   if (AppState.direction.compareTo("Haussière") == 0) {
     AppState.operationLabel = "Achat";
   } else {
     AppState.operationLabel = "Vente à découvert (VAD)";
   }if ((AppState.logDetails) && (AppState.logTrades))
   {
     // The sheet line is written only when both logDetails and logTrades are set.
     AppState.label = new Label(0, AppState.logRow++, new StringBuilder().append("T").append(String.valueOf(AppState.entryNumber)).append(". ").append(AppState.operationLabel).append(" le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" de ").append(AppState.ticker).append(" (").append(AppState.tickerName).append(")").toString());
     
     AppState.outputSheet.addCell(AppState.label);
   }
   
   // summaryRow advances only for accepted entries, because every rejection returns before
   // reaching this line.
   AppState.summaryRow += 1;
 }
}
