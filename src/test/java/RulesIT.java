/*
 * Each test starts a new round against the easy computer from the main menu and waits until the
 * opening double lies on the board; that double's symbol is kept in open. Dominoes are built
 * reflectively from two symbols. choose and lay make the human pick and place a given domino with
 * keys, through levels 4 and 7. The placement tests call PairMatcher's candidate and pair
 * selection directly on the live board and compare the resulting cells. The last two tests call
 * GameMap.growMapAround and Game.checkHits on hand-set positions and check what moved, what was
 * laid and which map items were hit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The placement rules (PairMatcher, GameMap) and Game.checkHits, on a round started from the menu. */
public class RulesIT {
    /**
     * Symbol id of the opening double, read once per test in the setup; both halves of the double
     * carry it.
     */
    private int open;

    /** A new round against the computer, with only the opening double on the board. */
    @Before
    public void opening() {
        Round.atMainMenu();
        Round.startSinglePlayer(0);
        // until keeps pressing keys (confirming the computer's or player's opening) until the
        // first domino is on the board.
        Round.until(() -> !((Vector) Handset.get("Game", "board")).isEmpty());
        open = Handset.getInt(Handset.get(board().elementAt(0), "firstType"), "typeId");
    }

    private static Vector board() {
        return (Vector) Handset.get("Game", "board");
    }

    private static Object domino(int a, int b) {
        // Equal symbols give a double (CornerPiece), others a Hexomino, always with the larger
        // symbol first. For example, domino(5, 2) and domino(2, 5) both make Hexomino(5, 2). The
        // byte casts match the arguments that make is given.
        return Handset.make(a == b ? "CornerPiece" : "Hexomino", (byte) Math.max(a, b), (byte) Math.min(a, b));
    }

    private static Set<String> cells(Object piece) {
        Set<String> cells = new HashSet<String>();
        for (int[] cell : (int[][]) Handset.call(piece, "getCellCoords")) {
            // Cells are stored as "x,y" strings so that sets compare them by value, since int
            // arrays would compare only by identity.
            cells.add(cell[0] + "," + cell[1]);
        }
        return cells;
    }

    /** The player chooses a domino: it becomes the first of the hand, is picked and goes to its placement. */
    private static void choose(Object piece) {
        Round.toOwnChoice();
        Object me = Round.active();
        // The hand is replaced by exactly two dominoes: the given one at index 0 and a 0-1 domino
        // at index 1; markPlayable runs after both are added so the playable flags fit the new
        // hand.
        Handset.call(me, "clear");
        Handset.call(me, "addItem", piece);
        Handset.call(me, "addItem", domino(0, 1));
        Handset.call(me, "markPlayable");
        Handset.set(me, "selected", 0);
        // Selecting a playable domino at the human's choice moves the game to its placement, level
        // 7, which is polled for.
        Handset.press("SELECT");
        Handset.waitUntil("the placement", () -> Handset.level() == 7);
    }

    /** Lays a domino as the player does: chosen, then confirmed where the game first puts it. */
    private static Object lay(Object piece) {
        choose(piece);
        Handset.press("SELECT");
        // The board is polled, because the domino is added to it only after the confirming key has
        // been handled.
        Handset.waitUntil("laid", () -> board().contains(piece));
        return piece;
    }

    @Test
    public void aDominoFitsOnlyWhereOneOfItsSymbolsMeetsAnOpenEnd() {
        // Every pair of two different symbols (21 in all) is tried. With only the double on the
        // board, a domino fits exactly when one half equals open. For example, with open 3, 1-3
        // and 3-6 fit and 1-2 does not.
        for (int a = 0; a < 7; a++) {
            for (int b = a + 1; b < 7; b++) {
                boolean fits = (Boolean) Handset.call(domino(a, b), "fits");
                assertEquals(a + "-" + b + " on the double " + open, a == open || b == open, fits);
            }
        }
    }

