package gen.back;

import gen.app.AppState;
import gen.jihm.dialog.JIhmConfirmDialog;
import gen.jihm.dialog.JIhmMessageDialog;
import gen.report.ProgressTracker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * Test helper: the program started as its users start it (BackCall.main, from a fresh working folder laid out
 * as start.sh lays it out), its licence check's dialogs closed and its exits stopped; then on as JIhmMain's
 * constructor goes after the check: the update check, the main window shown, startAnalysis(false). The tests
 * then drive the program's own windows. Message dialogs are closed as they come and kept, as "title | text",
 * in {@link #messages}; the program's exits are stopped and kept in {@link #exits}.
 */
public final class Program {

    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    public static final List<Integer> exits = Collections.synchronizedList(new ArrayList<>());
    /** The working folder, in the form the program sees it (Windows separators). */
    public static String work;

    private Program() {
    }

    /** Starts the program from a fresh working folder whose ini holds the given lines (the update site: this machine). */
    public static void start(String... iniLines) throws Exception {
        start(BackCall::main, iniLines);
    }

    /** The same, through another main that starts the program (JIhmMain.main). */
    public static void start(Consumer<String[]> main, String... iniLines) throws Exception {
        Path dir = Files.createTempDirectory("app");
        Files.createDirectories(dir.resolve("lib"));
        try (var lib = Files.list(Path.of("dist/lib"))) {
            for (Path f : (Iterable<Path>) lib::iterator) {
                Files.copy(f, dir.resolve("lib").resolve(f.getFileName().toString()));
            }
        }
        List<String> ini = new ArrayList<>(List.of("saisie.urlIsoBourse=http\\://localhost\\:9"));
        ini.addAll(List.of(iniLines));
        Files.write(dir.resolve("IsoBacktest.ini"), ini);
        work = new File(dir.toString()).getPath();
        System.setProperty("user.dir", work);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Only the program's own exits are stopped; the test runner's pass.
                if (StackWalker.getInstance().walk(f -> f.anyMatch(x -> x.getClassName().startsWith("gen.")
                        && !x.getClassName().startsWith(Program.class.getName()) && !x.getClassName().contains("Test")))) {
                    exits.add(status);
                    throw new SecurityException("exit " + status);
                }
            }
        });
        Thread closer = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(100);
                    EventQueue.invokeAndWait(Program::closeMessages);
                } catch (Exception e) {
                    return;
                }
            }
        });
        closer.setDaemon(true);
        closer.start();
        main.accept(new String[0]);
        await(() -> exits.size() >= 2 && BackCall.mainFrame != null);
        edt(() -> {
            BacktestExporter.checkUpdate();
            if (!AppState.silentMode) {
                BackCall.mainFrame.setVisible(true);
                BackCall.mainFrame.startAnalysis(false);
            }
            return null;
        });
        idle();
    }

    private static void closeMessages() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JIhmMessageDialog && w.isShowing()) {
                messages.add(((Dialog) w).getTitle() + " | " + text(w).trim());
                w.dispose();
            }
        }
    }

    private static String text(Container c) {
        StringBuilder b = new StringBuilder();
        for (Component k : c.getComponents()) {
            if (k instanceof JTextArea) {
                b.append(((JTextArea) k).getText());
            } else if (k instanceof Container) {
                b.append(text((Container) k));
            }
        }
        return b.toString();
    }

    /** Runs on the event thread and returns its result. */
    /**
     * The program started, the project Demo created, the quote data synchronised (Cotations), MinEntrée and
     * MaxSortie validated in Paramètres, and the signal file ibt\s1.ibt written with the lines given.
     */
    public static void project(String... s1) throws Exception {
        start();
        String quotes = QuoteData.lay(Files.createTempDirectory("quotes").toString(), work).toString();
        click(null, "Créer");
        type("Créer un projet", 0, "Demo");
        click("Créer un projet", "Créer");
        message("Projet Demo créé dans :");
        click(null, "Cotations du projet");
        choose(quotes);
        click("Synchronisation avec les cotations IsoBourse", "Oui");
        answer("Ok");
        message("Base des cotations mise à jour");
        await(() -> ProgressTracker.worker != null && ProgressTracker.worker.isDone());
        click(null, "Paramètres du projet");
        find(null, JInternalFrame.class, k -> k.getTitle().equals("Paramètres"));
        edt(() -> {
            BackCall.paramStdGrid.getMinEntryField().setText("02/01/2023");
            BackCall.paramStdGrid.getMaxExitField().setText("01/12/2023");
            return null;
        });
        click("Paramètres", "Valider");
        await(() -> edt(() -> !BackCall.paramStdGrid.isDisplayable()));
        String ibt = BackCall.backtestingRoot + "\\Demo\\ibt";
        new File(ibt).mkdirs();
        SignalData.write(ibt + "\\s1.ibt", s1);
    }

    /** In the analysis window of Demo, the signal file (its name without .ibt) chosen for the slot ("d'entrée S1", ...). */
    public static void chooseSignal(String slot, String file) throws Exception {
        // Read on the event thread: a run's end (its worker's done) clears analysisRunning before it opens the result window.
        if (edt(BackCall::getResultGrid) != null) {
            // A run ends on its result window; once it is closed, the analysis window is shown again.
            click("Résultats - Demo", "Fermeture de Résultats");
        }
        click("Analyse - Demo", "Sélection du fichier des signaux " + slot);
        JComboBox<?> combo = find("Sélectionner des signaux", JComboBox.class, k -> true);
        edt(() -> {
            combo.setSelectedItem(file);
            return null;
        });
        click("Sélectionner des signaux", "Sélectionner");
    }

    public static <T> T edt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /** Waits until the event thread has handled what is queued (a modal dialog keeps it pumping). */
    public static void idle() throws Exception {
        Thread.sleep(200);
        EventQueue.invokeAndWait(() -> {
        });
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; messages: " + messages);
            }
            Thread.sleep(100);
        }
    }

    /** Waits for a message holding the text, and returns it. */
    public static String message(String part) throws Exception {
        await(() -> List.of(messages.toArray(new String[0])).stream().anyMatch(m -> m.contains(part)));
        return List.of(messages.toArray(new String[0])).stream().filter(m -> m.contains(part)).findFirst().get();
    }

    /** The showing window or internal frame with that title (null: every showing window). */
    public static List<Component> in(String title) {
        List<Component> all = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (!w.isShowing()) {
                continue;
            }
            String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
            List<Component> inside = new ArrayList<>();
            collect(w, inside);
            if (title == null || title.equals(t)) {
                all.add(w);
                all.addAll(inside);
                continue;
            }
            for (Component k : inside) {
                if (k instanceof JInternalFrame && k.isShowing() && title.equals(((JInternalFrame) k).getTitle())) {
                    collect((Container) k, all);
                }
            }
        }
        return all;
    }

    private static void collect(Container c, List<Component> out) {
        for (Component k : c.getComponents()) {
            out.add(k);
            if (k instanceof Container) {
                collect((Container) k, out);
            }
        }
    }

    /** The first component of that type in the window or frame titled so that passes the test. */
    public static <T> T find(String title, Class<T> type, Predicate<T> test) throws Exception {
        AtomicReference<T> found = new AtomicReference<>();
        await(() -> edt(() -> {
            for (Component k : in(title)) {
                if (type.isInstance(k) && k.isShowing() && test.test(type.cast(k))) {
                    found.set(type.cast(k));
                    return true;
                }
            }
            return false;
        }));
        return found.get();
    }

    /** Clicks the button with that text or tooltip, as a user does; returns once the click is handled. */
    public static void click(String title, String text) throws Exception {
        AbstractButton b = find(title, AbstractButton.class, k -> text.equals(k.getText()) || text.equals(k.getToolTipText()));
        EventQueue.invokeLater(b::doClick);
        idle();
    }

    /** Types into the n-th text field or editable combo (0 the first) of that window or frame. */
    public static void type(String title, int n, String value) throws Exception {
        edt(() -> {
            int i = n;
            for (Component k : in(title)) {
                if (k instanceof JComboBox && ((JComboBox<?>) k).isEditable()
                        || k instanceof JTextComponent && ((JTextComponent) k).isEditable() && !(k.getParent() instanceof JComboBox)) {
                    if (i-- > 0) {
                        continue;
                    }
                    if (k instanceof JComboBox) {
                        ((JComboBox<Object>) k).setSelectedItem(value);
                    } else {
                        ((JTextComponent) k).setText(value);
                    }
                    return null;
                }
            }
            throw new AssertionError("no field " + n + " in " + title);
        });
    }

    /** Chooses that folder or file in the file chooser that the program shows, and approves it. */
    public static void choose(String path) throws Exception {
        JFileChooser chooser = find(null, JFileChooser.class, k -> true);
        EventQueue.invokeLater(() -> {
            chooser.setSelectedFile(new File(path));
            chooser.approveSelection();
        });
        idle();
    }

    /** Answers the question box that the program shows with the button so labelled. */
    public static void answer(String button) throws Exception {
        JIhmConfirmDialog box = find(null, JIhmConfirmDialog.class, k -> true);
        AbstractButton b = find(box.getTitle(), AbstractButton.class, k -> button.equals(k.getText()));
        EventQueue.invokeLater(b::doClick);
        idle();
    }
}
