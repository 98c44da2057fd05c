package gen.report;

import gen.app.TradeRecord;

import java.io.File;
import java.util.Date;

import jxl.CellView;
import jxl.write.WritableSheet;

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
}
