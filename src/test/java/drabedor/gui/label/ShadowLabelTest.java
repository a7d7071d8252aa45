/*
 * Checks how caret colour codes become coloured characters in ShadowLabel and ColorTextPanel.
 * drawn reads the label's private consoleChars list by reflection and renders each entry as its
 * character plus a six-digit hex colour. The tests compare those lists for coded strings, then
 * open the label's own demo window and build a ColorTextPanel to compare the styled text.
 */
package drabedor.gui.label;

import static org.junit.jupiter.api.Assertions.assertEquals;

import drabedor.gui.TestProgram;
import drabedor.gui.panels.ColorTextPanel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;

class ShadowLabelTest {

    private static final String RED = "ff0000";
    private static final String GREEN = "00ff00";
    private static final String WHITE = "ffffff";

    /**
     * Masking off the alpha byte and padding to six lowercase digits gives the form the constants
     * use.
     */
    private static String hex(Color color) {
        return String.format("%06x", color.getRGB() & 0xffffff);
    }

    /** The characters the label draws, each with its colour, as "a ff0000". */
    private static List<String> drawn(ShadowLabel label) throws Exception {
        // consoleChars is private, and the accessor methods of its entries are looked up on each
        // entry's runtime class.
        Field field = ShadowLabel.class.getDeclaredField("consoleChars");
        field.setAccessible(true);
        List<String> drawn = new ArrayList<>();
        for (Object consoleChar : (List<?>) field.get(label)) {
            Method character = consoleChar.getClass().getDeclaredMethod("getCharacter");
            Method color = consoleChar.getClass().getDeclaredMethod("getColor");
            character.setAccessible(true);
            color.setAccessible(true);
            drawn.add(character.invoke(consoleChar) + " " + hex((Color) color.invoke(consoleChar)));
        }
        return drawn;
    }

    private static List<String> drawn(String text) throws Exception {
        ShadowLabel label = new ShadowLabel();
        label.initConsoleChars(text);
        return drawn(label);
    }

    @Test
    void aCaretCodeColoursTheTextAfterItAndNeitherCharacterIsDrawn() throws Exception {
        // A code colours every character after it until the next code, and the caret and code
        // character are never drawn.
        assertEquals(List.of("a " + RED, "b " + RED, "c " + GREEN), drawn("^1ab^2c"));
        assertEquals(List.of(), drawn("^^"));
        // A caret at the end is dropped, and text before any code is white.
        assertEquals(List.of("a " + WHITE), drawn("a^"));
        // Codes are not limited to digits; the quote and apostrophe codes give the listed colours.
        assertEquals(List.of("x 007f7f", "y ccffcc"), drawn("^\"x^'y"));
        // A caret followed by a space drops both characters and keeps the current red colour.
        assertEquals(List.of("a " + RED, "b " + RED), drawn("^1a^ b"));
        // A label that is never given text paints nothing.
        new ShadowLabel().paintComponent(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).createGraphics());
    }

    @Test
    void theSmallEntryPointsShowRedTestAndPaintCodedText() throws Exception {
        // The label's main opens a frame titled Label that shows "test" in red.
        ShadowLabel.main(new String[0]);
        Frame frame = TestProgram.waitFor(() -> {
            for (Frame shown : Frame.getFrames()) {
                if ("Label".equals(shown.getTitle()) && shown.isShowing()) {
                    return shown;
                }
            }
            return null;
        });
        ShadowLabel label = TestProgram.onEdt(() -> TestProgram.find(frame, ShadowLabel.class, l -> true));
        assertEquals(List.of("t " + RED, "e " + RED, "s " + RED, "t " + RED), drawn(label));
        TestProgram.onEdt(() -> {
            // The frame is disposed so that it does not stay open for later tests.
            frame.dispose();
            return null;
        });

        // The panel follows the same rule: "^ " drops the space, and d keeps green.
        ColorTextPanel panel = TestProgram.onEdt(() -> new ColorTextPanel("^1ab^2c^ d"));
        StyledDocument document = TestProgram.onEdt(() -> TestProgram.find(panel, JTextPane.class, p -> true).getStyledDocument());
        assertEquals("abcd", document.getText(0, document.getLength()));
        List<String> colours = new ArrayList<>();
        // Reads the foreground colour of each of the four characters in the styled text.
        for (int i = 0; i < 4; i++) {
            colours.add(hex(StyleConstants.getForeground(document.getCharacterElement(i).getAttributes())));
        }
        assertEquals(List.of(RED, RED, GREEN, GREEN), colours);
    }
}
