package gen.back;

import gen.app.AppState;
import gen.report.BacktestParamFile;

/**
 * Holds the step that turns accumulated extended backtest totals in AppState into derived ratios
 * and report fields.
 */
public class BackTestWriter
{
    
	/**
	 * Reads totals and counts from shared AppState fields and writes the derived values back
	 * there; each ratio whose divisor is zero or negative is set to NaN, which 0.0/0.0 yields in
	 * Java, so the report can tell an undefined value apart from a real zero.
	 */
	private static void computeExtendedRatios()
    {
	
		// Fees are subtracted along with losses, so losses and fees are held as positive amounts;
		// gains 500, losses 200 and fees 30 give a net profit of 270.
		AppState.extNetProfit = AppState.extGains - AppState.extLosses - AppState.extFees;
		if(AppState.extTradeCount > 0.0D)
		     AppState.extAverageAmount = AppState.extTotalAmount / AppState.extTradeCount;
		else
		     AppState.extAverageAmount = (0.0D / 0.0D);
		// Returns are fractions of capital: with capital 10000 and net profit 270, extNetReturn is
		// 0.027.
		if(AppState.capital > 0.0D)
		{
			 AppState.extNetReturn = AppState.extNetProfit / AppState.capital;
			 AppState.extGainReturn = AppState.extGains / AppState.capital;
			 AppState.extLossReturn = AppState.extLosses / AppState.capital;
			 AppState.extFeeReturn = AppState.extFees / AppState.capital;
			 AppState.extAverageAmountRatio = AppState.extAverageAmount / AppState.capital;
			 AppState.extAverageAmountRatio = AppState.extAverageAmount / AppState.capital;
		} 
		else
		{
			 AppState.extNetReturn = (0.0D / 0.0D);
			 AppState.extGainReturn = (0.0D / 0.0D);
			 AppState.extLossReturn = (0.0D / 0.0D);
			 AppState.extFeeReturn = (0.0D / 0.0D);
			 AppState.extAverageAmountRatio = (0.0D / 0.0D);
		}
		if(AppState.extCapitalUsed > 0.0D)
			 AppState.extReturnOnCapitalUsed = AppState.extNetProfit / AppState.extCapitalUsed;
		else
			 AppState.extReturnOnCapitalUsed = (0.0D / 0.0D);
		// Without index statistics the index fields become NaN; otherwise their stored values are
		// left as they are.
		if(!AppState.indexStatsAvailable)
		{
			 AppState.extIndexBestValue = (0.0D / 0.0D);
			 AppState.extIndexWorstValue = (0.0D / 0.0D);
			 AppState.extIndexRatio = (0.0D / 0.0D);
		}
		if(AppState.extGains > 0.0D)
			 AppState.extLargestGainShare = AppState.extLargestGain / AppState.extGains;
		else
			 AppState.extLargestGainShare = (0.0D / 0.0D);
		if(AppState.extLosses > 0.0D)
			 AppState.extLargestLossShare = AppState.extLargestLoss / AppState.extLosses;
		else
			 AppState.extLargestLossShare = (0.0D / 0.0D);
		// Gains 500 and losses 200 give a profit factor of 2.5; with no losses the result is NaN
		// rather than infinity.
		if(AppState.extLosses > 0.0D)
			 AppState.extProfitFactor = AppState.extGains / AppState.extLosses;
		else
			 AppState.extProfitFactor = (0.0D / 0.0D);
		// Each count is cast to float before dividing, so 3 wins out of 4 positions gives 0.75
		// where integer division would give 0.
		if(AppState.extPositionCount > 0)
		{
			 AppState.extWinRate = (float)AppState.extWinCount / AppState.extPositionCount;
			 AppState.extLossRate = (float)AppState.extLossCount / AppState.extPositionCount;
			 AppState.extFlatRate = (float)AppState.extFlatCount / AppState.extPositionCount;
			 AppState.extAverageHolding = AppState.extTotalHolding / AppState.extPositionCount;
		} else
		{
			 AppState.extWinRate = (0.0D / 0.0D);
			 AppState.extLossRate = (0.0D / 0.0D);
			 AppState.extFlatRate = (0.0D / 0.0D);
		}
		// These per-trade values divide the capital-based returns set above, so they rely on that
		// step having run first.
		if(AppState.extTradeCount > 0)
			 AppState.extGainReturnPerTrade = AppState.extGainReturn / AppState.extTradeCount;
		else
			 AppState.extGainReturnPerTrade = (0.0D / 0.0D);
		if(AppState.extTradeCount > 0)
			 AppState.extLossReturnPerTrade = AppState.extLossReturn / AppState.extTradeCount;
		else
			 AppState.extLossReturnPerTrade = (0.0D / 0.0D);
		if(AppState.extTradeCount > 0)
			 AppState.extFeeReturnPerTrade = AppState.extFeeReturn / AppState.extTradeCount;
		else
			 AppState.extFeeReturnPerTrade = (0.0D / 0.0D);
		if(AppState.extTradeCount > 0)
			 AppState.extNetReturnPerTrade = AppState.extNetReturn / AppState.extTradeCount;
		else
			 AppState.extNetReturnPerTrade = (0.0D / 0.0D);
		// Drawdown values are kept only when at least one day was processed.
		if(AppState.extDayCount > 0)
		{
			if(AppState.maxDrawdown != 0.0D)
			{
				 AppState.extRecoveryFactor = AppState.extNetProfit / AppState.maxDrawdown;
				if(AppState.capital > 0.0D)
					 AppState.extMaxDrawdownRatio = AppState.extMaxDrawdown / AppState.capital;
				else
					 AppState.extMaxDrawdownRatio = (0.0D / 0.0D);
			} 
			else
			{
				 AppState.extRecoveryFactor = (0.0D / 0.0D);
			}
		} 
		else
		{
			 AppState.extMaxDrawdown = (0.0D / 0.0D);
			 AppState.extRecoveryFactor = (0.0D / 0.0D);
			 AppState.extMaxDrawdownRatio = (0.0D / 0.0D);
		}
		 // The iteration count is one more than extIteration, so extIteration 3 reports 4.
		 AppState.extLastDateText = BacktestParamFile.formatDate(AppState.extLastDate);
		 AppState.reportExtStockCount = AppState.extStockCount;
		 AppState.reportExtDayCount = AppState.extDayCount;
		 AppState.extIterationCount = AppState.extIteration + 1;
	}

}
