package gen.back;

import gen.report.IhmCotation;
import gen.report.IhmFile;
import gen.jihm.JIhmAnalyseGrid;
import gen.jihm.JIhmBar;
import gen.jihm.JIhmMain;
import gen.jihm.JIhmParamAvcGrid;
import gen.jihm.JIhmParamStdGrid;
import gen.jihm.JIhmResulGrid;
import gen.jihm.JIhmWait;
import gen.jihm.JIhmWaitEvol;
import gen.jihm.TraceWindow;
import gen.jihm.dialog.JIhmCreer;
import gen.jihm.dialog.JIhmMajCota;
import gen.jihm.dialog.JIhmMessageDialog;
import gen.jihm.dialog.JIhmMulti;
import gen.jihm.dialog.JIhmOuvrir;
import gen.jihm.dialog.JIhmSuppr;
import gen.jihm.dialog.SignalSelectionFrame;
import gen.jihm.dialog.SaveProjectFrame;
import gen.jihm.dialog.ParamFileGenerator;
import gen.jihm.dialog.ProjectNameChecker;
import gen.report.ProgressMonitor;
import gen.report.ProgressTracker;
import gen.report.ProgressHelper;
import gen.report.TrackerWorker;
import gen.report.HelperWorker;
import gen.report.EntryMerger;
import gen.report.BacktestParamFile;
import gen.report.IhmCache;
import gen.utl.Crypter;
import gen.utl.date.JCalendar;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FontUIResource;

import uk.microcosm.copyminder.CopyMinder;

public class BackCall {
    /**
     * Session paths and flags from here on start empty or false; loadConfiguration derives most of
     * the paths from installDir, and resetSession and resetState put all of them back to their
     * start values.
     */
    public static String saisiesFilePath = "";
    public static String analysisFile = "";
    public static String spareTextC = "";
    public static String spareTextD = "";
    public static File spareFileE = null;
    public static File spareFileF = null;
    public static String lastPath = "";
    /**
     * Temporary files directory
     */
    public static String tempDir = "";
    /**
     * Working copy of IsoParam.xls
     */
    public static String paramInstanceFile = "";
    /**
     * File handle for paramInstanceFile; loadConfiguration copies the lib parameter workbook into
     * it and ends the program with code 22 if that copy cannot be read.
     */
    public static File isoParamCopyFile = null;
    public static String backtestingDir = "";
    public static String backtestingIbtDir = "";
    public static String projectIbtDir = "";
    public static String projectIniDir = "";
    private static File unusedFileA;
    public static String historyDir = "";
    /**
     * Installation directory
     */
    public static String installDir = "";
    /**
     * Strategies directory
     */
    public static String strategiesDir = "";
    /**
     * Log files directory
     */
    public static String logDir = "";
    /**
     * Reset to FALSE at each configuration load; other classes read and write it through
     * isUpdateDone and setUpdateDone.
     */
    static Boolean updateDone = Boolean.FALSE;
    public static String inFileS1 = "";
    public static String inFileS2 = "";
    public static String inFileS3 = "";
    public static String outFileS1 = "";
    public static String outFileS2 = "";
    public static String outFileS3 = "";
    public static Boolean flagY = Boolean.FALSE;
    public static Boolean flagZ = Boolean.FALSE;
    public static Boolean flagA = Boolean.FALSE;
    public static Boolean flagB = Boolean.FALSE;
    public static Boolean flagC = Boolean.FALSE;
    public static Boolean flagD = Boolean.FALSE;
    /**
     * Saved under saisie.saisieAutoIso by saveAllSettings and saveRepertoryPrefs and read back by
     * loadSettings, which also falls back to "1" when the key is absent.
     */
    public static String autoIsoSetting = "1";
    /**
     * Quotation data directory
     */
    public static String cotationDirPath = "";
    /**
     * Replaced in loadSettings by the saisie.urlIsoBourse ini value, whose default is the same
     * text, and written back by saveAllSettings; checkLicense also builds the update address in
     * its notice from it.
     */
    public static String quotesSiteUrl = "https://www.vendor.example";
    public static String lastCotationLabel = "";
    public static String currentCotationLabel = "";
    public static String latestCotationText = "";
    /**
     * Date of the newest quote set, derived by updateCotationDates from cotationsFolderName or
     * copied from lastCotationDate; latestCotationText and currentCotationLabel hold its formatted
     * forms.
     */
    public static Date currentCotationDate = null;
    public static String lastCotationText = "";
    /**
     * Set by readCotationTime from the quote program's Last value or from the newest data file's
     * modification time; null when no quote data is found.
     */
    public static Date lastCotationDate = null;
    static String dataDirName = "";
    /**
     * Quotations directory
     */
    static String cotDir = "";
    /**
     * Directory for temporary quotation files
     */
    public static String tmpCotDir = "";
    public static String spareDirN = "";
    public static String spareDirO = "";
    /**
     * Found in novCotDir by ensureCotationDirs; readCotationTime clears it when its consistency
     * checks fail, and updateCotationDates parses the date that follows cotations_au_ in it.
     */
    public static String cotationsFolderName = "";
    public static String cotationsFileRef = "";
    public static String quotesIniPath = "";
    private static File unusedFileB;
    /**
     * readCotationTime requires cotationCheckA and cotationCheckC to exist, and cotationCheckB as
     * well while no conversion wait window is open.
     */
    public static File cotationCheckA = null;
    public static File cotationCheckB = null;
    public static File cotationCheckC = null;
    public static String spareTextV;
    /**
     * New quotations directory
     */
    public static String novCotDir = "";
    static String ancCotDir = "";
    static String expCotDir = "";
    static String programDir = "";
    public static String ibbtExePath = "";
    public static String userDataDir = "";
    /**
     * Projects root directory
     */
    public static String projectRootDir = "";
    public static String spareAa = "";
    public static String spareAb = "";
    /**
     * Shown to the user by finishRun when copying the strategy file fails.
     */
    public static String renamedPath = "";
    private static String spareCl;
    /**
     * Non-empty while a strategy file is in use (see hasStrategyFile); finishRun copies this file
     * over backupPath when a stopped run needs a restore.
     */
    public static String strategyFilePath = "";
    public static String backupPath = "";
    /**
     * Library files deleted at licence check
     */
    private static File backtestJar = null;
    private static File backtestSjar = null;
    private static File ibtJar = null;
    public static String isoParamXlsPath = "";
    public static String currentIniPath = "";
    public static String iniFile = "";
    static String programIniPath = "";
    static String traceFilePath = "";
    public static String logFilePath = "";
    public static String paramFilePath = "";
    /**
     * Target of Crypter.decrypt in checkLicense, which has to produce this file before
     * System.loadLibrary("cmjava") can load the native protection library.
     */
    static String cmDllPath = "";
    static String cmSjarPath = "";
    /**
     * Handle on the global ini file; openProject copies this file into the history folder and next
     * to the project, so saveAllSettings has to run first for those copies to hold the new
     * project.
     */
    public static File iniFileHandle = null;
    private static File traceFileHandle = null;
    static File paramFileHandle = null;
    public static File spareFileA = null;
    public static File spareFileB = null;
    static File projectFile = null;
    /**
     * Current analysis
     */
    public static String analysisBaseName = "";
    public static String analysisDir = "";
    public static File candidateFile = null;
    private static String candidateIniPath = "";
    public static String projectName = "";
    public static String projectParentName = "";
    /**
     * Project folder, i.e. the part of analysisDir before \ini, set by updateProjectPaths and
     * empty when there is no project. shortenPath cuts it off paths, while expandPath and
     * relativizePath put it back in front of \ini and \ibt paths, so it must hold the same value
     * when a path is saved and when it is loaded.
     */
    public static String rootRepertory = "";
    public static String backtestingRoot = "";
    public static String ihmBackupValue = "";
    public static String ihmBackupValue2 = "";
    /**
     * One Properties object serves both ini files: it holds the global ini until loadSettings
     * clears it and loads the project ini, and saveProperties writes whatever it then holds to the
     * global file and, when present, to the project file.
     */
    public static Properties iniProperties = null;
    /**
     * Scratch holder for readAnalysisCount, cleared at each call.
     */
    static Properties projectProperties = null;
    /**
     * Contents of lib\cmdata.ini: key a holds keyCounter and keys a0 to a1000 hold the saved
     * licence check codes, see saveLicenseCode.
     */
    public static Properties paramProperties = null;
    static FileOutputStream iniOutput = null;
    static FileInputStream iniInput = null;
    private static FileInputStream projectIniInput = null;
    static FileOutputStream paramOutput = null;
    static FileInputStream paramInput = null;
    public static String followDir = "";
    public static String userDirPath = "";
    /**
     * Message writer for the running analysis; showMessage and handleError do nothing while it is
     * null, and finishRun creates a new one after every stopped run.
     */
    public static BackTestWriter mainWindow = null;
    public static ProgressMonitor progressMonitor = null;
    public static ProgressTracker progressTracker = null;
    private static ProgressHelper progressHelperA = null;
    /**
     * Together with AppState.pendingTransfers above zero, makes finishRun copy the strategy file
     * after a run ends with a KO status.
     */
    public static Boolean restoreNeeded = Boolean.FALSE;
    public static Boolean deleteFlag = Boolean.FALSE;
    public static Boolean copyFlag = Boolean.FALSE;
    static Boolean cancelFlag = Boolean.FALSE;
    public static String stateText = "";
    static int retryCount = 0;
    public static long lastRunTime = 0L;
    private static Date lastRunDate = null;
    public static long lastTick = 0L;
    public static String lastMessage = "";
    public static JIhmAnalyseGrid analysisGrid = null;
    public static gen.jihm.chart.ChartFrame chartFrame = null;
    public static gen.jihm.chart.IndexChartFrame indexChartFrame = null;
    public static JIhmAnalyseGrid analysisDialog = null;
    public static JIhmResulGrid resultDialog = null;
    public static TraceWindow traceWindow = null;
    public static JIhmMain mainFrame = null;
    public static int analysisIndex = -1;
    public static JIhmBar progressBar = null;
    /**
     * JIHM Advanced parameter grid
     */
    private static JIhmParamAvcGrid advancedParamGrid = null;
    /**
     * JIHM Advanced parameter form
     */
    private static JIhmParamAvcGrid paramAvance = null;
    public static JIhmAnalyseGrid analyseGridRef;
    public static JIhmMessageDialog messageDialog = null;
    public static JIhmParamStdGrid paramStd = null;
    public static JIhmParamStdGrid paramStdGrid = null;
    public static JIhmCreer createDialog = null;
    public static JIhmMajCota majCotaDialog = null;
    public static ParamFileGenerator paramFileGenerator = null;
    public static JIhmOuvrir openDialog = null;
    public static JIhmMulti multiDialog = null;
    public static SignalSelectionFrame signalSelectionFrame = null;
    public static ProjectNameChecker nameChecker = null;
    public static gen.jihm.chart.ZoomIndexFrame zoomIndexFrame = null;
    public static JIhmSuppr deleteDialog = null;
    public static SaveProjectFrame saveProjectFrame = null;
    public static JCalendar calendar = null;
    /**
     * JIHM Result grid
     */
    static JIhmResulGrid resultGrid = null;
    public static ProgressMonitor progressMonitorB = null;
    public static ProgressTracker progressTrackerB = null;
    public static ProgressHelper progressHelperB = null;
    /**
     * True while finishRun tears down and rebuilds the analysis objects.
     */
    public static boolean busyFlag = false;
    public static boolean flagK = false;
    public static boolean flagL = false;
    /**
     * Set on entry to populateProjectCombo; that method clears it only on the paths where it
     * refuses the root folder.
     */
    public static boolean projectListBusy = false;
    private static Image iconImage;
    public static JIhmWait analysisWaitFrame = null;
    public static JIhmWaitEvol evolConvertWait = null;
    public static JIhmWaitEvol evolRecupWait = null;
    public static FileFilter fileFilterXls = null;
    public static FileFilter fileFilterIni = null;
    static File spareFileC = null;
    static File spareFileD = null;
    static gen.app.GroupItem groupItemA = null;
    static gen.app.GroupItem groupItemB = null;
    static double spareRateA = 0.0;
    static double spareRateB = 0.0;
    static long spareTimeA = 0L;
    static long spareTimeB = 0L;
    static String spareTextW = "";
    static String spareTextX = "";
    public static JDesktopPane desktopPane = null;
    public static int lastErrorCode = 0;
    /**
     * Passed unchanged to every CopyMinder.checkProtectionAlg1 call.
     */
    public static int[] licenseFeatures = new int[] { 1, 2, 3, 4 };
    /**
     * The 24-byte licence sector read and written through CopyMinder. Layout as the code uses it:
     * byte 0 credit month; bytes 1 to 5 credit year, lowest weight first, weighted by
     * AppState.powersOf26[0..4]; bytes 6 to 12 the execution count; byte 13 cumulative month;
     * bytes 14 to 20 cumulative year; byte 21 anomaly count; bytes 22 and 23 the checksum of bytes
     * 0 to 21. Null until checkLicense reads the sector, so every write method needs that call
     * first.
     */
    static byte[] licenseBytes = null;
    /**
     * Execution count decoded from bytes 6 to 12 at the last decode; checkLicense compares it with
     * the live count from CopyMinder and writeCredits uses it as its working value.
     */
    private static int execsCounter = 0;
    /**
     * Web plus local executions left, as last fetched from CopyMinder by checkLicense or
     * canRunAnalysis.
     */
    public static int execsLeft = 0;
    /**
     * Scratch loop variables shared by the licence methods and purgeOldFiles; being static fields,
     * they hold values only for the duration of the call that set them and are not safe across
     * threads.
     */
    private static int loopValue = 0;
    private static int loopIndex = 0;
    private static int parsedMonth = 0;
    private static int parsedYear = 0;
    private static String dateTextHolder = "";
    private static final int licenseBlockSize = 24;
    /**
     * SDA I/O results
     */
    private static int sdaWriteResult = 0;
    static String licenseCodeText = "";
    private static String licenseLogText = "";
    /**
     * Encoded form of licenseCodeText or, in web-execution mode, of the credits and time; stored
     * under code.verif in the ini and in a cmdata.ini slot.
     */
    public static String licenseCheckCode = "";
    static String keyCounterText = "";
    private static String licenseCodeBuilder = "";
    /**
     * Current date text
     */
    public static String currentDate = "";
    /**
     * Last slot written in cmdata.ini; loaded from key a, taken as 0 when unparsable, and cycled
     * from 0 to 1000 by saveLicenseCode.
     */
    static int keyCounter = 0;
    private static final String letterBase = "A";
    private static long longTemp = 0L;
    private static final int monthOffset = 13;
    /**
     * Current date
     */
    private static String licenseDate = "";
    public static int spareCountBy = 0;
    public static int runCount = 0;
    static NumberFormat numberFormat = null;
    /**
     * Scratch int reused by updateProjectPaths, readAnalysisCount and updateCotationDates; its
     * value means something only inside the call that set it.
     */
    private static int parsedCount = 0;
    public static ArrayList spareListA = null;
    public static ArrayList spareListB = null;
    /**
     * Window size bounds: each Base is recomputed from the screen resolution at start (see
     * applyScreenScale) and each Max is a fixed multiple of its Base; the size setters keep saved
     * sizes within these bounds.
     */
    public static int analysisHeightBase = 0;
    public static int analysisHeightMax = 0;
    public static int analysisWidthBase = 0;
    public static int analysisWidthMax = 0;
    public static int resulHeightBase = 0;
    public static int resulHeightMax = 0;
    public static int resulWidthBase = 0;
    public static int resulWidthMax = 0;
    public static int graphHeightBase = 0;
    public static int graphWidthBase = 0;
    public static int mainHeightBase = 0;
    public static int mainHeightMax = 0;
    public static int mainWidthBase = 0;
    public static int mainWidthMax = 0;
    public static int infHeightBase = 0;
    public static int infHeightMax = 0;
    public static int infWidthBase = 0;
    public static int infWidthMax = 0;
    public static int paramWidthBase = 0;
    public static int paramWidthMax = 0;
    public static int paramHeightBase = 0;
    public static int paramHeightMax = 0;
    /**
     * DPI written with the last saved settings; when a size setter runs with its check flag, a
     * mismatch with AppState.getDefaultDpi() discards the saved size in favour of the base.
     */
    private static double resolutionDpiValue = 0.0;
    /**
     * These initialisers run when the class loads, before any base has been computed, so they all
     * start at 0; loadConfiguration sets the real values through the setters.
     */
    private static int analysisHeightValue = analysisHeightBase;
    private static int analysisWidthValue = analysisWidthBase;
    private static int zoomHeightValue = graphWidthBase;
    private static int zoomWidthValue = analysisWidthBase;
    public static int resulHeightValue = resulHeightBase;
    public static int resulWidthValue = resulWidthBase;
    public static int graphHeightValue = graphHeightBase;
    public static int graphWidthValue = graphWidthBase;
    private static int mainHeightValue = 0;
    private static int mainWidthValue = 0;
    private static int mainInfHeightValue = 0;
    private static int mainInfWidthValue = 0;
    /**
     * Window positions; -1 means no saved position, and loadConfiguration raises any lower saved
     * value to -1.
     */
    static int analysisX = -1;
    static int analysisY = -1;
    private static int zoomX = -1;
    private static int zoomY = -1;
    static int resulX = -1;
    static int resulY = -1;
    static int graphX = -1;
    static int graphY = -1;
    private static int mainX = -1;
    private static int mainY = -1;
    private static int mainInfX = -1;
    private static int mainInfY = -1;
    private static String unusedText;
    /**
     * Scratch pair for the size formulas, reassigned before each use.
     */
    static double scaleFactor = 0.0;
    static double scaleOffset = 0.0;
    /**
     * 0 until the ini carries ihm.checkSize, and while it is 0 every size setter returns the base
     * size. saveAllSettings always writes 1, so sizes saved by one session are honoured by the
     * next.
     */
    private static int checkSizeValue = 0;
    /**
     * Run and file state used by the other classes, under the names they use.
     */
    public static int analysisCount = 1;
    public static String analysisFileName = "";
    public static String resultFileName = "";
    public static String currentAnalysisPath = "";
    public static String traceReference = "";
    public static String inputsFile = "";
    public static String analysisParent = "";
    public static String paramStdFile = "";
    public static String paramAvcFile = "";
    public static String paramExpFile = "";
    public static String firstMessage = "";
    public static String secondMessage = "";
    public static String thirdMessage = "";
    public static String ibtPath = "";
    public static String ibtPathBackup = "";
    public static String stockFileName = "";
    public static String stockFileNameBackup = "";
    public static String cotationFileName = "";
    public static String cotationFileNameBackup = "";
    public static String projectCanonicalPath = "";
    public static String projectCanonicalPathBackup = "";
    /**
     * Export files of the quote program being synchronised (CotationUpdater).
     */
    public static String partPath = "";
    public static String ibtxPath = "";
    public static String indPath = "";
    /**
     * Strategy files of the run (EntryMerger).
     */
    public static String exitsFile = "";
    public static String strategyName = "";
    public static String strategyLabel = "";
    public static String outputFile = "";
    public static String fichierFusion = "";
    public static String ibtLogoPath = "";
    public static String folderPrefix = "";
    public static File fusionFile = null;
    public static File fusionsDir = null;
    public static boolean entryMode = false;
    public static boolean exitMode = false;
    public static boolean fileMode = false;
    public static boolean withStateText = false;
    public static boolean updateEntries = false;
    public static boolean updateExits = false;
    public static boolean stopFlag = false;
    static Boolean dateAdjusted = Boolean.FALSE;
    public static int windowState = 0;
    public static int columnIndex = 0;
    public static int sheetIndex = 0;
    /**
     * The multi-analysis evolution chart, which registers itself under both names.
     */
    public static gen.jihm.chart.BacktestChartFrame chartWindow = null;
    public static gen.jihm.chart.BacktestChartFrame dependentFrame = null;
    /**
     * Told when the chart window closes (ChartFrame.saveStateAndClose) and when its Fermer button
     * is pressed; null when nothing listens.
     */
    public static gen.jihm.chart.ChartFrame.CloseHook graphCloseHook = null;
    public static gen.jihm.chart.ChartFrame.CloseHook closeButtonHook = null;

