package gen.back;
import gen.back.result.BacktestResults;
import gen.report.VersionUtils;
import gen.jihm.JIhmResulGrid;

import javax.swing.JOptionPane;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import static gen.back.BacktestAnalysisLoader.cellColor;
import static gen.back.BacktestAnalysisLoader.currentCell;
import static gen.back.BacktestAnalysisLoader.fileValid;
import static gen.back.BacktestAnalysisLoader.fileVersion;
import static gen.back.BacktestAnalysisLoader.formatAmount;
import static gen.back.BacktestAnalysisLoader.summarySheet;
import static gen.export.ExcelExportState.cursorCol;
import static gen.export.ExcelExportState.cursorRow;
import static gen.export.ExcelExportState.fmtAmount;
import static gen.export.ExcelExportState.fmtBlank;
import static gen.export.ExcelExportState.fmtDrawdown;
import static gen.export.ExcelExportState.fmtHeader;
import static gen.export.ExcelExportState.fmtInt;
import static gen.export.ExcelExportState.fmtNumber;
import static gen.export.ExcelExportState.hasDrawdown;
import static gen.export.ExcelExportState.labelCell;
import static gen.export.ExcelExportState.numberCell;
import static gen.export.ExcelExportState.numberValue;
import static gen.export.ExcelExportState.writableCell;

public class BacktestSheetWriter {
	
