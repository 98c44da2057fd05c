package gen.report;

import java.io.File;

import gen.app.AppState;
import jxl.CellView;
import jxl.Workbook;
import jxl.format.PageOrientation;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Builds the secondary workbook from shared static state. rawText is reassigned before each sheet
 * writer, so the methods must run in the order writeWorkbook sets.
 */
public class EntryMerger {
	private static String rawText = "";
	private static String footer = "";
	private static String headerText = "";
	private static String fileName = "";
	private static String columnLabel = "";
	private static String comment = "";
	private static String exportBlock = "";

	private static int entryCount = 0;

	private static String currentLine = "";

	private static int separatorIndex = 0;
	private static int count = 0;
	private static int columnCount = 3;

	private static CellView columnView = null;
	private static WritableSheet tradesSheet = null;
	private static WritableSheet backupSheet = null;
	private static WritableSheet filtersSheet = null;

	static private File backupFile = null;

	static
	private void writeFiltersSheet() throws WriteException {
		/* Create a filters sheet */
		AppState.secondaryOutputWorkbook.createSheet("Filtres", 2);
		filtersSheet = AppState.secondaryOutputWorkbook.getSheet("Filtres");
		filtersSheet.getSettings().setShowGridLines(false);
		filtersSheet.getSettings().setDefaultColumnWidth(10);
		filtersSheet.getSettings().setOrientation(PageOrientation.LANDSCAPE);
		/* Narrow the first column and widen the second one */
		columnView = filtersSheet.getColumnView(0);
		// Narrows column 0 to a thirtieth of its width. The shift on column 1 makes it four times
		// wider.
		columnView.setSize(columnView.getSize() / 30);
		filtersSheet.setColumnView(0, columnView);
		columnView = filtersSheet.getColumnView(1);
		columnView.setSize(columnView.getSize() << 2);
		filtersSheet.setColumnView(1, columnView);
		AppState.currentLabel = new Label(1, 1, "Filtres des exports");
		filtersSheet.addCell(AppState.currentLabel);
		AppState.currentCell = filtersSheet.getWritableCell(1, 1);
		AppState.currentCell.setCellFormat(AppState.headerFormat);
		entryCount = 0;
		// Despite its name, columnCount is the row index, since every Label goes in column 1. The
		// first export header lands on row 3, leaving row 2 blank under the title.
		columnCount = 2;
		// Only text followed by " \n\n" becomes an export block. Text after the last separator is
		// not written.
		while ((separatorIndex = rawText.indexOf(" \n\n")) != -1) {
			entryCount++;
			columnCount++;
			AppState.currentLabel = new Label(1, columnCount, ("Export n\u00b0" + String.valueOf(entryCount)));
			filtersSheet.addCell(AppState.currentLabel);
			exportBlock = rawText.substring(0, separatorIndex);
			// +3 skips the three characters of " \n\n".
			rawText = rawText.substring(separatorIndex + 3, rawText.length());
			AppState.currentCell = filtersSheet.getWritableCell(1, columnCount);
			AppState.currentCell.setCellFormat(AppState.textFormat);
			columnCount++; /* Move below the export header */
			// Only lines ending in "\n" are written.
			while ((separatorIndex = exportBlock.indexOf("\n")) != -1) {
				currentLine = exportBlock.substring(0, separatorIndex);
				if (currentLine.startsWith("PROG")) {
					if ((count = currentLine.indexOf("=")) != -1) { /* Program line followed by its filter values */
						headerText = currentLine.substring(0, count + 1);
						fileName = currentLine.substring(count + 1);
						if ((count = fileName.indexOf("#")) == -1) {
							if ((count = fileName.indexOf("@0")) == -1) {
								// A PROG line with no "#" or "@0" after "=" leaves the line loop,
								// so the rest of this export block is not written.
								break;
							} else {
								headerText = fileName.substring(0, count);
							}
						}
						// For "PROG=a#b@0" this writes rows "PROG=", "a" and "b". Values are split
						// on "#", then on "@0".
						do {
							AppState.currentLabel = new Label(1, columnCount, headerText);
							filtersSheet.addCell(AppState.currentLabel);
							AppState.currentCell = filtersSheet.getWritableCell(1, columnCount);
							AppState.currentCell.setCellFormat(AppState.textFormat);
							columnCount++;
							if (count == -1) {
								/* Nothing more to read */
								break;
							}
							headerText = fileName.substring(0, count); /* Get text left of the separator */
							fileName = fileName.substring(count + 1); /* Keep the remaining values */
							if ((count = fileName.indexOf("#")) == -1) {
								count = fileName.indexOf("@0");
							}
						} while (fileName.isEmpty() == false);
					} else {
						AppState.currentLabel = new Label(1, columnCount, currentLine);
						filtersSheet.addCell(AppState.currentLabel);
					}
				} else {
					AppState.currentLabel = new Label(1, columnCount, currentLine);
					filtersSheet.addCell(AppState.currentLabel);
					AppState.currentCell = filtersSheet.getWritableCell(1, columnCount);
					AppState.currentCell.setCellFormat(AppState.textFormat);
					columnCount++;
				}
				if ((exportBlock = exportBlock.substring(separatorIndex + 1, exportBlock.length())).isEmpty()) {
					break;
				}
			}
			/* Prepare next filters entry */
			if (rawText.isEmpty()) {
				return;
			}
		}
	}

