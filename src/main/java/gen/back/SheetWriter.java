package gen.back;

import gen.app.AppState;
import gen.back.results.BacktestResults;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

public class SheetWriter {
	public BacktestResults results;

	// Writes the summary labels in column 5, one per row starting at the given row.
	private static void writeSummary2(WritableSheet sheet, int row, int offset) throws WriteException {
		AppState.column = 5;
		// AppState.row is shared and is left one past the last label on return. Starting at row
		// 10, labels fill rows 10 to 16, or 10 to 17 when drawdown is shown, and AppState.row ends
		// at 17 or 18.
		AppState.row = row;
		AppState.label = new Label(AppState.column, AppState.row, "                      Total des trades ((NbEntree + NbSortie)/2)");
		sheet.addCell(AppState.label);
		// The post-increment fetches the cell just added before moving down, so each format lands
		// on its own label's cell.
		AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
		AppState.cell.setCellFormat(AppState.decimalFormat);
		AppState.label = new Label(AppState.column, AppState.row,
				"                      Total des gains moins total des pertes et des frais");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
		if (AppState.totalNetProfit < 0d) {
			AppState.cell.setCellFormat(AppState.negativeFormat);
		} else {
			AppState.cell.setCellFormat(AppState.positiveFormat);
		}
		AppState.label = new Label(AppState.column, AppState.row,
				"                      Profit par rapport au capital de départ du backtest global");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
		if (AppState.profitPercent < 0d) {
			AppState.cell.setCellFormat(AppState.negativeFormat);
		} else {
			AppState.cell.setCellFormat(AppState.positiveFormat);
		}
		AppState.label = new Label(AppState.column, AppState.row, "                      Taux de rentabilité annuel moyen");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
		if (AppState.avgAnnualReturn < 0d) {
			AppState.cell.setCellFormat(AppState.negativeFormat);
		} else {
			AppState.cell.setCellFormat(AppState.positiveFormat);
		}
		AppState.label = new Label(AppState.column, AppState.row,
				"                      Pourcentage moyen de capital liquide disponible dans le capital estimé");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
		AppState.cell.setCellFormat(AppState.decimalFormat);
		// This optional row shifts every later label down by one.
		if (AppState.showDrawdown) {
			AppState.label = new Label(AppState.column, AppState.row, "                      Baisse maximale du capital estimé");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
			AppState.cell.setCellFormat(AppState.negativeFormat);
		}
		AppState.label = new Label(AppState.column, AppState.row,
				"                      Rapport du total des gains sur le total des pertes sans les frais");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
		// The threshold is 1, not 0, because a ratio below 1 means gains fell short of losses.
		if (AppState.profitFactor < 1d) {
			AppState.cell.setCellFormat(AppState.negativeFormat);
		} else {
			AppState.cell.setCellFormat(AppState.positiveFormat);
		}
		AppState.label = new Label(AppState.column, AppState.row, "                      Nombre total de trades gagnants");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
		AppState.cell.setCellFormat(AppState.positiveFormat);
	}
}
