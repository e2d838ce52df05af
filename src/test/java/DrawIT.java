/*
 * Integration tests drive the running game through the Handset and Round helpers and check Draw's
 * static state and output. One test steps from the gallery into a single-player round and checks
 * which image ids Draw holds decoded while their sizes stay readable. Others call Draw with
 * undefined ids, draw text into an off-screen 320x240 image and scan it for white pixels, advance
 * two marquee layouts call by call, and paint the game's screens, where passing means no
 * exception.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Draw: the images, colours and fonts from its tables, loaded by stage, and the game's screens drawn with them. */
public class DrawIT {

    /**
     * A fresh off-screen surface for draw calls whose pixels are never read back.
     */
    private static Graphics screen() {
        return Image.createImage(320, 240).getGraphics();
    }

    private static boolean loaded(int id) {
        // Draw.images holds null for every id not decoded, whether undefined, unwanted or failed,
        // so non-null means loaded.
        return ((Object[]) Handset.get("Draw", "images"))[id] != null;
    }

    @Test
    public void eachStageLoadsItsImageGroupsWhileSizesAreKnownBeforehand() {
        Round.atMainMenu();
        Handset.choose(Handset.text(32));
        Handset.waitUntil("the gallery", () -> Handset.level() == 15, 20000);
        // the gallery: the core art and the set previews, no board and no dominoes
        assertTrue(loaded(4) && loaded(79));
        assertFalse(loaded(42) || loaded(18));
        // imageWidth and imageHeight read the table row, not the image, so the 80x40 domino frame
        // is known while loaded(42) is false.
        assertEquals("a domino's size before it is loaded", 80, (int) (Integer) Handset.call("Draw", "imageWidth", 42));
        assertEquals(40, (int) (Integer) Handset.call("Draw", "imageHeight", 42));
        Handset.press("SOFT2");

        Round.startSinglePlayer(0);
        assertTrue(loaded(4) && loaded(42) && loaded(18));
        // Entering the round drops the previews from images, since setLoaded nulls unwanted
        // groups, yet their table row still makes hasImage true.
        assertFalse(loaded(79));
        assertTrue("a set preview is defined though not loaded", (Boolean) Handset.call("Draw", "hasImage", 79));
        Round.mainMenu();
    }

    @Test
    public void undefinedImagesHaveNoSizeAndFontsFallBackToTheDefault() {
        Handset.start();
        // -1 fails the id >= 0 check, and 104 and 1000 are expected to have no row in "/gt";
        // drawPanel must return at once for each of them.
        for (int id : new int[] {-1, 104, 1000}) {
            assertFalse((Boolean) Handset.call("Draw", "hasImage", id));
            assertEquals(0, (int) (Integer) Handset.call("Draw", "imageWidth", id));
            assertEquals("a modulus never zero", 1, (int) (Integer) Handset.call("Draw", "frameCount", id));
            Handset.call("Draw", "drawPanel", screen(), 10, 10, 50, 20, id, 60, -1);
        }
        assertSame(Font.getDefaultFont(), Handset.call("Draw", "font", -1));
        assertSame(Font.getDefaultFont(), Handset.call("Draw", "font", 99));
        // Id 0 is expected to be a bold entry of "/f", unlike the default font returned for -1 and
        // 99.
        assertEquals(Font.STYLE_BOLD, ((Font) Handset.call("Draw", "font", 0)).getStyle());
    }

