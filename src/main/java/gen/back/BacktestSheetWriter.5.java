package gen.back;

import gen.app.AppState;
import gen.back.b.BacktestResults;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Writes the label column of the backtest statistics sheet. The current column, row, label and
 * cell are kept in static AppState fields rather than locals. Two sheets written at the same time
 * would therefore move the same row counter and mix their rows.
 */
public class BacktestSheetWriter {
    public BacktestResults backtestData;

    // Writes the statistics labels of the backtest sheet in column 5, one label per row,
    // each with a number format chosen from the sign of its value.
    private static void writeStatsLabels(WritableSheet sheet, int row, int sumColumn) throws WriteException {
        // Column 5 is a zero-based jxl index, so every label goes into the sixth column of the
        // sheet. The starting row is the caller's row argument. On return, AppState.row points one
        // past the last label. A caller can read it there to find the next free row.
        AppState.column = 5;
        // The number of rows written depends only on AppState.hasIndex. Without an index there are
        // 54 common rows plus 24 trailing rows, 78 in all. With an index there are 54 common rows,
        // 1 index rate row, 16 drawup and drawdown rows and 4 outperformance rows, 75 in all.
        // Starting at row 3, AppState.row ends at 81 without an index and at 78 with one.
        AppState.row = row;
        
        // Every row repeats the same three steps: add the label, fetch the cell at the same
        // position, then advance the row. The post-increment has to stay inside the
        // getWritableCell call. Moving it before the fetch would apply the format to the empty
        // cell one row lower. The leading spaces belong to the cell text, so the label shows
        // indented inside its cell.
        AppState.label = new Label(AppState.column, AppState.row, "                      Total des trades ((NbEntree + NbSortie)/2)");
        // addCell can throw WriteException. The exception leaves the method at once. Labels
        // already added stay on the sheet, and AppState.row is left at the row that failed, not at
        // the end of the block.
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // Neutral rows get the same format whatever the statistic's value, so nothing here depends
        // on how far the backtest has been computed.
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre moyen de trades par an sur la durée totale du backtest");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Capital estimé avant la première sortie");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Capital estimé après la dernière sortie");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Pourcentage moyen de capital liquide disponible dans le capital estimé");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Portefeuille moyen (part de capital investi par rapport au capital estimé)");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Pourcentage moyen de capital investi par rapport au capital estimé");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
       
        AppState.label = new Label(AppState.column, AppState.row, "                      Taille maximale du portefeuille en nombre de titres");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
       
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre de sorties sur stop");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
       
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre de sorties sur cours");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre de trades ayant une performance inférieure à %PerfMin");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre de sorties sur stratégie");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
               
        AppState.label = new Label(AppState.column, AppState.row, "                      Total des gains moins total des pertes et des frais");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // The format is chosen from the sign of the value as AppState holds it when this line
        // runs. A value strictly below zero gets the negative format. Zero and anything above get
        // the positive format. The format is put on the label cell itself, and a later change of
        // the value does not change it. The value therefore has to be final before this method is
        // called.
        if (AppState.totalGainLoss < 0) {
            AppState.cell.setCellFormat(AppState.negativeFormat);
        } else {
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Profit par rapport au capital de départ du backtest global");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // Same sign rule as the row above: negative only when strictly below zero, so a zero
        // profit shows with the positive format.
        if (AppState.profitOnInitialCapital < 0) {
            AppState.cell.setCellFormat(AppState.negativeFormat);
        } else {
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Taux de rentabilité annuel moyen");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        if (AppState.averageAnnualRate < 0) {
            AppState.cell.setCellFormat(AppState.negativeFormat);
        } else {
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
        
        // This row exists only when an index is present. It pushes every row after it down by one.
        // Anything written beside these labels has to make the same hasIndex test at the same
        // point, or its values sit next to the wrong labels.
        if (AppState.hasIndex) {
            AppState.label = new Label(AppState.column, AppState.row, "                      Taux de rentabilité annuel moyen de l'indice de référence");
            sheet.addCell(AppState.label);       
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            // The index rate uses the same sign rule as the backtest's own annual rate, so the two
            // rows can be compared by colour.
            if (AppState.indexAnnualRate < 0) {
                AppState.cell.setCellFormat(AppState.negativeFormat);
            } else {
                AppState.cell.setCellFormat(AppState.positiveFormat);
            }
        }
        
        // Rows from here on sit one row lower when the index row above was written.
        AppState.label = new Label(AppState.column, AppState.row, "                      %Profit par rapport au capital investi à 100%");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        if (AppState.profitPercentOfInvested < 0) {
            AppState.cell.setCellFormat(AppState.negativeFormat);
        } else {
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Profit annualisé par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        if (AppState.annualizedProfit < 0) {
            AppState.cell.setCellFormat(AppState.negativeFormat);
        } else {
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
        
        AppState.label = new Label(AppState.column, AppState.row, "                      %Profit annualisé par rapport au capital investi à 100%");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        if (AppState.annualizedGain < 0) {
            AppState.cell.setCellFormat(AppState.negativeFormat);
        } else {
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
        
        // The annualized gain, loss and fee rows have fixed formats. Gain is always positive, loss
        // and fees always negative, whatever the sign of the underlying values.
        AppState.label = new Label(AppState.column, AppState.row, "                      Gain annualisé par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Perte annualisée par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Frais annualisés par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        // This block of 16 rows is written only with an index. It holds an amplitude, a start
        // date, an end date and a duration for the estimated capital's rise and fall, then the
        // same four rows for the reference index. Only the two capital-fall and index-drawdown
        // amplitude rows take the negative format. Every date and duration row takes the positive
        // one, whichever side it belongs to.
        if (AppState.hasIndex) {
            AppState.label = new Label(AppState.column, AppState.row, "                      Hausse maximale du capital estimé");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Date de début de drawup de rendement");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Date de fin de drawup de rendement");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Durée du drawup de rendement");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Baisse maximale du capital estimé");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Date de début de drawdown de rendement");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Date de fin de drawdown de rendement");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Durée du drawdown de rendement");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
        
            AppState.label = new Label(AppState.column, AppState.row, "                      Drawup de l'indice de référence");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Date de début de drawup de l'indice de référence");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Date de fin de drawup de l'indice de référence");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Durée du drawup de l'indice de référence");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Drawdown de l'indice de référence");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Date de début de drawdown de l'indice de référence");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Date de fin de drawdown de l'indice de référence");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Durée du drawdown de l'indice de référence");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
        
        // The threshold here is 1, not 0, because this is a ratio of gains to losses. A ratio of
        // 0.8 gets the negative format, and 1.0 or 1.5 gets the positive one. Equal gains and
        // losses therefore count as positive.
        AppState.label = new Label(AppState.column, AppState.row, "                      Rapport du total des gains sur le total des pertes sans les frais");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // A ratio of exactly 1 falls into the positive branch, matching how zero is treated in the
        // sign tests above.
        if (AppState.gainLossRatio < 1) {
            AppState.cell.setCellFormat(AppState.negativeFormat);
        } else {
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
         
        // The six date and business-day rows that follow are neutral, since a date or a day count
        // has no sign to show.
        AppState.label = new Label(AppState.column, AppState.row, "                      Date de première sortie");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Date de dernière sortie");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre de jours ouvrés de la première à la dernière sortie");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Date d'entrée du premier trade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
       
        AppState.label = new Label(AppState.column, AppState.row, "                      Date de sortie du dernier trade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre de jours ouvrés du premier au dernier trade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
          
        // The totals and the ratios against starting capital all have fixed formats. Gains are
        // positive, losses, fees and management fees are negative, with no test on the values.
        AppState.label = new Label(AppState.column, AppState.row, "                      Total des gains");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Total des pertes");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Frais par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Gains par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);

        AppState.label = new Label(AppState.column, AppState.row, "                      Pertes par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Frais de gestion par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        // The three 20% concentration rows are fixed: the gains share is positive, the losses
        // share negative, and the trade-duration share neutral.
        AppState.label = new Label(AppState.column, AppState.row, "                      Part des 20% plus gros gains sur la totalité des gains");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Part des 20% plus grosses pertes sur la totalité des pertes");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Part des 20% plus longs trades sur la totalité des durées de trade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Prise de position moyenne");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Prise de position moyenne par rapport au capital de départ");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Durée moyenne d'un trade après (et avant) entrée en portefeuille");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);
        
        // Among the per-trade rows, only the profit percentage depends on its sign. The gain, loss
        // and fee rows after it always take the positive or negative format that their label
        // implies.
        AppState.label = new Label(AppState.column, AppState.row, "                      %Profit par trade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        // Same rule as the other sign tests: strictly below zero is negative, zero is positive.
        if (AppState.profitPerTradePercent < 0) {
            AppState.cell.setCellFormat(AppState.negativeFormat);
        } else {
            AppState.cell.setCellFormat(AppState.positiveFormat);
        }
               
        AppState.label = new Label(AppState.column, AppState.row, "                      %Gain par trade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      %Perte par trade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      %Frais par trade");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Gain maximal sur un trade gagnant");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Perte maximale sur un trade perdant");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Gain maximal par rapport au total des gains");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Perte maximale par rapport au total des pertes");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        // Counts of consecutive and total winning trades take the positive format, and those of
        // losing trades the negative one. The counts themselves are not examined.
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre maximal de trades gagnants consécutifs");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre maximal de trades perdants consécutifs");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre total de trades gagnants");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.positiveFormat);
        
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre total de trades perdants");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.negativeFormat);
        
        // This is the last row written in both cases. What follows depends on hasIndex and fixes
        // where the sheet ends.
        AppState.label = new Label(AppState.column, AppState.row, "                      Nombre de trades ayant un %profit supérieur à ConvEur");
        sheet.addCell(AppState.label);
        AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
        AppState.cell.setCellFormat(AppState.neutralFormat);

        // With an index, only four outperformance rows close the sheet. Without one, 24 rows of
        // trade counts and per-trade statistics are written instead. The trade-removal counts
        // therefore appear only when there is no reference index.
        if (AppState.hasIndex) {
            AppState.label = new Label(AppState.column, AppState.row, "                      Surperformance moyenne par rapport à l'indice");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            // Only the average outperformance is coloured by its sign. The minimum row is always
            // negative and the maximum and final rows always positive.
            if (AppState.outperformanceAverage < 0) {
                AppState.cell.setCellFormat(AppState.negativeFormat);
            } else {
                AppState.cell.setCellFormat(AppState.positiveFormat);
            }

            AppState.label = new Label(AppState.column, AppState.row, "                      Surperformance minimale par rapport à l'indice");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);

            AppState.label = new Label(AppState.column, AppState.row, "                      Surperformance maximale par rapport à l'indice");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Surperformance finale par rapport à l'indice");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
        } else {
            // These 24 rows are written only without an index. The first ten count trades read,
            // removed or reinforced. The rest are per-trade statistics, each labelled for after
            // and before entry into the portfolio.
            AppState.label = new Label(AppState.column, AppState.row, "                      Nombre initial de trades dans les fichiers de backtest");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);

            AppState.label = new Label(AppState.column, AppState.row, "                      Trades supprimés du fichier de backtest pour cause de format incorrect");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Trades supprimés pour cause de date d'entrée en dehors du backtest");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Trades supprimés pour cause de cotations inexistantes");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Nombre de renforcements (doublons) présents en portefeuille)");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Trades supprimés pour cause de renforcement");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Trades supprimés par manque de disponibilités");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Trades supprimés en raison du statut du stop (par ex. stop non executé)");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Trades supprimés en l'absence de stratégie de sortie (sortie sur stratégie)");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Trades supprimés par application du filtre des entrées sur le risque");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            // The label states the rule NbPortif = NbTrade + NbTaille. Only the label text carries
            // it; this row's format is neutral like the counts above.
            AppState.label = new Label(AppState.column, AppState.row, "                      Trades avant entrée en portefeuille (NbPortif = NbTrade + NbTaille)");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Rentabilité annuelle par trade après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat); 
            
            // From here the format again follows the label's meaning. Winning-trade rows are
            // positive, losing-trade rows negative, and averages, maxima and spreads positive or
            // neutral as set on each line. None of them test a value.
            AppState.label = new Label(AppState.column, AppState.row, "                      Rendement moyen des trades gagnants après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Rendement moyen des trades perdants après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Performance moyenne des trades après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Performance maximale des trades après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Performance minimale des trades après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Performance moyenne des trades gagnants après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Performance moyenne des trades perdants après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);
            
            // The overall standard deviation is neutral. The winning and losing standard
            // deviations below take the positive and negative formats.
            AppState.label = new Label(AppState.column, AppState.row, "                      Ecart type des performances des trades après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);    
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Ecart type des performances des trades gagnants après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.positiveFormat);
            
            AppState.label = new Label(AppState.column, AppState.row, "                      Ecart type des performances des trades perdants après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);   
        
            // The winning-trade duration is neutral, while the losing-trade duration just below
            // takes the negative format.
            AppState.label = new Label(AppState.column, AppState.row, "                      Durée moyenne des trades gagnants après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.neutralFormat);  
        
            // This is the last row of the no-index branch. After it, AppState.row equals the
            // starting row plus 78.
            AppState.label = new Label(AppState.column, AppState.row, "                      Durée moyenne des trades perdants après (et avant) entrée en portefeuille");
            sheet.addCell(AppState.label);
            AppState.cell = sheet.getWritableCell(AppState.column, AppState.row++);
            AppState.cell.setCellFormat(AppState.negativeFormat);  
        }  
    }
}
