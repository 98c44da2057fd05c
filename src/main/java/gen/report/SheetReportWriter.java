/*
 * Builds the summary worksheet of a backtest report with the JExcelApi library. Each block gets a
 * title band: a caption in column 2 framed by blank cells in columns 1 and 3. Statistic names run
 * down column 2, values go in column 4 through CellWriter, and French explanations go in column 5.
 * Every cursor, format, input value and running total is a static AppState field, so all writers
 * share one row and column position and one set of totals. A mode flag (huFlag or drawdownMode)
 * picks which totals grow, adds a drawdown row and sends a one-line ratio summary to the export
 * through IhmFile. writeSummary is the public entry and lays out every block in a fixed order.
 */
package gen.report;

import gen.app.AppState;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import static gen.app.AppState.amountFormat;
import static gen.app.AppState.cell;
import static gen.app.AppState.column;
import static gen.app.AppState.defaultFormat;
import static gen.app.AppState.h1;
import static gen.app.AppState.hasRef;
import static gen.app.AppState.lossFormat;
import static gen.app.AppState.row;
import jxl.write.biff.RowsExceededException;

/**
 * Holds only static methods and no instance state. Each value-writing call adds its values to
 * AppState totals with +=. Writing the same block twice in one report therefore counts its figures
 * twice: a trade count of 14 written twice leaves 28 in the total.
 */
public final class SheetReportWriter
{
    /**
     * Writes the "Synthèse" title band on the given row: blankFormat cells in columns 1 and 3
     * frame the headerFormat caption in column 2. First it puts AppState.numberValue as a number
     * at the fixed cell column 5, row 1, whatever row is passed. jxl indices are zero-based, so
     * that is the sixth column of the second row.
     */
    private static void writeSynthesisRow(WritableSheet sheet, int row, int traderCount) throws WriteException
    {
        // Every cell here takes three steps. The cell object is built and added to the sheet, then
        // fetched back with getWritableCell at the same coordinates, and its format is set on what
        // the sheet returns. The fetch must come after addCell so that it returns the cell just
        // added.
        AppState.numberCell = new jxl.write.Number(5, 1, AppState.numberValue);
        sheet.addCell(AppState.numberCell);
        AppState.currentCell = sheet.getWritableCell(5, 1);
        AppState.currentCell.setCellFormat(AppState.numberFormat);
        // The empty labels in columns 1 and 3 hold no text and exist only to carry blankFormat,
        // which makes the band three cells wide. Example: row 8 gives a blank (1,8), "Synthèse" at
        // (2,8) and a blank (3,8).
        AppState.currentLabel = new Label(1, row, "");
        sheet.addCell(AppState.currentLabel);
        AppState.currentCell = sheet.getWritableCell(1, row);
        AppState.currentCell.setCellFormat(AppState.blankFormat);
        AppState.currentLabel = new Label(2, row, "Synthèse");
        sheet.addCell(AppState.currentLabel);
        AppState.currentCell = sheet.getWritableCell(2, row);
        AppState.currentCell.setCellFormat(AppState.headerFormat);
        AppState.currentLabel = new Label(3, row, "");
        sheet.addCell(AppState.currentLabel);
        AppState.currentCell = sheet.getWritableCell(3, row);
        AppState.currentCell.setCellFormat(AppState.blankFormat);
    }
    
    /**
     * Writes the same three-cell band as writeSynthesisRow, with the caption "Backtesting", on the
     * given row. It writes no number at column 5, row 1.
     */
    private static void writeBacktestingRow(WritableSheet sheet, int row, int traderCount) throws WriteException
    {
        AppState.currentLabel = new Label(1, row, "");
        sheet.addCell(AppState.currentLabel);
        AppState.currentCell = sheet.getWritableCell(1, row);
        AppState.currentCell.setCellFormat(AppState.blankFormat);
        AppState.currentLabel = new Label(2, row, "Backtesting");
        sheet.addCell(AppState.currentLabel);
        AppState.currentCell = sheet.getWritableCell(2, row);
        AppState.currentCell.setCellFormat(AppState.headerFormat);
        AppState.currentLabel = new Label(3, row, "");
        sheet.addCell(AppState.currentLabel);
        AppState.currentCell = sheet.getWritableCell(3, row);
        AppState.currentCell.setCellFormat(AppState.blankFormat);
    }
    
