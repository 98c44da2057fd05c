package gen.jihm;

import static gen.back.Program.click;
import static gen.back.Program.edt;
import static gen.back.Program.find;
import static gen.back.Program.message;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.Program;
import gen.back.QuoteData;
import gen.back.SignalData;
import gen.report.ProgressTracker;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;

import jxl.Workbook;
import jxl.write.WritableWorkbook;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Résultats: the result window reads the workbook that the run wrote; one it refuses gets the code's message and no window. */
class ResultWindowTest {

    static final String GRID = "Analyse - Demo";

    /** A project with quotes and a signal file, run behind the licence check (as AnalyseRunTest runs it). */
    @BeforeAll
    static void start() throws Exception {
        Program.start();
        String quotes = QuoteData.lay(Files.createTempDirectory("quotes").toString(), Program.work).toString();
        click(null, "Créer");
        Program.type("Créer un projet", 0, "Demo");
        click("Créer un projet", "Créer");
        message("Projet Demo créé dans :");
        click(null, "Cotations du projet");
        Program.choose(quotes);
        click("Synchronisation avec les cotations IsoBourse", "Oui");
        Program.answer("Ok");
        message("Base des cotations mise à jour");
        Program.await(() -> ProgressTracker.worker != null && ProgressTracker.worker.isDone());
        click(null, "Paramètres du projet");
        find(null, JInternalFrame.class, k -> k.getTitle().equals(ParamWindowsTest.STD));
        edt(() -> {
            BackCall.paramStdGrid.getMinEntryField().setText("02/01/2023");
            BackCall.paramStdGrid.getMaxExitField().setText("01/12/2023");
            return null;
        });
        click(ParamWindowsTest.STD, "Valider");
        Program.await(() -> edt(() -> !BackCall.paramStdGrid.isDisplayable()));
        String ibt = BackCall.backtestingRoot + "\\Demo\\ibt";
        new File(ibt).mkdirs();
        SignalData.write(ibt + "\\s1.ibt",
                AnalyseRunTest.line("FR0000000001", "ALPHA", "16/01/2023", "13/02/2023"),
                AnalyseRunTest.line("FR0000000002", "BETA", "16/01/2023", "27/02/2023"),
                AnalyseRunTest.line("FR0000000003", "GAMMA", "01/03/2023", "03/04/2023"));
        click(null, "Analyse du projet");
        find(null, JInternalFrame.class, k -> k.getTitle().equals(GRID));
        click(GRID, "Sélection du fichier des signaux d'entrée S1");
        JComboBox<?> combo = find("Sélectionner des signaux", JComboBox.class, k -> true);
        edt(() -> {
            combo.setSelectedItem("s1");
            return null;
        });
        click("Sélectionner des signaux", "Sélectionner");
        AnalyseRunTest.run();
        Program.await(() -> !AppState.analysisRunning);
        Program.idle();
        // Résultats is on the main window's toolbar once the analysis window is closed.
        click(GRID, "Fermeture de l'analyse");
    }

    @Test
    void aWorkbookWithASheetRemovedIsRefusedWithTheCodesMessage() throws Exception {
        File analysis = new File(BackCall.analysisFile);
        File copy = File.createTempFile("analyse", ".xls");
        Files.copy(analysis.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Workbook read = Workbook.getWorkbook(copy);
        int sheets = read.getNumberOfSheets();
        WritableWorkbook written = Workbook.createWorkbook(analysis, read);
        written.removeSheet(sheets - 1);
        written.write();
        written.close();
        read.close();
        assertEquals(sheets - 1, Workbook.getWorkbook(analysis).getNumberOfSheets());

        int shown = Program.messages.size();
        click(null, "Résultats du projet");
        Program.await(() -> Program.messages.size() > shown);
        assertEquals(java.util.List.of("Affichage des résultats d'analyse | Fichier d'analyse inexistant ou non valide.\n"
                + "Veuillez d'abord lancer l'analyse du backtesting."), Program.messages.subList(shown, Program.messages.size()));
        assertNull(BackCall.getResultGrid());
        assertFalse(edt(() -> Program.in(null).stream().anyMatch(k -> k instanceof JIhmResulGrid && k.isShowing())));
    }
}