	/**
	 * Each field holds the column-4 value and colour of the summary row in its name. Rows 55 and
	 * 41 are formatted with a "%" suffix.
	 */
	public BacktestResults resultRow15, resultRow16, resultRow19, resultRow41, resultRow21, resultRow17, resultRow18, resultRow20, resultRow54, resultRow55, resultRow56;
	private BacktestAnalysisLoader context;
	public BacktestSheetWriter(BacktestAnalysisLoader outerRef){

		context = outerRef;
	
		try {
			// jxl takes (column, row) with zero-based indexes, so this reads the fifth column.
			// currentCell is a shared static that each read overwrites.
			currentCell = summarySheet.getCell(4, 15);
			resultRow15 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
			currentCell = summarySheet.getCell(4, 16);
			resultRow16 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
			currentCell = summarySheet.getCell(4, 19);
			resultRow19 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
			// Only present in files newer than v1.0.4
			if (VersionUtils.parseVersion(fileVersion) > VersionUtils.parseVersion("v1.0.4")) {
				currentCell = summarySheet.getCell(4, 41);
				resultRow41 = new BacktestResults(formatAmount(currentCell, "%"),cellColor(currentCell));
			}
			currentCell = summarySheet.getCell(4, 21);
			resultRow21 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
			currentCell = summarySheet.getCell(4, 17);
			resultRow17 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
			currentCell = summarySheet.getCell(4, 18);
			resultRow18 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
			currentCell = summarySheet.getCell(4, 20);
			resultRow20 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
			// Only present in files newer than v1.0.9
			if (VersionUtils.parseVersion(fileVersion) > VersionUtils.parseVersion("v1.0.9")) {
				currentCell = summarySheet.getCell(4, 54);
				resultRow54 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
				currentCell = summarySheet.getCell(4, 55);
				resultRow55 = new BacktestResults(formatAmount(currentCell, "%"),cellColor(currentCell));
				currentCell = summarySheet.getCell(4, 56);
				resultRow56 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
			}
		}catch (Exception e) {
			e.printStackTrace();
			fileValid = false;
			Dialogs.createMessageDialog(
					BackCall.getSource(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", JOptionPane.ERROR_MESSAGE);
			BackCall.getSource();
			JIhmResulGrid.cursorDefaultView();
			return;
		}
	}

	/**
	 * This constructor reads nothing, so every result field and context stay null.
	 */
	public BacktestSheetWriter() {}

	private static void writeSummaryHeader(WritableSheet writableSheetWa, int rowHeader, int cellColor)
			throws RowsExceededException, WriteException {
		// This is always written at (5, 1), whatever rowHeader is.
		numberCell = new jxl.write.Number(5, 1, numberValue);
		writableSheetWa.addCell(numberCell);
		// The format is set after addCell through getWritableCell, so the cell must already be on
		// the sheet.
		writableCell = writableSheetWa.getWritableCell(5, 1);
		writableCell.setCellFormat(fmtNumber);
		// Blank cells in columns 1 and 3 frame the title in column 2 on the same row.
		labelCell = new Label(1, rowHeader, "");
		writableSheetWa.addCell(labelCell);
		writableCell = writableSheetWa.getWritableCell(1, rowHeader);
		writableCell.setCellFormat(fmtBlank);
		labelCell = new Label(2, rowHeader, "Synthèse");
		writableSheetWa.addCell(labelCell);
		writableCell = writableSheetWa.getWritableCell(2, rowHeader);
		writableCell.setCellFormat(fmtHeader);
		labelCell = new Label(3, rowHeader, "");
		writableSheetWa.addCell(labelCell);
		writableCell = writableSheetWa.getWritableCell(3, rowHeader);
		writableCell.setCellFormat(fmtBlank);
	}
	private static void writeBacktestingHeader(WritableSheet writableSheetWa, int rowHeader, int cellColor)
			throws RowsExceededException, WriteException {
		labelCell = new Label(1, rowHeader, "");
		writableSheetWa.addCell(labelCell);
		writableCell = writableSheetWa.getWritableCell(1, rowHeader);
		writableCell.setCellFormat(fmtBlank);
		labelCell = new Label(2, rowHeader, "Backtesting");
		writableSheetWa.addCell(labelCell);
		writableCell = writableSheetWa.getWritableCell(2, rowHeader);
		writableCell.setCellFormat(fmtHeader);
		labelCell = new Label(3, rowHeader, "");
		writableSheetWa.addCell(labelCell);
		writableCell = writableSheetWa.getWritableCell(3, rowHeader);
		writableCell.setCellFormat(fmtBlank);
	}
	private static void writeStatLabels(WritableSheet writableSheetWa, int rowHeader, int cellColor)
			throws RowsExceededException, WriteException {
		cursorCol = 2;
		cursorRow  = rowHeader;
		labelCell = new Label(cursorCol, cursorRow, "NbTrade");
		writableSheetWa.addCell(labelCell);
		// The post-increment formats the row just labelled, then moves the cursor down. With
		// rowHeader 10 the labels go to rows 10 to 14, then DrawdownRd at 15, FacteurProfit at 16
		// and NbGain at 17. Without drawdown, FacteurProfit is at 15 and NbGain at 16.
		writableCell = writableSheetWa.getWritableCell(cursorCol, cursorRow ++);
		writableCell.setCellFormat(fmtInt);
		labelCell = new Label(cursorCol, cursorRow, "Profit");
		writableSheetWa.addCell(labelCell);
		writableCell = writableSheetWa.getWritableCell(cursorCol, cursorRow ++);
		writableCell.setCellFormat(fmtAmount);
		labelCell = new Label(cursorCol, cursorRow, "%Profit");
		writableSheetWa.addCell(labelCell);
		writableCell = writableSheetWa.getWritableCell(cursorCol, cursorRow ++);
		writableCell.setCellFormat(fmtAmount);
		labelCell = new Label(cursorCol, cursorRow, "%Rendement");
		writableSheetWa.addCell(labelCell);
		writableCell = writableSheetWa.getWritableCell(cursorCol, cursorRow ++);
		writableCell.setCellFormat(fmtAmount);
		labelCell = new Label(cursorCol, cursorRow, "%LiquideInvest");
		writableSheetWa.addCell(labelCell);
		writableCell = writableSheetWa.getWritableCell(cursorCol, cursorRow ++);
		writableCell.setCellFormat(fmtInt);
		// This row is optional, so every later label shifts down one row when it is present. The
		// shared cursorRow ends at rowHeader + 8 with it, or rowHeader + 7 without.
		if(hasDrawdown) {
			labelCell = new Label(cursorCol, cursorRow, "DrawdownRd");
			writableSheetWa.addCell(labelCell);
			writableCell = writableSheetWa.getWritableCell(cursorCol, cursorRow ++);
			writableCell.setCellFormat(fmtDrawdown);
		}
		labelCell = new Label(cursorCol, cursorRow, "FacteurProfit");
		writableSheetWa.addCell(labelCell);
		writableCell = writableSheetWa.getWritableCell(cursorCol, cursorRow ++);
		writableCell.setCellFormat(fmtAmount);
		labelCell = new Label(cursorCol, cursorRow, "NbGain");
		writableSheetWa.addCell(labelCell);
		writableCell = writableSheetWa.getWritableCell(cursorCol, cursorRow ++);
		writableCell.setCellFormat(fmtAmount);
	}
}
