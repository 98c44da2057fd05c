package gen.back;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.TreeMap;

import gen.app.AppState;
import gen.app.PeriodStats;
import gen.app.PeriodSummary;
import gen.app.TradeRecord;
import gen.app.TradeResult;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.report.SheetFormatter;
import gen.utl.RowEntry;
import jxl.Cell;
import jxl.format.CellFormat;
import jxl.write.Label;
import jxl.write.WritableSheet;

public class BackTestWriter {

    static TradeRecord firstTrade = null;
    static TradeRecord lastTrade = null;

    static Date startDate = null;
    static Date endDate = null;

    private static long      saleTime = 0;
    private static int saleCount = 0;
    private static int      counter = 0;
    
    private static CellFormat    cellFormat = null;
    private static Cell cell = null;
    
    private static TradeRecord current = null;
    private static String dateText = "";
    private static int matchCount = 0;
    private static int duplicateCount = 0;
    private TreeMap keyedTrades = null;
    private static TreeMap exitsByKey = null;
    private static Set keys = null;
    private static CacheEntry cacheEntry = null;

    private static Date periodStart = null;
    private static Date currentDate = null;
    private static double cumulativeValue = 0;
    private static double baseCapital = 0;
    private static double grossTotal = 0;
    private static double lastValue = 0;
    private static double ratio = 0;

