/*
 * Integration tests that reach Strings, Draw and the game screens through Handset's reflective
 * calls. They cover wrapping of text to a font and width, including the form whose first lines are
 * narrowed beside a picture. They also cover the text table's answers for bad ids and its lookup
 * of existing and new texts. Finally they check that every item of the listed screens, and every
 * message shown in the game's message box, fits its width. Most tests call Handset.start first.
 * The message test instead brings a single-player game to its own choice.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/** Strings: the text table, one-line texts and the wrapping every screen and message box rests on. */
public class StringsIT {

    /**
     * Draw.font is called with the given id, and the result is cast to a Font.
     */
    private static Font font(int id) {
        return (Font) Handset.call("Draw", "font", id);
    }

    /**
     * This calls the three-argument form of Strings.wrap.
     */
    private static String[] wrap(String text, Font font, int width) {
        return (String[]) Handset.call("Strings", "wrap", text, font, width);
    }

    @Test
    public void wrappingKeepsLineBreaksAndBlankLinesAndBreaksLongWords() {
        Handset.start();
        Font f = font(2);
        // A blank line between two line breaks survives as an empty string.
        assertArrayEquals(new String[] {"One", "", "two"}, wrap("One\n\ntwo", f, 200));
        assertEquals(0, wrap(null, f, 200).length);
        String word = "abcdefghijklmnopqrstuvwxyz";
        // A width of five letters forces breaks inside the word. Joining the pieces with nothing
        // between them must give the word back, so no character is lost or added.
        String[] pieces = wrap(word, f, f.stringWidth("abcde"));
        assertTrue(pieces.length >= 5);
        assertEquals(word, String.join("", pieces));
        for (String piece : pieces) {
            assertTrue(piece, f.stringWidth(piece) <= f.stringWidth("abcde"));
        }
        // Even a width of 0 puts one character on each line instead of an empty line.
        assertArrayEquals("at least one character a line", new String[] {"a", "b", "c"}, wrap("abc", f, 0));
        String text = Handset.text(136);
        String[] lines = wrap(text, f, 120);
        // Joining with single spaces restores the text, so lines break only at spaces, and the
        // space at each break is dropped.
        assertEquals(text, String.join(" ", lines));
        for (int i = 0; i + 1 < lines.length; i++) {
            assertTrue(f.stringWidth(lines[i]) <= 120);
            // Each line but the last is filled greedily: the first word of the next line would not
            // have fitted.
            assertTrue("no room left for the next word", f.stringWidth(lines[i] + " " + lines[i + 1].split(" ")[0]) > 120);
        }
    }

    @Test
    public void linesBesideAPictureAreNarrowerThanTheRest() {
        Handset.start();
        Font f = font(3);
        String text = Handset.text(143) + " " + Handset.text(136);
        // The extra arguments 2 and 90 narrow the first two lines. Here that is 200 − 90 = 110
        // pixels, then the full 200 for the rest.
        String[] lines = (String[]) Handset.call("Strings", "wrap", text, f, 200, 2, 90);
        assertEquals(text, String.join(" ", lines));
        assertTrue(lines.length > 3);
        int widest = 0;
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], f.stringWidth(lines[i]) <= (i < 2 ? 110 : 200));
            // Only lines after the second count toward widest.
            widest = Math.max(widest, i < 2 ? 0 : f.stringWidth(lines[i]));
        }
        assertTrue("later lines use the full width", widest > 110);
        // Zero narrowed lines and zero inset must give the same result as the plain three-argument
        // wrap.
        assertArrayEquals(wrap(text, f, 200), (String[]) Handset.call("Strings", "wrap", text, f, 200, 0, 0));
    }

    @Test
    public void theTableAnswersEveryIdAppendsNewTextsAndMakesOneLineTexts() {
        Handset.start();
        // An id below zero or past the table's end gives an empty string, not an exception.
        assertEquals("", Handset.text(-1));
        assertEquals("", Handset.text(100000));
        assertEquals(89, (int) (Integer) Handset.call("Strings", "indexOf", Handset.text(89), false));
        // A text not yet in the table gets a new id. Asking again returns that same id, and it
        // still holds after finishLoading.
        int id = (Integer) Handset.call("Strings", "indexOf", "Chess Puzzles", false);
        assertEquals("Chess Puzzles", Handset.text(id));
        assertEquals(id, (int) (Integer) Handset.call("Strings", "indexOf", "Chess Puzzles", false));
        Handset.call("Strings", "finishLoading");
        assertEquals("Chess Puzzles", Handset.text(id));
        // lookup turns the line break into a single space.
        assertEquals("Play again? Menu key", ((String) Handset.call("Strings", "lookup", "Play again?\nMenu key")));
        assertEquals("", Handset.call("Strings", "lookup", (Object) null));
    }

    @Test
    public void everyScreenShowsItsOwnTextsWrappedInsideIt() {
        Handset.start();
        Round.mainMenu();
        for (int id : new int[] {5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17, 19}) {
            Object screen = Handset.make("ScreenManager", id);
            int width = Handset.getInt(screen, "width");
            assertTrue("screen " + id, Handset.getInt(screen, "itemCount") > 0);
            for (int i = 0; i < Handset.getInt(screen, "itemCount"); i++) {
                Object item = Handset.call(screen, "getItem", i);
                String label;
                // The test reads an IllegalStateException from Handset.get as the item having no
                // field of that name.
                try {
                    label = (String) Handset.get(item, "label");
                } catch (IllegalStateException e) {
                    continue; // a spacer, a slider or a gauge: no text of its own
                }
                assertTrue("screen " + id + " item " + i + ": " + label, label.length() > 1);
                String[] lines;
                try {
                    lines = (String[]) Handset.get(item, "options");
                } catch (IllegalStateException e) {
                    continue; // a one-line item
                }
                // The item's mode picks the font that its wrapped lines are measured with.
                Font f = font(Handset.getInt(item, "mode"));
                for (String line : lines) {
                    assertTrue("screen " + id + ": " + line, f.stringWidth(line) <= width);
                }
            }
        }
        // Returning to the main menu leaves later tests at a known screen.
        Round.mainMenu();
    }

    @Test
    public void everyMessageIsWrappedInsideTheMessageBox() {
        Round.atMainMenu();
        Round.startSinglePlayer(0);
        Round.toOwnChoice();
        Object box = Handset.get("Game", "messageBox");
        Font f = font(3);
        for (int id = 1; id <= 144; id++) {
            // Ids 29 to 115 and texts shorter than two characters are skipped.
            if (id > 28 && id < 116 || Handset.text(id).length() < 2) {
                continue; // menu texts and key names, not messages
            }
            Handset.call("Game", "showMessage", box, Handset.text(id), null, -1, -1, 0);
            // The room for text is the box width less the width of image 17.
            int room = Handset.getInt(box, "width") - (Integer) Handset.call("Draw", "imageWidth", 17);
            Vector lines = (Vector) Handset.get(box, "items");
            assertFalse(lines.isEmpty());
            for (Object line : lines) {
                assertTrue(id + ": " + line, f.stringWidth((String) line) <= room);
            }
        }
        // The message box is hidden again after the last message.
        Handset.call("Game", "hideMessage");
    }
}