    @Test
    public void placementsJoinEqualSymbolsAndNeverOverlapTheBoard() {
        // The laid domino is open with the next symbol modulo 7. For example, with open 6 it is
        // 6-0, so the board now holds two dominoes.
        lay(domino(open, (open + 1) % 7));
        Set<String> taken = new HashSet<String>();
        for (Object placed : board()) {
            taken.addAll(cells(placed));
        }
        int checked = 0;
        for (int a = 0; a < 7; a++) {
            for (int b = a + 1; b < 7; b++) {
                Object piece = domino(a, b);
                // findCandidates is called with Game.selected set to the same piece, as it is
                // during a real placement.
                Handset.set("Game", "selected", piece);
                int candidates = (Integer) Handset.call("PairMatcher", "findCandidates", piece);
                // For each open end that the piece can join, every pair of touching cells is
                // selected. The junction's row indexes a cell of the end and its column a cell of
                // the piece, and both cells must show the same symbol.
                for (int c = 0; c < candidates; c++) {
                    Handset.call("PairMatcher", "selectCandidate", c);
                    Object end = Handset.get("PairMatcher", "current");
                    int pairs = ((Vector) Handset.get("PairMatcher", "pairs")).size();
                    for (int p = 0; p < pairs; p++) {
                        Handset.call("PairMatcher", "selectPair", p);
                        Object junction = Handset.get("PairMatcher", "selected");
                        assertEquals("touching ends show the same symbol",
                                Handset.call(end, "getCellType", Handset.call(junction, "getRow")),
                                Handset.call(piece, "getCellType", Handset.call(junction, "getCol")));
                        // The piece's cells are read after selectPair, which has moved the piece
                        // to that placement; retainAll then leaves only the cells it shares with
                        // the board.
                        Set<String> mine = cells(piece);
                        mine.retainAll(taken);
                        assertTrue(a + "-" + b + " overlaps the board at " + mine, mine.isEmpty());
                        checked++;
                    }
                }
            }
        }
        // This makes sure the loops checked at least one placement and did not pass with nothing
        // to check.
        assertTrue(checked > 0);
    }

    @Test
    public void theArrowsChooseAmongThePlacesAndTheTurnsOfADomino() {
        // a domino (not a double: those have no turns to choose) that fits more than one open end
        Object piece = null;
        Object fits = domino(open, (open + 1) % 7);
        // Up to five times, a fitting domino is laid and the computer moves. Every pair is then
        // scanned: piece keeps the last domino with more than one place, and fits keeps the last
        // one with any place, which is laid on the next try. If no try finds one, piece stays
        // null.
        for (int tries = 0; piece == null && tries < 5; tries++) {
            lay(fits);
            Round.toOwnChoice();
            for (int a = 0; a < 7; a++) {
                for (int b = a + 1; b < 7; b++) {
                    Object candidate = domino(a, b);
                    int places = (Integer) Handset.call("PairMatcher", "findCandidates", candidate);
                    piece = places > 1 ? candidate : piece;
                    fits = places > 0 ? candidate : fits;
                }
            }
        }
        choose(piece);
        // choose has already run findCandidates through the game, so the candidate list built for
        // this piece is inspected.
        assertTrue(((Vector) Handset.get("PairMatcher", "candidates")).size() > 1);
        Object place = Handset.get("PairMatcher", "current");
        // RIGHT moves to another candidate end; LEFT returns to the very same object, checked by
        // identity.
        Handset.press("RIGHT");
        assertTrue("another place", Handset.get("PairMatcher", "current") != place);
        Handset.press("LEFT");
        assertTrue("back to the first", Handset.get("PairMatcher", "current") == place);
        if (((Vector) Handset.get("PairMatcher", "pairs")).size() > 1) {
            Object turn = Handset.get("PairMatcher", "selected");
            // The position and orientation are joined into one string, so that a single comparison
            // after DOWN shows that the piece turned or moved.
            String at = Handset.getInt(piece, "posX") + "," + Handset.getInt(piece, "posY") + "," + Handset.getInt(piece, "orientation");
            Handset.press("DOWN");
            assertTrue("another turn", Handset.get("PairMatcher", "selected") != turn);
            assertFalse(at.equals(Handset.getInt(piece, "posX") + "," + Handset.getInt(piece, "posY") + "," + Handset.getInt(piece, "orientation")));
        }
        Handset.press("SELECT");
        // A final copy of piece is needed because the lambda cannot capture a variable that is
        // reassigned above.
        Object chosen = piece;
        Handset.waitUntil("laid where chosen", () -> board().contains(chosen));
    }

