/*
 * Checks that the Capture tab's Preview, Record and Record Sound buttons write a capture script
 * for the selected captures only, and that no message box appears while the game runs. run deletes
 * the script, presses a button, waits until the script exists and the program settles, and then
 * returns the script's lines. The last step checks the message shown when no capture is selected.
 */
package drabedor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import drabedor.gui.panels.CaptureListPanel;
import drabedor.model.Capture;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

class PreviewTest {

    /**
     * The script that each button writes under the working directory; run reads it back after
     * every press.
     */
    private static final File SCRIPT = new File(MainFrame.DIRECTORY_WORKING, "main/captures/capture0.cfg");

    /** Presses the button, waits for its script and for the game to end, and returns the script. */
    private static List<String> run(CaptureListPanel panel, String button) throws Exception {
        // Deleting the old script makes the wait below see only the script written by this press.
        SCRIPT.delete();
        TestProgram.press(panel, button);
        TestProgram.waitFor(SCRIPT::isFile);
        // The short pause gives the program time to show any message after writing the script,
        // before the check for open dialogs.
        Thread.sleep(300);
        TestProgram.settle();
        for (Window window : Window.getWindows()) {
            assertTrue(!(window instanceof JDialog && window.isShowing()), "no message while the game runs");
        }
        return Files.readAllLines(SCRIPT.toPath());
    }

    @Test
    void theSelectedCapturesBecomeScriptsForEachModeAndTheGameStartsOnThem() throws Exception {
        MainFrame frame = TestProgram.startWithMod();
        TestProgram.showTab("Capture");
        CaptureListPanel panel = TestProgram.onEdt(() -> TestProgram.find(frame.getContentPane(), CaptureListPanel.class, p -> true));
        File demos = MainFrame.globalSettings().getDemosDirectory();
        Capture unselected = new Capture(new File(demos, "spree.dm_60"), 1100000, 1185000, 0, 2);
        unselected.setSelected(false);
        TestProgram.onEdt(() -> {
            frame.newCaptureList();
            frame.addCapture(unselected);
            // The fourth argument widens the frame range on both sides. The script's first line
            // shows 2000000 − 500 = 1999500 as the start frame and 2010000 + 500 = 2010500 as the
            // stop frame.
            frame.addCapture(new Capture(new File(demos, "cup/final.dm_60"), 2000000, 2010000, 500, 3));
            return null;
        });
        // Removing the captures folder makes the first press create the folder itself.
        FileUtils.deleteDirectory(SCRIPT.getParentFile());

        List<String> preview = run(panel, "Preview");
        assertEquals("set demo_0 \"clear; demo cup/final.dm_60; seta demo_number 1; seta demo_startFrame 1999500; seta demo_stopFrame 2010500; reset_demo_config; timescale 50; set nextdemo quit\"", preview.get(0));
        // Preview writes a capture FPS of 0, Record writes the FPS from the settings, and Record
        // Sound also turns on sound recording.
        assertTrue(preview.contains("set demo_captureFPS \"0\""));
        assertTrue(run(panel, "Record").contains("set demo_captureFPS \"" + MainFrame.globalSettings().getCaptureFps() + "\""));
        assertTrue(run(panel, "Record Sound").contains("set demo_recordSound \"1\""));

        TestProgram.press(panel, "Deselect All");
        TestProgram.press(panel, "Preview");
        // With every capture deselected, Preview shows an information box instead of writing a
        // script.
        assertEquals("You must have at least one demo selected to preview", TestProgram.answer("Information", "OK"));
    }
}
