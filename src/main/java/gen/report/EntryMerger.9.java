package gen.report;

import gen.app.AppState;
import gen.app.TradeRecord;
import java.util.Date;
import jxl.write.Label;
import jxl.write.WritableSheet;

// Holds the trade row writer and the exit search routines that work through the quote map.
public class EntryMerger {
	private static Object cachedValue = null;
	private static String fileName = "";
	private static String footer = "";
	private static String comment = "";
	private static String exportBlock = "";
	private static int entryCount = 0;
	private static TradeRecord currentTrade = null;
	private static Date createdDate = null;
	private static String defaultLabel = null;
	private static double minValue = 0d, lowerBound = 0d, scale = 0d, candidatePrice = 0d;
	private static boolean isDirty = false;

	/**
	 * Writes one trade as a row of sheetTransactions at row entryIdx. Columns 9, 10, 15 and 16
	 * keep the sheet's default format. Columns 17 to 21 are left empty.
	 */
	public static void writeTradeRow(WritableSheet sheetTransactions, int entryIdx, String code, String name, String blockName, String symbol, double yToZero, String T4serie, double rentMax,  String nValidRent, String entry_Date, String exit_Date, int nbOpDays, String exit_Label, String fail, String exitRef, String exit, String filler, double interests, double interestsX, double shortRent, double exitRef_Close, String tag) throws jxl.write.WriteException {
		// 65535 rows is the bound checked before writing. Once the sheet reaches it, processing is
		// aborted with code 86 and no cell is written.
		if (sheetTransactions.getRows() >= 65535) {
			AppState.abortProcessing(86, "Erreur insertTrade", true);
		} else {
			AppState.currentLabel = new Label(0, entryIdx, code);
			sheetTransactions.addCell(AppState.currentLabel);		
			AppState.currentCell = sheetTransactions.getWritableCell(0, entryIdx);
			AppState.currentCell.setCellFormat(AppState.textFormat);	

			AppState.currentLabel = new Label(1, entryIdx, name);
			sheetTransactions.addCell(AppState.currentLabel);		
			AppState.currentCell = sheetTransactions.getWritableCell(1, entryIdx);
			AppState.currentCell.setCellFormat(AppState.textFormat);

			// Any blockName other than "Haussière" is written as "Baissière".
			if (blockName.equals("Haussière")) {
				AppState.currentLabel = new Label(2, entryIdx, "Haussière");
				sheetTransactions.addCell(AppState.currentLabel);		
				AppState.currentCell = sheetTransactions.getWritableCell(2, entryIdx);
				AppState.currentCell.setCellFormat(AppState.upFormat);
			}
			else {
				AppState.currentLabel = new Label(2, entryIdx, "Baissière");
				sheetTransactions.addCell(AppState.currentLabel);		
				AppState.currentCell = sheetTransactions.getWritableCell(2, entryIdx);
				AppState.currentCell.setCellFormat(AppState.downFormat);
			}

			AppState.currentLabel = new Label(3, entryIdx, symbol);
			sheetTransactions.addCell(AppState.currentLabel);		
			AppState.currentCell = sheetTransactions.getWritableCell(3, entryIdx);
			AppState.currentCell.setCellFormat(AppState.dateFormat);

			// Rounded to two decimals, so 12.3456 is stored as 12.35.
			AppState.currentNumber = new jxl.write.Number(4, entryIdx, Math.round(yToZero * 100d) / 100d);
			sheetTransactions.addCell(AppState.currentNumber);
			AppState.currentCell = sheetTransactions.getWritableCell(4, entryIdx);
			AppState.currentCell.setCellFormat(AppState.percentFormat);

			AppState.currentLabel = new Label(5, entryIdx, T4serie);
			sheetTransactions.addCell(AppState.currentLabel);
			AppState.currentCell = sheetTransactions.getWritableCell(5, entryIdx);
			AppState.currentCell.setCellFormat(AppState.symbolFormat);

			AppState.currentNumber = new jxl.write.Number(6, entryIdx, Math.round(rentMax * 100d) / 100d);
			sheetTransactions.addCell(AppState.currentNumber);
			AppState.currentCell = sheetTransactions.getWritableCell(6, entryIdx);
			AppState.currentCell.setCellFormat(AppState.amountFormat);

			AppState.currentLabel = new Label(7, entryIdx, nValidRent);
			sheetTransactions.addCell(AppState.currentLabel);
			AppState.currentCell = sheetTransactions.getWritableCell(7, entryIdx);
			AppState.currentCell.setCellFormat(AppState.sourceFormat);

			AppState.currentLabel = new Label(8, entryIdx, entry_Date);
			sheetTransactions.addCell(AppState.currentLabel);
			AppState.currentCell = sheetTransactions.getWritableCell(8, entryIdx);
			AppState.currentCell.setCellFormat(AppState.commentFormat);

			AppState.currentLabel = new Label(9, entryIdx, exit_Date);
			sheetTransactions.addCell(AppState.currentLabel);

			AppState.currentNumber = new jxl.write.Number(10, entryIdx, nbOpDays);
			sheetTransactions.addCell(AppState.currentNumber);

			AppState.currentLabel = new Label(11, entryIdx, exit_Label);
			sheetTransactions.addCell(AppState.currentLabel);
			AppState.currentCell = sheetTransactions.getWritableCell(11, entryIdx);
			AppState.currentCell.setCellFormat(AppState.textFormat);

			AppState.currentLabel = new Label(12, entryIdx, fail);
			sheetTransactions.addCell(AppState.currentLabel);
			AppState.currentCell = sheetTransactions.getWritableCell(12, entryIdx);
			AppState.currentCell.setCellFormat(AppState.textFormat);

			AppState.currentLabel = new Label(13, entryIdx, exitRef);
			sheetTransactions.addCell(AppState.currentLabel);
			AppState.currentCell = sheetTransactions.getWritableCell(13, entryIdx);
			AppState.currentCell.setCellFormat(AppState.textFormat);

			AppState.currentLabel = new Label(14, entryIdx, exit);
			sheetTransactions.addCell(AppState.currentLabel);
			AppState.currentCell = sheetTransactions.getWritableCell(14, entryIdx);
			AppState.currentCell.setCellFormat(AppState.textFormat);

			AppState.currentLabel = new Label(15, entryIdx, filler);
			sheetTransactions.addCell(AppState.currentLabel);

			AppState.currentNumber = new jxl.write.Number(16, entryIdx, interests);
			sheetTransactions.addCell(AppState.currentNumber);

			// Columns 22 to 24 always receive the constant 1.
			AppState.currentNumber = new jxl.write.Number(22, entryIdx, 1);
			sheetTransactions.addCell(AppState.currentNumber);
			AppState.currentNumber = new jxl.write.Number(23, entryIdx, 1);
			sheetTransactions.addCell(AppState.currentNumber);
			AppState.currentNumber = new jxl.write.Number(24, entryIdx, 1);
			sheetTransactions.addCell(AppState.currentNumber);

			AppState.currentLabel = new Label(25, entryIdx, tag);
			sheetTransactions.addCell(AppState.currentLabel);
		}
	}

