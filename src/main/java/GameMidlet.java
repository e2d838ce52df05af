/*
 * Runs the whole application as one static state machine driven by run(), which queues itself
 * through Display.callSerially about every 100 ms and picks a state each frame from what is
 * pending: a message, a background loader thread, splash images, pause, a fade, the more-games
 * menu, the stack of ScreenManager screens or the plain game view. handleKey and paintScreen
 * switch on that same state, so input and drawing follow whatever state was set last. Commands,
 * packed as a group in the top four bits plus a parameter, flow through handleCommand, which opens
 * screens, changes level, starts loading or acts on settings kept as a lazily loaded 11-byte array
 * in record store 0.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet implements Runnable {
    /**
     * Advanced by a fixed 100 for each unpaused frame in run(), not by measured clock time.
     */
    public static int elapsedTime = 0;
    private static Canvas canvas;
    private static StartupThread loader;
    private static boolean running;
    private static boolean paused;
    /**
     * -1 means no state chosen yet. run() recomputes it every frame, and screen changes reset it
     * to -1 so the next frame picks a fresh one.
     */
    private static int state;
    /**
     * Also counts splash images: run() increments it and then loads /s<level>.png.
     */
    private static int level;
    private static Image splashImage;
    private static int splashTimer;
    private static int pendingKey;
    /**
     * Direction of the fade: 1 counts fadeStep up towards fadeLimit, -1 counts it down until it
     * drops below zero, and 0 means no fade.
     */
    private static byte fadeMode = 0;
    private static int pendingCommand = -1;
    private static int pendingArg = -1;
    private static int fadeStep = 0;
    private static int fadeLimit = 0;
    /**
     * Open screens sit from index 0 to stackTop; pushScreen grows the array by one slot when it is
     * full.
     */
    private static ScreenManager[] screenStack = new ScreenManager[2];
    /**
     * Lowest stack index that gets painted: the nearest screen at or below stackTop whose centered
     * flag is set, or 0 when none below is.
     */
    private static byte visibleFrom = -1;
    private static byte stackTop = -1;
    public static boolean ready;
    /**
     * Each digit key pressed while paused shifts in four bits, so the long keeps the last sixteen
     * digits for ScreenRouter.checkUnlockCode.
     */
    private static long keyBuffer;
    private static String[] messageLines = null;
    private static int messageId = -1;
    private static boolean messageWrapFlag = false;
    private static boolean messageCenterFlag = false;
    private static byte[] settings = null;
    private static byte[] settingsBackup = null;
    private long lastTime = System.currentTimeMillis();
    private long frameStart = System.currentTimeMillis();
    public static GameMidlet instance = null;
    
    /**
     * Loads on first use: the stored record starts with a size byte followed by that many bytes,
     * and the array is made at least 11 long. A stored size of 8 therefore gives 11 bytes with the
     * last three left at zero. A missing store or any read failure falls back to the defaults
     * below.
     */
    public static byte readSetting(int index) {
        if (settings == null) {
            if (RecordStoreUtil.storeExists(0)) {
                try {
                    DataInputStream in = RecordStoreUtil.openReader(0);
                    final byte settingsSize = in.readByte();
                    settings = new byte[settingsSize < 11 ? 11 : settingsSize];
                    in.read(settings, 0, settingsSize);
                } catch (Throwable e) {
                    settings = null;
                }
            }
            if (settings == null) {
                // defaults used when nothing has been stored yet
                (settings = new byte[11])[8] = -1;
                settings[6] = 1;
                settings[7] = 0;
                settings[9] = 0;
                settings[10] = 1;
                settings[4] = 50;
                settings[5] = 80;
            }
        }
        return settings[index];
    }
    
    /**
     * Only changes memory, and saveSettings must run to persist it. The readSetting call forces
     * the lazy load first, and the value is cut to a byte, so 200 is stored as -56.
     */
    public static void writeSetting(final int index, final int value) {
        if (settings == null) {
            readSetting(index);
        }
        settings[index] = (byte)value;
    }
    
    /**
     * Writes the layout readSetting expects, a length byte of 11 followed by the first 11 bytes.
     * Errors are swallowed, so callers get no sign of a failed save.
     */
    public static void saveSettings() {
        try {
            DataOutputStream out = RecordStoreUtil.startWrite(0);
            out.write(11);
            out.write(settings, 0, 11);
            RecordStoreUtil.commitWrite();
        } catch (Throwable e) {
        }
    }
    
    /**
     * Snapshot that command 4099 copies back. settings must already be loaded, since
     * settings.length is read here.
     */
    public static void backupSettings() {
        if (settingsBackup == null) {
            settingsBackup = new byte[11];
        }
        System.arraycopy(settings, 0, settingsBackup, 0, settings.length);
    }

    public GameMidlet() {
        instance = this;
    }
    
    /**
     * Resets the static fields the frame loop uses, since statics keep their values between calls.
     * The running flag turns a repeated startApp, such as a resume after pauseApp, into a no-op.
     * It then starts the splash and loader and runs the first frame.
     */
    protected final void startApp() {
        if (!running) {
            running = true;
            ready = false;
            elapsedTime = 0;
            canvas = null;
            loader = null;
            paused = false;
            state = -1;
            level = -1;
            splashImage = null;
            splashTimer = 0;
            pendingKey = -1;
            fadeMode = 0;
            pendingCommand = -1;
            fadeStep = 0;
            fadeLimit = 0;
            screenStack = new ScreenManager[2];
            visibleFrom = -1;
            stackTop = -1;
            keyBuffer = 0;
            try {
                // The canvas class is looked up by name; if it cannot be created, the app is
                // destroyed.
                canvas = (Canvas)Class.forName("GameCanvas").newInstance();
                Display.getDisplay(this).setCurrent(canvas);
                Draw.width = canvas.getWidth();
                Draw.height = canvas.getHeight();
            } catch (Exception e) {
                destroyApp(true);
            }
            startLoading(0, 0, -1);
            // The first frame runs directly; later frames are queued through callSerially at the
            // end of run().
            run();
        }
    }
    
    protected final void destroyApp(final boolean destroy) {
        SpriteTable.releaseAll();
        running = false;
        notifyDestroyed();
    }
    
    public final void pauseApp() {
        setPaused(true);
    }
    
    public static boolean isPaused() {
        return paused;
    }
    
    /**
     * Ignored until ready is set, and a call with the current value does nothing. Pausing clears
     * state so the next frame switches to the pause state, stops the sprite session and empties
     * the unlock-code buffer. Resuming restarts the session.
     */
    public static void setPaused(final boolean isPaused) {
        if (!ready) {
            return;
        }
        if (paused != isPaused) {
            paused = isPaused;
            if (isPaused) {
                state = -1;
                SpriteTable.stopSession();
                keyBuffer = 0L;
            } else {
                SpriteTable.startSession();
            }
        }
    }
    
    /**
     * ScreenRouter is told both the new and the old level before every open screen is dropped and
     * state is reset, so the next frame starts without a stack.
     */
    public static void setLevel(final int newLevel) {
        final int oldLevel = level;
        level = newLevel;
        ScreenRouter.enterLevel(newLevel, oldLevel);
        for (int i = screenStack.length; --i >= 0;) {
            screenStack[i] = null;
        }
        visibleFrom = stackTop = -1;
        state = -1;
    }
    
    public static int getLevel() {
        return level;
    }
    
    public static final void pushScreenId(final int screenId) {
        showScreen(screenId, -1);
    }
    
    /**
     * When a screen is open, the top screen switches its own content to screenId and the stack
     * depth stays the same. Only an empty stack gets a new ScreenManager pushed, and style is then
     * unused.
     */
    private static void showScreen(int screenId, int style) {
        if (stackTop != -1) {
            screenStack[stackTop].showScreen(screenId, style, true);
            KeyInput.latchPending();
        } else {
            pushScreen(new ScreenManager(screenId));
        }
    }
    
    /**
     * Example: with two slots both filled (stackTop 1), the array grows to three and the screen
     * goes to index 2. visibleFrom then walks down to the nearest centered screen, so a stack of
     * [A, B centered, C] is painted from B and A is hidden.
     */
    public static final void pushScreen(final ScreenManager screen) {
        if (stackTop + 1 == screenStack.length) {
            ScreenManager[] temp = new ScreenManager[screenStack.length + 1];
            System.arraycopy(screenStack, 0, temp, 0, screenStack.length);
            screenStack = temp;
        }
        screenStack[++stackTop] = screen;
        visibleFrom = stackTop;
        for (; !screenStack[visibleFrom].centered && visibleFrom > 0; --visibleFrom) {
        }
        screen.layout();
        KeyInput.latchPending();
        state = -1;
    }
    
    private static boolean hasScreens() {
        if (stackTop > -1) {
            return true;
        }
        return false;
    }
    
    public static final ScreenManager currentScreen() {
        if (stackTop > -1) {
            return screenStack[stackTop];
        }
        return null;
    }
    
    /**
     * EventRouter receives the id of the closing screen before it is removed. visibleFrom is then
     * recomputed as in pushScreen, and the newly exposed top screen refreshes. On an empty stack
     * only the bookkeeping runs, leaving visibleFrom at -1.
     */
    public static final void popScreen() {
        if (stackTop > -1) {
            EventRouter.dispatch(screenStack[stackTop].screenId);
            screenStack[stackTop] = null;
            stackTop--;
        }
        visibleFrom = stackTop;
        for (; visibleFrom > 0; --visibleFrom) {
            if (screenStack[visibleFrom].centered) {
                break;
            }
        }
        if (stackTop > -1) {
            screenStack[stackTop].refresh();
        }
        KeyInput.latchPending();
        state = -1;
    }
    
    /**
     * App 0 also restarts the splash sequence from /s0.png with a 3000 countdown; if that image is
     * absent, loading still starts. Sprites are released before the loader thread starts, and
     * run() shows the loading state until the thread ends.
     */
    public static void startLoading(final int app, final int arg, final int style) {
        if (app == 0) {
            try {
                splashImage = Image.createImage("/s0.png");
                level = 0;
                splashTimer = 3000;
            } catch (Exception e) {
            }
        }
        SpriteTable.releaseAll();
        loader = new StartupThread(app, arg, style);
        loader.start();
        state = -1;
    }
    
    /**
     * The yield gives the UI thread a chance to draw the new progress. Nothing happens when no
     * loader exists.
     */
    public static void setLoadProgress(final int value) {
        if (loader != null) {
            loader.progress = value;
            Thread.yield();
        }
    }
    
    public static void handleCommand(final int command, final int arg) {
        if (command == -1) {
            return;
        }
        // the upper four bits pick the command group, the rest is its parameter
        final int group = 0xF000 & command;
        final int index = 0xFFF & command;
        // Exceptions from any handler are swallowed, so a failing command is simply dropped.
        try {
            switch (group) {
                case 24576: {
                    MoreGamesMenu.handleAction(index, arg);
                    return;
                }
                case 16384: {
                    showScreen(index, arg);
                    return;
                }
                case 12288: {
                    setLevel(index);
                    return;
                }
                case 20480: {
                    // Unlike showScreen, this always pushes a new screen, even when one is already
                    // open.
                    final ScreenManager screenManager = new ScreenManager();
                    screenManager.openScreen(index, arg);
                    pushScreen(screenManager);
                    return;
                }
                case 8192: {
                    startLoading(index, arg, -1);
                    return;
                }
                // Commands in this group are matched on their full value. For example, 6145 masks
                // to group 4096 with index 2049, so it is handled here.
                case 4096: {
                    switch (command) {
                        case 6145: {
                            splashImage = null;
                            ScreenRouter.showTitleScreen();
                            break;
                        }
                        case 4101: {
                            // The top screen handles going back; with no screen open nothing
                            // happens.
                            if (stackTop != -1) {
                                screenStack[stackTop].goBack();
                                return;
                            }
                            break;
                        }
                        case 4099: {
                            // Copies the snapshot from backupSettings over the current values and
                            // drops it. A value of 0 or less at index 4 also releases all sprites.
                            // An open screen is needed for the final goBack.
                            System.arraycopy(settingsBackup, 0, settings, 0, settingsBackup.length);
                            settingsBackup = null;
                            if (readSetting(4) <= 0) {
                                SpriteTable.releaseAll();
                            }
                            SpriteTable.resetSession();
                            readSetting(7);
                            currentScreen().goBack();
                            return;
                        }
                        case 4098: {
                            // Keeps the current values, drops the snapshot and saves.
                            // Game.resetFlags runs only when setting 10 turns tutorialOn from off
                            // to on; tutorialOn then follows that setting.
                            settingsBackup = null;
                            SpriteTable.resetSession();
                            readSetting(7);
                            if (!Game.tutorialOn && readSetting(10) == 1) {
                                Game.resetFlags();
                            }
                            Game.tutorialOn = (readSetting(10) == 1);
                            saveSettings();
                            currentScreen().goBack();
                            return;
                        }
                        case 4100: {
                            instance.destroyApp(false);
                            return;
                        }
                        case 4103: {}
                        case 4104: {
                            return;
                        }
                    }
                    return;
                }
                default: {
                    // Any other group: a mode 3 screen on top is closed first, command 10 also
                    // opens screen 15, and then ScreenRouter receives the command.
                    if (hasScreens()) {
                        if (currentScreen().mode == 3) {
                            popScreen();
                        }
                        switch (command) {
                            case 10: {
                                pushScreen(new ScreenManager(15));
                            }
                        }
                    }
                    ScreenRouter.handleEvent(command, arg);
                }
            }
        } catch (Throwable e) {
        }
    }
    
    /**
     * Routes a key by the state the last frame chose and returns whether it was consumed. Key 1
     * pauses in states 0 and 1 and resumes in state 2 before any screen sees it.
     */
    public static boolean handleKey(final int key, final boolean pressed, final boolean repeated) {
        boolean handled = false;
        try {
            switch (state) {
                case 0: {
                    if (key == 1) {
                        setPaused(true);
                        handled = true;
                        break;
                    }
                    handled = ScreenRouter.handleKeyPress(key, pressed);
                    break;
                }
                case 1: {
                    if (key == 1) {
                        setPaused(true);
                        handled = true;
                        break;
                    }
                    handled = screenStack[stackTop].handleKey(key, pressed, repeated);
                    break;
                }
                case 2: {
                    if (key == 1) {
                        setPaused(false);
                        handled = true;
                        break;
                    }
                    // Keys 9 to 18 become digits 0 to 9 without being reported as handled.
                    // Pressing 10 then 11 leaves 0x12 in the low byte.
                    if (key >= 9 && key <= 18) {
                        keyBuffer <<= 4;
                        keyBuffer |= key - 9;
                        ScreenRouter.checkUnlockCode(keyBuffer);
                        break;
                    }
                    break;
                }
                case 3: {
                    // Key 0 skips the fade: while fading in, the pending command runs at once, and
                    // the fade stops in either direction.
                    if (key == 0 && !repeated) {
                        if (fadeMode == 1) {
                            handleCommand(pendingCommand, pendingArg);
                        }
                        fadeMode = 0;
                        handled = true;
                        break;
                    }
                    break;
                }
                case 8: {
                    // Key 0 cuts the splash short, because run() sees the timer at or below zero
                    // on the next frame and moves on.
                    if (key == 0) {
                        splashTimer = 0;
                        break;
                    }
                    break;
                }
                case 9: {
                    // Key 0 either exits through command 4100 when the wrap flag is set, or
                    // dismisses a message shown with the center flag. A message with neither flag
                    // stays up.
                    if (key == 0) {
                        if (messageWrapFlag) {
                            handleCommand(4100, 0);
                            break;
                        }
                        if (messageCenterFlag) {
                            messageLines = null;
                            messageId = -1;
                            messageCenterFlag = false;
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 10: {
                    handled = MoreGamesMenu.handleKeyAction(key, repeated);
                    break;
                }
            }
        } catch (Throwable e) {
        }
        return handled;
    }
    
    public static void setScreenSize(final int width, final int height) {
        Draw.width = width;
        Draw.height = height;
    }
    
    public static void sleepMillis(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }
    
    /**
     * Runs one frame: it paces to at least 100 ms since the previous frame, chooses the state,
     * advances the logic for that state, ticks sprites and queues the next frame. The checks run
     * in priority order: a message beats everything, states 0, 6 and 7 are then kept as they are,
     * loading beats the splash, and so on down to the plain game view.
     */
    public final void run() {
        try {
            final long frameStart = System.currentTimeMillis();
            this.frameStart = frameStart;
            final long dt = this.frameStart - this.lastTime;
            // Example: if the previous frame ended 30 ms ago, it sleeps 70 ms; frames already
            // slower than 100 ms get no sleep.
            if (dt < 100L) {
                GameMidlet.sleepMillis(100L - dt);
            }
            this.lastTime = System.currentTimeMillis();
            if (messageId != -1) {
                state = 9;
            } else if (state == 0 || state == 6 || state == 7) {
                // these states are kept as they are
            } else if (loader != null) {
                state = 5;
            } else if (splashImage != null || state == 8) {
                // The splash timer drops by 100 per frame, so 3000 lasts 30 frames. When it runs
                // out, the next numbered image is loaded, and the loop repeats only while level is
                // still negative.
                if ((splashTimer -= 100) <= 0) {
                    splashTimer = 3000;
                    do {
                        try {
                            splashImage = Image.createImage(new StringBuffer().append("/s").append(++level).append(".png").toString());
                        } catch (Exception e) {
                            splashImage = null;
                        }
                    } while (splashImage == null && level < 0);
                    // Level 0 here means /s0.png was just loaded, so loading starts alongside it.
                    // A missing next image ends the sequence and opens the title screen through
                    // command 6145.
                    if (level == 0) {
                        startLoading(0, 0, -1);
                        state = 8;
                    } else if (splashImage == null) {
                        state = -1;
                        level = -1;
                        handleCommand(6145, 0);
                    } else {
                        state = 8;
                    }
                } else {
                    state = 8;
                }
            } else if (paused) {
                state = 2;
            } else if (fadeMode != 0) {
                state = 3;
            } else if (MoreGamesMenu.isActive()) {
                state = 10;
            } else if (stackTop != -1) {
                state = 1;
            } else if (ready) {
                state = 0;
            }
            if (!paused) {
                elapsedTime += 100;
            }
            KeyInput.update();
            switch (state) {
                case 0: {
                    // In the game view a nonzero splashTimer acts as a delay: when it runs out,
                    // pendingKey is sent as a command, and -1 sends nothing.
                    if (splashTimer != 0 && (splashTimer -= 100) <= 0) {
                        splashTimer = 0;
                        handleCommand(pendingKey, 0);
                    }
                    ScreenRouter.update();
                    break;
                }
                case 1: {
                    if (hasScreens() && stackTop != -1 && stackTop < screenStack.length) {
                        screenStack[stackTop].updateScroll();
                        break;
                    }
                    break;
                }
                case 3: {
                    // Fading in counts fadeStep up by one per frame. Once it passes fadeLimit the
                    // pending command runs and a fade out starts at 20, ending when the step drops
                    // below zero 21 frames later.
                    fadeStep += fadeMode;
                    if (fadeMode == 1) {
                        if (fadeStep > fadeLimit) {
                            handleCommand(pendingCommand, pendingArg);
                            pendingCommand = -1;
                            fadeMode = -1;
                            fadeLimit = 20;
                            fadeStep = 20;
                            break;
                        }
                        break;
                    } else {
                        if (fadeStep < 0) {
                            fadeMode = 0;
                            break;
                        }
                        break;
                    }
                }
                case 5: {
                    // Once the loader thread has finished, its error field is sent as a command
                    // with its arg; -1 sends nothing.
                    if (loader != null && !loader.isAlive()) {
                        handleCommand(loader.error, loader.arg);
                        loader = null;
                        break;
                    }
                    break;
                }
                case 10: {
                    MoreGamesMenu.update();
                    break;
                }
            }
            if (!paused) {
                SpriteTable.tickSlots();
            }
            Thread.yield();
        } catch (Throwable t) {
        }
        // With no state chosen, the frame repeats at once by recursion, still paced by the sleep
        // at the top. Otherwise the next frame is queued on the display thread and a repaint is
        // requested.
        if (running) {
            if (state != -1) {
                Display.getDisplay(this).callSerially(this);
                canvas.repaint();
            } else {
                this.run();
            }
        }
    }
    
    /**
     * Draws according to the current state. Any exception is swallowed, leaving the frame partly
     * drawn.
     */
    public static void paintScreen(final Graphics gr) {
        try {
            switch (state) {
                case 2: {
                    ScreenRouter.drawMessage(gr);
                    return;
                }
                case 9: {
                    Draw.fillScreen(gr, 0);
                    if (messageLines != null) {
                        final int fontHeight = Font.getDefaultFont().getHeight();
                        // Centers the block vertically: 3 lines of height 16 on a 320-pixel screen
                        // start at (320 - 48) / 2 = 136.
                        for (int yPosition = (-(fontHeight * messageLines.length) + Draw.height) / 2, i = 0; i < messageLines.length; ++i) {
                            Draw.drawText(gr, Draw.width / 2, yPosition, messageLines[i], -1, 17, 1, 16777215);
                            yPosition += fontHeight;
                        }
                        return;
                    }
                    return;
                }
                case 8: {
                    if (splashImage != null) {
                        Draw.fillScreen(gr, Draw.getColor(level));
                        // Anchor 3 is HCENTER | VCENTER, so the image is centered on the screen
                        // over a fill colour chosen by level.
                        gr.drawImage(splashImage, Draw.width / 2, Draw.height / 2, 3);
                        return;
                    }
                    return;
                }
                case 5: {
                    if (loader != null) {
                        ScreenRouter.drawLoadingScreen(gr, loader.stage, loader.progress);
                    }
                    return;
                }
                case 10: {
                    MoreGamesMenu.paint(gr);
                    return;
                }
                case 0:
                case 1:
                case 3:
                case 7: {
                    if (stackTop == -1) {
                        ScreenRouter.paint(gr);
                    } else {
                        // A centered screen at the bottom of the visible range gets the decorative
                        // border in place of the game view, and screen id 6 also gets clouds.
                        if (screenStack[visibleFrom].centered) {
                            ScreenManager background = screenStack[visibleFrom];
                            GameRenderer.paintBorder(gr);
                            if (background.screenId == 6) {
                                GameRenderer.paintClouds(gr);
                            }
                            GameRenderer.paintBottomIcons(gr);
                        } else {
                            ScreenRouter.paint(gr);
                        }
                        // Screens are painted from visibleFrom upward, so later screens overlap
                        // earlier ones. Mode 3 screens get a panel behind their content and the
                        // others a center icon.
                        for (int i = visibleFrom; i <= stackTop; ++i) {
                            ScreenManager screen = screenStack[i];
                            String title = screen.getTitle();
                            if (title != null) {
                                screen.paintTitle(gr, Draw.imageHeight(2), Draw.width, Draw.lineHeight(0) + 10, Draw.getColor(10), Draw.getColor(11));
                            }
                            switch (screen.mode) {
                                case 3:
                                    Draw.drawPanel(gr, screen.left, screen.top, screen.width, screen.height, 3, 60, -1);
                                    break;
                                default:
                                    GameRenderer.paintCenterIcon(gr);
                                    break;
                            }
                            screen.paint(gr);
                        }
                        ScreenManager top = screenStack[stackTop];
                        // barY leaves room for one frame of image 4 at the bottom. Scroll markers
                        // go just left and right of the center, and command icons go 6 pixels from
                        // each edge, each drawn only when present.
                        int barY = Draw.height - Draw.imageHeight(4);
                        Draw.resetClip(gr);
                        int leftKey = top.getLeftCommandType();
                        int rightKey = top.getMenuCommandType();
                        if (top.canScrollDown) {
                            Draw.drawFrame(gr, Draw.width / 2 + 2, barY, 4, 5);
                        }
                        if (top.canScrollUp) {
                            Draw.drawFrame(gr, Draw.width / 2 - 2 - Draw.imageWidth(4), barY, 4, 6);
                        }
                        GameRenderer.paintArrows(gr, leftKey != -1, rightKey != -1);
                        if (leftKey != -1) {
                            Draw.drawFrame(gr, 6, barY, 4, leftKey);
                        }
                        if (rightKey != -1) {
                            Draw.drawFrame(gr, Draw.width - Draw.imageWidth(4) - 6, barY, 4, rightKey);
                        }
                    }
                    // The fade is drawn over the screens in each of these states.
                    if (fadeMode != 0) {
                        ScreenRouter.drawFade(gr, 0, fadeStep, fadeLimit);
                    }
                    return;
                }
                case 4:
                case 6: {
                    return;
                }
            }
        } catch (Throwable t) {
        }
    }
    
    public static Image getSplashImage() {
        return splashImage;
    }
    
    /**
     * Wraps the text to the screen width minus 5, pauses the game and forces state 9. run() keeps
     * state 9 for as long as messageId is not -1.
     */
    public static void showMessage(int messageId, boolean wrap, boolean centered) {
        // a pending exit message is not replaced by an ordinary one
        if (messageWrapFlag && !wrap) {
            messageId = GameMidlet.messageId;
            wrap = messageWrapFlag;
            centered = messageCenterFlag;
        }
        messageWrapFlag = wrap;
        GameMidlet.messageId = messageId;
        messageCenterFlag = centered;
        messageLines = Strings.wrap(Strings.get(messageId), Font.getDefaultFont(), Draw.width - 5);
        setPaused(true);
        state = 9;
    }
    
    static int getMessageId() {
        return messageId;
    }
    
    static boolean getMessageWrapFlag() {
        return messageWrapFlag;
    }
    
    static boolean getMessageCenterFlag() {
        return messageCenterFlag;
    }
}
