package gen.jihm;

import static gen.jihm.AnalyseRunTest.number;
import static org.junit.jupiter.api.Assertions.assertEquals;

import gen.app.AppState;
import gen.app.SecurityKey;
import gen.back.BackCall;
import gen.back.Program;
import gen.back.SignalData;
import gen.back.TradeDateComparator2;

import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the run's figures rest on: the line's share of the funds, its ceiling, the fees of an order, the stop status. */
class RunRulesTest {

    @BeforeAll
    static void start() throws Exception {
        AnalyseRunTest.start();
    }

    /** The values the run's loader reads from the project's parameters when the run starts. */
    static void parameters(String risk, String line, String fee, String stopStatus) {
        BackCall.iniProperties.setProperty("param.pcRisqueMax", risk);
        BackCall.iniProperties.setProperty("param.pcLigneMax", line);
        BackCall.iniProperties.setProperty("param.comTrade", fee);
        BackCall.iniProperties.setProperty("param.statutStop", stopStatus);
    }

    @Test
    void theLineLimitsAndTheFeesShapeTheTrades() throws Exception {
        parameters("5%", "3%", "10", "<=");
        Program.chooseSignal("d'entrée S1", "s1");
        AnalyseRunTest.run();
        Program.await(() -> !AppState.analysisRunning);
        Workbook book = AnalyseRunTest.workbook();
        Sheet sales = book.getSheet("Sorties");
        Sheet entries = book.getSheet("Entrées");
        // ALPHA: 5% of the funds (100000) is 5000, over the line's ceiling of 3%: 3000 / 47.00 gives 63 shares.
        assertEquals(63, number(sales, 5, 4));
        // BETA: funds 97029.00 cash (100000 - 2961.00 - the order's 10.00) + 63 x 47.00 = 99990.00; 3% is
        // 2999.70 / 66.50: 45 shares.
        assertEquals(45, number(sales, 5, 5));
        // Every order pays the fixed fee of 10: on the entries and on the sales.
        assertEquals(10, number(entries, 25, 4));
        assertEquals(10, number(entries, 25, 5));
        assertEquals(10, number(sales, 24, 4));
        assertEquals(10, number(sales, 24, 5));
        assertEquals(63 * 2.00 - 10, number(sales, 25, 4), 1e-6);
        // Cash at the end: 100000 + 63 x 2.00 - 45 x 1.50 - 4 orders x 10 = 100018.50.
        assertEquals(100018.50, number(sales, 14, 5), 1e-6);
        // The daily pass counts each of those fees once, on the day it is paid: Profit (Q) is the run's Profit.
        assertEquals(18.50, number(book.getSheet("Synthèse"), 4, 64), 1e-6);
        assertEquals(18.50, number(book.getSheet("Synthèse Q"), 4, 64), 1e-6);
        // So does the table by period (the "Annuel" section), whose one period holds both trades and their entry fees.
        assertEquals(18.50, number(book.getSheet("Synthèse"), 4, 177), 1e-6);
    }

    @Test
    void anEntryOnASecurityHeldIsRefusedAndTheNextTakesItsRow() throws Exception {
        // Doublons 0 (the default): a second entry on ALPHA while the first is held is refused.
        parameters("2,5%", "", "0", "<=");
        SignalData.write(BackCall.backtestingRoot + "\\Demo\\ibt\\s3.ibt",
                SignalData.line("FR0000000001", "ALPHA", "16/01/2023", "13/02/2023"),
                SignalData.line("FR0000000001", "ALPHA", "23/01/2023", "20/02/2023"),
                SignalData.line("FR0000000002", "BETA", "30/01/2023", "27/02/2023"));
        Program.chooseSignal("d'entrée S1", "s3");
        AnalyseRunTest.run();
        Program.await(() -> !AppState.analysisRunning);
        Sheet entries = AnalyseRunTest.workbook().getSheet("Entrées");
        assertEquals(List.of("ALPHA", "BETA", ""), List.of(4, 5, 6).stream().map(r -> entries.getCell(1, r).getContents()).toList());
        Sheet sales = AnalyseRunTest.workbook().getSheet("Sorties");
        // BETA on 30/01/2023: cash 97509.00 + ALPHA 53 x 48.00 = 100053.00; 2.5% / 66.00 gives 37 shares.
        assertEquals(66.00, number(sales, 3, 5), 1e-9);
        assertEquals(37, number(sales, 5, 5));
        assertEquals(100000 + 53 * 2.00 - 37 * 1.00, number(sales, 14, 5), 1e-6);
    }

