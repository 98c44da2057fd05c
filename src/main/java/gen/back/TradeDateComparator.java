package gen.back;

import gen.app.TradeRecord;

import java.util.Comparator;

/**
 * Ordre d'écriture des trades dans le fichier de stratégie mis à jour : par date d'entrée, puis
 * par date de sortie, puis par code.
 */
public final class TradeDateComparator implements Comparator {

    @Override
    public final int compare(Object trade1, Object trade2) {
        TradeRecord first = (TradeRecord) trade1;
        TradeRecord second = (TradeRecord) trade2;
        int order = first.entryDate.compareTo(second.entryDate);
        if (order == 0) {
            order = first.exitDate.compareTo(second.exitDate);
        }
        return order != 0 ? order : first.code.compareTo(second.code);
    }
}
