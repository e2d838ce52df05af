/**
 * Describes a six-part piece on the 2-by-4 footprint that Piece lays out. Parts 0, 1 and 5 take
 * the first item kind and parts 2, 3 and 4 the second. For each orientation, a part index gives a
 * pair of board cells through getPartCells and a pair of offsets through getOffsets.
 * getRotationIndex goes the other way, from two board cells back to a part, undoing the
 * orientation with Piece's transformX and transformY. setPart and fillParts switch groups of parts
 * in Piece's occupied flags, choosing neighbours by this joint's column or by the row of a board
 * piece whose parent is this one.
 */
public final class Hexomino extends Piece {

    public Hexomino(byte type1, byte type2) {
        super(type1, type2);
    }

    public final void initSize() {
        // Both counts are six so that filledCount matches the all-true occupied array Piece
        // allocates right after this call; setFilled and getFilledIndices depend on that match.
        cellCount = 6;
        filledCount = 6;
    }

    public final byte getCellType(short index) {
        // Parts 0, 1 and 5 lie in local rows 0 and 1 as getRotationIndex numbers them, the rows
        // where Piece.getCellCoords puts the first type; parts 2, 3 and 4 lie in rows 2 and 3.
        if (index == 0 || index == 1 || index == 5) {
            return firstType.typeId;
        } else {
            return secondType.typeId;
        }
    }

