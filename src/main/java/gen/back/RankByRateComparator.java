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
		// Ranks the lower rate first. Equal rates, and any comparison involving NaN, return 0. The
		// compared items are stored in static fields of BackIsoReport.
		BackIsoReport.firstRow = (TradeResult) trade1;
		BackIsoReport.secondRow = (TradeResult) trade2;
		BackIsoReport.groupCountA = BackIsoReport.firstRow.record.rate;
		BackIsoReport.groupCountB = BackIsoReport.secondRow.record.rate;
		if (BackIsoReport.groupCountB < BackIsoReport.groupCountA) {
			return 1;
		} else if (BackIsoReport.groupCountA < BackIsoReport.groupCountB) {
			return -1;
		} else {
			return 0;
		}
	}
}
