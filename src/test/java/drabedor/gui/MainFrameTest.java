/*
 * Starts the shared program without choosing a mod and checks the first window the user sees. It
 * checks the title, the tab titles of every tabbed pane, the menu names, the hint to pick a mod,
 * the weapon table with every weapon selected, and the About > Version message box. The hint check
 * only holds while no mod has been chosen in the shared program.
 */
package drabedor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

@Order(1)
class MainFrameTest {

    @Test
    void startOpensTheMainWindowWithItsTabsMenusWeaponsAndVersion() throws Exception {
        MainFrame frame = TestProgram.start();

        List<String> tabs = TestProgram.onEdt(() -> {
            List<String> titles = new ArrayList<>();
            // findAll walks nested panes depth first, so the titles of the inner pane follow those
            // of the outer pane in one list.
            for (JTabbedPane pane : TestProgram.findAll(frame.getContentPane(), JTabbedPane.class, p -> true)) {
                for (int i = 0; i < pane.getTabCount(); i++) {
                    titles.add(pane.getTitleAt(i));
                }
            }
            return titles;
        });
        assertEquals("DrabeDor", frame.getTitle());
        assertEquals(List.of("Demos", "Capture", "Frags", "Weapons"), tabs);
        List<String> menus = TestProgram.onEdt(() -> {
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
                texts.add(frame.getJMenuBar().getMenu(i).getText());
            }
            return texts;
        });
        assertEquals(List.of("File", "Edit", "About"), menus);
        assertTrue(TestProgram.onEdt(() -> TestProgram.find(frame.getContentPane(), JLabel.class,
                l -> l.getText().startsWith("Please select a mod in the settings menu")).isShowing()));

        // The weapon table is found as the only table with 15 rows; model column 1 holds each
        // weapon's selected flag.
        JTable weapons = TestProgram.onEdt(() -> TestProgram.find(frame.getContentPane(), JTable.class, t -> t.getRowCount() == 15));
        for (int row = 0; row < 15; row++) {
            assertTrue((Boolean) weapons.getModel().getValueAt(row, 1));
        }

        JMenu about = TestProgram.onEdt(() -> frame.getJMenuBar().getMenu(2));
        TestProgram.press(about, "Version");
        // answer reads the message box text before pressing OK, then waits for the box to close.
        assertEquals("Version: 4.1", TestProgram.answer("Information", "OK"));
    }
}
