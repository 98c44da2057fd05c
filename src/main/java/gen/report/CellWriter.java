package gen.report;

import gen.app.AppState;
import gen.back.BackCall;

import java.util.Date;

import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Static helpers that each write one cell into a jxl sheet. Methods without row and column
 * parameters write at AppState.column/row and advance row by one. The "At"
 * variants and the percent-text writers use the given position and leave the cursor alone. All of
 * them pass text and cell references through shared static AppState fields, so each call
 * overwrites what the previous one left there. An analysisCount above 1 adds a bracketed part holding
 * the scaled value divided by analysisCount.
 */
public final class CellWriter {

    /**
     * Scratch values for writeRatioPairAt only. Being static, they keep the last computed numbers
     * between calls until the next scaled call overwrites them.
     */
    private static int scaledFirst = 0;
    private static int scaledSecond = 0;

    /**
     * Write value with percentage according to current column and row.
     * Scheme: count (ratio%)
     *
     * @param sheet the sheet.
     * @param count The value.
     * @param scaledCount The scaled value (same as value if scale = 1)
     * @param total The reference (100%).
     * @param defaultFormat The format.
     * @param negativeFormat The format if there is no current value.
     */
    public static void writeCountWithPercent(WritableSheet sheet, int count, double scaledCount, int total, WritableCellFormat defaultFormat, WritableCellFormat negativeFormat) throws WriteException {
        // The guard tests AppState.currentValue, not count or total. The caller therefore decides
        // between text and "-" by setting that field beforehand, and a NaN left there prints "-"
        // even when the counts are valid.
        if (!Double.isNaN(AppState.currentValue)) {
            if (BackCall.analysisCount > 1) {
                // Math.round on a double returns a long, which is narrowed to int. For example,
                // 301 / 4 = 75.25 rounds to 75 and 302 / 4 = 75.5 rounds to 76.
                AppState.scaledCount = (int) Math.round(scaledCount / BackCall.analysisCount);
                // Example with analysisCount 4, count 25, scaledCount 300 and total 200: the bracket
                // count is 75, and the percentages are 100*25/200 = 12.5 and 100*75/200 = 37.5,
                // each rendered by EntryMerger.formatAmount. The float cast comes before the
                // division, so a total of 0 gives an infinite or NaN percentage rather than an
                // ArithmeticException. The product 100 * count is still int arithmetic and wraps
                // once count exceeds Integer.MAX_VALUE / 100.
                AppState.cellText = count + " (" + EntryMerger.formatAmount((float) (100 * count) / total) + "%) [" + AppState.scaledCount + " (" + EntryMerger.formatAmount((float) (100 * AppState.scaledCount) / total) + "%)]";
            } else {
                AppState.cellText = count + " (" + EntryMerger.formatAmount((float) (100 * count) / total) + "%)";
            }

            AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
            sheet.addCell(AppState.labelCell);
            // The post-increment passes the old row to getWritableCell, so the format lands on the
            // cell just added and the cursor then moves down one row. Moving the increment onto
            // the Label line would format the empty cell below instead. Every cursor-based writer
            // here follows this same order.
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(defaultFormat);
        } else {
            AppState.labelCell = new Label(AppState.column, AppState.row, "-");
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(negativeFormat);
        }
    }

