/*
 * Keeps the board as a static byte grid in which bit 16 marks a structure cell, with the cell type
 * in its low four bits, and bit 32 marks a unit cell. The grid is mirrored by the Game.board and
 * Game.targets vectors. The add and remove methods update the grid and its vector together,
 * keeping the two in step. checkMove and hasConflict read the grid to decide where a piece may go.
 * populate seeds units and orders them by distance, and growMapAround enlarges the grid and shifts
 * every stored position when a piece nears an edge.
 */
import java.util.Vector;

public final class GameMap {
    /**
     * Grid size in cells. growMapAround raises it by 40 for each axis it grows, and reset sets it
     * back to 100.
     */
    public static int width = 100;
    public static int height = 100;
    
    /**
     * Indexed as cells[x][y]. It stays null until reset runs, so reset must come before any grid
     * read or write.
     */
    private static byte[][] cells;

    public static void reset() {
        width = 100;
        height = 100;
        // The fresh array drops every structure and unit mark, but the vectors in Game are left as
        // they are.
        cells = new byte[width][height];
    }

    public static void populate() {
        Game.targets = new Vector();

        // The counter only advances when a unit is actually placed, so the loop keeps drawing
        // until 20 non-overlapping units exist.
        for (int i = 0; i < 20;) {
            // randomRange is inclusive, so with a width of 100 both coordinates fall in 25..75.
            int xPos = RecordStoreUtil.randomRange(width / 4, (width * 3) / 4);
            int yPos = RecordStoreUtil.randomRange(width / 4, (width * 3) / 4);
            // Rejects any position whose x or y lies in 46..54, which keeps a cross-shaped band
            // through the middle free of units. For example, (50, 30) is redrawn.
            if ((xPos >= 46 && xPos <= 54) || (yPos >= 46 && yPos <= 54)) {
                continue;
            }
            Piece2 item = null;
            // randomBelow(4) yields 0..3, so one of the four cases always runs and item is never
            // left null.
            switch (RecordStoreUtil.randomBelow(4)) {
                case 0:
                    item = new Hint(xPos, yPos);
                    break;
                case 1:
                    item = new ActionItem(xPos, yPos);
                    break;
                case 2:
                    item = new Cursor(xPos, yPos);
                    break;
                case 3:
                    item = new AdRotator(xPos, yPos);
                    break;
            }
            // Only the unit bit is tested, so a new unit may land on structure cells but never
            // overlaps another unit's 2x2 block.
            if (!hasUnitOnUnit(item)) {
                addUnit(item);
                i++;
            }
        }
        sortUnitsByDistance(49, 49);
    }

    /**
     * Rebuilds Game.targets as an insertion sort by Manhattan distance from (i, j), using getWidth
     * and getHeight, which return a unit's x and y. Each later unit goes before the first placed
     * unit that is strictly farther, otherwise at the end, so equal distances keep their old
     * order. Game.targets must be non-empty, because firstElement throws on an empty Vector.
     * Example around (49, 49): a unit at (60, 40) scores 11 + 9 = 20 and goes ahead of one scoring
     * 21.
     */
    public static void sortUnitsByDistance(int i, int j) {
        Vector vector = new Vector();
        vector.addElement(Game.targets.firstElement());
        int k = 0;
        int l = 0;
        for (int i1 = 1; i1 < Game.targets.size(); i1++) {
            Piece2 piece = (Piece2) Game.targets.elementAt(i1);
            k = piece.getWidth();
            l = piece.getHeight();
            // Absolute differences worked out by hand, so l and k become |y - j| and |x - i|.
            l = (l - j) < 0 ? -(l - j) : l - j;
            k = (k - i) < 0 ? -(k - i) : k - i;
            int mag2 = k + l;
            for (int j1 = 0; j1 < vector.size(); j1++) {
                Piece2 piece2 = (Piece2) vector.elementAt(j1);
                int x = piece2.getWidth();
                int y = piece2.getHeight();
                y = (y - j) < 0 ? -(y - j) : y - j;
                x = (x - i) < 0 ? -(x - i) : x - i;
                if (x + y > mag2) {
                    vector.insertElementAt(piece, vector.indexOf(piece2));
                    break;
                }
                // Reached only when no placed unit is farther, so the unit is appended. Without
                // the break, the loop would next reach the appended unit itself and append it
                // again without end.
                if (j1 == vector.size() - 1) {
                    vector.addElement(piece);
                    break;
                }
            }
        }
        Game.targets = vector;
    }