	/**
	 * Finds currentTrade's exit between its open and close days. The exit is the first quote day
	 * whose extreme crosses the target. Requires quotesByDay to be non-empty, because lastKey()
	 * throws on an empty sorted map.
	 */
	private static void findExitByTarget() {
	// gets exitDate et exitLabel of currentTrade
		createdDate = AppState.defaultDate;
		defaultLabel = "    <";
		// Day index is epoch milliseconds divided by 86,400,000 and rounded, so 172,800,000 ms
		// becomes day 2. It must match the keys of quotesByDay.
		AppState.startDay = (int) Math.round((float)currentTrade.openDate.getTime() / (1000 * 60 * 60 * 24));
		// Target for a "Haussière" trade is above the open, and for any other direction below it.
		// For example, open 100 with threshold 0.05 gives 105 or 95.
		minValue = (currentTrade.direction.compareTo("Haussière") == 0) ? (currentTrade.openPrice * (1 + AppState.threshold)) : (currentTrade.openPrice * (1 - AppState.threshold));
		AppState.endDay = (int) Math.round((float)currentTrade.closeDate.getTime() / (1000 * 60 * 60 * 24));

		// The lastKey() bound keeps higherKey() from returning null. If endDay has no quote, the
		// walk steps past it, the equality test never matches, and the default date and label are
		// kept.
		while (AppState.startDay < AppState.quotesByDay.lastKey() && AppState.startDay <= AppState.endDay) {
			AppState.startDay = AppState.quotesByDay.higherKey(AppState.startDay);
			AppState.currentQuote = AppState.quotesByDay.get(AppState.startDay);
			// Quotes dated on or after defaultDate end the search with whatever result has been
			// set so far.
			if (AppState.currentQuote == null || !AppState.currentQuote.date.before(AppState.defaultDate)) break;
			if (currentTrade.direction.compareTo("Haussière") == 0) {
				candidatePrice = AppState.currentQuote.high;
				// A threshold of zero or below never triggers, so the exit can only come from the
				// close day.
				isDirty = (candidatePrice > minValue && AppState.threshold > 0);
			} else {
				candidatePrice = AppState.currentQuote.low;
				isDirty = (candidatePrice < minValue && AppState.threshold > 0);
			}
			if (isDirty) {
				createdDate = AppState.currentQuote.date;
				defaultLabel = "    =";
				break;
			} else {
				// Reaching the close day without a hit takes the trade's own close date and label.
				if (AppState.startDay == AppState.endDay) {
					createdDate = currentTrade.closeDate;
					defaultLabel = currentTrade.closeLabel;
					break;
				}
			}
		}
		currentTrade.exitDate = createdDate;
		currentTrade.exitLabel = defaultLabel;
	}

