package gen.utl;

import gen.app.TradeRecord;

/**
 * Ligne du journal des mouvements d'un backtest : la transaction et le sens du mouvement (true à
 * l'entrée, false à la sortie). BackIsoReport remonte ce journal depuis la sortie d'un trade, à
 * travers les entrées qui la précèdent, pour calculer la part de liquidités.
 */
public class LiquidEntry {

    public final TradeRecord record;
    public final boolean opening;

    public LiquidEntry(TradeRecord record, boolean opening) {
        this.record = record;
        this.opening = opening;
    }
}