    /**
     * Writes the synthesis statistic names down column 2 from startRow, using AppState.column and
     * AppState.row as the cursor. On return AppState.row is the first free row below the list.
     * Example with startRow 10 and showDrawdown off: NbTrade is on 10 and NbGain on 16, leaving
     * row at 17. With showDrawdown on, DrawdownRd takes row 15, NbGain moves to 17 and the cursor
     * ends at 18.
     */
    private static void writeTradeStatsHeader(WritableSheet sheet, int startRow, int traderCount) throws WriteException
    {
        AppState.column = 2;
        AppState.row = startRow;
        AppState.currentLabel = new Label(AppState.column, AppState.row, "NbTrade");
        sheet.addCell(AppState.currentLabel);
        // The post-increment inside getWritableCell fetches the cell on the row just written and
        // only then moves the cursor down. Moving the ++ onto the Label line would set this format
        // on the empty cell below the label.
        AppState.currentCell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.currentCell.setCellFormat(AppState.countFormat);
        // Profit, %Profit, %Rendement, FacteurProfit and NbGain take valueFormat. NbTrade and
        // %LiquideInvest take countFormat, and DrawdownRd has its own drawdownFormat.
        AppState.currentLabel = new Label(AppState.column, AppState.row, "Profit");
        sheet.addCell(AppState.currentLabel);
        AppState.currentCell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.currentCell.setCellFormat(AppState.valueFormat);
        AppState.currentLabel = new Label(AppState.column, AppState.row, "%Profit");
        sheet.addCell(AppState.currentLabel);
        AppState.currentCell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.currentCell.setCellFormat(AppState.valueFormat);
        AppState.currentLabel = new Label(AppState.column, AppState.row, "%Rendement");
        sheet.addCell(AppState.currentLabel);
        AppState.currentCell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.currentCell.setCellFormat(AppState.valueFormat);
        AppState.currentLabel = new Label(AppState.column, AppState.row, "%LiquideInvest");
        sheet.addCell(AppState.currentLabel);
        AppState.currentCell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.currentCell.setCellFormat(AppState.countFormat);
        // When showDrawdown is false no row is reserved for DrawdownRd, so every later name moves
        // up one row. Values written beside these names have to follow the same flag to stay on
        // the matching rows.
        if (AppState.showDrawdown)
        {
            AppState.currentLabel = new Label(AppState.column, AppState.row, "DrawdownRd");
            sheet.addCell(AppState.currentLabel);
            AppState.currentCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.currentCell.setCellFormat(AppState.drawdownFormat);
        }
        AppState.currentLabel = new Label(AppState.column, AppState.row, "FacteurProfit");
        sheet.addCell(AppState.currentLabel);
        AppState.currentCell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.currentCell.setCellFormat(AppState.valueFormat);
        AppState.currentLabel = new Label(AppState.column, AppState.row, "NbGain");
        sheet.addCell(AppState.currentLabel);
        AppState.currentCell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.currentCell.setCellFormat(AppState.valueFormat);
    }

