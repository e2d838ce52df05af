/*
 * Holds the state shared by two-kind game pieces: a board position, an orientation handled as 0 to
 * 3, two ItemKind values, a parent link, a joint, and per-part occupied flags with a running
 * filled count. Subclasses size themselves through initSize and supply part geometry through the
 * abstract methods. getCellCoords lays out a fixed eight-cell, 2-by-4 footprint for each
 * orientation, and transformX and transformY map a board offset back into that footprint's
 * orientation-0 frame. choose and paint tie a piece to the Game selection flags and to
 * GameRenderer drawing.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Piece implements Sprite {

    protected int posX, posY;
    protected short orientation;
    protected ItemKind firstType, secondType;
    public Piece parent;
    public Junction joint;
    private boolean[] occupied;
    protected int cellCount, filledCount;
    public boolean playable;

    public Piece(byte type1, byte type2) {
        firstType = new ItemKind(type1);
        secondType = new ItemKind(type2);
        posX = posY = 0;
        orientation = 0;
        playable = false;
        joint = null;
        // initSize must run before occupied is allocated because the array length comes from the
        // cellCount it sets; it also runs before any subclass constructor body.
        initSize();
        occupied = new boolean[cellCount];
        // Every part starts occupied, so a subclass must start filledCount equal to cellCount for
        // setFilled's counting to match the flags.
        for (int i = 0; i < occupied.length; i++) {
            occupied[i] = true;
        }
    }

    public final void reset() {
        posX = posY = 0;
        orientation = 0;
    }

    public final boolean fits() {
        if (PairMatcher.findCandidates(this) > 0) {
            return true;
        }
        return false;
    }

    public boolean isSpecial() {
        return false;
    }

    public abstract void initSize();

    public abstract int[] getOffsets(short index);

    public abstract byte getCellType(short index);

    public abstract void setPart(short index, boolean filled);

    public abstract void fillParts(short index);

    public abstract short[] getNeighbors(short index);

    public abstract int[][] getPartCells(short index);

    public abstract int getRotationIndex(int[] src, int[] dst);

    public final void choose() {
        // A playable piece becomes Game.selected and raises dominoChosen; otherwise unfitChosen is
        // raised, with a vibration only for a human active player.
        if (playable) {
            Game.selected = this;
            Game.dominoChosen = true;
        } else {
            if (Game.activePlayer.isHuman()) {
                DeviceUtil.vibrate(500);
            }
            Game.unfitChosen = true;
        }
    }

    public final void paint(Graphics g, int startX, int startY, boolean highlight) {
        // Forces orientation 0 before drawing, so painting discards any orientation the piece had.
        // Playable pieces are drawn shifted up by GameRenderer.scrollX, others at their given
        // position.
        orientation = 0;
        if (playable) {
            // Once the shifted y reaches listY minus spacing, scrollX grows by one gap on each
            // such paint call.
            if ((startY - GameRenderer.scrollX) >= (GameRenderer.listY - GameRenderer.spacing)) {
                GameRenderer.scrollX += GameRenderer.gap;
            }
            GameRenderer.paintItem(g, this, startX, startY - GameRenderer.scrollX, false, false);
            if (highlight) {
                GameRenderer.paintCursor(g, this, startX, startY - GameRenderer.scrollX);
            }
        } else {
            GameRenderer.paintItem(g, this, startX, startY, false, false);
            if (highlight) {
                GameRenderer.paintCursor(g, this, startX, startY);
            }
        }
    }

    public final int getX() {
        // Orientations 1 and 3 use image 42's size and 0 and 2 use image 43's, for getX and getY
        // alike.
        if (orientation == 1 || orientation == 3) {

            return Draw.imageWidth(42);
        }
        return Draw.imageWidth(43);
    }

    public final int getY() {
        if (orientation == 1 || orientation == 3) {
            return Draw.imageHeight(42);
        }
        return Draw.imageHeight(43);
    }

    public final int[] getPoints() {
        // Four fixed values per orientation; any other orientation leaves all zeros.
        int[] points = new int[4];
        switch (orientation) {

            case 0: {
                points[0] = 0;
                points[1] = 2;
                points[2] = 4;
                points[3] = 0;
                break;
            }
            case 1: {
                points[0] = 0;
                points[1] = 2;
                points[2] = 2;
                points[3] = 2;
                break;
            }
            case 2: {
                points[0] = 2;
                points[1] = 2;
                points[2] = 2;
                points[3] = 0;
                break;
            }
            case 3: {
                points[0] = 0;
                points[1] = 4;
                points[2] = 2;
                points[3] = 0;
                break;
            }
        }
        return points;
    }

    public final void setFilled(short index, boolean filled) {
        // The count changes only when a flag actually flips, so setting a part twice counts once;
        // getFilledIndices sizes its array from this count.
        if (occupied[index] != filled) {
            occupied[index] = filled;
            if (filled) {
                filledCount++;
            } else {
                filledCount--;
            }
        }
    }

    public final short[] getFilledIndices() {
        // Occupied indices come out in ascending order; the array length relies on filledCount
        // equalling the number of true flags.
        short[] indices = new short[filledCount];
        int pos = 0;
        for (int i = 0; i < cellCount; i++) {
            if (occupied[i]) {
                indices[pos] = (short) i;
                pos++;
            }
        }
        return indices;
    }

    public final int getWidth() {
        return posX;
    }

    public final int getHeight() {
        return posY;
    }

    public final short getOrientation() {
        return orientation;
    }

    public final ItemKind getFirstType() {
        return firstType;
    }

    public final ItemKind getSecondType() {
        return secondType;
    }

    public final int getFilledCount() {
        return filledCount;
    }

    public final int getCellCount() {
        return cellCount;
    }

    public final void setOrientation(short o) {
        orientation = o;
    }

    public final void setPosX(int x) {
        posX = x;
    }

    public final void setPosY(int y) {
        posY = y;
    }

    public final int getOffsetX(boolean inPlace) {
        // Off place, orientations 0 and 2 centre one firstType icon in a 40-wide box and 1 and 3
        // centre two icons plus padding in an 80-wide box; an icon height of 16 with padding 4
        // gives (80 - 32 - 4) / 2 = 22.
        if (inPlace) {
            return (Draw.imageWidth(46) - Draw.imageWidth(63)) / 2;
        }


        if (orientation == 2 || orientation == 0) {
            return (40 - Draw.imageHeight(firstType.iconId)) / 2;
        } else {
            return (80 - 2 * Draw.imageHeight(firstType.iconId) - GameRenderer.padding) / 2;
        }
    }

    public final int getOffsetY(boolean inPlace) {
        // Mirrors getOffsetX with the orientation test swapped and one less off place, so here
        // orientations 1 and 3 use the 40-wide box.
        if (inPlace) {
            return ((Draw.imageHeight(46) / 2) - Draw.imageWidth(63)) / 4 + 2;
        }

        if (orientation == 1 || orientation == 3) {
            return (40 - Draw.imageHeight(firstType.iconId)) / 2 - 1;
        } else {
            return (80 - 2 * Draw.imageHeight(firstType.iconId) - GameRenderer.padding) / 2 - 1;
        }

    }

    public final int[][] getCellCoords() {
        // Each entry is {x, y, typeId}. The firstType cells always cover posX to posX + 1 by posY
        // to posY + 1, and the secondType cells extend two further: toward higher y for
        // orientation 0, lower x for 1, lower y for 2, higher x for 3.
        byte t1 = this.firstType.typeId, t2 = this.secondType.typeId;
        int[][] cells = new int[8][3];
        switch (orientation) {
            case 0: {
                cells = new int[][]{{posX, posY, t1}, {posX, posY + 1, t1}, {posX, posY + 2, t2}, {posX, posY + 3, t2}, {posX + 1, posY, t1}, {posX + 1, posY + 1, t1}, {posX + 1, posY + 2, t2}, {posX + 1, posY + 3, t2}};
                break;
            }
            case 1: {
                cells = new int[][]{{posX - 2, posY, t2}, {posX - 1, posY, t2}, {posX, posY, t1}, {posX + 1, posY, t1}, {posX - 2, posY + 1, t2}, {posX - 1, posY + 1, t2}, {posX, posY + 1, t1}, {posX + 1, posY + 1, t1}};
                break;
            }
            case 2: {
                cells = new int[][]{{posX, posY - 2, t2}, {posX, posY - 1, t2}, {posX, posY, t1}, {posX, posY + 1, t1}, {posX + 1, posY - 2, t2}, {posX + 1, posY - 1, t2}, {posX + 1, posY, t1}, {posX + 1, posY + 1, t1}};
                break;
            }
            case 3: {
                cells = new int[][]{{posX, posY, t1}, {posX + 1, posY, t1}, {posX + 2, posY, t2}, {posX + 3, posY, t2}, {posX, posY + 1, t1}, {posX + 1, posY + 1, t1}, {posX + 2, posY + 1, t2}, {posX + 3, posY + 1, t2}};
                break;
            }
        }
        return cells;
    }

    public final int transformX(int x, int y) {
        // With transformY, turns an offset from posX, posY into the orientation-0 frame, landing
        // each orientation's eight getCellCoords cells on x 0 to 1, y 0 to 3. Example: orientation
        // 3, offset (2, 1) gives x = -(1 - 1) = 0.
        switch (orientation) {
            case 0: {
                // do nothing;
                break;
            }
            case 1: {
                x = y;
                break;
            }
            case 2: {
                x = 1 - x;
                break;
            }
            case 3: {
                x = -(y - 1);
                break;
            }
        }
        return x;
    }

    public final int transformY(int x, int y) {
        // For orientation 3 and offset (2, 1), y becomes 2, so the cell is local (0, 2), a
        // secondType cell. An orientation outside 0 to 3 returns the input unchanged.
        switch (orientation) {
            case 0: {
                // do nothing.
                break;
            }
            case 1: {
                y = 1 - x;
                break;
            }
            case 2: {
                y = 1 - y;
                break;
            }
            case 3: {
                y = x;
                break;
            }
        }
        return y;
    }
}
