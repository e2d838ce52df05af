/*
 * Each test starts at the human's own choice of a domino (level 4, no screen shown), either by
 * reusing a round left there by an earlier test or by starting one from the main menu against the
 * easy computer. The game is driven only by Handset key presses and reflective reads of its
 * fields, with Round doing the playing. unlockCode is the shared first step of the unlock tests:
 * it pauses and types the code, which leads to screen 19 with the game no longer paused.
 * winsAtOnce plays that round out and returns to the main menu, so the next test's setup starts a
 * fresh round.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Pause and resume, the in-game menu and the unlock code, during a round against the computer. */
public class PauseIT {

    @Before
    public void ownTurn() {
        Handset.start();
        // A new round is started only when the handset is not already at level 4, on the human's
        // turn, with no screen shown; toOwnChoice still runs afterwards to step past any computer
        // move or message.
        if (!(Handset.level() == 4 && Round.humanTurn() && Handset.screenId() == -1)) {
            Round.mainMenu();
            Round.tutorial(false);
            Round.startSinglePlayer(0);
        }
        Round.toOwnChoice();
    }

    private static boolean paused() {
        // isPaused returns a Boolean, which is cast and unboxed here.
        return (Boolean) Handset.call("GameMidlet", "isPaused");
    }

    @Test
    public void thePauseKeyAndHidingTheCanvasPauseAndZeroResumes() {
        // Kept so the test can show that the hand's cursor did not move while the game was paused.
        Object chosen = Round.selected();
        Handset.press("0");
        assertTrue(paused());
        // isPaused is already true after the key press, but the state field is polled because it
        // may reach 2 later.
        Handset.waitUntil("the pause screen", () -> Handset.getInt("GameMidlet", "state") == 2);
        Handset.press("RIGHT");
        assertSame("keys other than 0 do nothing", chosen, Round.selected());
        Handset.press("0");
        assertFalse(paused());
        Handset.waitUntil("the game again", () -> Handset.getInt("GameMidlet", "state") == 0);
        assertEquals(4, Handset.level());
        assertSame(chosen, Round.selected());

        // hideNotify is called on the canvas directly, as the platform would call it when the
        // canvas is hidden, and it pauses the game just as the key does.
        Handset.call(Handset.get("GameMidlet", "canvas"), "hideNotify");
        assertTrue(paused());
        Handset.press("0");
        assertFalse(paused());
    }

    @Test
    public void theGameMenuLeadsBackToTheGameToOptionsHelpAndTheMainMenu() {
        Handset.press("SOFT2");
        // Screen 7 is the game menu, the screen that cancel returns to further down.
        assertEquals(7, Handset.screenId());
        // After this entry the round continues where it was: no screen is shown and the level is
        // still 4.
        Handset.choose(Handset.text(38));
        Handset.waitUntil("the game again", () -> Handset.screenId() == -1);
        assertEquals(4, Handset.level());

        Handset.press("SOFT2");
        Handset.choose(Handset.text(34));
        // Each sub-screen is left with SOFT2, which returns to screen 7 rather than to the game.
        assertEquals(10, Handset.screenId());
        Handset.press("SOFT2");
        assertEquals("cancel goes back to the game menu", 7, Handset.screenId());
        Handset.choose(Handset.text(35));
        assertEquals(12, Handset.screenId());
        Handset.press("SOFT2");
        assertEquals(7, Handset.screenId());
        Handset.choose(Handset.text(39));
        // Leaving the round is polled for, because screen 6 is not shown at once.
        Handset.waitUntil("the main menu", () -> Handset.screenId() == 6);
    }

    /** Pauses and types the unlock code 5 7 4 7 2 4 2 6 on the handset's digit keys. */
    private static void unlockCode() {
        // The code is typed only after the game has been paused with 0; the code screen itself
        // leaves the game unpaused.
        Handset.press("0");
        Handset.press("D", "Z", "S", "Z", "E", "S", "E", "F");
        Handset.waitUntil("the unlock-code screen", () -> Handset.screenId() == 19);
        assertFalse(paused());
    }

    @Test
    public void theUnlockCodeGivesOneOfEachItem() {
        // The active player is taken before the code is entered, so its hand can be read again
        // after the items are given.
        Object me = Round.active();
        unlockCode();
        Handset.choose(Handset.text(85));
        Handset.press("SOFT2");
        String[] items = {"Hint", "Cursor", "ActionItem", "AdRotator"};
        Vector hand = Round.hand(me);
        for (int i = 0; i < items.length; i++) {
            // The four items are expected at the end of the hand, in this order. For example, with
            // 9 items the checked indices are 5, 6, 7 and 8.
            assertEquals(items[i], hand.elementAt(hand.size() - 4 + i).getClass().getName());
        }
    }

    @Test
    public void theUnlockCodeUnlocksEverySymbol() {
        unlockCode();
        Handset.choose(Handset.text(84));
        // After this entry all 16 symbols are expected in the unlocked list.
        assertEquals(16, ((int[]) Handset.get("PuzzleGrid", "unlockedIndices")).length);
        Handset.press("SOFT2");
    }

    /** The unlock-code entry ends the round at the next move of the side it favours, who still holds dominoes. */
    private static void winsAtOnce(int entry, int result, int winner) {
        unlockCode();
        Handset.choose(Handset.text(entry));
        Handset.press("SOFT2");
        Round.playToEnd();
        assertTrue(Round.messageText(), Round.shows(result));
        // Because the winner still holds dominoes, the win must come from the code entry and not
        // from emptying a hand.
        assertTrue("the winner still held dominoes", Round.pieces(Round.player(winner)) > 0);
        Round.mainMenu();
    }

    @Test
    public void theUnlockCodeWinsTheRoundForThePlayer() {
        // Player 0 is the human, and 27 is the id of the message text expected when the player
        // wins.
        winsAtOnce(82, 27, 0);
    }

    @Test
    public void theUnlockCodeWinsTheRoundForTheComputer() {
        // Player 1 is the computer, and 28 is the id of the message text expected when the player
        // loses.
        winsAtOnce(83, 28, 1);
    }
}