	/**
	 * Same search as findExitByTarget, plus a stop on the opposite side that trails the best
	 * price. There is no close-day limit, so the walk runs to the last quote or to defaultDate.
	 */
	private static void findExitTrailing() {
	// gets exitDate et exitLabel of currentTrade
		if (AppState.threshold == 0 && AppState.secondThreshold == 0) {
			currentTrade.exitDate = AppState.defaultDate;
			currentTrade.exitLabel = "    <";
		} else {
			createdDate = AppState.defaultDate;
			defaultLabel = "    <";
			AppState.startDay = (int) Math.round((float)currentTrade.openDate.getTime() / (1000 * 60 * 60 * 24));
			if (currentTrade.direction.compareTo("Haussière") == 0) {
				minValue = currentTrade.openPrice * (1 + AppState.threshold);
				// The stop starts at the open minus secondThreshold. For example, open 100 with
				// 0.1 gives 90.
				lowerBound = currentTrade.openPrice * (1 - AppState.secondThreshold);
			} else {
				minValue = currentTrade.openPrice * (1 - AppState.threshold);
				lowerBound = currentTrade.openPrice * (1 + AppState.secondThreshold);
			}

			while (AppState.startDay < AppState.quotesByDay.lastKey()) {
				AppState.startDay = AppState.quotesByDay.higherKey(AppState.startDay);
				AppState.currentQuote = AppState.quotesByDay.get(AppState.startDay);
				if (AppState.currentQuote == null || !AppState.currentQuote.date.before(AppState.defaultDate)) break;
				if (currentTrade.direction.compareTo("Haussière") == 0) {
					scale = AppState.currentQuote.high * (1 - AppState.secondThreshold);
					// The stop only ratchets toward the price, never back. It is raised before the
					// test, so a day's own high can tighten the stop that its low is checked
					// against. For example, a high of 120 with 0.1 lifts the stop to 108.
					if (scale > lowerBound) lowerBound = scale;

					if ((AppState.currentQuote.high > minValue && AppState.threshold > 0) || (AppState.currentQuote.low < lowerBound && AppState.secondThreshold > 0)) {
						createdDate = AppState.currentQuote.date;
						defaultLabel = "    =";
						break;
					}
				} else {
					scale = AppState.currentQuote.low * (1 + AppState.secondThreshold);
					// Mirror case: the stop above the price only moves down, following the lows.
					if (scale < lowerBound) lowerBound = scale;

					if ((AppState.currentQuote.low < minValue && AppState.threshold > 0) || (AppState.currentQuote.high > lowerBound && AppState.secondThreshold > 0)) {
						createdDate = AppState.currentQuote.date;
						defaultLabel = "    =";
						break;
					}
				}
			}
			currentTrade.exitDate = createdDate;
			currentTrade.exitLabel = defaultLabel;
		}
	}

	/**
	 * Like findExitTrailing, but both levels stay fixed at their values from the open price.
	 */
	private static void findExitFixed() {
	// gets exitDate et exitLabel of currentTrade
		if (AppState.threshold == 0 && AppState.secondThreshold == 0) {
			currentTrade.exitDate = AppState.defaultDate;
			currentTrade.exitLabel = "    <";
		} else {
			createdDate = AppState.defaultDate;
			defaultLabel = "    <";
			AppState.startDay = (int) Math.round((float)currentTrade.openDate.getTime() / (1000 * 60 * 60 * 24));
			if (currentTrade.direction.compareTo("Haussière") == 0) {
				minValue = currentTrade.openPrice * (1 + AppState.threshold);
				lowerBound = currentTrade.openPrice * (1 - AppState.secondThreshold);
			} else {
				minValue = currentTrade.openPrice * (1 - AppState.threshold);
				lowerBound = currentTrade.openPrice * (1 + AppState.secondThreshold);
			}

			while (AppState.startDay < AppState.quotesByDay.lastKey()) {
				AppState.startDay = AppState.quotesByDay.higherKey(AppState.startDay);
				AppState.currentQuote = AppState.quotesByDay.get(AppState.startDay);
				if (AppState.currentQuote == null || !AppState.currentQuote.date.before(AppState.defaultDate)) break;
				if (currentTrade.direction.compareTo("Haussière") == 0) {
					if ((AppState.currentQuote.high > minValue && AppState.threshold > 0) || (AppState.currentQuote.low < lowerBound && AppState.secondThreshold > 0)) {
						createdDate = AppState.currentQuote.date;
						defaultLabel = "    =";
						break;
					}
				} else {
					if ((AppState.currentQuote.low < minValue && AppState.threshold > 0) || (AppState.currentQuote.high > lowerBound && AppState.secondThreshold > 0)) {
						createdDate = AppState.currentQuote.date;
						defaultLabel = "    =";
						break;
					}
				}
			}
			currentTrade.exitDate = createdDate;
			currentTrade.exitLabel = defaultLabel;
		}
	}

	private static void noOp() {}

}
