/*
 * Static painters for the game screens, sharing layout and animation state through static fields.
 * layoutScreen caches sizes taken from Draw's screen and image dimensions that the list, footer
 * and overflow painters read, and buildTileMap must run before paintMap. World positions are in
 * 20-pixel cells, and each painter turns them into screen pixels by subtracting the Camera
 * offsets. Several painters also advance a frame counter each time they are called, so repeated
 * calls animate. paintScrollList and paintList share one eased scroll offset, and paintScrollList
 * also leaves overflow flags that paintOverflowArrows reads afterwards.
 */
import javax.microedition.lcdui.Graphics;

public final class GameRenderer {
    /**
     * Screen size in whole 20-pixel cells, set by layoutScreen; paintMap draws four cells more
     * than this in each direction.
     */
    private static int visibleCols = 0;
    private static int visibleRows = 0;
    public static int spacing = 10;
    public static int scrollX = 0;
    public static int gap = 2;
    /**
     * Recomputed on each list paint as the pixel distance from the list start to the centre of the
     * selected item.
     */
    private static int selectedOffset = 0;
    /**
     * Kept between calls and eased toward centring the selected item; both list painters share it,
     * so switching lists continues from the last scroll position.
     */
    public static int scrollOffset = 0;
    private static int listMargin = 0;
    private static int listBaseY = 0;
    private static int contentWidth = 0;
    /**
     * Pixel gap before the first list item and after each item.
     */
    private static int itemGap = 3;
    /**
     * Signed cursor bounce counter; only its absolute value is used as a pixel offset.
     */
    private static int bounce = 0;
    private static int bounceLimit = 4;
    /**
     * Set by the list painters during layout and read by paintOverflowArrows.
     */
    private static boolean leftOverflow = false;
    private static boolean rightOverflow = false;
    public static int listY = 0;
    private static int screenWidth = 0;
    private static int animFrame = 0;
    /**
     * How many wave icons the next paintWaveIcons call draws, cycling through 0 to 3.
     */
    private static int dotCount = 1;
    private static int footerY = 0;
    /**
     * Read by paintMap as [column][row]; a negative entry marks an empty cell.
     */
    private static byte[][] tileMap;
    private static int mapSize = 20;
    public static int padding = 0;
    /**
     * Six rows of {x, y, image id}, filled by randomizeClouds.
     */
    public static int[][] cloudGrid = new int[6][3];
    private static int arrowFrame = 0;
    public static int margin = 10;
    public static boolean overflowEnabled = false;
    /**
     * Set by paintScrollList and cleared after paintOverflowArrows draws.
     */
    private static boolean overflowPending = false;

    public static void layoutScreen() {
        // Values stay cached until this is called again, so a screen size change needs a fresh
        // call.
        visibleCols = Draw.width / 20;
        visibleRows = Draw.height / 20;
        spacing = 10;
        listMargin = Draw.imageWidth(34) / 2;
        listBaseY = Draw.height - Draw.imageHeight(43);
        // The content width is the screen width minus listMargin on both sides; with a 240-pixel
        // screen and a 60-pixel image 34, listMargin is 30 and contentWidth is 180.
        contentWidth = Draw.width - (listMargin << 1);
        // Centres image 38 vertically on the baseline above the bottom image 43.
        listY = listBaseY - Draw.imageHeight(38) / 2;
        screenWidth = Draw.width;
        footerY = Draw.height - Draw.imageHeight(34);
        padding = 8;
    }

