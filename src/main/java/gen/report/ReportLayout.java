package gen.report;

import gen.app.AppState;

import jxl.write.Label;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Header rows of the analysis workbook's sheets Trades, Entrées, Sorties and Suivi (and their "Q"
 * copies), and the logo they carry. The headers name the columns BackTestWriter, BackIsoReport
 * and BacktestExporter write from row 4 on; the readers find the columns by these names in the
 * header row (BacktestAnalysisLoader.findColumn reads row 1, up to the first blank header).
 */
public class ReportLayout {

    /** Trades: one row per entry and per sale (BackTestWriter.recordTrade and writeTradeRow). */
    private static final String[] TRADES_HEADERS = {"Jour", "Code", "Libell\u00e9", "Op\u00e9ration", "Tendance",
            "Entr\u00e9e", "DateEntr\u00e9e", "CoursEntr\u00e9e", "Sortie", "DateSortie", "CoursSortie"};

    /** Trades columns written after the exit price with exitMode 1. */
    private static final String[] TRADES_FACTOR_HEADERS = {"FacteurEntr\u00e9e", "FacteurSortie"};

    /** Trades columns that close each row: capital, score and the lines of the portfolio. */
    private static final String[] TRADES_END_HEADERS = {"Capital", "Score", "%Lignes>5%", "NbLignes"};

    /** Entrées: the strategy line (EntryMerger), then the entry figures of BackTestWriter. */
    private static final String[] ENTRIES_HEADERS = {"Code", "Libell\u00e9", "Tendance", "Entr\u00e9e",
            "CoursEntr\u00e9e", "Sortie", "CoursSortie", "%Risque", "Stop", "%PerfTrade", "Cotation", "Taille",
            "Capital liquide", "Portefeuille", "Gain", "Perte", "Frais", "Solde", "JrDepuisEntr\u00e9e",
            "JrDepuisSortie", "JrAvantSortie", "JrAvantEntr\u00e9e", "Ligne", "Investi", "VAD",
            "FraisEntr\u00e9e"};

    /** Sorties: one row per sale (BackIsoReport and BackTestWriter.writeTradeRow). */
    private static final String[] EXITS_HEADERS = {"Code", "Libell\u00e9", "Entr\u00e9e", "CoursEntr\u00e9e",
            "Sortie", "NbTitre", "%Variation", "Dur\u00e9e", "%Profit", "%ProfitMin", "%Baisse", "%ProfitMax",
            "%Hausse", "Taille", "Capital liquide", "Capital estim\u00e9", "Gain", "Perte", "Frais", "Profit",
            "Ligne", "LigneSortie", "GainTrade", "PerteTrade", "FraisTrade", "ProfitTrade", "%ProfitTrade",
            "JrDepuisSortie", "JrDepuisEntr\u00e9e", "JrAvantEntr\u00e9e", "JrAvantSortie", "Portefeuille",
            "%Invest", "%LiquideTrade", "%Liquide", "%PerfTrade", "%PerfNette", "DrawdownRd", "DrawupRd",
            "SoldeSorties", "SortiesEnCours", "Tendance", "Score", "FraisGestion"};

    /** Suivi: one row per security with the link to its workbook (BacktestExporter). */
    private static final String[] FOLLOW_HEADERS = {"Code", "Libell\u00e9", "Fichier"};

    /** Logo of the first sheet of the IsoParam.xls copy: its anchor and its image data. */
    private static byte[] logoData = null;
    private static double logoColumn = 0.0;
    private static double logoRow = 0.0;
    private static double logoWidth = 0.0;
    private static double logoHeight = 0.0;

    /**
     * Forgets the logo of the previous run; a run that does not take one out writes no logo.
     */
    public static void reset() {
        logoData = null;
        logoColumn = 0.0;
        logoRow = 0.0;
        logoWidth = 0.0;
        logoHeight = 0.0;
    }

    /**
     * Keeps the logo's anchor and data, since the workbook it comes from is closed right after.
     */
    public static void storeLogo(WritableImage image) {
        logoData = image.getImageData();
        logoColumn = image.getColumn();
        logoRow = image.getRow();
        logoWidth = image.getWidth();
        logoHeight = image.getHeight();
    }

    /**
     * Writes the column headers of the four sheets on the given row, with the logo at its place
     * on each. follow is null when the run has no Suivi sheet.
     */
    public static void writeHeaders(WritableSheet trades, WritableSheet entries, WritableSheet exits,
            WritableSheet follow, int row) throws WriteException {
        int column = writeRow(trades, row, 0, TRADES_HEADERS);
        if (AppState.exitMode == 1) {
            column = writeRow(trades, row, column, TRADES_FACTOR_HEADERS);
        }
        writeRow(trades, row, column, TRADES_END_HEADERS);
        writeRow(entries, row, 0, ENTRIES_HEADERS);
        writeRow(exits, row, 0, EXITS_HEADERS);
        addLogo(trades);
        addLogo(entries);
        addLogo(exits);
        if (follow != null) {
            writeRow(follow, row, 0, FOLLOW_HEADERS);
            addLogo(follow);
        }
    }

    /**
     * Writes headers from column on, and returns the column after the last one.
     */
    private static int writeRow(WritableSheet sheet, int row, int column, String[] headers) throws WriteException {
        for (String header : headers) {
            sheet.addCell(new Label(column, row, header));
            sheet.getWritableCell(column, row).setCellFormat(AppState.columnHeaderFormat);
            column++;
        }
        return column;
    }

    /**
     * Puts a copy of the stored logo on the sheet, at the anchor it had in IsoParam.xls.
     */
    private static void addLogo(WritableSheet sheet) {
        if (logoData != null) {
            sheet.addImage(new WritableImage(logoColumn, logoRow, logoWidth, logoHeight, logoData));
        }
    }
}
