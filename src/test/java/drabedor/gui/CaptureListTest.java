package drabedor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import drabedor.gui.panels.CaptureListPanel;
import drabedor.model.Capture;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CaptureListTest {

    private CaptureListPanel panel;
    private JTable table;

    /** Starts with a new list holding a capture of the spree demo for each given start frame. */
    private MainFrame startWith(int... startFrames) throws Exception {
        MainFrame frame = TestProgram.startWithMod();
        TestProgram.showTab("Capture");
        panel = TestProgram.onEdt(() -> TestProgram.find(frame.getContentPane(), CaptureListPanel.class, p -> true));
        table = TestProgram.onEdt(() -> TestProgram.find(panel, JTable.class, t -> true));
        File demo = new File(MainFrame.globalSettings().getDemosDirectory(), "spree.dm_60");
        TestProgram.onEdt(() -> {
            frame.newCaptureList();
            for (int startFrame : startFrames) {
                frame.addCapture(new Capture(demo, startFrame, startFrame + 85000, 0, 2));
            }
            return null;
        });
        return frame;
    }

    private void select(int row) throws Exception {
        TestProgram.onEdt(() -> {
            table.setRowSelectionInterval(row, row);
            return null;
        });
    }

    private void pressSpace() {
        Object name = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
        table.getActionMap().get(name).actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, " "));
    }

    private List<Object> startFrames() throws Exception {
        return TestProgram.column(table, 2);
    }

    private List<Object> ticks() throws Exception {
        return TestProgram.column(table, 7);
    }

    private List<String> columns() throws Exception {
        return TestProgram.onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < table.getColumnCount(); i++) {
                names.add(table.getColumnName(i));
            }
            return names;
        });
    }

    @Test
    void theListIsSavedOpenedAndEditedItsCapturesTickedAndItsColumnsAndFragsShown(@TempDir File dir) throws Exception {
        startWith(1100000, 1200000);

        TestProgram.click(table, 0, 7, MouseEvent.BUTTON1, 1);
        TestProgram.waitFor(() -> Boolean.FALSE.equals(table.getModel().getValueAt(0, 7)));
        select(1);
        TestProgram.onEdt(() -> {
            pressSpace();
            return null;
        });
        assertEquals(List.of(false, false), ticks());

        TestProgram.click(table, 0, 1, MouseEvent.BUTTON3, 1);
        TestProgram.choose("Hide column", "Notes");
        assertFalse(columns().contains("Notes"));
        TestProgram.click(table, 0, 1, MouseEvent.BUTTON3, 1);
        TestProgram.choose("Show column", "Notes");
        assertTrue(columns().contains("Notes"));

        select(0);
        TestProgram.press(panel, "Edit Capture");
        JDialog edit = TestProgram.dialog("Edit Capture");
        TestProgram.onEdt(() -> {
            TestProgram.find(edit, JTextPane.class, p -> true).setText("three in a row");
            return null;
        });
        TestProgram.press(edit, "OK");
        TestProgram.waitFor(() -> !edit.isShowing());
        assertEquals(List.of("three in a row", ""), TestProgram.column(table, 6));

        TestProgram.press(panel, "Save Capture List");
        TestProgram.chooseFile("Save Capture List", new File(dir, "list"));
        TestProgram.press(panel, "New Capture List");
        TestProgram.waitFor(() -> table.getRowCount() == 0);
        TestProgram.press(panel, "Open Capture List");
        TestProgram.chooseFile("Open Capture List", new File(dir, "list.xml"));
        assertEquals(List.of(1100000, 1200000), startFrames());
        assertEquals(List.of("three in a row", ""), TestProgram.column(table, 6));

        select(0);
        TestProgram.press(panel, "View Frags For Selected Frames");
        JDialog frags = TestProgram.dialog("View Capture Frags");
        JTable fragTable = TestProgram.onEdt(() -> TestProgram.find(frags, JTable.class, t -> true));
        assertEquals(List.of(7, 8, 9), TestProgram.column(fragTable, 6));
        TestProgram.press(frags, "Show All");
        assertEquals(List.of(7, 8, 9, 10), TestProgram.column(fragTable, 6));
        TestProgram.press(frags, "Close");
        TestProgram.waitFor(() -> !frags.isShowing());
    }

    @Test
    void capturesMoveUpDownToTopAndToBottomAreRemovedAfterAQuestionAndAllOrNoneAreTicked() throws Exception {
        startWith(100, 200, 300, 400);

        select(2);
        TestProgram.press(panel, "Move Up");
        TestProgram.waitFor(() -> startFrames().equals(List.of(100, 300, 200, 400)));
        TestProgram.press(panel, "Move Down");
        TestProgram.waitFor(() -> startFrames().equals(List.of(100, 200, 300, 400)));
        TestProgram.press(panel, "Move To Top");
        TestProgram.waitFor(() -> startFrames().equals(List.of(300, 200, 100, 400)));
        TestProgram.press(panel, "Move To Bottom");
        TestProgram.waitFor(() -> startFrames().equals(List.of(400, 200, 100, 300)));

        select(1);
        TestProgram.press(panel, "Remove Capture");
        assertEquals("Are you sure you want to remove this demo from the capture list?", TestProgram.answer("Question", "No"));
        assertEquals(List.of(400, 200, 100, 300), startFrames());
        TestProgram.press(panel, "Remove Capture");
        TestProgram.answer("Question", "Yes");
        assertEquals(List.of(400, 100, 300), startFrames());

        TestProgram.press(panel, "Deselect All");
        TestProgram.waitFor(() -> ticks().equals(Collections.nCopies(3, false)));
        TestProgram.press(panel, "Select All");
        TestProgram.waitFor(() -> ticks().equals(Collections.nCopies(3, true)));

        // Sorted by "#" from the highest down, the view is the list upside down: the moved
        // capture stays selected where the view shows it, and space without a selection does nothing.
        TestProgram.onEdt(() -> {
            table.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(0, SortOrder.DESCENDING)));
            table.setRowSelectionInterval(1, 1);
            return null;
        });
        TestProgram.press(panel, "Move Up");
        TestProgram.waitFor(() -> startFrames().equals(List.of(300, 400, 100)));
        assertEquals(100, TestProgram.onEdt(() -> ((Capture) table.getValueAt(table.getSelectedRow(), 1)).getStartFrame()));
        TestProgram.onEdt(() -> {
            table.clearSelection();
            pressSpace();
            return null;
        });
        assertEquals(Collections.nCopies(3, true), ticks());
    }
}