    public static void buildTileMap() {
        // Every cell starts empty, and tile 0 goes on each cell whose two indices are both even.
        // Because that fill is symmetric, the [y][x] loop order gives the same result as
        // [column][row].
        tileMap = new byte[mapSize][mapSize];
        for (int y = 0; y < mapSize; y++) {
            for (int x = 0; x < mapSize; x++) {
                tileMap[y][x] = -1;
                if (y % 2 == 0 && x % 2 == 0) {
                    tileMap[y][x] = 0;
                }
            }
        }
        // stamp a decorated block of 2x2 tiles around each of these cells
        int[][] positions = new int[][]{{4, 4}, {14, 8}, {16, 16}, {8, 14}};
        // Each stamp covers offsets -2 through +3 in both indices, so a position must keep x-2 and
        // y-2 at 0 or more and x+3 and y+3 below mapSize; 16+3 = 19 is the last valid index.
        for (int i = 0; i < positions.length; ++i) {
            int x = positions[i][0];
            int y = positions[i][1];
            GameRenderer.tileMap[x][y] = 1;
            // The other three cells of each 2x2 block are cleared to -1, so only the block's
            // top-left cell draws.
            GameRenderer.tileMap[x + 1][y] = -1;
            GameRenderer.tileMap[x][y + 1] = -1;
            GameRenderer.tileMap[x + 1][y + 1] = -1;
            // Eight tiles are placed two cells apart around the centre tile 1, each with its own
            // 2x2 block cleared.
            GameRenderer.tileMap[x - 2][y - 2] = 17;
            GameRenderer.tileMap[x - 1][y - 2] = -1;
            GameRenderer.tileMap[x - 2][y - 1] = -1;
            GameRenderer.tileMap[x - 1][y - 1] = -1;
            GameRenderer.tileMap[x][y - 2] = 4;
            GameRenderer.tileMap[x + 1][y - 2] = -1;
            GameRenderer.tileMap[x][y - 1] = -1;
            GameRenderer.tileMap[x + 1][y - 1] = -1;
            GameRenderer.tileMap[x + 2][y - 2] = 18;
            GameRenderer.tileMap[x + 3][y - 2] = -1;
            GameRenderer.tileMap[x + 2][y - 1] = -1;
            GameRenderer.tileMap[x + 3][y - 1] = -1;
            GameRenderer.tileMap[x - 2][y] = 2;
            GameRenderer.tileMap[x - 1][y] = -1;
            GameRenderer.tileMap[x - 2][y + 1] = -1;
            GameRenderer.tileMap[x - 1][y + 1] = -1;
            GameRenderer.tileMap[x + 2][y] = 3;
            GameRenderer.tileMap[x + 3][y] = -1;
            GameRenderer.tileMap[x + 2][y + 1] = -1;
            GameRenderer.tileMap[x + 3][y + 1] = -1;
            GameRenderer.tileMap[x - 2][y + 2] = 19;
            GameRenderer.tileMap[x - 1][y + 2] = -1;
            GameRenderer.tileMap[x - 2][y + 3] = -1;
            GameRenderer.tileMap[x - 1][y + 3] = -1;
            GameRenderer.tileMap[x][y + 2] = 16;
            GameRenderer.tileMap[x + 1][y + 2] = -1;
            GameRenderer.tileMap[x][y + 3] = -1;
            GameRenderer.tileMap[x + 1][y + 3] = -1;
            GameRenderer.tileMap[x + 2][y + 2] = 20;
            GameRenderer.tileMap[x + 3][y + 2] = -1;
            GameRenderer.tileMap[x + 2][y + 3] = -1;
            GameRenderer.tileMap[x + 3][y + 3] = -1;
        }
    }

    public static void paintMap(Graphics g) {
        g.setClip(0, 0, Draw.width, Draw.height);
        Draw.fillScreen(g, Draw.getColor(30));
        // Starting two cells before the first visible cell, and drawing four extra, covers tiles
        // that are only partly on screen at the edges.
        int startX = Camera.offsetX / 20 - 2;
        int startY = Camera.offsetY / 20 - 2;
        int ox = 0;
        int oy = 0;
        // Java's % keeps the sign of a negative operand, so whole map periods are added first. For
        // offsetX -50, -50/20 truncates to -2, startX is -4, ox becomes 20 and the first column
        // index is 16.
        while (startX + ox < 0) {
            ox += mapSize;
        }
        while (startY + oy < 0) {
            oy += mapSize;
        }
        for (int x = startX; x < startX + visibleCols + 4; x++) {
            for (int y = startY; y < startY + visibleRows + 4; y++) {
                byte tile;
                if ((tile = tileMap[(x + ox) % mapSize][(y + oy) % mapSize]) < 0) {
                    continue;
                }
                // The unwrapped x and y set the screen position, so the 20-cell map repeats
                // endlessly as the camera moves.
                Draw.drawFrame(g, x * 20 - Camera.offsetX, y * 20 - Camera.offsetY, 18, tile);
            }
        }
    }

