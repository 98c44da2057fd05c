/*
 * Runs a capital-managed backtest over a sheet of trade signals and writes the results workbook.
 * writeBacktestReport prepares or merges the entry and exit files, picks the plain or daily sheets
 * and calls runBacktest, then either writes the workbook and checks the license or ends a restore
 * or merge run. runBacktest walks the Entrées rows in date order. For each row it first sells
 * every open trade whose exit day has come, through writeTradeRow, then sizes and books the new
 * entry through recordTrade and the sizing helpers. Working state sits in static fields here and
 * in AppState, so these methods pass results through shared fields and depend on the order
 * runBacktest calls them.
 */
package gen.back;

import common.Logger;
import gen.app.AppState;
import gen.app.IsoResult;
import gen.app.Order;
import gen.app.PeriodSummary;
import gen.app.TradeRecord;
import gen.app.TradeResult;
import gen.jihm.JIhmResulGrid;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.report.IhmCotation;
import gen.report.IhmFile;
import gen.report.ProgressMonitor;
import gen.report.Quote;
import gen.report.IhmCache;
import gen.report.SheetFormatter;
import gen.utl.LiquidEntry;
import gen.utl.compress.ArchiveEntry;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import jxl.Cell;
import jxl.CellType;
import jxl.CellView;
import jxl.format.CellFormat;
import jxl.format.PageOrientation;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

import uk.microcosm.copyminder.CopyMinder;

// Ecriture du classeur de backtest et du fichier d'analyse
/**
 * Nearly all working state is static here and in AppState, so instances share it. runBacktest
 * resets it at the start of each run. Several of those static fields serve as loop and scratch
 * variables.
 */
public class BackTestWriter {	
		
	static TradeRecord tradeRecordA = null;
	static TradeRecord tradeRecordB = null;
	
	static Date startDate = null;
	static Date endDate = null;
	
	private static long startTime = 0;
	private static int pendingCount = 0;
	
	private static int skippedCount = 0;
	
	/**
	 * Scratch fields for copying one cell in moveRow and reorderRows: the source cell, its format
	 * and its numeric value parsed from the displayed text.
	 */
	private static CellFormat cellFormat = null;
	private static Cell cell = null;
	private static double numericValue = 0;
	/**
	 * Holds the open trade being examined, by runBacktest's closing loops and by recordTrade's
	 * duplicate check.
	 */
	private static TradeRecord currentTrade = null;
	/**
	 * Holds each record of the lockedTrades snapshot while recordTrade compares it with the new
	 * entry's name, code and status.
	 */
	private static TradeRecord auxTable = null;
	/**
	 * current, dateText, referenceDateText, matchCount, columnIndex and duplicateCount are working
	 * values of reorderRows. In its second loop dateText carries the code read from column 0, not
	 * a date.
	 */
	private static TradeRecord current = null;
	private static String dateText = "";
	private static String referenceDateText = "";
	private static int matchCount = 0;
	private static int columnIndex = 0;
	private static int duplicateCount = 0;
	// Trade values keyed by trade code
	private TreeMap keyedTrades = null;
	/**
	 * Maps a code to its PriceCache, so each quote map is fetched from IhmCotation once and then
	 * reused. computeCharges and sumCharges fill it, and runBacktest creates it only outside
	 * periodic mode.
	 */
	private static TreeMap entriesByKey = null;
	/**
	 * Maps a code to the summed value of its open positions at currentDate. computeCharges and
	 * sumCharges clear and rebuild it on each call; clampLimit, significantExitRatio and the
	 * journal's code count read it afterwards, so they see the latest valuation.
	 */
	private static TreeMap exitsByKey = null;
	/**
	 * Key set of exitsByKey, iterated by significantExitRatio.
	 */
	private Set seenKeys = null;
	/**
	 * Key set of entriesByKey, iterated by removeInactiveEntries.
	 */
	private static Set keys = null;
	private static PriceCache cacheEntry = null;
	/**
	 * Start of the interval over which charges accrue. computeCharges sets it to the first date it
	 * sees; the bonus branch of recordTrade and the fee branch of writeTradeRow move it to
	 * currentDate.
	 */
	private static Date periodStart = null;		
	/**
	 * The later of periodStart and the date passed to computeCharges; both valuation loops read
	 * their quotes at this date.
	 */
	private static Date currentDate = null;		
	/**
	 * Base for position sizing: cash plus valued positions when typePortif is 0, otherwise initial
	 * capital plus its adjustment. computeCharges sets it, and recordTrade rejects an entry when
	 * it is 0.
	 */
	private static double availableFunds = 0;
	/**
	 * Set to the initial capital at the start of a run when yearlyContribution is positive or
	 * positionSizingMode is 0, else 0. It enters the charge average, sets the 5 % bar of
	 * significantExitRatio, and the bonus and fee branches copy it into baseCapital.
	 */
	private static double cumulativeValue = 0;
	/**
	 * Cash plus valued positions, rounded by round2 in computeCharges; it becomes the available
	 * funds when typePortif is 0.
	 */
	private static double baseCapital = 0;
	/**
	 * Total value of all open positions from the last valuation loop; updateCapital adds it to
	 * cash.
	 */
	private static double grossTotal = 0;
	/**
	 * Value of the single position last valued in the loop: its quantity times its close rounded
	 * to cents.
	 */
	private static double averageTrade = 0;
	/**
	 * Sums of the positions valued in portfolios S1, S2 and S3 respectively. checkThreshold
	 * compares them with their tier thresholds when typePortif is 0.
	 */
	private static double tier1Total = 0;
	private static double profitFactor = 0;
	private static double expectancy = 0;
	/**
	 * Days between periodStart and currentDate; after a year change, the days of the current year
	 * only.
	 */
	private static int dayCount = 0;
	private static int exitCount = 0;
	private static TradeRecord currentItem = null;
	/**
	 * Keys to drop, gathered first so entriesByKey is not changed while its key set is iterated.
	 */
	private static Set openTradeKeys = new HashSet();
	private static boolean reportReady = false;	
	/**
	 * Used as the loop index of the valuation loops in computeCharges and sumCharges.
	 */
	private static int consecutiveWins = 0;
	/**
	 * Used by insertTrackers as the length in days of the interval being split.
	 */
	private static int consecutiveLosses = 0;
	/**
	 * Sum of the sale fees of TRACKER trades. runBacktest clears it for each input row,
	 * writeTradeRow adds to it, and roundPositionSize uses it to reduce a TRACKER entry fee.
	 */
	private static double lastValue = 0;
	/**
	 * Total of the code being valued or tested; also the value holder in clampLimit and
	 * significantExitRatio.
	 */
	private static Double existingTotal = null;
	private static double recordedRatio = 0;
	/**
	 * Reused by recordTrade as the match flag when an entry is compared with the locked snapshot;
	 * runBacktest clears it for each row.
	 */
	private static boolean licenseValid = false;
	/**
	 * Loop index over the locked snapshot in recordTrade.
	 */
	private static int exportCount = 0;

  static TradeRecord firstRecord = null;
  static TradeRecord secondRecord = null;
  /**
   * Count of codes above the 5 % bar in significantExitRatio, kept as a double for the division.
   */
  private static double significantCount = 0.0;

	static TradeRecord currentRecord = null;
	static TradeRecord previousRecord = null;
	static Date runDate = null;
	private static double riskCap = 0.0;

  static TradeRecord trade = null;
  
    /**
     * Entry time in milliseconds and the running number of entries on that day, kept in sheetMapC
     * when detail columns are written.
     */
    private static long entryTime = 0;
    private static int entryCount = 0; 
  /**
   * Holds the latest significantExitRatio result written to a journal or Trades row.
   */
  private static double ratio = 0;

    static TradeRecord firstTrade = null;
    static TradeRecord lastTrade = null;
    /**
     * Exit time in milliseconds and the number of sales on that day, kept in salesByTime by
     * writeTradeRow.
     */
    private static long      saleTime = 0;
    private static int saleCount = 0;
    private static int      counter = 0;

	/**
	 * Intermediate date at which insertTrackers splits an interval.
	 */
	static Date splitDate = null;
	/**
	 * Column loop index shared by moveRow and reorderRows.
	 */
	private static int columnCursor = 0;
	private static double savedValue = 0.0;

    static Date firstDate = null;
    static Date lastDate = null;
    private static int tradeCounter = 0;
    private static int rowCounter = 0;
    private static double tradeAmount = 0.0;

    static
    {
       currentRecord = null;
       previousRecord = null;
    }

	// Lancement traitement backtest
	public final void writeBacktestReport(final String analysisPath, final String reportPath) throws IOException, WriteException {

		// Receives the new entries read from the exit file on a simple trace. It is passed to
		// updateStrategy only at the end of a restore that deletes or copies.
		ArrayList newEntriesList = new ArrayList();

		// Affectation du logger dans la classe
		AppState.logger = Logger.getLogger(BackTestWriter.class);
		
		// stop rapide si message d'erreur
		if (AppState.hasStatusKo()) return;

		// With the cancel flag set, the entry and exit files are prepared into the merge file and
		// the analysis file is written from them. The current trace is saved first and put back
		// only when preparation succeeds, just before writeAnalysisFile runs.
		if (BackCall.isCancelFlag()) {

			// Conservation de la trace courante pendant la preparation
			String storedTrace = AppState.currentTrace;

			// Stored so writeAnalysisFile and later stages read the same path from BackCall.
			BackCall.currentAnalysisPath = analysisPath;

			// When prepareBacktest returns false nothing is written here, and the flow goes on to
			// the status checks below.
			if (EntryMerger.prepareBacktest(analysisPath, BackCall.fichierFusion)) {

				AppState.currentTrace = storedTrace;
				EntryMerger.writeAnalysisFile(BackCall.currentAnalysisPath, reportPath);

				if (AppState.hasStatusKo()) return;
			}
		}
		else {

			// Chargement liste des nouvelles entrees lors d'une trace simple 
			EntryMerger.convertFileSorties(analysisPath, newEntriesList);

			// Errors are recorded in AppState's status rather than thrown, so the status is
			// checked after each call that can fail and the method returns at the first sign of
			// one.
			if (AppState.hasStatusKo()) return;
		}

		// stop rapide si message d'erreur
		if (AppState.hasStatusKo()) return;

		// Trace hors restauration et hors fusion
		if (!BackCall.isRestoreNeeded() && !AppState.hasStatusKo() && !AppState.fusionMode && !AppState.hasStatusKo()) {

			// Conversion fichier de sorties pour definir les nouvelles entrees
			if (AppState.isoBacktest && (AppState.tradeCount > 0))
				EntryMerger.convertFileSorties(analysisPath, newEntriesList);

			// si aucun trade
			if (AppState.tradeCount == 0) {
				// Zero trades after conversion leaves nothing to simulate: the user is told and
				// the run is aborted with code 10 before any sheet is touched.
				BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Aucun trade possible avec les paramètres choisis.\nModifiez les paramètres du backtest", "Ecriture du fichier d'analyse", 0);
				AppState.abortProcessing(10,"Erreur calculBackXL",true);
				return;
			}

			// Only a clean status reaches the simulation; in isoBacktest mode the exit files are
			// merged first.
			if (!AppState.hasStatusKo()) {

				// Si Isoback, appel de la fonction de fusion des fichiers des sorties
				if (AppState.isoBacktest) EntryMerger.mergeFusionFiles();

				// traitement normal du backtest

				try {

					// runBacktest is called on this instance; keyedTrades and seenKeys belong to
					// it, while the rest of the state is static.
					BackTestWriter m = this;

					// Passed to runBacktest as its universe list. recordTrade and writeTradeRow
					// append a LiquidEntry to it for every accepted entry and every sale, in
					// order, and buildOutputReport receives it at the end.
					ArrayList sortlist = new ArrayList();

					WritableSheet feuilleTrades;
					WritableSheet feuilleEntrees;
					WritableSheet feuilleSorties;
					WritableSheet feuilleSynthese;

					// Definir les feuilles simples ou quotidiennes
					if ((!AppState.dailyMode) || ((AppState.dailyMode) && (AppState.dailyIndex == 0))) {

						// A plain run and the first daily pass (dailyIndex 0) use the plain
						// sheets; later daily passes use the sheets whose names end in Q.
						feuilleTrades = AppState.outputWorkbook.getSheet("Trades");
						feuilleEntrees = AppState.outputWorkbook.getSheet("Entrées");
						feuilleSorties = AppState.outputWorkbook.getSheet("Sorties");
						feuilleSynthese = AppState.outputWorkbook.getSheet("Synthèse");
					}
					else {
						feuilleTrades = AppState.outputWorkbook.getSheet("Trades Q");
						feuilleEntrees = AppState.outputWorkbook.getSheet("Entrées Q");
						feuilleSorties = AppState.outputWorkbook.getSheet("Sorties Q");
						feuilleSynthese = AppState.outputWorkbook.getSheet("Synthèse Q");
					}			

					// Largeur par defaut des colonnes de la feuille de synthese
					if (BackCall.analysisIndex > 1) {
						// When analysisIndex is above 1 the summary's default column width is 27
						// rather than 17.
						feuilleSynthese.getSettings().setDefaultColumnWidth(27);
					}
					else {
						feuilleSynthese.getSettings().setDefaultColumnWidth(17);
					}

					// Orientation paysage et gridlines invisibles
					feuilleSynthese.getSettings().setOrientation(PageOrientation.LANDSCAPE);
					feuilleSynthese.getSettings().setShowGridLines(false);

					// Cale largeur colonne 1 de la feuille de synthese
					CellView cell = feuilleSynthese.getColumnView(0);
					// Columns 0, 1 and 3 of the summary are each set to a third of their current
					// width; column 2 and those after 3 keep the default.
					cell.setSize(cell.getSize() / 3); 
					feuilleSynthese.setColumnView(0, cell);

					// Cale largeur colonne 2 de la feuille de synthese
					CellView cell1 = feuilleSynthese.getColumnView(1);
					cell1.setSize(cell1.getSize() / 3); 
					feuilleSynthese.setColumnView(1, cell1);

					// Cale largeur colonne 4 de la feuille de synthese
					CellView cell3 = feuilleSynthese.getColumnView(3);
					cell3.setSize(cell3.getSize() / 3); 
					feuilleSynthese.setColumnView(3, cell3);

					SheetFormatter.formatSheet(feuilleSynthese, false);

					// Remise a zero des variables especes si double quotidien
					if (AppState.dailyMode) {

						// In daily mode the cash counters are cleared for each pass. The cash
						// balance returns to its initial value only when a pending amount was
						// left, and that pending amount is cleared with it.
						AppState.cashTradeCount = 0;
						AppState.cashEntryCount = 0;
						AppState.cashExitCount = 0;
						AppState.cashTotal = 0;
						AppState.cashGain = 0;
						AppState.cashLoss = 0;

						if (AppState.cashPending != 0) {
							AppState.cashPending = 0;
							AppState.cashBalance = AppState.cashInitial;
						}
					}

					// Traitement des trades et affichage
					// Si pas d'abort...
					if (!AppState.hasStatusKo()) m.runBacktest(feuilleTrades, feuilleEntrees, feuilleSynthese, feuilleSorties, sortlist);
				}
				catch (Exception e) {

					// Any exception from sheet setup or the simulation is shown as a capacity
					// overflow, with the trade and signal counts. The workbook is closed and its
					// reference cleared first, so later cleanup finds nothing left to close.
					e.printStackTrace(); AppState.outputWorkbook.close(); AppState.outputWorkbook = null; AppState.outputSheet = null;				

					BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Dépassement des capacités du système : "+ AppState.tradeCount +" trades sur "+ AppState.signalCount +"."+ "\n" +
							"Veuillez réduire le nombre de signaux en entrée.", "Dépassement de capacité mémoire", 0);

					// Abort code 11 carries the exception's message; the method returns with
					// nothing written.
					AppState.abortProcessing(11,e.getMessage(),false);

					return;
				}

				// stop rapide si message d'erreur
				if (AppState.hasStatusKo()) return;
			}

		} 

		// Fusion des fichiers de sorties si isoback en mode fusion
		if ((AppState.isoBacktest) && (AppState.fusionMode)) EntryMerger.mergeFusionFiles();

