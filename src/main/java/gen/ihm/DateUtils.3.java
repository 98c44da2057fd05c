package gen.ihm;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestExporter;
import java.awt.Dimension;
import java.util.Date;
import java.util.TreeMap;

import jxl.write.Label;

/**
 * Static helpers that read tab-separated lines, map status and range labels to codes, format dates
 * and find the EUR conversion path for a quote. State and warning rows go through AppState.
 */
public final class DateUtils {

  private static Dimension cachedDimension = null;
  private static int count = 0;
  private static int index = 0;
  private static int dayCount = 0;
  private static int endIndex = 0;
  /**
   * Holds the tab positions found by the column helpers.
   */
  private static int errorCount = 0;

  /**
   * An unknown code writes a warning row and returns -1. The row counter advances even when adding
   * the cell fails.
   */
  public static int parseStatus(String status) {
    status = status.trim();
    if (status.compareTo("S") == 0) return 5;
    if (status.compareTo("C") == 0) return 4;
    if (status.compareTo("<=") == 0) return 3;
    if (status.compareTo("<") == 0) return 2;
    if (status.compareTo("=") == 0) return 1;
    AppState.pendingLabel =
        new Label(
            0,
            AppState.rowCount++,
            "Warning." + (String) "IhmConvert" + ".recupStatutStop");
    try {
      AppState.outputSheet.addCell(AppState.pendingLabel);
      AppState.writableCell = AppState.outputSheet.getWritableCell(0, AppState.rowCount - 1);
      AppState.writableCell.setCellFormat(AppState.cellFormat);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return -1;
  }

  public static byte parseColumnByte(String line, int columnIndex) {
    int value = 0;
    String workLine = line;
    // Each pass drops the first column and the tab after it. trim also swallows runs of tabs, so
    // empty columns are not counted here, unlike in getColumn.
    for (int i = columnIndex; i > 0; i--) workLine = workLine.substring(lastColumn(workLine).length()).trim();
    workLine = lastColumn(workLine).trim();
    try {
      value = Integer.parseInt(lastColumn(workLine).trim());
    } catch (NumberFormatException e1) {
      e1.printStackTrace();
    }
    // A parse failure gives 0. The cast keeps the low 8 bits, so 200 becomes -56.
    return (byte) value;
  }

  /**
   * Returns the text before the first tab, trimmed; a line without a tab comes back whole. The
   * loop runs at most once because the kept part holds no tab.
   */
  public static String lastColumn(String line) {
    // garde le texte avant la premiere tabulation
    while ((errorCount = line.indexOf('\t')) != -1) line = line.substring(0, errorCount).trim();
    return line.trim();
  }

  /**
   * Steps over columnIndex tabs one at a time, so empty columns count. For "a\t\tc", index 1 gives
   * "", 2 gives "c" and 3 gives "-". Any exception, such as one from a null line, also gives "-".
   */
  public static String getColumn(String line, int columnIndex) {
    String workLine = line;
    try {
      for (int i = columnIndex; i > 0; i--) {
        if ((errorCount = workLine.indexOf('\t')) < 0) return "-";
        workLine = workLine.substring(errorCount + 1);
      }
      return lastColumn(workLine).trim();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "-";
  }

  /**
   * Same stepping and "-" rules as getColumn.
   */
  private static String readColumn(String line, int columnIndex) {
    // retourne la colonne columnIndex de la ligne
    String workLine = line;
    try {
      for (int i = columnIndex; i > 0; i--) {
        if ((errorCount = workLine.indexOf('\t')) < 0) return "-";
        workLine = workLine.substring(errorCount + 1);
      }
      return lastColumn(workLine).trim();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "-";
  }

  /**
   * The first marker found wins, with all "<=" forms checked before the ">" forms; a label with no
   * marker gives 0.
   */
  public static int parseRangeCode(String rangeLabel) {
    String rangeStr = rangeLabel;
    if (rangeStr.contains("<=7")) return 1;
    if (rangeStr.contains("<=9")) return 2;
    if (rangeStr.contains("<=13")) return 3;
    if (rangeStr.contains("<=15")) return 4;
    if (rangeStr.contains("<=20")) return 5;
    if (rangeStr.contains(">7")) return 6;
    if (rangeStr.contains(">9")) return 7;
    if (rangeStr.contains(">13")) return 8;
    if (rangeStr.contains(">15")) return 9;
    if (rangeStr.contains(">20")) return 10;
    return 0;
  }

  /**
   * A null date returns "". When an output sheet exists it also writes a warning row, and if
   * adding that row fails a second one is tried on the next row.
   */
  public static String formatDate(Date date) {
    if (date == null) {
      if (AppState.outputSheet == null) return "";
      AppState.pendingLabel =
          new Label(
              0,
              AppState.rowCount++,
              "Warning." + (String) "IhmConvert" + ".recupDate");
      try {
        AppState.outputSheet.addCell(AppState.pendingLabel);
      } catch (Exception e) {
        e.printStackTrace();
        AppState.pendingLabel =
            new Label(
                0,
                AppState.rowCount++,
                "Warning." + (String) "IhmConvert" + ".recupDate");
        try {
          AppState.outputSheet.addCell(AppState.pendingLabel);
          AppState.writableCell = AppState.outputSheet.getWritableCell(0, AppState.rowCount - 1);
          AppState.writableCell.setCellFormat(AppState.cellFormat);
        } catch (Exception e2) {
          e2.printStackTrace();
        }
        e.printStackTrace();
      }
      // Formats row rowCount-1, which is the last warning row whichever branch ran.
      AppState.writableCell = AppState.outputSheet.getWritableCell(0, AppState.rowCount - 1);
      AppState.writableCell.setCellFormat(AppState.cellFormat);
      return "";
    }
    return AppState.dateFormat.format(date);
  }

  /**
   * Takes the text from index 6 on, so "31/12/2019" gives 2019; a shorter text throws.
   */
  private static int parseYear(String date) {
    return Integer.parseInt(date.substring(6));
  }

  /**
   * A null date yields "", so substring(6) throws; a date is required here.
   */
  public static int getYear(Date date) {
    return Integer.parseInt(formatDate(date).substring(6));
  }

  /**
   * Works out how the quote of currencyCode is brought back to EUR and stores it in the three
   * offsets. Only two forms are accepted: "XXXYYY (19)" (11 chars), which keeps the pair, and
   * "XXX_I (19)" (10 chars), which keeps the currency. A dot rejects both. With inverted the first
   * code of a pair is used, otherwise the second.
   */
  public static boolean resolveCurrencyPair(String currencyCode, boolean inverted) {
    // calcule, selon la devise et le sens demande, les decalages
    // permettant de ramener la cotation en EUR

    if (AppState.workbook == null) return false;
    if (currencyCode.length() != 11 && currencyCode.length() != 10) {
      return false;
    }
    // Offsets start at zero so that no value from a previous call survives an early return.
    AppState.currencyOffset = 0;
    AppState.baseOffset = 0;
    AppState.quoteOffset = 0;
    String pairCode;
    if (currencyCode.length() == 11
        && currencyCode.endsWith(" (19)")
        && !currencyCode.contains(".")) {
      pairCode = currencyCode.substring(0, 6);
    } else if (currencyCode.length() == 10
        && !currencyCode.contains(".")
        && currencyCode.endsWith("_I (19)")) {
      pairCode = currencyCode.substring(0, 3);
    } else {
      return false;
    }
    if (inverted) {
      if (pairCode.length() == 6) {
        AppState.currencyCode = pairCode.substring(0, 3);
        if (AppState.currencyCode.compareTo("EUR") == 0) {
          AppState.currencyOffset = 0;
          AppState.baseOffset = 0;
          AppState.quoteOffset = 0;
          return true;
        } else {
          if (pairCode.endsWith("EUR")) {
            AppState.currencyOffset = 1;
            AppState.baseOffset = 0;
            AppState.quoteOffset = 0;
            return true;
          }
        }
      } else {
        AppState.currencyCode = pairCode;
        if (AppState.currencyCode.compareTo("EUR") == 0) {
          AppState.currencyOffset = 0;
          AppState.baseOffset = 0;
          AppState.quoteOffset = 0;
          return true;
        }
      }
    } else {
      if (pairCode.length() == 6) {
        AppState.currencyCode = pairCode.substring(3);
        if (AppState.currencyCode.compareTo("EUR") == 0) {
          AppState.currencyOffset = 0;
          AppState.baseOffset = 0;
          AppState.quoteOffset = 0;
          return true;
        } else {
          if (pairCode.startsWith("EUR")) {
            AppState.currencyOffset = -1;
            AppState.baseOffset = 0;
            AppState.quoteOffset = 0;
            return true;
          }
        }
      } else {
        AppState.currencyCode = pairCode;
        if (AppState.currencyCode.compareTo("EUR") == 0) {
          AppState.currencyOffset = 0;
          AppState.baseOffset = 0;
          AppState.quoteOffset = 0;
          return true;
        }
      }
    }
    // Reuses the names left by an earlier lookup when they carry both this currency and EUR.
    if (AppState.lastFileName.contains(AppState.currencyCode) && AppState.lastFileName.contains("EUR")) {
      if (AppState.lastFileName.endsWith("EUR")) {
        AppState.currencyOffset = 0;
        AppState.baseOffset = 1;
        AppState.quoteOffset = 0;
        return true;
      } else {
        if (AppState.lastFileName.startsWith("EUR")) {
          AppState.currencyOffset = 0;
          AppState.baseOffset = -1;
          AppState.quoteOffset = 0;
          return true;
        }
      }
    }
    if (AppState.lastFilePath.contains(AppState.currencyCode) && AppState.lastFilePath.contains("EUR")) {
      if (AppState.lastFilePath.endsWith("EUR")) {
        AppState.currencyOffset = 0;
        AppState.baseOffset = 0;
        AppState.quoteOffset = 1;
        return true;
      } else {
        if (AppState.lastFilePath.startsWith("EUR")) {
          AppState.currencyOffset = 0;
          AppState.baseOffset = 0;
          AppState.quoteOffset = -1;
          return true;
        }
      }
    }
    // The order decides the path: a direct EUR cross first, then through USD, JPY, GBP and CHF.
    // Each reference map is loaded only when reached, and a load that aborts ends the search with
    // false.
    if (resolveQuote("", "EUR", null)) return true;
    if (AppState.usdMap == null)
      if (!ensureQuote(1)) return false;
    if (resolveQuote("EURUSD", "USD", AppState.usdMap)) return true;
    if (AppState.jpyMap == null)
      if (!ensureQuote(2)) return false;
    if (resolveQuote("EURJPY", "JPY", AppState.jpyMap)) return true;
    if (AppState.gbpMap == null)
      if (!ensureQuote(3)) return false;
    if (resolveQuote("EURGBP", "GBP", AppState.gbpMap)) return true;
    if (AppState.chfMap == null)
      if (!ensureQuote(4)) return false;
    if (resolveQuote("EURCHF", "CHF", AppState.chfMap)) return true;
    // No path was found, so the offsets go back to zero.
    AppState.currencyOffset = 0;
    AppState.baseOffset = 0;
    AppState.quoteOffset = 0;
    return false;
  }

  /**
   * Tries currencyCode against baseCurrency, first as the direct file code+base, then as the
   * inverse base+code, each with the year appended. Direct sets baseOffset 1 and inverse sets -1.
   * For a base other than EUR the reference map must also be present; that adds quoteOffset -1 and
   * keeps the reference name in lastFilePath. For example, SEK with USD in 2019 tries "SEKUSD
   * (2019)", then "USDSEK (2019)", with reference "EURUSD (2019)".
   */
  private static boolean resolveQuote(String fileName, String baseCurrency, TreeMap currencyMap) {
    // calcule une cotation possible avec la devise et la reference souhaitees
    // fileName est le nom du fichier de références souhaitees
    if (baseCurrency.compareTo("EUR") == 0) {
      AppState.lastFileName = baseCurrency + AppState.currencyCode + " (" + String.valueOf(AppState.cotationYear) + ")";
      if (AppState.currencyCode.compareTo("USD") == 0) {
        if (AppState.usdMap == null)
          if (!ensureQuote(1)) return false;
        AppState.selectedMap = AppState.usdMap;
        AppState.currencyOffset = 0;
        AppState.baseOffset = -1;
        AppState.quoteOffset = 0;
        return true;
      } else if (AppState.currencyCode.compareTo("JPY") == 0) {
        if (AppState.jpyMap == null)
          if (!ensureQuote(2)) return false;
        AppState.selectedMap = AppState.jpyMap;
        AppState.currencyOffset = 0;
        AppState.baseOffset = -1;
        AppState.quoteOffset = 0;
        return true;
      } else if (AppState.currencyCode.compareTo("GBP") == 0) {
        if (AppState.gbpMap == null)
          if (!ensureQuote(3)) return false;
        AppState.selectedMap = AppState.gbpMap;
        AppState.currencyOffset = 0;
        AppState.baseOffset = -1;
        AppState.quoteOffset = 0;
        return true;
      } else if (AppState.currencyCode.compareTo("CHF") == 0) {
        if (AppState.chfMap == null)
          if (!ensureQuote(4)) return false;
        AppState.selectedMap = AppState.chfMap;
        AppState.currencyOffset = 0;
        AppState.baseOffset = -1;
        AppState.quoteOffset = 0;
        return true;
      }
    } else {
      fileName = fileName + " (" + String.valueOf(AppState.cotationYear) + ")";
    }
    AppState.lastFileName = AppState.currencyCode + baseCurrency + " (" + String.valueOf(AppState.cotationYear) + ")";
    AppState.selectedMap = IhmCotation.getMap(AppState.lastFileName, AppState.cotationYear);
    if (AppState.selectedMap != null) {
      // on a une cotation en direct
      if (baseCurrency.compareTo("EUR") == 0) {
        AppState.currencyOffset = 0;
        AppState.baseOffset = 1;
        AppState.quoteOffset = 0;
        return true;
      }
      AppState.pendingMap = currencyMap;
      if (currencyMap != null) {
        AppState.lastFilePath = fileName;
        AppState.currencyOffset = 0;
        AppState.baseOffset = 1;
        AppState.quoteOffset = -1;
        return true;
      }
      // Without a reference map the direct hit is not used; the inverse pair is tried next and
      // replaces selectedMap.
      AppState.lastFilePath = "";
    } else {
      AppState.lastFileName = "";
    }
    AppState.lastFileName = baseCurrency + AppState.currencyCode + " (" + String.valueOf(AppState.cotationYear) + ")";
    AppState.selectedMap = IhmCotation.getMap(AppState.lastFileName, AppState.cotationYear);
    if (AppState.selectedMap != null) {
      // on a une cotation inverse
      if (baseCurrency.compareTo("EUR") == 0) {
        AppState.currencyOffset = 0;
        AppState.baseOffset = -1;
        AppState.quoteOffset = 0;
        return true;
      }
      AppState.pendingMap = currencyMap;
      if (currencyMap != null) {
        AppState.lastFilePath = fileName;
        AppState.currencyOffset = 0;
        AppState.baseOffset = -1;
        AppState.quoteOffset = -1;
        return true;
      }
      AppState.lastFilePath = "";
    } else {
      AppState.lastFileName = "";
    }
    return false;
  }

  /**
   * Loads the EUR reference map for index 1 USD, 2 JPY, 3 GBP or 4 CHF. If the map is missing and
   * no KO status is set yet, it shows a dialog, aborts with code 78 to 81 and returns false. If a
   * KO status is already set, it returns true and the map stays null. Any other index returns
   * true.
   */
  private static boolean ensureQuote(int currencyIndex) {
    // assure le fichier de cotation indice ou l'indique impossible
    switch (currencyIndex) {
      case 1:
        if ((AppState.usdMap = IhmCotation.getMap("EURUSD (19)", AppState.cotationYear)) != null) break;
        if (!AppState.hasStatusKo()) {
          BacktestExporter.createMessageDialog(
              BackCall.parentFrame,
              "Cotations non à jour sur EURUSD, impossible de mettre à jour le fichier de stratégie.\n"
                      + " Veuillez mettre à jour vos cotations", "Annulation de la mise à jour",
              0);
          AppState.abortProcessing(78, "Erreur testForex", true);
          return false;
        }
        break;
      case 2:
        if ((AppState.jpyMap = IhmCotation.getMap("EURJPY (19)", AppState.cotationYear)) != null) break;
        if (!AppState.hasStatusKo()) {
          BacktestExporter.createMessageDialog(
              BackCall.parentFrame,
              "Cotations non à jour sur EURJPY, impossible de mettre à jour le fichier de stratégie.\n"
                      + " Veuillez mettre à jour vos cotations", "Annulation de la mise à jour",
              0);
          AppState.abortProcessing(79, "Erreur testForex", true);
          return false;
        }
        break;
      case 3:
        if ((AppState.gbpMap = IhmCotation.getMap("EURGBP (19)", AppState.cotationYear)) != null) break;
        if (!AppState.hasStatusKo()) {
          BacktestExporter.createMessageDialog(
              BackCall.parentFrame,
              "Cotations non à jour sur EURGBP, impossible de mettre à jour le fichier de stratégie.\n"
                      + " Veuillez mettre à jour vos cotations", "Annulation de la mise à jour",
              0);
          AppState.abortProcessing(80, "Erreur testForex", true);
          return false;
        }
        break;
      case 4:
        if ((AppState.chfMap = IhmCotation.getMap("EURCHF (19)", AppState.cotationYear)) != null) break;
        if (!AppState.hasStatusKo()) {
          BacktestExporter.createMessageDialog(
              BackCall.parentFrame,
              "Cotations non à jour sur EURCHF, impossible de mettre à jour le fichier de stratégie.\n"
                      + " Veuillez mettre à jour vos cotations", "Annulation de la mise à jour",
              0);
          AppState.abortProcessing(81, "Erreur testForex", true);
          return false;
        }
        break;
      default:
        break;
    }
    return true;
  }
}
