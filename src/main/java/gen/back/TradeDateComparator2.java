package gen.back;

import java.util.Comparator;

/**
 * Ordre de sortie des trades fusionnés (SecurityKey) : par jour, puis selon le mode de tri
 * (BacktestExporter.compareTrades).
 */
public final class TradeDateComparator2 implements Comparator {

    @Override
    public final int compare(Object trade1, Object trade2) {
        return BacktestExporter.compareTrades(trade1, trade2);
    }
}
