/*
 * Orders TradeRecord objects by descending risk, storing both records and their risks in static
 * BackIsoReport fields during each comparison.
 */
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
		BackIsoReport.firstRecord = (TradeRecord) trade1;
		BackIsoReport.secondRecord = (TradeRecord) trade2;
		BackIsoReport.divVal1 = BackIsoReport.firstRecord.risk;
		BackIsoReport.divVal2 = BackIsoReport.secondRecord.risk;
		if (BackIsoReport.divVal1 < BackIsoReport.divVal2) {
			return 1;
		} else if (BackIsoReport.divVal2 < BackIsoReport.divVal1) {
			return -1;
		} else {
			return 0;
		}
	}
}
