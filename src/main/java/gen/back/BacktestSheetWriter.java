/*
 * Reads summary values from an analysis sheet and writes a backtest statistics sheet with jxl. The
 * constructor copies column-4 cells of summarySheet into BacktestResults fields, and reads some
 * rows only for newer file versions. The static writers keep their cursor, label and cell in
 * static AppState fields. writeStatsHeaders writes short codes down column 2, writeStatsLabels
 * writes French descriptions down column 5, and fillSheet writes one run's values down column 4
 * while adding them to per-mode running totals. All three walk the same row order, so a row added
 * to one needs a matching row, at the same place, in the other two.
 */
package gen.back;
import gen.app.AppState;
import gen.back.model.BacktestResults;
import gen.report.CellWriter;
import gen.report.EntryMerger;
import gen.report.BacktestParamFile;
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
import static gen.app.AppState.cursorCol;
import static gen.app.AppState.cursorRow;
import static gen.app.AppState.fmtAmount;
import static gen.app.AppState.fmtBlank;
import static gen.app.AppState.fmtDrawdown;
import static gen.app.AppState.fmtHeader;
import static gen.app.AppState.fmtInt;
import static gen.app.AppState.fmtNumber;
import static gen.app.AppState.showDrawdown;
import static gen.app.AppState.labelCell;
import static gen.app.AppState.numberCell;
import static gen.app.AppState.numberValue;
import static gen.app.AppState.writableCell;

/**
 * Instances only carry values read from the summary sheet. The sheet-writing methods are static
 * and work entirely through static fields of AppState and BacktestAnalysisLoader, so they need no
 * instance and share one set of positions across every caller.
 */
public class BacktestSheetWriter {
	
	/**
	 * Each field holds the column-4 value and colour of the summary row in its name (backtestData:
	 * row 20). Rows 55 and 41 are formatted with a "%" suffix.
	 */
	public BacktestResults cell15, cell16, cell19, cell41Percent, cell21, cell17, cell18, backtestData, cell54, cell55Percent, cell56;
	/**
	 * Holds the loader passed to the reading constructor. The no-argument constructor leaves it
	 * null, so any use of it has to allow for an instance built that way.
	 */
	private BacktestAnalysisLoader context;
	/**
	 * Reads the summary cells in the order 15, 16, 19, 41, 21, 17, 18, 20, 54, 55, 56, which is
	 * not row order. That order decides which fields are already set when a read throws: a failure
	 * on row 21, for instance, leaves cell15, cell16, cell19 and possibly cell41Percent filled and
	 * cell21, cell17, cell18 and backtestData null.
	 */
	public BacktestSheetWriter(BacktestAnalysisLoader outerRef){

		context = outerRef;
	
		// One try block covers every read and both version checks. The first failure abandons all
		// later reads, and nothing is retried or defaulted.
		try {
			// currentCell is a static field of BacktestAnalysisLoader, reused for every read. Each
			// assignment replaces the previous cell, and after the constructor it holds the last
			// cell read, which is row 20 or row 56 depending on the version. Other code reading
			// currentCell afterwards sees that cell, not one of its own.
			currentCell = summarySheet.getCell(4, 15);
			// Value and colour are taken from the same currentCell inside one constructor call.
			// Both must be read before the next line reassigns currentCell, or the colour would
			// belong to another row.
			cell15 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
			currentCell = summarySheet.getCell(4, 16);
			cell16 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
			currentCell = summarySheet.getCell(4, 19);
			cell19 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
			// Only present in files newer than v1.0.4
			if (BacktestParamFile.parseVersion(fileVersion) > BacktestParamFile.parseVersion("v1.0.4")) {
				// Row 41 sits well below the other early rows and is read between rows 19 and 21.
				// A failure here also stops the reads of rows 21, 17, 18 and 20 that follow.
				currentCell = summarySheet.getCell(4, 41);
				cell41Percent = new BacktestResults(formatAmount(currentCell, "%"),cellColor(currentCell));
			}
			// Row 21 is read before rows 17 and 18. If it throws, cell17, cell18 and backtestData
			// stay null even though their rows may be readable.
			currentCell = summarySheet.getCell(4, 21);
			cell21 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
			currentCell = summarySheet.getCell(4, 17);
			cell17 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
			currentCell = summarySheet.getCell(4, 18);
			cell18 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
			// Row 20 is the last row every version reads. backtestData is therefore null whenever
			// any earlier read in this block throws.
			currentCell = summarySheet.getCell(4, 20);
			backtestData = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
			// Only present in files newer than v1.0.9
			if (BacktestParamFile.parseVersion(fileVersion) > BacktestParamFile.parseVersion("v1.0.9")) {
				currentCell = summarySheet.getCell(4, 54);
				cell54 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
				currentCell = summarySheet.getCell(4, 55);
				// Row 55 is the only one of these three formatted with the "%" suffix. Rows 54 and
				// 56 pass an empty suffix like the rows read before them.
				cell55Percent = new BacktestResults(formatAmount(currentCell, "%"),cellColor(currentCell));
				currentCell = summarySheet.getCell(4, 56);
				cell56 = new BacktestResults(formatAmount(currentCell, ""),cellColor(currentCell));
			}
		}catch (Exception e) {
			// Catching Exception sends every failure to the same dialog, whatever a read or
			// parseVersion throws, including a NullPointerException when summarySheet has not been
			// set. The stack trace goes to standard error before the user sees the message.
			e.printStackTrace();
			// The constructor has no result to return, so the failure is recorded in the static
			// fileValid flag. The object is still created, and code that uses it must check
			// fileValid rather than expect an exception.
			fileValid = false;
			// The message is shown with the component returned by BackCall.getResultGrid() as its
			// parent and with the ERROR_MESSAGE type. Its French text says the analysis file is
			// invalid or missing and cannot be read.
			BacktestExporter.createMessageDialog(
					BackCall.getResultGrid(), "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", JOptionPane.ERROR_MESSAGE);
			BackCall.getResultGrid();
			// The cursor reset runs only on this failure path. A successful read goes past the
			// catch and leaves the result grid as it was.
			JIhmResulGrid.resetCursor();
			// Returning here leaves the fields read before the failure set and all later ones
			// null. No partial values are cleared, so a half-filled object can look valid if
			// fileValid is not checked.
			return;
		}
	}

	/**
	 * Builds an instance without touching summarySheet. Every BacktestResults field and context
	 * stay null, and fileValid is not changed, so this form suits only code that does not need the
	 * read values.
	 */
	public BacktestSheetWriter() {}

