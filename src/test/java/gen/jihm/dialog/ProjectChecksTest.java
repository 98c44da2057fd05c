/*
 * Drives the project dialogs through Program's click, type, choose and answer helpers. It checks
 * that each refused input brings up its message and leaves the folders under Backtesting as they
 * were. Setup starts the program and makes a Demo project through ProjectJobsTest.create, which
 * the first three tests work on. Tests run by their Order values: the two order-1 tests only
 * refuse and cancel, the order-2 test takes Demo's ini folder away, and the order-3 test creates a
 * project under a new root.
 */
package gen.jihm.dialog;

import static gen.back.Program.answer;
import static gen.back.Program.choose;
import static gen.back.Program.click;
import static gen.back.Program.message;
import static gen.back.Program.messages;
import static gen.back.Program.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gen.back.Program;

import java.io.File;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The checks that the project dialogs make before they write or delete anything. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProjectChecksTest {

    /**
     * Root of the projects, the Backtesting folder in the program's work folder; every path below
     * is built on it with '\' separators.
     */
    static String projects;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        projects = Program.work + "\\Backtesting";
        ProjectJobsTest.create("Demo");
    }

    /**
     * Clicks a button that must be refused; the collected messages are emptied first so the
     * expected text has to come from this click, not from an earlier step.
     */
    static void refused(String title, String button, String expected) throws Exception {
        messages.clear();
        click(title, button);
        message(expected);
    }

    @Test
    @Order(1)
    void createRefusesEachWrongNameOrRootAndCreatesNothing() throws Exception {
        // The name field, the dialog's first text field, is emptied to get the missing-name
        // message before any name is tried.
        click(null, "Créer");
        type("Créer un projet", 0, "");
        refused("Créer un projet", "Créer", "Veuillez renseigner le nom du projet.");
        // A forbidden character, a reserved name and a backslash each get the same refusal.
        for (String name : new String[] {"a*b", "ibt", "x\\y"}) {
            type("Créer un projet", 0, name);
            refused("Créer un projet", "Créer", "Un projet ne peut s'appeler ni ibt ni ini ni contenir les caratères suivants");
        }
        type("Créer un projet", 0, "Demo");
        refused("Créer un projet", "Créer", "Un projet portant ce nom existe déjà dans ce répertoire.");
        // The root is then moved, first to an ibt folder and then into Demo itself; a fresh name
        // is typed each time so the refusal comes from the root, not the name.
        click("Créer un projet", "Sélection du répertoire racine des projets");
        choose(projects + "\\ibt");
        type("Créer un projet", 0, "Neuf");
        refused("Créer un projet", "Créer", "Un répertoire racine des projets ne peut être un répertoire ibt ou ini");
        click("Créer un projet", "Sélection du répertoire racine des projets");
        choose(projects + "\\Demo");
        type("Créer un projet", 0, "Neuf");
        refused("Créer un projet", "Créer", "Un répertoire racine ne peut être inclus dans un projet existant.");
        // The refusals created nothing: the root holds only Demo and ibt, and Demo only its ibt
        // and ini folders.
        assertEquals(Set.of("Demo", "ibt"), Set.of(new File(projects).list()));
        assertEquals(Set.of("ibt", "ini"), Set.of(new File(projects + "\\Demo").list()));
        // Cancelling closes the dialog so the next test can open its own from the main window.
        click("Créer un projet", "Annuler");
    }

    @Test
    @Order(1)
    void saveAsRefusesAReservedName() throws Exception {
        click(null, "Enreg. sous...");
        type("Enregistrer un projet", 0, "Backtesting");
        // Backtesting is refused as a parameter-set name, and no Backtesting.ini appears in Demo's
        // ini folder.
        refused("Enregistrer un projet", "Enregistrer sous...", "Un fichier de paramètres ne peut s'appeler ni \"ibt\" ni \"ini\" ni \"Backtesting\"");
        assertFalse(new File(projects + "\\Demo\\ini\\Backtesting.ini").exists());
        click("Enregistrer un projet", "Annuler");
    }

    @Test
    @Order(2)
    void deleteKeepsTheProjectWhenAnsweredNoOrWhenItIsNoLongerAProject() throws Exception {
        click(null, "Supprimer");
        click("Supprimer un projet", "Supprimer");
        // Answering No keeps Demo and leaves the dialog open, since the next click is made in it
        // again.
        answer("Non");
        assertTrue(new File(projects + "\\Demo\\ini").isDirectory());
        // The settings file goes first because File.delete removes a folder only when it is empty;
        // without its ini folder Demo no longer counts as a project.
        new File(projects + "\\Demo\\ini\\Demo.ini").delete();
        new File(projects + "\\Demo\\ini").delete();
        refused("Supprimer un projet", "Supprimer", "Suppression impossible car projet invalide (ne contient pas de sous-répertoire ini)");
        // The refused delete leaves the rest of Demo on disk.
        assertTrue(new File(projects + "\\Demo\\ibt").isDirectory());
    }

    @Test
    @Order(3)
    void createTakesARootWhoseFolderNameHoldsIbtOrIni() throws Exception {
        // Only a folder named ibt or ini is refused, not Finitions.
        new File(projects + "\\Finitions").mkdirs();
        // Cleared so that the check at the end reads only the messages of this creation.
        messages.clear();
        click(null, "Créer");
        click("Créer un projet", "Sélection du répertoire racine des projets");
        choose(projects + "\\Finitions");
        type("Créer un projet", 0, "Fin");
        click("Créer un projet", "Créer");
        message("Projet Fin créé dans");
        // The new project gets its ibt folder under the chosen root, and no message about ibt or
        // ini subfolders came up; the collected messages are the failure text.
        assertTrue(new File(projects + "\\Finitions\\Fin\\ibt").isDirectory());
        assertFalse(messages.toString().contains("sous-répertoire de ibt ou ini"), messages.toString());
    }
}
