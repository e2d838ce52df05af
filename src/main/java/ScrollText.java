/*
 * Lays out and paints a scrollable box of text lines, icons and labelled pictures. addText appends
 * entries to items, adds a parallel int[] to itemData and grows contentWidth and contentHeight;
 * setBounds empties both vectors and sets the box size and mode flags. paint advances the scroll
 * state while the game is not paused, then clips to the box, draws the rows that fall inside it
 * and adds scroll arrows when the content is taller than the box. scroll sets a target that paint
 * moves scrollY to, and resetScroll returns to the top.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollText
{
    /**
     * Bit 0x1 keeps each string on one line after Strings.lookup, 0x1 and 0x4 together lay those
     * lines side by side, and 0x2 makes scrolling wrap around the content.
     */
    public int flags;
    public int width;
    public int height;
    /**
     * Totals grown by addText; paint draws nothing while either one is zero.
     */
    public int contentWidth;
    public int contentHeight;
    private int scrollX;
    private int scrollY;
    /**
     * 0 is idle and 1 moves scrollY towards scrollTarget; scroll sets 1 and resetScroll sets 0.
     */
    private int scrollMode;
    private int scrollTarget;
    /**
     * Image id used for the scroll arrows and for the room kept beside wrapped and aligned text; 0
     * turns the arrows off.
     */
    public int anchor;
    /**
     * Counters that paint counts down while idle; resetPause sets both to zero.
     */
    private int pauseX;
    private int pauseY;
    /**
     * Rows of String, Integer (packed icon and frame), ItemDef or MenuEntry. itemData holds an
     * int[] for the same index: [0] alignment bits, [1] width, [2] row height, [3] font id, [4]
     * and [5] extra drawText arguments, [8] gap between picture and text.
     */
    public Vector items;
    public Vector itemData;
    private ScrollText() {
    }
    
    /**
     * Both vectors start with room for 10 entries and grow by 10.
     */
    public ScrollText(final int width, final int height) {
        this.flags = 0;
        this.width = width;
        this.height = height;
        this.anchor = 17;
        this.items = new Vector(10, 10);
        this.itemData = new Vector(10, 10);
        this.scrollMode = 0;
        this.scrollTarget = 0;
    }
    
    /**
     * Starts a new layout, after which text must be added again. scrollX, scrollY and scrollMode
     * are left for resetScroll.
     */
    public final void setBounds(final int width, final int height, final int flags) {
        this.flags = flags;
        this.width = width;
        this.height = height;
        this.items.removeAllElements();
        this.itemData.removeAllElements();
        this.contentWidth = 0;
        this.contentHeight = 0;
        this.scrollTarget = 0;
    }
    
    /**
     * Appends s in the font array[3] and writes the measured width and line height into array[1]
     * and array[2]. The caller's array is changed, and it is stored by reference.
     */
    public final void addText(final String s, final int[] array) {
        final int lineHeight = Draw.lineHeight(array[3]);
        if ((this.flags & 0x1) == 0x1) {
            final String translate = Strings.lookup(s);
            final int stringWidth = Draw.font(array[3]).stringWidth(translate);
            array[1] = stringWidth;
            array[2] = lineHeight;
            this.items.addElement(translate);
            this.itemData.addElement(array);
            // Needs both bits. The lines then run left to right, e.g. widths 40 and 30 at height
            // 12 give 70 by 12; otherwise they stack.
            if ((this.flags & 0x5) == 0x5) {
                this.contentWidth += stringWidth;
                this.contentHeight = Math.max(this.contentHeight, lineHeight);
            }
            else {
                this.contentWidth = Math.max(this.contentWidth, stringWidth);
                this.contentHeight += lineHeight;
            }
        }
        else {
            // The wrap width leaves room for the arrow image. Every wrapped line shares this one
            // array, so all of them get this.width and the same height, e.g. three lines of height
            // 12 add 36.
            final String[] wrap = Strings.wrap(s, Draw.font(array[3]), this.width - Draw.imageWidth(this.anchor));
            array[1] = this.width;
            array[2] = lineHeight;
            for (int i = 0; i < wrap.length; ++i) {
                this.items.addElement(wrap[i]);
                this.itemData.addElement(array);
                this.contentHeight += lineHeight;
            }
            // Wrapped content is therefore at least as wide as the box.
            this.contentWidth = Math.max(this.contentWidth, array[1]);
        }
    }
    
    public final void paint(final Graphics graphics, final int x, final int y, final int state) {
        if (this.contentWidth == 0 || this.contentHeight == 0) {
            return;
        }
        // Scroll state advances only while the game is not paused, but drawing still happens.
        if (!GameMidlet.isPaused()) {
            if (this.scrollMode == 0) {
                // pauseX counts down only when the content is wider than the box.
                if (this.contentWidth > this.width) {
                    if (this.pauseX > 0) {
                        --this.pauseX;
                    }
                }
                if (this.pauseY > 0) {
                    --this.pauseY;
                }
            }
            // Each step is the whole remaining distance, so scrollY reaches scrollTarget within
            // one paint.
            if (this.scrollMode == 1) {
                if (this.scrollTarget < this.scrollY) {
                    int stepUp = this.scrollY - this.scrollTarget;
                    if (stepUp == 0) {
                        stepUp = 1;
                    }
                    this.scrollY -= stepUp;
                }
                if (this.scrollTarget > this.scrollY) {
                    int stepDown = this.scrollTarget - this.scrollY;
                    if (stepDown == 0) {
                        stepDown = 1;
                    }
                    this.scrollY += stepDown;
                }
            }
            // Wrap mode, e.g. with contentHeight 100 a scrollY of -30 stays -30 under Java's %,
            // and adding 100 gives 70.
            if ((this.flags & 0x2) == 0x2) {
                this.scrollX %= this.contentWidth;
                this.scrollY %= this.contentHeight;
                if (this.scrollX < 0) {
                    this.scrollX += this.contentWidth;
                }
                if (this.scrollY < 0) {
                    this.scrollY += this.contentHeight;
                }
            }
            else if ((this.flags & 0x1) == 0x1) {
                // Single-line mode: once scrollX passes contentWidth, it restarts at
                // -contentWidth.
                if (this.scrollX > this.contentWidth) {
                    this.scrollX = -this.contentWidth;
                }
            }
            else {
                // Clamped against the largest offsets that still fill the box.
                this.scrollX = RecordStoreUtil.clamp(this.scrollX, this.contentWidth - this.width);
                this.scrollY = RecordStoreUtil.clamp(this.scrollY, this.contentHeight - this.height);
                // When scrollY sits at either end, the target is pinned there, so a target pushed
                // past the end by scroll is pulled back.
                if (this.scrollMode == 1) {
                    if (this.scrollY <= 0) {
                        this.scrollTarget = 0;
                    }
                    if (this.scrollY >= this.contentHeight - this.height) {
                        this.scrollTarget = this.contentHeight - this.height;
                    }
                }
            }
        }
        final int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        final int clipHeight = graphics.getClipHeight();
        final int clipWidth = graphics.getClipWidth();
        // The caller's clip top is kept for the restore, because clipY may be replaced below.
        final int callerClipY = clipY;
        // For a box starting above the screen, the clip top moves up to y, so top equals y and the
        // rows keep their offsets.
        if (y < 0) {
            clipY = y;
        }
        // Corner of the box inside the caller's clip; the visible size is limited by both the
        // clip's far edge and the box size.
        final int left = Math.max(clipX, x);
        final int top = Math.max(clipY, y);
        final int visibleWidth = Math.min(clipX - x + clipWidth, this.width);
        final int visibleHeight = Math.min(clipY - y + clipHeight, this.height);
        // When the box and the clip do not overlap, nothing is drawn and the clip is left
        // untouched.
        if (visibleWidth > 0 && visibleHeight > 0) {
            graphics.setClip(left, top, visibleWidth, visibleHeight);
            final int scrollY = this.scrollY;
            final int bottom = scrollY + this.height;
            // lineY is relative to the box top; rows that end above zero are skipped and only
            // advance lineY.
            int lineY = -scrollY;
            final int arrowHalfWidth = Draw.imageWidth(this.anchor) / 2;
            for (int n = 0; n < this.items.size(); ++n) {
                final Object item = this.items.elementAt(n);
                final int[] data = (int[]) this.itemData.elementAt(n);
                if (lineY + data[2] < 0) {
                    lineY += data[2];
                }
                else {
                    int drawY = lineY + top;
                    if (item instanceof String) {
                        int drawX;
                        int align;
                        // Horizontal alignment: 1 centres (Graphics anchor 17, HCENTER|TOP), 8
                        // right-aligns (24, RIGHT|TOP), and anything else goes left (20,
                        // LEFT|TOP).
                        switch (data[0] & 0xd) {
                            case 1:
                                // With everything fitting and no scroll applied there are no
                                // arrows, so the full width is used. Otherwise text moves left to
                                // clear them, e.g. an arrow image 16 wide gives arrowHalfWidth 8
                                // and shifts the centre by 8/2 - 1 = 3 pixels.
                                if (this.scrollY <= 0 && this.height >= this.contentHeight - this.scrollY) {
                                    drawX = left + visibleWidth / 2;
                                }
                                else {
                                    drawX = left + visibleWidth / 2 - arrowHalfWidth / 2 + 1;
                                }
                                align = 17;
                                break;
                            case 8:
                                if (this.scrollY <= 0 && this.height >= this.contentHeight - this.scrollY) {
                                    drawX = left + visibleWidth;
                                }
                                else {
                                    drawX = left + visibleWidth - arrowHalfWidth;
                                }
                                align = 24;
                                break;
                            default:
                                drawX = left;
                                align = 20;
                                break;
                        }
                        Draw.drawText(graphics, drawX, drawY, (String) item, data[3], align, data[4], data[5]);
                    }
                    // Packed icons use the same alignment rules as strings.
                    if (item instanceof Integer) {
                        int drawX;
                        int align;
                        switch (data[0] & 0xd) {
                            case 1:
                                if (this.scrollY <= 0 && this.height >= this.contentHeight - this.scrollY) {
                                    drawX = left + visibleWidth / 2;
                                }
                                else {
                                    drawX = left + visibleWidth / 2 - arrowHalfWidth / 2 + 1;
                                }
                                align = 17;
                                break;
                            case 8:
                                if (this.scrollY <= 0 && this.height >= this.contentHeight - this.scrollY) {
                                    drawX = left + visibleWidth;
                                }
                                else {
                                    drawX = left + visibleWidth - arrowHalfWidth;
                                }
                                align = 24;
                                break;
                            default:
                                drawX = left;
                                align = 20;
                                break;
                        }
                        // icon id in the high half, frame in the low half
                        final int value = ((Integer) item).intValue();
                        Draw.drawFrame(graphics, drawX, drawY, value / 65536, value & 0xffff, align);
                    }
                    if (item instanceof ItemDef) {
                        final ItemDef label = (ItemDef) item;
                        final int icon = label.id;
                        final short frame = label.flags;
                        // Rounds up the number of text lines beside the icon, e.g. image height 30
                        // and line height 12 give 2 remainder 6, so 3.
                        int iconLines = Draw.imageHeight(icon) / Draw.lineHeight(data[3]);
                        if (Draw.imageHeight(icon) % Draw.lineHeight(data[3]) != 0) {
                            iconLines++;
                        }
                        // Vertical alignment inside row height data[2]: 2 centres, 16 goes to the
                        // top, 32 to the bottom, and anything else keeps drawY at the row top.
                        switch (data[0] & 0x32) {
                            case 2:
                                drawY = lineY + top + data[2] / 2 - Draw.imageHeight(icon) / 2;
                                break;
                            case 16:
                                drawY = lineY + top;
                                break;
                            case 32:
                                drawY = lineY + top + data[2] - Draw.imageHeight(icon);
                                break;
                            default:
                                break;
                        }
                        Draw.drawFrame(graphics, left, drawY, icon, frame, 20);
                        // The text block is aligned the same way, using its own height of
                        // names.length lines.
                        switch (data[0] & 0x32) {
                            case 2:
                                drawY = lineY + top + data[2] / 2 - label.names.length * Draw.lineHeight(data[3]) / 2;
                                break;
                            case 16:
                                drawY = lineY + top;
                                break;
                            case 32:
                                drawY = lineY + top + data[2] - label.names.length * Draw.lineHeight(data[3]);
                                break;
                            default:
                                break;
                        }
                        final int textX = left + Draw.imageWidth(icon) + data[8];
                        for (int k = 0; k < label.names.length; k++) {
                            // Lines after the first iconLines move back by the icon width, so they
                            // run under the icon.
                            Draw.drawText(graphics, k >= iconLines ? textX - Draw.imageWidth(icon) : textX, drawY, label.names[k], data[3], 20, data[4], data[5]);
                            drawY += Draw.lineHeight(data[3]);
                        }
                    }
                    // Same layout as ItemDef, but image 43's size is the picture box and the
                    // picture is drawn through GameRenderer.paintItem.
                    if (item instanceof MenuEntry) {
                        final MenuEntry label = (MenuEntry) item;
                        int iconLines = Draw.imageHeight(43) / Draw.lineHeight(data[3]);
                        if (Draw.imageHeight(43) % Draw.lineHeight(data[3]) != 0) {
                            iconLines++;
                        }
                        switch (data[0] & 0x32) {
                            case 2:
                                drawY = lineY + top + data[2] / 2 - Draw.imageHeight(43) / 2;
                                break;
                            case 16:
                                drawY = lineY + top;
                                break;
                            case 32:
                                drawY = lineY + top + data[2] - Draw.imageHeight(43);
                                break;
                            default:
                                break;
                        }
                        final int pieceX = left;
                        // The layout's orientation is overwritten to 0 before painting, so the
                        // entry is drawn unrotated.
                        label.layout.setOrientation((short) 0);
                        GameRenderer.paintItem(graphics, label.layout, pieceX, drawY, false, false);
                        switch (data[0] & 0x32) {
                            case 2:
                                drawY = lineY + top + data[2] / 2 - label.labels.length * Draw.lineHeight(data[3]) / 2;
                                break;
                            case 16:
                                drawY = lineY + top;
                                break;
                            case 32:
                                drawY = lineY + top + data[2] - label.labels.length * Draw.lineHeight(data[3]);
                                break;
                            default:
                                break;
                        }
                        final int textX = left + Draw.imageWidth(43) + data[8];
                        for (int k = 0; k < label.labels.length; k++) {
                            Draw.drawText(graphics, k >= iconLines ? textX - Draw.imageWidth(43) : textX, drawY, label.labels[k], data[3], 20, data[4],
                                    data[5]);
                            drawY += Draw.lineHeight(data[3]);
                        }
                    }
                    // The loop ends once lineY passes bottom; anything drawn below the box before
                    // that is cut off by the clip.
                    if ((lineY += data[2]) > bottom) {
                        break;
                    }
                }
            }
            // The clip is widened to the whole screen so the arrows can sit below the box, half
            // the height of image 3 under Game.dialogY plus the box height.
            if (this.anchor != 0 && this.height < this.contentHeight) {
                graphics.setClip(0, 0, Draw.width, Draw.height);
                final int arrowY = Game.dialogY + this.height + Draw.imageHeight(3) / 2;
                // Frame 1 shows while content is hidden above. Anchors 36 (BOTTOM|LEFT) and 40
                // (BOTTOM|RIGHT) put the two frames on either side of the screen centre.
                if (this.scrollY > 0) {
                    Draw.drawFrame(graphics, Draw.width / 2, arrowY, this.anchor, 1, 36);
                }
                // Frame 0 shows while the target is short of the last offset.
                if (this.scrollTarget < this.contentHeight - this.height) {
                    Draw.drawFrame(graphics, Draw.width / 2, arrowY, this.anchor, 0, 40);
                }
            }
            // Restores the caller's clip with its original top.
            graphics.setClip(clipX, callerClipY, clipWidth, clipHeight);
        }
    }

    public final void resetPause() {
        this.pauseX = 0;
        this.pauseY = 0;
    }
    
    /**
     * Moves the target by delta and switches to animated mode. The target may pass the last offset
     * by one delta or fall to -height, and paint pins it back. E.g. contentHeight 100, height 40
     * and delta 10 cap it at 70, and paint resets it to 60 once scrollY reaches the end.
     */
    public final void scroll(final int delta) {
        this.scrollMode = 1;
        this.scrollTarget += delta;
        if (this.scrollTarget > this.contentHeight - this.height + delta) {
            this.scrollTarget = this.contentHeight - this.height + delta;
        }
        if (this.scrollTarget < -this.height) {
            this.scrollTarget = -this.height;
        }
    }
    
    /**
     * Back to the top in idle mode; scrollTarget is kept, so a later scroll moves on from the old
     * target.
     */
    public final void resetScroll() {
        this.scrollX = 0;
        this.scrollY = 0;
        this.scrollMode = 0;
    }
}
