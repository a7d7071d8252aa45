/*
 * Drives the running program's Demos, Frags, Weapons and Capture tabs through TestProgram helpers
 * and checks what the Frags table lists. view picks a demo in the Demos tab's file chooser, waits
 * for the background scan, and then fetches the Frags table. The tests then read model columns,
 * press buttons and popup items on the event thread, and check the capture list and the clipboard.
 * All tests share one started program, so each test calls startWithMod and clears the capture list
 * before it counts captures.
 */
package drabedor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import drabedor.gui.panels.CaptureListPanel;
import drabedor.gui.panels.FragTablePanel;
import drabedor.gui.panels.WeaponTablePanel;
import drabedor.model.Capture;
import drabedor.model.Player;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class FragsTest {

    /** Selects a demo in the Demos tab, waits for its scan and returns the Frags tab's table. */
    static JTable view(MainFrame frame, String demoPath) throws Exception {
        TestProgram.showTab("Demos");
        JFileChooser chooser = TestProgram.demoChooser();
        File demo = new File(MainFrame.globalSettings().getDemosDirectory(), demoPath);
        TestProgram.onEdt(() -> {
            // The chooser reports a new file only when it differs from the old one, so clearing
            // the selection first makes this a change even when an earlier test already selected
            // the same demo.
            chooser.setSelectedFile(null);
            chooser.setCurrentDirectory(demo.getParentFile());
            chooser.setSelectedFile(demo);
            return null;
        });
        // settle returns only once the progress glass pane is hidden, which means the scan has
        // finished and the Frags table has been filled.
        TestProgram.settle();
        return fragTable(frame);
    }

    static JTable fragTable(MainFrame frame) throws Exception {
        // Takes the first FragTablePanel in the window, then the first JTable inside that panel.
        return TestProgram.onEdt(() -> TestProgram.find(TestProgram.find(frame.getContentPane(), FragTablePanel.class, p -> true), JTable.class, t -> true));
    }

    /** Shows the Weapons tab, then the Frags tab again, as a user does after changing weapons. */
    private static void backToFrags(MainFrame frame) throws Exception {
        TestProgram.onEdt(() -> {
            JTabbedPane tabs = TestProgram.find(frame.getContentPane(), JTabbedPane.class, t -> t.indexOfTab("Weapons") >= 0);
            // Index 1 and index 0 of the pane that holds the Weapons tab are assumed to be Weapons
            // and Frags. Switching away and back makes the Frags tab rebuild its rows from the
            // weapon choices.
            tabs.setSelectedIndex(1);
            tabs.setSelectedIndex(0);
            return null;
        });
    }

    @Test
    void aSelectedDemoShowsItsPointOfViewPlayersSpreesByTheFiltersOrEveryFrag() throws Exception {
        MainFrame frame = TestProgram.startWithMod();
        // The watch is installed before the demo is chosen, so every show or hide that happens
        // during the scan is recorded.
        List<Boolean> glassPaneOffEventThread = TestProgram.watchGlassPane();
        JTable table = view(frame, "spree.dm_60");
        assertEquals(List.of(), glassPaneOffEventThread);

        // With filters on, only eight of the demo's 15 frags remain, listed here by their model
        // column 6.
        assertEquals(List.of(2, 3, 4, 6, 12, 13, 14, 15), TestProgram.column(table, 6));
        // The POV combo box is the one whose selected item is a Player; it shows the demo's
        // point-of-view player, which is 2.
        Player player = (Player) TestProgram.onEdt(() -> TestProgram.find(frame.getContentPane(), JComboBox.class, c -> c.getSelectedItem() instanceof Player).getSelectedItem());
        assertEquals(2, player.getPlayerId());

        WeaponTablePanel weapons = TestProgram.onEdt(() -> TestProgram.find(frame.getContentPane(), WeaponTablePanel.class, p -> true));
        TestProgram.press(weapons, "Deselect All");
        backToFrags(frame);
        // With no weapon selected, no frag passes the filter.
        assertEquals(List.of(), TestProgram.column(fragTable(frame), 6));
        TestProgram.press(weapons, "Select All");
        backToFrags(frame);
        assertEquals(8, TestProgram.column(fragTable(frame), 6).size());

        // This button toggles the filters, so this press turns them off and every one of the 15
        // frags is listed.
        TestProgram.press(frame, "Enable Filters");
        TestProgram.waitFor(() -> fragTable(frame).getRowCount() == 15);
        // With filters off no player is chosen, and a capture of a selection has no POV of its own.
        JTable captures = AutoCreateTest.captureTable(frame);
        TestProgram.onEdt(() -> {
            // Starting a new capture list makes the row count below start from zero.
            frame.newCaptureList();
            fragTable(frame).setRowSelectionInterval(0, 1);
            return null;
        });
        TestProgram.press(TestProgram.onEdt(() -> TestProgram.find(frame.getContentPane(), FragTablePanel.class, p -> true)), "Add Selection To Capture List");
        TestProgram.waitFor(() -> captures.getRowCount() == 1);
        assertEquals(-1, ((Capture) TestProgram.column(captures, 1).get(0)).getPlayerPov());
        // A second press turns the filters on again, which brings the table back to the eight
        // spree rows.
        TestProgram.press(frame, "Enable Filters");
        TestProgram.waitFor(() -> fragTable(frame).getRowCount() == 8);
    }

    @Test
    void aDoubleClickedSpreeBecomesACaptureAndAFragsFrameTimeIsCopied() throws Exception {
        MainFrame frame = TestProgram.startWithMod();
        JTable table = view(frame, "spree.dm_60");
        TestProgram.onEdt(() -> {
            frame.newCaptureList();
            return null;
        });

        // Double-clicking row 1 selects the whole spree that holds it, here rows 0 to 3.
        TestProgram.click(table, 1, 1, MouseEvent.BUTTON1, 2);
        assertEquals(List.of(0, 3), TestProgram.onEdt(() -> List.of(table.getSelectionModel().getMinSelectionIndex(), table.getSelectionModel().getMaxSelectionIndex())));
        TestProgram.press(TestProgram.onEdt(() -> TestProgram.find(frame.getContentPane(), FragTablePanel.class, p -> true)), "Add Selection To Capture List");

        JTable captures = TestProgram.onEdt(() -> TestProgram.find(TestProgram.find(frame.getContentPane(), CaptureListPanel.class, p -> true), JTable.class, t -> true));
        TestProgram.waitFor(() -> captures.getRowCount() == 1);
        Capture capture = (Capture) TestProgram.column(captures, 1).get(0);
        // The capture takes its start and stop frames from the spree's frags and takes player 2 as
        // its POV.
        assertEquals(List.of("spree.dm_60", 1020000, 1052000, 2),
                List.of(capture.getDemoPath(), capture.getStartFrame(), capture.getStopFrame(), capture.getPlayerPov()));

        // A left click selects row 2 first, so the right-click menu acts on that frag and copies
        // its frame time as text.
        TestProgram.click(table, 2, 1, MouseEvent.BUTTON1, 1);
        TestProgram.click(table, 2, 1, MouseEvent.BUTTON3, 1);
        TestProgram.choose("Copy Frag Frame Time");
        assertEquals("1045000", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }
}
