package gen.back.series;

/**
 * Une courbe de l'évolution multi-analyse : la valeur d'un résultat pour chaque valeur du
 * paramètre étudié, et sa moyenne.
 */
public class ChartSeries {

    public String label;
    /** Parameter values, one per analysis file. */
    public double[] xValues;
    /** Result values, one per analysis file. */
    public double[] yValues;
    public double average;

    public ChartSeries(String label, double[] xValues, double[] yValues, double average) {
        this.label = label;
        this.xValues = xValues;
        this.yValues = yValues;
        this.average = average;
    }
}
