package gen.back;

import gen.app.TradeResult;

import java.util.Comparator;

/**
 * Remet les résultats dans l'ordre chronologique (période, puis date de sortie) après le tri par
 * taux : BackIsoReport.writeRankingSheet les parcourt période par période.
 */
final class ResultValueDescComparator implements Comparator {
	private BackIsoReport parentList;

	ResultValueDescComparator(BackIsoReport report) {
		parentList = report;
	}

	@Override
	public final int compare(Object result1, Object result2) {
		TradeResult first = (TradeResult) result1;
		TradeResult second = (TradeResult) result2;
		if (first.period != second.period) {
			return Integer.compare(first.period, second.period);
		}
		return first.record.exitDate.compareTo(second.record.exitDate);
	}
}