    /**
     * Write value with percentage according to current column and row.
     * Scheme: count1/count2 (ratio1%/ratio2%)
     *
     * @param sheet the sheet.
     * @param value The first value.
     * @param scaledValue The first scaled value.
     * @param value2 The second value.
     * @param scaledValue2 The second scaled value.
     * @param reference The reference (100%) of the first value.
     * @param referenceScaled The scaled reference of the first value.
     * @param reference2 The reference (100%) of the second value.
     * @param reference2Scaled The scaled reference of the second value.
     * @param defaultFormat The format.
     */
    private static void writeCountPairWithPercent(WritableSheet sheet, int value, double scaledValue, int value2, double scaledValue2, int reference, int referenceScaled, int reference2, int reference2Scaled, WritableCellFormat defaultFormat) throws WriteException {
        if (!Double.isNaN(AppState.currentValue)) {
            if (BackCall.analysisCount > 1) {
                AppState.cellText = value + " (" + EntryMerger.formatAmount((float) (100 * value) / reference) + "%)" + "/" + value2 + " (" + EntryMerger.formatAmount((float) (100 * value2) / reference2) + "%)" + "/ [";
                // Numerator and denominator are both divided by analysisCount, so the factor
                // cancels. For example, scaledValue 30 over referenceScaled 120 gives 0.25 for any
                // factor, shown as 25 after the * 100. The double cast keeps the int reference
                // from being divided in integer arithmetic.
                AppState.scaledRatio = (scaledValue / BackCall.analysisCount) / (referenceScaled / (double) BackCall.analysisCount);
                AppState.scaledCount = (int) Math.round(scaledValue / BackCall.analysisCount);
                AppState.cellText = AppState.cellText + AppState.scaledCount + " (" + EntryMerger.formatAmount(AppState.scaledRatio * 100) + "%)" + "/";
                AppState.scaledRatio = (scaledValue2 / BackCall.analysisCount) / (reference2Scaled / (double) BackCall.analysisCount);
                AppState.scaledCount = (int) Math.round(scaledValue2 / BackCall.analysisCount);
                AppState.cellText = AppState.cellText + AppState.scaledCount + " (" + EntryMerger.formatAmount(AppState.scaledRatio * 100) + "%)" + "]";
            } else {
                // The unscaled layout lists both counts first and then both percentages. For
                // example, 3 of 10 and 5 of 20 give 3/5 (30%/25%), with the numbers formatted by
                // EntryMerger.formatAmount.
                AppState.cellText = value + "/" + value2 + " (" + EntryMerger.formatAmount((float) (100 * value) / reference) + "%" + "/" + EntryMerger.formatAmount((float) (100 * value2) / reference2) + "%)";
            }
            AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(defaultFormat);
        } else {
            // The NaN case always uses the shared dash format; this method takes no separate
            // format for it.
            AppState.labelCell = new Label(AppState.column, AppState.row, "-/-");
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(AppState.dashFormat);
        }
    }

    /**
     * Write value with percentage according to current column and row.
     * Scheme: value (ratio%)
     *
     * @param sheet the sheet.
     * @param value The value.
     * @param scaledValue The scaled value (same as value if scale = 1)
     * @param total The reference (100%).
     * @param defaultFormat The format.
     * @param negativeFormat The format if there is no current value.
     */
    public static void writeValueWithPercent(WritableSheet sheet, double value, double scaledValue, double total, WritableCellFormat defaultFormat, WritableCellFormat negativeFormat) throws WriteException {
        if (!Double.isNaN(AppState.currentValue)) {
            if (BackCall.analysisCount > 1) {
                AppState.scaledCount = (int) Math.round(scaledValue / BackCall.analysisCount);
                // The divisor total is a double here, so the division is floating-point: a total
                // of 0 yields infinity or NaN instead of throwing.
                AppState.cellText = value + " (" + EntryMerger.formatDecimal(100 * value / total) + "%) [" + AppState.scaledCount + " (" + EntryMerger.formatDecimal(100 * AppState.scaledCount / total) + "%)]";
            } else {
                AppState.cellText = EntryMerger.formatAmount(value) + " (" + EntryMerger.formatDecimal(100 * value / total) + "%)";
            }
            AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(defaultFormat);
        } else {
            AppState.labelCell = new Label(AppState.column, AppState.row, "-");
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(negativeFormat);
        }
    }

    /**
     * Write the value according to current column and row.
     * Scheme : value [scaled]
     *
     * @param sheet the sheet.
     * @param value The value.
     * @param scaledValue The scaled value (same as value if scale = 1)
     * @param defaultFormat The format.
     * @param negativeFormat The format if the value is negative.
     * @param blackFormat The format if the value is not a number.
     * @param total Unused.
     */
    public static void writeValueWithCount(WritableSheet sheet, double value, double scaledValue, WritableCellFormat defaultFormat, WritableCellFormat negativeFormat, WritableCellFormat blackFormat, int total) throws WriteException {
       // Unlike the percent writers, this one decides on the value argument itself, not on
       // AppState.currentValue.
       if (!Double.isNaN(value)) {
            if (BackCall.analysisCount > 1) {
                AppState.scaledCount = (int) Math.round(scaledValue / BackCall.analysisCount);
                AppState.cellText = EntryMerger.formatAmount(value) + " [" + String.valueOf(AppState.scaledCount) + "]";
                AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
                sheet.addCell(AppState.labelCell);
            } else {        
                // Without scaling, the value goes in as a numeric Number cell. With scaling it
                // must be a text Label, because the bracketed suffix is part of the cell content.
                AppState.numberCell = new Number(AppState.column, AppState.row, value);
                sheet.addCell(AppState.numberCell);
            }
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            // The sign test uses the unscaled value, so the bracketed number never affects the
            // format. -0.0 is not less than 0.0 and gets the default format.
            if (value < 0.0) {
                AppState.writableCell.setCellFormat(negativeFormat);
            } else {
                AppState.writableCell.setCellFormat(defaultFormat);
            }
        } else {
            AppState.labelCell = new Label(AppState.column, AppState.row, "-");
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(blackFormat);                
        }
    }   
    
