package gen.report;

/**
 * One day record of a quote series: the day number since 1 January 1970 and its quote.
 */
public class IhmItem {
    public int day;
    public Quote quote = new Quote();
}
