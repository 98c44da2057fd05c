package gen.back;

import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.report.IhmCotation;
import gen.report.ProgressMonitor;
import gen.report.SheetFormatter;
import gen.jihm.JIhmResulGrid;
import gen.app.AppState;
import gen.app.IsoResult;
import gen.app.PeriodRow;
import gen.app.TradeRecord;
import gen.app.TradeResult;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;
import jxl.CellView;
import jxl.format.CellFormat;
import jxl.write.Label;
import jxl.write.WritableSheet;

/**
 * Nearly all working state is static here and in AppState, so instances share it. runBacktest
 * resets it at the start of each run.
 */
public class BackTestWriter {

    static TradeRecord firstTrade = null;

    static TradeRecord lastTrade = null;

    static Date firstDate = null;

    static Date lastDate = null;

    private static long startTime = 0L;

    private static int tradeCounter = 0;

    private static int rowCounter = 0;

    private static CellFormat cellFormat = null;

    private static TradeRecord currentTrade = null;

    private static TradeRecord current = null;

    private TreeMap keyedTrades = null;

    private static TreeMap entriesByKey = null;

    private static TreeMap exitsByKey = null;

    private static Set keys = null;

    private static CacheEntry cacheEntry = null;

    private static Date periodStart = null;

    private static Date currentDate = null;

    private static double availableFunds = 0.0;

    private static double cumulativeValue = 0.0;

    private static double baseCapital = 0.0;

    private static double grossTotal = 0.0;

    private static int dayCount = 0;

    private static int exitCount = 0;

    private static TradeRecord currentItem = null;

    private static Set openTradeKeys = new HashSet();

    private static double lastValue = 0.0;

    private static double tradeAmount = 0.0;

    private static boolean licenseValid = false;

    private static int exportCount = 0;