    /**
     * Write the value at the given row and column.
     * Scheme : value [scaled]
     *
     * @param sheet the sheet.
     * @param value The value.
     * @param scaledValue The scaled value (same as value if scale = 1)
     * @param defaultFormat The format.
     * @param blackFormat The format if the value is not a number.
     * @param row The row.
     * @param column The column.
     */
    public static void writeValueAt(WritableSheet sheet, double value, double scaledValue, WritableCellFormat defaultFormat, WritableCellFormat blackFormat, int row, int column) throws WriteException {
        // The parameters are ordered row then column, but the jxl Label and Number constructors
        // take column first. This method never moves row.
        if (!Double.isNaN(value)) {
            if (BackCall.analysisCount > 1) {
                AppState.scaledCount = (int) Math.round(scaledValue / BackCall.analysisCount);
                AppState.cellText = EntryMerger.formatAmount(value) + " [" + String.valueOf(AppState.scaledCount) + "]";
                AppState.labelCell = new Label(column, row, AppState.cellText);
                sheet.addCell(AppState.labelCell);
            } else {        
                AppState.numberCell = new Number(column, row, value);
                sheet.addCell(AppState.numberCell);
            }
            AppState.writableCell = sheet.getWritableCell(column, row);                    
            AppState.writableCell.setCellFormat(defaultFormat);
        } else {
            AppState.labelCell = new Label(column, row, "-");
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(column, row);
            AppState.writableCell.setCellFormat(blackFormat);                
        }
    }

    /**
     * Write the value pair at the given row and column.
     * Scheme : value/reference [scaled/scaledReference]
     *
     * @param sheet the sheet.
     * @param value The value.
     * @param scaledValue The scaled value (same as value if scale = 1)
     * @param referenceValue The reference value.
     * @param scaledReferenceValue The scaled value of reference (same as reference value if scale = 1)
     * @param defaultFormat The format.
     * @param row The row.
     * @param column The column.
     */
    private static void writeRatioPairAt(WritableSheet sheet, double value, double scaledValue, double referenceValue, double scaledReferenceValue, WritableCellFormat defaultFormat, int row, int column) throws WriteException {
         // Four outcomes by which of value and reference are NaN. Every outcome that has a missing
         // part shows "-" in its place, and every outcome where value is missing gets the shared
         // dash format.
         if (!Double.isNaN(referenceValue)) {
            if (!Double.isNaN(value)) {
                if (BackCall.analysisCount > 1) {
                    scaledFirst = (int) Math.round(scaledValue / BackCall.analysisCount);
                    scaledSecond = (int) Math.round(scaledReferenceValue / BackCall.analysisCount);
                    AppState.cellText = EntryMerger.formatAmount(value) + "/" + EntryMerger.formatAmount(referenceValue) + " [" + String.valueOf(scaledFirst) + "/" + EntryMerger.formatAmount(scaledSecond) + "]";
                    AppState.labelCell = new Label(column, row, AppState.cellText);
                    sheet.addCell(AppState.labelCell);
                } else {
                    AppState.cellText = EntryMerger.formatAmount(value) + "/" + EntryMerger.formatAmount(referenceValue);
                    AppState.labelCell = new Label(column, row, AppState.cellText);
                    sheet.addCell(AppState.labelCell);
                }
                AppState.writableCell = sheet.getWritableCell(column, row);
                AppState.writableCell.setCellFormat(defaultFormat);
            } else {
                if (BackCall.analysisCount > 1) {
                    scaledSecond = (int) Math.round(scaledReferenceValue / BackCall.analysisCount);
                    AppState.cellText = "-/" + EntryMerger.formatAmount(referenceValue) + " [-/" + String.valueOf(scaledSecond) + "]";
                    AppState.labelCell = new Label(column, row, AppState.cellText);
                    sheet.addCell(AppState.labelCell);
                }
                else {
                    AppState.cellText = "-/" + EntryMerger.formatAmount(referenceValue);
                    AppState.labelCell = new Label(column, row, AppState.cellText);
                    sheet.addCell(AppState.labelCell);
                }
                AppState.writableCell = sheet.getWritableCell(column, row);
                AppState.writableCell.setCellFormat(AppState.dashFormat);
            }
        } else {
            if (!Double.isNaN(value)) {
                if (BackCall.analysisCount > 1) {
                    scaledFirst = (int) Math.round(scaledValue / BackCall.analysisCount);
                    AppState.cellText = EntryMerger.formatAmount(value) + "/- [" + String.valueOf(scaledFirst) + "/-]";
                    AppState.labelCell = new Label(column, row, AppState.cellText);
                    sheet.addCell(AppState.labelCell);
                }
                else {
                    // When only the reference is missing and there is no scaling, a plain numeric
                    // cell is written rather than the "value/-" text used by the scaled branch.
                    AppState.numberCell = new Number(column, row, value);
                    sheet.addCell(AppState.numberCell);
                }
                AppState.writableCell = sheet.getWritableCell(column, row);
                AppState.writableCell.setCellFormat(defaultFormat);
            } else {
                AppState.labelCell = new Label(column, row, "-/-");
                sheet.addCell(AppState.labelCell);
                AppState.writableCell = sheet.getWritableCell(column, row);
                AppState.writableCell.setCellFormat(AppState.dashFormat);
            }
        }        
    }

