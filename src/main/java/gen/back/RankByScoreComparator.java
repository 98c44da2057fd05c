/*
 * Orders TradeResult objects by descending record score, storing the operands and their scores in
 * static BackIsoReport fields during each call.
 */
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
		BackIsoReport.dfirTradeResult = (TradeResult) trade1;
		BackIsoReport.dsecTradeResult = (TradeResult) trade2;
		BackIsoReport.dcountT1 = BackIsoReport.dfirTradeResult.record.score;
		BackIsoReport.dcountT2 = BackIsoReport.dsecTradeResult.record.score;
		if (BackIsoReport.dcountT1 < BackIsoReport.dcountT2) {
			return 1;
		} else if (BackIsoReport.dcountT2 < BackIsoReport.dcountT1) {
			return -1;
		} else {
			return 0;
		}
	}
}
