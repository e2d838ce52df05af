import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs the packaged game in MicroEmulator's headless launcher, on the BlackBerry device profile,
 * as a handset would, and drives it with the profile's keys. The game's classes live in the
 * emulator's MIDlet class loader, so their state is read and written by reflection.
 * Each test class runs in a JVM of its own (see the failsafe configuration).
 */
public final class Handset {
    private static ClassLoader game;
    /** The game's display states seen while it started, in order (GameMidlet.state). */
    public static final java.util.List<Integer> startStates = new java.util.ArrayList<Integer>();

    private Handset() {
    }

    /** Starts the game once per JVM and waits for the title screen. */
    public static synchronized void start() {
        if (game != null) {
            return;
        }
        Headless.main(new String[] {"--device", "device/blackberry.xml", System.getProperty("game.jar")});
        waitUntil("the MIDlet runs", () -> MIDletBridge.getCurrentMIDlet() != null);
        game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        waitUntil("the title screen", () -> {
            int state = getInt("GameMidlet", "state");
            if (startStates.isEmpty() || startStates.get(startStates.size() - 1) != state) {
                startStates.add(state);
            }
            return state == 1 && screenId() == 8;
        }, 20000);
    }

    /** Presses and releases a button of the device profile, then lets the game run two frames. */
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
        sleep(220);
    }

    public static void release(String button) {
        input().buttonReleased(button(button), '\0');
        sleep(220);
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

    public static Class<?> type(String name) {
        try {
            return Class.forName(name, true, game);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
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
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length && accepts(m, args)) {
                    m.setAccessible(true);
                    return serially(m, target, args);
                }
            }
        }
        throw new IllegalArgumentException("no method " + name);
    }

    private static Object serially(final Method m, final Object target, final Object[] args) {
        final Object[] result = new Object[2];
        final boolean[] done = {false};
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                try {
                    result[0] = m.invoke(target, args);
                } catch (InvocationTargetException e) {
                    result[1] = e.getCause();
                } catch (Throwable e) {
                    result[1] = e;
                }
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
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

    /** A new object of a game class. */
    public static Object make(String name, Object... args) {
        try {
            for (java.lang.reflect.Constructor<?> k : type(name).getDeclaredConstructors()) {
                if (k.getParameterTypes().length == args.length) {
                    k.setAccessible(true);
                    return k.newInstance(args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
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
        for (int i = 0; i < getInt(screen, "itemCount"); i++) {
            Object item = call(screen, "getItem", i);
            if (text.equals(labelOf(item))) {
                target = i;
            }
        }
        if (target < 0) {
            throw new AssertionError("no menu item " + text + " on screen " + getInt(screen, "screenId"));
        }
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
                if (condition.holds()) {
                    return;
                }
            } catch (Exception e) {
                // not there yet
            }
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
            Thread.currentThread().interrupt();
        }
    }
}
