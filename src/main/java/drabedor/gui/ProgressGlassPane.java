package drabedor.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

/**
 * Glass pane of the main frame. While shown it takes the mouse, so clicks do not reach the frame
 * and the cursor set on it shows. MODE_VIEW draws nothing, MODE_DIALOG dims the frame and
 * MODE_PROGRESS dims it and draws a progress bar at the last percentage set.
 */
public class ProgressGlassPane extends JComponent
{
    public static final int MODE_VIEW = 0;
    public static final int MODE_DIALOG = 1;
    public static final int MODE_PROGRESS = 2;

    private static final Color COLOR_DIM = new Color(0, 0, 0, 96);
    private static final Color COLOR_BAR = new Color(50, 56, 67);

    private int mode = MODE_VIEW;
    private int progress = 0;

    public ProgressGlassPane()
    {
        // Listeners of their own make the pane the target of every mouse event while it is shown.
        MouseAdapter mouseAdapter = new MouseAdapter()
        {
        };
        addMouseListener(mouseAdapter);
        addMouseMotionListener(mouseAdapter);
        addMouseWheelListener(mouseAdapter);
    }

    public void setMode(int mode)
    {
        this.mode = mode;
        repaint();
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        if (mode == MODE_VIEW)
        {
            return;
        }

        g.setColor(COLOR_DIM);
        g.fillRect(0, 0, getWidth(), getHeight());

        if (mode == MODE_PROGRESS)
        {
            int width = getWidth() / 2;
            int height = 24;
            int x = (getWidth() - width) / 2;
            int y = (getHeight() - height) / 2;

            g.setColor(Color.WHITE);
            g.fillRect(x, y, width, height);
            g.setColor(COLOR_BAR);
            g.fillRect(x, y, width * progress / 100, height);
            g.setColor(Color.BLACK);
            g.drawRect(x, y, width, height);

            String text = progress + "%";
            FontMetrics fm = g.getFontMetrics();
            g.setColor(Color.GRAY);
            g.drawString(text, x + (width - fm.stringWidth(text)) / 2, y + (height + fm.getAscent() - fm.getDescent()) / 2);
        }
    }
}
