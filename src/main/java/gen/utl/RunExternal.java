package gen.utl;

import java.awt.Desktop;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Lancement d'un document ou d'un programme externe avec l'application que le système lui associe
 * (un PDF d'aide, un classeur Excel de résultats, un exécutable).
 */
public class RunExternal {

    public static void openFile(String path) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(new File(path));
            } else {
                // Windows: "start" hands the file to its associated program.
                Runtime.getRuntime().exec(new String[] { "cmd", "/c", "start", "", path });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getLogger(RunExternal.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
