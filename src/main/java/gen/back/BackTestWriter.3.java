package gen.back;

import gen.app.AppState;
import gen.app.TradeRecord;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.report.IhmCotation;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

public class BackTestWriter {

	static TradeRecord currentRecord = null;
	static TradeRecord previousRecord = null;
	static Date runDate = null;
	private static String dateText = "";
	private static String referenceDateText = "";
	private static int matchCount = 0;
	private static TreeMap entriesByKey = null;
	private static TreeMap exitsByKey = null;
	private static PriceCache cacheEntry = null;
	private static Date periodStart = null;
	private static Date currentDate = null;

	private static double availableFunds = 0.0;
	private static double cumulativeValue = 0.0;
	private static double baseCapital = 0.0;
	private static double grossTotal = 0.0;
	private static double averageTrade = 0.0;
	private static double tier1Total = 0.0;
	private static double profitFactor = 0.0;
	private static double expectancy = 0.0;

	private static int dayCount = 0;
	private static int exitCount = 0;
	private static TradeRecord currentItem = null;
	private static int consecutiveWins = 0;
	private static double lastValue = 0.0;
	private static Double existingTotal = null;
	private static double riskCap = 0.0;

	/**
	 * Computes the value of the positions, the available funds and the charges accrued
	 * between the period start and the given date, split at the year boundary when needed.
	 */
	private void computeCharges( ArrayList itemList, Date newTradeDate, boolean isEODCall ) {
		try {
			// When capitalMode is 0 this branch never runs, so baseCapital is always revalued
			// before it becomes the available funds.
			if ( !(AppState.chargeRate > 0) && (AppState.capitalMode != 0) ) {
				AppState.accruedCharges = 0.;
			}
			else {
				AppState.accruedCharges = 0.;
				// Period start and current date (the later of the period start and the given date)
				if ( periodStart == null ) {
					periodStart = newTradeDate;
				}
				// currentDate is never earlier than periodStart, so the day count starts from the
				// period start.
				currentDate = periodStart;
				if ( periodStart.before(newTradeDate) ) {
					currentDate = newTradeDate;
				}
				dayCount = BackIsoReport.daysBetween(EntryMerger.toCalendar(periodStart),EntryMerger.toCalendar(currentDate));						// datediff en nombre de jours

				exitCount = 0;	// Days charged at the previous year's rate

				// totals of the positions, overall and per tier
				grossTotal = 0.;
				averageTrade = 0.;
				tier1Total = 0.;
				profitFactor = 0.;
				expectancy = 0.;
				currentItem = null;

				// Per-symbol values are rebuilt on every call, while entriesByKey keeps the loaded
				// quotes across calls.
				exitsByKey.clear();

				for ( consecutiveWins=0; consecutiveWins<itemList.size(); consecutiveWins++ ) {
					AppState.quotes = null;
					// Clearing the quote per item means a price read below can only come from the
					// seek for this item.
					AppState.currentQuote = null;

					currentItem = (TradeRecord) itemList.get(consecutiveWins);
					existingTotal = (Double) exitsByKey.get(currentItem.symbol);
					if ( existingTotal == null ) {
						existingTotal = new Double(0.);
						exitsByKey.put(currentItem.symbol,existingTotal);
					}
					existingTotal = (Double) exitsByKey.get(currentItem.symbol);

					cacheEntry = (PriceCache) entriesByKey.get(currentItem.symbol);
					if ( cacheEntry == null ) {
						AppState.quotes = IhmCotation.loadQuotes(currentItem.symbol,currentItem.market);	// Pointer to prices area
						if ( AppState.quotes == null ) { throw new Exception(); }
						cacheEntry = new PriceCache();
						cacheEntry.quotes = AppState.quotes;
						entriesByKey.put(currentItem.symbol,cacheEntry);
					}
					AppState.quotes = cacheEntry.quotes;
					if ( AppState.quotes == null ) { throw new Exception(); }
					cacheEntry.endOfDay = isEODCall;

					IhmCotation.seekDate(currentDate);
					// The price is rounded to cents before the quantity is applied. For example,
					// price 12.346 gives 1234.6, which rounds to 1235 and so 12.35; with quantity
					// 10 the value is 123.5.
					averageTrade = currentItem.quantity * ((double) ((int) Math.round(AppState.currentQuote.price*100.))/100.);
					exitsByKey.put(currentItem.symbol,new Double(((Double) exitsByKey.get(currentItem.symbol)).doubleValue() + averageTrade));
					grossTotal += averageTrade;
					if ( currentItem.tier.equals("S1") ) {
						tier1Total += averageTrade;
					}
					else if ( currentItem.tier.equals("S2") ) {
						profitFactor += averageTrade;
					}
					else if ( currentItem.tier.equals("S3") ) {
						expectancy += averageTrade;
					}
				}

				baseCapital = EntryMerger.roundAmount(AppState.cash + grossTotal);

				AppState.accruedCharges = 0.;
				if ( dayCount > 0 ) {
					// The year comes from the dd/MM/yyyy text: "15/03/2021" gives "2021".
					AppState.startYear = Integer.valueOf(BacktestParamFile.formatDate(periodStart).substring(6));
					AppState.endYear = Integer.valueOf(BacktestParamFile.formatDate(currentDate).substring(6));

					if ( AppState.startYear == AppState.endYear ) {
						if ( AppState.chargeRate > 0 ) {
							// The charge is the year's rate times the mean of baseCapital and
							// cumulativeValue times the days. For example, rate 0.0001, 100000 and
							// 98000 give 9.9 per day, so 10 days give 99.
							AppState.accruedCharges = ((Double) AppState.yearlyChargeRates.get(AppState.endYear - AppState.firstChargeYear)).doubleValue() * ( (baseCapital+cumulativeValue) / 2 ) * dayCount;
						}
					}
					else {
						// Days up to 31/12 of the year before endYear are charged at that year's
						// rate, even when periodStart lies further back.
						exitCount = BackIsoReport.daysBetween(EntryMerger.toCalendar(periodStart),EntryMerger.toCalendar(EntryMerger.parseDate("31/12/"+String.valueOf(AppState.endYear-1))));
						if (AppState.chargeRate > 0) {
							AppState.accruedCharges = ((Double) AppState.yearlyChargeRates.get(AppState.endYear - AppState.firstChargeYear - 1)).doubleValue() * ( (baseCapital+cumulativeValue) / 2 ) * exitCount;
						}
						dayCount = BackIsoReport.daysBetween(EntryMerger.toCalendar(EntryMerger.parseDate("31/12/"+String.valueOf(AppState.endYear-1))),EntryMerger.toCalendar(currentDate));
						if (AppState.chargeRate > 0) {
							AppState.accruedCharges += ((Double) AppState.yearlyChargeRates.get(AppState.endYear - AppState.firstChargeYear)).doubleValue() * ( (baseCapital+cumulativeValue) / 2 ) * dayCount;
						}
					}
					AppState.accruedCharges = EntryMerger.roundAmount(AppState.accruedCharges);
				}
			}
			// When capitalMode is 0, funds are cash plus valued positions. Otherwise they are
			// fixed initial capital plus its adjustment.
			if (AppState.capitalMode == 0) {
				availableFunds = baseCapital;
			}
			else {
				availableFunds = AppState.initialCapital + AppState.capitalAdjustment;
			}
		} catch (Throwable thrown) {
			throw sneakyRethrow(thrown);
		}
	}

