/*
 * Holds one shared two-pixel empty Swing border as a constant.
 */
package drabedor.common;

import javax.swing.border.EmptyBorder;

public class Borders {

    public static final EmptyBorder EMPTY_BORDER = new EmptyBorder(2, 2, 2, 2);

}
