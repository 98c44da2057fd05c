/*
 * Writes fixed French label blocks into a JXL sheet: a section title row with blank plain cells on
 * either side, a reporting header with merged group titles above their sub-column labels, and a
 * column of profit metric labels. Every cell is written the same way: a new Label goes into the
 * shared static label, is added to the sheet, then fetched back into the shared static cell so its
 * format can be set. label, cell, columnIndex and rowIndex are static globals, so calls share
 * state, and writeProfitHeaders leaves rowIndex one row past its last label.
 */
package gen.back;

import static gen.common.Globals.cell;
import static gen.common.Globals.columnIndex;
import static gen.common.Globals.formatCount;
import static gen.common.Globals.formatDecimal;
import static gen.common.Globals.formatDrawdown;
import static gen.common.Globals.formatGroup;
import static gen.common.Globals.formatIndex;
import static gen.common.Globals.formatNumber;
import static gen.common.Globals.formatPlain;
import static gen.common.Globals.formatTitle;
import static gen.common.Globals.label;
import static gen.common.Globals.rowIndex;
import static gen.common.Globals.showDrawdownRd;

import gen.back.results.BacktestResults;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

public class BacktestSheetWriter {
	public BacktestResults cell54;
	public BacktestResults cell55Percent;
	public BacktestResults cell56;
	private ResultsState context;

	/**
	 * Fills row j, columns 1 to 3, with a blank plain cell, the title Annuel in title format and
	 * another blank plain cell.
	 */
	private static void writeAnnualTitleRow(WritableSheet sheetToWrite, int j, int nbEntreeAnnuelle) throws WriteException {
		label = new Label(1, j, "");
		sheetToWrite.addCell(label);
		// The cell is fetched back only after addCell, so the format is set on the cell the sheet
		// now holds.
		cell = sheetToWrite.getWritableCell(1, j);
		cell.setCellFormat(formatPlain);

		label = new Label(2, j, "Annuel");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(2, j);
		cell.setCellFormat(formatTitle);
		
		label = new Label(3, j, "");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(3, j);
		cell.setCellFormat(formatPlain);
		
	}
	/**
	 * Writes the Reporting title on row j in the same three-cell layout as the annual title. Row
	 * j+1 is left untouched, row j+2 gets three merged group titles and row j+3 gets their
	 * sub-column labels.
	 */
	private static void writeReportingHeader(WritableSheet sheetToWrite, int j, int nbEntreeAnnuelle) throws WriteException {
		
		label = new Label(1, j, "");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(1, j);
		cell.setCellFormat(formatPlain);
		
		label = new Label(2, j, "Reporting");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(2, j);
		cell.setCellFormat(formatTitle);

		label = new Label(3, j, "");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(3, j);
		cell.setCellFormat(formatPlain);		

		// Titres rapports de perf
		sheetToWrite.mergeCells(4, j + 2, 6, j + 2);
		label = new Label(4, j + 2, "Rentabilité");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(4, j + 2);
		cell.setCellFormat(formatGroup);

		sheetToWrite.mergeCells(7, j + 2, 9, j + 2);
		label = new Label(7, j + 2, "Drawdown");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(7, j + 2);
		cell.setCellFormat(formatIndex);

		sheetToWrite.mergeCells(10, j + 2, 11, j + 2);
		label = new Label(10, j + 2, "Nombre de transactions");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(10, j + 2);
		cell.setCellFormat(formatCount);

		// These sub-columns sit under the merged spans above. Columns 4 to 6 hold Portefeuille,
		// Indice and Alpha under Rentabilité, columns 7 to 9 repeat them under Drawdown, and
		// columns 10 to 11 hold Entrées and Sorties.
		label = new Label(4, j + 3, "Portefeuille");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(4, j + 3);
		cell.setCellFormat(formatGroup);

		label = new Label(5, j + 3, "Indice");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(5, j + 3);
		cell.setCellFormat(formatIndex);

		label = new Label(6, j + 3, "Alpha");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(6, j + 3);
		cell.setCellFormat(formatGroup);

		label = new Label(7, j + 3, "Portefeuille");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(7, j + 3);
		cell.setCellFormat(formatGroup);

		label = new Label(8, j + 3, "Indice");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(8, j + 3);
		cell.setCellFormat(formatIndex);

		label = new Label(9, j + 3, "Alpha");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(9, j + 3);
		cell.setCellFormat(formatGroup);

		label = new Label(10, j + 3, "Entrées");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(10, j + 3);
		cell.setCellFormat(formatCount);

		label = new Label(11, j + 3, "Sorties");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(11, j + 3);
		cell.setCellFormat(formatCount);
	}

