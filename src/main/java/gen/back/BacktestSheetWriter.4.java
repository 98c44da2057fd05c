package gen.back;

import gen.app.AppState;
import gen.back.result.BacktestResults;
import gen.report.CellWriter;
import gen.report.EntryMerger;
import jxl.write.WritableSheet;

/**
 * Writes per-row statistics onto a spreadsheet sheet and keeps running totals for them.
 */
public class BacktestSheetWriter {
  /**
   * fillSheet is static and works only on AppState, so this field plays no part in what it writes
   * or accumulates.
   */
  public BacktestResults results;

  /**
   * Writes the current row's values onto the sheet and adds them to the running totals of the active mode.
   */
  private static void fillSheet(WritableSheet wsheet, int srcRow, int srcCol) {
    // Every write below that takes a position uses column 4; only AppState.row moves. Each row++
    // shifts every later cell of this call down by one. Adding or removing one changes the layout
    // of everything after it, and the two modes already differ in how many rows they use.
    AppState.column = 4;
    AppState.row = srcRow;

    // altMode is tested again in every block rather than once. It must therefore stay fixed while
    // this method runs, or one call would write some cells and totals of each mode. Each statistic
    // has a normal total and an alternate total, and a call adds to only one of them. Both sets
    // live in AppState, so switching modes does not reset either set.
    if (!AppState.altMode) {
      // The percentage base for this first cell is valueV in both modes. totalLZ and altTotalNB
      // are read here, but this method never adds to them.
      CellWriter.writeValueWithPercent(wsheet, AppState.valueR, AppState.totalLZ, AppState.valueV, AppState.formatEn, AppState.formatEP);
    } else {
      CellWriter.writeValueWithPercent(wsheet, AppState.valueR, AppState.altTotalNB, AppState.valueV, AppState.formatEn, AppState.formatEP);
    }
    if (!AppState.altMode) {
      // The order is add first, then write. The cell therefore receives the total that already
      // includes this row's value. Swapping the two lines would pass the previous total instead.
      AppState.totalMa += AppState.valueAO;
      CellWriter.writeValueAt(wsheet, AppState.valueAO, AppState.totalMa, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.altTotalNC += AppState.valueAO;
      CellWriter.writeValueAt(wsheet, AppState.valueAO, AppState.altTotalNC, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    }
    // Rows advance one at a time after each position-taking write. A call that starts at srcRow =
    // 10 writes the valueFg cell at row 11, once the first row++ has run.
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMj += AppState.valueFg;
      CellWriter.writeValueAt(wsheet, AppState.valueFg, AppState.totalMj, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.altTotalNK += AppState.valueFg;
      CellWriter.writeValueAt(wsheet, AppState.valueFg, AppState.altTotalNK, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMk += AppState.valueFh;
      CellWriter.writeValueAt(wsheet, AppState.valueFh, AppState.totalMk, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.altTotalNL += AppState.valueFh;
      CellWriter.writeValueAt(wsheet, AppState.valueFh, AppState.altTotalNL, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMl += AppState.valueFv;
      CellWriter.writeValueAt(wsheet, AppState.valueFv, AppState.totalMl, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.altTotalNM += AppState.valueFv;
      CellWriter.writeValueAt(wsheet, AppState.valueFv, AppState.altTotalNM, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      // This cell gets the complement of valueBI, while the block two rows below adds valueBI
      // itself to totalMg or altTotalNH. With valueBI at 0.25, this cell shows 0.75 and totalMg
      // grows by 0.25. totalMh and altTotalNI are only read here; this method never adds to them.
      CellWriter.writePercentText(wsheet, 1.0 - AppState.valueBI, AppState.totalMh, AppState.formatEn, AppState.formatEf, AppState.formatEP, AppState.row, AppState.column);
    } else {
      CellWriter.writePercentText(wsheet, 1.0 - AppState.valueBI, AppState.altTotalNI, AppState.formatEn, AppState.formatEf, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMm += AppState.valueAM;
      CellWriter.writeValueAt(wsheet, AppState.valueAM, AppState.totalMm, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.altTotalNN += AppState.valueAM;
      CellWriter.writeValueAt(wsheet, AppState.valueAM, AppState.altTotalNN, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      // totalMg collects valueBI itself, while the cell two rows up showed 1.0 minus valueBI. Both
      // come from the same valueBI, so it must not change between the two writes.
      AppState.totalMg += AppState.valueBI;
      CellWriter.writePercentText(wsheet, AppState.valueBI, AppState.totalMg, AppState.formatEn, AppState.formatEf, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.altTotalNH += AppState.valueBI;
      CellWriter.writePercentText(wsheet, AppState.valueBI, AppState.altTotalNH, AppState.formatEn, AppState.formatEf, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMn += AppState.valueAI;
      CellWriter.writeValueAt(wsheet, AppState.valueAI, AppState.totalMn, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.altTotalNO += AppState.valueAI;
      CellWriter.writeValueAt(wsheet, AppState.valueAI, AppState.altTotalNO, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMo += AppState.valueAH;
      // In the normal mode these percentages use valueR as base, and in the alternate mode
      // valueT2. The exception is the valueAE block, which uses valueR in both modes. These
      // writers take no row or column argument, and no row++ follows them in this method. Only a
      // write that is passed AppState.row is followed by an increment.
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAH, AppState.totalMo, AppState.valueR, AppState.formatEn, AppState.formatEP);
    } else {
      AppState.altTotalNP += AppState.valueAH;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAH, AppState.altTotalNP, AppState.valueT2, AppState.formatEn, AppState.formatEP);
    }
    if (!AppState.altMode) {
      AppState.totalMp += AppState.valueAG;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAG, AppState.totalMp, AppState.valueR, AppState.formatEn, AppState.formatEP);
    } else {
      AppState.altTotalNQ += AppState.valueAG;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAG, AppState.altTotalNQ, AppState.valueT2, AppState.formatEn, AppState.formatEP);
    }
    if (!AppState.altMode) {
      AppState.totalMq += AppState.valueAE;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAE, AppState.totalMq, AppState.valueR, AppState.formatEn, AppState.formatEP);
    } else {
      AppState.altTotalNR += AppState.valueAE;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAE, AppState.altTotalNR, AppState.valueR, AppState.formatEn, AppState.formatEP);
    }
    if (!AppState.altMode) {
      AppState.totalMr += AppState.valueAD;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAD, AppState.totalMr, AppState.valueR, AppState.formatEn, AppState.formatEP);
    } else {
      AppState.altTotalNS += AppState.valueAD;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAD, AppState.altTotalNS, AppState.valueT2, AppState.formatEn, AppState.formatEP);
    }
    if (!AppState.altMode) {
      // totalMb and altTotalND are read but not updated here. The same holds for totalMc,
      // altTotalNE, totalMe and altTotalNG in the next two blocks.
      CellWriter.writeValueWithCount(wsheet, AppState.valueZ, AppState.totalMb, AppState.formatEM, AppState.formatEL, AppState.formatES, 0);
    } else {
      CellWriter.writeValueWithCount(wsheet, AppState.valueZ, AppState.altTotalND, AppState.formatEM, AppState.formatEL, AppState.formatES, 0);
    }
    if (!AppState.altMode) {
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueAf, AppState.totalMc, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    } else {
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueAf, AppState.altTotalNE, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueAg, AppState.totalMe, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    } else {
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueAg, AppState.altTotalNG, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    }
    AppState.row++;
    // The alternate mode writes one extra row here
    if (AppState.altMode) {
      // valueAh is accumulated only into altTotalNT. The normal mode writes no cell and keeps no
      // total for it, which is why its rows start one earlier from here on.
      AppState.altTotalNT += AppState.valueAh;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueAh, AppState.altTotalNT, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
      AppState.row++;
    }
    if (!AppState.altMode) {
      AppState.totalMs += AppState.valueAN;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueAN, AppState.totalMs, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    } else {
      AppState.altTotalNU += AppState.valueAN;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueAN, AppState.altTotalNU, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMt += AppState.valueBe;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueBe, AppState.totalMt, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    } else {
      AppState.altTotalNV += AppState.valueBe;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueBe, AppState.altTotalNV, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMx += AppState.valueBQ;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueBQ, AppState.totalMx, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    } else {
      AppState.altTotalNZ += AppState.valueBQ;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueBQ, AppState.altTotalNZ, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMu += AppState.valueBF;
      CellWriter.writePercentText(wsheet, AppState.valueBF, AppState.totalMu, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    } else {
      AppState.altTotalNW += AppState.valueBF;
      CellWriter.writePercentText(wsheet, AppState.valueBF, AppState.altTotalNW, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMv += AppState.valueBG;
      CellWriter.writePercentText(wsheet, AppState.valueBG, AppState.totalMv, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.altTotalNX += AppState.valueBG;
      CellWriter.writePercentText(wsheet, AppState.valueBG, AppState.altTotalNX, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMw += AppState.valueBP;
      CellWriter.writePercentText(wsheet, AppState.valueBP, AppState.totalMw, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.altTotalNY += AppState.valueBP;
      CellWriter.writePercentText(wsheet, AppState.valueBP, AppState.altTotalNY, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    // Block written only in the alternate mode
    if (AppState.altMode) {
      // This alternate-only block makes sixteen writes but advances only eight rows. Each pair of
      // date writes shares a row with the position-taking write that follows it. Keep each group
      // together when reordering, or the row count changes.
      AppState.altTotalOI += AppState.valueBg;
      CellWriter.writePercentText(wsheet, AppState.valueBg, AppState.altTotalOI, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
      AppState.row++;
      // Unlike valueBm, valueBq, valueBl and valueBp further down, the dates valueBk, valueBo,
      // valueBj and valueBn get no null check. Each must be set, or getTime() throws
      // NullPointerException. The exception leaves the totals already added for this row in place,
      // leaves AppState.row advanced, and skips every later cell.
      AppState.altTotalOK += AppState.valueBk.getTime();
      CellWriter.writeDate(wsheet, AppState.valueBk, AppState.altTotalOK, AppState.formatEn, AppState.formatEf);
      AppState.altTotalOL += AppState.valueBo.getTime();
      CellWriter.writeDate(wsheet, AppState.valueBo, AppState.altTotalOL, AppState.formatEn, AppState.formatEf);
      AppState.altTotalOM += AppState.valueBs;
      CellWriter.writeValueAt(wsheet, AppState.valueBs, AppState.altTotalOM, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
      AppState.row++;
      // altTotalOJ is passed but not added to, unlike the other totals in this block. Its value
      // comes from whatever AppState held before this call.
      CellWriter.writePercentText(wsheet, AppState.valueBf, AppState.altTotalOJ, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
      AppState.row++;
      AppState.altTotalON += AppState.valueBj.getTime();
      CellWriter.writeDate(wsheet, AppState.valueBj, AppState.altTotalON, AppState.formatEn, AppState.formatEf);
      AppState.altTotalOO += AppState.valueBn.getTime();
      CellWriter.writeDate(wsheet, AppState.valueBn, AppState.altTotalOO, AppState.formatEn, AppState.formatEf);
      AppState.altTotalOP += AppState.valueBr;
      CellWriter.writeValueAt(wsheet, AppState.valueBr, AppState.altTotalOP, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
      AppState.row++;
      AppState.altTotalOQ += AppState.valueBi;
      CellWriter.writePercentText(wsheet, AppState.valueBi, AppState.altTotalOQ, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
      AppState.row++;
      // Missing dates are not added to the totals
      if (AppState.valueBm != null) {
        AppState.altTotalOR += AppState.valueBm.getTime();
      }
      // writeDate is called even when valueBm is null; only the total update is skipped. The same
      // holds for valueBq, valueBl and valueBp below. A missing date therefore still produces a
      // write, and the running total keeps the sum of the dates that were present.
      CellWriter.writeDate(wsheet, AppState.valueBm, AppState.altTotalOR, AppState.formatEn, AppState.formatEf);
      if (AppState.valueBq != null) {
        AppState.altTotalOS += AppState.valueBq.getTime();
      }
      CellWriter.writeDate(wsheet, AppState.valueBq, AppState.altTotalOS, AppState.formatEn, AppState.formatEf);
      // valueBu is added and written on the same row as the two dates before it, then the row
      // advances once for all three.
      AppState.altTotalOT += AppState.valueBu;
      CellWriter.writeValueAt(wsheet, AppState.valueBu, AppState.altTotalOT, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
      AppState.row++;
      AppState.altTotalOU += AppState.valueBh;
      CellWriter.writePercentText(wsheet, AppState.valueBh, AppState.altTotalOU, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
      AppState.row++;
      if (AppState.valueBl != null) {
        AppState.altTotalOV += AppState.valueBl.getTime();
      }
      CellWriter.writeDate(wsheet, AppState.valueBl, AppState.altTotalOV, AppState.formatEn, AppState.formatEf);
      if (AppState.valueBp != null) {
        AppState.altTotalOW += AppState.valueBp.getTime();
      }
      CellWriter.writeDate(wsheet, AppState.valueBp, AppState.altTotalOW, AppState.formatEn, AppState.formatEf);
      AppState.altTotalOX += AppState.valueBt;
      CellWriter.writeValueAt(wsheet, AppState.valueBt, AppState.altTotalOX, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
      AppState.row++;
    }
    if (!AppState.altMode) {
      // totalMd and altTotalNF are read but not updated. This writer is passed 1 as its last
      // argument, where the flagged percent writers in this method pass 0.
      CellWriter.writePercentBracketed(wsheet, AppState.valueBc, AppState.totalMd, AppState.formatEG, AppState.formatEH, AppState.formatES, 1);
    } else {
      CellWriter.writePercentBracketed(wsheet, AppState.valueBc, AppState.altTotalNF, AppState.formatEG, AppState.formatEH, AppState.formatES, 1);
    }
    if (!AppState.altMode) {
      // The result of parseDate for valueAP must be non-null, or getTime() throws. Every total
      // added earlier in this call then stays added. The same string is parsed twice, once for the
      // total and once for the cell, so both parses have to yield the same date. The valueX,
      // valueAQ and valueAR blocks follow the same rule.
      AppState.totalMy += EntryMerger.parseDate(AppState.valueAP).getTime();
      CellWriter.writeDate(wsheet, EntryMerger.parseDate(AppState.valueAP), AppState.totalMy, AppState.formatEn, AppState.formatEf);
    } else {
      AppState.altTotalOa += EntryMerger.parseDate(AppState.valueAP).getTime();
      CellWriter.writeDate(wsheet, EntryMerger.parseDate(AppState.valueAP), AppState.altTotalOa, AppState.formatEn, AppState.formatEf);
    }
    if (!AppState.altMode) {
      AppState.totalMz += EntryMerger.parseDate(AppState.valueX).getTime();
      CellWriter.writeDate(wsheet, EntryMerger.parseDate(AppState.valueX), AppState.totalMz, AppState.formatEn, AppState.formatEf);
    } else {
      AppState.altTotalOb += EntryMerger.parseDate(AppState.valueX).getTime();
      CellWriter.writeDate(wsheet, EntryMerger.parseDate(AppState.valueX), AppState.altTotalOb, AppState.formatEn, AppState.formatEf);
    }
    if (!AppState.altMode) {
      AppState.totalMA += AppState.valueAU;
      CellWriter.writeValueAt(wsheet, AppState.valueAU, AppState.totalMA, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.altTotalOc += AppState.valueAU;
      CellWriter.writeValueAt(wsheet, AppState.valueAU, AppState.altTotalOc, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMB += EntryMerger.parseDate(AppState.valueAQ).getTime();
      CellWriter.writeDate(wsheet, EntryMerger.parseDate(AppState.valueAQ), AppState.totalMB, AppState.formatEn, AppState.formatEf);
    } else {
      AppState.altTotalOd += EntryMerger.parseDate(AppState.valueAQ).getTime();
      CellWriter.writeDate(wsheet, EntryMerger.parseDate(AppState.valueAQ), AppState.altTotalOd, AppState.formatEn, AppState.formatEf);
    }
    if (!AppState.altMode) {
      AppState.totalMC += EntryMerger.parseDate(AppState.valueAR).getTime();
      CellWriter.writeDate(wsheet, EntryMerger.parseDate(AppState.valueAR), AppState.totalMC, AppState.formatEn, AppState.formatEf);
    } else {
      AppState.altTotalOe += EntryMerger.parseDate(AppState.valueAR).getTime();
      CellWriter.writeDate(wsheet, EntryMerger.parseDate(AppState.valueAR), AppState.altTotalOe, AppState.formatEn, AppState.formatEf);
    }
    if (!AppState.altMode) {
      AppState.totalMD += AppState.valueAS;
      // This writer gets valueAT next to valueAS and the updated total, but only valueAS is
      // accumulated. It takes no row argument, and the row moves only after the valueFj write that
      // follows.
      CellWriter.writeValueBracketPair(wsheet, AppState.valueAS, AppState.totalMD, AppState.valueAT, AppState.formatEn, AppState.formatEP);
    } else {
      AppState.altTotalOf += AppState.valueAS;
      CellWriter.writeValueBracketPair(wsheet, AppState.valueAS, AppState.altTotalOf, AppState.valueAT, AppState.formatEn, AppState.formatEP);
    }
    if (!AppState.altMode) {
      AppState.totalME += AppState.valueFj;
      CellWriter.writeValueAt(wsheet, AppState.valueFj, AppState.totalME, AppState.formatEM, AppState.formatES, AppState.row, AppState.column);
    } else {
      AppState.altTotalOg += AppState.valueFj;
      CellWriter.writeValueAt(wsheet, AppState.valueFj, AppState.altTotalOg, AppState.formatEM, AppState.formatES, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMF += AppState.valueFk;
      CellWriter.writeValueAt(wsheet, AppState.valueFk, AppState.totalMF, AppState.formatEL, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.altTotalOh += AppState.valueFk;
      CellWriter.writeValueAt(wsheet, AppState.valueFk, AppState.altTotalOh, AppState.formatEL, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMG += AppState.valueFz;
      // The base here is valueFg in both modes, the same value whose total was updated near the
      // top of this method. valueFg must be set for the current row before this call, as must
      // valueR and valueV for the other percentage writes.
      CellWriter.writeValueWithPercent(wsheet, AppState.valueFz, AppState.totalMG, AppState.valueFg, AppState.formatEL, AppState.formatET);
    } else {
      AppState.altTotalOi += AppState.valueFz;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueFz, AppState.altTotalOi, AppState.valueFg, AppState.formatEL, AppState.formatET);
    }
    if (!AppState.altMode) {
      AppState.totalMI += AppState.valueAi;
      CellWriter.writePercentText(wsheet, AppState.valueAi, AppState.totalMI, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    } else {
      AppState.altTotalOk += AppState.valueAi;
      CellWriter.writePercentText(wsheet, AppState.valueAi, AppState.altTotalOk, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMJ += AppState.valueAj;
      CellWriter.writePercentText(wsheet, AppState.valueAj, AppState.totalMJ, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.altTotalOl += AppState.valueAj;
      CellWriter.writePercentText(wsheet, AppState.valueAj, AppState.altTotalOl, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMH += AppState.valueIZ;
      // valueIZ shares the valueFg base with valueFz above. Neither write advances the row, so the
      // next position-taking write lands on the row that follows the valueAi cell.
      CellWriter.writeValueWithPercent(wsheet, AppState.valueIZ, AppState.totalMH, AppState.valueFg, AppState.formatEL, AppState.formatET);
    } else {
      AppState.altTotalOj += AppState.valueIZ;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueIZ, AppState.altTotalOj, AppState.valueFg, AppState.formatEL, AppState.formatET);
    }
    if (!AppState.altMode) {
      AppState.totalMK += AppState.valueBx;
      CellWriter.writePercentText(wsheet, AppState.valueBx, AppState.totalMK, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    } else {
      AppState.altTotalOm += AppState.valueBx;
      CellWriter.writePercentText(wsheet, AppState.valueBx, AppState.altTotalOm, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalML += AppState.valueBw;
      CellWriter.writePercentText(wsheet, AppState.valueBw, AppState.totalML, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.altTotalOn += AppState.valueBw;
      CellWriter.writePercentText(wsheet, AppState.valueBw, AppState.altTotalOn, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMM += AppState.valueBb;
      CellWriter.writePercentText(wsheet, AppState.valueBb, AppState.totalMM, AppState.formatEn, AppState.formatEf, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.altTotalOo += AppState.valueBb;
      CellWriter.writePercentText(wsheet, AppState.valueBb, AppState.altTotalOo, AppState.formatEn, AppState.formatEf, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMN += AppState.valueAL;
      CellWriter.writeValueAt(wsheet, AppState.valueAL, AppState.totalMN, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.altTotalOp += AppState.valueAL;
      CellWriter.writeValueAt(wsheet, AppState.valueAL, AppState.altTotalOp, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMO += AppState.valueBN;
      CellWriter.writePercentText(wsheet, AppState.valueBN, AppState.totalMO, AppState.formatEn, AppState.formatEf, AppState.formatEP, AppState.row, AppState.column);
    } else {
      AppState.altTotalOq += AppState.valueBN;
      CellWriter.writePercentText(wsheet, AppState.valueBN, AppState.altTotalOq, AppState.formatEn, AppState.formatEf, AppState.formatEP, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMP += AppState.valueAV;
      // The two modes lay out this statistic differently. The normal mode writes it together with
      // valueAY and leaves the row unchanged. The alternate mode writes it alone at the current
      // row and moves down one row, so every later alternate-mode cell sits one row lower than its
      // normal-mode counterpart.
      CellWriter.writeValueBracketPair(wsheet, AppState.valueAV, AppState.totalMP, AppState.valueAY, AppState.formatEn, AppState.formatEP);
    } else {
      AppState.altTotalOr += AppState.valueAV;
      CellWriter.writeValueAt(wsheet, AppState.valueAV, AppState.altTotalOr, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
      AppState.row++;
    }
    if (!AppState.altMode) {
      AppState.totalMQ += AppState.valueBd;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueBd, AppState.totalMQ, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    } else {
      AppState.altTotalOs += AppState.valueBd;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueBd, AppState.altTotalOs, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMR += AppState.valueBB;
      CellWriter.writePercentText(wsheet, AppState.valueBB, AppState.totalMR, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    } else {
      AppState.altTotalOt += AppState.valueBB;
      CellWriter.writePercentText(wsheet, AppState.valueBB, AppState.altTotalOt, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMS += AppState.valueBE;
      CellWriter.writePercentText(wsheet, AppState.valueBE, AppState.totalMS, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.altTotalOu += AppState.valueBE;
      CellWriter.writePercentText(wsheet, AppState.valueBE, AppState.altTotalOu, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMT += AppState.valueBO;
      CellWriter.writePercentText(wsheet, AppState.valueBO, AppState.totalMT, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.altTotalOv += AppState.valueBO;
      CellWriter.writePercentText(wsheet, AppState.valueBO, AppState.altTotalOv, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMU += AppState.valueAl;
      CellWriter.writeValueAt(wsheet, AppState.valueAl, AppState.totalMU, AppState.formatEM, AppState.formatES, AppState.row, AppState.column);
    } else {
      AppState.altTotalOw += AppState.valueAl;
      CellWriter.writeValueAt(wsheet, AppState.valueAl, AppState.altTotalOw, AppState.formatEM, AppState.formatES, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMV += AppState.valueAm;
      CellWriter.writeValueAt(wsheet, AppState.valueAm, AppState.totalMV, AppState.formatEL, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.altTotalOx += AppState.valueAm;
      CellWriter.writeValueAt(wsheet, AppState.valueAm, AppState.altTotalOx, AppState.formatEL, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMW += AppState.valueBy;
      CellWriter.writePercentText(wsheet, AppState.valueBy, AppState.totalMW, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    } else {
      AppState.altTotalOy += AppState.valueBy;
      CellWriter.writePercentText(wsheet, AppState.valueBy, AppState.altTotalOy, AppState.formatEM, AppState.formatEE, AppState.formatES, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMX += AppState.valueBz;
      CellWriter.writePercentText(wsheet, AppState.valueBz, AppState.totalMX, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.altTotalOz += AppState.valueBz;
      CellWriter.writePercentText(wsheet, AppState.valueBz, AppState.altTotalOz, AppState.formatEL, AppState.formatED, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMY += AppState.valueAo;
      CellWriter.writeValueAt(wsheet, AppState.valueAo, AppState.totalMY, AppState.formatEM, AppState.formatES, AppState.row, AppState.column);
    } else {
      AppState.altTotalOA += AppState.valueAo;
      CellWriter.writeValueAt(wsheet, AppState.valueAo, AppState.altTotalOA, AppState.formatEM, AppState.formatES, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      AppState.totalMZ += AppState.valueAq;
      // totalMZ and altTotalOB gain valueAq here, and the row then advances to where the
      // percentage writers below start.
      CellWriter.writeValueAt(wsheet, AppState.valueAq, AppState.totalMZ, AppState.formatEL, AppState.formatET, AppState.row, AppState.column);
    } else {
      AppState.altTotalOB += AppState.valueAq;
      CellWriter.writeValueAt(wsheet, AppState.valueAq, AppState.altTotalOB, AppState.formatEL, AppState.formatET, AppState.row, AppState.column);
    }
    AppState.row++;
    if (!AppState.altMode) {
      // valueAn is written with totalMi or altTotalNJ, but neither total is added to in this
      // method.
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAn, AppState.totalMi, AppState.valueR, AppState.formatEM, AppState.formatES);
    } else {
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAn, AppState.altTotalNJ, AppState.valueR, AppState.formatEM, AppState.formatES);
    }
    if (!AppState.altMode) {
      AppState.totalNa += AppState.valueAp;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAp, AppState.totalNa, AppState.valueR, AppState.formatEL, AppState.formatET);
    } else {
      AppState.altTotalOC += AppState.valueAp;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAp, AppState.altTotalOC, AppState.valueR, AppState.formatEL, AppState.formatET);
    }
    if (!AppState.altMode) {
      AppState.totalNb += AppState.valueFx;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueFx, AppState.totalNb, AppState.valueR, AppState.formatEM, AppState.formatES);
    } else {
      AppState.altTotalOD += AppState.valueFx;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueFx, AppState.altTotalOD, AppState.valueR, AppState.formatEM, AppState.formatES);
    }
    // The alternate mode ends with four extra rows; the normal mode writes the remaining blocks
    if (AppState.altMode) {
      // These four alternate-only rows read altTotalOE through altTotalOH without adding to them.
      // Each write moves down one row, so the alternate mode ends four rows past the shared
      // blocks.
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueBJ, AppState.altTotalOE, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
      AppState.row++;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueBK, AppState.altTotalOF, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
      AppState.row++;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueBL, AppState.altTotalOG, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
      AppState.row++;
      CellWriter.writePercentTextWithFlag(wsheet, AppState.valueBM, AppState.altTotalOH, AppState.formatEE, AppState.formatED, AppState.formatES, 0, AppState.row, AppState.column);
      AppState.row++;
    }
    // This block is normal-mode only. valueV gets a row of its own and then serves as base for
    // most of the percentages that follow; the valueAt one uses valueR instead. After this row++,
    // none of the remaining writes advance AppState.row. The row therefore stays at the value it
    // had after the valueV cell.
    if (!AppState.altMode) {
      AppState.totalNc += AppState.valueV;
      CellWriter.writeValueAt(wsheet, AppState.valueV, AppState.totalNc, AppState.formatEn, AppState.formatEP, AppState.row, AppState.column);
      AppState.row++;
      AppState.totalNd += AppState.valueAw;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAw, AppState.totalNd, AppState.valueV, AppState.formatEn, AppState.formatEP);
      AppState.totalNe += AppState.valueAA;
      // The percentages in this stretch are taken against valueV, which was written two steps
      // above and added to totalNc first. If valueV is zero for a row, these percentages divide by
      // zero unless the writer handles it.
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAA, AppState.totalNe, AppState.valueV, AppState.formatEn, AppState.formatEP);
      AppState.totalNf += AppState.valueAB;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAB, AppState.totalNf, AppState.valueV, AppState.formatEn, AppState.formatEP);
      AppState.totalNg += AppState.valueAt;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAt, AppState.totalNg, AppState.valueR, AppState.formatEn, AppState.formatEP);
      AppState.totalNh += AppState.valueAv;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAv, AppState.totalNh, AppState.valueV, AppState.formatEn, AppState.formatEP);
      AppState.totalNi += AppState.valueAr;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAr, AppState.totalNi, AppState.valueV, AppState.formatEn, AppState.formatEP);
      AppState.totalNj += AppState.valueAF;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAF, AppState.totalNj, AppState.valueV, AppState.formatEn, AppState.formatEP);
      AppState.totalNk += AppState.valueAC;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAC, AppState.totalNk, AppState.valueV, AppState.formatEn, AppState.formatEP);
      AppState.totalNl += AppState.valueAy;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueAy, AppState.totalNl, AppState.valueV, AppState.formatEn, AppState.formatEP);
      AppState.totalNm += AppState.valueBS;
      CellWriter.writeValueWithPercent(wsheet, AppState.valueBS, AppState.totalNm, AppState.valueV, AppState.formatEn, AppState.formatEP);
      AppState.totalMf += AppState.valueCc;
      // The triple writers get a third value next to the value and its total, here valueCf. Only
      // the first value is accumulated. The third is passed through as it is for this row and is
      // never summed.
      CellWriter.writeSignedPercentTriple(wsheet, AppState.valueCc, AppState.totalMf, AppState.valueCf, AppState.formatEM, AppState.formatEL, AppState.formatES, 0);
      AppState.totalNn += AppState.valueCi;
      CellWriter.writePercentTriple(wsheet, AppState.valueCi, AppState.totalNn, AppState.valueCl, AppState.formatEM, AppState.formatES);
      AppState.totalNo += AppState.valueCo;
      CellWriter.writePercentTriple(wsheet, AppState.valueCo, AppState.totalNo, AppState.valueCr, AppState.formatEL, AppState.formatET);
      AppState.totalNp += AppState.valueBX;
      CellWriter.writeSignedPercentTriple(wsheet, AppState.valueBX, AppState.totalNp, AppState.valueCe, AppState.formatEM, AppState.formatEL, AppState.formatES, 0);
      AppState.totalNq += AppState.valueBZ;
      CellWriter.writeSignedPercentTriple(wsheet, AppState.valueBZ, AppState.totalNq, AppState.valueCb, AppState.formatEM, AppState.formatEL, AppState.formatES, 0);
      AppState.totalNr += AppState.valueBY;
      CellWriter.writeSignedPercentTriple(wsheet, AppState.valueBY, AppState.totalNr, AppState.valueCa, AppState.formatEM, AppState.formatEL, AppState.formatES, 0);
      AppState.totalNs += AppState.valueCh;
      CellWriter.writePercentTriple(wsheet, AppState.valueCh, AppState.totalNs, AppState.valueCk, AppState.formatEM, AppState.formatES);
      AppState.totalNt += AppState.valueCn;
      CellWriter.writePercentTriple(wsheet, AppState.valueCn, AppState.totalNt, AppState.valueCq, AppState.formatEL, AppState.formatET);
      AppState.totalNu += AppState.valueCd;
      CellWriter.writePercentTriple(wsheet, AppState.valueCd, AppState.totalNu, AppState.valueCg, AppState.formatEn, AppState.formatEP);
      AppState.totalNv += AppState.valueCj;
      CellWriter.writePercentTriple(wsheet, AppState.valueCj, AppState.totalNv, AppState.valueCm, AppState.formatEM, AppState.formatES);
      AppState.totalNw += AppState.valueCp;
      CellWriter.writePercentTriple(wsheet, AppState.valueCp, AppState.totalNw, AppState.valueCs, AppState.formatEL, AppState.formatET);
      AppState.totalNx += AppState.valueAW;
      CellWriter.writeValueTriple(wsheet, AppState.valueAW, AppState.totalNx, AppState.valueAZ, AppState.formatEM, AppState.formatES);
      AppState.totalNy += AppState.valueAX;
      CellWriter.writeValueTriple(wsheet, AppState.valueAX, AppState.totalNy, AppState.valueBa, AppState.formatEL, AppState.formatET);
    }
  }
}