    @Test
    void aStopStatusOtherThanTheOneAskedRemovesItsTrade() throws Exception {
        // Statut du stop "=": only the trades whose stop status (field 8) is 1, "=", are kept; BETA's 2, "<", goes.
        parameters("2,5%", "", "0", "=");
        SignalData.write(BackCall.backtestingRoot + "\\Demo\\ibt\\s4.ibt",
                SignalData.line("FR0000000001", "ALPHA", "16/01/2023", "13/02/2023").replace("\t1\t-\t-\t-\t1\t", "\t1\t1\t-\t-\t1\t"),
                SignalData.line("FR0000000002", "BETA", "16/01/2023", "27/02/2023").replace("\t1\t-\t-\t-\t1\t", "\t1\t2\t-\t-\t1\t"));
        Program.chooseSignal("d'entrée S1", "s4");
        AnalyseRunTest.run();
        Program.await(() -> !AppState.analysisRunning);
        Sheet entries = AnalyseRunTest.workbook().getSheet("Entrées");
        assertEquals(List.of("ALPHA", ""), List.of(4, 5).stream().map(r -> entries.getCell(1, r).getContents()).toList());
        Sheet summary = AnalyseRunTest.workbook().getSheet("Synthèse");
        // Counted in the Backtesting block as removed for its stop status: 1 of the 2 signals.
        assertEquals("1,0 (50,0%)", summary.getCell(4, summary.findCell("NbStatut").getRow()).getContents());
    }

    @Test
    void anEntryBeyondTheCashTakesTheCashLeft() throws Exception {
        // %RisqueMax 60%: ALPHA takes 60% of the 100000, 60000 / 47.00: 1276 shares (59972.00); BETA's 60% the same day
        // is more than the 40028.00 left, so BETA takes what is left: 40028.00 / 66.50, 601 shares.
        parameters("60%", "", "0", "<=");
        Program.chooseSignal("d'entrée S1", "s1");
        AnalyseRunTest.run();
        Program.await(() -> !AppState.analysisRunning);
        Sheet sales = AnalyseRunTest.workbook().getSheet("Sorties");
        assertEquals(List.of(1276.0, 601.0), List.of(number(sales, 5, 4), number(sales, 5, 5)));
    }

    @Test
    void theWinnersMeanIsTheMeanOfTheWinners() throws Exception {
        // Two winning trades (ALPHA 47.00 to 49.00, then 49.50 to 51.50, about 4% each): the winners' mean
        // performance, %PerfCoursGain, is the mean of the trades, %PerfCours, not their sum.
        parameters("2,5%", "", "0", "<=");
        SignalData.write(BackCall.backtestingRoot + "\\Demo\\ibt\\s5.ibt",
                SignalData.line("FR0000000001", "ALPHA", "16/01/2023", "13/02/2023"),
                SignalData.line("FR0000000001", "ALPHA", "20/02/2023", "20/03/2023"));
        Program.chooseSignal("d'entrée S1", "s5");
        AnalyseRunTest.run();
        Program.await(() -> !AppState.analysisRunning);
        Sheet summary = AnalyseRunTest.workbook().getSheet("Synthèse");
        assertEquals(summary.getCell(4, summary.findCell("%PerfCours").getRow()).getContents(),
                summary.getCell(4, summary.findCell("%PerfCoursGain").getRow()).getContents());
    }

    @Test
    void twoExitsOfOneDayTiedOnTheirLineKeepOneOrder() {
        // The exits' merge sorts its lines with TradeDateComparator2. Two lines of one day that differ only in case tie on
        // their line: the tie must go the same way whichever comes first, or the sort's contract breaks.
        Date day = new Date(1674000000000L);
        SecurityKey upper = new SecurityKey(day, "Vente", 3, "FR0000000001\tALPHA\tS3");
        SecurityKey lower = new SecurityKey(day, "Vente", 3, "fr0000000001\tALPHA\tS3");
        TradeDateComparator2 order = new TradeDateComparator2();
        for (int i = 0; i < 20; i++) {
            assertEquals(-order.compare(upper, lower), order.compare(lower, upper));
        }
    }
}
