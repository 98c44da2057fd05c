package gen.back;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gen.jihm.dialog.JIhmMessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * The program started as its users start it (BackCall.main, from a working folder holding lib\IsoParam.xls):
 * started today, the licence and expiry check refuses with the dialogs its code shows, then the program ends.
 */
class StartTest {

    private static String text(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTextArea) {
                return ((JTextArea) c).getText();
            }
            if (c instanceof Container) {
                String found = text((Container) c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void startedTodayTheExpiryCheckRefusesAndTheProgramEnds() throws Exception {
        Path work = Files.createTempDirectory("app");
        Files.copy(Path.of("dist/lib/IsoParam.xls"), Files.createDirectories(work.resolve("lib")).resolve("IsoParam.xls"));
        System.setProperty("user.dir", new File(work.toString()).getPath());

        List<String> shown = new ArrayList<>();
        CompletableFuture<List<String>> shownAtExit = new CompletableFuture<>();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Only the program's own exits are stopped (and recorded); the test runner's pass.
                if (StackWalker.getInstance().walk(frames -> frames.noneMatch(f -> f.getClassName().startsWith("gen.") && !f.getClassName().startsWith("gen.back.StartTest")))) {
                    return;
                }
                synchronized (shown) {
                    shownAtExit.complete(new ArrayList<>(shown));
                }
                throw new SecurityException("exit " + status);
            }
        });
        BackCall.main(new String[0]);
        long end = System.currentTimeMillis() + 60000;
        while (!shownAtExit.isDone() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            EventQueue.invokeLater(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JIhmMessageDialog && window.isShowing()) {
                        synchronized (shown) {
                            shown.add(((JIhmMessageDialog) window).getTitle() + " | " + text(window));
                        }
                        window.dispose();
                    }
                }
            });
        }
        List<String> dialogs = shownAtExit.get(1, TimeUnit.SECONDS);
        assertEquals(3, dialogs.size(), dialogs.toString());
        assertTrue(dialogs.get(0).contains("est périmée et doit être mise à jour"), dialogs.get(0));
        assertTrue(dialogs.get(1).endsWith("| La validité de votre version a expiré"), dialogs.get(1));
        assertTrue(dialogs.get(2).contains("| Impossible de lancer ") && dialogs.get(2).endsWith(" (20)"), dialogs.get(2));
    }
}
