/*
 * Orders TradeResult objects by descending record risk. The operands are written into static
 * BackIsoReport fields, while the risks stay in locals.
 */
package gen.back;

import gen.app.TradeResult;

import java.util.Comparator;

/**
 * Sorts trade results by descending exposure risk.
 */
final class RankByRiskComparator implements Comparator {
	private BackIsoReport parentList;

	RankByRiskComparator(BackIsoReport report) {
		parentList = report;
	}

	@Override
	public final int compare(Object trade1, Object trade2) {
		BackIsoReport.dfirTradeResult = (TradeResult) trade1;
		BackIsoReport.dsecTradeResult = (TradeResult) trade2;
		double riskA = BackIsoReport.dfirTradeResult.record.risk;
		double riskB = BackIsoReport.dsecTradeResult.record.risk;
		if (riskA < riskB) {
			return 1;
		} else if (riskB < riskA) {
			return -1;
		} else {
			return 0;
		}
	}
}
