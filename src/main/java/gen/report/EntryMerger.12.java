package gen.report;

import gen.app.AppState;
import gen.app.SecurityKey;
import gen.back.BackCall;
import gen.back.BacktestExporter;
import gen.back.EntryDateComparator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import jxl.write.Label;

public class EntryMerger {
    private static Object currentObject = null;
    private static String entryText = "";
    private static String exitText = "";
    private static String rawEntryLine = "";
    private static String statusText = "";
    private static int lineCount = 0;
    private static boolean processingFlag = false;
    private static int buyEntryCount = 0;
    private static Date referenceDate = null;
    private static double amountValue = 0.0;

    /*
     * Merges the entry signals of up to three strategy files (S1, S2, S3) into one list
     * sorted by entry date, checks each entry against the date limits and writes the
     * accepted entries to the output file.
     */
    private static void mergeEntries2()
    {
        String ls_Date = "";
        int il_count = 0;
        String ls_Entete = "";
        boolean ib_ConstRefSignalsFixe = false;
        // Shared AppState counters and blocks are reset here because they keep their values
        // between runs.
        AppState.entryCount = 0;
        String ls_Sens = "";
        int il_countWritten = 0;
        AppState.fileBytes = null;
        AppState.exitBlockS1 = null;
        AppState.exitBlockS2 = null;
        AppState.exitBlockS3 = null;
        AppState.headerRecordCount = 0;
        buyEntryCount = 0;
        AppState.signalCountWithinLimit = true;

        /* #BlocIND1_#01 Traitement des signaux en entree IND1. */
        if (!BackCall.statusPanel.startStep("Entr\u00e9es S1 ")) {
            // A refused step ends the merge quietly, without calling abortProcessing.
            return;
        }
        BackCall.statusPanel.log("Entr\u00e9es S1");
        StatusPanel.setProgress(0, 1);
        ArrayList<SecurityKey> ltr_SelectTrades = new ArrayList<SecurityKey>();
        Date gd_Sortie;
        String ls_SortieDate;
        // The adjusted exit date is used only when a maximum exit date is set, lies past
        // exitDateThreshold, and its text differs from exitDateReference. Otherwise the plain
        // maximum exit date, possibly null, is the upper bound.
        if (AppState.maxExitDate != null && AppState.maxExitDate.getTime() > AppState.exitDateThreshold
                && !AppState.exitDateReference.equals(AppState.maxExitDateText)) {
            gd_Sortie = AppState.adjustedExitDate;
            ls_SortieDate = AppState.adjustedExitDateText;
        } else {
            gd_Sortie = AppState.maxExitDate;
            ls_SortieDate = AppState.maxExitDateText;
        }
        // An empty file name means strategy S1 is not used, and its block is skipped.
        if (BackCall.strategyFileS1.compareTo("") != 0) {
            /* % ouverture du fichier d'entree pour lecture */
            if (!IhmFile.openStrategyForRead(BackCall.strategyFileS1)) {
                // The file is closed before the abort so the handle is released on every error
                // path.
                IhmFile.closeAndReleaseFile();
                AppState.abortProcessing(47, "Erreur fusionEntr\u00e9es", true);
                return;
            }
            // The leading data block is read only from the first file that reports an expected
            // count. Its record count is kept with it and written back before the merged lines.
            if((IhmFile.getExpectedCount()>0)&&(AppState.fileBytes == null))
            {
                AppState.fileBytes = IhmFile.readBlock(true);
                AppState.headerRecordCount = IhmFile.getExpectedRecords();
                if(AppState.fileBytes == null){
                    IhmFile.closeAndReleaseFile();
                    AppState.abortProcessing(48, "Erreur fusionEntr\u00e9es", true);
                    return;
                }
            }

            // When the file gives no expected count, defaultLineCount is used only as the progress
            // total.
            int il_countInd1Entr = IhmFile.getExpectedCount() > 0 ? IhmFile.getExpectedCount() : AppState.defaultLineCount;

            String ls_Entree = IhmFile.readLine();
            while (ls_Entree != null) {
                // A header line is recognised only while no entry of this file has been added yet.
                // The line must be longer than 58 characters, which also makes the 19-character
                // prefix read safe. Counting the header in entryCount stops a second header-like
                // line from being taken as a header.
                if ((AppState.entryCount == 0) &&  (ls_Entree.length() > 58) &&  (ls_Entree.substring(0, 19).compareTo("Fichier strategie v") == 0)) {
                    /* % entete du fichier strategie, conserve pour l'ecriture */
                    ls_Entete = ls_Entree;
                    AppState.entryCount++;
                }
                else {
                    rawEntryLine = ls_Entree;
                    // Each pass takes the column that lastColumn returns and drops that many
                    // characters from the front of the line. After four passes the line no longer
                    // holds date, direction, price and expiry, and the third column (il_li == 2)
                    // has given the direction.
                    for (int il_li = 0; il_li <= 3; il_li++) {
                        /* % decoupage de la ligne en date entree sens cours date_expiration */
                        AppState.currentColumn = DateUtils.lastColumn(ls_Entree);
                        ls_Entree = ls_Entree.substring((AppState.currentColumn).length(), ls_Entree.length()).trim();
                        if (il_li == 2) {
                            // Direction code "1" means buy ("Achat") and "2" means sell ("Vente").
                            // Any other value leaves the direction empty, and such a trade is
                            // later handled by the sell branch.
                            if (AppState.currentColumn.compareTo("1") == 0) {ls_Sens = "Achat";} else if (AppState.currentColumn.compareTo("2") == 0) {ls_Sens = "Vente";} else {ls_Sens = "";}
                        }
                    }
                    // Column 12 of what is left after the four leading columns is the entry date
                    // used for sorting and filtering.
                    AppState.currentColumn =  DateUtils.getColumn(ls_Entree, 12);
                    Date d = parseDate(AppState.currentColumn);
                    if (d != null) {ls_Date = DateUtils.formatDate(d);}
                    // Only lines whose date column parses and formats back to exactly the same
                    // text are kept. A date that parses but is written in another form is rejected
                    // here, as is the "-" placeholder.
                    if (!(AppState.currentColumn).equals("-") && d != null && (AppState.currentColumn).compareTo(ls_Date)==0) {
                        // Math.min caps the progress at the expected count. The total of count + 1
                        // keeps the bar short of full until setProgress(1, 1) after the last line.
                        StatusPanel.setProgress(Math.min(il_count++, il_countInd1Entr), il_countInd1Entr+1);
                        // The strategy tag is appended to the raw line after a tab, so each
                        // written line records which file it came from.
                        SecurityKey key = new SecurityKey(d, ls_Sens, 1, (rawEntryLine + "\tS1"));
                        /* % Ajout du trade dans la liste a trier sans doublons */
                        if(!BacktestExporter.containsSameTrade(ltr_SelectTrades, key)) {
                            ltr_SelectTrades.add(key);
                            AppState.entryCount++;
                            if(AppState.hasStatusKo()) return;
                        }
                    } else {
                        BackCall.statusPanel.log(("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e S1 pour format de date incorrect : " + AppState.currentColumn));
                        // The error line goes to the sheet unless sheet logging is disabled, and
                        // the cell is then given the error format.
                        if(!AppState.sheetLogDisabled){
                            AppState.currentLabel = new Label(0, AppState.logRow++, ("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e S1 pour format de date incorrect : " + AppState.currentColumn));
                            AppState.logSheet.addCell(AppState.currentLabel);
                            AppState.currentCell = AppState.logSheet.getWritableCell(0, AppState.logRow-1);
                            AppState.currentCell.setCellFormat(AppState.errorCellFormat);
                        }
                        // Lines rejected for their date are counted, but the merge goes on.
                        AppState.rejectedLineCount++;
                    }
                }
                ls_Entree = IhmFile.readLine();
            }
            StatusPanel.setProgress(1, 1);
            // The trailing exit block of each file is read after its last line. It is kept per
            // strategy so the three can be written in S1, S2, S3 order at the end.
            if((IhmFile.getExpectedCount()>0) && ( (AppState.exitBlockS1 = IhmFile.readBlock(false))== null)) {
                    IhmFile.closeAndReleaseFile();
                    AppState.abortProcessing(49, "Erreur fusionEntr\u00e9es", true);
                    return;
            }
            IhmFile.closeAndReleaseFile();
        }

        /* #BlocIND2_#01 Traitement des signaux en entree IND2. */
        rawEntryLine = "";
        // Resetting entryCount to the list size drops the header count from S1, so the S2 header
        // test starts from the real number of merged trades.
        int il_countInd1 = AppState.entryCount = ltr_SelectTrades.size();
        if (BackCall.strategyFileS2.compareTo("") != 0) {
            if (!BackCall.statusPanel.startStep("Entr\u00e9es S2 ")) {
                return;
            }
            BackCall.statusPanel.log("Entr\u00e9es S2");
            StatusPanel.setProgress(0, 1);

            /* % ouverture du fichier d'entree pour lecture */
            if (!IhmFile.openStrategyForRead(BackCall.strategyFileS2)) {
                IhmFile.closeAndReleaseFile();
                AppState.abortProcessing(50, "Erreur fusionEntr\u00e9es", true);
                return;
            }
            if((IhmFile.getExpectedCount()>0)&&(AppState.fileBytes == null))
            {
                AppState.fileBytes = IhmFile.readBlock(true);
                AppState.headerRecordCount = IhmFile.getExpectedRecords();
                if(AppState.fileBytes == null){
                    IhmFile.closeAndReleaseFile();
                    AppState.abortProcessing(51, "Erreur fusionEntr\u00e9es", true);
                    return;
                }
            }
            int il_countInd2Entr = IhmFile.getExpectedCount() > 0 ? IhmFile.getExpectedCount() : AppState.defaultLineCount;

            String ls_Entree = IhmFile.readLine();
            while (ls_Entree != null) {
                // Same header rule as S1. entryCount was reset to the merged size, so the test
                // means no S2 line has been added yet. A header found here replaces the one kept
                // from S1.
                if ((AppState.entryCount == il_countInd1) &&  (ls_Entree.length() > 58) &&  (ls_Entree.substring(0, 19).compareTo("Fichier strategie v") == 0)) {
                    /* % entete du fichier strategie, conserve pour l'ecriture */
                    AppState.entryCount++;
                    ls_Entete = ls_Entree;
                }
                else {
                    rawEntryLine = ls_Entree;
                    for (int il_li = 0; il_li <= 3; il_li++) {
                        /* % decoupage de la ligne en date entree sens cours date_expiration */
                        AppState.currentColumn = DateUtils.lastColumn(ls_Entree);
                        ls_Entree = ls_Entree.substring((AppState.currentColumn).length(), ls_Entree.length()).trim();
                        if (il_li == 2) {
                            if (AppState.currentColumn.compareTo("1") == 0) {ls_Sens = "Achat";} else if (AppState.currentColumn.compareTo("2") == 0) {ls_Sens = "Vente";} else {ls_Sens = ""; }
                        }
                    }

                    AppState.currentColumn = DateUtils.getColumn(ls_Entree, 12);
                    Date d = parseDate(AppState.currentColumn);
                    if(d != null) {ls_Date = DateUtils.formatDate(d);}
                    if (!(AppState.currentColumn).equals("-") && d != null && (AppState.currentColumn).compareTo(ls_Date)==0) {
                        StatusPanel.setProgress(Math.min(il_count++ - il_countInd1, il_countInd2Entr), il_countInd2Entr+1);

                        SecurityKey key = new SecurityKey(d, ls_Sens, 2, (rawEntryLine + "\tS2"));
                        /* % Ajout du trade dans la liste a trier sans doublons */
                        if(!BacktestExporter.containsSameTrade(ltr_SelectTrades, key)) {
                            ltr_SelectTrades.add(key);
                            AppState.entryCount++;
                            if(AppState.hasStatusKo()) return;
                        }
                    } else {
                        BackCall.statusPanel.log(("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e S2 pour format de date incorrect : " + AppState.currentColumn));
                        if(!AppState.sheetLogDisabled){
                            AppState.currentLabel = new Label(0, AppState.logRow++, ("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e S2 pour format de date incorrect : " + AppState.currentColumn));
                            AppState.logSheet.addCell(AppState.currentLabel);
                            AppState.currentCell = AppState.logSheet.getWritableCell(0, AppState.logRow-1);
                            AppState.currentCell.setCellFormat(AppState.errorCellFormat);
                        }
                        AppState.rejectedLineCount++;
                    }
                }
                ls_Entree = IhmFile.readLine();
            }
            StatusPanel.setProgress(1, 1);
            if((IhmFile.getExpectedCount()>0) && ((AppState.exitBlockS2 = IhmFile.readBlock(false)) == null))
            {
                    IhmFile.closeAndReleaseFile();
                    AppState.abortProcessing(52, "Erreur fusionEntr\u00e9es", true);
                    return;
            }
            IhmFile.closeAndReleaseFile();
        }

        /* #BlocIND3_#01 Traitement des signaux en entree IND3. */
        rawEntryLine = "";
        // Same reset before S3; il_countInd2 is cumulative, covering both S1 and S2.
        int il_countInd2 = AppState.entryCount = ltr_SelectTrades.size();
        if (BackCall.strategyFileS3.compareTo("") != 0) {
            if (!BackCall.statusPanel.startStep("Entr\u00e9es S3 ")) {
                return;
            }
            BackCall.statusPanel.log("Entr\u00e9es S3");
            StatusPanel.setProgress(0, 1);

            /* % ouverture du fichier d'entree pour lecture */
            if (!IhmFile.openStrategyForRead(BackCall.strategyFileS3)) {
                IhmFile.closeAndReleaseFile();
                AppState.abortProcessing(53, "Erreur fusionEntr\u00e9es", true);
                return;
            }
            if((IhmFile.getExpectedCount()>0)&&(AppState.fileBytes == null))
            {
                AppState.fileBytes = IhmFile.readBlock(true);
                AppState.headerRecordCount = IhmFile.getExpectedRecords();
                if(AppState.fileBytes == null){
                    IhmFile.closeAndReleaseFile();
                    AppState.abortProcessing(54, "Erreur fusionEntr\u00e9es", true);
                    return;
                }
            }

            int il_countInd3Entr = IhmFile.getExpectedCount() > 0 ? IhmFile.getExpectedCount() : AppState.defaultLineCount;

            String ls_Entree = IhmFile.readLine();
            while (ls_Entree != null) {
                // Same header rule again. The header written to the output is the one from the
                // last file that has one.
                if ((AppState.entryCount == il_countInd2) &&  (ls_Entree.length() > 58) &&  (ls_Entree.substring(0, 19).compareTo("Fichier strategie v") == 0)) {
                    /* % entete du fichier strategie, conserve pour l'ecriture */
                    AppState.entryCount++;
                    ls_Entete = ls_Entree;
                }
                else {
                    rawEntryLine = ls_Entree;
                    for (int il_li = 0; il_li <= 3; il_li++) {
                        /* % decoupage de la ligne en date entree sens cours date_expiration */
                        AppState.currentColumn = DateUtils.lastColumn(ls_Entree);
                        ls_Entree = ls_Entree.substring((AppState.currentColumn).length(), ls_Entree.length()).trim();
                        if (il_li == 2) {
                            if (AppState.currentColumn.compareTo("1") == 0) {
                                ls_Sens = "Achat";
                            } else if (AppState.currentColumn.compareTo("2") == 0) {
                                ls_Sens = "Vente";
                            } else {
                                ls_Sens = "";
                            }
                        }
                    }

                    AppState.currentColumn = DateUtils.getColumn(ls_Entree, 12);
                    Date d = parseDate(AppState.currentColumn);
                    if(d != null) ls_Date = DateUtils.formatDate(d);
                    if (!(AppState.currentColumn).equals("-") && d != null && (AppState.currentColumn).compareTo(ls_Date)==0) {
                        StatusPanel.setProgress(Math.min(il_count++ - il_countInd1 - il_countInd2, il_countInd3Entr), il_countInd3Entr+1);

                        SecurityKey key = new SecurityKey(d, ls_Sens, 3, (rawEntryLine + "\tS3"));
                        /* % Ajout du trade dans la liste a trier sans doublons */
                        if(!BacktestExporter.containsSameTrade(ltr_SelectTrades, key)) {
                            ltr_SelectTrades.add(key);
                            AppState.entryCount++;
                            if(AppState.hasStatusKo()) return;
                        }
                    } else {
                        BackCall.statusPanel.log(("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e S3 pour format de date incorrect : " + AppState.currentColumn));
                        if(!AppState.sheetLogDisabled){
                            AppState.currentLabel = new Label(0, AppState.logRow++, ("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e S3 pour format de date incorrect : " + AppState.currentColumn));
                            AppState.logSheet.addCell(AppState.currentLabel);
                            AppState.currentCell = AppState.logSheet.getWritableCell(0, AppState.logRow-1);
                            AppState.currentCell.setCellFormat(AppState.errorCellFormat);
                        }
                        AppState.rejectedLineCount++;
                    }
                }
                ls_Entree = IhmFile.readLine();
            }
            StatusPanel.setProgress(1, 1);
            if((IhmFile.getExpectedCount()>0) && ((AppState.exitBlockS3 = IhmFile.readBlock(false)) == null))
            {
                    IhmFile.closeAndReleaseFile();
                    AppState.abortProcessing(55, "Erreur fusionEntr\u00e9es", true);
                    return;
            }
            IhmFile.closeAndReleaseFile();
        } else {
            // With no S3 file, the progress is set to full directly, since no read loop sets it.
            StatusPanel.setProgress(1, 1);
        }

        /* # Tri des trades par ordre de date d'entree */
        Collections.sort(ltr_SelectTrades, new EntryDateComparator());
        int il_countSelectTrades = ltr_SelectTrades.size();

        /* #BlocOut_#01 Fusion des entrees */
        if (!BackCall.statusPanel.startStep("Fusion des entr\u00e9es ")) {
            return;
        }
        BackCall.statusPanel.log("Fusion des entr\u00e9es");
        StatusPanel.setProgress(0, 1);

        // The write mode is 2 when IhmFile reports an expected count, else 1. The same test
        // decides below whether the data block and the exit blocks are written.
        if (!IhmFile.openStrategyForWrite(BackCall.outputFile, IhmFile.getExpectedCount()>0?2:1)) {
            AppState.abortProcessing(56, "Erreur fusionEntr\u00e9es", true);
            return;
        }
        // The output order is: leading data block, header line, sorted trades, then the three exit
        // blocks.
        if((IhmFile.getExpectedCount()>0) && !IhmFile.writeBlock(AppState.fileBytes, true, AppState.headerRecordCount))
        {
            IhmFile.releaseDataFile();
            AppState.abortProcessing(57, "Erreur fusionEntr\u00e9es", true);
            return;
        }
        // When no input file had a header, ls_Entete is still the empty string set at the start,
        // and that is what gets written.
        IhmFile.encodeAndWriteLine(ls_Entete);

        for (AppState.tradeIndex = 0; AppState.tradeIndex < il_countSelectTrades; AppState.tradeIndex++) {
            String ls_TradeDetails=((SecurityKey) ltr_SelectTrades.get(AppState.tradeIndex)).line;
            String ls_DateEntree=DateUtils.formatDate(((SecurityKey) ltr_SelectTrades.get(AppState.tradeIndex)).date);
            String ls_SensEntree=((SecurityKey) ltr_SelectTrades.get(AppState.tradeIndex)).direction;
            String ls_Index=DateUtils.lastColumn(ls_TradeDetails);
            // Builds "S" plus the strategy number, for example "S2", to compare with
            // referenceStrategy.
            String ls_NbrInd1=("S" + String.valueOf(((SecurityKey) ltr_SelectTrades.get(AppState.tradeIndex)).strategyNumber));
            StatusPanel.setProgress(Math.min(AppState.tradeIndex, il_countSelectTrades), il_countSelectTrades+1);

            Date ld_TradeDate = ((SecurityKey) ltr_SelectTrades.get(AppState.tradeIndex)).date;
            AppState.tradeCode = DateUtils.lastColumn(ls_TradeDetails);
            AppState.tradeTitle = DateUtils.lastColumn(ls_TradeDetails.substring(AppState.tradeCode.length(), ls_TradeDetails.length()).trim());

            // A trade is dropped when its code or title is "-", or when it falls before the
            // minimum entry date. Equal formatted dates count as on the limit, so a same-day entry
            // whose time of day is earlier is still kept.
            if (!(AppState.tradeCode).equals("-") && !(AppState.tradeTitle).equals("-")
                    && (AppState.minEntryDate == null || !ld_TradeDate.before(AppState.minEntryDate) || ls_DateEntree.compareTo(AppState.minEntryDateText) == 0)) {
                // The maximum entry date is tested before the exit limit. A trade past both is
                // logged and counted only once, as past the maximum entry date.
                if (AppState.maxEntryDate != null && ld_TradeDate.after(AppState.maxEntryDate) && ls_DateEntree.compareTo(AppState.maxEntryDateText) != 0) {
                    // Dropped trades go to the sheet only at log level 1 with sheet logging on,
                    // and to the status panel at any level below 3.
                    if (AppState.sheetLogEnabled && AppState.logLevel == 1) {
                        AppState.currentLabel = new Label(0, AppState.logRow++, ("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le " + ls_DateEntree + " du titre " + AppState.tradeTitle + " (" + AppState.tradeCode + ") post\u00e9rieure \u00e0 la date maximale d'entr\u00e9e d\u00e9finie dans les param\u00e8tres : " + AppState.maxEntryDateText));
                        AppState.logSheet.addCell(AppState.currentLabel);
                        AppState.currentCell = AppState.logSheet.getWritableCell(0, AppState.logRow-1);
                    }
                    if (AppState.logLevel < 3) {
                        BackCall.statusPanel.log(("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le " + ls_DateEntree + " du titre " + AppState.tradeTitle + " (" + AppState.tradeCode + ") post\u00e9rieure \u00e0 la date maximale d'entr\u00e9e d\u00e9finie dans les param\u00e8tres : " + AppState.maxEntryDateText));
                    }
                    AppState.filteredTradeCount++;
                } else if (gd_Sortie != null && ld_TradeDate.after(gd_Sortie) && !ls_DateEntree.equals(ls_SortieDate)) {
                    if (AppState.sheetLogEnabled && AppState.logLevel == 1) {
                        BackCall.statusPanel.log(("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le " + ls_DateEntree + " du titre " + AppState.tradeTitle + " (" + AppState.tradeCode + ") post\u00e9rieure \u00e0 la date maximale de sortie d\u00e9finie dans les param\u00e8tres : " + ls_SortieDate));
                        AppState.currentLabel = new Label(0, AppState.logRow++, ("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le " + ls_DateEntree + " du titre " + AppState.tradeTitle + " (" + AppState.tradeCode + ") post\u00e9rieure \u00e0 la date maximale de sortie d\u00e9finie dans les param\u00e8tres : " + ls_SortieDate));
                        AppState.logSheet.addCell(AppState.currentLabel);
                        AppState.currentCell = AppState.logSheet.getWritableCell(0, AppState.logRow-1);
                    }
                    if (AppState.logLevel < 3) {
                        BackCall.statusPanel.log(("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le " + ls_DateEntree + " du titre " + AppState.tradeTitle + " (" + AppState.tradeCode + ") post\u00e9rieure \u00e0 la date maximale de sortie d\u00e9finie dans les param\u00e8tres : " + ls_SortieDate));
                    }
                    AppState.filteredTradeCount++;
                } else {
                    if (ls_SensEntree.equals("Achat")) {
                        // Only buys that pass all date limits are counted here.
                        buyEntryCount++;
                        // Every entry of the reference strategy must carry the reference index. A
                        // single mismatch in either direction aborts the whole merge.
                        if (!ls_Index.equals(AppState.referenceIndex) && ls_NbrInd1.equals(AppState.referenceStrategy)) {
                            BacktestExporter.createMessageDialog(BackCall.mainFrame, "Strat\u00e9gie de r\u00e9f\u00e9rence invalide : pr\u00e9sence du signaux d'entr\u00e9e diff\u00e9rents du r\u00e9f\u00e9rent.", "Analyse des trades", 0);
                            AppState.abortProcessing(58, "Erreur fusionEntr\u00e9es", true);
                            return;
                        } else {
                            // ib_ConstRefSignalsFixe is shared by both directions. Only the first
                            // reference-strategy trade, buy or sell, records its date and column.
                            // After that neither referenceBuyDate nor referenceSellDate is set
                            // again in this run.
                            if (!AppState.referenceStrategy.isEmpty() && ib_ConstRefSignalsFixe == false && AppState.referenceBuyDate == null && ls_NbrInd1.equals(AppState.referenceStrategy)) {
                                AppState.referenceBuyDate = ld_TradeDate;
                                ib_ConstRefSignalsFixe = true;
                                // Skipping the index length plus one separator character makes
                                // referenceColumn the column that follows the index.
                                AppState.referenceColumn = DateUtils.lastColumn(ls_TradeDetails.substring((ls_Index.length() + 1)));
                            }
                        }
                    } else {
                        if (!ls_Index.equals(AppState.referenceIndex) && ls_NbrInd1.equals(AppState.referenceStrategy)) {
                            BacktestExporter.createMessageDialog(BackCall.mainFrame, "Strat\u00e9gie de r\u00e9f\u00e9rence invalide : pr\u00e9sence du signaux d'entr\u00e9e diff\u00e9rents du r\u00e9f\u00e9rent.", "Analyse des trades", 0);
                            AppState.abortProcessing(59, "Erreur fusionEntr\u00e9es", true);
                            return;
                        } else {
                            if (!AppState.referenceStrategy.isEmpty() && ib_ConstRefSignalsFixe == false && AppState.referenceSellDate == null && ls_NbrInd1.equals(AppState.referenceStrategy)) {
                                AppState.referenceSellDate = ld_TradeDate;
                                ib_ConstRefSignalsFixe = true;
                                AppState.referenceColumn = DateUtils.lastColumn(ls_TradeDetails.substring((ls_Index.length() + 1)));
                            }
                        }
                    }

                    IhmFile.encodeAndWriteLine(ls_TradeDetails);
                    il_countWritten++;
                    // The limit counts only lines actually written, after the date filters, and
                    // only when signalLimitEnabled is set. The line that goes past 64000 has
                    // already been written when the abort is raised.
                    if (il_countWritten > 64000 && AppState.signalLimitEnabled) {
                        BacktestExporter.createMessageDialog(BackCall.mainFrame, "D\u00e9passement du nombre maximal autoris\u00e9 de signaux en entr\u00e9e.\nR\u00e9duire le nombre de signaux d'entr\u00e9e \u00e0 une valeur inf\u00e9rieure \u00e0 32000.\nEn particulier au moyen des param\u00e8tres MinEntr\u00e9e/MaxEntr\u00e9e.", "Fusion des entr\u00e9es", 0);
                        AppState.abortProcessing(60, "Erreur fusionEntr\u00e9es", true);
                    }
                    if(AppState.hasStatusKo()) return;
                }
            } else {
                if (AppState.sheetLogEnabled && AppState.logLevel == 1) {
                    AppState.currentLabel = new Label(0, AppState.logRow++, ("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le " + ls_DateEntree + " du titre " + AppState.tradeTitle + " (" + AppState.tradeCode + ") ant\u00e9rieure \u00e0 la date minimale d'entr\u00e9e d\u00e9finie dans les param\u00e8tres : " + AppState.minEntryDateText));
                    AppState.logSheet.addCell(AppState.currentLabel);
                    AppState.currentCell = AppState.logSheet.getWritableCell(0, AppState.logRow-1);
                }
                if (AppState.logLevel < 3) {
                    BackCall.statusPanel.log(("Suppression de trade dans la strat\u00e9gie d'entr\u00e9e : entr\u00e9e le " + ls_DateEntree + " du titre " + AppState.tradeTitle + " (" + AppState.tradeCode + ") ant\u00e9rieure \u00e0 la date minimale d'entr\u00e9e d\u00e9finie dans les param\u00e8tres : " + AppState.minEntryDateText));
                }
                AppState.filteredTradeCount++;
            }
        }

        // Unlike the check above, this flag uses the merged count before date filtering and is set
        // whether or not the limit is enabled.
        if (il_countSelectTrades > 64000) {
            AppState.signalCountWithinLimit = false;
        } else {
            AppState.signalCountWithinLimit = true;
        }

        // Exit blocks of unused strategies stay null from the reset at the start and are passed as
        // such.
        if((IhmFile.getExpectedCount()>0)&&(!IhmFile.writeThreeParts(AppState.exitBlockS1, AppState.exitBlockS2, AppState.exitBlockS3)))
        {
            IhmFile.releaseDataFile();
            AppState.abortProcessing(61, "Erreur fusionEntr\u00e9es", true);
            return;
        }

        StatusPanel.setProgress(1, 1);
        IhmFile.releaseDataFile();
    }
}
