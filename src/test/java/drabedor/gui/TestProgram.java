package drabedor.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * Starts the program once per test run, as a user does, and drives its windows on the event
 * thread.
 */
public final class TestProgram {

    private static MainFrame mainFrame = null;

    private TestProgram() {
    }

    public static synchronized MainFrame start() throws Exception {
        if (mainFrame == null) {
            MainFrame.main(new String[0]);
            mainFrame = waitFor(() -> {
                for (Frame frame : Frame.getFrames()) {
                    if (frame instanceof MainFrame && frame.isVisible()) {
                        return (MainFrame) frame;
                    }
                }
                return null;
            });
        }
        return mainFrame;
    }

    /** Starts the program and chooses the game folder's mod in the settings, as a user does first. */
    public static MainFrame startWithMod() throws Exception {
        MainFrame frame = start();
        if (onEdt(() -> findAll(frame.getContentPane(), JFileChooser.class, c -> true).isEmpty())) {
            press(onEdt(() -> frame.getJMenuBar().getMenu(1)), "Settings");
            JDialog dialog = dialog("Settings");
            press(dialog, "OK");
            waitFor(() -> !dialog.isShowing());
        }
        return frame;
    }

    /** Shows the main window's tab of the given title. */
    public static void showTab(String title) throws Exception {
        onEdt(() -> {
            JTabbedPane tabs = find(mainFrame.getContentPane(), JTabbedPane.class, t -> t.indexOfTab(title) >= 0);
            tabs.setSelectedIndex(tabs.indexOfTab(title));
            return null;
        });
    }

    public static JFileChooser demoChooser() throws Exception {
        return onEdt(() -> find(mainFrame.getContentPane(), JFileChooser.class, c -> true));
    }

    /** The values of a model column, in the order the table shows its rows. */
    public static List<Object> column(JTable table, int modelColumn) throws Exception {
        return onEdt(() -> {
            List<Object> values = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                values.add(table.getModel().getValueAt(table.convertRowIndexToModel(row), modelColumn));
            }
            return values;
        });
    }

    /** Sends a mouse click to a table cell, as the mouse does. */
    public static void click(JTable table, int row, int column, int button, int count) throws Exception {
        onEdt(() -> {
            java.awt.Rectangle cell = table.getCellRect(row, column, false);
            int x = cell.x + cell.width / 2;
            int y = cell.y + cell.height / 2;
            int mask = button == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK;
            long when = System.currentTimeMillis();
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, when, mask, x, y, count, false, button));
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, when, 0, x, y, count, false, button));
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, when, 0, x, y, count, false, button));
            return null;
        });
    }

    /** The shown popup menu's item of the given path, e.g. "Hide column", "Notes". */
    public static void choose(String... path) throws Exception {
        AbstractButton item = onEdt(() -> {
            Container menu = (Container) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            AbstractButton found = null;
            for (String text : path) {
                found = find(menu, AbstractButton.class, b -> text.equals(b.getText()));
                if (found instanceof JMenu) {
                    menu = ((JMenu) found).getPopupMenu();
                }
            }
            return found;
        });
        onEdt(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            item.doClick();
            return null;
        });
    }

    public static <T> T onEdt(Callable<T> callable) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return callable.call();
        }
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception ex) {
                failure.set(ex);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Polls on the event thread until the value is not null, for at most 20 seconds. */
    public static <T> T waitFor(Callable<T> callable) throws Exception {
        for (int i = 0; i < 400; i++) {
            T value = onEdt(callable);
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Timed out waiting");
    }

    /** Gives the main window a new glass pane that lists each time it is shown or hidden off the event thread. */
    public static List<Boolean> watchGlassPane() throws Exception {
        List<Boolean> offEventThread = Collections.synchronizedList(new ArrayList<>());
        ProgressGlassPane glassPane = new ProgressGlassPane() {
            @Override
            public void setVisible(boolean visible) {
                if (!SwingUtilities.isEventDispatchThread()) {
                    offEventThread.add(visible);
                }
                super.setVisible(visible);
            }
        };
        onEdt(() -> {
            mainFrame.setProgressGlassPane(glassPane);
            mainFrame.setGlassPane(glassPane);
            return null;
        });
        return offEventThread;
    }

    /** Waits until the event thread and the background workers have nothing left to do. */
    public static void settle() throws Exception {
        waitFor(() -> !mainFrame.getProgressGlassPane().isVisible());
        onEdt(() -> null);
    }

    public static <T extends Component> List<T> findAll(Container container, Class<T> type, Predicate<T> predicate) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && predicate.test(type.cast(component))) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(findAll((Container) component, type, predicate));
            }
        }
        if (container instanceof JMenu) {
            for (Component component : ((JMenu) container).getMenuComponents()) {
                if (type.isInstance(component) && predicate.test(type.cast(component))) {
                    found.add(type.cast(component));
                }
            }
        }
        return found;
    }

    public static <T extends Component> T find(Container container, Class<T> type, Predicate<T> predicate) {
        List<T> found = findAll(container, type, predicate);
        if (found.isEmpty()) {
            throw new AssertionError("No " + type.getSimpleName() + " found");
        }
        return found.get(0);
    }

    /** Presses the button whose text or tooltip is given, later on the event thread. */
    public static void press(Container container, String name) throws Exception {
        AbstractButton button = onEdt(() -> find(container, AbstractButton.class,
                b -> name.equals(b.getText()) || name.equals(b.getToolTipText())));
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Waits for a shown dialog with the given title. */
    public static JDialog dialog(String title) throws Exception {
        return waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
            return null;
        });
    }

    /** Chooses the file in the shown file chooser of the given title. */
    public static void chooseFile(String title, File file) throws Exception {
        JDialog dialog = dialog(title);
        onEdt(() -> {
            JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
        waitFor(() -> !dialog.isShowing());
    }

    /** Waits for a shown message box, presses the given button on it and returns its message. */
    public static String answer(String title, String buttonText) throws Exception {
        JDialog dialog = dialog(title);
        String message = onEdt(() -> String.valueOf(find(dialog, JOptionPane.class, p -> true).getMessage()));
        press(dialog, buttonText);
        waitFor(() -> !dialog.isShowing());
        return message;
    }
}
