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
import gen.back.SignalData;
import gen.back.series.PortfolioLineSeries;
import gen.back.series.SheetSeries;
import gen.back.series.ZoomDates;
import gen.report.BacktestParamFile;
import gen.jihm.chart.ChartFrame;
import gen.report.EntryMerger;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.WritableWorkbook;

import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Résultats: the result window reads the workbook that the run wrote; one it refuses gets the code's message and no window. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ResultWindowTest {

    static final String GRID = "Analyse - Demo";

    /** A project with quotes and a signal file, run behind the licence check (as AnalyseRunTest runs it). */
    @BeforeAll
    static void start() throws Exception {
        Program.project(
                SignalData.line("FR0000000001", "ALPHA", "16/01/2023", "13/02/2023"),
                SignalData.line("FR0000000002", "BETA", "16/01/2023", "27/02/2023"),
                SignalData.line("FR0000000003", "GAMMA", "01/03/2023", "03/04/2023"));
        BackCall.iniProperties.setProperty("param.memoText", "Deux lignes\nde mémo");
        click(null, "Analyse du projet");
        find(null, JInternalFrame.class, k -> k.getTitle().equals(GRID));
        Program.chooseSignal("d'entrée S1", "s1");
        AnalyseRunTest.run();
        Program.await(() -> !AppState.analysisRunning);
        Program.idle();
    }

    /** The text of column 4 on the row headed so in column 2 of the sheet. */
    static String value(Sheet sheet, String header) {
        return sheet.getCell(4, sheet.findCell(header).getRow()).getContents();
    }

    /** The table of a tab's figures by period (its columns the periods). */
    static JTable periodTable(Container panel) {
        for (Component k : panel.getComponents()) {
            JTable table = k instanceof JTable && ((JTable) k).getColumnCount() > 1 ? (JTable) k : k instanceof Container ? periodTable((Container) k) : null;
            if (table != null) {
                return table;
            }
        }
        return null;
    }

    static List<String> texts(Container panel) {
        List<String> texts = new ArrayList<>();
        for (Component k : panel.getComponents()) {
            if (k instanceof JTextField) {
                texts.add(((JTextField) k).getText());
            } else if (k instanceof Container) {
                texts.addAll(texts((Container) k));
            }
        }
        return texts;
    }

    @Test
    @Order(1)
    void theRunsResultWindowShowsTheFiguresItWrote() throws Exception {
        // The run's end opens the result window on the workbook it wrote.
        Program.await(() -> BackCall.getResultGrid() != null);
        JIhmResulGrid grid = BackCall.getResultGrid();
        Workbook book = AnalyseRunTest.workbook();
        Sheet summary = book.getSheet("Synthèse");
        edt(() -> {
            assertEquals("Résultats - Demo", grid.getTitle());
            // Synthèse: the trade count as the run wrote it.
            assertEquals(value(summary, "NbTrade"), grid.getSummaryPanel().getCountValue().getText());
            // and Synthèse Q's, in the layout with the daily drawdown: DrawdownRd (Q) and %Invest (Q), percents.
            Sheet daily = book.getSheet("Synthèse Q");
            assertEquals(List.of(value(daily, "DrawdownRd"), value(daily, "%Invest")),
                    List.of(grid.getSummaryPanel().getLossValue().getText(), grid.getSummaryPanel().getBondPercent().getText()));
            assertTrue(value(daily, "DrawdownRd").endsWith("%") && value(daily, "%Invest").endsWith("%"));
            // Durée: the first and last sales and the first entry of the run (ALPHA sold 13/02, GAMMA 03/04).
            assertEquals(List.of("13/02/2023", "03/04/2023", "16/01/2023"), List.of(value(summary, "SortieDeb"), value(summary, "SortieFin"), value(summary, "DateEntrée")));
            assertTrue(texts(grid.getDurationPanel()).containsAll(List.of("13/02/2023", "03/04/2023", "16/01/2023")));
            // Trades: the journal, an entry or a sale a row as in the Trades sheet; a sale names its entry's row and the entry its sale's.
            JTable trades = (JTable) Program.in(null).stream().filter(k -> k instanceof JTable && SwingUtilities.isDescendingFrom(k, grid)
                    && ((JTable) k).getColumnCount() > 1 && "Code".equals(((JTable) k).getColumnName(1))).findFirst().get();
            Sheet tradesSheet = book.getSheet("Trades");
            assertEquals(6, trades.getRowCount());
            List<String> journal = new ArrayList<>();
            for (int row = 0; row < 6; row++) {
                assertEquals(tradesSheet.getCell(1, row + 4).getContents(), trades.getValueAt(row, 1));
                journal.add(trades.getValueAt(row, 2) + " " + trades.getValueAt(row, 3));
            }
            assertEquals(List.of("ALPHA Entrée", "BETA Entrée", "ALPHA Sortie", "BETA Sortie", "GAMMA Entrée", "GAMMA Sortie"), journal);
            assertEquals(List.of("T1", "T3", "T1", "T3"), List.of(trades.getValueAt(0, 5).toString().trim(), trades.getValueAt(0, 8).toString().trim(),
                    trades.getValueAt(2, 5).toString().trim(), trades.getValueAt(2, 8).toString().trim()));
            // Gain and Perte: the period's figures in their tables, from the yearly section of Synthèse (106 + 144, 55.50).
            assertEquals(List.of("250", "55,5"), List.of(periodTable(grid.getGainPanel()).getValueAt(0, 0).toString(),
                    periodTable(grid.getLossPanel()).getValueAt(0, 0).toString()));
            // Paramètres: the run's own, read-only (the dates the project was given, the capital of the Synthèse).
            assertEquals("02/01/2023", grid.paramStdGrid.getMinEntryField().getText());
            assertEquals("01/12/2023", grid.paramStdGrid.getMaxExitField().getText());
            assertEquals("Deux lignes\nde mémo", grid.paramStdGrid.getMemoFrame().getMemoTextArea().getText());
            return null;
        });
        // Trace: the session's log.
        click("Résultats - Demo", "Trace du backtesting");
        TraceWindow trace = find(null, TraceWindow.class, k -> true);
        assertEquals("Trace - Demo", trace.getTitle());
        assertTrue(edt(() -> trace.getHeaderLabel().getText()).startsWith("Backtesting du "));
        assertTrue(edt(() -> trace.getTextArea().getText()).contains("Ouverture d'IsoBacktest le "));
        edt(() -> {
            trace.close();
            return null;
        });
    }

    @Test
    @Order(2)
    void theChartsSeriesAreTheWorkbooksFigures() throws Exception {
        Workbook book = AnalyseRunTest.workbook();
        // The capital curve, a step a sale day: the estimated capital of the sale in Sorties, held until the next one.
        Sheet sales = book.getSheet("Sorties");
        TimeSeries capital = SheetSeries.getCapitalEstimated();
        assertEquals(5, capital.getItemCount());
        for (int row = 4; row < 7; row++) {
            Day sale = new Day(EntryMerger.parseDateTime(sales.getCell(4, row).getContents()));
            assertEquals(AnalyseRunTest.number(sales, 15, row), capital.getValue(sale).doubleValue(), 1e-6);
            if (row > 4) {
                assertEquals(AnalyseRunTest.number(sales, 15, row - 1), capital.getValue(sale.previous()).doubleValue(), 1e-6);
            }
        }
        // After BETA's sale on 27/02/2023: 100050.50 (AnalyseRunTest's figures).
        assertEquals(100050.50, capital.getValue(new Day(27, 2, 2023)).doubleValue(), 1e-6);
        // The daily (Q) curve: one point a day of Sorties Q from the first entry, its last row's estimated capital.
        Sheet days = book.getSheet("Sorties Q");
        TimeSeries daily = ZoomDates.getCapitalEstimated();
        assertEquals("16/01/2023", BacktestParamFile.formatDate(daily.getTimePeriod(0).getStart()));
        int row = 4;
        for (int item = 0; item < daily.getItemCount(); item++) {
            while (days.getCell(3, row).getContents().equals(days.getCell(3, row + 1).getContents())) {
                row++;
            }
            assertEquals(days.getCell(3, row).getContents(), BacktestParamFile.formatDate(daily.getTimePeriod(item).getStart()));
            // The curves take the cells' figures as shown, to the cent.
            assertEquals(AnalyseRunTest.number(days, 13, row), daily.getValue(item).doubleValue(), 0.005);
            row++;
        }
        assertEquals("", days.getCell(3, row).getContents());
        // The charts window opens on them; its composition curve has a point a sale day, the lines the sale's row of Trades counts.
        click("Résultats - Demo", "Graphiques des résultats");
        find(null, ChartFrame.class, k -> k.getTitle().equals("Graphiques - Demo"));
        Sheet journal = book.getSheet("Trades");
        TimeSeries lines = PortfolioLineSeries.getLineCount();
        assertEquals(3, lines.getItemCount());
        for (row = 4; row < 10; row++) {
            if (journal.getCell(3, row).getContents().equals("Sortie")) {
                Day sale = new Day(EntryMerger.parseDateTime(journal.getCell(9, row).getContents()));
                assertEquals(AnalyseRunTest.number(journal, 14, row), lines.getValue(sale).doubleValue(), 1e-6);
            }
        }
    }

    @Test
    @Order(3)
    void aPressOnRowZeroOfATabsLabelsKeepsThePeriodTablesColumns() throws Exception {
        // In each tab, a period row clicked, then the labels' row 0 twice (a tab's press reads the row its table held before): row 0 only
        // clears the mark, and the period table keeps its columns (and the widths the window set on them).
        JIhmResulGrid grid = BackCall.getResultGrid();
        List<String> rebuilt = new ArrayList<>();
        edt(() -> {
            for (var tab : Map.of("Synthèse", List.of(grid.getSummaryPanel().getRightTable(), grid.getSummaryPanel().getLeftTable()),
                    "Capital", List.of(grid.getCapitalPanel().getPortefeuilleTable(), grid.getCapitalPanel().getCapitalTable()),
                    "Profit", List.of(grid.getProfitPanel().getSummaryTable(), grid.getProfitPanel().getTradeTable()),
                    "Gain", List.of(grid.getGainPanel().getMainTable(), grid.getGainPanel().getSecondTable()),
                    "Perte", List.of(grid.getLossPanel().getBottomTable(), grid.getLossPanel().getTopTable()),
                    "Durée", List.of(grid.getDurationPanel().getFirstTable(), grid.getDurationPanel().getSecondTable()),
                    "NbTrade", List.of(grid.getTradeCountPanel().getTradeTable(), grid.getTradeCountPanel().getSummaryTable())).entrySet()) {
                TableColumn first = tab.getValue().get(0).getColumnModel().getColumn(0);
                for (int[] press : new int[][] {{0, 1}, {1, 0}, {1, 0}}) {
                    JTable table = tab.getValue().get(press[0]);
                    var cell = table.getCellRect(press[1], 0, true);
                    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                        table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, (int) cell.getCenterX(), (int) cell.getCenterY(), 1, false, MouseEvent.BUTTON1));
                    }
                }
                if (tab.getValue().get(0).getColumnModel().getColumn(0) != first) {
                    rebuilt.add(tab.getKey());
                }
            }
            return null;
        });
        assertEquals(List.of(), rebuilt);
    }

    @Test
    @Order(4)
    void aWorkbookWithASheetRemovedIsRefusedWithTheCodesMessage() throws Exception {
        // Résultats is on the main window's toolbar once the result and analysis windows are closed.
        click("Résultats - Demo", "Fermeture de Résultats");
        click(GRID, "Fermeture de l'analyse");
        // Opened again while its window is open, the new result window replaces the one that was open.
        click(null, "Résultats du projet");
        click(null, "Résultats du projet");
        List<Component> grids = edt(() -> Program.in(null).stream().filter(k -> k instanceof JIhmResulGrid && k.isShowing()).toList());
        assertEquals(1, grids.size());
        assertTrue(grids.get(0) == BackCall.getResultGrid());
        click("Résultats - Demo", "Fermeture de Résultats");
        File analysis = new File(BackCall.analysisFile);
        File copy = File.createTempFile("analyse", ".xls");
        Files.copy(analysis.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Workbook read = Workbook.getWorkbook(copy);
        int sheets = read.getNumberOfSheets();
        WritableWorkbook written = Workbook.createWorkbook(analysis, read);
        written.removeSheet(sheets - 1);
        written.write();
        written.close();
        read.close();
        assertEquals(sheets - 1, Workbook.getWorkbook(analysis).getNumberOfSheets());

        int shown = Program.messages.size();
        click(null, "Résultats du projet");
        Program.await(() -> Program.messages.size() > shown);
        assertEquals(java.util.List.of("Affichage des résultats d'analyse | Fichier d'analyse inexistant ou non valide.\n"
                + "Veuillez d'abord lancer l'analyse du backtesting."), Program.messages.subList(shown, Program.messages.size()));
        Program.await(() -> BackCall.getResultGrid() == null);
        assertFalse(edt(() -> Program.in(null).stream().anyMatch(k -> k instanceof JIhmResulGrid && k.isShowing())));
    }
}
