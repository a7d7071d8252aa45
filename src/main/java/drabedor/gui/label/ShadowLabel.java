/*
 * Renders label text written with caret colour codes, where '^' followed by a code character
 * switches the colour of the characters after it, and draws each character over a translucent
 * shadow. setText keeps the raw text in JLabel and also parses it into consoleChars, a list of
 * character and colour pairs with the codes removed. paintComponent draws only that list, not
 * JLabel's own text. Colours come from the static colorMap, which every instance shares, and text
 * starts white until a code changes it.
 */
package drabedor.gui.label;

import drabedor.common.Fonts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Label that supports Quake Colour Escape Codes and Shadows.
 */
public class ShadowLabel extends JLabel {

    /**
     * An alpha of 75 out of 255 makes the shadow a translucent black that darkens what lies behind
     * it.
     */
    private static final Color COLOR_SHADOW     = new Color(0, 0, 0, 75);
    /**
     * The shadow is drawn one pixel right of and one pixel below each character.
     */
    private static final int X_OFFSET = 1;
    private static final int Y_OFFSET = 1;

    /**
     * Maps the character after '^' to a colour. Several codes can share one Color, for example
     * '1', 'Q' and 'q'. Lookups are case-sensitive, which is why both letter cases are listed. The
     * static block fills the map once, and the code here only reads it afterwards.
     */
    private static final HashMap<Character, Color> colorMap = new HashMap<>();

    static {
        colorMap.put('0', new Color(0x000000));
        colorMap.put('P', new Color(0x000000));
        colorMap.put('p', new Color(0x000000));
        colorMap.put('1', new Color(0xff0000));
        colorMap.put('Q', new Color(0xff0000));
        colorMap.put('q', new Color(0xff0000));
        colorMap.put('2', new Color(0x00ff00));
        colorMap.put('R', new Color(0x00ff00));
        colorMap.put('r', new Color(0x00ff00));
        colorMap.put('3', new Color(0xffff00));
        colorMap.put('S', new Color(0xffff00));
        colorMap.put('s', new Color(0xffff00));
        colorMap.put('4', new Color(0x0000ff));
        colorMap.put('T', new Color(0x0000ff));
        colorMap.put('t', new Color(0x0000ff));
        colorMap.put('5', new Color(0x00ffff));
        colorMap.put('U', new Color(0x00ffff));
        colorMap.put('u', new Color(0x00ffff));
        colorMap.put('6', new Color(0xff00ff));
        colorMap.put('V', new Color(0xff00ff));
        colorMap.put('v', new Color(0xff00ff));
        colorMap.put('7', new Color(0xffffff));
        colorMap.put('W', new Color(0xffffff));
        colorMap.put('w', new Color(0xffffff));
        colorMap.put('8', new Color(0xff7f00));
        colorMap.put('X', new Color(0xff7f00));
        colorMap.put('x', new Color(0xff7f00));
        colorMap.put('9', new Color(0x7f7f7f));
        colorMap.put('Y', new Color(0x7f7f7f));
        colorMap.put('y', new Color(0x7f7f7f));
        colorMap.put(':', new Color(0xbfbfbf));
        colorMap.put('Z', new Color(0xbfbfbf));
        colorMap.put('z', new Color(0xbfbfbf));
        colorMap.put(';', new Color(0xbfbfbf));
        colorMap.put('[', new Color(0xbfbfbf));
        colorMap.put('{', new Color(0xbfbfbf));
        colorMap.put('<', new Color(0x007f00));
        colorMap.put('|', new Color(0x007f00));
        colorMap.put('=', new Color(0x7f7f00));
        colorMap.put(']', new Color(0x7f7f00));
        colorMap.put('}', new Color(0x7f7f00));
        colorMap.put('>', new Color(0x00007f));
        colorMap.put('~', new Color(0x00007f));
        colorMap.put('?', new Color(0x7f0000));
        colorMap.put('_', new Color(0x7f0000));
        colorMap.put('@', new Color(0x7F3F00));
        colorMap.put('!', new Color(0xFF9919));
        colorMap.put('A', new Color(0xFF9919));
        colorMap.put('a', new Color(0xFF9919));
        colorMap.put('"', new Color(0x007F7F));
        colorMap.put('B', new Color(0x007F7F));
        colorMap.put('b', new Color(0x007F7F));
        colorMap.put('#', new Color(0x7F007F));
        colorMap.put('C', new Color(0x7F007F));
        colorMap.put('c', new Color(0x7F007F));
        colorMap.put('$', new Color(0x007FFF));
        colorMap.put('D', new Color(0x007FFF));
        colorMap.put('d', new Color(0x007FFF));
        colorMap.put('%', new Color(0x7F00FF));
        colorMap.put('E', new Color(0x7F00FF));
        colorMap.put('e', new Color(0x7F00FF));
        colorMap.put('&', new Color(0x3399CC));
        colorMap.put('F', new Color(0x3399CC));
        colorMap.put('f', new Color(0x3399CC));
        colorMap.put('\'', new Color(0xCCFFCC));
        colorMap.put('G', new Color(0xCCFFCC));
        colorMap.put('g', new Color(0xCCFFCC));
        colorMap.put('(', new Color(0x006633));
        colorMap.put('H', new Color(0x006633));
        colorMap.put('h', new Color(0x006633));
        colorMap.put(')', new Color(0xFF0033));
        colorMap.put('I', new Color(0xFF0033));
        colorMap.put('i', new Color(0xFF0033));
        colorMap.put('*', new Color(0xB21919));
        colorMap.put('J', new Color(0xB21919));
        colorMap.put('j', new Color(0xB21919));
        colorMap.put('+', new Color(0x993300));
        colorMap.put('K', new Color(0x993300));
        colorMap.put('k', new Color(0x993300));
        colorMap.put(',', new Color(0xCC9933));
        colorMap.put('L', new Color(0xCC9933));
        colorMap.put('l', new Color(0xCC9933));
        colorMap.put('-', new Color(0x999933));
        colorMap.put('M', new Color(0x999933));
        colorMap.put('m', new Color(0x999933));
        colorMap.put('.', new Color(0xFFFFBF));
        colorMap.put('N', new Color(0xFFFFBF));
        colorMap.put('n', new Color(0xFFFFBF));
        colorMap.put('/', new Color(0xFFFF7F));
        colorMap.put('O', new Color(0xFFFF7F));
        colorMap.put('o', new Color(0xFFFF7F));
    };