	/**
	 * Writes the "Synthèse" header row. It puts a number at (5, 1), then three label cells across
	 * columns 1 to 3 of rowHeader, with the title in column 2. Each cell is added, fetched back
	 * from the sheet at the same coordinates with getWritableCell, and only then formatted. The
	 * format is therefore set on the cell the sheet holds at that position.
	 */
	private static void writeSummaryHeader(WritableSheet writableSheetWa, int rowHeader, int cellColor)
			throws RowsExceededException, WriteException {
		// The number cell always goes to column 5, row 1, whatever rowHeader is. numberValue is
		// read from AppState when this line runs, so it must be set beforehand.
		numberCell = new jxl.write.Number(5, 1, numberValue);
		writableSheetWa.addCell(numberCell);
		writableCell = writableSheetWa.getWritableCell(5, 1);
		writableCell.setCellFormat(fmtNumber);
		// Columns 1 and 3 get empty labels only so that they can carry fmtBlank. The row then
		// shows three formatted cells with the header format in the middle.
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
	/**
	 * Writes the same three-cell header as writeSummaryHeader, with "Backtesting" as the title and
	 * without the number cell at (5, 1). Like the other writers, it leaves labelCell and
	 * writableCell pointing at the last cell it wrote.
	 */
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
	/**
	 * Writes a short label list down column 2 from rowHeader, using cursorCol and cursorRow, which
	 * are separate from the fields writeStatsHeaders and fillSheet use. With rowHeader 10 and
	 * showDrawdown false, NbTrade to %LiquideInvest fill rows 10 to 14, FacteurProfit row 15 and
	 * NbGain row 16, and cursorRow ends at 17.
	 */
	private static void writeStatLabels(WritableSheet writableSheetWa, int rowHeader, int cellColor)
			throws RowsExceededException, WriteException {
		// cursorCol and cursorRow are static AppState fields. They stay set after the method
		// returns, and cursorRow then points one row past the last label, where a caller can
		// continue.
		cursorCol = 2;
		cursorRow  = rowHeader;
		labelCell = new Label(cursorCol, cursorRow, "NbTrade");
		writableSheetWa.addCell(labelCell);
		// The post-increment makes getWritableCell fetch the row just written and only then moves
		// cursorRow on. Each label therefore needs no separate increment. Swapping this for a
		// pre-increment would format the row below the label.
		writableCell = writableSheetWa.getWritableCell(cursorCol, cursorRow ++);
		// NbTrade and %LiquideInvest use fmtInt, while Profit, %Profit, %Rendement, FacteurProfit
		// and NbGain use fmtAmount. The format depends on the label, not on any value.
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
		// showDrawdown inserts DrawdownRd between %LiquideInvest and FacteurProfit and pushes the
		// last two labels down one row. With rowHeader 10, FacteurProfit lands on row 15 without
		// it and on row 16 with it, and cursorRow ends at 17 or 18.
		if(showDrawdown) {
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

	/** Writes the statistics header labels down column 2, one per row, starting at rowIndex */
	static void writeStatsHeaders(WritableSheet sheet, int rowIndex, int colIndex) throws WriteException { 

		/** Statistiques */
		AppState.sheetColumn = 2;
		// writeStatsHeaders keeps its position in AppState.sheetColumn and AppState.sheetRow,
		// which are separate from cursorCol/cursorRow and from AppState.column/row. After the call
		// sheetRow is one past the last label. With rowIndex 5, that is row 83 after 78 labels
		// without a reference, or row 80 after 75 labels with one.
		AppState.sheetRow = rowIndex;

		// Each label takes the same four steps: create, add, fetch back with a post-increment, and
		// format. The labels come in exactly the order in which fillSheet writes its values in
		// column 4: NbTrade for tradeCount, NbTradeAn for tradesPerYear, Capital for startCapital,
		// and so on. Moving or inserting a label here without doing the same there shifts every
		// later value away from its label.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbTrade");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		// The first thirteen labels, the counts and capital rows from NbTrade to NbStratégie, all
		// take formatGeneral.
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbTradeAn");
		sheet.addCell(AppState.labelCell);
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		// Capital, CapitalDeb and CapitalFin line up with startCapital, amountFh and lastCash in
		// fillSheet.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Capital");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "CapitalDeb");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "CapitalFin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);
		
		// %LiquideInvest and %Invest are the two rows that fillSheet derives from the same
		// investedRatio: the first holds one minus it, the second the ratio itself.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%LiquideInvest");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);
		
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Portefeuille");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%Invest");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "TailleMax");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		// NbStop, NbCours, NbPerfMin and NbStratégie line up with countAH, countAG, countAE and
		// signalEntries. fillSheet writes all four without giving a row argument.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbStop");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbCours");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbPerfMin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbStratégie");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		// Profit starts the block whose labels take formatNumber. It lines up with netProfit in
		// fillSheet, and %Profit and %Rendement line up with netReturn and annualizedReturn.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Profit");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%Profit");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%Rendement");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);
		
		// %RendementRef exists only with a reference. It matches the extra indexAnnualReturn row
		// that fillSheet writes in its alternate mode, and it moves every later label down one
		// row, so hasReference and altMode must agree for columns 2 and 4 to stay aligned.
		if (AppState.hasReference) {
			AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%RendementRef");
			sheet.addCell(AppState.labelCell);		
			AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
			AppState.writableCell.setCellFormat(AppState.formatNumber);		
		}

		// %ProfitInvest, %Profit/An and %ProfitInvest/An line up with amountAN, annualNetReturn
		// and amountBQ in fillSheet.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%ProfitInvest ");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%Profit/An");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%ProfitInvest/An");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		/** Par année */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Gain/An");
		// Gain/An takes formatNumber, while Perte/An and Frais/An take formatPercent. The same
		// split, gain rows one way and loss or fee rows the other, recurs in most later blocks.
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Perte/An");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Frais/An");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		// With a reference, sixteen labels follow in four groups of four: a value row, then its
		// start date, end date and duration. Drawup comes before drawdown, and the Rd groups come
		// before the Ref groups. Without a reference none is written, and FacteurProfit follows
		// Frais/An directly.
		if (AppState.hasReference) {

		/** Drawup sur Référence */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DrawupRd");
		// The drawup value rows take formatNumber and the drawdown value rows formatPercent. The
		// start, end and duration rows use formatGeneral in all four groups.
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuRdDeb");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuRdFin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuRdDurée");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		/** Drawdown sur Référence  */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DrawdownRd");
		// DrawdownRd and its three rows line up with worstPeriodValue, worstPeriodStart,
		// worstPeriodEnd and worstPeriodLength in fillSheet's alternate-mode block.
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DdRdDeb");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DdRdFin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);


		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DdRdDurée");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		/** Drawup sur Référence continu */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DrawupRef");
		// DrawupRef and the rows after it line up with indexBestValue, indexBestStart,
		// indexBestEnd and indexBestLength. DrawdownRef and its rows line up with the indexWorst
		// fields.
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuRefDeb");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuRefFin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuRefDurée");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		/** Drawdown sur Référence continu */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DrawdownRef");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DdRefDeb");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DdRefFin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DdRefDurée");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);	
		}

		/** Facteur de rentabilité  */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "FacteurProfit");
		// FacteurProfit opens the part written in both cases. It lines up with profitFactor, which
		// fillSheet writes through writePercentBracketed.
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		// SortieDeb, SortieFin and DuréeSortie line up with the dates parsed from labelAP and
		// labelX and with amountAU in fillSheet.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "SortieDeb");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "SortieFin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuréeSortie");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);
			
		/** Trade */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DateEntrée");
		// DateEntrée, DateSortie and DuréeTotale line up with the dates parsed from labelAQ and
		// labelAR and with amountAS in fillSheet.
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DateSortie");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuréeTotale");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		// Gain, Perte and Frais line up with totalGains, totalLosses and totalFees. %Gain, %Perte
		// and FraisGestion line up with gainReturn, lossReturn and amountIZ.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Gain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Perte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Frais");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%Gain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%Perte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "FraisGestion");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		// The three %20 rows line up with amountBx, amountBw and amountBb. %20Durée, the duration
		// row, takes formatGeneral rather than either gain or loss format.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%20Gain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%20Perte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);
			
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%20Durée");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		// MoyTrade, %MoyTrade and DuréeTrade line up with averageAmount, averageAmountRatio and
		// meanTradeDuration.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "MoyTrade");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%MoyTrade");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuréeTrade");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		// %ProfitTrade, GainTrade, PerteTrade and FraisTrade line up with netReturnPerTrade,
		// gainReturnPerTrade, lossReturnPerTrade and feeReturnPerTrade.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%ProfitTrade");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "GainTrade");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "PerteTrade");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "FraisTrade");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		// GainMax, PerteMax, %GainMax and %PerteMax line up with maxGain, maxLoss,
		// largestGainShare and largestLossShare.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "GainMax");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "PerteMax");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%GainMax");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%PerteMax");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		// SuivGain and SuivPerte line up with maxGainStreak and maxLossStreak.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "SuivGain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "SuivPerte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		// NbGain, NbPerte and NbProfitRef line up with winCount, lossCount and countFx.
		// NbProfitRef is the last label written in both cases.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbGain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbPerte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbProfitRef");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		// The four %SurPerf labels line up with benchmarkDiffMean, benchmarkDiffMin,
		// benchmarkDiffMax and benchmarkDiffLast, which fillSheet writes only in its alternate
		// mode.
		if (AppState.hasReference) {
			AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%SurPerfMoy");
			sheet.addCell(AppState.labelCell);		
			AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
			AppState.writableCell.setCellFormat(AppState.formatNumber);

			AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%SurPerfMin");
			sheet.addCell(AppState.labelCell);		
			AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
			AppState.writableCell.setCellFormat(AppState.formatNumber);

			AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%SurPerfMax");
			sheet.addCell(AppState.labelCell);		
			AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
			AppState.writableCell.setCellFormat(AppState.formatNumber);

			AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%SurPerfFin");
			sheet.addCell(AppState.labelCell);		
			AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
			AppState.writableCell.setCellFormat(AppState.formatNumber);
			// This return turns the rest of the method into the no-reference case. Without it, the
			// 24 no-reference labels would follow the %SurPerf rows and run past the values
			// fillSheet writes.
			return;
		}

		/** Sans référence : contrôles des données et résultats par cours */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbInit");
		// NbInit through NbPortif line up with referenceCount, rejectedCount, filteredTradeCount,
		// noQuoteCount, repeatedTickers, rejectedReinforcements, rejectedForFunds,
		// stopRejectedCount, countAC, riskRejectedCount and countBS in fillSheet's normal mode.
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbAno");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbDate");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbCot");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbDoublons");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbEcartMin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbTaille");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbStatut");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbStrat");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbRisque");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbPortif");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		/** Rendement moyen par cours unitaire  */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%RdtCours");
		// The three %RdtCours labels line up with annualizedTradePerformance,
		// annualizedWinPerformance and annualizedLossPerformance.
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%RdtCoursGain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%RdtCoursPerte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		/** Performance sur les cours */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%PerfCours");
		// The five %PerfCours labels line up with meanTradePerformance, maxTradePerformance,
		// minTradePerformance, meanWinPerformance and meanLossPerformance. Max takes formatNumber
		// and Min formatPercent.
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%PerfCoursMax");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%PerfCoursMin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%PerfCoursGain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%PerfCoursPerte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		/** Écarts de performance */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%EcartPerf");
		// %EcartPerf takes formatGeneral, while its gain and loss variants follow the usual split.
		// The three line up with tradePerformanceStdDev, winPerformanceStdDev and
		// lossPerformanceStdDev.
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%EcartPerfGain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%EcartPerfPerte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		/** Durée d'un trade */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DureeTradeGain");
		// DureeTradeGain and DureeTradePerte line up with meanWinDuration and meanLossDuration,
		// the last values fillSheet writes. After them, sheetRow is one past the last label.
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DureeTradePerte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);
	}



