package gen.back.series;

import org.jfree.data.time.TimeSeries;

/**
 * Composition du portefeuille (fichiers v1.1.4 et suivants), lue par ExtraSeries : nombre de
 * lignes en portefeuille et pourcentage des lignes de poids supérieur à 5 %, par jour de sortie.
 */
public class PortfolioLineSeries {

    static TimeSeries lineCount = new TimeSeries("");
    static TimeSeries heavyLinePercent = new TimeSeries("");

    public static TimeSeries getLineCount() {
        return lineCount;
    }

    public static TimeSeries getHeavyLinePercent() {
        return heavyLinePercent;
    }
}
