package gen.ihm;

import gen.app.AppState;
import gen.back.BackCall;
import gen.back.BacktestExporter;
import java.awt.Dimension;
import java.util.Properties;

/**
 * All the state used here lives in static fields of AppState and BackCall, so these methods read
 * and change shared application state.
 */
public final class DateUtils {
	private static int dayCount = 0;
	private static int endIndex = 0;
	private static int count = 0;
	private static Dimension cachedDimension = null;

	/**
	 * Ajoute à la mémo les fichiers utilisés par le backtest
	 * (le paramètre n'est pas utilisé)
	 */
	public static boolean appendBacktestFiles(boolean flag) {
		// The header is always appended, even when no file name follows it. The files come from
		// analysisGrid when it exists, otherwise from the BackCall fields, and only non-empty
		// names are listed.
		try {
			AppState.memoText = AppState.memoText
					+ "\n\nFichiers du backtesting :\n\n";

			// A null name from either source throws on isEmpty. The lines already appended remain
			// in memoText.
			if (BackCall.analysisGrid != null) {
				if (!BackCall.analysisGrid.getAnalysisFile()
						.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Analyse : "
							+ BackCall.analysisGrid
									.getAnalysisFile()
							+ "\n";
				}

				if (!BackCall.analysisGrid.getInputS1File()
						.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Entrées S1 : "
							+ BackCall.analysisGrid
									.getInputS1File()
							+ "\n";
				}

				if (!BackCall.analysisGrid.getOutputS1File()
						.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Sorties S1 : "
							+ BackCall.analysisGrid
									.getOutputS1File()
							+ "\n";
				}

				if (!BackCall.analysisGrid.getInputS2File()
						.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Entrées S2 : "
							+ BackCall.analysisGrid
									.getInputS2File()
							+ "\n";
				}

				if (!BackCall.analysisGrid.getOutputS2File()
						.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Sorties S2 : "
							+ BackCall.analysisGrid
									.getOutputS2File()
							+ "\n";
				}

				if (!BackCall.analysisGrid.getInputS3File()
						.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Entrées S3 : "
							+ BackCall.analysisGrid
									.getInputS3File()
							+ "\n";
				}

				if (!BackCall.analysisGrid.getOutputS3File()
						.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Sorties S3 : "
							+ BackCall.analysisGrid
									.getOutputS3File()
							+ "\n";
				}
			} else {
				if (!BackCall.analysisFile.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Analyse : "
							+ BackCall.analysisFile
							+ "\n";
				}

				if (!BackCall.inputS1File.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Entrées S1 : "
							+ BackCall.inputS1File
							+ "\n";
				}

				if (!BackCall.outputS1File.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Sorties S1 : "
							+ BackCall.outputS1File
							+ "\n";
				}

				if (!BackCall.inputS2File.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Entrées S2 : "
							+ BackCall.inputS2File
							+ "\n";
				}

				if (!BackCall.outputS2File.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Sorties S2 : "
							+ BackCall.outputS2File
							+ "\n";
				}

				if (!BackCall.inputS3File.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Entrées S3 : "
							+ BackCall.inputS3File
							+ "\n";
				}

				if (!BackCall.outputS3File.isEmpty()) {
					AppState.memoText = AppState.memoText
							+ "Sorties S3 : "
							+ BackCall.outputS3File
							+ "\n";
				}
			}

			// True means every non-empty file name was appended to the memo.
			return true;
		} catch (Exception exception) {
			// A failure shows the parameter-file dialog and returns false. memoText keeps whatever
			// was appended before the failure.
			Exception error = exception;
			exception.printStackTrace();
			String message = "Impossible de mettre à jour le fichier des paramètres. Fermez IsoBacktest.ini si il est ouvert";
			BacktestExporter.createMessageDialog(
					BackCall.parentFrame, message,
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
			// A new Properties object is built on every call, so keys that are not set below are
			// no longer in the saved file.
			BackCall.iniProperties = new Properties();

			BackCall.iniProperties.setProperty("param.capital",
					String.valueOf(AppState.capital));
			// A zero percentage is stored as an empty string rather than "0". Any other fraction
			// is stored multiplied by 100, so 0.05 is formatted from 5.0.
			BackCall.iniProperties.setProperty(
					"param.pcLigneMin",
					(AppState.pcLigneMin == 0.0D ? ""
							: EntryMerger.formatDecimal(
									AppState.pcLigneMin * 100.0D)));
			BackCall.iniProperties.setProperty(
					"param.pcLigneMax",
					(AppState.pcLigneMax == 0.0D ? ""
							: EntryMerger.formatDecimal(
									AppState.pcLigneMax * 100.0D)));
			BackCall.iniProperties.setProperty("param.typeLigne",
					String.valueOf(AppState.typeLigne));
			BackCall.iniProperties.setProperty("param.pcRisqueMax",
					EntryMerger.formatDecimal(AppState.pcRisqueMax * 100.0D));

			if (AppState.code1.length() > 0
					&& !AppState.code1.equals("S1")
					&& !AppState.code1.equals("S2")
					&& !AppState.code1.equals("S3")) {
				String code = AppState.code1;
				// Any other non-empty code must contain "(", or substring(0, -1) throws and the
				// whole save ends in the error dialog and false. For example "ABC (Paris)" is
				// saved as "ABC".
				int parenIndex = AppState.code1.indexOf("(");
				BackCall.iniProperties.setProperty("param.code1",
						code.substring(0, parenIndex).trim());
			} else if (!AppState.code1.equals("S1")
					&& !AppState.code1.equals("S2")
					&& !AppState.code1.equals("S3")) {
				// Only an empty code1 reaches this branch, so the key is written as an empty
				// string.
				BackCall.iniProperties.setProperty("param.code1",
						"");
			} else {
				// S1, S2 and S3 are stored exactly as they are, with no "(" needed.
				BackCall.iniProperties.setProperty("param.code1",
						AppState.code1);
			}

			// Fractions are stored as percentages through String.valueOf, so 0.02 is written as
			// "2.0".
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
			if (AppState.code4.length() > 0) {
				String code = AppState.code4;
				// Unlike code1 to code3, code4 has no S1/S2/S3 exception, so every non-empty code4
				// must contain "(" or the save fails.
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
			// Properties refuses null values, so a null entry, exit or stop string here, or a null
			// file path below, throws and ends in the error dialog and false.
			BackCall.iniProperties.setProperty("param.minEntree",
					AppState.minEntree);
			BackCall.iniProperties.setProperty("param.maxEntree",
					AppState.maxEntree);
			BackCall.iniProperties.setProperty("param.typeEntree",
					String.valueOf(AppState.typeEntree));
			BackCall.iniProperties.setProperty("param.doublons",
					String.valueOf(AppState.doublons));
			BackCall.iniProperties.setProperty("param.ecartMin",
					String.valueOf(AppState.ecartMin));
			BackCall.iniProperties.setProperty("param.filtreTrade",
					String.valueOf(AppState.filtreTrade));
			BackCall.iniProperties.setProperty("param.pcRisque",
					String.valueOf(AppState.pcRisque));
			BackCall.iniProperties.setProperty("param.minSortie",
					AppState.minSortie);
			BackCall.iniProperties.setProperty("param.maxSortie",
					AppState.maxSortie);
			BackCall.iniProperties.setProperty("param.typeSortie",
					String.valueOf(AppState.typeSortie));
			BackCall.iniProperties.setProperty("param.comTrade",
					String.valueOf(AppState.comTrade));
			BackCall.iniProperties.setProperty("param.pcComTrade",
					String.valueOf(AppState.pcComTrade * 100.0D));
			BackCall.iniProperties.setProperty("param.statutStop",
					AppState.statutStop);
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
			BackCall.iniProperties.setProperty("param.marcheRef",
					String.valueOf(AppState.marcheRef));
			// Le référent ne garde que ce qui précède le premier espace
			if (AppState.referent.indexOf(32) != -1) {
				String referent = AppState.referent;
				// 32 is the space character. The referent is cut at the first space, trimmed, then
				// passed through lastColumn.
				int spaceIndex = AppState.referent.indexOf(32);
				BackCall.iniProperties.setProperty(
						"param.referent",
						lastColumn(referent
								.substring(0, spaceIndex).trim()));
			} else {
				// A referent with no space is stored whole and is not passed through lastColumn.
				BackCall.iniProperties.setProperty("param.referent",
						AppState.referent);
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
					String.valueOf(AppState.nbAnalyse));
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
			BackCall.iniProperties.setProperty("saisie.fichierAnalyse",
					BackCall.analysisFile);
			BackCall.iniProperties.setProperty("saisie.repertoireCot",
					BackCall.cotationDir);
			BackCall.iniProperties.setProperty("saisie.fichierInS1",
					BackCall.inputS1File);
			BackCall.iniProperties.setProperty("saisie.fichierOutS1",
					BackCall.outputS1File);
			BackCall.iniProperties.setProperty("saisie.fichierInS2",
					BackCall.inputS2File);
			BackCall.iniProperties.setProperty("saisie.fichierOutS2",
					BackCall.outputS2File);
			BackCall.iniProperties.setProperty("saisie.fichierInS3",
					BackCall.inputS3File);
			BackCall.iniProperties.setProperty("saisie.fichierOutS3",
					BackCall.outputS3File);
			BackCall.iniProperties.setProperty(
					"saisie.checkVerifFile",
					String.valueOf(AppState.checkVerifFile));
			// The memo is saved with the parameters, including any file list that
			// appendBacktestFiles has already added to it.
			BackCall.iniProperties.setProperty("param.memoText",
					AppState.memoText);

			// Est-on capable d'avoir les droits en écriture sur le fichier ini
			if (!BackCall.iniFileHandle.exists()
					|| BackCall.iniFileHandle.canWrite()) {
				// The file is rewritten only when it is missing or writable. It is deleted first,
				// so saveProperties writes a new file instead of updating the old one.
				BackCall.iniFileHandle.delete();
				BackCall.saveProperties();

				return true;
			} else {
				// When the file exists but cannot be written, nothing is saved to disk.
				// BackCall.iniProperties still holds the new values.
				String message = "Impossible de mettre à jour le fichier des paramètres. Fermez IsoBacktest.ini si il est ouvert.";
				BacktestExporter.createMessageDialog(
						BackCall.parentFrame, message,
						"Mise à jour du fichier des paramètres",
						0);
				return false;
			}
		} catch (Exception exception) {
			// Any exception during the build or the write leads here, and the user is asked to
			// close IsoBacktest.ini.
			Exception error = exception;
			exception.printStackTrace();
			String message = "Impossible de mettre à jour le fichier des paramètres. Fermez IsoBacktest.ini si il est ouvert";
			BacktestExporter.createMessageDialog(
					BackCall.parentFrame, message,
					"Mise à jour du fichier des paramètres", 0);
			error.printStackTrace();
			return false;
		}
	}

}
