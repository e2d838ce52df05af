/*
 * Integration tests that boot the game through Handset and check two things. The first checks the
 * order of start-up states and the final screen. The second checks that each listed button maps to
 * an entry of GameKeys' codes and sets, then clears, its own bit in KeyInput's mask.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** Start-up as the handset runs it, and the device profile's keys. */
public class StartIT {

    @Test
    public void startShowsLoadingBarAndSplashThenTitle() {
        Handset.start();
        List<Integer> states = Handset.startStates;
        // 5 = loading screen (splash and loading bar), 8 = splash, 1 = menus
        assertTrue(states.toString(), states.indexOf(5) >= 0 && states.indexOf(5) < states.indexOf(8));
        assertTrue(states.toString(), states.indexOf(8) < states.lastIndexOf(1));
        assertTrue("the loading bar was drawn", Handset.loadingBarSeen);
        // After start-up the handset's screen id is expected to be 8.
        assertEquals(8, Handset.screenId());
    }

    @Test
    public void everyKeyReachesKeyInputWithItsCode() {
        Handset.start();
        // codes is read in pairs; only the first value of each pair is compared to a button's key
        // code.
        int[] codes = (int[]) Handset.get("GameKeys", "codes");
        Handset.press("0");
        // The 0 key is pressed first and the wait is for state 2; the final 0 in the list below
        // presses it again.
        Handset.waitUntil("paused", () -> Handset.getInt("GameMidlet", "state") == 2);
        String[] buttons = {"SOFT1", "SOFT2", "UP", "LEFT", "RIGHT", "DOWN", "SELECT",
            "W", "E", "R", "S", "D", "F", "Z", "X", "C", "A", "Q", "0"};
        for (String button : buttons) {
            int code = Handset.keyCode(button);
            int index = -1;
            for (int i = 0; i < codes.length; i += 2) {
                if (codes[i] == code) {
                    // There is no break, so the last matching pair wins. For example, a match at
                    // codes[6] gives index 3 and bit 8.
                    index = i / 2;
                }
            }
            assertTrue(button + " sends a code of GameKeys", index >= 0);
            final int bit = 1 << index;
            Handset.hold(button);
            // Waiting instead of asserting at once gives the key event time to reach KeyInput
            // before the mask is read.
            Handset.waitUntil(button + " held", () -> (Handset.getInt("KeyInput", "mask") & bit) != 0);
            Handset.release(button);
            Handset.waitUntil(button + " released", () -> (Handset.getInt("KeyInput", "mask") & bit) == 0);
        }
        // the last one, the 0 key, resumes the game
        Handset.waitUntil("resumed", () -> !(Boolean) Handset.call("GameMidlet", "isPaused"));
    }
}
