package gen.ihm;

import gen.back.BackCall;
import gen.back.BackIsoReport;
import gen.back.Dialogs;
import gen.back.BacktestExporter;
import gen.jihm.JIhmParamStdGrid;
import java.awt.Dimension;
import java.util.Date;

/**
 * Parameter validation for the backtest. Every step reads and writes static fields of
 * BacktestExporter and BackCall. Two validations running at the same time would therefore
 * overwrite each other's paramText and results.
 */
public final class DateUtils
{
  private static Dimension dimension            = null ;
  private static int       firstCounter         = 0    ;
  private static int       secondCounter        = 0    ;
  private static int       thirdCounter         = 0    ;
  private static int       fourthCounter        = 0    ;
  /**
   * These hold the last MaxSortie shifted by one business day in validateParams, as text and as a
   * date.
   */
  private static String    adjustedExitDateText = ""   ;
  private static Date      adjustedExitDate     = null ;

  /**
   * Lit et valide les paramètres du backtest.
   * loadFlag    : lecture depuis le fichier de paramètres
   * silentMode  : lecture depuis l'écran de paramétrage
   * stopOnError : affichage des messages d'erreur
   */
  public static boolean validateParams(boolean loadFlag, boolean silentMode, boolean stopOnError)
  {
    // Mode rules for the whole method. With loadFlag, values come from BackCall.paramProperties.
    // With silentMode, they come from the screen fields. With neither, nothing is reread and the
    // current BacktestExporter values are only rechecked. Most failures return false, except when
    // loadFlag is set without silentMode: then the dialog is shown (if stopOnError) and the method
    // goes on with the value as it stands. Checks guarded by silentMode alone return false only in
    // screen mode. paramText is the shared scratch text for every step and ends up holding the
    // last text read.
    BacktestExporter.paramText        = ""   ;
    BacktestExporter.messageText      = ""   ;
    BacktestExporter.exportFinished   = true ;
    BacktestExporter.guardCounter     = 0.75 ;
    BacktestExporter.capitalProtected = true ;
    BacktestExporter.sectorBondMode   = 0    ;

    try
    {
      //--- ConvEur
      if (loadFlag || silentMode)
      {
        BacktestExporter.paramText = "";

        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.convEur", "0");
        }
        else
        {
          // The code is the first character of the selected combo label. Labels must therefore
          // start with a single-digit code; the other combo steps below follow the same rule.
          BacktestExporter.paramText = ((String) BackCall.paramAvance.getParamTabs().getOptionsTab().getConvEurCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          // The assignment happens before the check, so convEurMode holds the parsed value even
          // when it is refused. On a parse failure it keeps its earlier value, and the range check
          // below judges that value.
          if (isInvalidNumber((double) (BacktestExporter.convEurMode = Integer.parseInt(BacktestExporter.paramText))))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre ConvEur incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          // When loading from file without the screen, the error is reported and the method
          // continues.
          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // This check runs in every mode, including revalidation where nothing was read.
      if (BacktestExporter.convEurMode != 0 && BacktestExporter.convEurMode != 1)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre ConvEur incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Demande d'interruption
      if (!loadFlag && BackCall.backtestThread != null && BacktestExporter.convEurMode == 1)
      {
        BacktestControl.stopReq = true;
        BacktestControl.stopGS  = true;

        return false;
      }

      //--- Mémo
      if (loadFlag || silentMode)
      {
        try
        {
          if (loadFlag)
          {
            BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.memoText", "");
          }
          else
          {
            BacktestExporter.paramText = JIhmParamStdGrid.getMemoPanel().getMemoArea().getText().trim();
          }

          if (BacktestExporter.paramText == null)
          {
            throw new Exception();
          }

          // memoText receives the raw memo even when the checks below then fail.
          BacktestExporter.memoText = BacktestExporter.paramText;

          // A result starting with "balise" is treated as an error, and that text becomes the
          // dialog message.
          if ((BacktestExporter.synopsisLine = extractPortifiniBlock()).startsWith("balise"))
          {
            BacktestExporter.paramText = BacktestExporter.synopsisLine;
            throw new Exception();
          }

          // rebuildTitleCounts runs only when a block was found. A non-empty result is treated as
          // an error text and shown in the dialog.
          if (!BacktestExporter.synopsisLine.isEmpty() && !(BacktestExporter.paramText = rebuildTitleCounts()).isEmpty())
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Impossible de valider le mémo des paramètres : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          // Any memo failure clears synopsisLine, so later steps never see a block that failed
          // validation.
          BacktestExporter.synopsisLine = "";

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      //--- Capital
      if (loadFlag || silentMode)
      {
        try
        {
          if (loadFlag)
          {
            BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.capital", "100000");
          }
          else
          {
            BacktestExporter.paramText = BackCall.paramAvance.getCapitalField().getText().trim();
          }

          // The default is "100000" when the property is absent.
          if (isInvalidNumber(BacktestExporter.balanceReference = EntryMerger.toDouble(BacktestExporter.paramText)))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre Capital incorrecte ou non renseignée : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // A capital of zero is refused, as are negative values.
      if (BacktestExporter.balanceReference <= 0.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre Capital incorrecte car nulle ou négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // capitalOrigin copies the validated capital. capitalIsNull is 1 only for a capital of
      // exactly 0.0. Such a capital gets past the check above only when loading from file without
      // the screen.
      BacktestExporter.capitalIsNull = (BacktestExporter.capitalOrigin = BacktestExporter.balanceReference) == 0.0 ? 1 : 0;

      //--- %RisqueMax
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcRisqueMax", "2,5%");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getRiskMaxField().getText().trim();
        }

        try
        {
          // Percent fields are divided by 100, so "2.5" gives 0.025. Empty text gives 0.0, which
          // the lower bound below refuses.
          if (isInvalidNumber(BacktestExporter.riskShare = BacktestExporter.paramText.compareTo("") != 0 ? EntryMerger.toDouble(BacktestExporter.paramText) / 100.0 : 0.0))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // The accepted range is 0.001 to 1.0, that is 0.1% to 100%.
      if (BacktestExporter.riskShare < 0.001)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax incorrecte car inférieure à " + EntryMerger.formatPercent(0.1) + "% : " + BacktestExporter.paramText + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.riskShare > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %LigneMin
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcLigneMin", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getLineMinField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.stopLevelThreshold = BacktestExporter.paramText.compareTo("") != 0 ? EntryMerger.toDouble(BacktestExporter.paramText) / 100.0 : 0.0))
            {
              throw new Exception();
            }
          }
          else
          {
            BacktestExporter.stopLevelThreshold = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %LigneMin incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.stopLevelThreshold < 0.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre ligneMin incorrecte car négative : " + BacktestExporter.paramText + "%.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // LigneMin may not exceed RisqueMax. With RisqueMax at 0.025, LigneMin 0.03 is refused and
      // 0.025 passes.
      if (BacktestExporter.stopLevelThreshold > BacktestExporter.riskShare)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %LigneMin incorrecte car > %RisqueMax : " + BacktestExporter.paramText + "%.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %LigneMax
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcLigneMax", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getLineMaxField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.stopMaxThreshold = BacktestExporter.paramText.compareTo("") != 0 ? EntryMerger.toDouble(BacktestExporter.paramText) / 100.0 : 0.0))
            {
              throw new Exception();
            }
          }
          else
          {
            BacktestExporter.stopMaxThreshold = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %LigneMax incorrecte : " + BacktestExporter.paramText + "%.", "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.stopMaxThreshold < 0.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %LigneMax incorrecte car négative : " + BacktestExporter.paramText + "%.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.stopMaxThreshold > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %LigneMax incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // A value of 0.0 means LigneMax is unset. Otherwise LigneMax must lie between RisqueMax and
      // 1.0; with RisqueMax at 0.025, 0.02 is refused.
      if (BacktestExporter.stopMaxThreshold > 0.0 && BacktestExporter.stopMaxThreshold < BacktestExporter.riskShare)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %LigneMax incorrecte car < %RisqueMax : " + BacktestExporter.paramText + "%.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- TypeLigne
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.typeLigne", "0");
        }
        else
        {
          // The combo index is stored as the code, so the combo items must stay in code order 0 to
          // 3.
          BacktestExporter.paramText = String.valueOf(BackCall.paramAvance.getParamTabs().getRiskTab().getLineTypeCombo().getSelectedIndex());
        }

        try
        {
          // A parse failure leaves dynamicStopType unchanged, and the range check below then
          // judges the old value.
          BacktestExporter.dynamicStopType = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur du paramètre TypeLigne incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.dynamicStopType != 0 && BacktestExporter.dynamicStopType != 1 && BacktestExporter.dynamicStopType != 2 && BacktestExporter.dynamicStopType != 3)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur du paramètre TypeLigne incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %RisqueMax1
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcRisqueMax1", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getRiskTab().getRiskMax1Field().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.riskShareCode1 = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }

            // companyCode1 is read only in the Code1 step further down, so this test sees the
            // value it held on entry to this call.
            if (BacktestExporter.riskShareCode1 == 0.0 && !BacktestExporter.companyCode1.isEmpty())
            {
              if (stopOnError)
              {
                Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax1 incorrecte car nulle.", "Validation des paramètres", 0);
              }

              if (!loadFlag || silentMode)
              {
                return false;
              }
            }
          }
          else
          {
            BacktestExporter.riskShareCode1 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax1 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // Zero means the share is unused. Any non-zero share must be at least 0.001.
      if (BacktestExporter.riskShareCode1 != 0.0 && BacktestExporter.riskShareCode1 < 0.001)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax1 incorrecte car inférieure à " + EntryMerger.formatPercent(0.1) + "% : " + BacktestExporter.paramText + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.riskShareCode1 > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax1 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Code1
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramCounter--;
          // Each Code field read from file decrements paramCounter, and several later steps
          // increment it. A load pass that reaches the end applies 4 decrements and 12 increments,
          // a net change of +8. An early return leaves a different count.
          BacktestExporter.companyCode1 = BackCall.paramProperties.getProperty("param.code1", "");
        }
        else
        {
          BacktestExporter.companyCode1 = BackCall.paramAvance.getParamTabs().getRiskTab().getCode1Field().getText().trim().toUpperCase();
        }
      }

      //--- %RisqueMax2
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcRisqueMax2", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getRiskTab().getRiskMax2Field().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.riskShareCode2 = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }

            // As for %RisqueMax1, companyCode2 still holds its value from entry here, because
            // Code2 is read below.
            if (BacktestExporter.riskShareCode2 == 0.0 && !BacktestExporter.companyCode2.isEmpty())
            {
              if (stopOnError)
              {
                Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax2 incorrecte car nulle.", "Validation des paramètres", 0);
              }

              if (!loadFlag || silentMode)
              {
                return false;
              }
            }
          }
          else
          {
            BacktestExporter.riskShareCode2 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax2 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.riskShareCode2 != 0.0 && BacktestExporter.riskShareCode2 < 0.001)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax2 incorrecte car inférieure à " + EntryMerger.formatPercent(0.1) + "% : " + BacktestExporter.paramText + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.riskShareCode2 > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax2 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Code2
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramCounter--;
          BacktestExporter.companyCode2 = BackCall.paramProperties.getProperty("param.code2", "");
        }
        else
        {
          BacktestExporter.companyCode2 = BackCall.paramAvance.getParamTabs().getRiskTab().getCode2Field().getText().trim().toUpperCase();
        }
      }

      //--- %RisqueMax3
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcRisqueMax3", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getRiskTab().getRiskMax3Field().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.riskShareCode3 = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }

            // As for %RisqueMax1, companyCode3 still holds its value from entry here, because
            // Code3 is read below.
            if (BacktestExporter.riskShareCode3 == 0.0 && !BacktestExporter.companyCode3.isEmpty())
            {
              if (stopOnError)
              {
                Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax3 incorrecte car nulle.", "Validation des paramètres", 0);
              }

              if (!loadFlag || silentMode)
              {
                return false;
              }
            }
          }
          else
          {
            BacktestExporter.riskShareCode3 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax3 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.riskShareCode3 != 0.0 && BacktestExporter.riskShareCode3 < 0.001)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax3 incorrecte car inférieure à " + EntryMerger.formatPercent(0.1) + "% : " + BacktestExporter.paramText + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.riskShareCode3 > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax3 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Code3
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramCounter--;
          BacktestExporter.companyCode3 = BackCall.paramProperties.getProperty("param.code3", "");
        }
        else
        {
          BacktestExporter.companyCode3 = BackCall.paramAvance.getParamTabs().getRiskTab().getCode3Field().getText().trim().toUpperCase();
        }
      }

