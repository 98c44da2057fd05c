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

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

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
    static final String[] NAMES = {"Demo_%RisqueMax=1,0_1", "Demo_%RisqueMax=2,0_2", "Demo_%RisqueMax=3,0_3"};
    static String folder;

    @BeforeAll
    static void start() throws Exception {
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
        find(MULTI, JComboBox.class, k -> true);
    }

    static Path disk(String path) {
        return Path.of(path.replace('\\', '/'));
    }

    static Workbook workbook(String dir, String name) throws Exception {
        WorkbookSettings settings = new WorkbookSettings();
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
            String ini = Files.readString(disk(folder + "\\" + NAMES[i] + ".ini"), StandardCharsets.ISO_8859_1);
            assertTrue(ini.contains("param.pcRisqueMax=" + (i + 1) + ".0"), ini);
            assertTrue(ini.contains("saisie.fichierInS1="), ini);
        }
        assertEquals("\\ini\\%RisqueMax\\Demo", edt(() -> BackCall.multiDialog.getParamDirField().getText()));
        assertEquals(3, (int) edt(() -> BackCall.multiDialog.getParamCombo().getItemCount()));

        click(MULTI, "Analyser");
        Program.answer("Oui");
        message("Multi-analyse | Analyse multiple terminée. 3 analyses effectuées avec succès");
        // One workbook per parameter file, written by the run of that file.
        for (String name : NAMES) {
            Workbook book = workbook(folder, name);
            assertEquals("v1.1.7", book.getSheet("Synthèse").getCell(4, 1).getContents());
            String trace = "";
            for (jxl.Cell cell : book.getSheet("Trace").getColumn(0)) {
                trace += cell.getContents() + "\n";
            }
            assertTrue(trace.contains("fichier d'analyse du backtest : " + folder + "\\" + name + ".xls"), trace);
        }
    }

    /**
     * A workbook laid out as the evolution reads an analysis workbook: 11 sheets, the version, and the summary
     * rows (label in column 2, value in column 4) of "Synthèse" and "Synthèse Q".
     */
    static void analysis(String path, String... rows) throws Exception {
        WritableWorkbook book = Workbook.createWorkbook(new File(path));
        String[] sheets = {"Synthèse", "Trades", "Entrées", "Sorties", "Trace", "Synthèse Q", "Trades Q", "Entrées Q",
            "Sorties Q", "Trace Q", "Mémo"};
        for (int i = 0; i < sheets.length; i++) {
            book.createSheet(sheets[i], i);
        }
        book.getSheet(0).addCell(new Label(4, 1, "v1.1.7"));
        book.getSheet(0).addCell(new Label(5, 1, "0"));
        book.getSheet(5).addCell(new Label(5, 1, "0"));
        for (int i = 0; i < rows.length; i += 3) {
            WritableSheet sheet = book.getSheet(rows[i].endsWith("Q") ? 5 : 0);
            sheet.addCell(new Label(2, 63 + i, rows[i + 1]));
            sheet.addCell(new Label(4, 63 + i, rows[i + 2]));
        }
        book.write();
        book.close();
    }

    @Test
    @Order(2)
    void theEvolutionChartShowsOnePointPerWorkbookWithItsSummary() throws Exception {
        String evol = BackCall.backtestingRoot + "\\Demo\\ini\\evol";
        new File(evol).mkdirs();
        // Return 10, 20, 30 % for drawdowns 5, 8, 10 %: %RdtRisque 200, 250, 300.
        String[][] values = {{"10,00", "5,00", "40,00", "2,50", "12,00", "4", "3", "1,50"},
            {"20,00", "8,00", "50,00", "3,50", "25,00", "6", "4", "2,25"},
            {"30,00", "10,00", "60,00", "4,50", "37,50", "8", "5", "3,00"}};
        for (int i = 0; i < 3; i++) {
            Files.copy(disk(folder + "\\" + NAMES[i] + ".ini"), disk(evol + "\\" + NAMES[i] + ".ini"));
            String[] v = values[i];
            analysis(evol + "\\" + NAMES[i] + ".xls",
                    "Q", "%Rendement", v[0] + " % (15,00 %)", "Q", "DrawdownRd", v[1] + " % (6,00 %)",
                    "Q", "%Invest", v[2] + " % (45,00 %)", "S", "%RdtCours", v[3] + " % (3,00 %)",
                    "Q", "%Profit", v[4] + " %", "S", "NbTrade", v[5] + " (100,0%)", "S", "NbGain", v[6] + " (60,0%)",
                    "S", "FacteurProfit", v[7]);
        }
        openMulti();
        click(MULTI, "Sélection du répertoire racine des paramètres");
        Program.choose(evol);
        click(MULTI, "Evolution");
        Program.await(() -> BackCall.chartWindow != null && BackCall.chartWindow.isShowing());
        JTabbedPane tabs = find(BackCall.chartWindow.getTitle(), JTabbedPane.class, k -> true);
        assertEquals("IsoBacktest © - Demo_%RisqueMax    ", BackCall.chartWindow.getTitle());
        String[] labels = {"%RdtRisque (Q)", "%Rendement", "%DrawdownRd (Q)", "%Invest (Q)", "%RdtCours", "%PcProfit",
            "%NbTrade", "%NbGain", "FacteurProfit"};
        double[][] expected = new double[9][3];
        for (int i = 0; i < 3; i++) {
            double[] v = new double[8];
            for (int k = 0; k < 8; k++) {
                v[k] = Double.parseDouble(values[i][k].replace(',', '.'));
            }
            expected[0][i] = 100 * v[0] / v[1];
            for (int k = 0; k < 8; k++) {
                expected[k + 1][i] = v[k];
            }
        }
        assertEquals(9, tabs.getTabCount());
        for (int t = 0; t < 9; t++) {
            assertEquals(labels[t], tabs.getTitleAt(t));
            XYDataset points = ((ChartPanel) ((java.awt.Container) tabs.getComponentAt(t)).getComponent(0)).getChart()
                    .getXYPlot().getDataset();
            assertEquals(3, points.getItemCount(0), labels[t]);
            for (int i = 0; i < 3; i++) {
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
        new File(BackCall.backtestingRoot + "\\Demo\\ini\\vide").mkdirs();
        click(MULTI, "Sélection du répertoire racine des paramètres");
        Program.choose(BackCall.backtestingRoot + "\\Demo\\ini\\vide");
        assertEquals("\\ini\\vide", edt(() -> BackCall.multiDialog.getParamDirField().getText()));
        click(MULTI, "Analyser");
        message("Multi-analyse | Aucun projet à analyser.");
        click(MULTI, "Evolution");
        message("Répertoire des paramètres invalide | Pour un graphique d'évolution, le répertoire des paramètres doit contenir des fichiers EXCEL de même nom indexés de _1 à _0");
    }
}
