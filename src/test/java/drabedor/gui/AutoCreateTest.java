package drabedor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import drabedor.gui.panels.CaptureListPanel;
import drabedor.gui.panels.DemoExclusionTablePanel;
import drabedor.model.Capture;
import drabedor.model.DemoExclusion;
import drabedor.model.DemoExclusionType;
import drabedor.model.FilterSettings;
import drabedor.model.Weapon;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AutoCreateTest {

    static JTable captureTable(MainFrame frame) throws Exception {
        return TestProgram.onEdt(() -> TestProgram.find(TestProgram.find(frame.getContentPane(), CaptureListPanel.class, p -> true), JTable.class, t -> true));
    }

    /** The capture list as "demo start-stop" entries; the search takes the demos in no set order. */
    private static Set<String> captures(MainFrame frame) throws Exception {
        Set<String> captures = new HashSet<>();
        for (Object value : TestProgram.column(captureTable(frame), 1)) {
            Capture capture = (Capture) value;
            captures.add(capture.getDemoPath() + " " + capture.getStartFrame() + "-" + capture.getStopFrame());
        }
        return captures;
    }

    private static JDialog openWizard(MainFrame frame) throws Exception {
        JFileChooser chooser = TestProgram.demoChooser();
        TestProgram.onEdt(() -> {
            chooser.setCurrentDirectory(MainFrame.globalSettings().getDemosDirectory());
            return null;
        });
        TestProgram.press(frame, "Auto Create Capture List");
        JDialog wizard = TestProgram.dialog("Auto Create Capture List Wizard");
        TestProgram.press(wizard, "Next >>");
        TestProgram.press(wizard, "Next >>");
        return wizard;
    }

    /** Runs the search on the demos and waits until it has hidden the glass pane again. */
    private static Set<String> search(MainFrame frame, FilterSettings filterSettings) throws Exception {
        File demos = MainFrame.globalSettings().getDemosDirectory();
        CountDownLatch done = new CountDownLatch(1);
        ComponentAdapter listener = new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                done.countDown();
            }
        };
        TestProgram.onEdt(() -> {
            frame.newCaptureList();
            frame.getProgressGlassPane().addComponentListener(listener);
            return null;
        });
        frame.scanDemo(List.of(new File(demos, "spree.dm_60"), new File(demos, "cup/final.dm_60")), filterSettings, MainFrame.MODE_SCAN_SEARCH);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        TestProgram.onEdt(() -> {
            frame.getProgressGlassPane().removeComponentListener(listener);
            return null;
        });
        return captures(frame);
    }

    @Test
    void theWizardReplacesTheCaptureListWithTheSpreesOfTheDemosInAndBelowTheFolder() throws Exception {
        MainFrame frame = TestProgram.startWithMod();
        TestProgram.onEdt(() -> {
            frame.addCapture(new Capture(new File(MainFrame.globalSettings().getDemosDirectory(), "spree.dm_60"), 1, 2, 0, -1));
            return null;
        });

        Set<String> before = captures(frame);

        JDialog wizard = openWizard(frame);
        TestProgram.press(wizard, "OK");
        TestProgram.answer("Question", "No");
        assertTrue(TestProgram.onEdt(wizard::isShowing));
        assertEquals(before, captures(frame));

        TestProgram.press(wizard, "OK");
        assertEquals("Are you sure you want to create a new capture list?", TestProgram.answer("Question", "Yes"));
        TestProgram.waitFor(() -> captureTable(frame).getRowCount() == 3);
        TestProgram.settle();

        assertEquals(Set.of("spree.dm_60 1020000-1045000", "spree.dm_60 1306000-1316000", "cup/final.dm_60 2000000-2010000"), captures(frame));
    }

    @Test
    void eachSpreeBecomesACaptureEndingAtItsLastKillOrItsClosingFragAndExcludedDemosAddNone() throws Exception {
        MainFrame frame = TestProgram.startWithMod();
        FilterSettings filterSettings = new FilterSettings(3, 60, true, Weapon.getWeapons());
        assertEquals(Set.of("spree.dm_60 1020000-1045000", "spree.dm_60 1306000-1316000", "cup/final.dm_60 2000000-2010000"), search(frame, filterSettings));

        filterSettings.setIncludeEndOfSpree(true);
        assertEquals(Set.of("spree.dm_60 1020000-1052000", "spree.dm_60 1306000-1336000", "cup/final.dm_60 2000000-2020000"), search(frame, filterSettings));

        DemoExclusion exclusion = new DemoExclusion();
        exclusion.setDemoExclusionType(new DemoExclusionType(DemoExclusionType.TYPE_CONTAINS, "Contains"));
        exclusion.setFilterString("final");
        filterSettings.setDemoExclusions(List.of(exclusion));
        assertEquals(Set.of("spree.dm_60 1020000-1052000", "spree.dm_60 1306000-1336000"), search(frame, filterSettings));
    }

    private static List<Object> filterRows(JTable table) throws Exception {
        return TestProgram.onEdt(() -> {
            List<Object> rows = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                rows.add(List.of(table.getValueAt(row, 0), table.getValueAt(row, 1), table.getValueAt(row, 2)));
            }
            return rows;
        });
    }

    /** A null type leaves the type the dialog shows. */
    private static void fillFilter(String title, Integer type, String filterString, String mode) throws Exception {
        JDialog dialog = TestProgram.dialog(title);
        TestProgram.onEdt(() -> {
            if (type != null) {
                TestProgram.find(dialog, JComboBox.class, c -> true).setSelectedIndex(type);
            }
            TestProgram.find(dialog, JTextField.class, f -> true).setText(filterString);
            return null;
        });
        TestProgram.press(dialog, mode);
        TestProgram.press(dialog, "OK");
        TestProgram.waitFor(() -> !dialog.isShowing());
    }

    @Test
    void demoFileFiltersAreAddedEditedRemovedSavedOpenedAndCleared(@TempDir File dir) throws Exception {
        MainFrame frame = TestProgram.startWithMod();
        JDialog wizard = openWizard(frame);
        DemoExclusionTablePanel panel = TestProgram.onEdt(() -> TestProgram.find(wizard, DemoExclusionTablePanel.class, p -> true));
        JTable table = TestProgram.onEdt(() -> TestProgram.find(panel, JTable.class, t -> true));

        TestProgram.press(panel, "Add Demo File Filter");
        fillFilter("Add Demo File Filter", DemoExclusionType.TYPE_ENDS_WITH, "final", "Exclude");
        assertEquals(List.of(List.of("Ends with", "final", "Exclude")), filterRows(table));

        TestProgram.onEdt(() -> {
            table.setRowSelectionInterval(0, 0);
            return null;
        });
        TestProgram.press(panel, "Edit Demo File Filter");
        fillFilter("Edit Demo File Filter", null, "cup/", "Include");
        assertEquals(List.of(List.of("Ends with", "cup/", "Include")), filterRows(table));

        TestProgram.press(panel, "Save Demo File Filters");
        TestProgram.chooseFile("Save Demo File Filters", new File(dir, "filters"));
        assertTrue(new File(dir, "filters.xml").isFile());

        TestProgram.onEdt(() -> {
            table.setRowSelectionInterval(0, 0);
            return null;
        });
        TestProgram.press(panel, "Remove Demo File Filter");
        TestProgram.waitFor(() -> table.getRowCount() == 0);

        TestProgram.press(panel, "Open Demo File Filters");
        TestProgram.chooseFile("Open Demo File Filters", new File(dir, "filters.xml"));
        assertEquals(List.of(List.of("Ends with", "cup/", "Include")), filterRows(table));

        TestProgram.press(panel, "New Demo File Filters");
        TestProgram.waitFor(() -> table.getRowCount() == 0);
        TestProgram.press(wizard, "Cancel");
        TestProgram.waitFor(() -> !wizard.isShowing());
    }
}
