/*
 * Loads a series of backtest result workbooks, one per parameter value, and collects nine metrics
 * from each into static arrays with a running minimum and maximum for charting. startAnalysis
 * sizes the arrays and calls startProcessing, which builds the progress dialog and starts
 * AnalysisThread. That thread calls readParamEntry once per paramIndex and then
 * formatSummaryLabels. readParamEntry constructs a BacktestResultLoader only for the constructor's
 * side effects: it resets the static state, opens the file through openResultFile and builds the
 * summary sheet whose texts are then parsed. All of this state is static and shared with
 * AnalysisThread and the chart frame.
 */
package gen.back;

import gen.app.AppState;
import gen.back.series.ChartSeries;
import gen.back.sheet.ResultDetailSheet;
import gen.back.sheet.ResultSummarySheet;
import gen.report.EntryMerger;
import gen.jihm.JIhmResulGrid;
import gen.jihm.JIhmWaitEvol;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

/**
 * Static loader for backtesting results from Excel files.
 * Opens one result file per parameter value, creates summary and detail sheets,
 * collects the parameter values and manages the analysis worker.
 */
public final class BacktestResultLoader {
	/**
	 * Summary sheet of the most recently loaded workbook. readParamEntry parses its texts, and
	 * formatSummaryLabels takes every average from whichever workbook was loaded last.
	 */
	private static ResultSummarySheet resultsSummary = null;
	private static final int DEFAULT_SIZE = 9;
	private static ResultDetailSheet detailData = null;
	private static int maxLevels = 8;
	private static int rowCounter;
	private static int unusedInt;
	private static int cellIndex;
	private static String analysisTitle;
	private static String fileVersion = "";
	/**
	 * Reset to true at the start of each load and set to false when openResultFile fails. When it
	 * is false after construction, readParamEntry reports the entry as failed.
	 */
	public static boolean loadSuccess = true;
	/**
	 * Set to true by startProcessing. AnalysisThread clears it when an entry fails or
	 * formatSummaryLabels returns false, and then no chart is built.
	 */
	private static boolean processing = true;
	private static Workbook workbook = null;
	private static WorkbookSettings workbookSettings;
	private static File resultFile = null;
	private static Sheet mainSheet = null;
	private static Sheet dataSheet = null;
	private static Cell currentCell;
	/**
	 * Shared cursor into the parameter array and into every value array. AnalysisThread and
	 * readAllParams use this field as their loop counter and readParamEntry reads it, so a local
	 * counter would break the indexing.
	 */
	static int paramIndex = 0;
	public static String windowTitle = "";
	/**
	 * Length of every value array, set by startAnalysis before the arrays are allocated.
	 */
	static int paramCount = 0;

	/**
	 * Parameter values parsed from the file names, index-aligned with each metric array below;
	 * they form the x values of every ChartSeries.
	 */
	static double[] xAxisValues;
	static double[] riskReturnValues;
	static double riskReturnAvg;
	public static ChartSeries riskReturnSeries;
	/**
	 * Range of the metric over the entries read so far, seeded by entry 0. The same pattern holds
	 * for each min/max pair below, and each pair feeds a label built in formatSummaryLabels.
	 */
	public static double minRiskReturn, maxRiskReturn;
	public static String riskReturnLabel = "";
	static double[] returnValues;
	static double returnAvg;
	public static ChartSeries returnSeries;
	public static double minReturn, maxReturn;
	public static String returnLabel = "";
	static double[] drawdownValues;
	static double drawdownAvg;
	public static ChartSeries drawdownSeries;
	public static double minDrawdown, maxDrawdown;
	public static String drawdownLabel = "";
	static double[] investValues;
	private static double investAvgUnused;
	public static ChartSeries investSeries;
	public static double minInvest, maxInvest;
	public static String investLabel = "";
	static double[] rateValues;
	static double rateAvg;
	public static ChartSeries rateSeries;
	public static double minRate, maxRate;
	public static String rateLabel = "";
	static double[] profitPctValues;
	private static double profitPctAvgUnused;
	public static ChartSeries profitPctSeries;
	public static double minProfitPct, maxProfitPct;
	public static String profitPctLabel = "";
	static double[] tradeCountValues;
	static double tradeCountAvg;
	public static ChartSeries tradeCountSeries;
	public static double minTradeCount, maxTradeCount;
	public static String tradeCountLabel = "";
	static double[] gainCountValues;
	static double gainCountAvg;
	public static ChartSeries gainCountSeries;
	public static double minGainCount, maxGainCount;
	public static String gainCountLabel = "";
	static double[] profitFactorValues;
	private static double profitFactorAvgUnused;
	public static ChartSeries profitFactorSeries;
	public static double minProfitFactor, maxProfitFactor;
	public static String profitFactorLabel = "";

