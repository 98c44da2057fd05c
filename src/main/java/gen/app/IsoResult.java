package gen.app;

import java.util.Date;

/**
 * The figures of a whole IsoBacktest run: the overall drawdowns and rises of the value, the
 * mark-to-market and the reference quote (the run's and the index's best and worst periods), the
 * liquidity and concentration measures, and the return ratios copied into the report.
 */
public class IsoResult {
    // Drawdowns and rises
    public double maxDrawdown;
    public double maxRise;
    public Date drawdownStartDate;
    public Date drawdownEndDate;
    public int drawdownDays;
    public Date riseStartDate;
    public Date riseEndDate;
    public int riseDays;
    public double maxMtmDrawdown;
    public double maxMtmRise;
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

    // Return ratios
    public double sharpeRatio;
    public double averageReturn;
    public double returnDeviation;
    public double bestTradeReturn;
    public double worstTradeReturn;
}
