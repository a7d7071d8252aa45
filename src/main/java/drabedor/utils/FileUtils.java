package drabedor.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
	
    /**
     * Returns the name of the file without its extension.
     *
     * @param file File object.
     *
     * @return The name of the file without its extension.
     */
    public static String getFileNameWithoutExtension(File file) {
        String fileName = file.getName();
        // Cuts at the last dot, so "a.b.dm_60" becomes "a.b". A file named ".cfg" becomes the
        // empty string.
        if (file.isFile() && fileName.lastIndexOf(".") >= 0) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        return fileName;    	
    }

    /**
     * Returns the extension of the name of the given file object.
     * 
     * @param file File object.
     * 
     * @return The extension of the name of the given file object.
     */
    public static String getFileExtension(File file) {
    	String path = file.getAbsolutePath();
    	// Uses the whole absolute path. With no dot anywhere, lastIndexOf gives -1 and the full
    	// path comes back. If only a parent directory has a dot, the result is the text after that
    	// dot, separators included.
    	path = path.substring(path.lastIndexOf(".")+1, path.length());
        return path;
    }
 	
    /**
     * Returns an absoluteFilePath where backslash has been replaced by
     * double backslash.
     *
     * @param absoluteFilePath Path of the file. Ex: "C:\\CNR\\" gets
     * replaced to "C:\\\\CNR\\\\"
     * @return The new path with double backslashes.
     */
    public static String getAbsolutePathWithDoubleBackSlashes (String absoluteFilePath) {
    	// One backslash becomes two, so "C:\CNR" becomes "C:\\CNR".
    	return absoluteFilePath.replace("\\", "\\\\");
    }
    
    /**
     * Returns an absoluteFilePath where all backslashes have been
     * replaced by a forward slash.
     * 
     * @param absoluteFilePath Path of the file. Ex: "C:\\CNR\\Maps\\" gets
     * replaced to "C:/CNR/Maps/"
     * @return The new path with forward slashes.
     */
    public static String getAbsolutePathWithForwardSlashes (String absoluteFilePath) {
    	String replaced = absoluteFilePath;
          
    	replaced = replaced.replace("\\\\", "/");
    	replaced = replaced.replace("\\", "/");
    	
    	return replaced;
    }

    /**
     * Returns a list of String objects representing sub-directory
     * names of the given directory.
     *
     * @param dir The directory object to get all subdirectories from.
     *
     * @return A list of String objects representing sub-directory names.
     */
    public static String[] getSubDirectories(File dir) {
    	// Returns null when dir is not a directory. File.list also returns null if the directory
    	// cannot be read.
    	String[] subDirectories = null;
    	
        if(!dir.isDirectory()) {
            return subDirectories;
        }
        
        FilenameFilter filenameFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // name is a bare entry name, so it has to be resolved against dir before testing.
                return (new File(dir, name).isDirectory());
            }
        };
        
        subDirectories = dir.list(filenameFilter);
        
        return subDirectories;
    }

    /**
     * Returns a list of String objects representing mod sub-directory
     * names of the given directory.
     *
     * @param dir The directory object to get all mod subdirectories from.
     *
     * @return A list of String objects representing mod sub-directory names.
     */
    public static List<String> getValidModDirectories(File dir) {
        // A mod directory is a direct child of dir that holds a child named exactly "demos",
        // matched case-sensitively. Entry names within one directory are unique, so each mod is
        // added at most once.
        List<String> modDirectories = new ArrayList<String>();
        
        String[] subDirectories = FileUtils.getSubDirectories(dir);
        if(!CollectionUtils.isNullOrEmpty(subDirectories)) {
            for(String subDirectoryStr : subDirectories) {
                File subDirectory = new File(dir, subDirectoryStr);
                String[] subDirectorySubDirectories = FileUtils.getSubDirectories(subDirectory);
                if(!CollectionUtils.isNullOrEmpty(subDirectorySubDirectories)) {
                    for(String subDirecotrySubDirectoryStr : subDirectorySubDirectories) {
                        if(subDirecotrySubDirectoryStr.equals("demos")) {
                            // If the current directory is a mod directory
                            // then add it as a valid mod directory.
                            modDirectories.add(subDirectoryStr);
                        }
                    }
                }
            }
        }

        return modDirectories;
    }

    /**
     * Returns a list of config paths found at the given config root directory.
     * The first entry is empty. Paths include the extension of the config
     * file and are relative to the root directory.
     *
     * @param dir Config root directory.
     *
     * @return A list of config paths found at the given config root directory.
     */
    public static List<String> getConfigs(File dir) {
        List<String> configs = new ArrayList<String>();
        // This placeholder means the list is never empty, and the first real config is at index 1.
        configs.add(""); // No config selected.
        return getConfigs(dir, dir, configs);
    }

    private static List<String> getConfigs(File baseFile, File dir, List<String> configs) {
        // listFiles gives null for a plain file or a folder that cannot be read.
        if(dir != null && dir.listFiles() != null) {
            // Recurses into every subdirectory. The extension is matched case-sensitively, so only
            // ".cfg" is picked up.
            for(File file : dir.listFiles()) {
                if(file.isDirectory()) {
                	getConfigs(baseFile, file, configs);
                } else if(FileUtils.getFileExtension(file).equals("cfg")) {
                    // Paths are relative to the root passed to the public method, with forward
                    // slashes. For example, root "cfgs" with file "cfgs/a/b.cfg" gives "a/b.cfg".
                    String config = FileUtils.getRelativeFilePath(baseFile, file);
                    configs.add(config);
                }
            }
        }
        return configs;
    }

    /**
     * Returns the file path including its extension relative to a given
     * base file.
     *
     * @param baseFile Base file (directory).
     * @param file File.
     *
     * @return Relative file path. Path is relative to baseFile and includes
     * the file extension.
     */
    public static String getRelativeFilePath(File baseFile, File file) {
    	return getRelativeFilePath(baseFile, file, true);
    }

    /**
     * Returns the file path relative to a given base file including or not
     * its extension depending on a flag.
     *
     * @param baseFile Base file (directory).
     * @param file File.
     * @param includeExtension Wheather to include or not the file extension
     * in the returned value.
     *
     * @return Relative file path. Path is relative to baseFile.
     */
    public static String getRelativeFilePath(File baseFile, File file, boolean includeExtension) {
    	// URI relativize returns file's own URI when file is not under baseFile, so the result is
    	// then an absolute path. getPath gives the decoded path with forward slashes.
    	String relativeFilePath = baseFile.toURI().relativize(file.toURI()).getPath();

        if(!includeExtension) {
            // Remove the file extension at the end.
            int index = relativeFilePath.lastIndexOf(".");
            if(index >= 0) {
            	relativeFilePath = relativeFilePath.substring(0, index);
            }
        }

        return relativeFilePath;
    }
}
