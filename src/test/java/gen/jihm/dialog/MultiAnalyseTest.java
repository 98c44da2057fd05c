/*
 * Drives the multi-analysis dialog through four ordered tests that share the files left on disk.
 * The first generates three parameter files that vary %RisqueMax and runs them into three
 * workbooks. The second reads those workbooks' summary figures and compares them with the points
 * of the evolution chart. The third points the dialog at an empty folder and checks both refusals.
 * The fourth deletes the workbooks, removes the second parameter file while the confirmation box
 * is up, and checks that only the other two run. Each test relies on the files the one before it
 * left, so the order annotations are required.
 */
package gen.jihm.dialog;

import static gen.back.Program.click;
import static gen.back.Program.edt;
import static gen.back.Program.find;
import static gen.back.Program.message;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gen.back.BackCall;
import gen.back.Program;
import gen.back.SignalData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Multi-analyse: parameter files generated from one value over three steps, every file of the folder run (one
 * workbook each), the evolution chart read from those workbooks; an empty folder refused.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MultiAnalyseTest {

    static final String MULTI = "Multi-analyse";
    /**
     * Each name is the project, the varied parameter with its value in decimal-comma form, then a
     * 1-based index. Values 1, 2 and 3 follow from Init 1, Pas 1 and NbPas 3.
     */
    static final String[] NAMES = {"Demo_%RisqueMax=1,0_1", "Demo_%RisqueMax=2,0_2", "Demo_%RisqueMax=3,0_3"};
    /**
     * Set once in start and read by every test, both as the generation target and as the folder
     * chosen for later runs.
     */
    static String folder;

    @BeforeAll
    static void start() throws Exception {
        // ALPHA and BETA enter on the same day and GAMMA enters later, so each run holds several
        // trades.
        Program.project(
                SignalData.line("FR0000000001", "ALPHA", "16/01/2023", "13/02/2023"),
                SignalData.line("FR0000000002", "BETA", "16/01/2023", "27/02/2023"),
                SignalData.line("FR0000000003", "GAMMA", "01/03/2023", "29/03/2023"));
        click(null, "Analyse du projet");
        Program.chooseSignal("d'entrée S1", "s1");
        folder = BackCall.backtestingRoot + "\\Demo\\ini\\%RisqueMax\\Demo";
    }

    /** Analyse > Multi-Analyse, from the main window's menu. */
    static void openMulti() throws Exception {
        // The dialog is reached through the third menu of the main frame's bar. The block returns
        // null because edt takes a block that returns a value.
        edt(() -> {
            JMenu menu = BackCall.mainFrame.getJMenuBar().getMenu(2);
            for (int i = 0; i < menu.getItemCount(); i++) {
                JMenuItem item = menu.getItem(i);
                if (item != null && "Multi-Analyse".equals(item.getText())) {
                    item.doClick();
                }
            }
            return null;
        });
        // The dialog counts as open once a combo box is found under its title.
        find(MULTI, JComboBox.class, k -> true);
    }

    static Path disk(String path) {
        // java.nio accepts forward slashes as a separator on every platform, while the program's
        // paths are built with backslashes.
        return Path.of(path.replace('\\', '/'));
    }

    static Workbook workbook(String dir, String name) throws Exception {
        WorkbookSettings settings = new WorkbookSettings();
        // These settings decode the accented sheet names, such as Synthèse, and the decimal-comma
        // texts the assertions compare.
        settings.setEncoding("ISO-8859-1");
        settings.setLocale(Locale.FRANCE);
        return Workbook.getWorkbook(new File(dir + "\\" + name + ".xls"), settings);
    }

    @Test
    @Order(1)
    void threeGeneratedParameterFilesRunIntoThreeWorkbooks() throws Exception {
        openMulti();
        click(MULTI, "Générer");
        find("Générer", JComboBox.class, k -> true);
        // Paramètres %RisqueMax (the first), NbAnalyse 1; NbPas 3, Init 1, Pas 1.
        Program.type("Générer", 2, "3");
        Program.type("Générer", 3, "1");
        Program.type("Générer", 4, "1");
        click("Générer", "Valider");
        message("Générer paramètres | 3 fichier(s) des paramètres généré(s).");
        for (int i = 0; i < 3; i++) {
            // Each file is read in ISO-8859-1. File i holds its value as i+1 followed by ".0", so
            // the first holds "1.0". Every file also carries the signal entry field.
            String ini = Files.readString(disk(folder + "\\" + NAMES[i] + ".ini"), StandardCharsets.ISO_8859_1);
            assertTrue(ini.contains("param.pcRisqueMax=" + (i + 1) + ".0"), ini);
            assertTrue(ini.contains("saisie.fichierInS1="), ini);
        }
        // The folder field shows the path relative to the project, and the combo box lists the
        // three generated files.
        assertEquals("\\ini\\%RisqueMax\\Demo", edt(() -> BackCall.multiDialog.getParamDirField().getText()));
        assertEquals(3, (int) edt(() -> BackCall.multiDialog.getParamCombo().getItemCount()));

        click(MULTI, "Analyser");
        Program.answer("Oui");
        message("Multi-analyse | Analyse multiple terminée. 3 analyses effectuées avec succès");
        // One workbook per parameter file, written by the run of that file.
        for (String name : NAMES) {
            Workbook book = workbook(folder, name);
            // The header cell and the Trace line naming the file's own .xls path show that each
            // workbook was written by the run of its own parameter file.
            assertEquals("v1.1.7", book.getSheet("Synthèse").getCell(4, 1).getContents());
            String trace = "";
            for (jxl.Cell cell : book.getSheet("Trace").getColumn(0)) {
                trace += cell.getContents() + "\n";
            }
            assertTrue(trace.contains("fichier d'analyse du backtest : " + folder + "\\" + name + ".xls"), trace);
        }
    }

    /** The figure of the row so labelled (the first) in column 4: its number before any "%" or "(". */
    static double figure(Sheet sheet, String label) {
        String text = sheet.getCell(4, sheet.findCell(label).getRow()).getContents();
        // Keeps the text before the first "%" or "(", drops spaces and turns the comma into a
        // point. For example, "1,0 (50,0%)" gives "1,0 ", then "1,0", then 1.0.
        return Double.parseDouble(text.split("[%(]")[0].replace(" ", "").replace('\u00a0', ' ').trim().replace(',', '.'));
    }

    @Test
    @Order(2)
    void theEvolutionChartShowsOnePointPerWorkbookWithItsSummary() throws Exception {
        // The folder of the three files run above: one point a file, over the value that varied (1, 2, 3).
        String[] labels = {"%RdtRisque (Q)", "%Rendement", "%DrawdownRd (Q)", "%Invest (Q)", "%RdtCours", "%PcProfit",
            "%NbTrade", "%NbGain", "FacteurProfit"};
        // One row per chart tab, in the order of labels, and one column per workbook.
        double[][] expected = new double[9][3];
        for (int i = 0; i < 3; i++) {
            Workbook book = workbook(folder, NAMES[i]);
            Sheet run = book.getSheet("Synth\u00e8se");
            Sheet daily = book.getSheet("Synth\u00e8se Q");
            // The order of v matches labels from index 1. %DrawdownRd (Q) and %PcProfit come from
            // the daily sheet's DrawdownRd and %Profit.
            double[] v = {figure(daily, "%Rendement"), figure(daily, "DrawdownRd"), figure(daily, "%Invest"), figure(run, "%RdtCours"),
                figure(daily, "%Profit"), figure(run, "NbTrade"), figure(run, "NbGain"), figure(run, "FacteurProfit")};
            // %RdtRisque (Q) = 100 x %Rendement / DrawdownRd of the figures shown, to the hundredth.
            expected[0][i] = Math.round(10000 * v[0] / v[1]) / 100.0;
            // The values shift down one row because row 0 holds the computed ratio. For example,
            // %Rendement 2.5 over DrawdownRd 1.25 gives round(20000) / 100 = 200.0.
            for (int k = 0; k < 8; k++) {
                expected[k + 1][i] = v[k];
            }
        }
        openMulti();
        click(MULTI, "Evolution");
        Program.await(() -> BackCall.chartWindow != null && BackCall.chartWindow.isShowing());
        JTabbedPane tabs = find(BackCall.chartWindow.getTitle(), JTabbedPane.class, k -> true);
        // The title is the shared prefix of the file names, without the _n index, followed by
        // padding spaces.
        assertEquals("IsoBacktest \u00a9 - Demo_%RisqueMax    ", BackCall.chartWindow.getTitle());
        assertEquals(9, tabs.getTabCount());
        for (int t = 0; t < 9; t++) {
            assertEquals(labels[t], tabs.getTitleAt(t));
            // Each tab's first child is a chart panel, and its points are series 0 of the plot's
            // dataset.
            XYDataset points = ((ChartPanel) ((java.awt.Container) tabs.getComponentAt(t)).getComponent(0)).getChart()
                    .getXYPlot().getDataset();
            assertEquals(3, points.getItemCount(0), labels[t]);
            for (int i = 0; i < 3; i++) {
                // Each point's x is the file's index 1 to 3, which here equals the varied value.
                assertEquals(i + 1.0, points.getXValue(0, i), labels[t]);
                assertEquals(expected[t][i], points.getYValue(0, i), 1e-9, labels[t] + " " + NAMES[i]);
            }
        }
        // The reading over, the window is given back: Fermer closes it.
        click(MULTI, "Fermer");
        assertEquals(null, BackCall.multiDialog);
    }

    @Test
    @Order(3)
    void anEmptyFolderIsRefusedWithTheCodesMessages() throws Exception {
        openMulti();
        // mkdirs leaves an existing folder in place, so the test can be run again.
        new File(BackCall.backtestingRoot + "\\Demo\\ini\\vide").mkdirs();
        click(MULTI, "Sélection du répertoire racine des paramètres");
        Program.choose(BackCall.backtestingRoot + "\\Demo\\ini\\vide");
        assertEquals("\\ini\\vide", edt(() -> BackCall.multiDialog.getParamDirField().getText()));
        click(MULTI, "Analyser");
        message("Multi-analyse | Aucun projet à analyser.");
        click(MULTI, "Evolution");
        // The evolution chart needs workbooks indexed from _1, so an empty folder is refused as
        // well.
        message("Répertoire des paramètres invalide | Pour un graphique d'évolution, le répertoire des paramètres doit contenir des fichiers EXCEL de même nom indexés de _1 à _0");
    }

    @Test
    @Order(4)
    void aParameterFileRemovedAtTheConfirmationIsSkippedOnce() throws Exception {
        // The 2nd .ini deleted (file manager) while the confirmation box is up: the 1st and 3rd run, each once.
        for (String name : NAMES) {
            // Files.delete throws if a workbook is missing, so this test needs the first one to
            // have run. Deleting them all lets the final check show which runs wrote a workbook.
            Files.delete(disk(folder + "\\" + name + ".xls"));
        }
        openMulti();
        click(MULTI, "Sélection du répertoire racine des paramètres");
        Program.choose(folder);
        click(MULTI, "Analyser");
        // The second file is only deleted once the confirmation box is found. The list of files
        // has been read by then, and the run itself has not started.
        find(null, JIhmConfirmDialog.class, k -> true);
        Files.delete(disk(folder + "\\" + NAMES[1] + ".ini"));
        Program.answer("Oui");
        message("Multi-analyse | Analyse multiple terminée. 2 analyses effectuées avec succès :\n" + NAMES[0] + ", " + NAMES[2] + ".");
        for (int i = 0; i < 3; i++) {
            // Only the second file, index 1, is expected to have no workbook.
            assertEquals(i != 1, Files.exists(disk(folder + "\\" + NAMES[i] + ".xls")), NAMES[i]);
        }
    }
}
