/*
 * Declares FileTreeModel, an empty class with no fields or methods.
 */
package drabedor.model.file;

public class FileTreeModel {
}
