/*
 * Writes the French caption column of a backtest summary sheet as one jxl Label per indicator,
 * stacked downward in the sixth column from the caller's row. Position and scratch objects live in
 * static AppState fields (column, row, label, cell), so the method changes shared state and leaves
 * AppState.row one past the last caption. Each caption cell gets either a neutral format or a red
 * or green pale format. The red or green choice comes from the sign of a result already held in
 * AppState. The Bench flag adds benchmark rows and swaps the closing block, so every caption after
 * the first Bench test moves with it.
 */
package gen.report;

import gen.app.AppState;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Has no fields of its own; its only member is a static method that reads and writes AppState
 * statics, so concurrent calls would share one row cursor and one scratch cell.
 */
public final class SheetReportWriter {

    /**
     * Writes 78 captions when AppState.Bench is false and 75 when it is true, one per row from row
     * downward, then returns with AppState.row at row plus that count; starting at row 10 without
     * Bench, the last caption sits on row 87 and AppState.row ends at 88. Bench and every
     * sign-tested AppState result must already hold their final values, because colours are chosen
     * while captions are written. A WriteException from addCell ends the method with earlier
     * captions kept and AppState.row on the row that failed.
     */
    private static void writeSummaryLabels(WritableSheet sheet, int row, int index) throws WriteException {
		// Libellés du récapitulatif, une ligne par indicateur
		AppState.column=5;
		// The starting row is copied into the shared cursor; from here on only AppState.row is
		// read and advanced, and the row parameter is not used again.
		AppState.row=row;
		// Every caption follows the same steps: build a Label at the cursor, add it, fetch the
		// cell at that spot with getWritableCell, then set its format. The fetch comes after
		// addCell so that it returns the caption just placed.
		AppState.label = new Label(AppState.column,AppState.row, "                      Total des trades ((NbEntree + NbSortie)/2)");
		sheet.addCell(AppState.label);
		// The post-increment reads the cell at the current row and only then moves the cursor, so
		// the format lands on the caption just written and the next Label goes one row lower; with
		// AppState.row at 10, row 10 is styled and the cursor becomes 11. Moving the ++ onto the
		// Label line would style the empty row below instead.
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		// AppState.presentation is the neutral style, used on rows whose colour does not depend on
		// any result; the same format object is set on many cells.
		AppState.cell.setCellFormat(AppState.presentation);
		AppState.label = new Label(AppState.column,AppState.row, "                      Nombre moyen de trades par an sur la dur\u00e9e totale du backtest");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);
		AppState.label = new Label(AppState.column,AppState.row, "                      Capital de d\u00e9part");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);
		AppState.label = new Label(AppState.column,AppState.row, "                      Capital estim\u00e9 avant la premi\u00e8re sortie");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);
		AppState.label = new Label(AppState.column,AppState.row, "                      Capital estim\u00e9 apr\u00e8s la derni\u00e8re sortie");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);
		AppState.label = new Label(AppState.column,AppState.row, "                      Pourcentage moyen de capital liquide disponible dans le capital estim\u00e9");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);
		AppState.label = new Label(AppState.column,AppState.row, "                      Portefeuille moyen (part de capital investi par rapport au capital estim\u00e9)");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);
		AppState.label = new Label(AppState.column,AppState.row, "                      Pourcentage moyen de capital investi par rapport au capital estim\u00e9");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);
		AppState.label = new Label(AppState.column,AppState.row, "                      Taille maximale du portefeuille en nombre de titres");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);
		AppState.label = new Label(AppState.column,AppState.row, "                      Nombre de sorties sur stop");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);
		AppState.label = new Label(AppState.column,AppState.row, "                      Nombre de sorties sur cours");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);
		AppState.label = new Label(AppState.column,AppState.row, "                      Nombre de trades ayant une performance inf\u00e9rieure \u00e0 %PerfMin");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);
		AppState.label = new Label(AppState.column,AppState.row, "                      Nombre de sorties sur strat\u00e9gie");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);
		// First caption whose colour depends on a computed result, AppState.totalNet; the if below
		// styles the cell fetched for this row, before the cursor moved on.
		AppState.label = new Label(AppState.column,AppState.row, "                      Total des gains moins total des pertes et des frais");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		// Strictly negative values give red and zero or positive values give green: a totalNet of
		// -250 gives redPale, and 0 gives greenPale. Every value-coloured row below uses the same
		// below-zero test, except the ratio row, which compares with 1.
		if (AppState.totalNet<0) {
			AppState.cell.setCellFormat(AppState.redPale);			
		} else {
			AppState.cell.setCellFormat(AppState.greenPale);			
		}
		AppState.label = new Label(AppState.column,AppState.row, "                      Profit par rapport au capital de d\u00e9part du backtest global");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		// Colour follows AppState.profit, not totalNet, so this row and the one above can differ
		// in colour when the two values differ in sign.
		if (AppState.profit<0) {
			AppState.cell.setCellFormat(AppState.redPale);			
		} else {
			AppState.cell.setCellFormat(AppState.greenPale);			
		}
		AppState.label = new Label(AppState.column,AppState.row, "                      Taux de rentabilit\u00e9 annuel moyen");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		// AppState.ProfitAnnuel, with a capital P, is a different field from
		// AppState.profitAnnuel, which is tested for the annualised-profit row further down; the
		// two rows take their colours from separate values.
		if (AppState.ProfitAnnuel<0) {
			AppState.cell.setCellFormat(AppState.redPale);			
		} else {
			AppState.cell.setCellFormat(AppState.greenPale);			
		}
		// With Bench set, one extra caption goes here and every later caption moves down one row:
		// the %Profit caption below lands on row plus 16 without Bench and on row plus 17 with it.
		if (AppState.Bench) {
			AppState.label = new Label(AppState.column,AppState.row, "                      Taux de rentabilit\u00e9 annuel moyen de l'indice de r\u00e9f\u00e9rence");
			sheet.addCell(AppState.label);  
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			// AppState.ProfitAnnuelUnderlying is read only inside this Bench branch, so its value
			// has no effect on the sheet when Bench is false.
			if (AppState.ProfitAnnuelUnderlying<0) {
				AppState.cell.setCellFormat(AppState.redPale);			
			} else {
				AppState.cell.setCellFormat(AppState.greenPale);			
			}
		}
		// The three profit rows starting here each test their own field against zero, in this
		// order: profit100, profitAnnuel and profitAnnuel100.
		AppState.label = new Label(AppState.column,AppState.row, "                      %Profit par rapport au capital investi \u00e0 100%");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		if (AppState.profit100<0) {
			AppState.cell.setCellFormat(AppState.redPale);			
		} else {
			AppState.cell.setCellFormat(AppState.greenPale);			
		}
		AppState.label = new Label(AppState.column,AppState.row, "                      Profit annualis\u00e9 par rapport au capital de d\u00e9part");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		if (AppState.profitAnnuel<0) {
			AppState.cell.setCellFormat(AppState.redPale);			
		} else {
			AppState.cell.setCellFormat(AppState.greenPale);			
		}
		AppState.label = new Label(AppState.column,AppState.row, "                      %Profit annualis\u00e9 par rapport au capital investi \u00e0 100%");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		if (AppState.profitAnnuel100<0) {
			AppState.cell.setCellFormat(AppState.redPale);			
		} else {
			AppState.cell.setCellFormat(AppState.greenPale);			
		}
		// The next three captions have fixed colours whatever the values: gains green, losses and
		// fees red. No AppState result is consulted for them.
		AppState.label = new Label(AppState.column,AppState.row, "                      Gain annualis\u00e9 par rapport au capital de d\u00e9part");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.greenPale);			
		AppState.label = new Label(AppState.column,AppState.row, "                      Perte annualis\u00e9e par rapport au capital de d\u00e9part");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.redPale);	
		AppState.label = new Label(AppState.column,AppState.row, "                      Frais annualis\u00e9s par rapport au capital de d\u00e9part");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.redPale);			
		// Bench adds sixteen captions in four groups of four: amount, start date, end date and
		// duration. The groups cover, in order, the estimated capital's rise and fall, then the
		// reference index's rise and fall. The amount rows for rises are green and those for falls
		// are red, while every date and duration row is green.
		if (AppState.Bench) {
			AppState.label = new Label(AppState.column,AppState.row, "                      Hausse maximale du capital estim\u00e9");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);			
			AppState.label = new Label(AppState.column,AppState.row, "                      Date de d\u00e9but de drawup de rendement");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);			
			AppState.label = new Label(AppState.column,AppState.row, "                      Date de fin de drawup de rendement");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Dur\u00e9e du drawup de rendement");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Baisse maximale du capital estim\u00e9");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.redPale);			
			AppState.label = new Label(AppState.column,AppState.row, "                      Date de d\u00e9but de drawdown de rendement");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);			
			AppState.label = new Label(AppState.column,AppState.row, "                      Date de fin de drawdown de rendement");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);			
			AppState.label = new Label(AppState.column,AppState.row, "                      Dur\u00e9e du drawdown de rendement");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);			
			AppState.label = new Label(AppState.column,AppState.row, "                      Drawup de l'indice de r\u00e9f\u00e9rence");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);			
			AppState.label = new Label(AppState.column,AppState.row, "                      Date de d\u00e9but de drawup de l'indice de r\u00e9f\u00e9rence");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);	
			AppState.label = new Label(AppState.column,AppState.row, "                      Date de fin de drawup de l'indice de r\u00e9f\u00e9rence");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);	
			AppState.label = new Label(AppState.column,AppState.row, "                      Dur\u00e9e du drawup de l'indice de r\u00e9f\u00e9rence");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);	
			AppState.label = new Label(AppState.column,AppState.row, "                      Drawdown de l'indice de r\u00e9f\u00e9rence");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.redPale);			
			AppState.label = new Label(AppState.column,AppState.row, "                      Date de d\u00e9but de drawdown de l'indice de r\u00e9f\u00e9rence");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);			
			AppState.label = new Label(AppState.column,AppState.row, "                      Date de fin de drawdown de l'indice de r\u00e9f\u00e9rence");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);			
			AppState.label = new Label(AppState.column,AppState.row, "                      Dur\u00e9e du drawdown de l'indice de r\u00e9f\u00e9rence");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);			
		}
		// Unlike the sign-tested rows, this gains-to-losses ratio turns red below 1 rather than
		// below 0.
		AppState.label = new Label(AppState.column,AppState.row, "                      Rapport du total des gains sur le total des pertes sans les frais");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		// A ratio of 0.8 gives redPale, while exactly 1.0 or 2.5 gives greenPale; a ratio of 0.5
		// is red here even though it is positive.
		if (AppState.ratio<1) {
			AppState.cell.setCellFormat(AppState.redPale);			
		} else {
			AppState.cell.setCellFormat(AppState.greenPale);			
		}
		// Six neutral rows follow, three for the span of exits and three for the span of trades:
		// two dates and a count of working days for each.
		AppState.label = new Label(AppState.column,AppState.row, "                      Date de premi\u00e8re sortie");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);			
		AppState.label = new Label(AppState.column,AppState.row, "                      Date de derni\u00e8re sortie");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);			
		AppState.label = new Label(AppState.column,AppState.row, "                      Nombre de jours ouvr\u00e9s de la premi\u00e8re \u00e0 la derni\u00e8re sortie");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);			
		AppState.label = new Label(AppState.column,AppState.row, "                      Date d'entr\u00e9e du premier trade");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);			
		AppState.label = new Label(AppState.column,AppState.row, "                      Date de sortie du dernier trade");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);			
		AppState.label = new Label(AppState.column,AppState.row, "                      Nombre de jours ouvr\u00e9s du premier au dernier trade");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);			
		// Totals and their shares of starting capital are coloured by kind, not by value: gains
		// green, losses and fees red, across these six rows.
		AppState.label = new Label(AppState.column,AppState.row, "                      Total des gains");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.greenPale);			
		AppState.label = new Label(AppState.column,AppState.row, "                      Total des pertes");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.redPale);			
		AppState.label = new Label(AppState.column,AppState.row, "                      Frais par rapport au capital de d\u00e9part");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.redPale);			
		AppState.label = new Label(AppState.column,AppState.row, "                      Gains par rapport au capital de d\u00e9part");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.greenPale);			
		AppState.label = new Label(AppState.column,AppState.row, "                      Pertes par rapport au capital de d\u00e9part");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.redPale);			
		AppState.label = new Label(AppState.column,AppState.row, "                      Frais de gestion par rapport au capital de d\u00e9part");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.redPale);			
		// The three top-20% share rows use green for gains, red for losses and the neutral format
		// for trade durations.
		AppState.label = new Label(AppState.column,AppState.row, "                      Part des 20% plus gros gains sur la totalit\u00e9 des gains");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.greenPale);			
		AppState.label = new Label(AppState.column,AppState.row, "                      Part des 20% plus grosses pertes sur la totalit\u00e9 des pertes");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.redPale);			
		AppState.label = new Label(AppState.column,AppState.row, "                      Part des 20% plus longs trades sur la totalit\u00e9 des dur\u00e9es de trade");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);			
		AppState.label = new Label(AppState.column,AppState.row, "                      Prise de position moyenne");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);			
		AppState.label = new Label(AppState.column,AppState.row, "                      Prise de position moyenne par rapport au capital de d\u00e9part");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);			
		AppState.label = new Label(AppState.column,AppState.row, "                      Dur\u00e9e moyenne d'un trade apr\u00e8s (et avant) entr\u00e9e en portefeuille");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);			
		AppState.label = new Label(AppState.column,AppState.row, "                      %Profit par trade");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		// profitTrade is the only per-trade figure whose colour depends on its value; the gain,
		// loss and fee rows after it keep fixed green, red and red.
		if (AppState.profitTrade<0) {
			AppState.cell.setCellFormat(AppState.redPale);			
		} else {
			AppState.cell.setCellFormat(AppState.greenPale);			
		}
		AppState.label = new Label(AppState.column,AppState.row, "                      %Gain par trade");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.greenPale);		
		AppState.label = new Label(AppState.column,AppState.row, "                      %Perte par trade");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.redPale);		
		AppState.label = new Label(AppState.column,AppState.row, "                      %Frais par trade");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.redPale);		
		// From here to the total counts of winning and losing trades, captions alternate between
		// fixed green for the winning side and fixed red for the losing side, eight rows in all.
		AppState.label = new Label(AppState.column,AppState.row, "                      Gain maximal sur un trade gagnant");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.greenPale);		
		AppState.label = new Label(AppState.column,AppState.row, "                      Perte maximale sur un trade perdant");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.redPale);		
		AppState.label = new Label(AppState.column,AppState.row, "                      Gain maximal par rapport au total des gains");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.greenPale);		
		AppState.label = new Label(AppState.column,AppState.row, "                      Perte maximale par rapport au total des pertes");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.redPale);		
		AppState.label = new Label(AppState.column,AppState.row, "                      Nombre maximal de trades gagnants cons\u00e9cutifs");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.greenPale);		
		AppState.label = new Label(AppState.column,AppState.row, "                      Nombre maximal de trades perdants cons\u00e9cutifs");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.redPale);		
		AppState.label = new Label(AppState.column,AppState.row, "                      Nombre total de trades gagnants");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.greenPale);		
		AppState.label = new Label(AppState.column,AppState.row, "                      Nombre total de trades perdants");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.redPale);		
		// The caption quotes ConvEur as written. This row is neutral and is the last one written
		// whatever the value of Bench.
		AppState.label = new Label(AppState.column,AppState.row, "                      Nombre de trades ayant un %profit sup\u00e9rieur \u00e0 ConvEur");
		sheet.addCell(AppState.label);
		AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
		AppState.cell.setCellFormat(AppState.presentation);		
		// The closing block depends on Bench: four outperformance captions when it is true, or
		// twenty-four trade-filter and statistics captions when it is false. This is why the whole
		// run ends at 75 or 78 rows.
		if (AppState.Bench) {
			AppState.label = new Label(AppState.column,AppState.row, "                      Surperformance moyenne par rapport \u00e0 l'indice");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			// Mean outperformance uses the below-zero test, so -0.5 is red and 0 is green. The
			// minimum, maximum and final rows after it keep fixed red, green and green.
			if (AppState.outperformance_moy<0) {
				AppState.cell.setCellFormat(AppState.redPale);	
			} else {
				AppState.cell.setCellFormat(AppState.greenPale);
			}
			AppState.label = new Label(AppState.column,AppState.row, "                      Surperformance minimale par rapport \u00e0 l'indice");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.redPale);			
			AppState.label = new Label(AppState.column,AppState.row, "                      Surperformance maximale par rapport \u00e0 l'indice");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);			
			AppState.label = new Label(AppState.column,AppState.row, "                      Surperformance finale par rapport \u00e0 l'indice");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			// Last caption of the Bench branch; after its post-increment, AppState.row is row plus
			// 75, or 85 when writing started at row 10.
			AppState.cell.setCellFormat(AppState.greenPale);						
		} else {
			// Without Bench, ten neutral captions come first. They cover the initial trade count
			// from the backtest files, the duplicates held in the portfolio and the trades removed
			// for each listed cause.
			AppState.label = new Label(AppState.column,AppState.row, "                      Nombre initial de trades dans les fichiers de backtest");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.presentation);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Trades supprim\u00e9s du fichier de backtest pour cause de format incorrect");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.presentation);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Trades supprim\u00e9s pour cause de date d'entr\u00e9e en dehors du backtest");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.presentation);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Trades supprim\u00e9s pour cause de cotations inexistantes");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.presentation);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Nombre de renforcements (doublons) pr\u00e9sents en portefeuille)");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.presentation);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Trades supprim\u00e9s pour cause de renforcement");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.presentation);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Trades supprim\u00e9s par manque de disponibilit\u00e9s");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.presentation);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Trades supprim\u00e9s en raison du statut du stop (par ex. stop non execut\u00e9)");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.presentation);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Trades supprim\u00e9s en l'absence de strat\u00e9gie de sortie (sortie sur strat\u00e9gie)");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.presentation);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Trades supprim\u00e9s par application du filtre des entr\u00e9es sur le risque");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.presentation);		
			// The caption shows the formula NbPortif = NbTrade + NbTaille as plain text; it is
			// written to the cell as a label, and nothing here computes it.
			AppState.label = new Label(AppState.column,AppState.row, "                      Trades avant entr\u00e9e en portefeuille (NbPortif = NbTrade + NbTaille)");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.presentation);		
			// Thirteen captions follow for per-trade statistics after and before portfolio entry.
			// Their colours are fixed per row: the minimum-performance row and every losing-trade
			// row are red, and the winning-trade duration row further down is neutral.
			AppState.label = new Label(AppState.column,AppState.row, "                      Rentabilit\u00e9 annuelle par trade apr\u00e8s (et avant) entr\u00e9e en portefeuille");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.presentation);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Rendement moyen des trades gagnants apr\u00e8s (et avant) entr\u00e9e en portefeuille");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);			
			AppState.label = new Label(AppState.column,AppState.row, "                      Rendement moyen des trades perdants apr\u00e8s (et avant) entr\u00e9e en portefeuille");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.redPale);			
			AppState.label = new Label(AppState.column,AppState.row, "                      Performance moyenne des trades apr\u00e8s (et avant) entr\u00e9e en portefeuille");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);			
			AppState.label = new Label(AppState.column,AppState.row, "                      Performance maximale des trades apr\u00e8s (et avant) entr\u00e9e en portefeuille");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Performance minimale des trades apr\u00e8s (et avant) entr\u00e9e en portefeuille");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.redPale);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Performance moyenne des trades gagnants apr\u00e8s (et avant) entr\u00e9e en portefeuille");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Performance moyenne des trades perdants apr\u00e8s (et avant) entr\u00e9e en portefeuille");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.redPale);		
			// Standard-deviation captions use neutral for all trades, green for winning trades and
			// red for losing trades.
			AppState.label = new Label(AppState.column,AppState.row, "                      Ecart type des performances des trades apr\u00e8s (et avant) entr\u00e9e en portefeuille");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.presentation);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Ecart type des performances des trades gagnants apr\u00e8s (et avant) entr\u00e9e en portefeuille");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.greenPale);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Ecart type des performances des trades perdants apr\u00e8s (et avant) entr\u00e9e en portefeuille");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.redPale);		
			AppState.label = new Label(AppState.column,AppState.row, "                      Dur\u00e9e moyenne des trades gagnants apr\u00e8s (et avant) entr\u00e9e en portefeuille");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.presentation);		
			// Last caption of the run without Bench; after its post-increment, AppState.row is row
			// plus 78, or 88 when writing started at row 10.
			AppState.label = new Label(AppState.column,AppState.row, "                      Dur\u00e9e moyenne des trades perdants apr\u00e8s (et avant) entr\u00e9e en portefeuille");
			sheet.addCell(AppState.label);
			AppState.cell = sheet.getWritableCell(AppState.column,AppState.row++);
			AppState.cell.setCellFormat(AppState.redPale);		
		}
	}
}
