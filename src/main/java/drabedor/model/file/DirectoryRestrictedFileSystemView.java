package drabedor.model.file;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * File system view that keeps a file chooser inside one directory: it is the only root, the home
 * and the default directory, and going up stops there. No folders can be made through it.
 */
public class DirectoryRestrictedFileSystemView extends FileSystemView {

    private final File root;

    public DirectoryRestrictedFileSystemView(File root) {
        this.root = root;
    }

    @Override
    public File[] getRoots() {
        return new File[]{root};
    }

    @Override
    public File getHomeDirectory() {
        return root;
    }

    @Override
    public File getDefaultDirectory() {
        return root;
    }

    @Override
    public File getParentDirectory(File dir) {
        if (dir == null || isRoot(dir)) {
            return root;
        }
        return super.getParentDirectory(dir);
    }

    @Override
    public File createNewFolder(File containingDir) throws IOException {
        throw new IOException("The demo directory is read-only.");
    }
}
