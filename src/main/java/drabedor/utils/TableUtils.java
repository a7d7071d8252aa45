package drabedor.utils;

import javax.swing.JTable;

public class TableUtils {

    /**
     * Scrolls the table's viewport so that the given cell is in view.
     */
    public static void scrollToVisible(JTable table, int row, int column) {
        table.scrollRectToVisible(table.getCellRect(row, column, true));
    }
}
