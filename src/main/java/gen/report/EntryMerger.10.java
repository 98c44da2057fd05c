/*
 * Sets a trade's entry, current and exit prices and its conversion factors from day-keyed sorted
 * quote maps held in AppState. It drops any trade that lacks a needed quote. applyQuotation works
 * on the trade at AppState.listIndex in the given list: it resolves the entry-day quote with a
 * step back to an earlier day, picks a same-day or next-quote price, runs one of three exit
 * routines chosen by processMode, then resolves the exit-day quote with a fallback to the last
 * quote. prepareRate builds AppState.factor from the same shared fields, so currentKey, nextKey,
 * currentQuote and nextQuote must already be set when it is called.
 */
package gen.report;

import gen.app.AppState;
import gen.app.TradeRecord;
import gen.back.BackCall;
import java.util.ArrayList;
import java.util.Date;
import jxl.write.Label;
import jxl.write.WriteException;

/**
 * Every method and every field used here is static. State passes between calls only through
 * AppState and the trade objects.
 */
public class EntryMerger {

  private static Object  cachedValue = null;

  private static String footer = "";

  private static String comment = "";

  private static String exportBlock = "";

  private static String errorMessage = "";

  private static String statusText = "";

  /** Find the right quote, conversion quotes, and prices.
    *
    * The function updates the trade and, when needed, the list of trades.
    * Parameters:
    * @param trade trade object for this step.
    * @param trades collection used for this step. */
  private static void applyQuotation(final TradeRecord trade,
      ArrayList trades) throws WriteException {

    // The date is formatted and then parsed back, so the Date holds only what the text format
    // keeps, and the day key below is computed from that.
    AppState.entryDateText = BacktestParamFile.formatDate(trade.entryDate);

    AppState.entryDate = parseDate(AppState.entryDateText);

    // Turns milliseconds since the epoch into a whole day number by rounding. A time 36 hours
    // after the epoch gives 1.5, which rounds to key 2. The same formula keys the quote maps, so
    // lookups match only when both sides use it.
    AppState.currentKey = Math.round((float) (AppState.entryDate.getTime()
      / 86400000.0f));

    // quoteMap is a sorted navigable map with Integer day keys, and the int key is boxed for the
    // lookup. A missing day gives null here.
    AppState.currentQuote = (Quote) AppState.quoteMap.get(AppState.currentKey);

    // The fallback applies only when the key lies after the first key. An entry day before every
    // quote keeps a null quote, and the trade is then dropped by the check below. With keys {100,
    // 102}, key 101 falls back to 100, while key 99 gets no quote.
    if (AppState.currentQuote == null
        && AppState.currentKey
            > ((Integer) AppState.quoteMap.firstKey()).intValue()) {

      // No quote on the entry day: take the previous one.
      if (AppState.quoteMap.lowerKey(AppState.currentKey) != null) {
        // lowerKey returns the nearest strictly smaller key, so the quote moves back by exactly
        // one quoted day, never more.
        AppState.currentKey =
          ((Integer) AppState.quoteMap.lowerKey(AppState.currentKey)).intValue();
        AppState.currentQuote = (Quote) AppState.quoteMap
          .get(AppState.currentKey);
      }
    }

    // Find the entry conversion quotes.
    if (trade.kind == 19) {
      // First entry conversion.
      if (AppState.conv1Mode != 0) {
        // The conversion quotes use the key after the fallback above and get no fallback of their
        // own. A null map counts as a missing quote.
        if (AppState.conv1Map != null) {
          AppState.conv1Quote = (Quote) AppState.conv1Map.get(AppState.currentKey);
        } else {
          AppState.conv1Quote = null;
        }
      }

      // Second entry conversion.
      if (AppState.conv2Mode != 0) {
        if (AppState.conv2Map != null) {
          AppState.conv2Quote = (Quote) AppState.conv2Map.get(AppState.currentKey);
        } else {
          AppState.conv2Quote = null;
        }
      }
    }

    // Find the exit conversion quote.
    if (trade.kind == 19) {
      // Exit conversion A.
      if (AppState.conv3Mode != 0) {
        if (AppState.conv3Map != null) {
          AppState.conv3Quote = (Quote) AppState.conv3Map.get(AppState.currentKey);
        } else {
          AppState.conv3Quote = null;
        }
      }

      // Exit conversion B.
      if (AppState.conv4Mode != 0) {
        if (AppState.conv4Map != null) {
          AppState.conv4Quote = (Quote) AppState.conv4Map.get(AppState.currentKey);
        } else {
          AppState.conv4Quote = null;
        }
      }
    }

    // A trade is dropped if the main quote or any quote for an active conversion mode is missing.
    // Conversion quote fields are refreshed only for kind 19, so for other kinds this test reads
    // whatever values an earlier call left.
    if (AppState.currentQuote == null
        || (AppState.conv1Mode != 0 && AppState.conv1Quote == null)
        || (AppState.conv2Mode != 0 && AppState.conv2Quote == null)
        || (AppState.conv3Mode != 0 && AppState.conv3Quote == null)
        || (AppState.conv4Mode != 0 && (AppState.conv4Quote == null))) {
      // No quote at the entry date: drop the trade.

      // Remove this trade.
      BackCall.log.write("Suppression de trade : " + AppState.tradeName + " ("
        + AppState.tradeId + ")" + " sans cotation au "
        + AppState.entryDateText);

      // Write the same message to the final report.
      if (AppState.outputSheet != null) {
        // The cell is fetched again at nextRowIndex - 1, the row just written. This relies on
        // nextRow() having moved nextRowIndex past the row it returned.
        AppState.cellLabel = new Label(0, AppState.nextRow(), "Suppression de trade : "
          + AppState.tradeName + " (" + AppState.tradeId + ")"
          + " sans cotation au " + AppState.entryDateText);
        AppState.outputSheet.addCell(AppState.cellLabel);

        AppState.writableCell = AppState.outputSheet
            .getWritableCell(0, AppState.nextRowIndex - 1);
        AppState.writableCell.setCellFormat(AppState.cellFormat);
      }

      // Remove the trade from the list.
      trades.remove(AppState.listIndex);
      AppState.tradeCount--;
      AppState.rowCount--;
      AppState.listIndex--;

      // An early return leaves the removed trade's price fields as they were.
      return;
    }

    // A next quote exists only while the current key is below the last key. With keys {100, 101,
    // 104} and current key 101, the next key is 104.
    if (AppState.currentKey < (Integer) AppState.quoteMap.lastKey()) {
      AppState.nextKey = (Integer) AppState.quoteMap
        .higherKey(AppState.currentKey);
      AppState.nextQuote = (Quote) AppState.quoteMap.get(AppState.nextKey);

      // These maps cannot be null here for kind 19 with an active mode, because a null map leaves
      // the quote null and the trade would already have been removed.
      if (trade.kind == 19) {
        if (AppState.conv1Mode != 0) {
          // A conversion map with no entry on the next key reuses the current conversion quote, so
          // the next-price path never meets a null.
          AppState.conv1NextQuote = (Quote) AppState.conv1Map.get(AppState.nextKey);

          // If there is no next conversion quote, use the current conversion quote.
          if (AppState.conv1NextQuote == null) {
            AppState.conv1NextQuote = AppState.conv1Quote;
          }
        }

        if (AppState.conv2Mode != 0) {
          AppState.conv2NextQuote = (Quote) AppState.conv2Map.get(AppState.nextKey);

          // If there is no next conversion quote, use the current conversion quote.
          if (AppState.conv2NextQuote == null) {
            AppState.conv2NextQuote = AppState.conv2Quote;
          }
        }
      }

      // Find the exit conversion quote.
      if (trade.kind == 19) {
        // Exit conversion A.
        if (AppState.conv3Mode != 0) {
          AppState.conv3NextQuote = (Quote) AppState.conv3Map.get(AppState.nextKey);

          // If there is no next conversion quote, use the current conversion quote.
          if (AppState.conv3NextQuote == null) {
            AppState.conv3NextQuote = AppState.conv3Quote;
          }
        }

        // Exit conversion B.
        if (AppState.conv4Mode != 0) {
          AppState.conv4NextQuote = (Quote) AppState.conv4Map.get(AppState.nextKey);

          // If there is no next conversion quote, use the current conversion quote.
          if (AppState.conv4NextQuote == null) {
            AppState.conv4NextQuote = AppState.conv4Quote;
          }
        }
      }
    } else {
      // No next quote remains.
      AppState.nextQuote = null;

      // With no later quote, currentKey and nextKey are both set to what IhmCotation.findLastKey
      // returns. The next conversion quotes are cleared for kind 19.
      AppState.currentKey = IhmCotation.findLastKey(AppState.quoteMap);

      AppState.nextKey = AppState.currentKey;

      if (trade.kind == 19) {
        AppState.conv1NextQuote = null;
        AppState.conv2NextQuote = null;
        AppState.conv3NextQuote = null;
        AppState.conv4NextQuote = null;
      }
    }

    // When a next quote exists, the price comes either from the same-day quote's price or from the
    // next quote's nextPrice. Copy trades choose with copyUseNext and other trades with useNext.
    if (AppState.nextQuote != null) {
      // There is a next quote.

      if (BackCall.isCopyFlag()) {
        // Copy trade.
        if (AppState.copyUseNext == 0) {
          // Take the price retained from the same-day quote.
          trade.entryPrice = AppState.currentQuote.price;
          trade.quoteTime = AppState.currentQuote.quoteTime;
        } else {
          // Take the price retained from the next quote.
          trade.entryPrice = AppState.nextQuote.nextPrice;
          trade.quoteTime = AppState.nextQuote.quoteTime;
        }
      } else {
        if (AppState.useNext == 0) {
          // Take the price retained from the same-day quote.
          trade.entryPrice = AppState.currentQuote.price;
          trade.quoteTime = AppState.currentQuote.quoteTime;
        } else {
          // Take the price retained from the next quote.
          trade.entryPrice = AppState.nextQuote.nextPrice;
          trade.quoteTime = AppState.nextQuote.quoteTime;
        }
      }

      // useCurrent records which quote was chosen, so the conversion factors below read the same
      // day as the price.
      if (BackCall.isCopyFlag()) {
        // Copy trade.
        AppState.useCurrent = AppState.copyUseNext == 0;
      } else {
        AppState.useCurrent = AppState.useNext == 0;
      }
    } else {
      // There is no next quote.
      trade.entryPrice = AppState.currentQuote.price;
      trade.quoteTime = AppState.currentQuote.quoteTime;

      // Without a next quote the same-day price is the only choice. Because useCurrent is true,
      // nextQuote, which is null, is never dereferenced below.
      AppState.useCurrent = true;
    }

    // The price at this quote is the current price.
    trade.currentPrice = AppState.currentQuote.price;

    // conversionA uses the main quote itself as the rate, taken directly or inverted, when
    // entryQuoteMode is 1 or -1. Otherwise it is the product of the conv1 and conv2 rates. For
    // example, conv1Mode 1 at 1.10 and conv2Mode -1 at 2.0 give 1.10 × 0.5 = 0.55.
    if (trade.kind == 19) {
      // Perform the entry-price conversion.
      trade.conversionA = 1.0;

      if (AppState.entryQuoteMode == 1) {
        trade.conversionA = AppState.useCurrent
          ? AppState.currentQuote.price : AppState.nextQuote.nextPrice;
      }
      else if (AppState.entryQuoteMode == -1) {
        trade.conversionA = 1.0 / (AppState.useCurrent
          ? AppState.currentQuote.price : AppState.nextQuote.nextPrice);
      }
      else {
        if (AppState.conv1Mode == 1) {
          trade.conversionA = AppState.useCurrent
            ? AppState.conv1Quote.price : AppState.conv1NextQuote.nextPrice;
        }
        else if (AppState.conv1Mode == -1) {
          trade.conversionA = 1.0 / (AppState.useCurrent
            ? AppState.conv1Quote.price : AppState.conv1NextQuote.nextPrice);
        }

        if (AppState.conv2Mode == 1) {
          trade.conversionA *= AppState.useCurrent
            ? AppState.conv2Quote.price : AppState.conv2NextQuote.nextPrice;
        }
        else if (AppState.conv2Mode == -1) {
          trade.conversionA *= 1.0 / (AppState.useCurrent
            ? AppState.conv2Quote.price : AppState.conv2NextQuote.nextPrice);
        }
      }

      // conversionB is built the same way from exitQuoteMode and the conv3 and conv4 quotes, but
      // still on the entry day or the next quote.
      trade.conversionB = 1.0;

      if (AppState.exitQuoteMode == 1) {
        trade.conversionB = AppState.useCurrent
          ? AppState.currentQuote.price : AppState.nextQuote.nextPrice;
      }
      else if (AppState.exitQuoteMode == -1) {
        trade.conversionB = 1.0 / (AppState.useCurrent
          ? AppState.currentQuote.price : AppState.nextQuote.nextPrice);
      }
      else {
        if (AppState.conv3Mode == 1) {
          trade.conversionB = AppState.useCurrent
            ? AppState.conv3Quote.price : AppState.conv3NextQuote.nextPrice;
        }
        else if (AppState.conv3Mode == -1) {
          trade.conversionB = 1.0 / (AppState.useCurrent
            ? AppState.conv3Quote.price : AppState.conv3NextQuote.nextPrice);
        }

        if (AppState.conv4Mode == 1) {
          trade.conversionB *= AppState.useCurrent
            ? AppState.conv4Quote.price : AppState.conv4NextQuote.nextPrice;
        }
        else if (AppState.conv4Mode == -1) {
          trade.conversionB *= 1.0 / (AppState.useCurrent
            ? AppState.conv4Quote.price : AppState.conv4NextQuote.nextPrice);
        }
      }

      // Round.
      trade.entryPrice = Math.round(trade.entryPrice * 100) / 100.0;
      // Rounding to cents works like this: 12.3456 × 100 = 1234.56, which rounds to 1235 and gives
      // 12.35. The conversion factors are left unrounded. The percent below keeps four decimals,
      // so 0.123456 becomes 0.1235.
      trade.currentPrice = Math.round(trade.currentPrice * 100) / 100.0;
    } else {
      // Round.
      trade.entryPrice = Math.round(trade.entryPrice * 100) / 100.0;
      trade.currentPrice = Math.round(trade.currentPrice * 100) / 100.0;
    }

    // Round percentages.
    trade.percent = Math.round(trade.percent * 100 * 100) / 10_000.0;

    // Build the trade name.
    if (trade.settledExitDate == null) {
      // A null settledExitDate marks the first pass over this trade. The trimmed name and the exit
      // date as it stands are stored once, and later calls on the same trade keep them.
      trade.name = trade.rawName.trim();

      // Keep the original exit date.
      trade.settledExitDate = trade.exitDate;
    }

    // processMode 0, 1 or 2 runs one exit routine before trade.exitDate is read. Any other value
    // leaves the exit date as it is.
    switch (AppState.processMode) {
      case 0 -> findExitByTarget();
      case 1 -> findExitTrailing();
      case 2 -> findExitFixed();
      default -> {
        // Nothing to do.
      }
    }

    AppState.exitDateText = BacktestParamFile.formatDate(trade.exitDate);

    AppState.exitDate = parseDate(AppState.exitDateText);

    // Exit dates after maxDate are clamped to maxDate, and the text is kept in step with the date.
    if (AppState.exitDate != null && AppState.maxDate != null
        && AppState.exitDate.after(AppState.maxDate)) {
      AppState.exitDate = AppState.maxDate;
      AppState.exitDateText = AppState.maxDateText;
    }

    // The exit day key uses the same rounding formula as the entry day key.
    AppState.currentKey = Math.round((float) (AppState.exitDate.getTime()
      / 86400000.0f));

    AppState.currentQuote = (Quote) AppState.quoteMap.get(AppState.currentKey);

    // lastQuote is the quote at the map's last key. It feeds exitConvB when exitQuoteMode is not
    // 0.
    AppState.lastQuote = (Quote) AppState.quoteMap.get(
      IhmCotation.findLastKey(AppState.quoteMap));

    // Use the last available quote when the exit quote is missing.
    if (AppState.currentQuote == null) {
      // A missing exit-day quote moves the key to the last key. If that key has no entry, the key
      // steps to the next lower key, or to the first key when nothing lies below.
      AppState.currentKey = IhmCotation.findLastKey(AppState.quoteMap);
      AppState.currentQuote = (Quote) AppState.quoteMap.get(AppState.currentKey);

      if (AppState.currentQuote == null) {
        if (AppState.currentKey
            > ((Integer) AppState.quoteMap.firstKey()).intValue()) {
          if (AppState.quoteMap.lowerKey(AppState.currentKey) != null) {
            AppState.currentKey =
              ((Integer) AppState.quoteMap.lowerKey(AppState.currentKey)).intValue();
          } else {
            AppState.currentKey = (int) (Integer) AppState.quoteMap.firstKey();
          }
        } else {
          AppState.currentKey = (int) (Integer) AppState.quoteMap.firstKey();
        }

        AppState.currentQuote = (Quote) AppState.quoteMap.get(AppState.currentKey);
      }

      // Set the exit date to the last quote date.
      AppState.exitDate = new Date((long) IhmCotation.findLastKey(AppState.quoteMap)
          * 86_400_000L);

      AppState.exitDateText = BacktestParamFile.formatDate(AppState.exitDate);
    }

    // Find the exit conversion quote.
    if (trade.kind == 19) {
      // Exit conversion A.
      if (AppState.conv3Mode != 0) {
        // Exit conversion quotes are read on the exit key. Each map also supplies the quote at its
        // own last key for exitConvB.
        if (AppState.conv3Map != null) {
          AppState.conv3Quote = (Quote) AppState.conv3Map.get(AppState.currentKey);
          AppState.conv3LastQuote = (Quote) AppState.conv3Map.get(
            IhmCotation.findLastKey(AppState.conv3Map));
        } else {
          AppState.conv3Quote = null;
          AppState.conv3LastQuote = null;
        }
      }

      // Exit conversion B.
      if (AppState.conv4Mode != 0) {
        if (AppState.conv4Map != null) {
          AppState.conv4Quote = (Quote) AppState.conv4Map.get(AppState.currentKey);
          AppState.conv4LastQuote = (Quote) AppState.conv4Map.get(
            IhmCotation.findLastKey(AppState.conv4Map));
        } else {
          AppState.conv4Quote = null;
          AppState.conv3LastQuote = null;
        }
      }
    }

    // The same removal as on entry, but keyed on the exit date text, and only the main quote and
    // the two exit conversions are checked.
    if (AppState.currentQuote == null
        || (AppState.conv3Mode != 0 && AppState.conv3Quote == null)
        || (AppState.conv4Mode != 0 && (AppState.conv4Quote == null))) {
      // No quote at the exit date: drop the trade.
      BackCall.log.write("Suppression de trade : " + AppState.tradeName + " ("
        + AppState.tradeId + ")" + " sans cotation au "
        + AppState.exitDateText);

      // Write the same message to the final report.
      if (AppState.outputSheet != null) {
        AppState.cellLabel = new Label(0, AppState.nextRow(), "Suppression de trade : "
          + AppState.tradeName + " (" + AppState.tradeId + ")"
          + " sans cotation au " + AppState.exitDateText);
        AppState.outputSheet.addCell(AppState.cellLabel);

        AppState.writableCell = AppState.outputSheet
            .getWritableCell(0, AppState.nextRowIndex - 1);
        AppState.writableCell.setCellFormat(AppState.cellFormat);
      }

      // Remove the trade from the list.
      trades.remove(AppState.listIndex);
      AppState.tradeCount--;
      AppState.rowCount--;
      AppState.listIndex--;

      return;
    }

    // The exit price always comes from the exit-day quote, never from a next quote.
    trade.exitPrice = AppState.currentQuote.price;

    if (trade.kind == 19) {
      // Build the exit-price conversion.
      trade.exitConvA = 1.0;
      trade.exitConvB = 1.0;

      // exitConvA uses exit-day rates and exitConvB uses the last available rates, each built by
      // the same direct, inverse or product rules as the entry factors. For example, with
      // conv3Mode -1, an exit-day rate of 1.25 gives exitConvA 0.8.
      if (AppState.exitQuoteMode == 1) {
        trade.exitConvA = AppState.currentQuote.price;
        trade.exitConvB = AppState.lastQuote.price;
      }
      else if (AppState.exitQuoteMode == -1) {
        trade.exitConvA = 1.0 / AppState.currentQuote.price;
        trade.exitConvB = 1.0 / AppState.lastQuote.price;
      }
      else {
        if (AppState.conv3Mode == 1) {
          trade.exitConvA = AppState.conv3Quote.price;
          trade.exitConvB = AppState.conv3LastQuote.price;
        }
        else if (AppState.conv3Mode == -1) {
          trade.exitConvA = 1.0 / AppState.conv3Quote.price;
          trade.exitConvB = 1.0 / AppState.conv3LastQuote.price;
        }

        if (AppState.conv4Mode == 1) {
          trade.exitConvA *= AppState.conv4Quote.price;
          trade.exitConvB *= AppState.conv4LastQuote.price;
        }
        else if (AppState.conv4Mode == -1) {
          trade.exitConvA *= 1.0 / AppState.conv4Quote.price;
          trade.exitConvB *= 1.0 / AppState.conv4LastQuote.price;
        }
      }

      // Round.
      trade.exitPrice = Math.round(trade.exitPrice * 100) / 100.0;
    } else {
      // Round.
      trade.exitPrice = Math.round(trade.exitPrice * 100) / 100.0;
    }
  }

