package gen.back;

import common.Logger;
import gen.app.AppState;
import gen.app.TradeRecord;
import gen.report.EntryMerger;
import gen.report.IhmFile;
import gen.report.SheetFormatter;
import gen.utl.compress.ArchiveEntry;

import java.io.File;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import jxl.Cell;
import jxl.CellView;
import jxl.format.CellFormat;
import jxl.format.PageOrientation;
import jxl.write.WritableSheet;

import uk.microcosm.copyminder.CopyMinder;

// Ecriture du classeur de backtest et du fichier d'analyse
public class BackTestWriter {	
		
	static TradeRecord tradeRecordA = null;
	static TradeRecord tradeRecordB = null;
	
	static Date startDate = null;
	static Date endDate = null;
	
	private static long startTime = 0;
	private static int pendingCount = 0;
	
	private static int skippedCount = 0;
	
	private static CellFormat cellFormat = null;
	private static Cell cell = null;
	private static double numericValue = 0;
	private static TradeRecord currentTrade = null;
	private static TradeRecord auxTable = null;
	private static TradeRecord current = null;
	private static String dateText = "";
	private static String referenceDateText = "";
	private static int matchCount = 0;
	private static int columnIndex = 0;
	private static int duplicateCount = 0;
	private TreeMap keyedTrades = null;
	private static TreeMap entriesByKey = null;
	private static TreeMap exitsByKey = null;
	private Set seenKeys = null;
	private static Set keys = null;
	private static CacheEntry cacheEntry = null;
	private static Date periodStart = null;		
	private static Date currentDate = null;		
	private static double availableFunds = 0;
	private static double cumulativeValue = 0;
	private static double baseCapital = 0;
	private static double grossTotal = 0;
	private static double averageTrade = 0;
	private static double tier1Total = 0;
	private static double profitFactor = 0;
	private static double expectancy = 0;
	private static int dayCount = 0;
	private static int exitCount = 0;
	private static TradeRecord currentItem = null;
	private static Set openTradeKeys = new HashSet();
	private static boolean reportReady = false;	
	private static int consecutiveWins = 0;
	private static int consecutiveLosses = 0;
	private static double lastValue = 0;
	private static Double existingTotal = null;
	private static double recordedRatio = 0;
	private static boolean licenseValid = false;
	private static int exportCount = 0;

