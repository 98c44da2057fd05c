package gen.back;

import gen.app.AppState;
import gen.back.results.BacktestResults;
import gen.report.CellWriter;
import gen.report.IhmFile;
import gen.report.Misc;

import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Lays out the results sheet through shared static fields in AppState: the cursor (row, column),
 * the last label and cell, and the running totals. Two sheets written at the same time would share
 * these fields, so calls must not overlap.
 */
public class SheetWriter {

  public BacktestResults backtestResults;

  public BacktestResults secondResults;

  public BacktestResults thirdResults;

  public BacktestResults fourthResults;


  /**
   * Writes the summary, annual, reporting and backtesting sections of the results sheet.
   */
  public static void writeSummary(
                                  WritableSheet writableSheet) throws WriteException {

    // jxl addresses cells as (column, row), and the title blocks pass rowPos first, so there
    // rowPos picks the column and colPos the row. Each title band sits two rows above the first
    // data row of its section.
    int rowPos = 1;
    int colPos = AppState.summaryRow - 2;

    // The header value is a number cell fixed at column 5, row 1.
    AppState.numberCell = new jxl.write.Number(5, 1, AppState.headerValue);
    writableSheet.addCell(AppState.numberCell);
    // Throughout, a cell is added first and then fetched back from the sheet to set its format.
    AppState.currentCell =
      writableSheet.getWritableCell(5, 1);
    AppState.currentCell.setCellFormat(AppState.headerValueFormat);

    AppState.currentLabel = new jxl.write.Label(rowPos, colPos, "");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos, colPos);
    AppState.currentCell.setCellFormat(AppState.titleSideFormat);


