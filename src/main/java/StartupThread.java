/**
 * Runs loading work for a given stage as a thread, then enters that stage's screen state. Stage 0
 * also loads strings and three resource packs, marks the MIDlet ready and shows any pending
 * message. If the message wrap flag is set, stage 0 returns at that point and skips the rest. Any
 * throwable during run sets error to -1.
 */
final class StartupThread extends Thread {
    protected int stage;
    protected int arg;
    protected int error;
    protected int progress = 0;

    protected StartupThread(int stage, int arg, int error) {
        this.stage = stage;
        this.arg = arg;
        this.error = error;
    }

    public final void run() {
        try {
            switch (stage) {
                case 0:
                    KeyInput.markDirty();
                    Strings.load();
                    Draw.loadPack("/gt");
                    Draw.loadPack("/c");
                    Draw.loadPack("/f");
                    GameMidlet.ready = true;
                    if (GameMidlet.getMessageId() != -1) {
                        GameMidlet.showMessage(GameMidlet.getMessageId(), GameMidlet.getMessageWrapFlag(),
                                GameMidlet.getMessageCenterFlag());
                    }
                    // This return also skips configureState, setLoaded, enterState and setting
                    // progress to 100.
                    if (GameMidlet.getMessageWrapFlag()) {
                        return;
                    }
                    SpriteTable.loadIndex();
                    SpriteTable.initController();
                    MoreGamesMenu.init();
                    break;
                default:
                    break;
            }
            ScreenRouter.configureState(stage);
            Draw.setLoaded(true);
            SpriteTable.closeEntry();
            ScreenManager.loadScreenData();
            Strings.finishLoading();
            // progress reaches 100 before the 200 ms pause and the state change.
            progress = 100;
            GameMidlet.sleepMillis(200L);
            ScreenRouter.enterState(stage);
            System.gc();
        } catch (Throwable e) {
            error = -1;
        }
    }
}