		// Fin de traitement si restauration ou fusion
		if (!AppState.hasStatusKo() && ((BackCall.isRestoreNeeded()) || (AppState.fusionMode))) {

			// New entries update the strategy only on a restore that deletes or copies, never in
			// merge mode.
			if (((BackCall.isDeleteFlag()) || (BackCall.isCopyFlag())) && (!AppState.fusionMode)) EntryMerger.updateStrategy(newEntriesList);

			// Workbooks, streams and channels are released before the closing messages.
			closeAllResources();

			if (!AppState.hasStatusKo()) {

				// Elapsed time since BackCall.lastRunTime, as formatElapsed renders it.
				BackCall.lastMessage = formatElapsed();

				IhmFile.writeLineToExport(" ");

				if (AppState.editMode) 
					IhmFile.writeLineToExport("Edition terminée avec succès en " + BackCall.lastMessage);

				else if (AppState.fusionMode) {

					IhmFile.writeLineToExport("Fusions terminées avec succès en " + BackCall.lastMessage);

					// Indication du repertoire des fichiers fusionnes
					IhmFile.writeLineToExport("Fichiers fusionnés dans le répertoire temporaire : [IsoBacktest]\\temp\\strategies\\fusions\\" + (new File(AppState.tempDirectory)).getName());

					// Copie des fichiers fusionnes dans le repertoire ibt du projet
					BackFileOps.copyFile(new File(AppState.tempDirectory + "\\fusions\\" + (new File(BackCall.ihmBackupValue)).getName()), new File(BackCall.rootRepertory + "\\ibt\\" + (new File(BackCall.ihmBackupValue)).getName()));
					// Both merged files, named after ihmBackupValue and ihmBackupValue2, are
					// copied from the temp fusions folder into the project's ibt folder and then
					// listed in the success dialog; the temp directory setting is cleared after
					// the dialog.
					BackFileOps.copyFile(new File(AppState.tempDirectory + "\\fusions\\" + (new File(BackCall.ihmBackupValue2)).getName()), new File(BackCall.rootRepertory + "\\ibt\\" + (new File(BackCall.ihmBackupValue2)).getName()));

					// Message fin des fusions
					String fusionsSuccessLine1= "Fusion des entrées : \n" + (new File(BackCall.ihmBackupValue)).getName() + "\n";
					String fusionsSuccessLine2= "Fusion des sorties : \n" + (new File(BackCall.ihmBackupValue2)).getName() + "\n";
					String fusionsSuccessLine3= "Emplacement :\n[Projet]\\ibt\\\n";

					BacktestExporter.showMulti6Dialog(BackCall.analysisGrid, fusionsSuccessLine1 + fusionsSuccessLine2 + fusionsSuccessLine3, "Fusions des trades  réussies", 1);

					AppState.tempDirectory = "";					
				}						

				IhmFile.writeLineToExport(" ");	

				// The progress frame is updated only when a monitor exists; a plain restore that
				// is neither edit nor merge leaves its label unchanged.
				if (BackCall.progressMonitor != null) {

					if (AppState.editMode) {			
						BackCall.analysisWaitFrame.getProgressLabel().setText("Edition terminée avec succès en " + BackCall.lastMessage);
						BackCall.progressMonitor.setStepText("");
					}
					else if (AppState.fusionMode) {			
						BackCall.analysisWaitFrame.getProgressLabel().setText("Fusions terminées avec succès en " + BackCall.lastMessage);	
						BackCall.progressMonitor.setStepText("");		
					}
				}
			}
		}
		// Sinon : ecriture du classeur, controle de la licence et fin de traitement
		else {

			// Fermeture du flux de sortie si ouvert
			if (AppState.traceStream!= null) {
				// The trace stream is closed before the workbook is written, and the log sheet
				// reference is dropped with it.
				AppState.traceStream.close();
				AppState.traceStream = null;
				AppState.outputSheet = null;
			}

			if (AppState.outputWorkbook!= null) {


				// On a KO status the workbook is neither counted nor written; flagL is cleared and
				// the workbook is only closed below.
				if (!AppState.hasStatusKo()) {

					// Outside web mode the license counter must be incremented before the workbook
					// is written. If it cannot be, abortBacktest closes the workbook without
					// writing it and the method ends.
					try {
						// Echec si le compteur de licence ne peut etre incremente
						if ((AppState.isoBacktest) && (!AppState.webExecsMode) && (!BackCall.incrementLicenseCounter())) {								
							abortBacktest();
							BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Echec lors du test de validité de la licence", "Licence IsoBacktest ©", 0);
							return;
						}

						// The workbook is written and closed here; the branch below then sees a
						// null reference and does not close it again.
						AppState.outputWorkbook.write();
						AppState.outputWorkbook.close();
						AppState.outputWorkbook = null;

						// Test de la validité de la licence utilisateur
						if (AppState.isoBacktest && AppState.webExecsMode && ((BackCall.analysisCount==1) || ((BackCall.analysisCount > 1) && (BackCall.analysisIndex == 1)))) {

							// Verification de la protection
							CopyMinder.checkProtectionAlg1(0,BackCall.licenseFeatures);
							// In web mode only a single analysis, or the first of several, checks
							// the protection. Three calls follow, each made only while
							// lastErrorCode is still 0. A nonzero code aborts with a dialog, or in
							// silent mode is only logged as CM followed by the code.
							BackCall.lastErrorCode = CopyMinder.getLastError();

							// Message d'erreur, ou simple trace en mode silencieux
							if (BackCall.lastErrorCode != 0) {

								if (!AppState.silentLicenseCheck) {
									abortBacktest();
									BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Echec lors du test de validité de la licence (" + BackCall.lastErrorCode + ")", "Licence IsoBacktest ©", 0);																
								} 
								else IhmFile.writeLineToExport("CM " +""+ BackCall.lastErrorCode);
							}

							if (BackCall.lastErrorCode == 0) {

								// Cumul compteur WEB
								BackCall.execsLeft = CopyMinder.getWebExecsLeft();
								BackCall.lastErrorCode = CopyMinder.getLastError();	
							}

							// Message d'erreur, ou simple trace en mode silencieux
							if (BackCall.lastErrorCode != 0) {

								if (!AppState.silentLicenseCheck) {
									abortBacktest();
									BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Echec lors du test de validité de la licence (" + BackCall.lastErrorCode + ")", "Licence IsoBacktest ©", 0);																
								} 
								else IhmFile.writeLineToExport("CM " +""+ BackCall.lastErrorCode);
							}

							if (BackCall.lastErrorCode == 0) {

								// Cumul des 2 compteurs
								BackCall.execsLeft += CopyMinder.getLocalExecsLeft();
								BackCall.lastErrorCode = CopyMinder.getLastError();	
							}

							// Message d'erreur, ou simple trace en mode silencieux
							if (BackCall.lastErrorCode != 0) {

								if (!AppState.silentLicenseCheck) {
									abortBacktest();
									BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Echec lors du test de validité de la licence (" + BackCall.lastErrorCode + ")", "Licence IsoBacktest ©", 0);																
								} 
								else IhmFile.writeLineToExport("CM " +""+ BackCall.lastErrorCode);
							}

							// The remaining count reaches AppState only when all three calls
							// succeeded.
							if (BackCall.lastErrorCode == 0) AppState.remainingExecs = BackCall.execsLeft;
						}																								
					}
					catch (Exception e) { 

						// An exception during the write or license check shows the license dialog.
						// Outside silent mode the run is aborted and the method returns; in silent
						// mode an informational dialog is shown and processing goes on.
						e.printStackTrace();

						if (!AppState.silentLicenseCheck) {

							BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Echec lors du test de validité de la licence (" + BackCall.lastErrorCode + ")", "Licence IsoBacktest ©", 0);
							abortBacktest();
							return;
						} 
						else BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Echec lors du test de validité de la licence (" + BackCall.lastErrorCode + ")", "Licence IsoBacktest ©", 1);
					}
				} 
				else BackCall.flagL = false;

				// Fermeture du classeur de sortie s'il est encore ouvert
				if (AppState.outputWorkbook != null) {
					// Covers the paths where the workbook was not written and is still open, such
					// as a KO status.
					AppState.outputWorkbook.close();
				}

				AppState.outputWorkbook = null;
				AppState.outputSheet = null;
			}

			// Fin de traitement si isoback
			if ((!AppState.hasStatusKo()) && (AppState.isoBacktest)) {

				// Status is set to OK before archiving.
				AppState.setStatus("OK");
				// si un ou plusieurs langages dans la strategie : compression des resultats en conservant le statut courant
				if (AppState.languageCount > 0) { 

					// ArchiveEntry.archive may change the status, so the status from before the
					// call is put back.
					String storedStatus = AppState.getStatus();
					ArchiveEntry.archive(AppState.resultList);				
					AppState.setStatus(storedStatus); 					
				}

				// Fermeture de tous les fichiers ouverts
				closeAllResources();

				// Result of the run only if not isRbSet()
				if (!AppState.hasStatusKo()){					

					// Success lines and the frame label are written only when closing left the
					// status clean; otherwise the run is aborted with code 12.
					BackCall.lastMessage = formatElapsed();

					IhmFile.writeLineToExport(" ");

					// Affichage normal des resultats hors edition et hors fusion
					if ((AppState.editMode) || (AppState.fusionMode));	
					else IhmFile.writeLineToExport("Analyse " + BackCall.analysisIndex + "/" + BackCall.analysisCount + " terminée avec succès en " + BackCall.lastMessage);

					IhmFile.writeLineToExport(" ");

					// Edit and merge runs skip the analysis label, as they skip the analysis log
					// line above.
					if ((BackCall.progressMonitor != null) && (!AppState.editMode) && (!AppState.fusionMode)){
						BackCall.analysisWaitFrame.getProgressLabel().setText("Analyse terminée avec succès en " + BackCall.lastMessage);
						BackCall.progressMonitor.setStepText("");
					}
				}
				else 
					AppState.abortProcessing(12,"Erreur calculBackXL",false);	
			}

			// flagL is cleared whenever the run ends KO.
			if (AppState.hasStatusKo()) BackCall.flagL = false;
		}
	}

	/**
	 * Message de traitement hors suivi de progression : écrit dans le journal du programme.
	 */
	public final void writeMessage(String text, String detail) {
		// A null or empty detail writes the text alone; otherwise the two are joined by a spaced
		// colon, so ("Fusion", "ok") writes "Fusion : ok".
		IhmFile.writeLineToExport(detail == null || detail.isEmpty() ? text : text + " : " + detail);
	}

	/**
	 * Capital courant : liquidités plus la valeur des positions ouvertes à la dernière
	 * valorisation (computeCharges ou sumCharges).
	 */
	private static void updateCapital() {
		AppState.currentCapital = EntryMerger.round2(AppState.cash + grossTotal);
	}

	// Erreur -> abort : init des objets si erreur validite de la licence
	private static void abortBacktest() throws IOException, WriteException {

		// The log sheet reference is dropped before the abort, and the workbook is closed without
		// a call to write.
		AppState.outputSheet = null;

		AppState.abortProcessing(13,"Erreur echecBacktest",true);

		if (AppState.outputWorkbook != null) AppState.outputWorkbook.close();
		AppState.outputWorkbook = null;						
	}

	// Calcul duree du process
	private static String formatElapsed() {

		long elapsedMs;
		long elapsedSeconds;

		// lastTick keeps the time of this call; the span runs from BackCall.lastRunTime.
		BackCall.lastTick = new Date().getTime();
		elapsedMs = BackCall.lastTick - BackCall.lastRunTime;
		// Integer division drops the milliseconds, so 999 ms gives the 0 sec text below.
		elapsedSeconds = elapsedMs / 1000;

		if (elapsedSeconds == 0) return  " 0 sec";

		// Example: 3725 seconds is 1 h, 2 min and 5 sec, giving "1 h 2 min 5 sec ". Parts that are
		// 0 are left out, and a space always ends the text.
		long hours = elapsedSeconds / 3600;
		elapsedSeconds -= (hours * 3600); // delete time written in hours
		long minutes = elapsedSeconds / 60;
		elapsedSeconds -= (minutes * 60);

		return 
				// write hours just if there is at least one hour
				(hours > 0 ? hours + " h " : "") +
				// write minutes just if there is at least one minute
				(minutes > 0 ? minutes + " min " : "") +
				// write seconds just if there is at least one second
				(elapsedSeconds > 0 ? elapsedSeconds + " sec" : "") + " ";
	}

	// Nettoyage complet des objets
	public static void closeAllResources() {

		// Each resource is closed in its own try block, so one failing close does not stop the
		// others, and each reference is set to null whether or not close threw. A second call
		// finds every reference null and does nothing.
		if (AppState.inputWorkbook != null) {
			try {
				AppState.inputWorkbook.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppState.inputWorkbook = null;
		}

		// A failing close of the output workbook is reported as a capacity overflow and aborts
		// with code 14; failures of the other closes are only printed.
		if (AppState.outputWorkbook != null) {
			try {
				AppState.outputWorkbook.close();							
			}
			catch (Exception e) {							
				e.printStackTrace(); 								
				BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Dépassement des capacités du système : "+ AppState.tradeCount +" trades sur "+ AppState.signalCount +"."+ "\n" +
						"Veuillez réduire le nombre de signaux en entrée.", "Dépassement de capacité mémoire", 0);

				AppState.abortProcessing(14,e.getMessage(),false);
			}
			AppState.outputWorkbook = null;
		}

		if (AppState.traceStream != null) {		
			try {
				AppState.traceStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppState.traceStream = null;
		}

		if (AppState.lookupStream != null) {						
			try {
				AppState.lookupStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppState.lookupStream = null;
		}

		if (AppState.historyReader != null) {
			try {
				AppState.historyReader.close();									
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppState.historyReader = null;
		}

		if (AppState.historyWriter != null) {						
			try {
				AppState.historyWriter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppState.historyWriter = null;
		}

		// The IhmFile read stream and writer are closed through their own methods.
		IhmFile.closeReadStream();
		IhmFile.closeWriter();						

		// The summary and stock workbooks belong to BacktestExporter and are cleared through its
		// setters.
		if (BacktestExporter.getSummaryWorkbook() != null) {
			try {
				BacktestExporter.getSummaryWorkbook().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			BacktestExporter.clearSummaryWorkbook(null);
		}

		if (BacktestExporter.getStockWorkbook() != null) {
			try {
				BacktestExporter.getStockWorkbook().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			BacktestExporter.clearStockWorkbook(null);
		}

		// The three file channels of BackFileOps are closed and reset to null in the same way.
		if (BackFileOps.getSourceChannel() != null) {
			try {
				BackFileOps.getSourceChannel().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			BackFileOps.setSourceChannel((FileChannel) null);
		}

		if (BackFileOps.getTargetChannel() != null) {
			try {
				BackFileOps.getTargetChannel().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			BackFileOps.setTargetChannel((FileChannel) null);
		}

		if (BackFileOps.getAuxChannel() != null) {
			try {
				BackFileOps.getAuxChannel().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			BackFileOps.setAuxChannel((FileChannel) null);
		}

		// AppState releases its own channels last.
		AppState.releaseChannels();
	}

  /**
   * Writes one summary row per PeriodSummary in list. For each one,
   * SheetFormatter.computeStatistics fills the totals in AppState, the ratios below are derived
   * from them, each set to NaN when its divisor is not positive, and writeRow writes the row under
   * the summary's label.
   */
  private void writeSummary(WritableSheet sheet, ArrayList list) {
    // A secondary run starts from a reset formatter and uses closedOrders; a primary run uses
    // pendingOrders.
    if (AppState.secondaryRun) {
      SheetFormatter.reset();
    }

    for (int index = 0; index < list.size(); ++index) {
      if (AppState.secondaryRun) {
        // The order list grows by one when the index reaches its size, so index i always has an
        // Order; an empty list ends with one Order per summary.
        if (AppState.closedOrders.size() == index) {
          AppState.closedOrders.add(new Order());
        }

        AppState.currentTrade = (Order) AppState.closedOrders.get(index);
      } else {
        if (AppState.pendingOrders.size() == index) {
          AppState.pendingOrders.add(new Order());
        }

        AppState.currentOrder = (Order) AppState.pendingOrders.get(index);
      }

      // chartData is the summary that computeStatistics and writeRow read.
      AppState.chartData = (PeriodSummary) list.get(index);
      SheetFormatter.computeStatistics();
      // Net profit is gross profit less gross loss and fees: 5000, 2000 and 300 give 2700.
      AppState.netProfit = AppState.grossProfit;
      AppState.netProfit -= AppState.grossLoss;
      AppState.netProfit -= AppState.totalFees;
      if (AppState.tradeCount > 0.0D) {
        AppState.averageHolding = AppState.totalHolding / AppState.tradeCount;
      } else {
        AppState.averageHolding = Double.NaN;
      }

      // Return figures are divided by capitalBase; a base of 0 or below makes them all NaN.
      // Example: a net of 2700 on a base of 100000 is 0.027.
      if (AppState.capitalBase > 0.0D) {
        AppState.netReturn = AppState.netProfit / AppState.capitalBase;
        AppState.grossProfitReturn = AppState.grossProfit / AppState.capitalBase;
        AppState.grossLossReturn = AppState.grossLoss / AppState.capitalBase;
        AppState.feesReturn = AppState.totalFees / AppState.capitalBase;
        AppState.averageHoldingRatio = AppState.averageHolding / AppState.capitalBase;
        AppState.averageHoldingRatio = AppState.averageHolding / AppState.capitalBase;
      } else {
        AppState.netReturn = Double.NaN;
        AppState.grossProfitReturn = Double.NaN;
        AppState.grossLossReturn = Double.NaN;
        AppState.feesReturn = Double.NaN;
        AppState.averageHoldingRatio = Double.NaN;
      }

      // Net profit per unit of drawdown, NaN when there is no drawdown.
      if (AppState.maxDrawdown > 0.0D) {
        AppState.netToDrawdown = AppState.netProfit / AppState.maxDrawdown;
      } else {
        AppState.netToDrawdown = Double.NaN;
      }

      // Without a benchmark its three figures are NaN; with one they keep the values already set.
      if (!AppState.hasBenchmark) {
        AppState.benchmarkReturn = Double.NaN;
        AppState.benchmarkVolatility = Double.NaN;
        AppState.benchmarkRatio = Double.NaN;
      }

      // Share of gross profit brought by the best trade: 800 of 5000 is 0.16.
      if (AppState.grossProfit > 0.0D) {
        AppState.bestTradeShare = AppState.bestTrade / AppState.grossProfit;
      } else {
        AppState.bestTradeShare = Double.NaN;
      }

      if (AppState.grossLoss > 0.0D) {
        AppState.worstTradeShare = AppState.worstTrade / AppState.grossLoss;
      } else {
        AppState.worstTradeShare = Double.NaN;
      }

      double profit = AppState.grossProfit;
      double loss;
      // Profit factor is gross profit over gross loss, so 5000 over 2000 gives 2.5; no loss gives
      // NaN.
      if ((loss = AppState.grossLoss) > 0.0D) {
        AppState.profitFactor = profit / loss;
      } else {
        AppState.profitFactor = Double.NaN;
      }

      // The float cast makes the rates fractional, so 3 wins out of 4 closed trades gives 0.75.
      // averageBars has no else branch and keeps its previous value when no trade is closed.
      if (AppState.closedTradeCount > 0) {
        AppState.winRate = (float) AppState.winningCount / AppState.closedTradeCount;
        AppState.neutralRate = (float) AppState.neutralCount / AppState.closedTradeCount;
        AppState.lossRate = (float) AppState.losingCount / AppState.closedTradeCount;
        AppState.averageBars = AppState.totalBars / AppState.closedTradeCount;
      } else {
        AppState.winRate = Double.NaN;
        AppState.neutralRate = Double.NaN;
        AppState.lossRate = Double.NaN;
      }

      // Per-trade averages divide the return figures by tradeCount: a gross profit return of 0.027
      // over 9 trades gives 0.003.
      if (AppState.tradeCount > 0) {
        AppState.averageGrossProfitReturn = AppState.grossProfitReturn / AppState.tradeCount;
      } else {
        AppState.averageGrossProfitReturn = Double.NaN;
      }

      if (AppState.tradeCount > 0) {
        AppState.averageGrossLossReturn = AppState.grossLossReturn / AppState.tradeCount;
      } else {
        AppState.averageGrossLossReturn = Double.NaN;
      }

      if (AppState.tradeCount > 0) {
        AppState.averageFeesReturn = AppState.feesReturn / AppState.tradeCount;
      } else {
        AppState.averageFeesReturn = Double.NaN;
      }

      if (AppState.tradeCount > 0.0D) {
        AppState.averageNetReturn = AppState.netReturn / AppState.tradeCount;
      } else {
        AppState.averageNetReturn = Double.NaN;
      }

      // With no open position all three open figures are NaN. With positions but an openValue of
      // 0, only netToOpenValue is NaN and openResultReturn keeps its earlier value.
      if (AppState.openPositionCount > 0) {
        if (AppState.openValue != 0.0D) {
          AppState.netToOpenValue = AppState.netProfit / AppState.openValue;
          if (AppState.capitalBase > 0.0D) {
            AppState.openResultReturn = AppState.openResult / AppState.capitalBase;
          } else {
            AppState.openResultReturn = Double.NaN;
          }
        } else {
          AppState.netToOpenValue = Double.NaN;
        }
      } else {
        AppState.openResult = Double.NaN;
        AppState.netToOpenValue = Double.NaN;
        AppState.openResultReturn = Double.NaN;
      }

      // writeRow reads these date, peak and count figures together with chartData.
      AppState.lastDateText = BacktestParamFile.formatDate(AppState.lastDate);
      AppState.reportedPeak = AppState.peakValue;
      AppState.reportedPositionCount = AppState.openPositionCount;
      AppState.reportedCount = AppState.lastIndex + 1;
      SheetFormatter.writeRow(sheet, AppState.chartData.label);
    }
  }

  // Share of exit keys whose total exceeds 5 % of the cumulative value
  private double significantExitRatio() {
    // Relies on exitsByKey from the latest valuation. Example: a cumulativeValue of 100000 sets
    // the bar at 5000, so totals of 8000, 3000 and 6000 give 2 of 3 codes, a ratio of 0.667. An
    // empty map returns 0 instead of dividing.
    significantCount = 0.0D;
    this.seenKeys = exitsByKey.keySet();
    for (String key : (Set<String>) this.seenKeys) {
      // A missing value counts as 0, and the test is strictly greater, so a total of exactly 5 %
      // is not counted.
      if ((existingTotal = exitsByKey.get(key) == null ? Double.valueOf(0.0D) : (Double) exitsByKey.get(key))
          > 0.05D * cumulativeValue) {
        significantCount += 1.0D;
      }
    }

    if (exitsByKey.size() == 0) {
      return 0.0D;
    } else {
      return significantCount / exitsByKey.size();
    }
  }

  /**
   * Whole lots contained in amount, stored in AppState.lotCount: the remainder is taken off first,
   * so 1050 with lots of 100 gives 10. A lotSize of 0 throws ArithmeticException.
   */
  private static void computeLotCount(long amount, long lotSize) {
    long rounded = amount - amount % lotSize;
    AppState.lotCount = rounded / lotSize;
  }

  /**
   * Price step of a code from the IhmCotation cache, 0.0001 when the code has none; the cache
   * entry found is left in AppState.cache.
   */
  private static double getTickSize(String symbol) {
    if ((AppState.cache = (IhmCache) IhmCotation.cache.get(symbol)) != null) {
      return AppState.cache.value;
    } else {
      return 0.0001D;
    }
  }

  // Rounds the position to whole lots and grows it until the order fee is at most half of it
  private static void roundPositionSize() {
    // Starts from no lots; requestedAmount keeps the amount before currency conversion, then the
    // target and position amounts are converted with currencyRate.
    AppState.lotCount = 0L;
    AppState.requestedAmount = AppState.positionAmount;
    AppState.targetAmount *= AppState.currencyRate;
    AppState.positionAmount *= AppState.currencyRate;
    if (AppState.instrumentType == 0) {
      // Amounts are turned into thousandths before the remainder is taken, so floating error
      // cannot lose a lot. Example: 1234.5 with a lot value of 10 gives 1234500 and 10000, so 123
      // lots and a position of 1230.
      long amountThousandths = Math.round(AppState.positionAmount * 1000.0D);
      long lotThousandths = Math.round(AppState.lotValue * 1000.0D);
      long rounded;
      AppState.lotCount = (rounded = amountThousandths - amountThousandths % lotThousandths) / lotThousandths;
      // For TRACKER with a threshold, a lot is added when the funds ratio after buying is under
      // the threshold, and one is taken off when that ratio is above 0.99; both tests use the same
      // formula.
      if (AppState.strategyType.equals("TRACKER") && AppState.pcSeuilInvestTracker > 0.0D) {
        if ((availableFunds + AppState.lotCount * AppState.lotValue - AppState.investedAmount) / availableFunds < AppState.pcSeuilInvestTracker) {
          AppState.lotCount += 1L;
        }

        if ((availableFunds + AppState.lotCount * AppState.lotValue - AppState.investedAmount) / availableFunds > 0.99D) {
          AppState.lotCount -= 1L;
        }
      }

      // At least one lot is always bought, even when the amount was below one lot or was clamped
      // to 0.
      if (AppState.lotCount == 0L) {
        AppState.lotCount = 1L;
      }

      AppState.positionAmount = AppState.lotCount * AppState.lotValue;
    } else if (AppState.securityCode.length() == 11) {
      if ((AppState.lotCount = (int) Math.floor(AppState.positionAmount / (AppState.contractMultiplier * AppState.contractPrice))) == 0L) {
        AppState.lotCount = 1L;
      }

      AppState.positionAmount = AppState.lotCount * AppState.contractMultiplier * AppState.contractPrice;
    } else {
      // Other instruments: the amount is floored to whole multipliers, turned into lots through
      // price and lot value, and floored again. Example: 1000 with multiplier 3, price 2 and lot
      // value 10 gives 333, then 49.95 floored to 49 lots, a position of 980.
      if ((AppState.lotCount = (int) Math.floor((AppState.lotCount = (int) Math.floor(AppState.positionAmount / AppState.contractMultiplier))
          * AppState.contractMultiplier / AppState.contractPrice / AppState.lotValue)) == 0L) {
        AppState.lotCount = 1L;
      }

      AppState.positionAmount = AppState.lotCount * AppState.lotValue * AppState.contractPrice;
    }

    // The fee is the commission rate on the position, raised to the minimum commission converted
    // by feeCurrencyRate: 0.1 % of 3000 is 3, raised to a minimum of 10.
    if ((AppState.orderFee = AppState.positionAmount * AppState.commissionPct) < AppState.commissionMin / AppState.feeCurrencyRate) {
      AppState.orderFee = AppState.commissionMin / AppState.feeCurrencyRate;
    }

    // The position grows by one lot or contract until it is at least twice the fee. Example: a
    // fixed fee of 10 with a lot value of 5 takes a position of 5 up to 20, where 20 less twice 10
    // is no longer negative.
    while (AppState.positionAmount - 2.0D * AppState.orderFee < 0.0D) {
      if (AppState.instrumentType == 0) {
        AppState.positionAmount += AppState.lotValue;
        AppState.lotCount += 1L;
      } else {
        AppState.positionAmount += AppState.contractMultiplier * AppState.contractPrice;
        AppState.lotCount += 1L;
      }

      if ((AppState.orderFee = AppState.positionAmount * AppState.commissionPct) < AppState.commissionMin / AppState.feeCurrencyRate) {
        AppState.orderFee = AppState.commissionMin / AppState.feeCurrencyRate;
      }
    }

    // For TRACKER the fee is reduced by the tracker sale fees in lastValue: the absolute value of
    // fee less lastValue, less lastValue again, so 10 with 4 gives 2.
    if (AppState.strategyType.equals("TRACKER")) {
      AppState.orderFee = Math.abs(AppState.orderFee - lastValue) - lastValue;
    }

    // extraFee is added and the total rounded to thousandths, so 12.3456 becomes 12.346.
    AppState.orderFee = (int) Math.round((AppState.orderFee += AppState.extraFee) * 1000.0D) / 1000.0D;
  }

  /**
   * Sets the position to capital times the risk cap of whichever of code1 to code4 equals symbol
   * and has a nonzero cap. The tests run in order and a later match overwrites an earlier one;
   * with no match the amount is left as it was.
   */
  private static void applySymbolRatioOnCapital(String symbol) {
    // Each test becomes 0 or 1 and the two are joined with a bitwise and, so both sides are always
    // evaluated.
    if (((AppState.code1.compareTo(symbol) == 0 ? 1 : 0) & (AppState.pcRisqueMax1 != 0.0D ? 1 : 0)) != 0) {
      AppState.positionAmount = AppState.capital * AppState.pcRisqueMax1;
    }

    if (((AppState.code2.compareTo(symbol) == 0 ? 1 : 0) & (AppState.pcRisqueMax2 != 0.0D ? 1 : 0)) != 0) {
      AppState.positionAmount = AppState.capital * AppState.pcRisqueMax2;
    }

    if (((AppState.code3.compareTo(symbol) == 0 ? 1 : 0) & (AppState.pcRisqueMax3 != 0.0D ? 1 : 0)) != 0) {
      AppState.positionAmount = AppState.capital * AppState.pcRisqueMax3;
    }

    if (((AppState.code4.compareTo(symbol) == 0 ? 1 : 0) & (AppState.pcRisqueMax4 != 0.0D ? 1 : 0)) != 0) {
      AppState.positionAmount = AppState.capital * AppState.pcRisqueMax4;
    }
  }

  /**
   * Same as applySymbolRatioOnCapital, but the cap applies to availableFunds instead of the
   * capital.
   */
  private static void applySymbolRatioOnFunds(String symbol) {
    if (((AppState.code1.compareTo(symbol) == 0 ? 1 : 0) & (AppState.pcRisqueMax1 != 0.0D ? 1 : 0)) != 0) {
      AppState.positionAmount = availableFunds * AppState.pcRisqueMax1;
    }

    if (((AppState.code2.compareTo(symbol) == 0 ? 1 : 0) & (AppState.pcRisqueMax2 != 0.0D ? 1 : 0)) != 0) {
      AppState.positionAmount = availableFunds * AppState.pcRisqueMax2;
    }

    if (((AppState.code3.compareTo(symbol) == 0 ? 1 : 0) & (AppState.pcRisqueMax3 != 0.0D ? 1 : 0)) != 0) {
      AppState.positionAmount = availableFunds * AppState.pcRisqueMax3;
    }

    if (((AppState.code4.compareTo(symbol) == 0 ? 1 : 0) & (AppState.pcRisqueMax4 != 0.0D ? 1 : 0)) != 0) {
      AppState.positionAmount = availableFunds * AppState.pcRisqueMax4;
    }
  }

  // Share of the funds to commit to the next position
  private static double getRiskRatio() {
    // For TRACKER with a threshold, the result tops the free share up to the threshold. With 70 of
    // 100 invested the free share is 0.30, so a threshold of 0.50 gives 0.20; a free share at or
    // above the threshold gives 0, which recordTrade treats as a rejection.
    if (AppState.strategyType.equals("TRACKER") && AppState.pcSeuilInvestTracker > 0.0D) {
      return 1.0D - AppState.investedAmount / availableFunds < AppState.pcSeuilInvestTracker ? AppState.pcSeuilInvestTracker - (1.0D - AppState.investedAmount / availableFunds) : 0.0D;
    } else {
      // Otherwise the first match wins: the global cap once the free share is at or under
      // pcSeuilInvest, then the cap of strategy S1, S2 or S3 when set, then riskMaxPct.
      // availableFunds must not be 0; recordTrade rejects that case before calling.
      return AppState.pcSeuilInvest != 0.0D && AppState.pcRisqueMaxInvest != 0.0D && 1.0D - AppState.investedAmount / availableFunds <= AppState.pcSeuilInvest ? AppState.pcRisqueMaxInvest : (AppState.strategyName.equals("S1") && AppState.pcRisqueMaxS1 != 0.0D ? AppState.pcRisqueMaxS1 : (AppState.strategyName.equals("S2") && AppState.pcRisqueMaxS2 != 0.0D ? AppState.pcRisqueMaxS2 : (AppState.strategyName.equals("S3") && AppState.pcRisqueMaxS3 != 0.0D ? AppState.pcRisqueMaxS3 : AppState.riskMaxPct)));
    }
  }

  // Drops the entries that are no longer active
  private static void removeInactiveEntries() {
    // Keys are gathered first and removed in a second loop, because removing from a TreeMap while
    // iterating its key set throws ConcurrentModificationException.
    openTradeKeys.clear();

    keys = entriesByKey.keySet();
    for (String key : (Set<String>) keys) {
      // Entries whose active flag is false are dropped, so their quote maps are fetched again on
      // the next valuation.
      if (!(cacheEntry = (PriceCache) entriesByKey.get(key)).active) {
        openTradeKeys.add(key);
      }
    }

    for (String key : (Set<String>) openTradeKeys) {
      entriesByKey.remove(key);
    }
  }

	/**
	 * Computes the value of the positions, the available funds and the charges accrued
	 * between the period start and the given date, split at the year boundary when needed.
	 */
	private void computeCharges( ArrayList itemList, Date newTradeDate, boolean isEODCall ) {
		try {
			// When typePortif is 0 this branch never runs, so baseCapital is always revalued
			// before it becomes the available funds.
			if ( !(AppState.chargeRate > 0) && (AppState.typePortif != 0) ) {
				AppState.accruedCharges = 0.;
			}
			else {
				// This branch runs when a charge rate is set or typePortif is 0, and values every
				// open position at currentDate.
				AppState.accruedCharges = 0.;
				// Period start and current date (the later of the period start and the given date)
				if ( periodStart == null ) {
					// The first call anchors periodStart to its date; it moves later only when a
					// bonus or fee branch resets it.
					periodStart = newTradeDate;
				}
				// currentDate is the later of the two dates, so a date before periodStart values
				// at periodStart and accrues nothing.
				currentDate = periodStart;
				if ( periodStart.before(newTradeDate) ) {
					currentDate = newTradeDate;
				}
				// Days in the interval; at 0 no charge is computed below.
				dayCount = BackIsoReport.daysBetween(EntryMerger.toGregorian(periodStart),EntryMerger.toGregorian(currentDate));						// datediff en nombre de jours

				exitCount = 0;	// Days charged at the previous year's rate

				// totals of the positions, overall and per tier
				grossTotal = 0.;
				averageTrade = 0.;
				tier1Total = 0.;
				profitFactor = 0.;
				expectancy = 0.;
				currentItem = null;

				// exitsByKey holds only this call's totals.
				exitsByKey.clear();

				for ( consecutiveWins=0; consecutiveWins<itemList.size(); consecutiveWins++ ) {
					AppState.quotes = null;
					AppState.currentQuote = null;

					currentItem = (TradeRecord) itemList.get(consecutiveWins);
					// Ensures the code has a total before the position's value is added to it.
					existingTotal = (Double) exitsByKey.get(currentItem.code);
					if ( existingTotal == null ) {
						existingTotal = new Double(0.);
						exitsByKey.put(currentItem.code,existingTotal);
					}
					existingTotal = (Double) exitsByKey.get(currentItem.code);

					// A code's quote map is fetched once and kept in entriesByKey. A missing map
					// throws, and the exception reaches runBacktest through rethrow, where the run
					// aborts with code 22.
					cacheEntry = (PriceCache) entriesByKey.get(currentItem.code);
					if ( cacheEntry == null ) {
						AppState.quotes = IhmCotation.getMap(currentItem.code,currentItem.marketKind);	// Pointer to prices area
						if ( AppState.quotes == null ) { throw new Exception(); }
						cacheEntry = new PriceCache();
						cacheEntry.quotes = AppState.quotes;
						entriesByKey.put(currentItem.code,cacheEntry);
					}
					AppState.quotes = cacheEntry.quotes;
					if ( AppState.quotes == null ) { throw new Exception(); }
					// The end-of-day flag is true for an entry valuation and false for a sale
					// valuation.
					cacheEntry.endOfDay = isEODCall;

					// selectByDate leaves the quote read next in AppState.currentQuote, which was
					// cleared at the top of the iteration.
					IhmCotation.selectByDate(currentDate);
					// The close is rounded to cents before it is multiplied: 10 units at 12.346
					// count 12.35 each, a value of 123.5.
					averageTrade = currentItem.quantity * ((double) ((int) Math.round(AppState.currentQuote.close*100.))/100.);
					exitsByKey.put(currentItem.code,new Double(((Double) exitsByKey.get(currentItem.code)).doubleValue() + averageTrade));
					grossTotal += averageTrade;
					// Positions are also summed per portfolio; any other key counts only in the
					// overall total.
					if ( currentItem.portfolioKey.equals("S1") ) {
						tier1Total += averageTrade;
					}
					else if ( currentItem.portfolioKey.equals("S2") ) {
						profitFactor += averageTrade;
					}
					else if ( currentItem.portfolioKey.equals("S3") ) {
						expectancy += averageTrade;
					}
				}

				// Cash plus valued positions, the funds base when typePortif is 0.
				baseCapital = EntryMerger.round2(AppState.cash + grossTotal);

				AppState.accruedCharges = 0.;
				if ( dayCount > 0 ) {
					// Years are read from the seventh character of the formatted date on, where
					// the year follows the day and month.
					AppState.startYear = Integer.valueOf(BacktestParamFile.formatDate(periodStart).substring(6));
					AppState.endYear = Integer.valueOf(BacktestParamFile.formatDate(currentDate).substring(6));

					if ( AppState.startYear == AppState.endYear ) {
						if ( AppState.chargeRate > 0 ) {
							// The charge is the year's daily rate times the average of baseCapital
							// and cumulativeValue times the days. Example: a rate of 0.0001 on an
							// average of 95000 over 10 days gives 95. The rate list is indexed
							// from firstChargeYear.
							AppState.accruedCharges = ((Double) AppState.yearlyChargeRates.get(AppState.endYear - AppState.firstChargeYear)).doubleValue() * ( (baseCapital+cumulativeValue) / 2 ) * dayCount;
						}
					}
					else {
						// Across a year change, the days up to 31 December of the year before
						// endYear use that year's rate and the rest use endYear's rate. Every day
						// before that boundary takes the earlier rate, even when periodStart lies
						// more than a year back.
						exitCount = BackIsoReport.daysBetween(EntryMerger.toGregorian(periodStart),EntryMerger.toGregorian(EntryMerger.parseDateTime("31/12/"+String.valueOf(AppState.endYear-1))));
						if (AppState.chargeRate > 0) {
							AppState.accruedCharges = ((Double) AppState.yearlyChargeRates.get(AppState.endYear - AppState.firstChargeYear - 1)).doubleValue() * ( (baseCapital+cumulativeValue) / 2 ) * exitCount;
						}
						dayCount = BackIsoReport.daysBetween(EntryMerger.toGregorian(EntryMerger.parseDateTime("31/12/"+String.valueOf(AppState.endYear-1))),EntryMerger.toGregorian(currentDate));
						if (AppState.chargeRate > 0) {
							AppState.accruedCharges += ((Double) AppState.yearlyChargeRates.get(AppState.endYear - AppState.firstChargeYear)).doubleValue() * ( (baseCapital+cumulativeValue) / 2 ) * dayCount;
						}
					}
					// The charge is only stored in accruedCharges, rounded by round2; cash is not
					// changed here.
					AppState.accruedCharges = EntryMerger.round2(AppState.accruedCharges);
				}
			}
			// When typePortif is 0, funds are cash plus valued positions. Otherwise they are
			// fixed initial capital plus its adjustment.
			if (AppState.typePortif == 0) {
				availableFunds = baseCapital;
			}
			else {
				availableFunds = AppState.initialCapital + AppState.capitalAdjustment;
			}
		} catch (Throwable thrown) {
			// Any throwable, checked or not, goes up unchanged through rethrow.
			throw rethrow(thrown);
		}
	}

	/**
	 * Values the open positions exactly as computeCharges does, at the currentDate it last set,
	 * without touching the charges, baseCapital or the available funds.
	 */
	private static void sumCharges( ArrayList itemList, boolean isEODCall ) {
		try {
				grossTotal = 0.;
				averageTrade = 0.;
				tier1Total = 0.;
				profitFactor = 0.;
				expectancy = 0.;
				currentItem = null;

				exitsByKey.clear();

				for ( consecutiveWins=0; consecutiveWins<itemList.size(); consecutiveWins++ ) {
					AppState.quotes = null;
					AppState.currentQuote = null;

					currentItem = (TradeRecord) itemList.get(consecutiveWins);
					existingTotal = (Double) exitsByKey.get(currentItem.code);
					if ( existingTotal == null ) {
						existingTotal = new Double(0.);
						exitsByKey.put(currentItem.code,existingTotal);
					}
					existingTotal = (Double) exitsByKey.get(currentItem.code);

					cacheEntry = (PriceCache) entriesByKey.get(currentItem.code);
					if ( cacheEntry == null ) {
						AppState.quotes = IhmCotation.getMap(currentItem.code,currentItem.marketKind);	// Pointer to prices area
						if ( AppState.quotes == null ) { throw new Exception(); }
						cacheEntry = new PriceCache();
						cacheEntry.quotes = AppState.quotes;
						entriesByKey.put(currentItem.code,cacheEntry);
					}
					AppState.quotes = cacheEntry.quotes;
					if ( AppState.quotes == null ) { throw new Exception(); }
					cacheEntry.endOfDay = isEODCall;

					IhmCotation.selectByDate(currentDate);
					averageTrade = currentItem.quantity * ((double) ((int) Math.round(AppState.currentQuote.close*100.))/100.);
					exitsByKey.put(currentItem.code,new Double(((Double) exitsByKey.get(currentItem.code)).doubleValue() + averageTrade));
					grossTotal += averageTrade;
					if ( currentItem.portfolioKey.equals("S1") ) {
						tier1Total += averageTrade;
					}
					else if ( currentItem.portfolioKey.equals("S2") ) {
						profitFactor += averageTrade;
					}
					else if ( currentItem.portfolioKey.equals("S3") ) {
						expectancy += averageTrade;
					}
				}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Decides whether the limit is reached: the current tier's limit is exceeded,
	 * or, with cash control, the remaining cash does not cover the limit.
	 */
	private static boolean checkThreshold() {
		// Cleared on each call so an earlier exceedance never carries over.
		AppState.tierLimitExceeded = false;
		if ( AppState.tierControl == 1 ) {
			if ( AppState.typePortif == 0 ) {
				// The tier number is parsed from the strategy name after its first character, so
				// S2 gives 2; a rest that is not a number throws NumberFormatException.
				switch ( Integer.valueOf(AppState.strategyName.substring(1)) ) {
					case 1:
						// The tier's positions plus the pending amount, over the funds less the
						// reserve, are compared with the tier threshold. Example: 30000 plus 5000
						// over 100000 less 10000 is 0.389, above a threshold of 0.35. A threshold
						// of 0 or disabled tier limits skip the test.
						AppState.tierLimitExceeded = ! ((AppState.pcSeuilInvestS1 == 0.) || AppState.tierLimitsDisabled) && (( tier1Total + AppState.pendingAmount ) / (availableFunds-AppState.reservedAmount)) > AppState.pcSeuilInvestS1 ;
						break;
					case 2:
						AppState.tierLimitExceeded = ! ((AppState.pcSeuilInvestS2 == 0.) || AppState.tierLimitsDisabled) && (( profitFactor + AppState.pendingAmount ) / (availableFunds-AppState.reservedAmount)) > AppState.pcSeuilInvestS2 ;
						break;
					case 3:
						AppState.tierLimitExceeded = ! ((AppState.pcSeuilInvestS3 == 0.) || AppState.tierLimitsDisabled) && (( expectancy + AppState.pendingAmount ) / (availableFunds-AppState.reservedAmount)) > AppState.pcSeuilInvestS3 ;
						break;
					default:
						AppState.tierLimitExceeded = false;
						break;
				}
			}
			else {
				// When typePortif is not 0, the tier amounts kept in AppState are used instead of
				// the totals valued here.
				switch ( Integer.valueOf(AppState.strategyName.substring(1)) ) {
					case 1:
						AppState.tierLimitExceeded = ! ((AppState.pcSeuilInvestS1 == 0.) || AppState.tierLimitsDisabled) && (( AppState.tier1Amount + AppState.pendingAmount ) / (availableFunds-AppState.reservedAmount)) > AppState.pcSeuilInvestS1 ;
						break;
					case 2:
						AppState.tierLimitExceeded = ! ((AppState.pcSeuilInvestS2 == 0.) || AppState.tierLimitsDisabled) && (( AppState.tier2Amount + AppState.pendingAmount ) / (availableFunds-AppState.reservedAmount)) > AppState.pcSeuilInvestS2 ;
						break;
					case 3:
						AppState.tierLimitExceeded = ! ((AppState.pcSeuilInvestS3 == 0.) || AppState.tierLimitsDisabled) && (( AppState.tier3Amount + AppState.pendingAmount ) / (availableFunds-AppState.reservedAmount)) > AppState.pcSeuilInvestS3 ;
						break;
					default:
						AppState.tierLimitExceeded = false;
						break;
				}
			}
		}
		// Only the cash test can return false: with cash control on, and cash less the committed
		// and reserved amounts at least the larger of the pending and position amounts, the limit
		// is not reached. A tiny margin is added when limitRatio is below 1. Every other case
		// returns true, cash control 0 included.
		if ( !(AppState.tierLimitExceeded) ) {
			if ( AppState.cashControl != 0 ) {
				if ( !((AppState.cash - AppState.committedAmount - AppState.reservedAmount) < (Math.max(AppState.pendingAmount,AppState.positionAmount)+(AppState.limitRatio<1.?1.0E-10:0.))) ) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Clamps limit amount to min/max allowed thresholds.
	 * Business rule: floor applies first when configured, then ceiling can override.
	 */
	private static void clampLimit() {
		if ( ! (AppState.strategyType.equals("TRACKER") && (AppState.trackerWeight > 0.)) ) {
			// Value already held in this security at the last valuation; 0 when it is not held.
			existingTotal = exitsByKey.get(AppState.securityCode) == null ? new Double(0.) : (Double) exitsByKey.get(AppState.securityCode);
			if ( AppState.lineMinPct != 0. ) {
				// Example: a floor of 0.05 on funds of 100000, with 2000 held and 1000 requested,
				// raises the amount to 3000.
				if ( existingTotal.doubleValue()+AppState.positionAmount < (AppState.lineMinPct*availableFunds) ) {
					AppState.positionAmount = (AppState.lineMinPct*availableFunds) - existingTotal.doubleValue();	//  Limit forced by the floor
				}
			}
			if ( AppState.lineMaxPct != 0. ) {
				// Example: a ceiling of 0.10 on 100000, with 8000 held and 5000 requested, lowers
				// the amount to 2000; when the holding already passes the ceiling the amount
				// becomes 0.
				if ( existingTotal.doubleValue()+AppState.positionAmount > (AppState.lineMaxPct*availableFunds) ) {
					AppState.positionAmount = (AppState.lineMaxPct*availableFunds) - existingTotal.doubleValue();	//  Limit forced by the ceiling
					if ( AppState.positionAmount < 0. ) {
						AppState.positionAmount = 0.;
					}
				}
			}
		}
		// Rounding always runs, and roundPositionSize buys at least one lot, so an amount clamped
		// to 0 still becomes one lot.
		roundPositionSize();
	}

	/**
	 * Recalculates limit and threshold flag for current strategy state.
	 * Business rule: when the limit is reached without a tier limit being exceeded and cash
	 * control is active, the limit is capped to the remaining cash.
	 */
	private void recalculateLimit() {
		// typeLigne 2 and 3 size on the initial capital, 0 and 1 on the available funds; types 3
		// and 1 also divide by sizingDivisor. Example: 100000 at a ratio of 0.05 with a divisor of
		// 2 gives 2500.
		if ( AppState.typeLigne >= 2 ) {
			AppState.positionAmount = AppState.initialCapital * AppState.limitRatio;
			// Strategy caps apply first and security caps second, so a security cap wins when both
			// match.
			applySymbolRatioOnCapital(AppState.strategyName);
			applySymbolRatioOnCapital(AppState.securityCode);
			if ( AppState.typeLigne == 3 ) {
				AppState.positionAmount = AppState.positionAmount / AppState.sizingDivisor;
			}
		}
		else {
			AppState.positionAmount = availableFunds * AppState.limitRatio;
			applySymbolRatioOnFunds(AppState.strategyName);
			applySymbolRatioOnFunds(AppState.securityCode);
			if ( AppState.typeLigne == 1 ) {
				AppState.positionAmount = AppState.positionAmount / AppState.sizingDivisor;
			}
		}

		clampLimit();

		AppState.limitReached = checkThreshold();

		// When only cash stopped the entry, the position is cut to the free cash less a millionth
		// so the cash test passes, and limitRatio is backed out to match. Example: cash 5000 with
		// 1000 committed gives 3999.999999. The clamp and the test then run again and may still
		// reject.
		if ( AppState.limitReached && !AppState.tierLimitExceeded && (AppState.cashControl != 0) && ((AppState.cash - AppState.committedAmount - AppState.reservedAmount) > 0) ) {
			AppState.positionAmount = AppState.cash - AppState.committedAmount - AppState.reservedAmount - .000001;	// Limit is capped by the remaining cash
			if ( AppState.typeLigne >= 2 ) {
				AppState.limitRatio = AppState.positionAmount / AppState.initialCapital;
				if ( AppState.typeLigne == 3 ) {
					AppState.limitRatio = (AppState.positionAmount * AppState.sizingDivisor) / AppState.initialCapital;
				}
			}
			else {
				AppState.limitRatio = AppState.positionAmount / availableFunds;
				if ( AppState.typeLigne == 1 ) {
					AppState.limitRatio = (AppState.positionAmount * AppState.sizingDivisor) / availableFunds;
				}
			}

			clampLimit();

			AppState.limitReached = checkThreshold();
		}

	}
 
 /**
  * Sizes and books one entry from the current Entrées row, or rejects it. As runBacktest passes
  * them, journalSheet is Trades, tradeSheet is Entrées and exitSheet is Sorties. A rejection
  * removes the row from Entrées and steps tradeRowCount and currentRow back; an acceptance updates
  * cash and totals, appends a TradeRecord to openTrades, re-sorts them and writes the entry's
  * cells on all three sheets.
  */
 private void recordTrade(ArrayList openTrades, WritableSheet journalSheet, WritableSheet tradeSheet, WritableSheet exitSheet, ArrayList rowEntries, ArrayList exitResults, ArrayList lockedTrades) throws WriteException
 {
   // -1 marks a gap that is not known yet.
   AppState.daysSinceEntry = -1;
   AppState.daysSinceExit = -1;
   AppState.entryGap = 0;
   AppState.entryAmount = 0.0D;
   AppState.investedAbs = Math.abs(AppState.invested);
   AppState.cashAbs = Math.abs(AppState.cash);
   AppState.entryAmount = Math.abs(AppState.entryAmount);
   // referenceDate is the first entry date seen; only entries on that date can take a preset
   // quantity from resultMap.
   if (AppState.referenceDate == null) {
     AppState.referenceDate = AppState.entryDate;
   }
   if ((AppState.referenceDate.equals(AppState.entryDate)) && (AppState.resultMap != null)) {
     AppState.hasPresetQuantity = (AppState.resultMap.get(AppState.securityCode) != null);
   } else {
     AppState.hasPresetQuantity = false;
   }
   
   AppState.rejectLong = false;
   AppState.rejectShort = false;
   // A switch costs its fee and tax and bypasses sizing and every rejection test.
   if (AppState.switchMode) {
     AppState.orderFee = (AppState.switchFee + AppState.switchTax);
   } else if (AppState.periodicMode) {
     // A line of the daily pass is one unit of the portfolio, its fees in its return.
     AppState.positionAmount = AppState.entryPrice;
     AppState.lotCount = 1L;
     AppState.orderFee = 0.0;
   } else {
     // Values the open trades at the entry date to get the funds available for sizing.
     computeCharges(openTrades, AppState.entryDate, true);
     // No funds at all rejects the entry before any ratio is computed, since the ratios divide by
     // the funds.
     if (availableFunds == 0.0D)
     {
       AppState.tradeRejected = true;
       
       if (AppState.logDetails) {
         AppState.label = new Label(0, AppState.countFn++, new StringBuilder().append("Suppression de trade dans la stratégie d'entrée (disponibilités insuffisantes) : ").append(AppState.securityName).append(" entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
         AppState.outputSheet.addCell(AppState.label);
       }
       BackCall.progressMonitor.setStepText(new StringBuilder().append("Suppression de trade dans la stratégie d'entrée (disponibilités insuffisantes) : ").append(AppState.securityName).append(" entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
       // A rejected entry's row was already written. Removing it and stepping tradeRowCount and
       // currentRow back lets runBacktest read the next entry from that row. Nothing else in AppState is changed on
       // this path.
       tradeSheet.removeRow(AppState.currentRow);
       AppState.tradeRowCount -= 1;
       // Rejections from ignoredPortfolio are not counted in rejectedForFunds; an empty
       // ignoredPortfolio counts them all.
       if (!(AppState.ignoredPortfolio.isEmpty()))
       {
         if (!(AppState.strategyName.equals(AppState.ignoredPortfolio)))
         {
           AppState.rejectedForFunds += 1;
         }
       } else {
         AppState.rejectedForFunds += 1;
       }
       AppState.currentRow -= 1;
       return;
     }
     if (AppState.hasPresetQuantity)
     {
       // A preset quantity fixes the amount at price times quantity; the ratio is derived from it,
       // and the lock and duplicate tests and recalculateLimit are skipped.
       AppState.positionAmount = (AppState.entryPrice * ((Integer)AppState.resultMap.get(AppState.securityCode)).intValue());
       AppState.limitRatio = (AppState.positionAmount / availableFunds);
       roundPositionSize();
       AppState.limitReached = checkThreshold();
     }
     else
     {
       AppState.limitRatio = getRiskRatio();
       
       // A ratio of 0 rejects the entry, as getRiskRatio returns for a TRACKER whose free share
       // already reaches its threshold.
       if (AppState.limitRatio == 0.0D)
       {
         AppState.tradeRejected = true;
         
         if (AppState.logDetails) {
           AppState.label = new Label(0, AppState.countFn++, new StringBuilder().append("Suppression de tracker dans la stratégie d'entrée (%SeuilInvestTracker dépassé) : ").append(AppState.securityName).append(" entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
           AppState.outputSheet.addCell(AppState.label);
         }
         BackCall.progressMonitor.setStepText(new StringBuilder().append("Suppression de tracker dans la stratégie d'entrée (%SeuilInvestTracker dépassé) : ").append(AppState.securityName).append(" entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
         tradeSheet.removeRow(AppState.currentRow);
         AppState.tradeRowCount -= 1;
         if (!(AppState.ignoredPortfolio.isEmpty()))
         {
           if (!(AppState.strategyName.equals(AppState.ignoredPortfolio)))
           {
             AppState.rejectedForFunds += 1;
           }
         } else {
           AppState.rejectedForFunds += 1;
         }
         AppState.currentRow -= 1;
         return;
       }
       
       
       // On lockDate an entry is rejected when a record of the snapshot has the same name and code
       // and status C; this rejection is not counted in rejectedForFunds.
       if ((lockedTrades != null) && (BacktestParamFile.formatDate(AppState.entryDate).equals(AppState.lockDate)))
       {
         for (exportCount = 0; exportCount < lockedTrades.size(); exportCount += 1) {
           auxTable = (TradeRecord)lockedTrades.get(exportCount);
           licenseValid = ((AppState.securityName.equals(auxTable.name)) && (AppState.securityCode.equals(auxTable.code)) && (auxTable.status.trim().equals("C")));
           if (licenseValid)
           {
             
             if (AppState.logDetails) {
               AppState.label = new Label(0, AppState.countFn++, new StringBuilder().append("Suppression de trade (renforcement interdit pour ").append(AppState.securityName).append(" (entrée le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sortie le ").append(BacktestParamFile.formatDate(AppState.exitDate)).append(").").toString());
               AppState.outputSheet.addCell(AppState.label);
             }
             BackCall.progressMonitor.setStepText(new StringBuilder().append("Suppression de trade (renforcement interdit pour ").append(AppState.securityName).append(" (entrée le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sortie le ").append(BacktestParamFile.formatDate(AppState.exitDate)).append(").").toString());
             tradeSheet.removeRow(AppState.currentRow);
             AppState.tradeRowCount -= 1;
             AppState.currentRow -= 1;
             return;
           }
         }
       }
       
       // This runs when duplicatesMode is 0, meaning no adding to an open trade of the same ticker
       // and direction, or when ecartMin is positive. An open trade with the same entry
       // date never causes rejection. Example: ecartMin 5 with 3 open days between entries
       // rejects the trade. The count goes to rejectedReinforcements, not rejectedForFunds.
       if ((AppState.duplicatesMode == 0) || (AppState.ecartMin > 0))
       {
         for (AppState.tradeIndex = 0; AppState.tradeIndex < openTrades.size(); AppState.tradeIndex += 1) {
           currentTrade = (TradeRecord)openTrades.get(AppState.tradeIndex);
           if ((AppState.securityCode.equals(currentTrade.code)) && (AppState.trend.equals(currentTrade.direction)))
           {
             if (!(AppState.entryDate.equals(currentTrade.entryDate)))
             {
               if ((AppState.duplicatesMode == 0) || ((AppState.duplicatesMode > 0) && (BackIsoReport.countWorkingDays(EntryMerger.toGregorian(currentTrade.entryDate), EntryMerger.toGregorian(AppState.entryDate)) < AppState.ecartMin)))
               {
                 AppState.rejectedReinforcements += 1;
                 if (AppState.logDetails) {
                   AppState.label = new Label(0, AppState.countFn++, new StringBuilder().append("Suppression de trade (renforcement interdit ou trop rapproché du ").append(BacktestParamFile.formatDate(currentTrade.entryDate)).append(") pour ").append(AppState.securityName).append(" (entrée le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sortie le ").append(BacktestParamFile.formatDate(AppState.exitDate)).append(").").toString());
                   AppState.outputSheet.addCell(AppState.label);
                 }
                 BackCall.progressMonitor.setStepText(new StringBuilder().append("Suppression de trade (renforcement interdit ou trop rapproché) : ").append(AppState.securityName).append(" entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
                 tradeSheet.removeRow(AppState.currentRow);
                 AppState.tradeRowCount -= 1;
                 AppState.currentRow -= 1;
                 return;
               }
             }
           }
         }
       }
       
       // Sets positionAmount, limitRatio and limitReached for the entry.
       recalculateLimit();
     }
     
     // At leverage 1 the threshold decides; above 1 only an earlier rejection of this trade
     // rejects. A reached limit rejects a Haussière entry as long and any other trend as short.
     AppState.limitReached = (AppState.limitReached && (AppState.leverage == 1.0D)) || ((AppState.leverage > 1.0D) && (AppState.tradeRejected));AppState.rejectLong = (AppState.limitReached ? AppState.trend.compareTo("Haussière") == 0 : false);
     
     AppState.rejectShort = AppState.limitReached;AppState.rejectShort = (AppState.rejectShort ? AppState.trend.compareTo("Haussière") != 0 : false);
   }
   
   // A long rejection is logged when logDetails is set, a short one when logTrades is set; both
   // remove the row and are counted like the funds rejection.
   if (AppState.rejectLong)
   {
     AppState.tradeRejected = true;
     
     if (AppState.logDetails) {
       AppState.label = new Label(0, AppState.countFn++, new StringBuilder().append("Suppression de trade dans la stratégie d'entrée haussière (disponibilités insuffisantes) : ").append(AppState.securityName).append(" entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
       AppState.outputSheet.addCell(AppState.label);
     }
     BackCall.progressMonitor.setStepText(new StringBuilder().append("Suppression de trade dans la stratégie d'entrée haussière (disponibilités insuffisantes) : ").append(AppState.securityName).append(" entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
     tradeSheet.removeRow(AppState.currentRow);
     AppState.tradeRowCount -= 1;
     if (!(AppState.ignoredPortfolio.isEmpty()))
     {
       if (!(AppState.strategyName.equals(AppState.ignoredPortfolio)))
       {
         AppState.rejectedForFunds += 1;
       }
     } else {
       AppState.rejectedForFunds += 1;
     }
     AppState.currentRow -= 1;
     return;
   }if (AppState.rejectShort)
   {
     AppState.tradeRejected = true;
     
     if (AppState.logTrades) {
       AppState.label = new Label(0, AppState.countFn++, new StringBuilder().append("Suppression de trade dans la stratégie d'entrée baissière (disponibilités insuffisantes) : ").append(AppState.securityCode).append(" (").append(AppState.securityName).append(") entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
       
       AppState.outputSheet.addCell(AppState.label);
     }
     BackCall.progressMonitor.setStepText(new StringBuilder().append("Suppression de trade dans la stratégie d'entrée baissière (disponibilités insuffisantes) : ").append(AppState.securityName).append(" entré le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sorti le ").append(BacktestParamFile.formatDate(AppState.exitDate)).toString());
     tradeSheet.removeRow(AppState.currentRow);
     AppState.tradeRowCount -= 1;
     if (!(AppState.ignoredPortfolio.isEmpty()))
     {
       if (!(AppState.strategyName.equals(AppState.ignoredPortfolio)))
       {
         AppState.rejectedForFunds += 1;
       }
     } else {
       AppState.rejectedForFunds += 1;
     }
     AppState.currentRow -= 1;
     return;
   }
   
   
   // The accepted amount is kept as the last investment.
   AppState.lastInvestAmount = AppState.positionAmount;
   
   // Entry fees are added at three scopes: total, period and year. The trade keeps its own (fees)
   // for the period that counts its sale.
   AppState.totalFees += AppState.orderFee;
   AppState.periodFees += AppState.orderFee;
   AppState.yearFees += AppState.orderFee;
   
   // Balance is gains less losses and all fees so far.
   AppState.netBalance = AppState.totalGains;
   AppState.netBalance -= AppState.totalLosses;
   AppState.netBalance -= AppState.totalFees;
   
   // The first accepted entry sets the first entry date and its text.
   if (AppState.firstEntryDate == null)
   {
     AppState.firstEntryText = BacktestParamFile.formatDate(AppState.entryDate);
     AppState.firstEntryDate = AppState.entryDate;
   }
   
   // Days since the last accepted entry and since the last sale, each -1 when there was none.
   if (AppState.lastEntryDate != null) {
     AppState.daysSinceEntry = BackIsoReport.daysBetween(EntryMerger.toGregorian(AppState.lastEntryDate), EntryMerger.toGregorian(AppState.entryDate));
   }
   
   if (AppState.lastExitDate != null) {
     AppState.daysSinceExit = BackIsoReport.daysBetween(EntryMerger.toGregorian(AppState.lastExitDate), EntryMerger.toGregorian(AppState.entryDate));
   }
   
   // retient le plus petit écart connu depuis la dernière entrée ou sortie
   if (((AppState.daysSinceEntry < AppState.daysSinceExit) || (AppState.daysSinceExit == -1)) && 
     (AppState.daysSinceEntry != -1)) {
     // Example: 3 days since the last entry and 5 since the last sale give 3; with no earlier
     // entry the sale gap is used, and with neither the gap stays 0.
     AppState.entryGap = AppState.daysSinceEntry;
   } else if (AppState.daysSinceExit != -1) {
     AppState.entryGap = AppState.daysSinceExit;
   }
   AppState.gapSum += AppState.entryGap;
   
   // The first trade's gap is left out of laterGapSum, and firstGap takes the first nonzero gap
   // after it.
   if (AppState.firstTradeDate != null)
   {
     if (AppState.secondTradeDate == null) {
       AppState.secondTradeDate = AppState.entryDate;
     }
     AppState.laterGapSum += AppState.entryGap;
     if (AppState.firstGap == 0) {
       AppState.firstGap = AppState.entryGap;
     }
   } else {
     AppState.firstTradeDate = AppState.entryDate;
   }
   
   
   // Lots are added at period, year and overall scope, as the amounts are just below.
   AppState.periodVolume += AppState.lotCount;
   AppState.yearVolume += AppState.lotCount;
   AppState.totalVolume += AppState.lotCount;
   
   AppState.lastEntryDate = AppState.entryDate;
   
   AppState.periodInvested += AppState.positionAmount;
   AppState.yearInvested += AppState.positionAmount;
   AppState.cumulativeInvested += AppState.positionAmount;
   
   AppState.totalEntries += 1;
   // entryNumber counts the rows of the Trades journal, entries and sales alike (writeTradeRow),
   // and is incremented before use: the first row is row 4, labelled "T1".
   AppState.entryNumber += 1;
   
   if (!(AppState.switchMode))
   {
     // Entry kinds from the exit reason text: S, then = or <=, then anything else; switches are
     // not counted.
     if (AppState.exitReason.trim().compareTo("S") == 0) {
       AppState.signalEntries += 1;
     }
     else
     {
       if ((AppState.exitReason.trim().equals("=")) || (AppState.exitReason.trim().equals("<=")))
       {
         AppState.equalEntries += 1;
       }
       else
       {
         AppState.otherEntries += 1;
       }
     }
   }
   
   // Only a long entry takes its amount from cash; a short goes to shortPosition below. A switch
   // moves the out value in, the in value out and adds its profit. The fee always leaves cash, so
   // a long of 2000 with a fee of 5 lowers cash by 2005.
   if (!(AppState.switchMode))
   {
     if (AppState.trend.compareTo("Haussière") == 0) {
       AppState.cash -= AppState.positionAmount;
     }
   }
   else
   {
     AppState.cash += AppState.switchOutValue;
     AppState.cash -= AppState.switchInValue;
     AppState.cash += AppState.switchProfit;
   }AppState.cash -= AppState.orderFee;
   
   if (!(AppState.switchMode))
   {
     AppState.invested += AppState.positionAmount;
     
     // The amount is also added to its portfolio, S0 to S3; another number adds to none, and the
     // check below then warns.
     switch (Integer.valueOf(AppState.strategyName.substring(1)).intValue()) {
     case 0: 
       AppState.investedS0 += AppState.positionAmount;
       break;
     case 1: 
       AppState.investedS1 += AppState.positionAmount;
       break;
     case 2: 
       AppState.investedS2 += AppState.positionAmount;
       break;
     case 3: 
       AppState.investedS3 += AppState.positionAmount;
     }
     
     // Each portfolio's share of cash plus invested.
     AppState.shareS0 = (AppState.investedS0 / (AppState.cash + AppState.invested));
     AppState.shareS1 = (AppState.investedS1 / (AppState.cash + AppState.invested));
     AppState.shareS2 = (AppState.investedS2 / (AppState.cash + AppState.invested));
     AppState.shareS3 = (AppState.investedS3 / (AppState.cash + AppState.invested));
     // The four portfolios must sum to the invested total within a millionth; otherwise two
     // warning rows go to the log sheet.
     if (Math.abs(AppState.investedS0 + AppState.investedS1 + AppState.investedS2 + AppState.investedS3 - AppState.invested) > 1.0E-06D)
     {
       AppState.label = new Label(0, AppState.countFn++, "Warning.BackTest.BackEntree");
       AppState.outputSheet.addCell(AppState.label);
       AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
       AppState.cell.setCellFormat(AppState.warningFormat);
       AppState.label = new Label(0, AppState.countFn++, "Somme des portefeuilles S<i> incorrecte");
       AppState.outputSheet.addCell(AppState.label);
       AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
       AppState.cell.setCellFormat(AppState.warningFormat);
     }
   }
   else
   {
     // A switch replaces its out amounts with its in amounts across the invested, cost, held
     // value, short and adjustment totals, and books its profit less fee and tax.
     AppState.invested -= AppState.switchOutAmount;
     AppState.invested -= AppState.switchProfit;
     AppState.invested += AppState.switchInAmount;
     
     AppState.investedCost -= AppState.switchOutAmount;
     AppState.investedCost += AppState.switchInAmount;
     
     AppState.heldValue -= AppState.switchOutValue;
     AppState.heldValue -= AppState.switchProfitValue;
     AppState.heldValue += AppState.switchInValue;
     
     AppState.shortPosition -= AppState.switchOutAmount - AppState.switchOutValue;
     AppState.shortPosition -= AppState.switchProfit - AppState.switchProfitValue;
     AppState.shortPosition += AppState.switchInAmount - AppState.switchInValue;
     AppState.shortTotal -= AppState.switchOutAmount - AppState.switchOutValue;
     AppState.shortTotal += AppState.switchInAmount - AppState.switchInValue;
     AppState.valueAdjustment -= AppState.switchOutValue;
     AppState.valueAdjustment += AppState.switchInValue;
     AppState.switchNet += AppState.switchProfit - AppState.switchFee - AppState.switchTax;
     AppState.switchCosts -= AppState.switchFee + AppState.switchTax;
   }
   
   if ((!(AppState.switchMode)) && (AppState.trend.compareTo("Haussière") != 0))
   {
     // A short entry adds its amount to the open short position, and shortTotal follows it.
     AppState.shortPosition += AppState.positionAmount;
     AppState.shortTotal = AppState.shortPosition;
   }
   
   // A code already among the open trades' values counts as a repeated ticker.
   if (keyedTrades.containsKey(AppState.securityCode)) {
     AppState.repeatedTickers += 1;
   }
   
   // The record snapshots the entry's prices, dates, lots and strategy, with the invested and
   // short totals after this entry.
   openTrades.add(new TradeRecord(AppState.securityCode, AppState.securityName, AppState.trend, AppState.exitDate, AppState.exitPrice, AppState.entryDate, AppState.entryPrice, AppState.exitReason, AppState.lowBound, AppState.highBound, AppState.entryScore, AppState.tradeReturn, AppState.lotCount, AppState.signalType, AppState.invested, AppState.shortTotal, 0.0D, 0.0D, AppState.positionAmount, AppState.tradeSheetRow, 0, AppState.entryNumber, AppState.strategyName, AppState.referencePrice, AppState.multiplier, 1.0D, 1.0D, 1.0D, AppState.maxAdverseMove, null, null, AppState.extraInfo, AppState.exitInfo));
   
   
   
   // The LiquidEntry takes the record just appended as the last element. It must be built before the
   // sort below, which can move that record.
   rowEntries.add(new LiquidEntry((TradeRecord)openTrades.get(openTrades.size() - 1), true));
   ((TradeRecord)openTrades.get(openTrades.size() - 1)).fees = AppState.orderFee;
   
   // The entry fee was just stored on the record so writeTradeRow can add it to its period's fees
   // at the sale. These are the peak numbers of open trades, overall and for the period.
   if (openTrades.size() > AppState.maxOpenTrades) {
     AppState.maxOpenTrades = openTrades.size();
   }
   if (openTrades.size() > AppState.maxOpenTradesPeriod) {
     AppState.maxOpenTradesPeriod = openTrades.size();
   }
   
   // runBacktest's closing loop stops at the first open trade not yet due, so it relies on the
   // order this sort gives.
   Collections.sort(openTrades, new TradeComparator());
   
   if (!(AppState.switchMode))
   {
     // On Entrées: the signal label in column 10 and the open trade count in 11, then cash,
     // portfolio value, gains, losses, fees and balance in 12 to 17.
     AppState.label = new Label(10, AppState.tradeSheetRow, new StringBuilder().append("   ").append(IhmCotation.getLabel((int)AppState.signalType)).toString());
     
     tradeSheet.addCell(AppState.label);
     AppState.cell = tradeSheet.getWritableCell(10, AppState.tradeSheetRow);
     AppState.cell.setCellFormat(AppState.centerFormat);
     AppState.number = new Number(11, AppState.tradeSheetRow, openTrades.size());
     tradeSheet.addCell(AppState.number);
   }
   
   
   AppState.number = new Number(12, AppState.tradeSheetRow, AppState.cash);
   tradeSheet.addCell(AppState.number);
   AppState.number = new Number(13, AppState.tradeSheetRow, AppState.portfolioValue);
   tradeSheet.addCell(AppState.number);
   AppState.number = new Number(14, AppState.tradeSheetRow, AppState.totalGains);
   tradeSheet.addCell(AppState.number);
   AppState.cell = tradeSheet.getWritableCell(14, AppState.tradeSheetRow);
   AppState.cell.setCellFormat(AppState.positiveFormat);
   AppState.number = new Number(15, AppState.tradeSheetRow, AppState.totalLosses);
   tradeSheet.addCell(AppState.number);
   AppState.cell = tradeSheet.getWritableCell(15, AppState.tradeSheetRow);
   AppState.cell.setCellFormat(AppState.negativeFormat);
   AppState.number = new Number(16, AppState.tradeSheetRow, AppState.totalFees);
   tradeSheet.addCell(AppState.number);
   AppState.cell = tradeSheet.getWritableCell(16, AppState.tradeSheetRow);
   AppState.cell.setCellFormat(AppState.negativeFormat);
   
   AppState.balance = AppState.totalGains;AppState.balance -= AppState.totalLosses;AppState.balance -= AppState.totalFees;
   AppState.number = new Number(17, AppState.tradeSheetRow, AppState.balance);
   tradeSheet.addCell(AppState.number);
   AppState.cell = tradeSheet.getWritableCell(17, AppState.tradeSheetRow);
   if (AppState.balance >= 0.0D) {
     AppState.cell.setCellFormat(AppState.positiveFormat);
   } else {
     AppState.cell.setCellFormat(AppState.negativeFormat);
   }
   
   // Columns 18 and 19 hold the gaps since the last entry and sale, or a dash when unknown.
   if (AppState.daysSinceEntry >= 0)
   {
     AppState.number = new Number(18, AppState.tradeSheetRow, AppState.daysSinceEntry);
     tradeSheet.addCell(AppState.number);
   }
   else
   {
     AppState.label = new Label(18, AppState.tradeSheetRow, "-");
     tradeSheet.addCell(AppState.label);
     AppState.cell = tradeSheet.getWritableCell(18, AppState.tradeSheetRow);
     AppState.cell.setCellFormat(AppState.dashFormat);
   }
   
   
   if (AppState.daysSinceExit >= 0)
   {
     AppState.number = new Number(19, AppState.tradeSheetRow, AppState.daysSinceExit);
     tradeSheet.addCell(AppState.number);
   }
   else
   {
     AppState.label = new Label(19, AppState.tradeSheetRow, "-");
     tradeSheet.addCell(AppState.label);
     AppState.cell = tradeSheet.getWritableCell(19, AppState.tradeSheetRow);
     AppState.cell.setCellFormat(AppState.dashFormat);
   }
   
   
   // From the second data row on, the gap since the last entry goes in column 21 of the row above;
   // on the first data row a known gap only logs a warning.
   if (AppState.tradeSheetRow > 4)
   {
     if (AppState.daysSinceEntry >= 0)
     {
       AppState.number = new Number(21, AppState.tradeSheetRow - 1, AppState.daysSinceEntry);
       tradeSheet.addCell(AppState.number);
     }
     else
     {
       AppState.label = new Label(21, AppState.tradeSheetRow, "-");
       tradeSheet.addCell(AppState.label);
       AppState.cell = tradeSheet.getWritableCell(21, AppState.tradeSheetRow - 1);
       AppState.cell.setCellFormat(AppState.dashFormat);
     }
   }
   else if (AppState.daysSinceEntry >= 0)
   {
     AppState.label = new Label(0, AppState.countFn++, "Warning.BackTest.achat");
     AppState.outputSheet.addCell(AppState.label);
     AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
     AppState.cell.setCellFormat(AppState.warningFormat);
   }
   
   
   // On Sorties, column 29 of the latest sale row gets the gap to this entry when empty. Rows
   // above are then filled while empty, each from its own sale's exit date in exitResults at the
   // row less 4, stopping at the first filled cell or below row 4.
   if (AppState.exitRow > 4)
   {
     if (AppState.daysSinceExit >= 0)
     {
       AppState.column = (AppState.exitRow - 1);
       AppState.cell = exitSheet.getWritableCell(29, AppState.column);
       AppState.cellText = AppState.cell.getContents().trim();
       if (AppState.cellText.compareTo("") == 0)
       {
         AppState.number = new Number(29, AppState.column, AppState.daysSinceExit);
         exitSheet.addCell(AppState.number);
         // remonte la colonne 29 pour compléter les cellules encore vides
         do
         {
           AppState.column -= 1;
           if (AppState.column < 4)
             break;
           AppState.cell = exitSheet.getWritableCell(29, AppState.column);
           AppState.cellText = AppState.cell.getContents().trim();
           if (AppState.cellText.compareTo("") == 0)
           {
             AppState.daysSinceExit = BackIsoReport.daysBetween(EntryMerger.toGregorian(((TradeResult)exitResults.get(AppState.column - 4)).record.exitDate), EntryMerger.toGregorian(AppState.entryDate));
             
             AppState.number = new Number(29, AppState.column, AppState.daysSinceExit);
             exitSheet.addCell(AppState.number);
           } 
         }
         while (AppState.cellText.compareTo("") == 0);
       }
     }
     else
     {
       AppState.label = new Label(29, AppState.exitRow, "-");
       exitSheet.addCell(AppState.label);
       AppState.cell = exitSheet.getWritableCell(29, AppState.exitRow);
       AppState.cell.setCellFormat(AppState.dashFormat);
     }
   }
   else if (AppState.daysSinceExit >= 0)
   {
     AppState.label = new Label(0, AppState.countFn++, "Warning.BackTest.achat");
     AppState.outputSheet.addCell(AppState.label);
     AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
     AppState.cell.setCellFormat(AppState.warningFormat);
   }
   
   
   // Columns 22 to 25 hold the amount, the invested total, the short position and the fee.
   AppState.number = new Number(22, AppState.tradeSheetRow, AppState.positionAmount);
   tradeSheet.addCell(AppState.number);
   AppState.cell = tradeSheet.getWritableCell(22, AppState.tradeSheetRow);
   AppState.cell.setCellFormat(AppState.amountFormat);
   AppState.number = new Number(23, AppState.tradeSheetRow, AppState.invested);
   tradeSheet.addCell(AppState.number);
   AppState.cell = tradeSheet.getWritableCell(23, AppState.tradeSheetRow);
   AppState.cell.setCellFormat(AppState.amountFormat);
   AppState.number = new Number(24, AppState.tradeSheetRow, AppState.shortPosition);
   tradeSheet.addCell(AppState.number);
   AppState.cell = tradeSheet.getWritableCell(24, AppState.tradeSheetRow);
   AppState.cell.setCellFormat(AppState.negativeFormat);
   AppState.number = new Number(25, AppState.tradeSheetRow, AppState.orderFee);
   tradeSheet.addCell(AppState.number);
   AppState.cell = tradeSheet.getWritableCell(25, AppState.tradeSheetRow);
   AppState.cell.setCellFormat(AppState.negativeFormat);
   
  
    if (AppState.detailColumns)
    {
      // Counts the entries per entry day in sheetMapC.
      entryTime = AppState.entryDate.getTime();
      entryCount = (AppState.sheetMapC.get(entryTime) == null ? 1 : (Integer)AppState.sheetMapC.get(entryTime) + 1);
      AppState.sheetMapC.put(entryTime, entryCount);
      
      AppState.number = new Number(AppState.detailColumn, AppState.tradeSheetRow, AppState.maxAdverseMove);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn,AppState.tradeSheetRow);
      AppState.cell.setCellFormat(AppState.intFormat);
      AppState.number = new Number(AppState.detailColumn + 1, AppState.tradeSheetRow, AppState.referencePrice);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 1,AppState.tradeSheetRow);
      AppState.cell.setCellFormat(AppState.quantityFormat);
      AppState.label = new Label(AppState.detailColumn + 2, AppState.tradeSheetRow, new StringBuilder().append("            ").append(AppState.strategyName).toString());
   
      tradeSheet.addCell(AppState.label);	    	        
      AppState.number = new Number(AppState.detailColumn + 3, AppState.tradeSheetRow, AppState.performance);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 3, AppState.tradeSheetRow);
      if (AppState.performance >= 0.0D) {
        AppState.cell.setCellFormat(AppState.percentFormat);
      } else {
        AppState.cell.setCellFormat(AppState.negativePercentFormat);
      }
      
      AppState.label = new Label(AppState.detailColumn + 4, AppState.tradeSheetRow, BacktestParamFile.formatDate(AppState.signalDate));
      tradeSheet.addCell(AppState.label);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 4,AppState.tradeSheetRow);
      AppState.cell.setCellFormat(AppState.intFormat);
      AppState.number = new Number(AppState.detailColumn + 5, AppState.tradeSheetRow, AppState.referenceValue);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 5,AppState.tradeSheetRow);
      AppState.cell.setCellFormat(AppState.quantityFormat);
      // Wins and losses recorded for the signal day in sheetMapA and sheetMapB, 0 when absent.
      AppState.dayWins = (AppState.sheetMapA.get(AppState.signalDate.getTime()) == null ? 0 : (Integer)AppState.sheetMapA.get(AppState.signalDate.getTime()));
      AppState.number = new Number(AppState.detailColumn + 6, AppState.tradeSheetRow, AppState.dayWins);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 6,AppState.tradeSheetRow);
      AppState.cell.setCellFormat(AppState.intFormat);
      AppState.dayLosses = (AppState.sheetMapB.get(AppState.signalDate.getTime()) == null ? 0 : (Integer)AppState.sheetMapB.get(AppState.signalDate.getTime()));
      AppState.number = new Number(AppState.detailColumn + 7, AppState.tradeSheetRow, AppState.dayLosses);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 7,AppState.tradeSheetRow);
      AppState.cell.setCellFormat(AppState.alertIntFormat);
      
      // The day win rate is 1 with no loss, else wins over wins plus losses, so 3 and 1 give 0.75.
      AppState.dayWinRate = ((AppState.dayLosses == 0) ? 1.0D : (double) AppState.dayWins / (AppState.dayWins + AppState.dayLosses)); 
      AppState.number = new Number(AppState.detailColumn + 8, AppState.tradeSheetRow, AppState.dayWinRate);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 8,AppState.tradeSheetRow);
      AppState.cell.setCellFormat(AppState.percentFormat);
      
      
      AppState.number = new Number(AppState.detailColumn + 12, AppState.tradeSheetRow, AppState.shareS1);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 12,AppState.tradeSheetRow);
      AppState.cell.setCellFormat(AppState.percentFormat);
      AppState.number = new Number(AppState.detailColumn + 13, AppState.tradeSheetRow, AppState.shareS2);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 13,AppState.tradeSheetRow);
      AppState.cell.setCellFormat(AppState.percentFormat);
      AppState.number = new Number(AppState.detailColumn + 14, AppState.tradeSheetRow, AppState.shareS3);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 14,AppState.tradeSheetRow);
      AppState.cell.setCellFormat(AppState.percentFormat);

      AppState.number = new Number(AppState.detailColumn + 15, AppState.tradeSheetRow, AppState.limitRatio);
      tradeSheet.addCell(AppState.number);
      AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 15,AppState.tradeSheetRow);
      AppState.cell.setCellFormat(AppState.percentFormat);
      
      AppState.label = new Label(AppState.detailColumn + 16, AppState.tradeSheetRow, new StringBuilder().append("             ").append(AppState.strategyName).toString());
   
      
      tradeSheet.addCell(AppState.label);
      // The bonus column is written only when a bonus rate is set.
      if (AppState.bonusRate > 0.0D)
      {
    	  
        AppState.number = new Number(AppState.detailColumn + 17, AppState.tradeSheetRow, AppState.bonusAmount);
        tradeSheet.addCell(AppState.number);
        AppState.cell = tradeSheet.getWritableCell(AppState.detailColumn + 17,AppState.tradeSheetRow);
        AppState.cell.setCellFormat(AppState.negativeFormat);     
      }
      
    }
   
   
   // The first entry fixes startDateText, from which the J day labels count.
   if (AppState.startDateText.compareTo("") == 0) {
     AppState.startDateText = BacktestParamFile.formatDate(AppState.entryDate);
   }
   
   if (!(AppState.switchMode))
   {
     AppState.column = 0;
     
     // The journal row is entryNumber plus 3, so the first row, T1, lands on row 4. The J label is
     // the days since startDateText plus one, so an entry on the start day is J1.
     AppState.label = new Label(AppState.column,AppState.entryNumber + 4 - 1," J" + String.valueOf(BackIsoReport.daysBetween(EntryMerger.toGregorian(EntryMerger.parseDateTime(AppState.startDateText)), EntryMerger.toGregorian(AppState.entryDate)) + 1));
     
     journalSheet.addCell(AppState.label);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.journalFormat);
     AppState.label = new Label(AppState.column, AppState.entryNumber + 4 - 1, AppState.securityCode);
     journalSheet.addCell(AppState.label);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.journalFormat);
     AppState.label = new Label(AppState.column, AppState.entryNumber + 4 - 1, AppState.securityName);
     journalSheet.addCell(AppState.label);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.journalFormat);
     AppState.label = new Label(AppState.column, AppState.entryNumber + 4 - 1, "Entrée");
     journalSheet.addCell(AppState.label);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.centerFormat);
     AppState.label = new Label(AppState.column, AppState.entryNumber + 4 - 1, AppState.trend);
     journalSheet.addCell(AppState.label);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     if (AppState.trend.compareTo("Haussière") == 0) {
       AppState.cell.setCellFormat(AppState.centerFormat);
     } else {
       AppState.cell.setCellFormat(AppState.shortFormat);
     }
     AppState.label = new Label(AppState.column, AppState.entryNumber + 4 - 1, "    T" + String.valueOf(AppState.entryNumber));
     
     journalSheet.addCell(AppState.label);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.centerFormat);
     AppState.label = new Label(AppState.column, AppState.entryNumber + 4 - 1, BacktestParamFile.formatDate(AppState.entryDate));
     
     journalSheet.addCell(AppState.label);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.intFormat);
     AppState.number = new Number(AppState.column, AppState.entryNumber + 4 - 1, AppState.entryPrice);
     journalSheet.addCell(AppState.number);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.quantityFormat);
     

     
     // One column is skipped before the exit date.
     AppState.label = new Label(AppState.column += 1, AppState.entryNumber + 4 - 1, BacktestParamFile.formatDate(AppState.exitDate));
     journalSheet.addCell(AppState.label);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.alertIntFormat);
     AppState.number = new Number(AppState.column, AppState.entryNumber + 4 - 1, AppState.exitPrice);
     journalSheet.addCell(AppState.number);
     AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
     AppState.cell.setCellFormat(AppState.priceFormat);
     // Reference price and multiplier are shown only when showSecondary is 1.
     if (AppState.showSecondary == 1)
     {
       AppState.number = new Number(AppState.column, AppState.entryNumber + 4 - 1, AppState.referencePrice);
       journalSheet.addCell(AppState.number);
       AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
       AppState.cell.setCellFormat(AppState.quantityFormat);
       
       AppState.number = new Number(AppState.column, AppState.entryNumber + 4 - 1, AppState.multiplier);
       journalSheet.addCell(AppState.number);
       AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
       AppState.cell.setCellFormat(AppState.priceFormat);
     }

     
      
      
   
	  	// A bonus rate or bonus mode 0 restarts charge accrual at currentDate from
	  	// cumulativeValue, adds the bonus to its total, and writes the value, adverse move,
	  	// significant ratio and code count. A ratio above 0.4, or more codes than 1/maxShare, gets
	  	// an alert format; with maxShare 0.1, up to 10 codes is normal.
	  	if ((AppState.bonusRate > 0.0D) || (AppState.bonusMode == 0))
	  	{
	  		periodStart = currentDate;
	  		baseCapital = cumulativeValue;
	  		AppState.totalBonus += AppState.bonusAmount;
	  		AppState.number = new Number(AppState.column, AppState.entryNumber + 4 - 1, cumulativeValue);
	  		journalSheet.addCell(AppState.number);
	  		AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
	  		AppState.cell.setCellFormat(AppState.positiveFormat);
	  		AppState.number = new Number(AppState.column, AppState.entryNumber + 4 - 1, AppState.maxAdverseMove);
	  		journalSheet.addCell(AppState.number);
	  		AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
	  		AppState.cell.setCellFormat(AppState.intFormat);
 			  		
	  		ratio = significantExitRatio();
	  		AppState.number = new Number(AppState.column, AppState.entryNumber + 4 - 1, ratio);
	  		journalSheet.addCell(AppState.number);
	  		AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
	  		if (ratio <= 0.4D) {
	  			AppState.cell.setCellFormat(AppState.percentFormat);
	  		} else {
	  			AppState.cell.setCellFormat(AppState.negativePercentFormat);
	  		}
	  		AppState.number = new Number(AppState.column, AppState.entryNumber + 4 - 1, exitsByKey.size());
	  		journalSheet.addCell(AppState.number);
	  		AppState.cell = journalSheet.getWritableCell(AppState.column++, AppState.entryNumber + 4 - 1);
	  		if (exitsByKey.size() <= 1.0D / AppState.maxShare) {
	  			AppState.cell.setCellFormat(AppState.intFormat);
	  		} else {
	  			AppState.cell.setCellFormat(AppState.alertIntFormat);
	  		}    
	  	}
     
     // The entry is counted in its year's summary, by yearIndex when set, else by the year read
     // from the end of the entry date text, indexed from firstYear.
     if (AppState.yearIndex > 0)
     {
       ((PeriodSummary)AppState.secondaryResultList.get(AppState.yearIndex - AppState.firstYear)).entries += 1;
     }
     else
     {
       ((PeriodSummary)AppState.secondaryResultList.get(Integer.valueOf(BacktestParamFile.formatDate(AppState.entryDate).substring(AppState.datePattern.length() - 4)).intValue() - AppState.firstYear)).entries += 1;
     }
   }
   
   
   // Operation label for the log: a purchase for Haussière, a short sale otherwise.
   if (AppState.trend.compareTo("Haussière") == 0) {
     AppState.operationLabel = "Achat";
   } else {
     AppState.operationLabel = "Vente à découvert (VAD)";
   }if ((AppState.logDetails) && (AppState.logTrades))
   {
     AppState.label = new Label(0, AppState.countFn++, new StringBuilder().append("T").append(String.valueOf(AppState.entryNumber)).append(". ").append(AppState.operationLabel).append(" le ").append(BacktestParamFile.formatDate(AppState.entryDate)).append(" de ").append(AppState.securityCode).append(" (").append(AppState.securityName).append(")").toString());
     
     AppState.outputSheet.addCell(AppState.label);
   }
   
   // tradeSheetRow advances only for accepted entries, because every rejection returns before
   // reaching this line.
   AppState.tradeSheetRow += 1;
 }

    /**
     * Books the sale of one open trade and writes its row. As runBacktest passes them,
     * summarySheet is Sorties, profitSheet is Entrées and tradeSheet is Trades; capitalTimeline
     * collects the sale results and portfolioSnapshots the period summaries. It updates cash,
     * totals and streaks, removes the trade from ledger at tradeIndex and steps tradeIndex back. A
     * null trade only opens a new period when one is due.
     */
    private void writeTradeRow(TradeRecord trade, ArrayList ledger,
                                     ArrayList capitalTimeline,
                                     ArrayList portfolioSnapshots,
                                     WritableSheet summarySheet,
                                     WritableSheet profitSheet,
                                     WritableSheet tradeSheet,
                                     ArrayList rowRegistry) throws WriteException {

		AppState.daysSinceBuy = -1;
		AppState.daysSinceSale = -1;
		AppState.dayGap = 0;

		// Traitement des caractéristiques d'une autre période
		if ( AppState.periodIndex > AppState.currentPeriod ) {
			// A new period opens when periodIndex passes currentPeriod. If one was already open,
			// its dates and, in benchmark mode, its performance are written before it is finished
			// and replaced; the first opening only records the period.
			if (AppState.currentPeriod > 0) {

				// Ecriture des colonnes du profil sur la ligne
				AppState.periodCount++;
				AppState.periodStartText = " "+BacktestParamFile.formatDate( AppState.lowerBoundDate );
				AppState.periodEndText = " "+BacktestParamFile.formatDate( AppState.upperBoundDate );
				if (AppState.benchmarkMode) {
					// Benchmark performance of the closed period: a lower value of 100 and an
					// upper value of 110 give 0.10.
					if (AppState.perfLabel.compareTo("")!=0)
						AppState.performance = (AppState.upperBoundValue-AppState.lowerBoundValue)/(AppState.lowerBoundValue);
				}

				SheetFormatter.writePeriod( AppState.periodSummary );

				AppState.currentPeriod = AppState.periodIndex;
				AppState.finishPeriod();
				AppState.periodLedgerSize = ledger.size();

				if (AppState.benchmarkMode)
					BackCall.progressMonitor.setStepText(String.valueOf( AppState.periodIndex));

			} else {
				AppState.currentPeriod = AppState.periodIndex;
				if (AppState.benchmarkMode)
					BackCall.progressMonitor.setStepText(String.valueOf( AppState.periodIndex));
			}

			// The new period's summary snapshots the current global value, open trade count,
			// invested and short totals and cash, and joins the period list.
			AppState.periodSummary = new PeriodSummary();
			AppState.periodSummary.globalValue = AppState.globalValue;
			AppState.periodSummary.ledgerSize = ledger.size();
			AppState.periodSummary.passiveInvested = AppState.invested;
			AppState.periodSummary.remainingExits = AppState.shortTotal;
			AppState.periodSummary.cash = AppState.cash;
        	portfolioSnapshots.add( AppState.periodSummary );
        
			AppState.summaryCount++;
		}
  
		if (trade == null)
			return;

		// ************************************************
		// Ecriture de la ligne correspondant à une vente
		trade.exitRow = AppState.detailSheetRow;
		// Its duration, counted as the returns' holdingDays are (runBacktest's trade statistics), and
		// the report's Durée.
		trade.duration = BackIsoReport.daysBetween(EntryMerger.toGregorian(trade.entryDate), EntryMerger.toGregorian(trade.exitDate));

		// One TradeResult per sale, its year taken from the exit date.
		AppState.tradeResult = new TradeResult( trade );
		AppState.tradeResult.year = BacktestParamFile.getYear(trade.exitDate);
		// rowNumber takes the Trades row count before the increment below.
		AppState.tradeResult.rowNumber = AppState.entryNumber;
		// The reference index's close at the exit, which BackIsoReport's quote pass runs over.
		if (AppState.periodicMode && AppState.quotes != null) {
			IhmCotation.selectByDateExact(trade.exitDate);
			AppState.tradeResult.quote = AppState.currentQuote.close;
		}

		// Benchmark mode keeps the start and end values; otherwise the trade's result feeds the
		// totals and counts, a result of 0 counting as positive.
		if (AppState.benchmarkMode) {
			AppState.tradeResult.endValue = AppState.benchmarkEndValue;
			AppState.tradeResult.startValue = AppState.benchmarkStartValue;
		} else {
			AppState.totalResult += trade.result;
			if (trade.result>=0) {
				AppState.positiveCount++;
				AppState.positiveTotal += trade.result;
			} else {
				AppState.negativeCount++;
				AppState.negativeTotal += trade.result;
			}
		}
        
		capitalTimeline.add( AppState.tradeResult );
		// The LiquidEntry flag is false for a sale and true for an entry.
		rowRegistry.add(new LiquidEntry( trade, false ));
		// Position (from 1) of this sale among the entries and sales, where BackIsoReport starts its liquidity pass.
		AppState.tradeResult.liquidIndex = rowRegistry.size();

		// ***********************************************
		// Incrémentation du compteur de lignes de vente
		if ( (AppState.benchmarkMode) || (( !AppState.benchmarkMode) && (AppState.tradeDetail)) ) {
			// Sales share the T numbering with entries, but only in benchmark mode or with trade
			// detail on.
			AppState.entryNumber++;
		}
        
		// ************************************************
		// Incrémentation des compteurs de gain/perte
        
		// Portion commune aux comptes-rendus et au profil du portefeuille
		if ( trade.performance >= 0 ) {
			// A performance of 0 counts as a gain. Each outcome extends its streak at period and
			// global scope and clears the opposite streaks.
			AppState.resultLabel = " Gain = ";

			// Nombre de gains consécutifs de la période courante
			AppState.gainStreak++;
			if (AppState.gainStreak>AppState.maxGainStreak)
					AppState.maxGainStreak = AppState.gainStreak;

			// Nombre de gains consécutifs sur toute la période de test
			AppState.globalGainStreak++;
			if (AppState.globalGainStreak>AppState.maxGlobalGainStreak)
					AppState.maxGlobalGainStreak = AppState.globalGainStreak;

			// Réinialisation des compteurs de pertes consécutives
			AppState.lossStreak = 0;
			AppState.globalLossStreak = 0;
		} else {
			AppState.resultLabel = " Perte = ";

			// Nombre de pertes consécutives de la période courante
			AppState.lossStreak++;
			if (AppState.lossStreak>AppState.maxLossStreak)
				AppState.maxLossStreak = AppState.lossStreak;

			// Nombre de pertes consécutives sur toute la période de test
			AppState.globalLossStreak++;
			if (AppState.globalLossStreak>AppState.maxGlobalLossStreak)
				AppState.maxGlobalLossStreak = AppState.globalLossStreak;

			// Réintialisation des compteurs de gains consécutifs
			AppState.gainStreak = 0;
			AppState.globalGainStreak = 0;
		}

		// Outside benchmark mode the exit amount is the entry amount as is for a long, or when
		// exitMode is nonzero except exitMode 1 with a 10-character code. Otherwise it is
		// prorated: exitMode 0 scales by exit over entry price, so 1000 from 100 to 90 gives 900,
		// and exitMode 1 also applies the trade's two factors.
		if ( !AppState.benchmarkMode) {
			// Incrémentation conditionnelle du compteur de gains/pertes par action
			if ((!AppState.trackedPortfolio.isEmpty()) && (trade.portfolioKey.equals(AppState.trackedPortfolio))) {
				// Trades of the tracked portfolio also feed the returns list through
				// recordTrade(double, int).
				recordTrade( trade.result, trade.reference );
				AppState.trackedCount++;
			}
            
			// Reprise des données d'entrée nécessaires pour calculer les sorties
			AppState.exitAmount = trade.amount;

            // ***************************************************************
			// Montant des sorties courantes de la période d'opération
			if ( ( (AppState.exitMode!=0) && ( (AppState.exitMode!=1) || (trade.code.length()!=10) ) ) || (trade.direction.compareTo("Haussière")==0) )
				AppState.currentExits = AppState.exitAmount;
		
			// Sinon prorata des sorties
			else
				if (AppState.exitMode==0 )
					AppState.currentExits = AppState.exitAmount*trade.exitPrice/trade.entryPrice;
				else
					AppState.currentExits = AppState.exitAmount*trade.factorB*trade.exitPrice / (trade.factorA*trade.entryPrice);
		}

		// *************************************************************
		// Computation de la culturalité
		if (AppState.lastBuyDate!=null) {
			// Days from the last buy and from the last sale to this exit, -1 when unknown.
			AppState.daysSinceBuy = BackIsoReport.daysBetween( EntryMerger.toGregorian( AppState.lastBuyDate ),
			EntryMerger.toGregorian( trade.exitDate ) );
		}

		if (AppState.lastSaleDate!=null) {
			AppState.daysSinceSale = BackIsoReport.daysBetween( EntryMerger.toGregorian( AppState.lastSaleDate ),
			EntryMerger.toGregorian( trade.exitDate ) );
		}

		// dayGap takes the smaller known gap, the sale gap on a tie: buy 4 and sale 2 give 2, buy
		// 2 and sale 5 give 2 from the buy.
		if ( ( (AppState.daysSinceBuy>=AppState.daysSinceSale) && (AppState.daysSinceSale!=-1) ) || (AppState.daysSinceBuy==-1) ) {
			if (AppState.daysSinceSale!=-1)
				AppState.dayGap = AppState.daysSinceSale;
		} else
			AppState.dayGap = AppState.daysSinceBuy;

			// **************************************************************
			//	Computation de la régularité
			if ( AppState.portfolioStartDate==null) {
	            // A missing portfolio start date only logs a warning; the sale is still booked.
	            AppState.label = new Label(0, AppState.countFn++, "Warning.BackTest.vente.IsoBack.datePortif");
	            AppState.outputSheet.addCell(AppState.label);
	            AppState.writableCell = AppState.outputSheet.getWritableCell(0,AppState.countFn-1);
	            AppState.writableCell.setCellFormat( AppState.warningFormat );
			}

			AppState.totalDayGap += 	AppState.dayGap;

			// The first sale starts the regularity measure; later ones add their gap and any
			// pending gap, and clear the pending values.
			if ( AppState.regularityStart!=null ) {
					AppState.regularitySum += 	 AppState.dayGap + 
											AppState.pendingGap;
					AppState.pendingGap = 0;
					AppState.pendingCount = 0;
					AppState.pendingDate = null;
			} else
					AppState.regularityStart = trade.exitDate;

			// Sale gaps are summed at period and global scope once a start exists; the first sale
			// only sets the start.
			if ( AppState.saleGapStart!=null ) {
					if (AppState.daysSinceSale!=-1)
										AppState.saleGapTotal +=	AppState.daysSinceSale;
			} else
					AppState.saleGapStart = trade.exitDate;

			if ( AppState.globalSaleGapStart!=null ) {
					if (AppState.daysSinceSale!=-1)
										AppState.globalSaleGapTotal +=	AppState.daysSinceSale;
			} else
					AppState.globalSaleGapStart = trade.exitDate;

			// **************************************************************
			// Computation du profil du portefeuille
			AppState.regularityIndex = 0 ;	// Indice de régularité

			// Computation du montant investi	
			if (!AppState.benchmarkMode) {
				
                //***************************
                //* Computation des montants *
                //***************************
                
				// Montant brut investi
				AppState.tradeGain = AppState.currentExits * trade.performance;
				// The report's %PerfTrade of the sale, as Entrées shows it for the entry.
				trade.gain = trade.performance;
                
				// Montant des sorties en cours
				if (trade.direction.compareTo("Haussière")==0)
					AppState.netExitAmount = AppState.exitAmount + AppState.tradeGain;
				else
					AppState.netExitAmount = AppState.currentExits;
                
				// Montant des frais sur la vente
				AppState.tradeFees = AppState.netExitAmount * AppState.commissionPct;
				// The sale's gain is the exit amount times its performance, so 900 at 0.05 is 45.
				// The sale fee is the commission rate on the net exit amount, raised here to the
				// minimum commission.
				if (AppState.tradeFees<AppState.commissionMin)
					AppState.tradeFees = AppState.commissionMin;
				// computeCharges values the open trades at the exit date between the commission
				// and the extras; it does not change tradeFees itself.
				computeCharges( ledger, trade.exitDate, false );
				AppState.tradeFees += AppState.extraFees;
                
				// Arrondi au millième
				AppState.tradeFees = (int)Math.round( AppState.tradeFees * 1000 ) / 1000.;
                
				// Accumulation du montant des frais sur tracker	
				if (trade.name.equals( "TRACKER" ) )
					lastValue += AppState.tradeFees;
                
				// Montant des frais payés
				AppState.totalFees += AppState.tradeFees;
				// The fee, rounded to thousandths just above, enters the running and global
				// totals; TRACKER sale fees also go to lastValue for the next entry's fee.
				AppState.globalFees += AppState.tradeFees;
				
				// Montant de cash du portefeuille après la vente
				AppState.cash -= AppState.tradeFees;
			} else {
				// A benchmark sale takes its gain from benchmarkAmount and has no fee.
				AppState.tradeGain = AppState.benchmarkAmount;
				AppState.tradeFees = 0;
				AppState.netExitAmount = AppState.exitAmount;
			}
                
			// Mise à 0 des sorties courantes 
			AppState.currentExitsTotal = 0 ;
			// Cash flow of a sale: fees out first, then the entry amount back for a long only,
			// then the gain for either side. A short gets no amount back, since its entry took
			// none. Example: a long of 1000 with a gain of 50 and a fee of 5 adds 1045.
			AppState.currentExitsCount = 0;
            
			// Comptabilisation de la VAD
			if ( (!AppState.benchmarkMode) && (trade.direction.compareTo("Haussière")==0) )
				AppState.cash += AppState.exitAmount;

			// **************************************************************
			//	Comptabilisation de l'exposition		
            
			if ( trade.performance >= 0 ) {
				// Accumulation du nombre de gains et montant total des gains
				AppState.gainCount++;
				// Gains are counted with their amount; trades at or above gainThreshold also count
				// as big gains.
				AppState.gainTotal += AppState.tradeGain;

				// Comptabilisation des gains/pertes globaux
				AppState.globalGainCount++;
				AppState.globalGainTotal += AppState.tradeGain;

				// Si plus-value >= seuil, on incrémente le compteur
				if (trade.performance>=AppState.gainThreshold) {
					AppState.bigGainCount++;
					AppState.globalBigGainCount++;
				}

				// Gain max.
				if (AppState.tradeGain>AppState.maxGain)
					AppState.maxGain = AppState.tradeGain;

				// Gain max global
				if (AppState.tradeGain>AppState.globalMaxGain)
					AppState.globalMaxGain = AppState.tradeGain;

			} else {
				// Pour les pertes, on accumule dans lossTotal et aussi dans globalLossTotal
				AppState.lossCount++;
				// Losses are kept as positive amounts, so a gain of -30 adds 30 to the loss totals
				// and may set the maximum loss.
				AppState.lossTotal -= AppState.tradeGain;

				// Comptabilisation des pertes globales
				AppState.globalLossCount++;
				AppState.globalLossTotal -= AppState.tradeGain;

				// Perte max.
				if ( (-AppState.tradeGain)>AppState.maxLoss)
					AppState.maxLoss = (-AppState.tradeGain);

				// Perte max globale
				if ((-AppState.tradeGain)>AppState.globalMaxLoss)
					AppState.globalMaxLoss = (-AppState.tradeGain);
			}

			// **************************************************************
			//	Computation montant capital investi V	
			
			// Réajout du montant investi en cours (éventuellement négatif)
			if ( !AppState.benchmarkMode) 
				AppState.cash += AppState.tradeGain;

			// Si la borne inf. n'est pas définie, l'actuel est la nouvelle borne inf.
			if (AppState.lowerBoundDate==null) {
                // Lower bound: the earliest exit date within the current period, with its start
                // value; the first sale always sets it.
                AppState.lowerBoundDate =  trade.exitDate;
                AppState.lowerBoundValue = AppState.tradeResult.startValue;

				// Sinon si l'actuel est inférieur à la borne inf
			} else 
					if ( trade.exitDate.before( AppState.lowerBoundDate ) && 
						 ( AppState.periodIndex==AppState.currentPeriod ) ) {

                            AppState.lowerBoundDate = trade.exitDate;
                            AppState.lowerBoundValue = AppState.tradeResult.startValue;
					} 

			// Si la borne sup. n'est pas définie, l'actuel est la nouvelle borne sup.
			if (AppState.upperBoundDate ==null) {
                // Upper bound: the latest exit date within the current period, with its end value.
                AppState.upperBoundDate = trade.exitDate;
                AppState.upperBoundValue = AppState.tradeResult.endValue;

				// Sinon si l'actuel est supérieur à la borne sup
			} else if ( ( AppState.upperBoundDate .before(trade.exitDate) ) && 
						( AppState.periodIndex==AppState.currentPeriod ) ) {
							AppState.upperBoundDate = trade.exitDate;
                            AppState.upperBoundValue = AppState.tradeResult.endValue;
			} 

			// Sauvegarde de la date de vente courante
			AppState.lastSaleDate = trade.exitDate;

			// **************************************************************
			// Alimentation du montant passif géré par action
			if ( !AppState.benchmarkMode) {

                // Montant investi passif
                AppState.invested -= AppState.exitAmount;
			
                // Réduction du montant mis en risque de l'action	
                switch ( Integer.valueOf(trade.portfolioKey.substring(1)).intValue() ) { 
					// The sold amount leaves the invested total and its portfolio, read from the
					// trade's portfolio key after its first character.
					case 0 : AppState.investedS0 -= AppState.exitAmount; break;
					case 1 : AppState.investedS1 -= AppState.exitAmount; break;
					case 2 : AppState.investedS2 -= AppState.exitAmount; break;
					case 3 : AppState.investedS3 -= AppState.exitAmount; break;
				}

				// Part de chaque portefeuille dans la somme totale investie
				AppState.s0Share = AppState.investedS0 / (AppState.cash + AppState.invested); 
				// Shares and the sum check mirror those made at entry.
				AppState.s1Share = AppState.investedS1 / (AppState.cash + AppState.invested);
				AppState.s2Share = AppState.investedS2 / (AppState.cash + AppState.invested);
				AppState.s3Share = AppState.investedS3 / (AppState.cash +AppState.invested);

				if ( Math.abs( AppState.investedS0 + AppState.investedS1
					+ AppState.investedS2 + AppState.investedS3 - AppState.invested ) > 0.000001 ) {
                    

                    AppState.label = new Label(0, AppState.countFn++, "Warning.BackTest.BackSortie");
                    AppState.outputSheet.addCell(AppState.label);
                    AppState.writableCell = AppState.outputSheet.getWritableCell(0,AppState.countFn-1);
                    AppState.writableCell.setCellFormat( AppState.warningFormat );
                    AppState.label = new Label(0, AppState.countFn++, "Somme des portefeuilles S<i> incorrecte");
                    AppState.outputSheet.addCell(AppState.label);
                    AppState.writableCell = AppState.outputSheet.getWritableCell(0,AppState.countFn-1);
                    AppState.writableCell.setCellFormat( AppState.warningFormat );
                }
			} else {
				// A benchmark sale adds its amount to invested and its cost to benchmarkInvested,
				// the difference going to the short position.
				AppState.invested += AppState.benchmarkAmount;
				AppState.benchmarkInvested += AppState.benchmarkCost;
				AppState.shortPosition += (AppState.benchmarkAmount-AppState.benchmarkCost);
			}
        
			// **************************************************************
			// Décrémentation de la somme des sorties dans le portefeuille
			if ( (!AppState.benchmarkMode) && (trade.direction.compareTo("Haussière")!=0))
 				AppState.shortTotal
                 = 
				AppState.shortPosition -= AppState.exitAmount;
				

			// **************************************************************
			// Mémorisation du montant d'investissement dans la ligne d'achat

			trade.valueIn = AppState.invested;
			// For a short sale the chained assignment above lowers shortPosition by the amount and
			// copies it into shortTotal. The record then keeps the totals after this sale. The
			// sold trade is removed at tradeIndex, the index runBacktest's loop is on, and
			// tradeIndex is stepped back so the loop's increment lands on the trade that slid into
			// its place.
			trade.valueOut = AppState.shortTotal;

        
			// Suppression de l'achat vendu
			ledger.remove( AppState.tradeIndex );
            
			// Décrémentation du numéro de prochain achat (décalage d'indexe)
			AppState.tradeIndex--;

			// Incrémentation du compteur de transactions
			AppState.transactionCount++;

			// These are saved after every cash and invested update for this sale. The global value is
			// the estimated capital: the cash and the positions held, at cost.
			AppState.globalValue = AppState.cash + AppState.invested - AppState.shortTotal;
			// Example: cash 90000, invested 15000 and a short total of 2000 give a global value of
			// 103000.
			AppState.lastCash = AppState.cash;
			AppState.lastPassiveInvested = AppState.invested;
			AppState.lastRemainingExits = AppState.shortTotal;
			AppState.lastLedgerSize = ledger.size();
			AppState.lastGlobalValue = AppState.globalValue;

			// Export du nombre d'achats en cours
			AppState.numberCell = new jxl.write.Number(13,AppState.detailSheetRow, ledger.size());
			// On Sorties: open trade count, cash, global value, gains, losses, fees and net result
			// in columns 13 to 19, the global net in 8, the entry and exit amounts in 20 and 21,
			// the gain or loss split over 22 and 23, and the fee in 24.
			summarySheet.addCell( AppState.numberCell );

			// Export du montant du portefeuille en cours
			AppState.numberCell = new jxl.write.Number(14,AppState.detailSheetRow, AppState.cash); 
			summarySheet.addCell( AppState.numberCell );

			// Export de la valeur globale en cours
			AppState.numberCell = new jxl.write.Number(15,AppState.detailSheetRow, AppState.globalValue);
			summarySheet.addCell( AppState.numberCell );

			// Export du montant des gains en cours
			AppState.numberCell = new jxl.write.Number(16,AppState.detailSheetRow, AppState.gainTotal); 
			summarySheet.addCell( AppState.numberCell );
       		AppState.writableCell = summarySheet.getWritableCell(16,AppState.detailSheetRow);
			AppState.writableCell.setCellFormat( AppState.gainFormat );

			// Export du montant des pertes en cours
			AppState.numberCell = new jxl.write.Number(17,AppState.detailSheetRow, AppState.lossTotal);
			summarySheet.addCell( AppState.numberCell ); 
        	AppState.writableCell = summarySheet.getWritableCell(17,AppState.detailSheetRow);
			AppState.writableCell.setCellFormat( AppState.lossFormat );

			// Export du montant des frais en cours
			AppState.numberCell = new jxl.write.Number(18,AppState.detailSheetRow, AppState.totalFees);
			summarySheet.addCell( AppState.numberCell );
        	AppState.writableCell = summarySheet.getWritableCell( 18,AppState.detailSheetRow);
			AppState.writableCell.setCellFormat( AppState.lossFormat );     

			// Export du gain net en cours
			AppState.netGain = AppState.gainTotal ;
			AppState.netGain -= AppState.lossTotal ;
            AppState.netGain -= AppState.totalFees ;
                    
			// netResult repeats netGain; in benchmark mode the benchmark total also grows.
			AppState.netResult = AppState.gainTotal - AppState.lossTotal - AppState.totalFees;
			if (!AppState.benchmarkMode)
					;
			else
					AppState.benchmarkTotal += 	AppState.benchmarkAmount ;

			AppState.numberCell = new jxl.write.Number(19,AppState.detailSheetRow, AppState.netResult);
			summarySheet.addCell(AppState.numberCell);
        	AppState.writableCell = summarySheet.getWritableCell(19,AppState.detailSheetRow);
			if (AppState.netResult>=0 )
				AppState.writableCell.setCellFormat( AppState.gainFormat );
			else
				AppState.writableCell.setCellFormat( AppState.lossFormat );
			// Gain net global pour toute la période
			AppState.globalNetGain = AppState.globalGainTotal;
			AppState.globalNetGain -= AppState.globalLossTotal;
			AppState.globalNetGain -= AppState.globalFees;

         	AppState.numberCell = new jxl.write.Number( 8, AppState.detailSheetRow, AppState.globalNetGain );
			summarySheet.addCell( AppState.numberCell );

	    	// Export des sorties de la période d'opération
			AppState.numberCell = new jxl.write.Number(20,AppState.detailSheetRow, AppState.exitAmount);     
			summarySheet.addCell( AppState.numberCell );
       		AppState.writableCell = summarySheet.getWritableCell( 20, AppState.detailSheetRow );
	    	AppState.writableCell.setCellFormat( AppState.amountFormat );

	    	AppState.numberCell = new jxl.write.Number(21,AppState.detailSheetRow, AppState.exitAmount + AppState.tradeGain );     
			summarySheet.addCell( AppState.numberCell );
       		AppState.writableCell = summarySheet.getWritableCell( 21, AppState.detailSheetRow );
			AppState.writableCell.setCellFormat( AppState.amountFormat );

	    	// Export du gain du trade entre 22 et 23
			AppState.numberCell = ( AppState.tradeGain>0 ) ? new jxl.write.Number(22,AppState.detailSheetRow, AppState.tradeGain) :
						 								new jxl.write.Number(22,AppState.detailSheetRow, 0);
			summarySheet.addCell( AppState.numberCell );
       		AppState.writableCell = summarySheet.getWritableCell( 22, AppState.detailSheetRow );
			AppState.writableCell.setCellFormat( AppState.gainFormat );

			AppState.numberCell = ( AppState.tradeGain<0 ) ? new jxl.write.Number(23,AppState.detailSheetRow, -AppState.tradeGain) :
						 									new jxl.write.Number(23,AppState.detailSheetRow, 0);
			summarySheet.addCell( AppState.numberCell );
       		AppState.writableCell = summarySheet.getWritableCell( 23, AppState.detailSheetRow );
			AppState.writableCell.setCellFormat( AppState.lossFormat );

	    	// Export des frais du trade
    		AppState.numberCell = new jxl.write.Number(24,AppState.detailSheetRow, AppState.tradeFees);
			summarySheet.addCell( AppState.numberCell );
       		AppState.writableCell = summarySheet.getWritableCell(24,AppState.detailSheetRow);
			AppState.writableCell.setCellFormat( AppState.lossFormat );

			// Export du gain net sur le trade
			AppState.netGain = 0;
			if (AppState.tradeGain>0)
				AppState.netGain = AppState.tradeGain;

			if (AppState.tradeGain<0)
				AppState.netGain = AppState.tradeGain;
            
			AppState.netGain -= AppState.tradeFees;

	    	AppState.numberCell = new jxl.write.Number(25, AppState.detailSheetRow, AppState.netGain);
			summarySheet.addCell( AppState.numberCell );
       		AppState.writableCell = summarySheet.getWritableCell( 25, AppState.detailSheetRow );
			if ( AppState.netGain>=0 )
				AppState.writableCell.setCellFormat( AppState.gainFormat );
			else
				AppState.writableCell.setCellFormat( AppState.lossFormat );

    		// Export de la culturalité du trade et globale
			if (AppState.daysSinceSale>=0 ) {
				// Columns 27 and 28 hold the sale and buy gaps, a dash when unknown; column 30 of
				// the row above gets the sale gap.
				AppState.numberCell = new jxl.write.Number(27,AppState.detailSheetRow, AppState.daysSinceSale) ;
				summarySheet.addCell( AppState.numberCell );
			} else {
				AppState.label = new Label(27, AppState.detailSheetRow, "-") ;
				summarySheet.addCell( AppState.label );
				AppState.writableCell = summarySheet.getWritableCell(27,AppState.detailSheetRow);
				AppState.writableCell.setCellFormat( AppState.dashFormat );
			}

			if (AppState.daysSinceBuy>=0 ) {
				AppState.numberCell = new jxl.write.Number(28,AppState.detailSheetRow, AppState.daysSinceBuy) ;
				summarySheet.addCell( AppState.numberCell );
			} else {
				AppState.label = new Label(28, AppState.detailSheetRow, "-");
				summarySheet.addCell( AppState.label );
				AppState.writableCell = summarySheet.getWritableCell(28,AppState.detailSheetRow);
				AppState.writableCell.setCellFormat( AppState.dashFormat );
			}

			// From the second data row on the gap goes to the row above; on the first data row a
			// known gap only logs a warning.
			if ( AppState.detailSheetRow>4 ) {
				if (AppState.daysSinceSale>=0 ) {
					AppState.numberCell = new jxl.write.Number(30,AppState.detailSheetRow-1, AppState.daysSinceSale) ;
					summarySheet.addCell( AppState.numberCell );
				} else {
					AppState.label = new Label(30, AppState.detailSheetRow-1, "-");
					summarySheet.addCell( AppState.label );
                    AppState.writableCell = summarySheet.getWritableCell(30,AppState.detailSheetRow-1);
					AppState.writableCell.setCellFormat( AppState.dashFormat );
        		}
			} else
				if (AppState.daysSinceSale>=0) {
                    AppState.label = new Label(0, AppState.countFn++, "Warning.BackTest.vente");
                    AppState.outputSheet.addCell(AppState.label);
                    AppState.writableCell = 
                    AppState.outputSheet.getWritableCell(0,AppState.countFn-1);
                    AppState.writableCell.setCellFormat( AppState.warningFormat );

				}

			// On Entrées, column 20 of the latest entry row gets the days to this exit when empty.
			// Rows above are then filled while empty, each from its own entry date in column 3,
			// stopping at the first filled cell or at row 3.
			if ( AppState.profitRow>4 ) {
				if (AppState.daysSinceBuy>=0 ) {
					AppState.column = AppState.profitRow-1;
					AppState.writableCell = profitSheet.getWritableCell(	20, 
																	AppState.column);

					AppState.cellText = AppState.writableCell.getContents().trim();
					if (AppState.cellText.compareTo("")==0) {
						AppState.numberCell = new jxl.write.Number(20,AppState.column, AppState.daysSinceBuy) ;
						profitSheet.addCell( AppState.numberCell );
						do {
							AppState.column--;
							if ( AppState.column<= 3 ) break;

							AppState.writableCell = profitSheet.getWritableCell(	20, 
																			AppState.column);
							AppState.cellText = AppState.writableCell.getContents().trim();
							if (AppState.cellText.compareTo("")==0) {
	
	 							// Computation du numéro de l'ordre de la date de gain
                                
                                // Lecture de la date d'entrée
                                AppState.writableCell = profitSheet.getWritableCell(3,AppState.column );
                        
                                AppState.daysSinceBuy = BackIsoReport.daysBetween(
                                		EntryMerger.toGregorian( EntryMerger.parseDateTime( AppState.writableCell.getContents().trim() ) ),
	                            									EntryMerger.toGregorian( trade.exitDate ) );
								AppState.numberCell = new jxl.write.Number(20,AppState.column, AppState.daysSinceBuy) ;
								profitSheet.addCell( AppState.numberCell );
            				}

						} while (AppState.cellText.compareTo("")==0);
					}
			 	}  else {
					AppState.label = new Label(20, AppState.profitRow, "-");
					profitSheet.addCell( AppState.label );
					AppState.writableCell = profitSheet.getWritableCell(20,AppState.profitRow);
					AppState.writableCell.setCellFormat( AppState.dashFormat );
                    
				}

			} else
				if (AppState.daysSinceBuy>=0) {
                    AppState.label = new Label(0, AppState.countFn++, "Warning.BackTest.vente");
                    AppState.outputSheet.addCell(AppState.label);
                    AppState.writableCell = AppState.outputSheet.getWritableCell(0,AppState.countFn-1);
                    AppState.writableCell.setCellFormat( AppState.warningFormat );

				} 
			// Export du montant passif investi en cours
        	AppState.numberCell = new jxl.write.Number(31,AppState.detailSheetRow, AppState.invested);     
			summarySheet.addCell( AppState.numberCell );
       		AppState.writableCell = summarySheet.getWritableCell( 31, AppState.detailSheetRow );
	    	AppState.writableCell.setCellFormat( AppState.amountFormat );

			// Export du solde des sorties
    		AppState.numberCell = new jxl.write.Number(39,AppState.detailSheetRow, AppState.shortPosition) ;
			summarySheet.addCell( AppState.numberCell );
        	AppState.writableCell = summarySheet.getWritableCell(39,AppState.detailSheetRow);
			AppState.writableCell.setCellFormat( AppState.lossFormat );     

			// Export des sorties courantes et de la tendance du trade
			if (!AppState.benchmarkMode) {
    			// Outside benchmark mode: current exits, direction, score and, with a periodic
    			// fee, the extra fees in columns 40 to 43.
    			AppState.numberCell = new jxl.write.Number(40,AppState.detailSheetRow, AppState.currentExits) ;
				summarySheet.addCell( AppState.numberCell );
    	    	AppState.writableCell = summarySheet.getWritableCell(40,AppState.detailSheetRow);
				AppState.writableCell.setCellFormat( AppState.gainFormat );     

				AppState.label = new Label(41,AppState.detailSheetRow, "   "+ trade.direction);
				summarySheet.addCell( AppState.label );
           		AppState.writableCell = summarySheet.getWritableCell(41,AppState.detailSheetRow);
				if ( trade.direction.compareTo("Haussière")==0)
					AppState.writableCell.setCellFormat( AppState.riseFormat );
				else
					AppState.writableCell.setCellFormat( AppState.fallFormat ); 
				
				AppState.numberCell = new jxl.write.Number(42,AppState.detailSheetRow,trade.score) ;
	        	summarySheet.addCell( AppState.numberCell );
                AppState.writableCell = summarySheet.getWritableCell(42,AppState.detailSheetRow);
                AppState.writableCell.setCellFormat( AppState.scoreFormat );
                
                if ( AppState.periodicFee>0 ) {

					AppState.numberCell = new jxl.write.Number(43,AppState.detailSheetRow,AppState.extraFees) ;
	        		summarySheet.addCell( AppState.numberCell );
                	AppState.writableCell = summarySheet.getWritableCell(43,AppState.detailSheetRow);
					AppState.writableCell.setCellFormat( AppState.lossFormat );
                    
				}
			}

			// Exportation des données sur progressif
			if ( !AppState.skipProgressive ) {
				// With exitMode 1 the move is counted in price steps: from 1.1000 to 1.1050 at a
				// step of 0.0001 is 50 steps, negated for a short. The step amount is 0 for no
				// move, otherwise stepFactor times step times factorB.
				if ( AppState.exitMode == 1) {
					AppState.stepValue = getTickSize( trade.code );

					AppState.stepCount = (int) Math.round( (trade.exitPrice - trade.entryPrice) / AppState.stepValue );
					if ( trade.direction.compareTo("Haussière")!=0) AppState.stepCount= -AppState.stepCount;

        			AppState.numberCell = new jxl.write.Number(AppState.progressiveColumn,AppState.detailSheetRow,AppState.stepCount) ;
					summarySheet.addCell( AppState.numberCell );
           			AppState.writableCell = summarySheet.getWritableCell(AppState.progressiveColumn,AppState.detailSheetRow);
					if ( AppState.stepCount>=0)
						AppState.writableCell.setCellFormat( AppState.goodFormat );
					else
						AppState.writableCell.setCellFormat( AppState.badFormat );     

					if ( AppState.stepCount== 0)
						AppState.stepAmount = 0;
					else
						AppState.stepAmount = AppState.stepFactor*AppState.stepValue*trade.factorB; 

    				AppState.numberCell = new jxl.write.Number(AppState.progressiveColumn+1,AppState.detailSheetRow,AppState.stepAmount) ;
					summarySheet.addCell( AppState.numberCell );
           			AppState.writableCell = summarySheet.getWritableCell(AppState.progressiveColumn+1,AppState.detailSheetRow);
					if (AppState.stepAmount>0)
						AppState.writableCell.setCellFormat( AppState.buyFormat );
					else
						AppState.writableCell.setCellFormat( AppState.sellFormat );     

        			AppState.numberCell = new jxl.write.Number(AppState.progressiveColumn+2,AppState.detailSheetRow,AppState.stepValue) ;
					summarySheet.addCell( AppState.numberCell );
        			AppState.writableCell = summarySheet.getWritableCell(AppState.progressiveColumn+2,AppState.detailSheetRow);
					if (AppState.stepAmount>0)
						AppState.writableCell.setCellFormat( AppState.buyFormat );
					else
						AppState.writableCell.setCellFormat( AppState.sellFormat );     
				
    				AppState.numberCell = new jxl.write.Number(AppState.progressiveColumn+3,AppState.detailSheetRow,trade.factorA) ;
					summarySheet.addCell( AppState.numberCell );
       				AppState.writableCell = summarySheet.getWritableCell(AppState.progressiveColumn+3, AppState.detailSheetRow);
    				AppState.writableCell.setCellFormat( AppState.buyFormat );     

					AppState.numberCell = new jxl.write.Number(AppState.progressiveColumn+4, AppState.detailSheetRow,trade.factorB) ;
	        		summarySheet.addCell( AppState.numberCell );
       				AppState.writableCell = summarySheet.getWritableCell(AppState.progressiveColumn+4,AppState.detailSheetRow);
    				AppState.writableCell.setCellFormat( AppState.sellFormat );
                    
				}
			}
            
            //****************************
            //* Remplissage trade sheet *
            //****************************
			// Nombre de ventes par date
			if ( !AppState.benchmarkMode) {
	       		// Number of sales per exit day, kept in salesByTime.
	       		saleTime = trade.exitDate.getTime(); saleCount = (AppState.salesByTime.get( saleTime )==null) ? 1 : ((Integer) AppState.salesByTime.get( saleTime )).intValue()+1;
				AppState.salesByTime.put( saleTime , saleCount );
       		}
            
			if ( (!AppState.benchmarkMode) && (AppState.tradeDetail) ) {
				AppState.column = 0;
				// Trade sheet rows are offset by 3 from entryNumber. The day label counts from the
				// start date, so a sale on that date is J1.
				AppState.label = new Label(AppState.column, AppState.entryNumber + 4-1, 
												" J"+String.valueOf( BackIsoReport.daysBetween( EntryMerger.toGregorian( EntryMerger.parseDateTime(AppState.startDateText) ),EntryMerger.toGregorian( trade.exitDate ) )+1 ));
				tradeSheet.addCell(AppState.label);
				AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.entryNumber + 4-1);	
				AppState.writableCell.setCellFormat( AppState.textFormat );

				AppState.label = new Label(AppState.column, AppState.entryNumber + 4-1, trade.code);
				tradeSheet.addCell(AppState.label);
				AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.entryNumber + 4-1);	
				AppState.writableCell.setCellFormat( AppState.textFormat );

				AppState.label = new Label(AppState.column, AppState.entryNumber + 4-1, trade.name);
				tradeSheet.addCell(AppState.label);
				AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.entryNumber + 4-1);	
				AppState.writableCell.setCellFormat( AppState.textFormat );

                // Affichage de la sortie
				AppState.label = new Label(AppState.column, AppState.entryNumber + 4-1, "Sortie");
				tradeSheet.addCell(AppState.label);
				AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.entryNumber + 4-1);	
				AppState.writableCell.setCellFormat( AppState.fallFormat );

                // Affichage du témoin de sortie HAUSSE
                AppState.label = new Label(AppState.column,AppState.entryNumber + 4-1, trade.direction);
				tradeSheet.addCell(AppState.label);
                AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.entryNumber + 4-1);	
                if ( trade.direction.compareTo("Haussière")==0)
     				AppState.writableCell.setCellFormat( AppState.riseFormat );
                else
                	AppState.writableCell.setCellFormat( AppState.fallFormat );     

				// The sale row points back to its entry's T number.
				AppState.label = new Label(AppState.column, AppState.entryNumber + 4-1, "    T"+String.valueOf(trade.buyRow));
				tradeSheet.addCell(AppState.label);
				AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.entryNumber + 4-1);	
				AppState.writableCell.setCellFormat( AppState.riseFormat );     

				AppState.label = new Label(AppState.column, AppState.entryNumber + 4-1, BacktestParamFile.formatDate( trade.entryDate ) );
				tradeSheet.addCell(AppState.label);
				AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.entryNumber + 4-1);	
				AppState.writableCell.setCellFormat( AppState.goodFormat );     

    			AppState.numberCell = new jxl.write.Number(AppState.column, AppState.entryNumber + 4-1, trade.entryPrice);
				tradeSheet.addCell(AppState.numberCell);
       			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.entryNumber + 4-1);
				AppState.writableCell.setCellFormat( AppState.buyFormat );
                
				// The sale's T number goes on the sale row and, in the same column, on the entry
				// row, so each entry row shows its sale.
				AppState.label = new Label(AppState.column, AppState.entryNumber + 4-1, "    T"+String.valueOf(AppState.entryNumber));

				tradeSheet.addCell(AppState.label);
				AppState.writableCell = tradeSheet.getWritableCell(AppState.column,AppState.entryNumber + 4-1);
				AppState.writableCell.setCellFormat( AppState.fallFormat );

				// Affichage du témoin de sortie dans la carte achat
				AppState.label = new Label(AppState.column, trade.buyRow + 4-1, "    T"+String.valueOf(AppState.entryNumber));

				tradeSheet.addCell(AppState.label);
				AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,trade.buyRow + 4-1);
				AppState.writableCell.setCellFormat( AppState.fallFormat );
                
				AppState.label = new Label(AppState.column, AppState.entryNumber + 4-1, BacktestParamFile.formatDate( trade.exitDate ) );
				tradeSheet.addCell( AppState.label );
				AppState.writableCell = tradeSheet.getWritableCell( AppState.column++, AppState.entryNumber + 4-1);	
				AppState.writableCell.setCellFormat( AppState.badFormat );

				AppState.numberCell = new jxl.write.Number(AppState.column, AppState.entryNumber + 4-1, trade.exitPrice);
				tradeSheet.addCell( AppState.numberCell );
    			AppState.writableCell = tradeSheet.getWritableCell( AppState.column++, AppState.entryNumber + 4-1);
				AppState.writableCell.setCellFormat( AppState.sellFormat );

				if ( AppState.exitMode ==1) {
					AppState.numberCell = new jxl.write.Number( AppState.column, AppState.entryNumber + 4-1, trade.factorA);
					tradeSheet.addCell( AppState.numberCell );
    				AppState.writableCell = tradeSheet.getWritableCell( AppState.column++, AppState.entryNumber + 4-1);	
					AppState.writableCell.setCellFormat( AppState.buyFormat );

					AppState.numberCell = new jxl.write.Number( AppState.column, AppState.entryNumber + 4-1, trade.factorB);
					tradeSheet.addCell( AppState.numberCell );
    				AppState.writableCell = tradeSheet.getWritableCell( AppState.column++, AppState.entryNumber + 4-1);	
					AppState.writableCell.setCellFormat( AppState.sellFormat );
				}
				// A periodic fee or charge mode 0 restarts charge accrual as the entry branch
				// does, adds the extra fees to the period, and writes the value, score,
				// significant ratio and code count, with alert formats above 0.4 and above
				// 1/maxWeight codes.
				if ( (AppState.periodicFee>0) || (AppState.chargeMode==0) ) {
					periodStart = currentDate;
					baseCapital = cumulativeValue;

		    		// Sauvegarde des frais de la période
					AppState.periodFees += AppState.extraFees;

	            	AppState.numberCell = new jxl.write.Number(AppState.column, AppState.entryNumber + 4-1, cumulativeValue);
					tradeSheet.addCell(AppState.numberCell);
					AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.entryNumber + 4-1);
					AppState.writableCell.setCellFormat( AppState.gainFormat );

                	AppState.numberCell = new jxl.write.Number(AppState.column, AppState.entryNumber + 4-1, trade.score);
					tradeSheet.addCell(AppState.numberCell);
					AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.entryNumber + 4-1);	
					AppState.writableCell.setCellFormat( AppState.badFormat );

					ratio = significantExitRatio();
		            
                    AppState.numberCell = new jxl.write.Number(AppState.column, AppState.entryNumber + 4-1, ratio);
					tradeSheet.addCell(AppState.numberCell);
            		AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.entryNumber + 4-1);
					if (ratio<=0.4)
						AppState.writableCell.setCellFormat( AppState.lowRatioFormat );
					else
						AppState.writableCell.setCellFormat( AppState.highRatioFormat );
		            
					AppState.numberCell = new jxl.write.Number(AppState.column, AppState.entryNumber + 4-1, exitsByKey.size());
					tradeSheet.addCell(AppState.numberCell);
					AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.entryNumber + 4-1);
					if (exitsByKey.size() <= (1.0/AppState.maxWeight) )
	    				AppState.writableCell.setCellFormat( AppState.goodFormat );
					else
			    		AppState.writableCell.setCellFormat( AppState.badFormat );

					// Statistiques de la période courante
                    ((PeriodSummary) AppState.periodStats.get(AppState.currentPeriod - AppState.firstPeriod)).tradeCount++;
                    // Period stats are indexed by currentPeriod less firstPeriod, so period 1 is
                    // index 0. The fee total includes the entry fee stored on the trade.
                    AppState.periodTradeCount++;
					if (AppState.tradeGain>=0) {
						((PeriodSummary) AppState.periodStats.get(AppState.currentPeriod - AppState.firstPeriod)).gainCount++;
						((PeriodSummary) AppState.periodStats.get(AppState.currentPeriod - AppState.firstPeriod)).gainTotal += AppState.tradeGain;
					} else
						((PeriodSummary) AppState.periodStats.get(AppState.currentPeriod - AppState.firstPeriod)).lossTotal -= AppState.tradeGain;

					((PeriodSummary) AppState.periodStats.get(AppState.currentPeriod - AppState.firstPeriod)).feeTotal += AppState.tradeFees + trade.fees;
				}

		} else {
			// Benchmark rows sit at benchmarkRow plus 4 and advance by one per sale.
			AppState.column = 0;
			AppState.label = new Label(AppState.column, AppState.benchmarkRow + 4 , 
			" J"+String.valueOf( BackIsoReport.daysBetween( EntryMerger.toGregorian( EntryMerger.parseDateTime(AppState.startDateText) ),
										EntryMerger.toGregorian( trade.exitDate ) )+1 ));
			tradeSheet.addCell(AppState.label);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.textFormat );

			AppState.label = new Label(AppState.column, AppState.benchmarkRow + 4 , trade.code);
			tradeSheet.addCell(AppState.label);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4 );
			AppState.writableCell.setCellFormat( AppState.textFormat);

    		AppState.label = new Label(AppState.column, AppState.benchmarkRow + 4 , trade.name);
			tradeSheet.addCell(AppState.label);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4 );
			AppState.writableCell.setCellFormat( AppState.textFormat );

    		AppState.label = new Label(AppState.column, AppState.benchmarkRow + 4 ,
										"    T"+String.valueOf(trade.buyRow));
			tradeSheet.addCell( AppState.label );
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4 );
			AppState.writableCell.setCellFormat( AppState.riseFormat );     

    		AppState.label = new Label(AppState.column, AppState.benchmarkRow + 4 , BacktestParamFile.formatDate(trade.exitDate));
			tradeSheet.addCell(AppState.label);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.goodFormat );     

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.exitAmount);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.gainFormat );     

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , trade.performance);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4 );
			if ( trade.performance>=0 )
				AppState.writableCell.setCellFormat( AppState.lowRatioFormat );
			else
				AppState.writableCell.setCellFormat( AppState.highRatioFormat );     

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkBuyFees + AppState.benchmarkSellFees);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.lossFormat );     

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkCapital);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.gainFormat );     

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkResult);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			if (AppState.benchmarkResult>=0)
				AppState.writableCell.setCellFormat( AppState.gainFormat );
			else
				AppState.writableCell.setCellFormat( AppState.lossFormat );

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkValue - AppState.benchmarkBuyFees - AppState.benchmarkSellFees);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			if (AppState.benchmarkValue - AppState.benchmarkBuyFees - AppState.benchmarkSellFees>=0)
				AppState.writableCell.setCellFormat( AppState.gainFormat );
			else
				AppState.writableCell.setCellFormat( AppState.lossFormat );     

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkTotal);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			if (AppState.benchmarkTotal>=0)
				AppState.writableCell.setCellFormat( AppState.gainFormat );
			else
				AppState.writableCell.setCellFormat( AppState.lossFormat );     

        	AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , 
                                           AppState.benchmarkAmount - AppState.benchmarkBuyFees - AppState.benchmarkSellFees);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			if ( AppState.benchmarkAmount - AppState.benchmarkBuyFees - AppState.benchmarkSellFees >=0)
				AppState.writableCell.setCellFormat( AppState.gainFormat );
			else
				AppState.writableCell.setCellFormat( AppState.lossFormat );     

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkGains);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.gainFormat );

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkLosses);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.lossFormat );

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkGainsTotal - AppState.benchmarkGains);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.gainFormat );     

			AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkLossesTotal - AppState.benchmarkLosses);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.lossFormat );

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkExits);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.gainFormat );     

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.shortTotal);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.lossFormat );     
                    
    		AppState.numberCell = new jxl.write.Number(AppState.column, (AppState.benchmarkRow + 4), AppState.benchmarkInvested);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.gainFormat );

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4, AppState.shortPosition );
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.lossFormat );

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkCost );
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.gainFormat );

    		AppState.numberCell = new jxl.write.Number(AppState.column, (AppState.benchmarkRow + 4), AppState.benchmarkAmount - AppState.benchmarkCost );
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.lossFormat );     

            AppState.numberCell = new jxl.write.Number(AppState.column, (AppState.benchmarkRow + 4), AppState.benchmarkBase );
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.gainFormat );

    		AppState.numberCell = new jxl.write.Number(AppState.column, (AppState.benchmarkRow + 4), 
                                           (AppState.benchmarkValue - AppState.benchmarkBase) );
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.lossFormat );
        
			AppState.benchmarkRow++;
		}

			// Label for the log: a sale after a long, a buy-back after a short sale.
			if (trade.direction.compareTo("Haussière")==0)
				AppState.saleKind = "Vente";
			else
				AppState.saleKind = "Rachat après VAD";

			// When the fee exceeds the exit amount the log says the position was not sold or
			// bought back.
			if ( AppState.exitAmount - AppState.tradeFees>=0) {
				if ( (AppState.verboseLog) && (AppState.tradeDetail) ) {
                    AppState.label = new Label(0, AppState.countFn++, "T"+String.valueOf(AppState.entryNumber)+". "+AppState.saleKind+" le "+ BacktestParamFile.formatDate( trade.exitDate ) +" de "+ trade.code + " (" + trade.name +
											")");
                    AppState.outputSheet.addCell(AppState.label);
                }
			} else
				if ( (AppState.verboseLog) && (AppState.tradeDetail) ) {

                    AppState.label = new Label(0, AppState.countFn++, 
											"Cession le " + 
											BacktestParamFile.formatDate( trade.exitDate ) +
											" de " + trade.code + " (" + trade.name +
											") non vendu/racheté");
                    AppState.outputSheet.addCell(AppState.label);
                        
				}
			// **************************************************************
			// Passage à la ligne suivante
			AppState.detailSheetRow++;

	    	return;
	}


	// ─── initialise reference cotation ───────────────────────────────────────

	private static void initCotation() {
		// Clears the reference map, then loads it when a tracker is active or a tracker spec is
		// set and a reference code exists; a missing map shows a dialog and aborts with code 15.
		AppState.quoteMap = null;
		AppState.ratioFromMid = 0.0;

		if (AppState.trackerActive || !AppState.trackerSpec.isEmpty()) {
			if (AppState.refCode.compareTo("") != 0) {
				AppState.quoteMap = IhmCotation.getMap(AppState.refCode, AppState.refByte);

				if (AppState.quoteMap == null) {
					String message = "Fichier de cotation inexistant ou au format incorrect concernant le "
							+ "r\u00e9f\u00e9rent de code : " + AppState.refCode;
					BacktestExporter.createMessageDialog(BackCall.analysisGrid, message, "Lecture du fichier IsoParam", 0);
					AppState.abortProcessing(15, "Erreur initPer", true);
				}
			}
		}
	}

	// ─── compute variation for one trade row ─────────────────────────────────

	private static void writeVariations(WritableSheet sheet) throws WriteException {
		// On the first data row every price starts from the close at startDate; on later rows the
		// previous end becomes the start and the new end is the close at endDate.
		if (AppState.trackerActive && AppState.quoteMap != null) {
			if (AppState.rowCursor == 4) {
				IhmCotation.selectByDateExact(AppState.startDate);
				AppState.priceStart = AppState.priceMid = AppState.currentQuote.close;
				AppState.priceLast = AppState.priceMid;
				AppState.priceEnd = AppState.currentQuote.close;
			} else {
				IhmCotation.selectByDateExact(AppState.endDate);
				AppState.priceStart = AppState.priceEnd;
				AppState.priceLast = AppState.priceEnd;
				AppState.priceEnd = AppState.currentQuote.close;
			}
			// Change since the previous row: 100 to 105 gives 0.05. Column 5 gets it when
			// trackerActive, and baseColumn plus 2 gets the change since the first price.
			AppState.ratioFromStart = (AppState.priceEnd - AppState.priceStart) / AppState.priceStart;

			if (AppState.trackerActive) {
				AppState.numberCell = new jxl.write.Number(5, AppState.rowCursor, AppState.ratioFromStart);
				sheet.addCell(AppState.numberCell);
				AppState.writableCell = sheet.getWritableCell(5, AppState.rowCursor);
				if (AppState.ratioFromStart >= 0.0) {
					AppState.writableCell.setCellFormat(AppState.posFormat);
				} else {
					AppState.writableCell.setCellFormat(AppState.negFormat);
				}
			}

			AppState.ratioFromMid = (AppState.priceEnd - AppState.priceMid) / AppState.priceMid;
			AppState.numberCell = new jxl.write.Number(AppState.baseColumn + 2, AppState.rowCursor, AppState.ratioFromMid);
			sheet.addCell(AppState.numberCell);
			AppState.writableCell = sheet.getWritableCell(AppState.baseColumn + 2, AppState.rowCursor);
			if (AppState.ratioFromMid >= 0.0) {
				AppState.writableCell.setCellFormat(AppState.posFormat);
			} else {
				AppState.writableCell.setCellFormat(AppState.negFormat);
			}

			AppState.numberCell = new jxl.write.Number(AppState.baseColumn, AppState.rowCursor, AppState.priceStart);
			sheet.addCell(AppState.numberCell);
			AppState.writableCell = sheet.getWritableCell(AppState.baseColumn, AppState.rowCursor);
			AppState.writableCell.setCellFormat(AppState.startFormat);

			AppState.numberCell = new jxl.write.Number(AppState.baseColumn + 1, AppState.rowCursor, AppState.priceEnd);
			sheet.addCell(AppState.numberCell);
			AppState.writableCell = sheet.getWritableCell(AppState.baseColumn + 1, AppState.rowCursor);
			AppState.writableCell.setCellFormat(AppState.endFormat);
		}
	}

	// ─── close cotation ───────────────────────────────────────────────────────

	private static void closeCotation() {
		// The last end price is kept before the map is dropped.
		if (AppState.quoteMap != null) {
			AppState.priceSaved = AppState.priceEnd;
			AppState.quoteMap = null;
		}
	}

	// ─── position of a date relative to two reference dates ──────────────────

	private static int compareDatePosition(Date date, Date date1, Date date2) {
		// Compares by formatted day, so times of day are ignored. Returns 1 inside the range from
		// its start day, -1 on or after its end, -2 before it or when a bound is missing or both
		// bounds share a day, and 0 on an edge equal to skipDateText when includeEdges is off.
		// Example: start day 10 and end day 20 give 1 for day 15, -1 for day 25, -2 for day 5.
		if (date1 != null && date2 != null) {
			if (BacktestParamFile.formatDate(date1).equals(BacktestParamFile.formatDate(date2))) {
				return -2;
			}
			if (BacktestParamFile.formatDate(date).equals(BacktestParamFile.formatDate(date1))) {
				if (BacktestParamFile.formatDate(date1).equals(AppState.skipDateText)) {
					return AppState.includeEdges ? 1 : 0;
				}
				return 1;
			}
			if (BacktestParamFile.formatDate(date).equals(BacktestParamFile.formatDate(date2))) {
				if (BacktestParamFile.formatDate(date2).equals(AppState.skipDateText)) {
					return AppState.includeEdges ? -1 : 0;
				}
				return -1;
			}
			if (date1.before(date2)) {
				if (date.before(date1)) {
					return -2;
				} else if (date.after(date2)) {
					return -1;
				} else if (BacktestParamFile.formatDate(date1).equals(AppState.skipDateText) && !AppState.includeEdges) {
					return 0;
				}
				return 1;
			} else if (date.before(date2)) {
				return -2;
			} else if (date.after(date1)) {
				return 1;
			} else if (BacktestParamFile.formatDate(date2).equals(AppState.skipDateText) && !AppState.includeEdges) {
				return 0;
			} else {
				return -1;
			}
		}

		return -2;
	}

	private static void insertTrackerRow(WritableSheet sheet, String s) {
		try {
			// Day indexes are the milliseconds over the milliseconds in a day, rounded, as the
			// quote maps are keyed. A TRACKER row from startDate to endDate, with direction s, is
			// inserted just below rowCursor.
			AppState.dayIndex = Math.round(AppState.startDate.getTime() / 86400000.0f);
			AppState.priceStart = ((Quote) AppState.quoteMap.get(AppState.dayIndex)).close;
			AppState.dayIndex = Math.round(AppState.endDate.getTime() / 86400000.0f);
			AppState.priceEnd = ((Quote) AppState.quoteMap.get(AppState.dayIndex)).close;
			sheet.insertRow(AppState.rowCursor + 1);

			if (BacktestParamFile.formatDate(AppState.startDate).equals("01/04/2016")) {
				AppState.dateFlag = 1;
			}

			EntryMerger.writeTradeRow(sheet, AppState.rowCursor + 1, AppState.refCode,
					"TRACKER " + AppState.trackerLabel, s, BacktestParamFile.formatDate(AppState.startDate),
					AppState.priceStart, BacktestParamFile.formatDate(AppState.endDate), AppState.priceEnd, "1",
					AppState.trackerSuffix, "1", AppState.refByte, AppState.trackerSpec, "1.0", "1.0", "1.0", "",
					0.0, 1.0, 1.0, 1.0, "-");

			// The inserted row counts in the row and tracker totals; rowCursor is not moved.
			++AppState.rowTotal;
			++AppState.trackerCount;
		} catch (WriteException e1) {
			WriteException e2 = e1;
			e1.printStackTrace();
			// A write failure shows a dialog and aborts with code 16.
			BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Strat\u00e9gie de r\u00e9f\u00e9rence invalide",
					"Analyse des trades", 0);
			AppState.abortProcessing(16, e2.getMessage(), false);
		}
	}

	/**
	 * Inserts TRACKER rows covering date to date1, splitting long intervals by alignMode: monthly
	 * for 0, weekly for 1, each quoted day for 2. A split calls this method on both halves, and
	 * each leaf writes one row at rowCursor and moves rowCursor down, so rows come out in date
	 * order. Intervals outside minDate to maxDate, or empty ones, insert nothing.
	 */
	public static void insertTrackers(WritableSheet sheet, Date date, Date date1) {
		try {
			if (BacktestParamFile.formatDate(AppState.startDate).equals("01/04/2016")) {
				AppState.dateFlag = 1;
			}

			// The reference quotes are cloned once and kept for later calls; without them nothing
			// is inserted.
			if (AppState.cotationMap == null) {
				TreeMap refMap = (TreeMap) IhmCotation.getMap(AppState.refCode, AppState.refByte);
				AppState.cotationMap = refMap == null ? null : (TreeMap) refMap.clone();
				if (AppState.cotationMap == null) {
					return;
				}
			}

			if (date == null || date.before(AppState.minDate) || AppState.maxDate.equals(date)
					|| date1.equals(date) || AppState.maxDate.before(date)) {
				return;
			}

			// Day indexes count days since the epoch
			AppState.dayIndex = Math.round(date.getTime() / 86400000.0f);
			// Length of the interval in days, which decides below whether it is split.
			consecutiveLosses = BackIsoReport.daysBetween(date, date1);

			// Long intervals are split at an intermediate date and both halves handled recursively
			switch (AppState.alignMode) {
			case 0:
				// Mode 0 splits intervals over 28 days at the first of the next month, or of the
				// month after when that is under 7 days away, moved to a quoted day and, with
				// useNextDay, to the next one. It recurses only when the split lies inside and
				// more than 7 days remain after it.
				if (consecutiveLosses > 28) {
					splitDate = BackIsoReport.firstOfNextMonth(BacktestParamFile.formatDate(date));
					consecutiveLosses = BackIsoReport.daysBetween(date, splitDate);
					if (consecutiveLosses < 7) {
						splitDate = BackIsoReport.firstOfMonthAfterNext(BacktestParamFile.formatDate(date));
					}

					AppState.dayIndex = Math.round(splitDate.getTime() / 86400000.0f);
					splitDate = BackIsoReport.findMonthChange(AppState.dayIndex, AppState.cotationMap, 28, -1);
					AppState.dayIndex = Math.round(splitDate.getTime() / 86400000.0f);
					if (AppState.useNextDay != 0
							&& AppState.dayIndex < ((Integer) AppState.cotationMap.lastKey()).intValue()) {
						AppState.dayIndex = ((Integer) AppState.cotationMap.higherKey(AppState.dayIndex)).intValue();
						splitDate = new Date(AppState.dayIndex * 86400000L);
					}
					if (splitDate != null && splitDate.after(date) && splitDate.before(date1)) {
						consecutiveLosses = BackIsoReport.daysBetween(splitDate, date1);
						if (consecutiveLosses > 7) {
							insertTrackers(sheet, date, splitDate);
							insertTrackers(sheet, splitDate, date1);
							return;
						}
					}
				}
				break;
			case 1:
				// Mode 1 splits intervals over 7 days at the Friday found from 10 days ahead,
				// recursing when more than 2 days remain after it.
				if (consecutiveLosses > 7) {
					AppState.dayIndex += 10;
					splitDate = BackIsoReport.findPreviousFriday(AppState.dayIndex, AppState.cotationMap, 7);
					if (AppState.useNextDay != 0
							&& AppState.dayIndex < ((Integer) AppState.cotationMap.lastKey()).intValue()) {
						AppState.dayIndex = ((Integer) AppState.cotationMap.higherKey(AppState.dayIndex)).intValue();
						splitDate = new Date(AppState.dayIndex * 86400000L);
					}
					if (splitDate != null && splitDate.after(date) && splitDate.before(date1)) {
						consecutiveLosses = BackIsoReport.daysBetween(splitDate, date1);
						if (consecutiveLosses > 2) {
							insertTrackers(sheet, date, splitDate);
							insertTrackers(sheet, splitDate, date1);
							return;
						}
					}
				}
				break;
			case 2:
				// Mode 2 splits at the next quoted day after date, so each leaf spans one quote
				// step.
				if (consecutiveLosses > 1
						&& AppState.dayIndex < ((Integer) AppState.cotationMap.lastKey()).intValue()) {
					splitDate = new Date(
							((Integer) AppState.cotationMap.higherKey(Integer.valueOf(AppState.dayIndex))).intValue()
									* 86400000L);
					if (AppState.useNextDay != 0) {
						AppState.dayIndex = ((Integer) AppState.cotationMap.higherKey(AppState.dayIndex)).intValue();
						splitDate = new Date(AppState.dayIndex * 86400000L);
					}
					if (splitDate != null && splitDate.after(date) && splitDate.before(date1)) {
						insertTrackers(sheet, date, splitDate);
						insertTrackers(sheet, splitDate, date1);
						return;
					}
				}
				break;
			default:
				break;
			}

			// The start quote is on date, or on the next quoted day when date has none; past the
			// last quote nothing is inserted.
			AppState.dayIndex = Math.round(date.getTime() / 86400000.0f);
			AppState.currentQuote = (Quote) AppState.cotationMap.get(AppState.dayIndex);
			if (AppState.currentQuote == null) {
				if (AppState.dayIndex >= ((Integer) AppState.cotationMap.lastKey()).intValue()) {
					return;
				}

				AppState.dayIndex = ((Integer) AppState.cotationMap.higherKey(AppState.dayIndex)).intValue();
				AppState.currentQuote = (Quote) AppState.cotationMap.get(AppState.dayIndex);
				if (AppState.currentQuote == null) {
					return;
				}
			}

			// Prices are kept in hundredths, so a close of 12.346 is 1235; useNextDay takes the
			// open instead of the close.
			AppState.priceStart = (double) (AppState.useNextDay == 0
					? Math.round(AppState.currentQuote.close * 100.0) : Math.round(AppState.currentQuote.open * 100.0));
			if (date1 != null && !date1.before(date)) {
				if (!date1.equals(date)) {
					if (!date1.before(AppState.minDate)) {
						if (!date1.equals(AppState.minDate)) {
							if (!AppState.maxDate.before(date1)) {
								// The end quote is on date1, or on the previous quoted day, or
								// failing that on the next one.
								AppState.dayIndex = Math.round(date1.getTime() / 86400000.0f);
								AppState.currentQuote = (Quote) AppState.cotationMap.get(AppState.dayIndex);
								if (AppState.currentQuote == null) {
									if (AppState.dayIndex > ((Integer) AppState.cotationMap.firstKey()).intValue()
											&& AppState.cotationMap.lowerKey(AppState.dayIndex) != null) {
										AppState.dayIndex = ((Integer) AppState.cotationMap
												.lowerKey(AppState.dayIndex)).intValue();
									} else {
										if (AppState.dayIndex >= ((Integer) AppState.cotationMap.lastKey()).intValue()) {
											return;
										}

										AppState.dayIndex = ((Integer) AppState.cotationMap
												.higherKey(AppState.dayIndex)).intValue();
									}

									AppState.currentQuote = (Quote) AppState.cotationMap.get(AppState.dayIndex);
									if (AppState.currentQuote == null) {
										return;
									}
								}

								// refRatio 0 takes the end close, otherwise the open.
								AppState.priceEnd = (double) (AppState.refRatio == 0
										? Math.round(AppState.currentQuote.close * 100.0)
										: Math.round(AppState.currentQuote.open * 100.0));
								if (BacktestParamFile.formatDate(date).equals("01/04/2016")) {
									AppState.dateFlag = 1;
								}

								// The row is inserted at rowCursor, which then advances so the
								// next leaf goes below it.
								sheet.insertRow(AppState.rowCursor);
								EntryMerger.writeTradeRow(sheet, AppState.rowCursor, AppState.refCode,
										"TRACKER " + AppState.trackerLabel, "Haussi\u00e8re",
										BacktestParamFile.formatDate(date), AppState.priceStart,
										BacktestParamFile.formatDate(date1), AppState.priceEnd, "1", "    C", "1",
										AppState.refByte, "S0", "1.0", "1.0", "1.0", BacktestParamFile.formatDate(date),
										AppState.priceStart, 1.0, 1.0, 1.0, "-");
								++AppState.rowTotal;
								++AppState.insertCount;
								++AppState.trackerCount;
								++AppState.rowCursor;
								++AppState.sheetRowCount;
							}
						}
					}
				}
			}
		} catch (WriteException e1) {
			WriteException e2 = e1;
			e1.printStackTrace();
			BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Insertion de tracker invalide",
					"Analyse des trades", 0);
			AppState.abortProcessing(16, e2.getMessage(), false);
		}
	}

	// ─── accumulate trade result into AppState.periodReturns list ─────────────────

	private static void recordTrade(double d1, int i1) {
		// Adds d1 to the returns list and i1 to the duration totals (the means are divided at the end of runBacktest).
		AppState.periodReturns.add(Double.valueOf(d1));
		AppState.meanReturn += d1;
		AppState.meanReturnDuration += i1;
		// A return of exactly 0 counts as positive. periodReturns must already exist; runBacktest
		// creates it only outside periodic mode.
		if (d1 >= 0.0) {
			++AppState.positiveReturnCount;
			AppState.meanPositiveReturn += d1;
			AppState.meanPositiveReturnDuration += i1;
		} else {
			++AppState.negativeReturnCount;
			AppState.meanNegativeReturn += d1;
			AppState.meanNegativeReturnDuration += i1;
		}
	}

	// ─── finalize output workbook: write, close and exit ─────────────────────

	private static void finishWorkbook() {
		try {
			// Writes and closes the workbook, releases every resource, then ends the process with
			// status 0; if any step throws, the trace is printed and the process keeps running.
			AppState.outputWorkbook.write();
			AppState.outputWorkbook.close();
			AppState.outputWorkbook = null;
			closeAllResources();
			System.exit(0);
		} catch (Exception e1) {
			Exception e2 = e1;
			e1.printStackTrace();
		}
	}

	/**
	 * Moves row i1 up to i2; nothing happens unless i1 is below i2.
	 */
	private static void moveRow(WritableSheet sheet, int i1, int i2) throws WriteException {
		// Inserting at i2 pushes the source down one, hence the increment. Example: moving row 10
		// to 6 inserts at 6, copies row 11 into it and removes row 11.
		if (i1 > i2) {
			sheet.insertRow(i2);
			++i1;
			for (columnCursor = 0; columnCursor < sheet.getColumns(); ++columnCursor) {
				if (columnCursor == 0) {
					sheet.setRowView(i2, sheet.getRowView(i1));
				}

				cell = sheet.getCell(columnCursor, i1);
				cellFormat = cell.getCellFormat();
				// Numbers are re-parsed from the cell's displayed text and other cells copied as
				// labels, each keeping its format; the row view is copied once, on column 0.
				if (cell.getType().equals(CellType.NUMBER)) {
					numericValue = EntryMerger.parseNumber(sheet.getCell(columnCursor, i1).getContents());
					AppState.numberCell = new jxl.write.Number(columnCursor, i2, numericValue);
					if (cellFormat != null) {
						AppState.numberCell.setCellFormat(cellFormat);
					}

					sheet.addCell(AppState.numberCell);
				} else {
					AppState.labelCell = new Label(columnCursor, i2, sheet.getCell(columnCursor, i1).getContents());
					if (cellFormat != null) {
						AppState.labelCell.setCellFormat(cellFormat);
					}

					sheet.addCell(AppState.labelCell);
				}
			}

			sheet.removeRow(i1);
		}
	}

	/**
	 * Moves, within the block of rows dated like startDate, the rows whose code is already held to
	 * the top of the block, up to a limit set by dupMode.
	 */
	private void reorderRows(WritableSheet sheet, ArrayList list) throws WriteException {
		// Open trades entered after startDate, and not on its day, give the codes already held.
		referenceDateText = BacktestParamFile.formatDate(AppState.startDate);
		keyedTrades.clear();

		for (AppState.listIndex = 0; AppState.listIndex < list.size(); ++AppState.listIndex) {
			current = (TradeRecord) list.get(AppState.listIndex);
			dateText = BacktestParamFile.formatDate(current.entryDate);
			if (current.entryDate.after(AppState.startDate) && dateText.compareTo(referenceDateText) != 0) {
				keyedTrades.put(current.code, current.value);
			}
		}

		// Counts rows from rowCursor whose column 3 date matches the startDate text, rowCursor
		// itself counted as the first; fewer than 2 leaves nothing to reorder.
		matchCount = 1;

		for (AppState.scanRow = AppState.rowCursor + 1; AppState.scanRow < AppState.rowTotal + 4; ++AppState.scanRow) {
			WritableCell writableCell = sheet.getWritableCell(3, AppState.scanRow);
			dateText = writableCell.getContents();
			if (dateText.compareTo(referenceDateText) != 0) {
				break;
			}

			++matchCount;
		}

		if (matchCount < 2) {
			return;
		}

		duplicateCount = 0;
		// The move limit is every match for dupMode 2, else dupMode less 2; dupMode 1 moves
		// nothing, and dupMode 0 gives -2, which is never reached, so all are moved. Example:
		// dupMode 4 moves at most 2 rows.
		columnIndex = AppState.dupMode == 2 ? matchCount : AppState.dupMode - 2;

		if (AppState.dupMode == 1) {
			return;
		}

		for (AppState.scanRow = AppState.rowCursor; AppState.scanRow < AppState.rowCursor
				+ matchCount; ++AppState.scanRow) {
			WritableCell writableCell1 = sheet.getWritableCell(0, AppState.scanRow);
			dateText = writableCell1.getContents().trim();
			// A held code's row moves up to the top of the block after those already moved, so
			// held codes come first in their original order; the move repeats moveRow's steps
			// inline.
			if (keyedTrades.containsKey(dateText)) {
				int ke = AppState.scanRow;
				int i1 = AppState.rowCursor + duplicateCount;
				int i2 = ke;
				WritableSheet sheet1 = sheet;
				if (i2 > i1) {
					sheet1.insertRow(i1);
					++i2;

					for (columnCursor = 0; columnCursor < sheet1.getColumns(); ++columnCursor) {
						if (columnCursor == 0) {
							sheet1.setRowView(i1, sheet1.getRowView(i2));
						}

						cell = sheet1.getCell(columnCursor, i2);
						cellFormat = cell.getCellFormat();
						if (cell.getType().equals(CellType.NUMBER)) {
							numericValue = EntryMerger.parseNumber(sheet1.getCell(columnCursor, i2).getContents());
							AppState.numberCell = new jxl.write.Number(columnCursor, i1, numericValue);
							if (cellFormat != null) {
								AppState.numberCell.setCellFormat(cellFormat);
							}

							sheet1.addCell(AppState.numberCell);
						} else {
							AppState.labelCell = new Label(columnCursor, i1, sheet1.getCell(columnCursor, i2).getContents());
							if (cellFormat != null) {
								AppState.labelCell.setCellFormat(cellFormat);
							}

							sheet1.addCell(AppState.labelCell);
						}
					}

					sheet1.removeRow(i2);
				}

				++duplicateCount;
			}

			if (duplicateCount == columnIndex) {
				break;
			}
		}

	}


    /**
     * Runs the trade-by-trade capital simulation over the input rows, then writes the
     * results, the statistics and the log lines into the workbook sheets.
     */
    private void runBacktest(WritableSheet reportSheet, WritableSheet inputSheet,
                                   WritableSheet summarySheet, WritableSheet tradesSheet, ArrayList universe) {
        try {
            // trades holds the open trades in TradeComparator order, results one TradeResult per
            // sale and statsRows one PeriodSummary per period; detailedTrades stays null until the
            // snapshot date.
            ArrayList trades = new ArrayList();
            ArrayList detailedTrades = null;
            ArrayList results = new ArrayList();
            ArrayList statsRows = new ArrayList();
            if (!AppState.periodicMode) {
                AppState.secondaryResultList = new ArrayList();
                // The year is taken from the last four characters of each date text. For example,
                // 2015 to 2018 gives four PeriodSummary entries. Text shorter than four characters
                // throws and ends in code 22.
                AppState.startYear = Integer.valueOf(AppState.startDateText.substring(AppState.startDateText.length() - 4));
                AppState.endYear = Integer.valueOf(AppState.endDateText.substring(AppState.endDateText.length() - 4));
                for (int yearIndex = 0; yearIndex <= AppState.endYear - AppState.startYear; ++yearIndex) {
                    AppState.secondaryResultList.add(new PeriodSummary());
                }
            }
            // Every accumulator is reset here because the state lives in static fields and
            // AppState, which outlive a single run. The run's trades make its first period, which
            // writeTradeRow opens at the first sale.
            AppState.periodIndex = 1;
            AppState.currentPeriod = 0;
            // The periods' summaries, which writeTradeRow opens and counts the sales in.
            AppState.periodStats = statsRows;
            AppState.firstPeriod = 1;
            keyedTrades = new TreeMap();
            AppState.lineCount = 0;
            AppState.totalInvested = 0.0;
            AppState.totalReturned = 0.0;
            AppState.totalFees = 0.0;
            AppState.totalTaxes = 0.0;
            AppState.totalDividends = 0.0;
            AppState.maxDrawdown = 0.0;
            AppState.capitalVariation = 0.0;
            AppState.capitalPeak = 0.0;
            AppState.capitalTrough = 0.0;
            AppState.maxExposure = 0.0;
            AppState.exposureSum = 0.0;
            AppState.exposureSamples = 0;
            AppState.lastPosition = null;
            AppState.lineCount = 0;
            AppState.exposureSamples = 0;
            AppState.lastTradeKey = null;
            // Sheet rows start at 4, the first data row in every sheet this class writes.
            AppState.tradeSheetRow = 4;
            AppState.detailSheetRow = 4;
            AppState.entryNumber = 0;
            AppState.currentYearRow = null;
            AppState.previousYearRow = null;
            AppState.returnCount = 0;
            AppState.winCount = 0;
            AppState.lossCount = 0;
            AppState.gainCount = 0;
            AppState.gainTotal = 0.0;
            AppState.lossTotal = 0.0;
            AppState.maxGain = 0.0;
            AppState.maxLoss = 0.0;
            AppState.gainStreak = 0;
            AppState.lossStreak = 0;
            AppState.maxGainStreak = 0;
            AppState.maxLossStreak = 0;
            AppState.signalEntries = 0;
            AppState.rejectedForFunds = 0;
            AppState.rejectedReinforcements = 0;
            AppState.repeatedTickers = 0;
            AppState.positiveReturnCount = 0;
            AppState.negativeReturnCount = 0;
            AppState.meanTradePerformance = 0.0;
            AppState.annualizedTradePerformance = 0.0;
            AppState.minTradePerformance = 0.0;
            AppState.maxTradePerformance = 0.0;
            AppState.minReturn = 0.0;
            AppState.maxReturn = 0.0;
            AppState.tradePerformanceStdDev = 0.0;
            AppState.meanReturn = 0.0;
            AppState.annualizedReturn = 0.0;
            AppState.returnStdDev = 0.0;
            AppState.meanWinPerformance = 0.0;
            AppState.annualizedWinPerformance = 0.0;
            AppState.winPerformanceStdDev = 0.0;
            AppState.meanPositiveReturn = 0.0;
            AppState.annualizedPositiveReturn = 0.0;
            AppState.positiveReturnStdDev = 0.0;
            AppState.meanLossPerformance = 0.0;
            AppState.annualizedLossPerformance = 0.0;
            AppState.lossPerformanceStdDev = 0.0;
            AppState.meanNegativeReturn = 0.0;
            AppState.annualizedNegativeReturn = 0.0;
            AppState.negativeReturnStdDev = 0.0;
            AppState.meanTradeDuration = 0.0;
            AppState.meanReturnDuration = 0.0;
            AppState.meanWinDuration = 0.0;
            AppState.meanPositiveReturnDuration = 0.0;
            AppState.meanLossDuration = 0.0;
            AppState.meanNegativeReturnDuration = 0.0;
            AppState.processedTradeCount = 0;
            AppState.nonReferenceTradeCount = 0;
            AppState.skippedTradeCount = 0;
            AppState.removedRowCount = 0;
            AppState.lowerBoundDate = null;
            AppState.upperBoundDate = null;
            AppState.openPositionCount = 0;
            AppState.openPositionValue = 0.0;
            AppState.cashBalance = 0.0;
            AppState.invested = 0.0;
            AppState.consecutiveLosses = 0;
            AppState.worstLossStreak = 0.0;
            AppState.liquidityRatio = 0.0;
            AppState.periodTradeCount = 0;
            AppState.maxOpenPositions = 0;
            AppState.currentOpenPositions = 0;
            AppState.lastClosedTrade = null;
            AppState.yearIndex = 0;
            AppState.firstYear = AppState.startYear;
            AppState.yearStartCapital = 0.0;
            if (!AppState.periodicMode) {
                AppState.yearEndCapital = 0.0;
            }
            AppState.yearReturn = 0.0;
            // The static valuation state is cleared too, so a later run in the same process starts
            // fresh.
            entriesByKey = null;
            keys = null;
            cacheEntry = null;
            periodStart = null;
            currentDate = null;
            cumulativeValue = 0.0;
            baseCapital = 0.0;
            grossTotal = 0.0;
            dayCount = 0;
            exitCount = 0;
            currentItem = null;
            openTradeKeys = new HashSet();
            lastValue = 0.0;
            AppState.finishPeriod();
            AppState.quotes = null;
            AppState.referenceCumulativeChange = 0.0;
            // Periodic runs and runs with a reference strategy load the reference quotes; a
            // missing file aborts with code 15 without returning here.
            if ((AppState.periodicMode || !AppState.referenceStrategy.isEmpty()) && AppState.referenceCode.compareTo("") != 0) {
                AppState.quotes = IhmCotation.getMap(AppState.referenceCode, AppState.referenceMarket);
                if (AppState.quotes == null) {
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Fichier de cotation inexistant ou au format incorrect concernant le référent de code : " + AppState.referenceCode, "Lecture du fichier IsoParam", 0);
                    AppState.abortProcessing(15, "Erreur initPer", true);
                }
            }
            AppState.periodReturns = null;
            currentTrade = null;
            AppState.previousEntryDate = null;
            AppState.previousExitDate = null;
            AppState.lastComment = "";
            AppState.lastSignalDate = null;
            // Capital, cash, funds and global value all start at the initial capital.
            AppState.currentCapital = AppState.initialCapital;
            AppState.startCapital = AppState.initialCapital;
            // cumulativeValue and baseCapital start from the initial capital only with yearly
            // contributions or sizing mode 0, otherwise from 0.
            if (AppState.yearlyContribution > 0.0 || AppState.positionSizingMode == 0) {
                cumulativeValue = AppState.initialCapital;
                baseCapital = AppState.initialCapital;
            }
            availableFunds = AppState.initialCapital;
            AppState.cash = AppState.initialCapital;
            AppState.globalValue = AppState.initialCapital;
            // The log sheet must be open here, since the first line is written to it.
            AppState.label = new Label(0, AppState.countFn++, "Début des transactions : capital de départ = " + EntryMerger.formatAmount(AppState.startCapital));
            AppState.outputSheet.addCell(AppState.label);
            if (AppState.backtestMode) {
                BackCall.progressMonitor.beginStep("Analyse backtesting ");
                BackCall.progressMonitor.setStepText("Analyse backtesting...");
                ProgressMonitor.setProgress(0, 1);
            }

            if (AppState.periodicMode) {
                BackCall.progressMonitor.beginStep("Analyse périodique ");
                BackCall.progressMonitor.setStepText("Analyse périodique...");
                ProgressMonitor.setProgress(0, 1);
            } else {
                // The valuation maps are created only outside periodic mode.
                entriesByKey = new TreeMap();
                exitsByKey = new TreeMap();
                if (!AppState.referenceStrategy.isEmpty()) {
                    // A reference strategy needs both bounds; the later bound is then replaced by
                    // the run's start date.
                    if (AppState.referenceStart == null || AppState.referenceEnd == null) {
                        BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Stratégie de référence invalide", "Analyse des trades", 0);
                        AppState.abortProcessing(17, "Erreur backCapital", true);
                        return;
                    }

                    if (AppState.referenceStart.before(AppState.referenceEnd)) {
                        AppState.referenceEnd = EntryMerger.parseDateTime(AppState.startDateText);
                    } else {
                        AppState.referenceStart = EntryMerger.parseDateTime(AppState.startDateText);
                    }
                }
            }

            // The total is one more than the rows, so the bar reaches the end only at the final
            // setProgress(1, 1).
            AppState.progressTotal = AppState.tradeRowCount + 1;
            AppState.progressStep = 0;
            if (!AppState.periodicMode) {
                AppState.returnCount = AppState.tradeRowCount;
                AppState.periodReturns = new ArrayList();
            }

            // Yearly contributions need their amounts computed first; a null result throws and
            // ends in code 22.
            if (!AppState.periodicMode && AppState.yearlyContribution > 0.0) {
                BacktestExporter.computeYearlyAmounts();
                if (AppState.yearlyAmounts == null) {
                    throw new Exception();
                }
            }

            // currentRow and tradeRowCount shrink together whenever a row is removed, so the loop
            // revisits the same index, which now holds the next row.
            for (AppState.currentRow = 4; AppState.currentRow < AppState.tradeRowCount + 4; ++AppState.currentRow) {
                ++AppState.progressStep;
                // Tracker fees and the lock match flag are cleared for each row.
                lastValue = 0.0;
                licenseValid = false;
                AppState.entryDate = EntryMerger.parseDateTime(inputSheet.getWritableCell(3, AppState.currentRow).getContents());
                // With grouping on, the rows are reordered each time the entry day differs from
                // the previous row's.
                if (AppState.groupingMode > 0 && AppState.previousEntryDate != null && BacktestParamFile.formatDate(AppState.previousEntryDate).compareTo(BacktestParamFile.formatDate(AppState.entryDate)) != 0) {
                    this.reorderRows(inputSheet, trades);
                }

                AppState.previousEntryDate = AppState.entryDate;
                // Entrées columns: 0 code, 1 name, 2 trend, 3 entry date, 5 exit date; outside
                // periodic mode 15 holds the signal date and 10 the signal type.
                AppState.securityCode = inputSheet.getWritableCell(0, AppState.currentRow).getContents().trim();
                AppState.securityName = inputSheet.getWritableCell(1, AppState.currentRow).getContents().trim();
                AppState.exitDate = EntryMerger.parseDateTime(inputSheet.getWritableCell(5, AppState.currentRow).getContents());
                AppState.trend = inputSheet.getWritableCell(2, AppState.currentRow).getContents();
                AppState.holdingDays = BackIsoReport.daysBetween(EntryMerger.toGregorian(AppState.entryDate), EntryMerger.toGregorian(AppState.exitDate));
                if (!AppState.periodicMode) {
                    AppState.signalDate = EntryMerger.parseDateTime(inputSheet.getWritableCell(15, AppState.currentRow).getContents());
                    AppState.signalType = (byte) Integer.parseInt(inputSheet.getWritableCell(10, AppState.currentRow).getContents().trim());
                }

                WritableSheet currentSheet = tradesSheet;
                // Periodic mode with reference quotes writes the reference change on Sorties: the
                // first row takes its quote at the entry date, later rows at the exit date.
                if (AppState.periodicMode && AppState.quotes != null) {
                    if (AppState.currentRow == 4) {
                        IhmCotation.selectByDateExact(AppState.entryDate);
                        AppState.previousQuote = AppState.firstQuote = AppState.currentQuote.close;
                        AppState.priorQuote = AppState.firstQuote;
                        AppState.referenceQuote = AppState.currentQuote.close;
                    } else {
                        // After the first row, quotes are read at the exit date, and previousQuote
                        // is the prior row's referenceQuote. A previous or first quote of 0 makes
                        // the changes infinite or NaN.
                        IhmCotation.selectByDateExact(AppState.exitDate);
                        AppState.previousQuote = AppState.referenceQuote;
                        AppState.priorQuote = AppState.referenceQuote;
                        AppState.referenceQuote = AppState.currentQuote.close;
                    }

                    // Change since the previous quote: 100 to 102 gives 0.02; the cumulative
                    // change below is measured from the first quote.
                    AppState.periodChange = (AppState.referenceQuote - AppState.previousQuote) / AppState.previousQuote;
                    if (AppState.periodicMode) {
                        AppState.numberCell = new jxl.write.Number(5, AppState.currentRow, AppState.periodChange);
                        currentSheet.addCell(AppState.numberCell);
                        AppState.cell = currentSheet.getWritableCell(5, AppState.currentRow);
                        if (AppState.periodChange >= 0.0) {
                            AppState.cell.setCellFormat(AppState.positiveFormat);
                        } else {
                            AppState.cell.setCellFormat(AppState.negativeFormat);
                        }
                    }

                    AppState.referenceCumulativeChange = (AppState.referenceQuote - AppState.firstQuote) / AppState.firstQuote;
                    AppState.numberCell = new jxl.write.Number(AppState.referenceColumn + 2, AppState.currentRow, AppState.referenceCumulativeChange);
                    currentSheet.addCell(AppState.numberCell);
                    AppState.cell = currentSheet.getWritableCell(AppState.referenceColumn + 2, AppState.currentRow);
                    if (AppState.referenceCumulativeChange >= 0.0) {
                        AppState.cell.setCellFormat(AppState.positiveFormat);
                    } else {
                        AppState.cell.setCellFormat(AppState.negativeFormat);
                    }

                    AppState.numberCell = new jxl.write.Number(AppState.referenceColumn, AppState.currentRow, AppState.previousQuote);
                    currentSheet.addCell(AppState.numberCell);
                    AppState.cell = currentSheet.getWritableCell(AppState.referenceColumn, AppState.currentRow);
                    AppState.cell.setCellFormat(AppState.previousQuoteFormat);
                    AppState.numberCell = new jxl.write.Number(AppState.referenceColumn + 1, AppState.currentRow, AppState.referenceQuote);
                    currentSheet.addCell(AppState.numberCell);
                    AppState.cell = currentSheet.getWritableCell(AppState.referenceColumn + 1, AppState.currentRow);
                    AppState.cell.setCellFormat(AppState.currentQuoteFormat);
                }

                if (!AppState.periodicMode) {
                    // Prices are stored in hundredths, so 1234 is 12.34; the entry price also
                    // serves as the lot value.
                    AppState.lotValue = AppState.entryPrice = EntryMerger.parseNumber(inputSheet.getWritableCell(4, AppState.currentRow).getContents()) / 100.0;
                    AppState.adjustedEntryPrice = EntryMerger.parseNumber(inputSheet.getWritableCell(16, AppState.currentRow).getContents()) / 100.0;
                    AppState.cell = inputSheet.getWritableCell(4, AppState.currentRow);
                    AppState.exitPrice = EntryMerger.parseNumber(inputSheet.getWritableCell(6, AppState.currentRow).getContents()) / 100.0;
                    AppState.cell = inputSheet.getWritableCell(6, AppState.currentRow);
                    AppState.exitReason = inputSheet.getWritableCell(8, AppState.currentRow).getContents();
                    AppState.commission = 0.0;
                    AppState.maxAdverseMove = EntryMerger.parseNumber(inputSheet.getWritableCell(7, AppState.currentRow).getContents());
                    AppState.strategyName = inputSheet.getWritableCell(11, AppState.currentRow).getContents().trim();
                    AppState.entryScore = EntryMerger.parseNumber(inputSheet.getWritableCell(22, AppState.currentRow).getContents());
                    AppState.exitScore = EntryMerger.parseNumber(inputSheet.getWritableCell(23, AppState.currentRow).getContents());
                    AppState.endFlag = EntryMerger.parseNumber(inputSheet.getWritableCell(24, AppState.currentRow).getContents());
                    // An end flag of 1 marks the row inactive.
                    if (AppState.endFlag == 1.0) {
                        AppState.active = false;
                    }

                    AppState.tradeNote = inputSheet.getWritableCell(25, AppState.currentRow).getContents().trim();
                    // The adverse move is rewritten as a number with the negative format.
                    AppState.numberCell = new jxl.write.Number(7, AppState.currentRow, AppState.maxAdverseMove);
                    inputSheet.addCell(AppState.numberCell);
                    AppState.cell = inputSheet.getWritableCell(7, AppState.currentRow);
                    AppState.cell.setCellFormat(AppState.negativeFormat);
                    AppState.referencePrice = EntryMerger.parseNumber(inputSheet.getWritableCell(12, AppState.currentRow).getContents());
                    AppState.multiplier = EntryMerger.parseNumber(inputSheet.getWritableCell(13, AppState.currentRow).getContents());
                    // Instrument modes other than 0, except mode 1 with a 10-character code,
                    // measure the price move times multiplier over reference price. Otherwise a
                    // long uses the change over entry price, 100 to 110 giving 0.10, scaled again
                    // for mode 1, and a short the change over exit price, 100 to 90 giving 0.111.
                    if (AppState.instrumentMode != 0 && (AppState.instrumentMode != 1 || AppState.securityCode.length() != 10)) {
                        if (AppState.trend.compareTo("Haussière") == 0) {
                            AppState.tradeReturn = (AppState.exitPrice - AppState.entryPrice) * AppState.multiplier / AppState.referencePrice;
                        } else {
                            AppState.tradeReturn = (-AppState.exitPrice + AppState.entryPrice) * AppState.multiplier / AppState.referencePrice;
                        }
                    } else if (AppState.trend.compareTo("Haussière") == 0) {
                        AppState.tradeReturn = (AppState.exitPrice - AppState.entryPrice) / AppState.entryPrice;
                        if (AppState.instrumentMode == 1) {
                            AppState.tradeReturn *= AppState.multiplier / AppState.referencePrice;
                        }
                    } else {
                        AppState.tradeReturn = (-AppState.exitPrice + AppState.entryPrice) / AppState.exitPrice;
                    }

                    // The fee is taken off once as a flat fraction of the return. For example,
                    // 0.10 with a commissionPct of 0.002 becomes 0.098.
                    AppState.tradeReturn -= AppState.commissionPct;
                    // The raw return divides by the entry price for both sides and has no fee, so
                    // a short from 100 to 90 gives 0.10; it feeds the returns statistics.
                    if (AppState.trend.compareTo("Haussière") == 0) {
                        AppState.rawReturn = (AppState.exitPrice - AppState.entryPrice) / AppState.entryPrice;
                    } else {
                        AppState.rawReturn = (-AppState.exitPrice + AppState.entryPrice) / AppState.entryPrice;
                    }

                    // Reference strategy rows are kept out of the returns statistics.
                    if (AppState.referenceStrategy.isEmpty() || !AppState.strategyName.equals(AppState.referenceStrategy)) {
                        this.recordTrade(AppState.rawReturn, AppState.holdingDays);
                        ++AppState.nonReferenceTradeCount;
                    }

                    if (!AppState.referenceStrategy.isEmpty()) {
                        if (AppState.strategyName.equals(AppState.referenceStrategy)) {
                            // A reference row sets the range: from entry to exit for a long,
                            // reversed for a short.
                            if (AppState.trend.equals("Haussière")) {
                                AppState.referenceStart = AppState.entryDate;
                                AppState.referenceEnd = AppState.exitDate;
                            } else {
                                AppState.referenceEnd = AppState.entryDate;
                                AppState.referenceStart = AppState.exitDate;
                            }
                        }

                        AppState.referencePosition = compareDatePosition(AppState.entryDate, AppState.referenceStart, AppState.referenceEnd);
                        AppState.lastExitReason = AppState.exitReason;
                        // An entry outside the reference range aborts with code 18.
                        if (AppState.referencePosition == -2) {
                            BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Stratégie de référence invalide", "Analyse des trades", 0);
                            AppState.abortProcessing(18, "Erreur backCapital", true);
                            return;
                        }

                        // Trades on the reference code that close on or before this entry date are moved to this row's exit date
                        for (AppState.tradeIndex = 0; AppState.tradeIndex < trades.size(); ++AppState.tradeIndex) {
                            currentTrade = (TradeRecord) trades.get(AppState.tradeIndex);
                            if (!currentTrade.exitDate.before(AppState.entryDate) && BacktestParamFile.formatDate(currentTrade.exitDate).compareTo(BacktestParamFile.formatDate(AppState.entryDate)) != 0) {
                                break;
                            }

                            if (currentTrade.code.equals(AppState.referenceCode)) {
                                currentTrade.exitDate = AppState.exitDate;
                                trades.set(AppState.tradeIndex, currentTrade);
                            }
                        }

                        // Reference rows are dropped unless they are the tracker and capital is
                        // above the drawdown line. Example: a limit of 0.2 on 100000 drops the
                        // tracker once capital is 80000 or less. The row is removed and the loop
                        // steps back to read the next one.
                        if (AppState.strategyName.equals(AppState.referenceStrategy) && (!AppState.securityName.equals("TRACKER " + AppState.trackerName) || AppState.currentCapital <= availableFunds * (1.0 - AppState.drawdownLimit))) {
                            inputSheet.removeRow(AppState.currentRow);
                            --AppState.tradeRowCount;
                            --AppState.currentRow;
                            ++AppState.removedRowCount;
                            continue;
                        }
                    }
                } else {
                    // Periodic rows read the period's figures: entries 22, wins 27, losses 28,
                    // even 29, capital 26, number 11, return 9, duration 14, gain 25, dividends
                    // 30, fees 23 and taxes 24.
                    AppState.periodEntries = EntryMerger.parseNumber(inputSheet.getWritableCell(22, AppState.currentRow).getContents());
                    AppState.periodWinCount = EntryMerger.parseNumber(inputSheet.getWritableCell(27, AppState.currentRow).getContents());
                    AppState.periodLossCount = EntryMerger.parseNumber(inputSheet.getWritableCell(28, AppState.currentRow).getContents());
                    AppState.periodEvenCount = EntryMerger.parseNumber(inputSheet.getWritableCell(29, AppState.currentRow).getContents());
                    AppState.periodStartCapital = AppState.periodCapital = EntryMerger.parseNumber(inputSheet.getWritableCell(26, AppState.currentRow).getContents());
                    AppState.periodNumber = Integer.parseInt(inputSheet.getWritableCell(11, AppState.currentRow).getContents().trim());
                    AppState.periodReturnValue = EntryMerger.parseNumber(inputSheet.getWritableCell(9, AppState.currentRow).getContents());
                    AppState.periodDuration = EntryMerger.parseNumber(inputSheet.getWritableCell(14, AppState.currentRow).getContents());
                    AppState.periodGain = EntryMerger.parseNumber(inputSheet.getWritableCell(25, AppState.currentRow).getContents());
                    AppState.periodDividends = EntryMerger.parseNumber(inputSheet.getWritableCell(30, AppState.currentRow).getContents());
                    AppState.periodFees = EntryMerger.parseNumber(inputSheet.getWritableCell(23, AppState.currentRow).getContents());
                    AppState.periodTaxes = EntryMerger.parseNumber(inputSheet.getWritableCell(24, AppState.currentRow).getContents());
                    // The period return is gain less fees and taxes over capital: 500, 20 and 30
                    // on 10000 give 0.045; a capital of 0 gives 0.
                    if (AppState.periodCapital != 0.0) {
                        AppState.tradeReturn = (AppState.periodGain - AppState.periodFees - AppState.periodTaxes) / AppState.periodCapital;
                    } else {
                        AppState.tradeReturn = 0.0;
                    }
                    // The line is one unit of the portfolio, bought at its capital and sold at that day's close.
                    AppState.entryPrice = AppState.periodCapital;
                    AppState.exitPrice = AppState.periodCapital * (1.0 + AppState.tradeReturn);

                    if (AppState.periodNumber > AppState.maxPeriodNumber) {
                        AppState.maxPeriodNumber = AppState.periodNumber;
                    }

                    // firstPeriodNumber takes the previous period number on the first pass where
                    // it is still 0.
                    if (AppState.firstPeriodNumber == 0) {
                        AppState.firstPeriodNumber = AppState.lastPeriodNumber;
                    }

                    AppState.lastPeriodNumber = AppState.periodNumber;
                }

                // An abort set while reading the row, such as the missing reference file, ends the
                // run here.
                if (AppState.hasStatusKo()) {
                    return;
                }

                // The row's return goes in column 9 of Entrées, colored by sign.
                AppState.numberCell = new jxl.write.Number(9, AppState.currentRow, AppState.tradeReturn);
                inputSheet.addCell(AppState.numberCell);
                AppState.cell = inputSheet.getWritableCell(9, AppState.currentRow);
                if (AppState.tradeReturn >= 0.0) {
                    AppState.cell.setCellFormat(AppState.positiveFormat);
                } else {
                    AppState.cell.setCellFormat(AppState.negativeFormat);
                }

                if (AppState.backtestMode || AppState.periodicMode) {
                    ProgressMonitor.setProgress(AppState.progressStep, AppState.progressTotal);
                }

                // Without grouping, the open trades are copied once, when the first entry on
                // snapshotDate is read; recordTrade checks entries against this copy.
                if (detailedTrades == null && AppState.groupingMode == 0 && BacktestParamFile.formatDate(AppState.entryDate).equals(AppState.snapshotDate)) {
                    detailedTrades = new ArrayList(trades);
                }

                // Close the open trades whose exit date is on or before the current entry date
                for (AppState.tradeIndex = 0; AppState.tradeIndex < trades.size(); ++AppState.tradeIndex) {
                    currentTrade = (TradeRecord) trades.get(AppState.tradeIndex);
                    AppState.currentDayKey = BacktestParamFile.toDayKey(currentTrade.exitDate);
                    // A trade is due when its exit day is on or before the entry day, compared by
                    // day text. With exits on days 12 and 14 and an entry on day 12, only the
                    // first is sold.
                    if (!currentTrade.exitDate.before(AppState.entryDate) && BacktestParamFile.formatDate(currentTrade.exitDate).compareTo(BacktestParamFile.formatDate(AppState.entryDate)) != 0) {
                        break;
                    }

                    this.writeTradeRow(currentTrade, trades, results, statsRows, tradesSheet, inputSheet, reportSheet, universe);
                    if (AppState.hasStatusKo()) {
                        return;
                    }
                }

                // Reference strategy entries are booked only while capital stays above the
                // drawdown line, and a TRACKER row follows them if it still does. Otherwise the
                // row is removed and the whole run returns, with no statistics or report.
                if (!AppState.referenceStrategy.isEmpty() && AppState.strategyName.equals(AppState.referenceStrategy)) {
                    if (AppState.currentCapital > (AppState.initialCapital + AppState.capitalVariation) * (1.0 - AppState.drawdownLimit)) {
                        this.recordTrade(trades, reportSheet, inputSheet, tradesSheet, universe, results, detailedTrades);
                        if (AppState.currentCapital > (AppState.initialCapital + AppState.capitalVariation) * (1.0 - AppState.drawdownLimit)) {
                            this.insertTrackerRow(inputSheet, "Haussière");
                        }
                    } else {
                        inputSheet.removeRow(AppState.currentRow);
                        --AppState.tradeRowCount;
                        --AppState.currentRow;
                        --AppState.processedTradeCount;
                        return;
                    }
                } else {
                    AppState.entryDayKey = BacktestParamFile.toDayKey(AppState.entryDate);
                    this.recordTrade(trades, reportSheet, inputSheet, tradesSheet, universe, results, detailedTrades);
                }

                // In periodic mode each line is sold at once, so exactly one open trade is
                // expected; otherwise a warning is logged.
                if (AppState.periodicMode) {
                    if (trades.size() == 1) {
                        currentTrade = (TradeRecord) trades.get(0);
                        AppState.currentDayKey = BacktestParamFile.toDayKey(currentTrade.exitDate);
                        this.writeTradeRow(currentTrade, trades, results, statsRows, tradesSheet, inputSheet, reportSheet, universe);
                        if (AppState.hasStatusKo()) {
                            return;
                        }
                    } else {
                        AppState.label = new Label(0, AppState.countFn++, "Warning.BackTest.supprCapital");
                        AppState.outputSheet.addCell(AppState.label);
                        AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
                        AppState.cell.setCellFormat(AppState.warningFormat);
                    }
                } else {
                    updateCapital();
                    // Before the last row, a TRACKER row is inserted when the next row starts a
                    // new day and referencePosition is not 0.
                    if (AppState.currentRow < AppState.tradeRowCount + 3) {
                        if (!AppState.entryDate.equals(EntryMerger.parseDateTime(inputSheet.getWritableCell(3, AppState.currentRow + 1).getContents())) && AppState.referencePosition != 0) {
                            this.insertTrackerRow(inputSheet, "Haussière");
                        }
                    }
                }
            }

            // After the loop, a period with trades and no open trade left is added.
            if (trades.isEmpty() && AppState.periodTradeCount > 0) {
                ++AppState.periodCount;
                AppState.periodStartText = " " + BacktestParamFile.formatDate(AppState.lowerBoundDate);
                AppState.periodEndText = " " + BacktestParamFile.formatDate(AppState.upperBoundDate);
                if (AppState.periodicMode && AppState.referenceCode.compareTo("") != 0) {
                    AppState.referenceChange = (AppState.referenceEndQuote - AppState.referenceStartQuote) / AppState.referenceStartQuote;
                }

                SheetFormatter.addPeriod(AppState.periodSummary);
            }

            // The trades still open are sold in list order, whatever their exit date;
            // writeTradeRow steps tradeIndex back after each removal, so the loop reaches them
            // all.
            for (AppState.tradeIndex = 0; AppState.tradeIndex < trades.size(); ++AppState.tradeIndex) {
                currentTrade = (TradeRecord) trades.get(AppState.tradeIndex);
                AppState.currentDayKey = BacktestParamFile.toDayKey(((TradeRecord) trades.get(AppState.tradeIndex)).exitDate);
                this.writeTradeRow(currentTrade, trades, results, statsRows, tradesSheet, inputSheet, reportSheet, universe);
                if (AppState.hasStatusKo()) {
                    return;
                }

                if (trades.isEmpty() && AppState.periodTradeCount > 0) {
                    ++AppState.periodCount;
                    AppState.periodStartText = " " + BacktestParamFile.formatDate(AppState.lowerBoundDate);
                    AppState.periodEndText = " " + BacktestParamFile.formatDate(AppState.upperBoundDate);
                    if (AppState.periodicMode && AppState.referenceCode.compareTo("") != 0) {
                        AppState.referenceChange = (AppState.referenceEndQuote - AppState.referenceStartQuote) / AppState.referenceStartQuote;
                    }

                    SheetFormatter.addPeriod(AppState.periodSummary);
                }
            }

            // Too many rows abort with code 19 here, after the simulation has run.
            if (AppState.tradeRowCount > 32300) {
                BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Dépassement du nombre maximal autorisé de trades (32000) : " + AppState.tradeRowCount + "trades\nRéduire le nombre de signaux d'entrée au moyen des paramètres MinEntrée/MaxEntrée.", "Analyse des trades", 0);
                AppState.abortProcessing(19, "Erreur backCapital", true);
                return;
            }

            // Fill the trailing empty cells of the last rows with a dash
            AppState.rowIndex = AppState.tradeRowCount + 4 - 1;

            // Works up from the last row while column 29 of Sorties is empty, putting a dash in
            // each; it stops after the first filled cell or below row 4, and always checks at
            // least one row. The same then runs for column 30 and for column 21 of Entrées.
            do {
                AppState.cell = tradesSheet.getWritableCell(29, AppState.rowIndex);
                AppState.cellText = AppState.cell.getContents().trim();
                if (AppState.cellText.compareTo("") == 0) {
                    AppState.label = new Label(29, AppState.rowIndex, "-");
                    tradesSheet.addCell(AppState.label);
                    AppState.cell = tradesSheet.getWritableCell(29, AppState.rowIndex);
                    AppState.cell.setCellFormat(AppState.placeholderFormat);
                }

                --AppState.rowIndex;
            } while (AppState.cellText.compareTo("") == 0 && AppState.rowIndex >= 4);

            AppState.rowIndex = AppState.tradeRowCount + 4 - 1;

            do {
                AppState.cell = tradesSheet.getWritableCell(30, AppState.rowIndex);
                AppState.cellText = AppState.cell.getContents().trim();
                if (AppState.cellText.compareTo("") == 0) {
                    AppState.label = new Label(30, AppState.rowIndex, "-");
                    tradesSheet.addCell(AppState.label);
                    AppState.cell = tradesSheet.getWritableCell(30, AppState.rowIndex);
                    AppState.cell.setCellFormat(AppState.placeholderFormat);
                }

                --AppState.rowIndex;
            } while (AppState.cellText.compareTo("") == 0 && AppState.rowIndex >= 4);

            AppState.rowIndex = AppState.tradeRowCount + 4 - 1;

            do {
                AppState.cell = inputSheet.getWritableCell(21, AppState.rowIndex);
                AppState.cellText = AppState.cell.getContents().trim();
                if (AppState.cellText.compareTo("") == 0) {
                    AppState.label = new Label(21, AppState.rowIndex, "-");
                    inputSheet.addCell(AppState.label);
                    AppState.cell = inputSheet.getWritableCell(21, AppState.rowIndex);
                    AppState.cell.setCellFormat(AppState.placeholderFormat);
                }

                --AppState.rowIndex;
            } while (AppState.cellText.compareTo("") == 0 && AppState.rowIndex >= 4);

            AppState.finishPeriod();
            // The last quote read is kept before the reference map is dropped.
            if (AppState.quotes != null) {
                AppState.finalQuote = AppState.currentQuote;
                AppState.quotes = null;
            }

            // The first and last trade dates and the final capital are set only when rows remain.
            if (AppState.tradeRowCount > 0) {
                AppState.firstTradeText = " " + BacktestParamFile.formatDate(AppState.firstTradeDate);
                AppState.lastTradeText = " " + BacktestParamFile.formatDate(AppState.lastTradeDate);
                AppState.finalCapital = AppState.currentCapital;
            }

            if (AppState.backtestMode) {
                AppState.totalTradeCount = AppState.totalTradeCount + AppState.processedTradeCount - AppState.removedRowCount;
                AppState.returnCount = AppState.returnCount + AppState.processedTradeCount - AppState.removedRowCount;
                // No sale in backtest mode aborts with code 20, so the statistics below always
                // have at least one result.
                if (results.isEmpty()) {
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Aucun trade possible avec les paramètres choisis.\nVeuillez vérifier les paramètres du backtest.\n", "Ecriture du fichier d'analyse", 0);
                    AppState.abortProcessing(20, "Erreur backCapital", true);
                    return;
                }

                BackCall.progressMonitor.setStepText("IsoBacktest annuel");
                // Returns were summed by recordTrade(double, int); here they become means over
                // their own counts.
                AppState.meanReturn /= (double) AppState.returnCount;
                if (AppState.positiveReturnCount > 0) {
                    AppState.meanPositiveReturn /= (double) AppState.positiveReturnCount;
                }

                if (AppState.negativeReturnCount > 0) {
                    AppState.meanNegativeReturn /= (double) AppState.negativeReturnCount;
                }

                if (AppState.returnCount > 0) {
                    // Min and max start from the first return before the scan.
                    AppState.maxReturn = (Double) AppState.periodReturns.get(0);
                    AppState.minReturn = (Double) AppState.periodReturns.get(0);
                }

                // Squared deviations from the means, each sign using its own mean. Example:
                // returns 0.1 and -0.1 have mean 0, variance 0.01 and deviation 0.1.
                for (AppState.rowIndex = 0; AppState.rowIndex < AppState.returnCount; ++AppState.rowIndex) {
                    AppState.returnStdDev += Math.pow((Double) AppState.periodReturns.get(AppState.rowIndex) - AppState.meanReturn, 2.0);
                    if ((Double) AppState.periodReturns.get(AppState.rowIndex) >= 0.0) {
                        AppState.positiveReturnStdDev += Math.pow((Double) AppState.periodReturns.get(AppState.rowIndex) - AppState.meanPositiveReturn, 2.0);
                    } else {
                        AppState.negativeReturnStdDev += Math.pow((Double) AppState.periodReturns.get(AppState.rowIndex) - AppState.meanNegativeReturn, 2.0);
                    }

                    if ((Double) AppState.periodReturns.get(AppState.rowIndex) > AppState.maxReturn) {
                        AppState.maxReturn = (Double) AppState.periodReturns.get(AppState.rowIndex);
                    }

                    if ((Double) AppState.periodReturns.get(AppState.rowIndex) < AppState.minReturn) {
                        AppState.minReturn = (Double) AppState.periodReturns.get(AppState.rowIndex);
                    }
                }

                AppState.meanReturnDuration /= (double) AppState.returnCount;
                if (AppState.positiveReturnCount > 0) {
                    AppState.meanPositiveReturnDuration /= (double) AppState.positiveReturnCount;
                }

                if (AppState.negativeReturnCount > 0) {
                    AppState.meanNegativeReturnDuration /= (double) AppState.negativeReturnCount;
                }

                // Each mean is annualized over its own mean duration (the whole mean into amountCf,
                // which %RdtCours shows in brackets). The positive and negative figures stay at 0
                // when their duration is 0.
                AppState.amountCf = BacktestExporter.annualize(AppState.meanReturn, AppState.meanReturnDuration);
                if (AppState.meanPositiveReturnDuration > 0.0) {
                    AppState.annualizedPositiveReturn = BacktestExporter.annualize(AppState.meanPositiveReturn, AppState.meanPositiveReturnDuration);
                }

                if (AppState.meanNegativeReturnDuration > 0.0) {
                    AppState.annualizedNegativeReturn = BacktestExporter.annualize(AppState.meanNegativeReturn, AppState.meanNegativeReturnDuration);
                }

                // Deviations are divided by the count, not the count less one, before the square
                // root.
                AppState.returnStdDev /= (double) AppState.returnCount;
                if (AppState.positiveReturnCount > 0) {
                    AppState.positiveReturnStdDev /= (double) AppState.positiveReturnCount;
                }

                if (AppState.negativeReturnCount > 0) {
                    AppState.negativeReturnStdDev /= (double) AppState.negativeReturnCount;
                }

                AppState.returnStdDev = Math.sqrt(AppState.returnStdDev);
                AppState.positiveReturnStdDev = Math.sqrt(AppState.positiveReturnStdDev);
                AppState.negativeReturnStdDev = Math.sqrt(AppState.negativeReturnStdDev);

                // results cannot be empty here, because the backtest branch returns at line 627
                // when it is. The win and loss sums still divide only when their counts are above
                // 0.
                // The sold trades' performances, summed as recordTrade sums the returns.
                for (Object result : results) {
                    double performance = ((TradeResult) result).record.performance;
                    AppState.meanTradePerformance += performance;
                    if (performance >= 0.0) {
                        AppState.meanWinPerformance += performance;
                    } else {
                        AppState.meanLossPerformance += performance;
                    }
                }
                AppState.meanTradePerformance /= (double) results.size();
                if (AppState.gainCount > 0) {
                    AppState.meanWinPerformance /= (double) AppState.gainCount;
                }

                if (AppState.lossCount > 0) {
                    AppState.meanLossPerformance /= (double) AppState.lossCount;
                }

                // Trade min and max also start from the first result.
                if (results.size() > 0) {
                    AppState.maxTradePerformance = ((TradeResult) results.get(0)).record.performance;
                    AppState.minTradePerformance = ((TradeResult) results.get(0)).record.performance;
                }

                for (AppState.rowIndex = 0; AppState.rowIndex < results.size(); ++AppState.rowIndex) {
                    AppState.tradePerformanceStdDev += Math.pow(((TradeResult) results.get(AppState.rowIndex)).record.performance - AppState.meanTradePerformance, 2.0);
                    AppState.meanTradeDuration += (double) ((TradeResult) results.get(AppState.rowIndex)).record.duration;
                    // A performance of 0 goes to the win bucket, as gainCount counts it (performance >= 0).
                    // The win and loss means divide by gainCount and lossCount.
                    if (((TradeResult) results.get(AppState.rowIndex)).record.performance >= 0.0) {
                        AppState.winPerformanceStdDev += Math.pow(((TradeResult) results.get(AppState.rowIndex)).record.performance - AppState.meanWinPerformance, 2.0);
                        AppState.meanWinDuration += (double) ((TradeResult) results.get(AppState.rowIndex)).record.duration;
                    } else {
                        AppState.lossPerformanceStdDev += Math.pow(((TradeResult) results.get(AppState.rowIndex)).record.performance - AppState.meanLossPerformance, 2.0);
                        AppState.meanLossDuration += (double) ((TradeResult) results.get(AppState.rowIndex)).record.duration;
                    }

                    if (((TradeResult) results.get(AppState.rowIndex)).record.performance > AppState.maxTradePerformance) {
                        AppState.maxTradePerformance = ((TradeResult) results.get(AppState.rowIndex)).record.performance;
                    }

                    if (((TradeResult) results.get(AppState.rowIndex)).record.performance < AppState.minTradePerformance) {
                        AppState.minTradePerformance = ((TradeResult) results.get(AppState.rowIndex)).record.performance;
                    }
                }

                // Mean durations in days, overall and per side.
                AppState.meanTradeDuration /= (double) results.size();
                if (AppState.gainCount > 0) {
                    AppState.meanWinDuration /= (double) AppState.gainCount;
                }

                if (AppState.lossCount > 0) {
                    AppState.meanLossDuration /= (double) AppState.lossCount;
                }

                // Each mean performance is annualized over its own mean duration; the side figures
                // stay 0 when their duration is 0.
                AppState.annualizedTradePerformance = BacktestExporter.annualize(AppState.meanTradePerformance, AppState.meanTradeDuration);
                if (AppState.meanWinDuration > 0.0) {
                    AppState.annualizedWinPerformance = BacktestExporter.annualize(AppState.meanWinPerformance, AppState.meanWinDuration);
                }

                if (AppState.meanLossDuration > 0.0) {
                    AppState.annualizedLossPerformance = BacktestExporter.annualize(AppState.meanLossPerformance, AppState.meanLossDuration);
                }

                // Performance deviations are divided by their counts and square-rooted like the
                // return deviations.
                AppState.tradePerformanceStdDev /= (double) results.size();
                if (AppState.gainCount > 0) {
                    AppState.winPerformanceStdDev /= (double) AppState.gainCount;
                }

                if (AppState.lossCount > 0) {
                    AppState.lossPerformanceStdDev /= (double) AppState.lossCount;
                }

                AppState.tradePerformanceStdDev = Math.sqrt(AppState.tradePerformanceStdDev);
                AppState.winPerformanceStdDev = Math.sqrt(AppState.winPerformanceStdDev);
                AppState.lossPerformanceStdDev = Math.sqrt(AppState.lossPerformanceStdDev);
            }

            // BackIsoReport reads Entrées, Sorties, the sale results and the period summaries, and
            // fills isoResult for the statistics.
            IsoResult isoResult = new IsoResult();
            BackIsoReport writer = new BackIsoReport();
            writer.buildOutputReport(isoResult, inputSheet, tradesSheet, results, statsRows,
                    AppState.strategyLabel, AppState.startLabel, AppState.lastTradeText, AppState.startCapital,
                    AppState.finalCapital, AppState.reportOption, AppState.tradeRowCount, universe);
            if (AppState.hasStatusKo()) {
                return;
            }

            if (AppState.backtestMode || AppState.periodicMode) {
                ProgressMonitor.setProgress(1, 1);
            }

            // The period summaries and the report result become the summary figures.
            computeStatistics(statsRows, isoResult);
            if (AppState.backtestMode) {
                BackCall.getResultGrid();
                // A failed credit check aborts with code 21.
                if (!JIhmResulGrid.checkCredits()) {
                    AppState.abortProcessing(21, "Erreur backCapital", false);
                    return;
                }
            }

            if (AppState.backtestMode) {
                // The closing log lines report the final capital, the rows removed as duplicates
                // or out of portfolio, and the profit.
                AppState.label = new Label(0, AppState.countFn++, "Fin des transactions : capital final = " + EntryMerger.formatAmount(AppState.finalCapital));
                AppState.outputSheet.addCell(AppState.label);
                if (AppState.capitalVariation >= 0.0) {
                    AppState.resultWord = "gain";
                } else {
                    AppState.resultWord = "perte";
                }

                AppState.label = new Label(1, AppState.countFn++, " ");
                AppState.outputSheet.addCell(AppState.label);
                AppState.label = new Label(1, AppState.countFn++, "Bilan des transactions du backtesting");
                AppState.outputSheet.addCell(AppState.label);
                AppState.cell = AppState.outputSheet.getWritableCell(1, AppState.countFn - 1);
                AppState.cell.setCellFormat(AppState.titleFormat);
                AppState.label = new Label(1, AppState.countFn++, " ");
                AppState.outputSheet.addCell(AppState.label);
                // An s is added to ligne when more than one row was removed.
                String iluPlural = AppState.duplicateCount > 1 ? "s" : "";
                BackCall.progressMonitor.setStepText("Titres en doublons : suppression de " + AppState.duplicateCount + " ligne" + iluPlural + " sur " + AppState.totalTradeCount);
                AppState.label = new Label(0, AppState.countFn++, "Titres en doublons : suppression de " + AppState.duplicateCount + " ligne" + iluPlural + " sur " + AppState.totalTradeCount);
                AppState.outputSheet.addCell(AppState.label);
                String portPlural = AppState.outOfPortfolioCount > 1 ? "s" : "";
                BackCall.progressMonitor.setStepText("Titres hors portefeuille : suppression de " + AppState.outOfPortfolioCount + " ligne" + portPlural + " sur " + AppState.totalTradeCount);
                AppState.label = new Label(0, AppState.countFn++, "Titres hors portefeuille : suppression de " + AppState.outOfPortfolioCount + " ligne" + portPlural + " sur " + AppState.totalTradeCount);
                AppState.outputSheet.addCell(AppState.label);
                AppState.label = new Label(0, AppState.countFn++, "Profit = " + EntryMerger.formatAmount(AppState.profitRatio * 100.0) + "% du capital (" + AppState.resultWord + "). Le capital est passé de " + EntryMerger.formatAmount(AppState.startCapital) + " à " + EntryMerger.formatAmount(AppState.finalCapital) + " soit une variation de " + EntryMerger.formatAmount(AppState.capitalVariation) + " en " + AppState.tradeRowCount + " transactions");
                AppState.outputSheet.addCell(AppState.label);
                // Daily sheets are built only when both the count and the path are set. A null
                // result or an IOException stops the run with code 83.
                if (AppState.dailyBacktestCount > 0) {
                    if (AppState.dailyBacktestPath.compareTo("") != 0) {
                        try {
                            AppState.label = new Label(1, AppState.countFn++, "Backtest quotidien");
                            AppState.outputSheet.addCell(AppState.label);
                            AppState.dailyBacktestResult = BacktestExporter.buildBacktestSheets(results, AppState.outputWorkbook);
                            if (AppState.dailyBacktestResult == null) {
                                AppState.abortProcessing(83, "Erreur backCapital", true);
                                return;
                            }

                            BackCall.progressMonitor.setStepText("Backtest quotidien : ");
                            AppState.label = new Label(1, AppState.countFn++, "IsoBacktest des titres");
                            AppState.outputSheet.addCell(AppState.label);
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                            AppState.abortProcessing(83, "Erreur backCapital", true);
                            return;
                        }
                    }
                } else {
                    // Without a daily backtest, the sheet at index 5 is removed from the workbook.
                    AppState.outputWorkbook.removeSheet(5);
                }

                BackCall.lastMessage = formatElapsed();
                AppState.label = new Label(0, AppState.countFn++, " ");
                AppState.outputSheet.addCell(AppState.label);
                AppState.label = new Label(0, AppState.countFn++, "Fin de traitement Ok en " + BackCall.lastMessage);
                AppState.outputSheet.addCell(AppState.label);
                AppState.label = new Label(0, AppState.countFn++, "Mémoire occuppée au max à " + ProgressMonitor.maxMemoryPercent + "%");
                AppState.outputSheet.addCell(AppState.label);
                AppState.label = new Label(0, AppState.countFn++, "Mémoire occuppée en moyenne à " + ProgressMonitor.averageMemoryPercent + "%");
                AppState.outputSheet.addCell(AppState.label);
                AppState.label = new Label(0, AppState.countFn++, " ");
                AppState.outputSheet.addCell(AppState.label);
            } else if (AppState.periodicMode) {
                // Each removal shifts later columns left, so repeated calls on one index remove a
                // run of adjacent columns: the three calls on 5 remove what were columns 6, 7 and
                // 8, and the thirteen calls on 22 remove thirteen columns from there.
                inputSheet.removeColumn(4);
                inputSheet.removeColumn(5);
                inputSheet.removeColumn(5);
                inputSheet.removeColumn(5);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(22);
                inputSheet.removeColumn(6);
                tradesSheet.removeColumn(3);
                tradesSheet.removeColumn(12);
                // Without a reference code one more column is removed from Sorties.
                if (AppState.referenceCode.compareTo("") == 0) {
                    tradesSheet.removeColumn(4);
                }

                int columnNumber = 5;
                CellView view = inputSheet.getColumnView(columnNumber);
                // Column 5 of Entrées is widened by 30 %: a width of 1000 becomes 1300.
                int loggedInUserNumber = (int) Math.round(view.getSize() * 1.3);
                view.setSize(loggedInUserNumber);
                inputSheet.setColumnView(columnNumber, view);
            }

            if (AppState.hasStatusKo()) {
                return;
            }

            // statisticsRowCount must be set before SheetWriter.writeSummary.
            AppState.statisticsRowCount = statsRows.size();
            // The summary's date rows: first and last exit (SortieDeb, SortieFin), the first trade's entry
            // (DateEntrée) and the last trade's exit (DateSortie); results holds the sales in their order.
            AppState.labelAP = BacktestParamFile.formatDate(((TradeResult) results.get(0)).record.exitDate);
            AppState.labelAQ = BacktestParamFile.formatDate(AppState.firstTradeDate);
            AppState.labelX = AppState.labelAR = BacktestParamFile.formatDate(((TradeResult) results.get(results.size() - 1)).record.exitDate);
            // SheetWriter writes the summary figures, then one row is added per period.
            SheetWriter.writeSummary(summarySheet);
            writeSummary(summarySheet, statsRows);
            // Periodic runs finish their periods and stop; lastTradeRowCount is kept only for
            // backtest runs.
            if (AppState.periodicMode) {
                SheetFormatter.finishPeriods();
                return;
            }

            AppState.lastTradeRowCount = AppState.tradeRowCount;
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            AppState.abortProcessing(22, exception.getMessage(), false);
        }
    }

    /**
     * Removes from the sheet, starting at row 4, later rows that repeat a row's code and column 2
     * value with a different entry date. For each row the scan goes down through later rows until
     * one enters after this row's exit day, or on that day when latency is on or the same-day
     * count has reached its limit. Removals count as duplicates with latency 0, otherwise as
     * latency removals.
     */
    private static void removeDuplicateTrades(WritableSheet sheet) throws WriteException {
		Date d = null;
		String jno;
		String jtitle;
		String jreflocal;
		Date jdate;
		Date jdate2;
		
		String ino;
		String inoiso;
		Date idate;
		Date idate2;
		int l = AppState.tradeTotal;
		
		BackCall.progressMonitor.beginStep("Suppression doublons ");
		BackCall.progressMonitor.setStepText("Suppression doublons...");
		ProgressMonitor.setProgress(0, 1);
		
		// tradeCount falls with each removal, so both loop bounds shrink as rows go.
		for (AppState.row = 4; AppState.row < (4 + AppState.tradeCount); AppState.row++) {
			
			AppState.currentCell = sheet.getWritableCell(0, AppState.row);
			jno = AppState.currentCell.getContents().trim();
	
			AppState.currentCell = sheet.getWritableCell(1, AppState.row);
			jtitle = AppState.currentCell.getContents().trim();
			
			AppState.currentCell = sheet.getWritableCell(2, AppState.row);
			jreflocal = AppState.currentCell.getContents().trim();
			
			AppState.currentCell = sheet.getWritableCell(3, AppState.row);
			jdate = EntryMerger.parseDateTime(AppState.currentCell.getContents().trim());
			
			AppState.currentCell = sheet.getWritableCell(5, AppState.row);
			jdate2 = EntryMerger.parseDateTime(AppState.currentCell.getContents().trim());
			
			AppState.compareRow = AppState.row + 1;
			
			// Remonter le temps 
			if (AppState.latency > 0) {
				if (jdate.after(d) || BacktestParamFile.formatDate(jdate).compareTo(BacktestParamFile.formatDate(d)) == 0) break;
			}
	
			while (AppState.compareRow < (4 + AppState.tradeCount)) {
	
				AppState.currentCell = sheet.getWritableCell(0, AppState.compareRow);
				ino = AppState.currentCell.getContents().trim();
	
				AppState.currentCell = sheet.getWritableCell(2, AppState.compareRow);
				inoiso = AppState.currentCell.getContents().trim();
	
				AppState.currentCell = sheet.getWritableCell(3, AppState.compareRow);
				idate = EntryMerger.parseDateTime(AppState.currentCell.getContents().trim());
	
				AppState.currentCell = sheet.getWritableCell(5, AppState.compareRow);
				idate2 = EntryMerger.parseDateTime(AppState.currentCell.getContents().trim());
	
				// A missing exit or entry date ends the whole method.
				if (jdate2 == null || idate == null) return;
			
				// supprimer trades en ordre chronologique et remonter le temps
				if (jdate2.before(idate) || BacktestParamFile.formatDate(jdate2).compareTo(BacktestParamFile.formatDate(idate)) == 0 && (AppState.latency != 0 || AppState.sameDayCount >= AppState.sameDayLimit)) break;
						
					// Supprimer doublons : même titre, même référence locale et dates d'entrée différentes
					if (ino.compareTo(jno) == 0 && inoiso.compareTo(jreflocal) == 0
							&& !jdate.equals(idate)) {
	
						if (AppState.latency == 0) {
	
							if (AppState.writeLog) {
								// Ecriture Log
								AppState.logLabel = new Label(0, 
										AppState.countFn++, 
										"Suppression pour cause de doublon du trade concernant le titre "+jtitle+" ("+jno+
										" : entré le "+BacktestParamFile.formatDate(idate)+
										" et sorti le "+BacktestParamFile.formatDate(idate2)+")"
										);
								AppState.outputSheet.addCell(AppState.logLabel); // ecriture
							}
							BackCall.progressMonitor.setStepText("Suppression pour cause de doublon du trade concernant le titre "+jtitle+" ("+jno+
										" : entré le "+BacktestParamFile.formatDate(idate)+
										" et sorti le "+BacktestParamFile.formatDate(idate2)+")"
									);
							
							AppState.removedCount++;
							AppState.duplicateCount++;
	
						} else {
							// Latency
							if (AppState.writeLog) {
								// Ecriture Log
								AppState.logLabel = new Label(0, 
										AppState.countFn++, 
										"Suppression pour cause de latence du trade concernant le titre "+jtitle+" ("+jno+
										" : entré le "+BacktestParamFile.formatDate(idate)+
										" et sorti le "+BacktestParamFile.formatDate(idate2)+")"
										);
								AppState.outputSheet.addCell(AppState.logLabel); // ecriture
							}
							BackCall.progressMonitor.setStepText("Suppression pour cause de latence du trade concernant le titre "+jtitle+" ("+jno+
									" : entré le "+BacktestParamFile.formatDate(idate)+
									" et sorti le "+BacktestParamFile.formatDate(idate2)+")"
								);
							AppState.latencyCount++;
						}
						// After a removal compareRow is stepped back, so the increment below lands
						// on the row that moved up into its place.
						sheet.removeRow(AppState.compareRow);
						AppState.tradeCount--; // Attention a compter après affichage !
	
						// next and save at the same place (offseting)
						// *** trouver autre chose de plus propre que ca
						// pour la suppression de ligne différée !!!!!!!!!!
	
						AppState.compareRow--;
					}
				
				AppState.compareRow++;
			}
			// Progress is reported once per outer row.
			ProgressMonitor.setProgress(AppState.row-4, AppState.tradeCount);
			
		}
		
		l = AppState.tradeTotal;
		
	}
	
	/**
	 * Turns the sale totals, the period summaries and BackIsoReport's result into the figures the
	 * summary writes; ratios are NaN when their divisor is not positive. resultsList must hold at
	 * least one summary, since its first one sets firstPeriod and the starting capital.
	 */
	private static void computeStatistics(ArrayList<PeriodSummary> resultsList, IsoResult mainResult)
    {
	    double d1 = 0.0D;
	    // The sales counted their gains and losses as gainCount, gainTotal and lossTotal.
	    AppState.winCount = AppState.gainCount;
	    AppState.totalGains = AppState.gainTotal;
	    AppState.totalLosses = AppState.lossTotal;
	    AppState.firstPeriod = ((PeriodSummary)resultsList.get(0)).period;
	    // CapitalDeb: the estimated capital before the first exit, that of the first period's opening.
	    AppState.amountFh = ((PeriodSummary)resultsList.get(0)).globalValue;

	    // Best and worst periods come from the report result when the index is enabled.
	    if(AppState.indexEnabled)
	    {
                  AppState.bestPeriodValue     = mainResult.maxRise;
                  AppState.bestPeriodStart     = mainResult.riseStartDate;
                  AppState.bestPeriodEnd       = mainResult.riseEndDate;
                  AppState.bestPeriodLength    = mainResult.riseDays;
                  AppState.worstPeriodValue    = mainResult.maxDrawdown;
                  AppState.worstPeriodStart    = mainResult.drawdownStartDate;
                  AppState.worstPeriodEnd      = mainResult.drawdownEndDate;
                  AppState.worstPeriodLength   = mainResult.drawdownDays;
	    }
	    // Index figures need an index name and a nonzero rise or drawdown; otherwise they are NaN
	    // or null and flagged unavailable.
	    if(AppState.indexEnabled && AppState.indexName.compareTo("") != 0 && (mainResult.maxQuoteRise != 0.0D || mainResult.maxQuoteDrawdown != 0.0D))  
	    {
		        AppState.indexBestValue      = mainResult.maxQuoteRise;
		        AppState.indexWorstValue     = mainResult.maxQuoteDrawdown;
		        AppState.indexBestStart      = mainResult.quoteRiseStartDate;
		        AppState.indexWorstStart     = mainResult.quoteDrawdownStartDate;
		        AppState.indexBestEnd        = mainResult.quoteRiseEndDate;
		        AppState.indexWorstEnd       = mainResult.quoteDrawdownEndDate;
		        AppState.indexBestLength     = mainResult.quoteRiseDays;
		        AppState.indexWorstLength    = mainResult.quoteDrawdownDays;
		        
		        AppState.indexStatsAvailable = true;
	    } else
	    {
                  AppState.indexBestValue      = (0.0D / 0.0D);
                  AppState.indexWorstValue     = (0.0D / 0.0D);
                  AppState.indexBestStart      = null;
                  AppState.indexWorstStart     = null;
                  AppState.indexBestEnd        = null;
                  AppState.indexWorstEnd       = null;
                  AppState.indexBestLength     = 0;
                  AppState.indexWorstLength    = 0;
                  
                  AppState.indexStatsAvailable = false;
	    }
	    AppState.sharpeRatio = mainResult.sharpeRatio;
	    AppState.averageReturn = mainResult.averageReturn;
	    AppState.returnDeviation = mainResult.returnDeviation;
            AppState.bestTradeReturn = mainResult.bestTradeReturn;
            AppState.worstTradeReturn = mainResult.worstTradeReturn;
            AppState.maxDrawdown = mainResult.maxDrawdown;
	
	    // Net profit example: gains 5000, losses 2000 and fees 300 give 2700.
	    AppState.netProfit = AppState.totalGains - AppState.totalLosses - AppState.totalFees;
	
	// Average amount per trade, NaN without trades.
	if(AppState.tradeCount > 0)
	    AppState.averageAmount = AppState.totalAmount / AppState.tradeCount;
	else
	    AppState.averageAmount = (0.0D / 0.0D);
	// Returns on capital, NaN when capital is not positive.
	if(AppState.capital > 0.0D)
	{
	     AppState.netReturn = AppState.netProfit / AppState.capital;
	     AppState.gainReturn = AppState.totalGains / AppState.capital;
	     AppState.lossReturn = AppState.totalLosses / AppState.capital;
	     AppState.feeReturn = AppState.totalFees / AppState.capital;
	     
	     AppState.averageAmountRatio = AppState.averageAmount / AppState.capital;

	} 
	else
	{
	    AppState.netReturn = (0.0D / 0.0D);
	    AppState.gainReturn = (0.0D / 0.0D);
	    AppState.lossReturn = (0.0D / 0.0D);
	    AppState.feeReturn = (0.0D / 0.0D);
	    AppState.averageAmountRatio = (0.0D / 0.0D);
	}
	// Largest gain's share of all gains: 500 of 2000 is 0.25.
	if(AppState.totalGains > 0.0D)
		AppState.largestGainShare = AppState.maxGain / AppState.totalGains;
	else
	    AppState.largestGainShare = (0.0D / 0.0D);
	// Profit factor is gains over losses, so 3000 and 1500 give 2.
	d1 = AppState.totalGains;
	if((double)AppState.totalLosses > 0.0D)
		AppState.profitFactor = d1 / (double)AppState.totalLosses;
	else
	    AppState.profitFactor = (0.0D / 0.0D);
	if(AppState.totalLosses > 0.0D)
		AppState.largestLossShare = AppState.maxLoss / AppState.totalLosses;
	else
	    AppState.largestLossShare = (0.0D / 0.0D);
	// The float cast keeps the rates fractional, so 3 wins of 4 trades give 0.75.
	if(AppState.tradeCount > 0)
	{
		AppState.winRate = (float)AppState.winCount / AppState.tradeCount;
		AppState.lossRate = (float)AppState.lossCount / AppState.tradeCount;
		AppState.flatRate = (float)AppState.flatCount / AppState.tradeCount;
		AppState.flaggedRate = (float)AppState.flaggedCount / AppState.tradeCount;
	} 
	else
	{
		AppState.winRate = (0.0D / 0.0D);
		AppState.lossRate = (0.0D / 0.0D);
		AppState.flatRate = (0.0D / 0.0D);
		AppState.flaggedRate = (0.0D / 0.0D);
	}
	if(AppState.tradeCount > 0)
		AppState.feeReturnPerTrade = AppState.feeReturn / AppState.tradeCount;
	else
		AppState.feeReturnPerTrade = (0.0D / 0.0D);
	if(AppState.tradeCount > 0)
		AppState.lossReturnPerTrade = AppState.lossReturn / AppState.tradeCount;
	else
		AppState.lossReturnPerTrade = (0.0D / 0.0D);
	if(AppState.tradeCount > 0)
		AppState.gainReturnPerTrade = AppState.gainReturn / AppState.tradeCount;
	else
	    AppState.gainReturnPerTrade = (0.0D / 0.0D);
	if(AppState.tradeCount > 0.0D)
		AppState.netReturnPerTrade = AppState.netReturn / AppState.tradeCount;
	else
	    AppState.netReturnPerTrade = (0.0D / 0.0D);
	// With days counted, annualFactor is the fixed constant over dayCount and scales the returns
	// and recovery factor, and tradesPerYear is tradeCount times that constant over dayCount,
	// rounded. With no days these figures are NaN or 0, and maxDrawdown is overwritten with NaN.
	if(AppState.dayCount > 0)
	{
	     AppState.annualFactor = 260.88728428571426D / (double)AppState.dayCount;
	     AppState.tradesPerYear = (int)java.lang.Math.round(((double)AppState.tradeCount * 260.88728428571426D) / (double)AppState.dayCount);
	    if(AppState.maxDrawdown != 0.0D)
	    {
		 AppState.recoveryFactor = AppState.netProfit / AppState.maxDrawdown;
		 AppState.annualRecoveryFactor = AppState.recoveryFactor * AppState.annualFactor;
	    } else
	    {
		 AppState.recoveryFactor = (0.0D / 0.0D);
		 AppState.annualRecoveryFactor = (0.0D / 0.0D);
	    }
	    if(AppState.capital > 0.0D)
	    {
		 AppState.maxDrawdownRatio = AppState.maxDrawdown / AppState.capital;
	    } else
	    {
		 AppState.maxDrawdownRatio = (0.0D / 0.0D);
	    }
	} 
	else
	{
	     AppState.maxDrawdown = (0.0D / 0.0D);
	     AppState.maxDrawdownRatio = (0.0D / 0.0D);
	     AppState.annualRecoveryFactor = (0.0D / 0.0D);
	     AppState.recoveryFactor = (0.0D / 0.0D);
	     AppState.tradesPerYear = 0;
	     AppState.annualFactor = 0.0D;
	}
	// Annual figures multiply the returns by annualFactor.
	if(AppState.annualFactor > 0.0D)
	{
		 AppState.annualNetReturn = AppState.netReturn * AppState.annualFactor;
		 AppState.annualGainReturn = AppState.gainReturn * AppState.annualFactor;
		 AppState.annualLossReturn = AppState.lossReturn * AppState.annualFactor;
		 AppState.annualFeeReturn = AppState.feeReturn * AppState.annualFactor;
	} else
	{
		 AppState.annualNetReturn = (0.0D / 0.0D);
		 AppState.annualGainReturn = (0.0D / 0.0D);
		 AppState.annualLossReturn = (0.0D / 0.0D);
		 AppState.annualFeeReturn = (0.0D / 0.0D);
	}
	AppState.reportStockCount = AppState.stockCount;
	AppState.reportDayCount = AppState.dayCount;
	try
	{
		// The period length in days comes from the date texts; a missing text or a parse failure
		// falls back to the report's day count.
		if(AppState.startDateText != null && AppState.endDateText != null)
			 AppState.periodDays = BackIsoReport.daysBetween(EntryMerger.toGregorian(EntryMerger.parseDateTime(AppState.startDateText)), EntryMerger.toGregorian(EntryMerger.parseDateTime(AppState.endDateText)));
		else
			 AppState.periodDays = AppState.reportDayCount;
	}
	catch(Exception e)
	{
		e.printStackTrace();
		 AppState.periodDays = AppState.reportDayCount;
	}
	AppState.iterationCount = AppState.iteration + 1;
	 AppState.annualizedReturn = BacktestExporter.annualize(AppState.netReturn, AppState.periodDays); // netReturn annualized
	if(AppState.indexEnabled)
	{
		// The index's first close (firstQuote) and the close at the last row's exit (referenceQuote), both
		// taken in runBacktest.
		if(AppState.firstQuote > 0.0D)
		{
			d1 = (AppState.referenceQuote - AppState.firstQuote) / AppState.firstQuote;
			 AppState.indexAnnualReturn = BacktestExporter.annualize(d1, AppState.periodDays);
		} 
		else
		{
			 AppState.indexAnnualReturn = (0.0D / 0.0D);
		}
	}
	// The figures SheetWriter.writeSummary writes on the summary rows.
	AppState.profit = AppState.netProfit;
	AppState.profitPercent = AppState.netReturn;
	AppState.annualReturn = AppState.annualizedReturn;
	AppState.drawdown = mainResult.maxDrawdown;
	// The invested ratio is one less the liquid share, so a liquid share of 0.3 gives 0.7.
	AppState.investedRatio = 1.0 - mainResult.liquidCapitalRatio;
	// And those of the Backtesting rows Portefeuille, %20Gain, %20Perte and %20Durée.
	AppState.amountAM = mainResult.liquidFlowAverage;
	AppState.amountBx = mainResult.gainConcentration;
	AppState.amountBw = mainResult.lossConcentration;
	AppState.amountBb = mainResult.countConcentration;
    }


	// Throws any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the compiler accepts any
		// throwable; the unchecked cast does nothing at run time and the original is thrown
		// unchanged. Callers write throw rethrow(x) so the compiler sees that path end.
		throw (T) thrown;
	}

}
