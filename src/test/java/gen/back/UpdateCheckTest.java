package gen.back;

import static gen.back.Program.edt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import gen.app.AppState;
import gen.jihm.dialog.JIhmConfirmDialog;

import java.awt.EventQueue;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** The update check at the start, against the vendor's site on this machine (the ini key saisie.urlIsoBourse). */
class UpdateCheckTest {

    static final String INI = "/~isobacktest/download/IsoBacktest.ini";
    static final String EXE = "/~isobacktest/download/IsoBacktest_Update.exe";

    static boolean questionShown() throws Exception {
        return edt(() -> Program.in(null).stream().anyMatch(k -> k instanceof JIhmConfirmDialog));
    }

    @Test
    void aNewerVersionIsOfferedAndFetchedTheSameOneOrNoSiteAsksNothing() throws Exception {
        UpdateSite site = new UpdateSite();
        site.files.put(INI, "version.prod=v3.5.7.35\n".getBytes(StandardCharsets.ISO_8859_1));
        site.files.put(EXE, new byte[] {'M', 'Z', 0, 1, 2});
        // The check runs during the start, on the event thread: the user answers its question meanwhile.
        AtomicReference<String> question = new AtomicReference<>();
        Thread user = new Thread(() -> {
            try {
                JIhmConfirmDialog box = Program.find(null, JIhmConfirmDialog.class, k -> true);
                question.set(box.getTitle() + " | " + edt(() -> Program.in(box.getTitle()).stream()
                        .filter(JTextArea.class::isInstance).map(k -> ((JTextArea) k).getText()).findFirst().get()));
                Program.answer("Oui");
            } catch (Exception e) {
                question.set(e.toString());
            }
        });
        user.start();
        Program.start(site.iniLine());
        user.join();
        assertEquals("Mise à jour d'IsoBacktest | Souhaitez-vous effectuer la mise à jour en v3.5.7.35 d'IsoBacktest ? (recommandé)\n",
                question.get());
        assertEquals(List.of(INI, EXE), site.asked);
        assertArrayEquals(site.files.get(EXE), Files.readAllBytes(Path.of((BackCall.tempDir + "\\IsoBacktest_Update.exe").replace('\\', '/'))));
        // The update program is a Windows one: this machine can't start it, and the program says so.
        Program.message("Mise à jour d'IsoBacktest | Impossible de lancer la mise à jour :");

        site.files.put(INI, "version.prod=v3.5.7.34\n".getBytes(StandardCharsets.ISO_8859_1));
        EventQueue.invokeLater(BacktestExporter::checkUpdate);
        Program.idle();
        assertEquals(List.of(INI, EXE, INI), site.asked);
        assertEquals("", AppState.latestVersion);
        assertFalse(questionShown());

        site.stop();
        EventQueue.invokeLater(BacktestExporter::checkUpdate);
        Program.idle();
        assertEquals(3, site.asked.size());
        assertEquals("", AppState.latestVersion);
        assertFalse(questionShown());
    }
}
