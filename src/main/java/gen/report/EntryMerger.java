package gen.report;

import lombok.SneakyThrows;
import gen.app.AppState;
import gen.app.SecurityKey;
import gen.app.TradeRecord;
import gen.back.BackCall;
import gen.back.BackFileOps;
import gen.back.BacktestExporter;
import gen.back.EntryDateComparator;
import gen.back.FileModifiedComparator;
import gen.back.FileNameStampComparator;
import gen.back.BackTestWriter;
import gen.back.TradeDateComparator;
import gen.jihm.JIhmParamStdGrid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import jxl.CellView;
import jxl.Workbook;
import jxl.format.PageOrientation;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Every field here is static, so one copy is shared by all callers in the JVM, and a value left by
 * one run stays until something reassigns it.
 */
public class EntryMerger {
    private static Object owner = null;
    private static String bbjz = "";
    private static String type = "";
    private static String showngzlb = "";
    private static String typecs2 = "";
    private static String bbfw = "";
    private static String gzcc = "";
    private static String str = "";
    private static int hjrs = 0;
    private static String sh = "";
    private static int stw = 0;
    private static int bwd = 0;
    /**
     * This counter starts at 3, while the other int counters start at 0.
     */
    private static int count2 = 3;
    private static CellView titl = null;
    private static TradeRecord ut = null;
    private static TradeRecord yt = null;
    private static String drivName = "";
    private static File driv = null;
    private static File outPutFile = null;
    private static String typeid = "";
    private static String cs = "";
    private static int limitRows = 0;
    private static boolean titlset = false;
    private static String bqcs = "";
    private static WritableSheet ws = null;
    private static WritableSheet ws2 = null;
    private static WritableSheet ws3 = null;
    private static File outPutFile2 = null;
    private static String langSwitch = "";
    private static boolean stoped = false;
    private static int sbhjd = 0;
    private static int hjd = 0;
    private static int rxzs = 0;
    private static int rxzs2 = 0;
    /**
     * Fields here and below that have no initializer get Java's defaults when the class loads.
     * Numbers start at 0 or 0.0 and references start at null, the same as the explicitly zeroed
     * fields.
     */
    private static int format;
    private static int csds2;
    private static Date csds66 = null;
    private static String csds4 = null;
    private static String csds3 = null;
    private static double ljcspl = 0.0;
    private static double ljcspl2 = 0.0;
    private static double ljcspl3 = 0.0;
    private static double ljcspl4;
    private static int rxzslk = 0;
    private static double aUpl = 0.0;
    private static double track = 0.0;
    private static double vUpl = 0.0;
    private static double vfPl = 0.0;
    private static int scr = 0;
    private static int exl = 0;
    private static int cxl = 0;
    private static int extX = 0;
    private static int yCol = 0;
    private static int xZb = 0;
    private static String frkz = "";
    private static Date fcsrq = null;
    private static Date ycsrq;
    private static String tblTitle;
    private static String txtw = null;
    private static String grdCap;
    private static String csds5;
    private static double rzs = 0.0;
    private static double rzje = 0.0;
    private static double tzje = 0.0;
    private static double tzje2;
    private static double flv = 0.0;
    private static boolean merged = false;
    private static int col = 0;

  private static Object sharedObject = null;
  private static String headerText = "";
  private static String currentToken = "";
  private static String titleText = "";
  private static String codeText = "";
  private static String dateText = "";
  private static String statusText = "";
  private static String messageText = "";
  private static int counter = 0;
  private static CellView columnView = null;
  private static TradeRecord tradeRecord = null;
  private static String labelText = "";
  private static File outputFile = null;
  private static String pathText = "";
  private static boolean processing = false;
  private static int firstIndex = 0;
  private static int lastIndex = 0;
  private static int rowIndex = 0;
  private static double ratio = 0.0;
  private static int columnIndex = 0;
  private static int lineIndex = 0;
  private static int sheetIndex = 0;
  private static int stepIndex = 0;
  private static int pageIndex = 0;
  private static String sheetName = "";
  private static String fileName;
  private static String dirName;
  private static double minValue = 0.0;
  private static double maxValue = 0.0;

  /**
   * Copies the entries file, and the exits file when there is one, into a "fusions" folder under
   * the work directory and points BackCall at the copies. Only does anything in backtest mode.
   */
  public static void mergeFusionFiles(){
        if (AppState.backtest)
        {
            try
            {
                BackCall.ihmBackupValue = "";
                BackCall.ihmBackupValue2 = "";
                // Paths are joined with a backslash, so this folder layout resolves as intended on
                // Windows only.
                BackCall.fusionsDir = new File(AppState.workDir + "\\fusions");
                // A missing folder is created. An existing one is passed to deleteFiles instead.
                if (!BackCall.fusionsDir.isDirectory())
                    BackCall.fusionsDir.mkdir();
                else
                    BackCall.deleteFiles(AppState.workDir + "\\fusions", false, true);
                // Only the name of the analysis file is used. It is the base for both copy names.
                BackCall.fusionFile = new File(BackCall.analysisFile);
                // Drops the last four characters of the name before adding the suffix. For
                // example, "analyse.xls" gives "analyse_entrees" plus the TSV extension.
                BackCall.ihmBackupValue = AppState.workDir + "\\fusions\\" + BackCall.fusionFile.getName().substring(0, BackCall.fusionFile.getName().length() - 4) + "_entrees" + AppState.tsvExtension;
                // On success renamedPath moves to the copy. On failure the original path is kept,
                // and the merge aborts only when stopCurrent is already set.
                if (BackFileOps.copyFile(new File(BackCall.renamedPath), new File(BackCall.ihmBackupValue)))
                    BackCall.renamedPath = BackCall.ihmBackupValue;
                else if (AppState.stopCurrent)
                {
                    AppState.abortProcessing(25, "Erreur sauvFileFusion", true);
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Impossible de fusionner les fichiers de trades", "Fusions des trades", 1);
                    return;
                }
                // The exits copy is made only in intraday-plus mode and when an exits path was
                // given. An empty exitsFile skips it.
                if (AppState.intradayPlus > 0 && BackCall.exitsFile.compareTo("") != 0)
                {
                    BackCall.ihmBackupValue2 = AppState.workDir + "\\fusions\\" + BackCall.fusionFile.getName().substring(0, BackCall.fusionFile.getName().length() - 4) + "_sorties" + AppState.tsvExtension;
                    // Same rule as the entries copy. exitsFile is switched only when the copy
                    // succeeds.
                    if (BackFileOps.copyFile(new File(BackCall.exitsFile), new File(BackCall.ihmBackupValue2)))
                        BackCall.exitsFile = BackCall.ihmBackupValue2;
                    else if (AppState.stopCurrent)
                    {
                        AppState.abortProcessing(26, "Erreur sauvFileFusion", true);
                        BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Impossible de fusionner les fichiers de trades", "Fusions des trades", 1);
                        return;
                    }
                }
                // fusionsDir's parent is the work directory itself, so deleteFiles runs on that
                // directory, not on the fusions folder.
                BackCall.deleteFiles(BackCall.fusionsDir.getParent(), false, true);
                return;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Impossible de fusionner les fichiers de trades", "Fusions des trades", 1);
                Logger.getLogger(EntryMerger.class.getName()).log(Level.SEVERE, null, ex);
                return;
            }
        }
  }

