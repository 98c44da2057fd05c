/*
 * Reads, checks and writes back the parameters of a backtest, all held in static fields of
 * AppState, BackCall and BacktestExporter, along with small helpers used around that work.
 * validateParams(boolean, boolean, boolean) takes each value from BackCall.iniProperties or from
 * the screen grid, parses it, checks its range and its links to values set in earlier steps, and
 * reports failures through BacktestExporter.createMessageDialog. Its memo step runs
 * extractPortifiniBlock before rebuildTitleCounts, and both rewrite AppState.memoText through the
 * class's static scratch fields. saveParameters turns the validated fields back into a fresh
 * Properties object, undoing the percent scaling and the market suffixes that validation adds. The
 * remaining methods split tab-separated lines, map status and range labels to codes, write warning
 * rows to AppState.outputSheet, choose the EUR conversion path for a currency quote, and place
 * Swing windows.
 */
package gen.report;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BackIsoReport;
import gen.back.BacktestExporter;
import gen.jihm.JIhmParamStdGrid;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Date;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import jxl.write.Label;

/**
 * Static state and helpers that parse version strings, compare dates and
 * validate parameters.
 * <p>
 * Parameter validation for the backtest. Every step reads and writes static fields of
 * AppState, BacktestExporter and BackCall. Two validations running at the same time would therefore
 * overwrite each other's paramText and results.
 * <p>
 * Static helpers that read tab-separated lines, map status and range labels to codes, format dates
 * and find the EUR conversion path for a quote. State and warning rows go through AppState.
 * <p>
 * All the state used here lives in static fields of AppState and BackCall, so these methods read
 * and change shared application state.
 */
public final class BacktestParamFile {

	private static Dimension cachedDimension = null;
	private static int count = 0;
	private static int index = 0;
	private static int dayCount = 0;
	private static int endIndex = 0;
	/**
	 * Scratch index shared by lastColumn, getColumn and readColumn. It holds the position of the
	 * tab that the latest of these calls found, or -1, so every call overwrites it.
	 */
	private static int errorCount = 0;
	private static String lastUpdate = "";
	private static Date cutoffDate = null;
	private static String codeText = "";
	private static int countValue = 0;
  private static Dimension dimension            = null ;
  private static int       firstCounter         = 0    ;
  private static int       secondCounter        = 0    ;
  private static int       thirdCounter         = 0    ;
  private static int       fourthCounter        = 0    ;
  /**
   * Set only by the TypeSortie shift in validateParams, to the text of the shifted MaxSortie date.
   * The same text is then copied into AppState.maxExitDateText.
   */
  public  static String    adjustedExitDateText = ""   ;
  /**
   * Date form of adjustedExitDateText, produced by BackIsoReport.addWorkingDays from
   * BacktestExporter.maxSellingDate2 and copied into AppState.maxExitDate.
   */
  public  static Date      adjustedExitDate     = null ;

	/*-----------------------------------------------------------------------*/
	/**
	 * Variables de travail partagées par les méthodes de la classe.
	 */
	private static Dimension 	dim 		= null ;
	/**
	 * x and y hold screen positions in the window placement helpers and text positions in
	 * extractPortifiniBlock and rebuildTitleCounts, which also use openTag, closeTag and sep. All
	 * of these are static, so one helper's call overwrites another's values. As static ints they
	 * all start at 0, even though only sep has an initializer.
	 */
	private static int 			x, y, openTag, closeTag, sep = 0 ;
	/**
	 * Working text: the upper-cased memo in extractPortifiniBlock, then the portfolio lines still
	 * to be parsed in rebuildTitleCounts.
	 */
	private static String 		s 			= "" ;
	/**
	 * Current portfolio entry in rebuildTitleCounts: the code with its market suffix, such as "ABC
	 * (5)".
	 */
	private static String 		line 		= "" ;
	/**
	 * Last integer parsed by rebuildTitleCounts. It holds first the market code inside the
	 * parentheses and then the share count for that code.
	 */
	private static int 			value 		= 0 ;
	/**
	 * Key set of AppState.titleCounts. Because titleCounts is a TreeMap, the keys come out in
	 * sorted order.
	 */
	private static Set<String> 	entries 	= null ;
	/*-----------------------------------------------------------------------*/

