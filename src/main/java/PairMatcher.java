/*
 * Works out where the selected piece can join the pieces already laid down, and places it there.
 * items holds the pieces that still have open parts. findCandidates keeps the items that share a
 * cell type with the piece and give at least one pairing, and selectCandidate, nextCandidate or
 * prevCandidate make one of them current and rebuild pairs. selectPair, nextPair and prevPair then
 * pick a Junction into selected and move Game.selected onto it through applyPair. attach commits
 * that choice, linking the pieces and closing used or blocked parts, and detach reopens them. All
 * state is static and shared, so initialize must run before the other methods.
 */
import java.util.Vector;

public final class PairMatcher {

    /**
     * Pieces that still have a filled part to join onto; attach drops a piece once its filled
     * count is zero and detach adds it back.
     */
    public static Vector items;
    /**
     * The candidate that Game.selected is being joined to; the candidate methods set it, and the
     * pair methods and attach read it.
     */
    public static Piece current;
    /**
     * Items kept by findCandidates; the candidate methods index into it and need it to be
     * non-empty.
     */
    public static Vector candidates;
    private static int candidateIndex;
    /**
     * Junction last chosen by a pair method: its row is a part index on current, and its col is a
     * part index on Game.selected.
     */
    public static Junction selected;
    /**
     * Conflict-free junctions from computePairs, in the order tried; pairNodes holds one Hexomino
     * preview per entry at the same index.
     */
    public static Vector pairs;
    public static Vector pairNodes;
    /**
     * Starts at -1 so that the first nextPair lands on entry 0.
     */
    private static int pairIndex;
    /**
     * Point where the two joined cells meet, written by applyPair.
     */
    public static int[] position;

    static {
        PairMatcher.candidateIndex = 0;
        PairMatcher.pairIndex = -1;
        PairMatcher.position = new int[] { 0, 0 };
    }

    public static void initialize() {
        PairMatcher.items = new Vector();
        PairMatcher.candidates = new Vector();
        PairMatcher.current = null;
        PairMatcher.pairs = new Vector();
        PairMatcher.selected = null;
    }

    /**
     * Records piece as laid. When a pairing is pending, it links piece to current through selected
     * and closes the joined part on both sides. It then closes each other part of piece that
     * GameMap.checkMove rejects, along with parts of the structure found there.
     */
    public static void attach(final Piece piece) {
        PairMatcher.items.addElement(piece);
        if (PairMatcher.pairs != null && PairMatcher.pairs.size() != 0) {
            // With two pieces on the board the first has no parent yet, so it is linked back to
            // the new piece through the same junction with row and col swapped; detach recognises
            // this mutual link by parent.parent == piece.
            if (Game.board.size() == 2 && PairMatcher.current.parent == null) {
                PairMatcher.current.parent = piece;
                PairMatcher.current.joint = new Junction(PairMatcher.selected.getCol(), PairMatcher.selected.getRow());
            }
            piece.parent = PairMatcher.current;
            piece.joint = PairMatcher.selected;
            // The row index names the part used on current and the col index the part used on
            // piece.
            PairMatcher.current.setPart(PairMatcher.selected.getRow(), false);
            piece.setPart(PairMatcher.selected.getCol(), false);
            // A candidate with no open part left can take no further joins, so it leaves items.
            if (PairMatcher.current != null && PairMatcher.current.getFilledCount() == 0) {
                PairMatcher.items.removeElement(PairMatcher.current);
            }
            // Snapshot taken before the loop, so parts closed inside it are still visited.
            final short[] filledIndices = piece.getFilledIndices();
            for (int i = 0; i < filledIndices.length; ++i) {
                // A zero from checkMove closes this part, and also closes the structure whose cell
                // lies at the part's first cell.
                if (GameMap.checkMove(piece, filledIndices[i]) == 0) {
                    piece.setPart(filledIndices[i], false);
                    final int[][] partCells = piece.getPartCells(filledIndices[i]);
                    final Piece structureAt = GameMap.findStructureAt(partCells[0][0], partCells[0][1]);
                    // A special structure loses only the parts that checkMove rejects and whose
                    // first cell maps back to itself; any other structure has every cell cleared.
                    if (structureAt.isSpecial()) {
                        final short[] filledIndices2 = structureAt.getFilledIndices();
                        for (int j = 0; j < filledIndices2.length; ++j) {
                            final int[][] partCells2;
                            if (GameMap.checkMove(structureAt, filledIndices2[j]) == 0 && GameMap.findStructureAt((partCells2 = structureAt.getPartCells(filledIndices2[j]))[0][0], partCells2[0][1]) == structureAt) {
                                structureAt.setPart(filledIndices2[j], false);
                            }
                        }
                    }
                    else {
                        for (int k = 0; k < structureAt.getCellCount(); ++k) {
                            structureAt.setFilled((short)k, false);
                        }
                    }
                }
            }
            if (piece.getFilledCount() == 0) {
                PairMatcher.items.removeElement(piece);
            }
        }
    }