    /**
     * Écrit les valeurs courantes dans la feuille et les ajoute aux cumuls,
     * ceux du mode HU ou ceux du mode normal selon huFlag.
     */
    private static void writeQuarterlyRows(WritableSheet feuil2, int startRow, int col) {
        // colSpan 4 and currentRow startRow are the position handed explicitly to the percent-text
        // writers below. currentRow is advanced by hand right after each of those writers.
        gen.app.AppState.colSpan = 4;
        gen.app.AppState.currentRow = startRow;

        // Every step tests huFlag again. False adds to the plain totals (cumR, cumZ, cumAf and so
        // on) and true adds to the matching Alt totals, so the two modes keep separate running
        // sums across calls. Within a step both branches write the same current value; only the
        // total passed beside it differs.
        if (!gen.app.AppState.huFlag) {
            // The cast makes the addition happen in double precision. Example: cumR 3.0 and rValue
            // 2 give cumR 5.0, which is passed to the writer with the current rValue.
            gen.app.AppState.cumR = gen.app.AppState.cumR + (double) gen.app.AppState.rValue;
            CellWriter.writeValueWithPercent(feuil2, gen.app.AppState.rValue, gen.app.AppState.cumR, gen.app.AppState.percentFormat,
                            gen.app.AppState.valueFormat, gen.app.AppState.textFormat);
        } else {
            gen.app.AppState.cumRAlt = gen.app.AppState.cumRAlt + (double) gen.app.AppState.rValue;
            CellWriter.writeValueWithPercent(feuil2, gen.app.AppState.rValue, gen.app.AppState.cumRAlt, gen.app.AppState.percentFormat,
                            gen.app.AppState.valueFormat, gen.app.AppState.textFormat);
        }

        if (!gen.app.AppState.huFlag) {
            gen.app.AppState.cumZ = gen.app.AppState.cumZ + gen.app.AppState.zValue;
            // writeValueWithCount receives no row or column argument, unlike the later
            // percent-text writers. The trailing 0 is passed unchanged in both modes.
            CellWriter.writeValueWithCount(feuil2, gen.app.AppState.zValue, gen.app.AppState.cumZ, gen.app.AppState.countFormat,
                                 gen.app.AppState.altFormat, gen.app.AppState.plainFormat, 0);
        } else {
            gen.app.AppState.cumZAlt = gen.app.AppState.cumZAlt + gen.app.AppState.zValue;
            CellWriter.writeValueWithCount(feuil2, gen.app.AppState.zValue, gen.app.AppState.cumZAlt, gen.app.AppState.countFormat,
                                 gen.app.AppState.altFormat, gen.app.AppState.plainFormat, 0);
        }

        // The af and ag steps take the same three formats, the trailing 0, currentRow and colSpan.
        // They differ only in the value and total they pass, and the row is advanced between them.
        if (!gen.app.AppState.huFlag) {
            gen.app.AppState.cumAf = gen.app.AppState.cumAf + gen.app.AppState.afValue;
            CellWriter.writePercentTextWithFlag(feuil2, gen.app.AppState.afValue, gen.app.AppState.cumAf,
                                   gen.app.AppState.signedFormat, gen.app.AppState.bracketFormat, gen.app.AppState.plainFormat, 0, gen.app.AppState.currentRow,
                                   gen.app.AppState.colSpan);
        } else {
            gen.app.AppState.cumAfAlt = gen.app.AppState.cumAfAlt + gen.app.AppState.afValue;
            CellWriter.writePercentTextWithFlag(feuil2, gen.app.AppState.afValue, gen.app.AppState.cumAfAlt,
                                   gen.app.AppState.signedFormat, gen.app.AppState.bracketFormat, gen.app.AppState.plainFormat, 0, gen.app.AppState.currentRow,
                                   gen.app.AppState.colSpan);
        }
        // The row moves only after a writer that was given currentRow. The two writers above get
        // no row from this method.
        gen.app.AppState.currentRow++;

        if (!gen.app.AppState.huFlag) {
            gen.app.AppState.cumAg += gen.app.AppState.agValue;
            CellWriter.writePercentTextWithFlag(feuil2, gen.app.AppState.agValue, gen.app.AppState.cumAg,
                                   gen.app.AppState.signedFormat, gen.app.AppState.bracketFormat, gen.app.AppState.plainFormat, 0, gen.app.AppState.currentRow,
                                   gen.app.AppState.colSpan);
        } else {
            gen.app.AppState.cumAgAlt += gen.app.AppState.agValue;
            CellWriter.writePercentTextWithFlag(feuil2, gen.app.AppState.agValue, gen.app.AppState.cumAgAlt,
                                   gen.app.AppState.signedFormat, gen.app.AppState.bracketFormat, gen.app.AppState.plainFormat, 0, gen.app.AppState.currentRow,
                                   gen.app.AppState.colSpan);
        }
        gen.app.AppState.currentRow++;

        if (!gen.app.AppState.huFlag) {
            // The figure written and added is the complement of ratioBase, not ratioBase itself. A
            // ratioBase of 0.75 writes 0.25 and adds 0.25 to cumOneMinus; a ratioBase of 1.0
            // writes and adds 0.0.
            gen.app.AppState.cumOneMinus += (1.0 - gen.app.AppState.ratioBase);
            CellWriter.writePercentText(feuil2, 1.0 - gen.app.AppState.ratioBase, gen.app.AppState.cumOneMinus,
                              gen.app.AppState.valueFormat, gen.app.AppState.ratioFormat, gen.app.AppState.textFormat, gen.app.AppState.currentRow,
                              gen.app.AppState.colSpan);
        } else {
            gen.app.AppState.cumOneMinusAlt += (1.0 - gen.app.AppState.ratioBase);
            CellWriter.writePercentText(feuil2, 1.0 - gen.app.AppState.ratioBase, gen.app.AppState.cumOneMinusAlt,
                              gen.app.AppState.valueFormat, gen.app.AppState.ratioFormat, gen.app.AppState.textFormat, gen.app.AppState.currentRow,
                              gen.app.AppState.colSpan);
        }
        gen.app.AppState.currentRow++;

        // En mode HU : ligne supplémentaire pour bfValue et export de la ligne de statistiques
        if (gen.app.AppState.huFlag) {
            // cumBf is the only total here with no normal-mode counterpart. Because this extra row
            // exists only in HU mode, each later row in HU mode sits one row lower than in normal
            // mode.
            gen.app.AppState.cumBf += gen.app.AppState.bfValue;
            CellWriter.writePercentText(feuil2, gen.app.AppState.bfValue, gen.app.AppState.cumBf,
                              gen.app.AppState.altFormat, gen.app.AppState.bracketFormat, gen.app.AppState.lastFormat, gen.app.AppState.currentRow,
                              gen.app.AppState.colSpan);

            // Example: agValue 0.12 and bfValue 0.04 pass 12.0, 4.0 and 300.0 to formatPercent.
            // The result is one line starting on a new line, with each figure followed by "%" and
            // the whole ending in "%.".
            StringBuilder statsHuMetric = new StringBuilder("\n%Rendement (Q) = ");
            statsHuMetric.append(EntryMerger.formatPercent(100.0 * gen.app.AppState.agValue));
            statsHuMetric.append("%    DrawdownRD (Q) = ").append(EntryMerger.formatPercent(100.0 * gen.app.AppState.bfValue));
            // When bfValue is 0 the ratio has no value: NaN goes to formatPercent, which shows "-".
            statsHuMetric.append("%    %RdtRisque (Q) = ").append(EntryMerger.formatPercent(gen.app.AppState.bfValue == 0.0 ? Double.NaN
                    : 100.0 * gen.app.AppState.agValue / gen.app.AppState.bfValue));
            statsHuMetric.append("%.");
            // The line goes to the export right after the cells are written, so the export
            // receives one such line per HU call, in call order.
            IhmFile.writeLineToExport(statsHuMetric.toString());

            // Steps past the bfValue row. In normal mode currentRow stays on the row after the
            // ratio row.
            gen.app.AppState.currentRow++;
        }

        if (!gen.app.AppState.huFlag) {
            // writePercentBracketed gets no row argument and a last argument of 1 here. The
            // flagged percent writers above received 0.
            gen.app.AppState.cumBc += gen.app.AppState.bcValue;
            CellWriter.writePercentBracketed(feuil2, gen.app.AppState.bcValue, gen.app.AppState.cumBc,
                                   gen.app.AppState.dateFormat, gen.app.AppState.dateFormatAlt, gen.app.AppState.plainFormat, 1);
        } else {
            gen.app.AppState.cumBcAlt += gen.app.AppState.bcValue;
            CellWriter.writePercentBracketed(feuil2, gen.app.AppState.bcValue, gen.app.AppState.cumBcAlt,
                                   gen.app.AppState.dateFormat, gen.app.AppState.dateFormatAlt, gen.app.AppState.plainFormat, 1);
        }

        if (!gen.app.AppState.huFlag) {
            gen.app.AppState.cumAn += (double) gen.app.AppState.anValue;
            // This is a different writeValueWithPercent overload from the first step. Besides the
            // count and its total, it takes the current rValue as a plain third number and only
            // two formats, so anValue is written together with rValue.
            CellWriter.writeValueWithPercent(feuil2, gen.app.AppState.anValue, gen.app.AppState.cumAn, gen.app.AppState.rValue,
                                   gen.app.AppState.countFormat, gen.app.AppState.plainFormat);
        } else {
            gen.app.AppState.cumAnAlt += (double) gen.app.AppState.anValue;
            CellWriter.writeValueWithPercent(feuil2, gen.app.AppState.anValue, gen.app.AppState.cumAnAlt, gen.app.AppState.rValue,
                                   gen.app.AppState.countFormat, gen.app.AppState.plainFormat);
        }
    }

