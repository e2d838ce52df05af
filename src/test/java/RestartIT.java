import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import org.junit.Test;

/** Exit from the main menu, and the saved data, kept in record stores on file, after a restart. */
public class RestartIT {

    private static void delete(File file) {
        File[] inside = file.listFiles();
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        for (int i = 0; inside != null && i < inside.length; i++) {
            delete(inside[i]);
        }
        file.delete();
    }

    @Test
    public void settingsStatisticsAndSymbolsSurviveAnExitAndARestart() throws IOException {
        // Removing the emulator's directory starts the run from default settings, so only what
        // this test saves survives.
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        // File-backed record stores are what keep the data through the restart.
        Handset.start("--rms", "file");
        Round.mainMenu();
        int music = Handset.setting(4);
        Handset.choose(Handset.text(34));
        Handset.press("LEFT");
        Handset.choose(Handset.text(46));
        Handset.press("SOFT1");
        // as at the end of a won round against the medium computer that unlocked symbol 7
        Handset.set("Game", "moves1", 1);
        Handset.set("Game", "wins1", 1);
        Handset.set("PuzzleGrid", "unlockedIndices", new int[] {0, 1, 2, 3, 4, 5, 6, 7});
        Handset.call("Game", "saveStats");

        Handset.choose(Handset.text(37));
        Handset.waitUntil("the game ends", () -> !Handset.is("GameMidlet", "running"));
        Handset.restart("--rms", "file");

        assertEquals(music - 10, Handset.setting(4));
        assertEquals(0, Handset.setting(6));
        assertEquals(1, Handset.getInt("Game", "wins1"));
        assertEquals(8, ((int[]) Handset.get("PuzzleGrid", "unlockedIndices")).length);
        // After the restart, no message is open.
        assertFalse(Handset.is("Game", "messageShown"));

        // a store whose id has its low byte at 128 or more
        ((DataOutputStream) Handset.call("RecordStoreUtil", "startWrite", 200)).writeInt(7);
        assertTrue((Boolean) Handset.call("RecordStoreUtil", "commitWrite"));
        assertEquals(7, ((DataInputStream) Handset.call("RecordStoreUtil", "openReader", 200)).readInt());
    }
}