      //--- %RisqueMax4
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcRisqueMax4", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getRiskTab().getRiskMax4Field().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.riskShareCode4 = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }

            // As for %RisqueMax1, companyCode4 still holds its value from entry here, because
            // Code4 is read below.
            if (BacktestExporter.riskShareCode4 == 0.0 && !BacktestExporter.companyCode4.isEmpty())
            {
              if (stopOnError)
              {
                Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax4 incorrecte car nulle.", "Validation des paramètres", 0);
              }

              if (!loadFlag || silentMode)
              {
                return false;
              }
            }
          }
          else
          {
            BacktestExporter.riskShareCode4 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax4 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // Unlike %RisqueMax1 to 3, %RisqueMax4 has no 0.1% lower bound; only negative values are
      // refused.
      if (BacktestExporter.riskShareCode4 < 0.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax4 incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.riskShareCode4 > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMax4 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Code4
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramCounter--;
          BacktestExporter.companyCode4 = BackCall.paramProperties.getProperty("param.code4", "");
        }
        else
        {
          BacktestExporter.companyCode4 = BackCall.paramAvance.getParamTabs().getRiskTab().getCode4Field().getText().trim().toUpperCase();
        }
      }

      // These counts are reset on every call, in every mode.
      BacktestExporter.fmCount   = 0  ;
      BacktestExporter.grCount   = 0  ;
      BacktestExporter.fiCount   = 0  ;
      BacktestExporter.paramText = "" ;

      //--- Date min d'entrée
      if (loadFlag || silentMode)
      {
        BacktestExporter.paramText       = ""   ;
        BacktestExporter.parsedMinDate   = null ;
        BacktestExporter.parsedMinString = ""   ;

        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.minEntree", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getMinEntryField().getText().trim();
        }

        BacktestExporter.parsedMinString = BacktestExporter.paramText;
        BacktestExporter.parsedMinDate   = null;

        // Only ten-character text is parsed directly. A null result here leaves parsedMinDate
        // null, which the mandatory-date check below catches in screen mode.
        if (BacktestExporter.paramText.length() == 10)
        {
          try
          {
            BacktestExporter.parsedMinDate   = EntryMerger.parseDate(BacktestExporter.paramText);
            BacktestExporter.parsedMinString = BacktestExporter.paramText;
          }
          catch (Exception e)
          {
            if (stopOnError)
            {
              Dialogs.createMessageDialog(BackCall.paramAvance, "Date MinEntree au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
            }

            e.printStackTrace();

            // Only screen mode stops here. A bad date read from file leaves parsedMinDate null,
            // and validation goes on.
            if (silentMode)
            {
              return false;
            }
          }
        }
        else if (BacktestExporter.paramText.compareTo("") != 0)
        {
          if (loadFlag)
          {
            // In load mode, text of any other length is still parsed from the same property. Only
            // a null result is reported here.
            if ((BacktestExporter.parsedMinDate = EntryMerger.parseDate(BacktestExporter.parsedMinString = BackCall.paramProperties.getProperty("param.minEntree", ""))) == null)
            {
              if (stopOnError)
              {
                Dialogs.createMessageDialog(BackCall.paramAvance, "Date MinEntree au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
              }

              if (silentMode)
              {
                return false;
              }
            }
          }
          else
          {
            if (stopOnError)
            {
              Dialogs.createMessageDialog(BackCall.paramAvance, "Date MinEntree au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
            }

            if (silentMode)
            {
              return false;
            }
          }
        }
      }

      if (loadFlag)
      {
        BacktestExporter.paramCounter++;
      }

      //--- Date de début obligatoire en saisie écran
      if (BacktestExporter.parsedMinDate == null)
      {
        if (stopOnError && silentMode)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Veuillez saisir dans MinEntrée une date de début de backtesting.\nCette date doit être égale ou postérieure à la date de début des exports.", "Validation des paramètres", 0);
        }

        if (silentMode)
        {
          return false;
        }
      }

      //--- Date max d'entrée
      if (loadFlag || silentMode)
      {
        BacktestExporter.paramText       = ""   ;
        BacktestExporter.parsedMaxDate   = null ;
        BacktestExporter.parsedMaxString = ""   ;

        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.maxEntree", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getEntryTab().getMaxEntryField().getText().trim();
        }

        BacktestExporter.parsedMaxDate   = null;
        BacktestExporter.parsedMaxString = BacktestExporter.paramText;

        if (BacktestExporter.paramText.length() == 10)
        {
          try
          {
            BacktestExporter.parsedMaxDate   = EntryMerger.parseDate(BacktestExporter.paramText);
            BacktestExporter.parsedMaxString = BacktestExporter.paramText;
          }
          catch (Exception e)
          {
            if (stopOnError)
            {
              Dialogs.createMessageDialog(BackCall.paramAvance, "Date MaxEntree au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
            }

            e.printStackTrace();

            if (!loadFlag || silentMode)
            {
              return false;
            }
          }
        }
        else if (BacktestExporter.paramText.compareTo("") != 0)
        {
          if (loadFlag)
          {
            if ((BacktestExporter.parsedMaxDate = EntryMerger.parseDate(BacktestExporter.parsedMaxString = BackCall.paramProperties.getProperty("param.maxEntree", ""))) == null)
            {
              if (stopOnError)
              {
                Dialogs.createMessageDialog(BackCall.paramAvance, "Date MaxEntree au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
              }

              if (!loadFlag || silentMode)
              {
                return false;
              }
            }
          }
          else
          {
            if (stopOnError)
            {
              Dialogs.createMessageDialog(BackCall.paramAvance, "Date MaxEntree au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
            }

            if (!loadFlag || silentMode)
            {
              return false;
            }
          }
        }

        // MaxEntree must be strictly after MinEntree: an earlier date, or the same text, is
        // refused. This runs only in read modes and only when both dates parsed.
        if (BacktestExporter.parsedMaxDate != null && BacktestExporter.parsedMinDate != null
            && (BacktestExporter.parsedMaxDate.before(BacktestExporter.parsedMinDate) || BacktestExporter.parsedMaxString.compareTo(BacktestExporter.parsedMinString) == 0))
        {
          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "La date maximale d'entrée doit être postérieure à la date minimale d'entrée", "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (loadFlag)
      {
        BacktestExporter.paramCounter++;
      }

      //--- Type d'entrée
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.typeEntree", "1");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramAvance.getEntryTypeCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          BacktestExporter.entryType = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre TypeEntree incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.entryType != 0 && BacktestExporter.entryType != 1)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre TypeEntree incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Doublons
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.doublons", "0");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramAvance.getDuplicatesCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          BacktestExporter.duplicateMode = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre Doublons incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // Doublons accepts 0 to 9, matching the single digit taken from the combo label.
      if (BacktestExporter.duplicateMode < 0 || BacktestExporter.duplicateMode > 9)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre Doublons incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Ecart minimal entre dates d'entrée
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.ecartMin", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getEntryTab().getMinGapField().getText().trim();
        }

        // An empty EcartMin counts as 0.
        if (BacktestExporter.paramText.isEmpty())
        {
          BacktestExporter.paramText = "0";
        }

        try
        {
          BacktestExporter.entrySpacing = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur non numérique du paramètre EcartMin : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.entrySpacing < 0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre EcartMin non positive : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (loadFlag)
      {
        BacktestExporter.paramCounter++;
      }

      //--- Filtrage des trades
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.filtreTrade", "3");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramAvance.getParamTabs().getEntryTab().getTradeFilterCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          BacktestExporter.tradeFilter = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre FiltreTrade incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.tradeFilter != 0 && BacktestExporter.tradeFilter != 1 && BacktestExporter.tradeFilter != 2 && BacktestExporter.tradeFilter != 3)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre FiltreTrade incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (loadFlag)
      {
        BacktestExporter.paramCounter++;
      }

      //--- %Risque
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcRisque", "0");
        }
        else
        {
          BacktestExporter.paramText = String.valueOf(BackCall.paramAvance.getParamTabs().getEntryTab().getRiskCombo().getSelectedIndex());
        }

        try
        {
          BacktestExporter.entrySizeBy = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur du paramètre %Risque incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // %Risque is a combo index from 0 to 10.
      if (BacktestExporter.entrySizeBy != 0 && BacktestExporter.entrySizeBy != 1 && BacktestExporter.entrySizeBy != 2 && BacktestExporter.entrySizeBy != 3 && BacktestExporter.entrySizeBy != 4
          && BacktestExporter.entrySizeBy != 5 && BacktestExporter.entrySizeBy != 6 && BacktestExporter.entrySizeBy != 7 && BacktestExporter.entrySizeBy != 8
          && BacktestExporter.entrySizeBy != 9 && BacktestExporter.entrySizeBy != 10)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur du paramètre %Risque incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Date min de sortie
      if (loadFlag || silentMode)
      {
        BacktestExporter.paramText         = ""   ;
        BacktestExporter.composedMinDate   = null ;
        BacktestExporter.composedMinString = ""   ;

        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.minSortie", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getExitTab().getMinExitField().getText().trim();
        }

        BacktestExporter.composedMinDate   = null;
        BacktestExporter.composedMinString = BacktestExporter.paramText;

        if (BacktestExporter.paramText.length() == 10)
        {
          try
          {
            BacktestExporter.composedMinDate   = EntryMerger.parseDate(BacktestExporter.paramText);
            BacktestExporter.composedMinString = BacktestExporter.paramText;
          }
          catch (Exception e)
          {
            if (stopOnError)
            {
              Dialogs.createMessageDialog(BackCall.paramAvance, "Date MinSortie au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
            }

            e.printStackTrace();

            if (!loadFlag || silentMode)
            {
              return false;
            }
          }
        }
        else if (BacktestExporter.paramText.compareTo("") != 0)
        {
          if (loadFlag)
          {
            if ((BacktestExporter.composedMinDate = EntryMerger.parseDate(BacktestExporter.composedMinString = BackCall.paramProperties.getProperty("param.minSortie", ""))) == null)
            {
              if (stopOnError)
              {
                Dialogs.createMessageDialog(BackCall.paramAvance, "Date MinSortie au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
              }

              if (!loadFlag || silentMode)
              {
                return false;
              }
            }
          }
          else
          {
            if (stopOnError)
            {
              Dialogs.createMessageDialog(BackCall.paramAvance, "Date MinSortie au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
            }

            if (!loadFlag || silentMode)
            {
              return false;
            }
          }
        }
      }

      if (loadFlag)
      {
        BacktestExporter.paramCounter++;
      }

      //--- Type de sortie
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.typeSortie", "1");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramAvance.getExitTypeCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          BacktestExporter.exitType = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre TypeSortie incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // TypeSortie must equal TypeEntree, so the TypeEntree step has to run before this one.
      if (BacktestExporter.exitType != BacktestExporter.entryType)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Veuillez renseigner les paramètres TypeEntrée et TypeSortie avec la même valeur.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (loadFlag)
      {
        BacktestExporter.paramCounter++;
      }

      //--- Date max de sortie
      if (loadFlag || silentMode)
      {
        BacktestExporter.paramText          = ""   ;
        BacktestExporter.maxSellingDate     = null ;
        BacktestExporter.maxSellingString   = ""   ;
        BacktestExporter.maxSellingDate2    = null ;
        BacktestExporter.maxSellingString2  = ""   ;

        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.maxSortie", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getMaxExitField().getText().trim();
        }

        // maxSellingString2 and maxSellingDate2 keep MaxSortie as entered. The later one-day shift
        // changes only maxSellingDate and maxSellingString.
        BacktestExporter.maxSellingString  = BacktestExporter.paramText;
        BacktestExporter.maxSellingString2 = BacktestExporter.paramText;
        BacktestExporter.maxSellingDate    = null;
        BacktestExporter.maxSellingDate2   = null;

        if (BacktestExporter.paramText.length() == 10)
        {
          try
          {
            BacktestExporter.maxSellingDate    = EntryMerger.parseDate(BacktestExporter.paramText);
            BacktestExporter.maxSellingString  = BacktestExporter.paramText;
            BacktestExporter.maxSellingDate2   = BacktestExporter.maxSellingDate;
            BacktestExporter.maxSellingString2 = BacktestExporter.maxSellingString;
          }
          catch (Exception e)
          {
            if (stopOnError)
            {
              Dialogs.createMessageDialog(BackCall.paramAvance, "Date MaxSortie au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
            }

            e.printStackTrace();

            if (silentMode)
            {
              return false;
            }
          }
        }
        else if (BacktestExporter.paramText.compareTo("") != 0)
        {
          if (loadFlag)
          {
            BacktestExporter.maxSellingDate2 = BacktestExporter.maxSellingDate = EntryMerger.parseDate(BacktestExporter.maxSellingString = BackCall.paramProperties.getProperty("param.maxSortie", ""));
            BacktestExporter.maxSellingString2 = BacktestExporter.maxSellingString;

            if (BacktestExporter.maxSellingDate == null)
            {
              if (stopOnError)
              {
                Dialogs.createMessageDialog(BackCall.paramAvance, "Date MaxSortie au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
              }

              if (silentMode)
              {
                return false;
              }
            }
          }
          else
          {
            if (stopOnError)
            {
              Dialogs.createMessageDialog(BackCall.paramAvance, "Date MaxSortie au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
            }

            if (silentMode)
            {
              return false;
            }
          }
        }
        else if (BacktestExporter.maxSellingDate == null)
        {
          if (stopOnError && silentMode)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Veuillez saisir dans MaxSortie une date de fin de backtesting.\nCette date doit être égale ou antérieure à la date de fin des exports.", "Validation des paramètres", 0);
          }

          if (silentMode)
          {
            return false;
          }
        }

        // MinSortie must be strictly after MinEntree; the same text is refused.
        if (BacktestExporter.composedMinDate != null && BacktestExporter.parsedMinDate != null
            && (BacktestExporter.composedMinDate.before(BacktestExporter.parsedMinDate) || BacktestExporter.composedMinString.compareTo(BacktestExporter.parsedMinString) == 0))
        {
          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "La date minimale de sortie doit être postérieure à la date minimale d'entrée", "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }

        // MaxSortie may equal MaxEntree but may not precede it.
        if (BacktestExporter.maxSellingDate != null && BacktestExporter.parsedMaxDate != null && BacktestExporter.maxSellingDate.before(BacktestExporter.parsedMaxDate))
        {
          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "La date maximale de sortie doit être postérieure à la date maximale d'entrée", "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }

        // MaxSortie must be strictly after MinEntree.
        if (BacktestExporter.maxSellingDate != null && BacktestExporter.parsedMinDate != null
            && (BacktestExporter.maxSellingDate.before(BacktestExporter.parsedMinDate) || BacktestExporter.maxSellingString.compareTo(BacktestExporter.parsedMinString) == 0))
        {
          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "La date maximale de sortie doit être postérieure à la date minimale d'entrée", "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }

        //--- Date de dernière mise à jour des cotations
        if (!BackCall.databaseAgeStatus.isEmpty())
        {
          // The first ten characters of databaseAgeStatus are taken as the last quote date. When
          // the status is empty, maxQuoteTime and mostRecentQuoteDate keep their earlier values.
          BacktestExporter.maxQuoteTime = EntryMerger.parseDate(BacktestExporter.mostRecentQuoteDate = BackCall.databaseAgeStatus.substring(0, 10)).getTime();
        }

        // A MaxSortie later than the last quote date is refused, unless its text equals the
        // quote-date text exactly.
        if (BacktestExporter.maxSellingDate != null && BacktestExporter.maxSellingDate.getTime() > BacktestExporter.maxQuoteTime && !BacktestExporter.mostRecentQuoteDate.equals(BacktestExporter.maxSellingString))
        {
          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "La date maximale de sortie MaxSortie doit être antérieure à la date de dernière mise à jour des cotations : " + formatDate(new Date(BacktestExporter.maxQuoteTime)), "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (loadFlag)
      {
        BacktestExporter.paramCounter++;
      }

      //--- Limite de la version d'évaluation
      if (!BacktestExporter.backtestPath.isEmpty())
      {
        // This step has to stay before the TypeSortie shift below, because that shift rewrites
        // maxSellingString; the limit is computed from the unshifted MaxSortie text. It applies
        // only while backtestPath is non-empty.
        BacktestExporter.adjustedMinString = BackCall.previousMonthStart(BacktestExporter.maxSellingString);

        if (isNotAfterDate(BacktestExporter.parsedMinString, BacktestExporter.adjustedMinString))
        {
          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Date MinEntree antérieure à la date minimale autorisée : " + BacktestExporter.adjustedMinString + "\nLa version d'évaluation d'IsoBacktest limite la durée de backtesting à une année.", "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }

          // Reached only when loading from file without the screen. Instead of failing, MinEntree
          // is replaced by the limit date, in both its text and parsed forms.
          BacktestExporter.parsedMinDate = EntryMerger.parseDate(BacktestExporter.parsedMinString = BacktestExporter.adjustedMinString);
        }
      }

      //--- Décalage d'un jour de la date max de sortie pour TypeSortie = 1
      if (BacktestExporter.exitType == 1 && BacktestExporter.maxSellingDate2 != null)
      {
        // The shift always starts from maxSellingDate2, which keeps MaxSortie as entered. Running
        // validation again without rereading the inputs therefore still moves the date by exactly
        // one business day, not one more day per run. Only TypeSortie 1 gets the shift. It
        // overwrites maxSellingDate and maxSellingString, so every check placed after this point
        // sees the shifted date.
        adjustedExitDateText = formatDate(adjustedExitDate = BackIsoReport.addBusinessDays(EntryMerger.toCalendar(BacktestExporter.maxSellingDate2), 1));
        BacktestExporter.maxSellingDate   = adjustedExitDate;
        BacktestExporter.maxSellingString = adjustedExitDateText;
      }

      //--- Frais de commission par trade
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.comTrade", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getTradeFeeField().getText().trim();
        }

        try
        {
          if (isInvalidNumber(BacktestExporter.commissionTrade = EntryMerger.toDouble(BacktestExporter.paramText)))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre ComTrade incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.commissionTrade < 0.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre ComTrade incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // This check applies only when capitalIsNull is 1.
      if (BacktestExporter.stopLevelThreshold < BacktestExporter.commissionTrade && BacktestExporter.capitalIsNull == 1)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre ligneMin incorrecte car inférieure aux frais de commission : " + BacktestExporter.stopLevelThreshold, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Frais en % par trade
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcComTrade", "0");
        }
        else if ((BacktestExporter.paramText = BackCall.paramAvance.getTradeFeePercentField().getText().trim()).isEmpty())
        {
          // An empty %ComTrade on screen counts as 0, the same as the property default.
          BacktestExporter.paramText = "0";
        }

        try
        {
          if (isInvalidNumber(BacktestExporter.commissionProRate = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %ComTrade incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.commissionProRate < 0.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %ComTrade incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // The upper bound is strict: 100% (1.0) is refused and 99.9% (0.999) passes.
      if (BacktestExporter.commissionProRate >= 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %ComTrade incorrecte car >= 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Statut stop
      if (!loadFlag && !silentMode)
      {
        // With neither flag set, the text is rebuilt from the stored stopStatusIndex instead of
        // being read.
        BacktestExporter.stopStatus = EntryMerger.getStopStatus(BacktestExporter.stopStatusIndex).trim();
      }
      else if (loadFlag)
      {
        BacktestExporter.stopStatus = BackCall.paramProperties.getProperty("param.statutStop", "<=");
      }
      else
      {
        // This takes the first two characters of the combo label and trims them, so "< " becomes
        // "<". Labels must be at least two characters long and start with "=", "<=" or "<".
        BacktestExporter.stopStatus = ((String) BackCall.paramAvance.getParamTabs().getExitTab().getStopStatusCombo().getSelectedItem()).substring(0, 2).trim();
      }

      if (BacktestExporter.stopStatus.compareTo("=") != 0 && BacktestExporter.stopStatus.compareTo("<=") != 0
          && BacktestExporter.stopStatus.compareTo("<") != 0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre StatutStop incorrecte : " + BacktestExporter.stopStatus, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }
      else if (loadFlag || silentMode)
      {
        // The index is refreshed only after a read from file or screen. In revalidation, the index
        // itself produced the text.
        BacktestExporter.stopStatusIndex = parseStopStatus(BacktestExporter.stopStatus);
      }

      // Any fee, combined with a risk share of exactly 100% in RisqueMax or any of RisqueMax1 to
      // 4, is refused.
      if ((BacktestExporter.commissionProRate > 0.0 || BacktestExporter.commissionTrade > 0.0)
          && (BacktestExporter.riskShare == 1.0 || BacktestExporter.riskShareCode1 == 1.0
              || BacktestExporter.riskShareCode2 == 1.0 || BacktestExporter.riskShareCode3 == 1.0 || BacktestExporter.riskShareCode4 == 1.0))
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur du paramètre %RisqueMax incorrecte (100%) compte tenu des frais, mettre à 0 : %ComTrade et ComTrade.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Type de stop
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.typeStop", "0");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramAvance.getParamTabs().getExitTab().getStopTypeCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          BacktestExporter.stopType = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre TypeStop incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.stopType != 0 && BacktestExporter.stopType != 1 && BacktestExporter.stopType != 2)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre TypeStop incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Statut de sortie
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.statutSortie", "3");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramAvance.getParamTabs().getExitTab().getExitStatusCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          BacktestExporter.exitStatus = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre StatutSortie incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.exitStatus != 0 && BacktestExporter.exitStatus != 1 && BacktestExporter.exitStatus != 2 && BacktestExporter.exitStatus != 3)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre StatutSortie incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Saisie de la stratégie de sortie ou d'une sortie sur stop
      if (BackCall.analysisGrid != null && BackCall.analysisGrid.getExitStrategy1().compareTo("") == 0 && BackCall.analysisGrid.getExitStrategy2().compareTo("") == 0
          && BackCall.analysisGrid.getExitStrategy3().compareTo("") == 0 && BacktestExporter.exitStatus > 0)
      {
        // This check is skipped when analysisGrid is null. With no exit strategy entered, only
        // StatutSortie 0 is accepted.
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Veuillez saisir une stratégie de sortie ou choisir une sortie sur stop", "Stratégie de sortie non renseignée", 1);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %PerfMin
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcPerfMin", "0.0");
        }
        else
        {
          // Unlike the other fields, this screen text is not trimmed.
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getExitTab().getPerfMinField().getText();
        }

        try
        {
          if (isInvalidNumber(BacktestExporter.minPerformance = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %PerfMin incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }

        // The range is -1.0 to 0.0, and it is checked only during a read. Revalidation does not
        // recheck minPerformance.
        if (BacktestExporter.minPerformance > 0.0)
        {
          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %PerfMin incorrecte car positive : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }

        if (BacktestExporter.minPerformance < -1.0)
        {
          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %PerfMin incorrecte car < -100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      //--- %ValStop
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcValStop", "0.0");
        }
        else if ((BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getExitTab().getStopValueField().getText().trim()).isEmpty())
        {
          BacktestExporter.paramText = "0.0";
        }

        try
        {
          if (isInvalidNumber(BacktestExporter.exitSlope = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %ValStop incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.exitSlope < 0.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %ValStop incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // The upper bound is strict: 10.0 (1000%) is refused.
      if (BacktestExporter.exitSlope >= 10.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %ValStop incorrecte car >= 1000% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %ObjGain
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcObjGain", "0.0");
        }
        else if ((BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getExitTab().getGainTargetField().getText().trim()).isEmpty())
        {
          BacktestExporter.paramText = "0.0";
        }

        try
        {
          if (isInvalidNumber(BacktestExporter.gainTarget = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %ObjGain incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.gainTarget < 0.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %ObjGain incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.gainTarget >= 10.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %ObjGain incorrecte car >= 1000% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Fusion des sorties
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.fusionSortie", "0");
        }
        else
        {
          BacktestExporter.paramText = String.valueOf(BackCall.paramAvance.getParamTabs().getExitTab().getExitMergeCombo().getSelectedIndex());
        }

        try
        {
          BacktestExporter.aggregateOut = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre FusioneSortie incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.aggregateOut != 0 && BacktestExporter.aggregateOut != 1)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre FusionSortie incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (loadFlag)
      {
        BacktestExporter.paramCounter++;
      }

      //--- Suivi du portefeuille (valeur imposée à 1)
      if (loadFlag || silentMode)
      {
        // Suivi is fixed to "1" whatever the file or screen holds. The parse and range checks can
        // only fail in revalidation, when trackingMode was set elsewhere.
        BacktestExporter.paramText = "1";

        try
        {
          BacktestExporter.trackingMode = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre Suivi incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.trackingMode != 0 && BacktestExporter.trackingMode != 1 && BacktestExporter.trackingMode != 2)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre Suivi incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // maxDisplay is reset to 50 on every call, in every mode.
      BacktestExporter.maxDisplay = 50;

      //--- Affichage du suivi (valeur imposée à 1)
      if (loadFlag || silentMode)
      {
        // AffichSuivi is fixed to "1" in the same way as Suivi.
        BacktestExporter.paramText = "1";

        try
        {
          BacktestExporter.displayTracking = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre AffichSuivi incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.displayTracking != 0 && BacktestExporter.displayTracking != 1)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre AffichSuivi incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // Both values are forced to 1 on read, so this check can trigger only in revalidation with
      // trackingMode left at 0.
      if (BacktestExporter.displayTracking == 1 && BacktestExporter.trackingMode == 0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "L'activation du paramètres AffichSuivi (AffichSuivi = 1) necessite l'activation du paramètre Suivi (Suivi > 0)", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Type de marché
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.typeMarche", "0");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramAvance.getParamTabs().getOptionsTab().getMarketTypeCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          BacktestExporter.marketDesignation = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre TypeMarché incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.marketDesignation != 0 && BacktestExporter.marketDesignation != 1)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre TypeMarché incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // TypeMarché 1 requires both ComTrade and %ComTrade to be 0.
      if (BacktestExporter.marketDesignation == 1 && (BacktestExporter.commissionTrade > 0.0 || BacktestExporter.commissionProRate > 0.0))
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Les paramètres ComTrade et %ComTrade doivent à être valorisés à 0 dans le cas du marché des devises", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Taille de lot
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.tailleLot", "0");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramAvance.getParamTabs().getOptionsTab().getLotSizeCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          BacktestExporter.lotSize = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre TailleLot incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // TailleLot accepts only 0.
      if (BacktestExporter.lotSize != 0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre TailleLot incorrecte car différente de 0 : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Trace
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.trace", "0");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramAvance.getParamTabs().getOptionsTab().getTraceCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          BacktestExporter.logFlag = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre Trace incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.logFlag != 0 && BacktestExporter.logFlag != 1)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre Trace incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // traceEnabled is true only when logFlag is exactly 1. A logFlag left out of range in
      // load-only mode gives false.
      BacktestExporter.traceEnabled = BacktestExporter.logFlag == 1;

      //--- Marché de référence
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.marcheRef", "1");
        }
        else
        {
          // On screen, the combo index is mapped through countryIndexTable. The region code is
          // stored, not the index.
          BacktestExporter.paramText = String.valueOf(BacktestExporter.countryIndexTable[BackCall.paramAvance.getReferenceMarketCombo().getSelectedIndex()]);
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            // The cast keeps only the low 8 bits. A code above 127 wraps negative (200 becomes
            // -56) and then skips every check that requires referenceRegion > 0. Empty text means
            // no reference market (0).
            BacktestExporter.referenceRegion = (byte) Integer.parseInt(BacktestExporter.paramText);
          }
          else
          {
            BacktestExporter.referenceRegion = 0;
          }
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre MarchéRef incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          // Only screen mode stops here. A bad value read from file leaves the earlier
          // referenceRegion in place.
          if (silentMode)
          {
            return false;
          }
        }
      }

      // Region 0 skips this quote check.
      if (BacktestExporter.referenceRegion > 0 && !IhmCotation.hasMarketQuotes(BacktestExporter.referenceRegion))
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Absence de cotations sur le marché de code : " + BacktestExporter.referenceRegion + ".\n Veuillez charger les cotations de ce marché.", "Validation des paramètres", 0);
        }

        if (silentMode)
        {
          return false;
        }
      }

      //--- Code1 + marché
      if (BacktestExporter.companyCode1.length() > 0 && !BacktestExporter.companyCode1.equals("S1") && !BacktestExporter.companyCode1.equals("S2")
          && !BacktestExporter.companyCode1.equals("S3"))
      {
        if (!BacktestExporter.companyCode1.contains(" ("))
        {
          // The market suffix is added only once. A code that already contains " (" keeps its
          // suffix, even if MarchéRef has changed since. Example: "ABC" with referenceRegion 5
          // becomes "ABC (5)". The codes S1, S2 and S3 get no suffix and no market lookup.
          BacktestExporter.companyCode1 = BacktestExporter.companyCode1 + " (" + String.valueOf(BacktestExporter.referenceRegion) + ")";
        }

        if (BacktestExporter.referenceRegion > 0)
        {
          // validationPath keeps the lookup result for the last code checked.
          BacktestExporter.validationPath = null;

          if ((BacktestExporter.validationPath = IhmCotation.findQuote(BacktestExporter.companyCode1, BacktestExporter.referenceRegion)) == null)
          {
            if (stopOnError)
            {
              Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur du paramètre Code1 incorrecte car n'appartenant pas au marché de référence (paramètre MarchéRef)", "Validation des paramètres", 0);
            }

            // A failed lookup or a missing market stops validation only in screen mode.
            if (silentMode)
            {
              return false;
            }
          }
        }
        else
        {
          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Veuillez renseigner un marché de référence pour le paramètre Code1 (paramètre MarchéRef)", "Validation des paramètres", 0);
          }

          if (silentMode)
          {
            return false;
          }
        }
      }

      //--- Code2 + marché
      if (BacktestExporter.companyCode2.length() > 0 && !BacktestExporter.companyCode2.equals("S1") && !BacktestExporter.companyCode2.equals("S2")
          && !BacktestExporter.companyCode2.equals("S3"))
      {
        if (!BacktestExporter.companyCode2.contains(" ("))
        {
          BacktestExporter.companyCode2 = BacktestExporter.companyCode2 + " (" + String.valueOf(BacktestExporter.referenceRegion) + ")";
        }

        if (BacktestExporter.referenceRegion > 0)
        {
          BacktestExporter.validationPath = null;

          if ((BacktestExporter.validationPath = IhmCotation.findQuote(BacktestExporter.companyCode2, BacktestExporter.referenceRegion)) == null)
          {
            if (stopOnError)
            {
              Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur du paramètre Code2 incorrecte car n'appartenant pas au marché de référence (paramètre MarchéRef)", "Validation des paramètres", 0);
            }

            if (silentMode)
            {
              return false;
            }
          }
        }
        else
        {
          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Veuillez renseigner un marché de référence pour le paramètre Code2 (paramètre MarchéRef)", "Validation des paramètres", 0);
          }

          if (silentMode)
          {
            return false;
          }
        }
      }

      if (loadFlag)
      {
        BacktestExporter.paramCounter++;
      }

      //--- Code3 + marché
      if (BacktestExporter.companyCode3.length() > 0 && !BacktestExporter.companyCode3.equals("S1") && !BacktestExporter.companyCode3.equals("S2")
          && !BacktestExporter.companyCode3.equals("S3"))
      {
        if (!BacktestExporter.companyCode3.contains(" ("))
        {
          BacktestExporter.companyCode3 = BacktestExporter.companyCode3 + " (" + String.valueOf(BacktestExporter.referenceRegion) + ")";
        }

        if (BacktestExporter.referenceRegion > 0)
        {
          BacktestExporter.validationPath = null;

          if ((BacktestExporter.validationPath = IhmCotation.findQuote(BacktestExporter.companyCode3, BacktestExporter.referenceRegion)) == null)
          {
            if (stopOnError)
            {
              Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur du paramètre Code3 incorrecte car n'appartenant pas au marché de référence (paramètre MarchéRef)", "Validation des paramètres", 0);
            }

            if (silentMode)
            {
              return false;
            }
          }
        }
        else
        {
          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Veuillez renseigner un marché de référence pour le paramètre Code3 (paramètre MarchéRef)", "Validation des paramètres", 0);
          }

          if (silentMode)
          {
            return false;
          }
        }
      }

      //--- Code4 + marché
      if (BacktestExporter.companyCode4.length() > 0)
      {
        // Unlike Code1 to Code3, Code4 has no S1/S2/S3 exemption. Any non-empty Code4 gets the
        // suffix and the market lookup.
        if (!BacktestExporter.companyCode4.contains(" ("))
        {
          BacktestExporter.companyCode4 = BacktestExporter.companyCode4 + " (" + String.valueOf(BacktestExporter.referenceRegion) + ")";
        }

        if (BacktestExporter.referenceRegion > 0)
        {
          BacktestExporter.validationPath = null;

          if ((BacktestExporter.validationPath = IhmCotation.findQuote(BacktestExporter.companyCode4, BacktestExporter.referenceRegion)) == null)
          {
            if (stopOnError)
            {
              Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur du paramètre Code4 incorrecte car n'appartenant pas au marché de référence (paramètre MarchéRef)", "Validation des paramètres", 0);
            }

            if (silentMode)
            {
              return false;
            }
          }
        }
        else
        {
          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Veuillez renseigner un marché de référence pour le paramètre Code4 (paramètre MarchéRef)", "Validation des paramètres", 0);
          }

          if (silentMode)
          {
            return false;
          }
        }
      }

      if (loadFlag)
      {
        BacktestExporter.paramCounter++;
      }

      //--- Référent
      if (loadFlag || silentMode)
      {
        BacktestExporter.referent = "";

        if (loadFlag)
        {
          BacktestExporter.referent = BackCall.paramProperties.getProperty("param.referent", "FR0003500008");
        }
        else
        {
          BacktestExporter.referent = BackCall.paramAvance.getReferentField().getText().trim().toUpperCase();
        }

        if (BacktestExporter.referent.compareTo("") != 0 && !BacktestExporter.referentBase.contains(" ("))
        {
          BacktestExporter.referent = BacktestExporter.referent + " (" + String.valueOf(BacktestExporter.referenceRegion) + ")";
        }
      }

      // This check runs only when trackingMode > 0. The dialog wording depends on whether a
      // reference market was chosen.
      if (BacktestExporter.referent.compareTo("") != 0 && BacktestExporter.trackingMode > 0
          && !IhmCotation.hasQuotes(BacktestExporter.referent, BacktestExporter.referenceRegion))
      {
        if (stopOnError)
        {
          if (BacktestExporter.referenceRegion == 0)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Veuillez choisir un marché pour le référent.", "Validation des paramètres", 0);
          }
          else
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Absence de cotations du référent dans le marché référent choisi.", "Validation des paramètres", 0);
          }
        }

        if (silentMode)
        {
          return false;
        }
      }

      // An empty Référent is refused only in screen mode.
      if (BacktestExporter.referent.trim().isEmpty())
      {
        if (stopOnError && silentMode)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Veuillez saisir dans le paramètre Référent le code ISIN d'un indice référent.\nPar exemple FR0003500008 pour le CAC 40.", "Validation des paramètres", 0);
        }

        if (silentMode)
        {
          return false;
        }
      }

      if (loadFlag)
      {
        BacktestExporter.paramCounter++;
      }

      //--- Nombre d'analyses
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.nbAnalyse", "1");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getOptionsTab().getAnalysisCountField().getText().trim();
        }

        try
        {
          // The double cast only feeds the shared isInvalidNumber check. The accepted range is 1
          // to 20000.
          if (isInvalidNumber((double) (BacktestExporter.analysisCount = Integer.parseInt(BacktestExporter.paramText))))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre NbAnalyse incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.analysisCount <= 0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre NbAnalyse incorrecte car < 1 : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.analysisCount > 20000)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre NbAnalyse incorrecte car > 20000 : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // More than one analysis requires FiltreTrade 1 or 3.
      if (BacktestExporter.analysisCount > 1 && BacktestExporter.tradeFilter != 1 && BacktestExporter.tradeFilter != 3)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre NbAnalyse > 1 : " + BacktestExporter.paramText + "\nVeuillez renseigner le paramètre FiltreTrade à 1 ou à 3 pour un choix aléatoire des trades.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Seuil d'entrée position
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcSeuilEntree", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getEntryTab().getEntryThresholdField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.pcSeuilEntree = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            BacktestExporter.pcSeuilEntree = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilEntree incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.pcSeuilEntree < 0.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuiEntree incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.pcSeuilEntree > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilEntree incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // A positive %SeuilEntree requires StatutSortie above 0.
      if (BacktestExporter.pcSeuilEntree > 0.0 && BacktestExporter.exitStatus == 0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Le seuil d'entrée n'est disponible qu'en cas de sortie sur stratégie (StatutSoritie > 0) : valorisez le seuil d'entrée à 0.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Seuil RisqueMax pour limitation de l'investissement
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcRisqueMaxInvest", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getInvestPanel().getRiskMaxInvestField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.riskMaxInvest = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            BacktestExporter.riskMaxInvest = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMaxInvest incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.riskMaxInvest < 0.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuiEntree incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.riskMaxInvest > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMaxInvest incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %RisqueMaxS1
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcRisqueMaxS1", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getRiskTab().getRiskMaxS1Field().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.riskMaxS1 = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            BacktestExporter.riskMaxS1 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMaxS1 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // Zero means the share is unused. Otherwise it must be at least 0.001.
      if (BacktestExporter.riskMaxS1 != 0.0 && BacktestExporter.riskMaxS1 < 0.001)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMaxS1 incorrecte car inférieure à " + EntryMerger.formatPercent(0.1) + "% : " + BacktestExporter.paramText + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.riskMaxS1 > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMaxS1 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %RisqueMaxS2
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcRisqueMaxS2", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getRiskTab().getRiskMaxS2Field().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.riskMaxS2 = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            BacktestExporter.riskMaxS2 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMaxS2 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.riskMaxS2 != 0.0 && BacktestExporter.riskMaxS2 < 0.001)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMaxS2 incorrecte car inférieure à " + EntryMerger.formatPercent(0.1) + "% : " + BacktestExporter.paramText + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.riskMaxS2 > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMaxS2 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %RisqueMaxS3
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcRisqueMaxS3", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getRiskTab().getRiskMaxS3Field().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.riskMaxS3 = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            BacktestExporter.riskMaxS3 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMaxS3 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.riskMaxS3 != 0.0 && BacktestExporter.riskMaxS3 < 0.001)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMaxS3 incorrecte car inférieure à " + EntryMerger.formatPercent(0.1) + "% : " + BacktestExporter.paramText + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.riskMaxS3 > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %RisqueMaxS3 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- TypePortif
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.typePortif", "0");
        }
        else
        {
          BacktestExporter.paramText = String.valueOf(BackCall.paramAvance.getInvestPanel().getPortfolioTypeCombo().getSelectedIndex());
        }

        try
        {
          BacktestExporter.indicatorForwarding = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre TypePortif incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.indicatorForwarding != 0 && BacktestExporter.indicatorForwarding != 1)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre TypePortif incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %SeuilInvestTracker
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcSeuilInvestTracker", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getInvestPanel().getTrackerThresholdField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.pcSeuilInvestTracker = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            BacktestExporter.pcSeuilInvestTracker = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilInvestTracker incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.pcSeuilInvestTracker < 0.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilInvestTracker incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // The upper bound is 0.99, not 1.0: 99% passes and 99.5% is refused.
      if (BacktestExporter.pcSeuilInvestTracker > 0.99)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilInvestTracker incorrecte car > 99% : " + BacktestExporter.paramText + "%", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Seuil invest nul pour le forex
      if (BacktestExporter.pcSeuilInvestTracker > 0.0 && BacktestExporter.referenceRegion == 19)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Veuillez valoriser le paramètre %SeuilInvestTracker à 0% pour le marché des devises (Forex).", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Période de rebalancement de l'investTracker
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.periodeTracker", "0");
        }
        else
        {
          BacktestExporter.paramText = String.valueOf(BackCall.paramAvance.getInvestPanel().getTrackerPeriodCombo().getSelectedIndex());
        }

        try
        {
          BacktestExporter.rebalancePeriod = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre PeriodeTracker incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // PeriodeTracker is a combo index from 0 to 2.
      if (BacktestExporter.rebalancePeriod != 0 && BacktestExporter.rebalancePeriod != 1 && BacktestExporter.rebalancePeriod != 2)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre PeriodeTracker incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %FraisGestion
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcFraisGestion", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getExitTab().getManagementFeeField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.pcFraisGestion = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            BacktestExporter.pcFraisGestion = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %FraisGestion incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.pcFraisGestion < 0.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %FraisGestion incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.pcFraisGestion > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %FraisGestion incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %SeuilSortieS1
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcSeuilSortieS1", "100");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getInvestPanel().getExitThresholdS1Field().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.slopeLimitS1 = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            BacktestExporter.slopeLimitS1 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilSortieS1 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // The minimum applies to the product with currentBudgetShare(), not to the percentage alone.
      // The dialog reports the smallest accepted value as 100 × 0.001 / share; a share of 0.5
      // gives 0.2. An empty field yields 0.0 and always fails here.
      if (BacktestExporter.slopeLimitS1 * currentBudgetShare() < 0.001)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilSortieS1 incorrecte car inférieure à : " + EntryMerger.formatPercent(100.0 * (0.001 / currentBudgetShare())) + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.slopeLimitS1 > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilSortieS1 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // StatutSortie 0 or 2 requires all three %SeuilSortie values to be exactly 100% (1.0).
      if ((BacktestExporter.exitStatus == 0 || BacktestExporter.exitStatus == 2) && BacktestExporter.slopeLimitS1 < 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilSortieS1 incorrecte car < 100% : " + BacktestExporter.paramText + "%.\nPour un statutSortie à 0 ou à 2, les paramètres %SeuilSortieS1, %SeuilSortieS2 et %SeuilSortieS3 doivent valoir 100%.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %SeuilSortieS2
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcSeuilSortieS2", "100");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getInvestPanel().getExitThresholdS2Field().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.slopeLimitS2 = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            BacktestExporter.slopeLimitS2 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilSortieS2 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.slopeLimitS2 * currentBudgetShare2() < 0.001)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilSortieS2 incorrecte car inférieure à : " + EntryMerger.formatPercent(100.0 * (0.001 / currentBudgetShare2())) + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.slopeLimitS2 > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilSortieS2 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if ((BacktestExporter.exitStatus == 0 || BacktestExporter.exitStatus == 2) && BacktestExporter.slopeLimitS2 < 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilSortieS2 incorrecte car < 100% : " + BacktestExporter.paramText + "%.\nPour un statutSortie à 0 ou à 2, les paramètres %SeuilSortieS1, %SeuilSortieS2 et %SeuilSortieS3 doivent valoir 100%.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %SeuilSortieS3
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcSeuilSortieS3", "100");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getInvestPanel().getExitThresholdS3Field().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.slopeLimitS3 = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            BacktestExporter.slopeLimitS3 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilSortieS3 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.slopeLimitS3 * currentBudgetShare3() < 0.001)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilSortieS3 incorrecte car inférieure à : " + EntryMerger.formatPercent(100.0 * (0.001 / currentBudgetShare3())) + "%.\nValeur du paramètre trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.slopeLimitS3 > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilSortieS3 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if ((BacktestExporter.exitStatus == 0 || BacktestExporter.exitStatus == 2) && BacktestExporter.slopeLimitS3 < 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilSortieS3 incorrecte car < 100% : " + BacktestExporter.paramText + "%.\nPour un statutSortie à 0 ou à 2, les paramètres %SeuilSortieS1, %SeuilSortieS2 et %SeuilSortieS3 doivent valoir 100%.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // At least one of the three values must be 1.0. For example 0.8, 1.0 and 0.5 pass, while
      // 0.8, 0.9 and 0.5 are refused.
      if (BacktestExporter.slopeLimitS1 < 1.0 && BacktestExporter.slopeLimitS2 < 1.0 && BacktestExporter.slopeLimitS3 < 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Au moins l'un des paramètres %SeuilSortieS1, %SeuilSortieS2 ou %SeuilSortieS3 doit valoir 100%.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %SeuilInvest
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcSeuilInvest", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getInvestPanel().getInvestThresholdField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.investPositionThreshold = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            BacktestExporter.investPositionThreshold = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilInvest incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.investPositionThreshold < 0.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilInvest incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.investPositionThreshold > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilInvest incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %SeuilInvestS1
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcSeuilInvestS1", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getRiskTab().getInvestThresholdS1Field().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.investPositionThresholdS1 = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            BacktestExporter.investPositionThresholdS1 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilInvestS1 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.investPositionThresholdS1 < 0.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilInvestS1 incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.investPositionThresholdS1 > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilInvestS1 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %SeuilInvestS2
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcSeuilInvestS2", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getRiskTab().getInvestThresholdS2Field().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.investPositionThresholdS2 = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            BacktestExporter.investPositionThresholdS2 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilInvestS2 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.investPositionThresholdS2 < 0.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilInvestS2 incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.investPositionThresholdS2 > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilInvestS2 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- %SeuilInvestS3
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.pcSeuilInvestS3", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramAvance.getParamTabs().getRiskTab().getInvestThresholdS3Field().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isInvalidNumber(BacktestExporter.investPositionThresholdS3 = EntryMerger.toDouble(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            BacktestExporter.investPositionThresholdS3 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilInvestS3 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.investPositionThresholdS3 < 0.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilInvestS3 incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BacktestExporter.investPositionThresholdS3 > 1.0)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre %SeuilInvestS3 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // backtestingKey is set to 1 whenever validation gets this far, in every mode.
      BacktestExporter.backtestingKey = 1;

      //--- OptMem (valeur forcée à 0)
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.paramProperties.getProperty("param.optMem", "0");
        }
        else
        {
          BacktestExporter.paramText = String.valueOf(BackCall.paramAvance.getParamTabs().getOptionsTab().getOptMemCombo().getSelectedIndex());
        }

        try
        {
          BacktestExporter.optimizationMode = Integer.parseInt(BacktestExporter.paramText);
          // The parse only proves the text is an integer. optimizationMode is then forced to 0
          // whatever was read, so the range check below always passes after a read.
          BacktestExporter.optimizationMode = 0;
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre OptMem incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BacktestExporter.optimizationMode != 0 && BacktestExporter.optimizationMode != 1)
      {
        if (stopOnError)
        {
          Dialogs.createMessageDialog(BackCall.paramAvance, "Valeur numérique du paramètre OptMem incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (loadFlag)
      {
        BacktestExporter.paramCounter++;
      }
    }
    catch (Exception e)
    {
      // An exception escaping any step lands here. It is printed, and the method still closes the
      // workbook and returns true.
      e.printStackTrace();
    }

    // Every early return of false skips this block. Only runs that reach the end close and clear
    // inputWorkbook.
    if (BacktestExporter.inputWorkbook != null)
    {
      BacktestExporter.inputWorkbook.close();
      BacktestExporter.inputWorkbook = null;
    }

    return true;
  }
}
