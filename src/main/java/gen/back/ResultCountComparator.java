package gen.back;

import gen.app.TradeResult;

import java.util.Comparator;

/**
 * Trie les résultats par durée décroissante : BackIsoReport mesure la part des durées du premier
 * cinquième (%20Durée).
 */
final class ResultCountComparator implements Comparator {
	private BackIsoReport parentList;

	ResultCountComparator(BackIsoReport report) {
		parentList = report;
	}

	@Override
	public final int compare(Object result1, Object result2) {
		return Integer.compare(((TradeResult) result2).record.duration, ((TradeResult) result1).record.duration);
	}
}
