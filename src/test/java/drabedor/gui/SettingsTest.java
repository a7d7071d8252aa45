/*
 * Tests the Settings dialog from the Edit menu, the settings file, and the folder scans behind the
 * dialog's lists. openSettings and okWith drive the dialog: okWith types into one field, presses
 * OK, and returns the error box text, while the dialog stays open for the next try. Other tests
 * hide the demos folder to check the no-mod error, write and read settings.xml in a temporary
 * folder, and call FileUtils' mod and config scans directly. The first test runs through the main
 * window and needs the game folder's main mod in place.
 */
package drabedor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import drabedor.model.GlobalSettings;
import drabedor.utils.FileUtils;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {

    /**
     * Menu 1 is Edit, the menu that holds Settings.
     */
    private static JDialog openSettings(MainFrame frame) throws Exception {
        TestProgram.press(TestProgram.onEdt(() -> frame.getJMenuBar().getMenu(1)), "Settings");
        return TestProgram.dialog("Settings");
    }

    private static List<Object> items(JComboBox<?> comboBox) throws Exception {
        return TestProgram.onEdt(() -> {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < comboBox.getItemCount(); i++) {
                items.add(comboBox.getItemAt(i));
            }
            return items;
        });
    }

    /**
     * An invalid value keeps the dialog open, so the same dialog and field can be tried again
     * after the error box is closed.
     */
    private static String okWith(JDialog dialog, JTextField field, String text) throws Exception {
        TestProgram.onEdt(() -> {
            field.setText(text);
            return null;
        });
        TestProgram.press(dialog, "OK");
        return TestProgram.answer("Error", "OK");
    }

    @Test
    void settingsListTheModsAndConfigsCheckTheirFieldsAndShowTheDemos() throws Exception {
        MainFrame frame = TestProgram.start();
        TestProgram.showTab("Demos");
        JDialog dialog = openSettings(frame);
        // The order of components sets these indexes: combo box 0 lists mods, field 0 is Capture
        // FPS and field 1 is Blur Frames.
        List<JComboBox> comboBoxes = TestProgram.onEdt(() -> TestProgram.findAll(dialog, JComboBox.class, c -> true));
        List<JTextField> fields = TestProgram.onEdt(() -> TestProgram.findAll(dialog, JTextField.class, f -> true));
        assertEquals(List.of("main"), items(comboBoxes.get(0)));

        assertEquals("Capture FPS can not be empty.", okWith(dialog, fields.get(0), ""));
        // Non-numeric text gets the lower-bound message, and 1001 exceeds the upper bound of 1000.
        assertEquals("Capture FPS must be greater than or equal to zero.", okWith(dialog, fields.get(0), "abc"));
        assertEquals("Capture FPS must be less than or equal to 1000.", okWith(dialog, fields.get(0), "1001"));
        // Capture FPS is made valid first, so the Blur Frames check is the one that fails.
        TestProgram.onEdt(() -> {
            fields.get(0).setText("60");
            return null;
        });
        assertEquals("Blur Frames must be less than 40.", okWith(dialog, fields.get(1), "41"));
        TestProgram.onEdt(() -> {
            fields.get(1).setText("0");
            return null;
        });
        // With valid fields, OK closes the dialog, saves mod main and 60 FPS, and lets the Demos
        // tab show its file chooser.
        TestProgram.press(dialog, "OK");
        TestProgram.waitFor(() -> !dialog.isShowing());

        assertEquals("main", MainFrame.globalSettings().getMod());
        assertEquals(60, MainFrame.globalSettings().getCaptureFps());
        assertTrue(TestProgram.onEdt(() -> TestProgram.demoChooser().isShowing()));

        JDialog again = openSettings(frame);
        JComboBox<?> configs = TestProgram.onEdt(() -> TestProgram.findAll(again, JComboBox.class, c -> true).get(1));
        List<Object> configItems = items(configs);
        // The config list starts with an empty entry for no config, followed by the .cfg files in
        // no fixed order.
        assertEquals("", configItems.get(0));
        assertEquals(Set.of("cinematic.cfg", "hud_off.cfg"), new HashSet<>(configItems.subList(1, configItems.size())));
        TestProgram.press(again, "Cancel");
        TestProgram.waitFor(() -> !again.isShowing());

        // File > Close writes the settings as the window's close button does; here the window stays.
        File settingsFile = new File(MainFrame.DIRECTORY_WORKING, "settings.xml");
        // Deleting the file first makes the wait below see only the file written by Close.
        settingsFile.delete();
        TestProgram.onEdt(() -> {
            // EXIT_ON_CLOSE would end the test JVM, so it is turned off for the close and restored
            // in finally.
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            return null;
        });
        try {
            TestProgram.press(TestProgram.onEdt(() -> frame.getJMenuBar().getMenu(0)), "Close");
            TestProgram.waitFor(settingsFile::isFile);
        } finally {
            TestProgram.onEdt(() -> {
                frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
                return null;
            });
        }
        assertEquals(60, GlobalSettings.readFromXMLFile(settingsFile).getCaptureFps());
    }

    @Test
    void withoutAModFolderTheSettingsSayHowToStartAndDoNotOpen() throws Exception {
        MainFrame frame = TestProgram.start();
        // main counts as a mod only while it holds a demos folder, so moving that folder away
        // leaves no valid mod.
        File demos = new File(MainFrame.DIRECTORY_WORKING, "main/demos");
        File away = new File(MainFrame.DIRECTORY_WORKING, "main/demos away");
        assertTrue(demos.renameTo(away));
        try {
            TestProgram.press(TestProgram.onEdt(() -> frame.getJMenuBar().getMenu(1)), "Settings");
            assertEquals("Cannot find any valid mod directories.\nPlease ensure you are running DrabeDor from your RTCW directory.",
                    TestProgram.answer("Error", "OK"));
            // A Settings dialog would need time to appear; if one shows up, it is closed before
            // the test fails so later tests are not blocked.
            Thread.sleep(500);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog && "Settings".equals(((JDialog) window).getTitle())) {
                    TestProgram.press((JDialog) window, "Cancel");
                    fail("The settings opened without a mod folder");
                }
            }
        } finally {
            // Restores the demos folder even when an assert fails, because the other tests read
            // demos from it.
            assertTrue(away.renameTo(demos));
        }
    }

    @Test
    void theSettingsFileKeepsItsValuesAndDefaultsStandForMissingOrNonNumericOnes(@TempDir File dir) throws Exception {
        GlobalSettings settings = new GlobalSettings();
        settings.setMod("main");
        settings.setCaptureFps(60);
        settings.setBlurFrames(4);
        settings.setGlobalOffset(500);
        settings.setGlobalConfig("configs/hud_off.cfg");
        File file = new File(dir, "settings.xml");
        // A write followed by a read keeps all five values.
        GlobalSettings.writeToXMLFile(settings, file);

        GlobalSettings read = GlobalSettings.readFromXMLFile(file);
        assertEquals(List.of("main", 60, 4, 500, "configs/hud_off.cfg"),
                List.of(read.getMod(), read.getCaptureFps(), read.getBlurFrames(), read.getGlobalOffset(), read.getGlobalConfig()));

        // This file lacks three fields and holds text for captureFPS, so defaults of 30, 0, 20000
        // and an empty config stand in for them.
        Files.writeString(file.toPath(), "<settings><mod>main</mod><captureFPS>fast</captureFPS></settings>");
        read = GlobalSettings.readFromXMLFile(file);
        assertEquals(List.of("main", 30, 0, 20000, ""),
                List.of(read.getMod(), read.getCaptureFps(), read.getBlurFrames(), read.getGlobalOffset(), read.getGlobalConfig()));
    }

    @Test
    void modsAreTheFoldersHoldingDemosAndConfigsTheCfgFilesBelowTheConfigsFolder(@TempDir File dir) throws Exception {
        // In the game folder, only main qualifies as a mod.
        assertEquals(List.of("main"), FileUtils.getValidModDirectories(new File(MainFrame.DIRECTORY_WORKING)));

        new File(dir, "cameras").mkdir();
        Files.writeString(new File(dir, "cameras/low.cfg").toPath(), "cg_fov 90");
        Files.writeString(new File(dir, "hud.cfg").toPath(), "cg_draw2D 0");
        Files.writeString(new File(dir, "readme.txt").toPath(), "not a config");
        // Subfolders are searched and only .cfg files count, each as a path relative to the given
        // folder with a forward slash, after the leading empty entry.
        List<String> configs = FileUtils.getConfigs(dir);
        assertEquals("", configs.get(0));
        assertEquals(Set.of("cameras/low.cfg", "hud.cfg"), new HashSet<>(configs.subList(1, configs.size())));
        // A plain file instead of a folder yields only the empty entry.
        assertEquals(List.of(""), FileUtils.getConfigs(new File(dir, "hud.cfg")));
    }
}