    /**
     * Write the value according to current column and row.
     * Scheme : value (reference) [scaled (reference)]
     * 
     * @param sheet the sheet.
     * @param value The value.
     * @param scaledValue The scaled value (same as value if scale = 1)
     * @param reference The reference value.
     * @param defaultFormat The format.
     * @param negativeFormat The format if both value and reference are not numbers.
     */
    public static void writeValueBracketPair(WritableSheet sheet, double value, double scaledValue, double reference, WritableCellFormat defaultFormat, WritableCellFormat negativeFormat) throws WriteException {
        // Text is written when at least one of the two is a number, so the NaN one still passes
        // through EntryMerger.formatAmount. Only when both are NaN does the cell show "-".
        if (!Double.isNaN(value) || !Double.isNaN(reference)) {           
            if (BackCall.analysisCount > 1) {
                    AppState.scaledCount = (int) Math.round(scaledValue / BackCall.analysisCount);
                    // The reference is repeated unscaled inside the bracket; only the value is
                    // divided by analysisCount.
                    AppState.cellText = EntryMerger.formatAmount(value) + " (" + EntryMerger.formatAmount(reference) + ") ["+String.valueOf(AppState.scaledCount) + " (" + EntryMerger.formatAmount(reference) + ")]";
                    AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
                    sheet.addCell(AppState.labelCell);
            } else {
                AppState.cellText = EntryMerger.formatAmount(value) + " (" + EntryMerger.formatAmount(reference) + ")";
                AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
                sheet.addCell(AppState.labelCell); 
            }
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(defaultFormat);
        } else {
            AppState.labelCell = new Label(AppState.column, AppState.row, "-");
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(negativeFormat);
        }    
    }

    
    /**
     * Write percent at the given row and column.
     * Scheme : value% [value2%]
     * If value is negative, change its format.
     *
     * @param sheet the sheet.
     * @param value The value in percent.
     * @param scaledValue The scaled value (same as value if scale = 1)
     * @param defaultFormat The default format.
     * @param negativeFormat The format if value < 0.0.
     * @param noSel The format if value is not a number.
     * @param noSelFlag Unused.
     * @param row The row.
     * @param column The column.
     */
    public static void writePercentTextWithFlag(WritableSheet sheet, double value, double scaledValue, WritableCellFormat defaultFormat, WritableCellFormat negativeFormat, WritableCellFormat noSel, int noSelFlag, int row, int column) throws WriteException {
        if (!Double.isNaN(value)) {
            if (BackCall.analysisCount > 1) {
                // The value is a fraction that is multiplied by 100 for the text. For example,
                // 0.125 becomes 12.5, and with scaledValue 0.9 and analysisCount 3 the bracket shows
                // 30.
                AppState.cellText = EntryMerger.formatDecimal(value * 100) + "% [";
                AppState.cellText = AppState.cellText + EntryMerger.formatDecimal((scaledValue / BackCall.analysisCount) * 100) + "%]";
                // This replaces every '.', including those in the bracketed part, giving a decimal
                // comma such as 12,5. It has to run after both parts are appended.
                AppState.cellText = AppState.cellText.replace(".", ",");
                AppState.labelCell = new Label(column, row, AppState.cellText);
                sheet.addCell(AppState.labelCell);
                AppState.writableCell = sheet.getWritableCell(column, row);
                if (value < 0.0) {
                    // The scaled branch uses the shared AppState formats. The defaultFormat and
                    // negativeFormat parameters apply only to the plain number cell.
                    AppState.writableCell.setCellFormat(AppState.negativeFormat);
                }
                else
                {
                    AppState.writableCell.setCellFormat(AppState.positiveFormat);
                }
            } else {
                // The numeric cell stores the raw fraction, 0.125 rather than 12.5, so any percent
                // rendering comes from the cell format passed in.
                AppState.numberCell = new Number(column, row, value);
                sheet.addCell(AppState.numberCell);
                AppState.writableCell = sheet.getWritableCell(column, row);
                if (value < 0.0) {
                    AppState.writableCell.setCellFormat(negativeFormat);
                } else {
                    AppState.writableCell.setCellFormat(defaultFormat);
                }                
            }            
        } else {
            AppState.labelCell = new Label(column, row, "-");
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(column, row);
            AppState.writableCell.setCellFormat(noSel);
        } 
    }
    
