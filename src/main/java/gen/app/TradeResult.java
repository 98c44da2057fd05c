package gen.app;

import java.util.Date;

/**
 * The result of one closed trade on the capital curve: the trade itself, its period and year,
 * the portfolio value, cash and reference quote after it, and the drawdown, rise, mark-to-market
 * and income figures that BackIsoReport computes from them.
 */
public class TradeResult {
    public TradeRecord record;
    public int period;
    public int year;
    public int rowNumber;
    public int liquidIndex;

    public double value;
    public double cash;
    public double quote;
    public double startValue;
    public double endValue;
    public double change;

    public double mtm;
    public double mtmFutureMin;
    public double mtmFutureMax;
    public double income;
    public double incomeFutureMin;
    public double incomeFutureMax;

    public double drawdown;
    public double periodDrawdown;
    public double rise;
    public double periodRise;
    public Date highDate;
    public Date periodHighDate;
    public Date lowDate;
    public Date periodLowDate;

    public double quoteDrawdown;
    public double quotePeriodDrawdown;
    public double quoteRise;
    public double quotePeriodRise;
    public Date quoteHighDate;
    public Date quotePeriodHighDate;
    public Date quoteLowDate;
    public Date quotePeriodLowDate;

    public TradeResult(TradeRecord record) {
        this.record = record;
    }
}