    public static void paintHud(Graphics g) {
        int x = 0;
        int y = 0;
        int w = Draw.imageWidth(39);
        // Each player's getStatus value is used directly as the image id of their panel.
        int bar1 = Game.players[0].getStatus();
        int bar2 = Game.players[1].getStatus();
        // The left panel draws image 26, then the status image, an optional flag animation and the
        // piece count; the right panel mirrors this against the right edge.
        Draw.drawImage(g, x, y + Draw.imageHeight(bar1) - 24, 26);
        Draw.drawImage(g, x - 2, y, bar1);
        if (Game.players[0].isFlagged()) {
            Draw.drawFrame(g, x - 2, y, 31, Math.abs(animFrame));
        }
        Draw.drawFrame(g, 14, 52, 39, 10);
        Draw.drawNumber(g, w + 14 - 1, 52, Game.players[0].getPieceCount(), 20, 39);
        x = Draw.width - Draw.imageWidth(27);
        Draw.drawImage(g, x, y + Draw.imageHeight(bar2) - 24, 27);
        Draw.drawImage(g, Draw.width - Draw.imageWidth(bar2) + 2, y, bar2);
        if (Game.players[1].isFlagged()) {
            Draw.drawFrame(g, Draw.width - Draw.imageWidth(bar2) + 2, y, 31, Math.abs(animFrame));
        }
        Draw.drawFrame(g, x + 18, 52, 39, 10);
        Draw.drawNumber(g, x + 18 + w - 1, 52, Game.players[1].getPieceCount(), 20, 39);
        x = Draw.width / 2 - Draw.imageWidth(33) / 2;
        Draw.drawImage(g, x, y, 33);
        Draw.drawFrame(g, x + 26, 4, 39, 10);
        Draw.drawNumber(g, x + 26 + w - 1, 4, Game.pool.size(), 20, 39);
        // Advances once per HUD paint and wraps at the frame count of image 31, so both flag
        // overlays animate in step.
        animFrame = (animFrame + 1) % Draw.frameCount(31);
        y = Draw.height - Draw.imageHeight(35);
        // Tiles image 35 across the bottom; the last copy may run past the right edge.
        for (x = 0; x < Draw.width; x += Draw.imageWidth(35)) {
            Draw.drawImage(g, x, y, 35);
        }
        Draw.resetClip(g);
    }

    public static void paintFooter(Graphics g) {
        int x = 0;
        int y = footerY;
        Draw.drawImage(g, x, y, 34);
        Draw.drawImage(g, Draw.width - Draw.imageWidth(36), y, 36);
    }

    public static void paintScrollArrows(Graphics g) {
        Draw.resetClip(g);
        // An arrow is shown only while the camera target is more than one cell from that map edge;
        // with targetY at 20, 20-20 is not above 0, so there is no up arrow.
        if (Camera.targetY - 20 > 0) {
            Draw.drawImage(g, Draw.width / 2 - Draw.imageWidth(19) / 2, 2, 19);
        }
        if (Camera.targetX + 20 < GameMap.width * 20) {
            Draw.drawImage(g, Draw.width - Draw.imageWidth(23) - 2, Draw.height / 2 - Draw.imageHeight(23) / 2, 23);
        }
        if (Camera.targetY + 20 < GameMap.height * 20) {
            Draw.drawImage(g, Draw.width / 2 - Draw.imageWidth(22) / 2, Draw.height - Draw.imageHeight(22) - 2, 22);
        }
        if (Camera.targetX - 20 > 0) {
            Draw.drawImage(g, 2, Draw.height / 2 - Draw.imageHeight(20) / 2, 20);
        }
    }

    public static void paintWaveIcons(Graphics g) {
        int id = Draw.width - Draw.imageWidth(30) / 2 - 6;
        for (int i = 0; i < dotCount; i++) {
            Draw.drawImage(g, id + i * Draw.imageWidth(32), 17, 32);
        }
        // Drawing before advancing makes successive calls draw 1, 2, 3, 0, 1 icons.
        dotCount = (dotCount + 1) % 4;
    }

