package gen.app;

import common.Logger;

import gen.back.BackCall;
import gen.back.BackIsoReport;
import gen.back.BacktestExporter;
import gen.report.BacktestParamFile;
import gen.report.IhmCache;
import gen.report.IhmElement;
import gen.report.IhmFile;
import gen.report.IhmItem;

import java.awt.Cursor;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Global state of the application, shared through static fields.
 */
public final class AppState {
	
	public static String appVersion = "v3.5.7.34";
	private static String copyrightYear="2023";
	private static String releaseDate="01/09/2025";
	private static String  expiryDate="31/12/2025";
	private static boolean initDone=true;
	private static boolean skipLicenseCheck;
	private static boolean legacyMode=false;
	/**
	 * A constant expression fixed at compile time; getCurrentYear returns it.
	 */
	private static final int FIRST_YEAR = 2026 - 8;
	private static boolean useCache = true;
	private static boolean forceBacktest= false;
	private static boolean showGrid=true;
	private static boolean showChart=true;
	private static boolean showSummary=true;
	private static boolean compactMode=false;
	private static boolean resetOnStart=false;
	private static boolean strictMode=false;
	private static int retryTotal;

	private static boolean enableTrace=false;
	public static boolean logEnabled=true;
	public static boolean runningFlag=false;
	private static boolean pendingReset=false;
	public static String pathText = "";

	private static boolean flagP=false;
	private static boolean flagQ=false;
	private static boolean flagR=false;

	private static boolean enableChart=false;
	private static boolean enableAutoSave=true;
	private static boolean enableAutoLoad=true;
	private static boolean enableAutoCheck=true;
	private static boolean enableAutoExport=true;
	public static boolean flagC=false;
	public static boolean flagD=false;
	public static boolean flagE=false;
	public static boolean flagF=false;
	public static boolean flagG=true;
	public static boolean flagH=false;
	public static boolean flagI=false;
	public static boolean flagJ=false;
	public static boolean flagK=false;
	public static String titleText = "";
	public static String reportText = "";
	
	private static int timeoutMs=20000;
	
	private static String iniUrl="/~isobacktest/download/IsoBacktest.ini";
	public static String updateUrl="/~isobacktest/download/IsoBacktest_Update.exe";
	public static String updateProUrl="/~isobacktest/download/IsoBacktest_UpdatePro.exe";
	public static String updateAdminUrl="/~isobacktest/download/IsoBacktest_UpdateAdmin.exe";
	public static String updateBetaUrl="/~isobacktest/download/IsoBacktest_UpdateBeta.exe";
	private static String ibtExtension=".ibt";
	private static String xlsExtension=".xls";
	private static int batchSize=50;
	private static int maxLines=500;
	private static int pageSize=50;
	private static double defaultScale=1.0;
	private static int maxResults=10000;
	private static int maxTrades=10000;
	
	// compatibility versions
	private static String ver1_0_0="v1.0.0";
	private static String ver1_0_1="v1.0.1";
	private static String ver1_0_2="v1.0.2";
	private static String ver1_0_4="v1.0.4";
	private static String ver1_0_5="v1.0.5";
	private static String ver1_0_6="v1.0.6";
	private static String ver1_0_7="v1.0.7";
	private static String ver1_0_8="v1.0.8";
	private static String ver1_0_9="v1.0.9";
	private static String ver1_0_10="v1.0.10";
	private static String ver1_1_0="v1.1.0";
	private static String ver1_1_1="v1.1.1";
	private static String ver1_1_2="v1.1.2";
	private static String ver1_1_3="v1.1.3";
	private static String ver1_1_4="v1.1.4";
	private static String ver1_1_5="v1.1.5";
	private static String ver1_1_6="v1.1.6";
	private static String ver1_1_7="v1.1.7";
	private static String ver1_1_7alt="v1.1.7";
	public static String reportTitle = "";
	private static String defaultVersion="v00";
	public static String statusText="";
	public static int counterP=0;

	private static int rowHeightLarge=22;
	private static int rowHeightSmall=12;
	
