package gen.back;

import gen.report.EntryMerger;
import gen.utl.RunExternal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Opérations sur les fichiers : copie, ouverture d'un document avec le système, et les
 * indicateurs d'état partagés par les fenêtres (dialogue ouvert, signaux modifiés, paramètres
 * mis à jour, étapes de stratégie actives).
 */
public class BackFileOps {

    /**
     * Channels of the copy in progress. They stay set only while a copy runs, so that
     * BackTestWriter.closeAllResources can close them after an interrupted run.
     */
    private static FileChannel sourceChannel = null;
    private static FileChannel targetChannel = null;
    private static FileChannel auxChannel = null;

    /** Set by the main window before it opens one of its dialogs. */
    private static Boolean dialogOpen = Boolean.FALSE;
    /** Set when a signal file was chosen for one of the strategies. */
    private static Boolean modified = Boolean.FALSE;
    /** Set when the parameters were validated while an analysis grid is open. */
    private static Boolean paramsUpdated = Boolean.FALSE;

    /**
     * Copie un fichier
     *
     * @param source fichier à copier
     * @param target fichier copié, remplacé s'il existe
     * @return true si la copie a réussi et a la taille de l'original
     */
    public static boolean copyFile(File source, File target) {
        try {
            setSourceChannel(new FileInputStream(source).getChannel());
            setTargetChannel(new FileOutputStream(target).getChannel());
            getSourceChannel().transferTo(0L, getSourceChannel().size(), getTargetChannel());
            getSourceChannel().close();
            setSourceChannel(null);
            getTargetChannel().close();
            setTargetChannel(null);
            return target.length() == source.length();
        } catch (Exception exception) {
            exception.printStackTrace();
            try {
                if (getSourceChannel() != null) {
                    getSourceChannel().close();
                }
                if (getTargetChannel() != null) {
                    getTargetChannel().close();
                }
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
            setSourceChannel(null);
            setTargetChannel(null);
        }
        return false;
    }

    /**
     * Traite un fichier de stratégie (entrées ou sorties) avant le backtest : les indicateurs que
     * lit EntryMerger.convertFileSorties (lecture du fichier donné, sens entrée/sortie, libellé de
     * la stratégie S1 à S3 dans les messages) sont posés, puis le fichier est converti.
     *
     * @param fromFile true pour lire le fichier donné, false pour le fichier de stratégie courant
     * @param path fichier de stratégie
     * @param entries true pour un fichier d'entrées, false pour un fichier de sorties
     * @param withState true pour nommer la stratégie (BackCall.stateText) dans les messages
     */
    public static void processStrategyFile2(boolean fromFile, String path, boolean entries, boolean withState) {
        BackCall.fileMode = fromFile;
        BackCall.strategyFilePath = path;
        BackCall.entryMode = entries;
        BackCall.exitMode = !entries;
        BackCall.withStateText = withState;
        EntryMerger.convertFileSorties(path, new ArrayList());
    }

    /**
     * Ouvre un document (guide PDF, classeur d'analyse) avec l'application associée par le système
     */
    public static void openFile(String path) {
        RunExternal.openFile(path);
    }

    /**
     * Steps come in pairs per strategy: step 2(k-1) is the entries of strategy Sk and step
     * 2(k-1)+1 its exits. The entry flags of S1 to S3 are BackCall.flagY, flagZ and flagA, the
     * exit flags flagB, flagC and flagD, in the order of BackCall.inFileS1..3 and outFileS1..3.
     *
     * @param step 0 to 5
     * @return true if that step is enabled
     */
    public static boolean isStepEnabled(int step) {
        Boolean flag;
        switch (step) {
            case 0: flag = BackCall.flagY; break;
            case 1: flag = BackCall.flagB; break;
            case 2: flag = BackCall.flagZ; break;
            case 3: flag = BackCall.flagC; break;
            case 4: flag = BackCall.flagA; break;
            case 5: flag = BackCall.flagD; break;
            default: return false;
        }
        return flag != null && flag;
    }

    public static void setDialogOpen(Boolean open) {
        dialogOpen = open;
    }

    public static void setModified(Boolean value) {
        modified = value;
    }

    public static void update(Boolean value) throws jxl.write.WriteException {
        paramsUpdated = value;
    }

    public static FileChannel getSourceChannel() {
        return sourceChannel;
    }

    public static void setSourceChannel(FileChannel channel) {
        sourceChannel = channel;
    }

    public static FileChannel getTargetChannel() {
        return targetChannel;
    }

    public static void setTargetChannel(FileChannel channel) {
        targetChannel = channel;
    }

    public static FileChannel getAuxChannel() {
        return auxChannel;
    }

    public static void setAuxChannel(FileChannel channel) {
        auxChannel = channel;
    }
}
