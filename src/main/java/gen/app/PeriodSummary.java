package gen.app;

import java.util.Date;

/**
 * The figures of one period of a backtest: the state of the portfolio when the period opens, the
 * trade statistics gathered during the period, its cash flows, and the drawdown, rise, liquidity
 * and concentration measures that BackIsoReport computes when the period closes.
 */
public class PeriodSummary {
    public int period;
    public String label;

    // State when the period opens
    public double globalValue;
    public int ledgerSize;
    public double passiveInvested;
    public double remainingExits;
    public double cash;

    // Trade statistics of the period
    public int tradeCount;
    public int gainCount;
    public double gainTotal;
    public double lossTotal;
    public double feeTotal;

    // Cash flows
    public int entries;
    public int quoteEntries;
    public double balance;
    public double quoteBalance;
    public double deposit;
    public double spent;
    public double inflow;
    public double outflow;
    public double quoteFlow;

    // Drawdowns and rises of the value, the mark-to-market income and the reference quote
    public double maxDrawdown;
    public double maxRise;
    public Date drawdownStartDate;
    public Date drawdownEndDate;
    public int drawdownDays;
    public Date riseStartDate;
    public Date riseEndDate;
    public int riseDays;
    public double maxIncomeDrawdown;
    public double maxIncomeRise;
    public double maxQuoteDrawdown;
    public double maxQuoteRise;
    public Date quoteDrawdownStartDate;
    public Date quoteDrawdownEndDate;
    public int quoteDrawdownDays;
    public Date quoteRiseStartDate;
    public Date quoteRiseEndDate;
    public int quoteRiseDays;

    // Liquidity and concentration
    public double liquidCapitalRatio;
    public double liquidFlowRatio;
    public double liquidFlowAverage;
    public double countConcentration;
    public double gainConcentration;
    public double lossConcentration;
}