    public static void paintEntities(Graphics g) {
        Draw.resetClip(g);
        Piece item = null;
        int x = 0;
        int y = 0;
        int i = 0;
        for (i = 0; i < Game.board.size(); ++i) {
            item = (Piece) Game.board.elementAt(i);
            // The getWidth and getHeight values are used here as cell coordinates and scaled by
            // the 20-pixel cell size.
            x = item.getWidth() * 20 - Camera.offsetX;
            y = item.getHeight() * 20 - Camera.offsetY;
            paintItem(g, item, x, y, false, false);
        }
        Piece2 target = null;
        for (i = 0; i < Game.targets.size(); ++i) {
            target = (Piece2) Game.targets.elementAt(i);
            x = target.getWidth() * 20 - Camera.offsetX;
            y = target.getHeight() * 20 - Camera.offsetY;
            // On level 14 every target draws as the static image 102 and never animates.
            if (target.active && GameMidlet.getLevel() != 14) {
                if (target.hitImage == 100) {
                    // Image 100 is raised 8 pixels here, matching the trap drawing below.
                    y -= 8;
                }
                Draw.drawFrame(g, x, y, target.hitImage, target.ticks);
                ++target.ticks;
                // After a full cycle the hit ends: with 6 frames, ticks 0 to 5 are drawn, the
                // sixth increment gives 6, and the target turns inactive with ticks reset and
                // Game.hitPending cleared.
                if (target.ticks % Draw.frameCount(target.hitImage) == 0) {
                    target.active = false;
                    target.ticks = 0;
                    Game.hitPending = false;
                }
                continue;
            }
            Draw.drawImage(g, x, y, 102);
        }
        if (GameMidlet.getLevel() != 14) {
            if (Game.activePlayer != null && Game.activePlayer.isHuman()) {
                if (Game.activePlayer.getTraps().size() > 0) {
                    for (i = 0; i < Game.activePlayer.getTraps().size(); ++i) {
                        target = (Piece2) Game.activePlayer.getTraps().elementAt(i);
                        // Only inactive traps animate; range is the counter and phase is copied
                        // from it, so each trap advances one frame per paint.
                        if (!target.active) {
                            x = target.x * 20 - Camera.offsetX;
                            y = target.y * 20 - Camera.offsetY;
                            y -= 8;
                            Draw.drawFrame(g, x, y, 100, target.phase);
                            target.range = (target.range + 1) % Draw.frameCount(100);
                            target.phase = target.range;
                        }
                    }
                }
            }
        }
        if (Hint.exploding) {
            // The hint is drawn after every piece, so it appears on top.
            Hint.draw(g);
        }
        Draw.resetClip(g);
    }

    public static void paintSegmentButtons(Graphics g, Sprite seg) {
        if (seg == null) {
            return;
        }
        int[] bbox = seg.getPoints();
        int bw = Draw.imageWidth(40);
        int bh = Draw.imageHeight(40);
        // Entries 3 and 0 of the point array shift the segment's cell position before it is scaled
        // to pixels.
        int cx = (seg.getWidth() - bbox[3]) * 20 - Camera.offsetX;
        int cy = (seg.getHeight() - bbox[0]) * 20 - Camera.offsetY;
        // Frames 0 to 3 of image 40 mark the four corners of a getX by getY rectangle, each drawn
        // 2 pixels inward.
        Draw.drawFrame(g, cx - bw / 2 + 2, cy - bh / 2 + 2, 40, 0);
        Draw.drawFrame(g, cx + seg.getX() - bw / 2 - 2, cy - bh / 2 + 2, 40, 1);
        Draw.drawFrame(g, cx - bw / 2 + 2, cy + seg.getY() - bh / 2 - 2, 40, 2);
        Draw.drawFrame(g, cx + seg.getX() - bw / 2 - 2, cy + seg.getY() - bh / 2 - 2, 40, 3);
        if (Game.activePlayer.getTraps().size() + 1 < Game.targets.size()) {
            int arrowY = cy + seg.getY() / 2 - Draw.imageHeight(21) / 2;
            Draw.drawImage(g, cx - 2 * Draw.imageWidth(21), arrowY, 21);
            Draw.drawImage(g, cx + seg.getX() + Draw.imageWidth(24), arrowY, 24);
        }
    }

