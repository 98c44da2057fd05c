package gen.back;

import gen.common.Globals;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Lays out the backtest sheet with jxl. The cursor (column, row) and the current label and cell
 * live in shared Globals fields, so this class changes state that other code can see.
 */
public class SheetWriter {

    // Writes the column headers of the backtest sheet, one per row, starting at the given row
    private static void writeColumnHeaders(WritableSheet sheet, int startRow, int tradeStartNum) throws WriteException {
        // jxl column indexes start at 0, so 2 is the third column. Every header goes into this one
        // column and only the row moves, so the headers run down the sheet instead of across it.
        Globals.column = 2;
        // Globals.row is the running cursor. On return it points one past the last header:
        // startRow + 45 without a reference, or startRow + 62 with one. For example, startRow 3
        // ends at 48 or at 65. Code that continues from Globals.row depends on this.
        Globals.row = startRow;
        // write column headers
        Globals.label = new Label(Globals.column, Globals.row, "NbSortie");
        sheet.addCell(Globals.label);
        // The post-increment reads the cell just added at the current row, then moves the cursor
        // down. addCell has to come first, because the format is set on whatever cell is found at
        // that position.
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);
        Globals.label = new Label(Globals.column, Globals.row, "NbEntr\u00e9e");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);
        Globals.label = new Label(Globals.column, Globals.row, "CapitalDeb");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);
        Globals.label = new Label(Globals.column, Globals.row, "CapitalFin");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);
        Globals.label = new Label(Globals.column, Globals.row, "%LiquideInvest");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);
        Globals.label = new Label(Globals.column, Globals.row, "Portefeuille");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);
        Globals.label = new Label(Globals.column, Globals.row, "%Invest");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);
        Globals.label = new Label(Globals.column, Globals.row, "TailleDeb");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);
        Globals.label = new Label(Globals.column, Globals.row, "TailleFin");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);

        Globals.label = new Label(Globals.column, Globals.row, "Profit");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        // Profit, gain and drawup rows use positiveFormat. Losses, fees and drawdowns use
        // negativeFormat. Counts, dates and durations use defaultFormat. A new row should follow
        // the same split.
        Globals.cell.setCellFormat(Globals.positiveFormat);

        Globals.label = new Label(Globals.column, Globals.row, "%Profit");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.positiveFormat);

        Globals.label = new Label(Globals.column, Globals.row, "%Rendement");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.positiveFormat);

        // This inserts one extra row. When hasReference is true, every header from %ProfitInvest
        // down moves one row lower.
        if (Globals.hasReference) {
            Globals.label = new Label(Globals.column, Globals.row, "%RendementRef");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.positiveFormat);
        }

        // The label text ends with a space. Anything that finds this header by exact text has to
        // include that space.
        Globals.label = new Label(Globals.column, Globals.row, "%ProfitInvest ");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.positiveFormat);

        // The reference block adds 16 rows: a drawup and a drawdown, each with start, end and
        // duration, first for Rd and then for Ref. Together with %RendementRef, hasReference grows
        // the header list from 45 to 62 rows. FacteurProfit and every row below it move down by
        // 17.
        if (Globals.hasReference) {
            Globals.label = new Label(Globals.column, Globals.row, "DrawupRd");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.positiveFormat);

            Globals.label = new Label(Globals.column, Globals.row, "DuRdDeb");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.defaultFormat);

            Globals.label = new Label(Globals.column, Globals.row, "DuRdFin");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.defaultFormat);

            Globals.label = new Label(Globals.column, Globals.row, "DuRdDur\u00e9e");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.defaultFormat);

            Globals.label = new Label(Globals.column, Globals.row, "DrawdownRd");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.negativeFormat);

            Globals.label = new Label(Globals.column, Globals.row, "DdRdDeb");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.defaultFormat);

            Globals.label = new Label(Globals.column, Globals.row, "DdRdFin");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.defaultFormat);

            Globals.label = new Label(Globals.column, Globals.row, "DdRdDur\u00e9e");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.defaultFormat);

            Globals.label = new Label(Globals.column, Globals.row, "DrawupRef");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.positiveFormat);

            Globals.label = new Label(Globals.column, Globals.row, "DuRefDeb");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.defaultFormat);

            Globals.label = new Label(Globals.column, Globals.row, "DuRefFin");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.defaultFormat);

            Globals.label = new Label(Globals.column, Globals.row, "DuRefDur\u00e9e");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.defaultFormat);

            Globals.label = new Label(Globals.column, Globals.row, "DrawdownRef");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.negativeFormat);

            Globals.label = new Label(Globals.column, Globals.row, "DdRefDeb");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.defaultFormat);

            Globals.label = new Label(Globals.column, Globals.row, "DdRefFin");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.defaultFormat);

            Globals.label = new Label(Globals.column, Globals.row, "DdRefDur\u00e9e");
            sheet.addCell(Globals.label);
            Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
            Globals.cell.setCellFormat(Globals.defaultFormat);
        }

        // From here down, the rows start at startRow + 13 without a reference and at startRow + 30
        // with one. Code that writes values beside these labels has to use the same order and the
        // same hasReference tests, or the values land beside the wrong headers.
        Globals.label = new Label(Globals.column, Globals.row, "FacteurProfit");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.positiveFormat);

        Globals.label = new Label(Globals.column, Globals.row, "SortieDeb");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);

        Globals.label = new Label(Globals.column, Globals.row, "SortieFin");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);

        Globals.label = new Label(Globals.column, Globals.row, "Dur\u00e9eSortie");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);

        Globals.label = new Label(Globals.column, Globals.row, "DateEntr\u00e9e");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);

        Globals.label = new Label(Globals.column, Globals.row, "DateSortie");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);

        Globals.label = new Label(Globals.column, Globals.row, "Dur\u00e9eTotale");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);

        Globals.label = new Label(Globals.column, Globals.row, "Gain");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.positiveFormat);

        Globals.label = new Label(Globals.column, Globals.row, "Perte");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.negativeFormat);

        Globals.label = new Label(Globals.column, Globals.row, "Frais");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.negativeFormat);

        Globals.label = new Label(Globals.column, Globals.row, "%Gain");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.positiveFormat);

        Globals.label = new Label(Globals.column, Globals.row, "%Perte");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.negativeFormat);

        Globals.label = new Label(Globals.column, Globals.row, "%Frais");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.negativeFormat);

        // The three %20 rows are a fixed group between the %Frais and MoyTrade rows. Moving one of
        // them shifts every row after it.
        Globals.label = new Label(Globals.column, Globals.row, "%20Gain");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.positiveFormat);

        Globals.label = new Label(Globals.column, Globals.row, "%20Perte");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.negativeFormat);

        Globals.label = new Label(Globals.column, Globals.row, "%20Dur\u00e9e");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);

        Globals.label = new Label(Globals.column, Globals.row, "MoyTrade");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);

        Globals.label = new Label(Globals.column, Globals.row, "%MoyTrade");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);

        Globals.label = new Label(Globals.column, Globals.row, "Dur\u00e9eTrade");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.defaultFormat);

        Globals.label = new Label(Globals.column, Globals.row, "%ProfitTrade");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.positiveFormat);

        Globals.label = new Label(Globals.column, Globals.row, "GainTrade");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.positiveFormat);

        Globals.label = new Label(Globals.column, Globals.row, "PerteTrade");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.negativeFormat);

        Globals.label = new Label(Globals.column, Globals.row, "FraisTrade");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.negativeFormat);

        Globals.label = new Label(Globals.column, Globals.row, "GainMax");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.positiveFormat);

        Globals.label = new Label(Globals.column, Globals.row, "PerteMax");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.negativeFormat);

        Globals.label = new Label(Globals.column, Globals.row, "%GainMax");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.positiveFormat);

        Globals.label = new Label(Globals.column, Globals.row, "%PerteMax");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.negativeFormat);

        // SuivGain and SuivPerte come in a pair, as do NbGain and NbPerte. Within each pair the
        // gain row comes first and uses positiveFormat, and the loss row follows with
        // negativeFormat.
        Globals.label = new Label(Globals.column, Globals.row, "SuivGain");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.positiveFormat);

        Globals.label = new Label(Globals.column, Globals.row, "SuivPerte");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.negativeFormat);

        Globals.label = new Label(Globals.column, Globals.row, "NbGain");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.positiveFormat);

        Globals.label = new Label(Globals.column, Globals.row, "NbPerte");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.negativeFormat);

        // This row is written whether or not hasReference is set, and it is always the last
        // header. It sits at startRow + 44 without a reference, or startRow + 61 with one.
        Globals.label = new Label(Globals.column, Globals.row, "NbProfitRef");
        sheet.addCell(Globals.label);
        Globals.cell = sheet.getWritableCell(Globals.column, Globals.row++);
        Globals.cell.setCellFormat(Globals.positiveFormat);

    }

}
