package gen.report;

import static gen.app.AppState.amountFormat;
import static gen.app.AppState.cell;
import static gen.app.AppState.column;
import static gen.app.AppState.defaultFormat;
import static gen.app.AppState.h1;
import static gen.app.AppState.hasRef;
import static gen.app.AppState.lossFormat;
import static gen.app.AppState.row;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Writes the fixed column of row labels for the report sheet. Every position and cell lives in the
 * shared AppState fields, so calls to this class are not independent of each other.
 */
public final class SheetReportWriter {

    // En-tetes de lignes (colonne 2, a partir de la ligne headerRow) : libelles + formats dedies.
    private static void writeHeaders(WritableSheet s, int headerRow, int i) throws RowsExceededException, WriteException {
        // jxl indices start at zero, so column 2 is the third sheet column. If addCell throws past
        // the sheet's row limit, the labels already added stay on the sheet.
        column = 2;
        // row is shared state. On return it points just past the last label: headerRow + 45
        // without reference data, headerRow + 62 with it.
        row = headerRow;
        // Each line adds the label, then fetches that same cell to set its format. row++ is a
        // post-increment, so the format lands on the label's row before moving down; ++row would
        // format a different cell.
        h1 = new Label(column, row, "NbSortie");        s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "NbEntrée"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "CapitalDeb"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "CapitalFin"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "%LiquideInvest"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "Portefeuille"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "%Invest"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "TailleDeb"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "TailleFin"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "Profit"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        h1 = new Label(column, row, "%Profit"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        h1 = new Label(column, row, "%Rendement"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        // With hasRef, this row and the sixteen drawup/drawdown rows below are inserted, shifting
        // every later label down by 17 rows. Anything that reads these rows by position has to
        // follow the same flag.
        if (hasRef) { h1 = new Label(column, row, "%RendementRef"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat); }
        h1 = new Label(column, row, "%ProfitInvest "); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        if (hasRef) {
            h1 = new Label(column, row, "DrawupRd"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
            h1 = new Label(column, row, "DuRdDeb"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
            h1 = new Label(column, row, "DuRdFin"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
            h1 = new Label(column, row, "DuRdDurée"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
            // Drawdown rows take lossFormat, while their start, end and duration rows keep
            // defaultFormat.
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
        // Every row from here on is written whatever hasRef is.
        h1 = new Label(column, row, "FacteurProfit"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
        h1 = new Label(column, row, "SortieDeb"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "SortieFin"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "DuréeSortie"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "DateEntrée"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "DateSortie"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);
        h1 = new Label(column, row, "DuréeTotale"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(defaultFormat);

        // Gain-side rows, including NbGain, use amountFormat, and loss or fee rows, including
        // NbPerte, use lossFormat. Averages and durations keep defaultFormat.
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
        // This is the last label, so adding a row after it moves the end position that row holds
        // on return.
        h1 = new Label(column, row, "NbProfitRef"); s.addCell(h1); cell = s.getWritableCell(column, row++); cell.setCellFormat(amountFormat);
    }

}