  /** Computes the entry conversion factor; returns false when a conversion quote is missing. */
  private static boolean prepareRate() {
    // prepareRate relies on currentKey, nextKey, currentQuote and nextQuote left in AppState by an
    // earlier step. Its result goes to AppState.factor, and the trade is not touched.
    if (AppState.conv1Mode != 0) {
      if (AppState.conv1Map != null) {
        AppState.conv1Quote = (Quote) AppState.conv1Map.get(AppState.currentKey);
      } else {
        AppState.conv1Quote = null;
      }
    }

    if (AppState.conv2Mode != 0) {
      if (AppState.conv2Map != null) {
        AppState.conv2Quote = (Quote) AppState.conv2Map.get(AppState.currentKey);
      } else {
        AppState.conv2Quote = null;
      }
    }

    // Returning false before the factor is computed leaves AppState.factor at its previous value.
    if ((AppState.conv1Mode != 0 && AppState.conv1Quote == null)
        || (AppState.conv2Mode != 0 && AppState.conv2Quote == null)) {
      return false;
    }

    // Both maps are non-null here, because a null map leaves its quote null and the method has
    // already returned false.
    if (AppState.conv1Mode != 0) {
      AppState.conv1NextQuote = (Quote) AppState.conv1Map.get(AppState.nextKey);
    }

    if (AppState.conv2Mode != 0) {
      AppState.conv2NextQuote = (Quote) AppState.conv2Map.get(AppState.nextKey);
    }

    AppState.factor = 1.0;

    // Unlike applyQuotation, this always chooses with useNext and ignores the copy flag. When the
    // next quote is missing it falls back to the same-day quote. For example, useNext 1 with
    // nextQuote null uses currentQuote.price.
    if (AppState.entryQuoteMode == 1) {
      AppState.factor = AppState.useNext != 0 && AppState.nextQuote != null
        ? AppState.nextQuote.nextPrice : AppState.currentQuote.price;
    }
    else if (AppState.entryQuoteMode == -1) {
      AppState.factor = 1.0 / (AppState.useNext != 0 && AppState.nextQuote != null
        ? AppState.nextQuote.nextPrice : AppState.currentQuote.price);
    }
    else {
      // With conv1Mode -1 and a next conversion quote whose nextPrice is 1.25, the factor is 1 /
      // 1.25 = 0.8. A conv2Mode of 1 at 2.0 then gives 1.6.
      if (AppState.conv1Mode == 1) {
        AppState.factor = AppState.useNext != 0 && AppState.conv1NextQuote != null
          ? AppState.conv1NextQuote.nextPrice : AppState.conv1Quote.price;
      }
      else if (AppState.conv1Mode == -1) {
        AppState.factor = 1.0 / (AppState.useNext != 0 && AppState.conv1NextQuote != null
          ? AppState.conv1NextQuote.nextPrice : AppState.conv1Quote.price);
      }

      if (AppState.conv2Mode == 1) {
        AppState.factor *= AppState.useNext != 0 && AppState.conv2NextQuote != null
          ? AppState.conv2NextQuote.nextPrice : AppState.conv2Quote.price;
      }
      else if (AppState.conv2Mode == -1) {
        AppState.factor *= 1.0 / (AppState.useNext != 0 && AppState.conv2NextQuote != null
          ? AppState.conv2NextQuote.nextPrice : AppState.conv2Quote.price);
      }
    }

    return true;
  }

  /**
   * This field is separate from AppState.rowCount, which is the counter applyQuotation lowers when
   * it removes a trade.
   */
  private static int rowCount = 0;
}
