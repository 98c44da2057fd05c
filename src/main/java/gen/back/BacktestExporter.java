/*
 * Builds the daily follow-up of a backtest from a list of trade results. Trades are grouped by
 * stock code; for each trade it reads prices, amounts and fees from the workbook's Entrées and
 * Sorties sheets and walks the stock's quote map day by day to compute gains, costs and portfolio
 * lines. In outputMode 2 it also writes one .xls follow-up workbook per stock and links it from
 * the Suivi sheet. Tab-separated data files are written per stock and for the aggregated TITRES
 * portfolio, and their paths are returned as archive entries. The methods share static fields here
 * and in AppState and BackCall, so two overlapping calls would overwrite each other's state. The
 * class also holds SecurityKey comparisons, dialog helpers, an online version check, property-file
 * access and Windows process checks.
 */
package gen.back;

import com.profesorfalken.jpowershell.PowerShell;
import com.profesorfalken.jpowershell.PowerShellResponse;

import gen.app.AppState;
import gen.app.PortfolioLine;
import gen.app.SecurityKey;
import gen.app.TradeRecord;
import gen.app.TradeResult;
import gen.report.BacktestParamFile;
import gen.report.EntryMerger;
import gen.report.IhmCotation;
import gen.report.IhmFile;
import gen.report.ProgressMonitor;
import gen.report.Quote;
import gen.jihm.JIhmBar;
import gen.jihm.JIhmMain;
import gen.jihm.JIhmWait;
import gen.jihm.dialog.JIhmConfirmDialog;
import gen.jihm.dialog.JIhmMessageDialog;
import gen.jihm.dialog.JIhmMulti17Dialog;
import gen.jihm.dialog.JIhmMulti6Dialog;
import gen.utl.RunExternal;
import gen.utl.compress.ArchiveEntry;

