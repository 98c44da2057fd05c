package gen.back.series;

import gen.back.BacktestAnalysisLoader;
import gen.report.EntryMerger;

import java.util.logging.Level;
import java.util.logging.Logger;

import jxl.Sheet;

import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;

/**
 * Lecture des colonnes de composition du portefeuille de la feuille "Sorties Q" (fichiers v1.1.4
 * et suivants) dans PortfolioLineSeries. BackTestWriter écrit sur chaque sortie le nombre de
 * lignes en portefeuille et la part des lignes de poids supérieur à 5 % (significantExitRatio).
 */
public class ExtraSeries {

    /**
     * @return false si une colonne manque ou si la lecture échoue
     */
    public static boolean isValid() {
        PortfolioLineSeries.lineCount = new TimeSeries("");
        PortfolioLineSeries.heavyLinePercent = new TimeSeries("");
        try {
            Sheet sheet = BacktestAnalysisLoader.getPricesSheet();
            int cDay = BacktestAnalysisLoader.findColumn(sheet, "Sortie");
            int cLines = BacktestAnalysisLoader.findColumn(sheet, "NbLignes");
            int cHeavy = BacktestAnalysisLoader.findColumn(sheet, "%Lignes>5%");
            if (cDay == -1 || cLines == -1 || cHeavy == -1) {
                return false;
            }
            // Same grouping as ZoomDates: the last row of each exit day gives the point.
            for (int row = 4; row < sheet.getRows(); row++) {
                String day = BacktestAnalysisLoader.formatAmount(sheet.getCell(cDay, row), "");
                if (day.isEmpty()) {
                    break;
                }
                String nextDay = row + 1 >= sheet.getRows() ? "" : BacktestAnalysisLoader.formatAmount(sheet.getCell(cDay, row + 1), "");
                if (day.compareTo(nextDay) != 0) {
                    Day point = new Day(EntryMerger.parseDateTime(day));
                    PortfolioLineSeries.lineCount.add(point, EntryMerger.parseNumber(BacktestAnalysisLoader.formatAmount(sheet.getCell(cLines, row), "")));
                    // The ratio is written as a share (0 to 1).
                    PortfolioLineSeries.heavyLinePercent.add(point,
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