    /**
     * Records one sale: period change, running totals, streaks, day gaps, fees, cash and invested
     * amounts, then its cells on the summary, profit, trade and warning sheets. It finishes by
     * moving summaryRow to the next row. Works entirely on static state here and in AppState.
     */
    private void writeTradeRow(TradeRecord trade, ArrayList ledger,
                                     ArrayList capitalTimeline,
                                     ArrayList portfolioSnapshots,
                                     WritableSheet summarySheet,
                                     WritableSheet profitSheet,
                                     WritableSheet tradeSheet,
                                     ArrayList rowRegistry) {

		// -1 marks "no earlier date". The day-gap logic and the "-" cells below depend on this
		// reset on every call.
		AppState.daysSinceBuy = -1;
		AppState.daysSinceSale = -1;
		AppState.dayGap = 0;

		// Traitement des caractéristiques d'une autre période
		if ( AppState.periodIndex > AppState.currentPeriod ) {
			if (AppState.currentPeriod > 0) {

				// Ecriture des colonnes du profil sur la ligne
				AppState.periodCount++;
				AppState.periodStartText = " "+BacktestParamFile.formatDate( AppState.lowerBoundDate );
				AppState.periodEndText = " "+BacktestParamFile.formatDate( AppState.upperBoundDate );
				if (AppState.benchmarkMode) {
					// Performance is computed only when perfLabel is non-empty. A zero
					// lowerBoundValue gives an infinite or NaN performance.
					if (AppState.perfLabel.compareTo("")!=0)
						AppState.performance = (AppState.upperBoundValue-AppState.lowerBoundValue)/(AppState.lowerBoundValue);
				}

				// The period row is written from the summary of the period being closed, before
				// line 94 replaces it.
				SheetFormatter.writePeriod( AppState.periodSummary );

				AppState.currentPeriod = AppState.periodIndex;
				AppState.finishPeriod();
				AppState.periodLedgerSize = ledger.size();

				if (AppState.benchmarkMode)
					BackCall.progress.showPeriod(String.valueOf( AppState.periodIndex));

			} else {
				AppState.currentPeriod = AppState.periodIndex;
				if (AppState.benchmarkMode)
					BackCall.progress.showPeriod(String.valueOf( AppState.periodIndex));
			}

			// Snapshot of the state at the opening of the new period. The same object is added to
			// portfolioSnapshots and stays in AppState.periodSummary, so the next period change
			// writes this instance.
			AppState.periodSummary = new PeriodSummary();
			AppState.periodSummary.globalValue = AppState.globalValue;
			AppState.periodSummary.ledgerSize = ledger.size();
			AppState.periodSummary.passiveInvested = AppState.passiveInvested;
			AppState.periodSummary.remainingExits = AppState.remainingExits;
			AppState.periodSummary.cash = AppState.cash;
        	portfolioSnapshots.add( AppState.periodSummary );
        
			AppState.summaryCount++;
		}
  
		// A null trade only handles the period change. It writes no row and leaves summaryRow
		// unchanged.
		if (trade == null)
			return;

		// ************************************************
		// Ecriture de la ligne correspondant à une vente
		trade.summaryRow = AppState.summaryRow;

		AppState.tradeResult = new TradeResult( trade );
		AppState.tradeResult.year = BacktestParamFile.getYear(trade.saleDate);
		// rowNumber takes saleRow before the increment below, so it is this sale's row.
		AppState.tradeResult.rowNumber = AppState.saleRow;

		if (AppState.benchmarkMode) {
			AppState.tradeResult.endValue = AppState.benchmarkEndValue;
			AppState.tradeResult.startValue = AppState.benchmarkStartValue;
		} else {
			AppState.totalResult += trade.result;
			if (trade.result>=0) {
				AppState.positiveCount++;
				AppState.positiveTotal += trade.result;
			} else {
				AppState.negativeCount++;
				AppState.negativeTotal += trade.result;
			}
		}
        
		capitalTimeline.add( AppState.tradeResult );
		rowRegistry.add(new RowEntry( trade, false ));

		// ***********************************************
		// Incrémentation du compteur de lignes de vente
		if ( (AppState.benchmarkMode) || (( !AppState.benchmarkMode) && (AppState.tradeDetail)) ) {
			AppState.saleRow++;
		}
        
		// ************************************************
		// Incrémentation des compteurs de gain/perte
        
		// Portion commune aux comptes-rendus et au profil du portefeuille
		if ( trade.gainRate >= 0 ) {
			AppState.resultLabel = " Gain = ";

			// Nombre de gains consécutifs de la période courante
			AppState.gainStreak++;
			if (AppState.gainStreak>AppState.maxGainStreak)
					AppState.maxGainStreak = AppState.gainStreak;

			// Nombre de gains consécutifs sur toute la période de test
			AppState.globalGainStreak++;
			if (AppState.globalGainStreak>AppState.maxGlobalGainStreak)
					AppState.maxGlobalGainStreak = AppState.globalGainStreak;

			// Réinialisation des compteurs de pertes consécutives
			AppState.lossStreak = 0;
			AppState.globalLossStreak = 0;
		} else {
			AppState.resultLabel = " Perte = ";

			// Nombre de pertes consécutives de la période courante
			AppState.lossStreak++;
			if (AppState.lossStreak>AppState.maxLossStreak)
				AppState.maxLossStreak = AppState.lossStreak;

			// Nombre de pertes consécutives sur toute la période de test
			AppState.globalLossStreak++;
			if (AppState.globalLossStreak>AppState.maxGlobalLossStreak)
				AppState.maxGlobalLossStreak = AppState.globalLossStreak;

			// Réintialisation des compteurs de gains consécutifs
			AppState.gainStreak = 0;
			AppState.globalGainStreak = 0;
		}

		if ( !AppState.benchmarkMode) {
			// Incrémentation conditionnelle du compteur de gains/pertes par action
			if ((!AppState.trackedPortfolio.isEmpty()) && (trade.portfolioKey.equals(AppState.trackedPortfolio))) {
				recordTrade( trade.result, trade.reference );
				AppState.trackedCount++;
			}
            
			// Reprise des données d'entrée nécessaires pour calculer les sorties
			AppState.exitAmount = trade.exitAmount;

            // ***************************************************************
			// Montant des sorties courantes de la période d'opération
			if ( ( (AppState.exitMode!=0) && ( (AppState.exitMode!=1) || (trade.code.length()!=10) ) ) || (trade.trend.compareTo("Haussière")==0) )
				AppState.currentExits = AppState.exitAmount;
		
			// Sinon prorata des sorties
			else
				if (AppState.exitMode==0 )
					AppState.currentExits = AppState.exitAmount*trade.salePrice/trade.buyPrice;
				else
					AppState.currentExits = AppState.exitAmount*trade.saleRate*trade.salePrice / (trade.buyRate*trade.buyPrice);
		}

		// *************************************************************
		// Computation de la culturalité
		if (AppState.lastBuyDate!=null) {
			AppState.daysSinceBuy = PortfolioStats.daysBetween( EntryMerger.checkDateString( AppState.lastBuyDate ),
			EntryMerger.checkDateString( trade.saleDate ) );
		}

		if (AppState.lastSaleDate!=null) {
			AppState.daysSinceSale = PortfolioStats.daysBetween( EntryMerger.checkDateString( AppState.lastSaleDate ),
			EntryMerger.checkDateString( trade.saleDate ) );
		}

		// The next two lines set dayGap to the shorter of the two known gaps, and leave it at 0
		// when neither date is known. For example, daysSinceBuy 5 and daysSinceSale 3 give 3;
		// daysSinceBuy 4 with no earlier sale gives 4. The else covers only the assignment below
		// it, so everything from the regularity step on runs for every sale.
		if ( ( (AppState.daysSinceBuy>=AppState.daysSinceSale) && (AppState.daysSinceSale!=-1) ) || (AppState.daysSinceBuy==-1) ) {
			if (AppState.daysSinceSale!=-1)
				AppState.dayGap = AppState.daysSinceSale;
		} else
			AppState.dayGap = AppState.daysSinceBuy;

			// **************************************************************
			//	Computation de la régularité
			if ( AppState.portfolioStartDate==null) {
	            AppState.label = new Label(0, AppState.warningRow++, "Warning.BackTest.vente.IsoBack.datePortif");
	            AppState.warningSheet.addCell(AppState.label);
	            AppState.writableCell = AppState.warningSheet.getWritableCell(0,AppState.warningRow-1);
	            AppState.writableCell.setCellFormat( AppState.warningFormat );
			}

			AppState.totalDayGap += 	AppState.dayGap;

			// The first sale only sets the start date. Later sales add dayGap plus the pending
			// gap, and then clear the pending state.
			if ( AppState.regularityStart!=null ) {
					AppState.regularitySum += 	 AppState.dayGap + 
											AppState.pendingGap;
					AppState.pendingGap = 0;
					AppState.pendingCount = 0;
					AppState.pendingDate = null;
			} else
					AppState.regularityStart = trade.saleDate;

			// As for regularity, the first sale sets the start; later sales add only a known
			// days-since-sale gap. The global total below follows the same rule across all
			// periods.
			if ( AppState.saleGapStart!=null ) {
					if (AppState.daysSinceSale!=-1)
										AppState.saleGapTotal +=	AppState.daysSinceSale;
			} else
					AppState.saleGapStart = trade.saleDate;

			if ( AppState.globalSaleGapStart!=null ) {
					if (AppState.daysSinceSale!=-1)
										AppState.globalSaleGapTotal +=	AppState.daysSinceSale;
			} else
					AppState.globalSaleGapStart = trade.saleDate;

			// **************************************************************
			// Computation du profil du portefeuille
			AppState.regularityIndex = 0 ;	// Indice de régularité

			// Computation du montant investi	
			if (!AppState.benchmarkMode) {
				
                //***************************
                //* Computation des montants *
                //***************************
                
				// Montant brut investi
				AppState.tradeGain = AppState.currentExits * trade.gainRate;
                
				// Montant des sorties en cours
				if (trade.trend.compareTo("Haussière")==0)
					AppState.netExitAmount = AppState.exitAmount + AppState.tradeGain;
				else
					AppState.netExitAmount = AppState.currentExits;
                
				// Montant des frais sur la vente
				AppState.tradeFees = AppState.netExitAmount * AppState.feeRate;
				if (AppState.tradeFees<AppState.minFee)
					AppState.tradeFees = AppState.minFee;
				computeCharges( ledger, trade.saleDate, false );
				AppState.tradeFees += AppState.extraFees;
                
				// Arrondi au millième
				AppState.tradeFees = (int)Math.round( AppState.tradeFees * 1000 ) / 1000.;
                
				// Accumulation du montant des frais sur tracker	
				if (trade.type.equals( "TRACKER" ) )
					lastValue += AppState.tradeFees;
                
				// Montant des frais payés
				AppState.totalFees += AppState.tradeFees;
				AppState.globalFees += AppState.tradeFees;
				
				// Montant de cash du portefeuille après la vente
				AppState.cash -= AppState.tradeFees;
			} else {
				// In benchmark mode the gain is benchmarkAmount and no fees are charged.
				AppState.tradeGain = AppState.benchmarkAmount;
				AppState.tradeFees = 0;
				AppState.netExitAmount = AppState.exitAmount;
			}
                
			// Mise à 0 des sorties courantes 
			AppState.currentExitsTotal = 0 ;
			AppState.currentExitsCount = 0;
            
			// Comptabilisation de la VAD
			if ( (!AppState.benchmarkMode) && (trade.trend.compareTo("Haussière")==0) )
				AppState.cash += AppState.exitAmount;

			// **************************************************************
			//	Comptabilisation de l'exposition		
            
			if ( trade.gainRate >= 0 ) {
				// Accumulation du nombre de gains et montant total des gains
				AppState.gainCount++;
				AppState.gainTotal += AppState.tradeGain;

				// Comptabilisation des gains/pertes globaux
				AppState.globalGainCount++;
				AppState.globalGainTotal += AppState.tradeGain;

				// Si plus-value >= seuil, on incrémente le compteur
				if (trade.gainRate>=AppState.gainThreshold) {
					AppState.bigGainCount++;
					AppState.globalBigGainCount++;
				}

				// Gain max.
				if (AppState.tradeGain>AppState.maxGain)
					AppState.maxGain = AppState.tradeGain;

				// Gain max global
				if (AppState.tradeGain>AppState.globalMaxGain)
					AppState.globalMaxGain = AppState.tradeGain;

			} else {
				// Pour les pertes, on accumule dans lossTotal et aussi dans globalLossTotal
				AppState.lossCount++;
				AppState.lossTotal -= AppState.tradeGain;

				// Comptabilisation des pertes globales
				AppState.globalLossCount++;
				AppState.globalLossTotal -= AppState.tradeGain;

				// Perte max.
				if ( (-AppState.tradeGain)>AppState.maxLoss)
					AppState.maxLoss = (-AppState.tradeGain);

				// Perte max globale
				if ((-AppState.tradeGain)>AppState.globalMaxLoss)
					AppState.globalMaxLoss = (-AppState.tradeGain);
			}

			// **************************************************************
			//	Computation montant capital investi V	
			
			// Réajout du montant investi en cours (éventuellement négatif)
			if ( !AppState.benchmarkMode) 
				AppState.cash += AppState.tradeGain;

			// Si la borne inf. n'est pas définie, l'actuel est la nouvelle borne inf.
			if (AppState.lowerBoundDate==null) {
                AppState.lowerBoundDate =  trade.saleDate;
                AppState.lowerBoundValue = AppState.tradeResult.startValue;

				// Sinon si l'actuel est inférieur à la borne inf
			} else 
					if ( trade.saleDate.before( AppState.lowerBoundDate ) && 
						 ( AppState.periodIndex==AppState.currentPeriod ) ) {

                            AppState.lowerBoundDate = trade.saleDate;
                            AppState.lowerBoundValue = AppState.tradeResult.startValue;
					} 

			// Si la borne sup. n'est pas définie, l'actuel est la nouvelle borne sup.
			if (AppState.upperBoundDate ==null) {
                AppState.upperBoundDate = trade.saleDate;
                AppState.upperBoundValue = AppState.tradeResult.endValue;

				// Sinon si l'actuel est supérieur à la borne sup
			} else if ( ( AppState.upperBoundDate .before(trade.saleDate) ) && 
						( AppState.periodIndex==AppState.currentPeriod ) ) {
							AppState.upperBoundDate = trade.saleDate;
                            AppState.upperBoundValue = AppState.tradeResult.endValue;
			} 

			// Sauvegarde de la date de vente courante
			AppState.lastSaleDate = trade.saleDate;

			// **************************************************************
			// Alimentation du montant passif géré par action
			if ( !AppState.benchmarkMode) {

                // Montant investi passif
                AppState.passiveInvested -= AppState.exitAmount;
			
                // Réduction du montant mis en risque de l'action	
                switch ( Integer.valueOf(trade.portfolioKey.substring(1)).intValue() ) { 
					case 0 : AppState.s0Invested -= AppState.exitAmount; break;
					case 1 : AppState.s1Invested -= AppState.exitAmount; break;
					case 2 : AppState.s2Invested -= AppState.exitAmount; break;
					case 3 : AppState.s3Invested -= AppState.exitAmount; break;
				}

				// Part de chaque portefeuille dans la somme totale investie
				AppState.s0Share = AppState.s0Invested / (AppState.cash + AppState.passiveInvested); 
				AppState.s1Share = AppState.s1Invested / (AppState.cash + AppState.passiveInvested);
				AppState.s2Share = AppState.s2Invested / (AppState.cash + AppState.passiveInvested);
				AppState.s3Share = AppState.s3Invested / (AppState.cash +AppState.passiveInvested);

				// Invariant: s0..s3 invested must add up to passiveInvested within 1e-6. A
				// mismatch only writes two warning rows; processing goes on.
				if ( Math.abs( AppState.s0Invested + AppState.s1Invested
					+ AppState.s2Invested + AppState.s3Invested - AppState.passiveInvested ) > 0.000001 ) {
                    

                    AppState.label = new Label(0, AppState.warningRow++, "Warning.BackTest.BackSortie");
                    AppState.warningSheet.addCell(AppState.label);
                    AppState.writableCell = AppState.warningSheet.getWritableCell(0,AppState.warningRow-1);
                    AppState.writableCell.setCellFormat( AppState.warningFormat );
                    AppState.label = new Label(0, AppState.warningRow++, "Somme des portefeuilles S<i> incorrecte");
                    AppState.warningSheet.addCell(AppState.label);
                    AppState.writableCell = AppState.warningSheet.getWritableCell(0,AppState.warningRow-1);
                    AppState.writableCell.setCellFormat( AppState.warningFormat );
                }
			} else {
				AppState.passiveInvested += AppState.benchmarkAmount;
				AppState.benchmarkInvested += AppState.benchmarkCost;
				AppState.exitBalance += (AppState.benchmarkAmount-AppState.benchmarkCost);
			}
        
			// **************************************************************
			// Décrémentation de la somme des sorties dans le portefeuille
			if ( (!AppState.benchmarkMode) && (trade.trend.compareTo("Haussière")!=0))
 				AppState.remainingExits
                 = 
				AppState.exitBalance -= AppState.exitAmount;
				

			// **************************************************************
			// Mémorisation du montant d'investissement dans la ligne d'achat

			trade.passiveInvested = AppState.passiveInvested;
			trade.remainingExits = AppState.remainingExits;

        
			// Suppression de l'achat vendu
			ledger.remove( AppState.buyIndex );
            
			// Décrémentation du numéro de prochain achat (décalage d'indexe)
			AppState.buyIndex--;

			// Incrémentation du compteur de transactions
			AppState.transactionCount++;

			// These are saved after every cash and invested update for this sale.
			AppState.lastCash = AppState.cash;
			AppState.lastPassiveInvested = AppState.passiveInvested;
			AppState.lastRemainingExits = AppState.remainingExits;
			AppState.lastLedgerSize = ledger.size();
			AppState.lastGlobalValue = AppState.globalValue;

			// Export du nombre d'achats en cours
			AppState.numberCell = new jxl.write.Number(13,AppState.summaryRow, ledger.size());
			summarySheet.addCell( AppState.numberCell );

			// Export du montant du portefeuille en cours
			AppState.numberCell = new jxl.write.Number(14,AppState.summaryRow, AppState.cash); 
			summarySheet.addCell( AppState.numberCell );

			// Export de la valeur globale en cours
			AppState.numberCell = new jxl.write.Number(15,AppState.summaryRow, AppState.globalValue);
			summarySheet.addCell( AppState.numberCell );

			// Export du montant des gains en cours
			AppState.numberCell = new jxl.write.Number(16,AppState.summaryRow, AppState.gainTotal); 
			summarySheet.addCell( AppState.numberCell );
       		AppState.writableCell = summarySheet.getWritableCell(16,AppState.summaryRow);
			AppState.writableCell.setCellFormat( AppState.gainFormat );

			// Export du montant des pertes en cours
			AppState.numberCell = new jxl.write.Number(17,AppState.summaryRow, AppState.lossTotal);
			summarySheet.addCell( AppState.numberCell ); 
        	AppState.writableCell = summarySheet.getWritableCell(17,AppState.summaryRow);
			AppState.writableCell.setCellFormat( AppState.lossFormat );

			// Export du montant des frais en cours
			AppState.numberCell = new jxl.write.Number(18,AppState.summaryRow, AppState.totalFees);
			summarySheet.addCell( AppState.numberCell );
        	AppState.writableCell = summarySheet.getWritableCell( 18,AppState.summaryRow);
			AppState.writableCell.setCellFormat( AppState.lossFormat );     

			// Export du gain net en cours
			AppState.netGain = AppState.gainTotal ;
			AppState.netGain -= AppState.lossTotal ;
            AppState.netGain -= AppState.totalFees ;
                    
			AppState.netResult = AppState.gainTotal - AppState.lossTotal - AppState.totalFees;
			// benchmarkTotal grows only in benchmark mode.
			if (!AppState.benchmarkMode)
					;
			else
					AppState.benchmarkTotal += 	AppState.benchmarkAmount ;

			AppState.numberCell = new jxl.write.Number(19,AppState.summaryRow, AppState.netResult);
			summarySheet.addCell(AppState.numberCell);
        	AppState.writableCell = summarySheet.getWritableCell(19,AppState.summaryRow);
			if (AppState.netResult>=0 )
				AppState.writableCell.setCellFormat( AppState.gainFormat );
			else
				AppState.writableCell.setCellFormat( AppState.lossFormat );
			// Gain net global pour toute la période
			AppState.globalNetGain = AppState.globalGainTotal;
			AppState.globalNetGain -= AppState.globalLossTotal;
			AppState.globalNetGain -= AppState.globalFees;

         	AppState.numberCell = new jxl.write.Number( 8, AppState.summaryRow, AppState.globalNetGain );
			summarySheet.addCell( AppState.numberCell );

	    	// Export des sorties de la période d'opération
			AppState.numberCell = new jxl.write.Number(20,AppState.summaryRow, AppState.exitAmount);     
			summarySheet.addCell( AppState.numberCell );
       		AppState.writableCell = summarySheet.getWritableCell( 20, AppState.summaryRow );
	    	AppState.writableCell.setCellFormat( AppState.amountFormat );

	    	AppState.numberCell = new jxl.write.Number(21,AppState.summaryRow, AppState.exitAmount + AppState.tradeGain );     
			summarySheet.addCell( AppState.numberCell );
       		AppState.writableCell = summarySheet.getWritableCell( 21, AppState.summaryRow );
			AppState.writableCell.setCellFormat( AppState.amountFormat );

	    	// Export du gain du trade entre 22 et 23
			AppState.numberCell = ( AppState.tradeGain>0 ) ? new jxl.write.Number(22,AppState.summaryRow, AppState.tradeGain) :
						 								new jxl.write.Number(22,AppState.summaryRow, 0);
			summarySheet.addCell( AppState.numberCell );
       		AppState.writableCell = summarySheet.getWritableCell( 22, AppState.summaryRow );
			AppState.writableCell.setCellFormat( AppState.gainFormat );

			AppState.numberCell = ( AppState.tradeGain<0 ) ? new jxl.write.Number(23,AppState.summaryRow, -AppState.tradeGain) :
						 									new jxl.write.Number(23,AppState.summaryRow, 0);
			summarySheet.addCell( AppState.numberCell );
       		AppState.writableCell = summarySheet.getWritableCell( 23, AppState.summaryRow );
			AppState.writableCell.setCellFormat( AppState.lossFormat );

	    	// Export des frais du trade
    		AppState.numberCell = new jxl.write.Number(24,AppState.summaryRow, AppState.tradeFees);
			summarySheet.addCell( AppState.numberCell );
       		AppState.writableCell = summarySheet.getWritableCell(24,AppState.summaryRow);
			AppState.writableCell.setCellFormat( AppState.lossFormat );

			// Export du gain net sur le trade
			AppState.netGain = 0;
			if (AppState.tradeGain>0)
				AppState.netGain = AppState.tradeGain;

			if (AppState.tradeGain<0)
				AppState.netGain = AppState.tradeGain;
            
			AppState.netGain -= AppState.tradeFees;

	    	AppState.numberCell = new jxl.write.Number(25, AppState.summaryRow, AppState.netGain);
			summarySheet.addCell( AppState.numberCell );
       		AppState.writableCell = summarySheet.getWritableCell( 25, AppState.summaryRow );
			if ( AppState.netGain>=0 )
				AppState.writableCell.setCellFormat( AppState.gainFormat );
			else
				AppState.writableCell.setCellFormat( AppState.lossFormat );

    		// Export de la culturalité du trade et globale
			if (AppState.daysSinceSale>=0 ) {
				AppState.numberCell = new jxl.write.Number(27,AppState.summaryRow, AppState.daysSinceSale) ;
				summarySheet.addCell( AppState.numberCell );
			} else {
				AppState.label = new Label(27, AppState.summaryRow, "-") ;
				summarySheet.addCell( AppState.label );
				AppState.writableCell = summarySheet.getWritableCell(27,AppState.summaryRow);
				AppState.writableCell.setCellFormat( AppState.dashFormat );
			}

			if (AppState.daysSinceBuy>=0 ) {
				AppState.numberCell = new jxl.write.Number(28,AppState.summaryRow, AppState.daysSinceBuy) ;
				summarySheet.addCell( AppState.numberCell );
			} else {
				AppState.label = new Label(28, AppState.summaryRow, "-");
				summarySheet.addCell( AppState.label );
				AppState.writableCell = summarySheet.getWritableCell(28,AppState.summaryRow);
				AppState.writableCell.setCellFormat( AppState.dashFormat );
			}

			// The gap since the last sale is written on the previous summary row, so it appears on
			// the earlier sale's line. This is done only when that row is past row 4; otherwise a
			// known gap just adds a warning.
			if ( AppState.summaryRow>4 ) {
				if (AppState.daysSinceSale>=0 ) {
					AppState.numberCell = new jxl.write.Number(30,AppState.summaryRow-1, AppState.daysSinceSale) ;
					summarySheet.addCell( AppState.numberCell );
				} else {
					AppState.label = new Label(30, AppState.summaryRow-1, "-");
					summarySheet.addCell( AppState.label );
                    AppState.writableCell = summarySheet.getWritableCell(30,AppState.summaryRow-1);
					AppState.writableCell.setCellFormat( AppState.dashFormat );
        		}
			} else
				if (AppState.daysSinceSale>=0) {
                    AppState.label = new Label(0, AppState.warningRow++, "Warning.BackTest.vente");
                    AppState.warningSheet.addCell(AppState.label);
                    AppState.writableCell = 
                    AppState.warningSheet.getWritableCell(0,AppState.warningRow-1);
                    AppState.writableCell.setCellFormat( AppState.warningFormat );

				}

			// On the profit sheet this fills column 20 of profitRow-1 and then walks up the rows.
			// Each empty cell gets the number of days from the entry date in column 3 of that row
			// to this sale. The walk stops at the first non-empty cell or at row 3. If the cell at
			// profitRow-1 is already filled, nothing is written.
			if ( AppState.profitRow>4 ) {
				if (AppState.daysSinceBuy>=0 ) {
					AppState.column = AppState.profitRow-1;
					AppState.writableCell = profitSheet.getWritableCell(	20, 
																	AppState.column);

					AppState.cellText = AppState.writableCell.getContents().trim();
					if (AppState.cellText.compareTo("")==0) {
						AppState.numberCell = new jxl.write.Number(20,AppState.column, AppState.daysSinceBuy) ;
						profitSheet.addCell( AppState.numberCell );
						do {
							AppState.column--;
							if ( AppState.column<= 3 ) break;

							AppState.writableCell = profitSheet.getWritableCell(	20, 
																			AppState.column);
							AppState.cellText = AppState.writableCell.getContents().trim();
							if (AppState.cellText.compareTo("")==0) {
	
	 							// Computation du numéro de l'ordre de la date de gain
                                
                                // Lecture de la date d'entrée
                                AppState.writableCell = profitSheet.getWritableCell(3,AppState.column );
                        
                                // This overwrites AppState.daysSinceBuy with the gap for the row
                                // being filled. Columns 27 and 28 were written above and nothing
                                // below in this method reads it.
                                AppState.daysSinceBuy = PortfolioStats.daysBetween(
                                		EntryMerger.checkDateString( EntryMerger.toDate( AppState.writableCell.getContents().trim() ) ),
	                            									EntryMerger.checkDateString( trade.saleDate ) );
								AppState.numberCell = new jxl.write.Number(20,AppState.column, AppState.daysSinceBuy) ;
								profitSheet.addCell( AppState.numberCell );
            				}

						} while (AppState.cellText.compareTo("")==0);
					}
			 	}  else {
					AppState.label = new Label(20, AppState.profitRow, "-");
					profitSheet.addCell( AppState.label );
					AppState.writableCell = profitSheet.getWritableCell(20,AppState.profitRow);
					AppState.writableCell.setCellFormat( AppState.dashFormat );
                    
				}

			} else
				if (AppState.daysSinceBuy>=0) {
                    AppState.label = new Label(0, AppState.warningRow++, "Warning.BackTest.vente");
                    AppState.warningSheet.addCell(AppState.label);
                    AppState.writableCell = AppState.warningSheet.getWritableCell(0,AppState.warningRow-1);
                    AppState.writableCell.setCellFormat( AppState.warningFormat );

				} 
			// Export du montant passif investi en cours
        	AppState.numberCell = new jxl.write.Number(31,AppState.summaryRow, AppState.passiveInvested);     
			summarySheet.addCell( AppState.numberCell );
       		AppState.writableCell = summarySheet.getWritableCell( 31, AppState.summaryRow );
	    	AppState.writableCell.setCellFormat( AppState.amountFormat );

			// Export du solde des sorties
    		AppState.numberCell = new jxl.write.Number(39,AppState.summaryRow, AppState.exitBalance) ;
			summarySheet.addCell( AppState.numberCell );
        	AppState.writableCell = summarySheet.getWritableCell(39,AppState.summaryRow);
			AppState.writableCell.setCellFormat( AppState.lossFormat );     

			// Export des sorties courantes et de la tendance du trade
			if (!AppState.benchmarkMode) {
    			AppState.numberCell = new jxl.write.Number(40,AppState.summaryRow, AppState.currentExits) ;
				summarySheet.addCell( AppState.numberCell );
    	    	AppState.writableCell = summarySheet.getWritableCell(40,AppState.summaryRow);
				AppState.writableCell.setCellFormat( AppState.gainFormat );     

				AppState.label = new Label(41,AppState.summaryRow, "   "+ trade.trend);
				summarySheet.addCell( AppState.label );
           		AppState.writableCell = summarySheet.getWritableCell(41,AppState.summaryRow);
				if ( trade.trend.compareTo("Haussière")==0)
					AppState.writableCell.setCellFormat( AppState.riseFormat );
				else
					AppState.writableCell.setCellFormat( AppState.fallFormat ); 
				
				AppState.numberCell = new jxl.write.Number(42,AppState.summaryRow,trade.score) ;
	        	summarySheet.addCell( AppState.numberCell );
                AppState.writableCell = summarySheet.getWritableCell(42,AppState.summaryRow);
                AppState.writableCell.setCellFormat( AppState.scoreFormat );
                
                // The extra charges column is filled only when a periodic fee is set.
                if ( AppState.periodicFee>0 ) {

					AppState.numberCell = new jxl.write.Number(43,AppState.summaryRow,AppState.extraFees) ;
	        		summarySheet.addCell( AppState.numberCell );
                	AppState.writableCell = summarySheet.getWritableCell(43,AppState.summaryRow);
					AppState.writableCell.setCellFormat( AppState.lossFormat );
                    
				}
			}

			// Exportation des données sur progressif
			if ( !AppState.skipsProgressive() ) {
				if ( AppState.exitMode == 1) {
					AppState.stepValue = computeStep( trade.code );

					// Price move in steps, rounded. For example, sale 105, buy 100 and step 0.5
					// give 10. The sign is flipped for trades that are not rising.
					AppState.stepCount = (int) Math.round( (trade.salePrice - trade.buyPrice) / AppState.stepValue );
					if ( trade.trend.compareTo("Haussière")!=0) AppState.stepCount= -AppState.stepCount;

        			AppState.numberCell = new jxl.write.Number(AppState.progressiveColumn,AppState.summaryRow,AppState.stepCount) ;
					summarySheet.addCell( AppState.numberCell );
           			AppState.writableCell = summarySheet.getWritableCell(AppState.progressiveColumn,AppState.summaryRow);
					if ( AppState.stepCount>=0)
						AppState.writableCell.setCellFormat( AppState.goodFormat );
					else
						AppState.writableCell.setCellFormat( AppState.badFormat );     

					// A zero step count gives a zero amount, which the format test below shows as
					// a sale.
					if ( AppState.stepCount== 0)
						AppState.stepAmount = 0;
					else
						AppState.stepAmount = AppState.stepFactor*AppState.stepValue*trade.saleRate; 

    				AppState.numberCell = new jxl.write.Number(AppState.progressiveColumn+1,AppState.summaryRow,AppState.stepAmount) ;
					summarySheet.addCell( AppState.numberCell );
           			AppState.writableCell = summarySheet.getWritableCell(AppState.progressiveColumn+1,AppState.summaryRow);
					if (AppState.stepAmount>0)
						AppState.writableCell.setCellFormat( AppState.buyFormat );
					else
						AppState.writableCell.setCellFormat( AppState.sellFormat );     

        			AppState.numberCell = new jxl.write.Number(AppState.progressiveColumn+2,AppState.summaryRow,AppState.stepValue) ;
					summarySheet.addCell( AppState.numberCell );
        			AppState.writableCell = summarySheet.getWritableCell(AppState.progressiveColumn+2,AppState.summaryRow);
					if (AppState.stepAmount>0)
						AppState.writableCell.setCellFormat( AppState.buyFormat );
					else
						AppState.writableCell.setCellFormat( AppState.sellFormat );     
				
    				AppState.numberCell = new jxl.write.Number(AppState.progressiveColumn+3,AppState.summaryRow,trade.buyRate) ;
					summarySheet.addCell( AppState.numberCell );
       				AppState.writableCell = summarySheet.getWritableCell(AppState.progressiveColumn+3, AppState.summaryRow);
    				AppState.writableCell.setCellFormat( AppState.buyFormat );     

					AppState.numberCell = new jxl.write.Number(AppState.progressiveColumn+4, AppState.summaryRow,trade.saleRate) ;
	        		summarySheet.addCell( AppState.numberCell );
       				AppState.writableCell = summarySheet.getWritableCell(AppState.progressiveColumn+4,AppState.summaryRow);
    				AppState.writableCell.setCellFormat( AppState.sellFormat );
                    
				}
			}
            
            //****************************
            //* Remplissage trade sheet *
            //****************************
			// Nombre de ventes par date
			if ( !AppState.benchmarkMode) {
	       		// Sales are counted per exact timestamp of the sale date, in milliseconds.
	       		saleTime = trade.saleDate.getTime(); saleCount = (AppState.salesByTime.get( saleTime )==null) ? 1 : ((Integer) AppState.salesByTime.get( saleTime )).intValue()+1;
				AppState.salesByTime.put( saleTime , saleCount );
       		}
            
			if ( (!AppState.benchmarkMode) && (AppState.tradeDetail) ) {
				AppState.column = 0;
				// Trade sheet rows are offset by 3 from saleRow. The day label counts from the
				// start date, so a sale on that date is J1.
				AppState.label = new Label(AppState.column, AppState.saleRow + 4-1, 
												" J"+String.valueOf( PortfolioStats.daysBetween( EntryMerger.checkDateString( EntryMerger.toDate(AppState.startDateText) ),EntryMerger.checkDateString( trade.saleDate ) )+1 ));
				tradeSheet.addCell(AppState.label);
				AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.saleRow + 4-1);	
				AppState.writableCell.setCellFormat( AppState.textFormat );

				AppState.label = new Label(AppState.column, AppState.saleRow + 4-1, trade.code);
				tradeSheet.addCell(AppState.label);
				AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.saleRow + 4-1);	
				AppState.writableCell.setCellFormat( AppState.textFormat );

