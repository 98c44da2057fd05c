package gen.app;

/**
 * Header texts of an export report, read by IhmFile from the control file or from the header of
 * the data file. The fields are static: each read creates an instance, then fills these shared
 * fields.
 */
public class ReportInfo {

    // Export header
    public static String startDate = "";
    public static String endDate = "";
    public static String periodLabel = "";
    public static String universeSize = "";
    public static String listLabel = "";
    public static String extraLine = "";
    public static String signal = "";
    public static String repertory = "";
    public static String marchLabel = "";
    public static String exportVersion = "";
    public static String exportDate = "";

    // Filters and programs per period
    public static String dailyFilterLabel = "";
    public static String dailyFilterText = "";
    public static String dailyProgText = "";
    public static String weeklyFilterLabel = "";
    public static String weeklyFilterText = "";
    public static String weeklyProgText = "";
    public static String biMonthlyFilterLabel = "";
    public static String biMonthlyFilterText = "";
    public static String biMonthlyProgText = "";
    public static String monthlyFilterLabel = "";
    public static String monthlyFilterText = "";
    public static String monthlyProgText = "";
    public static String quarterlyFilterLabel = "";
    public static String quarterlyFilterText = "";
    public static String quarterlyProgText = "";

    // Stops and risk
    public static String stopMarginText = "";
    public static String riskText = "";
    public static String stopDynFlag = "";
    public static String stopDynPct = "";
    public static String stopDynLabel = "";
    public static String stopOffFlag = "";
    public static String stopOffPct = "";
    public static String stopOffLabel = "";
    public static String stopVeryOffFlag = "";
    public static String stopVeryOffPct = "";
    public static String stopVeryOffLabel = "";
}
