package gen.report;

import gen.app.AppState;
import gen.back.BackCall;
import java.util.Date;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Reads and writes the shared AppState fields and its own static fields, so calls are not
 * independent of each other.
 */
public class EntryMerger {
	private static Object cachedObject = null;
	private static String primaryText = "";
	private static String secondaryText = "";
	private static String extraText = "";

	// quantités utilisées pour la fusion des lignes (mergeMode 1 ou 3)
	private static double pendingSplit = 0.0;
	private static double allocatedQty = 0.0;
	private static double lineCount = 0.0;
	private static int mergeIndex = 0;
	private static double priceS1 = 0.0;
	private static double grandTotal = 0.0;
	private static double balance = 0.0;
	private static double addedRows = 0.0;

	/**
	 * Modes 1 to 5 give labels padded to five characters. Any other mode gives an empty string.
	 * Readers trim the label or use contains, so the padding does not affect matching.
	 */
	public static String operationLabel(int mode) {
		String label = "";

		if (mode == 1) {
			label = "    =";
		}
		if (mode == 2) {
			label = "    <";
		}
		if (mode == 3) {
			label = "   <=";
		}
		if (mode == 4) {
			label = "    C";
		}
		if (mode == 5) {
			label = "    S";
		}
		return label;
	}

	// ---- writeCotationRow ----
	// Cherche la cotation à la date de sortie, à défaut la plus proche précédente, puis met à jour la ligne.

	private static boolean writeCotationRow(int rowAdj, WritableSheet sheet) throws WriteException {

		// A null exit date leaves no quote, so the row is removed and counted as having no quote.
		// The quote map is reloaded on every call.
		if (AppState.exitDate != null) {
			AppState.cotationByDay = IhmCotation.getMap(AppState.cotationFile, AppState.cotationCode);

			if (AppState.cotationByDay == null) {
				// Le fichier de cotation est inexistant
				if (AppState.logEnabled) {
					BackCall.logger.write("Fichier de cotation inexistant sur " + AppState.securityName + " (" + AppState.cotationFile); //$NON-NLS-1$
					AppState.currentLabel = new Label(0, AppState.logRow++, "Fichier de cotation inexistant sur " + AppState.securityName + " (" + AppState.cotationFile + " : entré le " + DateUtils.formatDate(AppState.entryDate) + " et sorti le " + DateUtils.formatDate(AppState.plannedExitDate) + ")"); //$NON-NLS-1$
					AppState.outputSheet.addCell(AppState.currentLabel);
					AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.logRow - 1);
					AppState.currentCell.setCellFormat(AppState.cellFormat);
				}
				sheet.removeRow(AppState.currentRow);
				AppState.rowCount--;
				AppState.skippedNoQuote++;
				return false;
			}

			// Rejects an exit that is not after the entry, unless both fall on the same formatted
			// day. An exit earlier the same day is accepted.
			if (AppState.exitDate != null && !AppState.exitDate.after(AppState.entryDate) && !DateUtils.formatDate(AppState.entryDate).equals(DateUtils.formatDate(AppState.exitDate))) {

				if (AppState.logEnabled) {
					BackCall.logger.write("Date de sortie antérieure à la date d'entrée sur " + AppState.securityName + " (" + AppState.cotationFile + " : entré le " + DateUtils.formatDate(AppState.entryDate) + " et sorti le " + DateUtils.formatDate(AppState.exitDate) + ")"); //$NON-NLS-1$
					AppState.currentLabel = new Label(0, AppState.logRow++, "Date de sortie antérieure à la date d'entrée sur " + AppState.securityName + " (" + AppState.cotationFile + " : entré le " + DateUtils.formatDate(AppState.entryDate) + " et sorti le " + DateUtils.formatDate(AppState.exitDate) + ")"); //$NON-NLS-1$
					AppState.outputSheet.addCell(AppState.currentLabel);
					AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.logRow - 1);
					AppState.currentCell.setCellFormat(AppState.cellFormat);
				}
				sheet.removeRow(AppState.currentRow);
				AppState.rowCount--;
				AppState.skippedBadDates++;
				return false;
			}

