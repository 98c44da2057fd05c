package gen.back;

import gen.app.TradeResult;

import java.util.Comparator;

/**
 * Trie les résultats par nombre de trades décroissant : BackIsoReport mesure la concentration du
 * nombre de trades sur le premier cinquième.
 */
final class ResultCountComparator implements Comparator {
	private BackIsoReport parentList;

	ResultCountComparator(BackIsoReport report) {
		parentList = report;
	}

	@Override
	public final int compare(Object result1, Object result2) {
		return Integer.compare(((TradeResult) result2).record.count, ((TradeResult) result1).record.count);
	}
}
