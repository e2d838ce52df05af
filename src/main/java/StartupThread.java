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
                    HG.ready = true;
                    if (HG.getMessageId() != -1) {
                        HG.showMessage(HG.getMessageId(), HG.getMessageWrapFlag(),
                                HG.getMessageCenterFlag());
                    }
                    if (HG.getMessageWrapFlag()) {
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
            int counter = 0;
            
            Draw.setLoaded(true);
            SpriteTable.closeEntry();
            ScreenManager.loadScreenData();
            Strings.finishLoading();
            progress = 100;
            HG.sleepMillis(200L);
            ScreenRouter.enterState(stage);
            System.gc();
        } catch (Throwable e) {
            error = -1;
            e.getMessage();
        }
    }
}
