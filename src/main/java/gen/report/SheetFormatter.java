package gen.report;

import gen.app.AppState;
import gen.app.PeriodSummary;
import gen.back.BackCall;
import gen.back.BacktestAnalysisLoader;

import java.util.Date;

import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.NumberFormat;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Cell formats and sheet layout of the universe export workbook (sheets Trades, Paramètres and
 * Filtres), and the layout of the backtest summary sheet: its section rows and the period
 * columns of its yearly section.
 */
public class SheetFormatter {

    /** Version of the summary layout written, read back in cell (4,1) by the loaders. */
    private static final String FILE_VERSION = "v1.1.7";

    /**
     * The run's parameters, one a row from row 2 in column 4 of the summary sheet, by their keys in
     * the parameter file, in the rows the result window's readers (ResultDetailSheet,
     * BacktestSheetWriter, ProductKeyReader, MemoReader) take them from for its read-only
     * parameter windows. Row 40, the version field of the Suivi tab, has no key: the program's.
     */
    private static final String[] PARAM_KEYS = {"capital", "pcLigneMin", "pcLigneMax", "pcRisqueMax", "typeLigne", "code1", "code2",
        "code3", "code4", "pcRisqueMax1", "pcRisqueMax2", "pcRisqueMax3", "pcRisqueMax4", "minEntree", "maxEntree", "typeEntree",
        "doublons", "ecartMin", "filtreTrade", "pcRisque", "minSortie", "maxSortie", "typeSortie", "comTrade", "pcComTrade",
        "statutStop", "statutSortie", "pcPerfMin", "pcObjGain", "fusionSortie", "typeMarche", "trace", "convEur", "marcheRef",
        "referent", "optMem", "tailleLot", "nbAnalyse", null, "pcSeuilEntree", "pcSeuilInvest", "pcRisqueMaxInvest",
        "pcSeuilInvestS1", "pcSeuilInvestS2", "pcSeuilInvestS3", "pcRisqueMaxS1", "pcRisqueMaxS2", "pcRisqueMaxS3",
        "pcFraisGestion", "pcSeuilSortieS1", "pcSeuilSortieS2", "pcSeuilSortieS3", "typePortif", "pcSeuilInvestTracker",
        "periodeTracker", "typeStop", "pcValStop"};

    /** Column of the next period written by writeRow; formatSheet starts it at column 4. */
    private static int periodColumn = 4;