    // Static helper that writes the summary rows of the report sheet in column 5,
    // starting at a given row and choosing positive or negative cell formats from
    // the computed statistics.
    private static void writeSummaryRows(WritableSheet sheet, int startRow, int startCol) throws WriteException {

        // Writes eight explanations (seven without hasMaxDrawdown), one per row, in the same order
        // as the names of writeTradeStatsHeader and writeStatColumns. An explanation lands beside
        // its statistic name only when both lists start on the same row and their drawdown flags
        // agree.
        AppState.column = 5;
        AppState.row = startRow;

        // The leading spaces are part of the text written into the cell. Only the format, not the
        // text, depends on the statistics.
        AppState.label = new Label(AppState.column, AppState.row, "                      Total des trades ((NbEntree + NbSortie)/2)");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.percentFormat);

        AppState.label = new Label(AppState.column, AppState.row, "                      Total des gains moins total des pertes et des frais");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // The format follows the sign of totalNet. A totalNet of -5.0 gets negativeFormat, while
        // 0.0 and above get positiveFormat, so a zero result shows as positive.
        if (AppState.totalNet < 0.0) AppState.cell.setCellFormat(AppState.negativeFormat); else AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "                      Profit par rapport au capital de départ du backtest global");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // profitPercent here and annualReturnRate on the next row follow the same rule: any
        // negative value gets negativeFormat, and zero or above gets positiveFormat.
        if (AppState.profitPercent < 0.0) AppState.cell.setCellFormat(AppState.negativeFormat); else AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "                      Taux de rentabilité annuel moyen");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        if (AppState.annualReturnRate < 0.0) AppState.cell.setCellFormat(AppState.negativeFormat); else AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "                      Pourcentage moyen de capital liquide disponible dans le capital estimé");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.percentFormat);

        // The maximum-drawdown explanation is written only when hasMaxDrawdown is set. It is
        // always formatted negative, without testing any value.
        if (AppState.hasMaxDrawdown) {
            AppState.label = new Label(AppState.column, AppState.row, "                      Baisse maximale du capital estimé");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);
        }

        AppState.label = new Label(AppState.column, AppState.row, "                      Rapport du total des gains sur le total des pertes sans les frais");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // The threshold here is 1.0, not zero. A gainLossRatio of 0.8 gets negativeFormat, while
        // 1.0 or 1.5 gets positiveFormat.
        if (AppState.gainLossRatio < 1.0) AppState.cell.setCellFormat(AppState.negativeFormat); else AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre total de trades gagnants");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // The winning-trades explanation always gets positiveFormat, with no test.
        AppState.cell.setCellFormat(AppState.positiveFormat);
    }

    /**
     * Writes the three-cell "Annuel" title band on the given row, using headerSideFormat for the
     * blank side cells and headerTitleFormat for the caption.
     */
    private static void writeAnnualHeader(WritableSheet sheet, int row, int column) throws WriteException {
        AppState.label = new Label(1, row, "");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(1, row);
        AppState.cell.setCellFormat(AppState.headerSideFormat);

        AppState.label = new Label(2, row, "Annuel");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(2, row);
        AppState.cell.setCellFormat(AppState.headerTitleFormat);

        AppState.label = new Label(3, row, "");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(3, row);
        AppState.cell.setCellFormat(AppState.headerSideFormat);
    }

    /**
     * Writes the "Reporting" band on row, then a two-level column header for the table below it.
     * Row+2 holds three merged group captions over columns 4–6, 7–9 and 10–11, and row+3 holds one
     * sub-caption per column from 4 to 11. Example: row 20 puts the band on 20, the groups on 22
     * and the sub-captions on 23, leaving 21 empty.
     */
    private static void writeReportingHeader(WritableSheet sheet, int row, int column) throws WriteException {
        AppState.label = new Label(1, row, "");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(1, row);
        AppState.cell.setCellFormat(AppState.headerSideFormat);

        AppState.label = new Label(2, row, "Reporting");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(2, row);
        AppState.cell.setCellFormat(AppState.headerTitleFormat);

        AppState.label = new Label(3, row, "");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(3, row);
        AppState.cell.setCellFormat(AppState.headerSideFormat);

        // A jxl merged range is shown through its top-left cell. That is why each group caption is
        // written at column 4, 7 or 10, the first column of its range.
        sheet.mergeCells(4, row + 2, 6, row + 2);
        AppState.label = new Label(4, row + 2, "Rentabilité");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(4, row + 2);
        AppState.cell.setCellFormat(AppState.columnHeaderFormat);
        sheet.mergeCells(7, row + 2, 9, row + 2);
        AppState.label = new Label(7, row + 2, "Drawdown");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(7, row + 2);
        AppState.cell.setCellFormat(AppState.altColumnHeaderFormat);
        // "Nombre de transactions" spans only columns 10 and 11, matching its two sub-captions
        // Entrées and Sorties.
        sheet.mergeCells(10, row + 2, 11, row + 2);
        AppState.label = new Label(10, row + 2, "Nombre de transactions");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(10, row + 2);
        AppState.cell.setCellFormat(AppState.transactionHeaderFormat);


        // Portefeuille, Indice and Alpha repeat under both the Rentabilité and Drawdown groups.
        // Indice takes altColumnHeaderFormat while its neighbours take columnHeaderFormat, and
        // both transaction sub-captions share transactionHeaderFormat.
        AppState.label = new Label(4, row + 3, "Portefeuille");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(4, row + 3);
        AppState.cell.setCellFormat(AppState.columnHeaderFormat);

        AppState.label = new Label(5, row + 3, "Indice");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(5, row + 3);
        AppState.cell.setCellFormat(AppState.altColumnHeaderFormat);

        AppState.label = new Label(6, row + 3, "Alpha");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(6, row + 3);
        AppState.cell.setCellFormat(AppState.columnHeaderFormat);

        AppState.label = new Label(7, row + 3, "Portefeuille");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(7, row + 3);
        AppState.cell.setCellFormat(AppState.columnHeaderFormat);

        AppState.label = new Label(8, row + 3, "Indice");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(8, row + 3);
        AppState.cell.setCellFormat(AppState.altColumnHeaderFormat);

        AppState.label = new Label(9, row + 3, "Alpha");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(9, row + 3);
        AppState.cell.setCellFormat(AppState.columnHeaderFormat);

        AppState.label = new Label(10, row + 3, "Entrées");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(10, row + 3);
        AppState.cell.setCellFormat(AppState.transactionHeaderFormat);

        AppState.label = new Label(11, row + 3, "Sorties");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(11, row + 3);
        AppState.cell.setCellFormat(AppState.transactionHeaderFormat);
    }

    /**
     * Writes the same three cells, text and formats as writeAnnualHeader on the given row.
     */
    private static void writeAnnualSubHeader(WritableSheet sheet, int row, int column) throws WriteException {
        AppState.label = new Label(1, row, "");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(1, row);
        AppState.cell.setCellFormat(AppState.headerSideFormat);

        AppState.label = new Label(2, row, "Annuel");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(2, row);
        AppState.cell.setCellFormat(AppState.headerTitleFormat);

        AppState.label = new Label(3, row, "");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(3, row);
        AppState.cell.setCellFormat(AppState.headerSideFormat);
    }

    // Writes the statistic labels down column 2, advancing the shared row counter.
    private static void writeStatColumns(WritableSheet sheet, int row, int column) throws WriteException {
        // Example: row 30 with includeDrawdownRd off puts NbSortie (R) on 30 and NbGain (R) on 37,
        // leaving AppState.row at 38. With the flag on, DrawdownRd takes 36, NbGain (R) moves to
        // 38 and the cursor ends at 39.
        AppState.column = 2;
        AppState.row = row;

        AppState.label = new Label(AppState.column, AppState.row, "NbSortie (R)");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // The two counts and %LiquideInvest take statLabelFormat. The profit-like names take
        // profitLabelFormat, and DrawdownRd takes drawdownLabelFormat.
        AppState.cell.setCellFormat(AppState.statLabelFormat);

        AppState.label = new Label(AppState.column, AppState.row, "NbEntrée (R)");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.statLabelFormat);

        AppState.label = new Label(AppState.column, AppState.row, "Profit");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.profitLabelFormat);

        // This label keeps a trailing space, so as a string it differs from the "%Profit" written
        // by writeTradeStatsHeader.
        AppState.label = new Label(AppState.column, AppState.row, "%Profit ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.profitLabelFormat);

        AppState.label = new Label(AppState.column, AppState.row, "%Rendement");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.profitLabelFormat);

        AppState.label = new Label(AppState.column, AppState.row, "%LiquideInvest");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.statLabelFormat);

        if (AppState.includeDrawdownRd) {
            AppState.label = new Label(AppState.column, AppState.row, "DrawdownRd");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.drawdownLabelFormat);
        }

        AppState.label = new Label(AppState.column, AppState.row, "FacteurProfit");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.profitLabelFormat);

        AppState.label = new Label(AppState.column, AppState.row, "NbGain (R)");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.profitLabelFormat);
    }

    /*
     * Writes the fixed column of row labels for the report sheet. Every position and cell lives in the
     * shared AppState fields, so calls to this class are not independent of each other.
     */
    // En-tetes de lignes (colonne 2, a partir de la ligne headerRow) : libelles + formats dedies.
    private static void writeHeaders(WritableSheet s, int headerRow, int i) throws RowsExceededException, WriteException {
        // column, row, h1 and cell are the statically imported AppState fields, so this method
        // moves the same shared cursor as the others. Without hasRef it writes 45 names: headerRow
        // 50 fills rows 50–94 and leaves row at 95. hasRef inserts 17 more, for 62 in all, and the
        // cursor ends at headerRow + 62.
        column = 2;
        row = headerRow;
        // Each line packs the create, add, fetch-and-advance and format steps. Keeping row++
        // inside getWritableCell is what keeps each format on the same row as its label.
        h1 = new Label(column, row, "NbSortie");        s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "NbEntrée"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "CapitalDeb"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "CapitalFin"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "%LiquideInvest"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "Portefeuille"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "%Invest"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "TailleDeb"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "TailleFin"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        // amountFormat goes to gains, profits, returns and drawups. lossFormat goes to losses,
        // fees and drawdowns. defaultFormat goes to counts, capital and size figures, dates and
        // durations.
        h1 = new Label(column, row, "Profit"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        h1 = new Label(column, row, "%Profit"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        h1 = new Label(column, row, "%Rendement"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        // hasRef adds %RendementRef between %Rendement and %ProfitInvest. It then adds a 16-row
        // block of drawup and drawdown figures, each with start, end and duration names, for both
        // the Rd and Ref series.
        if (hasRef) { h1 = new Label(column, row, "%RendementRef"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat); }
        h1 = new Label(column, row, "%ProfitInvest "); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        if (hasRef) {
            h1 = new Label(column, row, "DrawupRd"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
            h1 = new Label(column, row, "DuRdDeb"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
            h1 = new Label(column, row, "DuRdFin"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
            h1 = new Label(column, row, "DuRdDurée"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
            h1 = new Label(column, row, "DrawdownRd"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(lossFormat);
            h1 = new Label(column, row, "DdRdDeb"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
            h1 = new Label(column, row, "DdRdFin"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
            h1 = new Label(column, row, "DdRdDurée"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
            h1 = new Label(column, row, "DrawupRef"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
            h1 = new Label(column, row, "DuRefDeb"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
            h1 = new Label(column, row, "DuRefFin"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
            h1 = new Label(column, row, "DuRefDurée"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
            h1 = new Label(column, row, "DrawdownRef"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(lossFormat);
            h1 = new Label(column, row, "DdRefDeb"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
            h1 = new Label(column, row, "DdRefFin"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
            h1 = new Label(column, row, "DdRefDurée"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        }
        h1 = new Label(column, row, "FacteurProfit"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        h1 = new Label(column, row, "SortieDeb"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "SortieFin"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "DuréeSortie"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "DateEntrée"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "DateSortie"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "DuréeTotale"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);

        h1 = new Label(column, row, "Gain"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        h1 = new Label(column, row, "Perte"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(lossFormat);
        h1 = new Label(column, row, "Frais"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(lossFormat);
        h1 = new Label(column, row, "%Gain"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        h1 = new Label(column, row, "%Perte"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(lossFormat);
        h1 = new Label(column, row, "%Frais"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(lossFormat);
        h1 = new Label(column, row, "%20Gain"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        h1 = new Label(column, row, "%20Perte"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(lossFormat);
        h1 = new Label(column, row, "%20Durée"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "MoyTrade"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "%MoyTrade"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "DuréeTrade"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "%ProfitTrade"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        h1 = new Label(column, row, "GainTrade"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        h1 = new Label(column, row, "PerteTrade"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(lossFormat);
        h1 = new Label(column, row, "FraisTrade"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(lossFormat);
        h1 = new Label(column, row, "GainMax"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        h1 = new Label(column, row, "PerteMax"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(lossFormat);
        h1 = new Label(column, row, "%GainMax"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        h1 = new Label(column, row, "%PerteMax"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(lossFormat);
        h1 = new Label(column, row, "SuivGain"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        h1 = new Label(column, row, "SuivPerte"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(lossFormat);
        h1 = new Label(column, row, "NbGain"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        h1 = new Label(column, row, "NbPerte"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(lossFormat);
        h1 = new Label(column, row, "NbProfitRef"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
    }

    /*
     * Stateless writer: every position, format and running total it uses lives in static AppState
     * fields, so two summaries written at the same time would share the same row and column cursors.
     */
    // Writes the summary sheet: the synthesis, trade statistics, annual, reporting and backtesting blocks.
    public static void writeSummary(WritableSheet summarySheet) throws WriteException {
        int blockRow;
        WritableSheet blockSheet;
        // The synthesis band sits two rows above AppState.baseRow. A baseRow of 12 puts the band
        // on row 10, and the names, values and explanations of this block all start on row 12.
        int row = AppState.baseRow;
        blockRow = row - 2;
        blockSheet = summarySheet;
        // Repeats the start of writeSynthesisRow, but with synthValue and fmtSynth at column 5,
        // row 1. The band cells use fmtBlank and fmtHeader.
        AppState.synthNumber = new jxl.write.Number(5, 1, AppState.synthValue);
        summarySheet.addCell(AppState.synthNumber);
        AppState.currentCell = blockSheet.getWritableCell(5, 1);
        AppState.currentCell.setCellFormat(AppState.fmtSynth);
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
        // row and blockSheet are reset before each block. Every block restarts from its own base
        // row, so a block's position comes only from the AppState base rows and not from how far
        // the previous block went.
        row = AppState.baseRow;
        blockSheet = summarySheet;
        // Writes the same name list as writeTradeStatsHeader, through colIndex and rowIndex and
        // the fmt* formats. Here drawdownMode, not showDrawdown, decides whether DrawdownRd is
        // written.
        AppState.colIndex = 2;
        AppState.rowIndex = row;
        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "NbTrade");
        summarySheet.addCell(AppState.currentLabel);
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
        // DrawdownRd appears only in drawdown mode, matching the extra value row and explanation
        // row written further down. This keeps the names, values and explanations of this block
        // aligned.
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
        // Values go in column 4 from baseRow. drawdownMode picks the Dd totals in every step, in
        // the same way huFlag does in writeQuarterlyRows.
        AppState.colIndex = 4;
        AppState.rowIndex = row;
        if (AppState.drawdownMode) {
            // This total grows by tradeCount. Two calls with 14 and then 9 trades leave it at 23.
            AppState.cumulativeProfitDd += AppState.tradeCount;
            CellWriter.writeValueText(blockSheet, AppState.tradeCount, AppState.cumulativeProfitDd, AppState.fmtValue, AppState.fmtPercent, AppState.fmtSigned);
        } else {
            AppState.cumulativeProfit += AppState.tradeCount;
            CellWriter.writeValueText(blockSheet, AppState.tradeCount, AppState.cumulativeProfit, AppState.fmtValue, AppState.fmtPercent, AppState.fmtSigned);
        }
        if (AppState.drawdownMode) {
            AppState.netProfitTotalDd += AppState.netProfit;
            CellWriter.writeValueWithCount(blockSheet, AppState.netProfit, AppState.netProfitTotalDd, AppState.fmtCount, AppState.fmtMoney, AppState.fmtGeneral, 0);
        } else {
            AppState.netProfitTotal += AppState.netProfit;
            CellWriter.writeValueWithCount(blockSheet, AppState.netProfit, AppState.netProfitTotal, AppState.fmtCount, AppState.fmtMoney, AppState.fmtGeneral, 0);
        }
        // The profit-ratio and annual-rate writers receive AppState.rowIndex and
        // AppState.colIndex, here column 4, as their explicit position.
        if (AppState.drawdownMode) {
            AppState.profitRatioTotalDd += AppState.profitRatio;
            CellWriter.writePercentTextWithFlag(blockSheet, AppState.profitRatio, AppState.profitRatioTotalDd, AppState.fmtRatio, AppState.fmtRatioSecond, AppState.fmtGeneral, 0, AppState.rowIndex, AppState.colIndex);
        } else {
            AppState.profitRatioTotal += AppState.profitRatio;
            CellWriter.writePercentTextWithFlag(blockSheet, AppState.profitRatio, AppState.profitRatioTotal, AppState.fmtRatio, AppState.fmtRatioSecond, AppState.fmtGeneral, 0, AppState.rowIndex, AppState.colIndex);
        }
        // Only the writers that receive AppState.rowIndex are followed by an explicit increment
        // here. writeValueText, writeValueWithCount, writePercentBracketed and
        // writeCountWithPercent get no row argument.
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
            // The figure written and added is the complement of investedShare. An investedShare of
            // 0.6 writes and adds 0.4.
            AppState.investedShareTotalDd += 1.0D - AppState.investedShare;
            CellWriter.writePercentText(blockSheet, 1.0D - AppState.investedShare, AppState.investedShareTotalDd, AppState.fmtPercent, AppState.fmtPercentSecond, AppState.fmtSigned, AppState.rowIndex, AppState.colIndex);
        } else {
            AppState.investedShareTotal += 1.0D - AppState.investedShare;
            CellWriter.writePercentText(blockSheet, 1.0D - AppState.investedShare, AppState.investedShareTotal, AppState.fmtPercent, AppState.fmtPercentSecond, AppState.fmtSigned, AppState.rowIndex, AppState.colIndex);
        }
        ++AppState.rowIndex;
        // Only drawdown mode writes the maximum-drawdown row, grows maxDrawdownTotal, exports the
        // ratio line and steps an extra row. In normal mode the gain-loss row therefore comes one
        // row higher.
        if (AppState.drawdownMode) {
            AppState.maxDrawdownTotal += AppState.maxDrawdown;
            CellWriter.writePercentText(blockSheet, AppState.maxDrawdown, AppState.maxDrawdownTotal, AppState.fmtMoney, AppState.fmtRatioSecond, AppState.fmtDrawdownPct, AppState.rowIndex, AppState.colIndex);
            // Example: annualRate 0.08 and maxDrawdown 0.02 pass 8.0, 2.0 and 400.0 to
            // formatPercent. The figures are joined into one export line in the same layout as the
            // HU line.
            IhmFile.writeLineToExport("\n%Rendement (Q) = " + EntryMerger.formatPercent(100.0D * AppState.annualRate) + "%    DrawdownRD (Q) = " + EntryMerger.formatPercent(100.0D * AppState.maxDrawdown) + "%    %RdtRisque (Q) = " + EntryMerger.formatPercent(100.0D * AppState.annualRate / AppState.maxDrawdown) + "%.");
            ++AppState.rowIndex;
        }

        // writePercentBracketed again gets a last argument of 1, and no row.
        if (AppState.drawdownMode) {
            AppState.gainLossRatioTotalDd += AppState.gainLossRatio;
            CellWriter.writePercentBracketed(blockSheet, AppState.gainLossRatio, AppState.gainLossRatioTotalDd, AppState.fmtBracketA, AppState.fmtBracketB, AppState.fmtGeneral, 1);
        } else {
            AppState.gainLossRatioTotal += AppState.gainLossRatio;
            CellWriter.writePercentBracketed(blockSheet, AppState.gainLossRatio, AppState.gainLossRatioTotal, AppState.fmtBracketA, AppState.fmtBracketB, AppState.fmtGeneral, 1);
        }

        // writeCountWithPercent gets the current tradeCount beside the winning count and its
        // total. For example, it receives 6 winners out of 14 trades.
        if (AppState.drawdownMode) {
            AppState.gainCountTotalDd += AppState.gainCount;
            CellWriter.writeCountWithPercent(blockSheet, AppState.gainCount, AppState.gainCountTotalDd, AppState.tradeCount, AppState.fmtCount, AppState.fmtGeneral);
        } else {
            AppState.gainCountTotal += AppState.gainCount;
            CellWriter.writeCountWithPercent(blockSheet, AppState.gainCount, AppState.gainCountTotal, AppState.tradeCount, AppState.fmtCount, AppState.fmtGeneral);
        }

        // Explanations go in column 5 from baseRow. The format tests use the current netProfit,
        // profitRatio, annualRate and gainLossRatio, not the running totals. A netProfit of -3
        // still gets fmtNegative even when netProfitTotal is positive.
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
        // Any negative netProfit gets fmtNegative, and zero or above gets fmtPositive. profitRatio
        // and annualRate below follow the same rule.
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
        AppState.currentCell.setCellFormat(AppState.fmtTotal);
        // This explanation is written only in drawdown mode, matching the DrawdownRd name in
        // column 2 so that rows stay aligned.
        if (AppState.drawdownMode) {
            AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "                      Baisse maximale du capital estimé");
            summarySheet.addCell(AppState.currentLabel);
            AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
            AppState.currentCell.setCellFormat(AppState.fmtNegative);
        }

        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "                      Rapport du total des gains sur le total des pertes sans les frais");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        if (AppState.gainLossRatio < 1.0D) {
            AppState.currentCell.setCellFormat(AppState.fmtNegative);
        } else {
            AppState.currentCell.setCellFormat(AppState.fmtPositive);
        }

        AppState.currentLabel = new Label(AppState.colIndex, AppState.rowIndex, "                      Nombre total de trades gagnants");
        summarySheet.addCell(AppState.currentLabel);
        AppState.currentCell = blockSheet.getWritableCell(AppState.colIndex, AppState.rowIndex++);
        AppState.currentCell.setCellFormat(AppState.fmtPositive);
        // The Annuel band goes two rows above the exit base row chosen by mode. An exitBaseRowDd
        // of 30 puts it on row 28 in drawdown mode.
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
        // The Reporting header exists only in drawdown mode, two rows above reportBaseRow. A
        // reportBaseRow of 40 puts the band on 38, the merged groups on 40 and the sub-captions on
        // 41.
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
            // Uses the same merge ranges and captions as writeReportingHeader, but formats them
            // with fmtHeaderLeft, fmtHeaderMid and fmtHeaderRight.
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

        // The exit statistic names start on the exit base row for the current mode, which is the
        // row just below the Annuel band's spacing.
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
        // As in the synthesis block, drawdown mode inserts DrawdownRd and moves FacteurProfit and
        // NbGain (R) down one row.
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
        // The Backtesting band goes two rows above the backtest base row chosen by mode.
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
        // statRow is set to the same start before each of the three calls. The names (column 2),
        // values (column 4) and explanations (column 5) of the backtesting block therefore all
        // begin on that row, in the same columns as the synthesis block.
        int statRow = !AppState.drawdownMode ? AppState.backtestBaseRow : AppState.backtestBaseRowDd;
        writeStatHeaders(summarySheet, statRow, 2);
        statRow = !AppState.drawdownMode ? AppState.backtestBaseRow : AppState.backtestBaseRowDd;
        writeRows(summarySheet, statRow, 4);
        statRow = !AppState.drawdownMode ? AppState.backtestBaseRow : AppState.backtestBaseRowDd;
        writeSummaryLabels(summarySheet, statRow, 5);
        // The last Annuel band goes two rows above annualBtBaseRow or annualBtBaseRowDd.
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
        // blockRow is reused as the start row for writeHeaders. Because writeHeaders moves the
        // shared row and column fields, those cursors sit below its name list when writeSummary
        // returns.
        blockRow = !AppState.drawdownMode ? AppState.annualBtBaseRow : AppState.annualBtBaseRowDd;
        writeHeaders(summarySheet, blockRow, 2);
    }
}
