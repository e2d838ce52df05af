import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs the packaged game in MicroEmulator's headless launcher, on the BlackBerry device profile,
 * as a handset would, and drives it with the profile's keys. The game's classes live in the
 * emulator's MIDlet class loader, so their state is read and written by reflection.
 * Each test class runs in a JVM of its own (see the failsafe configuration).
 */
public final class Handset {
    /**
     * Class loader of the running MIDlet. It stays null until the first launch, which is how start
     * launches only once.
     */
    private static ClassLoader game;
    /** The game's display states seen while it started, in order (GameMidlet.state). */
    public static final java.util.List<Integer> startStates = new java.util.ArrayList<Integer>();
    /** Whether the loading bar's colour was on the display while the game loaded. */
    public static boolean loadingBarSeen;

    private Handset() {
    }

    /** Starts the game once per JVM and waits for the title screen; extra arguments go to MicroEmulator. */
    public static synchronized void start(String... extra) {
        if (game == null) {
            launch(extra);
        }
    }

    /** Starts the game again after it has exited, as a player starts it anew on the handset. */
    public static synchronized void restart(String... extra) {
        // The current MIDlet must no longer be GameMidlet before a new launch.
        waitUntil("the game to exit", () -> !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("GameMidlet"));
        launch(extra);
    }

    private static void launch(String[] extra) {
        // Order is --device, the profile, any extra options, then the game jar last; one extra
        // option gives five arguments.
        String[] args = new String[extra.length + 3];
        args[0] = "--device";
        args[1] = "device/blackberry.xml";
        System.arraycopy(extra, 0, args, 2, extra.length);
        args[args.length - 1] = System.getProperty("game.jar");
        Headless.main(args);
        waitUntil("the MIDlet runs", () -> MIDletBridge.getCurrentMIDlet().getClass().getName().equals("GameMidlet"));
        // Taken from the running MIDlet so that type() resolves the game's own classes, not copies
        // on the test class path.
        game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        startStates.clear();
        waitUntil("the title screen", () -> {
            int state = getInt("GameMidlet", "state");
            // A state is recorded only when it differs from the last one, so the list holds
            // transitions, not every poll.
            if (startStates.isEmpty() || startStates.get(startStates.size() - 1) != state) {
                startStates.add(state);
            }
            // The |= keeps a sighting once made. The colour is looked for only while the state is
            // 5.
            loadingBarSeen |= state == 5 && displayShows(0x6989AF);
            // State 1 with menu screen 8 is what this wait treats as the title screen.
            return state == 1 && screenId() == 8;
        }, 20000);
    }

    /**
     * Presses and releases a button of the device profile within one frame of the game (a key held
     * over several frames repeats), then lets the game run two frames.
     */
    public static void press(String button) {
        hold(button);
        release(button);
    }

    public static void press(String... buttons) {
        for (String button : buttons) {
            press(button);
        }
    }

    public static void hold(String button) {
        input().buttonPressed(button(button), '\0');
        // Held only 20 ms so that press and release fall within one game frame.
        sleep(20);
    }

    public static void release(String button) {
        input().buttonReleased(button(button), '\0');
        // The 250 ms after release gives the game time to act on the key before the next step.
        sleep(250);
    }

    /** The key code the profile's button sends. */
    public static int keyCode(String button) {
        return button(button).getKeyCode();
    }

    private static J2SEInputMethod input() {
        return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    }

    private static J2SEButton button(String name) {
        for (Enumeration e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
            J2SEButton b = (J2SEButton) e.nextElement();
            if (b.getName().equals(name)) {
                return b;
            }
        }
        throw new IllegalArgumentException("no button " + name);
    }

