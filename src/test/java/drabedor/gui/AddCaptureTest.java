package drabedor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import drabedor.gui.panels.CaptureListPanel;
import drabedor.gui.textfield.FileCheckTextField;
import drabedor.model.Capture;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

class AddCaptureTest {

    @Test
    void theAddCaptureDialogChecksItsFieldsAndAddsTheSelectedDemo() throws Exception {
        MainFrame frame = TestProgram.startWithMod();
        FragsTest.view(frame, "spree.dm_60");
        TestProgram.onEdt(() -> {
            frame.newCaptureList();
            return null;
        });

        TestProgram.press(frame, "Add Demo To Capture List");
        JDialog dialog = TestProgram.dialog("Add Capture");
        List<JTextField> fields = TestProgram.onEdt(() -> TestProgram.findAll(dialog, JTextField.class, f -> !(f instanceof FileCheckTextField)));
        TestProgram.onEdt(() -> {
            fields.get(0).setText("5000");
            fields.get(1).setText("4000");
            return null;
        });
        TestProgram.press(dialog, "OK");
        assertEquals("Stop Frame must be greater than Start Frame.", TestProgram.answer("Error", "OK"));

        TestProgram.onEdt(() -> {
            fields.get(1).setText("6000");
            fields.get(2).setText("250");
            TestProgram.find(dialog, JComboBox.class, c -> true).setSelectedItem("hud_off.cfg");
            TestProgram.find(dialog, JTextPane.class, p -> true).setText("close call");
            return null;
        });
        TestProgram.press(dialog, "OK");
        TestProgram.waitFor(() -> !dialog.isShowing());

        JTable captures = TestProgram.onEdt(() -> TestProgram.find(TestProgram.find(frame.getContentPane(), CaptureListPanel.class, p -> true), JTable.class, t -> true));
        Capture capture = (Capture) TestProgram.column(captures, 1).get(0);
        assertEquals(List.of("spree.dm_60", 5000, 6000, 250, "configs/hud_off.cfg", "close call"),
                List.of(capture.getDemoPath(), capture.getStartFrame(), capture.getStopFrame(), capture.getLocalOffset(), capture.getConfig(), capture.getNotes()));
    }
}