	/**
	 * Built once at class initialisation from appVersion as it is at that moment.
	 */
	private static String fileHeaderA="Fichier système IsoBacktest © - "+appVersion;
	private static String fileHeaderB="Fichier système IsoBacktest © - "+appVersion;
	private static int fontSizeSmall=9;
	private static int fontSizeLarge=11;
	private static int sampleSize=300;
	private static int maxSheetRows=65535;
	public static WritableImage sheetImage=null;
	public static String outputName="";
	public static boolean flagS=false;
	public static boolean flagT=false;
	public static boolean flagU=false;
	public static boolean flagV=false;
	public static int countW=0;
	public static boolean flagX=false;
	public static int counterY=0;
	public static int counterZ=0;
	public static int counterA=0;
	public static int counterB=0;
	public static int counterC=0;
	public static int counterD=0;
	public static int counterE=0;
	public static int counterF=0;
	public static int counterG=0;
	public static int counterH=0;
	public static int counterI=0;
	public static int counterJ=0;
	public static int counterK=0;
	public static long startMillis=0;
	public static String labelM="";
	public static String labelN="";
	public static int countO=0;
	public static double amountP=0.0;
	public static int countQ=0;
	public static int countR=0;
	public static int countS=0;
	public static int countTS=0;
	public static int countU=0;
	public static int countV=0;
	public static double amountW=0.0;
	public static String labelX="";
	public static double amountY=0.0;
	public static double amountZ=0.0;
	public static double amountAa=0.0;
	public static double amountAb=0.0;
	public static double amountAc=0.0;
	public static double amountAd=0.0;
	public static double amountAe=0.0;
	public static double amountAf=0.0;
	public static double amountAg=0.0;
	public static double amountAh=0.0;
	public static double amountAi=0.0;
	public static double amountAj=0.0;
	public static double amountAk=0.0;
	public static double amountAl=0.0;
	public static double amountAm=0.0;
	public static int countAn=0;
	public static int countAo=0;
	public static int countAp=0;
	public static double amountAq=0.0;
	public static int countAr=0;
	public static int countAs=0;
	public static int countAt=0;
	public static int countAu=0;
	public static int countAv=0;
	public static int countAw=0;
	public static int countAx=0; 
	public static int countAy=0;
	public static int countAz=0; 
	public static int countAA=0;
	public static int countAB=0;
	public static int countAC=0;
	public static int countAD=0;
	public static int countAE=0;
	public static int countAF=0;
	public static int countAG=0;
	public static int countAH=0;
	public static int countAI=0;
	public static int countAJ=0;
	public static int countAK=0;
	public static double amountAL=0;
	public static double amountAM=0;
	public static double amountAN=0;
	public static int countAO=0;
	public static String labelAP="";
	public static String labelAQ="";
	public static String labelAR="";
	public static double amountAS=0.0;
	public static double amountAT=0.0;
	public static double amountAU=0.0;
	public static double amountAV=0.0;
	public static double amountAW=0.0;
	public static double amountAX=0.0;
	public static double amountAY=0.0;
	public static double amountAZ=0.0;
	public static double amountBa=0.0;
	public static double amountBb=0.0;
	public static double amountBc=0.0;
	public static double amountBd=0.0;
	public static double amountBe=0.0;
	public static double amountBf=0.0;
	public static double amountBg=0.0;
	public static double amountBh=0.0;
	public static double amountBi=0.0;
	public static Date dateBj=null;
	public static Date dateBk=null;
	public static Date dateBl=null;
	public static Date dateBm=null;
	public static Date dateBn=null;
	public static Date dateBo=null;
	public static Date dateBp=null;
	public static Date dateBq=null;
	public static int countBr=0;
	public static int countBs=0;
	public static int countBt=0;
	public static int countBu=0;
	public static boolean flagBv=false;
	public static double amountBw=0.0;
	public static double amountBx=0.0;
	public static double amountBy=0.0;
	public static double amountBz=0.0;
	public static double amountBA;
	public static double amountBB=0.0;
	public static double amountBC;
	public static double amountBD;
	public static double amountBE=0.0;
	public static double amountBF=0.0;
	public static double amountBG=0.0;
	public static double amountBH;
	public static double amountBI=0.0;
	public static double amountBJ=0.0;
	public static double amountBK=0.0;
	public static double amountBL=0.0;
	public static double amountBM=0.0;
	public static double amountBN=0.0;
	public static double amountBO=0.0;
	public static double amountBP=0.0;
	public static double amountBQ=0.0;
	public static double amountBR;
	public static int countBS=0;
	public static int countBT=0;
	public static int countBU=0;
	public static int countBV=0;
	public static int countBW=0;
	public static double amountBX=0.0;
	public static double amountBY=0.0;
	public static double amountBZ=0.0;
	public static double amountCa=0.0;
	public static double amountCb=0.0;
	public static double amountCc=0.0;
	public static double amountCd=0.0;
	public static double amountCe=0.0;
	public static double amountCf=0.0;
	public static double amountCg=0.0;
	public static double amountCh=0.0;
	public static double amountCi=0.0;
	public static double amountCj=0.0;
	public static double amountCk=0.0;
	public static double amountCl=0.0;
	public static double amountCm=0.0;
	public static double amountCn=0.0;
	public static double amountCo=0.0;
	public static double amountCp=0.0;
	public static double amountCq=0.0;
	public static double amountCr=0.0;
	public static double amountCs=0.0;
	public static int countCt=0;
	public static int countCu=0;
	public static int countCv=0;
	public static int countCw=0;
	public static int countCx=0;
	public static int countCy=0;
	public static double amountCz=0.0;
	public static String labelCA="";
	public static String labelCB="";
	public static int countCC=0;
	public static int countCD=0;
	public static double amountCE=0.0;
	public static double amountCF=0.0;
	public static double amountCG=0.0;
	public static double amountCH=0.0;
	public static double amountCI=0.0;
	public static double amountCJ=0.0;
	public static double amountCK=0.0;
	public static double amountCL=0.0;
	public static double amountCM=0.0;
	public static double amountCN=0.0;
	public static double amountCO=0.0;
	public static int countCP=0;
	public static int countCQ=0;
	public static double amountCR;
	public static double amountCS=0.0;
	public static int countCT=0;
	public static double amountCU;
	public static double amountCV=0.0;
	public static int countCW=0;
	public static double amountCX;
	public static int countCY=0;
	public static int countCZ=0;
	public static double amountDa=0.0;
	public static double amountDb=0.0;
	public static double amountDc=0.0;
	public static double amountDd=0.0;
	public static Date dateDe=null;
	public static Date dateDf=null;
	public static Date dateDg=null;
	public static Date dateDh=null;
	public static Date dateDi=null;
	public static Date dateDj=null;
	public static Date dateDk=null;
	public static Date dateDl=null;
	public static int countDm=0;
	public static int countDn=0;
	public static int countDo=0;
	public static int countDp=0;
	public static double amountDq;
	public static double amountDr=0.0;
	public static double amountDs=0.0;
	public static double amountDt=0.0;
	public static double amountDu=0.0;
	public static double amountDv=0.0;
	public static double amountDw=0.0;
	public static double amountDx;
	public static double amountDy=0.0;
	public static String labelDz="";
	public static String labelDA="";
	public static int countDB=0;
	public static int countDC=0;
	public static int countDD=0;
	public static int countDE=0;
	public static int countDF=0;
	public static double amountDG=0.0;
	public static double amountDH=0.0;
	public static double amountDI=0.0;
	public static double amountDJ=0.0;
	public static double amountDK=0.0;
	public static double amountDL=0.0;
	public static double amountDM=0.0;
	public static double amountDN=0.0;
	public static double amountDO=0.0;
	public static double amountDP=0.0;
	public static int countDQ=0;
	public static int countDR=0;
	public static WritableCellFormat formatDS;
	public static WritableCellFormat formatDT;
	public static WritableCellFormat formatDU;
	public static WritableCellFormat formatDV;
	public static WritableCellFormat formatDW;
	public static WritableCellFormat formatDX;
	public static WritableCellFormat formatDY;
	public static WritableCellFormat formatDZ;
	public static WritableCellFormat formatEa;
	public static WritableCellFormat formatEb;
	public static WritableCellFormat formatEc;
	public static WritableCellFormat formatEd;
	public static WritableCellFormat formatEe;
	public static WritableCellFormat formatEf;
	private static WritableCellFormat formatQV;
	public static WritableCellFormat formatEg;
	public static WritableCellFormat formatEh;
	public static WritableCellFormat formatEi;
	public static WritableCellFormat formatEj;
	public static WritableCellFormat formatEk;
	public static WritableCellFormat formatEl;
	public static WritableCellFormat formatEm;
	public static WritableCellFormat formatEn;
	public static WritableCellFormat formatEo;
	public static WritableCellFormat formatEp;
	public static WritableCellFormat formatEq;
	public static WritableCellFormat formatEr;
	public static WritableCellFormat formatEs;
	public static WritableCellFormat formatEt;
	public static WritableCellFormat formatEu;
	public static WritableCellFormat formatEv;
	public static WritableCellFormat formatEw;
	public static WritableCellFormat formatEx;
	public static WritableCellFormat formatEy;
	public static WritableCellFormat formatEz;
	public static WritableCellFormat formatEA;
	public static WritableCellFormat formatEB;
	public static WritableCellFormat formatEC;
	public static WritableCellFormat formatED;
	public static WritableCellFormat formatEE;
	public static WritableCellFormat formatEF;
	public static WritableCellFormat formatEG;
	public static WritableCellFormat formatEH;
	public static WritableCellFormat formatEI;
	public static WritableCellFormat formatEJ;
	public static WritableCellFormat formatEK;
	public static WritableCellFormat formatEL;
	public static WritableCellFormat formatEM;
	public static WritableCellFormat formatEN;
	public static WritableCellFormat formatEO;
	public static WritableCellFormat formatEP;
	public static WritableCellFormat formatEQ;
	public static WritableCellFormat formatER;
	public static WritableCellFormat formatES;
	public static WritableCellFormat formatET;
	public static WritableCellFormat formatEU;
	public static WritableCellFormat formatEV;
	public static WritableCellFormat formatEW;
	public static WritableCellFormat formatEX;
	public static String labelEY="";
	public static String labelEZ="";
	public static String status="OK";
	private static String backtestStatus="OK";
	public static String exportStatus="OK";
	private static int errorCode=0;
	public static String errorMessage="";
	public static String fileName="";
	public static boolean fullReset=true;
	public static boolean debugMode=false;
	public static Logger logger=null;
	public static int countFd=0;
	public static String labelFe="";
	public static String labelFf="";
	public static double amountFg=0.0;
	public static double amountFh=0.0;
	public static int countFi=0;
	public static double amountFj=0.0;
	public static double amountFk=0.0;
	public static WritableSheet outputSheet=null;
	public static WritableSheet secondarySheet=null;
	public static int countFn=0;
	public static int countFo=0;
	private static int countRc=4;
	public static Workbook inputWorkbook=null;
	public static WritableWorkbook outputWorkbook=null;
	public static WritableWorkbook secondaryOutputWorkbook=null;
	public static Workbook workbookFs=null;
	public static ArrayList resultList=null;
	public static ArrayList secondaryResultList=null;
	public static double amountFv=0;
	public static double amountFw=0;
	public static int countFx=0;
	public static int countFy=0;
	public static double amountFz=0;
	private static String labelRd="";
	public static double amountFA=0;
	public static double amountFB=0;
	public static double amountFC=0;
	public static double amountFD=0;
	private static double amountRe=0;
	public static String labelFE="";
	public static String labelFF="";
	public static boolean flagFG=false;
	public static TreeMap resultMap=null;
	public static double amountFI=0;
	public static double amountFJ=0;
	public static double amountFK=0;
	public static int countFL=0;
	public static int countFM;
	public static int countFN=0;
	public static int countFO=0;
	public static int countFP=0;
	public static int countFQ=1;
	public static double amountFR=0.0;
	public static double amountFS=0.0;
	public static double amountFT=0.0;
	public static double amountFU=0.0;
	public static double amountFV=0.0;
	public static double amountFW=0.0;
	public static double amountFX=0.0;
	public static double amountFY=0.0;
	public static double amountFZ=0.0;
	public static double amountGa=0.0;
	public static double amountGb=0.0;
	public static double amountGc=0.0;
	public static double amountGd=0.0;
	public static int countGe=0;
	public static double amountGf=0.0;
	public static int countGg=0;
	public static double amountGh=0;
	public static double amountGi=0;
	public static double amountGj=0;
	public static double amountGk=0;
	public static double amountGl=0;
	public static double amountGm=0.0;
	public static String labelGn="";
	public static String labelGo="";
	public static String labelGp="";
	public static String labelGq="";
	public static int countGr;
	public static int countGs=0;
	public static int countGt=0;
	public static String labelGu="";
	public static Date dateGv=null;
	public static String labelGw="";
	public static String labelGx="";
	public static long totalGy=0;
	public static String labelGz="";
	public static Date dateGA=null;
	public static Date dateGB=null;
	public static int countGC=0;
	public static int countGD=0;
	public static double amountGE=0;
	public static String labelGF="";
	public static int countGG=0;
	public static int countGH=0;
	public static boolean flagGI=false;
	private static boolean flagRf=true;
	public static int countGJ=0;
	public static String labelGK="";
	public static Date dateGL=null;
	public static String labelGM="";
	public static Date dateGN=null;
	public static int countGO=0;
	public static int countGP=0;
	public static int countGQ=0;
	public static String labelGR="";
	public static byte codeGS=18;
	public static String labelGT="";
	public static int countGU=0;
	public static int countGV=0;
	public static int countGW=0;
	public static int countGX=0;
	public static int countGY=0;
	public static int countGZ=0;
	public static String labelHa="";
	public static boolean hexportFinished;
	public static double amountHc=0;
	public static boolean flagHd=false;
	public static int countHe=0;
	public static String labelHf="";
	public static int countHg=0;
	public static double amountHh=0;
	public static int countHi=0;
	public static double amountHj=0;
	public static double amountHk=0;
	public static double amountHl=0;
	public static int countHm=0;
	public static IhmCache cache=null;
	public static int countHo=0;
	public static int countHp=0;
	public static int countHq=0;
	public static int countHr=0;
	public static int countHs=0;
	public static Random random=null;
	private static double amountRg;
	public static boolean flagHu=false;
	public static BufferedWriter writerHv=null;
	public static BufferedWriter writerHw=null;
	public static BufferedWriter writerHx=null;
	public static BufferedReader readerHy=null;
	public static FileReader fileReaderHz=null;
	public static FileInputStream inputStreamHA=null;
	private static FileChannel readChannel = null;
	private static FileChannel writeChannel = null;
	public static Date dateHB=null;
	public static Date dateHC=null;
	public static Date dateHD=null;
	public static Date dateHE=null;
	public static Date dateHF=null;
	public static double amountHG=0;
	public static double amountHH=0;
	public static double amountHI=0;
	private static ImageIcon iconRj;
	public static ImageIcon iconHJ=null;
	private static ImageIcon iconRk;
	private static ImageIcon iconRl;
	public static ImageIcon iconHK=null;
	public static ImageIcon iconHL=null;
	public static ImageIcon iconHM=null;
	public static ImageIcon iconHN=null;
	public static ImageIcon iconHO=null;
	public static ImageIcon iconHP=null;
	public static Image logoImage=null;
	public static Icon defaultIcon=null;
	public static String defaultLabel=null;
	/**
	 * Starts as Boolean.FALSE, the same as falseFlag.
	 */
	public static Boolean trueFlag=Boolean.FALSE;
	public static Boolean falseFlag=Boolean.FALSE;
	public static TreeMap mapHV=null;
	public static TreeMap mapHW=null;
	public static TreeMap mapHX=null;
	public static TreeMap mapHY=null;
	public static TreeMap mapHZ=null;
	public static TreeMap mapIa=null;
	public static TreeMap mapIb=null;
	public static TreeMap mapIc=null;
	public static TreeMap mapId=null;
	public static TreeMap mapIe=null;
	public static TreeMap mapIf=null;
	public static TreeMap mapIg=null;
	public static String labelIh="";
	public static String labelIi="";
	public static int countIj=0;
	public static int countIk=0;
	public static int countIl=0;
	public static int countIm=0;
	public static int countIn=0;
	public static int countIo=0;
	public static int countIp=0;
	public static int countIq=0;
	public static int countIr=0;
	public static boolean flagIs=true;
	public static String labelIt="";
	private static IhmItem[] itemsRm;
	public static IhmElement elementIu=null;
	public static IhmElement elementIv=null;
	private static IhmElement elementRn;
	private static IhmElement elementRo;
	public static IhmElement elementIw=null;
	public static IhmElement elementIx=null;
	public static IhmElement elementIy=null;
	public static IhmElement elementIz=null;
	public static IhmElement elementIA=null;
	public static IhmElement elementIB=null;
	public static IhmElement elementIC=null;
	public static IhmElement elementID=null;
	public static IhmElement elementIE=null;
	public static IhmElement elementIF=null;
	public static IhmElement elementIG=null;
	public static int countIH=0;
	public static int countII=0;
	public static Date dateIJ=null;
	public static Date dateIK=null;
	public static Date dateIL=null;
	public static String labelIM="";
	public static String labelIN="";
	public static String labelIO="";
	public static int countIP=0;
	public static int countIQ=0;
	public static ArrayList listIR=null;
	public static ArrayList listIS=null;
	public static int countIT=0;
	public static int countIU=0;
	public static int countIV=0;
	public static Date dateIW=null;
	public static Date dateIX=null;
	public static double amountIY;
	public static double amountIZ=0;
	public static double amountJa=0;
	public static int countJb=0;
	public static int countJc;
	public static int countJd=0;
	public static int countJe=0;
	public static int countJf=0;
	public static double amountJg=0;
	public static boolean flagJh=false;
	public static boolean flagJi=false;
	public static boolean flagJj=false;
	public static boolean flagJk=false;
	public static boolean flagJl=false;
	public static double amountJm;
	public static String labelJn="";
	public static String labelJo="";
	public static String labelJp="";
	public static String labelJq="";
	public static String labelJr="";
	public static int countJs=0;
	public static byte codeJt=0;
	public static double amountJu=0;
	public static double amountJv=0;
	public static double amountJw=0;
	public static double amountJx=0;
	private static String labelRp;
	private static Date dateRq;
	public static int countJy=0;
	public static int countJz=0;
	public static int countJA=0;
	public static int countJB=0;
	public static double amountJC=0;
	public static Label cellLabelJD=null;
	public static Date dateJE=null;
	public static Date dateJF=null;
	public static Date dateJG=null;
	public static double amountJH=0;
	public static Date dateJI=null;
	public static int countJJ=0;
	public static double amountJK=0;
	public static int countJL=0;
	public static Date dateJM=null;
	public static int countJN=0;
	public static double amountJO=0;
	public static int countJP=0;
	public static Date dateJQ=null;
	public static Date dateJR=null;
	public static Date dateJS=null;
	public static String labelJT=null;
	public static double amountJU=0;
	public static double amountJV=0;
	public static TradeResult summaryData=null;
	public static WritableCell cellJX=null;
	public static int countJY=0;
	public static int countJZ=0;
	public static int countKa=0;
	public static int countKb=0;
	public static int countKc=0;
	public static int countKd=0;
	public static int countKe=0;
	public static double amountKf=0;
	public static double amountKg=0;
	public static PeriodSummary chartData=null;
	public static jxl.write.Number numberKi = null;
	public static String labelKj="";
	public static String labelKk="";
	public static String labelKl="";
	public static double amountKm=0;
	public static double amountKn=0;
	public static double amountKo=0;
	public static double amountKp=0;
	public static double amountKq=0;
	public static double amountKr=0;
	public static double amountKs=0;
	public static double amountKt=0;
	public static double amountKu=0;
	public static double amountKv=0;
	public static double amountKw=0;
	public static double amountKx=0;
	public static double amountKy=0;
	public static double amountKz=0;
	public static double amountKA=0;
	public static double amountKB=0;
	public static double amountKC=0;
	public static double amountKD=0;
	public static double amountKE=0;
	public static double amountKF=0;
	public static double amountKG=0;
	public static double amountKH=0;
	public static double amountKI=0;
	public static double amountKJ;
	public static double amountKK=0;
	public static double amountKL=0;
	public static double amountKM=0;
	public static double amountKN=0;
	public static double amountKO=0;
	public static double amountKP=0;
	public static double amountKQ=0;
	public static double amountKR;
	public static double amountKS=0;
	public static double amountKT=0;
	public static double amountKU=0;
	public static long totalKV=0;
	public static double amountKW = 0;
	public static double amountKX = 0;
	public static double amountKY = 0;
	public static double amountKZ=0;
	public static double amountLa=0;
	public static double amountLb=0;
	public static double amountLc=0;
	public static double amountLd=0;
	public static double amountLe=0;
	public static double amountLf=0;
	public static double amountLg=0;
	public static double amountLh=0;
	public static double amountLi=0;
	private static TradeRecord tradeRecord;
	public static String labelLj="";
	public static double amountLk=0;
	public static double amountLl=0;
	public static double amountLm=0;
	public static int countLn=0;
	public static int countLo=0;
	public static int countLp=0;
	public static Date dateLq=null;
	public static Date dateLr=null;
	public static Date dateLs=null;
	public static Date dateLt=null;
	public static Date dateLu=null;
	public static int countLv=0;
	public static int countLw=0;
	public static int countLx=0;
	public static int countLy=0;
	public static int countLz=0;
	public static int countLA=0;
	public static Date dateLB=null;
	public static Date dateLC=null;
	public static int countLD=0;
	public static int countLE=0;
	public static String labelLF="";
	public static int countLG=0;
	public static int countLH;
	public static int countLI=0;
	public static int countLJ=0;  
	public static byte[] fileBytes=null;
	public static byte[] fileBytes_=null;
	public static byte[] bytesLM=null;
	public static byte[] bytesLN=null;
	public static byte[] bytesLO=null;
	public static String labelLP="";
	public static String labelLQ="";
	public static String labelLR="";
	public static File exportFile=null;
	public static boolean flagLT=false;
	public static boolean flagLU=true;
	private static File fileRs;
	private static String labelRt;
	private static File fileRu;
	private static WritableCell cellRv;
	private static int countRw;
	public static WritableWorkbook workbookLV=null;
	public static int countLW=0;
	/**
	 * Created at declaration so that resetPendingOrders can clear it without a null check.
	 */
	public static ArrayList pendingOrders=new ArrayList<>();
	public static Order currentOrder=null;
	public static double amountLZ=0;
	public static double amountMa=0;
	public static double amountMb=0;
	public static double amountMc=0;
	public static double amountMd=0;
	public static double amountMe=0;
	private static double amountRx;
	private static double amountRy;
	private static double amountRz;
	private static double amountRA;
	public static double amountMf=0;
	public static double amountMg=0;
	public static double amountMh=0;
	public static double amountMi=0;
	public static double amountMj=0;
	public static double amountMk=0;
	public static double amountMl=0;
	public static double amountMm=0;
	public static double amountMn=0;
	public static double amountMo=0;
	public static double amountMp=0;
	public static double amountMq=0;
	public static double amountMr=0;
	public static double amountMs=0;
	public static double amountMt=0;
	public static double amountMu=0;
	public static double amountMv=0;
	public static double amountMw=0;
	public static double amountMx=0;
	public static long totalMy=0;
	public static long totalMz=0;
	public static double amountMA=0;
	public static long totalMB=0;
	public static long totalMC=0;
	public static double amountMD=0;
	public static double amountME=0;
	public static double amountMF=0;
	public static double amountMG=0;
	public static double amountMH=0;
	public static double amountMI=0;
	public static double amountMJ=0;
	private static double amountRB;
	public static double amountMK=0;
	public static double amountML=0;
	public static double amountMM=0;
	public static double amountMN=0;
	public static double amountMO=0;
	public static double amountMP=0;
	public static double amountMQ=0;
	public static double amountMR=0;
	public static double amountMS=0;
	public static double amountMT=0;
	public static double amountMU=0;
	public static double amountMV=0;
	public static double amountMW=0;
	public static double amountMX=0;
	public static int countMY=0;
	public static int countMZ=0;
	public static int countNa=0;
	public static double amountNb=0;
	public static int countNc=0;
	public static int countNd=0;
	public static int countNe=0;
	public static int countNf=0;
	public static int countNg=0;
	public static int countNh=0;
	private static int countRC;
	public static int countNi=0;
	public static int countNj=0;
	public static int countNk=0;
	public static int countNl=0;
	public static int countNm=0;
	public static double amountNn=0;
	private static double amountRD;
	public static double amountNo=0;
	private static double amountRE;
	public static double amountNp=0;
	private static double amountRF;
	public static double amountNq=0;
	private static double amountRG;
	public static double amountNr=0;
	private static double amountRH;
	public static double amountNs=0;
	private static double amountRI;
	public static double amountNt=0;
	private static double amountRJ;
	public static double amountNu=0;
	public static double amountNv=0;
	private static double amountRK;
	public static double amountNw=0;
	private static double amountRL;
	public static double amountNx=0;
	private static double amountRM;
	public static double amountNy=0;
	private static double amountRN;
	/**
	 * Created at declaration so that resetAllData can clear it without a null check.
	 */
	public static ArrayList closedOrders=new ArrayList<>();
	public static Order currentTrade=null;
	public static double amountNB=0;
	public static double amountNC=0;
	public static double amountND=0;
	public static double amountNE=0;
	public static double amountNF=0;
	private static double amountRO;
	public static double amountNG=0;
	public static double amountNH=0;
	public static double amountNI=0;
	public static double amountNJ=0;
	public static double amountNK=0;
	public static double amountNL=0;
	public static double amountNM=0;
	public static double amountNN=0;
	public static double amountNO=0;
	public static double amountNP=0;
	public static double amountNQ=0;
	public static double amountNR=0;
	public static double amountNS=0;
	public static double amountNT=0;
	public static double amountNU=0;
	public static double amountNV=0;
	public static double amountNW=0;
	public static double amountNX=0;
	public static double amountNY=0;
	public static double amountNZ=0;
	public static long totalOa=0;
	public static long totalOb=0;
	public static double amountOc=0;
	public static long totalOd=0;
	public static long totalOe=0;
	public static double amountOf=0;
	public static double amountOg=0;
	public static double amountOh=0;
	public static double amountOi=0;
	public static double amountOj=0;
	public static double amountOk=0;
	public static double amountOl=0;
	private static double amountRP;
	public static double amountOm=0;
	public static double amountOn=0;
	public static double amountOo=0;
	public static double amountOp=0;
	public static double amountOq=0;
	public static double amountOr=0;
	public static double amountOs=0;
	public static double amountOt=0;
	public static double amountOu=0;
	public static double amountOv=0;
	public static double amountOw=0;
	public static double amountOx=0;
	public static double amountOy=0;
	public static double amountOz=0;
	public static int countOA=0;
	public static int countOB=0;
	public static int countOC=0;
	public static double amountOD=0;
	public static double amountOE=0;
	public static double amountOF=0;
	public static double amountOG=0;
	public static double amountOH=0;
	public static double amountOI=0;
	public static double amountOJ=0;
	public static long totalOK=0;
	public static long totalOL=0;
	public static int countOM=0;
	public static long totalON=0;
	public static long totalOO=0;
	public static int countOP=0;
	public static double amountOQ=0;
	public static long totalOR=0;
	public static long totalOS=0;
	public static int countOT=0;
	public static double amountOU = 0;
	public static long totalOV=0;
	public static long totalOW=0;
	public static int countOX=0;
	private static int countRQ = 10;
	private static int countRR = 19;

