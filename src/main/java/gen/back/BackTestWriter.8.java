package gen.back;

import gen.app.AppState;
import gen.app.IsoResult;
import gen.app.PeriodSummary;
import gen.app.TradeRecord;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.report.ProgressMonitor;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

public class BackTestWriter
{

    static TradeRecord currentRecord;
    static TradeRecord previousRecord;

    static
    {
       currentRecord = null;
       previousRecord = null;
    }
    
    private TreeMap keyedTrades = null;
    private static TreeMap entriesByKey;
    private static double lastValue;

    /**
     * Removes rows whose trade repeats one on an earlier row. Data starts at row 4 and spans
     * AppState.tradeCount rows. Each later row is compared with the current one and is removed if
     * it has the same column 0 and column 2 values but a different entry date. The loop bounds are
     * re-read on each pass because removals lower tradeCount.
     */
    private static void removeDuplicateTrades(WritableSheet sheet) throws WriteException {
		Date d = null;
		String jno;
		String jtitle;
		String jreflocal;
		Date jdate;
		Date jdate2;
		
		String ino;
		String inoiso;
		Date idate;
		Date idate2;
		int l = AppState.tradeTotal;
		
		BackCall.progressMonitor.setTitle("Suppression doublons ");
		BackCall.progressMonitor.showMessage("Suppression doublons...");
		ProgressMonitor.setProgress(0, 1);
		
		// AppState.row is the shared loop index, so its value stays visible in AppState after the
		// loop.
		for (AppState.row = 4; AppState.row < (4 + AppState.tradeCount); AppState.row++) {
			
			AppState.currentCell = sheet.getWritableCell(0, AppState.row);
			jno = AppState.currentCell.getContents().trim();
	
			AppState.currentCell = sheet.getWritableCell(1, AppState.row);
			jtitle = AppState.currentCell.getContents().trim();
			
			AppState.currentCell = sheet.getWritableCell(2, AppState.row);
			jreflocal = AppState.currentCell.getContents().trim();
			
			AppState.currentCell = sheet.getWritableCell(3, AppState.row);
			jdate = EntryMerger.parseDate(AppState.currentCell.getContents().trim());
			
			AppState.currentCell = sheet.getWritableCell(5, AppState.row);
			jdate2 = EntryMerger.parseDate(AppState.currentCell.getContents().trim());
			
			AppState.compareRow = AppState.row + 1;
			
			// Remonter le temps 
			if (AppState.latency > 0) {
				if (jdate.after(d) || BacktestParamFile.formatDate(jdate).compareTo(BacktestParamFile.formatDate(d)) == 0) break;
			}
	
			while (AppState.compareRow < (4 + AppState.tradeCount)) {
	
				AppState.currentCell = sheet.getWritableCell(0, AppState.compareRow);
				ino = AppState.currentCell.getContents().trim();
	
				AppState.currentCell = sheet.getWritableCell(2, AppState.compareRow);
				inoiso = AppState.currentCell.getContents().trim();
	
				AppState.currentCell = sheet.getWritableCell(3, AppState.compareRow);
				idate = EntryMerger.parseDate(AppState.currentCell.getContents().trim());
	
				AppState.currentCell = sheet.getWritableCell(5, AppState.compareRow);
				idate2 = EntryMerger.parseDate(AppState.currentCell.getContents().trim());
	
				// A missing exit date on the current row, or a missing entry date on a compared
				// row, ends the whole method, not just this row.
				if (jdate2 == null || idate == null) return;
			
				// supprimer trades en ordre chronologique et remonter le temps
				if (jdate2.before(idate) || BacktestParamFile.formatDate(jdate2).compareTo(BacktestParamFile.formatDate(idate)) == 0 && (AppState.latency != 0 || AppState.sameDayCount >= AppState.sameDayLimit)) break;
						
					// Supprimer doublons : même titre, même référence locale et dates d'entrée différentes
					if (ino.compareTo(jno) == 0 && inoiso.compareTo(jreflocal) == 0
							&& !jdate.equals(idate)) {
	
						// With no latency a match counts as both removed and duplicate; otherwise
						// only latencyCount grows.
						if (AppState.latency == 0) {
	
							if (AppState.writeLog) {
								// Ecriture Log
								AppState.logLabel = new Label(0, 
										AppState.logRow++, 
										"Suppression pour cause de doublon du trade concernant le titre "+jtitle+" ("+jno+
										" : entré le "+BacktestParamFile.formatDate(idate)+
										" et sorti le "+BacktestParamFile.formatDate(idate2)+")"
										);
								AppState.outputSheet.addCell(AppState.logLabel); // ecriture
							}
							BackCall.progressMonitor.showMessage("Suppression pour cause de doublon du trade concernant le titre "+jtitle+" ("+jno+
										" : entré le "+BacktestParamFile.formatDate(idate)+
										" et sorti le "+BacktestParamFile.formatDate(idate2)+")"
									);
							
							AppState.removedCount++;
							AppState.duplicateCount++;
	
						} else {
							// Latency
							if (AppState.writeLog) {
								// Ecriture Log
								AppState.logLabel = new Label(0, 
										AppState.logRow++, 
										"Suppression pour cause de latence du trade concernant le titre "+jtitle+" ("+jno+
										" : entré le "+BacktestParamFile.formatDate(idate)+
										" et sorti le "+BacktestParamFile.formatDate(idate2)+")"
										);
								AppState.outputSheet.addCell(AppState.logLabel); // ecriture
							}
							BackCall.progressMonitor.showMessage("Suppression pour cause de latence du trade concernant le titre "+jtitle+" ("+jno+
									" : entré le "+BacktestParamFile.formatDate(idate)+
									" et sorti le "+BacktestParamFile.formatDate(idate2)+")"
								);
							AppState.latencyCount++;
						}
						sheet.removeRow(AppState.compareRow);
						AppState.tradeCount--; // Attention a compter après affichage !
	
						// next and save at the same place (offseting)
						// *** trouver autre chose de plus propre que ca
						// pour la suppression de ligne différée !!!!!!!!!!
	
						AppState.compareRow--;
					}
				
				AppState.compareRow++;
			}
			// Progress is measured against the current tradeCount, which shrinks as rows are
			// removed.
			ProgressMonitor.setProgress(AppState.row-4, AppState.tradeCount);
			
		}
		
		l = AppState.tradeTotal;
		
	}
	