    public static void paintScrollList(Graphics g) {
        g.setClip(0, 0, screenWidth, Draw.height);
        int mid = screenWidth / 2;
        selectedOffset = 0;
        Sprite cur = null;
        int i = 0;
        // Sums the widths and gaps of the items before the selected one, then adds half the
        // selected item's width.
        for (i = 0; i < AdRotator.index; ++i) {
            cur = (Sprite) AdRotator.items.elementAt(i);
            selectedOffset += cur.getX() + itemGap;
        }
        // cur changes only when the index lies inside the list; with an empty list and index 0 it
        // stays null and adds nothing.
        if (AdRotator.items.size() > AdRotator.index) {
            cur = (Sprite) AdRotator.items.elementAt(AdRotator.index);
        }
        selectedOffset += (cur == null ? 0 : cur.getX() / 2);
        if (selectedOffset - scrollOffset > mid) {
            // Each call moves the scroll 20% of the remaining distance. For mid 120,
            // selectedOffset 300 and scroll 0, the step is 36, then 28. Integer division stops the
            // easing once the distance falls below 5 pixels.
            scrollOffset += Math.abs(selectedOffset - scrollOffset - mid) * 20 / 100;
        } else if (selectedOffset - scrollOffset < mid) {
            scrollOffset -= Math.abs(selectedOffset - scrollOffset - mid) * 20 / 100;
        }

        leftOverflow = false;
        rightOverflow = false;
        int pos = 0;
        pos += itemGap;
        for (i = 0; i < AdRotator.items.size(); i++) {
            cur = (Sprite) AdRotator.items.elementAt(i);
            int cx = pos - scrollOffset;
            int cy = listY;

            // The left flag means the first item starts off-screen to the left; the right flag
            // means the last item's right edge passes screenWidth.
            if (i == 0 && cx < 0) {
                leftOverflow = true;
            }
            if (i == AdRotator.items.size() - 1 && cx + cur.getX() > screenWidth) {
                rightOverflow = true;
            }

            cur.paint(g, cx, cy, AdRotator.index == i);
            pos += cur.getX() + itemGap;
        }

        if (leftOverflow || rightOverflow) {
            // Only this list painter records overflow for paintOverflowArrows; paintList leaves
            // overflowPending alone.
            overflowPending = true;
        } else {
            overflowPending = false;
        }

        Draw.resetClip(g);
    }

    /**
     * Draws both halves of a piece at the given position, laid out by its
     * orientation; a preview only draws placeholders.
     */
    public static void paintItem(Graphics g, Piece piece, int x, int y, boolean preview, boolean selected) {
        int firstIcon = piece.getFirstType().iconId;
        int secondIcon = piece.getSecondType().iconId;
        int x1 = x;
        int y1 = y;
        int x2 = x;
        // By default the second half sits below the first, padding apart, with back image 43 at
        // the first half.
        int y2 = y + Draw.imageHeight(firstIcon) + padding;
        int frame1 = 0;
        int frame2 = 2;
        int x3 = x;
        int y3 = y;
        int backIcon = 43;
        // The back image is always placed at the pair's top-left half, and the two halves always
        // take frames 2 apart. For orientation 1 with x 100, a 20-pixel second icon and padding 8,
        // x2 is 72 and the back image is drawn at 72.
        switch (piece.getOrientation()) {
            case 1:
                x2 = x1 - Draw.imageWidth(secondIcon) - padding;
                y2 = y;
                frame1 = 1;
                frame2 = 3;
                x3 = x2;
                backIcon = 42;
                break;
            case 2:
                y2 = y1 - Draw.imageHeight(secondIcon) - padding;
                frame1 = 2;
                frame2 = 0;
                y3 = y2;
                break;
            case 3:
                x2 = x + Draw.imageWidth(firstIcon) + padding;
                y2 = y;
                frame1 = 3;
                frame2 = 1;
                backIcon = 42;
                break;
            default:
                break;
        }
        if (preview) {
            // A preview draws both halves as image 44 at unshifted positions, with no back image
            // or arrows.
            Draw.drawImage(g, x1, y1, 44);
            Draw.drawImage(g, x2, y2, 44);
        } else {
            // The piece offsets move only the two halves; the back image stays at the unshifted
            // pair position.
            x1 += piece.getOffsetX(false);
            y1 += piece.getOffsetY(false);
            x2 += piece.getOffsetX(false);
            y2 += piece.getOffsetY(false);
            Draw.drawImage(g, x3, y3, backIcon);
            Draw.drawFrame(g, x1, y1, firstIcon, frame1);
            Draw.drawFrame(g, x2, y2, secondIcon, frame2);
            if (!selected) {
                return;
            }
            // Side arrows appear when there is more than one candidate; up and down frames of
            // image 25 appear when there is more than one pair and the piece is not special.
            if (PairMatcher.candidates != null && PairMatcher.candidates.size() > 1) {
                Draw.drawImage(g, x3 - Draw.imageWidth(20) - 5, y3 + Draw.imageHeight(backIcon) / 2 - Draw.imageHeight(20) / 2, 21);
                Draw.drawImage(g, x3 + Draw.imageWidth(backIcon) + 5, y3 + Draw.imageHeight(backIcon) / 2 - Draw.imageHeight(20) / 2, 24);
            }
            if (PairMatcher.pairs != null && PairMatcher.pairs.size() > 1 && !piece.isSpecial()) {
                Draw.drawFrame(g, x3 + Draw.imageWidth(backIcon) / 2 - Draw.imageWidth(25) / 2, y3 - Draw.imageHeight(25) - 5, 25, 1);
                Draw.drawFrame(g, x3 + Draw.imageWidth(backIcon) / 2 - Draw.imageWidth(25) / 2, y3 + Draw.imageHeight(backIcon) + 5, 25, 0);
            }
        }
    }