	private static char decimalSeparator = '.';
	private static char listSeparator= ',';
	private static String nextOpeningLabel="l'ouverture du lendemain";
	
	private static String currentClosingLabel="cloture du jour en cours";
	private static int countRW=1;
	private static int countRX=0;
	private static String buyLabel="Achat";
	private static String buyBackAfterVadLabel="Rachat après VAD";
	private static String sellLabel="Vente";
	private static String shortSellVadLabel="Vente à découvert (VAD)";
	/**
	 * SimpleDateFormat keeps mutable parsing state and is not thread-safe. These shared instances
	 * must be used from one thread at a time; final only fixes the reference.
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	public static final DateFormat dayMonthFormat = new SimpleDateFormat("ddMM");
	public static final DateFormat dateTimeFormat = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
	public static final DateFormat fileTimestampFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm");
	public static final DateFormat dateTimeFrFormat = new SimpleDateFormat("dd/MM/yyyy à HH:mm");
	private static DecimalFormat decimalFormat;

	static {
		new DecimalFormat("0.00");
	}
	
	private static double amountSd=1.0e-10;
	private static double amountSe=1.0e-6;
	private static double amountSf=100.0;
	private static double amountSg=100.0;
	private static double amountSh=100.0;
	private static int countSi = 20;
	private static int countSj = 0xfa00;
	private static int countSk = 0xfa00;
	private static double amountSl = 260.88728428571426;
	private static double amountSm=0.001;
	private static int countSn = 1100;
	public static int countPd=0;
	private static int countSo=0;
	private static int countSp=1;
	private static int countSq=2;
	private static int countSr=3;
	private static int countSs=4;
	private static int countSt=5;
	private static int countSu=1;
	private static int countSv=1000;
	private static int countSw=5000;
	private static int countSx=10000;
	private static int countSy=50000;
	private static int countSz=100000;
	private static int countSA=19;
	/**
	 * Entry i is 26 to the power i, for i from 0 to 6. The last entry, 308,915,776, still fits in
	 * an int.
	 */
	public static final int[] powersOf26= new int[]{ 1,1*26,26*26, 26*26*26,26*26*26*26, 26*26*26*26*26,26*26*26*26*26*26};
	private static double scaleB=0;
	private static double scaleC=0;
	private static double defaultDpi=0;
	private static double lastRatio=0;
	public static double amountPf=1/100.0;
	private static int countSF=30;
	private static int countSG=31;
	// position in countryLabels for each market code
	public static final int[] countryIndexByCode={0, 10, 0, 2, 14, 16, 6, 12, 15, 1, 0, 0, 0, 0, 0, 0, 0, 7, 8, 9, 4, 5, 3, 11, 0, 0, 0, 0, 0, 0,
			13};
	// market code for each entry of countryLabels
	public static final int[] countryIndexTable={0,9,3,22,20,21,6,17,18,19,1,23,7,30,4,8,5};
	/**
	 * Index 0 is the empty entry, and codes without a country map to it. The number in each
	 * label's parentheses must equal countryIndexTable at the same index. For example, "USA/Nasdaq
	 * (17)" is index 7, countryIndexTable[7] is 17 and countryIndexByCode[17] is 7.
	 * countryIndexByCode covers codes 0 to 30 only; a larger code throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] countryLabels={"",
			"Allemagne (9)",
			"Belgique (3)",
			"Brésil (22)",
			"Canada (20)",
			"Chine (21)",
			"Espagne (6)",
			"USA/Nasdaq (17)",
			"USA/Nyse (18)",
			"Forex/Devises (19)",
			"France (1)",
			"Hong kong (23)",
			"Italie (7)",
			"Opcvm (30)",
			"Pays bas (4)",
			"Royaume uni (8)",
			"Suisse (5)"
	};
	/**
	 * Parallel to countryLabels, with the same 17 entries in the same order. Indexes 7 and 8 both
	 * read "USA".
	 */
	public static String[] countryShortNames={
		"Vide",
        "Allemagne",
        "Belgique",
        "Bresil",
        "Canada",
        "Chine",
        "Espagne",
        "USA",
        "USA",
        "Forex",
        "France",
        "Hongkong",
        "Italie",
        "Opcvm",
        "Hollande",
        "UK",
        "Suisse"
	};
	private static int countSH=1;
	private static int countSI=1;
	private static int countSJ=3+1;
	public static int colA=0;
	public static int colB=0;
	public static int colC=0;
	public static int colD=0;
	public static int colE=0;
	public static int colF=0;
	public static int colG=0;
	public static int colH=0;
	private static int countSK=4;
	public static int colI=0;
	public static int colJ=0;
	public static int colK=0;
	public static int colL=0;
	public static int colM=0;
	public static int colN=0;
	public static int colO=0;
	private static int countSL=1;
	private static int countSM=2;
	private static String labelSN="                      ";
	private static int countSO=2;
	private static int countSP=59;
	private static int countSQ=9;
	private static int countSR=10;
	private static int countSS=10;
	private static int countST=11;
	private static int countSU=77;
	private static int countSV=80;
	private static int countSW=62;
	private static int colStep=0;
	private static int colStartA=0;
	private static int colEndA=0;
	private static int colOffsetA=0;
	private static int colOffsetB=0;
	private static int colOffsetC=0;
	private static int colOffsetD=0;
	private static int colOffsetE=0;
	public static TreeMap sheetMapA=null;
	public static TreeMap<Long,Integer> sheetMapB=null;
	public static TreeMap sheetMapC=null;
	public static TreeMap sheetMapD=null;
	private static int countTf=-1;
	private static int countTg=0;
	private static int countTh=1;
	private static int countTi=2;
	private static int countTj=0;
	private static int countTk=1;
	private static int countTl=2;
	private static int countTm=0;
	private static int countTn=-1;
	private static int countTo=0;
	private static int countTp=1;
	private static int countTq=2;
	private static int countTr=3;
	private static int countTs=-1;

	// ---- State that the other classes share through AppState under these names.

	// cell formats of the workbooks
	public static WritableCellFormat alertIntFormat;
	public static WritableCellFormat amountFormat;
	public static WritableCellFormat amountTotalFormat;
	public static WritableCellFormat averageFormat;
	public static WritableCellFormat badFormat;
	public static WritableCellFormat blankFormat;
	public static WritableCellFormat boldAmountFormat;
	public static WritableCellFormat buyFormat;
	public static WritableCellFormat cellFormat;
	public static WritableCellFormat centerFormat;
	public static WritableCellFormat centeredFormat;
	public static WritableCellFormat columnHeaderFormat;
	public static WritableCellFormat commentFormat;
	public static WritableCellFormat countFormat;
	public static WritableCellFormat countHeaderFormat;
	public static WritableCellFormat currentQuoteFormat;
	public static WritableCellFormat dashFormat;
	public static WritableCellFormat dateCellFormat;
	public static WritableCellFormat defaultFormat;
	public static WritableCellFormat descriptionFormat;
	public static WritableCellFormat downFormat;
	public static WritableCellFormat drawdownAverageFormat;
	public static WritableCellFormat drawdownFormat;
	public static WritableCellFormat drawdownHeaderFormat;
	public static WritableCellFormat drawdownTotalFormat;
	public static WritableCellFormat endFormat;
	public static WritableCellFormat entryDateFormat;
	public static WritableCellFormat entryPriceFormat;
	public static WritableCellFormat errorCellFormat;
	public static WritableCellFormat errorFormat;
	public static WritableCellFormat exitDateFormat;
	public static WritableCellFormat exitPriceFormat;
	public static WritableCellFormat factorFormat;
	public static WritableCellFormat factorTotalFormat;
	public static WritableCellFormat fallFormat;
	public static WritableCellFormat fmtAmount;
	public static WritableCellFormat fmtBlank;
	public static WritableCellFormat fmtDrawdown;
	public static WritableCellFormat fmtHeader;
	public static WritableCellFormat fmtInt;
	public static WritableCellFormat fmtNumber;
	public static WritableCellFormat formatAlerte;
	public static WritableCellFormat formatGeneral;
	public static WritableCellFormat formatNumber;
	public static WritableCellFormat formatPercent;
	public static WritableCellFormat gainAmountFormat;
	public static WritableCellFormat gainFormat;
	public static WritableCellFormat gainTotalFormat;
	public static WritableCellFormat goodFormat;
	public static WritableCellFormat headerDateFormat;
	public static WritableCellFormat headerFormat;
	public static WritableCellFormat headerValueFormat;
	public static WritableCellFormat highRatioFormat;
	public static WritableCellFormat holdingQuantityFormat;
	public static WritableCellFormat indexHeaderFormat;
	public static WritableCellFormat intFormat;
	public static WritableCellFormat journalFormat;
	public static WritableCellFormat lastDateFormat;
	public static WritableCellFormat linkFormat;
	public static WritableCellFormat longFormat;
	public static WritableCellFormat lossAmountFormat;
	public static WritableCellFormat lossFormat;
	public static WritableCellFormat lossTotalFormat;
	public static WritableCellFormat lowRatioFormat;
	public static WritableCellFormat negFormat;
	public static WritableCellFormat negativeDescriptionFormat;
	public static WritableCellFormat negativeFormat;
	public static WritableCellFormat negativePercentFormat;
	public static WritableCellFormat neutralFormat;
	public static WritableCellFormat numberFormat;
	public static WritableCellFormat percentFormat;
	public static WritableCellFormat percentTotalFormat;
	public static WritableCellFormat placeholderFormat;
	public static WritableCellFormat plainAverageFormat;
	public static WritableCellFormat plainFormat;
	public static WritableCellFormat posFormat;
	public static WritableCellFormat positiveDescriptionFormat;
	public static WritableCellFormat positiveFormat;
	public static WritableCellFormat positivePercentFormat;
	public static WritableCellFormat previousQuoteFormat;
	public static WritableCellFormat priceFormat;
	public static WritableCellFormat quantityFormat;
	public static WritableCellFormat ratioFormat;
	public static WritableCellFormat ratioTotalFormat;
	public static WritableCellFormat reportHeaderFormat;
	public static WritableCellFormat riseFormat;
	public static WritableCellFormat riseTotalFormat;
	public static WritableCellFormat scoreFormat;
	public static WritableCellFormat sellFormat;
	public static WritableCellFormat shortFormat;
	public static WritableCellFormat sourceFormat;
	public static WritableCellFormat startFormat;
	public static WritableCellFormat stopFormat;
	public static WritableCellFormat symbolFormat;
	public static WritableCellFormat textFormat;
	public static WritableCellFormat titleFormat;
	public static WritableCellFormat titleSideFormat;
	public static WritableCellFormat transactionHeaderFormat;
	public static WritableCellFormat upFormat;
	public static WritableCellFormat valueFormat;
	public static WritableCellFormat valueHeaderFormat;
	public static WritableCellFormat warningFormat;
	public static WritableCellFormat zeroFormat;

