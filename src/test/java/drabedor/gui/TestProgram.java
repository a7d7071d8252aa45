package drabedor.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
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

    public static <T> T onEdt(Callable<T> callable) throws Exception {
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
        if (container instanceof javax.swing.JMenu) {
            for (Component component : ((javax.swing.JMenu) container).getMenuComponents()) {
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

    /** Waits for a shown message box, presses the given button on it and returns its message. */
    public static String answer(String title, String buttonText) throws Exception {
        JDialog dialog = dialog(title);
        String message = onEdt(() -> String.valueOf(find(dialog, JOptionPane.class, p -> true).getMessage()));
        press(dialog, buttonText);
        waitFor(() -> !dialog.isShowing());
        return message;
    }
}
