/*
 * Writes a block of backtest summary metrics into a sheet, starting at row dataRows and column 4.
 * Every metric follows the same pattern: read the current value from AppState, add it to a
 * cumulative total that persists across calls, and pass both to a CellWriter helper with fixed
 * formats. Position and totals live in shared static state, so calls must not interleave. The
 * alternate layout also writes a drawdown row and an export line.
 */
package gen.back;

import gen.back.result.BacktestResults;
import gen.report.CellWriter;
import gen.report.EntryMerger;
import gen.report.IhmFile;
import gen.app.AppState;
import jxl.write.WritableSheet;

/**
 * Writes backtest content to an Excel sheet.
 */
public class BacktestSheetWriter {
   public BacktestResults cell21;

   // Each metric is added to either the primary or the alternate running total, depending on the layout.
   private static void writeSummary(WritableSheet sheet, int dataRows, int chartOffset) {
      // Only the percent and ratio helpers receive rowIndex and fixedCol explicitly. The first two
      // and last two helpers get no position argument.
      AppState.fixedCol = 4;
      AppState.rowIndex = dataRows;
      if(!AppState.useAltLayout) {
         AppState.cumulativeA += AppState.countA;
         CellWriter.writeValueText(sheet, AppState.countA, AppState.cumulativeA, AppState.fmtCount, AppState.fmtRatio, AppState.fmtRatioEnd);
      } else {
         AppState.cumulativeB += AppState.countA;
         CellWriter.writeValueText(sheet, AppState.countA, AppState.cumulativeB, AppState.fmtCount, AppState.fmtRatio, AppState.fmtRatioEnd);
      }

      if(!AppState.useAltLayout) {
         AppState.totalA += AppState.valueA;
         CellWriter.writeValueWithCount(sheet, AppState.valueA, AppState.totalA, AppState.fmtValue, AppState.fmtLabel, AppState.fmtPlain, 0);
      } else {
         AppState.totalB += AppState.valueA;
         CellWriter.writeValueWithCount(sheet, AppState.valueA, AppState.totalB, AppState.fmtValue, AppState.fmtLabel, AppState.fmtPlain, 0);
      }

      if(!AppState.useAltLayout) {
         AppState.totalC += AppState.valueC;
         CellWriter.writePercentTextWithFlag(sheet, AppState.valueC, AppState.totalC, AppState.fmtPercent, AppState.fmtPercentEnd, AppState.fmtPlain, 0, AppState.rowIndex, AppState.fixedCol);
      } else {
         AppState.totalD += AppState.valueC;
         CellWriter.writePercentTextWithFlag(sheet, AppState.valueC, AppState.totalD, AppState.fmtPercent, AppState.fmtPercentEnd, AppState.fmtPlain, 0, AppState.rowIndex, AppState.fixedCol);
      }

      // Moves down one row before the second percent metric.
      ++AppState.rowIndex;
      if(!AppState.useAltLayout) {
         AppState.totalE += AppState.valueE;
         CellWriter.writePercentTextWithFlag(sheet, AppState.valueE, AppState.totalE, AppState.fmtPercent, AppState.fmtPercentEnd, AppState.fmtPlain, 0, AppState.rowIndex, AppState.fixedCol);
      } else {
         AppState.totalF += AppState.valueE;
         CellWriter.writePercentTextWithFlag(sheet, AppState.valueE, AppState.totalF, AppState.fmtPercent, AppState.fmtPercentEnd, AppState.fmtPlain, 0, AppState.rowIndex, AppState.fixedCol);
      }

      ++AppState.rowIndex;
      if(!AppState.useAltLayout) {
         // The value written is the complement of ratioBase. For example, a ratioBase of 0.35
         // writes and accumulates 0.65.
         AppState.totalG += 1.0D - AppState.ratioBase;
         CellWriter.writePercentText(sheet, 1.0D - AppState.ratioBase, AppState.totalG, AppState.fmtRatio, AppState.fmtRatioAlt, AppState.fmtRatioEnd, AppState.rowIndex, AppState.fixedCol);
      } else {
         AppState.totalH += 1.0D - AppState.ratioBase;
         CellWriter.writePercentText(sheet, 1.0D - AppState.ratioBase, AppState.totalH, AppState.fmtRatio, AppState.fmtRatioAlt, AppState.fmtRatioEnd, AppState.rowIndex, AppState.fixedCol);
      }

      ++AppState.rowIndex;
      // The drawdown row exists only in the alternate layout, so totalI has no primary-layout
      // counterpart.
      if(AppState.useAltLayout) {
         AppState.totalI += AppState.valueF;
         CellWriter.writePercentText(sheet, AppState.valueF, AppState.totalI, AppState.fmtLabel, AppState.fmtPercentEnd, AppState.fmtDrawdown, AppState.rowIndex, AppState.fixedCol);
         // The export line shows percentages as 100 times valueE, 100 times valueF, and their
         // quotient. For example, valueE 0.12 and valueF 0.08 give 12, 8 and 150. The quotient
         // uses double arithmetic, so a valueF of zero yields Infinity or NaN rather than an
         // exception.
         IhmFile.writeLineToExport("\n%Rendement (Q) = " + EntryMerger.formatRate(100.0D * AppState.valueE) + "%    DrawdownRD (Q) = " + EntryMerger.formatRate(100.0D * AppState.valueF) + "%    %RdtRisque (Q) = " + EntryMerger.formatRate(100.0D * AppState.valueE / AppState.valueF) + "%.");
         // Skips past the drawdown row, so the bracketed metric below lands one row lower than it
         // does in the primary layout.
         ++AppState.rowIndex;
      }

      if(!AppState.useAltLayout) {
         AppState.totalJ += AppState.valueG;
         CellWriter.writePercentBracketed(sheet, AppState.valueG, AppState.totalJ, AppState.fmtBracket, AppState.fmtBracketEnd, AppState.fmtPlain, 1);
      } else {
         AppState.totalK += AppState.valueG;
         CellWriter.writePercentBracketed(sheet, AppState.valueG, AppState.totalK, AppState.fmtBracket, AppState.fmtBracketEnd, AppState.fmtPlain, 1);
      }

      if(!AppState.useAltLayout) {
         AppState.totalL += AppState.countB;
         // countA, written at the top of the block, is passed again here alongside countB and its
         // running total.
         CellWriter.writeValueWithPercent(sheet, AppState.countB, AppState.totalL, AppState.countA, AppState.fmtValue, AppState.fmtPlain);
      } else {
         AppState.totalM += AppState.countB;
         CellWriter.writeValueWithPercent(sheet, AppState.countB, AppState.totalM, AppState.countA, AppState.fmtValue, AppState.fmtPlain);
      }

   }
   
}
