/*
 * Orders TradeRecord objects by descending score. It writes its scores to the same dcountT1 and
 * dcountT2 fields of BackIsoReport that RankByScoreComparator uses.
 */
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
		BackIsoReport.firstRecord = (TradeRecord) trade1;
		BackIsoReport.secondRecord = (TradeRecord) trade2;
		BackIsoReport.dcountT1 = BackIsoReport.firstRecord.score;
		BackIsoReport.dcountT2 = BackIsoReport.secondRecord.score;
		if (BackIsoReport.dcountT1 < BackIsoReport.dcountT2) {
			return 1;
		} else if (BackIsoReport.dcountT2 < BackIsoReport.dcountT1) {
			return -1;
		} else {
			return 0;
		}
	}
}