	/**
	 * Copies the results of mainResult into AppState and derives the report ratios. Any ratio
	 * whose divisor is zero or negative is set to NaN (0.0/0.0) instead of being left unset.
	 */
	private static void computeStatistics(ArrayList<PeriodSummary> resultsList, IsoResult mainResult)
    {
	    double d1 = 0.0D;
	    // resultsList must not be empty, or get(0) throws.
	    AppState.firstPeriod = ((PeriodSummary)resultsList.get(0)).period;

	    if(AppState.indexEnabled)
	    {
                  AppState.bestPeriodValue     = mainResult.bestPeriodValue;
                  AppState.bestPeriodStart     = mainResult.bestPeriodStart;
                  AppState.bestPeriodEnd       = mainResult.bestPeriodEnd;
                  AppState.bestPeriodLength    = mainResult.bestPeriodLength;
                  AppState.worstPeriodValue    = mainResult.worstPeriodValue;
                  AppState.worstPeriodStart    = mainResult.worstPeriodStart;
                  AppState.worstPeriodEnd      = mainResult.worstPeriodEnd;
                  AppState.worstPeriodLength   = mainResult.worstPeriodLength;
	    }
	    // Index figures are copied only when the index is enabled, named, and has a nonzero best
	    // or worst value. Otherwise they become NaN or null and indexStatsAvailable is false,
	    // which computeExtendedRatios reads.
	    if(AppState.indexEnabled && AppState.indexName.compareTo("") != 0 && (mainResult.indexBestValue != 0.0D || mainResult.indexWorstValue != 0.0D))  
	    {
		        AppState.indexBestValue      = mainResult.indexBestValue;
		        AppState.indexWorstValue     = mainResult.indexWorstValue;
		        AppState.indexBestStart      = mainResult.indexBestStart;
		        AppState.indexWorstStart     = mainResult.indexWorstStart;
		        AppState.indexBestEnd        = mainResult.indexBestEnd;
		        AppState.indexWorstEnd       = mainResult.indexWorstEnd;
		        AppState.indexBestLength     = mainResult.indexBestLength;
		        AppState.indexWorstLength    = mainResult.indexWorstLength;
		        
		        AppState.indexStatsAvailable = true;
	    } else
	    {
                  AppState.indexBestValue      = (0.0D / 0.0D);
                  AppState.indexWorstValue     = (0.0D / 0.0D);
                  AppState.indexBestStart      = null;
                  AppState.indexWorstStart     = null;
                  AppState.indexBestEnd        = null;
                  AppState.indexWorstEnd       = null;
                  AppState.indexBestLength     = 0;
                  AppState.indexWorstLength    = 0;
                  
                  AppState.indexStatsAvailable = false;
	    }
	    AppState.sharpeRatio = mainResult.sharpeRatio;
	    AppState.averageReturn = mainResult.averageReturn;
	    AppState.returnDeviation = mainResult.returnDeviation;
            AppState.bestTradeReturn = mainResult.bestTradeReturn;
            AppState.worstTradeReturn = mainResult.worstTradeReturn;
            AppState.maxDrawdown = mainResult.maxDrawdown;
	
	    // For example, gains of 1000, losses of 400 and fees of 50 give a net profit of 550.
	    AppState.netProfit = AppState.totalGains - AppState.totalLosses - AppState.totalFees;
	
	if(AppState.tradeCount > 0)
	    AppState.averageAmount = AppState.totalAmount / AppState.tradeCount;
	else
	    AppState.averageAmount = (0.0D / 0.0D);
	if(AppState.capital > 0.0D)
	{
	     // With capital 10000, a net profit of 550 gives a net return of 0.055.
	     AppState.netReturn = AppState.netProfit / AppState.capital;
	     AppState.gainReturn = AppState.totalGains / AppState.capital;
	     AppState.lossReturn = AppState.totalLosses / AppState.capital;
	     AppState.feeReturn = AppState.totalFees / AppState.capital;
	     
	     AppState.averageAmountRatio = AppState.averageAmount / AppState.capital;

	} 
	else
	{
	    AppState.netReturn = (0.0D / 0.0D);
	    AppState.gainReturn = (0.0D / 0.0D);
	    AppState.lossReturn = (0.0D / 0.0D);
	    AppState.feeReturn = (0.0D / 0.0D);
	    AppState.averageAmountRatio = (0.0D / 0.0D);
	}
	if(AppState.totalGains > 0.0D)
		AppState.largestGainShare = AppState.largestGain / AppState.totalGains;
	else
	    AppState.largestGainShare = (0.0D / 0.0D);
	d1 = AppState.totalGains;
	if((double)AppState.totalLosses > 0.0D)
		AppState.profitFactor = d1 / (double)AppState.totalLosses;
	else
	    AppState.profitFactor = (0.0D / 0.0D);
	if(AppState.totalLosses > 0.0D)
		AppState.largestLossShare = AppState.largestLoss / AppState.totalLosses;
	else
	    AppState.largestLossShare = (0.0D / 0.0D);
	if(AppState.tradeCount > 0)
	{
		// The float cast forces floating division; int over int would truncate every rate to 0
		// except when all trades fall in that group.
		AppState.winRate = (float)AppState.winCount / AppState.tradeCount;
		AppState.lossRate = (float)AppState.lossCount / AppState.tradeCount;
		AppState.flatRate = (float)AppState.flatCount / AppState.tradeCount;
		AppState.flaggedRate = (float)AppState.flaggedCount / AppState.tradeCount;
	} 
	else
	{
		AppState.winRate = (0.0D / 0.0D);
		AppState.lossRate = (0.0D / 0.0D);
		AppState.flatRate = (0.0D / 0.0D);
		AppState.flaggedRate = (0.0D / 0.0D);
	}
	if(AppState.tradeCount > 0)
		AppState.feeReturnPerTrade = AppState.feeReturn / AppState.tradeCount;
	else
		AppState.feeReturnPerTrade = (0.0D / 0.0D);
	if(AppState.tradeCount > 0)
		AppState.lossReturnPerTrade = AppState.lossReturn / AppState.tradeCount;
	else
		AppState.lossReturnPerTrade = (0.0D / 0.0D);
	if(AppState.tradeCount > 0)
		AppState.gainReturnPerTrade = AppState.gainReturn / AppState.tradeCount;
	else
	    AppState.gainReturnPerTrade = (0.0D / 0.0D);
	if(AppState.tradeCount > 0.0D)
		AppState.netReturnPerTrade = AppState.netReturn / AppState.tradeCount;
	else
	    AppState.netReturnPerTrade = (0.0D / 0.0D);
	if(AppState.dayCount > 0)
	{
	     // For example, with 130 days annualFactor is about 2.0068, and 10 trades give
	     // round(2608.87 / 130) = 20 trades per year.
	     AppState.annualFactor = 260.88728428571426D / (double)AppState.dayCount;
	     AppState.tradesPerYear = (int)java.lang.Math.round(((double)AppState.tradeCount * 260.88728428571426D) / (double)AppState.dayCount);
	    if(AppState.maxDrawdown != 0.0D)
	    {
		 AppState.recoveryFactor = AppState.netProfit / AppState.maxDrawdown;
		 AppState.annualRecoveryFactor = AppState.recoveryFactor * AppState.annualFactor;
	    } else
	    {
		 AppState.recoveryFactor = (0.0D / 0.0D);
		 AppState.annualRecoveryFactor = (0.0D / 0.0D);
	    }
	    if(AppState.capital > 0.0D)
	    {
		 AppState.maxDrawdownRatio = AppState.maxDrawdown / AppState.capital;
	    } else
	    {
		 AppState.maxDrawdownRatio = (0.0D / 0.0D);
	    }
	} 
	else
	{
	     // With no days counted, the maxDrawdown copied from mainResult above is overwritten with
	     // NaN.
	     AppState.maxDrawdown = (0.0D / 0.0D);
	     AppState.maxDrawdownRatio = (0.0D / 0.0D);
	     AppState.annualRecoveryFactor = (0.0D / 0.0D);
	     AppState.recoveryFactor = (0.0D / 0.0D);
	     AppState.tradesPerYear = 0;
	     AppState.annualFactor = 0.0D;
	}
	// annualFactor is 0 when dayCount is 0, so every annual return then falls to NaN.
	if(AppState.annualFactor > 0.0D)
	{
		 AppState.annualNetReturn = AppState.netReturn * AppState.annualFactor;
		 AppState.annualGainReturn = AppState.gainReturn * AppState.annualFactor;
		 AppState.annualLossReturn = AppState.lossReturn * AppState.annualFactor;
		 AppState.annualFeeReturn = AppState.feeReturn * AppState.annualFactor;
	} else
	{
		 AppState.annualNetReturn = (0.0D / 0.0D);
		 AppState.annualGainReturn = (0.0D / 0.0D);
		 AppState.annualLossReturn = (0.0D / 0.0D);
		 AppState.annualFeeReturn = (0.0D / 0.0D);
	}
	AppState.reportStockCount = AppState.stockCount;
	AppState.reportDayCount = AppState.dayCount;
	try
	{
		// The span between the start and end date strings is used when both are set. If either is
		// null, or parsing fails, the report day count is used instead.
		if(AppState.startDateText != null && AppState.endDateText != null)
			 AppState.periodDays = BackIsoReport.daysBetween(EntryMerger.checkDateString(AppState.startDateText), EntryMerger.checkDateString(AppState.endDateText));
		else
			 AppState.periodDays = AppState.reportDayCount;
	}
	catch(Exception e)
	{
		e.printStackTrace();
		 AppState.periodDays = AppState.reportDayCount;
	}
	// The iteration counter starts at 0, so one is added for display.
	AppState.iterationCount = AppState.iteration + 1;
	 AppState.annualizedReturn = BacktestExporter.annualize(AppState.netReturn, AppState.periodDays); // netReturn annualized
	if(AppState.indexEnabled)
	{
		if(AppState.indexStartValue > 0.0D)
		{
			// Index return over the period, for example (110 - 100) / 100 = 0.10 before
			// annualizing.
			d1 = (AppState.indexEndValue - AppState.indexStartValue) / AppState.indexStartValue;
			 AppState.indexAnnualReturn = BacktestExporter.annualize(d1, AppState.periodDays);
		} 
		else
		{
			 AppState.indexAnnualReturn = (0.0D / 0.0D);
		}
	}
    }
    
	/**
	 * Same derivations as computeStatistics, applied to the ext totals, with NaN wherever a
	 * divisor is not positive.
	 */
	private static void computeExtendedRatios()
    {
	
		AppState.extNetProfit = AppState.extGains - AppState.extLosses - AppState.extFees;
		if(AppState.extTradeCount > 0.0D)
		     AppState.extAverageAmount = AppState.extTotalAmount / AppState.extTradeCount;
		else
		     AppState.extAverageAmount = (0.0D / 0.0D);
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
		// The ext index figures are reset only when no index stats were copied; otherwise they
		// keep their current values.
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
		if(AppState.extLosses > 0.0D)
			 AppState.extProfitFactor = AppState.extGains / AppState.extLosses;
		else
			 AppState.extProfitFactor = (0.0D / 0.0D);
		// Rates here are per position (extPositionCount), while the per-trade returns below divide
		// by extTradeCount.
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
		 AppState.extLastDateText = BacktestParamFile.formatDate(AppState.extLastDate);
		 AppState.reportExtStockCount = AppState.extStockCount;
		 AppState.reportExtDayCount = AppState.extDayCount;
		 AppState.extIterationCount = AppState.extIteration + 1;
	}

	// Throws any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
