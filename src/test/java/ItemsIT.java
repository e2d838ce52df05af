/*
 * Drives each map item of a single- or two-player round through the handset's keys, then checks
 * the game's state by reflection. Each test starts from the main menu. withItems starts a round
 * and lets it run until at least two pieces lie on Game.board and the player's own choice comes.
 * It then calls Game.populateMenu on the active player, serially with the game loop. Each test
 * focuses an item and presses SELECT, then compares the static Vectors of Game and the item
 * classes with values read before the key press.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The map items, given to the player as the unlock-code screen does (Game.populateMenu) and used with the keys. */
public class ItemsIT {

    /**
     * Runs before every test, so each round starts from the same menu whatever screen the previous
     * test ended on.
     */
    @Before
    public void mainMenu() {
        Round.atMainMenu();
    }

    /** Starts a round and plays until the player chooses, holding one of each item. */
    private static Object withItems(boolean twoPlayers) {
        if (twoPlayers) {
            Round.startTwoPlayers();
        } else {
            Round.startSinglePlayer(0);
        }
        // The lambda reads Game.board on each call and holds once it has two or more pieces, so
        // there is something already placed for an item to act on.
        Round.until(() -> ((Vector) Handset.get("Game", "board")).size() >= 2);
        Round.toOwnChoice();
        Object me = Round.active();
        // Runs through Handset.call, so it executes in the game's serial queue and does not race
        // the game loop. The returned player is the one whose hand the later assertions search.
        Handset.call("Game", "populateMenu", me);
        return me;
    }

    @Test
    public void theBombRemovesAPieceFromTheBoard() {
        Object me = withItems(false);
        // Taken before the blast so the assertion below can check that exactly one piece went:
        // with 5 placed, the board must hold 4 afterwards.
        int placed = ((Vector) Handset.get("Game", "board")).size();
        Object bomb = Round.focus("Hint");
        Handset.press("SELECT");
        Handset.waitUntil("the choice of a piece to blow up", () -> Handset.level() == 10);
        Round.waitForCamera();
        // Read after Round.waitForCamera returns and before SELECT, so it holds the piece that the
        // key press acts on.
        Object target = Handset.get("Hint", "current");
        Handset.press("SELECT");
        Handset.waitUntil("the blast", () -> Handset.level() != 10);
        Vector board = (Vector) Handset.get("Game", "board");
        assertEquals(placed - 1, board.size());
        assertFalse(board.contains(target));
        // The target must be gone from PairMatcher.items as well as from the board, so removing it
        // from only one list fails here.
        assertFalse(((Vector) Handset.get("PairMatcher", "items")).contains(target));
        assertFalse("the bomb is used up", Round.hand(me).contains(bomb));
        // After the blast the same player keeps the turn; the wait fails after ten seconds if
        // level 4 with this player does not come back.
        Handset.waitUntil("the player's turn goes on", () -> Handset.level() == 4 && Round.active() == me);
    }

    @Test
    public void anExtraTurnMakesTheOpponentMissATurn() {
        Object me = withItems(false);
        Object extra = Round.focus("ActionItem");
        Handset.press("SELECT");
        Handset.waitUntil("the turn again", () -> Handset.level() == 4);
        assertFalse(Round.hand(me).contains(extra));
        // One extra turn is pending right after the item; the last assertion expects it back at
        // zero once it has been spent.
        assertEquals(1, Handset.getInt("Game", "extraTurns"));
        Round.until(() -> Handset.level() == 13 || Handset.level() == 14);
        // Level 14 ends the round, so if the domino just laid was the last one the missed turn
        // cannot be seen, and the test stops without failing.
        if (Handset.level() == 14) {
            return; // that domino was the last one
        }
        assertTrue(Round.messageText(), Round.shows(20));
        assertSame("the player moves again", me, Round.active());
        assertEquals(0, Handset.getInt("Game", "extraTurns"));
    }

    @Test
    public void theSwapExchangesADominoWithTheOpponent() {
        Object me = withItems(false);
        Object opponent = Round.player(1);
        Object swap = Round.focus("AdRotator");
        Handset.press("SELECT");
        Handset.waitUntil("the choice of a domino to give", () -> Handset.level() == 12);
        // RIGHT moves the choice off its starting domino before current is read, so given names
        // the domino that SELECT sends.
        Handset.press("RIGHT");
        Object given = Handset.get("AdRotator", "current");
        Handset.press("SELECT");
        // Read right after SELECT; the assertions then require the two dominoes to have crossed
        // hands and the swap item to be spent.
        Object got = Handset.get("AdRotator", "chosen");
        assertTrue(Round.shows(1));
        assertNotSame(given, got);
        assertTrue(Round.hand(me).contains(got));
        assertFalse(Round.hand(me).contains(given));
        assertFalse(Round.hand(me).contains(swap));
        assertTrue(Round.hand(opponent).contains(given));
        assertFalse(Round.hand(opponent).contains(got));
        Handset.press("SELECT");
        Handset.waitUntil("the turn goes on", () -> Handset.level() == 4 && Round.active() == me);
    }

    @Test
    public void whoeverCollectsATrappedItemDraws() {
        Object trapper = withItems(true);
        Round.focus("Cursor");
        Handset.press("SELECT");
        Handset.waitUntil("the choice of an item to trap", () -> Handset.level() == 11);
        Handset.press("RIGHT");
        Object trapped = Handset.get("Cursor", "current");
        Handset.press("SELECT");
        assertTrue("marked as trapped", Handset.is(trapped, "trapped"));
        assertTrue(((Vector) Handset.call(trapper, "getTraps")).contains(trapped));
        // the trapper lays a domino, then the other player lays one over the trapped item
        Round.until(() -> Handset.level() == 4 && Round.active() != trapper && !Round.message() || Handset.level() == 14);
        if (Handset.level() == 14) {
            return; // the trapper has just won
        }
        Object other = Round.active();
        Round.step();
        Handset.waitUntil("the placement", () -> Handset.level() == 7);
        Object piece = Handset.get("Game", "selected");
        // The trapped item is moved to the selected piece's posX and posY, so placing that piece
        // lays it over the trap.
        Handset.set(trapped, "x", Handset.getInt(piece, "posX"));
        Handset.set(trapped, "y", Handset.getInt(piece, "posY"));
        // Taken just before SELECT; a collector who draws leaves one fewer, so a pool of 10 must
        // become 9.
        int pile = ((Vector) Handset.get("Game", "pool")).size();
        Handset.press("SELECT");
        // Stops at message 2 or once the level leaves 9, so messages for other items collected on
        // the way are passed over.
        Round.until(() -> Round.shows(2) || Handset.level() != 9); // past other items it collected
        assertTrue(Round.messageText(), Round.shows(2));
        assertEquals("the collector draws", pile - 1, ((Vector) Handset.get("Game", "pool")).size());
        assertFalse(((Vector) Handset.get("Game", "targets")).contains(trapped));
        assertFalse(((Vector) Handset.call(trapper, "getTraps")).contains(trapped));
        assertSame(other, Round.active());
    }
}
