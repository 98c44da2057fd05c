package gen.back.series;

import gen.back.BacktestAnalysisLoader;
import gen.report.EntryMerger;

import java.util.logging.Level;
import java.util.logging.Logger;

import jxl.Sheet;

import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;

/**
 * Lecture des colonnes de composition du portefeuille de la feuille "Trades" (fichiers v1.1.4
 * et suivants) dans PortfolioLineSeries. BackTestWriter écrit sur chaque ligne du journal le nombre
 * de lignes en portefeuille et la part des lignes de poids supérieur à 5 % (significantExitRatio) ;
 * les lignes de sortie donnent un point par jour de sortie.
 */
public class ExtraSeries {

    /**
     * @return false si une colonne manque ou si la lecture échoue
     */
    public static boolean isValid() {
        PortfolioLineSeries.lineCount = new TimeSeries("");
        PortfolioLineSeries.heavyLinePercent = new TimeSeries("");
        try {
            Sheet sheet = BacktestAnalysisLoader.getEquitySheet();
            int cKind = BacktestAnalysisLoader.findColumn(sheet, "Op\u00e9ration");
            int cDay = BacktestAnalysisLoader.findColumn(sheet, "DateSortie");
            int cLines = BacktestAnalysisLoader.findColumn(sheet, "NbLignes");
            int cHeavy = BacktestAnalysisLoader.findColumn(sheet, "%Lignes>5%");
            if (cKind == -1 || cDay == -1 || cLines == -1 || cHeavy == -1) {
                return false;
            }
            // The journal ends at its first blank row; the last sale of a day gives the point.
            for (int row = 4; row < sheet.getRows() && !sheet.getCell(0, row).getContents().trim().isEmpty(); row++) {
                if (sheet.getCell(cKind, row).getContents().trim().equals("Sortie")) {
                    Day point = new Day(EntryMerger.parseDateTime(sheet.getCell(cDay, row).getContents().trim()));
                    PortfolioLineSeries.lineCount.addOrUpdate(point, EntryMerger.parseNumber(BacktestAnalysisLoader.formatAmount(sheet.getCell(cLines, row), "")));
                    // The ratio is written as a share (0 to 1).
                    PortfolioLineSeries.heavyLinePercent.addOrUpdate(point,
                            100.0 * EntryMerger.parseNumber(BacktestAnalysisLoader.formatAmount(sheet.getCell(cHeavy, row), "")));
                }
            }
            return true;
        } catch (Exception ex) {
            Logger.getLogger(ExtraSeries.class.getName()).log(Level.SEVERE, null, ex);
            ex.printStackTrace();
            return false;
        }
    }
}
