import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Graphics and resource helper: the image table "/gt" (art in /g/ID.png), the colour table "/c",
 * the font table "/f", image loading by groups, and drawing of frames, bars, panels, digits and text.
 */
public final class Draw {
    /** Canvas size, written by GameMidlet. */
    public static int width, height;

    // an image table row: {frame width, frame height, frame count, group bits}; null = undefined id
    private static final int FW = 0, FH = 1, FRAMES = 2, GROUPS = 3;
    /**
     * Replaced whole, never resized, by loadPack("/gt"). Every row it keeps has a frame width,
     * height and count above 0.
     */
    private static int[][] table = new int[0][];
    /**
     * Same length as table. An entry is set only by setLoaded(boolean), and only for a defined id
     * of a wanted group.
     */
    private static Image[] images = new Image[0];
    /** Groups wanted by setLoaded(int, boolean); group 32 is on by default. */
    private static int wanted = 32;
    private static int[] colors = new int[0];
    private static Font[] fonts = new Font[0];

    // a text layout: box, style, colours, marquee offset and pause
    private static final int LX = 0, LY = 1, LW = 2, LH = 3, LSTYLE = 4, LRGB = 5, LSHADE = 6, LSCROLL = 7, LHOLD = 8;
    private static final int SCROLL_STEP = 2, SCROLL_HOLD = 10;

    private Draw() {
    }

    /** Reads one of the tables "/gt", "/c" or "/f"; a malformed row is skipped. */
    public static void loadPack(String path) {
        Vector rows = readRows(path);
        int n = 0;
        for (int i = 0; i < rows.size(); i++) {
            try {
                // This first pass only sizes the tables: n is the largest id plus one, so ids need
                // not be dense or sorted. For example, ids 0, 3 and 7 give n = 8, and the gaps
                // stay null or 0.
                n = Math.max(n, Integer.parseInt(((String[]) rows.elementAt(i))[0]) + 1);
            } catch (RuntimeException e) {
            }
        }
        int[][] t = new int[n][];
        int[] c = new int[n];
        Font[] f = new Font[n];
        for (int i = 0; i < rows.size(); i++) {
            String[] r = (String[]) rows.elementAt(i);
            try {
                int id = Integer.parseInt(r[0]);
                if ("/gt".equals(path)) {
                    int[] e = { Integer.parseInt(r[1]), Integer.parseInt(r[2]), Integer.parseInt(r[3]), Integer.parseInt(r[4]) };
                    // A row with a zero or negative size or frame count stays undefined. So
                    // drawCell never divides by a frame width of 0, and frameCount never drops
                    // below 1.
                    t[id] = e[FW] > 0 && e[FH] > 0 && e[FRAMES] > 0 ? e : null;
                } else if ("/c".equals(path)) {
                    // Colours are hex without a prefix: "FF8000" gives 0xFF8000, while "0xFF8000"
                    // fails to parse and leaves the entry 0.
                    c[id] = Integer.parseInt(r[1], 16);
                } else if ("/f".equals(path)) {
                    // Face, style and size go straight to Font.getFont, which throws
                    // IllegalArgumentException for values outside its constants; that is caught
                    // below.
                    f[id] = Font.getFont(Integer.parseInt(r[1]), Integer.parseInt(r[2]), Integer.parseInt(r[3]));
                }
            } catch (RuntimeException e) {
                // a short row, a bad number, a negative id or an invalid font: skipped
            }
        }
        // Each table file replaces only its own array. Loading "/gt" also drops every loaded
        // image, so setLoaded(true) must follow to load the wanted groups again.
        if ("/gt".equals(path)) {
            images = new Image[n];
            table = t;
        } else if ("/c".equals(path)) {
            colors = c;
        } else if ("/f".equals(path)) {
            fonts = f;
        }
    }

