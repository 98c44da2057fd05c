/*
 * Orders TradeResult objects by ascending record rate, writing both operands and their rates into
 * static fields of BackIsoReport on every comparison.
 */
package gen.back;

import gen.app.TradeResult;

import java.util.Comparator;

/**
 * Sorts trade results by ascending rate.
 */
final class RankByRateComparator implements Comparator {
	private BackIsoReport parentList;

	RankByRateComparator(BackIsoReport report) {
		parentList = report;
	}

	@Override
	public final int compare(Object trade1, Object trade2) {
		BackIsoReport.dfirTradeResult = (TradeResult) trade1;
		BackIsoReport.dsecTradeResult = (TradeResult) trade2;
		BackIsoReport.divVal3 = BackIsoReport.dfirTradeResult.record.rate;
		BackIsoReport.divVal4 = BackIsoReport.dsecTradeResult.record.rate;
		if (BackIsoReport.divVal4 < BackIsoReport.divVal3) {
			return 1;
		} else if (BackIsoReport.divVal3 < BackIsoReport.divVal4) {
			return -1;
		} else {
			return 0;
		}
	}
}
