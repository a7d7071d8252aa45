/*
 * Calls MainFrame.scanDemo directly on a readable demo and on a missing one. For the readable demo
 * it checks the POV, the players, and the fields of one frag; for the missing one it checks that
 * the demo is left empty.
 */
package drabedor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import drabedor.model.Demo;
import drabedor.model.Frag;
import drabedor.model.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ScanDemoTest {

    /**
     * The demos folder of the game folder's main mod, under the working directory.
     */
    private static final File DEMOS = new File(MainFrame.DIRECTORY_WORKING, "main/demos");

    @Test
    void theParserFillsADemoFromItsFileAndLeavesAnUnreadableOneEmpty() throws Exception {
        MainFrame frame = TestProgram.start();

        Demo demo = new Demo(new File(DEMOS, "spree.dm_60"));
        // scanDemo fills the given Demo in place before it returns, so the asserts below can read
        // it at once.
        frame.scanDemo(demo);

        assertEquals(2, demo.getDemoPov());
        List<String> players = new ArrayList<>();
        for (Player player : demo.getPlayers()) {
            players.add(player.getPlayerId() + " " + player.getPlayerName() + " " + player.getTeam());
        }
        // Player names keep their caret colour codes as raw text.
        assertEquals(List.of("2 ^1Drabe^7Dor 1", "5 ^4Blue^7Fox 2", "7 ^2Green^3Man 2", "9 ^5Sky^6Walker 2", "11 ^8Axis^9Mate 1"), players);
        assertEquals(15, demo.getFrags().size());
        // Frag ids start at 1, so the frag at index 1 has id 2.
        Frag frag = demo.getFrags().get(1);
        assertEquals(2, frag.getId());
        assertEquals(580000, frag.getRoundTime());
        assertEquals(1020000, frag.getFrameTime());
        assertEquals(2, frag.getAttackerId());
        assertEquals(5, frag.getTargetId());
        assertEquals(17, frag.getWeapon());
        assertEquals("^4Blue^7Fox^7 was killed by ^1Drabe^7Dor^7's MP40", frag.getMessage());
        // Index 4 is flagged as a team kill with the value 1.
        assertEquals(1, demo.getFrags().get(4).getTeamKill());

        Demo unreadable = new Demo(new File(DEMOS, "missing.dm_60"));
        frame.scanDemo(unreadable);

        // A missing file throws nothing; the POV stays −1, the players stay null, and the frag
        // list is empty rather than null.
        assertEquals(-1, unreadable.getDemoPov());
        assertNull(unreadable.getPlayers());
        assertTrue(unreadable.getFrags().isEmpty());
    }
}
