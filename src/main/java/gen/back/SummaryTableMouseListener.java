package gen.back;

import gen.app.TradeRecord;

import java.util.Comparator;

/**
 * Comparateur (malgré son nom) des trades d'un titre avant leur écriture dans son fichier de
 * backtest (BacktestExporter.writeTradeRows) : par date d'entrée, puis par date de sortie.
 */
final class SummaryTableMouseListener implements Comparator {

	@Override
	public final int compare(Object trade1, Object trade2) {
		TradeRecord first = (TradeRecord) trade1;
		TradeRecord second = (TradeRecord) trade2;
		int order = first.entryDate.compareTo(second.entryDate);
		return order != 0 ? order : first.exitDate.compareTo(second.exitDate);
	}
}
