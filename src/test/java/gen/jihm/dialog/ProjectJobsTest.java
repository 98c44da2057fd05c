/*
 * Runs the project toolbar jobs end to end through their dialogs: create, save as, open, deletion
 * of a parameter set, deletion of a project and the history. It then checks the files under
 * Backtesting, the work folder's settings and the shared state held in BackCall. Tests run in
 * their Order values and build on each other: Demo and Autre, checked and made by the first test,
 * are saved, reopened and deleted by later ones, so a test run alone starts from a state it does
 * not expect. The static create helper is also used by ProjectChecksTest.
 */
package gen.jihm.dialog;

import static gen.back.Program.answer;
import static gen.back.Program.click;
import static gen.back.Program.edt;
import static gen.back.Program.find;
import static gen.back.Program.message;
import static gen.back.Program.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gen.back.BackCall;
import gen.back.Program;
import gen.back.SignalData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The project jobs from the main window's toolbar, behind the licence check: create, open, save as, delete, history. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProjectJobsTest {

    /**
     * Root of the projects, the Backtesting folder in the program's work folder.
     */
    static String projects;

    @BeforeAll
    static void start() throws Exception {
        Program.project(SignalData.line("FR0000000001", "ALPHA", "16/01/2023", "13/02/2023"));
        projects = Program.work + "\\Backtesting";
    }

    /**
     * Turns the '\' separators the tests build paths with into '/', the form these paths are given
     * to Path.of in.
     */
    static Path disk(String path) {
        return Path.of(path.replace('\\', '/'));
    }

    /**
     * Creates a project through its dialog, typing the name in the first text field, and expects
     * the confirmation naming it.
     */
    static void create(String name) throws Exception {
        click(null, "Créer");
        type("Créer un projet", 0, name);
        click("Créer un projet", "Créer");
        message("Projet " + name + " créé dans :");
    }

    /**
     * Runs on the Swing event thread through edt; takes the window's combo box at position n
     * (0-based, in the order Program.in returns components) and sets its value. get throws if
     * there are fewer than n+1 combo boxes, and, as Swing does, a non-editable combo keeps its
     * selection when the value is not in its list.
     */
    static <T> void select(String title, int n, String value) throws Exception {
        edt(() -> {
            JComboBox<?> combo = (JComboBox<?>) Program.in(title).stream().filter(c -> c instanceof JComboBox).skip(n).findFirst().get();
            combo.setSelectedItem(value);
            return null;
        });
    }

    @Test
    @Order(1)
    void createMakesTheProjectFoldersSavesItsSettingsAndOpensIt() throws Exception {
        assertTrue(Files.isDirectory(disk(projects + "\\Demo\\ibt")));
        assertTrue(Files.isRegularFile(disk(projects + "\\Demo\\ini\\Demo.ini")));
        // The work folder's IsoBacktest.ini, read as ISO-8859-1, points at Demo's analysis
        // workbook; each '\' in that text is doubled, as properties files escape it, so the Java
        // literal holds four.
        assertTrue(Files.readString(disk(Program.work + "\\IsoBacktest.ini"), java.nio.charset.StandardCharsets.ISO_8859_1)
                .contains("\\\\Demo\\\\ini\\\\Demo.xls"));
        assertEquals("IsoBacktest - Demo", edt(() -> BackCall.mainFrame.getTitle()));
        assertEquals("Demo", BackCall.projectParentName);
        // A new project leaves the open one's ini whole and starts with no signal file.
        click(null, "Analyse du projet");
        Program.chooseSignal("d'entrée S1", "s1");
        // A signal file of the backup folder bak is refused; the slot stays empty.
        Files.copy(disk(projects + "\\Demo\\ibt\\s1.ibt"), Files.createDirectories(disk(projects + "\\Demo\\ibt\\bak")).resolve("s1.ibt"));
        click("Analyse - Demo", "Sélection du fichier des signaux d'entrée S2");
        click("Sélectionner des signaux", "Sélection du répertoire racine des fichiers de signaux");
        Program.choose(projects + "\\Demo\\ibt\\bak");
        select("Sélectionner des signaux", 0, "s1");
        click("Sélectionner des signaux", "Sélectionner");
        message("Veuillez renseigner un répertoire racine des signaux différent de bak.");
        // The refusal leaves the S2 path empty.
        assertEquals("", BackCall.analysisGrid.getInSignal2Path());
        click("Sélectionner des signaux", "Annuler");
        // Creating a second project switches the window to it.
        create("Autre");
        assertEquals("IsoBacktest - Autre", edt(() -> BackCall.mainFrame.getTitle()));
        // Demo.ini still holds its start date and its S1 file, stored relative to the project.
        String demo = Files.readString(disk(projects + "\\Demo\\ini\\Demo.ini"), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(demo.contains("param.minEntree=02/01/2023") && demo.contains("saisie.fichierInS1=\\\\ibt\\\\s1.ibt"), demo);
        // Autre's analysis frame is looked up before its S1 path is read, which starts empty.
        find(null, JInternalFrame.class, k -> k.getTitle().equals("Analyse - Autre"));
        assertEquals("", BackCall.analysisGrid.getInSignal1Path());
    }

    @Test
    @Order(2)
    void saveAsWritesAnotherParameterSetAndOpensIt() throws Exception {
        click(null, "Enreg. sous...");
        // The parameter-set name goes in the dialog's first combo box.
        select("Enregistrer un projet", 0, "Essai");
        // The name typed stays the one saved once the parameters folder is chosen.
        click("Enregistrer un projet", "Sélection du répertoire racine des paramètres");
        Program.choose(projects + "\\Autre\\ini");
        click("Enregistrer un projet", "Enregistrer sous...");
        message("Projet Essai enregistré dans :");
        // Essai.ini is written beside Autre.ini, which stays, and Essai becomes the open set.
        assertTrue(Files.isRegularFile(disk(projects + "\\Autre\\ini\\Autre.ini")));
        assertTrue(Files.isRegularFile(disk(projects + "\\Autre\\ini\\Essai.ini")));
        assertEquals("IsoBacktest - Essai", edt(() -> BackCall.mainFrame.getTitle()));
    }

    @Test
    @Order(3)
    void openBringsBackAProjectAndItsValues() throws Exception {
        // A referent is appended to Demo.ini so the open below has to read it from disk; APPEND
        // without CREATE needs the file to exist already.
        Files.writeString(disk(projects + "\\Demo\\ini\\Demo.ini"), "\nparam.referent=FR0000120271\n", java.nio.file.StandardOpenOption.APPEND);
        click(null, "Ouvrir");
        // The second combo box picks the project, the first its parameter set.
        select("Ouvrir un projet", 1, "Demo");
        select("Ouvrir un projet", 0, "Demo");
        click("Ouvrir un projet", "Ouvrir");
        // The open is waited on through the title before BackCall's properties are read.
        Program.await(() -> edt(() -> BackCall.mainFrame.getTitle()).equals("IsoBacktest - Demo"));
        assertEquals("FR0000120271", BackCall.iniProperties.getProperty("param.referent"));
        assertEquals("01/12/2023", BackCall.iniProperties.getProperty("param.maxSortie"));
        assertEquals(projects + "\\Demo\\ini\\Demo.xls", BackCall.analysisFile);
        // Its own signal file, not those of the project left.
        find(null, JInternalFrame.class, k -> k.getTitle().equals("Analyse - Demo"));
        // The S1 path stored relative in Demo.ini comes back under Demo's ibt folder.
        assertTrue(BackCall.analysisGrid.getInSignal1Path().endsWith("\\Demo\\ibt\\s1.ibt"), BackCall.analysisGrid.getInSignal1Path());
    }

    @Test
    @Order(4)
    void openDeletesAParameterSet() throws Exception {
        click(null, "Ouvrir");
        select("Ouvrir un projet", 1, "Autre");
        select("Ouvrir un projet", 0, "Essai");
        // Deleting Essai from Autre's sets removes only that file; Autre.ini stays and the dialog
        // is then cancelled.
        click("Ouvrir un projet", "Suppression d'un fichier de paramètres");
        answer("Oui");
        assertFalse(Files.exists(disk(projects + "\\Autre\\ini\\Essai.ini")));
        assertTrue(Files.exists(disk(projects + "\\Autre\\ini\\Autre.ini")));
        click("Ouvrir un projet", "Annuler");
    }

    @Test
    @Order(5)
    void deleteRemovesTheProject() throws Exception {
        click(null, "Supprimer");
        select("Supprimer un projet", 0, "Autre");
        click("Supprimer un projet", "Supprimer");
        answer("Oui");
        // The folder's removal is awaited rather than checked at once; Demo stays on disk.
        Program.await(() -> !Files.exists(disk(projects + "\\Autre")));
        assertTrue(Files.isDirectory(disk(projects + "\\Demo")));
    }

    @Test
    @Order(6)
    void historyListsTheProjectsOpenedReopensOneAndPurgeEmptiesIt() throws Exception {
        click(null, "Historique des raccourcis de projet");
        select("Historique des raccourcis de projet", 0, "Demo");
        click("Historique des raccourcis de projet", "Ouvrir");
        // Reopening from the history is awaited through the title, and Demo's shortcut file is in
        // temp\Historique.
        Program.await(() -> edt(() -> BackCall.mainFrame.getTitle()).equals("IsoBacktest - Demo"));
        assertTrue(new File(Program.work + "\\temp\\Historique\\Demo.ini").exists());
        click(null, "Purger");
        answer("Oui");
        message("L'historique des projets a été purgé.");
        // Purge empties the history folder but keeps it: File.list returns null for a missing
        // folder, which would fail here.
        assertEquals(0, new File(Program.work + "\\temp\\Historique").list().length);
    }
}
