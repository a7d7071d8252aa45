package drabedor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import drabedor.common.IconFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

class DemoBrowserTest {

    /** Each entry of the chooser's list as shown: its name and its icon. */
    private static Map<String, Icon> shown(JList<?> list) throws Exception {
        return TestProgram.onEdt(() -> {
            Map<String, Icon> shown = new HashMap<>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                JLabel label = (JLabel) ((JList) list).getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
                shown.put(label.getText(), label.getIcon());
            }
            return shown;
        });
    }

    @Test
    void theBrowserStaysInTheDemosFolderShowsDemosByNameAndGoesBackToTheSelectedDemosFolder() throws Exception {
        MainFrame frame = TestProgram.startWithMod();
        JFileChooser chooser = TestProgram.demoChooser();
        File demos = MainFrame.globalSettings().getDemosDirectory();
        File cup = new File(demos, "cup");
        File finalDemo = new File(cup, "final.dm_60");

        TestProgram.onEdt(() -> {
            chooser.setCurrentDirectory(demos);
            chooser.changeToParentDirectory();
            return null;
        });
        assertEquals(demos, TestProgram.onEdt(chooser::getCurrentDirectory));

        TestProgram.onEdt(() -> {
            chooser.setCurrentDirectory(cup);
            chooser.setSelectedFile(finalDemo);
            return null;
        });
        TestProgram.settle();
        assertEquals(finalDemo, frame.getSelectedDemoFile());

        TestProgram.onEdt(() -> {
            chooser.setCurrentDirectory(demos);
            return null;
        });
        JList<?> list = TestProgram.onEdt(() -> TestProgram.find(chooser, JList.class, l -> true));
        TestProgram.waitFor(() -> list.getModel().getSize() == 2);
        Map<String, Icon> shown = shown(list);
        assertEquals(2, shown.size());
        assertSame(IconFactory.getIconForFileName("folder_blue.png"), shown.get("cup"));
        assertSame(IconFactory.getIconForFileName("document_rtcw.png"), shown.get("spree"));

        TestProgram.press(frame, "Go To Selected Demo Directory");
        TestProgram.waitFor(() -> cup.equals(chooser.getCurrentDirectory()));
        TestProgram.waitFor(() -> list.getModel().getSize() == 1);
        assertSame(IconFactory.getIconForFileName("document_rtcw_blue.png"), shown(list).get("final"));
    }
}
