/*
 * Holds shared Swing color constants for table row backgrounds.
 */
package drabedor.common;

import java.awt.Color;

public class Colors {

    // GUI
    public static final Color COLOR_TABLE_ROW_SELECTED = new Color(44, 44, 44);
    public static final Color COLOR_TABLE_ROW_NOT_SELECTED = new Color(64, 64, 64);
    public static final Color COLOR_TABLE_ROW_POV = new Color(50, 56, 67);
    public static final Color COLOR_TABLE_ROW_EVEN = new Color(255, 255, 255);
    public static final Color COLOR_TABLE_ROW_ODD = new Color(242, 245, 249);

}
