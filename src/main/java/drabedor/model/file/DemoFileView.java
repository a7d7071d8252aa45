package drabedor.model.file;

import drabedor.common.IconFactory;
import drabedor.gui.MainFrame;
import drabedor.utils.FileUtils;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * File view for demo file selection. Shows file names without extension and
 * provides different icons depending on whether a file or directory is the
 * selected demo file or demo directory.
 */
public class DemoFileView extends FileView {

    @Override
    public String getName(File file) {
        // Only regular files lose their extension. A directory keeps its full name, dots included.
        return FileUtils.getFileNameWithoutExtension(file);
    }

    @Override
    public String getDescription(File file) {
        // Returning null from these methods leaves the description, the type text and the
        // traversal choice to the file chooser's look and feel.
        return null;
    }

    @Override
    public Boolean isTraversable(File file) {
        return null;
    }

    @Override
    public String getTypeDescription(File file) {
        return null;
    }

    @Override
    public Icon getIcon(File file) {
        // The selected demo file and the selected demo directory get blue icons. Other
        // directories, and anything that is neither a file nor a directory, get the plain folder
        // icon.
        if(file.isFile()) {
            if(file.equals(MainFrame.the().getSelectedDemoFile())) {
                return IconFactory.getIconForFileName("document_rtcw_blue.png");
            }
            return IconFactory.getIconForFileName("document_rtcw.png");
        } else if(file.isDirectory()) {
            if(file.equals(MainFrame.the().getSelectedDemoDir())) {
                return IconFactory.getIconForFileName("folder_blue.png");
            }
        }
        return IconFactory.getIconForFileName("folder.png");
    }
}
