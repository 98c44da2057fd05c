package gen.back;

import gen.app.TradeRecord;

import java.util.Comparator;

/**
 * Sorts trade records by descending score.
 */
final class RankByScoreEntryComparator implements Comparator {
	private BackIsoReport parentList;

	RankByScoreEntryComparator(BackIsoReport report) {
		parentList = report;
	}

	@Override
	public final int compare(Object trade1, Object trade2) {
		// Ranks the higher score first. Equal scores, and any comparison involving NaN, return 0.
		// The compared records are stored in static fields of BackIsoReport.
		BackIsoReport.firstTrade = (TradeRecord) trade1;
		BackIsoReport.secondTrade = (TradeRecord) trade2;
		BackIsoReport.tradeCountA = BackIsoReport.firstTrade.score;
		BackIsoReport.tradeCountB = BackIsoReport.secondTrade.score;
		if (BackIsoReport.tradeCountA < BackIsoReport.tradeCountB) {
			return 1;
		} else if (BackIsoReport.tradeCountB < BackIsoReport.tradeCountA) {
			return -1;
		} else {
			return 0;
		}
	}
}
