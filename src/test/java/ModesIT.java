/*
 * Plays rounds in the modes reached from the main menu and checks them by reading Game and Camera
 * fields between key presses. One test lets a two-player round run to its end, and one checks the
 * tutorial tips of a first single-player round. A third scrolls the map view with the arrow keys
 * and leaves it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/** Two players on one handset, the tutorial tips and the map view. */
public class ModesIT {

    @Before
    public void mainMenu() {
        Round.atMainMenu();
    }

    @Test
    public void twoPlayersTakeTurnsOnOneHandsetToTheEnd() {
        // Read before the round so the last assertion can show that a two-player round leaves it
        // unchanged.
        int played = Handset.getInt("Game", "moves0");
        Round.startTwoPlayers();
        assertEquals(1, Handset.getInt("Game", "mode"));
        assertEquals("GameScreen", Round.player(1).getClass().getName());
        Handset.waitUntil("who starts", () -> Round.message() && Handset.level() == 2);
        if (Round.active() != null) {
            assertTrue(Round.shows(13 + Handset.getInt("Game", "turn")));
        }
        Set<Integer> turns = new HashSet<Integer>();
        Round.until(() -> {
            // A turn counts only when level 13 shows the message for that turn (21 plus turn), so
            // the set ends with two entries once both players have been called.
            if (Handset.level() == 13 && Round.message() && Round.shows(21 + Handset.getInt("Game", "turn"))) {
                turns.add(Handset.getInt("Game", "turn"));
            }
            return Handset.level() == 14;
        });
        assertEquals("both players were called to play", 2, turns.size());
        int first = Round.pieces(Round.player(0));
        int second = Round.pieces(Round.player(1));
        // Equal piece counts expect the draw message 6; otherwise fewer pieces wins, so 2 against
        // 3 expects message 25.
        assertTrue(Round.messageText(), first == second ? Round.shows(6) : Round.shows(first < second ? 25 : 26));
        assertEquals("two-player rounds are not counted", played, Handset.getInt("Game", "moves0"));
    }

    @Test
    public void theTutorialTipsShowInTheFirstSinglePlayerRound() {
        Round.tutorial(true);
        Round.startSinglePlayer(0);
        // Tips 136 to 138 come one after another; each is waited for and dismissed with SELECT
        // before the next.
        for (int id = 136; id <= 138; id++) {
            final int tip = id;
            Handset.waitUntil("intro tip " + id, () -> Round.shows(tip));
            Handset.press("SELECT");
        }
        Set<String> seen = new HashSet<String>();
        Round.until(() -> {
            if (Round.message()) {
                seen.add(Round.messageText());
            }
            // Stops at the round's end, or once a message has been seen, no hand tips are due and
            // no message is up.
            return Handset.level() == 14 || seen.size() > 0 && !Handset.is("Game", "handTipsDue") && !Round.message();
        });
        for (int id : new int[] {139, 143, 144}) {
            assertTrue("tip " + id, Round.shows(id) || seen.contains(Handset.text(id)));
        }
    }

    @Test
    public void theMapViewScrollsTheBoardAndReturns() {
        Round.startSinglePlayer(0);
        Round.toOwnChoice();
        Handset.press("SOFT1");
        assertEquals(6, Handset.level());
        int x = Handset.getInt("Camera", "targetX");
        int y = Handset.getInt("Camera", "targetY");
        Handset.press("RIGHT", "RIGHT", "DOWN");
        // Each arrow press moves the camera target by 20: two RIGHTs add 40 to x and one DOWN adds
        // 20 to y.
        assertEquals(x + 40, Handset.getInt("Camera", "targetX"));
        assertEquals(y + 20, Handset.getInt("Camera", "targetY"));
        Handset.press("LEFT", "UP", "UP");
        assertEquals(x + 20, Handset.getInt("Camera", "targetX"));
        assertEquals(y - 20, Handset.getInt("Camera", "targetY"));
        Handset.press("SOFT1");
        assertEquals("back to the choice of a domino", 4, Handset.level());
        assertFalse(Round.message());
    }
}