				AppState.label = new Label(AppState.column, AppState.saleRow + 4-1, trade.type);
				tradeSheet.addCell(AppState.label);
				AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.saleRow + 4-1);	
				AppState.writableCell.setCellFormat( AppState.textFormat );

                // Affichage de la sortie
				AppState.label = new Label(AppState.column, AppState.saleRow + 4-1, "Sortie");
				tradeSheet.addCell(AppState.label);
				AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.saleRow + 4-1);	
				AppState.writableCell.setCellFormat( AppState.fallFormat );

                // Affichage du témoin de sortie HAUSSE
                AppState.label = new Label(AppState.column,AppState.saleRow + 4-1, trade.trend);
				tradeSheet.addCell(AppState.label);
                AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.saleRow + 4-1);	
                if ( trade.trend.compareTo("Haussière")==0)
     				AppState.writableCell.setCellFormat( AppState.riseFormat );
                else
                	AppState.writableCell.setCellFormat( AppState.fallFormat );     

				AppState.label = new Label(AppState.column, AppState.saleRow + 4-1, "    T"+String.valueOf(trade.buyRow));
				tradeSheet.addCell(AppState.label);
				AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.saleRow + 4-1);	
				AppState.writableCell.setCellFormat( AppState.riseFormat );     

				AppState.label = new Label(AppState.column, AppState.saleRow + 4-1, BacktestParamFile.formatDate( trade.buyDate ) );
				tradeSheet.addCell(AppState.label);
				AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.saleRow + 4-1);	
				AppState.writableCell.setCellFormat( AppState.goodFormat );     

    			AppState.numberCell = new jxl.write.Number(AppState.column, AppState.saleRow + 4-1, trade.buyPrice);
				tradeSheet.addCell(AppState.numberCell);
       			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.saleRow + 4-1);
				AppState.writableCell.setCellFormat( AppState.buyFormat );
                
				// The sale reference goes in the sale row. Then, in the same column, it is also
				// written in the buy's row as a back-reference; the column moves on only after
				// that second write.
				AppState.label = new Label(AppState.column, AppState.saleRow + 4-1, "    T"+String.valueOf(AppState.saleRow));

				tradeSheet.addCell(AppState.label);
				AppState.writableCell = tradeSheet.getWritableCell(AppState.column,AppState.saleRow + 4-1);
				AppState.writableCell.setCellFormat( AppState.fallFormat );

				// Affichage du témoin de sortie dans la carte achat
				AppState.label = new Label(AppState.column, trade.buyRow + 4-1, "    T"+String.valueOf(AppState.saleRow));

				tradeSheet.addCell(AppState.label);
				AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,trade.buyRow + 4-1);
				AppState.writableCell.setCellFormat( AppState.fallFormat );
                
				AppState.label = new Label(AppState.column, AppState.saleRow + 4-1, BacktestParamFile.formatDate( trade.saleDate ) );
				tradeSheet.addCell( AppState.label );
				AppState.writableCell = tradeSheet.getWritableCell( AppState.column++, AppState.saleRow + 4-1);	
				AppState.writableCell.setCellFormat( AppState.badFormat );

				AppState.numberCell = new jxl.write.Number(AppState.column, AppState.saleRow + 4-1, trade.salePrice);
				tradeSheet.addCell( AppState.numberCell );
    			AppState.writableCell = tradeSheet.getWritableCell( AppState.column++, AppState.saleRow + 4-1);
				AppState.writableCell.setCellFormat( AppState.sellFormat );

				if ( AppState.exitMode ==1) {
					AppState.numberCell = new jxl.write.Number( AppState.column, AppState.saleRow + 4-1, trade.buyRate);
					tradeSheet.addCell( AppState.numberCell );
    				AppState.writableCell = tradeSheet.getWritableCell( AppState.column++, AppState.saleRow + 4-1);	
					AppState.writableCell.setCellFormat( AppState.buyFormat );

					AppState.numberCell = new jxl.write.Number( AppState.column, AppState.saleRow + 4-1, trade.saleRate);
					tradeSheet.addCell( AppState.numberCell );
    				AppState.writableCell = tradeSheet.getWritableCell( AppState.column++, AppState.saleRow + 4-1);	
					AppState.writableCell.setCellFormat( AppState.sellFormat );
				}
				// These blocks run only with a periodic fee or when chargeMode is 0.
				if ( (AppState.periodicFee>0) || (AppState.chargeMode==0) ) {
					periodStart = currentDate;
					baseCapital = cumulativeValue;

		    		// Sauvegarde des frais de la période
					AppState.periodFees += AppState.extraFees;

	            	AppState.numberCell = new jxl.write.Number(AppState.column, AppState.saleRow + 4-1, cumulativeValue);
					tradeSheet.addCell(AppState.numberCell);
					AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.saleRow + 4-1);
					AppState.writableCell.setCellFormat( AppState.gainFormat );

                	AppState.numberCell = new jxl.write.Number(AppState.column, AppState.saleRow + 4-1, trade.score);
					tradeSheet.addCell(AppState.numberCell);
					AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.saleRow + 4-1);	
					AppState.writableCell.setCellFormat( AppState.badFormat );

					ratio = computeRatio();
		            
                    AppState.numberCell = new jxl.write.Number(AppState.column, AppState.saleRow + 4-1, ratio);
					tradeSheet.addCell(AppState.numberCell);
            		AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.saleRow + 4-1);
					if (ratio<=0.4)
						AppState.writableCell.setCellFormat( AppState.lowRatioFormat );
					else
						AppState.writableCell.setCellFormat( AppState.highRatioFormat );
		            
					AppState.numberCell = new jxl.write.Number(AppState.column, AppState.saleRow + 4-1, exitsByKey.size());
					tradeSheet.addCell(AppState.numberCell);
					AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.saleRow + 4-1);
					// Up to 1/maxWeight entries count as good, for example 5 entries with
					// maxWeight 0.2.
					if (exitsByKey.size() <= (1.0/AppState.maxWeight) )
	    				AppState.writableCell.setCellFormat( AppState.goodFormat );
					else
			    		AppState.writableCell.setCellFormat( AppState.badFormat );

					// Statistiques de la période courante
                    ((PeriodStats) AppState.periodStats.get(AppState.currentPeriod - AppState.firstPeriod)).tradeCount++;
					if (AppState.tradeGain>=0) {
						((PeriodStats) AppState.periodStats.get(AppState.currentPeriod - AppState.firstPeriod)).gainCount++;
						((PeriodStats) AppState.periodStats.get(AppState.currentPeriod - AppState.firstPeriod)).gainTotal += AppState.tradeGain;
					} else
						((PeriodStats) AppState.periodStats.get(AppState.currentPeriod - AppState.firstPeriod)).lossTotal -= AppState.tradeGain;

					((PeriodStats) AppState.periodStats.get(AppState.currentPeriod - AppState.firstPeriod)).feeTotal += AppState.tradeFees;
				}

		} else {
			AppState.column = 0;
			AppState.label = new Label(AppState.column, AppState.benchmarkRow + 4 , 
			" J"+String.valueOf( PortfolioStats.daysBetween( EntryMerger.checkDateString( EntryMerger.toDate(AppState.startDateText) ),
										EntryMerger.checkDateString( trade.saleDate ) )+1 ));
			tradeSheet.addCell(AppState.label);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.textFormat );

			AppState.label = new Label(AppState.column, AppState.benchmarkRow + 4 , trade.code);
			tradeSheet.addCell(AppState.label);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4 );
			AppState.writableCell.setCellFormat( AppState.textFormat);

    		AppState.label = new Label(AppState.column, AppState.benchmarkRow + 4 , trade.type);
			tradeSheet.addCell(AppState.label);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4 );
			AppState.writableCell.setCellFormat( AppState.textFormat );

    		AppState.label = new Label(AppState.column, AppState.benchmarkRow + 4 ,
										"    T"+String.valueOf(trade.buyRow));
			tradeSheet.addCell( AppState.label );
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4 );
			AppState.writableCell.setCellFormat( AppState.riseFormat );     

    		AppState.label = new Label(AppState.column, AppState.benchmarkRow + 4 , BacktestParamFile.formatDate(trade.saleDate));
			tradeSheet.addCell(AppState.label);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.goodFormat );     

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.exitAmount);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.gainFormat );     

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , trade.gainRate);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4 );
			if ( trade.gainRate>=0 )
				AppState.writableCell.setCellFormat( AppState.lowRatioFormat );
			else
				AppState.writableCell.setCellFormat( AppState.highRatioFormat );     

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkBuyFees + AppState.benchmarkSellFees);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.lossFormat );     

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkCapital);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.gainFormat );     

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkResult);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			if (AppState.benchmarkResult>=0)
				AppState.writableCell.setCellFormat( AppState.gainFormat );
			else
				AppState.writableCell.setCellFormat( AppState.lossFormat );

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkValue - AppState.benchmarkBuyFees - AppState.benchmarkSellFees);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			if (AppState.benchmarkValue - AppState.benchmarkBuyFees - AppState.benchmarkSellFees>=0)
				AppState.writableCell.setCellFormat( AppState.gainFormat );
			else
				AppState.writableCell.setCellFormat( AppState.lossFormat );     

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkTotal);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			if (AppState.benchmarkTotal>=0)
				AppState.writableCell.setCellFormat( AppState.gainFormat );
			else
				AppState.writableCell.setCellFormat( AppState.lossFormat );     

        	AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , 
                                           AppState.benchmarkAmount - AppState.benchmarkBuyFees - AppState.benchmarkSellFees);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			if ( AppState.benchmarkAmount - AppState.benchmarkBuyFees - AppState.benchmarkSellFees >=0)
				AppState.writableCell.setCellFormat( AppState.gainFormat );
			else
				AppState.writableCell.setCellFormat( AppState.lossFormat );     

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkGains);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.gainFormat );

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkLosses);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.lossFormat );

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkGainsTotal - AppState.benchmarkGains);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.gainFormat );     

			AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkLossesTotal - AppState.benchmarkLosses);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.lossFormat );

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkExits);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.gainFormat );     

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.remainingExits);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.lossFormat );     
                    
    		AppState.numberCell = new jxl.write.Number(AppState.column, (AppState.benchmarkRow + 4), AppState.benchmarkInvested);
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.gainFormat );

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4, AppState.exitBalance );
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.lossFormat );

    		AppState.numberCell = new jxl.write.Number(AppState.column, AppState.benchmarkRow + 4 , AppState.benchmarkCost );
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.gainFormat );

    		AppState.numberCell = new jxl.write.Number(AppState.column, (AppState.benchmarkRow + 4), AppState.benchmarkAmount - AppState.benchmarkCost );
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.lossFormat );     

            AppState.numberCell = new jxl.write.Number(AppState.column, (AppState.benchmarkRow + 4), AppState.benchmarkBase );
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.gainFormat );

    		AppState.numberCell = new jxl.write.Number(AppState.column, (AppState.benchmarkRow + 4), 
                                           (AppState.benchmarkValue - AppState.benchmarkBase) );
			tradeSheet.addCell(AppState.numberCell);
			AppState.writableCell = tradeSheet.getWritableCell(AppState.column++,AppState.benchmarkRow + 4);
			AppState.writableCell.setCellFormat( AppState.lossFormat );
        
			AppState.benchmarkRow++;
		}

			if (trade.trend.compareTo("Haussière")==0)
				AppState.saleKind = "Vente";
			else
				AppState.saleKind = "Rachat après VAD";

			// A sale whose exit amount does not cover its fees is logged as not sold or bought
			// back. Both messages are written only when verboseLog and tradeDetail are set.
			if ( AppState.exitAmount - AppState.tradeFees>=0) {
				if ( (AppState.verboseLog) && (AppState.tradeDetail) ) {
                    AppState.label = new Label(0, AppState.warningRow++, "T"+String.valueOf(AppState.saleRow)+". "+AppState.saleKind+" le "+ BacktestParamFile.formatDate( trade.saleDate ) +" de "+ trade.code + " (" + trade.type +
											")");
                    AppState.warningSheet.addCell(AppState.label);
                }
			} else
				if ( (AppState.verboseLog) && (AppState.tradeDetail) ) {

                    AppState.label = new Label(0, AppState.warningRow++, 
											"Cession le " + 
											BacktestParamFile.formatDate( trade.saleDate ) +
											" de " + trade.code + " (" + trade.type +
											") non vendu/racheté");
                    AppState.warningSheet.addCell(AppState.label);
                        
				}
			// **************************************************************
			// Passage à la ligne suivante
			AppState.summaryRow++;

	    	return;
	}

}
