package gen.ihm;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestExporter;
import java.awt.Dimension;
import java.util.Date;
import java.util.Set;
import javax.swing.JOptionPane;

/**
 * Static state and helpers that parse version strings, compare dates and
 * validate parameters.
 */
public final class DateUtils {

	private static Dimension cachedDimension = null;
	private static int count = 0;
	private static int index = 0;
	private static int dayCount = 0;
	private static int endIndex = 0;
	private static int errorCount = 0;
	private static String lastUpdate = "";
	private static Date cutoffDate = null;
	private static String codeText = "";
	private static int countValue = 0;
	private static Set entries = null;

    private static boolean isNotAfterDate(String s, String s1) {
        try {
            // An empty first date is always treated as not after.
            if (s.isEmpty()) return true;
            else
            if (s.compareTo(s1) == 0)
                return false;

            Date d0 = EntryMerger.parseDate(s);
            Date d1 = EntryMerger.parseDate(s1);
            if (!d0.after(d1)) {
                return true;
            }
        } catch (Exception e) {
            // A parse failure also reports "not after", so bad input counts as passing.
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Calcul du numéro de version en fonction des différentes parties exprimées sous forme numérique.
     */
	public static int parseVersion(String vg) {
        // Any malformed part, non-numeric text or missing leading "v" yields 0, so 0 means
        // "unparseable".
        try {
            vg = vg.trim();
            if (!vg.startsWith("v")) {
                return 0;
            }
            // AppState.versionValue and AppState.dotIndex are shared statics overwritten on every
            // call, so their values after return belong to the last string parsed. Concurrent
            // calls would interfere with each other.
            AppState.versionValue = 0;
            vg = vg.substring(1);
            AppState.dotIndex = vg.indexOf(".");
            if (AppState.dotIndex == -1) {
                return 0;
            }
            // Weights 10000 and 100 give "v1.2.3" = 1*10000 + 2*100 + 3 = 10203. Minor and patch
            // must stay below 100 or they spill into the next part's digits.
            AppState.versionValue += Integer
                    .parseInt(vg.substring(0, AppState.dotIndex)) * 10000;
            String rest = vg.substring(AppState.dotIndex + 1);
            AppState.dotIndex = rest.indexOf(".");
            if (AppState.dotIndex == -1) {
                return 0;
            }
            AppState.versionValue += Integer
                    .parseInt(rest.substring(0, AppState.dotIndex)) * 100;
            rest = rest.substring(AppState.dotIndex + 1);
            AppState.dotIndex = rest.indexOf(".");
            // A third dot means more than three parts, which returns 0 rather than a partial
            // value.
            if (AppState.dotIndex != -1) {
                return 0;
            }
            AppState.versionValue += Integer.parseInt(rest);
        } catch (Exception e) {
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
            AppState.versionValue += Integer.parseInt(rest);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return AppState.versionValue;
    }

    /**
     * Teste si une variable pointe sur une indéfinition.
     */
	public static boolean isNaN(double d1) {
        // NaN is the only double value not equal to itself.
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
        // Checks run in order and only the first missing parameter is reported, each with its own
        // dialog.
        if (AppState.maxExitParam == null || AppState.maxExitSetting == null) {
            BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Veuillez renseigner le paramètre MaxSortie.",  "Validation des paramètres", JOptionPane.ERROR_MESSAGE);
			return false;
        } else if (AppState.minEntryParam == null) {
            BacktestExporter.createMessageDialog(BackCall.analysisGrid, "Veuillez renseigner le paramètre MinEntrée.",  "Validation des paramètres", JOptionPane.ERROR_MESSAGE);
			return false;
        } else { 
            // A reference made only of spaces counts as empty.
            if (AppState.referenceIsin.trim().isEmpty()) {
                BacktestExporter.createMessageDialog(
                    BackCall.analysisGrid,
                    "Veuillez saisir dans le paramètre Référent le code ISIN d'un indice référent."
                    + "\nPar exemple FR0003500008 pour le CAC 40.", "Validation des paramètres", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }
    }

}