	// cells, labels and numbers being written
	public static WritableCell cell;
	public static WritableCell cellRef;
	public static WritableCell celluleRapport;
	public static WritableCell currentCell;
	public static Label currentLabel;
	public static jxl.write.Number currentNumber;
	public static WritableCell errorCell;
	public static Label errorLabel;
	public static Label label;
	public static Label labelCell;
	public static Label labelRapport;
	public static WritableCell logCell;
	public static Label logLabel;
	public static WritableCell number;
	public static jxl.write.Number numberCell;
	public static jxl.write.Number numberRef;
	public static WritableCell pendingCell;
	public static Label pendingLabel;
	public static WritableCell pendingNumber;
	public static WritableCell sharedCell;
	public static jxl.write.Number sharedNumber;
	public static WritableCell writableCell;

	// sheets, workbooks and their settings
	public static Workbook existingWorkbook;
	public static WritableWorkbook logoCopy;
	public static Workbook logoWorkbook;
	public static WritableSheet memoSheet;
	public static Workbook workbook;
	public static jxl.WorkbookSettings workbookSettings = new jxl.WorkbookSettings();

	// rows and columns of the sheets
	public static int annualRow;
	public static int backtestingRow;
	public static int baseColumn;
	public static int baseOffset;
	public static int benchmarkRow;
	public static int column;
	/** Fields read from a line of a signal file (entries: EntryMerger.writeAnalysisFile; exits: convertFileSorties). */
	public static int columnCount = 19;
	public static int columnIndex;
	public static int columnTotal = 19;
	public static int columnsToRead;
	public static int compareRow;
	public static int currencyOffset;
	public static int currentColumn;
	public static int currentRow;
	public static int cursorCol;
	public static int cursorRow;
	public static int detailColumn;
	public static int detailColumnBase;
	public static int detailSheetRow;
	public static int exitRow;
	public static int memoRow;
	public static int profitRow;
	public static int progressiveColumn;
	public static int quoteOffset;
	public static int referenceColumn;
	public static int reportAnnualRow;
	public static int reportBacktestingRow;
	public static int reportYearlyRow;
	public static int reportingRow;
	public static int row;
	public static int rowCount;
	public static int rowCursor;
	public static int rowIndex;
	public static int rowNumber;
	public static int rowTotal;
	public static int saleRow;
	public static int scanRow;
	public static int sheetColumn;
	public static int sheetRow;
	public static int sheetRowCount;
	public static int summaryColumnBase;
	public static int summaryRow;
	public static int trackerRow;
	public static int tradeRow;
	public static int tradeSheetRow;
	public static int yearlyRow;

	// counters, indexes, codes and modes
	public static int Avancement;
	public static int addedRowCount;
	public static int affichSuivi;
	public static int alignMode;
	public static int allowedDirection;
	public static int annualizedGain;
	public static int annualizedProfit;
	public static int anomalyCount;
	public static int appBuild;
	public static int auxMode1;
	public static int auxMode2;
	public static int auxMode3;
	public static int auxMode4;
	public static int averageAnnualRate;
	public static int averageBars;
	public static int backtestLevel;
	public static int baseColumnCount;
	public static int benchmarkAmount;
	public static int benchmarkBase;
	public static int benchmarkBuyFees;
	public static int benchmarkCost;
	public static int benchmarkGains;
	public static int benchmarkGainsTotal;
	public static int benchmarkInvested;
	public static int benchmarkLosses;
	public static int benchmarkLossesTotal;
	public static int benchmarkResult;
	public static int benchmarkSellFees;
	public static int benchmarkTotal;
	public static int benchmarkValue;
	public static int bestPeriodLength;
	public static int bestTrade;
	public static int bigGainCount;
	public static int bonusAmount;
	public static int bonusMode;
	public static int bracketIndex;
	public static int buyIndex;
	public static int cacheMode;
	public static int calcMode;
	public static int capitalAdjustment;
	public static int capitalFirstSet;
	public static int cashControl = 1; // an entry is held to the cash left (BackTestWriter.checkThreshold, recalculateLimit)
	public static int cashEntryCount;
	public static int cashExitCount;
	public static int cashGain;
	public static int cashLoss;
	public static int cashPending;
	public static int cashTotal;
	public static int cashTradeCount;
	public static int chargeMode;
	public static int chargeRate;
	public static int checkVerifFile;
	public static int checkVerifyInterval;
	public static int checksumAcc;
	public static int closeParenIndex;
	public static int closedTradeCount;
	public static int colOffsetPx;
	public static int committedAmount;
	public static int confirmChoice;
	public static int confirmResult;
	public static int consecutiveLosses;
	public static int contractMultiplier;
	public static int contractPrice;
	public static int convEur;
	public static byte cotationCode;
	public static byte cotationYear;
	public static int createStep;
	public static int creditDays;
	public static int creditMonth;
	public static int creditMonths;
	public static int creditYear;
	public static int creditYears;
	public static int creditsLeft;
	public static int cumulMonth;
	public static int cumulYear;
	public static int cumulativeInvested;
	public static int currencyFlag;
	public static int currencyRate = 1;
	public static int currentDayKey;
	public static int currentExitsCount;
	public static int currentExitsTotal;
	public static int currentIndex;
	public static int currentOpenPositions;
	public static int currentPeriod;
	public static int dailyBacktestCount;
	public static int dailyIndex;
	public static int dataKey;
	public static int dataLoaded;
	public static int dateFlag;
	public static int dateMode;
	public static int dayFrom;
	public static int dayGap;
	public static int dayIndex;
	public static int dayKey;
	public static int dayLosses;
	public static int dayTo;
	public static int dayWins;
	public static int daysSinceBuy;
	public static int daysSinceEntry;
	public static int daysSinceExit;
	public static int daysSinceSale;
	public static int defaultLineCount;
	public static int dialogAnswer;
	public static int dialogChoice;
	public static int directSign;
	public static int dotIndex;
	public static int dupMode;
	public static int duplicateCount;
	public static int duplicatesMode;
	public static int ecartMin;
	public static int endDay;
	public static int endYear;
	public static int entryCount;
	public static int entryDayKey;
	public static int entryGap;
	public static int entryNumber;
	public static int entryPriceMode;
	public static int entryType;
	public static int entryYear;
	public static int equalEntries;
	public static int equalsIndex;
	public static long exitDateThreshold;
	public static int exitIndex;
	public static int exitMode;
	public static int exitStrategyCount;
	public static int exitType;
	public static int expectedRecordCount;
	public static long expiryTime;
	public static int exposureSamples;
	public static int extraFee;
	public static int fallbackDay;
	public static int fallbackHour;
	public static int fallbackMinute;
	public static int fallbackMonth;
	public static int fallbackYear;
	public static int feeCurrencyRate = 1;
	public static int fileLength;
	public static int filteredTradeCount;
	public static int filtreTrade;
	public static int firstChargeYear;
	public static int firstGap;
	public static int firstLegSign;
	public static int firstPeriod;
	public static int firstPeriodNumber;
	public static int firstYear;
	public static int floorFlag;
	public static int fusionSortie;
	public static int gainCount;
	public static int gainLossRatio;
	public static int gainStreak;
	public static int gapSum;
	public static int globalBigGainCount;
	public static int globalFees;
	public static int globalGainCount;
	public static int globalGainStreak;
	public static int globalGainTotal;
	public static int globalLossCount;
	public static int globalLossStreak;
	public static int globalLossTotal;
	public static int globalSaleGapTotal;
	public static int groupingMode;
	public static int headerRecordCount;
	public static int heldValue;
	public static int holdingDays;
	public static int ignoreMarket;
	public static int ignoredCount;
	public static int indTrade;
	public static int indexAnnualRate;
	public static int indexBestLength;
	public static int indexEndValue;
	public static int indexWorstLength;
	public static int insertCount;
	public static int instrumentMode;
	public static int instrumentType;
	public static int intradayPlus;
	public static int investedCost;
	public static double investedS0;
	public static double investedS1;
	public static double investedS2;
	public static double investedS3;
	public static int iteration;
	public static int iterationCount;
	public static int languageCount;
	public static int largestGain;
	public static int largestLoss;
	public static int lastConfirmAnswer;
	public static int lastConfirmResult;
	public static int lastDialogChoice;
	public static int lastIndex;
	public static int lastLedgerSize;
	public static int lastPeriodNumber;
	public static int lastTradeRowCount;
	public static int lastYear;
	public static int latency;
	public static int latencyCount;
	public static int laterGapSum;
	public static int licenseFeatures;
	public static int licenseGroup;
	public static int licenseType;
	public static int lineCount;
	public static int liquidationMode;
	public static int listIndex;
	public static int loadStatus;
	public static int logLevel;
	public static int loopIndex;
	public static int lossCount;
	public static int lossStreak;
	public static int lossUnits;
	public static long lotCount;
	public static byte marketCode;
	public static int matchMode;
	public static int maxGainStreak;
	public static int maxGlobalGainStreak;
	public static int maxGlobalLossStreak;
	public static int maxLossStreak;
	public static int maxOpenPositions;
	public static int maxOpenTrades;
	public static int maxOpenTradesPeriod;
	public static int maxPeriodNumber;
	public static int maxRows;
	public static int mergeMode;
	public static int modeCode;
	public static int monthDelta;
	public static int nbEntrees;
	public static int nbLignes;
	public static int nbLignesParDefaut;
	public static int nbSuivi;
	public static int nbTradesSupprimes;
	public static int negativeCount;
	public static int negativeReturnCount;
	public static int newRemainingMonths;
	public static int newRemainingYears;
	public static int nextDayIndex;
	public static int nextIndex;
	public static int nextKey;
	public static int noQuoteCount;
	public static int nonReferenceTradeCount;
	public static int openParenIndex;
	public static int openPositionCount;
	public static int optMem;
	public static int otherEntries;
	public static int otherRejectedCount;
	public static int outOfPortfolioCount;
	public static int outperformanceAverage;
	public static int outputMode;
	public static int parsedDay;
	public static int parsedHour;
	public static int parsedMinute;
	public static int parsedMonth;
	public static int parsedYear;
	public static int pcRisque;
	public static int pendingCount;
	public static int pendingGap;
	public static int pendingTransfers;
	public static int periodCount;
	public static int periodIndex;
	public static int periodInvested;
	public static int periodLedgerSize;
	public static int periodNumber;
	public static int periodTradeCount;
	public static int periodVolume;
	public static int periodeTracker;
	public static int periodicFee;
	public static int portfolioMode;
	public static int positionSizingMode;
	public static int positiveCount;
	public static int positiveReturnCount;
	public static int priceMode;
	public static int priceTiming;
	public static int primaryConversion;
	public static int processedTradeCount;
	public static double profit;
	public static int profitOnInitialCapital;
	public static int profitPerTradePercent;
	public static int profitPercentOfInvested;
	public static int progressIndex;
	public static int progressStep;
	public static int progressTotal;
	public static int quoteDateCheck;
	public static int quoteKey;
	public static int readRecords;
	public static byte refByte;
	public static int refRatio;
	public static double referenceChange;
	public static int referenceCount;
	public static double referenceEndQuote;
	public static byte referenceMarket;
	public static int referencePosition;
	public static double referenceStartQuote;
	public static int referenceValue1;
	public static int referenceValue2;
	public static int referenceValue3;
	public static int referentEnd;
	public static int regularityIndex;
	public static int regularitySum;
	public static int rejectedCount;
	public static int rejectedEntries;
	public static int rejectedExits;
	public static int rejectedForFunds;
	public static int rejectedLineCount;
	public static int rejectedReinforcements;
	public static int rejectedTotal;
	public static int remainingExecs;
	public static int removedCount;
	public static int removedRowCount;
	public static int renameCount;
	public static int repeatedTickers;
	public static int reponse;
	public static int reportOption;
	public static int reportStockCount;
	public static double reportTotalProfit;
	public static int reportTotalTradeCount;
	public static int reportTotalWinCount;
	public static int reportedCount;
	public static int reportedPositionCount;
	public static int requestedAnalyses;
	public static int resetCounter1;
	public static int resetCounter2;
	public static int resetCounter3;
	public static int retryAnswer;
	public static int returnCount;
	public static int riskRejectedCount;
	public static int saleGapTotal;
	public static int sameDayCount;
	public static int sameDayLimit;
	public static int savedDay;
	public static int savedHour;
	public static int savedMinute;
	public static int savedMonth;
	public static int savedYear;
	public static int scaledCount;
	public static int scanIndex;
	public static int secondLegSign;
	public static int secondThreshold;
	public static int secondaryConversion;
	public static int selectedDay;
	public static int showSecondary;
	public static int signalCount;
	public static int signalEntries;
	public static byte signalType;
	public static int sizingDivisor;
	public static int skippedBadDates;
	public static int skippedCount;
	public static int skippedNoQuote;
	public static int skippedTradeCount;
	public static int sortMode;
	public static int spareCountB;
	public static int spareCountC;
	public static int startDay;
	public static int startYear;
	public static int statisticsRowCount;
	public static int statutSortie;
	public static double stepAmount;
	public static int stepCount;
	public static int stepFactor;
	public static int stockCount;
	public static int stopRejectedCount;
	public static int strategyKind;
	public static int strategyLabel;
	public static int suivi;
	public static int summaryCount;
	public static int switchCosts;
	public static int switchFee;
	public static int switchInAmount;
	public static int switchInValue;
	public static int switchNet;
	public static int switchOutAmount;
	public static int switchOutValue;
	public static int switchProfit;
	public static int switchProfitValue;
	public static int switchTax;
	public static int tailleEntete;
	public static int tailleLot;
	public static int targetAmount;
	public static int tempIndex;
	public static int threshold;
	public static int tier1Amount;
	public static int tier2Amount;
	public static int tier3Amount;
	public static int tierControl;
	public static int titresMode;
	public static int tokenIndex;
	public static int totalAmount;
	public static int totalBars;
	public static int totalBonus;
	public static int totalCount;
	public static int totalDayGap;
	public static int totalEntries;
	public static int totalGainLoss;
	public static int totalHolding;
	public static double totalProfit;
	public static int totalRejectedCount;
	public static int totalRows;
	public static int totalTradeCount;
	public static int totalUnits;
	public static int totalVolume;
	public static int totalWinCount;
	public static int trace;
	public static int trackedCount;
	public static int trackerCount;
	public static int tradeCount;
	public static byte tradeFlag;
	public static int tradeIndex;
	public static byte tradeKind;
	public static int tradeRowCount;
	public static int tradeTotal;
	public static int tradesPerYear;
	public static int transactionCount;
	public static int typeLigne;
	public static int typeMarche;
	public static int typePortif;
	public static int typeStop;
	public static int uiMode;
	public static int underscoreIndex;
	public static int updateChoice;
	public static int useNextDay;
	public static int validCount;
	public static int valueAdjustment;
	public static int versionValue;
	public static int winCount;
	public static int winUnits;
	public static int worstPeriodLength;
	public static int worstTrade;
	public static int yearCursor;
	public static int yearDelta;
	public static int yearFees;
	public static int yearIndex;
	public static int yearInvested;
	public static int yearVolume;
	public static int zeroCounter;

