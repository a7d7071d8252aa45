/*
 * Builds one demo of thirteen frags seen from player 1 and opens a FragTablePanel on it, on the
 * Swing event thread, with chosen spree settings. Each test then compares the shown rows with the
 * runs listed in the class comment. Frags are added in order, so their ids run 1 to 13, and rows
 * reads each id and its closing flag back from the table. The demo is built once for all tests,
 * while each test builds its own panel.
 */
package drabedor.gui.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;

import drabedor.gui.TestProgram;
import drabedor.model.Demo;
import drabedor.model.FilterSettings;
import drabedor.model.Frag;
import drabedor.model.Player;
import drabedor.model.Weapon;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The spree filter of the Frags tab, on a demo whose point of view is player 1. Its runs: kills 1,
 * 2 and 4 (3 is a team kill) end with the player's death at 5; kills 6 and 7 end with a gap of 79 s
 * before 8; kills 8 and 9 end with a new round at 10; knife kills 11 and 12 end with the last frag.
 */
class SpreeFilterTest {

    /**
     * Weapon numbers stored on the frags; the weapon test expects MP40 kills to pass a filter on
     * Weapon.WEAPON_MP40, and the Luger and knife kills not to.
     */
    private static final int MP40 = 17;
    private static final int LUGER = 15;
    private static final int KNIFE = 12;

    private static Demo demo;

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
        demo = new Demo();
        demo.setDemoPov(1);
        List<Player> players = new ArrayList<>();
        for (int id = 1; id <= 5; id++) {
            Player player = new Player();
            player.setPlayerId(id);
            player.setPlayerName("^" + id + "Player" + id);
            players.add(player);
        }
        demo.setPlayers(players);
        // Round time counts down in milliseconds, so 279000 to 200000 is the 79 s gap, and the
        // rise from 199000 to 600000 at frag 10 is the new round.
        frag(300000, 1, 2, MP40, 0);
        frag(295000, 1, 3, MP40, 0);
        // The final 1 marks frag 3 as a team kill.
        frag(294000, 1, 5, MP40, 1);
        frag(290000, 1, 4, LUGER, 0);
        frag(289000, 2, 1, MP40, 0);
        frag(280000, 1, 2, MP40, 0);
        frag(279000, 1, 3, MP40, 0);
        frag(200000, 1, 4, MP40, 0);
        frag(199000, 1, 2, MP40, 0);
        frag(600000, 3, 4, MP40, 0);
        frag(590000, 1, 2, KNIFE, 0);
        frag(580000, 1, 3, KNIFE, 0);
        frag(570000, 4, 2, MP40, 0);
    }

    private static void frag(long roundTime, int attacker, int target, int weapon, int teamKill) {
        Frag frag = new Frag();
        frag.setId(demo.getFrags().size() + 1);
        frag.setRoundTime(roundTime);
        frag.setFrameTime(1000000 - roundTime);
        frag.setAttackerId(attacker);
        frag.setTargetId(target);
        frag.setWeapon(weapon);
        frag.setTeamKill(teamKill);
        demo.getFrags().add(frag);
    }

    /**
     * Keeps the known weapons whose names were given; timeBetweenFrags is in seconds, since a
     * value of 4 splits frags that are 5 s apart.
     */
    private static FragTablePanel panel(int minSpree, int timeBetweenFrags, boolean useWeaponFilter, String... weapons) throws Exception {
        List<Weapon> selected = new ArrayList<>();
        for (Weapon weapon : Weapon.getWeapons()) {
            if (List.of(weapons).contains(weapon.getWeaponName())) {
                selected.add(weapon);
            }
        }
        FilterSettings filterSettings = new FilterSettings(minSpree, timeBetweenFrags, useWeaponFilter, selected);
        return TestProgram.onEdt(() -> new FragTablePanel(demo, filterSettings));
    }

    /** The shown frags by id, a closing frag of a spree marked with a star. */
    private static List<String> rows(FragTablePanel panel) throws Exception {
        JTable table = panel.getFragTable();
        List<String> rows = new ArrayList<>();
        // Column 6 holds the frag id, and column 7 is TRUE on a run's closing frag.
        List<Object> ids = TestProgram.column(table, 6);
        List<Object> last = TestProgram.column(table, 7);
        for (int i = 0; i < ids.size(); i++) {
            rows.add(ids.get(i) + (Boolean.TRUE.equals(last.get(i)) ? "*" : ""));
        }
        return rows;
    }

    @Test
    void aRunShowsWhenItHasTheMinimumKillsWithoutTeamKillsAndItsClosingFragIsMarked() throws Exception {
        // At a minimum of 3 only kills 1, 2 and 4 qualify; team kill 3 neither counts nor shows,
        // and the death at 5 closes the run.
        assertEquals(List.of("1", "2", "4", "5*"), rows(panel(3, 60, false)));
        assertEquals(List.of("1", "2", "4", "5*", "6", "7*", "8", "9", "10*", "11", "12", "13*"), rows(panel(2, 60, false)));
    }

    @Test
    void aGapLongerThanTheTimeBetweenFragsEndsARun() throws Exception {
        // A 4 s limit splits kills 1, 2 and 4 apart, and 11 from 12 (10 s), leaving the run 6-7,
        // closed on 7, and the run 8-9, closed by the new round at 10.
        assertEquals(List.of("6", "7*", "8", "9", "10*"), rows(panel(2, 4, false)));
    }

    @Test
    void theWeaponFilterCountsOnlyKillsWithTheSelectedWeapons() throws Exception {
        // Only MP40 kills count, so Luger kill 4 drops out of the first run and knife kills 11 and
        // 12 form no run.
        assertEquals(List.of("1", "2", "5*", "6", "7*", "8", "9", "10*"), rows(panel(2, 60, true, Weapon.WEAPON_MP40)));
        // With useWeaponFilter false the selection is ignored, giving every frag but the team
        // kill.
        assertEquals(12, rows(panel(2, 60, false, Weapon.WEAPON_MP40)).size());
    }

    @Test
    void withFiltersOffEveryFragShowsUnmarked() throws Exception {
        FragTablePanel panel = panel(3, 60, false);
        TestProgram.onEdt(() -> {
            // With filter mode off, all thirteen frags show, the team kill included, with no
            // closing marks.
            panel.setFilterMode(false);
            return null;
        });
        List<String> all = new ArrayList<>();
        for (int id = 1; id <= 13; id++) {
            all.add(Integer.toString(id));
        }
        assertEquals(all, rows(panel));
    }
}
