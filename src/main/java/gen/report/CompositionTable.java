package gen.report;

import gen.app.AppState;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * The portfolio composition table of the IsoBacktest sheet: one line per security held, with its
 * code, name, price, number of shares, line amount and share of the total.
 */
public class CompositionTable {

    private static final String[] HEADERS = {"Code", "Libellé", "Cours", "NbTitre", "Ligne", "%Expo"};

    /**
     * Writes the column headers in columns 0 to 5 of the given row; the holdings follow from the
     * next row. AnalysisSheetParser finds the table again by the "Code" header.
     */
    public static void writeHeader(WritableSheet sheet, int row) throws WriteException {
        for (int column = 0; column < HEADERS.length; column++) {
            sheet.addCell(new Label(column, row, HEADERS[column]));
            sheet.getWritableCell(column, row).setCellFormat(AppState.columnHeaderFormat);
        }
    }
}