	/**
	 * This repeats the valuation pass of computeCharges at the currentDate left by the last call,
	 * without computing charges.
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
					existingTotal = (Double) exitsByKey.get(currentItem.symbol);
					if ( existingTotal == null ) {
						existingTotal = new Double(0.);
						exitsByKey.put(currentItem.symbol,existingTotal);
					}
					existingTotal = (Double) exitsByKey.get(currentItem.symbol);

					cacheEntry = (PriceCache) entriesByKey.get(currentItem.symbol);
					if ( cacheEntry == null ) {
						AppState.quotes = IhmCotation.loadQuotes(currentItem.symbol,currentItem.market);	// Pointer to prices area
						if ( AppState.quotes == null ) { throw new Exception(); }
						cacheEntry = new PriceCache();
						cacheEntry.quotes = AppState.quotes;
						entriesByKey.put(currentItem.symbol,cacheEntry);
					}
					AppState.quotes = cacheEntry.quotes;
					if ( AppState.quotes == null ) { throw new Exception(); }
					cacheEntry.endOfDay = isEODCall;

					IhmCotation.seekDate(currentDate);
					averageTrade = currentItem.quantity * ((double) ((int) Math.round(AppState.currentQuote.price*100.))/100.);
					exitsByKey.put(currentItem.symbol,new Double(((Double) exitsByKey.get(currentItem.symbol)).doubleValue() + averageTrade));
					grossTotal += averageTrade;
					if ( currentItem.tier.equals("S1") ) {
						tier1Total += averageTrade;
					}
					else if ( currentItem.tier.equals("S2") ) {
						profitFactor += averageTrade;
					}
					else if ( currentItem.tier.equals("S3") ) {
						expectancy += averageTrade;
					}
				}
		} catch (Throwable thrown) {
			throw sneakyRethrow(thrown);
		}
	}

	/**
	 * Decides whether the limit is reached: the current tier's limit is exceeded,
	 * or, with cash control, the remaining cash does not cover the limit.
	 */
	private static boolean checkThreshold() {
		AppState.tierLimitExceeded = false;
		if ( AppState.tierControl == 1 ) {
			if ( AppState.capitalMode == 0 ) {
				// The tier number comes from the text after its first character, so "S2" gives 2.
				// Any other tier text that still parses falls to the default and is never limited.
				switch ( Integer.valueOf(AppState.currentTier.substring(1)) ) {
					case 1:
						// A limit of 0, or disabled tier limits, turns the check off. For example,
						// 20000 held plus 5000 pending over (110000 - 10000) gives 0.25, which
						// exceeds a limit of 0.2.
						AppState.tierLimitExceeded = ! ((AppState.tier1Limit == 0.) || AppState.tierLimitsDisabled) && (( tier1Total + AppState.pendingAmount ) / (availableFunds-AppState.reservedAmount)) > AppState.tier1Limit ;
						break;
					case 2:
						AppState.tierLimitExceeded = ! ((AppState.tier2Limit == 0.) || AppState.tierLimitsDisabled) && (( profitFactor + AppState.pendingAmount ) / (availableFunds-AppState.reservedAmount)) > AppState.tier2Limit ;
						break;
					case 3:
						AppState.tierLimitExceeded = ! ((AppState.tier3Limit == 0.) || AppState.tierLimitsDisabled) && (( expectancy + AppState.pendingAmount ) / (availableFunds-AppState.reservedAmount)) > AppState.tier3Limit ;
						break;
					default:
						AppState.tierLimitExceeded = false;
						break;
				}
			}
			else {
				// When capitalMode is not 0, the tier amounts kept in AppState are used instead of
				// the totals valued here.
				switch ( Integer.valueOf(AppState.currentTier.substring(1)) ) {
					case 1:
						AppState.tierLimitExceeded = ! ((AppState.tier1Limit == 0.) || AppState.tierLimitsDisabled) && (( AppState.tier1Amount + AppState.pendingAmount ) / (availableFunds-AppState.reservedAmount)) > AppState.tier1Limit ;
						break;
					case 2:
						AppState.tierLimitExceeded = ! ((AppState.tier2Limit == 0.) || AppState.tierLimitsDisabled) && (( AppState.tier2Amount + AppState.pendingAmount ) / (availableFunds-AppState.reservedAmount)) > AppState.tier2Limit ;
						break;
					case 3:
						AppState.tierLimitExceeded = ! ((AppState.tier3Limit == 0.) || AppState.tierLimitsDisabled) && (( AppState.tier3Amount + AppState.pendingAmount ) / (availableFunds-AppState.reservedAmount)) > AppState.tier3Limit ;
						break;
					default:
						AppState.tierLimitExceeded = false;
						break;
				}
			}
		}
		// This returns false only when no tier limit is exceeded, cash control is on and the
		// remaining cash covers the amount. In every other case it returns true.
		if ( !(AppState.tierLimitExceeded) ) {
			if ( AppState.cashControl != 0 ) {
				// Remaining cash must be at least the larger of the pending and limit amounts.
				// When limitRatio is below 1, the 1e-10 margin makes an exact match count as
				// reached.
				if ( !((AppState.cash - AppState.committedAmount - AppState.reservedAmount) < (Math.max(AppState.pendingAmount,AppState.limitAmount)+(AppState.limitRatio<1.?1.0E-10:0.))) ) {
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
			// This is the current symbol's value from the last valuation pass; a symbol not held
			// counts as 0.
			existingTotal = exitsByKey.get(AppState.currentSymbol) == null ? new Double(0.) : (Double) exitsByKey.get(AppState.currentSymbol);
			// The floor can only raise the limit: with funds 100000, ratio 0.02, 500 held and
			// limit 1000, the limit becomes 1500.
			if ( AppState.floorRatio != 0. ) {
				if ( existingTotal.doubleValue()+AppState.limitAmount < (AppState.floorRatio*availableFunds) ) {
					AppState.limitAmount = (AppState.floorRatio*availableFunds) - existingTotal.doubleValue();	//  Limit forced by the floor
				}
			}
			// The ceiling is applied after the floor and wins over it: with ratio 0.05, 4800 held
			// and limit 1000, the limit becomes 200. It never goes below 0.
			if ( AppState.ceilingRatio != 0. ) {
				if ( existingTotal.doubleValue()+AppState.limitAmount > (AppState.ceilingRatio*availableFunds) ) {
					AppState.limitAmount = (AppState.ceilingRatio*availableFunds) - existingTotal.doubleValue();	//  Limit forced by the ceiling
					if ( AppState.limitAmount < 0. ) {
						AppState.limitAmount = 0.;
					}
				}
			}
		}
		updateLimits();
	}

	/**
	 * Recalculates limit and threshold flag for current strategy state.
	 * Business rule: when the limit is reached without a tier limit being exceeded and cash
	 * control is active, the limit is capped to the remaining cash.
	 */
	private void recalculateLimit() {
		// Modes 2 and 3 size from initial capital, and modes 0 and 1 from available funds. Modes 1
		// and 3 also split the amount by sizingDivisor.
		if ( AppState.sizingMode >= 2 ) {
			AppState.limitAmount = AppState.initialCapital * AppState.limitRatio;
			adjustForCapital(AppState.currentTier);
			adjustForCapital(AppState.currentSymbol);
			if ( AppState.sizingMode == 3 ) {
				AppState.limitAmount = AppState.limitAmount / AppState.sizingDivisor;
			}
		}
		else {
			AppState.limitAmount = availableFunds * AppState.limitRatio;
			adjustForFunds(AppState.currentTier);
			adjustForFunds(AppState.currentSymbol);
			if ( AppState.sizingMode == 1 ) {
				AppState.limitAmount = AppState.limitAmount / AppState.sizingDivisor;
			}
		}

		clampLimit();

		AppState.limitReached = checkThreshold();

		if ( AppState.limitReached && !AppState.tierLimitExceeded && (AppState.cashControl != 0) && ((AppState.cash - AppState.committedAmount - AppState.reservedAmount) > 0) ) {
			// The 0.000001 margin keeps the new limit just under the remaining cash, so the
			// recheck below sees cash covering it (limit plus 1e-10 stays below the remaining
			// cash) unless the pending amount is larger.
			AppState.limitAmount = AppState.cash - AppState.committedAmount - AppState.reservedAmount - .000001;	// Limit is capped by the remaining cash
			if ( AppState.sizingMode >= 2 ) {
				// The ratio is derived back from the capped amount on the same base, with the
				// divisor undone for modes 1 and 3.
				AppState.limitRatio = AppState.limitAmount / AppState.initialCapital;
				if ( AppState.sizingMode == 3 ) {
					AppState.limitRatio = (AppState.limitAmount * AppState.sizingDivisor) / AppState.initialCapital;
				}
			}
			else {
				AppState.limitRatio = AppState.limitAmount / availableFunds;
				if ( AppState.sizingMode == 1 ) {
					AppState.limitRatio = (AppState.limitAmount * AppState.sizingDivisor) / availableFunds;
				}
			}

			clampLimit();

			AppState.limitReached = checkThreshold();
		}

	}

}
