/*
 * A recording Player is built with java.lang.reflect.Proxy and put into SoundController.players at
 * a sound id, and the SpriteTable controller is told to play that id. Every player method called,
 * and every VolumeControl call with its first argument, is appended to calls. records holds 11
 * ints per sound, the first being its state, which the tests expect to be 0 while it plays and -1
 * when idle. slots holds the queued sounds, -1 marking an empty one. end imitates MMAPI's
 * end-of-media callback by reflection, both on its own and from inside close.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import org.junit.Before;
import org.junit.Test;

/**
 * The sound controller behind SpriteTable. This machine has no sound device, so MMAPI cannot make
 * a player here: the game must run on silently. The controller's rules are checked on a player
 * that only records what it is asked (a test double handed to the controller).
 */
public class SoundIT {
    /**
     * Filled by the proxies of the current test; JUnit makes a new instance for each test, so it
     * starts empty.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void mainMenu() {
        Round.atMainMenu();
    }

    private Object player() {
        // The Player proxy answers getControl with a VolumeControl proxy, and returns null for
        // every other method, which is what void methods need.
        return Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class}, (proxy, method, args) -> {
            if (method.getName().equals("getControl")) {
                return Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {VolumeControl.class}, (p, m, a) -> {
                    calls.add(m.getName() + (a == null ? "" : " " + a[0]));
                    // Methods returning int get 0, since a null result cannot be unboxed to an
                    // int.
                    return m.getReturnType() == int.class ? 0 : null;
                });
            }
            calls.add(method.getName());
            if (method.getName().equals("close")) {
                // MicroEmulator's players report the end of the media when they are stopped or closed
                end(proxy);
            }
            return null;
        });
    }

    /** The player reports the end of its media to the controller, as MMAPI does from its own thread. */
    private static void end(Object player) {
        Object controller = Handset.get("SpriteTable", "controller");
        try {
            // playerUpdate is looked up on the controller's runtime class and invoked as MMAPI
            // would invoke it; reflective failures are rethrown unchecked.
            controller.getClass().getMethod("playerUpdate", Player.class, String.class, Object.class)
                    .invoke(controller, player, PlayerListener.END_OF_MEDIA, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A sound playing on a recording player, started through the controller as SpriteTable does. */
    private Object playing(int id) {
        // Waiting for an empty queue keeps a queued sound from starting over the recording player.
        Handset.waitUntil("no sound queued", () -> queued() == -1);
        Object fake = player();
        Array.set(Handset.get("SoundController", "players"), id, fake);
        Handset.call(Handset.get("SpriteTable", "controller"), "play", id);
        return fake;
    }

    private static int state(int id) {
        // With 11 ints per sound, the state of sound 8 is at index 88.
        return ((int[]) Handset.get("SpriteTable", "records"))[id * 11];
    }

    private static int queued() {
        for (int[] slot : (int[][]) Handset.get("SpriteTable", "slots")) {
            if (slot[0] != -1) {
                return slot[0];
            }
        }
        return -1;
    }

    @Test
    public void theMenusAndTheGameAskForTheirSoundsAndRunOnSilently() {
        // The selection is cleared to -1 so that the sound requested by the next event is the one
        // getSelected reports.
        Handset.call("SpriteTable", "setSelected", -1);
        Handset.call("ScreenRouter", "handleEvent", 7, 0);
        assertEquals("sound on plays sound 0", 0, last());
        Round.startSinglePlayer(0);
        assertEquals("the game's music", 2, (int) (Integer) Handset.call("SpriteTable", "getSelected"));
        Round.playToEnd();
        int jingle = last();
        assertTrue("the jingle of the result", jingle == 6 || jingle == 7);
        // Without a sound device, none of the 17 sounds (ids 0 to 16) ever leaves the idle state,
        // although they were asked for.
        for (int id = 0; id < 17; id++) {
            assertEquals("no sound device: nothing plays", -1, state(id));
        }
        Round.mainMenu();
        Handset.choose(Handset.text(32));
        // The gallery is given a longer timeout of 20000 than the default wait.
        Handset.waitUntil("the gallery", () -> Handset.level() == 15, 20000);
        assertEquals("the menus' music", 1, (int) (Integer) Handset.call("SpriteTable", "getSelected"));
        Handset.press("SOFT2");
    }

    private static int last() {
        return (Integer) Handset.call("SpriteTable", "getLastSelected");
    }

    @Test
    public void aStoppedSoundIsIdleAndOnlyASoundEndingByItselfMovesOn() {
        Handset.call("SpriteTable", "releaseAll");
        Object music = playing(0);
        assertEquals(0, state(0));
        // The volume is set to setting 4 and the player is started.
        assertTrue(calls.toString(), calls.contains("setLevel " + Handset.setting(4)) && calls.contains("start"));
        Handset.call("SpriteTable", "deactivate", 0);
        assertEquals(-1, state(0));
        assertTrue(calls.contains("close"));
        // The pause gives the end reported by the closing player time to be handled; no sound may
        // be asked for because of it.
        Handset.sleep(500);
        assertEquals("the end reported by a stopped player is not an end", -1, last());

        music = playing(0);
        // An end reported while the sound is still playing counts as a real end, so the looping
        // music is asked for again.
        end(music);
        Handset.waitUntil("the looping music asked for again", () -> last() == 0);
        assertEquals(-1, state(0));
        Handset.call("SpriteTable", "releaseAll");
    }

    @Test
    public void ofTheQueuedSoundsTheOneOfHighestPriorityStartsFirst() {
        Handset.call("SpriteTable", "releaseAll");
        Handset.waitUntil("no sound queued", () -> queued() == -1);
        // The slots are written and ticked while the game is paused by this key, and the second
        // press resumes it.
        Handset.press("0");
        int[][] slots = (int[][]) Handset.get("SpriteTable", "slots");
        // effect 15 (priority 1) waits in slot 0, effect 11 (priority 7) in slot 1
        slots[0] = new int[] {15, 5};
        slots[1] = new int[] {11, 5};
        Handset.call("SpriteTable", "tickSlots");
        int first = last();
        Handset.press("0");
        // Effect 11 starts first although it sits in the later slot, because it has the higher
        // priority.
        assertEquals(11, first);
    }

    @Test
    public void pausingStopsTheMusicAndResumingBringsItBack() {
        Handset.call("SpriteTable", "releaseAll");
        playing(0);
        // Pausing closes the player, leaves sound 0 idle and asks for no sound; resuming asks for
        // sound 0 again.
        Handset.press("0");
        assertTrue((Boolean) Handset.call("GameMidlet", "isPaused"));
        assertEquals(-1, state(0));
        assertTrue(calls.contains("close"));
        assertEquals(-1, last());
        Handset.press("0");
        assertFalse((Boolean) Handset.call("GameMidlet", "isPaused"));
        assertEquals("asked for the music again", 0, last());
    }

    @Test
    public void theMusicGaugeStopsTheMusicAtZeroAndCancelBringsItBack() {
        Handset.call("SpriteTable", "releaseAll");
        playing(0);
        // The music (0) and an effect (8) both play before the options screen is opened.
        playing(8);
        Handset.choose(Handset.text(34));
        // Ten LEFT presses bring setting 4 down to 0; only the music stops, and the effect keeps
        // playing.
        for (int i = 0; i < 10; i++) {
            Handset.press("LEFT");
        }
        assertEquals(0, Handset.setting(4));
        assertEquals("the music stops", -1, state(0));
        assertEquals("the effect plays on", 0, state(8));
        // Cancelling the options screen brings the music level back above 0 and selects sound 1,
        // the menus' music, again.
        Handset.press("SOFT2");
        assertTrue(Handset.setting(4) > 0);
        assertEquals("cancel selects the menus' music again", 1, (int) (Integer) Handset.call("SpriteTable", "getSelected"));
    }
}