    // ##############################
    // # Instance Variables
    // ##############################
    
    // No initialiser: the super constructor's setText has filled the list by the time it would
    // run, and would be undone.
    private List<ConsoleChar> consoleChars;
    
    // ##############################
    // # Constructors 
    // ##############################
    
    /**
     * Creates a new {@code ShadowLabel}.
     */
    public ShadowLabel() {
        // JLabel's constructor already calls the overridden setText with an empty string, so
        // consoleChars exists as an empty list before init() runs.
        super();
        
        init();
    }
    
    // ##############################
    // # Instance Methods
    // ##############################
    
    /**
     * Initialises the {@code ShadowLabel}.
     * <p>
     * Sets the default font and sets transparent background.
     */
    private void init() {
        // FONT_CONSOLE is only the starting font; a later setFont, as in main, replaces it, and
        // paintComponent measures with whichever font is current.
        setFont(Fonts.FONT_CONSOLE);
        // The label is not opaque and paintComponent fills no background, so the parent shows
        // through behind the text.
        setOpaque(false);
        setBackground(new Color(0, 0, 0, 0));
    }
    

    @Override
    public void paintComponent(Graphics g) {

        // super.paintComponent is not called, so JLabel's own drawing of the raw text is skipped
        // and only consoleChars appears, with the codes removed. Characters are drawn one at a
        // time from x=0, ignoring insets and alignment, on a baseline at the font ascent.
        Graphics2D graphics2D = (Graphics2D) g;
        graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
        FontMetrics fm = getFontMetrics(getFont());
        int h = fm.getAscent();
        int x = 0;
        
        for(ConsoleChar consoleChar : consoleChars){
            // Each glyph advances x by its own width. For example, with widths 20 and 25, the
            // second character is drawn at x=20 and its shadow at x=21.
            int w = fm.charWidth(consoleChar.getCharacter());
            
            // Draw shadow.
            g.setColor(COLOR_SHADOW);
            // The shadow is painted first, so the coloured glyph covers most of it and leaves a
            // one-pixel fringe below and to the right.
            g.drawString("" + consoleChar.getCharacter(), x + X_OFFSET, h + Y_OFFSET);
            
            // Draw character.
            g.setColor(consoleChar.getColor());
            g.drawString("" + consoleChar.getCharacter(), x, h);
            
            x += w;
        }
        
        // The hint is restored so that later drawing with this Graphics does not inherit the
        // antialiasing setting.
        graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
    }
    
