package gen.back;

import gen.app.TradeResult;

import java.util.Comparator;

/**
 * Comparateur (malgré son nom) des résultats du backtest quotidien
 * (BacktestExporter.buildBacktestSheets) : les trades d'un même titre se suivent, par code, puis
 * dans l'ordre de leurs dates d'entrée.
 */
final class Top20GainHoverListener implements Comparator {

	@Override
	public final int compare(Object result1, Object result2) {
		TradeResult first = (TradeResult) result1;
		TradeResult second = (TradeResult) result2;
		int order = first.record.code.compareTo(second.record.code);
		return order != 0 ? order : first.record.entryDate.compareTo(second.record.entryDate);
	}
}