/**
 * Writes per-row statistics onto a spreadsheet sheet and keeps running totals for them.
 */
  public BacktestResults results;

  /**
   * Writes the current row's values onto the sheet and adds them to the running totals of the active mode.
   */
  static void fillSheet(WritableSheet wsheet, int srcRow, int srcCol) throws WriteException {
    // Column 4 is fixed, and srcRow is the row of the first value. For each value to sit beside
    // its code, srcRow must equal the rowIndex given to writeStatsHeaders, and altMode must match
    // hasReference. AppState.column and AppState.row are shared with writeStatsLabels.
    AppState.column = 4;
    AppState.row = srcRow;

    // altMode picks which running total each row adds into. Every pair of branches names a
    // different field for each mode, so normal and alternate runs build separate totals. This
    // first row's totals, amountLZ and amountNB, are passed but not added to here.
    if (!AppState.altMode) {
      // This call gets no row argument, and fillSheet does not advance AppState.row after it. The
      // next write uses AppState.row as CellWriter leaves it. referenceCount is the third
      // argument, as for most count rows of the normal block below.
      CellWriter.writeValueWithPercent(wsheet, AppState.tradeCount, AppState.amountLZ, AppState.referenceCount, AppState.formatEn, AppState.formatEP);
    } else {
      CellWriter.writeValueWithPercent(wsheet, AppState.tradeCount, AppState.amountNB, AppState.referenceCount, AppState.formatEn, AppState.formatEP);
    }
    // The total grows before the write, so the call sees a total that already includes this run.
    // For example, a total of 30 and tradesPerYear of 12 pass 42 to writeValueAt.
    if (!AppState.altMode) {
      AppState.amountMa += AppState.tradesPerYear;
      CellWriter.writeValueAt(wsheet, AppState.tradesPerYear, AppState.amountMa, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.amountNC += AppState.tradesPerYear;
      CellWriter.writeValueAt(wsheet, AppState.tradesPerYear, AppState.amountNC, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    }
    // Every write that receives AppState.row explicitly is followed by row++. Writes that receive
    // no row are never followed by an increment in this method.
    AppState.row++;
    if (!AppState.altMode) {
      // startCapital is summed here and also serves later as the third argument for the totalFees
      // and amountIZ rows.
      AppState.amountMj += AppState.startCapital;
      CellWriter.writeValueAt(wsheet, AppState.startCapital, AppState.amountMj, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.amountNK += AppState.startCapital;
      CellWriter.writeValueAt(wsheet, AppState.startCapital, AppState.amountNK, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMk += AppState.amountFh;
      CellWriter.writeValueAt(wsheet, AppState.amountFh, AppState.amountMk, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.amountNL += AppState.amountFh;
      CellWriter.writeValueAt(wsheet, AppState.amountFh, AppState.amountNL, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMl += AppState.lastCash;
      CellWriter.writeValueAt(wsheet, AppState.lastCash, AppState.amountMl, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.amountNM += AppState.lastCash;
      CellWriter.writeValueAt(wsheet, AppState.lastCash, AppState.amountNM, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      // The liquid share is the complement of the invested ratio: investedRatio 0.65 writes 0.35.
      // Its totals, amountMh and amountNI, are passed but not added to, while the %Invest row
      // below adds investedRatio to its own total.
      CellWriter.writePercentText(wsheet, 1.0 - AppState.investedRatio, AppState.amountMh, AppState.formatEn, AppState.formatEf, AppState.formatEP, AppState.row, AppState.column);
    } else {
      CellWriter.writePercentText(wsheet, 1.0 - AppState.investedRatio, AppState.amountNI, AppState.formatEn, AppState.formatEf, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMm += AppState.amountAM;
      CellWriter.writeValueAt(wsheet, AppState.amountAM, AppState.amountMm, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.amountNN += AppState.amountAM;
      CellWriter.writeValueAt(wsheet, AppState.amountAM, AppState.amountNN, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      // This row adds investedRatio itself to amountMg or amountNH. Both this row and the liquid
      // row above read the same investedRatio value.
      AppState.amountMg += AppState.investedRatio;
      CellWriter.writePercentText(wsheet, AppState.investedRatio, AppState.amountMg, AppState.formatEn, AppState.formatEf, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.amountNH += AppState.investedRatio;
      CellWriter.writePercentText(wsheet, AppState.investedRatio, AppState.amountNH, AppState.formatEn, AppState.formatEf, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMn += AppState.countAI;
      CellWriter.writeValueAt(wsheet, AppState.countAI, AppState.amountMn, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.amountNO += AppState.countAI;
      CellWriter.writeValueAt(wsheet, AppState.countAI, AppState.amountNO, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    // The next four count rows use writeValueWithPercent without row arguments or increments. The
    // normal mode passes tradeCount as the third argument and the alternate mode passes countTS,
    // except for countAE, which passes tradeCount in both modes.
    if (!AppState.altMode) {
      AppState.amountMo += AppState.countAH;
      CellWriter.writeValueWithPercent(wsheet, AppState.countAH, AppState.amountMo, AppState.tradeCount, AppState.formatEn, AppState.formatEP);
    } else {
      AppState.amountNP += AppState.countAH;
      CellWriter.writeValueWithPercent(wsheet, AppState.countAH, AppState.amountNP, AppState.countTS, AppState.formatEn, AppState.formatEP);
    }
    if (!AppState.altMode) {
      AppState.amountMp += AppState.countAG;
      CellWriter.writeValueWithPercent(wsheet, AppState.countAG, AppState.amountMp, AppState.tradeCount, AppState.formatEn, AppState.formatEP);
    } else {
      AppState.amountNQ += AppState.countAG;
      CellWriter.writeValueWithPercent(wsheet, AppState.countAG, AppState.amountNQ, AppState.countTS, AppState.formatEn, AppState.formatEP);
    }
    if (!AppState.altMode) {
      AppState.amountMq += AppState.countAE;
      CellWriter.writeValueWithPercent(wsheet, AppState.countAE, AppState.amountMq, AppState.tradeCount, AppState.formatEn, AppState.formatEP);
    } else {
      AppState.amountNR += AppState.countAE;
      CellWriter.writeValueWithPercent(wsheet, AppState.countAE, AppState.amountNR, AppState.tradeCount, AppState.formatEn, AppState.formatEP);
    }
    if (!AppState.altMode) {
      AppState.amountMr += AppState.signalEntries;
      CellWriter.writeValueWithPercent(wsheet, AppState.signalEntries, AppState.amountMr, AppState.tradeCount, AppState.formatEn, AppState.formatEP);
    } else {
      AppState.amountNS += AppState.signalEntries;
      CellWriter.writeValueWithPercent(wsheet, AppState.signalEntries, AppState.amountNS, AppState.countTS, AppState.formatEn, AppState.formatEP);
    }
    if (!AppState.altMode) {
      // netProfit is written against amountMb or amountND, which fillSheet passes without adding
      // to. The trailing 0 is the same value every WithFlag and WithCount call here receives.
      CellWriter.writeValueWithCount(wsheet, AppState.netProfit, AppState.amountMb, AppState.formatEM, AppState.formatEL, AppState.formatES, 0);
    } else {
      CellWriter.writeValueWithCount(wsheet, AppState.netProfit, AppState.amountND, AppState.formatEM, AppState.formatEL, AppState.formatES, 0);
    }
    if (!AppState.altMode) {
      // Like the row before, netReturn's totals, amountMc and amountNE, are not updated in this
      // method, and the call gets the row explicitly.
      CellWriter.writePercentTextWithFlag(wsheet, AppState.netReturn, AppState.amountMc, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    } else {
      CellWriter.writePercentTextWithFlag(wsheet, AppState.netReturn, AppState.amountNE, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      // annualizedReturn is written against amountMe or amountNG, and neither total is updated
      // here.
      CellWriter.writePercentTextWithFlag(wsheet, AppState.annualizedReturn, AppState.amountMe, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    } else {
      CellWriter.writePercentTextWithFlag(wsheet, AppState.annualizedReturn, AppState.amountNG, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    }
    AppState.row++;
    // The alternate mode writes one extra row here
    if (AppState.altMode) {
      // indexAnnualReturn is accumulated only into altTotalNT. The normal mode writes no cell and keeps no
      // total for it, which is why its rows start one earlier from here on.
      AppState.amountNT += AppState.indexAnnualReturn;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.indexAnnualReturn, AppState.amountNT, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
      AppState.row++;
    }
    if (!AppState.altMode) {
      // amountAN is summed and written on the %ProfitInvest row. In the alternate mode it lands
      // one row lower, because of the indexAnnualReturn row written just above.
      AppState.amountMs += AppState.amountAN;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.amountAN, AppState.amountMs, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    } else {
      AppState.amountNU += AppState.amountAN;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.amountAN, AppState.amountNU, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      // annualNetReturn feeds the %Profit/An row, and amountBQ on the next row feeds
      // %ProfitInvest/An.
      AppState.amountMt += AppState.annualNetReturn;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.annualNetReturn, AppState.amountMt, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    } else {
      AppState.amountNV += AppState.annualNetReturn;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.annualNetReturn, AppState.amountNV, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMx += AppState.amountBQ;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.amountBQ, AppState.amountMx, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    } else {
      AppState.amountNZ += AppState.amountBQ;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.amountBQ, AppState.amountNZ, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      // The three format arguments follow a pattern. Gain rows pass formatEM, formatEE and
      // formatES, while loss and fee rows, like the next two, pass formatEL, formatED and
      // formatET.
      AppState.amountMu += AppState.annualGainReturn;
      CellWriter.writePercentText(wsheet, AppState.annualGainReturn, AppState.amountMu, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    } else {
      AppState.amountNW += AppState.annualGainReturn;
      CellWriter.writePercentText(wsheet, AppState.annualGainReturn, AppState.amountNW, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMv += AppState.annualLossReturn;
      CellWriter.writePercentText(wsheet, AppState.annualLossReturn, AppState.amountMv, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.amountNX += AppState.annualLossReturn;
      CellWriter.writePercentText(wsheet, AppState.annualLossReturn, AppState.amountNX, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMw += AppState.annualFeeReturn;
      CellWriter.writePercentText(wsheet, AppState.annualFeeReturn, AppState.amountMw, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.amountNY += AppState.annualFeeReturn;
      CellWriter.writePercentText(wsheet, AppState.annualFeeReturn, AppState.amountNY, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    // Block written only in the alternate mode
    if (AppState.altMode) {
      // The alternate-mode block fills the sixteen rows that writeStatsHeaders labels from
      // DrawupRd to DdRefDurée when a reference exists, in the same order. Each group has a value,
      // two dates and a length.
      AppState.amountOI += AppState.bestPeriodValue;
      CellWriter.writePercentText(wsheet, AppState.bestPeriodValue, AppState.amountOI, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
      AppState.row++;
      // Unlike indexBestStart, indexBestEnd, indexWorstStart and indexWorstEnd further down, the dates bestPeriodStart, bestPeriodEnd,
      // worstPeriodStart and worstPeriodEnd get no null check. Each must be set, or getTime() throws
      // NullPointerException. The exception leaves the totals already added for this row in place,
      // leaves AppState.row advanced, and skips every later cell.
      AppState.totalOK += AppState.bestPeriodStart.getTime();
      // Each date total is a sum of getTime() milliseconds. writeDate gets the date and that sum.
      // It is not given a row, so where these cells land depends on how CellWriter uses
      // AppState.row.
      CellWriter.writeDate(wsheet, AppState.bestPeriodStart, AppState.totalOK, AppState.formatEn, AppState.formatEf);
      AppState.totalOL += AppState.bestPeriodEnd.getTime();
      CellWriter.writeDate(wsheet, AppState.bestPeriodEnd, AppState.totalOL, AppState.formatEn, AppState.formatEf);
      // bestPeriodLength is a length and not a date, so it is summed as given, into countOM,
      // rather than through getTime().
      AppState.countOM += AppState.bestPeriodLength;
      CellWriter.writeValueAt(wsheet, AppState.bestPeriodLength, AppState.countOM, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
      AppState.row++;
      // worstPeriodValue uses the loss-side formats, like every worst or drawdown value in this
      // block, while the best values use the gain-side ones.
      AppState.amountOJ += AppState.worstPeriodValue;
      CellWriter.writePercentText(wsheet, AppState.worstPeriodValue, AppState.amountOJ, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
      AppState.row++;
      AppState.totalON += AppState.worstPeriodStart.getTime();
      CellWriter.writeDate(wsheet, AppState.worstPeriodStart, AppState.totalON, AppState.formatEn, AppState.formatEf);
      AppState.totalOO += AppState.worstPeriodEnd.getTime();
      CellWriter.writeDate(wsheet, AppState.worstPeriodEnd, AppState.totalOO, AppState.formatEn, AppState.formatEf);
      AppState.countOP += AppState.worstPeriodLength;
      CellWriter.writeValueAt(wsheet, AppState.worstPeriodLength, AppState.countOP, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
      AppState.row++;
      // The index best and worst groups repeat the shape of the period groups above. Their dates
      // are null-checked before summing, unlike the period dates.
      AppState.amountOQ += AppState.indexBestValue;
      CellWriter.writePercentText(wsheet, AppState.indexBestValue, AppState.amountOQ, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
      AppState.row++;
      // Missing dates are not added to the totals
      if (AppState.indexBestStart != null) {
        AppState.totalOR += AppState.indexBestStart.getTime();
      }
      // writeDate is called even when indexBestStart is null; only the total update is skipped. The same
      // holds for indexBestEnd, indexWorstStart and indexWorstEnd below. A missing date therefore still produces a
      // write, and the running total keeps the sum of the dates that were present.
      CellWriter.writeDate(wsheet, AppState.indexBestStart, AppState.totalOR, AppState.formatEn, AppState.formatEf);
      if (AppState.indexBestEnd != null) {
        AppState.totalOS += AppState.indexBestEnd.getTime();
      }
      CellWriter.writeDate(wsheet, AppState.indexBestEnd, AppState.totalOS, AppState.formatEn, AppState.formatEf);
      // indexBestLength is added and written on the same row as the two dates before it, then the row
      // advances once for all three.
      AppState.countOT += AppState.indexBestLength;
      CellWriter.writeValueAt(wsheet, AppState.indexBestLength, AppState.countOT, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
      AppState.row++;
      // indexWorstValue opens the last group of the alternate-mode block, and its totals go to
      // amountOU.
      AppState.amountOU += AppState.indexWorstValue;
      CellWriter.writePercentText(wsheet, AppState.indexWorstValue, AppState.amountOU, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
      AppState.row++;
      if (AppState.indexWorstStart != null) {
        AppState.totalOV += AppState.indexWorstStart.getTime();
      }
      CellWriter.writeDate(wsheet, AppState.indexWorstStart, AppState.totalOV, AppState.formatEn, AppState.formatEf);
      if (AppState.indexWorstEnd != null) {
        AppState.totalOW += AppState.indexWorstEnd.getTime();
      }
      CellWriter.writeDate(wsheet, AppState.indexWorstEnd, AppState.totalOW, AppState.formatEn, AppState.formatEf);
      // After indexWorstLength the alternate-mode block ends. Both modes then go on to
      // profitFactor on the row AppState.row now holds.
      AppState.countOX += AppState.indexWorstLength;
      CellWriter.writeValueAt(wsheet, AppState.indexWorstLength, AppState.countOX, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
      AppState.row++;
    }
    if (!AppState.altMode) {
      // profitFactor goes through writePercentBracketed with a final argument of 1, the only call
      // here that passes 1 there. Its totals, amountMd and amountNF, are not updated in this
      // method.
      CellWriter.writePercentBracketed(wsheet, AppState.profitFactor, AppState.amountMd, AppState.formatEG, AppState.formatEH, AppState.formatES, 1);
    } else {
      CellWriter.writePercentBracketed(wsheet, AppState.profitFactor, AppState.amountNF, AppState.formatEG, AppState.formatEH, AppState.formatES, 1);
    }
    if (!AppState.altMode) {
      // labelAP is parsed twice, once for the total and once for the cell. If parsing throws, or
      // returns null so that getTime() throws, the exception comes before the compound assignment
      // stores, so the total is unchanged.
      AppState.totalMy += EntryMerger.parseDateTime(AppState.labelAP).getTime();
      CellWriter.writeDate(wsheet, EntryMerger.parseDateTime(AppState.labelAP), AppState.totalMy, AppState.formatEn, AppState.formatEf);
    } else {
      AppState.totalOa += EntryMerger.parseDateTime(AppState.labelAP).getTime();
      CellWriter.writeDate(wsheet, EntryMerger.parseDateTime(AppState.labelAP), AppState.totalOa, AppState.formatEn, AppState.formatEf);
    }
    if (!AppState.altMode) {
      // labelX is handled the same way as labelAP, with its totals in totalMz or totalOb.
      AppState.totalMz += EntryMerger.parseDateTime(AppState.labelX).getTime();
      CellWriter.writeDate(wsheet, EntryMerger.parseDateTime(AppState.labelX), AppState.totalMz, AppState.formatEn, AppState.formatEf);
    } else {
      AppState.totalOb += EntryMerger.parseDateTime(AppState.labelX).getTime();
      CellWriter.writeDate(wsheet, EntryMerger.parseDateTime(AppState.labelX), AppState.totalOb, AppState.formatEn, AppState.formatEf);
    }
    if (!AppState.altMode) {
      // amountAU follows the two dates from labelAP and labelX. This matches the SortieDeb,
      // SortieFin and DuréeSortie labels, and the row advances after it.
      AppState.amountMA += AppState.amountAU;
      CellWriter.writeValueAt(wsheet, AppState.amountAU, AppState.amountMA, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.amountOc += AppState.amountAU;
      CellWriter.writeValueAt(wsheet, AppState.amountAU, AppState.amountOc, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      // labelAQ and labelAR give the first entry and last exit dates for the DateEntrée and
      // DateSortie rows. Each is parsed twice, like the exit dates above.
      AppState.totalMB += EntryMerger.parseDateTime(AppState.labelAQ).getTime();
      CellWriter.writeDate(wsheet, EntryMerger.parseDateTime(AppState.labelAQ), AppState.totalMB, AppState.formatEn, AppState.formatEf);
    } else {
      AppState.totalOd += EntryMerger.parseDateTime(AppState.labelAQ).getTime();
      CellWriter.writeDate(wsheet, EntryMerger.parseDateTime(AppState.labelAQ), AppState.totalOd, AppState.formatEn, AppState.formatEf);
    }
    if (!AppState.altMode) {
      AppState.totalMC += EntryMerger.parseDateTime(AppState.labelAR).getTime();
      CellWriter.writeDate(wsheet, EntryMerger.parseDateTime(AppState.labelAR), AppState.totalMC, AppState.formatEn, AppState.formatEf);
    } else {
      AppState.totalOe += EntryMerger.parseDateTime(AppState.labelAR).getTime();
      CellWriter.writeDate(wsheet, EntryMerger.parseDateTime(AppState.labelAR), AppState.totalOe, AppState.formatEn, AppState.formatEf);
    }
    if (!AppState.altMode) {
      // amountAS is summed and amountAT is passed beside it without being summed, in both modes.
      // writeValueBracketPair gets no row, and no increment follows it here.
      AppState.amountMD += AppState.amountAS;
      CellWriter.writeValueBracketPair(wsheet, AppState.amountAS, AppState.amountMD, AppState.amountAT, AppState.formatEn, AppState.formatEP);
    } else {
      AppState.amountOf += AppState.amountAS;
      CellWriter.writeValueBracketPair(wsheet, AppState.amountAS, AppState.amountOf, AppState.amountAT, AppState.formatEn, AppState.formatEP);
    }
    if (!AppState.altMode) {
      // totalGains and totalLosses are plain values written with writeValueAt. Each advances the
      // row explicitly, using the gain-side and the loss-side formats.
      AppState.amountME += AppState.totalGains;
      CellWriter.writeValueAt(wsheet, AppState.totalGains, AppState.amountME, AppState.formatEM, AppState.formatES, AppState.row, AppState.column);
    } else {
      AppState.amountOg += AppState.totalGains;
      CellWriter.writeValueAt(wsheet, AppState.totalGains, AppState.amountOg, AppState.formatEM, AppState.formatES, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMF += AppState.totalLosses;
      CellWriter.writeValueAt(wsheet, AppState.totalLosses, AppState.amountMF, AppState.formatEL, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.amountOh += AppState.totalLosses;
      CellWriter.writeValueAt(wsheet, AppState.totalLosses, AppState.amountOh, AppState.formatEL, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      // totalFees is written against startCapital as the third argument, where earlier count rows
      // passed tradeCount or referenceCount.
      AppState.amountMG += AppState.totalFees;
      CellWriter.writeValueWithPercent(wsheet, AppState.totalFees, AppState.amountMG, AppState.startCapital, AppState.formatEL, AppState.formatET);
    } else {
      AppState.amountOi += AppState.totalFees;
      CellWriter.writeValueWithPercent(wsheet, AppState.totalFees, AppState.amountOi, AppState.startCapital, AppState.formatEL, AppState.formatET);
    }
    if (!AppState.altMode) {
      // gainReturn and lossReturn fill the %Gain and %Perte rows, using the gain and loss format
      // sets in turn.
      AppState.amountMI += AppState.gainReturn;
      CellWriter.writePercentText(wsheet, AppState.gainReturn, AppState.amountMI, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    } else {
      AppState.amountOk += AppState.gainReturn;
      CellWriter.writePercentText(wsheet, AppState.gainReturn, AppState.amountOk, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMJ += AppState.lossReturn;
      CellWriter.writePercentText(wsheet, AppState.lossReturn, AppState.amountMJ, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.amountOl += AppState.lossReturn;
      CellWriter.writePercentText(wsheet, AppState.lossReturn, AppState.amountOl, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      // amountIZ is written against startCapital in the same way as totalFees, and it fills the
      // FraisGestion row.
      AppState.amountMH += AppState.amountIZ;
      CellWriter.writeValueWithPercent(wsheet, AppState.amountIZ, AppState.amountMH, AppState.startCapital, AppState.formatEL, AppState.formatET);
    } else {
      AppState.amountOj += AppState.amountIZ;
      CellWriter.writeValueWithPercent(wsheet, AppState.amountIZ, AppState.amountOj, AppState.startCapital, AppState.formatEL, AppState.formatET);
    }
    if (!AppState.altMode) {
      // amountBx, amountBw and amountBb fill the three %20 rows. amountBb, the duration share,
      // uses the neutral formats formatEn, formatEf and formatEP.
      AppState.amountMK += AppState.amountBx;
      CellWriter.writePercentText(wsheet, AppState.amountBx, AppState.amountMK, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    } else {
      AppState.amountOm += AppState.amountBx;
      CellWriter.writePercentText(wsheet, AppState.amountBx, AppState.amountOm, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountML += AppState.amountBw;
      CellWriter.writePercentText(wsheet, AppState.amountBw, AppState.amountML, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.amountOn += AppState.amountBw;
      CellWriter.writePercentText(wsheet, AppState.amountBw, AppState.amountOn, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMM += AppState.amountBb;
      CellWriter.writePercentText(wsheet, AppState.amountBb, AppState.amountMM, AppState.formatEn, AppState.formatEf, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.amountOo += AppState.amountBb;
      CellWriter.writePercentText(wsheet, AppState.amountBb, AppState.amountOo, AppState.formatEn, AppState.formatEf, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      // averageAmount and averageAmountRatio fill MoyTrade and %MoyTrade. The ratio goes through
      // writePercentText and the amount through writeValueAt.
      AppState.amountMN += AppState.averageAmount;
      CellWriter.writeValueAt(wsheet, AppState.averageAmount, AppState.amountMN, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.amountOp += AppState.averageAmount;
      CellWriter.writeValueAt(wsheet, AppState.averageAmount, AppState.amountOp, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMO += AppState.averageAmountRatio;
      CellWriter.writePercentText(wsheet, AppState.averageAmountRatio, AppState.amountMO, AppState.formatEn, AppState.formatEf, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.amountOq += AppState.averageAmountRatio;
      CellWriter.writePercentText(wsheet, AppState.averageAmountRatio, AppState.amountOq, AppState.formatEn, AppState.formatEf, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    // The modes differ here. The normal mode writes meanTradeDuration with meanReturnDuration
    // through writeValueBracketPair and no row++. The alternate mode writes it alone with
    // writeValueAt, advances the row itself, and does not use meanReturnDuration.
    if (!AppState.altMode) {
      AppState.amountMP += AppState.meanTradeDuration;
      CellWriter.writeValueBracketPair(wsheet, AppState.meanTradeDuration, AppState.amountMP, AppState.meanReturnDuration, AppState.formatEn, AppState.formatEP);
    } else {
      AppState.amountOr += AppState.meanTradeDuration;
      CellWriter.writeValueAt(wsheet, AppState.meanTradeDuration, AppState.amountOr, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
      AppState.row++;
    }
    if (!AppState.altMode) {
      // The four per-trade returns fill %ProfitTrade, GainTrade, PerteTrade and FraisTrade. Only
      // the net one uses the WithFlag writer that takes both the gain and loss format sets.
      AppState.amountMQ += AppState.netReturnPerTrade;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.netReturnPerTrade, AppState.amountMQ, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    } else {
      AppState.amountOs += AppState.netReturnPerTrade;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.netReturnPerTrade, AppState.amountOs, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMR += AppState.gainReturnPerTrade;
      CellWriter.writePercentText(wsheet, AppState.gainReturnPerTrade, AppState.amountMR, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    } else {
      AppState.amountOt += AppState.gainReturnPerTrade;
      CellWriter.writePercentText(wsheet, AppState.gainReturnPerTrade, AppState.amountOt, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMS += AppState.lossReturnPerTrade;
      CellWriter.writePercentText(wsheet, AppState.lossReturnPerTrade, AppState.amountMS, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.amountOu += AppState.lossReturnPerTrade;
      CellWriter.writePercentText(wsheet, AppState.lossReturnPerTrade, AppState.amountOu, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMT += AppState.feeReturnPerTrade;
      CellWriter.writePercentText(wsheet, AppState.feeReturnPerTrade, AppState.amountMT, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.amountOv += AppState.feeReturnPerTrade;
      CellWriter.writePercentText(wsheet, AppState.feeReturnPerTrade, AppState.amountOv, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      // maxGain and maxLoss are written with writeValueAt. The share rows after them use
      // writePercentText with the matching gain or loss formats.
      AppState.amountMU += AppState.maxGain;
      CellWriter.writeValueAt(wsheet, AppState.maxGain, AppState.amountMU, AppState.formatEM, AppState.formatES, AppState.row, AppState.column);
    } else {
      AppState.amountOw += AppState.maxGain;
      CellWriter.writeValueAt(wsheet, AppState.maxGain, AppState.amountOw, AppState.formatEM, AppState.formatES, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMV += AppState.maxLoss;
      CellWriter.writeValueAt(wsheet, AppState.maxLoss, AppState.amountMV, AppState.formatEL, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.amountOx += AppState.maxLoss;
      CellWriter.writeValueAt(wsheet, AppState.maxLoss, AppState.amountOx, AppState.formatEL, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMW += AppState.largestGainShare;
      CellWriter.writePercentText(wsheet, AppState.largestGainShare, AppState.amountMW, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    } else {
      AppState.amountOy += AppState.largestGainShare;
      CellWriter.writePercentText(wsheet, AppState.largestGainShare, AppState.amountOy, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.amountMX += AppState.largestLossShare;
      CellWriter.writePercentText(wsheet, AppState.largestLossShare, AppState.amountMX, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.amountOz += AppState.largestLossShare;
      CellWriter.writePercentText(wsheet, AppState.largestLossShare, AppState.amountOz, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      // The streak lengths are summed into count fields, countMY and countMZ or countOA and
      // countOB, rather than amount fields.
      AppState.countMY += AppState.maxGainStreak;
      CellWriter.writeValueAt(wsheet, AppState.maxGainStreak, AppState.countMY, AppState.formatEM, AppState.formatES, AppState.row, AppState.column);
    } else {
      AppState.countOA += AppState.maxGainStreak;
      CellWriter.writeValueAt(wsheet, AppState.maxGainStreak, AppState.countOA, AppState.formatEM, AppState.formatES, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.countMZ += AppState.maxLossStreak;
      CellWriter.writeValueAt(wsheet, AppState.maxLossStreak, AppState.countMZ, AppState.formatEL, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.countOB += AppState.maxLossStreak;
      CellWriter.writeValueAt(wsheet, AppState.maxLossStreak, AppState.countOB, AppState.formatEL, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      // winCount is written against amountMi or amountNJ, which are not updated here. lossCount on
      // the next row does add into countNa or countOC.
      CellWriter.writeValueWithPercent(wsheet, AppState.winCount, AppState.amountMi, AppState.tradeCount, AppState.formatEM, AppState.formatES);
    } else {
      CellWriter.writeValueWithPercent(wsheet, AppState.winCount, AppState.amountNJ, AppState.tradeCount, AppState.formatEM, AppState.formatES);
    }
    if (!AppState.altMode) {
      AppState.countNa += AppState.lossCount;
      CellWriter.writeValueWithPercent(wsheet, AppState.lossCount, AppState.countNa, AppState.tradeCount, AppState.formatEL, AppState.formatET);
    } else {
      AppState.countOC += AppState.lossCount;
      CellWriter.writeValueWithPercent(wsheet, AppState.lossCount, AppState.countOC, AppState.tradeCount, AppState.formatEL, AppState.formatET);
    }
    if (!AppState.altMode) {
      // countFx is written as a share of tradeCount in both modes and fills the NbProfitRef row,
      // the last row common to both modes.
      AppState.amountNb += AppState.countFx;
      CellWriter.writeValueWithPercent(wsheet, AppState.countFx, AppState.amountNb, AppState.tradeCount, AppState.formatEM, AppState.formatES);
    } else {
      AppState.amountOD += AppState.countFx;
      CellWriter.writeValueWithPercent(wsheet, AppState.countFx, AppState.amountOD, AppState.tradeCount, AppState.formatEM, AppState.formatES);
    }
    // The alternate mode ends with four extra rows; the normal mode writes the remaining blocks
    if (AppState.altMode) {
      // The four benchmark differences fill the %SurPerf rows. Their totals, amountOE to amountOH,
      // are passed but not added to in this method.
      CellWriter.writePercentTextWithFlag(wsheet, AppState.benchmarkDiffMean, AppState.amountOE, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
      AppState.row++;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.benchmarkDiffMin, AppState.amountOF, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
      AppState.row++;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.benchmarkDiffMax, AppState.amountOG, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
      AppState.row++;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.benchmarkDiffLast, AppState.amountOH, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
      AppState.row++;
    }
    if (!AppState.altMode) {
      // The normal-mode tail covers the 24 rows labelled NbInit to DureeTradePerte. referenceCount
      // is the only one of them written with an explicit row and increment.
      AppState.countNc += AppState.referenceCount;
      CellWriter.writeValueAt(wsheet, AppState.referenceCount, AppState.countNc, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
      AppState.row++;
      AppState.countNd += AppState.rejectedCount;
      // The following counts are written against referenceCount, so each is set beside the number
      // of trades counted at the start.
      CellWriter.writeValueWithPercent(wsheet, AppState.rejectedCount, AppState.countNd, AppState.referenceCount, AppState.formatEn, AppState.formatEP);
      AppState.countNe += AppState.filteredTradeCount;
      CellWriter.writeValueWithPercent(wsheet, AppState.filteredTradeCount, AppState.countNe, AppState.referenceCount, AppState.formatEn, AppState.formatEP);
      AppState.countNf += AppState.noQuoteCount;
      CellWriter.writeValueWithPercent(wsheet, AppState.noQuoteCount, AppState.countNf, AppState.referenceCount, AppState.formatEn, AppState.formatEP);
      AppState.countNg += AppState.repeatedTickers;
      // repeatedTickers is the one count in this tail written against tradeCount rather than
      // referenceCount.
      CellWriter.writeValueWithPercent(wsheet, AppState.repeatedTickers, AppState.countNg, AppState.tradeCount, AppState.formatEn, AppState.formatEP);
      AppState.countNh += AppState.rejectedReinforcements;
      CellWriter.writeValueWithPercent(wsheet, AppState.rejectedReinforcements, AppState.countNh, AppState.referenceCount, AppState.formatEn, AppState.formatEP);
      AppState.countNi += AppState.rejectedForFunds;
      CellWriter.writeValueWithPercent(wsheet, AppState.rejectedForFunds, AppState.countNi, AppState.referenceCount, AppState.formatEn, AppState.formatEP);
      AppState.countNj += AppState.stopRejectedCount;
      CellWriter.writeValueWithPercent(wsheet, AppState.stopRejectedCount, AppState.countNj, AppState.referenceCount, AppState.formatEn, AppState.formatEP);
      AppState.countNk += AppState.countAC;
      CellWriter.writeValueWithPercent(wsheet, AppState.countAC, AppState.countNk, AppState.referenceCount, AppState.formatEn, AppState.formatEP);
      AppState.countNl += AppState.riskRejectedCount;
      CellWriter.writeValueWithPercent(wsheet, AppState.riskRejectedCount, AppState.countNl, AppState.referenceCount, AppState.formatEn, AppState.formatEP);
      AppState.countNm += AppState.countBS;
      CellWriter.writeValueWithPercent(wsheet, AppState.countBS, AppState.countNm, AppState.referenceCount, AppState.formatEn, AppState.formatEP);
      // From here each call passes this run's value, its running total and a companion value that
      // is not summed, such as amountCf or annualizedPositiveReturn. The signed variants receive
      // both format sets and a 0, while the others receive one pair chosen by row side.
      AppState.amountMf += AppState.annualizedTradePerformance;
      CellWriter.writeSignedPercentTriple(wsheet, AppState.annualizedTradePerformance, AppState.amountMf, AppState.amountCf, AppState.formatEM, AppState.formatEL, AppState.formatES, 0);
      AppState.amountNn += AppState.annualizedWinPerformance;
      CellWriter.writePercentTriple(wsheet, AppState.annualizedWinPerformance, AppState.amountNn, AppState.annualizedPositiveReturn, AppState.formatEM, AppState.formatES);
      AppState.amountNo += AppState.annualizedLossPerformance;
      CellWriter.writePercentTriple(wsheet, AppState.annualizedLossPerformance, AppState.amountNo, AppState.annualizedNegativeReturn, AppState.formatEL, AppState.formatET);
      AppState.amountNp += AppState.meanTradePerformance;
      CellWriter.writeSignedPercentTriple(wsheet, AppState.meanTradePerformance, AppState.amountNp, AppState.meanReturn, AppState.formatEM, AppState.formatEL, AppState.formatES, 0);
      AppState.amountNq += AppState.maxTradePerformance;
      CellWriter.writeSignedPercentTriple(wsheet, AppState.maxTradePerformance, AppState.amountNq, AppState.maxReturn, AppState.formatEM, AppState.formatEL, AppState.formatES, 0);
      AppState.amountNr += AppState.minTradePerformance;
      CellWriter.writeSignedPercentTriple(wsheet, AppState.minTradePerformance, AppState.amountNr, AppState.minReturn, AppState.formatEM, AppState.formatEL, AppState.formatES, 0);
      AppState.amountNs += AppState.meanWinPerformance;
      CellWriter.writePercentTriple(wsheet, AppState.meanWinPerformance, AppState.amountNs, AppState.meanPositiveReturn, AppState.formatEM, AppState.formatES);
      AppState.amountNt += AppState.meanLossPerformance;
      CellWriter.writePercentTriple(wsheet, AppState.meanLossPerformance, AppState.amountNt, AppState.meanNegativeReturn, AppState.formatEL, AppState.formatET);
      // The standard deviations follow the same triple form. The overall one uses the neutral
      // formats, while the win and loss ones use the gain and loss pairs.
      AppState.amountNu += AppState.tradePerformanceStdDev;
      CellWriter.writePercentTriple(wsheet, AppState.tradePerformanceStdDev, AppState.amountNu, AppState.returnStdDev, AppState.formatEn, AppState.formatEP);
      AppState.amountNv += AppState.winPerformanceStdDev;
      CellWriter.writePercentTriple(wsheet, AppState.winPerformanceStdDev, AppState.amountNv, AppState.positiveReturnStdDev, AppState.formatEM, AppState.formatES);
      AppState.amountNw += AppState.lossPerformanceStdDev;
      CellWriter.writePercentTriple(wsheet, AppState.lossPerformanceStdDev, AppState.amountNw, AppState.negativeReturnStdDev, AppState.formatEL, AppState.formatET);
      // The two mean durations are the last values fillSheet writes. They use writeValueTriple
      // with the gain and loss format pairs.
      AppState.amountNx += AppState.meanWinDuration;
      CellWriter.writeValueTriple(wsheet, AppState.meanWinDuration, AppState.amountNx, AppState.meanPositiveReturnDuration, AppState.formatEM, AppState.formatES);
      AppState.amountNy += AppState.meanLossDuration;
      CellWriter.writeValueTriple(wsheet, AppState.meanLossDuration, AppState.amountNy, AppState.meanNegativeReturnDuration, AppState.formatEL, AppState.formatET);
    }
  }

/**
 * Writes the label column of the backtest statistics sheet. The current column, row, label and
 * cell are kept in static AppState fields rather than locals. Two sheets written at the same time
 * would therefore move the same row counter and mix their rows.
 */
    // Writes the statistics labels of the backtest sheet in column 5, one label per row,
    // each with a number format chosen from the sign of its value.
    static void writeStatsLabels(WritableSheet sheet, int row, int sumColumn) throws WriteException {
        // Column 5 is fixed, and the row starts at row. These are the same AppState.column and
        // AppState.row that fillSheet uses, so running one resets the position the other left, and
        // the two must not be interleaved within a block.
        AppState.column = 5;
        AppState.row = row;
        
        // The leading spaces are part of each label's text. The first thirteen rows take
        // neutralFormat whatever the values are.
        AppState.label = new Label(AppState.column, AppState.row, "                      Total des trades ((NbEntree + NbSortie)/2)");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre moyen de trades par an sur la durée totale du backtest");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Capital estimé avant la première sortie");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Capital estimé après la dernière sortie");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Pourcentage moyen de capital liquide disponible dans le capital estimé");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Portefeuille moyen (part de capital investi par rapport au capital estimé)");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Pourcentage moyen de capital investi par rapport au capital estimé");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
       
        AppState.label = new Label(AppState.column, AppState.row, "                      Taille maximale du portefeuille en nombre de titres");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
       
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre de sorties sur stop");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
       
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre de sorties sur cours");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre de trades ayant une performance inférieure à %PerfMin");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre de sorties sur stratégie");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
               
        AppState.label = new Label(AppState.column, AppState.row, "                      Total des gains moins total des pertes et des frais");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // The format depends on the sign of netProfit as read from AppState when this runs, so it
        // must already hold the run's result. For example, -5 gives negativeFormat and 0 gives
        // positiveFormat, because the test is strictly below zero.
        if (AppState.netProfit < 0) {
            AppState.cell.setCellFormat(AppState.negativeFormat);
        } else {
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Profit par rapport au capital de départ du backtest global");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // netReturn and annualizedReturn below use the same strict below-zero test, so a value of
        // exactly 0 is formatted as positive.
        if (AppState.netReturn < 0) {
            AppState.cell.setCellFormat(AppState.negativeFormat);
        } else {
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Taux de rentabilité annuel moyen");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        if (AppState.annualizedReturn < 0) {
            AppState.cell.setCellFormat(AppState.negativeFormat);
        } else {
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
        
        // hasIndex gates this row, as hasReference does in writeStatsHeaders and altMode does in
        // fillSheet. Columns 2, 4 and 5 stay aligned only while all three flags agree.
        if (AppState.hasIndex) {
            AppState.label = new Label(AppState.column, AppState.row, "                      Taux de rentabilité annuel moyen de l'indice de référence");
            sheet.addCell(AppState.label);       
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            if (AppState.indexAnnualReturn < 0) {
                AppState.cell.setCellFormat(AppState.negativeFormat);
            } else {
                AppState.cell.setCellFormat(AppState.positiveFormat);
            }
        }
        
        AppState.label = new Label(AppState.column, AppState.row, "                      %Profit par rapport au capital investi à 100%");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // The sign of profitPercentOfInvested decides this format. The annualized row two rows
        // down takes its sign from annualizedGain.
        if (AppState.profitPercentOfInvested < 0) {
            AppState.cell.setCellFormat(AppState.negativeFormat);
        } else {
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Profit annualisé par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        if (AppState.annualNetReturn < 0) {
            AppState.cell.setCellFormat(AppState.negativeFormat);
        } else {
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
        
        AppState.label = new Label(AppState.column, AppState.row, "                      %Profit annualisé par rapport au capital investi à 100%");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        if (AppState.annualizedGain < 0) {
            AppState.cell.setCellFormat(AppState.negativeFormat);
        } else {
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Gain annualisé par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // The gain, loss and fee rows that follow get fixed formats: positiveFormat for gains, and
        // negativeFormat for losses and fees, whatever the values.
        AppState.cell.setCellFormat(AppState.positiveFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Perte annualisée par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Frais annualisés par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        if (AppState.hasIndex) {
            // The sixteen index rows take positiveFormat, except the two drawdown value rows,
            // which take negativeFormat. The dates and durations take positiveFormat even within
            // the drawdown groups.
            AppState.label = new Label(AppState.column, AppState.row, "                      Hausse maximale du capital estimé");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Date de début de drawup de rendement");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Date de fin de drawup de rendement");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Durée du drawup de rendement");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Baisse maximale du capital estimé");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Date de début de drawdown de rendement");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Date de fin de drawdown de rendement");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Durée du drawdown de rendement");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
        
            AppState.label = new Label(AppState.column, AppState.row, "                      Drawup de l'indice de référence");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Date de début de drawup de l'indice de référence");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Date de fin de drawup de l'indice de référence");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Durée du drawup de l'indice de référence");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Drawdown de l'indice de référence");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Date de début de drawdown de l'indice de référence");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Date de fin de drawdown de l'indice de référence");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Durée du drawdown de l'indice de référence");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Rapport du total des gains sur le total des pertes sans les frais");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // The threshold here is 1 rather than 0. A gainLossRatio of 0.8 gives negativeFormat,
        // while 1.0 and 1.5 give positiveFormat.
        if (AppState.gainLossRatio < 1) {
            AppState.cell.setCellFormat(AppState.negativeFormat);
        } else {
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
         
        // The six date and day-count rows for exits and trades all take neutralFormat.
        AppState.label = new Label(AppState.column, AppState.row, "                      Date de première sortie");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Date de dernière sortie");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre de jours ouvrés de la première à la dernière sortie");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Date d'entrée du premier trade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
       
        AppState.label = new Label(AppState.column, AppState.row, "                      Date de sortie du dernier trade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre de jours ouvrés du premier au dernier trade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
          
        // Total des gains takes positiveFormat, while the pertes and frais rows take
        // negativeFormat. The gain and loss share rows further down follow the same fixed split.
        AppState.label = new Label(AppState.column, AppState.row, "                      Total des gains");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Total des pertes");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Frais par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Gains par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "                      Pertes par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Frais de gestion par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        // Of the three 20% share rows, gains take positiveFormat, losses negativeFormat and the
        // duration share neutralFormat, matching the split of formats in column 4.
        AppState.label = new Label(AppState.column, AppState.row, "                      Part des 20% plus gros gains sur la totalité des gains");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Part des 20% plus grosses pertes sur la totalité des pertes");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Part des 20% plus longs trades sur la totalité des durées de trade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        // The position and duration rows take neutralFormat, and they line up with averageAmount,
        // averageAmountRatio and meanTradeDuration in fillSheet.
        AppState.label = new Label(AppState.column, AppState.row, "                      Prise de position moyenne");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Prise de position moyenne par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Durée moyenne d'un trade après (et avant) entrée en portefeuille");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      %Profit par trade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // %Profit par trade is the only per-trade row whose format depends on a value. It is
        // negative below zero and positive otherwise, while the gain, loss and fee rows after it
        // are fixed.
        if (AppState.netReturnPerTrade < 0) {
            AppState.cell.setCellFormat(AppState.negativeFormat);
        } else {
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
               
        AppState.label = new Label(AppState.column, AppState.row, "                      %Gain par trade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      %Perte par trade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      %Frais par trade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        // The maximum, share and streak rows alternate fixed positive and negative formats, gain
        // before loss each time.
        AppState.label = new Label(AppState.column, AppState.row, "                      Gain maximal sur un trade gagnant");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Perte maximale sur un trade perdant");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Gain maximal par rapport au total des gains");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Perte maximale par rapport au total des pertes");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre maximal de trades gagnants consécutifs");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre maximal de trades perdants consécutifs");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre total de trades gagnants");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre total de trades perdants");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        // This is the last row written whatever hasIndex is. The ConvEur row takes neutralFormat.
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre de trades ayant un %profit supérieur à ConvEur");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);

        if (AppState.hasIndex) {
            // Only the average's format depends on a value, outperformanceAverage. The minimum is
            // always negativeFormat, and the maximum and final rows always positiveFormat.
            AppState.label = new Label(AppState.column, AppState.row, "                      Surperformance moyenne par rapport à l'indice");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            if (AppState.outperformanceAverage < 0) {
                AppState.cell.setCellFormat(AppState.negativeFormat);
            } else {
                AppState.cell.setCellFormat(AppState.positiveFormat);
            }

            AppState.label = new Label(AppState.column, AppState.row, "                      Surperformance minimale par rapport à l'indice");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);

            AppState.label = new Label(AppState.column, AppState.row, "                      Surperformance maximale par rapport à l'indice");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Surperformance finale par rapport à l'indice");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
        } else {
            // Without an index, 24 rows follow, mirroring the no-reference tail of
            // writeStatsHeaders. The eleven count rows all take neutralFormat.
            AppState.label = new Label(AppState.column, AppState.row, "                      Nombre initial de trades dans les fichiers de backtest");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);

            AppState.label = new Label(AppState.column, AppState.row, "                      Trades supprimés du fichier de backtest pour cause de format incorrect");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Trades supprimés pour cause de date d'entrée en dehors du backtest");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Trades supprimés pour cause de cotations inexistantes");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Nombre de renforcements (doublons) présents en portefeuille)");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Trades supprimés pour cause de renforcement");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Trades supprimés par manque de disponibilités");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Trades supprimés en raison du statut du stop (par ex. stop non executé)");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Trades supprimés en l'absence de stratégie de sortie (sortie sur stratégie)");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Trades supprimés par application du filtre des entrées sur le risque");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            // The formula in this label's text is only text. Nothing in this method computes
            // NbPortif.
            AppState.label = new Label(AppState.column, AppState.row, "                      Trades avant entrée en portefeuille (NbPortif = NbTrade + NbTaille)");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            // The performance rows set a fixed format by row side: neutral for overall values,
            // positive for gain rows and for the mean and maximum, and negative for loss rows and
            // the minimum.
            AppState.label = new Label(AppState.column, AppState.row, "                      Rentabilité annuelle par trade après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat); 
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Rendement moyen des trades gagnants après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Rendement moyen des trades perdants après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Performance moyenne des trades après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Performance maximale des trades après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Performance minimale des trades après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Performance moyenne des trades gagnants après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Performance moyenne des trades perdants après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);
            
            // The standard deviation rows follow the same split, neutral for all trades, then
            // positive for winners and negative for losers.
            AppState.label = new Label(AppState.column, AppState.row, "                      Ecart type des performances des trades après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);    
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Ecart type des performances des trades gagnants après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Ecart type des performances des trades perdants après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);   
        
            // These are the last labels. Starting at row r without an index, AppState.row ends at
            // r + 78, and with an index at r + 75, the same counts as writeStatsHeaders.
            AppState.label = new Label(AppState.column, AppState.row, "                      Durée moyenne des trades gagnants après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);  
        
            AppState.label = new Label(AppState.column, AppState.row, "                      Durée moyenne des trades perdants après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);  
        }  
    }
}
