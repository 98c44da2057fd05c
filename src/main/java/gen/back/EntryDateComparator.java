package gen.back;

import gen.app.TradeRecord;

import java.util.Comparator;

/**
 * Trie les trades par date d'entrée croissante.
 */
public final class EntryDateComparator implements Comparator {

    @Override
    public final int compare(Object trade1, Object trade2) {
        return ((TradeRecord) trade1).entryDate.compareTo(((TradeRecord) trade2).entryDate);
    }
}
