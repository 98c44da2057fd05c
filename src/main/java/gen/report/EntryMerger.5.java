package gen.report;

import gen.app.AppState;
import gen.app.TradeRecord;
import gen.back.BackCall;
import gen.back.Dialogs;
import gen.back.PeriodFiller;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import jxl.write.Label;
import jxl.write.WritableSheet;

public class EntryMerger {
    private static Object context = null;
    private static String inputName = "";
    private static String outputName = "";
    private static String sheetName = "";
    private static String message = "";
    private static File workFile = null;
    private static boolean busy = false;
    private static int mode;
    /**
     * Used as a flag that holds 0.0 or 1.0.
     */
    private static double splitEnabled = 0.0;
    private static double splitOffset = 0.0;
    private static double splitCount = 0.0;
    private static int rowCounter = 0;
    private static double lowerBound = 0.0;
    private static double upperBound = 0.0;
    private static double stepSize = 0.0;
    private static double lastValue = 0.0;

    /**
     * Matches every entry row of the sheet with an exit from the given list of trades,
     * writes the exit into the row or removes the entry when no exit applies.
     */
    private static void applyExitStrategy(WritableSheet sheet, ArrayList list) {
        // consumedIndex only grows during the run. Exits below it are no longer candidates for any
        // row.
        int consumedIndex = 0;
        int size = list.size();
        // Holds the codes whose rows the per-code branch has handled. Rows with these codes are
        // left untouched by the outer loop.
        ArrayList processedCodes = new ArrayList<>();
        // Cleared so that the first removal of any code is logged.
        AppState.lastRemovedCode = "";
        // Holds the previous row's entry date for gap filling. null marks the first row, whose gap
        // starts at historyStart.
        Date previousEntryDate = null;
        try {
            lowerBound = Conversions.lowerBound();
            upperBound = Conversions.upperBound();
            stepSize = Conversions.stepSize();
            // If the progress window does not start, the method returns without touching the sheet
            // and without setting status.
            if (!BackCall.progressWindow.begin("Strat\u00e9gie des sorties ")) {
                return;
            }
            BackCall.progressWindow.setMessage("Strat\u00e9gie des sorties...");
            ProgressWindow.setProgress(0, 1);
            AppState.exitDate = null;
            // Set to one more than the row count, and grows as split rows are inserted.
            AppState.progressTotal = AppState.rowCount + 1;
            AppState.progressIndex = 0;
            AppState.entryDate = null;
            // data rows start below the four header rows
            AppState.currentRow = 4;
            // rowCount is read again on each pass because rows are removed and inserted during the
            // loop.
            while (AppState.currentRow < AppState.rowCount + 4) {
                AppState.progressIndex++;
                ProgressWindow.setProgress(AppState.progressIndex, AppState.progressTotal);
                // Checked before each row and after each split pass. An overflow ends the run with
                // a message and leaves status unchanged.
                if (AppState.isMemoryExceeded()) {
                    Dialogs.showMessage(BackCall.mainWindow,
                            "D\u00e9passement des capacit\u00e9s du syst\u00e8me.\nVeuillez r\u00e9duire le nombre de signaux en entr\u00e9e.",
                            "D\u00e9passement de capacit\u00e9 m\u00e9moire", 0);
                    return;
                }
                String entryCode = (AppState.currentCell = sheet.getWritableCell(0, AppState.currentRow)).getContents().trim();
                String entryName = (AppState.currentCell = sheet.getWritableCell(1, AppState.currentRow)).getContents().trim();
                // Column 15 holds the reference date used for the win ratio; column 3 holds the
                // entry date.
                AppState.referenceDate = parseDate((AppState.currentCell = sheet.getWritableCell(15, AppState.currentRow)).getContents());
                AppState.entryDate = parseDate((AppState.currentCell = sheet.getWritableCell(3, AppState.currentRow)).getContents());
                // Periods are filled only forward. An entry date equal to or before the previous
                // one adds nothing.
                if (AppState.gapFilling > 0.0) {
                    if (previousEntryDate == null) {
                        if (AppState.historyStart.before(AppState.entryDate)) {
                            PeriodFiller.fill(sheet, AppState.historyStart, AppState.entryDate);
                        }
                    } else if (previousEntryDate.before(AppState.entryDate)) {
                        PeriodFiller.fill(sheet, previousEntryDate, AppState.entryDate);
                    }
                    previousEntryDate = AppState.entryDate;
                }
                // Breaking out of this block still runs the row increment at its end.
                processRow: {
                    if (AppState.exitMode != 0) {
                        // drop entries whose win ratio at the reference date is too low
                        if (AppState.minWinRatio > 0.0 && AppState.referenceDate != null) {
                            long time = AppState.referenceDate.getTime();
                            // Counts are looked up by the reference date's millisecond time, and a
                            // missing key counts as 0. With no losses the ratio is 1.0, otherwise
                            // wins / (wins + losses); for example, 3 wins and 2 losses give 0.6.
                            AppState.winCount = AppState.winCountByTime.get(Long.valueOf(time)) == null ? 0
                                    : ((Integer) AppState.winCountByTime.get(Long.valueOf(time))).intValue();
                            AppState.winRatio = (AppState.lossCount = AppState.lossCountByTime.get(Long.valueOf(time)) == null ? 0
                                    : ((Integer) AppState.lossCountByTime.get(Long.valueOf(time))).intValue()) == 0 ? 1.0
                                    : (double) AppState.winCount / (AppState.winCount + AppState.lossCount);
                            // An entry with no recorded win is never removed here, whatever its
                            // losses.
                            if (AppState.winCount > 0 && AppState.winRatio < AppState.minWinRatio) {
                                sheet.removeRow(AppState.currentRow);
                                AppState.rowCount--;
                                AppState.rejectedEntries++;
                                // removeRow shifts the next row up into currentRow. Stepping back
                                // lets the increment at the end of the outer loop land on that row
                                // instead of skipping it.
                                AppState.currentRow--;
                                break processRow;
                            }
                        }
                        AppState.entryPrice = parseAmount((AppState.currentCell = sheet.getWritableCell(4, AppState.currentRow)).getContents());
                        AppState.entryLabel = (AppState.currentCell = sheet.getWritableCell(2, AppState.currentRow)).getContents().trim();
                        AppState.sheetExitDate = parseDate((AppState.currentCell = sheet.getWritableCell(5, AppState.currentRow)).getContents());
                        AppState.market = (AppState.currentCell = sheet.getWritableCell(11, AppState.currentRow)).getContents().trim();
                        // exitIndex restarts from consumedIndex for every row. Exits passed over
                        // by the date loop below also advance consumedIndex, so no later row is
                        // offered them, whatever its code.
                        AppState.exitIndex = consumedIndex;
                        AppState.scanIndex = 0;
                        int processedCount = processedCodes.size();
                        // Linear search. A hit means this code was already handled, and the row is
                        // skipped.
                        while (AppState.scanIndex < processedCount) {
                            AppState.code = (String) processedCodes.get(AppState.scanIndex);
                            if (entryCode.compareTo(AppState.code) == 0) {
                                break;
                            }
                            AppState.scanIndex++;
                        }
                        if (AppState.scanIndex >= processedCount) {
                            // Splitting applies only in modes 1 and 3. In mode 1 it is switched
                            // off once the exit list runs out.
                            splitEnabled = AppState.exitMode != 1 && AppState.exitMode != 3 ? 0.0 : 1.0;
                            splitCount = 0.0;
                            do {
                                int atEnd = 0;
                                // On a repeat pass the next exit is tried. When none is left,
                                // atEnd marks the row instead of moving exitIndex past the list.
                                if (splitCount > 0.0) {
                                    if (AppState.exitIndex < size - 1) {
                                        AppState.exitIndex++;
                                    } else {
                                        atEnd = 1;
                                    }
                                }
                                // An empty exit list gets in only in mode 3. exitIndex 0 is not
                                // below size 0 and consumedIndex 0 equals size 0, so every
                                // remaining row goes to the last-quote branch below.
                                if (AppState.exitIndex < size || size == 0 && AppState.exitMode == 3) {
                                    AppState.exitDate = null;
                                    AppState.exitAmount = 0.0;
                                    AppState.exitMarket = null;
                                    if (size > 0) {
                                        AppState.exitDate = ((TradeRecord) list.get(AppState.exitIndex)).exitDate;
                                        // skip exits that are not strictly after the entry
                                        while (!AppState.exitDate.after(AppState.entryDate)
                                                || Conversions.formatDate(AppState.exitDate).compareTo(Conversions.formatDate(AppState.entryDate)) == 0) {
                                            AppState.exitIndex++;
                                            // Each skipped exit also advances consumedIndex. When
                                            // it reaches size every exit is used up, and in mode 1
                                            // splitting stops.
                                            if (++consumedIndex == size) {
                                                if (AppState.exitMode == 1) {
                                                    splitEnabled = 0.0;
                                                }
                                                break;
                                            }
                                            AppState.exitDate = ((TradeRecord) list.get(AppState.exitIndex)).exitDate;
                                            // Skipping stops at the first exit after historyEnd or
                                            // on its formatted day, and that exit stays the
                                            // candidate.
                                            if (AppState.historyEnd != null && (AppState.exitDate.after(AppState.historyEnd)
                                                    || Conversions.formatDate(AppState.exitDate).compareTo(AppState.historyEndText) == 0)) {
                                                break;
                                            }
                                        }
                                        if (consumedIndex < size) {
                                            AppState.code = ((TradeRecord) list.get(AppState.exitIndex)).code;
                                            int noMatch;
                                            do {
                                                // A matching exit has the entry's code, a label
                                                // different from the entry's label, and the entry's
                                                // market unless ignoreMarket is non-zero. Reaching
                                                // the end of the list leaves exitIndex equal to
                                                // size, which selects the per-code branch below.
                                                if ((noMatch = AppState.code.compareTo(entryCode) == 0
                                                        && AppState.entryLabel.compareTo(((TradeRecord) list.get(AppState.exitIndex)).label)
                                                        != 0
                                                        && (AppState.market.compareTo(((TradeRecord) list.get(AppState.exitIndex)).market)
                                                        == 0 || AppState.ignoreMarket != 0) ? 0 : 1) == 0) {
                                                    break;
                                                }
                                                if (++AppState.exitIndex == size) {
                                                    if (AppState.exitMode == 1) {
                                                        splitEnabled = 0.0;
                                                    }
                                                    break;
                                                }
                                                AppState.code = ((TradeRecord) list.get(AppState.exitIndex)).code;
                                            } while (noMatch != 0);
                                        }
                                    }
                                    // atEnd was set when a repeat pass found no further exit.
                                    // Forcing exitIndex to size sends the row to the per-code
                                    // branch instead of reusing the last exit.
                                    if (atEnd != 0) {
                                        AppState.exitIndex = size;
                                    }
                                    if (AppState.exitIndex < size) {
                                        AppState.exitDate = ((TradeRecord) list.get(AppState.exitIndex)).exitDate;
                                        AppState.exitAmount = ((TradeRecord) list.get(AppState.exitIndex)).amount;
                                        AppState.exitMarket = ((TradeRecord) list.get(AppState.exitIndex)).market;
                                        splitOffset = 0.0;
                                        // Modes 1 and 3 always take the matched exit. Mode 2 takes
                                        // it only if it falls before the exit date in column 5 or
                                        // on the history end day; a later exit goes to the
                                        // direction check instead.
                                        if (AppState.exitMode == 2 && (AppState.exitDate.before(AppState.sheetExitDate)
                                                || Conversions.formatDate(AppState.exitDate).compareTo(AppState.historyEndText) == 0) || AppState.exitMode == 1
                                                || AppState.exitMode == 3) {
                                            AppState.exitPrice = ((TradeRecord) list.get(AppState.exitIndex)).price;
                                            // The leading spaces are part of the tag. "S" marks an
                                            // exit taken from the list; "C" below marks an exit
                                            // price carried over from the previous row of the same
                                            // code.
                                            AppState.exitTag = "    S";
                                            writeExit(AppState.currentRow, sheet);
                                        } else if (AppState.exitMode == 2) {
                                            int direction = Conversions.parseDirection((AppState.currentCell = sheet.getWritableCell(8, AppState.currentRow))
                                                    .getContents().trim());
                                            // allowedDirection 3 accepts every direction. Any
                                            // other value removes rows whose column 8 direction
                                            // differs from it.
                                            if (AppState.allowedDirection != 3 && AppState.allowedDirection != direction) {
                                                if (AppState.logRemovals) {
                                                    // Only the first of consecutive removals for one
                                                    // code is logged. lastRemovedCode is updated on
                                                    // every logged-mode removal, so a run of rows with
                                                    // one code yields one message.
                                                    if (AppState.code.compareTo(AppState.lastRemovedCode) != 0) {
                                                        BackCall.progressWindow.setMessage(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : strat\u00e9gie de sortie inexistante pour ")
                                                                .append(AppState.securityName).append(" (").append(AppState.code)
                                                                .append(")").toString());
                                                        if (AppState.logSheet != null) {
                                                            AppState.logLabel = new Label(0, AppState.logRow++,
                                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : strat\u00e9gie de sortie inexistante concernant le titre ")
                                                                    .append(entryName).append(" (entr\u00e9e le ")
                                                                    .append(Conversions.formatDate(AppState.entryDate)).append(" et sortie le ")
                                                                    .append(Conversions.formatDate(AppState.sheetExitDate)).append(")").toString());
                                                            AppState.logSheet.addCell(AppState.logLabel);
                                                        }
                                                    }
                                                    AppState.lastRemovedCode = AppState.code;
                                                }
                                                sheet.removeRow(AppState.currentRow);
                                                AppState.rowCount--;
                                                AppState.rejectedExits++;
                                                AppState.currentRow--;
                                            }
                                            // Inside the do-while this continue jumps straight to
                                            // the loop condition. The split-row insertion and the
                                            // memory check below are skipped for a mode 2 exit
                                            // that falls after the sheet's own exit date. The row
                                            // has then either been kept unchanged or removed.
                                            continue;
                                        }
                                    } else if (consumedIndex == size) {
                                        // every exit is consumed: handle the remaining rows of the sheet
                                        AppState.scanIndex = AppState.currentRow;
                                        String previousCode = "";
                                        double previousPrice = 0.0;
                                        AppState.exitDate = null;
                                        while (AppState.scanIndex < AppState.rowCount + 4) {
                                            // Progress here counts sheet rows from 0 rather than
                                            // using the outer row counter.
                                            ProgressWindow.setProgress(AppState.scanIndex - 4, AppState.progressTotal);
                                            if (AppState.isAborted()) {
                                                AppState.reportError(40, "Erreur convertSheet", true);
                                                break;
                                            }
                                            AppState.code = (AppState.currentCell = sheet.getWritableCell(0, AppState.scanIndex))
                                                    .getContents().trim();
                                            AppState.securityName = (AppState.currentCell = sheet.getWritableCell(1, AppState.scanIndex))
                                                    .getContents().trim();
                                            AppState.entryDate = parseDate((AppState.currentCell = sheet.getWritableCell(3, AppState.scanIndex))
                                                    .getContents());
                                            AppState.sheetExitDate = parseDate((AppState.currentCell = sheet.getWritableCell(5, AppState.scanIndex))
                                                    .getContents());
                                            AppState.entryLabel = (AppState.currentCell = sheet.getWritableCell(2, AppState.scanIndex))
                                                    .getContents();
                                            AppState.entryPrice = parseAmount((AppState.currentCell = sheet.getWritableCell(4, AppState.scanIndex))
                                                    .getContents());
                                            int direction = Conversions.parseDirection((AppState.currentCell = sheet.getWritableCell(8, AppState.scanIndex))
                                                    .getContents().trim());
                                            // Column 10 must hold an integer. Anything else throws
                                            // NumberFormatException, which ends the whole pass
                                            // through the catch at the bottom.
                                            AppState.tradeFlag = (byte) Integer.parseInt((AppState.currentCell = sheet.getWritableCell(10,
                                                    AppState.scanIndex)).getContents());
                                            if (AppState.code.compareTo(previousCode) != 0) {
                                                if (AppState.exitMode == 3) {
                                                    BackCall.progressWindow.setMessage(new StringBuilder("Sortie sur dernier cours : ")
                                                            .append(AppState.securityName).append(" (").append(AppState.code)
                                                            .append(")").toString());
                                                    AppState.exitDate = AppState.lastQuoteDate;
                                                    // When exitAtLastQuote returns false, scanIndex is
                                                    // not advanced. The same index is read again with
                                                    // previousCode and previousPrice cleared.
                                                    if (exitAtLastQuote(AppState.scanIndex, sheet)) {
                                                        AppState.scanIndex++;
                                                        // previousCode is set only here, after a successful
                                                        // last-quote exit. So the carry-over branch further
                                                        // down is reached only in mode 3, for later rows of
                                                        // the same code. Kept or removed rows leave
                                                        // previousCode unchanged, so each of them goes
                                                        // through the code-change branch again.
                                                        previousCode = AppState.code;
                                                        previousPrice = AppState.exitPrice;
                                                        continue;
                                                    }
                                                    int scanIndex = AppState.scanIndex;
                                                    int currentRow = AppState.currentRow;
                                                    previousCode = "";
                                                    previousPrice = 0.0;
                                                    continue;
                                                }
                                                // A row is kept in any mode other than 1 and 2, and
                                                // in mode 2 when its direction passes the filter.
                                                // Mode 1 removes every remaining row, since no exit
                                                // is left for it.
                                                if (AppState.exitMode != 1
                                                        && (AppState.exitMode != 2 || AppState.allowedDirection == 3 || AppState.allowedDirection == direction)) {
                                                    AppState.scanIndex++;
                                                    continue;
                                                }
                                                if (AppState.logRemovals) {
                                                    BackCall.progressWindow.setMessage(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : strat\u00e9gie de sortie inexistante pour ")
                                                            .append(AppState.securityName).append(" (").append(AppState.code)
                                                            .append(")").toString());
                                                    if (AppState.logSheet != null) {
                                                        AppState.logLabel = new Label(0, AppState.logRow++,
                                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : strat\u00e9gie de sortie inexistante concernant le titre ")
                                                                .append(AppState.securityName).append(" (entr\u00e9e le ")
                                                                .append(Conversions.formatDate(AppState.entryDate)).append(" et sortie le ")
                                                                .append(Conversions.formatDate(AppState.sheetExitDate)).append(")").toString());
                                                        AppState.logSheet.addCell(AppState.logLabel);
                                                    }
                                                }
                                                // There is no advance after removeRow, because the
                                                // following row has moved up to scanIndex.
                                                sheet.removeRow(AppState.scanIndex);
                                                AppState.rowCount--;
                                                if (AppState.exitMode == 1) {
                                                    AppState.rejectedEntries++;
                                                    continue;
                                                }
                                                AppState.rejectedExits++;
                                                continue;
                                            }
                                            // A further row of the same code reuses the previous
                                            // row's exit price, but only when that price is
                                            // non-zero and an exit date was set. Otherwise a
                                            // warning line is logged and the row is left as it is.
                                            if (previousPrice != 0.0 && AppState.exitDate != null) {
                                                AppState.exitPrice = previousPrice;
                                                AppState.exitTag = "    C";
                                                if (writeExit(AppState.scanIndex, sheet)) {
                                                    AppState.scanIndex++;
                                                    continue;
                                                }
                                                if (AppState.scanIndex == AppState.currentRow) {}
                                                continue;
                                            }
                                            // This writes to logSheet without the null check used
                                            // for removal messages. logSheet is therefore expected
                                            // to be set whenever this point is reached.
                                            AppState.logLabel = new Label(0, AppState.logRow++,
                                                    "Warning.IhmConvert.convertSheet");
                                            AppState.logSheet.addCell(AppState.logLabel);
                                            (AppState.currentCell = AppState.logSheet.getWritableCell(0, AppState.logRow - 1))
                                                    .setCellFormat(AppState.warningFormat);
                                            AppState.scanIndex++;
                                        }
                                        // The loop above has handled every remaining row, so
                                        // currentRow is moved to the last data row. The increment
                                        // at the end of the outer loop then ends it, and this
                                        // holds after an abort too.
                                        AppState.currentRow = AppState.rowCount + 4 - 1;
                                    } else if (AppState.exitIndex == size) {
                                        // no exit left for this code: handle its remaining rows
                                        AppState.scanIndex = AppState.currentRow;
                                        // Set when the row at currentRow itself is removed.
                                        // currentRow is then stepped back once after the loop, so
                                        // the outer increment does not skip the row that moved up.
                                        int currentRowRemoved = 0;
                                        String previousCode = "";
                                        double previousPrice = 0.0;
                                        AppState.exitDate = null;
                                        while (AppState.scanIndex < AppState.rowCount + 4) {
                                            // An abort stops the scan, and the rows already
                                            // handled keep their exits.
                                            if (AppState.isAborted()) {
                                                AppState.reportError(41, "Erreur convertSheet", true);
                                                break;
                                            }
                                            AppState.code = (AppState.currentCell = sheet.getWritableCell(0, AppState.scanIndex))
                                                    .getContents().trim();
                                            // Only rows with the current entry's code are handled
                                            // here. Rows of other codes are passed over and stay
                                            // for the outer loop.
                                            if (entryCode.compareTo(AppState.code) != 0) {
                                                AppState.scanIndex++;
                                                continue;
                                            }
                                            AppState.securityName = (AppState.currentCell = sheet.getWritableCell(1, AppState.scanIndex))
                                                    .getContents().trim();
                                            AppState.entryDate = parseDate((AppState.currentCell = sheet.getWritableCell(3, AppState.scanIndex))
                                                    .getContents());
                                            AppState.sheetExitDate = parseDate((AppState.currentCell = sheet.getWritableCell(5, AppState.scanIndex))
                                                    .getContents());
                                            AppState.entryLabel = (AppState.currentCell = sheet.getWritableCell(2, AppState.scanIndex))
                                                    .getContents();
                                            AppState.entryPrice = parseAmount((AppState.currentCell = sheet.getWritableCell(4, AppState.scanIndex))
                                                    .getContents());
                                            int direction = Conversions.parseDirection((AppState.currentCell = sheet.getWritableCell(8, AppState.scanIndex))
                                                    .getContents().trim());
                                            AppState.tradeFlag = (byte) Integer.parseInt((AppState.currentCell = sheet.getWritableCell(10,
                                                    AppState.scanIndex)).getContents());
                                            if (AppState.code.compareTo(previousCode) != 0) {
                                                if (AppState.exitMode != 3) {
                                                    if (AppState.exitMode != 1 && (AppState.exitMode != 2 || AppState.allowedDirection == 3
                                                            || AppState.allowedDirection == direction)) {
                                                        AppState.scanIndex++;
                                                        continue;
                                                    }
                                                    if (AppState.logRemovals) {
                                                        if (AppState.code.compareTo(AppState.lastRemovedCode) != 0) {
                                                            BackCall.progressWindow.setMessage(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : strat\u00e9gie de sortie inexistante pour ")
                                                                    .append(AppState.securityName).append(" (")
                                                                    .append(AppState.code).append(")").toString());
                                                            if (AppState.logSheet != null) {
                                                                AppState.logLabel = new Label(0, AppState.logRow++,
                                                                        new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : strat\u00e9gie de sortie inexistante concernant le titre ")
                                                                        .append(entryName).append(" (entr\u00e9e le ")
                                                                        .append(Conversions.formatDate(AppState.entryDate))
                                                                        .append(" et sortie le ")
                                                                        .append(Conversions.formatDate(AppState.sheetExitDate)).append(")")
                                                                        .toString());
                                                                AppState.logSheet.addCell(AppState.logLabel);
                                                            }
                                                        }
                                                        AppState.lastRemovedCode = AppState.code;
                                                    }
                                                    sheet.removeRow(AppState.scanIndex);
                                                    AppState.rowCount--;
                                                    if (AppState.exitMode == 1) {
                                                        AppState.rejectedEntries++;
                                                    } else {
                                                        AppState.rejectedExits++;
                                                    }
                                                    if (AppState.scanIndex == AppState.currentRow) {
                                                        currentRowRemoved = 1;
                                                    }
                                                    continue;
                                                }
                                                BackCall.progressWindow.setMessage(new StringBuilder("Sortie sur dernier cours : ")
                                                        .append(AppState.securityName).append(" (").append(AppState.code)
                                                        .append(")").toString());
                                                AppState.exitDate = AppState.lastQuoteDate;
                                                if (!exitAtLastQuote(AppState.scanIndex, sheet)) {
                                                    if (AppState.scanIndex == AppState.currentRow) {
                                                        currentRowRemoved = 1;
                                                    }
                                                    previousCode = "";
                                                    previousPrice = 0.0;
                                                    continue;
                                                }
                                                AppState.scanIndex++;
                                                previousCode = AppState.code;
                                                previousPrice = AppState.exitPrice;
                                                // With splitCount above 1, only one row of this code
                                                // is exited here and the loop stops. Otherwise
                                                // scanning continues over the rest of the sheet.
                                                if (!(splitCount > 1.0)) {
                                                    continue;
                                                }
                                            } else {
                                                if (previousPrice == 0.0 || AppState.exitDate == null) {
                                                    AppState.logLabel = new Label(0, AppState.logRow++,
                                                            "Warning.IhmConvert.convertSheet");
                                                    AppState.logSheet.addCell(AppState.logLabel);
                                                    (AppState.currentCell = AppState.logSheet.getWritableCell(0, AppState.logRow - 1))
                                                            .setCellFormat(AppState.warningFormat);
                                                    AppState.scanIndex++;
                                                    continue;
                                                }
                                                AppState.exitPrice = previousPrice;
                                                AppState.exitTag = "    C";
                                                if (!writeExit(AppState.scanIndex, sheet)) {
                                                    if (AppState.scanIndex == AppState.currentRow) {
                                                        currentRowRemoved = 1;
                                                    }
                                                    continue;
                                                }
                                                AppState.scanIndex++;
                                                if (!(splitCount > 1.0)) {
                                                    continue;
                                                }
                                            }
                                            break;
                                        }
                                        if (currentRowRemoved != 0) {
                                            AppState.currentRow--;
                                        }
                                        // Recording the code makes later outer rows with it skip
                                        // the whole exit search, because its rows were handled
                                        // here.
                                        if (splitCount <= 1.0) {
                                            processedCodes.add(entryCode);
                                        }
                                        // A warning line is logged whenever a split pass ends in
                                        // this branch.
                                        if (splitEnabled != 0.0 && splitCount > 0.0) {
                                            AppState.logLabel = new Label(0, AppState.logRow++,
                                                    "Warning.IhmConvert.convertSheet");
                                            AppState.logSheet.addCell(AppState.logLabel);
                                            (AppState.currentCell = AppState.logSheet.getWritableCell(0, AppState.logRow - 1))
                                                    .setCellFormat(AppState.warningFormat);
                                        }
                                    } else {
                                        // Reached only when exitIndex is past size while
                                        // consumedIndex is still below it. Nothing is written to
                                        // the row, only a warning line.
                                        AppState.logLabel = new Label(0, AppState.logRow++, "Warning.IhmConvert.convertSheet");
                                        AppState.logSheet.addCell(AppState.logLabel);
                                        (AppState.currentCell = AppState.logSheet.getWritableCell(0, AppState.logRow - 1))
                                                .setCellFormat(AppState.warningFormat);
                                    }
                                }
                                // a split exit duplicates the current row below it
                                if (splitEnabled > 0.0 && splitCount > 0.0) {
                                    sheet.insertRow(AppState.currentRow + 1);
                                    // Columns 4, 6 and 16 must parse as doubles and column 10 as
                                    // an integer, or the copy throws and the pass ends in the
                                    // catch below. The copy takes columns 0 to 16 of the current
                                    // row plus the fixed values 1.0, 1.0, 1.0 and "-".
                                    fillTradeRow(sheet, AppState.currentRow + 1, sheet.getWritableCell(0, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(1, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(2, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(3, AppState.currentRow).getContents(),
                                            Double.parseDouble(sheet.getWritableCell(4, AppState.currentRow).getContents()),
                                            sheet.getWritableCell(5, AppState.currentRow).getContents(),
                                            Double.parseDouble(sheet.getWritableCell(6, AppState.currentRow).getContents()),
                                            sheet.getWritableCell(7, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(8, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(9, AppState.currentRow).getContents(),
                                            Integer.parseInt(sheet.getWritableCell(10, AppState.currentRow).getContents()),
                                            sheet.getWritableCell(11, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(12, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(13, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(14, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(15, AppState.currentRow).getContents(),
                                            Double.parseDouble(sheet.getWritableCell(16, AppState.currentRow).getContents()),
                                            1.0, 1.0, 1.0, "-");
                                    // The copy at currentRow + 1 becomes the current row, so the
                                    // next do-while pass takes the next exit for it. rowCount and
                                    // progressTotal grow with the sheet.
                                    AppState.currentRow++;
                                    AppState.rowCount++;
                                    AppState.addedRowCount++;
                                    AppState.progressTotal++;
                                }
                                if (AppState.isMemoryExceeded()) {
                                    Dialogs.showMessage(BackCall.mainWindow,
                                            "D\u00e9passement des capacit\u00e9s du syst\u00e8me.\nVeuillez r\u00e9duire le nombre de signaux en entr\u00e9e.",
                                            "D\u00e9passement de capacit\u00e9 m\u00e9moire", 0);
                                    return;
                                }
                            } while (splitEnabled > 0.0 && splitCount > 0.0);
                        }
                    } else {
                        int direction = Conversions.parseDirection((AppState.currentCell = sheet.getWritableCell(8, AppState.currentRow)).getContents().trim());
                        if (AppState.exitMode == 2 && AppState.allowedDirection != 3 && AppState.allowedDirection != direction) {
                            if (AppState.logRemovals) {
                                if (AppState.code.compareTo(AppState.lastRemovedCode) != 0) {
                                    BackCall.progressWindow.setMessage(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : strat\u00e9gie de sortie inexistante pour ")
                                            .append(AppState.securityName).append(" (").append(AppState.code).append(")")
                                            .toString());
                                    if (AppState.logSheet != null) {
                                        AppState.logLabel = new Label(0, AppState.logRow++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : strat\u00e9gie de sortie inexistante concernant le titre ")
                                                .append(entryName).append(" (entr\u00e9e le ").append(Conversions.formatDate(AppState.entryDate))
                                                .append(" et sortie le ").append(Conversions.formatDate(AppState.sheetExitDate)).append(")")
                                                .toString());
                                        AppState.logSheet.addCell(AppState.logLabel);
                                    }
                                }
                                AppState.lastRemovedCode = AppState.code;
                            }
                            sheet.removeRow(AppState.currentRow);
                            AppState.rowCount--;
                            AppState.rejectedExits++;
                            AppState.currentRow--;
                        }
                    }
                }
                // After a removal, the step back above makes this land on the row that moved up.
                AppState.currentRow++;
            }
            // The final fill starts from the last entry date read, which may come from the tail
            // scans, and runs to historyEnd.
            ProgressWindow.setProgress(99, 100);
            if (AppState.gapFilling > 0.0) {
                PeriodFiller.fill(sheet, AppState.entryDate, AppState.historyEnd);
            }
            // status becomes "OK" only when the whole sheet was processed. Every early return
            // leaves it as it was.
            AppState.status = "OK";
            return;
        } catch (Exception e1) {
            e1.printStackTrace();
            Dialogs.showMessage(BackCall.mainWindow,
                    "D\u00e9passement des capacit\u00e9s du syst\u00e8me.\nVeuillez r\u00e9duire le nombre de signaux en entr\u00e9e.",
                    "D\u00e9passement de capacit\u00e9 m\u00e9moire", 0);
            AppState.reportError(85, "Erreur convertSheet", true);
            return;
        }
    }
}
