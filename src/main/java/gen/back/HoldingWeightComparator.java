package gen.back;

import gen.app.Holding;

import java.util.Comparator;

/**
 * Trie les lignes de la composition du portefeuille par poids décroissant.
 */
final class HoldingWeightComparator implements Comparator {

	@Override
	public final int compare(Object holding1, Object holding2) {
		return Double.compare(((Holding) holding2).weight, ((Holding) holding1).weight);
	}
}
