/*
 * Merges the entry signals of up to three strategy files, S1, S2 and S3, into one date-sorted
 * signal file. Each file is read line by line: leading columns give the operation and column 12
 * gives the entry date. Lines whose date text does not round-trip through parse and format are
 * dropped and reported, and the rest become SecurityKey entries, skipping any that
 * BacktestExporter.containsSameTrade already finds in the list. The sorted list is filtered by the
 * entry and exit date limits, checked against the reference strategy, and written with the
 * limit-order buffers captured from the inputs. Every step shares state through AppState, and any
 * failure leaves the labelled block early through break fusion.
 */
package gen.report;

import gen.app.AppState;
import gen.app.SecurityKey;
import gen.back.BackCall;
import gen.back.BacktestExporter;
import gen.back.EntryDateComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import jxl.write.Label;

/**
 * All state is static, so each run depends on the values left by the previous one unless they are
 * reset at the start of mergeEntrees.
 */
public class EntryMerger {
	private static Object context = null;
	private static String message = "";
	private static String caption = "";
	private static String fileName = "";
	private static int index = 0;
	private static int lineCount = 0;
	/**
	 * Holds the full text of the line being parsed, before its leading columns are cut off, so the
	 * complete signal can be stored and later written out with its strategy tag appended.
	 */
	private static String lastSignal = "";
	private static File file = null;
	private static String path = "";
	private static int count = 0;
	private static boolean enabled = false;
	/**
	 * Counts the Achat entries that pass every date filter during the last merge; it is reset to
	 * zero at the start of each merge.
	 */
	private static int buyCount = 0;
	private static Date referenceDate = null;
	private static double amount = 0.0;