    /**
     * Start of the program on the event dispatch thread: the session state, the screen scale and
     * the configuration (initApp), then the main window, whose constructor finishes the start.
     */
    static class MainRunnable implements Runnable {
        @Override
        public void run() {
            // initApp catches its own exceptions, so the main window is still built when
            // configuration fails part way.
            initApp();
            new JIhmMain();
        }
    }

    /**
     * Filtre des fichiers d'analyse (.xls) pour les sélecteurs de fichiers
     */
    static class XlsFileFilter extends FileFilter {
        @Override
        public boolean accept(File file) {
            // Directories pass so the chooser can browse into them; the name is lower-cased first,
            // so DEMO.XLS is accepted too.
            return file.isDirectory() || file.getName().toLowerCase().endsWith(".xls");
        }

        @Override
        public String getDescription() {
            return "Fichiers d'analyse (*.xls)";
        }
    }

    /**
     * Filtre des fichiers de paramètres (.ini) pour les sélecteurs de fichiers
     */
    static class IniFileFilter extends FileFilter {
        @Override
        public boolean accept(File file) {
            return file.isDirectory() || file.getName().toLowerCase().endsWith(".ini");
        }

        @Override
        public String getDescription() {
            return "Fichiers de paramètres (*.ini)";
        }
    }

    public static void createResultGrid() {
        new JIhmResulGrid();
    }

    /**
     * Credits of an authorized user's run of the editor algorithm: nothing is charged and the balance
     * stays as it is.
     */
    public static void processAuthorizedUser() {
        gen.app.AppState.creditDays = 0;
        gen.app.AppState.creditMonths = 0;
        gen.app.AppState.creditYears = 0;
        gen.app.AppState.newRemainingMonths = gen.app.AppState.creditMonth;
        gen.app.AppState.newRemainingYears = gen.app.AppState.creditYear;
    }

    public static JIhmResulGrid getResultGrid() {
        return resultGrid;
    }

    public static void setResultGrid(JIhmResulGrid resultGrid) {
        BackCall.resultGrid = resultGrid;
    }

    public static void main(String[] args) {
        // Only queues MainRunnable; every start-up step then runs on the Swing event dispatch
        // thread.
        EventQueue.invokeLater(new MainRunnable());
    }

