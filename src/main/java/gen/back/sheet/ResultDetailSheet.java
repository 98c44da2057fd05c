package gen.back.sheet;

import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;
import gen.back.BacktestExporter;
import gen.back.model.BacktestResults;
import gen.jihm.JIhmResulGrid;
import gen.report.BacktestParamFile;

import java.awt.Component;

import javax.swing.JOptionPane;

import jxl.Cell;
import jxl.Sheet;

/**
 * Lecture des paramètres de capital du fichier d'analyse : colonne 4 de la feuille de synthèse,
 * lignes 2 à 14, puis lignes 42 à 49 pour les paramètres ajoutés par les versions v1.0.6 et
 * v1.0.7 du fichier (les lignes 15 à 41 et 50 à 58 sont lues par BacktestSheetWriter,
 * ProductKeyReader et MemoReader).
 */
public class ResultDetailSheet {

    public BacktestResults capitalCell, durationCell, gainCell, lossCell, indexCell, moneyCell, limitCell, unavailableCell,
            availableCell, profitCell, lossPercentCell, rateCell0, distanceCell0;
    public BacktestResults investThresholdText, riskMaxText, trackerText, exit1Text, exit2Text, exit3Text, unitText, periodText;

    private Sheet sheet;

    /**
     * @param summarySheet feuille de synthèse du fichier d'analyse
     * @param owner fenêtre des messages d'erreur
     * @param resultWindow true pour la fenêtre des résultats : un échec invalide le fichier
     *            (BacktestAnalysisLoader.fileValid), est signalé et remet le curseur ; la
     *            multi-analyse signale elle-même ses fichiers incorrects
     */
    public ResultDetailSheet(Sheet summarySheet, Component owner, boolean resultWindow) {
        this.sheet = summarySheet;
        try {
            capitalCell = read(2, "");
            durationCell = read(3, "");
            gainCell = read(4, "");
            lossCell = read(5, "%");
            indexCell = read(6, "");
            moneyCell = read(7, "");
            limitCell = read(8, "");
            unavailableCell = read(9, "");
            availableCell = read(10, "");
            profitCell = read(11, "%");
            lossPercentCell = read(12, "%");
            rateCell0 = read(13, "%");
            distanceCell0 = read(14, "%");
            // Only present in files newer than v1.0.5
            if (BacktestParamFile.parseVersion(version()) > BacktestParamFile.parseVersion("v1.0.5")) {
                investThresholdText = read(42, "%");
                riskMaxText = read(43, "%");
            }
            // Only present in files newer than v1.0.6
            if (BacktestParamFile.parseVersion(version()) > BacktestParamFile.parseVersion("v1.0.6")) {
                trackerText = read(44, "%");
                exit1Text = read(45, "%");
                exit2Text = read(46, "%");
                exit3Text = read(47, "%");
                unitText = read(48, "%");
                periodText = read(49, "%");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            if (resultWindow) {
                BacktestAnalysisLoader.fileValid = false;
                BacktestExporter.createMessageDialog(owner, "Fichier invalide ou inexistant.\nImpossible de lire le fichier d'analyse.", "Lecture du fichier d'analyse", JOptionPane.ERROR_MESSAGE);
                BackCall.getResultGrid();
                JIhmResulGrid.resetCursor();
            }
        }
    }

    /** The version is in cell (4, 1) of the summary sheet. */
    private String version() {
        return sheet.getCell(4, 1).getContents().trim();
    }

    private BacktestResults read(int row, String suffix) {
        Cell cell = sheet.getCell(4, row);
        return new BacktestResults(BacktestAnalysisLoader.formatAmount(cell, suffix), BacktestAnalysisLoader.cellColor(cell));
    }
}