	/** @return the processing flag, cleared when the analysis fails. */
	public static boolean isProcessing() {
		return processing;
	}

	/** Sets processing state. */
	public static void setProcessing(boolean flag) {
		processing = flag;
	}

	/**
	 * Loads a backtesting result file by its name.
	 * Opens the Excel workbook, validates its version and sheets,
	 * and builds the detail and summary sheets on success.
	 */
	private BacktestResultLoader(String fileName) {
		// Clearing the sheets first means that a failed open leaves resultsSummary null, which
		// readParamEntry checks.
		resultsSummary = null;
		detailData = null;
		// Closing the workbook before its reference is dropped releases the previous file before
		// the next one is opened.
		if (workbook != null) {
			workbook.close();
		}
		workbook = null;
		resultFile = null;
		mainSheet = null;
		dataSheet = null;
		fileVersion = "";
		loadSuccess = true;
		// On failure, openResultFile has already shown its error dialog, so this path only marks
		// the load as failed and resets the grid cursor.
		if (!openResultFile(fileName)) {
			loadSuccess = false;
			BackCall.getResultGrid();
			JIhmResulGrid.resetCursor();
			return;
		}
		mainSheet.getCell(5, 1).getContents();
		dataSheet.getCell(5, 1).getContents();
		// The detail sheet is built first, then the summary sheet. Once the file has opened, both
		// are published to BacktestAnalysisLoader, replacing the sheets of the previous file.
		if (loadSuccess) {
			detailData = new ResultDetailSheet(mainSheet, BackCall.mainFrame, false);
		} else {
			detailData = null;
		}
		BacktestAnalysisLoader.summaryModel = detailData;
		if (loadSuccess) {
			resultsSummary = new ResultSummarySheet(mainSheet, dataSheet, BackCall.mainFrame, false);
		}
		BacktestAnalysisLoader.summaryTable = resultsSummary;
		if (loadSuccess) {
			BackCall.getResultGrid();
			JIhmResulGrid.resetCursor();
			return;
		}
		// Reached only when loadSuccess is false, so the summary is dropped and readParamEntry
		// treats the entry as failed.
		resultsSummary = null;
	}

	/**
	 * Repeats the constructor's steps that follow a successful open: it builds the detail and
	 * summary sheets from mainSheet and dataSheet and publishes both to BacktestAnalysisLoader.
	 * openResultFile must have set both sheets first; if either is null, the first getCell call
	 * throws NullPointerException.
	 */
	private static void bindSheets() {
		mainSheet.getCell(5, 1).getContents();
		dataSheet.getCell(5, 1).getContents();
		if (loadSuccess) {
			detailData = new ResultDetailSheet(mainSheet, BackCall.mainFrame, false);
		} else {
			detailData = null;
		}
		BacktestAnalysisLoader.summaryModel = detailData;
		if (loadSuccess) {
			resultsSummary = new ResultSummarySheet(mainSheet, dataSheet, BackCall.mainFrame, false);
		}
		BacktestAnalysisLoader.summaryTable = resultsSummary;
		if (loadSuccess) {
			BackCall.getResultGrid();
			JIhmResulGrid.resetCursor();
			return;
		}
		resultsSummary = null;
	}