	// amounts, prices, rates and ratios
	public static double accruedCharges;
	public static double adjustedEntryPrice;
	public static double annualFactor;
	public static double annualFeeReturn;
	public static double annualGainReturn;
	public static double annualLossReturn;
	public static double annualNetReturn;
	public static double annualRecoveryFactor;
	public static double annualReturn;
	public static double annualizedLossPerformance;
	public static double annualizedNegativeReturn;
	public static double annualizedPositiveReturn;
	public static double annualizedReturn;
	public static double annualizedTradePerformance;
	public static double annualizedWinPerformance;
	public static double averageAmount;
	public static double averageAmountRatio;
	public static double averageFeesReturn;
	public static double averageGrossLossReturn;
	public static double averageGrossProfitReturn;
	public static double averageHolding;
	public static double averageHoldingRatio;
	public static double averageNetReturn;
	public static double averageReturn;
	public static double avgAnnualReturn;
	public static double balance;
	public static double basePrice;
	public static double benchmarkCapital;
	public static double benchmarkDiffLast;
	public static double benchmarkDiffMax;
	public static double benchmarkDiffMean;
	public static double benchmarkDiffMin;
	public static double benchmarkEndValue;
	public static double benchmarkExits;
	public static double benchmarkRatio;
	public static double benchmarkReturn;
	public static double benchmarkStartValue;
	public static double benchmarkVolatility;
	public static double bestPeriodValue;
	public static double bestTradeReturn;
	public static double bestTradeShare;
	public static double bonusRate;
	public static double capital;
	public static double capitalBase;
	public static double capitalPeak;
	public static double capitalTrough;
	public static double capitalVariation;
	public static double cash;
	public static double cashAbs;
	public static double cashBalance;
	public static double cashInitial;
	public static double commission;
	public static double commissionMin;
	public static double commissionPct;
	public static double conversionRate;
	public static double currentCapital;
	public static double currentExits;
	public static double currentValue;
	public static double cycleCount;
	public static double dayCount;
	public static double dayWinRate;
	public static double drawdown;
	public static double drawdownLimit;
	public static double endFlag;
	public static double entryAmount;
	public static double entryClose;
	public static double entryPerformance;
	public static double entryPrice;
	public static double entryScore;
	public static double exitAmount;
	public static double exitPerformance;
	public static double exitPrice;
	public static double exitScore;
	public static double exposureSum;
	public static double extraA;
	public static double extraB;
	public static double extraFees;
	public static double feeReturn;
	public static double feeReturnPerTrade;
	public static double feesReturn;
	public static double finalCapital;
	public static double firstQuote;
	public static double fixedFee;
	public static float flaggedCount;
	public static double flaggedRate;
	public static float flatCount;
	public static double flatRate;
	public static double floorPrice;
	public static double gainReturn;
	public static double gainReturnPerTrade;
	public static double gainThreshold;
	public static double gainTotal;
	public static double gapFilling;
	public static double globalMaxGain;
	public static double globalMaxLoss;
	public static double globalNetGain;
	public static double globalValue;
	public static double grossLoss;
	public static double grossLossReturn;
	public static double grossProfit;
	public static double grossProfitReturn;
	public static double headerValue;
	public static double highBound;
	public static double indexAnnualReturn;
	public static double indexBestValue;
	public static double indexStartValue;
	public static double indexWorstValue;
	public static double initialCapital;
	public static double initialQuote;
	public static double initialValue;
	public static double invested;
	public static double investedAbs;
	public static double investedAmount;
	public static double investedBalance;
	public static double investedRatio;
	public static double largestGainShare;
	public static double largestLossShare;
	public static double lastCash;
	public static double lastGlobalValue;
	public static double lastInvestAmount;
	public static double lastPassiveInvested;
	public static double lastRemainingExits;
	public static double lastReturn;
	public static double leverage = 1.0; // no leverage (BackTestWriter.recordTrade: beyond the cash, an entry is refused)
	public static double limitRatio;
	public static double lineMaxPct;
	public static double lineMinPct;
	public static double liquidityRatio;
	public static float losingCount;
	public static double lossPerformanceStdDev;
	public static double lossRate;
	public static double lossReturn;
	public static double lossReturnPerTrade;
	public static double lossSum;
	public static double lossTotal;
	public static double lotValue;
	public static double lowBound;
	public static double lowerBoundValue;
	public static double marketPrice;
	public static double maxAdverseMove;
	public static double maxDrawdown;
	public static double maxDrawdownRatio;
	public static double maxExposure;
	public static double maxGain;
	public static double maxLoss;
	public static double maxReturn;
	public static double maxShare;
	public static double maxTradePerformance;
	public static double maxWeight;
	public static double meanLossDuration;
	public static double meanLossPerformance;
	public static double meanNegativeReturn;
	public static double meanNegativeReturnDuration;
	public static double meanPositiveReturn;
	public static double meanPositiveReturnDuration;
	public static double meanReturn;
	public static double meanReturnDuration;
	public static double meanTradeDuration;
	public static double meanTradePerformance;
	public static double meanWinDuration;
	public static double meanWinPerformance;
	public static double minPrice;
	public static double minReturn;
	public static double minTradePerformance;
	public static double multiplier;
	public static double negativeReturnStdDev;
	public static double negativeTotal;
	public static double netBalance;
	public static double netExitAmount;
	public static double netGain;
	public static double netProfit;
	public static double netResult;
	public static double netReturn;
	public static double netReturnPerTrade;
	public static double netToDrawdown;
	public static double netToOpenValue;
	public static float neutralCount;
	public static double neutralRate;
	public static double numberValue;
	public static double openPositionValue;
	public static double openResult;
	public static double openResultReturn;
	public static double openValue;
	public static double orderFee;
	public static double parsedValue;
	public static double pcFraisGestion;
	public static double pcObjGain;
	public static double pcPerfMin;
	public static double pcRisqueMax1;
	public static double pcRisqueMax2;
	public static double pcRisqueMax3;
	public static double pcRisqueMax4;
	public static double pcRisqueMaxInvest;
	public static double pcRisqueMaxS1;
	public static double pcRisqueMaxS2;
	public static double pcRisqueMaxS3;
	public static double pcSeuilEntree;
	public static double pcSeuilInvest;
	public static double pcSeuilInvestS1;
	public static double pcSeuilInvestS2;
	public static double pcSeuilInvestS3;
	public static double pcSeuilInvestTracker;
	public static double pcSeuilSortieS1;
	public static double pcSeuilSortieS2;
	public static double pcSeuilSortieS3;
	public static double pcValStop;
	public static double peakValue;
	public static double pendingAmount;
	public static double perfTrade;
	public static double performance;
	public static double periodCapital;
	public static double periodChange;
	public static double periodDays;
	public static double periodDividends;
	public static double periodDuration;
	public static double periodEntries;
	public static double periodEvenCount;
	public static double periodFees;
	public static double periodGain;
	public static double periodLossCount;
	public static double periodReturnValue;
	public static double periodStartCapital;
	public static double periodTaxes;
	public static double periodWinCount;
	public static double pivotRatio;
	public static double portfolioValue;
	public static double positionAmount;
	public static double positiveRatio;
	public static double positiveReturnStdDev;
	public static double positiveTotal;
	public static double previousQuote;
	public static double priceCents;
	public static double priceEnd;
	public static double priceLast;
	public static double priceMid;
	public static double priceSaved;
	public static double priceStart;
	public static double priorQuote;
	public static double profitFactor;
	public static double profitPercent;
	public static double profitRatio;
	public static double rateB;
	public static double ratioA;
	public static double ratioB;
	public static double ratioC;
	public static double ratioD;
	public static double ratioE;
	public static double ratioFromMid;
	public static double ratioFromStart;
	public static double rawReturn;
	public static double recoveryFactor;
	public static double referenceCumulativeChange;
	public static double referencePrice;
	public static double referenceQuote;
	public static double referenceValue;
	public static double reportDayCount;
	public static double reportTotalAnnualReturn;
	public static double reportTotalDrawdown;
	public static double reportTotalLiquidRatio;
	public static double reportTotalProfitFactor;
	public static double reportTotalProfitPercent;
	public static double reportedPeak;
	public static double requestedAmount;
	public static double reservedAmount;
	public static double returnDeviation;
	public static double returnRate;
	public static double returnStdDev;
	public static double riskMaxPct;
	public static double s0Share;
	public static double s1Share;
	public static double s2Share;
	public static double s3Share;
	public static double scaledRatio;
	public static double shareS0;
	public static double shareS1;
	public static double shareS2;
	public static double shareS3;
	public static double sharpeRatio;
	public static double shortPosition;
	public static double shortTotal;
	public static double startCapital;
	public static double startLabel;
	public static double stepValue;
	public static double stopRatio;
	public static double targetRatio;
	public static double totalAnnualReturn;
	public static double totalDividends;
	public static double totalFees;
	public static double totalGains;
	public static double totalInvested;
	public static double totalLiquidRatio;
	public static double totalLosses;
	public static double totalNetProfit;
	public static double totalProfitFactor;
	public static double totalProfitPercent;
	public static double totalResult;
	public static double totalReturn;
	public static double totalReturned;
	public static double totalTaxes;
	public static double trackerWeight;
	public static double tradeFees;
	public static double tradeGain;
	public static double tradePerformanceStdDev;
	public static double tradeReturn;
	public static double upperBoundValue;
	public static double variation;
	public static double winPerformanceStdDev;
	public static double winRate;
	public static double winRatio;
	public static double winSum;
	public static float winningCount;
	public static double worstLossStreak;
	public static double worstPeriodValue;
	public static double worstTradeReturn;
	public static double worstTradeShare;
	public static double yearEndCapital;
	public static double yearReturn;
	public static double yearStartCapital;
	public static double yearlyContribution;

	// flags
	public static boolean active;
	public static boolean altMode;
	public static boolean analysisLoaded;
	public static boolean analysisRunning;
	public static boolean authorizedUser;
	public static boolean backtest;
	public static boolean backtestMode;
	public static boolean benchmarkMode;
	public static boolean busyFlag;
	public static boolean dailyMode;
	public static boolean detailColumns;
	public static boolean editMode;
	public static boolean editorAlgorithm;
	public static boolean expertMode;
	public static boolean fusionMode;
	public static boolean hasBenchmark;
	public static boolean hasIndex;
	public static boolean hasPresetQuantity;
	public static boolean hasReference;
	public static boolean includeEdges;
	public static boolean indexEnabled;
	public static boolean indexStatsAvailable;
	public static boolean isAdmin;
	public static boolean isBeta;
	public static boolean isPro;
	public static boolean isProd = true; // installation type for the update check: the standard one (IsoBacktest_Update.exe)
	public static boolean isoBacktest;
	public static boolean keepCurrentFile;
	public static boolean licenseChecked;
	public static boolean limitReached;
	public static boolean limitedFlag;
	public static boolean logDetails;
	public static boolean logRemovals;
	public static boolean logTrades;
	public static boolean multiAnalysis;
	public static boolean multiRelaunched;
	public static boolean multiToolsVisible = true; // installation type: the multi-analysis tools (Générer, Evolution) shown
	public static boolean optionEnabled;
	public static boolean pendingFlag;
	public static boolean periodicMode;
	public static boolean positiveLicense;
	public static boolean premiumFlag;
	public static boolean rejectLong;
	public static boolean rejectShort;
	public static boolean reportMissing;
	public static boolean reportingMode;
	public static boolean sameDay;
	public static boolean sansRapport;
	public static boolean secondaryRun;
	public static boolean sheetLogDisabled;
	public static boolean sheetLogEnabled;
	public static boolean showDrawdown;
	public static boolean signalCountWithinLimit;
	public static boolean signalLimitEnabled;
	public static boolean silentLicenseCheck;
	public static boolean silentMode;
	public static boolean skipProgressive;
	public static boolean stopCurrent;
	public static boolean strictMatch;
	public static boolean summaryMode;
	public static boolean switchMode;
	public static boolean tierLimitExceeded;
	public static boolean tierLimitsDisabled;
	public static boolean titresConv;
	public static boolean traceStopFilter;
	public static boolean trackerActive;
	public static boolean tradeDetail = true; // the Trades journal holds the sales beside the entries (the other branch of writeTradeRow is the benchmark's)
	public static boolean tradeRejected;
	public static boolean trialFlag;
	public static boolean universeExport;
	public static boolean useSuffix;
	public static boolean verboseLog;
	public static boolean viewReady;
	public static boolean webExecsMode;
	public static boolean withQuotes;
	public static boolean writeFlag;
	public static boolean writeLog;

