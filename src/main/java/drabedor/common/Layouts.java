/*
 * Holds a shared left-aligned FlowLayout constant with 5 px horizontal and 2 px vertical gaps for
 * console rows.
 */
package drabedor.common;

import java.awt.FlowLayout;

public class Layouts {

    //Console
    public static final FlowLayout LAYOUT_CONSOLE = new FlowLayout(FlowLayout.LEFT, 5, 2);

}
