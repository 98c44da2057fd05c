/*
 * Drives the main window's help entries, about box and quit action against one started program, in
 * the declared test order. A handler on the RunExternal logger gathers every record it publishes,
 * so the desktop's refusals to open the PDFs or browse can be checked by text and position. The
 * about text is matched in pieces around its variable parts. The quit test creates a project,
 * moves the main window and checks the temporary isoParam- files before clicking quit. It then
 * checks the exit code, the disposed frame, the cleaned log folder, the closing log line and the
 * saved ini. That test ends the program, so it must run last.
 */
package gen.jihm;

import static gen.back.Program.await;
import static gen.back.Program.click;
import static gen.back.Program.edt;
import static gen.back.Program.find;
import static gen.back.Program.message;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gen.back.BackCall;
import gen.back.Program;
import gen.utl.RunExternal;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The main window's help controls, "A propos..." and Quitter, behind the licence check. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HelpAboutQuitTest {

    /** What the code logs when the desktop refuses what it is handed (kept here so the logger stays). */
    static final Logger desktop = Logger.getLogger(RunExternal.class.getName());
    /**
     * Filled by the handler's publish, which runs on whatever thread logs, so the list is
     * synchronized.
     */
    static final List<LogRecord> refused = Collections.synchronizedList(new ArrayList<>());

    /**
     * The handler is attached before Program.start, so the first test's three expected records
     * must be the first three the logger publishes.
     */
    @BeforeAll
    static void start() throws Exception {
        desktop.addHandler(new Handler() {
            // Records are only kept in memory, so flush and close have nothing to do.
            @Override
            public void publish(LogRecord record) {
                refused.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Program.start();
    }

    /**
     * Makes a backslash path usable by Path.of on any platform: "w\\log" becomes "w/log".
     */
    static Path disk(String path) {
        return Path.of(path.replace('\\', '/'));
    }

    @Test
    @Order(1)
    void guideAndManualHandTheirPdfToTheDesktopAndForumItsAddress() throws Exception {
        // Expected URI prefix: with work "C:\\w" this is "file:C:/w/lib/".
        String lib = "file:" + Program.work.replace('\\', '/') + "/lib/";
        click(null, "Manuel d'utilisation");
        click(null, "Manuel de référence");
        click(null, "Forum Backtesting");
        // This machine's desktop has no PDF reader and no browser: the code's own error path logs each refusal.
        await(() -> refused.size() == 3);
        // Records are appended in logging order, so the indexes follow the click order: guide,
        // manual, then the forum.
        assertEquals("Failed to show URI:" + lib + "TutoIsoBacktest.pdf", refused.get(0).getThrown().getMessage());
        assertEquals("Failed to show URI:" + lib + "ManuelIsoBacktest.pdf", refused.get(1).getThrown().getMessage());
        assertEquals("The BROWSE action is not supported on the current platform!", refused.get(2).getThrown().getMessage());
    }

    @Test
    @Order(2)
    void aboutShowsTheVersionAndTheCreditBalanceOfTheRefusedLicence() throws Exception {
        click(null, "Solde des crédits IsoBacktest");
        String about = message("A propos... | ");
        // Only the text before the licence end date is matched, so the date itself is left
        // unchecked.
        assertTrue(about.contains("Solde des crédits : \n0.0 = 0 an et 0 mois\nLicence jusqu'au "), about);
        assertTrue(about.contains("Clé d'enregistrement :\n\nCode d'activation :\n" + BackCall.licenseCheckCode + "\n"), about);
        assertTrue(about.endsWith("Logiciel IsoBacktest v3.5.7.34\nCopyright©2011-2023 Examplesoft\nTous droits réservés\n________________________________"), about);
        // Créer stays enabled after the about box, and the quit test relies on it to create its
        // project.
        assertTrue(find(null, AbstractButton.class, b -> "Créer".equals(b.getText())).isEnabled());
    }

    @Test
    @Order(3)
    void quitClosesTheWindowsCleansTheTempFilesSavesTheWindowAndEnds() throws Exception {
        click(null, "Créer");
        Program.type("Créer un projet", 0, "Demo");
        click("Créer un projet", "Créer");
        message("Projet Demo créé dans :");
        // The move runs on the event thread, and idle lets it settle before the files are
        // inspected.
        edt(() -> {
            BackCall.mainFrame.setLocation(40, 30);
            return null;
        });
        Program.idle();
        Path log = disk(BackCall.logDir);
        try (Stream<Path> files = Files.list(log)) {
            // The isoParam- files exist now, so finding only .log files after quitting shows that
            // quit removed them.
            assertTrue(files.anyMatch(f -> f.getFileName().toString().startsWith("isoParam-")));
        }
        JIhmMain frame = BackCall.mainFrame;
        // Only exit calls made after this count are compared: List.of(0) means exactly one exit,
        // with status 0.
        int exits = Program.exits.size();

        click(null, "Quitter IsoBacktest");
        assertEquals(List.of(0), Program.exits.subList(exits, Program.exits.size()));
        assertFalse(frame.isDisplayable());
        assertNull(BackCall.mainFrame);
        // No component is left in any window that Program.in(null) scans.
        assertTrue(edt(() -> Program.in(null).isEmpty()));
        try (Stream<Path> files = Files.list(log)) {
            assertTrue(files.allMatch(f -> f.getFileName().toString().endsWith(".log")));
        }
        // Both files are read as ISO-8859-1 so that their accented text matches.
        assertTrue(Files.readString(disk(BackCall.logFilePath), StandardCharsets.ISO_8859_1).contains("Fermeture d'IsoBacktest le "));
        String ini = Files.readString(disk(Program.work + "\\IsoBacktest.ini"), StandardCharsets.ISO_8859_1);
        assertTrue(ini.contains("ihm.xMainInf=40") && ini.contains("ihm.yMainInf=30"), ini);
        // Each backslash appears doubled in the file, and the Java literal doubles each of those
        // again.
        assertTrue(ini.contains("saisie.fichierAnalyse=Backtesting\\\\Demo\\\\ini\\\\Demo.xls"), ini);
    }
}
