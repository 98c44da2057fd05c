/*
 * Lays out the statistic header labels of a spreadsheet report as one vertical column using
 * JExcelApi, writing one text label per row at column index 2 and giving each cell a count, gain
 * or loss format. The position and formatting state lives in static fields of AppState (col, row,
 * label, cell and the three formats). The method reads the shared formats and leaves row pointing
 * at the first row after the last header. The extendedReport flag switches several blocks on or
 * off, which changes both the number of headers and the row that each later header lands on.
 */
package gen.report;

import static gen.app.AppState.cell;
import static gen.app.AppState.col;
import static gen.app.AppState.countFormat;
import static gen.app.AppState.extendedReport;
import static gen.app.AppState.gainFormat;
import static gen.app.AppState.label;
import static gen.app.AppState.lossFormat;
import static gen.app.AppState.row;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Final class with one private static method; it keeps no state of its own and works only through
 * the sheet passed in and the AppState statics.
 */
public final class SheetReportWriter {

    // Writes the statistic header labels down column 2, one per row, each with its cell format.
    private static void writeStatHeaders(WritableSheet sheet, int startRow, int nbRows) throws WriteException {
        // jxl column indices are zero-based, so index 2 is the third spreadsheet column (C); every
        // header below reuses this col value unchanged.
        col = 2;
        // row is a shared static cursor that each header advances by one. After the method returns
        // it equals startRow plus the number of headers written: 78 when extendedReport is false
        // and 75 when it is true, so with startRow 5 it ends at 83 or 80.
        row = startRow;

        // Each header follows the same three steps: build a Label at the current (col, row), add
        // it to the sheet, then fetch that same cell and set its format.
        label = new Label(col, row, "NbTrade");
        // addCell can throw WriteException. If it does, the labels already added stay on the sheet
        // and row is left at the row that failed, because the increment only happens in the
        // getWritableCell call that follows.
        sheet.addCell(label);
        // The post-increment matters here: getWritableCell must read the row the label was just
        // placed on before row moves on, otherwise the format would be applied to the next, still
        // empty position.
        cell = sheet.getWritableCell(col, row++);
        // setCellFormat replaces the format the Label was created with, so the shared AppState
        // format object decides how this header cell is styled.
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "NbTradeAn");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "Capital");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "CapitalDeb");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "CapitalFin");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "%LiquideInvest");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "Portefeuille");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "%Invest");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "TailleMax");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "NbStop");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "NbCours");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "NbPerfMin");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "NbStratégie");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        // Profit is the 14th header, at startRow + 13 in both modes, and the first to use
        // gainFormat; the 13 rows above it all share countFormat.
        label = new Label(col, row, "Profit");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        label = new Label(col, row, "%Profit");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        label = new Label(col, row, "%Rendement");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        // Optional row: with extendedReport on, %RendementRef takes startRow + 16 and pushes every
        // later header down by one.
        if (extendedReport) {
            label = new Label(col, row, "%RendementRef");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(gainFormat);
        }

        // From here on the row of each header depends on extendedReport; %ProfitInvest sits at
        // startRow + 16 without it and at startRow + 17 with it.
        label = new Label(col, row, "%ProfitInvest ");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        label = new Label(col, row, "%Profit/An");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        label = new Label(col, row, "%ProfitInvest/An");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        label = new Label(col, row, "Gain/An");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        // Perte/An is the first header given lossFormat; Frais/An right after it and the later
        // Perte and Frais rows use it as well.
        label = new Label(col, row, "Perte/An");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(lossFormat);

        label = new Label(col, row, "Frais/An");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(lossFormat);

        // Sixteen extra rows appear in extended mode, as four groups of four: a drawup row
        // (gainFormat) or drawdown row (lossFormat), each followed by three countFormat rows.
        if (extendedReport) {
            label = new Label(col, row, "DrawupRd");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(gainFormat);

            label = new Label(col, row, "DuRdDeb");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "DuRdFin");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "DuRdDurée");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "DrawdownRd");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(lossFormat);

            label = new Label(col, row, "DdRdDeb");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "DdRdFin");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "DdRdDurée");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            // The second pair of groups repeats the first pair's layout and formats with Ref in
            // place of Rd in each label.
            label = new Label(col, row, "DrawupRef");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(gainFormat);

            label = new Label(col, row, "DuRefDeb");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "DuRefFin");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "DuRefDurée");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "DrawdownRef");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(lossFormat);

            label = new Label(col, row, "DdRefDeb");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "DdRefFin");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "DdRefDurée");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);
        }

        // FacteurProfit lands at startRow + 22 without extendedReport and at startRow + 39 with it
        // (22 + 1 + 16). Every header in this shared section carries the same 17-row gap between
        // the two modes.
        label = new Label(col, row, "FacteurProfit");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        label = new Label(col, row, "SortieDeb");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "SortieFin");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "DuréeSortie");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "DateEntrée");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "DateSortie");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "DuréeTotale");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "Gain");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        label = new Label(col, row, "Perte");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(lossFormat);

        label = new Label(col, row, "Frais");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(lossFormat);

        label = new Label(col, row, "%Gain");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        label = new Label(col, row, "%Perte");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(lossFormat);

        label = new Label(col, row, "FraisGestion");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(lossFormat);

        // The three %20 rows follow the same gain, loss, count format split as the Gain, Perte and
        // duration headers above them.
        label = new Label(col, row, "%20Gain");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        label = new Label(col, row, "%20Perte");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(lossFormat);

        label = new Label(col, row, "%20Durée");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "MoyTrade");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "%MoyTrade");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "DuréeTrade");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(countFormat);

        label = new Label(col, row, "%ProfitTrade");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        label = new Label(col, row, "GainTrade");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        label = new Label(col, row, "PerteTrade");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(lossFormat);

        label = new Label(col, row, "FraisTrade");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(lossFormat);

        // GainMax and %GainMax take gainFormat, and PerteMax and %PerteMax take lossFormat,
        // alternating row by row.
        label = new Label(col, row, "GainMax");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        label = new Label(col, row, "PerteMax");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(lossFormat);

        label = new Label(col, row, "%GainMax");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        label = new Label(col, row, "%PerteMax");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(lossFormat);

        label = new Label(col, row, "SuivGain");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        label = new Label(col, row, "SuivPerte");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(lossFormat);

        // NbGain, NbPerte and NbProfitRef take gainFormat or lossFormat, unlike the earlier Nb
        // rows, which use countFormat.
        label = new Label(col, row, "NbGain");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        label = new Label(col, row, "NbPerte");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(lossFormat);

        label = new Label(col, row, "NbProfitRef");
        sheet.addCell(label);
        cell = sheet.getWritableCell(col, row++);
        cell.setCellFormat(gainFormat);

        // The last block is either-or. Extended mode ends with four %SurPerf rows, while plain
        // mode ends with 24 other rows. That is why the plain layout is three rows longer overall
        // (78 against 75), even though it omits the 17 extended-only rows above: 54 common rows
        // plus 24, against 54 plus 21.
        if (extendedReport) {
            // In extended mode %SurPerfMoy is at startRow + 71, and these four gainFormat rows end
            // the column at startRow + 74.
            label = new Label(col, row, "%SurPerfMoy");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(gainFormat);

            label = new Label(col, row, "%SurPerfMin");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(gainFormat);

            label = new Label(col, row, "%SurPerfMax");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(gainFormat);

            label = new Label(col, row, "%SurPerfFin");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(gainFormat);
        } else {
            // The plain-mode tail starts at startRow + 54, right after NbProfitRef, and opens with
            // eleven countFormat rows from NbInit to NbPortif.
            label = new Label(col, row, "NbInit");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "NbAno");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "NbDate");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "NbCot");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "NbDoublons");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "NbEcartMin");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "NbTaille");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "NbStatut");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "NbStrat");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "NbRisque");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "NbPortif");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            // The %RdtCours and %PerfCours groups each pair gainFormat rows for the base and Gain
            // variants with a lossFormat Perte row; %PerfCoursMin also gets lossFormat.
            label = new Label(col, row, "%RdtCours");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(gainFormat);

            label = new Label(col, row, "%RdtCoursGain");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(gainFormat);

            label = new Label(col, row, "%RdtCoursPerte");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(lossFormat);

            label = new Label(col, row, "%PerfCours");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(gainFormat);

            label = new Label(col, row, "%PerfCoursMax");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(gainFormat);

            label = new Label(col, row, "%PerfCoursMin");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(lossFormat);

            label = new Label(col, row, "%PerfCoursGain");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(gainFormat);

            label = new Label(col, row, "%PerfCoursPerte");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(lossFormat);

            // %EcartPerf itself uses countFormat, while its Gain and Perte variants use gainFormat
            // and lossFormat.
            label = new Label(col, row, "%EcartPerf");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(countFormat);

            label = new Label(col, row, "%EcartPerfGain");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(gainFormat);

            label = new Label(col, row, "%EcartPerfPerte");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(lossFormat);

            // DureeTradeGain and DureeTradePerte are styled by gain and loss format rather than
            // countFormat, unlike the earlier DuréeTrade row.
            label = new Label(col, row, "DureeTradeGain");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(gainFormat);

            // DureeTradePerte is the last header in plain mode, at startRow + 77, and the
            // increment here leaves row at startRow + 78.
            label = new Label(col, row, "DureeTradePerte");
            sheet.addCell(label);
            cell = sheet.getWritableCell(col, row++);
            cell.setCellFormat(lossFormat);
        }
    }

}
