package gen.report;

import gen.app.AppState;
import gen.app.TradeRecord;
import gen.back.BackCall;
import gen.back.BackFileOps;
import gen.back.BacktestExporter;
import gen.back.EntryDateComparator;
import gen.back.TradeDateComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TreeMap;

import jxl.CellView;
import jxl.Workbook;
import jxl.format.PageOrientation;
import jxl.write.Label;
import jxl.write.WritableSheet;

/** Fusion des trades de la stratégie avec les cours de cotation. */
public class EntryMerger {
    /**
     * Working state is static and is overwritten by each call.
     */
    private static Object context = null;
    private static String sectionText = "";
    private static String headerText = "";
    private static String footerText = "";
    private static String commentText = "";
    private static String parametersText = "";
    private static String filtersText = "";
    private static String titleText = "";
    private static int rowIndex = 0;
    private static int separatorIndex = 0;
    private static int headerRows = 3;
    private static CellView view = null;
    private static TradeRecord currentQuote = null;
    private static TradeRecord tradeB = null;
    private static String outputLine = "";
    private static File f1 = null;
    private static File f2 = null;
    private static String entreeLabel = "";
    private static String labelSortieStrategie = "";
    private static int groupStart = 0;
    private static boolean firstOfGroup = false;
    private static String tradeWord = "";
    private static WritableSheet writableSheetB = null;
    private static WritableSheet writableSheetA = null;
    private static WritableSheet writableSheetBackup = null;
    private static File backupFileA = null;
    private static String xlsPath = "";
    private static boolean fileLocked = false;
    private static int progressTotal = 0;
    private static int ncpt = 0;
    private static int quoteCount = 0;
    private static int lineCount;
    private static Date updateDate = null;
    private static String updateText = null;
    private static String endText = null;
    private static int rejectCount = 0;
    private static double performance = 0.0;
    private static int columnIndex = 0;
    private static int rowOffset = 0;
    private static int firstRow = 0;
    private static int lastRow = 0;
    private static String statusText = "";
    private static Date startDate;
    private static int rejectedLines = 0;

