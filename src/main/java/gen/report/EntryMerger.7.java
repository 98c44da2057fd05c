/*
 * Builds a secondary output workbook at backupFile with one landscape "Trades" sheet and stores it
 * in AppState. When IhmFile expects entries, it splits AppState.rawBytes into two text blocks and
 * passes each to a sheet writer through rawText.
 */
package gen.report;

import java.io.File;

import gen.app.AppState;
import jxl.CellView;
import jxl.Workbook;
import jxl.format.PageOrientation;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

public class EntryMerger {
	private static String columnLabel = "";
	private static String comment = "";
	private static WritableSheet tradesSheet = null;
	static private File backupFile = null;

	static
	private void writeWorkbook() {
		try {
			// backupFile must be set before this runs.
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
				// If the separator is absent, indexOf returns -1 and substring throws, and the
				// catch block rethrows it.
				separatorIndex = rawText.indexOf(" \n\n\n");
				columnLabel = rawText.substring(0, separatorIndex);
				// Adding 4 skips the space and three newlines, so "A \n\n\nB" yields "A" and "B".
				comment = rawText.substring(separatorIndex + 4, rawText.length());
				/* Retrieve originals filters and parameters */
				rawText = columnLabel;
				writeParametersSheet();
				rawText = comment;
				writeFiltersSheet();
			}
		} catch(Throwable thrown) {
			throw rethrow(thrown);
		}
	}
}
