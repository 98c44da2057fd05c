package gen.app;

import java.util.Date;

/**
 * The figures of a whole IsoBacktest run: the overall drawdowns and rises of the value, the
 * mark-to-market and the reference quote, the liquidity and concentration measures, the best and
 * worst periods of the run and of the index, and the return ratios copied into the report.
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

    // Best and worst periods
    public double bestPeriodValue;
    public Date bestPeriodStart;
    public Date bestPeriodEnd;
    public int bestPeriodLength;
    public double worstPeriodValue;
    public Date worstPeriodStart;
    public Date worstPeriodEnd;
    public int worstPeriodLength;
    public double indexBestValue;
    public Date indexBestStart;
    public Date indexBestEnd;
    public int indexBestLength;
    public double indexWorstValue;
    public Date indexWorstStart;
    public Date indexWorstEnd;
    public int indexWorstLength;

    // Return ratios
    public double sharpeRatio;
    public double averageReturn;
    public double returnDeviation;
    public double bestTradeReturn;
    public double worstTradeReturn;
}
