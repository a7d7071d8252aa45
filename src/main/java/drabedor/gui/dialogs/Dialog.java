package drabedor.gui.dialogs;

import drabedor.gui.MainFrame;
import drabedor.gui.ProgressGlassPane;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Abstract base class for dialogs in the Demo Viewer application. Provides dialog mode, updated
 * status, and utility methods both for closing the dialog and showing error and warning
 * messages. Dialogs can be in one of two modes, "add mode" or "edit mode". Some dialogs make use of
 * this mode to provide features specific to each mode.
 */
public abstract class Dialog extends JDialog {
    /**
     * Add mode: Used when the dialog is used to add something completely new.
     */
    public static final int MODE_ADD = 0;

    /**
     * Edit mode: Used when the dialog is used to edit something already added.
     */
    public static final int MODE_EDIT = 1;

    /**
     * Defaults to 0, i.e. MODE_ADD, when setMode() is never called.
     */
    private int mode;
    /**
     * Stays false unless a subclass sets it, so closing from the title bar reads as Cancel.
     */
    private boolean updated = false;

    /**
     * Called when the OK button is pressed in dialogs. Should set the relevant values contained in
     * the GUI elements, e.g., Strings in text boxes etc, into a Model object used to store the
     * current settings. Since each dialog is different this method must be implemented by each
     * class. If the validation performed in valid() returns false then update() is not called.
     * Moreover it is not called in the event of the user clicking Cancel in the dialog window.
     */
    protected abstract void update();

    /**
     * Called when the OK button is pressed in dialogs before update() is called. Performs
     * validation on the form contents. Since each dialog is different this method must be
     * implemented by each class. If this method returns false, update() is not called.
     *
     * @return a boolean to indicate valid (true) or invalid (false) results.
     */
    protected abstract boolean valid();

    /**
     * Shows a modal error message dialog.
     */
    public void showErrorMessageDialog(Component component, String message) {
        JOptionPane.showMessageDialog(component, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a modal warning confirm dialog.
     *
     * @return a JOptionPane result code constant indicating the value of which button the user
     * pressed to close the dialog.
     */
    public int showWarningConfirmDialog(Component component, String message) {
        // Returns YES_OPTION, NO_OPTION, or CLOSED_OPTION if the box is closed without a choice.
        return JOptionPane.showConfirmDialog(component, message + " Are you sure you want to proceed?", "Warning", JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Hides and disposes the dialog.
     */
    protected void close() {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Hiding a modal dialog ends the blocking setVisible(true) call in showDialog().
        setVisible(false);
        dispose();
    }

    /**
     * Gets the dialog's {@code mode}. Returns 0 if in "add mode", or 1 if in "edit mode".
     *
     * @return the dialog mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets the dialog's {@code mode}.
     *
     * @param mode an int representing the dialog mode, only 0 or 1 recognised
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Gets the {@code updated} status flag.
     *
     * @return a boolean indicating whether the dialog "updated" for example clicking the OK button
     * with valid values (true), or the Cancel button (false)
     */
    public boolean isUpdated() {
        return updated;
    }

    /**
     * Sets the {@code updated} status flag.
     *
     * @param updated a boolean indicating whether the dialog "updated" for example clicking the OK
     * button with valid values (true), or the Cancel button (false)
     */
    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * Shows this dialog modally while the main frame's progress glass pane is shown in dialog mode,
     * and hides the glass pane again once the dialog has closed.
     *
     * @return a boolean indicating the updated status, OK (true), or Cancel (false)
     */
    public boolean showDialog() {
        // setModal(true) must come before setVisible(true) so that the call blocks until close().
        // The finally block hides the glass pane even if showing the dialog throws.
        try {
            MainFrame.the().getProgressGlassPane().setMode(ProgressGlassPane.MODE_DIALOG);
            MainFrame.the().getProgressGlassPane().setVisible(true);
            setModal(true);
            setVisible(true);
            // Read only after the modal dialog has closed, so it holds the value set by OK or
            // Cancel.
            return isUpdated();
        } finally {
            MainFrame.the().getProgressGlassPane().setVisible(false);
        }
    }
}