	/**
	 * Puts the load state back to the same defaults as the start of the constructor, except that
	 * the workbook reference is set to null without close() being called.
	 */
	private static void reset() {
		resultsSummary = null;
		detailData = null;
		workbook = null;
		resultFile = null;
		mainSheet = null;
		dataSheet = null;
		fileVersion = "";
		loadSuccess = true;
	}

	/**
	 * Opens the specified backtesting result file.
	 * Validates its version and required sheets.
	 *
	 * @param fileName name of the file to open
	 * @return true if the file is valid and opened successfully
	 */
	private static boolean openResultFile(String fileName) {
		// Each rejection below (a missing file, an unreadable workbook, a wrong sheet count or an
		// unlisted version) becomes an exception handled by the single catch. That catch shows one
		// generic dialog, sets loadSuccess to false and returns false.
		try {
			AppState.loadStatus = 0;
			if (workbook != null) {
				workbook.close();
				workbook = null;
			}
			resultFile = new File(fileName);
			if (resultFile == null) {
				throw new Exception();
			}
			if (!resultFile.exists()) {
				throw new Exception();
			}
			// The workbook is decoded as ISO-8859-1 under the French locale.
			WorkbookSettings settings = new WorkbookSettings();
			settings.setEncoding("ISO-8859-1");
			settings.setLocale(Locale.FRANCE);
			workbook = Workbook.getWorkbook(resultFile, settings);
			if (workbook == null) {
				throw new Exception();
			}
			// The file name is published to BackCall before the structure checks, so it is set
			// even for a file that is then rejected.
			BackCall.resultFileName = resultFile.getName();
			// An accepted workbook has exactly 11 sheets. Sheet 0 is read as the main sheet and
			// sheet 5 as the data sheet.
			if (workbook.getNumberOfSheets() != 11) {
				throw new Exception();
			}
			mainSheet = workbook.getSheet(0);
			dataSheet = workbook.getSheet(5);
			if (mainSheet == null || dataSheet == null) {
				throw new Exception();
			}
			// jxl's getCell takes the column and then the row, both zero-based, so the version
			// comes from column 4 of the second row. Blanks around it are trimmed before the exact
			// string match.
			fileVersion = mainSheet.getCell(4, 1).getContents().trim();
			// Only the listed version strings are accepted; any other text, such as v1.2.0, falls
			// through to the exception below.
			if (fileVersion.compareTo("v1.0.0") == 0 ||
					fileVersion.compareTo("v1.0.1") == 0 ||
					fileVersion.compareTo("v1.0.2") == 0 ||
					fileVersion.compareTo("v1.0.4") == 0 ||
					fileVersion.compareTo("v1.0.5") == 0 ||
					fileVersion.compareTo("v1.0.6") == 0 ||
					fileVersion.compareTo("v1.0.7") == 0 ||
					fileVersion.compareTo("v1.0.8") == 0 ||
					fileVersion.compareTo("v1.0.9") == 0 ||
					fileVersion.compareTo("v1.0.10") == 0 ||
					fileVersion.compareTo("v1.1.0") == 0 ||
					fileVersion.compareTo("v1.1.1") == 0 ||
					fileVersion.compareTo("v1.1.2") == 0 ||
					fileVersion.compareTo("v1.1.3") == 0 ||
					fileVersion.compareTo("v1.1.4") == 0 ||
					fileVersion.compareTo("v1.1.5") == 0 ||
					fileVersion.compareTo("v1.1.6") == 0 ||
					fileVersion.compareTo("v1.1.7") == 0) {
				AppState.checkVersionColumns(fileVersion);
				if (fileVersion.compareTo("v1.0.0") == 0) {
					// A v1.0.0 file is still loaded after an informational dialog; the other
					// listed versions load without a message.
					BacktestExporter.createMessageDialog(
							BackCall.mainFrame,
							"Fichier d'analyse incomplet (version antérieure à v1.1.0).\nRelance de l'analyse du backtesting recommandée.",
							"Affichage des résultats d'analyse",
							1);
					AppState.loadStatus = 0;
					if (0 == 1) {
						BackCall.getResultGrid();
						JIhmResulGrid.resetCursor();
						return false;
					}
				}
				// BacktestAnalysisLoader receives the digit pattern and the accepted version
				// string for its own later reads.
				BacktestAnalysisLoader.digitPattern = Pattern.compile("\\d");
				BacktestAnalysisLoader.fileVersion = fileVersion;
				return true;
			}
			throw new Exception();
		} catch (Exception error) {
			error.printStackTrace();
			BacktestExporter.createMessageDialog(
					BackCall.mainFrame,
					"Fichier d'analyse inexistant ou non valide.\nVeuillez d'abord lancer l'analyse du backtesting.",
					"Affichage des résultats d'analyse",
					0);
			loadSuccess = false;
			BackCall.getResultGrid();
			JIhmResulGrid.resetCursor();
			return false;
		}
	}

