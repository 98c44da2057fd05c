/*
 * Background worker that reads each parameter entry in turn and, when all of them succeed, builds
 * and shows the charts. The loop uses BacktestResultLoader.paramIndex as its counter because
 * readParamEntry reads that shared field, and it updates the progress dialog before each read. A
 * failed entry clears the loader's processing flag and ends the loop. After the loop,
 * formatSummaryLabels must succeed before the nine series are built from the shared arrays and a
 * BacktestChartFrame is opened. At the end of run the dialog is closed and the main frame's
 * processing is ended.
 */
package gen.back;

import gen.back.series.ChartSeries;
import gen.jihm.JIhmWaitEvol;
import gen.jihm.chart.BacktestChartFrame;

final class AnalysisThread extends Thread {
	private String[] paramLines;

	AnalysisThread(String[] lines) {
		super();
		paramLines = lines;
	}

	@Override
	public final void run() {
		for (BacktestResultLoader.paramIndex = 0; BacktestResultLoader.paramIndex < BacktestResultLoader.paramCount; BacktestResultLoader.paramIndex++) {
			try {
				if (BackCall.evolConvertWait != null) {
					// Integer percentage of entries started, multiplied before dividing so it is
					// not truncated to zero: with 4 entries, index 0 shows 25 and index 3 shows
					// 100.
					BackCall.evolConvertWait.setProgress((BacktestResultLoader.paramIndex + 1) * 100 / BacktestResultLoader.paramCount);
					BackCall.evolConvertWait.setSelected(true);
					// Entries are read only while the dialog exists; with no dialog, the loop
					// skips every read and the arrays stay at zero.
					if (!BacktestResultLoader.readParamEntry(paramLines)) {
						BacktestResultLoader.setProcessing(false);
						break;
					}
				}
			} catch (Exception error) {
				if (BackCall.evolConvertWait != null) {
					JIhmWaitEvol.closePrevious();
				}
				if (BackCall.mainFrame != null) {
					BackCall.mainFrame.endProcessing();
				}
				error.printStackTrace();
			}
		}
		if (BackCall.evolConvertWait != null) {
			BackCall.evolConvertWait.setVisible(false);
		}
		if (BacktestResultLoader.isProcessing()) {
			// formatSummaryLabels sets the averages passed to the series below, so it has to run
			// before they are built.
			if (!BacktestResultLoader.formatSummaryLabels()) {
				BacktestResultLoader.setProcessing(false);
			} else {
				BacktestResultLoader.riskReturnSeries = new ChartSeries("%RdtRisque (Q)", BacktestResultLoader.xAxisValues, BacktestResultLoader.riskReturnValues, BacktestResultLoader.riskReturnAvg);
				BacktestResultLoader.returnSeries = new ChartSeries("%Rendement", BacktestResultLoader.xAxisValues, BacktestResultLoader.returnValues, BacktestResultLoader.returnAvg);
				BacktestResultLoader.drawdownSeries = new ChartSeries("%DrawdownRd (Q)", BacktestResultLoader.xAxisValues, BacktestResultLoader.drawdownValues, BacktestResultLoader.drawdownAvg);
				// Series that have no average read from the summary get 0.0.
				BacktestResultLoader.investSeries = new ChartSeries("%Invest (Q)", BacktestResultLoader.xAxisValues, BacktestResultLoader.investValues, 0.0);
				BacktestResultLoader.rateSeries = new ChartSeries("%RdtCours", BacktestResultLoader.xAxisValues, BacktestResultLoader.rateValues, BacktestResultLoader.rateAvg);
				BacktestResultLoader.profitPctSeries = new ChartSeries("%PcProfit", BacktestResultLoader.xAxisValues, BacktestResultLoader.profitPctValues, 0.0);
				BacktestResultLoader.tradeCountSeries = new ChartSeries("%NbTrade", BacktestResultLoader.xAxisValues, BacktestResultLoader.tradeCountValues, BacktestResultLoader.tradeCountAvg);
				BacktestResultLoader.gainCountSeries = new ChartSeries("%NbGain", BacktestResultLoader.xAxisValues, BacktestResultLoader.gainCountValues, BacktestResultLoader.gainCountAvg);
				BacktestResultLoader.profitFactorSeries = new ChartSeries("FacteurProfit", BacktestResultLoader.xAxisValues, BacktestResultLoader.profitFactorValues, 0.0);
				new BacktestChartFrame(BackCall.mainFrame);
			}
		}
		if (BackCall.evolConvertWait != null) {
			JIhmWaitEvol.closePrevious();
		}
		if (BackCall.mainFrame != null) {
			BackCall.mainFrame.endProcessing();
		}
	}
}