    /** Tokens of each line; blank lines are skipped and '#' starts a comment up to the end of the line. */
    private static Vector readRows(String path) {
        Vector rows = new Vector();
        Vector row = new Vector();
        StringBuffer token = new StringBuffer();
        InputStream in = null;
        try {
            in = RecordStoreUtil.openResource(path);
            if (in == null) {
                return rows;
            }
            boolean comment = false;
            // Bytes are read one at a time and cast to char, so each byte becomes one ISO-8859-1
            // character. End of stream is handled inside the loop so the last line is kept even
            // without a trailing newline.
            for (int c = in.read();; c = in.read()) {
                // CR and LF each end a line. The empty row between them in a CRLF pair is dropped
                // below.
                boolean eol = c == -1 || c == '\n' || c == '\r';
                if (eol || c == ' ' || c == '\t') {
                    if (token.length() > 0) {
                        row.addElement(token.toString());
                        token.setLength(0);
                    }
                    if (eol) {
                        if (row.size() > 0) {
                            String[] r = new String[row.size()];
                            row.copyInto(r);
                            rows.addElement(r);
                            row.removeAllElements();
                        }
                        comment = false;
                        if (c == -1) {
                            break;
                        }
                    }
                } else if (c == '#') {
                    // A '#' directly after a token keeps that token, e.g. "12#note" yields "12".
                    comment = true;
                } else if (!comment) {
                    token.append((char) c);
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        // After a read error, the rows gathered so far are returned. A missing resource yields
        // none and leaves that table empty.
        return rows;
    }

    /** Marks the images of the groups in groupMask as wanted (on) or unwanted. */
    public static void setLoaded(int groupMask, boolean on) {
        // Only records the mask; nothing is loaded or released until setLoaded(true).
        wanted = on ? wanted | groupMask : wanted & ~groupMask;
    }

    /**
     * Releases the images of unwanted groups, then loads those of wanted groups, reporting 0..100
     * through GameMidlet.setLoadProgress.
     */
    public static void setLoaded(boolean apply) {
        // Local copies keep both loops on the same pair of arrays.
        int[][] t = table;
        Image[] im = images;
        int todo = 0;
        for (int id = 0; id < t.length; id++) {
            if (t[id] != null && (t[id][GROUPS] & wanted) != 0) {
                if (im[id] == null) {
                    todo++;
                }
            } else {
                // Undefined ids and images of unwanted groups are released before any load starts.
                im[id] = null;
            }
        }
        // With nothing to load, no progress is reported at all.
        if (todo == 0) {
            return;
        }
        GameMidlet.setLoadProgress(0);
        int done = 0;
        for (int id = 0; id < t.length; id++) {
            if (t[id] != null && (t[id][GROUPS] & wanted) != 0 && im[id] == null) {
                im[id] = readImage(id);
                GameMidlet.setLoadProgress(++done * 100 / todo);
            }
        }
    }

    /** Decodes /g/ID.png, or null when it is missing or cannot be decoded. */
    private static Image readImage(int id) {
        InputStream in = null;
        try {
            in = RecordStoreUtil.openResource(new StringBuffer("/g/").append(id).append(".png").toString());
            // Catching Throwable also turns an OutOfMemoryError during decoding into null.
            return in == null ? null : Image.createImage(in);
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /** True when the table defines image id, loaded or not. */
    public static boolean hasImage(int id) {
        int[][] t = table;
        return id >= 0 && id < t.length && t[id] != null;
    }

    /** Width of one frame of image id (known before it is loaded); 0 for an undefined id. */
    public static int imageWidth(int id) {
        return hasImage(id) ? table[id][FW] : 0;
    }

    /** Height of one frame of image id; 0 for an undefined id. */
    public static int imageHeight(int id) {
        return hasImage(id) ? table[id][FH] : 0;
    }

    /** Number of frames of image id, at least 1. */
    public static int frameCount(int id) {
        return hasImage(id) ? table[id][FRAMES] : 1;
    }

    /** Colour table entry as 0xRRGGBB; 0 outside the table. */
    public static int getColor(int index) {
        int[] c = colors;
        return index >= 0 && index < c.length ? c[index] : 0;
    }

    /** Font table entry; the default font for -1, undefined ids and before "/f" is loaded. */
    public static Font font(int fontId) {
        Font[] f = fonts;
        return fontId >= 0 && fontId < f.length && f[fontId] != null ? f[fontId] : Font.getDefaultFont();
    }

    public static int lineHeight(int fontId) {
        return font(fontId).getHeight();
    }

    public static int stringWidth(String s, Font f) {
        return f.stringWidth(s);
    }

    public static void fillScreen(Graphics g, int rgb) {
        resetClip(g);
        g.setColor(rgb);
        g.fillRect(0, 0, width, height);
    }

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, width, height);
    }

    /** Frame 0 of image id, top-left at x,y. */
    public static void drawImage(Graphics g, int x, int y, int id) {
        drawFrame(g, x, y, id, 0, Graphics.TOP | Graphics.LEFT);
    }

    /** One frame of image id, top-left at x,y. */
    public static void drawFrame(Graphics g, int x, int y, int id, int frame) {
        drawFrame(g, x, y, id, frame, Graphics.TOP | Graphics.LEFT);
    }

    /** One frame of image id, x,y being the anchor point (lcdui anchor bits; 0 = TOP|LEFT). */
    public static void drawFrame(Graphics g, int x, int y, int id, int frame, int anchor) {
        if (hasImage(id)) {
            int[] e = table[id];
            drawCell(g, id, frame, 0, 0, e[FW], e[FH], alignX(x, e[FW], anchor), alignY(y, e[FH], anchor));
        }
    }

    /**
     * Draws the part (dx, dy, w, h) of a frame top-left at x,y. Frames are cells numbered left to
     * right, then top to bottom. Nothing happens for an unloaded image or a frame outside it.
     */
    private static void drawCell(Graphics g, int id, int frame, int dx, int dy, int w, int h, int x, int y) {
        Image[] im = images;
        // Bounds-checked because callers may pass any id. An unloaded image draws nothing.
        Image img = id >= 0 && id < im.length ? im[id] : null;
        if (img == null || frame < 0 || w <= 0 || h <= 0) {
            return;
        }
        int[] e = table[id];
        // A 200 px wide sheet of 80 px frames has 2 columns, so frame 3 starts at sx = 80 and sy =
        // one frame height. A sheet narrower than one frame still counts as 1 column.
        int cols = Math.max(1, img.getWidth() / e[FW]);
        int sx = frame % cols * e[FW] + dx;
        int sy = frame / cols * e[FH] + dy;
        // drawRegion throws IllegalArgumentException for a source region outside the image, so
        // frames past the count or past the sheet are skipped instead.
        if (frame < e[FRAMES] && sx + w <= img.getWidth() && sy + h <= img.getHeight()) {
            g.drawRegion(img, sx, sy, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    private static int alignX(int x, int w, int anchor) {
        // HCENTER is tested before RIGHT. For example, w = 80 centred on x = 100 starts at 60.
        return (anchor & Graphics.HCENTER) != 0 ? x - w / 2 : (anchor & Graphics.RIGHT) != 0 ? x - w : x;
    }

    private static int alignY(int y, int h, int anchor) {
        return (anchor & Graphics.VCENTER) != 0 ? y - h / 2 : (anchor & Graphics.BOTTOM) != 0 ? y - h : y;
    }

    /** Horizontal 3-slice bar over [x, x+width): left half of the image, its middle column repeated, right half. */
    public static void drawBar(Graphics g, int x, int y, int width, int id) {
        if (!hasImage(id) || width <= 0) {
            return;
        }
        int iw = imageWidth(id), ih = imageHeight(id), half = iw / 2;
        // A 9 px image has half = 4. Width 100 gives left 4, right 5 and 91 copies of column 4.
        // Width 5 gives left 2 and right 3 with no middle, each taken from its own end of the
        // image.
        int left = Math.min(half, width / 2), right = Math.min(iw - half, width - left);
        drawCell(g, id, 0, 0, 0, left, ih, x, y);
        for (int cx = x + left; cx < x + width - right; cx++) {
            // One draw per pixel column of the stretched middle.
            drawCell(g, id, 0, half, 0, 1, ih, cx, y);
        }
        drawCell(g, id, 0, iw - right, 0, right, ih, x + width - right, y);
    }

    /**
     * 9-slice frame around the interior x,y,w,h from the cells 0..8 (TL, T, TR, L, C, R, BL, B, BR) of id,
     * the sides and the centre tiled. The callers always ask for all sides (edges 60) and a tiled centre (fill -1).
     */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int id, int edges, int fill) {
        if (!hasImage(id)) {
            return;
        }
        int cw = imageWidth(id), ch = imageHeight(id);
        // All nine cells share one frame size, cw by ch. The edges and corners lie outside the
        // interior, so the panel spans w + 2*cw by h + 2*ch.
        tile(g, id, 4, x, y, w, h);
        tile(g, id, 1, x, y - ch, w, ch);
        tile(g, id, 7, x, y + h, w, ch);
        tile(g, id, 3, x - cw, y, cw, h);
        tile(g, id, 5, x + w, y, cw, h);
        drawFrame(g, x - cw, y - ch, id, 0);
        drawFrame(g, x + w, y - ch, id, 2);
        drawFrame(g, x - cw, y + h, id, 6);
        drawFrame(g, x + w, y + h, id, 8);
    }

    /** Covers x,y,w,h with copies of one frame, the last row and column cut to fit. */
    private static void tile(Graphics g, int id, int frame, int x, int y, int w, int h) {
        int cw = imageWidth(id), ch = imageHeight(id);
        // Steps by the frame size, which hasImage guarantees is above 0; a zero step would never
        // end these loops. For example, w = 50 with 16 px cells draws at 0, 16, 32 and 48, the
        // last one 2 px wide.
        for (int ty = y; ty < y + h; ty += ch) {
            for (int tx = x; tx < x + w; tx += cw) {
                drawCell(g, id, frame, 0, 0, Math.min(cw, x + w - tx), Math.min(ch, y + h - ty), tx, ty);
            }
        }
    }

    /** The digits of value (sign dropped), frames 0..9 of digitsId; the anchor applies to the whole number. */
    public static void drawNumber(Graphics g, int x, int y, int value, int anchor, int digitsId) {
        String s = String.valueOf(Math.abs(value));
        int w = imageWidth(digitsId);
        // Alignment uses the width of all digits together. For example, 305 with 10 px digits
        // centred on x starts at x - 15.
        x = alignX(x, w * s.length(), anchor);
        y = alignY(y, imageHeight(digitsId), anchor);
        for (int i = 0; i < s.length(); i++) {
            drawFrame(g, x + i * w, y, digitsId, s.charAt(i) - '0');
        }
    }

    /**
     * One line of text. A missing horizontal anchor bit means LEFT, the top of the line is at y, and
     * VCENTER centres the line on y. Style 0 plain, 1 with a black 1-px drop shadow, 2 outlined in black.
     */
    public static void drawText(Graphics g, int x, int y, String s, int fontId, int anchor, int style, int rgb) {
        text(g, x, y, s, font(fontId), anchor, style, rgb, 0);
    }

    private static void text(Graphics g, int x, int y, String s, Font f, int anchor, int style, int rgb, int shade) {
        if (s == null) {
            return;
        }
        // drawString needs exactly one horizontal and one vertical part and rejects VCENTER. So
        // only one horizontal bit is kept, and the vertical part is always TOP.
        int h = (anchor & Graphics.HCENTER) != 0 ? Graphics.HCENTER : (anchor & Graphics.RIGHT) != 0 ? Graphics.RIGHT : Graphics.LEFT;
        int v = Graphics.TOP;
        if ((anchor & Graphics.VCENTER) != 0) {
            // VCENTER is emulated by moving the top up by half the font height.
            y -= f.getHeight() / 2;
        }
        g.setFont(f);
        // The shadow or outline copies are drawn first in the shade colour, so the text in rgb
        // lands on top. drawText always passes black (0).
        g.setColor(shade);
        if (style == 1) {
            g.drawString(s, x + 1, y + 1, h | v);
        } else if (style == 2) {
            g.drawString(s, x - 1, y, h | v);
            g.drawString(s, x + 1, y, h | v);
            g.drawString(s, x, y - 1, h | v);
            g.drawString(s, x, y + 1, h | v);
        }
        g.setColor(rgb);
        g.drawString(s, x, y, h | v);
    }

    /**
     * A single-line text box for drawLayout: {x, y, w, h, style, rgb, shadeRgb, scroll offset, pause}.
     * reuse is filled and returned when it is large enough; the marquee starts over.
     */
    public static int[] layoutText(int[] reuse, String s, int x, int y, int w, int h, int style, int rgb, int shadeRgb) {
        // Reuse needs at least LHOLD + 1 = 9 entries.
        int[] l = reuse != null && reuse.length > LHOLD ? reuse : new int[LHOLD + 1];
        l[LX] = x;
        l[LY] = y;
        l[LW] = w;
        l[LH] = h;
        l[LSTYLE] = style;
        l[LRGB] = rgb;
        l[LSHADE] = shadeRgb;
        l[LSCROLL] = 0;
        // A new text starts at offset 0 and waits SCROLL_HOLD calls before moving.
        l[LHOLD] = SCROLL_HOLD;
        return l;
    }

    /**
     * Draws s in its layout, clipped to the box (the clip is left set) and centred vertically.
     * Text that fits is centred; longer text scrolls left SCROLL_STEP px per call, pausing
     * SCROLL_HOLD calls at each end, then starts over.
     */
    public static void drawLayout(Graphics g, int[] layout, String s, int fontId) {
        if (layout == null || s == null) {
            return;
        }
        Font f = font(fontId);
        int x = layout[LX], w = layout[LW];
        // When positive, this is how far the text must move to show its end; a 150 px text in a 60
        // px box gives 90.
        int over = f.stringWidth(s) - w;
        // Box height 20 with a 15 px font puts the text at y + 2.
        int y = layout[LY] + (layout[LH] - f.getHeight()) / 2;
        // The clip is left set on return. Anything drawn elsewhere afterwards needs resetClip
        // first.
        g.setClip(x, layout[LY], w, layout[LH]);
        if (over <= 0) {
            // A text that fits keeps offset 0, so if it later becomes too long it scrolls from its
            // start.
            layout[LSCROLL] = 0;
            text(g, x + w / 2, y, s, f, Graphics.TOP | Graphics.HCENTER, layout[LSTYLE], layout[LRGB], layout[LSHADE]);
            return;
        }
        // With over = 90, one cycle is 10 held calls, 45 steps of 2, 10 held calls at the end, and
        // one call that jumps back to 0: 66 calls in all.
        if (layout[LHOLD] > 0) {
            layout[LHOLD]--;
        } else if (layout[LSCROLL] < over) {
            // Clamped so the end stop is hit exactly; an odd over of 91 ends with a 1 px step.
            layout[LSCROLL] = Math.min(over, layout[LSCROLL] + SCROLL_STEP);
            if (layout[LSCROLL] == over) {
                layout[LHOLD] = SCROLL_HOLD;
            }
        } else {
            layout[LSCROLL] = 0;
            layout[LHOLD] = SCROLL_HOLD;
        }
        text(g, x - layout[LSCROLL], y, s, f, Graphics.TOP | Graphics.LEFT, layout[LSTYLE], layout[LRGB], layout[LSHADE]);
    }
}
