package gen.report;

import gen.app.AppState;

import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Cell formats and sheet layout of the universe export workbook (sheets Trades, Paramètres and
 * Filtres).
 */
public class SheetFormatter {

    /**
     * Builds the formats of the export sheets: headerFormat for the sheet titles, textFormat for
     * the cells of the data rows.
     */
    public static void initFormats() {
        AppState.headerFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD));
        AppState.textFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10));
    }

    /**
     * Writes the title of the Trades sheet on titleRow and the column headers two rows below;
     * the data rows follow. The columns are the security code, its name and its number of trades.
     */
    public static void setupSheet(WritableSheet sheet, int titleRow) throws WriteException {
        sheet.addCell(new Label(0, titleRow, "Nombre de trades par titre"));
        sheet.getWritableCell(0, titleRow).setCellFormat(AppState.headerFormat);
        String[] headers = {"Code", "Libellé", "NbTrade"};
        for (int column = 0; column < headers.length; column++) {
            sheet.addCell(new Label(column, titleRow + 2, headers[column]));
            sheet.getWritableCell(column, titleRow + 2).setCellFormat(AppState.headerFormat);
        }
    }
}
