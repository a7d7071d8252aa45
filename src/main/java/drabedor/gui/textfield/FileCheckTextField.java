/*
 * Colours its text red and sets a tooltip when the name it holds does not point at an existing
 * file. The mode picks where to look: MODE_DEMO resolves the name in the demos directory from the
 * global settings, MODE_CONFIG uses the configs directory, and any other value, including the
 * initial -1, treats the text as a path by itself. The check reruns on every setText and after
 * each key release, and isExists reports the result of the latest check.
 */
package drabedor.gui.textfield;

import drabedor.gui.MainFrame;
import drabedor.utils.StringUtils;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JTextField;

public class FileCheckTextField extends JTextField implements KeyListener {

    public static final int MODE_DEMO = 0;
    public static final int MODE_CONFIG = 1;

    private int mode = -1;
    private boolean exists = false;
    // Foreground to restore once the file is found again
    private Color defaultForeground;

    public FileCheckTextField() {

        initComponents();
        init();
    }

    private void init() {

        // Read after initComponents, so it holds the field's starting colour, before any check
        // could turn the text red.
        defaultForeground = getForeground();
        addKeyListener(this);
    }

    private void checkFile() {

        // Reset first, so a name that becomes valid loses the red colour and the tooltip.
        setForeground(defaultForeground);
        setToolTipText(null);
        exists = false;

        // For null or empty text no check runs, and no file exists.
        if (!StringUtils.isNullOrEmpty(getText())) {

            if (mode == MODE_DEMO) {
                checkFileExistsForDemo();
            } else if (mode == MODE_CONFIG) {
                checkFileExistsForConfig();
            } else {
                checkFileExists();
            }
        }
    }

    private void checkFileExistsForDemo() {

        exists = new File(MainFrame.globalSettings().getDemosDirectory(), getText()).exists();
        if (!exists) {
            setForeground(Color.RED);
            setToolTipText("Demo does not exist");
        }

    }

    private void checkFileExistsForConfig() {

        exists = new File(MainFrame.globalSettings().getConfigsDirectory(), getText()).exists();
        if (!exists) {
            setForeground(Color.RED);
            setToolTipText("Config does not exist");
        }
    }

    private void checkFileExists() {

        exists = new File(getText()).exists();
        if (!exists) {
            setForeground(Color.RED);
            setToolTipText("File does not exist");
        }
    }

    @Override
    public void setText(String text) {

        super.setText(text);
        checkFile();
    }

    public int getMode() {
        return mode;
    }

    /**
     * A new mode applies only from the next check; text already shown keeps the colour it got
     * under the old mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isExists() {
        return exists;
    }

    private void initComponents() {

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 300, Short.MAX_VALUE));
    }

    @Override
    public void keyTyped(KeyEvent e) {
        
    
    }

    @Override
    public void keyPressed(KeyEvent e) {
        
    }

    @Override
    public void keyReleased(KeyEvent e) {
        
        checkFile();
    }
}