	// texts
	public static String appVersionCopy;
	public static String cellText;
	public static String champ;
	public static String code;
	public static String code1="";
	public static String code2="";
	public static String code3="";
	public static String code4="";
	public static String cotationFile;
	public static String creditSummary;
	public static String currencyCode;
	public static String currentTrace;
	public static String cutoffDate;
	public static String dailyBacktestPath="";
	public static String dateLimiteTexte;
	public static String datePattern="dd/MM/yyyy";
	public static String defaultExtension;
	public static String endDateText;
	public static String endStatus;
	public static String entryDateText;
	public static String entryLabel;
	public static String exitDateReference="";
	public static String exitDateText;
	public static String exitMarket;
	public static String exitReason;
	public static String exitTag;
	public static String extraInfo;
	public static String fileExt;
	public static String firstEntryText;
	public static String firstTradeText;
	public static String historyEndText;
	public static String ignoredPortfolio="";
	public static String indexName="";
	public static Date lastBuyDate;
	public static String lastComment;
	public static String lastDateText;
	public static String lastErrorMessage;
	public static String lastExitReason;
	public static String lastFileName;
	public static String lastFilePath;
	public static String lastQuoteDateText;
	public static String lastRemovedCode;
	public static Date lastSaleDate;
	public static String lastTradeKey;
	public static String lastTradeText;
	public static String latestVersion;
	public static String licenseEndDate = "";
	public static String lockDate;
	public static String market;
	public static String marketType;
	public static String maxDateText;
	public static String maxEntryDateText="";
	public static String maxExitDateText="";
	public static String memoText="";
	public static String minEntryDateText="";
	public static String minSortie="";
	public static String note;
	public static String operationCode;
	public static String operationLabel;
	public static String perfLabel="";
	public static String periodEndText;
	public static String periodStartText;
	public static String portfolioLines;
	public static String productKey = "";
	public static String quoteCode="";
	public static String quoteDateText;
	public static String rawEntryDate;
	public static String rawExitDate;
	public static String refCode="";
	public static String referenceCode="";
	public static String referenceColumnText;
	public static String referenceIndex;
	public static String referenceStrategy="";
	public static String resultLabel;
	public static String resultWord;
	public static String saleKind;
	public static String securityCode;
	public static String securityName;
	public static String signalDateText;
	public static String signalReference;
	public static String skipDateText;
	public static String snapshotDate;
	public static String startDateText;
	public static String startStatus;
	public static String stopLabel;
	public static String stopStatus;
	public static String strategieReference="";
	public static String strategyCode;
	public static String strategyFileName;
	public static String strategyName;
	public static String strategyType="";
	public static String tempDirectory;
	public static String tempName;
	public static String tempValue;
	public static String titleCode;
	public static String titleName;
	public static String token;
	public static String tokenText;
	public static String trackedPortfolio="";
	public static String trackerLabel;
	public static String trackerName;
	public static String trackerSpec="";
	public static String trackerSuffix;
	public static String tradeCode;
	public static String tradeDirection="";
	public static String tradeName;
	public static String tradeNote;
	public static String tradeTitle;
	public static String trend;
	public static String trendType="";
	public static String tsvExtension;
	public static String windowTitle;
	public static String workDir;

	// dates
	public static Date altDate;
	public static Date bestPeriodEnd;
	public static Date bestPeriodStart;
	public static Date cotationDate;
	public static Date dateLimite;
	public static Date defaultDate;
	public static Date endDate;
	public static Date entryDate;
	public static Date entryDateA;
	public static Date exitDate;
	public static Date exitInfo;
	public static Date firstEntryDate;
	public static Date firstTradeDate;
	public static Date globalSaleGapStart;
	public static Date historyEnd;
	public static Date historyStart;
	public static Date indexBestEnd;
	public static Date indexBestStart;
	public static Date indexWorstEnd;
	public static Date indexWorstStart;
	public static Date lastDate;
	public static Date lastEntryDate;
	public static Date lastExitDate;
	public static Date lastQuoteDate;
	public static Date lastSignalDate;
	public static Date lastTradeDate;
	public static Date latestExitDate;
	public static Date limitDate;
	public static Date lowerBoundDate;
	public static Date maxDate;
	public static Date maxEntryDate;
	public static Date maxExitDate;
	public static Date minDate;
	public static Date minEntryDate;
	public static Date pendingDate;
	public static Date periodStart;
	public static Date plannedExitDate;
	public static Date portfolioStartDate;
	public static Date premiereDateAchat;
	public static Date premiereDateVente;
	public static Date previousEntryDate;
	public static Date previousExitDate;
	public static Date quoteDate;
	public static Date referenceBuyDate;
	public static Date referenceDate;
	public static Date referenceEnd;
	public static Date referenceSellDate;
	public static Date referenceStart;
	public static Date regularityStart;
	public static Date rowDate;
	public static Date saleGapStart;
	public static Date secondTradeDate;
	public static Date selectedDate;
	public static Date sheetExitDate;
	public static Date signalDate;
	public static Date sortDate;
	public static Date startDate;
	public static Date upperBoundDate;
	public static Date worstPeriodEnd;
	public static Date worstPeriodStart;

	// maps and lists
	public static TreeMap auxMap1;
	public static TreeMap auxMap2;
	public static TreeMap auxMap3;
	public static TreeMap auxMap4;
	public static TreeMap chfMap;
	public static TreeMap<Integer,gen.report.Quote> cotationByDay;
	public static TreeMap cotationMap;
	public static ArrayList dailyBacktestResult;
	public static TreeMap dayQuotes;
	public static TreeMap firstLegRates;
	public static TreeMap gbpMap;
	public static TreeMap jpyMap;
	public static TreeMap lossCountByTime=new TreeMap<>();
	public static TreeMap mapHolderA;
	public static TreeMap mapHolderB;
	public static TreeMap negativeCountByDate=new TreeMap<>();
	public static TreeMap pendingMap;
	public static ArrayList periodReturns;
	public static ArrayList periodStats=new ArrayList<>();
	public static TreeMap positiveCountByDate=new TreeMap<>();
	public static TreeMap<Integer,gen.report.Quote> quoteMap;
	public static TreeMap quotes;
	public static TreeMap<Integer,gen.report.Quote> quotesByDay=new TreeMap<>();
	public static TreeMap salesByTime=new TreeMap<>();
	public static TreeMap secondLegRates;
	public static TreeMap selectedMap;
	public static TreeMap<String,Integer> titleCounts;
	public static ArrayList tradeReturns=new ArrayList<>();
	public static TreeMap usdMap;
	public static TreeMap winCountByTime=new TreeMap<>();
	public static ArrayList yearlyAmounts;
	public static TreeMap yearlyChargeRates=new TreeMap<>();

	// trades and quotes
	public static gen.report.Quote auxNext1;
	public static gen.report.Quote auxNext2;
	public static gen.report.Quote auxNext3;
	public static gen.report.Quote auxNext4;
	public static gen.report.Quote auxQuote1;
	public static gen.report.Quote auxQuote2;
	public static gen.report.Quote auxQuote3;
	public static gen.report.Quote auxQuote4;
	public static TradeResult cachedResult;
	public static gen.report.Quote currentQuote;
	public static PeriodSummary currentYearRow;
	public static gen.report.Quote directQuote;
	public static gen.report.Quote finalQuote;
	public static gen.report.Quote firstLegCache;
	public static gen.report.Quote firstLegCurrent;
	public static gen.report.Quote firstLegNext;
	public static gen.report.Quote lastAux3;
	public static gen.report.Quote lastAux4;
	public static TradeRecord lastClosedTrade;
	public static TradeRecord lastPosition;
	public static gen.report.Quote lastQuote;
	public static gen.report.Quote nextQuote;
	public static PeriodSummary periodSummary;
	public static PeriodSummary previousYearRow;
	public static gen.report.Quote quote;
	public static gen.report.Quote quoteFrom;
	public static gen.report.Quote quoteMain;
	public static gen.report.Quote quoteNext;
	public static gen.report.Quote quoteTo;
	public static gen.report.Quote secondLegCurrent;
	public static gen.report.Quote secondLegNext;
	public static gen.report.Quote selectedQuote;
	public static TradeResult tradeResult;

	// files and streams
	public static byte[] enteteSorties;
	public static byte[] exitBlockS1;
	public static byte[] exitBlockS2;
	public static byte[] exitBlockS3;
	public static BufferedWriter exportWriter;
	public static FileReader fileReader;
	public static FileInputStream fileStream;
	public static byte[] fileTextBytes;
	public static byte[] finS1;
	public static byte[] finS2;
	public static byte[] finS3;
	public static BufferedReader historyReader;
	public static BufferedWriter historyWriter;
	public static FileInputStream lookupStream;
	public static Object nextDayKey;
	public static BufferedReader paramReader;
	public static FileInputStream readStream;
	public static BufferedWriter reportWriter;
	public static byte[] secondaryBytes;
	public static java.io.FileOutputStream traceStream;

	public static double getLastRatio() {return AppState.lastRatio;}
	public static void setLastRatio(double d) {AppState.lastRatio = d;}

	/**
	 * Fixed positions equal to what checkVersionColumns yields for a version at or above every
	 * threshold. colF is colH + 66 = 233. A layout change has to be made in both methods.
	 */
	public static void initColumns() {
        colB = 86;
        colC = 88;
        colA = 63;
        colD = 74;
        colE = 75;
        colG = 168;
        colH = 167;
        colF = 167 + 62 + 2 + 2;
	}
	
	// column positions depend on the version of the file being read
	public static void checkVersionColumns(String version){
		colStep=2;
		colStartA=59;
		colEndA=80;
		colOffsetA=9;
		colOffsetB=10;
		colOffsetC=10;
		colOffsetD=11;
		colOffsetE=77;
		// colN and colO are accumulated with += at the end, so this branch must give them a
		// starting value on every call. Exactly "v1.0.0" starts them at -14 and -10.
		if (version.compareTo(ver1_0_0)==0) {
			colN=-14;
			colO=-10;
		} else {
			colN=0;
			colO=0;
		}
		// Each threshold that the version ranks below, as ordered by
		// BacktestParamFile.parseVersion, pulls colStartA further left. A version below all of
		// these thresholds loses 1+1+2+6+1+3+3+2 = 19 columns, which leaves colStartA at 40.
		if (BacktestParamFile.parseVersion(version) < BacktestParamFile.parseVersion(ver1_0_2)) {
			colStartA--;
		}
		if (BacktestParamFile.parseVersion(version) < BacktestParamFile.parseVersion(ver1_0_5)) {
			colStartA--;
		}
		if (BacktestParamFile.parseVersion(version) < BacktestParamFile.parseVersion(ver1_0_6)) {
			colStartA -=2;
		}
		if (BacktestParamFile.parseVersion(version) < BacktestParamFile.parseVersion(ver1_0_7)) {
			colStartA -= 6;
		}
		if (BacktestParamFile.parseVersion(version) < BacktestParamFile.parseVersion(ver1_0_8)) {
			colStartA--;
		}
		if (BacktestParamFile.parseVersion(version) < BacktestParamFile.parseVersion(ver1_0_9)) {
			colStartA -=3;
		}
		if (BacktestParamFile.parseVersion(version) < BacktestParamFile.parseVersion(ver1_0_10)) {
			colStartA -=3;
		}
		if (BacktestParamFile.parseVersion(version) < BacktestParamFile.parseVersion(ver1_1_2)) {
			colStartA -=2;
		}
		// Below each of the v1.1.6 and v1.1.7 thresholds, colOffsetE drops by one, from 77 down to
		// 75 at most. It only feeds colO.
		if (BacktestParamFile.parseVersion(version) < BacktestParamFile.parseVersion(ver1_1_6)) {
			colOffsetE--;
		}
		if (BacktestParamFile.parseVersion(version) < BacktestParamFile.parseVersion(ver1_1_7)) {
			colOffsetE--;
		}
		// Worked numbers for a version at or above every threshold, with colStartA 59 and step 2:
		// colI = 63, colL = 74, colM = 75, colJ = 86, colK = 88, colN = 168, colO = 167. These
		// equal colA, colD, colE, colB, colC, colG and colH from initColumns.
		colJ =colStartA + colStep + colOffsetA + colStep + colOffsetB + colStep + colStep;
		colK =colStartA + colStep + colOffsetC + colStep + colOffsetD + colStep + colStep;
		colI =colStartA + colStep + colStep;
		colL =colStartA + colStep + colOffsetA + colStep + colStep;
		colM =colStartA + colStep + colOffsetC + colStep + colStep;
		// For "v1.0.0", if it ranks below every threshold, colStartA is 40 and colOffsetE is 75.
		// That gives colN = -14 + 149 = 135 and colO = -10 + 146 = 136.
		colN +=colStartA + colStep +colOffsetA + colStep + colOffsetB + colStep + colEndA+colStep+colStep;
		colO +=colStartA + colStep +colOffsetC + colStep + colOffsetD + colStep + colOffsetE+colStep+colStep;
	}
	
	
	/**
	 * Restarts the pending-order pass. BackCall's column index restarts at the current countFO and
	 * its sheet index at 1, then the pending list and its totals are zeroed. pendingOrders is
	 * created at declaration, so clear() needs no null check.
	 */
	public static void resetPendingOrders() {
	   // countFO is read at call time. resetSession sets it to 0 only when fullReset is true.
	   BackCall.columnIndex=countFO;
	   BackCall.sheetIndex=1;
       pendingOrders.clear();
       currentOrder = null;
       amountLZ = 0.0;
       amountMa = 0.0;
       amountMb = 0.0;
       amountMc = 0.0;
       amountMd = 0.0;
       amountMe = 0.0;
       amountMg = 0.0;
       amountMh = 0.0;
       amountMi = 0.0;
       amountMj = 0.0;
       amountMk = 0.0;
       amountMl = 0.0;
       amountMm = 0.0;
       amountMn = 0.0;
       amountMo = 0.0;
       amountMp = 0.0;
       amountMq = 0.0;
       amountMr = 0.0;
       amountMs = 0.0;
       amountMt = 0.0;
       amountMu = 0.0;
       amountMv = 0.0;
       amountMw = 0.0;
       amountMx = 0.0;
       totalMy = 0;
       totalMz = 0;
       amountMA = 0.0;
       totalMB = 0;
       totalMC = 0;
       amountMD = 0.0;
       amountME = 0.0;
       amountMF = 0.0;
       amountMG = 0.0;
       amountMH = 0.0;
       amountMI = 0.0;
       amountMJ = 0.0;
       amountMK = 0.0;
       amountML = 0.0;
       amountMM = 0.0;
       amountMN = 0.0;
       amountMO = 0.0;
       amountMP = 0.0;
       amountMQ = 0.0;
       amountMR = 0.0;
       amountMS = 0.0;
       amountMT = 0.0;
       amountMU = 0.0;
       amountMV = 0.0;
       amountMW = 0.0;
       amountMX = 0.0;
       countMY = 0;
       countMZ = 0;
       countNa = 0;
       amountNb=0.0;
       amountMf=0.0;
       countNc = 0;
       countNd = 0;
       countNe = 0;
       countNf = 0;
       countNg = 0;
       countNh = 0;
       countNi = 0;
       countNj = 0;
       countNk = 0;
       countNl = 0;
       countNm = 0;
       amountNn =0.0;
       amountNo =0.0;
       amountNp =0.0;
       amountNq =0.0;
       amountNr =0.0;
       amountNs =0.0;
       amountNt =0.0;
       amountNu =0.0;
       amountNv =0.0;
       amountNw =0.0;
       amountNx =0.0;
       amountNy =0.0;
	}
	