    /**
     * Write percent at the given row and column.
     * Scheme : value% [value2%]
     *
     * @param sheet the sheet.
     * @param value The value in percent.
     * @param scaledValue The scaled value (same as value if scale = 1)
     * @param defaultFormat The format of the scaled text.
     * @param negativeFormat The format of the plain number.
     * @param noSel The format if value is not a number.
     * @param row The row.
     * @param column The column.
     */
    public static void writePercentText(WritableSheet sheet, double value, double scaledValue, WritableCellFormat defaultFormat, WritableCellFormat negativeFormat, WritableCellFormat noSel, int row, int column) throws WriteException {
        if (!Double.isNaN(value)) {
            if (BackCall.analysisCount > 1) {
                AppState.cellText = EntryMerger.formatDecimal(value * 100) + "% [";
                AppState.cellText = AppState.cellText + EntryMerger.formatDecimal((scaledValue / BackCall.analysisCount) * 100) + "%]";
                AppState.cellText = AppState.cellText.replace(".", ",");
                AppState.labelCell = new Label(column, row, AppState.cellText);
                sheet.addCell(AppState.labelCell);
                AppState.writableCell = sheet.getWritableCell(column, row);                    
                AppState.writableCell.setCellFormat(defaultFormat);
            }
            else {
                AppState.numberCell = new Number(column, row, value);
                sheet.addCell(AppState.numberCell);
                AppState.writableCell = sheet.getWritableCell(column, row);
                AppState.writableCell.setCellFormat(negativeFormat);
            }
        } else {
            AppState.labelCell = new Label(column, row, "-");
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(column, row);
            AppState.writableCell.setCellFormat(noSel);
        }
    }

