package gen.back;

import gen.app.PortfolioLine;

import java.util.Comparator;

/**
 * Comparateur (malgré son nom) des lignes du suivi quotidien du portefeuille
 * (BacktestExporter.buildBacktestSheets) : par date, pour que les lignes d'un même jour se suivent
 * et que les jours soient dans l'ordre.
 */
final class DetailTableMouseListener implements Comparator {

	@Override
	public final int compare(Object line1, Object line2) {
		return Long.compare(((PortfolioLine) line1).dateMillis, ((PortfolioLine) line2).dateMillis);
	}
}
