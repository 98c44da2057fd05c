package gen.report;

import java.util.Date;

/**
 * One day of a quote series read by IhmCotation from the .cto file: the date, the open, high, low
 * and close prices, and the index of the day in its series.
 */
public class Quote {
    public Date date;
    public double open;
    public double high;
    public double low;
    public double close;
    public int index;
}
