package gen.report;
import jxl.write.WritableSheet;

public final class SheetReportWriter {

    /**
     * Écrit les valeurs courantes dans la feuille et les ajoute aux cumuls,
     * ceux du mode HU ou ceux du mode normal selon huFlag.
     */
    private static void writeQuarterlyRows(WritableSheet feuil2, int startRow, int col) {
        // colSpan must be set before the first write that receives it; every currentRow-based
        // write below uses 4.
        gen.app.AppState.colSpan = 4;
        // Only the af, ag, 1 − ratioBase and bf writes receive currentRow; the row advances after
        // each of them, so HU mode uses four rows from startRow and normal mode three.
        gen.app.AppState.currentRow = startRow;

        // Each block adds the current value to the running total before writing, so the written
        // total already includes this call. huFlag chooses which set of totals grows: the normal
        // set or the *Alt set, never both.
        if (!gen.app.AppState.huFlag) {
            // The cast makes rValue a double before it is added to the total.
            gen.app.AppState.cumR = gen.app.AppState.cumR + (double) gen.app.AppState.rValue;
            CellWriter.writeValueWithPercent(feuil2, gen.app.AppState.rValue, gen.app.AppState.cumR, gen.app.AppState.percentFormat,
                            gen.app.AppState.valueFormat, gen.app.AppState.textFormat);
        } else {
            gen.app.AppState.cumRAlt = gen.app.AppState.cumRAlt + (double) gen.app.AppState.rValue;
            CellWriter.writeValueWithPercent(feuil2, gen.app.AppState.rValue, gen.app.AppState.cumRAlt, gen.app.AppState.percentFormat,
                            gen.app.AppState.valueFormat, gen.app.AppState.textFormat);
        }

        if (!gen.app.AppState.huFlag) {
            gen.app.AppState.cumZ = gen.app.AppState.cumZ + gen.app.AppState.zValue;
            CellWriter.writeValueWithCount(feuil2, gen.app.AppState.zValue, gen.app.AppState.cumZ, gen.app.AppState.countFormat,
                                 gen.app.AppState.altFormat, gen.app.AppState.plainFormat, 0);
        } else {
            gen.app.AppState.cumZAlt = gen.app.AppState.cumZAlt + gen.app.AppState.zValue;
            CellWriter.writeValueWithCount(feuil2, gen.app.AppState.zValue, gen.app.AppState.cumZAlt, gen.app.AppState.countFormat,
                                 gen.app.AppState.altFormat, gen.app.AppState.plainFormat, 0);
        }

        if (!gen.app.AppState.huFlag) {
            gen.app.AppState.cumAf = gen.app.AppState.cumAf + gen.app.AppState.afValue;
            CellWriter.writePercentTextWithFlag(feuil2, gen.app.AppState.afValue, gen.app.AppState.cumAf,
                                   gen.app.AppState.signedFormat, gen.app.AppState.bracketFormat, gen.app.AppState.plainFormat, 0, gen.app.AppState.currentRow,
                                   gen.app.AppState.colSpan);
        } else {
            gen.app.AppState.cumAfAlt = gen.app.AppState.cumAfAlt + gen.app.AppState.afValue;
            CellWriter.writePercentTextWithFlag(feuil2, gen.app.AppState.afValue, gen.app.AppState.cumAfAlt,
                                   gen.app.AppState.signedFormat, gen.app.AppState.bracketFormat, gen.app.AppState.plainFormat, 0, gen.app.AppState.currentRow,
                                   gen.app.AppState.colSpan);
        }
        gen.app.AppState.currentRow++;

        if (!gen.app.AppState.huFlag) {
            gen.app.AppState.cumAg += gen.app.AppState.agValue;
            CellWriter.writePercentTextWithFlag(feuil2, gen.app.AppState.agValue, gen.app.AppState.cumAg,
                                   gen.app.AppState.signedFormat, gen.app.AppState.bracketFormat, gen.app.AppState.plainFormat, 0, gen.app.AppState.currentRow,
                                   gen.app.AppState.colSpan);
        } else {
            gen.app.AppState.cumAgAlt += gen.app.AppState.agValue;
            CellWriter.writePercentTextWithFlag(feuil2, gen.app.AppState.agValue, gen.app.AppState.cumAgAlt,
                                   gen.app.AppState.signedFormat, gen.app.AppState.bracketFormat, gen.app.AppState.plainFormat, 0, gen.app.AppState.currentRow,
                                   gen.app.AppState.colSpan);
        }
        gen.app.AppState.currentRow++;

        if (!gen.app.AppState.huFlag) {
            // The complement is added, not ratioBase itself: ratioBase 0.25 adds 0.75 to the
            // total.
            gen.app.AppState.cumOneMinus += (1.0 - gen.app.AppState.ratioBase);
            CellWriter.writePercentText(feuil2, 1.0 - gen.app.AppState.ratioBase, gen.app.AppState.cumOneMinus,
                              gen.app.AppState.valueFormat, gen.app.AppState.ratioFormat, gen.app.AppState.textFormat, gen.app.AppState.currentRow,
                              gen.app.AppState.colSpan);
        } else {
            gen.app.AppState.cumOneMinusAlt += (1.0 - gen.app.AppState.ratioBase);
            CellWriter.writePercentText(feuil2, 1.0 - gen.app.AppState.ratioBase, gen.app.AppState.cumOneMinusAlt,
                              gen.app.AppState.valueFormat, gen.app.AppState.ratioFormat, gen.app.AppState.textFormat, gen.app.AppState.currentRow,
                              gen.app.AppState.colSpan);
        }
        gen.app.AppState.currentRow++;

        // En mode HU : ligne supplémentaire pour bfValue et export de la ligne de statistiques
        if (gen.app.AppState.huFlag) {
            // cumBf has no normal-mode counterpart and grows only while huFlag is set.
            gen.app.AppState.cumBf += gen.app.AppState.bfValue;
            CellWriter.writePercentText(feuil2, gen.app.AppState.bfValue, gen.app.AppState.cumBf,
                              gen.app.AppState.altFormat, gen.app.AppState.bracketFormat, gen.app.AppState.lastFormat, gen.app.AppState.currentRow,
                              gen.app.AppState.colSpan);

            // The leading newline makes this summary start on its own line in the export.
            StringBuilder statsHuMetric = new StringBuilder("\n%Rendement (Q) = ");
            // Fractions are scaled to percent before formatting, e.g. agValue 0.034 gives 3.4.
            statsHuMetric.append(EntryMerger.formatPercent(100.0 * gen.app.AppState.agValue));
            statsHuMetric.append("%    DrawdownRD (Q) = ").append(EntryMerger.formatPercent(100.0 * gen.app.AppState.bfValue));
            // When bfValue is 0 the ratio has no value: NaN goes to formatPercent, which shows "-".
            statsHuMetric.append("%    %RdtRisque (Q) = ").append(EntryMerger.formatPercent(gen.app.AppState.bfValue == 0.0 ? Double.NaN
                    : 100.0 * gen.app.AppState.agValue / gen.app.AppState.bfValue));
            statsHuMetric.append("%.");
            IhmFile.writeLineToExport(statsHuMetric.toString());

            // Skips past the bfValue row so that HU-mode writes do not overlap.
            gen.app.AppState.currentRow++;
        }

        if (!gen.app.AppState.huFlag) {
            gen.app.AppState.cumBc += gen.app.AppState.bcValue;
            CellWriter.writePercentBracketed(feuil2, gen.app.AppState.bcValue, gen.app.AppState.cumBc,
                                   gen.app.AppState.dateFormat, gen.app.AppState.dateFormatAlt, gen.app.AppState.plainFormat, 1);
        } else {
            gen.app.AppState.cumBcAlt += gen.app.AppState.bcValue;
            CellWriter.writePercentBracketed(feuil2, gen.app.AppState.bcValue, gen.app.AppState.cumBcAlt,
                                   gen.app.AppState.dateFormat, gen.app.AppState.dateFormatAlt, gen.app.AppState.plainFormat, 1);
        }

        if (!gen.app.AppState.huFlag) {
            gen.app.AppState.cumAn += (double) gen.app.AppState.anValue;
            // Unlike the first writeValueWithPercent call, this one also passes rValue, besides
            // anValue and its total.
            CellWriter.writeValueWithPercent(feuil2, gen.app.AppState.anValue, gen.app.AppState.cumAn, gen.app.AppState.rValue,
                                   gen.app.AppState.countFormat, gen.app.AppState.plainFormat);
        } else {
            gen.app.AppState.cumAnAlt += (double) gen.app.AppState.anValue;
            CellWriter.writeValueWithPercent(feuil2, gen.app.AppState.anValue, gen.app.AppState.cumAnAlt, gen.app.AppState.rValue,
                                   gen.app.AppState.countFormat, gen.app.AppState.plainFormat);
        }
    }
}
