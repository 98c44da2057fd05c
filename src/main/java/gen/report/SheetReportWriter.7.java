package gen.report;

import gen.app.AppState;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Static helpers that lay out header and statistic-label cells on a jxl sheet, using formats held
 * in AppState. Any WriteException from jxl propagates to the caller.
 */
public final class SheetReportWriter {

    private static void writeAnnualHeader(WritableSheet sheet, int row, int column) throws WriteException {
        // Columns 1 and 3 get empty labels only so they carry headerSideFormat on each side of the
        // title in column 2.
        AppState.label = new Label(1, row, "");
        sheet.addCell(AppState.label);
        // The format is set after addCell because getWritableCell reads back the cell just added.
        // Every cell here passes through the shared AppState.label and AppState.cell fields, which
        // keep the last one written.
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
     * Writes the Reporting title row, then a two-level header two rows below it with merged group
     * labels over their sub-columns.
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

        // Cells are written on row, row + 2 and row + 3, and row + 1 is left untouched. Each group
        // label goes in the first column of its merged range, which is the cell a merged area
        // displays.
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
        sheet.mergeCells(10, row + 2, 11, row + 2);
        AppState.label = new Label(10, row + 2, "Nombre de transactions");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(10, row + 2);
        AppState.cell.setCellFormat(AppState.transactionHeaderFormat);


        // Sub-column labels sit under their merged group: 4 to 6 under Rentabilité, 7 to 9 under
        // Drawdown, and 10 and 11 under Nombre de transactions.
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
     * Writes the same three cells, at the same columns, as writeAnnualHeader.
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
        // AppState.column and AppState.row stay set after return. AppState.row ends at row + 8, or
        // row + 9 when includeDrawdownRd is true. Starting at row 5 ends at 13 or 14.
        AppState.column = 2;
        AppState.row = row;

        AppState.label = new Label(AppState.column, AppState.row, "NbSortie (R)");
        sheet.addCell(AppState.label);
        // The post-increment runs after the cell is fetched, so the format lands on the row just
        // labelled. AppState.row then points at the next free row, and every block below relies on
        // this.
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.statLabelFormat);

        AppState.label = new Label(AppState.column, AppState.row, "NbEntrée (R)");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.statLabelFormat);

        AppState.label = new Label(AppState.column, AppState.row, "Profit");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.profitLabelFormat);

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

        // When this flag is set, FacteurProfit and NbGain (R) land one row lower.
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

}
