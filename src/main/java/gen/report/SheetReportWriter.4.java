/*
 * Writes one block of report values into a jxl WritableSheet, taking the start row as a parameter
 * and every value, running total, cell format and write cursor from static AppState fields. The
 * single method first points the shared cursor at column 4 and the given row. It then walks a
 * fixed sequence of metrics, adding each one to one of two accumulator sets chosen by
 * AppState.altMarker (the ...Total fields or the ...SummaryTotal fields) and handing the value and
 * its updated total to a CellWriter method. Some writes are followed here by an explicit
 * currentRow increment and others are not, so the statement order fixes the sheet layout. In alt
 * mode a stage block and metrics 50 to 53 are written and the method returns early; otherwise a
 * reference block of counts, shares, rates and gaps ends the output.
 */
package gen.report;

import gen.app.AppState;
import java.util.Date;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;

/**
 * Final class with no fields of its own; the one static method reads and mutates AppState, so its
 * results depend on that shared state being set up before the call and it is not safe to run for
 * two sheets at once.
 */
public final class SheetReportWriter {

    // Writes the report values from column 4 on, adding each value to the running totals of the current mode.
    private static void writeRows(WritableSheet ws, int r, int labelCol) {
        // The column is set once and nothing below changes currentColumn, so every call that
        // receives an explicit position writes to column 4 and only the row moves. The r argument
        // seeds the row cursor that all later row increments build on.
        AppState.currentColumn = 4;
        AppState.currentRow = r;
        // baseCount is written beside a total that is not updated in this method, so the total
        // shown is whatever baseCountTotal or baseCountSummaryTotal already holds. referenceCount
        // goes in as the third argument. No row increment follows this call, so the next write
        // starts from whatever currentRow holds when writeValueText returns.
        if (!AppState.altMarker) {
            CellWriter.writeValueText(ws, AppState.baseCount, AppState.baseCountTotal, AppState.referenceCount,
                    AppState.labelFormat, AppState.numberFormat);
        } else {
            CellWriter.writeValueText(ws, AppState.baseCount, AppState.baseCountSummaryTotal, AppState.referenceCount,
                    AppState.labelFormat, AppState.numberFormat);
        }
        // Pattern used by most metrics below: altMarker false adds into the ...Total field,
        // altMarker true adds into the ...SummaryTotal field, and the addition happens before the
        // write so the total passed already includes the current value. Example: metric1Total at
        // 40 and metric1 at 5 gives 45.0, which is written with 5. The value is widened to double
        // before adding.
        if (!AppState.altMarker) {
            AppState.metric1Total += (double) AppState.metric1;
            CellWriter.writeValueAt(ws, AppState.metric1, AppState.metric1Total, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric1SummaryTotal += (double) AppState.metric1;
            CellWriter.writeValueAt(ws, AppState.metric1, AppState.metric1SummaryTotal, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        }
        // writeValueAt receives currentRow as an argument, so this method moves the cursor itself
        // after each such write; without the increment the next metric would be passed the same
        // row and column.
        AppState.currentRow++;
        // metric2 through metric4 follow the same accumulate, write, advance sequence, each on its
        // own row below the previous one.
        if (!AppState.altMarker) {
            AppState.metric2Total += AppState.metric2;
            CellWriter.writeValueAt(ws, AppState.metric2, AppState.metric2Total, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric2SummaryTotal += AppState.metric2;
            CellWriter.writeValueAt(ws, AppState.metric2, AppState.metric2SummaryTotal, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric3Total += AppState.metric3;
            CellWriter.writeValueAt(ws, AppState.metric3, AppState.metric3Total, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric3SummaryTotal += AppState.metric3;
            CellWriter.writeValueAt(ws, AppState.metric3, AppState.metric3SummaryTotal, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric4Total += AppState.metric4;
            CellWriter.writeValueAt(ws, AppState.metric4, AppState.metric4Total, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric4SummaryTotal += AppState.metric4;
            CellWriter.writeValueAt(ws, AppState.metric4, AppState.metric4SummaryTotal, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        // The value written is the complement of metric5, not metric5 itself. Example: metric5 at
        // 0.25 writes 0.75. The complement totals are passed as they stand and are never added to
        // in this method, unlike most other totals here.
        if (!AppState.altMarker) {
            // Takes both the percent and number formats along with the label format, so this
            // writer is handed a separate format for the percent-style value.
            CellWriter.writeStyledValueAt(ws, 1.0 - AppState.metric5, AppState.metric5ComplementTotal,
                    AppState.labelFormat, AppState.percentFormat, AppState.numberFormat, AppState.currentRow,
                    AppState.currentColumn);
        } else {
            CellWriter.writeStyledValueAt(ws, 1.0 - AppState.metric5, AppState.metric5ComplementSummaryTotal,
                    AppState.labelFormat, AppState.percentFormat, AppState.numberFormat, AppState.currentRow,
                    AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric6Total += AppState.metric6;
            CellWriter.writeValueAt(ws, AppState.metric6, AppState.metric6Total, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric6SummaryTotal += AppState.metric6;
            CellWriter.writeValueAt(ws, AppState.metric6, AppState.metric6SummaryTotal, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        }
        // metric5 itself is accumulated and written on the next row, after the complement, so the
        // two rows show a value and one minus that value with their separate totals.
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric5Total += AppState.metric5;
            CellWriter.writeStyledValueAt(ws, AppState.metric5, AppState.metric5Total, AppState.labelFormat,
                    AppState.percentFormat, AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric5SummaryTotal += AppState.metric5;
            CellWriter.writeStyledValueAt(ws, AppState.metric5, AppState.metric5SummaryTotal, AppState.labelFormat,
                    AppState.percentFormat, AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        // Another widened-to-double accumulation; this is the last metric in this run that is
        // followed by an explicit row increment before the count-based writes begin.
        if (!AppState.altMarker) {
            AppState.metric7Total += (double) AppState.metric7;
            CellWriter.writeValueAt(ws, AppState.metric7, AppState.metric7Total, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric7SummaryTotal += (double) AppState.metric7;
            CellWriter.writeValueAt(ws, AppState.metric7, AppState.metric7SummaryTotal, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        // metric8 to metric11 are written with a count as the third argument: baseCount in normal
        // mode and summaryBaseCount in alt mode. None of these four calls is followed by a row
        // increment in this method, so the row each lands on depends on currentRow after the
        // previous writeValueText returns.
        if (!AppState.altMarker) {
            AppState.metric8Total += (double) AppState.metric8;
            CellWriter.writeValueText(ws, AppState.metric8, AppState.metric8Total, AppState.baseCount,
                    AppState.labelFormat, AppState.numberFormat);
        } else {
            AppState.metric8SummaryTotal += (double) AppState.metric8;
            CellWriter.writeValueText(ws, AppState.metric8, AppState.metric8SummaryTotal, AppState.summaryBaseCount,
                    AppState.labelFormat, AppState.numberFormat);
        }
        // Same mode split as metric8, including the switch between baseCount and summaryBaseCount
        // for the count argument.
        if (!AppState.altMarker) {
            AppState.metric9Total += (double) AppState.metric9;
            CellWriter.writeValueText(ws, AppState.metric9, AppState.metric9Total, AppState.baseCount,
                    AppState.labelFormat, AppState.numberFormat);
        } else {
            AppState.metric9SummaryTotal += (double) AppState.metric9;
            CellWriter.writeValueText(ws, AppState.metric9, AppState.metric9SummaryTotal, AppState.summaryBaseCount,
                    AppState.labelFormat, AppState.numberFormat);
        }
        // Same mode split as metric8; accumulation is in double through the explicit cast.
        if (!AppState.altMarker) {
            AppState.metric10Total += (double) AppState.metric10;
            CellWriter.writeValueText(ws, AppState.metric10, AppState.metric10Total, AppState.baseCount,
                    AppState.labelFormat, AppState.numberFormat);
        } else {
            AppState.metric10SummaryTotal += (double) AppState.metric10;
            CellWriter.writeValueText(ws, AppState.metric10, AppState.metric10SummaryTotal, AppState.summaryBaseCount,
                    AppState.labelFormat, AppState.numberFormat);
        }
        // Last of the four count-based writes that switch their count argument between baseCount
        // and summaryBaseCount by mode.
        if (!AppState.altMarker) {
            AppState.metric11Total += (double) AppState.metric11;
            CellWriter.writeValueText(ws, AppState.metric11, AppState.metric11Total, AppState.baseCount,
                    AppState.labelFormat, AppState.numberFormat);
        } else {
            AppState.metric11SummaryTotal += (double) AppState.metric11;
            CellWriter.writeValueText(ws, AppState.metric11, AppState.metric11SummaryTotal, AppState.summaryBaseCount,
                    AppState.labelFormat, AppState.numberFormat);
        }
        // metric12 is not added to either total here; the chosen total is only read. The trailing
        // 0 is a fixed argument to writeValueWithCount, and no row argument or row increment is
        // involved.
        if (!AppState.altMarker) {
            CellWriter.writeValueWithCount(ws, AppState.metric12, AppState.metric12Total, AppState.shadedLabelFormat,
                    AppState.plainLabelFormat, AppState.shadedValueFormat, 0);
        } else {
            CellWriter.writeValueWithCount(ws, AppState.metric12, AppState.metric12SummaryTotal,
                    AppState.shadedLabelFormat, AppState.plainLabelFormat, AppState.shadedValueFormat, 0);
        }
        // metric13 and metric14 are written without accumulation, so their totals must already be
        // current when this method runs if the shown totals are to include them. Each takes the
        // fixed 0 argument and is followed by a row increment.
        if (!AppState.altMarker) {
            CellWriter.writePercentTextWithFlag(ws, AppState.metric13, AppState.metric13Total,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
        } else {
            CellWriter.writePercentTextWithFlag(ws, AppState.metric13, AppState.metric13SummaryTotal,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            CellWriter.writePercentTextWithFlag(ws, AppState.metric14, AppState.metric14Total,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
        } else {
            CellWriter.writePercentTextWithFlag(ws, AppState.metric14, AppState.metric14SummaryTotal,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        // metric15 exists only in alt mode and takes a row of its own, so every row below is one
        // lower in alt mode than in normal mode. Code that locates rows by fixed offset must
        // account for this shift.
        if (AppState.altMarker) {
            AppState.metric15SummaryTotal += AppState.metric15;
            CellWriter.writePercentTextWithFlag(ws, AppState.metric15, AppState.metric15SummaryTotal,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
            AppState.currentRow++;
        }
        // metric16 to metric18 use the same percent-with-flag writer as metric13, but unlike it
        // they are accumulated before writing.
        if (!AppState.altMarker) {
            AppState.metric16Total += AppState.metric16;
            CellWriter.writePercentTextWithFlag(ws, AppState.metric16, AppState.metric16Total,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric16SummaryTotal += AppState.metric16;
            CellWriter.writePercentTextWithFlag(ws, AppState.metric16, AppState.metric16SummaryTotal,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric17Total += AppState.metric17;
            CellWriter.writePercentTextWithFlag(ws, AppState.metric17, AppState.metric17Total,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric17SummaryTotal += AppState.metric17;
            CellWriter.writePercentTextWithFlag(ws, AppState.metric17, AppState.metric17SummaryTotal,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric18Total += AppState.metric18;
            CellWriter.writePercentTextWithFlag(ws, AppState.metric18, AppState.metric18Total,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric18SummaryTotal += AppState.metric18;
            CellWriter.writePercentTextWithFlag(ws, AppState.metric18, AppState.metric18SummaryTotal,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        // metric19 uses the shaded label, text and value formats; metric20 and metric21 use the
        // plain set, so the choice of format set decides how adjacent rows are shaded.
        if (!AppState.altMarker) {
            AppState.metric19Total += AppState.metric19;
            CellWriter.writeStyledValueAt(ws, AppState.metric19, AppState.metric19Total, AppState.shadedLabelFormat,
                    AppState.shadedTextFormat, AppState.shadedValueFormat, AppState.currentRow,
                    AppState.currentColumn);
        } else {
            AppState.metric19SummaryTotal += AppState.metric19;
            CellWriter.writeStyledValueAt(ws, AppState.metric19, AppState.metric19SummaryTotal,
                    AppState.shadedLabelFormat, AppState.shadedTextFormat, AppState.shadedValueFormat,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric20Total += AppState.metric20;
            CellWriter.writeStyledValueAt(ws, AppState.metric20, AppState.metric20Total, AppState.plainLabelFormat,
                    AppState.plainTextFormat, AppState.plainValueFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric20SummaryTotal += AppState.metric20;
            CellWriter.writeStyledValueAt(ws, AppState.metric20, AppState.metric20SummaryTotal,
                    AppState.plainLabelFormat, AppState.plainTextFormat, AppState.plainValueFormat,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric21Total += AppState.metric21;
            CellWriter.writeStyledValueAt(ws, AppState.metric21, AppState.metric21Total, AppState.plainLabelFormat,
                    AppState.plainTextFormat, AppState.plainValueFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric21SummaryTotal += AppState.metric21;
            CellWriter.writeStyledValueAt(ws, AppState.metric21, AppState.metric21SummaryTotal,
                    AppState.plainLabelFormat, AppState.plainTextFormat, AppState.plainValueFormat,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        // Stage block, written only in alt mode. Each of the four stages writes a value, advances,
        // writes two dates, writes a count and advances, so the block adds two explicit row
        // increments per stage, eight in all, beyond whatever rows the date writes cause.
        if (AppState.altMarker) {
            // Stage values are added only to their single ...Total fields; there is no separate
            // summary total for the stage block because it never runs in normal mode.
            AppState.stage1ValueTotal += AppState.stage1Value;
            CellWriter.writeStyledValueAt(ws, AppState.stage1Value, AppState.stage1ValueTotal,
                    AppState.shadedLabelFormat, AppState.shadedTextFormat, AppState.shadedValueFormat,
                    AppState.currentRow, AppState.currentColumn);
            AppState.currentRow++;
            // Dates are summed as epoch milliseconds through getTime() into long totals. Stage 1
            // and stage 2 dates are dereferenced without a null check, so a null date there throws
            // NullPointerException before anything is written for it.
            AppState.stage1FirstDateTotal += AppState.stage1FirstDate.getTime();
            // The date, its running total and the formats are copied into locals before the call.
            // writeDate takes no row or column argument and no row increment follows it, so the
            // count write below uses whatever currentRow holds after both date calls return.
            Date stage1FirstDate = AppState.stage1FirstDate;
            long stage1FirstDateTotal = AppState.stage1FirstDateTotal;
            WritableCellFormat labelFormat = AppState.labelFormat;
            WritableCellFormat percentFormat = AppState.percentFormat;
            WritableCellFormat valueFormat = AppState.shadedValueFormat;
            CellWriter.writeDate(ws, stage1FirstDate, stage1FirstDateTotal, labelFormat, percentFormat);
            // The second date of the stage is summed and written the same way as the first, with
            // the same label and percent formats.
            AppState.stage1SecondDateTotal += AppState.stage1SecondDate.getTime();
            Date stage1SecondDate = AppState.stage1SecondDate;
            long stage1SecondDateTotal = AppState.stage1SecondDateTotal;
            WritableCellFormat labelFormat1 = AppState.labelFormat;
            WritableCellFormat percentFormat1 = AppState.percentFormat;
            WritableCellFormat valueFormat1 = AppState.shadedValueFormat;
            CellWriter.writeDate(ws, stage1SecondDate, stage1SecondDateTotal, labelFormat1, percentFormat1);
            // The stage count is accumulated and written at the current row, then the cursor
            // advances to the next stage.
            AppState.stage1CountTotal += AppState.stage1Count;
            CellWriter.writeValueAt(ws, AppState.stage1Count, AppState.stage1CountTotal, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
            AppState.currentRow++;
            // Stage 2 uses the plain format set where stage 1 used the shaded set; stages 3 and 4
            // repeat this shaded then plain order.
            AppState.stage2ValueTotal += AppState.stage2Value;
            CellWriter.writeStyledValueAt(ws, AppState.stage2Value, AppState.stage2ValueTotal,
                    AppState.plainLabelFormat, AppState.plainTextFormat, AppState.plainValueFormat,
                    AppState.currentRow, AppState.currentColumn);
            AppState.currentRow++;
            // Same millisecond summing as stage 1, again with no null guard.
            AppState.stage2FirstDateTotal += AppState.stage2FirstDate.getTime();
            Date stage2FirstDate = AppState.stage2FirstDate;
            long stage2FirstDateTotal = AppState.stage2FirstDateTotal;
            WritableCellFormat labelFormat2 = AppState.labelFormat;
            WritableCellFormat percentFormat2 = AppState.percentFormat;
            WritableCellFormat valueFormat2 = AppState.shadedValueFormat;
            CellWriter.writeDate(ws, stage2FirstDate, stage2FirstDateTotal, labelFormat2, percentFormat2);
            AppState.stage2SecondDateTotal += AppState.stage2SecondDate.getTime();
            Date stage2SecondDate = AppState.stage2SecondDate;
            long stage2SecondDateTotal = AppState.stage2SecondDateTotal;
            WritableCellFormat labelFormat3 = AppState.labelFormat;
            WritableCellFormat percentFormat3 = AppState.percentFormat;
            WritableCellFormat valueFormat3 = AppState.shadedValueFormat;
            CellWriter.writeDate(ws, stage2SecondDate, stage2SecondDateTotal, labelFormat3, percentFormat3);
            AppState.stage2CountTotal += AppState.stage2Count;
            CellWriter.writeValueAt(ws, AppState.stage2Count, AppState.stage2CountTotal, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
            AppState.currentRow++;
            // Stage 3 begins with the shaded formats, matching stage 1.
            AppState.stage3ValueTotal += AppState.stage3Value;
            CellWriter.writeStyledValueAt(ws, AppState.stage3Value, AppState.stage3ValueTotal,
                    AppState.shadedLabelFormat, AppState.shadedTextFormat, AppState.shadedValueFormat,
                    AppState.currentRow, AppState.currentColumn);
            AppState.currentRow++;
            // From stage 3 on, a null date is allowed: it is skipped when summing, so the total
            // keeps its previous value, but the null Date is still passed to writeDate together
            // with that unchanged total.
            if (AppState.stage3FirstDate != null) {
                AppState.stage3FirstDateTotal += AppState.stage3FirstDate.getTime();
            }
            Date stage3FirstDate = AppState.stage3FirstDate;
            long stage3FirstDateTotal = AppState.stage3FirstDateTotal;
            WritableCellFormat labelFormat4 = AppState.labelFormat;
            WritableCellFormat percentFormat4 = AppState.percentFormat;
            WritableCellFormat valueFormat4 = AppState.shadedValueFormat;
            CellWriter.writeDate(ws, stage3FirstDate, stage3FirstDateTotal, labelFormat4, percentFormat4);
            // Same null guard for the second stage 3 date; a null leaves stage3SecondDateTotal as
            // it was.
            if (AppState.stage3SecondDate != null) {
                AppState.stage3SecondDateTotal += AppState.stage3SecondDate.getTime();
            }
            Date stage3SecondDate = AppState.stage3SecondDate;
            long stage3SecondDateTotal = AppState.stage3SecondDateTotal;
            WritableCellFormat labelFormat5 = AppState.labelFormat;
            WritableCellFormat percentFormat5 = AppState.percentFormat;
            WritableCellFormat valueFormat5 = AppState.shadedValueFormat;
            CellWriter.writeDate(ws, stage3SecondDate, stage3SecondDateTotal, labelFormat5, percentFormat5);
            // Stage 3 count is accumulated and written at the current row before advancing.
            AppState.stage3CountTotal += AppState.stage3Count;
            CellWriter.writeValueAt(ws, AppState.stage3Count, AppState.stage3CountTotal, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
            AppState.currentRow++;
            // Stage 4 uses the plain format set, matching stage 2.
            AppState.stage4ValueTotal += AppState.stage4Value;
            CellWriter.writeStyledValueAt(ws, AppState.stage4Value, AppState.stage4ValueTotal,
                    AppState.plainLabelFormat, AppState.plainTextFormat, AppState.plainValueFormat,
                    AppState.currentRow, AppState.currentColumn);
            AppState.currentRow++;
            // Same null handling as stage 3: a null first date adds nothing and is still passed on
            // to writeDate.
            if (AppState.stage4FirstDate != null) {
                AppState.stage4FirstDateTotal += AppState.stage4FirstDate.getTime();
            }
            Date stage4FirstDate = AppState.stage4FirstDate;
            long stage4FirstDateTotal = AppState.stage4FirstDateTotal;
            WritableCellFormat labelFormat6 = AppState.labelFormat;
            WritableCellFormat percentFormat6 = AppState.percentFormat;
            WritableCellFormat valueFormat6 = AppState.shadedValueFormat;
            CellWriter.writeDate(ws, stage4FirstDate, stage4FirstDateTotal, labelFormat6, percentFormat6);
            // A null second date for stage 4 likewise leaves its total unchanged.
            if (AppState.stage4SecondDate != null) {
                AppState.stage4SecondDateTotal += AppState.stage4SecondDate.getTime();
            }
            Date stage4SecondDate = AppState.stage4SecondDate;
            long stage4SecondDateTotal = AppState.stage4SecondDateTotal;
            WritableCellFormat labelFormat7 = AppState.labelFormat;
            WritableCellFormat percentFormat7 = AppState.percentFormat;
            WritableCellFormat valueFormat7 = AppState.shadedValueFormat;
            CellWriter.writeDate(ws, stage4SecondDate, stage4SecondDateTotal, labelFormat7, percentFormat7);
            // After the stage 4 count the cursor advances once more, ending the stage block;
            // normal mode reaches the next write with no rows added for stages.
            AppState.stage4CountTotal += AppState.stage4Count;
            CellWriter.writeValueAt(ws, AppState.stage4Count, AppState.stage4CountTotal, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
            AppState.currentRow++;
        }
        // metric22 is not accumulated here. It is written with the header formats and a fixed
        // argument of 1, whereas the percent-with-flag writes above use 0.
        if (!AppState.altMarker) {
            CellWriter.writePercentBracketed(ws, AppState.metric22, AppState.metric22Total,
                    AppState.headerLabelFormat, AppState.headerTextFormat, AppState.shadedValueFormat, 1);
        } else {
            CellWriter.writePercentBracketed(ws, AppState.metric22, AppState.metric22SummaryTotal,
                    AppState.headerLabelFormat, AppState.headerTextFormat, AppState.shadedValueFormat, 1);
        }
        // dateInput1 is turned into a Date by EntryMerger.resolveDate, and that Date's
        // milliseconds are added to the mode's total. The resolved Date must be non-null, since
        // getTime() on null throws NullPointerException.
        if (!AppState.altMarker) {
            // resolveDate is called twice on the same input, once for the sum and once for the
            // Date that gets written, so both rely on it giving the same instant for the same
            // argument.
            AppState.dateInput1Total += EntryMerger.resolveDate(AppState.dateInput1).getTime();
            Date date = EntryMerger.resolveDate(AppState.dateInput1);
            long total = AppState.dateInput1Total;
            WritableCellFormat labelFormat = AppState.labelFormat;
            WritableCellFormat percentFormat = AppState.percentFormat;
            WritableCellFormat valueFormat = AppState.shadedValueFormat;
            CellWriter.writeDate(ws, date, total, labelFormat, percentFormat);
        } else {
            AppState.dateInput1SummaryTotal += EntryMerger.resolveDate(AppState.dateInput1).getTime();
            Date date = EntryMerger.resolveDate(AppState.dateInput1);
            long total = AppState.dateInput1SummaryTotal;
            WritableCellFormat labelFormat = AppState.labelFormat;
            WritableCellFormat percentFormat = AppState.percentFormat;
            WritableCellFormat valueFormat = AppState.shadedValueFormat;
            CellWriter.writeDate(ws, date, total, labelFormat, percentFormat);
        }
        // dateInput2 follows the same resolve, sum and write steps as dateInput1, with its own
        // pair of totals.
        if (!AppState.altMarker) {
            AppState.dateInput2Total += EntryMerger.resolveDate(AppState.dateInput2).getTime();
            Date date = EntryMerger.resolveDate(AppState.dateInput2);
            long total = AppState.dateInput2Total;
            WritableCellFormat labelFormat = AppState.labelFormat;
            WritableCellFormat percentFormat = AppState.percentFormat;
            WritableCellFormat valueFormat = AppState.shadedValueFormat;
            CellWriter.writeDate(ws, date, total, labelFormat, percentFormat);
        } else {
            AppState.dateInput2SummaryTotal += EntryMerger.resolveDate(AppState.dateInput2).getTime();
            Date date = EntryMerger.resolveDate(AppState.dateInput2);
            long total = AppState.dateInput2SummaryTotal;
            WritableCellFormat labelFormat = AppState.labelFormat;
            WritableCellFormat percentFormat = AppState.percentFormat;
            WritableCellFormat valueFormat = AppState.shadedValueFormat;
            CellWriter.writeDate(ws, date, total, labelFormat, percentFormat);
        }
        // metric23 sits between the date pairs and is the only write among them followed by a row
        // increment.
        if (!AppState.altMarker) {
            AppState.metric23Total += AppState.metric23;
            CellWriter.writeValueAt(ws, AppState.metric23, AppState.metric23Total, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric23SummaryTotal += AppState.metric23;
            CellWriter.writeValueAt(ws, AppState.metric23, AppState.metric23SummaryTotal, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        // dateInput3 and dateInput4 repeat the resolve, sum and write steps of the first date
        // pair.
        if (!AppState.altMarker) {
            AppState.dateInput3Total += EntryMerger.resolveDate(AppState.dateInput3).getTime();
            Date date = EntryMerger.resolveDate(AppState.dateInput3);
            long total = AppState.dateInput3Total;
            WritableCellFormat labelFormat = AppState.labelFormat;
            WritableCellFormat percentFormat = AppState.percentFormat;
            WritableCellFormat valueFormat = AppState.shadedValueFormat;
            CellWriter.writeDate(ws, date, total, labelFormat, percentFormat);
        } else {
            AppState.dateInput3SummaryTotal += EntryMerger.resolveDate(AppState.dateInput3).getTime();
            Date date = EntryMerger.resolveDate(AppState.dateInput3);
            long total = AppState.dateInput3SummaryTotal;
            WritableCellFormat labelFormat = AppState.labelFormat;
            WritableCellFormat percentFormat = AppState.percentFormat;
            WritableCellFormat valueFormat = AppState.shadedValueFormat;
            CellWriter.writeDate(ws, date, total, labelFormat, percentFormat);
        }
        if (!AppState.altMarker) {
            AppState.dateInput4Total += EntryMerger.resolveDate(AppState.dateInput4).getTime();
            Date date = EntryMerger.resolveDate(AppState.dateInput4);
            long total = AppState.dateInput4Total;
            WritableCellFormat labelFormat = AppState.labelFormat;
            WritableCellFormat percentFormat = AppState.percentFormat;
            WritableCellFormat valueFormat = AppState.shadedValueFormat;
            CellWriter.writeDate(ws, date, total, labelFormat, percentFormat);
        } else {
            AppState.dateInput4SummaryTotal += EntryMerger.resolveDate(AppState.dateInput4).getTime();
            Date date = EntryMerger.resolveDate(AppState.dateInput4);
            long total = AppState.dateInput4SummaryTotal;
            WritableCellFormat labelFormat = AppState.labelFormat;
            WritableCellFormat percentFormat = AppState.percentFormat;
            WritableCellFormat valueFormat = AppState.shadedValueFormat;
            CellWriter.writeDate(ws, date, total, labelFormat, percentFormat);
        }
        // metric24 is accumulated and written through writeRatio with metric24Base as a separate
        // argument; the base is the same in both modes and only the total changes.
        if (!AppState.altMarker) {
            AppState.metric24Total += AppState.metric24;
            CellWriter.writeRatio(ws, AppState.metric24, AppState.metric24Total, AppState.metric24Base,
                    AppState.labelFormat, AppState.numberFormat);
        } else {
            AppState.metric24SummaryTotal += AppState.metric24;
            CellWriter.writeRatio(ws, AppState.metric24, AppState.metric24SummaryTotal, AppState.metric24Base,
                    AppState.labelFormat, AppState.numberFormat);
        }
        // metric25 and metric26 are plain accumulate, write, advance rows, the first shaded and
        // the second plain.
        if (!AppState.altMarker) {
            AppState.metric25Total += AppState.metric25;
            CellWriter.writeValueAt(ws, AppState.metric25, AppState.metric25Total, AppState.shadedLabelFormat,
                    AppState.shadedValueFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric25SummaryTotal += AppState.metric25;
            CellWriter.writeValueAt(ws, AppState.metric25, AppState.metric25SummaryTotal, AppState.shadedLabelFormat,
                    AppState.shadedValueFormat, AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric26Total += AppState.metric26;
            CellWriter.writeValueAt(ws, AppState.metric26, AppState.metric26Total, AppState.plainLabelFormat,
                    AppState.plainValueFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric26SummaryTotal += AppState.metric26;
            CellWriter.writeValueAt(ws, AppState.metric26, AppState.metric26SummaryTotal, AppState.plainLabelFormat,
                    AppState.plainValueFormat, AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        // metric27 passes metric2 as the count argument, not baseCount or referenceCount, and
        // metric2 is used in both modes; no row increment follows.
        if (!AppState.altMarker) {
            AppState.metric27Total += AppState.metric27;
            CellWriter.writeValueText(ws, AppState.metric27, AppState.metric27Total, AppState.metric2,
                    AppState.plainLabelFormat, AppState.plainValueFormat);
        } else {
            AppState.metric27SummaryTotal += AppState.metric27;
            CellWriter.writeValueText(ws, AppState.metric27, AppState.metric27SummaryTotal, AppState.metric2,
                    AppState.plainLabelFormat, AppState.plainValueFormat);
        }
        // metric28 and metric29 are shaded then plain styled rows, each followed by a row
        // increment.
        if (!AppState.altMarker) {
            AppState.metric28Total += AppState.metric28;
            CellWriter.writeStyledValueAt(ws, AppState.metric28, AppState.metric28Total, AppState.shadedLabelFormat,
                    AppState.shadedTextFormat, AppState.shadedValueFormat, AppState.currentRow,
                    AppState.currentColumn);
        } else {
            AppState.metric28SummaryTotal += AppState.metric28;
            CellWriter.writeStyledValueAt(ws, AppState.metric28, AppState.metric28SummaryTotal,
                    AppState.shadedLabelFormat, AppState.shadedTextFormat, AppState.shadedValueFormat,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric29Total += AppState.metric29;
            CellWriter.writeStyledValueAt(ws, AppState.metric29, AppState.metric29Total, AppState.plainLabelFormat,
                    AppState.plainTextFormat, AppState.plainValueFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric29SummaryTotal += AppState.metric29;
            CellWriter.writeStyledValueAt(ws, AppState.metric29, AppState.metric29SummaryTotal,
                    AppState.plainLabelFormat, AppState.plainTextFormat, AppState.plainValueFormat,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        // metric30, like metric27, is written against metric2 with no row increment after it.
        if (!AppState.altMarker) {
            AppState.metric30Total += AppState.metric30;
            CellWriter.writeValueText(ws, AppState.metric30, AppState.metric30Total, AppState.metric2,
                    AppState.plainLabelFormat, AppState.plainValueFormat);
        } else {
            AppState.metric30SummaryTotal += AppState.metric30;
            CellWriter.writeValueText(ws, AppState.metric30, AppState.metric30SummaryTotal, AppState.metric2,
                    AppState.plainLabelFormat, AppState.plainValueFormat);
        }
        // metric31 and metric32 repeat the shaded then plain styled pattern.
        if (!AppState.altMarker) {
            AppState.metric31Total += AppState.metric31;
            CellWriter.writeStyledValueAt(ws, AppState.metric31, AppState.metric31Total, AppState.shadedLabelFormat,
                    AppState.shadedTextFormat, AppState.shadedValueFormat, AppState.currentRow,
                    AppState.currentColumn);
        } else {
            AppState.metric31SummaryTotal += AppState.metric31;
            CellWriter.writeStyledValueAt(ws, AppState.metric31, AppState.metric31SummaryTotal,
                    AppState.shadedLabelFormat, AppState.shadedTextFormat, AppState.shadedValueFormat,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric32Total += AppState.metric32;
            CellWriter.writeStyledValueAt(ws, AppState.metric32, AppState.metric32Total, AppState.plainLabelFormat,
                    AppState.plainTextFormat, AppState.plainValueFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric32SummaryTotal += AppState.metric32;
            CellWriter.writeStyledValueAt(ws, AppState.metric32, AppState.metric32SummaryTotal,
                    AppState.plainLabelFormat, AppState.plainTextFormat, AppState.plainValueFormat,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        // metric33 and metric35 use the label, percent and number formats, while metric34 between
        // them is a plain number row.
        if (!AppState.altMarker) {
            AppState.metric33Total += AppState.metric33;
            CellWriter.writeStyledValueAt(ws, AppState.metric33, AppState.metric33Total, AppState.labelFormat,
                    AppState.percentFormat, AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric33SummaryTotal += AppState.metric33;
            CellWriter.writeStyledValueAt(ws, AppState.metric33, AppState.metric33SummaryTotal, AppState.labelFormat,
                    AppState.percentFormat, AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric34Total += AppState.metric34;
            CellWriter.writeValueAt(ws, AppState.metric34, AppState.metric34Total, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric34SummaryTotal += AppState.metric34;
            CellWriter.writeValueAt(ws, AppState.metric34, AppState.metric34SummaryTotal, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric35Total += AppState.metric35;
            CellWriter.writeStyledValueAt(ws, AppState.metric35, AppState.metric35Total, AppState.labelFormat,
                    AppState.percentFormat, AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric35SummaryTotal += AppState.metric35;
            CellWriter.writeStyledValueAt(ws, AppState.metric35, AppState.metric35SummaryTotal, AppState.labelFormat,
                    AppState.percentFormat, AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        // Layout differs by mode here: normal mode writes metric36 through writeRatio with
        // metric36Base and adds no row, while alt mode writes it with writeValueAt at the cursor
        // and then advances, so alt mode gains one more row from this metric.
        if (!AppState.altMarker) {
            AppState.metric36Total += AppState.metric36;
            CellWriter.writeRatio(ws, AppState.metric36, AppState.metric36Total, AppState.metric36Base,
                    AppState.labelFormat, AppState.numberFormat);
        } else {
            AppState.metric36SummaryTotal += AppState.metric36;
            CellWriter.writeValueAt(ws, AppState.metric36, AppState.metric36SummaryTotal, AppState.labelFormat,
                    AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
            AppState.currentRow++;
        }
        // metric37 is accumulated and written through the percent-with-flag writer with the fixed
        // 0 argument, then the row advances.
        if (!AppState.altMarker) {
            AppState.metric37Total += AppState.metric37;
            CellWriter.writePercentTextWithFlag(ws, AppState.metric37, AppState.metric37Total,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric37SummaryTotal += AppState.metric37;
            CellWriter.writePercentTextWithFlag(ws, AppState.metric37, AppState.metric37SummaryTotal,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        // metric38 to metric45 are simple accumulate, write, advance rows; the format set used for
        // each decides its shading.
        if (!AppState.altMarker) {
            AppState.metric38Total += AppState.metric38;
            CellWriter.writeStyledValueAt(ws, AppState.metric38, AppState.metric38Total, AppState.shadedLabelFormat,
                    AppState.shadedTextFormat, AppState.shadedValueFormat, AppState.currentRow,
                    AppState.currentColumn);
        } else {
            AppState.metric38SummaryTotal += AppState.metric38;
            CellWriter.writeStyledValueAt(ws, AppState.metric38, AppState.metric38SummaryTotal,
                    AppState.shadedLabelFormat, AppState.shadedTextFormat, AppState.shadedValueFormat,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric39Total += AppState.metric39;
            CellWriter.writeStyledValueAt(ws, AppState.metric39, AppState.metric39Total, AppState.plainLabelFormat,
                    AppState.plainTextFormat, AppState.plainValueFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric39SummaryTotal += AppState.metric39;
            CellWriter.writeStyledValueAt(ws, AppState.metric39, AppState.metric39SummaryTotal,
                    AppState.plainLabelFormat, AppState.plainTextFormat, AppState.plainValueFormat,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric40Total += AppState.metric40;
            CellWriter.writeStyledValueAt(ws, AppState.metric40, AppState.metric40Total, AppState.plainLabelFormat,
                    AppState.plainTextFormat, AppState.plainValueFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric40SummaryTotal += AppState.metric40;
            CellWriter.writeStyledValueAt(ws, AppState.metric40, AppState.metric40SummaryTotal,
                    AppState.plainLabelFormat, AppState.plainTextFormat, AppState.plainValueFormat,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric41Total += AppState.metric41;
            CellWriter.writeValueAt(ws, AppState.metric41, AppState.metric41Total, AppState.shadedLabelFormat,
                    AppState.shadedValueFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric41SummaryTotal += AppState.metric41;
            CellWriter.writeValueAt(ws, AppState.metric41, AppState.metric41SummaryTotal, AppState.shadedLabelFormat,
                    AppState.shadedValueFormat, AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric42Total += AppState.metric42;
            CellWriter.writeValueAt(ws, AppState.metric42, AppState.metric42Total, AppState.plainLabelFormat,
                    AppState.plainValueFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric42SummaryTotal += AppState.metric42;
            CellWriter.writeValueAt(ws, AppState.metric42, AppState.metric42SummaryTotal, AppState.plainLabelFormat,
                    AppState.plainValueFormat, AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric43Total += AppState.metric43;
            CellWriter.writeStyledValueAt(ws, AppState.metric43, AppState.metric43Total, AppState.shadedLabelFormat,
                    AppState.shadedTextFormat, AppState.shadedValueFormat, AppState.currentRow,
                    AppState.currentColumn);
        } else {
            AppState.metric43SummaryTotal += AppState.metric43;
            CellWriter.writeStyledValueAt(ws, AppState.metric43, AppState.metric43SummaryTotal,
                    AppState.shadedLabelFormat, AppState.shadedTextFormat, AppState.shadedValueFormat,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric44Total += AppState.metric44;
            CellWriter.writeStyledValueAt(ws, AppState.metric44, AppState.metric44Total, AppState.plainLabelFormat,
                    AppState.plainTextFormat, AppState.plainValueFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric44SummaryTotal += AppState.metric44;
            CellWriter.writeStyledValueAt(ws, AppState.metric44, AppState.metric44SummaryTotal,
                    AppState.plainLabelFormat, AppState.plainTextFormat, AppState.plainValueFormat,
                    AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        if (!AppState.altMarker) {
            AppState.metric45Total += AppState.metric45;
            CellWriter.writeValueAt(ws, AppState.metric45, AppState.metric45Total, AppState.shadedLabelFormat,
                    AppState.shadedValueFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric45SummaryTotal += AppState.metric45;
            CellWriter.writeValueAt(ws, AppState.metric45, AppState.metric45SummaryTotal, AppState.shadedLabelFormat,
                    AppState.shadedValueFormat, AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        // The sum is cast to int before it is stored. If the operands are floating point, the
        // fraction is dropped: a total of 10 plus 2.7 is stored as 12.
        if (!AppState.altMarker) {
            AppState.metric46Total = (int) (AppState.metric46Total + AppState.metric46);
            CellWriter.writeValueAt(ws, AppState.metric46, AppState.metric46Total, AppState.plainLabelFormat,
                    AppState.plainValueFormat, AppState.currentRow, AppState.currentColumn);
        } else {
            AppState.metric46SummaryTotal = (int) (AppState.metric46SummaryTotal + AppState.metric46);
            CellWriter.writeValueAt(ws, AppState.metric46, AppState.metric46SummaryTotal, AppState.plainLabelFormat,
                    AppState.plainValueFormat, AppState.currentRow, AppState.currentColumn);
        }
        AppState.currentRow++;
        // metric47 is written without accumulation, and baseCount is the count argument in both
        // modes, unlike metric8 to metric11, which switch to summaryBaseCount in alt mode.
        if (!AppState.altMarker) {
            CellWriter.writeValueText(ws, AppState.metric47, AppState.metric47Total, AppState.baseCount,
                    AppState.shadedLabelFormat, AppState.shadedValueFormat);
        } else {
            CellWriter.writeValueText(ws, AppState.metric47, AppState.metric47SummaryTotal, AppState.baseCount,
                    AppState.shadedLabelFormat, AppState.shadedValueFormat);
        }
        // metric48 is accumulated but, like metric47, keeps baseCount as the count argument in
        // both modes.
        if (!AppState.altMarker) {
            AppState.metric48Total += AppState.metric48;
            CellWriter.writeValueText(ws, AppState.metric48, AppState.metric48Total, AppState.baseCount,
                    AppState.plainLabelFormat, AppState.plainValueFormat);
        } else {
            AppState.metric48SummaryTotal += AppState.metric48;
            CellWriter.writeValueText(ws, AppState.metric48, AppState.metric48SummaryTotal, AppState.baseCount,
                    AppState.plainLabelFormat, AppState.plainValueFormat);
        }
        // metric49 is accumulated in double and written against baseCount in both modes, with
        // shaded formats and no row increment.
        if (!AppState.altMarker) {
            AppState.metric49Total += (double) AppState.metric49;
            CellWriter.writeValueText(ws, AppState.metric49, AppState.metric49Total, AppState.baseCount,
                    AppState.shadedLabelFormat, AppState.shadedValueFormat);
        } else {
            AppState.metric49SummaryTotal += (double) AppState.metric49;
            CellWriter.writeValueText(ws, AppState.metric49, AppState.metric49SummaryTotal, AppState.baseCount,
                    AppState.shadedLabelFormat, AppState.shadedValueFormat);
        }
        // Alt-mode tail: metric50 to metric53 are written from their summary totals only, with no
        // accumulation here, each on its own row.
        if (AppState.altMarker) {
            CellWriter.writePercentTextWithFlag(ws, AppState.metric50, AppState.metric50SummaryTotal,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
            AppState.currentRow++;
            CellWriter.writePercentTextWithFlag(ws, AppState.metric51, AppState.metric51SummaryTotal,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
            AppState.currentRow++;
            CellWriter.writePercentTextWithFlag(ws, AppState.metric52, AppState.metric52SummaryTotal,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
            AppState.currentRow++;
            CellWriter.writePercentTextWithFlag(ws, AppState.metric53, AppState.metric53SummaryTotal,
                    AppState.shadedTextFormat, AppState.plainTextFormat, AppState.shadedValueFormat, 0,
                    AppState.currentRow, AppState.currentColumn);
            AppState.currentRow++;
            // The early return means alt mode never reaches the reference block below, and its
            // totals are updated only by normal-mode runs.
            return;
        }
        // Normal-mode-only block. There is no altMarker test below the return because only normal
        // mode gets here, so these metrics have single ...Total fields and no summary
        // counterparts.
        AppState.referenceCountTotal += AppState.referenceCount;
        CellWriter.writeValueAt(ws, AppState.referenceCount, AppState.referenceCountTotal, AppState.labelFormat,
                AppState.numberFormat, AppState.currentRow, AppState.currentColumn);
        AppState.currentRow++;
        // metric54 to metric63 are accumulated and written against referenceCount, except
        // metric57, which uses baseCount. None of these calls is followed by a row increment in
        // this method.
        AppState.metric54Total += AppState.metric54;
        CellWriter.writeValueText(ws, AppState.metric54, AppState.metric54Total, AppState.referenceCount,
                AppState.labelFormat, AppState.numberFormat);
        AppState.metric55Total += AppState.metric55;
        CellWriter.writeValueText(ws, AppState.metric55, AppState.metric55Total, AppState.referenceCount,
                AppState.labelFormat, AppState.numberFormat);
        AppState.metric56Total += AppState.metric56;
        CellWriter.writeValueText(ws, AppState.metric56, AppState.metric56Total, AppState.referenceCount,
                AppState.labelFormat, AppState.numberFormat);
        AppState.metric57Total += AppState.metric57;
        // metric57 is the one count-based row in this block that takes baseCount instead of
        // referenceCount.
        CellWriter.writeValueText(ws, AppState.metric57, AppState.metric57Total, AppState.baseCount,
                AppState.labelFormat, AppState.numberFormat);
        AppState.metric58Total += AppState.metric58;
        CellWriter.writeValueText(ws, AppState.metric58, AppState.metric58Total, AppState.referenceCount,
                AppState.labelFormat, AppState.numberFormat);
        AppState.metric59Total += AppState.metric59;
        CellWriter.writeValueText(ws, AppState.metric59, AppState.metric59Total, AppState.referenceCount,
                AppState.labelFormat, AppState.numberFormat);
        AppState.metric60Total += AppState.metric60;
        CellWriter.writeValueText(ws, AppState.metric60, AppState.metric60Total, AppState.referenceCount,
                AppState.labelFormat, AppState.numberFormat);
        AppState.metric61Total += AppState.metric61;
        CellWriter.writeValueText(ws, AppState.metric61, AppState.metric61Total, AppState.referenceCount,
                AppState.labelFormat, AppState.numberFormat);
        AppState.metric62Total += AppState.metric62;
        CellWriter.writeValueText(ws, AppState.metric62, AppState.metric62Total, AppState.referenceCount,
                AppState.labelFormat, AppState.numberFormat);
        AppState.metric63Total += AppState.metric63;
        CellWriter.writeValueText(ws, AppState.metric63, AppState.metric63Total, AppState.referenceCount,
                AppState.labelFormat, AppState.numberFormat);
        // The remaining metrics each carry their own ...Base field, passed alongside the value and
        // total; writeShareWithFlag also takes the fixed 0 argument and both the shaded and plain
        // label formats.
        AppState.metric64Total += AppState.metric64;
        CellWriter.writeShareWithFlag(ws, AppState.metric64, AppState.metric64Total, AppState.metric64Base,
                AppState.shadedLabelFormat, AppState.plainLabelFormat, AppState.shadedValueFormat, 0);
        AppState.metric65Total += AppState.metric65;
        // writeRate takes a label and value format pair; metric65 is shaded and metric66 is plain.
        CellWriter.writeRate(ws, AppState.metric65, AppState.metric65Total, AppState.metric65Base,
                AppState.shadedLabelFormat, AppState.shadedValueFormat);
        AppState.metric66Total += AppState.metric66;
        CellWriter.writeRate(ws, AppState.metric66, AppState.metric66Total, AppState.metric66Base,
                AppState.plainLabelFormat, AppState.plainValueFormat);
        // metric67 to metric69 repeat the share-with-flag write with their own bases.
        AppState.metric67Total += AppState.metric67;
        CellWriter.writeShareWithFlag(ws, AppState.metric67, AppState.metric67Total, AppState.metric67Base,
                AppState.shadedLabelFormat, AppState.plainLabelFormat, AppState.shadedValueFormat, 0);
        AppState.metric68Total += AppState.metric68;
        CellWriter.writeShareWithFlag(ws, AppState.metric68, AppState.metric68Total, AppState.metric68Base,
                AppState.shadedLabelFormat, AppState.plainLabelFormat, AppState.shadedValueFormat, 0);
        AppState.metric69Total += AppState.metric69;
        CellWriter.writeShareWithFlag(ws, AppState.metric69, AppState.metric69Total, AppState.metric69Base,
                AppState.shadedLabelFormat, AppState.plainLabelFormat, AppState.shadedValueFormat, 0);
        // metric70 to metric74 are rate rows; metric72 uses the general label and number formats
        // rather than the shaded or plain sets.
        AppState.metric70Total += AppState.metric70;
        CellWriter.writeRate(ws, AppState.metric70, AppState.metric70Total, AppState.metric70Base,
                AppState.shadedLabelFormat, AppState.shadedValueFormat);
        AppState.metric71Total += AppState.metric71;
        CellWriter.writeRate(ws, AppState.metric71, AppState.metric71Total, AppState.metric71Base,
                AppState.plainLabelFormat, AppState.plainValueFormat);
        AppState.metric72Total += AppState.metric72;
        CellWriter.writeRate(ws, AppState.metric72, AppState.metric72Total, AppState.metric72Base,
                AppState.labelFormat, AppState.numberFormat);
        AppState.metric73Total += AppState.metric73;
        CellWriter.writeRate(ws, AppState.metric73, AppState.metric73Total, AppState.metric73Base,
                AppState.shadedLabelFormat, AppState.shadedValueFormat);
        AppState.metric74Total += AppState.metric74;
        CellWriter.writeRate(ws, AppState.metric74, AppState.metric74Total, AppState.metric74Base,
                AppState.plainLabelFormat, AppState.plainValueFormat);
        // The method ends with the two gap rows, metric75 shaded and metric76 plain, each with its
        // own base; no row increment follows the last write.
        AppState.metric75Total += AppState.metric75;
        CellWriter.writeGap(ws, AppState.metric75, AppState.metric75Total, AppState.metric75Base,
                AppState.shadedLabelFormat, AppState.shadedValueFormat);
        AppState.metric76Total += AppState.metric76;
        CellWriter.writeGap(ws, AppState.metric76, AppState.metric76Total, AppState.metric76Base,
                AppState.plainLabelFormat, AppState.plainValueFormat);
    }
}