	/**
	 * Same restart of BackCall's indexes as resetPendingOrders, but this one clears closedOrders,
	 * currentTrade and their totals. The pending-order fields are left as they are.
	 */
	public static void resetAllData() {
        BackCall.columnIndex=countFO;
        BackCall.sheetIndex=1;		
		closedOrders.clear();
        currentTrade=null;
        amountNB=0;
        amountNC=0;
        amountND=0;
        amountNE=0;
        amountNF=0;
        amountNG=0; 
        amountOE=0;
        amountOF=0;
        amountOG=0; 
        amountOH=0;
        amountNT=0;
	    amountNH=0;
	    amountNI=0;
	    amountNJ=0;
	    amountNK=0;
	    amountNL=0;
	    amountNM=0;
	    amountNN=0;
	    amountNO=0;
	    amountNP=0;
	    amountNQ=0;
	    amountNR=0;
	    amountNS=0;
	    amountNU=0;
	    amountNV=0;
	    amountNW=0;
	    amountNX=0;
	    amountNY=0;
	    amountNZ=0;
	    totalOa=0;
	    totalOb=0;
	    amountOc=0;
	    totalOd=0;
	    totalOe=0;
	    amountOf=0;
	    amountOg=0;
	    amountOh=0;
	    amountOi=0;
	    amountOj=0;
	    amountOk=0;
	    amountOl=0;
	    amountOm=0;
	    amountOn=0;
	    amountOo=0;
	    amountOp=0;
	    amountOq=0;
	    amountOr=0;
	    amountOs=0;
	    amountOt=0;
	    amountOu=0;
	    amountOv=0;
	    amountOw=0;
	    amountOx=0;
	    amountOy=0;
	    amountOz=0;
	    countOA=0;
	    countOB=0;
	    countOC=0;
	    amountOD=0;
	    amountOI=0;
	    amountOJ=0;
  	    totalOL=0;
	    countOM=0;
  	    totalON=0;
  	    totalOO=0;
  	    countOP=0;
		amountOQ=0;
  	    totalOR=0;
  	    totalOS=0;
  	    countOT=0;
  	    amountOU=0;
  	    totalOV=0;
   	    totalOW=0;
   	    countOX=0;
		amountOJ = 0;
	    totalOK =0;
	}
	
	/**
	 * Always drops both output workbooks. The block under fullReset clears file, result and
	 * summary fields only when fullReset is true. Everything after that block is cleared on every
	 * call.
	 */
	public static void resetSession() {
		outputWorkbook = null;
		secondaryOutputWorkbook = null;
		if (fullReset) {
			labelFE = "";
			labelFF = "";
			flagFG = false;
			resultMap = null;
			inputWorkbook = null;
			amountFI = 0;
			amountFJ = 0;
			amountFK = 0;
			countFL = 0;
			amountFA = 0;
			amountFB = 0;
			countFN = 0;
			countFO = 0;
			countFP = 0;
			// Reset to 1, the same value as its declaration. Keep the two in step; the assignment
			// further down repeats it.
			countFQ = 1;
			amountFC = 0;
			amountFD = 0;
			amountRe = 0;
			amountFR = 0;
			amountFS = 0;
			countFi = 0;
			countGs = 0;
			countGD = 0;
			amountFT = 0;
			amountFU = 0;
			amountFV = 0;
			amountFW = 0;
			amountFX = 0;
			amountFY = 0;
			amountFZ = 0;
			amountGa = 0;
			amountGb = 0;
			amountGc = 0;
			amountGd = 0.0;
			countGe = 0;
			amountGf = 0.0;
			countGg = 0;
			amountGh = 0;
			amountGi = 0;
			amountGj = 0;
			amountGk = 0;
			amountGl = 0;
			amountGm = 0.0;
			labelGn = "";
			labelGo = "";
			labelGp = "";
			labelGq = "";
			countGD = 0;
			amountGE = 0;
			labelGF = "";
			countFd = 0;
			countGZ = 0;
			countGt = 0;
			countGH = 0;
			sheetImage = null;
			countGG = 0;
			labelGK = "";
			dateGL = null;
			labelGM = "";
			dateGN = null;
			countGO = 0;
			labelGu = "";
			dateGv = null;
			labelGw = "";
			labelGx = "";
			dateGA = null;
			dateGB = null;
			countGP = 0;
			countGQ = 0;
			labelGR = "";
			// 18 is also the declared starting value, and the two must stay equal.
			codeGS = (byte) 18;
			labelGT = "";
			countGC = 0;
			countGV = 0;
			countGY = 0;
			countFP = 0;
			countFQ = 1;
			countGW = 0;
			countGX = 0;
			labelHa = "";
			amountHc = 0;
			flagHd = false;
			countHe = 0;
			labelHf = "";
			countHg = 0;
			amountHh = 0;
			amountHk = 0;
			countHm = 0;
			amountHl = 0;
			countAD = 0;
			countAE = 0;
			countAG = 0;
			countAH = 0;
			countTS = 0;
			amountIZ = 0;
		}
		countJd = 0;
		countR = 0;
		countHp = 0;
		countHq = 0;
		countHs = 0;
		countHr = 0;
		countV = 0;
		countS = 0;
		countU = 0;
		amountW = 0;
		amountFg = 0.0;
		amountFh = 0.0;
		amountFv = 0;
		labelAP = "";
		labelX = "";
		labelAQ = "";
		labelAR = "";
		amountY = 0;
		amountAS = 0.0;
		amountAT = 0.0;
		amountAV = 0.0;
		amountAW = 0.0;
		amountAX = 0.0;
		amountAY = 0.0;
		amountAZ = 0.0;
		amountBa = 0.0;
		amountBb = 0.0;
		amountBc = 0.0;
		amountBd = 0.0;
		amountBe = 0.0;
		amountZ = 0.0;
		amountAa = 0.0;
		amountAb = 0.0;
		amountAc = 0.0;
		amountAe = 0.0;
		amountAd = 0.0;
		amountBf = 0.0;
		amountBg = 0.0;
		amountBh = 0.0;
		amountBi = 0.0;
		dateBj = null;
		dateBk = null;
		dateBl = null;
		dateBm = null;
		dateBn = null;
		dateBo = null;
		dateBp = null;
		dateBq = null;
		countBr = 0;
		countBs = 0;
		countBt = 0;
		countBu = 0;
		flagBv = false;
		amountAf = 0.0;
		amountAg = 0.0;
		amountAh = 0.0;
		amountFj = 0.0;
		amountAi = 0.0;
		amountBx = 0.0;
		amountFk = 0.0;
		amountAj = 0.0;
		amountBw = 0.0;
		amountFz = 0.0;
		amountAk = 0.0;
		amountAl = 0.0;
		amountBy = 0.0;
		amountAm = 0.0;
		amountBz = 0.0;
		countAn = 0;
		amountBB = 0.0;
		countAo = 0;
		countFx = 0;
		countAp = 0;
		amountBE = 0.0;
		amountAq = 0.0;
		countAr = 0;
		countAs = 0;
		countAt = 0;
		countAv = 0;
		countAw = 0;
		countAy = 0;
		countAz = 0;
		countAA = 0;
		countAB = 0;
		countAC = 0;
		countAI = 0;
		countAJ = 0;
		countAK = 0;
		amountBF = 0.0;
		amountBG = 0.0;
		amountBI = 0.0;
		amountBJ = 0.0;
		amountBK = 0.0;
		amountBL = 0.0;
		amountBM = 0.0;
		countAF = 0;
		amountAL = 0;
		amountBN = 0.0;
		countAO = 0;
		amountBO = 0.0;
		amountBP = 0.0;
		amountBQ = 0.0;
		amountAN = 0.0;
		amountAM = 0.0;
		countBS = 0;
		countBT = 0;
		countBU = 0;
		countBV = 0;
		countBW = 0;
		amountBX = 0.0;
		amountBY = 0.0;
		amountBZ = 0.0;
		amountCa = 0.0;
		amountCb = 0.0;
		amountCc = 0.0;
		amountCd = 0.0;
		amountCe = 0.0;
		amountCf = 0.0;
		amountCg = 0.0;
		amountCh = 0.0;
		amountCi = 0.0;
		amountCj = 0.0;
		amountCk = 0.0;
		amountCl = 0.0;
		amountCm = 0.0;
		amountCn = 0.0;
		amountCo = 0.0;
		amountCp = 0.0;
		amountCq = 0.0;
		amountCr = 0.0;
		amountCs = 0.0;
		dateIW = null;
		dateIX = null;
		amountJa = 0;
		countGJ = 0;
		countHi = 0;
		outputSheet=null;
		secondarySheet=null;
		countFn = 0;
		countFo = 0;
		dateHB = null;
		dateHC = null;
		dateHD = null;
		labelEY = "";
		labelEZ = "";
		fileName = "";
		labelRd = "";
		// Only status goes back to "OK". backtestStatus and exportStatus keep whatever they held.
		setStatus("OK");
		errorCode = 0;
		errorMessage = "";
		amountHI = 0;
		lowerBoundDate = null;
		upperBoundDate = null;
		countKc = 0;
		amountKP=0.0;
		amountKQ=0.0;
		amountKg=0.0;
		periodTradeCount = 0;
		writerHv = null;
		writerHw = null;
		readerHy = null;
		fileReaderHz = null;
		inputStreamHA = null;
		readChannel = null;
		writeChannel = null;
		dateIJ = null;
		dateIL = null;
		labelIM = "";
		labelIO = "";
		countLG = 0;
		countHo = 0;
		fileBytes = null;
		fileBytes_ = null;
		// periodTradeCount was zeroed above, and dateHB and dateHC were set to null, so this call
		// never widens the date range. It only clears the period fields.
		finishPeriod();
		countJb = 0;
		countJd = 0;
		amountJg = 0;
		flagJh = false;
		flagJi = false;
		flagJj = false;
		flagJk = false;
		flagJl = false;
		labelJn = "";
		labelJo = "";
		labelJp = "";
		labelJq = "";
		labelJr = "";
		countJs = 0;
		codeJt = 0;
		amountJu = 0;
		amountJv = 0;
		amountJw = 0;
		amountJx = 0;
		countJy = 0;
		countJz = 0;
		countJA = 0;
		countJB = 0;
		countKe = 0;
		amountJC = 0;
		cellLabelJD = null;
		dateJE = null;
		dateJF = null;
		dateJG = null;
		dateJI = null;
		countJJ = 0;
		countJL = 0;
		amountJK = 0;
		dateJM = null;
		countJN = 0;
		countJP = 0;
		amountJO = 0;
		dateJQ = null;
		dateJR = null;
		dateJS = null;
		labelJT = "";
		amountJU = 0;
		amountJV = 0;
		summaryData = null;
		cellJX = null;
		countJY = 0;
		countKa = 0;
		countKd = 0;
		chartData = null;
		numberKi = null;
		labelKj = "";
		labelKk = "";
		labelKl = "";
		amountKm = 0;
		amountKn = 0;
		amountKo = 0;
		amountKp = 0;
		amountKq = 0;
		amountKr = 0;
		amountKs = 0;
		amountKt = 0;
		amountKu = 0;
		amountKv = 0;
		amountKw = 0;
		amountKx = 0;
		amountKy = 0;
		amountKz = 0;
		amountKz = 0;
		amountKA = 0;
		amountKB = 0;
		amountKC = 0;
		amountKD = 0;
		amountKE = 0;
		amountKF = 0;
		amountKG = 0;
		amountKH = 0;
		amountKI = 0;
		amountKK = 0;
		amountKL = 0;
		amountKM = 0;
		amountKN = 0;
		amountKO = 0;
		amountKS = 0;
		amountKT = 0;
		amountKU = 0;
		totalKV = 0;
		amountKW = 0;
		amountKX = 0;
		amountKY = 0;
		amountKZ = 0;
		amountLa = 0;
		amountLb = 0;
		amountLc = 0;
		amountLd = 0;
		amountLe = 0;
		amountLf = 0;
		amountLg = 0;
		countAK = 0;
		amountLh = 0;
		amountLi = 0;
		amountAL = 0;
		amountBN = 0;
		countLn = 0;
		countLx = 0;
		dateLq = null;
		dateLB = null;
		dateLt = null;
		dateLu = null;
		countLv = 0;
		countLw = 0;
		countLD = 0;
		countLE = 0;
		labelLF = "";
        workbookLV=null;
        mapHV=null;
        mapHX=null;
        mapHY=null;
        mapHZ=null;
        mapIa=null;
        mapIb=null;
        mapIc=null;
        labelIh="";
        labelIi="";
        mapId=null;
        mapIe=null;
        mapIf=null;
        mapIg=null;
		countIj=0;
		countIk=0;
		countIl=0;
		countIm=0;
		countIn=0;
		countIo=0;
		countIp=0;
		countIq=0;
		countIr=0;
		flagIs=true;
		labelIt = "";
        elementIu=null;
        elementIv=null;
        elementIw=null;
        elementIx=null;
        elementIy=null;
        elementIz=null;
        elementIA=null;
        elementIB=null;
        elementIC=null;
        elementID=null;
        elementIE=null;
        elementIF=null;
        elementIG=null;
        countIH=0;
        countII=0;

        cache = null;
        
        countIU=0;
        countIV=0;
        
        // clear() empties the list object itself, so any other holder of the same list also sees
        // it empty.
        if (listIR!=null) {
        listIR.clear();
		listIR=null;
        }
       
		// Runs last, after every field here has been reset.
		BackIsoReport.reset();
	}
	
