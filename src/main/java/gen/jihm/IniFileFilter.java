package gen.jihm;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter showing folders and the .ini files.
 */
public class IniFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".ini");
    }

    @Override
    public String getDescription() {
        return "Fichiers des paramètres (*.ini)";
    }
}