    /**
     * Builds the cell formats the workbook writers take from AppState, before a workbook is
     * written (each workbook gets its own, jxl numbering them per workbook): headerFormat for the
     * sheet titles, textFormat for the cells of the data rows, and the others by what their names
     * say: red for losses, falls, short trades and errors, green for gains, rises and long trades,
     * bold for headers and totals, the number patterns for amounts, prices (quantityFormat too, which
     * the writers give mostly to prices), counts and percents
     * (formatEE, formatED and formatEf are the percent cells of the Backtesting block).
     */
    public static void initFormats() throws WriteException {
        AppState.headerFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD));
        AppState.textFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10));
        AppState.cellFormat = AppState.commentFormat = AppState.sourceFormat = AppState.symbolFormat = AppState.descriptionFormat
                = AppState.plainFormat = AppState.defaultFormat = AppState.journalFormat = AppState.placeholderFormat
                = AppState.neutralFormat = AppState.fmtBlank = AppState.blankFormat = AppState.formatGeneral = AppState.formatEn
                = AppState.formatEM = AppState.formatEG = AppState.valueFormat = format(Colour.BLACK, false, null);
        AppState.centerFormat = AppState.centeredFormat = AppState.dashFormat = AppState.dateCellFormat = AppState.entryDateFormat
                = AppState.exitDateFormat = AppState.headerDateFormat = AppState.lastDateFormat = AppState.stopFormat
                = AppState.startFormat = AppState.endFormat = AppState.formatEP = AppState.formatES = AppState.formatET = centered(Colour.BLACK, false);
        AppState.titleFormat = AppState.titleSideFormat = AppState.reportHeaderFormat = AppState.fmtHeader = format(Colour.BLACK, true, null);
        AppState.columnHeaderFormat = AppState.valueHeaderFormat = AppState.countHeaderFormat = AppState.indexHeaderFormat
                = AppState.drawdownHeaderFormat = AppState.transactionHeaderFormat = AppState.headerValueFormat = centered(Colour.BLACK, true);
        AppState.columnHeaderFormat.setBackground(Colour.GREY_25_PERCENT);
        AppState.positiveFormat = AppState.posFormat = AppState.gainFormat = AppState.goodFormat = AppState.upFormat = AppState.riseFormat
                = AppState.longFormat = AppState.buyFormat = AppState.positiveDescriptionFormat = format(Colour.GREEN, false, null);
        AppState.negativeFormat = AppState.negFormat = AppState.lossFormat = AppState.badFormat = AppState.downFormat = AppState.fallFormat
                = AppState.shortFormat = AppState.sellFormat = AppState.negativeDescriptionFormat = AppState.errorFormat
                = AppState.errorCellFormat = AppState.alertIntFormat = AppState.formatAlerte = format(Colour.RED, false, null);
        AppState.warningFormat = AppState.formatEL = format(Colour.ORANGE, false, null);
        AppState.linkFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD, false, UnderlineStyle.SINGLE, Colour.BLUE));
        NumberFormat amount = new NumberFormat("#,##0.00");
        NumberFormat percent = new NumberFormat("0.00%");
        AppState.amountFormat = AppState.fmtAmount = AppState.priceFormat = AppState.entryPriceFormat = AppState.exitPriceFormat
                = AppState.currentQuoteFormat = AppState.previousQuoteFormat = AppState.averageFormat = AppState.plainAverageFormat
                = AppState.factorFormat = AppState.scoreFormat = AppState.quantityFormat = AppState.fmtNumber = AppState.numberFormat
                = AppState.formatNumber = AppState.formatEH = format(Colour.BLACK, false, amount);
        AppState.amountTotalFormat = AppState.boldAmountFormat = AppState.factorTotalFormat = format(Colour.BLACK, true, amount);
        AppState.gainAmountFormat = format(Colour.GREEN, false, amount);
        AppState.gainTotalFormat = AppState.riseTotalFormat = format(Colour.GREEN, true, amount);
        AppState.lossAmountFormat = AppState.fmtDrawdown = AppState.drawdownFormat = AppState.drawdownAverageFormat = format(Colour.RED, false, amount);
        AppState.lossTotalFormat = AppState.drawdownTotalFormat = format(Colour.RED, true, amount);
        AppState.holdingQuantityFormat = AppState.countFormat = AppState.intFormat = AppState.fmtInt
                = AppState.zeroFormat = format(Colour.BLACK, false, NumberFormats.INTEGER);
        AppState.percentFormat = AppState.ratioFormat = AppState.highRatioFormat = AppState.lowRatioFormat = AppState.formatPercent
                = AppState.formatEE = AppState.formatEf = format(Colour.BLACK, false, percent);
        AppState.percentTotalFormat = AppState.ratioTotalFormat = format(Colour.BLACK, true, percent);
        AppState.positivePercentFormat = format(Colour.GREEN, false, percent);
        AppState.negativePercentFormat = AppState.formatED = format(Colour.RED, false, percent);
    }

    private static WritableCellFormat format(Colour colour, boolean bold, jxl.biff.DisplayFormat number) {
        WritableFont font = new WritableFont(WritableFont.ARIAL, 10, bold ? WritableFont.BOLD : WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, colour);
        return number == null ? new WritableCellFormat(font) : new WritableCellFormat(font, number);
    }

    private static WritableCellFormat centered(Colour colour, boolean bold) throws WriteException {
        WritableCellFormat format = format(colour, bold, null);
        format.setAlignment(Alignment.CENTRE);
        return format;
    }

    /**
     * Writes the title of the Trades sheet on titleRow and the column headers two rows below;
     * the data rows follow. The columns are the security code, its name and its number of trades.
     */
    public static void setupSheet(WritableSheet sheet, int titleRow) throws WriteException {
        sheet.addCell(new Label(0, titleRow, "Nombre de trades par titre"));
        sheet.getWritableCell(0, titleRow).setCellFormat(AppState.headerFormat);
        String[] headers = {"Code", "Libellé", "NbTrade"};
        for (int column = 0; column < headers.length; column++) {
            sheet.addCell(new Label(column, titleRow + 2, headers[column]));
            sheet.getWritableCell(column, titleRow + 2).setCellFormat(AppState.headerFormat);
        }
    }

    /**
     * Sets up the summary sheet before a run. The summary writers (SheetWriter.writeSummary and
     * writeRow below) place their sections at AppState.summaryRow, annualRow, backtestingRow,
     * yearlyRow and their report* twins, and the result window finds them again at the rows
     * AppState.checkVersionColumns gives for the version read in cell (4,1). For the current
     * version those rows are the ones initColumns fixes, so the sections take them and the
     * version is written where the loaders read it. The daily pass's sheet (Synthèse Q) takes the
     * reporting layout, its report* rows: the drawdown rows and the reference block, which the
     * writers test as reportingMode, hasReference, altMode and hasIndex, and whose figures
     * BackTestWriter.computeStatistics takes under indexEnabled (reporting asks for it on any
     * sheet). The period columns of writeRow start again at column 4. The run's parameters go in
     * column 4 above the sections (PARAM_KEYS).
     */
    public static void formatSheet(WritableSheet sheet, boolean reporting) throws WriteException {
        AppState.reportingMode = AppState.hasReference = AppState.altMode = AppState.hasIndex = AppState.indexEnabled
                = reporting || (AppState.dailyMode && AppState.dailyIndex > 0);
        AppState.initColumns();
        AppState.summaryRow = AppState.colA;
        AppState.annualRow = AppState.colD;
        AppState.reportAnnualRow = AppState.colE;
        AppState.backtestingRow = AppState.colB;
        AppState.reportBacktestingRow = AppState.colC;
        AppState.yearlyRow = AppState.colG;
        AppState.reportYearlyRow = AppState.colH;
        AppState.reportingRow = AppState.colF;
        periodColumn = 4;
        sheet.addCell(new Label(4, 1, FILE_VERSION));
        for (int row = 0; row < PARAM_KEYS.length; row++) {
            sheet.addCell(new Label(4, row + 2, PARAM_KEYS[row] == null ? AppState.appVersion
                    : BackCall.iniProperties.getProperty("param." + PARAM_KEYS[row], "")));
        }
    }

    /**
     * Restarts the order records of a secondary run: AppState.resetAllData clears closedOrders,
     * currentTrade and their totals, which BackTestWriter.writeSummary then refills row by row.
     */
    public static void reset() {
        AppState.resetAllData();
    }

    /**
     * Takes the figures of the period in AppState.chartData into the fields BackTestWriter's
     * writeSummary derives its ratios from. The period counts a trade with a gain of 0 as a gain,
     * so the other trades are its losses. The period's base capital is the global value when it
     * opened.
     */
    public static void computeStatistics() {
        PeriodSummary period = AppState.chartData;
        AppState.tradeCount = period.tradeCount;
        AppState.closedTradeCount = period.tradeCount;
        AppState.winningCount = period.gainCount;
        AppState.losingCount = period.tradeCount - period.gainCount;
        AppState.grossProfit = period.gainTotal;
        AppState.grossLoss = period.lossTotal;
        AppState.totalFees = period.feeTotal;
        AppState.maxDrawdown = period.maxDrawdown;
        AppState.capitalBase = period.globalValue;
    }

    /**
     * Writes the column of one period in the yearly section of the summary sheet: its label two
     * rows above the section, as the title "Annuel" is, and each figure on the row whose header
     * SheetWriter wrote in column 2 (rows missing from the layout, such as the reference rows,
     * are skipped). The figures are those computeStatistics and writeSummary have just set and
     * those BackIsoReport put in the period's summary. The readers (RowGridLoader,
     * ParameterTableReader, PerformanceModel) read column 4 + period on these rows.
     */
    public static void writeRow(WritableSheet sheet, String label) {
        int firstRow = AppState.reportingMode ? AppState.reportYearlyRow : AppState.yearlyRow;
        int column = periodColumn++;
        PeriodSummary period = AppState.chartData;
        try {
            if (label != null) {
                sheet.addCell(new Label(column, firstRow - 2, label));
            }
            // Every row of the section gets its cell in the period's column, "-" (as a figure not
            // computed is written) where the period has none, since the readers take each cell with
            // its format.
            for (int row = firstRow; row < sheet.getRows() && !sheet.getCell(2, row).getContents().isEmpty(); row++) {
                sheet.addCell(new Label(column, row, "-", AppState.textFormat));
            }
            writeValue(sheet, column, firstRow, "NbSortie", AppState.tradeCount);
            writeValue(sheet, column, firstRow, "CapitalDeb", period.globalValue);
            writeValue(sheet, column, firstRow, "%LiquideInvest", period.liquidCapitalRatio);
            writeValue(sheet, column, firstRow, "TailleDeb", period.ledgerSize);
            writeValue(sheet, column, firstRow, "Profit", AppState.netProfit);
            writeValue(sheet, column, firstRow, "%Profit", AppState.netReturn);
            writeValue(sheet, column, firstRow, "DrawupRd", period.maxRise);
            writeDate(sheet, column, firstRow, "DuRdDeb", period.riseStartDate);
            writeDate(sheet, column, firstRow, "DuRdFin", period.riseEndDate);
            writeValue(sheet, column, firstRow, "DuRdDur\u00e9e", period.riseDays);
            writeValue(sheet, column, firstRow, "DrawdownRd", period.maxDrawdown);
            writeDate(sheet, column, firstRow, "DdRdDeb", period.drawdownStartDate);
            writeDate(sheet, column, firstRow, "DdRdFin", period.drawdownEndDate);
            writeValue(sheet, column, firstRow, "DdRdDur\u00e9e", period.drawdownDays);
            writeValue(sheet, column, firstRow, "DrawupRef", period.maxQuoteRise);
            writeDate(sheet, column, firstRow, "DuRefDeb", period.quoteRiseStartDate);
            writeDate(sheet, column, firstRow, "DuRefFin", period.quoteRiseEndDate);
            writeValue(sheet, column, firstRow, "DuRefDur\u00e9e", period.quoteRiseDays);
            writeValue(sheet, column, firstRow, "DrawdownRef", period.maxQuoteDrawdown);
            writeDate(sheet, column, firstRow, "DdRefDeb", period.quoteDrawdownStartDate);
            writeDate(sheet, column, firstRow, "DdRefFin", period.quoteDrawdownEndDate);
            writeValue(sheet, column, firstRow, "DdRefDur\u00e9e", period.quoteDrawdownDays);
            writeValue(sheet, column, firstRow, "FacteurProfit", AppState.profitFactor);
            writeValue(sheet, column, firstRow, "Gain", AppState.grossProfit);
            writeValue(sheet, column, firstRow, "Perte", AppState.grossLoss);
            writeValue(sheet, column, firstRow, "Frais", AppState.totalFees);
            writeValue(sheet, column, firstRow, "%Gain", AppState.grossProfitReturn);
            writeValue(sheet, column, firstRow, "%Perte", AppState.grossLossReturn);
            writeValue(sheet, column, firstRow, "%Frais", AppState.feesReturn);
            writeValue(sheet, column, firstRow, "%20Gain", period.gainConcentration);
            writeValue(sheet, column, firstRow, "%20Perte", period.lossConcentration);
            writeValue(sheet, column, firstRow, "%20Dur\u00e9e", period.countConcentration);
            writeValue(sheet, column, firstRow, "%ProfitTrade", AppState.averageNetReturn);
            writeValue(sheet, column, firstRow, "GainTrade", AppState.averageGrossProfitReturn);
            writeValue(sheet, column, firstRow, "PerteTrade", AppState.averageGrossLossReturn);
            writeValue(sheet, column, firstRow, "FraisTrade", AppState.averageFeesReturn);
            writeValue(sheet, column, firstRow, "NbGain", AppState.winningCount);
            writeValue(sheet, column, firstRow, "NbPerte", AppState.losingCount);
        } catch (WriteException e) {
            // writeSummary declares nothing: the run's own catch reports the failure.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Records on the summary of the period being closed its index and its label, the first and
     * last dates the caller has just set; writeRow puts the label above the period's column.
     */
    public static void writePeriod(PeriodSummary period) {
        period.period = AppState.currentPeriod;
        period.label = AppState.periodStartText.trim() + " -" + AppState.periodEndText;
    }

    /**
     * Closes a period of a periodic run, as writePeriod does.
     */
    public static void addPeriod(PeriodSummary period) {
        writePeriod(period);
    }

    /**
     * Ends the periods of a periodic run: AppState.finishPeriod widens the overall date range with
     * the last period and clears the period state.
     */
    public static void finishPeriods() {
        AppState.finishPeriod();
    }

    /**
     * Writes value in column on the row headed by header in column 2 from fromRow, with the sign
     * formats of the summary; NaN is written as "-".
     */
    private static void writeValue(WritableSheet sheet, int column, int fromRow, String header, double value) throws WriteException {
        int row = BacktestAnalysisLoader.findRow(sheet, header, fromRow);
        if (row < 0) {
            return;
        }
        if (Double.isNaN(value)) {
            sheet.addCell(new Label(column, row, "-"));
            sheet.getWritableCell(column, row).setCellFormat(AppState.dashFormat);
        } else {
            sheet.addCell(new Number(column, row, value));
            // The ratios (the "%" rows, the drawups and drawdowns) as percents.
            boolean ratio = header.startsWith("%") || header.startsWith("Draw");
            sheet.getWritableCell(column, row).setCellFormat(value < 0.0 ? (ratio ? AppState.negativePercentFormat : AppState.negativeFormat)
                    : (ratio ? AppState.positivePercentFormat : AppState.positiveFormat));
        }
    }

    /**
     * Writes date as dd/MM/yyyy in column on the row headed by header, "-" when there is none.
     */
    private static void writeDate(WritableSheet sheet, int column, int fromRow, String header, Date date) throws WriteException {
        int row = BacktestAnalysisLoader.findRow(sheet, header, fromRow);
        if (row < 0) {
            return;
        }
        sheet.addCell(new Label(column, row, date == null ? "-" : BacktestParamFile.formatDate(date)));
        sheet.getWritableCell(column, row).setCellFormat(date == null ? AppState.dashFormat : AppState.positiveFormat);
    }
}