			if (AppState.exitDate != null) {
				// Milliseconds are divided in float and rounded to the nearest day, so times from
				// noon UTC onward map to the next day key: 43200000 ms gives 0.5, which rounds to
				// 1.
				AppState.dayKey = (int) Math.round((float) AppState.exitDate.getTime() / 86400000F); // numéro du jour, arrondi au plus proche

				AppState.quote = (Quote) AppState.cotationByDay.get(AppState.dayKey); // cotation du jour même

				if (AppState.quote == null) { // si cette cotation n'existe pas, alors
					// Falls back to the nearest earlier quoted day. When the exit date precedes
					// every key, the first key is used instead, so the quote can be later than the
					// exit.
					if (AppState.dayKey > AppState.cotationByDay.firstKey() && AppState.cotationByDay.lowerKey(AppState.dayKey) != null) {
						AppState.dayKey = AppState.cotationByDay.lowerKey(AppState.dayKey); // date précédente la plus proche qui possède une cotation
					} else {
						AppState.dayKey = AppState.cotationByDay.firstKey(); // la première clé
					}
					AppState.quote = (Quote) AppState.cotationByDay.get(AppState.dayKey);
					// The exit date is rebuilt as midnight UTC of the chosen day key, so the
					// original time of day is dropped.
					AppState.exitDate = new Date((long)AppState.dayKey * 3600000L * 24);
					AppState.priceCents = AppState.quote.price * 100; // prix en centimes
				} else {
					if (AppState.dayKey < AppState.cotationByDay.lastKey()) { // si ce n'est pas le jour le plus tardif de la Map
						AppState.nextDayKey = AppState.cotationByDay.higherKey(AppState.dayKey); // cotation suivante
						AppState.nextQuote = AppState.cotationByDay.get(AppState.nextDayKey);
					} else {
						AppState.nextQuote = null;
					}
					if (AppState.nextQuote != null) {
						// priceMode 0 uses the exit-day price; any other mode uses altPrice of the
						// next quote. Only mode 1 also moves the exit date to altDate.
						AppState.priceCents = AppState.priceMode == 0 ? AppState.quote.price * 100 : AppState.nextQuote.altPrice * 100; // mode 0 : cotation de la date de sortie, sinon prix de la cotation suivante
						if (AppState.priceMode == 1) {
							AppState.exitDate = AppState.altDate;
						}
					} else {
						// Without a following quote, the exit-day price is used whatever priceMode
						// is.
						AppState.priceCents = AppState.quote.price * 100; // dernier prix connu
					}
				}
			} else {
				AppState.quote = null;
			}
		} else {
			AppState.quote = null;
		}

		if (AppState.quote == null) { // si cotation non trouvée

			// Incrémente le compteur et supprime cette ligne
			sheet.removeRow(AppState.currentRow);
			AppState.rowCount--;
			AppState.skippedNoQuote++;
			return false;

		} else {

			// Opération de cessation complète (C)
			AppState.operationCode = "    C";

			// This method returns true whenever a quote was found, whatever writeTradeRow returns.
			writeTradeRow(rowAdj, sheet);
		}

		return true;
	}

	// ---- writeCotationRowByDate ----
	// Comme writeCotationRow, mais la date de sortie est bornée par la date maximale des cotations.

	@SuppressWarnings("unused")
	private static boolean writeCotationRowByDate(int rowAdj, WritableSheet sheet) throws WriteException {

		if (AppState.exitDate != null) {
			AppState.cotationByDay = IhmCotation.getMap(AppState.cotationFile, AppState.cotationCode);

			if (AppState.cotationByDay == null) {
				// Le fichier de cotation est inexistant
				if (AppState.logEnabled) {
					BackCall.logger.write("Fichier de cotation inexistant sur " + AppState.securityName + " (" + AppState.cotationFile); //$NON-NLS-1$
					AppState.currentLabel = new Label(0, AppState.logRow++, "Fichier de cotation inexistant sur " + AppState.securityName + " (" + AppState.cotationFile + " : entré le " + DateUtils.formatDate(AppState.entryDate) + " et sorti le " + DateUtils.formatDate(AppState.plannedExitDate) + ")"); //$NON-NLS-1$
					AppState.outputSheet.addCell(AppState.currentLabel);
					AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.logRow - 1);
					AppState.currentCell.setCellFormat(AppState.cellFormat);
				}
				sheet.removeRow(AppState.currentRow);
				AppState.rowCount--;
				AppState.skippedNoQuote++;
				return false;
			}

			if (AppState.exitDate != null && !AppState.exitDate.after(AppState.entryDate) && !DateUtils.formatDate(AppState.entryDate).equals(DateUtils.formatDate(AppState.exitDate))) {

				if (AppState.logEnabled) {
					BackCall.logger.write("Date de sortie antérieure à la date d'entrée sur " + AppState.securityName + " (" + AppState.cotationFile + " : entré le " + DateUtils.formatDate(AppState.entryDate) + " et sorti le " + DateUtils.formatDate(AppState.exitDate) + ")"); //$NON-NLS-1$
					AppState.currentLabel = new Label(0, AppState.logRow++, "Date de sortie antérieure à la date d'entrée sur " + AppState.securityName + " (" + AppState.cotationFile + " : entré le " + DateUtils.formatDate(AppState.entryDate) + " et sorti le " + DateUtils.formatDate(AppState.exitDate) + ")"); //$NON-NLS-1$
					AppState.outputSheet.addCell(AppState.currentLabel);
					AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.logRow - 1);
					AppState.currentCell.setCellFormat(AppState.cellFormat);
				}
				sheet.removeRow(AppState.currentRow);
				AppState.rowCount--;
				AppState.skippedBadDates++;
				return false;
			}

			AppState.dayKey = (int) Math.round((float) AppState.exitDate.getTime() / 86400000F); // numéro du jour, arrondi au plus proche

			// Past maxDate, the same-day quote is ignored and the lookup below falls back to the
			// day of maxDate.
			AppState.quote = (Quote)((AppState.exitDate.after(AppState.maxDate)) ? null : AppState.cotationByDay.get(AppState.dayKey)); // cotation du jour même (sauf si la date de sortie est postérieure à la date max)

			if (AppState.quote == null) { // si cette cotation n'existe pas, alors
				if (AppState.dayKey > AppState.cotationByDay.firstKey()) {
					AppState.dayKey = (AppState.exitDate.after(AppState.maxDate)) ? (int)Math.round((float)AppState.maxDate.getTime() / 86400000L) : AppState.cotationByDay.lowerKey(AppState.dayKey); // date max, ou date précédente la plus proche qui possède une cotation
				} else {
					AppState.dayKey = AppState.cotationByDay.firstKey(); // la première clé
				}

				AppState.quote = (Quote) AppState.cotationByDay.get(AppState.dayKey);
				AppState.exitDate = new Date((long)AppState.dayKey * 3600000L * 24);
				AppState.priceCents = AppState.quote.price * 100; // prix en centimes
			} else {
				// When the exit equals maxDate there is no next quote, and the branch below pins
				// the exit date to maxDate.
				if (AppState.dayKey < AppState.cotationByDay.lastKey() && !AppState.exitDate.equals(AppState.maxDate)) { // si ce n'est pas le jour le plus tardif
					AppState.nextDayKey = AppState.cotationByDay.higherKey(AppState.dayKey); // cotation suivante
					AppState.nextQuote = AppState.cotationByDay.get(AppState.nextDayKey);
				} else {
					AppState.nextQuote = null;
				}
				if (AppState.nextQuote != null) {
					AppState.priceCents = AppState.priceMode == 0 ? AppState.quote.price * 100 : AppState.nextQuote.altPrice * 100; // mode 0 : cotation de la date de sortie, sinon prix de la cotation suivante
				} else {
					AppState.priceCents = AppState.quote.price * 100; // dernier prix connu
					AppState.exitDate = AppState.maxDate;
				}
			}
		} else {
			AppState.quote = null;
		}

		if (AppState.quote == null) { // si cotation non trouvée

			// Incrémente le compteur et supprime cette ligne
			sheet.removeRow(AppState.currentRow);
			AppState.rowCount--;
			AppState.skippedNoQuote++;
			return false;

		} else {

			// Opération de cessation complète (C)
			AppState.operationCode = "    C";

			return writeTradeRow(rowAdj, sheet);
		}
	}

	// ---- writeTradeRow ----
	// Met à jour une ligne du tableau (sheet) de sorties de scénarios.
	// Calcule la variation et remplit les colonnes de la ligne, plus celles de fusion si mergeMode=1|3.
	// Retourne true si la ligne est écrite, false sinon.

	private static boolean writeTradeRow(int rowAdj, WritableSheet sheet) throws WriteException {

		// Controle les dates
		if (AppState.exitDate.after(AppState.entryDate) || DateUtils.formatDate(AppState.entryDate).equals(DateUtils.formatDate(AppState.exitDate))) {

			// Calcul de la variation
			if (AppState.trendType.compareTo("Haussière") == 0) { //$NON-NLS-1$
				// For a rising trend: (exit - base) / base. Otherwise: (base - exit) / exit. With
				// base 10000 and exit 11000 cents this gives 0.10 or about -0.0909. The /100
				// factors cancel. A zero divisor yields Infinity or NaN, which is written as text.
				AppState.variation = ( (double)AppState.priceCents/100 - (double)AppState.basePrice/100) / ((double)AppState.basePrice/100);
			} else {
				AppState.variation = ( -((double)AppState.priceCents/100) + (double)AppState.basePrice/100) / ((double)AppState.priceCents/100);
			}

			AppState.currentCell = sheet.getWritableCell(5, rowAdj);
			AppState.currentLabel = (Label) AppState.currentCell;
			AppState.currentLabel.setString(DateUtils.formatDate(AppState.exitDate));

			AppState.currentCell = sheet.getWritableCell(6, rowAdj);
			AppState.numberCell = (jxl.write.Number) AppState.currentCell;
			AppState.numberCell.setValue(AppState.priceCents);

			AppState.currentCell = sheet.getWritableCell(8, rowAdj);
			AppState.currentLabel = (Label) AppState.currentCell;
			AppState.currentLabel.setString(AppState.operationCode);

			// si une quantité reste à répartir et que les lignes sont fusionnées :
			//    cessation complète (C) : toute la quantité restante est attribuée
			//    sortie (S) : une fraction selon la stratégie S1, S2 ou S3
			if ((pendingSplit > 0) & (AppState.mergeMode == 1 || AppState.mergeMode == 3)) {
				lineCount++;
				if (AppState.operationCode.trim().equals("C")) { //$NON-NLS-1$
					allocatedQty = pendingSplit;
					pendingSplit = 0;
				} else if (AppState.operationCode.trim().equals("S")) { //$NON-NLS-1$
					// With an unknown strategy code, allocatedQty and addedRows keep the values
					// from the previous merged row.
					if (AppState.strategyCode.trim().equals("S1")) { //$NON-NLS-1$
						allocatedQty = roundTo( (double)AppState.s1Fraction * pendingSplit, 10);
						addedRows = priceS1;
					}else if (AppState.strategyCode.trim().equals("S2")) { //$NON-NLS-1$
						allocatedQty = roundTo( (double)AppState.s2Fraction * pendingSplit, 10);
						addedRows = grandTotal;
					}else if (AppState.strategyCode.trim().equals("S3")) { //$NON-NLS-1$
						allocatedQty = roundTo( (double)AppState.s3Fraction * pendingSplit, 10);
						addedRows = balance;
					}

					// montant minimal de 0,001
					if (allocatedQty < (double)0.001 / addedRows) {
						allocatedQty = roundTo((double)0.001 / addedRows, 10);
					}
					// When the remainder would fall below the same floor, the whole pending
					// quantity goes to this row. For example, pending 0.0003 with a floor of
					// 0.00025 leaves nothing pending.
					if (pendingSplit - allocatedQty < (double)0.001 / addedRows) { // reliquat trop petit : tout est attribué
						allocatedQty = pendingSplit;
						pendingSplit = 0;
					} else {
						pendingSplit = roundTo(pendingSplit - allocatedQty, 10);
					}
				} else {
					// Only operation codes C or S allocate. Any other code logs a warning, but the
					// previous allocatedQty is still written to column 22 and the row is still
					// counted.
					AppState.currentLabel = new Label(0, AppState.logRow++, "Warning.IhmConvert.majTrade");
					AppState.outputSheet.addCell(AppState.currentLabel);
					AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.logRow - 1);
					AppState.currentCell.setCellFormat(AppState.cellFormat);
				}

				// ecriture dans le tableau
				AppState.currentCell = sheet.getWritableCell(22, rowAdj);
				AppState.numberCell = (jxl.write.Number) AppState.currentCell;
				AppState.numberCell.setValue( allocatedQty );

				if (lineCount > 1) {

					// nombre de lignes fusionnées, reporté sur chacune d'elles
					for (mergeIndex = 0; mergeIndex < lineCount; mergeIndex++) {
						AppState.currentCell = sheet.getWritableCell(23, (rowAdj - mergeIndex));
						AppState.numberCell = (jxl.write.Number) AppState.currentCell;
						AppState.numberCell.setValue( lineCount );
					}
					AppState.currentCell = sheet.getWritableCell(24, rowAdj);
					AppState.numberCell = (jxl.write.Number) AppState.currentCell;
					AppState.numberCell.setValue( lineCount ); 
				}

			}


			if (AppState.strategyCode != null) {
				AppState.currentCell = sheet.getWritableCell(25, rowAdj); // tag stratégie
				AppState.currentLabel = (Label) AppState.currentCell;
				AppState.currentLabel.setString(AppState.strategyCode);
			}


			AppState.currentCell = sheet.getWritableCell(9, rowAdj);
			AppState.currentLabel = (Label) AppState.currentCell;
			AppState.currentLabel.setString(String.valueOf(AppState.variation));

			// si c'est une cessation complète, on lit le montant de la ligne
			if (AppState.operationCode.contains("C")) { //$NON-NLS-1$

				String line = sheet.getWritableCell(14, rowAdj).getContents();
				AppState.parsedValue = parseAmount(line);
			}

			if (AppState.operationCode.contains("C") || AppState.operationCode.contains("S")) {

				// on écrit le montant
				AppState.currentCell = sheet.getWritableCell(13, rowAdj);
				AppState.currentLabel = (Label) AppState.currentCell;
				AppState.currentLabel.setString(String.valueOf(AppState.parsedValue));

				return true;

			} else {
				// For codes other than C and S, no row is removed. Columns 5, 6, 8, 9 and 25 have
				// already been written before the method returns false.
				AppState.currentLabel = new Label(0, AppState.logRow++, "Warning.IhmConvert.majTrade");
				try {
					AppState.outputSheet.addCell(AppState.currentLabel);
					AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.logRow - 1);
					AppState.currentCell.setCellFormat(AppState.cellFormat);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
		} else {
			if (AppState.logEnabled) {
				// Erreur de date (sortie antérieure à l'entrée)
				AppState.currentLabel = new Label(0, AppState.logRow++, "Suppression pour incohérence des dates (date d'entrée postérieure à la date de sortie) de " + AppState.securityName + " (" + AppState.cotationFile + " : entré le " + DateUtils.formatDate(AppState.entryDate) + " et sorti le " + DateUtils.formatDate(AppState.exitDate) + ")"); //$NON-NLS-1$
				AppState.outputSheet.addCell(AppState.currentLabel);
				AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.logRow - 1);
				AppState.currentCell.setCellFormat(AppState.cellFormat);
			}

			// The file log is written even when logEnabled is false. Only the sheet entry depends
			// on it.
			BackCall.logger.write("Suppression pour incohérence des dates (date d'entrée postérieure à la date de sortie) de " + AppState.securityName + " (" + AppState.cotationFile + " : entré le " + DateUtils.formatDate(AppState.entryDate) + " et sorti le " + DateUtils.formatDate(AppState.exitDate) + ")");
			// Incrémente le compteur et supprime cette ligne
			sheet.removeRow(AppState.currentRow);
			AppState.rowCount--;
			AppState.skippedBadDates++;
			return false;
		}
	}

	// ---- checkDateString ----

	public static boolean checkDateString(String tag) {
		// vérification de la date d'entrée
		if (DateUtils.resolveCurrencyPair(tag, true)) {
			//Date d'entrée principale sauvegardée
			AppState.savedDay        = AppState.parsedDay;
			AppState.savedMonth      = AppState.parsedMonth;
			AppState.savedYear       = AppState.parsedYear;
			AppState.savedHour       = AppState.parsedHour;
			AppState.savedMinute     = AppState.parsedMinute;
		} else {
			return false;
		}

		// vérification de la date d'entrée secondaire
		if (tag.length() == 10) {
			//Date d'entrée secondaire sauvegardée
			AppState.fallbackDay     = AppState.savedDay;
			AppState.fallbackMonth   = AppState.savedMonth;
			AppState.fallbackYear    = AppState.savedYear;
			AppState.fallbackHour    = AppState.savedHour;
			AppState.fallbackMinute  = AppState.savedMinute;
		} else {
			if (DateUtils.resolveCurrencyPair(tag, false)) {
				//Date d'entrée secondaire sauvegardée
				AppState.fallbackDay     = AppState.parsedDay;
				AppState.fallbackMonth   = AppState.parsedMonth;
				AppState.fallbackYear    = AppState.parsedYear;
				AppState.fallbackHour    = AppState.parsedHour;
				AppState.fallbackMinute  = AppState.parsedMinute;
			} else {
				return false;
			}
		}

		return true;
	}
}