	/**
	 * Clears the per-period fields. A few are carried over instead of zeroed: countCC takes
	 * countCD, amountCJ takes amountCK, amountLl takes amountLm and dateLr takes dateLs.
	 */
	private static void resetPeriodState() {
		AppState.periodTradeCount = 0;
		AppState.countCv = 0;
		labelCA = "";
		labelCB = "";
		countCC=countCD;
		countDD=0;
		countDF=0;
		amountDG=0;
		amountCE = 0;
		amountDJ=0;
		amountDK=0;
		amountCF = 0;
		amountCG = 0;
		amountCH = 0;
		amountDr=0;
		amountDP=0;
		amountDO=0;
		amountCI = 0;
		amountDN=0;
		amountDM=0;
		amountCJ=amountCK;
		amountDL=0;
		amountCL = 0;
		amountCM = 0;
		amountCN = 0;
		amountCO = 0;
		countCP = 0;
		amountCS = 0;
		countCT = 0;
		countCW = 0;
		amountCV = 0;
		countCx = 0;
		countFy=0;
		countCy= 0; 
		countCY = 0;
		countCZ =0;
		amountLl =amountLm;
		lowerBoundDate=null;
		upperBoundDate = null;
        // Must run before countLz and countLA are zeroed on the next two lines. With countLz 7 and
        // countLA 2, countLp becomes 5.
        countLp = countLz - countLA;
		countLz =0;
		countLA =0;
		countLy = 0;
		// dateLs is copied into dateLr before it is cleared, so the previous period's value stays
		// readable.
		dateLr=dateLs;
		dateLs=null;
        dateLC=null;
        amountDv=0;
        amountDw=0;
	    amountDu=0;
	    countJZ=0;
	    countKb=0;
	    countDE=0;
	    amountDa=0;
	    amountDb=0;
	    amountDc=0;
	    amountDd=0;
	    dateDe=null;
	    dateDf=null;
	    dateDg=null;
	    dateDh=null;
	    dateDi=null;
	    dateDj=null;
	    dateDk=null;
	    dateDl=null;
	    countDm=0;
	    countDn=0;
	    countDo=0;
	    countDp=0;
	}

	// widens the overall date range with the period just processed, then clears the period state
	public static void finishPeriod() {
	    // Only a period that counted something, with periodTradeCount above zero, widens the range.
	    // dateHB keeps the earliest lowerBoundDate and dateHC keeps the latest upperBoundDate seen so
	    // far. Once dateHB or dateHC is set, lowerBoundDate or upperBoundDate must be non-null here,
	    // because before() is called on or with them.
	    if (periodTradeCount > 0) {
	        if (AppState.dateHB == null) {
	            AppState.dateHB = AppState.lowerBoundDate;
	        } else if (AppState.lowerBoundDate.before(AppState.dateHB)) {
	            AppState.dateHB = AppState.lowerBoundDate;
	        }
	        if (AppState.dateHC == null) {
	            AppState.dateHC = AppState.upperBoundDate;
	        } else if (AppState.dateHC.before(AppState.upperBoundDate)) {
	            AppState.dateHC = AppState.upperBoundDate;
	        }
	    }
	    // Runs whether or not the range was widened, so every call ends with the period fields
	    // cleared.
	    resetPeriodState();
	}


	private static Workbook getInputWorkbook() {
		return inputWorkbook;
	}


	private static WritableWorkbook getOutputWorkbook() {
		return outputWorkbook;
	}

	private static ArrayList getResultList() {
		return resultList;
	}
	
	public static double getAmountFA() {
		return amountFA;
	}
	
	public static double getAmountFB() {
		return amountFB;
	}
	
	public static double getAmountFC() {
		return amountFC;
	}
	
	public static int getCountFd() {
		return countFd;
	}
	
	public static String getLabelFe() {
		return labelFe;
	}
	
	public static double getAmountFg() {
		return amountFg;
	}
	
	public static double getAmountFh() {
		return amountFh;
	}

	private static double getAmountFv() {
		return amountFv;
	}
	
	private static int getZero(){
		return 0;
	}
	
	private static int getCountGZ(){
		return countGZ;
	}

	public static boolean isFlagHu() {
		return flagHu;
	}

	public static double getAmountFj() {
		return amountFj;
	}

	public static double getAmountFk() {
		return amountFk;
	}

	private static double getAmountFw() {
		return amountFw;
	}

	private static int getCountFx() {
		return countFx;
	}

	private static int getCountFy() {
		return countFy;
	}
	
	public static double getAmountFz() {
		return amountFz;
	}

	private static String getLabelEY() {
		return labelEY;
	}

	private static String getLabelEZ() {
		return labelEZ;
	}
	
	private static String getLabelRd() {return labelRd;}
	
	public static String getStatus() {return status;}

	private static String getFileName() {return fileName;}
	
	public static WritableSheet getOutputSheet() {return outputSheet;}
	
	public static int getCountFn(){return countFn;}
	
	public static int getCountFo(){return countFo;}

	/**
	 * Post-increment returns the value before adding one. After resetSession, the first call
	 * returns 0 and leaves countFn at 1.
	 */
	public static int nextCountFn() {return countFn++;}

	public static int nextCountFo() {return countFo++;}
	
	public static int getFourConstant(){return 4;}

	public static void setLabelEY(String w) {AppState.labelEY=w;}
	public static void setLabelEZ(String w) {AppState.labelEZ=w;}
	
	/**
	 * Like setStatusKo, refreshes BackCall.analysisGrid when it is open: the end of a quote sync
	 * comes here with the grid closed.
	 */
	public static void setStatusOk() {
		AppState.backtestStatus = "OK";
		if (BackCall.analysisGrid != null) BackCall.analysisGrid.refresh();
	}

	public static boolean isStatusOk() {
		return AppState.backtestStatus.equals("OK");
	}

	public static boolean isStatusKo() {
		return AppState.backtestStatus.equals("KO");
	}

	public static void setStatusKo() {
		AppState.backtestStatus = "KO";
		if (BackCall.analysisGrid != null) BackCall.analysisGrid.refresh();
	}

	/**
	 * Refreshes without a null check, so BackCall.analysisGrid must exist by then.
	 * setExportStatusKo accepts it being null.
	 */
	public static void setExportStatusOk() {
		AppState.exportStatus = "OK";
		BackCall.analysisGrid.refresh();
	}

	private static boolean isExportStatusOk() {
		return AppState.exportStatus.equals("OK");
	}

	public static boolean isExportStatusKo() {
		return AppState.exportStatus.equals("KO");
	}

	public static void setExportStatusKo() {
		AppState.exportStatus = "KO";
		if (BackCall.analysisGrid != null) BackCall.analysisGrid.refresh();
	}
	/**
	 * Reads status, which abortProcessing and setStatus write. isStatusKo reads backtestStatus
	 * instead.
	 */
	public static boolean hasStatusKo() {
      return (AppState.status.equals("KO"));
	}

	/**
	 * Writes one line to the export file in the form "Catch <code> : <message>".
	 */
	public static void logCatch(int code, String message) {
		IhmFile.writeLineToExport("Catch "+code+" : " +message);
	}

	/**
	 * Marks status as KO, records the code and message, and logs them to the console and the
	 * export file. The dialog appears only when countGG is exactly 1 and showDialog is true; the
	 * export lines are written either way. The first "Erreur" in the message is replaced by
	 * "Interruption : " before display.
	 */
	public static void abortProcessing(int code, String message, boolean showDialog) {
		// The cursor is restored before any logging or dialog.
		BackCall.mainFrame.setCursor(Cursor.getDefaultCursor());
		AppState.status="KO";
		errorCode = code;
		errorMessage = message;
		BackCall.progressMonitor.setStepText("Code trace ko : "+errorCode);
		BackCall.progressMonitor.setStepText(errorMessage);
		if ((countGG == 1) &&(showDialog)) {
			BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Fin de traitement ("+errorCode+").\n"+ errorMessage.replaceFirst("Erreur", "Interruption : ")+".", "Annulation en cours... ", 1);
		}
		IhmFile.writeLineToExport("Fin de traitement ("+errorCode+")");
		IhmFile.writeLineToExport(errorMessage.replaceFirst("Erreur", "Interruption : "));
		AppState.setFinishedFlag(true);
		if (BackCall.progressMonitor!=null) {
			BackCall.progressMonitor.setStepText("Annulation en cours...");
			BackCall.progressMonitor.flush();
		}
	}

	/**
	 * Any string is stored. string must be non-null, because equals is called on it. Elsewhere,
	 * only "KO" is tested on status, through hasStatusKo.
	 */
	public static void setStatus(String string) {
	      if (string.equals("KO")) {
	          } 
	      status = string;
	}

	public static void setFileName(String string) {AppState.fileName = string;}

	/**
	 * Sets fullReset. This decides how much resetSession clears and what isFinished returns.
	 */
	public static void setFlag(boolean b) {AppState.fullReset = b;}

	public static int getCountGO() {return AppState.countGO;}

	private static void setCountGO(int i) {AppState.countGO = i;}

	public static int getCountGP() {return AppState.countGP;}

	private static void setCountGP(int i) {AppState.countGP = i;}

	public static boolean isFlagSet(){return flagHu;}
	
	/**
	 * The argument is ignored. flagHu always becomes false, and isFlagHu and isFlagSet then report
	 * false.
	 */
	public static void clearFinishedFlag(boolean b) {
		flagHu = false;
		}

	public static String getLabelGR() {return AppState.labelGR;}

	private static void setLabelGR(String s) {AppState.labelGR = s;}

	public static int getCountAz() {return AppState.countAz;}

	private static void setCountAz(int i) {AppState.countAz = i;}

	/**
	 * Returns fullReset, which setFlag writes and resetSession tests.
	 */
	public static boolean isFinished() {return fullReset;}

	private static BufferedWriter getBufferedWriter(){return writerHv;}
	private static void setBufferedWriter(BufferedWriter writer) {writerHv = writer;}

	public static boolean isDebugMode() {return debugMode;}

	/**
	 * Writes the finished flag that clearFinishedFlag clears and isFlagHu and isFlagSet read.
	 */
	public static void setFinishedFlag(boolean b2) {flagHu = b2;}

	private static void setCountFd(int i3) {countFd = i3;}

	public static FileChannel getReadChannel() {return AppState.readChannel;}
	public static void setReadChannel(FileChannel channel) {AppState.readChannel = channel;}
	public static FileChannel getWriteChannel() {return AppState.writeChannel;}
	public static void setWriteChannel(FileChannel channel2) {AppState.writeChannel = channel2;}

	// Closes the two copy channels, each in its own try, and clears each one even when close throws.
	public static void releaseChannels() {
		if (readChannel != null) {
			try {
				readChannel.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			readChannel = null;
		}
		if (writeChannel != null) {
			try {
				writeChannel.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			writeChannel = null;
		}
	}
	
	public static double getAmountGE() {return AppState.amountGE;}
	private static void setAmountGE(double f) {AppState.amountGE = f;}
	
	public static int getCountAE() {return AppState.countAE;}
	public static void setCountAE(int i7) {AppState.countAE = i7;}
	
	private static boolean isFalse(){return false;}
	
	public static WritableSheet getSecondarySheet(){return secondarySheet;}

	private static int getErrorCode() {return errorCode;}
	/**
	 * The argument is ignored; errorCode always becomes 0.
	 */
	private static void resetErrorCode(int e) {errorCode = 0;}
	private static String getErrorMessage() {return errorMessage;}
	private static void setErrorMessage(String errorMessage2) {errorMessage = errorMessage2;}

	private static double getAmountFD() {return amountFD;}
	private static double getZeroDouble() {return 0.0;}

	private static double getScaleB() {
		return scaleB;
	}

	/**
	 * Stores the argument times 7/6. For example, B = 1.5 gives scaleB = 1.75, so scaleWithB(120)
	 * returns 210.
	 */
	public static void setScaleB(double B) {
		scaleB= B*(7.0/6.0);
	}
	
	public static void setScaleC(double d) {
		AppState.scaleC = d;
	}

	private static double getScaleC() {
		return AppState.scaleC;
	}
	
	/**
	 * scaleB starts at 0, so this returns 0 until setScaleB has been called. Math.round gives a
	 * long, which is narrowed to int.
	 */
	public static int scaleWithB(int w) {
		return (int)Math.round(w*scaleB);
	}	
	/**
	 * Same computation as scaleWithB, with the same dependence on setScaleB.
	 */
	public static int scaleWithBCopy(int w) {
		return (int)Math.round(w*scaleB);
	}
	/**
	 * scaleC is stored as given, without the 7/6 factor. It also starts at 0.
	 */
	public static  int scaleWithC(int w) {
			return (int)Math.round(w*scaleC);
	}
	public static  double getDefaultDpi() {
		return AppState.defaultDpi;
	}
	/**
	 * defaultDpi stays 0 until this sets it to 96.0.
	 */
	public static void  resetDefaultDpi() {
		AppState.defaultDpi = 96.0;
	}
	/**
	 * Returns the compile-time constant FIRST_YEAR, never the year from the system clock.
	 */
	public static int  getCurrentYear() {
		return FIRST_YEAR;
	}

	/**
	 * True once the rows of the trade sheet being split pass the last row an .xls sheet holds
	 * (maxSheetRows); the data rows start below the four header rows.
	 */
	public static boolean isMemoryExceeded() {
		return rowCount + 4 > maxSheetRows;
	}

	/**
	 * True while no quote series has been read completely (IhmCotation sets dataLoaded to 1).
	 */
	public static boolean needsUpdate() {
		return dataLoaded == 0;
	}

}