    private static boolean isNotAfterDate(String s, String s1) {
        // Decides whether s lies on or before s1. An empty s counts as before and gives true.
        // Identical texts give false before any parsing, so a date exactly equal to the limit
        // passes the evaluation-limit check in validateParams.
        try {
            if (s.isEmpty()) return true;
            else
            if (s.compareTo(s1) == 0)
                return false;

            // Reached only for different texts. The parsed dates are compared, so two texts naming
            // the same instant in different forms still give true through !after.
            Date d0 = EntryMerger.parseDateTime(s);
            Date d1 = EntryMerger.parseDateTime(s1);
            if (!d0.after(d1)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Calcul du numéro de version en fonction des différentes parties exprimées sous forme numérique.
     */
	public static int parseVersion(String vg) {
        try {
            // Accepts exactly three dot-separated integers after a leading "v". For example
            // "v2.10.3" gives 2 × 10000 + 10 × 100 + 3 = 21003.
            vg = vg.trim();
            if (!vg.startsWith("v")) {
                return 0;
            }
            // versionValue and dotIndex are shared static fields of AppState used as scratch. Each
            // call resets versionValue here before adding the parts, and afterwards both fields
            // hold this call's values.
            AppState.versionValue = 0;
            vg = vg.substring(1);
            AppState.dotIndex = vg.indexOf(".");
            // No dot after the major number, as in "v2", returns 0.
            if (AppState.dotIndex == -1) {
                return 0;
            }
            AppState.versionValue += Integer
                    .parseInt(vg.substring(0, AppState.dotIndex)) * 10000;
            String rest = vg.substring(AppState.dotIndex + 1);
            AppState.dotIndex = rest.indexOf(".");
            // Only two parts, as in "v2.10", also returns 0.
            if (AppState.dotIndex == -1) {
                return 0;
            }
            AppState.versionValue += Integer
                    .parseInt(rest.substring(0, AppState.dotIndex)) * 100;
            rest = rest.substring(AppState.dotIndex + 1);
            AppState.dotIndex = rest.indexOf(".");
            if (AppState.dotIndex != -1) {
                return 0;
            }
            // The last part is parsed as it stands, so a tail such as "3b" throws and the catch
            // returns 0.
            AppState.versionValue += Integer.parseInt(rest);
        } catch (Exception e) {
            // Parse failures return 0, the same value the format checks return, so a caller sees 0
            // for every invalid text. AppState.versionValue keeps the partial sum: "v2.x.3" leaves
            // 20000 there.
            e.printStackTrace();
            return 0;
        }
        return AppState.versionValue;
    }


	/**
     * Calcul du numéro de version en fonction des différentes parties exprimées sous forme numérique
     */
    public static int parseVersionFourPart(String vg) {
        try {
            vg = vg.trim();
            if (!vg.startsWith("v")) {
                return 0;
            }
            AppState.versionValue = 0;
            vg = vg.substring(1);
            AppState.dotIndex = vg.indexOf(".");
            if (AppState.dotIndex == -1) {
                return 0;
            }
            AppState.versionValue += Integer
                    .parseInt(vg.substring(0, AppState.dotIndex)) * 1000000;
            String rest = vg.substring(AppState.dotIndex + 1);
            AppState.dotIndex = rest.indexOf(".");
            if (AppState.dotIndex == -1) {
                return 0;
            }
            AppState.versionValue += Integer
                    .parseInt(rest.substring(0, AppState.dotIndex)) * 10000;
            rest = rest.substring(AppState.dotIndex + 1);
            AppState.dotIndex = rest.indexOf(".");
            // Three parts only, as in "v1.2.3", return 0 here.
            if (AppState.dotIndex == -1) {
                return 0;
            }
            AppState.versionValue += Integer
                    .parseInt(rest.substring(0, AppState.dotIndex)) * 100;
            rest = rest.substring(AppState.dotIndex + 1);
            AppState.dotIndex = rest.indexOf(".");
            // A fifth part returns 0.
            if (AppState.dotIndex != -1) {
                return 0;
            }
            AppState.versionValue += Integer.parseInt(rest);
        } catch (Exception e) {
            e.printStackTrace();
            // As in parseVersion, a failed parse returns 0 and leaves the partial sum in
            // AppState.versionValue.
            return 0;
        }
        return AppState.versionValue;
    }

    /**
     * Teste si une variable pointe sur une indéfinition.
     */
	public static boolean isNaN(double d1) {
        // NaN is the only double value that is not equal to itself, so this test is true for NaN
        // alone. Infinities return false.
        if (d1 != d1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Contrôle la saisie des paramètres avant l'exécution.
     */
	public static boolean validateParams() {
        // Checks only that MaxSortie, MinEntrée and the referent are set, in that order, and stops
        // at the first one missing. Each dialog is parented to BackCall.analysisGrid and uses
        // ERROR_MESSAGE.
        if (AppState.maxExitDate == null || AppState.maxExitDateText == null) {
            BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Veuillez renseigner le paramètre MaxSortie.",  "Validation des paramètres", JOptionPane.ERROR_MESSAGE);
			return false;
        } else if (AppState.minEntryDate == null) {
            BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Veuillez renseigner le paramètre MinEntrée.",  "Validation des paramètres", JOptionPane.ERROR_MESSAGE);
			return false;
        } else { 
            // A blank referent fails. trim is called on referenceCode, so the field must not be
            // null when this runs.
            if (AppState.referenceCode.trim().isEmpty()) {
                BacktestExporter.createMessageDialog(
                    BackCall.analysisGrid,
                    "Veuillez saisir dans le paramètre Référent le code ISIN d'un indice référent."
                    + "\nPar exemple FR0003500008 pour le CAC 40.", "Validation des paramètres", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }
    }

  /**
   * Lit et valide les paramètres du backtest.
   * loadFlag    : lecture depuis le fichier de paramètres
   * silentMode  : lecture depuis l'écran de paramétrage
   * stopOnError : affichage des messages d'erreur
   */
  public static boolean validateParams(boolean loadFlag, boolean silentMode, boolean stopOnError)
  {
    // Mode rules for the whole method. With loadFlag, values come from BackCall.iniProperties.
    // With silentMode, they come from the screen fields. With neither, nothing is reread and the
    // current parameter values are only rechecked. Most failures return false, except when
    // loadFlag is set without silentMode: then the dialog is shown (if stopOnError) and the method
    // goes on with the value as it stands. Checks guarded by silentMode alone return false only in
    // screen mode. paramText is the shared scratch text for every step and ends up holding the
    // last text read.
    BacktestExporter.paramText        = ""   ;
    // These exporter fields are reset on every call, in every mode, before any step can return. A
    // validation that fails early still leaves them at these values.
    BacktestExporter.messageText      = ""   ;
    BacktestExporter.exportFinished   = true ;
    BacktestExporter.guardCounter     = 0.75 ;
    BacktestExporter.capitalProtected = true ;
    BacktestExporter.sectorBondMode   = 0    ;

    // The steps run in a fixed order because later checks compare against values set earlier, such
    // as %LigneMin against %RisqueMax or TypeSortie against TypeEntrée. Moving a step changes
    // which value such a check sees.
    try
    {
      //--- ConvEur
      if (loadFlag || silentMode)
      {
        BacktestExporter.paramText = "";

        if (loadFlag)
        {
          // A missing key reads as "0", which passes the range check below.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.convEur", "0");
        }
        else
        {
          // Only the first character of the selected combo label is kept, so each label must start
          // with its digit code. This line is outside the inner try, so an exception here ends in
          // the outer catch with false.
          BacktestExporter.paramText = ((String) BackCall.paramStdGrid.getAvcGrid().getSuiviTab().getTrackingTypeCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          // The assignment happens before the check, so convEur holds the parsed value even
          // when it is refused. On a parse failure it keeps its earlier value, and the range check
          // below judges that value.
          if (isNaN((double) (AppState.convEur = Integer.parseInt(BacktestExporter.paramText))))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre ConvEur incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // This check sits outside the read block, so it also rechecks a convEur set elsewhere when
      // neither flag is given. With neither flag nothing is read, so paramText stays empty and
      // every range dialog in that mode ends with an empty value.
      if (AppState.convEur != 0 && AppState.convEur != 1)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre ConvEur incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Demande d'interruption
      if (!loadFlag && AppState.analysisRunning && AppState.convEur == 1)
      {
        AppState.setStatus("KO");
        BackCall.stopFlag = true;

        return false;
      }

      //--- Mémo
      if (loadFlag || silentMode)
      {
        try
        {
          if (loadFlag)
          {
            // A missing key gives an empty memo, which has no portfolio block and passes.
            BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.memoText", "");
          }
          else
          {
            // The screen memo is trimmed, so leading and trailing blank lines are dropped before
            // the block search.
            BacktestExporter.paramText = JIhmParamStdGrid.getSharedMemo().getMemoTextArea().getText().trim();
          }

          if (BacktestExporter.paramText == null)
          {
            throw new Exception();
          }

          // The memo is stored before the block is parsed, because extractPortifiniBlock and
          // rebuildTitleCounts both read and rewrite AppState.memoText in place.
          AppState.memoText = BacktestExporter.paramText;

          // extractPortifiniBlock reports a missing tag with a message that starts with "balise".
          // That message replaces paramText so the dialog below can show it.
          if ((BacktestExporter.synopsisLine = extractPortifiniBlock()).startsWith("balise"))
          {
            BacktestExporter.paramText = BacktestExporter.synopsisLine;
            throw new Exception();
          }

          // Runs only when a block was found. rebuildTitleCounts returns an empty string on
          // success, so any non-empty result is its error text, kept in paramText for the dialog.
          // For example, a count of 0 for one code returns an error and the memo is refused.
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
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Impossible de valider le mémo des paramètres : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          // Cleared on every memo failure, including a load-only failure that goes on, so
          // synopsisLine never keeps a refused block. AppState.memoText keeps whatever rewriting
          // happened before the failure.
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
            // The file default is a capital of 100000.
            BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.capital", "100000");
          }
          else
          {
            BacktestExporter.paramText = BackCall.paramStdGrid.getCapitalTextField().getText().trim();
          }

          // A NaN result from parseNumber and any exception it throws both lead to the catch
          // below. On an exception the assignment never happens, so capital keeps its earlier
          // value.
          if (isNaN(AppState.capital = EntryMerger.parseNumber(BacktestExporter.paramText)))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre Capital incorrecte ou non renseignée : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // Zero and negative capitals are refused. For example "-500" shows the dialog and stops
      // screen input.
      if (AppState.capital <= 0.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre Capital incorrecte car nulle ou négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // initialCapital copies the validated capital. capitalFirstSet is 1 only for a capital of
      // exactly 0.0. Such a capital gets past the check above only when loading from file without
      // the screen.
      AppState.capitalFirstSet = (AppState.initialCapital = AppState.capital) == 0.0 ? 1 : 0;

      //--- %RisqueMax
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          // The file default is the text "2,5%", which goes to parseNumber like any other value.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcRisqueMax", "2,5%");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getRiskMaxField().getText().trim();
        }

        try
        {
          // Empty text gives 0.0, which the lower bound below then refuses. Otherwise the
          // percentage is divided by 100, so a text worth 2.5 becomes 0.025.
          if (isNaN(AppState.riskMaxPct = BacktestExporter.paramText.compareTo("") != 0 ? EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0 : 0.0))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // The bound 0.001 is 0.1 %, the figure the dialog prints through formatPercent(0.1). A
      // %RisqueMax of 0.05, stored as 0.0005, is refused.
      if (AppState.riskMaxPct < 0.001)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax incorrecte car inférieure à " + EntryMerger.formatPercent(0.1) + "% : " + BacktestExporter.paramText + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // The value 1.0 stands for 100 %, which is still accepted. A %RisqueMax of 100.5, stored as
      // 1.005, is refused.
      if (AppState.riskMaxPct > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          // An empty key means no minimum line size.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcLigneMin", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getLineMinField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isNaN(AppState.lineMinPct = BacktestExporter.paramText.compareTo("") != 0 ? EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0 : 0.0))
            {
              throw new Exception();
            }
          }
          else
          {
            // Empty text sets 0.0 explicitly, so a value left from an earlier call cannot survive.
            AppState.lineMinPct = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %LigneMin incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.lineMinPct < 0.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre ligneMin incorrecte car négative : " + BacktestExporter.paramText + "%.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // Depends on riskMaxPct from the %RisqueMax step above. A %LigneMin of 3 (0.03) against a
      // %RisqueMax of 2.5 (0.025) is refused, while an unset 0.0 always passes.
      if (AppState.lineMinPct > AppState.riskMaxPct)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %LigneMin incorrecte car > %RisqueMax : " + BacktestExporter.paramText + "%.", "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcLigneMax", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getLineMaxField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isNaN(AppState.lineMaxPct = BacktestExporter.paramText.compareTo("") != 0 ? EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0 : 0.0))
            {
              throw new Exception();
            }
          }
          else
          {
            AppState.lineMaxPct = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %LigneMax incorrecte : " + BacktestExporter.paramText + "%.", "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.lineMaxPct < 0.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %LigneMax incorrecte car négative : " + BacktestExporter.paramText + "%.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // %LigneMax may reach 100 % but not more.
      if (AppState.lineMaxPct > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %LigneMax incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // A value of 0.0 means unset and skips this test. A set %LigneMax must be at least
      // %RisqueMax: 2 (0.02) with %RisqueMax 2.5 is refused, and 2.5 itself passes.
      if (AppState.lineMaxPct > 0.0 && AppState.lineMaxPct < AppState.riskMaxPct)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %LigneMax incorrecte car < %RisqueMax : " + BacktestExporter.paramText + "%.", "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.typeLigne", "0");
        }
        else
        {
          // The portfolio combo index becomes the text, so the first entry gives "0". An empty
          // selection gives "-1", which the range check below refuses.
          BacktestExporter.paramText = String.valueOf(BackCall.paramStdGrid.getAvcGrid().getCapitalTab().getPortfolioCombo().getSelectedIndex());
        }

        try
        {
          // A parse failure leaves typeLigne unchanged, and the range check below then
          // judges the old value.
          AppState.typeLigne = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur du paramètre TypeLigne incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // TypeLigne takes one of the four values 0 to 3.
      if (AppState.typeLigne != 0 && AppState.typeLigne != 1 && AppState.typeLigne != 2 && AppState.typeLigne != 3)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur du paramètre TypeLigne incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          // An empty key leaves %RisqueMax1 off, at 0.0.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcRisqueMax1", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getCapitalTab().getRateField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            // Divided by 100 like the other percentages, so a text worth 1.5 gives 0.015.
            if (isNaN(AppState.pcRisqueMax1 = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }

            // code1 is read only in the Code1 step further down, so this test sees the
            // value it held on entry to this call.
            if (AppState.pcRisqueMax1 == 0.0 && !AppState.code1.isEmpty())
            {
              if (stopOnError)
              {
                BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax1 incorrecte car nulle.", "Validation des paramètres", 0);
              }

              if (!loadFlag || silentMode)
              {
                return false;
              }
            }
          }
          else
          {
            // Empty text turns the level off with 0.0, and the zero-with-code test above is then
            // skipped.
            AppState.pcRisqueMax1 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax1 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // 0.0 is allowed and means off. Any other value must be at least 0.001, the same 0.1 % floor
      // as %RisqueMax.
      if (AppState.pcRisqueMax1 != 0.0 && AppState.pcRisqueMax1 < 0.001)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax1 incorrecte car inférieure à " + EntryMerger.formatPercent(0.1) + "% : " + BacktestExporter.paramText + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcRisqueMax1 > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax1 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          // Each Code read from file lowers paramCounter by one. Over a full file read, the four
          // decrements and the twelve later increments give a net change of +8, unless a step
          // returns early.
          BacktestExporter.paramCounter--;
          // File codes are stored as written. Only screen codes are trimmed and upper-cased.
          AppState.code1 = BackCall.iniProperties.getProperty("param.code1", "");
        }
        else
        {
          AppState.code1 = BackCall.paramStdGrid.getAvcGrid().getCapitalTab().getCode1Field().getText().trim().toUpperCase();
        }
      }

      //--- %RisqueMax2
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcRisqueMax2", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getCapitalTab().getFeeField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            // Same parse and scaling as %RisqueMax1, for the second level.
            if (isNaN(AppState.pcRisqueMax2 = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }

            // As for %RisqueMax1, code2 still holds its value from entry here, because
            // Code2 is read below.
            if (AppState.pcRisqueMax2 == 0.0 && !AppState.code2.isEmpty())
            {
              if (stopOnError)
              {
                BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax2 incorrecte car nulle.", "Validation des paramètres", 0);
              }

              if (!loadFlag || silentMode)
              {
                return false;
              }
            }
          }
          else
          {
            AppState.pcRisqueMax2 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax2 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // Same 0.1 % floor as %RisqueMax1, with 0.0 still meaning off.
      if (AppState.pcRisqueMax2 != 0.0 && AppState.pcRisqueMax2 < 0.001)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax2 incorrecte car inférieure à " + EntryMerger.formatPercent(0.1) + "% : " + BacktestExporter.paramText + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcRisqueMax2 > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax2 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          // Same paramCounter decrement as for Code1.
          BacktestExporter.paramCounter--;
          AppState.code2 = BackCall.iniProperties.getProperty("param.code2", "");
        }
        else
        {
          AppState.code2 = BackCall.paramStdGrid.getAvcGrid().getCapitalTab().getCode2Field().getText().trim().toUpperCase();
        }
      }

      //--- %RisqueMax3
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcRisqueMax3", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getCapitalTab().getCapitalRiskField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            // Same parse and scaling for the third level.
            if (isNaN(AppState.pcRisqueMax3 = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }

            // As for %RisqueMax1, code3 still holds its value from entry here, because
            // Code3 is read below.
            if (AppState.pcRisqueMax3 == 0.0 && !AppState.code3.isEmpty())
            {
              if (stopOnError)
              {
                BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax3 incorrecte car nulle.", "Validation des paramètres", 0);
              }

              if (!loadFlag || silentMode)
              {
                return false;
              }
            }
          }
          else
          {
            AppState.pcRisqueMax3 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax3 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.pcRisqueMax3 != 0.0 && AppState.pcRisqueMax3 < 0.001)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax3 incorrecte car inférieure à " + EntryMerger.formatPercent(0.1) + "% : " + BacktestExporter.paramText + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcRisqueMax3 > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax3 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          // Same paramCounter decrement as for Code1.
          BacktestExporter.paramCounter--;
          AppState.code3 = BackCall.iniProperties.getProperty("param.code3", "");
        }
        else
        {
          AppState.code3 = BackCall.paramStdGrid.getAvcGrid().getCapitalTab().getCode3Field().getText().trim().toUpperCase();
        }
      }

      //--- %RisqueMax4
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcRisqueMax4", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getCapitalTab().getExitField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            // Same parse and scaling for the fourth level.
            if (isNaN(AppState.pcRisqueMax4 = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }

            // As for %RisqueMax1, code4 still holds its value from entry here, because
            // Code4 is read below.
            if (AppState.pcRisqueMax4 == 0.0 && !AppState.code4.isEmpty())
            {
              if (stopOnError)
              {
                BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax4 incorrecte car nulle.", "Validation des paramètres", 0);
              }

              if (!loadFlag || silentMode)
              {
                return false;
              }
            }
          }
          else
          {
            AppState.pcRisqueMax4 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax4 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // Unlike the other three levels, %RisqueMax4 has no 0.1 % floor. Any value from 0 to 1.0
      // passes, and only negatives are refused.
      if (AppState.pcRisqueMax4 < 0.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax4 incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcRisqueMax4 > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMax4 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          // Fourth and last paramCounter decrement of the read.
          BacktestExporter.paramCounter--;
          AppState.code4 = BackCall.iniProperties.getProperty("param.code4", "");
        }
        else
        {
          AppState.code4 = BackCall.paramStdGrid.getAvcGrid().getCapitalTab().getCode4Field().getText().trim().toUpperCase();
        }
      }

      // These three counters and paramText are reset in every mode, just before the date steps.
      AppState.resetCounter1   = 0  ;
      AppState.resetCounter2   = 0  ;
      AppState.resetCounter3   = 0  ;
      BacktestExporter.paramText = "" ;

      //--- Date min d'entrée
      if (loadFlag || silentMode)
      {
        // Both MinEntrée fields are cleared before reading, so a failed read cannot leave the
        // previous date in place.
        BacktestExporter.paramText       = ""   ;
        AppState.minEntryDate   = null ;
        AppState.minEntryDateText = ""   ;

        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.minEntree", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getMinEntryField().getText().trim();
        }

        AppState.minEntryDateText = BacktestExporter.paramText;
        AppState.minEntryDate   = null;

        // Only ten-character text is parsed directly. A null result here leaves minEntryDate
        // null, which the mandatory-date check below catches in screen mode.
        if (BacktestExporter.paramText.length() == 10)
        {
          try
          {
            AppState.minEntryDate   = EntryMerger.parseDateTime(BacktestExporter.paramText);
            AppState.minEntryDateText = BacktestExporter.paramText;
          }
          catch (Exception e)
          {
            if (stopOnError)
            {
              BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Date MinEntree au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
            }

            e.printStackTrace();

            // Only screen mode stops here. A bad date read from file leaves minEntryDate null,
            // and validation goes on.
            if (silentMode)
            {
              return false;
            }
          }
        }
        else if (BacktestExporter.paramText.compareTo("") != 0)
        {
          // This branch handles text that is non-empty but not ten characters long. From file,
          // parseDateTime gets one more try on the same key. From the screen it is a format error
          // at once.
          if (loadFlag)
          {
            // Rereads the same key, so the text equals paramText. A null result leaves
            // minEntryDate null.
            if ((AppState.minEntryDate = EntryMerger.parseDateTime(AppState.minEntryDateText = BackCall.iniProperties.getProperty("param.minEntree", ""))) == null)
            {
              if (stopOnError)
              {
                BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Date MinEntree au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
              }

              // loadFlag is true in this branch, so returning here needs both flags.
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
              BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Date MinEntree au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
            }

            if (silentMode)
            {
              return false;
            }
          }
        }
      }

      // Counted only on a file read, after the MinEntrée step, whatever its outcome.
      if (loadFlag)
      {
        BacktestExporter.paramCounter++;
      }

      //--- Date de début obligatoire en saisie écran
      if (AppState.minEntryDate == null)
      {
        // With loadFlag alone or with no flag, a missing MinEntrée passes here. The no-argument
        // validateParams also checks that minEntryDate is set.
        if (stopOnError && silentMode)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Veuillez saisir dans MinEntrée une date de début de backtesting.\nCette date doit être égale ou postérieure à la date de début des exports.", "Validation des paramètres", 0);
        }

        if (silentMode)
        {
          return false;
        }
      }

      //--- Date max d'entrée
      if (loadFlag || silentMode)
      {
        // MaxEntrée is optional. Empty text leaves maxEntryDate null and skips the order check
        // below.
        BacktestExporter.paramText       = ""   ;
        AppState.maxEntryDate   = null ;
        AppState.maxEntryDateText = ""   ;

        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.maxEntree", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getEntreesTab().getMaxEntryField().getText().trim();
        }

        AppState.maxEntryDate   = null;
        AppState.maxEntryDateText = BacktestExporter.paramText;

        if (BacktestExporter.paramText.length() == 10)
        {
          try
          {
            AppState.maxEntryDate   = EntryMerger.parseDateTime(BacktestExporter.paramText);
            AppState.maxEntryDateText = BacktestExporter.paramText;
          }
          catch (Exception e)
          {
            if (stopOnError)
            {
              BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Date MaxEntree au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
            if ((AppState.maxEntryDate = EntryMerger.parseDateTime(AppState.maxEntryDateText = BackCall.iniProperties.getProperty("param.maxEntree", ""))) == null)
            {
              if (stopOnError)
              {
                BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Date MaxEntree au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
              BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Date MaxEntree au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
            }

            if (!loadFlag || silentMode)
            {
              return false;
            }
          }
        }

        // The maximum entry date must be strictly later than the minimum: an earlier date or the
        // same text is refused. This check sits inside the read block, so revalidation without
        // flags does not repeat it.
        if (AppState.maxEntryDate != null && AppState.minEntryDate != null
            && (AppState.maxEntryDate.before(AppState.minEntryDate) || AppState.maxEntryDateText.compareTo(AppState.minEntryDateText) == 0))
        {
          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "La date maximale d'entrée doit être postérieure à la date minimale d'entrée", "Validation des paramètres", 0);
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
          // The file default is TypeEntrée 1.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.typeEntree", "1");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramStdGrid.getEntryTypeCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          AppState.entryType = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre TypeEntree incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // Only 0 and 1 are accepted. TypeSortie must later match this value.
      if (AppState.entryType != 0 && AppState.entryType != 1)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre TypeEntree incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          // The file default "0" and a one-character screen code limit Doublons to the digits 0 to
          // 9 that the check below accepts.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.doublons", "0");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramStdGrid.getDoublonsCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          AppState.duplicatesMode = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre Doublons incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.duplicatesMode < 0 || AppState.duplicatesMode > 9)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre Doublons incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.ecartMin", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getEntreesTab().getMinGapField().getText().trim();
        }

        // An empty screen field counts as a gap of 0, the same as the file default.
        if (BacktestExporter.paramText.isEmpty())
        {
          BacktestExporter.paramText = "0";
        }

        try
        {
          AppState.ecartMin = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur non numérique du paramètre EcartMin : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // A negative gap is refused, and 0 is allowed.
      if (AppState.ecartMin < 0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre EcartMin non positive : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          // The file default is FiltreTrade 3.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.filtreTrade", "3");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramStdGrid.getAvcGrid().getEntreesTab().getTradeFilterCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          AppState.filtreTrade = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre FiltreTrade incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // FiltreTrade takes 0 to 3. An NbAnalyse above 1 later requires 1 or 3.
      if (AppState.filtreTrade != 0 && AppState.filtreTrade != 1 && AppState.filtreTrade != 2 && AppState.filtreTrade != 3)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre FiltreTrade incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcRisque", "0");
        }
        else
        {
          // The entry-range combo index becomes the value. The check below accepts only 0 to 10.
          BacktestExporter.paramText = String.valueOf(BackCall.paramStdGrid.getAvcGrid().getEntreesTab().getEntryRangeCombo().getSelectedIndex());
        }

        try
        {
          AppState.pcRisque = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur du paramètre %Risque incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // Accepts the eleven values 0 to 10, the same set of codes that parseRangeCode in this class
      // returns.
      if (AppState.pcRisque != 0 && AppState.pcRisque != 1 && AppState.pcRisque != 2 && AppState.pcRisque != 3 && AppState.pcRisque != 4
          && AppState.pcRisque != 5 && AppState.pcRisque != 6 && AppState.pcRisque != 7 && AppState.pcRisque != 8
          && AppState.pcRisque != 9 && AppState.pcRisque != 10)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur du paramètre %Risque incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Date min de sortie
      if (loadFlag || silentMode)
      {
        // MinSortie is optional. Its fields are cleared first, so an empty text leaves
        // composedMinDate null and skips its order check after MaxSortie.
        BacktestExporter.paramText         = ""   ;
        BacktestExporter.composedMinDate   = null ;
        AppState.minSortie = ""   ;

        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.minSortie", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getSortiesTab().getMinExitField().getText().trim();
        }

        BacktestExporter.composedMinDate   = null;
        AppState.minSortie = BacktestExporter.paramText;

        if (BacktestExporter.paramText.length() == 10)
        {
          try
          {
            BacktestExporter.composedMinDate   = EntryMerger.parseDateTime(BacktestExporter.paramText);
            AppState.minSortie = BacktestExporter.paramText;
          }
          catch (Exception e)
          {
            if (stopOnError)
            {
              BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Date MinSortie au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
            if ((BacktestExporter.composedMinDate = EntryMerger.parseDateTime(AppState.minSortie = BackCall.iniProperties.getProperty("param.minSortie", ""))) == null)
            {
              if (stopOnError)
              {
                BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Date MinSortie au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
              BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Date MinSortie au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          // The file default is TypeSortie 1, which is also the value that triggers the one-day
          // MaxSortie shift later.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.typeSortie", "1");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramStdGrid.getExitTypeCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          AppState.exitType = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre TypeSortie incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // TypeEntrée was validated earlier in this call. For example, TypeEntrée 1 with TypeSortie 0
      // is refused.
      if (AppState.exitType != AppState.entryType)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Veuillez renseigner les paramètres TypeEntrée et TypeSortie avec la même valeur.", "Validation des paramètres", 0);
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
        // All four MaxSortie fields are cleared before the read, so a failed parse leaves them
        // null and empty.
        BacktestExporter.paramText          = ""   ;
        AppState.maxExitDate     = null ;
        AppState.maxExitDateText   = ""   ;
        BacktestExporter.maxSellingDate2    = null ;
        BacktestExporter.maxSellingString2  = ""   ;

        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.maxSortie", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getMaxExitField().getText().trim();
        }

        // maxSellingString2 and maxSellingDate2 keep MaxSortie as entered. The later one-day shift
        // changes only maxExitDate and maxExitDateText.
        AppState.maxExitDateText  = BacktestExporter.paramText;
        BacktestExporter.maxSellingString2 = BacktestExporter.paramText;
        AppState.maxExitDate    = null;
        BacktestExporter.maxSellingDate2   = null;

        if (BacktestExporter.paramText.length() == 10)
        {
          try
          {
            // A successful ten-character parse puts the same Date object and text in both pairs.
            AppState.maxExitDate    = EntryMerger.parseDateTime(BacktestExporter.paramText);
            AppState.maxExitDateText  = BacktestExporter.paramText;
            BacktestExporter.maxSellingDate2   = AppState.maxExitDate;
            BacktestExporter.maxSellingString2 = AppState.maxExitDateText;
          }
          catch (Exception e)
          {
            if (stopOnError)
            {
              BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Date MaxSortie au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
            // From file, a text of any other length gets one more parse. Both pairs receive the
            // result, even when it is null.
            BacktestExporter.maxSellingDate2 = AppState.maxExitDate = EntryMerger.parseDateTime(AppState.maxExitDateText = BackCall.iniProperties.getProperty("param.maxSortie", ""));
            BacktestExporter.maxSellingString2 = AppState.maxExitDateText;

            if (AppState.maxExitDate == null)
            {
              if (stopOnError)
              {
                BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Date MaxSortie au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
              BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Date MaxSortie au format incorrect : " + BacktestExporter.paramText, "Validation des paramètres", 0);
            }

            if (silentMode)
            {
              return false;
            }
          }
        }
        else if (AppState.maxExitDate == null)
        {
          // Reached for an empty MaxSortie text, since maxExitDate was just set to null. Both the
          // dialog and the return need screen input.
          if (stopOnError && silentMode)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Veuillez saisir dans MaxSortie une date de fin de backtesting.\nCette date doit être égale ou antérieure à la date de fin des exports.", "Validation des paramètres", 0);
          }

          if (silentMode)
          {
            return false;
          }
        }

        // MinSortie must be strictly later than MinEntrée, and equal texts are refused. Setting
        // both to the same day shows the dialog.
        if (BacktestExporter.composedMinDate != null && AppState.minEntryDate != null
            && (BacktestExporter.composedMinDate.before(AppState.minEntryDate) || AppState.minSortie.compareTo(AppState.minEntryDateText) == 0))
        {
          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "La date minimale de sortie doit être postérieure à la date minimale d'entrée", "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }

        // Unlike the other date pairs, an equal MaxSortie and MaxEntrée pass. Only a MaxSortie
        // earlier than MaxEntrée is refused.
        if (AppState.maxExitDate != null && AppState.maxEntryDate != null && AppState.maxExitDate.before(AppState.maxEntryDate))
        {
          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "La date maximale de sortie doit être postérieure à la date maximale d'entrée", "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }

        // MaxSortie must be strictly later than MinEntrée, and equal texts are refused.
        if (AppState.maxExitDate != null && AppState.minEntryDate != null
            && (AppState.maxExitDate.before(AppState.minEntryDate) || AppState.maxExitDateText.compareTo(AppState.minEntryDateText) == 0))
        {
          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "La date maximale de sortie doit être postérieure à la date minimale d'entrée", "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }

        //--- Date de dernière mise à jour des cotations
        if (!BackCall.latestCotationText.isEmpty())
        {
          // The first ten characters of databaseAgeStatus are taken as the last quote date. When
          // the status is empty, exitDateThreshold and exitDateReference keep their earlier values.
          AppState.exitDateThreshold = EntryMerger.parseDateTime(AppState.exitDateReference = BackCall.latestCotationText.substring(0, 10)).getTime();
        }

        // The limit is compared in milliseconds against exitDateThreshold, but text identical to
        // exitDateReference passes anyway. A MaxSortie after the last quote date is refused.
        if (AppState.maxExitDate != null && AppState.maxExitDate.getTime() > AppState.exitDateThreshold && !AppState.exitDateReference.equals(AppState.maxExitDateText))
        {
          if (stopOnError)
          {
            // The threshold is printed back through formatDate, so the dialog shows the last quote
            // date in AppState.dateFormat.
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "La date maximale de sortie MaxSortie doit être antérieure à la date de dernière mise à jour des cotations : " + formatDate(new Date(AppState.exitDateThreshold)), "Validation des paramètres", 0);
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
        // maxExitDateText; the limit is computed from the unshifted MaxSortie text. It applies
        // only while backtestPath is non-empty.
        BacktestExporter.adjustedMinString = BackCall.previousMonthStart(AppState.maxExitDateText);

        // True when MinEntrée is empty, earlier than the limit, or unparsable. A MinEntrée whose
        // text equals the limit passes.
        if (isNotAfterDate(AppState.minEntryDateText, BacktestExporter.adjustedMinString))
        {
          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Date MinEntree antérieure à la date minimale autorisée : " + BacktestExporter.adjustedMinString + "\nLa version d'évaluation d'IsoBacktest limite la durée de backtesting à une année.", "Validation des paramètres", 0);
          }

          // Screen input and revalidation stop here. A file read without the screen goes on and
          // instead moves MinEntrée to the limit below.
          if (!loadFlag || silentMode)
          {
            return false;
          }

          // Both the text and the date of MinEntrée are replaced by the limit, so later steps and
          // saveParameters see the clamped value.
          AppState.minEntryDate = EntryMerger.parseDateTime(AppState.minEntryDateText = BacktestExporter.adjustedMinString);
        }
      }

      //--- Décalage d'un jour de la date max de sortie pour TypeSortie = 1
      if (AppState.exitType == 1 && BacktestExporter.maxSellingDate2 != null)
      {
        // The shift always starts from maxSellingDate2, which keeps MaxSortie as entered. Running
        // validation again without rereading the inputs therefore still moves the date by exactly
        // one business day, not one more day per run. Only TypeSortie 1 gets the shift. It
        // overwrites maxExitDate and maxExitDateText, so every check placed after this point
        // sees the shifted date.
        adjustedExitDateText = formatDate(adjustedExitDate = BackIsoReport.addWorkingDays(EntryMerger.toGregorian(BacktestExporter.maxSellingDate2), 1));
        AppState.maxExitDate   = adjustedExitDate;
        AppState.maxExitDateText = adjustedExitDateText;
      }

      //--- Frais de commission par trade
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          // The file default is a commission of 0 per trade.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.comTrade", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getCommissionField().getText().trim();
        }

        try
        {
          if (isNaN(AppState.commissionMin = EntryMerger.parseNumber(BacktestExporter.paramText)))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre ComTrade incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // A negative commission is refused. 0 is allowed and keeps the later fee-dependent checks
      // from triggering.
      if (AppState.commissionMin < 0.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre ComTrade incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // This check applies only when capitalFirstSet is 1.
      if (AppState.lineMinPct < AppState.commissionMin && AppState.capitalFirstSet == 1)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre ligneMin incorrecte car inférieure aux frais de commission : " + AppState.lineMinPct, "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcComTrade", "0");
        }
        else if ((BacktestExporter.paramText = BackCall.paramStdGrid.getCommissionPctField().getText().trim()).isEmpty())
        {
          // An empty screen field means 0 %.
          BacktestExporter.paramText = "0";
        }

        try
        {
          if (isNaN(AppState.commissionPct = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %ComTrade incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.commissionPct < 0.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %ComTrade incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // %ComTrade must stay below 100 %. Here 1.0 itself is refused, unlike the upper bounds of
      // most other percentages, which accept 1.0.
      if (AppState.commissionPct >= 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %ComTrade incorrecte car >= 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Statut stop
      if (!loadFlag && !silentMode)
      {
        // With neither flag set, the text is rebuilt from the stored modeCode instead of
        // being read.
        AppState.statusText = EntryMerger.operationLabel(AppState.modeCode).trim();
      }
      else if (loadFlag)
      {
        // The file default for StatutStop is "<=".
        AppState.statusText = BackCall.iniProperties.getProperty("param.statutStop", "<=");
      }
      else
      {
        // The first two label characters are kept and trimmed, so a label starting with "= " gives
        // "=" and one starting with "<=" gives "<=".
        AppState.statusText = ((String) BackCall.paramStdGrid.getAvcGrid().getSortiesTab().getExitStatusCombo().getSelectedItem()).substring(0, 2).trim();
      }

      // Only "=", "<=" and "<" pass. parseStatus maps them to 1, 3 and 2.
      if (AppState.statusText.compareTo("=") != 0 && AppState.statusText.compareTo("<=") != 0
          && AppState.statusText.compareTo("<") != 0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre StatutStop incorrecte : " + AppState.statusText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }
      else if (loadFlag || silentMode)
      {
        // modeCode is updated only after a read. In revalidation, statusText was itself built from
        // modeCode.
        AppState.modeCode = parseStatus(AppState.statusText);
      }

      // With any fee set, no risk level may equal exactly 1.0. For example, %RisqueMax 100 with a
      // ComTrade of 5 is refused. All five risk levels were set by earlier steps of this call.
      if ((AppState.commissionPct > 0.0 || AppState.commissionMin > 0.0)
          && (AppState.riskMaxPct == 1.0 || AppState.pcRisqueMax1 == 1.0
              || AppState.pcRisqueMax2 == 1.0 || AppState.pcRisqueMax3 == 1.0 || AppState.pcRisqueMax4 == 1.0))
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur du paramètre %RisqueMax incorrecte (100%) compte tenu des frais, mettre à 0 : %ComTrade et ComTrade.", "Validation des paramètres", 0);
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
          // The file default is TypeStop 0, and 0 to 2 are accepted below.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.typeStop", "0");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramStdGrid.getAvcGrid().getSortiesTab().getExitOrderCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          AppState.typeStop = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre TypeStop incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.typeStop != 0 && AppState.typeStop != 1 && AppState.typeStop != 2)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre TypeStop incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          // The file default is StatutSortie 3, and 0 to 3 are accepted below.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.statutSortie", "3");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramStdGrid.getAvcGrid().getSortiesTab().getExitLimitCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          AppState.statutSortie = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre StatutSortie incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.statutSortie != 0 && AppState.statutSortie != 1 && AppState.statutSortie != 2 && AppState.statutSortie != 3)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre StatutSortie incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Saisie de la stratégie de sortie ou d'une sortie sur stop
      if (BackCall.analysisGrid != null && BackCall.analysisGrid.getOutSignal1Path().compareTo("") == 0 && BackCall.analysisGrid.getOutSignal2Path().compareTo("") == 0
          && BackCall.analysisGrid.getOutSignal3Path().compareTo("") == 0 && AppState.statutSortie > 0)
      {
        // Checked only when the analysis grid exists. With StatutSortie above 0 and all three
        // exit-signal paths empty, no exit rule is set. This dialog passes 1,
        // JOptionPane.INFORMATION_MESSAGE, where the others pass 0, ERROR_MESSAGE.
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Veuillez saisir une stratégie de sortie ou choisir une sortie sur stop", "Stratégie de sortie non renseignée", 1);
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
          // The file default "0.0" means no minimum performance.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcPerfMin", "0.0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getSortiesTab().getExitAmountField().getText();
        }

        try
        {
          // Divided by 100, so a text worth -20 gives -0.2, inside the accepted range.
          if (isNaN(AppState.pcPerfMin = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %PerfMin incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }

        // The range is -1.0 to 0.0, and it is checked only during a read. Revalidation does not
        // recheck pcPerfMin.
        if (AppState.pcPerfMin > 0.0)
        {
          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %PerfMin incorrecte car positive : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }

        if (AppState.pcPerfMin < -1.0)
        {
          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %PerfMin incorrecte car < -100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcValStop", "0.0");
        }
        else if ((BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getSortiesTab().getExitRateField().getText().trim()).isEmpty())
        {
          // An empty screen field is read as 0.0 %.
          BacktestExporter.paramText = "0.0";
        }

        try
        {
          if (isNaN(AppState.pcValStop = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %ValStop incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.pcValStop < 0.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %ValStop incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // %ValStop must stay below 10.0, which is 1000 %. A value of 999 passes and 1000 does not.
      if (AppState.pcValStop >= 10.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %ValStop incorrecte car >= 1000% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcObjGain", "0.0");
        }
        else if ((BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getSortiesTab().getExitPercentField().getText().trim()).isEmpty())
        {
          // An empty screen field is read as 0.0 %, as for %ValStop.
          BacktestExporter.paramText = "0.0";
        }

        try
        {
          if (isNaN(AppState.pcObjGain = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %ObjGain incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.pcObjGain < 0.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %ObjGain incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // Same open upper bound of 1000 % as %ValStop.
      if (AppState.pcObjGain >= 10.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %ObjGain incorrecte car >= 1000% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.fusionSortie", "0");
        }
        else
        {
          // The exit-type combo index becomes the value. Only 0 and 1 pass below.
          BacktestExporter.paramText = String.valueOf(BackCall.paramStdGrid.getAvcGrid().getSortiesTab().getExitTypeCombo().getSelectedIndex());
        }

        try
        {
          AppState.fusionSortie = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre FusioneSortie incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.fusionSortie != 0 && AppState.fusionSortie != 1)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre FusionSortie incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
        // only fail in revalidation, when suivi was set elsewhere.
        BacktestExporter.paramText = "1";

        try
        {
          AppState.suivi = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre Suivi incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.suivi != 0 && AppState.suivi != 1 && AppState.suivi != 2)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre Suivi incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // nbSuivi is reset to 50 on every call, in every mode.
      AppState.nbSuivi = 50;

      //--- Affichage du suivi (valeur imposée à 1)
      if (loadFlag || silentMode)
      {
        // Forced to "1" like Suivi, so a read cannot fail here.
        BacktestExporter.paramText = "1";

        try
        {
          AppState.affichSuivi = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre AffichSuivi incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.affichSuivi != 0 && AppState.affichSuivi != 1)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre AffichSuivi incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // Both values are forced to 1 on read, so this check can trigger only in revalidation with
      // suivi left at 0.
      if (AppState.affichSuivi == 1 && AppState.suivi == 0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "L'activation du paramètres AffichSuivi (AffichSuivi = 1) necessite l'activation du paramètre Suivi (Suivi > 0)", "Validation des paramètres", 0);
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
          // The file default is TypeMarché 0.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.typeMarche", "0");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramStdGrid.getAvcGrid().getSuiviTab().getMarketTypeCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          AppState.typeMarche = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre TypeMarché incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.typeMarche != 0 && AppState.typeMarche != 1)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre TypeMarché incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // TypeMarché 1 needs both commission parameters at 0, as the dialog states for the currency
      // market.
      if (AppState.typeMarche == 1 && (AppState.commissionMin > 0.0 || AppState.commissionPct > 0.0))
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Les paramètres ComTrade et %ComTrade doivent à être valorisés à 0 dans le cas du marché des devises", "Validation des paramètres", 0);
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
          // The file default is 0, the only value the check below accepts.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.tailleLot", "0");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramStdGrid.getAvcGrid().getSuiviTab().getLotSizeCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          AppState.tailleLot = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre TailleLot incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.tailleLot != 0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre TailleLot incorrecte car différente de 0 : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.trace", "0");
        }
        else
        {
          BacktestExporter.paramText = ((String) BackCall.paramStdGrid.getAvcGrid().getSuiviTab().getTraceCombo().getSelectedItem()).substring(0, 1);
        }

        try
        {
          AppState.trace = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre Trace incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.trace != 0 && AppState.trace != 1)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre Trace incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // optionEnabled is true only when trace is exactly 1. A trace left out of range in
      // load-only mode gives false.
      AppState.optionEnabled = AppState.trace == 1;

      //--- Marché de référence
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.marcheRef", "1");
        }
        else
        {
          // The reference combo index is turned into a market code through
          // AppState.countryIndexTable. This line is outside the inner try, so an index the table
          // cannot take ends in the outer catch with false.
          BacktestExporter.paramText = String.valueOf(AppState.countryIndexTable[BackCall.paramStdGrid.getReferenceCombo().getSelectedIndex()]);
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            // The cast keeps only the low 8 bits. A code above 127 wraps negative (200 becomes
            // -56) and then skips every check that requires referenceMarket > 0. Empty text means
            // no reference market (0).
            AppState.referenceMarket = (byte) Integer.parseInt(BacktestExporter.paramText);
          }
          else
          {
            AppState.referenceMarket = 0;
          }
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre MarchéRef incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          // Only screen mode stops here. A bad value read from file leaves the earlier
          // referenceMarket in place.
          if (silentMode)
          {
            return false;
          }
        }
      }

      // A market with no loaded quotes stops screen input. Other modes keep the market and go on.
      if (AppState.referenceMarket > 0 && !IhmCotation.isLoaded(AppState.referenceMarket))
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Absence de cotations sur le marché de code : " + AppState.referenceMarket + ".\n Veuillez charger les cotations de ce marché.", "Validation des paramètres", 0);
        }

        if (silentMode)
        {
          return false;
        }
      }

      //--- Code1 + marché
      if (AppState.code1.length() > 0 && !AppState.code1.equals("S1") && !AppState.code1.equals("S2")
          && !AppState.code1.equals("S3"))
      {
        if (!AppState.code1.contains(" ("))
        {
          // The market suffix is added only once. A code that already contains " (" keeps its
          // suffix, even if MarchéRef has changed since. Example: "ABC" with referenceMarket 5
          // becomes "ABC (5)". The codes S1, S2 and S3 get no suffix and no market lookup.
          AppState.code1 = AppState.code1 + " (" + String.valueOf(AppState.referenceMarket) + ")";
        }

        // With a market chosen, IhmCotation.getMap must find the suffixed code. validationPath
        // keeps the result of the latest such lookup across Codes 1 to 4.
        if (AppState.referenceMarket > 0)
        {
          BacktestExporter.validationPath = null;

          if ((BacktestExporter.validationPath = IhmCotation.getMap(AppState.code1, AppState.referenceMarket)) == null)
          {
            if (stopOnError)
            {
              BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur du paramètre Code1 incorrecte car n'appartenant pas au marché de référence (paramètre MarchéRef)", "Validation des paramètres", 0);
            }

            if (silentMode)
            {
              return false;
            }
          }
        }
        else
        {
          // A code without a market is refused in screen mode. In this case the code has already
          // received a " (0)" suffix above.
          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Veuillez renseigner un marché de référence pour le paramètre Code1 (paramètre MarchéRef)", "Validation des paramètres", 0);
          }

          if (silentMode)
          {
            return false;
          }
        }
      }

      //--- Code2 + marché
      if (AppState.code2.length() > 0 && !AppState.code2.equals("S1") && !AppState.code2.equals("S2")
          && !AppState.code2.equals("S3"))
      {
        if (!AppState.code2.contains(" ("))
        {
          AppState.code2 = AppState.code2 + " (" + String.valueOf(AppState.referenceMarket) + ")";
        }

        if (AppState.referenceMarket > 0)
        {
          BacktestExporter.validationPath = null;

          if ((BacktestExporter.validationPath = IhmCotation.getMap(AppState.code2, AppState.referenceMarket)) == null)
          {
            if (stopOnError)
            {
              BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur du paramètre Code2 incorrecte car n'appartenant pas au marché de référence (paramètre MarchéRef)", "Validation des paramètres", 0);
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
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Veuillez renseigner un marché de référence pour le paramètre Code2 (paramètre MarchéRef)", "Validation des paramètres", 0);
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
      if (AppState.code3.length() > 0 && !AppState.code3.equals("S1") && !AppState.code3.equals("S2")
          && !AppState.code3.equals("S3"))
      {
        if (!AppState.code3.contains(" ("))
        {
          AppState.code3 = AppState.code3 + " (" + String.valueOf(AppState.referenceMarket) + ")";
        }

        if (AppState.referenceMarket > 0)
        {
          BacktestExporter.validationPath = null;

          if ((BacktestExporter.validationPath = IhmCotation.getMap(AppState.code3, AppState.referenceMarket)) == null)
          {
            if (stopOnError)
            {
              BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur du paramètre Code3 incorrecte car n'appartenant pas au marché de référence (paramètre MarchéRef)", "Validation des paramètres", 0);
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
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Veuillez renseigner un marché de référence pour le paramètre Code3 (paramètre MarchéRef)", "Validation des paramètres", 0);
          }

          if (silentMode)
          {
            return false;
          }
        }
      }

      //--- Code4 + marché
      if (AppState.code4.length() > 0)
      {
        // Unlike Codes 1 to 3, any non-empty Code4 is suffixed and looked up, including S1, S2 and
        // S3. saveParameters treats Code4 the same way.
        if (!AppState.code4.contains(" ("))
        {
          AppState.code4 = AppState.code4 + " (" + String.valueOf(AppState.referenceMarket) + ")";
        }

        if (AppState.referenceMarket > 0)
        {
          BacktestExporter.validationPath = null;

          if ((BacktestExporter.validationPath = IhmCotation.getMap(AppState.code4, AppState.referenceMarket)) == null)
          {
            if (stopOnError)
            {
              BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur du paramètre Code4 incorrecte car n'appartenant pas au marché de référence (paramètre MarchéRef)", "Validation des paramètres", 0);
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
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Veuillez renseigner un marché de référence pour le paramètre Code4 (paramètre MarchéRef)", "Validation des paramètres", 0);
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
        // The referent is cleared before reading, so a failed screen read cannot keep the old one.
        AppState.referenceCode = "";

        if (loadFlag)
        {
          // A missing key gives a fixed default code.
          AppState.referenceCode = BackCall.iniProperties.getProperty("param.referent", "FR0003500008");
        }
        else
        {
          AppState.referenceCode = BackCall.paramStdGrid.getReferenceTextField().getText().trim().toUpperCase();
        }

        // The suffix is added when the text read is non-empty and BacktestExporter.referentBase
        // holds no " (". For example, a referent "XYZ" with market 4 becomes "XYZ (4)".
        if (AppState.referenceCode.compareTo("") != 0 && !BacktestExporter.referentBase.contains(" ("))
        {
          AppState.referenceCode = AppState.referenceCode + " (" + String.valueOf(AppState.referenceMarket) + ")";
        }
      }

      // This check runs only when suivi > 0. The dialog wording depends on whether a
      // reference market was chosen.
      if (AppState.referenceCode.compareTo("") != 0 && AppState.suivi > 0
          && !IhmCotation.hasEntry(AppState.referenceCode, AppState.referenceMarket))
      {
        if (stopOnError)
        {
          if (AppState.referenceMarket == 0)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Veuillez choisir un marché pour le référent.", "Validation des paramètres", 0);
          }
          else
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Absence de cotations du référent dans le marché référent choisi.", "Validation des paramètres", 0);
          }
        }

        if (silentMode)
        {
          return false;
        }
      }

      // A blank referent stops only screen input. The no-argument validateParams also checks for a
      // blank referent.
      if (AppState.referenceCode.trim().isEmpty())
      {
        if (stopOnError && silentMode)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Veuillez saisir dans le paramètre Référent le code ISIN d'un indice référent.\nPar exemple FR0003500008 pour le CAC 40.", "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.nbAnalyse", "1");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getSuiviTab().getAnalysisCountField().getText().trim();
        }

        try
        {
          // The double cast only feeds the shared isNaN check. The accepted range is 1
          // to 20000.
          if (isNaN((double) (BackCall.analysisCount = Integer.parseInt(BacktestExporter.paramText))))
          {
            throw new Exception();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre NbAnalyse incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (BackCall.analysisCount <= 0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre NbAnalyse incorrecte car < 1 : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (BackCall.analysisCount > 20000)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre NbAnalyse incorrecte car > 20000 : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // Depends on FiltreTrade from its earlier step. For example, NbAnalyse 5 with FiltreTrade 0
      // or 2 is refused.
      if (BackCall.analysisCount > 1 && AppState.filtreTrade != 1 && AppState.filtreTrade != 3)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre NbAnalyse > 1 : " + BacktestExporter.paramText + "\nVeuillez renseigner le paramètre FiltreTrade à 1 ou à 3 pour un choix aléatoire des trades.", "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcSeuilEntree", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getEntreesTab().getEntryRateField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isNaN(AppState.pcSeuilEntree = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            AppState.pcSeuilEntree = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilEntree incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.pcSeuilEntree < 0.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuiEntree incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcSeuilEntree > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilEntree incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // Uses StatutSortie from its earlier step. For example, %SeuilEntree 5 with StatutSortie 0
      // is refused.
      if (AppState.pcSeuilEntree > 0.0 && AppState.statutSortie == 0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Le seuil d'entrée n'est disponible qu'en cas de sortie sur stratégie (StatutSoritie > 0) : valorisez le seuil d'entrée à 0.", "Validation des paramètres", 0);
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
          // An empty key leaves the investment cap at 0.0.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcRisqueMaxInvest", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getExpParams().getRiskMaxField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isNaN(AppState.pcRisqueMaxInvest = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            AppState.pcRisqueMaxInvest = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMaxInvest incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.pcRisqueMaxInvest < 0.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuiEntree incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcRisqueMaxInvest > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMaxInvest incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          // The three %RisqueMaxS levels feed maxPriceFirst, maxPriceSecond and maxPriceThird,
          // which set the %SeuilSortie minimums further down. A level of 0.0 there falls back to
          // %RisqueMax.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcRisqueMaxS1", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getCapitalTab().getExit3Field().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isNaN(AppState.pcRisqueMaxS1 = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            AppState.pcRisqueMaxS1 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMaxS1 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.pcRisqueMaxS1 != 0.0 && AppState.pcRisqueMaxS1 < 0.001)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMaxS1 incorrecte car inférieure à " + EntryMerger.formatPercent(0.1) + "% : " + BacktestExporter.paramText + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcRisqueMaxS1 > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMaxS1 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcRisqueMaxS2", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getCapitalTab().getUnitField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isNaN(AppState.pcRisqueMaxS2 = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            AppState.pcRisqueMaxS2 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMaxS2 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.pcRisqueMaxS2 != 0.0 && AppState.pcRisqueMaxS2 < 0.001)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMaxS2 incorrecte car inférieure à " + EntryMerger.formatPercent(0.1) + "% : " + BacktestExporter.paramText + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcRisqueMaxS2 > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMaxS2 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcRisqueMaxS3", "");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getCapitalTab().getPeriodField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isNaN(AppState.pcRisqueMaxS3 = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            AppState.pcRisqueMaxS3 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMaxS3 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.pcRisqueMaxS3 != 0.0 && AppState.pcRisqueMaxS3 < 0.001)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMaxS3 incorrecte car inférieure à " + EntryMerger.formatPercent(0.1) + "% : " + BacktestExporter.paramText + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcRisqueMaxS3 > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %RisqueMaxS3 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.typePortif", "0");
        }
        else
        {
          BacktestExporter.paramText = String.valueOf(BackCall.paramStdGrid.getExpParams().getPortfolioTypeCombo().getSelectedIndex());
        }

        try
        {
          AppState.typePortif = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre TypePortif incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.typePortif != 0 && AppState.typePortif != 1)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre TypePortif incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcSeuilInvestTracker", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getExpParams().getTrackerThresholdField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isNaN(AppState.pcSeuilInvestTracker = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            AppState.pcSeuilInvestTracker = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilInvestTracker incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.pcSeuilInvestTracker < 0.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilInvestTracker incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // The upper bound is 0.99, so 99 % passes and 99.5 % does not.
      if (AppState.pcSeuilInvestTracker > 0.99)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilInvestTracker incorrecte car > 99% : " + BacktestExporter.paramText + "%", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      //--- Seuil invest nul pour le forex
      if (AppState.pcSeuilInvestTracker > 0.0 && AppState.referenceMarket == 19)
      {
        // Market code 19 is the one this check's dialog names as the currency market. For that
        // market the tracker threshold must be 0.
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Veuillez valoriser le paramètre %SeuilInvestTracker à 0% pour le marché des devises (Forex).", "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.periodeTracker", "0");
        }
        else
        {
          // The period combo index becomes the value, and only 0 to 2 pass.
          BacktestExporter.paramText = String.valueOf(BackCall.paramStdGrid.getExpParams().getTrackerPeriodCombo().getSelectedIndex());
        }

        try
        {
          AppState.periodeTracker = Integer.parseInt(BacktestExporter.paramText);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre PeriodeTracker incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.periodeTracker != 0 && AppState.periodeTracker != 1 && AppState.periodeTracker != 2)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre PeriodeTracker incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcFraisGestion", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getSortiesTab().getExitCommentField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isNaN(AppState.pcFraisGestion = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            AppState.pcFraisGestion = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %FraisGestion incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.pcFraisGestion < 0.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %FraisGestion incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcFraisGestion > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %FraisGestion incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          // The file default is 100, read as 1.0, so a missing key passes the 100 % rules below.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcSeuilSortieS1", "100");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getExpParams().getExit1ThresholdField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isNaN(AppState.pcSeuilSortieS1 = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            AppState.pcSeuilSortieS1 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilSortieS1 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // The minimum applies to the product with maxPriceFirst(), not to the percentage alone.
      // The dialog reports the smallest accepted value as 100 × 0.001 / share; a share of 0.5
      // gives 0.2. An empty field yields 0.0 and always fails here.
      if (AppState.pcSeuilSortieS1 * maxPriceFirst() < 0.001)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilSortieS1 incorrecte car inférieure à : " + EntryMerger.formatPercent(100.0 * (0.001 / maxPriceFirst())) + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcSeuilSortieS1 > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilSortieS1 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // StatutSortie 0 or 2 requires all three %SeuilSortie values at exactly 100 %. For example,
      // 90 for S1 with StatutSortie 2 is refused.
      if ((AppState.statutSortie == 0 || AppState.statutSortie == 2) && AppState.pcSeuilSortieS1 < 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilSortieS1 incorrecte car < 100% : " + BacktestExporter.paramText + "%.\nPour un statutSortie à 0 ou à 2, les paramètres %SeuilSortieS1, %SeuilSortieS2 et %SeuilSortieS3 doivent valoir 100%.", "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcSeuilSortieS2", "100");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getExpParams().getExit2ThresholdField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isNaN(AppState.pcSeuilSortieS2 = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            AppState.pcSeuilSortieS2 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilSortieS2 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // Same floor for S2, using maxPriceSecond. A share of 0.05 needs at least 0.02, which the
      // dialog shows as 2 %.
      if (AppState.pcSeuilSortieS2 * maxPriceSecond() < 0.001)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilSortieS2 incorrecte car inférieure à : " + EntryMerger.formatPercent(100.0 * (0.001 / maxPriceSecond())) + "%.\nTaille de position trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcSeuilSortieS2 > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilSortieS2 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if ((AppState.statutSortie == 0 || AppState.statutSortie == 2) && AppState.pcSeuilSortieS2 < 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilSortieS2 incorrecte car < 100% : " + BacktestExporter.paramText + "%.\nPour un statutSortie à 0 ou à 2, les paramètres %SeuilSortieS1, %SeuilSortieS2 et %SeuilSortieS3 doivent valoir 100%.", "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcSeuilSortieS3", "100");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getExpParams().getExit3ThresholdField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isNaN(AppState.pcSeuilSortieS3 = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            AppState.pcSeuilSortieS3 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilSortieS3 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      // S3 uses maxPriceThird. The dialog's second line differs from S1 and S2, but the rule is
      // the same.
      if (AppState.pcSeuilSortieS3 * maxPriceThird() < 0.001)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilSortieS3 incorrecte car inférieure à : " + EntryMerger.formatPercent(100.0 * (0.001 / maxPriceThird())) + "%.\nValeur du paramètre trop petite.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcSeuilSortieS3 > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilSortieS3 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if ((AppState.statutSortie == 0 || AppState.statutSortie == 2) && AppState.pcSeuilSortieS3 < 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilSortieS3 incorrecte car < 100% : " + BacktestExporter.paramText + "%.\nPour un statutSortie à 0 ou à 2, les paramètres %SeuilSortieS1, %SeuilSortieS2 et %SeuilSortieS3 doivent valoir 100%.", "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // At least one of the three must be 1.0. Values of 50, 50 and 90 are refused, while 100, 50
      // and 50 pass.
      if (AppState.pcSeuilSortieS1 < 1.0 && AppState.pcSeuilSortieS2 < 1.0 && AppState.pcSeuilSortieS3 < 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Au moins l'un des paramètres %SeuilSortieS1, %SeuilSortieS2 ou %SeuilSortieS3 doit valoir 100%.", "Validation des paramètres", 0);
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
          // maxPriceFirst, maxPriceSecond and maxPriceThird read pcSeuilInvest, but it is only
          // read here. The %SeuilSortie minimums above therefore used the value it held on entry
          // to this call.
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcSeuilInvest", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getExpParams().getInvestThresholdField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isNaN(AppState.pcSeuilInvest = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            AppState.pcSeuilInvest = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilInvest incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.pcSeuilInvest < 0.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilInvest incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcSeuilInvest > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilInvest incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcSeuilInvestS1", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getCapitalTab().getTrackerField().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isNaN(AppState.pcSeuilInvestS1 = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            AppState.pcSeuilInvestS1 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilInvestS1 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.pcSeuilInvestS1 < 0.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilInvestS1 incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcSeuilInvestS1 > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilInvestS1 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcSeuilInvestS2", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getCapitalTab().getExit1Field().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isNaN(AppState.pcSeuilInvestS2 = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            AppState.pcSeuilInvestS2 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilInvestS2 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.pcSeuilInvestS2 < 0.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilInvestS2 incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcSeuilInvestS2 > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilInvestS2 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.pcSeuilInvestS3", "0");
        }
        else
        {
          BacktestExporter.paramText = BackCall.paramStdGrid.getAvcGrid().getCapitalTab().getExit2Field().getText().trim();
        }

        try
        {
          if (BacktestExporter.paramText.compareTo("") != 0)
          {
            if (isNaN(AppState.pcSeuilInvestS3 = EntryMerger.parseNumber(BacktestExporter.paramText) / 100.0))
            {
              throw new Exception();
            }
          }
          else
          {
            AppState.pcSeuilInvestS3 = 0.0;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilInvestS3 incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.pcSeuilInvestS3 < 0.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilInvestS3 incorrecte car négative : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      if (AppState.pcSeuilInvestS3 > 1.0)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre %SeuilInvestS3 incorrecte car > 100% : " + BacktestExporter.paramText, "Validation des paramètres", 0);
        }

        if (!loadFlag || silentMode)
        {
          return false;
        }
      }

      // Reached only when no earlier step returned false. In load-only mode that includes runs
      // where values were refused and kept.
      BacktestExporter.backtestingKey = 1;

      //--- OptMem (valeur forcée à 0)
      if (loadFlag || silentMode)
      {
        if (loadFlag)
        {
          BacktestExporter.paramText = BackCall.iniProperties.getProperty("param.optMem", "0");
        }
        else
        {
          // The tracking-flag combo index is only parsed; the value is replaced by 0 just below.
          BacktestExporter.paramText = String.valueOf(BackCall.paramStdGrid.getAvcGrid().getSuiviTab().getTrackingFlagCombo().getSelectedIndex());
        }

        try
        {
          AppState.optMem = Integer.parseInt(BacktestExporter.paramText);
          // The parse only proves the text is an integer. optMem is then forced to 0
          // whatever was read, so the range check below always passes after a read.
          AppState.optMem = 0;
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();

          if (stopOnError)
          {
            BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre OptMem incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
          }

          if (!loadFlag || silentMode)
          {
            return false;
          }
        }
      }

      if (AppState.optMem != 0 && AppState.optMem != 1)
      {
        if (stopOnError)
        {
          BacktestExporter.createMessageDialog(BackCall.paramStdGrid, "Valeur numérique du paramètre OptMem incorrecte : " + BacktestExporter.paramText, "Validation des paramètres", 0);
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
      // An exception escaping any step lands here. It is printed, and the method returns false
      // like the other early returns.
      e.printStackTrace();

      return false;
    }

    // Reached only when no step returned false. Every early return leaves inputWorkbook as it was.
    if (BacktestExporter.inputWorkbook != null)
    {
      BacktestExporter.inputWorkbook.close();
      BacktestExporter.inputWorkbook = null;
    }

    return true;
  }

  /**
   * Maps a stop-status symbol to its code after trimming: "S" 5, "C" 4, "<=" 3, "<" 2, "=" 1. Any
   * other text adds a warning row to AppState.outputSheet and returns -1.
   */
  public static int parseStatus(String status) {
    status = status.trim();
    if (status.compareTo("S") == 0) return 5;
    if (status.compareTo("C") == 0) return 4;
    if (status.compareTo("<=") == 0) return 3;
    if (status.compareTo("<") == 0) return 2;
    if (status.compareTo("=") == 0) return 1;
    // The warning goes in column 0 at row AppState.countFn, and countFn is post-incremented, so
    // countFn - 1 below names the row just written.
    AppState.pendingLabel =
        new Label(
            0,
            AppState.countFn++,
            "Warning." + (String) "IhmConvert" + ".recupStatutStop");
    try {
      // Any failure while writing, such as a null output sheet, is printed, and -1 is still
      // returned.
      AppState.outputSheet.addCell(AppState.pendingLabel);
      AppState.writableCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
      // The cell is fetched back so that it can take AppState.cellFormat.
      AppState.writableCell.setCellFormat(AppState.cellFormat);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return -1;
  }

  /**
   * Returns column columnIndex, counted from 0, of a tab-separated line as a byte. For example,
   * "10<tab>20<tab>300" with index 2 strips "10" and then "20" and parses "300", which the cast
   * turns into 44. A missing or non-numeric column gives 0.
   */
  public static byte parseColumnByte(String line, int columnIndex) {
    int value = 0;
    String workLine = line;
    // Each pass removes the current first column by its trimmed length, then trims away the tab
    // that follows it.
    for (int i = columnIndex; i > 0; i--) workLine = workLine.substring(lastColumn(workLine).length()).trim();
    workLine = lastColumn(workLine).trim();
    try {
      // lastColumn is applied again here. On a text with no tab it returns the same trimmed text.
      value = Integer.parseInt(lastColumn(workLine).trim());
    } catch (NumberFormatException e1) {
      e1.printStackTrace();
    }
    // Only the low 8 bits survive the cast, so 300 becomes 44 and 200 becomes -56.
    return (byte) value;
  }

  /**
   * Returns the text before the first tab, trimmed, or the whole trimmed line when it has no tab.
   * For example, "A<tab>B<tab>C" gives "A".
   */
  public static String lastColumn(String line) {
    // garde le texte avant la premiere tabulation
    while ((errorCount = line.indexOf('\t')) != -1) line = line.substring(0, errorCount).trim();
    // After the first cut no tab is left, so the loop body runs at most once. errorCount keeps the
    // tab index the cut used, or -1 when there was none.
    return line.trim();
  }

  /**
   * Returns column columnIndex, counted from 0, of a tab-separated line, or "-" when the line has
   * too few tabs. With "A<tab>B<tab>C", index 2 gives "C" and index 3 gives "-".
   */
  public static String getColumn(String line, int columnIndex) {
    String workLine = line;
    try {
      for (int i = columnIndex; i > 0; i--) {
        if ((errorCount = workLine.indexOf('\t')) < 0) return "-";
        // The text after each tab becomes the new line, so one tab is used up per column skipped.
        workLine = workLine.substring(errorCount + 1);
      }
      // lastColumn then cuts what is left at its next tab.
      return lastColumn(workLine).trim();
    } catch (Exception e) {
      // An exception, such as one from a null line, is printed and gives "-", as a missing column
      // does.
      e.printStackTrace();
    }
    return "-";
  }

  /**
   * Private copy of getColumn with the same result rule, including "-" for a missing column.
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
   * Maps a range label to a code by substring tests: "<=7" 1, "<=9" 2, "<=13" 3, "<=15" 4, "<=20"
   * 5, then ">7" 6 through ">20" 10, and anything else 0. The first test that matches wins.
   */
  public static int parseRangeCode(String rangeLabel) {
    String rangeStr = rangeLabel;
    // contains is used, not equals, so a longer label such as "x <=7 j" still gives 1.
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
   * Formats a date with AppState.dateFormat. A null date returns an empty string, after writing a
   * "recupDate" warning row when AppState.outputSheet exists.
   */
  public static String formatDate(Date date) {
    if (date == null) {
      // Without an output sheet there is nowhere to write the warning, so a null date simply gives
      // "".
      if (AppState.outputSheet == null) return "";
      // The row index is taken from countFn and countFn is incremented, as in parseStatus.
      AppState.pendingLabel =
          new Label(
              0,
              AppState.countFn++,
              "Warning." + (String) "IhmConvert" + ".recupDate");
      try {
        AppState.outputSheet.addCell(AppState.pendingLabel);
      } catch (Exception e) {
        // If adding the row fails, a second row is tried at the next index and formatted at once.
        e.printStackTrace();
        AppState.pendingLabel =
            new Label(
                0,
                AppState.countFn++,
                "Warning." + (String) "IhmConvert" + ".recupDate");
        try {
          AppState.outputSheet.addCell(AppState.pendingLabel);
          AppState.writableCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
          AppState.writableCell.setCellFormat(AppState.cellFormat);
        } catch (Exception e2) {
          e2.printStackTrace();
        }
        e.printStackTrace();
      }
      // Runs after both paths and formats the cell at countFn - 1, the most recent row. An
      // exception here is not caught inside this method.
      AppState.writableCell = AppState.outputSheet.getWritableCell(0, AppState.countFn - 1);
      AppState.writableCell.setCellFormat(AppState.cellFormat);
      return "";
    }
    return AppState.dateFormat.format(date);
  }

  /**
   * Takes the text from index 6 to the end as the year, so "01/02/2019" gives 2019. A text shorter
   * than six characters throws StringIndexOutOfBoundsException.
   */
  private static int parseYear(String date) {
    return Integer.parseInt(date.substring(6));
  }

  /**
   * Same rule applied to the output of formatDate, so AppState.dateFormat must put the year at
   * index 6. A null date gives "" and the substring call throws.
   */
  public static int getYear(Date date) {
    return Integer.parseInt(formatDate(date).substring(6));
  }

  /**
   * Day number of a date, the key of the quote maps: milliseconds / 86400000, rounded to the
   * nearest day.
   */
  public static int toDayKey(Date date) {
    // getTime() is a long, and dividing it by the float 8.64E07F makes the quotient a float;
    // Math.round(float) returns an int. For example, 86400000 ms gives 1.0 and then 1, and
    // 129600000 ms gives 1.5, which rounds to 2.
    return Math.round(date.getTime() / 8.64E07F); // numéro du jour, arrondi au plus proche
  }

  /**
   * Chooses how a quote for a currency code is brought to EUR and stores the choice in
   * AppState.currencyOffset, baseOffset and quoteOffset, each 0, 1 or -1. When a helper map is
   * used, it goes in AppState.selectedMap. Returns true when a path is found.
   */
  public static boolean resolveCurrencyPair(String currencyCode, boolean inverted) {
    // calcule, selon la devise et le sens demande, les decalages
    // permettant de ramener la cotation en EUR

    if (AppState.workbook == null) return false;
    // Only two code shapes qualify: a six-letter pair with the market suffix (11 characters), or a
    // three-letter code followed by "_I" and the suffix (10 characters).
    if (currencyCode.length() != 11 && currencyCode.length() != 10) {
      return false;
    }
    // The offsets are reset here, after the first two tests, so those two early returns keep the
    // offsets from earlier calls.
    AppState.currencyOffset = 0;
    AppState.baseOffset = 0;
    AppState.quoteOffset = 0;
    String pairCode;
    // "USDJPY (19)" gives the pair "USDJPY" and "USD_I (19)" gives "USD". A dot anywhere, or any
    // other ending, returns false.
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
    // inverted chooses which half of a pair is converted: the first three letters when true, the
    // last three when false. A three-letter code is used whole either way.
    if (inverted) {
      if (pairCode.length() == 6) {
        AppState.currencyCode = pairCode.substring(0, 3);
        // A EUR currency needs no conversion, so all offsets stay 0.
        if (AppState.currencyCode.compareTo("EUR") == 0) {
          AppState.currencyOffset = 0;
          AppState.baseOffset = 0;
          AppState.quoteOffset = 0;
          return true;
        } else {
          // A pair ending in EUR, such as "GBPEUR (19)" with inverted true, returns at once with
          // currencyOffset 1 and no map lookup.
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
        // With inverted false, "USDJPY (19)" gives the currency "JPY". Later, resolveQuote("",
        // "EUR", null) loads jpyMap as selectedMap with baseOffset -1.
        AppState.currencyCode = pairCode.substring(3);
        if (AppState.currencyCode.compareTo("EUR") == 0) {
          AppState.currencyOffset = 0;
          AppState.baseOffset = 0;
          AppState.quoteOffset = 0;
          return true;
        } else {
          // With inverted false, a pair starting with EUR, such as "EURUSD", returns at once with
          // currencyOffset -1.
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
    // Next, the names kept in AppState from earlier lookups are reused. If lastFileName holds this
    // currency and EUR, its EUR side sets baseOffset, 1 for a trailing EUR and -1 for a leading
    // one. lastFilePath does the same for quoteOffset.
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
    // Direct and inverse EUR quotes are tried first, then crosses through USD, JPY, GBP and CHF in
    // that order. Each helper map is loaded only while it is still null.
    if (resolveQuote("", "EUR", null)) return true;
    // If a helper map cannot be loaded, ensureQuote has already shown its dialog, and this returns
    // false without trying the next currency.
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
    // When no path is found, the offsets are cleared before returning false.
    AppState.currencyOffset = 0;
    AppState.baseOffset = 0;
    AppState.quoteOffset = 0;
    return false;
  }

  /**
   * Looks for a quote of AppState.currencyCode against baseCurrency for AppState.cotationYear,
   * first in direct order (currency then base) and then inverse (base then currency). Success sets
   * selectedMap, the offsets, lastFileName and, for a non-EUR base, lastFilePath. Failure returns
   * false with lastFileName emptied by the last miss.
   */
  private static boolean resolveQuote(String fileName, String baseCurrency, TreeMap currencyMap) {
    // calcule une cotation possible avec la devise et la reference souhaitees
    // fileName est le nom du fichier de références souhaitees
    if (baseCurrency.compareTo("EUR") == 0) {
      // With a EUR base and one of the four currencies that have a helper map, that map is itself
      // the quote. For JPY, lastFileName becomes "EURJPY (year)", selectedMap is jpyMap and
      // baseOffset is -1.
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
      // Only a non-EUR base adds the year suffix to fileName, which may later be kept in
      // lastFilePath.
      fileName = fileName + " (" + String.valueOf(AppState.cotationYear) + ")";
    }
    // Direct name, currency first: GBP against USD looks up "GBPUSD (year)".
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
      // For a cross, currencyMap is the EUR quote of the base currency. It is kept in pendingMap,
      // and quoteOffset -1 marks it. A null currencyMap makes the direct hit unusable, and the
      // inverse name is tried next.
      AppState.pendingMap = currencyMap;
      if (currencyMap != null) {
        AppState.lastFilePath = fileName;
        AppState.currencyOffset = 0;
        AppState.baseOffset = 1;
        AppState.quoteOffset = -1;
        return true;
      }
      AppState.lastFilePath = "";
    } else {
      AppState.lastFileName = "";
    }
    // Inverse name, base first. The same rules apply, with baseOffset -1.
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
   * Loads the EUR quote map for index 1 (USD), 2 (JPY), 3 (GBP) or 4 (CHF) into its AppState
   * field. It returns false only when the map is missing and the status is not already KO; a
   * dialog is then shown and processing is aborted with a code for that currency. Otherwise it
   * returns true, even if the map is still null.
   */
  private static boolean ensureQuote(int currencyIndex) {
    // assure le fichier de cotation indice ou l'indique impossible
    switch (currencyIndex) {
      case 1:
        // A non-null map ends the case at once.
        if ((AppState.usdMap = IhmCotation.getMap("EURUSD (19)", AppState.cotationYear)) != null) break;
        if (!AppState.hasStatusKo()) {
          BacktestExporter.createMessageDialog(
              BackCall.analysisGrid,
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
              BackCall.analysisGrid,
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
              BackCall.analysisGrid,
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
              BackCall.analysisGrid,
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

	/**
	 * Ajoute à la mémo les fichiers utilisés par le backtest
	 * (le paramètre n'est pas utilisé)
	 */
	public static boolean appendBacktestFiles(boolean flag) {
		// Each call appends a new header and list to AppState.memoText. Nothing removes a list
		// appended by an earlier call.
		try {
			AppState.memoText = AppState.memoText
					+ "\n\nFichiers du backtesting :\n\n";

			// Paths come from the analysis grid when it exists, otherwise from the file names kept
			// in BackCall. Only non-empty entries are listed: the analysis first, then entries and
			// exits for S1, S2 and S3.
			if (BackCall.analysisGrid != null) {
				if (!BackCall.analysisGrid.getAnalysisFile()
						.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Analyse : "
							+ BackCall.analysisGrid
									.getAnalysisFile()
							+ "\n";
				}

				if (!BackCall.analysisGrid.getInSignal1Path()
						.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Entrées S1 : "
							+ BackCall.analysisGrid
									.getInSignal1Path()
							+ "\n";
				}

				if (!BackCall.analysisGrid.getOutSignal1Path()
						.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Sorties S1 : "
							+ BackCall.analysisGrid
									.getOutSignal1Path()
							+ "\n";
				}

				if (!BackCall.analysisGrid.getInSignal2Path()
						.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Entrées S2 : "
							+ BackCall.analysisGrid
									.getInSignal2Path()
							+ "\n";
				}

				if (!BackCall.analysisGrid.getOutSignal2Path()
						.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Sorties S2 : "
							+ BackCall.analysisGrid
									.getOutSignal2Path()
							+ "\n";
				}

				if (!BackCall.analysisGrid.getInSignal3Path()
						.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Entrées S3 : "
							+ BackCall.analysisGrid
									.getInSignal3Path()
							+ "\n";
				}

				if (!BackCall.analysisGrid.getOutSignal3Path()
						.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Sorties S3 : "
							+ BackCall.analysisGrid
									.getOutSignal3Path()
							+ "\n";
				}
			} else {
				// Same labels and order as the grid branch.
				if (!BackCall.analysisFile.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Analyse : "
							+ BackCall.analysisFile
							+ "\n";
				}

				if (!BackCall.inFileS1.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Entrées S1 : "
							+ BackCall.inFileS1
							+ "\n";
				}

				if (!BackCall.outFileS1.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Sorties S1 : "
							+ BackCall.outFileS1
							+ "\n";
				}

				if (!BackCall.inFileS2.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Entrées S2 : "
							+ BackCall.inFileS2
							+ "\n";
				}

				if (!BackCall.outFileS2.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Sorties S2 : "
							+ BackCall.outFileS2
							+ "\n";
				}

				if (!BackCall.inFileS3.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Entrées S3 : "
							+ BackCall.inFileS3
							+ "\n";
				}

				if (!BackCall.outFileS3.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Sorties S3 : "
							+ BackCall.outFileS3
							+ "\n";
				}
			}

			return true;
		} catch (Exception exception) {
			// A failure shows the same message as saveParameters and returns false. memoText keeps
			// the lines added before the failure.
			Exception error = exception;
			exception.printStackTrace();
			String message = "Impossible de mettre à jour le fichier des paramètres. Fermez IsoBacktest.ini si il est ouvert";
			BacktestExporter.createMessageDialog(
					BackCall.analysisGrid, message,
					"Mise à jour du fichier des paramètres", 0);
			error.printStackTrace();
			return false;
		}
	}

	/**
	 * Sauvegarde les paramètres de la gestion IsoBacktest dans le fichier
	 * IsoBacktest.ini à l'aide de la classe Properties de Java
	 */
	public static boolean saveParameters() {
		try {
			// A new Properties object replaces BackCall.iniProperties, so any key not written
			// below is no longer in it.
			BackCall.iniProperties = new Properties();

			// Fractions are written back as percentages (× 100), so the division by 100 in
			// validateParams restores them when they are read back.
			BackCall.iniProperties.setProperty("param.capital",
					String.valueOf(AppState.capital));
			// A minimum of 0.0 is written as an empty text, which validateParams reads back as
			// 0.0.
			BackCall.iniProperties.setProperty(
					"param.pcLigneMin",
					(AppState.lineMinPct == 0.0D ? ""
							: EntryMerger.formatDecimal(
									AppState.lineMinPct * 100.0D)));
			BackCall.iniProperties.setProperty(
					"param.pcLigneMax",
					(AppState.lineMaxPct == 0.0D ? ""
							: EntryMerger.formatDecimal(
									AppState.lineMaxPct * 100.0D)));
			BackCall.iniProperties.setProperty("param.typeLigne",
					String.valueOf(AppState.typeLigne));
			BackCall.iniProperties.setProperty("param.pcRisqueMax",
					EntryMerger.formatDecimal(AppState.riskMaxPct * 100.0D));

			// Stored codes lose the market suffix added by validation, so "ABC (5)" becomes "ABC".
			// The code must contain "(" here; otherwise the substring call throws and the catch
			// reports a failed save.
			if (AppState.code1.length() > 0
					&& !AppState.code1.equals("S1")
					&& !AppState.code1.equals("S2")
					&& !AppState.code1.equals("S3")) {
				String code = AppState.code1;
				int parenIndex = AppState.code1.indexOf("(");
				BackCall.iniProperties.setProperty("param.code1",
						code.substring(0, parenIndex).trim());
			} else if (!AppState.code1.equals("S1")
					&& !AppState.code1.equals("S2")
					&& !AppState.code1.equals("S3")) {
				// An empty code is written as an empty text.
				BackCall.iniProperties.setProperty("param.code1",
						"");
			} else {
				// S1, S2 and S3 are written unchanged, since validation gives them no suffix.
				BackCall.iniProperties.setProperty("param.code1",
						AppState.code1);
			}

			// Risk levels go through String.valueOf, so a level that is off, 0.0, is written as
			// "0.0" and reads back as 0.0.
			BackCall.iniProperties.setProperty("param.pcRisqueMax1",
					String.valueOf(AppState.pcRisqueMax1 * 100.0D));
			if (AppState.code2.length() > 0
					&& !AppState.code2.equals("S1")
					&& !AppState.code2.equals("S2")
					&& !AppState.code2.equals("S3")) {
				String code = AppState.code2;
				int parenIndex = AppState.code2.indexOf("(");
				BackCall.iniProperties.setProperty("param.code2",
						code.substring(0, parenIndex).trim());
			} else if (!AppState.code2.equals("S1")
					&& !AppState.code2.equals("S2")
					&& !AppState.code2.equals("S3")) {
				BackCall.iniProperties.setProperty("param.code2",
						"");
			} else {
				BackCall.iniProperties.setProperty("param.code2",
						AppState.code2);
			}

			BackCall.iniProperties.setProperty("param.pcRisqueMax2",
					String.valueOf(AppState.pcRisqueMax2 * 100.0D));
			if (AppState.code3.length() > 0
					&& !AppState.code3.equals("S1")
					&& !AppState.code3.equals("S2")
					&& !AppState.code3.equals("S3")) {
				String code = AppState.code3;
				int parenIndex = AppState.code3.indexOf("(");
				BackCall.iniProperties.setProperty("param.code3",
						code.substring(0, parenIndex).trim());
			} else if (!AppState.code3.equals("S1")
					&& !AppState.code3.equals("S2")
					&& !AppState.code3.equals("S3")) {
				BackCall.iniProperties.setProperty("param.code3",
						"");
			} else {
				BackCall.iniProperties.setProperty("param.code3",
						AppState.code3);
			}

			BackCall.iniProperties.setProperty("param.pcRisqueMax3",
					String.valueOf(AppState.pcRisqueMax3 * 100.0D));
			// Code4 is stripped whenever it is non-empty, matching validateParams, which suffixes
			// it without the S1 to S3 exception.
			if (AppState.code4.length() > 0) {
				String code = AppState.code4;
				int parenIndex = AppState.code4.indexOf("(");
				BackCall.iniProperties.setProperty("param.code4",
						code.substring(0, parenIndex).trim());
			} else {
				BackCall.iniProperties.setProperty("param.code4",
						"");
			}

			BackCall.iniProperties.setProperty("param.pcRisqueMax4",
					String.valueOf(AppState.pcRisqueMax4 * 100.0D));
			BackCall.iniProperties.setProperty("param.pcRisqueMaxInvest",
					String.valueOf(AppState.pcRisqueMaxInvest * 100.0D));
			BackCall.iniProperties.setProperty("param.pcSeuilInvestS1",
					String.valueOf(AppState.pcSeuilInvestS1 * 100.0D));
			BackCall.iniProperties.setProperty("param.pcSeuilInvestS2",
					String.valueOf(AppState.pcSeuilInvestS2 * 100.0D));
			BackCall.iniProperties.setProperty("param.pcSeuilInvestS3",
					String.valueOf(AppState.pcSeuilInvestS3 * 100.0D));
			BackCall.iniProperties.setProperty("param.pcRisqueMaxS1",
					String.valueOf(AppState.pcRisqueMaxS1 * 100.0D));
			BackCall.iniProperties.setProperty("param.pcRisqueMaxS2",
					String.valueOf(AppState.pcRisqueMaxS2 * 100.0D));
			BackCall.iniProperties.setProperty("param.pcRisqueMaxS3",
					String.valueOf(AppState.pcRisqueMaxS3 * 100.0D));
			// Dates are stored as their texts. MinEntrée may already be the clamped evaluation
			// limit.
			BackCall.iniProperties.setProperty("param.minEntree",
					AppState.minEntryDateText);
			BackCall.iniProperties.setProperty("param.maxEntree",
					AppState.maxEntryDateText);
			BackCall.iniProperties.setProperty("param.typeEntree",
					String.valueOf(AppState.entryType));
			BackCall.iniProperties.setProperty("param.doublons",
					String.valueOf(AppState.duplicatesMode));
			BackCall.iniProperties.setProperty("param.ecartMin",
					String.valueOf(AppState.ecartMin));
			BackCall.iniProperties.setProperty("param.filtreTrade",
					String.valueOf(AppState.filtreTrade));
			BackCall.iniProperties.setProperty("param.pcRisque",
					String.valueOf(AppState.pcRisque));
			BackCall.iniProperties.setProperty("param.minSortie",
					AppState.minSortie);
			// MaxSortie is taken from maxSellingString2, the text as entered. The one-day
			// TypeSortie shift is therefore not saved and is not applied twice after a reload.
			BackCall.iniProperties.setProperty("param.maxSortie",
					BacktestExporter.maxSellingString2);
			BackCall.iniProperties.setProperty("param.typeSortie",
					String.valueOf(AppState.exitType));
			BackCall.iniProperties.setProperty("param.comTrade",
					String.valueOf(AppState.commissionMin));
			BackCall.iniProperties.setProperty("param.pcComTrade",
					String.valueOf(AppState.commissionPct * 100.0D));
			// StatutStop is saved as its symbol, which validateParams maps back to modeCode.
			BackCall.iniProperties.setProperty("param.statutStop",
					AppState.statusText);
			BackCall.iniProperties.setProperty("param.statutSortie",
					String.valueOf(AppState.statutSortie));
			BackCall.iniProperties.setProperty("param.typeStop",
					String.valueOf(AppState.typeStop));
			BackCall.iniProperties.setProperty("param.pcPerfMin",
					String.valueOf(AppState.pcPerfMin * 100.0D));
			BackCall.iniProperties.setProperty("param.pcValStop",
					String.valueOf(AppState.pcValStop * 100.0D));
			BackCall.iniProperties.setProperty("param.pcObjGain",
					String.valueOf(AppState.pcObjGain * 100.0D));
			BackCall.iniProperties.setProperty("param.fusionSortie",
					String.valueOf(AppState.fusionSortie));
			BackCall.iniProperties.setProperty("param.suivi",
					String.valueOf(AppState.suivi));
			BackCall.iniProperties.setProperty("param.nbSuivi",
					String.valueOf(AppState.nbSuivi));
			BackCall.iniProperties.setProperty("param.affichSuivi",
					String.valueOf(AppState.affichSuivi));
			BackCall.iniProperties.setProperty("param.trace",
					String.valueOf(AppState.trace));
			// The reference market is written as its byte value.
			BackCall.iniProperties.setProperty("param.marcheRef",
					String.valueOf(AppState.referenceMarket));
			// Le référent ne garde que ce qui précède le premier espace
			if (AppState.referenceCode.indexOf(32) != -1) {
				String referent = AppState.referenceCode;
				int spaceIndex = AppState.referenceCode.indexOf(32);
				// lastColumn also cuts at a tab, so "XYZ (4)" is written as "XYZ".
				BackCall.iniProperties.setProperty(
						"param.referent",
						lastColumn(referent
								.substring(0, spaceIndex).trim()));
			} else {
				BackCall.iniProperties.setProperty("param.referent",
						AppState.referenceCode);
			}

			BackCall.iniProperties.setProperty("param.convEur",
					String.valueOf(AppState.convEur));
			BackCall.iniProperties.setProperty("param.optMem",
					String.valueOf(AppState.optMem));
			BackCall.iniProperties.setProperty("param.typeMarche",
					String.valueOf(AppState.typeMarche));
			BackCall.iniProperties.setProperty("param.tailleLot",
					String.valueOf(AppState.tailleLot));
			BackCall.iniProperties.setProperty("param.nbAnalyse",
					String.valueOf(BackCall.analysisCount));
			BackCall.iniProperties.setProperty("param.pcSeuilEntree",
					String.valueOf(AppState.pcSeuilEntree * 100.0D));
			BackCall.iniProperties.setProperty("param.pcSeuilInvest",
					String.valueOf(AppState.pcSeuilInvest * 100.0D));
			BackCall.iniProperties.setProperty("param.typePortif",
					String.valueOf(AppState.typePortif));
			BackCall.iniProperties.setProperty(
					"param.pcSeuilInvestTracker",
					String.valueOf(AppState.pcSeuilInvestTracker * 100.0D));
			BackCall.iniProperties.setProperty("param.periodeTracker",
					String.valueOf(AppState.periodeTracker));
			BackCall.iniProperties.setProperty("param.pcFraisGestion",
					String.valueOf(AppState.pcFraisGestion * 100.0D));
			BackCall.iniProperties.setProperty("param.pcSeuilSortieS1",
					String.valueOf(AppState.pcSeuilSortieS1 * 100.0D));
			BackCall.iniProperties.setProperty("param.pcSeuilSortieS2",
					String.valueOf(AppState.pcSeuilSortieS2 * 100.0D));
			BackCall.iniProperties.setProperty("param.pcSeuilSortieS3",
					String.valueOf(AppState.pcSeuilSortieS3 * 100.0D));
			// The saisie keys take the file paths kept in BackCall.
			BackCall.iniProperties.setProperty("saisie.fichierAnalyse",
					BackCall.analysisFile);
			BackCall.iniProperties.setProperty("saisie.repertoireCot",
					BackCall.cotationDirPath);
			BackCall.iniProperties.setProperty("saisie.fichierInS1",
					BackCall.inFileS1);
			BackCall.iniProperties.setProperty("saisie.fichierOutS1",
					BackCall.outFileS1);
			BackCall.iniProperties.setProperty("saisie.fichierInS2",
					BackCall.inFileS2);
			BackCall.iniProperties.setProperty("saisie.fichierOutS2",
					BackCall.outFileS2);
			BackCall.iniProperties.setProperty("saisie.fichierInS3",
					BackCall.inFileS3);
			BackCall.iniProperties.setProperty("saisie.fichierOutS3",
					BackCall.outFileS3);
			BackCall.iniProperties.setProperty(
					"saisie.checkVerifFile",
					String.valueOf(AppState.checkVerifFile));
			// The memo is saved last, including any portfolio block that validation rewrote.
			BackCall.iniProperties.setProperty("param.memoText",
					AppState.memoText);

			// Est-on capable d'avoir les droits en écriture sur le fichier ini
			if (!BackCall.iniFileHandle.exists()
					|| BackCall.iniFileHandle.canWrite()) {
				// The old file is deleted before BackCall.saveProperties writes the new content. A
				// file that does not exist passes the test above.
				BackCall.iniFileHandle.delete();
				BackCall.saveProperties();

				return true;
			} else {
				// A file that exists but cannot be written is left unchanged.
				String message = "Impossible de mettre à jour le fichier des paramètres. Fermez IsoBacktest.ini si il est ouvert.";
				BacktestExporter.createMessageDialog(
						BackCall.analysisGrid, message,
						"Mise à jour du fichier des paramètres",
						0);
				return false;
			}
		} catch (Exception exception) {
			Exception error = exception;
			exception.printStackTrace();
			String message = "Impossible de mettre à jour le fichier des paramètres. Fermez IsoBacktest.ini si il est ouvert";
			BacktestExporter.createMessageDialog(
					BackCall.analysisGrid, message,
					"Mise à jour du fichier des paramètres", 0);
			error.printStackTrace();
			return false;
		}
	}

	/*-----------------------------------------------------------------------*/
	/**
	 * Force le rafraichissement de la fenêtre interne passée en paramètre.
	 * @param internalFrame
	 */
	public static void refreshInternalFrame(JInternalFrame internalFrame) {
		// A null frame does nothing.
		if (internalFrame == null)
			return;

		try {
			// The frame is hidden first, then deiconified, activated, maximized and minimized; a
			// DesktopManager's minimizeFrame restores the bounds saved before maximizing. This
			// forces a relayout at the frame's normal size before it is shown again.
			internalFrame.setVisible(false);
			BackCall.desktopPane.getDesktopManager().deiconifyFrame(internalFrame);
			BackCall.desktopPane.getDesktopManager().activateFrame(internalFrame);
			BackCall.desktopPane.getDesktopManager().maximizeFrame(internalFrame);
			BackCall.desktopPane.getDesktopManager().minimizeFrame(internalFrame);
			internalFrame.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
			// The frame is made visible even after a failure, so it never stays hidden.
			internalFrame.setVisible(true);
		}
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Centre la fenêtre sur l'écran.
	 * @param frame
	 */
	public static void centerFrame(JFrame frame) {
		// x centers the frame horizontally, and y places it a quarter of the free height from the
		// top. On a 1920×1080 screen an 800×600 frame gets x = 560 and y = 120.
		dim = Toolkit.getDefaultToolkit().getScreenSize() ;
		x 	= (int) Math.round((dim.width  - frame.getWidth()) / 2d) ;
		y 	= (int) Math.round((dim.height - frame.getHeight()) / 4d) ;
		// A frame wider than the screen would get a negative x, so it is placed at half the screen
		// width instead, 960 on that screen.
		if (x < 0)
			x = (int) Math.round(dim.width / 2d) ;
		if (y < 0)
			y = (int) Math.round(dim.height / 4d) ;

		// x and y are static fields shared with the other placement helpers and the memo parsing,
		// so they keep this call's values only until the next call.
		frame.setLocation(x,y) ;
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Centre la fenêtre interne sur l'écran.
	 * @param internalFrame
	 */
	private static void centerInternalFrame(JInternalFrame internalFrame) {
		// Same screen-based rule as centerFrame, although an internal frame's location is relative
		// to its desktop pane.
		dim = Toolkit.getDefaultToolkit().getScreenSize() ;
		x 	= (int) Math.round((dim.width  - internalFrame.getWidth()) / 2d) ;
		y 	= (int) Math.round((dim.height - internalFrame.getHeight()) / 4d) ;
		if (x < 0)
			x = (int) Math.round(dim.width / 2d) ;
		if (y < 0)
			y = (int) Math.round(dim.height / 4d) ;

		internalFrame.setLocation(x,y) ;
	}
	/*-----------------------------------------------------------------------*/
	
	/*------------------------------------------------------------------------*/
	/**
	 * Décale la fenêtre de m pixels suivant l'axe y.
	 * @param f
	 * @param m
	 */
	public static void offsetInternalFrameY(JInternalFrame f, int m) {
		// Negative coordinates are clamped to 0 before the shift, so a frame at (-20, -5) moved by
		// m = 30 ends at (0, 30).
		x 	= f.getLocation().x ;
		y 	= f.getLocation().y ;

		if (x < 0)
			x = 0 ;
		if (y < 0)
			y = 0 ;
		
		f.setLocation(x, y+m) ;
	}
	/*------------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Décale la fenêtre de m pixels suivant l'axe y.
	 * @param f
	 * @param m
	 */
	public static void offsetFrameY(JFrame f, int m) {
		// Same clamping as offsetInternalFrameY, for a top-level frame.
		x 	= f.getLocation().x ;
		y 	= f.getLocation().y ;

		if (x < 0)
			x = 0 ;
		if (y < 0)
			y = 0 ;
		
		f.setLocation(x, y+m) ;
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Centre la fenêtre sur l'écran.
	 * @param dialog
	 */
	private static void centerDialog(JDialog dialog) {
		// Same placement as centerFrame, applied to a dialog.
		dim = Toolkit.getDefaultToolkit().getScreenSize() ;
		x 	= (int) Math.round((dim.width  - dialog.getWidth()) / 2d) ;
		y 	= (int) Math.round((dim.height - dialog.getHeight()) / 4d) ;
		if (x < 0)
			x = (int) Math.round(dim.width / 2d) ;
		if (y < 0)
			y = (int) Math.round(dim.height / 4d) ;

		dialog.setLocation(x,y) ;
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Centre la fenêtre sur la fenêtre parent.
	 * @param parent
	 */
	public static void placeFrameRelativeTo(JFrame frame, Component parent) {
		// Without a parent, the screen rule of centerFrame applies. With a parent, Swing's
		// setLocationRelativeTo centers the frame on it.
		if (parent == null) {
			dim = Toolkit.getDefaultToolkit().getScreenSize() ;
			x 	= (int) Math.round((dim.width - frame.getWidth()) / 2d) ;
			y 	= (int) Math.round((dim.height - frame.getHeight()) / 4d) ;
			if (x < 0)
				x = (int) Math.round(dim.width / 2d) ;
			if (y < 0)
				y = (int) Math.round(dim.height / 4d) ;

			frame.setLocation(x,y) ;
		} else
			frame.setLocationRelativeTo(parent) ;
	}
	/*-----------------------------------------------------------------------*/
	
	/*-----------------------------------------------------------------------*/
	/**
	 * Centre la fenêtre sur la fenêtre parent.
	 * @param parent
	 */
	public static void placeInternalFrameRelativeTo(JInternalFrame frame, Component parent) {
		if (parent == null) {
			dim = Toolkit.getDefaultToolkit().getScreenSize() ;
			x 	= (int) Math.round((dim.width - frame.getWidth()) / 2d) ;
			y 	= (int) Math.round((dim.height - frame.getHeight()) / 4d) ;
			if (x < 0)
				x = (int) Math.round(dim.width / 2d) ;
			if (y < 0)
				y = (int) Math.round(dim.height / 4d) ;

			frame.setLocation(x,y) ;			
		} else {
			// The main frame's own position is ignored because coordinates are measured inside it;
			// any other parent adds its location. A parent of 1000×800 at (100, 50) and a frame of
			// 400×300 give left 100 + 300 = 400 and top 50 + 125 = 175.
			int originY = 0 ;
			int left = 0 ;
			if (parent != BackCall.mainFrame)
				left = parent.getLocation().x ;
			left += (int) Math.round((parent.getWidth() - frame.getWidth()) / 2d) ;
			if (parent != BackCall.mainFrame)
				originY = parent.getLocation().y ;
			int top = originY + (int) Math.round((parent.getHeight() - frame.getHeight()) / 4d) ;
			// A frame wider than the parent falls back to half the parent width. A frame taller
			// than the parent falls back to a third of the parent height, not a quarter.
			if (left < 0)
				left = (int) Math.round(parent.getWidth() / 2d) ;
			if (top < 0)
				top = (int) Math.round(parent.getHeight() / 3d) ;
			frame.setLocation(left, top) ;
		}
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Centre la fenêtre sur la fenêtre parent.
	 * @param parent
	 */
	public static void placeDialogRelativeTo(JDialog dialog, Component parent) {
		if (parent == null) {
			dim = Toolkit.getDefaultToolkit().getScreenSize() ;
			x 	= (int) Math.round((dim.width - dialog.getWidth()) / 2d) ;
			y 	= (int) Math.round((dim.height - dialog.getHeight()) / 4d) ;
			if (x < 0)
				x = (int) Math.round(dim.width / 2d) ;
			if (y < 0)
				y = (int) Math.round(dim.height / 4d) ;

			dialog.setLocation(x,y) ;
		} else {
			int left ;
			int top ;
			// A dialog is placed in screen coordinates. For the main frame, its own location is
			// the origin; any other parent is taken as located inside the main frame, so both
			// locations are added.
			if (parent == BackCall.mainFrame) {
				left = parent.getLocation().x ;
				top  = parent.getLocation().y ;
			} else {
				left = BackCall.mainFrame.getLocation().x + parent.getLocation().x ;
				top  = BackCall.mainFrame.getLocation().y + parent.getLocation().y ;
			}
			// Horizontal centering works as for frames, but a third of the free height goes above
			// the dialog: a 900×600 parent and a 300×300 dialog give +300 and +100.
			left += (int) Math.round((parent.getWidth() - dialog.getWidth()) / 2d) ;
			top  += (int) Math.round((parent.getHeight() - dialog.getHeight()) / 3d) ;
			// The fallbacks use the main frame's size, not the parent's.
			if (left < 0)
				left = (int) Math.round(BackCall.mainFrame.getWidth() / 2d) ;
			if (top < 0)
				top = (int) Math.round(BackCall.mainFrame.getHeight() / 3d) ;
			dialog.setLocation(left, top) ;
		}
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Centre la fenêtre sur la fenêtre parent.
	 * @param parent
	 */
	private static void positionInternalFrame(JInternalFrame frame, Component parent) {
		// Same as the parent branch of placeInternalFrameRelativeTo. parent must not be null.
		int originY = 0 ;
		int left = 0 ;
		if (parent != BackCall.mainFrame) 
			left = parent.getLocation().x ;
		left += (int) Math.round((parent.getWidth() - frame.getWidth()) / 2d) ;
		if (parent != BackCall.mainFrame)
			originY = parent.getLocation().y ;
		int top = originY + (int) Math.round((parent.getHeight() - frame.getHeight()) / 4d) ;
		if (left < 0)
			left = (int) Math.round(parent.getWidth() / 2d) ;
		if (top < 0)
			top = (int) Math.round(parent.getHeight() / 3d) ;
		frame.setLocation(left, top) ;
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Centre la fenêtre sur la fenêtre parent.
	 * @param parent
	 */
	private static void positionDialog(JDialog dialog, Component parent) {
		// Same as the parent branch of placeDialogRelativeTo. parent and BackCall.mainFrame must
		// not be null.
		int left ;
		int top ;
		if (parent == BackCall.mainFrame) {
			left = parent.getLocation().x ;
			top  = parent.getLocation().y ;
		} else {
			left = BackCall.mainFrame.getLocation().x + parent.getLocation().x ;
			top  = BackCall.mainFrame.getLocation().y + parent.getLocation().y ;
		}
		left += (int) Math.round((parent.getWidth() - dialog.getWidth()) / 2d) ;
		top  += (int) Math.round((parent.getHeight() - dialog.getHeight()) / 3d) ;
		if (left < 0)
			left = (int) Math.round(BackCall.mainFrame.getWidth() / 2d) ;
		if (top < 0)
			top = (int) Math.round(BackCall.mainFrame.getHeight() / 3d) ;
		dialog.setLocation(left, top) ;
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Détermine la plus haute valeur entre la 1ère valeur de référence
	 * et le prix de marché.
	 * @return
	 */
	public static double maxPriceFirst() {
		// Position share of S1, the one validateParams checks %SeuilSortieS1 against:
		// %RisqueMaxInvest counts only when %SeuilInvest is non-zero, and a %RisqueMaxS1 of 0
		// falls back to %RisqueMax. %SeuilInvest 0.5, %RisqueMaxInvest 0.05, %RisqueMaxS1 0 and
		// %RisqueMax 0.025 give 0.05. With %SeuilInvest 0 the result is never below 0.
		return Math.max(
				AppState.pcSeuilInvest != 0 ? AppState.pcRisqueMaxInvest : 0,
						AppState.pcRisqueMaxS1 != 0 ? AppState.pcRisqueMaxS1 : AppState.riskMaxPct) ;
	}
	/*-----------------------------------------------------------------------*/
	
	/*-----------------------------------------------------------------------*/
	/**
	 * Détermine la plus haute valeur entre la 2nd valeur de référence
	 * et le prix de marché.
	 * @return
	 */
	public static double maxPriceSecond() {
		// Same rule as maxPriceFirst, using %RisqueMaxS2. %SeuilInvest 0, %RisqueMaxS2 0.04 and
		// %RisqueMax 0.025 give 0.04.
		return Math.max(
				AppState.pcSeuilInvest != 0 ? AppState.pcRisqueMaxInvest : 0,
						AppState.pcRisqueMaxS2 != 0 ? AppState.pcRisqueMaxS2 : AppState.riskMaxPct) ;
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Détermine la plus haute valeur entre la 3ème valeur de référence
	 * et le prix de marché.
	 * @return
	 */
	public static double maxPriceThird() {
		// Same rule, using %RisqueMaxS3. With %RisqueMaxS3 0 and %SeuilInvest 0 the result is
		// %RisqueMax itself.
		return Math.max(
				AppState.pcSeuilInvest != 0 ? AppState.pcRisqueMaxInvest : 0,
						AppState.pcRisqueMaxS3 != 0 ? AppState.pcRisqueMaxS3 : AppState.riskMaxPct) ;
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Dans le mémo, extrait le block du portefeuille
	 * en le délimitant chaque ligne idéalement par carriage return.
	 * @return
	 */
	private static String extractPortifiniBlock() {		
		// Returns the block content (upper-cased, spaces and tabs removed), an error message for
		// an unmatched tag, or an empty string when there is no block or on an exception.
		// AppState.memoText is rewritten in place.
		try {
			// Tags are searched in an upper-cased copy, so any letter case matches. Positions
			// found in s are then used on AppState.memoText.
			s			= AppState.memoText.toUpperCase() ;
			// The opening tag is 16 characters long. The first search looks for it followed by a
			// newline.
			openTag		= s.indexOf("[TRADEPORTIFINI]\n") ;
			if (openTag == -1) {
				openTag = s.indexOf("[TRADEPORTIFINI]") ;
				if (openTag != -1) {
					// When no newline follows the tag, one is inserted after its 16 characters, so
					// the block content always starts at openTag + 17.
					AppState.memoText 	= AppState.memoText.substring(0,openTag+16)
					+ "\n"
					+ AppState.memoText.substring(openTag+16) ;
					s 		= AppState.memoText.toUpperCase() ;
				}
			}
			// A closing tag written with a backslash, "[\TRADEPORTIFINI]", has that backslash
			// replaced by "/". Only the first such tag is changed.
			closeTag 	= s.indexOf("\\TRADEPORTIFINI") ;
			if (closeTag != -1) {
				AppState.memoText 	= AppState.memoText.substring(0,closeTag)
				+ "/"
				+ AppState.memoText.substring(closeTag+1) ;
				s 		= AppState.memoText.toUpperCase() ;				
			}
			// The closing tag is expected on its own line. If no newline precedes it, one is
			// inserted, and closeTag + 1 then points at its "[".
			closeTag 	= s.indexOf("\n[/TRADEPORTIFINI]") ;
			if (closeTag == -1) {
				closeTag = s.indexOf("[/TRADEPORTIFINI]") ;
				if (closeTag != -1) {
					AppState.memoText 	= AppState.memoText.substring(0,closeTag)
					+ "\n"
					+ AppState.memoText.substring(closeTag) ;
					s 		= AppState.memoText.toUpperCase() ;				
				}
			}

			/* Supprime les espaces, les tabulations et les lignes vides */
			s		= s.replaceAll(" ", "") ;
			s		= s.replaceAll("\t", "") ;
			s		= s.replaceAll("\n\n", "\n") ;

			/* Insertion d'un espace devant chaque parenthèse ouvrante */ 
			s		= s.replaceAll("\\(", " \\(") ;

			/* Insertion d'un espace après chaque séparateur de ligne */
			s		= s.replaceAll(";", "; ") ;

			// Tags are searched again in the normalized copy, whose positions differ from those in
			// AppState.memoText.
			x = s.indexOf("[TRADEPORTIFINI]") ;
			y = s.indexOf("[/TRADEPORTIFINI]") ;

			// A closing tag without an opening one returns an error text starting with "balise",
			// which validateParams tests for. No tag at all returns "".
			if (x == -1) {
				if (y >= 0)
					return "balise [tradeportifini] manquante." ;
				else // pas de bloc
					return "" ;
			} 
			// A closing tag placed before the opening one also counts as missing.
			if (y == -1 || y < x)
				return "balise [/tradeportifini] manquante." ;

			// Adding 17 skips the tag and its newline, and the content keeps its final newline,
			// which rebuildTitleCounts needs after each count. For example, "abc(5);10" between
			// the tags gives "ABC (5); 10" followed by a newline.
			s		= s.substring(x+17, y) ;
			// The block in AppState.memoText is replaced by the normalized content, cut at openTag
			// and closeTag, the positions taken from the memo itself.
			AppState.memoText 	= AppState.memoText.substring(0,openTag+17) + s + AppState.memoText.substring(closeTag+1) ;
			return s ;
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return "" ;
	}
	/*-----------------------------------------------------------------------*/

	/*-----------------------------------------------------------------------*/
	/**
	 * Parcourt les lignes du portefeuille, cumule les nombres de titres par
	 * code et réécrit le bloc correspondant dans le mémo. Si les informations
	 * sont reconnues comme incorrectes (en nombre ou au format), le message
	 * d'erreur est retourné et le traitement est arrêté.
	 * @return
	 */
	private static String rebuildTitleCounts() {
		try {
			// Results go to AppState.titleCounts, portfolioLines, memoText and errorMessage. The
			// method returns errorMessage, which is empty on success.
			sep = 0 ;
			AppState.errorMessage = "" ;

			// The map is reused and emptied, so counts never carry over from an earlier call.
			if (AppState.titleCounts == null)
				AppState.titleCounts = new TreeMap<String,Integer>() ;
			else
				AppState.titleCounts.clear() ;

			// Starts from synopsisLine, the block returned by extractPortifiniBlock, which must
			// therefore run first. Each entry has the form "CODE (market); count" followed by a
			// newline.
			sep	= (s = BacktestExporter.synopsisLine).indexOf(";") ;

			while (sep != -1) {
				// line takes the code with its suffix, such as "ABC (5)", and s moves past the
				// ";".
				line	= s.substring(0,sep) ;
				s 		= s.substring(sep+1) ;
				x 		= line.indexOf("(") ;
				y 		= line.indexOf(")") ;
				try {
					// Reads the market code between the parentheses. A code without them makes
					// substring throw, and the outer catch reports "format incorrect.".
					value 	= Integer.parseInt(line.substring(x+1,y)) ;
				} catch (NumberFormatException e) {
					e.printStackTrace() ;
					AppState.errorMessage = "marché "
						+ line.substring(x+1,y)
						+ " au format numérique incorrect." ;
					AppState.titleCounts.clear() ;
					return AppState.errorMessage ;
				}

				// The code, with its suffix, must exist on that market. The error text names the
				// market through countryIndexByCode and countryLabels.
				if (!IhmCotation.hasEntry(line,(byte)value)) {
					AppState.errorMessage = "code "
						+ line
						+ " inexistant sur le marché "
						+ AppState.countryLabels[AppState.countryIndexByCode[value]]
							+ ".\nVeuillez retirer cette valeur du mémo ou lui affecter un code marché valide." ;
					AppState.titleCounts.clear() ;
					return AppState.errorMessage ;
				}

				// The count runs up to the next newline.
				sep = s.indexOf("\n") ;
				if (sep != -1) {
					try {
						value 	= Integer.parseInt(s.substring(0,sep).trim()) ;
					} catch (NumberFormatException e) {
						e.printStackTrace() ;
						AppState.errorMessage = s.substring(0,sep)
							+ " au format numérique incorrect (code "
							+ line
							+ ")." ;
						AppState.titleCounts.clear() ;
						return AppState.errorMessage ;
					}

					// A count of 0 is refused, clearing the map and returning the message.
					if (value == 0) {
						AppState.errorMessage = "présence d'un nombre de titres à 0 (code "
							+ line
							+ ")." ;
						AppState.titleCounts.clear() ;
						return AppState.errorMessage ;
					}

					s 		= s.substring(sep+1) ;
					// Repeated codes are summed: "ABC (5); 10" and "ABC (5); 5" give one entry of
					// 15.
					sep 	= s.indexOf(";") ;
					/* Alimente la map */
					if (AppState.titleCounts.get(line) != null) 
						AppState.titleCounts.put(line, value + (Integer) AppState.titleCounts.get(line)) ;
					else
						AppState.titleCounts.put(line, value) ;
				}
			}

			/* Assemble les informations et place les dans le memo. */
			entries  	= AppState.titleCounts.keySet() ;
			s 			= "" ;

			for (String key : entries)
				s 	+= (key + "; " + AppState.titleCounts.get(key) + "\n") ;

			AppState.portfolioLines	= s ;

			// The tag positions are found again in the memo that extractPortifiniBlock already
			// rewrote, and the block is replaced by the summed lines.
			openTag 	= AppState.memoText.toUpperCase().indexOf("[TRADEPORTIFINI]\n") ;
			closeTag 	= AppState.memoText.toUpperCase().indexOf("\n[/TRADEPORTIFINI]") ;

			if (openTag != -1 && closeTag != -1)
				AppState.memoText 	= AppState.memoText.substring(0,openTag+17) + AppState.portfolioLines + AppState.memoText.substring(closeTag+1) ;
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure, such as a missing parenthesis, clears the map and returns this
			// generic text.
			AppState.errorMessage = "format incorrect." ;
			AppState.titleCounts.clear() ;
			return AppState.errorMessage ;
		}

		return AppState.errorMessage ;
	}
	/*-----------------------------------------------------------------------*/

}
