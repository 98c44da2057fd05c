package gen.back;

import gen.app.TradeRecord;

import java.util.Comparator;

/**
 * Sorts trade records by descending exposure risk.
 */
final class RankByRiskEntryComparator implements Comparator {
	private BackIsoReport parentList;

	RankByRiskEntryComparator(BackIsoReport report) {
		parentList = report;
	}

	@Override
	public final int compare(Object trade1, Object trade2) {
		BackIsoReport.firstTrade = (TradeRecord) trade1;
		BackIsoReport.secondTrade = (TradeRecord) trade2;
		// Ranks the higher risk first. Equal risks, and any comparison involving NaN, return 0.
		// Both risks are stored in static fields of BackIsoReport.
		BackIsoReport.exposureA = BackIsoReport.firstTrade.risk;
		BackIsoReport.exposureB = BackIsoReport.secondTrade.risk;
		if (BackIsoReport.exposureA < BackIsoReport.exposureB) {
			return 1;
		} else if (BackIsoReport.exposureB < BackIsoReport.exposureA) {
			return -1;
		} else {
			return 0;
		}
	}
}