    /**
     * Merges strategy trades with quote series. Each trade's entry and exit prices and conversion
     * factors are set from the quotes, and trades without quotes are dropped. The strategy file is
     * rewritten, or, in universe export mode, a per-security count workbook is written. Trades are
     * removed from the given list in place, and totalCount tracks the list size.
     */
    public static void updateStrategy(ArrayList trades) {
        AppState.cachedResult = null;
        entreeLabel = AppState.entryTiming == 0 ? "cloture du jour en cours" : "l'ouverture du lendemain";
        labelSortieStrategie = AppState.exitTiming == 0 ? "cloture du jour en cours" : "l'ouverture du lendemain";
        f2 = new File(BackCall.getBackupPath());
        try {
            if (AppState.universeExport) {
                SheetFormatter.initFormats();
                xlsPath = BackCall.getBackupPath() + ".xls";
                backupFileA = new File(xlsPath);
                // Deleting the old workbook fails while another program holds it open. The loop
                // asks the user to close it and retries. Answer 2 leaves with status OK and writes
                // nothing.
                do {
                    if (backupFileA.exists()) {
                        backupFileA.delete();
                    }
                    // Le fichier existe encore s'il est ouvert dans un autre programme
                    fileLocked = backupFileA.exists();
                    if (fileLocked) {
                        AppState.dialogChoice = BacktestExporter.confirm(BackCall.analysisGrid,
                                "Fichier " + backupFileA.getName() + " ouvert ?\nFermez " + backupFileA.getName() + " puis cliquez sur Ok.",
                                "Edition du fichier " + backupFileA.getName(), 2);
                        if (AppState.dialogChoice == 2) {
                            AppState.setStatus("OK");
                            return;
                        }
                    }
                } while (fileLocked);
                AppState.secondaryOutputWorkbook = Workbook.createWorkbook(backupFileA);
                AppState.secondaryOutputWorkbook.createSheet("Trades", 0);
                writableSheetB = AppState.secondaryOutputWorkbook.getSheet("Trades");
                writableSheetB.getSettings().setShowGridLines(false);
                writableSheetB.getSettings().setDefaultColumnWidth(10);
                writableSheetB.getSettings().setOrientation(PageOrientation.LANDSCAPE);
                SheetFormatter.setupSheet(writableSheetB, 1);
                // Data rows start at row 4, below the header rows set up by setupSheet.
                AppState.sheetRow = 4;
                if (IhmFile.getExpectedCount() > 0) {
                    // The text block is decoded as Cp1252 and split at the four-character
                    // separator " \n\n\n" into parameters and filters. If the separator is
                    // missing, indexOf returns -1, substring throws, and the outer catch aborts
                    // the update.
                    sectionText = new String(AppState.fileTextBytes, "Cp1252");
                    separatorIndex = sectionText.indexOf(" \n\n\n");
                    parametersText = sectionText.substring(0, separatorIndex);
                    filtersText = sectionText.substring(separatorIndex + 4, sectionText.length());
                    // sectionText is set to each part just before the matching writer call,
                    // parameters first, then filters.
                    sectionText = parametersText;
                    writeParametersSheet();
                    sectionText = filtersText;
                    writeFiltersSheet();
                }
            }
            if (BackCall.updateEntries) {
                // If the progress monitor refuses to start, the method returns without changing
                // the status.
                if (!BackCall.progressMonitor.start("Maj entr\u00e9es " + BackCall.strategyName)) {
                    return;
                }
            } else if (BackCall.updateExits && !BackCall.progressMonitor.start("Maj sorties " + BackCall.strategyName)) {
                return;
            }
            ProgressMonitor.setProgress(0, 1);
            Collections.sort(trades, new EntryDateComparator());
            // With an empty strategy file, the loop below does not run because rowCursor starts at
            // 1.
            if (AppState.totalCount == 0) {
                BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                        "Fichier de strat\u00e9gie vide : " + BackCall.strategyLabel, "Mise \u00e0 jour des cours", 0);
                AppState.abortProcessing(41, "Erreur genBacktestMap", true);
            } else {
                currentQuote = (TradeRecord) trades.get(0);
                AppState.tradeCode = currentQuote.securityCode;
                AppState.tradeName = currentQuote.securityName;
                AppState.tradeKind = currentQuote.kind;
                groupStart = 0;
            }
            // Cached map holders and last file names are cleared before the pass.
            AppState.mapHolderA = null;
            AppState.mapHolderB = null;
            AppState.lastFileName = "";
            AppState.lastFilePath = "";
            ncpt = 0;
            progressTotal = AppState.totalCount;
            AppState.rowCursor = 1;
            // rowCursor runs from 1 to totalCount inclusive and peeks at the element at rowCursor.
            // A group is the consecutive rows [groupStart, rowCursor) sharing tradeCode. It closes
            // when the peeked code differs or the last row is reached. Only adjacent rows are
            // grouped, so the sort above decides the groups.
            while (AppState.rowCursor <= AppState.totalCount) {
                // Traitement pour chaque ligne du fichier de stratégie
                if (AppState.hasStatusKo()) {
                    return;
                }
                ncpt++;
                firstOfGroup = true;
                // On the last pass there is no next element, so the last trade is reused. This
                // keeps the index in range.
                currentQuote = AppState.rowCursor < AppState.totalCount ? (TradeRecord) trades.get(AppState.rowCursor)
                        : (TradeRecord) trades.get(AppState.rowCursor - 1);
                // Fin d'un groupe de trades sur le même titre
                if (AppState.tradeCode.compareTo(currentQuote.securityCode) != 0 || AppState.rowCursor == AppState.totalCount) {
                    // The denominator is totalCount + 1, so the bar stays below full until the
                    // final setProgress(1, 1).
                    ProgressMonitor.setProgress(ncpt, progressTotal + 1);
                    if (!AppState.universeExport) {
                        AppState.tradeIndex = groupStart;
                        while (AppState.tradeIndex < AppState.rowCursor) {
                            if (firstOfGroup) {
                                firstOfGroup = false;
                                AppState.quoteMap = IhmCotation.getMap(AppState.tradeCode, AppState.tradeKind);
                                // For kind 19, a code rejected by checkDateString is handled as if
                                // no quote file existed. All trades of the group are then removed.
                                if (AppState.tradeKind == 19 && !checkDateString(AppState.tradeCode)) {
                                    AppState.quoteMap = null;
                                }
                                // The message is written only when reportMissing is set. The
                                // removal below happens either way.
                                if (AppState.quoteMap == null && AppState.reportMissing) {
                                    tradeWord = AppState.rowCursor - AppState.tradeIndex > 1 ? " trades " : " trade ";
                                    BackCall.progressMonitor.appendLine("Fichier de cotation inexistant ou au format incorrect sur "
                                            + AppState.tradeName + " (" + AppState.tradeCode + ")");
                                    if (AppState.outputSheet != null) {
                                        AppState.pendingLabel = new Label(0, AppState.labelRow++,
                                                "Fichier de cotation inexistant ou au format incorrect concernant le titre "
                                                        + AppState.tradeName + " (" + AppState.tradeCode + "). Suppression de "
                                                        + (AppState.rowCursor - AppState.tradeIndex) + tradeWord + "de ce titre.");
                                        AppState.outputSheet.addCell(AppState.pendingLabel);
                                        // labelRow was post-incremented when the label was built,
                                        // so the cell just added is at labelRow - 1.
                                        AppState.pendingCell = AppState.outputSheet.getWritableCell(0, AppState.labelRow - 1);
                                        AppState.pendingCell.setCellFormat(AppState.errorFormat);
                                    }
                                }
                            }
                            if (AppState.quoteMap == null) {
                                // Removing the trade shifts later elements left by one.
                                // Decrementing rowCursor and totalCount keeps rowCursor on the
                                // same next-group element, and decrementing tradeIndex cancels the
                                // increment below. Example: with group [2,5) and the trade at
                                // index 2 removed, rowCursor becomes 4 and tradeIndex comes back
                                // to 2.
                                trades.remove(AppState.tradeIndex);
                                AppState.rowCursor--;
                                AppState.totalCount--;
                                AppState.tradeIndex--;
                            } else {
                                TradeRecord trade = (TradeRecord) trades.get(AppState.tradeIndex);
                                tradeB = trade;
                                AppState.rawEntryDate = BacktestParamFile.formatDate(trade.entryDate);
                                AppState.entryDate = parseDate(AppState.rawEntryDate);
                                // Clé en jours : 86 400 000 ms par jour
                                AppState.dayKey = Math.round(AppState.entryDate.getTime() / 8.64E07F);
                                AppState.quoteMain = (Quote) AppState.quoteMap.get(AppState.dayKey);
                                // With no quote on the exact entry day, the previous quoted day is
                                // used. If the entry date is before the first quote, quoteMain
                                // stays null and the trade is removed below.
                                if (AppState.quoteMain == null
                                        && AppState.dayKey > ((Integer) AppState.quoteMap.firstKey()).intValue()
                                        && AppState.quoteMap.lowerKey(AppState.dayKey) != null) {
                                    AppState.dayKey = (Integer) AppState.quoteMap.lowerKey(AppState.dayKey);
                                    AppState.quoteMain = (Quote) AppState.quoteMap.get(AppState.dayKey);
                                }
                                if (trade.kind == 19) {
                                    if (AppState.auxMode1 != 0) {
                                        if (AppState.auxMap1 != null) {
                                            AppState.auxQuote1 = (Quote) AppState.auxMap1.get(AppState.dayKey);
                                        } else {
                                            AppState.auxQuote1 = null;
                                        }
                                    }
                                    if (AppState.auxMode2 != 0) {
                                        if (AppState.auxMap2 != null) {
                                            AppState.auxQuote2 = (Quote) AppState.auxMap2.get(AppState.dayKey);
                                        } else {
                                            AppState.auxQuote2 = null;
                                        }
                                    }
                                }
                                if (trade.kind == 19) {
                                    if (AppState.auxMode3 != 0) {
                                        if (AppState.auxMap3 != null) {
                                            AppState.auxQuote3 = (Quote) AppState.auxMap3.get(AppState.dayKey);
                                        } else {
                                            AppState.auxQuote3 = null;
                                        }
                                    }
                                    if (AppState.auxMode4 != 0) {
                                        if (AppState.auxMap4 != null) {
                                            AppState.auxQuote4 = (Quote) AppState.auxMap4.get(AppState.dayKey);
                                        } else {
                                            AppState.auxQuote4 = null;
                                        }
                                    }
                                }
                                if (AppState.quoteMain != null
                                        && (AppState.auxMode1 == 0 || AppState.auxQuote1 != null)
                                        && (AppState.auxMode2 == 0 || AppState.auxQuote2 != null)
                                        && (AppState.auxMode3 == 0 || AppState.auxQuote3 != null)
                                        && (AppState.auxMode4 == 0 || AppState.auxQuote4 != null)) {
                                    // A next-day quote exists only when dayKey is before the last
                                    // key. On the last quoted day, quoteNext is null and the entry
                                    // falls back to the same-day close with sameDay forced true.
                                    // This keeps the factor code below from reading quoteNext.
                                    if (AppState.dayKey < ((Integer) AppState.quoteMap.lastKey()).intValue()) {
                                        AppState.nextKey = (Integer) AppState.quoteMap.higherKey(AppState.dayKey);
                                        AppState.quoteNext = (Quote) AppState.quoteMap.get(AppState.nextKey);
                                        if (trade.kind == 19) {
                                            if (AppState.auxMode1 != 0
                                                    && (AppState.auxNext1 = (Quote) AppState.auxMap1.get(AppState.nextKey)) == null) {
                                                AppState.auxNext1 = AppState.auxQuote1;
                                            }
                                            if (AppState.auxMode2 != 0
                                                    && (AppState.auxNext2 = (Quote) AppState.auxMap2.get(AppState.nextKey)) == null) {
                                                AppState.auxNext2 = AppState.auxQuote2;
                                            }
                                        }
                                        if (trade.kind == 19) {
                                            if (AppState.auxMode3 != 0
                                                    && (AppState.auxNext3 = (Quote) AppState.auxMap3.get(AppState.nextKey)) == null) {
                                                AppState.auxNext3 = AppState.auxQuote3;
                                            }
                                            if (AppState.auxMode4 != 0
                                                    && (AppState.auxNext4 = (Quote) AppState.auxMap4.get(AppState.nextKey)) == null) {
                                                AppState.auxNext4 = AppState.auxQuote4;
                                            }
                                        }
                                    } else {
                                        AppState.quoteNext = null;
                                        // This chained assignment moves both nextKey and dayKey to
                                        // the last key.
                                        AppState.nextKey = AppState.dayKey = IhmCotation.findLastKey(AppState.quoteMap);
                                        if (trade.kind == 19) {
                                            AppState.auxNext1 = null;
                                            AppState.auxNext2 = null;
                                            AppState.auxNext3 = null;
                                            AppState.auxNext4 = null;
                                        }
                                    }
                                    // Prix d'entrée : clôture du jour ou ouverture du lendemain
                                    if (AppState.quoteNext != null) {
                                        // When isCopyFlag is set, exitTiming rather than
                                        // entryTiming chooses between the same-day close and the
                                        // next-day open for the entry price.
                                        if (BackCall.isCopyFlag()) {
                                            if (AppState.exitTiming == 0) {
                                                trade.entryPrice = AppState.quoteMain.closePrice;
                                                trade.effectiveDate = AppState.quoteMain.quoteDate;
                                            } else {
                                                trade.entryPrice = AppState.quoteNext.openPrice;
                                                trade.effectiveDate = AppState.quoteNext.quoteDate;
                                            }
                                        } else if (AppState.entryTiming == 0) {
                                            trade.entryPrice = AppState.quoteMain.closePrice;
                                            trade.effectiveDate = AppState.quoteMain.quoteDate;
                                        } else {
                                            trade.entryPrice = AppState.quoteNext.openPrice;
                                            trade.effectiveDate = AppState.quoteNext.quoteDate;
                                        }
                                        // sameDay records which price source was used for the
                                        // entry. The factorA and factorC formulas must read the
                                        // same source: close when true, next open when false.
                                        AppState.sameDay = BackCall.isCopyFlag().booleanValue() ? AppState.exitTiming == 0
                                                : AppState.entryTiming == 0;
                                    } else {
                                        trade.entryPrice = AppState.quoteMain.closePrice;
                                        trade.effectiveDate = AppState.quoteMain.quoteDate;
                                        AppState.sameDay = true;
                                    }
                                    trade.quotePrice = AppState.quoteMain.closePrice;
                                    if (trade.kind == 19) {
                                        trade.factorA = 1.0;
                                        if (AppState.primaryConversion == 1) {
                                            // A conversion of 1 multiplies by the price and -1
                                            // divides by it. Otherwise factorA is built from aux1
                                            // then aux2. Example: aux1 mode 1 close 1.1 and aux2
                                            // mode -1 close 2.0 give 1.1 × 0.5 = 0.55. With both
                                            // aux modes 0, factorA stays 1.0.
                                            trade.factorA = AppState.sameDay ? AppState.quoteMain.closePrice : AppState.quoteNext.openPrice;
                                        } else if (AppState.primaryConversion == -1) {
                                            trade.factorA = 1.0 / (AppState.sameDay ? AppState.quoteMain.closePrice : AppState.quoteNext.openPrice);
                                        } else {
                                            if (AppState.auxMode1 == 1) {
                                                trade.factorA = AppState.sameDay ? AppState.auxQuote1.closePrice : AppState.auxNext1.openPrice;
                                            } else if (AppState.auxMode1 == -1) {
                                                trade.factorA = 1.0 / (AppState.sameDay ? AppState.auxQuote1.closePrice : AppState.auxNext1.openPrice);
                                            }
                                            if (AppState.auxMode2 == 1) {
                                                trade.factorA *= AppState.sameDay ? AppState.auxQuote2.closePrice : AppState.auxNext2.openPrice;
                                            } else if (AppState.auxMode2 == -1) {
                                                trade.factorA *= 1.0 / (AppState.sameDay ? AppState.auxQuote2.closePrice : AppState.auxNext2.openPrice);
                                            }
                                        }
                                        trade.factorC = 1.0;
                                        if (AppState.secondaryConversion == 1) {
                                            trade.factorC = AppState.sameDay ? AppState.quoteMain.closePrice : AppState.quoteNext.openPrice;
                                        } else if (AppState.secondaryConversion == -1) {
                                            trade.factorC = 1.0 / (AppState.sameDay ? AppState.quoteMain.closePrice : AppState.quoteNext.openPrice);
                                        } else {
                                            if (AppState.auxMode3 == 1) {
                                                trade.factorC = AppState.sameDay ? AppState.auxQuote3.closePrice : AppState.auxNext3.openPrice;
                                            } else if (AppState.auxMode3 == -1) {
                                                trade.factorC = 1.0 / (AppState.sameDay ? AppState.auxQuote3.closePrice : AppState.auxNext3.openPrice);
                                            }
                                            if (AppState.auxMode4 == 1) {
                                                trade.factorC *= AppState.sameDay ? AppState.auxQuote4.closePrice : AppState.auxNext4.openPrice;
                                            } else if (AppState.auxMode4 == -1) {
                                                trade.factorC *= 1.0 / (AppState.sameDay ? AppState.auxQuote4.closePrice : AppState.auxNext4.openPrice);
                                            }
                                        }
                                        // Prices are rounded to two decimals, so 12.3456 becomes
                                        // 12.35.
                                        trade.entryPrice = Math.round(trade.entryPrice * 100.0) / 100.0;
                                        trade.quotePrice = Math.round(trade.quotePrice * 100.0) / 100.0;
                                    } else {
                                        trade.entryPrice = Math.round(trade.entryPrice * 100.0) / 100.0;
                                        trade.quotePrice = Math.round(trade.quotePrice * 100.0) / 100.0;
                                    }
                                    // Fees are rounded to four decimals, so 0.012345 becomes
                                    // 0.0123.
                                    trade.fees = Math.round(trade.fees * 100.0 * 100.0) / 10000.0;
                                    // Without a settlement date, the trimmed statusText becomes
                                    // the status code and the exit date becomes the settlement
                                    // date.
                                    if (trade.settlementDate == null) {
                                        trade.statusCode = trade.statusText.trim();
                                        trade.settlementDate = trade.exitDate;
                                    }
                                    // Any strategyKind other than 0, 1 or 2 applies no rule.
                                    switch (AppState.strategyKind) {
                                        case 0:
                                            applyFirstRule();
                                            break;
                                        case 1:
                                            applySecondRule();
                                            break;
                                        case 2:
                                            applyThirdRule();
                                            break;
                                        default:
                                            break;
                                    }
                                    // Date de sortie, bornée par la date maximale
                                    if ((AppState.exitDate = parseDate(AppState.rawExitDate = BacktestParamFile.formatDate(trade.exitDate))) != null
                                            && AppState.maxDate != null && AppState.exitDate.after(AppState.maxDate)) {
                                        AppState.exitDate = AppState.maxDate;
                                        AppState.rawExitDate = AppState.maxDateText;
                                    }
                                    AppState.dayKey = Math.round(AppState.exitDate.getTime() / 8.64E07F);
                                    AppState.quoteMain = (Quote) AppState.quoteMap.get(AppState.dayKey);
                                    TreeMap quoteMap = AppState.quoteMap;
                                    // The last quote of the series is always captured. factorD
                                    // uses it whatever the exit date is.
                                    AppState.lastQuote = (Quote) quoteMap.get(IhmCotation.findLastKey(quoteMap));
                                    // When the exit day has no quote, the exit moves to the last
                                    // quoted day rather than the previous one. If that key yields
                                    // nothing, the previous key is tried, then the first key. The
                                    // exit date is then rewritten to match.
                                    if (AppState.quoteMain == null) {
                                        AppState.dayKey = IhmCotation.findLastKey(AppState.quoteMap);
                                        if ((AppState.quoteMain = (Quote) AppState.quoteMap.get(AppState.dayKey)) == null) {
                                            if (AppState.dayKey > ((Integer) AppState.quoteMap.firstKey()).intValue()
                                                    && AppState.quoteMap.lowerKey(AppState.dayKey) != null) {
                                                AppState.dayKey = (Integer) AppState.quoteMap.lowerKey(AppState.dayKey);
                                            } else {
                                                AppState.dayKey = (Integer) AppState.quoteMap.firstKey();
                                            }
                                            AppState.quoteMain = (Quote) AppState.quoteMap.get(AppState.dayKey);
                                        }
                                        // Multiplying the day key by 86,400,000 rebuilds a date at
                                        // midnight UTC of that day. For example, key 19,000 gives
                                        // 1,641,600,000,000 ms.
                                        AppState.rawExitDate = BacktestParamFile.formatDate(AppState.exitDate = new Date(IhmCotation.findLastKey(AppState.quoteMap)
                                                * 86400000L));
                                    }
                                    if (trade.kind == 19) {
                                        if (AppState.auxMode3 != 0) {
                                            if (AppState.auxMap3 != null) {
                                                AppState.auxQuote3 = (Quote) AppState.auxMap3.get(AppState.dayKey);
                                                TreeMap auxMap3 = AppState.auxMap3;
                                                AppState.lastAux3 = (Quote) auxMap3.get(IhmCotation.findLastKey(auxMap3));
                                            } else {
                                                AppState.auxQuote3 = null;
                                                AppState.lastAux3 = null;
                                            }
                                        }
                                        if (AppState.auxMode4 != 0) {
                                            if (AppState.auxMap4 != null) {
                                                AppState.auxQuote4 = (Quote) AppState.auxMap4.get(AppState.dayKey);
                                                TreeMap auxMap4 = AppState.auxMap4;
                                                AppState.lastAux4 = (Quote) auxMap4.get(IhmCotation.findLastKey(auxMap4));
                                            } else {
                                                AppState.auxQuote4 = null;
                                                AppState.lastAux3 = null;
                                            }
                                        }
                                    }
                                    // The trade is kept only when the exit quote and any required
                                    // aux3/aux4 quotes exist. Otherwise it is removed with the
                                    // same index adjustments as above.
                                    if (AppState.quoteMain != null && (AppState.auxMode3 == 0 || AppState.auxQuote3 != null)
                                            && (AppState.auxMode4 == 0 || AppState.auxQuote4 != null)) {
                                        trade.exitPrice = AppState.quoteMain.closePrice;
                                        if (trade.kind == 19) {
                                            trade.factorB = 1.0;
                                            trade.factorD = 1.0;
                                            if (AppState.secondaryConversion == 1) {
                                                trade.factorB = AppState.quoteMain.closePrice;
                                                trade.factorD = AppState.lastQuote.closePrice;
                                            } else if (AppState.secondaryConversion == -1) {
                                                trade.factorB = 1.0 / AppState.quoteMain.closePrice;
                                                trade.factorD = 1.0 / AppState.lastQuote.closePrice;
                                            } else {
                                                if (AppState.auxMode3 == 1) {
                                                    trade.factorB = AppState.auxQuote3.closePrice;
                                                    trade.factorD = AppState.lastAux3.closePrice;
                                                } else if (AppState.auxMode3 == -1) {
                                                    trade.factorB = 1.0 / AppState.auxQuote3.closePrice;
                                                    trade.factorD = 1.0 / AppState.lastAux3.closePrice;
                                                }
                                                if (AppState.auxMode4 == 1) {
                                                    trade.factorB *= AppState.auxQuote4.closePrice;
                                                    trade.factorD *= AppState.lastAux4.closePrice;
                                                } else if (AppState.auxMode4 == -1) {
                                                    trade.factorB *= 1.0 / AppState.auxQuote4.closePrice;
                                                    trade.factorD *= 1.0 / AppState.lastAux4.closePrice;
                                                }
                                            }
                                            trade.exitPrice = Math.round(trade.exitPrice * 100.0) / 100.0;
                                        } else {
                                            trade.exitPrice = Math.round(trade.exitPrice * 100.0) / 100.0;
                                        }
                                    } else {
                                        BackCall.progressMonitor.appendLine("Suppression de trade : "
                                                + AppState.tradeName + " (" + AppState.tradeCode + ") sans cotation au " + AppState.rawExitDate);
                                        if (AppState.outputSheet != null) {
                                            AppState.pendingLabel = new Label(0, AppState.nextLabelRow(),
                                                    "Suppression de trade : "
                                                            + AppState.tradeName + " (" + AppState.tradeCode + ") sans cotation au " + AppState.rawExitDate);
                                            AppState.outputSheet.addCell(AppState.pendingLabel);
                                            AppState.pendingCell = AppState.outputSheet.getWritableCell(0, AppState.labelRow - 1);
                                            AppState.pendingCell.setCellFormat(AppState.errorFormat);
                                        }
                                        trades.remove(AppState.tradeIndex);
                                        AppState.rowCursor--;
                                        AppState.totalCount--;
                                        AppState.tradeIndex--;
                                    }
                                } else {
                                    BackCall.progressMonitor.appendLine("Suppression de trade : "
                                            + AppState.tradeName + " (" + AppState.tradeCode + ") sans cotation au " + AppState.rawEntryDate);
                                    if (AppState.outputSheet != null) {
                                        AppState.pendingLabel = new Label(0, AppState.nextLabelRow(),
                                                "Suppression de trade : "
                                                        + AppState.tradeName + " (" + AppState.tradeCode + ") sans cotation au " + AppState.rawEntryDate);
                                        AppState.outputSheet.addCell(AppState.pendingLabel);
                                        AppState.pendingCell = AppState.outputSheet.getWritableCell(0, AppState.labelRow - 1);
                                        AppState.pendingCell.setCellFormat(AppState.errorFormat);
                                    }
                                    trades.remove(AppState.tradeIndex);
                                    AppState.rowCursor--;
                                    AppState.totalCount--;
                                    AppState.tradeIndex--;
                                }
                            }
                            AppState.tradeIndex++;
                        }
                    } else {
                        // Export de l'univers : une ligne par titre
                        AppState.pendingLabel = new Label(0, AppState.sheetRow, AppState.tradeCode);
                        writableSheetB.addCell(AppState.pendingLabel);
                        AppState.pendingCell = writableSheetB.getWritableCell(0, AppState.sheetRow);
                        AppState.pendingCell.setCellFormat(AppState.textFormat);
                        AppState.pendingLabel = new Label(1, AppState.sheetRow, AppState.tradeName);
                        writableSheetB.addCell(AppState.pendingLabel);
                        AppState.pendingCell = writableSheetB.getWritableCell(1, AppState.sheetRow);
                        AppState.pendingCell.setCellFormat(AppState.textFormat);
                        // The trade count for the security is the size of the closing group,
                        // rowCursor - groupStart.
                        AppState.pendingNumber = new jxl.write.Number(2, AppState.sheetRow, AppState.rowCursor - groupStart);
                        writableSheetB.addCell(AppState.pendingNumber);
                        AppState.pendingCell = writableSheetB.getWritableCell(2, AppState.sheetRow);
                        AppState.pendingCell.setCellFormat(AppState.textFormat);
                        AppState.sheetRow++;
                    }
                    tradeWord = AppState.rowCursor - groupStart > 1 ? " trades " : " trade ";
                    BackCall.progressMonitor.appendLine(AppState.rowCursor + "/" + AppState.totalCount
                            + " : " + AppState.tradeName + " (" + (AppState.rowCursor - groupStart) + tradeWord + AppState.tradeCode + ")");
                    // The next group starts at the element just peeked.
                    groupStart = AppState.rowCursor;
                }
                if (AppState.hasStatusKo()) {
                    return;
                }
                // The tracked code is updated only after the group check, so the next pass
                // compares against the row just peeked.
                AppState.tradeCode = currentQuote.securityCode;
                AppState.tradeName = currentQuote.securityName;
                AppState.tradeKind = currentQuote.kind;
                AppState.rowCursor++;
            }
            if (AppState.hasStatusKo()) {
                return;
            }
            // The universe export writes one row per security and a TOTAL row, then returns
            // without rewriting the strategy file.
            if (AppState.universeExport) {
                AppState.sheetRow++;
                AppState.pendingLabel = new Label(0, AppState.sheetRow, "TOTAL");
                writableSheetB.addCell(AppState.pendingLabel);
                AppState.pendingCell = writableSheetB.getWritableCell(0, AppState.sheetRow);
                AppState.pendingCell.setCellFormat(AppState.textFormat);
                AppState.pendingNumber = new jxl.write.Number(2, AppState.sheetRow, AppState.totalCount);
                writableSheetB.addCell(AppState.pendingNumber);
                AppState.pendingCell = writableSheetB.getWritableCell(2, AppState.sheetRow);
                AppState.pendingCell.setCellFormat(AppState.textFormat);
                ProgressMonitor.setProgress(1, 1);
                AppState.secondaryOutputWorkbook.write();
                AppState.secondaryOutputWorkbook.close();
                BackFileOps.openFile(xlsPath);
                AppState.setStatus("OK");
                return;
            }
            // Trades are re-sorted with the trade-date comparator before writing. The grouping
            // pass used entry-date order.
            Collections.sort(trades, new TradeDateComparator());
            if (!AppState.isRbSet()) {
                // Open mode 2 is used when a leading text block is expected, and mode 1 otherwise.
                if (!IhmFile.openStrategyForWrite(BackCall.getRenamedPath(), IhmFile.getExpectedCount() > 0 ? 2 : 1)) {
                    AppState.abortProcessing(42, "Erreur genBacktestMap", true);
                    return;
                }
                if (IhmFile.getExpectedCount() > 0 && !IhmFile.writeBlock(AppState.fileBytes, true, AppState.fileLength)) {
                    IhmFile.releaseDataFile();
                    AppState.abortProcessing(43, "Erreur genBacktestMap", true);
                    return;
                }
                updateText = BacktestParamFile.formatDate(updateDate = new Date());
                // A ten-space placeholder keeps the header field ten characters wide when a date
                // text is empty.
                updateText = !updateText.isEmpty() ? updateText : "          ";
                endText = !AppState.endDateText.isEmpty() ? AppState.endDateText : "          ";
                outputLine = "Fichier strategie " + AppState.strategyFileName + ": entree sur " + entreeLabel
                        + ", sortie sur " + labelSortieStrategie + ", fin le " + endText + " maj le " + updateText
                        + " " + String.valueOf(AppState.strategyKind)
                        + " " + String.format("%05d", Long.valueOf(Math.round(AppState.entryPerformance * 10000.0)))
                        + " " + String.format("%05d", Long.valueOf(Math.round(AppState.exitPerformance * 10000.0)))
                        + " " + (AppState.currencyFlag == 0 ? "XXX" : "EUR") + " - " + new Date().getTime();
                IhmFile.encodeAndWriteLine(outputLine);
                outputLine = "";
            }
            rejectedLines = 0;
            AppState.rowCursor = 0;
            while (AppState.rowCursor < AppState.totalCount) {
                tradeB = (TradeRecord) trades.get(AppState.rowCursor);
                // For "Haussière" the gain is relative to the entry price; otherwise it is
                // relative to the exit price. Example: entry 10, exit 11 gives 0.10. A short with
                // entry 11 and exit 10 also gives 0.10.
                if (tradeB.direction.compareTo("Haussi\u00e8re") == 0) {
                    tradeB.gainPct = (tradeB.exitPrice - tradeB.entryPrice) / tradeB.entryPrice;
                } else {
                    tradeB.gainPct = (-tradeB.exitPrice + tradeB.entryPrice) / tradeB.exitPrice;
                }
                // When dateMode is nonzero, except mode 1 with a ten-character code, the return is
                // the price difference scaled by factorB / factorA rather than divided by a price.
                if (AppState.dateMode != 0 && (AppState.dateMode != 1 || AppState.tradeCode.length() != 10)) {
                    if (AppState.tradeDirection.compareTo("Haussi\u00e8re") == 0) {
                        AppState.returnRate = (tradeB.exitPrice - tradeB.entryPrice) * tradeB.factorB / tradeB.factorA;
                    } else {
                        AppState.returnRate = (-tradeB.exitPrice + tradeB.entryPrice) * tradeB.factorB / tradeB.factorA;
                    }
                } else if (AppState.tradeDirection.compareTo("Haussi\u00e8re") == 0) {
                    AppState.returnRate = (tradeB.exitPrice - tradeB.entryPrice) / tradeB.entryPrice;
                } else {
                    AppState.returnRate = (-tradeB.exitPrice + tradeB.entryPrice) / tradeB.exitPrice;
                }
                // netGain equals gainPct, so the two percentage columns written below are
                // identical.
                tradeB.netGain = tradeB.gainPct;
                outputLine = "";
                outputLine = outputLine + tradeB.securityCode + '\t';
                outputLine = outputLine + tradeB.securityName + '\t';
                outputLine = outputLine + (tradeB.direction.compareTo("Haussi\u00e8re") == 0 ? "1" : "2") + '\t';
                outputLine = outputLine + BacktestParamFile.formatDate(tradeB.entryDate) + '\t';
                // Les trades sous le prix minimal sont rejetés
                if (tradeB.entryPrice < AppState.minPrice) {
                    rejectedLines++;
                } else {
                    // Decimals are written with a comma separator, so 12.5 becomes "12,5".
                    outputLine = outputLine + String.valueOf(tradeB.entryPrice).replace('.', ',') + '\t';
                    outputLine = outputLine + BacktestParamFile.formatDate(tradeB.exitDate) + '\t';
                    if (tradeB.exitPrice < AppState.minPrice) {
                        rejectedLines++;
                    } else {
                        outputLine = outputLine + String.valueOf(tradeB.exitPrice).replace('.', ',') + '\t';
                        outputLine = outputLine + String.valueOf(BacktestParamFile.parseStatus(tradeB.statusText.trim())) + '\t';
                        outputLine = outputLine + formatPercent(tradeB.netGain * 100.0).replace('.', ',') + '\t';
                        outputLine = outputLine + formatPercent(tradeB.gainPct * 100.0).replace('.', ',') + '\t';
                        outputLine = outputLine + String.valueOf(tradeB.kind) + '\t';
                        // Fees are written with their sign reversed.
                        outputLine = outputLine + formatPercent(-tradeB.fees * 100.0).replace('.', ',') + '\t';
                        outputLine = outputLine + String.valueOf(tradeB.factorA).replace('.', ',') + '\t';
                        outputLine = outputLine + String.valueOf(tradeB.factorB).replace('.', ',') + '\t';
                        outputLine = outputLine + String.valueOf(tradeB.factorC).replace('.', ',') + '\t';
                        outputLine = outputLine + String.valueOf(tradeB.factorD).replace('.', ',') + '\t';
                        outputLine = outputLine + BacktestParamFile.formatDate(tradeB.effectiveDate) + '\t';
                        outputLine = outputLine + BacktestParamFile.formatDate(tradeB.exitDate) + '\t';
                        outputLine = outputLine + String.valueOf(tradeB.quotePrice).replace('.', ',') + '\t';
                        outputLine = outputLine + String.valueOf(BacktestParamFile.parseStatus(tradeB.statusCode)) + '\t';
                        outputLine = outputLine + BacktestParamFile.formatDate(tradeB.settlementDate);
                        // Lines are written only when isRbSet is false, the same condition under
                        // which the file was opened.
                        if (!AppState.isRbSet()) {
                            IhmFile.encodeAndWriteLine(outputLine);
                        }
                    }
                }
                AppState.rowCursor++;
            }
            // The trailing text block goes after the trade lines, mirroring the leading block
            // written at the start.
            if (IhmFile.getExpectedCount() > 0 && !IhmFile.writeBlock(AppState.fileTextBytes, false, AppState.fileLength)) {
                IhmFile.releaseDataFile();
                AppState.abortProcessing(44, "Erreur genBacktestMap", true);
                return;
            }
            IhmFile.releaseDataFile();
            // After rejects are subtracted, a count of zero means no trade survived. The user is
            // told and the update aborts.
            AppState.totalCount = AppState.totalCount - rejectedLines;
            if (AppState.totalCount == 0) {
                String rej = " rejet";
                // The plural is chosen from rejectedTotal, not from the rejected line count.
                rej += AppState.rejectedTotal > 1 ? "s." : ".";
                if (BackCall.isDeleteFlag()) {
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                            "Aucun des trades mis \u00e0 jour : " + AppState.rejectedTotal + rej
                                    + "\nVeuillez mettre \u00e0 jour les cotations.",
                            "Mise \u00e0 jour strat\u00e9gie d'entr\u00e9e " + BackCall.strategyName, 0);
                } else if (BackCall.isCopyFlag()) {
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                            "Aucun des trades mis \u00e0 jour : " + AppState.rejectedTotal + rej
                                    + "\nVeuillez mettre \u00e0 jour les cotations.",
                            "Mise \u00e0 jour strat\u00e9gie de sortie " + BackCall.strategyName, 0);
                }
                AppState.abortProcessing(45, "Erreur genBacktestMap", true);
            }
            f1 = new File(BackCall.getRenamedPath());
        } catch (Exception email0x) {
            email0x.printStackTrace();
            if (!AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                        "Erreur de mise \u00e0 jour sur le fichier de strat\u00e9gie.",
                        "Annulation de la mise \u00e0 jour", 0);
                AppState.abortProcessing(46, "Erreur genBacktestMap", true);
            }
            email0x.printStackTrace();
            return;
        }
        if (AppState.hasStatusKo()) {
            return;
        }
        // The rewritten file at the renamed path is copied byte for byte onto the backup path. The
        // copy happens only when isRbSet is false.
        if (!AppState.isRbSet()) {
            // Copie du fichier de stratégie avec les nouveaux cours
            try {
                AppState.setReadChannel(new FileInputStream(f1).getChannel());
                AppState.setWriteChannel(new FileOutputStream(f2).getChannel());
                AppState.getReadChannel().transferTo(0L, AppState.getReadChannel().size(), AppState.getWriteChannel());
                AppState.getReadChannel().close();
                AppState.setReadChannel((FileChannel) null);
                AppState.getWriteChannel().close();
                AppState.setWriteChannel((FileChannel) null);
            } catch (FileNotFoundException email2) {
                email2.printStackTrace();
                if (!AppState.isRbSet()) {
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                            "Erreur de mise \u00e0 jour sur le fichier de strat\u00e9gie.\nLe fichier de strat\u00e9gie a \u00e9t\u00e9 renomm\u00e9 en : "
                                    + BackCall.getRenamedPath() + ".", "Annulation de la mise \u00e0 jour", 0);
                }
                email2.printStackTrace();
                return;
            } catch (IOException email3) {
                email3.printStackTrace();
                if (!AppState.isRbSet()) {
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                            "Erreur de mise \u00e0 jour sur le fichier de strat\u00e9gie.\nLe fichier de strat\u00e9gie a \u00e9t\u00e9 renomm\u00e9 en : "
                                    + BackCall.getRenamedPath() + ".", "Annulation de la mise \u00e0 jour", 0);
                }
                email3.printStackTrace();
                return;
            }
            AppState.setStatus("OK");
            // removedCount is the difference between rejectedTotal and the final trade count.
            AppState.removedCount = AppState.rejectedTotal - AppState.totalCount;
            if (BackCall.updateEntries) {
                BackCall.progressMonitor.appendLine("Fin de maj des entr\u00e9es " + BackCall.strategyName + ".");
            }
            if (BackCall.updateExits) {
                BackCall.progressMonitor.appendLine("Fin de maj des sorties " + BackCall.strategyName + ".");
            }
            ProgressMonitor.setProgress(1, 1);
        }
        if (AppState.hasStatusKo()) {
            return;
        }
    }

}
