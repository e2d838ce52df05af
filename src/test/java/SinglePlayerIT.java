/*
 * Each test begins at the main menu with the tutorial off, starts a round against the computer and
 * plays it with Round's key presses. Checks read Game fields: per-difficulty counters named moves,
 * wins, losses and draws with a suffix 0 to 2, message text ids, the turn and the hands. Some
 * tests rewrite hands, the pool or the active player by reflection at a known level to force a
 * case (no double, a blocked board, a one-domino win) and then let the game go on with keys.
 * Saving is checked by overwriting a loaded field and calling loadStats, which must restore the
 * value from the record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Rounds against the computer, started from the main menu and played with the handset's keys. */
public class SinglePlayerIT {

    @Before
    public void mainMenu() {
        Round.atMainMenu();
    }

    @Test
    public void aRoundAtEachDifficultyEndsWithItsResultRecorded() {
        // The suffix of each difficulty's counters, and the actionChance that the computer player
        // is expected to get at that difficulty.
        String[] tier = {"0", "1", "2"};
        int[] chance = {40, 60, 80};
        for (int d = 0; d < 3; d++) {
            // Counters are read before the round, so the checks hold whatever earlier tests
            // recorded.
            int played = Handset.getInt("Game", "moves" + tier[d]);
            int wins = Handset.getInt("Game", "wins" + tier[d]);
            int losses = Handset.getInt("Game", "losses" + tier[d]);
            int draws = Handset.getInt("Game", "draws" + tier[d]);
            Round.startSinglePlayer(d);
            assertEquals(d, Handset.getInt("Game", "difficulty"));
            assertEquals("the computer of that difficulty", chance[d], Handset.getInt(Round.player(1), "actionChance"));
            Round.playToEnd();
            int mine = Round.pieces(Round.player(0));
            int theirs = Round.pieces(Round.player(1));
            String result = Round.messageText();
            // The side with fewer dominoes left wins. For example, 0 against 3 gives message 27
            // and a win, 3 against 0 gives 28 and a loss, and equal counts give 6 and a draw.
            if (mine < theirs) {
                assertTrue(result, Round.shows(27));
                assertEquals(wins + 1, Handset.getInt("Game", "wins" + tier[d]));
            } else if (theirs < mine) {
                assertTrue(result, Round.shows(28));
                assertEquals(losses + 1, Handset.getInt("Game", "losses" + tier[d]));
            } else {
                assertTrue(result, Round.shows(6));
                assertEquals(draws + 1, Handset.getInt("Game", "draws" + tier[d]));
            }
            assertEquals(played + 1, Handset.getInt("Game", "moves" + tier[d]));
            // the statistics were saved: reloading them from the record store gives the same
            Handset.set("Game", "moves" + tier[d], -1);
            Handset.call("Game", "loadStats");
            assertEquals(played + 1, Handset.getInt("Game", "moves" + tier[d]));
            // Returning to the main menu lets startSinglePlayer run again for the next difficulty.
            Round.mainMenu();
        }
    }

    @Test
    public void theHighestDoubleStarts() {
        Round.startSinglePlayer(0);
        // Level 2 with a message shown is the announcement of who starts.
        Handset.waitUntil("who starts", () -> Handset.level() == 2 && Round.message());
        // A null active player at this point means no hand holds a double, which is handled by the
        // next test.
        if (Round.active() == null) {
            return; // nobody holds a double
        }
        int turn = Handset.getInt("Game", "turn");
        // The announcement text is 15 when player 0 starts and 16 when player 1 does.
        assertTrue(Round.shows(15 + turn));
        // Player 0 is expected only when its highest double is strictly higher than player 1's.
        int holder = highestDouble(Round.player(0)) > highestDouble(Round.player(1)) ? 0 : 1;
        assertEquals(holder, turn);
        int best = highestDouble(Round.player(turn));
        Handset.press("SELECT");
        // After the click the game reaches level 13 with the double laid, and it must be the first
        // domino on the board.
        Handset.waitUntil("the double laid", () -> Handset.level() == 13);
        Object opening = ((Vector) Handset.get("Game", "board")).elementAt(0);
        assertEquals("CornerPiece", opening.getClass().getName());
        assertEquals(best, Handset.getInt(Handset.get(opening, "firstType"), "typeId"));
    }

    /** The symbol of the highest double in the player's hand, -1 if it holds none. */
    private static int highestDouble(Object player) {
        // Starting at -1 makes a hand without doubles rank below any symbol.
        int best = -1;
        for (Object piece : Round.hand(player)) {
            if (piece.getClass().getName().equals("CornerPiece")) {
                best = Math.max(best, Handset.getInt(Handset.get(piece, "firstType"), "typeId"));
            }
        }
        return best;
    }

