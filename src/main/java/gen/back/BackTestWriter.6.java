package gen.back;

import gen.app.AppState;
import gen.app.TradeRecord;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.report.IhmCotation;
import gen.report.Quote;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

import jxl.Cell;
import jxl.CellType;
import jxl.format.CellFormat;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

public class BackTestWriter {
	/**
	 * Scratch state shared by the static methods; each call overwrites it.
	 */
	static TradeRecord firstRecord = null;
	static TradeRecord secondRecord = null;
	static Date splitDate = null;
	private static int columnCursor = 0;
	private static CellFormat cellFormat = null;
	private static Cell cell = null;
	private static double numericValue = 0.0;
	private static TradeRecord current = null;
	private static String dateText = "";
	private static String referenceDateText = "";
	private static int matchCount = 0;
	private static int columnIndex = 0;
	private static int duplicateCount = 0;

	// Trade values keyed by trade code
	private TreeMap keyedTrades = null;
	private static int consecutiveLosses = 0;
	private static double savedValue = 0.0;

	// ─── initialise reference cotation ───────────────────────────────────────

	private static void initCotation() {
		AppState.quoteMap = null;
		AppState.ratioFromMid = 0.0;

		if (AppState.trackerActive || !AppState.trackerSpec.isEmpty()) {
			if (AppState.refCode.compareTo("") != 0) {
				AppState.quoteMap = IhmCotation.getMap(AppState.refCode, AppState.refByte);

				if (AppState.quoteMap == null) {
					String message = "Fichier de cotation inexistant ou au format incorrect concernant le "
							+ "r\u00e9f\u00e9rent de code : " + AppState.refCode;
					DialogHelper.createMessageDialog(BackCall.analysisGrid, message, "Lecture du fichier IsoParam", 0);
					AppState.abortProcessing(15, "Erreur initPer", true);
				}
			}
		}
	}

	// ─── compute variation for one trade row ─────────────────────────────────

