package gen.report;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestExporter;
import gen.back.FileModifiedComparator;
import gen.back.FileNameStampComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import jxl.write.Label;

public class EntryMerger
{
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
        AppState.conversionRate = AppState.directQuote.rate;
      } else if (AppState.directSign == -1) {
        AppState.conversionRate = (1.0D / AppState.directQuote.rate);
      } else {
        if (AppState.firstLegSign == 1) {
          AppState.conversionRate = AppState.firstLegCurrent.rate;
        } else if (AppState.firstLegSign == -1) {
          AppState.conversionRate = (1.0D / AppState.firstLegCurrent.rate);
        }
        if (AppState.secondLegSign == 1) {
          AppState.conversionRate *= AppState.secondLegCurrent.rate;
        } else if (AppState.secondLegSign == -1) {
          AppState.conversionRate *= (1.0D / AppState.secondLegCurrent.rate);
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
    if (DateUtils.isNaN(value)) {
      return "-";
    }
    // Two decimals with a comma separator: 1234.567 gives "1234,57". Large values come out in
    // exponent form, e.g. 1.0E7 gives "1,0E7".
    return String.valueOf(Math.round(value * 100.0D) / 100.0D).replace('.', ',');
  }
  
  public static String formatPrice(double value)
  {
    if (DateUtils.isNaN(value)) {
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
  
  public static String formatOneDecimal(double value)
  {
    if (DateUtils.isNaN(value)) {
      return "-";
    }
    // Example: 2.25 gives "2,3".
    return String.valueOf(Math.round(value * 10.0D) / 10.0D).replace('.', ',');
  }
  
  public static String formatInteger(double value)
  {
    if (DateUtils.isNaN(value)) {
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
  
  public static double parseRoundedDouble(String text)
  {
    if (text.compareTo("") == 0)
    {
      if (AppState.logSheet != null)
      {
        // Log pattern used throughout: the label goes into row logRow, which is then advanced, so
        // the warning format is applied to row logRow - 1.
        AppState.logLabel = new Label(0, AppState.logRow++, "Warning.IhmConvert.convertToDouble");
        AppState.logSheet.addCell(AppState.logLabel);
        AppState.logCell = AppState.logSheet.getWritableCell(0, AppState.logRow - 1);
        AppState.logCell.setCellFormat(AppState.warningFormat);
      }
      return Double.NaN;
    }
    // Unlike parseNumber, text that does not parse after stripping throws NumberFormatException to
    // the caller.
    return Math.round(Double.valueOf(stripNonNumeric(text)).doubleValue() * 100.0D) / 100.0D;
  }
  
  public static GregorianCalendar toGregorian(Date date)
  {
    formattedDate = date != null ? DateUtils.formatDate(date) : "";
    // DateUtils.formatDate is expected to give day, month and year at positions 0-2, 3-5 and 6-10;
    // any other length, including a null date, logs a warning and returns null.
    if (formattedDate.length() != 10)
    {
      if (AppState.logSheet != null)
      {
        AppState.logLabel = new Label(0, AppState.logRow++, "Warning.IhmConvert.convertDateGreg");
        AppState.logSheet.addCell(AppState.logLabel);
        AppState.logCell = AppState.logSheet.getWritableCell(0, AppState.logRow - 1);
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
                BackCall.eurPath = eurPath;
                BackCall.indPath = indPath;
                BackCall.iniPath = iniPath;
                BackCall.ctoFile = file;
                BackCall.eurFile = eurFile;
                BackCall.indFile = indFile;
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
        if (AppState.logSheet == null) {
          return null;
        }
        AppState.logLabel = new Label(0, AppState.logRow++, "Warning.IhmConvert.convertDate");
        AppState.logSheet.addCell(AppState.logLabel);
        AppState.logCell = AppState.logSheet.getWritableCell(0, AppState.logRow - 1);
        AppState.logCell.setCellFormat(AppState.warningFormat);
        return null;
      }
      // Only 10-character dates or 19-character date-times are accepted; separator characters are
      // not checked, only the digit positions.
      if (((length = (text = text.trim()).length()) != 10) && (length != 19))
      {
        if (AppState.logSheet == null) {
          return null;
        }
        AppState.logLabel = new Label(0, AppState.logRow++, "Warning.IhmConvert.convertDate");
        AppState.logSheet.addCell(AppState.logLabel);
        AppState.logCell = AppState.logSheet.getWritableCell(0, AppState.logRow - 1);
        AppState.logCell.setCellFormat(AppState.warningFormat);
        AppState.logLabel = new Label(0, AppState.logRow++, "Erreur : Date au format incorrect : " + text);
        AppState.logSheet.addCell(AppState.logLabel);
        AppState.logCell = AppState.logSheet.getWritableCell(0, AppState.logRow - 1);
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
        if (AppState.logSheet == null) {
          return null;
        }
        AppState.logLabel = new Label(0, AppState.logRow++, "Warning.IhmConvert.convertDate");
        AppState.logSheet.addCell(AppState.logLabel);
        AppState.logCell = AppState.logSheet.getWritableCell(0, AppState.logRow - 1);
        AppState.logCell.setCellFormat(AppState.warningFormat);
        AppState.logLabel = new Label(0, AppState.logRow++, "Erreur : Date au format incorrect : " + text);
        AppState.logSheet.addCell(AppState.logLabel);
        AppState.logCell = AppState.logSheet.getWritableCell(0, AppState.logRow - 1);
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
}
