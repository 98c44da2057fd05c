package gen.utl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import javax.swing.filechooser.FileSystemView;

/**
 * Vue du système de fichiers limitée à un dossier racine : un JFileChooser construit avec elle
 * s'ouvre sur ce dossier, n'en propose pas d'autre racine et ne peut pas remonter au-dessus. Un
 * dossier demandé hors de la racine ramène à la racine.
 */
public class RootedFileSystemView extends FileSystemView {

    private final FileSystemView system = FileSystemView.getFileSystemView();
    private final File root;
    private final Path rootPath;

    public RootedFileSystemView(File root) {
        this.root = root.getAbsoluteFile();
        this.rootPath = this.root.toPath().normalize();
    }

    private boolean isInside(File f) {
        return f != null && f.getAbsoluteFile().toPath().normalize().startsWith(rootPath);
    }

    @Override
    public File createNewFolder(File containingDir) throws IOException {
        return system.createNewFolder(containingDir);
    }

    @Override
    public File[] getRoots() {
        return new File[] { root };
    }

    @Override
    public boolean isRoot(File f) {
        return f != null && f.getAbsoluteFile().toPath().normalize().equals(rootPath);
    }

    @Override
    public File getHomeDirectory() {
        return root;
    }

    @Override
    public File getDefaultDirectory() {
        return root;
    }

    /**
     * The root has no parent. A folder outside the root gets the root as its parent, so the
     * chooser, which climbs parents until it finds a folder it may enter, lands on the root.
     */
    @Override
    public File getParentDirectory(File dir) {
        if (dir == null || isRoot(dir)) {
            return null;
        }
        if (!isInside(dir)) {
            return root;
        }
        return super.getParentDirectory(dir);
    }

    /**
     * The root can always be entered, even before it exists, so the chooser stays there.
     */
    @Override
    public Boolean isTraversable(File f) {
        return isRoot(f) || (isInside(f) && super.isTraversable(f));
    }
}