    /**
     * Write value as ratio according to current column and row.
     * Scheme : value/reference [scaledValue/scaledReference]
     * If value is lower than threshold, change its format.
     *
     * @param sheet the sheet.
     * @param value The value (numerator of the ratio).
     * @param scaledValue The scaled value (same as value if scale = 1)
     * @param reference The reference.
     * @param referenceScaled The reference scaled (same as reference if scale = 1)
     * @param threshold The threshold.
     */
    private static void writeRatioWithThreshold(WritableSheet sheet, double value, double scaledValue, double reference, double referenceScaled, int threshold) throws WriteException {
        // The threshold is compared with the unscaled value only; the int threshold is widened to
        // double. With threshold 5, a value of 4.5 gets the shared negative format and 5.0 gets
        // the positive one.
        if (!Double.isNaN(reference)) {
           if (!Double.isNaN(value)) {
                if (BackCall.analysisCount > 1) {
                    // formatDecimal output has its '.' turned into ',' below, and the same happens
                    // in every branch of this method.
                    AppState.cellText = EntryMerger.formatDecimal(value) + "/" + EntryMerger.formatDecimal(reference);
                    AppState.cellText = AppState.cellText + " [" + EntryMerger.formatDecimal(scaledValue / BackCall.analysisCount) + "/" + EntryMerger.formatDecimal(referenceScaled / BackCall.analysisCount) + "]";
                    AppState.cellText = AppState.cellText.replace(".", ",");
                    AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
                    sheet.addCell(AppState.labelCell);
                    AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
                    if (value < threshold) {
                        AppState.writableCell.setCellFormat(AppState.negativeFormat);
                    } else {
                        AppState.writableCell.setCellFormat(AppState.positiveFormat);
                    }
                } else {
                    AppState.cellText = EntryMerger.formatDecimal(value) + "/" + EntryMerger.formatDecimal(reference);
                    AppState.cellText = AppState.cellText.replace(".", ",");
                    AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
                   sheet.addCell(AppState.labelCell); 
                   AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
                   if (value < threshold) {
                        AppState.writableCell.setCellFormat(AppState.negativeFormat);
                    } else {
                        AppState.writableCell.setCellFormat(AppState.positiveFormat);
                    }
                }
            } else {
                // With the value missing, the threshold is not consulted and the dash format is
                // always used.
                if (BackCall.analysisCount > 1) {
                    AppState.cellText = "-/" + EntryMerger.formatDecimal(reference);
                    AppState.cellText = AppState.cellText + " [";
                    AppState.cellText = AppState.cellText + "-/" + EntryMerger.formatDecimal(referenceScaled / BackCall.analysisCount) + "]";
                    AppState.cellText = AppState.cellText.replace(".", ",");
                    AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
                    sheet.addCell(AppState.labelCell);
                    AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
                    AppState.writableCell.setCellFormat(AppState.dashFormat);
                }
                else {
                    AppState.cellText = "-/" + EntryMerger.formatDecimal(reference);
                    AppState.cellText = AppState.cellText.replace(".", ",");
                    AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
                    sheet.addCell(AppState.labelCell);
                    AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
                    AppState.writableCell.setCellFormat(AppState.dashFormat);
                }
            }
        } else {
            // A missing reference still applies the threshold to the value, so "value/-" can take
            // either the negative or the positive format.
            if (!Double.isNaN(value)) {
                if (BackCall.analysisCount > 1) {
                    AppState.cellText = EntryMerger.formatDecimal(value) + "/-";
                    AppState.cellText = AppState.cellText + " [";
                    AppState.cellText = AppState.cellText + EntryMerger.formatDecimal(scaledValue / BackCall.analysisCount) + "/-]";
                    AppState.cellText = AppState.cellText.replace(".", ",");
                    AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
                    sheet.addCell(AppState.labelCell);
                    AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
                    if (value < threshold) {
                        AppState.writableCell.setCellFormat(AppState.negativeFormat);
                    } else {
                        AppState.writableCell.setCellFormat(AppState.positiveFormat);
                    }
                }
                else {
                    AppState.cellText = EntryMerger.formatDecimal(value) + "/-";
                    AppState.cellText = AppState.cellText.replace(".", ",");
                    AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
                    sheet.addCell(AppState.labelCell);
                    AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
                    if (value < threshold) {
                        AppState.writableCell.setCellFormat(AppState.negativeFormat);
                    } else {
                        AppState.writableCell.setCellFormat(AppState.positiveFormat);
                    }
                }
            } else {
                AppState.labelCell = new Label(AppState.column, AppState.row, "-/-");
                sheet.addCell(AppState.labelCell);
                AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
                AppState.writableCell.setCellFormat(AppState.dashFormat);
            }            
        }
    }  
    
    /**
     * Write "-" according to current column and row. 
     *
     * @param sheet the sheet.
     * @param defaultFormat The default format.
     */
    private static void writeBlank(WritableSheet sheet, WritableCellFormat defaultFormat) throws WriteException {            
            // The cursor advances here as for any other cell, so a row is consumed even though no
            // value is written.
            AppState.labelCell = new Label(AppState.column, AppState.row, "-");
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(defaultFormat);
    }
    
    /**
     * Write date according to current column and row. 
     * Scheme : Date1 [Date2]
     *
     * @param sheet the sheet.
     * @param date The date.
     * @param scaledDate The scaled date in milliseconds.
     * @param defaultFormat The format of the scaled text.
     * @param beforeRowFormat The format of the plain date or of "-".
     */
    public static void writeDate(WritableSheet sheet, Date date, long scaledDate, WritableCellFormat defaultFormat, WritableCellFormat beforeRowFormat) throws WriteException {
        if (date != null) {
            if (BackCall.analysisCount > 1) {
                AppState.cellText = BacktestParamFile.formatDate(date) +" [";
                // scaledDate is a long divided by analysisCount in integer arithmetic, so
                // milliseconds are truncated. For example, 9000 with factor 4 gives 2250.
                AppState.cellText = AppState.cellText + BacktestParamFile.formatDate(new Date(scaledDate / BackCall.analysisCount)) + "]";
                // Any '.' that BacktestParamFile.formatDate produces in either date also becomes ','.
                AppState.cellText = AppState.cellText.replace(".", ",");                
                AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
                sheet.addCell(AppState.labelCell);
                AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
                AppState.writableCell.setCellFormat(defaultFormat);
            }
            else {
                // The plain date uses beforeRowFormat, while the scaled text uses defaultFormat. A
                // null date also gets beforeRowFormat.
                AppState.labelCell = new Label(AppState.column, AppState.row, BacktestParamFile.formatDate(date));
                sheet.addCell(AppState.labelCell);
                AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
                AppState.writableCell.setCellFormat(beforeRowFormat); 
            }                        
        }
        else {
            AppState.labelCell = new Label(AppState.column, AppState.row, "-");
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(beforeRowFormat);            
        }
    }