	/**
	 * Writes the same three cells on row j as writeAnnualTitleRow: blank, Annuel, blank.
	 */
	private static void writeAnnualRowHeader(WritableSheet sheetToWrite, int j, int nbEntreeAnnuelle) throws WriteException {
		label = new Label(1, j, "");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(1, j);
		cell.setCellFormat(formatPlain);
		
		label = new Label(2, j, "Annuel");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(2, j);
		cell.setCellFormat(formatTitle);

		label = new Label(3, j, "");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(3, j);
		cell.setCellFormat(formatPlain);
	}
	
	/**
	 * Stacks metric labels down column 2 starting at row j. The post-increment inside each
	 * getWritableCell call moves the global rowIndex to the next free row once the label is added.
	 */
	private static void writeProfitHeaders(WritableSheet sheetToWrite, int j, int nbEntreeAnnuelle) throws WriteException {
		columnIndex = 2;
		rowIndex = j;

		label = new Label(columnIndex, rowIndex, "NbSortie (R)");
		sheetToWrite.addCell(label);
		// rowIndex is read for the fetch and then incremented, so the Label above and this fetch
		// use the same row.
		cell = sheetToWrite.getWritableCell(columnIndex, rowIndex++);
		cell.setCellFormat(formatNumber);

		label = new Label(columnIndex, rowIndex, "NbEntrée (R)");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(columnIndex, rowIndex++);
		cell.setCellFormat(formatNumber);

		label = new Label(columnIndex, rowIndex, "Profit");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(columnIndex, rowIndex++);
		cell.setCellFormat(formatDecimal);

		label = new Label(columnIndex, rowIndex, "%Profit ");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(columnIndex, rowIndex++);
		cell.setCellFormat(formatDecimal);

		label = new Label(columnIndex, rowIndex, "%Rendement");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(columnIndex, rowIndex++);
		cell.setCellFormat(formatDecimal);

		label = new Label(columnIndex, rowIndex, "%LiquideInvest");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(columnIndex, rowIndex++);
		cell.setCellFormat(formatNumber);
		
		// The optional row shifts every label after it. With j = 10, %LiquideInvest is on row 15,
		// DrawdownRd on 16, FacteurProfit on 17 and NbGain on 18, and rowIndex ends at 19. Without
		// it, FacteurProfit is on 16, NbGain on 17 and rowIndex ends at 18.
		if (showDrawdownRd) {
			label = new Label(columnIndex, rowIndex, "DrawdownRd");
			sheetToWrite.addCell(label);
			cell = sheetToWrite.getWritableCell(columnIndex, rowIndex++);
			cell.setCellFormat(formatDrawdown);
		}
		
		// This row and the next depend on showDrawdownRd for their position, so they are not at a
		// fixed offset from j.
		label = new Label(columnIndex, rowIndex, "FacteurProfit");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(columnIndex, rowIndex++);
		cell.setCellFormat(formatDecimal);

		label = new Label(columnIndex, rowIndex, "NbGain (R)");
		sheetToWrite.addCell(label);
		cell = sheetToWrite.getWritableCell(columnIndex, rowIndex++);
		cell.setCellFormat(formatDecimal);
	}
	
}
