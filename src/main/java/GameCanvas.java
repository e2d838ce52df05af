/*
 * Full-screen canvas that turns platform input and lifecycle events into game calls. Key presses
 * and releases, from both the canvas callbacks and the BlackBerry key listener, go to
 * KeyInput.setKey, and trackwheel clicks are sent as a fixed key code. Painting is handed to
 * GameMidlet.paintScreen. Hiding the canvas or receiving one particular global event pauses the
 * midlet, and showing or resizing it passes the new screen size on.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import net.rim.device.api.system.Application;
import net.rim.device.api.system.GlobalEventListener;
import net.rim.device.api.system.KeyListener;
import net.rim.device.api.system.TrackwheelListener;

public final class GameCanvas extends Canvas implements GlobalEventListener, KeyListener, TrackwheelListener {
    public GameCanvas() {
        setFullScreenMode(true);
        // Registering with the running Application makes BlackBerry key, trackwheel and global
        // events arrive here as well as the canvas callbacks.
        Application.getApplication().addKeyListener(this);
        Application.getApplication().addTrackwheelListener(this);
        Application.getApplication().addGlobalEventListener(this);
    }

    public final void eventOccurred(long guid, int data0, int data1, Object object0, Object object1) {
        // this global system event pauses the game
        if (guid == 5961289116197897667L) {
            GameMidlet.instance.pauseApp();
        }
    }

    protected final void paint(Graphics g) {
        // The canvas holds no drawing state of its own; each repaint goes straight to the midlet.
        GameMidlet.paintScreen(g);
    }

    protected final void keyPressed(int keyCode) {
        KeyInput.setKey(keyCode, true);
    }

    protected final void keyReleased(int keyCode) {
        KeyInput.setKey(keyCode, false);
    }

    protected final void pointerPressed(int x, int y) {
    }

    protected final void pointerReleased(int x, int y) {
    }

    protected final void pointerDragged(int x, int y) {
    }

    protected final void hideNotify() {
        // Losing visibility pauses through the same pauseApp call as the global event.
        GameMidlet.instance.pauseApp();
    }

    protected final void showNotify() {
        // The size is sent again on every show, not only on sizeChanged, so layout matches the
        // canvas whenever it comes back.
        GameMidlet.setScreenSize(getWidth(), getHeight());
    }

    protected final void sizeChanged(int w, int h) {
        GameMidlet.setScreenSize(w, h);
    }

    public final boolean keyStatus(int keyCode, int time) {
        // Returning true from these listener methods reports the event as consumed.
        return true;
    }

    public final boolean keyRepeat(int keyCode, int time) {
        return true;
    }

    public final boolean keyUp(int keyCode, int time) {
        KeyInput.setKey(keyCode, false);
        return true;
    }

    public final boolean keyDown(int keyCode, int time) {
        KeyInput.setKey(keyCode, true);
        return true;
    }

    public final boolean keyChar(char key, int status, int time) {
        return true;
    }

    public final boolean trackwheelClick(int status, int time) {
        // A trackwheel click and unclick reach KeyInput as a press and release of key code -5, the
        // same path as a key.
        KeyInput.setKey(-5, true);
        return true;
    }

    public final boolean trackwheelUnclick(int status, int time) {
        KeyInput.setKey(-5, false);
        return true;
    }

    public final boolean trackwheelRoll(int amount, int status, int time) {
        return true;
    }
}