    /**
 * Write the value according to current column and row.
 * Scheme : ratio% [ratio2%] (ratio3%)
     *
     * @param sheet the sheet.
     * @param value1 The value.
     * @param value2 The scaled value (same as value1 if scale = 1)
     * @param value3 The total value.
     * @param defaultFormat The format.
     * @param negativeFormat The format if value1 is not a number.
     */
    
    public static void writePercentTriple(WritableSheet sheet, double value1, double value2, double value3, WritableCellFormat defaultFormat, WritableCellFormat negativeFormat) throws WriteException {
    
        if (!Double.isNaN(value1)) {
            if (BackCall.analysisCount > 1) {
                // Only the middle figure is divided by analysisCount; value1 and value3 are shown as
                // given, times 100. For example, value1 0.2, value2 0.9 with factor 3, and value3
                // 0.5 show as 20, 30 and 50 percent.
                AppState.scaledRatio = value2 / BackCall.analysisCount;
                // Two spaces separate the first percentage from what follows, in both branches.
                AppState.cellText = EntryMerger.formatInteger(value1*100) + "%  [" + EntryMerger.formatInteger(AppState.scaledRatio*100) + "%] (" + EntryMerger.formatInteger(value3*100) + "%)";            
            }
            else {
                AppState.cellText = EntryMerger.formatInteger(value1*100) + "%  (" + EntryMerger.formatInteger(value3*100) + "%)"; 
            }
            AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(defaultFormat);
        } else {
            AppState.labelCell = new Label(AppState.column, AppState.row, "-");
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(negativeFormat);
        }
    }

    /**
     * Write the value according to current column and row.
     * Scheme : value [value2] (value3)
     *
     * @param sheet the sheet.
     * @param value The value.
     * @param scaledValue The scaled value (same as value if scale = 1)
     * @param value2 The total value.
     * @param defaultFormat The format.
     * @param negativeFormat The format if value is not a number.
     */
    
    public static void writeValueTriple(WritableSheet sheet, double value, double scaledValue, double value2, WritableCellFormat defaultFormat, WritableCellFormat negativeFormat) throws WriteException {
        if (!Double.isNaN(value)) {
            if (BackCall.analysisCount > 1) {
                 // scaledRatio is reused here as scratch for the divided value, not for a ratio.
                 // For example, scaledValue 12 with factor 4 shows 3 in the bracket.
                 AppState.scaledRatio = scaledValue / BackCall.analysisCount;
                 AppState.cellText = EntryMerger.formatAmount(value) + " [" + EntryMerger.formatAmount(AppState.scaledRatio) + "] (" + EntryMerger.formatAmount(value2) + ")";
            }
            else {                
                // The unscaled text has two spaces before the parenthesis, while the scaled text
                // has one before the bracket.
                AppState.cellText = EntryMerger.formatAmount(value) + "  (" + EntryMerger.formatAmount(value2) + ")";
            }             
            AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(defaultFormat);
        } else {
            AppState.labelCell = new Label(AppState.column, AppState.row, "-");
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(negativeFormat);
        }
    }

    /**
     * Write the value according to current column and row.
     * Scheme : ratio% [ratio2%] (ratio3%)
     *
     * @param sheet the sheet.
     * @param value1 The value.
     * @param value2 The scaled value.
     * @param value3 Second value.
     * @param defaultFormat The format.
     * @param negativeFormat The format (if negative).
     * @param blackFormat The format if value1 is not a number.
     * @param total Unused.
     */
    public static void writeSignedPercentTriple(WritableSheet sheet, double value1, double value2, double value3, WritableCellFormat defaultFormat, WritableCellFormat negativeFormat,WritableCellFormat blackFormat, int total) throws WriteException {
        if (!Double.isNaN(value1)) {
            if (BackCall.analysisCount > 1) {
                AppState.scaledRatio = value2 / BackCall.analysisCount;
                AppState.cellText = EntryMerger.formatInteger(value1 * 100) + "%  [" + EntryMerger.formatInteger(100 * AppState.scaledRatio) + "%] (" + EntryMerger.formatInteger(value3 * 100) + "%)";                
            }
             else {
                AppState.cellText = EntryMerger.formatInteger(value1 * 100) + "%  (" + EntryMerger.formatInteger(value3 * 100) + "%)";                
             }
            AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            // Only value1's sign chooses the format, so a zero value1 gets defaultFormat whatever
            // value2 and value3 hold.
            if (value1 >= 0.0) {
                AppState.writableCell.setCellFormat(defaultFormat);
            } else {
                AppState.writableCell.setCellFormat(negativeFormat);
            }
        } else {
            AppState.labelCell = new Label(AppState.column, AppState.row, "-");
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(blackFormat);            
        }
    }

