/*
 * Renders a string in a text pane, coloring each character by caret codes embedded in the string.
 * The public constructor builds the components, stores the text, installs a highlighter if the
 * pane has none, fills the code-to-color table and then walks the text. During that walk each
 * visible character is appended at the end of the pane in the color currently in force. The table
 * and the text are set before the walk, which only reads them.
 */
package drabedor.gui.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class ColorTextPanel extends javax.swing.JPanel {
    
    /**
     * Maps a code character to its color; stays null until init runs, so setColoredText must not
     * be called before that.
     */
    private HashMap<Character, Color> colorMap = null;
    /**
     * Must be non-null when setColoredText runs, since it calls toCharArray on it.
     */
    private String text = "";

    private ColorTextPanel() {
        initComponents();
    }
            
    /**
     * The text has to be stored before init, because init ends by rendering it; a null argument
     * fails there.
     */
    public ColorTextPanel(String txt) {
        this();
        text = txt;
        init();
    }
    
    private void init() {
        if (txtPane.getHighlighter() == null)
            txtPane.setHighlighter(new DefaultHighlighter());
        
        initColorMap();
        setColoredText();
    }
    
    /**
     * Letters share the color of the character 32 codes below their uppercase form: 'Q' (81) and
     * 'q' fold onto '1' (49), and 'A' onto '!' (33). Each alias is read back with get after its
     * base color has been put.
     */
    private void initColorMap() {
        colorMap = new HashMap<Character, Color>();

        colorMap.put('0', new Color(0x000000));
        colorMap.put('P', colorMap.get('0'));
        colorMap.put('p', colorMap.get('0'));

        colorMap.put('1', new Color(0xFF0000));
        colorMap.put('Q', colorMap.get('1'));
        colorMap.put('q', colorMap.get('1'));

        colorMap.put('2', new Color(0x00FF00));
        colorMap.put('R', colorMap.get('2'));
        colorMap.put('r', colorMap.get('2'));

        colorMap.put('3', new Color(0xFFFF00));
        colorMap.put('S', colorMap.get('3'));
        colorMap.put('s', colorMap.get('3'));

        colorMap.put('4', new Color(0x0000FF));
        colorMap.put('T', colorMap.get('4'));
        colorMap.put('t', colorMap.get('4'));

        colorMap.put('5', new Color(0x00FFFF));
        colorMap.put('U', colorMap.get('5'));
        colorMap.put('u', colorMap.get('5'));

        colorMap.put('6', new Color(0xFF00FF));
        colorMap.put('V', colorMap.get('6'));
        colorMap.put('v', colorMap.get('6'));

        colorMap.put('7', new Color(0xFFFFFF));
        colorMap.put('W', colorMap.get('7'));
        colorMap.put('w', colorMap.get('7'));

        colorMap.put('8', new Color(0xFF7F00));
        colorMap.put('X', colorMap.get('8'));
        colorMap.put('x', colorMap.get('8'));

        colorMap.put('9', new Color(0x7F7F7F));
        colorMap.put('Y', colorMap.get('9'));
        colorMap.put('y', colorMap.get('9'));

        // '[' and '{' fold onto ';', which shares the color of ':', so all six characters give one
        // color.
        colorMap.put(':', new Color(0xBFBFBF));
        colorMap.put('Z', colorMap.get(':'));
        colorMap.put('z', colorMap.get(':'));
        colorMap.put(';', colorMap.get(':'));
        colorMap.put('[', colorMap.get(':'));
        colorMap.put('{', colorMap.get(':'));

        colorMap.put('<', new Color(0x007F00));
        colorMap.put('|', colorMap.get('<'));

        colorMap.put('=', new Color(0x7F7F00));
        colorMap.put(']', colorMap.get('='));
        colorMap.put('}', colorMap.get('='));

        colorMap.put('>', new Color(0x00007F));
        colorMap.put('~', colorMap.get('>'));

        colorMap.put('?', new Color(0x7F0000));
        colorMap.put('_', colorMap.get('?'));

        // '@' has no letter or bracket alias, and '`' is never mapped, so "^`" leaves the color
        // unchanged.
        colorMap.put('@', new Color(0x7F3F00));
        colorMap.put('!', new Color(0xFF9919));
        colorMap.put('A', colorMap.get('!'));
        colorMap.put('a', colorMap.get('!'));

        colorMap.put('"', new Color(0x007F7F));
        colorMap.put('B', colorMap.get('"'));
        colorMap.put('b', colorMap.get('"'));

        colorMap.put('#', new Color(0x7F007F));
        colorMap.put('C', colorMap.get('#'));
        colorMap.put('c', colorMap.get('#'));

        colorMap.put('$', new Color(0x007FFF));
        colorMap.put('D', colorMap.get('$'));
        colorMap.put('d', colorMap.get('$'));

        colorMap.put('%', new Color(0x7F00FF));
        colorMap.put('E', colorMap.get('%'));
        colorMap.put('e', colorMap.get('%'));

        colorMap.put('&', new Color(0x3399CC));
        colorMap.put('F', colorMap.get('&'));
        colorMap.put('f', colorMap.get('&'));

        colorMap.put('\'', new Color(0xCCFFCC));
        colorMap.put('G', colorMap.get('\''));
        colorMap.put('g', colorMap.get('\''));

        colorMap.put('(', new Color(0x006633));
        colorMap.put('H', colorMap.get('('));
        colorMap.put('h', colorMap.get('('));

        colorMap.put(')', new Color(0xFF0033));
        colorMap.put('I', colorMap.get(')'));
        colorMap.put('i', colorMap.get(')'));

        colorMap.put('*', new Color(0xB21919));
        colorMap.put('J', colorMap.get('*'));
        colorMap.put('j', colorMap.get('*'));

        colorMap.put('+', new Color(0x993300));
        colorMap.put('K', colorMap.get('+'));
        colorMap.put('k', colorMap.get('+'));

        colorMap.put(',', new Color(0xCC9933));
        colorMap.put('L', colorMap.get(','));
        colorMap.put('l', colorMap.get(','));

        colorMap.put('-', new Color(0x999933));
        colorMap.put('M', colorMap.get('-'));
        colorMap.put('m', colorMap.get('-'));

        colorMap.put('.', new Color(0xFFFFBF));
        colorMap.put('N', colorMap.get('.'));
        colorMap.put('n', colorMap.get('.'));

        colorMap.put('/', new Color(0xFFFF7F));
        colorMap.put('O', colorMap.get('/'));
        colorMap.put('o', colorMap.get('/'));
    }
    
    /**
     * Appends to whatever the pane already holds, so a second call shows the text twice.
     */
    public void setColoredText() {
        char[] chars = text.toCharArray();
        boolean escapeChar = false;
        Color color = Color.WHITE;
        
        // Caret codes: "^" plus one code character switches the color for the text after it; the
        // pair itself is never appended. Text before any code is white. A code with no entry in
        // colorMap keeps the current color, and a "^" as the last character is dropped.
        for (int i = 0; i < chars.length; i++) {
            if (escapeChar) {
                // The code character is consumed and i moves to the character after it in the same
                // pass; for "^3ab", 'a' is handled in the iteration that read '3'.
                color = colorMap.getOrDefault(chars[i], color);
                escapeChar = false;
                i++;
            }
            else if (chars[i] == '^') {
                escapeChar = true;
            }
            
            // The i != chars.length checks cover a code that was the last character: after i++
            // there is nothing to append. When a code is directly followed by another '^', i is
            // stepped back so the next iteration reads that '^' as a new escape, as in "^3^4a".
            if (!escapeChar && (i != chars.length) && (chars[i] != '^'))
                append(chars[i], color);
            else if (!escapeChar && (i != chars.length) && (chars[i] == '^'))
                i--;
            else if (escapeChar && (i != chars.length - 1)) {
                // Peeks past the '^' without consuming the code. If the next character is also
                // '^', i stays on it, so "^^3x" applies '3' exactly like "^3x".
                i++;
                if (chars[i] != '^')
                    i--;
            }
        }
    }
    
    public void append(char c, Color color) {
        // Move the caret to the end and insert the character in the given color
        StyleContext sc = StyleContext.getDefaultStyleContext();
        AttributeSet aset =
        sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, color);
        
        txtPane.setCaretPosition(txtPane.getDocument().getLength());
        // With an empty selection at the caret, replace=false sets the pane's input attributes,
        // which replaceSelection then gives to the inserted character.
        txtPane.setCharacterAttributes(aset, false);
        txtPane.replaceSelection(Character.toString(c));
    }

    /** Builds and lays out the panel's components. */
    private void initComponents() {
        txtPane = new javax.swing.JTextPane();

        setBackground(new java.awt.Color(102, 102, 102));
        setBorder(javax.swing.BorderFactory.createEmptyBorder(7, 7, 7, 7));
        setForeground(new java.awt.Color(255, 255, 255));
        setName("Form");
        setLayout(new java.awt.BorderLayout());

        txtPane.setBackground(new java.awt.Color(128, 128, 128));
        txtPane.setBorder(null);
        txtPane.setFont(new java.awt.Font("Verdana", Font.BOLD, 11));
        txtPane.setName("txtPane");
        // A non-opaque pane does not paint its own background, so the panel's darker gray shows
        // behind the text.
        txtPane.setOpaque(false);
        add(txtPane, java.awt.BorderLayout.CENTER);

    }

    private javax.swing.JTextPane txtPane;

}