    private static byte getCell(int x, int y) {
        // Reads outside the grid return 0, so off-grid coordinates count as empty in every check
        // built on getCell.
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return 0;
        }
        return cells[x][y];
    }

    /**
     * There is no bounds check here, so callers must pass coordinates inside width by height or
     * the array access throws.
     */
    private static void setCell(int x, int y, byte value) {
        cells[x][y] = value;
    }

    public static void addStructure(Piece piece) {
        int[][] coords = piece.getCellCoords();
        for (int i = 0; i < coords.length; i++) {
            // Stores 16 plus the piece's cell type, replacing whatever the cell held, including a
            // unit mark.
            setCell(coords[i][0], coords[i][1], (byte) (16 | coords[i][2]));
        }
        Game.board.addElement(piece);
    }

    public static void removeStructure(Piece piece) {
        int[][] coords = piece.getCellCoords();
        for (int i = 0; i < coords.length; i++) {
            // Writing 0 clears any unit bit as well as the structure mark.
            setCell(coords[i][0], coords[i][1], (byte) 0);
        }
        Game.board.removeElement(piece);
    }

    private static void addUnit(Piece2 unit) {
        int[][] coords = unit.getCells();
        for (int i = 0; i < coords.length; i++) {
            // Writes exactly 32, so any structure mark on these cells is overwritten.
            setCell(coords[i][0], coords[i][1], (byte) 32);
        }
        Game.targets.addElement(unit);
    }

    public static void removeUnit(Piece2 unit) {
        int[][] coords = unit.getCells();
        for (int i = 0; i < coords.length; i++) {
            byte cell = getCell(coords[i][0], coords[i][1]);
            // -33 is the complement of 32, so only the unit bit is cleared and the structure bits
            // survive.
            setCell(coords[i][0], coords[i][1], (byte) (cell & -33));
        }
        Game.targets.removeElement(unit);
    }

    /**
     * True if any cell of the piece already holds a structure, or if checkMove gives -1 for any
     * neighbour index that getNeighbors returns for index.
     */
    static boolean hasConflict(Piece piece, short index) {
        int[][] coords = piece.getCellCoords();
        for (int i = 0; i < coords.length; i++) {
            byte cell = getCell(coords[i][0], coords[i][1]);
            if ((cell & 16) == 16) {
                return true;
            }
        }
        short[] neighbors = piece.getNeighbors(index);
        for (int i = 0; i < neighbors.length; i++) {
            if (checkMove(piece, neighbors[i]) == -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Classifies placing part index of the piece over the two cells from getPartCells. It returns
     * 1 when neither cell holds a structure, or when both match the part's type but no structure
     * box covers either cell. It returns 0 when both cells lie in one structure with at least two
     * filled parts whose filled indices include the rotation index for that cell pair. Every other
     * overlap gets -1, and a CornerPiece at index 1 or 3 always gets -1 once both cells match.
     */
    public static int checkMove(Piece piece, short index) {
        int conflictType = 1;
        int[][] coords = piece.getPartCells(index);
        byte type = piece.getCellType(index);
        byte cell1 = getCell(coords[0][0], coords[0][1]);
        byte cell2 = getCell(coords[1][0], coords[1][1]);
        boolean cell1Conflict = (cell1 & 16) == 16;
        boolean cell2Conflict = (cell2 & 16) == 16;
        if (cell1Conflict || cell2Conflict) {
            // A cell counts as owned only when it holds a structure whose low four bits equal this
            // part's type.
            boolean cell1Owned = cell1Conflict && (cell1 & 15) == type;
            boolean cell2Owned = cell2Conflict && (cell2 & 15) == type;
            if (cell1Owned && cell2Owned) {
                if (piece instanceof CornerPiece && (index == 1 || index == 3)) {
                    return -1;
                }
                Piece structure1 = findStructureAt(coords[0][0], coords[0][1]);
                Piece structure2 = findStructureAt(coords[1][0], coords[1][1]);
                if (structure1 == null && structure2 == null) {
                    return 1;
                }
                // Control falls through to -1 when the cells lie in different structures, when
                // only one cell has a structure, or when the shared structure has fewer than two
                // filled parts.
                if (structure1 == structure2 && structure1.getFilledCount() >= 2) {
                    int localIndex = structure1.getRotationIndex(coords[0], coords[1]);
                    if (localIndex != -1) {
                        short[] filledIndices = structure1.getFilledIndices();
                        boolean found = false;
                        // Scans the whole array with no early exit. Only whether localIndex
                        // appears at all matters.
                        for (int i = filledIndices.length; --i >= 0; ) {
                            if (filledIndices[i] == localIndex) {
                                found = true;
                            }
                        }
                        if (found) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                }
            }
            conflictType = -1;
        }
        return conflictType;
    }

    /**
     * Returns the first board piece whose inclusive box contains (i, j), or null when none does.
     * The box spans getWidth() - points[3] to getWidth() + points[1] and getHeight() - points[0]
     * to getHeight() + points[2]. Example: with getWidth and getHeight both 10 and points {1, 2,
     * 0, 0}, the box covers x 10..12 and y 9..10.
     */
    public static Piece findStructureAt(int i, int j) {
        Piece piece = null;
        for (int k = 0; k < Game.board.size(); k++) {
            Piece piece1 = (Piece) Game.board.elementAt(k);
            int[] points = piece1.getPoints();
            if (i < piece1.getWidth() - points[3] || i > piece1.getWidth() + points[1] ||
                    j < piece1.getHeight() - points[0] || j > piece1.getHeight() + points[2]) {
                continue;
            }
            piece = piece1;
            break;
        }
        return piece;
    }

    /**
     * True when any cell the structure covers already carries the unit bit.
     */
    public static boolean hasUnitOnStructure(Piece piece) {
        int[][] coords = piece.getCellCoords();
        for (int i = 0; i < coords.length; i++) {
            byte cell1 = getCell(coords[i][0], coords[i][1]);
            if ((cell1 & 32) == 32) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same unit-bit test over a unit's 2x2 block. populate uses it to reject overlapping
     * placements.
     */
    private static boolean hasUnitOnUnit(Piece2 piece) {
        int[][] coords = piece.getCells();
        for (int i = 0; i < coords.length; i++) {
            byte cell1 = getCell(coords[i][0], coords[i][1]);
            if ((cell1 & 32) == 32) {
                return true;
            }
        }
        return false;
    }

    /**
     * Grows the grid by 40 cells on an axis when the piece's extents come within 4 cells of that
     * axis's edge, and reports whether it grew. If both edges of one axis are close, down or right
     * wins, because growY or growX is reassigned. Growing up or left moves all existing content by
     * 40, while growing down or right only adds space. Example: a piece at x 3 with points[3] 0
     * gives 3 <= 4, so width goes from 100 to 140 and every stored x rises by 40.
     */
    public static boolean growMapAround(Piece piece) {
        if (piece == null) {
            return false;
        }
        boolean growUp = false;
        boolean growDown = false;
        boolean growRight = false;
        boolean growLeft = false;
        int growX = 0;
        int growY = 0;
        int[] extents = piece.getPoints();
        if (piece.getHeight() - extents[0] <= 4) {
            growUp = true;
            growY = -40;
        }
        if (piece.getHeight() + extents[2] >= height - 4) {
            growDown = true;
            growY = 40;
        }
        if (piece.getWidth() - extents[3] <= 4) {
            growLeft = true;
            growX = -40;
        }
        if (piece.getWidth() + extents[1] >= width - 4) {
            growRight = true;
            growX = 40;
        }
        if (!(growUp || growDown || growRight || growLeft)) {
            return false;
        }
        int offsetX = growX;
        int offsetY = growY;
        int shiftX = 0;
        int shiftY = 0;
        if (offsetX < 0) {
            shiftX = 0 - offsetX;
        }
        if (offsetY < 0) {
            shiftY = 0 - offsetY;
        }
        int oldWidth = width;
        int oldHeight = height;
        int usedX = Math.abs(offsetX);
        int usedY = Math.abs(offsetY);
        width += usedX;
        height += usedY;
        // The shift applied to old cells and every stored position: 40 when growing left or up,
        // otherwise 0.
        int carryX = offsetX < 0 ? shiftX : 0;
        int carryY = offsetY < 0 ? shiftY : 0;
        byte[][] newField = new byte[width][height];
        for (int x = 0; x < oldWidth; x++) {
            for (int y = 0; y < oldHeight; y++) {
                // Copying the old cells at the carry offset leaves the new 40-cell strip zeroed,
                // so it starts empty.
                newField[x + carryX][y + carryY] = cells[x][y];
            }
        }
        cells = newField;
        for (int i = 0; i < Game.board.size(); i++) {
            Piece decoration = (Piece) Game.board.elementAt(i);
            decoration.setPosX(decoration.getWidth() + carryX);
            decoration.setPosY(decoration.getHeight() + carryY);
        }
        for (int i = 0; i < Game.targets.size(); i++) {
            Piece2 target = (Piece2) Game.targets.elementAt(i);
            target.x = target.getWidth() + carryX;
            target.y = target.getHeight() + carryY;
        }
        // The selected piece gets the same shift, and the camera target and offset are reset to
        // its distance from the camera origin plus one, times 20.
        if (Game.selected != null) {
            Game.selected.setPosX(Game.selected.getWidth() + carryX);
            Game.selected.setPosY(Game.selected.getHeight() + carryY);
            Camera.targetX = (Game.selected.getWidth() - Camera.originX + 1) * 20;
            Camera.offsetX = (Game.selected.getWidth() - Camera.originX + 1) * 20;
            Camera.targetY = (Game.selected.getHeight() - Camera.originY + 1) * 20;
            Camera.offsetY = (Game.selected.getHeight() - Camera.originY + 1) * 20;
        }
        return true;
    }
}
