package gen.report;

import gen.app.AppState;
import gen.app.TradeRecord;
import gen.back.BackCall;
import gen.back.BackFileOps;
import gen.back.BacktestExporter;
import gen.jihm.JIhmParamStdGrid;

import java.io.File;
import java.util.Date;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import jxl.CellView;
import jxl.Workbook;
import jxl.format.PageOrientation;
import jxl.write.Label;
import jxl.write.WritableSheet;

public class EntryMerger {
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
                BackCall.sauvStrat8 = "";
                BackCall.sauvStrat9 = "";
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
                BackCall.sauvStrat8 = AppState.workDir + "\\fusions\\" + BackCall.fusionFile.getName().substring(0, BackCall.fusionFile.getName().length() - 4) + "_entrees" + AppState.tsvExtension;
                // On success renamedPath moves to the copy. On failure the original path is kept,
                // and the merge aborts only when stopCurrent is already set.
                if (BackFileOps.copyAndVerify(new File(BackCall.renamedPath), new File(BackCall.sauvStrat8)))
                    BackCall.renamedPath = BackCall.sauvStrat8;
                else if (AppState.stopCurrent)
                {
                    AppState.abort(25, "Erreur sauvFileFusion", true);
                    BacktestExporter.popUpMessage(BackCall.iHMv1sm, "Impossible de fusionner les fichiers de trades", "Fusions des trades", 1);
                    return;
                }
                // The exits copy is made only in intraday-plus mode and when an exits path was
                // given. An empty exitsFile skips it.
                if (AppState.intradayPlus > 0 && BackCall.exitsFile.compareTo("") != 0)
                {
                    BackCall.sauvStrat9 = AppState.workDir + "\\fusions\\" + BackCall.fusionFile.getName().substring(0, BackCall.fusionFile.getName().length() - 4) + "_sorties" + AppState.tsvExtension;
                    // Same rule as the entries copy. exitsFile is switched only when the copy
                    // succeeds.
                    if (BackFileOps.copyAndVerify(new File(BackCall.exitsFile), new File(BackCall.sauvStrat9)))
                        BackCall.exitsFile = BackCall.sauvStrat9;
                    else if (AppState.stopCurrent)
                    {
                        AppState.abort(26, "Erreur sauvFileFusion", true);
                        BacktestExporter.popUpMessage(BackCall.iHMv1sm, "Impossible de fusionner les fichiers de trades", "Fusions des trades", 1);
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
                BacktestExporter.popUpMessage(BackCall.iHMv1sm, "Impossible de fusionner les fichiers de trades", "Fusions des trades", 1);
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
                                File logoFile = BackCall.logoFile;
                                step++;
                                // The logo template is copied in only when the logo workbook is
                                // missing, then opened either way.
                                if (!logoFile.exists())
                                    BackFileOps.copyFile(new File(BackCall.logoTemplatePath), BackCall.logoFile);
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
                                    AppState.logoImage = AppState.logoCopy.getSheet(0).getImage(0);
                                    step++;
                                    ReportLayout.storeLogo(AppState.logoImage);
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
                                AppState.reportError(20,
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
                            AppState.retryAnswer = BacktestExporter.confirm(BackCall.iHMv1sm,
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
                    BacktestExporter.popUpMessage(BackCall.iHMv1sm,
                            new StringBuilder("Annulation en cours car impossible de cr\u00e9er le fichier d'analyse : \n")
                            .append(fichierOut).toString(), "Ecriture du fichier d'analyse", 0);
                    AppState.abort(27,
                            new StringBuilder("Erreur convertFileEntrees\nfichierOut :\n").append(fichierOut)
                            .append("\nfichierIbtLogo :\n").append(BackCall.ibtLogoPath).toString(), true);
                    return;
                }
                if (AppState.isCancelled())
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
                            if ((AppState.retryAnswer = BacktestExporter.confirm(BackCall.iHMv1sm,
                                    new StringBuilder("Fichier d'analyse existant :\n").append(fichierOut2.getCanonicalPath())
                                    .append("\nImpossible de le supprimer, veuillez fermer ce fichier si il est ouvert. Voulez-vous r\u00e9essayer de le supprimer ?\n")
                                    .toString(), "Analyse", 0)) == 1)
                            {
                                AppState.abort(84,
                                        new StringBuilder("Erreur convertFileEntrees.\nProbl\u00e8me de suppression du fichier : \n")
                                        .append(fichierOut2.getCanonicalPath()).toString(), true);
                                return;
                            }
                            fichierOut2.delete();
                        }
                        AppState.createStep++;
                        AppState.analysisWorkbook = Workbook.createWorkbook(fichierOut2);
                        AppState.createStep++;
                        // "Suivi" is created first at index 0. The five sheets inserted at indices
                        // 0 to 4 below push it to the last position.
                        AppState.analysisWorkbook.createSheet("Suivi", 0);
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
                            AppState.analysisWorkbook = Workbook.createWorkbook(fichierOut2);
                            AppState.createStep++;
                        }
                        else
                        {
                            AppState.existingWorkbook = Workbook.getWorkbook(fichierOut2);
                            AppState.createStep++;
                            AppState.analysisWorkbook = Workbook.createWorkbook(fichierOut2, AppState.existingWorkbook);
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
                        int numberOfSheets = AppState.analysisWorkbook.getNumberOfSheets();
                        AppState.createStep++;
                        AppState.analysisWorkbook.createSheet("Synth\u00e8se Q", numberOfSheets);
                        AppState.createStep++;
                        // createStep reads 203 if creating "Entrées Q" fails. That is 200 plus
                        // three finished calls.
                        AppState.analysisWorkbook.createSheet("Trades Q", numberOfSheets + 1);
                        AppState.createStep++;
                        AppState.analysisWorkbook.createSheet("Entr\u00e9es Q", numberOfSheets + 2);
                        AppState.createStep++;
                        AppState.analysisWorkbook.createSheet("Sorties Q", numberOfSheets + 3);
                        AppState.createStep++;
                        AppState.analysisWorkbook.createSheet("Trace Q", numberOfSheets + 4);
                        AppState.createStep++;
                        AppState.analysisWorkbook.createSheet("M\u00e9mo", numberOfSheets + 5);
                        AppState.createStep++;
                        feuEnt = AppState.analysisWorkbook.getSheet("Entr\u00e9es Q");
                        AppState.createStep++;
                        feuSor = AppState.analysisWorkbook.getSheet("Sorties Q");
                        AppState.createStep++;
                        AppState.traceSheet = AppState.analysisWorkbook.getSheet("Trace Q");
                        AppState.createStep++;
                        AppState.memoSheet = AppState.analysisWorkbook.getSheet("M\u00e9mo");
                        AppState.createStep++;
                    }
                    else
                    {
                        AppState.createStep = 100;
                        // Stepped once before the first call, so a failure creating "Synthèse"
                        // reports 101.
                        AppState.createStep++;
                        AppState.analysisWorkbook.createSheet("Synth\u00e8se", 0);
                        AppState.createStep++;
                        AppState.analysisWorkbook.createSheet("Trades", 1);
                        AppState.createStep++;
                        AppState.analysisWorkbook.createSheet("Entr\u00e9es", 2);
                        AppState.createStep++;
                        AppState.analysisWorkbook.createSheet("Sorties", 3);
                        AppState.createStep++;
                        AppState.analysisWorkbook.createSheet("Trace", 4);
                        AppState.createStep++;
                        feuEnt = AppState.analysisWorkbook.getSheet("Entr\u00e9es");
                        AppState.createStep++;
                        feuSor = AppState.analysisWorkbook.getSheet("Sorties");
                        AppState.createStep++;
                        AppState.traceSheet = AppState.analysisWorkbook.getSheet("Trace");
                        AppState.createStep++;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    BacktestExporter.popUpMessage(BackCall.iHMv1sm,
                            new StringBuilder("Annulation en cours car impossible de cr\u00e9er le fichier d'analyse : \n")
                            .append(fichierOut).toString(), "Ecriture du fichier d'analyse", 0);
                    AppState.abort(28,
                            ex.getMessage() + "(" + AppState.createStep + ")\nProbl\u00e8me de cr\u00e9ation du fichier : \n"
                            + fichierOut2.getCanonicalPath(), true);
                    return;
                }
                // Same condition as the sheet creation above. The trades sheet name must match the
                // set that was created.
                if (AppState.titresConv && (!AppState.titresConv || AppState.titresMode != 0))
                {
                    (feuTra = AppState.analysisWorkbook.getSheet("Trades Q")).getSettings().setShowGridLines(false);
                    feuTra.getSettings().setDefaultColumnWidth(10);
                    feuTra.getSettings().setOrientation(PageOrientation.LANDSCAPE);
                }
                else
                {
                    (feuTra = AppState.analysisWorkbook.getSheet("Trades")).getSettings().setShowGridLines(false);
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
                AppState.traceSheet.getSettings().setShowGridLines(false);
                AppState.traceSheet.getSettings().setDefaultColumnWidth(10);
                AppState.traceSheet.getSettings().setOrientation(PageOrientation.LANDSCAPE);
                // The follow-up sheet is set up only in backtest mode outside the titres
                // conversion. Everywhere else feuSuivi stays null when passed to writeHeaders.
                if (AppState.backtest && !AppState.titresConv)
                {
                    (feuSuivi = AppState.analysisWorkbook.getSheet("Suivi")).getSettings().setShowGridLines(false);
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
                }
                (columnView = AppState.traceSheet.getColumnView(0)).setSize(columnView.getSize() / 30);
                // Integer division and a left shift. A size of 2560 becomes 85 for column 0, and
                // column 1 below grows to 10240.
                AppState.traceSheet.setColumnView(0, columnView);
                (columnView = AppState.traceSheet.getColumnView(1)).setSize(columnView.getSize() << 2);
                AppState.traceSheet.setColumnView(1, columnView);
                // Trace header is a blank row, the title, another blank row, then one "Lecture..."
                // or "Ecriture..." line per input and output.
                AppState.label = new Label(0, AppState.traceRow++, " ");
                AppState.traceSheet.addCell(AppState.label);
                AppState.label = new Label(1, AppState.traceRow++, "TRACE IsoBacktest");
                AppState.traceSheet.addCell(AppState.label);
                (AppState.cell = AppState.traceSheet.getWritableCell(1, AppState.traceRow - 1)).setCellFormat(AppState.titleFormat);
                AppState.label = new Label(0, AppState.traceRow++, " ");
                AppState.traceSheet.addCell(AppState.label);
                AppState.label = new Label(0, AppState.traceRow++,
                        new StringBuilder("Lecture... fichier de param\u00e8tres : ").append(BackCall.paramFile).toString());
                AppState.traceSheet.addCell(AppState.label);
                // With a strategy file, the wording depends on whether it is an exit or entry
                // strategy. Without one, the file passed in is traced as the entry strategy.
                if (BackCall.hasStrategyFile())
                {
                    if (!BackCall.isExitStrategy())
                    {
                        AppState.label = new Label(0, AppState.traceRow++,
                                new StringBuilder("Lecture... fichier de strat\u00e9gie d'entr\u00e9e : ")
                                .append(BackCall.strategyFile()).toString());
                        AppState.traceSheet.addCell(AppState.label);
                    }
                    else
                    {
                        AppState.label = new Label(0, AppState.traceRow++,
                                new StringBuilder("Lecture... fichier de strat\u00e9gie de sortie : ")
                                .append(BackCall.strategyFile()).toString());
                        AppState.traceSheet.addCell(AppState.label);
                    }
                }
                else
                {
                    AppState.label = new Label(0, AppState.traceRow++,
                            new StringBuilder("Lecture... fichier de strat\u00e9gie d'entr\u00e9e : ").append(fichierStrat)
                            .toString());
                    AppState.traceSheet.addCell(AppState.label);
                }
                if (AppState.backtest)
                {
                    AppState.label = new Label(0, AppState.traceRow++,
                            new StringBuilder("Lecture... r\u00e9pertoire des cotations : ").append(BackCall.cotationDir)
                            .toString());
                    AppState.traceSheet.addCell(AppState.label);
                }
                AppState.label = new Label(0, AppState.traceRow++,
                        new StringBuilder("Ecriture... fichier d'analyse du backtest : ").append(fichierOut).toString());
                AppState.traceSheet.addCell(AppState.label);
            }
            // Runs whether or not the setup block above ran. The stop check right after returns
            // before the sheets are used.
            AppState.startStatus = "OK";
            AppState.endStatus = "";
            prepareAnalysis();
            if (AppState.isCancelled())
                return;
            if (AppState.stopCurrent)
                return;
            if (AppState.backtest)
            {
                // Exit mode and entry mode differ only in the progress label. A refused begin ends
                // the method without an abort.
                if (BackCall.exitMode)
                {
                    if (!BackCall.progress.begin("Fichier sorties "))
                        return;
                    BackCall.progress.log("Fichier des sorties...");
                }
                else
                {
                    if (!BackCall.progress.begin("Fichier entr\u00e9es "))
                        return;
                    BackCall.progress.log("Fichier des entr\u00e9es...");
                }
                // The bar is set to zero before the first line.
                ProgressDialog.setProgress(0, 1);
            }
            // A strategy file that cannot be opened aborts with code 29.
            if (!IhmFile.open(fichierStrat))
            {
                IhmFile.close();
                AppState.abort(29, "Erreur convertFileEntrees", false);
                return;
            }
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
                if (AppState.isCancelled())
                {
                    IhmFile.close();
                    break;
                }
                if (AppState.backtest)
                {
                    // tradeCount is lowered for the header line and for every rejected line, so
                    // the progress total shrinks as rows are dropped.
                    ProgressDialog.setProgress(AppState.currentRow - 4, AppState.tradeCount + 1);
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
                        if (AppState.isCancelled())
                        {
                            IhmFile.close();
                            break;
                        }
                        // nextToken reads from the front of what is left of the line. A "-" token
                        // is dropped at once and nothing is written for that column.
                        if ((AppState.token = TokenUtils.nextToken(line)).compareTo("-") == 0)
                        {
                            line = line.substring(AppState.token.length()).trim();
                        }
                        else
                        {
                            // An empty field rejects the whole line.
                            if (AppState.token.compareTo("") == 0)
                            {
                                BackCall.progress.log("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de cellule vide");
                                AppState.label = new Label(0, AppState.traceRow++,
                                        "Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de cellule vide");
                                AppState.traceSheet.addCell(AppState.label);
                                (AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1))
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
                                            BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de cellule : ")
                                                    .append(AppState.token).toString());
                                            AppState.label = new Label(0, AppState.traceRow++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de cellule : ")
                                                    .append(AppState.token).toString());
                                            AppState.traceSheet.addCell(AppState.label);
                                            AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1);
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.rejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                        // In backtest mode the column 4 token is the signal date.
                                        // It is parsed, formatted back, and written to sheet
                                        // column 15.
                                        AppState.signalDateText = TokenUtils.formatDate(AppState.signalDate = parseDate(AppState.token));
                                        // Without a strategy file a date must format back to
                                        // exactly the same text, or the line is rejected.
                                        if (!BackCall.hasStrategyFile() && AppState.token.compareTo(AppState.signalDateText) != 0)
                                        {
                                            BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de date : ")
                                                    .append(AppState.token).toString());
                                            AppState.label = new Label(0, AppState.traceRow++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de date : ")
                                                    .append(AppState.token).toString());
                                            AppState.traceSheet.addCell(AppState.label);
                                            AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1);
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.rejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                        AppState.label = new Label(15, AppState.currentRow, AppState.token);
                                        feuEnt.addCell(AppState.label);
                                        // in backtest mode the entry date is read from field 13
                                        if ((AppState.token = TokenUtils.fieldAt(line, 13)).equals("-"))
                                        {
                                            BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de cellule : ")
                                                    .append(AppState.token).toString());
                                            AppState.label = new Label(0, AppState.traceRow++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de cellule : ")
                                                    .append(AppState.token).toString());
                                            AppState.traceSheet.addCell(AppState.label);
                                            AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1);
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
                                    AppState.entryDateText = TokenUtils.formatDate(AppState.entryDate = parseDate(AppState.token));
                                    if (!BackCall.hasStrategyFile() && AppState.token.compareTo(AppState.entryDateText) != 0)
                                    {
                                        BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de date : ")
                                                .append(AppState.token).toString());
                                        AppState.label = new Label(0, AppState.traceRow++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de date : ")
                                                .append(AppState.token).toString());
                                        AppState.traceSheet.addCell(AppState.label);
                                        AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1);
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
                                    if (AppState.backtest && (AppState.token = TokenUtils.fieldAt(line, 12)).equals("-"))
                                    {
                                        BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de cellule : ")
                                                .append(AppState.token).toString());
                                        AppState.label = new Label(0, AppState.traceRow++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de cellule : ")
                                                .append(AppState.token).toString());
                                        AppState.traceSheet.addCell(AppState.label);
                                        AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1);
                                        feuEnt.removeRow(AppState.currentRow);
                                        AppState.rejectedCount++;
                                        AppState.currentRow--;
                                        AppState.tradeCount--;
                                        break;
                                    }
                                    AppState.exitDateText = TokenUtils.formatDate(AppState.exitDate = parseDate(AppState.token));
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
                                        BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de date  : ")
                                                .append(AppState.token).toString());
                                        AppState.label = new Label(0, AppState.traceRow++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de format incorrect de date : ")
                                                .append(AppState.token).toString());
                                        AppState.traceSheet.addCell(AppState.label);
                                        (AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1))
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
                                        BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : sortie le ")
                                                .append(TokenUtils.formatDate(AppState.exitDate)).append(" du titre ").append(AppState.titleName)
                                                .append(" (").append(AppState.titleCode)
                                                .append(") ant\u00e9rieure \u00e0 sa date d'entr\u00e9e ")
                                                .append(TokenUtils.formatDate(AppState.entryDate)).toString());
                                        AppState.label = new Label(0, AppState.traceRow++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : sortie le ")
                                                .append(TokenUtils.formatDate(AppState.exitDate)).append(" du titre ").append(AppState.titleName)
                                                .append(" (").append(AppState.titleCode)
                                                .append(") ant\u00e9rieure \u00e0 sa date d'entr\u00e9e ")
                                                .append(TokenUtils.formatDate(AppState.entryDate)).toString());
                                        AppState.traceSheet.addCell(AppState.label);
                                        (AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1))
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
                                            && TokenUtils.formatDate(datNul).compareTo(TokenUtils.formatDate(AppState.entryDate)) != 0)
                                    {
                                        BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le ")
                                                .append(TokenUtils.formatDate(AppState.entryDate)).append(" du titre ").append(AppState.titleName)
                                                .append(" ant\u00e9rieure \u00e0 la date d'entr\u00e9e ")
                                                .append(TokenUtils.formatDate(datNul)).append(" du titre pr\u00e9c\u00e9dent").toString());
                                        AppState.label = new Label(0, AppState.traceRow++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le ")
                                                .append(TokenUtils.formatDate(AppState.entryDate)).append(" du titre ").append(AppState.titleName)
                                                .append(" ant\u00e9rieure \u00e0 la date d'entr\u00e9e ")
                                                .append(TokenUtils.formatDate(datNul)).append(" du titre pr\u00e9c\u00e9dent").toString());
                                        AppState.traceSheet.addCell(AppState.label);
                                        (AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1))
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
                                        if (!IhmCotation.hasQuotes(AppState.titleCode, AppState.marketCode))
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
                                        if (TokenUtils.isInvalid(value = parseNumber(AppState.token)))
                                        {
                                            throw new NumberFormatException();
                                        }
                                    }
                                    catch (NumberFormatException ex)
                                    {
                                        ex.printStackTrace();
                                        BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur non num\u00e9rique : ")
                                                .append(AppState.token).toString());
                                        AppState.label = new Label(0, AppState.traceRow++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur non num\u00e9rique : ")
                                                .append(AppState.token).toString());
                                        AppState.traceSheet.addCell(AppState.label);
                                        (AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1))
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
                                                BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : %PerfTrade inf\u00e9rieure \u00e0 -100% : ")
                                                        .append(AppState.token).append(") sur :\n").append(exportText).toString());
                                                AppState.label = new Label(0, AppState.traceRow++,
                                                        new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : %PerfTrade inf\u00e9rieure \u00e0 -100% : ")
                                                        .append(AppState.token).append(" sur :\n").append(exportText).toString());
                                                AppState.traceSheet.addCell(AppState.label);
                                                (AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1))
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
                                        if (!BackCall.usesQuotePrices())
                                        {
                                            lastCotCloEntree = value;
                                        }
                                        if (lastCotCloEntree < 0.0)
                                        {
                                            BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : cours d'entr\u00e9e n\u00e9gatif : ")
                                                    .append(lastCotCloEntree).toString());
                                            AppState.label = new Label(0, AppState.traceRow++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : cours d'entr\u00e9e n\u00e9gatif : ")
                                                    .append(lastCotCloEntree).toString());
                                            AppState.traceSheet.addCell(AppState.label);
                                            (AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1))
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
                                        if (BackCall.usesQuotePrices() && AppState.backtest)
                                        {
                                            // Quotes are loaded once per line and reused by column
                                            // 7. Column 2 resets the cache for each title.
                                            if (AppState.quotes == null && (AppState.quotes = IhmCotation.loadQuotes(AppState.titleCode,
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
                                                // entry uses the close of the day lastDay returns.
                                                // If that day is not a key, it falls back to the
                                                // previous key or to the first key.
                                                AppState.dayIndex = IhmCotation.lastDay(AppState.quotes);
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
                                                    BackCall.progress.log(new StringBuilder("Suppression d'un trade de ")
                                                            .append(AppState.titleName).append(" (").append(AppState.titleCode)
                                                            .append(") sans cotation au ").append(AppState.entryDateText)
                                                            .toString());
                                                    AppState.label = new Label(0, AppState.nextTraceRow(),
                                                            new StringBuilder("Suppression d'un trade de ")
                                                            .append(AppState.titleName).append(" (").append(AppState.titleCode)
                                                            .append(") sans cotation au ").append(AppState.entryDateText)
                                                            .toString());
                                                    AppState.traceSheet.addCell(AppState.label);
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
                                                    entryPrice = AppState.entryTiming() == 0 ? AppState.quote.close : AppState.nextQuote.open;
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
                                            if (AppState.quotes == null && (AppState.quotes = IhmCotation.loadQuotes(AppState.titleCode,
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
                                                AppState.dayIndex = IhmCotation.lastDay(AppState.quotes);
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
                                                    BackCall.progress.log(new StringBuilder("Suppression d'un trade de ")
                                                            .append(AppState.titleName).append(" (").append(AppState.titleCode)
                                                            .append(") sans cotation au ").append(AppState.entryDateText)
                                                            .toString());
                                                    AppState.label = new Label(0, AppState.nextTraceRow(),
                                                            new StringBuilder("Suppression d'un trade de ")
                                                            .append(AppState.titleName).append(" (").append(AppState.titleCode)
                                                            .append(") sans cotation au ").append(AppState.entryDateText)
                                                            .toString());
                                                    AppState.traceSheet.addCell(AppState.label);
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
                                            BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : cours d'entr\u00e9e n\u00e9gatif : ")
                                                    .append(cours).toString());
                                            AppState.label = new Label(0, AppState.traceRow++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : cours d'entr\u00e9e n\u00e9gatif : ")
                                                    .append(cours).toString());
                                            AppState.traceSheet.addCell(AppState.label);
                                            (AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1))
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
                                        if (BackCall.usesQuotePrices() && AppState.backtest)
                                        {
                                            if (AppState.quotes == null && (AppState.quotes = IhmCotation.loadQuotes(AppState.titleCode,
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
                                                    BackCall.progress.log(new StringBuilder("Suppression d'un trade de ")
                                                            .append(AppState.titleName).append(" (").append(AppState.titleCode)
                                                            .append(") sans cotation au ").append(AppState.exitDateText)
                                                            .toString());
                                                    AppState.label = new Label(0, AppState.nextTraceRow(),
                                                            new StringBuilder("Suppression d'un trade de ")
                                                            .append(AppState.titleName).append(" (").append(AppState.titleCode)
                                                            .append(") sans cotation au ").append(AppState.exitDateText)
                                                            .toString());
                                                    AppState.traceSheet.addCell(AppState.label);
                                                    feuEnt.removeRow(AppState.currentRow);
                                                    AppState.noQuoteCount++;
                                                    AppState.currentRow--;
                                                    AppState.tradeCount--;
                                                    break;
                                                }
                                                TreeMap quotes = AppState.quotes;
                                                AppState.quote = (Quote) quotes.get(IhmCotation.lastDay(quotes));
                                                Date lastQuoteDay = null;
                                                if (AppState.quote != null)
                                                {
                                                    // Turns the day key back into milliseconds. Day
                                                    // 19676 times 86,400,000 gives 1,700,006,400,000.
                                                    lastQuoteDay = new Date(IhmCotation.lastDay(AppState.quotes) * 86400000L);
                                                }
                                                if (lastQuoteDay != null)
                                                {
                                                    strLong = TokenUtils.formatDate(lastQuoteDay);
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
                                                exitPrice = AppState.exitTiming() == 0 ? AppState.quote.close : AppState.nextQuote.open;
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
                                            BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : cours de sortie n\u00e9gatif : ")
                                                    .append(AppState.token).toString());
                                            AppState.label = new Label(0, AppState.traceRow++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : cours de sortie n\u00e9gatif : ")
                                                    .append(AppState.token).toString());
                                            AppState.traceSheet.addCell(AppState.label);
                                            (AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1))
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
                                            BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur du stop inf\u00e9rieure \u00e0 -100% : ")
                                                    .append(formatPercent(value)).append("%").toString());
                                            AppState.label = new Label(0, AppState.traceRow++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur du stop inf\u00e9rieure \u00e0 -100% : ")
                                                    .append(formatPercent(value)).append("%").toString());
                                            AppState.traceSheet.addCell(AppState.label);
                                            (AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1))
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
                                            BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : statut de stop invalide : ")
                                                    .append(ordre).toString());
                                            AppState.label = new Label(0, AppState.traceRow++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : statut de stop invalide : ")
                                                    .append(ordre).toString());
                                            AppState.traceSheet.addCell(AppState.label);
                                            (AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1))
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
                                        if (risk == 0.0 && (AppState.riskMode == 1 || AppState.riskMode == 3))
                                        {
                                            BackCall.progress.log("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur du risque nulle");
                                            AppState.label = new Label(0, AppState.traceRow++,
                                                    "Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur du risque nulle");
                                            AppState.traceSheet.addCell(AppState.label);
                                            (AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1))
                                                    .setCellFormat(AppState.errorFormat);
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.rejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                        // A negative limit rejects risks up to its magnitude. With
                                        // a limit of -0.10, a risk of 0.05 is dropped.
                                        if (JIhmParamStdGrid.riskLimits[AppState.riskIndex] < 0.0
                                                && risk <= -JIhmParamStdGrid.riskLimits[AppState.riskIndex])
                                        {
                                            BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur du risque <= ")
                                                    .append(Math.round(-JIhmParamStdGrid.riskLimits[AppState.riskIndex] * 100.0))
                                                    .append("% : ").append(formatPercent(-value)).append("%").toString());
                                            AppState.label = new Label(0, AppState.traceRow++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur du risque <= ")
                                                    .append(Math.round(-JIhmParamStdGrid.riskLimits[AppState.riskIndex] * 100.0))
                                                    .append("% : ").append(formatPercent(-value)).append("%").toString());
                                            AppState.traceSheet.addCell(AppState.label);
                                            feuEnt.removeRow(AppState.currentRow);
                                            AppState.riskRejectedCount++;
                                            AppState.currentRow--;
                                            AppState.tradeCount--;
                                            break;
                                        }
                                        // A positive limit rejects anything above it. With a limit
                                        // of 0.20, a risk of 0.25 is dropped.
                                        if (JIhmParamStdGrid.riskLimits[AppState.riskIndex] > 0.0
                                                && risk > JIhmParamStdGrid.riskLimits[AppState.riskIndex])
                                        {
                                            BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur du risque > ")
                                                    .append(Math.round(JIhmParamStdGrid.riskLimits[AppState.riskIndex] * 100.0))
                                                    .append("% : ").append(formatPercent(-value)).append("%").toString());
                                            AppState.label = new Label(0, AppState.traceRow++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur du risque > ")
                                                    .append(Math.round(JIhmParamStdGrid.riskLimits[AppState.riskIndex] * 100.0))
                                                    .append("% : ").append(formatPercent(-value)).append("%").toString());
                                            AppState.traceSheet.addCell(AppState.label);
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
                                        BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur non enti\u00e8re : ")
                                                .append(AppState.token).toString());
                                        AppState.label = new Label(0, AppState.traceRow++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur non enti\u00e8re : ")
                                                .append(AppState.token).toString());
                                        AppState.traceSheet.addCell(AppState.label);
                                        (AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1))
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
                                            BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur de strat\u00e9gie incorrecte : ")
                                                    .append(AppState.token).toString());
                                            AppState.label = new Label(0, AppState.traceRow++,
                                                    new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : valeur de strat\u00e9gie incorrecte : ")
                                                    .append(AppState.token).toString());
                                            AppState.traceSheet.addCell(AppState.label);
                                            (AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1))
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
                                        if (!BackCall.hasStrategyFile() && AppState.stopFilter != 3 && AppState.stopFilter != ordre
                                                && AppState.intradayPlus == 0)
                                        {
                                            if (AppState.traceStopFilter)
                                            {
                                                BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : statut du stop diff\u00e9rent de : ")
                                                        .append(AppState.stopFilterLabel).toString());
                                                AppState.label = new Label(0, AppState.traceRow++,
                                                        new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : statut du stop diff\u00e9rent de : ")
                                                        .append(AppState.stopFilterLabel).toString());
                                                AppState.traceSheet.addCell(AppState.label);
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
                                    AppState.marketCode = TokenUtils.intFieldAt(line, 10);
                                    // Market type 1 keeps only market code 19. Market type 0 drops
                                    // it.
                                    if (AppState.marketType == 1 && AppState.marketCode != 19
                                            || AppState.marketType == 0 && AppState.marketCode == 19)
                                    {
                                        BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de valeur n'appartenant pas au march\u00e9 choisi dans les param\u00e8tres : ")
                                                .append(AppState.titleCode).toString());
                                        AppState.label = new Label(0, AppState.traceRow++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de valeur n'appartenant pas au march\u00e9 choisi dans les param\u00e8tres : ")
                                                .append(AppState.titleCode).toString());
                                        AppState.traceSheet.addCell(AppState.label);
                                        AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1);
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
                                    if (!IhmCotation.hasQuotes(AppState.titleCode, AppState.marketCode))
                                    {
                                        BackCall.progress.log(new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de fichier de cotation incorrect ou inexistant du titre : ")
                                                .append(AppState.titleCode).toString());
                                        AppState.label = new Label(0, AppState.traceRow++,
                                                new StringBuilder("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e pour cause de fichier de cotation incorrect ou inexistant du titre : ")
                                                .append(AppState.titleCode).toString());
                                        AppState.traceSheet.addCell(AppState.label);
                                        AppState.cell = AppState.traceSheet.getWritableCell(0, AppState.traceRow - 1);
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
                                AppState.token = TokenUtils.fieldAt(line, 5);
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
                                && (AppState.priceTiming != 1 || priceMode.compareTo("l'ouverture du lendemain") != 0) || AppState.marketType
                                == 1 && (AppState.marketType != 1 || !line.substring(104, 114).equals(AppState.lastQuoteDateText)))
                        {
                            BacktestExporter.popUpMessage(BackCall.iHMv1sm,
                                    "Cours du fichier de strat\u00e9gie d'entr\u00e9e non \u00e0 jour.\nCliquez sur Maj entr\u00e9es pour mettre \u00e0 jour les cours",
                                    "Lecture du fichier de strat\u00e9gie d'entr\u00e9e", 0);
                            AppState.abort(30, "Erreur convertFileEntrees", true);
                            IhmFile.close();
                            return;
                        }
                    }
                }
            }
            IhmFile.close();
            // Still at row 4 means no line was accepted.
            if (AppState.currentRow == 4)
            {
                BacktestExporter.popUpMessage(BackCall.iHMv1sm,
                        "Backtesting impossible. Aucun trade valide en entr\u00e9e.\nV\u00e9rifiez que les param\u00e8tres TypeMarch\u00e9, %RisqueMax, MinEntr\u00e9e et MaxSortie sont correctement valoris\u00e9s.",
                        "Fichier de strat\u00e9gie d'entr\u00e9e vide", 0);
                AppState.abort(31, "Erreur convertFileEntrees", true);
                return;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            BacktestExporter.popUpMessage(BackCall.iHMv1sm, "Impossible de g\u00e9n\u00e9rer le fichier d'analyse", "Ecriture du fichier d'analyse", 0);
            AppState.abort(32, ex.getMessage(), false);
            return;
        }
        AppState.endStatus = "OK";
        // Rows left on the entries sheet minus the 4 header rows.
        AppState.validTradeCount = feuEnt.getRows() - 4;
        // Every rejection counter goes into the total, so valid plus rejected accounts for every
        // data line read.
        AppState.totalRejectedCount = AppState.rejectedCount + AppState.stopRejectedCount + AppState.otherRejectedCount + AppState.noQuoteCount + AppState.ignoredCount + AppState.riskRejectedCount;
        AppState.totalTradeCount = AppState.validTradeCount + AppState.totalRejectedCount;
        ProgressDialog.setProgress(1, 1);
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
	    if ((BackCall.useS1Entry) && (!BackCall.s1EntryPath.equals("")))
	    {
	      // stateText is set before each call so the step in progress is labelled S1, S2 or S3.
	      BackCall.stateText = "S1";
	      BackFileOps.processStrategyFile2(true, BackCall.s1EntryPath, true, true);
	      if (AppState.isCancelled())
	        return false;
	    }
	    if ((BackCall.useS1Exit) && (!BackCall.s1ExitPath.equals("")))
	    {
	      BackCall.stateText = "S1";
	      BackFileOps.processStrategyFile2(true, BackCall.s1ExitPath, false, true);
	      if (AppState.isCancelled())
	        return false;
	    }
	    if ((BackCall.useS2Entry) && (!BackCall.s2EntryPath.equals("")))
	    {
	      BackCall.stateText = "S2";
	      BackFileOps.processStrategyFile2(true, BackCall.s2EntryPath, true, true);
	      if (AppState.isCancelled())
	        return false;
	    }
	    if ((BackCall.useS2Exit) && (!BackCall.s2ExitPath.equals("")))
	    {
	      BackCall.stateText = "S2";
	      BackFileOps.processStrategyFile2(true, BackCall.s2ExitPath, false, true);
	      if (AppState.isCancelled())
	        return false;
	    }
	    if ((BackCall.useS3Entry) && (!BackCall.s3EntryPath.equals("")))
	    {
	      BackCall.stateText = "S3";
	      BackFileOps.processStrategyFile2(true, BackCall.s3EntryPath, true, true);
	      if (AppState.isCancelled())
	        return false;
	    }
	    if ((BackCall.useS3Exit) && (!BackCall.s3ExitPath.equals("")))
	    {
	      BackCall.stateText = "S3";
	      BackFileOps.processStrategyFile2(true, BackCall.s3ExitPath, false, true);
	      if (AppState.isCancelled())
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
}
