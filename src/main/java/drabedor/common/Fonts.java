/*
 * Holds the shared font constant for console text.
 */
package drabedor.common;

import java.awt.Font;

public class Fonts {

    // Console
    public static final Font FONT_CONSOLE = new Font("Verdana", Font.BOLD, 11);

}