    /**
     * Does the work of resetSession followed by the look-and-feel, screen-scale, configuration and
     * message-writer steps of initApp, all inside one try block whose failures go to handleError.
     */
    private static void resetState() {
        flagL = false;
        try {
            saisiesFilePath = "";
            analysisFile = "";
            lastPath = "";
            tempDir = "";
            dataDirName = "";
            cotDir = "";
            tmpCotDir = "";
            spareDirN = "";
            spareDirO = "";
            cotationsFolderName = "";
            cotationsFileRef = "";
            quotesIniPath = "";
            cotationCheckA = null;
            cotationCheckB = null;
            cotationCheckC = null;
            novCotDir = "";
            ancCotDir = "";
            expCotDir = "";
            backtestingDir = "";
            backtestingIbtDir = "";
            projectIbtDir = "";
            projectIniDir = "";
            historyDir = "";
            installDir = "";
            strategiesDir = "";
            logDir = "";
            updateDone = Boolean.FALSE;
            inFileS1 = "";
            inFileS2 = "";
            inFileS3 = "";
            outFileS1 = "";
            outFileS2 = "";
            outFileS3 = "";
            flagY = Boolean.FALSE;
            flagZ = Boolean.FALSE;
            flagA = Boolean.FALSE;
            flagB = Boolean.FALSE;
            flagC = Boolean.FALSE;
            flagD = Boolean.FALSE;
            autoIsoSetting = "1";
            cotationDirPath = "";
            lastCotationLabel = "";
            currentCotationLabel = "";
            latestCotationText = "";
            currentCotationDate = null;
            lastCotationText = "";
            lastCotationDate = null;
            cotDir = "";
            tmpCotDir = "";
            novCotDir = "";
            ancCotDir = "";
            expCotDir = "";
            programDir = "";
            ibbtExePath = "";
            userDataDir = "";
            spareAa = "";
            spareAb = "";
            renamedPath = "";
            strategyFilePath = "";
            backupPath = "";
            isoParamXlsPath = "";
            iniFile = "";
            programIniPath = "";
            traceFilePath = "";
            paramFilePath = "";
            cmDllPath = "";
            cmSjarPath = "";
            iniFileHandle = null;
            paramFileHandle = null;
            iniProperties = null;
            projectProperties = null;
            paramProperties = null;
            iniOutput = null;
            iniInput = null;
            paramOutput = null;
            paramInput = null;
            followDir = "";
            userDirPath = "";
            mainWindow = null;
            progressMonitor = null;
            restoreNeeded = Boolean.FALSE;
            deleteFlag = Boolean.FALSE;
            copyFlag = Boolean.FALSE;
            cancelFlag = Boolean.FALSE;
            stateText = "";
            retryCount = 0;
            lastRunTime = 0L;
            lastTick = 0L;
            lastMessage = "";
            analysisGrid = null;
            traceWindow = null;
            mainFrame = null;
            resultGrid = null;
            progressMonitorB = null;
            busyFlag = false;
            flagK = false;
            flagL = false;
            analysisWaitFrame = null;
            fileFilterXls = null;
            fileFilterIni = null;
            spareFileC = null;
            spareFileD = null;
            spareTimeA = 0L;
            spareTimeB = 0L;
            desktopPane = null;
            spareFileA = null;
            spareFileB = null;
            ihmBackupValue = "";
            ihmBackupValue2 = "";
            spareFileE = null;
            currentIniPath = "";
            projectFile = null;
            licenseBytes = null;
            licenseCodeText = "";
            keyCounterText = "";
            keyCounter = 0;
            analysisX = -1;
            analysisY = -1;
            resulX = -1;
            resulY = -1;
            graphX = -1;
            graphY = -1;
            gen.app.AppState.appVersion = "v06";
            gen.app.AppState.appBuild = 21;
            gen.app.AppState.appVersionCopy = gen.app.AppState.appVersion;
            gen.app.AppState.random = new Random();
            numberFormat = NumberFormat.getInstance(Locale.FRENCH);
            IhmFile.initFlags();
            gen.app.AppState.sheetMapA = new TreeMap<>();
            gen.app.AppState.sheetMapB = new TreeMap<>();
            gen.app.AppState.sheetMapC = new TreeMap<>();
            gen.app.AppState.sheetMapD = new TreeMap<>();

            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

                // The screen resolution is stored as the last ratio and divided by 96 for both
                // scales, so a 96 dpi screen gets scale 1 and a 120 dpi screen 1.25.
                gen.app.AppState.setLastRatio((double) Toolkit.getDefaultToolkit().getScreenResolution());

                Toolkit.getDefaultToolkit().getScreenResolution();
                gen.app.AppState.resetDefaultDpi();
                gen.app.AppState.setScaleB(gen.app.AppState.getLastRatio() / 96.0D);
                gen.app.AppState.setScaleC(gen.app.AppState.getLastRatio() / 96.0D);

                // Each base is offset plus resolution times factor, rounded; at 120 dpi the
                // analysis width base is 210 + 120 × 5 = 810. applyScreenScale repeats these
                // formulas and gives the 96 dpi values.
                scaleFactor = 5.0D;
                scaleOffset = 210.0D;
                analysisWidthBase = (int) Math.round((scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor));
                scaleFactor = 2.125D;
                scaleOffset = 322.0D;
                analysisHeightBase = (int) Math.round(scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor);
                analysisHeightMax = (int) Math.round(analysisHeightBase * 1.025D);
                analysisWidthMax = (int) Math.round(analysisWidthBase * 1.2D);
                scaleFactor = 6.0D;
                scaleOffset = 164.0D;
                mainWidthBase = (int) Math.round((scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor));
                scaleFactor = 2.5D;
                scaleOffset = 275.0D;
                mainHeightBase = (int) Math.round(scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor);
                mainHeightMax = (int) Math.round(mainHeightBase * 1.05D);
                mainWidthMax = (int) Math.round(mainWidthBase * 1.05D);
                scaleFactor = 4.16666666666667D;
                scaleOffset = 350.0D;
                infWidthBase = (int) Math.round((scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor));
                scaleFactor = 3.54166666666667D;
                scaleOffset = 30.0D;
                infHeightBase = (int) Math.round(scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor);
                infWidthMax = (int) Math.round(infWidthBase * 1.05D);
                infHeightMax = (int) Math.round(infHeightBase * 1.42D);
                scaleFactor = 4.6875D;
                scaleOffset = 230.0D;
                paramHeightBase = (int) Math.round((scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor));
                scaleFactor = 2.60416666666667D;
                scaleOffset = 210.0D;
                paramWidthBase = (int) Math.round(scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor);
                paramHeightMax = (int) Math.round(paramHeightBase * 1.05D);
                paramWidthMax = (int) Math.round(paramWidthBase * 1.05D);
                scaleFactor = 7.135416667D;
                scaleOffset = 240.0D;
                resulWidthBase = (int) Math.round((scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor));
                scaleFactor = 3.59375D;
                scaleOffset = 225.0D;
                resulHeightBase = (int) Math.round(scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor);
                resulWidthMax = (int) Math.round(resulWidthBase * 1.5D);
                resulHeightMax = (int) Math.round(resulHeightBase * 1.05D);
                scaleFactor = 5.20833333333333D;
                scaleOffset = 70.0D;
                graphWidthBase = (int) Math.round((scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor));
                scaleFactor = 3.22916666666667D;
                scaleOffset = 180.0D;
                graphHeightBase = (int) Math.round((scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor));

                UIManager.put("ToolTip.font", new FontUIResource("Tahoma", 0,
                        gen.app.AppState.scaleWithBCopy(9)));
            } catch (Exception lafError) {

                // When the look and feel or the scaling fails, the trace is printed, default frame
                // decorations are kept and start-up continues; bases not yet reached keep their
                // earlier values.
                lafError.printStackTrace();
                JFrame.setDefaultLookAndFeelDecorated(false);
            }

            gen.app.AppState.defaultExtension = ".ibt";

            // Runs after the bases exist because it clamps the saved window sizes against them.
            loadConfiguration();

            mainWindow = new BackTestWriter();

            gen.report.ProgressMonitor.setStepText("");
            gen.report.ProgressMonitor.setStepText("");
        } catch (Exception e) {
            // Any other failure goes to handleError, which only reacts once mainWindow is set.
            handleError();
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the given project file has an existing .ini file other than the current one
     *
     * @param path the project file to check
     * @return true if the project .ini file exists and differs from the current .ini file
     */
    public static boolean isOtherProject(String path) {
        // An empty path returns false without touching projectName or candidateFile.
        if (!path.isEmpty()) {
            try {
                projectName = "";
                candidateFile = new File(path);
                // Drops the last four characters, so a dot and three-letter extension is assumed:
                // ...\ini\demo.xls gives projectName demo and the candidate ...\ini\demo.ini
                // beside it.
                projectName = candidateFile.getName().substring(0, candidateFile.getName().length() - 4);
                candidateIniPath = candidateFile.getParentFile().getCanonicalPath() + "\\" + projectName + ".ini";
                candidateFile = new File(candidateIniPath);
                if (!candidateFile.exists()) {
                    return false;
                } else if (candidateIniPath.toLowerCase().compareTo(currentIniPath.toLowerCase()) != 0) {

                    return true;
                } else {
                    return false;
                }
            } catch (Exception error) {
                // Any failure, such as a path with no parent folder, is logged and gives false.
                error.printStackTrace();
                Logger.getLogger(BackCall.class.getName()).log(Level.SEVERE, null, error);
            }
        }

        return false;
    }

    /**
     * Updates the project paths
     */
    public static void updateProjectPaths() {

        // Without \ini in analysisDir there is no project: the root and all project-relative file
        // fields are cleared and backtestingRoot falls back to the Backtesting folder under
        // installDir.
        if ((parsedCount = analysisDir.indexOf("\\ini")) == -1) {
            rootRepertory = "";
            projectParentName = "";
            backtestingRoot = installDir + "\\Backtesting";
            inFileS1 = "";
            inFileS2 = "";
            inFileS3 = "";
            outFileS1 = "";
            outFileS2 = "";
            outFileS3 = "";
            analysisFile = "";
            currentIniPath = "";
            return;
        }
        // Example: analysisDir <install>\Backtesting\Demo\ini gives rootRepertory
        // <install>\Backtesting\Demo and projectParentName Demo; when the analysis file is
        // Demo.xls inside that folder and backtestingDir is <install>\Backtesting, backtestingRoot
        // becomes <install>\Backtesting.
        rootRepertory = analysisDir.substring(0, parsedCount);
        // Any mismatch, i.e. \ini only as the start of a longer folder name, a folder outside
        // backtestingDir, or an analysis file not named after analysisBaseName or not inside
        // analysisDir, makes backtestingRoot the configured backtestingDir instead of the root's
        // parent.
        if (!analysisDir.contains("\\ini\\") && !analysisDir.endsWith("\\ini") || !analysisDir.contains(backtestingDir)
                || !analysisFile.endsWith(analysisBaseName + ".xls") || !analysisFile.contains(analysisDir)
                || parsedCount == -1) {
            backtestingRoot = backtestingDir;
        } else {
            backtestingRoot = rootRepertory.substring(0, rootRepertory.lastIndexOf("\\"));
        }
        projectParentName = rootRepertory.substring(rootRepertory.lastIndexOf("\\") + 1);
    }

    public static void openProject(String path) {
        try {
            // An empty path closes the project: name and folder are cleared here and
            // updateProjectPaths then empties the remaining project fields.
            if (path.isEmpty()) {
                analysisBaseName = "";
                analysisDir = "";
            } else {
                ensureProjectDirs();
                // Only .xls and .ini paths set the name; for any other path the base name comes
                // from the projectFile left by an earlier call.
                if (path.endsWith(".xls") || path.endsWith(".ini")) {
                    projectFile = new File(path);
                    analysisDir = (new File(path)).getParent();
                    analysisBaseName = projectFile.getName().substring(0, projectFile.getName().length() - 4);
                } else {
                    analysisBaseName = projectFile.getName().replaceFirst("\\.(xls|ini)$", "");
                }

                // The current global ini is first copied into the history folder under the project
                // name; if that copy fails the project folders are recreated and the copy is tried
                // once more.
                projectFile = new File(historyDir + "\\" + analysisBaseName + ".ini");
                if (!BackFileOps.copyFile(iniFileHandle, projectFile)) {
                    ensureProjectDirs();
                    BackFileOps.copyFile(iniFileHandle, projectFile);
                }

                projectFile = new File(path);
                analysisDir = projectFile.getParent();
                // The project ini and analysis file sit side by side in the folder of the given
                // path, e.g. ...\ini\demo.ini and ...\ini\demo.xls.
                currentIniPath = analysisDir + "\\" + analysisBaseName + ".ini";
                analysisFile = (new File(path)).getParent() + "\\" + analysisBaseName + ".xls";
                // Saving before the copy below puts the new analysis file and the window state
                // into the global ini, so the project ini written next carries them.
                saveAllSettings();
                projectFile = new File(currentIniPath);
                if (!BackFileOps.copyFile(iniFileHandle, projectFile)) {
                    ensureProjectDirs();
                    BackFileOps.copyFile(iniFileHandle, projectFile);
                }
            }

            // Runs for both branches, so rootRepertory and backtestingRoot match the new
            // analysisDir before the title and project tree are refreshed.
            updateProjectPaths();
            if (mainFrame != null) {
                if (path.isEmpty()) {
                    gen.app.AppState.windowTitle = "IsoBacktest";
                } else {
                    gen.app.AppState.windowTitle = "IsoBacktest - " + analysisBaseName;
                }

                mainFrame.setTitle(gen.app.AppState.windowTitle);
                mainFrame.setFont(new Font("Tahoma", 0, gen.app.AppState.scaleWithBCopy(11)));
                mainFrame.repaint();
                JIhmMain.setTreeExpanded(mainFrame.getProjectTree(), true);
            }
        } catch (Exception error) {
            // On failure the install and project folders are recreated so a later attempt finds
            // them.
            error.printStackTrace();
            ensureAppDir();
            ensureProjectDirs();
        }

    }

    /**
     * Puts the session fields back to their start values; initApp calls it before reading any
     * configuration.
     */
    private static void resetSession() {
        saisiesFilePath = "";
        analysisFile = "";
        lastPath = "";
        tempDir = "";
        dataDirName = "";
        cotDir = "";
        tmpCotDir = "";
        spareDirN = "";
        spareDirO = "";
        cotationsFolderName = "";
        cotationsFileRef = "";
        quotesIniPath = "";
        cotationCheckA = null;
        cotationCheckB = null;
        cotationCheckC = null;
        novCotDir = "";
        ancCotDir = "";
        expCotDir = "";
        backtestingDir = "";
        backtestingIbtDir = "";
        projectIbtDir = "";
        projectIniDir = "";
        historyDir = "";
        installDir = "";
        strategiesDir = "";
        logDir = "";
        updateDone = Boolean.FALSE;
        inFileS1 = "";
        inFileS2 = "";
        inFileS3 = "";
        outFileS1 = "";
        outFileS2 = "";
        outFileS3 = "";
        flagY = Boolean.FALSE;
        flagZ = Boolean.FALSE;
        flagA = Boolean.FALSE;
        flagB = Boolean.FALSE;
        flagC = Boolean.FALSE;
        flagD = Boolean.FALSE;
        autoIsoSetting = "1";
        cotationDirPath = "";
        lastCotationLabel = "";
        currentCotationLabel = "";
        latestCotationText = "";
        currentCotationDate = null;
        lastCotationText = "";
        lastCotationDate = null;
        cotDir = "";
        tmpCotDir = "";
        novCotDir = "";
        ancCotDir = "";
        expCotDir = "";
        programDir = "";
        ibbtExePath = "";
        userDataDir = "";
        spareAa = "";
        spareAb = "";
        renamedPath = "";
        strategyFilePath = "";
        backupPath = "";
        isoParamXlsPath = "";
        iniFile = "";
        programIniPath = "";
        traceFilePath = "";
        paramFilePath = "";
        cmDllPath = "";
        cmSjarPath = "";
        iniFileHandle = null;
        paramFileHandle = null;
        iniProperties = null;
        projectProperties = null;
        paramProperties = null;
        iniOutput = null;
        iniInput = null;
        paramOutput = null;
        paramInput = null;
        followDir = "";
        userDirPath = "";
        mainWindow = null;
        progressMonitor = null;
        restoreNeeded = Boolean.FALSE;
        deleteFlag = Boolean.FALSE;
        copyFlag = Boolean.FALSE;
        cancelFlag = Boolean.FALSE;
        stateText = "";
        retryCount = 0;
        lastRunTime = 0L;
        lastTick = 0L;
        lastMessage = "";
        analysisGrid = null;
        traceWindow = null;
        mainFrame = null;
        resultGrid = null;
        progressMonitorB = null;
        busyFlag = false;
        flagK = false;
        flagL = false;
        analysisWaitFrame = null;
        fileFilterXls = null;
        fileFilterIni = null;
        spareFileC = null;
        spareFileD = null;
        spareTimeA = 0L;
        spareTimeB = 0L;
        desktopPane = null;
        spareFileA = null;
        spareFileB = null;
        ihmBackupValue = "";
        ihmBackupValue2 = "";
        spareFileE = null;
        currentIniPath = "";
        projectFile = null;
        licenseBytes = null;
        licenseCodeText = "";
        keyCounterText = "";
        keyCounter = 0;
        analysisX = -1;
        analysisY = -1;
        resulX = -1;
        resulY = -1;
        graphX = -1;
        graphY = -1;
        gen.app.AppState.appVersion = "v06";
        gen.app.AppState.appBuild = 21;
        gen.app.AppState.appVersionCopy = gen.app.AppState.appVersion;
    }

    public static String getUserDir() {
        String property;
        return property = System.getProperty("user.dir");
    }

    private static void showAlreadyRunningError() {
        BacktestExporter.createMessageDialog(analysisGrid, "Impossible de lancer IsoBacktest.\nVeuillez vérifier qu'une session d'IsoBacktest n'est pas déjà active.", "IsoBacktest ©",
                JOptionPane.ERROR_MESSAGE);
        System.exit(0);
    }

    /**
     * The code appears only in the dialog text; the process always exits with status 0, as in
     * every other exit helper here.
     */
    private static void exitWithError(int code) {
        BacktestExporter.createMessageDialog(analysisGrid, "Impossible de lancer IsoBacktest (" + code + ")", "IsoBacktest ©", JOptionPane.ERROR_MESSAGE);
        System.exit(0);
    }

    private static void showNoQuotesError() {
        BacktestExporter.createMessageDialog(analysisGrid, "Impossible de lancer IsoBacktest : cotations inexistantes", "IsoBacktest ©", JOptionPane.ERROR_MESSAGE);
        System.exit(0);
    }

    private static double getResolutionDpi() {
        return resolutionDpiValue;
    }

    private static void setResolutionDpi(double dpi) {
        resolutionDpiValue = dpi;
    }

    public static int getAnalysisHeight() {
        return analysisHeightValue;
    }

    /**
     * A saved height is kept only when it exceeds the base, sizes were saved with checkSize set,
     * and, with checkDpi, the stored DPI equals the default; it is then capped at the max. At 96
     * dpi the base is 526 and the max 539, so 530 stays 530, 600 becomes 539 and 500 becomes 526.
     */
    public static void setAnalysisHeight(int height, boolean checkDpi) {
        if (height <= analysisHeightBase || checkSizeValue == 0 || checkDpi && resolutionDpiValue != gen.app.AppState.getDefaultDpi()) {
            analysisHeightValue = analysisHeightBase;
        } else {
            analysisHeightValue = Math.min(height, analysisHeightMax);
        }

    }

    public static int getAnalysisWidth() {
        return analysisWidthValue;
    }

    /**
     * Same rule as the height: at 96 dpi the base is 690 and the max 828, so 700 stays and 900
     * becomes 828.
     */
    public static void setAnalysisWidth(int width, boolean checkDpi) {
        if (width <= analysisWidthBase || checkSizeValue == 0 || checkDpi && resolutionDpiValue != gen.app.AppState.getDefaultDpi()) {
            analysisWidthValue = analysisWidthBase;
        } else {
            analysisWidthValue = Math.min(width, analysisWidthMax);
        }
    }

    public static int getResulWidth() {
        return resulWidthValue;
    }

    public static int getResulHeight() {
        return resulHeightValue;
    }

    public static void setResulHeight(int height, boolean checkDpi) {
        // Written as the inverse of the width rule; a height equal to the base gives the base
        // either way. The cap is 1.05 times the base, e.g. 599 at 96 dpi where the base is 570.
        if (height >= resulHeightBase && checkSizeValue != 0 && (!checkDpi || resolutionDpiValue == gen.app.AppState.getDefaultDpi())) {
            resulHeightValue = Math.min(height, resulHeightMax);
        } else {
            resulHeightValue = resulHeightBase;
        }
    }

    public static void setResulWidth(int resulWidth, boolean checkDpi) {
        // Result widths are capped at 1.5 times the base: at 96 dpi base 925 and max 1388.
        if (resulWidth <= resulWidthBase || checkSizeValue == 0 || checkDpi && resolutionDpiValue != gen.app.AppState.getDefaultDpi()) {
            resulWidthValue = resulWidthBase;
        } else {
            resulWidthValue = Math.min(resulWidth, resulWidthMax);
        }
    }

    public static int getZoomHeight() {
        return zoomHeightValue;
    }

    /**
     * The zoom window uses the graph bases as its lower bounds and has no upper cap.
     */
    public static void setZoomHeight(int zoomHeight, boolean itemState) {
        if (zoomHeight >= graphHeightBase && checkSizeValue != 0 && (!itemState || resolutionDpiValue == gen.app.AppState.getDefaultDpi())) {
            zoomHeightValue = zoomHeight;
        } else {
            zoomHeightValue = graphHeightBase;
        }
    }

    public static int getGraphHeight() {
        return graphHeightValue;
    }

    /**
     * No upper cap: any height from graphHeightBase up is kept when the checks pass.
     */
    public static void setGraphHeight(int graphHeight, boolean itemState) {
        if (graphHeight >= graphHeightBase && checkSizeValue != 0 && (!itemState || resolutionDpiValue == gen.app.AppState.getDefaultDpi())) {
            graphHeightValue = graphHeight;
        } else {
            graphHeightValue = graphHeightBase;
        }
    }

    /**
     * Widths up to graphWidthBase, 570 at 96 dpi, fall back to it; larger widths are kept as
     * given.
     */
    public static void setGraphWidth(int graphWidth, boolean itemState) {
        if (graphWidth <= graphWidthBase || checkSizeValue == 0 || itemState && resolutionDpiValue != gen.app.AppState.getDefaultDpi()) {
            graphWidthValue = graphWidthBase;
        } else {
            graphWidthValue = graphWidth;
        }
    }

    public static int getGraphWidth() {
        return graphWidthValue;
    }

    public static void setZoomWidth(int zoomWidth, boolean itemState) {
        if (zoomWidth <= graphWidthBase || checkSizeValue == 0 || itemState && resolutionDpiValue != gen.app.AppState.getDefaultDpi()) {
            zoomWidthValue = graphWidthBase;
        } else {
            zoomWidthValue = zoomWidth;
        }
    }

    public static int getZoomWidth() {
        return zoomWidthValue;
    }

    public static int getAnalysisX() {
        return analysisX;
    }

    public static void setAnalysisX(int analysisX) {
        BackCall.analysisX = analysisX;
    }

    public static int getAnalysisY() {
        return analysisY;
    }

    public static void setAnalysisY(int analysisY) {
        BackCall.analysisY = analysisY;
    }

    public static int getResulX() {
        return resulX;
    }

    public static void setResulX(int resulX) {
        BackCall.resulX = resulX;
    }

    public static int getResulY() {
        return resulY;
    }

    public static void setResulY(int resulY) {
        BackCall.resulY = resulY;
    }

    public static int getGraphX() {
        return graphX;
    }

    public static void setGraphX(int graphX) {
        BackCall.graphX = graphX;
    }

    public static int getZoomX() {
        return zoomX;
    }

    public static void setZoomX(int zoomX) {
        BackCall.zoomX = zoomX;
    }

    public static int getGraphY() {
        return graphY;
    }

    public static int getZoomY() {
        return zoomY;
    }

    public static void setGraphY(int graphY) {
        BackCall.graphY = graphY;
    }

    public static void setZoomY(int zoomY) {
        BackCall.zoomY = zoomY;
    }

    public static int getMainHeight() {
        return mainHeightValue;
    }

    /**
     * Main window sizes are not clamped by these setters; loadConfiguration only raises negative
     * saved values to 0.
     */
    public static void setMainHeight(int mainHeight) {
        mainHeightValue = mainHeight;
    }

    public static int getMainInfHeight() {
        return mainInfHeightValue;
    }

    public static void setMainInfHeight(int mainInfHeight) {
        mainInfHeightValue = mainInfHeight;
    }

    public static int getMainWidth() {
        return mainWidthValue;
    }

    public static void setMainWidth(int mainWidth) {
        mainWidthValue = mainWidth;
    }

    public static int getMainInfWidth() {
        return mainInfWidthValue;
    }

    public static void setMainInfWidth(int mainInfWidth) {
        mainInfWidthValue = mainInfWidth;
    }

    public static int getMainX() {
        return mainX;
    }

    public static void setMainX(int mainX) {
        BackCall.mainX = mainX;
    }

    public static int getMainInfX() {
        return mainInfX;
    }

    public static void setMainInfX(int mainInfX) {
        BackCall.mainInfX = mainInfX;
    }

    public static int getMainY() {
        return mainY;
    }

    public static void setMainY(int mainY) {
        BackCall.mainY = mainY;
    }

    public static int getMainInfY() {
        return mainInfY;
    }

    public static void setMainInfY(int mainInfY) {
        BackCall.mainInfY = mainInfY;
    }

    private ImageIcon loadIcon(String name) {
        URL resource;
        // Looks the name up relative to this class; a missing resource prints the name to standard
        // error and gives null.
        if ((resource = this.getClass().getResource(name)) != null) {
            return new ImageIcon(resource, "");
        } else {
            System.err.println("Couldn't find file: " + name);
            return null;
        }
    }

    /**
     * Builds every path from the working directory, reads the global ini and cmdata.ini, restores
     * window geometry, creates folders, loads the project settings and opens the log. The order
     * matters: the ihm.* keys are read before initDirs(true), while iniProperties still holds the
     * global ini, and the signal-file keys are read inside loadSettings after the project ini has
     * replaced it.
     */
    static void loadConfiguration() {

        try {
            userDirPath = System.getProperty("user.dir");
            // A missing working directory is turned into an exception so that the catch below
            // shows its message and exits with code 1.
            if (!new File(userDirPath).exists()) {

                BacktestExporter.createMessageDialog(analysisGrid, "Installation de l'application incomplète\n" + userDirPath, "Lancement d'IsoBacktest", JOptionPane.INFORMATION_MESSAGE);

                throw new ClassNotFoundException("back.BackCall");
            }
        } catch (Exception error) {
            error.printStackTrace();

            BacktestExporter.createMessageDialog(analysisGrid, "Installation de l'application incorrecte\n" + userDirPath, "Lancement d'IsoBacktest", JOptionPane.INFORMATION_MESSAGE);
            Logger.getLogger(BackCall.class.getName()).log(Level.SEVERE, null, error);
            exitWithError(1);
        }

        new StringBuilder().append(userDirPath).append("\\lib\\jv16img.jar");

        // installDir must be set before any of the paths below, since each one is built from it.
        installDir = userDirPath;
        ensureAppDir();
        cmDllPath = installDir + "\\lib\\cmjava.dll";
        cmSjarPath = installDir + "\\lib\\jv16cm.sjar";
        isoParamXlsPath = installDir + "\\lib\\IsoParam.xls";
        iniFile = installDir + "\\IsoBacktest.ini";
        traceFilePath = installDir + "\\IsoBacktest.txt";
        paramFilePath = installDir + "\\lib\\cmdata.ini";
        backtestJar = new File(installDir + "\\lib\\backtest.jar");
        backtestSjar = new File(installDir + "\\lib\\backtest.sjar");
        ibtJar = new File(installDir + "\\lib\\jv16ibt.jar");
        iniFileHandle = new File(iniFile);
        traceFileHandle = new File(traceFilePath);
        paramFileHandle = new File(paramFilePath);
        iniProperties = new Properties();
        paramProperties = new Properties();
        projectProperties = new Properties();

        // Ends the program with code 2 when the global ini exists but reading it fails, or 13 when
        // the trace file exists but cannot be written.
        loadIniFile();

        if (paramFileHandle.exists()) {
            if (!paramFileHandle.canRead()) {

                BacktestExporter.createMessageDialog(analysisGrid, "Impossible de lire le fichier des paramètres :\n" + paramFilePath, "Lecture du fichier des paramètres", JOptionPane.ERROR_MESSAGE);
            } else {
                try {
                    paramInput = new FileInputStream(paramFilePath);
                    paramProperties.clear();
                    paramProperties.load(paramInput);
                    paramInput.close();
                    // Key a holds the last slot written by saveLicenseCode; an unparsable value
                    // restarts the count at 0.
                    keyCounterText = paramProperties.getProperty("a", "0");

                    try {
                        keyCounter = Integer.valueOf(keyCounterText);
                    } catch (Exception parseError) {
                        parseError.printStackTrace();
                        keyCounter = 0;
                    }
                } catch (Exception readError) {

                    BacktestExporter.createMessageDialog(analysisGrid, "Impossible de lire le fichier des paramètres :\n" + paramFilePath, "Lecture du fichier des paramètres", JOptionPane.ERROR_MESSAGE);
                    readError.printStackTrace();
                    // A failed read ends the program with code 16, while an existing but
                    // unreadable file only shows a message.
                    exitWithError(16);
                }
            }
        }

        outFileS1 = "";
        outFileS2 = "";
        outFileS3 = "";
        updateDone = Boolean.FALSE;
        spareAa = "";
        spareAb = "";
        renamedPath = "";
        backupPath = "";
        mainWindow = null;
        progressMonitor = null;
        restoreNeeded = Boolean.FALSE;
        deleteFlag = Boolean.FALSE;
        copyFlag = Boolean.FALSE;
        retryCount = 0;
        stateText = "";
        // All working folders hang off installDir: temp holds suivis, log, strategies and
        // Historique, data\cot holds tmp, nov, anc and exp, and Backtesting holds ibt. These
        // fields must be set before the clean-ups and initDirs below use them.
        tempDir = installDir + "\\temp";
        followDir = tempDir + "\\suivis";
        logDir = tempDir + "\\log";
        backtestingDir = installDir + "\\Backtesting";
        backtestingIbtDir = backtestingDir + "\\ibt";
        dataDirName = installDir + "\\data";
        cotDir = dataDirName + "\\cot";
        tmpCotDir = cotDir + "\\tmp";
        novCotDir = cotDir + "\\nov";
        ancCotDir = cotDir + "\\anc";
        expCotDir = cotDir + "\\exp";
        saisiesFilePath = tempDir + "\\saisies.txt";
        strategiesDir = tempDir + "\\strategies";
        historyDir = tempDir + "\\Historique";
        inFileS1 = "";
        inFileS2 = "";
        inFileS3 = "";
        // Strategy and follow-up folders are pruned through EntryMerger.cleanBackupFolder with a
        // limit of 50, and .log files in the log folder through purgeOldFiles.
        EntryMerger.cleanBackupFolder(strategiesDir, 50);
        EntryMerger.cleanBackupFolder(followDir, 50);
        purgeOldFiles(logDir, ".log", 20);
        // Missing keys give DPI 0 and checkSize 0, so a first start falls back to the base sizes.
        resolutionDpiValue = Double.parseDouble(iniProperties.getProperty("ihm.resolutionDpi", "0"));
        checkSizeValue = Integer.parseInt(iniProperties.getProperty("ihm.checkSize", "0"));

        // Each saved size is first raised to at least its base and then passed to its setter with
        // the DPI check on; a saved analysis height of 300 becomes 526 at 96 dpi.
        setAnalysisHeight(Math.max(Integer.parseInt(iniProperties.getProperty("ihm.hauteurAnal", String.valueOf(analysisHeightBase))), analysisHeightBase), true);
        setAnalysisWidth(Math.max(Integer.parseInt(iniProperties.getProperty("ihm.largeurAnal", String.valueOf(analysisWidthBase))), analysisWidthBase), true);
        setResulWidth(Math.max(Integer.parseInt(iniProperties.getProperty("ihm.largeurResul", String.valueOf(resulWidthBase))), resulWidthBase), true);
        setResulHeight(Math.max(Integer.parseInt(iniProperties.getProperty("ihm.hauteurResul", String.valueOf(resulHeightBase))), resulHeightBase), true);
        setGraphWidth(Math.max(Integer.parseInt(iniProperties.getProperty("ihm.largeurGraph", String.valueOf(graphWidthBase))), graphWidthBase), true);
        setGraphHeight(Math.max(Integer.parseInt(iniProperties.getProperty("ihm.hauteurGraph", String.valueOf(graphHeightBase))), graphHeightBase), true);
        setZoomWidth(Math.max(Integer.parseInt(iniProperties.getProperty("ihm.largeurZoom", String.valueOf(graphWidthBase))), graphWidthBase), true);
        setZoomHeight(Math.max(Integer.parseInt(iniProperties.getProperty("ihm.hauteurZoom", String.valueOf(graphHeightBase))), graphHeightBase), true);
        mainWidthValue = Math.max(Integer.parseInt(iniProperties.getProperty("ihm.largeurMain", "0")), 0);
        mainHeightValue = Math.max(Integer.parseInt(iniProperties.getProperty("ihm.hauteurMain", "0")), 0);
        mainInfWidthValue = Math.max(Integer.parseInt(iniProperties.getProperty("ihm.largeurMainInf", "0")), 0);
        mainInfHeightValue = Math.max(Integer.parseInt(iniProperties.getProperty("ihm.hauteurMainInf", "0")), 0);
        // Saved positions below -1 are raised to -1 and sizes below 0 to 0; a non-numeric value
        // throws NumberFormatException out of this method to the caller's catch.
        analysisX = Math.max(Integer.parseInt(iniProperties.getProperty("ihm.xAnal", "-1")), -1);
        analysisY = Math.max(Integer.parseInt(iniProperties.getProperty("ihm.yAnal", "-1")), -1);
        resulX = Math.max(Integer.parseInt(iniProperties.getProperty("ihm.xResul", "-1")), -1);
        resulY = Math.max(Integer.parseInt(iniProperties.getProperty("ihm.yResul", "-1")), -1);
        graphX = Math.max(Integer.parseInt(iniProperties.getProperty("ihm.xGraph", "-1")), -1);
        graphY = Math.max(Integer.parseInt(iniProperties.getProperty("ihm.yGraph", "-1")), -1);
        zoomX = Math.max(Integer.parseInt(iniProperties.getProperty("ihm.xZoom", "-1")), -1);
        zoomY = Math.max(Integer.parseInt(iniProperties.getProperty("ihm.yZoom", "-1")), -1);
        mainX = Math.max(Integer.parseInt(iniProperties.getProperty("ihm.xMain", "-1")), -1);
        mainY = Math.max(Integer.parseInt(iniProperties.getProperty("ihm.yMain", "-1")), -1);
        mainInfX = Math.max(Integer.parseInt(iniProperties.getProperty("ihm.xMainInf", "-1")), -1);
        mainInfY = Math.max(Integer.parseInt(iniProperties.getProperty("ihm.yMainInf", "-1")), -1);

        // Creates the working, quote and project folders, then loadSettings reads the analysis
        // file and signal paths and swaps in the project ini.
        initDirs(true);

        // The log can start only once logDir exists, which the previous call ensures.
        initLogFile();

        gen.app.AppState.initColumns();
        fileFilterXls = new XlsFileFilter();
        fileFilterIni = new IniFileFilter();
        // The current time and a random number make the working copy's name unique per session,
        // e.g. isoParam-<millis>-<n>.xls in the log folder.
        paramInstanceFile = logDir + "\\isoParam-" + (new Date()).getTime() + "-" + Math.abs(gen.app.AppState.random.nextInt()) + ".xls";
        isoParamCopyFile = new File(paramInstanceFile);
        BackFileOps.copyFile(new File(isoParamXlsPath), isoParamCopyFile);
        if (!isoParamCopyFile.canRead()) {
            exitWithError(22);
        }

    }

    public static void initLogFile() {

        // A new log starts with no append writer left open from an earlier one.
        IhmFile.closeAppendWriter();
        // Keeps the log folder within EntryMerger.trimOldFolders' limit of 500 before a new log
        // starts.
        EntryMerger.trimOldFolders(logDir, 500);
        lastRunDate = new Date();

        try {
            dateTextHolder = gen.app.AppState.dateTimeFormat.format(lastRunDate);
        } catch (Exception error) {
            error.printStackTrace();
        }

        // The log name carries the start time in milliseconds, so each session writes its own
        // file.
        logFilePath = logDir + "\\IsoBacktest-" + lastRunDate.getTime() + ".log";

        IhmFile.writeLineToExport(gen.app.AppState.productKey);
        IhmFile.writeLineToExport("Ouverture d'IsoBacktest le " + dateTextHolder);
        IhmFile.writeLineToExport(logFilePath);

    }

    public static void logClosing() {

        // Takes a fresh time stamp so the closing line shows the moment of closing; if formatting
        // fails, the previous text in dateTextHolder is logged instead.
        lastRunDate = new Date();

        try {
            dateTextHolder = gen.app.AppState.dateTimeFormat.format(lastRunDate);
        } catch (Exception error) {
            error.printStackTrace();
        }

        IhmFile.writeLineToExport("Fermeture d'IsoBacktest le " + dateTextHolder);

    }

    public static void loadIniFile() {
        if (iniFileHandle.exists()) {
            // An unreadable ini only shows a message and leaves iniProperties as it was; a read
            // that fails part way ends the program with code 2.
            if (!iniFileHandle.canRead()) {

                BacktestExporter.createMessageDialog(analysisGrid, "Impossible de lire le fichier des paramètres :\n" + iniFile, "Lecture du fichier des paramètres", JOptionPane.ERROR_MESSAGE);
            } else {
                try {
                    // iniFile is replaced by its absolute form before reading, so later saves
                    // write to that exact path.
                    iniFile = iniFileHandle.getAbsolutePath();
                    iniInput = new FileInputStream(iniFile);
                    iniProperties.clear();
                    iniProperties.load(iniInput);
                    iniInput.close();
                } catch (Exception error) {

                    BacktestExporter.createMessageDialog(analysisGrid, "Impossible de lire le fichier des paramètres :\n" + iniFile, "Lecture du fichier des paramètres", JOptionPane.ERROR_MESSAGE);
                    error.printStackTrace();
                    exitWithError(2);
                }
            }
        }

        // The licence log is appended to the trace file, so a trace file that exists but is
        // read-only ends the program with code 13.
        if (traceFileHandle.exists()) {
            if (!traceFileHandle.canWrite()) {

                BacktestExporter.createMessageDialog(analysisGrid,
                        "Impossible d'écrire dans le fichier des traces :\n" + traceFilePath + "\nVeuilez fermer ce fichier et relancer Isobacktest",
                        "Mise à jour de IsoBacktest.txt", JOptionPane.ERROR_MESSAGE);
                exitWithError(13);
            }
        }

    }

    /**
     * Charge le fichier des paramètres du projet et retourne le nombre de fichiers d'analyse prévu
     */
    public static int readAnalysisCount(File file) {
        // Returns 0 for a missing or unreadable file, 1 when reading or parsing fails, and
        // otherwise param.nbAnalyse, which defaults to 1 when the key is absent.
        if (file.exists()) {
            if (!file.canRead()) {
                return 0;
            } else {
                try {
                    projectProperties.clear();
                    FileInputStream stream = new FileInputStream(file.getAbsolutePath());
                    try {
                        projectProperties.load(stream);
                    } finally {
                        // Closed in finally, so a failed load does not leave the file open.
                        stream.close();
                    }
                    parsedCount = Integer.valueOf(projectProperties.getProperty("param.nbAnalyse", "1"));
                    return parsedCount;
                } catch (Exception error) {
                    error.printStackTrace();
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Reloads cmdata.ini and keyCounter the same way loadConfiguration does; a failed read ends
     * the program with code 16.
     */
    private static void loadKeyCounter() {
        if (paramFileHandle.exists()) {
            if (!paramFileHandle.canRead()) {

                BacktestExporter.createMessageDialog(analysisGrid, "Impossible de lire le fichier des paramètres :\n" + paramFilePath, "Lecture du fichier des paramètres", JOptionPane.ERROR_MESSAGE);

            } else {
                try {
                    paramInput = new FileInputStream(paramFilePath);
                    paramProperties.clear();
                    paramProperties.load(paramInput);
                    paramInput.close();
                    keyCounterText = paramProperties.getProperty("a", "0");

                    try {
                        keyCounter = Integer.valueOf(keyCounterText);
                    } catch (Exception parseError) {
                        parseError.printStackTrace();
                        keyCounter = 0;
                    }

                } catch (Exception readError) {

                    BacktestExporter.createMessageDialog(analysisGrid, "Impossible de lire le fichier des paramètres :\n" + paramFilePath, "Lecture du fichier des paramètres", JOptionPane.ERROR_MESSAGE);

                    readError.printStackTrace();
                    exitWithError(16);
                }
            }
        }
    }

    private static boolean ensureAppDir() {

        // mkdir creates only the last folder level and its result is ignored; the method returns
        // true either way.
        if (!(new File(installDir)).isDirectory()) {
            (new File(installDir)).mkdir();
        }

        return true;
    }

    /**
     * Gives an empty string instead of throwing when the shared date-time format fails.
     */
    public static String formatNow() {
        try {
            return gen.app.AppState.dateTimeFormat.format(new Date());
        } catch (Exception error) {
            error.printStackTrace();
            return "";
        }
    }

    private static String getDateStamp() {
        try {
            return gen.app.AppState.dateFormat.format(new Date());
        } catch (Exception error) {
            error.printStackTrace();
            return "";
        }
    }

    /**
     * Encodes the first four digits of the current date as letters
     */
    private static String buildCode() {
        // Takes the first four characters of today's text in AppState.dayMonthFormat and turns
        // each digit d into the letter 'A' + d, so 0312 gives ADBC. A non-digit among them makes
        // Integer.valueOf throw and the code falls back to AAAA.
        try {
            licenseCodeBuilder = "";
            currentDate = gen.app.AppState.dayMonthFormat.format(new Date());
            licenseCodeBuilder = licenseCodeBuilder + (char) (Integer.valueOf(currentDate.substring(0, 1)) + 65);
            licenseCodeBuilder = licenseCodeBuilder + (char) (Integer.valueOf(currentDate.substring(1, 2)) + 65);
            licenseCodeBuilder = licenseCodeBuilder + (char) (Integer.valueOf(currentDate.substring(2, 3)) + 65);
            licenseCodeBuilder = licenseCodeBuilder + (char) (Integer.valueOf(currentDate.substring(3, 4)) + 65);
        } catch (Exception error) {
            error.printStackTrace();
            return "AAAA";
        }

        return licenseCodeBuilder;
    }

    /**
     * Vérifie la somme de contrôle du bloc de licence (et enregistre son code) quand le flag est vrai,
     * la recalcule sinon
     */
    private static boolean updateLicenseData(boolean verify) {
        // Verify branch: sums bytes 0 to 21 into AppState.checksumAcc while building a text of A,
        // the date code and each byte as a letter ('A' + value), followed by the two checksum
        // bytes as letters.
        if (verify) {
            gen.app.AppState.checksumAcc = 0;
            licenseCodeText = "A";
            licenseCodeText = licenseCodeText + buildCode();
            loopIndex = 0;

            while (loopIndex < 22) {
                gen.app.AppState.checksumAcc += licenseBytes[loopIndex];
                licenseCodeText = licenseCodeText + (char) (licenseBytes[loopIndex] + 65);
                ++loopIndex;
            }

            licenseCodeText = licenseCodeText + (char) (licenseBytes[22] + 65);
            licenseCodeText = licenseCodeText + (char) (licenseBytes[23] + 65);
            // The code is encoded and saved to cmdata.ini before the comparison, so it is recorded
            // even when the checksum fails.
            licenseCheckCode = IhmFile.encodeText(licenseCodeText);
            saveLicenseCode(licenseCheckCode);
            // The stored checksum reads as byte22 × powersOf26[1] + byte23; a mismatch with the
            // recomputed sum returns false and leaves code.verif untouched.
            if (gen.app.AppState.checksumAcc != licenseBytes[22] * gen.app.AppState.powersOf26[1] + licenseBytes[23]) {
                return false;
            }

            iniProperties.setProperty("code.verif", licenseCheckCode);
        } else {
            // Fill branch: sums bytes 0 to 21 and splits the sum into quotient and remainder by
            // powersOf26[1], so byte22 × powersOf26[1] + byte23 equals the sum, which is exactly
            // what the verify branch compares. It has to run after every change to bytes 0 to 21
            // and before the sector is written.
            gen.app.AppState.checksumAcc = 0;
            loopIndex = 0;

            while (loopIndex < 22) {
                gen.app.AppState.checksumAcc += licenseBytes[loopIndex];
                ++loopIndex;
            }

            licenseBytes[22] = (byte) (gen.app.AppState.checksumAcc / gen.app.AppState.powersOf26[1]);
            licenseBytes[23] = (byte) (gen.app.AppState.checksumAcc - licenseBytes[22] * gen.app.AppState.powersOf26[1]);
        }

        return true;
    }

    /**
     * Vérifie la clef, écrit les crédits restants, décrémente le compteur d'anomalies
     * et écrit le secteur SDA
     */
    public static boolean writeLicense() {
        try {
            // The sector read at start must still pass its checksum, otherwise nothing is written
            // and false is returned.
            if (!updateLicenseData(true)) {
                return false;
            }

            // The new credit balance goes back in: month in byte 0, and the year split from the
            // highest weight down into bytes 5 to 2 by dividing by powersOf26[4] to [1], with the
            // remainder in byte 1. decodeLicenseBlock rebuilds the year from the same five bytes.
            licenseBytes[0] = (byte) gen.app.AppState.creditMonth;
            loopValue = gen.app.AppState.creditYear;

            for (loopIndex = 4; loopIndex > 0; --loopIndex) {
                licenseBytes[loopIndex + 1] = (byte) (loopValue / gen.app.AppState.powersOf26[loopIndex]);
                loopValue -= gen.app.AppState.powersOf26[loopIndex] * licenseBytes[loopIndex + 1];
            }

            licenseBytes[1] = (byte) loopValue;
            // Undoes the anomaly increment made by incrementLicenseCounter before the run, and
            // clears writeFlag so finishRun does not undo it a second time.
            licenseBytes[21]--;
            gen.app.AppState.writeFlag = false;
            // The checksum is refreshed after the edits and before the write.
            updateLicenseData(false);
            sdaWriteResult = CopyMinder.sdaWrite(licenseBytes, 0, 24, 0);
            lastErrorCode = CopyMinder.getLastError();
            if (lastErrorCode != 0 || sdaWriteResult != 24) {
                return false;
            }

            // After a good write the block is decoded again so AppState and the log text match
            // what was written, and the summary line is appended to the trace file.
            decodeLicenseBlock();
            saveLicenseLog();
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

	/**
	 * Incrémente le compteur d'anomalies sur le SDA.
	 */
	public static boolean incrementLicenseCounter() {

		try {

			// Raises the anomaly count in byte 21 and sets writeFlag; writeLicense lowers it again
			// after a normal finish, and finishRun through decrementLicenseCounter after a stopped
			// run.
			licenseBytes[21]++;
			gen.app.AppState.writeFlag = true;

			// Rempli la clef de vérification
			updateLicenseData(false);

			// Ecrit sur le secteur SDA
			sdaWriteResult = CopyMinder.sdaWrite(licenseBytes, 0, 24, 0);
			lastErrorCode = CopyMinder.getLastError();
			if ((lastErrorCode != 0) || (sdaWriteResult != 24))
				return false;

		} catch (Exception error) {

			error.printStackTrace();
			return false;
		}

		// Relit les informations SDA
		decodeLicenseBlock();

		return true;

	}

	/**
	 * Décrémente le compteur d'anomalies sur le SDA.
	 */
	private static boolean decrementLicenseCounter() {

		try {

			// Mirror of incrementLicenseCounter, called from finishRun only while writeFlag is
			// set.
			licenseBytes[21]--;
			gen.app.AppState.writeFlag = false;

			// Rempli la clef de vérification
			updateLicenseData(false);

			// Ecrit sur le secteur SDA
			sdaWriteResult = CopyMinder.sdaWrite(licenseBytes, 0, 24, 0);
			lastErrorCode = CopyMinder.getLastError();
			if ((lastErrorCode != 0) || (sdaWriteResult != 24))
				return false;

		} catch (Exception error) {

			error.printStackTrace();
			return false;
		}

		// Relit les informations SDA
		decodeLicenseBlock();

		return true;

	}

    private static void checkLicenseError() {
        // Reads CopyMinder's last error once and keeps it in lastErrorCode. Codes 809, 810 and 985
        // show the email-validation message and exit; 761 shows the no-credit message and returns;
        // any other non-zero code exits with code 3.
        if ((lastErrorCode = CopyMinder.getLastError()) == 809 || lastErrorCode == 810) {

            BacktestExporter.createMessageDialog(analysisGrid,
                    "Un email vous a été envoyé contenant un lien de validation.\nVeuillez vérifier votre boite email puis relancer IsoBacktest.",
                    "Licence IsoBacktest ©", JOptionPane.INFORMATION_MESSAGE);
            System.exit(0);
        }

        if (lastErrorCode == 985) {

            BacktestExporter.createMessageDialog(analysisGrid,
                    "Un email vous a été envoyé contenant un lien de validation.\nVeuillez vérifier votre boite email puis relancer IsoBacktest.",
                    "Licence IsoBacktest ©", JOptionPane.INFORMATION_MESSAGE);
            System.exit(0);
        }

        if (lastErrorCode == 761) {

            BacktestExporter.createMessageDialog(analysisGrid,
                    "Nombre de crédits insuffisant : 0 crédit restant.\nNous vous proposons de racheter des crédits.",
                    "Licence IsoBacktest ©", JOptionPane.INFORMATION_MESSAGE);
        } else if (lastErrorCode != 0) {

            BacktestExporter.createMessageDialog(analysisGrid,
                    "Echec lors du test de validité de la licence (" + lastErrorCode + ")",
                    "Licence IsoBacktest ©", JOptionPane.ERROR_MESSAGE);
            exitWithError(3);
        }
    }

    private static void checkLastError() {
        // Any non-zero CopyMinder error after a counter read ends the program with code 19.
        if ((lastErrorCode = CopyMinder.getLastError()) != 0) {

            BacktestExporter.createMessageDialog(analysisGrid, "Echec lors du test de validité de la licence (" + lastErrorCode + ")", "Licence IsoBacktest ©",
                    JOptionPane.ERROR_MESSAGE);
            exitWithError(19);
        }
    }

    /**
     * Returns the first day of the month thirteen months before the month of the given
     * day/month/year text; an empty text returns AppState.cutoffDate unchanged.
     */
    public static String previousMonthStart(String date) {
        if (date.isEmpty()) {
            return gen.app.AppState.cutoffDate;
        } else {
            // The month is the text between the first and second slash; the year is cut from the
            // remaining text at the offset of the first slash in AppState.licenseEndDate, so both
            // texts need the same layout.
            parsedMonth = Integer.valueOf((dateTextHolder = date.substring(date.indexOf("/") + 1)).substring(0, dateTextHolder.indexOf("/")));
            parsedYear = Integer.valueOf(dateTextHolder = dateTextHolder.substring(gen.app.AppState.licenseEndDate.indexOf("/") + 1));
            // Example: month 6 becomes -7, then 5 of the previous year after one pass; month 1
            // needs two passes and becomes 12 two years back. The result is written 01/MM/yyyy
            // with a leading zero below 10.
            parsedMonth -= 13;

            while (parsedMonth <= 0) {
                parsedMonth += 12;
                --parsedYear;
            }

            dateTextHolder = "01/" + (parsedMonth < 10 ? "0" : "") + String.valueOf(parsedMonth) + "/" + String.valueOf(parsedYear);
            return dateTextHolder;
        }
    }

    /**
     * Vérifie la licence et le secteur SDA
     */
    public static void checkLicense() {
        // Clears the licence fields in AppState first, so a failed check never leaves values from
        // an earlier one.
        gen.app.AppState.licenseType = 0;
        gen.app.AppState.licenseFeatures = 0;
        gen.app.AppState.expiryTime = 0L;
        gen.app.AppState.cutoffDate = "";
        gen.app.AppState.creditMonth = 0;
        gen.app.AppState.creditYear = 0;
        gen.app.AppState.cumulMonth = 0;
        gen.app.AppState.cumulYear = 0;
        gen.app.AppState.monthDelta = 0;
        gen.app.AppState.yearDelta = 0;
        // The three library jars are removed at each licence check, before any protection call.
        if (backtestJar.exists()) {
            backtestJar.delete();
        }

        if (backtestSjar.exists()) {
            backtestSjar.delete();
        }

        if (ibtJar.exists()) {
            ibtJar.delete();
        }

        try {
            licenseDate = BacktestParamFile.formatDate(new Date());
            // Passing the first fixed date only shows the update notice and carries on; passing
            // the second ends the program with code 20, and a date that cannot be parsed ends it
            // with code 21.
            if (EntryMerger.parseDateTime(licenseDate).after(EntryMerger.parseDateTime("01/09/2025"))) {

                BacktestExporter.createMessageDialog(analysisGrid,
                        "Votre version actuelle d'IsoBacktest est périmée et doit être mise à jour.\nPour une mise à jour gratuite, veuillez télécharger puis exécuter le fichier :\n" + quotesSiteUrl + "/~app/download/App_Update.exe\nPour plus d'information, merci d'écrire à l'adresse : support@vendor.example\n",
                        "Licence IsoBacktest ©", JOptionPane.INFORMATION_MESSAGE);
            }

            if (EntryMerger.parseDateTime(licenseDate).after(EntryMerger.parseDateTime("31/12/2025"))) {

                BacktestExporter.createMessageDialog(analysisGrid, "La validité de votre version a expiré", "Licence IsoBacktest ©", JOptionPane.ERROR_MESSAGE);
                exitWithError(20);
            }
        } catch (Exception error) {
            error.printStackTrace();

            BacktestExporter.createMessageDialog(analysisGrid, "La validité de votre version a expiré", "Licence IsoBacktest ©", JOptionPane.ERROR_MESSAGE);
            exitWithError(21);
        }

        try {
            // The native protection library is decrypted to cmDllPath and loaded only after
            // Crypter.checkIntegrity passes, code 12 otherwise; every CopyMinder call below needs
            // it loaded.
            if (!Crypter.checkIntegrity()) {
                exitWithError(12);
            }

            Crypter.decrypt(cmSjarPath, cmDllPath);
            System.loadLibrary("cmjava");
            CopyMinder.checkProtectionAlg1(2, licenseFeatures);
            checkLicenseError();
            // expiryTime is preset to -1, so a read that leaves it there ends the program with
            // code 5.
            gen.app.AppState.expiryTime = -1L;
            gen.app.AppState.expiryTime = CopyMinder.getExpiryDate();
            gen.app.AppState.productKey = CopyMinder.getProductKey();
            lastErrorCode = CopyMinder.getLastError();
            if (lastErrorCode != 0) {

                BacktestExporter.createMessageDialog(analysisGrid,
                        "Echec lors du test de validité de la licence (" + lastErrorCode + ")",
                        "Licence IsoBacktest ©", JOptionPane.ERROR_MESSAGE);
                exitWithError(4);
            }

            if (gen.app.AppState.expiryTime == -1L) {

                BacktestExporter.createMessageDialog(analysisGrid, "Echec lors du test de validité de la licence", "Licence IsoBacktest ©", JOptionPane.ERROR_MESSAGE);
                exitWithError(5);
            } else {
                gen.app.AppState.licenseEndDate = BacktestParamFile.formatDate(new Date(gen.app.AppState.expiryTime));
            }

            gen.app.AppState.licenseFeatures = 0;
            gen.app.AppState.licenseFeatures = CopyMinder.getFeatures();
            lastErrorCode = CopyMinder.getLastError();
            if (lastErrorCode != 0) {

                BacktestExporter.createMessageDialog(analysisGrid,
                        "Echec lors du test de validité de la licence (" + lastErrorCode + ")",
                        "Licence IsoBacktest ©", JOptionPane.ERROR_MESSAGE);
                exitWithError(17);
            }

            // The sign of the feature value sets the direction of credit updates: negative clears
            // positiveLicense, and the absolute value is used from here on.
            if (gen.app.AppState.licenseFeatures < 0) {
                gen.app.AppState.positiveLicense = false;
                gen.app.AppState.licenseFeatures = -gen.app.AppState.licenseFeatures;
            } else {
                gen.app.AppState.positiveLicense = true;
            }

            // Splits the feature value: type is the value mod 1000 and the group is the value
            // divided by 1000, with yearDelta the tens of the group and monthDelta its units.
            // Example: 23102 gives type 102, group 23, yearDelta 2 and monthDelta 3.
            gen.app.AppState.licenseType = gen.app.AppState.licenseFeatures % 1000;
            gen.app.AppState.yearDelta = (int) Math.floor((gen.app.AppState.licenseGroup = (int) Math.floor(gen.app.AppState.licenseFeatures / 1000.0D)) / 10.0D);
            gen.app.AppState.monthDelta = gen.app.AppState.licenseGroup - gen.app.AppState.yearDelta * 10;
            gen.app.AppState.licenseChecked = true;
            // Types 1 and 2 set the trial and limited flags; 10 and 20 set premiumFlag, true only
            // for 20; 11 and 21 clear the cut-off; 100 and 101 use fixed cut-off dates; 102 and
            // 103 use previousMonthStart of today, and 103 also turns on web-execution mode. Any
            // other type ends the program with code 18.
            if (gen.app.AppState.licenseType == 1) {
                gen.app.AppState.cutoffDate = "";
                gen.app.AppState.trialFlag = true;
            } else if (gen.app.AppState.licenseType == 2) {
                gen.app.AppState.cutoffDate = "";
                gen.app.AppState.limitedFlag = true;
            } else if (gen.app.AppState.licenseType != 10 && gen.app.AppState.licenseType != 20) {
                if (gen.app.AppState.licenseType != 11 && gen.app.AppState.licenseType != 21) {
                    if (gen.app.AppState.licenseType == 100) {
                        gen.app.AppState.cutoffDate = "01/10/2005";
                    } else if (gen.app.AppState.licenseType == 101) {
                        gen.app.AppState.cutoffDate = "01/10/2008";
                    } else if (gen.app.AppState.licenseType != 102 && gen.app.AppState.licenseType != 103) {

                        BacktestExporter.createMessageDialog(analysisGrid,
                                "Echec lors du test de validité de la version d'IsoBacktest.\n Veuillez mettre à jour la version du logiciel.",
                                "Licence IsoBacktest ©", JOptionPane.ERROR_MESSAGE);
                        exitWithError(18);
                    } else {
                        gen.app.AppState.cutoffDate = previousMonthStart(licenseDate);
                        gen.app.AppState.webExecsMode = gen.app.AppState.licenseType == 103;
                    }
                } else {
                    gen.app.AppState.cutoffDate = "";
                }
            } else {
                gen.app.AppState.premiumFlag = gen.app.AppState.licenseType == 20;
                gen.app.AppState.cutoffDate = "";
            }

            // In web-execution mode the credit balance is simply the web plus local counts, and
            // the method returns here, skipping the sector and the reset of the deltas at the end.
            if (gen.app.AppState.webExecsMode) {
                execsLeft = CopyMinder.getWebExecsLeft();
                checkLastError();
                execsLeft += CopyMinder.getLocalExecsLeft();
                checkLastError();
                gen.app.AppState.creditsLeft = execsLeft;
                return;
            }

            // Second protection call with argument 0, followed by the same error handling as the
            // first.
            CopyMinder.checkProtectionAlg1(0, licenseFeatures);
            checkLicenseError();
            execsCounter = 0;

            execsLeft = CopyMinder.getWebExecsLeft();
            checkLastError();
            execsLeft += CopyMinder.getLocalExecsLeft();
            checkLastError();

            int sdaRead;
            // A read must return 0 or all 24 bytes; anything else ends the program with code 6.
            // Only a non-empty read is decoded, which sets execsCounter from the stored bytes.
            if ((sdaRead = CopyMinder.sdaRead(licenseBytes = new byte[24], 0, 24, 0)) != 0 && sdaRead != 24) {

                BacktestExporter.createMessageDialog(analysisGrid, "Echec lors du test de validité de la licence", "Licence IsoBacktest ©",
                        JOptionPane.ERROR_MESSAGE);
                exitWithError(6);
            }

            if (sdaRead > 0) {
                decodeLicenseBlock();
            }

            // A live count equal to the count stored in the sector, while above zero, ends the
            // program with code 7.
            if (execsLeft == execsCounter && execsLeft > 0) {

                BacktestExporter.createMessageDialog(analysisGrid, "Echec lors du test de validité de la licence", "Licence IsoBacktest ©",
                        JOptionPane.ERROR_MESSAGE);
                exitWithError(7);
            }

            // Three live counts change the sector: 1000000 applies the licence deltas to the
            // credits, 2000000 first zeroes the month and year credits and cumulative totals and
            // then applies them, and 9000000 overwrites the sector with 24 zero bytes.
            if (execsLeft == 1000000) {
                updateCreditCounters();
            }

            if (execsLeft == 2000000) {
                gen.app.AppState.creditMonth = 0;
                gen.app.AppState.cumulMonth = 0;
                gen.app.AppState.creditYear = 0;
                gen.app.AppState.cumulYear = 0;
                updateCreditCounters();
            }

            if (execsLeft == 9000000) {
                clearLicenseSector();
            }

            // More than 10 anomalies, or a checksum that fails, ends the program with code 9.
            if (gen.app.AppState.anomalyCount > 10 || !updateLicenseData(true)) {

                BacktestExporter.createMessageDialog(analysisGrid, "Echec lors du test de validité de la licence", "Licence IsoBacktest ©",
                        JOptionPane.ERROR_MESSAGE);
                exitWithError(9);
            }

            // Stores the live count in bytes 6 to 12 and rewrites the sector; the decode and log
            // line that follow reflect the stored state.
            writeCredits();
            decodeLicenseBlock();
            saveLicenseLog();
        } catch (Exception error) {
            error.printStackTrace();

            BacktestExporter.createMessageDialog(analysisGrid, "Echec lors du test de validité de la licence", "Licence IsoBacktest ©", JOptionPane.ERROR_MESSAGE);
            exitWithError(10);
        }

        gen.app.AppState.monthDelta = 0;
        gen.app.AppState.yearDelta = 0;
        gen.app.AppState.spareCountB = 0;
        gen.app.AppState.spareCountC = 0;
    }

    private static void writeCredits() {
        // Splits execsLeft over bytes 12 down to 7 by dividing by powersOf26[6] to [1], with the
        // remainder in byte 6; decodeLicenseBlock reads the same seven bytes back with
        // powersOf26[0] to [6].
        execsCounter = execsLeft;
        loopIndex = 6;

        while (loopIndex > 0) {
            licenseBytes[loopIndex + 6] = (byte) (execsCounter / gen.app.AppState.powersOf26[loopIndex]);
            execsCounter -= gen.app.AppState.powersOf26[loopIndex] * licenseBytes[loopIndex + 6];
            --loopIndex;
        }

        licenseBytes[6] = (byte) execsCounter;
        updateLicenseData(false);
        sdaWriteResult = CopyMinder.sdaWrite(licenseBytes, 0, 24, 0);
        lastErrorCode = CopyMinder.getLastError();

        // A failed write ends the program with code 11.
        if ((lastErrorCode != 0) || (sdaWriteResult != 24)) {

            BacktestExporter.createMessageDialog(analysisGrid, "Echec lors du test de validité de la licence", "Licence IsoBacktest ©", JOptionPane.ERROR_MESSAGE);
            exitWithError(11);
        }
    }

    private static void clearLicenseSector() {

        // Writes 24 zero bytes without touching licenseBytes; a failed write ends the program with
        // code 8.
        sdaWriteResult = CopyMinder.sdaWrite(new byte[24], 0, 24, 0);
        lastErrorCode = CopyMinder.getLastError();

        if ((lastErrorCode != 0) || (sdaWriteResult != 24)) {

            BacktestExporter.createMessageDialog(analysisGrid, "Echec lors du test de validité de la licence", "Licence IsoBacktest ©",
                    JOptionPane.ERROR_MESSAGE);
            exitWithError(8);
        }
    }

    private static void updateCreditCounters() {
        // Positive licences add the deltas and negative ones subtract them. Because monthDelta is
        // at most 9 and a stored month is below 12, one carry or borrow suffices: month 10 plus 3
        // is 13, which becomes 1 and adds a year.
        if (gen.app.AppState.positiveLicense) {
            if ((gen.app.AppState.creditMonth += gen.app.AppState.monthDelta) >= 12) {
                gen.app.AppState.creditMonth -= 12;
                ++gen.app.AppState.creditYear;
            }

            if ((gen.app.AppState.cumulMonth += gen.app.AppState.monthDelta) >= 12) {
                gen.app.AppState.cumulMonth -= 12;
                ++gen.app.AppState.cumulYear;
            }

            gen.app.AppState.creditYear += gen.app.AppState.yearDelta;
            // The cumulative year is summed in a long and, on reaching 2147483647, reduced by that
            // value once, so the int cast below never overflows.
            longTemp = gen.app.AppState.cumulYear + gen.app.AppState.yearDelta;
            if (longTemp >= 2147483647L) {
                longTemp -= 2147483647L;
            }

            gen.app.AppState.cumulYear = (int) longTemp;
        } else {
            if ((gen.app.AppState.creditMonth -= gen.app.AppState.monthDelta) < 0) {
                gen.app.AppState.creditMonth += 12;
                --gen.app.AppState.creditYear;
            }

            if ((gen.app.AppState.cumulMonth -= gen.app.AppState.monthDelta) < 0) {
                gen.app.AppState.cumulMonth += 12;
                --gen.app.AppState.cumulYear;
            }

            // Years never go below 0 when subtracting; the months were already borrowed from them
            // above.
            if ((gen.app.AppState.creditYear -= gen.app.AppState.yearDelta) < 0) {
                gen.app.AppState.creditYear = 0;
            }

            if ((gen.app.AppState.cumulYear -= gen.app.AppState.yearDelta) < 0) {
                gen.app.AppState.cumulYear = 0;
            }
        }

        // Re-encodes the credit year as writeLicense does, then the cumulative year over bytes 20
        // down to 15 with the remainder in byte 14.
        licenseBytes[0] = (byte) gen.app.AppState.creditMonth;
        loopValue = gen.app.AppState.creditYear;

        for (loopIndex = 4; loopIndex > 0; --loopIndex) {
            licenseBytes[loopIndex + 1] = (byte) (loopValue / gen.app.AppState.powersOf26[loopIndex]);
            loopValue -= gen.app.AppState.powersOf26[loopIndex] * licenseBytes[loopIndex + 1];
        }

        licenseBytes[1] = (byte) loopValue;
        licenseBytes[13] = (byte) gen.app.AppState.cumulMonth;
        loopValue = gen.app.AppState.cumulYear;

        for (loopIndex = 6; loopIndex > 0; --loopIndex) {
            licenseBytes[loopIndex + 14] = (byte) (loopValue / gen.app.AppState.powersOf26[loopIndex]);
            loopValue -= gen.app.AppState.powersOf26[loopIndex] * licenseBytes[loopIndex + 14];
        }

        licenseBytes[14] = (byte) loopValue;
        // The anomaly count is reset both in AppState and in byte 21 before the checksum is
        // recomputed.
        gen.app.AppState.anomalyCount = 0;
        licenseBytes[21] = (byte) 0;
        // Computes the checksum inline, in the same way as updateLicenseData(false).
        loopValue = 0;

        for (loopIndex = 0; loopIndex < 22; ++loopIndex) {
            loopValue += licenseBytes[loopIndex];
        }

        licenseBytes[22] = (byte) (loopValue / gen.app.AppState.powersOf26[1]);
        licenseBytes[23] = (byte) (loopValue - licenseBytes[22] * gen.app.AppState.powersOf26[1]);
    }

    /**
     * Appends the last decoded licence summary to the trace file.
     */
    private static void saveLicenseLog() {
        IhmFile.createWriter(traceFilePath, true);
        IhmFile.writeLineToReport(licenseLogText);
        IhmFile.closeWriter();
    }

    public static void logLicenseCode() {
        // Only in web-execution mode: encodes the credits and the time into a check code, stores
        // it in the ini and cmdata.ini, and appends date, product key with whitespace removed,
        // code and credits to the trace file.
        if (gen.app.AppState.webExecsMode) {
            currentDate = formatNow();
            licenseLogText = currentDate + ";" + gen.app.AppState.productKey;
            licenseLogText = licenseLogText.replaceAll("\\s", "");
            licenseCheckCode = IhmFile.encodeText(gen.app.AppState.creditsLeft + "." + currentDate);
            iniProperties.setProperty("code.verif", licenseCheckCode);
            saveLicenseCode(licenseCheckCode);
            IhmFile.createWriter(traceFilePath, true);
            IhmFile.writeLineToReport(licenseLogText + ";" + licenseCheckCode + ";" + gen.app.AppState.creditsLeft);
            IhmFile.closeWriter();
        }
    }

    /**
     * Rebuilds the credit and cumulative fields, execsCounter and the anomaly count from
     * licenseBytes, each multi-byte value as the sum of byte[k] × powersOf26[k], lowest weight
     * first, and formats the summary line that saveLicenseLog writes.
     */
    private static void decodeLicenseBlock() {
        gen.app.AppState.creditYear = 0;
        gen.app.AppState.creditMonth = 0;
        gen.app.AppState.cumulMonth = 0;
        gen.app.AppState.cumulYear = 0;
        execsCounter = 0;
        gen.app.AppState.creditMonth = licenseBytes[0];

        for (loopIndex = 0; loopIndex < 5; ++loopIndex) {
            gen.app.AppState.creditYear += licenseBytes[loopIndex + 1] * gen.app.AppState.powersOf26[loopIndex];
        }

        for (loopIndex = 0; loopIndex < 7; ++loopIndex) {
            execsCounter += licenseBytes[loopIndex + 6] * gen.app.AppState.powersOf26[loopIndex];
        }

        gen.app.AppState.cumulMonth = licenseBytes[13];

        for (loopIndex = 0; loopIndex < 7; ++loopIndex) {
            gen.app.AppState.cumulYear += licenseBytes[loopIndex + 14] * gen.app.AppState.powersOf26[loopIndex];
        }

        gen.app.AppState.anomalyCount = licenseBytes[21];
        licenseLogText = formatNow() + "; Crédits restants : " + gen.app.AppState.creditYear + "." + gen.app.AppState.creditMonth + "; Crédits cumulés : "
                + gen.app.AppState.cumulYear + "." + gen.app.AppState.cumulMonth + "; Exécutions restantes : "
                + execsCounter + "; Anomalies : " + gen.app.AppState.anomalyCount;
        boolean pending = gen.app.AppState.pendingFlag;
    }

    /**
     * Debug print of the first length bytes of a buffer to standard output.
     */
    private static void dumpBuffer(byte[] buffer, int length) {
        System.out.println("Read " + length + " bytes from the SDA");
        System.out.print("Buffer contents : ");

        for (int index = 0; index < length; ++index) {
            System.out.print(buffer[index] + ",");
        }

        System.out.println();
    }

    /**
     * Crée les répertoires ou vérifie leur existence
     */
    public static boolean ensureProjectDirs() {

        // Creates Backtesting before its ibt subfolder, so each single-level mkdir finds its
        // parent; historyDir lies under temp, which ensureWorkDirs creates. Always returns true.
        if (!(new File(backtestingDir)).isDirectory()) {
            (new File(backtestingDir)).mkdir();
        }

        if (!(new File(historyDir)).isDirectory()) {
            (new File(historyDir)).mkdir();
        }

        if (!(new File(backtestingIbtDir)).isDirectory()) {
            (new File(backtestingIbtDir)).mkdir();
        }

        return true;
    }

    /**
     * Parses with the French NumberFormat after trimming and turning spaces into no-break spaces
     * and dots into commas, so 12.5 and 12,5 both give 12.5. The whole text must be consumed:
     * 12,5x stops at offset 4 and throws a ParseException there, and an empty text fails at offset
     * 0. numberFormat is set by initApp or resetState, so both must precede any call.
     */
    public static double parseLocaleDouble(String text) throws ParseException {
        ParsePosition position = new ParsePosition(0);
        String normalized;
        normalized = text.trim().replace(' ', '\u00a0');
        normalized = normalized.replace('.', ',');
        Number number = numberFormat.parse(normalized, position);
        if (position.getErrorIndex() >= 0) {
            throw new ParseException("Unparseable number: \"" + normalized + "\"", position.getErrorIndex());
        } else if (position.getIndex() != normalized.length()) {
            throw new ParseException("Unparseable number: \"" + normalized + "\"", position.getIndex());
        } else {
            return number.doubleValue();
        }
    }

    /**
     * Creates a new message writer and analysis grid; on failure an open result grid is saved and
     * closed.
     */
    private static void initMainWindow() {
        try {
            mainWindow = new BackTestWriter();
            gen.report.ProgressMonitor.setStepText("");
            gen.report.ProgressMonitor.setStepText("");
            new JIhmAnalyseGrid();
        } catch (Exception error) {

            handleError();
            error.printStackTrace();
            if (resultGrid != null) {
                resultGrid.saveAndClose();
            }
        }
    }

    /**
     * Each base is offset plus resolution times factor, rounded, and each max a fixed multiple of
     * its base. At 96 dpi this gives analysis 690 wide by 526 high (max 828 by 539), main 740 by
     * 515, info 750 by 370, parameters 460 wide by 680 high, results 925 by 570 and graph 570 by
     * 490.
     */
    private static void applyScreenScale() {
        gen.app.AppState.setLastRatio((double) Toolkit.getDefaultToolkit().getScreenResolution());

        Toolkit.getDefaultToolkit().getScreenResolution();
        gen.app.AppState.resetDefaultDpi();
        gen.app.AppState.setScaleB(gen.app.AppState.getLastRatio() / 96.0D);
        gen.app.AppState.setScaleC(gen.app.AppState.getLastRatio() / 96.0D);
        scaleFactor = 5.0D;
        scaleOffset = 210.0D;
        analysisWidthBase = (int) Math.round((scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor));
        scaleFactor = 2.125D;
        scaleOffset = 322.0D;
        analysisHeightBase = (int) Math.round(scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor);
        analysisHeightMax = (int) Math.round(analysisHeightBase * 1.025D);
        analysisWidthMax = (int) Math.round(analysisWidthBase * 1.2D);
        scaleFactor = 6.0D;
        scaleOffset = 164.0D;
        mainWidthBase = (int) Math.round((scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor));
        scaleFactor = 2.5D;
        scaleOffset = 275.0D;
        mainHeightBase = (int) Math.round(scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor);
        mainHeightMax = (int) Math.round(mainHeightBase * 1.05D);
        mainWidthMax = (int) Math.round(mainWidthBase * 1.05D);
        scaleFactor = 4.16666666666667D;
        scaleOffset = 350.0D;
        infWidthBase = (int) Math.round((scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor));
        scaleFactor = 3.54166666666667D;
        scaleOffset = 30.0D;
        infHeightBase = (int) Math.round(scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor);
        infWidthMax = (int) Math.round(infWidthBase * 1.05D);
        infHeightMax = (int) Math.round(infHeightBase * 1.42D);
        scaleFactor = 4.6875D;
        scaleOffset = 230.0D;
        paramHeightBase = (int) Math.round((scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor));
        scaleFactor = 2.60416666666667D;
        scaleOffset = 210.0D;
        paramWidthBase = (int) Math.round(scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor);
        paramHeightMax = (int) Math.round(paramHeightBase * 1.05D);
        paramWidthMax = (int) Math.round(paramWidthBase * 1.05D);
        scaleFactor = 7.135416667D;
        scaleOffset = 240.0D;
        resulWidthBase = (int) Math.round((scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor));
        scaleFactor = 3.59375D;
        scaleOffset = 225.0D;
        resulHeightBase = (int) Math.round(scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor);
        resulWidthMax = (int) Math.round(resulWidthBase * 1.5D);
        resulHeightMax = (int) Math.round(resulHeightBase * 1.05D);
        scaleFactor = 5.20833333333333D;
        scaleOffset = 70.0D;
        graphWidthBase = (int) Math.round((scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor));
        scaleFactor = 3.22916666666667D;
        scaleOffset = 180.0D;
        graphHeightBase = (int) Math.round((scaleOffset + gen.app.AppState.getLastRatio() * scaleFactor));
    }

    /**
     * Resets the session, then sets up the random source, the French number format, the file flags
     * and the four sheet maps before the look and feel and scaling; loadConfiguration needs the
     * bases computed here, and the message writer is created only after configuration.
     */
    public static void initApp() {
        try {
            resetSession();
            gen.app.AppState.random = new Random();
            numberFormat = NumberFormat.getInstance(Locale.FRENCH);
            IhmFile.initFlags();
            gen.app.AppState.sheetMapA = new TreeMap<>();
            gen.app.AppState.sheetMapB = new TreeMap<>();
            gen.app.AppState.sheetMapC = new TreeMap<>();
            gen.app.AppState.sheetMapD = new TreeMap<>();

            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                applyScreenScale();
                UIManager.put("ToolTip.font", new FontUIResource("Tahoma", 0, gen.app.AppState.scaleWithBCopy(9)));
            } catch (Exception lafError) {
                // A look-and-feel failure is printed and start-up continues with the default frame
                // decorations.
                lafError.printStackTrace();

                JFrame.setDefaultLookAndFeelDecorated(false);
            }

            gen.app.AppState.defaultExtension = ".ibt";
            loadConfiguration();
            mainWindow = new BackTestWriter();
            gen.report.ProgressMonitor.setStepText("");
            gen.report.ProgressMonitor.setStepText("");
        } catch (Exception error) {

            handleError();
            error.printStackTrace();
        }
    }

    /**
     * Sets every look-and-feel default whose key contains font to the given point size, keeping
     * each font's family and style, and prints each matching key.
     */
    private static void setFontSizes(int size) {
        Set keys;
        Object[] keyArray = (keys = UIManager.getLookAndFeelDefaults().keySet()).toArray(new Object[keys.size()]);
        Object[] items;
        int count = (items = keyArray).length;

        for (int index = 0; index < count; ++index) {
            Object key;
            if ((key = items[index]) != null && key.toString().toLowerCase().contains("font")) {
                System.out.println(key);
                Font font;
                if ((font = UIManager.getDefaults().getFont(key)) != null) {
                    UIManager.put(key, font.deriveFont((float) size));
                }
            }
        }
    }

    /**
     * Sous-répertoires des cotations
     */
    private static void ensureCotationDirs() {
        // Walks down from the data folder so each single-level mkdir has its parent: a missing
        // data folder creates the whole tree, a missing cot folder its four subfolders, otherwise
        // only the missing subfolders are created.
        if (!(new File(dataDirName)).isDirectory()) {
            (new File(dataDirName)).mkdir();
            (new File(cotDir)).mkdir();
            (new File(tmpCotDir)).mkdir();
            (new File(novCotDir)).mkdir();
            (new File(ancCotDir)).mkdir();
            (new File(expCotDir)).mkdir();
        } else if (!(new File(cotDir)).isDirectory()) {
            (new File(cotDir)).mkdir();
            (new File(tmpCotDir)).mkdir();
            (new File(novCotDir)).mkdir();
            (new File(ancCotDir)).mkdir();
            (new File(expCotDir)).mkdir();
        } else {
            if (!(new File(tmpCotDir)).isDirectory()) {
                (new File(tmpCotDir)).mkdir();
            }

            if (!(new File(novCotDir)).isDirectory()) {
                (new File(novCotDir)).mkdir();
            }

            if (!(new File(ancCotDir)).isDirectory()) {
                (new File(ancCotDir)).mkdir();
            }

            if (!(new File(expCotDir)).isDirectory()) {
                (new File(expCotDir)).mkdir();
            }
        }

        // Then looks for the current quote set in the nov folder through
        // EntryMerger.findCotationFile.
        cotationsFolderName = EntryMerger.findCotationFile(8, novCotDir);
    }

    /**
     * Répertoires du logiciel
     */
    private static void ensureWorkDirs() {
        // Same pattern for temp and its suivis, strategies and log subfolders.
        if (!(new File(tempDir)).isDirectory()) {
            (new File(tempDir)).mkdir();
            (new File(followDir)).mkdir();
            (new File(strategiesDir)).mkdir();
            (new File(logDir)).mkdir();
        } else {
            if (!(new File(followDir)).isDirectory()) {
                (new File(followDir)).mkdir();
            }

            if (!(new File(strategiesDir)).isDirectory()) {
                (new File(strategiesDir)).mkdir();
            }

            if (!(new File(logDir)).isDirectory()) {
                (new File(logDir)).mkdir();
            }
        }

    }

    /**
     * Writes iniProperties to the global ini and, when the project ini exists, the same contents
     * there as well.
     */
    public static void saveProperties() {
        try {
            iniOutput = new FileOutputStream(iniFile);
            iniProperties.store(iniOutput, "Fichier système IsoBacktest © - v3.5.7.34");
            iniOutput.flush();
            iniOutput.close();
            if ((new File(currentIniPath)).exists()) {
                iniOutput = new FileOutputStream(currentIniPath);
                iniProperties.store(iniOutput, "Fichier système IsoBacktest © - v3.5.7.34");
                iniOutput.flush();
                iniOutput.close();
            }
        } catch (Exception error) {
            // On failure the stream is closed and the user is asked to close the ini file, since
            // an open file blocks the write.
            Logger.getLogger(BackCall.class.getName()).log(Level.SEVERE, null, error);

            if (iniOutput != null) {
                try {
                    iniOutput.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

            BacktestExporter.createMessageDialog(mainFrame, "Impossible de mettre à jour le fichier des paramètres. Fermez IsoBacktest.ini si il est ouvert", "Mise à jour du fichier des paramètres", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Saves only the quote folder and automatic-entry setting, but through the same full write as
     * every other save.
     */
    public static void saveRepertoryPrefs() {
        iniProperties.setProperty("saisie.repertoireCot", cotationDirPath);
        iniProperties.setProperty("saisie.saisieAutoIso", autoIsoSetting);
        saveProperties();
    }

    public static void saveAllSettings() {

        // The analysis file is stored from Backtesting on, e.g. Backtesting\Demo\ini\demo.xls, and
        // expandPath turns it back into a full path at load.
        iniProperties.setProperty("saisie.fichierAnalyse", relativizePath(analysisFile));
        if (analysisFile.isEmpty()) {
            currentIniPath = "";
        }

        iniProperties.setProperty("saisie.urlIsoBourse", quotesSiteUrl);
        iniProperties.setProperty("saisie.repertoireCot", cotationDirPath);
        iniProperties.setProperty("saisie.saisieAutoIso", autoIsoSetting);
        iniProperties.setProperty("saisie.repertoireUserData", shortenPath(userDataDir));
        iniProperties.setProperty("saisie.repertoireProjet", relativizePath(projectRootDir));
        // Signal files come from the open analysis grid when there is one, otherwise from the
        // fields loaded by loadSettings, and are shortened relative to the project folder.
        iniProperties.setProperty("saisie.fichierInS1", shortenPath(analysisGrid != null ? analysisGrid.getInSignal1Path() : inFileS1));
        iniProperties.setProperty("saisie.fichierOutS1", shortenPath(analysisGrid != null ? analysisGrid.getOutSignal1Path() : outFileS1));
        iniProperties.setProperty("saisie.fichierInS2", shortenPath(analysisGrid != null ? analysisGrid.getInSignal2Path() : inFileS2));
        iniProperties.setProperty("saisie.fichierOutS2", shortenPath(analysisGrid != null ? analysisGrid.getOutSignal2Path() : outFileS2));
        iniProperties.setProperty("saisie.fichierInS3", shortenPath(analysisGrid != null ? analysisGrid.getInSignal3Path() : inFileS3));
        iniProperties.setProperty("saisie.fichierOutS3", shortenPath(analysisGrid != null ? analysisGrid.getOutSignal3Path() : outFileS3));
        iniProperties.setProperty("saisie.checkVerifFile", String.valueOf(gen.app.AppState.checkVerifyInterval));
        // checkSize 1 and the current default DPI are always written, so the next start keeps
        // these sizes only on a screen with the same DPI.
        iniProperties.setProperty("ihm.checkSize", "1");
        iniProperties.setProperty("ihm.resolutionDpi", String.valueOf(gen.app.AppState.getDefaultDpi()));
        iniProperties.setProperty("ihm.hauteurAnal", String.valueOf(analysisHeightValue));
        iniProperties.setProperty("ihm.largeurAnal", String.valueOf(analysisWidthValue));
        iniProperties.setProperty("ihm.hauteurZoom", String.valueOf(zoomHeightValue));
        iniProperties.setProperty("ihm.largeurZoom", String.valueOf(zoomWidthValue));
        iniProperties.setProperty("ihm.largeurResul", String.valueOf(resulWidthValue));
        iniProperties.setProperty("ihm.hauteurResul", String.valueOf(resulHeightValue));
        iniProperties.setProperty("ihm.largeurGraph", String.valueOf(graphWidthValue));
        iniProperties.setProperty("ihm.hauteurGraph", String.valueOf(graphHeightValue));
        iniProperties.setProperty("ihm.largeurMain", String.valueOf(mainWidthValue));
        iniProperties.setProperty("ihm.hauteurMain", String.valueOf(mainHeightValue));
        iniProperties.setProperty("ihm.xAnal", String.valueOf(analysisX));
        iniProperties.setProperty("ihm.yAnal", String.valueOf(analysisY));
        iniProperties.setProperty("ihm.xZoom", String.valueOf(zoomX));
        iniProperties.setProperty("ihm.yZoom", String.valueOf(zoomY));
        iniProperties.setProperty("ihm.xResul", String.valueOf(resulX));
        iniProperties.setProperty("ihm.yResul", String.valueOf(resulY));
        iniProperties.setProperty("ihm.xGraph", String.valueOf(graphX));
        iniProperties.setProperty("ihm.yGraph", String.valueOf(graphY));
        iniProperties.setProperty("ihm.xMain", String.valueOf(mainX));
        iniProperties.setProperty("ihm.yMain", String.valueOf(mainY));

        iniProperties.setProperty("ihm.largeurMainInf", String.valueOf(mainInfWidthValue));
        iniProperties.setProperty("ihm.hauteurMainInf", String.valueOf(mainInfHeightValue));
        iniProperties.setProperty("ihm.xMainInf", String.valueOf(mainInfX));
        iniProperties.setProperty("ihm.yMainInf", String.valueOf(mainInfY));

        saveProperties();
    }

    /**
     * Clears the project files and points the project root at the default Backtesting folder,
     * without saving anything.
     */
    public static void resetProjectSettings() {

        analysisFile = "";
        currentIniPath = "";
        inFileS1 = "";
        outFileS1 = "";
        inFileS2 = "";
        outFileS2 = "";
        inFileS3 = "";
        outFileS3 = "";
        projectRootDir = backtestingDir;
        gen.app.AppState.checkVerifyInterval = 60;
    }

    /**
     * Replaces iniProperties with the project ini when projectFile exists, with the same error
     * handling as loadSettings: exit 2 on a failed read, 13 on a read-only trace file.
     */
    private static void loadIniFileAgain() {
        if (projectFile != null && projectFile.exists()) {
            if (!projectFile.canRead()) {

                BacktestExporter.createMessageDialog(analysisGrid, "Impossible de lire le fichier des paramètres :\n" + currentIniPath,
                        "Lecture du fichier des paramètres", JOptionPane.ERROR_MESSAGE);
            } else {
                try {
                    currentIniPath = projectFile.getAbsolutePath();
                    projectIniInput = new FileInputStream(currentIniPath);
                    iniProperties.clear();
                    iniProperties.load(projectIniInput);
                    projectIniInput.close();
                } catch (Exception error) {

                    BacktestExporter.createMessageDialog(analysisGrid, "Impossible de lire le fichier des paramètres :\n" + currentIniPath,
                            "Lecture du fichier des paramètres", JOptionPane.ERROR_MESSAGE);
                    error.printStackTrace();
                    exitWithError(2);
                }
            }
        }

        if (traceFileHandle.exists() && !traceFileHandle.canWrite()) {

            BacktestExporter.createMessageDialog(analysisGrid,
                    "Impossible d'écrire dans le fichier des traces :\n" + traceFilePath + "\nVeuilez fermer ce fichier et relancer Isobacktest",
                    "Mise à jour de IsoBacktest.txt", JOptionPane.ERROR_MESSAGE);
            exitWithError(13);
        }
    }

    public static void loadSettings() {
        // At this point the analysis file comes from the global ini, expanded against installDir.
        analysisFile = expandPath(iniProperties.getProperty("saisie.fichierAnalyse", ""));
        if (analysisFile.endsWith(".xls")) {
            projectFile = new File(analysisFile);
            analysisBaseName = projectFile.getName().substring(0, projectFile.getName().length() - 4);
            analysisDir = projectFile.getParent();
            // An analysis file outside an \ini folder is moved under one: <dir>\demo.xls becomes
            // <dir>\ini\demo.xls, with demo.ini beside it.
            if (!analysisDir.contains("\\ini")) {
                analysisDir = analysisDir + "\\ini";
                analysisFile = analysisDir + "\\" + analysisBaseName + ".xls";
            }

            currentIniPath = analysisDir + "\\" + analysisBaseName + ".ini";
            projectFile = new File(currentIniPath);
        } else {
            currentIniPath = "";
            analysisDir = "";
        }

        // rootRepertory has to be known before the signal paths below are expanded.
        updateProjectPaths();
        // User data and project roots are forced under a Backtesting folder, see normalizeUserDir.
        userDataDir = normalizeUserDir(expandPath(iniProperties.getProperty("saisie.repertoireUserData", backtestingDir)));
        projectRootDir = normalizeUserDir(expandPath(iniProperties.getProperty("saisie.repertoireProjet", backtestingDir)));
        projectIbtDir = projectRootDir + "\\ibt";
        projectIniDir = projectRootDir + "\\ini";
        // From here iniProperties holds the project ini, so the keys read below come from it, with
        // their defaults when the project file lacks them.
        if (projectFile != null && projectFile.exists()) {
            if (!projectFile.canRead()) {

                BacktestExporter.createMessageDialog(analysisGrid, "Impossible de lire le fichier des paramètres :\n" + currentIniPath,
                        "Lecture du fichier des paramètres", JOptionPane.ERROR_MESSAGE);
            } else {
                try {
                    currentIniPath = projectFile.getAbsolutePath();
                    projectIniInput = new FileInputStream(currentIniPath);
                    iniProperties.clear();
                    iniProperties.load(projectIniInput);
                    projectIniInput.close();
                } catch (Exception error) {

                    BacktestExporter.createMessageDialog(analysisGrid, "Impossible de lire le fichier des paramètres :\n" + currentIniPath,
                            "Lecture du fichier des paramètres", JOptionPane.ERROR_MESSAGE);
                    error.printStackTrace();
                    exitWithError(2);
                }
            }
        }

        if (traceFileHandle.exists()) {
            if (!traceFileHandle.canWrite()) {

                BacktestExporter.createMessageDialog(analysisGrid,
                        "Impossible d'écrire dans le fichier des traces :\n" + traceFilePath + "\nVeuilez fermer ce fichier et relancer Isobacktest",
                        "Mise à jour de IsoBacktest.txt", JOptionPane.ERROR_MESSAGE);
                exitWithError(13);
            }
        }

        inFileS1 = expandPath(iniProperties.getProperty("saisie.fichierInS1", ""));
        outFileS1 = expandPath(iniProperties.getProperty("saisie.fichierOutS1", ""));
        inFileS2 = expandPath(iniProperties.getProperty("saisie.fichierInS2", ""));
        outFileS2 = expandPath(iniProperties.getProperty("saisie.fichierOutS2", ""));
        inFileS3 = expandPath(iniProperties.getProperty("saisie.fichierInS3", ""));
        outFileS3 = expandPath(iniProperties.getProperty("saisie.fichierOutS3", ""));
        // A non-numeric check interval throws NumberFormatException to the caller.
        gen.app.AppState.checkVerifyInterval = Integer.parseInt(iniProperties.getProperty("saisie.checkVerifFile", "60"));
        cotationDirPath = iniProperties.getProperty("saisie.repertoireCot", "C:\\IsoBourse\\Data");
        quotesSiteUrl = iniProperties.getProperty("saisie.urlIsoBourse", "https://www.vendor.example");
        autoIsoSetting = iniProperties.getProperty("saisie.saisieAutoIso", "1");
    }

    /**
     * Clears signal sets 2 and 3 only and, when asked, saves through initDirs(false).
     */
    private static void resetFiles(Boolean save) {
        inFileS2 = "";
        outFileS2 = "";
        inFileS3 = "";
        outFileS3 = "";
        gen.app.AppState.checkVerifyInterval = 60;
        if (save) {
            initDirs(false);
        }
    }

    /**
     * Keeps paths inside backtestingDir; a path naming Backtesting elsewhere is rebuilt under
     * installDir from that word on, so D:\old\Backtesting\Demo becomes <install>\Backtesting\Demo;
     * any other path becomes backtestingDir.
     */
    private static String normalizeUserDir(String path) {
        if (!path.contains(backtestingDir)) {
            if (!path.contains("Backtesting")) {
                path = backtestingDir;
            } else {
                path = installDir + "\\" + path.substring(path.indexOf("Backtesting"));
            }
        }

        return path;
    }

    /**
     * Like normalizeUserDir, but it trims first and always rebuilds from the word Backtesting,
     * even for paths already under installDir.
     */
    private static String resolveRepertory(String path) {
        String trimmed;
        String result;
        if (!(trimmed = path.trim()).contains("Backtesting")) {
            result = backtestingDir;
        } else {
            result = installDir + "\\" + trimmed.substring(trimmed.indexOf("Backtesting"));
        }

        return result;
    }

    /**
     * Cuts a path down to the part from Backtesting on, first putting rootRepertory in front of
     * project-relative \ini or \ibt paths. Both <install>\Backtesting\Demo\ini\demo.xls and, with
     * rootRepertory <install>\Backtesting\Demo, \ini\demo.xls give Backtesting\Demo\ini\demo.xls.
     * Other paths come back trimmed but otherwise unchanged.
     */
    private static String relativizePath(String path) {
        String trimmed;
        if ((trimmed = path.trim()).isEmpty()) {
            return trimmed;
        }
        if (!trimmed.contains(backtestingDir) && !trimmed.contains("Backtesting")) {
            if (rootRepertory.isEmpty() || !trimmed.startsWith("\\ini") && !trimmed.startsWith("\\ibt")) {
                return trimmed;
            }
            trimmed = rootRepertory + trimmed;
        }
        trimmed = trimmed.substring(trimmed.indexOf("Backtesting"));
        return trimmed;
    }

    /**
     * Retourne le chemin complet d'un fichier
     */
    public static String expandPath(String path) {
        // Reverses relativizePath and shortenPath: Backtesting\Demo\x.xls becomes
        // <install>\Backtesting\Demo\x.xls, \ini\s.txt gets rootRepertory in front while it is
        // set, and paths already under backtestingDir or of any other form stay as they are.
        String trimmed;
        if ((trimmed = path.trim()).isEmpty()) {
            return trimmed;
        } else {
            if (!trimmed.contains(backtestingDir)) {
                if (trimmed.contains("Backtesting")) {
                    trimmed = installDir + "\\" + trimmed.substring(trimmed.indexOf("Backtesting"));
                } else if (!rootRepertory.isEmpty() && (trimmed.startsWith("\\ini") || trimmed.startsWith("\\ibt"))) {
                    trimmed = rootRepertory + trimmed;
                }
            }

            return trimmed;
        }
    }

    /**
     * Raccourcit le chemin d'accès au fichier
     */
    public static String shortenPath(String path) {
        // Tries the project folder first, then installDir, then the word Backtesting. With
        // rootRepertory <install>\Backtesting\Demo, <install>\Backtesting\Demo\ini\s.txt becomes
        // \ini\s.txt, which expandPath restores only while rootRepertory holds the same folder.
        String trimmed;
        if ((trimmed = path.trim()).isEmpty()) {
            return trimmed;
        } else {
            if (!rootRepertory.isEmpty() && trimmed.startsWith(rootRepertory)) {
                trimmed = trimmed.substring(rootRepertory.length());
            } else if (trimmed.startsWith(installDir)) {
                trimmed = trimmed.substring(installDir.length());
            } else if (trimmed.contains("Backtesting")) {
                trimmed = "\\" + trimmed.substring(trimmed.indexOf("Backtesting"));
            }

            return trimmed;
        }
    }

    /**
     * Returns the path after installDir with its leading separator, so <install>\lib\x gives
     * \lib\x; an empty path or one outside installDir gives defaultValue.
     */
    public static String stripRoot(String path, String defaultValue) {
        String trimmed;
        if ((trimmed = path.trim()).isEmpty()) {
            return defaultValue;
        } else {
            String result;
            if (trimmed.startsWith(installDir)) {
                trimmed = trimmed.substring(installDir.length());
                result = trimmed;
            } else {
                result = defaultValue;
            }

            return result;
        }
    }

    /**
     * Supprime un root spécifique
     *
     * @param path         chemin complet
     * @param root         root
     * @param subDir       sous-répertoire du root
     * @param defaultValue valeur retournée si le chemin ne commence pas par le root
     */
    public static String stripPrefix(String path, String root, String subDir, String defaultValue) {
        // Removes root, the separator and subDir but keeps the separator after them: root R,
        // subDir ini and path R\ini\a.ini give \a.ini.
        String trimmed;
        if ((trimmed = path.trim()).isEmpty()) {
            return defaultValue;
        } else {
            String result;
            if (trimmed.startsWith(root + "\\" + subDir)) {
                trimmed = trimmed.substring(root.length() + subDir.length() + 1);
                result = trimmed;
            } else {
                result = defaultValue;
            }

            return result;
        }
    }

    /**
     * Crée les répertoires et charge les paramètres, ou enregistre les paramètres
     */
    public static void initDirs(boolean load) {
        // The load branch needs the installDir-based paths set first, as loadConfiguration does
        // before calling it.
        if (load) {
            ensureWorkDirs();
            ensureCotationDirs();
            ensureProjectDirs();
            loadSettings();
        } else {
            saveAllSettings();
        }

    }

    public static void saveAnalysisFile() {
        // Stores the analysis path as it is, without the relativizing that saveAllSettings
        // applies.
        iniProperties.setProperty("saisie.fichierAnalyse", analysisFile);
        saveProperties();
    }

    private static void saveLicenseCode(String code) {
        try {
            // Slots cycle from 0 to 1000: after slot 1000 the next code goes to a0, overwriting
            // what was there. Key a records the slot last written, the whole file is rewritten
            // each time, and a write failure is only printed.
            ++keyCounter;
            if (keyCounter > 1000) {
                keyCounter = 0;
            }

            paramProperties.setProperty("a" + String.valueOf(keyCounter), code);
            paramProperties.setProperty("a", String.valueOf(keyCounter));
            paramOutput = new FileOutputStream(paramFilePath);
            paramProperties.store(paramOutput, "Fichier système IsoBacktest © - v3.5.7.34");
            paramOutput.flush();
            paramOutput.close();
        } catch (IOException error) {
            error.printStackTrace();
        }

    }

    /**
     * Routes a status message: while AppState.isFlagSet() and at most one run has been counted, it
     * goes to the current ProgressMonitor and is dropped when there is none; otherwise it goes to
     * mainWindow. Nothing happens before mainWindow exists.
     */
    public static void showMessage(String text, String detail) {
        try {
            if (mainWindow == null) {
                return;
            }

            if (gen.app.AppState.isFlagSet() && runCount <= 1) {
                if ((progressMonitor = ProgressMonitor.current()) == null) {
                    return;
                }

                progressMonitor.update(text, detail);
            } else {
                mainWindow.writeMessage(text, detail);
            }
        } catch (Exception error) {

            handleError();
            error.printStackTrace();
        }
    }

    /**
     * Decides whether one more analysis may start. In multi-analysis mode protection errors are
     * only logged as CM <code> and the run goes ahead, while a single analysis shows the error and
     * is refused.
     */
    public static boolean canRunAnalysis() {
        lastErrorCode = 0;
        try {
            CopyMinder.checkProtectionAlg1(2, licenseFeatures);
            // Error 761 after the protection check refuses the run in every mode.
            if ((lastErrorCode = CopyMinder.getLastError()) == 761) {

                BacktestExporter.createMessageDialog(analysisGrid, "Nombre de crédits insuffisant.\nNous vous proposons de racheter des crédits.", "Impossible de lancer l'analyse", JOptionPane.ERROR_MESSAGE);

                return false;
            }
            if (lastErrorCode != 0) {
                if (!gen.app.AppState.multiAnalysis) {

                    BacktestExporter.createMessageDialog(analysisGrid, "Echec lors du test de validité de la licence (" + lastErrorCode + ")", "Licence IsoBacktest ©", JOptionPane.ERROR_MESSAGE);

                    return false;
                }
                IhmFile.writeLineToExport("CM " + lastErrorCode);

                return true;
            }
            // Outside web-execution mode no credit count is checked.
            if (!gen.app.AppState.webExecsMode) {
                return true;
            }
            execsLeft = CopyMinder.getWebExecsLeft();
            if ((lastErrorCode = CopyMinder.getLastError()) != 0) {
                if (gen.app.AppState.multiAnalysis) {
                    IhmFile.writeLineToExport("CM " + lastErrorCode);
                    return true;
                }

                BacktestExporter.createMessageDialog(analysisGrid, "Echec lors du test de validité de la licence (" + lastErrorCode + ")", "Licence IsoBacktest ©", JOptionPane.ERROR_MESSAGE);
                exitWithError(19);
                return false;
            }

            execsLeft += CopyMinder.getLocalExecsLeft();
            if (lastErrorCode != 0) {
                if (gen.app.AppState.multiAnalysis) {
                    IhmFile.writeLineToExport("CM " + lastErrorCode);
                    return true;
                }

                BacktestExporter.createMessageDialog(analysisGrid, "Echec lors du test de validité de la licence (" + lastErrorCode + ")", "Licence IsoBacktest ©", JOptionPane.ERROR_MESSAGE);
                exitWithError(19);
                return false;
            }

            // With the web plus local total as the balance: zero or less refuses; a request for
            // more than one analysis with fewer credits than requested refuses, e.g. 3 left for 5;
            // otherwise a single analysis warns at every multiple of 50 and at 20, 10, 5 and 1
            // left, and the run starts.
            if ((gen.app.AppState.creditsLeft = execsLeft) <= 0) {

                BacktestExporter.createMessageDialog(analysisGrid, "Nombre de crédits insuffisant : 0 crédit restant.\nNous vous proposons de racheter des crédits.", "Impossible de lancer l'analyse", JOptionPane.ERROR_MESSAGE);
                return false;
            } else if (gen.app.AppState.requestedAnalyses > 1 && gen.app.AppState.creditsLeft < gen.app.AppState.requestedAnalyses) {

                BacktestExporter.createMessageDialog(analysisGrid, "Nombre de crédits insuffisant : " + gen.app.AppState.creditsLeft + " crédit(s) restant(s).\nVous devez disposer de " + String.valueOf(gen.app.AppState.requestedAnalyses) + " crédits pour pouvoir lancer " + String.valueOf(gen.app.AppState.requestedAnalyses) + " analyses.\nVeuillez modifier le paramètre NbAnalyse ou racheter de nouveaux crédits.", "Impossible de lancer l'analyse", JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                if (!gen.app.AppState.multiAnalysis) {
                    if (gen.app.AppState.creditsLeft % 50 == 0) {

                        BacktestExporter.createMessageDialog(analysisGrid, "Nombre de crédits restants : " + gen.app.AppState.creditsLeft + " backtestings.\nSolde des crédits dans la fenêtre \"A propos...\".", "Analyse", JOptionPane.INFORMATION_MESSAGE);
                    }

                    if (gen.app.AppState.creditsLeft == 20) {

                        BacktestExporter.createMessageDialog(analysisGrid, "Nombre de crédits restants : 20 backtestings.\nNous vous proposons de racheter des crédits.", "Analyse", JOptionPane.INFORMATION_MESSAGE);
                    }

                    if (gen.app.AppState.creditsLeft == 10) {

                        BacktestExporter.createMessageDialog(analysisGrid, "Nombre de crédits restants : 10 backtestings.\nNous vous proposons de racheter des crédits.", "Analyse", JOptionPane.INFORMATION_MESSAGE);
                    }

                    if (gen.app.AppState.creditsLeft == 5) {

                        BacktestExporter.createMessageDialog(analysisGrid, "Nombre de crédits restants : 5 backtestings.\nNous vous proposons de racheter des crédits.", "Analyse", JOptionPane.INFORMATION_MESSAGE);
                    }

                    if (gen.app.AppState.creditsLeft == 1) {

                        BacktestExporter.createMessageDialog(analysisGrid, "Nombre de crédits restants : dernier backtesting.\nNous vous proposons de racheter des crédits.", "Analyse", JOptionPane.INFORMATION_MESSAGE);
                    }

                    return true;
                } else {
                    return true;
                }
            }
        } catch (Exception error) {
            // An unexpected failure follows the rule for protection errors: report and refuse for
            // a single analysis, log and continue for multi-analysis.
            error.printStackTrace();
            if (!gen.app.AppState.multiAnalysis) {

                BacktestExporter.createMessageDialog(analysisGrid, "Echec lors du test de validité de la licence (" + lastErrorCode + ")", "Licence IsoBacktest ©", JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                IhmFile.writeLineToExport("CM " + lastErrorCode);
                return true;
            }
        }
    }

    /**
     * Aborts processing through AppState with code 8; the dialog is skipped when the status is
     * already KO, and nothing at all happens while mainWindow is null.
     */
    public static void handleError() {
        if (mainWindow != null) {
            gen.app.AppState.abortProcessing(8, "Erreur alert", true);
            if (gen.app.AppState.hasStatusKo()) {
                return;
            }

            BacktestExporter.createMessageDialog(analysisGrid, "Annulation en cours...", "IsoBacktest ©", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Deletes the files of a directory
     */
    public static boolean deleteFiles(String dirPath, boolean showErrors, boolean updateMode) {
        return deleteFilesExcept(dirPath, showErrors, updateMode, "");
    }

    /**
     * Deletes the files of a directory but keeps files ending with the given suffix
     */
    public static boolean deleteFilesExcept(String dirPath, boolean showErrors, boolean updateMode, String keptSuffix) {
        // Deletes the entries of a folder, skipping names ending in keptSuffix, none when it is
        // empty. A missing folder counts as success, read-only entries are passed over without
        // affecting the result, and an entry still present after delete makes the result false
        // and, with showErrors, opens a dialog worded for an update or a deletion.
        boolean allDeleted = true;

        try {
            File[] files;
            if ((files = (new File(dirPath)).listFiles()) == null) {
                return true;
            }

            for (int index = 0; index < files.length; ++index) {
                File file = files[index];
                if (keptSuffix.isEmpty() || !file.getName().endsWith(keptSuffix)) {
                    // Outside update mode subfolders are emptied first so the delete below can
                    // remove them; the kept suffix is not passed down, so nested files are all
                    // deleted. In update mode a non-empty subfolder stays and the result turns
                    // false.
                    if (file.isDirectory() && !updateMode) {
                        deleteFiles(file.getCanonicalPath(), showErrors, updateMode);
                    }

                    if (file.canWrite()) {
                        file.delete();
                        if (file.exists()) {
                            allDeleted = false;
                            if (showErrors) {
                                if (updateMode) {

                                    BacktestExporter.createMessageDialog(analysisGrid, "Impossible de mettre à jour :\n" + file.getCanonicalPath() + "\nVeuillez fermer ce fichier.", "Mise à jour des cours",
                                            JOptionPane.ERROR_MESSAGE);
                                } else {

                                    BacktestExporter.createMessageDialog(analysisGrid, "Impossible de supprimer :\n" + file.getCanonicalPath() + "\nVeuillez fermer ce fichier.", "Suppression de fichiers",
                                            JOptionPane.ERROR_MESSAGE);
                                }
                            }
                        }
                    }
                }
            }

            return allDeleted;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

	/**
	 * Deletes the oldest files having the given extension, keeping the last 20 entries of the directory
	 * 
	 * @param path The directory containing the files to delete.
	 */
    private static void purgeOldFiles(String path, String extension, int maxFiles) {
        
        // Sorts the entries with FileModifiedComparator and considers all but the last 20 in that
        // order; of those, only writable files ending in the extension are deleted, so an empty
        // extension deletes nothing. Uses the shared loopIndex field as its counter.
        try {
            File[] files;
            if ((files = new File(path).listFiles()) == null) {
                return;
            }

            Arrays.sort(files, new FileModifiedComparator());

            for (loopIndex = 0; loopIndex < (files.length - 20); loopIndex++) {
                File file;
                
                file = files[loopIndex];

                if ((!extension.isEmpty() && file.getName().endsWith(extension)) && (file.canWrite())) {
                    file.delete();
                }

             }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Met à jour les dates et libellés des dernières cotations
     */
    public static void updateCotationDates() {
        // Recomputes the current and last quote labels; the project tree is refreshed in finally
        // even when parsing fails.
        latestCotationText = "";
        lastCotationText = "";
        currentCotationLabel = "";
        lastCotationLabel = "";

        try {
            // Format 2017 reads the date from the text after cotations_au_ in cotationsFolderName,
            // which must not start with it: 20 characters give day, month, year, hour and minute
            // at offsets 0, 3, 6, 11 and 14, while 14 characters give the date only. Any other
            // length leaves currentCotationDate as it was.
            if (IhmCotation.getFormatVersion() == 2017) {
                if (cotationsFolderName != null && !cotationsFolderName.isEmpty() && (parsedCount = cotationsFolderName.indexOf("cotations_au_")) > 0) {
                    if ((parsedCount = (dateTextHolder = cotationsFolderName.substring(parsedCount + 13)).length()) == 20) {
                        currentCotationDate = new Date((new GregorianCalendar(Integer.parseInt(dateTextHolder.substring(6, 10)),
                                Integer.parseInt(dateTextHolder.substring(3, 5)) - 1,
                                Integer.parseInt(dateTextHolder.substring(0, 2)),
                                Integer.parseInt(dateTextHolder.substring(11, 13)),
                                Integer.parseInt(dateTextHolder.substring(14, 16)))).getTimeInMillis());
                        latestCotationText = gen.app.AppState.dateTimeFrFormat.format(currentCotationDate);
                    } else if (parsedCount == 14) {
                        currentCotationDate = new Date((new GregorianCalendar(Integer.parseInt(dateTextHolder.substring(6, 10)),
                                Integer.parseInt(dateTextHolder.substring(3, 5)) - 1, Integer.parseInt(dateTextHolder.substring(0, 2)))).getTimeInMillis());
                        latestCotationText = gen.app.AppState.dateFormat.format(currentCotationDate);
                    }
                }
            } else if (IhmCotation.getFormatVersion() == 2010) {
                // Format 2010 has no folder name to parse, so the current date is the last date
                // found by readCotationTime.
                currentCotationDate = lastCotationDate;
                latestCotationText = gen.app.AppState.dateTimeFrFormat.format(currentCotationDate);
            }

            // Each label is Cotations jusqu'au followed by its formatted date, or empty when that
            // date is missing.
            if (lastCotationDate != null) {
                if (!(lastCotationText = gen.app.AppState.dateTimeFrFormat.format(lastCotationDate)).isEmpty()) {
                    lastCotationLabel = "Cotations jusqu'au " + lastCotationText;
                } else {
                    lastCotationLabel = "";
                }
            } else {
                lastCotationLabel = "";
            }

            if (currentCotationDate != null) {
                if (!latestCotationText.isEmpty()) {
                    currentCotationLabel = "Cotations jusqu'au " + latestCotationText;
                } else {
                    currentCotationLabel = "";
                }
            } else {
                currentCotationLabel = "";
            }
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (mainFrame != null) {
                JIhmMain.setTreeExpanded(mainFrame.getProjectTree(), true);
                mainFrame.repaint();
            }

        }

    }

    /**
     * Lit la date des dernières cotations disponibles
     */
    public static long readCotationTime() {
        // Finds the newest quote time in milliseconds, or 0 when there is none, and sets the quote
        // format version: 2017 when the quote program's executable exists beside the Data folder,
        // otherwise 2010 from the numbered .dat files. updateCotationDates runs in finally on
        // every path.
        try {
            try {
                long lastModified = 0L;
                // The quote folder must exist and end in data, in any case; otherwise it is read
                // from the PRM_ISO key of quotesIniPath, saved when found, and checked again.
                if (!(new File(cotationDirPath)).exists() || !cotationDirPath.toLowerCase().endsWith("data")) {
                    if (quotesIniPath != null && !quotesIniPath.isEmpty()) {
                        if ((cotationDirPath = BacktestExporter.readProperty(quotesIniPath, "PRM_ISO", "")) != null) {
                            saveRepertoryPrefs();
                        }

                        if (cotationDirPath == null) {
                            cotationDirPath = "";
                        }

                        if (!(new File(cotationDirPath)).exists() || !cotationDirPath.toLowerCase().endsWith("data")) {
                            lastCotationDate = null;
                            lastCotationText = "";
                            lastCotationLabel = "";
                            return 0L;
                        }
                    } else {
                        lastCotationDate = null;
                        lastCotationText = "";
                        lastCotationLabel = "";
                        return 0L;
                    }
                }

                IhmCotation.cache = new HashMap<>();
                // Drops the last five characters, the \Data part checked above, and goes to the
                // sibling Programme folder.
                programDir = cotationDirPath.substring(0, cotationDirPath.length() - 5) + "\\Programme";
                ibbtExePath = programDir + "\\IBBT.exe";
                File ibbtExe;
                if ((ibbtExe = new File(ibbtExePath)).exists()) {
                    long lastTime;
                    try {
                        programIniPath = programDir + "\\IsoBourse.ini";
                        if (!(new File(programIniPath)).exists()) {
                            lastCotationDate = null;
                            lastCotationText = "";
                            lastCotationLabel = "";
                            return 0L;
                        }

                        String lastValue;
                        if ((lastValue = BacktestExporter.readProperty(programIniPath, "Last", (String) null)) == null) {
                            lastCotationDate = null;
                            lastCotationText = "";
                            lastCotationLabel = "";
                            return 0L;
                        }

                        GregorianCalendar lastCalendar;
                        // Last is read as yyyyMMddHHmm at offsets 0, 4, 6, 8 and 10.
                        lastTime = (lastCalendar = new GregorianCalendar(Integer.parseInt(lastValue.substring(0, 4)), Integer.parseInt(lastValue.substring(4, 6)) - 1, Integer.parseInt(lastValue.substring(6, 8)),
                                Integer.parseInt(lastValue.substring(8, 10)), Integer.parseInt(lastValue.substring(10, 12)))).getTimeInMillis();
                        lastCotationDate = new Date(lastTime);
                        IhmCotation.setFormatVersion(2017);
                        // Unless a non-empty cotationsFolderName matches cotationsFileRef apart
                        // from the last three characters of each and the check files exist,
                        // cotationsFolderName is cleared and 0 returned; while evolConvertWait is
                        // open only the A and C files are checked.
                        if (cotationsFolderName == null || cotationsFolderName.isEmpty() || evolConvertWait == null && cotationCheckB == null || evolConvertWait == null && !cotationCheckB.exists() || evolConvertWait == null
                                && cotationsFileRef.isEmpty() || evolConvertWait == null && !cotationsFolderName.substring(0, cotationsFolderName.length() - 3)
                                .equals(cotationsFileRef.substring(0, cotationsFileRef.length() - 3)) || !cotationCheckA.exists()
                                || !cotationCheckC.exists()) {
                            cotationsFolderName = "";
                            lastTime = 0L;
                        }

                        return lastTime;
                    } catch (Exception error) {

                        BacktestExporter.createMessageDialog(analysisGrid, "Impossible de lire le fichier des paramètres :\n" + iniFile, "Lecture du fichier des paramètres", JOptionPane.ERROR_MESSAGE);
                        error.printStackTrace();
                        lastCotationDate = null;
                        lastCotationText = "";
                        lastCotationLabel = "";
                        return 0L;
                    } finally {
                        updateCotationDates();
                    }
                } else {
                    File settingsFile = new File(cotationDirPath + "\\settings19.dat");
                    File firstCotationFile = new File(cotationDirPath + "\\cotation1.dat");
                    File firstIndexFile = new File(cotationDirPath + "\\index1.dat");
                    if (firstCotationFile.exists() && firstIndexFile.exists()) {
                        // Looks at cotation1 to cotation30 with their matching index files and
                        // keeps the newest modification time among the pairs that both exist.
                        for (int index = 1; index < 31; ++index) {
                            File cotationFile = new File(cotationDirPath + "\\cotation" + index + ".dat");
                            File indexFile = new File(cotationDirPath + "\\index" + index + ".dat");
                            // A folder whose name is not DATA, in any case, gives 0.
                            if (cotationFile.getParentFile().getName().toUpperCase().compareTo("DATA") != 0) {
                                lastCotationDate = null;
                                lastCotationText = "";
                                lastCotationLabel = "";
                                return 0L;
                            }

                            if (cotationFile.exists() && indexFile.exists() && cotationFile.lastModified() > lastModified) {
                                lastModified = cotationFile.lastModified();
                            }
                        }

                        if (settingsFile.exists()) {
                            try {
                                gen.app.AppState.paramReader = new BufferedReader(new BufferedReader(new FileReader(settingsFile)));
                            } catch (FileNotFoundException notFound) {
                                notFound.printStackTrace();
                                Logger.getLogger(BackCall.class.getName()).log(Level.SEVERE, null, notFound);
                            }

                            // Reads symbol=decimals lines up to the first empty line or end of
                            // file; decimals 1 to 4 map to a tick of 0.1, 0.01, 0.001 or 0.0001,
                            // so ABC=2 stores 0.01 under ABC (19). Lines with an empty or
                            // non-numeric value, or decimals outside 1 to 4, are skipped.
                            for (String line = gen.app.AppState.paramReader.readLine(); line != null && line.compareTo("") != 0; line = gen.app.AppState.paramReader.readLine()) {
                                if (line.indexOf("=") != -1 && !line.substring(line.indexOf("=") + 1).trim().isEmpty()) {
                                    int decimals;
                                    String symbol;
                                    try {
                                        decimals = Integer.parseInt(line.substring(line.indexOf("=") + 1));
                                        symbol = line.substring(0, line.indexOf("="));
                                    } catch (Exception parseError) {
                                        parseError.printStackTrace();
                                        continue;
                                    }

                                    if (!symbol.isEmpty() && decimals > 0 && decimals <= 4) {
                                        gen.app.AppState.cache = new IhmCache();
                                        switch (decimals) {
                                            case 1:
                                                gen.app.AppState.cache.value = 0.1D;
                                                break;
                                            case 2:
                                                gen.app.AppState.cache.value = 0.01D;
                                                break;
                                            case 3:
                                                gen.app.AppState.cache.value = 0.001D;
                                                break;
                                            case 4:
                                                gen.app.AppState.cache.value = 1.0E-4D;
                                                break;
                                            default:
                                                break;
                                        }

                                        IhmCotation.cache.put(symbol + " (19)", gen.app.AppState.cache);
                                    }
                                }
                            }
                        } else {
                            // Without the settings file, these symbols all share whatever
                            // IhmCache AppState.cache holds at this point.
                            IhmCotation.cache.put("EURJPY (19)", gen.app.AppState.cache);
                            IhmCotation.cache.put("GBPJPY (19)", gen.app.AppState.cache);
                            IhmCotation.cache.put("CHFJPY (19)", gen.app.AppState.cache);
                            IhmCotation.cache.put("AUDJPY (19)", gen.app.AppState.cache);
                            IhmCotation.cache.put("CADJPY (19)", gen.app.AppState.cache);
                            IhmCotation.cache.put("USDJPY (19)", gen.app.AppState.cache);
                            IhmCotation.cache.put("NZDJPY (19)", gen.app.AppState.cache);
                            IhmCotation.cache.put("USDHUF (19)", gen.app.AppState.cache);
                            IhmCotation.cache.put("EURCNY (19)", gen.app.AppState.cache);
                            IhmCotation.cache.put("XAUUSD (19)", gen.app.AppState.cache);
                        }

                        if (gen.app.AppState.paramReader != null) {
                            gen.app.AppState.paramReader.close();
                        }

                        gen.app.AppState.paramReader = null;
                        // The reader is closed and cleared before the version is set and the
                        // newest time returned.
                        IhmCotation.setFormatVersion(2010);
                        lastCotationDate = new Date(lastModified);
                        return lastModified;
                    } else {
                        lastCotationDate = null;
                        lastCotationText = "";
                        lastCotationLabel = "";
                        return 0L;
                    }
                }
            } catch (IOException error) {
                // A read failure closes the reader, clears paramReader and the last quote fields,
                // and gives 0.
                error.printStackTrace();
                Logger.getLogger(BackCall.class.getName()).log(Level.SEVERE, null, error);
                if (gen.app.AppState.paramReader != null) {
                    try {
                        gen.app.AppState.paramReader.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                        Logger.getLogger(BackCall.class.getName()).log(Level.SEVERE, null, closeError);
                        gen.app.AppState.paramReader = null;
                    }
                }

                gen.app.AppState.paramReader = null;
                lastCotationDate = null;
                lastCotationText = "";
                lastCotationLabel = "";
                return 0L;
            }
        } finally {
            updateCotationDates();
        }
    }

    /**
     * Refills the box with the names, without extension, of files in the folder ending in
     * extension, sorted by File's natural order or its reverse, and selects selectedName or else
     * the first item. Returns null only for a null box; a missing folder leaves the box empty.
     */
    public static JComboBox populateFileCombo(String dirPath, String extension, JComboBox box, String selectedName, boolean checkNames, boolean ascending) {
        File[] files;
        List list = (files = (new File(dirPath)).listFiles()) == null ? null : Arrays.asList(files);
        int selectedIndex = 0;
        if (box == null) {
            return null;
        } else {

            box.removeAllItems();
            if (list == null) {
                return box;
            } else {
                if (ascending) {
                    Collections.sort(list);
                } else {
                    Collections.sort(list, Collections.reverseOrder());
                }

                for (int index = 0; index < list.size(); ++index) {
                    File file;
                    if ((file = (File) list.get(index)).isFile() && file.getName().endsWith(extension)) {
                        String fileName = file.getName().trim();
                        String itemName = fileName.substring(0, fileName.length() - extension.length());
                        // With checkNames on, a file whose name fails ProjectNameChecker is
                        // deleted from disk instead of being listed.
                        if (checkNames && !ProjectNameChecker.isValidProjectName(itemName)) {
                            if (file != null) {
                                file.delete();
                            }
                        } else {
                            // The index is taken before the add, so it is the position the new
                            // item gets.
                            if (itemName.equals(selectedName)) {
                                selectedIndex = box.getItemCount();
                            }

                            box.addItem(itemName);
                        }
                    }
                }

                if (box.getItemCount() > 0) {
                    box.setSelectedIndex(selectedIndex);
                }

                return box;
            }
        }
    }

    public static JComboBox populateProjectCombo(String rootPath, JComboBox box, boolean unused, String selectedName) {
        dateTextHolder = "";
        int selectedIndex = 0;
        // Lists as projects the subfolders, other than ibt and ini, that have both an ini and an
        // ibt subfolder, e.g. <root>\Demo with Demo\ini and Demo\ibt; a root without \Backtesting
        // or a listing failure leaves the box empty.
        projectListBusy = true;
        if (box == null) {
            return null;
        } else {
            try {
                box.removeAllItems();
                File[] files;
                if ((files = (new File(rootPath)).listFiles()) == null) {
                    return box;
                } else {
                    int backtestingIndex;
                    // The root must contain "\Backtesting". No folder from there on may be named
                    // "ibt" or "ini"; a folder such as "\Backtesting\Mini" is accepted.
                    if ((backtestingIndex = rootPath.indexOf("\\Backtesting")) == -1) {
                        return box;
                    } else {
                        File ibtDir;
                        if (((dateTextHolder = rootPath.substring(backtestingIndex)) + "\\").contains("\\ibt\\") || (dateTextHolder + "\\").contains("\\ini\\")) {

                            BacktestExporter.createMessageDialog(analysisGrid, "Un répertoire racine des projets ne peut être sous-répertoire de ibt ou ini.", "Sélection de projet", JOptionPane.ERROR_MESSAGE);
                            projectListBusy = false;
                            return box;
                        }

                        // Only the Backtesting folder itself may hold an ibt subfolder; an ini
                        // subfolder is refused for every root.
                        if ((ibtDir = new File(rootPath + "\\ibt")).exists() && ibtDir.isDirectory() && !dateTextHolder.equals("\\Backtesting")) {

                            BacktestExporter.createMessageDialog(analysisGrid, "Un répertoire racine des projets ne peut contenir de sous-répertoire ibt :\n" + rootPath + "\\ibt", "Sélection de projet", JOptionPane.ERROR_MESSAGE);
                            projectListBusy = false;
                            return box;
                        }

                        File iniDir;
                        if ((iniDir = new File(rootPath + "\\ini")).exists() && iniDir.isDirectory()) {

                            BacktestExporter.createMessageDialog(analysisGrid, "Un répertoire racine des projets ne peut contenir de sous-répertoire ini :\n" + rootPath + "\\ini", "Sélection de projet",
                                    JOptionPane.ERROR_MESSAGE);
                            projectListBusy = false;
                            return box;
                        }

                        for (int index = 0; index < files.length; ++index) {
                            File projectDir;
                            File projectIni;
                            File projectIbt;
                            if (!(projectDir = files[index]).getName().equals("ibt") && !projectDir.getName().equals("ini") && projectDir.isDirectory() && (projectIni = new File(projectDir.getCanonicalPath() + "\\ini")).exists() && projectIni
                                    .isDirectory() && (projectIbt = new File(projectDir.getCanonicalPath() + "\\ibt")).exists() && projectIbt.isDirectory()) {
                                if (projectDir.getName().equals(selectedName)) {
                                    selectedIndex = box.getItemCount();
                                }

                                box.addItem(projectDir.getName());
                            }
                        }

                        if (box.getItemCount() > 0) {
                            box.setSelectedIndex(selectedIndex);
                        }

                        return box;
                    }
                }
            } catch (Exception error) {
                error.printStackTrace();
                Logger.getLogger(BackCall.class.getName()).log(Level.SEVERE, null, error);
                return box;
            }
        }
    }

    /**
     * Deletes writable .xls and .ibt files directly in the folder; subfolders and other files are
     * kept.
     */
    public static void deleteFilesWithExt(String dirPath) {
        File[] files;
        if ((files = (new File(dirPath)).listFiles()) != null) {
            for (int index = 0; index < files.length; ++index) {
                File file;
                if ((file = files[index]).canWrite() && (file.getName().endsWith(".xls") || file.getName().endsWith(".ibt"))) {
                    file.delete();
                }
            }
        }

    }

    /**
     * Cleanup and restore processing after an analysis is stopped
     */
    public static void finishRun(boolean unused) {

        // Cleans up after an analysis stops and prepares the next one. On a KO status it undoes a
        // pending anomaly increment, copies the strategy file when a restore is needed and marks a
        // multi-analysis as relaunched; in every case it then resets the session, rebuilds the
        // message writer and analysis grid, closes the wait windows and starts the next file of a
        // multi-analysis.
        busyFlag = true;
        if (gen.app.AppState.hasStatusKo()) {
            try {
                // writeFlag is set only by incrementLicenseCounter and cleared by writeLicense, so
                // the decrement happens only when no writeLicense followed the increment.
                if (gen.app.AppState.writeFlag) {
                    decrementLicenseCounter();
                }
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Copies strategyFilePath over backupPath through file channels; on failure the source
            // channel is closed and the user is shown renamedPath.
            if (restoreNeeded && gen.app.AppState.pendingTransfers > 0) {
                try {

                    BackFileOps.setSourceChannel(new FileInputStream(new File(strategyFilePath)).getChannel());
                    BackFileOps.setTargetChannel(new FileOutputStream(new File(backupPath)).getChannel());
                    BackFileOps.getSourceChannel().transferTo(0L, BackFileOps.getSourceChannel().size(), BackFileOps.getTargetChannel());
                    BackFileOps.getSourceChannel().close();
                    BackFileOps.setSourceChannel((FileChannel) null);
                    BackFileOps.getTargetChannel().close();
                    BackFileOps.setTargetChannel((FileChannel) null);
                    BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Fichier de stratégie restauré.", "Annulation de la mise à jour", JOptionPane.INFORMATION_MESSAGE);
                } catch (FileNotFoundException notFound) {
                    FileNotFoundException error = notFound;
                    if (BackFileOps.getSourceChannel() != null) {
                        try {
                            BackFileOps.getSourceChannel().close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                        BackFileOps.setSourceChannel((FileChannel) null);
                    }
                    notFound.printStackTrace();

                    BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Erreur de mise à jour sur le fichier de stratégie.\nLe fichier de stratégie a été renommé en : " + renamedPath,
                            "Annulation de la mise à jour", JOptionPane.ERROR_MESSAGE);
                    error.printStackTrace();
                } catch (IOException ioError) {
                    IOException error = ioError;
                    ioError.printStackTrace();

                    BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Erreur de mise à jour sur le fichier de stratégie.\nLe fichier de stratégie a été renommé en : " + renamedPath,
                            "Annulation de la mise à jour", JOptionPane.ERROR_MESSAGE);
                    error.printStackTrace();
                }
            }

            if (gen.app.AppState.multiAnalysis) {
                gen.app.AppState.multiRelaunched = true;
                IhmFile.writeLineToExport("Annalyse multiple relancée sur " + analysisBaseName);
            }
        }

        gen.app.AppState.setFinishedFlag(false);
        BackTestWriter.closeAllResources();
        gen.app.AppState.resetSession();
        // analysisGrid must be set at this point; it is repainted before the new objects are
        // created.
        JIhmAnalyseGrid grid;
        (grid = analysisGrid).repaint();
        busyFlag = false;
        gen.app.AppState.setStatus("OK");

        try {
            mainWindow = new BackTestWriter();
            gen.report.ProgressMonitor.setStepText("");
            gen.report.ProgressMonitor.setStepText("");
            new JIhmAnalyseGrid();
        } catch (Exception error) {

            handleError();
            error.printStackTrace();
            if (resultGrid != null) {
                resultGrid.saveAndClose();
            }
        }

        // Wait windows are closed after the new grid exists, and the next multi-analysis file
        // starts only after the main window has been restored.
        disposeWaitWindows();
        JIhmResulGrid.restoreMainWindow();
        if (gen.app.AppState.multiAnalysis) {
            JIhmMulti.analyseNextFile();
        }

    }

    /**
     * Hides and disposes the wait and trace windows and clears their fields, so a second call
     * skips them; without an analysis grid the main frame's buttons are enabled again, which needs
     * mainFrame set.
     */
    public static void disposeWaitWindows() {
        if (analysisWaitFrame != null) {
            analysisWaitFrame.setVisible(false);
            analysisWaitFrame.dispose();
            analysisWaitFrame = null;
        }

        if (traceWindow != null) {
            traceWindow.setVisible(false);
            traceWindow.dispose();
            traceWindow = null;
        }

        if (analysisGrid == null) {
            mainFrame.enableButtons(true);
        }

    }

    public static Boolean isCancelFlag() {
        return cancelFlag;
    }

    public static void setCancelFlag(Boolean cancelFlag) {
        BackCall.cancelFlag = cancelFlag;
    }

    public static Boolean isRestoreNeeded() {
        return restoreNeeded;
    }

    public static void setRestoreNeeded(Boolean needed) {
        restoreNeeded = needed;
    }

    public static Boolean isUpdateDone() {
        return updateDone;
    }

    public static void setUpdateDone(Boolean done) {
        updateDone = done;
    }

    /**
     * A strategy file is being processed (BackFileOps.processStrategyFile2 sets its path).
     */
    public static boolean hasStrategyFile() {
        return strategyFilePath != null && !strategyFilePath.isEmpty();
    }

    public static String strategyFile() {
        return strategyFilePath;
    }

    /**
     * Set while a trade line is read when its exit date was moved to the backtest bounds.
     */
    public static void setDateAdjusted(Boolean adjusted) {
        dateAdjusted = adjusted;
    }

    public static String getBackupPath() {
        return backupPath;
    }

    private static void setBackupPath(String path) {
        backupPath = path;
    }

    public static String getRenamedPath() {
        return renamedPath;
    }

    private static void setRenamedPath(String renamedPath) {
        BackCall.renamedPath = renamedPath;
    }

    public static Boolean isDeleteFlag() {
        return deleteFlag;
    }

    public static void setDeleteFlag(Boolean value) {
        deleteFlag = value;
    }

    public static Boolean isCopyFlag() {
        return copyFlag;
    }

    public static void setCopyFlag(Boolean value) {
        copyFlag = value;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void setRetryCount(int count) {
        retryCount = count;
    }

    private static String getStrategiesDir() {
        return strategiesDir;
    }

    private static void setStrategiesDir(String dir) {
        strategiesDir = dir;
    }

    private static String getLogDir() {
        return logDir;
    }

    private static void setLogDir(String dir) {
        logDir = dir;
    }

    /**
     * Retourne l'indicateur de contrôle des tailles de fenêtres enregistrées
     */
    private static int getDpiCheck() {
        return checkSizeValue;
    }

    private static void setDpiCheck(int value) {
        checkSizeValue = value;
    }

    public static void startBackgroundTask() {
        try {
            // ProgressTracker.create may give null, in which case nothing starts; otherwise the
            // tracker is registered on its worker's property changes before execute is called.
            if ((progressTracker = ProgressTracker.create()) != null) {
                ProgressTracker tracker = progressTracker;
                (ProgressTracker.worker = new TrackerWorker(tracker)).addPropertyChangeListener(tracker);
                ProgressTracker.worker.execute();
            }
        } catch (Exception error) {

            handleError();
            error.printStackTrace();
        }
    }

    public static void startOtherTask() {
        try {
            // Same pattern for ProgressHelper and HelperWorker.
            if ((progressHelperA = ProgressHelper.create()) != null) {
                ProgressHelper helper = progressHelperA;
                (ProgressHelper.worker = new HelperWorker(helper)).addPropertyChangeListener(helper);
                ProgressHelper.worker.execute();
            }
        } catch (Exception error) {

            handleError();
            error.printStackTrace();
        }
    }

    /**
     * Both getters and both setters of this group use the advancedParamGrid field; paramAvance is
     * a separate field.
     */
    public static JIhmParamAvcGrid getAdvancedParamGrid() {
        return advancedParamGrid;
    }

    public static void setAdvancedParamGrid(JIhmParamAvcGrid grid) {
        advancedParamGrid = grid;
    }

    public static void setParamAvance(JIhmParamAvcGrid form) {
        paramAvance = form;
    }

    private static JIhmParamAvcGrid getParamAvance() {
        return paramAvance;
    }

    private static void setAdvancedParamGridRef(JIhmParamAvcGrid advancedParamGrid) {
        BackCall.advancedParamGrid = advancedParamGrid;
    }

    public static JIhmParamAvcGrid getAdvancedParamGridRef() {
        return advancedParamGrid;
    }
}