    /**
     * Undoes attach for piece. It drops piece from items and reopens the part it used on its
     * parent. For the mutual link between the first two pieces, it reopens the part on the board
     * piece whose parent is piece instead.
     */
    public static void detach(final Piece piece) {
        PairMatcher.items.removeElement(piece);
        final Piece parent = piece.parent;
        if (Game.board.contains(parent) && parent.parent != piece) {
            // Emptiness is read before reopening. A piece with no filled parts was removed from
            // items and must be added back, while one with parts left is still listed and would
            // otherwise appear twice.
            final boolean b = parent.getFilledIndices().length == 0;
            parent.setPart(piece.joint.getRow(), true);
            if (b) {
                PairMatcher.items.addElement(parent);
            }
        }
        else {
            Piece child = null;
            // The first board piece whose parent is piece is the one reopened.
            for (int i = 0; i < Game.board.size(); ++i) {
                final Piece entry;
                if ((entry = (Piece) Game.board.elementAt(i)).parent == piece) {
                    child = entry;
                    break;
                }
            }
            final boolean b2 = child.getFilledIndices().length == 0;
            child.fillParts(child.joint.getCol());
            if (b2) {
                PairMatcher.items.addElement(child);
            }
        }
    }

    /**
     * Rebuilds candidates from items. An item qualifies when matchSide finds one of its filled
     * cells with a type of piece and computePairs yields a pairing; the method returns the count.
     * Each test moves piece through applyPair and leaves pairs and pairNodes from the last item
     * tested.
     */
    public static int findCandidates(final Piece piece) {
        PairMatcher.candidates = new Vector();
        for (int i = 0; i < PairMatcher.items.size(); ++i) {
            final Piece piece2;
            if (matchSide(piece2 = (Piece) PairMatcher.items.elementAt(i), piece) > 0 && computePairs(piece2, piece)) {
                PairMatcher.candidates.addElement(piece2);
            }
        }
        return PairMatcher.candidates.size();
    }

    public static boolean selectCandidate(final int candidateIndex) {
        // pairIndex is kept here, so a following nextPair steps on from its old value.
        PairMatcher.candidateIndex = candidateIndex;
        return computePairs(PairMatcher.current = (Piece) PairMatcher.candidates.elementAt(PairMatcher.candidateIndex), Game.selected);
    }

    public static boolean nextCandidate() {
        // Cyclic step, e.g. with 3 candidates index 2 goes to 0; an empty list makes the modulo
        // divide by zero.
        PairMatcher.candidateIndex = (PairMatcher.candidateIndex + 1) % PairMatcher.candidates.size();
        PairMatcher.current = (Piece) PairMatcher.candidates.elementAt(PairMatcher.candidateIndex);
        // Reset so that the next nextPair starts at entry 0 of the rebuilt list.
        PairMatcher.pairIndex = -1;
        return computePairs(PairMatcher.current, Game.selected);
    }

    public static boolean prevCandidate() {
        // Stepping back from 0 wraps to the last candidate.
        if (PairMatcher.candidateIndex == 0) {
            PairMatcher.candidateIndex = PairMatcher.candidates.size() - 1;
        }
        else {
            --PairMatcher.candidateIndex;
        }
        PairMatcher.current = (Piece) PairMatcher.candidates.elementAt(PairMatcher.candidateIndex);
        PairMatcher.pairIndex = -1;
        return computePairs(PairMatcher.current, Game.selected);
    }

    /**
     * Lists every joint between a filled part of piece and a filled part of piece2 that the
     * neighbour table allows, whose cell types agree, and that leaves piece2 free of conflict once
     * placed; returns whether any was found. Each try moves piece2 through applyPair, so piece2
     * ends at the last placement tried.
     */
    private static boolean computePairs(final Piece piece, final Piece piece2) {
        PairMatcher.pairs = new Vector();
        PairMatcher.pairNodes = new Vector();
        final short[] filledIndices = piece.getFilledIndices();
        short[] filledIndices2 = piece2.getFilledIndices();
        // A special piece2 is tried on parts 1 and 3 whatever it has filled.
        if (piece2.isSpecial()) {
            filledIndices2 = new short[] { 1, 3 };
        }
        for (int i = 0; i < filledIndices.length; ++i) {
            int j = 0;
            int start = 0;
            // When piece's last matching cell has piece2's first type, the walk starts halfway
            // through piece2's list; only the order of the listed pairs changes.
            if (matchSide(piece, piece2) == 1) {
                start = filledIndices2.length / 2;
                j = filledIndices2.length / 2;
            }
            // Walks j downward with wrap-around until it returns to start, visiting each index
            // once: with 4 entries and start 2 the order is 2, 1, 0, 3.
            do {
                // A special piece picks neighborsAlt ahead of piece2's case; an entry of -1 marks
                // parts that cannot meet.
                final short[][] table = piece.isSpecial() ? Junction.neighborsAlt : (piece2.isSpecial() ? Junction.neighbors4 : Junction.neighbors6);
                if (table[filledIndices[i]][filledIndices2[j]] != -1 && piece.getCellType(filledIndices[i]) == piece2.getCellType(filledIndices2[j])) {
                    final Junction junction;
                    applyPair(piece, piece2, junction = new Junction(filledIndices[i], filledIndices2[j]));
                    if (!GameMap.hasConflict(piece2, filledIndices2[j])) {
                        PairMatcher.pairs.addElement(junction);
                        // The preview copies piece2's two types, its orientation and the
                        // getWidth/getHeight values just set by applyPair.
                        final Hexomino hexomino;
                        (hexomino = new Hexomino(piece2.getFirstType().typeId, piece2.getSecondType().typeId)).setOrientation(piece2.getOrientation());
                        hexomino.setPosX(piece2.getWidth());
                        hexomino.setPosY(piece2.getHeight());
                        PairMatcher.pairNodes.addElement(hexomino);
                    }
                }
                if (j == 0) {
                    j = filledIndices2.length - 1;
                }
                else {
                    --j;
                }
            } while (j != start);
        }
        return PairMatcher.pairs.size() > 0;
    }