    /**
     * Write the value according to current column and row.
     * Scheme : value [value2]
     *
     * @param sheet the sheet.
     * @param value The value.
     * @param scaledValue The scaled value (same as value if scale = 1)
     * @param defaultFormat The format of the scaled text.
     * @param negativeFormat The format of the plain number.
     * @param blackFormat The format if value is not a number.
     */
    private static void writeValueText(WritableSheet sheet, double value, double scaledValue, WritableCellFormat defaultFormat, WritableCellFormat negativeFormat, WritableCellFormat blackFormat) throws WriteException {
        if (!Double.isNaN(value)) {
            if (BackCall.analysisCount > 1) {
                AppState.cellText = EntryMerger.formatDecimal(value) + " [";
                AppState.cellText = AppState.cellText + EntryMerger.formatDecimal(scaledValue / BackCall.analysisCount);
                AppState.cellText = AppState.cellText + "]";
                AppState.cellText = AppState.cellText.replace(".", ",");
                AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
                sheet.addCell(AppState.labelCell);                
                AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
                AppState.writableCell.setCellFormat(defaultFormat);
            }
            else {
                AppState.numberCell = new Number(AppState.column, AppState.row, value);
                sheet.addCell(AppState.numberCell);
                AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
                // The plain number always takes negativeFormat here, whatever its sign; no sign
                // test is made in this method.
                AppState.writableCell.setCellFormat(negativeFormat);
            }
        } else {
            AppState.labelCell = new Label(AppState.column, AppState.row, "-");
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(blackFormat);
        }
    }
    
    /**
     * Write the value according to current column and row.
     * Scheme : value [value2]
     *
     * @param sheet the sheet.
     * @param value The value.
     * @param scaledValue The scaled value (same as value if scale = 1)
     * @param defaultFormat The format.
     * @param negativeFormat The format (if value < 1).
     * @param blackFormat The format if value is not a number.
     * @param total Unused.
     */
    public static void writePercentBracketed(WritableSheet sheet, double value, double scaledValue, WritableCellFormat defaultFormat, WritableCellFormat negativeFormat, WritableCellFormat blackFormat, int total) throws WriteException {
        if (!Double.isNaN(value)) {
            if (BackCall.analysisCount > 1) {
                AppState.cellText = EntryMerger.formatDecimal(value) + " [";
                AppState.cellText = AppState.cellText + EntryMerger.formatDecimal(scaledValue / BackCall.analysisCount);
                AppState.cellText = AppState.cellText + "]";
                AppState.cellText = AppState.cellText.replace(".", ",");
                AppState.labelCell = new Label(AppState.column, AppState.row, AppState.cellText);
                sheet.addCell(AppState.labelCell);                
                AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
                // The cutoff is 1.0, with strict comparison: exactly 1.0 gets the positive or
                // default format, and 0.99 gets the negative one. The scaled branch uses the
                // shared AppState formats, and the plain number uses the parameters.
                if (value < 1.0) {
                    AppState.writableCell.setCellFormat(AppState.negativeFormat);
                }
                else {
                    AppState.writableCell.setCellFormat(AppState.positiveFormat);
                }
            } 
            else {
                AppState.numberCell = new Number(AppState.column, AppState.row, value);
                sheet.addCell(AppState.numberCell);
                AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
                if (value < 1.0) {
                    AppState.writableCell.setCellFormat(negativeFormat);
                } else {
                    AppState.writableCell.setCellFormat(defaultFormat);
                }
            }
        } else {
            AppState.labelCell = new Label(AppState.column, AppState.row, "-");
            sheet.addCell(AppState.labelCell);
            AppState.writableCell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.writableCell.setCellFormat(blackFormat);
        }
    }
}
