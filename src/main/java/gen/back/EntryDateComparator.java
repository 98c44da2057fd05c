package gen.back;

import gen.app.SecurityKey;
import gen.app.TradeRecord;

import java.util.Comparator;
import java.util.Date;

/**
 * Trie les trades (TradeRecord) ou les lignes de signaux fusionnées (SecurityKey) par date d'entrée croissante.
 */
public final class EntryDateComparator implements Comparator {

    @Override
    public final int compare(Object trade1, Object trade2) {
        return entryDate(trade1).compareTo(entryDate(trade2));
    }

    private static Date entryDate(Object trade) {
        return trade instanceof SecurityKey ? ((SecurityKey) trade).date : ((TradeRecord) trade).entryDate;
    }
}