	/** Creates chart series from the collected parameter values. */
	private static void createSeries() {
		// Uses the averages set by formatSummaryLabels, so it must run after that method succeeds.
		// Invest, profit percentage and profit factor have no average and get 0.0.
		riskReturnSeries = new ChartSeries("%RdtRisque (Q)", xAxisValues, riskReturnValues, riskReturnAvg);
		returnSeries = new ChartSeries("%Rendement", xAxisValues, returnValues, returnAvg);
		drawdownSeries = new ChartSeries("%DrawdownRd (Q)", xAxisValues, drawdownValues, drawdownAvg);
		investSeries = new ChartSeries("%Invest (Q)", xAxisValues, investValues, 0.0);
		rateSeries = new ChartSeries("%RdtCours", xAxisValues, rateValues, rateAvg);
		profitPctSeries = new ChartSeries("%PcProfit", xAxisValues, profitPctValues, 0.0);
		tradeCountSeries = new ChartSeries("%NbTrade", xAxisValues, tradeCountValues, tradeCountAvg);
		gainCountSeries = new ChartSeries("%NbGain", xAxisValues, gainCountValues, gainCountAvg);
		profitFactorSeries = new ChartSeries("FacteurProfit", xAxisValues, profitFactorValues, 0.0);
	}

	/** Allocates all primary arrays for the specified parameter count. */
	private static void allocateArrays() {
		// paramCount must be set first. A negative count makes these allocations throw
		// NegativeArraySizeException, and any earlier arrays are replaced along with their values.
		xAxisValues = new double[paramCount];
		riskReturnValues = new double[paramCount];
		returnValues = new double[paramCount];
		drawdownValues = new double[paramCount];
		investValues = new double[paramCount];
		rateValues = new double[paramCount];
		profitPctValues = new double[paramCount];
		tradeCountValues = new double[paramCount];
		gainCountValues = new double[paramCount];
		profitFactorValues = new double[paramCount];
	}

