/*
 * Writes the back-test report into the open workbook and keeps a symbol's position size within
 * configured bounds. writeReport picks the trades, entries, exits and summary sheets, lays out the
 * summary page, and resets per-run counters before handing the sheets to writeSheets.
 * applyPositionLimits clamps AppState.positionAmount against availableFunds.
 */
package gen.back;

import gen.app.AppState;
import gen.report.SheetFormatter;
import java.util.ArrayList;

import jxl.CellView;
import jxl.format.PageOrientation;
import jxl.write.WritableSheet;

public class BackTestWriter {

  private void writeReport() {
    ArrayList list = new ArrayList<>();
    WritableSheet tradesSheet;
    WritableSheet entriesSheet;
    WritableSheet exitsSheet;
    WritableSheet summarySheet;
    // The "Q" sheets are used only on a secondary run whose index is not 0; secondary run 0 and
    // primary runs use the plain sheets.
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

    // With more than one series the summary columns default to 27 characters wide instead of 17.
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
    // The altered view is written back with setColumnView so the width takes effect.
    summarySheet.setColumnView(0, firstColumn);
    CellView secondColumn;
    (secondColumn = summarySheet.getColumnView(1)).setSize(secondColumn.getSize() / 3);
    summarySheet.setColumnView(1, secondColumn);
    CellView fourthColumn;
    (fourthColumn = summarySheet.getColumnView(3)).setSize(fourthColumn.getSize() / 3);
    summarySheet.setColumnView(3, fourthColumn);

    SheetFormatter.prepareSheet(summarySheet, false);
    // A secondary run starts with zero counts and fees, and capital returns to its initial value
    // only if capital changes were recorded.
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

    // The resets above still happen when the status is KO; only the sheet writing is skipped.
    if (AppState.hasStatusKo()) {
      return;
    }

    writeSheets(tradesSheet, entriesSheet, summarySheet, exitsSheet, list);
  }

  // Keeps the symbol's total within the configured minimum and maximum share of the funds
  private static void applyPositionLimits() {
    // Limits are skipped for a TRACKER strategy with a positive target ratio.
    if (!AppState.strategyType.equals("TRACKER") || !(AppState.trackerTargetRatio > 0.0D)) {
      existingTotal = exitsByKey.get(AppState.currentSymbol) == null
          ? Double.valueOf(0.0D) : (Double) exitsByKey.get(AppState.currentSymbol);
      // A ratio of 0 disables its limit. With ratio 0.1, funds 1000, existing 30 and amount 50,
      // the total of 80 is below 100, so the amount becomes 70.
      if (AppState.minPositionRatio != 0.0D && existingTotal + AppState.positionAmount < AppState.minPositionRatio * availableFunds) {
        AppState.positionAmount = AppState.minPositionRatio * availableFunds + -existingTotal;
      }

      // With ratio 0.2, funds 1000 and existing 250, the amount becomes 200 - 250 = -50, which is
      // then floored to 0.
      if (AppState.maxPositionRatio != 0.0D && existingTotal + AppState.positionAmount > AppState.maxPositionRatio * availableFunds && (AppState.positionAmount = AppState.maxPositionRatio * availableFunds + -existingTotal) < 0.0D) {
        AppState.positionAmount = 0.0D;
      }
    }
  }

}
