package gen.report;

import gen.app.AppState;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Writes fixed header blocks into a jxl sheet, passing every cell and label through the shared
 * AppState fields, which each call overwrites.
 */
public final class SheetReportWriter
{
    private static void writeSynthesisRow(WritableSheet sheet, int row, int traderCount) throws WriteException
    {
        // This number always lands at column 5, row 1, whatever row is passed in.
        AppState.numberCell = new jxl.write.Number(5, 1, AppState.numberValue);
        sheet.addCell(AppState.numberCell);
        AppState.currentCell = sheet.getWritableCell(5, 1);
        // The format is set on the cell fetched back from the sheet, so it applies to the cell the
        // sheet holds.
        AppState.currentCell.setCellFormat(AppState.numberFormat);
        // Empty labels in columns 1 and 3 exist only to carry blankFormat on either side of the
        // title in column 2.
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
     * Writes the stat labels down column 2 from startRow, one per row, and leaves AppState.row
     * just past the last one. For example, startRow 10 fills rows 10–16 and leaves 17, or fills
     * 10–17 and leaves 18 with drawdown on.
     */
    private static void writeTradeStatsHeader(WritableSheet sheet, int startRow, int traderCount) throws WriteException
    {
        AppState.column = 2;
        AppState.row = startRow;
        AppState.currentLabel = new Label(AppState.column, AppState.row, "NbTrade");
        sheet.addCell(AppState.currentLabel);
        AppState.currentCell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.currentCell.setCellFormat(AppState.countFormat);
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
        // When enabled, this row pushes FacteurProfit and NbGain down by one, so any values
        // written beside them must follow the same flag.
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

}
