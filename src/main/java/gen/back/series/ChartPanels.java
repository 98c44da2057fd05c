/*
 * Builds JFreeChart time-series charts and wraps each one in a Swing ChartPanel. Each public
 * method fills one or two TimeSeriesCollection datasets, creates the chart with an empty time-axis
 * label and tooltips on, then hands it to panel, which applies the shared colours. A null series
 * just leaves its dataset empty, so the chart is still drawn, with no data.
 */
package gen.back.series;

import java.awt.Color;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Graphiques temporels des fenêtres Graphiques et Zoom sur indice.
 */
public class ChartPanels {

    private static final Color background = new Color(240, 245, 240);

    /**
     * Une courbe.
     */
    public static JPanel createLineChart(String title, String valueLabel, TimeSeries series) {
        // setKey renames the caller's series object itself, so it keeps the given label
        // afterwards; this chart is created without a legend, so the label appears on the value
        // axis.
        TimeSeriesCollection dataset = new TimeSeriesCollection();
        if (series != null) {
            series.setKey(valueLabel);
            dataset.addSeries(series);
        }
        return panel(ChartFactory.createTimeSeriesChart(title, "", valueLabel, dataset, false, true, false));
    }

    /**
     * Deux courbes sur le même axe, avec leur légende.
     */
    public static JPanel createComparisonChart(String title, String valueLabel, String firstName, String secondName,
            TimeSeries first, TimeSeries second) {
        return panel(ChartFactory.createTimeSeriesChart(title, "", valueLabel, SheetSeries.createDataset(firstName, secondName, first, second),
                true, true, false));
    }

    /**
     * Deux courbes, chacune sur son axe : la première à gauche, la seconde à droite.
     */
    public static JPanel createDualAxisChart(String title, String firstName, String secondName, TimeSeries first, TimeSeries second) {
        TimeSeriesCollection firstDataset = new TimeSeriesCollection();
        if (first != null) {
            first.setKey(firstName);
            firstDataset.addSeries(first);
        }
        JFreeChart chart = ChartFactory.createTimeSeriesChart(title, "", firstName, firstDataset, true, true, false);
        TimeSeriesCollection secondDataset = new TimeSeriesCollection();
        if (second != null) {
            second.setKey(secondName);
            secondDataset.addSeries(second);
        }
        XYPlot plot = chart.getXYPlot();
        // Dataset 1 is mapped to a second range axis at index 1, so the second series has its own
        // scale; not forcing zero into the range keeps a series whose values lie far from zero
        // from being flattened.
        NumberAxis secondAxis = new NumberAxis(secondName);
        secondAxis.setAutoRangeIncludesZero(false);
        plot.setRangeAxis(1, secondAxis);
        plot.setDataset(1, secondDataset);
        plot.mapDatasetToRangeAxis(1, 1);
        // Lines without point shapes, in blue, drawn by a renderer set for dataset 1 only.
        XYLineAndShapeRenderer secondRenderer = new XYLineAndShapeRenderer(true, false);
        secondRenderer.setSeriesPaint(0, Color.blue);
        plot.setRenderer(1, secondRenderer);
        return panel(chart);
    }

    /**
     * Deux flux quotidiens en barres sur le même axe (sorties et entrées).
     */
    public static JPanel createPairChart(String title, String valueLabel, String firstName, String secondName,
            TimeSeries first, TimeSeries second) {
        JFreeChart chart = ChartFactory.createTimeSeriesChart(title, "", valueLabel, SheetSeries.createDataset(firstName, secondName, first, second),
                true, true, false);
        // Replaces the default line renderer of dataset 0, so both series of the pair are drawn as
        // bars, without the bar shadow.
        XYBarRenderer renderer = new XYBarRenderer();
        renderer.setShadowVisible(false);
        chart.getXYPlot().setRenderer(renderer);
        return panel(chart);
    }

    /**
     * The same background colour goes on the chart and on the Swing panel around it so the two
     * blend; the plot area itself is set to white with light grey grid lines.
     */
    private static JPanel panel(JFreeChart chart) {
        chart.setBackgroundPaint(background);
        chart.getXYPlot().setBackgroundPaint(Color.white);
        chart.getXYPlot().setDomainGridlinePaint(Color.lightGray);
        chart.getXYPlot().setRangeGridlinePaint(Color.lightGray);
        ChartPanel panel = new ChartPanel(chart);
        panel.setBackground(background);
        return panel;
    }
}
