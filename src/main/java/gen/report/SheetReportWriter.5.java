package gen.report;

import gen.app.AppState;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

// Static helper that writes the summary rows of the report sheet in column 5,
// starting at a given row and choosing positive or negative cell formats from
// the computed statistics.
public final class SheetReportWriter {

    /**
     * Writes seven or eight label rows down column 5 from startRow and leaves AppState.row just
     * past the last one, so startRow 10 fills rows 10 to 17 and ends at 18.
     */
    private static void writeSummaryRows(WritableSheet sheet, int startRow, int startCol) throws WriteException {

        AppState.column = 5;
        AppState.row = startRow;

        AppState.label = new Label(AppState.column, AppState.row, "                      Total des trades ((NbEntree + NbSortie)/2)");
        sheet.addCell(AppState.label);
        // The cell is fetched after addCell so it is the label just placed, and the post-increment
        // moves the next label one row down.
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.percentFormat);

        AppState.label = new Label(AppState.column, AppState.row, "                      Total des gains moins total des pertes et des frais");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // A total of exactly 0.0 takes the positive format, as do the two rows below.
        if (AppState.totalNet < 0.0) AppState.cell.setCellFormat(AppState.negativeFormat); else AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "                      Profit par rapport au capital de départ du backtest global");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        if (AppState.profitPercent < 0.0) AppState.cell.setCellFormat(AppState.negativeFormat); else AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "                      Taux de rentabilité annuel moyen");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        if (AppState.annualReturnRate < 0.0) AppState.cell.setCellFormat(AppState.negativeFormat); else AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "                      Pourcentage moyen de capital liquide disponible dans le capital estimé");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.percentFormat);

        // Without a drawdown this row is skipped and the rows after it move up by one.
        if (AppState.hasMaxDrawdown) {
            AppState.label = new Label(AppState.column, AppState.row, "                      Baisse maximale du capital estimé");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);
        }

        AppState.label = new Label(AppState.column, AppState.row, "                      Rapport du total des gains sur le total des pertes sans les frais");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // A ratio below 1.0 means gains under losses; exactly 1.0 counts as positive.
        if (AppState.gainLossRatio < 1.0) AppState.cell.setCellFormat(AppState.negativeFormat); else AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre total de trades gagnants");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);
    }

}