	/**
	 * Reads the result file of the parameter entry at the current index.
	 * Updates all chart series data arrays and min/max values.
	 *
	 * @return true if read was successful
	 */
	static boolean readParamEntry(String[] params) {
		try {
			// The instance is thrown away; its constructor loads params[paramIndex] into the
			// static fields. A failed load returns false without a second dialog, because
			// openResultFile has already shown one.
			new BacktestResultLoader(params[paramIndex]);
			if (!loadSuccess || resultsSummary == null) {
				return false;
			}
			// the parameter value follows the last '=' and ends at the next '_'
			AppState.tokenText = params[paramIndex];
			// For example, with "res/period=12,5_run.xls", the text after the last '=' is
			// "12,5_run.xls". Cutting it at '_' gives "12,5", and swapping the comma for a dot
			// stores 12.5. Without '_', the index is -1, substring throws and the entry is
			// reported as invalid. Without '=', the whole path is kept.
			AppState.tokenIndex = AppState.tokenText.lastIndexOf("=");
			AppState.tokenText = AppState.tokenText.substring(AppState.tokenIndex + 1);
			AppState.tokenIndex = AppState.tokenText.indexOf("_");
			AppState.tokenText = AppState.tokenText.substring(0, AppState.tokenIndex).replace(" ", "").replace(',', '.');
			xAxisValues[paramIndex] = Double.valueOf(AppState.tokenText).doubleValue();
			// Percentage metrics keep only the text before the first '%'. For "12,34 % (8,50 %)"
			// this gives "12.34" once spaces are removed and the comma is swapped. A NaN from
			// EntryMerger.parseNumber is thrown as a format error.
			AppState.tokenText = resultsSummary.riskReturnText;
			AppState.tokenIndex = AppState.tokenText.indexOf("%");
			AppState.tokenText = AppState.tokenText.substring(0, AppState.tokenIndex).replace(" ", "").replace(',', '.');
			riskReturnValues[paramIndex] = EntryMerger.parseNumber(AppState.tokenText);
			if (Double.isNaN(riskReturnValues[paramIndex])) {
				throw new Exception();
			}
			if (Double.isNaN(riskReturnValues[paramIndex])) {
				throw new Exception();
			}
			// Entry 0 seeds both bounds, and each later entry moves at most one of them. For the
			// values 5, 3 and 8, the range becomes [5,5], then [3,5], then [3,8].
			if (paramIndex == 0) {
				maxRiskReturn = minRiskReturn = riskReturnValues[0];
			} else if (riskReturnValues[paramIndex] > maxRiskReturn) {
				maxRiskReturn = riskReturnValues[paramIndex];
			} else if (riskReturnValues[paramIndex] < minRiskReturn) {
				minRiskReturn = riskReturnValues[paramIndex];
			}
			AppState.tokenText = resultsSummary.returnStat.text;
			AppState.tokenIndex = AppState.tokenText.indexOf("%");
			AppState.tokenText = AppState.tokenText.substring(0, AppState.tokenIndex).replace(" ", "").replace(',', '.');
			returnValues[paramIndex] = EntryMerger.parseNumber(AppState.tokenText);
			if (Double.isNaN(returnValues[paramIndex])) {
				throw new Exception();
			}
			if (paramIndex == 0) {
				maxReturn = minReturn = returnValues[0];
			} else if (returnValues[paramIndex] > maxReturn) {
				maxReturn = returnValues[paramIndex];
			} else if (returnValues[paramIndex] < minReturn) {
				minReturn = returnValues[paramIndex];
			}
			AppState.tokenText = resultsSummary.drawdownStat.text;
			AppState.tokenIndex = AppState.tokenText.indexOf("%");
			AppState.tokenText = AppState.tokenText.substring(0, AppState.tokenIndex).replace(" ", "").replace(',', '.');
			drawdownValues[paramIndex] = EntryMerger.parseNumber(AppState.tokenText);
			if (Double.isNaN(drawdownValues[paramIndex])) {
				throw new Exception();
			}
			if (paramIndex == 0) {
				maxDrawdown = minDrawdown = drawdownValues[0];
			} else if (drawdownValues[paramIndex] > maxDrawdown) {
				maxDrawdown = drawdownValues[paramIndex];
			} else if (drawdownValues[paramIndex] < minDrawdown) {
				minDrawdown = drawdownValues[paramIndex];
			}
			AppState.tokenText = resultsSummary.investStat.text;
			AppState.tokenIndex = AppState.tokenText.indexOf("%");
			AppState.tokenText = AppState.tokenText.substring(0, AppState.tokenIndex).replace(" ", "").replace(',', '.');
			investValues[paramIndex] = EntryMerger.parseNumber(AppState.tokenText);
			if (Double.isNaN(investValues[paramIndex])) {
				throw new Exception();
			}
			if (paramIndex == 0) {
				maxInvest = minInvest = investValues[0];
			} else if (investValues[paramIndex] > maxInvest) {
				maxInvest = investValues[paramIndex];
			} else if (investValues[paramIndex] < minInvest) {
				minInvest = investValues[paramIndex];
			}
			AppState.tokenText = resultsSummary.rateStat.text;
			AppState.tokenIndex = AppState.tokenText.indexOf("%");
			AppState.tokenText = AppState.tokenText.substring(0, AppState.tokenIndex).replace(" ", "").replace(',', '.');
			rateValues[paramIndex] = EntryMerger.parseNumber(AppState.tokenText);
			if (Double.isNaN(rateValues[paramIndex])) {
				throw new Exception();
			}
			if (paramIndex == 0) {
				maxRate = minRate = rateValues[0];
			} else if (rateValues[paramIndex] > maxRate) {
				maxRate = rateValues[paramIndex];
			} else if (rateValues[paramIndex] < minRate) {
				minRate = rateValues[paramIndex];
			}
			AppState.tokenText = resultsSummary.profitPctStat.text;
			// This metric is parsed whole after removing spaces and every '%', so its text must
			// hold a single number.
			AppState.tokenText = AppState.tokenText.replace(" ", "").replace(',', '.').replace("%", "");
			profitPctValues[paramIndex] = EntryMerger.parseNumber(AppState.tokenText);
			if (Double.isNaN(profitPctValues[paramIndex])) {
				throw new Exception();
			}
			if (paramIndex == 0) {
				maxProfitPct = minProfitPct = profitPctValues[0];
			} else if (profitPctValues[paramIndex] > maxProfitPct) {
				maxProfitPct = profitPctValues[paramIndex];
			} else if (profitPctValues[paramIndex] < minProfitPct) {
				minProfitPct = profitPctValues[paramIndex];
			}
			AppState.tokenText = resultsSummary.tradeCountStat.text;
			// Count metrics are cut before the first '('. Without one, substring(0, -1) throws and
			// the entry is reported as invalid.
			AppState.tokenIndex = AppState.tokenText.indexOf("(");
			AppState.tokenText = AppState.tokenText.substring(0, AppState.tokenIndex).replace(" ", "").replace(',', '.');
			tradeCountValues[paramIndex] = EntryMerger.parseNumber(AppState.tokenText);
			if (Double.isNaN(tradeCountValues[paramIndex])) {
				throw new Exception();
			}
			if (paramIndex == 0) {
				maxTradeCount = minTradeCount = tradeCountValues[0];
			} else if (tradeCountValues[paramIndex] > maxTradeCount) {
				maxTradeCount = tradeCountValues[paramIndex];
			} else if (tradeCountValues[paramIndex] < minTradeCount) {
				minTradeCount = tradeCountValues[paramIndex];
			}
			AppState.tokenText = resultsSummary.gainCountStat.text;
			AppState.tokenIndex = AppState.tokenText.indexOf("(");
			AppState.tokenText = AppState.tokenText.substring(0, AppState.tokenIndex).replace(" ", "").replace(',', '.');
			gainCountValues[paramIndex] = EntryMerger.parseNumber(AppState.tokenText);
			if (Double.isNaN(gainCountValues[paramIndex])) {
				throw new Exception();
			}
			if (paramIndex == 0) {
				maxGainCount = minGainCount = gainCountValues[0];
			} else if (gainCountValues[paramIndex] > maxGainCount) {
				maxGainCount = gainCountValues[paramIndex];
			} else if (gainCountValues[paramIndex] < minGainCount) {
				minGainCount = gainCountValues[paramIndex];
			}
			AppState.tokenText = resultsSummary.profitFactorStat.text;
			// The profit factor has no unit or bracket, so the whole text is parsed once spaces
			// are removed.
			AppState.tokenText = AppState.tokenText.replace(" ", "").replace(',', '.');
			profitFactorValues[paramIndex] = EntryMerger.parseNumber(AppState.tokenText);
			if (Double.isNaN(profitFactorValues[paramIndex])) {
				throw new Exception();
			}
			if (paramIndex == 0) {
				maxProfitFactor = minProfitFactor = profitFactorValues[0];
			} else if (profitFactorValues[paramIndex] > maxProfitFactor) {
				maxProfitFactor = profitFactorValues[paramIndex];
			} else if (profitFactorValues[paramIndex] < minProfitFactor) {
				minProfitFactor = profitFactorValues[paramIndex];
			}
			return true;
		} catch (Exception error) {
			error.printStackTrace();
			BacktestExporter.createMessageDialog(
					BackCall.mainFrame,
					"Fichier de paramètres au format incorrect :\n" + params[paramIndex],
					"Fichier de paramètres invalide",
					0);
			return false;
		}
	}

