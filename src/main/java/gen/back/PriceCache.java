package gen.back;

import java.util.TreeMap;

/**
 * Cotations chargées d'un titre en portefeuille, gardées entre deux valorisations
 * (BackTestWriter.computeCharges / sumCharges) tant que l'entrée reste active.
 */
class PriceCache {

    /** Quotes of the security by day index, as IhmCotation loads them. */
    TreeMap quotes = null;
    /** An entry is active from its creation; removeInactiveEntries drops the others. */
    boolean active = true;
    /** Set when the last valuation was an end-of-day one. */
    boolean endOfDay = false;
}
