package gen.back;

import gen.app.TradeRecord;

import java.util.Comparator;

/**
 * Trie les trades perdants de la plus forte perte à la plus faible (gain croissant) : BackIsoReport
 * mesure la concentration des pertes sur le premier cinquième.
 */
final class ResultRowKeyDescComparator implements Comparator {
	private BackIsoReport parentList;

	ResultRowKeyDescComparator(BackIsoReport report) {
		parentList = report;
	}

	@Override
	public final int compare(Object trade1, Object trade2) {
		return Double.compare(((TradeRecord) trade1).gain, ((TradeRecord) trade2).gain);
	}
}
