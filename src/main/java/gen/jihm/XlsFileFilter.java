package gen.jihm;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter showing folders and the .xls files.
 */
public class XlsFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".xls");
    }

    @Override
    public String getDescription() {
        return "Fichiers d'analyse (*.xls)";
    }
}