    /**
     * Chooses entry pairIndex and moves Game.selected onto it. An index outside the list falls
     * back to nextPair, so passing -1 while pairIndex is still -1 selects entry 0.
     */
    public static void selectPair(final int pairIndex) {
        if (pairIndex < 0 || pairIndex > PairMatcher.pairs.size() - 1) {
            nextPair();
            return;
        }
        PairMatcher.pairIndex = pairIndex;
        applyPair(PairMatcher.current, Game.selected, PairMatcher.selected = (Junction) PairMatcher.pairs.elementAt(PairMatcher.pairIndex));
    }

    public static void nextPair() {
        // Cyclic step that needs a non-empty pairs list, e.g. with 3 pairs index 2 goes to 0.
        PairMatcher.pairIndex = (PairMatcher.pairIndex + 1) % PairMatcher.pairs.size();
        applyPair(PairMatcher.current, Game.selected, PairMatcher.selected = (Junction) PairMatcher.pairs.elementAt(PairMatcher.pairIndex));
    }

    public static void prevPair() {
        // <= 0 also catches the starting -1, so with 3 pairs the first prevPair picks entry 2.
        if (PairMatcher.pairIndex <= 0) {
            PairMatcher.pairIndex = PairMatcher.pairs.size() - 1;
        }
        else {
            --PairMatcher.pairIndex;
        }
        applyPair(PairMatcher.current, Game.selected, PairMatcher.selected = (Junction) PairMatcher.pairs.elementAt(PairMatcher.pairIndex));
    }

    /**
     * Places piece2 so that its part junction.getCol() sits on piece's part junction.getRow().
     * position becomes that part's offset plus piece's getWidth/getHeight, and piece2 is then
     * turned and shifted so its own offset for the joined part lands there.
     */
    public static void applyPair(final Piece piece, final Piece piece2, final Junction junction) {
        PairMatcher.position = piece.getOffsets(junction.getRow());
        PairMatcher.position[0] += piece.getWidth();
        PairMatcher.position[1] += piece.getHeight();
        final short orientation = piece.getOrientation();
        int turn = 0;
        // The turn table is chosen as in computePairs, with a special piece taking precedence.
        if (piece.isSpecial()) {
            turn = Junction.neighborsAlt[junction.getRow()][junction.getCol()];
        }
        else {
            if (!piece2.isSpecial()) {
                turn = Junction.neighbors6[junction.getRow()][junction.getCol()];
            }
            if (piece2.isSpecial()) {
                turn = Junction.neighbors4[junction.getRow()][junction.getCol()];
            }
        }
        // E.g. orientation 3 and turn 2 give (3 + 2) % 4 = 1.
        piece2.setOrientation((short)((orientation + turn) % 4));
        final int[] offsets;
        // piece2's offsets are read after its new orientation is set.
        piece2.setPosX(PairMatcher.position[0] - (offsets = piece2.getOffsets(junction.getCol()))[0]);
        piece2.setPosY(PairMatcher.position[1] - offsets[1]);
    }

    /**
     * Returns -1 when no filled cell of piece has either of piece2's two types. Otherwise it
     * returns 1 or 2 for the type of the last matching cell, e.g. filled cells of types first then
     * second give 2.
     */
    private static int matchSide(final Piece piece, final Piece piece2) {
        int side = -1;
        final byte typeId = piece2.getFirstType().typeId;
        final byte typeId2 = piece2.getSecondType().typeId;
        final short[] filledIndices = piece.getFilledIndices();
        for (int i = 0; i < filledIndices.length; ++i) {
            final byte cellType;
            if ((cellType = piece.getCellType(filledIndices[i])) == typeId) {
                side = 1;
            }
            else if (cellType == typeId2) {
                side = 2;
            }
        }
        return side;
    }

}
