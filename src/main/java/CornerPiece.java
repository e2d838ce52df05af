/**
 * A piece that occupies four two-cell parts, numbered 0 to 3, placed around the anchor given by
 * posX and posY. The shape depends on the inherited orientation field. For each orientation (0 to
 * 3), getOffsets gives each part's x/y offset and getPartCells gives its two absolute board cells.
 * Every part has the other three as neighbours, and setPart and fillParts update filled state
 * through the inherited setFilled. getRotationIndex takes two cells, makes them relative to the
 * anchor, and returns an index only when they form one of four specific cell pairs.
 */
public final class CornerPiece extends Piece {
    public CornerPiece(byte posX, byte posY) {
        super(posX, posY);
    }

    public final boolean isSpecial() {
        return true;
    }

    /**
     * Both counts are set to 4, matching the four part numbers 0 to 3 that the switch methods
     * below handle.
     */
    public final void initSize() {
        cellCount = 4;
        filledCount = 4;
    }

    /**
     * The cell argument is ignored, so every cell reports the type id of firstType.
     */
    public final byte getCellType(short cell) {
        return firstType.typeId;
    }

    /**
     * Returns a two-element {x, y} array chosen by part and orientation; for example, part 2 in
     * orientation 3 yields {4, 0}.
     */
    public final int[] getOffsets(short part) {
        // This value is the fallback: a part or orientation outside 0 to 3 matches no case and
        // returns {0, 0}.
        int[] offsets = { 0, 0 };

        switch (part) {
            case 0:
                switch (orientation) {
                    case 0:
                        offsets[0] = 0;
                        offsets[1] = 0;
                        break;
                    case 1:
                        offsets[0] = 2;
                        offsets[1] = 0;
                        break;
                    case 2:
                        offsets[0] = 0;
                        offsets[1] = 2;
                        break;
                    case 3:
                        offsets[0] = 0;
                        offsets[1] = 0;
                        break;
                }
                break;
            
            case 1:
                switch (orientation) {
                    case 0:
                        offsets[0] = 2;
                        offsets[1] = 1;
                        break;
                    case 1:
                        offsets[0] = -1;
                        offsets[1] = 2;
                        break;
                    case 2:
                        offsets[0] = 0;
                        offsets[1] = -1;
                        break;
                    case 3:
                        offsets[0] = 1;
                        offsets[1] = 0;
                        break;
                }
                break;
            
            case 2:
                switch (orientation) {
                    case 0:
                        offsets[0] = 0;
                        offsets[1] = 4;
                        break;
                    case 1:
                        offsets[0] = -2;
                        offsets[1] = 0;
                        break;
                    case 2:
                        offsets[0] = 0;
                        offsets[1] = -2;
                        break;
                    case 3:
                        offsets[0] = 4;
                        offsets[1] = 0;
                        break;
                }
                break;
            
            case 3:
                switch (orientation) {
                    case 0:
                        offsets[0] = 0;
                        offsets[1] = 1;
                        break;
                    case 1:
                        offsets[0] = -1;
                        offsets[1] = 0;
                        break;
                    case 2:
                        offsets[0] = 2;
                        offsets[1] = -1;
                        break;
                    case 3:
                        offsets[0] = 1;
                        offsets[1] = 2;
                        break;
                }
                break;
        }
        return offsets;
    }

    /**
     * The flag is passed straight to setFilled for that one part, so it can clear a part as well
     * as fill it.
     */
    public final void setPart(short part, boolean flag) {
        setFilled(part, flag);
    }

    /**
     * Only the given part is marked filled, not its neighbours.
     */
    public final void fillParts(short part) {
        setFilled(part, true);
    }

    /**
     * The result is null for any part outside 0 to 3, so callers must check it before reading it.
     */
    public final short[] getNeighbors(short part) {
        short[] neighbors = null;

        // Parts 0 to 3 are all mutually adjacent, so each list is simply the other three part
        // numbers.
        switch (part) {
            case 0:
                neighbors = new short[]{1, 2, 3};
                break;
            case 1:
                neighbors = new short[]{0, 2, 3};
                break;
            case 2:
                neighbors = new short[]{0, 1, 3};
                break;
            case 3:
                neighbors = new short[]{0, 1, 2};
                break;
        }
        return neighbors;
    }