    public static void paintSelection(Graphics g) {
        if (Game.selected == null) {
            return;
        }
        g.setClip(0, 0, Draw.width, Draw.height);
        int x = 0;
        int y = 0;
        Piece item = null;
        // Every paired node is drawn first as a placeholder, then the selected piece is drawn over
        // them with its arrows.
        if (PairMatcher.pairNodes != null) {
            for (int i = 0; i < PairMatcher.pairNodes.size(); ++i) {
                item = (Piece) PairMatcher.pairNodes.elementAt(i);
                x = item.getWidth() * 20 - Camera.offsetX;
                y = item.getHeight() * 20 - Camera.offsetY;
                paintItem(g, item, x, y, true, true);
            }
        }
        x = Game.selected.getWidth() * 20 - Camera.offsetX;
        y = Game.selected.getHeight() * 20 - Camera.offsetY;
        paintItem(g, Game.selected, x, y, false, true);
    }

    public static void paintPreview(Graphics g, Piece piece) {
        // Each half's image id is its icon id plus 16; an icon id of 50 gives image 66.
        int bg = piece.getFirstType().iconId - 47 + 63;
        int b = piece.getSecondType().iconId - 47 + 63;
        int x = Draw.width / 2 - Draw.imageWidth(46) / 2;
        int y = Draw.height / 2 - Draw.imageHeight(46) / 2;
        Draw.drawImage(g, x, y, 46);
        Draw.drawImage(g, x + piece.getOffsetX(true), y + piece.getOffsetY(true), bg);
        // The second half is drawn half the height of image 46 below the first.
        y += Draw.imageHeight(46) / 2;
        Draw.drawImage(g, x + piece.getOffsetX(true), y + piece.getOffsetY(true), b);
    }

    /**
     * Same layout and easing as paintScrollList, but for a Menu's items and selection, and it does
     * not set overflowPending.
     */
    public static void paintList(Graphics g, Menu m) {
        g.setClip(0, 0, screenWidth, Draw.height);
        int mid = screenWidth / 2;
        selectedOffset = 0;
        Sprite cur = null;
        int i = 0;
        for (i = 0; i < m.getSelected(); i++) {
            cur = (Sprite) m.getItems().elementAt(i);
            selectedOffset += cur.getX() + itemGap;
        }
        if (m.getItems().size() > m.getSelected()) {
            cur = (Sprite) m.getItems().elementAt(m.getSelected());
        }
        selectedOffset += (cur == null ? 0 : cur.getX() / 2);
        if (selectedOffset - scrollOffset > mid) {
            scrollOffset += Math.abs(selectedOffset - scrollOffset - mid) * 20 / 100;
        } else if (selectedOffset - scrollOffset < mid) {
            scrollOffset -= Math.abs(selectedOffset - scrollOffset - mid) * 20 / 100;
        }

        leftOverflow = false;
        rightOverflow = false;

        int pos = 0;
        pos += itemGap;
        for (i = 0; i < m.getItems().size(); i++) {
            cur = (Sprite) m.getItems().elementAt(i);
            int cx = pos - scrollOffset;
            int cy = listY;

            if (i == 0 && cx < 0) {
                leftOverflow = true;
            }
            if (i == m.getItems().size() - 1 && cx + cur.getX() > screenWidth) {
                rightOverflow = true;
            }

            cur.paint(g, cx, cy, m.getSelected() == i);
            pos += cur.getX() + itemGap;
        }

        Draw.resetClip(g);
    }