    public final int[] getOffsets(short index) {
        // A fresh array per call, looked up by part index and then orientation; for example part 3
        // in orientation 2 gives {0, -2}. An index outside 0 to 5 or an orientation outside 0 to 3
        // matches no case and leaves {0, 0}.
        int[] offsets = {0, 0};
        switch (index) {
            case 0: {
                switch (orientation) {
                    case 0: {
                        offsets[0] = 0;
                        offsets[1] = 0;
                        break;
                    }
                    case 1: {
                        offsets[0] = 2;
                        offsets[1] = 0;
                        break;
                    }
                    case 2: {
                        offsets[0] = 0;
                        offsets[1] = 2;
                        break;
                    }
                    case 3: {
                        offsets[0] = 0;
                        offsets[1] = 0;
                        break;
                    }
                }
                break;
            }

            case 1: {
                switch (orientation) {
                    case 0: {
                        offsets[0] = 2;
                        offsets[1] = 0;
                        break;
                    }
                    case 1: {
                        offsets[0] = 0;
                        offsets[1] = 2;
                        break;
                    }
                    case 2: {
                        offsets[0] = 0;
                        offsets[1] = 0;
                        break;
                    }
                    case 3: {
                        offsets[0] = 0;
                        offsets[1] = 0;
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (orientation) {
                    case 0: {
                        offsets[0] = 2;
                        offsets[1] = 2;
                        break;
                    }
                    case 1: {
                        offsets[0] = -2;
                        offsets[1] = 2;
                        break;
                    }
                    case 2: {
                        offsets[0] = 0;
                        offsets[1] = -2;
                        break;
                    }
                    case 3: {
                        offsets[0] = 2;
                        offsets[1] = 0;
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (orientation) {
                    case 0: {
                        offsets[0] = 0;
                        offsets[1] = 4;
                        break;
                    }
                    case 1: {
                        offsets[0] = -2;
                        offsets[1] = 0;
                        break;
                    }
                    case 2: {
                        offsets[0] = 0;
                        offsets[1] = -2;
                        break;
                    }
                    case 3: {
                        offsets[0] = 4;
                        offsets[1] = 0;
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (orientation) {
                    case 0: {
                        offsets[0] = 0;
                        offsets[1] = 2;
                        break;
                    }
                    case 1: {
                        offsets[0] = -2;
                        offsets[1] = 0;
                        break;
                    }
                    case 2: {
                        offsets[0] = 2;
                        offsets[1] = -2;
                        break;
                    }
                    case 3: {
                        offsets[0] = 2;
                        offsets[1] = 2;
                        break;
                    }
                }
                break;
            }
            case 5: {
                switch (orientation) {
                    case 0: {
                        offsets[0] = 0;
                        offsets[1] = 0;
                        break;
                    }
                    case 1: {
                        offsets[0] = 0;
                        offsets[1] = 0;
                        break;
                    }
                    case 2: {
                        offsets[0] = 2;
                        offsets[1] = 0;
                        break;
                    }
                    case 3: {
                        offsets[0] = 0;
                        offsets[1] = 2;
                        break;
                    }
                }
                break;
            }
        }
        return offsets;
    }

    public final void setPart(short index, boolean filled) {
        // Changes part index and some parts beside it, using this piece's joint column to leave
        // certain neighbours untouched. joint must already be assigned, since getCol is called on
        // it directly. Example: index 0 with column 2 changes parts 0 and 5 but not 1, and with
        // column 4 changes 0 and 1 but not 5. Indices outside 0 to 5 change nothing.
        short specialCol = this.joint.getCol();
        switch (index) {
            case 0: {
                setFilled((short) 0, filled);
                if (specialCol != 4) {
                    setFilled((short) 5, filled);
                }
                if (specialCol != 2) {
                    setFilled((short) 1, filled);
                }
                break;
            }
            case 1: {
                setFilled((short) 0, filled);
                setFilled((short) 1, filled);
                if (specialCol != 4) {
                    setFilled((short) 5, filled);
                }
                // Columns 3 and 4 leave part 2 as it is; any other column changes it.
                if (specialCol == 3 || specialCol == 4) {
                } else {
                    setFilled((short) 2, filled);
                }
                break;
            }
            case 2: {
                setFilled((short) 2, filled);
                setFilled((short) 3, filled);
                // Part 1 changes only when the column is neither 0 nor 5, and part 4 whenever it
                // is not 5, so column 5 touches just parts 2 and 3.
                if (specialCol != 0 && specialCol != 5) {
                    setFilled((short) 1, filled);
                }
                if (specialCol != 5) {
                    setFilled((short) 4, filled);
                }
                break;
            }
            case 3: {
                setFilled((short) 3, filled);
                if (specialCol != 1) {
                    setFilled((short) 2, filled);
                }
                if (specialCol != 5) {
                    setFilled((short) 4, filled);
                }
                break;
            }
            case 4: {
                setFilled((short) 3, filled);
                setFilled((short) 4, filled);
                if (specialCol != 1) {
                    setFilled((short) 2, filled);
                }
                // Columns 0 and 1 leave part 5 unchanged; column 1 also skipped part 2 above, so
                // it changes only parts 3 and 4.
                if (specialCol == 1 || specialCol == 0) {
                } else {
                    setFilled((short) 5, filled);
                }
                break;
            }
            case 5: {
                setFilled((short) 5, filled);
                setFilled((short) 0, filled);
                // Part 4 is skipped for columns 2 and 3 and part 1 for column 2, so column 2
                // changes only parts 5 and 0.
                if (specialCol != 2 && specialCol != 3) {
                    setFilled((short) 4, filled);
                }
                if (specialCol != 2) {
                    setFilled((short) 1, filled);
                }
                break;
            }
        }
    }

    public final void fillParts(short index) {
        // Only ever marks parts filled, never clears them. The per-index branches mirror setPart,
        // but the deciding value is the joint row of the first board piece whose parent is this
        // one, not this piece's own joint column.
        Piece p = null;
        Piece p2 = null;
        // Scans Game.board in order and stops at the first match, so with several such pieces only
        // the earliest one's joint is consulted.
        for (int i = 0; i < Game.board.size(); i++) {
            p = (Piece) Game.board.elementAt(i);
            if (p.parent == this) {
                p2 = p;
                break;
            }
        }
        // With no such piece on the board, all six parts are marked filled, whatever index was
        // passed.
        if (p2 == null) {
            short[] temp = {0, 1, 2, 3, 4, 5};
            for (int i = 0; i < temp.length; i++) {
                setFilled(temp[i], true);
            }
        } else {
            // The matched piece's joint must be set, as getRow is called on it directly. Example:
            // index 2 with row 5 fills parts 2 and 3 only, since both the part 1 and part 4
            // conditions exclude row 5.
            short specialRow = p2.joint.getRow();
            switch (index) {
                case 0: {
                    setFilled((short) 0, true);
                    if (specialRow != 4) {
                        setFilled((short) 5, true);
                    }
                    if (specialRow != 2) {
                        setFilled((short) 1, true);
                    }
                    break;
                }
                case 1: {
                    setFilled((short) 0, true);
                    setFilled((short) 1, true);
                    if (specialRow != 4) {
                        setFilled((short) 5, true);
                    }
                    if (specialRow == 3 || specialRow == 4) {
                    } else {
                        setFilled((short) 2, true);
                    }
                    break;
                }
                case 2: {
                    setFilled((short) 2, true);
                    setFilled((short) 3, true);
                    if (specialRow != 0 && specialRow != 5) {
                        setFilled((short) 1, true);
                    }
                    if (specialRow != 5) {
                        setFilled((short) 4, true);
                    }
                    break;
                }
                case 3: {
                    setFilled((short) 3, true);
                    if (specialRow != 1) {
                        setFilled((short) 2, true);
                    }
                    if (specialRow != 5) {
                        setFilled((short) 4, true);
                    }
                    break;
                }
                case 4: {
                    setFilled((short) 3, true);
                    setFilled((short) 4, true);
                    if (specialRow != 1) {
                        setFilled((short) 2, true);
                    }
                    if (specialRow == 1 || specialRow == 0) {
                    } else {
                        setFilled((short) 5, true);
                    }
                    break;
                }
                case 5: {
                    setFilled((short) 5, true);
                    setFilled((short) 0, true);
                    if (specialRow != 2 && specialRow != 3) {
                        setFilled((short) 4, true);
                    }
                    if (specialRow != 2) {
                        setFilled((short) 1, true);
                    }
                    break;
                }
            }
        }
    }

    public final short[] getNeighbors(short index) {
        // Each part lists all five other parts in ascending order, itself left out; an index
        // outside 0 to 5 returns null.
        short[] neighbors = null;
        switch (index) {
            case 0: {
                neighbors = new short[]{1, 2, 3, 4, 5};
                break;
            }
            case 1: {
                neighbors = new short[]{0, 2, 3, 4, 5};
                break;
            }
            case 2: {
                neighbors = new short[]{0, 1, 3, 4, 5};
                break;
            }
            case 3: {
                neighbors = new short[]{0, 1, 2, 4, 5};
                break;
            }
            case 4: {
                neighbors = new short[]{0, 1, 2, 3, 5};
                break;
            }
            case 5: {
                neighbors = new short[]{0, 1, 2, 3, 4};
                break;
            }
        }
        return neighbors;
    }

    public final int[][] getPartCells(short index) {
        // Gives a part's two board cells as absolute {x, y} pairs built from posX and posY.
        // Example: posX 5, posY 5, orientation 1, part 2 yields {3, 7} and {4, 7}. Several pairs
        // lie just outside the getCellCoords footprint, such as part 0 in orientation 0 at posY -
        // 1. An unknown index or orientation returns the initial zeros, two cells at {0, 0}.
        int[][] cells = new int[2][2];
        switch (index) {
            case 0: {
                switch (orientation) {
                    case 0: {
                        cells = new int[][]{{posX, posY - 1}, {posX + 1, posY - 1}};
                        break;
                    }
                    case 1: {
                        cells = new int[][]{{posX + 2, posY}, {posX + 2, posY + 1}};
                        break;
                    }
                    case 2: {
                        cells = new int[][]{{posX, posY + 2}, {posX + 1, posY + 2}};
                        break;
                    }
                    case 3: {
                        cells = new int[][]{{posX - 1, posY}, {posX - 1, posY + 1}};
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (orientation) {
                    case 0: {
                        cells = new int[][]{{posX + 2, posY}, {posX + 2, posY + 1}};
                        break;
                    }
                    case 1: {
                        cells = new int[][]{{posX, posY + 2}, {posX + 1, posY + 2}};
                        break;
                    }
                    case 2: {
                        cells = new int[][]{{posX - 1, posY}, {posX - 1, posY + 1}};
                        break;
                    }
                    case 3: {
                        cells = new int[][]{{posX, posY - 1}, {posX + 1, posY - 1}};
                        break;
                    }
                }
                break;
            }

            case 2: {
                switch (orientation) {
                    case 0: {
                        cells = new int[][]{{posX + 2, posY + 2}, {posX + 2, posY + 3}};
                        break;
                    }
                    case 1: {
                        cells = new int[][]{{posX - 2, posY + 2}, {posX - 1, posY + 2}};
                        break;
                    }
                    case 2: {
                        cells = new int[][]{{posX - 1, posY - 1}, {posX - 1, posY - 2}};
                        break;
                    }
                    case 3: {
                        cells = new int[][]{{posX + 2, posY - 1}, {posX + 3, posY - 1}};
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (orientation) {
                    case 0: {
                        cells = new int[][]{{posX, posY + 4}, {posX + 1, posY + 4}};
                        break;
                    }
                    case 1: {
                        cells = new int[][]{{posX - 3, posY}, {posX - 3, posY + 1}};
                        break;
                    }
                    case 2: {
                        cells = new int[][]{{posX, posY - 3}, {posX + 1, posY - 3}};
                        break;
                    }
                    case 3: {
                        cells = new int[][]{{posX + 4, posY}, {posX + 4, posY + 1}};
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (orientation) {
                    case 0: {
                        cells = new int[][]{{posX - 1, posY + 2}, {posX - 1, posY + 3}};
                        break;
                    }
                    case 1: {
                        cells = new int[][]{{posX - 2, posY - 1}, {posX - 1, posY - 1}};
                        break;
                    }
                    case 2: {
                        cells = new int[][]{{posX + 2, posY - 2}, {posX + 2, posY - 1}};
                        break;
                    }
                    case 3: {
                        cells = new int[][]{{posX + 2, posY + 2}, {posX + 3, posY + 2}};
                        break;
                    }
                }
                break;
            }
            case 5: {
                switch (orientation) {
                    case 0: {
                        cells = new int[][]{{posX - 1, posY}, {posX - 1, posY + 1}};
                        break;
                    }
                    case 1: {
                        cells = new int[][]{{posX, posY - 1}, {posX + 1, posY - 1}};
                        break;
                    }
                    case 2: {
                        cells = new int[][]{{posX + 2, posY}, {posX + 2, posY + 1}};
                        break;
                    }
                    case 3: {
                        cells = new int[][]{{posX, posY + 2}, {posX + 1, posY + 2}};
                        break;
                    }
                }
                break;
            }
        }
        return cells;
    }

    public final int getRotationIndex(int[] src, int[] dst) {
        // Maps two board cells to the part joining them, or -1. Both cells are taken relative to
        // posX and posY and turned back to orientation 0 with transformX and transformY, so one
        // table serves all four orientations.
        int index = 0;
        int mask1 = 0, mask2 = 0;
        // Example: orientation 1 at posX 5, posY 5 with src {3, 5} and dst {4, 5}: offsets (-2, 0)
        // and (-1, 0) become local (0, 3) and (0, 2), bits 6 and 4, mask 80, part 4.
        int s_x = transformX(src[0] - posX, src[1] - posY),
                s_y = transformY(src[0] - posX, src[1] - posY),
                d_x = transformX(dst[0] - posX, dst[1] - posY),
                d_y = transformY(dst[0] - posX, dst[1] - posY);

        // A local cell must lie on the grid with x 0 to 1 and y 0 to 3 and becomes bit x + 2y, so
        // local (1, 2) is bit 5, value 32; a cell off the grid returns -1 at once.
        if (s_x >= 0 && s_x < 2 && s_y >= 0 && s_y < 4) {
            mask1 = 1 << (s_x + 2 * s_y);
        } else {
            return -1;
        }
        if (d_x >= 0 && d_x < 2 && d_y >= 0 && d_y < 4) {
            mask2 = 1 << (d_x + 2 * d_y);
        } else {
            return -1;
        }

        // the two cells as bits of the 2x4 local grid select the part
        switch (mask1 | mask2) {
            // Bits 0 and 1: local cells (0, 0) and (1, 0), all of row 0.
            case 3: {
                index = 0;
                break;
            }
            // Bits 0 and 2: cells (0, 0) and (0, 1), column 0 of rows 0 and 1.
            case 5: {
                index = 5;
                break;
            }
            // Bits 1 and 3: cells (1, 0) and (1, 1), column 1 of rows 0 and 1.
            case 10: {
                index = 1;
                break;
            }
            // Bits 4 and 6: cells (0, 2) and (0, 3).
            case 80: {
                index = 4;
                break;
            }
            // Bits 5 and 7: cells (1, 2) and (1, 3).
            case 160: {
                index = 2;
                break;
            }
            // Bits 6 and 7: cells (0, 3) and (1, 3), all of row 3.
            case 192: {
                index = 3;
                break;
            }
            // Any other pair has no part: a diagonal such as mask 9, the two cells of row 1 or row
            // 2, or src equal to dst, which leaves a single bit.
            default: {
                index = -1;
                break;
            }
        }
        return index;
    }
}