    @Test
    public void theMapGrowsWhenADominoNearsItsEdge() {
        Round.toOwnChoice();
        int width = Handset.getInt("GameMap", "width");
        Object placed = board().elementAt(0);
        int placedX = Handset.getInt(placed, "posX");
        Object item = ((Vector) Handset.get("Game", "targets")).elementAt(0);
        int itemX = Handset.getInt(item, "x");
        Object piece = domino(1, 2);
        // Both coordinates are set to half the map width, which puts the domino far from every
        // edge, so the map keeps its width.
        Handset.call(piece, "setPosX", width / 2);
        Handset.call(piece, "setPosY", width / 2);
        assertFalse("far from the edges", (Boolean) Handset.call("GameMap", "growMapAround", piece));
        assertEquals(width, Handset.getInt("GameMap", "width"));
        // With x at 3 the domino is near the left edge. The map grows by 40, and the board and map
        // items shift right by 40. For example, a width of 100 becomes 140 and a posX of 50
        // becomes 90.
        Handset.call(piece, "setPosX", 3);
        assertTrue((Boolean) Handset.call("GameMap", "growMapAround", piece));
        assertEquals(width + 40, Handset.getInt("GameMap", "width"));
        assertEquals("the board moves right", placedX + 40, Handset.getInt(placed, "posX"));
        assertEquals("and the map items with it", itemX + 40, Handset.getInt(item, "x"));
    }

    @Test
    public void checkHitsCollectsTheItemsADominoCovers() {
        Round.toOwnChoice();
        Vector items = (Vector) Handset.get("Game", "targets");
        Object item = items.elementAt(0);
        Object trapped = items.elementAt(1);
        // The second map item is marked trapped beforehand, so that the loop can compare its hit
        // animation with the first item's.
        Handset.set(trapped, "trapped", true);
        Object[] covering = {item, trapped, null};
        // Three passes: on an ordinary item, on the trapped item, and away from all items (null).
        // Each pass adds a new 0-1 domino, selects it as the last in the hand, clears the pairs
        // and makes it Game.selected before checkHits runs.
        for (Object target : covering) {
            Object me = Round.active();
            Object piece = domino(0, 1);
            Handset.call(me, "addItem", piece);
            Handset.set(me, "selected", Round.hand(me).size() - 1);
            Handset.set("PairMatcher", "pairs", new Vector());
            Handset.set("Game", "selected", piece);
            // on the item, or far from every item
            Handset.call(piece, "setPosX", target == null ? 10 : Handset.getInt(target, "x"));
            Handset.call(piece, "setPosY", target == null ? 10 : Handset.getInt(target, "y"));
            Handset.call("Game", "checkHits");
            Vector hits = (Vector) Handset.get("Game", "hitTargets");
            // checkHits is expected to lay the domino on the board and take it out of the hand
            // even when it covers no item.
            assertTrue("laid", board().contains(piece));
            assertFalse("gone from the hand", Round.hand(me).contains(piece));
            if (target == null) {
                assertTrue(hits.isEmpty());
            } else {
                assertTrue(hits.contains(target));
                // hitImage is 100 for the trapped item and 101 for the ordinary one.
                assertEquals("the trapped item's animation", target == trapped ? 100 : 101, Handset.getInt(target, "hitImage"));
            }
        }
    }
}