    public static void paintOverflowArrows(Graphics g) {
        // Arrows draw when overflow is forced by overflowEnabled or was recorded by the last
        // paintScrollList call. overflowPending is cleared afterwards, so that list must be
        // painted again each frame to keep its arrows.
        if (!overflowEnabled && !overflowPending) {
            return;
        }

        if (leftOverflow) {
            Draw.drawImage(g, listMargin - Draw.imageWidth(20) - 8, Draw.height - Draw.imageHeight(34) + 4, 20);
        }

        if (rightOverflow) {
            Draw.drawImage(g, listMargin + contentWidth + 4, Draw.height - Draw.imageHeight(36) + 4, 23);
        }

        overflowPending = false;
    }

    public static void paintCursor(Graphics g, Sprite cur, int x, int y) {
        // With bounceLimit 4 the offset runs 1, 2, 3, 4, 3, 2, 1, 0 and then repeats. The top
        // image moves up and the bottom image moves down by that amount.
        ++bounce;
        int xx = x + cur.getX() / 2 - Draw.imageWidth(37) / 2;
        int yy = y - Draw.imageHeight(37) / 2;
        Draw.drawImage(g, xx, yy - Math.abs(bounce), 37);
        Draw.drawImage(g, xx, yy + cur.getY() + Math.abs(bounce), 38);
        // At zero the sign flip is skipped, and the count restarts upward from 1.
        if (bounce == 0) {
            return;
        }
        // reverse the bounce direction every bounceLimit frames
        if (bounce % bounceLimit == 0) {
            bounce = -bounce;
        }
    }

    static void paintSoftKeys(Graphics g, int sid) {
        int x = Draw.width - Draw.imageWidth(4);
        int y = Draw.height - Draw.imageHeight(4);
        int left = -1;
        int right = 0;
        // sid selects the frames of image 4 for the left and right soft key labels; -1 on the left
        // means no label, which is what case 15 leaves.
        switch (sid) {
            case 4: {
                left = 8;
                right = 2;
            }
            break;
            case 6: {
                left = 9;
                right = 2;
            }
            break;
            case 7: {
                left = 8;
                right = 4;
            }
            break;
            case 8: {
                left = 1;
                right = 2;
            }
            break;
            case 15: {
                right = 4;
            }
            break;
            default: {
                left = 1;
                right = 4;
            }
        }
        // While a message is shown, its own labels replace those chosen by sid.
        if (Game.messageShown) {
            left = 1;
            right = Game.messageFlag ? 0 : 2;
        }
        // Label 8 is removed while a non-human player is active.
        if (Game.activePlayer != null && !Game.activePlayer.isHuman() && left == 8) {
            left = -1;
        }
        // Every branch above sets right to 0 or more, so the right arrow is always drawn.
        paintArrows(g, left != -1, right != -1);
        Draw.drawFrame(g, 6, y, 4, left);
        Draw.drawFrame(g, x - 6, y, 4, right);
    }

    public static void paintArrows(Graphics g, boolean left, boolean right) {
        int x = 0;
        int y = Draw.height - Draw.imageHeight(5) + 4;
        if (left) {
            Draw.drawFrame(g, x, y, 5, arrowFrame);
        }
        if (right) {
            Draw.drawFrame(g, Draw.width - Draw.imageWidth(5), y, 5, arrowFrame);
        }
        // One shared frame counter advances on every call, whether or not an arrow was drawn.
        arrowFrame = (arrowFrame + 1) % Draw.frameCount(5);
    }

    public static void paintBorder(Graphics g) {
        Draw.fillScreen(g, Draw.getColor(9));
        // Image 6's width sets the step for both the top and bottom rows.
        for (int i = 0; i < Draw.width; i += Draw.imageWidth(6)) {
            Draw.drawImage(g, i, 0, 6);
            Draw.drawImage(g, i, Draw.height - Draw.imageHeight(7), 7);
        }
    }

