/*
 * Walks the main menu's screens by key presses and checks what each screen shows and does, reading
 * the game's fields and calling its methods through Handset. Each test starts from the main menu.
 * texts() reads every item label of the current screen, and stored() makes a setting read come
 * from the record store. Settings, statistics and gallery fields are written directly to set up a
 * case, or read to check the result of a key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The jobs of the menu screens, reached from the main menu by keys. */
public class MenusIT {

    @Before
    public void mainMenu() {
        // start launches the game only once per JVM, so these tests share one running game, and
        // one test can leave settings or statistics behind for the next.
        Handset.start();
        Round.mainMenu();
    }

    /** The texts of the current screen's items, as drawn (wrapped lines joined with spaces). */
    private static List<String> texts() {
        Object screen = Handset.call("GameMidlet", "currentScreen");
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < Handset.getInt(screen, "itemCount"); i++) {
            Object item = Handset.call(screen, "getItem", i);
            try {
                // Items with no label field make get throw IllegalStateException. They become an
                // empty string, so positions in the list stay aligned with item indexes.
                texts.add(String.valueOf(Handset.get(item, "label")));
            } catch (IllegalStateException e) {
                texts.add("");
            }
        }
        return texts;
    }

    /** Drops the cached settings, so that the next read comes from the record store. */
    private static int stored(int setting) {
        Handset.set("GameMidlet", "settings", null);
        return Handset.setting(setting);
    }

    @Test
    public void optionsSaveKeepsTheSettingsAndCancelRestoresThem() {
        Handset.choose(Handset.text(34));
        assertEquals(10, Handset.screenId());
        // Read first so the assertions below can check relative steps: LEFT lowers setting 4 by
        // 10, and RIGHT after DOWN raises setting 5 by 10, so 50 and 30 become 40 and 40.
        int music = Handset.setting(4);
        int effects = Handset.setting(5);
        Handset.press("LEFT");
        Handset.press("DOWN", "RIGHT");
        Handset.choose(Handset.text(46));
        Handset.choose(Handset.text(47));
        assertEquals(music - 10, Handset.setting(4));
        assertEquals(effects + 10, Handset.setting(5));
        assertEquals(0, Handset.setting(6));
        assertEquals(0, Handset.setting(10));
        // SOFT1 saves: the screen returns to 6, the tutorial flag is off, and the stored reads
        // show that the values reached the record store.
        Handset.press("SOFT1");
        assertEquals("saved and back", 6, Handset.screenId());
        assertFalse("no tutorial any more", Handset.is("Game", "tutorialOn"));
        assertEquals(music - 10, stored(4));
        assertEquals(effects + 10, stored(5));
        assertEquals(0, stored(6));
        assertEquals(0, stored(10));

        Handset.choose(Handset.text(34));
        Handset.press("LEFT");
        Handset.choose(Handset.text(46));
        assertEquals(1, Handset.setting(6));
        // SOFT2 cancels the change to setting 6 made just before, so both the in-memory value and
        // the stored value stay 0.
        Handset.press("SOFT2");
        assertEquals("cancelled and back", 6, Handset.screenId());
        assertEquals(music - 10, Handset.setting(4));
        assertEquals(0, Handset.setting(6));
        assertEquals(0, stored(6));

        // A ScreenManager made fresh and serially has no items; handleKey with key 7 and both
        // flags false must return false there.
        assertFalse("the left soft key on a screen with no items", (Boolean) Handset.call(Handset.make("ScreenManager"), "handleKey", 7, false, false));
    }

    @Test
    public void statisticsShowEachDifficultyAndResetClearsThem() {
        String[] tier = {"0", "1", "2"};
        for (int d = 0; d < 3; d++) {
            // Each tier gets distinct values, so a row shown under the wrong heading fails; tier 2
            // gets 26 moves, 21 wins, 22 losses and 23 draws.
            Handset.set("Game", "moves" + tier[d], 10 * d + 6);
            Handset.set("Game", "wins" + tier[d], 10 * d + 1);
            Handset.set("Game", "losses" + tier[d], 10 * d + 2);
            Handset.set("Game", "draws" + tier[d], 10 * d + 3);
        }
        Handset.choose(Handset.text(33));
        List<String> texts = texts();
        for (int d = 0; d < 3; d++) {
            // Each difficulty heading is found by its text, and its wins, losses and draws lines
            // are expected in the next three items, in that order.
            int at = texts.indexOf(Handset.text(76 + d));
            assertEquals(Handset.text(135) + ": " + (10 * d + 1), texts.get(at + 1));
            assertEquals(Handset.text(133) + ": " + (10 * d + 2), texts.get(at + 2));
            assertEquals(Handset.text(132) + ": " + (10 * d + 3), texts.get(at + 3));
        }
        Handset.press("SOFT1");
        assertEquals("the reset question", 15, Handset.screenId());
        Handset.choose(Handset.text(41));
        assertEquals(6, Handset.screenId());
        for (int d = 0; d < 3; d++) {
            assertEquals(0, Handset.getInt("Game", "wins" + tier[d]));
            assertEquals(0, Handset.getInt("Game", "losses" + tier[d]));
            assertEquals(0, Handset.getInt("Game", "draws" + tier[d]));
        }
        // wins2 is changed in memory and then reloaded by loadStats, so a 0 after the reload shows
        // the reset was written out, not only cleared in memory.
        Handset.set("Game", "wins2", 5);
        Handset.call("Game", "loadStats");
        assertEquals("the reset was saved", 0, Handset.getInt("Game", "wins2"));
    }

    @Test
    public void theGalleryBrowsesTheSetsAndALockedOneSaysWhatUnlocksIt() {
        Handset.choose(Handset.text(32));
        // Allows 20 seconds instead of the default 10, and needs level 15 with no menu screen,
        // which screenId reports as -1.
        Handset.waitUntil("the gallery", () -> Handset.level() == 15 && Handset.screenId() == -1, 20000);
        assertEquals(0, Handset.getInt("PuzzleGrid", "cursor"));
        assertFalse(Handset.is("PuzzleGrid", "panelVisible"));
        Handset.press("LEFT");
        // From cursor 0, LEFT wraps to 15, the last of sets 0 to 15. RIGHT wraps back to 0, and
        // seven more RIGHTs land on 7.
        assertEquals("wraps to the last set", 15, Handset.getInt("PuzzleGrid", "cursor"));
        Handset.press("RIGHT");
        for (int i = 0; i < 7; i++) {
            Handset.press("RIGHT");
        }
        assertEquals(7, Handset.getInt("PuzzleGrid", "cursor"));
        assertTrue("set 7 is locked", Handset.is("PuzzleGrid", "panelVisible"));
        // The panel shows the unlock hint, a blank line, then a count, here 0 of 1.
        assertEquals(Handset.text(113) + "\n\n0 / 1", Handset.get("PuzzleGrid", "panelText"));
        Handset.press("SOFT2");
        assertEquals(6, Handset.screenId());
    }

    @Test
    public void helpControlsAndAboutShowTheirTexts() {
        Handset.choose(Handset.text(35));
        Handset.choose(Handset.text(49));
        assertEquals(9, Handset.screenId());
        assertTrue(texts().contains(Handset.text(51)));
        Handset.press("SOFT2");
        Handset.choose(Handset.text(50));
        assertEquals(11, Handset.screenId());
        // The first controls entry joins four key names with commas before its action text; each
        // entry ends with two newlines.
        assertEquals(Handset.text(57) + ", " + Handset.text(56) + ", " + Handset.text(63) + ", " + Handset.text(65) + ":\n"
                + Handset.text(73) + "\n\n", texts().get(0));
        assertEquals(Handset.text(59) + ":\n" + Handset.text(79) + "\n\n", texts().get(3));
        // Two SOFT2 presses climb back from controls through help to the main menu before About is
        // chosen.
        Handset.press("SOFT2", "SOFT2");
        Handset.choose(Handset.text(36));
        List<String> about = texts();
        assertEquals("(c) 2010", about.get(0));
        assertEquals("the MIDlet-Version", "1.0.0", about.get(3));
    }

    @Test
    public void moreGamesListsTheGamesToBrowse() {
        // The more-games entry must be the main menu's second item before it is chosen.
        assertEquals(Handset.text(89), texts().get(1));
        Handset.choose(Handset.text(89));
        assertTrue((Boolean) Handset.call("MoreGamesMenu", "isActive"));
        Object list = Handset.get("MoreGamesMenu", "moreGames");
        assertEquals(1, Handset.getInt(list, "gameIndex"));
        String first = String.join(" ", (String[]) Handset.get(list, "wrappedLines"));
        assertTrue(first, first.startsWith("Mahjong Tiles"));
        Handset.press("RIGHT");
        assertEquals(2, Handset.getInt(list, "gameIndex"));
        Handset.press("RIGHT", "RIGHT");
        // gameIndex counts from 1: from 2, two RIGHTs pass 3 and wrap back to 1, so the list holds
        // three games.
        assertEquals("wraps to the first game", 1, Handset.getInt(list, "gameIndex"));
        Handset.press("SOFT2");
        assertFalse((Boolean) Handset.call("MoreGamesMenu", "isActive"));
        assertEquals(6, Handset.screenId());
    }
}
