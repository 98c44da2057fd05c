package gen.back;

import gen.app.TradeRecord;

import java.util.Comparator;

/**
 * Trie les positions ouvertes par date de sortie croissante : BackTestWriter clôture les
 * positions dans cet ordre et s'arrête à la première qui sort après la date courante.
 */
final class TradeComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        return ((TradeRecord) first).exitDate.compareTo(((TradeRecord) second).exitDate);
    }
}
