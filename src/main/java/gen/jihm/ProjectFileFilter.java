package gen.jihm;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter of the main frame's project chooser: folders and the files of a project, the parameters
 * (.ini) and the analysis (.xls) of the same name.
 */
public class ProjectFileFilter extends FileFilter {

    JIhmMain adaptee;

    public ProjectFileFilter(JIhmMain adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName().toLowerCase();
        return file.isDirectory() || name.endsWith(".ini") || name.endsWith(".xls");
    }

    @Override
    public String getDescription() {
        return "Projets IsoBacktest (*.ini, *.xls)";
    }
}
