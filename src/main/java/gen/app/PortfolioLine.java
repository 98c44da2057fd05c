package gen.app;

/**
 * One day line of the portfolio follow-up built by BacktestExporter: the amounts of the trades
 * entered or exited that day, the change in the number of open positions (dayGain: +1 for an
 * entry, -1 for an exit, 0 for both or for a holding day) and the running totals of entered
 * (totalA) and exited (totalB) amounts. Lines of the same day are summed into one, and the
 * totals are carried from one day to the next.
 */
public class PortfolioLine {
    public double amountA;
    public double amountB;
    public double amountC;
    public double amountD;
    public double amountE;
    public double amountI;
    public double amountJ;
    public double amountK;
    public double amountL;
    public double amountM;
    public double amountN;
    public double totalA;
    public double totalB;
    public long dateMillis;
    public int dayGain;
    public int dayLoss;

    /**
     * An empty line, used to fill the days without trades; the caller sets its date.
     */
    public PortfolioLine() {
    }

    /**
     * The running totals start from the line's own entered (amountA) and exited (amountL)
     * amounts, so that adding the previous day's totals gives the cumulative figures. amountI is
     * the change of the day, which the daily pass reads as the line's gain (its taxes, amountE,
     * are none).
     */
    public PortfolioLine(double amountA, double amountB, double amountC, double amountD, long dateMillis,
            double amountI, double amountE, double amountJ, double amountK, double amountL, int dayGain,
            double amountM, double amountN) {
        this.amountA = amountA;
        this.amountB = amountB;
        this.amountC = amountC;
        this.amountD = amountD;
        this.dateMillis = dateMillis;
        this.amountE = amountE;
        this.amountI = amountI;
        this.amountJ = amountJ;
        this.amountK = amountK;
        this.amountL = amountL;
        this.dayGain = dayGain;
        this.amountM = amountM;
        this.amountN = amountN;
        this.totalA = amountA;
        this.totalB = amountL;
    }
}
