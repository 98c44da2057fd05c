package gen.back;

import gen.app.TradeResult;

import java.util.Comparator;

/**
 * Trie les résultats de la plus forte perte à la plus faible (gain croissant) : BackIsoReport
 * mesure la concentration des pertes sur le premier cinquième des trades perdants.
 */
final class ResultLossComparator implements Comparator {
	private BackIsoReport parentList;

	ResultLossComparator(BackIsoReport report) {
		parentList = report;
	}

	@Override
	public final int compare(Object result1, Object result2) {
		return Double.compare(((TradeResult) result1).record.gain, ((TradeResult) result2).record.gain);
	}
}
