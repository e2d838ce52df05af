// Stand-in for the BlackBerry system API (net.rim.device.api.system.Application), which is not
// available off the handset. MicroEmulator delivers every key through the Canvas itself, so the
// listeners GameCanvas registers here are accepted and never called.
package net.rim.device.api.system;

public class Application {
    private static final Application application = new Application();

    public static Application getApplication() {
        return application;
    }

    public void addKeyListener(KeyListener listener) {
    }

    public void addTrackwheelListener(TrackwheelListener listener) {
    }

    public void addGlobalEventListener(GlobalEventListener listener) {
    }
}