	// Lancement traitement backtest
	public final void writeBacktestReport(final String analysisPath, final String reportPath) {

		// This list is filled by convertFileSorties and is read later only by updateStrategy, in
		// the restore branch for delete or copy.
		ArrayList newEntriesList = new ArrayList();

		// Affectation du logger dans la classe
		AppState.logger = Logger.getLogger(BackTestWriter.class);
		
		// stop rapide si message d'erreur
		if (AppState.hasStatusKo()) return;

		if (BackCall.isCancelFlag()) {

			// Conservation de la trace courante pendant la preparation
			String storedTrace = AppState.currentTrace;

			BackCall.currentAnalysisPath = analysisPath;

			// A false return skips writing the analysis file and falls through to the common
			// status checks below.
			if (EntryMerger.prepareBacktest(analysisPath, BackCall.traceReference)) {

				AppState.currentTrace = storedTrace;
				EntryMerger.writeAnalysisFile(BackCall.currentAnalysisPath, reportPath);

				if (AppState.hasStatusKo()) return;
			}
		}
		else {

			// Chargement liste des nouvelles entrees lors d'une trace simple 
			EntryMerger.convertFileSorties(analysisPath, newEntriesList);

			if (AppState.hasStatusKo()) return;
		}

		// stop rapide si message d'erreur
		if (AppState.hasStatusKo()) return;

		// Trace hors restauration et hors fusion
		if (!BackCall.isRestoreNeeded() && !AppState.isRbSet() && !AppState.fusionMode && !AppState.hasStatusKo()) {

			// Conversion fichier de sorties pour definir les nouvelles entrees
			if (AppState.isoBacktest && (AppState.tradeCount > 0))
				EntryMerger.convertFileSorties(analysisPath, newEntriesList);

			// si aucun trade
			if (AppState.tradeCount == 0) {
				// With no trade, the run ends with abort code 10 before any sheet is touched, so
				// no workbook is written.
				DialogHelper.createMessageDialog(BackCall.analysisGrid, "Aucun trade possible avec les paramètres choisis.\nModifiez les paramètres du backtest", "Ecriture du fichier d'analyse", 0);
				AppState.abortProcessing(10,"Erreur calculBackXL",true);
				return;
			}

			if (!AppState.hasStatusKo()) {

				// Si Isoback, appel de la fonction de fusion des fichiers des sorties
				if (AppState.isoBacktest) EntryMerger.mergeFusionFiles();

				// traitement normal du backtest

				try {

					BackTestWriter m = this;

					ArrayList sortlist = new ArrayList();

					WritableSheet feuilleTrades;
					WritableSheet feuilleEntrees;
					WritableSheet feuilleSorties;
					WritableSheet feuilleSynthese;

					// Definir les feuilles simples ou quotidiennes
					if ((!AppState.dailyMode) || ((AppState.dailyMode) && (AppState.dailyIndex == 0))) {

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
						// Later analyses of a batch get wider default columns (27 instead of 17).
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
					// Integer division leaves a third of the current width, for example 1000
					// becomes 333. Columns 0, 1 and 3 are narrowed this way, and column 2 keeps
					// the default.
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

						// In daily mode the cash counters restart for each pass.
						AppState.cashTradeCount = 0;
						AppState.cashEntryCount = 0;
						AppState.cashExitCount = 0;
						AppState.cashTotal = 0;
						AppState.cashGain = 0;
						AppState.cashLoss = 0;

						// The balance goes back to the initial cash only when something was
						// pending. Otherwise the balance carries over.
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

					// Any exception during sheet preparation or the backtest is reported as a
					// capacity overflow. The output workbook is closed without writing and cleared
					// before abort code 11.
					e.printStackTrace(); AppState.outputWorkbook.close(); AppState.outputWorkbook = null; AppState.outputSheet = null;				

					DialogHelper.createMessageDialog(BackCall.analysisGrid, "Dépassement des capacités du système : "+ AppState.tradeCount +" trades sur "+ AppState.signalCount +"."+ "\n" +
							"Veuillez réduire le nombre de signaux en entrée.", "Dépassement de capacité mémoire", 0);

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

			// The strategy is updated from the new entries only for delete or copy. It is never
			// updated in fusion mode.
			if (((BackCall.isDeleteFlag()) || (BackCall.isCopyFlag())) && (!AppState.fusionMode)) EntryMerger.updateStrategy(newEntriesList);

			closeAllResources();

			if (!AppState.hasStatusKo()) {

				BackCall.lastMessage = formatElapsed();

				BackCall.console.println(" ");

				if (AppState.editMode) 
					BackCall.console.println("Edition terminée avec succès en " + BackCall.lastMessage);

				else if (AppState.fusionMode) {

					BackCall.console.println("Fusions terminées avec succès en " + BackCall.lastMessage);

					// Indication du repertoire des fichiers fusionnes
					BackCall.console.println("Fichiers fusionnés dans le répertoire temporaire : [IsoBacktest]\\temp\\strategies\\fusions\\" + (new File(AppState.tempDirectory)).getName());

					// Copie des fichiers fusionnes dans le repertoire ibt du projet
					BackFileOps.copyFile(new File(AppState.tempDirectory + "\\fusions\\" + (new File(BackCall.ihmBackupValue)).getName()), new File(BackCall.rootRepertory + "\\ibt\\" + (new File(BackCall.ihmBackupValue)).getName()));
					// Both merged files, entries and sorties, are copied under the same file names
					// into the project's ibt directory.
					BackFileOps.copyFile(new File(AppState.tempDirectory + "\\fusions\\" + (new File(BackCall.ihmBackupValue2)).getName()), new File(BackCall.rootRepertory + "\\ibt\\" + (new File(BackCall.ihmBackupValue2)).getName()));

					// Message fin des fusions
					String fusionsSuccessLine1= "Fusion des entrées : \n" + (new File(BackCall.ihmBackupValue)).getName() + "\n";
					String fusionsSuccessLine2= "Fusion des sorties : \n" + (new File(BackCall.ihmBackupValue2)).getName() + "\n";
					String fusionsSuccessLine3= "Emplacement :\n[Projet]\\ibt\\\n";

					DialogHelper.showMulti6Dialog(BackCall.analysisGrid, fusionsSuccessLine1 + fusionsSuccessLine2 + fusionsSuccessLine3, "Fusions des trades  réussies", 1);

					// The temporary directory is cleared only after both copies are made.
					AppState.tempDirectory = "";					
				}						

				BackCall.console.println(" ");	

				if (BackCall.statusPanel != null) {

					if (AppState.editMode) {			
						BackCall.statusPanel.getTitleLabel().setText("Edition terminée avec succès en " + BackCall.lastMessage);
						BackCall.statusPanel.getDetailLabel().setText("");
					}
					else if (AppState.fusionMode) {			
						BackCall.statusPanel.getTitleLabel().setText("Fusions terminées avec succès en " + BackCall.lastMessage);	
						BackCall.statusPanel.getDetailLabel().setText("");		
					}
				}
			}
		}
		// Sinon : ecriture du classeur, controle de la licence et fin de traitement
		else {

			// Fermeture du flux de sortie si ouvert
			if (AppState.traceStream!= null) {
				// The trace stream is closed and cleared before the workbook is written.
				// outputSheet is cleared with it.
				AppState.traceStream.close();
				AppState.traceStream = null;
				AppState.outputSheet = null;
			}

			if (AppState.outputWorkbook!= null) {


				if (!AppState.isRbSet()) {

					try {
						// Echec si le compteur de licence ne peut etre incremente
						if ((AppState.isoBacktest) && (!AppState.copyMinderLicense) && (!BackCall.incrementLicenseCounter())) {								
							abortBacktest();
							DialogHelper.createMessageDialog(BackCall.analysisGrid, "Echec lors du test de validité de la licence", "Licence IsoBacktest ©", 0);
							return;
						}

						// Clearing the reference after write and close means the later "still
						// open" close is skipped on this path.
						AppState.outputWorkbook.write();
						AppState.outputWorkbook.close();
						AppState.outputWorkbook = null;

						// Test de la validité de la licence utilisateur
						if (AppState.isoBacktest && AppState.copyMinderLicense && ((BackCall.analysisCount==1) || ((BackCall.analysisCount > 1) && (BackCall.analysisIndex == 1)))) {

							// Verification de la protection
							CopyMinder.checkProtectionAlg1(0,BackCall.licenseFeatures);
							// Each CopyMinder call is followed by getLastError. A non-zero code
							// skips the later counter reads, and remainingExecs is then never
							// updated.
							BackCall.lastErrorCode = CopyMinder.getLastError();

							// Message d'erreur, ou simple trace en mode silencieux
							if (BackCall.lastErrorCode != 0) {

								if (!AppState.silentLicenseCheck) {
									abortBacktest();
									DialogHelper.createMessageDialog(BackCall.analysisGrid, "Echec lors du test de validité de la licence (" + BackCall.lastErrorCode + ")", "Licence IsoBacktest ©", 0);																
								} 
								else IhmFile.writeLine("CM " +""+ BackCall.lastErrorCode);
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
									DialogHelper.createMessageDialog(BackCall.analysisGrid, "Echec lors du test de validité de la licence (" + BackCall.lastErrorCode + ")", "Licence IsoBacktest ©", 0);																
								} 
								else IhmFile.writeLine("CM " +""+ BackCall.lastErrorCode);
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
									DialogHelper.createMessageDialog(BackCall.analysisGrid, "Echec lors du test de validité de la licence (" + BackCall.lastErrorCode + ")", "Licence IsoBacktest ©", 0);																
								} 
								else IhmFile.writeLine("CM " +""+ BackCall.lastErrorCode);
							}

							if (BackCall.lastErrorCode == 0) AppState.remainingExecs = BackCall.execsLeft;
						}																								
					}
					catch (Exception e) { 

						// Without silent mode, an exception here aborts the run after an error
						// dialog. In silent mode the same text is shown as type 1 and the run goes
						// on.
						e.printStackTrace();

						if (!AppState.silentLicenseCheck) {

							DialogHelper.createMessageDialog(BackCall.analysisGrid, "Echec lors du test de validité de la licence (" + BackCall.lastErrorCode + ")", "Licence IsoBacktest ©", 0);
							abortBacktest();
							return;
						} 
						else DialogHelper.createMessageDialog(BackCall.analysisGrid, "Echec lors du test de validité de la licence (" + BackCall.lastErrorCode + ")", "Licence IsoBacktest ©", 1);
					}
				} 
				else BackCall.flagL = false;

				// Fermeture du classeur de sortie s'il est encore ouvert
				if (AppState.outputWorkbook != null) {
					// The workbook is still open here only when the write above was not reached.
					AppState.outputWorkbook.close();
				}

				AppState.outputWorkbook = null;
				AppState.outputSheet = null;
			}

			// Fin de traitement si isoback
			if ((!AppState.hasStatusKo()) && (AppState.isoBacktest)) {

				// The status is set to OK before archiving. Whatever status archive leaves is
				// overwritten with the saved one.
				AppState.setStatus("OK");
				// si un ou plusieurs langages dans la strategie : compression des resultats en conservant le statut courant
				if (AppState.languageCount > 0) { 

					String storedStatus = AppState.getStatus();
					ArchiveEntry.archive(AppState.resultList);				
					AppState.setStatus(storedStatus); 					
				}

				// Fermeture de tous les fichiers ouverts
				closeAllResources();

				// Result of the run only if not isRbSet()
				if (!AppState.isRbSet()){					

					BackCall.lastMessage = formatElapsed();

					BackCall.console.println(" ");

					// Affichage normal des resultats hors edition et hors fusion
					if ((AppState.editMode) || (AppState.fusionMode));	
					else BackCall.console.println("Analyse " + BackCall.analysisIndex + "/" + BackCall.analysisCount + " terminée avec succès en " + BackCall.lastMessage);

					BackCall.console.println(" ");

					if ((BackCall.statusPanel != null) && (!AppState.editMode) && (!AppState.fusionMode)){
						BackCall.statusPanel.getTitleLabel().setText("Analyse terminée avec succès en " + BackCall.lastMessage);
						BackCall.statusPanel.getDetailLabel().setText("");
					}
				}
				else 
					AppState.abortProcessing(12,"Erreur calculBackXL",false);	
			}

			// Any KO status at this point also clears flagL.
			if (AppState.hasStatusKo()) BackCall.flagL = false;
		}
	}

	// Erreur -> abort : init des objets si erreur validite de la licence
	private static void abortBacktest() {

		// The sheet reference is cleared before the abort. The workbook is closed afterwards
		// without being written.
		AppState.outputSheet = null;

		AppState.abortProcessing(13,"Erreur echecBacktest",true);

		if (AppState.outputWorkbook != null) AppState.outputWorkbook.close();
		AppState.outputWorkbook = null;						
	}

	// Calcul duree du process
	private static String formatElapsed() {

		long elapsedMs;
		long elapsedSeconds;

		// lastTick is updated as a side effect, so each call measures from lastRunTime to now.
		BackCall.lastTick = new Date().getTime();
		elapsedMs = BackCall.lastTick - BackCall.lastRunTime;
		elapsedSeconds = elapsedMs / 1000;

		// Anything under 1000 ms shows as " 0 sec".
		if (elapsedSeconds == 0) return  " 0 sec";

		// For example, 3725 s gives 1 h, then 125 s gives 2 min, leaving 5 s, so the result is "1
		// h 2 min 5 sec ". Zero parts are left out, and the result always ends with a space.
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

		// Each resource is closed in its own try so that one failure never stops the rest. The
		// field is cleared even when close throws. Cleared fields are skipped, so repeated calls
		// are harmless.
		if (AppState.inputWorkbook != null) {
			try {
				AppState.inputWorkbook.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppState.inputWorkbook = null;
		}

		if (AppState.outputWorkbook != null) {
			try {
				AppState.outputWorkbook.close();							
			}
			catch (Exception e) {							
				e.printStackTrace(); 								
				// Only a failure closing the output workbook is reported to the user. It also sets
				// abort code 14.
				DialogHelper.createMessageDialog(BackCall.analysisGrid, "Dépassement des capacités du système : "+ AppState.tradeCount +" trades sur "+ AppState.signalCount +"."+ "\n" +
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

		// The IHM reader and writer are closed on every call, without a null check here.
		IhmFile.closeReader();
		IhmFile.closeWriter();						

		if (DialogHelper.getSummaryWorkbook() != null) {
			try {
				DialogHelper.getSummaryWorkbook().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			DialogHelper.clearSummaryWorkbook(null);
		}

		if (DialogHelper.getStockWorkbook() != null) {
			try {
				DialogHelper.getStockWorkbook().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			DialogHelper.clearStockWorkbook(null);
		}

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

		if (AppState.getReadChannel() != null) {
			try {
				AppState.getReadChannel().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppState.setReadChannel(null);
		}	

		if (AppState.getWriteChannel() != null) {
			try {
				AppState.getWriteChannel().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppState.setWriteChannel(null);
		}	
	}

}
