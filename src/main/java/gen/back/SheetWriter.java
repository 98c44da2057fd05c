/*
 * Builds a French-labelled results sheet with jxl. Every value, flag, start row and cell format
 * comes from static AppState fields, and cells are placed through the shared cursor AppState.row
 * and AppState.column, so the order of writes matters. The public writeSummary fills four sections
 * in order, each under a three-cell title band two rows above its start row. These are a summary
 * block (labels in column 2, values in column 4, descriptions in column 5), an annual block with
 * an optional reporting grid, a backtesting block handed to BacktestSheetWriter, and a yearly
 * block labelled by writeColumnHeaders. AppState.reportingMode picks the start rows, which running
 * totals grow, and whether drawdown rows appear.
 */
package gen.back;

import gen.app.AppState;
import gen.back.model.BacktestResults;
import gen.report.CellWriter;
import gen.report.IhmFile;
import gen.report.EntryMerger;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Holds five public BacktestResults fields, but every method here is static and takes its data
 * only from the sheet argument and AppState, so none of these fields affects what the methods
 * write.
 */
public class SheetWriter {
	public BacktestResults results;

	// Writes the summary labels in column 5, one per row starting at the given row.
	private static void writeSummary2(WritableSheet sheet, int row, int offset) throws WriteException {
		// Each row repeats three steps. It creates a Label at the cursor, adds it, then fetches
		// the cell back with a post-increment of AppState.row, so the format lands on the cell
		// just written and the cursor moves down one row. There are seven rows, or eight when
		// showDrawdown is set, so a call with row 10 leaves AppState.row at 17 or 18.
		AppState.column = 5;
		AppState.row = row;
		AppState.label = new Label(AppState.column, AppState.row, "                      Total des trades ((NbEntree + NbSortie)/2)");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
		// The trade-count row, and later the liquid-capital row, take neutralFormat with no test;
		// only the rows that carry a signed figure are coloured by value.
		AppState.cell.setCellFormat(AppState.neutralFormat);
		AppState.label = new Label(AppState.column, AppState.row,
				"                      Total des gains moins total des pertes et des frais");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
		// The sign of the AppState figure picks the colour of the description. A totalNetProfit of
		// -250.0 gives negativeFormat, while 0.0 or any positive value gives positiveFormat, so
		// zero counts as a gain.
		if (AppState.totalNetProfit < 0d) {
			AppState.cell.setCellFormat(AppState.negativeFormat);
		} else {
			AppState.cell.setCellFormat(AppState.positiveFormat);
		}
		AppState.label = new Label(AppState.column, AppState.row,
				"                      Profit par rapport au capital de départ du backtest global");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
		// profitPercent and, below, avgAnnualReturn follow the same rule: only a strictly negative
		// value selects negativeFormat.
		if (AppState.profitPercent < 0d) {
			AppState.cell.setCellFormat(AppState.negativeFormat);
		} else {
			AppState.cell.setCellFormat(AppState.positiveFormat);
		}
		AppState.label = new Label(AppState.column, AppState.row, "                      Taux de rentabilité annuel moyen");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
		if (AppState.avgAnnualReturn < 0d) {
			AppState.cell.setCellFormat(AppState.negativeFormat);
		} else {
			AppState.cell.setCellFormat(AppState.positiveFormat);
		}
		AppState.label = new Label(AppState.column, AppState.row,
				"                      Pourcentage moyen de capital liquide disponible dans le capital estimé");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
		AppState.cell.setCellFormat(AppState.neutralFormat);
		// The drawdown row exists only when showDrawdown is set. It is given negativeFormat with
		// no test, and every row written after it moves down by one, so anything placed beside
		// these labels has to add or drop that row on the same flag.
		if (AppState.showDrawdown) {
			AppState.label = new Label(AppState.column, AppState.row, "                      Baisse maximale du capital estimé");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
			AppState.cell.setCellFormat(AppState.negativeFormat);
		}
		AppState.label = new Label(AppState.column, AppState.row,
				"                      Rapport du total des gains sur le total des pertes sans les frais");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
		// The profit factor is judged against 1 rather than 0, because it is a ratio of gains to
		// losses. A value of 0.9 gets negativeFormat, while 1.0 and above get positiveFormat.
		if (AppState.profitFactor < 1d) {
			AppState.cell.setCellFormat(AppState.negativeFormat);
		} else {
			AppState.cell.setCellFormat(AppState.positiveFormat);
		}
		AppState.label = new Label(AppState.column, AppState.row, "                      Nombre total de trades gagnants");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
		// The winning-trades row is the last one and takes positiveFormat whatever the count.
		AppState.cell.setCellFormat(AppState.positiveFormat);
	}

/**
 * Lays out the backtest sheet with jxl. The cursor (column, row) and the current label and cell
 * live in shared Globals fields, so this class changes state that other code can see.
 */
    // Writes the column headers of the backtest sheet, one per row, starting at the given row
    private static void writeColumnHeaders(WritableSheet sheet, int startRow, int tradeStartNum) throws WriteException {
        // All headers go in column 2, one per row, so the metrics run down the sheet. This method
        // uses AppState.label and AppState.cell as its scratch slots, not the currentLabel and
        // currentCell that writeSummary uses, and it leaves AppState.column at 2.
        AppState.column = 2;
        // AppState.row is the running cursor. On return it points one past the last header:
        // startRow + 45 without a reference, or startRow + 62 with one. For example, startRow 3
        // ends at 48 or at 65. Code that continues from AppState.row depends on this.
        AppState.row = startRow;
        // write column headers
        AppState.label = new Label(AppState.column, AppState.row, "NbSortie");
        // addCell must come before getWritableCell, because the format is set on the cell fetched
        // back from the sheet at the same position. The post-increment inside that fetch is the
        // only place the cursor moves, so dropping it would stack every header on one row.
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // Counts, capitals, sizes, dates and durations take defaultFormat. Gain-type headers
        // further down take positiveFormat, and losses, fees and drawdowns take negativeFormat.
        // These are header formats only; no values are tested here.
        AppState.cell.setCellFormat(AppState.defaultFormat);
        AppState.label = new Label(AppState.column, AppState.row, "NbEntr\u00e9e");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);
        AppState.label = new Label(AppState.column, AppState.row, "CapitalDeb");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);
        AppState.label = new Label(AppState.column, AppState.row, "CapitalFin");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);
        AppState.label = new Label(AppState.column, AppState.row, "%LiquideInvest");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);
        AppState.label = new Label(AppState.column, AppState.row, "Portefeuille");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);
        AppState.label = new Label(AppState.column, AppState.row, "%Invest");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);
        AppState.label = new Label(AppState.column, AppState.row, "TailleDeb");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);
        AppState.label = new Label(AppState.column, AppState.row, "TailleFin");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);

        AppState.label = new Label(AppState.column, AppState.row, "Profit");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "%Profit");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "%Rendement");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

        // The reference rows depend on AppState.hasReference, not on reportingMode as the drawdown
        // rows in writeSummary do. %RendementRef sits between %Rendement and %ProfitInvest, so
        // turning the flag on pushes every later header down by one here and by sixteen more in
        // the block below.
        if (AppState.hasReference) {
            AppState.label = new Label(AppState.column, AppState.row, "%RendementRef");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }

        AppState.label = new Label(AppState.column, AppState.row, "%ProfitInvest ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

        // The sixteen reference rows come in four groups of four: a drawup or drawdown figure
        // followed by its start, end and duration, first for Rd and then for Ref. Drawup figures
        // take positiveFormat, drawdown figures negativeFormat, and the dates and durations
        // defaultFormat.
        if (AppState.hasReference) {
            AppState.label = new Label(AppState.column, AppState.row, "DrawupRd");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);

            AppState.label = new Label(AppState.column, AppState.row, "DuRdDeb");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.defaultFormat);

            AppState.label = new Label(AppState.column, AppState.row, "DuRdFin");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.defaultFormat);

            AppState.label = new Label(AppState.column, AppState.row, "DuRdDur\u00e9e");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.defaultFormat);

            AppState.label = new Label(AppState.column, AppState.row, "DrawdownRd");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);

            AppState.label = new Label(AppState.column, AppState.row, "DdRdDeb");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.defaultFormat);

            AppState.label = new Label(AppState.column, AppState.row, "DdRdFin");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.defaultFormat);

            AppState.label = new Label(AppState.column, AppState.row, "DdRdDur\u00e9e");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.defaultFormat);

            AppState.label = new Label(AppState.column, AppState.row, "DrawupRef");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);

            AppState.label = new Label(AppState.column, AppState.row, "DuRefDeb");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.defaultFormat);

            AppState.label = new Label(AppState.column, AppState.row, "DuRefFin");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.defaultFormat);

            AppState.label = new Label(AppState.column, AppState.row, "DuRefDur\u00e9e");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.defaultFormat);

            AppState.label = new Label(AppState.column, AppState.row, "DrawdownRef");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);

            AppState.label = new Label(AppState.column, AppState.row, "DdRefDeb");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.defaultFormat);

            AppState.label = new Label(AppState.column, AppState.row, "DdRefFin");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.defaultFormat);

            AppState.label = new Label(AppState.column, AppState.row, "DdRefDur\u00e9e");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.defaultFormat);
        }

        // From FacteurProfit on, rows are written whatever the flag, so this header sits at
        // startRow + 13 without a reference or startRow + 30 with one. For startRow 3 that is row
        // 16 or row 33.
        AppState.label = new Label(AppState.column, AppState.row, "FacteurProfit");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "SortieDeb");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);

        AppState.label = new Label(AppState.column, AppState.row, "SortieFin");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);

        AppState.label = new Label(AppState.column, AppState.row, "Dur\u00e9eSortie");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);

        AppState.label = new Label(AppState.column, AppState.row, "DateEntr\u00e9e");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);

        AppState.label = new Label(AppState.column, AppState.row, "DateSortie");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);

        AppState.label = new Label(AppState.column, AppState.row, "Dur\u00e9eTotale");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);

        AppState.label = new Label(AppState.column, AppState.row, "Gain");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

        // Perte and Frais take negativeFormat beside Gain in positiveFormat. The same gain and
        // loss pattern repeats below as percentages, as per-trade figures and as maxima.
        AppState.label = new Label(AppState.column, AppState.row, "Perte");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);

        AppState.label = new Label(AppState.column, AppState.row, "Frais");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);

        AppState.label = new Label(AppState.column, AppState.row, "%Gain");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "%Perte");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);

        AppState.label = new Label(AppState.column, AppState.row, "%Frais");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);

        AppState.label = new Label(AppState.column, AppState.row, "%20Gain");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "%20Perte");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);

        // %20Durée takes defaultFormat, unlike the two coloured rows before it, because it names a
        // duration rather than a gain or loss.
        AppState.label = new Label(AppState.column, AppState.row, "%20Dur\u00e9e");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);

        AppState.label = new Label(AppState.column, AppState.row, "MoyTrade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);

        // MoyTrade and %MoyTrade take defaultFormat, so the per-trade averages are not coloured
        // like the gain and loss rows around them.
        AppState.label = new Label(AppState.column, AppState.row, "%MoyTrade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);

        AppState.label = new Label(AppState.column, AppState.row, "Dur\u00e9eTrade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.defaultFormat);

        AppState.label = new Label(AppState.column, AppState.row, "%ProfitTrade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "GainTrade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "PerteTrade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);

        AppState.label = new Label(AppState.column, AppState.row, "FraisTrade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);

        AppState.label = new Label(AppState.column, AppState.row, "GainMax");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "PerteMax");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);

        AppState.label = new Label(AppState.column, AppState.row, "%GainMax");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "%PerteMax");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);

        AppState.label = new Label(AppState.column, AppState.row, "SuivGain");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "SuivPerte");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);

        AppState.label = new Label(AppState.column, AppState.row, "NbGain");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "NbPerte");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);

        // NbProfitRef is written whatever hasReference says, and it is the final header, so the
        // cursor stops one row below it.
        AppState.label = new Label(AppState.column, AppState.row, "NbProfitRef");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

    }


  public BacktestResults backtestResults;

  public BacktestResults secondResults;

  public BacktestResults thirdResults;

  public BacktestResults fourthResults;


  /**
   * Writes the summary, annual, reporting and backtesting sections of the results sheet.
   */
  public static void writeSummary(
                                  WritableSheet writableSheet) throws WriteException {

    // rowPos and colPos are passed to jxl's Label(column, row, text) in that order, so rowPos acts
    // as the column and colPos as the row. The title band therefore spans columns 1 to 3 on row
    // summaryRow - 2; with summaryRow 6, the title lands in column 2, row 4.
    int rowPos = 1;
    int colPos = AppState.summaryRow - 2;

    // The number of periods (statisticsRowCount), a number cell fixed at column 5, row 1, where the
    // result window reads how many period columns the yearly section has.
    AppState.numberCell = new jxl.write.Number(5, 1, AppState.statisticsRowCount);
    writableSheet.addCell(AppState.numberCell);
    // The cell fetched here is the Number just added, so setCellFormat restyles it in place. The
    // same add, fetch and format step repeats for every cell in this method.
    AppState.currentCell =
      writableSheet.getWritableCell(5, 1);
    AppState.currentCell.setCellFormat(AppState.headerValueFormat);

    // Each title band has three cells: empty side cells in titleSideFormat at columns 1 and 3
    // around the title in titleFormat at column 2. The three later sections repeat this band on
    // their own rows.
    AppState.currentLabel = new jxl.write.Label(rowPos, colPos, "");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos, colPos);
    AppState.currentCell.setCellFormat(AppState.titleSideFormat);


    AppState.currentLabel = new jxl.write.Label(rowPos + 1, colPos, "Synthèse");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos + 1, colPos);
    AppState.currentCell.setCellFormat(AppState.titleFormat);

    AppState.currentLabel = new jxl.write.Label(rowPos + 2, colPos, "");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos + 2, colPos);
    AppState.currentCell.setCellFormat(AppState.titleSideFormat);

    // Summary labels start at summaryRow in column 2, one per row. There are seven rows, or eight
    // when reportingMode adds DrawdownRd after %LiquideInvest.
    AppState.row = AppState.summaryRow;
    AppState.column = 2;
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "NbTrade");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    // NbTrade and %LiquideInvest take countHeaderFormat, the money and ratio rows take
    // valueHeaderFormat, and the drawdown row takes drawdownHeaderFormat.
    AppState.currentCell.setCellFormat(AppState.countHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "Profit");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "%Profit");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "%Rendement");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "%LiquideInvest");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.countHeaderFormat);
    // The DrawdownRd label exists only in reporting mode. The matching value step and description
    // further down use the same test, which keeps the label, value and description columns on the
    // same rows.
    if (AppState.reportingMode) {
      AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "DrawdownRd");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
      AppState.currentCell.setCellFormat(AppState.drawdownHeaderFormat);
    }
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "FacteurProfit");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "NbGain");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);

    // The cursor goes back to the section's first row so the values in column 4 sit beside the
    // labels just written. Each value step below must use up exactly one row to stay aligned with
    // its label.
    AppState.row = AppState.summaryRow;
    AppState.column = 4;

    // Running totals are kept apart for the reporting mode
    if (!AppState.reportingMode) {

      // The total grows across calls. With tradeCount 12 and a prior total of 30, totalTradeCount
      // becomes 42, and that sum is passed on together with the 12. Calling writeSummary twice for
      // the same run therefore adds its figures twice.
      AppState.totalTradeCount = AppState.totalTradeCount + AppState.tradeCount;
      // The third argument here is referenceCount, whereas the winning-trades row further down
      // passes tradeCount in that place.
      CellWriter.writeCountWithPercent(writableSheet, AppState.tradeCount, AppState.totalTradeCount, AppState.referenceCount,
                   AppState.plainFormat, AppState.plainAverageFormat);

    } else {
      AppState.reportTotalTradeCount = AppState.reportTotalTradeCount + AppState.tradeCount;
      CellWriter.writeCountWithPercent(writableSheet, AppState.tradeCount, AppState.reportTotalTradeCount, AppState.referenceCount,
                   AppState.plainFormat, AppState.plainAverageFormat);
    }


    if (!AppState.reportingMode) {

      // Profit follows the same pattern: the run's value and the updated running sum go to
      // CellWriter together, with one amount format for the value and another for the total.
      AppState.totalProfit = AppState.totalProfit + AppState.profit;
      CellWriter.writeValueWithCount(writableSheet, AppState.profit, AppState.totalProfit, AppState.amountFormat,
                   AppState.amountTotalFormat, AppState.averageFormat, 0);
    } else {
      AppState.reportTotalProfit = AppState.reportTotalProfit + AppState.profit;
      CellWriter.writeValueWithCount(writableSheet, AppState.profit, AppState.reportTotalProfit, AppState.amountFormat,
                   AppState.amountTotalFormat, AppState.averageFormat, 0);
    }


    // This call and the next two take AppState.row and AppState.column as arguments, and the
    // cursor is stepped right after each one. The count and profit calls above take no position
    // and are not followed by a step here.
    if (!AppState.reportingMode) {
      AppState.totalProfitPercent = AppState.totalProfitPercent + AppState.profitPercent;
      CellWriter.writePercentTextWithFlag(writableSheet, AppState.profitPercent, AppState.totalProfitPercent, AppState.percentFormat,
                   AppState.percentTotalFormat, AppState.averageFormat, 0, AppState.row, AppState.column);
    } else {

      AppState.reportTotalProfitPercent = AppState.reportTotalProfitPercent + AppState.profitPercent;
      CellWriter.writePercentTextWithFlag(writableSheet, AppState.profitPercent, AppState.reportTotalProfitPercent, AppState.percentFormat,
                   AppState.percentTotalFormat, AppState.averageFormat, 0, AppState.row, AppState.column);
    }

    // Moves the cursor from the %Profit row to the %Rendement row. Without it, the next value
    // would be written at the same cell as this one.
    AppState.row++;


    if (!AppState.reportingMode) {
      AppState.totalAnnualReturn = AppState.totalAnnualReturn + AppState.annualReturn;
      CellWriter.writePercentTextWithFlag(writableSheet, AppState.annualReturn, AppState.totalAnnualReturn, AppState.percentFormat,
                   AppState.percentTotalFormat, AppState.averageFormat, 0, AppState.row, AppState.column);
    } else {
      AppState.reportTotalAnnualReturn = AppState.reportTotalAnnualReturn + AppState.annualReturn;
      CellWriter.writePercentTextWithFlag(writableSheet, AppState.annualReturn, AppState.reportTotalAnnualReturn, AppState.percentFormat,
                   AppState.percentTotalFormat, AppState.averageFormat, 0, AppState.row, AppState.column);
    }


    AppState.row++;

    if (!AppState.reportingMode) {
      // The liquid share is derived as 1.0 - investedRatio. An invested ratio of 0.35 writes 0.65
      // and adds 0.65 to the total, and an invested ratio above 1 would give a negative share.
      AppState.totalLiquidRatio = AppState.totalLiquidRatio + (1.0 - AppState.investedRatio);
      CellWriter.writePercentText(writableSheet, 1.0 - AppState.investedRatio, AppState.totalLiquidRatio, AppState.plainFormat,
                   AppState.ratioTotalFormat, AppState.plainAverageFormat, AppState.row, AppState.column);
    } else {
      AppState.reportTotalLiquidRatio = AppState.reportTotalLiquidRatio + (1.0 - AppState.investedRatio);
      CellWriter.writePercentText(writableSheet, 1.0 - AppState.investedRatio, AppState.reportTotalLiquidRatio, AppState.plainFormat,
                   AppState.ratioTotalFormat, AppState.plainAverageFormat, AppState.row, AppState.column);
    }

    AppState.row++;


    // The drawdown value, its running total and the export line exist only in reporting mode. Only
    // then does the cursor step past the drawdown row, and this method keeps no non-reporting
    // drawdown total.
    if (AppState.reportingMode) {
      AppState.reportTotalDrawdown = AppState.reportTotalDrawdown + AppState.drawdown;
      CellWriter.writePercentText(writableSheet, AppState.drawdown, AppState.reportTotalDrawdown, AppState.amountTotalFormat,
                   AppState.percentTotalFormat, AppState.drawdownAverageFormat, AppState.row, AppState.column);

      // The third figure scales annualReturn by 100.0 before dividing, so the division is done in
      // double arithmetic. For example, 0.12 over a drawdown of 0.08 gives 150%. A drawdown of
      // zero has no ratio, shown "-".
      IhmFile.writeLineToExport(new StringBuilder("\n%Rendement (Q) = ").append(EntryMerger.formatAmount(100.0 * AppState.annualReturn))
          .append("%    DrawdownRD (Q) = ").append(EntryMerger.formatAmount(100.0 * AppState.drawdown))
          .append("%    %RdtRisque (Q) = ").append(EntryMerger.formatAmount(AppState.drawdown == 0.0 ? Double.NaN : 100.0 * AppState.annualReturn / AppState.drawdown))
          .append("%.").toString());
      // The step sits inside the reporting branch, so outside reporting mode FacteurProfit falls
      // on the row right after %LiquideInvest, just as its label does.
      AppState.row++;
    }


    // The profit factor goes through writePercentBracketed with a last argument of 1, where the
    // profit row above passed 0 to writeValueWithCount.
    if (!AppState.reportingMode) {
      AppState.totalProfitFactor = AppState.totalProfitFactor + AppState.profitFactor;
      CellWriter.writePercentBracketed(writableSheet, AppState.profitFactor, AppState.totalProfitFactor, AppState.factorFormat,
                   AppState.factorTotalFormat, AppState.averageFormat, 1);
    } else {
      AppState.reportTotalProfitFactor = AppState.reportTotalProfitFactor + AppState.profitFactor;
      CellWriter.writePercentBracketed(writableSheet, AppState.profitFactor, AppState.reportTotalProfitFactor, AppState.factorFormat,
                   AppState.factorTotalFormat, AppState.averageFormat, 1);
    }


    // Winning trades are summed the same way, with tradeCount in the third argument place where
    // the trade-count row used referenceCount.
    if (!AppState.reportingMode) {
      AppState.totalWinCount = AppState.totalWinCount + AppState.winCount;
      CellWriter.writeCountWithPercent(writableSheet, AppState.winCount, AppState.totalWinCount, AppState.tradeCount,
                   AppState.amountFormat, AppState.averageFormat);
    } else {
      AppState.reportTotalWinCount = AppState.reportTotalWinCount + AppState.winCount;
      CellWriter.writeCountWithPercent(writableSheet, AppState.winCount, AppState.reportTotalWinCount, AppState.tradeCount,
                   AppState.amountFormat, AppState.averageFormat);
    }

    // The variables swap roles again: rowPos 5 becomes the cursor column and colPos summaryRow the
    // cursor row. The descriptions therefore start in column 5 on the first label row.
    rowPos = 5;
    colPos = AppState.summaryRow;

    AppState.column = rowPos;
    AppState.row = colPos;


    // Each description sits on the same row as one label in column 2. Where it is coloured, the
    // colour comes from the current run's value, not from the running total.
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "                      Total des trades ((NbEntree + NbSortie)/2)");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.descriptionFormat);

    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "                      Total des gains moins total des pertes et des frais");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    // A negative profit such as -80 gives negativeDescriptionFormat, while zero and above give
    // positiveDescriptionFormat. This tests profit, whereas writeSummary2 tests totalNetProfit for
    // the same description.
    if (AppState.profit < 0) {
      AppState.currentCell.setCellFormat(AppState.negativeDescriptionFormat);
    } else
      AppState.currentCell.setCellFormat(AppState.positiveDescriptionFormat);

    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "                      Profit par rapport au capital de départ du backtest global");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    if (AppState.profitPercent < 0) {
      AppState.currentCell.setCellFormat(AppState.negativeDescriptionFormat);
    } else
      AppState.currentCell.setCellFormat(AppState.positiveDescriptionFormat);

    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "                      Taux de rentabilité annuel moyen");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    if (AppState.annualReturn < 0) {
      AppState.currentCell.setCellFormat(AppState.negativeDescriptionFormat);
    } else
      AppState.currentCell.setCellFormat(AppState.positiveDescriptionFormat);

    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "                      Pourcentage moyen de capital liquide disponible dans le capital estimé");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.descriptionFormat);

    // The drawdown description is added on the same reportingMode test as the DrawdownRd label and
    // value, so all three columns keep the same number of rows.
    if (AppState.reportingMode) {
      AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "                      Baisse maximale du capital estimé");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
      AppState.currentCell.setCellFormat(AppState.negativeDescriptionFormat);
    }

    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "                      Rapport du total des gains sur le total des pertes sans les frais");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    // As in writeSummary2, the profit factor is judged against 1, so a value of 0.95 gets the
    // negative description format.
    if (AppState.profitFactor < 1) {
      AppState.currentCell.setCellFormat(AppState.negativeDescriptionFormat);
    } else
      AppState.currentCell.setCellFormat(AppState.positiveDescriptionFormat);

    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "                      Nombre total de trades gagnants");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.positiveDescriptionFormat);

    // --------------------Deuxième partie--------------------

    rowPos = 1;
    // The annual section starts at annualRow outside reporting mode and at reportAnnualRow inside
    // it. Either way, its title band sits two rows above.
    colPos = !AppState.reportingMode ? AppState.annualRow - 2 : AppState.reportAnnualRow - 2;

    AppState.currentLabel = new jxl.write.Label(rowPos, colPos, "");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos, colPos);
    AppState.currentCell.setCellFormat(AppState.titleSideFormat);

    AppState.currentLabel = new jxl.write.Label(rowPos + 1, colPos, "Annuel");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos + 1, colPos);
    AppState.currentCell.setCellFormat(AppState.titleFormat);

    AppState.currentLabel = new jxl.write.Label(rowPos + 2, colPos, "");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos + 2, colPos);
    AppState.currentCell.setCellFormat(AppState.titleSideFormat);


    // Reporting mode adds a second title band at reportingRow - 2 and a two-row header grid
    // starting at reportingRow.
    if (AppState.reportingMode) {
      colPos = AppState.reportingRow - 2;

      AppState.currentLabel = new jxl.write.Label(rowPos, colPos, "");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(rowPos, colPos);
      AppState.currentCell.setCellFormat(AppState.titleSideFormat);

      colPos = AppState.reportingRow - 2;
      AppState.currentLabel = new jxl.write.Label(rowPos + 1, colPos, "Reporting");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(rowPos + 1, colPos);
      AppState.currentCell.setCellFormat(AppState.titleFormat);

      AppState.currentLabel = new jxl.write.Label(rowPos + 2, colPos, "");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(rowPos + 2, colPos);
      AppState.currentCell.setCellFormat(AppState.titleSideFormat);

      colPos = AppState.reportingRow;

      // jxl's mergeCells takes (column1, row1, column2, row2), so this call joins columns 4 to 6
      // on row reportingRow. The label goes into column 4, the top-left cell of the range, which
      // is the cell a merged range displays.
      writableSheet.mergeCells(4, colPos, 6, colPos);

      AppState.currentLabel = new jxl.write.Label(4, colPos, "Rentabilité");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(4, colPos);
      AppState.currentCell.setCellFormat(AppState.reportHeaderFormat);


      // Drawdown spans columns 7 to 9 and the transaction heading spans 10 to 11, so the first
      // grid row covers columns 4 to 11 with no gap.
      writableSheet.mergeCells(7, colPos, 9, colPos);

      AppState.currentLabel = new jxl.write.Label(7, colPos, "Drawdown");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(7, colPos);
      AppState.currentCell.setCellFormat(AppState.indexHeaderFormat);

      writableSheet.mergeCells(10, colPos, 11, colPos);

      AppState.currentLabel = new jxl.write.Label(10, colPos, "Nombre de transactions");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(10, colPos);
      AppState.currentCell.setCellFormat(AppState.transactionHeaderFormat);

      // The second grid row, reportingRow + 1, names each column under its merged heading. It
      // gives portfolio, index and alpha for both the return and drawdown groups, then entries and
      // exits.
      AppState.currentLabel = new jxl.write.Label(4, colPos + 1, "Portefeuille");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(4, colPos + 1);
      AppState.currentCell.setCellFormat(AppState.reportHeaderFormat);

      // The index columns 5 and 8 take indexHeaderFormat, while the portfolio and alpha columns
      // take reportHeaderFormat.
      AppState.currentLabel = new jxl.write.Label(5, colPos + 1, "Indice");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(5, colPos + 1);
      AppState.currentCell.setCellFormat(AppState.indexHeaderFormat);

      AppState.currentLabel = new jxl.write.Label(6, colPos + 1, "Alpha");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(6, colPos + 1);
      AppState.currentCell.setCellFormat(AppState.reportHeaderFormat);

      AppState.currentLabel = new jxl.write.Label(7, colPos + 1, "Portefeuille");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(7, colPos + 1);
      AppState.currentCell.setCellFormat(AppState.reportHeaderFormat);

      AppState.currentLabel = new jxl.write.Label(8, colPos + 1, "Indice");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(8, colPos + 1);
      AppState.currentCell.setCellFormat(AppState.indexHeaderFormat);

      AppState.currentLabel = new jxl.write.Label(9, colPos + 1, "Alpha");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(9, colPos + 1);
      AppState.currentCell.setCellFormat(AppState.reportHeaderFormat);

      AppState.currentLabel = new jxl.write.Label(10, colPos + 1, "Entrées");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(10, colPos + 1);
      AppState.currentCell.setCellFormat(AppState.transactionHeaderFormat);

      AppState.currentLabel = new jxl.write.Label(11, colPos + 1, "Sorties");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(11, colPos + 1);
      AppState.currentCell.setCellFormat(AppState.transactionHeaderFormat);
    }


    // Annual labels go in column 2 from the section's start row: eight rows, or nine with
    // DrawdownRd in reporting mode. This method writes no values beside them.
    rowPos = !AppState.reportingMode ? AppState.annualRow : AppState.reportAnnualRow;
    colPos = 2;

    AppState.row = rowPos;
    AppState.column = colPos;
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "NbSortie (R)");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.countHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "NbEntrée (R)");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.countHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "Profit");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "%Profit ");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "%Rendement");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "%LiquideInvest");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.countHeaderFormat);
    if (AppState.reportingMode) {
      AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "DrawdownRd");
      writableSheet.addCell(AppState.currentLabel);
      AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
      AppState.currentCell.setCellFormat(AppState.drawdownHeaderFormat);
    }
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "FacteurProfit");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);
    AppState.currentLabel = new jxl.write.Label(AppState.column, AppState.row, "NbGain (R)");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(AppState.column, AppState.row++);
    AppState.currentCell.setCellFormat(AppState.valueHeaderFormat);

    // --------------------Troisième partie--------------------

    rowPos = 1;
    // Like the other sections, the backtesting section takes its start row from reportingMode. Its
    // title band is written here and its body by BacktestSheetWriter.
    colPos = !AppState.reportingMode ? AppState.backtestingRow - 2 : AppState.reportBacktestingRow - 2;

    AppState.currentLabel = new jxl.write.Label(rowPos, colPos, "");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos, colPos);
    AppState.currentCell.setCellFormat(AppState.titleSideFormat);

    AppState.currentLabel = new jxl.write.Label(rowPos + 1, colPos, "Backtesting");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos + 1, colPos);
    AppState.currentCell.setCellFormat(AppState.titleFormat);

    AppState.currentLabel = new jxl.write.Label(rowPos + 2, colPos, "");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos + 2, colPos);
    AppState.currentCell.setCellFormat(AppState.titleSideFormat);


    rowPos = !AppState.reportingMode ? AppState.backtestingRow : AppState.reportBacktestingRow;
    colPos = 2;

    // BacktestSheetWriter writes the body in three passes on the same start row: headers with
    // column 2, values with column 4 (colPos + 2), and labels with column 5. This is the same
    // column plan as the summary block.
    BacktestSheetWriter.writeStatsHeaders(writableSheet, rowPos, colPos);


    BacktestSheetWriter.fillSheet(writableSheet, rowPos, colPos + 2);


    rowPos = !AppState.reportingMode ? AppState.backtestingRow : AppState.reportBacktestingRow;
    colPos = 5;

    BacktestSheetWriter.writeStatsLabels(writableSheet, rowPos, colPos);


    // ------------Quatrième partie------------

    colPos = !AppState.reportingMode ? AppState.yearlyRow - 2 : AppState.reportYearlyRow - 2;
    // The yearly section starts at yearlyRow or reportYearlyRow. Its band carries the same
    // "Annuel" title as the annual section, and only the row differs.
    rowPos = 1;

    AppState.currentLabel = new jxl.write.Label(rowPos, colPos, "");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos, colPos);
    AppState.currentCell.setCellFormat(AppState.titleSideFormat);

    AppState.currentLabel = new jxl.write.Label(rowPos + 1, colPos, "Annuel");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos + 1, colPos);
    AppState.currentCell.setCellFormat(AppState.titleFormat);

    AppState.currentLabel = new jxl.write.Label(rowPos + 2, colPos, "");
    writableSheet.addCell(AppState.currentLabel);
    AppState.currentCell = writableSheet.getWritableCell(rowPos + 2, colPos);
    AppState.currentCell.setCellFormat(AppState.titleSideFormat);


    rowPos = !AppState.reportingMode ? AppState.yearlyRow : AppState.reportYearlyRow;
    colPos = 2;

    // writeColumnHeaders runs last, so the cursor a caller sees after writeSummary returns is the
    // one it leaves, with AppState.column at 2. The value 2 passed here binds to its tradeStartNum
    // parameter, not to a column.
    writeColumnHeaders(writableSheet, rowPos, colPos);

  }
}