    /**
     * Runs the trade-by-trade capital simulation over the input rows, then writes the
     * results, the statistics and the log lines into the workbook sheets.
     */
    private void runBacktest(WritableSheet reportSheet, WritableSheet inputSheet,
                                   WritableSheet summarySheet, WritableSheet tradesSheet, ArrayList universe) {
        try {
            ArrayList trades = new ArrayList();
            ArrayList detailedTrades = null;
            ArrayList results = new ArrayList();
            ArrayList statsRows = new ArrayList();
            if (!AppState.periodicMode) {
                AppState.secondaryResultList = new ArrayList();
                // The year is taken from the last four characters of each date text. For example,
                // 2015 to 2018 gives four PeriodRow entries. Text shorter than four characters
                // throws and ends in code 22.
                AppState.startYear = Integer.valueOf(AppState.startDateText.substring(AppState.startDateText.length() - 4));
                AppState.endYear = Integer.valueOf(AppState.endDateText.substring(AppState.endDateText.length() - 4));
                for (int yearIndex = 0; yearIndex <= AppState.endYear - AppState.startYear; ++yearIndex) {
                    AppState.secondaryResultList.add(new PeriodRow());
                }
            }
            // Every accumulator is reset here because the state lives in static fields and
            // AppState, which outlive a single run.
            AppState.periodIndex = 0;
            keyedTrades = new TreeMap();
            AppState.lineCount = 0;
            AppState.totalInvested = 0.0;
            AppState.totalReturned = 0.0;
            AppState.totalFees = 0.0;
            AppState.totalTaxes = 0.0;
            AppState.totalDividends = 0.0;
            AppState.maxDrawdown = 0.0;
            AppState.capitalVariation = 0.0;
            AppState.capitalPeak = 0.0;
            AppState.capitalTrough = 0.0;
            AppState.maxExposure = 0.0;
            AppState.exposureSum = 0.0;
            AppState.exposureSamples = 0;
            AppState.lastPosition = null;
            AppState.lineCount = 0;
            AppState.exposureSamples = 0;
            AppState.lastTradeKey = null;
            AppState.tradeSheetRow = 4;
            AppState.detailSheetRow = 4;
            AppState.currentYearRow = null;
            AppState.previousYearRow = null;
            AppState.returnCount = 0;
            AppState.winCount = 0;
            AppState.lossCount = 0;
            AppState.positiveReturnCount = 0;
            AppState.negativeReturnCount = 0;
            AppState.meanTradePerformance = 0.0;
            AppState.annualizedTradePerformance = 0.0;
            AppState.minTradePerformance = 0.0;
            AppState.maxTradePerformance = 0.0;
            AppState.minReturn = 0.0;
            AppState.maxReturn = 0.0;
            AppState.tradePerformanceStdDev = 0.0;
            AppState.meanReturn = 0.0;
            AppState.annualizedReturn = 0.0;
            AppState.returnStdDev = 0.0;
            AppState.meanWinPerformance = 0.0;
            AppState.annualizedWinPerformance = 0.0;
            AppState.winPerformanceStdDev = 0.0;
            AppState.meanPositiveReturn = 0.0;
            AppState.annualizedPositiveReturn = 0.0;
            AppState.positiveReturnStdDev = 0.0;
            AppState.meanLossPerformance = 0.0;
            AppState.annualizedLossPerformance = 0.0;
            AppState.lossPerformanceStdDev = 0.0;
            AppState.meanNegativeReturn = 0.0;
            AppState.annualizedNegativeReturn = 0.0;
            AppState.negativeReturnStdDev = 0.0;
            AppState.meanTradeDuration = 0.0;
            AppState.meanReturnDuration = 0.0;
            AppState.meanWinDuration = 0.0;
            AppState.meanPositiveReturnDuration = 0.0;
            AppState.meanLossDuration = 0.0;
            AppState.meanNegativeReturnDuration = 0.0;
            AppState.processedTradeCount = 0;
            AppState.nonReferenceTradeCount = 0;
            AppState.skippedTradeCount = 0;
            AppState.removedRowCount = 0;
            AppState.periodFirstDate = null;
            AppState.periodLastDate = null;
            AppState.openPositionCount = 0;
            AppState.openPositionValue = 0.0;
            AppState.cashBalance = 0.0;
            AppState.investedBalance = 0.0;
            AppState.consecutiveLosses = 0;
            AppState.worstLossStreak = 0.0;
            AppState.liquidityRatio = 0.0;
            AppState.periodTradeCount = 0;
            AppState.maxOpenPositions = 0;
            AppState.currentOpenPositions = 0;
            AppState.lastClosedTrade = null;
            AppState.yearIndex = 0;
            AppState.firstYear = 0;
            AppState.yearStartCapital = 0.0;
            if (!AppState.periodicMode) {
                AppState.yearEndCapital = 0.0;
            }
            AppState.yearReturn = 0.0;
            entriesByKey = null;
            keys = null;
            cacheEntry = null;
            periodStart = null;
            currentDate = null;
            cumulativeValue = 0.0;
            baseCapital = 0.0;
            grossTotal = 0.0;
            dayCount = 0;
            exitCount = 0;
            currentItem = null;
            // A fresh set is made for each run, so keys from an earlier run never remain.
            openTradeKeys = new HashSet();
            lastValue = 0.0;
            AppState.finishPeriod();
            AppState.quotes = null;
            AppState.referenceCumulativeChange = 0.0;
            // Quotes are loaded only in periodic mode or with a reference strategy, and only for a
            // non-empty reference code. A null map brings up a dialog and abortProcessing with
            // code 15.
            if ((AppState.periodicMode || !AppState.referenceStrategy.isEmpty()) && AppState.referenceCode.compareTo("") != 0) {
                AppState.quotes = IhmCotation.getMap(AppState.referenceCode, AppState.referenceSource);
                if (AppState.quotes == null) {
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Fichier de cotation inexistant ou au format incorrect concernant le référent de code : " + AppState.referenceCode, "Lecture du fichier IsoParam", 0);
                    AppState.abortProcessing(15, "Erreur initPer", true);
                }
            }
            AppState.periodReturns = null;
            currentTrade = null;
            AppState.previousEntryDate = null;
            AppState.previousExitDate = null;
            AppState.lastComment = "";
            AppState.lastSignalDate = null;
            AppState.currentCapital = AppState.initialCapital;
            AppState.startCapital = AppState.initialCapital;
            // The cumulative and base values start from initial capital only with yearly
            // contributions or sizing mode 0. Otherwise they stay at 0.
            if (AppState.yearlyContribution > 0.0 || AppState.positionSizingMode == 0) {
                cumulativeValue = AppState.initialCapital;
                baseCapital = AppState.initialCapital;
            }
            availableFunds = AppState.initialCapital;
            AppState.label = new Label(0, AppState.logRow++, "Début des transactions : capital de départ = " + EntryMerger.formatNumber(AppState.startCapital));
            AppState.outputSheet.addCell(AppState.label);
            if (AppState.backtestMode) {
                BackCall.progressMonitor.setTitle("Analyse backtesting ");
                BackCall.progressMonitor.setMessage("Analyse backtesting...");
                ProgressMonitor.setProgress(0, 1);
            }

            if (AppState.periodicMode) {
                BackCall.progressMonitor.setTitle("Analyse périodique ");
                BackCall.progressMonitor.setMessage("Analyse périodique...");
                ProgressMonitor.setProgress(0, 1);
            } else {
                entriesByKey = new TreeMap();
                exitsByKey = new TreeMap();
                if (!AppState.referenceStrategy.isEmpty()) {
                    // A reference strategy needs both window dates before any row is read. Without
                    // them the run stops with code 17.
                    if (AppState.referenceStart == null || AppState.referenceEnd == null) {
                        BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Stratégie de référence invalide", "Analyse des trades", 0);
                        AppState.abortProcessing(17, "Erreur backCapital", true);
                        return;
                    }

                    // Whichever of the two reference dates is earlier is kept. The other one is
                    // replaced by the backtest start date parsed from startDateText.
                    if (AppState.referenceStart.before(AppState.referenceEnd)) {
                        AppState.referenceEnd = EntryMerger.parseDate(AppState.startDateText);
                    } else {
                        AppState.referenceStart = EntryMerger.parseDate(AppState.startDateText);
                    }
                }
            }

            AppState.progressTotal = AppState.tradeRowCount + 1;
            AppState.progressStep = 0;
            if (!AppState.periodicMode) {
                AppState.returnCount = AppState.tradeRowCount;
                AppState.periodReturns = new ArrayList();
            }

            // If the yearly amounts cannot be built, a bare Exception is thrown. The catch at the
            // end reports it with code 22 and a null message.
            if (!AppState.periodicMode && AppState.yearlyContribution > 0.0) {
                BacktestExporter.computeYearlyAmounts();
                if (AppState.yearlyAmounts == null) {
                    throw new Exception();
                }
            }

            // Data rows start at sheet row 4, below the header rows. The bound reads tradeRowCount
            // on every pass, because rows can be removed or inserted during the loop.
            for (AppState.currentRow = 4; AppState.currentRow < AppState.tradeRowCount + 4; ++AppState.currentRow) {
                ++AppState.progressStep;
                lastValue = 0.0;
                licenseValid = false;
                AppState.entryDate = EntryMerger.parseDate(inputSheet.getWritableCell(3, AppState.currentRow).getContents());
                // With grouping on, reorderRows runs each time the entry day changes. It runs
                // before the first row of the new day is processed, using the day-level formatted
                // date and not the exact time.
                if (AppState.groupingMode > 0 && AppState.previousEntryDate != null && BacktestParamFile.formatDate(AppState.previousEntryDate).compareTo(BacktestParamFile.formatDate(AppState.entryDate)) != 0) {
                    this.reorderRows(inputSheet, trades);
                }

                AppState.previousEntryDate = AppState.entryDate;
                AppState.securityCode = inputSheet.getWritableCell(0, AppState.currentRow).getContents().trim();
                AppState.securityName = inputSheet.getWritableCell(1, AppState.currentRow).getContents().trim();
                AppState.exitDate = EntryMerger.parseDate(inputSheet.getWritableCell(5, AppState.currentRow).getContents());
                AppState.trend = inputSheet.getWritableCell(2, AppState.currentRow).getContents();
                AppState.holdingDays = BackIsoReport.daysBetween(EntryMerger.toDayNumber(AppState.entryDate), EntryMerger.toDayNumber(AppState.exitDate));
                if (!AppState.periodicMode) {
                    AppState.signalDate = EntryMerger.parseDate(inputSheet.getWritableCell(15, AppState.currentRow).getContents());
                    // The signal type is narrowed to a byte, so values outside -128 to 127 wrap.
                    // Non-numeric text throws and ends in code 22.
                    AppState.signalType = (byte) Integer.parseInt(inputSheet.getWritableCell(10, AppState.currentRow).getContents().trim());
                }

                WritableSheet currentSheet = tradesSheet;
                if (AppState.periodicMode && AppState.quotes != null) {
                    if (AppState.currentRow == 4) {
                        IhmCotation.selectByDateExact(AppState.entryDate);
                        // The chained assignment makes the first quote the baseline of the whole
                        // series. For example, a first quote of 100 followed by 105 gives a
                        // periodChange of 0.05 and a cumulative change of 0.05.
                        AppState.previousQuote = AppState.firstQuote = AppState.selectedQuote.value;
                        AppState.priorQuote = AppState.firstQuote;
                        AppState.currentQuote = AppState.selectedQuote.value;
                    } else {
                        // After the first row, quotes are read at the exit date, and previousQuote
                        // is the prior row's currentQuote. A previous or first quote of 0 makes
                        // the changes infinite or NaN.
                        IhmCotation.selectByDateExact(AppState.exitDate);
                        AppState.previousQuote = AppState.currentQuote;
                        AppState.priorQuote = AppState.currentQuote;
                        AppState.currentQuote = AppState.selectedQuote.value;
                    }

                    AppState.periodChange = (AppState.currentQuote - AppState.previousQuote) / AppState.previousQuote;
                    if (AppState.periodicMode) {
                        AppState.numberCell = new jxl.write.Number(5, AppState.currentRow, AppState.periodChange);
                        currentSheet.addCell(AppState.numberCell);
                        AppState.cell = currentSheet.getWritableCell(5, AppState.currentRow);
                        if (AppState.periodChange >= 0.0) {
                            AppState.cell.setCellFormat(AppState.positiveFormat);
                        } else {
                            AppState.cell.setCellFormat(AppState.negativeFormat);
                        }
                    }

                    AppState.referenceCumulativeChange = (AppState.currentQuote - AppState.firstQuote) / AppState.firstQuote;
                    AppState.numberCell = new jxl.write.Number(AppState.referenceColumn + 2, AppState.currentRow, AppState.referenceCumulativeChange);
                    currentSheet.addCell(AppState.numberCell);
                    AppState.cell = currentSheet.getWritableCell(AppState.referenceColumn + 2, AppState.currentRow);
                    if (AppState.referenceCumulativeChange >= 0.0) {
                        AppState.cell.setCellFormat(AppState.positiveFormat);
                    } else {
                        AppState.cell.setCellFormat(AppState.negativeFormat);
                    }

                    AppState.numberCell = new jxl.write.Number(AppState.referenceColumn, AppState.currentRow, AppState.previousQuote);
                    currentSheet.addCell(AppState.numberCell);
                    AppState.cell = currentSheet.getWritableCell(AppState.referenceColumn, AppState.currentRow);
                    AppState.cell.setCellFormat(AppState.previousQuoteFormat);
                    AppState.numberCell = new jxl.write.Number(AppState.referenceColumn + 1, AppState.currentRow, AppState.currentQuote);
                    currentSheet.addCell(AppState.numberCell);
                    AppState.cell = currentSheet.getWritableCell(AppState.referenceColumn + 1, AppState.currentRow);
                    AppState.cell.setCellFormat(AppState.currentQuoteFormat);
                }

                if (!AppState.periodicMode) {
                    // Prices in columns 4, 6 and 16 are stored in hundredths. For example, 1250
                    // becomes 12.50.
                    AppState.entryPrice = EntryMerger.parseNumber(inputSheet.getWritableCell(4, AppState.currentRow).getContents()) / 100.0;
                    AppState.adjustedEntryPrice = EntryMerger.parseNumber(inputSheet.getWritableCell(16, AppState.currentRow).getContents()) / 100.0;
                    AppState.cell = inputSheet.getWritableCell(4, AppState.currentRow);
                    AppState.exitPrice = EntryMerger.parseNumber(inputSheet.getWritableCell(6, AppState.currentRow).getContents()) / 100.0;
                    AppState.cell = inputSheet.getWritableCell(6, AppState.currentRow);
                    AppState.exitReason = inputSheet.getWritableCell(8, AppState.currentRow).getContents();
                    AppState.commission = 0.0;
                    AppState.maxAdverseMove = EntryMerger.parseNumber(inputSheet.getWritableCell(7, AppState.currentRow).getContents());
                    AppState.strategyName = inputSheet.getWritableCell(11, AppState.currentRow).getContents().trim();
                    AppState.entryScore = EntryMerger.parseNumber(inputSheet.getWritableCell(22, AppState.currentRow).getContents());
                    AppState.exitScore = EntryMerger.parseNumber(inputSheet.getWritableCell(23, AppState.currentRow).getContents());
                    AppState.endFlag = EntryMerger.parseNumber(inputSheet.getWritableCell(24, AppState.currentRow).getContents());
                    // An end flag of 1 turns off AppState.active, and this method never sets it
                    // back to true.
                    if (AppState.endFlag == 1.0) {
                        AppState.active = false;
                    }

                    AppState.tradeNote = inputSheet.getWritableCell(25, AppState.currentRow).getContents().trim();
                    AppState.numberCell = new jxl.write.Number(7, AppState.currentRow, AppState.maxAdverseMove);
                    inputSheet.addCell(AppState.numberCell);
                    AppState.cell = inputSheet.getWritableCell(7, AppState.currentRow);
                    AppState.cell.setCellFormat(AppState.negativeFormat);
                    AppState.referencePrice = EntryMerger.parseNumber(inputSheet.getWritableCell(12, AppState.currentRow).getContents());
                    AppState.multiplier = EntryMerger.parseNumber(inputSheet.getWritableCell(13, AppState.currentRow).getContents());
                    // Mode 0, and mode 1 with a 10-character code, use a percentage of price. For
                    // example, a bullish trade entered at 10 and exited at 11 gives 0.10, and a
                    // bearish trade entered at 10 and exited at 8 gives (10 - 8) / 8 = 0.25. All
                    // other cases use the price difference times multiplier / referencePrice.
                    if (AppState.instrumentMode != 0 && (AppState.instrumentMode != 1 || AppState.securityCode.length() != 10)) {
                        if (AppState.trend.compareTo("Haussière") == 0) {
                            AppState.tradeReturn = (AppState.exitPrice - AppState.entryPrice) * AppState.multiplier / AppState.referencePrice;
                        } else {
                            AppState.tradeReturn = (-AppState.exitPrice + AppState.entryPrice) * AppState.multiplier / AppState.referencePrice;
                        }
                    } else if (AppState.trend.compareTo("Haussière") == 0) {
                        AppState.tradeReturn = (AppState.exitPrice - AppState.entryPrice) / AppState.entryPrice;
                        if (AppState.instrumentMode == 1) {
                            AppState.tradeReturn *= AppState.multiplier / AppState.referencePrice;
                        }
                    } else {
                        // The bearish percentage is taken on the exit price, while rawReturn below
                        // always uses the entry price.
                        AppState.tradeReturn = (-AppState.exitPrice + AppState.entryPrice) / AppState.exitPrice;
                    }

                    // The fee is taken off once as a flat fraction of the return. For example,
                    // 0.10 with a feeRate of 0.002 becomes 0.098.
                    AppState.tradeReturn -= AppState.feeRate;
                    // rawReturn carries no fee and no multiplier. Only this value feeds
                    // recordTrade, and only for trades outside the reference strategy.
                    if (AppState.trend.compareTo("Haussière") == 0) {
                        AppState.rawReturn = (AppState.exitPrice - AppState.entryPrice) / AppState.entryPrice;
                    } else {
                        AppState.rawReturn = (-AppState.exitPrice + AppState.entryPrice) / AppState.entryPrice;
                    }

                    // Reference-strategy trades stay out of the trade statistics and out of
                    // nonReferenceTradeCount.
                    if (AppState.referenceStrategy.isEmpty() || !AppState.strategyName.equals(AppState.referenceStrategy)) {
                        this.recordTrade(AppState.rawReturn, AppState.holdingDays);
                        ++AppState.nonReferenceTradeCount;
                    }

                    if (!AppState.referenceStrategy.isEmpty()) {
                        if (AppState.strategyName.equals(AppState.referenceStrategy)) {
                            // A bullish reference trade sets the window from entry to exit. A
                            // bearish one sets it in reverse.
                            if (AppState.trend.equals("Haussière")) {
                                AppState.referenceStart = AppState.entryDate;
                                AppState.referenceEnd = AppState.exitDate;
                            } else {
                                AppState.referenceEnd = AppState.entryDate;
                                AppState.referenceStart = AppState.exitDate;
                            }
                        }

                        // A result of -2 marks an invalid reference window and stops the run with
                        // code 18. Line 522 reads the value again, and it keeps whatever the last
                        // row to reach this line set.
                        AppState.referencePosition = compareToReference(AppState.entryDate, AppState.referenceStart, AppState.referenceEnd);
                        AppState.lastExitReason = AppState.exitReason;
                        if (AppState.referencePosition == -2) {
                            BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Stratégie de référence invalide", "Analyse des trades", 0);
                            AppState.abortProcessing(18, "Erreur backCapital", true);
                            return;
                        }

                        // Trades on the reference code that close on or before this entry date are moved to this row's exit date
                        for (AppState.tradeIndex = 0; AppState.tradeIndex < trades.size(); ++AppState.tradeIndex) {
                            currentTrade = (TradeRecord) trades.get(AppState.tradeIndex);
                            // Dates are compared through formatDate so that an exit on the same
                            // day as the entry, at any time, still counts as "on or before".
                            if (!currentTrade.exitDate.before(AppState.entryDate) && BacktestParamFile.formatDate(currentTrade.exitDate).compareTo(BacktestParamFile.formatDate(AppState.entryDate)) != 0) {
                                break;
                            }

                            if (currentTrade.code.equals(AppState.referenceCode)) {
                                currentTrade.exitDate = AppState.exitDate;
                                trades.set(AppState.tradeIndex, currentTrade);
                            }
                        }

                        // Reference-strategy rows are dropped unless the security is the tracker
                        // and capital is still above availableFunds * (1 - drawdownLimit). For
                        // example, 10000 funds and a limit of 0.2 give a threshold of 8000. After
                        // removeRow, tradeRowCount and currentRow are both decremented, so the
                        // next pass reads the row that moved into this index and the loop bound
                        // shrinks to match.
                        if (AppState.strategyName.equals(AppState.referenceStrategy) && (!AppState.securityName.equals("TRACKER " + AppState.trackerName) || AppState.currentCapital <= availableFunds * (1.0 - AppState.drawdownLimit))) {
                            inputSheet.removeRow(AppState.currentRow);
                            --AppState.tradeRowCount;
                            --AppState.currentRow;
                            ++AppState.removedRowCount;
                            continue;
                        }
                    }
                } else {
                    AppState.periodEntries = EntryMerger.parseNumber(inputSheet.getWritableCell(22, AppState.currentRow).getContents());
                    AppState.periodWinCount = EntryMerger.parseNumber(inputSheet.getWritableCell(27, AppState.currentRow).getContents());
                    AppState.periodLossCount = EntryMerger.parseNumber(inputSheet.getWritableCell(28, AppState.currentRow).getContents());
                    AppState.periodEvenCount = EntryMerger.parseNumber(inputSheet.getWritableCell(29, AppState.currentRow).getContents());
                    AppState.periodStartCapital = AppState.periodCapital = EntryMerger.parseNumber(inputSheet.getWritableCell(26, AppState.currentRow).getContents());
                    AppState.periodNumber = Integer.parseInt(inputSheet.getWritableCell(11, AppState.currentRow).getContents().trim());
                    AppState.periodReturnValue = EntryMerger.parseNumber(inputSheet.getWritableCell(9, AppState.currentRow).getContents());
                    AppState.periodDuration = EntryMerger.parseNumber(inputSheet.getWritableCell(14, AppState.currentRow).getContents());
                    AppState.periodGain = EntryMerger.parseNumber(inputSheet.getWritableCell(25, AppState.currentRow).getContents());
                    AppState.periodDividends = EntryMerger.parseNumber(inputSheet.getWritableCell(30, AppState.currentRow).getContents());
                    AppState.periodFees = EntryMerger.parseNumber(inputSheet.getWritableCell(23, AppState.currentRow).getContents());
                    AppState.periodTaxes = EntryMerger.parseNumber(inputSheet.getWritableCell(24, AppState.currentRow).getContents());
                    if (AppState.periodCapital != 0.0) {
                        // Period return is net of fees and taxes. For example, a gain of 500, fees
                        // of 20, taxes of 30 and capital of 10000 give 0.045. Zero capital yields
                        // 0 so the division is never by zero.
                        AppState.tradeReturn = (AppState.periodGain - AppState.periodFees - AppState.periodTaxes) / AppState.periodCapital;
                    } else {
                        AppState.tradeReturn = 0.0;
                    }

                    if (AppState.periodNumber > AppState.maxPeriodNumber) {
                        AppState.maxPeriodNumber = AppState.periodNumber;
                    }

                    // lastPeriodNumber is updated only after this test, so firstPeriodNumber takes
                    // the number from the row before, not this row's number.
                    if (AppState.firstPeriodNumber == 0) {
                        AppState.firstPeriodNumber = AppState.lastPeriodNumber;
                    }

                    AppState.lastPeriodNumber = AppState.periodNumber;
                }

                if (AppState.isStopped()) {
                    return;
                }

                // Column 9 is overwritten with the computed return. A return of 0 gets the
                // positive format.
                AppState.numberCell = new jxl.write.Number(9, AppState.currentRow, AppState.tradeReturn);
                inputSheet.addCell(AppState.numberCell);
                AppState.cell = inputSheet.getWritableCell(9, AppState.currentRow);
                if (AppState.tradeReturn >= 0.0) {
                    AppState.cell.setCellFormat(AppState.positiveFormat);
                } else {
                    AppState.cell.setCellFormat(AppState.negativeFormat);
                }

                if (AppState.backtestMode || AppState.periodicMode) {
                    ProgressMonitor.setProgress(AppState.progressStep, AppState.progressTotal);
                }

                // The snapshot is copied once, from the first row whose day matches snapshotDate,
                // and only when groupingMode is 0. It is copied before that day's exits are
                // closed, so it still holds trades that end on that day.
                if (detailedTrades == null && AppState.groupingMode == 0 && BacktestParamFile.formatDate(AppState.entryDate).equals(AppState.snapshotDate)) {
                    detailedTrades = new ArrayList(trades);
                }

                // Close the open trades whose exit date is on or before the current entry date
                for (AppState.tradeIndex = 0; AppState.tradeIndex < trades.size(); ++AppState.tradeIndex) {
                    currentTrade = (TradeRecord) trades.get(AppState.tradeIndex);
                    // currentDayKey is set before the break test, so it also holds the key of the
                    // first trade left open.
                    AppState.currentDayKey = BacktestParamFile.toDayKey(currentTrade.exitDate);
                    if (!currentTrade.exitDate.before(AppState.entryDate) && BacktestParamFile.formatDate(currentTrade.exitDate).compareTo(BacktestParamFile.formatDate(AppState.entryDate)) != 0) {
                        break;
                    }

                    this.closeTrade(currentTrade, trades, results, statsRows, tradesSheet, inputSheet, reportSheet, universe);
                    if (AppState.isStopped()) {
                        return;
                    }
                }

                if (!AppState.referenceStrategy.isEmpty() && AppState.strategyName.equals(AppState.referenceStrategy)) {
                    // Positions open only while capital exceeds (initialCapital +
                    // capitalVariation) * (1 - drawdownLimit). For example, 10000 initial, +2000
                    // variation and a 0.1 limit give 10800. The same test runs again after
                    // openPositions, and the tracker row is inserted only if capital is still
                    // above it.
                    if (AppState.currentCapital > (AppState.initialCapital + AppState.capitalVariation) * (1.0 - AppState.drawdownLimit)) {
                        this.openPositions(trades, reportSheet, inputSheet, tradesSheet, universe, results, detailedTrades);
                        if (AppState.currentCapital > (AppState.initialCapital + AppState.capitalVariation) * (1.0 - AppState.drawdownLimit)) {
                            this.insertTrackerRow(inputSheet, "Haussière");
                        }
                    } else {
                        // If capital has reached the drawdown threshold, this row is removed and
                        // the method returns. No later rows are read, the open trades are not
                        // closed, and no report is written.
                        inputSheet.removeRow(AppState.currentRow);
                        --AppState.tradeRowCount;
                        --AppState.currentRow;
                        --AppState.processedTradeCount;
                        return;
                    }
                } else {
                    // entryDayKey is set only for rows outside the reference strategy.
                    AppState.entryDayKey = BacktestParamFile.toDayKey(AppState.entryDate);
                    this.openPositions(trades, reportSheet, inputSheet, tradesSheet, universe, results, detailedTrades);
                }

                if (AppState.periodicMode) {
                    // In periodic mode each row is expected to open exactly one trade, which is
                    // closed at once. Any other count writes only a warning line, and the open
                    // trades are carried into the next row.
                    if (trades.size() == 1) {
                        currentTrade = (TradeRecord) trades.get(0);
                        AppState.currentDayKey = BacktestParamFile.toDayKey(currentTrade.exitDate);
                        this.closeTrade(currentTrade, trades, results, statsRows, tradesSheet, inputSheet, reportSheet, universe);
                        if (AppState.isStopped()) {
                            return;
                        }
                    } else {
                        AppState.label = new Label(0, AppState.logRow++, "Warning.BackTest.supprCapital");
                        AppState.outputSheet.addCell(AppState.label);
                        // logRow was already incremented by logRow++, so logRow - 1 addresses the
                        // label just written.
                        AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.logRow - 1);
                        AppState.cell.setCellFormat(AppState.warningFormat);
                    }
                } else {
                    updateCapital();
                    if (AppState.currentRow < AppState.tradeRowCount - 1) {
                        // Date.equals compares to the millisecond, unlike the day-level formatDate
                        // comparisons used elsewhere in this loop.
                        if (!AppState.entryDate.equals(EntryMerger.parseDate(inputSheet.getWritableCell(3, AppState.currentRow + 1).getContents())) && AppState.referencePosition != 0) {
                            this.insertTrackerRow(inputSheet, "Haussière");
                        }
                    }
                }
            }

            // When no trade is left open after the rows, the current period is closed. Its
            // reference change is measured against the period's start quote.
            if (trades.isEmpty() && AppState.periodTradeCount > 0) {
                ++AppState.periodCount;
                AppState.periodStartText = " " + BacktestParamFile.formatDate(AppState.periodFirstDate);
                AppState.periodEndText = " " + BacktestParamFile.formatDate(AppState.periodLastDate);
                if (AppState.periodicMode && AppState.referenceCode.compareTo("") != 0) {
                    AppState.referenceChange = (AppState.referenceEndQuote - AppState.referenceStartQuote) / AppState.referenceStartQuote;
                }

                SheetFormatter.addPeriod(AppState.chartData);
            }

            // Trades still open after the last row are closed here. A period is closed as soon as
            // the list becomes empty.
            for (AppState.tradeIndex = 0; AppState.tradeIndex < trades.size(); ++AppState.tradeIndex) {
                currentTrade = (TradeRecord) trades.get(AppState.tradeIndex);
                AppState.currentDayKey = BacktestParamFile.toDayKey(((TradeRecord) trades.get(AppState.tradeIndex)).exitDate);
                this.closeTrade(currentTrade, trades, results, statsRows, tradesSheet, inputSheet, reportSheet, universe);
                if (AppState.isStopped()) {
                    return;
                }

                if (trades.isEmpty() && AppState.periodTradeCount > 0) {
                    ++AppState.periodCount;
                    AppState.periodStartText = " " + BacktestParamFile.formatDate(AppState.periodFirstDate);
                    AppState.periodEndText = " " + BacktestParamFile.formatDate(AppState.periodLastDate);
                    if (AppState.periodicMode && AppState.referenceCode.compareTo("") != 0) {
                        AppState.referenceChange = (AppState.referenceEndQuote - AppState.referenceStartQuote) / AppState.referenceStartQuote;
                    }

                    SheetFormatter.addPeriod(AppState.chartData);
                }
            }

            // This limit is tested only after the whole simulation has run. More than 32300 rows
            // stops the run with code 19.
            if (AppState.tradeRowCount > 32300) {
                BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Dépassement du nombre maximal autorisé de trades (32000) : " + AppState.tradeRowCount + "trades\nRéduire le nombre de signaux d'entrée au moyen des paramètres MinEntrée/MaxEntrée.", "Analyse des trades", 0);
                AppState.abortProcessing(19, "Erreur backCapital", true);
                return;
            }

            // Fill the trailing empty cells of the last rows with a dash
            AppState.rowIndex = AppState.tradeRowCount + 4 - 1;

            do {
                AppState.cell = tradesSheet.getWritableCell(29, AppState.rowIndex);
                AppState.cellText = AppState.cell.getContents().trim();
                if (AppState.cellText.compareTo("") == 0) {
                    AppState.label = new Label(29, AppState.rowIndex, "-");
                    tradesSheet.addCell(AppState.label);
                    AppState.cell = tradesSheet.getWritableCell(29, AppState.rowIndex);
                    AppState.cell.setCellFormat(AppState.placeholderFormat);
                }

                --AppState.rowIndex;
            } while (AppState.cellText.compareTo("") == 0 && AppState.rowIndex >= 4);

            AppState.rowIndex = AppState.tradeRowCount + 4 - 1;

            do {
                AppState.cell = tradesSheet.getWritableCell(30, AppState.rowIndex);
                AppState.cellText = AppState.cell.getContents().trim();
                if (AppState.cellText.compareTo("") == 0) {
                    AppState.label = new Label(30, AppState.rowIndex, "-");
                    tradesSheet.addCell(AppState.label);
                    AppState.cell = tradesSheet.getWritableCell(30, AppState.rowIndex);
                    AppState.cell.setCellFormat(AppState.placeholderFormat);
                }

                --AppState.rowIndex;
            } while (AppState.cellText.compareTo("") == 0 && AppState.rowIndex >= 4);

            AppState.rowIndex = AppState.tradeRowCount + 4 - 1;

            do {
                AppState.cell = inputSheet.getWritableCell(21, AppState.rowIndex);
                AppState.cellText = AppState.cell.getContents().trim();
                if (AppState.cellText.compareTo("") == 0) {
                    AppState.label = new Label(21, AppState.rowIndex, "-");
                    inputSheet.addCell(AppState.label);
                    AppState.cell = inputSheet.getWritableCell(21, AppState.rowIndex);
                    AppState.cell.setCellFormat(AppState.placeholderFormat);
                }

                --AppState.rowIndex;
            } while (AppState.cellText.compareTo("") == 0 && AppState.rowIndex >= 4);

            // finalQuote keeps the last quote read, and the map is then released.
            AppState.finishPeriod();
            if (AppState.quotes != null) {
                AppState.finalQuote = AppState.currentQuote;
                AppState.quotes = null;
            }

            // The first and last trade texts and finalCapital are set only when at least one row
            // remains.
            if (AppState.tradeRowCount > 0) {
                AppState.firstTradeText = " " + BacktestParamFile.formatDate(AppState.firstTradeDate);
                AppState.lastTradeText = " " + BacktestParamFile.formatDate(AppState.lastTradeDate);
                AppState.finalCapital = AppState.currentCapital;
            }

            if (AppState.backtestMode) {
                // Removed reference rows are subtracted so that the totals count only trades that
                // were kept.
                AppState.totalTradeCount = AppState.totalTradeCount + AppState.processedTradeCount - AppState.removedRowCount;
                AppState.returnCount = AppState.returnCount + AppState.processedTradeCount - AppState.removedRowCount;
                // A backtest with no closed trade stops with code 20 before any statistic is
                // divided by results.size().
                if (results.isEmpty()) {
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Aucun trade possible avec les paramètres choisis.\nVeuillez vérifier les paramètres du backtest.\n", "Ecriture du fichier d'analyse", 0);
                    AppState.abortProcessing(20, "Erreur backCapital", true);
                    return;
                }

                BackCall.progressMonitor.setMessage("IsoBacktest annuel");
                // In this branch meanReturn and meanReturnDuration are divided by returnCount with
                // no zero guard. A count of 0 gives NaN or infinity. The positive and negative
                // means are guarded.
                AppState.meanReturn /= (double) AppState.returnCount;
                if (AppState.positiveReturnCount > 0) {
                    AppState.meanPositiveReturn /= (double) AppState.positiveReturnCount;
                }

                if (AppState.negativeReturnCount > 0) {
                    AppState.meanNegativeReturn /= (double) AppState.negativeReturnCount;
                }

                if (AppState.returnCount > 0) {
                    AppState.maxReturn = (Double) AppState.periodReturns.get(0);
                    AppState.minReturn = (Double) AppState.periodReturns.get(0);
                }

                // periodReturns must hold at least returnCount values. returnCount was preset to
                // the row count, then adjusted by processedTradeCount and removedRowCount at line
                // 626.
                for (AppState.rowIndex = 0; AppState.rowIndex < AppState.returnCount; ++AppState.rowIndex) {
                    // This is a population standard deviation, divided by N and not N - 1. For
                    // example, returns of 0.1 and -0.1 give a mean of 0, a variance of 0.01 and a
                    // deviation of 0.1. A return of exactly 0 is counted as positive.
                    AppState.returnStdDev += Math.pow((Double) AppState.periodReturns.get(AppState.rowIndex) - AppState.meanReturn, 2.0);
                    if ((Double) AppState.periodReturns.get(AppState.rowIndex) >= 0.0) {
                        AppState.positiveReturnStdDev += Math.pow((Double) AppState.periodReturns.get(AppState.rowIndex) - AppState.meanPositiveReturn, 2.0);
                    } else {
                        AppState.negativeReturnStdDev += Math.pow((Double) AppState.periodReturns.get(AppState.rowIndex) - AppState.meanNegativeReturn, 2.0);
                    }

                    if ((Double) AppState.periodReturns.get(AppState.rowIndex) > AppState.maxReturn) {
                        AppState.maxReturn = (Double) AppState.periodReturns.get(AppState.rowIndex);
                    }

                    if ((Double) AppState.periodReturns.get(AppState.rowIndex) < AppState.minReturn) {
                        AppState.minReturn = (Double) AppState.periodReturns.get(AppState.rowIndex);
                    }
                }

                AppState.meanReturnDuration /= (double) AppState.returnCount;
                if (AppState.positiveReturnCount > 0) {
                    AppState.meanPositiveReturnDuration /= (double) AppState.positiveReturnCount;
                }

                if (AppState.negativeReturnCount > 0) {
                    AppState.meanNegativeReturnDuration /= (double) AppState.negativeReturnCount;
                }

                // Each mean is annualized over its own mean duration. The positive and negative
                // figures stay at 0 when their duration is 0.
                AppState.annualizedReturn = BacktestExporter.annualize(AppState.meanReturn, AppState.meanReturnDuration);
                if (AppState.meanPositiveReturnDuration > 0.0) {
                    AppState.annualizedPositiveReturn = BacktestExporter.annualize(AppState.meanPositiveReturn, AppState.meanPositiveReturnDuration);
                }

                if (AppState.meanNegativeReturnDuration > 0.0) {
                    AppState.annualizedNegativeReturn = BacktestExporter.annualize(AppState.meanNegativeReturn, AppState.meanNegativeReturnDuration);
                }

                AppState.returnStdDev /= (double) AppState.returnCount;
                if (AppState.positiveReturnCount > 0) {
                    AppState.positiveReturnStdDev /= (double) AppState.positiveReturnCount;
                }

                if (AppState.negativeReturnCount > 0) {
                    AppState.negativeReturnStdDev /= (double) AppState.negativeReturnCount;
                }

                AppState.returnStdDev = Math.sqrt(AppState.returnStdDev);
                AppState.positiveReturnStdDev = Math.sqrt(AppState.positiveReturnStdDev);
                AppState.negativeReturnStdDev = Math.sqrt(AppState.negativeReturnStdDev);

                // results cannot be empty here, because the backtest branch returns at line 627
                // when it is. The win and loss sums still divide only when their counts are above
                // 0.
                AppState.meanTradePerformance /= (double) results.size();
                if (AppState.winCount > 0) {
                    AppState.meanWinPerformance /= (double) AppState.winCount;
                }

                if (AppState.lossCount > 0) {
                    AppState.meanLossPerformance /= (double) AppState.lossCount;
                }

                if (results.size() > 0) {
                    AppState.maxTradePerformance = ((TradeResult) results.get(0)).record.performance;
                    AppState.minTradePerformance = ((TradeResult) results.get(0)).record.performance;
                }

                for (AppState.rowIndex = 0; AppState.rowIndex < results.size(); ++AppState.rowIndex) {
                    AppState.tradePerformanceStdDev += Math.pow(((TradeResult) results.get(AppState.rowIndex)).record.performance - AppState.meanTradePerformance, 2.0);
                    AppState.meanTradeDuration += (double) ((TradeResult) results.get(AppState.rowIndex)).record.duration;
                    // A performance of 0 goes to the win bucket, while winCount and lossCount come
                    // from elsewhere. The win and loss means divide by those counts.
                    if (((TradeResult) results.get(AppState.rowIndex)).record.performance >= 0.0) {
                        AppState.winPerformanceStdDev += Math.pow(((TradeResult) results.get(AppState.rowIndex)).record.performance - AppState.meanWinPerformance, 2.0);
                        AppState.meanWinDuration += (double) ((TradeResult) results.get(AppState.rowIndex)).record.duration;
                    } else {
                        AppState.lossPerformanceStdDev += Math.pow(((TradeResult) results.get(AppState.rowIndex)).record.performance - AppState.meanLossPerformance, 2.0);
                        AppState.meanLossDuration += (double) ((TradeResult) results.get(AppState.rowIndex)).record.duration;
                    }

                    if (((TradeResult) results.get(AppState.rowIndex)).record.performance > AppState.maxTradePerformance) {
                        AppState.maxTradePerformance = ((TradeResult) results.get(AppState.rowIndex)).record.performance;
                    }

                    if (((TradeResult) results.get(AppState.rowIndex)).record.performance < AppState.minTradePerformance) {
                        AppState.minTradePerformance = ((TradeResult) results.get(AppState.rowIndex)).record.performance;
                    }
                }

                AppState.meanTradeDuration /= (double) results.size();
                if (AppState.winCount > 0) {
                    AppState.meanWinDuration /= (double) AppState.winCount;
                }

                if (AppState.lossCount > 0) {
                    AppState.meanLossDuration /= (double) AppState.lossCount;
                }

                AppState.annualizedTradePerformance = BacktestExporter.annualize(AppState.meanTradePerformance, AppState.meanTradeDuration);
                if (AppState.meanWinDuration > 0.0) {
                    AppState.annualizedWinPerformance = BacktestExporter.annualize(AppState.meanWinPerformance, AppState.meanWinDuration);
                }

                if (AppState.meanLossDuration > 0.0) {
                    AppState.annualizedLossPerformance = BacktestExporter.annualize(AppState.meanLossPerformance, AppState.meanLossDuration);
                }

                AppState.tradePerformanceStdDev /= (double) results.size();
                if (AppState.winCount > 0) {
                    AppState.winPerformanceStdDev /= (double) AppState.winCount;
                }

                if (AppState.lossCount > 0) {
                    AppState.lossPerformanceStdDev /= (double) AppState.lossCount;
                }

                AppState.tradePerformanceStdDev = Math.sqrt(AppState.tradePerformanceStdDev);
                AppState.winPerformanceStdDev = Math.sqrt(AppState.winPerformanceStdDev);
                AppState.lossPerformanceStdDev = Math.sqrt(AppState.lossPerformanceStdDev);
            }

            IsoResult isoResult = new IsoResult();
            BackIsoReport writer = new BackIsoReport();
            // The report is written before computeStatistics and before the credit check. When the
            // check fails, the sheets already hold the results.
            writer.writeReport(isoResult, inputSheet, tradesSheet, results, statsRows,
                    AppState.strategyLabel, AppState.startLabel, AppState.lastTradeText, AppState.startCapital,
                    AppState.finalCapital, AppState.reportOption, AppState.tradeRowCount, universe);
            if (AppState.isStopped()) {
                return;
            }

            if (AppState.backtestMode || AppState.periodicMode) {
                ProgressMonitor.setProgress(1, 1);
            }

            computeStatistics(statsRows, isoResult);
            if (AppState.backtestMode) {
                BackCall.getResultGrid();
                // When checkCredits fails, the run stops with code 21 and the flag set to false.
                if (!JIhmResulGrid.checkCredits()) {
                    AppState.abortProcessing(21, "Erreur backCapital", false);
                    return;
                }
            }

            if (AppState.backtestMode) {
                AppState.label = new Label(0, AppState.logRow++, "Fin des transactions : capital final = " + EntryMerger.formatNumber(AppState.finalCapital));
                AppState.outputSheet.addCell(AppState.label);
                if (AppState.capitalVariation >= 0.0) {
                    AppState.resultWord = "gain";
                } else {
                    AppState.resultWord = "perte";
                }

                AppState.label = new Label(1, AppState.logRow++, " ");
                AppState.outputSheet.addCell(AppState.label);
                AppState.label = new Label(1, AppState.logRow++, "Bilan des transactions du backtesting");
                AppState.outputSheet.addCell(AppState.label);
                AppState.cell = AppState.outputSheet.getWritableCell(1, AppState.logRow - 1);
                AppState.cell.setCellFormat(AppState.titleFormat);
                AppState.label = new Label(1, AppState.logRow++, " ");
                AppState.outputSheet.addCell(AppState.label);
                // The plural "s" is added only for counts above 1, so 0 and 1 stay singular.
                String iluPlural = AppState.duplicateCount > 1 ? "s" : "";
                BackCall.progressMonitor.setMessage("Titres en doublons : suppression de " + AppState.duplicateCount + " ligne" + iluPlural + " sur " + AppState.totalTradeCount);
                AppState.label = new Label(0, AppState.logRow++, "Titres en doublons : suppression de " + AppState.duplicateCount + " ligne" + iluPlural + " sur " + AppState.totalTradeCount);
                AppState.outputSheet.addCell(AppState.label);
                String portPlural = AppState.outOfPortfolioCount > 1 ? "s" : "";
                BackCall.progressMonitor.setMessage("Titres hors portefeuille : suppression de " + AppState.outOfPortfolioCount + " ligne" + portPlural + " sur " + AppState.totalTradeCount);
                AppState.label = new Label(0, AppState.logRow++, "Titres hors portefeuille : suppression de " + AppState.outOfPortfolioCount + " ligne" + portPlural + " sur " + AppState.totalTradeCount);
                AppState.outputSheet.addCell(AppState.label);
                AppState.label = new Label(0, AppState.logRow++, "Profit = " + EntryMerger.formatNumber(AppState.profitRatio * 100.0) + "% du capital (" + AppState.resultWord + "). Le capital est passé de " + EntryMerger.formatNumber(AppState.startCapital) + " à " + EntryMerger.formatNumber(AppState.finalCapital) + " soit une variation de " + EntryMerger.formatNumber(AppState.capitalVariation) + " en " + AppState.tradeRowCount + " transactions");
                AppState.outputSheet.addCell(AppState.label);
                // Daily sheets are built only when both the count and the path are set. A null
                // result stops the run with code 83, while an IOException is printed and the run
                // goes on.
                if (AppState.dailyBacktestCount > 0) {
                    if (AppState.dailyBacktestPath.compareTo("") != 0) {
                        try {
                            AppState.label = new Label(1, AppState.logRow++, "Backtest quotidien");
                            AppState.outputSheet.addCell(AppState.label);
                            AppState.dailyBacktestResult = BacktestExporter.buildBacktestSheets(results, AppState.outputWorkbook);
                            if (AppState.dailyBacktestResult == null) {
                                AppState.abortProcessing(83, "Erreur backCapital", true);
                                return;
                            }

                            BackCall.progressMonitor.setMessage("Backtest quotidien : ");
                            AppState.label = new Label(1, AppState.logRow++, "IsoBacktest des titres");
                            AppState.outputSheet.addCell(AppState.label);
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    }
                } else {
                    // With no daily backtest, the sheet at index 5 is removed from the output
                    // workbook.
                    AppState.outputWorkbook.removeSheet(5);
                }

                BackCall.lastMessage = formatElapsed();
                AppState.label = new Label(0, AppState.logRow++, " ");
                AppState.outputSheet.addCell(AppState.label);
                AppState.label = new Label(0, AppState.logRow++, "Fin de traitement Ok en " + BackCall.lastMessage);
                AppState.outputSheet.addCell(AppState.label);
                AppState.label = new Label(0, AppState.logRow++, "Mémoire occuppée au max à " + ProgressMonitor.maxMemoryPercent + "%");
                AppState.outputSheet.addCell(AppState.label);
                AppState.label = new Label(0, AppState.logRow++, "Mémoire occuppée en moyenne à " + ProgressMonitor.averageMemoryPercent + "%");
                AppState.outputSheet.addCell(AppState.label);
                AppState.label = new Label(0, AppState.logRow++, " ");
                AppState.outputSheet.addCell(AppState.label);
            } else if (AppState.periodicMode) {
                // Each removeColumn shifts the later columns left, so the order of these calls
                // decides which source columns go. After column 4 is dropped, index 5 holds source
                // column 6, so the three removeColumn(5) calls remove source columns 6, 7 and 8.
                // The thirteen removeColumn(22) calls then remove source columns 26 to 38, and the
                // final removeColumn(6) removes source column 10.
                inputSheet.removeColumn(4);
                inputSheet.removeColumn(5);
                inputSheet.removeColumn(5);
                inputSheet.removeColumn(5);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(6);
                tradesSheet.removeColumn(3);
                tradesSheet.removeColumn(12);
                if (AppState.referenceCode.compareTo("") == 0) {
                    tradesSheet.removeColumn(4);
                }

                int columnNumber = 5;
                CellView view = inputSheet.getColumnView(columnNumber);
                // Column 5 is widened by 30 percent and rounded. For example, a size of 2000
                // becomes 2600.
                int loggedInUserNumber = (int) Math.round(view.getSize() * 1.3);
                view.setSize(loggedInUserNumber);
                inputSheet.setColumnView(columnNumber, view);
            }

            if (AppState.isStopped()) {
                return;
            }

            // statisticsRowCount must be set before SummaryHeader.write.
            AppState.statisticsRowCount = statsRows.size();
            SummaryHeader.write(summarySheet);
            writeStatistics(summarySheet, statsRows);
            // Periodic runs return before lastTradeRowCount is saved.
            if (AppState.periodicMode) {
                SheetFormatter.finishPeriods();
                return;
            }

            AppState.lastTradeRowCount = AppState.tradeRowCount;
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            AppState.abortProcessing(22, exception.getMessage(), false);
        }
    }
}