  /**
   * Builds the analysis workbook and fills the entries sheet from the strategy file, one row per
   * accepted trade line. Rows start at index 4, below the headers. A rejected line leaves no row
   * behind and raises one of the rejection counters summed at the end.
   */
  public static void writeAnalysisFile(String fichierStrat, String fichierOut)
  {
        WritableSheet feuTra = null;
        WritableSheet feuEnt = null;
        WritableSheet feuSor = null;
        WritableSheet feuSuivi = null;
        File fichierOut2 = null;
        int attempt = 0;
        // Entry date of the previous line that got past column 6. It is null for the first line,
        // so the ordering check skips that line.
        Date datNul = null;
        // These locals are declared outside the line loop. A price, direction or stop status not
        // re-read on a line keeps the previous line's value.
        double cours = 0.0D;
        double lastCotCloEntree = 0.0D;
        double lastCotOuvSortie = 0.0D;
        int sens = 0;
        int ordre = 0;
        Boolean pot1 = Boolean.FALSE;
        Boolean pot2 = Boolean.FALSE;
        Boolean pot3 = Boolean.FALSE;
        String strLong = "";
        // Reset here and set to 4 just before the data lines are read. The empty-file check
        // compares against 4.
        AppState.currentRow = 0;
        // Boolean.getBoolean reads a system property. It is true only when "jxl.nowarnings" is set
        // to "true".
        AppState.workbookSettings.setSuppressWarnings(Boolean.getBoolean("jxl.nowarnings"));
        try
        {
            if (!AppState.stopCurrent)
            {
                ReportLayout.reset();
                SheetFormatter.initFormats();
                try
                {
                    AppState.retryAnswer = 0;
                    // retryAnswer 0 means "try again". Success sets it to 1. After 10 failures it
                    // takes the user's answer, and any non-zero answer leaves the loop.
                    while (AppState.retryAnswer == 0)
                    {
                        // up to 10 attempts, 2 seconds apart, before asking the user
                        attempt = 1;
                        while (attempt <= 10)
                        {
                            // step records how far the attempt got, so the error report shows
                            // which call failed. For example, step 3 means getWorkbook succeeded
                            // and createWorkbook failed.
                            int step = 0;
                            try
                            {
                                AppState.startStatus = "OK";
                                AppState.endStatus = "OK";
                                fichierOut2 = new File(fichierOut);
                                step++;
                                File logoFile = BackCall.isoParamCopyFile;
                                step++;
                                // The logo template is copied in only when the logo workbook is
                                // missing, then opened either way.
                                if (!logoFile.exists())
                                    BackFileOps.copyFile(new File(BackCall.isoParamXlsPath), BackCall.isoParamCopyFile);
                                AppState.logoWorkbook = Workbook.getWorkbook(logoFile);
                                step++;
                                if (AppState.backtest)
                                {
                                    // Creating the output file from the logo workbook takes out
                                    // the logo image. An output file held open elsewhere fails
                                    // here and lands in the retry loop. This file is deleted and
                                    // recreated further down.
                                    AppState.logoCopy = Workbook.createWorkbook(fichierOut2, AppState.logoWorkbook);
                                    step++;
                                    AppState.startStatus = "";
                                    AppState.endStatus = "";
                                    AppState.sheetImage = AppState.logoCopy.getSheet(0).getImage(0);
                                    step++;
                                    ReportLayout.storeLogo(AppState.sheetImage);
                                    step++;
                                    AppState.logoCopy.close();
                                    // Both workbooks are closed and their fields cleared before
                                    // the next attempt or the sheet creation below. A retry starts
                                    // from nothing.
                                    AppState.logoCopy = null;
                                    step++;
                                    AppState.logoWorkbook.close();
                                    AppState.logoWorkbook = null;
                                    step++;
                                }
                                AppState.retryAnswer = 1;
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                                AppState.logCatch(20,
                                        new StringBuilder("convertFileEntrees (").append(attempt).append(")\n")
                                        .append(ex.getMessage()).append(" \u00e0 la ligne : ").append(step).toString());
                                AppState.lastErrorMessage = ex.getMessage();
                                // The longest wait before the user is asked is 10 attempts at 2
                                // seconds each, about 20 seconds.
                                Thread.sleep(2000L);
                                attempt++;
                                continue;
                            }
                            // Reached only when the try block succeeded, because the catch always
                            // continues.
                            break;
                        }
                        if (attempt > 10)
                        {
                            AppState.retryAnswer = BacktestExporter.confirm(BackCall.analysisGrid,
                                    AppState.lastErrorMessage + "\nVeuillez fermer le fichier :\n" + fichierOut
                                    + "\n s'il est ouvert dans Excel. Voulez-vous r\u00e9essayer ?", "Analyse", 0);
                        }
                    }
                    // After the loop, attempt is above 10 only when the user declined to retry.
                    // This turns that into the abort 27 path below.
                    if (attempt > 10)
                        throw new Exception();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                            new StringBuilder("Annulation en cours car impossible de cr\u00e9er le fichier d'analyse : \n")
                            .append(fichierOut).toString(), "Ecriture du fichier d'analyse", 0);
                    AppState.abortProcessing(27,
                            new StringBuilder("Erreur convertFileEntrees\nfichierOut :\n").append(fichierOut)
                            .append("\nfichierIbtLogo :\n").append(BackCall.ibtLogoPath).toString(), true);
                    return;
                }
                if (AppState.hasStatusKo())
                    return;
                AppState.startStatus = "OK";
                AppState.endStatus = "OK";
                // An output named exactly "TITRES.xls" switches on the titres conversion. In
                // titres mode 1 the rows go to the analysis file instead.
                if (fichierOut2.getName().compareTo("TITRES.xls") == 0)
                {
                    AppState.titresConv = true;
                    if (AppState.titresMode == 1)
                    {
                        fichierOut = BackCall.analysisFile;
                        fichierOut2 = new File(fichierOut);
                    }
                }
                else
                {
                    // The four sheet maps are cleared only outside the titres conversion. A titres
                    // run adds to what the previous run left in them.
                    AppState.titresConv = false;
                    AppState.sheetMapA.clear();
                    AppState.sheetMapB.clear();
                    AppState.sheetMapC.clear();
                    AppState.sheetMapD.clear();
                }
                // createStep encodes the phase (10, 20, 100 or 200) plus a count of finished
                // calls. The abort 28 message can then name the failing call.
                AppState.createStep = 0;
                try
                {
                    if (AppState.backtest)
                    {
                        AppState.createStep = 10;
                        // In backtest mode the file from the logo step is deleted before a fresh
                        // workbook is created on the same path.
                        fichierOut2.delete();
                        AppState.createStep++;
                        while (fichierOut2 != null && fichierOut2.exists())
                        {
                            AppState.createStep++;
                            // A confirm answer of 1 aborts with code 84. Any other answer tries
                            // the delete again, so the loop runs until the file is gone or the
                            // user gives up.
                            if ((AppState.retryAnswer = BacktestExporter.confirm(BackCall.analysisGrid,
                                    new StringBuilder("Fichier d'analyse existant :\n").append(fichierOut2.getCanonicalPath())
                                    .append("\nImpossible de le supprimer, veuillez fermer ce fichier si il est ouvert. Voulez-vous r\u00e9essayer de le supprimer ?\n")
                                    .toString(), "Analyse", 0)) == 1)
                            {
                                AppState.abortProcessing(84,
                                        new StringBuilder("Erreur convertFileEntrees.\nProbl\u00e8me de suppression du fichier : \n")
                                        .append(fichierOut2.getCanonicalPath()).toString(), true);
                                return;
                            }
                            fichierOut2.delete();
                        }
                        AppState.createStep++;
                        AppState.outputWorkbook = Workbook.createWorkbook(fichierOut2);
                        AppState.createStep++;
                        // "Suivi" is created first at index 0. The five sheets inserted at indices
                        // 0 to 4 below push it to the last position.
                        AppState.outputWorkbook.createSheet("Suivi", 0);
                        AppState.createStep++;
                    }
                    else
                    {
                        AppState.createStep = 20;
                        // Titres mode 0 starts a new workbook. Otherwise the existing file is read
                        // and rewritten as a copy, so its sheets are kept.
                        if (AppState.titresConv && AppState.titresMode == 0)
                        {
                            AppState.createStep++;
                            AppState.outputWorkbook = Workbook.createWorkbook(fichierOut2);
                            AppState.createStep++;
                        }
                        else
                        {
                            AppState.existingWorkbook = Workbook.getWorkbook(fichierOut2);
                            AppState.createStep++;
                            AppState.outputWorkbook = Workbook.createWorkbook(fichierOut2, AppState.existingWorkbook);
                            AppState.createStep++;
                        }
                    }
                    // This condition reduces to titresConv with a titres mode other than 0. Only
                    // that case gets the "Q" sheets and the memo sheet.
                    if (AppState.titresConv && (!AppState.titresConv || AppState.titresMode != 0))
                    {
                        AppState.createStep = 200;
                        // The Q sheets are appended after the sheets already in the copied
                        // workbook. The count is taken once and offset by 1 to 5.
                        int numberOfSheets = AppState.outputWorkbook.getNumberOfSheets();
                        AppState.createStep++;
                        AppState.outputWorkbook.createSheet("Synth\u00e8se Q", numberOfSheets);
                        AppState.createStep++;
                        // createStep reads 203 if creating "Entrées Q" fails. That is 200 plus
                        // three finished calls.
                        AppState.outputWorkbook.createSheet("Trades Q", numberOfSheets + 1);
                        AppState.createStep++;
                        AppState.outputWorkbook.createSheet("Entr\u00e9es Q", numberOfSheets + 2);
                        AppState.createStep++;
                        AppState.outputWorkbook.createSheet("Sorties Q", numberOfSheets + 3);
                        AppState.createStep++;
                        AppState.outputWorkbook.createSheet("Trace Q", numberOfSheets + 4);
                        AppState.createStep++;
                        AppState.outputWorkbook.createSheet("M\u00e9mo", numberOfSheets + 5);
                        AppState.createStep++;
                        feuEnt = AppState.outputWorkbook.getSheet("Entr\u00e9es Q");
                        AppState.createStep++;
                        feuSor = AppState.outputWorkbook.getSheet("Sorties Q");
                        AppState.createStep++;
                        AppState.outputSheet = AppState.outputWorkbook.getSheet("Trace Q");
                        AppState.createStep++;
                        AppState.memoSheet = AppState.outputWorkbook.getSheet("M\u00e9mo");
                        AppState.createStep++;
                    }
                    else
                    {
                        AppState.createStep = 100;
                        // Stepped once before the first call, so a failure creating "Synthèse"
                        // reports 101.
                        AppState.createStep++;
                        AppState.outputWorkbook.createSheet("Synth\u00e8se", 0);
                        AppState.createStep++;
                        AppState.outputWorkbook.createSheet("Trades", 1);
                        AppState.createStep++;
                        AppState.outputWorkbook.createSheet("Entr\u00e9es", 2);
                        AppState.createStep++;
                        AppState.outputWorkbook.createSheet("Sorties", 3);
                        AppState.createStep++;
                        AppState.outputWorkbook.createSheet("Trace", 4);
                        AppState.createStep++;
                        feuEnt = AppState.outputWorkbook.getSheet("Entr\u00e9es");
                        AppState.createStep++;
                        feuSor = AppState.outputWorkbook.getSheet("Sorties");
                        AppState.createStep++;
                        AppState.outputSheet = AppState.outputWorkbook.getSheet("Trace");
                        AppState.createStep++;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                            new StringBuilder("Annulation en cours car impossible de cr\u00e9er le fichier d'analyse : \n")
                            .append(fichierOut).toString(), "Ecriture du fichier d'analyse", 0);
                    AppState.abortProcessing(28,
                            ex.getMessage() + "(" + AppState.createStep + ")\nProbl\u00e8me de cr\u00e9ation du fichier : \n"
                            + fichierOut2.getCanonicalPath(), true);
                    return;
                }
                // Same condition as the sheet creation above. The trades sheet name must match the
                // set that was created.
                if (AppState.titresConv && (!AppState.titresConv || AppState.titresMode != 0))
                {
                    (feuTra = AppState.outputWorkbook.getSheet("Trades Q")).getSettings().setShowGridLines(false);
                    feuTra.getSettings().setDefaultColumnWidth(10);
                    feuTra.getSettings().setOrientation(PageOrientation.LANDSCAPE);
                }
                else
                {
                    (feuTra = AppState.outputWorkbook.getSheet("Trades")).getSettings().setShowGridLines(false);
                    feuTra.getSettings().setDefaultColumnWidth(10);
                    feuTra.getSettings().setOrientation(PageOrientation.LANDSCAPE);
                }
                // feuEnt and feuSor were set in whichever branch created the sheets. All four
                // report sheets share the same grid, width and orientation settings.
                feuEnt.getSettings().setShowGridLines(false);
                feuEnt.getSettings().setDefaultColumnWidth(10);
                feuEnt.getSettings().setOrientation(PageOrientation.LANDSCAPE);
                feuSor.getSettings().setShowGridLines(false);
                feuSor.getSettings().setDefaultColumnWidth(10);
                feuSor.getSettings().setOrientation(PageOrientation.LANDSCAPE);
                AppState.outputSheet.getSettings().setShowGridLines(false);
                AppState.outputSheet.getSettings().setDefaultColumnWidth(10);
                AppState.outputSheet.getSettings().setOrientation(PageOrientation.LANDSCAPE);
                // The follow-up sheet is set up only in backtest mode outside the titres
                // conversion. Everywhere else feuSuivi stays null when passed to writeHeaders.
                if (AppState.backtest && !AppState.titresConv)
                {
                    (feuSuivi = AppState.outputWorkbook.getSheet("Suivi")).getSettings().setShowGridLines(false);
                    feuSuivi.getSettings().setDefaultColumnWidth(10);
                    feuSuivi.getSettings().setOrientation(PageOrientation.LANDSCAPE);
                }
                // The memo sheet gets the same layout as the trace sheet. That is a narrow column
                // 0 as a margin, a wide column 1 for text, and a formatted title framed by blank
                // rows.
                if (AppState.titresConv)
                {
                    AppState.memoSheet.getSettings().setShowGridLines(false);
                    AppState.memoSheet.getSettings().setDefaultColumnWidth(10);
                    AppState.memoSheet.getSettings().setOrientation(PageOrientation.LANDSCAPE);
                    (columnView = AppState.memoSheet.getColumnView(0)).setSize(columnView.getSize() / 30);
                    AppState.memoSheet.setColumnView(0, columnView);
                    (columnView = AppState.memoSheet.getColumnView(1)).setSize(columnView.getSize() << 2);
                    AppState.memoSheet.setColumnView(1, columnView);
                    // memoRow++ writes at the current row and then advances. The formatting call
                    // reads row memoRow - 1 to reach the title cell just added.
                    AppState.label = new Label(0, AppState.memoRow++, " ");
                    AppState.memoSheet.addCell(AppState.label);
                    AppState.label = new Label(1, AppState.memoRow++, "M\u00e9mo des param\u00e8tres");
                    AppState.memoSheet.addCell(AppState.label);
                    (AppState.cell = AppState.memoSheet.getWritableCell(1, AppState.memoRow - 1)).setCellFormat(AppState.titleFormat);
                    AppState.label = new Label(0, AppState.memoRow++, " ");
                    AppState.memoSheet.addCell(AppState.label);
                    // Then the memo of the run's parameters, a row a line.
                    for (String line : AppState.memoText.split("\n")) {
                        AppState.memoSheet.addCell(new Label(1, AppState.memoRow++, line));
                    }
                }
                (columnView = AppState.outputSheet.getColumnView(0)).setSize(columnView.getSize() / 30);
                // Integer division and a left shift. A size of 2560 becomes 85 for column 0, and
                // column 1 below grows to 10240.
                AppState.outputSheet.setColumnView(0, columnView);
                (columnView = AppState.outputSheet.getColumnView(1)).setSize(columnView.getSize() << 2);
                AppState.outputSheet.setColumnView(1, columnView);
                // Trace header is a blank row, the title, another blank row, then one "Lecture..."
                // or "Ecriture..." line per input and output.
                AppState.label = new Label(0, AppState.countFn++, " ");
                AppState.outputSheet.addCell(AppState.label);
                AppState.label = new Label(1, AppState.countFn++, "TRACE IsoBacktest");
                AppState.outputSheet.addCell(AppState.label);
                (AppState.cell = AppState.outputSheet.getWritableCell(1, AppState.countFn - 1)).setCellFormat(AppState.titleFormat);
                AppState.label = new Label(0, AppState.countFn++, " ");
                AppState.outputSheet.addCell(AppState.label);
                AppState.label = new Label(0, AppState.countFn++,
                        new StringBuilder("Lecture... fichier de param\u00e8tres : ").append(BackCall.paramFilePath).toString());
                AppState.outputSheet.addCell(AppState.label);
                // With a strategy file, the wording depends on whether it is an exit or entry
                // strategy. Without one, the file passed in is traced as the entry strategy.
                if (BackCall.hasStrategyFile())
                {
                    if (!BackCall.exitMode)
                    {
                        AppState.label = new Label(0, AppState.countFn++,
                                new StringBuilder("Lecture... fichier de strat\u00e9gie d'entr\u00e9e : ")
                                .append(BackCall.strategyFile()).toString());
                        AppState.outputSheet.addCell(AppState.label);
                    }
                    else
                    {
                        AppState.label = new Label(0, AppState.countFn++,
                                new StringBuilder("Lecture... fichier de strat\u00e9gie de sortie : ")
                                .append(BackCall.strategyFile()).toString());
                        AppState.outputSheet.addCell(AppState.label);
                    }
                }
                else
                {
                    AppState.label = new Label(0, AppState.countFn++,
                            new StringBuilder("Lecture... fichier de strat\u00e9gie d'entr\u00e9e : ").append(fichierStrat)
                            .toString());
                    AppState.outputSheet.addCell(AppState.label);
                }
                if (AppState.backtest)
                {
                    AppState.label = new Label(0, AppState.countFn++,
                            new StringBuilder("Lecture... r\u00e9pertoire des cotations : ").append(BackCall.cotationDirPath)
                            .toString());
                    AppState.outputSheet.addCell(AppState.label);
                }
                AppState.label = new Label(0, AppState.countFn++,
                        new StringBuilder("Ecriture... fichier d'analyse du backtest : ").append(fichierOut).toString());
                AppState.outputSheet.addCell(AppState.label);
            }
            // Runs whether or not the setup block above ran. The stop check right after returns
            // before the sheets are used.
            AppState.startStatus = "OK";
            AppState.endStatus = "";
            prepareAnalysis();
            if (AppState.hasStatusKo())
                return;
            if (AppState.stopCurrent)
                return;
            if (AppState.backtest)
            {
                // Exit mode and entry mode differ only in the progress label. A refused begin ends
                // the method without an abort.
                if (BackCall.exitMode)
                {
                    if (!BackCall.progressMonitor.beginStep("Fichier sorties "))
                        return;
                    BackCall.progressMonitor.setStepText("Fichier des sorties...");
                }
                else
                {
                    if (!BackCall.progressMonitor.beginStep("Fichier entr\u00e9es "))
                        return;
                    BackCall.progressMonitor.setStepText("Fichier des entr\u00e9es...");
                }
                // The bar is set to zero before the first line.
                ProgressMonitor.setProgress(0, 1);
            }
            // A strategy file that cannot be opened aborts with code 29.
            if (!IhmFile.openStrategyForRead(fichierStrat))
            {
                IhmFile.closeAndReleaseFile();
                AppState.abortProcessing(29, "Erreur convertFileEntrees", false);
                return;
            }
            // Every line read counts as a signal; tradeCount then loses the header line and each
            // rejected line.
            AppState.signalCount = AppState.readRecords - IhmFile.getExpectedRecords();
            AppState.tradeCount = AppState.referenceCount = AppState.signalCount;
            // Headers take up rows 0 to 3. That is why data starts at row 4 and the final count
            // subtracts 4.
            ReportLayout.writeHeaders(feuTra, feuEnt, feuSor, feuSuivi, 1);
            AppState.currentRow = 4;
            // The titres conversion always reads 22 columns. Other runs read the configured column
            // count.
            AppState.columnsToRead = AppState.titresConv ? 22 : AppState.columnCount;
            // Each data line runs through the columns in ascending order. Later columns use values
            // set by earlier ones: direction (3) before price (5), exit date (6) before exit price
            // (7), stop status (8) before stop value (9), and both prices before performance (10).
            for (String line = IhmFile.readLine(); line != null; line = IhmFile.readLine())
            {
                String exportText = "l'export.";
                AppState.signalDate = null;
                if (AppState.hasStatusKo())
                {
                    IhmFile.closeAndReleaseFile();
                    break;
                }
                if (AppState.backtest)
                {
                    // tradeCount is lowered for the header line and for every rejected line, so
                    // the progress total shrinks as rows are dropped.
                    ProgressMonitor.setProgress(AppState.currentRow - 4, AppState.tradeCount + 1);
                }
                // A line is treated as the strategy header only if it is longer than 58 characters
                // and starts with the 19-character "Fichier strategie v". Any shorter line is read
                // as data.
                if (line.length() <= 58 || line.substring(0, 19).compareTo("Fichier strategie v") != 0)
                {
                    Boolean datesAdjusted = Boolean.FALSE;
                    Boolean exitBeforeStart = Boolean.FALSE;
                    Boolean exitAfterEnd = Boolean.FALSE;
                    // Columns are numbered from 1. column is the field position in the input line,
                    // not the sheet column, which is the first argument of each Label or Number.
                    for (int column = 1; column <= AppState.columnsToRead; column++)
                    {
                        if (AppState.hasStatusKo())
                        {
                            IhmFile.closeAndReleaseFile();
                            break;
                        }
                        // nextToken reads from the front of what is left of the line. A "-" token
                        // is dropped at once and nothing is written for that column.
                        if ((AppState.token = BacktestParamFile.lastColumn(line)).compareTo("-") == 0)
                        {
                            line = line.substring(AppState.token.length()).trim();
                        }
                        else
                        {
                            // An empty field rejects the whole line.
                            if (AppState.token.compareTo("") == 0)
                            {
                                BackCall.progressMonitor.setStepText("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de cellule vide");
                                AppState.label = new Label(0, AppState.countFn++,
                                        "Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de cellule vide");
                                AppState.outputSheet.addCell(AppState.label);
                                (AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                        .setCellFormat(AppState.errorFormat);
                                // Every rejection follows this pattern. Remove the row, lower
                                // currentRow and tradeCount, then break. The currentRow++ after
                                // the column loop cancels the decrement, so the next line reuses
                                // the same row.
                                feuEnt.removeRow(AppState.currentRow);
                                AppState.rejectedCount++;
                                AppState.currentRow--;
                                AppState.tradeCount--;
                                break;
                            }
                            // Kept apart from AppState.token, which the date and field lookups
                            // below overwrite. The trim after the branch must remove the token
                            // that was actually read.
                            currentToken = AppState.token;
                            // Columns 1 and 2 are text in every mode. In backtest mode columns 13
                            // to 18 are also read as text. Outside backtest they are numeric.
                            if (column != 1 && column != 2 && (!AppState.backtest
                                    || column != 13 && column != 14 && column != 15 && column != 16 && column != 17 && column != 18))
                            {
                                if (column == 4)
                                {
                                    if (AppState.backtest)
                                    {
                                        if (AppState.token.equals("-"))
                                        {
                                            BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de cellule : ")
                                                    .append(AppState.token).toString());
                                            AppState.label = new Label(0, AppState.countFn++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de cellule : ")
                                                    .append(AppState.token).toString());
                                            AppState.outputSheet.addCell(AppState.label);
                                            AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.rejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                        // In backtest mode the column 4 token is the signal date.
                                        // It is parsed, formatted back, and written to sheet
                                        // column 15.
                                        AppState.signalDateText = BacktestParamFile.formatDate(AppState.signalDate = parseDateTime(AppState.token));
                                        // Without a strategy file a date must format back to
                                        // exactly the same text, or the line is rejected.
                                        if (!BackCall.hasStrategyFile() && AppState.token.compareTo(AppState.signalDateText) != 0)
                                        {
                                            BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de date : ")
                                                    .append(AppState.token).toString());
                                            AppState.label = new Label(0, AppState.countFn++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de date : ")
                                                    .append(AppState.token).toString());
                                            AppState.outputSheet.addCell(AppState.label);
                                            AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.rejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                        AppState.label = new Label(15, AppState.currentRow, AppState.token);
                                        feuEnt.addCell(AppState.label);
                                        // in backtest mode the entry date is read from field 13
                                        if ((AppState.token = BacktestParamFile.getColumn(line, 13)).equals("-"))
                                        {
                                            BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de cellule : ")
                                                    .append(AppState.token).toString());
                                            AppState.label = new Label(0, AppState.countFn++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de cellule : ")
                                                    .append(AppState.token).toString());
                                            AppState.outputSheet.addCell(AppState.label);
                                            AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.rejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                    }
                                    // The entry date comes from the column 4 token outside
                                    // backtest, or from field 13 in backtest. Either way it must
                                    // pass the same format check.
                                    AppState.entryDateText = BacktestParamFile.formatDate(AppState.entryDate = parseDateTime(AppState.token));
                                    if (!BackCall.hasStrategyFile() && AppState.token.compareTo(AppState.entryDateText) != 0)
                                    {
                                        BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de date : ")
                                                .append(AppState.token).toString());
                                        AppState.label = new Label(0, AppState.countFn++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de date : ")
                                                .append(AppState.token).toString());
                                        AppState.outputSheet.addCell(AppState.label);
                                        AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
                                        feuEnt.removeRow(AppState.currentRow);
                                        AppState.rejectedCount++;
                                        AppState.currentRow--;
                                        AppState.tradeCount--;
                                        break;
                                    }
                                    AppState.label = new Label(3, AppState.currentRow, AppState.token);
                                    feuEnt.addCell(AppState.label);
                                    (AppState.cell = feuEnt.getWritableCell(3, AppState.currentRow)).setCellFormat(AppState.entryDateFormat);
                                    if (!AppState.backtest)
                                    {
                                        // Outside backtest, characters from index 6 of the
                                        // formatted entry date are read as the year. This relies
                                        // on formatDate putting the year there.
                                        AppState.entryYear = Integer.valueOf(AppState.entryDateText.substring(6));
                                    }
                                }
                                else if (column == 6)
                                {
                                    // In backtest the exit date is field 12 counted from the
                                    // current token, which has moved five tokens along by now.
                                    if (AppState.backtest && (AppState.token = BacktestParamFile.getColumn(line, 12)).equals("-"))
                                    {
                                        BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de cellule : ")
                                                .append(AppState.token).toString());
                                        AppState.label = new Label(0, AppState.countFn++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de cellule : ")
                                                .append(AppState.token).toString());
                                        AppState.outputSheet.addCell(AppState.label);
                                        AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
                                        feuEnt.removeRow(AppState.currentRow);
                                        AppState.rejectedCount++;
                                        AppState.currentRow--;
                                        AppState.tradeCount--;
                                        break;
                                    }
                                    AppState.exitDateText = BacktestParamFile.formatDate(AppState.exitDate = parseDateTime(AppState.token));
                                    // An exit past the end date is moved to the end date, and the
                                    // token is set to match so the format check passes. This clamp
                                    // does not set datesAdjusted.
                                    if (AppState.exitDate != null && AppState.endDate != null && AppState.exitDate.after(AppState.endDate))
                                    {
                                        AppState.exitDate = AppState.endDate;
                                        AppState.token = AppState.exitDateText = AppState.endDateText;
                                    }
                                    if (!BackCall.hasStrategyFile() && AppState.token.compareTo(AppState.exitDateText) != 0)
                                    {
                                        BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de date  : ")
                                                .append(AppState.token).toString());
                                        AppState.label = new Label(0, AppState.countFn++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de date : ")
                                                .append(AppState.token).toString());
                                        AppState.outputSheet.addCell(AppState.label);
                                        (AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                .setCellFormat(AppState.errorFormat);
                                        feuEnt.removeRow(AppState.currentRow);
                                        AppState.rejectedCount++;
                                        AppState.currentRow--;
                                        AppState.tradeCount--;
                                        break;
                                    }
                                    BackCall.setDateAdjusted(Boolean.FALSE);
                                    // The flags set here carry forward on this line. datesAdjusted
                                    // lets column 7 keep a trade with no exit quote. exitAfterEnd
                                    // and exitBeforeStart force the stop status at column 8 to 2
                                    // and 4.
                                    if (!BackCall.hasStrategyFile() && AppState.backtest && (AppState.intradayPlus == 0 || AppState.intradayPlus == 2)
                                            && AppState.endDate != null && AppState.exitDate.after(AppState.endDate)
                                            && AppState.exitDateText.compareTo(AppState.endDateText) != 0)
                                    {
                                        datesAdjusted = Boolean.TRUE;
                                        exitAfterEnd = Boolean.TRUE;
                                        BackCall.setDateAdjusted(Boolean.TRUE);
                                        AppState.exitDate = AppState.endDate;
                                        AppState.exitDateText = AppState.endDateText;
                                    }
                                    else if (!BackCall.hasStrategyFile() && AppState.backtest && (AppState.intradayPlus == 0 || AppState.intradayPlus == 2)
                                            && AppState.startDate != null && AppState.exitDate.before(AppState.startDate)
                                            && AppState.exitDateText.compareTo(AppState.startDateText) != 0)
                                    {
                                        datesAdjusted = Boolean.TRUE;
                                        exitBeforeStart = Boolean.TRUE;
                                        BackCall.setDateAdjusted(Boolean.TRUE);
                                        AppState.exitDate = AppState.startDate;
                                        AppState.exitDateText = AppState.startDateText;
                                    }
                                    // Only with intradayPlus 0, a trade is dropped if it exits
                                    // before it enters. Outside the titres conversion it is also
                                    // dropped if it exits on the same calendar day, compared as
                                    // formatted text so times are ignored.
                                    if ((AppState.exitDate.before(AppState.entryDate)
                                            || AppState.exitDateText.compareTo(AppState.entryDateText) == 0 && !AppState.titresConv)
                                            && AppState.intradayPlus == 0)
                                    {
                                        BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : sortie le ")
                                                .append(BacktestParamFile.formatDate(AppState.exitDate)).append(" du titre ").append(AppState.titleName)
                                                .append(" (").append(AppState.titleCode)
                                                .append(") ant\u00e9rieure \u00e0 sa date d'entr\u00e9e ")
                                                .append(BacktestParamFile.formatDate(AppState.entryDate)).toString());
                                        AppState.label = new Label(0, AppState.countFn++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : sortie le ")
                                                .append(BacktestParamFile.formatDate(AppState.exitDate)).append(" du titre ").append(AppState.titleName)
                                                .append(" (").append(AppState.titleCode)
                                                .append(") ant\u00e9rieure \u00e0 sa date d'entr\u00e9e ")
                                                .append(BacktestParamFile.formatDate(AppState.entryDate)).toString());
                                        AppState.outputSheet.addCell(AppState.label);
                                        (AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                .setCellFormat(AppState.errorFormat);
                                        feuEnt.removeRow(AppState.currentRow);
                                        AppState.rejectedCount++;
                                        AppState.currentRow--;
                                        AppState.tradeCount--;
                                        break;
                                    }
                                    // Entry dates must not go backwards from one line to the next.
                                    // A line entering on an earlier calendar day than the previous
                                    // line is rejected.
                                    if (datNul != null && !BackCall.hasStrategyFile() && datNul.after(AppState.entryDate)
                                            && BacktestParamFile.formatDate(datNul).compareTo(BacktestParamFile.formatDate(AppState.entryDate)) != 0)
                                    {
                                        BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le ")
                                                .append(BacktestParamFile.formatDate(AppState.entryDate)).append(" du titre ").append(AppState.titleName)
                                                .append(" ant\u00e9rieure \u00e0 la date d'entr\u00e9e ")
                                                .append(BacktestParamFile.formatDate(datNul)).append(" du titre pr\u00e9c\u00e9dent").toString());
                                        AppState.label = new Label(0, AppState.countFn++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le ")
                                                .append(BacktestParamFile.formatDate(AppState.entryDate)).append(" du titre ").append(AppState.titleName)
                                                .append(" ant\u00e9rieure \u00e0 la date d'entr\u00e9e ")
                                                .append(BacktestParamFile.formatDate(datNul)).append(" du titre pr\u00e9c\u00e9dent").toString());
                                        AppState.outputSheet.addCell(AppState.label);
                                        (AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                .setCellFormat(AppState.errorFormat);
                                        feuEnt.removeRow(AppState.currentRow);
                                        AppState.rejectedCount++;
                                        AppState.currentRow--;
                                        AppState.tradeCount--;
                                        break;
                                    }
                                    // An adjusted trade is kept only if the title has quotes,
                                    // counted as no-quote otherwise. The sheet then shows the
                                    // adjusted exit date, not the one read from the file.
                                    if (datesAdjusted)
                                    {
                                        if (!IhmCotation.hasEntry(AppState.titleCode, AppState.marketCode))
                                        {
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.noQuoteCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                        AppState.token = AppState.exitDateText;
                                    }
                                    // Keeps the latest exit date over all accepted lines.
                                    if (AppState.latestExitDate == null)
                                    {
                                        AppState.latestExitDate = AppState.exitDate;
                                    }
                                    else if (AppState.latestExitDate.before(AppState.exitDate))
                                    {
                                        AppState.latestExitDate = AppState.exitDate;
                                    }
                                    // Set before columns 7 and up run, so a line rejected later
                                    // still becomes the reference for the next line's ordering
                                    // check.
                                    datNul = AppState.entryDate;
                                    AppState.label = new Label(5, AppState.currentRow, AppState.token);
                                    feuEnt.addCell(AppState.label);
                                    (AppState.cell = feuEnt.getWritableCell(5, AppState.currentRow)).setCellFormat(AppState.exitDateFormat);
                                }
                                else if (column != 3 && column != 8 && column != 11 && (column != 12 || !AppState.titresConv))
                                {
                                    double value;
                                    try
                                    {
                                        // A parsed value that isInvalid flags is treated like
                                        // unparseable text and rejects the line.
                                        if (BacktestParamFile.isNaN(value = parseNumber(AppState.token)))
                                        {
                                            throw new NumberFormatException();
                                        }
                                    }
                                    catch (NumberFormatException ex)
                                    {
                                        ex.printStackTrace();
                                        BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur non num\u00e9rique : ")
                                                .append(AppState.token).toString());
                                        AppState.label = new Label(0, AppState.countFn++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur non num\u00e9rique : ")
                                                .append(AppState.token).toString());
                                        AppState.outputSheet.addCell(AppState.label);
                                        (AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                .setCellFormat(AppState.errorFormat);
                                        feuEnt.removeRow(AppState.currentRow);
                                        AppState.rejectedCount++;
                                        AppState.currentRow--;
                                        AppState.tradeCount--;
                                        break;
                                    }
                                    if (column == 10)
                                    {
                                        // Without a strategy file and outside the titres
                                        // conversion, performance is recomputed from the prices
                                        // read on this line. The file's value is ignored.
                                        if (!AppState.titresConv && !BackCall.hasStrategyFile())
                                        {
                                            // Long gives (exit - entry) / entry, and short gives
                                            // (entry - exit) / exit. Entry 50 and exit 55 long
                                            // give 0.10. Entry 50 and exit 40 short give 10 / 40 =
                                            // 0.25.
                                            if (sens == 1)
                                            {
                                                value = (lastCotOuvSortie - cours) / cours;
                                            }
                                            else
                                            {
                                                value = (-lastCotOuvSortie + cours) / lastCotOuvSortie;
                                            }
                                            // A loss worse than -100% rejects the line.
                                            if (value < -1.0)
                                            {
                                                BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : %PerfTrade inf\u00e9rieure \u00e0 -100% : ")
                                                        .append(AppState.token).append(") sur :\n").append(exportText).toString());
                                                AppState.label = new Label(0, AppState.countFn++,
                                                        new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : %PerfTrade inf\u00e9rieure \u00e0 -100% : ")
                                                        .append(AppState.token).append(" sur :\n").append(exportText).toString());
                                                AppState.outputSheet.addCell(AppState.label);
                                                (AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                        .setCellFormat(AppState.errorFormat);
                                                feuEnt.removeRow(AppState.currentRow);
                                                AppState.rejectedCount++;
                                                AppState.currentRow--;
                                                AppState.tradeCount--;
                                                break;
                                            }
                                        }
                                        // Without a strategy file the performance is written as
                                        // text. With one it is written as a number, formatted by
                                        // sign.
                                        if (!BackCall.hasStrategyFile())
                                        {
                                            AppState.label = new Label(9, AppState.currentRow, String.valueOf(value));
                                            feuEnt.addCell(AppState.label);
                                        }
                                        else
                                        {
                                            AppState.number = new jxl.write.Number(9, AppState.currentRow, value);
                                            feuEnt.addCell(AppState.number);
                                            AppState.cell = feuEnt.getWritableCell(9, AppState.currentRow);
                                            if (value >= 0.0)
                                            {
                                                AppState.cell.setCellFormat(AppState.positiveFormat);
                                            }
                                            else
                                            {
                                                AppState.cell.setCellFormat(AppState.negativeFormat);
                                            }
                                        }
                                    }
                                    else if (column == 13 && !AppState.backtest)
                                    {
                                        // Outside backtest, numeric columns 13 to 18 land in sheet
                                        // columns 22, 14, 23, 24, 25 and 26.
                                        AppState.number = new jxl.write.Number(22, AppState.currentRow, value);
                                        feuEnt.addCell(AppState.number);
                                    }
                                    else if (column == 14 && !AppState.backtest)
                                    {
                                        AppState.number = new jxl.write.Number(14, AppState.currentRow, value);
                                        feuEnt.addCell(AppState.number);
                                        AppState.cell = feuEnt.getWritableCell(14, AppState.currentRow);
                                    }
                                    else if (column == 15)
                                    {
                                        // Columns 15 to 18 reach this point only outside backtest.
                                        // In backtest the line 498 test sends them to the text
                                        // branches.
                                        AppState.number = new jxl.write.Number(23, AppState.currentRow, value);
                                        feuEnt.addCell(AppState.number);
                                    }
                                    else if (column == 16)
                                    {
                                        AppState.number = new jxl.write.Number(24, AppState.currentRow, value);
                                        feuEnt.addCell(AppState.number);
                                    }
                                    else if (column == 17)
                                    {
                                        AppState.number = new jxl.write.Number(25, AppState.currentRow, value);
                                        feuEnt.addCell(AppState.number);
                                    }
                                    else if (column == 18)
                                    {
                                        AppState.number = new jxl.write.Number(26, AppState.currentRow, value);
                                        feuEnt.addCell(AppState.number);
                                    }
                                    else if (column == 19 && !AppState.titresConv)
                                    {
                                        // Without quote prices, the entry close comes from this
                                        // column. With them it stays as set from the quote at
                                        // column 5.
                                        if (!AppState.withQuotes)
                                        {
                                            lastCotCloEntree = value;
                                        }
                                        if (lastCotCloEntree < 0.0)
                                        {
                                            BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : cours d'entr\u00e9e n\u00e9gatif : ")
                                                    .append(lastCotCloEntree).toString());
                                            AppState.label = new Label(0, AppState.countFn++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : cours d'entr\u00e9e n\u00e9gatif : ")
                                                    .append(lastCotCloEntree).toString());
                                            AppState.outputSheet.addCell(AppState.label);
                                            (AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                    .setCellFormat(AppState.errorFormat);
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.rejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                        AppState.entryClose = lastCotCloEntree;
                                        // Prices are stored multiplied by 100. 12.34 becomes 1234.
                                        AppState.number = new jxl.write.Number(16, AppState.currentRow, lastCotCloEntree * 100.0);
                                        feuEnt.addCell(AppState.number);
                                    }
                                    else if (column == 19 && AppState.titresConv)
                                    {
                                        AppState.number = new jxl.write.Number(27, AppState.currentRow, value);
                                        feuEnt.addCell(AppState.number);
                                    }
                                    else if (column == 20)
                                    {
                                        AppState.number = new jxl.write.Number(28, AppState.currentRow, value);
                                        feuEnt.addCell(AppState.number);
                                    }
                                    else if (column == 21)
                                    {
                                        AppState.number = new jxl.write.Number(29, AppState.currentRow, value);
                                        feuEnt.addCell(AppState.number);
                                    }
                                    else if (column == 22)
                                    {
                                        AppState.number = new jxl.write.Number(30, AppState.currentRow, value);
                                        feuEnt.addCell(AppState.number);
                                    }
                                    else if (column == 5)
                                    {
                                        // With quote prices in backtest, the entry price comes
                                        // from the title's quotes, not from the file.
                                        if (AppState.withQuotes && AppState.backtest)
                                        {
                                            // Quotes are loaded once per line and reused by column
                                            // 7. Column 2 resets the cache for each title.
                                            if (AppState.quotes == null && (AppState.quotes = IhmCotation.getMap(AppState.titleCode,
                                                    AppState.marketCode)) == null)
                                            {
                                                feuEnt.removeRow(AppState.currentRow);
                                                AppState.noQuoteCount++;
                                                AppState.currentRow--;
                                                AppState.tradeCount--;
                                                break;
                                            }
                                            AppState.quote = null;
                                            AppState.dayIndex = 0;
                                            // Without an entry date the key stays 0 and no quote
                                            // is found here, so the last-day fallback below is
                                            // used.
                                            if (AppState.entryDate != null)
                                            {
                                                // quotes are keyed by day number since the epoch
                                                AppState.dayIndex = Math.round(AppState.entryDate.getTime() / 8.64E07F);
                                                // If no quote exists on that day, the nearest
                                                // earlier quoted day is used. This fallback applies
                                                // only while the day is not past the last quoted
                                                // day.
                                                if ((AppState.quote = (Quote) AppState.quotes.get(AppState.dayIndex)) == null
                                                        && AppState.dayIndex <= ((Integer) AppState.quotes.lastKey()).intValue()
                                                        && AppState.quotes.lowerKey(AppState.dayIndex) != null)
                                                {
                                                    AppState.dayIndex = (Integer) AppState.quotes.lowerKey(AppState.dayIndex);
                                                    if ((AppState.quote = (Quote) AppState.quotes.get(AppState.dayIndex)) == null
                                                            && AppState.dayIndex
                                                            <= ((Integer) AppState.quotes.lastKey()).intValue()
                                                            && AppState.quotes.lowerKey(AppState.dayIndex) != null)
                                                    {
                                                        AppState.dayIndex = (Integer) AppState.quotes.lowerKey(AppState.dayIndex);
                                                        AppState.quote = (Quote) AppState.quotes.get(AppState.dayIndex);
                                                    }
                                                }
                                            }
                                            double entryPrice;
                                            if (AppState.quote == null)
                                            {
                                                // Past the last quote, or with no quote found, the
                                                // entry uses the close of the day findLastKey returns.
                                                // If that day is not a key, it falls back to the
                                                // previous key or to the first key.
                                                AppState.dayIndex = IhmCotation.findLastKey(AppState.quotes);
                                                if ((AppState.quote = (Quote) AppState.quotes.get(AppState.dayIndex)) == null)
                                                {
                                                    if (AppState.dayIndex > ((Integer) AppState.quotes.firstKey()).intValue()
                                                            && AppState.quotes.lowerKey(AppState.dayIndex) != null)
                                                    {
                                                        AppState.dayIndex = (Integer) AppState.quotes.lowerKey(AppState.dayIndex);
                                                    }
                                                    else
                                                    {
                                                        AppState.dayIndex = (Integer) AppState.quotes.firstKey();
                                                    }
                                                    AppState.quote = (Quote) AppState.quotes.get(AppState.dayIndex);
                                                }
                                                if (AppState.quote == null)
                                                {
                                                    BackCall.progressMonitor.setStepText(new StringBuilder("Suppression d'un trade de ")
                                                            .append(AppState.titleName).append(" (").append(AppState.titleCode)
                                                            .append(") sans cotation au ").append(AppState.entryDateText)
                                                            .toString());
                                                    AppState.label = new Label(0, AppState.countFn++,
                                                            new StringBuilder("Suppression d'un trade de ")
                                                            .append(AppState.titleName).append(" (").append(AppState.titleCode)
                                                            .append(") sans cotation au ").append(AppState.entryDateText)
                                                            .toString());
                                                    AppState.outputSheet.addCell(AppState.label);
                                                    feuEnt.removeRow(AppState.currentRow);
                                                    AppState.noQuoteCount++;
                                                    AppState.currentRow--;
                                                    AppState.tradeCount--;
                                                    break;
                                                }
                                                entryPrice = AppState.quote.close;
                                            }
                                            else
                                            {
                                                // A next day is looked up only below the last key,
                                                // so higherKey always has a result.
                                                if (AppState.dayIndex < ((Integer) AppState.quotes.lastKey()).intValue())
                                                {
                                                    AppState.nextDayIndex = (Integer) AppState.quotes.higherKey(AppState.dayIndex);
                                                    AppState.nextQuote = (Quote) AppState.quotes.get(AppState.nextDayIndex);
                                                }
                                                else
                                                {
                                                    AppState.nextQuote = null;
                                                }
                                                if (AppState.nextQuote != null)
                                                {
                                                    // Entry timing 0 takes the day's close. Any other
                                                    // timing takes the next day's open, or the close
                                                    // when there is no next day.
                                                    entryPrice = AppState.entryType == 0 ? AppState.quote.close : AppState.nextQuote.open;
                                                }
                                                else
                                                {
                                                    entryPrice = AppState.quote.close;
                                                }
                                                // The entry day's close is kept for column 19 even
                                                // when the price used is the next open.
                                                lastCotCloEntree = AppState.quote.close;
                                            }
                                            cours = entryPrice;
                                        }
                                        else if (AppState.backtest && AppState.entryDate.after(AppState.lastQuoteDate))
                                        {
                                            if (AppState.quotes == null && (AppState.quotes = IhmCotation.getMap(AppState.titleCode,
                                                    AppState.marketCode)) == null)
                                            {
                                                feuEnt.removeRow(AppState.currentRow);
                                                AppState.noQuoteCount++;
                                                AppState.currentRow--;
                                                AppState.tradeCount--;
                                                break;
                                            }
                                            AppState.quote = null;
                                            AppState.dayIndex = 0;
                                            // Same day key as for the entry date. A time of
                                            // 1,700,000,000,000 ms gives 19675.93, which rounds to
                                            // 19676. Rounding keeps times within 12 hours of
                                            // midnight UTC on the same day.
                                            AppState.dayIndex = Math.round(AppState.lastQuoteDate.getTime() / 8.64E07F);
                                            if ((AppState.quote = (Quote) AppState.quotes.get(AppState.dayIndex)) == null
                                                    && AppState.dayIndex <= ((Integer) AppState.quotes.lastKey()).intValue()
                                                    && AppState.quotes.lowerKey(AppState.dayIndex) != null)
                                            {
                                                AppState.dayIndex = (Integer) AppState.quotes.lowerKey(AppState.dayIndex);
                                                if ((AppState.quote = (Quote) AppState.quotes.get(AppState.dayIndex)) == null
                                                        && AppState.dayIndex <= ((Integer) AppState.quotes.lastKey()).intValue()
                                                        && AppState.quotes.lowerKey(AppState.dayIndex) != null)
                                                {
                                                    AppState.dayIndex = (Integer) AppState.quotes.lowerKey(AppState.dayIndex);
                                                    AppState.quote = (Quote) AppState.quotes.get(AppState.dayIndex);
                                                }
                                            }
                                            if (AppState.quote == null)
                                            {
                                                AppState.dayIndex = IhmCotation.findLastKey(AppState.quotes);
                                                if ((AppState.quote = (Quote) AppState.quotes.get(AppState.dayIndex)) == null)
                                                {
                                                    if (AppState.dayIndex > ((Integer) AppState.quotes.firstKey()).intValue()
                                                            && AppState.quotes.lowerKey(AppState.dayIndex) != null)
                                                    {
                                                        AppState.dayIndex = (Integer) AppState.quotes.lowerKey(AppState.dayIndex);
                                                    }
                                                    else
                                                    {
                                                        AppState.dayIndex = (Integer) AppState.quotes.firstKey();
                                                    }
                                                    AppState.quote = (Quote) AppState.quotes.get(AppState.dayIndex);
                                                }
                                                if (AppState.quote == null)
                                                {
                                                    BackCall.progressMonitor.setStepText(new StringBuilder("Suppression d'un trade de ")
                                                            .append(AppState.titleName).append(" (").append(AppState.titleCode)
                                                            .append(") sans cotation au ").append(AppState.entryDateText)
                                                            .toString());
                                                    AppState.label = new Label(0, AppState.countFn++,
                                                            new StringBuilder("Suppression d'un trade de ")
                                                            .append(AppState.titleName).append(" (").append(AppState.titleCode)
                                                            .append(") sans cotation au ").append(AppState.entryDateText)
                                                            .toString());
                                                    AppState.outputSheet.addCell(AppState.label);
                                                    feuEnt.removeRow(AppState.currentRow);
                                                    AppState.noQuoteCount++;
                                                    AppState.currentRow--;
                                                    AppState.tradeCount--;
                                                    break;
                                                }
                                            }
                                            double entryPrice;
                                            lastCotCloEntree = entryPrice = AppState.quote.close;
                                            cours = entryPrice;
                                            AppState.entryDateText = AppState.lastQuoteDateText;
                                            AppState.label = new Label(3, AppState.currentRow, AppState.entryDateText);
                                            feuEnt.addCell(AppState.label);
                                            (AppState.cell = feuEnt.getWritableCell(3, AppState.currentRow))
                                                    .setCellFormat(AppState.entryDateFormat);
                                        }
                                        else
                                        {
                                            cours = value;
                                        }
                                        // Any negative entry price rejects the line, whichever way
                                        // it was obtained.
                                        if (cours < 0.0)
                                        {
                                            BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : cours d'entr\u00e9e n\u00e9gatif : ")
                                                    .append(cours).toString());
                                            AppState.label = new Label(0, AppState.countFn++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : cours d'entr\u00e9e n\u00e9gatif : ")
                                                    .append(cours).toString());
                                            AppState.outputSheet.addCell(AppState.label);
                                            (AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                    .setCellFormat(AppState.errorFormat);
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.rejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                        AppState.number = new jxl.write.Number(4, AppState.currentRow, cours * 100.0);
                                        feuEnt.addCell(AppState.number);
                                        (AppState.cell = feuEnt.getWritableCell(4, AppState.currentRow))
                                                .setCellFormat(AppState.entryPriceFormat);
                                    }
                                    else if (column == 7)
                                    {
                                        // Exit prices follow the entry rules. The difference is
                                        // that only one step back to an earlier quoted day is
                                        // tried.
                                        if (AppState.withQuotes && AppState.backtest)
                                        {
                                            if (AppState.quotes == null && (AppState.quotes = IhmCotation.getMap(AppState.titleCode,
                                                    AppState.marketCode)) == null)
                                            {
                                                feuEnt.removeRow(AppState.currentRow);
                                                AppState.noQuoteCount++;
                                                AppState.currentRow--;
                                                AppState.tradeCount--;
                                                break;
                                            }
                                            AppState.quote = null;
                                            AppState.dayIndex = 0;
                                            if (AppState.exitDate != null)
                                            {
                                                // Same rounding: 1,700,000,000,000 ms maps to day
                                                // 19676.
                                                AppState.dayIndex = Math.round(AppState.exitDate.getTime() / 8.64E07F);
                                                if ((AppState.quote = (Quote) AppState.quotes.get(AppState.dayIndex)) == null
                                                        && AppState.dayIndex <= ((Integer) AppState.quotes.lastKey()).intValue()
                                                        && AppState.quotes.lowerKey(AppState.dayIndex) != null)
                                                {
                                                    AppState.dayIndex = (Integer) AppState.quotes.lowerKey(AppState.dayIndex);
                                                    AppState.quote = (Quote) AppState.quotes.get(AppState.dayIndex);
                                                }
                                            }
                                            if (AppState.quote == null)
                                            {
                                                // With no quote at the exit date, only a trade whose
                                                // dates were adjusted is kept. Any other is dropped
                                                // as a no-quote trade.
                                                if (!datesAdjusted)
                                                {
                                                    BackCall.progressMonitor.setStepText(new StringBuilder("Suppression d'un trade de ")
                                                            .append(AppState.titleName).append(" (").append(AppState.titleCode)
                                                            .append(") sans cotation au ").append(AppState.exitDateText)
                                                            .toString());
                                                    AppState.label = new Label(0, AppState.countFn++,
                                                            new StringBuilder("Suppression d'un trade de ")
                                                            .append(AppState.titleName).append(" (").append(AppState.titleCode)
                                                            .append(") sans cotation au ").append(AppState.exitDateText)
                                                            .toString());
                                                    AppState.outputSheet.addCell(AppState.label);
                                                    feuEnt.removeRow(AppState.currentRow);
                                                    AppState.noQuoteCount++;
                                                    AppState.currentRow--;
                                                    AppState.tradeCount--;
                                                    break;
                                                }
                                                TreeMap quotes = AppState.quotes;
                                                AppState.quote = (Quote) quotes.get(IhmCotation.findLastKey(quotes));
                                                Date lastQuoteDay = null;
                                                if (AppState.quote != null)
                                                {
                                                    // Turns the day key back into milliseconds. Day
                                                    // 19676 times 86,400,000 gives 1,700,006,400,000.
                                                    lastQuoteDay = new Date(IhmCotation.findLastKey(AppState.quotes) * 86400000L);
                                                }
                                                if (lastQuoteDay != null)
                                                {
                                                    strLong = BacktestParamFile.formatDate(lastQuoteDay);
                                                }
                                                if (lastQuoteDay != null && strLong.compareTo(AppState.exitDateText) != 0)
                                                {
                                                    AppState.label = new Label(6, AppState.currentRow, strLong);
                                                    feuEnt.addCell(AppState.label);
                                                    (AppState.cell = feuEnt.getWritableCell(6, AppState.currentRow))
                                                            .setCellFormat(AppState.exitDateFormat);
                                                }
                                            }
                                            if (AppState.dayIndex < ((Integer) AppState.quotes.lastKey()).intValue())
                                            {
                                                AppState.nextDayIndex = (Integer) AppState.quotes.higherKey(AppState.dayIndex);
                                                AppState.nextQuote = (Quote) AppState.quotes.get(AppState.nextDayIndex);
                                            }
                                            else
                                            {
                                                AppState.nextQuote = null;
                                            }
                                            double exitPrice;
                                            if (AppState.nextQuote != null)
                                            {
                                                // Exit timing 0 takes the day's close. Any other
                                                // timing takes the next day's open, or the close on
                                                // the last quoted day.
                                                exitPrice = AppState.exitType == 0 ? AppState.quote.close : AppState.nextQuote.open;
                                            }
                                            else
                                            {
                                                exitPrice = AppState.quote.close;
                                            }
                                            lastCotOuvSortie = exitPrice;
                                        }
                                        else
                                        {
                                            lastCotOuvSortie = value;
                                        }
                                        if (lastCotOuvSortie < 0.0)
                                        {
                                            BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : cours de sortie n\u00e9gatif : ")
                                                    .append(AppState.token).toString());
                                            AppState.label = new Label(0, AppState.countFn++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : cours de sortie n\u00e9gatif : ")
                                                    .append(AppState.token).toString());
                                            AppState.outputSheet.addCell(AppState.label);
                                            (AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                    .setCellFormat(AppState.errorFormat);
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.rejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                        AppState.number = new jxl.write.Number(6, AppState.currentRow, lastCotOuvSortie * 100.0);
                                        feuEnt.addCell(AppState.number);
                                        (AppState.cell = feuEnt.getWritableCell(6, AppState.currentRow))
                                                .setCellFormat(AppState.exitPriceFormat);
                                    }
                                    else if (column == 9)
                                    {
                                        double stop;
                                        // The stop is a percentage. Any value below -100 rejects
                                        // the line, for example -150 gives -1.5.
                                        if ((stop = value / 100.0) < -1.0)
                                        {
                                            BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur du stop inf\u00e9rieure \u00e0 -100% : ")
                                                    .append(formatPercent(value)).append("%").toString());
                                            AppState.label = new Label(0, AppState.countFn++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur du stop inf\u00e9rieure \u00e0 -100% : ")
                                                    .append(formatPercent(value)).append("%").toString());
                                            AppState.outputSheet.addCell(AppState.label);
                                            (AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                    .setCellFormat(AppState.errorFormat);
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.rejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                        // ordre was set from column 8 of this line. Only statuses
                                        // 1 to 5 are accepted.
                                        if (ordre <= 0 || ordre > 5)
                                        {
                                            BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : statut de stop invalide : ")
                                                    .append(ordre).toString());
                                            AppState.label = new Label(0, AppState.countFn++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : statut de stop invalide : ")
                                                    .append(ordre).toString());
                                            AppState.outputSheet.addCell(AppState.label);
                                            (AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                    .setCellFormat(AppState.errorFormat);
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.rejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                        AppState.label = new Label(8, AppState.currentRow, operationLabel(ordre));
                                        feuEnt.addCell(AppState.label);
                                        (AppState.cell = feuEnt.getWritableCell(8, AppState.currentRow))
                                                .setCellFormat(AppState.stopFormat);
                                    }
                                    else if (column == 12 && !AppState.titresConv)
                                    {
                                        // The risk sign is flipped and it is turned into a
                                        // fraction. A value of -5 gives 0.05.
                                        double risk = -value / 100.0;
                                        AppState.number = new jxl.write.Number(7, AppState.currentRow, risk);
                                        // In risk modes 1 and 3 a zero risk rejects the line.
                                        if (risk == 0.0 && (AppState.typeLigne == 1 || AppState.typeLigne == 3))
                                        {
                                            BackCall.progressMonitor.setStepText("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur du risque nulle");
                                            AppState.label = new Label(0, AppState.countFn++,
                                                    "Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur du risque nulle");
                                            AppState.outputSheet.addCell(AppState.label);
                                            (AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                    .setCellFormat(AppState.errorFormat);
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.rejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                        // A negative limit rejects risks up to its magnitude. With
                                        // a limit of -0.10, a risk of 0.05 is dropped.
                                        if (JIhmParamStdGrid.percentValues[AppState.pcRisque] < 0.0
                                                && risk <= -JIhmParamStdGrid.percentValues[AppState.pcRisque])
                                        {
                                            BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur du risque <= ")
                                                    .append(Math.round(-JIhmParamStdGrid.percentValues[AppState.pcRisque] * 100.0))
                                                    .append("% : ").append(formatPercent(-value)).append("%").toString());
                                            AppState.label = new Label(0, AppState.countFn++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur du risque <= ")
                                                    .append(Math.round(-JIhmParamStdGrid.percentValues[AppState.pcRisque] * 100.0))
                                                    .append("% : ").append(formatPercent(-value)).append("%").toString());
                                            AppState.outputSheet.addCell(AppState.label);
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.riskRejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                        // A positive limit rejects anything above it. With a limit
                                        // of 0.20, a risk of 0.25 is dropped.
                                        if (JIhmParamStdGrid.percentValues[AppState.pcRisque] > 0.0
                                                && risk > JIhmParamStdGrid.percentValues[AppState.pcRisque])
                                        {
                                            BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur du risque > ")
                                                    .append(Math.round(JIhmParamStdGrid.percentValues[AppState.pcRisque] * 100.0))
                                                    .append("% : ").append(formatPercent(-value)).append("%").toString());
                                            AppState.label = new Label(0, AppState.countFn++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur du risque > ")
                                                    .append(Math.round(JIhmParamStdGrid.percentValues[AppState.pcRisque] * 100.0))
                                                    .append("% : ").append(formatPercent(-value)).append("%").toString());
                                            AppState.outputSheet.addCell(AppState.label);
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.riskRejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                        AppState.label = new Label(7, AppState.currentRow, String.valueOf(risk));
                                        feuEnt.addCell(AppState.label);
                                        (AppState.cell = feuEnt.getWritableCell(7, AppState.currentRow))
                                                .setCellFormat(AppState.negativeFormat);
                                    }
                                }
                                else
                                {
                                    int intValue;
                                    try
                                    {
                                        intValue = Integer.parseInt(AppState.token);
                                    }
                                    catch (NumberFormatException ex)
                                    {
                                        ex.printStackTrace();
                                        BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur non enti\u00e8re : ")
                                                .append(AppState.token).toString());
                                        AppState.label = new Label(0, AppState.countFn++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur non enti\u00e8re : ")
                                                .append(AppState.token).toString());
                                        AppState.outputSheet.addCell(AppState.label);
                                        (AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                .setCellFormat(AppState.errorFormat);
                                        feuEnt.removeRow(AppState.currentRow);
                                        AppState.rejectedCount++;
                                        AppState.currentRow--;
                                        AppState.tradeCount--;
                                        break;
                                    }
                                    if (column == 3)
                                    {
                                        sens = intValue;
                                        // Direction must be 1 or 2. Column 10 relies on this to
                                        // choose the performance formula.
                                        if (intValue != 1 && sens != 2)
                                        {
                                            BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur de strat\u00e9gie incorrecte : ")
                                                    .append(AppState.token).toString());
                                            AppState.label = new Label(0, AppState.countFn++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur de strat\u00e9gie incorrecte : ")
                                                    .append(AppState.token).toString());
                                            AppState.outputSheet.addCell(AppState.label);
                                            (AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                    .setCellFormat(AppState.errorFormat);
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.rejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                        if (sens == 1)
                                        {
                                            AppState.label = new Label(2, AppState.currentRow, "Haussi\u00e8re");
                                            feuEnt.addCell(AppState.label);
                                            (AppState.cell = feuEnt.getWritableCell(2, AppState.currentRow))
                                                    .setCellFormat(AppState.longFormat);
                                        }
                                        else
                                        {
                                            AppState.label = new Label(2, AppState.currentRow, "Baissi\u00e8re");
                                            feuEnt.addCell(AppState.label);
                                            (AppState.cell = feuEnt.getWritableCell(2, AppState.currentRow))
                                                    .setCellFormat(AppState.shortFormat);
                                        }
                                    }
                                    else if (column == 8)
                                    {
                                        ordre = intValue;
                                        // A status of 0, or an exit moved back to the end date,
                                        // becomes 2. An exit moved up to the start date becomes 4,
                                        // and this is checked last.
                                        if (intValue == 0 || exitAfterEnd)
                                        {
                                            ordre = 2;
                                        }
                                        if (exitBeforeStart)
                                        {
                                            ordre = 4;
                                        }
                                        // Stop filter 3 accepts every status. Any other filter
                                        // keeps only the matching status, and only without a
                                        // strategy file and with intradayPlus 0. The trace line is
                                        // written only when tracing is on.
                                        if (!BackCall.hasStrategyFile() && AppState.modeCode != 3 && AppState.modeCode != ordre
                                                && AppState.intradayPlus == 0)
                                        {
                                            if (AppState.traceStopFilter)
                                            {
                                                BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : statut du stop diff\u00e9rent de : ")
                                                        .append(AppState.statusText).toString());
                                                AppState.label = new Label(0, AppState.countFn++,
                                                        new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : statut du stop diff\u00e9rent de : ")
                                                        .append(AppState.statusText).toString());
                                                AppState.outputSheet.addCell(AppState.label);
                                            }
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.stopRejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                    }
                                    else if (column == 12 && AppState.titresConv)
                                    {
                                        // Only column 12 in the titres conversion and column 11
                                        // reach these two writes. They go to sheet columns 11 and
                                        // 10.
                                        AppState.number = new jxl.write.Number(11, AppState.currentRow, intValue);
                                        feuEnt.addCell(AppState.number);
                                    }
                                    else
                                    {
                                        AppState.number = new jxl.write.Number(10, AppState.currentRow, intValue);
                                        feuEnt.addCell(AppState.number);
                                    }
                                }
                            }
                            else if (column == 1)
                            {
                                // The code is upper-cased and trimmed before being written and
                                // used for quote lookups.
                                AppState.titleCode = AppState.token.toUpperCase().trim();
                                if (AppState.backtest)
                                {
                                    // Read from field 10 counted from the first token.
                                    AppState.marketCode = BacktestParamFile.parseColumnByte(line, 10);
                                    // Market type 1 keeps only market code 19. Market type 0 drops
                                    // it.
                                    if (AppState.typeMarche == 1 && AppState.marketCode != 19
                                            || AppState.typeMarche == 0 && AppState.marketCode == 19)
                                    {
                                        BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de valeur n'appartenant pas au march\u00e9 choisi dans les param\u00e8tres : ")
                                                .append(AppState.titleCode).toString());
                                        AppState.label = new Label(0, AppState.countFn++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de valeur n'appartenant pas au march\u00e9 choisi dans les param\u00e8tres : ")
                                                .append(AppState.titleCode).toString());
                                        AppState.outputSheet.addCell(AppState.label);
                                        AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
                                        feuEnt.removeRow(AppState.currentRow);
                                        AppState.rejectedCount++;
                                        AppState.currentRow--;
                                        AppState.tradeCount--;
                                        break;
                                    }
                                    // The market code is appended unless already present. "ABC" on
                                    // market 19 becomes "ABC (19)".
                                    if (!AppState.titleCode.contains(" ("))
                                    {
                                        AppState.titleCode = AppState.titleCode + " (" + String.valueOf(AppState.marketCode) + ")";
                                    }
                                    AppState.label = new Label(0, AppState.currentRow, AppState.titleCode);
                                    feuEnt.addCell(AppState.label);
                                    (AppState.cell = feuEnt.getWritableCell(0, AppState.currentRow)).setCellFormat(AppState.textFormat);
                                    // A title with no usable quote file is dropped as a no-quote
                                    // trade.
                                    if (!IhmCotation.hasEntry(AppState.titleCode, AppState.marketCode))
                                    {
                                        BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de fichier de cotation incorrect ou inexistant du titre : ")
                                                .append(AppState.titleCode).toString());
                                        AppState.label = new Label(0, AppState.countFn++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de fichier de cotation incorrect ou inexistant du titre : ")
                                                .append(AppState.titleCode).toString());
                                        AppState.outputSheet.addCell(AppState.label);
                                        AppState.cell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
                                        feuEnt.removeRow(AppState.currentRow);
                                        AppState.noQuoteCount++;
                                        AppState.currentRow--;
                                        AppState.tradeCount--;
                                        break;
                                    }
                                }
                                else
                                {
                                    AppState.label = new Label(0, AppState.currentRow, AppState.titleCode);
                                    feuEnt.addCell(AppState.label);
                                    (AppState.cell = feuEnt.getWritableCell(0, AppState.currentRow)).setCellFormat(AppState.textFormat);
                                }
                            }
                            else if (column == 2)
                            {
                                AppState.label = new Label(1, AppState.currentRow, AppState.token.toUpperCase().trim());
                                feuEnt.addCell(AppState.label);
                                (AppState.cell = feuEnt.getWritableCell(1, AppState.currentRow)).setCellFormat(AppState.textFormat);
                                AppState.titleName = AppState.label.getContents();
                                // A new title clears the cached quotes so columns 5 and 7 load
                                // this title's quotes.
                                AppState.quotes = null;
                            }
                            else if (column == 17)
                            {
                                // Backtest only. Sheet column 11 gets field 5 counted from the
                                // column 17 token, not that token itself.
                                AppState.token = BacktestParamFile.getColumn(line, 5);
                                AppState.label = new Label(11, AppState.currentRow, AppState.token);
                                feuEnt.addCell(AppState.label);
                                (AppState.cell = feuEnt.getWritableCell(11, AppState.currentRow)).setCellFormat(AppState.textFormat);
                            }
                            else if (column == 13)
                            {
                                AppState.label = new Label(12, AppState.currentRow, AppState.token);
                                feuEnt.addCell(AppState.label);
                                (AppState.cell = feuEnt.getWritableCell(12, AppState.currentRow)).setCellFormat(AppState.textFormat);
                            }
                            else if (column == 14)
                            {
                                AppState.label = new Label(13, AppState.currentRow, AppState.token);
                                feuEnt.addCell(AppState.label);
                                (AppState.cell = feuEnt.getWritableCell(13, AppState.currentRow)).setCellFormat(AppState.textFormat);
                            }
                            else if (column != 15)
                            {
                                if (column == 16)
                                {
                                    AppState.label = new Label(14, AppState.currentRow, AppState.token);
                                    feuEnt.addCell(AppState.label);
                                    AppState.cell = feuEnt.getWritableCell(14, AppState.currentRow);
                                }
                                else if (column == 18)
                                {
                                    // Backtest only. Sheet columns 22 to 24 get a fixed 1.0 and
                                    // column 25 gets "-". Outside backtest those columns hold
                                    // values read from the file.
                                    AppState.number = new jxl.write.Number(22, AppState.currentRow, 1.0);
                                    feuEnt.addCell(AppState.number);
                                    AppState.number = new jxl.write.Number(23, AppState.currentRow, 1.0);
                                    feuEnt.addCell(AppState.number);
                                    AppState.number = new jxl.write.Number(24, AppState.currentRow, 1.0);
                                    feuEnt.addCell(AppState.number);
                                    AppState.label = new Label(25, AppState.currentRow, "-");
                                    feuEnt.addCell(AppState.label);
                                }
                            }
                            // The consumed token is cut off with the length saved at its read. "-"
                            // tokens were already cut off at the top of the loop.
                            line = line.substring(currentToken.length()).trim();
                        }
                    }
                    // signalDate is cleared at the start of each line and set only at column 4 in
                    // backtest. Two lines with the same signal date leave 2 under that date's
                    // millisecond key.
                    if (AppState.backtest && AppState.signalDate != null)
                    {
                        // count trades per signal date
                        long time = AppState.signalDate.getTime();
                        int count = AppState.sheetMapA.get(Long.valueOf(time)) == null ? 1
                                : ((Integer) AppState.sheetMapA.get(Long.valueOf(time))).intValue() + 1;
                        AppState.sheetMapA.put(time, count);
                    }
                    // Also runs after a rejection, which balances the decrement made there.
                    AppState.currentRow++;
                }
                else
                {
                    // header line of the strategy file: check that its prices match the parameters
                    AppState.tradeCount--;
                    if (!BackCall.hasStrategyFile())
                    {
                        // Characters 34 to 57 hold the 24-character price mode. Length over 58 was
                        // checked above.
                        String priceMode = line.substring(34, 58);
                        // Price timing 0 needs "cloture du jour en cours" and timing 1 needs
                        // "l'ouverture du lendemain". Market type 1 also needs the 10 characters
                        // at 104 to match the last quote date. Any other price timing always
                        // fails.
                        if ((AppState.priceTiming != 0 || priceMode.compareTo("cloture du jour en cours") != 0)
                                && (AppState.priceTiming != 1 || priceMode.compareTo("l'ouverture du lendemain") != 0) || AppState.typeMarche
                                == 1 && (AppState.typeMarche != 1 || !line.substring(104, 114).equals(AppState.lastQuoteDateText)))
                        {
                            BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                                    "Cours du fichier de strat\u00e9gie d'entr\u00e9e non \u00e0 jour.\nCliquez sur Maj entr\u00e9es pour mettre \u00e0 jour les cours",
                                    "Lecture du fichier de strat\u00e9gie d'entr\u00e9e", 0);
                            AppState.abortProcessing(30, "Erreur convertFileEntrees", true);
                            IhmFile.closeAndReleaseFile();
                            return;
                        }
                    }
                }
            }
            IhmFile.closeAndReleaseFile();
            // Still at row 4 means no line was accepted.
            if (AppState.currentRow == 4)
            {
                BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                        "Backtesting impossible. Aucun trade valide en entr\u00e9e.\nV\u00e9rifiez que les param\u00e8tres TypeMarch\u00e9, %RisqueMax, MinEntr\u00e9e et MaxSortie sont correctement valoris\u00e9s.",
                        "Fichier de strat\u00e9gie d'entr\u00e9e vide", 0);
                AppState.abortProcessing(31, "Erreur convertFileEntrees", true);
                return;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Impossible de g\u00e9n\u00e9rer le fichier d'analyse", "Ecriture du fichier d'analyse", 0);
            AppState.abortProcessing(32, ex.getMessage(), false);
            return;
        }
        AppState.endStatus = "OK";
        // Rows left on the entries sheet minus the 4 header rows.
        AppState.tradeRowCount = feuEnt.getRows() - 4;
        // Every rejection counter goes into the total, so valid plus rejected accounts for every
        // data line read.
        AppState.totalRejectedCount = AppState.rejectedCount + AppState.stopRejectedCount + AppState.otherRejectedCount + AppState.noQuoteCount + AppState.ignoredCount + AppState.riskRejectedCount;
        AppState.totalTradeCount = AppState.tradeRowCount + AppState.totalRejectedCount;
        ProgressMonitor.setProgress(1, 1);
  }

  /**
   * Starts writeAnalysisFile's line loop from nothing: the rejection counters it raises and sums
   * at the end, and the latest exit date it keeps, live in AppState and would otherwise carry the
   * previous run's values.
   */
  private static void prepareAnalysis()
  {
        AppState.rejectedCount = 0;
        AppState.stopRejectedCount = 0;
        AppState.otherRejectedCount = 0;
        AppState.noQuoteCount = 0;
        AppState.ignoredCount = 0;
        AppState.riskRejectedCount = 0;
        AppState.latestExitDate = null;
  }

	/**
	 * Runs the strategy files that are set, in a fixed order: S1 entry, S1 exit, S2 entry, S2
	 * exit, S3 entry, S3 exit. It then records the entries and exits paths. Returns false only on
	 * cancellation.
	 */
	public static boolean prepareBacktest(String entriesPath, String exitsPath)
	  {
	    // Level 0 skips all preparation and leaves paths and flags untouched.
	    if (AppState.backtestLevel == 0)
	      return true;
	    // A strategy is processed only when its flag is set and its path is not empty. The third
	    // argument is true for entry files and false for exit files.
	    if ((BackCall.flagY) && (!BackCall.inFileS1.equals("")))
	    {
	      // stateText is set before each call so the step in progress is labelled S1, S2 or S3.
	      BackCall.stateText = "S1";
	      BackFileOps.processStrategyFile2(true, BackCall.inFileS1, true, true);
	      if (AppState.hasStatusKo())
	        return false;
	    }
	    if ((BackCall.flagB) && (!BackCall.outFileS1.equals("")))
	    {
	      BackCall.stateText = "S1";
	      BackFileOps.processStrategyFile2(true, BackCall.outFileS1, false, true);
	      if (AppState.hasStatusKo())
	        return false;
	    }
	    if ((BackCall.flagZ) && (!BackCall.inFileS2.equals("")))
	    {
	      BackCall.stateText = "S2";
	      BackFileOps.processStrategyFile2(true, BackCall.inFileS2, true, true);
	      if (AppState.hasStatusKo())
	        return false;
	    }
	    if ((BackCall.flagC) && (!BackCall.outFileS2.equals("")))
	    {
	      BackCall.stateText = "S2";
	      BackFileOps.processStrategyFile2(true, BackCall.outFileS2, false, true);
	      if (AppState.hasStatusKo())
	        return false;
	    }
	    if ((BackCall.flagA) && (!BackCall.inFileS3.equals("")))
	    {
	      BackCall.stateText = "S3";
	      BackFileOps.processStrategyFile2(true, BackCall.inFileS3, true, true);
	      if (AppState.hasStatusKo())
	        return false;
	    }
	    if ((BackCall.flagD) && (!BackCall.outFileS3.equals("")))
	    {
	      BackCall.stateText = "S3";
	      BackFileOps.processStrategyFile2(true, BackCall.outFileS3, false, true);
	      if (AppState.hasStatusKo())
	        return false;
	    }
	    // Paths are stored only after every selected strategy ran without cancellation.
	    BackCall.renamedPath = entriesPath;
	    BackCall.exitsFile = exitsPath;
	    BackCall.setRestoreNeeded(Boolean.FALSE);
	    BackCall.setDeleteFlag(Boolean.FALSE);
	    BackCall.setCopyFlag(Boolean.FALSE);
	    return true;
	  }

/*
 * Reads a strategy file line by line and turns each valid row into a TradeRecord in the given
 * list. Invalid rows are counted in skippedCount and logged to outputSheet when it exists. Per-row
 * state is kept in AppState static fields that persist between rows.
 */
	private static String caption = "";
	private static String detailText = "";
	private static TradeRecord rt = null;	
	private static boolean fermer = false;
	private static int nbRows = 0;
	private static double pourcent = 0.0;
		
	//-----------------------------------------------------------------------------------------
	public static void convertFileSorties(String outFileName, ArrayList lst)
	{
		String ligne = "";
		String label;
		Date dToFile = null;
		double dCotEP = 0;
		double dCotSP = 0;
		double dPerf = 0;
		int irateB = 0;
		int codeStop = 0;
		int prevRowNumber = 0;
		int jFin;
		
		// The ratios are reset to 1 once per call and not per row. A row without columns 13 to 16
		// keeps the previous row's values. ratioB is never changed here, so it stays 1.
		AppState.ratioA = 1; AppState.ratioB = 1; AppState.ratioC = 1; AppState.ratioD = 1; AppState.ratioE = 1;
		
		try
		{
			AppState.rowNumber = 1;
			// Restore mode reads a fixed 12 cells per row. Otherwise the row width is columnTotal.
			if(BackCall.isRestoreNeeded())
			jFin = 12;
			else
			jFin = AppState.columnTotal;

			if(BackCall.entryMode)
			{
				// A refused step returns without aborting.
				if(!BackCall.progressMonitor.beginStep("Fichier entrées")) return;
				
				BackCall.progressMonitor.setStepText("Fichier entrées " + BackCall.stateText + "...");
				label = " d'entrée " + BackCall.stateText  + " ";
			}
			else
			{
				if(!BackCall.progressMonitor.beginStep("Fichier sorties")) return;
				
				BackCall.progressMonitor.setStepText("Fichier sorties" + BackCall.stateText + "...");
				
				if(BackCall.withStateText)
					label = " de sortie " + BackCall.stateText  + " ";
				else
					label = " de sortie ";
			}									
			BackCall.progressMonitor.setProgress(0,1);

			if(BackCall.fileMode)
			{
				if(!IhmFile.openStrategyForRead(outFileName))
				{
					IhmFile.closeAndReleaseFile();
					AppState.abortProcessing(33,"Erreur convertFileSorties",true);
					return;
				}
				// When records are expected, both blocks must be read before the lines. A null
				// from either one aborts with its own code.
				if(IhmFile.getExpectedCount() > 0)
				{
					AppState.fileBytes = IhmFile.readBlock(true);
					AppState.expectedRecordCount = IhmFile.getExpectedRecords();
					if(AppState.fileBytes == null)
					{
						IhmFile.closeAndReleaseFile();
						AppState.abortProcessing(34,"Erreur convertFileSorties",true);
						return;								
					}
					AppState.secondaryBytes = IhmFile.readBlock(false);					
					if(AppState.secondaryBytes == null)
					{
						IhmFile.closeAndReleaseFile();
						AppState.abortProcessing(35,"Erreur convertFileSorties",true);
						return;								
					}
				}
			}
			else
			{
				// An empty strategy path returns without calling abortProcessing.
				if(BackCall.strategyFilePath.isEmpty()) return;
				if(!IhmFile.openStrategyForRead(BackCall.strategyFilePath))
				{
					IhmFile.closeAndReleaseFile();
					AppState.abortProcessing(36,"Erreur convertFileSorties",true);
					return;
				}			
			}
		
			// Parcours du fichier ligne à ligne 
			AppState.rowNumber = 0;
			ligne = IhmFile.readLine();
			while(ligne != null)
			{
				// ligne is shortened cell by cell, so the untouched copy is kept for messages.
				String ligneLue = ligne;
				// This status is checked for every line and every cell, so an external stop takes
				// effect mid-row. The file is closed before returning.
				if(AppState.hasStatusKo())
				{
					IhmFile.closeAndReleaseFile();
					return;
				}				
				
				// Entete de fichier des stratégies
				if(ligne.length() > 95 && ligne.substring(0,19).compareTo("Fichier strategie v") == 0)
				{
					if(!BackCall.isRestoreNeeded())
					{
						// Contrôle que les cours de l'entête sont à jour
						String entete = ligne.substring(71, 95);
						// The header is accepted only when mode 0 reads "cloture du jour en cours"
						// or mode 1 reads "l'ouverture du lendemain". Any other entryPriceMode
						// value always fails. When quoteDateCheck is 1, the date at characters 104
						// to 113 must also equal quoteDateText.
						if((AppState.entryPriceMode != 0 || entete.compareTo("cloture du jour en cours") != 0)
							&& (AppState.entryPriceMode != 1 || entete.compareTo("l'ouverture du lendemain") != 0)
							|| AppState.quoteDateCheck == 1 && !ligne.substring(104, 114).equals(AppState.quoteDateText))
						{
							BacktestExporter.createMessageDialog(BackCall.analysisGrid,"Cours du fichier de stratégie" + label + "non à jour.\nCliquez sur Maj sorties pour mettre à jour les cours.","Lecture du fichier de stratégie de sortie",JOptionPane.ERROR_MESSAGE);
							AppState.abortProcessing(37,"Erreur convertFileSorties",true);
							IhmFile.closeAndReleaseFile();
							return;
						}
					}
					ligne = IhmFile.readLine();
					continue;
				}

				for(int i = 1; i <= jFin; i++)
				{
					if(AppState.hasStatusKo())
					{
						IhmFile.closeAndReleaseFile();
						return;
					}					
					
					// Extraire l'élément de la ligne à l'indice i
					AppState.cellText = BacktestParamFile.lastColumn(ligne);
					
					// A "-" cell, or an empty last cell, aborts the whole run rather than skipping
					// one row.
					if(AppState.cellText.equals("-") || (AppState.cellText.isEmpty() && i == jFin))
					{
						BacktestExporter.createMessageDialog(BackCall.analysisGrid,"Fichier de stratégie au format invalide : risque non renseigné.","Lecture du fichier de stratégie",JOptionPane.ERROR_MESSAGE);
						AppState.abortProcessing(38,"Erreur convertFileSorties",true);
						return;
					}										
						
					// si valeur i renseignée 
					if(AppState.cellText.compareTo("") != 0)
					{
						String cellule = AppState.cellText;
						String dateTexte;
					
						// Outside restore mode, cells 6 to 14 are only consumed, so none of the
						// branches below for those indices run in that mode. Moving this test
						// changes which cells get parsed.
						if(!BackCall.isRestoreNeeded() && i > 5 && i < 15)
						{
							ligne = ligne.substring(cellule.length()).trim();
							continue;
						}
						if((i == 1 || i == 2|| i == 13 || i == 14 || i == 15 || i == 16 || i == 17))
						{
							if(i == 13) AppState.ratioA = parseNumber(AppState.cellText);
							if(i == 14) AppState.ratioC = parseNumber(AppState.cellText);
							if(i == 15) AppState.ratioD = parseNumber(AppState.cellText);
							if(i == 16) AppState.ratioE = parseNumber(AppState.cellText);
							if(i == 2) AppState.securityName = AppState.cellText;
							if(i == 17)
							{
								// The note comes from column 5 only outside restore mode with
								// exitMode above 0. A "-" there rejects the row. Otherwise the
								// note is empty.
								if(!BackCall.isRestoreNeeded() && AppState.exitMode > 0)
								{
									AppState.cellText = BacktestParamFile.getColumn(ligne, 5);
									if(AppState.cellText.equals("-"))
									{
										BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour format de cellule incorrect");
										if(AppState.outputSheet != null)
										{
											AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie d'entrée pour format de cellule incorrect");		
											AppState.outputSheet.addCell(AppState.errorLabel);
											AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																				
											AppState.errorCell.setCellFormat(AppState.errorFormat);	
										}
										AppState.skippedCount++;
										AppState.rowNumber--;
										
										break;
									}
									AppState.note = AppState.cellText;
								}
								else
									AppState.note = "";
							}
					
							if(i == 1)
							{
								// The market byte from column 10 is appended as " (n)" unless the
								// code already contains " (", so a restored code is not suffixed
								// twice.
								AppState.securityCode = AppState.cellText.trim();
								if(!AppState.securityCode.contains(" ("))								
									AppState.securityCode += " (" + String.valueOf(BacktestParamFile.parseColumnByte(ligne,10)) + ")";
							}
							// This drops the first cellule.length() characters of ligne. The cell
							// just read must therefore be the leading one, or every following cell
							// shifts.
							ligne = ligne.substring(cellule.length()).trim();
							continue;
						}
						// si valeur i est une date 
						if(i == 4)
						{	
							if(!BackCall.isRestoreNeeded())
							{
								if(AppState.cellText.equals("-"))
								{
									BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour format de cellule incorrect : " + AppState.cellText);
									if(AppState.outputSheet != null)
									{
										AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie d'entrée pour format de cellule incorrect :" + AppState.cellText);		
										AppState.outputSheet.addCell(AppState.errorLabel);
										AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																				
										AppState.errorCell.setCellFormat(AppState.errorFormat);	
									}
									AppState.skippedCount++;
									AppState.rowNumber--;
									
									break;
								}
								else
								{
									AppState.entryDateA = parseDateTime(AppState.cellText);
									dateTexte = BacktestParamFile.formatDate(AppState.entryDateA);
								
									// A date is valid only if parsing and formatting it again
									// gives exactly the same characters. Any other spelling of a
									// real date rejects the row.
									if(AppState.cellText.compareTo(dateTexte) != 0)
									{
										BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour format de date incorrect : " + AppState.cellText);
										if(AppState.outputSheet != null)
										{
											AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie d'entrée pour format de date incorrect :" + AppState.cellText  +  "sur :\n" + ligne);						
											AppState.outputSheet.addCell(AppState.errorLabel);
											AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																					
											AppState.errorCell.setCellFormat(AppState.errorFormat);		
										}
										AppState.skippedCount++;
										AppState.rowNumber--;
										
										break;
									}
									AppState.sortDate = AppState.entryDateA;
								}
							}
							// Outside restore mode, entryDate comes from column 13. Cell 4 then
							// supplies only entryDateA and sortDate. In restore mode, entryDate is
							// parsed from cell 4 itself.
							if(!BackCall.isRestoreNeeded())
							{
								AppState.cellText = BacktestParamFile.getColumn(ligne, 13);
								if(AppState.cellText.equals("-"))
								{
									BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour format de cellule incorrect : " + AppState.cellText);
									if(AppState.outputSheet != null)
									{
										AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie d'entrée pour format de cellule incorrect :" + AppState.cellText);		
										AppState.outputSheet.addCell(AppState.errorLabel);
										AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																				
										AppState.errorCell.setCellFormat(AppState.errorFormat);	
									}
									AppState.skippedCount++;
									AppState.rowNumber--;
									
									break;
								}
							}
								
							AppState.entryDate = parseDateTime(AppState.cellText);
							dateTexte = BacktestParamFile.formatDate(AppState.entryDate);
								
							if(AppState.cellText.compareTo(dateTexte) != 0)
							{
								BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour format de date incorrect : " + AppState.cellText);
								if(AppState.outputSheet != null)
								{
									AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie d'entrée pour format de date incorrect :" + AppState.cellText);		
									AppState.outputSheet.addCell(AppState.errorLabel);
									AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																				
									AppState.errorCell.setCellFormat(AppState.errorFormat);	
								}
								AppState.skippedCount++;
								AppState.rowNumber--;
								
								break;
							}
							AppState.quoteDate = AppState.entryDate;
						}
						else
						// si valeur i est une date 
						if(i == 6)
						{	
							if(!BackCall.isRestoreNeeded())
							{
								AppState.cellText = BacktestParamFile.getColumn(ligne, 12);
								if(AppState.cellText.equals("-"))
								{
									BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour cause de format de cellule incorrect.");
									if(AppState.outputSheet != null)
									{
										AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie" + label + " car cellule au format incorrect (vide)");			
										AppState.outputSheet.addCell(AppState.errorLabel);
										AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																				
										AppState.errorCell.setCellFormat(AppState.errorFormat);	
									}	
									AppState.skippedCount++;
									AppState.rowNumber--;
									
									break;
								}
							}
							dateTexte = BacktestParamFile.formatDate(AppState.exitDate = parseDateTime(AppState.cellText));								
							if(AppState.cellText.compareTo(dateTexte) != 0)
							{
								BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie d'entrée pour format de date incorrect :  " + AppState.cellText +  ")");
								if(AppState.outputSheet != null)
								{
									AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie d'entrée pour format de date incorrect :  " + AppState.cellText);		
									AppState.outputSheet.addCell(AppState.errorLabel);
									AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																				
									AppState.errorCell.setCellFormat(AppState.errorFormat);		
								}
								AppState.skippedCount++;
								AppState.rowNumber--;
								
								break;
							}
							if(!BackCall.isRestoreNeeded())
							{
								if(AppState.exitDate.before(AppState.entryDate))
								{
									BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " car date de sortie " + BacktestParamFile.formatDate(AppState.exitDate) + " du titre " + AppState.securityName + " antérieure à sa date d'entrée " + BacktestParamFile.formatDate(AppState.entryDate));
									if(AppState.outputSheet != null)
									{
										AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie" + label + " car date de sortie " + BacktestParamFile.formatDate(AppState.exitDate) + " du titre " + AppState.securityName + " antérieure à sa date d'entrée " + BacktestParamFile.formatDate(AppState.entryDate));			
										AppState.outputSheet.addCell(AppState.errorLabel);
										AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																					
										AppState.errorCell.setCellFormat(AppState.errorFormat);		
									}	
									AppState.skippedCount++;
									AppState.rowNumber--;
												
									break;
								}
								
								// Rows must come in non-decreasing entry-date order. A row on the
								// same formatted day as the previous one is allowed even if its
								// time is earlier. dToFile moves forward only after a row passes
								// these checks.
								if(dToFile != null && dToFile.after(AppState.entryDate) && !BackCall.isRestoreNeeded() && BacktestParamFile.formatDate(dToFile).compareTo(BacktestParamFile.formatDate(AppState.entryDate)) != 0)
								{
									BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour cause de date d'entrée antérieure à celle du titre précédent");
									if(AppState.outputSheet != null)
									{
										AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie" + label + " pour incohérence des dates : date d'entrée " + BacktestParamFile.formatDate(AppState.entryDate) + " du titre " + AppState.securityName + " antérieure à la date d'entrée " + BacktestParamFile.formatDate(dToFile) + " du titre précédent");
										AppState.outputSheet.addCell(AppState.errorLabel);
										AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																					
										AppState.errorCell.setCellFormat(AppState.errorFormat);		
									}	
									AppState.skippedCount++;
									AppState.rowNumber--;
									
									break;
								}
							}
							dToFile = AppState.entryDate;
							AppState.lastDate = AppState.exitDate;
					
							// Statut du stop
							AppState.cellText = BacktestParamFile.getColumn(ligne, 14);
							if(AppState.cellText.equals("-"))
							{
								AppState.stopStatus = "";
							}
							else
							{
								try 
								{
									// A non-integer stop status rejects the row. "-" leaves the
									// status empty.
									AppState.stopStatus = operationLabel(Integer.valueOf( AppState.cellText));
								} 
								catch (NumberFormatException e2) 
								{					
									e2.printStackTrace();
									BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour statut de stop incorrect " + AppState.cellText + " du titre " + AppState.securityName);
									if(AppState.outputSheet != null)
									{
										AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie" + label + " pour statut de stop incorrect " + AppState.cellText + " du titre " + AppState.securityName);		
										AppState.outputSheet.addCell(AppState.errorLabel);
										AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																				
										AppState.errorCell.setCellFormat(AppState.errorFormat);										}	
									
									AppState.skippedCount++;
									AppState.rowNumber--;										
									break;
								}
							}
							
							// Date limite
							AppState.cellText = BacktestParamFile.getColumn(ligne, 15);
							if(AppState.cellText.equals("-"))
							{
								AppState.limitDate = null;
							}
							else
							{
								// Both "-" and an empty cell give no limit date.
								AppState.limitDate = AppState.cellText.isEmpty() ? null : parseDateTime(AppState.cellText);
							}	
						}
						else
							// valeurs entières : stratégie (1 ou 2), statut du stop, code marché
							if(i == 3 || i == 8 || i == 11)
							{
								int res = 0;
								try 
								{
									res = Integer.parseInt(AppState.cellText);
								} 
								catch (NumberFormatException e1) 
								{
									e1.printStackTrace();
									BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour cause de cellule non entière : " + AppState.cellText);
									if(AppState.outputSheet != null)
									{
										AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie" + label + " car valeur non entière : " + AppState.cellText);			
										AppState.outputSheet.addCell(AppState.errorLabel);
										AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																					
										AppState.errorCell.setCellFormat(AppState.errorFormat);					
									}	
									AppState.skippedCount++;
									AppState.rowNumber--;
									
									break;
								}
					
								if(i == 3)
								{
									irateB = res; 
									if(irateB != 1 && irateB != 2)
									{
										BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour cause de valeur de stratégie incorrecte : " + AppState.cellText);
										if(AppState.outputSheet != null)
										{		
											AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie" + label + " car valeur de stratégie incorrecte : " + AppState.cellText);
											AppState.outputSheet.addCell(AppState.errorLabel);
											AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																					
											AppState.errorCell.setCellFormat(AppState.errorFormat);	
										}			
										AppState.skippedCount++;
										AppState.rowNumber--;
										
										break;
									}
									// Only 1 (Haussière) and 2 (Baissière) are accepted. irateB
									// also chooses the performance formula at cell 10.
									AppState.marketType = irateB == 1 ? "Haussière" : "Baissière";
								}
								else
									if(i == 8)
									{
										codeStop = res;
										// A stop code of 0 is treated as 2, which gives the "
										// <" label at cell 9.
										if(res == 0) codeStop = 2;
									}
									else
									{
										// The market code must lie in 0 to 30. validCount counts
										// only rows that reach this point, even if a later cell
										// rejects them.
										if(res >= 31 || res < 0)
										{
											BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour cause de code marché non compris entre 0 et 30" + " : " + res );
											if(AppState.outputSheet != null)
											{
												AppState.errorLabel = new Label(0,AppState.countFn++, "Suppression de trade dans la stratégie" + label + " car valeur de code marché non comprise entre 0 et 30" + " : " + AppState.cellText);				
												AppState.outputSheet.addCell(AppState.errorLabel);
												AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																					
												AppState.errorCell.setCellFormat(AppState.errorFormat);		
											}
											AppState.skippedCount++;
											AppState.rowNumber--;
											
											break;
										}
										AppState.marketCode = (byte) res;
										AppState.validCount++;
									
									}
							}					
							else
								// valeurs numériques : cours, ratios, performance
								{
									double cours = 0;
									try 
									{
										cours = parseNumber(AppState.cellText);
										if(BacktestParamFile.isNaN(cours)) throw new NumberFormatException();
									} 
									catch (NumberFormatException e0) 
									{		
										e0.printStackTrace();
										BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour cause de cellule non numérique : " + AppState.cellText);
										if(AppState.outputSheet != null)
										{
											AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie" + label + " car valeur non numérique : " + AppState.cellText);
											AppState.outputSheet.addCell(AppState.errorLabel);
											AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																					
											AppState.errorCell.setCellFormat(AppState.errorFormat);	
										}
										AppState.skippedCount++;
										AppState.rowNumber--;
										
										break;
									}
									
									if(i == 10)
									{
										// This needs cells 5 and 7 to be read earlier in the same
										// row. The cell 10 value is only checked as a number and
										// is not used. Example with entry 10 and exit 12: strategy
										// 1 gives (12-10)/10 = 0.2, and strategy 2 gives
										// (10-12)/12 ≈ -0.167.
										if(irateB == 1)
											dPerf = (dCotSP - dCotEP) / dCotEP;
										else
											dPerf = (- dCotSP + dCotEP) / dCotSP;
										
										// A performance below -100% rejects the row. The message
										// shows the line as read, before any cells were consumed.
										if(dPerf < -1)
										{
											BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour cause de %PerfTrade inférieure à -100% : " + AppState.cellText + " sur :\n" + ligneLue);
											if(AppState.outputSheet != null)
											{
												AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie" + label + " car %PerfTrade inférieure à -100% : " + AppState.cellText  + " sur :\n" + ligneLue);
												AppState.outputSheet.addCell(AppState.errorLabel);
												AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																					
												AppState.errorCell.setCellFormat(AppState.errorFormat);	
											}	
											AppState.skippedCount++;
											AppState.rowNumber--;
											
											break;
										}
										AppState.perfTrade = dPerf;
									
									}
									else
									{	
										if(i == 5) 
										{
											dCotEP = cours; // pour calculer %PerfTrade
					
											// Outside restore mode, a trade whose quote date is
											// after cotationDate gets its entry price from the
											// quotation map at cotationDate. The rejections below
											// skip the row.
											if(!BackCall.isRestoreNeeded() && AppState.cotationDate != null && AppState.quoteDate.after(AppState.cotationDate))
											{
												AppState.quoteMap = IhmCotation.getMap(AppState.securityCode, AppState.marketCode);
												if(AppState.quoteMap == null)
												{
													BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + "car absence de cotations sur le titre " + AppState.securityName);
													if(AppState.outputSheet != null)
													{		
														AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie" + label + "car absence de cotations sur le titre " + AppState.securityName );
														AppState.outputSheet.addCell(AppState.errorLabel);
														AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																					
														AppState.errorCell.setCellFormat(AppState.errorFormat);	
													}	
													AppState.skippedCount++;
													AppState.rowNumber--;
													
													break;
												}
												
												AppState.quote = null;
												AppState.quoteKey = 0;
												// The day key is milliseconds divided by 86,400,000
												// and rounded half up. For example, 2.5 days of
												// milliseconds gives key 3, so a time past midday
												// UTC maps to the next day's key.
												AppState.quoteKey = Math.round(AppState.cotationDate.getTime()/86400000f);
												AppState.quote = AppState.quoteMap.get(AppState.quoteKey);
												// When there is no quote for that day and the key is
												// not past the map's last key, step back to at most
												// two earlier keys. A cotation date beyond the last
												// key skips straight to the findLastKey fallback.
												if(AppState.quote == null && AppState.quoteKey <= AppState.quoteMap.lastKey() && AppState.quoteMap.lowerKey(AppState.quoteKey) != null)
												{
													AppState.quoteKey = AppState.quoteMap.lowerKey(AppState.quoteKey);
													AppState.quote = AppState.quoteMap.get(AppState.quoteKey);
													if(AppState.quote == null && AppState.quoteKey <= AppState.quoteMap.lastKey() && AppState.quoteMap.lowerKey(AppState.quoteKey) != null)
													{
														AppState.quoteKey = AppState.quoteMap.lowerKey(AppState.quoteKey);
														AppState.quote = AppState.quoteMap.get(AppState.quoteKey);
													}
												}
												if(AppState.quote == null)
												{
													AppState.quoteKey = IhmCotation.findLastKey(AppState.quoteMap);
													AppState.quote = AppState.quoteMap.get(AppState.quoteKey);
													if(AppState.quote == null) 
													{
														BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + "car absence de cotation sur le titre " + AppState.securityName + " au " + AppState.quoteDateText + "." );
														if(AppState.outputSheet != null)
														{		
															AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie" + label + "car absence de cotation sur le titre " + AppState.securityName + " au " + AppState.quoteDateText + "." );
															AppState.outputSheet.addCell(AppState.errorLabel);
															AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																					
															AppState.errorCell.setCellFormat(AppState.errorFormat);	
														}	
														AppState.skippedCount++;
														AppState.rowNumber--;
														
														break;
													}
												}
												AppState.quoteDate = AppState.cotationDate;
												// The chained assignment replaces both the parsed
												// cell and dCotEP with the quote price. The check
												// below and entryPrice then use the quote rather
												// than the file value.
												dCotEP = cours = AppState.quote.close;
											}
							
											// A zero or negative entry price rejects the row,
											// except in restore mode, where any value is kept.
											if((dCotEP <= 0  && !BackCall.isRestoreNeeded()))
											{				
												BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " car cours d'entrée négatif ou nul : " + AppState.cellText);
												if(AppState.outputSheet != null)
												{
													AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie" + label + " car cours d'entrée négatif ou nul : " + AppState.cellText);
													AppState.outputSheet.addCell(AppState.errorLabel);
													AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																					
													AppState.errorCell.setCellFormat(AppState.errorFormat);													
												}	
												AppState.skippedCount++;
												AppState.rowNumber--;
												
												break;
											}
											// Prices are stored times 100, so 12.34 becomes
											// 1234.0. The same applies to exitPrice.
											AppState.entryPrice = dCotEP * 100;
										}
										else
											if(i == 19)
											{
												if((cours <=0  && !BackCall.isRestoreNeeded()))
												{	
													BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " car cours d'entrée négatif ou nul : " + AppState.cellText);
													if(AppState.outputSheet != null)
													{
														AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie" + label + " car cours d'entrée négatif ou nul : " + AppState.cellText);
														AppState.outputSheet.addCell(AppState.errorLabel);				
														AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																				
														AppState.errorCell.setCellFormat(AppState.errorFormat);														}	
													AppState.skippedCount++;
													AppState.rowNumber--;
													
													break;
												}
									
												AppState.rateB = cours; 
											}
											else
												if(i == 7)
												{
													dCotSP = cours;
													if(cours <= 0 && !BackCall.isRestoreNeeded())
													{
														BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " car cours de sortie négatif : " + AppState.cellText);
														if(AppState.outputSheet != null)
														{
															AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie" + label + " car cours de sortie négatif : " + AppState.cellText);				
															AppState.outputSheet.addCell(AppState.errorLabel);
															AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																					
															AppState.errorCell.setCellFormat(AppState.errorFormat);													}
														AppState.skippedCount++;
														AppState.rowNumber--;
														
														break;	
													}
													AppState.exitPrice = dCotSP *100;
												}
												else
													if(i == 9)
													{
														// The cell is a percentage, so -5 gives -0.05.
														// Values below -100% are clamped, so -150 gives -1.
														AppState.stopRatio = cours/100;
														if(AppState.stopRatio < -1) AppState.stopRatio = -1;
														
														// The labels are padded to five characters. A code
														// outside 1 to 5 rejects the row.
														if(codeStop == 1) AppState.stopLabel = "    =";
														else
														if(codeStop == 2) AppState.stopLabel = "    <";
														else
														if(codeStop == 3) AppState.stopLabel = "   <=";	
														else
														if(codeStop == 4) AppState.stopLabel = "    C";
														else
														if(codeStop == 5) AppState.stopLabel = "    S";
														else
														{
															BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " car statut de stop invalide : "+ codeStop );
															
															if(AppState.outputSheet != null)
															{
																AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie" + label + " car statut de stop invalide : "+ codeStop );		
																AppState.outputSheet.addCell(AppState.errorLabel);
																AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																					
																AppState.errorCell.setCellFormat(AppState.errorFormat);		
															}	
															AppState.skippedCount++;
															AppState.rowNumber--;
															
															break;	
														}
													}
													else
														if(i == 12)
														{
															// The target is the negated percentage clamped to
															// 0..1. For example, -20 gives 0.2, 30 gives 0, and
															// -150 gives 1.
															AppState.targetRatio = -cours/100;														
															if(AppState.targetRatio <= 0) AppState.targetRatio = 0;
															if(AppState.targetRatio > 1) AppState.targetRatio = 1;
														}
													
									}
								}
						ligne = ligne.substring(cellule.length()).trim();
					}
					else
					{
						// cellule vide
						BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie" + label + " pour cause de cellule vide");
						if(AppState.outputSheet != null)
						{
							AppState.errorLabel = new Label(0,AppState.countFn++,"Suppression de trade dans la stratégie" + label + " car cellule au format incorrect (vide)" );		
							AppState.outputSheet.addCell(AppState.errorLabel);
							AppState.errorCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);																				
							AppState.errorCell.setCellFormat(AppState.errorFormat);	
						}	
						AppState.skippedCount++;
						AppState.rowNumber--;
						
						break;
					}
				}
			
				// Every rejection path below decrements rowNumber exactly once and then breaks, so
				// this increment only rises above prevRowNumber for a row that passed every check.
				// A new rejection path must keep the single decrement, or rejected rows get added
				// or kept rows get dropped.
				if(++AppState.rowNumber > prevRowNumber)
				{
					// The progress total is maxRows+1.
					BackCall.progressMonitor.setProgress(AppState.rowNumber,AppState.maxRows+1);
		
					// lst.size() is taken before the add, so it equals the record's index in the
					// list.
					lst.add(new TradeRecord(AppState.securityCode,AppState.securityName,AppState.marketType,AppState.lastDate,AppState.exitPrice,AppState.quoteDate,AppState.entryPrice,
										 AppState.stopLabel, AppState.stopRatio,AppState.targetRatio,AppState.perfTrade,0,AppState.cycleCount,
										 AppState.marketCode,AppState.extraA,0,0,0,AppState.extraB,AppState.counterB,AppState.counterA,lst.size(),
										 AppState.note,AppState.ratioA,AppState.ratioB,AppState.ratioC,AppState.ratioD,AppState.ratioE,0, AppState.sortDate,null,AppState.stopStatus, AppState.limitDate));
				}	
				prevRowNumber = AppState.rowNumber;
				
				if(!BackCall.fileMode) 
				{
					// Only in non-file mode, trades are counted per sortDate, keyed by the exact
					// millisecond value. Two times on the same day count under separate keys.
					if(AppState.sortDate != null)
					{
						long d = AppState.sortDate.getTime();
						// Nombre de trades à la date d'entrée
						int n = AppState.sheetMapB.get(d) == null ? 1 : AppState.sheetMapB.get(d) + 1;
						AppState.sheetMapB.put(d,n);		
					}
				}	
				
				ligne = IhmFile.readLine();
				
			} // Fin parcours fichier ligne à ligne 
			
			IhmFile.closeAndReleaseFile();
			
			// An empty file is an error only when exitMode is 1. Rejected rows do not count toward
			// rowNumber.
			if(AppState.rowNumber == 0 && AppState.exitMode == 1)
			{
				BacktestExporter.createMessageDialog(BackCall.analysisGrid,"Backtest impossible. Fichier de stratégie" + label + "vide.","Lecture du fichier de stratégie",JOptionPane.ERROR_MESSAGE);
				AppState.abortProcessing(39,"Erreur convertFileSorties",true);
				return;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			BacktestExporter.createMessageDialog(BackCall.analysisGrid,"Impossible de générer le fichier d'analyse","Ecriture du fichier d'analyse",JOptionPane.ERROR_MESSAGE);
			AppState.abortProcessing(32,e.getMessage(),false);
			return;
			
		}
		
		// Outside restore mode, the kept trades go to the "Entrées" sheet. In restore mode, only
		// the totals are recorded, and totalRows counts both kept and skipped rows.
		if(!BackCall.isRestoreNeeded())
		{
			WritableSheet sheetE = AppState.outputWorkbook.getSheet("Entrées");
			applyExitStrategy(sheetE,lst);
		}
		else
		{
			AppState.exportStatus = "OK";
			AppState.tradeTotal = lst.size();
			AppState.totalRows = AppState.tradeTotal + AppState.skippedCount;
		}
		
		BackCall.progressMonitor.setProgress(1,1);
	}

    private static Object context = null;
    private static String inputName = "";
    private static String outputName = "";
    private static String message = "";
    private static File workFile = null;
    private static boolean busy = false;
    private static int mode;
    /**
     * Used as a flag that holds 0.0 or 1.0.
     */
    private static double splitEnabled = 0.0;
    private static double splitOffset = 0.0;
    private static double splitCount = 0.0;
    private static int rowCounter = 0;
    private static double lowerBound = 0.0;
    private static double upperBound = 0.0;
    private static double stepSize = 0.0;
    private static double lastValue = 0.0;

    /**
     * Matches every entry row of the sheet with an exit from the given list of trades,
     * writes the exit into the row or removes the entry when no exit applies.
     */
    private static void applyExitStrategy(WritableSheet sheet, ArrayList list) {
        // consumedIndex only grows during the run. Exits below it are no longer candidates for any
        // row.
        int consumedIndex = 0;
        int size = list.size();
        // Holds the codes whose rows the per-code branch has handled. Rows with these codes are
        // left untouched by the outer loop.
        ArrayList processedCodes = new ArrayList<>();
        // Cleared so that the first removal of any code is logged.
        AppState.lastRemovedCode = "";
        // Holds the previous row's entry date for gap filling. null marks the first row, whose gap
        // starts at historyStart.
        Date previousEntryDate = null;
        try {
            lowerBound = BacktestParamFile.maxPriceFirst();
            upperBound = BacktestParamFile.maxPriceSecond();
            stepSize = BacktestParamFile.maxPriceThird();
            // If the progress window does not start, the method returns without touching the sheet
            // and without setting status.
            if (!BackCall.progressMonitor.beginStep("Strat\u00e9gie des sorties ")) {
                return;
            }
            BackCall.progressMonitor.setStepText("Strat\u00e9gie des sorties...");
            ProgressMonitor.setProgress(0, 1);
            AppState.exitDate = null;
            // Set to one more than the row count, and grows as split rows are inserted.
            AppState.progressTotal = AppState.rowCount + 1;
            AppState.progressIndex = 0;
            AppState.entryDate = null;
            // data rows start below the four header rows
            AppState.currentRow = 4;
            // rowCount is read again on each pass because rows are removed and inserted during the
            // loop.
            while (AppState.currentRow < AppState.rowCount + 4) {
                AppState.progressIndex++;
                ProgressMonitor.setProgress(AppState.progressIndex, AppState.progressTotal);
                // Checked before each row and after each split pass. An overflow ends the run with
                // a message and leaves status unchanged.
                if (AppState.isMemoryExceeded()) {
                    BacktestExporter.createMessageDialog(BackCall.mainFrame,
                            "D\u00e9passement des capacit\u00e9s du syst\u00e8me.\nVeuillez r\u00e9duire le nombre de signaux en entr\u00e9e.",
                            "D\u00e9passement de capacit\u00e9 m\u00e9moire", 0);
                    return;
                }
                String entryCode = (AppState.currentCell = sheet.getWritableCell(0, AppState.currentRow)).getContents().trim();
                String entryName = (AppState.currentCell = sheet.getWritableCell(1, AppState.currentRow)).getContents().trim();
                // Column 15 holds the reference date used for the win ratio; column 3 holds the
                // entry date.
                AppState.referenceDate = parseDateTime((AppState.currentCell = sheet.getWritableCell(15, AppState.currentRow)).getContents());
                AppState.entryDate = parseDateTime((AppState.currentCell = sheet.getWritableCell(3, AppState.currentRow)).getContents());
                // Periods are filled only forward. An entry date equal to or before the previous
                // one adds nothing.
                if (AppState.gapFilling > 0.0) {
                    if (previousEntryDate == null) {
                        if (AppState.historyStart.before(AppState.entryDate)) {
                            BackTestWriter.insertTrackers(sheet, AppState.historyStart, AppState.entryDate);
                        }
                    } else if (previousEntryDate.before(AppState.entryDate)) {
                        BackTestWriter.insertTrackers(sheet, previousEntryDate, AppState.entryDate);
                    }
                    previousEntryDate = AppState.entryDate;
                }
                // Breaking out of this block still runs the row increment at its end.
                processRow: {
                    if (AppState.exitMode != 0) {
                        // drop entries whose win ratio at the reference date is too low
                        if (AppState.pcSeuilEntree > 0.0 && AppState.referenceDate != null) {
                            long time = AppState.referenceDate.getTime();
                            // Counts are looked up by the reference date's millisecond time, and a
                            // missing key counts as 0. With no losses the ratio is 1.0, otherwise
                            // wins / (wins + losses); for example, 3 wins and 2 losses give 0.6.
                            AppState.winCount = AppState.winCountByTime.get(Long.valueOf(time)) == null ? 0
                                    : ((Integer) AppState.winCountByTime.get(Long.valueOf(time))).intValue();
                            AppState.winRatio = (AppState.lossCount = AppState.lossCountByTime.get(Long.valueOf(time)) == null ? 0
                                    : ((Integer) AppState.lossCountByTime.get(Long.valueOf(time))).intValue()) == 0 ? 1.0
                                    : (double) AppState.winCount / (AppState.winCount + AppState.lossCount);
                            // An entry with no recorded win is never removed here, whatever its
                            // losses.
                            if (AppState.winCount > 0 && AppState.winRatio < AppState.pcSeuilEntree) {
                                sheet.removeRow(AppState.currentRow);
                                AppState.rowCount--;
                                AppState.rejectedEntries++;
                                // removeRow shifts the next row up into currentRow. Stepping back
                                // lets the increment at the end of the outer loop land on that row
                                // instead of skipping it.
                                AppState.currentRow--;
                                break processRow;
                            }
                        }
                        AppState.entryPrice = parseNumber((AppState.currentCell = sheet.getWritableCell(4, AppState.currentRow)).getContents());
                        AppState.entryLabel = (AppState.currentCell = sheet.getWritableCell(2, AppState.currentRow)).getContents().trim();
                        AppState.sheetExitDate = parseDateTime((AppState.currentCell = sheet.getWritableCell(5, AppState.currentRow)).getContents());
                        AppState.market = (AppState.currentCell = sheet.getWritableCell(11, AppState.currentRow)).getContents().trim();
                        // exitIndex restarts from consumedIndex for every row. Exits passed over
                        // by the date loop below also advance consumedIndex, so no later row is
                        // offered them, whatever its code.
                        AppState.exitIndex = consumedIndex;
                        AppState.scanIndex = 0;
                        int processedCount = processedCodes.size();
                        // Linear search. A hit means this code was already handled, and the row is
                        // skipped.
                        while (AppState.scanIndex < processedCount) {
                            AppState.code = (String) processedCodes.get(AppState.scanIndex);
                            if (entryCode.compareTo(AppState.code) == 0) {
                                break;
                            }
                            AppState.scanIndex++;
                        }
                        if (AppState.scanIndex >= processedCount) {
                            // Splitting applies only in modes 1 and 3. In mode 1 it is switched
                            // off once the exit list runs out.
                            splitEnabled = AppState.exitMode != 1 && AppState.exitMode != 3 ? 0.0 : 1.0;
                            splitCount = 0.0;
                            do {
                                int atEnd = 0;
                                // On a repeat pass the next exit is tried. When none is left,
                                // atEnd marks the row instead of moving exitIndex past the list.
                                if (splitCount > 0.0) {
                                    if (AppState.exitIndex < size - 1) {
                                        AppState.exitIndex++;
                                    } else {
                                        atEnd = 1;
                                    }
                                }
                                // An empty exit list gets in only in mode 3. exitIndex 0 is not
                                // below size 0 and consumedIndex 0 equals size 0, so every
                                // remaining row goes to the last-quote branch below.
                                if (AppState.exitIndex < size || size == 0 && AppState.exitMode == 3) {
                                    AppState.exitDate = null;
                                    AppState.exitAmount = 0.0;
                                    AppState.exitMarket = null;
                                    if (size > 0) {
                                        AppState.exitDate = ((TradeRecord) list.get(AppState.exitIndex)).exitDate;
                                        // skip exits that are not strictly after the entry
                                        while (!AppState.exitDate.after(AppState.entryDate)
                                                || BacktestParamFile.formatDate(AppState.exitDate).compareTo(BacktestParamFile.formatDate(AppState.entryDate)) == 0) {
                                            AppState.exitIndex++;
                                            // Each skipped exit also advances consumedIndex. When
                                            // it reaches size every exit is used up, and in mode 1
                                            // splitting stops.
                                            if (++consumedIndex == size) {
                                                if (AppState.exitMode == 1) {
                                                    splitEnabled = 0.0;
                                                }
                                                break;
                                            }
                                            AppState.exitDate = ((TradeRecord) list.get(AppState.exitIndex)).exitDate;
                                            // Skipping stops at the first exit after historyEnd or
                                            // on its formatted day, and that exit stays the
                                            // candidate.
                                            if (AppState.historyEnd != null && (AppState.exitDate.after(AppState.historyEnd)
                                                    || BacktestParamFile.formatDate(AppState.exitDate).compareTo(AppState.historyEndText) == 0)) {
                                                break;
                                            }
                                        }
                                        if (consumedIndex < size) {
                                            AppState.code = ((TradeRecord) list.get(AppState.exitIndex)).code;
                                            int noMatch;
                                            do {
                                                // A matching exit has the entry's code, a label
                                                // different from the entry's label, and the entry's
                                                // market unless ignoreMarket is non-zero. Reaching
                                                // the end of the list leaves exitIndex equal to
                                                // size, which selects the per-code branch below.
                                                if ((noMatch = AppState.code.compareTo(entryCode) == 0
                                                        && AppState.entryLabel.compareTo(((TradeRecord) list.get(AppState.exitIndex)).label)
                                                        != 0
                                                        && (AppState.market.compareTo(((TradeRecord) list.get(AppState.exitIndex)).market)
                                                        == 0 || AppState.ignoreMarket != 0) ? 0 : 1) == 0) {
                                                    break;
                                                }
                                                if (++AppState.exitIndex == size) {
                                                    if (AppState.exitMode == 1) {
                                                        splitEnabled = 0.0;
                                                    }
                                                    break;
                                                }
                                                AppState.code = ((TradeRecord) list.get(AppState.exitIndex)).code;
                                            } while (noMatch != 0);
                                        }
                                    }
                                    // atEnd was set when a repeat pass found no further exit.
                                    // Forcing exitIndex to size sends the row to the per-code
                                    // branch instead of reusing the last exit.
                                    if (atEnd != 0) {
                                        AppState.exitIndex = size;
                                    }
                                    if (AppState.exitIndex < size) {
                                        AppState.exitDate = ((TradeRecord) list.get(AppState.exitIndex)).exitDate;
                                        AppState.exitAmount = ((TradeRecord) list.get(AppState.exitIndex)).amount;
                                        AppState.exitMarket = ((TradeRecord) list.get(AppState.exitIndex)).market;
                                        splitOffset = 0.0;
                                        // Modes 1 and 3 always take the matched exit. Mode 2 takes
                                        // it only if it falls before the exit date in column 5 or
                                        // on the history end day; a later exit goes to the
                                        // direction check instead.
                                        if (AppState.exitMode == 2 && (AppState.exitDate.before(AppState.sheetExitDate)
                                                || BacktestParamFile.formatDate(AppState.exitDate).compareTo(AppState.historyEndText) == 0) || AppState.exitMode == 1
                                                || AppState.exitMode == 3) {
                                            AppState.exitPrice = ((TradeRecord) list.get(AppState.exitIndex)).exitPrice;
                                            // The leading spaces are part of the tag. "S" marks an
                                            // exit taken from the list; "C" below marks an exit
                                            // price carried over from the previous row of the same
                                            // code.
                                            AppState.exitTag = "    S";
                                            writeCotationRow(AppState.currentRow, sheet);
                                        } else if (AppState.exitMode == 2) {
                                            int direction = BacktestParamFile.parseStatus((AppState.currentCell = sheet.getWritableCell(8, AppState.currentRow))
                                                    .getContents().trim());
                                            // allowedDirection 3 accepts every direction. Any
                                            // other value removes rows whose column 8 direction
                                            // differs from it.
                                            if (AppState.allowedDirection != 3 && AppState.allowedDirection != direction) {
                                                if (AppState.logRemovals) {
                                                    // Only the first of consecutive removals for one
                                                    // code is logged. lastRemovedCode is updated on
                                                    // every logged-mode removal, so a run of rows with
                                                    // one code yields one message.
                                                    if (AppState.code.compareTo(AppState.lastRemovedCode) != 0) {
                                                        BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : strat\u00e9gie de sortie inexistante pour ")
                                                                .append(AppState.securityName).append(" (").append(AppState.code)
                                                                .append(")").toString());
                                                        if (AppState.outputSheet != null) {
                                                            AppState.logLabel = new Label(0, AppState.countFn++,
                                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : strat\u00e9gie de sortie inexistante concernant le titre ")
                                                                    .append(entryName).append(" (entr\u00e9e le ")
                                                                    .append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sortie le ")
                                                                    .append(BacktestParamFile.formatDate(AppState.sheetExitDate)).append(")").toString());
                                                            AppState.outputSheet.addCell(AppState.logLabel);
                                                        }
                                                    }
                                                    AppState.lastRemovedCode = AppState.code;
                                                }
                                                sheet.removeRow(AppState.currentRow);
                                                AppState.rowCount--;
                                                AppState.rejectedExits++;
                                                AppState.currentRow--;
                                            }
                                            // Inside the do-while this continue jumps straight to
                                            // the loop condition. The split-row insertion and the
                                            // memory check below are skipped for a mode 2 exit
                                            // that falls after the sheet's own exit date. The row
                                            // has then either been kept unchanged or removed.
                                            continue;
                                        }
                                    } else if (consumedIndex == size) {
                                        // every exit is consumed: handle the remaining rows of the sheet
                                        AppState.scanIndex = AppState.currentRow;
                                        String previousCode = "";
                                        double previousPrice = 0.0;
                                        AppState.exitDate = null;
                                        while (AppState.scanIndex < AppState.rowCount + 4) {
                                            // Progress here counts sheet rows from 0 rather than
                                            // using the outer row counter.
                                            ProgressMonitor.setProgress(AppState.scanIndex - 4, AppState.progressTotal);
                                            if (AppState.hasStatusKo()) {
                                                AppState.abortProcessing(40, "Erreur convertSheet", true);
                                                break;
                                            }
                                            AppState.code = (AppState.currentCell = sheet.getWritableCell(0, AppState.scanIndex))
                                                    .getContents().trim();
                                            AppState.securityName = (AppState.currentCell = sheet.getWritableCell(1, AppState.scanIndex))
                                                    .getContents().trim();
                                            AppState.entryDate = parseDateTime((AppState.currentCell = sheet.getWritableCell(3, AppState.scanIndex))
                                                    .getContents());
                                            AppState.sheetExitDate = parseDateTime((AppState.currentCell = sheet.getWritableCell(5, AppState.scanIndex))
                                                    .getContents());
                                            AppState.entryLabel = (AppState.currentCell = sheet.getWritableCell(2, AppState.scanIndex))
                                                    .getContents();
                                            AppState.entryPrice = parseNumber((AppState.currentCell = sheet.getWritableCell(4, AppState.scanIndex))
                                                    .getContents());
                                            int direction = BacktestParamFile.parseStatus((AppState.currentCell = sheet.getWritableCell(8, AppState.scanIndex))
                                                    .getContents().trim());
                                            // Column 10 must hold an integer. Anything else throws
                                            // NumberFormatException, which ends the whole pass
                                            // through the catch at the bottom.
                                            AppState.tradeFlag = (byte) Integer.parseInt((AppState.currentCell = sheet.getWritableCell(10,
                                                    AppState.scanIndex)).getContents());
                                            if (AppState.code.compareTo(previousCode) != 0) {
                                                if (AppState.exitMode == 3) {
                                                    BackCall.progressMonitor.setStepText(new StringBuilder("Sortie sur dernier cours : ")
                                                            .append(AppState.securityName).append(" (").append(AppState.code)
                                                            .append(")").toString());
                                                    AppState.exitDate = AppState.lastQuoteDate;
                                                    // When writeCotationRowByDate returns false, scanIndex is
                                                    // not advanced. The same index is read again with
                                                    // previousCode and previousPrice cleared.
                                                    if (writeCotationRowByDate(AppState.scanIndex, sheet)) {
                                                        AppState.scanIndex++;
                                                        // previousCode is set only here, after a successful
                                                        // last-quote exit. So the carry-over branch further
                                                        // down is reached only in mode 3, for later rows of
                                                        // the same code. Kept or removed rows leave
                                                        // previousCode unchanged, so each of them goes
                                                        // through the code-change branch again.
                                                        previousCode = AppState.code;
                                                        previousPrice = AppState.exitPrice;
                                                        continue;
                                                    }
                                                    int scanIndex = AppState.scanIndex;
                                                    int currentRow = AppState.currentRow;
                                                    previousCode = "";
                                                    previousPrice = 0.0;
                                                    continue;
                                                }
                                                // A row is kept in any mode other than 1 and 2, and
                                                // in mode 2 when its direction passes the filter.
                                                // Mode 1 removes every remaining row, since no exit
                                                // is left for it.
                                                if (AppState.exitMode != 1
                                                        && (AppState.exitMode != 2 || AppState.allowedDirection == 3 || AppState.allowedDirection == direction)) {
                                                    AppState.scanIndex++;
                                                    continue;
                                                }
                                                if (AppState.logRemovals) {
                                                    BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : strat\u00e9gie de sortie inexistante pour ")
                                                            .append(AppState.securityName).append(" (").append(AppState.code)
                                                            .append(")").toString());
                                                    if (AppState.outputSheet != null) {
                                                        AppState.logLabel = new Label(0, AppState.countFn++,
                                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : strat\u00e9gie de sortie inexistante concernant le titre ")
                                                                .append(AppState.securityName).append(" (entr\u00e9e le ")
                                                                .append(BacktestParamFile.formatDate(AppState.entryDate)).append(" et sortie le ")
                                                                .append(BacktestParamFile.formatDate(AppState.sheetExitDate)).append(")").toString());
                                                        AppState.outputSheet.addCell(AppState.logLabel);
                                                    }
                                                }
                                                // There is no advance after removeRow, because the
                                                // following row has moved up to scanIndex.
                                                sheet.removeRow(AppState.scanIndex);
                                                AppState.rowCount--;
                                                if (AppState.exitMode == 1) {
                                                    AppState.rejectedEntries++;
                                                    continue;
                                                }
                                                AppState.rejectedExits++;
                                                continue;
                                            }
                                            // A further row of the same code reuses the previous
                                            // row's exit price, but only when that price is
                                            // non-zero and an exit date was set. Otherwise a
                                            // warning line is logged and the row is left as it is.
                                            if (previousPrice != 0.0 && AppState.exitDate != null) {
                                                AppState.exitPrice = previousPrice;
                                                AppState.exitTag = "    C";
                                                if (writeCotationRow(AppState.scanIndex, sheet)) {
                                                    AppState.scanIndex++;
                                                    continue;
                                                }
                                                if (AppState.scanIndex == AppState.currentRow) {}
                                                continue;
                                            }
                                            // This writes to logSheet without the null check used
                                            // for removal messages. logSheet is therefore expected
                                            // to be set whenever this point is reached.
                                            AppState.logLabel = new Label(0, AppState.countFn++,
                                                    "Warning.IhmConvert.convertSheet");
                                            AppState.outputSheet.addCell(AppState.logLabel);
                                            (AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                    .setCellFormat(AppState.warningFormat);
                                            AppState.scanIndex++;
                                        }
                                        // The loop above has handled every remaining row, so
                                        // currentRow is moved to the last data row. The increment
                                        // at the end of the outer loop then ends it, and this
                                        // holds after an abort too.
                                        AppState.currentRow = AppState.rowCount + 4 - 1;
                                    } else if (AppState.exitIndex == size) {
                                        // no exit left for this code: handle its remaining rows
                                        AppState.scanIndex = AppState.currentRow;
                                        // Set when the row at currentRow itself is removed.
                                        // currentRow is then stepped back once after the loop, so
                                        // the outer increment does not skip the row that moved up.
                                        int currentRowRemoved = 0;
                                        String previousCode = "";
                                        double previousPrice = 0.0;
                                        AppState.exitDate = null;
                                        while (AppState.scanIndex < AppState.rowCount + 4) {
                                            // An abort stops the scan, and the rows already
                                            // handled keep their exits.
                                            if (AppState.hasStatusKo()) {
                                                AppState.abortProcessing(41, "Erreur convertSheet", true);
                                                break;
                                            }
                                            AppState.code = (AppState.currentCell = sheet.getWritableCell(0, AppState.scanIndex))
                                                    .getContents().trim();
                                            // Only rows with the current entry's code are handled
                                            // here. Rows of other codes are passed over and stay
                                            // for the outer loop.
                                            if (entryCode.compareTo(AppState.code) != 0) {
                                                AppState.scanIndex++;
                                                continue;
                                            }
                                            AppState.securityName = (AppState.currentCell = sheet.getWritableCell(1, AppState.scanIndex))
                                                    .getContents().trim();
                                            AppState.entryDate = parseDateTime((AppState.currentCell = sheet.getWritableCell(3, AppState.scanIndex))
                                                    .getContents());
                                            AppState.sheetExitDate = parseDateTime((AppState.currentCell = sheet.getWritableCell(5, AppState.scanIndex))
                                                    .getContents());
                                            AppState.entryLabel = (AppState.currentCell = sheet.getWritableCell(2, AppState.scanIndex))
                                                    .getContents();
                                            AppState.entryPrice = parseNumber((AppState.currentCell = sheet.getWritableCell(4, AppState.scanIndex))
                                                    .getContents());
                                            int direction = BacktestParamFile.parseStatus((AppState.currentCell = sheet.getWritableCell(8, AppState.scanIndex))
                                                    .getContents().trim());
                                            AppState.tradeFlag = (byte) Integer.parseInt((AppState.currentCell = sheet.getWritableCell(10,
                                                    AppState.scanIndex)).getContents());
                                            if (AppState.code.compareTo(previousCode) != 0) {
                                                if (AppState.exitMode != 3) {
                                                    if (AppState.exitMode != 1 && (AppState.exitMode != 2 || AppState.allowedDirection == 3
                                                            || AppState.allowedDirection == direction)) {
                                                        AppState.scanIndex++;
                                                        continue;
                                                    }
                                                    if (AppState.logRemovals) {
                                                        if (AppState.code.compareTo(AppState.lastRemovedCode) != 0) {
                                                            BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : strat\u00e9gie de sortie inexistante pour ")
                                                                    .append(AppState.securityName).append(" (")
                                                                    .append(AppState.code).append(")").toString());
                                                            if (AppState.outputSheet != null) {
                                                                AppState.logLabel = new Label(0, AppState.countFn++,
                                                                        new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : strat\u00e9gie de sortie inexistante concernant le titre ")
                                                                        .append(entryName).append(" (entr\u00e9e le ")
                                                                        .append(BacktestParamFile.formatDate(AppState.entryDate))
                                                                        .append(" et sortie le ")
                                                                        .append(BacktestParamFile.formatDate(AppState.sheetExitDate)).append(")")
                                                                        .toString());
                                                                AppState.outputSheet.addCell(AppState.logLabel);
                                                            }
                                                        }
                                                        AppState.lastRemovedCode = AppState.code;
                                                    }
                                                    sheet.removeRow(AppState.scanIndex);
                                                    AppState.rowCount--;
                                                    if (AppState.exitMode == 1) {
                                                        AppState.rejectedEntries++;
                                                    } else {
                                                        AppState.rejectedExits++;
                                                    }
                                                    if (AppState.scanIndex == AppState.currentRow) {
                                                        currentRowRemoved = 1;
                                                    }
                                                    continue;
                                                }
                                                BackCall.progressMonitor.setStepText(new StringBuilder("Sortie sur dernier cours : ")
                                                        .append(AppState.securityName).append(" (").append(AppState.code)
                                                        .append(")").toString());
                                                AppState.exitDate = AppState.lastQuoteDate;
                                                if (!writeCotationRowByDate(AppState.scanIndex, sheet)) {
                                                    if (AppState.scanIndex == AppState.currentRow) {
                                                        currentRowRemoved = 1;
                                                    }
                                                    previousCode = "";
                                                    previousPrice = 0.0;
                                                    continue;
                                                }
                                                AppState.scanIndex++;
                                                previousCode = AppState.code;
                                                previousPrice = AppState.exitPrice;
                                                // With splitCount above 1, only one row of this code
                                                // is exited here and the loop stops. Otherwise
                                                // scanning continues over the rest of the sheet.
                                                if (!(splitCount > 1.0)) {
                                                    continue;
                                                }
                                            } else {
                                                if (previousPrice == 0.0 || AppState.exitDate == null) {
                                                    AppState.logLabel = new Label(0, AppState.countFn++,
                                                            "Warning.IhmConvert.convertSheet");
                                                    AppState.outputSheet.addCell(AppState.logLabel);
                                                    (AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                            .setCellFormat(AppState.warningFormat);
                                                    AppState.scanIndex++;
                                                    continue;
                                                }
                                                AppState.exitPrice = previousPrice;
                                                AppState.exitTag = "    C";
                                                if (!writeCotationRow(AppState.scanIndex, sheet)) {
                                                    if (AppState.scanIndex == AppState.currentRow) {
                                                        currentRowRemoved = 1;
                                                    }
                                                    continue;
                                                }
                                                AppState.scanIndex++;
                                                if (!(splitCount > 1.0)) {
                                                    continue;
                                                }
                                            }
                                            break;
                                        }
                                        if (currentRowRemoved != 0) {
                                            AppState.currentRow--;
                                        }
                                        // Recording the code makes later outer rows with it skip
                                        // the whole exit search, because its rows were handled
                                        // here.
                                        if (splitCount <= 1.0) {
                                            processedCodes.add(entryCode);
                                        }
                                        // A warning line is logged whenever a split pass ends in
                                        // this branch.
                                        if (splitEnabled != 0.0 && splitCount > 0.0) {
                                            AppState.logLabel = new Label(0, AppState.countFn++,
                                                    "Warning.IhmConvert.convertSheet");
                                            AppState.outputSheet.addCell(AppState.logLabel);
                                            (AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                    .setCellFormat(AppState.warningFormat);
                                        }
                                    } else {
                                        // Reached only when exitIndex is past size while
                                        // consumedIndex is still below it. Nothing is written to
                                        // the row, only a warning line.
                                        AppState.logLabel = new Label(0, AppState.countFn++, "Warning.IhmConvert.convertSheet");
                                        AppState.outputSheet.addCell(AppState.logLabel);
                                        (AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1))
                                                .setCellFormat(AppState.warningFormat);
                                    }
                                }
                                // a split exit duplicates the current row below it
                                if (splitEnabled > 0.0 && splitCount > 0.0) {
                                    sheet.insertRow(AppState.currentRow + 1);
                                    // Columns 4, 6 and 16 must parse as doubles and column 10 as
                                    // an integer, or the copy throws and the pass ends in the
                                    // catch below. The copy takes columns 0 to 16 of the current
                                    // row plus the fixed values 1.0, 1.0, 1.0 and "-".
                                    writeTradeRow(sheet, AppState.currentRow + 1, sheet.getWritableCell(0, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(1, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(2, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(3, AppState.currentRow).getContents(),
                                            Double.parseDouble(sheet.getWritableCell(4, AppState.currentRow).getContents()),
                                            sheet.getWritableCell(5, AppState.currentRow).getContents(),
                                            Double.parseDouble(sheet.getWritableCell(6, AppState.currentRow).getContents()),
                                            sheet.getWritableCell(7, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(8, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(9, AppState.currentRow).getContents(),
                                            Integer.parseInt(sheet.getWritableCell(10, AppState.currentRow).getContents()),
                                            sheet.getWritableCell(11, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(12, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(13, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(14, AppState.currentRow).getContents(),
                                            sheet.getWritableCell(15, AppState.currentRow).getContents(),
                                            Double.parseDouble(sheet.getWritableCell(16, AppState.currentRow).getContents()),
                                            1.0, 1.0, 1.0, "-");
                                    // The copy at currentRow + 1 becomes the current row, so the
                                    // next do-while pass takes the next exit for it. rowCount and
                                    // progressTotal grow with the sheet.
                                    AppState.currentRow++;
                                    AppState.rowCount++;
                                    AppState.addedRowCount++;
                                    AppState.progressTotal++;
                                }
                                if (AppState.isMemoryExceeded()) {
                                    BacktestExporter.createMessageDialog(BackCall.mainFrame,
                                            "D\u00e9passement des capacit\u00e9s du syst\u00e8me.\nVeuillez r\u00e9duire le nombre de signaux en entr\u00e9e.",
                                            "D\u00e9passement de capacit\u00e9 m\u00e9moire", 0);
                                    return;
                                }
                            } while (splitEnabled > 0.0 && splitCount > 0.0);
                        }
                    } else {
                        int direction = BacktestParamFile.parseStatus((AppState.currentCell = sheet.getWritableCell(8, AppState.currentRow)).getContents().trim());
                        if (AppState.exitMode == 2 && AppState.allowedDirection != 3 && AppState.allowedDirection != direction) {
                            if (AppState.logRemovals) {
                                if (AppState.code.compareTo(AppState.lastRemovedCode) != 0) {
                                    BackCall.progressMonitor.setStepText(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : strat\u00e9gie de sortie inexistante pour ")
                                            .append(AppState.securityName).append(" (").append(AppState.code).append(")")
                                            .toString());
                                    if (AppState.outputSheet != null) {
                                        AppState.logLabel = new Label(0, AppState.countFn++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : strat\u00e9gie de sortie inexistante concernant le titre ")
                                                .append(entryName).append(" (entr\u00e9e le ").append(BacktestParamFile.formatDate(AppState.entryDate))
                                                .append(" et sortie le ").append(BacktestParamFile.formatDate(AppState.sheetExitDate)).append(")")
                                                .toString());
                                        AppState.outputSheet.addCell(AppState.logLabel);
                                    }
                                }
                                AppState.lastRemovedCode = AppState.code;
                            }
                            sheet.removeRow(AppState.currentRow);
                            AppState.rowCount--;
                            AppState.rejectedExits++;
                            AppState.currentRow--;
                        }
                    }
                }
                // After a removal, the step back above makes this land on the row that moved up.
                AppState.currentRow++;
            }
            // The final fill starts from the last entry date read, which may come from the tail
            // scans, and runs to historyEnd.
            ProgressMonitor.setProgress(99, 100);
            if (AppState.gapFilling > 0.0) {
                BackTestWriter.insertTrackers(sheet, AppState.entryDate, AppState.historyEnd);
            }
            // status becomes "OK" only when the whole sheet was processed. Every early return
            // leaves it as it was.
            AppState.status = "OK";
            return;
        } catch (Exception e1) {
            e1.printStackTrace();
            BacktestExporter.createMessageDialog(BackCall.mainFrame,
                    "D\u00e9passement des capacit\u00e9s du syst\u00e8me.\nVeuillez r\u00e9duire le nombre de signaux en entr\u00e9e.",
                    "D\u00e9passement de capacit\u00e9 m\u00e9moire", 0);
            AppState.abortProcessing(85, "Erreur convertSheet", true);
            return;
        }
    }

/*
 * Reads and writes the shared AppState fields and its own static fields, so calls are not
 * independent of each other.
 */
	private static Object cachedObject = null;
	private static String primaryText = "";
	private static String secondaryText = "";
	private static String extraText = "";

	// quantités utilisées pour la fusion des lignes (mergeMode 1 ou 3)
	private static double pendingSplit = 0.0;
	private static double allocatedQty = 0.0;
	private static double lineCount = 0.0;
	private static int mergeIndex = 0;
	private static double priceS1 = 0.0;
	private static double grandTotal = 0.0;
	private static double balance = 0.0;
	private static double addedRows = 0.0;

	/**
	 * Modes 1 to 5 give labels padded to five characters. Any other mode gives an empty string.
	 * Readers trim the label or use contains, so the padding does not affect matching.
	 */
	public static String operationLabel(int mode) {
		String label = "";

		if (mode == 1) {
			label = "    =";
		}
		if (mode == 2) {
			label = "    <";
		}
		if (mode == 3) {
			label = "   <=";
		}
		if (mode == 4) {
			label = "    C";
		}
		if (mode == 5) {
			label = "    S";
		}
		return label;
	}

	// ---- writeCotationRow ----
	// Cherche la cotation à la date de sortie, à défaut la plus proche précédente, puis met à jour la ligne.

	private static boolean writeCotationRow(int rowAdj, WritableSheet sheet) throws WriteException {

		// A null exit date leaves no quote, so the row is removed and counted as having no quote.
		// The quote map is reloaded on every call.
		if (AppState.exitDate != null) {
			AppState.cotationByDay = IhmCotation.getMap(AppState.cotationFile, AppState.cotationCode);

			if (AppState.cotationByDay == null) {
				// Le fichier de cotation est inexistant
				if (AppState.logEnabled) {
					BackCall.progressMonitor.setStepText("Fichier de cotation inexistant sur " + AppState.securityName + " (" + AppState.cotationFile); //$NON-NLS-1$
					AppState.currentLabel = new Label(0, AppState.countFn++, "Fichier de cotation inexistant sur " + AppState.securityName + " (" + AppState.cotationFile + " : entré le " + BacktestParamFile.formatDate(AppState.entryDate) + " et sorti le " + BacktestParamFile.formatDate(AppState.plannedExitDate) + ")"); //$NON-NLS-1$
					AppState.outputSheet.addCell(AppState.currentLabel);
					AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
					AppState.currentCell.setCellFormat(AppState.cellFormat);
				}
				sheet.removeRow(AppState.currentRow);
				AppState.rowCount--;
				AppState.skippedNoQuote++;
				return false;
			}

			// Rejects an exit that is not after the entry, unless both fall on the same formatted
			// day. An exit earlier the same day is accepted.
			if (AppState.exitDate != null && !AppState.exitDate.after(AppState.entryDate) && !BacktestParamFile.formatDate(AppState.entryDate).equals(BacktestParamFile.formatDate(AppState.exitDate))) {

				if (AppState.logEnabled) {
					BackCall.progressMonitor.setStepText("Date de sortie antérieure à la date d'entrée sur " + AppState.securityName + " (" + AppState.cotationFile + " : entré le " + BacktestParamFile.formatDate(AppState.entryDate) + " et sorti le " + BacktestParamFile.formatDate(AppState.exitDate) + ")"); //$NON-NLS-1$
					AppState.currentLabel = new Label(0, AppState.countFn++, "Date de sortie antérieure à la date d'entrée sur " + AppState.securityName + " (" + AppState.cotationFile + " : entré le " + BacktestParamFile.formatDate(AppState.entryDate) + " et sorti le " + BacktestParamFile.formatDate(AppState.exitDate) + ")"); //$NON-NLS-1$
					AppState.outputSheet.addCell(AppState.currentLabel);
					AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
					AppState.currentCell.setCellFormat(AppState.cellFormat);
				}
				sheet.removeRow(AppState.currentRow);
				AppState.rowCount--;
				AppState.skippedBadDates++;
				return false;
			}

			if (AppState.exitDate != null) {
				// Milliseconds are divided in float and rounded to the nearest day, so times from
				// noon UTC onward map to the next day key: 43200000 ms gives 0.5, which rounds to
				// 1.
				AppState.dayKey = (int) Math.round((float) AppState.exitDate.getTime() / 86400000F); // numéro du jour, arrondi au plus proche

				AppState.quote = (Quote) AppState.cotationByDay.get(AppState.dayKey); // cotation du jour même

				if (AppState.quote == null) { // si cette cotation n'existe pas, alors
					// Falls back to the nearest earlier quoted day. When the exit date precedes
					// every key, the first key is used instead, so the quote can be later than the
					// exit.
					if (AppState.dayKey > AppState.cotationByDay.firstKey() && AppState.cotationByDay.lowerKey(AppState.dayKey) != null) {
						AppState.dayKey = AppState.cotationByDay.lowerKey(AppState.dayKey); // date précédente la plus proche qui possède une cotation
					} else {
						AppState.dayKey = AppState.cotationByDay.firstKey(); // la première clé
					}
					AppState.quote = (Quote) AppState.cotationByDay.get(AppState.dayKey);
					// The exit date is rebuilt as midnight UTC of the chosen day key, so the
					// original time of day is dropped.
					AppState.exitDate = new Date((long)AppState.dayKey * 3600000L * 24);
					AppState.priceCents = AppState.quote.close * 100; // prix en centimes
				} else {
					if (AppState.dayKey < AppState.cotationByDay.lastKey()) { // si ce n'est pas le jour le plus tardif de la Map
						AppState.nextDayKey = AppState.cotationByDay.higherKey(AppState.dayKey); // cotation suivante
						AppState.nextQuote = AppState.cotationByDay.get(AppState.nextDayKey);
					} else {
						AppState.nextQuote = null;
					}
					if (AppState.nextQuote != null) {
						// priceMode 0 uses the exit-day price; any other mode uses altPrice of the
						// next quote. Only mode 1 also moves the exit date to altDate.
						AppState.priceCents = AppState.priceMode == 0 ? AppState.quote.close * 100 : AppState.nextQuote.open * 100; // mode 0 : cotation de la date de sortie, sinon prix de la cotation suivante
						if (AppState.priceMode == 1) {
							AppState.exitDate = AppState.altDate;
						}
					} else {
						// Without a following quote, the exit-day price is used whatever priceMode
						// is.
						AppState.priceCents = AppState.quote.close * 100; // dernier prix connu
					}
				}
			} else {
				AppState.quote = null;
			}
		} else {
			AppState.quote = null;
		}

		if (AppState.quote == null) { // si cotation non trouvée

			// Incrémente le compteur et supprime cette ligne
			sheet.removeRow(AppState.currentRow);
			AppState.rowCount--;
			AppState.skippedNoQuote++;
			return false;

		} else {

			// Opération de cessation complète (C)
			AppState.operationCode = "    C";

			// This method returns true whenever a quote was found, whatever writeTradeRow returns.
			writeTradeRow(rowAdj, sheet);
		}

		return true;
	}

	// ---- writeCotationRowByDate ----
	// Comme writeCotationRow, mais la date de sortie est bornée par la date maximale des cotations.

	@SuppressWarnings("unused")
	private static boolean writeCotationRowByDate(int rowAdj, WritableSheet sheet) throws WriteException {

		if (AppState.exitDate != null) {
			AppState.cotationByDay = IhmCotation.getMap(AppState.cotationFile, AppState.cotationCode);

			if (AppState.cotationByDay == null) {
				// Le fichier de cotation est inexistant
				if (AppState.logEnabled) {
					BackCall.progressMonitor.setStepText("Fichier de cotation inexistant sur " + AppState.securityName + " (" + AppState.cotationFile); //$NON-NLS-1$
					AppState.currentLabel = new Label(0, AppState.countFn++, "Fichier de cotation inexistant sur " + AppState.securityName + " (" + AppState.cotationFile + " : entré le " + BacktestParamFile.formatDate(AppState.entryDate) + " et sorti le " + BacktestParamFile.formatDate(AppState.plannedExitDate) + ")"); //$NON-NLS-1$
					AppState.outputSheet.addCell(AppState.currentLabel);
					AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
					AppState.currentCell.setCellFormat(AppState.cellFormat);
				}
				sheet.removeRow(AppState.currentRow);
				AppState.rowCount--;
				AppState.skippedNoQuote++;
				return false;
			}

			if (AppState.exitDate != null && !AppState.exitDate.after(AppState.entryDate) && !BacktestParamFile.formatDate(AppState.entryDate).equals(BacktestParamFile.formatDate(AppState.exitDate))) {

				if (AppState.logEnabled) {
					BackCall.progressMonitor.setStepText("Date de sortie antérieure à la date d'entrée sur " + AppState.securityName + " (" + AppState.cotationFile + " : entré le " + BacktestParamFile.formatDate(AppState.entryDate) + " et sorti le " + BacktestParamFile.formatDate(AppState.exitDate) + ")"); //$NON-NLS-1$
					AppState.currentLabel = new Label(0, AppState.countFn++, "Date de sortie antérieure à la date d'entrée sur " + AppState.securityName + " (" + AppState.cotationFile + " : entré le " + BacktestParamFile.formatDate(AppState.entryDate) + " et sorti le " + BacktestParamFile.formatDate(AppState.exitDate) + ")"); //$NON-NLS-1$
					AppState.outputSheet.addCell(AppState.currentLabel);
					AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
					AppState.currentCell.setCellFormat(AppState.cellFormat);
				}
				sheet.removeRow(AppState.currentRow);
				AppState.rowCount--;
				AppState.skippedBadDates++;
				return false;
			}

			AppState.dayKey = (int) Math.round((float) AppState.exitDate.getTime() / 86400000F); // numéro du jour, arrondi au plus proche

			// Past maxDate, the same-day quote is ignored and the lookup below falls back to the
			// day of maxDate.
			AppState.quote = (Quote)((AppState.exitDate.after(AppState.maxDate)) ? null : AppState.cotationByDay.get(AppState.dayKey)); // cotation du jour même (sauf si la date de sortie est postérieure à la date max)

			if (AppState.quote == null) { // si cette cotation n'existe pas, alors
				if (AppState.dayKey > AppState.cotationByDay.firstKey()) {
					AppState.dayKey = (AppState.exitDate.after(AppState.maxDate)) ? (int)Math.round((float)AppState.maxDate.getTime() / 86400000L) : AppState.cotationByDay.lowerKey(AppState.dayKey); // date max, ou date précédente la plus proche qui possède une cotation
				} else {
					AppState.dayKey = AppState.cotationByDay.firstKey(); // la première clé
				}

				AppState.quote = (Quote) AppState.cotationByDay.get(AppState.dayKey);
				AppState.exitDate = new Date((long)AppState.dayKey * 3600000L * 24);
				AppState.priceCents = AppState.quote.close * 100; // prix en centimes
			} else {
				// When the exit equals maxDate there is no next quote, and the branch below pins
				// the exit date to maxDate.
				if (AppState.dayKey < AppState.cotationByDay.lastKey() && !AppState.exitDate.equals(AppState.maxDate)) { // si ce n'est pas le jour le plus tardif
					AppState.nextDayKey = AppState.cotationByDay.higherKey(AppState.dayKey); // cotation suivante
					AppState.nextQuote = AppState.cotationByDay.get(AppState.nextDayKey);
				} else {
					AppState.nextQuote = null;
				}
				if (AppState.nextQuote != null) {
					AppState.priceCents = AppState.priceMode == 0 ? AppState.quote.close * 100 : AppState.nextQuote.open * 100; // mode 0 : cotation de la date de sortie, sinon prix de la cotation suivante
				} else {
					AppState.priceCents = AppState.quote.close * 100; // dernier prix connu
					AppState.exitDate = AppState.maxDate;
				}
			}
		} else {
			AppState.quote = null;
		}

		if (AppState.quote == null) { // si cotation non trouvée

			// Incrémente le compteur et supprime cette ligne
			sheet.removeRow(AppState.currentRow);
			AppState.rowCount--;
			AppState.skippedNoQuote++;
			return false;

		} else {

			// Opération de cessation complète (C)
			AppState.operationCode = "    C";

			return writeTradeRow(rowAdj, sheet);
		}
	}

	// ---- writeTradeRow ----
	// Met à jour une ligne du tableau (sheet) de sorties de scénarios.
	// Calcule la variation et remplit les colonnes de la ligne, plus celles de fusion si mergeMode=1|3.
	// Retourne true si la ligne est écrite, false sinon.

	private static boolean writeTradeRow(int rowAdj, WritableSheet sheet) throws WriteException {

		// Controle les dates
		if (AppState.exitDate.after(AppState.entryDate) || BacktestParamFile.formatDate(AppState.entryDate).equals(BacktestParamFile.formatDate(AppState.exitDate))) {

			// Calcul de la variation
			if (AppState.trendType.compareTo("Haussière") == 0) { //$NON-NLS-1$
				// For a rising trend: (exit - base) / base. Otherwise: (base - exit) / exit. With
				// base 10000 and exit 11000 cents this gives 0.10 or about -0.0909. The /100
				// factors cancel. A zero divisor yields Infinity or NaN, which is written as text.
				AppState.variation = ( (double)AppState.priceCents/100 - (double)AppState.basePrice/100) / ((double)AppState.basePrice/100);
			} else {
				AppState.variation = ( -((double)AppState.priceCents/100) + (double)AppState.basePrice/100) / ((double)AppState.priceCents/100);
			}

			AppState.currentCell = sheet.getWritableCell(5, rowAdj);
			AppState.currentLabel = (Label) AppState.currentCell;
			AppState.currentLabel.setString(BacktestParamFile.formatDate(AppState.exitDate));

			AppState.currentCell = sheet.getWritableCell(6, rowAdj);
			AppState.numberCell = (jxl.write.Number) AppState.currentCell;
			AppState.numberCell.setValue(AppState.priceCents);

			AppState.currentCell = sheet.getWritableCell(8, rowAdj);
			AppState.currentLabel = (Label) AppState.currentCell;
			AppState.currentLabel.setString(AppState.operationCode);

			// si une quantité reste à répartir et que les lignes sont fusionnées :
			//    cessation complète (C) : toute la quantité restante est attribuée
			//    sortie (S) : une fraction selon la stratégie S1, S2 ou S3
			if ((pendingSplit > 0) & (AppState.mergeMode == 1 || AppState.mergeMode == 3)) {
				lineCount++;
				if (AppState.operationCode.trim().equals("C")) { //$NON-NLS-1$
					allocatedQty = pendingSplit;
					pendingSplit = 0;
				} else if (AppState.operationCode.trim().equals("S")) { //$NON-NLS-1$
					// With an unknown strategy code, allocatedQty and addedRows keep the values
					// from the previous merged row.
					if (AppState.strategyCode.trim().equals("S1")) { //$NON-NLS-1$
						allocatedQty = roundTo( (double)AppState.pcSeuilSortieS1 * pendingSplit, 10);
						addedRows = priceS1;
					}else if (AppState.strategyCode.trim().equals("S2")) { //$NON-NLS-1$
						allocatedQty = roundTo( (double)AppState.pcSeuilSortieS2 * pendingSplit, 10);
						addedRows = grandTotal;
					}else if (AppState.strategyCode.trim().equals("S3")) { //$NON-NLS-1$
						allocatedQty = roundTo( (double)AppState.pcSeuilSortieS3 * pendingSplit, 10);
						addedRows = balance;
					}

					// montant minimal de 0,001
					if (allocatedQty < (double)0.001 / addedRows) {
						allocatedQty = roundTo((double)0.001 / addedRows, 10);
					}
					// When the remainder would fall below the same floor, the whole pending
					// quantity goes to this row. For example, pending 0.0003 with a floor of
					// 0.00025 leaves nothing pending.
					if (pendingSplit - allocatedQty < (double)0.001 / addedRows) { // reliquat trop petit : tout est attribué
						allocatedQty = pendingSplit;
						pendingSplit = 0;
					} else {
						pendingSplit = roundTo(pendingSplit - allocatedQty, 10);
					}
				} else {
					// Only operation codes C or S allocate. Any other code logs a warning, but the
					// previous allocatedQty is still written to column 22 and the row is still
					// counted.
					AppState.currentLabel = new Label(0, AppState.countFn++, "Warning.IhmConvert.majTrade");
					AppState.outputSheet.addCell(AppState.currentLabel);
					AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
					AppState.currentCell.setCellFormat(AppState.cellFormat);
				}

				// ecriture dans le tableau
				AppState.currentCell = sheet.getWritableCell(22, rowAdj);
				AppState.numberCell = (jxl.write.Number) AppState.currentCell;
				AppState.numberCell.setValue( allocatedQty );

				if (lineCount > 1) {

					// nombre de lignes fusionnées, reporté sur chacune d'elles
					for (mergeIndex = 0; mergeIndex < lineCount; mergeIndex++) {
						AppState.currentCell = sheet.getWritableCell(23, (rowAdj - mergeIndex));
						AppState.numberCell = (jxl.write.Number) AppState.currentCell;
						AppState.numberCell.setValue( lineCount );
					}
					AppState.currentCell = sheet.getWritableCell(24, rowAdj);
					AppState.numberCell = (jxl.write.Number) AppState.currentCell;
					AppState.numberCell.setValue( lineCount ); 
				}

			}


			if (AppState.strategyCode != null) {
				AppState.currentCell = sheet.getWritableCell(25, rowAdj); // tag stratégie
				AppState.currentLabel = (Label) AppState.currentCell;
				AppState.currentLabel.setString(AppState.strategyCode);
			}


			AppState.currentCell = sheet.getWritableCell(9, rowAdj);
			AppState.currentLabel = (Label) AppState.currentCell;
			AppState.currentLabel.setString(String.valueOf(AppState.variation));

			// si c'est une cessation complète, on lit le montant de la ligne
			if (AppState.operationCode.contains("C")) { //$NON-NLS-1$

				String line = sheet.getWritableCell(14, rowAdj).getContents();
				AppState.parsedValue = parseNumber(line);
			}

			if (AppState.operationCode.contains("C") || AppState.operationCode.contains("S")) {

				// on écrit le montant
				AppState.currentCell = sheet.getWritableCell(13, rowAdj);
				AppState.currentLabel = (Label) AppState.currentCell;
				AppState.currentLabel.setString(String.valueOf(AppState.parsedValue));

				return true;

			} else {
				// For codes other than C and S, no row is removed. Columns 5, 6, 8, 9 and 25 have
				// already been written before the method returns false.
				AppState.currentLabel = new Label(0, AppState.countFn++, "Warning.IhmConvert.majTrade");
				try {
					AppState.outputSheet.addCell(AppState.currentLabel);
					AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
					AppState.currentCell.setCellFormat(AppState.cellFormat);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
		} else {
			if (AppState.logEnabled) {
				// Erreur de date (sortie antérieure à l'entrée)
				AppState.currentLabel = new Label(0, AppState.countFn++, "Suppression pour incohérence des dates (date d'entrée postérieure à la date de sortie) de " + AppState.securityName + " (" + AppState.cotationFile + " : entré le " + BacktestParamFile.formatDate(AppState.entryDate) + " et sorti le " + BacktestParamFile.formatDate(AppState.exitDate) + ")"); //$NON-NLS-1$
				AppState.outputSheet.addCell(AppState.currentLabel);
				AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
				AppState.currentCell.setCellFormat(AppState.cellFormat);
			}

			// The file log is written even when logEnabled is false. Only the sheet entry depends
			// on it.
			BackCall.progressMonitor.setStepText("Suppression pour incohérence des dates (date d'entrée postérieure à la date de sortie) de " + AppState.securityName + " (" + AppState.cotationFile + " : entré le " + BacktestParamFile.formatDate(AppState.entryDate) + " et sorti le " + BacktestParamFile.formatDate(AppState.exitDate) + ")");
			// Incrémente le compteur et supprime cette ligne
			sheet.removeRow(AppState.currentRow);
			AppState.rowCount--;
			AppState.skippedBadDates++;
			return false;
		}
	}

	// ---- checkDateString ----

	public static boolean checkDateString(String tag) {
		// vérification de la date d'entrée
		if (BacktestParamFile.resolveCurrencyPair(tag, true)) {
			//Date d'entrée principale sauvegardée
			AppState.savedDay        = AppState.parsedDay;
			AppState.savedMonth      = AppState.parsedMonth;
			AppState.savedYear       = AppState.parsedYear;
			AppState.savedHour       = AppState.parsedHour;
			AppState.savedMinute     = AppState.parsedMinute;
		} else {
			return false;
		}

		// vérification de la date d'entrée secondaire
		if (tag.length() == 10) {
			//Date d'entrée secondaire sauvegardée
			AppState.fallbackDay     = AppState.savedDay;
			AppState.fallbackMonth   = AppState.savedMonth;
			AppState.fallbackYear    = AppState.savedYear;
			AppState.fallbackHour    = AppState.savedHour;
			AppState.fallbackMinute  = AppState.savedMinute;
		} else {
			if (BacktestParamFile.resolveCurrencyPair(tag, false)) {
				//Date d'entrée secondaire sauvegardée
				AppState.fallbackDay     = AppState.parsedDay;
				AppState.fallbackMonth   = AppState.parsedMonth;
				AppState.fallbackYear    = AppState.parsedYear;
				AppState.fallbackHour    = AppState.parsedHour;
				AppState.fallbackMinute  = AppState.parsedMinute;
			} else {
				return false;
			}
		}

		return true;
	}

	private static String rawText = "";
	private static String footer = "";
	private static String exportBlock = "";

	private static int entryCount = 0;

	private static String currentLine = "";

	private static int separatorIndex = 0;
	private static int count = 0;
	private static int columnCount = 3;

	private static WritableSheet backupSheet = null;
	private static WritableSheet filtersSheet = null;

	static
	private void writeFiltersSheet() throws WriteException {
		/* Create a filters sheet */
		AppState.secondaryOutputWorkbook.createSheet("Filtres", 2);
		filtersSheet = AppState.secondaryOutputWorkbook.getSheet("Filtres");
		filtersSheet.getSettings().setShowGridLines(false);
		filtersSheet.getSettings().setDefaultColumnWidth(10);
		filtersSheet.getSettings().setOrientation(PageOrientation.LANDSCAPE);
		/* Narrow the first column and widen the second one */
		columnView = filtersSheet.getColumnView(0);
		// Narrows column 0 to a thirtieth of its width. The shift on column 1 makes it four times
		// wider.
		columnView.setSize(columnView.getSize() / 30);
		filtersSheet.setColumnView(0, columnView);
		columnView = filtersSheet.getColumnView(1);
		columnView.setSize(columnView.getSize() << 2);
		filtersSheet.setColumnView(1, columnView);
		AppState.currentLabel = new Label(1, 1, "Filtres des exports");
		filtersSheet.addCell(AppState.currentLabel);
		AppState.currentCell = filtersSheet.getWritableCell(1, 1);
		AppState.currentCell.setCellFormat(AppState.headerFormat);
		entryCount = 0;
		// Despite its name, columnCount is the row index, since every Label goes in column 1. The
		// first export header lands on row 3, leaving row 2 blank under the title.
		columnCount = 2;
		// Only text followed by " \n\n" becomes an export block. Text after the last separator is
		// not written.
		while ((separatorIndex = rawText.indexOf(" \n\n")) != -1) {
			entryCount++;
			columnCount++;
			AppState.currentLabel = new Label(1, columnCount, ("Export n\u00b0" + String.valueOf(entryCount)));
			filtersSheet.addCell(AppState.currentLabel);
			exportBlock = rawText.substring(0, separatorIndex);
			// +3 skips the three characters of " \n\n".
			rawText = rawText.substring(separatorIndex + 3, rawText.length());
			AppState.currentCell = filtersSheet.getWritableCell(1, columnCount);
			AppState.currentCell.setCellFormat(AppState.textFormat);
			columnCount++; /* Move below the export header */
			// Only lines ending in "\n" are written.
			while ((separatorIndex = exportBlock.indexOf("\n")) != -1) {
				currentLine = exportBlock.substring(0, separatorIndex);
				if (currentLine.startsWith("PROG")) {
					if ((count = currentLine.indexOf("=")) != -1) { /* Program line followed by its filter values */
						headerText = currentLine.substring(0, count + 1);
						fileName = currentLine.substring(count + 1);
						if ((count = fileName.indexOf("#")) == -1) {
							if ((count = fileName.indexOf("@0")) == -1) {
								// A PROG line with no "#" or "@0" after "=" leaves the line loop,
								// so the rest of this export block is not written.
								break;
							} else {
								headerText = fileName.substring(0, count);
							}
						}
						// For "PROG=a#b@0" this writes rows "PROG=", "a" and "b". Values are split
						// on "#", then on "@0".
						do {
							AppState.currentLabel = new Label(1, columnCount, headerText);
							filtersSheet.addCell(AppState.currentLabel);
							AppState.currentCell = filtersSheet.getWritableCell(1, columnCount);
							AppState.currentCell.setCellFormat(AppState.textFormat);
							columnCount++;
							if (count == -1) {
								/* Nothing more to read */
								break;
							}
							headerText = fileName.substring(0, count); /* Get text left of the separator */
							fileName = fileName.substring(count + 1); /* Keep the remaining values */
							if ((count = fileName.indexOf("#")) == -1) {
								count = fileName.indexOf("@0");
							}
						} while (fileName.isEmpty() == false);
					} else {
						AppState.currentLabel = new Label(1, columnCount, currentLine);
						filtersSheet.addCell(AppState.currentLabel);
					}
				} else {
					AppState.currentLabel = new Label(1, columnCount, currentLine);
					filtersSheet.addCell(AppState.currentLabel);
					AppState.currentCell = filtersSheet.getWritableCell(1, columnCount);
					AppState.currentCell.setCellFormat(AppState.textFormat);
					columnCount++;
				}
				if ((exportBlock = exportBlock.substring(separatorIndex + 1, exportBlock.length())).isEmpty()) {
					break;
				}
			}
			/* Prepare next filters entry */
			if (rawText.isEmpty()) {
				return;
			}
		}
	}

	static
	private void writeParametersSheet() throws WriteException {
		/* Create a parameters sheet */
		AppState.secondaryOutputWorkbook.createSheet("Param\u00e8tres", 1);
		backupSheet = AppState.secondaryOutputWorkbook.getSheet("Param\u00e8tres");
		backupSheet.getSettings().setShowGridLines(false);
		backupSheet.getSettings().setDefaultColumnWidth(10);
		backupSheet.getSettings().setOrientation(PageOrientation.LANDSCAPE);
		/* Narrow the first column and widen the second one */
		columnView = backupSheet.getColumnView(0);
		columnView.setSize(columnView.getSize() / 30);
		backupSheet.setColumnView(0, columnView);
		columnView = backupSheet.getColumnView(1);
		columnView.setSize(columnView.getSize() << 2);
		backupSheet.setColumnView(1, columnView);
		AppState.currentLabel = new Label(1, 1, "Param\u00e8tres des exports");
		backupSheet.addCell(AppState.currentLabel);
		AppState.currentCell = backupSheet.getWritableCell(1, 1);
		AppState.currentCell.setCellFormat(AppState.headerFormat);
		entryCount = 0;
		columnCount = 2;
		while ((separatorIndex = rawText.indexOf(" \n\n")) != -1) {
			entryCount++;
			columnCount++;
			AppState.currentLabel = new Label(1, columnCount, ("Export n\u00b0" + String.valueOf(entryCount)));
			backupSheet.addCell(AppState.currentLabel);
			exportBlock = rawText.substring(0, separatorIndex);
			rawText = rawText.substring(separatorIndex + 3, rawText.length());
			AppState.currentCell = backupSheet.getWritableCell(1, columnCount);
			AppState.currentCell.setCellFormat(AppState.textFormat);
			columnCount++; /* Move below the export header */
			while ((separatorIndex = exportBlock.indexOf("\n")) != -1) {
				currentLine = exportBlock.substring(0, separatorIndex);
				// Empty lines and lines starting with Marge, Risque, Stop or Marché are left out
				// of the parameters sheet.
				if (currentLine.isEmpty() == false && !(currentLine.startsWith("Marge") || currentLine.startsWith("Risque")
					|| currentLine.startsWith("Stop") || currentLine.startsWith("March\u00e9"))) { /* Skip empty, margin, risk, stop and market lines */
					AppState.currentLabel = new Label(1, columnCount, currentLine);
					backupSheet.addCell(AppState.currentLabel);
					AppState.currentCell = backupSheet.getWritableCell(1, columnCount);
					AppState.currentCell.setCellFormat(AppState.textFormat);
					columnCount++;
				}
				/* Update string before next loop */
				if ((exportBlock = exportBlock.substring(separatorIndex + 1, exportBlock.length())).isEmpty()) {
					break;
				}
			}
			/* Prepare next parameters entry */
			if (rawText.isEmpty()) {
				return;
			}
		}
	}

/* Fusion des trades de la stratégie avec les cours de cotation. */
    /**
     * Working state is static and is overwritten by each call.
     */
    private static String sectionText = "";
    private static String footerText = "";
    private static String commentText = "";
    private static String parametersText = "";
    private static String filtersText = "";
    private static int headerRows = 3;
    private static CellView view = null;
    private static TradeRecord currentQuote = null;
    private static TradeRecord tradeB = null;
    private static String outputLine = "";
    private static File f1 = null;
    private static File f2 = null;
    private static String entreeLabel = "";
    private static String labelSortieStrategie = "";
    private static int groupStart = 0;
    private static boolean firstOfGroup = false;
    private static String tradeWord = "";
    private static WritableSheet writableSheetB = null;
    private static WritableSheet writableSheetA = null;
    private static WritableSheet writableSheetBackup = null;
    private static File backupFileA = null;
    private static String xlsPath = "";
    private static boolean fileLocked = false;
    private static int progressTotal = 0;
    private static int ncpt = 0;
    private static int quoteCount = 0;
    private static Date updateDate = null;
    private static String updateText = null;
    private static String endText = null;
    private static int rejectCount = 0;
    private static double performance = 0.0;
    private static int rowOffset = 0;
    private static int firstRow = 0;
    private static int lastRow = 0;
    private static Date startDate;
    private static int rejectedLines = 0;

    /**
     * Merges strategy trades with quote series. Each trade's entry and exit prices and conversion
     * factors are set from the quotes, and trades without quotes are dropped. The strategy file is
     * rewritten, or, in universe export mode, a per-security count workbook is written. Trades are
     * removed from the given list in place, and totalCount tracks the list size.
     */
    public static void updateStrategy(ArrayList trades) {
        AppState.cachedResult = null;
        entreeLabel = AppState.entryType == 0 ? "cloture du jour en cours" : "l'ouverture du lendemain";
        labelSortieStrategie = AppState.exitType == 0 ? "cloture du jour en cours" : "l'ouverture du lendemain";
        f2 = new File(BackCall.getBackupPath());
        try {
            if (AppState.universeExport) {
                SheetFormatter.initFormats();
                xlsPath = BackCall.getBackupPath() + ".xls";
                backupFileA = new File(xlsPath);
                // Deleting the old workbook fails while another program holds it open. The loop
                // asks the user to close it and retries. Answer 2 leaves with status OK and writes
                // nothing.
                do {
                    if (backupFileA.exists()) {
                        backupFileA.delete();
                    }
                    // Le fichier existe encore s'il est ouvert dans un autre programme
                    fileLocked = backupFileA.exists();
                    if (fileLocked) {
                        AppState.dialogChoice = BacktestExporter.confirm(BackCall.analysisGrid,
                                "Fichier " + backupFileA.getName() + " ouvert ?\nFermez " + backupFileA.getName() + " puis cliquez sur Ok.",
                                "Edition du fichier " + backupFileA.getName(), 2);
                        if (AppState.dialogChoice == 2) {
                            AppState.setStatus("OK");
                            return;
                        }
                    }
                } while (fileLocked);
                AppState.secondaryOutputWorkbook = Workbook.createWorkbook(backupFileA);
                AppState.secondaryOutputWorkbook.createSheet("Trades", 0);
                writableSheetB = AppState.secondaryOutputWorkbook.getSheet("Trades");
                writableSheetB.getSettings().setShowGridLines(false);
                writableSheetB.getSettings().setDefaultColumnWidth(10);
                writableSheetB.getSettings().setOrientation(PageOrientation.LANDSCAPE);
                SheetFormatter.setupSheet(writableSheetB, 1);
                // Data rows start at row 4, below the header rows set up by setupSheet.
                AppState.sheetRow = 4;
                if (IhmFile.getExpectedCount() > 0) {
                    // The text block is decoded as Cp1252 and split at the four-character
                    // separator " \n\n\n" into parameters and filters. If the separator is
                    // missing, indexOf returns -1, substring throws, and the outer catch aborts
                    // the update.
                    sectionText = new String(AppState.fileTextBytes, "Cp1252");
                    separatorIndex = sectionText.indexOf(" \n\n\n");
                    parametersText = sectionText.substring(0, separatorIndex);
                    filtersText = sectionText.substring(separatorIndex + 4, sectionText.length());
                    // rawText is set to each part just before the matching writer call,
                    // parameters first, then filters.
                    rawText = parametersText;
                    writeParametersSheet();
                    rawText = filtersText;
                    writeFiltersSheet();
                }
            }
            if (BackCall.updateEntries) {
                // If the progress monitor refuses to start, the method returns without changing
                // the status.
                if (!BackCall.progressMonitor.beginStep("Maj entr\u00e9es " + BackCall.strategyName)) {
                    return;
                }
            } else if (BackCall.updateExits && !BackCall.progressMonitor.beginStep("Maj sorties " + BackCall.strategyName)) {
                return;
            }
            ProgressMonitor.setProgress(0, 1);
            Collections.sort(trades, new EntryDateComparator());
            // With an empty strategy file, the loop below does not run because rowCursor starts at
            // 1.
            if (AppState.totalCount == 0) {
                BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                        "Fichier de strat\u00e9gie vide : " + BackCall.strategyLabel, "Mise \u00e0 jour des cours", 0);
                AppState.abortProcessing(41, "Erreur genBacktestMap", true);
            } else {
                currentQuote = (TradeRecord) trades.get(0);
                AppState.tradeCode = currentQuote.code;
                AppState.tradeName = currentQuote.name;
                AppState.tradeKind = currentQuote.marketKind;
                groupStart = 0;
            }
            // Cached map holders and last file names are cleared before the pass.
            AppState.mapHolderA = null;
            AppState.mapHolderB = null;
            AppState.lastFileName = "";
            AppState.lastFilePath = "";
            ncpt = 0;
            progressTotal = AppState.totalCount;
            AppState.rowCursor = 1;
            // rowCursor runs from 1 to totalCount inclusive and peeks at the element at rowCursor.
            // A group is the consecutive rows [groupStart, rowCursor) sharing tradeCode. It closes
            // when the peeked code differs or the last row is reached. Only adjacent rows are
            // grouped, so the sort above decides the groups.
            while (AppState.rowCursor <= AppState.totalCount) {
                // Traitement pour chaque ligne du fichier de stratégie
                if (AppState.hasStatusKo()) {
                    return;
                }
                ncpt++;
                firstOfGroup = true;
                // On the last pass there is no next element, so the last trade is reused. This
                // keeps the index in range.
                currentQuote = AppState.rowCursor < AppState.totalCount ? (TradeRecord) trades.get(AppState.rowCursor)
                        : (TradeRecord) trades.get(AppState.rowCursor - 1);
                // Fin d'un groupe de trades sur le même titre
                if (AppState.tradeCode.compareTo(currentQuote.code) != 0 || AppState.rowCursor == AppState.totalCount) {
                    // The denominator is totalCount + 1, so the bar stays below full until the
                    // final setProgress(1, 1).
                    ProgressMonitor.setProgress(ncpt, progressTotal + 1);
                    if (!AppState.universeExport) {
                        AppState.tradeIndex = groupStart;
                        while (AppState.tradeIndex < AppState.rowCursor) {
                            if (firstOfGroup) {
                                firstOfGroup = false;
                                AppState.quoteMap = IhmCotation.getMap(AppState.tradeCode, AppState.tradeKind);
                                // For kind 19, a code rejected by checkDateString is handled as if
                                // no quote file existed. All trades of the group are then removed.
                                if (AppState.tradeKind == 19 && !checkDateString(AppState.tradeCode)) {
                                    AppState.quoteMap = null;
                                }
                                // The message is written only when reportMissing is set. The
                                // removal below happens either way.
                                if (AppState.quoteMap == null && AppState.reportMissing) {
                                    tradeWord = AppState.rowCursor - AppState.tradeIndex > 1 ? " trades " : " trade ";
                                    BackCall.progressMonitor.setStepText("Fichier de cotation inexistant ou au format incorrect sur "
                                            + AppState.tradeName + " (" + AppState.tradeCode + ")");
                                    if (AppState.outputSheet != null) {
                                        AppState.pendingLabel = new Label(0, AppState.countFn++,
                                                "Fichier de cotation inexistant ou au format incorrect concernant le titre "
                                                        + AppState.tradeName + " (" + AppState.tradeCode + "). Suppression de "
                                                        + (AppState.rowCursor - AppState.tradeIndex) + tradeWord + "de ce titre.");
                                        AppState.outputSheet.addCell(AppState.pendingLabel);
                                        // labelRow was post-incremented when the label was built,
                                        // so the cell just added is at labelRow - 1.
                                        AppState.pendingCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
                                        AppState.pendingCell.setCellFormat(AppState.errorFormat);
                                    }
                                }
                            }
                            if (AppState.quoteMap == null) {
                                // Removing the trade shifts later elements left by one.
                                // Decrementing rowCursor and totalCount keeps rowCursor on the
                                // same next-group element, and decrementing tradeIndex cancels the
                                // increment below. Example: with group [2,5) and the trade at
                                // index 2 removed, rowCursor becomes 4 and tradeIndex comes back
                                // to 2.
                                trades.remove(AppState.tradeIndex);
                                AppState.rowCursor--;
                                AppState.totalCount--;
                                AppState.tradeIndex--;
                            } else {
                                TradeRecord trade = (TradeRecord) trades.get(AppState.tradeIndex);
                                currentTrade = trade;
                                AppState.rawEntryDate = BacktestParamFile.formatDate(trade.entryDate);
                                AppState.entryDate = parseDateTime(AppState.rawEntryDate);
                                // Clé en jours : 86 400 000 ms par jour
                                AppState.dayKey = Math.round(AppState.entryDate.getTime() / 8.64E07F);
                                AppState.quoteMain = (Quote) AppState.quoteMap.get(AppState.dayKey);
                                // With no quote on the exact entry day, the previous quoted day is
                                // used. If the entry date is before the first quote, quoteMain
                                // stays null and the trade is removed below.
                                if (AppState.quoteMain == null
                                        && AppState.dayKey > ((Integer) AppState.quoteMap.firstKey()).intValue()
                                        && AppState.quoteMap.lowerKey(AppState.dayKey) != null) {
                                    AppState.dayKey = (Integer) AppState.quoteMap.lowerKey(AppState.dayKey);
                                    AppState.quoteMain = (Quote) AppState.quoteMap.get(AppState.dayKey);
                                }
                                if (trade.marketKind == 19) {
                                    if (AppState.auxMode1 != 0) {
                                        if (AppState.auxMap1 != null) {
                                            AppState.auxQuote1 = (Quote) AppState.auxMap1.get(AppState.dayKey);
                                        } else {
                                            AppState.auxQuote1 = null;
                                        }
                                    }
                                    if (AppState.auxMode2 != 0) {
                                        if (AppState.auxMap2 != null) {
                                            AppState.auxQuote2 = (Quote) AppState.auxMap2.get(AppState.dayKey);
                                        } else {
                                            AppState.auxQuote2 = null;
                                        }
                                    }
                                }
                                if (trade.marketKind == 19) {
                                    if (AppState.auxMode3 != 0) {
                                        if (AppState.auxMap3 != null) {
                                            AppState.auxQuote3 = (Quote) AppState.auxMap3.get(AppState.dayKey);
                                        } else {
                                            AppState.auxQuote3 = null;
                                        }
                                    }
                                    if (AppState.auxMode4 != 0) {
                                        if (AppState.auxMap4 != null) {
                                            AppState.auxQuote4 = (Quote) AppState.auxMap4.get(AppState.dayKey);
                                        } else {
                                            AppState.auxQuote4 = null;
                                        }
                                    }
                                }
                                if (AppState.quoteMain != null
                                        && (AppState.auxMode1 == 0 || AppState.auxQuote1 != null)
                                        && (AppState.auxMode2 == 0 || AppState.auxQuote2 != null)
                                        && (AppState.auxMode3 == 0 || AppState.auxQuote3 != null)
                                        && (AppState.auxMode4 == 0 || AppState.auxQuote4 != null)) {
                                    // A next-day quote exists only when dayKey is before the last
                                    // key. On the last quoted day, quoteNext is null and the entry
                                    // falls back to the same-day close with sameDay forced true.
                                    // This keeps the factor code below from reading quoteNext.
                                    if (AppState.dayKey < ((Integer) AppState.quoteMap.lastKey()).intValue()) {
                                        AppState.nextKey = (Integer) AppState.quoteMap.higherKey(AppState.dayKey);
                                        AppState.quoteNext = (Quote) AppState.quoteMap.get(AppState.nextKey);
                                        if (trade.marketKind == 19) {
                                            if (AppState.auxMode1 != 0
                                                    && (AppState.auxNext1 = (Quote) AppState.auxMap1.get(AppState.nextKey)) == null) {
                                                AppState.auxNext1 = AppState.auxQuote1;
                                            }
                                            if (AppState.auxMode2 != 0
                                                    && (AppState.auxNext2 = (Quote) AppState.auxMap2.get(AppState.nextKey)) == null) {
                                                AppState.auxNext2 = AppState.auxQuote2;
                                            }
                                        }
                                        if (trade.marketKind == 19) {
                                            if (AppState.auxMode3 != 0
                                                    && (AppState.auxNext3 = (Quote) AppState.auxMap3.get(AppState.nextKey)) == null) {
                                                AppState.auxNext3 = AppState.auxQuote3;
                                            }
                                            if (AppState.auxMode4 != 0
                                                    && (AppState.auxNext4 = (Quote) AppState.auxMap4.get(AppState.nextKey)) == null) {
                                                AppState.auxNext4 = AppState.auxQuote4;
                                            }
                                        }
                                    } else {
                                        AppState.quoteNext = null;
                                        // This chained assignment moves both nextKey and dayKey to
                                        // the last key.
                                        AppState.nextKey = AppState.dayKey = IhmCotation.findLastKey(AppState.quoteMap);
                                        if (trade.marketKind == 19) {
                                            AppState.auxNext1 = null;
                                            AppState.auxNext2 = null;
                                            AppState.auxNext3 = null;
                                            AppState.auxNext4 = null;
                                        }
                                    }
                                    // Prix d'entrée : clôture du jour ou ouverture du lendemain
                                    if (AppState.quoteNext != null) {
                                        // When isCopyFlag is set, exitType rather than
                                        // entryType chooses between the same-day close and the
                                        // next-day open for the entry price.
                                        if (BackCall.isCopyFlag()) {
                                            if (AppState.exitType == 0) {
                                                trade.entryPrice = AppState.quoteMain.close;
                                                trade.effectiveDate = AppState.quoteMain.date;
                                            } else {
                                                trade.entryPrice = AppState.quoteNext.open;
                                                trade.effectiveDate = AppState.quoteNext.date;
                                            }
                                        } else if (AppState.entryType == 0) {
                                            trade.entryPrice = AppState.quoteMain.close;
                                            trade.effectiveDate = AppState.quoteMain.date;
                                        } else {
                                            trade.entryPrice = AppState.quoteNext.open;
                                            trade.effectiveDate = AppState.quoteNext.date;
                                        }
                                        // sameDay records which price source was used for the
                                        // entry. The factorA and factorC formulas must read the
                                        // same source: close when true, next open when false.
                                        AppState.sameDay = BackCall.isCopyFlag().booleanValue() ? AppState.exitType == 0
                                                : AppState.entryType == 0;
                                    } else {
                                        trade.entryPrice = AppState.quoteMain.close;
                                        trade.effectiveDate = AppState.quoteMain.date;
                                        AppState.sameDay = true;
                                    }
                                    trade.quotePrice = AppState.quoteMain.close;
                                    if (trade.marketKind == 19) {
                                        trade.factorA = 1.0;
                                        if (AppState.primaryConversion == 1) {
                                            // A conversion of 1 multiplies by the price and -1
                                            // divides by it. Otherwise factorA is built from aux1
                                            // then aux2. Example: aux1 mode 1 close 1.1 and aux2
                                            // mode -1 close 2.0 give 1.1 × 0.5 = 0.55. With both
                                            // aux modes 0, factorA stays 1.0.
                                            trade.factorA = AppState.sameDay ? AppState.quoteMain.close : AppState.quoteNext.open;
                                        } else if (AppState.primaryConversion == -1) {
                                            trade.factorA = 1.0 / (AppState.sameDay ? AppState.quoteMain.close : AppState.quoteNext.open);
                                        } else {
                                            if (AppState.auxMode1 == 1) {
                                                trade.factorA = AppState.sameDay ? AppState.auxQuote1.close : AppState.auxNext1.open;
                                            } else if (AppState.auxMode1 == -1) {
                                                trade.factorA = 1.0 / (AppState.sameDay ? AppState.auxQuote1.close : AppState.auxNext1.open);
                                            }
                                            if (AppState.auxMode2 == 1) {
                                                trade.factorA *= AppState.sameDay ? AppState.auxQuote2.close : AppState.auxNext2.open;
                                            } else if (AppState.auxMode2 == -1) {
                                                trade.factorA *= 1.0 / (AppState.sameDay ? AppState.auxQuote2.close : AppState.auxNext2.open);
                                            }
                                        }
                                        trade.factorC = 1.0;
                                        if (AppState.secondaryConversion == 1) {
                                            trade.factorC = AppState.sameDay ? AppState.quoteMain.close : AppState.quoteNext.open;
                                        } else if (AppState.secondaryConversion == -1) {
                                            trade.factorC = 1.0 / (AppState.sameDay ? AppState.quoteMain.close : AppState.quoteNext.open);
                                        } else {
                                            if (AppState.auxMode3 == 1) {
                                                trade.factorC = AppState.sameDay ? AppState.auxQuote3.close : AppState.auxNext3.open;
                                            } else if (AppState.auxMode3 == -1) {
                                                trade.factorC = 1.0 / (AppState.sameDay ? AppState.auxQuote3.close : AppState.auxNext3.open);
                                            }
                                            if (AppState.auxMode4 == 1) {
                                                trade.factorC *= AppState.sameDay ? AppState.auxQuote4.close : AppState.auxNext4.open;
                                            } else if (AppState.auxMode4 == -1) {
                                                trade.factorC *= 1.0 / (AppState.sameDay ? AppState.auxQuote4.close : AppState.auxNext4.open);
                                            }
                                        }
                                        // Prices are rounded to two decimals, so 12.3456 becomes
                                        // 12.35.
                                        trade.entryPrice = Math.round(trade.entryPrice * 100.0) / 100.0;
                                        trade.quotePrice = Math.round(trade.quotePrice * 100.0) / 100.0;
                                    } else {
                                        trade.entryPrice = Math.round(trade.entryPrice * 100.0) / 100.0;
                                        trade.quotePrice = Math.round(trade.quotePrice * 100.0) / 100.0;
                                    }
                                    // Fees are rounded to four decimals, so 0.012345 becomes
                                    // 0.0123.
                                    trade.fees = Math.round(trade.fees * 100.0 * 100.0) / 10000.0;
                                    // Without a settlement date, the trimmed statusText becomes
                                    // the status code and the exit date becomes the settlement
                                    // date.
                                    if (trade.settlementDate == null) {
                                        trade.statusCode = trade.status.trim();
                                        trade.settlementDate = trade.exitDate;
                                    }
                                    // Any strategyKind other than 0, 1 or 2 applies no rule.
                                    switch (AppState.strategyKind) {
                                        case 0:
                                            findExitByTarget();
                                            break;
                                        case 1:
                                            findExitTrailing();
                                            break;
                                        case 2:
                                            findExitFixed();
                                            break;
                                        default:
                                            break;
                                    }
                                    // Date de sortie, bornée par la date maximale
                                    if ((AppState.exitDate = parseDateTime(AppState.rawExitDate = BacktestParamFile.formatDate(trade.exitDate))) != null
                                            && AppState.maxDate != null && AppState.exitDate.after(AppState.maxDate)) {
                                        AppState.exitDate = AppState.maxDate;
                                        AppState.rawExitDate = AppState.maxDateText;
                                    }
                                    AppState.dayKey = Math.round(AppState.exitDate.getTime() / 8.64E07F);
                                    AppState.quoteMain = (Quote) AppState.quoteMap.get(AppState.dayKey);
                                    TreeMap quoteMap = AppState.quoteMap;
                                    // The last quote of the series is always captured. factorD
                                    // uses it whatever the exit date is.
                                    AppState.lastQuote = (Quote) quoteMap.get(IhmCotation.findLastKey(quoteMap));
                                    // When the exit day has no quote, the exit moves to the last
                                    // quoted day rather than the previous one. If that key yields
                                    // nothing, the previous key is tried, then the first key. The
                                    // exit date is then rewritten to match.
                                    if (AppState.quoteMain == null) {
                                        AppState.dayKey = IhmCotation.findLastKey(AppState.quoteMap);
                                        if ((AppState.quoteMain = (Quote) AppState.quoteMap.get(AppState.dayKey)) == null) {
                                            if (AppState.dayKey > ((Integer) AppState.quoteMap.firstKey()).intValue()
                                                    && AppState.quoteMap.lowerKey(AppState.dayKey) != null) {
                                                AppState.dayKey = (Integer) AppState.quoteMap.lowerKey(AppState.dayKey);
                                            } else {
                                                AppState.dayKey = (Integer) AppState.quoteMap.firstKey();
                                            }
                                            AppState.quoteMain = (Quote) AppState.quoteMap.get(AppState.dayKey);
                                        }
                                        // Multiplying the day key by 86,400,000 rebuilds a date at
                                        // midnight UTC of that day. For example, key 19,000 gives
                                        // 1,641,600,000,000 ms.
                                        AppState.rawExitDate = BacktestParamFile.formatDate(AppState.exitDate = new Date(IhmCotation.findLastKey(AppState.quoteMap)
                                                * 86400000L));
                                    }
                                    if (trade.marketKind == 19) {
                                        if (AppState.auxMode3 != 0) {
                                            if (AppState.auxMap3 != null) {
                                                AppState.auxQuote3 = (Quote) AppState.auxMap3.get(AppState.dayKey);
                                                TreeMap auxMap3 = AppState.auxMap3;
                                                AppState.lastAux3 = (Quote) auxMap3.get(IhmCotation.findLastKey(auxMap3));
                                            } else {
                                                AppState.auxQuote3 = null;
                                                AppState.lastAux3 = null;
                                            }
                                        }
                                        if (AppState.auxMode4 != 0) {
                                            if (AppState.auxMap4 != null) {
                                                AppState.auxQuote4 = (Quote) AppState.auxMap4.get(AppState.dayKey);
                                                TreeMap auxMap4 = AppState.auxMap4;
                                                AppState.lastAux4 = (Quote) auxMap4.get(IhmCotation.findLastKey(auxMap4));
                                            } else {
                                                AppState.auxQuote4 = null;
                                                AppState.lastAux3 = null;
                                            }
                                        }
                                    }
                                    // The trade is kept only when the exit quote and any required
                                    // aux3/aux4 quotes exist. Otherwise it is removed with the
                                    // same index adjustments as above.
                                    if (AppState.quoteMain != null && (AppState.auxMode3 == 0 || AppState.auxQuote3 != null)
                                            && (AppState.auxMode4 == 0 || AppState.auxQuote4 != null)) {
                                        trade.exitPrice = AppState.quoteMain.close;
                                        if (trade.marketKind == 19) {
                                            trade.factorB = 1.0;
                                            trade.factorD = 1.0;
                                            if (AppState.secondaryConversion == 1) {
                                                trade.factorB = AppState.quoteMain.close;
                                                trade.factorD = AppState.lastQuote.close;
                                            } else if (AppState.secondaryConversion == -1) {
                                                trade.factorB = 1.0 / AppState.quoteMain.close;
                                                trade.factorD = 1.0 / AppState.lastQuote.close;
                                            } else {
                                                if (AppState.auxMode3 == 1) {
                                                    trade.factorB = AppState.auxQuote3.close;
                                                    trade.factorD = AppState.lastAux3.close;
                                                } else if (AppState.auxMode3 == -1) {
                                                    trade.factorB = 1.0 / AppState.auxQuote3.close;
                                                    trade.factorD = 1.0 / AppState.lastAux3.close;
                                                }
                                                if (AppState.auxMode4 == 1) {
                                                    trade.factorB *= AppState.auxQuote4.close;
                                                    trade.factorD *= AppState.lastAux4.close;
                                                } else if (AppState.auxMode4 == -1) {
                                                    trade.factorB *= 1.0 / AppState.auxQuote4.close;
                                                    trade.factorD *= 1.0 / AppState.lastAux4.close;
                                                }
                                            }
                                            trade.exitPrice = Math.round(trade.exitPrice * 100.0) / 100.0;
                                        } else {
                                            trade.exitPrice = Math.round(trade.exitPrice * 100.0) / 100.0;
                                        }
                                    } else {
                                        BackCall.progressMonitor.setStepText("Suppression de trade : "
                                                + AppState.tradeName + " (" + AppState.tradeCode + ") sans cotation au " + AppState.rawExitDate);
                                        if (AppState.outputSheet != null) {
                                            AppState.pendingLabel = new Label(0, AppState.countFn++,
                                                    "Suppression de trade : "
                                                            + AppState.tradeName + " (" + AppState.tradeCode + ") sans cotation au " + AppState.rawExitDate);
                                            AppState.outputSheet.addCell(AppState.pendingLabel);
                                            AppState.pendingCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
                                            AppState.pendingCell.setCellFormat(AppState.errorFormat);
                                        }
                                        trades.remove(AppState.tradeIndex);
                                        AppState.rowCursor--;
                                        AppState.totalCount--;
                                        AppState.tradeIndex--;
                                    }
                                } else {
                                    BackCall.progressMonitor.setStepText("Suppression de trade : "
                                            + AppState.tradeName + " (" + AppState.tradeCode + ") sans cotation au " + AppState.rawEntryDate);
                                    if (AppState.outputSheet != null) {
                                        AppState.pendingLabel = new Label(0, AppState.countFn++,
                                                "Suppression de trade : "
                                                        + AppState.tradeName + " (" + AppState.tradeCode + ") sans cotation au " + AppState.rawEntryDate);
                                        AppState.outputSheet.addCell(AppState.pendingLabel);
                                        AppState.pendingCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
                                        AppState.pendingCell.setCellFormat(AppState.errorFormat);
                                    }
                                    trades.remove(AppState.tradeIndex);
                                    AppState.rowCursor--;
                                    AppState.totalCount--;
                                    AppState.tradeIndex--;
                                }
                            }
                            AppState.tradeIndex++;
                        }
                    } else {
                        // Export de l'univers : une ligne par titre
                        AppState.pendingLabel = new Label(0, AppState.sheetRow, AppState.tradeCode);
                        writableSheetB.addCell(AppState.pendingLabel);
                        AppState.pendingCell = writableSheetB.getWritableCell(0, AppState.sheetRow);
                        AppState.pendingCell.setCellFormat(AppState.textFormat);
                        AppState.pendingLabel = new Label(1, AppState.sheetRow, AppState.tradeName);
                        writableSheetB.addCell(AppState.pendingLabel);
                        AppState.pendingCell = writableSheetB.getWritableCell(1, AppState.sheetRow);
                        AppState.pendingCell.setCellFormat(AppState.textFormat);
                        // The trade count for the security is the size of the closing group,
                        // rowCursor - groupStart.
                        AppState.pendingNumber = new jxl.write.Number(2, AppState.sheetRow, AppState.rowCursor - groupStart);
                        writableSheetB.addCell(AppState.pendingNumber);
                        AppState.pendingCell = writableSheetB.getWritableCell(2, AppState.sheetRow);
                        AppState.pendingCell.setCellFormat(AppState.textFormat);
                        AppState.sheetRow++;
                    }
                    tradeWord = AppState.rowCursor - groupStart > 1 ? " trades " : " trade ";
                    BackCall.progressMonitor.setStepText(AppState.rowCursor + "/" + AppState.totalCount
                            + " : " + AppState.tradeName + " (" + (AppState.rowCursor - groupStart) + tradeWord + AppState.tradeCode + ")");
                    // The next group starts at the element just peeked.
                    groupStart = AppState.rowCursor;
                }
                if (AppState.hasStatusKo()) {
                    return;
                }
                // The tracked code is updated only after the group check, so the next pass
                // compares against the row just peeked.
                AppState.tradeCode = currentQuote.code;
                AppState.tradeName = currentQuote.name;
                AppState.tradeKind = currentQuote.marketKind;
                AppState.rowCursor++;
            }
            if (AppState.hasStatusKo()) {
                return;
            }
            // The universe export writes one row per security and a TOTAL row, then returns
            // without rewriting the strategy file.
            if (AppState.universeExport) {
                AppState.sheetRow++;
                AppState.pendingLabel = new Label(0, AppState.sheetRow, "TOTAL");
                writableSheetB.addCell(AppState.pendingLabel);
                AppState.pendingCell = writableSheetB.getWritableCell(0, AppState.sheetRow);
                AppState.pendingCell.setCellFormat(AppState.textFormat);
                AppState.pendingNumber = new jxl.write.Number(2, AppState.sheetRow, AppState.totalCount);
                writableSheetB.addCell(AppState.pendingNumber);
                AppState.pendingCell = writableSheetB.getWritableCell(2, AppState.sheetRow);
                AppState.pendingCell.setCellFormat(AppState.textFormat);
                ProgressMonitor.setProgress(1, 1);
                AppState.secondaryOutputWorkbook.write();
                AppState.secondaryOutputWorkbook.close();
                BackFileOps.openFile(xlsPath);
                AppState.setStatus("OK");
                return;
            }
            // Trades are re-sorted with the trade-date comparator before writing. The grouping
            // pass used entry-date order.
            Collections.sort(trades, new TradeDateComparator());
            if (!AppState.hasStatusKo()) {
                // Open mode 2 is used when a leading text block is expected, and mode 1 otherwise.
                if (!IhmFile.openStrategyForWrite(BackCall.getRenamedPath(), IhmFile.getExpectedCount() > 0 ? 2 : 1)) {
                    AppState.abortProcessing(42, "Erreur genBacktestMap", true);
                    return;
                }
                if (IhmFile.getExpectedCount() > 0 && !IhmFile.writeBlock(AppState.fileBytes, true, AppState.fileLength)) {
                    IhmFile.releaseDataFile();
                    AppState.abortProcessing(43, "Erreur genBacktestMap", true);
                    return;
                }
                updateText = BacktestParamFile.formatDate(updateDate = new Date());
                // A ten-space placeholder keeps the header field ten characters wide when a date
                // text is empty.
                updateText = !updateText.isEmpty() ? updateText : "          ";
                endText = !AppState.endDateText.isEmpty() ? AppState.endDateText : "          ";
                outputLine = "Fichier strategie " + AppState.strategyFileName + ": entree sur " + entreeLabel
                        + ", sortie sur " + labelSortieStrategie + ", fin le " + endText + " maj le " + updateText
                        + " " + String.valueOf(AppState.strategyKind)
                        + " " + String.format("%05d", Long.valueOf(Math.round(AppState.entryPerformance * 10000.0)))
                        + " " + String.format("%05d", Long.valueOf(Math.round(AppState.exitPerformance * 10000.0)))
                        + " " + (AppState.currencyFlag == 0 ? "XXX" : "EUR") + " - " + new Date().getTime();
                IhmFile.encodeAndWriteLine(outputLine);
                outputLine = "";
            }
            rejectedLines = 0;
            AppState.rowCursor = 0;
            while (AppState.rowCursor < AppState.totalCount) {
                tradeB = (TradeRecord) trades.get(AppState.rowCursor);
                // For "Haussière" the gain is relative to the entry price; otherwise it is
                // relative to the exit price. Example: entry 10, exit 11 gives 0.10. A short with
                // entry 11 and exit 10 also gives 0.10.
                if (tradeB.direction.compareTo("Haussi\u00e8re") == 0) {
                    tradeB.gainPct = (tradeB.exitPrice - tradeB.entryPrice) / tradeB.entryPrice;
                } else {
                    tradeB.gainPct = (-tradeB.exitPrice + tradeB.entryPrice) / tradeB.exitPrice;
                }
                // When dateMode is nonzero, except mode 1 with a ten-character code, the return is
                // the price difference scaled by factorB / factorA rather than divided by a price.
                if (AppState.dateMode != 0 && (AppState.dateMode != 1 || AppState.tradeCode.length() != 10)) {
                    if (AppState.tradeDirection.compareTo("Haussi\u00e8re") == 0) {
                        AppState.returnRate = (tradeB.exitPrice - tradeB.entryPrice) * tradeB.factorB / tradeB.factorA;
                    } else {
                        AppState.returnRate = (-tradeB.exitPrice + tradeB.entryPrice) * tradeB.factorB / tradeB.factorA;
                    }
                } else if (AppState.tradeDirection.compareTo("Haussi\u00e8re") == 0) {
                    AppState.returnRate = (tradeB.exitPrice - tradeB.entryPrice) / tradeB.entryPrice;
                } else {
                    AppState.returnRate = (-tradeB.exitPrice + tradeB.entryPrice) / tradeB.exitPrice;
                }
                // netGain equals gainPct, so the two percentage columns written below are
                // identical.
                tradeB.netGain = tradeB.gainPct;
                outputLine = "";
                outputLine = outputLine + tradeB.code + '\t';
                outputLine = outputLine + tradeB.name + '\t';
                outputLine = outputLine + (tradeB.direction.compareTo("Haussi\u00e8re") == 0 ? "1" : "2") + '\t';
                outputLine = outputLine + BacktestParamFile.formatDate(tradeB.entryDate) + '\t';
                // Les trades sous le prix minimal sont rejetés
                if (tradeB.entryPrice < AppState.minPrice) {
                    rejectedLines++;
                } else {
                    // Decimals are written with a comma separator, so 12.5 becomes "12,5".
                    outputLine = outputLine + String.valueOf(tradeB.entryPrice).replace('.', ',') + '\t';
                    outputLine = outputLine + BacktestParamFile.formatDate(tradeB.exitDate) + '\t';
                    if (tradeB.exitPrice < AppState.minPrice) {
                        rejectedLines++;
                    } else {
                        outputLine = outputLine + String.valueOf(tradeB.exitPrice).replace('.', ',') + '\t';
                        outputLine = outputLine + String.valueOf(BacktestParamFile.parseStatus(tradeB.status.trim())) + '\t';
                        outputLine = outputLine + formatPercent(tradeB.netGain * 100.0).replace('.', ',') + '\t';
                        outputLine = outputLine + formatPercent(tradeB.gainPct * 100.0).replace('.', ',') + '\t';
                        outputLine = outputLine + String.valueOf(tradeB.marketKind) + '\t';
                        // Fees are written with their sign reversed.
                        outputLine = outputLine + formatPercent(-tradeB.fees * 100.0).replace('.', ',') + '\t';
                        outputLine = outputLine + String.valueOf(tradeB.factorA).replace('.', ',') + '\t';
                        outputLine = outputLine + String.valueOf(tradeB.factorB).replace('.', ',') + '\t';
                        outputLine = outputLine + String.valueOf(tradeB.factorC).replace('.', ',') + '\t';
                        outputLine = outputLine + String.valueOf(tradeB.factorD).replace('.', ',') + '\t';
                        outputLine = outputLine + BacktestParamFile.formatDate(tradeB.effectiveDate) + '\t';
                        outputLine = outputLine + BacktestParamFile.formatDate(tradeB.exitDate) + '\t';
                        outputLine = outputLine + String.valueOf(tradeB.quotePrice).replace('.', ',') + '\t';
                        outputLine = outputLine + String.valueOf(BacktestParamFile.parseStatus(tradeB.statusCode)) + '\t';
                        outputLine = outputLine + BacktestParamFile.formatDate(tradeB.settlementDate);
                        // Lines are written only when isRbSet is false, the same condition under
                        // which the file was opened.
                        if (!AppState.hasStatusKo()) {
                            IhmFile.encodeAndWriteLine(outputLine);
                        }
                    }
                }
                AppState.rowCursor++;
            }
            // The trailing text block goes after the trade lines, mirroring the leading block
            // written at the start.
            if (IhmFile.getExpectedCount() > 0 && !IhmFile.writeBlock(AppState.fileTextBytes, false, AppState.fileLength)) {
                IhmFile.releaseDataFile();
                AppState.abortProcessing(44, "Erreur genBacktestMap", true);
                return;
            }
            IhmFile.releaseDataFile();
            // After rejects are subtracted, a count of zero means no trade survived. The user is
            // told and the update aborts.
            AppState.totalCount = AppState.totalCount - rejectedLines;
            if (AppState.totalCount == 0) {
                String rej = " rejet";
                // The plural is chosen from rejectedTotal, not from the rejected line count.
                rej += AppState.rejectedTotal > 1 ? "s." : ".";
                if (BackCall.isDeleteFlag()) {
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                            "Aucun des trades mis \u00e0 jour : " + AppState.rejectedTotal + rej
                                    + "\nVeuillez mettre \u00e0 jour les cotations.",
                            "Mise \u00e0 jour strat\u00e9gie d'entr\u00e9e " + BackCall.strategyName, 0);
                } else if (BackCall.isCopyFlag()) {
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                            "Aucun des trades mis \u00e0 jour : " + AppState.rejectedTotal + rej
                                    + "\nVeuillez mettre \u00e0 jour les cotations.",
                            "Mise \u00e0 jour strat\u00e9gie de sortie " + BackCall.strategyName, 0);
                }
                AppState.abortProcessing(45, "Erreur genBacktestMap", true);
            }
            f1 = new File(BackCall.getRenamedPath());
        } catch (Exception email0x) {
            email0x.printStackTrace();
            if (!AppState.hasStatusKo()) {
                BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                        "Erreur de mise \u00e0 jour sur le fichier de strat\u00e9gie.",
                        "Annulation de la mise \u00e0 jour", 0);
                AppState.abortProcessing(46, "Erreur genBacktestMap", true);
            }
            email0x.printStackTrace();
            return;
        }
        if (AppState.hasStatusKo()) {
            return;
        }
        // The rewritten file at the renamed path is copied byte for byte onto the backup path. The
        // copy happens only when isRbSet is false.
        if (!AppState.hasStatusKo()) {
            // Copie du fichier de stratégie avec les nouveaux cours
            try {
                AppState.setReadChannel(new FileInputStream(f1).getChannel());
                AppState.setWriteChannel(new FileOutputStream(f2).getChannel());
                AppState.getReadChannel().transferTo(0L, AppState.getReadChannel().size(), AppState.getWriteChannel());
                AppState.getReadChannel().close();
                AppState.setReadChannel((FileChannel) null);
                AppState.getWriteChannel().close();
                AppState.setWriteChannel((FileChannel) null);
            } catch (FileNotFoundException email2) {
                email2.printStackTrace();
                if (!AppState.hasStatusKo()) {
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                            "Erreur de mise \u00e0 jour sur le fichier de strat\u00e9gie.\nLe fichier de strat\u00e9gie a \u00e9t\u00e9 renomm\u00e9 en : "
                                    + BackCall.getRenamedPath() + ".", "Annulation de la mise \u00e0 jour", 0);
                }
                email2.printStackTrace();
                return;
            } catch (IOException email3) {
                email3.printStackTrace();
                if (!AppState.hasStatusKo()) {
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid,
                            "Erreur de mise \u00e0 jour sur le fichier de strat\u00e9gie.\nLe fichier de strat\u00e9gie a \u00e9t\u00e9 renomm\u00e9 en : "
                                    + BackCall.getRenamedPath() + ".", "Annulation de la mise \u00e0 jour", 0);
                }
                email3.printStackTrace();
                return;
            }
            AppState.setStatus("OK");
            // removedCount is the difference between rejectedTotal and the final trade count.
            AppState.removedCount = AppState.rejectedTotal - AppState.totalCount;
            if (BackCall.updateEntries) {
                BackCall.progressMonitor.setStepText("Fin de maj des entr\u00e9es " + BackCall.strategyName + ".");
            }
            if (BackCall.updateExits) {
                BackCall.progressMonitor.setStepText("Fin de maj des sorties " + BackCall.strategyName + ".");
            }
            ProgressMonitor.setProgress(1, 1);
        }
        if (AppState.hasStatusKo()) {
            return;
        }
    }

// Holds the trade row writer and the exit search routines that work through the quote map.
	private static Object cachedValue = null;
	private static String comment = "";
	private static TradeRecord currentTrade = null;
	private static Date createdDate = null;
	private static String defaultLabel = null;
	private static double scale = 0d, candidatePrice = 0d;
	private static boolean isDirty = false;

	/**
	 * Writes one trade as a row of sheetTransactions at row entryIdx. Columns 9, 10, 15 and 16
	 * keep the sheet's default format. Columns 17 to 21 are left empty.
	 */
	public static void writeTradeRow(WritableSheet sheetTransactions, int entryIdx, String code, String name, String blockName, String symbol, double yToZero, String T4serie, double rentMax,  String nValidRent, String entry_Date, String exit_Date, int nbOpDays, String exit_Label, String fail, String exitRef, String exit, String filler, double interests, double interestsX, double shortRent, double exitRef_Close, String tag) throws jxl.write.WriteException {
		// 65535 rows is the bound checked before writing. Once the sheet reaches it, processing is
		// aborted with code 86 and no cell is written.
		if (sheetTransactions.getRows() >= 65535) {
			AppState.abortProcessing(86, "Erreur insertTrade", true);
		} else {
			AppState.currentLabel = new Label(0, entryIdx, code);
			sheetTransactions.addCell(AppState.currentLabel);		
			AppState.currentCell = sheetTransactions.getWritableCell(0, entryIdx);
			AppState.currentCell.setCellFormat(AppState.textFormat);	

			AppState.currentLabel = new Label(1, entryIdx, name);
			sheetTransactions.addCell(AppState.currentLabel);		
			AppState.currentCell = sheetTransactions.getWritableCell(1, entryIdx);
			AppState.currentCell.setCellFormat(AppState.textFormat);

			// Any blockName other than "Haussière" is written as "Baissière".
			if (blockName.equals("Haussière")) {
				AppState.currentLabel = new Label(2, entryIdx, "Haussière");
				sheetTransactions.addCell(AppState.currentLabel);		
				AppState.currentCell = sheetTransactions.getWritableCell(2, entryIdx);
				AppState.currentCell.setCellFormat(AppState.upFormat);
			}
			else {
				AppState.currentLabel = new Label(2, entryIdx, "Baissière");
				sheetTransactions.addCell(AppState.currentLabel);		
				AppState.currentCell = sheetTransactions.getWritableCell(2, entryIdx);
				AppState.currentCell.setCellFormat(AppState.downFormat);
			}

			AppState.currentLabel = new Label(3, entryIdx, symbol);
			sheetTransactions.addCell(AppState.currentLabel);		
			AppState.currentCell = sheetTransactions.getWritableCell(3, entryIdx);
			AppState.currentCell.setCellFormat(AppState.dateCellFormat);

			// Rounded to two decimals, so 12.3456 is stored as 12.35.
			AppState.currentNumber = new jxl.write.Number(4, entryIdx, Math.round(yToZero * 100d) / 100d);
			sheetTransactions.addCell(AppState.currentNumber);
			AppState.currentCell = sheetTransactions.getWritableCell(4, entryIdx);
			AppState.currentCell.setCellFormat(AppState.percentFormat);

			AppState.currentLabel = new Label(5, entryIdx, T4serie);
			sheetTransactions.addCell(AppState.currentLabel);
			AppState.currentCell = sheetTransactions.getWritableCell(5, entryIdx);
			AppState.currentCell.setCellFormat(AppState.symbolFormat);

			AppState.currentNumber = new jxl.write.Number(6, entryIdx, Math.round(rentMax * 100d) / 100d);
			sheetTransactions.addCell(AppState.currentNumber);
			AppState.currentCell = sheetTransactions.getWritableCell(6, entryIdx);
			AppState.currentCell.setCellFormat(AppState.amountFormat);

			AppState.currentLabel = new Label(7, entryIdx, nValidRent);
			sheetTransactions.addCell(AppState.currentLabel);
			AppState.currentCell = sheetTransactions.getWritableCell(7, entryIdx);
			AppState.currentCell.setCellFormat(AppState.sourceFormat);

			AppState.currentLabel = new Label(8, entryIdx, entry_Date);
			sheetTransactions.addCell(AppState.currentLabel);
			AppState.currentCell = sheetTransactions.getWritableCell(8, entryIdx);
			AppState.currentCell.setCellFormat(AppState.commentFormat);

			AppState.currentLabel = new Label(9, entryIdx, exit_Date);
			sheetTransactions.addCell(AppState.currentLabel);

			AppState.currentNumber = new jxl.write.Number(10, entryIdx, nbOpDays);
			sheetTransactions.addCell(AppState.currentNumber);

			AppState.currentLabel = new Label(11, entryIdx, exit_Label);
			sheetTransactions.addCell(AppState.currentLabel);
			AppState.currentCell = sheetTransactions.getWritableCell(11, entryIdx);
			AppState.currentCell.setCellFormat(AppState.textFormat);

			AppState.currentLabel = new Label(12, entryIdx, fail);
			sheetTransactions.addCell(AppState.currentLabel);
			AppState.currentCell = sheetTransactions.getWritableCell(12, entryIdx);
			AppState.currentCell.setCellFormat(AppState.textFormat);

			AppState.currentLabel = new Label(13, entryIdx, exitRef);
			sheetTransactions.addCell(AppState.currentLabel);
			AppState.currentCell = sheetTransactions.getWritableCell(13, entryIdx);
			AppState.currentCell.setCellFormat(AppState.textFormat);

			AppState.currentLabel = new Label(14, entryIdx, exit);
			sheetTransactions.addCell(AppState.currentLabel);
			AppState.currentCell = sheetTransactions.getWritableCell(14, entryIdx);
			AppState.currentCell.setCellFormat(AppState.textFormat);

			AppState.currentLabel = new Label(15, entryIdx, filler);
			sheetTransactions.addCell(AppState.currentLabel);

			AppState.currentNumber = new jxl.write.Number(16, entryIdx, interests);
			sheetTransactions.addCell(AppState.currentNumber);

			// Columns 22 to 24 always receive the constant 1.
			AppState.currentNumber = new jxl.write.Number(22, entryIdx, 1);
			sheetTransactions.addCell(AppState.currentNumber);
			AppState.currentNumber = new jxl.write.Number(23, entryIdx, 1);
			sheetTransactions.addCell(AppState.currentNumber);
			AppState.currentNumber = new jxl.write.Number(24, entryIdx, 1);
			sheetTransactions.addCell(AppState.currentNumber);

			AppState.currentLabel = new Label(25, entryIdx, tag);
			sheetTransactions.addCell(AppState.currentLabel);
		}
	}

	/**
	 * Finds currentTrade's exit between its open and close days. The exit is the first quote day
	 * whose extreme crosses the target. Requires quotesByDay to be non-empty, because lastKey()
	 * throws on an empty sorted map.
	 */
	private static void findExitByTarget() {
	// gets exitDate et exitLabel of currentTrade
		createdDate = AppState.defaultDate;
		defaultLabel = "    <";
		// Day index is epoch milliseconds divided by 86,400,000 and rounded, so 172,800,000 ms
		// becomes day 2. It must match the keys of quotesByDay.
		AppState.startDay = (int) Math.round((float)currentTrade.entryDate.getTime() / (1000 * 60 * 60 * 24));
		// Target for a "Haussière" trade is above the open, and for any other direction below it.
		// For example, open 100 with threshold 0.05 gives 105 or 95.
		minValue = (currentTrade.direction.compareTo("Haussière") == 0) ? (currentTrade.entryPrice * (1 + AppState.threshold)) : (currentTrade.entryPrice * (1 - AppState.threshold));
		AppState.endDay = (int) Math.round((float)currentTrade.closeDate.getTime() / (1000 * 60 * 60 * 24));

		// The lastKey() bound keeps higherKey() from returning null. If endDay has no quote, the
		// walk steps past it, the equality test never matches, and the default date and label are
		// kept.
		while (AppState.startDay < AppState.quotesByDay.lastKey() && AppState.startDay <= AppState.endDay) {
			AppState.startDay = AppState.quotesByDay.higherKey(AppState.startDay);
			AppState.currentQuote = AppState.quotesByDay.get(AppState.startDay);
			// Quotes dated on or after defaultDate end the search with whatever result has been
			// set so far.
			if (AppState.currentQuote == null || !AppState.currentQuote.date.before(AppState.defaultDate)) break;
			if (currentTrade.direction.compareTo("Haussière") == 0) {
				candidatePrice = AppState.currentQuote.high;
				// A threshold of zero or below never triggers, so the exit can only come from the
				// close day.
				isDirty = (candidatePrice > minValue && AppState.threshold > 0);
			} else {
				candidatePrice = AppState.currentQuote.low;
				isDirty = (candidatePrice < minValue && AppState.threshold > 0);
			}
			if (isDirty) {
				createdDate = AppState.currentQuote.date;
				defaultLabel = "    =";
				break;
			} else {
				// Reaching the close day without a hit takes the trade's own close date and label.
				if (AppState.startDay == AppState.endDay) {
					createdDate = currentTrade.closeDate;
					defaultLabel = currentTrade.statusCode;
					break;
				}
			}
		}
		currentTrade.exitDate = createdDate;
		currentTrade.status = defaultLabel;
	}

	/**
	 * Same search as findExitByTarget, plus a stop on the opposite side that trails the best
	 * price. There is no close-day limit, so the walk runs to the last quote or to defaultDate.
	 */
	private static void findExitTrailing() {
	// gets exitDate et exitLabel of currentTrade
		if (AppState.threshold == 0 && AppState.secondThreshold == 0) {
			currentTrade.exitDate = AppState.defaultDate;
			currentTrade.status = "    <";
		} else {
			createdDate = AppState.defaultDate;
			defaultLabel = "    <";
			AppState.startDay = (int) Math.round((float)currentTrade.entryDate.getTime() / (1000 * 60 * 60 * 24));
			if (currentTrade.direction.compareTo("Haussière") == 0) {
				minValue = currentTrade.entryPrice * (1 + AppState.threshold);
				// The stop starts at the open minus secondThreshold. For example, open 100 with
				// 0.1 gives 90.
				lowerBound = currentTrade.entryPrice * (1 - AppState.secondThreshold);
			} else {
				minValue = currentTrade.entryPrice * (1 - AppState.threshold);
				lowerBound = currentTrade.entryPrice * (1 + AppState.secondThreshold);
			}

			while (AppState.startDay < AppState.quotesByDay.lastKey()) {
				AppState.startDay = AppState.quotesByDay.higherKey(AppState.startDay);
				AppState.currentQuote = AppState.quotesByDay.get(AppState.startDay);
				if (AppState.currentQuote == null || !AppState.currentQuote.date.before(AppState.defaultDate)) break;
				if (currentTrade.direction.compareTo("Haussière") == 0) {
					scale = AppState.currentQuote.high * (1 - AppState.secondThreshold);
					// The stop only ratchets toward the price, never back. It is raised before the
					// test, so a day's own high can tighten the stop that its low is checked
					// against. For example, a high of 120 with 0.1 lifts the stop to 108.
					if (scale > lowerBound) lowerBound = scale;

					if ((AppState.currentQuote.high > minValue && AppState.threshold > 0) || (AppState.currentQuote.low < lowerBound && AppState.secondThreshold > 0)) {
						createdDate = AppState.currentQuote.date;
						defaultLabel = "    =";
						break;
					}
				} else {
					scale = AppState.currentQuote.low * (1 + AppState.secondThreshold);
					// Mirror case: the stop above the price only moves down, following the lows.
					if (scale < lowerBound) lowerBound = scale;

					if ((AppState.currentQuote.low < minValue && AppState.threshold > 0) || (AppState.currentQuote.high > lowerBound && AppState.secondThreshold > 0)) {
						createdDate = AppState.currentQuote.date;
						defaultLabel = "    =";
						break;
					}
				}
			}
			currentTrade.exitDate = createdDate;
			currentTrade.status = defaultLabel;
		}
	}

	/**
	 * Like findExitTrailing, but both levels stay fixed at their values from the open price.
	 */
	private static void findExitFixed() {
	// gets exitDate et exitLabel of currentTrade
		if (AppState.threshold == 0 && AppState.secondThreshold == 0) {
			currentTrade.exitDate = AppState.defaultDate;
			currentTrade.status = "    <";
		} else {
			createdDate = AppState.defaultDate;
			defaultLabel = "    <";
			AppState.startDay = (int) Math.round((float)currentTrade.entryDate.getTime() / (1000 * 60 * 60 * 24));
			if (currentTrade.direction.compareTo("Haussière") == 0) {
				minValue = currentTrade.entryPrice * (1 + AppState.threshold);
				lowerBound = currentTrade.entryPrice * (1 - AppState.secondThreshold);
			} else {
				minValue = currentTrade.entryPrice * (1 - AppState.threshold);
				lowerBound = currentTrade.entryPrice * (1 + AppState.secondThreshold);
			}

			while (AppState.startDay < AppState.quotesByDay.lastKey()) {
				AppState.startDay = AppState.quotesByDay.higherKey(AppState.startDay);
				AppState.currentQuote = AppState.quotesByDay.get(AppState.startDay);
				if (AppState.currentQuote == null || !AppState.currentQuote.date.before(AppState.defaultDate)) break;
				if (currentTrade.direction.compareTo("Haussière") == 0) {
					if ((AppState.currentQuote.high > minValue && AppState.threshold > 0) || (AppState.currentQuote.low < lowerBound && AppState.secondThreshold > 0)) {
						createdDate = AppState.currentQuote.date;
						defaultLabel = "    =";
						break;
					}
				} else {
					if ((AppState.currentQuote.low < minValue && AppState.threshold > 0) || (AppState.currentQuote.high > lowerBound && AppState.secondThreshold > 0)) {
						createdDate = AppState.currentQuote.date;
						defaultLabel = "    =";
						break;
					}
				}
			}
			currentTrade.exitDate = createdDate;
			currentTrade.status = defaultLabel;
		}
	}

	private static void noOp() {}

  private static Object                  selectedItem  = null;
  private static String                  scratchText   = "";
  private static String                  bufferText    = "";
  private static String                  spareText     = "";
  private static String                  tempText      = "";
  private static String                  workText      = "";
  private static int                     scratchCount  = 0;
  private static Date                    scratchDate   = null;
  private static String                  pendingText   = null;
  /**
   * Shared by parseDateTime and toGregorian, which overwrite them on each call.
   */
  private static int                     day           = 0;
  private static int                     month         = 0;
  private static int                     year          = 0;
  private static int                     hour          = 0;
  private static int                     minute        = 0;
  private static int                     second        = 0;
  private static String                  formattedDate = "";
  
  // Picks the current and next quotes of each conversion leg and computes the resulting conversion rate
  public static boolean updateConversionRate(int index)
  {
    if (AppState.firstLegSign != 0)
    {
      if (AppState.firstLegRates != null) {
        AppState.firstLegCurrent = ((Quote)AppState.firstLegRates.get(AppState.currentIndex));
      } else {
        AppState.firstLegCurrent = null;
        AppState.firstLegCache = null;
      }
    }
    if (AppState.secondLegSign != 0)
    {
      if (AppState.secondLegRates != null) {
        AppState.secondLegCurrent = ((Quote)AppState.secondLegRates.get(AppState.currentIndex));
      } else {
        AppState.secondLegCurrent = null;
      }
    }
    // The direct quote is required even when the rate comes from the two legs, and a leg with a
    // non-zero sign needs a current quote; otherwise false is returned and the rate keeps its
    // previous value.
    if ((AppState.directQuote != null) && ((AppState.firstLegSign == 0) || (AppState.firstLegCurrent != null)) && ((AppState.secondLegSign == 0) || (AppState.secondLegCurrent != null)))
    {
      // Next quotes are read only after the current ones are confirmed present.
      if (AppState.firstLegSign != 0) {
        AppState.firstLegNext = ((Quote)AppState.firstLegRates.get(AppState.nextIndex));
      }
      if (AppState.secondLegSign != 0) {
        AppState.secondLegNext = ((Quote)AppState.secondLegRates.get(AppState.nextIndex));
      }
      // With every sign zero the rate stays 1.0. Example with legs: first sign 1 at 1.10, second
      // sign -1 at 0.80 gives 1.10 × 1.25 = 1.375.
      AppState.conversionRate = 1.0D;
      // A non-zero direct sign takes precedence, and the leg quotes are then not used for the
      // rate.
      if (AppState.directSign == 1) {
        AppState.conversionRate = AppState.directQuote.close;
      } else if (AppState.directSign == -1) {
        AppState.conversionRate = (1.0D / AppState.directQuote.close);
      } else {
        if (AppState.firstLegSign == 1) {
          AppState.conversionRate = AppState.firstLegCurrent.close;
        } else if (AppState.firstLegSign == -1) {
          AppState.conversionRate = (1.0D / AppState.firstLegCurrent.close);
        }
        if (AppState.secondLegSign == 1) {
          AppState.conversionRate *= AppState.secondLegCurrent.close;
        } else if (AppState.secondLegSign == -1) {
          AppState.conversionRate *= (1.0D / AppState.secondLegCurrent.close);
        }
      }
    }
    else
    {
      return false;
    }
    return true;
  }
  
  private static boolean copyFile(String sourcePath, String targetPath)
  {
    try
    {
      // Channels are held in AppState and reset to null after closing.
      AppState.setReadChannel(new FileInputStream(new File(sourcePath)).getChannel());
      AppState.setWriteChannel(new FileOutputStream(new File(targetPath)).getChannel());
      AppState.getReadChannel().transferTo(0L, AppState.getReadChannel().size(), AppState.getWriteChannel());
      AppState.getReadChannel().close();
      AppState.setReadChannel((FileChannel)null);
      AppState.getWriteChannel().close();
      AppState.setWriteChannel((FileChannel)null);
      return true;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return false;
  }
  
  public static String formatAmount(double value)
  {
    if (BacktestParamFile.isNaN(value)) {
      return "-";
    }
    // Two decimals with a comma separator: 1234.567 gives "1234,57". Large values come out in
    // exponent form, e.g. 1.0E7 gives "1,0E7".
    return String.valueOf(Math.round(value * 100.0D) / 100.0D).replace('.', ',');
  }
  
  public static String formatPercent(double value)
  {
    if (BacktestParamFile.isNaN(value)) {
      return "-";
    }
    return String.valueOf(Math.round(value * 100.0D) / 100.0D).replace('.', ',');
  }
  
  public static double round2(double value)
  {
    return Math.round(value * 100.0D) / 100.0D;
  }
  
  public static double roundTo(double value, double digits)
  {
    // Example: roundTo(3.14159, 3) gives 3.142.
    return Math.round(value * Math.pow(10.0D, digits)) / Math.pow(10.0D, digits);
  }
  
  public static String formatDecimal(double value)
  {
    if (BacktestParamFile.isNaN(value)) {
      return "-";
    }
    // Example: 2.25 gives "2,3".
    return String.valueOf(Math.round(value * 10.0D) / 10.0D).replace('.', ',');
  }
  
  public static String formatInteger(double value)
  {
    if (BacktestParamFile.isNaN(value)) {
      return "-";
    }
    // Halves round up, so -2.5 gives "-2".
    return String.valueOf(Math.round(value));
  }
  
  public static String stripNonNumeric(String text)
  {
    String result = "";
    // Commas become dots, and everything but digits, '-', '.', 'E' and 'e' is dropped. Example: "1
    // 234,50 €" gives "1234.50". Text with no kept character gives "".
    for (int i = 0; i < text.length(); i++)
    {
      char c;
      if ((c = text.charAt(i)) == ',') {
        c = '.';
      }
      int code;
      // For a one-character string hashCode equals the char code, so 48..57 keeps the digits 0-9.
      if (((c == '-') || (c == '.') || (c == 'E') || (c == 'e') || ((code = String.valueOf(c).hashCode()) <= 57) && (code >= 48))) {
        result = result.trim() + String.valueOf(c);
      }
    }
    return result.trim();
  }
  
  public static double parseNumber(String text)
  {
    // text must not be null. Empty text or text that does not parse after stripping gives NaN.
    if (text.isEmpty()) {
      return Double.NaN;
    }
    try
    {
      return Double.valueOf(stripNonNumeric(text)).doubleValue();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return Double.NaN;
  }
  
  public static void keepSelectedItem(JComboBox comboBox)
  {
    // Reduces the list to the currently selected item only.
    selectedItem = comboBox.getItemAt(comboBox.getSelectedIndex());
    comboBox.removeAllItems();
    comboBox.addItem(selectedItem);
  }
  
  @SneakyThrows
  public static double parseRoundedDouble(String text)
  {
    if (text.compareTo("") == 0)
    {
      if (AppState.outputSheet != null)
      {
        // Log pattern used throughout: the label goes into row logRow, which is then advanced, so
        // the warning format is applied to row logRow - 1.
        AppState.logLabel = new Label(0, AppState.countFn++, "Warning.IhmConvert.convertToDouble");
        AppState.outputSheet.addCell(AppState.logLabel);
        AppState.logCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
        AppState.logCell.setCellFormat(AppState.warningFormat);
      }
      return Double.NaN;
    }
    // Unlike parseNumber, text that does not parse after stripping throws NumberFormatException to
    // the caller.
    return Math.round(Double.valueOf(stripNonNumeric(text)).doubleValue() * 100.0D) / 100.0D;
  }
  
  @SneakyThrows
  public static GregorianCalendar toGregorian(Date date)
  {
    formattedDate = date != null ? BacktestParamFile.formatDate(date) : "";
    // BacktestParamFile.formatDate is expected to give day, month and year at positions 0-2, 3-5 and 6-10;
    // any other length, including a null date, logs a warning and returns null.
    if (formattedDate.length() != 10)
    {
      if (AppState.outputSheet != null)
      {
        AppState.logLabel = new Label(0, AppState.countFn++, "Warning.IhmConvert.convertDateGreg");
        AppState.outputSheet.addCell(AppState.logLabel);
        AppState.logCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
        AppState.logCell.setCellFormat(AppState.warningFormat);
      }
      return null;
    }
    day = Integer.parseInt(formattedDate.substring(0, 2));
    // Same 0-based month shift as in parseDateTime; time of day is dropped.
    month = (Integer.parseInt(formattedDate.substring(3, 5)) - 1);
    year = Integer.parseInt(formattedDate.substring(6, 10));
    return new GregorianCalendar(year, month, day);
  }
  
  public static void cleanBackupFolder(String folder, int count)
  {
    String prefix = "\\" + BackCall.folderPrefix + "-";
    if (folder.compareTo("") == 0) {
      return;
    }
    File[] files;
    if ((files = new File(folder).listFiles()) == null) {
      return;
    }
    int length = files.length;
    Arrays.sort(files, new FileModifiedComparator());
    if (length < 50)
    {
      // Fewer than 50 entries: nothing is deleted.
      new StringBuilder().append(folder).append(prefix).append(new Date().getTime()).append("-").append(Math.abs(AppState.random.nextInt()));
      return;
    }
    // everything beyond the first 50 entries is removed
    for (int j = 50; j < length; j++)
    {
      File file;
      if ((file = files[j]).canWrite())
      {
        file.getAbsolutePath();
        // deleteTree also deletes a plain file, so files and folders are both handled.
        deleteTree(file);
        files[j] = null;
      }
    }
    for (int j = 49; j >= 0; j--)
    {
      File file;
      if ((file = files[j]).canWrite())
      {
        file.getAbsolutePath();
        if (deleteTree(file)) {
          files[j] = null;
        }
        new StringBuilder().append(folder).append(prefix).append(new Date().getTime()).append("-").append(Math.abs(AppState.random.nextInt()));
        return;
      }
    }
  }
  
  public static String createBackupFolder(String folder, boolean withBacktestFolders)
  {
    String path = "\\" + BackCall.folderPrefix + "-";
    if (folder.compareTo("") == 0) {
      return "";
    }
    // The name is folder\prefix-<milliseconds>-<random>. Backslash separators are used, and the
    // path is returned whether or not mkdir succeeds.
    if ((path = folder + path + new Date().getTime() + "-" + Math.abs(AppState.random.nextInt())).compareTo("") != 0)
    {
      new File(path).mkdir();
      if (withBacktestFolders)
      {
        new File(path + "\\Backtest").mkdir();
        new File(path + "\\IsoBacktest").mkdir();
      }
    }
    return path;
  }
  
  public static boolean hasAllIndexes(String path)
  {
    // Evaluation stops at the first missing key; every listed key must be present for true.
    if ((BacktestExporter.readProperty(path, "IDX_1", null) == null) || (BacktestExporter.readProperty(path, "IDX_3", null) == null) || (BacktestExporter.readProperty(path, "IDX_4", null) == null) || (BacktestExporter.readProperty(path, "IDX_5", null) == null) || (BacktestExporter.readProperty(path, "IDX_6", null) == null) || (BacktestExporter.readProperty(path, "IDX_7", null) == null) || (BacktestExporter.readProperty(path, "IDX_8", null) == null) || (BacktestExporter.readProperty(path, "IDX_9", null) == null) || (BacktestExporter.readProperty(path, "IDX_17", null) == null) || (BacktestExporter.readProperty(path, "IDX_18", null) == null) || (BacktestExporter.readProperty(path, "IDX_19", null) == null) || (BacktestExporter.readProperty(path, "IDX_20", null) == null) || (BacktestExporter.readProperty(path, "IDX_21", null) == null) || (BacktestExporter.readProperty(path, "IDX_22", null) == null) || (BacktestExporter.readProperty(path, "IDX_23", null) == null) || (BacktestExporter.readProperty(path, "IDX_MAX", null) == null)) {
      return false;
    }
    return true;
  }
  
  public static String findCotationFile(int mode, String folder)
  {
    try
    {
      File[] files;
      if ((files = new File(folder).listFiles()) == null) {
        return "";
      }
      int length;
      if ((length = files.length) == 0) {
        return "";
      }
      for (int j = 0; j < length; j++)
      {
        File file = files[j];
        String path = files[j].getAbsolutePath();
        // By operator precedence an entry is deleted when it is writable and not
        // .cto/.ind/.ini/.eur, or its name does not start with "cotations_au_", or its name is not
        // 33 characters long; the last two apply even to read-only entries.
        if (((file.exists()) && (file.canWrite()) && (!path.substring(path.length() - 4, path.length()).equals(".cto")) && (!path.substring(path.length() - 4, path.length()).equals(".eur")) && (!path.substring(path.length() - 4, path.length()).equals(".ind")) && (!path.substring(path.length() - 4, path.length()).equals(".ini"))) || (!file.getName().startsWith("cotations_au_")) || (file.getName().length() != 33)) {
          try
          {
            if (file.isDirectory()) {
              deleteTree(file);
            } else {
              file.delete();
            }
          }
          catch (Exception exception)
          {
            exception.printStackTrace();
          }
        }
      }
      File[] sortedFiles;
      if ((sortedFiles = new File(folder).listFiles()) == null) {
        return "";
      }
      int sortedLength;
      if ((sortedLength = sortedFiles.length) == 0) {
        return "";
      }
      Arrays.sort(sortedFiles, new FileNameStampComparator());
      // only the first 8 quote sets are kept
      if (sortedLength > 8) {
        // For each surplus .cto, the .ind/.ini/.eur siblings are removed before the .cto itself.
        for (int j = 8; j < sortedLength; j++)
        {
          File file = sortedFiles[j];
          String path = sortedFiles[j].getAbsolutePath();
          if ((file.exists()) && (file.canWrite()) && (path.indexOf(".cto") != -1))
          {
            String indPath = path.replace(".cto", ".ind");
            File indFile = new File(indPath);
            String iniPath = path.replace(".cto", ".ini");
            File iniFile = new File(iniPath);
            String eurPath = path.replace(".cto", ".eur");
            File eurFile = new File(eurPath);
            try
            {
              if ((indFile.exists()) && (indFile.canWrite())) {
                indFile.delete();
              }
              if ((iniFile.exists()) && (iniFile.canWrite())) {
                iniFile.delete();
              }
              if ((eurFile.exists()) && (eurFile.canWrite())) {
                eurFile.delete();
              }
              file.delete();
            }
            catch (Exception exception)
            {
              exception.printStackTrace();
            }
          }
        }
      }
      String ctoPath = "";
      // Deleted entries remain in the array, so exists() filters them out. The first .cto with an
      // existing .ind whose indexes check out is published to BackCall; a set that fails is
      // deleted entirely and the search goes on.
      for (int j = 0; j < sortedFiles.length; j++)
      {
        File file;
        if (((file = sortedFiles[j]) != null) && (file.exists()) && (!file.isDirectory()))
        {
          if ((ctoPath = sortedFiles[j].getAbsolutePath()).indexOf(".cto") != -1)
          {
            String indPath = ctoPath.replace(".cto", ".ind");
            File indFile = new File(indPath);
            String iniPath = ctoPath.replace(".cto", ".ini");
            File iniFile = new File(iniPath);
            String eurPath = ctoPath.replace(".cto", ".eur");
            File eurFile = new File(eurPath);
            int prefixIndex;
            int nameLength;
            if ((indFile.exists()) && ((prefixIndex = ctoPath.indexOf("cotations_au_")) > 0) && (((nameLength = ctoPath.substring(prefixIndex).length()) == 27) || (nameLength == 33)))
            {
              if ((hasAllIndexes(indPath)) && (IhmCotation.checkIndex(indPath, ctoPath)))
              {
                BackCall.cotationsFileRef = eurPath;
                BackCall.indPath = indPath;
                BackCall.quotesIniPath = iniPath;
                BackCall.cotationCheckA = file;
                BackCall.cotationCheckB = eurFile;
                BackCall.cotationCheckC = indFile;
                return ctoPath;
              }
              file.delete();
              indFile.delete();
              iniFile.delete();
              eurFile.delete();
            }
          }
          // Reset so that "" is returned when no set qualifies.
          ctoPath = "";
        }
      }
      return ctoPath;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return "";
  }
  
  public static void trimOldFolders(String folder, int count)
  {
    if (folder.compareTo("") == 0) {
      return;
    }
    File[] files;
    if ((files = new File(folder).listFiles()) == null) {
      return;
    }
    int length;
    // At or above 500 entries, exactly one entry is removed per call, the last after sorting.
    if ((length = files.length) >= 500)
    {
      Arrays.sort(files, new FileModifiedComparator());
      deleteTree(files[(length - 1)]);
    }
  }
  
  // Empties the directory; the directory itself stays
  public static boolean deleteRecursive(File directory)
  {
    int total = 0;
    int deleted = 0;
    try
    {
      if (directory.isDirectory())
      {
        File[] children;
        total = (children = directory.listFiles()).length;
        for (int m = 0; m < total; m++)
        {
          File child;
          if ((child = children[m]).isDirectory())
          {
            if (deleteTree(child)) {
              deleted++;
            }
          }
          else if (child.canWrite())
          {
            child.delete();
            deleted++;
          }
        }
      }
      // True for a non-directory too, since both counts stay 0.
      return total == deleted;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return false;
  }
  
  /**
   * Children go first because a directory is deleted only when all its children were removed. A
   * non-writable file keeps its parent and makes the result false. Called on a plain file, it
   * deletes that file and returns true.
   */
  private static boolean deleteTree(File directory)
  {
    int total = 0;
    int deleted = 0;
    try
    {
      if (directory.isDirectory())
      {
        File[] children;
        total = (children = directory.listFiles()).length;
        for (int m = 0; m < total; m++)
        {
          File child;
          if ((child = children[m]).isDirectory())
          {
            if (deleteTree(child)) {
              deleted++;
            }
          }
          else if (child.canWrite())
          {
            child.delete();
            deleted++;
          }
        }
      }
      if (total == deleted)
      {
        directory.delete();
        return true;
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return false;
  }
  
  public static Date parseDateTime(String text)
  {
    int length = 0;
    // Time fields are reset here so a 10-character date yields midnight.
    year = 0;
    month = 0;
    day = 0;
    hour = 0;
    minute = 0;
    second = 0;
    try
    {
      if (text == null)
      {
        if (AppState.outputSheet == null) {
          return null;
        }
        AppState.logLabel = new Label(0, AppState.countFn++, "Warning.IhmConvert.convertDate");
        AppState.outputSheet.addCell(AppState.logLabel);
        AppState.logCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
        AppState.logCell.setCellFormat(AppState.warningFormat);
        return null;
      }
      // Only 10-character dates or 19-character date-times are accepted; separator characters are
      // not checked, only the digit positions.
      if (((length = (text = text.trim()).length()) != 10) && (length != 19))
      {
        if (AppState.outputSheet == null) {
          return null;
        }
        AppState.logLabel = new Label(0, AppState.countFn++, "Warning.IhmConvert.convertDate");
        AppState.outputSheet.addCell(AppState.logLabel);
        AppState.logCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
        AppState.logCell.setCellFormat(AppState.warningFormat);
        AppState.logLabel = new Label(0, AppState.countFn++, "Erreur : Date au format incorrect : " + text);
        AppState.outputSheet.addCell(AppState.logLabel);
        AppState.logCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
        AppState.logCell.setCellFormat(AppState.warningFormat);
        return null;
      }
      try
      {
        day = Integer.parseInt(text.substring(0, 2));
        // Calendar months are 0-based, so text month 01 becomes 0.
        month = (Integer.parseInt(text.substring(3, 5)) - 1);
        year = Integer.parseInt(text.substring(6, 10));
        if (text.length() == 19)
        {
          hour = Integer.parseInt(text.substring(11, 13));
          minute = Integer.parseInt(text.substring(14, 16));
          second = Integer.parseInt(text.substring(17, 19));
        }
      }
      catch (NumberFormatException numberFormatException)
      {
        numberFormatException.printStackTrace();
        if (AppState.outputSheet == null) {
          return null;
        }
        AppState.logLabel = new Label(0, AppState.countFn++, "Warning.IhmConvert.convertDate");
        AppState.outputSheet.addCell(AppState.logLabel);
        AppState.logCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
        AppState.logCell.setCellFormat(AppState.warningFormat);
        AppState.logLabel = new Label(0, AppState.countFn++, "Erreur : Date au format incorrect : " + text);
        AppState.outputSheet.addCell(AppState.logLabel);
        AppState.logCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
        AppState.logCell.setCellFormat(AppState.warningFormat);
        return null;
      }
      GregorianCalendar calendar;
      (calendar = new GregorianCalendar(year, month, day, hour, minute, second)).set(14, 0);
      return calendar.getTime();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      Logger.getLogger(EntryMerger.class.getName()).log(Level.SEVERE, null, exception);
    }
    return null;
  }

    private static Object currentObject = null;
    private static String entryText = "";
    private static String exitText = "";
    private static String rawEntryLine = "";
    private static boolean processingFlag = false;
    private static int buyEntryCount = 0;
    private static Date referenceDate = null;
    private static double amountValue = 0.0;

    /*
     * Merges the entry signals of up to three strategy files (S1, S2, S3) into one list
     * sorted by entry date, checks each entry against the date limits and writes the
     * accepted entries to the output file.
     */
    @SneakyThrows
    public static void mergeEntries2()
    {
        String ls_Date = "";
        int il_count = 0;
        String ls_Entete = "";
        boolean ib_ConstRefSignalsFixe = false;
        // Shared AppState counters and blocks are reset here because they keep their values
        // between runs.
        AppState.entryCount = 0;
        AppState.filteredTradeCount = 0;
        String ls_Sens = "";
        int il_countWritten = 0;
        AppState.fileBytes = null;
        AppState.exitBlockS1 = null;
        AppState.exitBlockS2 = null;
        AppState.exitBlockS3 = null;
        AppState.headerRecordCount = 0;
        buyEntryCount = 0;
        AppState.signalCountWithinLimit = true;

        /* #BlocIND1_#01 Traitement des signaux en entree IND1. */
        if (!BackCall.progressMonitor.beginStep("Entr\u00e9es S1 ")) {
            // A refused step ends the merge quietly, without calling abortProcessing.
            return;
        }
        BackCall.progressMonitor.setStepText("Entr\u00e9es S1");
        ProgressMonitor.setProgress(0, 1);
        ArrayList<SecurityKey> ltr_SelectTrades = new ArrayList<SecurityKey>();
        Date gd_Sortie;
        String ls_SortieDate;
        // The adjusted exit date is used only when a maximum exit date is set, lies past
        // exitDateThreshold, and its text differs from exitDateReference. Otherwise the plain
        // maximum exit date, possibly null, is the upper bound.
        if (AppState.maxExitDate != null && AppState.maxExitDate.getTime() > AppState.exitDateThreshold
                && !AppState.exitDateReference.equals(AppState.maxExitDateText)) {
            gd_Sortie = BacktestParamFile.adjustedExitDate;
            ls_SortieDate = BacktestParamFile.adjustedExitDateText;
        } else {
            gd_Sortie = AppState.maxExitDate;
            ls_SortieDate = AppState.maxExitDateText;
        }
        // An empty file name means strategy S1 is not used, and its block is skipped.
        if (BackCall.inFileS1.compareTo("") != 0) {
            /* % ouverture du fichier d'entree pour lecture */
            if (!IhmFile.openStrategyForRead(BackCall.inFileS1)) {
                // The file is closed before the abort so the handle is released on every error
                // path.
                IhmFile.closeAndReleaseFile();
                AppState.abortProcessing(47, "Erreur fusionEntr\u00e9es", true);
                return;
            }
            // The leading data block is read only from the first file that reports an expected
            // count. Its record count is kept with it and written back before the merged lines.
            if((IhmFile.getExpectedCount()>0)&&(AppState.fileBytes == null))
            {
                AppState.fileBytes = IhmFile.readBlock(true);
                AppState.headerRecordCount = IhmFile.getExpectedRecords();
                if(AppState.fileBytes == null){
                    IhmFile.closeAndReleaseFile();
                    AppState.abortProcessing(48, "Erreur fusionEntr\u00e9es", true);
                    return;
                }
            }

            // When the file gives no expected count, defaultLineCount is used only as the progress
            // total.
            int il_countInd1Entr = IhmFile.getExpectedCount() > 0 ? IhmFile.getExpectedCount() : AppState.defaultLineCount;

            String ls_Entree = IhmFile.readLine();
            while (ls_Entree != null) {
                // A header line is recognised only while no entry of this file has been added yet.
                // The line must be longer than 58 characters, which also makes the 19-character
                // prefix read safe. Counting the header in entryCount stops a second header-like
                // line from being taken as a header.
                if ((AppState.entryCount == 0) &&  (ls_Entree.length() > 58) &&  (ls_Entree.substring(0, 19).compareTo("Fichier strategie v") == 0)) {
                    /* % entete du fichier strategie, conserve pour l'ecriture */
                    ls_Entete = ls_Entree;
                    AppState.entryCount++;
                }
                else {
                    rawEntryLine = ls_Entree;
                    // Each pass takes the column that lastColumn returns and drops that many
                    // characters from the front of the line. After four passes the line no longer
                    // holds date, direction, price and expiry, and the third column (il_li == 2)
                    // has given the direction.
                    for (int il_li = 0; il_li <= 3; il_li++) {
                        /* % decoupage de la ligne en date entree sens cours date_expiration */
                        AppState.tokenText = BacktestParamFile.lastColumn(ls_Entree);
                        ls_Entree = ls_Entree.substring((AppState.tokenText).length(), ls_Entree.length()).trim();
                        if (il_li == 2) {
                            // Direction code "1" means buy ("Achat") and "2" means sell ("Vente").
                            // Any other value leaves the direction empty, and such a trade is
                            // later handled by the sell branch.
                            if (AppState.tokenText.compareTo("1") == 0) {ls_Sens = "Achat";} else if (AppState.tokenText.compareTo("2") == 0) {ls_Sens = "Vente";} else {ls_Sens = "";}
                        }
                    }
                    // Column 12 of what is left after the four leading columns is the entry date
                    // used for sorting and filtering.
                    AppState.tokenText =  BacktestParamFile.getColumn(ls_Entree, 12);
                    Date d = parseDateTime(AppState.tokenText);
                    if (d != null) {ls_Date = BacktestParamFile.formatDate(d);}
                    // Only lines whose date column parses and formats back to exactly the same
                    // text are kept. A date that parses but is written in another form is rejected
                    // here, as is the "-" placeholder.
                    if (!(AppState.tokenText).equals("-") && d != null && (AppState.tokenText).compareTo(ls_Date)==0) {
                        // Math.min caps the progress at the expected count. The total of count + 1
                        // keeps the bar short of full until setProgress(1, 1) after the last line.
                        ProgressMonitor.setProgress(Math.min(il_count++, il_countInd1Entr), il_countInd1Entr+1);
                        // The strategy tag is appended to the raw line after a tab, so each
                        // written line records which file it came from.
                        SecurityKey key = new SecurityKey(d, ls_Sens, 1, (rawEntryLine + "\tS1"));
                        /* % Ajout du trade dans la liste a trier sans doublons */
                        if(!BacktestExporter.containsSameTrade(ltr_SelectTrades, key)) {
                            ltr_SelectTrades.add(key);
                            AppState.entryCount++;
                            if(AppState.hasStatusKo()) { IhmFile.closeAndReleaseFile(); return; }
                        }
                    } else {
                        BackCall.progressMonitor.setStepText(("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e S1 pour format de date incorrect : " + AppState.currentColumn));
                        // The error line goes to the sheet unless sheet logging is disabled, and
                        // the cell is then given the error format.
                        if(!AppState.sheetLogDisabled){
                            AppState.currentLabel = new Label(0, AppState.countFn++, ("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e S1 pour format de date incorrect : " + AppState.currentColumn));
                            AppState.outputSheet.addCell(AppState.currentLabel);
                            AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn-1);
                            AppState.currentCell.setCellFormat(AppState.errorCellFormat);
                        }
                        // Lines rejected for their date are counted, but the merge goes on.
                        AppState.rejectedLineCount++;
                    }
                }
                ls_Entree = IhmFile.readLine();
            }
            ProgressMonitor.setProgress(1, 1);
            // The trailing exit block of each file is read after its last line. It is kept per
            // strategy so the three can be written in S1, S2, S3 order at the end.
            if((IhmFile.getExpectedCount()>0) && ( (AppState.exitBlockS1 = IhmFile.readBlock(false))== null)) {
                    IhmFile.closeAndReleaseFile();
                    AppState.abortProcessing(49, "Erreur fusionEntr\u00e9es", true);
                    return;
            }
            IhmFile.closeAndReleaseFile();
        }

        /* #BlocIND2_#01 Traitement des signaux en entree IND2. */
        rawEntryLine = "";
        // Resetting entryCount to the list size drops the header count from S1, so the S2 header
        // test starts from the real number of merged trades.
        int il_countInd1 = AppState.entryCount = ltr_SelectTrades.size();
        if (BackCall.inFileS2.compareTo("") != 0) {
            if (!BackCall.progressMonitor.beginStep("Entr\u00e9es S2 ")) {
                return;
            }
            BackCall.progressMonitor.setStepText("Entr\u00e9es S2");
            ProgressMonitor.setProgress(0, 1);

            /* % ouverture du fichier d'entree pour lecture */
            if (!IhmFile.openStrategyForRead(BackCall.inFileS2)) {
                IhmFile.closeAndReleaseFile();
                AppState.abortProcessing(50, "Erreur fusionEntr\u00e9es", true);
                return;
            }
            if((IhmFile.getExpectedCount()>0)&&(AppState.fileBytes == null))
            {
                AppState.fileBytes = IhmFile.readBlock(true);
                AppState.headerRecordCount = IhmFile.getExpectedRecords();
                if(AppState.fileBytes == null){
                    IhmFile.closeAndReleaseFile();
                    AppState.abortProcessing(51, "Erreur fusionEntr\u00e9es", true);
                    return;
                }
            }
            int il_countInd2Entr = IhmFile.getExpectedCount() > 0 ? IhmFile.getExpectedCount() : AppState.defaultLineCount;

            String ls_Entree = IhmFile.readLine();
            while (ls_Entree != null) {
                // Same header rule as S1. entryCount was reset to the merged size, so the test
                // means no S2 line has been added yet. A header found here replaces the one kept
                // from S1.
                if ((AppState.entryCount == il_countInd1) &&  (ls_Entree.length() > 58) &&  (ls_Entree.substring(0, 19).compareTo("Fichier strategie v") == 0)) {
                    /* % entete du fichier strategie, conserve pour l'ecriture */
                    AppState.entryCount++;
                    ls_Entete = ls_Entree;
                }
                else {
                    rawEntryLine = ls_Entree;
                    for (int il_li = 0; il_li <= 3; il_li++) {
                        /* % decoupage de la ligne en date entree sens cours date_expiration */
                        AppState.tokenText = BacktestParamFile.lastColumn(ls_Entree);
                        ls_Entree = ls_Entree.substring((AppState.tokenText).length(), ls_Entree.length()).trim();
                        if (il_li == 2) {
                            if (AppState.tokenText.compareTo("1") == 0) {ls_Sens = "Achat";} else if (AppState.tokenText.compareTo("2") == 0) {ls_Sens = "Vente";} else {ls_Sens = ""; }
                        }
                    }

                    AppState.tokenText = BacktestParamFile.getColumn(ls_Entree, 12);
                    Date d = parseDateTime(AppState.tokenText);
                    if(d != null) {ls_Date = BacktestParamFile.formatDate(d);}
                    if (!(AppState.tokenText).equals("-") && d != null && (AppState.tokenText).compareTo(ls_Date)==0) {
                        ProgressMonitor.setProgress(Math.min(il_count++ - il_countInd1, il_countInd2Entr), il_countInd2Entr+1);

                        SecurityKey key = new SecurityKey(d, ls_Sens, 2, (rawEntryLine + "\tS2"));
                        /* % Ajout du trade dans la liste a trier sans doublons */
                        if(!BacktestExporter.containsSameTrade(ltr_SelectTrades, key)) {
                            ltr_SelectTrades.add(key);
                            AppState.entryCount++;
                            if(AppState.hasStatusKo()) { IhmFile.closeAndReleaseFile(); return; }
                        }
                    } else {
                        BackCall.progressMonitor.setStepText(("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e S2 pour format de date incorrect : " + AppState.currentColumn));
                        if(!AppState.sheetLogDisabled){
                            AppState.currentLabel = new Label(0, AppState.countFn++, ("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e S2 pour format de date incorrect : " + AppState.currentColumn));
                            AppState.outputSheet.addCell(AppState.currentLabel);
                            AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn-1);
                            AppState.currentCell.setCellFormat(AppState.errorCellFormat);
                        }
                        AppState.rejectedLineCount++;
                    }
                }
                ls_Entree = IhmFile.readLine();
            }
            ProgressMonitor.setProgress(1, 1);
            if((IhmFile.getExpectedCount()>0) && ((AppState.exitBlockS2 = IhmFile.readBlock(false)) == null))
            {
                    IhmFile.closeAndReleaseFile();
                    AppState.abortProcessing(52, "Erreur fusionEntr\u00e9es", true);
                    return;
            }
            IhmFile.closeAndReleaseFile();
        }

        /* #BlocIND3_#01 Traitement des signaux en entree IND3. */
        rawEntryLine = "";
        // Same reset before S3; il_countInd2 is cumulative, covering both S1 and S2.
        int il_countInd2 = AppState.entryCount = ltr_SelectTrades.size();
        if (BackCall.inFileS3.compareTo("") != 0) {
            if (!BackCall.progressMonitor.beginStep("Entr\u00e9es S3 ")) {
                return;
            }
            BackCall.progressMonitor.setStepText("Entr\u00e9es S3");
            ProgressMonitor.setProgress(0, 1);

            /* % ouverture du fichier d'entree pour lecture */
            if (!IhmFile.openStrategyForRead(BackCall.inFileS3)) {
                IhmFile.closeAndReleaseFile();
                AppState.abortProcessing(53, "Erreur fusionEntr\u00e9es", true);
                return;
            }
            if((IhmFile.getExpectedCount()>0)&&(AppState.fileBytes == null))
            {
                AppState.fileBytes = IhmFile.readBlock(true);
                AppState.headerRecordCount = IhmFile.getExpectedRecords();
                if(AppState.fileBytes == null){
                    IhmFile.closeAndReleaseFile();
                    AppState.abortProcessing(54, "Erreur fusionEntr\u00e9es", true);
                    return;
                }
            }

            int il_countInd3Entr = IhmFile.getExpectedCount() > 0 ? IhmFile.getExpectedCount() : AppState.defaultLineCount;

            String ls_Entree = IhmFile.readLine();
            while (ls_Entree != null) {
                // Same header rule again. The header written to the output is the one from the
                // last file that has one.
                if ((AppState.entryCount == il_countInd2) &&  (ls_Entree.length() > 58) &&  (ls_Entree.substring(0, 19).compareTo("Fichier strategie v") == 0)) {
                    /* % entete du fichier strategie, conserve pour l'ecriture */
                    AppState.entryCount++;
                    ls_Entete = ls_Entree;
                }
                else {
                    rawEntryLine = ls_Entree;
                    for (int il_li = 0; il_li <= 3; il_li++) {
                        /* % decoupage de la ligne en date entree sens cours date_expiration */
                        AppState.tokenText = BacktestParamFile.lastColumn(ls_Entree);
                        ls_Entree = ls_Entree.substring((AppState.tokenText).length(), ls_Entree.length()).trim();
                        if (il_li == 2) {
                            if (AppState.tokenText.compareTo("1") == 0) {
                                ls_Sens = "Achat";
                            } else if (AppState.tokenText.compareTo("2") == 0) {
                                ls_Sens = "Vente";
                            } else {
                                ls_Sens = "";
                            }
                        }
                    }

                    AppState.tokenText = BacktestParamFile.getColumn(ls_Entree, 12);
                    Date d = parseDateTime(AppState.tokenText);
                    if(d != null) ls_Date = BacktestParamFile.formatDate(d);
                    if (!(AppState.tokenText).equals("-") && d != null && (AppState.tokenText).compareTo(ls_Date)==0) {
                        ProgressMonitor.setProgress(Math.min(il_count++ - il_countInd2, il_countInd3Entr), il_countInd3Entr+1);

                        SecurityKey key = new SecurityKey(d, ls_Sens, 3, (rawEntryLine + "\tS3"));
                        /* % Ajout du trade dans la liste a trier sans doublons */
                        if(!BacktestExporter.containsSameTrade(ltr_SelectTrades, key)) {
                            ltr_SelectTrades.add(key);
                            AppState.entryCount++;
                            if(AppState.hasStatusKo()) { IhmFile.closeAndReleaseFile(); return; }
                        }
                    } else {
                        BackCall.progressMonitor.setStepText(("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e S3 pour format de date incorrect : " + AppState.currentColumn));
                        if(!AppState.sheetLogDisabled){
                            AppState.currentLabel = new Label(0, AppState.countFn++, ("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e S3 pour format de date incorrect : " + AppState.currentColumn));
                            AppState.outputSheet.addCell(AppState.currentLabel);
                            AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn-1);
                            AppState.currentCell.setCellFormat(AppState.errorCellFormat);
                        }
                        AppState.rejectedLineCount++;
                    }
                }
                ls_Entree = IhmFile.readLine();
            }
            ProgressMonitor.setProgress(1, 1);
            if((IhmFile.getExpectedCount()>0) && ((AppState.exitBlockS3 = IhmFile.readBlock(false)) == null))
            {
                    IhmFile.closeAndReleaseFile();
                    AppState.abortProcessing(55, "Erreur fusionEntr\u00e9es", true);
                    return;
            }
            IhmFile.closeAndReleaseFile();
        } else {
            // With no S3 file, the progress is set to full directly, since no read loop sets it.
            ProgressMonitor.setProgress(1, 1);
        }

        /* # Tri des trades par ordre de date d'entree */
        Collections.sort(ltr_SelectTrades, new EntryDateComparator());
        int il_countSelectTrades = ltr_SelectTrades.size();

        /* #BlocOut_#01 Fusion des entrees */
        if (!BackCall.progressMonitor.beginStep("Fusion des entr\u00e9es ")) {
            return;
        }
        BackCall.progressMonitor.setStepText("Fusion des entr\u00e9es");
        ProgressMonitor.setProgress(0, 1);

        // The write mode is 2 when IhmFile reports an expected count, else 1. The same test
        // decides below whether the data block and the exit blocks are written.
        if (!IhmFile.openStrategyForWrite(BackCall.outputFile, IhmFile.getExpectedCount()>0?2:1)) {
            AppState.abortProcessing(56, "Erreur fusionEntr\u00e9es", true);
            return;
        }
        // The output order is: leading data block, header line, sorted trades, then the three exit
        // blocks.
        if((IhmFile.getExpectedCount()>0) && !IhmFile.writeBlock(AppState.fileBytes, true, AppState.headerRecordCount))
        {
            IhmFile.releaseDataFile();
            AppState.abortProcessing(57, "Erreur fusionEntr\u00e9es", true);
            return;
        }
        // When no input file had a header, ls_Entete is still the empty string set at the start,
        // and that is what gets written.
        IhmFile.encodeAndWriteLine(ls_Entete);

        for (AppState.tradeIndex = 0; AppState.tradeIndex < il_countSelectTrades; AppState.tradeIndex++) {
            String ls_TradeDetails=((SecurityKey) ltr_SelectTrades.get(AppState.tradeIndex)).line;
            String ls_DateEntree=BacktestParamFile.formatDate(((SecurityKey) ltr_SelectTrades.get(AppState.tradeIndex)).date);
            String ls_SensEntree=((SecurityKey) ltr_SelectTrades.get(AppState.tradeIndex)).direction;
            String ls_Index=BacktestParamFile.lastColumn(ls_TradeDetails);
            // Builds "S" plus the strategy number, for example "S2", to compare with
            // referenceStrategy.
            String ls_NbrInd1=("S" + String.valueOf(((SecurityKey) ltr_SelectTrades.get(AppState.tradeIndex)).strategyNumber));
            ProgressMonitor.setProgress(Math.min(AppState.tradeIndex, il_countSelectTrades), il_countSelectTrades+1);

            Date ld_TradeDate = ((SecurityKey) ltr_SelectTrades.get(AppState.tradeIndex)).date;
            AppState.tradeCode = BacktestParamFile.lastColumn(ls_TradeDetails);
            AppState.tradeTitle = BacktestParamFile.lastColumn(ls_TradeDetails.substring(AppState.tradeCode.length(), ls_TradeDetails.length()).trim());

            // A trade is dropped when its code or title is "-", or when it falls before the
            // minimum entry date. Equal formatted dates count as on the limit, so a same-day entry
            // whose time of day is earlier is still kept.
            if (!(AppState.tradeCode).equals("-") && !(AppState.tradeTitle).equals("-")
                    && (AppState.minEntryDate == null || !ld_TradeDate.before(AppState.minEntryDate) || ls_DateEntree.compareTo(AppState.minEntryDateText) == 0)) {
                // The maximum entry date is tested before the exit limit. A trade past both is
                // logged and counted only once, as past the maximum entry date.
                if (AppState.maxEntryDate != null && ld_TradeDate.after(AppState.maxEntryDate) && ls_DateEntree.compareTo(AppState.maxEntryDateText) != 0) {
                    // Dropped trades go to the sheet only at log level 1 with sheet logging on,
                    // and to the status panel at any level below 3.
                    if (AppState.sheetLogEnabled && AppState.logLevel == 1) {
                        AppState.currentLabel = new Label(0, AppState.countFn++, ("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le " + ls_DateEntree + " du titre " + AppState.tradeTitle + " (" + AppState.tradeCode + ") post\u00e9rieure \u00e0 la date maximale d'entr\u00e9e d\u00e9finie dans les param\u00e8tres : " + AppState.maxEntryDateText));
                        AppState.outputSheet.addCell(AppState.currentLabel);
                        AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn-1);
                    }
                    if (AppState.logLevel < 3) {
                        BackCall.progressMonitor.setStepText(("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le " + ls_DateEntree + " du titre " + AppState.tradeTitle + " (" + AppState.tradeCode + ") post\u00e9rieure \u00e0 la date maximale d'entr\u00e9e d\u00e9finie dans les param\u00e8tres : " + AppState.maxEntryDateText));
                    }
                    AppState.filteredTradeCount++;
                } else if (gd_Sortie != null && ld_TradeDate.after(gd_Sortie) && !ls_DateEntree.equals(ls_SortieDate)) {
                    if (AppState.sheetLogEnabled && AppState.logLevel == 1) {
                        BackCall.progressMonitor.setStepText(("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le " + ls_DateEntree + " du titre " + AppState.tradeTitle + " (" + AppState.tradeCode + ") post\u00e9rieure \u00e0 la date maximale de sortie d\u00e9finie dans les param\u00e8tres : " + ls_SortieDate));
                        AppState.currentLabel = new Label(0, AppState.countFn++, ("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le " + ls_DateEntree + " du titre " + AppState.tradeTitle + " (" + AppState.tradeCode + ") post\u00e9rieure \u00e0 la date maximale de sortie d\u00e9finie dans les param\u00e8tres : " + ls_SortieDate));
                        AppState.outputSheet.addCell(AppState.currentLabel);
                        AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn-1);
                    }
                    if (AppState.logLevel < 3) {
                        BackCall.progressMonitor.setStepText(("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le " + ls_DateEntree + " du titre " + AppState.tradeTitle + " (" + AppState.tradeCode + ") post\u00e9rieure \u00e0 la date maximale de sortie d\u00e9finie dans les param\u00e8tres : " + ls_SortieDate));
                    }
                    AppState.filteredTradeCount++;
                } else {
                    if (ls_SensEntree.equals("Achat")) {
                        // Only buys that pass all date limits are counted here.
                        buyEntryCount++;
                        // Every entry of the reference strategy must carry the reference index. A
                        // single mismatch in either direction aborts the whole merge.
                        if (!ls_Index.equals(AppState.referenceIndex) && ls_NbrInd1.equals(AppState.referenceStrategy)) {
                            BacktestExporter.createMessageDialog(BackCall.mainFrame, "Strat\u00e9gie de r\u00e9f\u00e9rence invalide : pr\u00e9sence du signaux d'entr\u00e9e diff\u00e9rents du r\u00e9f\u00e9rent.", "Analyse des trades", 0);
                            AppState.abortProcessing(58, "Erreur fusionEntr\u00e9es", true);
                            IhmFile.releaseDataFile();
                            return;
                        } else {
                            // ib_ConstRefSignalsFixe is shared by both directions. Only the first
                            // reference-strategy trade, buy or sell, records its date and column.
                            // After that neither referenceBuyDate nor referenceSellDate is set
                            // again in this run.
                            if (!AppState.referenceStrategy.isEmpty() && ib_ConstRefSignalsFixe == false && AppState.referenceBuyDate == null && ls_NbrInd1.equals(AppState.referenceStrategy)) {
                                AppState.referenceBuyDate = ld_TradeDate;
                                ib_ConstRefSignalsFixe = true;
                                // Skipping the index length plus one separator character makes
                                // referenceColumn the column that follows the index.
                                AppState.referenceColumnText = BacktestParamFile.lastColumn(ls_TradeDetails.substring((ls_Index.length() + 1)));
                            }
                        }
                    } else {
                        if (!ls_Index.equals(AppState.referenceIndex) && ls_NbrInd1.equals(AppState.referenceStrategy)) {
                            BacktestExporter.createMessageDialog(BackCall.mainFrame, "Strat\u00e9gie de r\u00e9f\u00e9rence invalide : pr\u00e9sence du signaux d'entr\u00e9e diff\u00e9rents du r\u00e9f\u00e9rent.", "Analyse des trades", 0);
                            AppState.abortProcessing(59, "Erreur fusionEntr\u00e9es", true);
                            IhmFile.releaseDataFile();
                            return;
                        } else {
                            if (!AppState.referenceStrategy.isEmpty() && ib_ConstRefSignalsFixe == false && AppState.referenceSellDate == null && ls_NbrInd1.equals(AppState.referenceStrategy)) {
                                AppState.referenceSellDate = ld_TradeDate;
                                ib_ConstRefSignalsFixe = true;
                                AppState.referenceColumnText = BacktestParamFile.lastColumn(ls_TradeDetails.substring((ls_Index.length() + 1)));
                            }
                        }
                    }

                    IhmFile.encodeAndWriteLine(ls_TradeDetails);
                    il_countWritten++;
                    // The limit counts only lines actually written, after the date filters, and
                    // only when signalLimitEnabled is set. The line that goes past 64000 has
                    // already been written when the abort is raised.
                    if (il_countWritten > 64000 && AppState.signalLimitEnabled) {
                        BacktestExporter.createMessageDialog(BackCall.mainFrame, "D\u00e9passement du nombre maximal autoris\u00e9 de signaux en entr\u00e9e.\nR\u00e9duire le nombre de signaux d'entr\u00e9e \u00e0 une valeur inf\u00e9rieure \u00e0 32000.\nEn particulier au moyen des param\u00e8tres MinEntr\u00e9e/MaxEntr\u00e9e.", "Fusion des entr\u00e9es", 0);
                        AppState.abortProcessing(60, "Erreur fusionEntr\u00e9es", true);
                    }
                    if(AppState.hasStatusKo()) { IhmFile.releaseDataFile(); return; }
                }
            } else {
                if (AppState.sheetLogEnabled && AppState.logLevel == 1) {
                    AppState.currentLabel = new Label(0, AppState.countFn++, ("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le " + ls_DateEntree + " du titre " + AppState.tradeTitle + " (" + AppState.tradeCode + ") ant\u00e9rieure \u00e0 la date minimale d'entr\u00e9e d\u00e9finie dans les param\u00e8tres : " + AppState.minEntryDateText));
                    AppState.outputSheet.addCell(AppState.currentLabel);
                    AppState.currentCell = AppState.outputSheet.getWritableCell(0, AppState.countFn-1);
                }
                if (AppState.logLevel < 3) {
                    BackCall.progressMonitor.setStepText(("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le " + ls_DateEntree + " du titre " + AppState.tradeTitle + " (" + AppState.tradeCode + ") ant\u00e9rieure \u00e0 la date minimale d'entr\u00e9e d\u00e9finie dans les param\u00e8tres : " + AppState.minEntryDateText));
                }
                AppState.filteredTradeCount++;
            }
        }

        // Unlike the check above, this flag uses the merged count before date filtering and is set
        // whether or not the limit is enabled.
        if (il_countSelectTrades > 64000) {
            AppState.signalCountWithinLimit = false;
        } else {
            AppState.signalCountWithinLimit = true;
        }

        // Exit blocks of unused strategies stay null from the reset at the start and are passed as
        // such.
        if((IhmFile.getExpectedCount()>0)&&(!IhmFile.writeThreeParts(AppState.exitBlockS1, AppState.exitBlockS2, AppState.exitBlockS3)))
        {
            IhmFile.releaseDataFile();
            AppState.abortProcessing(61, "Erreur fusionEntr\u00e9es", true);
            return;
        }

        ProgressMonitor.setProgress(1, 1);
        IhmFile.releaseDataFile();

        if (AppState.exitStrategyCount > 0) {
            mergeSorties();
        }
    }

/*
 * Merges the exit files of strategies S1, S2 and S3 into fichierFusion. State is kept in static
 * fields and in AppState, so a run depends on what the previous run left there.
 */
	private static int indLig = 0;

  private static String dateExecC = "";

  private static String data = "";

  private static Object objClone = null;
  private static String chaine1 = "";
  private static int nbS = 0;
  private static int nbTrades = 0;
  private static String dateAchat = "";
  private static boolean dansIntervalle = false;
  private static int compteur = 0;


	/**
	 * Fusion des fichiers de sortie des strategies 1, 2 et 3 en un seul fichier
	 */
	private static void mergeSorties() throws WriteException {
		ArrayList IF = new ArrayList();
		String ordre = "";
		java.util.Date DS = null;
		int k = 0;
    nbTrades = 0;
    gen.app.AppState.nbLignes = 0;
		int trouve = 0;
		int Cpt = 0;
		int iF = 0;
		int nbAvantS2 = 0;
		int nbAvantS3 = 0;
		java.util.Date dateT1C = null;
		String dateEn2 = "";
		String dateAchC = "";
		String strategie = "";
		String ligneTrade = "";
		String strat = "";
		String sK = "";
		String str1 = "";

		// Headers, footers and premiereDateVente are cleared so each merge reads them afresh. The
		// null checks below rely on this.
		gen.app.AppState.enteteSorties = null;
		gen.app.AppState.finS1 = null;
		gen.app.AppState.finS2 = null;
		gen.app.AppState.finS3 = null;
		gen.app.AppState.premiereDateVente = null;
		gen.app.AppState.tailleEntete = 0;

			if (!gen.back.BackCall.progressMonitor.beginStep("Sorties S1 " )) {
				return;
			}
			gen.back.BackCall.progressMonitor.setStepText("Sorties S1...");
			ProgressMonitor.setProgress(0 , 1);

		
		
			//***********************
			//Strategie de sortie n°1
			//***********************
			if (gen.back.BackCall.outFileS1.compareTo("") != 0) {

        // Every failure path closes the open file, then reports its own error code from 62 to 75
        // and returns.
        if (!IhmFile.openStrategyForRead(gen.back.BackCall.outFileS1)) {
          IhmFile.closeAndReleaseFile();
          gen.app.AppState.abortProcessing(62, "Erreur fusionSorties" , true);
					return;
				}
        if (IhmFile.getExpectedCount() > 0) {
					// The header and its length come from the first formatted file only. Later
					// files never replace them.
					if (gen.app.AppState.enteteSorties==null) {
            gen.app.AppState.enteteSorties = IhmFile.readBlock(true);
            gen.app.AppState.tailleEntete = IhmFile.getExpectedRecords();
						if (gen.app.AppState.enteteSorties ==null) {
              IhmFile.closeAndReleaseFile();
              gen.app.AppState.abortProcessing(63, "Erreur fusionSorties" , true);
							return;
						}
					}
        }

        // k is the progress total: the file's format value when positive, otherwise
        // nbLignesParDefaut.
        k = (IhmFile.getExpectedCount() > 0 ? IhmFile.getExpectedCount():gen.app.AppState.nbLignesParDefaut);

        str1 = IhmFile.readLine();

				while (str1 != null) {
					// The version header is taken only while no trade of this file has been added
					// yet. The substring cannot throw because the length exceeds 58. A later
					// file's header replaces strat, and only the last one found is written.
					if ((gen.app.AppState.nbLignes == 0) && (str1.length() > 58) && (str1.substring(0, 19).compareTo("Fichier strategie v") == 0)) {
						strat = str1;
            gen.app.AppState.nbLignes = gen.app.AppState.nbLignes + 1;
					} else {

					dateExecC = str1;
					iF = 0;

					// Consumes the first four tokens, leaving the date field at the start of str1.
					// The token at index 2 gives the order: "1" is Achat, "2" is Vente, and
					// anything else gives an empty order.
					while (iF <= 3) {
            gen.app.AppState.champ = BacktestParamFile.lastColumn(str1);
            str1 = str1.substring(gen.app.AppState.champ.length()).trim();

						if (iF == 2) {
              if (gen.app.AppState.champ.compareTo("1") == 0) {
								ordre = "Achat";
							}
							else {
                if (gen.app.AppState.champ.compareTo("2") == 0) {
									ordre = "Vente";
								} else {
									ordre = "";
								}
							}
						}
						iF++;
					}
          gen.app.AppState.champ = BacktestParamFile.getColumn(str1, 12);
          if ((DS = parseDateTime(gen.app.AppState.champ))!= null)
            sK= BacktestParamFile.formatDate(DS);

          // A date is kept only if its 12 characters parse and format back to the same text. Any
          // other layout, or a "-" placeholder, drops the trade and counts it in
          // nbTradesSupprimes. The DS == null test comes before the text comparison, so a stale sK
          // from an earlier line is never compared.
          if ((gen.app.AppState.champ.equals("-")) || (DS == null)
              || (gen.app.AppState.champ.compareTo(sK)!=
							0)) {
            gen.back.BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie de sortie S1 pour format de date incorrect : " + gen.app.AppState.champ);
              if (!gen.app.AppState.sansRapport) {
                // ligneRapport is post-incremented, so ligneRapport - 1 addresses the cell just
                // added so it can take the alert format.
                gen.app.AppState.labelRapport = new jxl.write.Label(0,gen.app.AppState.countFn++,
                 "Suppression de trade dans la stratégie de sortie S1 pour format de date incorrect : " + gen.app.AppState.champ);
                gen.app.AppState.outputSheet.addCell(gen.app.AppState.labelRapport);
								gen.app.AppState.celluleRapport = gen.app.AppState.outputSheet.getWritableCell(0, gen.app.AppState.countFn - 1);
								gen.app.AppState.celluleRapport.setCellFormat(gen.app.AppState.formatAlerte);
							}

              gen.app.AppState.nbTradesSupprimes++;
					}
					else {
            // Cpt counts valid-date lines across all files. Math.min holds the bar at most at k of
            // k + 1.
            ProgressMonitor.setProgress(Math.min(Cpt++, k) , k + 1);
            // Once a date is after maxSortie, reading of this file stops, unless its text equals
            // maxSortieTexte. The footer below is still read.
            if ((gen.app.AppState.maxExitDate !=
                 null) && (DS.after(gen.app.AppState.maxExitDate))) {
              if (sK.compareTo(gen.app.
                               AppState.maxExitDateText) != 0)
                break;
            }

            gen.app.SecurityKey aS = (new SecurityKey(DS, ordre, 1, dateExecC + "\t" + "S1"));

            // A trade that containsSameTradeWithRank reports as present is not added again.
            // nbLignes counts only added trades. The last argument is the whole original line plus
            // a tab and the strategy tag.
            if (!gen.back.BacktestExporter.containsSameTradeWithRank(IF, aS)) {
							IF.add(aS);
              gen.app.AppState.nbLignes = gen.app.AppState.nbLignes + 1;
              // Cancellation is checked after every added trade.
              if (gen.app.AppState.hasStatusKo() ) {
								IhmFile.closeAndReleaseFile();
								return;
							}
						}
					}
					}
          str1 = IhmFile.readLine();
				}
        if (IhmFile.getExpectedCount() > 0) {
					// Each file's footer is kept on its own, and all three are written after the
					// trades.
					if (gen.app.AppState.finS1==null) {
            gen.app.AppState.finS1 = IhmFile.readBlock(false);
						if (gen.app.AppState.finS1 ==null) {
              IhmFile.closeAndReleaseFile();
              gen.app.AppState.abortProcessing(64, "Erreur fusionSorties" , true);
							return;
						}
					}
        }
        IhmFile.closeAndReleaseFile();
			}

			dateExecC = "";
			sK = "";

	  // nbLignes restarts at the merged count so the S2 header test sees this file as not yet
	  // started.
	  nbAvantS2 = IF.size();
	  gen.app.AppState.nbLignes = nbAvantS2;

	     if (!gen.back.BackCall.progressMonitor.beginStep("Sorties S2 " )) {
	      return;
	    }
	    gen.back.BackCall.progressMonitor.setStepText("Sorties S2...");
	    ProgressMonitor.setProgress(0 , 1);


		//***********************
    //Strategie de sortie n°2
		//***********************
		if (gen.back.BackCall.outFileS2.compareTo("") != 0) {
      if (!IhmFile.openStrategyForRead(gen.back.BackCall.outFileS2)) {
        IhmFile.closeAndReleaseFile();
        gen.app.AppState.abortProcessing(65, "Erreur fusionSorties" , true);
				return;
			}
      if (IhmFile.getExpectedCount() > 0) {
				if (gen.app.AppState.enteteSorties ==
            null) {
          gen.app.AppState.enteteSorties = IhmFile.readBlock(true);
          gen.app.AppState.tailleEntete = IhmFile.getExpectedRecords();
					if (gen.app.AppState.enteteSorties == null) {
            IhmFile.closeAndReleaseFile();
            gen.app.AppState.abortProcessing(66, "Erreur fusionSorties" , true);
						return;
					}
				}
      }
      k = (IhmFile.getExpectedCount() > 0 ? IhmFile.getExpectedCount():gen.app.AppState.nbLignesParDefaut);
      str1 =IhmFile.readLine();

			while (str1 != null) {
        // Same header rule as S1: nbLignes equals nbAvantS2 only before this file adds a trade or
        // a header line.
        if ((gen.app.AppState.nbLignes == nbAvantS2) && (str1.length() > 58) && (str1.substring(0, 19).compareTo("Fichier strategie v") == 0 )) {
          gen.app.AppState.nbLignes ++;
					strat = str1;
				} else {

				dateExecC = str1;
				iF = 0;

				while (iF <= 3) {
		          gen.app.AppState.champ = BacktestParamFile.lastColumn(str1);
		          str1 = str1.substring(gen.app.AppState.champ.length()).trim();
							if (iF == 2) {
                if (gen.app.AppState.champ.compareTo("1") == 0) {
									ordre = "Achat";
								}
								else {
                  if (gen.app.AppState.champ.compareTo("2") == 0) {
										ordre = "Vente";
									} else {
										ordre = "";
									}
								}
							}
							iF++;
						}
		          gen.app.AppState.champ = BacktestParamFile.getColumn(str1, 12);

	          if ((DS =parseDateTime(gen.app.AppState.champ))!= null)
              sK= BacktestParamFile.formatDate(DS);


            if ((gen.app.AppState.champ.equals("-")) || (DS == null)
		              || (gen.app.AppState.champ.compareTo(sK) != 0)) {
	              gen.back.BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie de sortie S2 pour format de date incorrect : " + gen.app.AppState.champ);
	              if (!gen.app.AppState.sansRapport) {
	                gen.app.AppState.labelRapport = new jxl.write.Label(0,gen.app.AppState.countFn++,
	                 "Suppression de trade dans la stratégie de sortie S2 pour format de date incorrect : " + gen.app.AppState.champ);
                  gen.app.AppState.outputSheet.addCell(gen.app.AppState.labelRapport);
                                gen.app.AppState.celluleRapport = gen.app.AppState.outputSheet.getWritableCell(0, gen.app.AppState.countFn - 1);
                                gen.app.AppState.celluleRapport.setCellFormat(gen.app.AppState.formatAlerte);
	              }

                gen.app.AppState.nbTradesSupprimes++;
					}
					else {
            ProgressMonitor.setProgress(Math.min(Cpt++ - nbAvantS2, k), k + 1);
            if ((gen.app.AppState.maxExitDate != null) && (DS.after(gen.app.AppState.maxExitDate))) {
              if (sK.compareTo(gen.app.AppState.
		                       maxExitDateText) != 0) {
		              break;
		            }
		          }
	        gen.app.SecurityKey aS = (new SecurityKey(DS, ordre, 2, dateExecC + "\t" + "S2"));

          if (!gen.back.BacktestExporter.containsSameTradeWithRank(IF,
                  aS)) {
						IF.add(aS);
            gen.app.AppState.nbLignes = gen.app.AppState.nbLignes + 1;
              if (gen.app.AppState.hasStatusKo() ) {
		            IhmFile.closeAndReleaseFile();
		            return;
		          }
		         }
		       }
	        }
          str1 = IhmFile.readLine();
				}
        if (IhmFile.getExpectedCount() > 0) {
					if (gen.app.AppState.finS2 == null)  {
            gen.app.AppState.finS2 = IhmFile.readBlock(false);
						if (gen.app.AppState.finS2 ==null) {
              IhmFile.closeAndReleaseFile();
              gen.app.AppState.abortProcessing(67, "Erreur fusionSorties" , true);
							return;
						}
					}
        }
        IhmFile.closeAndReleaseFile();
			}
			dateExecC = "";
			sK = "";
	  // Same reset for the S3 header test.
	  nbAvantS3 = IF.size();
	  gen.app.AppState.nbLignes = nbAvantS3;

	  if (!gen.back.BackCall.progressMonitor.beginStep("Sorties S3 " )) {
	      return;
	    }
	    gen.back.BackCall.progressMonitor.setStepText("Sorties S3...");
	    ProgressMonitor.setProgress(0 , 1);





		//***********************
		//Strategie de sortie n°3
		//***********************
		if (gen.back.BackCall.outFileS3.compareTo("") != 0) {

      if (!IhmFile.openStrategyForRead(gen.back.BackCall.outFileS3)) {
        IhmFile.closeAndReleaseFile();
        gen.app.AppState.abortProcessing(68, "Erreur fusionSorties" , true);
				return;
			}

      if (IhmFile.getExpectedCount() > 0) {
				if (gen.app.AppState.enteteSorties==null) {
          gen.app.AppState.enteteSorties = IhmFile.readBlock(true);
          gen.app.AppState.tailleEntete = IhmFile.getExpectedRecords();
					if (gen.app.AppState.enteteSorties ==null) {
            IhmFile.closeAndReleaseFile();
            gen.app.AppState.abortProcessing(69, "Erreur fusionSorties" , true);
						return;
					}
				}
      }
	    k = (IhmFile.getExpectedCount() > 0 ? IhmFile.getExpectedCount():gen.app.AppState.nbLignesParDefaut);

      str1 =IhmFile.readLine();
		
	    while (str1 != null) {
          // Same header rule as S1, measured against nbAvantS3.
          if ((gen.app.AppState.nbLignes == nbAvantS3) && (str1.
                  length() > 58) && (str1.substring(0, 19).compareTo(
                  "Fichier strategie v") == 0)) {
            gen.app.AppState.nbLignes ++;
		        strat = str1;
	        } else {

			dateExecC = str1;
			iF = 0;
			while (iF <= 3) {
	      	  gen.app.AppState.champ = BacktestParamFile.lastColumn(str1);
	      	  str1 = str1.substring(gen.app.AppState.champ.length()).trim();
	      	  if (iF == 2) {
              if (gen.app.AppState.champ.compareTo("1") == 0) {
						ordre = "Achat";
					}
					else {
	      	    	if (gen.app.AppState.champ.compareTo("2") == 0) {
							ordre = "Vente";
						}else {
							ordre = "";
						}
					}
				}
				iF++;
			}
	      gen.app.AppState.champ = BacktestParamFile.getColumn(str1, 12);

	      if ((DS = parseDateTime(gen.app.AppState.champ))!= null)
          sK= BacktestParamFile.formatDate(DS);


		        if ((gen.app.AppState.champ.equals("-")) || (DS == null)
		     				|| (gen.app.AppState.champ.compareTo(sK) != 0)) {
	        	   gen.back.BackCall.progressMonitor.setStepText("Suppression de trade dans la stratégie de sortie S3 pour format de date incorrect : " + gen.app.AppState.champ);
	        	   if (!gen.app.AppState.sansRapport) {
	      	        gen.app.AppState.labelRapport = new jxl.write.Label(0,gen.app.AppState.countFn++,
							"Suppression de trade dans la stratégie de sortie S3 pour format de date incorrect : " + gen.app.AppState.champ);
                    				gen.app.AppState.outputSheet.addCell(gen.app.AppState.labelRapport);
                          gen.app.AppState.celluleRapport = gen.app.AppState.outputSheet.getWritableCell(0, gen.app.AppState.countFn - 1);
                          gen.app.AppState.celluleRapport.setCellFormat(gen.app.AppState.formatAlerte);
	      	     }

                 gen.app.AppState.nbTradesSupprimes++;
		        }
				else {
            ProgressMonitor.setProgress(Math.min(Cpt++ - nbAvantS2 - nbAvantS3, k) , k + 1);
            if ((gen.app.AppState.maxExitDate != null) && (DS.after(gen.app.AppState.maxExitDate))) {
            if (sK.compareTo(gen.app.AppState.maxExitDateText) != 0)
			        	 break;
		       }

	         gen.app.SecurityKey aS = (new SecurityKey(DS, ordre, 3, dateExecC + "\t" + "S3"));

           if (!gen.back.BacktestExporter.containsSameTradeWithRank(IF,
		                  aS)) {
	       		      IF.add(aS);
                  gen.app.AppState.nbLignes = gen.app.AppState.nbLignes + 1;
		            if (gen.app.AppState.hasStatusKo() ) {
		              IhmFile.closeAndReleaseFile();
		              return;
			         }
		         }
		       }
		   }
       
		       str1 = IhmFile.readLine();
			 }
       
       if (IhmFile.getExpectedCount() > 0) {
	        if (gen.app.AppState.finS3 == null)  {
            gen.app.AppState.finS3 = IhmFile.readBlock(false);
	      	 if (gen.app.AppState.finS3 ==null) {
              IhmFile.closeAndReleaseFile();
              gen.app.AppState.abortProcessing(70, "Erreur fusionSorties" , true);
	      	   return;
	      	  }
	       }
       }
	     IhmFile.closeAndReleaseFile();
       
	 } else {
      // With no S3 file, progress completes at once.
      ProgressMonitor.setProgress(1 , 1);
	}

		// The output order comes from TradeDateComparator2, not from the order of the strategies.
		Collections.sort(IF, new gen.back.TradeDateComparator2());

    if (!gen.back.BackCall.progressMonitor.beginStep("Fusion des sorties " )) {
      return;
    }
    gen.back.BackCall.progressMonitor.setStepText("Fusion des sorties...");
    ProgressMonitor.setProgress(0, 1);

		// k now holds the number of merged trades and bounds the write loop.
		k = IF.size();
    // Write mode is 2 when getExpectedCount() is positive, otherwise 1.
    if (!IhmFile.openStrategyForWrite(gen.back.BackCall.fichierFusion,
                    (IhmFile.getExpectedCount() > 0 ? 2 : 1))) {
      gen.app.AppState.abortProcessing(71, "Erreur fusionSorties" , true);
			return;
		}
    if (IhmFile.getExpectedCount() > 0) {
			if (!
          IhmFile.writeBlock(gen.app.AppState.enteteSorties, true,
                                   gen.app.AppState.tailleEntete )) {
        IhmFile.releaseDataFile();
        gen.app.AppState.abortProcessing(72, "Erreur fusionSorties" , true);
				return;
			}
    }
    // The strategy header line precedes all trades.
    IhmFile.encodeAndWriteLine(strat);

    gen.app.AppState.indTrade = 0;

	  while(gen.app.AppState.indTrade < k) 
	  {
		    ligneTrade = ((gen.app.SecurityKey)IF.get(gen.app.AppState.indTrade)).line;
	        dateAchC = BacktestParamFile.formatDate(((gen.app.SecurityKey)IF.get(gen.app.AppState.indTrade)).date);
		    dateT1C = ((gen.app.SecurityKey)IF.get(gen.app.AppState.indTrade)).date;
		    ordre = ((gen.app.SecurityKey)IF.get(gen.app.AppState.indTrade)).direction;
	        dateEn2 = BacktestParamFile.lastColumn(ligneTrade);
		    strategie ="S"+((gen.app.SecurityKey)IF.get(gen.app.AppState.indTrade)).strategyNumber;

        ProgressMonitor.setProgress(gen.app.AppState.indTrade , k + 1);

        // A trade is written only if its date is within minEntree..maxSortie and not before
        // dateLimite. A null bound is ignored. A date whose formatted text equals the bound's text
        // passes even when the Date comparison alone would reject it.
        if ((((gen.app.AppState.minEntryDate ==
               null) || (!dateT1C.before(gen.app.AppState.minEntryDate))) || (dateAchC.compareTo(gen.app.AppState.minEntryDateText) == 0)) &&
         (((gen.app.AppState.maxExitDate == null) || (!dateT1C.after(gen.app.AppState.maxExitDate))) || (dateAchC.compareTo(gen.app.AppState.maxExitDateText) == 0)) &&
         (((gen.app.AppState.dateLimite == null) || (!dateT1C.before(gen.app.AppState.dateLimite)) || (dateAchC.compareTo(gen.app.AppState.dateLimiteTexte) == 0)))
        ) {
               // Only Achat trades inside the bounds count in nbTrades, which drives the prompt at
               // the end. trouve lets only the first reference-strategy trade set one of the two
               // first dates.
               if (ordre.equals("Achat")) {
                    nbTrades++;
                    if ((!gen.app.AppState.strategieReference.isEmpty()) && (trouve == 0) &&
                            (gen.app.AppState.premiereDateAchat == null)&& (strategie.equals(gen.app.AppState.strategieReference))) {
                                gen.app.AppState.premiereDateAchat = dateT1C;
        		                trouve = 1;
        		            }
		          } else {
                  if ((!gen.app.AppState.strategieReference.isEmpty()) && (trouve == 0) &&
                          (gen.app.AppState.premiereDateVente == null)&& (strategie.equals(gen.app.AppState.strategieReference))) {
		                   	  gen.app.AppState.premiereDateVente = dateT1C;
		          	      	  trouve = 1;
		     	        }
		         }

                if ((!gen.app.AppState.strategieReference.isEmpty())) {
                    if ((gen.app.AppState.premiereDateVente == null)&& (strategie.equals(gen.app.AppState.strategieReference)))
                    {
                        gen.app.AppState.premiereDateVente = dateT1C;
    		         }

			          // For the reference strategy, every written trade's first field must equal
			          // signalReference. The first mismatch shows an error dialog and stops the
			          // merge with code 73.
			          if (!dateEn2.equals(gen.app.AppState.signalReference)) {
                    if(strategie.equals(gen.app.AppState.strategieReference)) {
				        gen.back.BacktestExporter.createMessageDialog(gen.back.BackCall.analysisGrid,
				                                    "Strat\u00e9gie de r\u00e9f\u00e9rence invalide : pr\u00e9sence du signaux de sortie diff\u00e9rents du r\u00e9f\u00e9rent."
				                                    , "Analyse des trades",
				                                    javax.swing.JOptionPane.ERROR_MESSAGE);
                        gen.app.AppState.abortProcessing(73, "Erreur fusionSorties" , true);
				        IhmFile.releaseDataFile();
				        return;
                    }
	                }

		        }

   // Ecriture de la ligne dans le fichier fusionne

   IhmFile.encodeAndWriteLine(ligneTrade);

   }
   // indTrade advances for every trade, whether written or filtered out.
   gen.app.AppState.indTrade++;
  }
  if (IhmFile.getExpectedCount() > 0) {
    if (!IhmFile.writeThreeParts(gen.app.AppState.finS1,
                                     gen.app.AppState.finS2, gen.app.AppState.finS3)) {
      IhmFile.releaseDataFile();
      gen.app.AppState.abortProcessing(74, "Erreur fusionSorties" , true);
			return;
		}
  }

  // If there are entries but no valid Achat trade, the user decides. Reply 1, the NO option,
  // closes the output and stops with code 75. Any other reply keeps the file as written.
  if ((gen.app.AppState.nbEntrees > 0) && (nbS+nbTrades==0)) {
    gen.app.AppState.reponse = gen.back.BacktestExporter.confirm(gen.back.BackCall.analysisGrid, "Absence de signaux d'achat valides avec les paramètres choisis.\n" +
                                   "Veuillez vérifier les dates renseignées dans les paramètres (minEntrée, maxSortie).\n" +
            										 "Souhaitez-vous continuer l'analyse ?","Analyse",javax.swing.JOptionPane.YES_NO_OPTION);
			if (gen.app.AppState.reponse==1) {
        IhmFile.releaseDataFile();
        gen.app.AppState.abortProcessing(75, "Erreur fusionSorties" , true);
				return;
			}
	  }
     ProgressMonitor.setProgress(1 , 1);

   IhmFile.releaseDataFile();

	}
}
