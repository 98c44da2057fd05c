package gen.back;

import gen.app.TradeResult;

import java.util.Comparator;

/**
 * Sorts trade results by descending score.
 */
final class RankByScoreComparator implements Comparator {
	private BackIsoReport parentList;

	RankByScoreComparator(BackIsoReport report) {
		parentList = report;
	}

	@Override
	public final int compare(Object trade1, Object trade2) {
		// Ranks the higher score first. Equal scores, and any comparison involving NaN, return 0.
		// The compared items are stored in static fields of BackIsoReport.
		BackIsoReport.firstRow = (TradeResult) trade1;
		BackIsoReport.secondRow = (TradeResult) trade2;
		BackIsoReport.tradeCountA = BackIsoReport.firstRow.record.score;
		BackIsoReport.tradeCountB = BackIsoReport.secondRow.record.score;
		if (BackIsoReport.tradeCountA < BackIsoReport.tradeCountB) {
			return 1;
		} else if (BackIsoReport.tradeCountB < BackIsoReport.tradeCountA) {
			return -1;
		} else {
			return 0;
		}
	}
}
