/*
 * Exercises the project's standard, advanced and expert parameter windows in order against one
 * program whose Demo project gets its quotes in start. Every Swing read or write goes through edt
 * with the component looked up inside the call, because Annuler and Valider drop the window that
 * std() returns. Each test types values, clicks Valider, reads the ini file back, and reopens the
 * project to check the fields and AppState. It then checks that a refused Valider followed by
 * Annuler restores the earlier values. The fourth test depends on the dates the first two saved,
 * and it compares the whole ini text before and after.
 */
package gen.jihm;

import static gen.back.Program.answer;
import static gen.back.Program.click;
import static gen.back.Program.edt;
import static gen.back.Program.find;
import static gen.back.Program.message;
import static gen.back.Program.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.Program;
import gen.back.QuoteData;
import gen.jpanel.parametres.avance.JPanelParamOngletCapitalGrid;
import gen.jpanel.parametres.avance.JPanelParamOngletEntreesGrid;
import gen.jpanel.parametres.avance.JPanelParamOngletSortiesGrid;
import gen.jpanel.parametres.avance.JPanelParamOngletSuiviGrid;
import gen.report.ProgressTracker;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The parameter windows behind the licence check, with a project open and quotes in place (03/01/2022 to
 * 29/12/2023): standard with its memo, advanced with its tabs and the date picker, expert. Valider writes the
 * project's ini, the values come back when the project is opened again, Annuler puts the old ones back.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ParamWindowsTest {

    /**
     * Window titles, used both to find the internal frames and as the scope of clicks.
     */
    static final String STD = "Paramètres";
    static final String AVC = "Paramètres avancés";
    static final String EXP = "Paramètres experts";
    /** The project's parameter file. */
    static String ini;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        // Kept with backslashes: ini() opens it as is, while the fourth test converts it for
        // Path.of.
        ini = Program.work + "\\Backtesting\\Demo\\ini\\Demo.ini";
        click(null, "Créer");
        type("Créer un projet", 0, "Demo");
        click("Créer un projet", "Créer");
        message("Projet Demo créé dans :");
        click(null, "Cotations du projet");
        // The quote files are laid out in a fresh temporary folder, and its path is handed to the
        // file chooser.
        Program.choose(QuoteData.lay(Files.createTempDirectory("quotes").toString(), Program.work).toString());
        click("Synchronisation avec les cotations IsoBourse", "Oui");
        answer("Ok");
        message("Base des cotations mise à jour au 29/12/2023 à 18:00.");
        // Tests start only once the synchronization worker exists and is done.
        Program.await(() -> ProgressTracker.worker != null && ProgressTracker.worker.isDone());
    }

    /** Opens the project's parameters from the toolbar (the analysis window, while open, greys the button). */
    static void open() throws Exception {
        // The null check comes first, because the analysis window does not exist until the
        // analysis has been opened.
        if (BackCall.analysisGrid != null && BackCall.analysisGrid.isShowing()) {
            click(BackCall.analysisGrid.getTitle(), "Fermer");
        }
        click(null, "Paramètres du projet");
        // Looks the standard window up by its title before returning, so callers can use std() at
        // once.
        find(null, JInternalFrame.class, k -> k.getTitle().equals(STD));
    }

    /** Opens the project again from Ouvrir: its parameter file in the ini folder is read anew. */
    static void reopen() throws Exception {
        click(null, "Ouvrir");
        // The index counts only showing combo boxes, so 1 is the second visible one.
        select("Ouvrir un projet", 1, "Demo");
        select("Ouvrir un projet", 0, "Demo");
        click("Ouvrir un projet", "Ouvrir");
        // The title is read on the event thread and polled until it names the project.
        Program.await(() -> edt(() -> BackCall.mainFrame.getTitle()).equals("IsoBacktest - Demo"));
    }

    /**
     * Picks the n-th showing combo box of the window; get throws if there are fewer than n + 1.
     */
    static void select(String title, int n, Object value) throws Exception {
        edt(() -> {
            ((JComboBox<?>) Program.in(title).stream().filter(c -> c instanceof JComboBox && c.isShowing()).skip(n).findFirst().get())
                    .setSelectedItem(value);
            return null;
        });
    }

    /**
     * The field is a Callable so that it is looked up on the event thread at call time, in
     * whichever window is current then.
     */
    static void set(Callable<? extends JTextComponent> field, String value) throws Exception {
        edt(() -> {
            field.call().setText(value);
            return null;
        });
    }

    static String text(Callable<? extends JTextComponent> field) throws Exception {
        return edt(() -> field.call().getText());
    }

    static void tab(String name) throws Exception {
        edt(() -> {
            JTabbedPane tabs = (JTabbedPane) Program.in(AVC).stream().filter(c -> c instanceof JTabbedPane).findFirst().get();
            tabs.setSelectedIndex(tabs.indexOfTab(name));
            return null;
        });
    }

    /**
     * Properties.load on a stream reads ISO 8859-1 and undoes the backslash escapes.
     */
    static Properties ini() throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(ini)) {
            p.load(in);
        }
        return p;
    }

    /**
     * Null after Annuler, so these accessors only work after open().
     */
    static JIhmParamStdGrid std() {
        return BackCall.paramStdGrid;
    }

    static JPanelParamOngletCapitalGrid capital() {
        return std().getAvcGrid().getCapitalTab();
    }

    static JPanelParamOngletEntreesGrid entrees() {
        return std().getAvcGrid().getEntreesTab();
    }

    static JPanelParamOngletSortiesGrid sorties() {
        return std().getAvcGrid().getSortiesTab();
    }

    static JPanelParamOngletSuiviGrid suivi() {
        return std().getAvcGrid().getSuiviTab();
    }

    @Test
    @Order(1)
    void standardValuesAndMemoAreWrittenShownAgainAndAnnulerBringsBackTheOldOnes() throws Exception {
        open();
        set(() -> std().getCapitalTextField(), "50000");
        set(() -> std().getMinEntryField(), "02/01/2023");
        set(() -> std().getMaxExitField(), "01/12/2023");
        set(() -> std().getReferenceTextField(), "FR0000000001");
        click(STD, "Mémo");
        set(() -> std().getMemoFrame().getMemoTextArea(), "Essai du mémo");
        click(STD, "Valider");
        // Not displayable means the window was disposed, which happens only on an accepted
        // Valider.
        Program.await(() -> edt(() -> !std().isDisplayable()));

        Properties saved = ini();
        // The capital is stored as a double: "50000" typed is written as "50000.0", yet shown
        // again as "50000".
        assertEquals("50000.0", saved.getProperty("param.capital"));
        assertEquals("02/01/2023", saved.getProperty("param.minEntree"));
        assertEquals("01/12/2023", saved.getProperty("param.maxSortie"));
        assertEquals("Essai du mémo", saved.getProperty("param.memoText"));

        reopen();
        open();
        assertEquals("50000", text(() -> std().getCapitalTextField()));
        assertEquals("01/12/2023", text(() -> std().getMaxExitField()));
        assertEquals("FR0000000001", text(() -> std().getReferenceTextField()));
        assertEquals("Essai du mémo", text(() -> std().getMemoFrame().getMemoTextArea()));
        assertEquals(50000.0, AppState.capital);

        set(() -> std().getCapitalTextField(), "70000");
        // The 70000 typed is discarded: the window reference is cleared, and AppState and the file
        // keep 50000.
        click(STD, "Annuler");
        assertNull(BackCall.paramStdGrid);
        assertEquals(50000.0, AppState.capital);
        assertEquals("50000.0", ini().getProperty("param.capital"));
        open();
        assertEquals("50000", text(() -> std().getCapitalTextField()));
        click(STD, "Annuler");
    }

    /** Valider refused: the one message that it shows holds that text. */
    static void refused(String part) throws Exception {
        // Counts the messages first, waits for a new one, then sleeps half a second so that a
        // second message would also be counted before asserting that only one appeared.
        int shown = Program.messages.size();
        click(STD, "Valider");
        Program.await(() -> Program.messages.size() > shown);
        Thread.sleep(500);
        assertEquals(shown + 1, Program.messages.size());
        assertTrue(Program.messages.get(shown).contains(part), Program.messages.get(shown));
        // A refused Valider leaves the standard window visible.
        assertTrue(edt(() -> std().isVisible()));
    }

    /** Picks a day in the date picker that the program shows. */
    static void pick(int day, int month, int year) throws Exception {
        // The year spinner is the first spinner of the untitled picker window.
        JSpinner years = find("", JSpinner.class, k -> true);
        edt(() -> {
            years.setValue(year);
            ((JComboBox<?>) Program.in("").stream().filter(c -> c instanceof JComboBox).findFirst().get()).setSelectedIndex(month - 1);
            return null;
        });
        // The day is picked by clicking the button whose text is its number.
        click("", String.valueOf(day));
    }

    @Test
    @Order(2)
    void advancedTabsOneValueEachWithTheDatePickerAreWrittenShownAgainAndAnnulerBringsBackTheOldOnes() throws Exception {
        open();
        click(STD, "Paramètres avancés");
        set(() -> capital().getRateField(), "3");
        tab("Entrées");
        click(AVC, "Sélection d'une date");
        pick(15, 11, 2023);
        assertEquals("15/11/2023", text(() -> entrees().getMaxEntryField()));
        tab("Sorties");
        edt(() -> {
            sorties().getExitStatusCombo().setSelectedItem("= : stop exécuté");
            return null;
        });
        tab("Suivi");
        set(() -> suivi().getAnalysisCountField(), "3");
        click(AVC, "Fermer");
        click(STD, "Valider");
        Program.await(() -> edt(() -> !std().isDisplayable()));

        Properties saved = ini();
        // The rate is written as the typed percentage 3, loaded into AppState as the fraction
        // 0.03, and shown as "3,0".
        assertEquals(3.0, Double.parseDouble(saved.getProperty("param.pcRisqueMax1")), 1e-9);
        assertEquals("15/11/2023", saved.getProperty("param.maxEntree"));
        // Only the combo item's leading code "=" is written.
        assertEquals("=", saved.getProperty("param.statutStop"));
        assertEquals("3", saved.getProperty("param.nbAnalyse"));

        reopen();
        open();
        // The values the run reads, loaded back from the project's ini.
        assertEquals(0.03, AppState.pcRisqueMax1, 1e-9);
        assertEquals("15/11/2023", AppState.maxEntryDateText);
        assertEquals(1, AppState.modeCode);
        assertEquals(3, BackCall.analysisCount);
        assertEquals("3,0", text(() -> capital().getRateField()));
        assertEquals("15/11/2023", text(() -> entrees().getMaxEntryField()));
        assertEquals("= : stop exécuté", edt(() -> sorties().getExitStatusCombo().getSelectedItem()));
        assertEquals("3", text(() -> suivi().getAnalysisCountField()));

        // A refused Valider has read the tabs already; Annuler puts the old values back.
        set(() -> capital().getRateField(), "4");
        set(() -> suivi().getAnalysisCountField(), "0");
        refused("Valeur numérique du paramètre NbAnalyse incorrecte car < 1 : 0");
        // The refused Valider has already copied 4 into AppState as 0.04, and Annuler then
        // restores 0.03.
        assertEquals(0.04, AppState.pcRisqueMax1, 1e-9);
        click(STD, "Annuler");
        assertEquals(0.03, AppState.pcRisqueMax1, 1e-9);
        assertEquals(3, BackCall.analysisCount);
        open();
        assertEquals("3,0", text(() -> capital().getRateField()));
        click(STD, "Annuler");
    }

    @Test
    @Order(3)
    void expertValueIsWrittenShownAgainAndAnnulerBringsBackTheOldOne() throws Exception {
        // The expert button of the advanced window shows in the expert edition.
        AppState.expertMode = true;
        open();
        click(STD, "Paramètres avancés");
        click(AVC, EXP);
        set(() -> std().getExpParams().getTrackerThresholdField(), "5");
        click(EXP, "Fermer");
        click(STD, "Valider");
        Program.await(() -> edt(() -> !std().isDisplayable()));
        // The threshold is written as the percentage 5, reloaded as 0.05, and shown as "5,0".
        assertEquals(5.0, Double.parseDouble(ini().getProperty("param.pcSeuilInvestTracker")), 1e-9);

        reopen();
        open();
        assertEquals(0.05, AppState.pcSeuilInvestTracker, 1e-9);
        assertEquals("5,0", text(() -> std().getExpParams().getTrackerThresholdField()));
        // A refused Valider has read %SeuilInvestTracker already; Annuler puts the old value back.
        set(() -> std().getExpParams().getTrackerThresholdField(), "7");
        set(() -> std().getExpParams().getExit1ThresholdField(), "150");
        refused("Valeur numérique du paramètre %SeuilSortieS1 incorrecte car > 100% : 150");
        assertEquals(0.07, AppState.pcSeuilInvestTracker, 1e-9);
        click(STD, "Annuler");
        assertEquals(0.05, AppState.pcSeuilInvestTracker, 1e-9);
    }

    @Test
    @Order(4)
    void eachRefusedValueGetsItsMessageAndNothingIsWritten() throws Exception {
        // The whole file text is kept so that any write made by a refused Valider would show in
        // the final comparison.
        String before = Files.readString(Path.of(ini.replace('\\', '/')), StandardCharsets.ISO_8859_1);
        open();
        // Each case gives a field key, a bad value and part of the expected message; the first
        // exit date falls before the maximum entry date saved by the second test.
        String[][] cases = {
            {"capital", "", "Valeur numérique du paramètre Capital incorrecte ou non renseignée :"},
            {"risk", "150", "Valeur numérique du paramètre %RisqueMax incorrecte car > 100% : 150"},
            {"exit", "01/11/2023", "La date maximale de sortie doit être postérieure à la date maximale d'entrée"},
            {"exit", "02/01/2024", "La date maximale de sortie MaxSortie doit être antérieure à la date de dernière mise à jour des cotations : 29/12/2023"},
            {"memo", "[TRADEPORTIFINI]\nXX0000000001 (1); 10\n[/TRADEPORTIFINI]", "code XX0000000001 (1) inexistant sur le marché"},
        };
        for (String[] c : cases) {
            // Any key other than capital, risk or exit selects the memo.
            Callable<JTextComponent> field = c[0].equals("capital") ? () -> std().getCapitalTextField()
                    : c[0].equals("risk") ? () -> std().getRiskMaxField()
                    : c[0].equals("exit") ? () -> std().getMaxExitField() : () -> std().getMemoFrame().getMemoTextArea();
            // The current value is put back after each refusal, so the next case fails only on its
            // own field.
            String good = text(field);
            set(field, c[1]);
            refused(c[2]);
            set(field, good);
        }
        // Annuler closes the window without writing, and the ini text must be unchanged.
        click(STD, "Annuler");
        assertEquals(before, Files.readString(Path.of(ini.replace('\\', '/')), StandardCharsets.ISO_8859_1));
    }
}
