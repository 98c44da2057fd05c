package gen.report;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import gen.app.AppState;

/**
 * Stateless writer: every position, format and running total it uses lives in static AppState
 * fields, so two summaries written at the same time would share the same row and column cursors.
 */
public final class SheetReportWriter {

    // Writes the summary sheet: the synthesis, trade statistics, annual, reporting and backtesting blocks.
    public static void writeSummary(WritableSheet summarySheet) throws WriteException {
        // Each block has its title two rows above its first data row. Column 2 holds short labels,
        // column 4 values and column 5 long descriptions. The three columns must list their rows
        // in the same order, including the DrawdownRd row that exists only in drawdown mode, or
        // values end up beside the wrong labels.
        int blockRow;
        WritableSheet blockSheet;
        int row = AppState.baseRow;
        // The title band goes two rows above the data, so baseRow must be at least 2 to keep the
        // row index non-negative.
        blockRow = row - 2;
        blockSheet = summarySheet;
        // The synthesis value is a numeric cell at column 5, row 1, outside every block.
        AppState.synthNumber = new jxl.write.Number(5, 1, AppState.synthValue);
        summarySheet.addCell(AppState.synthNumber);
        // Each cell is added and then fetched back to set its format. This add-then-format pattern
        // repeats for every cell below.
        AppState.currentCell = blockSheet.getWritableCell(5, 1);
        AppState.currentCell.setCellFormat(AppState.fmtSynth);
        // Empty labels at columns 1 and 3 flank the title, so the band format covers three cells
        // and not only the title text.
        AppState.currentLabel = new Label(1, blockRow, "");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(1, blockRow);
        AppState.currentCell.setCellFormat(AppState.fmtBlank);
        AppState.currentLabel = new Label(2, blockRow, "Synthèse");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(2, blockRow);
        AppState.currentCell.setCellFormat(AppState.fmtHeader);
        AppState.currentLabel = new Label(3, blockRow, "");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(3, blockRow);
        AppState.currentCell.setCellFormat(AppState.fmtBlank);
        row = AppState.baseRow;
        blockSheet = summarySheet;
        AppState.colIndex = 2;
        AppState.rowIndex = row;
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "NbTrade");
        summarySheet.addCell(AppState.currentLabel);
        // The post-increment sits in the lookup, after the label was added at the same row. Moving
        // it into the Label constructor would format the row below instead.
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtInt);
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "Profit");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtNumber);
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "%Profit");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtNumber);
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "%Rendement");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtNumber);
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "%LiquideInvest");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtInt);
        // This row exists only in drawdown mode. The matching value (maxDrawdown) and description
        // rows below use the same condition, so all three columns stay aligned.
        if (AppState.drawdownMode) {
            AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "DrawdownRd");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
            AppState.currentCell.setCellFormat(AppState.fmtDrawdown);
        }
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "FacteurProfit");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtNumber);
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "NbGain");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtNumber);
        row = AppState.baseRow;
        blockSheet = summarySheet;
        AppState.colIndex = 4;
        AppState.rowIndex = row;
        // Column 4 values. Each metric is added to a running total that is never reset here, so
        // every call adds to the totals of earlier calls. Drawdown mode keeps its own totals (the
        // Dd fields), and the two modes never mix.
        if (AppState.drawdownMode) {
            AppState.cumulativeProfitDd += AppState.tradeCount;
            CellWriter.writeValueText(blockSheet, AppState.tradeCount, AppState.cumulativeProfitDd, AppState.fmtValue, AppState.fmtPercent, AppState.fmtSigned);
        } else {
            AppState.cumulativeProfit += AppState.tradeCount;
            CellWriter.writeValueText(blockSheet, AppState.tradeCount, AppState.cumulativeProfit, AppState.fmtValue, AppState.fmtPercent, AppState.fmtSigned);
        }
        // netProfit's running total sits in netProfitTotal or netProfitTotalDd, depending on the
        // mode.
        if (AppState.drawdownMode) {
            AppState.netProfitTotalDd += AppState.netProfit;
            CellWriter.writeValueWithCount(blockSheet, AppState.netProfit, AppState.netProfitTotalDd, AppState.fmtCount, AppState.fmtMoney, AppState.fmtGeneral, 0);
        } else {
            AppState.netProfitTotal += AppState.netProfit;
            CellWriter.writeValueWithCount(blockSheet, AppState.netProfit, AppState.netProfitTotal, AppState.fmtCount, AppState.fmtMoney, AppState.fmtGeneral, 0);
        }
        // The percent writers get the row and column explicitly, so the row is advanced here after
        // each of them.
        if (AppState.drawdownMode) {
            AppState.profitRatioTotalDd += AppState.profitRatio;
            CellWriter.writePercentTextWithFlag(blockSheet, AppState.profitRatio, AppState.profitRatioTotalDd, AppState.fmtRatio, AppState.fmtRatioSecond, AppState.fmtGeneral, 0, AppState.rowIndex, AppState.colIndex);
        } else {
            AppState.profitRatioTotal += AppState.profitRatio;
            CellWriter.writePercentTextWithFlag(blockSheet, AppState.profitRatio, AppState.profitRatioTotal, AppState.fmtRatio, AppState.fmtRatioSecond, AppState.fmtGeneral, 0, AppState.rowIndex, AppState.colIndex);
        }
        ++AppState.rowIndex;
        if (AppState.drawdownMode) {
            AppState.annualRateTotalDd += AppState.annualRate;
            CellWriter.writePercentTextWithFlag(blockSheet, AppState.annualRate, AppState.annualRateTotalDd, AppState.fmtRatio, AppState.fmtRatioSecond, AppState.fmtGeneral, 0, AppState.rowIndex, AppState.colIndex);
        } else {
            AppState.annualRateTotal += AppState.annualRate;
            CellWriter.writePercentTextWithFlag(blockSheet, AppState.annualRate, AppState.annualRateTotal, AppState.fmtRatio, AppState.fmtRatioSecond, AppState.fmtGeneral, 0, AppState.rowIndex, AppState.colIndex);
        }
        ++AppState.rowIndex;
        if (AppState.drawdownMode) {
            // This stores the complement of investedShare: an invested share of 0.8 gives 0.2 both
            // in the cell and in the running total.
            AppState.investedShareTotalDd += 1.0D - AppState.investedShare;
            CellWriter.writePercentText(blockSheet, 1.0D - AppState.investedShare, AppState.investedShareTotalDd, AppState.fmtPercent, AppState.fmtPercentSecond, AppState.fmtSigned, AppState.rowIndex, AppState.colIndex);
        } else {
            AppState.investedShareTotal += 1.0D - AppState.investedShare;
            CellWriter.writePercentText(blockSheet, 1.0D - AppState.investedShare, AppState.investedShareTotal, AppState.fmtPercent, AppState.fmtPercentSecond, AppState.fmtSigned, AppState.rowIndex, AppState.colIndex);
        }
        ++AppState.rowIndex;
        // The drawdown row is written only in this mode, and the row advances only here, matching
        // the extra DrawdownRd label.
        if (AppState.drawdownMode) {
            AppState.maxDrawdownTotal += AppState.maxDrawdown;
            CellWriter.writePercentText(blockSheet, AppState.maxDrawdown, AppState.maxDrawdownTotal, AppState.fmtMoney, AppState.fmtRatioSecond, AppState.fmtDrawdownPct, AppState.rowIndex, AppState.colIndex);
            // %RdtRisque is annualRate divided by maxDrawdown, times 100: 0.12 over 0.06 gives
            // 200. These are doubles, so a maxDrawdown of 0 yields Infinity or NaN in the text
            // rather than an exception.
            IhmFile.writeLineToExport("\n%Rendement (Q) = " + EntryMerger.formatPercent(100.0D * AppState.annualRate) + "%    DrawdownRD (Q) = " + EntryMerger.formatPercent(100.0D * AppState.maxDrawdown) + "%    %RdtRisque (Q) = " + EntryMerger.formatPercent(100.0D * AppState.annualRate / AppState.maxDrawdown) + "%.");
            ++AppState.rowIndex;
        }

        if (AppState.drawdownMode) {
            AppState.gainLossRatioTotalDd += AppState.gainLossRatio;
            CellWriter.writePercentBracketed(blockSheet, AppState.gainLossRatio, AppState.gainLossRatioTotalDd, AppState.fmtBracketA, AppState.fmtBracketB, AppState.fmtGeneral, 1);
        } else {
            AppState.gainLossRatioTotal += AppState.gainLossRatio;
            CellWriter.writePercentBracketed(blockSheet, AppState.gainLossRatio, AppState.gainLossRatioTotal, AppState.fmtBracketA, AppState.fmtBracketB, AppState.fmtGeneral, 1);
        }

        if (AppState.drawdownMode) {
            AppState.gainCountTotalDd += AppState.gainCount;
            // tradeCount is passed as well as the gain count and its running total.
            CellWriter.writeCountWithPercent(blockSheet, AppState.gainCount, AppState.gainCountTotalDd, AppState.tradeCount, AppState.fmtCount, AppState.fmtGeneral);
        } else {
            AppState.gainCountTotal += AppState.gainCount;
            CellWriter.writeCountWithPercent(blockSheet, AppState.gainCount, AppState.gainCountTotal, AppState.tradeCount, AppState.fmtCount, AppState.fmtGeneral);
        }

        // Column 5 descriptions. They start at baseRow like the labels and values, and their
        // leading spaces indent the text inside the cell.
        row = AppState.baseRow;
        blockSheet = summarySheet;
        AppState.colIndex = 5;
        AppState.rowIndex = row;
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "                      Total des trades ((NbEntree + NbSortie)/2)");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtTotal);
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "                      Total des gains moins total des pertes et des frais");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        // The format follows the sign of the value: zero counts as positive and gets fmtPositive.
        if (AppState.netProfit < 0.0D) {
            AppState.currentCell.setCellFormat(AppState.fmtNegative);
        } else {
            AppState.currentCell.setCellFormat(AppState.fmtPositive);
        }

        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "                      Profit par rapport au capital de départ du backtest global");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        if (AppState.profitRatio < 0.0D) {
            AppState.currentCell.setCellFormat(AppState.fmtNegative);
        } else {
            AppState.currentCell.setCellFormat(AppState.fmtPositive);
        }

        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "                      Taux de rentabilité annuel moyen");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        if (AppState.annualRate < 0.0D) {
            AppState.currentCell.setCellFormat(AppState.fmtNegative);
        } else {
            AppState.currentCell.setCellFormat(AppState.fmtPositive);
        }

        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "                      Pourcentage moyen de capital liquide disponible dans le capital estimé");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        // The liquid-share description always gets fmtTotal, whatever the value.
        AppState.currentCell.setCellFormat(AppState.fmtTotal);
        // Present only in drawdown mode, to match the DrawdownRd label and the maxDrawdown value
        // rows.
        if (AppState.drawdownMode) {
            AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "                      Baisse maximale du capital estimé");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
            AppState.currentCell.setCellFormat(AppState.fmtNegative);
        }

        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "                      Rapport du total des gains sur le total des pertes sans les frais");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        // A profit factor below 1 (gains smaller than losses) is shown as negative, and exactly 1
        // is shown as positive.
        if (AppState.gainLossRatio < 1.0D) {
            AppState.currentCell.setCellFormat(AppState.fmtNegative);
        } else {
            AppState.currentCell.setCellFormat(AppState.fmtPositive);
        }

        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "                      Nombre total de trades gagnants");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtPositive);
        // The annual block's title goes two rows above its data start. Drawdown mode uses its own
        // base row so the extra rows above do not overlap.
        row = !AppState.drawdownMode ? AppState.exitBaseRow - 2 : AppState.exitBaseRowDd - 2;
        blockRow = row;
        blockSheet = summarySheet;
        AppState.currentLabel = new Label(1, row, "");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(1, blockRow);
        AppState.currentCell.setCellFormat(AppState.fmtBlank);
        AppState.currentLabel = new Label(2, blockRow, "Annuel");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(2, blockRow);
        AppState.currentCell.setCellFormat(AppState.fmtHeader);
        AppState.currentLabel = new Label(3, blockRow, "");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(3, blockRow);
        AppState.currentCell.setCellFormat(AppState.fmtBlank);
        // The Reporting block exists only in drawdown mode. Its title is at reportBaseRow - 2,
        // group headers at row + 2 and sub-headers at row + 3.
        if (AppState.drawdownMode) {
            row = AppState.reportBaseRow - 2;
            blockRow = row;
            blockSheet = summarySheet;
            AppState.currentLabel = new Label(1, row, "");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(1, blockRow);
            AppState.currentCell.setCellFormat(AppState.fmtBlank);
            AppState.currentLabel = new Label(2, blockRow, "Reporting");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(2, blockRow);
            AppState.currentCell.setCellFormat(AppState.fmtHeader);
            AppState.currentLabel = new Label(3, blockRow, "");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(3, blockRow);
            AppState.currentCell.setCellFormat(AppState.fmtBlank);
            // Each group header is merged across its sub-columns: 4–6 profitability, 7–9 drawdown,
            // 10–11 transaction counts. The label goes in the first cell of each merged range,
            // which is the cell the sheet displays.
            summarySheet.mergeCells(4, row + 2, 6, row + 2);
            AppState.currentLabel = new Label(4, row + 2, "Rentabilité");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(4, row + 2);
            AppState.currentCell.setCellFormat(AppState.fmtHeaderLeft);
            summarySheet.mergeCells(7, row + 2, 9, row + 2);
            AppState.currentLabel = new Label(7, row + 2, "Drawdown");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(7, row + 2);
            AppState.currentCell.setCellFormat(AppState.fmtHeaderMid);
            summarySheet.mergeCells(10, row + 2, 11, row + 2);
            AppState.currentLabel = new Label(10, row + 2, "Nombre de transactions");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(10, row + 2);
            AppState.currentCell.setCellFormat(AppState.fmtHeaderRight);
            // Sub-headers sit one row below, one per column from 4 to 11, under the merged group
            // headers.
            AppState.currentLabel = new Label(4, row + 3, "Portefeuille");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(4, row + 3);
            AppState.currentCell.setCellFormat(AppState.fmtHeaderLeft);
            AppState.currentLabel = new Label(5, row + 3, "Indice");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(5, row + 3);
            AppState.currentCell.setCellFormat(AppState.fmtHeaderMid);
            AppState.currentLabel = new Label(6, row + 3, "Alpha");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(6, row + 3);
            AppState.currentCell.setCellFormat(AppState.fmtHeaderLeft);
            AppState.currentLabel = new Label(7, row + 3, "Portefeuille");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(7, row + 3);
            AppState.currentCell.setCellFormat(AppState.fmtHeaderLeft);
            AppState.currentLabel = new Label(8, row + 3, "Indice");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(8, row + 3);
            AppState.currentCell.setCellFormat(AppState.fmtHeaderMid);
            AppState.currentLabel = new Label(9, row + 3, "Alpha");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(9, row + 3);
            AppState.currentCell.setCellFormat(AppState.fmtHeaderLeft);
            AppState.currentLabel = new Label(10, row + 3, "Entrées");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(10, row + 3);
            AppState.currentCell.setCellFormat(AppState.fmtHeaderRight);
            AppState.currentLabel = new Label(11, row + 3, "Sorties");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(11, row + 3);
            AppState.currentCell.setCellFormat(AppState.fmtHeaderRight);
        }

        // The annual data labels start at the block's base row, two rows under the title written
        // above. The order matches the synthesis block, with "(R)" on the counts and entries
        // listed after exits.
        row = !AppState.drawdownMode ? AppState.exitBaseRow : AppState.exitBaseRowDd;
        blockSheet = summarySheet;
        AppState.colIndex = 2;
        AppState.rowIndex = row;
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "NbSortie (R)");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtInt);
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "NbEntrée (R)");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtInt);
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "Profit");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtNumber);
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "%Profit ");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtNumber);
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "%Rendement");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtNumber);
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "%LiquideInvest");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtInt);
        // Drawdown-only row, like the one in the synthesis block, so annual values written
        // elsewhere must follow the same condition.
        if (AppState.drawdownMode) {
            AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "DrawdownRd");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
            AppState.currentCell.setCellFormat(AppState.fmtDrawdown);
        }

        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "FacteurProfit");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtNumber);
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "NbGain (R)");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtNumber);
        // The backtesting title goes two rows above backtestBaseRow, or above its drawdown-mode
        // counterpart.
        row = !AppState.drawdownMode ? AppState.backtestBaseRow - 2 : AppState.backtestBaseRowDd - 2;
        blockRow = row;
        blockSheet = summarySheet;
        AppState.currentLabel = new Label(1, row, "");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(1, blockRow);
        AppState.currentCell.setCellFormat(AppState.fmtBlank);
        AppState.currentLabel = new Label(2, blockRow, "Backtesting");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(2, blockRow);
        AppState.currentCell.setCellFormat(AppState.fmtHeader);
        AppState.currentLabel = new Label(3, blockRow, "");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(3, blockRow);
        AppState.currentCell.setCellFormat(AppState.fmtBlank);
        // The stat headers, values and descriptions all start at the same base row, in columns 2,
        // 4 and 5, the same layout as the synthesis block.
        int statRow = !AppState.drawdownMode ? AppState.backtestBaseRow : AppState.backtestBaseRowDd;
        writeStatHeaders(summarySheet, statRow, 2);
        statRow = !AppState.drawdownMode ? AppState.backtestBaseRow : AppState.backtestBaseRowDd;
        writeRows(summarySheet, statRow, 4);
        statRow = !AppState.drawdownMode ? AppState.backtestBaseRow : AppState.backtestBaseRowDd;
        writeSummaryLabels(summarySheet, statRow, 5);
        // The annual backtest block's title goes two rows above its base row, chosen by mode like
        // the other blocks.
        row = !AppState.drawdownMode ? AppState.annualBtBaseRow - 2 : AppState.annualBtBaseRowDd - 2;
        blockRow = row;
        blockSheet = summarySheet;
        AppState.currentLabel = new Label(1, row, "");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(1, blockRow);
        AppState.currentCell.setCellFormat(AppState.fmtBlank);
        AppState.currentLabel = new Label(2, blockRow, "Annuel");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(2, blockRow);
        AppState.currentCell.setCellFormat(AppState.fmtHeader);
        AppState.currentLabel = new Label(3, blockRow, "");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(3, blockRow);
        AppState.currentCell.setCellFormat(AppState.fmtBlank);
        // Only the column-2 headers are written for this block here.
        blockRow = !AppState.drawdownMode ? AppState.annualBtBaseRow : AppState.annualBtBaseRowDd;
        writeHeaders(summarySheet, blockRow, 2);
    }
}