    public static void paintClouds(Graphics g) {
        for (int i = 0; i < cloudGrid.length; ++i) {
            Draw.drawImage(g, cloudGrid[i][0], cloudGrid[i][1], cloudGrid[i][2]);
        }
    }

    public static void paintBottomIcons(Graphics g) {
        Draw.drawImage(g, 0, Draw.height - Draw.imageHeight(11), 11);
        Draw.drawImage(g, 0, Draw.height - Draw.imageHeight(12), 12);
    }

    public static void paintCenterIcon(Graphics g) {
        Draw.drawImage(g, Draw.width / 2, 0, 2);
    }

    public static void paintLevelCounter(Graphics g) {
        int halfw = Draw.imageWidth(79) / 2;
        int halfh = Draw.imageHeight(79) / 2 - 2;
        // The preview panel and numbered image draw only when the cell's second field is 1 and the
        // images are loaded.
        if (PuzzleGrid.cellInfo[PuzzleGrid.cursor][1] == 1) {
            if (Draw.hasImage(103)) {
                Draw.drawPanel(g, PuzzleGrid.contentX, PuzzleGrid.contentY, Draw.imageWidth(79), Draw.imageHeight(79), 103, 60, -1);
            }
            if (Draw.hasImage(79 + PuzzleGrid.cursor)) {
                Draw.drawFrame(g, PuzzleGrid.contentX + halfw, PuzzleGrid.contentY + halfh, 79 + PuzzleGrid.cursor, 0, 3);
            }
        }
        // The text bar width is image 79's width minus two arrow widths.
        int w = Draw.imageWidth(79) - (Draw.imageWidth(20) << 1);
        Draw.drawFrame(g, PuzzleGrid.contentLeft, PuzzleGrid.contentTop + Draw.imageHeight(13) / 2, 20, 0, 6);
        Draw.drawFrame(g, PuzzleGrid.contentLeft + Draw.imageWidth(79), PuzzleGrid.contentTop + Draw.imageHeight(13) / 2, 23, 0, 10);
        // For cursor 2 and 10 unlocked, the text reads "3 / 10".
        String txt = new StringBuffer().append(PuzzleGrid.cursor + 1).append(" / ").append(Game.unlockedCount).toString();
        Draw.drawBar(g, PuzzleGrid.contentLeft + Draw.imageWidth(13) / 2 + Draw.imageWidth(20), PuzzleGrid.contentTop, w - Draw.imageWidth(13), 13);
        // The text is laid out only while PuzzleGrid.textLines is null; later calls reuse that
        // layout and pass the current text to drawLayout.
        if (PuzzleGrid.textLines == null) {
            PuzzleGrid.textLines = Draw.layoutText(PuzzleGrid.textLines, txt, PuzzleGrid.contentLeft + Draw.imageWidth(20) + Draw.imageWidth(13) / 2, PuzzleGrid.contentTop, w - Draw.imageWidth(13), Draw.imageHeight(13), 1, Draw.getColor(17), Draw.getColor(18));
        }
        Draw.drawLayout(g, PuzzleGrid.textLines, txt, 0);
        Draw.resetClip(g);
    }

    public static void randomizeClouds() {
        // Starting prev at 8 keeps the first cloud from using image 8.
        int prev = 8;
        for (int i = 0; i < 6; ++i) {
            // The x position keeps the cloud's left edge within the screen width minus image 10's
            // width.
            cloudGrid[i][0] = RecordStoreUtil.randomBelow(Draw.width - Draw.imageWidth(10));
            int current = prev;
            // pick a cloud image different from the previous one
            while (prev == current) {
                current = RecordStoreUtil.randomRange(8, 10);
            }
            prev = current;
            cloudGrid[i][2] = current;
            if (i > 0) {
                // Each later cloud is placed between the previous one's y and up to a sixth of the
                // screen height above it, so the clouds stack further above the screen; on a
                // 320-pixel screen that is up to 53 pixels.
                cloudGrid[i][1] = RecordStoreUtil.randomRange(cloudGrid[i - 1][1], cloudGrid[i - 1][1] - Draw.height / 6);
                continue;
            }
            // The first cloud starts just above the top edge, its full height plus margin
            // off-screen.
            cloudGrid[i][1] = -(Draw.imageHeight(cloudGrid[i][2]) + margin);
        }
    }
}