    /**
     * Each part covers two board cells, given as absolute {x, y} pairs built from posX and posY;
     * for example, part 0 in orientation 1 with posX 5 and posY 3 gives {7, 3} and {7, 4}.
     */
    public final int[][] getPartCells(short part) {
        // This initial array is returned unchanged, as two {0, 0} cells, when part or orientation
        // is outside 0 to 3.
        int[][] cells = new int[2][2];

        switch (part) {
            case 0:
                switch (orientation) {
                    case 0:
                        cells = new int[][]{{posX, posY - 1}, {posX + 1, posY - 1}};
                        break;
                    case 1:
                        cells = new int[][]{{posX + 2, posY}, {posX + 2, posY + 1}};
                        break;
                    case 2:
                        cells = new int[][]{{posX, posY + 2}, {posX + 1, posY + 2}};
                        break;
                    case 3:
                        cells = new int[][]{{posX - 1, posY}, {posX - 1, posY + 1}};
                        break;
                }
                break;
            case 1:
                switch (orientation) {
                    case 0:
                        cells = new int[][]{{posX + 2, posY + 1}, {posX + 2, posY + 2}};
                        break;
                    case 1:
                        cells = new int[][]{{posX - 1, posY + 2}, {posX, posY + 2}};
                        break;
                    case 2:
                        cells = new int[][]{{posX - 1, posY - 1}, {posX - 1, posY}};
                        break;
                    case 3:
                        cells = new int[][]{{posX + 1, posY - 1}, {posX + 2, posY - 1}};
                        break;
                }
                break;
            case 2:
                switch (orientation) {
                    case 0:
                        cells = new int[][]{{posX, posY + 4}, {posX + 1, posY + 4}};
                        break;
                    case 1:
                        cells = new int[][]{{posX - 3, posY}, {posX - 3, posY + 1}};
                        break;
                    case 2:
                        cells = new int[][]{{posX, posY - 3}, {posX + 1, posY - 3}};
                        break;
                    case 3:
                        cells = new int[][]{{posX + 4, posY}, {posX + 4, posY + 1}};
                        break;
                }
                break;
            case 3:
                switch (orientation) {
                    case 0:
                        cells = new int[][]{{posX - 1, posY + 1}, {posX - 1, posY + 2}};
                        break;
                    case 1:
                        cells = new int[][]{{posX - 1, posY - 1}, {posX, posY - 1}};
                        break;
                    case 2:
                        cells = new int[][]{{posX + 2, posY - 1}, {posX + 2, posY}};
                        break;
                    case 3:
                        cells = new int[][]{{posX + 1, posY + 2}, {posX + 2, posY + 2}};
                        break;
                }
                break;
        }
        return cells;
    }

    /**
     * Returns 0 to 3 when the two cells form one of four particular pairs inside a 2-wide, 4-tall
     * box, and -1 otherwise.
     */
    public final int getRotationIndex(int[] from, int[] to) {
        // Both cells are first made relative to the anchor, then passed through transformX and
        // transformY before the bounds check.
        int x0 = transformX(from[0] - posX, from[1] - posY);
        int y0 = transformY(from[0] - posX, from[1] - posY);
        int x1 = transformX(to[0] - posX, to[1] - posY);
        int y1 = transformY(to[0] - posX, to[1] - posY);

        // Rejecting anything outside x 0 to 1 and y 0 to 3 keeps the bit index x + 2y within 0 to
        // 7.
        if (x0 < 0 || x0 >= 2 || y0 < 0 || y0 >= 4) return -1;
        if (x1 < 0 || x1 >= 2 || y1 < 0 || y1 >= 4) return -1;

        // Each cell sets one bit; for example, cells (0, 1) and (0, 2) set bits 2 and 4, giving a
        // key of 20. Because OR is symmetric, swapping from and to gives the same key.
        int key = (1 << (x0 + (y0 * 2))) | (1 << (x1 + (y1 * 2)));
        
        // Each matched key has exactly two bits: 3 is row 0, 20 is column 0 at rows 1 to 2, 40 is
        // column 1 at rows 1 to 2, and 192 is row 3. Passing the same cell twice sets only one bit
        // and so returns -1.
        switch(key) {
            case 3: return 0;
            case 20: return 3;
            case 40: return 1;
            case 192: return 2;
            default: return -1;
        }
    }
}