    @Override
    public void setText(String text){
        // JLabel keeps the raw text, codes included, while consoleChars is rebuilt on every call,
        // so the two always come from the same string.
        super.setText(text);
        
        // Initialise consoleChars.
        initConsoleChars(text);
    }
    
    /**
     * Rebuilds consoleChars from scratch in one pass over the text. An ordinary character is added
     * with the current colour; a '^' sets escapeChar, and the character after it is read as a
     * colour code and dropped. For example, with "^1test", i=0 is '^'; i=1 looks up '1', jumps to
     * i=2 and adds 't', then "est" follows, giving four characters in the colour of '1'. A
     * trailing '^' adds nothing.
     */
    public void initConsoleChars(String text){
        consoleChars = new ArrayList<>();
        
        final char[] chars = text.toCharArray();
        
        boolean escapeChar = false;
        // Text before the first code is white.
        Color color = Color.WHITE;
        for(int i = 0; i < chars.length; i++){
            
            if(escapeChar){
                final char id = chars[i];
                // A code missing from the map keeps the current colour.
                color = colorMap.getOrDefault(id, color);
                escapeChar = false;
                // Skips past the code character, so the character after it is handled by the
                // checks below in this same pass, or the loop ends if the code was last.
                i++;
            } else if(chars[i] == '^'){
                escapeChar = true;
            }
            
            // i can equal chars.length after the skip above; the i != chars.length test keeps
            // chars[i] from being read in that case.
            if(!escapeChar && i != chars.length && chars[i] != '^'){
                consoleChars.add(
                    new ConsoleChar(chars[i], color)
                );
            } else if(!escapeChar && i != chars.length && chars[i] == '^'){
                // Another '^' right after a code: stepping back lets the loop's i++ return to it
                // so it starts a new escape. For example, "^1^2x" gives 'x' in the colour of '2'.
                i--;
            } else if(escapeChar && i != chars.length -1){
                i++;
                if(chars[i] != '^'){
                    i--;
                }
            }
        }
    }

    
    // ##############################
    // # Inner Classes
    // ##############################
    
    private class ConsoleChar {

        // ##############################
        // # Instance Variables
        // ##############################

        private char character = (char) 0;
        /**
         * Together with character, this holds one visible character and the colour in effect where
         * it appeared; paintComponent reads both for each entry.
         */
        private Color color = null;

        // ##############################
        // # Constructors
        // ##############################

        /**
         * Creates a new {@code ConsoleChar}.
         *
         * @param character the character as a char
         * @param color the character colour as a Color
         */
        public ConsoleChar(char character, Color color) {
            this.character = character;
            this.color     = color;
        }

        // ##############################
        // # Getters & Setters
        // ##############################

        /**
         * Returns the character as a char.
         *
         * @return the character as a char
         */
        public char getCharacter() {
            return character;
        }

        /**
         * Sets the character.
         *
         * @param character the character as a char
         */
        public void setCharacter(char character) {
            this.character = character;
        }

        /**
         * Returns the character colour as a Color.
         *
         * @return the character colour as a Color
         */
        public Color getColor() {
            return color;
        }

        /**
         * Sets the character colour.
         *
         * @param color the character colour as a Color
         */
        public void setColor(Color color) {
            this.color = color;
        }
    }
    
    // ##############################
    // # Test Method
    // ##############################
    
    public static void main(String[] args) {
        // Manual preview: "test" should appear in the colour of code '1', at 36-point bold Verdana
        // instead of the default console font.
        ShadowLabel label = new ShadowLabel();
        label.setText("^1test");
        label.setFont(new Font("Verdana", Font.BOLD, 36));
        
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(label, BorderLayout.CENTER);
        
        JFrame frame = new JFrame("Label");
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
    }
}
