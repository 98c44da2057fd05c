package gen.back;

import static gen.back.Program.answer;
import static gen.back.Program.click;
import static gen.back.Program.edt;
import static gen.back.Program.find;
import static gen.back.Program.message;
import static gen.back.Program.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import gen.app.AppState;
import gen.report.IhmCotation;
import gen.report.ProgressTracker;
import gen.report.Quote;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.TreeMap;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Quotes: the Cotations job, synchronised with the quote program's export (the stand-in of stubs/quotes), and its conversion. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class QuoteSyncTest {

    static final String SYNC = "Synchronisation avec les cotations IsoBourse";
    static Path quotes;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        // EURCAD's rates end one day before the quotes of market 20 (VAL20): its last day takes the last rate.
        quotes = QuoteData.lay(Files.createTempDirectory("quotes").toString(), Program.work, "EURCAD");
        click(null, "Créer");
        type("Créer un projet", 0, "Demo");
        click("Créer un projet", "Créer");
        message("Projet Demo créé dans :");
    }

    /** The text the project tree shows under the Cotations group. */
    static String quotesShown() throws Exception {
        return edt(() -> {
            JTree tree = BackCall.mainFrame.getProjectTree();
            TreeNode root = (TreeNode) tree.getModel().getRoot();
            for (int i = 0; i < root.getChildCount(); i++) {
                if (root.getChildAt(i).toString().equals("Cotations")) {
                    return ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, root.getChildAt(i).getChildAt(0), false, false, true, 0, false)).getText();
                }
            }
            return null;
        });
    }

    static long refusals() {
        return Program.messages.stream().filter(m -> m.contains("Veuillez mettre à jour les cotations (bouton Cotations).")).count();
    }

    @Test
    @Order(1)
    void aFolderWithoutTheQuoteProgramIsRefused() throws Exception {
        click(null, "Cotations du projet");
        Program.choose(Files.createTempDirectory("vide").toString());
        click(SYNC, "Oui");
        message("Répertoire IsoBourse non valide. | Veuillez fermer l'application IsoBourse si elle est ouverte.");
        assertEquals("Veuillez mettre à jour les cotations", quotesShown());
    }

    @Test
    @Order(2)
    void syncTakesTheExportConvertsItAndShowsTheQuoteDate() throws Exception {
        click(null, "Cotations du projet");
        Program.choose(quotes.toString());
        click(SYNC, "Oui");
        answer("Ok");
        message(SYNC + " | Base des cotations mise à jour au 29/12/2023 à 18:00.");
        Program.await(() -> ProgressTracker.worker != null && ProgressTracker.worker.isDone());
        assertEquals("Cotations jusqu'au 29/12/2023 à 18:00", quotesShown());
        Path nov = Path.of(Program.work.replace('\\', '/'), "data/cot/nov/cotations_au_29_12_2023_18_00");
        assertEquals(Files.size(quotes.resolve("Data/cotations.cto")), Files.size(Path.of(nov + ".cto")));
        assertEquals(Files.size(quotes.resolve("Data/cotations.cto")), Files.size(Path.of(nov + ".eur")));
        assertEquals(Files.readString(quotes.resolve("Data/cotations.ind")), Files.readString(Path.of(nov + ".ind")));
        assertEquals(BackCall.cotationDirPath, BacktestExporter.readProperty(nov + ".ini", "PRM_ISO", null));

        long before = refusals();
        click(null, "Paramètres du projet");
        find(null, JInternalFrame.class, k -> k.getTitle().equals("Paramètres"));
        click("Paramètres", "Annuler");
        click(null, "Analyse du projet");
        find(null, JInternalFrame.class, k -> k.getTitle().startsWith("Analyse"));
        assertEquals(before, refusals());
    }

    static Quote last(String key, int market) {
        TreeMap<Integer, Quote> days = IhmCotation.getMap(key, (byte) market);
        assertEquals(LocalDate.of(2023, 12, 29).toEpochDay(), (long) days.lastKey());
        return days.get(days.lastKey());
    }

    @Test
    @Order(3)
    void theEuroCopyHoldsThePricesDividedByTheirRate() throws Exception {
        AppState.dataKey = 0;
        assertEquals(224.18, last("US0000000001 (17)", 17).close);
        assertEquals(850.00, last("VAL8 (8)", 8).close);
        AppState.dataKey = 1;
        Quote delta = last("US0000000001 (17)", 17);
        assertEquals(203.60, delta.open);
        assertEquals(204.30, delta.high);
        assertEquals(203.10, delta.low);
        assertEquals(203.80, delta.close);
        assertEquals(10.00, last("VAL8 (8)", 8).close);
        assertEquals(10.00, last("VAL20 (20)", 20).close);
        assertEquals(71.90, last("FR0000000001 (1)", 1).close);
        assertEquals(1.10, last("EURUSD (19)", 19).close);
        assertFalse(AppState.isStatusKo());
    }
}