	static
	private void writeParametersSheet() throws WriteException {
		/* Create a parameters sheet */
		AppState.secondaryOutputWorkbook.createSheet("Param\u00e8tres", 1);
		backupSheet = AppState.secondaryOutputWorkbook.getSheet("Param\u00e8tres");
		backupSheet.getSettings().setShowGridLines(false);
		backupSheet.getSettings().setDefaultColumnWidth(10);
		backupSheet.getSettings().setOrientation(PageOrientation.LANDSCAPE);
		/* Narrow the first column and widen the second one */
		columnView = backupSheet.getColumnView(0);
		columnView.setSize(columnView.getSize() / 30);
		backupSheet.setColumnView(0, columnView);
		columnView = backupSheet.getColumnView(1);
		columnView.setSize(columnView.getSize() << 2);
		backupSheet.setColumnView(1, columnView);
		AppState.currentLabel = new Label(1, 1, "Param\u00e8tres des exports");
		backupSheet.addCell(AppState.currentLabel);
		AppState.currentCell = backupSheet.getWritableCell(1, 1);
		AppState.currentCell.setCellFormat(AppState.headerFormat);
		entryCount = 0;
		columnCount = 2;
		while ((separatorIndex = rawText.indexOf(" \n\n")) != -1) {
			entryCount++;
			columnCount++;
			AppState.currentLabel = new Label(1, columnCount, ("Export n\u00b0" + String.valueOf(entryCount)));
			backupSheet.addCell(AppState.currentLabel);
			exportBlock = rawText.substring(0, separatorIndex);
			rawText = rawText.substring(separatorIndex + 3, rawText.length());
			AppState.currentCell = backupSheet.getWritableCell(1, columnCount);
			AppState.currentCell.setCellFormat(AppState.textFormat);
			columnCount++; /* Move below the export header */
			while ((separatorIndex = exportBlock.indexOf("\n")) != -1) {
				currentLine = exportBlock.substring(0, separatorIndex);
				// Empty lines and lines starting with Marge, Risque, Stop or Marché are left out
				// of the parameters sheet.
				if (currentLine.isEmpty() == false && !(currentLine.startsWith("Marge") || currentLine.startsWith("Risque")
					|| currentLine.startsWith("Stop") || currentLine.startsWith("March\u00e9"))) { /* Skip empty, margin, risk, stop and market lines */
					AppState.currentLabel = new Label(1, columnCount, currentLine);
					backupSheet.addCell(AppState.currentLabel);
					AppState.currentCell = backupSheet.getWritableCell(1, columnCount);
					AppState.currentCell.setCellFormat(AppState.textFormat);
					columnCount++;
				}
				/* Update string before next loop */
				if ((exportBlock = exportBlock.substring(separatorIndex + 1, exportBlock.length())).isEmpty()) {
					break;
				}
			}
			/* Prepare next parameters entry */
			if (rawText.isEmpty()) {
				return;
			}
		}
	}

	static
	private void writeWorkbook() {
		try {
			AppState.secondaryOutputWorkbook = Workbook.createWorkbook(backupFile);
			AppState.secondaryOutputWorkbook.createSheet("Trades", 0);
			tradesSheet = AppState.secondaryOutputWorkbook.getSheet("Trades");
			tradesSheet.getSettings().setShowGridLines(false);
			tradesSheet.getSettings().setDefaultColumnWidth(10);
			tradesSheet.getSettings().setOrientation(PageOrientation.LANDSCAPE);
			SheetFormatter.formatSheet(tradesSheet, 1);
			AppState.startRow = 4;
			if (IhmFile.getExpectedCount() > 0) {
				/* Split the text into parameters and filters parts */
				rawText = new String(AppState.rawBytes, "Cp1252");
				// The decoded text must contain " \n\n\n", otherwise the index is -1 and substring
				// throws, which the catch below passes to rethrow. The part before it is
				// parameters, the part after it is filters; +4 skips the separator.
				separatorIndex = rawText.indexOf(" \n\n\n");
				columnLabel = rawText.substring(0, separatorIndex);
				comment = rawText.substring(separatorIndex + 4, rawText.length());
				/* Retrieve originals filters and parameters */
				rawText = columnLabel;
				// Parameters are written before filters so sheet index 1 exists before "Filtres"
				// is created at index 2.
				writeParametersSheet();
				rawText = comment;
				writeFiltersSheet();
			}
		} catch(Throwable thrown) {
			throw rethrow(thrown);
		}
	}
}