import java.awt.Component;
import java.awt.Desktop;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import jxl.CellView;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.PageOrientation;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableHyperlink;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class BacktestExporter {

    /**
     * Running version, compared in readLatestVersion with the online version through
     * BacktestParamFile.parseVersionFourPart; the same text also appears in the header that
     * writeProperty stores.
     */
    private static final String FILE_VERSION = "v3.5.7.34";

    /**
     * Working values of BacktestParamFile.validateParams. The parameters it reads (from the
     * parameter file or from the parameter windows) are kept in AppState and BackCall; these are
     * the values no other holder keeps.
     */
    public static String paramText = "";
    public static String messageText = "";
    public static String synopsisLine = "";
    public static String maxSellingString2 = "";
    public static String adjustedMinString = "";
    public static String backtestPath = "";
    public static String referentBase = "";
    public static boolean exportFinished = false;
    public static boolean capitalProtected = false;
    public static double guardCounter = 0.0;
    public static int sectorBondMode = 0;
    public static int paramCounter = 0;
    public static int backtestingKey = 0;
    public static Date composedMinDate = null;
    public static Date maxSellingDate2 = null;
    /** Quotes of the reference security, loaded to check that it exists. */
    public static java.util.TreeMap validationPath = null;
    public static Workbook inputWorkbook = null;
    /**
     * Archive entries produced by the follow-up
     */
    private static ArrayList results = null;
    /**
     * Workbook of the current stock's follow-up file
     */
    private static WritableWorkbook stockWorkbook = null;
    /**
     * Sheet 0 of stockWorkbook; writeTradeRows clears it together with stockWorkbook, so it is
     * null whenever no stock workbook is open.
     */
    private static WritableSheet stockSheet = null;
    /**
     * Paths of the current stock's .xls follow-up and of the TITRES .xls; each is paired in an
     * ArchiveEntry with the matching data-file path.
     */
    private static String stockFilePath = "";
    private static String titresFilePath = "";
    /**
     * Code and name of the stock whose trades are being gathered; a trade with a different code
     * makes buildBacktestSheets close this stock first.
     */
    private static String currentCode = "";
    private static String currentName = "";
    /**
     * Loop index shared by writeTradeRows, writePortfolioRows, the hyperlink loops and the
     * containsSameTrade methods; a call to one of them inside another's loop would move the other
     * loop's position.
     */
    private static int rowIndex = 0;
    /**
     * Index of the trade being handled in buildBacktestSheets; writeTradeRows and the hyperlink
     * loops read the trades just before it, counting backwards.
     */
    private static int tradeCount = 0;
    /**
     * Value of tradeCount at the last progress message, so tradeCount - progressBase is the number
     * of trades since then, that is the trades of the stock just closed.
     */
    private static int progressBase = 0;
    /**
     * Path of the backtest data file of the current stock
     */
    private static String backtestFilePath = "";
    /**
     * Data-file path of the TITRES portfolio lines, written by writePortfolioRows.
     */
    private static String titresBacktestPath = "";
    /**
     * Day of the holding line being built, taken from AppState.dayFrom in milliseconds.
     */
    private static Date lastDate = null;
    /**
     * Row of the stock sheet for the day being handled; it is the Quote.index of that day and is
     * set to -1 when no quote is found.
     */
    private static int currentRow = 0;
    /**
     * Scratch cell and label used to add a cell and then look it up again to set its format.
     */
    private static WritableCell lastCell = null;
    private static Label lastLabel = null;
    /**
     * " trade " or " trade s" spelling for the progress text: plural only when more than one trade
     * was closed.
     */
    private static String tradeWord = "";

    /**
     * Puts the follow-up fields listed here back to their starting values, with success back to
     * true; buildBacktestSheets performs the same assignments inline before its first step.
     */
    private static void reset() {
        results = null;
        stockWorkbook = null;
        stockSheet = null;
        stockFilePath = "";
        titresFilePath = "";
        currentCode = "";
        currentName = "";
        rowIndex = 0;
        tradeCount = 0;
        progressBase = 0;
        backtestFilePath = "";
        titresBacktestPath = "";
        lastDate = null;
        currentRow = 0;
        lastCell = null;
        lastLabel = null;
        tradeWord = "";
        summaryWorkbook = null;
        success = true;
    }

    /**
     * Writes the trades of the stock just finished to its data file, then writes and closes the
     * stock's workbook and records an archive entry. It takes the count trades just before
     * tradeCount, so it must be called while tradeCount points past that stock's last trade; with
     * tradeCount 10 and count 3 it writes trades 9, 8 and 7. If the data file cannot be opened it
     * sets success to false and returns before writing or closing anything.
     */
    private static void writeTradeRows(ArrayList trades, int first, int count) throws IOException, WriteException {
        TradeRecord r;
        ArrayList trs = new ArrayList();
        if (!IhmFile.openStrategyForWrite(backtestFilePath, 1)) {
            success = false;
            return;
        }
        // Gathers the records backwards from tradeCount - 1 into a separate list so that sorting
        // them does not reorder the caller's trade list.
        for (rowIndex = 1; rowIndex <= count; rowIndex++) {
            trs.add(((TradeResult) trades.get(tradeCount - rowIndex)).record);
        }
        // The records are put in the order of the SummaryTableMouseListener comparator before
        // being written.
        Collections.sort(trs, new SummaryTableMouseListener());
        for (rowIndex = 0; rowIndex < count; rowIndex++) {
            r = (TradeRecord) trs.get(rowIndex);
            // The direction word is replaced in the record itself by a code, "1" for Haussière and
            // "2" for any other text, so any later reader of the same record sees the code.
            r.direction = r.direction.compareTo("Haussi\u00e8re") == 0 ? "1" : "2";
            // Eleven tab-separated fields per trade; stopRatio and performance are stored as
            // fractions and written multiplied by 100.
            IhmFile.encodeAndWriteLine(r.code
                    + "\t" + r.name
                    + "\t" + r.direction
                    + "\t" + BacktestParamFile.formatDate(r.entryDate)
                    + "\t" + r.quantity
                    + "\t" + BacktestParamFile.formatDate(r.exitDate)
                    + "\t" + r.exitPrice
                    + "\t" + BacktestParamFile.parseStatus(r.status.trim())
                    + "\t" + r.stopRatio * 100
                    + "\t" + r.performance * 100
                    + "\t" + r.marketKind);
        }
        // The data file is released before the workbook is written, so a failure while writing the
        // workbook still leaves the data file complete.
        IhmFile.releaseDataFile();
        // A stock workbook exists only in outputMode 2; its archive entry pairs the stock's code
        // and name with its data file and its .xls follow-up.
        if (stockWorkbook != null) {
            stockWorkbook.write();
            stockWorkbook.close();
            stockWorkbook = null;
            stockSheet = null;
            results.add(new ArchiveEntry(currentCode, currentName, backtestFilePath, stockFilePath));
        }
        // Display message
        tradeWord = (tradeCount - progressBase > 1 ? " trades " : " trade ");
        // With 7 trades done, progressBase 4 and 20 trades in all, the text is "7/20 : name (3
        // trades code)"; progressBase then moves to 7 for the next stock.
        BackCall.progressMonitor.setStepText(tradeCount + "/" + trades.size() + " : " + currentName + " (" + (tradeCount - progressBase) + tradeWord + currentCode + ")");
        progressBase = tradeCount;
    }

    /**
     * Removes characters in three passes and trims. For "Entrée\t1" the non-ASCII é goes first,
     * giving "Entre\t1"; the second pass keeps the tab, and the third pass removes it as part of
     * category C, giving "Entre1".
     */
    private static String cleanText(String text) {
        String result = text.replaceAll("[^\\x00-\\x7F]", "");
        // Drops control characters except carriage return, line feed and tab.
        result = result.replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", "");
        // \p{C} covers all control, format, unassigned and private-use characters, which includes
        // the CR, LF and tab the previous pass kept.
        result = result.replaceAll("\\p{C}", "");
        return result.trim();
    }

    /**
     * Displays an animated waiting message.
     *
     * @param text The message to display.
     */
    public static void showWait(String text) {
        // The progress monitor is hidden first so that only the wait frame shows; the frame is
        // kept in BackCall.analysisWaitFrame so that hideWait can dispose of it.
        ProgressMonitor.hide();
        BackCall.analysisWaitFrame = new JIhmWait(text);
        BackCall.desktopPane.add(BackCall.analysisWaitFrame);
        try {
            // If selection is vetoed, the exception skips setVisible, and the frame stays on the
            // desktop pane without being shown.
            BackCall.analysisWaitFrame.setSelected(true);
            BackCall.analysisWaitFrame.setVisible(true);
        } catch (PropertyVetoException ex) {
            ex.printStackTrace();
            Logger.getLogger(BacktestExporter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Closes the animated waiting message.
     */
    private static void hideWait() {
        // The null check makes a second call, or a call with no wait frame open, do nothing.
        if (BackCall.analysisWaitFrame != null) {
            BackCall.analysisWaitFrame.dispose();
            BackCall.analysisWaitFrame = null;
        }
    }

    /**
     * Writes each aggregated portfolio line, in list order, as a TITRES row of the portfolio data
     * file, then adds an archive entry with an empty code. Each row runs from the previous line's
     * date to its own, and the first row uses its own date for both. If the file cannot be opened,
     * it sets success to false and writes nothing.
     */
    private static void writePortfolioRows(ArrayList lines) {
        // Add TITRES lines
        PortfolioLine r = null;
        Date d1 = null, d2 = null;
        if (!IhmFile.openStrategyForWrite(titresBacktestPath, 1)) {
            success = false;
            return;
        }
        for (rowIndex = 0; rowIndex < lines.size(); rowIndex++) {
            r = (PortfolioLine) lines.get(rowIndex);
            d2 = new Date(r.dateMillis);
            // Only the first line has no previous date, so it starts and ends on the same day.
            if (d1 == null) {
                d1 = d2;
            }
            // The first eleven fields line up with those of the trade lines in writeTradeRows. The
            // "-" fields sit where a trade line has quantity, exit price, status, priceA and
            // marketKind. Field 14, which the daily pass reads as the line's fees, holds the day's
            // entry (amountC) and exit (amountD) costs.
            IhmFile.encodeAndWriteLine("TITRES"
                    + "\t" + "TITRES EN PORTEFEUILLE"
                    + "\t" + "1"
                    + "\t" + BacktestParamFile.formatDate(d1)
                    + "\t-"
                    + "\t" + BacktestParamFile.formatDate(d2)
                    + "\t-"
                    + "\t-"
                    + "\t-"
                    + "\t" + r.amountC
                    + "\t" + "-"
                    + "\t" + r.dayGain
                    + "\t" + r.amountA
                    + "\t" + r.amountB
                    + "\t" + (r.amountC + r.amountD)
                    + "\t" + r.amountE
                    + "\t" + r.amountI
                    + "\t" + r.amountK
                    + "\t" + r.amountL
                    + "\t" + r.amountM
                    + "\t" + r.amountN
                    + "\t" + r.amountJ);
            // This line's date becomes the start date of the next row.
            d1 = d2;
        }
        // The file is released before the entry is added, so the archive entry names a complete
        // file.
        IhmFile.releaseDataFile();
        results.add(new ArchiveEntry("", "TITRES", titresBacktestPath, titresFilePath));
    }

    /**
     * Produces the daily follow-up of the backtest: the "Suivi" worksheet, one workbook per stock and the TITRES portfolio lines.
     *
     * @return the archive entries to compress, or null on failure
     */
    public static ArrayList buildBacktestSheets(ArrayList trades, WritableWorkbook workbook) throws IOException, WriteException {
        String stockName = "";
        String stockCode = "";
        File stockFile = null;
        File titresFile = null;
        // Entries and exits counted for the current stock
        int entryCount = 0;
        int exitCount = 0;
        WritableCellFormat entryFormat = null;
        WritableCellFormat profitFormat = null;
        WritableCellFormat lossFormat = null;
        // Trades of the current stock and portfolio lines created
        int idx = 0;
        int lineCount = 0;
        NumberFormat percentFormat = null;
        WritableFont redFont = null;
        summaryWorkbook = null;
        // Worst daily profit of the current trade
        double gmin = 0.0d;
        // Everything carried over from a previous run is cleared before the first step, because
        // results, success and the current-stock fields keep their values between calls.
        results = null;
        stockWorkbook = null;
        stockSheet = null;
        stockFilePath = "";
        titresFilePath = "";
        currentCode = "";
        currentName = "";
        rowIndex = 0;
        tradeCount = 0;
        progressBase = 0;
        backtestFilePath = "";
        titresBacktestPath = "";
        lastDate = null;
        currentRow = 0;
        lastCell = null;
        lastLabel = null;
        tradeWord = "";
        summaryWorkbook = null;
        success = true;
        // First Suivi row for the per-stock links. It is row 5 when portfolioMode is 0, because
        // row 3 then gets the TITRES link written at the end; otherwise it is row 3. Each stock
        // that is closed moves it down by one.
        int initialRow = (AppState.portfolioMode == 0 ? 5 : 3);
        BackCall.progressMonitor.beginStep("Backtest quotidien");
        ProgressMonitor.setProgress(0, 1);
        progressBase = 0;
        // The loop below treats each change of code as a new stock, so the trades of one stock are
        // kept together only if this comparator leaves them next to each other.
        Collections.sort(trades, new Top20GainHoverListener());
        results = new ArrayList();
        ArrayList portfolioLines = new ArrayList();
        // Paths are built with backslashes under AppState.workDir: the .xls follow-ups go in
        // IsoBacktest and the data files go in Backtest with AppState.defaultExtension.
        titresFilePath = AppState.workDir + "\\IsoBacktest\\TITRES.xls";
        titresBacktestPath = AppState.workDir + "\\Backtest\\TITRES" + AppState.defaultExtension;
        // titresFile is needed only for the TITRES hyperlink, which is written under the same
        // portfolioMode 0 condition.
        if (AppState.portfolioMode == 0) {
            titresFile = new File(titresFilePath);
        }
        // Precondition: the workbook must hold sheets named Entrées, Sorties and Suivi, since
        // cells of all three are read or written without a null check.
        WritableSheet entriesSheet = workbook.getSheet("Entr\u00e9es");
        WritableSheet exitsSheet = workbook.getSheet("Sorties");
        WritableSheet analysisSheet = workbook.getSheet("Suivi");
        tradeCount = 0;
        // One pass per trade. A stock is closed when the next stock's first trade is reached, or
        // after the loop for the last stock.
        while (tradeCount < trades.size()) {
            // Checked once per trade, so a KO status stops the run before its next trade and
            // returns null.
            if (AppState.hasStatusKo()) {
                return null;
            }
            ProgressMonitor.setProgress(tradeCount, trades.size());
            TradeResult result = (TradeResult) trades.get(tradeCount);
            // A null entry is skipped but still counted by tradeCount, so the backwards reads in
            // writeTradeRows would meet it.
            if (result != null) {
                stockName = result.record.name;
                stockCode = result.record.code;
                byte marketKind = result.record.marketKind;
                double startRef = result.record.startRef;
                double endRef = result.record.endRef;
                // idx counts the trades seen since the last new-stock reset. It is set to 0 after
                // the increment on a stock's first trade, so while a stock is gathered it is one
                // less than its trade count, and the next stock's first trade brings it up to the
                // full count. For stock A with trades 0 and 1, trade 2 (stock B) raises idx to 2
                // and closes A with count 2.
                idx++;
                // Rows of this trade in the Entrées and Sorties sheets, used both to read values
                // and to add hyperlinks.
                int row = result.record.entryRow;
                int exitRow = result.record.exitRow;
                // Entrées columns read here: 2 for the direction word, 22 for the amount, and 44
                // for the fixed fee, which is read only when AppState.fixedFee is positive.
                String direction = entriesSheet.getWritableCell(2, row).getContents();
                double amount = EntryMerger.parseNumber(entriesSheet.getWritableCell(22, row).getContents());
                double entryFixedFee = AppState.fixedFee > 0.0d ? EntryMerger.parseNumber(entriesSheet.getWritableCell(44, row).getContents()) : 0.0d;
                // Entry cost is amount × %ComTrade plus the fixed fee, never below ComTrade. With
                // amount 10 000, %ComTrade 0.1%, no fixed fee and ComTrade 15, the cost of 10 is
                // raised to 15.
                double bfb = amount * AppState.commissionPct + entryFixedFee;
                // The floor applies after the fixed fee is added, so a fixed fee can lift the cost
                // above ComTrade on its own.
                if (bfb < AppState.commissionMin) {
                    bfb = AppState.commissionMin;
                }
                // Entry and exit prices are stored as percentages in the sheet
                AppState.cellRef = entriesSheet.getWritableCell(4, row);
                // Each price cell is divided by 100 and written back in place, so the sheet now
                // holds the same value as bpct and spct; the cast requires the cell to be a jxl
                // Number.
                double bpct = EntryMerger.parseNumber(AppState.cellRef.getContents()) / 100.0d;
                AppState.numberRef = (jxl.write.Number) AppState.cellRef;
                AppState.numberRef.setValue(bpct);
                // pa and pb are the reference values at entry and exit; their ratio pb/pa scales
                // the returns in calcMode 1 and in the difference mode.
                double pa = startRef;
                AppState.cellRef = entriesSheet.getWritableCell(6, row);
                double spct = EntryMerger.parseNumber(AppState.cellRef.getContents()) / 100.0d;
                AppState.numberRef = (jxl.write.Number) AppState.cellRef;
                AppState.numberRef.setValue(spct);
                double pb = endRef;
                double pct;
                // The difference mode is used when calcMode is not 0, except that calcMode 1 with
                // a 10-character code uses the relative mode. In the relative mode a long returns
                // (spct-bpct)/bpct, multiplied by pb/pa in calcMode 1, and a short returns
                // (bpct-spct)/spct. With bpct 10 and spct 11 a long gives 0.1; with bpct 10 and
                // spct 8 a short gives 2/8 = 0.25.
                if (AppState.calcMode != 0 && (AppState.calcMode != 1 || stockCode.length() != 10)) {
                    if (direction.compareTo("Haussi\u00e8re") == 0) {
                        pct = (spct - bpct) * pb / pa;
                    } else {
                        pct = (-spct + bpct) * pb / pa;
                    }
                } else if (direction.compareTo("Haussi\u00e8re") == 0) {
                    pct = (spct - bpct) / bpct;
                    if (AppState.calcMode == 1) {
                        pct *= pb / pa;
                    }
                } else {
                    pct = (-spct + bpct) / spct;
                }
                // Base for the gain: the amount, except for a short in the relative mode, where it
                // is scaled by spct/bpct (times pb/pa in calcMode 1). With amount 1000, bpct 10
                // and spct 8 in calcMode 0, kal is 800, and at pct 0.25 the gain is 200, which
                // equals 1000 × (10-8)/10.
                double kal;
                if (AppState.calcMode != 0 && (AppState.calcMode != 1 || stockCode.length() != 10)
                        || direction.compareTo("Haussi\u00e8re") == 0) {
                    kal = amount;
                } else if (AppState.calcMode == 0) {
                    kal = amount * spct / bpct;
                } else {
                    kal = amount * pb * spct / (pa * bpct);
                }
                // AppState.getAmountFC() is taken off the return before it is applied to kal, so
                // it scales with the position like a rate.
                double gain = kal * (pct - AppState.getAmountFC());
                // Exit amount is amount plus gain for a long and kal for a short. The exit cost
                // below applies %ComTrade, the fixed fee and the floor ComTrade to it, as the entry
                // cost does.
                double kals = direction.compareTo("Haussi\u00e8re") == 0 ? amount + gain : kal;
                // The exit fixed fee comes from column 43 of the Sorties row, one column to the
                // left of the fixed-fee column of Entrées.
                double exitFixedFee = AppState.fixedFee > 0.0d ? EntryMerger.parseNumber(exitsSheet.getWritableCell(43, exitRow).getContents()) : 0.0d;
                double bca = kals * AppState.commissionPct + exitFixedFee;
                if (bca < AppState.commissionMin) {
                    bca = AppState.commissionMin;
                }
                // The first trade sees an empty currentCode and starts a stock without closing
                // one, since entryCount + exitCount is still 0.
                if (stockCode.compareTo(currentCode) != 0) {
                    // New stock: close the previous one
                    gmin = 0.0d;
                    if (entryCount + exitCount > 0) {
                        // In outputMode 2 the stock is closed by writing its data file and
                        // workbook, then adding a Suivi row with the code (link format), the name
                        // and a hyperlink to the stock's .xls in column 2.
                        if (AppState.outputMode == 2 && stockWorkbook != null) {
                            writeTradeRows(trades, 1, idx);
                            lastLabel = new Label(0, initialRow, currentCode);
                            analysisSheet.addCell(lastLabel);
                            lastCell = analysisSheet.getWritableCell(0, initialRow);
                            lastCell.setCellFormat(AppState.linkFormat);
                            lastLabel = new Label(1, initialRow, currentName);
                            analysisSheet.addCell(lastLabel);
                            analysisSheet.addHyperlink(new WritableHyperlink(2, initialRow, stockFile));
                            // The entryCount trades just before tradeCount are the stock just
                            // closed; the name cell (column 1) of each trade's Entrées and Sorties
                            // row gets a link to the stock's Suivi row.
                            for (rowIndex = 1; rowIndex <= entryCount; rowIndex++) {
                                TradeRecord r = ((TradeResult) trades.get(tradeCount - rowIndex)).record;
                                entriesSheet.addHyperlink(new WritableHyperlink(1, r.entryRow, r.name, analysisSheet, 2, initialRow));
                                exitsSheet.addHyperlink(new WritableHyperlink(1, r.exitRow, r.name, analysisSheet, 2, initialRow));
                            }
                        }
                        // Outside outputMode 2 there is no file to write, so closing a stock only
                        // updates the progress text and bar.
                        if (AppState.outputMode != 2) {
                            // Display message
                            tradeWord = (tradeCount - progressBase > 1 ? " trades " : " trade ");
                            BackCall.progressMonitor.setStepText(tradeCount + "/" + trades.size() + " : " + currentName + " (" + (tradeCount - progressBase) + tradeWord + currentCode + ")");
                            progressBase = tradeCount;
                            ProgressMonitor.setProgress(tradeCount, trades.size());
                            progressBase = tradeCount;
                        }
                        entryCount = 0;
                        exitCount = 0;
                        // Each closed stock takes the next Suivi row.
                        initialRow++;
                    }
                    // From here on the paths name the new stock; they must be set before
                    // createWorkbook and before writeTradeRows closes this stock later.
                    stockFilePath = AppState.workDir + "\\IsoBacktest\\" + stockCode + ".xls";
                    backtestFilePath = AppState.workDir + "\\Backtest\\" + stockCode + AppState.defaultExtension;
                    stockFile = new File(stockFilePath);
                    // The stock's quotes, keyed by day number, become AppState.dayQuotes for the
                    // day walk below. For marketKind 19 the map is dropped unless
                    // EntryMerger.checkDateString accepts the code.
                    AppState.dayQuotes = IhmCotation.getMap(stockCode, marketKind);
                    if (marketKind == 19 && !EntryMerger.checkDateString(stockCode)) {
                        AppState.dayQuotes = null;
                    }
                    // A missing quote map stops the whole run: a warning row goes to the output
                    // sheet, an error dialog opens and null is returned.
                    if (AppState.dayQuotes == null) {
                        // The warning uses the row given by nextCountFn, and getCountFn() - 1 then
                        // addresses that same row to set the error format.
                        lastLabel = new Label(0, AppState.nextCountFn(),
                                "Warning.BackTool.suiviIsoBack. G\u00e9n\u00e9ration du suivi de TITRES impossible. Fichier de cotation incorrect ou inexistant du titre : "
                                + stockCode);
                        AppState.getOutputSheet().addCell(lastLabel);
                        lastCell = AppState.getOutputSheet().getWritableCell(0, AppState.getCountFn() - 1);
                        lastCell.setCellFormat(AppState.errorFormat);
                        success = false;
                        BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                                "G\u00e9n\u00e9ration du suivi de TITRES impossible. Fichier de cotation incorrect ou inexistant du titre : " + stockCode,
                                "G\u00e9n\u00e9ration du fichier d'analyse", 0);
                        return null;
                    }
                    // Only an existing file that can be written is deleted; if it is still there,
                    // the creation below is skipped for this stock.
                    if (stockFile.exists() && stockFile.canWrite()) {
                        stockFile.delete();
                    }
                    if (AppState.outputMode == 2 && !stockFile.exists()) {
                        try {
                            // A new workbook with a single Suivi sheet at index 0; the null check
                            // below covers a sheet that could not be read back.
                            stockWorkbook = Workbook.createWorkbook(stockFile);
                            stockWorkbook.createSheet("Suivi", 0);
                            stockSheet = stockWorkbook.getSheet(0);
                            if (stockSheet == null) {
                                lastLabel = new Label(0, AppState.nextCountFn(),
                                        "Warning.BackTool.suiviIsoBack. G\u00e9n\u00e9ration du suivi de TITRES impossible concernant le titre : "
                                        + stockCode);
                                AppState.getOutputSheet().addCell(lastLabel);
                                lastCell = AppState.getOutputSheet().getWritableCell(0, AppState.getCountFn() - 1);
                                lastCell.setCellFormat(AppState.errorFormat);
                                success = false;
                                BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                                        "G\u00e9n\u00e9ration du suivi de TITRES impossible concernant le titre : " + stockCode,
                                        "G\u00e9n\u00e9ration du fichier d'analyse", 0);
                                return null;
                            }
                            // Writes quotes to Suivi worksheet
                            Iterator iterator = AppState.dayQuotes.entrySet().iterator();
                            // One row per quote, starting at AppState.trackerRow: the date (day
                            // key × 86 400 000 ms), the close, and the next quote's open. The last
                            // quote has no next entry, so its third column stays empty.
                            int quoteRow = AppState.trackerRow;
                            while (iterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                AppState.quoteFrom = (Quote) entry.getValue();
                                lastLabel = new Label(0, quoteRow,
                                        BacktestParamFile.formatDate(new Date(((Integer) entry.getKey()).intValue() * 86400000L)));
                                stockSheet.addCell(lastLabel);
                                lastLabel = new Label(1, quoteRow, String.valueOf(AppState.quoteFrom.close));
                                stockSheet.addCell(lastLabel);
                                // higherEntry returns the next quote day in key order, skipping
                                // days with no quote.
                                Map.Entry nextEntry = AppState.dayQuotes.higherEntry(entry.getKey());
                                if (nextEntry != null) {
                                    lastLabel = new Label(2, quoteRow, String.valueOf(((Quote) nextEntry.getValue()).open));
                                    stockSheet.addCell(lastLabel);
                                }
                                quoteRow++;
                            }
                            stockSheet.getSettings().setShowGridLines(false);                            // Remove gridlines
                            stockSheet.getSettings().setDefaultColumnWidth(15);// Change default column width to 15
                            stockSheet.getSettings().setOrientation(PageOrientation.LANDSCAPE);// Change page orientation to landscape
                            // Keeps only sheet 0 in the workbook.
                            for (rowIndex = 1; rowIndex < stockWorkbook.getNumberOfSheets(); rowIndex++) {
                                stockWorkbook.removeSheet(rowIndex);
                            }
                            // Two blank rows are inserted above the quote rows, row 1 then gets
                            // the column titles and a third blank row is inserted at index 2 after
                            // them, so each quote row ends up three rows below where it was
                            // written.
                            stockSheet.insertRow(0);
                            stockSheet.insertRow(1);
                            // Right alignment of values by column
                            WritableCellFormat colFormat = new WritableCellFormat();
                            colFormat.setAlignment(Alignment.RIGHT);
                            CellView cv = stockSheet.getColumnView(0);
                            cv.setFormat(colFormat);
                            cv = stockSheet.getColumnView(1);
                            cv.setFormat(colFormat);
                            cv = stockSheet.getColumnView(2);
                            cv.setFormat(colFormat);
                            // Column title formats
                            WritableCellFormat green = new WritableCellFormat();
                            green.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.BLACK);
                            green.setBackground(Colour.SEA_GREEN);
                            green.setAlignment(Alignment.CENTRE);
                            WritableCellFormat red = new WritableCellFormat();
                            red.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.BLACK);
                            red.setBackground(Colour.RED);
                            red.setAlignment(Alignment.CENTRE);
                            // Column titles
                            lastLabel = new Label(0, 1, "Date");
                            stockSheet.addCell(lastLabel);
                            lastCell = stockSheet.getWritableCell(0, 1);
                            lastCell.setCellFormat(green);
                            lastLabel = new Label(1, 1, "Cl\u00f4ture J");
                            stockSheet.addCell(lastLabel);
                            lastCell = stockSheet.getWritableCell(1, 1);
                            lastCell.setCellFormat(green);
                            lastLabel = new Label(2, 1, "Ouverture J+1");
                            stockSheet.addCell(lastLabel);
                            lastCell = stockSheet.getWritableCell(2, 1);
                            lastCell.setCellFormat(green);
                            lastLabel = new Label(3, 1, "Entr\u00e9e");
                            stockSheet.addCell(lastLabel);
                            lastCell = stockSheet.getWritableCell(3, 1);
                            lastCell.setCellFormat(green);
                            lastLabel = new Label(4, 1, "Sortie");
                            stockSheet.addCell(lastLabel);
                            lastCell = stockSheet.getWritableCell(4, 1);
                            lastCell.setCellFormat(red);
                            lastLabel = new Label(5, 1, "En portefeuille");
                            stockSheet.addCell(lastLabel);
                            lastCell = stockSheet.getWritableCell(5, 1);
                            lastCell.setCellFormat(green);
                            lastLabel = new Label(6, 1, "%Profit");
                            stockSheet.addCell(lastLabel);
                            lastCell = stockSheet.getWritableCell(6, 1);
                            lastCell.setCellFormat(green);
                            // This blank row separates the titles from the first quote row.
                            stockSheet.insertRow(2);
                        } catch (Exception ex) {
                            // Any failure while building the sheet ends the run like a missing
                            // quote file: a warning row, an error dialog and null.
                            ex.printStackTrace();
                            lastLabel = new Label(0, AppState.nextCountFn(),
                                    "Warning.BackTool.suiviIsoBack. G\u00e9n\u00e9ration du suivi de TITRES impossible concernant le titre : "
                                    + stockCode);
                            AppState.getOutputSheet().addCell(lastLabel);
                            lastCell = AppState.getOutputSheet().getWritableCell(0, AppState.getCountFn() - 1);
                            lastCell.setCellFormat(AppState.errorFormat);
                            success = false;
                            BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                                    "G\u00e9n\u00e9ration du suivi de TITRES impossible concernant le titre : " + stockCode,
                                    "G\u00e9n\u00e9ration du fichier d'analyse", 0);
                            return null;
                        }
                    }
                    // The new stock becomes the current one; from here on idx counts its trades as
                    // explained where idx is raised.
                    currentCode = stockCode;
                    currentName = stockName;
                    idx = 0;
                }
                Date entryDate = result.record.entryDate;
                String entryDateText = BacktestParamFile.formatDate(entryDate);
                Date exitDate = result.record.exitDate;
                String exitDateText = BacktestParamFile.formatDate(exitDate);
                // Day key of the entry: milliseconds divided by one day and rounded in float
                // arithmetic, so a time 12 hours or more after midnight UTC counts as the next
                // day. Math.round of a float gives the int the map's Integer keys need.
                AppState.dayFrom = Math.round(entryDate.getTime() / 8.64E07F);
                AppState.quoteFrom = (Quote) AppState.dayQuotes.get(AppState.dayFrom);
                // Without a quote on the entry day, take the closest earlier quote or else the first one
                if (AppState.quoteFrom == null) {
                    // An entry day after the first quote falls back to the closest earlier quote
                    // day; an entry day before the first quote takes the first quote.
                    if (AppState.dayFrom > ((Integer) AppState.dayQuotes.firstKey()).intValue()
                            && AppState.dayQuotes.lowerKey(AppState.dayFrom) != null) {
                        AppState.dayFrom = (Integer) AppState.dayQuotes.lowerKey(AppState.dayFrom);
                    } else {
                        AppState.dayFrom = (Integer) AppState.dayQuotes.firstKey();
                    }
                    AppState.quoteFrom = (Quote) AppState.dayQuotes.get(AppState.dayFrom);
                }
                // Still null only when the chosen key maps to no quote; the run then stops with a
                // warning row and an error dialog.
                if (AppState.quoteFrom == null) {
                    lastLabel = new Label(0, AppState.nextCountFn(),
                            "G\u00e9n\u00e9ration du suivi de TITRES impossible : titre " + stockName
                            + " (" + stockCode + ") sans cotation au " + entryDateText);
                    AppState.getOutputSheet().addCell(lastLabel);
                    lastCell = AppState.getOutputSheet().getWritableCell(0, AppState.getCountFn() - 1);
                    lastCell.setCellFormat(AppState.errorFormat);
                    // -1 marks that no sheet row belongs to this trade before the early return.
                    currentRow = -1;
                    success = false;
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                            "G\u00e9n\u00e9ration du suivi de TITRES impossible : titre " + stockName
                            + " (" + stockCode + ") sans cotation au " + entryDateText,
                            "G\u00e9n\u00e9ration du fichier d'analyse", 0);
                    return null;
                }
                // The entry quote's index is used as the row of the stock sheet and starts the day
                // walk.
                currentRow = AppState.quoteFrom.index;
                entryCount++;
                int firstRow = currentRow;
                // The formats are rebuilt for each trade. The percent pattern groups digits with
                // spaces and shows up to two decimals, with a minus sign for negatives; green is
                // used for entries and gains, red for exits and losses.
                if (AppState.outputMode == 2) {
                    WritableFont greenFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.SEA_GREEN);
                    entryFormat = new WritableCellFormat();
                    entryFormat.setFont(greenFont);
                    entryFormat.setAlignment(Alignment.RIGHT);
                    // percentFormat is kept in a local declared outside the loop because
                    // lossFormat is built from it in the exit block further down.
                    percentFormat = new NumberFormat("### ### ##0.0#%;-### ### ##0.0#%");
                    WritableFont profitFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.SEA_GREEN);
                    redFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.RED);
                    profitFormat = new WritableCellFormat(percentFormat);
                    profitFormat.setFont(profitFont);
                    profitFormat.setAlignment(Alignment.RIGHT);
                    // The entry price goes in column 3 ("Entrée") of the entry day's row.
                    if (currentRow >= 0) {
                        jxl.write.Number number = new jxl.write.Number(3, currentRow, bpct);
                        stockSheet.addCell(number);
                        lastCell = stockSheet.getWritableCell(3, currentRow);
                        lastCell.setCellFormat(entryFormat);
                    }
                }
                // Same day-key rounding and fallback as the entry, applied to the exit date.
                AppState.dayTo = Math.round(exitDate.getTime() / 8.64E07F);
                AppState.quoteTo = (Quote) AppState.dayQuotes.get(AppState.dayTo);
                // Without a quote on the exit day, take the closest earlier quote or else the first one
                if (AppState.quoteTo == null) {
                    if (AppState.dayTo > ((Integer) AppState.dayQuotes.firstKey()).intValue()
                            && AppState.dayQuotes.lowerKey(AppState.dayTo) != null) {
                        AppState.dayTo = (Integer) AppState.dayQuotes.lowerKey(AppState.dayTo);
                    } else {
                        AppState.dayTo = (Integer) AppState.dayQuotes.firstKey();
                    }
                    AppState.quoteTo = (Quote) AppState.dayQuotes.get(AppState.dayTo);
                }
                if (AppState.quoteTo == null) {
                    lastLabel = new Label(0, AppState.nextCountFn(),
                            "G\u00e9n\u00e9ration du suivi de TITRES impossible : titre " + stockName
                            + " (" + stockCode + ") sans cotation au " + exitDateText);
                    AppState.getOutputSheet().addCell(lastLabel);
                    lastCell = AppState.getOutputSheet().getWritableCell(0, AppState.getCountFn() - 1);
                    lastCell.setCellFormat(AppState.errorFormat);
                    currentRow = -1;
                    success = false;
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                            "G\u00e9n\u00e9ration du suivi de TITRES impossible : titre " + stockName
                            + " (" + stockCode + ") sans cotation au " + exitDateText,
                            "G\u00e9n\u00e9ration du fichier d'analyse", 0);
                    return null;
                }
                // The exit quote's index is the last row of the day walk.
                currentRow = AppState.quoteTo.index;
                exitCount++;
                int lastRow = currentRow;
                if (AppState.outputMode == 2) {
                    WritableFont exitFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.RED);
                    WritableCellFormat exitFormat = new WritableCellFormat();
                    exitFormat.setFont(exitFont);
                    exitFormat.setAlignment(Alignment.RIGHT);
                    lossFormat = new WritableCellFormat(percentFormat);
                    lossFormat.setFont(redFont);
                    lossFormat.setAlignment(Alignment.RIGHT);
                    // The exit price goes in column 4 ("Sortie") of the exit day's row.
                    if (firstRow >= 0 && currentRow >= 0) {
                        jxl.write.Number number = new jxl.write.Number(4, currentRow, spct);
                        stockSheet.addCell(number);
                        lastCell = stockSheet.getWritableCell(4, currentRow);
                        lastCell.setCellFormat(exitFormat);
                    }
                }
                // The walk is skipped when the exit row comes before the entry row, so such a
                // trade adds no portfolio lines.
                if (firstRow >= 0 && lastRow >= 0 && firstRow <= lastRow) {
                    // Day by day follow-up of the position
                    double dayDelta = 0.0d;
                    // The walk moves the sheet row by one per step and the quote day to the next
                    // key each time, so rows and quote days advance together. Before every step
                    // except the last, the next quote is fetched into dayTo/quoteTo, and at the
                    // end of the step dayFrom/quoteFrom move to it.
                    currentRow = firstRow;
                    while (currentRow <= lastRow) {
                        if (currentRow < lastRow) {
                            // On the map's last quote day quoteTo becomes null, and the walk ends
                            // after this day through the break below.
                            if (AppState.dayFrom < IhmCotation.findLastKey(AppState.dayQuotes)) {
                                AppState.dayTo = (Integer) AppState.dayQuotes.higherKey(AppState.dayFrom);
                                AppState.quoteTo = (Quote) AppState.dayQuotes.get(AppState.dayTo);
                            } else {
                                AppState.quoteTo = null;
                            }
                        }
                        // The price of the day: the exit price on the last row (checked first, so
                        // a one-day trade uses it), the entry price on the first row, and
                        // otherwise the close rounded to cents, so 12.345 becomes 12.35. On middle
                        // days pb comes from AppState.pivotRatio after
                        // EntryMerger.updateConversionRate(0).
                        double price;
                        if (currentRow == lastRow) {
                            price = spct;
                            pb = endRef;
                        } else if (currentRow == firstRow) {
                            price = bpct;
                            pa = startRef;
                        } else {
                            price = (int) Math.round(AppState.quoteFrom.close * 100.0) / 100.0;
                            EntryMerger.updateConversionRate(0);
                            pb = AppState.pivotRatio;
                        }
                        // Same return formulas as pct above, with the day's price in place of the
                        // exit price; a short in the relative mode divides by the day's price.
                        double dayPct;
                        if (AppState.calcMode != 0 && (AppState.calcMode != 1 || stockCode.length() != 10)) {
                            if (direction.compareTo("Haussi\u00e8re") == 0) {
                                dayPct = (price - bpct) * pb / pa;
                            } else {
                                dayPct = (-price + bpct) * pb / pa;
                            }
                        } else if (direction.compareTo("Haussi\u00e8re") == 0) {
                            dayPct = (price - bpct) / bpct;
                            if (AppState.calcMode == 1) {
                                dayPct *= pb / pa;
                            }
                        } else {
                            dayPct = (-price + bpct) / price;
                        }
                        // Same base rule as kal, with the day's price in place of spct.
                        double dayKal;
                        if (AppState.calcMode != 0 && (AppState.calcMode != 1 || stockCode.length() != 10)
                                || direction.compareTo("Haussi\u00e8re") == 0) {
                            dayKal = amount;
                        } else if (AppState.calcMode == 0) {
                            dayKal = amount * price / bpct;
                        } else {
                            dayKal = amount * pb * price / (pa * bpct);
                        }
                        // delta is the change since the previous day, since dayDelta keeps the
                        // previous day's gross result. With dayKal 1000 and returns 0.02 and then
                        // 0.05, delta is 20 and then 30.
                        double delta = dayKal * dayPct - dayDelta;
                        dayDelta = dayKal * dayPct;
                        // netDelta charges getAmountFC() on the base once per day; netGain is the
                        // gross result so far net of that rate.
                        double netDelta = delta + dayKal * -AppState.getAmountFC();
                        double netGain = dayKal * (dayPct - AppState.getAmountFC());
                        // netResult also takes off both the entry and the exit cost, and
                        // portFolioVal expresses it relative to AppState.getAmountFh().
                        double netResult = netGain - bfb - bca;
                        double portFolioVal = netResult / AppState.getAmountFh();
                        // Holding lines are dated from dayFrom, the quote day being walked, in
                        // milliseconds.
                        lastDate = new Date(AppState.dayFrom * 86400000L);
                        String dateString = BacktestParamFile.formatDate(lastDate);
                        // Columns 5 ("En portefeuille") and 6 ("%Profit") are filled only on days
                        // strictly between entry and exit, because the entry and exit rows already
                        // carry their prices.
                        if (AppState.outputMode == 2 && currentRow < lastRow && currentRow > firstRow) {
                            jxl.write.Number number = new jxl.write.Number(5, currentRow, bpct);
                            stockSheet.addCell(number);
                            lastCell = stockSheet.getWritableCell(5, currentRow);
                            lastCell.setCellFormat(entryFormat);
                            jxl.write.Number valueNumber = new jxl.write.Number(6, currentRow, portFolioVal);
                            stockSheet.addCell(valueNumber);
                            lastCell = stockSheet.getWritableCell(6, currentRow);
                            if (portFolioVal >= 0.0d) {
                                lastCell.setCellFormat(profitFormat);
                            } else {
                                lastCell.setCellFormat(lossFormat);
                            }
                        }
                        // Nothing sets success to false between the checks above and here except a
                        // failed writeTradeRows, so once one stock's data file fails, later trades
                        // add no portfolio lines.
                        if (success) {
                            // A loss beyond the threshold closes the position
                            if (AppState.getAmountGE() < 0.0d && dayPct < AppState.getAmountGE()) {
                                // The threshold from getAmountGE() is active only when negative.
                                // Moving currentRow to lastRow makes this day produce the exit
                                // line and ends the walk after it; countAE counts such stops. With
                                // a threshold of -0.1, a day at -0.12 closes the position that
                                // day, while the exit line still takes its date from the Sorties
                                // sheet.
                                currentRow = lastRow;
                                AppState.setCountAE(AppState.getCountAE() + 1);
                            }
                            // gmin goes back to 0 only when a new stock starts, so it holds the
                            // lowest daily return over this stock's trades so far, and it never
                            // rises above 0.
                            if (dayPct < gmin) {
                                gmin = dayPct;
                            }
                            if (dateString.compareTo("29/02/2008") == 0) {
                                AppState.zeroCounter = 0;
                            }
                            // Portfolio line of the day: entry, exit, both or holding
                            if (currentRow == firstRow) {
                                // Four kinds of line. Entry and exit on the same day carries both
                                // costs and the final gain; entry only carries the entry cost and
                                // delta; exit only carries the exit cost and the final gain;
                                // holding carries only delta. The integer argument is 1 for entry
                                // only, -1 for exit only and 0 otherwise. Each argument chosen by
                                // direction is 0 for a short trade.
                                if (currentRow == lastRow) {
                                    // Entry and exit lines take their date from the sheets
                                    // (Entrées column 3, Sorties column 4). Holding lines use
                                    // lastDate, taken from dayFrom.
                                    portfolioLines.add(new PortfolioLine(amount, netGain, bfb, bca,
                                            EntryMerger.parseDateTime(exitsSheet.getWritableCell(4, exitRow).getContents()).getTime(),
                                            netDelta,
                                            0.0d,
                                            amount,
                                            direction.compareTo("Haussi\u00e8re") == 0 ? amount : 0.0d,
                                            direction.compareTo("Haussi\u00e8re") == 0 ? amount : 0.0d,
                                            0,
                                            direction.compareTo("Haussi\u00e8re") == 0 ? netGain : 0.0d,
                                            direction.compareTo("Haussi\u00e8re") == 0 ? netDelta : 0.0d));
                                    lineCount++;
                                } else {
                                    // The entry line is dated from column 3 of the trade's Entrées
                                    // row.
                                    portfolioLines.add(new PortfolioLine(amount, 0.0d, bfb, 0.0d,
                                            EntryMerger.parseDateTime(entriesSheet.getWritableCell(3, row).getContents()).getTime(),
                                            delta,
                                            0.0d,
                                            0.0d,
                                            direction.compareTo("Haussi\u00e8re") == 0 ? amount : 0.0d,
                                            0.0d,
                                            1,
                                            0.0d,
                                            direction.compareTo("Haussi\u00e8re") == 0 ? delta : 0.0d));
                                    lineCount++;
                                }
                            } else if (currentRow == lastRow) {
                                // The exit line is dated from column 4 of the trade's Sorties row,
                                // even when the stop above ended the walk early.
                                portfolioLines.add(new PortfolioLine(0.0d, netGain, 0.0d, bca,
                                        EntryMerger.parseDateTime(exitsSheet.getWritableCell(4, exitRow).getContents()).getTime(),
                                        netDelta,
                                        0.0d,
                                        amount,
                                        0.0d,
                                        direction.compareTo("Haussi\u00e8re") == 0 ? amount : 0.0d,
                                        -1,
                                        direction.compareTo("Haussi\u00e8re") == 0 ? netGain : 0.0d,
                                        direction.compareTo("Haussi\u00e8re") == 0 ? netDelta : 0.0d));
                                lineCount++;
                            } else {
                                // A holding day adds only the day's change; its amounts and costs
                                // are 0.
                                portfolioLines.add(new PortfolioLine(0.0d, 0.0d, 0.0d, 0.0d,
                                        lastDate.getTime(),
                                        delta,
                                        0.0d,
                                        0.0d,
                                        0.0d,
                                        0.0d,
                                        0,
                                        0.0d,
                                        direction.compareTo("Haussi\u00e8re") == 0 ? delta : 0.0d));
                                lineCount++;
                            }
                        }
                        // Moves to the quote fetched at the start of the step; on the last row
                        // quoteTo was not fetched again, so quoteFrom stays on that day and the
                        // loop ends through currentRow.
                        AppState.dayFrom = AppState.dayTo;
                        AppState.quoteFrom = AppState.quoteTo;
                        // No next quote: the map's last day was reached, so the remaining rows of
                        // the trade are not walked.
                        if (AppState.quoteFrom == null) {
                            break;
                        }
                        currentRow++;
                    }
                }
                // Write the worst daily profit of the trade in the entry sheet
                entriesSheet.addCell(new jxl.write.Number(26, row, gmin));
                // Column 26 of the trade's Entrées row shows gmin in the negative format when it
                // is below an active threshold, and in the positive format otherwise.
                lastCell = entriesSheet.getWritableCell(26, row);
                if (AppState.getAmountGE() < 0.0d && gmin < AppState.getAmountGE()) {
                    lastCell.setCellFormat(AppState.negativeFormat);
                } else {
                    lastCell.setCellFormat(AppState.positiveFormat);
                }
            }
            // Counted even for null trades, so tradeCount always equals the index of the next
            // trade to read.
            tradeCount++;
        }
        // Close the last stock
        if (entryCount + exitCount > 0) {
            if (AppState.outputMode == 2 && stockWorkbook != null) {
                // After the loop no later trade has raised idx, so it is still one less than the
                // last stock's trade count, hence idx + 1. tradeCount now equals trades.size(), so
                // the backwards reads start at the last trade.
                writeTradeRows(trades, 1, idx + 1);
                lastLabel = new Label(0, initialRow, stockCode);
                analysisSheet.addCell(lastLabel);
                lastCell = analysisSheet.getWritableCell(0, initialRow);
                lastCell.setCellFormat(AppState.linkFormat);
                lastLabel = new Label(1, initialRow, stockName);
                analysisSheet.addCell(lastLabel);
                analysisSheet.addHyperlink(new WritableHyperlink(2, initialRow, stockFile));
                for (rowIndex = 1; rowIndex <= entryCount; rowIndex++) {
                    TradeRecord r = ((TradeResult) trades.get(tradeCount - rowIndex)).record;
                    entriesSheet.addHyperlink(new WritableHyperlink(1, r.entryRow, r.name, analysisSheet, 2, initialRow));
                    exitsSheet.addHyperlink(new WritableHyperlink(1, r.exitRow, r.name, analysisSheet, 2, initialRow));
                }
            }
            if (AppState.outputMode != 2) {
                // Display message
                tradeWord = (tradeCount - progressBase > 1 ? " trades " : " trade ");
                BackCall.progressMonitor.setStepText(tradeCount + "/" + trades.size() + " : " + currentName + " (" + (tradeCount - progressBase) + tradeWord + currentCode + ")");
                progressBase = tradeCount;
                ProgressMonitor.setProgress(tradeCount, trades.size());
                progressBase = tradeCount;
            }
        }
        // Each add is paired with lineCount++, so the two values must agree. On a mismatch a
        // warning row is written and null is returned, with no dialog and with success left as it
        // was.
        if (lineCount != portfolioLines.size()) {
            lastLabel = new Label(0, AppState.nextCountFn(), "Warning.BackTool.suiviBackTest");
            AppState.getOutputSheet().addCell(lastLabel);
            lastCell = AppState.getOutputSheet().getWritableCell(0, AppState.getCountFn() - 1);
            lastCell.setCellFormat(AppState.errorFormat);
            return null;
        }
        // Second pass, run only when lines exist: the lines are sorted, days missing before the
        // first line are filled, lines of the same day are merged, gaps between days are filled,
        // and the days up to the period end are appended.
        if (success && lineCount > 0) {
            BackCall.progressMonitor.beginStep("Suivi quotidien");
            ProgressMonitor.setProgress(0, 1);
            BackCall.progressMonitor.setStepText("Suivi quotidien...");
            // The shared counter is set back to 0 at the start of this pass.
            counter = 0L;
            int insertAt = 0;
            // The merge below joins only lines that are next to each other, so it requires this
            // comparator to put lines of the same day together.
            Collections.sort(portfolioLines, new DetailTableMouseListener());
            Date periodDate = AppState.periodStart;
            PortfolioLine firstLine = (PortfolioLine) portfolioLines.get(0);
            // If the first line comes after AppState.periodStart, missingDays empty lines are put
            // in front. The first is dated periodStart and each next one is a day later, so the
            // real lines move down by missingDays.
            int missingDays = BackIsoReport.daysBetween(periodDate, new Date(firstLine.dateMillis));
            if (missingDays > 0) {
                // Empty lines from the period start to the first portfolio line
                for (int i = 0; i < missingDays; i++) {
                    if (i > 0) {
                        periodDate = BackIsoReport.addDays(EntryMerger.toGregorian(periodDate), 1);
                    }
                    BacktestParamFile.formatDate(periodDate);
                    // Empty lines keep the defaults of the PortfolioLine() constructor, apart from
                    // the date.
                    PortfolioLine emptyLine = new PortfolioLine();
                    emptyLine.dateMillis = periodDate.getTime();
                    portfolioLines.add(i, emptyLine);
                }
                insertAt = missingDays;
                lineCount += missingDays;
            }
            // The first real line starts the running values: position begins at its dayGain and
            // amountK at totalA - totalB.
            PortfolioLine current = (PortfolioLine) portfolioLines.get(insertAt);
            int position = current.dayGain;
            current.amountK = current.totalA - current.totalB;
            Date currentDate = new Date(current.dateMillis);
            String currentText = BacktestParamFile.formatDate(currentDate);
            insertAt++;
            int processed = 0;
            int total = lineCount;
            int lineIndex;
            // lineCount bounds the loop and is kept equal to the list size as lines are removed
            // and inserted, so lines added during the loop are not processed again.
            for (lineIndex = insertAt; lineIndex < lineCount; lineIndex++) {
                processed++;
                PortfolioLine next = (PortfolioLine) portfolioLines.get(lineIndex);
                Date nextDate = new Date(next.dateMillis);
                String nextText = BacktestParamFile.formatDate(nextDate);
                if (nextText.compareTo("28/02/2008") == 0) {
                    AppState.zeroCounter = 0;
                }
                // position is the running sum of dayGain over every line so far. With a current
                // dayGain of 2, two same-day lines of 1 and -1 and a next-day line of 0, it is 2
                // at the end and becomes the next day's dayGain.
                position += next.dayGain;
                // Days are matched by formatted date text, so two lines with different times on
                // the same calendar day merge.
                if (nextText.compareTo(currentText) == 0) {
                    // Same day: sum the line into the current one and remove it
                    if (next.dayGain < 0) {
                        // dayLoss gathers only negative dayGain values, before dayGain takes the
                        // sum, so current.dayGain stays equal to position.
                        current.dayLoss += next.dayGain;
                    }
                    current.dayGain += next.dayGain;
                    current.amountB += next.amountB;
                    current.amountC += next.amountC;
                    current.amountA += next.amountA;
                    // totalA gathers amountA and totalB gathers amountL, so the running totals
                    // include every merged line; amountK grows by the same amountA.
                    current.totalA += next.amountA;
                    current.amountD += next.amountD;
                    current.amountE += next.amountE;
                    current.amountI += next.amountI;
                    current.amountJ += next.amountJ;
                    current.amountL += next.amountL;
                    current.totalB += next.amountL;
                    current.amountM += next.amountM;
                    current.amountN += next.amountN;
                    current.amountK += next.amountA;
                    // After a removal the next line moves into this index, so lineIndex steps back
                    // and lineCount shrinks to keep the loop on that line.
                    portfolioLines.remove(lineIndex);
                    lineIndex--;
                    lineCount--;
                } else {
                    // Fill the days without lines before the next day
                    int gap = BackIsoReport.daysBetween(currentDate, nextDate) - 1;
                    // Empty lines for the days between the current and the next dated line are put
                    // in before the next line and repeat the current dayGain. If daysBetween
                    // returns 3, gap is 2 and two lines are added; lineIndex skips them so the
                    // next line is still processed.
                    if (gap > 0) {
                        for (int i = 0; i < gap; i++) {
                            currentDate = BackIsoReport.addDays(EntryMerger.toGregorian(currentDate), 1);
                            BacktestParamFile.formatDate(currentDate);
                            PortfolioLine emptyLine = new PortfolioLine();
                            emptyLine.dateMillis = currentDate.getTime();
                            emptyLine.dayGain = current.dayGain;
                            portfolioLines.add(lineIndex + i, emptyLine);
                        }
                        lineIndex += gap;
                        lineCount += gap;
                    }
                    // dayLoss keeps the line's own dayGain when negative before dayGain is
                    // replaced by the running position.
                    if (next.dayGain < 0) {
                        next.dayLoss = next.dayGain;
                    } else {
                        next.dayLoss = 0;
                    }
                    next.dayGain = position;
                    // The totals carry forward from day to day. amountK uses the new totalA but
                    // the previous day's totalB, since next.totalB has just been increased.
                    next.totalA += current.totalA;
                    next.totalB += current.totalB;
                    next.amountK = next.totalA - current.totalB;
                    current = next;
                    currentText = nextText;
                    currentDate = nextDate;
                }
                ProgressMonitor.setProgress(processed, total);
            }
            // Fill the days up to the end of the period
            Date endDate = EntryMerger.parseDateTime(AppState.periodEndText);
            BacktestParamFile.formatDate(endDate);
            // The end date is parsed from AppState.periodEndText. After the loop lineIndex is past
            // the last line, so these empty lines are appended at the end and repeat the last
            // dayGain.
            int remainingDays = BackIsoReport.daysBetween(currentDate, endDate) - 1;
            if (remainingDays > 0) {
                for (int i = 0; i < remainingDays; i++) {
                    currentDate = BackIsoReport.addDays(EntryMerger.toGregorian(currentDate), 1);
                    BacktestParamFile.formatDate(currentDate);
                    PortfolioLine emptyLine = new PortfolioLine();
                    emptyLine.dateMillis = currentDate.getTime();
                    emptyLine.dayGain = current.dayGain;
                    portfolioLines.add(lineIndex + i, emptyLine);
                }
            }
            // This row 3 link is the reason initialRow starts at 5 in portfolioMode 0.
            if (AppState.portfolioMode == 0) {
                // Write the link to the file containing the TITRES portfolio
                lastLabel = new Label(0, 3, "TITRES");
                analysisSheet.addCell(lastLabel);
                lastCell = analysisSheet.getWritableCell(0, 3);
                lastCell.setCellFormat(AppState.linkFormat);
                lastLabel = new Label(1, 3, "TITRES EN PORTEFEUILLE");
                analysisSheet.addCell(lastLabel);
                analysisSheet.addHyperlink(new WritableHyperlink(2, 3, titresFile));
            }
        }
        // On failure no portfolio data file is written, and column 25 of Entrées is removed.
        if (success) {
            writePortfolioRows(portfolioLines);
        } else {
            entriesSheet.removeColumn(25);
        }
        // A stock workbook still open here is closed without write().
        if (stockWorkbook != null) {
            stockWorkbook.close();
            stockWorkbook = null;
        }
        // In outputModes below 2 with portfolioMode 1, the sheet at index 5 of the main workbook
        // is removed.
        if (AppState.outputMode < 2 && AppState.portfolioMode == 1) {
            workbook.removeSheet(5);
        }
        if (success) {
            return results;
        }
        // Reached only when success is false, which here comes from a failed data-file open.
        BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Erreur syst\u00e8me. Impossible de g\u00e9n\u00e9rer le fichier d'analyse",
                "G\u00e9n\u00e9ration du fichier d'analyse", 0);
        return null;
    }

    /**
     * Replaces the shared generator used by randomInt.
     */
    public static void initRandom() {
        // A new unseeded generator is stored in AppState.random, which randomInt reads.
        AppState.random = new Random();
    }

    private static int randomInt(int minimum, int maximum) {
        // nextInt(maximum + 1) gives 0 to maximum, so the result runs from minimum to minimum +
        // maximum; with 2 and 5 it is 2 to 7. It requires initRandom to have set AppState.random.
        return AppState.random.nextInt(maximum + 1) + minimum;
    }

    /**
     * Orders the two keys being compared by their identity hash codes, which differ from run to
     * run, so tied keys come in a random order that stays the same for the whole sort, as its
     * contract needs.
     */
    private static int randomSign() {
        // It reads currentSecurity and otherSecurity, so it must be called right after a
        // comparison has set them for the same pair; equal identity hash codes give 0.
        return Integer.compare(System.identityHashCode(currentSecurity), System.identityHashCode(otherSecurity));
    }

    /**
     * @return the workbook of the current stock
     */
    public static WritableWorkbook getStockWorkbook() {
        return stockWorkbook;
    }

    /**
     * Clears the workbook of the current stock.
     */
    public static void clearStockWorkbook(WritableWorkbook workbook) {
        stockWorkbook = null;
    }

    /**
     * Workbook for the "Suivi" worksheet
     */
    private static WritableWorkbook summaryWorkbook = null;

    /**
     * @return the workbook
     */
    public static WritableWorkbook getSummaryWorkbook() {
        return summaryWorkbook;
    }

    /**
     * @param workbook the workbook to set
     */
    private static void setSummaryWorkbook(WritableWorkbook workbook) {
        BacktestExporter.summaryWorkbook = workbook;
    }

    /**
     * Clears the workbook of the "Suivi" worksheet.
     */
    public static void clearSummaryWorkbook(WritableWorkbook workbook) {
        summaryWorkbook = null;
    }

    /**
     * Creates a message dialog.
     *
     * @param parent The parent object of the message dialog.
     * @param text The message to display in the dialog.
     * @param title The title of the dialog.
     * @param dialogType The type of dialog to show (0 error, 1 information, else normal).
     * @return The dialog object.
     */
    public static JIhmMessageDialog createMessageDialog(Component parent,
            String text, String title, int dialogType) {
        // Each case builds the dialog on BackCall.mainFrame; only the icon changes: info for 1,
        // error for 0, none otherwise.
        if (dialogType == 1) {
            return new JIhmMessageDialog(BackCall.mainFrame, text, title, JIhmMain.infoIcon, parent);
        } else {
            if (dialogType == 0) {
                return new JIhmMessageDialog(BackCall.mainFrame, text, title, JIhmMain.errorIcon, parent);
            } else {
                return new JIhmMessageDialog(BackCall.mainFrame, text, title, null, parent);
            }
        }
    }

    /**
     *
     * Creates a message dialog.
     *
     * @param parent The parent object of the message dialog.
     * @param text The message to display in the dialog.
     * @param title The title of the dialog.
     * @param dialogType The type of dialog to show (0 error, 1 information, else normal).
     */
    public static void showMulti6Dialog(Component parent, String title, String text, int dialogType) {
        // Same icon choice as createMessageDialog; the dialog object is not kept.
        if (dialogType == 1) {
            new JIhmMulti6Dialog(BackCall.mainFrame, title, text, JIhmMain.infoIcon, parent);
        } else {
            if (dialogType == 0) {
                new JIhmMulti6Dialog(BackCall.mainFrame, title, text, JIhmMain.errorIcon, parent);
            } else {
                new JIhmMulti6Dialog(BackCall.mainFrame, title, text, null, parent);
            }
        }
    }

    /**
     *
     * Creates a message dialog.
     *
     * @param parent The parent object of the message dialog.
     * @param text The message to display in the dialog.
     * @param title The title of the dialog.
     * @param dialogType Unused.
     */
    public static void showMulti17Dialog(Component parent, String title, String text, int dialogType) {
        // The info icon is used whatever dialogType is.
        new JIhmMulti17Dialog(BackCall.mainFrame, title, text, JIhmMain.infoIcon, parent);
    }
    /**
     * Last answer of confirm; it is set to 0 before each dialog is built.
     */
    private static int dialogResult = 0;

    /**
     * Creates a confirmation dialog.
     *
     * @param parent The parent object of the confirmation dialog.
     * @param text The message to display in the dialog.
     * @param title The title of the dialog.
     * @param dialogType The type of dialog to show.
     * @return The result of the dialog.
     */
    public static int confirm(Component parent, String text, String title, int dialogType) {
        // Only type 0 gives Oui/Non buttons; type 2 and every other type give Ok/Annuler. The
        // answer is read from the static JIhmConfirmDialog.getResult() after the constructor
        // returns, and checkUpdate treats 0 as the user agreeing.
        dialogResult = 0;
        if (dialogType == 0) {
            new JIhmConfirmDialog(BackCall.mainFrame, text, title, "Oui", "Non", parent);
        } else if (dialogType == 2) {
            new JIhmConfirmDialog(BackCall.mainFrame, text, title, "Ok", "Annuler", parent);
        } else {
            new JIhmConfirmDialog(BackCall.mainFrame, text, title, "Ok", "Annuler", parent);
        }
        dialogResult = JIhmConfirmDialog.getResult();
        return dialogResult;
    }
    /**
     * Security keys (Date, Ticker, Code) being compared
     */
    private static SecurityKey currentSecurity = null;
    private static SecurityKey otherSecurity = null;
    /**
     * Scratch values of the comparisons below. Every comparison overwrites them, so two
     * comparisons running at once would mix their values.
     */
    static TradeRecord firstRecord = null;
    static TradeRecord secondRecord = null;
    static Date firstDate = null;
    static Date secondDate = null;
    private static String firstKey = "";
    private static String secondKey = "";
    private static String firstLabel = "";
    private static String secondLabel = "";
    static PortfolioLine firstEntry = null;
    static PortfolioLine secondEntry = null;
    static long firstTime = 0;
    static long secondTime = 0;
    static TradeResult firstTrade = null;
    static TradeResult secondTrade = null;
    static String firstNormalized = "";

    static String secondNormalized = "";
    private static int firstRank = 0;
    private static int secondRank = 0;
    static long counter = 0;
    // If not successful, stops the calculation
    private static boolean success = true;
    /**
     * Kept as fields so that the catch blocks of readProperty and writeProperty can close
     * whichever stream was opened.
     */
    private static FileInputStream propsInput = null;
    private static FileOutputStream propsOutput = null;
    private static Properties props = null;
    private static int step = 1;

    public static boolean containsSameTrade(ArrayList keys, SecurityKey e2) {
        // Compare date, code and ticker
        for (rowIndex = 0; rowIndex < keys.size(); rowIndex++) {
            // True as soon as any key matches e2; an empty list gives false. A match needs the
            // same last column of the line (BacktestParamFile.lastColumn), the same formatted date
            // and the same direction.
            SecurityKey e1 = (SecurityKey) keys.get(rowIndex);
            currentSecurity = e1;
            otherSecurity = e2;
            firstDate = currentSecurity.date;
            secondDate = otherSecurity.date;
            firstLabel = currentSecurity.direction;
            secondLabel = otherSecurity.direction;
            firstKey = currentSecurity.line;
            secondKey = otherSecurity.line;
            // Only the last column of each line is compared, so lines that differ elsewhere still
            // match.
            firstNormalized = BacktestParamFile.lastColumn(firstKey);
            secondNormalized = BacktestParamFile.lastColumn(secondKey);
            if (firstNormalized.compareTo(secondNormalized) == 0 && BacktestParamFile.formatDate(firstDate).compareTo(BacktestParamFile.formatDate(secondDate)) == 0 && firstLabel.compareTo(secondLabel) == 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsSameTradeWithRank(ArrayList keys, SecurityKey e2) {
        // Compare date, code and ticker, and the rank depending on the match mode
        for (rowIndex = 0; rowIndex < keys.size(); rowIndex++) {
            // Same match as containsSameTrade, except that the rank (strategyNumber) must also be
            // equal when matchMode is 0 and strictMatch is false; matchMode 1 or strictMatch set
            // ignores the rank.
            SecurityKey e1 = (SecurityKey) keys.get(rowIndex);
            currentSecurity = e1;
            otherSecurity = e2;
            firstDate = currentSecurity.date;
            secondDate = otherSecurity.date;
            firstLabel = currentSecurity.direction;
            secondLabel = otherSecurity.direction;
            // Rang des cours
            firstRank = currentSecurity.strategyNumber;
            secondRank = otherSecurity.strategyNumber;
            firstKey = currentSecurity.line;
            secondKey = otherSecurity.line;
            firstNormalized = BacktestParamFile.lastColumn(firstKey);
            secondNormalized = BacktestParamFile.lastColumn(secondKey);
            if (firstNormalized.compareTo(secondNormalized) == 0 && BacktestParamFile.formatDate(firstDate).compareTo(BacktestParamFile.formatDate(secondDate)) == 0 && firstLabel.compareTo(secondLabel) == 0 && (AppState.matchMode != 0 || AppState.strictMatch || firstRank == secondRank)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSameSecurity(SecurityKey e1, SecurityKey e2) {
        // Compare date, code and ticker
        currentSecurity = e1;
        // Single-pair form of containsSameTrade: the same last column, formatted date and
        // direction.
        otherSecurity = e2;
        firstDate = currentSecurity.date;
        secondDate = otherSecurity.date;
        firstLabel = currentSecurity.direction;
        secondLabel = otherSecurity.direction;
        firstKey = currentSecurity.line;
        secondKey = otherSecurity.line;
        firstNormalized = BacktestParamFile.lastColumn(firstKey);
        secondNormalized = BacktestParamFile.lastColumn(secondKey);
        if (firstNormalized.compareTo(secondNormalized) == 0 && BacktestParamFile.formatDate(firstDate).compareTo(BacktestParamFile.formatDate(secondDate)) == 0 && firstLabel.compareTo(secondLabel) == 0) {
            return true;
        }
        return false;
    }

    private static boolean isSameSecurityWithRank(SecurityKey e1, SecurityKey e2) {
        // Compare date, code and ticker, and the rank depending on the match mode
        currentSecurity = e1;
        // Single-pair form of containsSameTradeWithRank, with the same rule for when the rank
        // counts.
        otherSecurity = e2;
        firstDate = currentSecurity.date;
        secondDate = otherSecurity.date;
        firstLabel = currentSecurity.direction;
        secondLabel = otherSecurity.direction;
        // Rang des cours
        firstRank = currentSecurity.strategyNumber;
        secondRank = otherSecurity.strategyNumber;
        firstKey = currentSecurity.line;
        secondKey = otherSecurity.line;
        firstNormalized = BacktestParamFile.lastColumn(firstKey);
        secondNormalized = BacktestParamFile.lastColumn(secondKey);
        if (firstNormalized.compareTo(secondNormalized) == 0 && BacktestParamFile.formatDate(firstDate).compareTo(BacktestParamFile.formatDate(secondDate)) == 0 && firstLabel.compareTo(secondLabel) == 0 && (AppState.matchMode != 0 || AppState.strictMatch || firstRank == secondRank)) {
            return true;
        }
        return false;
    }

    /**
     * Orders by day first. On the same day it returns 0 when the last key column and the ticker
     * match. sortMode 3 is random; sortMode 1 sorts by rank ascending, then random; sortMode 2 by
     * rank, then by key ignoring case, then random. Any other mode sorts by key ignoring case,
     * then random. The random order of ties is the same for every call on the same pair.
     */
    public static int compareTrades(final Object obj1, final Object obj2) {
        currentSecurity = (SecurityKey) obj1;
        otherSecurity = (SecurityKey) obj2;
        firstDate = currentSecurity.date;
        secondDate = otherSecurity.date;
        firstRank = currentSecurity.strategyNumber;
        secondRank = otherSecurity.strategyNumber;
        firstKey = currentSecurity.line;
        secondKey = otherSecurity.line;
        firstLabel = currentSecurity.direction;
        secondLabel = otherSecurity.direction;
        // Comparison by date, then according to the sort mode; ties are broken at random
        firstNormalized = BacktestParamFile.lastColumn(firstKey);
        // The day test compares formatted text, and the order between different days uses
        // Date.before below; every path inside the same-day branch returns.
        secondNormalized = BacktestParamFile.lastColumn(secondKey);
        if (BacktestParamFile.formatDate(firstDate).compareTo(BacktestParamFile.formatDate(secondDate)) == 0) {
            if (firstNormalized.compareTo(secondNormalized) == 0 && firstLabel.compareTo(secondLabel) == 0) {
                return 0;
            }
            // Modes other than 1, 2 and 3 go straight to the key order ignoring case; when the
            // keys are equal ignoring case, the order falls to randomSign.
            if (AppState.sortMode != 1 && AppState.sortMode != 2 && AppState.sortMode != 3) {
                // Alphabetical order of the key
                if (firstKey.compareToIgnoreCase(secondKey) < 0) {
                    return -1;
                } else if (firstKey.compareToIgnoreCase(secondKey) > 0) {
                    return 1;
                } else {
                    return randomSign();
                }
            }
            if (AppState.sortMode == 3) {
                return randomSign();
            }
            // Modes 1 and 2 order the same day by rank first, lower rank first.
            if (firstRank < secondRank) {
                return -1;
            } else if (firstRank > secondRank) {
                return 1;
            }
            if (firstRank == secondRank) {
                if (AppState.sortMode == 2) {
                    // Same rank: alphabetical order of the key
                    if (firstKey.compareToIgnoreCase(secondKey) < 0) {
                        return -1;
                    } else if (firstKey.compareToIgnoreCase(secondKey) > 0) {
                        return 1;
                    } else {
                        return randomSign();
                    }
                }
                return randomSign();
            }
        }
        // Different days only: the earlier day comes first, and there is no 0 case here because
        // equal days returned above.
        if (firstDate.before(secondDate)) {
            return -1;
        } else {
            return 1;
        }
    }

    public static int compareTradesDefault(final Object obj1, final Object obj2) {
        // Orders like compareTrades but ignores sortMode: 0 for a match (with the rank counting as
        // in containsSameTradeWithRank), then the key ignoring case, then randomSign. Different
        // days go earliest first.
        currentSecurity = (SecurityKey) obj1;
        otherSecurity = (SecurityKey) obj2;
        firstDate = currentSecurity.date;
        secondDate = otherSecurity.date;
        firstRank = currentSecurity.strategyNumber;
        secondRank = otherSecurity.strategyNumber;
        firstKey = currentSecurity.line;
        secondKey = otherSecurity.line;
        firstLabel = currentSecurity.direction;
        secondLabel = otherSecurity.direction;
        // Comparison by date, then by key; ties are broken at random
        firstNormalized = BacktestParamFile.lastColumn(firstKey);
        secondNormalized = BacktestParamFile.lastColumn(secondKey);
        if (BacktestParamFile.formatDate(firstDate).compareTo(BacktestParamFile.formatDate(secondDate)) == 0) {
            if (firstNormalized.compareTo(secondNormalized) == 0 && firstLabel.compareTo(secondLabel) == 0 && (AppState.matchMode != 0 || AppState.strictMatch || firstRank == secondRank)) {
                return 0;
            } else {
                // Alphabetical order of the key
                if (firstKey.compareToIgnoreCase(secondKey) < 0) {
                    return -1;
                } else if (firstKey.compareToIgnoreCase(secondKey) > 0) {
                    return 1;
                } else {
                    return randomSign();
                }
            }
        } else if (firstDate.before(secondDate)) {
            return -1;
        } else {
            return 1;
        }
    }

    public static int compareByKind(Object obj1, Object obj2, final int kind) {
        // kind 1 uses compareTrades; any other kind reports every pair as equal, which a stable
        // sort such as Collections.sort leaves in input order.
        switch (kind) {
            case 1:
                return compareTrades(obj1, obj2);
            default:
                return 0;
        }
    }

    /**
     * Open an external URL.
     *
     * @param uri the URL.
     * @return true unless the URL could not be opened.
     */
    public static boolean openUrl(String uri) {
        try {
            // When Desktop is not supported nothing is opened and the result is still true; false
            // comes only from an exception, such as a malformed URI or a failed browse.
            URI uri2 = new URI(uri);
            // Open URL with browser
            if (Desktop.isDesktopSupported()) {
                Desktop desktop = Desktop.getDesktop();
                desktop.browse(uri2);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(RunExternal.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    private static String readLatestVersion(String fileName) {
        // Download the version file and compare with the running version
        try {
            // The version file is downloaded from BackCall.quotesSiteUrl into fileName; a failed
            // download gives "" as if no update existed.
            if (!downloadFile(fileName, BackCall.quotesSiteUrl + "/~isobacktest/download/IsoBacktest.ini")) {
                return "";
            }
            FileInputStream input = new FileInputStream(fileName);
            Properties props = new Properties();
            props.load(input);
            // Determine version according to type of installation
            String latestVersion = "";
            // The first installation flag that is set chooses the key, in the order admin, pro,
            // beta, prod; with none set, latestVersion stays "" and no update is reported.
            if (AppState.isAdmin) {
                latestVersion = props.getProperty("version.admin", "");
            } else if (AppState.isPro) {
                latestVersion = props.getProperty("version.pro", "");
            } else if (AppState.isBeta) {
                latestVersion = props.getProperty("version.beta", "");
            } else if (AppState.isProd) {
                latestVersion = props.getProperty("version.prod", "");
            }
            input.close();
            if (latestVersion.isEmpty()) {
                return "";
            } else if (BacktestParamFile.parseVersionFourPart(FILE_VERSION) >= BacktestParamFile.parseVersionFourPart(latestVersion)) {
                return "";
            } else {
                return latestVersion;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            Logger.getLogger(JIhmMain.class.getName()).log(Level.SEVERE, null, ex);
            return "";
        }
    }

    /**
     * Downloads a file.
     *
     * @param fileName the local file to write
     * @param URL the address to download
     * @return true if the file was downloaded
     */
    public static boolean downloadFile(String fileName, String URL) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // The file at fileName is overwritten. On any exception both streams are closed
            // quietly and false is returned, and the bytes copied so far stay in the file.
            URL url = new URL(URL);
            in = url.openStream();
            out = new FileOutputStream(fileName);
            int len = 0;
            byte[] buffer = new byte[2048];
            // Copies in 2048-byte chunks until read returns -1 at the end of the stream, writing
            // only the len bytes read each time.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(JIhmMain.class.getName()).log(Level.SEVERE, null, ex);
            closeQuietly(in);
            closeQuietly(out);
            return false;
        }
    }

    /**
     * Closes a stream when it is set, logging a failure to close it.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ex) {
                Logger.getLogger(BacktestExporter.class.getName()).log(Level.FINE, null, ex);
            }
        }
    }

    /**
     * Annualizes a cumulated return over the given number of quotation days.
     */
    public static double annualize(double in, double deltaQuotationDays) {
        // Keeps the sign of in and raises 1 + |in| to the power of the constant divided by
        // deltaQuotationDays, so gains and losses of the same size annualize to the same size.
        // With in 0.10 over half the constant in days the exponent is 2, giving 1.1² - 1 = 0.21,
        // and -0.10 gives -0.21. Zero days makes the exponent infinite.
        return Math.signum(in) * (-1.0 + Math.pow(1.0 + Math.abs(in), (1.0 / (deltaQuotationDays / 260.88728428571426))));
    }

    public static void checkUpdate() {
        // busyFlag is cleared before the version check.
        AppState.busyFlag = false;
        // Read the online version file and compare with the running version
        AppState.latestVersion = readLatestVersion(BackCall.tempDir + "\\IsoBacktest.ini");
        // An empty version means no update, a failed download or an unknown installation type; in
        // each case nothing is shown.
        if (!AppState.latestVersion.isEmpty()) {
            AppState.updateChoice = confirm(BackCall.mainFrame,
                    "Souhaitez-vous effectuer la mise \u00e0 jour en " + AppState.latestVersion + " d'IsoBacktest ? (recommand\u00e9)\n",
                    "Mise \u00e0 jour d'IsoBacktest",
                    0);
            // 0 is the Oui answer; the update starts with the online version and the method
            // returns at once.
            if (AppState.updateChoice == 0) {
                JIhmBar.startUpdate(AppState.latestVersion);
                return;
            }
            AppState.busyFlag = false;
        }
    }

    public static void computeYearlyAmounts() {
        AppState.yearlyAmounts = new ArrayList();
        // Years are read from index 6 of the period texts, which is the year in a dd/MM/yyyy text;
        // a period whose texts end in years Y and Y+2 yields three values.
        AppState.firstYear = Integer.valueOf(AppState.periodStartText.substring(6));
        AppState.lastYear = Integer.valueOf(AppState.periodEndText.substring(6));
        try {
            for (AppState.yearCursor = AppState.firstYear; AppState.yearCursor <= AppState.lastYear; AppState.yearCursor++) {
                Date start = EntryMerger.parseDateTime("01/01/" + String.valueOf(AppState.yearCursor));
                Date end = EntryMerger.parseDateTime("31/12/" + String.valueOf(AppState.yearCursor));
                // One value per calendar year: AppState.fixedFee spread over that year's working
                // days from BackIsoReport.countWorkingDays. A year with 0 working days gives an
                // infinite or NaN value rather than an exception.
                int businessDaysExact = BackIsoReport.countWorkingDays(EntryMerger.toGregorian(start), EntryMerger.toGregorian(end));
                double currentYearFee = AppState.fixedFee / businessDaysExact;
                AppState.yearlyAmounts.add(Double.valueOf(currentYearFee));
            }
        } catch (Exception ex) {
            // Any exception, such as a period text too short for substring(6) being read earlier,
            // leaves yearlyAmounts null, so readers must handle null as well as a list.
            Logger.getLogger(BacktestExporter.class.getName()).log(Level.SEVERE, null, ex);
            AppState.yearlyAmounts = null;
        }
    }

    public static String readProperty(String propsFilePath, String propName, String defaultValue) {
        // Props file
        File propsFile = new File(propsFilePath);
        // null means a missing or unreadable file, while a missing key gives defaultValue, so
        // callers can tell the two apart.
        if (!propsFile.exists()) {
            return null;
        }

        try {
            propsInput = new FileInputStream(propsFilePath);
            props = new Properties();
            props.clear();
            props.load(propsInput);
            propsInput.close();
            // The stream is closed before the lookup, so the returned value does not depend on the
            // file staying open.
            return props.getProperty(propName, defaultValue);
        } catch (Exception ex) {
            Logger.getLogger(BacktestExporter.class.getName()).log(Level.SEVERE, null, ex);
            closeQuietly(propsInput);
            return null;
        }
    }

    public static boolean writeProperty(String propsFilePath, String propName, String propVal) {
        // Write param name and value to the props file
        try {
            // The whole file is rewritten with every existing property plus the new one; a missing
            // file is created empty first so that the load works.
            File propsFile = new File(propsFilePath);
            if (!propsFile.exists()) {
                new File(propsFilePath).createNewFile();
            }

            // Input
            propsInput = new FileInputStream(propsFilePath);
            props = new Properties();
            props.load(propsInput);
            // A null propVal makes setProperty throw, which the catch turns into false.
            props.setProperty(propName, propVal);

            // Output
            propsOutput = new FileOutputStream(propsFilePath);
            // Opening the output stream truncates the file, which is safe only because load above
            // has already read its content.
            props.store(propsOutput, "Fichier syst\u00e8me IsoBacktest \u00a9 - v3.5.7.34");
            propsOutput.flush();

            // Close streams
            propsOutput.close();
            propsInput.close();

            // Verify property was created
            if (props.getProperty(propName, null) != null) {
                // The check reads the in-memory Properties, so it is true after any setProperty
                // with a non-null value; a failed store ends in the catch instead.
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            Logger.getLogger(BacktestExporter.class.getName()).log(Level.SEVERE, null, ex);
            closeQuietly(propsOutput);
            closeQuietly(propsInput);
        }
        return false;
    }

    /**
     * Find a running process by process name
     *
     * @param processName Name of the process to find
     * @return true if the process appears in the task list
     */
    public static boolean isProcessRunning(String processName) {
        try {
            // executes tasklist in the exec command, in windows
            String process = "";
            String tasklistPath = "\\system32\\tasklist.exe /svc";
            // Runs %windir%\system32\tasklist.exe /svc; if windir is not set the command path
            // starts with "null" and the IOException gives false.
            Process proc = Runtime.getRuntime().exec(System.getenv("windir") + tasklistPath);
            // reads output using the buffered reader
            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            // All output lines are joined with no separator, and the name is looked for as a
            // substring ignoring case, so "note" matches a process "notepad.exe".
            while ((line = reader.readLine()) != null) {
                process += line;
            }
            reader.close();
            proc.destroy();

            // Check for process existence
            if (process.isEmpty()) {
                // Empty output gives false even for an empty processName, which would otherwise
                // match any text.
                return false;
            }
            if (!process.toLowerCase().contains(processName.toLowerCase())) {
                return false;
            }
            return true;
        } catch (IOException ex) {
            Logger.getLogger(BacktestExporter.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Find the IsoBourse.exe installation path depending on currently running process when possible
     *
     * @return The path to IsoBourse.exe, or an empty string.
     */
    public static String findIsoBoursePath() {
        try {
            // Grab executable path for the process named IsoBourse
            PowerShellResponse response = PowerShell.executeSingleCommand("Get-Process IsoBourse | Select-Object Path");
            // Runs a PowerShell Get-Process query for that process name and reads the path column
            // of its output.
            String res = response.getCommandOutput();
            // Only the text after the last newline is kept and trimmed; with several matching
            // processes this is the last one listed.
            String path = res.substring(res.lastIndexOf("\n") + 1).trim();
            // The path is returned only if the file exists, so an empty or header-only output
            // gives "".
            if (!new File(path).exists()) {
                return "";
            } else {
                return path;
            }
        } catch (Exception ex) {
            Logger.getLogger(BacktestExporter.class.getName()).log(Level.SEVERE, null, ex);
            return "";
        }
    }

    /**
     * Same tasklist check as isProcessRunning but without the empty-output test, so an empty
     * taskName gives true whenever the command ran.
     */
    private static boolean isTaskRunning(String taskName) {
        try {
            String process = "";
            String tasklistPath = "\\system32\\tasklist.exe /svc";
            Process proc = Runtime.getRuntime().exec(System.getenv("windir") + tasklistPath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                process += line;
            }
            // The process is destroyed on both branches before the result is returned.
            if (process.toLowerCase().contains(taskName.toLowerCase())) {
                proc.destroy();
                return true;
            } else {
                proc.destroy();
                return false;
            }
        } catch (IOException ex) {
            Logger.getLogger(BacktestExporter.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
}