    // The title takes column 2, flanked by empty styled cells in columns 1 and 3.
    AppState.currentLabel = new jxl.write.Label(rowPos + 1, colPos, "Synthèse");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos + 1, colPos);
    AppState.currentCell.setCellFormat(AppState.titleFormat);

    AppState.currentLabel = new jxl.write.Label(rowPos + 2, colPos, "");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos + 2, colPos);
    AppState.currentCell.setCellFormat(AppState.titleSideFormat);

    AppState.row = AppState.summaryRow;
    AppState.column = 2;
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "NbTrade");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.countHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "Profit");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "%Profit");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "%Rendement");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "%LiquideInvest");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.countHeaderFormat);
    // This drawdown row exists only in reporting mode, and every header after it moves down one
    // row. The value block at column 4 and the description block at column 5 add the same row
    // under the same condition, which keeps the three columns aligned. Drop or add rows in all
    // three together.
    if (AppState.reportingMode) {
      AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "DrawdownRd");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
      AppState.currentCell.setCellFormat(AppState.drawdownHeaderFormat);
    }
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "FacteurProfit");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "NbGain");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);

    AppState.row = AppState.summaryRow;
    AppState.column = 4;

    // Running totals are kept apart for the reporting mode
    if (!AppState.reportingMode) {

      // Each call adds the current figures to the running totals, so writing the same results
      // twice counts them twice.
      AppState.totalTradeCount = AppState.totalTradeCount + AppState.tradeCount;
      CellWriter.writeValue(writableSheet, AppState.tradeCount, AppState.totalTradeCount, AppState.referenceCount,
                   AppState.plainFormat, AppState.plainAverageFormat);

    } else {
      AppState.reportTotalTradeCount = AppState.reportTotalTradeCount + AppState.tradeCount;
      CellWriter.writeValue(writableSheet, AppState.tradeCount, AppState.reportTotalTradeCount, AppState.referenceCount,
                   AppState.plainFormat, AppState.plainAverageFormat);
    }


    if (!AppState.reportingMode) {

      AppState.totalProfit = AppState.totalProfit + AppState.profit;
      CellWriter.writeValue(writableSheet, AppState.profit, AppState.totalProfit, AppState.amountFormat,
                   AppState.amountTotalFormat, AppState.averageFormat, 0);
    } else {
      AppState.reportTotalProfit = AppState.reportTotalProfit + AppState.profit;
      CellWriter.writeValue(writableSheet, AppState.profit, AppState.reportTotalProfit, AppState.amountFormat,
                   AppState.amountTotalFormat, AppState.averageFormat, 0);
    }


    if (!AppState.reportingMode) {
      AppState.totalProfitPercent = AppState.totalProfitPercent + AppState.profitPercent;
      CellWriter.writeValue(writableSheet, AppState.profitPercent, AppState.totalProfitPercent, AppState.percentFormat,
                   AppState.percentTotalFormat, AppState.averageFormat, 0, AppState.row, AppState.column);
    } else {

      AppState.reportTotalProfitPercent = AppState.reportTotalProfitPercent + AppState.profitPercent;
      CellWriter.writeValue(writableSheet, AppState.profitPercent, AppState.reportTotalProfitPercent, AppState.percentFormat,
                   AppState.percentTotalFormat, AppState.averageFormat, 0, AppState.row, AppState.column);
    }

    // Of the value writes above, only the ones that take the row and column explicitly are
    // followed by an increment like this one. Keep the two paired so each value stays on the row
    // of its header.
    AppState.row++;


    if (!AppState.reportingMode) {
      AppState.totalAnnualReturn = AppState.totalAnnualReturn + AppState.annualReturn;
      CellWriter.writeValue(writableSheet, AppState.annualReturn, AppState.totalAnnualReturn, AppState.percentFormat,
                   AppState.percentTotalFormat, AppState.averageFormat, 0, AppState.row, AppState.column);
    } else {
      AppState.reportTotalAnnualReturn = AppState.reportTotalAnnualReturn + AppState.annualReturn;
      CellWriter.writeValue(writableSheet, AppState.annualReturn, AppState.reportTotalAnnualReturn, AppState.percentFormat,
                   AppState.percentTotalFormat, AppState.averageFormat, 0, AppState.row, AppState.column);
    }


    AppState.row++;

    if (!AppState.reportingMode) {
      // The liquid share is the complement of the invested ratio. An investedRatio of 0.75 writes
      // 0.25 and adds 0.25 to the total.
      AppState.totalLiquidRatio = AppState.totalLiquidRatio + (1.0 - AppState.investedRatio);
      CellWriter.writeValue(writableSheet, 1.0 - AppState.investedRatio, AppState.totalLiquidRatio, AppState.plainFormat,
                   AppState.ratioTotalFormat, AppState.plainAverageFormat, AppState.row, AppState.column);
    } else {
      AppState.reportTotalLiquidRatio = AppState.reportTotalLiquidRatio + (1.0 - AppState.investedRatio);
      CellWriter.writeValue(writableSheet, 1.0 - AppState.investedRatio, AppState.reportTotalLiquidRatio, AppState.plainFormat,
                   AppState.ratioTotalFormat, AppState.plainAverageFormat, AppState.row, AppState.column);
    }

    AppState.row++;


    // Drawdown is written and totalled only in reporting mode; there is no normal-mode drawdown
    // total.
    if (AppState.reportingMode) {
      AppState.reportTotalDrawdown = AppState.reportTotalDrawdown + AppState.drawdown;
      CellWriter.writeValue(writableSheet, AppState.drawdown, AppState.reportTotalDrawdown, AppState.amountTotalFormat,
                   AppState.percentTotalFormat, AppState.drawdownAverageFormat, AppState.row, AppState.column);

      // The third figure scales annualReturn by 100.0 before dividing, so the division is done in
      // double arithmetic. For example, 0.12 over a drawdown of 0.08 gives 150%. A drawdown of
      // zero puts Infinity or NaN in the text instead of throwing.
      IhmFile.appendText(new StringBuilder("\n%Rendement (Q) = ").append(Misc.formatPercent(100.0 * AppState.annualReturn))
          .append("%    DrawdownRD (Q) = ").append(Misc.formatPercent(100.0 * AppState.drawdown))
          .append("%    %RdtRisque (Q) = ").append(Misc.formatPercent(100.0 * AppState.annualReturn / AppState.drawdown))
          .append("%.").toString());
      AppState.row++;
    }


    if (!AppState.reportingMode) {
      AppState.totalProfitFactor = AppState.totalProfitFactor + AppState.profitFactor;
      CellWriter.writeRatio(writableSheet, AppState.profitFactor, AppState.totalProfitFactor, AppState.factorFormat,
                   AppState.factorTotalFormat, AppState.averageFormat, 1);
    } else {
      AppState.reportTotalProfitFactor = AppState.reportTotalProfitFactor + AppState.profitFactor;
      CellWriter.writeRatio(writableSheet, AppState.profitFactor, AppState.reportTotalProfitFactor, AppState.factorFormat,
                   AppState.factorTotalFormat, AppState.averageFormat, 1);
    }


    if (!AppState.reportingMode) {
      AppState.totalWinCount = AppState.totalWinCount + AppState.winCount;
      // Winners are weighed against this result's tradeCount, not referenceCount as the trade
      // count above is.
      CellWriter.writeValue(writableSheet, AppState.winCount, AppState.totalWinCount, AppState.tradeCount,
                   AppState.amountFormat, AppState.averageFormat);
    } else {
      AppState.reportTotalWinCount = AppState.reportTotalWinCount + AppState.winCount;
      CellWriter.writeValue(writableSheet, AppState.winCount, AppState.reportTotalWinCount, AppState.tradeCount,
                   AppState.amountFormat, AppState.averageFormat);
    }

    // Here rowPos holds the column, 5, and colPos the first summary row. Descriptions are written
    // one per header in column 2, so they must follow the header order above.
    rowPos = 5;
    colPos = AppState.summaryRow;

    AppState.column = rowPos;
    AppState.row = colPos;


    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "                      Total des trades ((NbEntree + NbSortie)/2)");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.descriptionFormat);

    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "                      Total des gains moins total des pertes et des frais");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    // A profit of exactly zero gets the positive format; only strictly negative values turn the
    // description negative.
    if (AppState.profit < 0) {
      AppState.currentCell.setCellFormat(AppState.negativeDescriptionFormat);
    } else
      AppState.currentCell.setCellFormat(AppState.positiveDescriptionFormat);

    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "                      Profit par rapport au capital de départ du backtest global");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    if (AppState.profitPercent < 0) {
      AppState.currentCell.setCellFormat(AppState.negativeDescriptionFormat);
    } else
      AppState.currentCell.setCellFormat(AppState.positiveDescriptionFormat);

    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "                      Taux de rentabilité annuel moyen");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    if (AppState.annualReturn < 0) {
      AppState.currentCell.setCellFormat(AppState.negativeDescriptionFormat);
    } else
      AppState.currentCell.setCellFormat(AppState.positiveDescriptionFormat);

    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "                      Pourcentage moyen de capital liquide disponible dans le capital estimé");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.descriptionFormat);

    if (AppState.reportingMode) {
      AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "                      Baisse maximale du capital estimé");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
      AppState.currentCell.setCellFormat(AppState.negativeDescriptionFormat);
    }

    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "                      Rapport du total des gains sur le total des pertes sans les frais");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    // The profit factor is judged against 1, not 0. A factor of 0.8, meaning gains below losses,
    // makes the description negative.
    if (AppState.profitFactor < 1) {
      AppState.currentCell.setCellFormat(AppState.negativeDescriptionFormat);
    } else
      AppState.currentCell.setCellFormat(AppState.positiveDescriptionFormat);

    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "                      Nombre total de trades gagnants");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.positiveDescriptionFormat);

    // --------------------Deuxième partie--------------------

    rowPos = 1;
    // In reporting mode each later section takes its report* row, so the two modes can place their
    // sections at different rows.
    colPos = !AppState.reportingMode ? AppState.annualRow - 2 : AppState.reportAnnualRow - 2;

    AppState.currentLabel = new jxl.write.Label(rowPos, colPos, "");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos, colPos);
    AppState.currentCell.setCellFormat(AppState.titleSideFormat);

    AppState.currentLabel = new jxl.write.Label(rowPos + 1, colPos, "Annuel");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos + 1, colPos);
    AppState.currentCell.setCellFormat(AppState.titleFormat);

    AppState.currentLabel = new jxl.write.Label(rowPos + 2, colPos, "");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos + 2, colPos);
    AppState.currentCell.setCellFormat(AppState.titleSideFormat);


    if (AppState.reportingMode) {
      colPos = AppState.reportingRow - 2;

      // The reporting title band repeats the same three-cell layout, two rows above reportingRow.
      AppState.currentLabel = new jxl.write.Label(rowPos, colPos, "");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(rowPos, colPos);
      AppState.currentCell.setCellFormat(AppState.titleSideFormat);

      colPos = AppState.reportingRow - 2;
      AppState.currentLabel = new jxl.write.Label(rowPos + 1, colPos, "Reporting");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(rowPos + 1, colPos);
      AppState.currentCell.setCellFormat(AppState.titleFormat);

      AppState.currentLabel = new jxl.write.Label(rowPos + 2, colPos, "");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(rowPos + 2, colPos);
      AppState.currentCell.setCellFormat(AppState.titleSideFormat);

      colPos = AppState.reportingRow;

      // The group headers span merged cells: columns 4 to 6, 7 to 9, and 10 to 11. The sub-headers
      // on the next row fill each column of those spans one by one, so changing a span means
      // moving its sub-headers too.
      writableSheet.mergeCells(4, colPos, 6, colPos);

      AppState.currentLabel = new jxl.write.Label(4, colPos, "Rentabilité");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(4, colPos);
      AppState.currentCell.setCellFormat(AppState.reportHeaderFormat);


      writableSheet.mergeCells(7, colPos, 9, colPos);

      AppState.currentLabel = new jxl.write.Label(7, colPos, "Drawdown");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(7, colPos);
      AppState.currentCell.setCellFormat(AppState.indexHeaderFormat);

      writableSheet.mergeCells(10, colPos, 11, colPos);

      AppState.currentLabel = new jxl.write.Label(10, colPos, "Nombre de transactions");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(10, colPos);
      AppState.currentCell.setCellFormat(AppState.transactionHeaderFormat);

      AppState.currentLabel = new jxl.write.Label(4, colPos + 1, "Portefeuille");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(4, colPos + 1);
      AppState.currentCell.setCellFormat(AppState.reportHeaderFormat);

      AppState.currentLabel = new jxl.write.Label(5, colPos + 1, "Indice");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(5, colPos + 1);
      AppState.currentCell.setCellFormat(AppState.indexHeaderFormat);

      AppState.currentLabel = new jxl.write.Label(6, colPos + 1, "Alpha");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(6, colPos + 1);
      AppState.currentCell.setCellFormat(AppState.reportHeaderFormat);

      AppState.currentLabel = new jxl.write.Label(7, colPos + 1, "Portefeuille");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(7, colPos + 1);
      AppState.currentCell.setCellFormat(AppState.reportHeaderFormat);

      AppState.currentLabel = new jxl.write.Label(8, colPos + 1, "Indice");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(8, colPos + 1);
      AppState.currentCell.setCellFormat(AppState.indexHeaderFormat);

      AppState.currentLabel = new jxl.write.Label(9, colPos + 1, "Alpha");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(9, colPos + 1);
      AppState.currentCell.setCellFormat(AppState.reportHeaderFormat);

      AppState.currentLabel = new jxl.write.Label(10, colPos + 1, "Entrées");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(10, colPos + 1);
      AppState.currentCell.setCellFormat(AppState.transactionHeaderFormat);

      AppState.currentLabel = new jxl.write.Label(11, colPos + 1, "Sorties");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(11, colPos + 1);
      AppState.currentCell.setCellFormat(AppState.transactionHeaderFormat);
    }


    // These headers follow the same order as the summary headers, including the drawdown row that
    // appears only in reporting mode.
    rowPos = !AppState.reportingMode ? AppState.annualRow : AppState.reportAnnualRow;
    colPos = 2;

    AppState.row = rowPos;
    AppState.column = colPos;
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "NbSortie (R)");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.countHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "NbEntrée (R)");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.countHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "Profit");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "%Profit ");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "%Rendement");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "%LiquideInvest");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.countHeaderFormat);
    if (AppState.reportingMode) {
      AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "DrawdownRd");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
      AppState.currentCell.setCellFormat(AppState.drawdownHeaderFormat);
    }
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "FacteurProfit");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "NbGain (R)");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);

    // --------------------Troisième partie--------------------

    rowPos = 1;
    colPos = !AppState.reportingMode ? AppState.backtestingRow - 2 : AppState.reportBacktestingRow - 2;

    AppState.currentLabel = new jxl.write.Label(rowPos, colPos, "");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos, colPos);
    AppState.currentCell.setCellFormat(AppState.titleSideFormat);

    AppState.currentLabel = new jxl.write.Label(rowPos + 1, colPos, "Backtesting");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos + 1, colPos);
    AppState.currentCell.setCellFormat(AppState.titleFormat);

    AppState.currentLabel = new jxl.write.Label(rowPos + 2, colPos, "");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos + 2, colPos);
    AppState.currentCell.setCellFormat(AppState.titleSideFormat);


    rowPos = !AppState.reportingMode ? AppState.backtestingRow : AppState.reportBacktestingRow;
    colPos = 2;

    // Headers start at column 2, values at colPos + 2 = 4, and labels at column 5, all from the
    // same starting row, so the three blocks line up side by side.
    writeStatsHeaders(writableSheet, rowPos, colPos);


    fillSheet(writableSheet, rowPos, colPos + 2);


    rowPos = !AppState.reportingMode ? AppState.backtestingRow : AppState.reportBacktestingRow;
    colPos = 5;

    writeStatsLabels(writableSheet, rowPos, colPos);


    // ------------Quatrième partie------------

    colPos = !AppState.reportingMode ? AppState.yearlyRow - 2 : AppState.reportYearlyRow - 2;
    rowPos = 1;

    // The yearly section also carries the title "Annuel" and is placed at yearlyRow, or
    // reportYearlyRow in reporting mode.
    AppState.currentLabel = new jxl.write.Label(rowPos, colPos, "");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos, colPos);
    AppState.currentCell.setCellFormat(AppState.titleSideFormat);

    AppState.currentLabel = new jxl.write.Label(rowPos + 1, colPos, "Annuel");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos + 1, colPos);
    AppState.currentCell.setCellFormat(AppState.titleFormat);

    AppState.currentLabel = new jxl.write.Label(rowPos + 2, colPos, "");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos + 2, colPos);
    AppState.currentCell.setCellFormat(AppState.titleSideFormat);


    rowPos = !AppState.reportingMode ? AppState.yearlyRow : AppState.reportYearlyRow;
    colPos = 2;

    writeColumnHeaders(writableSheet, rowPos, colPos);

  }

}