	/* Fusion des signaux d'entrées S1..S3
	 *
	 * Les entrées des 3 stratégies sont lues dans une liste de SecurityKey (date d'entrée, opération Achat ou Vente,
	 * stratégie d'entrée S1, S2 ou S3, ligne du signal), sans doublon, puis triées et écrites dans le fichier des signaux générés.
	 */
	private static void mergeEntrees() {

		// Nothing is done, not even the exit merge, unless processing is enabled.
		if (AppState.processingEnabled) {
			try {
				String secDate = "";
				int tradeNum = 0;
				String header = "";
				// Set once the first reference buy or sell date has been recorded, so at most one
				// of the two reference dates is captured per run.
				boolean signalsExported = false;

				// lineCounter holds the number of entries kept so far; the header test below
				// relies on it still matching its starting value.
				AppState.lineCounter=0;

				String buyLimitOrder = "";	// Opération : Achat ou Vente
				int nbSort=0;
				// The limit-order buffers are cleared so that a file without limit orders does not
				// reuse the data of an earlier run.
				AppState.limitOrderHeader = null;
				AppState.limitOrdersS1 = null;

				AppState.limitOrdersS2 = null;
				AppState.limitOrdersS3 = null;

				AppState.skipHeaderLines = 0;
				buyCount=0;

				// Assumed within the limit until the final entry count is known.
				AppState.withinSignalLimit = true;

				// Every error or stop request leaves this labelled block through break fusion,
				// skipping the rest of the merge but still reaching the exit merge below.
				fusion: {
					if (BackCall.console.beginStep("Entrées S1 ")) {

						BackCall.console.log("Entrées S1");
						ProgressConsole.setProgress(0,1);
						ArrayList<SecurityKey> tickerList = new ArrayList<SecurityKey>();

						Date dateLimit;
						String texteLimit;

						// The adjusted exit limit applies only when a maximum exit date exists, is
						// later than maxExitDateLimit, and its input text differs from
						// maxExitDateText; otherwise the plain maximum exit date and its text are
						// used.
						if (AppState.maxExitDate != null && AppState.maxExitDate.getTime() > AppState.maxExitDateLimit && !AppState.maxExitDateInput.equals(AppState.maxExitDateText)) {
							dateLimit = AppState.adjustedMaxExitDate;
							texteLimit = AppState.adjustedMaxExitDateText;
						}
						else {
							dateLimit = AppState.maxExitDate;
							texteLimit = AppState.maxExitDateText;
						}

						// An empty file name skips S1 entirely, and the S2 and S3 reads still run.
						if (BackCall.entryFileS1.compareTo("") != 0) {
							if (!IhmFile.readFile(BackCall.entryFileS1)) {
								IhmFile.closeInputFile();
								AppState.reportError(47, "Erreur fusionEntrées", true);
								break fusion;
							}
							// The limit-order header is read only from the first file that has
							// limit-order data, because later files see a non-null header; the
							// skipped header line count is saved with it for the output step.
							if (IhmFile.getInputFileSize() > 0 && AppState.limitOrderHeader == null) { // Lecture fichier ordres limites
								AppState.limitOrderHeader = IhmFile.nextLine2Buffer(true);
								AppState.skipHeaderLines = IhmFile.getSkipHeaderLines();
								if (AppState.limitOrderHeader == null) {
									IhmFile.closeInputFile();
									AppState.reportError(48, "Erreur fusionEntrées", true);
									break fusion;
								}
							}
							// When the input file reports no size, defaultSignalCount is used as
							// the progress total.
							int totalSignals = (IhmFile.getInputFileSize() > 0) ? IhmFile.getInputFileSize() : AppState.defaultSignalCount;
							for (String line = IhmFile.readLine(); line != null; line = IhmFile.readLine()) {
								// The strategy header is recognised only before any entry has been
								// kept from this file: the line must be longer than 58 characters
								// and begin with the 19-character prefix; the header of the last
								// file read is the one written out.
								if (AppState.lineCounter==0 && line.length() > 58
										&& line.substring(0, 19).compareTo("Fichier strategie v")== 0) {	// Recherche l'entête "Fichier strategie vx.xx"
									header = line;
									AppState.lineCounter++;
									continue;
								}
								lastSignal = line; // Sauvegarde début de la dernière ligne (entrée)

								// Four leading columns are cut from the copy of the line, each
								// time removing the length of AppState.currentColumn from the
								// front and trimming; the third token, at i equal to 2, gives the
								// operation, where 1 is Achat, 2 is Vente and anything else leaves
								// it empty.
								for (int i=0; i<=3; i++){
									AppState.tokenText = BacktestParamFile.lastColumn(line);
									line = line.substring(AppState.currentColumn.length()).trim();
									if (i==2) { // Operation : achat ou vente
										if (AppState.tokenText.compareTo("1")== 0)
											buyLimitOrder = "Achat";
										else if (AppState.tokenText.compareTo("2")== 0)
											buyLimitOrder = "Vente";
										else
											buyLimitOrder="";
									}
								}

								// Column 12 is counted in the line after the four columns were
								// removed, not in the original line.
								AppState.tokenText = BacktestParamFile.getColumn(line, 12); // Récupération de la date en colonne 12
								Date dateReferenceS1 = parseDate(AppState.currentColumn);
								if (dateReferenceS1 !=null)
									secDate=BacktestParamFile.formatDate(dateReferenceS1);
								// The date is kept only if its text equals the formatted parsed
								// date, so a placeholder "-", an unparsable value or a text in
								// another layout is rejected; secDate is compared only when
								// parsing succeeded, because the null test comes first.
								if (AppState.tokenText.equals("-") || dateReferenceS1 ==null || AppState.tokenText.compareTo(secDate)!=0) {
									BackCall.console.log("Suppression de trade dans la stratégie d'entrée S1 pour format de date incorrect : " + AppState.currentColumn);
									// The console message is always logged, but the error row is
									// added to the report sheet only when reporting is not
									// skipped; reportRow moves to the next free row.
									if (!AppState.skipReport) {
										AppState.currentLabel = new Label (0, AppState.reportRow++,"Suppression de trade dans la stratégie d'entrée S1 pour format de date incorrect : " + AppState.currentColumn);
										AppState.reportSheet.addCell(AppState.currentLabel);
										AppState.currentCell = AppState.reportSheet.getWritableCell(0, AppState.reportRow -1);
										AppState.currentCell.setCellFormat(AppState.errorFormat);
									}
									++AppState.invalidDateCount;
								}
								else {
									// tradeNum counts each line with a valid date, duplicates
									// included, and Math.min keeps the bar at or below the file
									// total.
									ProgressConsole.setProgress(Math.min(tradeNum++,totalSignals),totalSignals+1);

									int seq=AppState.lineCounter;	// Compteur/Position
									// The stored line gets a tab and the strategy tag appended, so
									// the written signal shows its source strategy.
									SecurityKey security = new SecurityKey(dateReferenceS1, buyLimitOrder,1,lastSignal+"\tS1");

									if (!BacktestExporter.containsSameTrade(tickerList, security)) {
										tickerList.add(security);
										AppState.lineCounter++;
										// A stop request is checked only after a new entry is
										// added, and the input file is closed before leaving.
										if (AppState.shouldStop()) {
											IhmFile.closeInputFile();
											break fusion;
										}
									}
								}
							}

							ProgressConsole.setProgress(1,1);		//fin barre de progression

							if (IhmFile.getInputFileSize() > 0) {
								// After the entry lines, the rest of the file is read as this
								// strategy's limit orders; a null buffer aborts the merge with
								// error 49.
								AppState.limitOrdersS1 = IhmFile.nextLine2Buffer(false);
								if (AppState.limitOrdersS1 == null) {
									IhmFile.closeInputFile();
									AppState.reportError(49, "Erreur fusionEntrées", true);
									break fusion;
								}
							}
							IhmFile.closeInputFile(); // Fermeture fichier entrées S1

						}

						String secDateS2 = "";
						lastSignal = "";

						int countS1;
						// lineCounter restarts at the list size so the S2 header test compares
						// against countS1, the count of entries kept from S1.
						AppState.lineCounter = countS1 = tickerList.size();

						if (BackCall.entryFileS2.compareTo("") != 0) {

							// Cancelling this step ends the merge without sorting or writing
							// anything.
							if (!(BackCall.console.beginStep("Entrées S2 ")))
								break fusion;
							BackCall.console.log("Entrées S2");
							ProgressConsole.setProgress(0,1);

							if (!IhmFile.readFile(BackCall.entryFileS2)) {
								IhmFile.closeInputFile();
								AppState.reportError(50, "Erreur fusionEntrées", true);
								break fusion;
							}
							if (IhmFile.getInputFileSize() > 0 && AppState.limitOrderHeader == null) { // Lecture fichier ordres limites
								AppState.limitOrderHeader = IhmFile.nextLine2Buffer(true);
								AppState.skipHeaderLines = IhmFile.getSkipHeaderLines();
								if (AppState.limitOrderHeader == null) {
									IhmFile.closeInputFile();
									AppState.reportError(51, "Erreur fusionEntrées", true);
									break fusion;
								}
							}

							// Same progress total rule as for S1, applied to the S2 file.
							final int totalSignalsS2 = (IhmFile.getInputFileSize() > 0) ? IhmFile.getInputFileSize() : AppState.defaultSignalCount;

							for (String line = IhmFile.readLine(); line != null; line = IhmFile.readLine()) {
								// The same header test as for S1, but relative to countS1 because
								// lineCounter now starts at the S1 entry count.
								if (AppState.lineCounter==countS1 && line.length() > 58
										&& line.substring(0, 19).compareTo("Fichier strategie v")== 0) {	// Recherche l'entête "Fichier strategie vx.xx"
									AppState.lineCounter++;
									header = line;
									continue;
								}
								lastSignal = line; // Sauvegarde début de la dernière ligne (entrée)
								for (int i=0; i<=3; i++){
									AppState.tokenText = BacktestParamFile.lastColumn(line);
									line = line.substring(AppState.currentColumn.length()).trim();
									if (i==2) {
										if (AppState.tokenText.compareTo("1")== 0)
											buyLimitOrder = "Achat";
										else if (AppState.tokenText.compareTo("2")== 0)
											buyLimitOrder = "Vente";
										else
											buyLimitOrder="";
									}
								}

								AppState.tokenText = BacktestParamFile.getColumn(line, 12); // Récupération de la date en colonne 12
								// The parsed date variable keeps the S1 name but holds the S2
								// entry date.
								Date dateReferenceS1 = parseDate(AppState.currentColumn);
								if (dateReferenceS1 !=null)
									secDateS2=BacktestParamFile.formatDate(dateReferenceS1);
								// Same round-trip date check as for S1, using the S2 formatted
								// text.
								if (AppState.tokenText.equals("-") || dateReferenceS1 ==null || AppState.tokenText.compareTo(secDateS2)!=0) {
									BackCall.console.log("Suppression de trade dans la stratégie d'entrée S2 pour format de date incorrect : " + AppState.currentColumn);
									if (!AppState.skipReport) {
										AppState.currentLabel = new Label (0, AppState.reportRow++,"Suppression de trade dans la stratégie d'entrée S2 pour format de date incorrect : " + AppState.currentColumn);
										AppState.reportSheet.addCell(AppState.currentLabel);
										AppState.currentCell = AppState.reportSheet.getWritableCell(0, AppState.reportRow -1);
										AppState.currentCell.setCellFormat(AppState.errorFormat);
									}
									++AppState.invalidDateCount;
								}
								else {
									// Subtracting countS1 turns the running tradeNum into a
									// position within the S2 file for the progress bar.
									ProgressConsole.setProgress(Math.min(tradeNum++ - countS1,totalSignalsS2),totalSignalsS2+1);

									// Tagged with strategy number 2, which the output loop turns
									// back into "S2" for the reference strategy test.
									SecurityKey security = new SecurityKey(dateReferenceS1, buyLimitOrder,2,lastSignal+"\tS2");

									// containsSameTrade compares against entries from every
									// strategy read so far, so an S2 trade matching an S1 entry is
									// not added.
									if (!BacktestExporter.containsSameTrade(tickerList, security)) {
										tickerList.add(security);
										int seq=AppState.lineCounter;	// Compteur/Position
										AppState.lineCounter++;
										if (AppState.shouldStop()) {
											IhmFile.closeInputFile();
											break fusion;
										}
									}
								}
							}

							ProgressConsole.setProgress(1,1);		//fin barre de progression

							if (IhmFile.getInputFileSize() > 0) { // Lecture fichier ordres limites
								// The limit orders of S2 are kept in their own buffer so all three
								// can be written together at the end.
								AppState.limitOrdersS2 = IhmFile.nextLine2Buffer(false);
								if (AppState.limitOrdersS2 == null) {
									IhmFile.closeInputFile();
									AppState.reportError(52, "Erreur fusionEntrées", true);
									break fusion;
								}
							}
							IhmFile.closeInputFile(); // Fermeture fichier entrées S2

						}

						String secDateS3 = "";
						lastSignal = "";

						int countS2;
						// Same restart of lineCounter for S3, based on the combined S1 and S2
						// entry count.
						AppState.lineCounter = countS2 = tickerList.size();

						if (BackCall.entryFileS3.compareTo("") != 0) {

							if (!(BackCall.console.beginStep("Entrées S3 ")))
								break fusion;
							BackCall.console.log("Entrées S3");
							ProgressConsole.setProgress(0,1);

							if (!IhmFile.readFile(BackCall.entryFileS3)) {
								IhmFile.closeInputFile();
								AppState.reportError(53, "Erreur fusionEntrées", true);
								break fusion;
							}
							if (IhmFile.getInputFileSize() > 0 && AppState.limitOrderHeader == null) { // Lecture fichier ordres limites
								AppState.limitOrderHeader = IhmFile.nextLine2Buffer(true);
								AppState.skipHeaderLines = IhmFile.getSkipHeaderLines();
								if (AppState.limitOrderHeader == null) {
									IhmFile.closeInputFile();
									AppState.reportError(54, "Erreur fusionEntrées", true);
									break fusion;
								}
							}

							// Same progress total rule, applied to the S3 file.
							final int totalSignalsS3 = (IhmFile.getInputFileSize() > 0) ? IhmFile.getInputFileSize() : AppState.defaultSignalCount;

							for (String line = IhmFile.readLine(); line != null; line = IhmFile.readLine()) {
								if (AppState.lineCounter==countS2 && line.length() > 58
										&& line.substring(0, 19).compareTo("Fichier strategie v")== 0) {	// Recherche l'entête "Fichier strategie vx.xx"
									AppState.lineCounter++;
									header = line;
									continue;
								}
								lastSignal = line; // Sauvegarde début de la dernière ligne (entrée)
								for (int i=0; i<=3; i++){
									AppState.tokenText = BacktestParamFile.lastColumn(line);
									line = line.substring(AppState.currentColumn.length()).trim();
									if (i==2) {
										if (AppState.tokenText.compareTo("1")== 0)
											buyLimitOrder = "Achat";
										else if (AppState.tokenText.compareTo("2")== 0)
											buyLimitOrder = "Vente";
										else
											buyLimitOrder="";
									}
								}

								AppState.tokenText = BacktestParamFile.getColumn(line, 12); // Récupération de la date en colonne 12
								Date dateReferenceS1 = parseDate(AppState.currentColumn);
								if (dateReferenceS1 !=null)
									secDateS3=BacktestParamFile.formatDate(dateReferenceS1);
								// Same round-trip date check, using the S3 formatted text.
								if (AppState.tokenText.equals("-") || dateReferenceS1 ==null || AppState.tokenText.compareTo(secDateS3)!=0) {
									BackCall.console.log("Suppression de trade dans la stratégie d'entrée S3 pour format de date incorrect : " + AppState.currentColumn);
									if (!AppState.skipReport) {
										AppState.currentLabel = new Label (0, AppState.reportRow++,"Suppression de trade dans la stratégie d'entrée S3 pour format de date incorrect : " + AppState.currentColumn);
										AppState.reportSheet.addCell(AppState.currentLabel);
										AppState.currentCell = AppState.reportSheet.getWritableCell(0, AppState.reportRow -1);
										AppState.currentCell.setCellFormat(AppState.errorFormat);
									}
									++AppState.invalidDateCount;
								}
								else {
									ProgressConsole.setProgress(Math.min(tradeNum++ - countS2,totalSignalsS3),totalSignalsS3+1);

									// Tagged with strategy number 3; the full line with the "S3"
									// tag is what gets written.
									SecurityKey security = new SecurityKey(dateReferenceS1, buyLimitOrder,3,lastSignal+"\tS3");

									if (!BacktestExporter.containsSameTrade(tickerList, security)) {
										tickerList.add(security);
										int seq=AppState.lineCounter;	// Compteur/Position
										AppState.lineCounter++;
										if (AppState.shouldStop()) {
											IhmFile.closeInputFile();
											break fusion;
										}
									}
								}
							}

							ProgressConsole.setProgress(1,1);		//fin barre de progression

							if (IhmFile.getInputFileSize() > 0) { // Lecture fichier ordres limites
								// Reads the S3 limit orders into their own buffer; a null result
								// aborts the merge with error 55.
								AppState.limitOrdersS3 = IhmFile.nextLine2Buffer(false);
								if (AppState.limitOrdersS3 == null) {
									IhmFile.closeInputFile();
									AppState.reportError(55, "Erreur fusionEntrées", true);
									break fusion;
								}
							}
							IhmFile.closeInputFile(); // Fermeture fichier entrées S3

						}
						else {
							// With no S3 file the bar is completed here, since no S3 loop ran.
							ProgressConsole.setProgress(1,1);		//fin barre de progression
						}

						//Fusion des entrées S*
						Collections.sort(tickerList, new EntryDateComparator());

						// The total includes entries that the date filters below will drop, so the
						// 64000 limit test after the loop counts all sorted entries.
						int totalSignalsFinal = tickerList.size();

						if (BackCall.console.beginStep("Fusion des entrées ")) {

							BackCall.console.log("Fusion des entrées");
							ProgressConsole.setProgress(0,1);

							// getInputFileSize here reports the most recently read input file,
							// which selects mode 2 when it had limit-order data and mode 1
							// otherwise.
							if (!IhmFile.createOutputFile(BackCall.mergedEntryFile, (IhmFile.getInputFileSize() > 0)?2:1)) {  // Ouvre le fichier des signaux générés
								AppState.reportError(56, "Erreur fusionEntrées", true);
							}
							else if (IhmFile.getInputFileSize() > 0 && !IhmFile.createOutputFile(AppState.limitOrderHeader, true, AppState.skipHeaderLines)) {

								IhmFile.closeOutputFile();
								AppState.reportError(57, "Erreur fusionEntrées", true);
							}
							else {
								// The strategy header line goes first, ahead of all signals.
								IhmFile.writeLine(header);
								AppState.signalIndex = 0;
								while (AppState.signalIndex < totalSignalsFinal) {
									// The stored signal line, its formatted date, operation and
									// strategy number are read from the sorted entry at
									// signalIndex.
									String signal = tickerList.get(AppState.signalIndex).signalLine;
									String datePosition = BacktestParamFile.formatDate(tickerList.get(AppState.signalIndex).entryDate);
									String modifier = tickerList.get(AppState.signalIndex).operation;
									// The first token of the signal is its title, compared below
									// with the reference signal.
									String title = BacktestParamFile.lastColumn(signal);
									String strategy = "S" + String.valueOf(tickerList.get(AppState.signalIndex).entryStrategy);

									ProgressConsole.setProgress(Math.min(AppState.signalIndex,totalSignalsFinal),totalSignalsFinal+1);

									Date entryDate = tickerList.get(AppState.signalIndex).entryDate;

									// The first two tokens of the signal are taken as the security
									// code and name; a "-" in either drops the entry through the
									// last else branch, which logs it as below the minimum entry
									// date.
									AppState.securityCode = BacktestParamFile.lastColumn(signal);
									String rest = signal.substring(AppState.securityCode.length()).trim();
									AppState.securityName = BacktestParamFile.lastColumn(rest);

									// Equal date text keeps an entry even if its Date is earlier
									// than the minimum, for example one whose formatted date
									// matches minEntryDateText exactly.
									if (!AppState.securityCode.equals("-") && !AppState.securityName.equals("-") && (AppState.minEntryDate == null
											|| !entryDate.before(AppState.minEntryDate) || datePosition.compareTo(AppState.minEntryDateText)==0)) {
										// Same-text rule at the upper bound: an entry later than
										// maxEntryDate is dropped only if its formatted date
										// differs from maxEntryDateText.
										if (AppState.maxEntryDate != null && entryDate.after(AppState.maxEntryDate) && datePosition.compareTo(AppState.maxEntryDateText)!=0) {
											// The detail row reaches the report sheet only at
											// verbosity 1, and the console line only below
											// verbosity 3.
											if (AppState.reportEnabled && AppState.verbosityLevel == 1) {
												AppState.currentLabel = new Label (0, AppState.reportRow++,"Suppression de trade dans la stratégie d'entrée : entrée le " + datePosition + " du titre " + AppState.securityName + " (" + AppState.securityCode + ") antérieure à la date maximale d'entrée définie dans les paramètres : " + AppState.maxEntryDateText); // Date entrée supérieure à date max.
												AppState.reportSheet.addCell(AppState.currentLabel);
												AppState.currentCell = AppState.reportSheet.getWritableCell(0, AppState.reportRow -1);
											}
											if (AppState.verbosityLevel < 3)
												BackCall.console.log("Suppression de trade dans la stratégie d'entrée : entrée le " + datePosition + " du titre " + AppState.securityName + " (" + AppState.securityCode + ") postérieure à la date maximale d'entrée définie dans les paramètres : " + AppState.maxEntryDateText); // Date entrée supérieure à date max.
											++AppState.outOfRangeCount;
										}
										else if (dateLimit != null && entryDate.after(dateLimit) && !datePosition.equals(texteLimit)) {
											if (AppState.reportEnabled && AppState.verbosityLevel == 1) {
												AppState.currentLabel = new Label (0, AppState.reportRow++,"Suppression de trade dans la stratégie d'entrée : entrée le " + datePosition + " du titre " + AppState.securityName + " (" + AppState.securityCode + ") postérieure à la date maximale de sortie définie dans les paramètres : " + texteLimit); // Date signal entrée supérieure à date max. sortie
												AppState.reportSheet.addCell(AppState.currentLabel);
												AppState.currentCell = AppState.reportSheet.getWritableCell(0, AppState.reportRow -1);
											}
											if (AppState.verbosityLevel < 3)
												BackCall.console.log("Suppression de trade dans la stratégie d'entrée : entrée le " + datePosition + " du titre " + AppState.securityName + " (" + AppState.securityCode + ") postérieure à la date maximale de sortie définie dans les paramètres : " + texteLimit); // Date signal entrée supérieure à date max. sortie
											++AppState.outOfRangeCount;
										}
										else {
											if (modifier.equals("Achat")) {
												buyCount++;
												// An entry of the reference strategy whose title
												// differs from the reference signal aborts the whole
												// merge after a dialog, closing the output file.
												if (!(title.equals(AppState.referenceSignal)) && strategy.equals(AppState.referenceStrategy)) {
													BacktestExporter.createMessageDialog(BackCall.mainWindow, "Stratégie de référence invalide : présence du signaux d'entrée différents du référent.", "Analyse des trades", 0);
													AppState.reportError(58, "Erreur fusionEntrées", true);
													IhmFile.closeOutputFile();
													break fusion;
												}
												else if (!AppState.referenceStrategy.isEmpty()) {
													if (!signalsExported) {
														// Only the first reference-strategy buy reaches this
														// point, and only while no reference buy date
														// exists; the reference security is the token after
														// the title, which is why title length plus one is
														// skipped.
														if (AppState.referenceBuyDate==null && strategy.equals(AppState.referenceStrategy)) {
															AppState.referenceBuyDate = entryDate;
															signalsExported = true;
															AppState.referenceSecurity = BacktestParamFile.lastColumn(signal.substring(title.length()+1));
														}
													}
												}
											}
											else {
												// Same reference check for sell entries, using error
												// 59 instead of 58.
												if (!(title.equals(AppState.referenceSignal)) && strategy.equals(AppState.referenceStrategy)) {
													BacktestExporter.createMessageDialog(BackCall.mainWindow, "Stratégie de référence invalide : présence du signaux d'entrée différents du référent.", "Analyse des trades", 0);
													AppState.reportError(59, "Erreur fusionEntrées", true);
													IhmFile.closeOutputFile();
													break fusion;
												}
												else if (!AppState.referenceStrategy.isEmpty()) {
													if (!signalsExported) {
														// A sell from the reference strategy is recorded
														// only if no buy or sell was recorded earlier in
														// this run.
														if (AppState.referenceSellDate==null && strategy.equals(AppState.referenceStrategy)) {
															AppState.referenceSellDate = entryDate;
															signalsExported = true;
															AppState.referenceSecurity = BacktestParamFile.lastColumn(signal.substring(title.length()+1));
														}
													}
												}

											}

											// Only entries that passed every date filter and the
											// reference checks are written.
											IhmFile.writeLine(signal); // Sauvegarde la ligne du signal intégral dans le fichier des signaux générés

											// nbSort counts written signals, so the limit stops
											// the merge at the 64001st written line, and only when
											// signalLimitEnabled is set.
											if (++nbSort > 64000 && AppState.signalLimitEnabled) { // dépassement du nombre de signaux
												BacktestExporter.createMessageDialog(BackCall.mainWindow, "Dépassement du nombre maximal autorisé de signaux en entrée.\nRéduire le nombre de signaux d'entrée à une valeur inférieure à 32000.\nEn particulier au moyen des paramètres MinEntrée/MaxEntrée.", "Fusion des entrées", 0);
												AppState.reportError(60, "Erreur fusionEntrées", true);
												IhmFile.closeOutputFile();
												break fusion;
											}

											if (AppState.shouldStop()) {
												IhmFile.closeOutputFile();
												break fusion;
											}
										}
									}
									else {
										if (AppState.reportEnabled && AppState.verbosityLevel == 1) {
											AppState.currentLabel = new Label (0, AppState.reportRow++,"Suppression de trade dans la stratégie d'entrée : entrée le " + datePosition + " du titre " + AppState.securityName + " (" + AppState.securityCode + ") antérieure à la date minimale d'entrée définie dans les paramètres : " + AppState.minEntryDateText); // Date entrée inférieure à date min.
											AppState.reportSheet.addCell(AppState.currentLabel);
											AppState.currentCell = AppState.reportSheet.getWritableCell(0, AppState.reportRow -1);
										}
										if (AppState.verbosityLevel < 3)
											BackCall.console.log("Suppression de trade dans la stratégie d'entrée : entrée le " + datePosition + " du titre " + AppState.securityName + " (" + AppState.securityCode + ") antérieure à la date minimale d'entrée définie dans les paramètres : " + AppState.minEntryDateText); // Date entrée inférieure à date min.
										++AppState.outOfRangeCount;
									}
									// The index advances for kept and dropped entries alike, so
									// each sorted entry is visited once.
									AppState.signalIndex++;
								}

								// The flag reflects the count of all sorted entries, not only the
								// written ones.
								if (totalSignalsFinal > 64000) // dépassement du nombre de signaux
									AppState.withinSignalLimit = false;
								else
									AppState.withinSignalLimit = true;

								// The limit orders of the three strategies are written only when
								// the last input read had limit-order data; otherwise the bar is
								// finished and the output file closed.
								if (IhmFile.getInputFileSize() > 0  && !IhmFile.createOutputFile(AppState.limitOrdersS1, AppState.limitOrdersS2, AppState.limitOrdersS3)) {  // Ouvre le fichier des ordres limites générés
									IhmFile.closeOutputFile();
									AppState.reportError(61, "Erreur fusionEntrées", true);
								}
								else {
									ProgressConsole.setProgress(1,1);		//fin barre de progression
									IhmFile.closeOutputFile();
								}
							}
						}
					}
				}

				// The exit merge runs whenever exit strategies exist, even after the entry merge
				// was stopped or ended with an error.
				if (AppState.exitStrategyCount > 0) {

					mergeSorties();
				}

			}

			catch (Exception er) {
				// Any exception in the merge is printed, reported with code 24 and shown in a
				// dialog, and the exit merge is then skipped.
				er.printStackTrace();
				AppState.reportError(24,er.getMessage(),false);
				BacktestExporter.createMessageDialog(BackCall.mainWindow, "Impossible de fusionner les fichiers de trades", "Fusions des trades", 1);
			}

		}
	}
}
