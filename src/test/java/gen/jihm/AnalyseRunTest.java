package gen.jihm;

import static gen.back.Program.click;
import static gen.back.Program.edt;
import static gen.back.Program.find;
import static gen.back.Program.message;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.Program;
import gen.back.QuoteData;
import gen.back.SignalData;
import gen.report.IhmFile;

import java.awt.EventQueue;
import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Analyse: the signal files chosen in the analysis window, the run started behind the licence check (the check
 * refuses; the run goes on as startAnalyse goes after it), the analysis workbook it writes from the quote data.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AnalyseRunTest {

    static final String GRID = "Analyse - Demo";

    @BeforeAll
    static void start() throws Exception {
        Program.project(
                SignalData.line("FR0000000001", "ALPHA", "16/01/2023", "13/02/2023"),
                SignalData.line("FR0000000002", "BETA", "16/01/2023", "27/02/2023"));
        click(null, "Analyse du projet");
        find(null, JInternalFrame.class, k -> k.getTitle().equals(GRID));
    }

    /** The quote data's day number of a date (QuoteData.date's inverse). */
    static int day(String date) {
        LocalDate d = LocalDate.of(Integer.parseInt(date.substring(6)), Integer.parseInt(date.substring(3, 5)), Integer.parseInt(date.substring(0, 2)));
        long days = ChronoUnit.DAYS.between(QuoteData.date(0), d);
        return (int) (days / 7 * 5 + days % 7);
    }

    /** Clicks Analyser: the licence check refuses; then the run goes on behind it. */
    static void run() throws Exception {
        int shown = Program.messages.size();
        click(GRID, "Analyser");
        Program.await(() -> Program.messages.subList(shown, Program.messages.size()).stream()
                .anyMatch(m -> m.contains("Echec lors du test de validité de la licence")));
        edt(() -> {
            BackCall.analysisGrid.runAnalyse();
            return null;
        });
    }

    static Workbook workbook() throws Exception {
        WorkbookSettings settings = new WorkbookSettings();
        settings.setEncoding("ISO-8859-1");
        settings.setLocale(Locale.FRANCE);
        return Workbook.getWorkbook(new File(BackCall.analysisFile), settings);
    }

    static double number(Sheet sheet, int column, int row) {
        return ((NumberCell) sheet.getCell(column, row)).getValue();
    }

    @Test
    @Order(1)
    void withNoSignalFileTheRunIsRefused() throws Exception {
        click(GRID, "Analyser");
        message("Analyse backtesting | Veuillez sélectionner un fichier de signaux d'entrée.");
        assertFalse(AppState.analysisRunning);
    }

    @Test
    @Order(2)
    void theRunWritesTheTradesAtTheQuotesPrices() throws Exception {
        Program.chooseSignal("d'entrée S1", "s1");
        run();
        Program.await(() -> !AppState.analysisRunning);
        Workbook book = workbook();
        // The daily pass on the portfolio's TITRES lines appends the Q sheets and the memo to the same workbook.
        assertEquals(List.of("Synthèse", "Trades", "Entrées", "Sorties", "Trace", "Synthèse Q", "Trades Q", "Entrées Q", "Sorties Q",
                "Trace Q", "Mémo"), Arrays.asList(book.getSheetNames()));
        // Its entries are the portfolio's days from the first entry on, one a day: 16/01, then 16/01 to 17/01, ...
        Sheet days = book.getSheet("Entrées Q");
        assertEquals(List.of("TITRES EN PORTEFEUILLE", "16/01/2023", "17/01/2023"),
                List.of(days.getCell(1, 5).getContents(), days.getCell(3, 5).getContents(), days.getCell(4, 5).getContents()));
        // The result window's loader takes it: 11 sheets and a summary version it knows, in cell (4,1).
        assertEquals("v1.1.7", book.getSheet(0).getCell(4, 1).getContents());
        int shown = Program.messages.size();
        click(null, "Résultats du projet");
        Program.idle();
        assertTrue(Program.messages.subList(shown, Program.messages.size()).stream().noneMatch(m -> m.contains("Fichier d'analyse inexistant ou non valide")),
                Program.messages.toString());
        Sheet sales = book.getSheet("Sorties");
        // Entries at the close of 16/01/2023, exits at the close of the exit day; each line takes 2.5% of the
        // funds (cash plus positions at the day's close): 2500 / 47.00 gives 53 shares, 2500 / 66.50 gives 37.
        double alphaIn = QuoteData.close("FR0000000001", day("16/01/2023"));
        double alphaOut = QuoteData.close("FR0000000001", day("13/02/2023"));
        double betaIn = QuoteData.close("FR0000000002", day("16/01/2023"));
        double betaOut = QuoteData.close("FR0000000002", day("27/02/2023"));
        assertEquals("FR0000000001 (1)", sales.getCell(0, 4).getContents());
        assertEquals(47.00, alphaIn, 1e-9);
        assertEquals(alphaIn, number(sales, 3, 4), 1e-9);
        assertEquals(53, number(sales, 5, 4));
        assertEquals(53 * (alphaOut - alphaIn), number(sales, 22, 4), 1e-6);
        assertEquals(106.00, number(sales, 22, 4), 1e-6);
        assertEquals("FR0000000002 (1)", sales.getCell(0, 5).getContents());
        assertEquals(betaIn, number(sales, 3, 5), 1e-9);
        assertEquals(37, number(sales, 5, 5));
        assertEquals(37 * (betaIn - betaOut), number(sales, 23, 5), 1e-6);
        // Their Durée, 28 and 42 days held, and %PerfTrade.
        assertEquals(List.of(28.0, 42.0), List.of(number(sales, 7, 4), number(sales, 7, 5)));
        assertEquals(alphaOut / alphaIn - 1, number(sales, 35, 4), 1e-9);
        assertEquals(betaOut / betaIn - 1, number(sales, 35, 5), 1e-9);
        // Cash after the last sale: 100000 + 53 x (49.00 - 47.00) + 37 x (65.00 - 66.50) = 100050.50.
        assertEquals(100000 + 53 * (alphaOut - alphaIn) + 37 * (betaOut - betaIn), number(sales, 14, 5), 1e-6);
        assertEquals(100050.50, number(sales, 14, 5), 1e-6);
        // The last sale's row closes the sheet with the run's totals: gains, losses, profit, and its %Profit on the capital.
        assertEquals(List.of(106.00, 55.50, 50.50, 50.50 / 100000), List.of(16, 17, 19, 8).stream().map(c -> number(sales, c, 5)).toList());
        // After ALPHA's sale BETA is still held: Portefeuille is its 37 x 66.50 invested, Capital estimé the cash plus it.
        assertEquals(List.of(37 * betaIn, 97645.50 + 37 * betaIn), List.of(number(sales, 31, 4), number(sales, 15, 4)));
        // %Variation: each sale's change of Capital estimé, from the capital of 100000 on.
        assertEquals(100106.00 / 100000 - 1, number(sales, 6, 4), 1e-12);
        assertEquals(100050.50 / 100106.00 - 1, number(sales, 6, 5), 1e-12);
        // The summary (Synthèse, values in column 4 from row 63) follows from the two sales: 2 trades of the 2 in
        // the signal file, profit 106 - 55.50 = 50.50 on 100000, gains over losses 106 / 55.50, 1 gain of 2.
        Sheet summary = book.getSheet("Synthèse");
        assertEquals("NbTrade", summary.getCell(2, 63).getContents());
        assertEquals("2 (100,0%)", summary.getCell(4, 63).getContents());
        assertEquals(50.50, number(summary, 4, 64), 1e-6);
        assertEquals(50.50 / 100000, number(summary, 4, 65), 1e-12);
        assertEquals(106 / 55.50, number(summary, 4, 68), 1e-9);
        assertEquals("1 (50,0%)", summary.getCell(4, 69).getContents());
        // Its Backtesting block (values in column 4 from row 86) as well: capital 100000, estimated at 100000 before
        // the first sale, to the 100050.50 of the last sale, gains 106 and losses 55.50 (each the largest of its
        // kind), 1 gain and 1 loss of the 2 trades.
        assertEquals(List.of("NbTrade", "Capital", "CapitalDeb", "CapitalFin", "Profit", "Gain", "Perte", "GainMax", "PerteMax", "NbGain", "NbPerte"),
                List.of(86, 88, 89, 90, 99, 115, 116, 131, 132, 137, 138).stream().map(r -> summary.getCell(2, r).getContents()).toList());
        assertEquals(List.of(100000.0, 100000.0, 100050.50, 50.50, 106.00, 55.50, 106.00, 55.50),
                List.of(88, 89, 90, 99, 115, 116, 131, 132).stream().map(r -> number(summary, 4, r)).toList());
        // Its one period's column (5) of the yearly section: headed by the period's first and last sales, the profit on the
        // capital estimated at its opening.
        assertEquals(List.of("13/02/2023 - 27/02/2023", "%Profit", 50.50 / 100000),
                List.of(summary.getCell(5, 166).getContents(), summary.getCell(2, 178).getContents(), number(summary, 5, 178)));
        assertEquals(List.of("2,0 (100,0%)", "1,0 (50,0%)", "1,0 (50,0%)"),
                List.of(86, 137, 138).stream().map(r -> summary.getCell(4, r).getContents()).toList());
        // The trades' mean duration (28 and 42 days) and mean performance (49/47-1 and 65/66.5-1), before and after entry,
        // and that performance annualised over that duration (1.01 ^ (260.89 / 35) - 1).
        assertEquals(List.of("DuréeTrade 35,0 (35,0)", "%RdtCours 8%  (8%)", "%PerfCours 1%  (1%)"),
                List.of(126, 151, 154).stream().map(r -> summary.getCell(2, r).getContents() + " " + summary.getCell(4, r).getContents()).toList());
        // The first and last exits, the first entry.
        assertEquals(List.of("13/02/2023", "27/02/2023", "16/01/2023"),
                List.of(109, 110, 112).stream().map(r -> summary.getCell(4, r).getContents()).toList());
        // Synthèse Q sets the daily pass against the referent FR0003500008 (close 6000 + 2 d): from 6540.00 on its
        // first day (16/01/2023) to 6600.00 at its last exit (27/02/2023) the index only rises, so its drawup is
        // 6600 / 6540 - 1 and its drawdown 0; %RendementRef is that rise annualised over the run's days (periodDays).
        Sheet daily = book.getSheet("Synthèse Q");
        double indexIn = QuoteData.close("FR0003500008", day("16/01/2023"));
        double indexOut = QuoteData.close("FR0003500008", day("27/02/2023"));
        assertEquals(List.of("%RendementRef", "DrawupRef", "DrawdownRef"), List.of(104, 119, 123).stream().map(r -> daily.getCell(2, r).getContents()).toList());
        assertEquals(List.of(Math.pow(indexOut / indexIn, 260.88728428571426 / AppState.periodDays) - 1, indexOut / indexIn - 1, 0.0),
                List.of(104, 119, 123).stream().map(r -> number(daily, 4, r)).toList());
        // The daily pass values the portfolio at each day's close (Sorties Q, a row a day from 16/01/2023): ALPHA's 53
        // shares gain 5.30 a day and BETA's 37 lose 1.85, up to 100069.00 at ALPHA's sale (13/02/2023), then down to
        // the run's 100050.50 at BETA's (27/02/2023). Profit (Q) is the run's, DrawdownRd (Q) the 18.50 from that peak.
        Sheet dailySales = book.getSheet("Sorties Q");
        double[] capital = {100003.45, 100069.00, 100050.50};
        int[] held = {1, 28, 42};
        for (int i = 0; i < 3; i++) {
            assertEquals(capital[i], number(dailySales, 13, 4 + held[i]), 1e-6);
        }
        assertEquals("27/02/2023", dailySales.getCell(3, 4 + 42).getContents());
        assertEquals(50.50, number(daily, 4, 64), 1e-6);
        assertEquals(18.50 / 100069.00, number(daily, 4, 68), 1e-9);
        // Sorties' composition table is titled with the last result's date.
        assertTrue(Arrays.stream(sales.getColumn(0)).anyMatch(c -> c.getContents().equals("COMPOSITION DU PORTEFEUILLE AVANT LIQUIDATION AU 16/01/2023")));
        Sheet trace = book.getSheet("Trace");
        assertTrue(Arrays.stream(trace.getColumn(0)).anyMatch(c -> c.getContents().matches("Fin de traitement Ok en +[0-9]+ sec *")));
    }

    @Test
    @Order(3)
    void theEntriesOfTwoStrategiesAreMergedByDate() throws Exception {
        SignalData.write(BackCall.backtestingRoot + "\\Demo\\ibt\\s2.ibt", SignalData.line("FR0000000003", "GAMMA ÉTÉ", "30/01/2023", "13/02/2023"));
        Program.chooseSignal("d'entrée S2", "s2");
        // An exits file for S1, whose exits are not the entries' own.
        String[] exits = {SignalData.line("FR0000000001", "ALPHA", "16/01/2023", "30/01/2023"),
                SignalData.line("FR0000000002", "BETA", "16/01/2023", "06/03/2023")};
        SignalData.write(BackCall.backtestingRoot + "\\Demo\\ibt\\x1.ibt", exits);
        Program.chooseSignal("de sortie S1", "x1");
        run();
        Program.await(() -> !AppState.analysisRunning);
        // The exits of the strategies are merged into their own file, each line tagged with its strategy. Nothing of the
        // run reads that file: the sales below keep the entries' exit dates.
        assertTrue(IhmFile.openStrategyForRead(BackCall.tempDir + "\\Demo_sorties.ibt"));
        assertEquals(List.of(exits[0] + "\tS1", exits[1] + "\tS1"), List.of(IhmFile.readLine(), IhmFile.readLine()));
        IhmFile.closeAndReleaseFile();
        Sheet entries = workbook().getSheet("Entrées");
        // The accented name goes through the signal file and the merged file as written.
        assertEquals(List.of("ALPHA", "BETA", "GAMMA ÉTÉ"), List.of(4, 5, 6).stream().map(r -> entries.getCell(1, r).getContents()).toList());
        // GAMMA: 2.5% of the funds on 30/01/2023 (cash 95048.50, ALPHA 53 x 48.00, BETA 37 x 66.00: 100034.50)
        // at 50.00 gives 50 shares, sold at 60.00 on 13/02/2023.
        Sheet sales = workbook().getSheet("Sorties");
        int gamma = sales.findCell("GAMMA ÉTÉ").getRow();
        assertEquals(QuoteData.close("FR0000000003", day("30/01/2023")), number(sales, 3, gamma), 1e-9);
        assertEquals(50, number(sales, 5, gamma));
        assertEquals(50 * (60.00 - 50.00), number(sales, 22, gamma), 1e-6);
        // The gains so far (column Gain) start again from 0 at each run: ALPHA's 106.00, then GAMMA's 500.00.
        assertEquals(106.00, number(sales, 16, 4), 1e-6);
        assertEquals(606.00, number(sales, 16, gamma), 1e-6);
        // Cash after the three sales: 100000 + 106.00 + 500.00 - 55.50.
        assertEquals(100550.50, number(sales, 14, 6), 1e-6);
    }

    @Test
    @Order(4)
    void annulerStopsTheRun() throws Exception {
        // A long signal file: 3000 entries, so that the run is still reading them when Annuler is clicked.
        String[] lines = new String[3000];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = SignalData.line("FR0000000001", "ALPHA", QuoteData.date(260 + i % 200).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                    QuoteData.date(261 + i % 200).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        }
        SignalData.write(BackCall.backtestingRoot + "\\Demo\\ibt\\long.ibt", lines);
        Program.chooseSignal("d'entrée S1", "long");
        File analysis = new File(BackCall.analysisFile);
        assertTrue(analysis.delete());
        long results = Program.messages.stream().filter(m -> m.startsWith("Affichage des résultats")).count();
        run();
        Program.await(analysis::exists);
        // The wait window's Annuler.
        AbstractButton cancel = find(null, AbstractButton.class,
                k -> "Annuler".equals(k.getText()) && SwingUtilities.getAncestorOfClass(JIhmWait.class, k) != null);
        EventQueue.invokeLater(cancel::doClick);
        Program.await(() -> !AppState.analysisRunning);
        Program.idle();
        // No result window (the finished runs' windows refuse their 5-sheet workbook). The workbook begun is left
        // unwritten, or closed with its trace cut short before the run's end.
        assertEquals(results, Program.messages.stream().filter(m -> m.startsWith("Affichage des résultats")).count());
        // The run's end opens a new analysis window in place of the one the cancel closed.
        find(null, JInternalFrame.class, k -> k.getTitle().equals(GRID));
        Sheet trace;
        try {
            trace = workbook().getSheet("Trace");
        } catch (jxl.read.biff.BiffException | RuntimeException notAWorkbook) {
            return;
        }
        for (int row = 0; row < trace.getRows(); row++) {
            assertFalse(trace.getCell(0, row).getContents().startsWith("Fin des transactions"));
        }
    }
}
