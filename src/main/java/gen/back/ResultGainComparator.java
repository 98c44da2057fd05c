package gen.back;

import gen.app.TradeResult;

import java.util.Comparator;

/**
 * Trie les résultats par gain décroissant : BackIsoReport mesure la concentration des gains sur le
 * premier cinquième des trades gagnants.
 */
final class ResultGainComparator implements Comparator {
	private BackIsoReport parentList;

	ResultGainComparator(BackIsoReport report) {
		parentList = report;
	}

	@Override
	public final int compare(Object result1, Object result2) {
		return Double.compare(((TradeResult) result2).record.gain, ((TradeResult) result1).record.gain);
	}
}