    /** Whether a pixel of the handset's display has the colour rgb. */
    public static boolean displayShows(int rgb) {
        // The display image is null until the game has drawn. Each call scans every pixel.
        J2SEMutableImage display = (J2SEMutableImage) ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
        if (display == null) {
            return false;
        }
        BufferedImage image = (BufferedImage) display.getImage();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if ((image.getRGB(x, y) & 0xFFFFFF) == rgb) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Class<?> type(String name) {
        try {
            return Class.forName(name, true, game);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        // Walks up through superclasses so inherited private fields of game objects are found.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A static field of a game class, or a field of a game object. */
    public static Object get(Object classOrObject, String name) {
        try {
            if (classOrObject instanceof String) {
                return field(type((String) classOrObject), name).get(null);
            }
            return field(classOrObject.getClass(), name).get(classOrObject);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getInt(Object classOrObject, String name) {
        return ((Number) get(classOrObject, name)).intValue();
    }

    public static boolean is(Object classOrObject, String name) {
        return ((Boolean) get(classOrObject, name)).booleanValue();
    }

    public static void set(Object classOrObject, String name, Object value) {
        try {
            if (classOrObject instanceof String) {
                field(type((String) classOrObject), name).set(null, value);
            } else {
                field(classOrObject.getClass(), name).set(classOrObject, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Calls a static method of a game class (classOrObject a class name) or a method of a game
     * object, serially with the game loop as the game's own calls run, and returns its result.
     */
    public static Object call(Object classOrObject, String name, Object... args) {
        Class<?> c = classOrObject instanceof String ? type((String) classOrObject) : classOrObject.getClass();
        Object target = classOrObject instanceof String ? null : classOrObject;
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // The first method matching name, arity and argument types wins. A null argument
                // matches any parameter, so overloads can be ambiguous.
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length && accepts(m, args)) {
                    m.setAccessible(true);
                    return serially(m, target, args);
                }
            }
        }
        throw new IllegalArgumentException("no method " + name);
    }

    private static Object serially(final Executable m, final Object target, final Object[] args) {
        final Object[] result = new Object[2];
        final boolean[] done = {false};
        // callSerially runs the method on the game's event thread between its own events, so game
        // state is not touched concurrently.
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                try {
                    result[0] = m instanceof Method ? ((Method) m).invoke(target, args) : ((Constructor<?>) m).newInstance(args);
                } catch (InvocationTargetException e) {
                    result[1] = e.getCause();
                } catch (Throwable e) {
                    result[1] = e;
                }
                // The lock also makes result visible to the waiting thread.
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            // 10 s deadline. After a timeout the method may still run later, once the test has
            // moved on.
            long end = System.currentTimeMillis() + 10000;
            while (!done[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        if (!done[0]) {
            throw new AssertionError("the game did not run " + m.getName());
        }
        // The game's own exception is rethrown unwrapped; a checked one is wrapped in
        // IllegalStateException.
        if (result[1] instanceof RuntimeException) {
            throw (RuntimeException) result[1];
        }
        if (result[1] instanceof Error) {
            throw (Error) result[1];
        }
        if (result[1] != null) {
            throw new IllegalStateException((Throwable) result[1]);
        }
        return result[0];
    }

    private static boolean accepts(Method m, Object[] args) {
        Class<?>[] types = m.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                continue;
            }
            Class<?> t = types[i];
            if (t.isPrimitive()) {
                // A boxed argument matches a primitive by its first three letters: Integer gives
                // "integer", which starts with "int". There is no widening, so an Integer does not
                // match a long parameter.
                String boxed = args[i].getClass().getSimpleName().toLowerCase();
                if (!boxed.startsWith(t.getName().substring(0, 3))) {
                    return false;
                }
            } else if (!t.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /** A new object of a game class, made serially with the game loop. */
    public static Object make(String name, Object... args) {
        // Only the parameter count is checked, so the first constructor with that many parameters
        // is used.
        for (Constructor<?> k : type(name).getDeclaredConstructors()) {
            if (k.getParameterTypes().length == args.length) {
                k.setAccessible(true);
                return serially(k, null, args);
            }
        }
        throw new IllegalArgumentException("no constructor " + name);
    }

    public static int level() {
        return ((Integer) call("GameMidlet", "getLevel")).intValue();
    }

    /** The screen shown by the top menu manager, or -1 when no menu is shown. */
    public static int screenId() {
        Object screen = call("GameMidlet", "currentScreen");
        return screen == null ? -1 : getInt(screen, "screenId");
    }

    /** Moves the menu focus with the arrow keys to the item labelled text, and clicks it. */
    public static void choose(String text) {
        Object screen = call("GameMidlet", "currentScreen");
        int target = -1;
        // Later matches overwrite earlier ones, so the last item with that label is chosen.
        for (int i = 0; i < getInt(screen, "itemCount"); i++) {
            Object item = call(screen, "getItem", i);
            if (text.equals(labelOf(item))) {
                target = i;
            }
        }
        if (target < 0) {
            throw new AssertionError("no menu item " + text + " on screen " + getInt(screen, "screenId"));
        }
        // Presses DOWN at most 21 times, rereading the focus after each press.
        for (int n = 0; getInt(screen, "focusIndex") != target; n++) {
            if (n > 20) {
                throw new AssertionError("cannot focus " + text);
            }
            press("DOWN");
        }
        press("SELECT");
    }

    private static Object labelOf(Object item) {
        try {
            // Items without a label field give null and never match.
            return get(item, "label");
        } catch (IllegalStateException e) {
            return null;
        }
    }

    public static int setting(int index) {
        return ((Byte) call("GameMidlet", "readSetting", index)).intValue();
    }

    public static String text(int id) {
        return (String) call("Strings", "get", id);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitUntil(String what, Condition condition) {
        waitUntil(what, condition, 10000);
    }

    public static void waitUntil(String what, Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            try {
                // Exceptions in the condition count as not yet true, since game state may not
                // exist yet.
                if (condition.holds()) {
                    return;
                }
            } catch (Exception e) {
                // not there yet
            }
            // The condition is tested before the deadline, so it runs at least once even with 0
            // ms.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }
}