    @Test
    public void whenNobodyHoldsADoubleTheClickDealsAgain() {
        Round.startSinglePlayer(0);
        Handset.waitUntil("who starts", () -> Handset.level() == 2 && Round.message());
        // hands without a double, as level 2 meets them on such a deal
        for (int p = 0; p < 2; p++) {
            Handset.call(Round.player(p), "clear");
            Handset.call(Round.player(p), "addItem", Handset.make("Hexomino", (byte) (p + 2), (byte) p));
        }
        Handset.set("Game", "activePlayer", null);
        Handset.call("Game", "announceWinner");
        assertTrue(Round.shows(12));
        // Each click deals again, and a new board object with a message marks the new deal. This
        // is tried up to five times, until some hand holds a double.
        for (int deals = 0; Round.active() == null && deals < 5; deals++) {
            Object board = Handset.get("Game", "board");
            Handset.press("SELECT");
            Handset.waitUntil("a new deal", () -> Handset.get("Game", "board") != board && Round.message());
        }
        assertEquals(2, Handset.level());
        for (int p = 0; p < 2; p++) {
            // After a new deal, each hand again holds pairCount dominoes.
            assertEquals("a full hand", Handset.getInt("Game", "pairCount"), Round.pieces(Round.player(p)));
        }
        int turn = Handset.getInt("Game", "turn");
        assertTrue(Round.shows(15 + turn));
        assertTrue(highestDouble(Round.player(turn)) > highestDouble(Round.player(1 - turn)));
    }

    @Test
    public void aBlockedRoundWithEqualHandsIsADraw() {
        int draws = Handset.getInt("Game", "draws0");
        Round.startSinglePlayer(0);
        Round.until(() -> !((Vector) Handset.get("Game", "board")).isEmpty());
        // only the opening double lies on the board: hands of two dominoes without its symbol, no pile
        int open = Handset.getInt(Handset.get(((Vector) Handset.get("Game", "board")).elementAt(0), "firstType"), "typeId");
        Vector pool = (Vector) Handset.get("Game", "pool");
        int dealt = 0;
        for (int p = 0; p < 2; p++) {
            Object player = Round.player(p);
            Handset.call(player, "clear");
            // Player 0 gets pairs a with a+1 and player 1 gets a with a+3 (mod 7), skipping pairs
            // that hold open, with two each. For example, with open 0, player 0 gets 2-1 and 3-2
            // and player 1 gets 4-1 and 5-2. Nobody can play and the pool is emptied, so the equal
            // hands end in a draw.
            for (int a = 0; a < 7 && Round.pieces(player) < 2; a++) {
                int b = (a + 1 + p * 2) % 7;
                if (a != open && b != open && a != b) {
                    Handset.call(player, "addItem", Handset.make("Hexomino", (byte) Math.max(a, b), (byte) Math.min(a, b)));
                    dealt++;
                }
            }
        }
        // Four means both hands got their two dominoes.
        assertEquals(4, dealt);
        pool.removeAllElements();
        Round.playToEnd();
        assertTrue(Round.shows(6));
        assertEquals(draws + 1, Handset.getInt("Game", "draws0"));
    }

    @Test
    public void aWinAgainstTheEasyComputerUnlocksTheNextSymbol() {
        int unlocked = ((int[]) Handset.get("PuzzleGrid", "unlockedIndices")).length;
        // The easy streak is reset so that the win makes it exactly 1.
        Handset.set("Game", "streak0", 0);
        Round.startSinglePlayer(0);
        Round.toOwnChoice();
        // a hand of one domino that fits: laying it wins the round
        Object me = Round.active();
        Object fits = null;
        // The pool is copied so that adding both hands does not change the game's own vector. The
        // last domino found that fits the board is kept.
        Vector all = new Vector((Vector) Handset.get("Game", "pool"));
        all.addAll(Round.hand(Round.player(0)));
        all.addAll(Round.hand(Round.player(1)));
        for (Object piece : all) {
            if (piece.getClass().getSuperclass().getName().equals("Piece") && (Boolean) Handset.call(piece, "fits")) {
                fits = piece;
            }
        }
        // With this single domino in the hand, laying it empties the hand and wins the round.
        Handset.call(me, "clear");
        Handset.call(me, "addItem", fits);
        Handset.call(me, "markPlayable");
        // The first step picks and selects the playable domino, and the second confirms its
        // placement.
        Round.step();
        Handset.waitUntil("the placement", () -> Handset.level() == 7);
        Round.step();
        Handset.waitUntil("the end", () -> Handset.level() == 14);
        assertTrue(Round.shows(27));
        assertEquals(1, Handset.getInt("Game", "streak0"));
        // Each click moves to the next message: the result, then the unlock notice (10), then 11.
        Handset.press("SELECT");
        assertTrue("the unlock notice", Round.shows(10));
        assertEquals(unlocked + 1, ((int[]) Handset.get("PuzzleGrid", "unlockedIndices")).length);
        Handset.press("SELECT");
        assertTrue(Round.shows(11));
        // saved with the statistics
        Handset.set("PuzzleGrid", "unlockedIndices", new int[0]);
        Handset.call("Game", "loadStats");
        assertEquals(unlocked + 1, ((int[]) Handset.get("PuzzleGrid", "unlockedIndices")).length);
        // SOFT2 leaves the end of the round for the main menu.
        Handset.press("SOFT2");
        Handset.waitUntil("the main menu", () -> Handset.screenId() == 6);
    }
}