    /** The rows of the image that hold white pixels: {first, last}. */
    private static int[] rows(Image image, int[] columns) {
        // Row-major scan: i / 320 is the row and i % 320 the column. found[0] is set only at the
        // first white pixel and found[1] at every one, so it ends on the last. The columns start
        // at 320 and -1 so that any hit narrows them.
        int[] rgb = new int[320 * 240];
        image.getRGB(rgb, 0, 320, 0, 0, 320, 240);
        int[] found = {-1, -1};
        columns[0] = 320;
        columns[1] = -1;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == 0xFFFFFF) {
                found[0] = found[0] < 0 ? i / 320 : found[0];
                found[1] = i / 320;
                columns[0] = Math.min(columns[0], i % 320);
                columns[1] = Math.max(columns[1], i % 320);
            }
        }
        return found;
    }

    @Test
    public void textAnchorsWithoutAVerticalPartOrCentredVerticallyAreNormalised() {
        Handset.start();
        // 3 is HCENTER|VCENTER, 1 is HCENTER with no vertical bit, so the top goes at y, and 6 is
        // VCENTER|LEFT.
        int[] anchors = {3, 1, 6};
        int[][] at = {{160, 120}, {160, 50}, {40, 120}};
        for (int i = 0; i < anchors.length; i++) {
            Image image = Image.createImage(320, 240);
            Graphics g = image.getGraphics();
            g.setColor(0);
            g.fillRect(0, 0, 320, 240);
            Handset.call("Draw", "drawText", g, at[i][0], at[i][1], "Wide text", 0, anchors[i], 0, 0xFFFFFF);
            int[] columns = new int[2];
            int[] rows = rows(image, columns);
            assertTrue("anchor " + anchors[i] + " draws", rows[0] >= 0);
            if ((anchors[i] & Graphics.VCENTER) != 0) {
                assertTrue("centred on y", rows[0] < at[i][1] && rows[1] > at[i][1]);
            } else {
                // Up to five empty rows are allowed above the first glyph pixel.
                assertTrue("top at y", rows[0] >= at[i][1] && rows[0] < at[i][1] + 6);
            }
            if ((anchors[i] & Graphics.HCENTER) != 0) {
                assertTrue("centred on x", columns[0] < at[i][0] && columns[1] > at[i][0]);
            } else {
                assertTrue("left at x", columns[0] >= at[i][0] && columns[0] < at[i][0] + 4);
            }
        }
    }

    @Test
    public void aLayoutTooLongForItsBoxScrollsAndOneThatFitsStays() {
        Handset.start();
        Graphics g = screen();
        int[] fits = (int[]) Handset.call("Draw", "layoutText", null, "Short", 0, 0, 200, 20, 1, 0xFFFFFF, 0);
        int[] scrolls = (int[]) Handset.call("Draw", "layoutText", null, "A title far too long to fit in its box", 0, 0, 60, 20, 1, 0xFFFFFF, 0);
        // layoutText fills and returns an array longer than LHOLD, resetting its scroll to 0 and
        // its hold to SCROLL_HOLD.
        assertSame("reused", scrolls, Handset.call("Draw", "layoutText", scrolls, "A title far too long to fit in its box", 0, 0, 60, 20, 1, 0xFFFFFF, 0));
        int[] fitsBefore = fits.clone();
        int[] scrollsBefore = scrolls.clone();
        // For scrolls, 30 calls are 10 held calls, then 20 steps of 2 px, reaching 40 px or the
        // overflow if smaller. For fits, each call only writes 0 to an offset that is already 0.
        for (int frame = 0; frame < 30; frame++) {
            Handset.call("Draw", "drawLayout", g, fits, "Short", 0);
            Handset.call("Draw", "drawLayout", g, scrolls, "A title far too long to fit in its box", 0);
        }
        assertTrue(java.util.Arrays.equals(fitsBefore, fits));
        assertFalse(java.util.Arrays.equals(scrollsBefore, scrolls));
        // drawLayout leaves the clip on the last box drawn, the 60-px-wide one.
        assertEquals("the clip is left on the box", 60, g.getClipWidth());
    }

    @Test
    public void theLoadingMenusBoardHandHudMessagesAndPauseDrawWithoutAnException() {
        Round.atMainMenu();
        Handset.call("ScreenRouter", "drawLoadingScreen", screen(), 2, 40);
        for (String menu : new String[] {Handset.text(34), Handset.text(33), Handset.text(30)}) {
            Handset.choose(menu);
            Object manager = Handset.call("GameMidlet", "currentScreen");
            Handset.call(manager, "paintTitle", screen(), 40, 320, 20, 0xFFFFFF, 0);
            Handset.call(manager, "paint", screen());
            Handset.press("SOFT2");
        }
        Handset.call("GameRenderer", "paintBorder", screen());
        Handset.call("GameRenderer", "paintClouds", screen());
        Round.startSinglePlayer(0);
        Round.toOwnChoice();
        // Painting here, then again at the placement stage (level 7) and then with a message
        // shown, runs each screen's drawing path.
        Handset.call("ScreenRouter", "paint", screen());
        Handset.press("SELECT");
        Handset.waitUntil("the placement", () -> Handset.level() == 7);
        Handset.call("ScreenRouter", "paint", screen());
        Handset.call("Game", "showMessage", Handset.get("Game", "messageBox"), Handset.text(141), null, 24, 0, 1);
        assertTrue(Round.message());
        Handset.call("ScreenRouter", "paint", screen());
        Handset.call("ScreenRouter", "drawMessage", screen());
    }
}
