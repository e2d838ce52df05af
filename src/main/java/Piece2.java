/*
 * Base for map units, each covering a 2x2 block of grid cells from its (x, y) corner. Subclasses
 * supply per-tick update and their name and description text. GameMap reads a unit's position
 * through getWidth and getHeight and its block through getCells.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Piece2 implements Sprite {
    public int x;
    public int y;
    protected int imageIndex;
    public boolean active;
    public int hitImage;
    public int ticks;
    public int range;
    public int phase;
    public boolean visible;
    public boolean trapped;

    protected Piece2(int x, int y) {
        this.x = x;
        this.y = y;
        active = false;
        hitImage = 101;
        ticks = 0;
        range = 0;
        phase = 0;
        visible = true;
        trapped = false;
    }

    public abstract void update();

    public abstract String getName();

    public abstract String getDescription();

    public final int getWidth() {
        return x;
    }

    public final int getHeight() {
        return y;
    }

    public final int getImageIndex() {
        return imageIndex;
    }

    public final void choose() {
        Game.chosenItem = this;
        Game.itemChosen = true;
    }

    /**
     * Once the item's y minus the shared GameRenderer.scrollX reaches listY - spacing, scrollX
     * grows by gap before drawing. This changes where every later item in the same pass is drawn.
     */
    public final void paint(Graphics g, int x, int y, boolean active) {
        if (y - GameRenderer.scrollX >= GameRenderer.listY - GameRenderer.spacing) {
            GameRenderer.scrollX = GameRenderer.scrollX + GameRenderer.gap;
        }
        Draw.drawImage(g, x, y - GameRenderer.scrollX, imageIndex);
        if (active) {
            GameRenderer.paintCursor(g, this, x, y - GameRenderer.scrollX);
        }
    }

    /**
     * Returns 40 while visible, otherwise the width of the item's image.
     */
    public final int getX() {
        if (visible) {
            return 40;
        }
        return Draw.imageWidth(imageIndex);
    }

    public final int getY() {
        if (visible) {
            return 40;
        }
        return Draw.imageHeight(imageIndex);
    }

    /**
     * Fixed extents in the order GameMap reads them: up, right, down, left.
     */
    public final int[] getPoints() {
        return new int[]{0, 2, 2, 0};
    }

    public final int[][] getCells() {
        // Corner, right, below and diagonal cells. For example, (5, 7) gives (5, 7), (6, 7), (5,
        // 8) and (6, 8).
        return new int[][]{{x, y}, {x + 1, y}, {x, y + 1}, {x + 1, y + 1}};
    }
}
