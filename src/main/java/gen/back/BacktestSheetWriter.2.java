package gen.back;

import gen.app.AppState;
import gen.back.results.BacktestResults;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Writes the label column of the backtest sheet. Positions and the current cell go through static
 * fields of AppState rather than locals. Each call therefore moves the shared row cursor and
 * leaves AppState.labelCell and AppState.writableCell on the last label written.
 */
public class BacktestSheetWriter {

	public BacktestResults cell41Percent;


	/** Writes the statistics header labels down column 2, one per row, starting at rowIndex */
	private static void writeStatsHeaders(WritableSheet sheet, int rowIndex, int colIndex) throws WriteException { 

		/** Statistiques */
		AppState.sheetColumn = 2;
		// AppState.sheetRow is the shared cursor every block reads and advances. On return it
		// points at the first row below the column: rowIndex+78 when hasReference is false,
		// rowIndex+75 when it is true. If addCell throws a WriteException, the labels above stay
		// in the sheet and the cursor stays on the failing row. If setCellFormat throws, the
		// cursor is already one row past it.
		AppState.sheetRow = rowIndex;

		// Each label takes three steps in this order: build the Label at the cursor, add it, then
		// fetch that same cell with the post-increment. That way the format goes onto the label
		// just written and the cursor moves down only afterwards. Putting the increment on the
		// Label constructor instead would format the empty cell below and leave each label
		// unformatted. Every block below repeats this pattern.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbTrade");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbTradeAn");
		sheet.addCell(AppState.labelCell);
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Capital");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "CapitalDeb");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "CapitalFin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);
		
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%LiquideInvest");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);
		
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Portefeuille");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%Invest");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "TailleMax");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbStop");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbCours");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbPerfMin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbStratégie");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		// From Profit onward the label cells get formatNumber or formatPercent instead of
		// formatGeneral. The format set in each block applies to the label cell just written.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Profit");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%Profit");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%Rendement");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);
		
		// This row is written only with hasReference, so from here on the two layouts are offset
		// by at least one row.
		if (AppState.hasReference) {
			AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%RendementRef");
			sheet.addCell(AppState.labelCell);		
			AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
			AppState.writableCell.setCellFormat(AppState.formatNumber);		
		}

		// The label text includes the trailing space and is written to the sheet with it.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%ProfitInvest ");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%Profit/An");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%ProfitInvest/An");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		/** Par année */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Gain/An");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Perte/An");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Frais/An");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		// These sixteen drawup and drawdown rows appear only with hasReference. Together with
		// %RendementRef above, they push every later label down by 17 rows. With rowIndex 0,
		// FacteurProfit lands on row 39 when hasReference is true and on row 22 when it is false.
		if (AppState.hasReference) {

		/** Drawup sur Référence */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DrawupRd");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuRdDeb");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuRdFin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuRdDurée");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		/** Drawdown sur Référence  */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DrawdownRd");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DdRdDeb");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DdRdFin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);


		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DdRdDurée");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		/** Drawup sur Référence continu */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DrawupRef");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuRefDeb");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuRefFin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuRefDurée");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		/** Drawdown sur Référence continu */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DrawdownRef");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DdRefDeb");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DdRefFin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DdRefDurée");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);	
		}

		/** Facteur de rentabilité  */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "FacteurProfit");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "SortieDeb");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "SortieFin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuréeSortie");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);
			
		/** Trade */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DateEntrée");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DateSortie");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuréeTotale");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Gain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Perte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "Frais");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%Gain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%Perte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "FraisGestion");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%20Gain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%20Perte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);
			
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%20Durée");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "MoyTrade");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%MoyTrade");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DuréeTrade");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%ProfitTrade");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "GainTrade");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "PerteTrade");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "FraisTrade");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "GainMax");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "PerteMax");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%GainMax");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%PerteMax");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "SuivGain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "SuivPerte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbGain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbPerte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		// NbProfitRef is the last label common to both layouts. It sits at rowIndex+70 with
		// hasReference and at rowIndex+53 without.
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbProfitRef");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		// With hasReference the column ends with these four %SurPerf rows and the method returns.
		// The block from NbInit to DureeTradePerte is therefore written only when hasReference is
		// false, and the two layouts share labels only down to NbProfitRef.
		if (AppState.hasReference) {
			AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%SurPerfMoy");
			sheet.addCell(AppState.labelCell);		
			AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
			AppState.writableCell.setCellFormat(AppState.formatNumber);

			AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%SurPerfMin");
			sheet.addCell(AppState.labelCell);		
			AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
			AppState.writableCell.setCellFormat(AppState.formatNumber);

			AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%SurPerfMax");
			sheet.addCell(AppState.labelCell);		
			AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
			AppState.writableCell.setCellFormat(AppState.formatNumber);

			AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%SurPerfFin");
			sheet.addCell(AppState.labelCell);		
			AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
			AppState.writableCell.setCellFormat(AppState.formatNumber);
			// Returning here leaves sheetRow at rowIndex+75, three rows short of the rowIndex+78
			// the other path ends on.
			return;
		}

		/** Sans référence : contrôles des données et résultats par cours */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbInit");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbAno");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbDate");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbCot");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbDoublons");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbEcartMin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbTaille");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbStatut");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbStrat");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbRisque");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "NbPortif");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		/** Rendement moyen par cours unitaire  */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%RdtCours");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%RdtCoursGain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%RdtCoursPerte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		/** Performance sur les cours */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%PerfCours");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%PerfCoursMax");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%PerfCoursMin");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%PerfCoursGain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%PerfCoursPerte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		/** Écarts de performance */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%EcartPerf");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatGeneral);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%EcartPerfGain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "%EcartPerfPerte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);

		/** Durée d'un trade */
		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DureeTradeGain");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatNumber);

		AppState.labelCell = new Label(AppState.sheetColumn, AppState.sheetRow, "DureeTradePerte");
		sheet.addCell(AppState.labelCell);		
		AppState.writableCell = sheet.getWritableCell(AppState.sheetColumn, AppState.sheetRow++);
		AppState.writableCell.setCellFormat(AppState.formatPercent);
	}


}