	private static void writeVariations(WritableSheet sheet) throws WriteException {
		if (AppState.trackerActive && AppState.quoteMap != null) {
			if (AppState.rowCursor == 4) {
				// selectByDateExact must set currentQuote before its price is read.
				IhmCotation.selectByDateExact(AppState.startDate);
				AppState.priceStart = AppState.priceMid = AppState.currentQuote.price;
				AppState.priceLast = AppState.priceMid;
				AppState.priceEnd = AppState.currentQuote.price;
			} else {
				IhmCotation.selectByDateExact(AppState.endDate);
				AppState.priceStart = AppState.priceEnd;
				AppState.priceLast = AppState.priceEnd;
				AppState.priceEnd = AppState.currentQuote.price;
			}
			AppState.ratioFromStart = (AppState.priceEnd - AppState.priceStart) / AppState.priceStart;

			if (AppState.trackerActive) {
				AppState.numberCell = new jxl.write.Number(5, AppState.rowCursor, AppState.ratioFromStart);
				sheet.addCell(AppState.numberCell);
				AppState.writableCell = sheet.getWritableCell(5, AppState.rowCursor);
				// A zero change takes the positive format.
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
		if (AppState.quoteMap != null) {
			// The last end price is kept before the map is released.
			AppState.priceSaved = AppState.priceEnd;
			AppState.quoteMap = null;
		}
	}

	// ─── position of a date relative to two reference dates ──────────────────

	private static int compareDatePosition(Date date, Date date1, Date date2) {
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
			// Both start and end days need a quote in quoteMap.
			AppState.dayIndex = Math.round(AppState.startDate.getTime() / 86400000.0f);
			AppState.priceStart = ((Quote) AppState.quoteMap.get(AppState.dayIndex)).price;
			AppState.dayIndex = Math.round(AppState.endDate.getTime() / 86400000.0f);
			AppState.priceEnd = ((Quote) AppState.quoteMap.get(AppState.dayIndex)).price;
			// The tracker row goes just below the current row.
			sheet.insertRow(AppState.rowCursor + 1);

			if (BacktestParamFile.formatDate(AppState.startDate).equals("01/04/2016")) {
				AppState.dateFlag = 1;
			}

			EntryMerger.writeTradeRow(sheet, AppState.rowCursor + 1, AppState.refCode,
					"TRACKER " + AppState.trackerLabel, s, BacktestParamFile.formatDate(AppState.startDate),
					AppState.priceStart, BacktestParamFile.formatDate(AppState.endDate), AppState.priceEnd, "1",
					AppState.trackerSuffix, "1", AppState.refByte, AppState.trackerSpec, "1.0", "1.0", "1.0", "",
					0.0, 1.0, 1.0, 1.0, "-");

			++AppState.rowTotal;
			++AppState.trackerCount;
		} catch (WriteException e1) {
			WriteException e2 = e1;
			e1.printStackTrace();
			DialogHelper.createMessageDialog(BackCall.analysisGrid, "Strat\u00e9gie de r\u00e9f\u00e9rence invalide",
					"Analyse des trades", 0);
			// Write errors show a dialog and abort with code 16.
			AppState.abortProcessing(16, e2.getMessage(), false);
		}
	}

	/**
	 * Inserts tracker rows for the interval from date to date1, splitting long intervals by
	 * alignMode: 0 near month starts, 1 about weekly, 2 at each quoted day. The left half recurses
	 * first and each row advances rowCursor, so rows come out in date order.
	 */
	public static void insertTrackers(WritableSheet sheet, Date date, Date date1) {
		try {
			if (BacktestParamFile.formatDate(AppState.startDate).equals("01/04/2016")) {
				AppState.dateFlag = 1;
			}

			if (AppState.cotationMap == null) {
				// The copy is cached in AppState and reused by later calls and recursion.
				AppState.cotationMap = (TreeMap) IhmCotation.getMap(AppState.refCode, AppState.refByte).clone();
				if (AppState.cotationMap == null) {
					return;
				}
			}

			// No row for a missing start date, a start before minDate or at or after maxDate, or
			// an empty interval.
			if (date == null || date.before(AppState.minDate) || AppState.maxDate.equals(date)
					|| date1.equals(date) || AppState.maxDate.before(date)) {
				return;
			}

			// Day indexes count days since the epoch
			AppState.dayIndex = Math.round(date.getTime() / 86400000.0f);
			// Here consecutiveLosses holds the day gap of the interval.
			consecutiveLosses = BackIsoReport.daysBetween(date, date1);

			// Long intervals are split at an intermediate date and both halves handled recursively
			switch (AppState.alignMode) {
			case 0:
				if (consecutiveLosses > 28) {
					splitDate = BackIsoReport.firstOfNextMonth(BacktestParamFile.formatDate(date));
					consecutiveLosses = BackIsoReport.daysBetween(date, splitDate);
					// A split under 7 days from date is pushed one month further.
					if (consecutiveLosses < 7) {
						splitDate = BackIsoReport.firstOfMonthPlusTwo(BacktestParamFile.formatDate(date));
					}

					AppState.dayIndex = Math.round(splitDate.getTime() / 86400000.0f);
					splitDate = BackIsoReport.findPreviousSameMonthDate(AppState.dayIndex, AppState.cotationMap, 28, -1);
					AppState.dayIndex = Math.round(splitDate.getTime() / 86400000.0f);
					// Checking dayIndex against lastKey first ensures higherKey returns a key
					// before it is unboxed.
					if (AppState.useNextDay != 0
							&& AppState.dayIndex < ((Integer) AppState.cotationMap.lastKey()).intValue()) {
						AppState.dayIndex = ((Integer) AppState.cotationMap.higherKey(AppState.dayIndex)).intValue();
						// Converts the index back to midnight UTC. For example, 16800 gives 16800
						// * 86400000L ms.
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
				if (consecutiveLosses > 7) {
					// The search starts 10 days past date. The result is used only if it lies
					// strictly inside the interval.
					AppState.dayIndex += 10;
					splitDate = BackIsoReport.findPreviousSaturday(AppState.dayIndex, AppState.cotationMap, 7);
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

			AppState.dayIndex = Math.round(date.getTime() / 86400000.0f);
			AppState.currentQuote = (Quote) AppState.cotationMap.get(AppState.dayIndex);
			// With no quote on the start day, the next quoted day is used. If none follows, no row
			// is written.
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

			// Prices are kept as rounded hundredths, so 12.345 becomes 1235.0. The start price
			// picks altPrice by useNextDay and the end price by refRatio.
			AppState.priceStart = (double) (AppState.useNextDay == 0
					? Math.round(AppState.currentQuote.price * 100.0) : Math.round(AppState.currentQuote.altPrice * 100.0));
			// date1 must be after date and after minDate, and not after maxDate.
			if (date1 != null && !date1.before(date)) {
				if (!date1.equals(date)) {
					if (!date1.before(AppState.minDate)) {
						if (!date1.equals(AppState.minDate)) {
							if (!AppState.maxDate.before(date1)) {
								AppState.dayIndex = Math.round(date1.getTime() / 86400000.0f);
								AppState.currentQuote = (Quote) AppState.cotationMap.get(AppState.dayIndex);
								if (AppState.currentQuote == null) {
									// With no end-day quote, the previous quoted day is used, or
									// the next one if none precedes it.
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

								AppState.priceEnd = (double) (AppState.refRatio == 0
										? Math.round(AppState.currentQuote.price * 100.0)
										: Math.round(AppState.currentQuote.altPrice * 100.0));
								if (BacktestParamFile.formatDate(date).equals("01/04/2016")) {
									AppState.dateFlag = 1;
								}

								// The row goes in at rowCursor, then the cursor moves past it so
								// the next tracker lands below.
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
			DialogHelper.createMessageDialog(BackCall.analysisGrid, "Insertion de tracker invalide",
					"Analyse des trades", 0);
			AppState.abortProcessing(16, e2.getMessage(), false);
		}
	}

	// ─── accumulate trade result into AppState.tradeReturns list ─────────────────

	private static void recordTrade(double d1, int i1) {
		// Adds d1 to the returns list and i1 to the unit totals.
		AppState.tradeReturns.add(Double.valueOf(d1));
		AppState.totalReturn += d1;
		AppState.totalUnits += i1;
		if (AppState.lastReturn >= 0.0) {
			++AppState.winCount;
			AppState.winSum += d1;
			AppState.winUnits += i1;
		} else {
			++AppState.lossCount;
			AppState.lossSum += d1;
			AppState.lossUnits += i1;
		}
	}

	// ─── finalize output workbook: write, close and exit ─────────────────────

	private static void finishWorkbook() {
		try {
			// jxl needs write before close. On success System.exit ends the program; on failure
			// only the stack trace is printed.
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
	 * Moves row i1 up to i2 and does nothing when i1 <= i2. Inserting at i2 pushes the source down
	 * by one, hence ++i1. Cells that are not numbers are rewritten as labels holding their
	 * displayed text.
	 */
	private static void moveRow(WritableSheet sheet, int i1, int i2) throws WriteException {
		if (i1 > i2) {
			sheet.insertRow(i2);
			++i1;
			for (columnCursor = 0; columnCursor < sheet.getColumns(); ++columnCursor) {
				if (columnCursor == 0) {
					// Row height and view settings are copied once per row.
					sheet.setRowView(i2, sheet.getRowView(i1));
				}

				cell = sheet.getCell(columnCursor, i1);
				cellFormat = cell.getCellFormat();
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
	 * Needs keyedTrades set beforehand. Within the block of rows sharing the start date, moves
	 * rows whose column 0 code is in keyedTrades to the top of the block, in the order found.
	 */
	private void reorderRows(WritableSheet sheet, ArrayList list) throws WriteException {
		referenceDateText = BacktestParamFile.formatDate(AppState.startDate);
		keyedTrades.clear();

		for (AppState.listIndex = 0; AppState.listIndex < list.size(); ++AppState.listIndex) {
			current = (TradeRecord) list.get(AppState.listIndex);
			dateText = BacktestParamFile.formatDate(current.date);
			if (current.date.after(AppState.startDate) && dateText.compareTo(referenceDateText) != 0) {
				// Trades on the start day itself are left out, even with a later time of day.
				keyedTrades.put(current.code, current.value);
			}
		}

		matchCount = 1;

		// Data rows start at row 4, so the last row is rowTotal + 3. matchCount starts at 1 for
		// the row at rowCursor itself.
		for (AppState.scanRow = AppState.rowCursor + 1; AppState.scanRow < AppState.rowTotal + 4; ++AppState.scanRow) {
			WritableCell writableCell = sheet.getWritableCell(3, AppState.scanRow);
			dateText = writableCell.getContents();
			if (dateText.compareTo(referenceDateText) != 0) {
				break;
			}

			++matchCount;
		}

		// A single row on that date needs no reordering.
		if (matchCount < 2) {
			return;
		}

		duplicateCount = 0;
		// dupMode 2 caps moves at the block size and dupMode 3 at one. dupMode 0 gives -2, which
		// duplicateCount never reaches, so there is no cap.
		columnIndex = AppState.dupMode == 2 ? matchCount : AppState.dupMode - 2;

		if (AppState.dupMode == 1) {
			return;
		}

		for (AppState.scanRow = AppState.rowCursor; AppState.scanRow < AppState.rowCursor
				+ matchCount; ++AppState.scanRow) {
			WritableCell writableCell1 = sheet.getWritableCell(0, AppState.scanRow);
			dateText = writableCell1.getContents().trim();
			if (keyedTrades.containsKey(dateText)) {
				int ke = AppState.scanRow;
				int i1 = AppState.rowCursor + duplicateCount;
				int i2 = ke;
				WritableSheet sheet1 = sheet;
				// A row already in its target place is not moved but still counts toward the cap.
				if (i2 > i1) {
					sheet1.insertRow(i1);
					// After insertRow the source row sits one lower. After removeRow, rows past ke
					// keep their old positions, so the scan can carry on at ke + 1.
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
}