	/**
	 * Reads every parameter entry in turn, stopping at the first failure.
	 */
	private static boolean readAllParams(String[] params) {
		// Runs the same per-entry reads as AnalysisThread, but on the caller's thread and without
		// progress updates. The arrays must already be sized to paramCount.
		for (paramIndex = 0; paramIndex < paramCount; paramIndex++) {
			if (!readParamEntry(params)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Starts the progress-monitoring analysis.
	 * Shows a progress dialog and loads parameter files in a background thread.
	 */
	private static void startProcessing(String[] params) {
		processing = true;
		// The dialog is created before either thread starts; both threads read
		// BackCall.evolConvertWait.
		new JIhmWaitEvol("Traitement en cours...", "Evolution", "Progression en cours"
				, BackCall.analysisGrid, true);

		// Run the dialog on a new thread
		Thread t = new Thread(new ShowWindowTask());
		t.start();

		// Loads the parameter files in a background thread.
		new AnalysisThread(params).start();
	}

	/**
	 * Formats summary metric labels from the loaded chart data.
	 *
	 * @return true if formatting succeeded
	 */
	static boolean formatSummaryLabels() {
		try {
			// Each average comes from the text between the first '(' and the first ')' of the last
			// loaded summary, minus the character just before ')'. For "12,34 % (8,50 %)" the
			// slice is "8,50 ", which parses as 8.5.
			AppState.tokenText = resultsSummary.riskReturnText;
			AppState.openParenIndex = AppState.tokenText.indexOf("(");
			AppState.closeParenIndex = AppState.tokenText.indexOf(")");
			AppState.tokenText = AppState.tokenText.substring(AppState.openParenIndex + 1, AppState.closeParenIndex - 1).replace(" ", "").replace(',', '.');
			riskReturnAvg = EntryMerger.parseNumber(AppState.tokenText);
			if (Double.isNaN(riskReturnAvg)) {
				throw new Exception();
			}
			// Each label shows the maximum, then the minimum in brackets, with every dot turned
			// into a comma: a maximum of 12.5 and a minimum of 3.0 give "12,5% (3,0%)".
			riskReturnLabel = maxRiskReturn + "% (" + minRiskReturn + "%)";
			riskReturnLabel = riskReturnLabel.replace(".", ",");
			AppState.tokenText = resultsSummary.returnStat.text;
			AppState.openParenIndex = AppState.tokenText.indexOf("(");
			AppState.closeParenIndex = AppState.tokenText.indexOf(")");
			AppState.tokenText = AppState.tokenText.substring(AppState.openParenIndex + 1, AppState.closeParenIndex - 1).replace(" ", "").replace(',', '.');
			returnAvg = EntryMerger.parseNumber(AppState.tokenText);
			if (Double.isNaN(returnAvg)) {
				throw new Exception();
			}
			returnLabel = maxReturn + "% (" + minReturn + "%)";
			returnLabel = returnLabel.replace(".", ",");
			AppState.tokenText = resultsSummary.drawdownStat.text;
			AppState.openParenIndex = AppState.tokenText.indexOf("(");
			AppState.closeParenIndex = AppState.tokenText.indexOf(")");
			AppState.tokenText = AppState.tokenText.substring(AppState.openParenIndex + 1, AppState.closeParenIndex - 1).replace(" ", "").replace(',', '.');
			drawdownAvg = EntryMerger.parseNumber(AppState.tokenText);
			if (Double.isNaN(drawdownAvg)) {
				throw new Exception();
			}
			drawdownLabel = maxDrawdown + "% (" + minDrawdown + "%)";
			drawdownLabel = drawdownLabel.replace(".", ",");
			// Invest, profit percentage and profit factor read no average; AnalysisThread passes
			// 0.0 for their series.
			investAvgUnused = 0.0;
			investLabel = maxInvest + "% (" + minInvest + "%)";
			investLabel = investLabel.replace(".", ",");
			AppState.tokenText = resultsSummary.rateStat.text;
			AppState.openParenIndex = AppState.tokenText.indexOf("(");
			AppState.closeParenIndex = AppState.tokenText.indexOf(")");
			AppState.tokenText = AppState.tokenText.substring(AppState.openParenIndex + 1, AppState.closeParenIndex - 1).replace(" ", "").replace(',', '.');
			rateAvg = EntryMerger.parseNumber(AppState.tokenText);
			if (Double.isNaN(rateAvg)) {
				throw new Exception();
			}
			rateLabel = maxRate + "% (" + minRate + "%)";
			rateLabel = rateLabel.replace(".", ",");
			profitPctAvgUnused = 0.0;
			profitPctLabel = maxProfitPct + "% (" + minProfitPct + "%)";
			profitPctLabel = profitPctLabel.replace(".", ",");
			AppState.tokenText = resultsSummary.tradeCountStat.text;
			AppState.openParenIndex = AppState.tokenText.indexOf("(");
			AppState.closeParenIndex = AppState.tokenText.indexOf(")");
			AppState.tokenText = AppState.tokenText.substring(AppState.openParenIndex + 1, AppState.closeParenIndex - 1).replace(" ", "").replace(',', '.');
			tradeCountAvg = EntryMerger.parseNumber(AppState.tokenText);
			if (Double.isNaN(tradeCountAvg)) {
				throw new Exception();
			}
			tradeCountLabel = maxTradeCount + "% (" + minTradeCount + "%)";
			tradeCountLabel = tradeCountLabel.replace(".", ",");
			AppState.tokenText = resultsSummary.gainCountStat.text;
			AppState.openParenIndex = AppState.tokenText.indexOf("(");
			AppState.closeParenIndex = AppState.tokenText.indexOf(")");
			AppState.tokenText = AppState.tokenText.substring(AppState.openParenIndex + 1, AppState.closeParenIndex - 1).replace(" ", "").replace(',', '.');
			gainCountAvg = EntryMerger.parseNumber(AppState.tokenText);
			if (Double.isNaN(gainCountAvg)) {
				throw new Exception();
			}
			gainCountLabel = maxGainCount + "% (" + minGainCount + "%)";
			gainCountLabel = gainCountLabel.replace(".", ",");
			profitFactorAvgUnused = 0.0;
			// The profit factor label carries no percent sign.
			profitFactorLabel = maxProfitFactor + " (" + minProfitFactor + ")";
			profitFactorLabel = profitFactorLabel.replace(".", ",");
			return true;
		} catch (Exception error) {
			error.printStackTrace();
			BacktestExporter.createMessageDialog(BackCall.mainFrame,
					"Fichiers de paramètres au format incorrect",
					"Fichier de paramètres invalide",
					0);
		}
		return false;
	}

	/**
	 * Entry point to start backtesting result analysis.
	 * Allocates the value arrays and starts reading the parameter entries in the background.
	 *
	 * @param params number of result files to analyze
	 * @param lines  array of file paths to analyze
	 * @param title  display title for the analysis window
	 */
	public static void startAnalysis(int params, String[] lines, String title) {
		try {
			windowTitle = "IsoBacktest © - " + title + "    ";
			paramCount = params;
			// The arrays are sized here instead of through allocateArrays. params must match the
			// length of lines, since readParamEntry indexes lines by paramIndex up to paramCount.
			xAxisValues = new double[params];
			riskReturnValues = new double[paramCount];
			returnValues = new double[paramCount];
			drawdownValues = new double[paramCount];
			investValues = new double[paramCount];
			rateValues = new double[paramCount];
			profitPctValues = new double[paramCount];
			tradeCountValues = new double[paramCount];
			gainCountValues = new double[paramCount];
			profitFactorValues = new double[paramCount];
			startProcessing(lines);
		} catch (Exception error) {
			error.printStackTrace();
			if (BackCall.evolConvertWait != null) {
				JIhmWaitEvol.closePrevious();
			}
			if (BackCall.mainFrame != null) {
				BackCall.mainFrame.endProcessing();
			}
		}
	}
}
