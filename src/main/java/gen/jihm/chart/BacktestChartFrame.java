package gen.jihm.chart;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.back.BacktestResultLoader;
import gen.back.series.ChartSeries;
import gen.jihm.JIhmMain;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * "Evolution" chart of a multi-analysis: for each of the nine results read by
 * BacktestResultLoader, its value against the parameter value of each analysis, with the average
 * when there is one. It is built by AnalysisThread once every file has been read.
 */
public class BacktestChartFrame extends JFrame {

    /** Every evolution chart still open, so that closeAll can release them. */
    private static final List<BacktestChartFrame> openFrames = new ArrayList<BacktestChartFrame>();

    public BacktestChartFrame(JIhmMain owner) {
        super(BacktestResultLoader.windowTitle);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                release();
            }
        });
        if (AppState.logoImage != null) {
            setIconImage(AppState.logoImage);
        }

        JTabbedPane tabs = new JTabbedPane();
        tabs.setFont(new Font("Tahoma", Font.PLAIN, AppState.scaleWithB(11)));
        tabs.setForeground(BacktestAnalysisLoader.colorGrey70);
        addTab(tabs, BacktestResultLoader.riskReturnSeries, BacktestResultLoader.riskReturnLabel);
        addTab(tabs, BacktestResultLoader.returnSeries, BacktestResultLoader.returnLabel);
        addTab(tabs, BacktestResultLoader.drawdownSeries, BacktestResultLoader.drawdownLabel);
        addTab(tabs, BacktestResultLoader.investSeries, BacktestResultLoader.investLabel);
        addTab(tabs, BacktestResultLoader.rateSeries, BacktestResultLoader.rateLabel);
        addTab(tabs, BacktestResultLoader.profitPctSeries, BacktestResultLoader.profitPctLabel);
        addTab(tabs, BacktestResultLoader.tradeCountSeries, BacktestResultLoader.tradeCountLabel);
        addTab(tabs, BacktestResultLoader.gainCountSeries, BacktestResultLoader.gainCountLabel);
        addTab(tabs, BacktestResultLoader.profitFactorSeries, BacktestResultLoader.profitFactorLabel);
        getContentPane().setBackground(BacktestAnalysisLoader.colorBeige);
        getContentPane().add(tabs, BorderLayout.CENTER);
        setPreferredSize(new Dimension(AppState.scaleWithC(800), AppState.scaleWithC(550)));
        pack();
        setLocationRelativeTo(owner);

        synchronized (openFrames) {
            openFrames.add(this);
        }
        // The multi-analysis window releases it when it closes, the main frame when it quits.
        BackCall.dependentFrame = this;
        BackCall.chartWindow = this;
        // Built by the reading thread; shown on the event thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                setVisible(true);
            }
        });
    }

    /**
     * One tab: the values against the parameter, plus the average as a flat line when it is
     * known (a zero average means none was read), and the summary text under the chart.
     */
    private static void addTab(JTabbedPane tabs, ChartSeries series, String label) {
        XYSeries values = new XYSeries(series.label);
        for (int i = 0; i < series.xValues.length; i++) {
            values.add(series.xValues[i], series.yValues[i]);
        }
        XYSeriesCollection dataset = new XYSeriesCollection(values);
        if (series.average != 0.0 && values.getItemCount() > 0) {
            XYSeries average = new XYSeries("Moyenne");
            average.add(values.getMinX(), series.average);
            average.add(values.getMaxX(), series.average);
            dataset.addSeries(average);
        }
        JFreeChart chart = ChartFactory.createXYLineChart("", "Paramètre", series.label, dataset,
                PlotOrientation.VERTICAL, true, true, false);
        chart.setBackgroundPaint(new Color(240, 245, 240));
        XYPlot plot = chart.getXYPlot();
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, true);
        plot.setRenderer(renderer);
        plot.setBackgroundPaint(Color.white);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(BacktestAnalysisLoader.colorBeige);
        panel.add(new ChartPanel(chart), BorderLayout.CENTER);
        JLabel summary = new JLabel(label);
        summary.setFont(new Font("Tahoma", Font.BOLD, AppState.scaleWithB(11)));
        summary.setForeground(BacktestAnalysisLoader.colorGrey70);
        summary.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        panel.add(summary, BorderLayout.SOUTH);
        tabs.addTab(series.label, panel);
    }

    /**
     * Closes this chart and drops the references kept on it.
     */
    public final void release() {
        setVisible(false);
        dispose();
        synchronized (openFrames) {
            openFrames.remove(this);
        }
        if (BackCall.dependentFrame == this) {
            BackCall.dependentFrame = null;
        }
        if (BackCall.chartWindow == this) {
            BackCall.chartWindow = null;
        }
    }

    /**
     * Closes every evolution chart still open.
     */
    public static void closeAll() {
        List<BacktestChartFrame> frames;
        synchronized (openFrames) {
            frames = new ArrayList<BacktestChartFrame>(openFrames);
        }
        for (BacktestChartFrame frame : frames) {
            frame.release();
        }
    }
}
